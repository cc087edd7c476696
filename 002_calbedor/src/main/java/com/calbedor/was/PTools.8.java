package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.RDBOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.LoginInfo;
import com.calbedor.was.logininfo.MapLoginInfo;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASUser;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * 功能：实现配置类的一些常用的统一操作
 **/
public class PTools {
	/**
	 * 格式化时间类型
	 * 
	 * @param pCal
	 *            GregorianCalendar 格式化的日期对象
	 * @param pFormat
	 *            String 格式化的格式字符串,得到时间关系数据库时间字段格式
	 * @return 返回表示时间字符串。
	 * @throws WASException
	 */
	public static String formatDate(GregorianCalendar pCal, String pFormat)
			throws WASException {
		StringBuffer buffer = null;
		String year = null;
		String month = null;
		String day = null;
		String hour = null;
		String minute = null;
		String second = null;
		int iValue = 0;
		String strValue = "";
		try {
			iValue = pCal.get(Calendar.YEAR);
			year = String.valueOf(iValue);

			iValue = pCal.get(Calendar.MONTH) + 1;
			if (iValue < 10) {
				if (iValue == 0)
					iValue = 1;
				month = "0" + String.valueOf(iValue);
			} else {
				month = String.valueOf(iValue);
			}

			iValue = pCal.get(Calendar.DAY_OF_MONTH);
			if (iValue < 10) {
				if (iValue == 0)
					iValue = 1;
				day = "0" + String.valueOf(iValue);
			} else {
				day = String.valueOf(iValue);
			}

			iValue = pCal.get(Calendar.HOUR_OF_DAY);
			if (iValue < 10)
				hour = "0" + String.valueOf(iValue);
			else
				hour = String.valueOf(iValue);

			iValue = pCal.get(Calendar.MINUTE);
			if (iValue < 10)
				minute = "0" + String.valueOf(iValue);
			else
				minute = String.valueOf(iValue);

			iValue = pCal.get(Calendar.SECOND);
			if (iValue < 10)
				second = "0" + String.valueOf(iValue);
			else
				second = String.valueOf(iValue);

			int begin = 0;
			int end = 0;
			buffer = new StringBuffer(pFormat);

			// 替换年字符串
			// 4位关系数据库年字段
			strValue = pFormat;
			begin = strValue.indexOf("YYYY");
			if (begin != -1)
				end = begin + 4;
			else {
				// 2位关系数据库年字段
				begin = strValue.indexOf("YY");
				if (begin != -1)
					end = begin + 2;

				// 如果格式化日期对象中年字段为4位，则截取其后2位
				if (year.length() == 4)
					year = year.substring(2, 4);
			}
			if (begin != -1)
				buffer.replace(begin, end, year);

			// 替换月字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("MM");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, month);
			}

			// 替换天字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("DD");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, day);
			}

			// 替换小时字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("hh");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, hour);
			}

			// 替换分字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("mm");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, minute);
			}

			// 替换秒字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("ss");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, second);
			}

			strValue = buffer.toString();
		} catch (Exception e) {
			throw new WASException("XXX#格式化关系数据库日期字段为'" + pFormat
					+ "'格式时错#PTools.formatDate#" + e.getMessage());
		}

		return strValue;
	}

	/**
	 * 格式化时间类型
	 * 
	 * @param pTimestamp
	 *            Timestamp 格式化的日期对象
	 * @param pFormat
	 *            String 格式化的格式字符串,得到时间关系数据库时间字段格式
	 * @return 返回表示时间字符串。
	 * @throws WASException
	 */
	public static String formatDate(java.sql.Timestamp pTimestamp, String pFormat)
			throws WASException {
		GregorianCalendar tCal = new GregorianCalendar();
		try {
			tCal.setTime(pTimestamp);
			return formatDate(tCal, pFormat);
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 格式化时间类型
	 * 
	 * @param pDate
	 *            Date 格式化的日期对象
	 * @param pFormat
	 *            String 格式化的格式字符串,得到时间关系数据库时间字段格式
	 * @return 返回表示时间字符串。
	 * @throws WASException
	 */
	public static String formatDate(java.util.Date pDate, String pFormat)
			throws WASException {
		GregorianCalendar tCal = new GregorianCalendar();
		try {
			tCal.setTime(pDate);
			return formatDate(tCal, pFormat);
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 格式化时间类型
	 * 
	 * @param pDate
	 *            date 格式化的日期对象
	 * @param pFormat
	 *            String 格式化的格式字符串,得到时间关系数据库时间字段格式
	 * @return 返回表示时间字符串。
	 * @throws WASException
	 */
	public static String formatDate(com.eprobiti.trs.Date pDate, String pFormat)
			throws WASException {
		String year = null;
		String month = null;
		String day = null;
		String hour = null;
		String minute = null;
		String second = null;
		int iValue = 0;
		String strValue = "";
		try {
			iValue = pDate.getYear();
			year = String.valueOf(iValue);

			iValue = pDate.getMonth();
			if (iValue < 10) {
				if (iValue == 0)
					iValue = 1;
				month = "0" + String.valueOf(iValue);
			} else {
				month = String.valueOf(iValue);
			}

			iValue = pDate.getDate();
			if (iValue < 10) {
				if (iValue == 0)
					iValue = 1;
				day = "0" + String.valueOf(iValue);
			} else {
				day = String.valueOf(iValue);
			}

			iValue = pDate.getHours();
			if (iValue < 10)
				hour = "0" + String.valueOf(iValue);
			else
				hour = String.valueOf(iValue);

			iValue = pDate.getMinutes();
			if (iValue < 10)
				minute = "0" + String.valueOf(iValue);
			else
				minute = String.valueOf(iValue);

			iValue = pDate.getSeconds();
			if (iValue < 10)
				second = "0" + String.valueOf(iValue);
			else
				second = String.valueOf(iValue);

			int begin = 0;
			int end = 0;
			StringBuffer buffer = new StringBuffer(pFormat);

			// 替换年字符串
			// 4位关系数据库年字段
			strValue = pFormat;
			begin = strValue.indexOf("YYYY");
			if (begin != -1)
				end = begin + 4;
			else {
				// 2位关系数据库年字段
				begin = strValue.indexOf("YY");
				if (begin != -1)
					end = begin + 2;

				// 如果格式化日期对象中年字段为4位，则截取其后2位
				if (year.length() == 4)
					year = year.substring(2, 4);
			}
			if (begin != -1)
				buffer.replace(begin, end, year);

			// 替换月字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("MM");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, month);
			}

			// 替换天字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("DD");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, day);
			}

			// 替换小时字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("hh");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, hour);
			}

			// 替换分字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("mm");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, minute);
			}

			// 替换秒字符串
			strValue = buffer.toString();
			begin = strValue.indexOf("ss");
			if (begin != -1) {
				end = begin + 2;
				buffer = new StringBuffer(strValue);
				buffer.replace(begin, end, second);
			}

			strValue = buffer.toString();
		} catch (Exception e) {
			throw new WASException("XXX#格式化TRS日期字段为'" + pFormat
					+ "'格式时错#PTools.formatDate#" + e.getMessage());
		}

		return strValue;
	}

	/**
	 * 备份表函数
	 * 
	 * @param pConPool
	 *            ConPool 连接缓冲池对象
	 * @param pTableName
	 *            String 源表名
	 * @param pCondition
	 *            String 备份条件
	 * @return String 返回备份新建的表名
	 * @throws WASException
	 */
	public static String backupDB(ConPool pConPool, String pTableName,
			String pCondition) throws WASException {
		String strNewTableName = "";
		java.sql.Connection conn = null;
		Date date = null;
		java.sql.Timestamp tTime = null;
		com.calbedor.was.datasource.WASTable objTable = null;
		boolean exist = false;
		if (pConPool == null) {
			throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
		} else if (pTableName == null || pTableName.equals("")) {
			throw new WASException("XXX#备份源表名为空#PTools.backupDB#");
		} else if (pCondition == null) {
			throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
		}
		try {

			if (pConPool.getType() == 0
					|| pConPool.getType() == 1
					|| pConPool.getType() == 8)
				return strNewTableName;

			// 取当前时间作为表后缀
			date = new Date();
			tTime = new java.sql.Timestamp(date.getTime());
			strNewTableName = WASDBStructure.getDBName(pTableName) + "_"
					+ PTools.formatDate(tTime, "YYYYMMDD_hhmmss");

			// 创建新表
			objTable = WASDBStructure.getWASTable(pTableName, pConPool.getType());
			if (objTable != null) {
				objTable.setTableName(strNewTableName);
				objTable.setOperation(4);

				conn = (java.sql.Connection) pConPool.getConnection();
				DataSourceOperation.doRDBOperation(conn, pConPool.getType(),
						objTable);
			}
			// 抽取需要存储的设置，备份到中间表
			exist = true;
			restoreFormDB(pConPool, strNewTableName, WASDBStructure
					.getDBName(pTableName), pCondition, WASDBStructure
					.getDBColumns(pTableName));
		} catch (WASException e) {
			try {
				// 如果备份表存在，则删除
				if (exist)
					dropDB(pConPool, strNewTableName);
			} catch (Exception e1) {
			}
			// 如果出错，则抛出异常
			throw e;
		} catch (Exception e) {
			try {
				// 如果备份表存在，则删除
				if (exist)
					dropDB(pConPool, strNewTableName);
			} catch (Exception e1) {
			}
			throw new WASException("XXX#备份表'" + pTableName
					+ "'时出现异常#PTools.backupDB#" + e.getMessage());
		} finally {
			try {
				if (conn != null) {
					DataSourceOperation.close(conn);
					conn = null;
				}
			} catch (Exception e1) {
			}
		}
		return strNewTableName;
	}

	/**
	 * 删除符合条件的数据操作函数
	 * 
	 * @param pConPool
	 *            ConPool 连接缓冲池对象
	 * @param pTableName
	 *            String 源表名
	 * @param pCondition
	 *            String 删除条件
	 * @throws WASException
	 */
	public static void deleteFromDB(ConPool pConPool, String pTableName,
			String pCondition) throws WASException {
		java.sql.Connection conn = null;
		String strSQL = "";

		if (pConPool == null) {
			throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
		} else if (pTableName == null || pTableName.equals("")) {
			throw new WASException("XXX#备份源表名为空#PTools.deleteFromDB#");
		} else if (pCondition == null) {
			throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
		}
		try {

			if (pConPool.getType() == 0
					|| pConPool.getType() == 1
					|| pConPool.getType() == 8)
				return;

			// 删除表中数据
			if (pCondition.equals(""))
				strSQL = "Delete from " + pTableName;
			else
				strSQL = "Delete from " + pTableName + " Where " + pCondition;

			conn = (java.sql.Connection) pConPool.getConnection();
			RDBOperation.doSQL(conn, strSQL, null, null, pConPool.getType());
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#从表'" + pTableName + "'中删除满足条件'"
					+ pCondition + "'的记录时出现异常#PTools.deleteFromDB#"
					+ e.getMessage());
		} finally {
			try {
				if (conn != null) {
					DataSourceOperation.close(conn);
					conn = null;
				}
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * 备份表还原函数
	 * 
	 * @param pConPool
	 *            ConPool 连接缓冲池对象
	 * @param pDBTableName
	 *            String 目标表名
	 * @param pBackupName
	 *            String 源表名
	 * @param pCondition
	 *            String 恢复条件
	 * @param pColumns
	 *            String 需要拷贝的字段，固定为需要备份的字段
	 * @throws WASException
	 */
	public static void restoreFormDB(ConPool pConPool, String pDBTableName,
			String pBackupName, String pCondition, String pColumns)
			throws WASException {
		java.sql.Connection conn = null;
		String strSQL = "";
		if (pConPool == null) {
			throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
		} else if (pDBTableName == null || pDBTableName.equals("")) {
			throw new WASException("XXX#恢复目标表名为空#PTools.restoreFormDB#");
		} else if (pBackupName == null || pBackupName.equals("")) {
			throw new WASException("XXX#恢复源表名为空#PTools.restoreFormDB#");
		} else if (pCondition == null) {
			throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
		}
		try {

			if (pConPool.getType() == 0
					|| pConPool.getType() == 1
					|| pConPool.getType() == 8)
				return;

			// 将数据备份回来
			strSQL = "Insert Into " + pDBTableName + "(" + pColumns + ")"
					+ " Select " + pColumns + " From " + pBackupName;
			if (!pCondition.equals(""))
				strSQL += " Where " + pCondition;

			conn = (java.sql.Connection) pConPool.getConnection();
			RDBOperation.doSQL(conn, strSQL, null, null, pConPool.getType());
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#将表'" + pBackupName + "'中满足条件'"
					+ pCondition + "'的记录复制到表'" + pDBTableName
					+ "'时出现异常#PTools.deleteFromDB#" + e.getMessage());
		} finally {
			try {
				if (conn != null) {
					DataSourceOperation.close(conn);
					conn = null;
				}
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * 删除数据表函数
	 * 
	 * @param pConPool
	 *            ConPool 连接缓冲池对象
	 * @param pTableName
	 *            String 表名
	 * @throws WASException
	 */
	public static void dropDB(ConPool pConPool, String pTableName)
			throws WASException {
		java.sql.Connection conn = null;
		String strSQL = "";

		if (pConPool == null) {
			throw new WASException("XXX#连接池对象为空#PTools.dropDB#");
		} else if (pTableName == null || pTableName.equals("")) {
			throw new WASException("XXX#指定被删除的表名为空#PTools.dropDB#");
		}
		try {

			if (pConPool.getType() == 0
					|| pConPool.getType() == 1
					|| pConPool.getType() == 8)
				return;

			strSQL = "Drop table " + pTableName;
			conn = (java.sql.Connection) pConPool.getConnection();
			RDBOperation.doSQL(conn, strSQL, null, null, pConPool.getType());
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#删除表'" + pTableName
					+ "'时出现异常#PTools.dropDB#" + e.getMessage());
		} finally {
			try {
				if (conn != null) {
					DataSourceOperation.close(conn);
					conn = null;
				}
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * 得到String型的数据源类型
	 * 
	 * @return String 返回String型的数据源类型
	 * @throws WASException
	 */
	public static String getStringDataSourceType(int iType) throws WASException {
		String sValue = "";
		// 目前只有Mysql
		sValue = "MYSQL";
		return sValue;
	}

	/**
	 * 得到int型的数据源类型
	 * 
	 * @return int 返回int型的数据源类型
	 * @throws WASException
	 */
	public static int getIntDataSourceType(String sType) throws WASException {
		int iValue = -1;
		if (sType == null) {
			throw new WASException("XXX#String型的数据源类型为空#PTools.getIntDataSourceType#");
		}
		// 目前只有Mysql
		iValue = 7;
		return iValue;
	}

	/**
	 * 登录操作
	 * 
	 * @param pHttpReq
	 *            请求对象
	 * @param pConPool
	 *            连接池配置对象
	 * @param pSession
	 *            会话对象
	 * @param pWASConfig
	 *            WASConfig WAS配置对象
	 * @param pWASSite
	 *            WASSite 站点对象
	 * @param pUser
	 *            String 用户名
	 * @param pPassword
	 *            String 密码
	 * @param pImmediateLogin
	 *            boolean 是否是立即登录
	 * @param pStrCryp
	 *            String 密钥
	 * @return LoginConfig 返回登录配置对象
	 * @throws WASException
	 */
	public static LoginConfig login(HttpServletRequest pHttpReq, ConPool pConPool,
			HttpSession pSession, WASConfig pWASConfig, WASSite pWASSite,
			String pUser, String pPassword, boolean pImmediateLogin,
			String pStrCryp) throws WASException {
		LoginConfig pLoginConfig = null;
		String loginName = null;
		java.sql.Connection conn = null;
		MapLoginInfo pMapLoginInfo = null;
		MapWASUser pMapWASUser = null;
		if (pConPool == null) {
			throw new WASException("XXX#连接缓冲池对象为空#PTools.login#");
		} else if (pSession == null) {
			throw new WASException("XXX#session对象为空#PTools.login#");
		} else if (pWASConfig == null) {
			throw new WASException("XXX#WAS配置对象为空#PTools.login#");
		} else if (pWASSite == null) {
			throw new WASException("XXX#site对象为空#PTools.login#");
		} else if (pUser == null) {
			throw new WASException("XXX#用户null#PTools.login#");
		} else if (!pImmediateLogin && pPassword == null) {
			throw new WASException("XXX#口令为null#PTools.login#");
		}
		loginName = pUser;
		try {
			// 初始化用户登录配置信息
			conn = (java.sql.Connection) pConPool.getConnection();
			if (conn == null)
				throw new WASException("XXX#获得系统连接缓冲池中的连接时返回空#PTools.login#");
			String strIP = "";
			strIP = pHttpReq.getRemoteAddr();

			WASUser classUser = null;

			pMapLoginInfo = pWASConfig.getMapLoginInfo();
			pMapWASUser = pWASConfig.getMapWASUser();
			if (pImmediateLogin) {
				// 立即登录
				classUser = new WASUser(conn, pConPool.getType(), loginName);
			} else {
				// 正常登录
				classUser = new WASUser(conn, pConPool.getType(), pUser,
						pPassword, pStrCryp);
			}
			WASUser mappedUser = pMapWASUser.initial(conn, pConPool.getType(),
					classUser.getID(), classUser);
			mappedUser.setLastVisitIP(strIP);
			if (!PTools.checkIPLimit(conn, strIP)) {
				mappedUser.setInProvince(1);
			} else {
				mappedUser.setInProvince(0);
			}
			LoginInfo pLoginInfo = pMapLoginInfo.getUserLoginInfo(loginName);

			if (pLoginInfo != null) {
				pLoginInfo.getUser();
			}
			if (pLoginInfo == null) {
				pLoginInfo = new LoginInfo(classUser);
				// 保存登录信息

				pMapLoginInfo.insertUserLoginInfo(pLoginInfo);

			}

			// 生成登录配置对象
			pLoginConfig = new LoginConfig(pLoginInfo);

			// 将登录配置对象保存到当前会话中
			pSession.setAttribute("loginconfig", pLoginConfig);
		} catch (WASException e) {
			throw e;
		} catch (Exception ne) {
			throw new WASException("XXX#用户'" + pUser + "'登录时出现异常#PTools.login#");
		} finally {
			try {
				if (conn != null) {
					DataSourceOperation.close(conn);
					conn = null;
				}
			} catch (Exception e) {
			}
		}
		return pLoginConfig;
	}

	/**
	 * 用户访问IP地址控制
	 * 
	 * @param conn
	 *            数据库连接
	 * @param strIPAddr
	 *            IP地址
	 * @throws WASException
	 */
	public static boolean checkIPLimit(java.sql.Connection conn,
			String strIPAddr) throws WASException {
		boolean bInProvince = false;
		String strSql = "";
		java.sql.PreparedStatement PrePareStmt = null;
		java.sql.ResultSet rs = null;
		try {
			long iAddr = PTools.ip2long(strIPAddr);
			strSql = "select count(*) as iCount from ipr_iplimit where intBeginIP <= "
					+ iAddr + " and intEndIP >= " + iAddr;
			PrePareStmt = conn.prepareStatement(strSql);
			rs = PrePareStmt.executeQuery();
			if (rs.next()) {
				int iCount = rs.getInt("iCount");
				if (iCount > 0) {
					bInProvince = true;
				} else {
					bInProvince = false;
				}
			}
			rs.close();
			PrePareStmt.close();
		} catch (Exception e) {
			throw new WASException(e.getMessage());
		} finally {
			try {
				rs.close();
				PrePareStmt.close();
			} catch (Exception e) {
			}
		}
		return bInProvince;
	}

	/***************************************************************************
	 * 返回合并两个SQL之后的一个新的从句
	 * 
	 * @param firstSql
	 *            第一个SQL
	 * @param secondSql
	 *            第二个SQL
	 * @param relation
	 *            两个SQL之间的关系
	 **************************************************************************/
	public static String buildSQL(String firstSql, String secondSql,
			String relation) throws WASException {
		String finalSql = "";
		if (firstSql == null)
			throw new WASException("XXX#第一个SQL参数为null#PTools.buildSQL#");
		if (secondSql == null)
			throw new WASException("XXX#第二个SQL参数为null#PTools.buildSQL#");
		if (relation == null)
			throw new WASException("XXX#关系参数为null#PTools.buildSQL#");

		if (!firstSql.equals("")) {
			if (secondSql.equals(""))
				finalSql = firstSql;
			else
				finalSql = "( " + firstSql + " ) " + relation + " ( "
						+ secondSql + " )";
		} else {
			if (!secondSql.equals(""))
				finalSql = secondSql;
		}
		return finalSql;
	}

}
