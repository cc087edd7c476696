/*
 * Describes one access-log entry (time, IP, user name, operation, parameters, keyword, keyword
 * value, cost, cost type and the channel IDs involved) and converts it into a WASRecord and a
 * one-record WASTable shaped by the WAS_AccessLog structure. Channel IDs are held as an array,
 * which can be set from an array or from a ','-separated string; getChannelids turns it back into
 * a string for the record. The entry's ID is the record key, and its column is written only once
 * the ID is non-zero. The table name is the WAS_AccessLog table name plus '_' and a numeric
 * suffix, so the suffix picks which table gets the record.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/*
 * 用于记录各频道日志中各日志项信息的记录类
 * 日志记录的相关字段定义为：
 * 				WAS_AccessLog
 * 
 * 日志表的名称由WAS_AccessLog对应的表名加上"_"和表后缀组成。
 */
public class LogItem extends WASRecordClass
{
	// 记录ID
	int m_ID = 0;
	// 记录成本，该字段主要是用于系统某一操作或查询等对数据库操作产生的成本大小
	int m_Cost = 0;
	// 成本类型，该字段表示了成本的种类
	int m_CostType = 0;
	// 记录记录时间
	Date m_LogTime = new Date();
	// 操作访问的IP字段
	String m_IP = "";
	// 操作用户名
	String m_UserName = "";
	// 操作的类型
	String m_Operation = "";
	// 表示操作访问的参数(如果有相应的查询或者其它信息)
	String m_Parameters = "";
	// 关键字信息
	String m_Keyword = "";
	// 关键字的信息
	String m_KeywordValue = "";
	// 该日志涉及到的频道号列表，将频道编号操作数组存放，分别用","隔开
	String m_Channelids[] = null;

	/**
	 * 设置该用户访问日志的标识唯一号
	 * @param id：日志的标识唯一号
	 */
	public void setID(int id)
	{
		// The ID stays 0 until a caller assigns one, and getWASRecord treats 0 as having no ID.
		this.m_ID = id;
	}

	/**
	 * 获得该用户访问日志的标识唯一号
	 * @return
	 */
	public int getID()
	{
		return this.m_ID;
	}

	/**
	 * 设置该操作对数据库产生的成本值的大小
	 * @param cost
	 */
	public void setCost(int cost)
	{
		m_Cost = cost;
	}

	/**
	 * 获得该操作对数据库产生的成本值的大小
	 * @return
	 */
	public int getCost()
	{
		return m_Cost;
	}

	/**
	 * 设置该操作对数据库产生的成本值的类型
	 * @param costType
	 */
	public void setCostType(int costType)
	{
		m_CostType = costType;
	}

	/**
	 * 获得该操作对数据库产生的成本值的类型
	 * @return
	 */
	public int getCostType()
	{
		return m_CostType;
	}

	/**
	 * 设置该访问日志的记录时间
	 * @param logTime：日志的记录时间
	 */
	public void setLogTime(Date logTime)
	{
		// Replaces the default, which is the time the object was created.
		this.m_LogTime = logTime;
	}

	/**
	 * 获得该访问日志的记录时间
	 * @return
	 */
	public Date getLogTime()
	{
		return this.m_LogTime;
	}

	/**
	 * 设置该操作的访问IP
	 * @param IP：操作的访问IP
	 */
	public void setIP(String IP)
	{
		this.m_IP = IP;
	}

	/**
	 * 获得该操作的访问IP
	 * @return
	 */
	public String getIP()
	{
		return this.m_IP;
	}

	/**
	 * 设置该操作的用户名
	 * @param userName：操作的用户名
	 */
	public void setUserName(String userName)
	{
		this.m_UserName = userName;
	}

	/**
	 * 获得该操作的用户名
	 * @return
	 */
	public String getUserName()
	{
		return this.m_UserName;
	}

	/**
	 * 设置操作类型信息
	 * @param operation
	 */
	public void setOperation(String operation)
	{
		this.m_Operation = operation;
	}

	/**
	 * 获得操作类型信息
	 * @return
	 */
	public String getOperation()
	{
		return this.m_Operation;
	}

	/**
	 * 设置该操作的附加参数信息
	 * @param parameters：操作的附加参数
	 */
	public void setParameters(String parameters)
	{
		this.m_Parameters = parameters;
	}

	/**
	 * 获得该操作的附加参数信息
	 * @return
	 */
	public String getParameters()
	{
		return this.m_Parameters;
	}

	/**
	 * 设置关键字信息
	 * @param keyword
	 */
	public void setKeyword(String keyword)
	{
		this.m_Keyword = keyword;
	}

	/**
	 * 获得关键字信息
	 * @return
	 */
	public String getKeyword()
	{
		return this.m_Keyword;
	}

	/**
	 * 设置关键字的信息
	 * @param keywordValue
	 */
	public void setKeywordValue(String keywordValue)
	{
		this.m_KeywordValue = keywordValue;
	}

	/**
	 * 获得关键字的信息
	 * @return
	 */
	public String getKeywordValue()
	{
		return this.m_KeywordValue;
	}

	/**
	 * 设置该操作涉及到的频道序列集
	 * @param channelids
	 */
	public void setChannelids(String channelids[])
	{
		// Stores the caller's array itself, so later changes to that array show up in
		// getChannelids.
		this.m_Channelids = channelids;
	}

	/**
	 * 设置该操作所涉及到的频道号列表，格式为以","分隔各频道号
	 * @param channelids
	 * @exception WASException
	 */
	public void setChannelids(String channelids)
		throws WASException
	{
		// 分解并保存频道的列表到数组中
		m_Channelids = PTools.splitString(channelids, ",");
	}

	/**
	 * 获得该操作所涉及到的频道号列表，格式为以","分隔各频道号
	 * @return
	 * @exception WASException
	 */
	public String getChannelids()
		throws WASException
	{
		String channelids = "";
		// With no channels set the result is ""; otherwise the array is handed, with the ','
		// separator, to PTools.appendString, starting from that empty string.
		if (m_Channelids != null)
			channelids = PTools.appendString(channelids, m_Channelids, ",", false);
		return channelids;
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
			// 'id' is named as the key even when the ID column below is left out.
			DBRecord = new WASRecord();
			// 设置该记录对象的key字段，将日志的ID号字段设置为key字段
			DBRecord.setKeyWords("id");

			// 如果当前已给该日志记录分配ID
			// 加入ID字段
			if (getID() != 0 )
			{
				// 构造日志ID号字段对象，加入记录对象（如果原来没有分配
				// ID号，那么该ID字段就不会加入）
				WASColumn DBColumn = new WASColumn();
				// Reached only when an ID has been set. A new entry therefore has no id column at
				// all; when the column is present it gets both an original and a current value.
				DBColumn.setColumnName("id");
				DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "id", webAppOperation));
				// 设置该字段查询可能需要的值
				DBColumn.setColumnOriginalValue(String.valueOf(getID()));
				DBColumn.setColumnValue(String.valueOf(getID()));
				DBRecord.insertColumn(DBColumn);
			}

			// 构造记录时间字段对象，加入记录对象
			WASColumn DBColumn = new WASColumn();
			DBColumn.setColumnName("logtime");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "logtime", webAppOperation));
			// The time goes in through setDateColumnValue, not as a string like the other columns.
			DBColumn.setDateColumnValue(getLogTime());
			DBRecord.insertColumn(DBColumn);

			// 构造访问用户的IP地址字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("ip");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "ip", webAppOperation));
			DBColumn.setColumnValue(getIP());
			DBRecord.insertColumn(DBColumn);

			// 构造用户名字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("username");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "username", webAppOperation));
			DBColumn.setColumnValue(getUserName());
			DBRecord.insertColumn(DBColumn);

			// 构造用户访问操作字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("operation");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "operation", webAppOperation));
			DBColumn.setColumnValue(getOperation());
			DBRecord.insertColumn(DBColumn);

			// 构造频道编号字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("channelids");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "channelids", webAppOperation));
			// getChannelids can throw WASException, which the first catch passes on unchanged.
			DBColumn.setColumnValue(getChannelids());
			DBRecord.insertColumn(DBColumn);

			// 构造操作附加参数字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("parameters");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "parameters", webAppOperation));
			DBColumn.setColumnValue(getParameters());
			DBRecord.insertColumn(DBColumn);

			// 构造关键字名称字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("keyword");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "keyword", webAppOperation));
			DBColumn.setColumnValue(getKeyword());
			DBRecord.insertColumn(DBColumn);

			// 构造关键字值字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("keywordvalue");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "keywordvalue", webAppOperation));
			DBColumn.setColumnValue(getKeywordValue());
			DBRecord.insertColumn(DBColumn);

			// 构造操作成本字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("cost");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "cost", webAppOperation));
			// Cost and cost type are written as decimal strings, so a value never set is written
			// as 0.
			DBColumn.setColumnValue(String.valueOf(getCost()));
			DBRecord.insertColumn(DBColumn);

			// 构造成本类型字段对象，加入记录对象
			DBColumn = new WASColumn();
			DBColumn.setColumnName("costtype");
			DBColumn.setColumnType(WASDBStructure.getColumnType("WAS_AccessLog", "costtype", webAppOperation));
			DBColumn.setColumnValue(String.valueOf(getCostType()));
			DBRecord.insertColumn(DBColumn);

			return DBRecord;
		}
		catch (WASException e)
		{
			// A WASException keeps its own code; anything else is printed at debug level 2 and
			// wrapped as 20001.
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得频道对应的WAS记录对象时出现异常#LogItem.getWASRecord#" + e.getMessage());
		}
	}

	/**
	 * 获得记录类操作对应的WAS表对象
	 * @param webAppOperation
	 * @param webAppOperationType
	 * @param tableSuffix
	 * @return
	 * @exception WASException
	 */
	public WASTable getWASTable(int webAppOperation, int webAppOperationType, int tableSuffix)
		throws WASException
	{
		WASTable DBTable = null;

		DBTable = new WASTable();

		// Built like the WAS_LogID table except for the name: with suffix 3 the name is the
		// WAS_AccessLog table name followed by '_3'.
		try
		{
			// 构造记录，加入表对象中
			DBTable.insertRecord(getWASRecord(webAppOperation, webAppOperationType));
			// 设置该表对象的操作类型
			DBTable.setOperation(0);
			// 设置该表对象的名称
			DBTable.setTableName(WASDBStructure.getDBName("WAS_AccessLog") + "_" + String.valueOf(tableSuffix));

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
			throw new WASException("20001#获得数据源对象的'" + webAppOperation + "'操作时对应的WAS表对象时出现异常#LogItem.getWASTable#" + e.getMessage());
		}
	}
}
