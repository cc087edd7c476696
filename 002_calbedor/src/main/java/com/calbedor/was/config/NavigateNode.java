/*
 * Holds one navigation entry (name, URL, target, type and channel id) on top of the tree position
 * fields inherited from Node, and turns it into the row form used to write the WAS_Navigate_Admin
 * table. getWASRecord(dbType) builds a WASRecord column by column, and the two-argument overload
 * stamps an operation code on it. getWASTable wraps that record in a one-row WASTable named for
 * the table, and insert, delete and update only choose codes 1, 2 and 3. copy duplicates a whole
 * node by calling inherit for the navigation fields and then copying the tree position, while
 * inherit alone lets one node take another's settings without moving it.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Node;

public class NavigateNode extends Node
{
	String m_NodeName = "";
	String m_URL = "";
	String m_Target="";
	/**
	 * Stays 0 unless set directly; setChannelID forces it to 1 whenever the new channel id is
	 * nonzero.
	 */
	int m_NodeType = 0 ;
	int m_ChannelID = 0;
	

	public NavigateNode()
	{
	}
	
	/**
	 * A null source leaves every field at its default instead of throwing, unlike copy, which
	 * rejects null.
	 */
	public NavigateNode(NavigateNode srcNode) throws WASException
	{
		if(srcNode!=null)
			copy(srcNode);
	}
	
	
	public void setName(String name)
	{
		this.m_NodeName = name;
	}
	
	public String getName()
	{
		return this.m_NodeName;
	}
	
	public void setURL(String url)
	{
		this.m_URL = url;
	}
	
	public String getURL()
	{
		return this.m_URL;
	}
	
	public void setTarget(String target)
	{
		this.m_Target = target;
	}
	
	public String getTarget()
	{
		return this.m_Target;
	}
	
	public void setType(int ntype)
	{
		this.m_NodeType = ntype;
	}
	
	public int getType()
	{
		return this.m_NodeType;
	}
	
	public void setChannelID(int id)
	{
		 this.m_ChannelID = id;
		 // Example: setChannelID(5) leaves the type at 1 whatever it was before, while
		 // setChannelID(0) leaves the type unchanged, so clearing the channel does not reset the
		 // type.
		 if(m_ChannelID != 0)
		 		setType(1);
	}
	
	public int getChannelID()
	{
		return this.m_ChannelID;
	}


	/**转换成WASRecord对象
	 * @param dbType        [Input]数据库类型
	 * @return WASRecord    NavigateNode对象转换为WASRecord结构
	 * @throws WASException
	 */
	public WASRecord getWASRecord(int dbType) throws WASException
	{
		// Each column's type is looked up from WASDBStructure by table name, column name and
		// dbType, so the same node yields records typed for different databases; every value is
		// passed as a string, with numbers going through String.valueOf.
		try
		{
			WASColumn column = null;
			WASRecord record = new WASRecord();
			// id is marked as the record's key word, and it is the only column below given an
			// original value as well as a current value.
			record.setKeyWords("id");

			column = new WASColumn();
			column.setColumnName("id");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","id", dbType));
			column.setColumnOriginalValue(String.valueOf(getID()));
			column.setColumnValue(String.valueOf(getID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("nodename");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","nodename", dbType));
			column.setColumnValue(getName());
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("nodetype");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","nodetype", dbType));
			column.setColumnValue(String.valueOf(getType()));
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("channelid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","channelid", dbType));
			column.setColumnValue(String.valueOf(getChannelID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("url");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","url", dbType));
			column.setColumnValue(getURL());
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("parentid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","parentid", dbType));
			// The parent, son, previous and next ids, the level and the tree name come from the
			// Node base class, so the row also stores where the node sits in its tree.
			column.setColumnValue(String.valueOf(getParentID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("sonid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","sonid", dbType));
			column.setColumnValue(String.valueOf(getSonID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("preid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","preid", dbType));
			column.setColumnValue(String.valueOf(getPreID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("nextid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","nextid", dbType));
			column.setColumnValue(String.valueOf(getNextID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("level");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","level", dbType));
			column.setColumnValue(String.valueOf(getLevel()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("treename");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","treename", dbType));
			column.setColumnValue(getTreeName());
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("target");
			column.setColumnType(WASDBStructure.getColumnType("WAS_Navigate_Admin","target", dbType));
			column.setColumnValue(getTarget());
			record.insertColumn(column);
			
			return record;
		}
		catch(WASException exp)
		{
			throw exp;
		}
	    catch(Exception exp)
	    {
	        if(WASDebug.isDebugLevel(2))
	            exp.printStackTrace(System.out);
	        throw new WASException("20001#获得频道对应的WAS记录对象时出现异常#NavigateNode.getWASRecord#" + exp.getMessage());
	    }
	}

	/**额外一个操作类型参数的getWASRecord方法(数据操作类型放在WASRecord对象中)
	 * @param dbType        [Input]数据库类型
	 * @param operation		[Input]操作类型，1 - 增加；2 - 删除；3 - 更新
	 * @return WASRecord    NavigateNode对象转换为WASRecord结构
	 * @throws WASException
	 */
	public WASRecord getWASRecord(int operation,int dbType) throws WASException
	{

		WASRecord retRecord = null;
		try
		{
			retRecord = getWASRecord(dbType);
			// The operation code is stored on the record, not on the table; getWASTable relies on
			// this.
			retRecord.setOperation(operation);
			return retRecord;
		}
		catch(WASException exp)
		{
			throw exp;
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#获得\'" + operation + "\'操作时对应的WAS记录对象时出现异常#NavigateNode.getWASRecord#" + exp.getMessage());
		}
	}


	/**转换成WASTable
	 * @param operation		[Input]操作类型，1 - 增加；2 - 删除；3 - 更新
	 * @param dbType        [Input]数据库类型
	 * @return WASTable     NavigateNode对象转换为WASTable结构
	 * @throws WASException
	 */
	public WASTable getWASTable(int operation, int dbType) throws WASException
	{
		WASTable table = new WASTable();
		WASRecord record = null;
		
		try
		{
			record = getWASRecord(operation,dbType);
			table.insertRecord(record);
			// The table itself carries operation 0, so the insert, delete or update code lives
			// only on its single record.
			table.setOperation(0);
			// The table name is taken from WASDBStructure.getDBName for the WAS_Navigate_Admin key
			// rather than written as a literal.
			table.setTableName(WASDBStructure.getDBName("WAS_Navigate_Admin"));
			return table;
		}
		catch(WASException exp)
		{
			throw exp;
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#获得\'" + operation + "\'操作时对应的WAS表对象时出现异常#NavigateNode.getWASTable#" + exp.getMessage());
		}
	}

	/**转换成WASTable对象
	 * @param dbType		[Input]数据库类型
	 * @return WASTable		NavigateNode对象进行更新操作的WASTable结构
	 * @throws WASException
	 */
	public WASTable update(int dbType) throws WASException
	{
		try
		{
			// 3 is the update code from the operation list above; insert uses 1 and delete uses 2.
			return (getWASTable(3,dbType));
		}
		catch(WASException exp)
		{
			throw exp;
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#获得更新操作表对象时出现异常#NavigateNode.update#" + exp.getMessage());
		}
	}
	/**转换成WASTable对象
	 * @param dbType		[Input]数据库类型
	 * @return WASTable		NavigateNode对象进行插入操作的WASTable结构
	 * @throws WASException
	 */
	public WASTable insert(int dbType) throws WASException
	{
		try
		{
			return (getWASTable(1,dbType));
		}
		catch(WASException exp)
		{
			throw exp;
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#获得插入操作表对象时出现异常#NavigateNode.insert#" + exp.getMessage());
		}
	}

	/**转换成WASTable对象
	* @param dbType		[Input]数据库类型
	 * @return WASTable		NavigateNode对象进行删除操作的WASTable结构
	 * @throws WASException
	 */
	public WASTable delete(int dbType) throws WASException
	{
		try
		{
			return (getWASTable(2, dbType));
		}
		catch(WASException exp)
		{
			throw exp;
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#获得删除操作表对象时出现异常#NavigateNode.delete#" + exp.getMessage());
		}
	}

	/**
	 *@function 拷贝成员变量
	 *@param [Input]srcNode 源节点
	 *@throws  WASException
	 */
	public void copy(NavigateNode srcNode) throws WASException
	{
		// Null is rejected here, which is why the copying constructor checks for null before
		// calling.
		if(srcNode == null)
			throw new WASException("21001#源节点对象参数为空#NavigateNode.copy#");
		try
		{
			// inherit runs first, so the source's navigation fields, including a type forced to 1
			// by a nonzero channel id, are set before the tree position is copied.
			inherit(srcNode);
			setID(srcNode.getID());
			setParentID(srcNode.getParentID());
			setPreID(srcNode.getPreID());
			setNextID(srcNode.getNextID());
			setSonID(srcNode.getSonID());
			setLevel(srcNode.getLevel());
			// The neighbour node links are set from the source's getters, so the copy takes the
			// same place in the tree as the source.
			setParentNode(srcNode.getParentNode());
			setPreNode(srcNode.getPreNode());
			setNextNode(srcNode.getNextNode());
			setSonNode(srcNode.getSonNode());
			setTreeName(srcNode.getTreeName());
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#以节点\'" + srcNode.getID() + "\'为源节点进行拷贝时出现异常#NavigateNode.copy#" + exp.getMessage());
		}
	}

		//子类的方法继承
	public void inherit(NavigateNode srcNode) throws WASException
	{
		if(srcNode == null)
			throw new WASException("21001#源节点对象参数为空#NavigateNode.copy#");
		try
		{
			setName(srcNode.getName());
			setURL(srcNode.getURL());
			setTarget(srcNode.getTarget());
			setType(srcNode.getType());
			// Channel id is set after type, so a nonzero source channel id leaves the type at 1
			// even if the source's own type differs.
			setChannelID(srcNode.getChannelID());
		}
		catch(Exception exp)
		{
			if(WASDebug.isDebugLevel(2))
				exp.printStackTrace(System.out);
			throw new WASException("20001#以节点\'" + srcNode.getID() + "\'为源节点进行拷贝时出现异常#NavigateNode.inherit(#" + exp.getMessage());
		}
	}
}// End class
