/*
 * Builds one NavigateTree for each entry of a table that maps a tree name to a table of
 * NavigateNode objects keyed by Integer ID. For each tree it looks for a node whose parent ID and
 * previous ID are both 0, puts a synthetic root above it, then passes the tree, its nodes and that
 * root to buildTree and registers the result through setTree. Trees with no such node are skipped,
 * and any exception stops construction of all remaining trees.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.MapTree;
import com.calbedor.was.util.Log4JTool;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 该类完成一个树的构建.
 */
public class MapNavigate extends MapTree {
	public MapNavigate() {
		super();
	}

	/**
	 * MapNavigate 构造器
	 * 没有根节点的树会被跳过
	 * @param trees
	 * @throws WASException
	 */
	public MapNavigate(Hashtable trees) throws WASException {
		try {
			if (WASDebug.isDebugLevel(8192))
				System.out.println("com.calbedor.was.config.MapNavigate.MapNavigate->");

			for (Enumeration e_trees = trees.keys(); e_trees.hasMoreElements();) {
				String strTreeName = (String) e_trees.nextElement();

				NavigateTree tree = new NavigateTree();
				tree.setTreeName(strTreeName);

				if (WASDebug.isDebugLevel(512)) System.out.println("Build NavigateTree '" + strTreeName + "'");
				Hashtable treeNodes = (Hashtable) trees.get(strTreeName);
				if (treeNodes != null) {
					NavigateNode firstNode = null;
					NavigateNode rootNode = null;
					// Hashtable enumeration order is unspecified, so if several nodes have parent
					// ID 0 and previous ID 0, which one becomes the first node is not fixed.
					for (Enumeration e_nodes = treeNodes.keys(); e_nodes.hasMoreElements();) {
						Integer iID = (Integer) e_nodes.nextElement();
						NavigateNode node = (NavigateNode) treeNodes.get(iID);
						if (node != null && node.getParentID() == 0 && node.getPreID() == 0) {
							firstNode = node;
							// The synthetic root takes ID 0, level 0 and parent ID -1 and points
							// down to the found node through its son ID; a found node 12 gives a
							// root 0 whose son ID is 12.
							rootNode = new NavigateNode();
							rootNode.setNavName(node.getTreeName());
							rootNode.setChannelID(-1);
							rootNode.setLevel(0);
							rootNode.setID(0);
							rootNode.setParentID(-1);
							rootNode.setSonID(node.getID());
							break;
						}
					}

					if (rootNode == null) continue;

					if (WASDebug.isDebugLevel(512))
						System.out.println("Root Node for Tree '" + strTreeName + "' is '" + firstNode.getID() + "'");

					// The table key set earlier is replaced by the tree name the first node
					// carries, so the registered tree is named by its node data.
					tree.setTreeName(firstNode.getTreeName());

					buildTree(tree, treeNodes, rootNode);
					setTree(tree);
				}
			}
			if (WASDebug.isDebugLevel(512))
				System.out.println("com.calbedor.was.config.MapNavigate.MapNavigate<-");
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#生成所有的树的过程中出现异常#MapNavigate.MapNavigate#" + e.getMessage());
		}
	}
}
