/*
 * Builds one ChannelTree per entry of a table that maps a tree name to a table of ChannelNode
 * objects keyed by Integer ID. Each tree is stored through the inherited setTree. For each tree,
 * the constructor picks a top-level node, hangs it under a synthetic root and passes the node
 * table to buildTree.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.MapTree;
import com.calbedor.was.util.Log4JTool;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapChannel extends MapTree {
    public MapChannel() {		
    }
    
	public MapChannel(Hashtable trees) throws WASException{
		try{
			if(WASDebug.isDebugLevel(512))
		        System.out.println("com.calbedor.was.config.MapChannel.MapChannel->");
		
		    ChannelTree tree;
		    String treeName;
		    
		    Enumeration e_trees = trees.keys();
		    // If a name's node table is null, or it has no node whose parent and predecessor IDs
		    // are both zero, no tree is built for that name.
		    while(e_trees.hasMoreElements()){
		        treeName = (String)e_trees.nextElement();
			    tree = new ChannelTree();
				tree.setTreeName(treeName);
			
			    if(WASDebug.isDebugLevel(512))
			        System.out.println("Build ChannelTree '"+treeName+"'");
			
				Hashtable treeNodes = (Hashtable)trees.get(treeName);			
				if(treeNodes != null){
				    Integer nodeID;
			        ChannelNode chlNode;
			        
			        Enumeration e_nodes = treeNodes.keys();
				    while(e_nodes.hasMoreElements()){
				        nodeID = (Integer)e_nodes.nextElement();
				        chlNode = (ChannelNode)treeNodes.get(nodeID);
				        // 找到树的第一个顶层节点，以其为根的子节点建树
				        if(chlNode != null && chlNode.getParentID() == 0 && chlNode.getPreID() == 0){
				            ChannelNode root = new ChannelNode();
				            root.setID(0);
				            root.setLevel(0);
				            root.setChannelName(chlNode.getTreeName());
				            root.setParentID(-1);
				            root.setSonID(chlNode.getID());

					        if(WASDebug.isDebugLevel(512))
					            System.out.println("Root Node for Tree '"+treeName+"' is '"+chlNode.getID()+"'");
				            
				            // The tree name taken from the node replaces the table key that was
				            // set above.
				            tree.setTreeName(chlNode.getTreeName());
				            buildTree(tree, treeNodes, root);
				            setTree(tree);				            
				            
				            break;				            
				        }
				    }
				}
			}
		
		    if(WASDebug.isDebugLevel(512))
			    System.out.println("com.calbedor.was.config.MapChannel.MapChannel<-");
		}
		catch(WASException wase){
			Log4JTool.error(wase);
			throw wase;
		}
		catch(Exception e){
			Log4JTool.error(e);
			throw new WASException(1001 + "#生成所有的树的过程中出现异常#MapChannel.MapChannel#" + e.getMessage());
		}
	}
}
