/*
 * Renders a JSP tag that writes navigation controls for a single-record detail view: previous and
 * next record links, a history-based return link, and download, print and recommend links.
 * doStartTag first takes the writer, context, session and request from the page context and loads
 * the configuration and default site from the application. It then resolves login data and search
 * state for the request, settles the channel, and checks grants and the channel's display style.
 * Only after these checks pass does it print the controls chosen by the type attribute, each as
 * text or image according to the icon and source attributes. Every link carries a record number
 * plus one rewritten, escaped query string built from the search state.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.tree.MapTree;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DetailBar extends TagSupport 
{
	/**
	 * The page objects below are refilled from the page context on each doStartTag call; the
	 * String fields after them hold tag attributes with their defaults.
	 */
	ServletContext application;
	HttpSession session = null;
	JspWriter out;
	ServletRequest request;
	WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
	SearchData searchData;
	/**
	 * Selects which controls to print: pre, return, download, print, mailto or next, compared
	 * without case; all prints every one in that order, and any other value prints none of them.
	 */
	String type = "all"; 
	/**
	 * Only no, in any case, gives text links; every other value gives images.
	 */
	String icon = "yes";			
	String target = "_self";	
	/**
	 * When set, replaces the default label in text mode or the default image path in icon mode;
	 * for pre and next it is also what gets printed, unlinked, at the first or last record.
	 */
	String source = "";			
	/**
	 * Comma-separated channel list; empty means take it from the search data, then from the login
	 * config's current channel.
	 */
	String channelID = "";		
	/**
	 * Empty means print.jsp is used; mailAction likewise falls back to mail.jsp.
	 */
	String printAction = "";		
	String mailAction = "";	
	String strBack;	
	/**
	 * Exactly yes, with case, skips the grant check on the channels.
	 */
	String checkColumn = "";
	/**
	 * Any value but no is appended to the query string as zipfile.
	 */
	String strDownloadZip = "no";
	/**
	 * Raw query text appended after an ampersand; it is escaped together with the rest of the
	 * query string.
	 */
	String hrefAdded = "";
	/**
	 * Record numbers from the search data; the last entry is the record being shown, and record
	 * holds it.
	 */
	int[] records;
	int record, back;
	
	public void setType(String _strType)
	{	this.type = _strType;	}
	
	public String getType()
	{	return this.type;	}
	
	public void setIcon(String _strIcon)
	{	this.icon = _strIcon;	}
	
	public String getIcon()
	{	return this.icon;	}
	
	public void setTarget(String _strTarget)
	{	this.target = _strTarget;	}
	
	public String getTarget()
	{	return this.target;	}

	public void setSource(String _strSource)
	{	this.source = _strSource;	}

	public String getSource()
	{	return this.source;	}
	
	public void setChannelid(String _strChannelID)
	{	this.channelID = _strChannelID;	}
	
	public String getChannelid()
	{	return this.channelID;	}

	public void setPrintaction(String _strPrintAction)
	{	this.printAction = _strPrintAction;	}
	
	public String getPrintaction()
	{	return this.printAction;	}

	public void setMailaction(String _strMailAction)
	{	this.mailAction = _strMailAction;	}
	
	public String getMailaction()
	{	return this.mailAction;	}
	
	public void setCheckcolumn(String _checkColumn)
	{	this.checkColumn = _checkColumn;	}
	
	public String getCheckcolumn()
	{	return this.checkColumn;	}
	
	public void setDownloadzip(String _strzip)
	{	this.strDownloadZip = _strzip;	}
	
	public String getDownloadzip()
	{	return this.strDownloadZip;	}
	
	public void setHrefadded(String _strhref)
	{	this.hrefAdded = _strhref;	}
	
	public String getHrefadded()
	{	return this.hrefAdded;	}
	
	
    /**
     * Does all the work in one pass and returns SKIP_BODY, so any body written inside the tag is
     * ignored.
     */
    public int doStartTag() 
	{
		if(WASDebug.isDebugLevel(16))
		{
			System.out.print("Do Taglib OutlineBar\n");
		}
		// Keeps the attribute value so it can be put back at the end, since the steps below
		// overwrite channelID with the resolved channel.
		String attrChannelID = this.channelID;
		try
		{
			// Each page object is checked for null, and a missing one ends processing through the
			// WASException handler below.
			this.out = super.pageContext.getOut();
			if(this.out==null)
			{
				throw new WASException("XXX#获得out失败#OutlineBar.doStartTag#");
			}
			this.application = super.pageContext.getServletContext();
			if(this.application==null)
			{
				throw new WASException("XXX#获得application失败#OutlineBar.doStartTag#");
			}
			this.session = super.pageContext.getSession();
			if(this.session==null)
			{
				throw new WASException("XXX#获得session失败#OutlineBar.doStartTag#");
			}
			this.request = super.pageContext.getRequest();
			if(this.request==null)
			{
				throw new WASException("XXX#获得request失败#OutlineBar.doStartTag#");
			}
			// The configuration must already be stored in the application under wasconfig;
			// controls are built against the default site, not a site chosen by the request.
			this.wasConfig = (WASConfig)this.application.getAttribute("wasconfig");
			if(this.wasConfig==null)
			{
				throw new WASException("XXX#配置信息还未构造完成#DetailBar.doStartTag#");
			}
			int siteid = this.wasConfig.getDefaultSiteID();
			this.wasSite = this.wasConfig.getSiteByID(siteid);
			if(this.wasSite==null)
			{
				throw new WASException("XXX#默认站点'"+siteid+"'不存在#OutlineBar.doStartTag#");
			}
			// Login data is loaded first because the request parsing below takes it as input.
			this.loginConfig = PTools.loadLoginConfig(this.session, (HttpServletRequest)this.request, this.wasConfig,this.wasSite);
			// Search data is shared through the request attribute searchdata: if another tag on
			// the page already parsed it, that object is reused; otherwise it is parsed here and
			// stored for later tags.
			SearchData orgsearchData = (SearchData)this.request.getAttribute("searchdata");
			if(orgsearchData==null)
			{	// 未能获得SearchData
				orgsearchData = new SearchData();
				PTools.getSearchDataFromRequest((HttpServletRequest)this.request,this.wasConfig,this.wasSite,this.loginConfig,orgsearchData);
				this.request.setAttribute("searchdata",orgsearchData);
			}
			// The channel update below goes to this new object rather than to the request's shared
			// one.
			this.searchData = new SearchData(orgsearchData);
			// Channel precedence is the tag attribute, then the search data, then the login
			// config's current channel; with all three empty the tag fails. An attribute value is
			// also written into the search data so the rewritten query string carries it.
			if(this.channelID.equals(""))
			{	// 未指定频道号
				this.channelID = this.searchData.getChannelID();
				if(this.channelID.equals(""))
				{	// 未指定频道号
					this.channelID = this.loginConfig.getCurrentChannel();
					if(this.channelID.equals(""))
					{
						throw new WASException("XXX#未设置频道号参数且未对任何频道进行检索#DetailBar.doStartTag#");
					}
				}
			}
			else
			{	// 指定频道号后
				this.searchData.setChannelID(this.channelID);	// 更新频道号到检索数据
			}
			if(!this.checkColumn.equals("yes"))
			{	// 进行权限检查
				// Grants are checked for every listed channel, so "3,8" checks both 3 and 8.
				String[] channels = PTools.splitString(this.channelID, ",");
				PTools.checkGrants(this.wasConfig, channels, "细览", "频道", this.loginConfig);	
			}
			// Only the first channel decides the node and style checks; with "3,8" only the node
			// for 3 is looked up.
			String channels[] = PTools.splitString(this.channelID, ",");
			if(channels==null)
			{
				throw new WASException("XXX#频道号数组为空#DetailBar.doStartTag#");
			}
			int channelid;
			try
			{
				// A non-numeric first entry is reported as a WASException carrying that value.
				channelid = Integer.parseInt(channels[0]);
			}
			catch(NumberFormatException nfe)
			{
				throw new WASException("XXX#非法的频道号'"+channels[0]+"'#DetailBar.doStartTag#");
			}
			MapTree mapChannel = (MapTree)this.wasConfig.getMapChannel();
			ChannelNode nodeChannel = (ChannelNode)mapChannel.getNode(channelid);
			if(nodeChannel==null)
			{
				throw new WASException("XXX#获得指定的频道对象'"+channels[0]+"'为空#DetailBar.doStartTag#");
			}
			// A style ID of 0 makes the site's default style file stand in, so it must be set and
			// exist in the style map; otherwise the channel's own style ID must exist there. These
			// checks only stop the tag when a style is missing.
			if(nodeChannel.getStyleID()==0)
			{
				String defaultstylefile = this.wasSite.getDefaultStyle();
				if(defaultstylefile==null)
				{
					throw new WASException("XXX#未设置默认显示风格#DetailBar.doStartTag#");
				}
				if(this.wasConfig.getMapWASStyle().getStyle(defaultstylefile)==null)
				{
					throw new WASException("XXX#默认显示风格'"+defaultstylefile+"'不存在#DetailBar.doStartTag#");
				}
			}
			else
			{
				if(this.wasConfig.getMapWASStyle().getStyle(nodeChannel.getStyleID())==null)
				{
					throw new WASException("XXX#频道指定的显示风格'"+nodeChannel.getStyleID()+"'不存在#DetailBar.doStartTag#");
				}
			}
			// With no records, record 1 is assumed. With records {4, 9} the shown record is 9, so
			// the previous link targets 8 and the next link targets 10.
			this.records = this.searchData.getRecords();
			if(this.records==null)
			{
				this.records = new int[1];
				this.records[0] = 1;
			}
			this.record = this.records[this.records.length-1];
			// GoHistory is written before any link so the return control's javascript href can
			// call it; it passes its step straight to history.go.
			if(this.type.equalsIgnoreCase("return") || this.type.equalsIgnoreCase("all"))
			{	// 返回按钮的返回函数定义
				this.out.print("<script language=\"javascript\">\r\n");
				this.out.print("<!--\r\n");
				this.out.print("function GoHistory(Count)\r\n");
				this.out.print("{\r\n");
				this.out.print("history.go(Count);\r\n");
				this.out.print("}\r\n");
				this.out.print("//-->\r\n");
				this.out.print("</script>\r\n");
			}
			// The rewritten query string is built once and shared by all links; the zip and
			// hrefAdded parts are added before escaping so they are escaped too.
			String strUrl = PTools.getReWriteUrl(this.searchData, this.wasSite.getAppServer(), siteid);
			if (!this.strDownloadZip.equals("no"))
			{
				strUrl = strUrl+"&zipfile="+this.strDownloadZip;
			}
			if (!this.hrefAdded.equals(""))
			{
				strUrl = strUrl+"&"+this.hrefAdded;
			}
			// The whole query string is escaped here, once, before it goes into any href; every
			// later link appends only numbers or fixed text after it, so escaping again would turn
			// each "&amp;" into "&amp;amp;".
			strUrl = escapeAttribute(strUrl);
			// The back value goes out both as a query parameter on previous and next links and as
			// the GoHistory step of the return link.
			this.strBack = String.valueOf(this.searchData.getBack());
			if(this.type.equalsIgnoreCase("pre") || this.type.equalsIgnoreCase("all"))
			{	// 上一记录按钮
				// Each control has four forms, text or image crossed with default or source. For
				// previous, record 1 prints the label or image without a link because there is no
				// earlier record.
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						if(record==1)
						{
							this.out.print("&lt;&lt;上一记录\n");
						}
						else
						{
							// A relative href starting with ?record= keeps the current page path
							// and replaces its query; shown record 5 gives ?record=4&back=...
							// followed by the escaped query string.
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record-1)+"&back="+this.strBack+"&"+strUrl+"\">&lt;&lt;上一记录\n</a>");
						}					
					}
					else
					{
						if(record==1)
						{
							this.out.print(this.source);
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record-1)+"&back="+this.strBack+"&"+strUrl+"\">"+this.source+"</a>");
						}					
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						if(record==1)
						{
							this.out.print("<img border=\"0\" alt=\"&lt;&lt;上一记录\" src=\"images/prevrec.gif\">");
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record-1)+"&back="+this.strBack+"&"+strUrl+"\"><img border=\"0\"  alt=\"&lt;&lt;上一记录\" src=\"images/prevrec.gif\"></a>");
						}
					}
					else
					{
						if(record==1)
						{
							this.out.print("<img border=\"0\" alt=\"&lt;&lt;上一记录\" src=\""+this.source+"\">");
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"detail?record="+String.valueOf(this.record-1)+"&back="+this.strBack+"&"+strUrl+"\"><img border=\"0\"  alt=\"&lt;&lt;上一记录\" src=\""+this.source+"\"></a>");
						}
					}
				}
			}
			// The return link steps through browser history with the back value instead of
			// rebuilding the overview URL.
			if(this.type.equalsIgnoreCase("return") || this.type.equalsIgnoreCase("all"))
			{	// 返回按钮
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\"javascript:GoHistory("+this.strBack+")\">回到概览页面</a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\"javascript:GoHistory("+this.strBack+")\">"+this.source+"</a>\n");
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\"javascript:GoHistory("+this.strBack+")\"><img border=\"0\" alt=\"回到概览页面\" src=\"images/return.gif\"></a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\"javascript:GoHistory("+this.strBack+")\"><img border=\"0\" alt=\"回到概览页面\" src=\""+this.source+"\"></a>\n");
					}
				}
			}
			// Download links go to the download page under the site path for the shown record and
			// carry no back value.
			if(this.type.equalsIgnoreCase("download") || this.type.equalsIgnoreCase("all"))
			{	// 下载按钮
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+this.wasSite.getSitePath()+"/"+"download?record="+String.valueOf(this.record)+"&"+strUrl+"\">下载显示的记录</a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+this.wasSite.getSitePath()+"/"+"download?record="+String.valueOf(this.record)+"&"+strUrl+"\">"+this.source+"</a>\n");
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+this.wasSite.getSitePath()+"/"+"download?record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"下载显示的记录\" src=\"images/downloadrec.gif\"></a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+this.wasSite.getSitePath()+"/"+"download?record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"下载显示的记录\" src=\""+this.source+"\"></a>\n");
					}
				}
			}
			if(this.type.equalsIgnoreCase("print") || this.type.equalsIgnoreCase("all"))
			{	// 打印按钮
				// The local variable shadows the field so the attribute itself is never changed,
				// which keeps repeated runs of the same handler from stacking separators.
				String printAction;
				// Print and mail actions take a default page, and a "?" or "&" is appended only when
				// missing so "record=" can follow directly. For example "p.jsp" becomes
				// "p.jsp?record=5&...", and "p.jsp?a=1" gets "&", giving
				// "p.jsp?a=1&record=5".
				if(this.printAction.equals(""))
				{
					printAction = "print.jsp?";
				}
				else
				{
					if(this.printAction.indexOf("?")==-1)
					{
						printAction = this.printAction + "?";
					}
					else if(this.printAction.endsWith("?") || this.printAction.endsWith("&"))
					{
						printAction = this.printAction;
					}
					else
					{
						printAction = this.printAction + "&";
					}
				}
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+printAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\">打印显示的记录</a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+printAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\">"+this.source+"</a>\n");
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+printAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"打印显示的记录\" src=\"images/print.gif\"></a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+printAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"打印显示的记录\" src=\""+this.source+"\"></a>\n");
					}
				}
			}
			if(this.type.equalsIgnoreCase("mailto") || this.type.equalsIgnoreCase("all"))
			{	// 推荐按钮
				// Same separator rule as the print action, with mail.jsp as the default page.
				String mailAction;
				if(this.mailAction.equals(""))
				{
					mailAction = "mail.jsp?";
				}
				else
				{
					if(this.mailAction.indexOf("?")==-1)
					{
						mailAction = this.mailAction + "?";
					}
					else if(this.mailAction.endsWith("?") || this.mailAction.endsWith("&"))
					{
						mailAction = this.mailAction;
					}
					else
					{
						mailAction = this.mailAction + "&";
					}
				}
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+mailAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\">推荐给你的朋友</a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+mailAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\">"+this.source+"</a>\n");
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+mailAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"推荐给你的朋友\" src=\"images/mailto.gif\"></a>\n");
					}
					else
					{
						this.out.print("<a target=\""+this.target+"\" href=\""+mailAction+"record="+String.valueOf(this.record)+"&"+strUrl+"\"><img border=\"0\" alt=\"推荐给你的朋友\" src=\""+this.source+"\"></a>\n");
					}
				}
			}
			if(this.type.equalsIgnoreCase("next") || this.type.equalsIgnoreCase("all"))
			{	// 下一记录按钮
				// The total count is fetched only when a next control is printed; when the shown
				// record equals it, the next label or image is printed without a link.
				int recordCount = PTools.getRecordCount(request,this.wasConfig,this.loginConfig,searchData);
				if(this.icon.equalsIgnoreCase("no"))
				{
					if(this.source.equalsIgnoreCase(""))
					{
						if(record==recordCount)
						{
							this.out.print("下一记录&gt;&gt;\n");
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record+1)+"&back="+this.strBack+"&"+strUrl+"\">下一记录&gt;&gt;\n</a>");
						}					
					}
					else
					{
						if(record==recordCount)
						{
							this.out.print(this.source);
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record+1)+"&back="+this.strBack+"&"+strUrl+"\">"+this.source+"</a>");
						}					
					}
				}
				else
				{
					if(this.source.equalsIgnoreCase(""))
					{
						if(record==recordCount)
						{
							this.out.print("<img border=\"0\" alt=\"下一记录&gt;&gt;\" src=\"images/nextrec.gif\">");
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record+1)+"&back="+this.strBack+"&"+strUrl+"\"><img border=\"0\"  alt=\"下一记录&gt;&gt;\" src=\"images/nextrec.gif\"></a>");
						}
					}
					else
					{
						if(record==recordCount)
						{
							this.out.print("<img border=\"0\" alt=\"下一记录&gt;&gt;\" src=\""+this.source+"\">");
						}
						else
						{
							this.out.print("<a target=\""+this.target+"\" href=\"?record="+String.valueOf(this.record+1)+"&back="+this.strBack+"&"+strUrl+"\"><img border=\"0\"  alt=\"下一记录&gt;&gt;\" src=\""+this.source+"\"></a>");
						}
					}
				}
			}
		}			
		catch(WASException we)
		{
			// Reporting depends on debug levels: 1 writes the message into the page, 2 prints the
			// stack trace to standard output, and 131072 stores the exception in the session as
			// was_exception. Anything thrown inside this block is caught and dropped, so the
			// method still restores channelID and returns SKIP_BODY.
			try
			{
				if(WASDebug.isDebugLevel(1)) 
				{	super.pageContext.getOut().print("com.calbedor.was.taglib.OutlineBar.doStartTag->\nGet WASException:"+we.getMessage()+"'\n");	}
				if(WASDebug.isDebugLevel(2)) {we.printStackTrace(System.out);}
				if(WASDebug.isDebugLevel(131072))
				{
					if(this.session!=null)
						this.session.setAttribute("was_exception", we);
					throw we;
				}
			}
			catch(Exception e)
			{}
		}
		catch(Exception e)
		{
			// Other exceptions follow the same levels; for 131072 they are wrapped in a
			// WASException first, so the session attribute holds that type from either handler.
			try
			{
				if(WASDebug.isDebugLevel(1)) 
				{	super.pageContext.getOut().print("com.calbedor.was.taglib.OutlineBar.doStartTag->\nGet Exception:"+e.getMessage()+"'\n");	}
				if(WASDebug.isDebugLevel(2)) {e.printStackTrace(System.out);}
				if(WASDebug.isDebugLevel(131072))
				{
					WASException we = new WASException("XXX#OutlineBar置标处理时出现异常#OutlineBar.doStartTag#"+e.getMessage());
					if(this.session!=null)
						this.session.setAttribute("was_exception", we);
					throw we;
				}
			}
			catch(Exception ee)
			{}
		}
        // Restored on both the normal and the error path so the resolved channel does not stay in
        // the attribute if the container reuses this handler for another tag.
        this.channelID = attrChannelID;
        return SKIP_BODY;
    }

    /**
     * EVAL_PAGE lets the rest of the JSP page run after the tag.
     */
    public int doEndTag() 
	{
        return EVAL_PAGE;
    }

	/**
	 * Escapes the five HTML special characters for use inside a double-quoted attribute. Null
	 * becomes an empty string. For example a&b"c becomes a&amp;b&quot;c.
	 */
	private static String escapeAttribute(String _str)
	{
		if(_str==null)
		{
			return "";
		}
		// Leaves room for a few entities beyond the input length; the buffer grows on its own when
		// more are needed.
		StringBuffer sb = new StringBuffer(_str.length()+16);
		for(int i=0; i<_str.length(); i++)
		{
			char c = _str.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
