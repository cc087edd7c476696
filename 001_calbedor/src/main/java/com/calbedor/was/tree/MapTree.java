/*
 * Builds and holds a set of named trees from a Hashtable that maps each tree name to a Hashtable
 * of node ID to Node. The constructor picks out every node whose parent ID is 0 as a root, and
 * creates a Tree named after that root. buildTree then follows each node's first-child and
 * next-sibling IDs to insert the whole subtree. setTree stores the result in m_mapTrees and
 * rejects a name already present. Callers then read trees by name, or find a node by ID across all
 * trees; failures are logged and raised as WASException messages in the "1001#text#method#" form.
 */
package com.calbedor.was.tree;

import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* 树的集合,采用Hashtable来管理多棵树,这样可以支持多根节点.
*/
public class MapTree
{
	/**
	 * Keyed by tree name, with Tree values; every accessor throws WASException when this is null,
	 * though both constructors leave it set.
	 */
	Hashtable	m_mapTrees = new Hashtable();


	public MapTree()
	{
	}
	
	/**
	* 根据map的结构生成多棵树,包括生成每一棵树的相关信息.
	* 
	* @param trees	HashTable<TreeName, HashTable<NodeID, Node>>
	* @exception    WASException
	*/
	public MapTree(Hashtable trees) throws WASException
	{
		try
		{
			if( WASDebug.isDebugLevel( 1024 ) )
			{
				System.out.println("com.calbedor.was.tree.MapTree.MapTree->");
			}

			// 根据map生成这些树,包括生成每一棵树的相关信息
			Enumeration e_trees = trees.keys();
			// The outer key only drives the loop and the debug output; a name mapped to null is
			// skipped with no tree built.
			for(; e_trees.hasMoreElements();)
			{
				String treeName = (String)e_trees.nextElement();
				// A separate Tree object is created for each root in this map, named after
				// that root.
				Tree tree = new Tree();
				// 设置树的名称
				tree.setTreeName(treeName);

				if( WASDebug.isDebugLevel( 1024 ) )
				{
					System.out.println("Build Tree '" + treeName + "'");
				}

				Hashtable treeNodes = (Hashtable)trees.get(treeName);
				if( treeNodes == null )
				{
					continue;
				}
				Enumeration e_nodes = treeNodes.keys();
				for(; e_nodes.hasMoreElements();)
				{
					Integer nodeID = (Integer)e_nodes.nextElement();
					Node root = (Node)treeNodes.get(nodeID);
					// 只有parentID=0才是根节点
					if( root == null || root.getParentID() != 0 )
					{
						continue;
					}

					if( WASDebug.isDebugLevel( 1024 ) )
					{
						System.out.print("Root Node for Tree '" + treeName + 
                            "' is '" + root.getID() + "'\n");
					}

					// 设置树的名称
					tree = new Tree();
					// The stored name comes from the root node rather than the outer map key, so
					// the two can differ.
					tree.setTreeName(root.getTreeName() );

					// 根据创建好的map来生成树
					buildTree(tree, treeNodes, root);
					// 将建立好的树插入到树的集合中
					setTree(tree);
				}
			}

			if( WASDebug.isDebugLevel( 1024 ) )
			{
				System.out.println("com.calbedor.was.tree.MapTree.MapTree<-");
			}
		}
		catch(WASException wase)
		{
			Log4JTool.error(wase);
  			// WASException is rethrown unchanged so its original code and text survive; any other
  			// exception is wrapped with code 1001.
  			throw wase;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#生成所有的树的过程中出现异常#MapTree.MapTree#" + e.getMessage());
		}
	}
	
	/**
	* 以root为起点,递归地将root及其所有子孙节点插入树中.
	* 
	* @param tree	要建立的树
	* @param nodes	HashTable<NodeID, Node>
	* @param root	起始节点
	* @exception    WASException
	*/
	public void buildTree(Tree tree, Hashtable nodes, Node root) throws WASException
	{
		if( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println("com.calbedor.was.tree.MapTree.buildTree->");

			System.out.println("Build Tree '" + tree.getTreeName() + "' with Node '" + root.getID() + "'");

			System.out.println("com.calbedor.was.tree.MapTree.buildTree<-");
		}

		if( tree == null )
		{
			throw new WASException("1001#树对象参数为空#MapTree.buildTree#");
		}
		if( root == null )
		{
			throw new WASException("1001#节点对象参数为空#MapTree.buildTree#");
		}
		try
		{
			// 获得其第一个儿子ID
			int sonID = root.getSonID();
			// 将当前节点插入树中
			tree.insertNode(root.getParentID(), root, -1);

			// 在该节点的子节点集合中,获取子节点对象
			Node son = (Node)nodes.get( new Integer( sonID ) );
			// Children form a chain: the parent's son ID gives the first child, and each child's
			// next ID gives the one after it. The loop stops when an ID has no entry in the map.
			// Example: root 1 with son 2, node 2 with next 3, and node 3 with next 0 (no node 0)
			// inserts 1, then 2 and its subtree, then 3.
			for(; son != null;)
			{
				// 获得其相邻节点的ID
				int nextID = son.getNextID();
				buildTree(tree, nodes, son);
				// 获得其相邻节点的对象
				son = (Node)nodes.get( new Integer( nextID ) );
			}
		}
		catch(WASException wase)
		{
			Log4JTool.error(wase);
  			throw wase;
		}			
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#建立树'" + tree.getTreeName() + 
                "'时出现异常#MapTree.buildTree#" + e.getMessage());
		}
	}

	/**
	* 获得集合中包含树的个数.
	* 
	* @return    包含树的个数
	*/
	public int getSize() throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.getSize#");
		}

		return m_mapTrees.size();
	}
	
	public Enumeration getTreeNames() throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.getTreeNames#");
		}
		return m_mapTrees.keys();
	}

	/**
	* 根据树的名字获得树.
	* 
	* @param strTreeName	要获得的树的名字
    * @return   得到的名字为strTreeName的树，如果不存在该树返回null
	*/
	public Tree getTree(String strTreeName) throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.getTreeNames#");
		}

		// An unknown name gives null, not an exception.
		return (Tree)m_mapTrees.get(strTreeName);
	}
	
	/**
	* 根据树的名字删除树.
	* 
	* @param strTreeName	要删除的树的名字
    * @return   被删除的名字为strTreeName的树，如果不存在该树返回null
	*/
	public Tree removeTree(String strTreeName) throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.removeTree#");
		}

		return (Tree)m_mapTrees.remove(strTreeName);
	}

	/**
	* 根据树的名字删除树,同removeTree.
	*/
	public Tree deleteTree(String strTreeName) throws WASException
	{
		return removeTree(strTreeName);
	}

	/**
	* 得到集合中所有的树.
	* 
	* @return Tree[]	返回集合中所有的树,集合为空时返回null.
	*/
	public Tree[] getTrees() throws WASException
	{
        if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.getTreeNames#");
		}

        try {
    		Tree[] trees = null;
	    	Vector v_trees = new Vector();
    		
		    Enumeration e_trees = m_mapTrees.elements();
    		for(; e_trees.hasMoreElements();)
	    	{
		    	Tree tree = (Tree)e_trees.nextElement();
		    	v_trees.add(tree);
    		}
    		// An empty collection yields null rather than a zero-length array, so callers must
    		// check for null; order follows Hashtable enumeration, not insertion.
    		if( v_trees.size() != 0 )
	    	{
    			trees = new Tree[v_trees.size()];
		    	v_trees.copyInto(trees);
    		}
    		return trees;
        }	
        catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#获得所有的树时出现异常#MapTree.getTrees#" 
				+ e.getMessage());
		}
	}

	/**
	* 将树加入集合,若同名的树已经存在则抛出异常.
	* 
	* @param tree	要加入的树
	*/
	public void setTree(Tree tree) throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.insertTree#");
		}

		if( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println("com.calbedor.was.tree.MapTree.insertTree->");

			System.out.println("Insert Tree '" + tree.getTreeName() + "'");

			System.out.println("com.calbedor.was.tree.MapTree.insertTree<-");
		}

		// 通过树的名称获得树
		if( getTree(tree.getTreeName()) != null )
		{
			throw new WASException("1001#树'" + tree.getTreeName() + "'已经存在#MapTree.insertTree#");
		}			
		m_mapTrees.put(tree.getTreeName(), tree);
	}
	
	/**
	* 将树加入集合,同setTree.
	*/
	public void insertTree(Tree tree) throws WASException
	{
		setTree(tree);
	}

	/**
	* 按节点ID取节点,供把频道集合当Hashtable(ID到节点)使用的调用者.
	*
	* @param nodeID	节点ID
	* @return		Node,不存在时返回null
	*/
	public Node get(Integer nodeID)
	{
		try
		{
			// Only WASException is caught here, so a null nodeID still fails with
			// NullPointerException.
			return getNode(nodeID.intValue());
		}
		catch(WASException wase)
		{
			// getNode only throws when the tree list is null, which the constructors never leave.
			Log4JTool.error(wase);
			return null;
		}
	}

	/**
	* 根据id 获得相应的结点
	* 
	* @param iNodeID	节点ID
	* @return			Node,不存在时返回null
	*/
	public Node getNode(int iNodeID) throws WASException
	{
		if( m_mapTrees == null )
		{
			throw new WASException("1001#树列表为空#MapTree.insertTree#");
		}
		Enumeration e_trees = m_mapTrees.elements();
		Node node = null;
		// The trees are scanned one by one, and the first that holds the ID wins; if several trees
		// share an ID, which one is returned depends on Hashtable enumeration order.
		for(; e_trees.hasMoreElements();)
		{
			Tree tree = (Tree)e_trees.nextElement();
			node = tree.getNode(iNodeID);
			if( node != null )
			{
				break;
			}
		}
		return node;
	}
}
