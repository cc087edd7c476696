/*
 * Serves a per-user channel tree as JSON-like text for an ajax tree widget, and answers channel
 * searches. service checks config, config data and login, reads rootid, level and recchlid, and
 * takes the tree named after the logged-in user, creating and registering an empty one when none
 * exists. With a search parameter it replies with channel IDs from getSearchResult; otherwise the
 * root parameter chooses between the initial tree, the entries for one node's ID, or an empty
 * body. The initial build marks open nodes in v, adds the ancestors of recchlid, then walks the
 * tree depth first and splices each entry into one buffer. Request state lives in instance fields,
 * which is why service is synchronized.
 */
package com.calbedor.was.tree;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BuildTree extends HttpServlet {
	Tree tree = null;

	/**
	 * Node ID the initial tree starts from; the rootid parameter, or 0 when it is missing or not a
	 * number.
	 */
	int rootid = 0;

	/**
	 * Expansion depth for initOpenNode; the level parameter, or 2 when it is missing or not a
	 * number.
	 */
	int level = 2;

	/**
	 * IDs of nodes rendered open; cleared and refilled on each initial build.
	 */
	Vector v = new Vector();

	// -----引用JSP使用的对象-----
	HttpSession session;

	HttpServletRequest iRequest;

	SearchData searchData = null;

	LoginConfig loginConfig = null;

	/**
	 * ID of the home channel as text, from the config key index_channel; an entry whose ID matches
	 * gets a * in its title.
	 */
	String index_channel = "";

	/**
	 * Channel whose ancestors are opened in the initial tree; the recchlid parameter, 0 by
	 * default.
	 */
	int recchlid = 0;

	public synchronized void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, UnsupportedEncodingException, IOException {

		AppConfig appConfig = null;

		ConfigData configData = null;

		ServletContext application = getServletContext();

		session = request.getSession(false);

		iRequest = request;

		try {

			appConfig = (AppConfig) application.getAttribute("appconfig");

			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#AjaxTree.Service#");
			}

			configData = (ConfigData) application.getAttribute("wasconfig");

			if (configData == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#AjaxTree.Service#");
			}

			// When the key is absent this is null, and the equals checks on titles then never
			// match.
			index_channel = (String) configData.getCfgHash().get(
					"index_channel");

			loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");

			if (loginConfig == null) {
				throw new WASException("#用户未登录或者登录超时##");
			}

			searchData = WASTools.getSearchDataFromRequest(request);

			// ---------- rootid --------------
			String rootID = request.getParameter("rootid");

			if (PTools.isNull(rootID)) {
				rootID = "0";
			}

			try {
				rootid = Integer.parseInt(rootID);
			} catch (NumberFormatException e) {
				rootid = 0;
			}

			// ---------- level -------------
			String strLevel = request.getParameter("level");

			if (PTools.isNull(strLevel)) {
				strLevel = String.valueOf(2);
			}

			try {
				level = Integer.parseInt(strLevel);
			} catch (NumberFormatException e) {
				level = 2;
			}

			// Each user has a tree keyed by user name in the channel map.
			String treeName = loginConfig.getWasUser().getUserName();

			tree = configData.getMapChannel().getTree(treeName);
			// A missing tree is replaced by one whose only node is a root with ID 0, parent -1,
			// level 0 and the user name as its name, built from an empty Hashtable and stored so
			// later calls find it.
			if (tree == null) {
				// 当前用户尚无通道树时，以用户名为根节点新建一棵
				ChannelTree channelTree = new ChannelTree();

				ChannelNode root = new ChannelNode();

				root.setChannelName(treeName);
				root.setLevel(0);
				root.setID(0);
				root.setParentID(-1);
				root.setSonID(0);
				channelTree.setTreeName(treeName);

				configData.getMapChannel().buildTree(channelTree,
						new Hashtable(), root);

				configData.getMapChannel().setTree(channelTree);

				tree = channelTree;
			}
			recchlid = RequestOperation.getIntParameter(request, "recchlid", 0);

			response.setCharacterEncoding("utf-8");
			response.setHeader("Cache-Control", "no-cache");
			response.setContentType("text/json;charset=UTF-8");

			PrintWriter out = response.getWriter();

			// 添加节点
			String source = request.getParameter("root");
			String search = RequestOperation.getParameter(request, "search");
			// A non-empty search parameter takes precedence over root; the pooled connection is
			// handed to getSearchResult, which closes it.
			if (search == null || search.length() == 0) {
				String output = generateNodeString(source);

				out.print(output);
			} else {
				out.print(getSearchResult(search, configData.getConnPool()
						.getConnection(), tree));
			}

			out.flush();
			out.close();
			return;
		} catch (WASException wase) {
			Log4JTool.error(wase);
			wase.setErrorServlet(this.getServletName());
			String strErrorFile = PTools.whenException(session,
					request, appConfig, wase);
			request.getRequestDispatcher(strErrorFile).forward(request,
					response);
			return;
		} catch (Exception e) {
			Log4JTool.error(e);
			WASException wase = new WASException(1001
					+ "#显示ajaxtree时出现异常#Build.Service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session,
					request, appConfig, wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
			return;
		}

	}

	/**
	 * 按关键字搜索通道，返回匹配通道及其所有父节点的ID（逗号分隔），无结果时返回"0"
	 * 
	 * @param strWord
	 * @param conn
	 * @param tree
	 * @throws SQLException
	 * @throws WASException
	 */
	private String getSearchResult(String strWord, Connection conn, Tree tree)
			throws WASException, SQLException {
		if (StringUtil.isEmpty(strWord)) {
			return "0";
		}

		// Both columns are matched with %word% on either side, so a word such as 12 also matches
		// any channel ID containing 12.
		String strSQL = "SELECT channelid FROM TRSWAS_CHANNEL WHERE channelname like ? or channelid like ?;";

		PreparedStatement stat = null;

		// 返回结果
		StringBuffer sb = new StringBuffer();
		ResultSet rs = null;
		Vector vector = new Vector();
		try {

			stat = conn.prepareStatement(strSQL);

			stat.setString(1, new StringBuffer("%").append(strWord)
					.append("%").toString());

			stat.setString(2, new StringBuffer("%").append(strWord)
					.append("%").toString());

			rs = stat.executeQuery();

			// For each match getAllParents adds Node objects to one shared vector, which is then
			// joined by ID with commas, for example 3,12.
			while (rs.next()) {
				int id = rs.getInt("channelid");
				tree.getAllParents(id, vector);
			}

			for (int i = 0; i < vector.size(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(((Node) vector.elementAt(i)).getID());
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			if (rs != null)
				rs.close();
			if (stat != null)
				stat.close();
			// The connection is closed here as well, so the caller must not reuse it.
			if (conn != null)
				conn.close();
		}

		if (sb.toString().equals(""))
			return "0";

		return sb.toString();
	}

	private String generateNodeString(String id) throws Exception {
		if (id == null)
			return "";
		else if (id.equalsIgnoreCase("source"))
			return generateInitTreeString();
		else
			return generateTreeChildNodeString(Integer.parseInt(id));
	}

	/**
	 * Order matters: v is cleared, filled by initOpenNode, then extended with recchlid's
	 * ancestors, and only then read by buildTree and outputItem.
	 */
	private String generateInitTreeString() throws Exception {
		Node root = this.tree.getNode(rootid);

		v.removeAllElements();

		initOpenNode(root, level);

		// 添加表示recchlId的树的父节点
		tree.getAllParentsID(recchlid, v);

		StringBuilder sb = new StringBuilder();

		sb.append("[");

		buildTree(root, sb, v, 1);

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Preorder walk; children are visited only when the node's ID is in v, and iLevel, 1 for the
	 * root, tells outputItem where to splice.
	 */
	private void buildTree(Node root, StringBuilder sb, Vector openNode,
			int iLevel) throws WASException {
		if (root == null)
			return;

		// 输出通道
		outputItem(root, sb, openNode, iLevel);

		if (this.v.contains(new Integer(root.getID()))) {
			Node son = root.getSonNode();

			// 递归调用。
			while (son != null) {
				buildTree(son, sb, openNode, iLevel + 1);
				son = son.getNextNode();
			}
		}
	}

	/**
	 * With iLayer 2 the root and its children that have children are marked; leaves are never
	 * marked, and failures are logged, leaving v partly filled.
	 */
	private void initOpenNode(Node root, int iLayer) {
		try {
			if (root == null)
				return;

			if ((iLayer == 0) || (root.getSonNode() == null))
				return; // layer为0,则说明不需要展开具体的节点，只需要
			// 显示根节点
			if (!this.v.contains(new Integer(root.getID()))) // 如果 v
				// 中没有当前节点ID，则添加。
				this.v.addElement(new Integer(root.getID()));

			Node son = root.getSonNode(); // 在子目录中继续获取。根据设的
			// 展开层数获取.
			while (son != null) {
				if (son.getSonNode() != null)
					initOpenNode(son, iLayer - 1);

				son = son.getNextNode(); // 获取兄弟节点
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}

	/**
	 * The local v shadows the field, so the open-node set is untouched here.
	 */
	private String generateTreeChildNodeString(int typeId) throws Exception {
		StringBuilder sb = new StringBuilder();

		int i = 0;

		sb.append("[");

		Vector v = new Vector();

		tree.getAllSonsID(typeId, v, false);

		Enumeration enumeration = v.elements();

		// 跳过第一个元素（节点自身）
		if (enumeration.hasMoreElements()) {
			enumeration.nextElement();
		}

		while (enumeration.hasMoreElements()) {
			if (i > 0) {
				// A comma goes only between entries, and is removed again after an empty content
				// string.
				if (sb.charAt(sb.length() - 1) != '[') {
					sb.append(",");
				}
			}

			Integer integer = (Integer) enumeration.nextElement();

			Node item = tree.getNode(integer.intValue());

			String content = generateNodeString(item);

			sb.append(content);
			if ((content.length() == 0) && (sb.charAt(sb.length() - 1) == ',')) {
				sb.delete(sb.length() - 1, sb.length());
			}

			i++;
		}

		sb.append("]");

		return sb.toString();
	}

	private String generateNodeString(Node item) throws WASException {
		StringBuilder sb = new StringBuilder();
		sb.append(" {");
		try {
			// Title example: channel News with ID 12, index_channel 12 and check type 0 becomes
			// News(12)*×; the ID-0 root shows only its name.
			String tmp = ((ChannelNode) item).getChannelName();

			if (item.getID() != 0) {
				tmp = tmp + "(" + item.getID() + ")";
			}

			if (String.valueOf(item.getID()).equals(index_channel)) {
				// 首页通道，添加*号标识
				tmp += "*";
			}

			if (((ChannelNode) item).getCheckType() == 0 && item.getID() != 0) {
				// 审核类型为0的通道（根节点除外）添加×标识
				tmp += "×";
			}

			sb.append(new StringBuffer(" data : {title:\"").append(escapeTitle(tmp))
					.append("\"}").toString());

			sb.append(new StringBuffer(", attributes : {id:\"").append(
					item.getID()).append("\"").toString());

			// A node with children gets rel close and state closed and is loaded later by a
			// request with root set to its ID; otherwise rel is file.
			if (tree.haveChildrens(item.getID())) {
				sb.append(", rel:\"close\"}, state : \"closed\"");
			} else {
				sb.append(", rel:\"file\"}");
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			return "{}";
		}

		sb.append(" }");

		return sb.toString();
	}

	/**
	 * Builds an entry like generateNodeString but gives nodes in openNode state open and an empty
	 * children array, then splices it into sb by searching the text, since parents precede their
	 * children.
	 */
	private void outputItem(Node node, StringBuilder sb, Vector openNode,
			int iLevel) throws WASException {

		StringBuilder temp = new StringBuilder();
		temp.append(",{");

		// 显示通道名称
		String tmp = ((ChannelNode) node).getChannelName();
		if (node.getID() != 0) {
			tmp = tmp + "(" + node.getID() + ")";
		}

		if (String.valueOf(node.getID()).equals(index_channel)) {
			// 首页通道，添加*号标识
			tmp += "*";
		}

		if (((ChannelNode) node).getCheckType() == 0 && node.getID() != 0) {
			// 审核类型为0的通道（根节点除外）添加×标识
			tmp += "×";
		}
		temp.append(new StringBuffer(" data : {title : \"").append(escapeTitle(tmp)).append(
				"\"}").toString());

		// 添加id属性
		temp.append(new StringBuffer(", attributes : {id : \"").append(
				node.getID()).append("\"").toString());

		try {

			if (node.getSonNode() == null) {
				temp.append(", rel : \"file\"}");
			} else if (!openNode.contains(new Integer(node.getID()))) {
				temp.append(", rel : \"close\"}, state : \"closed\"");

			} else {
				temp.append(", rel : \"open\"}, state : \"open\"");
				temp.append(", children :  []");
			}

			temp.append("}");
		} catch (Exception e) {
			Log4JTool.error(e);
			sb.append("{}");
		}

		// Root: the regex's four dots match a four-character rel value such as file or open and
		// turn it into root; the leading comma is dropped and a drive icon is inserted before the
		// first }, which closes the root's data object.
		if (iLevel == 1) { // 首次将初始内容放入buffer中。
			sb.append(temp.toString().replaceAll("rel : \"....\"",
					"rel : \"root\"").substring(1));
			sb.insert(sb.indexOf("}", 0),
					", icon : \"../js/themes/default/drive.gif\"");
		} else if (node.getPreNode() == null) { // 如果是子节点
			// First child: its parent was just written as open with children :  [], and escaped
			// titles hold no [, so the last [ in sb is that empty array.
			sb.insert(sb.lastIndexOf("[") + 1, temp.toString().substring(1));
		} else if (node.getPreNode() != null) { // 如果是兄弟节点
			// Later sibling: sb ends with ]} once per open ancestor, so iLevel - 1 copies find
			// where the parent's children array closes. At iLevel 2 the suffix is ]} and the entry
			// goes before the root's closing ]}, with a comma unless the array is empty.
			StringBuilder suffix = new StringBuilder();

			for (int i = 0; i < iLevel - 1; i++) {
				suffix.append("]}");
			}

			int pos = sb.lastIndexOf(suffix.toString());

			if (sb.charAt(pos - 1) == '[') {
				sb.insert(pos, temp.toString().substring(1));
				return;
			}

			sb.insert(pos, temp.toString());
		}

	}

	private static String escapeTitle(String s) {
		if (s == null)
			return "null";
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			case '\\': out.append("\\\\"); break;
			case '{': out.append("\\u007b"); break;
			case '}': out.append("\\u007d"); break;
			case '[': out.append("\\u005b"); break;
			case ']': out.append("\\u005d"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
