/*
 * Builds database write batches for the nodes of a navigation tree and spreads one node's settings
 * down its subtree. getWASTable, update, insert and delete each look the node up by id and throw
 * if it is absent. Each then returns either a one-element array for that node or, when recursive,
 * one WASTable per id that getAllSonsID collects, in that list's order. saveByInherit walks the
 * same id list and has every other node in it take the start node's navigation fields through
 * NavigateNode.inherit. Nodes are cast to NavigateNode, so a node of any other type makes the cast
 * fail, and that failure ends as a wrapped WASException.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Tree;

import java.util.Vector;

public class NavigateTree extends Tree{
	
		/**
		 * 得到指定的NodeID的WASTable对象数组
		 * @param operation
		 * @param recursive
		 * @param nodeID
		 * @return
		 * @throws WASException
		 */
		public WASTable[] getWASTable(int operation, int dbType, int nodeID, boolean recursive) throws WASException
		{
			// Stays null when a recursive walk finds no ids, so callers must handle a null result
			// as well as null entries.
			WASTable retTables[] = null;
			try
			{
				Vector nodes = new Vector();	
				NavigateNode node = (NavigateNode) getNode(nodeID);
				if(node == null)
					throw new WASException("20005#导航节点\'" + nodeID + "\'不存在#NavigateTree.getWASTable#");
				if(recursive)
				{
					// Fills nodes with Integer ids from the subtree under nodeID; the true flag is
					// passed on as is.
					getAllSonsID(nodeID, nodes, true); 				//得到子树所有节点的ID
					if(nodes.size() != 0)
					{
						// The array size equals the id count, so positions line up with the id
						// list: with ids [7, 9, 12] and 9 missing from the tree, the result is
						// [table for 7, null, table for 12].
						retTables = new WASTable[nodes.size()];
						for(int index=0;index<nodes.size();index++)
						{
							node = (NavigateNode) getNode(((Integer) nodes.elementAt(index)).intValue());
							if(node != null)
							{
								retTables[index] = node.getWASTable(operation,dbType);
							}
							else
							{
								retTables[index] = null; 			// 当前node不在tree中
							}
						}
					}
				}
				else
				{
					// node was already checked for null above, so this branch always gives a
					// one-element array.
					if(node != null)
					{
						retTables = new WASTable[1];
						retTables[0] = node.getWASTable(operation,dbType);
					}
				}
				return retTables;
			}
			catch(WASException exp)
			{
				// As in NavigateNode, a WASException passes through, and anything else, including
				// a failed cast, is printed at debug level 2 and rethrown as a WASException with
				// code 20001.
				throw exp;
			}
			catch(Exception exp)
			{
				if(WASDebug.isDebugLevel(2))
					exp.printStackTrace(System.out);
				throw new WASException("20001#获得'" + operation + "'操作时对应的WAS表对象时出现异常#NavigateTree.getWASTable#" + exp.getMessage());
			}
		}

		/**
		 * Same walk as getWASTable, but each node builds its own table through
		 * NavigateNode.update, so every entry carries operation 3; insert and delete below follow
		 * the same pattern with codes 1 and 2.
		 */
		public WASTable[] update(int dbType,int nodeID, boolean recursive) throws WASException
		{
			WASTable retTables[] = null;
			try
			{
				Vector  nodes = new Vector();
				NavigateNode node =(NavigateNode)getNode(nodeID);
				if(node == null)
					throw new WASException("20005#导航节点\'" + nodeID + "\'不存在#NavigateTree.update#");
				if(recursive)
				{
					getAllSonsID(nodeID, nodes, true); //得到子树所有节点的ID
					if(nodes.size() != 0)
					{
						retTables = new WASTable[nodes.size()];
						for(int index=0;index<nodes.size();index++)
						{
							node = (NavigateNode) getNode(((Integer) nodes.elementAt(index)).intValue());
							if(node != null)
							{
								retTables[index] = node.update(dbType);
							}
							else
							{
								retTables[index] = null; //当前node不在tree中
							}
						}
					}
				}
				else
				{
					if(node != null)
					{
						retTables = new WASTable[1];
						retTables[0] = node.update(dbType);
					}
				}
				return retTables;
			}
			catch(WASException exp)
			{
				throw exp;
			}
			catch(Exception exp)
			{
				if(WASDebug.isDebugLevel(2))
					exp.printStackTrace(System.out);
				throw new WASException("20001#获得更新操作表对象时出现异常#ChannelTree.update#" + exp.getMessage());
			}
		}

		/**得到插入操作数组WASTable
		 * @param recursive
		 * @param nodeID
		 * @return
		 * @throws WASException
		 */
		public WASTable[] insert(int dbType, int nodeID, boolean recursive) throws WASException
		{
			WASTable retTables[] = null;
			try
			{
				Vector nodes = new Vector();
				NavigateNode node = (NavigateNode) getNode(nodeID);
				if(node == null)
					throw new WASException("20005#导航节点\'" + nodeID + "\'不存在#NavigateTree.insert#");
				if(recursive)
				{
					getAllSonsID(nodeID, nodes, true); //得到子树所有节点的ID
					if(nodes.size() != 0)
					{
						retTables = new WASTable[nodes.size()];
						for(int index=0;index<nodes.size();index++)
						{
							node = (NavigateNode) getNode(((Integer) nodes.elementAt(index)).intValue());
							if(node != null)
							{
								retTables[index] = node.insert(dbType);
							}
							else
							{
								retTables[index] = null; //当前node不在tree中
							}
						}
					}
				}
				else
				{
					if(node != null)
					{
						retTables = new WASTable[1];
						retTables[0] = node.insert(dbType);
					}
				}
				return retTables;
			}
			catch(WASException exp)
			{
				throw exp;
			}
			catch(Exception exp)
			{
				if(WASDebug.isDebugLevel(2))
					exp.printStackTrace(System.out);
				throw new WASException("20001#获得插入操作表对象时出现异常#NavigateTree.update#" + exp.getMessage());
			}
		}

		/**得到删除操作数组WASTable
		 * @param recursive
		 * @param nodeID
		 * @return
		 * @throws WASException
		 */
		public WASTable[] delete(int dbType, int nodeID, boolean recursive) throws WASException
		{
			WASTable retTables[] = null;
			try
			{
				Vector nodes = new Vector();
				NavigateNode node = (NavigateNode) getNode(nodeID);
				if(node == null)
					throw new WASException("20005#导航节点\'" + nodeID + "\'不存在#NavigateTree.delete#");
				if(recursive)
				{
					getAllSonsID(nodeID, nodes, true); //得到子树所有节点的ID
					if(nodes.size() != 0)
					{
						retTables = new WASTable[nodes.size()];
						for(int index=0;index<nodes.size();index++)
						{
							node = (NavigateNode) getNode(((Integer) nodes.elementAt(index)).intValue());
							if(node != null)
							{
								retTables[index] = node.delete(dbType);
							}
							else
							{
								retTables[index] = null; //当前node不在tree中
							}
						}
					}
				}
				else
				{
					node = (NavigateNode) getNode(nodeID);
					if(node != null)
					{
						retTables = new WASTable[1];
						retTables[0] = node.delete(dbType);
					}
				}
				return retTables;
			}
			catch(WASException exp)
			{
				throw exp;
			}
			catch(Exception exp)
			{
				if(WASDebug.isDebugLevel(2))
					exp.printStackTrace(System.out);
				throw new WASException("20001#获得删除操作表对象时出现异常#NavigateTree.update#" + exp.getMessage());
			}
		}
		
		/**
		 * 继承
		 * @param nodeID
		 * @throws WASException
		 */
		public void saveByInherit(int nodeID) throws WASException
		{
			try
			{
				Vector nodes = new Vector();
				NavigateNode node = (NavigateNode) getNode(nodeID);
				if(node == null)
					throw new WASException("20005#频道\'" + nodeID + "\'不存在#NavigateTree.delete#");
				// Unlike the other walks there is no recursive flag: the whole subtree is always
				// processed.
				getAllSonsID(nodeID,nodes, true); //得到子树所有节点的ID
				if(nodes.size() != 0)
				{
					for(int index=0;index<nodes.size();index++)
					{
						int iNodeID = ((Integer) nodes.elementAt(index)).intValue();
						// Skips the start node in case the id list includes it, so the node is
						// never inherited onto itself.
						if(iNodeID != nodeID)
						{
							node = (NavigateNode) getNode(iNodeID);
							if(node != null)
							{
								// The source is looked up again on each pass and is always the
								// start node; each target gets its name, URL, target, type and
								// channel id but keeps its own place in the tree. Example: a start
								// node with channel id 4 sets every other listed node's channel id
								// to 4 and its type to 1.
								node.inherit((NavigateNode) getNode(nodeID));
							}
						}
					}
				}
				return;
			}
			catch(WASException exp)
			{
				throw exp;
			}
			catch(Exception exp)
			{
				if(WASDebug.isDebugLevel(2))
					exp.printStackTrace(System.out);
				// Errors here are wrapped with code 20005 rather than the 20001 used by the other
				// methods.
				throw new WASException("20005#继承方式保存导航节点\'" + nodeID + "\'的信息时出现异常#NavigateTree.saveByInherit#" + exp.getMessage());
			}
		}
}
