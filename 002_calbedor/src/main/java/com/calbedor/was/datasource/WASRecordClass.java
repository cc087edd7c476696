/*
 * Builds one-record WASTable objects for insert, update and delete. Each public entry point picks
 * an operation code: insert passes 1, update 3 and delete 2. getWASTable puts one new WASRecord
 * tagged with that code into a new table whose own operation stays 0. getWASRecord makes that
 * record. Failures other than WASException are rewrapped as WASException with code 21002 and the
 * method name.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.WASException;

public class WASRecordClass
{
	public WASRecordClass(){}
	//得到没有操作的WASRecord
	public WASRecord getWASRecord(int iIndex) throws WASException
	{
		try
		{
			// The record is always newly created, so no two tables built here share a record.
			WASRecord oRecord	= new WASRecord();

			return oRecord;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得WASRecord对象时出现异常#WASRecordClass.getWASRecord#" + error.getMessage());
		}
	}

	public WASRecord getWASRecord(int iOperation,int iIndex) throws WASException
	{
		WASRecord oRecord	= null;
		try
		{
			oRecord	= getWASRecord(iIndex);
			// The operation is set on the record, not on the table: update passes 3, insert 1 and
			// delete 2.
			oRecord.setOperation(iOperation);
			return oRecord;
		}
		catch(WASException error)
		{
			// A WASException is rethrown unchanged, so its own code survives instead of being
			// rewrapped as 21002.
			throw error;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得'" + iOperation + "'操作对应的WASRecord对象时出现异常#WASRecordClass.getWASRecord#" + error.getMessage());
		}
	}

	public WASTable getWASTable(int iOperation,int iIndex) throws WASException
	{
		WASTable oTable	= new WASTable();
		try
		{
			//加入当前记录
			oTable.insertRecord(getWASRecord(iOperation,iIndex));
			// Table operation 0 is none of the codes 4, 5 or 6 that WASTable.getSQL treats as
			// create, drop or alter. getSQL therefore builds one statement per record.
			oTable.setOperation(0);
			return oTable;
		}
		catch(WASException error)
		{
			throw error;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得'" + iOperation + "'操作时对应的WASTable对象时出现异常#WASRecordClass.getWASTable#" + error.getMessage());
		}
	}

	public WASTable update(int iIndex) throws WASException
	{
		WASTable oTable	= null;
		try
		{
			oTable	= getWASTable(3,iIndex);
			return oTable;
		}
		catch(WASException error)
		{
			throw error;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得更新操作的WASTable对象时出现异常#WASRecordClass.update#" + error.getMessage());
		}
	}

	public WASTable insert(int iIndex) throws WASException
	{
		WASTable oTable	= null;
		try
		{
			oTable	= getWASTable(1,iIndex);
			return oTable;
		}
		catch(WASException error)
		{
			throw error;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得插入操作的WASTable对象时出现异常#WASRecordClass.insert#" + error.getMessage());
		}
	}

	public WASTable delete(int iIndex) throws WASException
	{
		WASTable oTable	= null;
		try
		{
			oTable	= getWASTable(2,iIndex);
			return oTable;
		}
		catch(WASException error)
		{
			throw error;
		}
		catch(Exception error)
		{
			throw new WASException("21002#获得删除操作的表对象时出现异常#WASRecordClass.delete#" + error.getMessage());
		}
	}
}
