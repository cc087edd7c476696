/*
 * Describes one operation quota: a user, an IP or IP range, an operation code and a type, allowed
 * m_LimitAction actions per window of m_TimeScope seconds starting at m_ActionTime. isInLimit
 * rolls the window forward and clears m_DoneAction once the window has passed, then compares the
 * done count with the limit. increaseDoneAction is the separate step that counts an action. setIP
 * parses a begin-end range into numeric bounds, and matchIP reads only those bounds, which stay 0
 * until a range is parsed. The getWASRecord and getWASTable methods copy the fields into columns
 * of the WAS_User_Operation table, keyed by id.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
 * 用于限制按照时间段、IP、用户名、功能模块来限制用户的具体操作
 * （例如下载文件）的类
 */
public class OperationLimit extends WASRecordClass {
	/**
	 * 操作限制的ID，用来灵活区分用户的操作限制
	 */
	int m_ID = 0;
	/**
	 * 时间段设定（单位秒）
	 */
	int m_TimeScope = 86400;
	/**
	 * 限定时间段里面能够进行的操作（-1为不限，单位次数）
	 */
	int m_LimitAction;
	/**
	 * 执行操作的用户名
	 */
	String m_User;
	/**
	 * 执行操作的IP地址，当为IP地址段时候，给出起始和结束IP地址---即：x.x.x.x-x.x.x.x
	 */
	String m_IP;
	/**
	 * 具体的操作类型，存储操作系统的编号即可，自行定义
	 */
	String m_Operation;
	/**
	 * 开始操作的时间
	 */
	Date m_ActionTime;
	/**
	 * 当前已经完成的操作次数
	 */
	int m_DoneAction;
	/**
	 * 类型
	 */
	int m_Type = 1;
	/**
	 * 构造函数，初始化默认值
	 */
	public OperationLimit() {
		// Overrides the field initializer, so m_TimeScope becomes 0 rather than 86400, while
		// m_Type keeps 1 and m_ID keeps 0. The strings start empty so that isEquals can call
		// equals on them, and the action time is the moment of construction.
		super();
		m_TimeScope = 0;
		m_LimitAction = 0;
		m_DoneAction = 0;
		m_BeginIP = 0;
		m_EndIP = 0;
		m_ActionTime = new Date();
		m_User = "";
		m_IP = "";
		m_Operation = "";
	}

	/**
	 * 设置限制的ID
	 * @param int
	 */
	public void setID(int id) {
		m_ID = id;
	}
	/**
	 * 获得限制的ID
	 * @return: int
	 */
	public int getID() {
		return m_ID;
	}

	/**
	 * 设置时间段（以秒为单位）
	 * @param int
	 */
	public void setTimeScope(int timeScope) {
		m_TimeScope = timeScope;
	}
	/**
	 * 获得时间段（以秒为单位）
	 * @return: int
	 */
	public int getTimeScope() {
		return m_TimeScope;
	}

	/**
	 * 设置设定的限定操作总次数
	 * @param int
	 */
	public void setLimitAction(int action) {
		m_LimitAction = action;
	}
	/**
	 * 获得设定的限定操作总次数
	 * @return: int
	 */
	public int getLimitAction() {
		return m_LimitAction;
	}

	/**
	 * 设置当前已经完成的操作总次数
	 * @param int
	 */
	public void setDoneAction(int action) {
		m_DoneAction = action;
	}
	/**
	 * 获得当前已经完成的操作总次数
	 * @return: int
	 */
	public int getDoneAction() {
		return m_DoneAction;
	}
	/**
	 * 根据配额，增加已经完成的操作的总次数
	 * @return: int
	 */
	public synchronized int increaseDoneAction() {
		// An unlimited quota (-1) is never counted, so m_DoneAction is returned unchanged. The
		// method is synchronized so that concurrent increments on one object are not lost.
		if (m_LimitAction != -1) {
			m_DoneAction++;
		}
		return m_DoneAction;
	}

	/**
	 * 判断当前的操作次数是否在设定的限定范围内
	 * @return: boolean
	 */
	public boolean isInLimit() throws WASException {
		// Only checks the count and never increments it, so a caller pairs a true result with
		// increaseDoneAction.
		boolean inLimit = true;
		// -1代表不限制次数
		if (m_LimitAction == -1) {
			return true;
		}
		// 首先进行时间的判断
		boolean inTime = PTools.inTime(m_ActionTime, new Date(), m_TimeScope);
		// Changes state, so this is not a pure query: a call made after the window has passed
		// clears the count even if the caller discards the result.
		if (!inTime) {
			// 对当前已经操作的次数进行清空
			m_DoneAction = 0;
			// 重新设定下一次的操作起始时间（在原起始时间上增加一个周期）
			m_ActionTime = PTools.newTime(m_ActionTime, m_TimeScope, java.util.Calendar.SECOND);
		}

		// With a limit of 5, a done count of 5 returns false and 4 returns true. A limit of 0
		// rejects whenever the done count is 0 or more.
		if (m_DoneAction >= m_LimitAction) {
			inLimit = false;
		}
		// The trace is printed only at debug levels -1 and 64.
		if (WASDebug.getDebugLevel() == -1
				|| WASDebug.getDebugLevel() == 64) {
			System.out.print("com.calbedor.was.OperationLimit.isInLimit->\nJudge Limit for Done '" + m_DoneAction + "' and Limit '" + m_LimitAction + "' return '" + inLimit + "'\n");
		}
		return inLimit;
	}

	/**
	 * 设置类型
	 * @param int
	 */
	public void setType(int iType) {
		m_Type = iType;
	}
	/**
	 * 获得类型
	 * @return: int
	 */
	public int getType() {
		return m_Type;
	}

	/**
	 * 设置开始操作的时间
	 * @param Date
	 */
	public void setActionTime(Date actionTime) {
		m_ActionTime = actionTime;
	}
	/**
	 * 获得开始操作的时间
	 * @return: Date
	 */
	public Date getActionTime() {
		return m_ActionTime;
	}

	/**
	 * 设置执行操作的用户名
	 * @param String
	 */
	public void setUser(String user) {
		m_User = user;
	}
	/**
	 * 获得执行操作的用户名
	 * @return: String
	 */
	public String getUser() {
		return m_User;
	}

	/**
	 * 设置执行操作的IP地址（限制IP地址可以为单独IP地址）
	 * @param String
	 */
	public void setIP(String ip) throws WASException {
		// Stores the raw string first, so getIP and isEquals see it even when parsing is skipped.
		// Null or empty input returns early and leaves the begin and end bounds unchanged.
		m_IP = ip;
		if (m_IP == null || m_IP.equals("")) {
			return;
		}
		// 当为起始和结束地址时候
		String[] sIPs = PTools.analyseIPScope(m_IP);
		// When PTools.analyseIPScope does not give exactly two parts, the bounds keep their
		// previous values, which are 0 after construction.
		if (sIPs == null || sIPs.length != 2) {
			return;
		}
		// Both ends are converted with PTools.ip2long so that matchIP can compare plain numbers.
		long begin = PTools.ip2long(sIPs[0]), end = PTools.ip2long(sIPs[1]);
		setBeginIP(begin);
		setEndIP(end);
	}
	/**
	 * 获得执行操作的IP地址
	 * @return: String
	 */
	public String getIP() {
		return m_IP;
	}

	/**
	 * 设置执行的具体操作
	 * @param String
	 */
	public void setOperation(String operation) {
		m_Operation = operation;
	}
	/**
	 * 获得执行的具体操作
	 * @return: String
	 */
	public String getOperation() {
		return m_Operation;
	}
	
	/**
	 * 根据当前用户操作对象的值获得其对应的WAS记录对象，不包含流信息等复杂数据
	 */
	public WASRecord getWASRecord(int iSourceID) throws WASException {
		// Builds every column, doneaction included, with the same content as mode 3 of the
		// overload below but in a different column order. Each column type is looked up in
		// WASDBStructure for the given source. Only id gets an original value, matching the record
		// key word "id".
		try {
			WASRecord wasRecord = new WASRecord();
			wasRecord.setKeyWords("id");
			WASColumn wasColumn = null;
			// ID列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("id");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "id", iSourceID));
			wasColumn.setColumnOriginalValue(String.valueOf(getID()));
			wasColumn.setColumnValue(String.valueOf(getID()));
			wasRecord.insertColumn(wasColumn);
			// 执行操作的用户名列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("user");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "user", iSourceID));
			wasColumn.setColumnValue(getUser());
			wasRecord.insertColumn(wasColumn);
			// 执行操作的IP地址列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("ip");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "ip", iSourceID));
			wasColumn.setColumnValue(getIP());
			wasRecord.insertColumn(wasColumn);
			// 具体的操作类型列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("operation");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "operation", iSourceID));
			wasColumn.setColumnValue(getOperation());
			wasRecord.insertColumn(wasColumn);
			// 时间段设定（单位秒）列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("timescope");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "timescope", iSourceID));
			wasColumn.setColumnValue(String.valueOf(getTimeScope()));
			wasRecord.insertColumn(wasColumn);
			// 设定的限定操作总次数列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("limitaction");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "limitaction", iSourceID));
			wasColumn.setColumnValue(String.valueOf(getLimitAction()));
			wasRecord.insertColumn(wasColumn);
			// 当前已经完成的操作总次数列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("doneaction");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "doneaction", iSourceID));
			wasColumn.setColumnValue(String.valueOf(getDoneAction()));
			wasRecord.insertColumn(wasColumn);
			// 类型列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("type");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "type", iSourceID));
			wasColumn.setColumnValue(String.valueOf(getType()));
			wasRecord.insertColumn(wasColumn);
			// 开始操作的时间列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("actiontime");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "actiontime", iSourceID));
			wasColumn.setDateColumnValue(getActionTime());
			wasRecord.insertColumn(wasColumn);
			return wasRecord;
		} catch (WASException e) {
			// A WASException passes through unchanged so its message is not wrapped twice; any
			// other exception is wrapped with this method's context.
			throw e;
		} catch (Exception e) {
			throw new WASException(
				"XXX#获得用户限制操作对象对应的WAS记录对象时出现异常#OperationLimit.getWASRecord#"
					+ e.getMessage());
		}
	}

	
	/**
	 * 根据当前用户操作对象的值获得其对应的WAS表对象
	 */
	public WASTable getWASTable(int iOperation, int iSourceID) throws WASException {
		WASTable wasTable = new WASTable();
		try {
			// Always uses query mode 3. Unlike the three-argument overload, it does not call
			// setOperation on the record, and iOperation appears only in the error message.
			wasTable.insertRecord(getWASRecord(iOperation, iSourceID, 3));
			wasTable.setOperation(0);
			wasTable.setTableName(WASDBStructure.getDBName("WAS_User_Operation"));
			return wasTable;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException(
				"XXX#获得数据源对象的'" + iOperation + "'操作时对应的WAS表对象时出现异常#OperationLimit.getWASTable#"
					+ e.getMessage());
		}
	}

	/**
	 * 根据当前用户操作对象的值获得其对应的WAS记录对象，不包含流信息等复杂数据
	 * （模式1：基本列，模式2：操作次数及时间列，模式3：全部）
	 */
	public WASRecord getWASRecord(int iOperation, int iSourceID, int iQueryMode) throws WASException {
		try {
			WASRecord wasRecord = new WASRecord();
			wasRecord.setKeyWords("id");
			WASColumn wasColumn = null;
			// ID列
			wasColumn = new WASColumn();
			wasColumn.setColumnName("id");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "id", iSourceID));
			wasColumn.setColumnOriginalValue(String.valueOf(getID()));
			wasColumn.setColumnValue(String.valueOf(getID()));
			wasRecord.insertColumn(wasColumn);
			// Mode 1 adds user, ip, operation, timescope, limitaction, type and actiontime. Mode 2
			// adds doneaction and actiontime, and mode 3 adds both groups. Any other mode leaves
			// only the id column.
			if (iQueryMode == 1 || iQueryMode == 3) {
				// 执行操作的用户名列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("user");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "user", iSourceID));
				wasColumn.setColumnValue(getUser());
				wasRecord.insertColumn(wasColumn);
				// 执行操作的IP地址列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("ip");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "ip", iSourceID));
				wasColumn.setColumnValue(getIP());
				wasRecord.insertColumn(wasColumn);
				// 具体的操作类型列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("operation");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "operation", iSourceID));
				wasColumn.setColumnValue(getOperation());
				wasRecord.insertColumn(wasColumn);
				// 时间段设定（单位秒）列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("timescope");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "timescope", iSourceID));
				wasColumn.setColumnValue(String.valueOf(getTimeScope()));
				wasRecord.insertColumn(wasColumn);
				// 设定的限定操作总次数列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("limitaction");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "limitaction", iSourceID));
				wasColumn.setColumnValue(String.valueOf(getLimitAction()));
				wasRecord.insertColumn(wasColumn);
				// 类型列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("type");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "type", iSourceID));
				wasColumn.setColumnValue(String.valueOf(getType()));
				wasRecord.insertColumn(wasColumn);
				// 开始操作的时间列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("actiontime");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "actiontime", iSourceID));
				wasColumn.setDateColumnValue(getActionTime());
				wasRecord.insertColumn(wasColumn);
			}
			if (iQueryMode == 2 || iQueryMode == 3) {
				// 当前已经完成的操作总次数列
				wasColumn = new WASColumn();
				wasColumn.setColumnName("doneaction");
				wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "doneaction", iSourceID));
				wasColumn.setColumnValue(String.valueOf(getDoneAction()));
				wasRecord.insertColumn(wasColumn);
				// In mode 3 the first block has already added actiontime, so this check keeps it
				// from being inserted twice.
				if (iQueryMode == 2) {
					// 开始操作的时间列
					wasColumn = new WASColumn();
					wasColumn.setColumnName("actiontime");
					wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation", "actiontime", iSourceID));
					wasColumn.setDateColumnValue(getActionTime());
					wasRecord.insertColumn(wasColumn);
				}
			}
			return wasRecord;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException(
				"XXX#获得用户限制操作对象对应的WAS记录对象时出现异常#OperationLimit.getWASRecord#"
					+ e.getMessage());
		}
	}

	/**
	 * 根据当前用户操作对象的值获得其对应的WAS表对象
	 */
	public WASTable getWASTable(int iOperation, int iSourceID, int iQueryMode) throws WASException {
		WASTable wasTable = new WASTable();
		try {
			WASRecord wasRecord = getWASRecord(iOperation, iSourceID, iQueryMode);
			// The record's operation comes from iOperation, while the table's own operation is
			// fixed at 0.
			wasRecord.setOperation(iOperation);
			wasTable.insertRecord(wasRecord);
			wasTable.setOperation(0);
			wasTable.setTableName(WASDBStructure.getDBName("WAS_User_Operation"));
			return wasTable;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException(
				"XXX#获得数据源对象的'" + iOperation + "'操作时对应的WAS表对象时出现异常#OperationLimit.getWASTable#"
					+ e.getMessage());
		}
	}
	/**
	 * 用来保留IP的数值(头一个IP)
	 */
	long m_BeginIP = 0;
	/**
	 * 用来保留IP的数值（尾一个IP）
	 */
	long m_EndIP = 0;
	/**
	 * 设置起始的IP
	 * @param long
	 */
	public void setBeginIP(long beginIP) {
		m_BeginIP = beginIP;
	}
	/**
	 * 获得起始的IP
	 * @return: long
	 */
	public long getBeginIP() {
		return m_BeginIP;
	}
	/**
	 * 设置结束的IP
	 * @param long
	 */
	public void setEndIP(long endIP) {
		m_EndIP = endIP;
	}
	/**
	 * 获得结束的IP
	 * @return: long
	 */
	public long getEndIP() {
		return m_EndIP;
	}
	/**
	 * 判断某IP是否含在当前的记录中
	 */
	public boolean matchIP(String sIP) throws WASException {
		try {
			// Null is rejected up front, and the WASException catch below rethrows it unchanged.
			if (sIP == null) {
				throw new WASException("XXX#需要判断的IP为空#OperationLimit.matchIP#");
			}
			boolean isOK = false;
			long matchIP = PTools.ip2long(sIP);
			// Inclusive at both ends: with bounds 10 and 20, the values 10 and 20 match and 21
			// does not. Only the numeric bounds are consulted, never the m_IP string.
			if (m_BeginIP <= matchIP && m_EndIP >= matchIP) {
				isOK = true;
			}
			return isOK;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException(
				"XXX#判断IP'"
					+ sIP
					+ "'是否在开始及结束范围内时出现异常#OperationLimit.matchIP#"
					+ e.getMessage());
		}
	}

	/**
	 * 判断当前限制对象是否和目标对象相同
	 */
	public boolean isEquals(OperationLimit ol) throws WASException {
		if (ol == null) {
			throw new WASException("XXX#需要判断的限制对象为空#OperationLimit.isEquals#");
		}
		try {
			// Compares time scope, limit, type, user, operation and the IP string. ID, done count,
			// action time and the numeric bounds are ignored, so two limits with different ids can
			// be equal. A null string in ol makes equals throw NullPointerException, which the
			// catch wraps as WASException.
			boolean isOK = true;
			if (ol.getTimeScope() != m_TimeScope) {
				isOK = false;
			}
			if (ol.getLimitAction() != m_LimitAction) {
				isOK = false;
			}
			if (ol.getType() != m_Type) {
				isOK = false;
			}
			if (!ol.getUser().equals(m_User)) {
				isOK = false;
			}
			if (!ol.getOperation().equals(m_Operation)) {
				isOK = false;
			}
			if (!ol.getIP().equals(m_IP)) {
				isOK = false;
			}
			return isOK;
		} catch (Exception e) {
			throw new WASException(
				"XXX#判断限制对象与本对象是否相同时出现异常#OperationLimit.isEquals#"
					+ e.getMessage());
		}
	}
}
