package com.calbedor.was;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.usermanage.DES2;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * 供部分程序调用的一些工具
 */
public class PTools {
	/**
	 * Builds the site settings from the first row of the config table, whose name is IPR_Config's
	 * mapped name with the lower-cased TRS version appended. Returns null if the table has no
	 * rows. A null sTRSVersion surfaces as a WASException from the generic catch.
	 */
	public static WASSite buildSites(Connection con, int iDataSourceType,
			String sTRSVersion) throws WASException {
		if (con == null)
			throw new WASException("XXX#数据库连接为空#PTools.buildSites#");
		Vector<WASSite> wasSiteList = new Vector<>();
		WASSite wasSite = null;
		String strSQL = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			strSQL = "Select * from " + WASDBStructure.getDBName("IPR_Config")
					+ sTRSVersion.toLowerCase();
			ps = DataSourceOperation.prepareStatement(con, strSQL,
					iDataSourceType);
			rs = ps.executeQuery();
			// Only the first row is read. Any further rows are ignored.
			if (rs != null) {
				if (rs.next()) {
					wasSite = new WASSite();
					wasSite.setDownloadFormat(DataSourceOperation.getInt(rs,
							"intDownloadType", iDataSourceType));
					wasSite.setTempPath(DataSourceOperation.getString(rs,
							"chrSiteTempPath", iDataSourceType, WASDBStructure
									.getColumnType("IPR_Config",
											"chrSiteTempPath", iDataSourceType)));
					wasSite.setSitePath(DataSourceOperation.getString(rs,
							"chrSitePath", iDataSourceType, WASDBStructure
							.getColumnType("IPR_Config",
									"chrSitePath", iDataSourceType)));
					wasSite.setUserName(DataSourceOperation.getString(rs,
							"chrSmtpServerUser", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrSmtpServerUser", iDataSourceType)));
					wasSite.setPassword(DataSourceOperation.getString(rs,
							"chrSmtpServerPass", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrSmtpServerPass", iDataSourceType)));
					wasSite.setSMTPServer(DataSourceOperation.getString(rs,
							"chrSmtpServer", iDataSourceType, WASDBStructure
									.getColumnType("IPR_Config",
											"chrSmtpServer", iDataSourceType)));
					wasSite.setSMTPServerPort(DataSourceOperation.getInt(rs,
							"intSmtpServerPort", iDataSourceType));
					wasSite.setRequireVerify(DataSourceOperation.getInt(rs,
							"intSmtpVerify", iDataSourceType));
					wasSite
							.setMailAddress(DataSourceOperation.getString(rs,
									"chrReplayMailAddress", iDataSourceType,
									WASDBStructure.getColumnType("IPR_Config",
											"chrReplayMailAddress",
											iDataSourceType)));
					wasSite.setForeignImagePath(DataSourceOperation.getString(
							rs, "chrForeignImagePath", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrForeignImagePath", iDataSourceType)));
					// The TRS server address, port, credentials and platform name come from the
					// wasconfig resource bundle, not the database. User and password are stored
					// there encrypted and decrypted with DES2. A missing key or a non-numeric port
					// aborts the whole build.
					ResourceBundle resource = ResourceBundle
							.getBundle("com.calbedor.was.resource.wasconfig");
                    wasSite.setTRSServer(resource.getString("TRSServer"));
                    wasSite.setTRSPort(Integer.parseInt(resource.getString("TRSServerPort")));
                    wasSite.setTRSUserName(DES2.decrypStr(resource
                            .getString("TRSServerUser")));
                    wasSite.setTRSPassword(DES2.decrypStr(resource
                            .getString("TRSServerPass")));
					wasSite.setIPLimit(DataSourceOperation.getInt(rs,
							"intIPLimit", iDataSourceType));
					wasSite.setpageRecNum(DataSourceOperation.getInt(rs,
							"intPerPageNum", iDataSourceType));
					wasSite.setMaxCountPerDay(DataSourceOperation.getInt(rs,
							"intMaxCountPerDay", iDataSourceType));
					wasSite.setInternetIP(DataSourceOperation.getString(rs,
							"chrInternetIP",iDataSourceType, 
							WASDBStructure.getColumnType("IPR_Config",
									"chrInternetIP",iDataSourceType)));
					wasSite.setIntranetIP(DataSourceOperation.getString(rs,
							"chrIntranetIP",iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrIntranetIP",iDataSourceType)));
					wasSite.setPDFPath(DataSourceOperation.getString(rs,
							"chrPDFPath",iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrPDFPath",iDataSourceType)));  		
					wasSite.setEpoUrl(DataSourceOperation.getString(rs, "chrEpoUrl", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrEpoUrl",iDataSourceType)));
					wasSite.setMerchantID(DataSourceOperation.getString(rs, "chrMerchantID", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrMerchantID",iDataSourceType)));
					wasSite.setCniprUrl(DataSourceOperation.getString(rs, "chrCniprUrl", iDataSourceType,
							WASDBStructure.getColumnType("IPR_Config",
									"chrCniprUrl",iDataSourceType)));
                    wasSite.setPlatFormName(resource
                            .getString("sysdbname"));
                    wasSite.setFigurePhysicalPath(DataSourceOperation.getString(rs, "chrFigurePhysicalPath", iDataSourceType,
                            WASDBStructure.getColumnType("IPR_Config",
                                    "chrFigurePhysicalPath",iDataSourceType)));
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (SQLException e) {
			throw new WASException("XXX#"
					+ "获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#"
					+ "PTools.buildSites#" + e.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#"
					+ "获得以RDB方式保存的多站点的配置信息对象时出现异常#" + "PTools.buildSites#"
					+ e.getMessage());
		} finally {
			// The result set is closed before the statement that produced it. The connection is
			// left open for the caller.
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (ps != null) {
					DataSourceOperation.close(ps);
					ps = null;
				}
			} catch (WASException e) {
				throw e;
			} catch (Exception e) {
				throw new WASException("XXX#"
						+ "获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#"
						+ "PTools.buildSites#" + e.getMessage());
			}
		}
		
		return wasSite;
	}


	/**
	 * Runs buildWASConfig and then the table read on one pooled connection, and closes that
	 * connection afterwards even when either step fails.
	 */
	public static WASSite buildSites(ConPool ddt, String strTRSVersion,
			WASConfig wasconfig) throws WASException {
		if (ddt == null)
			throw new WASException("XXX#" + "保存配置信息的数据员连接池对象为空#"
					+ "PTools.buildSites#");
		Connection conTmp = null;
		TRSConnection conTRS = null;
		WASSite site = null;
		try {
			conTmp = (Connection) ddt.getConnection();
			if (conTmp == null) {
				throw new WASException("XXX#" + "获得的连接为空#"
						+ "PTools.buildSites#");
			}
			buildWASConfig(conTmp, ddt.getDataSource().getType(), wasconfig);
			site = buildSites(conTmp, ddt.getDataSource().getType(),
					strTRSVersion);
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现异常#"
					+ "PTools.buildSites#" + e.getMessage());
		} finally {
			try {
				if (conTmp != null) {
					DataSourceOperation.close(conTmp);
					conTmp = null;
				}
				// conTRS is never assigned here, so this branch does not run.
				if (conTRS != null) {
					DataSourceOperation.close(conTRS);
					conTRS = null;
				}
			} catch (Exception e) {
				throw new WASException("XXX#"
						+ "获得以数据库方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#"
						+ "PTools.buildSites#" + e.getMessage());
			}
		}
		return site;
	}


	/**
	 * Only the operation load time is set here. The connection and data source type are checked
	 * but not read.
	 */
	public static void buildWASConfig(Connection con, int iDataSourceType,
			WASConfig config) throws WASException {
		if (con == null)
			throw new WASException("XXX#" + "保存配置信息的数据库连接为空#"
					+ "PTools.buildWASConfig#");
		if (config == null)
			throw new WASException("XXX#" + "WAS配置对象为空#"
					+ "PTools.buildConfig#");
		try {
			config.setOperationLoadTime(180);
		} catch (Exception e) {
			throw new WASException("XXX#" + "获得以RDB方式保存的WAS配置对象信息时出现异常#"
					+ "PTools.buildWASConfig#" + e.getMessage());
		}
	}


	/**
	 * Forces a near-immediate reload by setting the operation load time to 1, compared with 180 in
	 * buildWASConfig.
	 */
	public static void reloadWASConfig(WASConfig config) throws WASException {
		if (config == null)
			throw new WASException("XXX#" + "WAS配置对象为空#"
					+ "PTools.buildConfig#");
		try {
			config.setOperationLoadTime(1);
		} catch (Exception e) {
			throw new WASException("reloadwasconfig时出错");
		}
	}


	/**
	 * Replaces every "%#name#%" token with its value from getWildCard. With no user, the text is
	 * returned unchanged and tokens are kept.
	 */
	public static String getChannelSearchWord(String strSearchWord,
			WASUser struser) throws WASException {
		if (strSearchWord == null)
			throw new WASException("XXX#" + "频道检索条件为空#"
					+ "PTools.getChannelSearchWord#");
		if (struser == null)
			return strSearchWord;
		String strStartFlag = "%#";
		String strEndFlag = "#%";
		int iStart = 0;
		int iEnd = 0;
		String strSearchWordTmp = strSearchWord;
		String strWildCard = null;
		try {
			// Each pass rescans from the start of the rewritten string, so text a wildcard expands
			// to that itself holds "%#" is expanded again. A value that keeps producing "%#" never
			// lets the loop end.
			for (iStart = strSearchWordTmp.indexOf(strStartFlag); iStart != -1; iStart = strSearchWordTmp
					.indexOf(strStartFlag)) {
				// The end marker is searched after the start marker, so "%##%" yields an empty
				// wildcard name rather than matching the same '#'.
				iEnd = strSearchWordTmp.indexOf(strEndFlag, iStart
						+ strStartFlag.length());
				// A start marker with no end marker fails the whole expression instead of leaving
				// the text as is. The message quotes the caller's original string.
				if (iEnd == -1) {
					throw new WASException("XXX#" + "检索条件'" + strSearchWord
							+ "'缺少通配符的结束符号#PTools.getChannelSearchWord#");
				}
				strWildCard = strSearchWordTmp.substring(iStart
						+ strStartFlag.length(), iEnd);
				strWildCard = getWildCard(strWildCard, struser);
				StringBuffer bTmp = new StringBuffer(strSearchWordTmp);
				// Replaces the whole span including both markers. For example, "a%#USERID#%b" with
				// user id 7 becomes "a7b".
				bTmp.replace(iStart, iEnd + strEndFlag.length(), strWildCard);
				strSearchWordTmp = bTmp.toString();
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#" + "进行检索条件通配替换时出现异常#"
					+ "PTools.getChannelSearchWord#" + e.getMessage());
		}
		return strSearchWordTmp;
	}


	/**
	 * strWildCard 通配字符串 struser 用户对象
	 */
	public static String getWildCard(String strWildCard, WASUser struser)
			throws WASException {
		if (strWildCard == null)
			throw new WASException("XXX#" + "通配字符串为空#"
					+ "PTools.getWildCard#");
		if (struser == null)
			throw new WASException("XXX#" + "用户对象为空#"
					+ "PTools.getWildCard#");
		if (strWildCard.equalsIgnoreCase("USERID"))
			return String.valueOf(struser.getID());
		else if (strWildCard.equalsIgnoreCase("USERNAME"))
			return struser.getUserName();
		else if (strWildCard.equalsIgnoreCase("GROUPID"))
			return "";
		else if (strWildCard.equalsIgnoreCase("GROUPNAME"))
			return "";
		else {
			try {
				String strFormat = "YYYY-MM-DD";
				// DATE tokens are case-sensitive, unlike the USERID/USERNAME/GROUP* names above.
				// "date" falls through to the empty string.
				if (strWildCard.startsWith("DATE")) {
					GregorianCalendar gc = new GregorianCalendar();
					// Bare "DATE" is today. Otherwise at least 6 characters are needed: "DATE"
					// plus a sign plus at least one digit.
					if (strWildCard.length() == 4) {
						strWildCard = formatDate(gc, strFormat);
					} else if (strWildCard.length() < 6) {
						throw new WASException("XXX#" + "日期通配记号'"
								+ strWildCard + "'格式错#PTools.getWildCard#");
					} else {
						String strSign = strWildCard.substring(4, 5);
						// A leading sign inside the number is accepted by parseInt, so "DATE--3"
						// parses as minus with -3 and moves forward 3 days.
						String strValue = strWildCard.substring(5);
						if (!strSign.equals("+") && !strSign.equals("-")) {
							throw new WASException("XXX#" + "日期通配记号'"
									+ strWildCard + "'格式错#PTools.getWildCard#");
						}
						try {
							// Day offsets roll over month and year boundaries via Calendar.add.
							// For example, DATE-1 on the 1st gives the last day of the previous
							// month.
							int iDay = Integer.parseInt(strValue);
							if (strSign.equals("+")) {
								gc.add(Calendar.DAY_OF_MONTH, iDay);
							} else {
								gc.add(Calendar.DAY_OF_MONTH, 0 - iDay);
							}
							strWildCard = formatDate(gc, strFormat);
						} catch (Exception e) {
							throw new WASException("XXX#" + "日期通配记号'"
									+ strWildCard + "'格式错#PTools.getWildCard#");
						}
					}
				} else
					strWildCard = "";
			} catch (WASException e) {
				throw e;
			} catch (Exception e) {
				throw new WASException("XXX#" + "替换日期通配符时出现异常#"
						+ "PTools.getWildCard#" + e.getMessage());
			}
		}
		return strWildCard;
	}


	/**
	 * The file is actually created on disk, so the returned path already exists. An empty or null
	 * directory uses the system temp directory. An empty or null extension becomes ".tmp". The
	 * extension is used verbatim, so pass it with its leading dot.
	 */
	public static String getTempFileName(String strDir, String strExtName)
			throws WASException {
		File f = null;
		try {
			if (strDir != null && !strDir.equals("")) {
				if (strExtName != null && !strExtName.equals(""))
					f = File.createTempFile("WAS", strExtName,
							new File(strDir));
				else
					f = File.createTempFile("WAS", ".tmp", new File(strDir));
			} else if (strExtName != null && !strExtName.equals(""))
				f = File.createTempFile("WAS", strExtName);
			else
				f = File.createTempFile("WAS", ".tmp");
		} catch (Exception e) {
			throw new WASException("XXX#" + "构造临时文件时出现异常#"
					+ "PTools,getTempFileName#" + e.getMessage());
		}
		return f.getPath();
	}


	/**
	 * The returned search words are URL-encoded. Errors report the getSearchColumns tag.
	 */
	public static String getSearchWord(SearchData struser) throws WASException {
		if (struser == null)
			throw new WASException("取检索词出错");
		String strSearchValue = "";

		try {
			strSearchValue = urlEncode(struser.getAllSearchWord());
		} catch (Exception e) {
			throw new WASException("XXX#" + "获得检索字段列表时出现异常#"
					+ "PTools.getSearchColumns#" + e.getMessage());
		}
		return strSearchValue;
	}


	/**
	 * Joins field names with commas and no spaces. An empty array gives "". A null element fails
	 * with a WASException.
	 */
	public static String getSearchColumns(FieldData[] columns)
			throws WASException {
		if (columns == null)
			throw new WASException("XXX#" + "字段列表为空#"
					+ "PTools.getSearchColumns#");
		String strSearchColumns = "";
		try {
			for (int i = 0; i < columns.length; i++) {
				if (i > 0)
					strSearchColumns = strSearchColumns + ",";
				strSearchColumns = strSearchColumns + columns[i].getName();
			}
		} catch (Exception e) {
			throw new WASException("XXX#" + "获得检索字段列表时出现异常#"
					+ "PTools.getSearchColumns#" + e.getMessage());
		}
		return strSearchColumns;
	}
}
