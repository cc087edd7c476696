/*
 * Servlet that answers a lazy-loading tree widget with a JSON array of channel nodes from the
 * user's channel tree. When the root parameter is "source", it first runs a search and stores each
 * result section's record count in the session under "trswas_dbrsnummap". It then returns the tree
 * under rootid, with nodes opened down to level layers. Any other root value is taken as a node
 * id, and only that node's children are returned. Each node's text is an HTML link showing the
 * channel name and the summed record count of its sources; nodes whose text contains "(0)" are
 * left out, and errors are only logged.
 */
package com.calbedor.was.servlet;

import com.calbedor.client.SectionInfo;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.admin.ChannelManager;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ChannelTree extends HttpServlet
{

    private static final long serialVersionUID = 1;

    /**
     * service
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     * @throws UnsupportedEncodingException
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            UnsupportedEncodingException
    {
        // 方法级变量的定义
        String sessionid = "";
        // Fallback script function name for the node links; toFunctionName also returns it for an
        // unusable pageFunc value.
        String pageFunc = "pageTo";
        int rootid = 0;
        Tree tree = null;
        int level = 2;
        // Collects the ids of nodes to show expanded; generateInitTreeString clears and refills
        // it.
        Vector v = new Vector();
        // 得到请求参数和配置信息
        SearchData searchData = null;
        LoginConfig loginConfig = null;
        AppConfig appConfig = null;
        ConfigData configData = null;
        ServletContext application = this.getServletContext();
        HttpSession session = request.getSession(true); // 得到各个配置信息
        try
        {
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if (appConfig == null)
            {
                throw new WASException(1002 + "#配置尚未加载完成#ChannelTree.Service#");
            }
            configData = (ConfigData) application.getAttribute("wasconfig");
            if (configData == null)
            {
                throw new WASException(1002 + "#配置尚未加载完成#ChannelTree.Service#");
            }
            // 从session当中加载loginConfig，其中包括登陆用户名、webPath等信息
            loginConfig = WASTools.loadLoginConfig(session, configData);
            // 通过request请求生成搜索类
            searchData = WASTools.getSearchDataFromRequest(request);
            // ChannelID为可选参数，如果没有设置，则为空，否则为传入值，
            // 如果探测到参数错误，会抛出异常。
            String strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
            // root=source marks the first request of a tree. Later child requests reuse the count
            // map stored here, so such a request must have run in the same session before them.
            String reqSource = request.getParameter("root");
            if ("source".equalsIgnoreCase(reqSource))
            {
                // The old map is removed before searching, so a failed search leaves no counts
                // from an earlier request.
                session.removeAttribute("trswas_dbrsnummap");
                WASResultSet wasRS = WASTools.getWASResultSet(request, appConfig, configData, loginConfig, searchData,
                        strChannelID);
                TRSResultSet rs = wasRS.getTrsRS();
                Hashtable classMap = new Hashtable();
                for (int i = 0; i < rs.getSectionNum(); i++)
                {
                    SectionInfo secInfo = rs.getSectionInfo(i);
                    // Keys are lower-cased section names, matching the lower-cased lookup in
                    // generateLinkString; values are each section's record count.
                    classMap.put(secInfo.strName.toLowerCase(), new Integer(secInfo.iRecordNum));
                }
                session.setAttribute("trswas_dbrsnummap", classMap);
            }
            // 分别获取参数
            // rootid:树中的根节点 id
            // level:展开的层次
            // pageFunc 展示信息函数
            // jssessionid
            rootid = RequestOperation.getIntParameter(request, "rootid", 0);
            level = RequestOperation.getIntParameter(request, "level", 0);
            pageFunc = toFunctionName(RequestOperation.getParameter(request, "pageFunc"));
            // The session id is URL-encoded as UTF-8 before generateLinkString appends it to every
            // link as jsessionid.
            sessionid = URLEncoder.encode(RequestOperation.getStrParameter(request, "jsessionid", ""), "UTF-8");

            // 若不存在该tree则重新创建一个
            tree = configData.getMapChannel().getTree(loginConfig.getUserName());
            // Only users other than "admin" get a tree built here on demand; for "admin", whatever
            // the channel map holds is used.
            if (tree == null && !loginConfig.getUserName().equals("admin"))
            {
                ChannelManager.buildGrantChnlTree(configData, loginConfig.getWasUser());
                tree = configData.getMapChannel().getTree(loginConfig.getUserName());
            }
            // The character encoding is set before getWriter because the writer's encoding is
            // fixed once it is obtained; the content type set afterwards only adds the media type.
            response.setCharacterEncoding("utf-8");
            PrintWriter out = response.getWriter();
            response.setHeader("Cache-Control", "no-cache");
            response.setContentType("text/json;charset=UTF-8");

            String root = request.getParameter("root");
            // The whole string is built before anything is printed, so an exception leaves the
            // response body empty.
            String output = generateNodeString(request, searchData, loginConfig, sessionid, pageFunc, session, tree, v,
                    rootid, level, root);
            out.print(output);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            // No error body is sent; the exception is only logged.
            Log4JTool.error(e);
        }
        finally
        {
            try
            {
                // Runs on every path, including root values other than "source" where no search
                // was made; any exception from it is ignored.
                WASTools.freeWASResultSet(request);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * generateNodeString
     *
     * @param iRequest
     *            HttpServletRequest
     *
     * @param searchData
     *            SearchData
     *
     * @param loginConfig
     *            LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param tree Tree
     * @param v Vector
     * @param rootid int
     * @param level int
     * @param id String
     * @return String
     *
     * @throws Exception
     *             Exception
     */
    private String generateNodeString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Tree tree, Vector v, int rootid, int level,
            String id) throws Exception
    {
        // A missing root parameter yields an empty body, and "source" builds the initial tree. Any
        // other value must be a numeric node id, since parseInt throws NumberFormatException
        // otherwise and service only logs it.
        if (id == null)
        {
            return "";
        }

        if (id.equalsIgnoreCase("source"))
        {
            return generateInitTreeString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, tree, v,
                    rootid, level);
        }
        else
        {
            return generateTreeChildNodeString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, tree,
                    Integer.parseInt(id));
        }
    }

    /**
     * generateTreeChildNodeString
     *
     * @param iRequest
     *            HttpServletRequest
     *
     * @param searchData
     *            SearchData
     *
     * @param loginConfig
     *            LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param tree Tree
     * @param typeId int
     * @return String
     *
     * @throws Exception
     *             Exception
     */
    private String generateTreeChildNodeString(HttpServletRequest iRequest, SearchData searchData,
            LoginConfig loginConfig, String sessionid, String pageFunc, HttpSession session, Tree tree, int typeId)
            throws Exception
    {

        // Produces a flat array of child nodes with no nested children; a node with children can
        // be expanded later by another request using its id.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // 生成子节点列表
        Vector v = new Vector();
        tree.getAllSonsID(typeId, v, false);
        int i = 0;
        Enumeration enumeration = v.elements();
        // 跳过第一个元素
        if (enumeration.hasMoreElements())
        {
            enumeration.nextElement();
        }
        while (enumeration.hasMoreElements())
        {
            // A comma goes before every item after the first unless the array is still empty.
            // Example: items A, an empty string and B give "[A", then "[A," trimmed back to "[A"
            // when the empty item arrives, then "[A,B]".
            if ((i > 0) && (sb.charAt(sb.length() - 1) != '['))
            {
                sb.append(",");
            }
            Integer integer = (Integer) enumeration.nextElement();
            Node item = tree.getNode(integer.intValue());
            String content = generateNodeString(tree, iRequest, searchData, loginConfig, sessionid, pageFunc, session,
                    item);
            sb.append(content);

            // Filtered nodes return an empty string, so the comma just written for them is removed
            // again.
            if (content.length() == 0 && sb.charAt(sb.length() - 1) == ',')
            {
                sb.delete(sb.length() - 1, sb.length());
            }

            i = i + 1;
        }
        sb.append("]");
        return sb.toString();

    }

    /**
     * generateLinkString
     * @param iRequest
     *            HttpServletRequest
     * @param searchData SearchData
     * @param loginConfig LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param item Node
     * @return String
     * @exception WASException
     * WASException
     */
    private String generateLinkString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node item) throws WASException
    {
        // Node 0 gets the text "(0)", which makes both callers drop it.
        if (item.getID() == 0)
        {
            return "(0)";
        }
        String itemName = ((ChannelNode) item).getChannelName();
        String[] dbs = ((ChannelNode) item).getSources();
        // The URL from WASTools.getURL loses its first character before it is used as the argument
        // of the click handler.
        String searchParam = WASTools.getURL(iRequest, searchData, loginConfig, String.valueOf(item.getID()))
                .substring(1);
        if (!StringUtil.isEmpty(sessionid))
        {
            searchParam = searchParam + "&jsessionid=" + sessionid;
        }
        String clickEven = pageFunc + "('" + searchParam + "')";
        Hashtable classMap = (Hashtable) session.getAttribute("trswas_dbrsnummap");
        int num = 0;
        // Each source's key is the part after its first '.', lower-cased, or the whole name when
        // there is no '.'. Example: sources "x.News" and "x.Sports" with 3 and 4 records in the
        // map give num 7 and the label "Name(7)"; sources missing from the map add nothing.
        for (int i = 0; i < dbs.length; i++)
        {
            String key = dbs[i].substring(dbs[i].indexOf(".") + 1).toLowerCase();
            if (classMap.containsKey(key))
            {
                num = num + ((Integer) classMap.get(key)).intValue();
            }
        }
        // A zero count gets a link without a handler, though its "(0)" label makes the callers
        // discard it anyway.
        if (num == 0)
        {
            return "<a>" + itemName + "(" + num + ")</a>";
        }
        return "<a href='#' onclick=" + clickEven + ">" + itemName + "(" + num + ")" + "</a>";
    }

    /**
     * generateNodeString
     * @param tree Tree
     * @param iRequest HttpServletRequest
     * @param searchData SearchData
     * @param loginConfig LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param item Node
     * @return String
     * @exception WASException
     * WASException
     */
    private String generateNodeString(Tree tree, HttpServletRequest iRequest, SearchData searchData,
            LoginConfig loginConfig, String sessionid, String pageFunc, HttpSession session, Node item)
            throws WASException
    {
        // Builds one node object for child requests. Nodes with children carry their id and
        // hasChildren, so the widget can ask for them later; leaves are marked as files.
        StringBuilder sb = new StringBuilder();
        sb.append(" {");
        sb.append("  \"text\": \"" + generateLinkString(iRequest, searchData, loginConfig, sessionid, pageFunc, session,
                item) + "\"");
        try
        {
            if (tree.haveChildrens(item.getID()))
            {
                sb.append(",  \"id\":\"" + item.getID() + "\"");
                sb.append(",  \"hasChildren\":true");
                sb.append(",  \"classes\":\"folder\"");
            }
            else
            {
                sb.append(",  \"classes\":\"file\"");
            }
        }
        catch (Exception e)
        {
            // A failure while checking for children yields an empty object instead of the node.
            Log4JTool.error(e);
            return "{}";
        }
        sb.append(" }");

        // 如果节点对应的记录数为0，则过滤掉该节点
        if (sb.toString().indexOf("(0)") != -1)
        {
            // The check runs on the whole object, so any "(0)" in the text, including node 0's
            // label, empties the result.
            sb.setLength(0);
        }
        return sb.toString();
    }

    /**
     * generateInitTreeString
     * @param iRequest HttpServletRequest
     * @param searchData SearchData
     * @param loginConfig LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param tree Tree
     * @param v Vector
     * @param rootid int
     * @param level int
     * @return String
     * @exception Exception
     * Exception
     */
    private String generateInitTreeString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Tree tree, Vector v, int rootid, int level)
            throws Exception
    {
        // 得到根节点对象
        Node root = tree.getNode(rootid);

        // 得到需要展开的节点
        v.removeAllElements();
        // Fills v with the ids of nodes to expand, starting at rootid and going down level layers.
        initOpenNode(v, root, level);

        // Node objects are written into one string, with each deeper node spliced inside its
        // parent's "children" array by outputItem.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // 构造树
        buildTree(iRequest, searchData, loginConfig, sessionid, pageFunc, session, root, sb, v, 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * @param iRequest HttpServletRequest
     * @param searchData SearchData
     * @param loginConfig LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param root Node
     * @param sb StringBuilder
     * @param openNode Vector
     * @param iLevel int
     * @exception WASException WASException
     */
    private void buildTree(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node root, StringBuilder sb, Vector openNode,
            int iLevel) throws WASException
    {

        if (root == null)
        {
            return;
        }
        int lenBefore = sb.length();
        outputItem(iRequest, searchData, loginConfig, sessionid, pageFunc, session, root, sb, openNode, iLevel);
        // a skipped node (other than node 0) also skips its subtree
        if (sb.length() == lenBefore && root.getID() != 0)
        {
            return;
        }
        if (!openNode.contains(new Integer(root.getID())))
        {
            return;
        }
        // Recursion is depth first, so each son's subtree is finished before the next sibling is
        // spliced in.
        Node son = root.getSonNode();
        while (son != null)
        {
            // node 0 is not output (generateLinkString), so its sons are the top level
            buildTree(iRequest, searchData, loginConfig, sessionid, pageFunc, session, son, sb, openNode,
                    root.getID() == 0 ? iLevel : iLevel + 1);
            son = son.getNextNode();
        }
    }

    /**
     * outputItem
     * @param iRequest HttpServletRequest
     * @param searchData SearchData
     * @param loginConfig LoginConfig
     * @param sessionid String
     * @param pageFunc String
     * @param session HttpSession
     * @param node Node
     * @param sb StringBuilder
     * @param openNode Vector
     * @param iLevel int
     * @exception WASException WASException
     */
    private void outputItem(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node node, StringBuilder sb, Vector openNode,
            int iLevel) throws WASException
    {
        StringBuilder temp = new StringBuilder();
        // Nothing is appended for a node whose label contains "(0)"; buildTree detects this by the
        // unchanged length.
        String content = generateLinkString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, node);
        if (content.indexOf("(0)") != -1)
        {
            return;
        }
        temp.append(",{");
        temp.append("  \"text\": \"" + content + "\"");
        try
        {
            // Leaves are files. Closed folders carry their id for a later child request, and open
            // folders get an empty children array that their sons are spliced into.
            if (node.getSonNode() == null)
            {
                temp.append(",  \"classes\":\"file\"");
            }
            else if (!openNode.contains(new Integer(node.getID())))
            {
                temp.append(",  \"id\":\"" + node.getID() + "\"");
                temp.append(",  \"hasChildren\":true");
                temp.append(",  \"classes\":\"folder\"");
            }
            else
            {
                temp.append(",  \"expanded\":true");
                temp.append(",  \"classes\":\"folder\"");
                temp.append(",  \"children\":  []");
            }
            temp.append("}");
        }
        catch (Exception e)
        {
            Log4JTool.error(e);
            sb.append("{}");
        }

        // Level 1 appends the root directly, or the sons of node 0 one after the other. Deeper
        // nodes are spliced inside the innermost open "children": [] of their parent: a sibling
        // goes before the last run of iLevel-1 "]}" closers, and a first child goes after the
        // last "[".
        String tempstr;
        if (iLevel == 1)
        {
            // When sb holds only "[", the leading comma is dropped from the first item.
            tempstr = sb.length() == 1 ? temp.toString().substring(1) : temp.toString();
            sb.append(tempstr);
        }
        else
        {
            // Example: with R open and sons A and B, the text after R and A is "[{…R…children:
            // [{…A…}]}". For B at level 2 the suffix is "]}", its last occurrence closes R's
            // children, and ",{…B…}" is inserted before it.
            if (node.getPreNode() != null && !sb.toString().equals("["))
            {
                {
                    if (node.getPreNode() != null && !sb.toString().equals("["))
                    {
                        StringBuilder suffix = new StringBuilder();
                        for (int i = 0; i < iLevel - 1; i++)
                        {
                            suffix.append("]}");
                        }
                        int pos = sb.lastIndexOf(suffix.toString());
                        // A '[' right before the closers means every earlier sibling was filtered
                        // out, so the comma is dropped.
                        if (sb.charAt(pos - 1) == '[')
                        {
                            tempstr = temp.toString().substring(1);
                            sb.insert(pos, tempstr);
                        }
                        else
                        {
                            sb.insert(pos, temp.toString());
                        }
                    }

                }
            }
            else
            {
                // A first son goes right after the last "[", which is the children array its
                // parent has just opened.
                sb.insert(sb.lastIndexOf("[") + 1, temp.toString().substring(1));
            }
        }
    }

    /**
     * toFunctionName
     * @param name String
     * @return String
     */
    private static String toFunctionName(String name)
    {
        // Accepts only a dot-separated chain of Java identifiers and returns "pageTo" otherwise.
        // Example: "app.show" is returned as is, while "a..b", "a." and "f()" each give "pageTo".
        if (name == null || name.length() == 0)
        {
            return "pageTo";
        }
        boolean start = true;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c == '.')
            {
                // start is true at the beginning and right after a '.', so a dot there means an
                // empty segment.
                if (start)
                {
                    return "pageTo";
                }
                start = true;
            }
            else if (start ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c))
            {
                start = false;
            }
            else
            {
                return "pageTo";
            }
        }
        // A name ending in '.' still has start set and is rejected.
        return start ? "pageTo" : name;
    }

    /**
     * initOpenNode
     * @param v Vector
     * @param root Node
     * @param iLayer int
     */
    private void initOpenNode(Vector v, Node root, int iLayer)
    {
        try
        {
            // Adds the id of every node with sons, down to iLayer layers below root. Example:
            // level 2 adds root and those of its sons that have sons, but no deeper nodes. A
            // negative level never reaches 0, so every node with sons is added.
            if (root == null)
            {
                return;
            }
            if ((iLayer == 0) || (root.getSonNode() == null))
            {
                return;
            }
            // The contains check keeps ids unique across calls that share v.
            if (!v.contains(new Integer(root.getID())))
            {
                v.addElement(new Integer(root.getID()));
            }
            Node son = root.getSonNode();
            while (son != null)
            {
                if (son.getSonNode() != null)
                {
                    initOpenNode(v, son, iLayer - 1);
                }
                son = son.getNextNode();
            }

        }
        catch (Exception e)
        {
            // Errors are logged, and the vector keeps whatever was added before them.
            Log4JTool.error(e);
        }
    }

}
