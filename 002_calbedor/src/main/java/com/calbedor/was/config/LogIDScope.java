/*
 * Keeps, for one channel identified by siteid, the current values of five log ID counters, and
 * turns them into a one-record table for the WAS_LogID structure. Each counter has an increase
 * method that adds one and returns the new value, plus a plain setter and getter. The increase
 * methods are synchronized on the object; the setters and getters are not. getWASRecord builds the
 * record with siteid as its key, and getWASTable wraps the record from the two-argument
 * getWASRecord in a table named through WASDBStructure.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

/*
 * 用于记录各频道日志的ID号的各属性记录类
 * 该类用于记录当前频道各类日志的ID号，记录类的定义为：
 * 				WAS_LogID
 * 
 * 该表用于记录数字图书馆服务平台各频道当前的日志号的记录，
 * 包含了错误日志的ID号，访问日志的ID号，同时还包含了
 * 对于频道文档标题日志的ID号等。
 */
public class LogIDScope extends WASRecordClass
{
	// 频道号
	int m_SiteID = 0;
	// 错误日志的当前ID号
	int m_ErrorLogID = 0;
	// 访问日志的当前ID号
	int m_AccessLogID = 0;
	// 文档标题修改日志的当前ID号
	int m_TitleLogID = 0;
	// 文档点击率日志的当前ID号
	int m_CountLogID = 0;
	// 文档操作记录的id号
	int m_OperationLogID = 0;

	/**
	 * 设置当前频道的频道号
	 * @param siteID：频道号
	 */
	public void setSiteID(int siteID)
	{
		// siteid is the key of the record that getWASRecord builds, so it picks which row the
		// counters belong to.
		this.m_SiteID = siteID;
	}

	/**
	 * 获得当前频道的频道号
	 * @return
	 */
	public int getSiteID()
	{
		return this.m_SiteID;
	}

	/**
	 * 增加当前错误日志的ID号，并返回当前ID号的值
	 * @return
	 */
	public synchronized int increaseErrorLogID()
	{
		// Counters start at 0, so the first call returns 1, and a counter at 5 returns 6. The lock
		// keeps two concurrent calls on the same object from returning the same value.
		m_ErrorLogID++;
		return m_ErrorLogID;
	}

	/**
	 * 设置当前错误日志的ID号
	 * @param errorLogID
	 */
	public void setErrorLogID(int errorLogID)
	{
		// Overwrites the counter, so the next increaseErrorLogID continues from this value.
		this.m_ErrorLogID = errorLogID;
	}

	/**
	 * 获得当前错误日志的ID号
	 * @return
	 */
	public int getErrorLogID()
	{
		return this.m_ErrorLogID;
	}

	/**
	 * 增加当前访问日志的ID号，并返回当前ID号的值
	 * @return
	 */
	public synchronized int increaseAccessLogID()
	{
		m_AccessLogID++;
		return m_AccessLogID;
	}

	/**
	 * 设置当前访问日志的ID号
	 * @param accessLogID
	 */
	public void setAccessLogID(int accessLogID)
	{
		this.m_AccessLogID = accessLogID;
	}

	/**
	 * 获得当前访问日志的ID号
	 * @return
	 */
	public int getAccessLogID()
	{
		return this.m_AccessLogID;
	}

	/**
	 * 增加当前文档标题修改日志的ID号，并返回当前ID号的值
	 * @return
	 */
	public synchronized int increaseTitleLogID()
	{
		m_TitleLogID++;
		return m_TitleLogID;
	}

	/**
	 * 设置当前文档标题修改日志的ID号
	 * @param titleLogID
	 */
	public void setTitleLogID(int titleLogID)
	{
		this.m_TitleLogID = titleLogID;
	}

	/**
	 * 获得当前文档标题修改日志的ID号
	 * @return
	 */
	public int getTitleLogID()
	{
		return this.m_TitleLogID;
	}

	/**
	 * 增加当前文档点击率日志的ID号，并返回当前ID号的值
	 * @return
	 */
	public synchronized int increaseCountLogID()
	{
		m_CountLogID++;
		return m_CountLogID;
	}

	/**
	 * 设置当前文档点击率日志的ID号
	 * @param countLogID
	 */
	public void setCountLogID(int countLogID)
	{
		this.m_CountLogID = countLogID;
	}

	/**
	 * 获得当前文档点击率日志的ID号
	 * @return
	 */
	public int getCountLogID()
	{
		return this.m_CountLogID;
	}

	/**
	 * 增加当前文档操作记录的ID号，并返回当前ID号的值
	 * @return
	 */
	public synchronized int increaseOperationLogID()
	{
		m_OperationLogID++;
		return m_OperationLogID;
	}

	/**
	 * 设置当前文档操作记录的ID号
	 * @param operationLogID
	 */
	public void setOperationLogID(int operationLogID)
	{
		this.m_OperationLogID = operationLogID;
	}

	/**
	 * 获得当前文档操作记录的ID号
	 * @return
	 */
	public int getOperationLogID()
	{
		return this.m_OperationLogID;
	}

	/**
	 * 获得该频道对应的WAS系统记录对象
	 * @param webAppOperation
	 * @return
	 * @exception WASException
	 */
	public WASRecord getWASRecord(int webAppOperation)
		throws WASException
	{
		WASRecord DBRecord = null;

		try
		{
			DBRecord = new WASRecord();
			// 设置该记录对象的key字段
			DBRecord.setKeyWords("siteid");

			// 构造频道号字段对象，加入记录对象
			WASColumn DBColumn = new WASColumn();
			// siteid is the only column given an original value as well as a current one, which
			// fits its role as the key named above. Each column's type is looked up in
			// WASDBStructure for the given operation.
			DBColumn.setColumnName("siteid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "siteid", webAppOperation));
			// 设置该字段查询可能需要的值
			DBColumn.setColumnOriginalValue(String.valueOf(getSiteID()));
			DBColumn.setColumnValue(String.valueOf(getSiteID()));
			DBRecord.insertColumn(DBColumn);

			// 构造错误日志ID号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("errorlogid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "errorlogid", webAppOperation));
			// Each counter is written as the decimal string of its current value; nothing is
			// incremented here.
			DBColumn.setColumnValue(String.valueOf(getErrorLogID()));
			DBRecord.insertColumn(DBColumn);

			// 构造访问日志ID号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("accesslogid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "accesslogid", webAppOperation));
			DBColumn.setColumnValue(String.valueOf(getAccessLogID()));
			DBRecord.insertColumn(DBColumn);

			// 构造文档标题修改日志ID号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("titlelogid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "titlelogid", webAppOperation));
			DBColumn.setColumnValue(String.valueOf(getTitleLogID()));
			DBRecord.insertColumn(DBColumn);

			// 构造文档点击率日志ID号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("countlogid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "countlogid", webAppOperation));
			DBColumn.setColumnValue(String.valueOf(getCountLogID()));
			DBRecord.insertColumn(DBColumn);
			
			// 构造文档操作记录ID号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("operationlogid");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_LogID", "operationlogid", webAppOperation));
			DBColumn.setColumnValue(String.valueOf(getOperationLogID()));
			DBRecord.insertColumn(DBColumn);

			return DBRecord;
		}
		catch (WASException e)
		{
			// A WASException from WASDBStructure or the record classes passes through unchanged,
			// so its own code survives. Any other exception is printed at debug level 2 and then
			// wrapped with code 20001.
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得频道对应的WAS记录对象时出现异常#LogIDScope.getWASRecord#" + e.getMessage());
		}
	}

	/**
	 * 获得记录类操作对应的WAS表对象
	 * @param webAppOperation
	 * @param webAppOperationType
	 * @return
	 * @exception WASException
	 */
	public WASTable getWASTable(int webAppOperation, int webAppOperationType)
		throws WASException
	{
		WASTable DBTable = null;

		DBTable = new WASTable();

		// The record comes from the two-argument getWASRecord, which also receives the operation
		// type. The table holds just that one record, has operation 0, and takes its name from
		// WASDBStructure.getDBName for WAS_LogID.
		try
		{
			// 构造记录，加入表对象中
			DBTable.insertRecord(getWASRecord(webAppOperation, webAppOperationType));
			// 设置该表对象的操作类型
			DBTable.setOperation(0);
			// 设置该表对象的名称
			DBTable.setTableName(WASDBStructure.getDBName("WAS_LogID"));

			return DBTable;
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得数据源对象的'" + webAppOperation + "'操作时对应的WAS表对象时出现异常#LogIDScope.getWASTable#" + e.getMessage());
		}
	}
}
