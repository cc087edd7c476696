/*
 * Holds DataSource objects in a Hashtable keyed by Integer ID. insertDataSource always uses key 1
 * for the default source. getDataSourceID either finds an equal entry or registers the source
 * under one above the highest ID known from the table and from WASConfig's saved maximum.
 * MapConPool.buildConPools reads these entries by ID to build one pool each.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Java 数据类。<br>
 * MapDataSource中维护一个DataSource的Hashtable
 */

public class MapDataSource
{
	//数据源表
	Hashtable m_DataSources;
	
	/**
	 * 数据构造函数，初始化DataSources
	 */
	public MapDataSource()
	{
		m_DataSources = new Hashtable();
	}
	
	/**
	 * 获取当前的数据源个数
	 */
	public int getDataSourceSize() throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.getDataSourceSize#");
		}
		return m_DataSources.size();
	}
	
	/**
	 * 是否包含数据源
	 */
	public boolean containID(int id) throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.containID#");
		}
		try
		{
			return m_DataSources.containsKey(new Integer(id));
		}
		catch(Exception e)
		{
			throw new WASException("20001#在判断是否包含ID'"+id+"'时出现异常#MapDataSource.containID#"+e.getMessage());
		}
	}
	
	/**
	 * 获取当前的数据源的ID索引值
	 */
	public Enumeration getDataSourceIDs() throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#所有数据源表为空#MapDataSource.getDataSourceIDs#");
		}
		
		return m_DataSources.keys();
	}
	
	/**
	 * 获取默认数据源，其id=1
	 */
	public DataSource getDataSource() throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.getDataSource#");
		}
	
		return (DataSource)m_DataSources.get(new Integer(1));
	}

	/**
	 * 获取指定ID的数据源，不存在时返回null
	 */
	public DataSource getDataSource(int id) throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.getDataSource#");
		}
		return (DataSource)m_DataSources.get(new Integer(id));
	}

	/**
	 * 获取与ds相同(DataSource.equals)的数据源的ID；没有时以现有及系统数据库已保存的最大ID加一登记ds并返回该ID
	 * @param was 站点配置对象，从其系统数据库读取已保存的最大ID
	 */
	public int getDataSourceID(DataSource ds, WASConfig was) throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.getDataSourceID#");
		}
		// Data sources saved by earlier imports are not read back by a reload or restart.
		int maxID = was.getSavedMaxID("WAS_DataSource_Admin");
		Enumeration ids = m_DataSources.keys();
		while(ids.hasMoreElements())
		{
			Integer id = (Integer)ids.nextElement();
			if(((DataSource)m_DataSources.get(id)).equals(ds))
			{
				return id.intValue();
			}
			maxID = Math.max(maxID, id.intValue());
		}
		// Example: a saved maximum of 5 and keys 1 and 7 with no match give maxID 7, so ds gets ID
		// 8 and is stored under key 8. setID changes the caller's ds so that its own ID matches
		// the key.
		ds.setID(maxID + 1);
		m_DataSources.put(new Integer(maxID + 1), ds);
		return maxID + 1;
	}

	/**
	 * 插入数据源对象，作为id=1的默认数据源
	 * @param ds Datasource的数据源对象
	 */
	public void insertDataSource(DataSource ds) throws WASException
	{
		if(ds == null)
		{
			throw new WASException("21001#数据源对象参数为空#MapDataSource.insertDataSource#");
		}
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.insertDataSource#");
		}
		if(getDataSource() != null)
		{
			throw new WASException("20003#数据源'"+ds.getID()+"'已经存在#MapDataSource.insertDataSource#");
		}
		// ds is stored under key 1 whatever ds.getID() returns, and its ID is left unchanged;
		// getDataSource() reads this same key.
		m_DataSources.put(new Integer(1), ds);
	}

	/**
	 * Removes and returns the entry for id, throwing 20004 when none exists, so callers never
	 * receive null.
	 */
	public DataSource deleteDataSource(int id) throws WASException
	{
		if(m_DataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapDataSource.deleteDataSource#");
		}
		if(getDataSource(id) == null)
		{
			throw new WASException("20004#删除的数据源'"+id+"'不存在#MapDataSource.deleteDataSource#");
		}
		// Existence and removal both use id.
		return (DataSource)m_DataSources.remove(new Integer(id));
	}
}
