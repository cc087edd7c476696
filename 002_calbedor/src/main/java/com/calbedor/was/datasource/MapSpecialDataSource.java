/*
 * Maps channel IDs to SpecialDataSource records, each naming the TRS and relational data source
 * IDs for one channel. A single insert rejects a channel that is already present.
 * insertSpecialDataSources replaces existing entries, so a batch acts as an update.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Java 数据类。<br>
 * MapSpecialDataSource中维护一个SpecialDataSource的Hashtable
 */

public class MapSpecialDataSource
{
	/**
	 * Keys are Integer channel IDs read from getChannelID at insert time; changing a record's
	 * channel ID later does not move its key.
	 */
	Hashtable m_MapSpecialDataSource;
	
	/**
	 * 数据构造函数，初始化SpecialDataSource Hashtable
	 */
	public MapSpecialDataSource()
	{
		m_MapSpecialDataSource = new Hashtable();
	}

	/**
	 * 获取当前的特定数据源个数
	 */
	public int getSpecialDataSourceSize() throws WASException
	{
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException("20002#数据源表为空#MapSpecialDataSource.getSpecialDataSourceSize#");
		}
		return m_MapSpecialDataSource.size();
	}
		
	/**
	 * 是否包含特定数据源
	 */
	public boolean containChannel(int id) throws WASException
	{
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException(
			"20002#数据源表为空#MapSpecialDataSource.getSpecialDataSourceSize#");
		}
		try
		{
			return m_MapSpecialDataSource.containsKey(new Integer(id));
		}
		catch(Exception e)
		{
			throw new WASException("20001#在判断是否包含频道'"+id+"'时出现异常#MapSpecialDataSource.containChannel#"+e.getMessage());
		}
	}
	
	/**
	 * 获取当前的频道ID索引值
	 */
	public Enumeration getChannelIDs() throws WASException
	{
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException("20002#所有数据源表为空#MapSpecialDataSource.getChannelIDs#");
		}
		
		return m_MapSpecialDataSource.keys();
	}
	
	/**
	 * 根据频道ID获取特定数据源对象
	 */
	public SpecialDataSource getSpecialDataSource(int channelID) 
		throws WASException
	{
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException("20002#数据源表为空#MapSpecialDataSource.getSpecialDataSource#");
		}
	
		// Returns null for an unknown channel; the insert and delete methods build their existence
		// checks on this.
		return (SpecialDataSource)m_MapSpecialDataSource.get(new Integer(channelID));
	}

	/**
	 * 插入特定数据源对象
	 * @param sds 频道特定数据源对象
	 */
	public void insertSpecialDataSource(SpecialDataSource sds) throws WASException
	{
		if(sds == null)
		{
			throw new WASException("21001#特定数据源对象参数为空#MapSpecialDataSource.insertSpecialDataSource#");
		}
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException("20002#数据源表为空#MapSpecialDataSource.insertSpecialDataSource#");
		}
		// A record never given a channel keeps its default ID of -1 and is stored under key -1
		// like any other.
		if(getSpecialDataSource(sds.getChannelID()) != null)
		{
			throw new WASException("20003#频道'"+sds.getChannelID()+"'的数据源对象已经存在#MapSpecialDataSource.insertSpecialDataSource#");
		}
		m_MapSpecialDataSource.put(new Integer(sds.getChannelID()), sds);
	}

	/**
	 * 删除频道id指定的数据源对象
	 * @param channel_id 删除数据源对象ID
	 * @return 删除对象
	 */
	public SpecialDataSource deleteSpecialDataSource(int channel_id) throws WASException
	{
		if(m_MapSpecialDataSource == null)
		{
			throw new WASException("20002#数据源表为空#MapSpecialDataSource.deleteSpecialDataSource#");
		}
		if(getSpecialDataSource(channel_id) == null)
		{
			throw new WASException("20004#删除频道'"+channel_id+"'指定的数据源不存在#MapSpecialDataSource.deleteSpecialDataSource#");
		}
		return (SpecialDataSource)m_MapSpecialDataSource.remove(new Integer(channel_id));
	}

	/**
	 * 插入多个频道数据源对象
	 * @param sds 频道数据源对象数组
	 */
	public void insertSpecialDataSources(SpecialDataSource[] sds) throws WASException
	{
		if(sds == null)
		{
			throw new WASException("21001#插入的数据源对象数组参数为空#MapSpecialDataSource.insertSpecialDataSources#");
		}	
		try
		{
			// An empty array inserts nothing. A null element throws NullPointerException, which is
			// wrapped as 20001, and the elements before it stay inserted.
			for(int i=0; i<sds.length; i++)
			{
				// Deleting first lets insertSpecialDataSource's duplicate check pass, so when two
				// elements share a channel the later one wins; for channels 4 and 4, only the
				// second record remains.
				if(getSpecialDataSource(sds[i].getChannelID()) != null)
				{
					deleteSpecialDataSource(sds[i].getChannelID());
				}
				insertSpecialDataSource(sds[i]);
			}
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
		catch(Exception e)
		{
			throw new WASException("20001#插入多个频道数据源对象时出现异常#"+
			"MapSpecialDataSource.insertSpecialDataSources#"+e.getMessage());	
		}
	}

}
