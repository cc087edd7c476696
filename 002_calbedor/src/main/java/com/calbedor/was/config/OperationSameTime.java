/*
 * Holds one row of the WAS_User_Operation table (id, limitaction, type, operation) and turns it
 * into the data-source layer's record and table objects. getWASRecord builds a record keyed on
 * "id", and getWASTable wraps a record into a one-row table carrying the resolved table name. copy
 * and the copy constructor duplicate all four fields between instances. Errors surface as
 * WASException with a "code#message#method#detail" string: 21001 for a null source and 20001 for
 * wrapped unexpected errors.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

public class OperationSameTime extends WASRecordClass
{
	int	m_ID = 0;//序号
	int	m_Limit = 0;//限制操作
	/**
	 * Type starts at 4 rather than 0, so a new object converted without setType carries "4" in the
	 * type column.
	 */
	int	m_Type = 4;//类型
	String m_Operation = "";//操作名称

	//缺省构造函数，用于初始化
	public OperationSameTime()
	{
	}

	//拷贝构造函数，使用拷贝函数来完成
	public OperationSameTime(OperationSameTime operationSameTime) throws WASException
	{
		// A null source leaves the defaults in place, whereas copy itself would throw a 21001
		// error.
		if (operationSameTime != null)
		{
			this.copy(operationSameTime);
		}
	}
	
	public void setID( int ID )
	{
		m_ID = ID;
	}

	public int getID()
	{
		return m_ID;
	}
	
	public void setLimit( int Limit )
	{
		m_Limit = Limit;
	}

	public int getLimit()
	{
		return m_Limit;
	}

	public void setType( int Type )
	{
		m_Type = Type;
	}

	public int getType()
	{
		return m_Type;
	}

	public void setOperation( String Operation )
	{
		m_Operation = Operation;
	}

	public String getOperation()
	{
		return m_Operation;
	}

	public WASRecord getWASRecord( int iDataSourceType ) throws WASException
	{
		try
		{
			WASRecord wasRecord = new WASRecord();
			// "id" is the key, and it is also the only column given an original value as well as a
			// current value; the other three columns carry only a current value.
			wasRecord.setKeyWords("id");
			WASColumn wasColumn;
			//序号
			wasColumn = new WASColumn();
			wasColumn.setColumnName("id");
			// Each column type is looked up by logical table name, column name and data source
			// type, so one object can yield differently typed records for different data sources.
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation","id",iDataSourceType));
			wasColumn.setColumnOriginalValue(String.valueOf(getID()));
			wasColumn.setColumnValue(String.valueOf(getID()));
			wasRecord.insertColumn(wasColumn);
			//限制操作
			wasColumn = new WASColumn();
			wasColumn.setColumnName("limitaction");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation","limitaction",iDataSourceType));
			// Integers are stored as strings through String.valueOf, so a limit of 3 becomes "3".
			wasColumn.setColumnValue(String.valueOf(getLimit()));
			wasRecord.insertColumn(wasColumn);
			//类型
			wasColumn = new WASColumn();
			wasColumn.setColumnName("type");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation","type",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getType()));
			wasRecord.insertColumn(wasColumn);
			//操作名称
			wasColumn = new WASColumn();
			wasColumn.setColumnName("operation");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_User_Operation","operation",iDataSourceType));
			// The operation name is passed through as is, so a null given to setOperation reaches
			// the column unchanged.
			wasColumn.setColumnValue(getOperation());
			wasRecord.insertColumn(wasColumn);
			return wasRecord;
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得频道对应的WAS记录对象时出现异常#OperationSameTime.getWASRecord#"+e.getMessage());
		}
	}

	public WASTable getWASTable( int iDataSourceType, int iOperation) throws WASException
	{
		WASTable wasTable = new WASTable();
		try
		{
			// The record comes from a two-argument getWASRecord call, not the one-argument method
			// above, and both parameters are passed on.
			wasTable.insertRecord(this.getWASRecord(iDataSourceType, iOperation));
			// The table's operation is fixed at 0, whatever value iOperation holds.
			wasTable.setOperation(0);
			// The stored name comes from WASDBStructure.getDBName for the logical name and is not
			// written literally here.
			wasTable.setTableName(WASDBStructure.getDBName("WAS_User_Operation"));
			return wasTable;
		}
		catch( WASException wase )
		{
			throw wase;
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得数据源对象的'"+iDataSourceType+"'操作时对应的WAS表对象时出现异常#OperationSameTime.getWASTable#"+e.getMessage());
		}
	}

	public void copy(OperationSameTime operationSameTime)throws WASException
	{
		// The null check sits outside the try, so its 21001 code is not caught and rewrapped as
		// 20001.
		if (operationSameTime == null)
			throw new WASException("21001#" + "源对象为空#OperationSameTime.copy#");
		try
		{
			// Like the copy in ProjectSite, this copy includes the ID.
			this.setID(operationSameTime.getID());
			this.setLimit(operationSameTime.getLimit());
			this.setType(operationSameTime.getType());
			this.setOperation(operationSameTime.getOperation());
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"以并发限制对象'"+operationSameTime.getID()+"'为源并发限制对象进行拷贝时出现异常#OperationSameTime.copy#"+e.getMessage());
		}
	}
}
