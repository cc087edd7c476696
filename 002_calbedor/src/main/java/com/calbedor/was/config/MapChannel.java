/*
 * Builds channel trees from nested hashtables and saves them through a connection pool. The
 * constructor walks maps of tree name to (node ID to ChannelNode), builds a tree from each node
 * whose parent ID is 0, and inserts it. save turns each inserted tree into tables and writes them
 * one after another.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.tree.Tree;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapChannel extends MapTree
{
	public MapChannel()
	{
		super();
	}

	/**
	 * Outer keys must be String tree names and inner keys Integer node IDs. Other key types fail
	 * the casts and are rewrapped as code 20001. Null inner maps and null nodes are skipped.
	 */
	public MapChannel(Hashtable mapTree) throws WASException
	{
		try
		{
			Enumeration enu = mapTree.keys();

			while(enu.hasMoreElements())
			{	
				String sTreeName = (String)enu.nextElement();
				Hashtable mapNode = (Hashtable)mapTree.get(sTreeName);
				ChannelTree tree = new ChannelTree();
				tree.setName(sTreeName);
				if(mapNode == null)
				{
					continue;
				}
				
				Enumeration enuNode = mapNode.keys();
				ChannelNode nodeWork = null;
				
				Integer iNodeID;
				while(enuNode.hasMoreElements())
				{
					iNodeID = (Integer)enuNode.nextElement();
					nodeWork = (ChannelNode)mapNode.get(iNodeID);

					if(nodeWork == null)
					{
						continue;
					}

					// only root nodes start a tree
					if(nodeWork.getParentID() == 0)
					{
						// The root node's tree name replaces the outer key set above.
						tree.setName(nodeWork.getTreeName());
	        			buildTree(tree,mapNode,nodeWork);
	        			insertTree(tree);
					}
				}
			}
		}
		catch(WASException ex)
		{
			throw ex;
		}
		catch(Exception e)
		{
			throw new WASException("20001" + "#" + "生成所有的树的过程中出现异常" + "#MapChannel.MapChannel#" + 
				e.getMessage());
		}
	}

	public void save(ConPool conPool) throws WASException
	{
		if(conPool == null)
			throw new WASException("21001" + "#" + "连接池对象参数为空" + "#MapChannel.save#");
		try
		{
			WASTable[] WASTables = null;

			// With no trees, nothing is written and no error is raised.
			Tree[] trees = getTrees();
			if(trees == null)
			{
				return;
			}

			for(int i = 0;i < trees.length;i ++)
			{
				ChannelTree ct = (ChannelTree)trees[i];

				ChannelNode root = (ChannelNode)ct.getRootNode();
				if(root == null)
				{
					continue;
				}

				// The root's ID serves as the channel ID for every table built from this tree.
				int nChannelID = root.getID();
				WASTables = ct.getWASTable(1,
					conPool.getType(),nChannelID,true);

				if(WASTables == null)
				{
					continue;
				}
				// Tables are saved one by one. An exception stops the loop, and tables already
				// handed to saveOne are not undone here.
				for(int j = 0;j < WASTables.length;j ++)
				{
					SaveOperation.saveOne(WASTables[j],conPool);
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception ex)
		{
			throw new WASException("20001" + "#" + "保存频道信息时出现异常" + "#MapChannel.save#" + ex.getMessage());
		}
	}
}
