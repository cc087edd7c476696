/*
 * Serves one category breakdown of a search. It loads the application config, the search config
 * and the session login config, and obtains the search result set. It asks that result set to
 * group hits by a column, then turns the top groups into labelled counts with drill-down search
 * links. The result is drawn as a picture, as a flash chart, or written as HTML or JSON text. The
 * shared SearchData object is changed on each row to carry that row's category filter, so the link
 * for a row must be built right after its filter is set.
 */
package com.calbedor.was.servlet;

import com.calbedor.client.ClassInfo;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.client.TRSUtils;
import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.admin.LogManager;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.filter.SimplifiedFilter;
import com.calbedor.was.log.LogItem;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;
import com.calbedor.was.util.TRSOperation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ClassResult extends HttpServlet {

    private static final long serialVersionUID = -5336982051668020429L;

    /**
     * Any exception is logged and not rethrown, so on failure nothing is written to the response.
     * The finally block frees the request's result set whether or not the work succeeded.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        ServletContext application = null;
        HttpSession session = null;
        AppConfig appConfig = null;
        ConfigData configData = null;
        LoginConfig loginConfig = null;
        SearchData searchData = null;
        WASResultSet wasResultSet = null;
        try {
            application = getServletContext();
            if (application == null) {
                throw new WASException(
                        "1002#无法获得application对象#ClassResult.service#");
            }
            session = request.getSession();
            if (session == null) {
                throw new WASException(
                        "1002#无法获得session对象#ClassResult.service#");
            }
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if (appConfig == null) {
                throw new WASException(
                        "1002#配置尚未加载完成#ClassResult.service#");
            }
            configData = (ConfigData) application.getAttribute("wasconfig");
            if (configData == null) {
                throw new WASException(
                        "1002#配置尚未加载完成#ClassResult.service#");
            }
            // The login config comes from the session, so results and links follow the current
            // user's settings.
            loginConfig = WASTools.loadLoginConfig(session, configData);

            searchData = WASTools.getSearchDataFromRequest(request);
            wasResultSet = WASTools.getWASResultSet(request, appConfig,
                    configData, loginConfig, searchData, "");
            /*
             * classcol 分类列名 classnum 分类数目 mixenable 是否按值排序，缺省false value
             * 分类最大记录数（据此可以剔除无使用意义的字段，如reptimen) classopt 分类显示选项（数字） showtype
             * html/pic/flash 显示方式，缺省为pic方式
             */
            String hrefadded = "";
            // Collects the parameter names that must not be copied onto the drill-down links: the
            // classification options themselves, plus every name that the built search URL already
            // carries.
            Vector excludeParam = new Vector(); // 这些参数不在定义it链接的时候显示
            excludeParam.add("classcol");
            excludeParam.add("classnum");
            excludeParam.add("value");
            excludeParam.add("mixenable");
            excludeParam.add("classopt");
            excludeParam.add("showtype");
            excludeParam.add("prunestore");
            excludeParam.add("sortmethod");
            excludeParam.add("showother");

            // 检查url中的参数，同样也不在定义it链接的时候显示
            String url = WASTools.getURL(request, searchData, loginConfig, "");
            // Each &-separated piece with an '=' adds its name part to the exclusion list; a piece
            // without '=' is skipped.
            String[] paramItems = url.split("&");
            for (int i = 0; i < paramItems.length; i++) {
                int pos = paramItems[i].indexOf("=");
                if (pos != -1) {
                    excludeParam.add(paramItems[i].substring(0, pos));
                }
            }

            // For example, a request with classcol=author and a parameter page=2 that is not in
            // the URL gives hrefadded "&page=2"; classcol is dropped because it is excluded.
            for (Enumeration enumName = request.getParameterNames(); enumName.hasMoreElements();) {
                String paraName = (String) enumName.nextElement();
                if (excludeParam.contains(paraName))
                    continue;
                hrefadded += "&" + paraName + "="
                        + WASEncoding.urlEncoding(RequestOperation.getStrParameter(request, paraName, ""), request);
            }

            String classcol = RequestOperation.getParameter(request, "classcol");
            // Defaults: 5 rows, no prunestore, value ordering off, picture output; a missing
            // value, sortmethod or showother is passed through as given.
            int iMax = RequestOperation.getIntParameter(request, "classnum", 5);
            String strValue = RequestOperation.getParameter(request, "value");
            boolean mix = RequestOperation.getBoolParameter(request, "mixenable", false);
            int opt = TRSOperation.getClassOpt(RequestOperation.getParameter(request, "classopt"));
            String type = RequestOperation.getStrParameter(request, "showtype", "pic");
            int pruneStore = RequestOperation.getIntParameter(request, "prunestore", 0);
            String sortMethod = RequestOperation.getStrParameter(request, "sortmethod", "");
            String showOther = RequestOperation.getStrParameter(request, "showother", "");
            TRSResultSet rs = wasResultSet.getTrsRS();
            // Groups the result set by classcol and returns the number of groups, which bounds
            // every later getClassInfo index.
            int iClassNum = rs.classResult(classcol, strValue, pruneStore, sortMethod, mix, opt);
            // Any showtype other than pic or flash, including an unknown value, falls through to
            // the text output.
            if ("pic".equals(type) || "flash".equals(type)) {
                LogItem[] items = getDrawData(iMax, iClassNum, classcol, rs, searchData, showOther, loginConfig,
                        request, hrefadded);

                if ("pic".equals(type))
                    LogManager.drawStat(request, response, items);
                else
                    LogManager.DrawFlash(items, request, response);
            } else {
                showText(iMax, iClassNum, classcol, rs, searchData, showOther, loginConfig, request, response,
                        hrefadded);
            }
        } catch (Exception ex) {
            Log4JTool.error(ex);
        } finally {
            try {
                WASTools.freeWASResultSet(request);
            } catch (Exception te) {
            }
        }
    }

    /**
     * Builds one LogItem per category for the chart renderers: its label, its valid hit count and
     * a search link filtered to that category.
     */
    private static LogItem[] getDrawData(int iMax, int iClassNum, String classcol, TRSResultSet rs,
            SearchData searchData, String strOther, LoginConfig loginConfig, HttpServletRequest request,
            String hrefadded) throws TRSException, WASException {
        LogItem[] items = null;
        // 超出classnum的分类合并为“其它”一项
        int otherNum = 0;
        String otherString = "";
        // Only the exact string "true" turns on the merged "其它" row; any other value, including
        // the empty default, gives the plain top-iMax list.
        if (strOther.equals("true")) {
            // Example: iMax 5 and iClassNum 8 give 6 items, the sixth covering groups 5 to 7. With
            // iClassNum 3 the result is 3 items and no merged row.
            int num = iMax < iClassNum ? (iMax + 1) : iClassNum;
            items = new LogItem[num];

            // Adds up the hit counts of every group past the first iMax; this loop does nothing
            // when there are no more than iMax groups.
            for (int i = iMax; i < iClassNum; i++) {
                ClassInfo clsIfo = rs.getClassInfo(i);
                otherNum += clsIfo.iValidNum;
            }

            for (int i = 0; i < num; i++) {
                // Only reached when groups overflow iMax, because num is then iMax+1. Its filter
                // excludes the values gathered from the rows before it; with iMax 0 that list is
                // empty.
                if (i == iMax) {
                    String org = searchData.getAllSearchWord();
                    if (StringUtil.isEmpty(searchData.getKeyWord()))
                        searchData.setKeyWord(org);
                    // The keyword copy above is done before the filter is set, so each link keeps
                    // the original search words together with the category condition.
                    searchData.setClassSQL(classcol + "!=('" + otherString + "')");
                    String url = WASTools.getURL(request, searchData, loginConfig, "");
                    url += hrefadded;

                    items[i] = new LogItem();
                    items[i].setSearchWord("其它");
                    items[i].setSearchSeq(otherNum);
                    // The first character of the built URL is dropped before the search? prefix
                    // and the extra parameters are attached.
                    items[i].setRemoteAddress("search?" + url.substring(1));
                    break;
                }

                ClassInfo clsIfo = rs.getClassInfo(i);
                String org = searchData.getAllSearchWord();
                if (StringUtil.isEmpty(searchData.getKeyWord()))
                    searchData.setKeyWord(org);
                searchData.setClassSQL(classcol + "=('" + clsIfo.strValue + "')");

                // Joins the shown values with commas so that the merged row's filter can leave
                // them out.
                if (otherString.length() > 0)
                    otherString += ",";
                otherString += clsIfo.strValue;

                String url = WASTools.getURL(request, searchData, loginConfig, "");
                url += hrefadded;

                items[i] = new LogItem();
                items[i].setSearchWord(clsIfo.strValue);
                items[i].setSearchSeq(clsIfo.iValidNum);
                items[i].setRemoteAddress("search?" + url.substring(1));
            }
        } else {
            // Without the merged row the list is cut to whichever is smaller of iMax and the group
            // count, so zero groups give an empty array.
            items = new LogItem[Math.min(iMax, iClassNum)];
            for (int i = 0; i < items.length; i++) {
                ClassInfo clsIfo = rs.getClassInfo(i);
                String org = searchData.getAllSearchWord();
                if (StringUtil.isEmpty(searchData.getKeyWord()))
                    searchData.setKeyWord(org);

                searchData.setClassSQL(classcol + "=('" + clsIfo.strValue + "')");

                String url = WASTools.getURL(request, searchData, loginConfig, "");
                url += hrefadded;

                items[i] = new LogItem();
                items[i].setSearchWord(clsIfo.strValue);
                items[i].setSearchSeq(clsIfo.iValidNum);
                items[i].setRemoteAddress("search?" + url.substring(1));
            }
        }

        // When the SimplifiedFilter flag is set, only the labels are converted through TRSUtils;
        // counts and links are left as built.
        if (SimplifiedFilter.bEnable) {
            for (int i = 0; i < items.length; i++) {
                items[i].setSearchWord(TRSUtils.simplifiedToTraditional(items[i].getSearchWord()));
            }
            return items;
        }

        return items;
    }

    /**
     * Writes the same rows as getDrawData as UTF-8 text/plain. When datatype is json the output is
     * a JSON array; otherwise it is '#'-separated HTML anchors.
     */
    public static void showText(int iMax, int iClassNum, String classcol, TRSResultSet rs, SearchData searchData,
            String strOther, LoginConfig loginConfig, HttpServletRequest request, HttpServletResponse response,
            String hrefadded) throws TRSException, WASException, java.io.IOException {
        StringBuffer ret = new StringBuffer();

        int otherNum = 0;
        String otherString = "";
        // Read once here and passed to every row, so all rows share one format.
        String dataType = RequestOperation.getParameter(request, "datatype");
        if (strOther.equals("true")) {
            // Same row count as in getDrawData; the i == 0 flag passed below tells the writer
            // which row comes first and so needs no separator.
            int num = iMax < iClassNum ? (iMax + 1) : iClassNum;

            for (int i = iMax; i < iClassNum; i++) {
                ClassInfo clsIfo = rs.getClassInfo(i);
                otherNum += clsIfo.iValidNum;
            }

            for (int i = 0; i < num; i++) {
                if (i == iMax) {
                    String org = searchData.getAllSearchWord();
                    if (StringUtil.isEmpty(searchData.getKeyWord()))
                        searchData.setKeyWord(org);
                    searchData.setClassSQL(classcol + "!=('" + otherString + "')");
                    String url = WASTools.getURL(request, searchData, loginConfig, "");
                    url += hrefadded;

                    // If iMax is 0, this merged row is row 0 and so opens the JSON array itself.
                    addDataItem("其它", otherNum, "search?" + url.substring(1), ret, i == 0, dataType);
                    break;
                }

                ClassInfo clsIfo = rs.getClassInfo(i);
                String org = searchData.getAllSearchWord();
                if (StringUtil.isEmpty(searchData.getKeyWord()))
                    searchData.setKeyWord(org);
                searchData.setClassSQL(classcol + "=('" + clsIfo.strValue + "')");

                if (otherString.length() > 0)
                    otherString += ",";
                otherString += clsIfo.strValue;

                String url = WASTools.getURL(request, searchData, loginConfig, "");
                url += hrefadded;

                addDataItem(clsIfo.strValue, clsIfo.iValidNum, "search?" + url.substring(1), ret, i == 0, dataType);
            }
        } else {
            // Checks the bound on each pass; searchData is changed in the loop, but iMax and
            // iClassNum are not.
            for (int i = 0; i < Math.min(iMax, iClassNum); i++) {
                ClassInfo clsIfo = rs.getClassInfo(i);
                String org = searchData.getAllSearchWord();
                if (StringUtil.isEmpty(searchData.getKeyWord()))
                    searchData.setKeyWord(org);

                searchData.setClassSQL(classcol + "=('" + clsIfo.strValue + "')");

                String url = WASTools.getURL(request, searchData, loginConfig, "");
                url += hrefadded;

                addDataItem(clsIfo.strValue, clsIfo.iValidNum, "search?" + url.substring(1), ret, i == 0, dataType);
            }
        }

        // Closes the JSON array; with no rows nothing was written, so "[" is added first and the
        // body is "[]".
        if ("json".equalsIgnoreCase(dataType)) {
            if (ret.length() == 0)
                ret.append("[");
            ret.append("]");
        }
        // Encoding is set before getWriter so the writer uses UTF-8.
        response.setCharacterEncoding("utf-8");
        response.setContentType("text/plain");

        PrintWriter out = response.getWriter();
        out.print(ret.toString());
    }

    /**
     * Any datatype other than json, including a missing one, selects HTML.
     */
    private static void addDataItem(String word, int validNum, String link, StringBuffer ret, boolean bFirst,
            String dataType) {
        if ("json".equalsIgnoreCase(dataType)) {
            addJsonItem(word, validNum, link, ret, bFirst);
        } else {
            addHtmlItem(word, validNum, link, ret, bFirst);
        }
    }

    /**
     * Output looks like <a href='search?...'>word(12)</a>, with '#' before every row after the
     * first. Word and link are appended without escaping.
     */
    private static void addHtmlItem(String word, int validNum, String link, StringBuffer ret, boolean bFirst) {
        if (!bFirst) {
            ret.append("#");
        }
        ret.append("<a href='").append(link).append("'>");
        ret.append(word).append("(").append(validNum).append(")</a>");
    }

    /**
     * Opens the array on the first row and adds a comma before each later one; the caller appends
     * the closing bracket. num is written as a quoted string, not a JSON number.
     */
    private static void addJsonItem(String word, int validNum, String link, StringBuffer ret, boolean bFirst) {
        if (bFirst) {
            ret.append("[");
        } else {
            ret.append(",");
        }
        ret.append("{\"word\": \"");
        ret.append(escapeJson(word));
        ret.append("\",\"num\": \"");
        ret.append(validNum);
        ret.append("\",\"link\": \"");
        ret.append(escapeJson(link));
        ret.append("\"}");
    }

    /**
     * Returns null for null input, which the caller then appends as the text "null".
     */
    private static String escapeJson(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Quote and backslash get a backslash in front of them; other printable characters,
            // including non-ASCII ones, are copied unchanged.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append("\\u00");
                if (c < 0x10)
                    sb.append('0');
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
