/*
 * Renders the action bar for a single-record detail page as HTML links: previous record, download,
 * print, recommend and next record. doStartTag first calls getCommonInfo, which fills the
 * request-scoped fields from the page context, the application and session attributes and the
 * search data. It then reads the current record number and total count, builds the shared
 * query-string suffix in m_strLink, and calls setDisplayContent to turn labels or images into
 * anchors. Last, it prints only the pieces that the type attribute selects. All rendering state is
 * kept in instance fields between these calls, and doEndTag clears the resolved channel so the
 * next use resolves it again.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class DetailBar extends BodyTagSupport
{
	private static final long serialVersionUID = -7345830830209071883L;
	/**
	 * Selects the printed pieces, compared without case: "pre", "next", "download", "print",
	 * "mailto" or "all". Any other value prints nothing.
	 */
	private String m_strType     = "all";
	/**
	 * Only "no" (any case) gives plain text labels; every other value gives img tags.
	 */
	private String m_strIcon     = "yes";
	private String m_strTarget   = "_self";
	/**
	 * When empty, built-in labels or images are used. Otherwise it becomes the text of all five
	 * labels when icons are off, or the img src of all five when icons are on.
	 */
	private String m_strSource   = "";
	private String m_strChannelId       = ""; // 当前频道号
	private String m_strReturnOutline = "yes";

	private ServletContext m_app       = null;
	private HttpSession m_session      = null;
	private HttpServletRequest m_request      = null;
	private JspWriter m_out            = null;	
	private AppConfig m_appCfg         = null;	   // 系统级配置参数
	private ConfigData m_wasConfig     = null;	   // 应用级配置参数
	private LoginConfig m_loginCfg     = null;	   // 用户级配置参数
	private SearchData m_searchData    = null;
	private WASResultSet m_wasRS       = null;

	/**
	 * The five fragments below are rebuilt on every doStartTag, so values given through their
	 * setters are overwritten before printing.
	 */
	private String m_strPre       = "";
	private String m_strNext      = "";
	private String m_strDownload  = "";
	private String m_strPrint     = "";
	private String m_strMail      = "";
	/**
	 * Record list from the search data, placed unchanged in the download, print and recommend
	 * links.
	 */
	private String m_strRecord    = "";
	private String m_strLink      = "";

	/**
	 * Extra query text appended as "&"+value unless it is null, empty or "no". For example,
	 * "lang=en" adds "&lang=en".
	 */
	private String m_strHrefAdded ="";

	/**
	 * Record number, compared against 1 and the total count when building the previous and next
	 * links.
	 */
	private int m_iCurrentRecord  = 0;
	private int m_iRecordCount    = 0;
	private int m_iBack           = 0;

	/**
	 * 重写BodyTagSuport的doStartTag()方法
	 * 
	 * @throws JspException
	 */
	public int doStartTag() throws JspException
	{
		// Every failure in the body is caught below, so the tag returns SKIP_BODY unless debug
		// level 4 asks for a rethrow.
		try
		{
			if( WASDebug.isDebugLevel(32) )
				System.out.println("DetailBar.doStartTag方法");

			getCommonInfo();
			
			//获取查询记录
			int iRecord[]     = PTools.getRecords(m_searchData, m_wasRS);
			m_strRecord       = m_searchData.getStrRecords();
			m_iCurrentRecord  = iRecord[iRecord.length - 1];
			//总记录数
			m_iRecordCount    = (int)m_wasRS.getRecordCount();

			// 超链接
			m_strLink=WASTools.getURL(
			   m_request, 
			   m_searchData, 
			   m_loginCfg, 
			    m_strChannelId);
			if (m_strHrefAdded != null && (!m_strHrefAdded.equals(""))&&(!m_strHrefAdded.equalsIgnoreCase("no")))
					m_strLink += "&" + m_strHrefAdded;
			// The key is URL-encoded with the default encoding so that characters such as "&" or
			// spaces cannot break the query string it is appended to.
			String primarykey=RequestOperation.getParameter(m_request,"primarykeyvalue");
			if(primarykey!=null&&primarykey.length()>0){
				primarykey=WASEncoding.urlEncoding(primarykey,WASEncoding.getDefaultEncodingType());
				m_strLink +="&primarykeyvalue="+primarykey;
			}
			// Read after the link is built and passed through unchanged as the back parameter of
			// the previous and next links.
			m_iBack=m_searchData.getBack();
			
			if( WASDebug.isDebugLevel(32) ){
				System.out.println("当前频道号："+ m_strChannelId);
				System.out.println("当前浏览的记录号："+ m_strRecord);
				System.out.println("返回记录："+ m_iBack);
			}
			
			//根据数据，进行属性设置
			setDisplayContent( iRecord );

			//输出内容
			if( (m_strType.equalsIgnoreCase("pre") || m_strType.equalsIgnoreCase("all")) 
				&& m_request.getParameter("primarykeyvalue") == null) //非主键方式浏览时才输出
				m_out.print( m_strPre );

			// Each piece after the first is prefixed with a space, so "all" prints pre, download,
			// print, mail and next separated by single spaces.
			if( m_strType.equalsIgnoreCase("download") || m_strType.equalsIgnoreCase("all") )
			    m_out.print( " " + m_strDownload );

			if( m_strType.equalsIgnoreCase("print") || m_strType.equalsIgnoreCase("all") )
				m_out.print( " " + m_strPrint );

			if( m_strType.equalsIgnoreCase("mailto") || m_strType.equalsIgnoreCase("all") )
				m_out.print( " " + m_strMail );

			if( (m_strType.equalsIgnoreCase("next") || m_strType.equalsIgnoreCase("all"))
				&& m_request.getParameter("primarykeyvalue") == null) //非主键方式浏览时才输出
				m_out.print( " " + m_strNext );
		}

		catch( Exception e )
		{
			// The error is always logged. Debug level 1 also prints it into the page, and level 4
			// rethrows it wrapped in a JspException.
			Log4JTool.error(e);
			if( WASDebug.isDebugLevel(1) )
			{
				try
				{
					pageContext.getOut().print(e);	
				}
				
				catch( IOException ioe )
				{
					Log4JTool.error(e);
				}
			}

			if( WASDebug.isDebugLevel(4) )
				throw new javax.servlet.jsp.JspException(e);
		}
		return (SKIP_BODY);
	}

	/**
	 * 重写BodyTagSuport的doEndTag()方法
	 * 
	 * @return 6
	 */
	public int doEndTag()
	{
		// the channel resolved in doStartTag is not kept: the container reuses the tag for later requests
		m_strChannelId = "";
		// 6 is the value of Tag.EVAL_PAGE, so the rest of the JSP page is still evaluated.
		return 6;
	}

	/**
	 * Works in two passes. It first picks the label markup for each piece from the icon and source
	 * attributes, then wraps the pieces in anchors pointing to the detail, download, print and
	 * recommend servlets.
	 */
	private void setDisplayContent( int[] iRecord ) throws WASException
	{
		//生成没有图标的原始标签
		if( m_strIcon.equalsIgnoreCase("no"))
		{
			if( m_strSource.equalsIgnoreCase(""))
			{
				m_strPre            = "&lt;&lt;上一记录";
				m_strNext           = "下一记录&gt;&gt;";
				m_strDownload       = "下载显示的记录";
				m_strPrint          = "打印显示的记录";
				m_strMail           = "推荐给你的朋友";
			}
			
			else
			{
				m_strPre      = m_strSource;
				m_strNext     = m_strSource;
				m_strDownload = m_strSource;
				m_strPrint    = m_strSource;
				m_strMail     = m_strSource;
			}
		}

		//生成带图标的标签
		else
		{
			if( m_strSource.equalsIgnoreCase("") )
			{
				m_strPre      = "<img border=\"0\" alt=\"&lt;&lt;上一记录\" src=\"images/prevrec.gif\">";
				m_strNext     = "<img border=\"0\" alt=\"下一记录&gt;&gt;\" src=\"images/nextrec.gif\">";
				m_strDownload = "<img border=\"0\" alt=\"下载显示的记录\" src=\"images/downloadrec.gif\">";
				m_strPrint    = "<img border=\"0\" alt=\"打印显示的记录\" src=\"images/print.gif\">";
				m_strMail     = "<img border=\"0\" alt=\"推荐给你的朋友\" src=\"images/mailto.gif\">";
			}
			
			else
			{
				m_strPre      = "<img border=\"0\" alt=\"&lt;&lt;上一记录\" src=\"" + m_strSource + "\">";
				m_strNext     = "<img border=\"0\" alt=\"下一记录&gt;&gt;\" src=\"" + m_strSource + "\">";
				m_strDownload = "<img border=\"0\" alt=\"下载显示的记录\" src=\"" + m_strSource + "\">";
				m_strPrint    = "<img border=\"0\" alt=\"打印显示的记录\" src=\"" + m_strSource + "\">";
				m_strMail     = "<img border=\"0\" alt=\"推荐给你的朋友\" src=\"" + m_strSource + "\">";
			}
		}

		//生成翻页链接
		String strLinkAttr   = escapeAttribute(m_strLink);
		String strRecordAttr = escapeAttribute(m_strRecord);
		// Previous and next links are built only when this channel has no primary field string and
		// exactly one record number was returned. Otherwise those two labels stay unlinked.
		ChannelNode cn = WASTools.getChannel(m_wasConfig, m_strChannelId);
		if ( (cn.getPrimaryFieldString()==null || cn.getPrimaryFieldString().length()==0)
				&& iRecord.length==1  )    //不是通过Primarykey 浏览的时候才需要生成翻页链接
		{
			// Example with record 3 of 10: previous links to record=2 and next to record=4. At
			// record 1 previous stays a bare label, and at record 10 next does.
			if( m_iCurrentRecord > 1 && m_iRecordCount > 0)
				m_strPre = "<a target=\"" + m_strTarget + "\" href=\"detail?record=" + String.valueOf(m_iCurrentRecord - 1) + strLinkAttr
					                      +"&back=" + String.valueOf( m_iBack )
					                      +"\">"
				                           + m_strPre + "</a>";

			if( m_iCurrentRecord < m_iRecordCount )
				m_strNext = "<a target=\"" + m_strTarget + "\" href=\"detail?record=" + String.valueOf(m_iCurrentRecord + 1) + strLinkAttr
				                           +"&back=" + String.valueOf( m_iBack )
				                           + "\">"
				                           + m_strNext + "</a>";
		}
      
		//生成其他操作
		m_strDownload = "<a target=\"" + m_strTarget + "\" href=\"download?record=" + strRecordAttr +  strLinkAttr + "\">" + m_strDownload + "</a>";
		m_strPrint    = "<a target=\"" + m_strTarget + "\" href=\"print?record=" + strRecordAttr + strLinkAttr + "\">" + m_strPrint + "</a>";
		m_strMail     = "<a target=\"" + m_strTarget + "\" href=\"recommend?record=" + strRecordAttr + strLinkAttr + "\">" + m_strMail + "</a>";
	}

	/**
	 * Escapes the five characters that are special in HTML attributes. Null gives "". For example,
	 * a&b"c becomes a&amp;b&quot;c.
	 */
	private static String escapeAttribute(String s)
	{
		if (s == null)
			return "";
		// The 16 extra characters give the builder room for a few entities before it has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each lookup depends on the ones before it: the config objects come from the application
	 * attributes "appconfig" and "wasconfig", the login config from the session, and the search
	 * data from the request. Any missing object stops processing with a WASException carrying code
	 * 1002.
	 */
	private void getCommonInfo() throws WASException
	{
		m_out = pageContext.getOut();
		
		if( m_out == null )
			throw new WASException( 1002 + "#无法获得输出流#OutlineBar.doStartTag#");
		
		m_app = pageContext.getServletContext();
		
		if( m_app == null )
			throw new WASException( 1002 + "#无法获得application对象#OutlineBar.doStartTag#");
		
		m_session = pageContext.getSession();
		
		if( m_session == null )
			throw new WASException( 1002 + "#无法获得session对象#OutlineBar.doStartTag#");
		
	    m_request = (HttpServletRequest)pageContext.getRequest();
	    
		if( m_request == null )
			throw new WASException( 1002 + "#无法获得request对象#OutlineBar.doStartTag#");
		
		//系统级配置参数
		m_appCfg = (AppConfig) m_app.getAttribute("appconfig");
		if( m_appCfg == null )
			throw new WASException( 1002 + "#配置文件尚未加载完成#OutlineBar.doStartTag#");
		
		m_wasConfig = (ConfigData) m_app.getAttribute("wasconfig");
		//应用级配置参数
		if( m_wasConfig == null )
			throw new WASException( 1002 + "#配置文件尚未加载完成#OutlineBar.doStartTag#");

		//用户级配置参数
		m_loginCfg                = WASTools.loadLoginConfig(m_session, m_wasConfig);

		//获取查询数据，和查询结果
		m_searchData              = WASTools.getSearchDataFromRequest(m_request);

		//对channel进行处理
		m_strChannelId  = WASTools.getChannelID(m_loginCfg, m_searchData, m_strChannelId);
		m_wasRS = WASTools.getWASResultSet(m_request,m_appCfg,m_wasConfig,m_loginCfg,m_searchData,m_strChannelId);
	}

	public int getBack(){
		return m_iBack;	
	}
	
	/**
	 * The value set here is replaced by the search data's back value in doStartTag.
	 */
	public void setBack(int mBack){
		this.m_iBack =mBack ; 	
	}
	public int getCurrentRecord()
	{
		return m_iCurrentRecord;
	}

	/**
	 * Overwritten in doStartTag by the last record number from PTools.getRecords.
	 */
	public void setCurrentRecord(int currentrecord)
	{
		m_iCurrentRecord = currentrecord;
	}

	public int getRecordCount()
	{
		return m_iRecordCount;
	}

	/**
	 * Overwritten in doStartTag from the result set's record count.
	 */
	public void setRecordCount(int recordcount)
	{
		m_iRecordCount = recordcount;
	}

	public String getChannelid()
	{
		return m_strChannelId;
	}

	/**
	 * Reset to "" in doEndTag, so the attribute must be supplied again on each use if it is
	 * needed.
	 */
	public void setChannelid(String channelid)
	{
		m_strChannelId = channelid;
	}

	public String getDownload()
	{
		return m_strDownload;
	}

	public void setDownload(String download)
	{
		m_strDownload = download;
	}


	public String getIcon()
	{
		return m_strIcon;
	}


	public void setIcon(String icon)
	{
		m_strIcon = icon;
	}



	public String getLink()
	{
		return m_strLink;
	}


	/**
	 * Rebuilt from the request in doStartTag, so a value set here is replaced before use.
	 */
	public void setLink(String link)
	{
		m_strLink = link;
	}



	public String getMail()
	{
		return m_strMail;
	}


	public void setMail(String mail)
	{
		m_strMail = mail;
	}


	public String getNext()
	{
		return m_strNext;
	}


	public void setNext(String next)
	{
		m_strNext = next;
	}


	public String getPre()
	{
		return m_strPre;
	}


	public void setPre(String pre)
	{
		m_strPre = pre;
	}


	public String getPrint()
	{
		return m_strPrint;
	}


	public void setPrint(String print)
	{
		m_strPrint = print;
	}


	public String getRecord()
	{
		return m_strRecord;
	}


	/**
	 * Replaced in doStartTag with the search data's record string.
	 */
	public void setRecord(String record)
	{
		m_strRecord = record;
	}


	public String getReturnoutline()
	{
		return m_strReturnOutline;
	}


	public void setReturnoutline(String returnoutline)
	{
		m_strReturnOutline = returnoutline;
	}


	public String getSource()
	{
		return m_strSource;
	}


	public void setSource(String source)
	{
		m_strSource = source;
	}


	public String getTarget()
	{
		return m_strTarget;
	}


	public void setTarget(String target)
	{
		m_strTarget = target;
	}


	public String getType()
	{
		return m_strType;
	}


	/**
	 * See m_strType for the accepted values; the comparison ignores case.
	 */
	public void setType(String type)
	{
		m_strType = type;
	}

	public String getHrefadded(){
		return this.m_strHrefAdded;
	}
	/**
	 * Appended after the request-derived link and before any primary key parameter.
	 */
	public void setHrefadded(String hrefadd){
		this.m_strHrefAdded =hrefadd ;
	}
}
