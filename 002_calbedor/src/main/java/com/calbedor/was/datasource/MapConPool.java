/*
 * Keeps the connection pools built from a MapDataSource in three Hashtables keyed by Integer data
 * source ID. One table holds every pool, and two tables split the same pool objects by type: type
 * 1 goes to the TRS table and any other type to the relational table. insertConPool and
 * deleteConPool change the main table and the matching type table together. buildConPools either
 * frees everything and rebuilds from a MapDataSource, or reuses unchanged pools from an older
 * MapConPool and frees the rest.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Java 数据类。用于作为所有绑定数据源建立的连接池对象的维护类<br>
 * 该类包含的成员变量如下:<br>
 * <i>mapDataSources</i>: 用来维护所有多数据源建立的连接池信息<br>
 * <i>mapTRSDataSources</i>: 用来维护所有多数据源中的TRS数据源建立的连接池信息<br>
 * <i>mapRDBDataSources</i>: 用来维护所有多数据源中的关系数据库数据源建立的连接池信息<br>
 *<br><p>
 * 其中每个数据源都对应一个ID号，即为数据源中对应的编号<br>
 * 用户可以调用insertConPool、deleteConPool插入和删除其中的数据源数据对象<br>
 * 使用getSysConPool、getConPool获取系统或基本数据源对象<br>
 * 使用getTRSDataSourceIDs、getRDBDataSourceIDs、getDataSourceIDs获取TRS、关系数据库数据源索引<br>
 * 使用getTRSConPoolSize、getRDBConPoolSize、getConPoolSize获取TRS、关系数据库总的数据源个数<br>
 * 使用buildConPools以数据源映射表为依据建立整个连接池对象表，<br>
 * 使用buildConPools以数据源映射表为依据更新整个连接池对象表, 而且可以更改或新增某个数据源的数据连接<br>
 */

public class MapConPool
{
	// 用来维护所有多数据源建立的连接池信息
	Hashtable         mapDataSources = null;
	// 用来维护所有多数据源中的TRS数据源建立的连接池信息
	Hashtable         mapTRSDataSources = null;
	// 用来维护所有多数据源中的关系数据库数据源建立的连接池信息
	Hashtable         mapRDBDataSources = null;

	/**
	 * 数据构造函数
	 */
	public MapConPool()
	{
		this.mapDataSources = new Hashtable();
		this.mapRDBDataSources = new Hashtable();
		this.mapTRSDataSources = new Hashtable();
	}

	/**
	 * 获取当前整个服务的基本数据源个数
	 * @return 连接池个数
	 */
	public int getConPoolSize() throws WASException
	{
		if(mapDataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapConPool.getConPoolSize#");
		}
		return mapDataSources.size();
	}

	/**
	 * 获取当前整个服务的TRS数据源个数
	 * @return TRS连接池个数
	 */
	public int getTRSConPoolSize() throws WASException
	{
		if(mapTRSDataSources == null)
		{
			throw new WASException("20002#TRS数据源表为空#MapConPool.getTRSConPoolSize#");
		}
		return mapTRSDataSources.size();
	}

	/**
	 * 获取当前整个服务的关系数据库数据源个数
	 * @return 关系数据库连接池个数
	 */
	public int getRDBConPoolSize() throws WASException
	{
		if(mapRDBDataSources == null)
		{
			throw new WASException("20002#关系数据库数据源表为空#MapConPool.getRDBConPoolSize#");
		}
		return mapRDBDataSources.size();
	}

	/**
	 * 获取当前整个服务基本数据源的ID索引值
	 * @return 基本数据源的ID索引值
	 */
	public Enumeration getDataSourceIDs() throws WASException
	{
		if(mapDataSources == null)
		{
			throw new WASException("20002#所有数据源表为空#MapConPool.getDataSourceIDs#");
		}
		return mapDataSources.keys();
	}

	/**
	 * 获取当前整个服务TRS数据源的ID索引值
	 * @return TRS数据源的ID索引值
	 */
	public Enumeration getTRSDataSourceIDs() throws WASException
	{
		if(mapTRSDataSources == null)
		{
			throw new WASException("20002#TRS数据源表为空#MapConPool.getTRSDataSourceIDs#");
		}
		return mapTRSDataSources.keys();
	}

	/**
	 * 获取当前整个服务关系数据库数据源的ID索引值
	 * @return 关系数据库数据源的ID索引值
	 */
	public Enumeration getRDBDataSourceIDs() throws WASException
	{
		if(mapRDBDataSources == null)
		{
			throw new WASException("20002#关系数据库数据源表为空#MapConPool.getRDBDataSourceIDs#");
		}
		return mapRDBDataSources.keys();
	}

	/**
	 * 获取ID为1的基本数据源的连接池对象
	 * @return ConPool的连接池对象
	 */
	public ConPool getConPool() throws WASException
	{
		if(mapDataSources == null)
		{
			throw new WASException("20002#所有数据源表为空#MapConPool.getConPool#");
		}
		return (ConPool)mapDataSources.get(new Integer(1));
	}

	/**
	 * 插入基本数据源的连接池对象
	 * @param cp ConPool的连接池对象
	 */
	public void insertConPool(ConPool cp) throws WASException
	{
		if(cp == null)
		{
			throw new WASException("21001数据源对象为空#MapConPool.insertConPool#");
		}
		if(mapDataSources == null || mapTRSDataSources == null || mapRDBDataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapConPool.insertConPool#");
		}
		// A pool already held under cp's own ID is a duplicate (20003).
		if(mapDataSources.get(new Integer(cp.getID())) != null)
		{
			throw new WASException("20003#数据源'"+cp.getID()+"'已经存在#MapConPool.insertConPool#");
		}
		// The pool goes into the main table and then exactly one type table. For example, a pool
		// with ID 3 and type 1 ends up under key 3 in mapDataSources and mapTRSDataSources, while
		// type 2 would put it in mapRDBDataSources instead.
		mapDataSources.put(new Integer(cp.getID()), cp);
		// 类型1为TRS数据源，其余为关系数据库数据源
		if(cp.getType() == 1)
		{	
			mapTRSDataSources.put(new Integer(cp.getID()), cp);
		}
		else
		{
			mapRDBDataSources.put(new Integer(cp.getID()), cp);
		}
	}

	/**
	 * 删除基本数据源的连接池对象
	 * @param dataSourceID 数据源ID
	 * @return ConPool的连接池对象
	 */
	public ConPool deleteConPool(int dataSourceID) throws WASException
	{
		if(mapDataSources == null)
		{
			throw new WASException("20002#数据源表为空#MapConPool.deleteConPool#");
		}
		// Existence is checked for dataSourceID itself, which is also the ID that is removed.
		if(mapDataSources.get(new Integer(dataSourceID)) == null)
		{
			throw new WASException("20004#删除的数据源'"+dataSourceID+"'不存在#MapConPool.deleteConPool#");
		}
		// The type-table entry is removed by the removed pool's own ID and type, mirroring
		// insertConPool. The pool is handed back without freeing its connections, so the caller
		// decides whether to free or reuse them.
		ConPool aConPool = (ConPool)mapDataSources.remove(new Integer(dataSourceID));
		if(aConPool != null)
		{
			if(aConPool.getType() == 1)
			{
				mapTRSDataSources.remove(new Integer(aConPool.getID()));
			}
			else
			{
				mapRDBDataSources.remove(new Integer(aConPool.getID()));
			}
		}
		return aConPool;
	}

	/**
	 * 获取ID为0的系统数据源的连接池对象
	 * @return ConPool的连接池对象
	 */
	public ConPool getSysConPool() throws WASException
	{
		try
		{
			// ID 0 holds the system data source; a missing entry becomes error 20015 instead of a
			// null return.
			ConPool aConPool = (ConPool)mapDataSources.get(new Integer(0));
			if(aConPool == null)
			{
				throw new WASException("20015#系统数据源不存在#MapConPool.getSysConPool#");
			}
			return aConPool; 
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
	}

	/**
	 * 以数据源映射表为依据建立整个连接池对象表
	 * @param mds 整个数据源建立对象表
	 */
	public void buildConPools(MapDataSource mds) throws WASException
	{
		if(mds != null)
		{
			// Connections of the previous build are freed before the tables are replaced, so no
			// open pool is dropped unreleased.
			freeAllConPools();
			// 释放后重新建立数据源表
			mapDataSources = new Hashtable();
			mapTRSDataSources = new Hashtable();
			mapRDBDataSources = new Hashtable();
		}
		try
		{
			// With a null mds the tables are not reset, and this call throws NullPointerException,
			// which the generic catch below turns into error 20001.
			Enumeration enumDataSourceIDs = mds.getDataSourceIDs();
			int index = 0;
			while(enumDataSourceIDs.hasMoreElements())
			{
				Integer id = (Integer)enumDataSourceIDs.nextElement();
				// Each pass fetches the data source stored under the id the loop is on.
				DataSource aDS = mds.getDataSource(id.intValue());
				try
				{	
					// Any WASException from building or inserting one pool, such as a duplicate ID
					// (20003), is swallowed, so that data source is skipped and the loop carries
					// on.
					insertConPool(new ConPool(aDS));
				}
				catch(WASException wasE)
				{
				}	
				index++;
			}
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
		catch(Exception e)
		{
			throw new WASException("20001#建立整个连接池对象表时出现异常#MapConPool.buildConPools#"+e.getMessage());
		}
	}

	/**
	 * 以数据源映射表为依据更新整个连接池对象表, 而且可以更改或新增某个数据源的数据连接
	 * 该更新应用于配置文件中修改或增减某个数据源
	 * @param mds 整个数据源建立对象表
	 * @param mcp 需要更新的整个连接池对象表，
	 *            如果此参数为null则以mds为全新创建，且会把原来mcp对象表中已建立的连接释放
	 */
	public void buildConPools(MapDataSource mds, MapConPool mcp ) 
		throws WASException
	{
		// With no old table given, an empty one is used, so every data source gets a new pool and
		// the final free releases nothing.
		if(mcp == null)
			mcp = new MapConPool();

		try
		{
			Enumeration enumDataSourceIDs = mds.getDataSourceIDs();
			int index = 0;
			while(enumDataSourceIDs.hasMoreElements())
			{
				Integer id = (Integer)enumDataSourceIDs.nextElement();
				DataSource aDS = mds.getDataSource(id.intValue());
				ConPool aConPool = (ConPool)mcp.mapDataSources.get(id);
				// A pool is rebuilt when the ID is new or its DataSource no longer equals the one
				// in mds. The old pool is removed from mcp before its connections are freed, so
				// the closing mcp.freeAllConPools does not free it again.
				if(aConPool == null || (!aConPool.getDataSource().equals(aDS)))
				{	
					if(aConPool != null)
					{
						mcp.deleteConPool(id.intValue());
						aConPool.freeConnections();
					}
					// New pools go into this object, not mcp. This method does not clear this
					// object's tables, so an ID already present here makes insertConPool throw
					// 20003 and aborts the rebuild.
					insertConPool(new ConPool(aDS));
				}
				else
				{
					// An unchanged pool moves from mcp into this object with its open connections
					// kept. For example, if ID 2 has an equal DataSource in both, its existing
					// pool is reused without reconnecting.
					insertConPool(mcp.deleteConPool(id.intValue()));
				}	
				index++;
			}
			// Pools still left in mcp belong to IDs that mds no longer lists, so they are freed
			// here.
			mcp.freeAllConPools();
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
		catch(Exception e)
		{
			throw new WASException("20001#建立整个连接池对象表时出现异常#MapConPool.buildConPools#"+e.getMessage());
		}
	}

	/**
	 * 获取所有连接池对象
	 * @return 所有连接池对象数组
	 */
	public ConPool[] getConPools() throws WASException
	{
		if(mapDataSources == null)
		{
			// A freed table yields null, and so does an empty one, because the array is only
			// allocated when at least one pool exists; callers must check for null, not length 0.
			return null;
		}

		try
		{
			ConPool[] cps = null;  	
			Vector vConPool = new Vector();
  			Enumeration en = mapDataSources.elements();
			while(en.hasMoreElements())
			{
				vConPool.add((ConPool)en.nextElement());
			}
			int size = vConPool.size();
			if(size != 0)
			{
				cps = new ConPool[size];
				vConPool.copyInto(cps);
			}
			return cps;
		}
		catch(Exception e)
		{
			throw new WASException("20001#获得所有连接池时出现异常#MapConPool.getConPools#"+e.getMessage());	
		}
	}

	/**
	 * 重载finalize是为了释放当前所有已建立的连接池
	 */
	@Override
	public void finalize() throws WASException
	{
		try
		{
			freeAllConPools();
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
		catch(Exception e)
		{
			throw new WASException("20001#finalize数据源对象时出现异常#MapConPool.finalize#"+e.getMessage());
		}
	}

	/**
	 * 释放所有建立的连接池
	 */
	public void freeAllConPools() throws WASException
	{
		try
		{
			if(mapDataSources != null)
			{
				ConPool[] cp = getConPools();
				if(cp != null)
				{
					for(int i=0; i<cp.length; i++)
					{
						cp[i].freeConnections();
					}	
				}
				// Only the main table is nulled; the TRS and relational tables keep their entries.
				// Afterwards getConPoolSize, getDataSourceIDs, getConPool and deleteConPool throw
				// 20002 until buildConPools(mds) installs new tables.
				mapDataSources = null;	
			}
		}
		catch(WASException wasE)
		{
			throw wasE;
		}
		catch(Exception e)
		{
			throw new WASException("20001#释放所有数据源对象时出现异常#MapConPool.freeAllConPools#"+e.getMessage());	
		}
	}

}
