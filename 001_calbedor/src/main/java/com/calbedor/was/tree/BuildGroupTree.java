/*
 * Serves a user-group tree as JSON-like text for an ajax tree widget. service checks that the
 * application config, the loaded config data and the session login are present, reads rootid and
 * level, and looks up the group tree. It then acts on the root parameter: source builds the
 * initial tree, a numeric ID lists the nodes getAllSonsID returns for it minus the first, and a
 * missing value yields an empty body. The initial build first marks the nodes to expand in the
 * shared vector v, then walks the tree depth first and splices each node's text into one buffer.
 * Failures are logged and forwarded to the error page that PTools.whenException names.
 */
package com.calbedor.was.tree;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BuildGroupTree extends HttpServlet {
	Tree tree = null;

	/**
	 * Node ID the initial tree starts from; the rootid parameter, or 0 when it is missing or not a
	 * number, for example abc.
	 */
	int rootid = 0;

	/**
	 * Expansion depth for initOpenNode; the level parameter, or 2 when it is missing or not a
	 * number.
	 */
	int level = 2;

	/**
	 * IDs of nodes to render open with their children; cleared and refilled on each initial build.
	 */
	Vector v = new Vector();

	// -----引用JSP使用的对象-----
	HttpSession session;

	HttpServletRequest iRequest;

	SearchData searchData = null;

	LoginConfig loginConfig = null;

	/**
	 * Synchronized because the fields above carry one request's state into the helper methods, and
	 * two concurrent requests would otherwise overwrite each other's rootid, level, tree or open
	 * set.
	 */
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
				throw new WASException(1002 + "#配置尚未加载完成#BuildGroupTree.Service#");
			}

			configData = (ConfigData) application.getAttribute("wasconfig");

			if (configData == null) {
				throw new WASException(1002 + "#配置尚未加载完成#BuildGroupTree.Service#");
			}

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
				strLevel = "2";
			}

			try {
				level = Integer.parseInt(strLevel);
			} catch (NumberFormatException e) {
				level = 2;
			}

			// The group tree is shared application data named group_tree; a null result aborts
			// with error code 1002.
			tree = configData.getMapGroup().getTree("group_tree");

			if (tree == null) {
				throw new WASException(1002
						+ "#没有获取用户组TREE对象#BuildGroupTree.Service#");
			}

			response.setCharacterEncoding("utf-8");
			response.setHeader("Cache-Control", "no-cache");
			response.setContentType("text/json;charset=UTF-8");

			PrintWriter out = response.getWriter();

			// 添加节点
			String source = request.getParameter("root");

			// root=source gives the initial tree, a numeric root gives that node's entries, and no
			// root gives an empty body; any other text makes parseInt throw, which the generic
			// catch below reports.
			String output = generateNodeString(source);

			out.print(output);

			out.flush();
			out.close();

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

			// Other exceptions are wrapped as code 1001 with the original message appended, in the
			// same code#text#location# shape used above.
			WASException wase = new WASException(1001
					+ "#显示ajaxtree时出现异常#BuildGroupTree.Service#" + e.getMessage(), e);

			wase.setErrorServlet(this.getServletName());

			String errorFile = PTools.whenException(session, request, appConfig, wase);

			request.getRequestDispatcher(errorFile).forward(request, response);

			return;
		}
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
	 * Order matters: v must be cleared and refilled by initOpenNode before buildTree, because
	 * buildTree and outputItem read it to decide which nodes are open and descended into.
	 */
	private String generateInitTreeString() throws Exception {
		Node root = this.tree.getNode(rootid);

		v.removeAllElements();

		initOpenNode(root, level);

		StringBuilder sb = new StringBuilder();

		sb.append("[");

		buildTree(root, sb, v, 1);

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Preorder walk: a node is written before its children, and children are visited only when the
	 * node's ID is in v, so closed nodes add just their own entry. iLevel is the depth, 1 for the
	 * root, and outputItem uses it to find where to splice.
	 */
	private void buildTree(Node root, StringBuilder sb, Vector openNode,
			int iLevel) throws WASException {
		if (root == null)
			return;

		// 输出节点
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
	 * Marks nodes to expand down to iLayer levels. With iLayer 2 the root is added at layer 2,
	 * each child that has children is added at layer 1, and grandchildren stop at layer 0. Leaves
	 * are never added, and a negative iLayer never reaches 0, so then every node with children is
	 * added.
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
	 * The local v shadows the field, so this path leaves the open-node set untouched.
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
			// A comma goes only between entries, never right after the opening bracket; an empty
			// content string then removes that comma again.
			if (i > 0) {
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

	/**
	 * A node with children is marked closed so the widget can request them later with root set to
	 * its ID; any failure yields {} in place of the entry.
	 */
	private String generateNodeString(Node item) throws WASException {
		StringBuilder sb = new StringBuilder();
		sb.append(" {");
		try {
			sb.append(new StringBuffer(" data : {title:\"").append(
					escapeTitle(((WASGroup) item).getName())).append(
					"\", icon : \"../images/usergroup_ico.png\"}")
					.toString());

			sb.append(new StringBuffer(", attributes : {id:\"").append(
					item.getID()).append("\"").toString());

			if (tree.haveChildrens(item.getID())) {
				sb.append("}, state : \"closed\"");
			} else {
				sb.append("}");
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			return "{}";
		}

		sb.append(" }");

		return sb.toString();
	}

	/**
	 * Builds the node's entry and splices it into sb by searching the text, since parents are
	 * written before their children. Open nodes get an empty children array that later entries are
	 * inserted into.
	 */
	private void outputItem(Node node, StringBuilder sb, Vector openNode,
			int iLevel) throws WASException {

		StringBuilder temp = new StringBuilder();
		// The leading comma is cut off wherever the entry is the first in its array.
		temp.append(",{");

		// 显示用户组名称
		temp.append(new StringBuffer(" data : {title : \"").append(
				escapeTitle(((WASGroup) node).getName())).append(
				"\", icon : \"../images/usergroup_ico.png\"}").toString());

		// 添加id属性
		temp.append(new StringBuffer(", attributes : {id : \"").append(
				node.getID()).append("\"").toString());

		try {

			if (node.getSonNode() == null) {
				temp.append("}");
			} else if (!openNode.contains(new Integer(node.getID()))) {
				temp.append("}, state : \"closed\"");

			} else {
				temp.append("}, state : \"open\"");

				temp.append(", children :  []");

			}

			temp.append("}");
		} catch (Exception e) {
			Log4JTool.error(e);
			sb.append("{}");
		}

		// Root: the entry is appended and an icon is inserted before the first }, which closes the
		// root's data object.
		if (iLevel == 1) { // 首次将初始内容放入buffer中。
			sb.append(temp.substring(1));
			sb.insert(sb.indexOf("}", 0),
					", icon : \"../images/usergroup_ico.png\"");
		} else if (node.getPreNode() == null) { // 如果是子节点
			sb.insert(sb.lastIndexOf("[") + 1, temp.toString().substring(1));

		} else if (node.getPreNode() != null) { // 如果是兄弟节点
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
