/*
 * Static helpers behind the channel administration pages: they print permission rows for a channel
 * tree, read database and view names and shared fields from TRS data sources, and save each
 * settings tab of a channel into the trswas_channel, trswas_grantright, trswas_hotword and
 * trswas_config tables. Saves write the database first and then patch the cached ChannelNode held
 * in ConfigData, or rebuild a cached map through PTools. The grant-editing methods end by
 * reloading the grant map and calling removeChannelTree, which drops every cached tree except
 * "admin"; buildGrantChnlTree later rebuilds a user's tree from the admin tree, keeping only
 * channels the user may see. Tree edits take the changed nodes returned by a Tree operation and
 * write rows by SQL flag: 1 insert, 2 delete, 3 position update.
 */
package com.calbedor.was.admin;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSView;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.MapChannel;
import com.calbedor.was.config.MapGrantRight;
import com.calbedor.was.config.MapNavigate;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.template.TemplateCombo;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;
import com.calbedor.was.util.TRSOperation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * 描述：频道设置Servlet的工具类，主要用于频道数据库操作和各种界面逻辑操作。
 * <p>
 * 完整描述：ChannelManager是频道设置Servlet的工具类，主要用于频道数据库操作和各种界面逻辑操作。 其主要任务包括：
 * 与数据库连接，完成频道数据表的修改和删除等操作 ； 提供界面上可用的各类工具数据，如所有数据源名和每个数据源下库/视图名等 ；
 * 根据数据源和库/视图名获取其字段表信息 ；
 * </p>
 */
public class ChannelManager {

	/**
	 * 方法功能描述：输出频道权限信息。
	 * 参数：@param configData 系统配置对象 
	 * 参数：@param out JspWriter对象 
	 * 参数：@param mapGrantRight 频道权限数据容器 
	 * 参数：@param strGrantTo 该频道被授权的用户、用户组或角色名 
	 * 参数：@param strType 该频道权限类型 
	 * 参数：@throws IOException 
	 */
	public static void outputChannelRight(ConfigData configData, JspWriter out, Node root,
			MapGrantRight mapGrantRight, String strGrantTo, String strGroup, String strRole, String strType,
			String strView) throws IOException, WASException {
		// A null root prints nothing and is not an error.
		if (root == null) {
			return;
		}
		if (root.getID() == 0) {
			outputTreeTable(configData, out, root, mapGrantRight, strGrantTo, strGroup, strRole, strType, strView);
		}
		// Only the direct children of root, walked through their next-sibling links, get a row
		// from this method; deeper descendants are not visited here. Each child's row, including
		// its indentation by level, is built by outputTreeTable.
		Node son = root.getSonNode();
		while (son != null) {
			outputTreeTable(configData, out, son, mapGrantRight, strGrantTo, strGroup, strRole, strType, strView);
			son = son.getNextNode();
		}
	}

	/**
	 * Builds one HTML table row for a channel node: a name cell indented by tree level and two
	 * permission cells. In "view" mode the cells show images; otherwise they hold checkboxes that
	 * a later save reads back. The whole row is assembled in a buffer and written with one print
	 * call.
	 */
	private static void outputTreeTable(ConfigData configData, JspWriter out, Node root, MapGrantRight mapGrantRight,
			String strGrantTo, String strGroup, String strRole, String strType, String strView)
			throws IOException, WASException {
		// The node with ID 0 is the tree root and never gets a row, so calling this method with it
		// writes nothing.
		if (root.getID() == 0) {
			return;
		}

		String icon = "file";
		StringBuffer ret = new StringBuffer();
		// The row id is the channel ID. The class attribute carries "child-of-<parentID>" when the
		// node has a parent and "parent" when it has children, so page script can nest and fold
		// the rows.
		ret.append(new StringBuffer("<tr id=\"").append(root.getID()).append("\"").toString());
		if (root.getParentID() != -1) {
			ret.append(new StringBuffer(" class=\"child-of-").append(root.getParentID()).toString());
		}
		// A node with at least one child is drawn with the folder icon class; every other node
		// keeps "file".
		if (root.getSonNode() != null) {
			ret.append(" parent");
			icon = "folder";
		}
		ret.append("\">");
		String strConfView = "";
		String strConfDetail = "";
		// 输出节点
		if (root.getLevel() == 1) {
			// Level-1 nodes get no inline padding. Each name cell also carries a hidden "channels"
			// input, so the submitted form lists every channel shown on the page.
			ret.append(new StringBuffer("<td class=\"treetd\"><span class=\"").append(icon).append("\">")
					.append(WASTools.convOutput(((ChannelNode) root).getChannelName()))
					.append("</span><input type=\"hidden\" name=\"channels\" value=\"").append(root.getID())
					.append("\"/></td>").toString());
		} else if (root.getSonNode() != null) {
			// Non-leaf nodes below level 1 are indented by level*38 - 19*(level-1) pixels, which
			// is 19*level + 19: level 2 gives 76 - 19 = 57px and level 3 gives 114 - 38 = 76px.
			ret.append(new StringBuffer("<td style=\"padding-left:")
					.append(root.getLevel() * 38 - 19 * (root.getLevel() - 1)).append("px;\" class=\"treetd\">")
					.append("<span class=\"").append(icon).append("\">").append(WASTools.convOutput(((ChannelNode) root).getChannelName()))
					.append("</span><input type=\"hidden\" name=\"channels\" value=\"").append(root.getID())
					.append("\"/></td>").toString());
		} else {
			// Leaf nodes are indented by level*38 + 19 pixels, and their span is pulled back by
			// level*19 pixels. At level 2 that is 95px of padding with a -38px margin, so the text
			// lands at the same 57px as a level-2 folder.
			ret.append(new StringBuffer("<td style=\"padding-left:").append(root.getLevel() * 38 + 19)
					.append("px;\" class=\"treetd\">").append("<span style=\"margin-left:-")
					.append(root.getLevel() * 19).append("px;\" class=\"").append(icon).append("\">")
					.append(WASTools.convOutput(((ChannelNode) root).getChannelName()))
					.append("</span><input type=\"hidden\" name=\"channels\" value=\"").append(root.getID())
					.append("\"/></td>").toString());
		}

		// Read-only mode asks the nine-argument hasRight, which also takes the group, the role and
		// configData, and does so once for mask 1 and once for mask 2. The two booleans become the
		// first and second permission column through PTools.printCheckedImage.
		if (strView.equals("view")) {
			strConfView = PTools.printCheckedImage(mapGrantRight.hasRight(configData, strGrantTo, strGroup, strRole,
					strType, false, String.valueOf(root.getID()), 1));
			strConfDetail = PTools.printCheckedImage(mapGrantRight.hasRight(configData, strGrantTo, strGroup, strRole,
					strType, false, String.valueOf(root.getID()), 2));
			ret.append(new StringBuffer("<td align=\"center\">").append(strConfView).append("</td>").toString());
			ret.append(new StringBuffer("<td align=\"center\">").append(strConfDetail).append("</td>").toString());
		} else {
			// Edit mode uses the four-argument hasRight, which takes only strGrantTo and a numeric
			// type, so strType must parse as an int here or a NumberFormatException escapes the
			// method.
			if (mapGrantRight
					.hasRight(strGrantTo, String.valueOf(root.getID()), Integer.parseInt(strType), 1)) {
				strConfView = "checked";
			}
			if (mapGrantRight.hasRight(strGrantTo, String.valueOf(root.getID()), Integer.parseInt(strType),
					2)) {
				strConfDetail = "checked";
			}
			// Both checkboxes share the name "channel<ID>" and differ by value 1 or 2. A form
			// submit therefore sends zero, one or two values under the same name for each channel.
			ret.append(new StringBuffer("<td align=\"center\"><input name=\"channel").append(root.getID())
					.append("\" value=\"1\" ").append(strConfView).append(" type=\"checkbox\" /></td>").toString());
			ret.append(new StringBuffer("<td align=\"center\"><input name=\"channel").append(root.getID())
					.append("\" value=\"2\" ").append(strConfDetail).append(" type=\"checkbox\" /></td>").toString());
		}

		ret.append("</tr>");
		// The row is written only once it is complete, so an exception while it is being built
		// leaves no partial row in the output.
		out.print(ret.toString());
	}

	// -----------------------------------------------------
	/**
	 * 方法功能描述：与指定的数据源连接，获得该数据源中所有满足一定条件的数据库或视图的名字数组和数据量信息。
	 * 参数：@param ds 数据源对象
	 * 参数：@param iType 类型：为1表示库，为2表示视图
	 * 参数：@param strName 名字匹配字符串，当指定此名字时，只获取数据源上名字匹配此字符串的库或视图信息，否则获取所有库或视图的信息
	 * 参数：@return 库或视图名和数据量二维数组
	 * 参数：@throws WASException
	 */
	public static String[][] getAllDBName(DataSource ds, int iType, String strName) throws WASException {
		// The data source must be given; a null source fails at once, before any TRS connection is
		// opened.
		if (ds == null) {
			throw new WASException("1000#数据源对象为空#ChannelManager.getAllDBName#");
		}
		TRSConnection trsconn = null;
		String[][] ret = null;
		try {
			trsconn = new TRSConnection();
			// Each call opens its own TRS connection with the data source's address, port and
			// account. The finally block below closes it on every path.
			trsconn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());

			// iType 1 lists databases. Each row is {owner.name, RECORDNUM property, comment}. If
			// nothing matches strName, the method returns null rather than an empty array.
			if (iType == 1) // 库名
			{
				TRSDataBase[] dbs = trsconn.getDataBases(strName);
				if (dbs.length == 0) {
					return ret;
				}

				ret = new String[dbs.length][3];
				for (int i = 0; i < dbs.length; i++) {
					// A database owned by "system" named "news" is reported as "system.news".
					// String.valueOf turns a null owner into the text "null".
					ret[i][0] = new StringBuffer(String.valueOf(dbs[i].getOwner())).append(".")
							.append(dbs[i].getName()).toString();
					ret[i][1] = dbs[i].getProperty("RECORDNUM");
					ret[i][2] = dbs[i].getComment();
				}
			}

			// Any iType other than 2 returns here. For 1 that is the database array; for values
			// other than 1 and 2 it is null.
			if (iType != 2) {
				return ret;
			}

			// iType 2 lists views the same way. A view has no record count, so column 1 is the
			// empty string, and an empty match again returns null.
			TRSView[] views = trsconn.getViews(strName);
			if (views.length == 0) {
				return ret;
			}

			ret = new String[views.length][3];
			for (int i = 0; i < views.length; i++) {
				ret[i][0] = new StringBuffer(String.valueOf(views[i].getOwner())).append(".").append(views[i].getName())
						.toString();
				ret[i][1] = "";
				ret[i][2] = views[i].getComment();
			}
		} catch (Exception e) {
			// Every failure, including a connect or lookup error, is logged and rethrown as a
			// WASException with code 1000. The message of the cause is appended after the last
			// '#'.
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer("1000#获取指定条件的数据库/视图名称数组时出错#ChannelManager.getAllDBName#").append(e.getMessage()).toString());
		} finally {
			// The connection is closed on every exit path, including the early returns above,
			// because they all pass through this finally block.
			if (trsconn != null) {
				trsconn.close();
				trsconn = null;
			}
		}
		return ret;
	}

	/**
	 * 方法功能描述：获得同一频道中指定几个数据库的共有字段列表。
	 * 参数：@param conn 已经连接好的TRS对象
	 * 参数：@param dbName 数据库名数组
	 * 参数：@return 共有字段列表
	 * 参数：@throws WASException
	 */
	public static FieldData[] getComField(TRSConnection conn, String dbName[]) throws WASException {
		// Both arguments are required. The TRS connection belongs to the caller and is not closed
		// by this method.
		if (conn == null) {
			throw new WASException("1000#TRS连接对象为空#ChannelManager.getComField#");
		}
		if (dbName == null) {
			throw new WASException("1000#数据库名称数组为空#ChannelManager.getComField#");
		}

		// Fields are keyed by lower-case name plus '#' plus column type, so "Title" of type char
		// in one source matches "TITLE" of type char in another, but not "title" of type date.
		Hashtable fieldList = new Hashtable(); // 存放所有库的共有字段列表
		Vector dupKeys = new Vector(); // 存放本次需要留下的字段key

		try {
			for (int i = 0; i < dbName.length; i++) {
				// Null or empty names are skipped. An empty first entry leaves the base set empty,
				// so the next real name finds no match and the result is an empty array.
				if (dbName[i] == null || dbName[i].length() == 0) {
					continue;
				}

				boolean isDB = true;
				// Each name is tried first as a database and then as a view. Only the first object
				// the lookup returns is used for its columns.
				Object[] dbs = (Object[]) conn.getDataBases(dbName[i]);
				if (dbs == null || dbs.length == 0) {
					dbs = (Object[]) conn.getViews(dbName[i]);

					// A name that matches neither a database nor a view aborts the whole method.
					// This inner exception is caught below and rewrapped with code 1000.
					if (dbs == null || dbs.length == 0) {
						throw new WASException(
								new StringBuffer("1001#获取TRS对象").append(dbName[i]).append("失败#ChannelManager.getComField#")
										.toString());
					}

					isDB = false;
				}

				TRSObject dbCols[] = null;
				if (isDB) {
					dbCols = ((TRSDataBase) dbs[0]).getColumns();
				} else {
					dbCols = ((TRSView) dbs[0]).getColumns();
				}

				FieldData fieldData = null;
				for (int j = 0; j < dbCols.length; j++) // 循环所有字段
				{
					fieldData = new FieldData();
					// Each column is turned into a FieldData holding its type string, its display
					// title and its name. That data forms the key and, for the first source, the
					// stored value.
					fieldData.setColumnType(TRSOperation.getTRSColumnStringType(dbCols[j].getIntProperty("TYPE")));
					fieldData.setFieldDisName(dbCols[j].getProperty("DISPLAYTITLE")); // 字段中文备注
					fieldData.setFieldName(dbCols[j].getName());
					// The first source, at index 0, fills the candidate set. The FieldData kept
					// for each key always comes from this source, not from later ones.
					if (i == 0) {
						fieldList.put(new StringBuffer(String.valueOf(fieldData.getFieldName().toLowerCase()))
								.append("#").append(fieldData.getColumnType()).toString(), fieldData);

					} else // 循环到第二个库或视图开始
					{
						// For each later source, only keys already in the candidate set are noted
						// as survivors. Fields that exist only in the later source are never
						// added.
						if (fieldList.containsKey(new StringBuffer(String.valueOf(fieldData.getFieldName()
								.toLowerCase())).append("#").append(fieldData.getColumnType()).toString())) // 当取的对应字段已经在共有字段中时
						{
							dupKeys.add(new StringBuffer(String.valueOf(fieldData.getFieldName().toLowerCase()))
									.append("#").append(fieldData.getColumnType()).toString());
						}
					}
				} // for each field

				// 如果dupKeys长度为0，且当前不是第一个库表
				// 则再也找不到共有字段了，返回空数组。
				if (dupKeys.size() == 0 && i != 0) {
					// Once a later source shares no field with the candidates, no common field can
					// remain, so an empty array is returned without reading the rest. Example: A
					// has {title#char, date#date}, B has {body#char} → empty.
					return new FieldData[0];
				}

				// 有了第二个表之后，消除不同名字段
				Enumeration hashKey = fieldList.keys();
				// Keys that the current source did not share are removed. After the first source
				// dupKeys is empty, so nothing is removed. Example: A {title#char, date#date}, B
				// {TITLE#char} → only title#char remains.
				while (hashKey.hasMoreElements()) {
					String key = (String) hashKey.nextElement();
					if (dupKeys.size() != 0 && !dupKeys.contains(key)) {
						fieldList.remove(key);
					}
				}
				// Survivors are reset for each source, so a key must appear in every non-empty
				// source to last to the end.
				dupKeys.clear();
			} // for each db
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer("1000#获取数据库字段信息时出错#ChannelManager.getComField#").append(e.getMessage()).toString());
		}

		// With a single source the result is all of its fields, and with none it is an empty
		// array.
		FieldData fieldDatas[] = new FieldData[fieldList.size()];
		// The array follows the order in which PTools.getSortedHashtableByKey returns the
		// lower-case name#type keys.
		Map.Entry set[] = PTools.getSortedHashtableByKey(fieldList);
		for (int i = 0; i < set.length; i++) {
			// 得到所有字段数据，并按字段名排序
			fieldDatas[i] = (FieldData) set[i].getValue();
		}

		return fieldDatas;
	}// end getComField

	/**
	 * 方法功能描述：得到频道节点中的检索选项信息。
	 * 参数：@param node 频道节点
	 * 参数：@return 检索选项信息，其中各个信息项之间用#号分割
	 * 参数：@throws WASException
	 */
	public static String getSearchOpt(ChannelNode node) throws WASException {
		// The seven search options are joined with a trailing '#', for example "a#b#c#d#e#f#g#".
		// saveBasicInfo, sonInheritBasicInfo and insertChannelNode split the same seven items in
		// this order into opts[0]..opts[6].
		StringBuffer sb = new StringBuffer();
		sb.append(node.getSearchOpt()).append("#").append(node.getHitType()).append("#").append(node.getAutoExtend())
				.append("#").append(node.getExtendOpt()).append("#").append(node.getSynonymDic()).append("#")
				.append(node.getAntonymDic()).append("#").append(node.getThesaurusDic()).append("#");

		return sb.toString();
	}

	/**
	 * 方法功能描述：得到频道节点中各类热词信息。
	 * 参数：@param configData 配置数据容器
	 * 参数：@param node 频道节点
	 * 参数：@return 热词信息数组，每项形如“热词(检索次数)”
	 * 参数：@throws WASException
	 */
	public static String[] getHotWord(ConfigData configData, ChannelNode node, String type) throws WASException {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement stat = null;
		StringBuffer sb = new StringBuffer();
		try {
			// A pooled connection is taken for this read only and closed in the finally block,
			// which returns it to the pool configured in configData.
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#获取数据库连接失败#ChannelManager.getHotWord#").toString());
			}

			// type matches the wordopt column: saveHotWord writes 0 for the "hotword" list and 1
			// for the "hotwordshow" list.
			String strSQL = "select * from trswas_hotword where channelid=? and wordopt=?;";

			stat = conn.prepareStatement(strSQL);
			stat.setString(1, String.valueOf(node.getID()));
			stat.setString(2, type);
			rs = stat.executeQuery();
			// Rows are rendered as word(count) and joined with ';'. Rows ("tax", 3) and ("law", 0)
			// give "tax(3);law(0)", which is the same word(count) form that saveHotWord parses
			// back.
			while (rs.next()) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(new StringBuffer(String.valueOf(rs.getString("hotword"))).append("(")
						.append(rs.getInt("searchnum")).append(")").toString());
			}
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#获取频道热词时出错#ChannelManager.getHotWord#").append(wase.getMessage()).toString());
		} finally {
			// The statement, result set and connection are closed one by one. A failure while
			// closing is only logged, so it never hides the result or the original exception.
			try {
				if (stat != null) {
					stat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		// The joined text is split back into entries. With no rows, String.split returns a
		// one-element array holding the empty string rather than an empty array.
		return sb.toString().split(";");
	}

	/**
	 * 方法功能描述：判断指定频道是否为索引频道。
	 * 参数：@param configData 系统配置对象
	 * 参数：@param node 频道节点
	 * 参数：@return 是:true；否:false
	 * 参数：@throws WASException
	 */
	public static boolean isIndex(ConfigData configData, ChannelNode node) throws WASException {
		// A channel is the index channel when its ID, as text, equals the "index_channel" entry of
		// the config table that saveBasicInfo and insertChannelNode maintain.
		return configData.getCfgHash().get("index_channel").equals(String.valueOf(node.getID()));
	}

	// -----------------------------------------------------

	/**
	 * 方法功能描述：保存频道节点的基本信息页面内容。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void saveBasicInfo(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		PreparedStatement preStmt = null;
		// channelid must name a node already in the channel map and must parse as an int;
		// otherwise the lookup below fails and the error is rewrapped as code 1001.
		String channelid = request.getParameter("channelid");

		try {
			// The cached node is looked up first so that it can be patched after the database
			// writes succeed.
			ChannelNode channelNode = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(channelid));

			String channelname = RequestOperation.getParameter(request, "channelname"); // 频道名称
			String ds = request.getParameter("datasource"); // 数据源
			String db = RequestOperation.getParameter(request, "trsdb"); // 数据库
			String expr = RequestOperation.getStrParameter(request, "sqlexpr", ""); // 筛选表达式
			String orderby = RequestOperation.getStrParameter(request, "orderby", ""); // 排序方式

			String formid = request.getParameter("formbindid"); // 绑定表单
			int iFormid = 0;
			// A missing or non-numeric "formbindid" stores 0 in the bindform column, while the
			// cached node is given the raw parameter text further down.
			try {
				iFormid = Integer.parseInt(formid);
			} catch (NumberFormatException nfe) {
				iFormid = 0;
			}

			String comment = RequestOperation.getStrParameter(request, "comment", ""); // 频道描述信息
			// When "stop" is absent, checktype defaults to 1. copyChannelNode treats 0 as the
			// stopped state.
			int check = RequestOperation.getIntParameter(request, "stop", 1); // 是否终止

			String searchopt = RequestOperation.getParameter(request, "searchopt"); // 检索选项信息
			// searchopt must hold at least seven '#'-separated items in getSearchOpt order; fewer
			// items throw an index error, which is wrapped as code 1001.
			String opts[] = PTools.splitString(searchopt, "#"); // 各信息项"#"号分割
			// 快速检索设置信息
			String quickselectopt = RequestOperation.getParameter(request, "quickselectopt");
			String extendoption = RequestOperation.getParameter(request, "extendoption");
			// The quick-select option and the extend option are stored together in EXTRAOPT as
			// "quick#extend".
			String extraString = new StringBuffer(String.valueOf(quickselectopt)).append("#").append(extendoption)
					.toString();

			String channelSQL = RequestOperation.getStrParameter(request, "channelexpr", ""); // 频道辅助筛选表达式

			// Nineteen placeholders: eighteen SET columns and then the channel ID. The positional
			// setters below must keep this exact column order.
			String strSQL = "UPDATE trswas_channel "
					+ "SET channelname=?, datasourceid=?, trsdatabase=?, sqlexpr=?, orderby=?, "
					+ "bindform=?, comment=?, checktype=?, lastchangedate=?, searchopt=?, hittype=?, "
					+ "autoextend=?, extendopt=?, SYNONYMDIC=?, ANTONYMDIC=?, THESAURUSDIC=?, EXTRAOPT=?, CHANNELEXPR=? "
					+ "WHERE channelid=?;";

			preStmt = conn.prepareStatement(strSQL);

			preStmt.setString(1, channelname);
			preStmt.setString(2, ds);
			preStmt.setString(3, db);
			preStmt.setString(4, expr);
			preStmt.setString(5, orderby);

			preStmt.setInt(6, iFormid);
			preStmt.setString(7, comment);
			preStmt.setInt(8, check);
			preStmt.setTimestamp(9, new Timestamp((new Date()).getTime()));
			// Placeholders 10 to 16 take opts[0..6]: search option, hit type, auto extend, extend
			// option, then the synonym, antonym and thesaurus dictionaries.
			preStmt.setString(10, opts[0]);
			preStmt.setString(11, opts[1]);

			preStmt.setString(12, opts[2]);
			preStmt.setString(13, opts[3]);
			preStmt.setString(14, opts[4]);
			preStmt.setString(15, opts[5]);
			preStmt.setString(16, opts[6]);
			preStmt.setString(17, extraString);

			preStmt.setString(18, channelSQL);
			preStmt.setInt(19, channelNode.getID());
			int ret = preStmt.executeUpdate();
			// Zero updated rows means the channel row does not exist in the table, so the save
			// stops before touching the index setting or the cache.
			if (ret < 1) {
				throw new WASException("1001#保存频道节点时出错#ChannelManager.saveBasicInfo#");
			}

			// The first statement is closed here because preStmt is reused for the config update,
			// and the finally block closes only the last one.
			preStmt.close();

			// 处理索引频道
			int apply = RequestOperation.getIntParameter(request, "apply", 0);
			// The stored index channel is read from memory so that the current value can be
			// rewritten unchanged when this form neither applies nor clears it.
			String index_channel = (String) configData.getCfgHash().get("index_channel");
			// apply=1 makes this channel the index channel. Otherwise, if it already was, the
			// setting is cleared to the empty string; any other channel's setting is written back
			// as it was.
			if (apply == 1) // 点击应用
			{
				index_channel = channelid;
			} else if (index_channel.equals(channelid)) // 取消当前频道的索引频道设置
			{
				index_channel = "";
			}

			// This UPDATE needs an existing 'index_channel' row in trswas_config; with no such row
			// the count is 0 and the save fails below.
			strSQL = "update trswas_config set value=? where key='index_channel'";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, index_channel);
			ret = preStmt.executeUpdate();
			// The cached node and cfgHash are changed only after both UPDATEs succeed, so a
			// failure leaves the in-memory configuration as it was before the call.
			if (ret < 1) {
				throw new WASException("1001#保存频道节点时出错#ChannelManager.saveBasicInfo#");
			}

			// 更新内存中的数据
			channelNode.setChannelName(channelname);
			channelNode.setDataSourceId(ds);
			channelNode.setAllSources(db);
			channelNode.setSQL(expr);
			channelNode.setOrderBy(orderby);
			// The cache gets the raw formbindid string, not the parsed int written to the
			// database.
			channelNode.setBindFormID(formid);
			channelNode.setComment(comment);
			channelNode.setCheckType(check);
			channelNode.setSearchOpt(opts[0]);
			channelNode.setHitType(opts[1]);
			channelNode.setAutoExtend(opts[2]);
			channelNode.setExtendOpt(opts[3]);
			channelNode.setSynonymDic(opts[4]);
			channelNode.setAntonymDic(opts[5]);
			channelNode.setThesaurusDic(opts[6]);
			channelNode.setExtraString(extraString);

			channelNode.setChannelSQL(channelSQL);
			// cfgHash is updated together with the node, so isIndex reflects the new choice
			// without a reload.
			configData.getCfgHash().put("index_channel", index_channel);

			// When "soninherit_basicinfo" is present, the descendants receive the same data
			// source, database, order and search settings through sonInheritBasicInfo, on the same
			// connection.
			if (request.getParameter("soninherit_basicinfo") != null) {
				sonInheritBasicInfo(conn, configData, request);
			}

		} catch (Exception wase) {
			// Every failure in this method, including those from sonInheritBasicInfo, is logged
			// and rethrown as a WASException with code 1001.
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道基本信息时出错#ChannelManager.saveBasicInfo#").append(wase.getMessage()).toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：保存频道节点的模板设置页面内容。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void saveTemplet(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		PreparedStatement preStmt = null;
		String channelid = request.getParameter("channelid");

		try {
			ChannelNode channelNode = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(channelid));

			// templettype is required: a missing parameter throws on the equals call below, and
			// that error is wrapped as code 1001.
			String templettype = request.getParameter("templettype"); // 模版的方式
			String templetcombo = RequestOperation.getStrParameter(request, "combotemplet", ""); // 组合模版名称
			String outlinetemplet = RequestOperation.getParameter(request, "outlinetemplet"); // 列表模版
			String detailtemplet = RequestOperation.getParameter(request, "detailtemplet"); // 详细模版

			// In combo mode the outline and detail templates come from the named combination. If
			// no combination has that name, the submitted templates are kept and the combo name is
			// still saved.
			if (templettype.equals("combo")) // 使用组合模版
			{
				Hashtable map = configData.getMapTempletCombo(); // 得到组合模版数据容器

				// The combination map is keyed by combo name. Example: the name "news" maps to a
				// TemplateCombo whose outline and detail template names replace the submitted
				// ones.
				TemplateCombo temp = (TemplateCombo) map.get(templetcombo);
				if (temp != null) {
					outlinetemplet = temp.getOutlineTemplate();
					detailtemplet = temp.getDetailTemplate();
				}

			} else {
				// Outside combo mode the combo name is cleared, so the channel stays linked only
				// to its individual templates.
				templetcombo = "";
			}

			// One row is updated by channel ID. The cached node below is changed only when at
			// least one row matched.
			String strSQL = "UPDATE trswas_channel " + "SET outlinetemplet=?, detailtemplet=?, templetcombo=? "
					+ "WHERE channelid=?;";

			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, outlinetemplet); // 列表模版
			preStmt.setString(2, detailtemplet); // 详细模版

			preStmt.setString(3, templetcombo); // 组合模版名称

			preStmt.setInt(4, channelNode.getID());
			int ret = preStmt.executeUpdate();
			if (ret < 1) {
				throw new WASException("1001#保存频道节点时出错#ChannelManager.saveTemplet#");
			}

			// 更新内存中的数据
			channelNode.setOutlineTemplate(outlinetemplet);
			channelNode.setDetailTemplate(detailtemplet);
			channelNode.setTempletCombo(templetcombo);
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.saveTemplet#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
					preStmt = null;
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：保存频道节点的字段集设置页面内容。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param node 频道节点对象
	 * 参数：@throws WASException
	 */
	public static void saveFieldSet(java.sql.Connection conn, ConfigData configData, HttpServletRequest request,
			ChannelNode node) throws WASException {
		PreparedStatement preStmt = null;
		String channelid = request.getParameter("channelid");

		try {
			// channelNode is the cached node, while node is the caller's working copy.
			// setFieldType marks the field types on node, and the cached node is rebuilt from
			// node's serialized field string below.
			ChannelNode channelNode = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(channelid));

			// 保存字段特征类型
			setFieldType(node, request);

			String reduplicate = (String) RequestOperation.getParameter(request, "duplicate");

			// getAllFieldInfo is read after setFieldType so that the saved text already carries
			// the submitted field types.
			String allfieldinfo = node.getAllFieldInfo();

			String strSQL = "UPDATE trswas_channel " + "SET allfieldinfo=?, reduplicate=? " + "WHERE channelid=?;";

			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, allfieldinfo); // 全部字段信息
			preStmt.setString(2, reduplicate); // 重复文章消除方式

			preStmt.setInt(3, channelNode.getID());
			int ret = preStmt.executeUpdate();
			if (ret < 1) {
				throw new WASException("1001#保存频道节点时出错#ChannelManager.saveFieldSet#");
			}

			// 更新内存中的数据
			channelNode.removeAllFields();
			// The cached field set is cleared and then rebuilt from the same string written to the
			// database, so memory and table hold the same field list.
			channelNode.setFieldsByString(allfieldinfo);
			channelNode.setReduplicate(reduplicate);
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.saveFieldSet#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
					preStmt = null;
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：继承父节点的权限。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void inheritParentRight(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		PreparedStatement preStmt_del = null;
		PreparedStatement preStmt_select = null;
		PreparedStatement preStmt_insert = null;
		ResultSet rs = null;
		try {
			ChannelNode node = null;
			ChannelNode parentNode = null;
			// The channel whose grants are replaced is given by channelid, and its parent is taken
			// from the cached tree.
			String channelid = request.getParameter("channelid");
			// With no channelid, only the "parentid" parameter is read and no rows are changed,
			// since there is no current channel. An id of 0 means the top level, which has
			// nothing to inherit from.
			if (StringUtil.isEmpty(channelid)) {
				int id = Integer.parseInt(request.getParameter("parentid"));
				if (id == 0) {
					return;
				}
				parentNode = (ChannelNode) configData.getMapChannel().getNode(id);
			} else {
				node = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(channelid));
				parentNode = (ChannelNode) node.getParentNode();
			}

			// A node directly under the top-level node (parent ID 0) has no parent grants to copy,
			// so its rows are left as they were.
			if (parentNode.getID() == 0 || node == null) {
				return;
			}

			int parentid = parentNode.getID();
			// The delete runs before the copy, so the channel ends with exactly the parent's rows.
			// If the parent has none, the channel ends with no grant rows at all.
			int currentid = Integer.parseInt(channelid);
			String strSQL = "delete from trswas_grantright where nodeid=?"; // 删除原来的权限设置
			preStmt_del = conn.prepareStatement(strSQL);
			preStmt_del.setInt(1, currentid);
			preStmt_del.executeUpdate();
			// 得到父节点的权限
			strSQL = "select * from trswas_grantright where nodeid=?";
			preStmt_select = conn.prepareStatement(strSQL);
			preStmt_select.setInt(1, parentid);
			rs = preStmt_select.executeQuery();
			// 将父节点的权限赋给该节点
			strSQL = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) values(?, ?, ?, ?);";
			preStmt_insert = conn.prepareStatement(strSQL);
			// Each parent row is copied with the same nodetype, grantto and grantmask, and only
			// nodeid changed to this channel.
			while (rs.next()) {
				preStmt_insert.setInt(1, currentid);
				preStmt_insert.setInt(2, rs.getInt("nodetype"));
				preStmt_insert.setString(3, rs.getString("grantto"));
				preStmt_insert.setInt(4, rs.getInt("grantmask"));
				preStmt_insert.addBatch();
			}
			// All copies are sent as one batch. An empty batch simply inserts nothing.
			preStmt_insert.executeBatch();

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			// The in-memory grant map is rebuilt from the table, so checks made after this call
			// see the new rows.
			PTools.buildMapGrantRight(conn, stmt, configData);

			// Cached per-user trees are built from the old grants, so all of them except "admin"
			// are dropped and rebuilt on next use.
			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.inheritParentRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_del != null) {
					preStmt_del.close();
				}
				if (preStmt_select != null) {
					preStmt_select.close();
				}
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：将当前频道节点的权限应用到所有子孙节点。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void sonInheritRight(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		// Copies the current channel's grant rows onto every descendant, replacing whatever rows
		// each descendant had. The channel must exist in the cached map.
		String channelid = request.getParameter("channelid");
		PreparedStatement preStmt_del = null;
		PreparedStatement preStmt_select = null;
		PreparedStatement preStmt_insert = null;
		ResultSet rs = null;
		try {
			// channelid must parse as an int; a missing or bad value is wrapped as code 1001.
			int currentid = Integer.parseInt(channelid);
			ChannelNode node = (ChannelNode) configData.getMapChannel().getNode(currentid);
			// A channel without children has nothing to pass down, so no rows change and the
			// caches are not reloaded.
			if (node.getSonNode() == null) {
				return;
			}
			ChannelTree channelTree = (ChannelTree) configData.getMapChannel().getTree(node.getTreeName());
			String strSQL = "select * from trswas_grantright where nodeid=?";
			preStmt_select = conn.prepareStatement(strSQL);
			preStmt_select.setInt(1, currentid);
			rs = preStmt_select.executeQuery();
			Vector sonNode = new Vector();
			// sonNode is filled with the Integer ids of the descendants that the channel tree
			// reports; the loop below skips the current node's own id should it appear.
			channelTree.getAllSonsID(node.getID(), sonNode, true);

			String strSQL1 = "delete from trswas_grantright where nodeid=?"; // 删除原来的权限设置
			preStmt_del = conn.prepareStatement(strSQL1);

			String strSQL2 = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) "
					+ "values(?, ?, ?, ?);";
			preStmt_insert = conn.prepareStatement(strSQL2);

			// The current rows are flattened into triples of nodetype, grantto and grantmask, and
			// pos counts the triples. Example: two grant rows → six elements, with pos = 2.
			int pos = 0;
			Vector rights = new Vector();
			while (rs.next()) {
				rights.add(new Integer(rs.getInt("nodetype")));
				rights.add(rs.getString("grantto"));
				rights.add(new Integer(rs.getInt("grantmask")));
				pos++;
			}

			Integer sonid;
			// For each descendant one delete is queued, plus pos inserts that read triple i at
			// elements i*3, i*3+1 and i*3+2. Two rights and three descendants queue three deletes
			// and six inserts.
			for (Enumeration key = sonNode.elements(); key.hasMoreElements();) {
				sonid = (Integer) key.nextElement();
				if (sonid.intValue() != node.getID()) {
					preStmt_del.setInt(1, sonid.intValue());
					preStmt_del.addBatch();
					for (int i = 0; i < pos; i++) {
						preStmt_insert.setInt(1, sonid.intValue());
						preStmt_insert.setInt(2, ((Integer) rights.elementAt(i * 3)).intValue());
						preStmt_insert.setString(3, (String) rights.elementAt(i * 3 + 1));
						preStmt_insert.setInt(4, ((Integer) rights.elementAt(i * 3 + 2)).intValue());
						preStmt_insert.addBatch();
					}
				}
			}

			// The delete batch runs before the insert batch, so the new rows are never removed by
			// a delete for the same node.
			preStmt_del.executeBatch();
			preStmt_insert.executeBatch();

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			// The grant map is rebuilt and per-user trees are dropped, as in inheritParentRight,
			// so the copied rights take effect in memory.
			PTools.buildMapGrantRight(conn, stmt, configData);

			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.inheritParentRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_del != null) {
					preStmt_del.close();
				}
				if (preStmt_select != null) {
					preStmt_select.close();
				}
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * Does the same work as the request-based sonInheritRight, but takes the channel ID directly,
	 * so callers without a request can push a channel's grants down to its descendants.
	 */
	public static void sonInheritRight(java.sql.Connection conn, ConfigData configData, int channelid)
			throws WASException {
		PreparedStatement preStmt_del = null;
		PreparedStatement preStmt_select = null;
		PreparedStatement preStmt_insert = null;
		ResultSet rs = null;
		try {
			ChannelNode node = (ChannelNode) configData.getMapChannel().getNode(channelid);
			if (node.getSonNode() == null) {
				return;
			}
			ChannelTree channelTree = (ChannelTree) configData.getMapChannel().getTree(node.getTreeName());
			String strSQL = "select * from trswas_grantright where nodeid=?";
			preStmt_select = conn.prepareStatement(strSQL);
			preStmt_select.setInt(1, channelid);
			rs = preStmt_select.executeQuery();
			Vector sonNode = new Vector();
			channelTree.getAllSonsID(node.getID(), sonNode, true);

			String strSQL1 = "delete from trswas_grantright where nodeid=?"; // 删除原来的权限设置
			preStmt_del = conn.prepareStatement(strSQL1);

			String strSQL2 = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) "
					+ "values(?, ?, ?, ?);";
			preStmt_insert = conn.prepareStatement(strSQL2);

			int pos = 0;
			Vector rights = new Vector();
			while (rs.next()) {
				rights.add(new Integer(rs.getInt("nodetype")));
				rights.add(rs.getString("grantto"));
				rights.add(new Integer(rs.getInt("grantmask")));
				pos++;
			}

			Integer sonid;
			for (Enumeration key = sonNode.elements(); key.hasMoreElements();) {
				sonid = (Integer) key.nextElement();
				if (sonid.intValue() != node.getID()) {
					preStmt_del.setInt(1, sonid.intValue());
					preStmt_del.addBatch();
					for (int i = 0; i < pos; i++) {
						preStmt_insert.setInt(1, sonid.intValue());
						preStmt_insert.setInt(2, ((Integer) rights.elementAt(i * 3)).intValue());
						preStmt_insert.setString(3, (String) rights.elementAt(i * 3 + 1));
						preStmt_insert.setInt(4, ((Integer) rights.elementAt(i * 3 + 2)).intValue());
						preStmt_insert.addBatch();
					}
				}
			}

			preStmt_del.executeBatch();
			preStmt_insert.executeBatch();

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			PTools.buildMapGrantRight(conn, stmt, configData);

			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.inheritParentRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_del != null) {
					preStmt_del.close();
				}
				if (preStmt_select != null) {
					preStmt_select.close();
				}
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：保存频道节点的权限设置页面内容。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void saveGrantRight(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		PreparedStatement preStmt_update = null;
		PreparedStatement preStmt_insert = null;
		PreparedStatement preStmt_userdel = null;
		PreparedStatement preStmt_groupdel = null;
		PreparedStatement preStmt_roledel = null;

		String channelid = request.getParameter("channelid");
		try {
			// "fromparent" switches the whole save to copying the parent's rows and, if
			// "soninherit" is present, pushing them to descendants. The submitted grantvalue and
			// delete fields are then ignored.
			if (request.getParameter("fromparent") != null) {
				inheritParentRight(conn, configData, request);
				if (request.getParameter("soninherit") != null) {
					sonInheritRight(conn, configData, request);
				}
				return;
			}
			// Existing grants are changed in place, matched on node, nodetype and grantto, and
			// only grantmask is rewritten.
			String strUpdate_SQL = "update trswas_grantright set grantmask=? "
					+ "where nodeid=? and nodetype=? and grantto=?;";

			String strInsert_SQL = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) "
					+ "values(?, ?, ?, ?);";
			String strDel_SQL = "";
			preStmt_update = conn.prepareStatement(strUpdate_SQL);
			preStmt_insert = conn.prepareStatement(strInsert_SQL);
			// Each grantvalue entry reads "nodetype,flag,grantto,mask". Example: "2,new,g1,3"
			// inserts mask 3 for grantee g1 with nodetype 2.
			String[] data = RequestOperation.getParameterValues(request, "grantvalue");
			if (data != null) {
				for (int i = 0; i < data.length; i++) {
					if (data[i] == null || data[i].length() == 0) {
						continue;
					}

					String[] tmp = data[i].split(",");
					// Only the exact flag "new" inserts; any other flag updates an existing row.
					// An entry with fewer than four comma parts throws an index error, which is
					// wrapped as code 1001.
					if (tmp[1].equals("new")) // Insert
					{
						preStmt_insert.setInt(1, Integer.parseInt(channelid));
						preStmt_insert.setInt(2, Integer.parseInt(tmp[0]));
						preStmt_insert.setString(3, tmp[2]);
						preStmt_insert.setInt(4, Integer.parseInt(tmp[3]));
						preStmt_insert.addBatch();

					} else // Update
					{
						// The update parameters are the new mask, then the channel, nodetype and
						// grantee, matching the WHERE order of strUpdate_SQL.
						preStmt_update.setInt(1, Integer.parseInt(tmp[3]));
						preStmt_update.setInt(2, Integer.parseInt(channelid));
						preStmt_update.setInt(3, Integer.parseInt(tmp[0]));
						preStmt_update.setString(4, tmp[2]);
						preStmt_update.addBatch();
					}
				} // for
			}

			// 删除要取消的权限设置
			String[] delname = { "deluser", "delgroup", "delrole" };
			// deluser, delgroup and delrole delete rows with nodetype 1, 2 and 4 respectively.
			// Each field is a comma list of grantees.
			for (int i = 0; i < delname.length; i++) {
				String deldata = RequestOperation.getParameter(request, delname[i]);
				if ((deldata == null) || (deldata.length() == 0)) {
					continue;
				}

				// Single quotes are stripped before splitting. "'u1','u2'" becomes "u1,u2" and
				// then two grantees.
				deldata = deldata.replaceAll("'", "");
				String[] in_datas = deldata.split(",");
				String inString = "";
				// One "?" is built per grantee, separated by ", ". Two names give "?, ?", so the
				// IN list is filled through bound parameters rather than pasted text.
				for (int j = 0; j < in_datas.length; j++) {
					if (j > 0) {
						inString = new StringBuffer(String.valueOf(inString)).append(", ").toString();
					}
					inString = new StringBuffer(String.valueOf(inString)).append("?").toString();
				}

				// Parameters 1 and 2 are the channel and nodetype, so the grantees start at
				// parameter 3: the j-th name is bound at j+3.
				strDel_SQL = new StringBuffer(
						"delete from trswas_grantright where nodeid=? and nodetype=? and grantto in (").append(
						inString).append(");").toString();
				// Each kind of grantee gets its own statement, because the IN list length differs
				// from one field to the next.
				if (i == 0) {
					preStmt_userdel = conn.prepareStatement(strDel_SQL);
					preStmt_userdel.setInt(1, Integer.parseInt(channelid));
					preStmt_userdel.setInt(2, 1);
					for (int j = 0; j < in_datas.length; j++) {
						preStmt_userdel.setString(j + 3, in_datas[j]);
					}
					preStmt_userdel.addBatch();
				} else if (i == 1) {
					preStmt_groupdel = conn.prepareStatement(strDel_SQL);
					preStmt_groupdel.setInt(1, Integer.parseInt(channelid));
					preStmt_groupdel.setInt(2, 2);
					for (int j = 0; j < in_datas.length; j++) {
						preStmt_groupdel.setString(j + 3, in_datas[j]);
					}
					preStmt_groupdel.addBatch();
				} else if (i == 2) {
					preStmt_roledel = conn.prepareStatement(strDel_SQL);
					preStmt_roledel.setInt(1, Integer.parseInt(channelid));
					preStmt_roledel.setInt(2, 4);
					for (int j = 0; j < in_datas.length; j++) {
						preStmt_roledel.setString(j + 3, in_datas[j]);
					}
					preStmt_roledel.addBatch();
				}

			}

			// Updates run first, then inserts, then the user, group and role deletes. A grantee
			// listed both for update and for delete therefore ends up deleted.
			preStmt_update.executeBatch();
			preStmt_insert.executeBatch();
			if (preStmt_userdel != null) {
				preStmt_userdel.executeBatch();
			}
			if (preStmt_groupdel != null) {
				preStmt_groupdel.executeBatch();
			}
			if (preStmt_roledel != null) {
				preStmt_roledel.executeBatch();
			}

			// Descendants inherit only after all of this channel's changes are written, so they
			// receive the final set of rows.
			if (request.getParameter("soninherit") != null) {
				sonInheritRight(conn, configData, request);
			}

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			// The reload happens even when sonInheritRight has already reloaded, so the map
			// reflects this channel's changes in every case.
			PTools.buildMapGrantRight(conn, stmt, configData);

			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.saveGrantRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_update != null) {
					preStmt_update.close();
				}
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
				if (preStmt_userdel != null) {
					preStmt_userdel.close();
				}
				if (preStmt_groupdel != null) {
					preStmt_groupdel.close();
				}
				if (preStmt_roledel != null) {
					preStmt_roledel.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：保存频道节点的热词页面内容。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	public static void saveHotWord(Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		PreparedStatement preStmt = null;
		PreparedStatement preStmtDel = null;
		Statement stmt = null;
		// All hot words of the channel are replaced: old rows are deleted, then both submitted
		// lists are inserted.
		String channelid = request.getParameter("channelid");
		try {
			String hotword = RequestOperation.getParameter(request, "hotword");
			String hotwordshow = RequestOperation.getParameter(request, "hotwordshow");
			// 删除以前的设置
			preStmtDel = conn.prepareStatement("delete from trswas_hotword where channelid=?");
			// channelid is bound as a string here, as getHotWord also does when it reads.
			preStmtDel.setString(1, channelid);
			preStmtDel.executeUpdate();

			// One prepared insert serves both lists, told apart only by the wordopt value 0 or 1.
			preStmt = conn
					.prepareStatement("insert into trswas_hotword(channelid, hotword, searchnum, wordopt) values(?, ?, ?, ?);");
			int left = 0;
			int right = 0;
			int num = 0;
			// The "hotword" list is comma separated, with each entry written as word or
			// word(count).
			if (!PTools.isNull(hotword)) {
				// 热词
				String[] words = hotword.split(",");
				for (int i = 0; i < words.length; i++) {
					// The last '(' and the last ')' are used. "a(b)(3)" gives word "a(b)" and
					// count 3.
					left = words[i].lastIndexOf("(");
					right = words[i].lastIndexOf(")");
					// The count is parsed only when ')' is not before '('. "tax(12)" gives 12,
					// "tax(" gives count 0 with word "tax", and non-numeric text inside the
					// brackets throws and is wrapped as code 1001.
					if ((left >= 0) && (right >= left)) {
						num = Integer.parseInt(words[i].substring(left + 1, right));
					} else {
						num = 0;
					}

					preStmt.setString(1, channelid);
					// With no '(' the whole entry is the word. Otherwise the text before the last
					// '(' is kept, so "tax(12)" is stored as "tax".
					preStmt.setString(2, left >= 0 ? words[i].substring(0, left) : words[i]);
					preStmt.setInt(3, num);
					// wordopt 0 marks the "hotword" list; getHotWord asks for it by this value.
					preStmt.setInt(4, 0);
					preStmt.addBatch();
				}
			}

			if (!PTools.isNull(hotwordshow)) {
				// 热词显示
				String[] words = hotwordshow.split(",");
				for (int i = 0; i < words.length; i++) {
					left = words[i].lastIndexOf("(");
					right = words[i].lastIndexOf(")");
					if ((left >= 0) && (right >= left)) {
						num = Integer.parseInt(words[i].substring(left + 1, right));
					} else {
						num = 0;
					}

					preStmt.setString(1, channelid);
					preStmt.setString(2, left >= 0 ? words[i].substring(0, left) : words[i]);
					preStmt.setInt(3, num);
					// wordopt 1 marks the "hotwordshow" list, parsed the same way as the first
					// list.
					preStmt.setInt(4, 1);
					preStmt.addBatch();
				}
			}

			// Both lists go in one batch, and then the hot-word cache is rebuilt from the table
			// through PTools.buildMapHotWord.
			preStmt.executeBatch();

			// 生成热词容器
			PTools.buildMapHotWord(conn, stmt, configData);

		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存热词时出错#ChannelManager.saveHotWord#").append(wase.getMessage()).toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
				}
				if (preStmtDel != null) {
					preStmtDel.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：保存频道节点的信息。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param node 频道节点对象
	 * 参数：@throws WASException
	 */
	public static void saveChannel(java.sql.Connection conn, ConfigData configData, HttpServletRequest request,
			ChannelNode node) throws WASException {
		PreparedStatement preStmt = null;
		// Without a channel ID none of the tab savers can find the channel, so the call fails
		// before any tab is read.
		String channelid = request.getParameter("channelid");
		if (channelid == null || channelid.length() == 0) {
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#频道号为空#ChannelManager.saveChannel#").toString());
		}

		try {
			if (conn == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#获取数据库连接失败#ChannelManager.saveChannel#").toString());
			}

			// loadtab lists the changed tabs as digits, and each digit present runs its saver.
			// "024" saves the basic info, the field set and the hot words. The savers always run
			// in the order 0 to 4, whatever order the digits come in.
			String tab = request.getParameter("loadtab"); // 获取Tab编号的字符串
			// 0-基本信息，1-模板设置，2-字段集，3-权限设置，4-热词
			if (tab.indexOf("0") != -1) // 0-基本信息
			{
				saveBasicInfo(conn, configData, request);
			}
			if (tab.indexOf("1") != -1) // 1-模板设置
			{
				saveTemplet(conn, configData, request);
			}
			if (tab.indexOf("2") != -1) // 2-字段集
			{
				saveFieldSet(conn, configData, request, node);
			}
			if (tab.indexOf("3") != -1) // 3-权限设置
			{
				saveGrantRight(conn, configData, request);
			}
			if (tab.indexOf("4") != -1) // 4-热词
			{
				saveHotWord(conn, configData, request);
			}
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.saveChannel#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	// -----------------------------------------------------
	/**
	 * 方法功能描述：设置一个频道节点的字段集的各个特征信息，如列表项、关键词、备份字段等。
	 * 参数：@param node 频道节点对象
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@throws WASException
	 */
	@SuppressWarnings("deprecation")
	public static void setFieldType(ChannelNode node, HttpServletRequest request) throws WASException {
		// The outline, detail, download, default-search and out-file lists may name several
		// fields, separated by ',' or ';'.
		String outlineField = RequestOperation.getStrParameter(request, "outline", "").trim();
		String detailField = RequestOperation.getStrParameter(request, "detail", "").trim();
		String downloadField = RequestOperation.getStrParameter(request, "download", "").trim();
		String defaultsearchField = RequestOperation.getStrParameter(request, "defaultcol", "").trim();
		String outFileField = RequestOperation.getStrParameter(request, "outfile", "").trim();

		// 如关键词、统计、主键等字段只能有一项
		String keywordField = RequestOperation.getStrParameter(request, "keyword", "");
		// Keyword, stat, primary key, read count and timeline allow one field each. All five are
		// checked before any setColumnType call, so a rejected form leaves the node's fields
		// unchanged.
		if (PTools.isMultiField(keywordField)) {
			throw new WASException("1001#关键词字段不能多值#ChannelManager.saveFieldSet#");
		}
		String statField = RequestOperation.getStrParameter(request, "stat", "");
		if (PTools.isMultiField(statField)) {
			throw new WASException("1001#统计字段不能多值#ChannelManager.saveFieldSet#");
		}
		String keyField = RequestOperation.getStrParameter(request, "primarykey", "");
		if (PTools.isMultiField(keyField)) {
			throw new WASException("1001#主键字段不能多值#ChannelManager.saveFieldSet#");
		}
		String readCountField = RequestOperation.getStrParameter(request, "readcount", "");
		if (PTools.isMultiField(readCountField)) {
			throw new WASException("1001#阅读次数字段不能多值#ChannelManager.saveFieldSet#");
		}

		String timelineField = RequestOperation.getStrParameter(request, "timeline", "");
		if (PTools.isMultiField(timelineField)) {
			throw new WASException("1001#时间轴字段不能多值#ChannelManager.saveFieldSet#");
		}

		// Each field role uses its own power-of-two value (1, 2, 4, 32, 64, 256, 1024, 4096, 8192,
		// 16384), so one field can carry several roles at once.
		setColumnType(node, outlineField, 1);
		setColumnType(node, detailField, 2);
		setColumnType(node, downloadField, 4);
		setColumnType(node, defaultsearchField, 256);
		setColumnType(node, keywordField, 4096);
		setColumnType(node, outFileField, 32);
		setColumnType(node, statField, 8192);
		setColumnType(node, keyField, 1024);
		setColumnType(node, readCountField, 64);
		setColumnType(node, timelineField, 16384);
	}

	/**
	 * 方法功能描述：设置某类特征字段属性。
	 * 参数：@param channelNode 频道节点对象
	 * 参数：@param strColumns 特征字段列表，各个字段间用固定字符分割
	 * 参数：@param iType 所要设置的字段类型
	 * 参数：@throws WASException
	 */
	@SuppressWarnings("deprecation")
	public static void setColumnType(ChannelNode channelNode, String strColumns, int iType) throws WASException {
		// emptyField makes an empty or null list mean "no field has this role": the role is
		// removed from its old holders and given to none.
		boolean emptyField = false;
		String columnarv[] = null;
		String oldarv[] = null;

		if (strColumns == null || strColumns.equals("")) {
			emptyField = true;
		}

		try {
			// Both ',' and ';' split the list. "title;date" and "title,date" give the same two
			// field names.
			String strSep[] = { ",", ";" };
			if (!emptyField) {
				columnarv = PTools.splitString(strColumns, strSep);
			}

			// The fields that hold this role now are fetched so that it can be removed from them
			// first. A value not listed here leaves oldarv null, and then nothing is cleared.
			switch (iType) {
			case 4:
				oldarv = channelNode.getDownloadFieldStringArray();
				break;
			case 1:
				oldarv = channelNode.getOutlineFieldStringArray();
				break;
			case 256:
				oldarv = channelNode.getDefaultSearchFieldStringArray();
				break;
			case 2:
				oldarv = channelNode.getDetailFieldStringArray();
				break;
			case 4096:
				oldarv = channelNode.getKeyWordFieldStringArrary();
				break;
			case 32:
				oldarv = channelNode.getOutfileFieldStringArray();
				break;
			case 8192:
				oldarv = channelNode.getStatFieldStringArrary();
				break;
			case 1024:
				oldarv = channelNode.getPrimaryFieldStringArray();
				break;
			case 64:
				oldarv = channelNode.getReadTimeFieldStringArray();
				break;
			case 16384:
				oldarv = channelNode.getTimeLineFieldStringArrary();
				break;
			}

			// 先将原来某个属性都除去
			FieldData fieldData = null;
			// Every field that holds the role must still exist on the node; a missing one aborts
			// with an error, which is rewrapped as code 1000.
			if (oldarv != null && oldarv.length != 0) {
				for (int i = 0; i < oldarv.length; i++) {
					fieldData = channelNode.getField(oldarv[i]);
					if (fieldData == null) {
						throw new WASException("1001#频道节点字段对象为空#sChannelManager.setColumnType");
					}
					// The field is cloned and the clone is put back with setField, so the old
					// FieldData object itself is never changed.
					fieldData = (FieldData) fieldData.clone();
					fieldData.removeSpecialType(iType);

					// 更新修改后的内容
					channelNode.setField(fieldData);
				}
			}

			// 设置需要标识该特征的字段属性
			if (!emptyField) {
				// Each listed field gets the role with its position in the list as the sequence.
				// "title;date" for role 1 gives title seq 0 and date seq 1.
				for (int i = 0; i < columnarv.length; i++) {
					fieldData = channelNode.getField(columnarv[i]);
					// A listed name that the node does not have yet is added as a new FieldData
					// carrying only its name.
					if (fieldData == null) {
						fieldData = new FieldData();
						fieldData.setFieldName(columnarv[i]);
					} else // 克隆新对象
					{
						fieldData = (FieldData) fieldData.clone();
					}

					fieldData.setSeq(iType, i); // 设置序号信息
					fieldData.addSpecialType(iType);

					// 更新修改后的内容
					channelNode.setField(fieldData);
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer("1000#设置字段属性时出错#ChannelManager.setColumnType#").append(e.getMessage()).toString());
		}
	}

	// -----------------------------------------------------
	/**
	 * 方法功能描述：新建频道节点时，设置权限。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param configData 配置数据容器
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param iNodeID 频道节点ID
	 * 参数：@throws WASException
	 */
	public static void insertGrantRight(java.sql.Connection conn, ConfigData configData, HttpServletRequest request,
			int iNodeID) throws WASException {
		// Sets the first grant rows of a newly created channel, either copied from the parent or
		// taken from the form.
		PreparedStatement preStmt_insert = null;
		try {
			// When inheriting from the parent, the submitted grant values are ignored. The new node
			// gets a copy of the parent's rows; a top-level node (parent 0) has nothing to inherit.
			if (request.getParameter("fromparent") != null) {
				// The parent comes from the "parentid" request parameter, not from the tree
				// position given to insertChannelNode.
				int iParentID = RequestOperation.getIntParameter(request, "parentid", 0);
				if (iParentID != 0) {
					copyGrantRight(conn, configData, iParentID, iNodeID);
				}
				return;
			}

			String strInsert_SQL = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) "
					+ "values(?, ?, ?, ?);";
			preStmt_insert = conn.prepareStatement(strInsert_SQL);
			// Uses the same grantvalue format as saveGrantRight, "nodetype,flag,grantto,mask".
			String[] data = RequestOperation.getParameterValues(request, "grantvalue");
			if (data != null) {
				for (int i = 0; i < data.length; i++) {
					if (data[i] == null || data[i].length() == 0) {
						continue;
					}

					String[] tmp = data[i].split(",");
					// A new channel has no rows to update, so entries not flagged "new" are
					// ignored.
					if (tmp[1].equals("new")) // Insert
					{
						preStmt_insert.setInt(1, iNodeID);
						preStmt_insert.setInt(2, Integer.parseInt(tmp[0]));
						preStmt_insert.setString(3, tmp[2]);
						preStmt_insert.setInt(4, Integer.parseInt(tmp[3]));
						preStmt_insert.addBatch();

					}
				} // for
			}
			// After the batch the grant map is reloaded and the cached per-user trees are dropped,
			// so the new channel appears in users' trees when they are rebuilt.
			preStmt_insert.executeBatch();

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			PTools.buildMapGrantRight(conn, stmt, configData);

			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#新建频道节点时出错#ChannelManager.insertGrantRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	// ----------------------------------------------
	/**
	 * 方法功能描述：插入一个新的频道节点。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param channelTree 频道树对象
	 * 参数：@param iParentID 父节点ID
	 * 参数：@param iOrder 插入类型值
	 * 参数：@param node 频道节点对象
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param application ServletContext对象
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static void insertChannelNode(java.sql.Connection conn, Tree channelTree, int iParentID, int iOrder,
			ChannelNode node, HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		// Request and application are both required: the row values come from the request, and the
		// configuration comes from the "wasconfig" attribute of the application.
		if (request == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#request参数为空#ChannelManager.insertChannelNode#").toString());
		}

		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.insertChannelNode#").toString());
		}

		ConfigData configData = null;
		PreparedStatement preStmt = null;
		// This Statement is created before the try block because both the error path and the
		// finally block pass it to PTools to rebuild caches.
		Statement stmt = conn.createStatement();
		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.insertChannelNode#").toString());
			}

			// A node without an ID gets a fresh one from PTools.produceNodeID, called with the
			// bounds 200001 and 300000 and with every tree in the channel map.
			if (node.getID() == 0) {
				int nodeID = PTools.produceNodeID(200001, 300000, configData.getMapChannel().getTrees());
				node.setID(nodeID); // 设置ID值
			}
			// The tree insert changes the cache first and returns every node whose row must
			// change: the new node and the neighbours whose links moved.
			Node changedNodes[] = channelTree.insertNode(iParentID, iOrder, node);

			// Thirty-two columns and thirty-two placeholders. The setters below bind them by
			// position in this order.
			String strSQLInsert = "INSERT INTO trswas_channel "
					+ "(channelid, channelname, treename, comment, checktype, bindform, datasourceid, "
					+ "trsdatabase, sqlexpr, orderby, indextemplet, templetcombo, outlinetemplet, "
					+ "detailtemplet, allfieldinfo, reduplicate, level, parentid, preid, "
					+ "nextid, sonid, createdate, lastchangedate, searchopt, hittype, autoextend, extendopt, "
					+ "SYNONYMDIC, ANTONYMDIC, THESAURUSDIC, EXTRAOPT, CHANNELEXPR) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";

			for (int i = 0; i < changedNodes.length; i++) {
				int ret = 0;
				// Flag 3 nodes only had their links changed: level, parent, previous, next and son
				// are rewritten, and the row must already exist.
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#插入频道节点时出错#ChannelManager.insertChannelNode#");
					}

				} else if (changedNodes[i].getSQLFlag() == 1) // 新生成
				{
					// The flag 1 node is the new channel. Its name, comment, templates, data
					// source and options come from the request, and its position comes from the
					// tree.
					preStmt = conn.prepareStatement(strSQLInsert);

					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					preStmt.setString(2, RequestOperation.getParameter(request, "channelname"));
					preStmt.setString(3, ((ChannelNode) changedNodes[i]).getTreeName());
					preStmt.setString(4, RequestOperation.getParameter(request, "comment"));
					// As in saveBasicInfo, checktype defaults to 1 when "stop" is absent.
					preStmt.setInt(5, RequestOperation.getIntParameter(request, "stop", 1));

					String formid = request.getParameter("formbindid"); // 绑定表单ID
					int iFormid = 0;
					try {
						iFormid = Integer.parseInt(formid);
					} catch (NumberFormatException nfe) {
						iFormid = 0;
					}
					preStmt.setInt(6, iFormid);// 绑定表单

					preStmt.setString(7, request.getParameter("datasource")); // 数据源
					preStmt.setString(8, RequestOperation.getParameter(request, "trsdb")); // 数据库
					preStmt.setString(9, RequestOperation.getParameter(request, "sqlexpr")); // 筛选表达式
					preStmt.setString(10, RequestOperation.getParameter(request, "orderby")); // 排序方式
					preStmt.setString(11, RequestOperation.getParameter(request, "indextemplet")); // 索引模版
					preStmt.setString(12, RequestOperation.getParameter(request, "combotemplet")); // 组合模版
					preStmt.setString(13, RequestOperation.getParameter(request, "outlinetemplet")); // 列表模版
					preStmt.setString(14, RequestOperation.getParameter(request, "detailtemplet")); // 详细模版

					// The submitted field roles are applied to the new node before
					// getAllFieldInfo, so the saved field text includes them.
					setFieldType((ChannelNode) changedNodes[i], request);

					preStmt.setString(15, ((ChannelNode) changedNodes[i]).getAllFieldInfo()); // 全部字段信息
					preStmt.setString(16, RequestOperation.getParameter(request, "duplicate")); // 重复文章消除方式
					preStmt.setInt(17, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(18, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(19, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(20, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(21, ((ChannelNode) changedNodes[i]).getSonID());

					// One timestamp serves both the created and the last-changed column, so a new
					// channel starts with equal dates.
					Timestamp stamp = new Timestamp((new Date()).getTime());
					preStmt.setTimestamp(22, stamp);
					preStmt.setTimestamp(23, stamp);

					// 解析检索选项信息
					String searchopt = RequestOperation.getParameter(request, "searchopt");
					// searchopt must hold seven '#'-separated items in getSearchOpt order, just as
					// saveBasicInfo requires.
					String opts[] = PTools.splitString(searchopt, "#");
					preStmt.setString(24, opts[0]);
					preStmt.setString(25, opts[1]);
					preStmt.setString(26, opts[2]);
					preStmt.setString(27, opts[3]);
					preStmt.setString(28, opts[4]);
					preStmt.setString(29, opts[5]);
					preStmt.setString(30, opts[6]);
					// 保存快速检索设置信息
					String quickselectopt = RequestOperation.getParameter(request, "quickselectopt");
					String extendoption = RequestOperation.getParameter(request, "extendoption");
					String extraString = new StringBuffer(String.valueOf(quickselectopt)).append("#").append(
							extendoption).toString();
					preStmt.setString(31, extraString);

					// 频道检索表达式
					String channelSQL = RequestOperation.getStrParameter(request, "channelexpr", "");
					preStmt.setString(32, channelSQL);

					preStmt.executeUpdate();

					preStmt.close();

					// 处理索引频道
					int apply = RequestOperation.getIntParameter(request, "apply", 0);

					// apply=1 makes the new channel the index channel, in the table and in
					// cfgHash. Without it the current index channel stays as it is.
					if (apply == 1) // 点击应用
					{
						preStmt = conn.prepareStatement("update trswas_config set value=? where key='index_channel'");
						preStmt.setString(1, String.valueOf(((ChannelNode) changedNodes[i]).getID()));
						ret = preStmt.executeUpdate();
						if (ret < 1) {
							throw new WASException("1001#保存频道节点时出错#ChannelManager.saveBasicInfo#");
						}
						// 更新内存中的数据
						configData.getCfgHash().put("index_channel", String.valueOf(((ChannelNode) changedNodes[i]).getID()));
					}

					// Grant rows are written after the channel row, either copied from "parentid"
					// or taken from the form, as insertGrantRight decides.
					insertGrantRight(conn, configData, request, ((ChannelNode) changedNodes[i]).getID());
				}
			}
		} catch (Exception wase) {
			// On any failure the system info is rebuilt through PTools.buildSysInfo. The stack
			// trace is printed only at debug level 2, and the error is rethrown with code 1001.
			Log4JTool.error(wase);
			PTools.buildSysInfo(conn, stmt, configData);
			if (WASDebug.isDebugLevel(2)) {
				wase.printStackTrace(System.out);
			}
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#插入频道节点时出错#ChannelManager.insertChannelNode#").append(wase.getMessage())
							.toString());
		} finally {
			// The finally block always reloads the channel map from the table, so the tree changed
			// in memory by insertNode is replaced by what the database actually holds, after
			// success or failure alike.
			if (preStmt != null) {
				preStmt.close();
			}
			// 重新装入频道
			PTools.buildMapChannel(conn, stmt, configData);
		}
	}

	/**
	 * 方法功能描述：插入一个新的频道节点（应用于频道嵌套时调用此方法）。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param channelTree 频道树对象
	 * 参数：@param iParentID 父节点ID值
	 * 参数：@param iOrder 插入类型值
	 * 参数：@param node 频道节点对象
	 * 参数：@param application ServletContext对象
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static void insertChannelNode(java.sql.Connection conn, Tree channelTree, int iParentID, int iOrder,
			ChannelNode node, ServletContext application) throws WASException, SQLException {
		// No request here: every column of the new row comes from the given node, which must
		// already carry its name, fields and options.
		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.insertChannelNode#").toString());
		}

		ConfigData configData = null;
		PreparedStatement preStmt = null;
		Statement stmt = conn.createStatement();
		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.insertChannelNode#").toString());
			}

			// As in the request variant, ID 0 means "assign a fresh ID", chosen the same way
			// between 200001 and 300000.
			if (node.getID() == 0) {
				int nodeID = PTools.produceNodeID(200001, 300000, configData.getMapChannel().getTrees());
				node.setID(nodeID); // 设置ID值
			}
			Node changedNodes[] = channelTree.insertNode(iParentID, iOrder, node);

			String strSQLInsert = "INSERT INTO trswas_channel "
					+ "(channelid, channelname, treename, comment, checktype, bindform, datasourceid, "
					+ "trsdatabase, sqlexpr, orderby, indextemplet, templetcombo, outlinetemplet, "
					+ "detailtemplet, allfieldinfo, reduplicate, level, parentid, preid, "
					+ "nextid, sonid, createdate, lastchangedate, searchopt, hittype, autoextend, extendopt, "
					+ "SYNONYMDIC, ANTONYMDIC, THESAURUSDIC, EXTRAOPT, CHANNELEXPR) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";
			for (int i = 0; i < changedNodes.length; i++) {
				int ret = 0;
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#插入频道节点时出错#ChannelManager.insertChannelNode#");
					}

				} else if (changedNodes[i].getSQLFlag() == 1) // 新生成
				{
					preStmt = conn.prepareStatement(strSQLInsert);

					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					// The channel name, comment, check type, form, data source and templates are
					// read from the node itself rather than from form fields.
					preStmt.setString(2, ((ChannelNode) changedNodes[i]).getChannelName());
					preStmt.setString(3, ((ChannelNode) changedNodes[i]).getTreeName());
					preStmt.setString(4, ((ChannelNode) changedNodes[i]).getComment());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getCheckType());

					String formid = ((ChannelNode) changedNodes[i]).getBindFormID(); // 绑定表单ID
					int iFormid = 0;
					try {
						iFormid = Integer.parseInt(formid);
					} catch (NumberFormatException nfe) {
						iFormid = 0;
					}
					preStmt.setInt(6, iFormid);// 绑定表单

					preStmt.setString(7, ((ChannelNode) changedNodes[i]).getDataSourceId()); // 数据源
					preStmt.setString(8, ((ChannelNode) changedNodes[i]).getAllSources()); // 数据库
					preStmt.setString(9, ((ChannelNode) changedNodes[i]).getSQL()); // 筛选表达式
					preStmt.setString(10, ((ChannelNode) changedNodes[i]).getOrderBy()); // 排序方式
					preStmt.setString(11, ((ChannelNode) changedNodes[i]).getIndexTemplet()); // 索引模版
					// The template combo column is always written empty for channels created this
					// way.
					preStmt.setString(12, "");
					preStmt.setString(13, ((ChannelNode) changedNodes[i]).getOutlineTemplate()); // 列表模版
					preStmt.setString(14, ((ChannelNode) changedNodes[i]).getDetailTemplate()); // 详细模版
					preStmt.setString(15, ((ChannelNode) changedNodes[i]).getAllFieldInfo()); // 全部字段信息
					preStmt.setString(16, ((ChannelNode) changedNodes[i]).getReduplicateString()); // 重复文章消除方式
					preStmt.setInt(17, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(18, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(19, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(20, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(21, ((ChannelNode) changedNodes[i]).getSonID());

					Timestamp stamp = new Timestamp((new Date()).getTime());
					preStmt.setTimestamp(22, stamp);
					preStmt.setTimestamp(23, stamp);

					// 解析检索选项信息
					String searchopt = ((ChannelNode) changedNodes[i]).getSearchOpt();
					// The node's own search option text must split into seven '#'-separated items;
					// it fills placeholders 24 to 30.
					String opts[] = PTools.splitString(searchopt, "#");
					preStmt.setString(24, opts[0]);
					preStmt.setString(25, opts[1]);
					preStmt.setString(26, opts[2]);
					preStmt.setString(27, opts[3]);
					preStmt.setString(28, opts[4]);
					preStmt.setString(29, opts[5]);
					preStmt.setString(30, opts[6]);
					// 保存快速检索设置信息
					preStmt.setString(31, ((ChannelNode) changedNodes[i]).getExtraString());

					// 频道检索表达式
					preStmt.setString(32, ((ChannelNode) changedNodes[i]).getChannelSQL());

					preStmt.executeUpdate();

					preStmt.close();
				}
			}
		} catch (Exception wase) {
			// Failures are handled as in the request variant. No grant rows and no index channel
			// are written by this method.
			Log4JTool.error(wase);
			PTools.buildSysInfo(conn, stmt, configData);
			if (WASDebug.isDebugLevel(2)) {
				wase.printStackTrace(System.out);
			}
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#插入频道节点时出错#ChannelManager.insertChannelNode#").append(wase.getMessage())
							.toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
			}
			// 重新装入频道
			PTools.buildMapChannel(conn, stmt, configData);
		}
	}

	/**
	 * Adds a copy of every grant row of iNodeID under iNewID. Existing rows of iNewID are not
	 * deleted first, so the copies are added next to them.
	 */
	public static void copyGrantRight(java.sql.Connection conn, ConfigData configData, int iNodeID, int iNewID)
			throws WASException {
		PreparedStatement preStmt_insert = null;
		PreparedStatement preStmt_select = null;
		ResultSet rs = null;
		try {
			String strSelect_SQL = "select * from trswas_grantright where nodeid=?;";
			String strInsert_SQL = "insert into trswas_grantright(nodeid, nodetype, grantto, grantmask) "
					+ "values(?, ?, ?, ?);";

			preStmt_select = conn.prepareStatement(strSelect_SQL);
			preStmt_insert = conn.prepareStatement(strInsert_SQL);

			// Only the node ID changes; nodetype, grantto and grantmask are copied as they are.
			preStmt_select.setInt(1, iNodeID);
			rs = preStmt_select.executeQuery();
			while (rs.next()) {
				preStmt_insert.setInt(1, iNewID);
				preStmt_insert.setInt(2, rs.getInt("nodetype"));
				preStmt_insert.setString(3, rs.getString("grantto"));
				preStmt_insert.setInt(4, rs.getInt("grantmask"));
				preStmt_insert.addBatch();

			}
			// An empty source gives an empty batch, and the new node is left with no grants.
			preStmt_insert.executeBatch();

			// 重新装入所有频道权限到内存
			Statement stmt = conn.createStatement();
			// The grant map is reloaded and the per-user trees are dropped, so the copied rights
			// apply at once.
			PTools.buildMapGrantRight(conn, stmt, configData);

			removeChannelTree(configData.getMapChannel());
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#新建频道节点时出错#ChannelManager.copyGrantRight#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt_select != null) {
					preStmt_select.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (preStmt_insert != null) {
					preStmt_insert.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：将一个频道节点的属性全部复制到另外一个频道节点，包括权限信息。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param channelTree 频道树对象
	 * 参数：@param iParentID 父节点号
	 * 参数：@param iOrder 插入类型值
	 * 参数：@param node 被复制的频道节点对象
	 * 参数：@param application ServletContext对象
	 * 参数：@return 该频道节点的信息，各个信息 项用#号分割：其中第一个元素代表该频道节点ID号，第二个则标识频道名
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static String copyChannelNode(java.sql.Connection conn, Tree channelTree, int iParentID, int iOrder,
			ChannelNode node, ServletContext application) throws WASException, SQLException {
		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.copyChannelNode#").toString());
		}

		ConfigData configData = null;
		PreparedStatement preStmt = null;
		Statement stmt = conn.createStatement();
		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.copyChannelNode#").toString());
			}

			// A blank node with a fresh ID is inserted into the tree only to get a position. The
			// new row's content is taken from the source node.
			ChannelNode tmp = new ChannelNode();
			int nodeID = PTools.produceNodeID(200001, 300000, configData.getMapChannel().getTrees());
			tmp.setID(nodeID); // 设置ID值

			// iParentID and iOrder place the copy. Neighbours whose links change come back with
			// flag 3 and are rewritten below.
			Node changedNodes[] = channelTree.insertNode(iParentID, iOrder, tmp);

			String strSQLInsert = "INSERT INTO trswas_channel "
					+ "(channelid, channelname, treename, comment, checktype, bindform, datasourceid, "
					+ "trsdatabase, sqlexpr, orderby, indextemplet, templetcombo, outlinetemplet, "
					+ "detailtemplet, allfieldinfo, reduplicate, level, parentid, preid, "
					+ "nextid, sonid, createdate, lastchangedate, searchopt, hittype, autoextend, extendopt, "
					+ "SYNONYMDIC, ANTONYMDIC, THESAURUSDIC, EXTRAOPT, CHANNELEXPR) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";

			for (int i = 0; i < changedNodes.length; i++) {
				int ret = 0;
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#复制频道节点时出错#ChannelManager.copyChannelNode#");
					}

				} else if (changedNodes[i].getSQLFlag() == 1) // 新生成
				{
					preStmt = conn.prepareStatement(strSQLInsert);

					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					// The copy is stored with the source name plus a fixed suffix. The return
					// value adds the new ID in brackets after that suffix.
					preStmt.setString(2, new StringBuffer(String.valueOf(node.getChannelName())).append("_副本")
							.toString());
					preStmt.setString(3, node.getTreeName());
					preStmt.setString(4, node.getComment());
					preStmt.setInt(5, node.getCheckType());

					String formid = node.getBindFormID(); // 绑定表单ID
					int iFormid = 0;
					try {
						iFormid = Integer.parseInt(formid);
					} catch (NumberFormatException nfe) {
						iFormid = 0;
					}
					preStmt.setInt(6, iFormid);// 绑定表单

					preStmt.setString(7, node.getDataSourceId()); // 数据源
					preStmt.setString(8, node.getAllSources()); // 数据库
					preStmt.setString(9, node.getSQL()); // 筛选表达式
					preStmt.setString(10, node.getOrderBy()); // 排序方式
					preStmt.setString(11, node.getIndexTemplet()); // 索引模版
					// Unlike the second insertChannelNode, the copy keeps the source's template
					// combo name.
					preStmt.setString(12, node.getTempletCombo());
					preStmt.setString(13, node.getOutlineTemplate()); // 列表模版
					preStmt.setString(14, node.getDetailTemplate()); // 详细模版
					preStmt.setString(15, node.getAllFieldInfo()); // 全部字段信息
					preStmt.setString(16, node.getReduplicateString()); // 重复文章消除方式
					preStmt.setInt(17, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(18, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(19, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(20, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(21, ((ChannelNode) changedNodes[i]).getSonID());

					Timestamp stamp = new Timestamp((new Date()).getTime());
					preStmt.setTimestamp(22, stamp);
					preStmt.setTimestamp(23, stamp);

					// The seven search options are copied field by field, so no '#' splitting is
					// needed here.
					preStmt.setString(24, node.getSearchOpt());
					preStmt.setString(25, node.getHitType());
					preStmt.setString(26, node.getAutoExtend());
					preStmt.setString(27, node.getExtendOpt());
					preStmt.setString(28, node.getSynonymDic());
					preStmt.setString(29, node.getAntonymDic());
					preStmt.setString(30, node.getThesaurusDic());
					preStmt.setString(31, node.getExtraString());
					preStmt.setString(32, node.getChannelSQL());
					preStmt.executeUpdate();

					// The grants are copied after the channel row is inserted, so the new channel
					// starts with the same rights as the source.
					copyGrantRight(conn, configData, node.getID(), ((ChannelNode) changedNodes[i]).getID());

				}
			}
			// The returned text is "id#name" for the page. Example: ID 200123 copied from "News"
			// gives "200123#News_副本(200123)".
			String cpyname = new StringBuffer(String.valueOf(node.getChannelName())).append("_副本(").append(nodeID)
					.append(")").toString(); // 副本频道名
			// 如果当前频道是“×”状态的，则新频道也是“×”状态
			if (node.getCheckType() == 0) {
				// A stopped source (check type 0) gets the stop mark appended, so the page shows
				// the copy as stopped as well.
				cpyname = new StringBuffer(String.valueOf(cpyname)).append("×").toString();
			}

			// The return happens inside try; the finally block still reloads the channel map
			// before the caller receives the text.
			return new StringBuffer(String.valueOf(nodeID)).append("#").append(cpyname).toString();
		} catch (Exception wase) {
			Log4JTool.error(wase);
			PTools.buildSysInfo(conn, stmt, configData);
			if (WASDebug.isDebugLevel(2)) {
				wase.printStackTrace(System.out);
			}
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#复制频道节点时出错#ChannelManager.copyChannelNode#").append(wase.getMessage())
							.toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
			}
			// 重新装入频道
			PTools.buildMapChannel(conn, stmt, configData);
		}
	}

	// -----------------------------------------------------
	/**
	 * 方法功能描述：删除某个频道节点的所有子节点。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param strChannelTree 频道树名
	 * 参数：@param iNodeID 频道节点号
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param application ServletContext对象
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static void deleteChannelSonNodes(java.sql.Connection conn, String strChannelTree, int iNodeID,
			HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if (request == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#request参数为空#ChannelManager.deleteChannelSonNode#").toString());
		}
		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.deleteChannelSonNode#").toString());
		}

		ConfigData configData = null;
		MapChannel mapChannel = null;
		MapNavigate mapNavigate = null;
		PreparedStatement preStmt = null;

		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.deleteChannelSonNode#")
								.toString());
			}

			// The channel map must be loaded, since the tree to edit is looked up in it by name.
			mapChannel = configData.getMapChannel();
			if (mapChannel == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能解析出频道map信息#ChannelManager.deleteChannelSonNode#").toString());
			}

			// The navigation map is only checked for presence here; nothing below reads it.
			mapNavigate = configData.getMapNavigate();
			if (mapNavigate == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能解析出频道map信息#ChannelManager.deleteChannelSonNodes#").toString());
			}

			Tree channelTree = mapChannel.getTree(strChannelTree);
			if (channelTree == null) {
				throw new WASException("1001#频道树对象为空#ChannelManager.deleteChannelSonNodes#");
			}

			// The tree removes all descendants of iNodeID from the cache and returns the deleted
			// nodes (flag 2) and the relinked nodes (flag 3).
			Node[] changedNodes = channelTree.deleteAllSonNodes(iNodeID);

			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";
			// Only trswas_channel rows are touched here; grant rows in trswas_grantright are not
			// deleted by this method.
			String strSQLDelete = "DELETE FROM trswas_channel " + "WHERE channelid=?";

			int ret = 0;
			for (int i = 0; i < changedNodes.length; i++) {
				ret = 0;
				// Each changed node must still have its row: zero affected rows for either an
				// update or a delete aborts with code 1001.
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#删除的频道节点已经不存在#ChannelManager.deleteChannelSonNodes#");
					}
				} else if (changedNodes[i].getSQLFlag() == 2) // 被删除
				{
					preStmt = conn.prepareStatement(strSQLDelete);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#删除的频道节点已经不存在#ChannelManager.deleteChannelSonNodes#");
					}
				}
			}

		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#删除频道节点时出错#ChannelManager.deleteChannelSonNode#").append(wase.getMessage())
							.toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
		}
	}

	/**
	 * 方法功能描述：删除频道节点。
	 * 参数：@param conn 数据库连接对象 
	 * 参数：@param strTreeName 频道树名
	 * 参数：@param iNodeID 频道节点号
	 * 参数：@param bDelAllSons 是否同时删除所有子孙节点
	 * 参数：@param request HttpServletRequest对象 
	 * 参数：@param application ServletContext对象
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static void deleteChannelNode(java.sql.Connection conn, String strTreeName, int iNodeID, boolean bDelAllSons,
			HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if (request == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#request参数为空#ChannelManager.deleteChannelNode#").toString());
		}
		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.deleteChannelNode#").toString());
		}

		ConfigData configData = null;
		MapChannel mapChannel = null;
		MapNavigate mapNavigate = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt1 = null;

		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.deleteChannelNode#")
								.toString());
			}

			mapChannel = configData.getMapChannel();
			if (mapChannel == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能解析出频道map信息#ChannelManager.deleteChannelNode#").toString());
			}

			mapNavigate = configData.getMapNavigate();
			if (mapNavigate == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能解析出频道map信息#ChannelManager.deleteChannelNode#").toString());
			}

			Tree channelTree = mapChannel.getTree(strTreeName);
			if (channelTree == null) {
				throw new WASException("1001#频道树对象为空#ChannelManager.deleteChannelNode#");
			}

			// With bDelAllSons the whole subtree is removed; without it, the tree decides where
			// the children go, and they come back flagged 3 for a position update.
			Node[] changedNodes = channelTree.deleteNode(bDelAllSons, iNodeID);
			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";
			String strSQLDelete = "DELETE FROM trswas_channel " + "WHERE channelid=?";
			// Grant rows of each deleted channel are removed together with its channel row.
			String strGrantDelete = "DELETE FROM trswas_grantright where nodeid=?";

			int ret = 0;
			for (int i = 0; i < changedNodes.length; i++) {
				ret = 0;
				// Links of surviving neighbours are rewritten first, in the order the tree
				// returned them.
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#删除的频道节点已经不存在#ChannelManager.deleteChannelNode#");
					}
				} else if (changedNodes[i].getSQLFlag() == 2) // 被删除
				{
					// The channel row must exist, but the grant delete's count is not checked,
					// because a channel may have no grant rows.
					preStmt = conn.prepareStatement(strSQLDelete);
					preStmt1 = conn.prepareStatement(strGrantDelete);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					preStmt1.setInt(1, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#删除的频道节点已经不存在#ChannelManager.deleteChannelNode#");
					}
					ret = preStmt1.executeUpdate();
				}
			}

			channelTree.getTreeSize();
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#删除频道节点时出错#ChannelManager.deleteChannelNode#").append(wase.getMessage())
							.toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if (preStmt1 != null) {
				preStmt1.close();
				preStmt1 = null;
			}
		}
	}

	// -----------------------------------------------------
	/**
	 * 方法功能描述：将某个频道节点进行上下左右移动。
	 * 参数：@param conn 数据库连接对象
	 * 参数：@param strTreeName 频道树名
	 * 参数：@param iStart 移动的频道节点
	 * 参数：@param iEnd 目标频道节点
	 * 参数：@param iOrder 插入类型值
	 * 参数：@param request HttpServletRequest对象
	 * 参数：@param application ServletContext对象
	 * 参数：@throws WASException
	 * 参数：@throws SQLException
	 */
	public static void moveChannelNode(java.sql.Connection conn, String strTreeName, int iStart, int iEnd, int iOrder,
			HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if (request == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#request参数为空#ChannelManager.moveChannelNode#").toString());
		}
		if (application == null) {
			throw new WASException(
					new StringBuffer(String.valueOf(1003))
							.append("#application参数为空#ChannelManager.moveChannelNode#").toString());
		}

		ConfigData configData = null;
		MapChannel mapChannel = null;
		PreparedStatement preStmt = null;

		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能从application中解析出系统配置#ChannelManager.moveChannelNode#")
								.toString());
			}

			mapChannel = configData.getMapChannel();
			if (mapChannel == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append("#不能解析出频道map信息#ChannelManager.moveChannelNode#").toString());
			}

			Tree channelTree = mapChannel.getTree(strTreeName);
			if (channelTree == null) {
				throw new WASException("1001#频道树对象为空#ChannelManager.moveChannelNode#");
			}

			// The tree moves iStart relative to iEnd according to iOrder in memory. Only nodes
			// whose links changed come back, all flagged 3.
			Node[] changedNodes = channelTree.moveNodes(iStart, iEnd, iOrder);
			String strSQLUpdate = "UPDATE trswas_channel "
					+ "SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE channelid=?;";

			int ret = 0;
			for (int i = 0; i < changedNodes.length; i++) {
				ret = 0;
				// Nothing is inserted or deleted by a move; each moved or relinked node gets its
				// five link columns rewritten.
				if (changedNodes[i].getSQLFlag() == 3) // 位置信息改变
				{
					preStmt = conn.prepareStatement(strSQLUpdate);
					preStmt.setInt(1, ((ChannelNode) changedNodes[i]).getLevel());
					preStmt.setInt(2, ((ChannelNode) changedNodes[i]).getParentID());
					preStmt.setInt(3, ((ChannelNode) changedNodes[i]).getPreID());
					preStmt.setInt(4, ((ChannelNode) changedNodes[i]).getNextID());
					preStmt.setInt(5, ((ChannelNode) changedNodes[i]).getSonID());
					preStmt.setInt(6, ((ChannelNode) changedNodes[i]).getID());
					ret = preStmt.executeUpdate();
					if (ret < 1) {
						throw new WASException("1001#移动频道节点时出错#ChannelManager.moveChannelNode#");
					}
				}
			}
			// Per-user trees copy the admin tree's order, so they are dropped and rebuilt with the
			// new order on next use.
			removeChannelTree(mapChannel);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#移动频道节点时出错#ChannelManager.deleteChannelNode#").append(e.getMessage())
							.toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
		}
	}

	/**
	 * 方法功能描述：获取用户所拥有权限的最近5个修改过的频道。
	 * 参数：@param conn 数据库连接对象 
	 * 参数：@param configData 配置数据对象 
	 * 参数：@param loginConfig 登录用户信息
	 * 参数：@return 最近5个修改过的频道
	 * 参数：@throws WASException
	 */
	public static String[] getRecentChannel(java.sql.Connection conn, ConfigData configData, LoginConfig loginConfig)
			throws WASException {
		// Returns up to five channel IDs, newest change first. Any error is logged and null is
		// returned instead of throwing.
		String[] ret = null;
		ResultSet rs = null;
		try {
			Vector channels = new Vector();
			// The user "admin" gets the five newest channels straight from SQL, with no permission
			// check.
			if (loginConfig.getUserName().equals("admin")) {
				String strSQL = "select top 5 channelid from trswas_channel order by lastchangedate desc";
				rs = conn.createStatement().executeQuery(strSQL);
				while (rs.next()) {
					channels.add(rs.getString("channelid"));
				}
			} else {
				// Other users' rows are read newest first and filtered with PTools.checkPermit at
				// level 1. The scan stops at the fifth match, so older rows are not checked.
				String strSQL = "select channelid from trswas_channel order by lastchangedate desc";
				rs = conn.createStatement().executeQuery(strSQL);
				while (rs.next()) {
					String id = rs.getString("channelid");
					if (PTools.checkPermit(id, loginConfig, configData, 1)) {
						channels.add(id);
						if (channels.size() == 5) {
							break;
						}
					}
				}
			}
			// Fewer than five matches give a shorter array; no matches give an empty array.
			ret = new String[channels.size()];
			channels.copyInto(ret);
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		return ret;
	}

	/**
	 * Pushes the data source, database, order, search options, extra options and channel
	 * expression of the submitted form to every descendant. The name, filter expression, comment,
	 * templates and grants of the descendants are left unchanged.
	 */
	public static void sonInheritBasicInfo(java.sql.Connection conn, ConfigData configData, HttpServletRequest request)
			throws WASException {
		String channelid = request.getParameter("channelid");
		PreparedStatement preStmt = null;
		PreparedStatement preStmt_select = null;
		try {
			int currentid = Integer.parseInt(channelid);
			ChannelNode node = (ChannelNode) configData.getMapChannel().getNode(currentid);
			if (node.getSonNode() == null) {
				return;
			}
			ChannelTree channelTree = (ChannelTree) configData.getMapChannel().getTree(node.getTreeName());
			Vector sonNode = new Vector();
			// Descendant ids come from the cached tree; a channel with no children returns before
			// reading any form field.
			channelTree.getAllSonsID(node.getID(), sonNode, true);

			// The same form values as saveBasicInfo are read, including seven search options in
			// getSearchOpt order.
			String ds = request.getParameter("datasource"); // 数据源
			String db = RequestOperation.getParameter(request, "trsdb"); // 数据库

			String orderby = RequestOperation.getStrParameter(request, "orderby", ""); // 排序方式
			String searchopt = RequestOperation.getParameter(request, "searchopt"); // 检索选项信息
			String opts[] = PTools.splitString(searchopt, "#"); // 各信息项"#"号分割
			// 快速检索设置信息
			String quickselectopt = RequestOperation.getParameter(request, "quickselectopt");
			String extendoption = RequestOperation.getParameter(request, "extendoption");
			String extraString = new StringBuffer(String.valueOf(quickselectopt)).append("#").append(extendoption)
					.toString();

			String channelSQL = RequestOperation.getStrParameter(request, "channelexpr", ""); // 频道辅助筛选表达式

			// Fourteen placeholders: thirteen SET columns and then the descendant's ID.
			String strSQL = "UPDATE trswas_channel "
					+ "SET datasourceid=?, trsdatabase=?, orderby=?, lastchangedate=?, searchopt=?, hittype=?, "
					+ "autoextend=?, extendopt=?, SYNONYMDIC=?, ANTONYMDIC=?, THESAURUSDIC=?, EXTRAOPT=?, CHANNELEXPR=? "
					+ "WHERE channelid=?;";
			Integer sonid = null;
			for (Enumeration key = sonNode.elements(); key.hasMoreElements();) {
				sonid = (Integer) key.nextElement();
				// Each descendant must exist in the cached map, because its node is patched after
				// its row is updated.
				ChannelNode channelNode = (ChannelNode) configData.getMapChannel().getNode(sonid);
				preStmt = conn.prepareStatement(strSQL);
				preStmt.setString(1, ds);
				preStmt.setString(2, db);
				preStmt.setString(3, orderby);
				preStmt.setTimestamp(4, new Timestamp((new Date()).getTime()));
				preStmt.setString(5, opts[0]);
				preStmt.setString(6, opts[1]);

				preStmt.setString(7, opts[2]);
				preStmt.setString(8, opts[3]);
				preStmt.setString(9, opts[4]);
				preStmt.setString(10, opts[5]);
				preStmt.setString(11, opts[6]);
				preStmt.setString(12, extraString);

				preStmt.setString(13, channelSQL);
				preStmt.setInt(14, channelNode.getID());
				int ret = preStmt.executeUpdate();
				if (ret < 1) {
					throw new WASException("1001#保存频道节点时出错#ChannelManager.sonInheritBasicInfo#");
				}

				// A new statement is prepared for each descendant, so each one is closed before
				// the next pass.
				preStmt.close();

				// 更新内存中的数据
				channelNode.setDataSourceId(ds);
				// Cached descendants are patched one by one. If a later row fails, the earlier
				// descendants keep their new values in the table and in memory.
				channelNode.setAllSources(db);
				channelNode.setOrderBy(orderby);
				channelNode.setSearchOpt(opts[0]);
				channelNode.setHitType(opts[1]);
				channelNode.setAutoExtend(opts[2]);
				channelNode.setExtendOpt(opts[3]);
				channelNode.setSynonymDic(opts[4]);
				channelNode.setAntonymDic(opts[5]);
				channelNode.setThesaurusDic(opts[6]);
				channelNode.setExtraString(extraString);
				channelNode.setChannelSQL(channelSQL);
			}
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#保存频道节点时出错#ChannelManager.sonInheritBasicInfo#").append(wase.getMessage())
							.toString());
		} finally {
			try {
				if (preStmt != null) {
					preStmt.close();
				}
				if (preStmt_select != null) {
					preStmt_select.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 方法功能描述：生成用户拥有权限的频道树。
	 * 参数：@param configData 配置数据容器
	 * 参数：@param wasUser 用户对象
	 * 参数：@throws WASException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void buildGrantChnlTree(ConfigData configData, WASUser wasUser) throws WASException {
		// Builds a tree named after the user from the admin tree and the user's grants, and caches
		// it in the channel map. removeChannelTree drops it after grant changes, so it is rebuilt
		// from fresh grants.
		try {
			// 查看内存中是否已存在该用户的频道树
			MapChannel mapChannel = configData.getMapChannel();
			// A cached tree for this user is reused as it is.
			if (mapChannel.getTree(wasUser.getUserName()) != null) {
				return;
			}

			// 用户权限下的频道节点信息
			MapGrantRight grantRight = configData.getMapGrantRight();
			// Grants at level 1 decide which channels appear; with none, no tree is stored for the
			// user.
			Hashtable grantChnl = grantRight.getGrantChannel(wasUser, 1);
			if (grantChnl.size() == 0) {
				return;
			}

			// Permitted channels are loaded fresh from trswas_channel, keyed by Integer ID, so
			// that buildTree can relink them without changing the admin tree's nodes.
			Hashtable grantChnlNodes = getGrantChannelNode(grantChnl);

			ChannelTree tree = new ChannelTree();
			tree.setTreeName(wasUser.getUserName());
			// The root is a node with ID 0 at level 0, named after the user and with parent -1,
			// mirroring the admin tree's top node, whose ID 0 getSonID looks up.
			ChannelNode root = new ChannelNode();
			root.setID(0);
			root.setLevel(0);
			root.setChannelName(wasUser.getUserName());
			root.setParentID(-1);

			// admin 频道树
			Tree adminTree = mapChannel.getTree("admin");
			// 生成用户拥有权限的频道树
			buildTree(tree, adminTree, root, grantChnlNodes);
			// 将用户拥有权限的频道树放入内存
			mapChannel.setTree(tree);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(String.valueOf(1001))
							.append("#生成用户拥有权限的频道树时出错#ChannelManager.buildGrantChnlTree#").append(e.getMessage())
							.toString());
		}
	}

	/**
	 * 方法功能描述：通过已有的admin频道树生成用户拥有权限的频道树。
	 * 参数：@param tree 新频道树
	 * 参数：@param adminTree 已有频道树
	 * 参数：@param root
	 * 参数：@param nodes
	 * 参数：@throws WASException
	 */
	private static void buildTree(Tree tree, Tree adminTree, Node root, Hashtable nodes) throws WASException {
		// Links root's first visible descendant as its son and then walks the visible siblings,
		// recursing into each. Channels the user may not see are skipped, and their visible
		// children take their place. Example: admin 0→A, A→B,C; B and C granted → user tree 0→B,C.
		try {
			// 获取频道节点的子节点
			Integer sonID = getSonID(adminTree, root, nodes);
			// -1 means no visible descendant, so root keeps no son link.
			if (sonID.intValue() != -1) {
				root.setSonID(sonID);
				((Node) nodes.get(sonID)).setParentID(root.getID());
			}
			// root is inserted after its son link is set, under its parent ID, which a previous
			// step has set to its visible parent.
			tree.insertNode(root.getParentID(), root, -1);

			Integer nextID;
			// nodes maps Integer IDs, so nodes.get(-1) finds nothing and the loop does not start
			// when there is no son.
			Node son = (Node) nodes.get(sonID);
			while (son != null) {
				// The next visible node becomes son's sibling and inherits son's parent, even if
				// in the admin tree it sits under a different, hidden parent.
				nextID = getNextID(adminTree, son, nodes);
				if (nextID.intValue() != -1) {
					son.setNextID(nextID);
					((Node) nodes.get(nextID)).setPreID(son.getID());
					((Node) nodes.get(nextID)).setParentID(son.getParentID());
				}

				// 递归子节点
				buildTree(tree, adminTree, son, nodes);
				// The walk ends when getNextID returns -1, because nodes.get(-1) is null.
				son = (Node) nodes.get(nextID);
			}
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer("1001#建立树'").append(tree.getTreeName()).append("'时出现异常#ChannelManager.buildTree#")
							.append(e.getMessage()).toString());
		}
	}

	/**
	 * 方法功能描述：获取频道节点的子频道节点号。
	 * 参数：@param adminTree admin频道树
	 * 参数：@param node 频道节点
	 * 参数：@param nodes 用户权限信息
	 * 参数：@return 子节点号
	 * 参数：@throws WASException
	 */
	private static Integer getSonID(Tree adminTree, Node node, Hashtable nodes) throws WASException {
		// Finds the first descendant of node, depth first in admin order, that the user may see;
		// -1 means none. Positions come from the admin tree, not from the user's copies.
		Integer ret = new Integer(-1);
		Node root = adminTree.getNode(node.getID());
		Integer sonID = new Integer(root.getSonID());
		// A son ID of 0 means the node has no children in the admin tree.
		if (sonID.intValue() == 0) {
			return ret;
		}

		// If the first child is visible it is the answer; otherwise the search goes through the
		// siblings and their subtrees.
		if (nodes.containsKey(sonID)) // 用户拥有权限的频道节点
		{
			return sonID;
		}

		// Each child in turn: a visible child is returned at once; otherwise its own subtree is
		// searched before moving to the next sibling.
		Node son = adminTree.getNode(sonID.intValue());
		int nextID;
		while (son != null) {
			nextID = son.getNextID();
			if (nodes.containsKey(new Integer(son.getID()))) {
				return new Integer(son.getID());
			}

			// 递归下面的节点
			ret = getSonID(adminTree, son, nodes);
			// The first visible node found inside a hidden child's subtree ends the search.
			if (ret.intValue() != -1) {
				break;
			}

			// A next ID of 0 marks the last sibling and ends the loop.
			son = nextID == 0 ? null : adminTree.getNode(nextID);
		}
		return ret;
	}

	// 获取频道节点的下个节点号
	private static Integer getNextID(Tree adminTree, Node node, Hashtable nodes) throws WASException {
		// Finds the next node the user may see after node, with hidden nodes flattened away.
		// Example: with 0→A(hidden)→B,C and sibling D of A, the node after C is D, reached by
		// leaving A.
		Integer ret = new Integer(-1);
		Node root = adminTree.getNode(node.getID());

		// A next ID of 0 means node is the last sibling in the admin tree.
		Integer nextID = new Integer(root.getNextID());
		if (nextID.intValue() == 0) {
			// 不是顶节点
			if (root.getParentNode() != null && !nodes.containsKey(new Integer(root.getParentID()))) {
				// After the last child of a hidden parent, the search goes on after that parent,
				// because that parent's later siblings are shown at the same level.
				return getNextID(adminTree, root.getParentNode(), nodes);
			}
			return ret;
		}

		// A visible next sibling is returned at once.
		if (nodes.containsKey(nextID))// 存在下个节点
		{
			return nextID;
		}

		// A hidden next sibling is replaced by its first visible descendant, if it has one.
		Integer sonID = getSonID(adminTree, root.getNextNode(), nodes);
		if (sonID.intValue() != -1) {
			return sonID;
		}

		// A hidden next sibling with no visible descendant is skipped, and the search goes on from
		// it.
		Node nextNode = root.getNextNode();
		if (nextNode != null) {
			// 递归下面节点
			ret = getNextID(adminTree, nextNode, nodes);
		}
		return ret;
	}

	/**
	 * 方法功能描述：获得有权限的频道节点信息。
	 * 参数：@param grantChnl 有权限的频道ID
	 * 参数：@return 频道节点信息
	 * 参数：@throws WASException
	 */
	@SuppressWarnings("unchecked")
	private static Hashtable getGrantChannelNode(Hashtable grantChnl) throws WASException {
		// Loads the full row of every granted channel into a new ChannelNode. grantChnl is keyed
		// by the channel ID as text, while the result is keyed by Integer ID, which is the form
		// buildTree looks up.
		Connection conn = null;
		ResultSet rs = null;
		Hashtable ret = new Hashtable();
		try {
			// A pooled connection is taken from PTools and closed in the finally block, so this
			// method does not need a connection from its caller.
			conn = PTools.getConnPool().getConnection();
			Statement stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_channel");
			while (rs.next()) {
				// All channel rows are read, and rows without a grant are skipped in Java.
				if (!grantChnl.containsKey(String.valueOf(rs.getInt("channelid")))) {
					continue;
				}
				ChannelNode node = new ChannelNode();
				node.setID(rs.getInt("channelid"));
				node.setChannelName(rs.getString("channelname"));
				node.setComment(rs.getString("comment"));
				node.setSQL(rs.getString("sqlexpr"));
				node.setChannelSQL(rs.getString("channelexpr"));
				node.setOrderBy(rs.getString("orderby"));
				node.setOutlineTemplate(rs.getString("outlinetemplet"));
				node.setDetailTemplate(rs.getString("detailtemplet"));
				node.setAdvSearchTemplate(rs.getString("advsearchtemplet"));
				node.setMailTemplate(rs.getString("mailtemplet"));
				node.setPrintTemplate(rs.getString("printtemplet"));

				node.setFieldsByString(rs.getString("allfieldinfo"));
				node.setStyleName(rs.getString("stylename"));

				node.setDataSourceId(rs.getString("datasourceid"));
				node.setAllSources(rs.getString("trsdatabase"));
				node.setCreateTime(rs.getDate("createdate"));
				node.setLastChangeTime(rs.getDate("lastchangedate"));
				node.setCheckType(rs.getInt("checktype"));
				node.setIndexTemplet(rs.getString("indextemplet"));
				node.setTempletCombo(rs.getString("templetcombo"));
				node.setReduplicate(rs.getString("reduplicate"));
				node.setAutoExtend(rs.getString("autoextend"));
				node.setExtendOpt(rs.getString("extendopt"));
				node.setBindFormID(rs.getString("bindform"));
				node.setThesaurusDic(rs.getString("thesaurusdic"));
				node.setSynonymDic(rs.getString("synonymdic"));
				node.setAntonymDic(rs.getString("antonymdic"));
				node.setSearchOpt(rs.getString("searchopt"));
				node.setHitType(rs.getString("hittype"));
				node.setExtraString(rs.getString("extraopt"));

				// Only position-free data is set here; the son, next, previous and parent links
				// are filled in by buildTree.
				ret.put(new Integer(node.getID()), node);
			}
			return ret;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer("1001#获取用户权限频道树节点时出现异常#ChannelManager.getGrantChannelNode#").append(
							e.getMessage()).toString());
		} finally {
			// Errors while closing the result set or the connection are ignored.
			try {
				if (rs != null) {
					rs.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 方法功能描述：释放频道树，只保留admin频道树。
	 * 参数：@param mapChannel 频道数据容器对象
	 * 参数：@throws WASException
	 */
	protected static void removeChannelTree(MapChannel mapChannel) throws WASException {
		// Every tree except "admin" is a per-user view built by buildGrantChnlTree, so removing
		// them forces a rebuild with current grants and order.
		Enumeration key = mapChannel.getTreeNames();
		while (key.hasMoreElements()) {
			String name = ((String) key.nextElement());
			// The admin tree is the source for all other trees and is always kept.
			if (!name.equals("admin")) {
				mapChannel.removeTree(name);
			}
		}
	}

}
