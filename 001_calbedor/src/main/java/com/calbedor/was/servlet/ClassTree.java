/*
 * Serves JSON for a lazily loaded channel tree whose labels show how many records of the current
 * search fall under each classification value. A request with root=source runs a classification
 * count over the user's result set and stores a value-to-count map in the session. The same
 * request then renders the opened top levels of the user's channel tree. Later requests pass a
 * node ID as root and render only that node's children, reading counts from the stored map. A
 * source request must therefore come first in a session. Any node whose label contains "(0)" is
 * left out of the output.
 */
package com.calbedor.was.servlet;

import com.calbedor.client.ClassInfo;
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
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;
import com.calbedor.was.util.TRSOperation;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ClassTree extends javax.servlet.http.HttpServlet {

    private static final long serialVersionUID = 1719937141896412593L;

    public ClassTree() {
	super();
    }

    /**
     * Needs both the "appconfig" and "wasconfig" context attributes. It resolves the channel and
     * classification field, rebuilds the count map on a source request, and finds the user's
     * channel tree, building it once if missing. It then writes the JSON from generateNodeString.
     * Any failure is only logged, so the client gets an empty or partial body rather than an error
     * page.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            UnsupportedEncodingException {
	String sessionid = "";
	String pageFunc = "pageTo";
	String classcol = "";
	int rootid = 0;
	com.calbedor.was.tree.Tree tree = null;
	int level = 2;
	Vector v = new Vector();
	SearchData searchData = null;
	LoginConfig loginConfig = null;
	AppConfig appConfig = null;
	ConfigData configData = null;
	javax.servlet.ServletContext application = this.getServletContext();
	HttpSession session = request.getSession(true);
	HttpServletRequest iRequest = request;
	try {
	    appConfig = (AppConfig) (application.getAttribute("appconfig"));
	    if (appConfig == null) {
		throw new WASException(1002 + "#" + "配置尚未加载完成" + "#ClassTree.Service#");
	    }

	    configData = (ConfigData) (application.getAttribute("wasconfig"));
	    if (configData == null) {
		throw new WASException(1002 + "#" + "配置尚未加载完成" + "#ClassTree.Service#");
	    }

	    loginConfig = WASTools.loadLoginConfig(session, configData);
	    searchData = WASTools.getSearchDataFromRequest(request);
	    String strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
	    ChannelNode node = WASTools.getChannel(configData, strChannelID);
	    classcol = RequestOperation.getParameter(request, "classcol");
	    // An explicit classcol request parameter wins; otherwise the channel's configured
	    // statistics field is used, and having neither is an error.
	    if (StringUtil.isEmpty(classcol)) {
		classcol = node.getStatFieldString();
	    }
	    if (StringUtil.isEmpty(classcol)) {
		throw new WASException(1002 + "#" + "分类字段为空" + "#ClassTree.Service#");
	    }

	    String strValue = RequestOperation.getParameter(request, "value");
	    boolean mix = RequestOperation.getBoolParameter(request, "mixenable", false);
	    int opt = TRSOperation.getClassOpt(RequestOperation.getParameter(request, "classopt"));
	    int pruneStore = RequestOperation.getIntParameter(request, "prunestore", 0);
	    String sortMethod = RequestOperation.getStrParameter(request, "sortmethod", "");
	    // 第一次进入页面时首先重新构造统计的HashTable
	    if (request.getParameter("root").equalsIgnoreCase("source")) {
		// The old map is dropped before recounting, so a failed count leaves no stale counts for
		// the child-node requests that follow.
		session.removeAttribute("trswas_classmap");
		WASResultSet wasRS = WASTools.getWASResultSet(request, appConfig, configData, loginConfig, searchData,
		        strChannelID);

		// classResult returns how many distinct classes it found, and getClassInfo(i) is read for
		// i from 0 up to that count. Each class's value is mapped to its valid-record count, which
		// generateLinkString later reads back by value.
		int classNum = wasRS.getTrsRS().classResult(classcol, strValue, pruneStore, sortMethod, mix, opt);

		Hashtable classMap = new Hashtable();
		for (int i = 0; i < classNum; i++) {
		    ClassInfo classInfo = wasRS.getTrsRS().getClassInfo(i);
		    classMap.put(classInfo.strValue, new Integer(classInfo.iValidNum));
		}
		session.setAttribute("trswas_classmap", classMap);
	    }

	    rootid = RequestOperation.getIntParameter(request, "rootid", 0);
	    // Defaults to 0, which makes initOpenNode open nothing, so only the root is rendered
	    // unless the client asks for a depth.
	    level = RequestOperation.getIntParameter(request, "level", 0);
	    pageFunc = RequestOperation.getStrParameter(request, "pageFunc", pageFunc);
	    sessionid = RequestOperation.getStrParameter(request, "jsessionid", "");
	    tree = configData.getMapChannel().getTree(loginConfig.getUserName());
	    // The tree is built on demand for any user other than admin; for admin a missing tree
	    // stays null.
	    if (tree == null && !loginConfig.getUserName().equals("admin")) {
		ChannelManager.buildGrantChnlTree(configData, loginConfig.getWasUser());
		tree = configData.getMapChannel().getTree(loginConfig.getUserName());
	    }

	    response.setCharacterEncoding("utf-8");
	    PrintWriter out = response.getWriter();
	    response.setHeader("Cache-Control", "no-cache");
	    response.setContentType("text/json;charset=UTF-8");
	    String root = request.getParameter("root");
	    String output = generateNodeString(request, searchData, loginConfig, sessionid, pageFunc, session, classcol,
	            tree, v, rootid, level, root);
	    out.print(output);
	    out.flush();
	    out.close();
	} catch (Exception e) {
	    Log4JTool.error(e);
	} finally {
	    // Runs on success and on failure, so the result set fetched for this request is released
	    // either way. Errors while releasing it are ignored.
	    try {
		WASTools.freeWASResultSet(request);
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * A null root yields an empty body. The value "source" (any case) renders the initial tree,
     * and any other value must parse as an integer node ID, or parseInt throws.
     */
    private String generateNodeString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, String classcol, com.calbedor.was.tree.Tree tree,
            Vector v, int rootid, int level, String id) throws Exception {
	if (id == null) {
	    return "";
	}

	if (id.equalsIgnoreCase("source")) {
	    return generateInitTreeString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, classcol,
	            tree, v, rootid, level);
	} else {
	    return generateTreeChildNodeString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, classcol,
	            tree, Integer.parseInt(id));
	}
    }

    /**
     * Produces a JSON array of the node's children for lazy expansion. The first element returned
     * by getAllSonsID is skipped, and the remaining IDs are rendered in order. Entries that render
     * as empty strings are dropped, and commas are kept only between surviving entries.
     */
    private String generateTreeChildNodeString(HttpServletRequest iRequest, SearchData searchData,
            LoginConfig loginConfig, String sessionid, String pageFunc, HttpSession session, String classcol,
            com.calbedor.was.tree.Tree tree, int typeId) throws Exception {
	StringBuilder sb = new StringBuilder();
	sb.append("[");
	Vector v = new Vector();
	tree.getAllSonsID(typeId, v, false);
	int i = 0;
	String content = null;
	Enumeration enumeration = v.elements();
	if (enumeration.hasMoreElements()) {
	    enumeration.nextElement();
	}
	Node item;
	while (enumeration.hasMoreElements()) {
	    // Puts a comma before every entry after the first. If the previous entry was dropped, the
	    // comma added for it has already been removed, so the builder never ends in ",,".
	    if (i > 0 && sb.charAt(sb.length() - 1) != '[') {
		sb.append(",");
	    }

	    Integer integer = (Integer) enumeration.nextElement();
	    item = tree.getNode(integer.intValue());
	    content = generateNodeString(tree, iRequest, searchData, loginConfig, sessionid, pageFunc, session, item,
	            classcol);
	    sb.append(content);
	    // When an entry renders empty, the comma written just before it is removed. For example,
	    // "[{a}," followed by an empty entry becomes "[{a}" again.
	    if (content.length() == 0 && sb.charAt(sb.length() - 1) == ',') {
		sb.delete(sb.length() - 1, sb.length());
	    }
	    i++;
	}
	sb.append("]");
	return sb.toString();
    }

    /**
     * Builds the HTML anchor used as a node's label, with the record count in parentheses. Leaf
     * nodes must have a channel SQL of the form classcol=value. Inner nodes sum the counts of
     * every value inside parentheses, or use the single value after "=". A count of 0 yields a
     * plain anchor with no onclick.
     */
    private String generateLinkString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node item, String classcol) throws WASException {
	// Node 0 returns the bare marker "(0)", which makes both callers drop it.
	if (item.getID() == 0) {
	    return "(0)";
	}

	String itemName = ((ChannelNode) item).getChannelName();
	String searchParam = WASTools.getURL(iRequest, searchData, loginConfig, String.valueOf(item.getID()));
	searchParam = searchParam.substring(1);
	if (!StringUtil.isEmpty(sessionid)) {
	    // Strips from the session ID every character except word characters, dot, colon, "!" and
	    // "-" before adding it to the URL.
	    searchParam = searchParam + "&jsessionid=" + sessionid.replaceAll("[^\\w.:!\\-]", "");
	}
	// A pageFunc that is not a plain identifier or dotted name falls back to "pageTo".
	if (!pageFunc.matches("[A-Za-z_$][\\w$.]*")) {
	    pageFunc = "pageTo";
	}
	String clickEven = pageFunc + "('" + searchParam + "')";

	Hashtable classMap = (Hashtable) session.getAttribute("trswas_classmap");
	if (item.getSonNode() == null) { // 最底层的节点
	    String[] classItems = ((ChannelNode) item).getChannelSQL().split("=");
	    // The field name is compared case-insensitively, but the value is looked up exactly as
	    // split. For example, "Type=news" with classcol "type" reads classMap["news"].
	    if (classItems.length == 2 && classItems[0].equalsIgnoreCase(classcol)) {
		int num = 0;

		if (classMap.get(classItems[1]) == null) {
		    num = 0;
		} else {
		    num = (Integer) classMap.get(classItems[1]);// 获取该分类的有效记录数
		}
		if (num == 0) {
		    return "<a>" + itemName + "(" + num + ")" + "</a>";
		} else {
		    return "<a href='#' onclick=" + clickEven + ">" + itemName + "(" + num + ")" + "</a>";
		}
	    } else {
		throw new WASException(1001 + "#" + "节点(" + item.getID() + ")检索表达式不符合分类设置" + "#ClassTree.Service#");
	    }
	} else {
	    String sqlexpr = ((ChannelNode) item).getChannelSQL();
	    if (StringUtil.isEmpty(sqlexpr)) {
		throw new WASException(1001 + "#" + "节点(" + item.getID() + ")没有设置频道条件" + "#ClassTree.Service#");
	    }

	    int num = 0;
	    if (sqlexpr.indexOf("(") != -1 && sqlexpr.indexOf(")") != -1) { // 说明是有括号的情况
		// Takes the text between the first "(" and the last ")" and splits it on commas without
		// trimming each piece. For example, "type=(news,sport)" with counts news=3 and sport=4
		// gives 7.
		String classValue = sqlexpr.substring(sqlexpr.indexOf("(") + 1, sqlexpr.lastIndexOf(")")).trim();
		String[] classItems = classValue.split(",");
		for (int i = 0; i < classItems.length; i++) {
		    if (classMap.get(classItems[i]) == null) {
		        num += 0;
		    } else {
		        num += (Integer) classMap.get(classItems[i]);// 获取该分类的有效记录数
		    }
		}
	    } else { // 没有括号的情况
		// Without parentheses, element 1 after splitting on "=" is the lookup key.
		String[] classItems = sqlexpr.split("=");
		if (classMap.get(classItems[1]) == null) {
		    num += 0;
		} else {
		    num += (Integer) classMap.get(classItems[1]);// 获取该分类的有效记录数
		}
	    }
	    if (num == 0) {
		return new StringBuffer("<a>").append(itemName).append("(").append(num).append(")</a>").toString();
	    } else {
		return new StringBuffer("<a href='#' onclick=").append(clickEven).append(" >").append(itemName).append("(")
		        .append(num).append(")</a>").toString();
	    }
	}
    }

    /*
     * 生成单个节点的JSON字符串，统计数为0时返回空串
     */
    private String generateNodeString(com.calbedor.was.tree.Tree tree, HttpServletRequest iRequest, SearchData searchData,
            LoginConfig loginConfig, String sessionid, String pageFunc, HttpSession session, Node item, String classcol)
            throws WASException {
	// Used for lazily loaded children. Nodes with children carry their ID and hasChildren so the
	// client can request them later.
	StringBuilder sb = new StringBuilder();
	sb.append(" {");
	// 生成链接
	sb.append(new StringBuffer("  \"text\": \"")
	        .append(generateLinkString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, item, classcol))
	        .append("\"").toString());
	try {
	    // An exception here turns the entry into "{}" rather than failing the whole array.
	    if (tree.haveChildrens(item.getID())) { // 有子节点
		sb.append(new StringBuffer(",  \"id\":\"").append(item.getID()).append("\"").toString());
		sb.append(",  \"hasChildren\":true");
		sb.append(",  \"classes\":\"folder\"");
	    } else {
		sb.append(",  \"classes\":\"file\"");
	    }
	} catch (Exception e) {
	    Log4JTool.error(e);
	    return "{}";
	}
	sb.append(" }");
	if (sb.toString().indexOf("(0)") != -1) { // 如果存在，(0) 说明统计不存在，那么直接删除该节点
	    sb.setLength(0);
	}
	return sb.toString();
    }

    /*
     * sessionid用于构造ajax调用url jsessionid
     */
    private String generateInitTreeString(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, String classcol, com.calbedor.was.tree.Tree tree,
            Vector v, int rootid, int level) throws Exception {
	// Collects the open node IDs into v first, because buildTree and outputItem decide expansion
	// by checking membership in that vector.
	Node root = tree.getNode(rootid);
	v.removeAllElements();
	// 设置打开层次
	initOpenNode(v, root, level);
	StringBuilder sb = new StringBuilder();
	sb.append("[");
	// Level 1 marks the root, which outputItem writes without a leading comma.
	buildTree(iRequest, searchData, loginConfig, sessionid, pageFunc, session, root, classcol, sb, v, 1);
	sb.append("]");
	return sb.toString();
    }

    /*
     * 前序遍历，递归创建树需要的字符串
     */
    private void buildTree(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node root, String classcol, StringBuilder sb,
            Vector openNode, int iLevel) throws WASException {
	if (root == null) {
	    return;
	}

	outputItem(iRequest, searchData, loginConfig, sessionid, pageFunc, session, root, classcol, sb, openNode, iLevel);
	// Only nodes recorded by initOpenNode are descended into; closed folders are rendered with an
	// ID so the client can fetch them later.
	if (openNode.contains(new Integer(root.getID()))) {
	    for (Node son = root.getSonNode(); son != null; son = son.getNextNode()) {
		buildTree(iRequest, searchData, loginConfig, sessionid, pageFunc, session, son, classcol, sb, openNode,
		        iLevel + 1);
	    }
	}
    }

    private void outputItem(HttpServletRequest iRequest, SearchData searchData, LoginConfig loginConfig,
            String sessionid, String pageFunc, HttpSession session, Node node, String classcol, StringBuilder sb,
            Vector openNode, int iLevel) throws WASException {
	// Each entry is built with a leading comma, and the caller's placement logic removes that
	// comma where the entry is the first in its array.
	StringBuilder temp = new StringBuilder();
	String content = generateLinkString(iRequest, searchData, loginConfig, sessionid, pageFunc, session, node,
	        classcol);
	if (content.indexOf("(0)") != -1) { // 如果存在，(0) 说明统计不存在，那么直接删除该节点
	    return;
	}

	temp.append(",{");
	// 生成链接
	temp.append(new StringBuffer("  \"text\": \"").append(content).append("\"").toString());
	try {
	    // An opened folder gets an empty children array. Its descendants are then spliced into
	    // that array by later calls, so the text is always balanced.
	    if (node.getSonNode() == null) {
		temp.append(",  \"classes\":\"file\"");
	    } else {
		if (!openNode.contains(new Integer(node.getID()))) {
		    temp.append(new StringBuffer(",  \"id\":\"").append(node.getID()).append("\"").toString());
		    temp.append(",  \"hasChildren\":true");
		    temp.append(",  \"classes\":\"folder\"");
		} else {
		    temp.append(",  \"expanded\":true");
		    temp.append(",  \"classes\":\"folder\"");
		    temp.append(",  \"children\":  []");
		}
	    }

	    temp.append("}");
	} catch (Exception e) {
	    Log4JTool.error(e);
	    sb.append("{}");
	}

	// The root opens the array directly, so its leading comma is removed.
	if (iLevel == 1) {// 根节点
	    sb.append(temp.toString().substring(1));
	} else {
	    // A node with a previous sibling is inserted before the closing brackets of its ancestors.
	    // Otherwise it goes right after the last "[", which is its parent's empty children array.
	    // For example, at level 2 the suffix is "]}": in "[{root,children:[{a}]}]" the second
	    // child goes before the last "]}" as ",{b}".
	    if (node.getPreNode() != null && !sb.toString().equals("[")) {
		if (node.getPreNode() != null && !sb.toString().equals("[")) {
		    // 插入位置前是左括号时不加逗号
		    StringBuilder suffix = new StringBuilder();
		    for (int i = 0; i < iLevel - 1; i++) {
			suffix.append("]}");
		    }
		    // When the match is preceded by "[", the array is still empty, because the earlier
		    // sibling was dropped, so the entry is inserted without its comma.
		    int pos = sb.lastIndexOf(suffix.toString());
		    if (sb.charAt(pos - 1) == '[') {
		        sb.insert(pos, temp.toString().substring(1));
		    } else {
		        sb.insert(pos, temp.toString());
		    }
		    return;
		}
	    } else {
		// 插入到最后一个左括号之后
		sb.insert(sb.lastIndexOf("[") + 1, temp.toString().substring(1));
	    }
	}
    }

    /**
     * 初始化需要展开
     * 
     * @param v
     * @param root
     * @param iLayer
     *            打开层次
     */
    private void initOpenNode(Vector v, Node root, int iLayer) {
	// Records the ID of every node with children down to iLayer levels. With iLayer 2, the root
	// and each of its children that has children are opened. Leaf nodes are never recorded, and
	// each ID is added once.
	try {
	    if (root == null) {
		return;
	    }
	    if (iLayer == 0) {
		return;
	    }
	    if (root.getSonNode() == null) {
		return; // 没有子节点，即这是一个终点，结束递归
	    }
	    if (!v.contains(new Integer(root.getID()))) {
		v.addElement(new Integer(root.getID()));
	    }
	    Node son = null;
	    for (son = root.getSonNode(); son != null; son = son.getNextNode()) {
		// Leaf children are skipped here because the recursion would return for them anyway.
		if (son.getSonNode() != null) {
		    initOpenNode(v, son, iLayer - 1);
		}
	    }
	} catch (Exception e) {
	    Log4JTool.error(e);
	}
    }

}
