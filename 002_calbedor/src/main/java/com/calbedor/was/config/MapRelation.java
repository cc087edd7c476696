/*
 * Keeps relations in a two-level Hashtable: the outer table maps a channel ID to an inner table,
 * and the inner table maps a relation ID to its Relation. Every lookup goes through
 * getChannelRelations. insertRelation creates a channel's inner table the first time that channel
 * is used, and deleting a channel's last relation leaves its empty inner table in place.
 * insertRelations replaces any relation with the same channel and relation IDs by deleting it
 * before inserting. Failures are raised as WASException with a '#'-separated message of numeric
 * code, text and method name, and any other exception is wrapped under code 20001.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapRelation
{
	/**
	 * Outer keys are Integer channel IDs, and each value is a Hashtable keyed by Integer relation
	 * ID whose values are Relation objects.
	 */
	Hashtable m_MapRelation = new Hashtable();
	
	public int getRelationSize(int nChannelID)
		throws WASException
	{
		int iSize = 0;
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.getRelationSize#");
		//如果传入一个不存在的nChannelID，将会返回0而不是异常
		try
		{
			Hashtable relationtable = getChannelRelations(nChannelID);
			if (relationtable != null)
				iSize = relationtable.size();
		}
		catch (WASException e)
		{
			// A WASException from the lookup is rethrown unchanged so its own code is kept; the
			// next catch wraps anything else under code 20001.
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得频道'" + nChannelID + "'的关联数量时出现异常#MapRelation.getRelationSize#" + e.getMessage());
		}

		return iSize;
	}
	
	public Relation getRelation(int nChannelID, int nRelationID)
		throws WASException
	{
		Relation relation = null;
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.getRelation#");
// 如果传入一个不存在的nChannelID，将会返回null而不是异常
		try
		{
			Hashtable relationtable = getChannelRelations(nChannelID);
			if (relationtable != null)
				relation = (Relation)relationtable.get(new Integer(nRelationID));
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#获得频道'" + nChannelID+"'的关联'" + nRelationID + "'时出现异常#MapRelation.getRelation#" + e.getMessage());
		}

		return relation;  
	}

	//根据频道ID获得一个频道下的所有的关联对象
	//返回的是 Hashtable对象，用于定位到一个频道的所有的关联
	public Hashtable getChannelRelations(int nChannelID)
		throws WASException
	{
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.getChannelRelations#");
		Integer key = new Integer(nChannelID);
		// Returns the stored inner table itself, so callers that change it change this map too;
		// null when the channel has no table yet.
		return (Hashtable)m_MapRelation.get(key);	
	}
	
	public void insertRelation(Relation relation)
		throws WASException
	{
		if (relation == null)
			throw new WASException("21001#关联对象参数为空#MapRelation.insertRelation#");

		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.insertRelation#");

		if (WASDebug.isDebugLevel(8192))
		{
			System.out.println("com.calbedor.was.config.MapRelation.insertRelation->");
			System.out.println("Insert Relation '" + relation.getID() + "' in channel '" + relation.getChannelID() + "'");
			System.out.println("com.calbedor.was.config.MapRelation.insertRelation<-");
		}
		//检查指定ID的关联是否已经存在
		if (getRelation(relation.getChannelID(), relation.getID()) != null)
			throw new WASException("20003#关联对象'" + relation.getID() +"'已经存在#MapRelation.insertRelation#");

		try
		{
			Hashtable channeltable = getChannelRelations(relation.getChannelID());
			// For a channel's first relation, the inner table is created and registered under the
			// channel ID before the relation is added to it.
			if (channeltable == null)
			{
				channeltable = new Hashtable();
				Integer key1 = new Integer(relation.getChannelID());
				m_MapRelation.put(key1, channeltable);
			}
			Integer key2 = new Integer(relation.getID());
			channeltable.put(key2, relation);
		}
		catch (WASException e)
		{	
			throw e;
		}
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#插入频道'" + relation.getChannelID()+"'的关联'" + relation.getID() + "'时出现异常#MapRelation.insertRelation#" + e.getMessage());
		} 
	}
 
	public Relation deleteRelation(int nChannelID, int nRelationID)
		throws WASException
	{
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.deleteRelation#");

		if (WASDebug.isDebugLevel(8192))
		{
			System.out.println("com.calbedor.was.config.MapRelation.deleteRelation->");
			System.out.println("nDelete Relation '" + nRelationID + "' in channel '" + nChannelID + "'");
			System.out.println("com.calbedor.was.config.MapRelation.deleteRelation<-");
		}

		//检查是否存在这个关联
		if (getRelation(nChannelID, nRelationID) == null)
			throw new WASException("20004#删除的关联对象'" + nRelationID + "'不存在#MapRelation.deleteRelation#");

		try
		{
			Relation relation = null;
			Hashtable relationtable = getChannelRelations(nChannelID);
			if (relationtable != null)
			{
				Integer key = new Integer(nRelationID);
				relation = (Relation)relationtable.remove(key);
			}
			return relation;
		}
		catch (WASException e)
		{
			throw e;
		}		
		catch (Exception e)
		{
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("20001#删除频道'" + nChannelID + "'的关联'" + nRelationID + "'时出现异常#MapRelation.deleteRelation" + e.getMessage());
		}
	}
	
	//根据频道ID获得频道下所有的关联
	public Relation[] getRelationByChannel(int nChannelID)
		throws WASException
	{
		Relation[] relations = null;
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.getRelationByChannel#");
		try
		{
			Hashtable relationtable = getChannelRelations(nChannelID);
			if (relationtable != null)
			{
				Vector vRelations = new Vector();
				// The array order follows Hashtable enumeration, not insertion or ID order.
				Enumeration eRelations = relationtable.elements();
				while (eRelations.hasMoreElements())
				{
					Relation relobj = (Relation)eRelations.nextElement();
					vRelations.add(relobj);
				}
			 
				int t = vRelations.size();
				// An unknown channel and a channel with no relations both return null rather than
				// a zero-length array, so callers must check for null.
				if (t != 0)
				{
					relations = new Relation[t];
					vRelations.copyInto(relations);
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
			throw new WASException("20001#获得频道'" + nChannelID + "'的所有的关联时出现异常#MapRelation.getRelationByChannel" + e.getMessage());
		}		
		return relations;
	} 

	public void insertRelations(Relation[] relations)
		throws WASException
	{
		// A null array is ignored, while a null element fails on getChannelID and is reported
		// under code 20001.
		if (relations == null)
			return;
		if (m_MapRelation == null)
			throw new WASException("20002#关联对象表为空#MapRelation.insertRelations#");
		try
		{
			for (int i = 0; i < relations.length; i++)
			{
				// Delete-then-insert makes this a replace: passing relation 5 of channel 3 twice
				// leaves one entry, holding the later object. Relations inserted before a failing
				// element stay in the map.
				if (getRelation(relations[i].getChannelID(), relations[i].getID()) != null)
					deleteRelation(relations[i].getChannelID(),
								   relations[i].getID());
				insertRelation(relations[i]);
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
			throw new WASException("20001#插入多个关联对象时出现异常#MapRelation.insertRelations#" + e.getMessage());
		}
	}
	
}
