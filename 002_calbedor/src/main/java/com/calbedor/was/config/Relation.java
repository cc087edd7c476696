/*
 * Holds one row of WAS_RelateSave_Admin for a channel: a left column name and type, a right column
 * name, a relation type and a relate value. getWASRecord maps these fields to a record keyed on
 * "id". getWASTable wraps that record in a one-row table named through WASDBStructure. copy and
 * the copy constructor duplicate every field. Problems are reported as WASException: 21001 for a
 * null source and 20001 for anything else that gets wrapped.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

public class Relation extends WASRecordClass
{
	int	m_ID = 0;//序号
	int	m_ChannelID = 0;//频道ID
	/**
	 * The three string fields start empty rather than null, so a new object yields empty strings
	 * in the fname1, ftype1 and fname2 columns.
	 */
	String m_LeftColumnName = "";
	String m_LeftColumnType = "";
	String m_RightColumnName = "";
	/**
	 * The relation type is written to the ftype2 column, while ftype1 receives the left column's
	 * type string.
	 */
	int	m_RelationType = 0;//类型
	int	m_Relate = 0;


	//缺省构造函数，用于初始化
	public Relation()
	{
	}

	//拷贝构造函数，使用拷贝函数来完成
	public Relation(Relation relation) throws WASException
	{
		// A null source leaves all defaults in place instead of reaching the 21001 error in copy.
		if (relation != null)
		{
			this.copy(relation);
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
	
	public void setChannelID( int ChannelID )
	{
		m_ChannelID = ChannelID;
	}

	public int getChannelID()
	{
		return m_ChannelID;
	}

	public void setRelationType( int RelationType )
	{
		m_RelationType = RelationType;
	}

	public int getRelationType()
	{
		return m_RelationType;
	}

	public void setRelate( int Relate )
	{
		m_Relate = Relate;
	}

	public int getRelate()
	{
		return m_Relate;
	}

	public void setLeftColumnName( String LeftColumnName )
	{
		m_LeftColumnName = LeftColumnName;
	}

	public String getLeftColumnName()
	{
		return m_LeftColumnName;
	}

	public void setLeftColumnType( String LeftColumnType )
	{
		m_LeftColumnType = LeftColumnType;
	}

	public String getLeftColumnType()
	{
		return m_LeftColumnType;
	}

	public void setRightColumnName( String RightColumnName )
	{
		m_RightColumnName = RightColumnName;
	}

	public String getRightColumnName()
	{
		return m_RightColumnName;
	}

	public WASRecord getWASRecord( int iDataSourceType ) throws WASException
	{
		try
		{
			WASRecord wasRecord = new WASRecord();
			// "id" is the key and the only column given an original value besides its current
			// value.
			wasRecord.setKeyWords("id");
			WASColumn wasColumn;
			//ID
			wasColumn = new WASColumn();
			wasColumn.setColumnName("id");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","id",iDataSourceType));
			wasColumn.setColumnOriginalValue(String.valueOf(getID()));
			wasColumn.setColumnValue(String.valueOf(getID()));
			wasRecord.insertColumn(wasColumn);
			//channelid
			wasColumn = new WASColumn();
			wasColumn.setColumnName("channelid");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","channelid",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getChannelID()));
			wasRecord.insertColumn(wasColumn);
			//fname1
			wasColumn = new WASColumn();
			wasColumn.setColumnName("fname1");
			// The left column maps to fname1 and ftype1, and the right column name maps to fname2.
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","fname1",iDataSourceType));
			wasColumn.setColumnValue(getLeftColumnName());
			wasRecord.insertColumn(wasColumn);
			//ftype1
			wasColumn = new WASColumn();
			wasColumn.setColumnName("ftype1");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","ftype1",iDataSourceType));
			wasColumn.setColumnValue(getLeftColumnType());
			wasRecord.insertColumn(wasColumn);
			//fname2
			wasColumn = new WASColumn();
			wasColumn.setColumnName("fname2");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","fname2",iDataSourceType));
			wasColumn.setColumnValue(getRightColumnName());
			wasRecord.insertColumn(wasColumn);
			//ftype2
			wasColumn = new WASColumn();
			wasColumn.setColumnName("ftype2");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","ftype2",iDataSourceType));
			// The integer relation type is written as a decimal string, so 2 becomes "2" in
			// ftype2.
			wasColumn.setColumnValue(String.valueOf(getRelationType()));
			wasRecord.insertColumn(wasColumn);
			//relate
			wasColumn = new WASColumn();
			wasColumn.setColumnName("relate");
			wasColumn.setColumnType(WASDBStructure.getColumnType("WAS_RelateSave_Admin","relate",iDataSourceType));
			wasColumn.setColumnValue(String.valueOf(getRelate()));
			wasRecord.insertColumn(wasColumn);
			return wasRecord;
		}
		catch(WASException wase)
		{
			// A WASException is rethrown unchanged, so the column-type lookups keep their own
			// error codes.
			throw wase;
		}
		catch(Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得频道对应的WAS记录对象时出现异常#Relation.getWASRecord#"+e.getMessage());
		}
	}

	public WASTable getWASTable( int iDataSourceType, int iOperation) throws WASException
	{
		WASTable wasTable = new WASTable();
		try
		{
			// The record comes from a two-argument getWASRecord call, with both parameters passed
			// on.
			wasTable.insertRecord(this.getWASRecord(iDataSourceType, iOperation));
			// The operation is set to 0 no matter what iOperation is.
			wasTable.setOperation(0);
			wasTable.setTableName(WASDBStructure.getDBName("WAS_RelateSave_Admin"));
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
				+"获得数据源对象的'"+iDataSourceType+"'操作时对应的WAS表对象时出现异常#Relation.getWASTable#"+e.getMessage());
		}
	}

	public void copy(Relation relation)throws WASException
	{
		// The null check precedes the try, so its 21001 error is not rewrapped.
		if (relation == null)
			throw new WASException("21001#" + "源关联对象参数为空#Relation.copy#");
		try
		{
			this.setID(relation.getID());
			this.setChannelID(relation.getChannelID());
			this.setLeftColumnName(relation.getLeftColumnName());
			this.setLeftColumnType(relation.getLeftColumnType());
			this.setRightColumnName(relation.getRightColumnName());
			this.setRelationType(relation.getRelationType());
			this.setRelate(relation.getRelate());
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			// The message quotes the source ID and this object's current ID; because setID runs
			// first, a failure after it shows the source ID twice.
			throw new WASException("20001#"
				+"以关联对象'"+relation.getID()+"'为源关联对象进行对关联对象'"+this.getID()+"'的拷贝时出现异常#Relation.copy#"+e.getMessage());
		}
	}
}
