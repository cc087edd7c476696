/*
 * Writes a pagination bar for the current search results: first page, previous page, a window of
 * page numbers, next page and last page. The container sets the attributes through the setters,
 * then calls doStartTag, which gathers the request, session, site config and a SearchData object.
 * It counts matching records through PTools, works out the page total and which window of page
 * numbers to show, and prints either plain links (turntype get) or controls that call a TurnPage
 * script on the page. The tag body is always skipped, and doEndTag lets the rest of the page run.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 翻页条标签：输出首页、上一页、页码列表、下一页、尾页。
 * <pre>
 * 参数名称    参数含义                         参数缺省值
 * icon        是否使用图片（no为文字）         yes
 * turntype    翻页方式（get为链接，否则脚本）  post
 * target      链接目标窗口                     _self
 * pages       翻页条中显示的页码数             15
 * prepage     每页记录数（空则取站点设置）
 * zeroshow    只有一页时是否显示（no不显示）   yes
 * hrefadded   附加到链接上的参数
 * </pre>
 */
public class OutlineBar extends TagSupport {
	/**
	 * Per-request objects that doStartTag fills in before any output is written.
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
	 * Tag attributes, held as the raw strings the JSP supplies; pages and prePage are parsed only
	 * inside doStartTag, so a malformed number fails there.
	 */
	String type="all";
	String icon="yes";
	String target="_self";
	String source="";
	/**
	 * Size of the page-number window, for example 15 numbers at a time.
	 */
	String pages="15";
	String bigPage="no";
	/**
	 * Records per page; when empty, the site's page record count is used instead.
	 */
	String prePage="";
	String checkColumn="";
	/**
	 * Whatever the channelid attribute sets is overwritten in doStartTag by the channel ID held in
	 * the search data.
	 */
	String channelID = "";	
	String totalRecord = "";
	/**
	 * When "no", the bar is not written if there is at most one page.
	 */
	String zeroShow = "yes";
	/**
	 * Appended to every link's query string after an "&".
	 */
	String hrefAdded = "";
	/**
	 * "get" gives anchor links for icon mode and the page numbers; any other value gives buttons
	 * that call TurnPage. The text-mode first, next and last links are anchors whatever this is
	 * set to.
	 */
	String turntype = "post";

	public void setType(String s) {
		type=s;
	}

	public String getType() {
		return type;
	}
	public void setTurnType(String s) {
			turntype=s;
	}

	public String getTurnType() {
		return turntype;
	}
	
	public void setIcon(String s) {
		icon=s;
	}

	public String getIcon() {
		return icon;
	}
	
	public void setTarget(String s) {
		target=s;
	}

	public String getTarget() {
		return target;
	}
	
	public void setSource(String s) {
		source=s;
	}

	public String getSource() {
		return source;
	}
	
	public void setPages(String s) {
		pages=s;
	}

	public String getPages() {
		return pages;
	}
	
	public void setBigpage(String s) {
		bigPage=s;
	}

	public String getBigpage() {
		return bigPage;
	}
		
	public void setChannelid(String s) {
		channelID=s;
	}

	public String getChannelid() {
		return channelID;
	}
	
	public void setPrepage(String s) {
		prePage=s;
	}

	public String getPrepage() {
		return prePage;
	}
	
	public void setCheckcolumn(String s) {
		checkColumn=s;
	}

	public String getCheckcolumn() {
		return checkColumn;
	}
	
	public void setTotalrecord(String s) {
		totalRecord=s;
	}

	public String getTotalrecord() {
		return totalRecord;
	}
		
	public void setZeroshow(String s) {
		zeroShow=s;
	}

	public String getZeroshow() {
		return zeroShow;
	}

	public void setHrefadded(String s) {
		hrefAdded=s;
	}

	public String getHrefadded() {
		return hrefAdded;
	}
			
	public int doStartTag()
	{		
		// Every WASException and every other exception is caught and silently dropped at the end.
		// A failing check therefore prints nothing, or only the part of the bar already written.
		try
		{
			out=pageContext.getOut();
			
			if(out==null)
				throw new WASException("XXX#获得out失败#OutlineBar.doStartTag#");

			application=pageContext.getServletContext();
			if(application==null)
				throw new WASException("XXX#获得application失败#OutlineBar.doStartTag#");
			session=pageContext.getSession();
			if(session==null)
				throw new WASException("XXX#获得session失败#OutlineBar.doStartTag#");
			request=pageContext.getRequest();
			if(request==null)
				throw new WASException("XXX#获得request失败#OutlineBar.doStartTag#");
			wasConfig=(WASConfig)application.getAttribute("wasconfig");
			if(wasConfig==null)
				throw new WASException("XXX#配置信息还未构造完成#OutlineBar.doStartTag#");

			wasSite=wasConfig.getSite();
			if(wasSite==null)
				throw new WASException("XXX#默认站点不存在#OutlineBar.doStartTag#");
			
			// Login settings are needed by the record count below.
			loginConfig=PTools.loadLoginConfig(session,(HttpServletRequest)request,wasConfig,wasSite);
			// 初始化SearchData
			SearchData  tmpSearchData=(SearchData)request.getAttribute("searchdata");  			 
			if(tmpSearchData==null)
			{
			  tmpSearchData=new SearchData();
			  PTools.getSearchDataFromRequest((HttpServletRequest)request,wasConfig,wasSite,loginConfig,tmpSearchData);
			  request.setAttribute("searchdata",tmpSearchData);
			}
			searchData=new SearchData(tmpSearchData);	
			// 获得频道ID
			channelID = searchData.getChannelID();
			if (channelID.equals("") )
					throw new WASException("XXX#未设置频道号参数且未对任何频道进行检索#OutlineBar.doStartTag#");
			// Only the first comma-separated channel ID is checked as an integer.
			String[] channelIDList=PTools.splitString(channelID,",");
			if(channelIDList==null)
					throw new WASException("XXX#频道号数组为空#OutlineBar.doStartTag#");
			try				
			{
				Integer.parseInt(channelIDList[0]);
			}
			catch(NumberFormatException e)
			{
				throw new WASException("XXX#非法的频道号'"+channelIDList[0]+"'#OutlineBar.doStartTag#");
			}			
			
			int recordCount=PTools.getRecordCount(request,wasConfig,loginConfig,searchData);

			// 填写相应数据
			int currentPage=searchData.getPage();
			int recordPerPage;
			// A non-numeric prepage makes parseInt throw, which the general catch swallows, so no
			// bar is written.
			if (prePage.equalsIgnoreCase("")) 
				recordPerPage=wasSite.getpageRecNum();
			else
				recordPerPage= Integer.parseInt(prePage);

			// Rounds up, so 101 records at 20 per page gives ceil(5.05) = 6 pages, and 0 records
			// gives 0 pages.
			int totalPage=(int)Math.ceil(((double)recordCount)/recordPerPage);
	
			if (totalPage<=1 && zeroShow.equalsIgnoreCase("no")) 
				return SKIP_BODY;

			int totalCount=Integer.parseInt(pages,10);
			// Number of the window block that holds the current page: page 17 with a window of 15
			// gives ceil(17/15) = 2, which covers pages 16 to 30.
			int showPage=(int)Math.ceil((double)currentPage/totalCount);
			
			String sourceUrl = PTools.getReWriteUrl(searchData);
			// The extra parameters are joined before escaping, so they are HTML-escaped together
			// with the rewritten search URL.
			if (!this.hrefAdded.equals("")) sourceUrl = sourceUrl + "&" + this.hrefAdded;
			// Escaped because it is placed inside double-quoted attributes; browsers turn &amp;
			// back into & when they read the href.
			sourceUrl = escapeHtml(sourceUrl);

            //首页
		 if(icon.equalsIgnoreCase("no"))
		 { 	
			// On page 1 the first-page item is printed as plain text, with no link.
			if(currentPage==1)
				out.print("[首页]");
			else
				out.print("[<a target=\""+target+"\" href=\"?page=1&"+sourceUrl+"\">首页</a>]");			
		 }else
		 {	
		 	if (turntype.equalsIgnoreCase("get"))
		 	{
		 		if(currentPage==1)
		 			out.print("<img border=\"0\" alt=\"[首页]\" src=\"images/head.gif\">");
		 		else
		 		out.print("<a target=\""+target+"\" href=\"?page=1&"+sourceUrl+"\"><img border=\"0\"  alt=\"[首页]\" src=\"images/head.gif\"></a>");
		 	}else
		 	{
		 		if(currentPage==1)
		 			out.print("<img border=\"0\" alt=\"[首页]\" src=\"images/head.gif\">");
		 		else
		 		out.print("<input type=\"image\" onClick=\"javascript:TurnPage('1')\" border=\"0\"  alt=\"[首页]\" src=\"images/head.gif\">");				 	
		 	}
		 }	
		 
		 
            //上一页
		 if(icon.equalsIgnoreCase("no"))
		 {	
		 	if (turntype.equalsIgnoreCase("get"))
		 	{
		 			if(currentPage==1)
		 				out.print("[上一页]");
		 			else
		 				out.print("["+"<a target=\""+target+"\" href=\"?page="+String.valueOf(currentPage-1)+"&"+sourceUrl+"\">上一页</a>]");
		 	}else
		 	{
					if(currentPage==1)
						out.print("[上一页]");
					else
						out.print("[<a href=# onClick='javascript:TurnPage("+String.valueOf(currentPage-1)+")'"+sourceUrl+ "\">上一页</a>]");
		 	}
		 }else
		 {
		 	if (turntype.equalsIgnoreCase("get"))
		 	{
		 		if(currentPage==1)
		 			out.print("<img border=\"0\" alt=\"[上一页]\" src=\"images/prev.gif\">");
		 		else
		 			out.print("<a target=\""+target+"\" href=\"?page="+String.valueOf(currentPage-1)+"&"+sourceUrl+"\"><img border=\"0\" alt=\"[上一页]\" src=\"images/prev.gif\"></a>");
		 	}else
		 	{
		 		if(currentPage==1)
		 			out.print("<img border=\"0\" alt=\"[上一页]\" src=\"images/prev.gif\">");
		 		else
		 			out.print("<input type=\"image\" onClick=\"javascript:TurnPage('"+String.valueOf(currentPage-1)+"')\" border=\"0\" alt=\"[上一页]\" src=\"images/prev.gif\">");		 			
		 	}
		 }
            //页码列表
		 if (turntype.equalsIgnoreCase("get"))
		 {
        // The current block would run past the last page, so the window is slid back to end on
        // totalPage. With 20 pages and a window of 15, t = 6 and pages 6 to 20 are shown.
        if (showPage*totalCount>totalPage)
        {
        	int t=totalPage-(totalCount-1);
            // With fewer pages than the window, t is zero or less, so numbering starts at 1. The
            // bound t+(totalCount-1) equals totalPage, so 4 pages print 1 to 4, and 0 pages print
            // nothing.
            int int1=(t<=0)?1:t;
            for(int i=0;i<totalCount && i<(t+(totalCount-1));i++)
            {
                if(currentPage==int1+i)
                	out.print("<font color=\"#ff0000\">"+String.valueOf(int1+i)+"</font>&nbsp");
                else
                	out.print("<a target=\"" + target + "\" href=\"?page="+String.valueOf(int1+i)+"&"+sourceUrl+"\">"+String.valueOf(int1+i)+"</a>&nbsp");
            }
        }
    	else
        {
            // The block fits entirely, so block 1 prints 1 to 15 and block 2 prints 16 to 30.
            int int1=(showPage-1)*totalCount;
            
            for(int i=1;i<totalCount+1;i++)
            {
                if (currentPage==int1+i)
                	out.print("<font color=\"#ff0000\">"+String.valueOf(int1+i)+"</font>&nbsp");
                else
                	out.print("<a target=\"" + target + "\" href=\"?page="+String.valueOf(int1+i)+"&"+sourceUrl+"\">"+String.valueOf(int1+i)+"</a>&nbsp");
            }
        }			 	
		 }else
		 {
		 	
        // Same window arithmetic as the get branch; only the markup differs.
        if (showPage*totalCount>totalPage)
        {
        	int t=totalPage-(totalCount-1);
            int int1=(t<=0)?1:t;
            for(int i=0;i<totalCount && i<(t+(totalCount-1));i++)
            {
                if(currentPage==int1+i)
                	out.print("<font color=\"#ff0000\">"+String.valueOf(int1+i)+"</font>&nbsp");
                else
                	out.print("<input type=\"button\" onClick=\"javascript:TurnPage('"+String.valueOf(int1+i)+"')\" value="+String.valueOf(int1+i)+" style=\"cursor:hand; width="+((String.valueOf(String.valueOf(int1+i)).length()==1)?10:String.valueOf(String.valueOf(int1+i)).length()*9)+";"+"border:1;background-color=#F0F7FF;vertical-algin:center; height:20;padding:3 0 0 0 ;\">");
            }
        }
    	else
        {
            int int1=(showPage-1)*totalCount;
            for(int i=1;i<totalCount+1;i++)
            {
                if (currentPage==int1+i)
                	out.print("<font color=\"#ff0000\">"+String.valueOf(int1+i)+"</font>&nbsp");
                else
                	out.print("<input type=\"button\" onClick=\"javascript:TurnPage('"+String.valueOf(int1+i)+"')\" value="+String.valueOf(int1+i)+" style=\"cursor:hand; width="+((String.valueOf(String.valueOf(int1+i)).length()==1)?10:String.valueOf(String.valueOf(int1+i)).length()*9)+";"+"border:1;background-color=#F0F7FF;vertical-algin:center; height:20;padding:3 0 0 0 ;\">");
            }
        }	 	
		 }
            //下一页
         if(icon.equalsIgnoreCase("no"))
         {	
         	// Next is live only when the current page is not the last and some page exists; with
         	// zero records totalPage is 0, so it stays plain text.
         	if (
         		(currentPage!=totalPage) && 
         		(totalPage!=0) 
         		)
         		out.print("["+"<a target=\""+target+"\" href=\"?page="+String.valueOf(currentPage+1)+"&"+sourceUrl+"\">下一页</a>]");
         	else
         		out.print("[下一页]");
         	 	
         }else
         {
         	if (turntype.equalsIgnoreCase("get"))
         	{
         		if (
         			(currentPage!=totalPage) && 
         			(totalPage!=0) 
         			)
         			out.print("<a target=\""+target+"\" href=\"?page="+String.valueOf(currentPage+1)+"&"+sourceUrl+"\"><img border=\"0\" alt=\"[下一页]\" src=\"images/next.gif\"></a>");
         		else
         			out.print("<img border=\"0\" alt=\"[下一页]\" src=\"images/next.gif\">");
         	}else
         	{
         		if (
         			(currentPage!=totalPage) && 
         			(totalPage!=0) 
         			)
         			out.print("<input type=\"image\" onClick=\"javascript:TurnPage('"+String.valueOf(currentPage+1)+"')\" border=\"0\" alt=\"[下一页]\" src=\"images/next.gif\">");
         		else
         			out.print("<img border=\"0\" alt=\"[下一页]\" src=\"images/next.gif\">");
         	}
         }
            //尾页
		 if(icon.equalsIgnoreCase("no"))
		 {	
		 	// Same test as next: the last-page link points at totalPage and is disabled on the
		 	// final page or when there are no records.
		 	if (
		 		(currentPage!=totalPage) &&
		 		(totalPage!=0) 
		 		)	
           	out.print("["+"<a target=\""+target+"\" href=\"?page="+String.valueOf(totalPage)+"&"+sourceUrl+"\">尾页</a>]");	 	
			else
				out.print("[尾页]");
		 }else
		 {
		 	if (turntype.equalsIgnoreCase("get"))
		 	{
		 		if (
		 			(currentPage!=totalPage) && 
		 			(totalPage!=0) 
		 			)
		 			out.print("<a target=\""+target+"\" href=\"?page="+String.valueOf(totalPage)+"&"+sourceUrl+"\"><img border=\"0\" alt=\"[尾页]\" src=\"images/tail.gif\"></a>");
		 		else
		 			out.print("<img border=\"0\" alt=\"[尾页]\" src=\"images/tail.gif\">");
		 	}else
		 	{
		 		if (
		 			(currentPage!=totalPage) && 
		 			(totalPage!=0) 
		 			)
		 			out.print("<input type=\"image\" onClick=\"javascript:TurnPage('"+String.valueOf(totalPage)+"')\" border=\"0\" alt=\"[尾页]\" src=\"images/tail.gif\">");
		 		else
		 			out.print("<img border=\"0\" alt=\"[尾页]\" src=\"images/tail.gif\">");
		 	}
		 }
		} catch (WASException e)
		{
		} catch (Exception e)
		{
		}
		// Reached after normal output and after any swallowed exception alike.
		return SKIP_BODY;
	}
	
	/**
	 * Replaces the five characters that are special in HTML text and attributes with entities, for
	 * example a"b becomes a&quot;b; null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return s;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	public int doEndTag()
	{
		// The page continues after the tag even when the bar was skipped or failed.
		return EVAL_PAGE;
	}
}
