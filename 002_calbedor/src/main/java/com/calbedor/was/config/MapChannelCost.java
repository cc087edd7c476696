/*
 * Keeps channel pricing entries in a two-level Hashtable, keyed first by operation string and then
 * by channel ID as an Integer. insertCost creates the inner table on demand and overwrites any
 * entry for the same operation and channel. Lookups go through both levels and return null when
 * either level misses. The per-channel methods scan every operation table, and the array-returning
 * methods give null instead of an empty array when nothing matches.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;
import com.calbedor.was.tree.Node;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapChannelCost {
	// operation -> (channel ID -> cost)
	Hashtable	m_MapChannelCost = new Hashtable();

	/**
	 * Returns null both when the operation has no table and when the channel has no entry in it.
	 */
	public ChannelCost getCost(int channelID,String operation) throws WASException
	{
		ChannelCost cost = null;

		if(operation == null)
		{
			throw new WASException("XXX" + "#" + "指定操作类型为空" + "#MapChannelCost.getCost#");
		}
		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.getCost#");
		}

		Hashtable mapOper = (Hashtable)m_MapChannelCost.get(operation);

		if(mapOper != null)
		{
			cost = (ChannelCost)mapOper.get(new Integer(channelID));
		}

		return cost;
	}
	/**
	 * Chooses the key by the node's cost type. Type 1 reads the entry under channel ID 0, which
	 * every type-1 node shares; type 2 reads the node's own ID; any other type gives null. For
	 * example, a type-1 node with ID 7 and operation "x" gets the cost stored for ("x", 0), not
	 * ("x", 7).
	 */
	public ChannelCost getCost(ChannelNode channel,String operation) throws WASException
	{
		ChannelCost cost = null;

		if(channel == null)
		{
			throw new WASException("XXX" + "#" + "指定频道对象为空" + "#MapChannelCost.getCost#");
		}
		if(operation == null)
		{
			throw new WASException("XXX" + "#" + "指定操作类型为空" + "#MapChannelCost.getCost#");
		}
		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.getCost#");
		}

		Hashtable mapOper = (Hashtable)m_MapChannelCost.get(operation);

		if(mapOper != null)
		{
			switch(channel.getCostType())
			{
				case	1 :
					cost = (ChannelCost)mapOper.get(new Integer(0));
					break;
				case	2 :
					cost = (ChannelCost)mapOper.get(new Integer(((Node)channel).getID()));
					break;
				default :
					cost = null;
					break;
			}
		}

		return cost;
	}
	/**
	 * Collects at most one cost per operation table for the channel, in Hashtable enumeration
	 * order, which is not defined.
	 */
	public ChannelCost[] getCosts(int channelID) throws WASException
	{
		ChannelCost[] costs = null;
		Enumeration enuMapOper = null;
		Vector vec = new Vector();

		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.getCosts#");
		}

		enuMapOper = m_MapChannelCost.elements();

		while(enuMapOper.hasMoreElements())
		{
			Hashtable mapOper = (Hashtable)enuMapOper.nextElement();

			ChannelCost cost = (ChannelCost)mapOper.get(new Integer(channelID));
			
			if(cost != null)
			{
				vec.add(cost);
			}
		}

		int nSize = vec.size();
		if(nSize != 0)
		{
			costs = new ChannelCost[nSize];
			vec.copyInto((Object[])costs);
		}

		return costs;
	}

	public void insertCost(ChannelCost cost) throws WASException
	{
		if(cost == null)
		{
			throw new WASException("XXX" + "#" + "限制操作对象为空" + "#MapChannelCost.insertCost#");
		}
		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.insertCost#");
		}

		// A null operation throws NullPointerException here, because Hashtable rejects null keys.
		Hashtable mapOper = (Hashtable)m_MapChannelCost.get(cost.getOperation());
		
		if(mapOper == null)
		{
			mapOper = new Hashtable();
			m_MapChannelCost.put(cost.getOperation(),mapOper);
		}

		// Hashtable.put replaces any earlier cost for the same operation and channel.
		mapOper.put(new Integer(cost.getChannelID()),cost);
	}

	public ChannelCost deleteCost(int channelID,String operation) throws WASException
	{
		ChannelCost cost = null;

		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.deleteCost#");
		}

		// Checking first turns a missing entry into a WASException; getCost also rejects a null
		// operation at this point.
		if(getCost(channelID,operation) == null)
		{
			throw new WASException("XXX" + "#" + "频道" + "'" + channelID + "'" +
				"的操作" + "'" + operation + "'" + "的定价对象不存在" + 
				"#MapChannelCost.deleteCost#");
		}

		Hashtable mapOper = (Hashtable)m_MapChannelCost.get(operation);

		if(mapOper != null)
		{
			cost = (ChannelCost)mapOper.remove(new Integer(channelID));
		}

		return cost;
	}

	public ChannelCost[] deleteCosts(int channelID) throws WASException
	{
		ChannelCost[] costs = null;
		Enumeration enuMapOper = null;
		Vector vec = new Vector();

		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.deleteCosts#");
		}

		enuMapOper = m_MapChannelCost.elements();

		while(enuMapOper.hasMoreElements())
		{
			Hashtable mapOper = (Hashtable)enuMapOper.nextElement();

			// Inner tables are left in place even when this removal empties them.
			ChannelCost cost = (ChannelCost)mapOper.remove(new Integer(channelID));
			

			if(cost != null)
			{
				vec.add(cost);
			}
		}

		int nSize = vec.size();
		if(nSize != 0)
		{
			costs = new ChannelCost[nSize];
			vec.copyInto((Object[])costs);
		}

		return costs;
	}
	/**
	 * Flattens every inner table into one array, or returns null when no costs are stored.
	 */
	public ChannelCost[] getAllCosts() throws WASException
	{
		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.getAllCosts#");
		}
		
		ChannelCost[] costs = null;
		Enumeration enuMapOper = null;
		Vector vec = new Vector();

		try
		{
			enuMapOper = m_MapChannelCost.elements();

			while(enuMapOper.hasMoreElements())
			{
				Hashtable mapOper = (Hashtable)enuMapOper.nextElement();

				Enumeration costEnu = mapOper.elements();
				
				while(costEnu.hasMoreElements())
				{
					ChannelCost cost = (ChannelCost)costEnu.nextElement();

					if(cost != null)
					{
						vec.add(cost);
					}
				}
			}

			int nSize = vec.size();
			if(nSize != 0)
			{
				costs = new ChannelCost[nSize];
				vec.copyInto((Object[])costs);
			}

			return costs;
		}
		catch(Exception e)
		{
			throw new WASException("XXX" + "#" + 
				"获得所有的频道定价对象时出现异常" +
				"#MapChannelCost.getAllCosts#" + e.getMessage());
		}
	}
	public void insertCosts(ChannelCost[] costs) throws WASException
	{
		// A null array is a no-op. A null element makes insertCost throw, and the elements
		// inserted before it remain.
		if(costs == null)
		{
			return;
		}
		if(m_MapChannelCost == null)
		{
			throw new WASException("XXX" + "#" + "包含所有频道定价信息的列表对象为空" + "#MapChannelCost.insertCosts#");
		}

		try
		{
			for(int i = 0;i < costs.length;i ++)
			{
				insertCost(costs[i]);
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception ex)
		{
			throw new WASException("XXX" + "#" + "插入多个定价对象时出现异常" + "#MapChannelCost.insertCosts#" + ex.getMessage());
		}
	}
}
