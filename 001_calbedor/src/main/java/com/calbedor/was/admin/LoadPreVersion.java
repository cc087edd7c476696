/*
 * Imports configuration from the older 4.0 and 4.5 releases into the 5.0 configuration, which is
 * held in ConfigData objects and in the trswas_datasource and trswas_channel tables. The 4.5 path
 * reads both tables into a separate ConfigData through loadWAS45Data. saveWAS45Data then inserts
 * the prefixed data sources, maps old ids to new ones and grafts the channel trees under the 5.0
 * "admin" tree, and saveChannel writes the channel rows. The 4.0 path parses a sectioned text file
 * in loadWAS4Data, writing data sources as it meets them, builds per-owner trees through buildTree
 * and buildChannelTree, and saveWAS4Data merges and saves them the same way. The static trs fields
 * are shared by every caller and overwritten by each 4.0 load, and uploadFile stores an uploaded
 * file in the temporary directory and returns its path.
 */
package com.calbedor.was.admin;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.MapChannel;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.WASException;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;

/**
 * 加载预系统（4.0,4.5）配置
 */
public class LoadPreVersion {
	//定义智能搜索的IP和端口为了4.0配置文件的引用
	static String trsIP = null;
	/**
	 * Filled from the IP, PORT and UserName entries of a 4.0 file's [SYSTEM] section; being
	 * static, they keep the values of the last file loaded and are shared by all threads.
	 */
	static String trsPort = null;
	static String trsUserName = null;
	/**
	 * Holds the PassWord entry after PTools.encrypt(false, ...) has been applied to it.
	 */
	static String trsPwd = null;
	/**
	 * 读入4.5版本的配置信息,建立数据源表
	 * 
	 * @param stmt:
	 *            数据库操作对象
	 * @param configData:
	 *            用于存放读入的4.5版本配置信息的对象
	 * @throws SQLException
	 * @throws WASException
	 * @return void.
	 */
	private static void buildMapDataSource(Connection conn, Statement stmt,
			ConfigData configData) throws SQLException, WASException {
		ResultSet rs = null;
		try {
			// A fresh statement is created from conn and assigned over the stmt argument; the
			// finally block closes this statement together with the result set.
			stmt = conn.createStatement();
			if (stmt == null) {
				throw new WASException("1001#Statement对象为空#LoadPreVersion.buildMapDataSource#");
			}
			rs = stmt
					.executeQuery("SELECT * FROM trswas_datasource");
			if (rs == null)
				return;

			// Every row becomes one DataSource in a new map, which replaces configData's map as a
			// whole; an empty table yields an empty map.
			MapDataSource mapDataSource = new MapDataSource();
			for (; rs.next();) {
				DataSource dataSource = new DataSource();
				dataSource.setDataSourceId(rs.getString("datasource_id"));
				// The WAS45_ prefix keeps imported names apart from 5.0 names and is one of the
				// prefixes saveDataSource filters on, so every 4.5 source passes that filter.
				dataSource.setDataSourceName("WAS45_"+rs.getString("datasource_name"));
				dataSource.setTrsIP(rs.getString("trs_ip"));
				dataSource.setTrsPort(rs.getString("trs_port"));
				dataSource.setTrsUserName(rs.getString("trs_username"));
				// The column holds Base64 text, decoded back to the password with the platform
				// charset; a null column throws NullPointerException, which the catch turns into a
				// WASException. saveDataSource encodes the same way when writing.
				dataSource.setTrsPassword(new String(Base64.decodeBase64(rs.getString(
						"trs_password").getBytes())));
				mapDataSource.setDataSource(dataSource);
			}
			configData.setMapDataSource(mapDataSource);
		} catch (Exception e) {
			// All failures, including the null-statement WASException, are logged and rethrown
			// with this method's code prefix followed by the cause's message.
			Log4JTool.error(e);
			throw new WASException(
					"1001#加载数据源配置信息时出错#LoadPreVersion.buildMapDataSource#"
							+ e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * 加载4.5版本的频道表信息
	 * 
	 * @param stmt:
	 *            数据库操作对象
	 * @param configData:
	 *            用于存放读入的4.5版本配置信息的对象
	 * @param was5Data:
	 *            用于存放wasadmin5.0版本的配置信息对象
	 * @throws SQLException
	 * @throws WASException
	 * @return void.
	 */
	private static void buildMapChannel(Connection conn, Statement stmt,
			ConfigData configData, ConfigData was5Data) throws SQLException,
			WASException {
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			if (stmt == null) {
				throw new WASException("1001#Statement对象为空#LoadPreVersion.buildMapChannel#");
			}
			rs = stmt
					.executeQuery("SELECT *  FROM trswas_channel");
			if (rs == null)
				return;

			// Two-level table mapping tree name to a table of Integer channel id to ChannelNode,
			// the shape the MapChannel constructor receives below.
			Hashtable trees = new Hashtable();

			for (; rs.next();) {
				ChannelNode node = new ChannelNode();
				int id = rs.getInt("channelid");
				// An id already present in the 5.0 channel map aborts the whole load at the first
				// repeated id, so importing the same 4.5 database twice fails.
				if (was5Data.getMapChannel().getNode(id) != null) {
					throw new WASException("1001#频道ID冲突，不能重复导入！#LoadPreVersion.buildMapChannel#");
				}
				node.setID(id);
				node.setChannelName(rs.getString("channelname"));
				node.setTreeName(rs.getString("treename"));
				node.setComment(rs.getString("comment"));
				// The 4.5 sqlexpr column goes into the channel SQL and the plain SQL is blanked;
				// saveChannel later writes these two to channelexpr and sqlexpr.
				node.setSQL("");
				node.setChannelSQL(rs.getString("sqlexpr"));
				node.setOrderBy(rs.getString("orderby"));
				node.setOutlineTemplate(rs.getString("outlinetemplet"));
				node.setDetailTemplate(rs.getString("detailtemplet"));
				node.setAdvSearchTemplate(rs.getString("advsearchtemplet"));
				node.setMailTemplate(rs.getString("mailtemplet"));
				node.setPrintTemplate(rs.getString("printtemplet"));
				node.setFieldsByString(rs.getString("allfieldinfo"));
				node.setStyleName(rs.getString("stylename"));
				node.setDataSourceId(rs.getString("datasourceid"));
				// Strips every 0= and 1= marker, e.g. "1=news,0=archive" becomes "news,archive"; a
				// null column makes replaceAll throw and the load fails.
				node.setAllSources(rs.getString("trsdatabase").replaceAll("[01]=", ""));
				node.setLevel(rs.getInt("level"));
				node.setParentID(rs.getInt("parentid"));
				node.setPreID(rs.getInt("preid"));
				node.setNextID(rs.getInt("nextid"));
				node.setSonID(rs.getInt("sonid"));
				node.setCreateTime(rs.getDate("createdate"));
				node.setLastChangeTime(rs.getDate("lastchangedate"));
				// saveChannel writes checktype as the literal '1' regardless of this value.
				node.setCheckType(1);
				// Nodes are grouped by tree name as read; a null tree name throws
				// NullPointerException, because Hashtable rejects null keys.
				Hashtable nodes = (Hashtable) trees.get(node.getTreeName());
				if (nodes == null) {
					nodes = new Hashtable();
					trees.put(node.getTreeName(), nodes);
				}
				nodes.put(new Integer(node.getID()), node);
			}
			// The grouped nodes still carry their parentid, preid, nextid and sonid links and are
			// handed to MapChannel in one step.
			MapChannel mapChannel = new MapChannel(trees);
			configData.setMapChannel(mapChannel);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					"1001#加载频道配置信息时出错#LoadPreVersion.buildMapChannel#"
							+ e.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/*
	 * 
	 * 加载WAS4.5中的配置信息，包括数据源，频道
	 * 
	 * @param conn:提供数据库连接的类
	 * 
	 * @param was45Data:用于存放读入的4.5版本配置信息的对象
	 * 
	 * @param was5Data:用于存放WAS5.0版本的配置信息对象
	 * 
	 * @throws WASException return void.
	 */
	public static void loadWAS45Data(Connection conn, ConfigData was45Data,
			ConfigData was5Data) throws WASException {
		if (conn == null) {
			throw new WASException(1003+"#数据库连接为空#LoadPreVersion.loadWAS45Data#");
		}
		try {
			// Channels are read first, so an id clash with 5.0 stops the import before any data
			// source is read.
			buildMapChannel(conn, conn.createStatement(), was45Data, was5Data);
			buildMapDataSource(conn, conn.createStatement(), was45Data);
		} catch (Exception e) {
			// Errors from the builders arrive already wrapped, so the final message carries this
			// method's prefix followed by theirs.
			Log4JTool.error(e);
			throw new WASException(1001+"#导入4.5数据时出现异常#LoadPreVersion.loadWAS45Data#"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 加载4.0的配置文件
	 * 
	 * @param strWAS4File:4.0配置文件的路径
	 * @param was4Data:用于存放读入的4.0版本配置信息的对象
	 * @param was5Data:用于存放WAS5.0版本的配置信息对象
	 * @throws WASException
	 * @return void.
	 */
	public static void loadWAS4Data(String strWAS4File, ConfigData was4Data,
			ConfigData was5Data, String strEncoding) throws WASException {
		// 配置文件路径为空时，抛出WASException
		if (StringUtil.isEmpty(strWAS4File)) {
			throw new WASException(1003+"#配置文件路径不能为空"
				+"#LoadPreVersion.loadWAS4Data#");

		}

		// Opened only when a channel line names a data source not yet in was4Data; it is closed
		// and reopened for each further new name and closed in finally.
		Connection conn = null;

		ResultSet rs = null;
		PreparedStatement preStmt = null;

		// Maps a WAS4_-prefixed owner or tree key to a table of Integer id to ChannelNode;
		// buildTree turns it into trees after parsing.
		Hashtable mapChannel = new Hashtable();
		FieldData[] fields = null;
		// Selects the channel line layout; only "3.0" and "2.51" are parsed. A [DataVesion]
		// section must come before [CHANNEL], because under any other value the channel lines
		// produce no nodes.
		String strVersion = "2.5";
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader in = null;
		String line;
		// 20 means no section header has been seen yet; a content line in that state raises the
		// format error, so the file must open with a header.
		int iSwitch = 20;
		try {
			File file = new File(strWAS4File);
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log4JTool.error(e);
				throw new WASException(1002+"#4.0配置文件" + strWAS4File
						+ "不存在" + "#LoadPreVersion.loadWAS4Data#"+ e.getMessage(), e);
			}
			// strEncoding is passed straight to InputStreamReader; an unsupported name throws and
			// is reported through the generic catch.
			isr = new InputStreamReader(fis,strEncoding );
			in = new BufferedReader(isr);
			// Counts non-empty lines, headers included; it stays 0 only when every line is empty,
			// which triggers the empty-file error after the loop.
			int lineNum = 0;
			while (((line = in.readLine()) != null)) {
				// 空行跳过
				if (line.length() == 0)
					continue;
				lineNum++;
				// 找到SYSTEM项
				if (line.equalsIgnoreCase("[SYSTEM]")) {
					iSwitch = 0;
					continue;
				} else if (line.equalsIgnoreCase("[CHANNEL]")) {
					iSwitch = 2;
					continue;
				} else if (line.equalsIgnoreCase("[STYLE]")) {
					iSwitch = 3;
					continue;
				} else if (line.equalsIgnoreCase("[DataVesion]")
						|| line.substring(1).equalsIgnoreCase("[DataVesion]")) {
					iSwitch = 4;
					continue;
				}
				// Dispatches on the current section; a continue inside a case moves on to the next
				// line, while break only leaves the switch.
				switch (iSwitch) {
				// SYSTEM项解析
				case 0:
					try {
						// Name and value are the parts around '=' as PTools.getSubItem returns
						// them, trimmed; names are matched case-sensitively and unknown names are
						// ignored.
						String strName = PTools.getSubItem(line, 1,"=").trim();
						String strValue = PTools.getSubItem(line, 2, "=").trim();
						if (strName.equals("IP"))
						{
							trsIP = strValue;
							continue;
						}
						if (strName.equals("PORT")) 
						{
							trsPort = strValue;
							continue;
						}
						if (strName.equals("UserName"))
						{
							trsUserName = strValue;
							continue;
						}
						if (strName.equals("PassWord"))
						{
							// Stored after PTools.encrypt(false, ...), the same call the channel
							// parser applies to data source passwords.
							trsPwd = PTools.encrypt(false,strValue);
							continue;
						}
						if (strName.equals("AnonyUserName")) {
							was4Data.setAnonyAccount(strValue);
							continue;
						}
						if (strName.equals("SMTPServer")) {
							was4Data.setSMTPServer(strValue);
							continue;
						}
						if (strName.equals("MailAddress")) {
							was4Data.setMailAddress(strValue);
							continue;
						}
						if (strName.equals("MailBox")) {
							was4Data.setMailAccount(strValue);
							continue;
						}
						if (strName.equals("MailPasswd")) {
							was4Data.setMailPwd(strValue);
							continue;
						}
						if (strName.equals("StyleName")) {
							was4Data.setDefaultStyle(strValue);
							continue;
						}
						if (strName.equals("OutlineFile")) {
							was4Data.setDefaultOutline(strValue);
							continue;
						}
						if (strName.equals("DetailFile")) {
							was4Data.setDefaultDetail(strValue);
							continue;
						}
						if (strName.equals("SearchFile")) {
							was4Data.setDefaultAdvSearch(strValue);
							continue;
						}
						if (strName.equals("IsLog")) {
							// A non-numeric IsLog value throws NumberFormatException, which the
							// catch reports together with the offending line.
							was4Data.setLogLevel(Integer.parseInt(strValue));
							continue;
						}
					} catch (Exception ex) {
						Log4JTool.error(ex);
						throw new WASException(1001
						+ "#分析4.0配置文件的SYSTEM部分信息'"+ line
						+ "'时出现异常" + "#LoadPreVersion.loadWAS4Data#"+ ex.getMessage(),ex);
					}
					break;
				// CHANNEL项解析
				case 2:
					try {
						// An Owner= line only registers an empty table under WAS4_ plus the
						// lowercased owner, so that owner still gets a tree in buildTree even with
						// no channels.
						if (line.indexOf("Owner=") != -1) {
							String ownerName = "WAS4_" + PTools.getSubItem(line, 2, "=").toLowerCase();
							Hashtable channelList = new Hashtable();
							mapChannel.put(ownerName, channelList);
							continue;
						}
						ChannelNode channelNode = new ChannelNode();
						// The first eight characters of a channel line are dropped before
						// splitting on '#'; a shorter line throws and aborts the load, with the
						// line in the message.
						String strChannel = line.substring(8);
						// In the 3.0 layout, items 1 to 5 are id, host, port, user and password; 6
						// is the databases, 7 the name, 8 and 9 SQL and order, 15 to 19 the
						// templates, 20 to 23 the links, 24 the fields, and 27 and 28 the tree
						// name and grant right.
						if (strVersion.equalsIgnoreCase("3.0")) {
							int id = Integer.parseInt(PTools.getSubItem(strChannel, 1, "#"));
							if (was5Data.getMapChannel().getNode(id) != null) {
								throw new WASException("1001#频道ID冲突，不能重复导入！#LoadPreVersion.loadWAS4Data#");
							}
							channelNode.setID(id);
							MapDataSource mapDataSource = was4Data.getMapDataSource();
							// Data sources are keyed by host, port and user, e.g. items host, 8888
							// and user give WAS4_host:8888_user, so channels sharing all three
							// share one data source.
							String strDsName = "WAS4_"
									+ PTools.getSubItem(strChannel, 2, "#") + ":"
									+ PTools.getSubItem(strChannel, 3, "#") + "_"
									+ PTools.getSubItem(strChannel, 4, "#");
							// The database is touched only for the first channel of each name;
							// later channels find the name in was4Data's map and reuse its id.
							if (!mapDataSource.containsName(strDsName)) {
								if (conn != null) {
									conn.close();
								}
								// The connection comes from was4Data's pool, so was4Data must have
								// a pool set before loading.
								conn = was4Data.getConnPool().getConnection();
								if (conn == null) {
									throw new WASException("1001#连接对象为空#LoadPreVersion.loadWAS4Data#");
								}

								String strSQL = "SELECT datasource_id FROM trswas_datasource WHERE datasource_name = ?";
								// A name already known to 5.0 is updated in place rather than
								// inserted, so repeated imports overwrite the stored host, port,
								// user and password.
								if (!was5Data.getMapDataSource().containsName(
										strDsName)) {
									// Each insert or update is committed on its own, so rows
									// written for earlier channels stay in the table even when a
									// later line fails.
									conn.setAutoCommit(false);
									String strSQL2 = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password) values(?, ?, ?, ?, ?)";
									preStmt = conn.prepareStatement(strSQL2);
									preStmt.setString(1, strDsName);
									preStmt.setString(2, PTools.getSubItem(
											strChannel, 2, "#"));
									preStmt.setString(3, PTools.getSubItem(
											strChannel, 3, "#"));
									preStmt.setString(4, PTools.getSubItem(
											strChannel, 4, "#"));
									// The stored password is PTools.encrypt(false, item 5) and
									// then Base64, the form buildMapDataSource decodes.
									preStmt
											.setString(
													5,
													new String(Base64
															.encodeBase64(PTools
																	.encrypt(
																			false,
																			PTools
																					.getSubItem(
																							strChannel,
																							5,
																							"#"))
																	.getBytes())));
									int ret = preStmt.executeUpdate();
									if (ret < 1) {
										throw new WASException("1001#插入数据源时出错#LoadPreVersion.loadWAS4Data#");
									}
									conn.commit();
								} else {
									conn.setAutoCommit(false);
									String strSQL2 = "update trswas_datasource SET trs_ip=?, trs_port=?, trs_username=?, trs_password=? where datasource_name=?;";
									preStmt = conn.prepareStatement(strSQL2);
									preStmt.setString(1, PTools.getSubItem(strChannel, 2, "#"));
									preStmt.setString(2, PTools.getSubItem(strChannel, 3, "#"));
									preStmt.setString(3, PTools.getSubItem(strChannel, 4, "#"));
									preStmt
											.setString(
													4,
													new String(Base64
															.encodeBase64(PTools
																	.encrypt(
																			false,
																			PTools
																					.getSubItem(
																							strChannel,
																							5,
																							"#"))
																	.getBytes())));
									preStmt.setString(5, strDsName);
									int ret = preStmt.executeUpdate();
									if (ret < 1) {
										throw new WASException("1001#修改数据源时出错#LoadPreVersion.loadWAS4Data#");
									}
									conn.commit();
								}
								// Reads back the id the table holds for the name just inserted or
								// updated, and records a DataSource carrying that id in was4Data's
								// map.
								preStmt = conn.prepareStatement(strSQL);
								preStmt.setString(1, strDsName);
								rs = preStmt.executeQuery();
								rs.next();
								DataSource ds_new = new DataSource();
								ds_new.setTrsIP(PTools.getSubItem(strChannel, 2, "#"));
								ds_new.setTrsPort(PTools.getSubItem(strChannel, 3, "#"));
								ds_new.setTrsUserName(PTools.getSubItem(strChannel, 4, "#"));
								// The in-memory copy keeps the password without Base64;
								// saveDataSource adds the encoding again when it writes.
								ds_new.setTrsPassword(PTools.encrypt(false, PTools.getSubItem(strChannel, 5, "#")));
								ds_new.setDataSourceName(strDsName);
								ds_new.setDataSourceId(rs.getString("datasource_id"));
								mapDataSource.setDataSource(ds_new);
							}
							// Resolved by name, so it works both for a source added just above and
							// for one recorded by an earlier line.
							channelNode.setDataSourceId(mapDataSource.getIdFromName(strDsName));
							// Item 6 lists the databases; the [01]= markers are removed before
							// splitting on commas, e.g. "1=a,0=b" gives {a, b}.
							channelNode.setSources(PTools.splitString(PTools
							.getSubItem(strChannel, 6,"#" ).replaceAll(
							"[01]=", ""), ","));
							channelNode.setChannelName(PTools.getSubItem(strChannel, 7, "#"));

							channelNode.setChannelSQL(PTools.getSubItem(
									strChannel, 8, "#"));
							channelNode.setOrderBy(PTools.getSubItem(strChannel,
									9, "#"));
							channelNode.setOutlineTemplate(PTools.getSubItem(
									strChannel, 15, "#"));
							channelNode.setDetailTemplate(PTools.getSubItem(
									strChannel, 16, "#"));
							channelNode.setAdvSearchTemplate(PTools.getSubItem(
									strChannel, 17, "#"));
							channelNode.setMailTemplate(PTools.getSubItem(
									strChannel, 18, "#"));
							channelNode.setPrintTemplate(PTools.getSubItem(
									strChannel, 19, "#"));
							channelNode.setParentID(Integer
									.parseInt(PTools.getSubItem(strChannel, 20,
											"#")));
							channelNode.setPreID(Integer.parseInt(PTools
									.getSubItem(strChannel, 21, "#")));
							channelNode.setNextID(Integer.parseInt(PTools
									.getSubItem(strChannel, 22, "#")));
							channelNode.setSonID(Integer.parseInt(PTools
									.getSubItem(strChannel, 23, "#")));
							// Fields are separated by $$, each written as flag^display name^field
							// name^column type. The column lists below are applied only when this
							// list is non-empty, because they look fields up by name.
							String strFieldList = PTools.getSubItem(strChannel,
									24, "#");
							if (strFieldList.trim().length() != 0) {
								String[] strFields = PTools.splitString(strFieldList,
										"$$");
								Vector v_field = new Vector();
								for (int i = 0; i < strFields.length; i++) {
									FieldData field = new FieldData();
									// Flag values 1, 2 and 4 add special types 32, 128 and 64; any
									// other number adds none, and a non-numeric flag throws.
									int flag = Integer.parseInt(PTools
											.getSubItem(strFields[i], 1, "^"));
									if (flag == 1)
										field.addSpecialType(32);
									if (flag == 2)
										field.addSpecialType(128);
									if (flag == 4)
										field.addSpecialType(64);
										field.setFieldDisName(PTools.getSubItem(
											strFields[i], 2, "^"));
										field.setFieldName(PTools.getSubItem(
											strFields[i], 3, "^"));
										field.setColumnType(PTools.getSubItem(
											strFields[i], 4, "^"));
									v_field.add(field);
								}
								if (v_field.size() != 0) {
									fields = new FieldData[v_field.size()];
									v_field.copyInto(fields);
								}
								channelNode.setFieldsByArray(fields);
								// Items 10 to 13, 25, 26 and 29 each list field names. Each
								// matching field gets that list's special type, with its position
								// as sequence, e.g. item 10 "title,date" gives title type 1 seq 0
								// and date type 1 seq 1.
								String[] outlineColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 10, "#"), ",");
								if (outlineColumns != null) {
									for (int i = 0; i < outlineColumns.length; i++) {
										FieldData field = channelNode
												.getField(outlineColumns[i]);
										// Names that are not among this channel's fields are
										// skipped silently.
										if (field != null) {
											field
													.addSpecialType(1);
											field.setSeq(1,
													i);
										}
									}
								}
								String[] detailColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 11, "#"), ",");
								if (detailColumns != null) {
									for (int i = 0; i < detailColumns.length; i++) {
										FieldData field = channelNode
												.getField(detailColumns[i]);
										if (field != null) {
											field
													.addSpecialType(2);
											field.setSeq(2,
													i);
										}
									}
								}
								String[] downloadColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 12, "#"), ",");

								if (downloadColumns != null) {
									for (int i = 0; i < downloadColumns.length; i++) {
										FieldData field = channelNode
												.getField(downloadColumns[i]);
										if (field != null) {
											field
													.addSpecialType(4);
											field.setSeq(
													4, i);
										}
									}
								}

								String[] defaultSearchColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 13, "#"), ",");

								if (defaultSearchColumns != null) {
									for (int i = 0; i < defaultSearchColumns.length; i++) {
										FieldData field = channelNode
												.getField(defaultSearchColumns[i]);
										if (field != null) {
											field
													.addSpecialType(256);
											field.setSeq(
													256,
													i);
										}
									}
								}

								String[] sourceFileColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 25, "#"), ",");

								if (sourceFileColumns != null) {
									for (int i = 0; i < sourceFileColumns.length; i++) {
										FieldData field = channelNode
												.getField(sourceFileColumns[i]);
										if (field != null) {
											field
													.addSpecialType(2048);
											field.setSeq(
													2048,
													i);
										}
									}
								}

								String[] searchFormColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 26, "#"), ",");

								if (searchFormColumns != null) {
									for (int i = 0; i < searchFormColumns.length; i++) {
										FieldData field = channelNode
												.getField(searchFormColumns[i]);
										if (field != null) {
											field
													.addSpecialType(512);
											field.setSeq(
													512,
													i);
										}
									}
								}

								String[] keywordColumns = PTools.splitString(
										PTools.getSubItem(strChannel, 29, "#"),
										",");

								if (keywordColumns != null) {
									for (int i = 0; i < keywordColumns.length; i++) {
										FieldData field = channelNode
												.getField(keywordColumns[i]);
										if (field != null) {
											field
													.addSpecialType(1024);
											field.setSeq(
													1024, i);
										}
									}
								}
							}

							// Item 27 names the tree. The node goes into the table keyed WAS4_
							// plus that name exactly as written, so it joins an Owner= table only
							// when the tree name is already lowercase.
							channelNode.setTreeName(PTools.getSubItem(
									strChannel, 27, "#"));

							channelNode.setGrantRight(PTools.getSubItem(
									strChannel, 28, "#"));
							channelNode.setCheckType(1);

							Hashtable channelList = (Hashtable) mapChannel
									.get("WAS4_" + channelNode.getTreeName());
							if (channelList == null) {
								channelList = new Hashtable();
								mapChannel.put("WAS4_"
										+ channelNode.getTreeName(),
										channelList);

							}
							// A repeated id within the same tree replaces the earlier node, since
							// the table is keyed by id.
							channelList.put(new Integer(channelNode.getID()),
									channelNode);

						} else if (strVersion.equalsIgnoreCase("2.51")) {
							// In the 2.51 layout item 2 is not read: the data source is at items 3
							// to 6, databases at 7, name at 14, SQL and order at 15 and 16,
							// templates at 22 to 26, links at 27 to 30 and fields at 31. Ids here
							// are not compared with 5.0.
							channelNode.setID(Integer.parseInt(PTools
									.getSubItem(strChannel, 1, "#")));

							MapDataSource mapDataSource = was4Data.getMapDataSource();
							String strDsName = "WAS4_"
									+ PTools.getSubItem(strChannel, 3, "#") + ":"
									+ PTools.getSubItem(strChannel, 4, "#") + "_"
									+ PTools.getSubItem(strChannel, 5, "#");

							// Same data source handling as in the 3.0 branch, with every item
							// shifted by one.
							if (!mapDataSource.containsName(strDsName)) {
								if (conn != null) {
									conn.close();
								}
								conn = was4Data.getConnPool().getConnection();
								if (conn == null) {
									throw new WASException("1001#连接对象为空#LoadPreVersion.loadWAS4Data#");
								}

								String strSQL = "SELECT datasource_id FROM trswas_datasource WHERE datasource_name = ?";
								if (!was5Data.getMapDataSource().containsName(strDsName)) {
									conn.setAutoCommit(false);
									String strSQL2 = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password) values(?, ?, ?, ?, ?)";
									preStmt = conn.prepareStatement(strSQL2);
									preStmt.setString(1, strDsName);
									preStmt.setString(2, PTools.getSubItem(strChannel, 3, "#"));
									preStmt.setString(3, PTools.getSubItem(strChannel, 4, "#"));
									preStmt.setString(4, PTools.getSubItem(strChannel, 5, "#"));
									preStmt.setString(5, new String(Base64.encodeBase64(PTools.encrypt(false,
											PTools.getSubItem(strChannel, 6, "#")).getBytes())));

									int ret = preStmt.executeUpdate();
									if (ret < 1) {
										throw new WASException("1001#插入数据源时出错#LoadPreVersion.loadWAS4Data#");
									}
									conn.commit();
								} else {
									conn.setAutoCommit(false);
									String strSQL2 = "update trswas_datasource SET trs_ip=?, trs_port=?, trs_username=?, trs_password=? where datasource_name=?;";
									preStmt = conn.prepareStatement(strSQL2);
									preStmt.setString(1, PTools.getSubItem(strChannel, 3, "#"));
									preStmt.setString(2, PTools.getSubItem(strChannel, 4, "#"));
									preStmt.setString(3, PTools.getSubItem(strChannel, 5, "#"));
									preStmt.setString(4, new String(Base64.encodeBase64(PTools.encrypt(false,
											PTools.getSubItem(strChannel, 6, "#")).getBytes())));
									preStmt.setString(5, strDsName);

									int ret = preStmt.executeUpdate();

									if (ret < 1) {
										throw new WASException("1001#修改数据源时出错#LoadPreVersion.loadWAS4Data#");
									}
									conn.commit();
								}

								preStmt = conn.prepareStatement(strSQL);
								preStmt.setString(1, strDsName);
								rs = preStmt.executeQuery();
								rs.next();
								DataSource ds_new = new DataSource();
								ds_new.setTrsIP(PTools.getSubItem(strChannel, 3, "#"));
								ds_new.setTrsPort(PTools.getSubItem(strChannel, 4, "#"));
								ds_new.setTrsUserName(PTools.getSubItem(strChannel, 5, "#"));
								ds_new.setTrsPassword(PTools.encrypt(false, PTools.getSubItem(strChannel, 6, "#")));
								ds_new.setDataSourceName(strDsName);
								ds_new.setDataSourceId(rs.getString("datasource_id"));
								mapDataSource.setDataSource(ds_new);
							}
							channelNode.setDataSourceId(mapDataSource.getIdFromName(strDsName));
							channelNode.setSources(PTools.splitString(PTools
									.getSubItem(strChannel, 7, "#" ).replaceAll("[01]=", ""), ","));
							channelNode.setChannelName(PTools.getSubItem(
									strChannel, 14, "#"));

							channelNode.setChannelSQL(PTools.getSubItem(
									strChannel, 15, "#"));
							channelNode.setOrderBy(PTools.getSubItem(strChannel,
									16, "#"));
							channelNode.setOutlineTemplate(PTools.getSubItem(
									strChannel, 22, "#"));
							channelNode.setDetailTemplate(PTools.getSubItem(
									strChannel, 23, "#"));
							channelNode.setAdvSearchTemplate(PTools.getSubItem(
									strChannel, 24, "#"));
							channelNode.setMailTemplate(PTools.getSubItem(
									strChannel, 25, "#"));
							channelNode.setPrintTemplate(PTools.getSubItem(
									strChannel, 26, "#"));
							channelNode.setParentID(Integer
									.parseInt(PTools.getSubItem(strChannel, 27,
											"#")));
							channelNode.setPreID(Integer.parseInt(PTools
									.getSubItem(strChannel, 28, "#")));
							channelNode.setNextID(Integer.parseInt(PTools
									.getSubItem(strChannel, 29, "#")));
							channelNode.setSonID(Integer.parseInt(PTools
									.getSubItem(strChannel, 30, "#")));
							String strFieldList = PTools.getSubItem(strChannel,
									31, "#");
							if (strFieldList.trim().length() != 0) {
								String[] strFields = PTools.splitString(strFieldList,
										"$$");
								Vector v_field = new Vector();
								for (int i = 0; i < strFields.length; i++) {
									FieldData field = new FieldData();
									int flag = Integer.parseInt(PTools
											.getSubItem(strFields[i], 1, "^"));
									if (flag == 1)
										field.addSpecialType(32);
									if (flag == 2)
										field.addSpecialType(128);
									if (flag == 4)
										field.addSpecialType(64);
									field.setFieldDisName(PTools.getSubItem(strFields[i], 2, "^"));
									field.setFieldName(PTools.getSubItem(strFields[i], 3, "^"));
									field.setColumnType(PTools.getSubItem(strFields[i], 4, "^"));
									v_field.add(field);
								}
								if (v_field.size() != 0) {
									fields = new FieldData[v_field.size()];
									v_field.copyInto(fields);
								}

								channelNode.setFieldsByArray(fields);

								// In this layout the column lists sit at items 17, 18, 19, 20, 33,
								// 34 and 39, with the same types and sequence rules as in the 3.0
								// branch.
								String[] outlineColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 17, "#"), ",");

								if (outlineColumns != null) {
									for (int i = 0; i < outlineColumns.length; i++) {
										FieldData field = channelNode
												.getField(outlineColumns[i]);
										if (field != null) {
											field
													.addSpecialType(1);
											field.setSeq(1,
													i);
										}
									}
								}

								String[] detailColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 18, "#"), ",");

								if (detailColumns != null) {
									for (int i = 0; i < detailColumns.length; i++) {
										FieldData field = channelNode
												.getField(detailColumns[i]);
										if (field != null) {
											field
													.addSpecialType(2);
											field.setSeq(2,
													i);
										}
									}
								}
								
								String[] downloadColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 19, "#"), ",");
								if (downloadColumns != null) {
									for (int i = 0; i < downloadColumns.length; i++) {
										FieldData field = channelNode
												.getField(downloadColumns[i]);
										if (field != null) {
											field
													.addSpecialType(4);
											field.setSeq(
													4, i);
										}
									}
								}
								String[] defaultSearchColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 20, "#"), ",");

								if (defaultSearchColumns != null) {
									for (int i = 0; i < defaultSearchColumns.length; i++) {
										FieldData field = channelNode
												.getField(defaultSearchColumns[i]);
										if (field != null) {
											field
													.addSpecialType(256);
											field.setSeq(
													256,
													i);
										}
									}
								}
								String[] sourceFileColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 33, "#"), ",");
								if (sourceFileColumns != null) {
									for (int i = 0; i < sourceFileColumns.length; i++) {
										FieldData field = channelNode
												.getField(sourceFileColumns[i]);
										if (field != null) {
											field
													.addSpecialType(2048);
											field.setSeq(
													2048,
													i);
										}
									}
								}
								String[] searchFormColumns = PTools
										.splitString(PTools.getSubItem(
												strChannel, 34, "#"), ",");

								if (searchFormColumns != null) {
									for (int i = 0; i < searchFormColumns.length; i++) {
										FieldData field = channelNode
												.getField(searchFormColumns[i]);
										if (field != null) {
											field
													.addSpecialType(512);
											field.setSeq(
													512,
													i);
										}
									}
								}
								String[] keywordColumns = PTools.splitString(
										PTools.getSubItem(strChannel, 39, "#"),
										",");
								if (keywordColumns != null) {
									for (int i = 0; i < keywordColumns.length; i++) {
										FieldData field = channelNode
												.getField(keywordColumns[i]);
										if (field != null) {
											field
													.addSpecialType(1024);
											field.setSeq(
													1024, i);
										}
									}
								}
							}

							// Tree name and grant right come from items 37 and 38.
							channelNode.setTreeName(PTools.getSubItem(
									strChannel, 37, "#"));
							channelNode.setGrantRight(PTools.getSubItem(
									strChannel, 38, "#"));
							channelNode.setCheckType(1);

							Hashtable channelList = (Hashtable) mapChannel
									.get("WAS4_" + channelNode.getTreeName());
							if (channelList == null) {
								channelList = new Hashtable();
								mapChannel.put("WAS4_"
										+ channelNode.getTreeName(),
										channelList);
							}
							channelList.put(new Integer(channelNode.getID()),
									channelNode);
						}

					} catch (Exception ex) {
						// Every failure on a channel line, including the id clash, is logged and
						// rethrown with the raw line in the message.
						Log4JTool.error(ex);
						throw new WASException(1001
						+ "#分析4.0配置文件的CHANNEL部分信息'"+ line
						+ "'时出现异常" + "#LoadPreVersion.loadWAS4Data#"+ ex.getMessage(),ex);
					}

					break;
				// STYLE项解析
				case 3:
					// Lines in the [STYLE] section are read and ignored.
					break;
				case 4:
					// Each line in the [DataVesion] section replaces the version, so each channel
					// line uses the value seen last before it.
					strVersion = line;
					break;
				case 20:
					// Reached only for content that appears before any section header.
					throw new WASException(1001
							+ "#配置文件格式不正确！"+ "#LoadPreVersion.loadWAS4Data#");
				}
			}
			if (lineNum == 0) {
				throw new WASException(1001
						+ "#配置文件为空！"+"#LoadPreVersion.loadWAS4Data#");
			}
			// Trees are built only after the whole file is read, since a channel's next and son
			// ids may point at lines further down.
			buildTree(was4Data, mapChannel, 4);
		} catch(WASException wase)
		{
			// Already-formatted errors pass through unchanged; any other exception is wrapped with
			// the generic parse message.
			throw wase;
		}	catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
				1001+ "#分析4.0配置文件时出现异常#LoadPreVersion.loadWAS4Data#"
					+ e.getMessage(), e);
		} finally {
			// Errors while closing are swallowed so that they cannot replace the exception already
			// being thrown.
			try {
				if (in != null) in.close();
				if (isr != null) isr.close();
				if (fis != null) fis.close();
				if (preStmt != null) {
					preStmt.close();
					preStmt = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
			}
		}
	}
	/* 构造配置信息中频道配置文件读入的频道Hashtable总树节点
	 * 
	 * @param configData :用于存放读入的配置信息的对象
	 * @param edition: 配置文件的版本
	 * @return void
	 */
	public static void buildTree(ConfigData configData, Hashtable mapChannel,
			int edition) throws WASException {
		if (configData == null) {
			throw new WASException(1003+ "#配置信息存放对象为空#LoadPreVersion.buildTree#");
		}

		if (mapChannel == null) {
			throw new WASException(1003+ "#存放所有频道节点的table对象为空#LoadPreVersion.buildTree#");
		}

		try {
			// A fresh MapChannel replaces configData's map; for any edition other than 4 it stays
			// empty.
			MapChannel channel = new MapChannel();
			if (edition == 4) {
				Enumeration e = mapChannel.keys();
				for (; e.hasMoreElements();) {
					String owner = (String) e.nextElement();
					// Each owner key gets its own tree named after the key, with a synthetic root
					// of id 0 carrying the same name; top-level channels have parentid 0 and are
					// hung under it.
					ChannelTree channelTree = new ChannelTree();
					channelTree.setTreeName(owner);
					ChannelNode channelNode = new ChannelNode();
					channelNode.setChannelName(owner);
					channelNode.setID(0);
					ChannelNode channelRoot = channelNode;
					channelTree.insertNode(-1, channelRoot, -1);
					Hashtable m_table = (Hashtable)mapChannel.get(owner);
					if(m_table != null)
					{
						Enumeration tables = m_table.elements();
						for (; tables.hasMoreElements();) {
							channelNode = (ChannelNode) tables
									.nextElement();
							// Each channel with parentid 0 and preid 0 starts a walk, and its
							// siblings are reached through their nextid chain inside
							// buildChannelTree; if no channel qualifies, the tree holds only its
							// root.
							if (channelNode.getParentID() == 0
									&& channelNode.getPreID() == 0) {
								buildChannelTree(channelTree, channelRoot, channelNode,
										m_table);
							}
						}
						// A tree is set only when the owner's table exists; in loadWAS4Data every
						// key maps to a table.
						channel.setTree(channelTree);
					}
				}
			}
			configData.setMapChannel(channel);
		} catch(WASException wase)
		{
			throw wase;
		} catch (Exception ex) {
			Log4JTool.error(ex);
			throw new WASException(
				1001
						+ "#构造配置信息中的各个树对象时出现异常#LoadPreVersion.buildTree#"
						+ ex.getMessage(), ex);
		}
	}

	/**
	 * 构造配置信息中频道配置文件读入的频道树
	 * 
	 * @param tree :频道树
	 * @param root :频道树的根对象 
	 * @param node :需要插入树中的节点对象 
	 * @param table :保留着配置文件中所有频道节点信息的Hashtable对象
	 * @return void
	 */
	public static void buildChannelTree(ChannelTree tree,ChannelNode root, ChannelNode node,Hashtable table)
		throws WASException {
		if (tree == null)
			throw new WASException( 1003+"构造的频道节点频道树对象为空#LoadPreVersion.buildChannelTree#");
		if (root == null)
			throw new WASException(1003+"频道节点树的根节点对象为空#LoadPreVersion.buildChannelTree#");
		if (node == null)
			throw new WASException(1003+"需要插入的频道节点对象为空#LoadPreVersion.buildChannelTree#");
		if(table == null)
			throw new WASException(1003+"保留了所有频道节点的table对象为空#LoadPreVersion.buildChannelTree#");
		  try 
		    {
		      // Depth-first: the node, then its son's whole chain, then each following sibling
		      // with its own sub-chain. E.g. A(next B, son C), B(next 0), C(next 0) inserts A,
		      // then C under A, then B.
		      int nextRoot = node.getNextID();
		      tree.insertNode( root.getID(),node, -1);
		      int son = node.getSonID();
		      ChannelNode sonNode = null;
				// A son id of 0, or one not found in table, adds no children.
				if (son != 0) {
					sonNode = (ChannelNode) table.get(new Integer(son));
					if (sonNode != null) {
						buildChannelTree(tree, node, sonNode,
								table);
				}
		      }
		      // The sibling walk continues while nextid is non-zero, placing each sibling under
		      // the same root as node.
		      while (nextRoot != 0) {
					ChannelNode nextNodeRoot = (ChannelNode) table
							.get(new Integer(nextRoot));
					if (nextNodeRoot != null) {
						nextRoot = nextNodeRoot.getNextID();
						tree.insertNode(root.getID(), nextNodeRoot,-1);
		        son = nextNodeRoot.getSonID();
		        if (son != 0) 
		        {
					sonNode = (ChannelNode) table.get(new Integer(son));
					if (sonNode != null) {
						buildChannelTree(tree, nextNodeRoot, sonNode,
								table);
					}
		        }
		      }
		    }
		}catch(WASException wase)
		{
		  // A WASException from deeper recursion is logged again at every level it passes through.
		  Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) 
		  {
			Log4JTool.error(e);
			throw new WASException(1001
							+ "#根据频道配置文件中的信息构造频道节点频道树时出现异常#LoadPreVersion.buildTree#"
							+ e.getMessage(), e);
		  }
  }
	
	/**
	 * 保存4.0的配置信息至WAS5.0中
	 * 
	 * @param was4Data:存放 WAS4.0版本的配置信息的对象
	 * @param was5Data:存放WAS5.0版本的配置信息的对象
	 * @throws WASException
	 * @return void.
	 */
	public static void saveWAS4Data(Connection conn, ConfigData was4Data,
			ConfigData was5Data, HttpServletRequest request,ServletContext application)
			throws WASException {
		if (was4Data == null) {
			throw new WASException(1003+ "#was4配置信息存放对象为空#LoadPreVersion.saveWAS4Data#");
		}
		if (was5Data == null) {
			throw new WASException(1003+ "#was5配置信息存放对象为空#LoadPreVersion.saveWAS4Data#");
		}
		MapChannel mapChannel = null;
		MapDataSource mapDataSource = null;
		try {
			// Every 4.0 data source is copied into the 5.0 map as it is; these rows were already
			// written while parsing, so nothing is inserted here and saveChannel gets no id map.
			mapDataSource = was4Data.getMapDataSource();
			if (mapDataSource != null) {
				Enumeration key = mapDataSource.getKeys();
				for (; key.hasMoreElements();) {
					DataSource ds = mapDataSource.getDataSource((String) key
							.nextElement());
					was5Data.getMapDataSource().setDataSource(ds);
				}
			}
			mapChannel = was4Data.getMapChannel();
			if (mapChannel != null) {
				Tree[] trees = mapChannel.getTrees();
				if (trees != null && trees.length > 0) {
					ChannelTree channelTree = (ChannelTree)was5Data.getMapChannel().getTree("admin");					
					// Both ids are read before any node is moved into the admin tree.
					// lastWAS5NodeID is therefore the admin tree's last child from before the
					// import (0 when the tree had none), and saveChannel links it to firstLoadNodeID.
					int firstLoadNodeID = trees[0].getRootNode().getSonID();
					int lastWAS5NodeID = (channelTree == null || channelTree.getLastSonNode() == null) ? 0 : channelTree.getLastSonNode().getID();
					for (int i = 0; i < trees.length; i++) {		
						// Collects every descendant id of the tree's root (id 0); each non-zero id
						// is inserted into the admin tree with 0, the admin root's id, as first
						// argument.
						Vector v = new Vector();
						trees[i].getAllSonsID(0, v, false);
						// The admin tree is created at most once, while handling the first tree,
						// with a root of id 0 and parent -1, and it is registered in the 5.0 map
						// before any node is added.
						if(channelTree == null)
						{
							channelTree = new ChannelTree();
							ChannelNode root = new ChannelNode();
							root.setChannelName("admin");
							root.setLevel(0);
							root.setID(0);
							root.setParentID(-1);
							root.setSonID(0);
							channelTree.setTreeName("admin");							
							was5Data.getMapChannel().buildTree(channelTree,new Hashtable(),root);							
							was5Data.getMapChannel().setTree(channelTree);
						}
						for(int j = 0;j < v.size();j++)
						{
							int nodeid = ((Integer)v.elementAt(j)).intValue();
							if(nodeid != 0)
							{
								// Node objects are looked up in the loaded map; ids it cannot
								// resolve are skipped.
								Node node = was4Data.getMapChannel().getNode(nodeid);
								if(node != null)
									channelTree.insertNode(0,node,-1);
							}
						}
				  }					
					
          // Runs once after all trees are merged, because saveChannel reads the nodes back from
          // was5Data's map.
          saveChannel(conn, was4Data, was5Data,firstLoadNodeID,lastWAS5NodeID,null);
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001
					+ "#将加载的WAS4配置信息保存到WAS5.0中时出现异常#LoadPreVersion.saveWAS4Data#"
					+ e.getMessage(), e);
		} 
	}

	/**
	 * 保存4.5的配置信息至WAS5.0中
	 * 
	 * @param was45Data:存放 WAS4.5版本的配置信息的对象
	 * @param was5Data:存放WAS5.0版本的配置信息的对象
	 * @throws WASException
	 * @return void.
	 */
	public static void saveWAS45Data(Connection conn, ConfigData was45Data,
		ConfigData was5Data,HttpServletRequest request,ServletContext application) throws WASException {
		if (was45Data == null) {
			throw new WASException(1003+"#was45配置信息存放对象为空#LoadPreVersion.saveWAS45Data#");
		}
		if (was5Data == null) {
			throw new WASException(1003+"#was5配置信息存放对象为空#LoadPreVersion.saveWAS45Data#");
		}
		MapChannel mapChannel = null;
		MapDataSource mapDataSource = null;
		try {
			// 4.5 sources whose WAS45_ name already exists in 5.0 are dropped from the loaded map
			// first, so saveDataSource does not insert them a second time.
			mapDataSource = was45Data.getMapDataSource();
			if (mapDataSource != null) {
				Enumeration key = mapDataSource.getKeys();
				for (; key.hasMoreElements();){					
          DataSource ds = mapDataSource.getDataSource((String)key.nextElement());
          if(was5Data.getMapDataSource().containsName(ds.getDataSourceName()))
				  	mapDataSource.removeDataSource(ds.getDataSourceId());
				}
			}			
			
			// Maps old 4.5 id to new 5.0 id for each source inserted; saveChannel uses it to
			// rewrite channel data source ids.
			Hashtable idMap = saveDataSource(conn,was45Data,was5Data);
			
			mapChannel = was45Data.getMapChannel();
			if (mapChannel != null) {
				Tree[] trees = mapChannel.getTrees();
				if (trees != null && trees.length > 0) {
					ChannelTree channelTree = (ChannelTree)was5Data.getMapChannel().getTree("admin");
					// Both ids are read before merging, as in saveWAS4Data.
					int firstLoadNodeID = trees[0].getRootNode().getSonID();
					int lastWAS5NodeID = (channelTree == null || channelTree.getLastSonNode() == null) ? 0 : channelTree.getLastSonNode().getID();
					for (int i = 0; i < trees.length; i++) {
						Vector v = new Vector();
						trees[i].getAllSonsID(0, v, false);
						if(channelTree == null)
						{
							channelTree = new ChannelTree();
							ChannelNode root = new ChannelNode();
							root.setChannelName("admin");
							root.setLevel(0);
							root.setID(0);
							root.setParentID(-1);
							root.setSonID(0);
							channelTree.setTreeName("admin");
							was5Data.getMapChannel().buildTree(channelTree,new Hashtable(),root);
							was5Data.getMapChannel().setTree(channelTree);
						}
						for(int j = 0;j < v.size();j++)
						{
							int nodeid = ((Integer)v.elementAt(j)).intValue();
							if(nodeid != 0)
							{
								Node node = was45Data.getMapChannel().getNode(nodeid);
								if(node != null)
									channelTree.insertNode(0,node,-1);
							}
						}
				  }
           // Unlike the 4.0 path, the id map is passed, because 4.5 sources receive new ids when
           // they are inserted.
           saveChannel(conn, was45Data, was5Data ,firstLoadNodeID,lastWAS5NodeID,idMap);
				}

			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001
					+ "#将加载的WAS4.5配置信息保存到WAS5.0中时出现异常#LoadPreVersion.saveWAS45Data#"
					+ e.getMessage(), e);
		}
	}
	/**
	 * <li>保存频道的配置信息</li>
	 * 先将WAS5.0中最后一个节点的nextid指向导入的第一个节点，
	 * 再保存频道的配置信息至数据库的 trswas_channel表中;
	 * 
	 * @param was4Data:存放 WAS4版本的配置信息的对象
	 * @param was5Data:存放WAS5.0版本的配置信息的对象
	 * @throws SQLException
	 * @throws WASException
	 * @return void.
	 */
	public static void saveChannel(Connection conn, ConfigData was4Data,
			ConfigData was5Data,int iFirst,int iLast,Hashtable idMap) throws SQLException, WASException {
		PreparedStatement preStmt = null;
		PreparedStatement preStmt1 = null;
		try {
			// Node ids come from the loaded trees, but the nodes are fetched from the 5.0 map, so
			// the caller must insert them into the admin tree first; a missing node ends in
			// NullPointerException.
			MapChannel mapWAS5Chl = was5Data.getMapChannel();			
			MapChannel mapChl = was4Data.getMapChannel();
			Enumeration key = mapChl.getTreeNames();
			Hashtable chlNodes = null;
			ChannelTree tree = null;
			ChannelNode chlNode = null;
			String treeName = null;
			Integer nodeID = null;
			int ret = 0;
			String strSQL = "INSERT INTO trswas_channel(channelid, channelname, treename, comment, "
					+ "channelexpr, orderby, outlinetemplet, detailtemplet, advsearchtemplet, "
					+ "mailtemplet, printtemplet, allfieldinfo, stylename, datasourceid, trsdatabase, level, parentid, "
					+ "preid, nextid, sonid, createdate, lastchangedate, sqlexpr, checktype) VALUES("
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "'1');";
    		// Links the existing chain to the import: row iLast gets nextid iFirst. With iLast 0
    		// the update targets channelid 0.
    		String strSQL1 = "update trswas_channel set nextid=? where channelid=?";
    		preStmt1 = conn.prepareStatement(strSQL1);
    		preStmt1.setInt(1,iFirst);
    		preStmt1.setInt(2,iLast);
    		preStmt1.executeUpdate();

			while (key.hasMoreElements()) {
				treeName = (String) key.nextElement();
				tree = (ChannelTree) mapChl.getTree(treeName);
				chlNodes = tree.getMapNodes();
				Enumeration nodeKey = chlNodes.keys();
				while (nodeKey.hasMoreElements()) {
					nodeID = (Integer) nodeKey.nextElement();
					// Id 0 is the synthetic root each loaded tree carries, not a stored channel.
					if (nodeID.intValue() != 0) {
						chlNode = (ChannelNode) mapWAS5Chl.getNode(nodeID);
						if(idMap != null)
						{
							// Data source ids found in idMap are replaced by the new 5.0 id; ids
							// absent from it, and all ids when idMap is null, are written
							// unchanged.
							String tmp = (String)idMap.get(chlNode.getDataSourceId());
			 				if(!StringUtil.isEmpty(tmp))
			 					chlNode.setDataSourceId(tmp);
						}
						preStmt = conn.prepareStatement(strSQL);
						preStmt.setInt(1, chlNode.getID());
						preStmt.setString(2, chlNode.getChannelName());
						// Every imported channel is stored in the admin tree, whatever its
						// original tree name.
						preStmt.setString(3, "admin");
						preStmt.setString(4, chlNode.getComment());
						// Column 5 (channelexpr) gets the channel SQL and column 23 (sqlexpr) the
						// plain SQL; for 4.5 data these are the old sqlexpr and an empty string.
						preStmt.setString(5, chlNode.getChannelSQL());
						preStmt.setString(6, chlNode.getOrderBy());
						preStmt.setString(7, chlNode.getOutlineTemplate());
						preStmt.setString(8, chlNode.getDetailTemplate());
						preStmt.setString(9, chlNode.getAdvSearchTemplate());
						preStmt.setString(10, chlNode.getMailTemplate());
						preStmt.setString(11, chlNode.getPrintTemplate());
						preStmt.setString(12, chlNode.getAllFieldInfo());
						preStmt.setString(13, chlNode.getStyleName());
            preStmt.setString(14, chlNode.getDataSourceId());
						preStmt.setString(15, chlNode.getAllSources());    		
						preStmt.setInt(16, chlNode.getLevel());    		
						// Link ids are written as loaded; top-level channels keep parentid 0,
						// which is the admin root's id.
						preStmt.setInt(17, chlNode.getParentID());
						preStmt.setInt(18, chlNode.getPreID());
						preStmt.setInt(19, chlNode.getNextID());
						preStmt.setInt(20, chlNode.getSonID());
						preStmt.setDate(21, chlNode.getCreateTime());
						preStmt.setDate(22, chlNode.getLastChangeTime());
						preStmt.setString(23, chlNode.getSQL());
						// A row that reports no change stops the whole save with a WASException.
						ret = preStmt.executeUpdate();						
						if (ret < 1) {
							throw new WASException("1001#添加频道信息入库失败！#LoadPreVersion.saveChannel#");
						}
					}
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			// The wrapped exception keeps only the original message text, not the original
			// exception as cause.
			throw new WASException("1001#保存频道配置信息时出错#LoadPreVersion.saveChannel#" + e.getMessage());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if(preStmt1 != null)
			{  preStmt1.close();
			   preStmt1 = null;
		  }
		}
	}
	/**
	 * 上传文件
	 *
	 * @return 上传后文件的保存路径
	 */
	public static String uploadFile(javax.servlet.http.HttpServletRequest request
					,javax.servlet.ServletContext application)
					throws WASException {
		AppConfig appConfig = null;
		String uploadFile = "";
		String fileName = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		String tmppath = "";
		try {
			//检查应用配置是否已加载
			appConfig = (AppConfig)application.getAttribute("appconfig");
			if ( appConfig == null )
				throw new WASException(1002+"#配置文件尚未加载完成#LoadPreVersion.uploadFile#");
			// Files go to the configured temporary directory, which is also the directory the
			// upload library uses for parts it writes to disk.
			tmppath = appConfig.getTempPath();
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setRepository(new File(tmppath));
			// Parts up to 10240000 bytes stay in memory; larger files are rejected by the per-file
			// limit, which is the same number.
			factory.setSizeThreshold(10240000);
			ServletFileUpload sfu = new ServletFileUpload(factory);
			sfu.setFileSizeMax(10240000);
			List items = null;

			// Every non-form part is saved; with several, each is written, but only the last saved
			// name is returned.
			items = sfu.parseRequest(request);
			Iterator iter = items == null ? null : items.iterator();

			while (iter != null && iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {
  					uploadFile = item.getName();
  					// The suffix runs from the last dot, e.g. "conf.ini" gives ".ini"; a name
  					// without a dot gets an empty suffix.
  					int idx = uploadFile.lastIndexOf(".");
  					String suffix = "";
  					if (idx != -1) {
     						suffix = uploadFile.substring(idx);
  					}
  					// suffix 含有前导的 "."
  					if(suffix.equalsIgnoreCase(".jsp"))
  					throw new WASException("607#上传错误#LoadPreVersion.uploadFile#不能上传JSP文件");
   					// The stored name is the current time from two-digit year to milliseconds plus
   					// the suffix, so the client's file name is never used on disk.
   					fileName = (new SimpleDateFormat("yyMMddHHmmssSSS"))
     					.format(new Date());
   					fileName += suffix;
   					File ofile = new File(tmppath
     					+ File.separator + fileName);
   					// On a clash the name is taken once more from a new time reading; no further
   					// check follows.
   					if (ofile.exists()) {
    						fileName = (new SimpleDateFormat("yyMMddHHmmssSSS"))
     								.format(new Date());
     						fileName += suffix;
    						ofile = new File(tmppath
     								+ File.separator + fileName);
   					}
   					in = new BufferedInputStream(item.getInputStream());
   					out = new BufferedOutputStream(new FileOutputStream(
     					ofile));
   					// The true argument asks Streams.copy to close the output stream once copying
   					// ends.
   					Streams.copy(in, out, true);
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("607#上传错误#LoadPreVersion.uploadFile#" + e.getMessage());
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {				
			}
		}
		// With no file part in the request, fileName is still null and the returned path ends in
		// the text null.
		return tmppath + File.separator + fileName;
	}
	
	/**
	 * <li>保存从WAS4.5.0中获取的数据源信息</li>
	 * 只插入名称以WAS4_或WAS45_开头的数据源，
	 * 返回原数据源ID到新数据源ID的映射。
	 *
	 */
	public static Hashtable saveDataSource(Connection conn, ConfigData configData,
		ConfigData was5Data)throws SQLException, WASException
  { PreparedStatement preStmt = null;
 		PreparedStatement preStmt1 = null;
 		// Maps each inserted source's id in configData to the id the table assigns it.
 		Hashtable idMap = new Hashtable();
 		try
 		{
	    // Works on configData's map in place: each inserted DataSource object has its id replaced
	    // and is then shared with the 5.0 map.
	    MapDataSource mapDS = configData.getMapDataSource();
	    DataSource ds = null;
			Enumeration key = mapDS.getKeys();
			int ret = 0;  
			String strSQL = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password) VALUES(?, ?, ?, ?, ?);";
			String strSQL1 = "SELECT datasource_id FROM trswas_datasource WHERE datasource_name = ?";
		 	ResultSet rs = null;
			for (; key.hasMoreElements();) 
			{
		 		String dsId = (String) key.nextElement();
			    ds = mapDS.getDataSource(dsId);
			    // Only names with the WAS4_ or WAS45_ prefix are written; any other source in the
			    // map is skipped and gets no idMap entry.
			    if((!ds.getDataSourceName().startsWith("WAS4_"))&&(!ds.getDataSourceName().startsWith("WAS45_")))
			    	continue;
			    preStmt = conn.prepareStatement(strSQL);
			    preStmt.setString(1,ds.getDataSourceName());
			    preStmt.setString(2,ds.getTrsIP());
			    preStmt.setString(3,ds.getTrsPort());
			    preStmt.setString(4,ds.getTrsUserName());
			    // The password is stored as Base64 of its in-memory form, the form
			    // buildMapDataSource decodes.
			    preStmt.setString(5,new String(Base64.encodeBase64(ds.getTrsPassword().getBytes())));
			    ret = preStmt.executeUpdate();
			    if(ret < 1)
			    	throw new WASException("1001#添加数据源信息入库失败！#LoadPreVersion.saveDataSource#");							    	
			    preStmt1 = conn.prepareStatement(strSQL1);
			    preStmt1.setString(1,ds.getDataSourceName());
			    // The new id is read back by name; if no row is found, the source keeps its old id
			    // and idMap maps that id to itself.
			    rs = preStmt1.executeQuery();
			    if (rs.next())
			    {
			    	ds.setDataSourceId(rs.getString("datasource_id"));				    		
			    }
			    rs.close();									    
			    was5Data.getMapDataSource().setDataSource(ds);
			    // dsId is the key the source had before the update above, so idMap goes from old
			    // id to new id.
			    idMap.put(dsId,ds.getDataSourceId());
			}			
		}
 		catch(Exception e)
 		{Log4JTool.error(e);
 		 throw new WASException("1001#保存数据源配置信息时出错#LoadPreVersion.saveDataSource#"
			+ e.getMessage());
 		}
		finally{
			if (preStmt != null) {
			  preStmt.close();
			  preStmt = null;
			}
			if(preStmt1 != null)
			{  preStmt1.close();
			   preStmt1 = null;
			}		
		}
		return idMap;	
  }
}
