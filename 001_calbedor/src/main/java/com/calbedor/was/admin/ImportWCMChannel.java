/*
 * Imports the channel tree of a TRS WCM system into the "admin" channel tree of the configuration
 * and into the trswas_channel table. Each loader reads all channel records over a TRSConnection
 * and groups them by siteid into one Hashtable of ChannelNode per site. buildTree then adds a WCM
 * root and a root for each site, and attaches channels recursively by parent ID. After that,
 * buildNodeSQL widens the search expression of parent nodes to cover their descendants, and
 * save2DB inserts the new rows in one transaction. The request-driven loader also records
 * non-default templates before it deletes the old WCM subtree, and writes them back afterwards.
 */
package com.calbedor.was.admin;

import com.calbedor.client.ClassInfo;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Description: 导入WCM频道的工具类
 * </p>
 */
public class ImportWCMChannel {
	/**
	 * Nodes already picked as a child or next sibling during the current buildSiteTree walk;
	 * getSonNode and getNextNode skip anything in it, so no channel is picked twice. Being static,
	 * it is shared by every call, and it is cleared at the start of each load and at the end of
	 * buildTree.
	 */
	static Vector loadNode = new Vector();

	/**
	 * Field definitions read from the search database by ChannelManager.getComField and copied
	 * onto every node built. It is reset to null at the start of each load, so buildTree needs a
	 * loader to have filled it first.
	 */
	static FieldData[] fieldDatas = null;

	/**
	 * Template names treated as unchanged, together with defaultDetail: setModifyNode ignores a
	 * node whose outline and detail equal these, and getParentSetting falls back to them.
	 */
	static String defaultOutline = "wcmoutline.jsp";

	static String defaultDetail = "wcmdetail.jsp";

	/**
	 * 从TRS WCM中加载渠道到配置文件中
	 * 
	 * @param configData
	 *            配置文件数据对象
	 * @throws WASException
	 *             异常
	 */
	public static void loadWCMChannel(ConfigData configData, String strChlTreeDB, String strSearchDB, String strDsid)
			throws WASException {
		TRSConnection conn = null;
		TRSResultSet rs = null;
		// Clears the shared state left by any earlier import before this one fills it.
		fieldDatas = null;
		loadNode.clear();
		try {
			Tree tree = configData.getMapChannel().getTree("admin");

			// 获取trswcm的连接
			DataSource ds = configData.getMapDataSource().getDataSource(strDsid);
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());
			String[] dbs=new String[1];
			dbs[0]=strSearchDB;
			// Only the one search database is passed, so every node built here gets the fields of
			// that database.
			fieldDatas = ChannelManager.getComField(conn,dbs);			
			// 获取WCM中的所有频道
			rs = conn.executeSelect(strChlTreeDB, "", false);
			// 按站点分组统计频道
			int classnum = rs.classResult("siteid", "", 65535, "", false, true);
			// Maps each siteid string to a Hashtable of that site's ChannelNodes, keyed by node
			// ID.
			Hashtable wcmHash = new Hashtable();
			// Tracks the walk through the records site by site. The loop relies on the records of
			// each class group sitting together in class order. Example: with 3 channels in the
			// first site and 2 in the second, records 0 to 2 and then records 3 to 4 are read.
			int iStart = 0;
			for (int i = 0; i < classnum; i++) {
				ClassInfo info = rs.getClassInfo(i);
				Hashtable siteHash = new Hashtable();
				// 扫描该站点中的所有频道
				for (int j = iStart; j < iStart + info.iValidNum; j++) {
					// A record that moveTo cannot reach is skipped without an error.
					if (rs.moveTo(0, j)) {
						ChannelNode node = new ChannelNode();

						// WCM channels get IDs of 10000000 + channelid, kept apart from the site
						// roots at 9000000 + siteid; channel 12 becomes node 10000012.
						node.setID(10000000 + rs.getInt("channelid"));
						node.setChannelName(rs.getString("chnldesc"));
						node.setTreeName("admin");
						node.setComment(rs.getString("sitename"));

						// A channel first searches only its own documents, e.g. docchannel=(12);
						// buildNodeSQL later replaces this for channels that have children.
						node.setChannelSQL(new StringBuffer("docchannel=(").append(rs.getInt("channelid")).append(
								")").toString());
						node.setOutlineTemplate("wcmoutline.jsp");
						node.setDetailTemplate("wcmdetail.jsp");
						node.setDataSourceId(strDsid);
						node.setAllSources(strSearchDB);
						node.setFieldsByArray(fieldDatas);
						// A top-level channel (parentid 0) hangs under its site root, e.g. 9000005
						// in site 5; any other channel points at the offset ID of its parent, so
						// parentid 7 gives 10000007.
						if (rs.getInt("parentid") == 0)
							node.setParentID(9000000 + Integer.parseInt(info.strValue));
						else
							node.setParentID(10000000 + rs.getInt("parentid"));
						node.setCheckType(1);
						// chnlorder becomes the level, which getSonNode and getNextNode use to
						// order siblings.
						node.setLevel(rs.getInt("chnlorder"));
						
						siteHash.put(new Integer(node.getID()), node);
					}
				}
				iStart = iStart + info.iValidNum;

				wcmHash.put(info.strValue, siteHash);
			}

			// 记录插入前树的最后一个子节点
			Node lastSonNode = tree.getLastSonNode();
			
			// 按上下级关系创建渠道树结构
			buildTree(tree, wcmHash, strDsid, strChlTreeDB, strSearchDB);
			// 计算创建节点的检索式
			buildNodeSQL(tree);
			// 将WCM中的全部频道保存到配置文件数据库中
			save2DB(tree, configData, lastSonNode);
		} catch (Exception e) {
			// Any failure, including a non-numeric siteid, is logged and rethrown as a
			// WASException in the form code#message#method#detail; the finally block closes the
			// result set and the connection in every case.
			Log4JTool.error(e);
			// 1001#导入WCM频道时出错#ImportWCMChannel.buildWCMChannel#异常信息
			throw new WASException(String.valueOf(1001) + "#" + "导入WCM频道时出错#"
					+ "ImportWCMChannel.buildWCMChannel" + "#" + e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 从TRS WCM中加载渠道到配置文件中，如有改动过模板的频道，则删除原WCM频道后重新加载
	 * 
	 * @param configData
	 *            配置文件数据对象
	 * @throws WASException
	 *             异常
	 */
	public static void loadWCMChannel(ConfigData configData, Connection sqlconn, HttpServletRequest request)
			throws WASException {
		TRSConnection conn = null;
		TRSResultSet rs = null;
		fieldDatas = null;
		loadNode.clear();
		try {
			// 获取对应配置
			String dsid = RequestOperation.getParameter(request, "datasource");
			String chldb = RequestOperation.getParameter(request, "trschldb");
			String searchdb = RequestOperation.getParameter(request, "trssearchdb");

			Tree tree = configData.getMapChannel().getTree("admin");

			// 获取trswcm的连接
			DataSource ds = configData.getMapDataSource().getDataSource(dsid);
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());
			String[] dbs=new String[1];
			dbs[0]=searchdb;
			fieldDatas = ChannelManager.getComField(conn,dbs);			
			// 获取WCM中的所有频道
			rs = conn.executeSelect(chldb, "", false);
			// 按站点分组统计频道
			int classnum = rs.classResult("siteid", "", 65535, "", false, true);
			// 获取所有改动过模板的频道
			Hashtable modifyChl = getModifyChl(tree, rs, classnum);

			// Templates are recorded before anything is deleted. If a WCM root exists and no node
			// under it has non-default templates, nothing is reimported. When no root exists,
			// modifyChl is empty and a full import follows.
			if (tree.getNode(10000000) != null && modifyChl.size() == 0)
				return;// 如果没有需要改动的数据，直接返回

			// The old WCM root and its descendants are removed in one committed transaction on
			// sqlconn, because the rebuild reuses the same IDs.
			if (tree.getNode(10000000) != null) {
				// 删除原来的WCM频道
				sqlconn.setAutoCommit(false);
				ChannelManager.deleteChannelNode(sqlconn, "admin", 10000000, true, request, request.getSession(true)
						.getServletContext());
				sqlconn.commit();
			}

			Hashtable wcmHash = new Hashtable();
			int iStart = 0;
			// Same grouping as in the other loader; getModifyChl moved the cursor, but each record
			// is positioned again with moveTo.
			for (int i = 0; i < classnum; i++) {
				ClassInfo info = rs.getClassInfo(i);
				Hashtable siteHash = new Hashtable();
				// 扫描该站点中的所有频道
				for (int j = iStart; j < iStart + info.iValidNum; j++) {
					if (rs.moveTo(0, j)) {
						ChannelNode node = new ChannelNode();

						node.setID(10000000 + rs.getInt("channelid"));
						node.setChannelName(rs.getString("chnldesc"));
						node.setTreeName("admin");
						node.setComment(rs.getString("sitename"));

						node.setChannelSQL(new StringBuffer("docchannel=(").append(rs.getInt("channelid")).append(
								")").toString());
						node.setFieldsByArray(fieldDatas);
						if (rs.getInt("parentid") == 0)
							node.setParentID(9000000 + Integer.parseInt(info.strValue));
						else
							node.setParentID(10000000 + rs.getInt("parentid"));
						node.setCheckType(1);
						node.setLevel(rs.getInt("chnlorder"));
						// Data source, search database, search expression, ordering, templates and
						// search options come from the request instead of fixed values.
						setNodeParameterFromRequest(node, request);//初始化参数
						
						siteHash.put(new Integer(node.getID()), node);
					}
				}
				iStart = iStart + info.iValidNum;

				wcmHash.put(info.strValue, siteHash);
			}

			// 记录插入前树的最后一个子节点
			Node lastSonNode = tree.getLastSonNode();
			// 按上下级关系创建渠道树结构
			buildTree(tree, wcmHash, request);
			// 计算创建节点的检索式
			buildNodeSQL(tree);
			// 将WCM中的全部频道保存到配置文件数据库中
			save2DB(tree, configData, lastSonNode);
			
			// 恢复改动过模板的频道
			recoverModifyNode(sqlconn, modifyChl, tree);
		} catch (Exception e) {
			Log4JTool.error(e);
			// 1001#导入WCM频道时出错#ImportWCMChannel.buildWCMChannel#异常信息
			throw new WASException(String.valueOf(1001) + "#" + "导入WCM频道时出错#"
					+ "ImportWCMChannel.buildWCMChannel" + "#" + e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 创建树，根据各级节点，创建出树的结构加到树中
	 * 
	 * @param tree
	 *            需要创建节点的树
	 * @param wcmHash
	 *            创建树所需要的节点数据
	 */
	public static void buildTree(Tree tree, Hashtable wcmHash, String strDsid, String strChlTreeDB, String strSearchDB)
			throws WASException {
		// The WCM root always has ID 10000000, and every site root is linked under it.
		ChannelNode wcmRoot = new ChannelNode();
		wcmRoot.setID(10000000);
		wcmRoot.setChannelName("WCM频道");
		wcmRoot.setTreeName("admin");
		wcmRoot.setDataSourceId(strDsid);
		wcmRoot.setAllSources(strSearchDB);
		wcmRoot.setFieldsByArray(fieldDatas);
		wcmRoot.setOutlineTemplate("wcmoutline.jsp");
		wcmRoot.setDetailTemplate("wcmdetail.jsp");
		wcmRoot.setParentID(0);
		wcmRoot.setCheckType(1);

		// The first argument is the parent ID, as in buildSiteTree, so the root is placed under
		// node 0.
		tree.insertNode(0, wcmRoot, 0);

		// Sites are handled in the key order of the siteid strings returned by
		// PTools.getSortedHashtableByKey.
		Map.Entry[] set = PTools.getSortedHashtableByKey(wcmHash);
		for (int i = 0; i < set.length; i++) {
			String siteKey = (String) set[i].getKey();
			Hashtable siteHash = (Hashtable) set[i].getValue();

			Enumeration enumeration = siteHash.elements();
			// The site is named after the comment (the sitename column) of whichever channel the
			// enumeration yields first; a site with no channels keeps the default name.
			String siteName = "WCM站点";
			// 获取站点的名称
			if (enumeration.hasMoreElements()) {
				ChannelNode siteSubNode = (ChannelNode) enumeration.nextElement();
				siteName = siteSubNode.getComment();
			}

			ChannelNode siteRoot = new ChannelNode();
			// Site 5 becomes 9000005, which matches the parent ID given to its top-level channels;
			// a non-numeric siteid makes Integer.parseInt throw and ends the import.
			siteRoot.setID(9000000 + Integer.parseInt(siteKey));
			siteRoot.setChannelName(siteName);
			siteRoot.setTreeName("admin");
			siteRoot.setDataSourceId(strDsid);
			siteRoot.setAllSources(strSearchDB);
			siteRoot.setFieldsByArray(fieldDatas);
			// A site root searches by siteid unless buildNodeSQL later replaces the expression.
			siteRoot.setChannelSQL(new StringBuffer("siteid=(").append(siteKey).append(")").toString());
			siteRoot.setOutlineTemplate("wcmoutline.jsp");
			siteRoot.setDetailTemplate("wcmdetail.jsp");
			siteRoot.setParentID(10000000);
			siteRoot.setCheckType(1);

			buildSiteTree(tree, siteHash, siteRoot);
		}

		// Clearing here lets a later build start with no channel marked as picked.
		loadNode.clear(); // 清除正在树中的频道记录
	}

	/**
	 * 创建树，根据各级节点，创建出树的结构加到树中
	 * 
	 * @param tree
	 *            需要创建节点的树
	 * @param wcmHash
	 *            创建树所需要的节点数据
	 */
	public static void buildTree(Tree tree, Hashtable wcmHash,HttpServletRequest request) throws WASException {
		ChannelNode wcmRoot = new ChannelNode();
		wcmRoot.setID(10000000);
		wcmRoot.setChannelName("WCM频道");
		wcmRoot.setTreeName("admin");
		wcmRoot.setFieldsByArray(fieldDatas);
		wcmRoot.setParentID(0);
		wcmRoot.setCheckType(1);
		// Unlike the other overload, the request supplies the data source, templates and search
		// options, so a missing datasource or trssearchdb parameter fails here.
		setNodeParameterFromRequest(wcmRoot,request);
		
		tree.insertNode(0, wcmRoot, 0);

		Map.Entry[] set = PTools.getSortedHashtableByKey(wcmHash);
		for (int i = 0; i < set.length; i++) {
			String siteKey = (String) set[i].getKey();
			Hashtable siteHash = (Hashtable) set[i].getValue();

			Enumeration enumeration = siteHash.elements();
			String siteName = "WCM站点";
			// 获取站点的名称
			if (enumeration.hasMoreElements()) {
				ChannelNode siteSubNode = (ChannelNode) enumeration.nextElement();
				siteName = siteSubNode.getComment();
			}

			ChannelNode siteRoot = new ChannelNode();
			siteRoot.setID(9000000 + Integer.parseInt(siteKey));
			siteRoot.setChannelName(siteName);
			siteRoot.setTreeName("admin");
			siteRoot.setFieldsByArray(fieldDatas);
			siteRoot.setChannelSQL(new StringBuffer("siteid=(").append(siteKey).append(")").toString());
			siteRoot.setParentID(10000000);
			siteRoot.setCheckType(1);
			setNodeParameterFromRequest(siteRoot,request);
			
			buildSiteTree(tree, siteHash, siteRoot);
		}

		loadNode.clear(); // 清除正在树中的频道记录
	}

	/**
	 * 根据站点的Hash，创建站点子渠道对象，并将它加入到树中
	 * 
	 * @param tree
	 *            需要创建节点的树
	 * @param siteHash
	 *            站点的Hash
	 * @param siteRoot
	 *            站点根渠道
	 */
	public static void buildSiteTree(Tree tree, Hashtable siteHash, Node siteRoot) throws WASException {
		try {
			// The node is attached under its own parent ID, so a parent has to be inserted before
			// its children; the recursion below keeps that order. Removing the node from siteHash
			// keeps it out of later child and sibling searches.
			tree.insertNode(siteRoot.getParentID(), siteRoot, -1);
			siteHash.remove(new Integer(siteRoot.getID()));

			// Trace: a site root whose top channels have levels 1, 2 and 3 gets, in turn, the
			// unpicked child from the last entry of the sorted array, then each further sibling
			// from getNextNode, until getNextNode returns null.
			Node son = getSonNode(siteHash, siteRoot);
			while (son != null) {
				// 获取下一个兄弟节点
				Node next = getNextNode(siteHash, son);

				buildSiteTree(tree, siteHash, son);

				// 将下一个兄弟节点赋给son
				son = next;
			}
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			// 1001#建立树'xxx'时出现异常#ImportWCMChannel.BuildSiteTree#异常信息
			throw new WASException("1001" + "#" + "建立树'" + tree.getTreeName() + "'时出现异常" + "#"
					+ "ImportWCMChannel.BuildSiteTree" + "#" + e.getMessage());
		}
	}

	/**
	 * Collects the direct children of node, keyed by level. Children that share a level overwrite
	 * one another, so only one of them is kept.
	 */
	private static Hashtable getSonOrderSort(Enumeration enumeration, Node node) {
		Hashtable ret = new Hashtable();
		while (enumeration.hasMoreElements()) {
			Object object = enumeration.nextElement();
			if (((Node) object).getParentID() == node.getID())
				ret.put(new Integer(((Node) object).getLevel()), object);
		}

		return ret;
	}

	/**
	 * Works like getSonOrderSort, but for every node that shares node's parent, node itself
	 * included; node is filtered out later because it is already in loadNode.
	 */
	private static Hashtable getNextOrderSort(Enumeration enumeration, Node node) {
		Hashtable ret = new Hashtable();
		while (enumeration.hasMoreElements()) {
			Object object = enumeration.nextElement();
			if (((Node) object).getParentID() == node.getParentID())
				ret.put(new Integer(((Node) object).getLevel()), object);
		}

		return ret;
	}

	/**
	 * Returns the child of node found first from the last entry of the key-sorted array that is
	 * not yet in loadNode, and marks it there. Returns null when every child has been picked.
	 */
	private static Node getSonNode(Hashtable siteHash, Node node) throws WASException {
		Enumeration enumeration = siteHash.elements();
		Node ret = null;
		boolean flag = false;

		Hashtable sorted = getSonOrderSort(enumeration, node);
		Map.Entry[] set = PTools.getSortedHashtableByKey(sorted);
		for (int i = set.length - 1; i >= 0; i--) {
			ret = (Node) set[i].getValue();
			if (!loadNode.contains(ret)) {
				loadNode.add(ret);
				flag = true;
				break;
			}
		}

		// ret still holds the last entry examined even when all entries were already picked, so
		// flag decides the result.
		if (flag)
			return ret;
		else
			return null;
	}

	/**
	 * Returns the next unpicked sibling of node in the same order and marks it, or null when none
	 * remain.
	 */
	private static Node getNextNode(Hashtable siteHash, Node node) throws WASException {
		Enumeration enumeration = siteHash.elements();
		Node ret = null;
		boolean flag = false;

		Hashtable sorted = getNextOrderSort(enumeration, node);
		Map.Entry[] set = PTools.getSortedHashtableByKey(sorted);
		for (int i = set.length - 1; i >= 0; i--) {
			ret = (Node) set[i].getValue();
			if (!loadNode.contains(ret)) {
				loadNode.add(ret);
				flag = true;
				break;
			}
		}

		if (flag)
			return ret;
		else
			return null;
	}

	/**
	 * Inserts one row for each ID that getAllSonsID returns under the WCM root. The inserts go in
	 * one batch and one transaction on a pooled connection, then lastSonNode is linked to the WCM
	 * root.
	 */
	private static void save2DB(Tree tree, ConfigData configData, Node lastSonNode) throws WASException, SQLException {
		Vector v = new Vector();
		// Returns without taking a connection when nothing is found under the WCM root.
		tree.getAllSonsID(10000000, v, true);
		if (v.size() == 0) // 如果没有节点需要保存，则返回
			return;

		Connection conn = configData.getConnPool().getConnection();
		PreparedStatement preStmt = null;
		PreparedStatement preStmt1 = null;
		try {
			conn.setAutoCommit(false);

			String strSQLInsert = "INSERT INTO trswas_channel (channelid, channelname, treename, comment, checktype, bindform, datasourceid, trsdatabase, sqlexpr, orderby, indextemplet, templetcombo, outlinetemplet, detailtemplet, allfieldinfo, reduplicate, level, parentid, preid, nextid, sonid, createdate, lastchangedate, searchopt, hittype, autoextend, extendopt, SYNONYMDIC, ANTONYMDIC, THESAURUSDIC, EXTRAOPT, CHANNELEXPR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			preStmt = conn.prepareStatement(strSQLInsert);

			for (int i = 0; i < v.size(); i++) {
				int nodeid = ((Integer) v.elementAt(i)).intValue();
				ChannelNode node = (ChannelNode) tree.getNode(nodeid);
				// IDs that have no node in the tree are left out of the batch.
				if (node != null) {
					preStmt.setInt(1, node.getID());
					preStmt.setString(2, node.getChannelName());
					preStmt.setString(3, node.getTreeName());
					preStmt.setString(4, node.getComment());
					preStmt.setInt(5, node.getCheckType());
					String formid = node.getBindFormID();
					int iFormid = 0;
					// A null or non-numeric form ID makes Integer.parseInt throw
					// NumberFormatException, which is mapped to 0.
					try {
						iFormid = Integer.parseInt(formid);
					} catch (NumberFormatException e) {
						iFormid = 0;
					}
					preStmt.setInt(6, iFormid);
					preStmt.setString(7, node.getDataSourceId());
					preStmt.setString(8, node.getAllSources());
					preStmt.setString(9, node.getSQL());
					preStmt.setString(10, node.getOrderBy());
					preStmt.setString(11, node.getIndexTemplet());
					// templetcombo is always stored empty.
					preStmt.setString(12, "");
					preStmt.setString(13, node.getOutlineTemplate());
					preStmt.setString(14, node.getDetailTemplate());
					preStmt.setString(15, node.getAllFieldInfo());
					preStmt.setString(16, node.getReduplicateString());
					preStmt.setInt(17, node.getLevel());
					preStmt.setInt(18, node.getParentID());
					preStmt.setInt(19, node.getPreID());
					preStmt.setInt(20, node.getNextID());
					preStmt.setInt(21, node.getSonID());
					// createdate and lastchangedate get the same instant, taken again for each
					// row.
					Timestamp stamp = new Timestamp(new Date().getTime());
					preStmt.setTimestamp(22, stamp);
					preStmt.setTimestamp(23, stamp);
					preStmt.setString(24, node.getSearchOpt());
					preStmt.setString(25, node.getHitType());
					preStmt.setString(26, node.getAutoExtend());
					preStmt.setString(27, node.getExtendOpt());
					preStmt.setString(28, node.getSynonymDic());
					preStmt.setString(29, node.getAntonymDic());
					preStmt.setString(30, node.getThesaurusDic());
					preStmt.setString(31, node.getExtraString());
					// CHANNELEXPR holds the docchannel or siteid expression, while sqlexpr in
					// parameter 9 holds the node's own SQL.
					preStmt.setString(32, node.getChannelSQL());
					
					preStmt.addBatch();
				}
			}
			// The inserts and the nextid update become visible together at commit.
			preStmt.executeBatch();
			preStmt.clearBatch();
			
			// 将原最后一个子节点的nextid指向WCM根频道
	        if (lastSonNode != null) {
				// Without this link, the sibling chain stored in the table would end at the old
				// last node and never reach the WCM root.
				String strSQLUpdate = "update trswas_channel set nextid = ? where channelid = ?";
 	            preStmt1 = conn.prepareStatement(strSQLUpdate);
	            preStmt1.setInt(1, 10000000);
	            preStmt1.setInt(2, lastSonNode.getID());
	            preStmt1.executeUpdate();
			}

			conn.commit();
		} catch (Exception e) {
			Log4JTool.error(e);
			// 1001#保存WCM频道入库时出错#ImportWCMChannel.save2DB#异常信息
			throw new WASException(String.valueOf(1001) + "#" + "保存WCM频道入库时出错#"
					+ "ImportWCMChannel.save2DB" + "#" + e.getMessage());
		} finally {
			if (preStmt != null) {
				preStmt.close();
			}
			if (preStmt1 != null) {
				preStmt1.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Takes the IDs that getAllSonsID returns with true but not with false. Each of those nodes
	 * that has children gets docchannel=(...), listing the WCM channel IDs of everything the true
	 * call returns under it.
	 */
	private static void buildNodeSQL(Tree tree) throws WASException {
		Vector v = new Vector();
		Vector exclude = new Vector();

		tree.getAllSonsID(10000000, v, true);
		tree.getAllSonsID(10000000, exclude, false);
		for (int i = 0; i < exclude.size(); i++) {
			v.remove(exclude.elementAt(i));
		}

		for (int i = 0; i < v.size(); i++) {
			int nodeid = ((Integer) v.elementAt(i)).intValue();

			if (tree.haveChildrens(nodeid)) {
				Vector tmp = new Vector();
				tree.getAllSonsID(nodeid, tmp, true);

				// Node 10000007 with descendants 10000012 and 10000015 gets docchannel=(12,15); if
				// the list is empty, the node keeps its expression.
				String sql = getNodeSQL(tmp);
				if (!StringUtil.isEmpty(sql)) {
					ChannelNode node = (ChannelNode) tree.getNode(nodeid);
					if (node != null) {
						node.setChannelSQL(new StringBuffer("docchannel=(").append(sql).append(")").toString());
					}
				}
			}
		}
	}

	/**
	 * Turns node IDs back into WCM channel IDs by subtracting 10000000 and joins them with commas;
	 * a null or empty vector gives an empty string.
	 */
	private static String getNodeSQL(Vector v) {
		if (v == null || v.size() == 0)
			return "";

		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (ret.length() > 0)
				ret.append(",");
			ret.append(((Integer) v.elementAt(i)).intValue() - 10000000);
		}

		return ret.toString();
	}

	/**
	 * 根据Request得到节点的配置参数值
	 */
	private static void setNodeParameterFromRequest(ChannelNode node,
			HttpServletRequest request) throws WASException {
		try {
			// datasource and trssearchdb are checked on the raw request before they are read; the
			// other parameters fall back to defaults.
			if (request.getParameter("datasource") == null) {
				throw new WASException(
						"1001#获取频道设置出错#ImportWCMChannel.setNodeParameterFromRequest#数据源id为空");
			}
			if (request.getParameter("trssearchdb") == null) {
				throw new WASException(
						"1001#获取频道设置出错#ImportWCMChannel.setNodeParameterFromRequest#检索数据库为空");
			}
			node.setDataSourceId(RequestOperation.getParameter(request,
					"datasource"));
			node.setAllSources(RequestOperation.getParameter(request,
					"trssearchdb"));
			node.setSQL(RequestOperation.getStrParameter(request, "sqlexpr", ""));
			node.setOrderBy(RequestOperation.getStrParameter(request, "orderby",
					"RELEVANCE"));
			node.setSearchOpt(RequestOperation.getStrParameter(request,
					"searchopt", "lifospare"));
			node.setOutlineTemplate(RequestOperation.getStrParameter(request,
					"outlinetemplet", "wcmoutline.jsp"));
			node.setDetailTemplate(RequestOperation.getStrParameter(request,
					"detailtemplet", "wcmdetail.jsp"));
			ChannelManager.setColumnType(node, RequestOperation
					.getStrParameter(request, "stat", ""),
					8192);
			// searchopt is expected as seven #-separated parts: search option, hit type, auto
			// extend, extend option, synonym, antonym and thesaurus dictionary. Any other count
			// falls back to the default string, and opts[0] overwrites the searchopt set above.
			String[] opts = PTools.splitString(RequestOperation
					.getStrParameter(request, "searchopt",
							"lifospare#######"), "#");
			if (opts.length != 7) {
				opts = PTools.splitString("lifospare#######", "#");
			}
			node.setSearchOpt(opts[0]);
			node.setHitType(opts[1]);
			node.setAutoExtend(opts[2]);
			node.setExtendOpt(opts[3]);
			node.setSynonymDic(opts[4]);
			node.setAntonymDic(opts[5]);
			node.setThesaurusDic(opts[6]);
		} catch (WASException wase) {
			// A WASException raised above is logged and rethrown as is; any other exception is
			// wrapped.
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			// "1001#获取频道信息出错#ImportWCMChannel.setNodeParameterFromRequest#"
			throw new WASException("1001" + "#" + "获取频道信息出错#"
					+ "ImportWCMChannel.setNodeParameterFromRequest" + "#"
					+ e.getMessage());
		}
	}

	/**
	 * 获取所有改动过模板的频道
	 */
	private static Hashtable getModifyChl(Tree tree, TRSResultSet rs, int iClassNum) throws WASException {
		// Returns a map from node ID to {outline, detail} for the nodes whose templates differ
		// from the defaults; the map is empty when no WCM root exists.
		Hashtable ret = new Hashtable();
		
		try {
			ChannelNode node = (ChannelNode)tree.getNode(10000000);
			if (node == null)
				return ret;
			
			setModifyNode(ret, node);
			
			// 获取各站点节点的信息
			ChannelNode tmp = null;
			// A site root that is not in the tree takes the WCM root's templates, so a new site
			// gets a customised root's templates once the tree is rebuilt.
			for (int i = 0; i < iClassNum; i++) {
				ClassInfo info = rs.getClassInfo(i);
				int siteid = Integer.parseInt(info.strValue);
				tmp = (ChannelNode)tree.getNode(9000000 + siteid);
				if (tmp == null) { // 如果站点根节点已经不存在了，那么赋上默认值
					tmp = new ChannelNode();
					tmp.setID(9000000 + siteid);
					tmp.setOutlineTemplate(node.getOutlineTemplate());
					tmp.setDetailTemplate(node.getDetailTemplate());
				}
				
				setModifyNode(ret, tmp);
			}
			
			tmp = null;
			// The loop stops at the first record that moveTo cannot reach. A channel missing from
			// the old tree is stored as {fromparent, fromparent}, which never equals the defaults.
			// For example, new channel 42 becomes 10000042 and later gets the templates of its
			// nearest ancestor.
			for (int i = 0; i < rs.getRecordCount() && rs.moveTo(0, i); i++) {
				int chlid = 10000000 + rs.getInt("channelid");
				tmp = (ChannelNode)tree.getNode(chlid);
				if (tmp == null) { // 如果频道节点已经不存在了，那么使用父渠道的模板
					tmp = new ChannelNode();
					tmp.setID(chlid);
					tmp.setOutlineTemplate("fromparent");
					tmp.setDetailTemplate("fromparent");
				}

				setModifyNode(ret, tmp);
			}
			
			return ret;
		} catch (Exception e) {
			Log4JTool.error(e);
			// 1001#获取改动频道时出错#ImportWCMChannel.getModifyChl#异常信息
			throw new WASException(String.valueOf(1001) + "#" + "获取改动频道时出错#"
					+ "ImportWCMChannel.getModifyChl" + "#" + e.getMessage());
		}
	}
	
	/**
	 * 设置发生了改动的节点模板信息
	 */
	private static void setModifyNode(Hashtable table, ChannelNode node) {
		// A node with both templates at their defaults is not recorded; otherwise the default
		// fills the unchanged half, so outline a.jsp with the default detail gives {a.jsp,
		// wcmdetail.jsp}.
		if (node.getOutlineTemplate().equals(defaultOutline)
				&& node.getDetailTemplate().equals(defaultDetail))
			return;
		
		String[] values = new String[2];
		values[0] = defaultOutline;
		values[1] = defaultDetail;
		
		if (!node.getOutlineTemplate().equals(defaultOutline))
			values[0] = node.getOutlineTemplate();
		if (!node.getDetailTemplate().equals(defaultDetail))
			values[1] = node.getDetailTemplate();
		
		// A later entry for the same ID replaces an earlier one.
		table.put(new Integer(node.getID()), values);
	}
	
	/**
	 * 恢复改动过模板的频道
	 */
	private static void recoverModifyNode(Connection conn, Hashtable table, Tree tree) throws WASException {
		// Writes the saved templates back both to the table rows and to the rebuilt tree nodes, in
		// one batch committed on conn.
		PreparedStatement stat = null;
		
		try {
			stat = conn.prepareStatement("update trswas_channel set outlinetemplet=?, detailtemplet=? where channelid=?");
			
			// Hashtable key order is arbitrary, so explicit templates are applied in a first pass.
			// fromparent entries are resolved afterwards, when every ancestor with saved templates
			// already has them.
			Enumeration key = table.keys();
			Vector fromParent = new Vector();
			while (key.hasMoreElements()) {
				Integer id = (Integer)key.nextElement();
				String[] values = (String[])table.get(id);
				ChannelNode node = (ChannelNode)tree.getNode(id.intValue());
				// Entries for nodes that are absent after the rebuild, such as channels no longer
				// in WCM, are dropped.
				if (node == null) { // 如果结点已经不存在了，直接跳过
					continue;
				}
				if (values[0].equals("fromparent")) { // 如果指向父渠道，那么取父渠道的模板
					// Marking the outline lets getParentSetting step over this node when it
					// resolves a descendant that is also fromparent.
					node.setOutlineTemplate("fromparent");
					fromParent.add(node);
					continue;
				}
				
				stat.setString(1, values[0]);
				stat.setString(2, values[1]);
				stat.setInt(3, id.intValue());
				stat.addBatch();
				
				node.setOutlineTemplate(values[0]);
				node.setDetailTemplate(values[1]);
			}

			// The order inside fromParent does not change the result: an ancestor that is still
			// marked is skipped, and one already resolved carries the same templates its own walk
			// found.
			for (int i = 0; i < fromParent.size(); i++) {
				ChannelNode node = (ChannelNode) fromParent.elementAt(i);
				String[] values = getParentSetting(node);
				
				stat.setString(1, values[0]);
				stat.setString(2, values[1]);
				stat.setInt(3, node.getID());
				stat.addBatch();
				
				node.setOutlineTemplate(values[0]);
				node.setDetailTemplate(values[1]);
			}

			stat.executeBatch();
			conn.commit();
		} catch (Exception e) {
			Log4JTool.error(e);
			// 1001#恢复改动频道时出错#ImportWCMChannel.recoverModifyNode#异常信息
			throw new WASException(String.valueOf(1001) + "#" + "恢复改动频道时出错#"
					+ "ImportWCMChannel.recoverModifyNode" + "#" + e.getMessage());
		} finally {
			try {
				if (stat != null)
					stat.close();
			} catch (Exception ee) {}
		}
	}
	
	/**
	 * Walks up getParentNode to the first node whose outline is not fromparent and returns that
	 * node's outline and detail, or the defaults if there is no such node. Only the outline is
	 * tested.
	 */
	private static String[] getParentSetting(ChannelNode node) {
	    String[] ret = {defaultOutline, defaultDetail};
	    
	    node = (ChannelNode)node.getParentNode();
	    while (node != null) {
	    	if (!node.getOutlineTemplate().equals("fromparent")) {
	    		ret[0] = node.getOutlineTemplate();
				ret[1] = node.getDetailTemplate();
				return ret;
	    	}
			node = (ChannelNode)node.getParentNode();
	    }
	    
	    return ret;
	}
}
