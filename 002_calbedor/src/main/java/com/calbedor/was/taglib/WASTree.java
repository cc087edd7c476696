/*
 * A JSP tag that writes a tree of navigation nodes into the page. doStartTag gathers the page's
 * writer, context, session and request, then reads the shared configuration and default site and
 * loads the caller's login settings. It hands every tree returned for that login to
 * TreeOperation.buildTrees together with the tag's attribute values. Failures are printed, traced
 * or stored in the session depending on the debug level, and the tag skips its body in every case.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.tree.TreeOperation;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class WASTree extends TagSupport
{
	ServletContext application;
	HttpSession session	= null;
	JspWriter out;
	ServletRequest request;

	WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
	
	Tree[] trees;

	String treeFile	= null;
	String errorFile = null;
	/**
	 * These are the tag attribute defaults, settable through the setters below (type, initlayer,
	 * root, target, roottitle, itemformat); they are passed to buildTrees as strings, unparsed.
	 */
	String showType = "stree";
	String initLayer = "2";
	String rootID = "0";
	String target = "";
	String rootTitle = "";
	String itemFormat = "";

	public void setType(String showType)
	{
		this.showType = showType;
	}

	public String getType()
	{
		return this.showType;
	}

	public void setInitlayer(String layer)
	{
		this.initLayer = layer;
	}

	public String getInitlayer()
	{
		return this.initLayer;
	}

	public void setRoot(String rootID)
	{
		this.rootID = rootID;
	}

	public String getRoot()
	{
		return this.rootID;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public String getTarget()
	{
		return this.target;
	}


	public void setRoottitle(String rootTitle)
	{
		this.rootTitle = rootTitle;
	}

	public String getRoottitle()
	{
		return this.rootTitle;
	}

	public void setItemformat(String itemFormat)
	{
		this.itemFormat = itemFormat;
	}

	public String getItemformat()
	{
		return this.itemFormat;
	}

	public int doStartTag()
	{
		if( WASDebug.isDebugLevel(16) )
		{
			System.out.print("Do Taglib Tree\n");
		}
		
		try
		{
			out = super.pageContext.getOut(); 
			if( out == null )
			{
				throw new WASException( "XXX#获得out失败#WASTree.doStartTag#" );
			}
			
			application = super.pageContext.getServletContext();
			if( application == null )
			{
				throw new WASException( "XXX#获得application失败#WASTree.doStartTag#" );
			}
			
			session = super.pageContext.getSession();
			if( session == null )
			{
				throw new WASException( "XXX#获得session失败#WASTree.doStartTag#" );
			}

			request	= super.pageContext.getRequest();
			if( request == null )
			{
				throw new WASException( "XXX#获得request失败#WASTree.doStartTag#" );
			}

			// The configuration must already be in application scope under "wasconfig"; if it is
			// missing, the tag stops with an exception before writing any output.
			wasConfig = (WASConfig)application.getAttribute("wasconfig");
			if( wasConfig == null )
			{
				throw new WASException( "XXX#配置信息还未构造完成#WASTree.doStartTag#" );
			}

			int defaultSiteID = wasConfig.getDefaultSiteID();
			wasSite	= wasConfig.getSiteByID( defaultSiteID );
			if( wasSite	== null )
			{
				throw new WASException( "XXX#默认站点'" + defaultSiteID + "'不存在#WASTree.doStartTag#" );
			}

			loginConfig	= PTools.loadLoginConfig( session, (HttpServletRequest)request, wasConfig, wasSite );
			int current	= -1;
			// The item request parameter selects the current node: when it is absent, current
			// stays -1; "15" gives 15; a non-numeric value such as "abc" aborts the tag with a
			// WASException.
			String currentID = RequestParameterOperation.getParameter((HttpServletRequest)request, wasSite, "item");
			if( currentID != null )
			{
				try
				{
					current	= Integer.parseInt(currentID);
				}
				catch( NumberFormatException e )
				{
					throw new WASException( "XXX#错误的节点号'" + currentID + "'#WASTree.doStartTag#" );
				}
			}

			trees = (Tree[])PTools.getAllTrees( wasConfig, loginConfig );
			
			// When no trees come back, buildTrees is not called and the tag writes nothing.
			if( trees != null )
			{
				TreeOperation.buildTrees( 
					trees, 
					loginConfig, 
					out, 
					rootID, 
					rootTitle,
					target, 
					initLayer, 
					showType, 
					itemFormat, 
					errorFile, 
					current,
					0
				);
			}
		}
		catch( WASException e )
		{
			try
			{
				if( WASDebug.isDebugLevel(1) )
				{
					// The message is escaped before it is written into the HTML page, so a message
					// containing a<b appears as a&lt;b.
					super.pageContext.getOut().print( "com.calbedor.was.taglib.Tree.doStartTag->\nGet WASException:" + escapeHtml( e.getMessage() ) + "'\n");
				}

				if( WASDebug.isDebugLevel(2) )
				{
					e.printStackTrace(System.out);
				}

				// At this debug level the exception is also kept in the session under
				// was_exception and rethrown, but the rethrow lands in the empty catch below, so
				// doStartTag still returns SKIP_BODY.
				if( WASDebug.isDebugLevel(131072) )
				{
					if( session	!= null )
					{
						session.setAttribute( "was_exception", e );
					}
					throw e;
				}
			}
			catch( Exception ex ){}
		}
		catch( Exception e )
		{
			try
			{
				if( WASDebug.isDebugLevel(1) )
				{
					super.pageContext.getOut().print( "com.calbedor.was.taglib.Tree.doStartTag->\nGet Exception:" + e.getMessage() + "'\n");
				}

				if( WASDebug.isDebugLevel(2) )
				{
					e.printStackTrace(System.out);
				}
				if( WASDebug.isDebugLevel(131072) )
				{
					// Other exceptions are wrapped here, so what is stored under was_exception is
					// a WASException in both catch branches.
					WASException ex	= new WASException( "XXX#Tree置标处理时出现异常#Tree.doStartTag#" + e.getMessage() );
					if( session	!= null )
					{
						session.setAttribute( "was_exception", ex );
					}
					throw ex;
				}
			}
			catch( Exception ex ){}
		}
		// SKIP_BODY is returned after success and failure alike, so the tag's body content is
		// never evaluated.
		return SKIP_BODY;
	}
    
	/**
	 * Replaces the five HTML-significant characters with entities and copies every other character
	 * unchanged; null comes back as null.
	 */
	private static String escapeHtml(String s)
	{
		if( s == null )
		{
			return null;
		}
		StringBuffer sb = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt(i);
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	public int doEndTag()
	{
		// EVAL_PAGE lets the rest of the JSP page continue after the tag.
		return EVAL_PAGE;
	}    
}
