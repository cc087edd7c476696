/*
 * Prints one piece of information about the current search, chosen by the type attribute.
 * doStartTag first runs getCommonInfo, which collects the page objects, the configuration, the
 * login data, the search data, the resolved channel and the result set into fields. It then runs
 * getQuickSelectInfo, which uses those fields and, for quick-select searches, corrects the page
 * number and stores the record count in the SearchData. Last, getReportValue picks the value,
 * applies the optional encoding and passes it through convOutput. The order matters because the
 * recordnum and all types read the count that getQuickSelectInfo stored.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * taglib Report 输出本次检索所获得的一些信息，例如被检索的频道，关键词，检索到的源，每页记录数，记录总数等。Report用于在检索页面上显示，便于用户查看。
 * 
 * 主要属性（Attributes）： channelid： 频道id encoding： 输出结果的编码方式，默认不转换，URL表示进行URL编码 perpage： 每页记录数
 * prepage： 每页记录数，与perpage等价 type： 对应要获取的结果的类型：
 * 
 * pagenum： 将本次检索中所能获得的所有记录按照每页记录数分页，得到的总页数
 * 
 * recordnum：在本次检索中所能获得的记录总数
 * 
 * currentpage： 当前的页号 currentrecord： 当前的页号包含的记录的范围
 * 
 * databasename： 检索的数据库名称 channelnum： 频道编号 channelname： 频道名称
 * 
 * hitpointnum：命中点数
 * 
 * username： 用户名 groupname： 用户组名 token： 检索请求中的权限标识
 * 
 * searchtime：本次检索所耗费的时间
 * 
 * all：备好的报告语句 template、templet： 模板文件 orderby、sortfield： 排序方式 keyword： 用于突出显示的关键词
 * presearchword： 上次的检索语句 searchword： 本次的检索语句 classsql： 分类检索语句 recordperpage、recordprepage： 每页记录数
 */
public class SearchReport extends BodyTagSupport
{
    private static final long serialVersionUID = 2173525241322799361L;

    // 频道
    private String m_strChannelID = "";

    // 编码方式
    private String m_strEncoding = "";

    // 取值方式
    private String m_strType = "";

    private String m_strConnect = "";

    // 指定一页显示的记录数目
    private String m_strPerPage = "";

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

    /**
     * Always returns SKIP_BODY, so any tag body is ignored. An exception from any of the three
     * steps is logged and then swallowed, unless the debug level makes it rethrow.
     */
    public int doStartTag() throws JspException
    {
        try
        {
            getCommonInfo();
            getQuickSelectInfo();
            m_out.print(getReportValue());
        }
        catch (Exception e)
        {
            Log4JTool.error(e);
            // At debug level 1 the exception's text is written into the page itself, in place of
            // the report value.
            if (WASDebug.isDebugLevel(1))
            {
                try
                {
                    pageContext.getOut().print(e);
                }
                catch (IOException ioe)
                {
                    Log4JTool.error(ioe);
                }
            }
            // Only at debug level 4 does the failure reach the JSP container, wrapped in a
            // JspException.
            if (WASDebug.isDebugLevel(4))
            {
                throw new JspException(e);
            }
        }
        return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
    }

    public int doEndTag()
    {
        // Only the channel id is reset here. The type, encoding and perpage values keep their last
        // values until their setters run again.
        m_strChannelID = "";
        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    /**
     * 快速检索时校正当前页号并记录结果数
     * 
     * @throws WASException
     */
    private void getQuickSelectInfo() throws WASException
    {
        int iCurrentPage = m_searchData.getPage();
        int iPerPage = m_searchData.getPerpage();
        int iStartNo = 0;
        long m_lRecordNum = 0;
        int m_iStartNo = 0;
        int m_iCurrentNo = 0;
        // A negative per-page value in the request, or any relation search, falls back to the
        // perpage attribute. An empty, non-numeric or negative attribute becomes 10.
        if (iPerPage < 0 || m_searchData.isRelationSearch())
        {
            try
            {
                iPerPage = Integer.parseInt(m_strPerPage, 10);
                if (iPerPage < 0)
                    iPerPage = 10;
            }
            catch (NumberFormatException enfe)
            {
                iPerPage = 10;
            }
        }
        if (m_searchData.isQuickSelect() || m_channelNode.isQuickSelect())
        {
            // The start number is 1-based and moveTo takes it 0-based. For example, page 3 with 10
            // per page gives start 21, and the cursor moves to 20.
            iStartNo = (iCurrentPage - 1) * iPerPage + 1;
            m_iStartNo = iStartNo;
            m_iCurrentNo = m_iStartNo;
            m_wasRS.moveTo(0, m_iCurrentNo - 1);
            // Handles a requested page that lies past the end of the results. For example, page 5
            // with 10 per page gives start 41; with 25 records, ceil(25 / 10.0) = 3, so the page
            // becomes 3 and the start becomes 21.
            if (m_wasRS.getTrsRS().getRecordCount(0) < m_iStartNo)
            {
                iCurrentPage = (int) Math.ceil((double) m_wasRS.getTrsRS()
                        .getRecordCount(0)
                        / iPerPage);
                // With zero records, ceil gives 0, and the page is clamped to 1 so the page number
                // stays valid.
                if (iCurrentPage < 1)
                    iCurrentPage = 1;
                m_searchData.setPage(String.valueOf(iCurrentPage));
                m_iStartNo = (iCurrentPage - 1) * iPerPage + 1;
                m_lRecordNum = m_wasRS.getTrsRS().getRecordCount(0);
                m_searchData.setPage(String.valueOf(iCurrentPage));
            }
            else
            {
                m_lRecordNum = m_wasRS.getTrsRS().getRecordCount(1);
            }
            // Stored in the SearchData so that the recordnum and all branches of getReportValue
            // print this count instead of the result set's count.
            m_searchData.setResultNum((long) m_lRecordNum);
        }
    }

    /**
     * 获取该TAG所需公共信息
     * 
     * @throws WASException
     */
    private void getCommonInfo() throws WASException
    {
        // Each lookup in turn throws a WASException with code 1002 as soon as one value is null.
        // The messages name Column.doStartTag, not this class.
        m_out = pageContext.getOut();
        if (m_out == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#无法获得输出流#Column.doStartTag#");
        }
        m_app = pageContext.getServletContext();
        if (m_app == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#无法获得application对象#Column.doStartTag#");
        }
        m_session = pageContext.getSession();
        if (m_session == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#无法获得session对象#Column.doStartTag#");
        }
        m_request = (HttpServletRequest) pageContext.getRequest();
        if (m_request == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#无法获得request对象#Column.doStartTag#");
        }
        // Both configuration objects come from application attributes. If either is missing, the
        // configuration is treated as not yet loaded.
        m_appCfg = (AppConfig) m_app.getAttribute("appconfig");
        if (m_appCfg == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#配置文件尚未加载完成#Column.doStartTag#");
        }
        m_wasConfig = (ConfigData) m_app
                .getAttribute("wasconfig");
        if (m_wasConfig == null)
        {
            throw new WASException(String
                    .valueOf(1002)
                    + "#配置文件尚未加载完成#Column.doStartTag#");
        }
        m_loginCfg = WASTools.loadLoginConfig(m_session, m_wasConfig);
        m_searchData = WASTools.getSearchDataFromRequest(m_request);
        // m_strChannelID holds the tag attribute here and is overwritten with the resolved channel
        // id, so later reads see the resolved value; doEndTag empties it, as the container reuses
        // the tag for later requests.
        m_strChannelID = WASTools.getChannelID(m_loginCfg, m_searchData,
                m_strChannelID);
        // A channel id that matches no configured channel aborts the tag with the id in the
        // message, before any result set is fetched.
        m_channelNode = WASTools.getChannel(m_wasConfig, m_strChannelID);
        if (m_channelNode == null)
        {
            throw new WASException("1002#频道" + m_strChannelID
                    + "不存在#SearchReport.getCommonInfo#");
        }
        // The result set is obtained from everything gathered above. getQuickSelectInfo and
        // getReportValue read it through m_wasRS.
        m_wasRS = WASTools.getWASResultSet(m_request, m_appCfg, m_wasConfig,
                m_loginCfg, m_searchData, m_strChannelID);
    }

    /**
     * 按type取得要输出的检索信息
     * 
     * @return 经编码及HTML转换后的输出内容
     * @throws WASException
     */
    private String getReportValue() throws WASException
    {
        int recordPerPage = 0;
        String strReport = "";
        // Types are matched ignoring case. An unknown or empty type leaves strReport as the empty
        // string, which still goes through encoding and convOutput.
        if (m_strType.equalsIgnoreCase("presearchword"))
        {
            // 上次输入的查询语句
            strReport = m_searchData.getPreSearchWord();
        }
        else if (m_strType.equalsIgnoreCase("searchword"))
        {
            // 本次输入的查询语句
            strReport = m_searchData.getAllSearchWord();
        }
        else if (m_strType.equalsIgnoreCase("keyword"))
        {
            // 关键字匹配查询语句
            strReport = m_searchData.getKeyWord();
            // When the request has no highlight keyword, the full search statement is used
            // instead.
            if (StringUtil.isEmpty(strReport))
            {
                strReport = m_searchData.getAllSearchWord();
            }
        }
        else if (m_strType.equalsIgnoreCase("databasename"))
        {
            strReport = m_wasRS.getSources();
        }
        else if (m_strType.equalsIgnoreCase("channelname"))
        {
            strReport = WASTools.getChannelNames(m_wasConfig, m_strChannelID);
        }
        else if (m_strType.equalsIgnoreCase("currentpage"))
        {
            // 当前页数
            strReport = String.valueOf(m_searchData.getPage());
        }
        else if (m_strType.equalsIgnoreCase("recordnum"))
        {
            // 符合条件的总记录数
            strReport = String.valueOf(m_wasRS.getRecordCount());
            // 快速检索
            if (m_searchData.isQuickSelect() || m_channelNode.isQuickSelect())
            {
                // For quick-select searches, the count saved by getQuickSelectInfo replaces the
                // result set's own count.
                strReport = String.valueOf(m_searchData.getResultNum());
            }
        }
        else if (m_strType.equalsIgnoreCase("currentrecord"))
        {
            strReport = m_searchData.getStrRecords();
        }
        else if (m_strType.equalsIgnoreCase("hitpointnum"))
        {
            strReport = String.valueOf(m_wasRS.getHitNum());
        }
        else if (m_strType.equalsIgnoreCase("channelnum"))
        {
            strReport = m_strChannelID;
        }
        else if (m_strType.equalsIgnoreCase("searchtime"))
        {
            strReport = String.valueOf(m_wasRS.getSearchTime());
        }
        else if (m_strType.equalsIgnoreCase("username"))
        {
            strReport = m_loginCfg.getWasUser().getUserName();
        }
        else if (m_strType.equalsIgnoreCase("groupname"))
        {
            strReport = m_loginCfg.getWasUser().getUserGroup();
        }
        else if (m_strType.equalsIgnoreCase("recordperpage")
                || m_strType.equalsIgnoreCase("recordprepage"))
        {
            // Same fallback as in getQuickSelectInfo, minus the relation-search case: the
            // request's value wins unless it is negative, and otherwise a bad or negative
            // attribute gives 10.
            recordPerPage = m_searchData.getPerpage();
            // 检索请求未指定每页记录数时使用标签属性
            if (recordPerPage < 0)
            {
                try
                {
                    recordPerPage = Integer.parseInt(m_strPerPage, 10);
                    if (recordPerPage < 0)
                        recordPerPage = 10;
                }
                catch (NumberFormatException enfe)
                {
                    recordPerPage = 10;
                }
            }
            strReport = String.valueOf(recordPerPage);
        }
        else if (m_strType.equalsIgnoreCase("pagenum"))
        {
            // Unlike recordperpage, the page count looks only at the perpage attribute and ignores
            // the request's per-page value. An empty attribute means 10 per page.
            if (m_strPerPage.equalsIgnoreCase(""))
            {
                recordPerPage = 10;
                if (recordPerPage == 0)
                {
                    recordPerPage = (int) m_wasRS.getRecordCount();
                }
            }
            else
            {
                try
                {
                    recordPerPage = Integer.parseInt(m_strPerPage);
                    // An attribute of 0 means one page holds every record, so the per-page size
                    // becomes the record count.
                    if (recordPerPage == 0)
                    {
                        recordPerPage = (int) m_wasRS.getRecordCount();
                    }
                    if (recordPerPage < 0)
                        recordPerPage = 10;
                }
                catch (NumberFormatException enfe)
                {
                    recordPerPage = 10;
                    if (recordPerPage == 0)
                    {
                        recordPerPage = (int) m_wasRS.getRecordCount();
                    }
                }
            }
            // Example: 25 records at 10 per page gives ceil(2.5) = 3. With attribute 0 and no
            // records, 0.0 / 0 is NaN, and the int cast turns it into 0 pages.
            int totalPage = (int) Math.ceil((double) m_wasRS.getRecordCount()
                    / recordPerPage);
            strReport = String.valueOf(totalPage);
        }
        else if (m_strType.equalsIgnoreCase("all"))
        {
            // 生成频道检索结果的汇总报告
            String channelName = WASTools.getChannelSources(m_wasConfig,
                    m_strChannelID);
            // The summary uses the channel's sources as its name. It takes the same quick-select
            // count override as recordnum, and its HTML then still goes through convOutput with
            // every other value.
            String recordNum = String.valueOf(m_wasRS.getRecordCount());
            if (m_searchData.isQuickSelect() || m_channelNode.isQuickSelect())
            {
                recordNum = String.valueOf(m_searchData.getResultNum());
            }
            strReport = "<center><font color=\"#FF0000\">\"" + "<font color=\"#0000FF\">"
                    + channelName
                    + "</font>\"中的相关文件资料共有" + "<font color=\"#0000FF\">"
                    + recordNum
                    + "</font>篇</font></center>";
        }
        else if (m_strType.equalsIgnoreCase("orderby")
                || m_strType.equalsIgnoreCase("sortfield"))
        {
            // The sort order is looked up for the channel id carried in the search data, not for
            // the resolved m_strChannelID.
            strReport = WASTools.getOrderBy(WASTools.getChannel(m_wasConfig,
                    m_searchData.getChannelID()), m_searchData);
        }
        else if (m_strType.equalsIgnoreCase("template"))
        {
            strReport = m_searchData.getTempletFile();
        }
        else if (m_strType.equalsIgnoreCase("token"))
        {
            strReport = m_searchData.getToken();
        }
        else if (m_strType.equalsIgnoreCase("templet"))
        {
            strReport = m_searchData.getTempletFile();
        }
        else if (m_strType.equalsIgnoreCase("classsql"))
        {
            strReport = m_searchData.getClassSQL();
        }
        // 是否需要编码转换
        if (m_strEncoding.equalsIgnoreCase("URL"))
        {
            // The "URL" value is matched ignoring case and selects URL encoding. Any other
            // non-empty value is treated as a target charset name.
            strReport = WASEncoding.urlEncoding(strReport, m_request);
        }
        else if (!m_strEncoding.equals(""))
        {
        	// 以配置在appserver中的编码方式为主,将之从源编码转换为目标编码
        	strReport = WASEncoding.encodingString(strReport,
        			WASEncoding.getAppServerEncoding(m_request), m_strEncoding);
        }
        // HTML特殊字符输出转换
        return WASTools.convOutput(strReport);
    }

    /**
     * 要检索的频道号id
     * 
     * @return 要检索的频道号id
     */
    public String getChannelid()
    {
        return m_strChannelID;
    }

    /**
     * @param strChannelId
     *                   要检索的频道号id
     */
    public void setChannelid(String strChannelId)
    {
        // This attribute value is only an input: getCommonInfo replaces it with the resolved
        // channel id before the report is built.
        m_strChannelID = strChannelId;
    }

    public String getConnect()
    {
        return m_strConnect;
    }

    public void setConnect(String strConnect)
    {
        m_strConnect = strConnect;
    }

    /**
     * 获取输出结果的编码方式
     * 
     * @return 输出结果的编码方式
     */
    public String getEncoding()
    {
        return m_strEncoding;
    }

    /**
     * @param strEncoding
     *                   输出结果的编码方式
     */
    public void setEncoding(String strEncoding)
    {
        m_strEncoding = strEncoding;
    }

    /**
     * 每页所显示的文件路数
     * 
     * @return 每页所显示的文件路数
     */
    public String getPerpage()
    {
        return m_strPerPage;
    }

    /**
     * getPrepage() 每页所显示的文件路数
     * 
     * @return String 每页所显示的文件路数
     */
    public String getPrepage()
    {
        return m_strPerPage;
    }

    /**
     * @param strPerPage
     *                   每页所显示的文件路数
     */
    public void setPerpage(String strPerPage)
    {
        m_strPerPage = strPerPage;
    }

    /**
     * @param strPerPage
     *                   每页所显示的文件路数
     */
    public void setPrepage(String strPerPage)
    {
        // perpage and prepage write the same field, so whichever setter the container calls last
        // decides the value.
        m_strPerPage = strPerPage;
    }

    /**
     * 要获取的检索结果信息类型
     * 
     * @return 要获取的检索结果信息类型
     */
    public String getType()
    {
        return m_strType;
    }

    /**
     * @param strType
     *                   要获取的检索信息类型
     */
    public void setType(String strType)
    {
        m_strType = strType;
    }
}
