/*
 * JSP tag that prints one value about the current search, chosen by its type attribute. On the
 * start tag it gathers the page objects and reads the site config from the application. It then
 * loads the login config and gets the request's search data, building it and storing it on the
 * request if it is missing. It picks the value for the type, converts or escapes it according to
 * the encoding attribute, and writes it out. The container must call the setters before
 * doStartTag, and any error ends the tag with no output.
 */
package com.calbedor.was.taglib;

import com.calbedor.usermanage.GrantCheck;
import com.calbedor.usermanage.Group;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SearchReport extends TagSupport
{
	ServletContext application;
	HttpSession session = null;
	JspWriter out;
	ServletRequest request;
	HttpServletRequest httpRequest;

	WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
	SearchData searchData;

	/**
	 * Defaults to "all", which prints an HTML banner with the channel names and the record count.
	 */
	String type = "all";
	String encoding = "";
	/**
	 * Read two ways: as records per page for "pagenum", and as a channel ID that replaces the
	 * search channel for "recordnum".
	 */
	String prePage = "";
	/**
	 * Whatever the setter stores is replaced in doStartTag, by the search data's channel or the
	 * login config's current channel.
	 */
	String channelID = "";
	String action = "";
	String checkColumn = "";
	String cChannelID = "";
	String m_SearchType = "Table";

	public SearchReport()
	{}

	public void setType( String _type )
	{
		this.type = _type;
	}
	public String getType()
	{
		return type;
	}

	public void setEncoding( String _encoding )
	{
		this.encoding = _encoding;
	}
	public String getEncoding()
	{
		return encoding;
	}

	public void setPrepage( String _prePage )
	{
		this.prePage = _prePage;
	}
	public String getPrepage()
	{
		return prePage;
	}

	public void setChannelid( String _channelID )
	{
		this.channelID = _channelID;
	}
	public String getChannelid()
	{
		return channelID;
	}

	public void setcChannelid( String _cChannelID )
	{
		this.cChannelID = _cChannelID;
	}
	public String getcChannelid()
	{
		return cChannelID;
	}

	public void setAction( String _action )
	{
		this.action = _action;
	}
	public String getAction()
	{
		return action;
	}

	public void setCheckcolumn( String _checkcolumn )
	{
		this.checkColumn = _checkcolumn;
	}
	public String getCheckcolumn()
	{
		return checkColumn;
	}


	/**
	 * Returns SKIP_BODY on every path, so the tag body is never evaluated.
	 */
	public int doStartTag()
	{
		// Each WASException or other exception is swallowed. Nothing is printed in that case, and
		// the page goes on.
		try
		{
			//1.获得out
			out = pageContext.getOut();
			if ( out == null )
			{
				throw new WASException( "XXX#获得out失败#SearchReport.doStartTag#" );
			}

			//2.获得application
			application = pageContext.getServletContext();
			if ( application == null )
			{
				throw new WASException( "XXX#获得application失败#SearchReport.doStartTag#" );
			}

			//3.获得session
			session = pageContext.getSession();
			if ( session == null )
			{
				throw new WASException( "XXX#获得session失败#SearchReport.doStartTag#" );
			}

			//4.获得request
			httpRequest = ( HttpServletRequest ) pageContext.getRequest();
			if ( httpRequest == null )
			{
				throw new WASException( "XXX#获得request失败#SearchReport.doStartTag#" );
			}

			// 5.装入wasConfig
			wasConfig = ( WASConfig ) application.getAttribute( "wasconfig" );
			if ( wasConfig == null )
			{
				throw new WASException( "XXX#配置信息还未构造完成#SearchReport.doStartTag#" );
			}
			wasSite = wasConfig.getSite();
			if ( wasSite == null )
			{
				throw new WASException( "XXX#默认站点不存在#SearchReport.doStartTag#" );
			}

			// 6.装入loginConfig
			loginConfig = PTools.loadLoginConfig( session, httpRequest, wasConfig, wasSite );

			// 7.装入searchData
			SearchData seData = ( SearchData ) httpRequest.getAttribute( "searchdata" );
			if ( seData == null )
			{
				seData = new SearchData();
				PTools.getSearchDataFromRequest( httpRequest, wasConfig, wasSite, loginConfig, seData );
				httpRequest.setAttribute( "searchdata", seData );
			}
			searchData = new SearchData( seData );

			channelID = searchData.getChannelID();
			// An empty channel ID in the search falls back to the user's current channel.
			if ( channelID.equals( "" ) )
			{
				channelID = loginConfig.getCurrentChannel();
			}


			String strContent = "";

			// These are separate if tests rather than else-if, but the type names differ, so at
			// most one branch matches. An unknown type leaves the output empty.
			if ( type.equalsIgnoreCase( "all" ) )
			{
				// Escaped here because the "all" output is markup and skips the final HTML escape
				// below.
				String channelName = htmlEscape( PTools.getChannelNames( wasConfig, channelID, "," ) );
				int totalRecs = PTools.getRecordCount( ( ServletRequest ) httpRequest, wasConfig, loginConfig, searchData );
				strContent = "<center><font color=\"#FF0000\">\"<font color=\"#0000FF\"" + ">" + channelName + "</font>\"中的相关文件资料共有<font color=" +
					"\"#0000FF\">" + totalRecs + "</font>篇" + "</font></center>";
			}
			if ( type.equalsIgnoreCase( "presearchword" ) )
			{
				strContent = searchData.getPreSearchWord();
			}
			if ( type.equalsIgnoreCase( "searchword" ) )
			{
				strContent = searchData.getOriginalSearchWord();
			}
			if ( type.equalsIgnoreCase( "allsearchword" ) )
			{
				strContent = searchData.getAllSearchWord();
			}
			if ( type.equalsIgnoreCase( "channelid" ) )
			{
				strContent = channelID;
			}
			if ( type.equalsIgnoreCase( "channelname" ) )
			{
				strContent = PTools.getChannelNames( wasConfig, channelID, "," );
			}
			if ( type.equalsIgnoreCase( "channelin" ) )
			{
				strContent = searchData.getChannelIn();
			}
			if ( type.equalsIgnoreCase( "searchChannel" ) )
			{
				strContent = searchData.getSearchChannel();
			}

			if ( type.equalsIgnoreCase( "channelinname" ) )
			{
				// With an empty channelIn the output stays empty, and no name lookup happens.
				if ( !searchData.getChannelIn().equals( "" ) )
				{
					strContent = PTools.getChannelNames( wasConfig, searchData.getChannelIn(), "," );
				}
			}
			if ( type.equalsIgnoreCase( "sortfield" ) )
			{
				strContent = searchData.getOrderBy();
				if ( strContent.equals( "" ) )
				{
					// An empty sort order is reported as RELEVANCE.
					strContent = "RELEVANCE";
				}
			}
			if ( type.equalsIgnoreCase( "secondsearch" ) )
			{
				if ( searchData.getSecondSearch() )
				{
					strContent = String.valueOf( true );
				}
				else
				{
					strContent = String.valueOf( false );
				}
			}
			if ( type.equalsIgnoreCase( "extension" ) )
			{
				strContent = searchData.getExtension();
			}
			if ( type.equalsIgnoreCase( "action" ) )
			{
				strContent = getAction();
			}

			if ( type.equalsIgnoreCase( "option" ) )
			{
				strContent = searchData.getOption();
			}
			if ( type.equalsIgnoreCase( "defaultsearchcols" ) )
			{
				strContent = searchData.getDefaultSearchColumns();
			}
			if ( type.equalsIgnoreCase( "hitpointnum" ) )
			{
				strContent = String.valueOf( PTools.getHitPointCount( httpRequest, wasConfig, loginConfig, searchData ) );
			}
			if ( type.equalsIgnoreCase( "currentpage" ) )
			{
				strContent = String.valueOf( seData.getPage() );
				if ( strContent == null )
				{
					strContent = "1";
				}
			}
			// The page count is rounded up; for example, 45 records at 10 per page gives 4.5, and
			// ceil gives 5.
			if ( type.equalsIgnoreCase( "pagenum" ) )
			{
				int pageRecNum;
				if ( prePage.equals( "" ) )
					pageRecNum = wasSite.getpageRecNum();
				else
				{
					try
					{
						pageRecNum = Integer.parseInt( prePage );

					}
					catch ( java.lang.NumberFormatException exception )
					{
						// A non-numeric prePage aborts through this exception, which the outer
						// catch swallows, so nothing is printed.
						throw new WASException( "XXX#错误的每页显示记录数'" + prePage + "'#SearchReport.Service#" );
					}

				}
				// Cast to double so the division keeps the fraction for ceil. With pageRecNum 0
				// the quotient is infinite or NaN, and the int cast gives Integer.MAX_VALUE or 0.
				double db = ( double ) PTools.getRecordCount( httpRequest, wasConfig, loginConfig, searchData ) /
					( double ) pageRecNum;
				strContent = String.valueOf( ( int ) Math.ceil( db ) );
			}

			if ( type.equalsIgnoreCase( "currentrecord" ) )
			{
				strContent = searchData.getStrRecords();
			}

			if ( type.equalsIgnoreCase( "searchtype" ) )
			{
				strContent = searchData.getSearchFrom();
			}

			if ( type.equalsIgnoreCase( "recordnum" ) )
			{
				// The channel ID is swapped for prePage only while counting, then put back so the
				// search data keeps its own channel.
				String channelid = searchData.getChannelID();
				if ( !prePage.equals( "" ) )
					searchData.setChannelID( prePage );
				int num = PTools.getRecordCount( httpRequest, wasConfig, loginConfig, searchData );
				searchData.setChannelID( channelid );
				strContent = String.valueOf( num );
				if ( strContent == null || strContent.equals( "" ) )
				{
					strContent = "0";
				}
			}
			if ( type.equalsIgnoreCase( "searchtime" ) )
			{
				strContent = PTools.getSearchTime( httpRequest, wasConfig, loginConfig, searchData );
			}
			// With no logged-in user the output stays empty.
			if ( type.equalsIgnoreCase( "username" ) )
			{
				WASUser curUser = loginConfig.getUser();
				if ( curUser != null )
				{
					strContent = curUser.getUserName();
				}
			}
			if ( type.equalsIgnoreCase( "groupname" ) )
			{
				GrantCheck grantcheck = wasConfig.getGrant();
				if ( grantcheck != null )
				{
					WASUser curUser = loginConfig.getUser();
					if ( curUser != null )
					{
						// Group names are joined with commas, skipping null and empty names; for
						// example, groups "A", "" and "B" give "A,B".
						Vector vecGroup = grantcheck.getAllUserGroup( curUser.getID() );
						Group[] groups = null;
						if ( vecGroup != null && vecGroup.size() != 0 )
						{
							groups = new Group[vecGroup.size()];
							vecGroup.copyInto( groups );
						}
						if ( groups != null )
						{
							for ( int i = 0; i < groups.length; i++ )
							{
								String groupName = groups[i].getName();
								if ( groupName != null && !groupName.equals( "" ) )
								{
									if ( strContent.equals( "" ) )
										strContent += groupName;
									else
										strContent += "," + groupName;
								}
							}
						}
					}
				}
			}

			if ( type.equalsIgnoreCase( "wasurl" ) )
			{
				strContent = PTools.getReWriteUrl( searchData );
			}

			//编码转换
			if ( encoding.equalsIgnoreCase( "URL" ) )
			{
				strContent = PTools.urlEncode( strContent );
			}
			else if ( !encoding.equals( "" ) )
			{
				strContent = PTools.encodingString( strContent, encoding );
				if ( !type.equalsIgnoreCase( "all" ) )
				{
					strContent = htmlEscape( strContent );
				}
			}
			else if ( !type.equalsIgnoreCase( "all" ) )
			{
				strContent = htmlEscape( strContent );
			}

			// If strContent is null here, JspWriter prints the text "null".
			out.print( strContent );
		}
		catch ( WASException e )
		{}
		catch ( Exception e )
		{}

		return SKIP_BODY;

	}

	/**
	 * Escapes the five HTML-special characters: &, <, >, " and '. A null input is returned as
	 * null. For example, a<b becomes a&lt;b.
	 */
	private static String htmlEscape( String s )
	{
		if ( s == null )
			return s;
		// The buffer is sized to the input length as a starting capacity and grows as entities are
		// appended.
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch ( c )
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

	/**
	 * 必须的函数
	 */
	public int doEndTag()
	{
		// EVAL_PAGE lets the rest of the JSP page be processed after this tag.
		return EVAL_PAGE;
	}
}
