/*
 * Builds a search-result JSP page from a JSON layout description sent in the request parameter
 * template, and writes it into the outline template directory. The service method reads the JSON,
 * turns each layout row into an HTML table of TRS:Column tags, then fills the placeholders of a
 * prototype file in a fixed order with markup, scriptlets and script blocks chosen by the JSON
 * options. Two private helpers escape values for markup and for Java string literals, and replace
 * swaps the first occurrence of a placeholder. After the file is written, the page can be bound to
 * a channel in the session, the database and the cached channel node, and the request is then
 * forwarded to a success page or an error page.
 */
package com.calbedor.was.template;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet whose only entry point is service, so GET, POST and every other HTTP method run the same
 * generation steps; it keeps no fields, so each request works on local state plus the shared
 * application attributes.
 */
public class OutlineCustomize extends HttpServlet {

    /**
     * Parses the JSON, builds the fragments, fills the prototype, writes <filename>.jsp,
     * optionally updates the channel binding, then forwards. A WASException goes to the error page
     * chosen by PTools.whenException; any other exception is first wrapped as code 1001 with its
     * message appended. The statement and connection are opened only when a binding is saved, and
     * they are closed in finally.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Declared outside the try so the catch blocks can pass appConfig to PTools.whenException;
        // it is still null there if the lookup below failed.
        AppConfig appConfig = null;
        ConfigData configData = null;
        ServletContext application = getServletContext();
        // Creates a session if none exists, because both the channel-node update and the error
        // handling read from it.
        HttpSession session = request.getSession(true);
        // Held outside the try so finally can close them; they stay null unless a channel id is
        // given and bindchnl is non-empty.
        Connection conn = null;
        PreparedStatement preStmt = null;
        try {
            appConfig = (AppConfig)application.getAttribute("appconfig");
            // While either application attribute is missing, the request fails with code 1002
            // before any JSON is read or any file is written.
            if (appConfig == null) {
                throw new WASException(1002 + "#" + "配置尚未加载完成" + "#OutlineCustomize.Service#");
            }
            
            configData = (ConfigData) application.getAttribute("wasconfig");
            if (configData == null) {
                throw new WASException(1002 + "#" + "配置尚未加载完成" + "#OutlineCustomize.Service#");
            }
            // A non-empty bindchnl asks for the channel binding to be saved in the database and
            // the cached node as well; an absent parameter defaults to empty, which updates only
            // the session node.
            String bindchnl = RequestOperation.getStrParameter(request, "bindchnl", "");
            
            // The whole template definition arrives as one JSON text; the JSONObject constructor
            // throws on text that is not a JSON object, and the generic catch turns that into
            // error 1001.
            String strTemplate = RequestOperation.getParameter(request, "template");
            //模板文件存放路径
            String strTempletPath = appConfig.getTempletFilePath();
            // Generated pages go into the outlinetemplet subdirectory of the configured template
            // path; the write at the end checks that the target file stays inside it.
            String strOutlineTempletPath = strTempletPath + File.separator + "outlinetemplet";
            
            JSONObject jsonTemplet = new JSONObject(strTemplate);
            //获取模板文件参数
            String filename = jsonTemplet.optString("filename");
            String title = jsonTemplet.optString("title");
            String channelid = jsonTemplet.optString("channelid");
            // For each optional setting, isNull is true for a missing key or a JSON null, and the
            // variable then stays null so the later checks skip that feature. A present value is
            // read as a string, so numbers and booleans arrive as their text, for example 5 as
            // "5".
            String titlecolumn=null;
            if(!jsonTemplet.isNull("titlecolumn")){
                titlecolumn = jsonTemplet.optString("titlecolumn");
            }
            String textcolumn=null;
            if(!jsonTemplet.isNull("textcolumn")){
                textcolumn = jsonTemplet.optString("textcolumn");
            }
            String timecolumn=null;
            if(!jsonTemplet.isNull("timecolumn")){
                timecolumn = jsonTemplet.optString("timecolumn");
            }
            String timecolumn2 = null;
            if(!jsonTemplet.isNull("timecolumn2")){
                timecolumn2 = jsonTemplet.optString("timecolumn2");
            }
            String correctionnum=null;
            if(!jsonTemplet.isNull("correctionnum")){
                correctionnum = jsonTemplet.optString("correctionnum");
            }
            String searchtime=null;
            if (!jsonTemplet.isNull("searchtime"))
            {
                searchtime = jsonTemplet.optString("searchtime");
            }
            String resultnum=null;
            if(!jsonTemplet.isNull("resultnum")){
                resultnum = jsonTemplet.optString("resultnum");
            }
            String timelinetype=null;
            if(!jsonTemplet.isNull("timelinetype")){
                timelinetype = jsonTemplet.optString("timelinetype");
            }
            String suggestnum=null;
            if(!jsonTemplet.isNull("suggestnum")){
                suggestnum = jsonTemplet.optString("suggestnum");
            }
            // Collects one HTML table per non-empty layout row; the finished string replaces
            // ${tables} in the prototype.
            StringBuilder tables = new StringBuilder();
            // layouts must be present: optJSONArray returns null for a missing or non-array key,
            // layouts.length() then throws, and the request ends on the generic error page.
            JSONArray layouts = jsonTemplet.optJSONArray("layouts");
            for (int i = 0; i < layouts.length(); i++) {
                // Each row is an array of column objects; an empty row adds nothing, not even an
                // empty table.
                JSONArray columns = layouts.getJSONArray(i);
                if (columns.length() > 0) {
                    // Table markup uses the platform line separator, while the other inserted
                    // fragments use \n.
                    tables.append("<table style=\"line-height:160%;width:100%;\">").append(System.getProperty("line.separator")).append("<tr>");
                    for (int j = 0; j < columns.length(); j++) {
                        tables.append(System.getProperty("line.separator")).append("<td");
                        // Every attribute value copied from the JSON passes through escapeMarkup,
                        // so a quote in it ends neither the attribute nor the tag; for example a
                        // style of a"b is written as a&quot;b.
                        if (!columns.getJSONObject(j).isNull("style")) {
                            tables.append(" style=\"").append(escapeMarkup(columns.getJSONObject(j).getString("style"))).append("\" ");
                        }
                        tables.append(">").append(System.getProperty("line.separator"));

                        // The TRS:Column tag gets one attribute for each key present in the column
                        // object, in a fixed order: name, showpoint, cutsize, multi, allshowlink,
                        // formattypeinforadar, showmore, format. A missing key adds nothing, so a
                        // column object with none of them yields a bare tag.
                        StringBuilder column = new StringBuilder("<TRS:Column ");
                        if (!columns.getJSONObject(j).isNull("name")) {
                            column.append("name=\"").append(escapeMarkup(columns.getJSONObject(j).getString("name"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("showpoint")) {
                            column.append("showpoint=\"").append(escapeMarkup(columns.getJSONObject(j).getString("showpoint"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("cutsize")) {
                            column.append("cutsize=\"").append(escapeMarkup(columns.getJSONObject(j).getString("cutsize"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("multi")) {
                            column.append("multi=\"").append(escapeMarkup(columns.getJSONObject(j).getString("multi"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("allshowlink")) {
                            column.append("allshowlink=\"").append(escapeMarkup(columns.getJSONObject(j).getString("allshowlink"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("formattypeinforadar")) {
                            column.append("formattypeinforadar=\"").append(escapeMarkup(columns.getJSONObject(j).getString("formattypeinforadar"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("showmore")) {
                            column.append("showmore=\"").append(escapeMarkup(columns.getJSONObject(j).getString("showmore"))).append("\" ");
                        }
                        if (!columns.getJSONObject(j).isNull("format")) {
                            column.append("format=\"").append(escapeMarkup(columns.getJSONObject(j).getString("format"))).append("\" ");
                        }
                        // httphead becomes an attribute of this column tag only when link is self;
                        // for link othercolumn it goes on the nested tag of the linked column
                        // instead, and with any other link it is not written.
                        if (!columns.getJSONObject(j).isNull("httphead") && !columns.getJSONObject(j).isNull("link") && columns.getJSONObject(j).getString("link").equals("self")) {
                            column.append("httphead=\"").append(escapeMarkup(columns.getJSONObject(j).getString("httphead"))).append("\" ");
                        }
                        // The tag is closed before any wrapping, so each branch below wraps the
                        // complete element; without a link key, or with a value other than the
                        // three handled ones, the bare tag is used as is.
                        column.append("></TRS:Column>");
                        // Example: link detail with name title gives <##><a href="detail"
                        // class="searchresulttitle" target="_blank"><TRS:Column name="title"
                        // ></TRS:Column></a></##>.
                        if (!columns.getJSONObject(j).isNull("link") && columns.getJSONObject(j).getString("link").equals("detail")) {
                            column = new StringBuilder("<##><a href=\"detail\" class=\"searchresulttitle\" target=\"_blank\">").append(column).append("</a></##>");
                        } else if (!columns.getJSONObject(j).isNull("link") && columns.getJSONObject(j).getString("link").equals("self")) {
                            // For link self the same column tag is written twice, once as the href
                            // value and once as the anchor text.
                            column = new StringBuilder("<a href=\"").append(column).append("\" target=\"_blank\">").append(column).append("</a>");
                        } else if (!columns.getJSONObject(j).isNull("link") && columns.getJSONObject(j).getString("link").equals("othercolumn")) {
                            // For othercolumn, linkcolumn names the column whose value becomes the
                            // href through a nested TRS:Column tag; getString throws when
                            // linkcolumn is missing, so such an entry fails the whole request.
                            String httphead = "";
                            if (!columns.getJSONObject(j).isNull("httphead")) {
                                httphead = new StringBuffer(" httphead=\"").append(escapeMarkup(columns.getJSONObject(j).getString("httphead"))).append("\" ").toString();
                            }
                            column = new StringBuilder("<a href=\"<TRS:Column name=\"").append(escapeMarkup(columns.getJSONObject(j).getString("linkcolumn"))).append("\"").append(httphead).append("></TRS:Column>\" target=\"_blank\">").append(column).append("</a>");
                        }
                        // Each cell closes right after its tag; the row and the table are closed
                        // once every column of the row has been written.
                        tables.append(column).append(System.getProperty("line.separator")).append("</td>");
                    }
                    tables.append("</tr>").append(System.getProperty("line.separator")).append("</table>").append(System.getProperty("line.separator"));
                }
            }
            
            //读取模板文件
            StringBuilder templateFile = new StringBuilder(FileUtils.readFileToString(new File(strTempletPath.substring(0, strTempletPath.length() - 3)+"WEB-INF"+File.separator+"prototype"+File.separator+"outline.prototype"), "utf-8"));
            // The prototype read above comes from the template path minus its last three
            // characters plus WEB-INF/prototype/outline.prototype; for example /srv/was/tpl gives
            // /srv/was/WEB-INF/prototype/outline.prototype. The title goes in first and escaped,
            // so a title containing ${tables} becomes $&#123;tables} and cannot be hit by the next
            // replace.
            if (title != null)
            {
                replace(templateFile, "${title}", escapeMarkup(title));
            }
            // tables is inserted unescaped because its markup is built here and every JSON value
            // inside it was already escaped.
            replace(templateFile, "${tables}", tables.toString());
            
            //搜索范围限制
            StringBuilder searchoptions = new StringBuilder();
            // Scope options need both the title column and the text column; if either is blank,
            // the scriptlet placeholder is emptied and no scope rows are added to searchoptions.
            if(titlecolumn != null && !titlecolumn.trim().equals("") && textcolumn != null && !textcolumn.trim().equals(""))
            {
                // The inserted Java assigns searchScope, hrefadded and columnLimit and reads
                // request and searchData, so the prototype around ${columnlimitscriptlet} must
                // declare them. At request time the search words are limited to the chosen column
                // as column=(words).
                replace(templateFile, "${columnlimitscriptlet}", "//搜索选项: 搜索范围\n" +
                        "        searchScope = RequestOperation.getStrParameter(request, \"searchscope\", \"\");\n" +
                        "        hrefadded += \"&searchscope=\" + WASEncoding.urlEncoding(searchScope, request);\n" +
                        "        if (!StringUtil.isEmpty(searchScope) && !StringUtil.isEmpty(searchData.getAllSearchWord()))\n" +
                        "        {\n" +
                        "            columnLimit = searchScope + \"=(\" + searchData.getAllSearchWord() + \")\";\n" +
                        "        }\n");
                // Three rows let the user clear the scope or pick the title or the text column;
                // the script then gives class searchtoolsactive to the row whose column equals the
                // current searchScope. The column names sit inside JavaScript strings in onclick
                // handlers and comparisons, so escapeMarkup turns their quotes into entities.
                searchoptions.append(
                        "                <tr>\n" +    
                        "                    <td id=\"tdscopenolimit\">\n" +    
                        "                        <a href=\"#\" onclick=\"setSearchScope('');\">所有结果</a>\n" +    
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +    
                        "                    <td id=\"tdscopetitle\" >\n" +    
                        "                        <a href=\"#\" onclick=\"setSearchScope('").append(escapeMarkup(titlecolumn)).append("');\">标题</a>\n" + 
                        "                    </td>\n" + 
                        "                </tr>\n" +    
                        "                <tr>\n" + 
                        "                    <td id=\"tdscopecontent\">\n" +    
                        "                        <a href=\"#\" onclick=\"setSearchScope('").append(escapeMarkup(textcolumn)).append("');\">正文</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +    
                        "                    <td>&nbsp;</td>\n" +    
                        "                </tr>\n" +    
                        "                <script type=\"text/javascript\">\n" +    
                        "                    var searchScope = '<%=WASTools.convOutput(searchScope)%>';\n" +    
                        "                    if(searchScope == '' && document.getElementById(\"tdscopenolimit\")!=null){\n" +    
                        "                        document.getElementById(\"tdscopenolimit\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                    else if(searchScope=='").append(escapeMarkup(titlecolumn)).append("' && document.getElementById(\"tdscopetitle\")!=null){\n" +
                        "                        document.getElementById(\"tdscopetitle\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +
                        "                    else if(searchScope=='").append(escapeMarkup(textcolumn)).append("' && document.getElementById(\"tdscopecontent\")!=null){\n" +
                        "                        document.getElementById(\"tdscopecontent\").className=\"searchtoolsactive\" ;\n" +   
                        "                    }\n" +
                        "                </script>\n"
                        );

            }
            else
            {
                // The placeholder is removed even when the option is off; otherwise the literal
                // ${columnlimitscriptlet} would remain in the written JSP.
                replace(templateFile, "${columnlimitscriptlet}", "");
            }
            
            //时间限制
            if(timecolumn != null && !timecolumn.trim().equals(""))
            {
                // The column name is placed inside a Java string literal of the scriptlet, hence
                // toJavaLiteral rather than escapeMarkup. At request time week gives column =
                // between['<date 7 days back>', '<today>'], month the same from one month back,
                // and date gives column = ('<today>'), all in yyyy.MM.dd; any other timescope
                // leaves timeLimit as the page had it.
                replace(templateFile, "${timelimitscriptlet}", "//搜索选项: 时间范围\n" +
                        "        timeScope =  RequestOperation.getStrParameter(request, \"timescope\", \"\");\n" +
                        "        timeScopeColumn = RequestOperation.getStrParameter(request, \"timescopecolumn\", \"\");\n" +
                        "        hrefadded += \"&timescope=\" + WASEncoding.urlEncoding(timeScope, request);\n" +
                        "        hrefadded += \"&timescopecolumn=\" + WASEncoding.urlEncoding(timeScopeColumn, request);\n" +
                        "        if (!StringUtil.isEmpty(timeScope) && !StringUtil.isEmpty(timeScopeColumn))\n" +
                        "        {\n" +
                        "            SimpleDateFormat fmt = new SimpleDateFormat(\"yyyy.MM.dd\");\n" +
                        "            java.util.Date d = new java.util.Date();\n" +
                        "            Calendar calendar = Calendar.getInstance();\n" +
                        "            calendar.setTime(d);\n" +
                        "            String nowDate = fmt.format(calendar.getTime());\n" +
                        "            if (timeScope.equals(\"week\"))\n" +
                        "            {\n" +
                        "                calendar.add(Calendar.DATE, -7);\n" +
                        "                timeLimit = fmt.format(calendar.getTime());\n" +
                        "\n" +
                        "                timeLimit = \"" + toJavaLiteral(timecolumn) + " = between['\" + timeLimit + \"', '\"+ nowDate +\"']\";\n" +
                        "            }\n" +
                        "            else if (timeScope.equals(\"month\"))\n" +
                        "            {\n" +
                        "                calendar.add(Calendar.MONTH, -1);\n" +
                        "                timeLimit = fmt.format(calendar.getTime());\n" +
                        "                timeLimit = \"" + toJavaLiteral(timecolumn) + " = between['\" + timeLimit + \"', '\"+ nowDate +\"']\";\n" +
                        "            }\n" +
                        "            else if (timeScope.equals(\"date\"))\n" +
                        "            {\n" +
                        "                timeLimit = \"" + toJavaLiteral(timecolumn) + " = ('\" + nowDate + \"')\";\n" +
                        "            }\n" +
                        "        }\n");
                // Four rows, for no limit, one day, one week and one month, call setTimeScope with
                // the scope code and the escaped column; the script highlights the row that
                // matches the current timeScope.
                searchoptions.append(
                        "<tr>\n" +
                        "                    <td id=\"tdtimenolimit\">\n" +    
                        "                        <a href=\"#\" onclick=\"setTimeScope('','").append(escapeMarkup(timecolumn)).append("');\">时间不限</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +                
                        "                    <td id=\"tdtime1day\" >\n" +    
                        "                        <a href=\"#\" onclick=\"setTimeScope('date','").append(escapeMarkup(timecolumn)).append("');\">1天内</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +    
                        "                    <td id=\"tdtime7days\">\n" +    
                        "                        <a href=\"#\" onclick=\"setTimeScope('week','").append(escapeMarkup(timecolumn)).append("');\">1周内</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +    
                        "                    <td id=\"tdtime30days\">\n" +    
                        "                        <a href=\"#\" onclick=\"setTimeScope('month','").append(escapeMarkup(timecolumn)).append("');\">1个月内</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <tr>\n" +    
                        "                    <td>&nbsp;</td>\n" +    
                        "                </tr>\n" +    
                        "                <script type=\"text/javascript\">\n" +    
                        "                    var timeScope = '<%=WASTools.convOutput(timeScope)%>';\n" +    
                        "                    if(timeScope=='' && document.getElementById(\"tdtimenolimit\")!=null){\n" +    
                        "                        document.getElementById(\"tdtimenolimit\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                    else if(timeScope=='date' && document.getElementById(\"tdtime1day\")!=null){\n" +    
                        "                        document.getElementById(\"tdtime1day\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                    else if(timeScope=='week' && document.getElementById(\"tdtime7days\")!=null){\n" +    
                        "                        document.getElementById(\"tdtime7days\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                    else if(timeScope=='month' && document.getElementById(\"tdtime30days\")!=null){\n" +    
                        "                        document.getElementById(\"tdtime30days\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                </script>\n"
                        );
            }
            else
            {
                // With no time column the scriptlet placeholder is emptied, and the time rows are
                // also absent from searchoptions.
                replace(templateFile, "${timelimitscriptlet}", "");
            }
            
            // Sort rows are added only when a second time column is set; sorting by time passes
            // that column prefixed with '-' to setOrderBy, and sorting by relevance passes
            // RELEVANCE.
            if(timecolumn2 != null && !timecolumn2.trim().equals(""))
            {
                searchoptions.append(
                        "                <tr>\n" +    
                        "                    <td id=\"tdsortrelevance\" >\n" +    
                        "                        <a href=\"#\" onclick=\"setOrderBy('RELEVANCE');\">按相关度排序</a>\n" + 
                        "                    </td>\n" +    
                        "                </tr>\n" + 
                        "                <tr>\n" +    
                        "                    <td id=\"tdsorttime\">\n" +    
                        "                        <a href=\"#\" onclick=\"setOrderBy('-").append(escapeMarkup(timecolumn2)).append("');\">按时间排序</a>\n" +                      
                        "                    </td>\n" +    
                        "                </tr>\n" +    
                        "                <script type=\"text/javascript\">\n" +    
                        "                    var orderBy = '<%=WASTools.convOutput(orderBy)%>';\n" +    
                        "                    if(orderBy=='RELEVANCE' && document.getElementById(\"tdsortrelevance\")!=null){\n" +    
                        "                        document.getElementById(\"tdsortrelevance\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                    else if(orderBy=='-").append(escapeMarkup(timecolumn2)).append("' && document.getElementById(\"tdsorttime\")!=null){\n" +    
                        "                        document.getElementById(\"tdsorttime\").className=\"searchtoolsactive\" ;\n" +    
                        "                    }\n" +    
                        "                </script>\n"
                        );
            }
            
            // The collected rows are wrapped in a searchtools cell only when at least one option
            // group was added; with none, ${searchoptions} becomes empty instead of an empty table
            // cell.
            if(searchoptions.length() != 0)
            {
                searchoptions = new StringBuilder(
                        "        <td class=\"searchtools\">\n" +
                        "            <table class=\"searchtoolstable\">\n").append(searchoptions)
                               .append("\n            </table>\n        </td>\n");
            }
            replace(templateFile, "${searchoptions}", searchoptions.toString());
            
            //查询纠错选项
            if(correctionnum != null && !correctionnum.trim().equals(""))
            {
                // A non-blank correctionnum sets both maxnum and the loop count of the suggestion
                // tag; it is escaped because it is copied from the JSON as text.
                replace(templateFile, "${correction}", "<TRS:SuggestBar type=\"py\" maxnum=\"" + escapeMarkup(correctionnum) + "\">您要找的是不是:<TRS:SuggestWord type=\"normal\" loop=\"" + escapeMarkup(correctionnum) + "\">%word%&nbsp;&nbsp;</TRS:SuggestWord></TRS:SuggestBar>");
            }
            else
            {
                replace(templateFile, "${correction}", "");
            }
            
            //匹配的记录数选项
            if(resultnum != null && Boolean.parseBoolean(resultnum.trim())){
                // Boolean.parseBoolean accepts only true, in any letter case, so values such as 1
                // or yes leave the record count out of the page.
                replace(templateFile, "${resultnum}", "找到相关结果约<TRS:SearchReport type=\"recordnum\"></TRS:SearchReport>条");
            } else {
                replace(templateFile, "${resultnum}", "");
            }
            
            //搜索用时选项
            if (searchtime != null && Boolean.parseBoolean(searchtime.trim()))
            {
                // Same rule as the record count: the trimmed value must read true, or the
                // search-time text is left out.
                replace(templateFile, "${searchtime}", "用时<TRS:SearchReport type=\"searchtime\"></TRS:SearchReport>秒");
            }
            else
            {
                replace(templateFile, "${searchtime}", "");
            }

            //时间轴
            if(timelinetype!=null && !timelinetype.trim().equals("")){
                // The inserted Java normalizes the timeline parameter: a value without =, > or <
                // gets = prepended, so abc becomes =abc while >abc stays as it is. The channel's
                // timeline field name is then put in front before the expression is stored in
                // searchData, and an empty parameter sets nothing.
                replace(templateFile, "${timelinescriptlet}", "//时间轴\n" +
                        "        String timeline = RequestOperation.getStrParameter(request, \"timeline\", \"\").trim();        \n" +
                        "        String timeLineExpr = null;\n" +
                        "        if(timeline.indexOf(\"=\") < 0 && timeline.indexOf(\">\") < 0 && timeline.indexOf(\"<\") < 0)\n" +
                        "        {\n" +
                        "            timeLineExpr = \"=\" + timeline;\n" +
                        "        }\n" +
                        "        else\n" +
                        "        {\n" +
                        "            timeLineExpr = timeline;\n" +
                        "        }\n" +
                        "        \n" +
                        "        if(!StringUtil.isEmpty(timeline))\n" +
                        "        {\n" +
                        "            timeLineExpr = WASTools.getChannel(wasConfig, channelID).getMapFieldData().getFieldStringByType(WASConstant.COLUMNSPECIALTYPE_TIMELINE) + timeLineExpr;\n" +
                        "            if (!StringUtil.isEmpty(timeLineExpr))\n" +
                        "                searchData.setTimeLineExpr(timeLineExpr);\n" +
                        "        }");
                // Only columnar and horizontal fill ${timeline}. Both load timeline.jsp by AJAX
                // into div_timeline and differ only in showtype: 11 for columnar and 3 for
                // horizontal.
                if(timelinetype.trim().equals("columnar"))
                {
                    replace(templateFile, "${timeline}" , 
                            "            <script type=\"text/javascript\">\n" +    
                            "                jQuery(document).ready(function() {\n" +    
                            "                    $.ajax({\n" +    
                            "                        type: \"POST\",\n" +    
                            "                        url: \"timeline.jsp\",\n" +    
                            "                        data: \"timeline=<%=timeline%>&showtype=11<%=WASTools.convOutput(strUrl)%>\",\n" +    
                            "                        success: function(data, textStatus)\n" +    
                            "                        {\n" +    
                            "                            $(\"#div_timeline\").html(data);\n" +    
                            "                        },\n" +    
                            "                        error:function (XMLHttpRequest, textStatus, errorThrown)\n" +    
                            "                        {\n" +    
                            "                        }\n" +    
                            "                    });\n" +    
                            "                });\n" +    
                            "                function setTimeLine(date){\n" +    
                            "                    setAdvancedWords();\n" +    
                            "                    document.outlinesearchform.timeline.value = date;\n" +    
                            "                    document.outlinesearchform.submit();\n" +    
                            "                }\n" +    
                            "            </script>\n" +    
                            "            <div id=\"div_timeline\" style=\"width: 600px\">\n" +    
                            "            </div>");
                }
                else if(timelinetype.trim().equals("horizontal")){
                    // In both variants setTimeLine writes the chosen date into the timeline field
                    // of outlinesearchform and submits the form, so the next request carries it as
                    // the timeline parameter that the inserted scriptlet reads.
                    replace(templateFile, "${timeline}", 
                            "            <script type=\"text/javascript\">\n" +    
                            "                jQuery(document).ready(function() {\n" +    
                            "                    $.ajax({\n" +    
                            "                        type: \"POST\",\n" +    
                            "                        url: \"timeline.jsp\",\n" +    
                            "                        data: \"timeline=<%=timeline%>&showtype=3<%=WASTools.convOutput(strUrl)%>\",\n" +    
                            "                        success: function(data, textStatus)\n" +    
                            "                        {\n" +    
                            "                            $(\"#div_timeline\").html(data);\n" +    
                            "                        },\n" +    
                            "                        error:function (XMLHttpRequest, textStatus, errorThrown)\n" +    
                            "                        {\n" +    
                            "                        }\n" +    
                            "                    });\n" +    
                            "                });\n" +    
                            "                function setTimeLine(date){\n" +    
                            "                    setAdvancedWords();\n" +    
                            "                    document.outlinesearchform.timeline.value = date;\n" +    
                            "                    document.outlinesearchform.submit();\n" +    
                            "                }\n" +    
                            "            </script>\n" +    
                            "            <div id=\"div_timeline\" style=\"width: 600px\">\n" +    
                            "            </div>");
                }
            }
            else
            {
                // Without a timeline type, both the scriptlet placeholder and the display
                // placeholder are emptied.
                replace(templateFile, "${timelinescriptlet}", "");
                replace(templateFile, "${timeline}", "");
            }
            
            //相关搜素选项
            if(suggestnum != null && !suggestnum.trim().equals("")){
                // parseInt runs on the untrimmed text, so the value must be a plain integer with
                // no surrounding spaces; anything else throws NumberFormatException into the
                // generic catch. Because the value has parsed, suggestnum can go into maxnum
                // unescaped.
                int iSuggestNum = Integer.parseInt(suggestnum);
                // The words are split over two rows with any extra word on top: 5 gives 3 on the
                // first row (5/2 = 2, plus 1 because 5 is odd) and 5/2 = 2 on the second, while 4
                // gives 2 and 2.
                int halfSuggestNum = (iSuggestNum / 2);
                if ((iSuggestNum % 2) == 1)
                {
                    halfSuggestNum += 1;
                }
                replace(templateFile, "${suggestbar}", "                <TRS:SuggestBar type=\"dy\" maxnum=\"" + suggestnum + "\">\n" +    
                                                                 "                    <table height=\"60px\" cellSpacing=0 cellPadding=0 border=0>\n" +    
                                                                 "                        <tr>\n" +    
                                                                 "                            <th rowspan=\"2\" valign=\"top\" style=\"padding-top:6px; FONT-WEIGHT: bold; FONT-SIZE: 14px; WIDTH: 75px; HEIGHT: 40px;padding-left:8px;\">相关搜索</th>\n" +    
                                                                 "                            <TRS:SuggestWord type=\"normal\" loop=\"" + halfSuggestNum + "\">\n" +   
                                                                 "                                <th style=\"white-space:nowrap;font-weight:normal; height:20px; padding-left: 8px;FONT-SIZE: 14px;\" align=\"left\">\n" +    
                                                                 "                                    %word%\n" +    
                                                                 "                                </th>\n" +    
                                                                 "                                <td width=\"5%\"></td>\n" +    
                                                                 "                            </TRS:SuggestWord>\n" +    
                                                                 "                        </tr>\n" +    
                                                                 "                        <tr>\n" +    
                                                                 "                            <TRS:SuggestWord type=\"normal\" loop=\"" + iSuggestNum / 2 + "\">\n" +   
                                                                 "                                <th style=\"white-space:nowrap;font-weight:normal;height:20px;padding-left: 8px;FONT-SIZE: 14px;\" align=\"left\">\n" +    
                                                                 "                                    %word%\n" +    
                                                                 "                                </th>\n" +    
                                                                 "                                <td width=\"5%\"></td>\n" +    
                                                                 "                            </TRS:SuggestWord>\n" +    
                                                                 "                        </tr>\n" +    
                                                                 "                    </table>\n" +    
                                                                 "                </TRS:SuggestBar>");
            }
            else
            {
                // With no suggestion count, the related-search bar is left out entirely.
                replace(templateFile, "${suggestbar}", "");
            }
            
            //侧栏
            JSONArray sidebar = jsonTemplet.optJSONArray("sidebar");
            StringBuilder sbSidebar = new StringBuilder();
            for(int j=0; j<sidebar.length(); j++)
            {
                // getString throws when an entry has no name key, and that fails the whole
                // request.
                if(sidebar.getJSONObject(j).getString("name") != null && sidebar.getJSONObject(j).getString("name").equals("hotword"))
                {
                    // Hot-word block: hotwordnum is written as an int, so getInt rejects
                    // non-numeric values. The generated code caps perpage at the number of stored
                    // words and splits each word at its last # into the text and the count shown
                    // in brackets; for example news#12 shows as news (12).
                    sbSidebar.append("<%\n" +
                            "        Hashtable mapHotWord = (Hashtable)wasConfig.getHotWord();\n" +
                            "        Vector hotword = (Vector)mapHotWord.get(channelID);\n" +
                            "\n" +
                            "        int perpage = ").append(sidebar.getJSONObject(j).getInt("hotwordnum")).append(";\n" +
                            "    %>\n" +    
                            "    <script type=\"text/javascript\" src=\"js/swfobject.js\"></script>\n" +
                            "    <script>\n" +    
                            "        function changeHotType(showtype)\n" +    
                            "        {\n" +    
                            "            if(showtype == \"pic\")\n" +    
                            "            {\n" +    
                            "                $(\"#hottxt\").hide();\n" +    
                            "                $(\"#hottagcloud\").show();\n" +    
                            "            }\n" +    
                            "            else\n" +    
                            "            {\n" +    
                            "                $(\"#hottxt\").show();\n" +    
                            "                $(\"#hottagcloud\").hide();\n" +    
                            "            }\n" +    
                            "        }\n" +    
                            "        jQuery(document).ready(function() {\n" +    
                            "            var flashvars =\n" +    
                            "            {\n" +    
                            "                data : \"tagscloud/tagsdata.jsp?params=<%=WASTools.convOutput(searchData.getChannelID())%>,<%=WASTools.convOutput(String.valueOf(perpage))%>\",\n" +    
                            "                auto : \"true\",\n" +    
                            "                fcolor : \"1C1C1C\",\n" +    
                            "                bcolor : \"962096\",\n" +    
                            "                tsize : \"30\",\n" +    
                            "                dcolor : \"0x000000\",\n" +    
                            "                ocolor : \"0x332F7F\"\n" +    
                            "            };\n" +    
                            "            var params =\n" +    
                            "            {\n" +    
                            "                allowFullScreen : \"false\",\n" +    
                            "                bgcolor : \"FFFFFF\",\n" +    
                            "                menu: \"false\",\n" +    
                            "                scale: \"noScale\",\n" +    
                            "                wmode:\"opaque\"\n" +    
                            "            };\n" +    
                            "            swfobject.embedSWF(\"tagscloud/TagCloud.swf?id=\" + Math.random(), \"hottagcloud\", \"195px\", \"195px\", \"10.0.0\", \"tagscloud/expressInstall.swf\", flashvars, params);\n" +    
                            "            $(\"#rad_hotpic\").attr(\"checked\", \"checked\");\n" +   
                            "        });\n" +
                            "    </script>\n" +    
                            "    <div class=\"sidebar\">\n" +    
                            "        <table class=\"sidebartable\">\n" +    
                            "            <tr>\n" +    
                            "                <th><span>热搜词</span><span style=\"margin-left: 100px; font-size: 10pt\"><a href=\"hotword_more.jsp?channelid=<%=WASTools.convOutput(channelID) %>\" target=\"_blank\">更多&gt;&gt;</a></span></th>\n" +    
                            "            </tr>\n" +    
                            "            <tr>\n" +    
                            "                <td>\n" +    
                            "                    <div>\n" +    
                            "                        <input type=\"radio\" name=\"hot_type\" value=\"pic\" id=\"rad_hotpic\" checked onclick=\"changeHotType(this.value)\"><label for=\"rad_hotpic\">图形</label>\n" +    
                            "                        <input type=\"radio\" name=\"hot_type\" value=\"text\" id=\"rad_hottext\" onclick=\"changeHotType(this.value)\"><label for=\"rad_hottext\">文字</label>\n" +    
                            "                    </div>\n" +    
                            "                    <div id=\"hottxt\" style=\"display:none\">\n" +    
                            "                        <table width=\"100%\">\n" +    
                            "                            <%\n" +    
                            "                                if(hotword != null)\n" +    
                            "                                {\n" +    
                            "                                    String word;\n" +    
                            "                                    int s;\n" +    
                            "                                    if (perpage>hotword.size()){\n" +    
                            "                                        perpage =  hotword.size();\n" +    
                            "                                    }\n" +    
                            "                                    for(int i=0; i<perpage; i++)\n" +    
                            "                                    {\n" +    
                            "                                        word = (String)hotword.get(i);\n" +    
                            "                                        s = word.lastIndexOf(\"#\");\n" +    
                            "                            %>\n" +    
                            "                            <tr>\n" +    
                            "                                <td><%=WASTools.convOutput(String.valueOf(i+1)) %>. <a style=\"color:#1e50a2;\" href=\"search?channelid=<%=WASTools.convOutput(channelID)%>&searchword=<%=WASTools.convOutput(java.net.URLEncoder.encode(word.substring(0, s), \"UTF-8\")) %>\"><%=WASTools.convOutput(word.substring(0, s)) %></a> (<%=WASTools.convOutput(word.substring(s+1, word.length()))%>)</td>\n" +   
                            "                            </tr>\n" +    
                            "                            <%\n" +    
                            "                                    }\n" +    
                            "                                }\n" +    
                            "                            %>\n" +    
                            "                        </table>\n" +    
                            "                    </div>\n" +    
                            "                    <div id=\"hottagcloud\" style=\"width:100%; text-align:center\">\n" +    
                            "                    </div>\n" +    
                            "                </td>\n" +    
                            "            </tr>\n" +    
                            "        </table>\n" +    
                            "    </div>\n");
                }
                else if(sidebar.getJSONObject(j).getString("name") != null && sidebar.getJSONObject(j).getString("name").equals("classresult"))
                {
                    // Class-statistics block: classnum goes into a Java string literal of the
                    // scriptlet through toJavaLiteral, and into a JavaScript string through
                    // escapeMarkup. The text list is loaded by AJAX when the page loads, while the
                    // pie image is requested only when the picture radio is chosen and the image
                    // src is still empty.
                    sbSidebar.append("    <%\n" +
                            "        ChannelNode channelNode = WASTools.getChannel(wasConfig, channelID);\n" +   
                            "        String classcol = channelNode.getStatFieldString();\n" +
                            "        String imgdata = \"datatype=json&link=true&showother=true&showtype=pic&shape=pie&classnum=").append(toJavaLiteral(sidebar.getJSONObject(j).getString("classnum"))).append("&classcol=\"+ java.net.URLEncoder.encode(classcol, \"utf-8\") + WASTools.getURL(request, searchData, loginConfig, channelID);\n" +    
                            "        String templet = \"\";\n" +    
                            "        if (!StringUtil.isEmpty(searchData.getTempletFile()))\n" +    
                            "            templet = \"&templet=\"+searchData.getTempletFile();\n" +    
                            "\n" +    
                            "        imgdata += templet + hrefadded;\n" +    
                            "        imgdata = WASTools.convOutput(imgdata);\n" +    
                            "    %>\n" +    
                            "    <script type=\"text/javascript\">\n" +    
                            "        jQuery(document).ready(function() {\n" +    
                            "            $.ajax({\n" +    
                            "                type: \"POST\",\n" +    
                            "                url: \"classresult\",\n" +    
                            "                data: \"datatype=json&link=true&showother=true&showtype=txt&classnum=").append(escapeMarkup(sidebar.getJSONObject(j).getString("classnum"))).append("&classcol=<%=WASTools.convOutput( java.net.URLEncoder.encode(classcol, \"utf-8\")) %>\" + \"<%=WASTools.convOutput( WASTools.getURL(request, searchData, loginConfig, channelID)) + templet + hrefadded %>\",\n" +
                            "                success: function(data, textStatus)\n" +    
                            "                {\n" +    
                            "                    $(\"#loading\").remove();\n" +    
                            "                    $(\"#showcr\").show();\n" +    
                            "                    for (var i = 0; i < data.length; i++)\n" +    
                            "                    {\n" +    
                            "                        $(\"#classresult\").append(\"<tr><td align='left'><a href='\" + data[i].link + \"'>\" + data[i].word + \" (\"+data[i].num+\")</a></td></tr>\");\n" +    
                            "                    }\n" +    
                            "                },\n" +    
                            "                error:function (XMLHttpRequest, textStatus, errorThrown)\n" +    
                            "                {\n" +    
                            "                },\n" +    
                            "                dataType: \"json\"\n" +    
                            "\n" +    
                            "            });\n" +    
                            "\n" +    
                            "            $(\"#rad_text\").attr(\"checked\", \"checked\");\n" +    
                            "        });\n" +    
                            "        function changeType(showtype)\n" +    
                            "        {\n" +    
                            "            if(showtype == \"pic\")\n" +    
                            "            {\n" +    
                            "                if ($(\"#div_pic img\").attr(\"src\") != \"\")\n" +    
                            "                {\n" +    
                            "                    $(\"#div_text\").hide();\n" +    
                            "                    $(\"#div_pic\").show();\n" +    
                            "                    return;\n" +    
                            "                }\n" +    
                            "\n" +    
                            "                $.ajax({\n" +    
                            "                    type: \"POST\",\n" +    
                            "                    url: \"classresult\",\n" +    
                            "                    data: \"<%= imgdata %>&height=220&width=220\",\n" +    
                            "                    success: function(data, textStatus)\n" +    
                            "                    {\n" +    
                            "                        $(\"#div_text\").hide();\n" +    
                            "                        $(\"#div_pic\").show();\n" +    
                            "                        $(\"#div_pic img\").attr(\"src\", data.img);\n" +    
                            "                        $(\"#div_pic img\").attr(\"usemap\", \"#\" + data.img);\n" +    
                            "                        $(\"#div_pic img\").parent().remove(\"#\" + data.img);\n" +    
                            "                        $(\"#div_pic img\").parent().append(data.imgmap);\n" +    
                            "                    },\n" +    
                            "                    error:function (XMLHttpRequest, textStatus, errorThrown)\n" +    
                            "                    {\n" +    
                            "                    },\n" +    
                            "                    dataType: \"json\"\n" +    
                            "                });\n" +    
                            "            }\n" +    
                            "            else\n" +    
                            "            {\n" +    
                            "                $(\"#div_text\").show();\n" +    
                            "                $(\"#div_pic\").hide();\n" +    
                            "            }\n" +    
                            "        }\n" +    
                            "    </script>\n" +    
                            "    <div class=\"sidebar\">\n" +    
                            "        <table class=\"sidebartable\">\n" +    
                            "            <th>分类统计</th>\n" +    
                            "            <tr id=\"loading\">\n" +    
                            "                <td align=\"center\"><img src=\"images/loading.gif\" /></td>\n" +    
                            "            </tr>\n" +    
                            "            <%if(classcol.length() > 0){ %>\n" +    
                            "            <tr id=\"showcr\" style=\"display:none\">\n" +    
                            "                <td align=\"left\" style=\"border: none\">\n" +    
                            "                    <div><nobr>\n" +    
                            "                        <input type=\"radio\" name=\"rad_type\" value=\"text\" id=\"rad_text\" checked onclick=\"changeType(this.value)\"><label for=\"rad_text\">文字</label>\n" +    
                            "                        <input type=\"radio\" name=\"rad_type\" value=\"pic\" id=\"rad_pic\" onclick=\"changeType(this.value)\"><label for=\"rad_pic\">图形</label>\n" +    
                            "                    </nobr>\n" +    
                            "                    </div>\n" +    
                            "                </td>\n" +    
                            "            </tr>\n" +    
                            "            <tr id=\"div_text\">\n" +    
                            "                <td align=\"left\">\n" +    
                            "                    <div>\n" +    
                            "                        <table id=\"classresult\" style=\"width:100%\">\n" +    
                            "                        </table>\n" +    
                            "                    </div>\n" +    
                            "                </td>\n" +    
                            "            </tr>\n" +    
                            "            <tr id=\"div_pic\" style=\"display:none;\">\n" +    
                            "                <td style=\"padding-left: 0px\">\n" +    
                            "                    <div style=\"width:100%; text-align: center\">\n" +    
                            "                        <img src=\"\" alt=\"分类统计\" width=\"220\" height=\"220\"/>\n" +    
                            "                    </div>\n" +    
                            "                </td>\n" +    
                            "            </tr>\n" +    
                            "            <%} %>\n" +    
                            "        </table>\n" +    
                            "    </div>\n");
                }
            }

            // Blocks appear in the order of the sidebar array; an empty array clears ${sidebar}.
            replace(templateFile, "${sidebar}", sbSidebar.toString());
            
            //输出文件
            File file = new File(strOutlineTempletPath + File.separator + filename + ".jsp");
            // Canonical paths resolve .. and links, so a filename such as ../x that would land
            // outside outlinetemplet fails with code 1001 before anything is written, while a name
            // such as a gives <dir>/outlinetemplet/a.jsp and passes. The separator is appended so
            // that a sibling directory such as outlinetemplet2 does not match the prefix.
            String outlineDirPath = new File(strOutlineTempletPath).getCanonicalPath();
            if (!file.getCanonicalPath().startsWith(outlineDirPath + File.separator)) {
                throw new WASException(1001 + "#" + "模板文件名不合法" + "#OutlineCustomize.service#");
            }
            // Overwrites any existing page of the same name; FileUtils also creates any missing
            // parent directories.
            FileUtils.writeStringToFile(file, templateFile.toString(), "utf-8");
            
            // Channel binding runs only when the JSON names a channel. channelid must parse as an
            // int; otherwise the generic catch reports the error after the file has already been
            // written.
            if(!StringUtil.isEmpty(channelid))
            {
                ChannelNode channelNode = (ChannelNode)(configData.getMapChannel().getNode(Integer.parseInt(channelid)));
                // The outline template is always the new file; the detail template is the
                // channel's own unless the channel uses a combo.
                String combo = channelNode.getTempletCombo();
                String outlinetemplet = filename + ".jsp";
                String detailtemplet = channelNode.getDetailTemplate();
                // When a combo is set, the combo's detail template becomes the channel's own,
                // provided the combo is found in the map, and the combo is cleared; after this
                // block a combo that was non-empty has become empty.
                if (!StringUtil.isEmpty(combo) ) {
                    Hashtable map = configData.getMapTempletCombo();
                    TemplateCombo templateCombo = (TemplateCombo) map.get(combo);
                    if (templateCombo != null) {
                        detailtemplet = templateCombo.getDetailTemplate();
                    }
                    combo = "";
                }
                //更新session
                ChannelNode tmp = (ChannelNode)session.getAttribute("channelNode");
                // The node kept in the session, if there is one, gets the new templates even when
                // bindchnl is empty, so the change shows in this session without touching the
                // database.
                if (tmp != null) {
                    tmp.setOutlineTemplate(outlinetemplet);
                    tmp.setDetailTemplate(detailtemplet);
                    tmp.setTempletCombo(combo);
                }
                // The database row and the cached node change only when bindchnl is set; the
                // connection and statement opened here are closed in finally.
                if(!StringUtil.isEmpty(bindchnl)) {
                    conn = configData.getConnPool().getConnection();

                    String strSQL = "UPDATE trswas_channel SET outlinetemplet=?, detailtemplet=?, templetcombo=? WHERE channelid=?;";
                    preStmt = conn.prepareStatement(strSQL);
                    preStmt.setString(1, outlinetemplet);
                    preStmt.setString(2, detailtemplet);
                    preStmt.setString(3, combo);
                    preStmt.setInt(4, Integer.parseInt(channelid));
                    int ret = preStmt.executeUpdate();
                    // Zero updated rows means no channel row has this id, and the request fails
                    // with 1001. By then the file is written and the session node already changed,
                    // but the cached node below keeps its old templates, because it is updated
                    // only after the row count shows a match.
                    if (ret < 1) {
                        throw new WASException(1001 + "#" + "保存频道节点时出错" + "#OutlineCustomize.service#");
                    }
                    //修改缓存
                    channelNode.setOutlineTemplate(outlinetemplet);
                    channelNode.setDetailTemplate(detailtemplet);
                    channelNode.setTempletCombo(combo);
                }
            }
            
            // Forwarding keeps the original request; the success page receives filename and
            // type=outline as query parameters.
            RequestDispatcher rd = application.getRequestDispatcher("/admin/template/customize/success.jsp?filename=" + filename + "&type=outline");
            rd.forward(request, response);
        } catch (WASException wase) {
            // Known errors keep their own code and message; the servlet name is attached before
            // PTools.whenException picks the error page to forward to.
            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(session, request, appConfig, wase);
            Log4JTool.error(wase);
            request.getRequestDispatcher(errorFile).forward(request, response);
        } catch (Exception e) {
            // Any other failure, such as a JSON error, a number that won't parse, an IO error or a
            // placeholder missing from the prototype, is wrapped with code 1001 and the original
            // message appended after the location part.
            WASException wase = new WASException(1001 + "#" + "生成模板出现异常" + "#OutlineCustomize.Service#" + e.getMessage(), e);
            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(session, request, appConfig, wase);
            Log4JTool.error(e);
            request.getRequestDispatcher(errorFile).forward(request, response);
        } finally {
            // Closes the statement before its connection; errors while closing are swallowed and
            // do not reach the caller.
            try {
                if (preStmt != null) {
                    preStmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // Escapes a value for use inside a Java string literal of a JSP scriptlet
    private static String toJavaLiteral(String s) {
        // Backslashes are doubled first, so the backslashes added afterwards for quotes and line
        // breaks are not doubled again; for example a"b yields a\"b. %> becomes %\>, the JSP way
        // of writing %> inside a scripting element, so the value cannot end the scriptlet early.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("%>", "%\\>");
    }

    // Escapes a value for the markup of the generated JSP page, so it stays text or an attribute value
    private static String escapeMarkup(String s) {
        // & is replaced first, so the entities produced by the later steps are not escaped a
        // second time; for example a<"b becomes a&lt;&quot;b. Backslash and { become numeric
        // references, which stops a value from forming ${...} text that JSP would evaluate or that
        // a later replace could match as a placeholder.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;").replace("\\", "&#92;").replace("{", "&#123;");
    }

    // Replaces the first occurrence of the placeholder
    public static void replace(StringBuilder builder, String from, String to) {
        // indexOf returns -1 when the placeholder is absent, and builder.replace then throws
        // StringIndexOutOfBoundsException, so every placeholder that service fills must appear in
        // the prototype. Only the first occurrence is changed; any second copy stays in the text.
        int index = builder.indexOf(from);
        builder.replace(index, index + from.length(), to);
    }

}
