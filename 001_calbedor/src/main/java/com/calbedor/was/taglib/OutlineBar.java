/*
 * Renders a pagination bar for a search result page as a JSP tag. doStartTag gathers the servlet
 * objects, configuration, channel and result set through getCommonInfo, then works out page size,
 * record count, page totals and the grouping of pages into big pages in getPageInfo. It builds a
 * query string that carries these settings to the next request. setDisplayContent fills the first,
 * previous, next and last labels, addLink wraps them in anchors (plain GET links, calls to a named
 * script function, or submissions of a hidden POST form), and getNavigateBar builds the numbered
 * page links. Every step reads and writes shared instance fields, so the order in doStartTag is
 * required, and of those fields doEndTag clears only the channel ID.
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
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag handler whose attributes arrive through the setters below; it writes all of its output in
 * doStartTag and never evaluates its body.
 */
public class OutlineBar extends BodyTagSupport {
    private static final long serialVersionUID = -8546325739777135192L;
    
    /**
     * Accepted values are "all", "head", "up", "bar", "down", "tail" and "link", matched without
     * regard to case; "link" also prints the built query string after the bar.
     */
    private String m_strType = "all"; //标签类型
    /**
     * Any value other than "no" (case-insensitive) selects image labels.
     */
    private String m_strIcon = "yes"; //是否支持图标
    private String m_strTarget = "_self"; //页面转向
    private String m_strSource = ""; //图标路径
    /**
     * Fallback for the number of numbered buttons, used only when the request does not supply a
     * non-negative outline page count.
     */
    private String m_strPages = "10"; //翻页按钮数目
    /**
     * "no" (case-insensitive) pages one page at a time; any other value makes the previous and
     * next buttons jump by a whole group of m_iPage pages.
     */
    private String m_strBigPage = "no"; //是否支持大页翻页
    private String m_strChannelID = ""; //频道ID
    /**
     * Fallback page size, read only when the request gives a negative size or the search is a
     * relation search.
     */
    private String m_strPerPage = ""; //指定翻页显示条数
    private String m_strHrefAdded = ""; //附加到超链接上的参数
    private String m_strPageFunc = ""; //使用脚本函数名称代替超链接装载翻页
    /**
     * Only "post" (case-insensitive) changes behaviour; any other value is handled like get.
     */
    private String m_strMethod = "get"; //翻页方法，默认为get，可以为get、post
    private ServletContext m_app = null;
    private HttpSession m_session = null;
    private HttpServletRequest m_request = null;
    private JspWriter m_out = null;
    private AppConfig m_appCfg = null;
    private ConfigData m_wasConfig = null;
    private LoginConfig m_loginCfg = null;
    private SearchData m_searchData = null;
    private ChannelNode m_channelNode = null;
    private WASResultSet m_wasRS = null;
    private String m_strFirst = ""; //首页
    private String m_strPre = ""; //上翻页
    private String m_strNext = ""; //下翻页
    private String m_strTail = ""; //尾页
    private String m_strBar = ""; //跨页列表
    /**
     * Query text appended verbatim after "page=N" in every GET href or script call, so all links
     * carry the same search state.
     */
    private String m_strLink = ""; //URL地址
    private int m_iCurrentPage = 0; //当前页数
    /**
     * One-based index of the group of m_iPage pages that contains the current page.
     */
    private int m_iCurrentBigPage = 0; //当前大页页数
    private long m_iRecordCount = 0; //总记录数
    private int m_iAllPages = 0; //当前页正文总页数			
    private int m_iPerPages = 10; //页面显示的条数	
    private int m_iBigPages = 0; //总大页页数	
    /**
     * Number of numbered buttons in the bar and also the size of one big page.
     */
    private int m_iPage = 0; //翻页按钮数目
    /**
     * Button count for the current group, reduced for the final, partial group.
     */
    private int m_iNavPage = 0; //每大页页面导航条上翻页按钮数目	
    
    /**
     * doStartTag()方法
     */
    public int doStartTag() throws JspException {
        // Any exception from the steps below is logged, and whether it reaches the page or the
        // container depends on the debug level checked in the catch block.
        try{
            //获取通用信息
            getCommonInfo();

            //获取分页信息
            getPageInfo();

            // 获得剩下的参数列表：加入相应记忆
            m_strLink = new StringBuffer(String.valueOf(WASTools.getURL(m_request, m_searchData, m_loginCfg, m_strChannelID))).append(
                    "&perpage="). // 当前页显示个数
                        append(m_iPerPages).append("&outlinepage="). // 翻页显示个数
                            append(m_iPage).toString();

            // 加入模板参数
            if (!m_searchData.getTempletFile().equals("")) {
                // The template file is passed on so that the target page renders with the same
                // template.
                m_strLink += "&templet=" + m_searchData.getTempletFile();
            }
			
            if (m_appCfg.isLicenseCodeSupported()) {
                // The license code is read from the result set that getCommonInfo loaded.
                m_strLink += "&trslc=" + m_wasRS.getLicenseCode();
            }

            // 加入附加参数
			if (!m_strHrefAdded.equals("")) {
                // Extra parameters are given a leading "&" when they lack one, so "a=1" and "&a=1"
                // both end up as "&a=1".
                if (!m_strHrefAdded.startsWith("&")) {
                    m_strLink += ("&" + m_strHrefAdded);
                } else {
                    m_strLink += m_strHrefAdded;
                }
            }

            // In script-function mode the session ID is added to the query text handed to that
            // function.
            if (!StringUtil.isEmpty(m_strPageFunc)) {
			m_strLink += "&jsessionid=" + m_session.getId();
            }


            //设置显示内容：图标还是文字
            setDisplayContent();

            //设置链接内容
            addLink();

            //生成当页正文跨页导航条
            m_strBar = getNavigateBar(m_strLink, m_iCurrentPage, m_iCurrentBigPage, m_iPage, m_iAllPages);

            //打印导航条
            printOutlineBar(m_strFirst, m_strPre, m_strNext, m_strTail, m_strBar);

            //仅在链接显示时，才打印出连接内容
            if (m_strType.equalsIgnoreCase("link")){
                // The link is escaped for an HTML attribute, so "&" is printed as "&amp;".
                m_out.print(escapeAttribute(m_strLink));
            }
            
            if(m_strMethod.equalsIgnoreCase("post")) {
                // Emits the hidden form whose ids the onclick scripts from getLinkScript look up;
                // without it the POST buttons would have nothing to submit.
                buildForm(m_request);
            }
        } catch( Exception e ) {
            // With no matching debug level the error is only logged, and the tag still returns
            // SKIP_BODY with whatever output was already written.
            Log4JTool.error( e );
            if ( WASDebug.isDebugLevel( 1 ) ){
                try{
                    this.pageContext.getOut().print(e);
                } catch (IOException ioe) {
                    Log4JTool.error( ioe );
                }
            }
            if ( WASDebug.isDebugLevel( 4 ) ) {
                // Only at this debug level does the failure propagate and stop the page.
                throw new JspException(e);
            }
        }

        // Diagnostic dump to standard output of the values computed by getPageInfo; after an early
        // failure these may be defaults or values left over from the previous use of the tag.
        if(WASDebug.isDebugLevel(32)) {//输出调试信息,便于用户排查问题
        	System.out.println("当前页数:"+m_iCurrentPage);
            System.out.println("总记录数:"+m_iRecordCount);
            System.out.println("总页数:"+m_iAllPages);
        	System.out.println("导航显示页数:"+m_iPage);
        	System.out.println("当前大页数:"+m_iCurrentBigPage);
        	System.out.println("总大页数:"+m_iBigPages);
        	System.out.println("导航页数:"+m_iNavPage);
        }
        return SKIP_BODY;
    }

    public int doEndTag(){
        m_strChannelID = "";
        return EVAL_PAGE;
    }

    /**
     * Writes a hidden form that reposts every current request parameter to the search action, with
     * an empty page field that the button scripts fill in before submitting.
     */
    private void buildForm(HttpServletRequest request) throws WASException {
    	StringBuffer ret = new StringBuffer();
    	try {
            String action = request.getRequestURL().toString();
    		// Keeps the request URL up to the first occurrence of "outlinetemplet" and then
    		// appends "search"; if that text is absent, indexOf gives -1, substring throws, and
    		// the exception is wrapped below.
    		action = action.substring(0, action.indexOf("outlinetemplet"));
    		String name = "";
    		String value = "";
    		Enumeration enumeration = request.getParameterNames();
    		ret.append(
    			new StringBuffer("<form id=\"trswas_outlinebarform\" action=\"").append(escapeAttribute(action)).append(
    					"search\" method=\"post\" style=\"display:none\">").toString());
    		while(enumeration.hasMoreElements()){
    			name = (String)enumeration.nextElement();
    			value = RequestOperation.getParameter(request, name);
    			// The old page parameter is dropped, because the form supplies its own page field
    			// whose value the clicked button sets.
    			if(name.equalsIgnoreCase("page")) continue;
    			ret.append(
						new StringBuffer("<input type=\"hidden\" name=\"").append(escapeAttribute(name)).
						append("\" value=\"").append(escapeAttribute(value)).append("\" />").toString());
    		}
    		ret.append("<input id=\"trswas_page\" type=\"hidden\" name=\"page\" value=\"\" />");
    		ret.append("</form>");
    		m_out.print(ret.toString());
    	} catch(Exception e) {
    		Log4JTool.error(e);
    		// Wrapped as WASException so that doStartTag's catch block handles it like any other
    		// failure.
    		throw new WASException("生成翻页表单时出错！",e);
    	}
    }

    /**转义HTML属性值中的特殊字符**/
    private static String escapeAttribute(String str) {
        // A null input gives null, which the callers then append to their buffers as the text
        // "null".
        if (str == null) {
            return null;
        }
        // Covers &, <, > and double quote; single quotes pass through unchanged, so the result
        // fits double-quoted attributes.
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**转义JavaScript字符串中的特殊字符**/
    private static String escapeScript(String str) {
        if (str == null) {
            return null;
        }
        // Makes the text safe inside a quoted JavaScript string literal; callers then apply
        // escapeAttribute because the script sits inside an HTML attribute, which the browser
        // decodes first.
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**获取通用信息**/
    private void getCommonInfo() throws WASException{
        // Each object is required, and a missing one aborts with a WASException coded 1002 before
        // anything is printed.
        m_out = pageContext.getOut();
        if (m_out == null){
            throw new WASException(1002 + "#无法获得输出流#OutlineBar.doStartTag#");
        }
        m_app = pageContext.getServletContext();
        if (m_app == null){
            throw new WASException(1002 + "#无法获得application对象#OutlineBar.doStartTag#");
        }
        m_session = pageContext.getSession();
        if (m_session == null){
            throw new WASException(1002 + "#无法获得session对象#OutlineBar.doStartTag#");
        }
        m_request = (HttpServletRequest)pageContext.getRequest();
        if (m_request == null){
            throw new WASException(1002 + "#无法获得request对象#OutlineBar.doStartTag#");
        }
        m_appCfg = (AppConfig)m_app.getAttribute("appconfig");
        if (m_appCfg == null){
            throw new WASException(1002 + "#配置文件尚未加载完成#OutlineBar.doStartTag#");
        }
        m_wasConfig = (ConfigData)m_app.getAttribute("wasconfig");
        if (m_wasConfig == null){
            throw new WASException(1002 + "#配置文件尚未加载完成#OutlineBar.doStartTag#");
        }
        // Login config depends on the session and on wasconfig, so the null checks above have to
        // come first.
        m_loginCfg = WASTools.loadLoginConfig(m_session, m_wasConfig);
        m_searchData = WASTools.getSearchDataFromRequest(m_request);
        // The channel attribute is passed into the resolver, and its result replaces the field
        // until doEndTag empties it, as the container reuses the tag for later requests.
        // The channel must exist, or the tag fails before any output.
        m_strChannelID = WASTools.getChannelID(m_loginCfg, m_searchData, m_strChannelID);
        m_channelNode = WASTools.getChannel(m_wasConfig, m_strChannelID);
        if (m_channelNode == null){
            throw new WASException("1002#频道" + m_strChannelID + "不存在#OutlineBar.getCommonInfo#");
        }

        // The result set is resolved last, because it needs every value gathered before it,
        // including the resolved channel ID.
        m_wasRS = WASTools.getWASResultSet(m_request, m_appCfg, m_wasConfig,
                                           m_loginCfg, m_searchData, m_strChannelID);
    }
	
    /**获取页面分页页码信息**/
    private void getPageInfo() throws WASException {
        try {
            // A request page size below zero (or any relation search) falls back to the perpage
            // attribute, and a value that is not a number or is negative falls back to 10.
            m_iPerPages = m_searchData.getPerpage();
            if (m_iPerPages < 0 || m_searchData.isRelationSearch()) {
            	try{
	                m_iPerPages = Integer.parseInt(m_strPerPage, 10);
	                if (m_iPerPages < 0){
	                    m_iPerPages = 10;
	                }
	            } catch (NumberFormatException e){
	                m_iPerPages = 10;
	            }
            }
            if (m_iPerPages == 0) {
                // A page size of zero means one page holding the whole result count.
                m_iPerPages = (int)m_searchData.getResultNum();
            }
        } catch (NumberFormatException e){
            // A NumberFormatException raised while reading the search data also falls back to 10.
            m_iPerPages = 10;
        }

        m_iCurrentPage = m_searchData.getPage();

        // Quick-select mode positions the result set on the first record of the requested page
        // and, if that record lies past the end, clamps to the last page.
        if (m_searchData.isQuickSelect() || m_channelNode.isQuickSelect()){
            int iCurrentPage = m_searchData.getPage();
            // Example: page 5 with 10 per page gives start record 41, and the result set is moved
            // to index 40.
            int m_iStartNo = (iCurrentPage - 1) * m_iPerPages + 1;
            int m_iCurrentNo = m_iStartNo;

            m_wasRS.moveTo(0, m_iCurrentNo - 1);
            // Example: with 23 records and start record 41, the page becomes ceil(23/10) = 3,
            // start record 21, index 20; with 0 records, ceil gives 0 and the page is clamped to
            // 1.
            if (m_wasRS.getTrsRS().getRecordCount(0) < m_iStartNo) {
                //找不到指定记录，则取最大记录数

                iCurrentPage = (int)Math.ceil(m_wasRS.getTrsRS().
                                              getRecordCount(0) / (double)m_iPerPages);

                if (iCurrentPage < 1){
                    iCurrentPage = 1;
                }
                m_searchData.setPage(String.valueOf(iCurrentPage));
                m_iStartNo = (iCurrentPage - 1) * m_iPerPages + 1;
                m_wasRS.moveTo(0, m_iStartNo - 1);
                m_iCurrentPage = iCurrentPage;

                m_iRecordCount = m_wasRS.getTrsRS().getRecordCount(0);
                m_searchData.setPage(String.valueOf(iCurrentPage));

            } else {
                // When the requested page exists, the count is read with argument 1 instead of 0;
                // this count is stored back into the search data below.
                m_iRecordCount = m_wasRS.getTrsRS().getRecordCount(1);
            }
            m_searchData.setResultNum(m_iRecordCount);
        } else {
            m_iRecordCount = m_wasRS.getRecordCount();
        }
        // Example: 95 records at 10 per page gives ceil(9.5) = 10 pages.
        m_iAllPages = (int)Math.ceil(m_iRecordCount / (double)m_iPerPages);
        
        try{
        	// Bar width comes from the request; a negative value falls back to the pages attribute
        	// and then to 10, and zero means one button for every page.
        	m_iPage = m_searchData.getOutlinePage();
	        if (m_iPage < 0){
	            try{
	                m_iPage = Integer.parseInt(m_strPages);
	                if (m_iPage < 0){
	                    m_iPage = 10;
	                }
	            } catch (NumberFormatException e){
	                m_iPage = 10;
	            } 
	        }
	        if (m_iPage == 0) {
	            m_iPage = m_iAllPages;
	        }
        } catch (NumberFormatException e){
        	m_iPage = m_iAllPages;
        }
       	// Example: page 13 with 10 buttons gives big page ceil(1.3) = 2, and 23 pages give
       	// ceil(2.3) = 3 big pages.
       	m_iCurrentBigPage = (int)Math.ceil(m_iCurrentPage / (double)m_iPage);
        m_iBigPages = (int)Math.ceil(m_iAllPages / (double)m_iPage);
        m_iNavPage = m_iPage;
        // Only the last group can be partial. Example: 23 pages, width 10, page 22: 23 - 22 = 1 <
        // 23 % 10 = 3, so m_iNavPage becomes 3; on page 13, 10 is not below 3, so it stays 10.
        if (m_iAllPages - m_iCurrentPage < m_iAllPages % m_iPage) {
            m_iNavPage = m_iAllPages % m_iPage;
        }
    }

    /**
     * 获取跳转执行脚本
     * @param iPage int 要跳转到的页面号
     * @return String 跳转的javascript
     */
    private String getLinkScript(int iPage) {
        // Returns an onclick attribute that writes the page number into the hidden form's page
        // field and submits the form; a page number is always an int, so no escaping is needed.
        return new StringBuffer("onclick=\"").
            	append(
			"document.getElementById('trswas_page').value=").append(iPage).append(";").
			append("document.getElementById('trswas_outlinebarform').submit();\"").toString();
    }
    
    /**设置页面中的翻页连接**/
    private void addLink() {
    	// Runs after setDisplayContent, because each branch wraps the current label text in an
    	// anchor; labels that are neither wrapped nor blanked stay as plain text.
    	if(m_strMethod.equalsIgnoreCase("post")) {
            if (m_strBigPage.equalsIgnoreCase("no")) {
                // First and previous get anchors only when there is an earlier page; next and last
                // get anchors only when there is a later one.
                if (m_iCurrentPage > 1 && m_iAllPages > 1) {
				m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"#\" ").
					append(getLinkScript(1)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strFirst).
					append("</a>&nbsp;").toString();
				m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"#\" ").
					append(getLinkScript(m_iCurrentPage - 1)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strPre).
					append("</a>&nbsp;").toString();
			}

                if ((m_iCurrentPage < m_iAllPages) && (m_iAllPages > 1)) {
                    m_strTail = new StringBuffer("<a class=\"last-page\" href=\"#\" ").
					append(getLinkScript(m_iAllPages)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strTail).append("</a>&nbsp;").toString();
				
				m_strNext = new StringBuffer("<a class=\"next-page\" href=\"#\" ").
					append(getLinkScript(m_iCurrentPage + 1)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strNext).append("</a>&nbsp;").toString();
			}

                // On the first or last page the unwrapped labels are blanked, so no inactive
                // button text is printed.
                if (m_iCurrentPage == 1){
                    m_strFirst = "";
                    m_strPre = "";
                }
                if (m_iCurrentPage == m_iAllPages) {
                    m_strTail = "";
                    m_strNext = "";
                }
            } else {
                // Big-page mode: first and previous appear from the second group on, and previous
                // jumps to the last page of the previous group.
                if (m_iCurrentBigPage > 1){
                    m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"#\" ").
					append(getLinkScript(1)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strFirst).
					append("</a>&nbsp;").toString();
					// Example: width 10 in big page 2 targets page (2 - 1) * 10 = 10.
					m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"#\" ").
					append(getLinkScript((m_iCurrentBigPage - 1) * m_iPage)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strPre).
					append("</a>&nbsp;").toString();
				}
                if ((m_iBigPages > 1) && (m_iBigPages > m_iCurrentBigPage)) {
                    m_strTail = new StringBuffer("<a class=\"last-page\" href=\"#\" ").
					append(getLinkScript(m_iAllPages)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strTail).
					append("</a>&nbsp;").toString();
					// Next jumps to the first page of the following group; width 10 in big page 2
					// targets 2 * 10 + 1 = 21, while last still targets the final page.
					m_strNext = new StringBuffer("<a class=\"next-page\" href=\"#\" ").
					append(getLinkScript(m_iCurrentBigPage * m_iPage + 1)).
					append(" target=\"").append(m_strTarget).append("\">").
					append(m_strNext).
					append("</a>&nbsp;").toString();
				}
                // The group bounds decide blanking here, so in the last group next and last are
                // removed even if later pages remain inside that group.
                if (m_iCurrentBigPage == 1) {
                    m_strFirst = "";
                    m_strPre = "";
                }
                if (m_iCurrentBigPage == m_iBigPages) {
                    m_strTail = "";
                    m_strNext = "";
                }
            }
    	} else {
            // GET mode with no script function: each button is a relative "search?page=N" link
            // followed by the escaped query text.
            if (StringUtil.isEmpty(m_strPageFunc)) {
    		if (m_strBigPage.equalsIgnoreCase("no")) {
                if (m_iCurrentPage > 1 && m_iAllPages > 1) {
                    m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"search?page=1").
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strFirst).
					append("</a>&nbsp;").toString();
                    m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"search?page=").append(m_iCurrentPage - 1).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strPre).
					append("</a>&nbsp;").toString();
			}

			if ((m_iCurrentPage < m_iAllPages) && (m_iAllPages > 1)) {
                    m_strTail = new StringBuffer("<a class=\"last-page\" href=\"search?page=").append(m_iAllPages).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strTail).append("</a>&nbsp;").toString();
				
                    m_strNext = new StringBuffer("<a class=\"next-page\" href=\"search?page=").append(m_iCurrentPage + 1).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strNext).append("</a>&nbsp;").toString();
			}

                if (m_iCurrentPage == 1){
                    m_strFirst = "";
                    m_strPre = "";
                }
                if (m_iCurrentPage == m_iAllPages) {
                    m_strTail = "";
                    m_strNext = "";
                }
		}else {
                // Same big-page targets as the POST branch, expressed as href query strings.
                if (m_iCurrentBigPage > 1){

                    m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"search?page=1").
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strFirst).
					append("</a>&nbsp;").toString();
					m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"search?page=").append((m_iCurrentBigPage - 1) * m_iPage).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strPre).
					append("</a>&nbsp;").toString();
				}
                if ((m_iBigPages > 1) && (m_iBigPages > m_iCurrentBigPage)) {
                    m_strTail = new StringBuffer("<a class=\"last-page\" href=\"search?page=").append(m_iAllPages).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strTail).
					append("</a>&nbsp;").toString();
					m_strNext = new StringBuffer("<a class=\"next-page\" href=\"search?page=").append(m_iCurrentBigPage * m_iPage + 1).
					append(escapeAttribute(m_strLink)).
					append("\" target=\"").append(m_strTarget).append("\">").
					append(m_strNext).
					append("</a>&nbsp;").toString();
				}
                if (m_iCurrentBigPage == 1) {
                    m_strFirst = "";
                    m_strPre = "";
                }
                if (m_iCurrentBigPage == m_iBigPages) {
                    m_strTail = "";
                    m_strNext = "";
                }
            }
        }else{
    		// Script-function mode: each onclick calls the named function with one single-quoted
    		// string such as 'page=3' followed by the query text, escaped for JavaScript first and
    		// then for the HTML attribute.
    		if (m_strBigPage.equalsIgnoreCase("no")) {
				if (m_iCurrentPage > 1 && m_iAllPages > 1) {
                        m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=1").
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strFirst).
							append("</a>&nbsp;").toString();
                        m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append(m_iCurrentPage - 1).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strPre).
							append("</a>&nbsp;").toString();
			}

				if ((m_iCurrentPage < m_iAllPages) && (m_iAllPages > 1)) {
                        m_strTail = new StringBuffer("<a class=\"last-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append(m_iAllPages).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strTail).append("</a>&nbsp;").toString();
						
                        m_strNext = new StringBuffer("<a class=\"next-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append(m_iCurrentPage + 1).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strNext).append("</a>&nbsp;").toString();
			}

               		if (m_iCurrentPage == 1){
                    	m_strFirst = "";
                    	m_strPre = "";
                	}
                	if (m_iCurrentPage == m_iAllPages) {
					m_strTail = "";
					m_strNext = "";
                	}
            } else {
               	if (m_iCurrentBigPage > 1){

						m_strFirst = new StringBuffer("<a class=\"first-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=1").
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strFirst).
							append("</a>&nbsp;").toString();
						m_strPre = new StringBuffer("<a class=\"prev-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append((m_iCurrentBigPage - 1) * m_iPage).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strPre).
							append("</a>&nbsp;").toString();
					}
				if ((m_iBigPages > 1) && (m_iBigPages > m_iCurrentBigPage)) {
						m_strTail = new StringBuffer("<a class=\"last-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append(m_iAllPages).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strTail).
							append("</a>&nbsp;").toString();
						m_strNext = new StringBuffer("<a class=\"next-page\" href=\"#\" onclick=\"").append(m_strPageFunc).
							append("('page=").append(m_iCurrentBigPage * m_iPage + 1).
							append(escapeAttribute(escapeScript(m_strLink))).
							append("')\" target=\"").append(m_strTarget).append("\">").
							append(m_strNext).
							append("</a>&nbsp;").toString();
					}
                	if (m_iCurrentBigPage == 1) {
                    	m_strFirst = "";
                    	m_strPre = "";
                	}
                	if (m_iCurrentBigPage == m_iBigPages) {
						m_strTail = "";
						m_strNext = "";
                	}
            	}
            }
        }
	}

	/**设置显示正文**/
    private void setDisplayContent() {
        //设置左边显示
        if (m_strIcon.equalsIgnoreCase("no")) {
            // With icons off, an empty source gives the built-in Chinese text labels, and
            // otherwise the source string is used as the text of all four buttons.
            if (m_strSource.equalsIgnoreCase("")) {
                m_strFirst = "首页";
                m_strPre = "上一页";
                m_strNext = "下一页";
                m_strTail = "尾页";
            } else {
                m_strFirst = m_strSource;
                m_strPre = m_strSource;
                m_strNext = m_strSource;
                m_strTail = m_strSource;
            }
        }else {
            if (m_strSource.equalsIgnoreCase("")) {
                // Default images are referenced by relative paths, so they resolve against the
                // current page's location.
                m_strFirst =
                    "<img border=\"0\" alt=\"[首页]\" " + "src=\"images/head.gif\">";
                m_strPre = "<img border=\"0\" alt=\"[上一页]\" " +
                    "src=\"images/prev.gif\">";
                m_strNext = "<img border=\"0\" alt=\"[下一页]\" " +
                    "src=\"images/next.gif\">";
                m_strTail =
                    "<img border=\"0\" alt=\"[尾页]\" " + "src=\"images/tail.gif\">";
            } else {
				// A custom source is used as the src of all four images, so each button shows the
				// same picture and only the alt text differs.
				m_strFirst = new StringBuffer("<img border=\"0\" alt=\"[首页]\" ").
					append("src=\"").append(m_strSource).
					append("\">").toString();
				m_strPre = new StringBuffer("<img border=\"0\" alt=\"[上一页]\" ").
					append("src=\"").append(m_strSource).
					append("\">").toString();
				m_strNext  = new StringBuffer("<img border=\"0\" alt=\"[下一页]\" ").
					append("src=\"").append(m_strSource).
					append("\">").toString();
				m_strTail = new StringBuffer("<img border=\"0\" alt=\"[尾页]\" ").
					append("src=\"").append(m_strSource).
					append("\">").toString();
			}
		}
	}

    /**生成翻页导航栏**/
    private String getNavigateBar(String strLink, int iCurrentPage, int iCurrentBigPage, int iPage, int iAllPages) {
        // Only strLink is taken from the arguments; the page numbers come from the fields that
        // getPageInfo set.
        int left = m_iPage % 2;
        int half = m_iPage / 2;
        int start, end;
        if (left == 0){
            // Centers a window of m_iPage buttons on the current page. Example: width 10, page 7:
            // half = 5, start 3, end 12, so pages 3 to 12 are shown.
            start = m_iCurrentPage - half + 1;
        } else {
            start = m_iCurrentPage - half;
        }
        end = m_iCurrentPage + half;

        // The clamps that follow keep the window at full width near the edges. Example: width 10,
        // page 22, 23 pages: start 18, end 27 clamped to 23, then start moved back to 23 - 9 = 14.
        if (start < 1)
            start = 1;
        if (end > m_iAllPages)
            end = m_iAllPages;
        // Example: width 10, page 2: start -2 becomes 1, end 7 is widened to 10, giving pages 1 to
        // 10.
        if ((end - start) < (m_iPage - 1))
            end = start + m_iPage - 1;
        if (end > m_iAllPages)
            end = m_iAllPages;
        if ((end - start) < (m_iPage - 1))
            start = end - m_iPage + 1;
        if (start < 1)
            start = 1;

        String strPrintBar = "";
        for (int i = start; i < end + 1; i++) {
            if (i == m_iCurrentPage) {
                // The current page is shown as bold, unlinked text, except when there is exactly
                // one page in total, where it is left out.
                if (m_iAllPages != 1) {
				strPrintBar += "<span style=\"" +
					"font-weight: bold;" +
					"border: none;" +
					"background: none" +
					"\">" + i + "</span>&nbsp;";
                }
            } else {
			// Each other page number uses the same link style as the buttons in addLink: form
			// submit, GET href or script-function call.
			if( m_strMethod.equalsIgnoreCase("post") ) {
				strPrintBar += new StringBuffer("<a target=\"").append(m_strTarget).
					append("\" href=\"#\" ").
					append(getLinkScript(i)).
					append(">").append(i).append("</a>&nbsp;").toString();
				} else {
                if(StringUtil.isEmpty(m_strPageFunc)){
                    strPrintBar += new StringBuffer("<a target=\"").append(m_strTarget).
					append("\" href=\"search?page=").append(i).append(escapeAttribute(strLink)).append("\">").
					append(i).append("</a>&nbsp;").toString();
                } else {
                    strPrintBar += new StringBuffer("<a target=\"").append(m_strTarget).
					append("\" href=\"#\" onclick=\"").append(m_strPageFunc).
					append("('page=").append(i).append(escapeAttribute(escapeScript(strLink))).
					append("')\">").
					append(i).append("</a>&nbsp;").toString();
                }
			}
            }
            
        }
        return strPrintBar;                     
    }

    /**打印导航条**/
    private void printOutlineBar(String strFirst, String strPre, String strNext, String strTail, String strBar) throws IOException{
        // Parts print in a fixed order (first, previous, numbers, next, last) inside <nobr>, so
        // the bar does not wrap; type "link" matches none of them and prints only the empty <nobr>
        // pair.
        m_out.print("<nobr>");
        if (m_strType.equalsIgnoreCase("head") || m_strType.equalsIgnoreCase("all")){
            m_out.print(strFirst);
        }
        if (m_strType.equalsIgnoreCase("up") || m_strType.equalsIgnoreCase("all")){
            m_out.print(strPre);
        }
        if (m_strType.equalsIgnoreCase("bar") || m_strType.equalsIgnoreCase("all")){
            m_out.print(strBar);
        }
        if (m_strType.equalsIgnoreCase("down") || m_strType.equalsIgnoreCase("all")){
            m_out.print(strNext);
        }
        if (m_strType.equalsIgnoreCase("tail") || m_strType.equalsIgnoreCase("all")){
            // 如果快速检索,尾页将屏蔽掉.
            if (!(m_searchData.isQuickSelect() || m_channelNode.isQuickSelect())) {
                m_out.print(strTail);
            }
        }
        m_out.print("</nobr>");
    }
    
    /** Property Accessor **/
    public int getAllPages() {
        return m_iAllPages;
    }

    public void setAllPages(int allPages) {
        m_iAllPages = allPages;
    }

    public int getBigPages() {
        return m_iBigPages;
    }

    public void setBigPages(int bigPages) {
        m_iBigPages = bigPages;
    }

    public int getCurrentBigPage() {
        return m_iCurrentBigPage;
    }

    public void setCurrentBigPage(int currentBigPage) {
        m_iCurrentBigPage = currentBigPage;
    }

    public int getCurrentPage() {
        return m_iCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        m_iCurrentPage = currentPage;
    }

    public int getNavPage() {
        return m_iNavPage;
    }

    public void setNavPage(int navPage) {
        m_iNavPage = navPage;
    }

    public int getPage() {
        return m_iPage;
    }

    public void setPage(int page) {
        this.m_iPage = page;
    }

    public int getPerPages() {
        return m_iPerPages;
    }
    
    /**
     * Alias of getPerPages, returning the same field.
     */
    public int getPrePages() {
        return m_iPerPages;
    }

    public void setPerPages(int perPages) {
        m_iPerPages = perPages;
    }
    
    /**
     * Alias of setPerPages, writing the same field.
     */
    public void setPrePages(int perPages) {
        m_iPerPages = perPages;
    }

    public long getRecordCount() {
        return m_iRecordCount;
    }

    public void setRecordCount(long recordCount) {
        m_iRecordCount = recordCount;
    }

    public String getBar() {
        return m_strBar;
    }

    public void setBar(String bar) {
        m_strBar = bar;
    }

    public String getBigpage() {
        return m_strBigPage;
    }

    public void setBigpage(String bigPage) {
        m_strBigPage = bigPage;
    }

    public String getChannelid() {
        return m_strChannelID;
    }

    /**
     * Input to channel resolution in getCommonInfo; after a tag run, the field holds the resolved
     * ID until doEndTag clears it.
     */
    public void setChannelid(String channelId) {
        m_strChannelID = channelId;
    }

    public String getFirst() {
        return m_strFirst;
    }

    /**
     * setDisplayContent assigns all four labels on every doStartTag, so values set here do not
     * reach the output.
     */
    public void setFirst(String first) {
        m_strFirst = first;
    }

    public String getHrefadded() {
        return m_strHrefAdded;
    }

    public void setHrefadded(String hrefAdded) {
        m_strHrefAdded = hrefAdded;
    }

    public String getIcon() {
        return m_strIcon;
    }

    public void setIcon(String icon) {
        m_strIcon = icon;
    }

    public String getLink() {
        return m_strLink;
    }

    public void setLink(String link) {
        m_strLink = link;
    }

    public String getNext() {
        return m_strNext;
    }

    public void setNext(String next) {
        m_strNext = next;
    }

    public String getPages() {
        return m_strPages;
    }

    public void setPages(String pages) {
        m_strPages = pages;
    }

    public String getPre() {
        return m_strPre;
    }

    public void setPre(String pre) {
        m_strPre = pre;
    }

    public String getPerpage() {
        return m_strPerPage;
    }
    
    /**
     * Alias of getPerpage for the same attribute.
     */
    public String getPrepage() {
        return m_strPerPage;
    }

    public void setPerpage(String perPage) {
        m_strPerPage = perPage;
    }
    
    /**
     * Alias of setPerpage, writing the same attribute field.
     */
    public void setPrepage(String perPage) {
        m_strPerPage = perPage;
    }

    public String getSource() {
        return m_strSource;
    }

    public void setSource(String source) {
        m_strSource = source;
    }

    public String getTail() {
        return m_strTail;
    }

    public void setTail(String tail) {
        m_strTail = tail;
    }

    public String getTarget() {
        return m_strTarget;
    }

    public void setTarget(String target) {
        m_strTarget = target;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String type) {
        m_strType = type;
    }
    
    public String getPageFunc() {
        return m_strPageFunc;
    }
    
    public void setPageFunc(String strFuncName) {
        // A non-empty name makes GET-mode buttons call this function instead of following hrefs,
        // and it is written into onclick without escaping.
        this.m_strPageFunc = strFuncName;
    }
    
    public String getMethod() {
        return m_strMethod;
    }
    
    public void setMethod(String strMethod) {
        // Compared case-insensitively with "post"; any other value, including "get", produces
        // link-based paging.
        this.m_strMethod = strMethod;
    }
}
