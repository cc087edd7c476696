/*
 * Static helpers shared by the web layer. At the centre is loadSysConfig, which reads each trswas_
 * table over one pooled connection into a ConfigData. It keeps that object for getConnPool, and
 * the build steps run in a fixed order where any failure skips the rest. Around this sit
 * permission checks against the loaded grants and the template and search-expression builders used
 * by search actions. There are also text formatting helpers for pages and a token pair signed with
 * a per-start secret. Thin wrappers forward to com.calbedor.was.PTools and turn its exceptions
 * into this package's WASException.
 */
package com.calbedor.was.util;

import com.calbedor.was.FileName2ContentType;
import com.calbedor.was.MyDigest;
import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.GrantRight;
import com.calbedor.was.config.IPFilter;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.MapChannel;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.MapGrantRight;
import com.calbedor.was.config.MapGroup;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASConstant;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.enterprise.TemplateManager;
import com.calbedor.was.form.Form;
import com.calbedor.was.pool.ConnectionPool;
import com.calbedor.was.suggest.IntellectUtil;
import com.calbedor.was.template.TemplateCombo;
import com.calbedor.was.tree.Tree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;

/**
 * 工具类：系统库到内存配置（ConfigData）的加载、权限检查、模板选择、异常页面及常用字符串处理。
 * 其中 addLink、appendString、encrypt、formatDate、getSubItem、replaceString、splitString、
 * getParameter、copyFile、md5Encrypt 交给 com.calbedor.was.PTools / MyDigest 完成，
 * 那边抛出的 com.calbedor.was.WASException 转为本系统的 WASException。
 */
public class PTools {

	/** 未配置 errorfile 时的错误页面（servlet.Error） */
	public static final String DEFAULT_ERROR_FILE = "/error";

	/** 用户组树的名称，GroupManager 与 BuildGroupTree 都按这个名字取树 */
	private static final String GROUP_TREE = "group_tree";

	/** 最近一次 loadSysConfig 加载的配置，getConnPool 取它的连接池 */
	private static ConfigData s_configData = null;

	/** makeToken / valiToken 的签名密钥，每次启动随机生成 */
	private static final String TOKEN_SECRET = Long.toHexString(new SecureRandom().nextLong());

	// ------------------------------------------------------------------
	// 由 com.calbedor.was.PTools 完成的方法

	public static String addLink(String strFieldContent, String linkType, String strLinkTemplate,
			String strHighlightColor) throws WASException {
		try {
			return com.calbedor.was.PTools.addLink(strFieldContent, linkType, strLinkTemplate, strHighlightColor);
		} catch (com.calbedor.was.WASException e) {
			// Each forwarding wrapper keeps the other exception's message and chains it as the
			// cause, through translate.
			throw translate(e);
		}
	}

	public static String appendString(String srcString, String[] asItem, String strDelimiter, boolean bUnique)
			throws WASException {
		try {
			return com.calbedor.was.PTools.appendString(srcString, asItem, strDelimiter, bUnique);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	public static String encrypt(boolean bEncrypt, String strSource) throws WASException {
		try {
			return com.calbedor.was.PTools.encrypt(bEncrypt, strSource);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	public static String getSubItem(String strParent, int index, String strDelimiter) throws WASException {
		try {
			return com.calbedor.was.PTools.getSubItem(strParent, index, strDelimiter);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	public static String replaceString(String strFieldValue, String strFrom, String strTo, String regex)
			throws WASException {
		try {
			return com.calbedor.was.PTools.replaceString(strFieldValue, strFrom, strTo, regex);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	public static String[] splitString(String strSource, String strDelimiter) throws WASException {
		try {
			return com.calbedor.was.PTools.splitString(strSource, strDelimiter);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	/**
	 * TRS 日期（月份从 1 开始）按 formatDate(GregorianCalendar, String) 的格式输出
	 */
	public static String formatDate(com.calbedor.client.Date date, String strFormat) throws WASException {
		try {
			// client.Date months start at 1 and GregorianCalendar months start at 0, so month 3
			// becomes 2 here.
			return com.calbedor.was.PTools.formatDate(new GregorianCalendar(date.getYear(), date.getMonth() - 1,
					date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds()), strFormat);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	public static ParameterObject getParameter(String targetStr, int startOffset, String paraName)
			throws WASException {
		try {
			return com.calbedor.was.PTools.getParameter(targetStr, startOffset, paraName);
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	/**
	 * 将文件复制到目录 strDestDir 下，文件名加前缀 trswas_cache_（Document 的 cachefile 参数据此取文件，
	 * LoadConfig.destroy 据此清理）
	 */
	public static void copyFile(File file, String strDestDir) throws WASException {
		try {
			// The destination keeps the source's base name with the prefix, so a.doc copied into a
			// directory becomes trswas_cache_a.doc there.
			com.calbedor.was.PTools.copyFile(file, new File(strDestDir, "trswas_cache_" + file.getName()));
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
	}

	/**
	 * 口令的 MD5 摘要（十六进制小写），trswas_user.password 中保存的就是它
	 */
	public static String md5Encrypt(String strSource) throws WASException {
		try {
			// Any failure, including one while creating the digest, is wrapped with its cause.
			return new MyDigest().getMD5(strSource);
		} catch (Exception e) {
			throw new WASException("1001#计算MD5摘要时出错#PTools.md5Encrypt#" + e.getMessage(), e);
		}
	}

	public static String getMultiFormParmeter(List items, String strParameter) throws WASException {
		return IntellectUtil.getMultiFormParmeter(items, strParameter);
	}

	/**
	 * 取 multipart/form-data 表单中普通字段的值，按 strEncoding 解码；没有该字段时返回空串
	 */
	public static String getMultiFormParmeter(List items, String strParameter, String strEncoding)
			throws WASException {
		try {
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				// Only plain form fields match, so file parts with the same name are ignored. The
				// first matching field wins.
				if (item.isFormField() && strParameter.equals(item.getFieldName())) {
					return item.getString(strEncoding);
				}
			}
			// An absent field gives an empty string, not null.
			return "";
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#获得multipart/form-data表单参数时出现异常#PTools.getMultiFormParmeter#"
					+ e.getMessage());
		}
	}

	// ------------------------------------------------------------------
	// 系统库 -> ConfigData

	/**
	 * 从系统库加载全部配置到 configData，并把它作为 getConnPool 使用的配置
	 */
	public static void loadSysConfig(ConfigData configData) throws WASException {
		if (configData == null) {
			throw new WASException("1003#ConfigData对象为空#PTools.loadSysConfig#");
		}
		Connection conn = null;
		try {
			// Stored before the connection is taken, so getConnPool uses this configData even if
			// the load below fails.
			s_configData = configData;
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException("1001#连接对象为空#PTools.loadSysConfig#");
			}
			// buildSysInfo runs first, so the trswas_config values, including loglevel, are in
			// place before the other tables load. An exception from any step skips the steps after
			// it and leaves configData partly updated.
			buildSysInfo(conn, null, configData);
			buildMapDataSource(conn, null, configData);
			buildMapChannel(conn, null, configData);
			buildUserMap(conn, null, configData);
			buildMapGroup(conn, null, configData);
			buildMapGrantRight(conn, null, configData);
			buildMapHotWord(conn, null, configData);
			buildMapFilterWord(conn, configData);
			buildMapTempletCombo(conn, null, configData);
			buildIPFilterMap(conn, null, configData);
			buildMapForm(conn, null, configData);
			buildMapExpTemp(conn, null, configData);
		} catch (WASException e) {
			Log4JTool.error(e);
			// Already-wrapped errors are logged again here and rethrown unchanged.
			throw e;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载系统配置时出错#PTools.loadSysConfig#" + e.getMessage(), e);
		} finally {
			// The connection is closed on every path. Each build method closes its own statement
			// and result set.
			close(conn);
		}
	}

	/**
	 * 系统配置库的连接池（最近一次 loadSysConfig 的配置）
	 */
	public static ConnectionPool getConnPool() throws WASException {
		// Fails until loadSysConfig has run at least once.
		if (s_configData == null) {
			throw new WASException("1002#配置尚未加载完成#PTools.getConnPool#");
		}
		return s_configData.getConnPool();
	}

	/**
	 * trswas_config 的 key/value 放入 cfgHash，并按 loglevel 设置日志级别
	 */
	public static void buildSysInfo(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			// The stmt parameter is overwritten here and in the other build methods that take one.
			// A statement passed in is neither used nor closed; the one created here is closed in
			// finally.
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_config");
			Hashtable cfgHash = new Hashtable();
			while (rs.next()) {
				String strKey = rs.getString("key");
				String strValue = rs.getString("value");
				// Rows with a null key are skipped and a null value is stored as an empty string,
				// so no null value goes into cfgHash.
				if (strKey != null) {
					cfgHash.put(strKey, strValue == null ? "" : strValue);
				}
			}
			configData.setCfgHash(cfgHash);
			String strLogLevel = (String) cfgHash.get("loglevel");
			if (!StringUtil.isEmpty(strLogLevel)) {
				// A non-numeric loglevel throws NumberFormatException, which reaches the caller as
				// a WASException and aborts the load.
				configData.setLogLevel(Integer.parseInt(strLogLevel.trim()));
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载系统参数时出错#PTools.buildSysInfo#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_datasource -> MapDataSource（口令以 Base64 保存）
	 */
	public static void buildMapDataSource(Connection conn, Statement stmt, ConfigData configData)
			throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_datasource");
			MapDataSource mapDataSource = new MapDataSource();
			while (rs.next()) {
				DataSource dataSource = new DataSource();
				dataSource.setDataSourceId(rs.getString("datasource_id"));
				dataSource.setDataSourceName(rs.getString("datasource_name"));
				dataSource.setTrsIP(rs.getString("trs_ip"));
				dataSource.setTrsPort(rs.getString("trs_port"));
				dataSource.setTrsUserName(rs.getString("trs_username"));
				String strPassword = rs.getString("trs_password");
				// Both getBytes and new String use the platform default charset. A null column
				// gives an empty password.
				dataSource.setTrsPassword(strPassword == null ? "" : new String(Base64.decodeBase64(strPassword
						.getBytes())));
				mapDataSource.setDataSource(dataSource);
			}
			configData.setMapDataSource(mapDataSource);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载数据源配置信息时出错#PTools.buildMapDataSource#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_channel -> MapChannel：按 treename 分树，各用户的权限树在需要时由 admin 树重建。
	 * admin 树总是存在（没有频道时只有根节点），与 BuildTree 新建的空树相同。
	 */
	public static void buildMapChannel(Connection conn, Statement stmt, ConfigData configData)
			throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_channel");
			Hashtable trees = new Hashtable();
			while (rs.next()) {
				ChannelNode node = new ChannelNode();
				node.setID(rs.getInt("channelid"));
				node.setChannelName(rs.getString("channelname"));
				String strTreeName = rs.getString("treename");
				// A null or empty treename puts the channel in the single default tree.
				node.setTreeName(StringUtil.isEmpty(strTreeName) ? WASConstant.SingleTreeName : strTreeName);
				node.setComment(rs.getString("comment"));
				node.setSQL(rs.getString("sqlexpr"));
				node.setChannelSQL(rs.getString("channelexpr"));
				node.setOrderBy(rs.getString("orderby"));
				node.setOutlineTemplate(rs.getString("outlinetemplet"));
				node.setDetailTemplate(rs.getString("detailtemplet"));
				node.setAdvSearchTemplate(rs.getString("advsearchtemplet"));
				node.setMailTemplate(rs.getString("mailtemplet"));
				node.setPrintTemplate(rs.getString("printtemplet"));
				String strFields = rs.getString("allfieldinfo");
				if (!StringUtil.isEmpty(strFields)) {
					node.setFieldsByString(strFields);
				}
				node.setStyleName(rs.getString("stylename"));
				node.setDataSourceId(rs.getString("datasourceid"));
				String strSources = rs.getString("trsdatabase");
				if (strSources != null) {
					node.setAllSources(strSources);
				}
				node.setLevel(rs.getInt("level"));
				node.setParentID(rs.getInt("parentid"));
				node.setPreID(rs.getInt("preid"));
				node.setNextID(rs.getInt("nextid"));
				node.setSonID(rs.getInt("sonid"));
				// The dates are set only when the column is not null; otherwise the node's own
				// value is left untouched.
				if (rs.getDate("createdate") != null) {
					node.setCreateTime(rs.getDate("createdate"));
				}
				if (rs.getDate("lastchangedate") != null) {
					node.setLastChangeTime(rs.getDate("lastchangedate"));
				}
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

				// Nodes are grouped by tree name and keyed by Integer channel id. A repeated id
				// within one tree keeps the last row read.
				Hashtable nodes = (Hashtable) trees.get(node.getTreeName());
				if (nodes == null) {
					nodes = new Hashtable();
					trees.put(node.getTreeName(), nodes);
				}
				nodes.put(new Integer(node.getID()), node);
			}
			MapChannel mapChannel = new MapChannel(trees);
			// When no channel belongs to the default tree, a root-only tree is built, with id 0,
			// parent -1 and no child, so later lookups of that tree still find one.
			if (mapChannel.getTree(WASConstant.SingleTreeName) == null) {
				com.calbedor.was.config.ChannelTree tree = new com.calbedor.was.config.ChannelTree();
				ChannelNode root = new ChannelNode();
				root.setID(0);
				root.setLevel(0);
				root.setChannelName(WASConstant.SingleTreeName);
				root.setParentID(-1);
				root.setSonID(0);
				tree.setTreeName(WASConstant.SingleTreeName);
				mapChannel.buildTree(tree, new Hashtable(), root);
				mapChannel.setTree(tree);
			}
			configData.setMapChannel(mapChannel);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载频道配置信息时出错#PTools.buildMapChannel#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_user -> userMap（用户名 -> WASUser）
	 */
	public static void buildUserMap(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_user");
			Hashtable userMap = new Hashtable();
			// Keyed by user name, so a repeated name keeps the last row. A null name makes
			// Hashtable.put throw, and the load is aborted.
			while (rs.next()) {
				WASUser wasUser = new WASUser();
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				if (rs.getDate("createdate") != null) {
					wasUser.setCreateDate(rs.getDate("createdate"));
				}
				wasUser.setComment(rs.getString("comment"));
				// Any non-zero enable value counts as enabled.
				wasUser.setEnable(rs.getInt("enable") != 0);
				userMap.put(wasUser.getUserName(), wasUser);
			}
			configData.setUserMap(userMap);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载用户信息时出错#PTools.buildUserMap#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_group -> MapGroup，所有用户组在树 group_tree 中；没有用户组时也建立只有根节点的 group_tree，
	 * GroupManager.insertGroup 向其中插入第一个用户组
	 */
	public static void buildMapGroup(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_group");
			Hashtable nodes = new Hashtable();
			while (rs.next()) {
				WASGroup node = new WASGroup();
				node.setID(rs.getInt("groupid"));
				// Every group goes into the same tree, whatever the table contains.
				node.setTreeName(GROUP_TREE);
				node.setName(rs.getString("groupname"));
				node.setComment(rs.getString("comment"));
				node.setLevel(rs.getInt("level"));
				node.setParentID(rs.getInt("parentid"));
				node.setPreID(rs.getInt("preid"));
				node.setNextID(rs.getInt("nextid"));
				node.setSonID(rs.getInt("sonid"));
				if (rs.getDate("createdate") != null) {
					node.setCreateDate(rs.getDate("createdate"));
				}
				nodes.put(new Integer(node.getID()), node);
			}
			Hashtable trees = new Hashtable();
			// The tree entry is added even when no rows were read. The fallback below covers the
			// case where MapGroup then has no tree under that name.
			trees.put(GROUP_TREE, nodes);
			MapGroup mapGroup = new MapGroup(trees);
			if (mapGroup.getTree(GROUP_TREE) == null) {
				Tree tree = new Tree();
				WASGroup root = new WASGroup();
				root.setID(0);
				root.setLevel(0);
				root.setName("用户组管理");
				root.setParentID(-1);
				root.setSonID(0);
				tree.setTreeName(GROUP_TREE);
				mapGroup.buildTree(tree, new Hashtable(), root);
				mapGroup.setTree(tree);
			}
			configData.setMapGroup(mapGroup);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载用户组配置信息时出错#PTools.buildMapGroup#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_grantright -> MapGrantRight：授权对象名 -> ("nodeid#nodetype" -> GrantRight)
	 */
	public static void buildMapGrantRight(Connection conn, Statement stmt, ConfigData configData)
			throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_grantright");
			Hashtable grants = new Hashtable();
			while (rs.next()) {
				GrantRight grantRight = new GrantRight();
				grantRight.setGrantID(rs.getInt("grantid"));
				grantRight.setGrantTo(rs.getString("grantto"));
				grantRight.setNodeID(rs.getInt("nodeid"));
				grantRight.setNodeType(rs.getInt("nodetype"));
				grantRight.setGrantMask(rs.getInt("grantmask"));
				// The row is read fully before this check; rows without a grantee are dropped.
				if (grantRight.getGrantTo() == null) {
					continue;
				}
				Hashtable userGrant = (Hashtable) grants.get(grantRight.getGrantTo());
				if (userGrant == null) {
					userGrant = new Hashtable();
					grants.put(grantRight.getGrantTo(), userGrant);
				}
				// The inner key joins node id and node type, so node 12 of type 1 gives 12#1. A
				// repeated pair for the same grantee keeps the last row.
				userGrant.put(grantRight.getNodeID() + "#" + grantRight.getNodeType(), grantRight);
			}
			MapGrantRight mapGrantRight = new MapGrantRight();
			mapGrantRight.setMapGrantRight(grants);
			configData.setMapGrantRight(mapGrantRight);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载权限信息时出错#PTools.buildMapGrantRight#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_hotword 中检索统计出的热词（wordopt=1）-> 频道号 -> Vector("热词#检索次数")，按次数从多到少
	 */
	public static void buildMapHotWord(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			// Ordering by channel and then by searchnum descending lets rows be appended in turn
			// and still leave each Vector sorted from most to fewest searches.
			rs = stmt.executeQuery("SELECT channelid, hotword, searchnum FROM trswas_hotword WHERE wordopt=1"
					+ " ORDER BY channelid, searchnum DESC");
			Hashtable hotWord = new Hashtable();
			while (rs.next()) {
				String strChannelID = rs.getString("channelid");
				Vector words = (Vector) hotWord.get(strChannelID);
				if (words == null) {
					words = new Vector();
					hotWord.put(strChannelID, words);
				}
				// A word searched 35 times is stored as word#35.
				words.add(rs.getString("hotword") + "#" + rs.getInt("searchnum"));
			}
			configData.setHotWord(hotWord);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载热词时出错#PTools.buildMapHotWord#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_filterword -> filterMap（只按键判断，值为词本身）
	 */
	private static void buildMapFilterWord(Connection conn, ConfigData configData) throws WASException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT filterword FROM trswas_filterword");
			Hashtable filterMap = new Hashtable();
			while (rs.next()) {
				String strWord = rs.getString("filterword");
				// Null words are skipped, and a repeated word collapses into one entry.
				if (strWord != null) {
					filterMap.put(strWord, strWord);
				}
			}
			configData.setFilterMap(filterMap);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载过滤词时出错#PTools.buildMapFilterWord#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_templetcombo -> 组合名 -> TemplateCombo（频道的 templetcombo 列保存组合名）
	 */
	public static void buildMapTempletCombo(Connection conn, Statement stmt, ConfigData configData)
			throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_templetcombo");
			Hashtable map = new Hashtable();
			while (rs.next()) {
				TemplateCombo templateCombo = new TemplateCombo();
				templateCombo.setId(rs.getString("comboid"));
				templateCombo.setName(rs.getString("comboname"));
				templateCombo.setOutlineTemplate(rs.getString("outlinetemplet"));
				templateCombo.setDetailTemplate(rs.getString("detailtemplet"));
				// createdate is stored even when the column is null.
				templateCombo.setCreateDate(rs.getDate("createdate"));
				templateCombo.setComment(rs.getString("comment"));
				// Combos without a name are dropped, since the map is keyed by name.
				if (templateCombo.getName() != null) {
					map.put(templateCombo.getName(), templateCombo);
				}
			}
			configData.setMapTempletCombo(map);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载模板组合时出错#PTools.buildMapTempletCombo#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_ipfilter -> 用户名 -> IPFilter
	 */
	public static void buildIPFilterMap(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_ipfilter");
			Hashtable map = new Hashtable();
			while (rs.next()) {
				IPFilter ipFilter = new IPFilter();
				ipFilter.setUserName(rs.getString("username"));
				ipFilter.setAllowip(rs.getString("allowip"));
				ipFilter.setDenyip(rs.getString("denyip"));
				ipFilter.setApp(rs.getString("app"));
				// One filter is kept per user name: a later row for the same user replaces the
				// earlier one, and rows without a name are dropped.
				if (ipFilter.getUserName() != null) {
					map.put(ipFilter.getUserName(), ipFilter);
				}
			}
			configData.setIpFilterMap(map);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载IP过滤规则时出错#PTools.buildIPFilterMap#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * trswas_form -> 表单号 -> Form（字段绑定在生成模板时由 FormManager 从表单的 XML 文件读入）
	 */
	public static void buildMapForm(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM trswas_form");
			Hashtable map = new Hashtable();
			while (rs.next()) {
				Form form = new Form();
				form.setFormId(rs.getString("formid"));
				form.setFormName(rs.getString("formname"));
				form.setComment(rs.getString("comment"));
				form.setCreateTime(rs.getDate("createdate"));
				form.setChangeTime(rs.getDate("lastchangedate"));
				form.setDataSourceId(rs.getString("datasourceid"));
				form.setDatabase(rs.getString("trsdatabase"));
				form.setXsnFile(rs.getString("xsnfile"));
				// Keyed by formid. A null formid makes Hashtable.put throw and aborts the load.
				map.put(form.getFormId(), form);
			}
			configData.setFormMap(map);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载表单信息时出错#PTools.buildMapForm#" + e.getMessage(), e);
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * TRSWAS_EPTEMPLATE 中所有用户的检索表达式模板 -> 模板名 -> ExpressionTemplateModel
	 */
	public static void buildMapExpTemp(Connection conn, Statement stmt, ConfigData configData) throws WASException {
		try {
			// Uses the connection shared by loadSysConfig. A WASException from the loader passes
			// through without being logged here; any other exception is logged and wrapped.
			configData.setExpTempMap(TemplateManager.loadSearchTemplate(null, conn));
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#加载检索模板时出错#PTools.buildMapExpTemp#" + e.getMessage(), e);
		}
	}

	/**
	 * 把 wasconfig.properties 的当前内容写回 WEB-INF/classes 下的文件
	 */
	public static void saveProperties(AppConfig appConfig) throws WASException {
		Properties properties = appConfig.getProperty();
		// Null or empty properties return before the file is opened, so the file on disk is not
		// truncated.
		if (properties == null || properties.isEmpty()) {
			return;
		}
		OutputStream out = null;
		try {
			// The file under the base directory is overwritten in place, written in the Properties
			// store format.
			out = new FileOutputStream(appConfig.getBaseDir()
					+ "/WEB-INF/classes/com/calbedor/was/resource/wasconfig.properties");
			properties.store(out, "wasconfig");
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#保存配置文件时出错#PTools.saveProperties#" + e.getMessage(), e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// A failed close is only logged, so it cannot replace the exception already being
				// thrown.
				Log4JTool.error(e);
			}
		}
	}

	// ------------------------------------------------------------------
	// 用户与权限

	public static WASUser[] getUsers(ConfigData configData) {
		Hashtable userMap = configData.getUserMap();
		// A snapshot of the users in Hashtable iteration order, which is not sorted.
		WASUser[] users = new WASUser[userMap.size()];
		userMap.values().toArray(users);
		return users;
	}

	public static WASUser getUser(ConfigData configData, String strUserName) {
		// Hashtable rejects null keys, so a null name returns null before the lookup.
		if (strUserName == null) {
			return null;
		}
		return (WASUser) configData.getUserMap().get(strUserName);
	}

	/**
	 * 系统管理员即用户 admin（MapGrantRight 中同样对待）
	 */
	public static boolean checkAdmin(LoginConfig loginConfig) {
		// Identity is decided by user name alone.
		return loginConfig != null && "admin".equals(loginConfig.getUserName());
	}

	/**
	 * 用户（本人、所在组及其上级组、角色任一）对频道是否具有 iMask 权限；不抛出无权限的异常
	 */
	public static boolean checkPermit(String strChannelID, LoginConfig loginConfig, ConfigData configData, int iMask)
			throws WASException {
		// This overload takes the channel id first and returns false rather than throwing. The
		// overloads that take LoginConfig first throw instead. The fixed arguments "1" and false
		// are passed unchanged to hasRight.
		WASUser user = loginConfig.getWasUser();
		return configData.getMapGrantRight().hasRight(configData, user.getUserName(), user.getUserGroup(),
				user.getUserRole(), "1", false, strChannelID, iMask);
	}

	/**
	 * 检索条件中的每个频道都须有 iMask 权限，否则抛出异常
	 */
	public static boolean checkPermit(LoginConfig loginConfig, SearchData searchData, ConfigData configData,
			int iMask) throws WASException {
		// Resolves the channel ids from the search data, with an empty default, and then applies
		// the throwing check.
		return checkPermit(loginConfig, WASTools.getChannelID(loginConfig, searchData, ""), configData, iMask);
	}

	/**
	 * strChannelIDs（以 , 或 ; 分隔）中的每个频道都须有 iMask 权限，否则抛出异常
	 */
	public static boolean checkPermit(LoginConfig loginConfig, String strChannelIDs, ConfigData configData, int iMask)
			throws WASException {
		// For example, "3, 5;;7" gives 3, 5 and 7, because blank entries are dropped. An empty
		// result is an error, not a pass.
		String[] ids = splitStringWithoutCommon(strChannelIDs, new String[] { ",", ";" });
		if (ids.length == 0) {
			throw new WASException("1001#未指定任何操作的频道#PTools.checkPermit#");
		}
		for (int i = 0; i < ids.length; i++) {
			// Stops at the first channel without the right and names it in the message. If every
			// channel passes, it returns true, so this overload never returns false.
			if (!checkPermit(ids[i], loginConfig, configData, iMask)) {
				throw new WASException("1001#用户" + loginConfig.getUserName() + "没有频道" + ids[i]
						+ "的此项权限#PTools.checkPermit#");
			}
		}
		return true;
	}

	/**
	 * 只读显示权限时用的复选框
	 */
	public static String printCheckedImage(boolean bChecked) {
		return bChecked ? "<input type=\"checkbox\" checked=\"checked\" disabled=\"disabled\" />"
				: "<input type=\"checkbox\" disabled=\"disabled\" />";
	}

	/**
	 * 在 [iMin, iMax) 中取一个所有树中都未使用的节点号
	 */
	public static int produceNodeID(int iMin, int iMax, Tree[] trees) throws WASException {
		try {
			// First asks produceID for as many candidates as the range holds, then scans from
			// iMin, so a free id is found whenever one exists. An empty range, with iMin >= iMax,
			// skips both loops and throws.
			for (int i = iMin; i < iMax; i++) {
				int id = com.calbedor.was.PTools.produceID(iMin, iMax);
				if (!isNodeUsed(id, trees)) {
					return id;
				}
			}
			for (int id = iMin; id < iMax; id++) {
				if (!isNodeUsed(id, trees)) {
					return id;
				}
			}
		} catch (com.calbedor.was.WASException e) {
			throw translate(e);
		}
		throw new WASException("1001#" + iMin + "到" + iMax + "之间已没有可用的节点号#PTools.produceNodeID#");
	}

	private static boolean isNodeUsed(int id, Tree[] trees) throws WASException {
		// A null tree array or null entries count as no use.
		if (trees == null) {
			return false;
		}
		for (int i = 0; i < trees.length; i++) {
			if (trees[i] != null && trees[i].containNode(id)) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------
	// 检索相关

	/**
	 * 检索表达式：检索词（含二次检索）与自定义表达式、分类条件、时间轴条件、主键值、
	 * 频道的筛选表达式和频道表达式以 AND 组合
	 */
	public static String getSearchWord(ConfigData configData, LoginConfig loginConfig, SearchData searchData,
			String strChannelID) throws WASException {
		ChannelNode node = WASTools.getChannel(configData, WASTools.getChannelID(loginConfig, searchData,
				strChannelID));
		String strWhere = searchData.getAllSearchWord();
		strWhere = WASTools.buildSQL(strWhere, searchData.getCustomExpr(), "AND");
		strWhere = WASTools.buildSQL(strWhere, searchData.getClassSQL(), "AND");
		// 只有带比较符的时间轴条件才是完整的表达式（outline 模板会把字段名补上）
		String strTimeLine = searchData.getTimeLineExpr();
		// Time-line text is skipped when isIgnoreTimeLine is set, or when it has none of =, < or
		// >. A bare value is ignored, while text such as a>=x is added.
		if (!searchData.isIgnoreTimeLine() && strTimeLine != null
				&& (strTimeLine.indexOf('=') != -1 || strTimeLine.indexOf('<') != -1 || strTimeLine.indexOf('>') != -1)) {
			strWhere = WASTools.buildSQL(strWhere, strTimeLine, "AND");
		}
		String strKeyValue = searchData.getPrimaryKeyValue();
		if (!StringUtil.isEmpty(strKeyValue)) {
			// Only the channel's first primary key field is used, so key field ID with value 12
			// adds ID='12'.
			String[] keys = node.getPrimaryFieldStringArray();
			if (keys == null || keys.length == 0) {
				throw new WASException("1001#频道" + node.getChannelName() + "未设置主键字段#PTools.getSearchWord#");
			}
			// A value containing a single quote is rejected, because the value is placed between
			// single quotes in the expression.
			if (strKeyValue.indexOf('\'') != -1) {
				throw new WASException("1003#错误的主键值'" + strKeyValue + "'#PTools.getSearchWord#");
			}
			strWhere = WASTools.buildSQL(strWhere, keys[0] + "='" + strKeyValue + "'", "AND");
		}
		strWhere = WASTools.buildSQL(strWhere, node.getSQL(), "AND");
		strWhere = WASTools.buildSQL(strWhere, node.getChannelSQL(), "AND");
		return strWhere == null ? "" : strWhere;
	}

	/**
	 * 默认检索字段：检索条件中给出的优先，否则用频道设置的
	 */
	public static String getDefaultSearchColumns(ChannelNode channelNode, SearchData searchData)
			throws WASException {
		String ret = searchData.getDefaultSearchColumn();
		if (StringUtil.isEmpty(ret)) {
			ret = channelNode.getDefaultSearchFieldString();
		}
		return ret;
	}

	/**
	 * 多个频道一起检索时各频道共有的字段（以 ; 分隔）；单个频道时为空串，即读取全部字段
	 */
	public static String getMultiChannelComField(ConfigData configData, String strChannelIDs) throws WASException {
		String[] ids = splitStringWithoutCommon(strChannelIDs, new String[] { ",", ";" });
		// Fewer than two ids, after splitting on , or ; and dropping blanks, means there is no
		// restriction to common fields.
		if (ids.length < 2) {
			return "";
		}
		List common = null;
		for (int i = 0; i < ids.length; i++) {
			ChannelNode node = WASTools.getChannel(configData, ids[i]);
			FieldData[] fields = node.getFieldArray();
			List names = new ArrayList();
			for (int j = 0; j < fields.length; j++) {
				names.add(fields[j].getFieldName());
			}
			// The first channel's list is kept and narrowed with retainAll, so its field order
			// decides the output. Fields t,a,b and b,t give t;b.
			if (common == null) {
				common = names;
			} else {
				common.retainAll(names);
			}
		}
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < common.size(); i++) {
			if (i > 0) {
				ret.append(";");
			}
			ret.append(common.get(i));
		}
		return ret.toString();
	}

	/**
	 * 请求中的记录号（参数 record，可多值，值内可用 , 或 ; 分隔，从 1 开始），
	 * 须在检索结果的范围之内；结果记入 searchData
	 */
	public static int[] getRecords(SearchData searchData, WASResultSet wasRS) throws WASException {
		int[] records = searchData.getIRecords();
		// A result cached by an earlier call on the same searchData is returned without checking
		// the range again.
		if (records != null) {
			return records;
		}
		String[] values = searchData.getSRecords();
		List list = new ArrayList();
		for (int i = 0; values != null && i < values.length; i++) {
			String[] items = splitStringWithoutCommon(values[i], new String[] { ",", ";" });
			for (int j = 0; j < items.length; j++) {
				try {
					list.add(Integer.valueOf(items[j]));
				} catch (NumberFormatException e) {
					// A non-numeric entry fails, and its text is included in the message.
					throw new WASException("1003#错误的记录号'" + items[j] + "'#PTools.getRecords#");
				}
			}
		}
		if (list.size() == 0) {
			// No record parameter means record 1.
			list.add(Integer.valueOf(1));
		}
		long lCount = wasRS.getRecordCount();
		records = new int[list.size()];
		for (int i = 0; i < records.length; i++) {
			records[i] = ((Integer) list.get(i)).intValue();
			// Records are 1-based and capped by the result count. With an empty result, even the
			// default 1 is out of range and throws.
			if (records[i] < 1 || records[i] > lCount) {
				throw new WASException("1002#记录号" + records[i] + "不在检索结果的范围(1-" + lCount
						+ ")之内#PTools.getRecords#");
			}
		}
		searchData.setIRecords(records);
		return records;
	}

	/**
	 * 选择页面模板（返回应用内的路径，供 forward）：请求参数 templet 指定的模板优先，
	 * 其次是频道设置的模板，最后是系统默认模板（trswas_config 的 m_*file）。
	 * 列表模板在 <templetfilepath>/outlinetemplet 下，细览模板在 <templetfilepath>/detailtemplet 下，
	 * 高级检索、邮件、打印模板在 <templetfilepath> 下。
	 *
	 * @param iType WASConstant.ACTION_TYPE_SEARCH / DETAIL / MAIL / PRINT / ADVANCESEARCH
	 */
	public static String getTempletFile(ConfigData configData, ChannelNode channelNode, SearchData searchData,
			int iType) throws WASException {
		String strDir;
		String strChannel;
		String strDefault;
		// Each case picks the subdirectory, the channel's template and the system default. Outline
		// and detail templates have their own subdirectories; the other kinds sit directly under
		// the template path.
		switch (iType) {
		case WASConstant.ACTION_TYPE_SEARCH:
			strDir = "outlinetemplet/";
			strChannel = channelNode.getOutlineTemplate();
			strDefault = configData.getDefaultOutline();
			break;
		case WASConstant.ACTION_TYPE_DETAIL:
			strDir = "detailtemplet/";
			strChannel = channelNode.getDetailTemplate();
			strDefault = configData.getDefaultDetail();
			break;
		case WASConstant.ACTION_TYPE_MAIL:
			strDir = "";
			strChannel = channelNode.getMailTemplate();
			strDefault = configData.getDefaultMail();
			break;
		case WASConstant.ACTION_TYPE_PRINT:
			strDir = "";
			strChannel = channelNode.getPrintTemplate();
			strDefault = configData.getDefaultPrint();
			break;
		case WASConstant.ACTION_TYPE_ADVANCESEARCH:
			strDir = "";
			strChannel = channelNode.getAdvSearchTemplate();
			strDefault = configData.getDefaultAdvSearch();
			break;
		default:
			throw new WASException("1003#未知的模板类型" + iType + "#PTools.getTempletFile#");
		}
		String strFile = searchData.getTempletFile();
		// 请求中只接受不带路径的文件名
		if (StringUtil.isEmpty(strFile) || strFile.indexOf('/') != -1 || strFile.indexOf('\\') != -1
				|| strFile.indexOf("..") != -1) {
			strFile = strChannel;
		}
		if (StringUtil.isEmpty(strFile)) {
			strFile = strDefault;
		}
		if (StringUtil.isEmpty(strFile)) {
			throw new WASException("1002#频道" + channelNode.getChannelName() + "没有可用的模板#PTools.getTempletFile#");
		}
		// Only the file name is trimmed; the directory part is used as computed.
		return getTempletPath() + "/" + strDir + strFile.trim();
	}

	/**
	 * 模板目录在应用中的路径，如 /web
	 */
	private static String getTempletPath() throws WASException {
		// A new AppConfig is built on every call to read the base and template directories.
		AppConfig appConfig = new AppConfig();
		String strBase = appConfig.getBaseDir().replace('\\', '/');
		String strPath = appConfig.getTempletFilePath();
		strPath = strPath == null ? "" : strPath.replace('\\', '/');
		// After both use forward slashes, the template path must start with the base directory. An
		// empty base is rejected as well.
		if (strBase.length() == 0 || !strPath.startsWith(strBase)) {
			throw new WASException("1001#模板路径" + strPath + "不在应用目录" + strBase + "之下#PTools.getTempletFile#");
		}
		// Base /app with template path /app/web/ leaves /web once the base and trailing slashes
		// are removed. A template path equal to the base gives an empty string, so templates
		// resolve from the application root.
		strPath = strPath.substring(strBase.length());
		while (strPath.endsWith("/")) {
			strPath = strPath.substring(0, strPath.length() - 1);
		}
		return strPath.startsWith("/") || strPath.length() == 0 ? strPath : "/" + strPath;
	}

	/**
	 * 细览分页时标红位置的校正：ret[1][i] 为第 i+1 页的结尾需要后移的字符数，使分页不切断命中标记
	 * &lt;font ...&gt;...&lt;/font&gt;；ret[0][i] 为第 i+1 页校正后的结尾位置。没有命中时返回 null。
	 */
	public static int[][] getHitPosition(String strContent, String strHitColor, int iHitNum, int iPageSize) {
		if (strContent == null || iHitNum <= 0 || iPageSize <= 0) {
			return null;
		}
		// The page count rounds up, so 25 characters at 10 per page gives 3 pages.
		int iPages = (int) Math.ceil((double) strContent.length() / iPageSize);
		int[][] ret = new int[2][iPages];
		String lower = strContent.toLowerCase();
		for (int i = 0; i < iPages; i++) {
			int end = Math.min((i + 1) * iPageSize, strContent.length());
			int shift = 0;
			// Finds the last <font that starts before the page end. The lowercased copy makes the
			// match ignore case.
			int open = lower.lastIndexOf("<font", end - 1);
			if (open != -1) {
				int close = lower.indexOf("</font>", open);
				// If that tag's </font> ends past the page end, the end moves just beyond it. For
				// example, end 10 with </font> starting at 12 gives shift 9 and an end of 19. A
				// tag closed before the end, or never closed, leaves shift 0.
				if (close != -1 && close + "</font>".length() > end) {
					shift = close + "</font>".length() - end;
				}
			}
			ret[1][i] = shift;
			ret[0][i] = end + shift;
		}
		return ret;
	}

	// ------------------------------------------------------------------
	// 文件类型

	public static String getContentTypeBySuffix(String strSuffix) {
		return FileName2ContentType.getContentType(strSuffix);
	}

	public static String getSuffixFromContentType(String strContentType) {
		return FileName2ContentType.getExtension(strContentType);
	}

	/**
	 * 装库文件中二进制文件的类型标记（trsloadfile.properties，键为带点的小写后缀），未列出的为 BIT
	 */
	public static String getTRSLoadTypeFromSuffix(String strSuffix) {
		if (StringUtil.isEmpty(strSuffix)) {
			return "BIT";
		}
		// PDF and .pdf both become the key .pdf. A lookup error also yields BIT.
		String strKey = strSuffix.trim().toLowerCase();
		if (!strKey.startsWith(".")) {
			strKey = "." + strKey;
		}
		try {
			return com.calbedor.was.TRSLoadFileFormat.getFileFormat(strKey);
		} catch (com.calbedor.was.WASException e) {
			return "BIT";
		}
	}

	// ------------------------------------------------------------------
	// 页面与字符串

	/**
	 * 出错时把异常放入会话（servlet.Error 显示它），返回错误页面：wasconfig.properties 的 errorfile，
	 * 未设置或配置未加载时为 DEFAULT_ERROR_FILE
	 */
	public static String whenException(HttpSession session, HttpServletRequest request, AppConfig appConfig,
			WASException wase) {
		if (session == null && request != null) {
			// A session is created when none is given but a request is, so the exception still has
			// somewhere to be stored.
			session = request.getSession(true);
		}
		if (session != null) {
			session.setAttribute("wasexception", wase);
		}
		String strErrorFile = null;
		// getErrorFile is consulted only when the errorfile key exists in the loaded properties.
		if (appConfig != null && appConfig.getProperty() != null
				&& appConfig.getProperty().getProperty("errorfile") != null) {
			strErrorFile = appConfig.getErrorFile();
		}
		if (StringUtil.isEmpty(strErrorFile)) {
			strErrorFile = DEFAULT_ERROR_FILE;
		}
		return strErrorFile;
	}

	/**
	 * 字段内容的显示格式：formatType 为 html 时原样输出；否则按行输出，每行前后加 formatBegin/formatEnd
	 * （都未设置时行间用 &lt;br&gt;）。spaceToNbsp 为 yes 时标记之外的制表符转为 &amp;nbsp;，
	 * 空格除在英文字母或数字之前的以外也转为 &amp;nbsp;（英文单词间仍可折行）。
	 */
	public static String displayFormat(String strText, String strFormatBegin, String strFormatEnd,
			String strSpaceToNbsp, String strFormatType) {
		if (strText == null || strText.length() == 0 || "html".equalsIgnoreCase(strFormatType)) {
			return strText;
		}
		String strBegin = strFormatBegin == null ? "" : strFormatBegin;
		String strEnd = strFormatEnd == null ? "" : strFormatEnd;
		boolean bNbsp = "yes".equalsIgnoreCase(strSpaceToNbsp);
		// Splits on CRLF, LF or CR, trying CRLF first so it counts as one break. The -1 limit
		// keeps trailing empty lines, so a text ending in a newline gives a last empty line.
		String[] lines = strText.split("\r\n|\n|\r", -1);
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			String line = bNbsp ? spaceToNbsp(lines[i]) : lines[i];
			// Lines a and b become a<br>b without begin or end markup, or <p>a</p><p>b</p> with
			// <p> and </p> given.
			if (strBegin.length() == 0 && strEnd.length() == 0) {
				if (i > 0) {
					ret.append("<br>");
				}
				ret.append(line);
			} else {
				ret.append(strBegin).append(line).append(strEnd);
			}
		}
		return ret.toString();
	}

	private static String spaceToNbsp(String line) {
		StringBuffer ret = new StringBuffer(line.length());
		boolean bInTag = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Characters from < through > are copied as they are, so spaces and tabs inside tags
			// stay unchanged.
			if (c == '<') {
				bInTag = true;
			} else if (c == '>') {
				bInTag = false;
			}
			if (!bInTag && c == '\t') {
				ret.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			} else if (!bInTag && c == ' ') {
				// The end of the line counts as a following space. For example, a, two spaces, b
				// becomes a&nbsp; b, and a trailing space becomes &nbsp;.
				char next = i + 1 < line.length() ? line.charAt(i + 1) : ' ';
				boolean bWord = (next >= 'a' && next <= 'z') || (next >= 'A' && next <= 'Z')
						|| (next >= '0' && next <= '9');
				ret.append(bWord ? " " : "&nbsp;");
			} else {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * 按多个分隔符中的任意一个分割；没有分隔符时返回只含原串的数组（与 splitString(String, String) 相同）
	 */
	public static String[] splitString(String strSource, String[] separators) throws WASException {
		if (strSource == null) {
			throw new WASException("1003#父字符串为空#PTools.splitString#");
		}
		if (separators == null || separators.length == 0) {
			throw new WASException("1003#分隔符为空#PTools.splitString#");
		}
		List items = new ArrayList();
		int iStart = 0;
		int i = 0;
		while (i < strSource.length()) {
			String found = null;
			for (int j = 0; j < separators.length; j++) {
				// Separators are tried in array order at each position, so when two overlap the
				// one listed earlier wins. Null or empty separators are skipped.
				if (separators[j] != null && separators[j].length() > 0 && strSource.startsWith(separators[j], i)) {
					found = separators[j];
					break;
				}
			}
			if (found == null) {
				i++;
			} else {
				items.add(strSource.substring(iStart, i));
				i += found.length();
				iStart = i;
			}
		}
		// The last piece is always added, so a,,b; with , and ; gives a, an empty string, b and an
		// empty string. A string with no separator gives itself.
		items.add(strSource.substring(iStart));
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * 分割后去掉各项两端空白，并去掉空项
	 */
	public static String[] splitStringWithoutCommon(String strSource, String strDelimiter) throws WASException {
		return splitStringWithoutCommon(strSource, new String[] { strDelimiter });
	}

	private static String[] splitStringWithoutCommon(String strSource, String[] separators) throws WASException {
		if (strSource == null) {
			return new String[0];
		}
		String[] items = splitString(strSource, separators);
		List ret = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			// Pieces are trimmed and blanks dropped, so a,,b; becomes a and b. Null input gives an
			// empty array instead of an exception.
			if (items[i].trim().length() > 0) {
				ret.add(items[i].trim());
			}
		}
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	/**
	 * 字段列表（以 , 或 ; 分隔）中是否有多个字段
	 */
	public static boolean isMultiField(String strFields) throws WASException {
		// a; b gives true, while a;; gives false.
		return splitStringWithoutCommon(strFields, new String[] { ",", ";" }).length > 1;
	}

	public static boolean isNull(String str) {
		return StringUtil.isEmpty(str);
	}

	/**
	 * 按键排序的条目（键为 Integer 或 String 等可比较对象）
	 */
	public static Map.Entry[] getSortedHashtableByKey(Hashtable table) {
		Map.Entry[] entries = (Map.Entry[]) table.entrySet().toArray(new Map.Entry[table.size()]);
		Arrays.sort(entries, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object k1 = ((Map.Entry) o1).getKey();
				Object k2 = ((Map.Entry) o2).getKey();
				// Keys of the same Comparable class use their natural order, so Integer 2 comes
				// before 10. Mixed classes compare as strings, so Integer 10 comes before String
				// 9.
				if (k1 instanceof Comparable && k1.getClass() == k2.getClass()) {
					return ((Comparable) k1).compareTo(k2);
				}
				return String.valueOf(k1).compareTo(String.valueOf(k2));
			}
		});
		return entries;
	}

	/**
	 * 写入 properties 文件的路径：反斜杠换成 / （properties 中反斜杠是转义符）
	 */
	public static String convPathOut(String strPath) {
		return strPath == null ? "" : strPath.replace('\\', '/');
	}

	/**
	 * 由本系统生成的令牌：时间戳与签名，valiToken 用同一密钥校验
	 */
	public static String makeToken() throws WASException {
		String strTime = Long.toHexString(System.currentTimeMillis());
		// The hex time contains no dot, so the first dot in the token separates the time from the
		// signature.
		return strTime + "." + md5Encrypt(TOKEN_SECRET + strTime);
	}

	public static boolean valiToken(String strToken) {
		if (StringUtil.isEmpty(strToken)) {
			return false;
		}
		int pos = strToken.indexOf('.');
		// A token needs a non-empty part before its first dot. Tokens made before a restart fail,
		// because the secret is generated again at each start.
		if (pos <= 0) {
			return false;
		}
		try {
			return md5Encrypt(TOKEN_SECRET + strToken.substring(0, pos)).equals(strToken.substring(pos + 1));
		} catch (WASException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------

	private static WASException translate(com.calbedor.was.WASException e) {
		// Keeps the message text and chains the original exception as the cause.
		return new WASException(e.getMessage(), e);
	}

	private static void close(ResultSet rs, Statement stmt) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
			// Close failures are logged, not thrown, so they do not mask the caller's own result
			// or exception.
			Log4JTool.error(e);
		}
	}

	private static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}
}
