/*
 * Builds the group trees from a table that maps each tree name to a Hashtable of WASGroup nodes
 * keyed by Integer ID.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.MapTree;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapGroup extends MapTree {

	public MapGroup()
	{
		super() ;
	}
	
	public MapGroup(Hashtable trees) throws WASException
	{
		try
		{
			if (WASDebug.isDebugLevel(512))
			{	
				System.out.println("com.calbedor.was.config.MapGroup.MapGroup->") ;
			}
	
			// Each tree name yields at most one tree. A name with a null node table, or with no
			// node having parent ID 0 and previous ID 0, is skipped and adds nothing.
			Enumeration e_trees = trees.keys() ;
			while (e_trees.hasMoreElements())
			{
				String treeName = (String)e_trees.nextElement() ;
				Tree tree = new Tree() ;
				tree.setTreeName(treeName) ;
	
				if (WASDebug.isDebugLevel(512))
				{	
					System.out.println("Build GroupTree '" + treeName + "'") ;
				}
	
				Hashtable treeNodes = (Hashtable)trees.get(treeName) ;
				if (treeNodes == null)
				{
					continue ;
				}
	
				// 查找该树的首个顶层结点，并以此构建整棵树
				Enumeration e_nodes = treeNodes.keys() ;
				while (e_nodes.hasMoreElements())
				{
					Integer nodeID = (Integer)e_nodes.nextElement() ;
					WASGroup groupNode = (WASGroup)treeNodes.get(nodeID) ;
					// If several nodes qualify, Hashtable order decides which one is used.
					if (groupNode != null && groupNode.getParentID() == 0 && groupNode.getPreID() == 0)
					{
						// The root built here, with ID 0, level 0 and parent -1, is not one of the
						// stored groups; it points to the found node as its son, and buildTree
						// receives it together with the node table.
						WASGroup root = new WASGroup() ;
						root.setID(0);
						root.setLevel(0);
						root.setName("用户组管理") ;
						root.setParentID(-1) ;
						root.setSonID(groupNode.getID()) ;
						if (WASDebug.isDebugLevel(512))
						{
							System.out.println("Root Node for Tree '" + treeName + "' is '" + groupNode.getID() + "'") ;
						}
						// The tree is renamed after the found node, so the registered name can
						// differ from the outer key.
						tree.setTreeName(groupNode.getTreeName()) ;
						buildTree(tree, treeNodes, root) ;
						setTree(tree) ;
						break ;
					}
				}
			}
	
			if (WASDebug.isDebugLevel(512))
			{	
				System.out.println("com.calbedor.was.config.MapGroup.MapGroup<-") ;
			}
		}
		catch (WASException wase)
		{
			Log4JTool.error(wase);
			// A WASException is rethrown unchanged after logging; any other exception becomes code
			// 1001 with its message attached.
			throw wase ;
		}
		catch (Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#生成所有的树的过程中出现异常#MapGroup.MapGroup#" + e.getMessage()) ;
		}
	}
}
