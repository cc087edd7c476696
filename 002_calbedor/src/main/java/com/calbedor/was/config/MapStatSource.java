/*
 * Holds stat sources in a Hashtable keyed by their Integer ID and offers lookup by ID or by name,
 * plus saving all of them through a connection pool. Name lookups scan every value and stop at the
 * first match, so with duplicate names the entry found depends on enumeration order. Inserting a
 * source whose ID is already present fails, while insertStatSources deletes any existing entry
 * first. save gathers all sources through getAllStatSources and writes each one with
 * SaveOperation.saveOne. Failures surface as WASException messages made of a code, text and method
 * name separated by '#'.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapStatSource
{
	/**
	 * Keys are Integer IDs and values are StatSource objects; names are not indexed, so every name
	 * query costs a full scan.
	 */
	Hashtable m_MapStatSources = new Hashtable();
	
	public int getStatSourceSize()
		throws WASException
	{
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.getStatSourceSize#");
		return m_MapStatSources.size();
	}
	
	public boolean containID(int nID)
		throws WASException
	{	 
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.containID#");
		try
		{
			Integer key = new Integer(nID);

			// Only keys are tested here; containName is the check by source name.
			return m_MapStatSources.containsKey(key);  
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#在判断是否包含ID'" + nID + "'时出现异常#MapStatSource.containID#" + e.getMessage());
		}
	}
	
	public boolean containName(String statName)
		throws WASException
	{	 
		boolean bContain = false;
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.containName#");
		if (statName == null)
			throw new WASException("21001#统计源名参数为空#MapStatSource.containName#");
		try
		{
			Enumeration eSources = m_MapStatSources.elements();
			while(eSources.hasMoreElements())
			{
				Object obj = eSources.nextElement();
				StatSource statsource = (StatSource)obj;
				// The match is exact and case-sensitive; a source with a null name would throw
				// here and be reported under code 20001.
				if (statsource.getStatSourceName().equals(statName))
				{
					bContain = true;
					break; //找到退出
				}
			}
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#在判断是否包含统计源名'" + statName + "'时出现异常#MapStatSource.containName#" + e.getMessage());
		}		
		return bContain;
	}
	
	public Enumeration getStatSourceIDs()
		throws WASException
	{
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.getStatSourceIDs#");
		return m_MapStatSources.keys();
	}
	
	public StatSource getStatSource(int nID)
		throws WASException
	{
	 
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.getStatSource#");
		Integer key = new Integer(nID);
		// Returns null for an unknown ID; insertStatSource, deleteStatSource and insertStatSources
		// use that null to detect whether the ID is present.
		return (StatSource)m_MapStatSources.get(key);
	}
	
	public StatSource getStatSource(String statName)
		throws WASException
	{	 
		StatSource statsource = null;
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.getStatSource#");
		if (statName == null)
			throw new WASException("21001#统计源名参数为空#MapStatSource.getStatSource#");
		try
		{
			Enumeration eSources = m_MapStatSources.elements();
			while(eSources.hasMoreElements())
			{
				Object obj = eSources.nextElement();
				StatSource statsource1 = (StatSource)obj;
				// The first matching source wins, and null is returned when no source has this
				// name.
				if (statsource1.getStatSourceName().equals(statName))
				{
					statsource = statsource1;
					break;
				}
			}
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得统计源'" + statName + "'时出现异常#MapStatSource.getStatSource#" + e.getMessage());
		}
		return statsource;
	}
	
	public void insertStatSource(StatSource statsource)
		throws WASException
	{
	 
		if (statsource == null)
			throw new WASException("21001#统计源对象参数为空#MapStatSource.insertStatSource#");
		 
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource.insertStatSource#");
			 
		if (WASDebug.isDebugLevel(8192))
		{
			System.out.println("com.calbedor.was.config.MapStatSource.insertStatSource->");
			System.out.println("Insert StatSource '" + statsource.getStatSourceName() + "'");
			System.out.println("com.calbedor.was.config.MapStatSource.insertStatSource<-");
		}
		//检查指定ID的统计源是否已经存在
		if (getStatSource(statsource.getID()) != null) 
			throw new WASException("20003#统计源'" + statsource.getID() + "'已经存在#MapStatSource.insertStatSource#");

		Integer key = new Integer(statsource.getID());
			  
		m_MapStatSources.put(key, statsource);
		 
		 	  
	}

	public StatSource deleteStatSource(int nStatSourceID)
		throws WASException
	{
	 
		if (m_MapStatSources == null)
			throw new WASException("20002#日志源对象表为空#MapStatSource.deleteStatSource#");
			 
		if (WASDebug.isDebugLevel(8192))
		{
			System.out.println("com.calbedor.was.config.MapStatSource.deleteStatSource->");
			System.out.println("nDelete StatSource '" + nStatSourceID + "'");
			System.out.println("com.calbedor.was.config.MapStatSource.deleteStatSource<-");
		}
		//检查是否存在这个统计源
		if (getStatSource(nStatSourceID) == null)//不存在 
			throw new WASException("20004#删除的统计源'" + nStatSourceID + "'不存在#MapStatSource.deleteStatSource#");
		 
		Integer key = new Integer(nStatSourceID);
			  
		return (StatSource)m_MapStatSources.remove(key);
			  
	 }

	 public StatSource deleteStatSource(String statName)
		throws WASException
	{	 
		StatSource statsource = null;
		if (m_MapStatSources == null)
			throw new WASException("20002#日志源对象表为空#MapStatSource.deleteStatSource#");
		if (statName == null)
			throw new WASException("21001#日志源名参数为空#MapStatSource.deleteStatSource#");
		if (WASDebug.isDebugLevel(8192))
		{
			System.out.println("com.calbedor.was.config.MapStatSource.deleteStatSource->");
			System.out.println("nDelete StatSource '" + statName + "'");
			System.out.println("com.calbedor.was.config.MapStatSource.deleteStatSource<-");
		}
		//检查是否存在这个统计源
		if (getStatSource(statName) == null)//不存在
			throw new WASException("20004#删除的统计源'" + statName + "'不存在#MapStatSource.deleteStatSource#");
		// This try has no separate WASException catch, so a WASException from the removal below is
		// rewrapped under code 20001.
		try
		{
			Enumeration eSources = m_MapStatSources.elements();
			while(eSources.hasMoreElements())
			{
				Object obj = eSources.nextElement();
				StatSource statsource1 = (StatSource)obj;
				if (statsource1.getStatSourceName().equals(statName))
				{
					// The break right after the removal stops the enumeration, so it is not
					// advanced after the table has changed.
					statsource = deleteStatSource(statsource1.getID());
					break;
				}
			}
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#删除统计源'" + statName + "'时出现异常#MapStatSource.deleteStatSource#" + e.getMessage());
		}
		return statsource;
	 }
	 
	public StatSource[] getAllStatSources()
		throws WASException
	{
		if (m_MapStatSources == null)
			throw new WASException("20002#统计源对象表为空#MapStatSource..getAllStatSources#");
		try
		{
			Vector vSources = new Vector();
			Enumeration eSources = m_MapStatSources.elements();
			while(eSources.hasMoreElements())
			{
				Object obj = eSources.nextElement();
				StatSource statsource = (StatSource)obj;
				vSources.add(statsource);
			}
			StatSource[] statsources = null;
			// An empty table yields null rather than a zero-length array, and save checks for that
			// null before looping.
			if (vSources.size() != 0)
			{
				statsources = new StatSource[vSources.size()];
				vSources.copyInto(statsources);
			}
			return statsources;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得所有的统计源对象时出现异常#MapStatSource..getAllStatSources#" + e.getMessage());
		}
	}
	 
	/**
	 * Replaces existing sources that have the same ID. A null array is not checked and fails with
	 * NullPointerException, which is wrapped under code 20001.
	 */
	void insertStatSources(StatSource[] statsources)
		 throws WASException
	 {
		 if (m_MapStatSources == null)
			 throw new WASException("20002#统计源对象表为空#MapStatSource.insertStatSources#");
		 try
		 { 
			for (int i = 0; i < statsources.length; i++)
			{
				// Delete-then-insert turns insertion into replacement by ID: a second source with
				// ID 7 replaces the first one. Sources handled before a failing element stay
				// inserted.
				if (getStatSource(statsources[i].getID()) != null)
					deleteStatSource(statsources[i].getID());
				insertStatSource(statsources[i]);
			}
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#插入多个统计源对象时出现异常#MapStatSource.insertStatSources#" + e.getMessage());
		}
	 }
	 
	public void save(ConPool conpool)
		throws WASException
	{
		// The pool is checked before anything else; when the map is empty, nothing is saved and no
		// error is raised.
		if (conpool == null)
			throw new WASException("21001#连接池对象参数为空#MapStatSource.save#");
		try
		{
			Object waslogsource = null;
			StatSource[] statsource = getAllStatSources();
			if (statsource != null)
			{
				for (int i = 0; i < statsource.length; i++)
				{
					// Each source builds its own table from getWASTable, given 1 and the pool's
					// type, and is saved on its own; a failure ends the loop, so sources after it
					// are not saved.
					SaveOperation.saveOne(statsource[i].getWASTable(1, conpool.getType()), conpool);
				}
			}
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#保存统计源信息时出现异常#MapStatSource.save#" + e.getMessage());
		}
	}
}
