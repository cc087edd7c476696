/*
 * Keeps a tree of Node objects in two synchronized forms: the parent, first-son, previous-sibling
 * and next-sibling links on each node, and a Hashtable from Integer ID to node that every lookup
 * by ID goes through. Structural edits (insertNode, deleteNode, moveNode) first relink the
 * siblings and then walk the affected subtree recursively to re-register it in the table,
 * recompute levels and stamp the tree name. A node is therefore findable by ID only after
 * insertNodeToMap has run for it. The array-returning overloads make the same edits but also set
 * each touched node's SQLFlag (1 insert, 2 delete, 3 modify) and return those nodes so a caller
 * can persist the change. A parent whose ID is 0 is never marked as modified by these overloads.
 */
package com.calbedor.was.tree;

import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.util.Log4JTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sibling order is held only in the next/previous links; the Hashtable has no order and serves
 * only lookups by ID or name.
 */
public class Tree
{
	/**
	 * Hashtable，保存频道节点
	 */
	private Hashtable m_mapNodes = new Hashtable();
	/**
	 * 根节点频道
	 */
	private Node m_rootNode = null;

	/**
	 * Tree名
	 */
	private String m_strTreeName = null;

	/**
	 * Starts with an empty table, no root and a null tree name, so nodes inserted before
	 * setTreeName get a null tree name.
	 */
	public Tree()
	{
	}

	/**
	 * 得到频道树的尺寸
	 */
	public int getTreeSize() throws WASException
	{
		// Counts every node currently registered in the table, including the root; a subtree
		// removed by deleteNode is no longer counted even though its nodes keep their links.
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "构造的频道节点频道树对象为空" + "#Tree.getTreeSize#" ) ;
		return m_mapNodes.size() ;
	}

	/**
	 * 改变频道节点为相应的级次，使用递归的方式
	 */
	private void changeNodeLevel( Node node, int iLevel ) throws WASException
	{
		if ( node == null )
			throw new WASException( "1001#" + "修改的节点参数为空" + "#Tree.changeNodeLevel#" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.changeNodeLevel->" ) ;
			System.out.println( "Change Level for node '" + node.getID() + "' from '" + 
				node.getLevel() + "' to '" + iLevel + "'" ) ; 
			System.out.println( "com.calbedor.was.tree.Tree.changeNodeLevel<-" ) ;
		}

		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.changeNodeLevel#" ) ;
			
		// Children get their parent's level plus one, so inserting under a level-2 parent gives
		// the new node level 3 and its sons level 4.
		node.setLevel( iLevel ) ;
		Node son = node.getSonNode() ;
		if ( son == null )
			return ;
		// Every sibling's whole subtree is renumbered depth-first, one recursive call per node.
		while ( son != null )
		{
			changeNodeLevel( son, iLevel + 1 ) ;
			son = son.getNextNode() ;
		}
	}

	/**
	 * 判断一个节点是否在频道树中
	 */
	public boolean containNode( int id ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.containNode#" ) ;
			
		// Only the table is consulted, so a node that is still linked into a detached subtree but
		// not registered reports false.
		if ( getNode( id ) != null )
			return true ;
		else
			return false ;
	}

	/**
	 * 得到频道树节点
	 */
	public Node getNode( int id ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.getNode#" ) ;
			
		try
		{
			// The int is boxed into an Integer key, which Hashtable matches by value; an
			// unregistered ID gives null rather than an exception.
			return (Node) m_mapNodes.get( new Integer( id ) ) ;
		} catch ( NumberFormatException n_e )
		{
			Log4JTool.error( n_e ) ;
			throw new WASException( "1001#" + "节点ID'" + id + 
				"'不是数字格式" + "#Tree.getNode#" ) ;
		}
	}

	/**
	 * 得到根节点的最后一个子节点，根节点没有子节点时返回null
	 */
	public Node getLastSonNode() throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getLastSonNode#" ) ;
			
		// Requires a root to have been set; the walk follows next links from the root's first son
		// until it reaches the sibling that has no next.
		Node root = getRootNode() ;
		Node son = root.getSonNode() ;
		Node ret = null ;
		while ( son != null )
		{
			if ( son.getNextNode() == null )
			{
				ret = son ;
				break ;
			}
			
			son = son.getNextNode() ;
		}
		return ret ;
	}
	
	/**
	 * 得到频道树节点
	 */
	public Node getNode( String strName ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.getNode#" ) ;
		
		// Scans every registered node in the table's unspecified enumeration order and returns the
		// first whose name equals strName, so with duplicate names it is not defined which one is
		// returned. Every value must be a WASGroup for the cast to succeed.
		Enumeration enumeration = m_mapNodes.elements() ;
		while ( enumeration.hasMoreElements() )
		{
			WASGroup obj = (WASGroup) enumeration.nextElement() ;
			if ( obj.getName().equals( strName ) )
				return obj ;
		}
		return null ;
	}

	/**
	 * 删除频道树节点
	 */
	public Node deleteNode( int iNodeID, boolean bDelAll ) throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.deleteNode->" ) ;
			System.out.println( "Delete node '" + iNodeID + "' with dletetAll '" +
				bDelAll + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.deleteNode<-" );
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.deleteNode#" ) ;

		// Detaches the node and returns it; with bDelAll true its son links stay intact, so the
		// whole subtree travels with it, which moveNode relies on.
		Node temp = getNode( iNodeID ) ;
		if ( temp == null ) // 被删除的节点已不存在
			throw new WASException( "1001#" + "被删除的节点'" + iNodeID + 
				"'不存在" + "#Tree.deleteNode#" ) ;

		int count = 0 ;
		try
		{
			// The 1-based position is taken before unlinking, because the sons moved up in the
			// non-bDelAll case must fill exactly that slot; a node with no parent fails here and
			// the outer catch wraps the error.
			int sonOrder = getSonOrder( temp.getParentNode().getID(), temp.getID() ) ;

			// Bypasses the node in the sibling chain; when it was the first son, the parent's son
			// link must point at its successor, or the parent would still reach the removed node.
			if ( temp.getPreNode() == null ) // temp为其父亲的第一个子节点
				temp.getParentNode().setSonNode( temp.getNextNode() ) ;
			else // temp不是父亲的第一个子节点，其pre不为null
				temp.getPreNode().setNextNode( temp.getNextNode() ) ;

			if ( temp.getNextNode() != null )
				temp.getNextNode().setPreNode( temp.getPreNode() ) ;

			// Removes the node and all its descendants from the table; in the non-bDelAll case the
			// sons are registered again by insertNode below.
			delNodeFromMap( temp ) ;
			// 不全删，把它的子节点迁移到temp的父亲下
			if ( !bDelAll )
			{
				// Example: parent with sons A, B, C; deleting B (order 2) whose sons are X, Y
				// inserts X at order 2 giving A, X, C, then Y at order 3 giving A, X, Y, C.
				Node son = temp.getSonNode() ;
				while ( son != null )
				{
					// The next link is read before insertNode rewrites it; otherwise the loop
					// would follow the son's new sibling in the parent's chain.
					Node nextson = son.getNextNode() ;
					insertNode( temp.getParentNode().getID(), son, sonOrder + count ) ;
					son = nextson ;
					count++ ;
				}
				// Clears the son link so the returned node no longer reaches the relocated
				// children.
				temp.setSonNode( null ) ;
			}
			// Clearing these links makes the returned node a standalone root of its own subtree
			// with level 0, ready to be inserted elsewhere.
			temp.setParentNode( null ) ;
			temp.setPreNode( null ) ;
			temp.setNextNode( null ) ;
			temp.setLevel( 0 ) ;
			return temp ;
		} // end try
		catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			// Any other failure, such as a missing parent, is logged and rethrown as a
			// WASException that carries the original message.
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "以方式'" + bDelAll + "'删除节点'" +
				iNodeID + "'时出现异常" + "#deleteNode#" + e.getMessage() ) ;
		} // end catch
	}

	/**
	 *　删除频道树节点，同时返回树中被删除的节点和更新的节点
	 */
	public Node[] deleteNode( boolean bDelAll, int iNodeID ) throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.deleteNode->" ) ;
			System.out.println( "Delete node '" + iNodeID + "' with dletetAll '" +
				bDelAll + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.deleteNode<-" );
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.deleteNode#" ) ;

		/*
		 * 存放需要被更新的节点，包括被删除的节点以及迁移的节点
		 */
		Vector v_Nodes = new Vector() ;
		// Stays null only if nothing was collected; on success the deleted node itself is always
		// added, so the array is non-null.
		Node[] updatedNodes = (Node[]) null ;

		Node temp = getNode( iNodeID ) ;
		if ( temp == null ) // 被删除的节点已不存在
			throw new WASException( "1001#" + "被删除的节点'" + iNodeID + 
				"'不存在" + "#Tree.deleteNode#" ) ;

		int count = 0 ;
		try
		{
			// Needed only by the non-bDelAll branch, where the moved sons take this slot.
			int sonOrder = getSonOrder( temp.getParentNode().getID(), temp.getID() ) ;

			if ( temp.getPreNode() == null ) // temp为其父亲的第一个子节点
			{
				temp.getParentNode().setSonNode( temp.getNextNode() ) ;
				// A parent whose ID is 0 is relinked but is neither flagged nor returned.
				if ( temp.getParentNode().getID() != 0 ) // 如果父亲不是根节点
				{
					temp.getParentNode().setSQLFlag( 3 ) ; // 父节点的关系被改变，其sqlflag设置为修改
					v_Nodes.add( temp.getParentNode() ) ;
				}
			}
			else // temp不是父亲的第一个子节点，其pre不为null
			{
				temp.getPreNode().setNextNode( temp.getNextNode() ) ;
				// The previous sibling's next link changed, so it is returned flagged as modified.
				temp.getPreNode().setSQLFlag( 3 ) ; // pre节点的关系被改变，其sqlflag设置为修改
				v_Nodes.add( temp.getPreNode() ) ;
			}

			// The following sibling's previous link changes, so it is always reported when it
			// exists.
			if ( temp.getNextNode() != null )
			{
				temp.getNextNode().setPreNode( temp.getPreNode() ) ;
				temp.getNextNode().setSQLFlag( 3 ) ; // Next节点的关系被改变，其sqlflag设置为修改
				v_Nodes.add( temp.getNextNode() ) ;
			}

			// 不全删，把它的子节点迁移到temp的父亲下
			if ( !bDelAll )
			{
				// Only the node itself gets flag 2 here; its sons survive and are returned with
				// flag 3.
				temp.setSQLFlag( 2 ) ; // 将此被删除的节点的SQLFlag设置为删除
				v_Nodes.add( temp ) ;

				// Done before the sons are reinserted, because insertNode registers each son's
				// subtree again and removing afterwards would drop them.
				delNodeFromMap( temp ) ;

				// Each son keeps its own subtree; insertNode re-registers that subtree and
				// renumbers its levels under the grandparent.
				Node son = temp.getSonNode() ;
				while ( son != null )
				{
					Node nextson = son.getNextNode() ;
					insertNode( temp.getParentNode().getID(), son, sonOrder + count ) ;
					son.setSQLFlag( 3 ) ; // 此被迁移的节点的SQLFlag设置为修改
					v_Nodes.add( son ) ;
					son = nextson ;
					count++ ;
				}
				temp.setSonNode( null ) ;
			}
			else
			{
				/**
				 * 把被删除的节点及其所有子节点取出来，SQLFlag设置为删除
				 */
				getAllSons( temp.getID(), v_Nodes, true, 2 ) ;
				// Runs only after getAllSons, which resolves each ID through getNode and would
				// fail once the subtree had left the table; getAllSons has already flagged the
				// node and every descendant 2.
				delNodeFromMap( temp ) ;
			}
			temp.setParentNode( null ) ;
			temp.setPreNode( null ) ;
			temp.setNextNode( null ) ;
			temp.setLevel( 0 ) ;

			// 将NodeVector返回至数组 
			if ( v_Nodes.size() > 0 )
			{
				updatedNodes = new Node[v_Nodes.size()] ;
				v_Nodes.copyInto( updatedNodes ) ;
			}
			// Order is neighbours first, then the deleted node and, for a full delete, its
			// descendants in depth-first order, or the relocated sons for a partial one.
			return updatedNodes ;
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "以方式'" + bDelAll + "'删除节点'" +
				iNodeID + "'时出现异常" + "#deleteNode#" + e.getMessage() ) ;
		}
	}

	/**
	 * 删除频道树节点的所有子节点，使用递归的方式，不包括自己 
	 */
	public Node[] deleteAllSonNodes( int iNodeID ) throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.removeAllSon->" ) ;
			System.out.println( "Delete node '" + iNodeID + "''s all sons" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.removeAllSon<-" ) ;
		}

		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + "#Tree.removeAllSon#" ) ;

		// Unlike deleteNode, the node itself is kept; only its descendants are removed.
		Node node = getNode( iNodeID ) ;
		if ( node == null )
			throw new WASException( "1001#" + "节点'" + iNodeID + "'不存在" + 
				"#Tree.removeAllSon#" ) ;

		// A childless node returns null rather than an empty array.
		Node son = node.getSonNode() ;
		if ( son == null )
			return null ;
		
		Vector nodes = new Vector() ;
		/**
		 * 将此节点的子节点设置为null，并且将其放入nodes中
		 */
		node.setSQLFlag( 3 ) ;
		// The node is collected first with flag 3; each deleteNode call below relinks the parent's
		// son link to the next remaining sibling, so after the last one it is null again.
		node.setSonNode( null ) ;
		nodes.add( node ) ;
		
		try
		{
			// Each son is deleted together with its entire subtree, so one pass over the direct
			// sons empties all levels.
			while ( son != null )
			{
				int sonID = son.getID() ;
				/**
				 * 必须找出其next，因为son本身也会从频道树中删除的
				 */
				son = son.getNextNode() ;
				/** 
				 * 递归地删除所有子节点
				 */
				Node[] temp = deleteNode( true, sonID ) ;
				// A null or empty result ends the loop early, leaving any later siblings in place.
				if ( temp == null || temp.length == 0 )
					break ;
				
				for ( int i = 0 ; i < temp.length ; i++ )
				{
					// deleteNode also returns neighbours flagged 3; only the removed nodes,
					// flagged 2, are kept.
					if ( temp[i].getSQLFlag() == 2 )
						nodes.add( temp[i] ) ;
				}
			}
			Node[] updatedNodes = (Node[]) null ;
			
			if ( nodes.size() > 0 )
			{
				updatedNodes = new Node[nodes.size()] ;
				nodes.copyInto( updatedNodes ) ;
			}
			return updatedNodes ;
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "删除节点'" + iNodeID + 
				"'所有的子节点时出现异常" + "#Tree.removeAllSon#" + e.getMessage() ) ;
		}
	}

	/**
	 * 得到子节点在其父亲节点的子节点中所处的位置(1<=i<=n)
	 * 若不是其子节点，返回-1
	 */
	public int getSonOrder( int iParentID, int iSonID ) throws WASException
	{
		// Both IDs must be registered or an exception is thrown, even though only the parent's son
		// chain is searched.
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getSonOrder#" ) ;
		
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.getSonOrder->" ) ;
			System.out.println( "Get the order for Parent '" + iParentID + "' with Son '" + 
				iSonID + "'" ) ;
		}
		Node parent = getNode( iParentID ) ;
		Node son = getNode( iSonID ) ;
		if ( parent == null )
			throw new WASException( "1001#" + "父节点'" + iParentID + 
				"'不存在" + "#Tree.getSonOrder#" ) ;
		if ( son == null )
			throw new WASException( "1001#" + "子节点'" + iSonID + 
				"'不存在" + "#Tree.getSonOrder#" ) ;

		int count = 0 ;
		boolean found = false ;

		// Walks the son chain counting from 1; example: sons A, B, C and son C gives 3.
		Node temp = parent.getSonNode() ;
		while ( !found && temp != null )
		{
			count++ ;
			if ( temp.getID() == son.getID() )
				found = true ;
			else
				temp = temp.getNextNode() ;
		}
		if ( !found )
		{
			if ( WASDebug.isDebugLevel( 1024 ) )
				System.out.println( "The order for Parent '" + iParentID + "' with Son '" + 
					iSonID + "' is last" ) ;
			// -1 means the node is registered but is not a direct son of this parent.
			count = -1 ;
		}
		else if ( WASDebug.isDebugLevel( 1024 ) )
			System.out.println( "The order for Parent '" + iParentID + "' with Son '" + 
				iSonID + "' is '" + count + "''" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.getSonOrder<-" ) ;
		}

		return count ;
	}

	/**
	 * 从nodeMap中删除频道节点
	 */
	private void delNodeFromMap( Node node ) throws WASException
	{
		if ( node == null )
			throw new WASException( "1001#" + "删除的节点参数为空" + 
				"#Tree.delNodeFromMap#" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.delNodeFromMap->" ) ;
			System.out.println( "Delete node '" + node.getID() + "' from nodeMap" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.delNodeFromMap<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.delNodeFromMap#" ) ;
		
		// Recursion covers the whole subtree, but the node's own links are left untouched.
		m_mapNodes.remove( new Integer( node.getID() ) ) ;
		Node son = node.getSonNode() ;
		if ( son == null )
			return ;
		while ( son != null )
		{
			delNodeFromMap( son ) ;
			son = son.getNextNode() ;
		}
	}

	/**
	 * 插入频道树节点从指定的父节点下的指定位置
	 */
	public void insertNode( int iParentID, Node newnode, int iOrder )
		throws WASException
	{
		// Here iOrder means the new node takes that 1-based position and pushes the current
		// occupant back; 0, negative or too large values append at the end.
		if ( newnode == null )
			throw new WASException( "1001#" + "被插入的节点参数为空" + 
				"#Tree.insertNode#" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.insertNode->" ) ;
			System.out.println( "Insert node '" + newnode.getID() + "' into node '" +
				iParentID + "' with order '" + iOrder + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.insertNode<-" ) ;
		}
		
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.insertNode#" ) ;

		/**
		 * 判断是否是插入根节点，如果是则设为根节点
		 */
		// Parent 0 also means the root when the tree has no node 0 (the callers in 002 insert the
		// root that way, and MapTree.buildTree passes a root's parent ID of 0).
		if ( iParentID == -1 || ( iParentID == 0 && getNode( 0 ) == null ) )
		{
			// The new node replaces the root pointer and is registered with its whole subtree at
			// level 0; no parent link is set.
			setRootNode( newnode ) ;
			insertNodeToMap( newnode ) ;
			changeNodeLevel( newnode, 0 ) ;
			setNodeTreeName( newnode ) ;
			return ;
		}

		int count = 0 ;
		Node parent = getNode( iParentID ) ;

		if ( parent == null )
			throw new WASException( "1001#" + "父节点'" + iParentID + 
				"'不存在" + "#Tree.insertNode#" ) ;

		try
		{
			// A parent without sons takes the node as its only son whatever iOrder says.
			if ( parent.getSonNode() == null ) // 此父亲节点下原来无子节点
			{
				parent.setSonNode( newnode ) ;
				newnode.setParentNode( parent ) ;
				newnode.setPreNode( null ) ;
				newnode.setNextNode( null ) ;
			}
			else
			// 此父亲结点下原来有子节点，必须调整兄弟节点
			{
				Node temp = parent.getSonNode() ;
				count++ ;

				// Example: sons A, B, C and iOrder 2 stops at B; iOrder 5 never matches, so the
				// walk stops at C and the node is appended after it.
				while ( count != iOrder && temp.getNextNode() != null )
				{
					temp = temp.getNextNode() ;
					count++ ;
				}
				newnode.setParentNode( parent ) ;
				// Insert before temp: the new node takes temp's previous neighbour, and temp moves
				// one place back.
				if ( count == iOrder )
				{
					newnode.setPreNode( temp.getPreNode() ) ;
					newnode.setNextNode( temp ) ;
					if ( temp.getPreNode() != null )
						temp.getPreNode().setNextNode( newnode ) ;
					temp.setPreNode( newnode ) ;
				}
				else
				{ // 指定的位置过大，自动置于最后
					// Append branch: reached when iOrder is past the end or not positive, since
					// count starts at 1 and only grows.
					newnode.setPreNode( temp ) ;
					newnode.setNextNode( temp.getNextNode() ) ;
					if ( temp.getNextNode() != null )
						temp.getNextNode().setPreNode( newnode ) ;
					temp.setNextNode( newnode ) ;
				}
				// Position 1 has no previous sibling, so the parent's first-son link must be
				// redirected to the new node.
				if ( iOrder == 1 )
					parent.setSonNode( newnode ) ;
			}
			// Registration, levels and tree name cover the node's whole subtree, so a subtree
			// detached by deleteNode is fully restored.
			insertNodeToMap( newnode ) ;
			// Levels come from the parent's level, not the node's old one, so moved subtrees are
			// renumbered correctly.
			changeNodeLevel( newnode, parent.getLevel() + 1 ) ;
			setNodeTreeName( newnode ) ;
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "在将节点'" + 
				newnode.getID() + "'插入到节点'" + iParentID + "'的指定位置'" + iOrder +
				"'上出现异常" + "#Tree.insertNode#" + e.getMessage() ) ;
		}
	}

	/**
 	 * 插入频道树节点从指定的父节点下的指定位置，同时返回树中被插入的节点和更新的节点
 	 */
	public Node[] insertNode( int iParentID, int iOrder, Node newnode )
		throws WASException
	{
		if ( newnode == null )
			throw new WASException( "1001#" + "被插入的节点参数为空" + 
				"#Tree.insertNode#" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.insertNode->" ) ;
			System.out.println( "Insert node '" + newnode.getID() + "' into node '" +
				iParentID + "' with order '" + iOrder + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.insertNode<-" ) ;
		}
		
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.insertNode#" ) ;

		/*
		 * 存放需要被更新的节点，包括被插入的节点以及关系改变的节点
		 */
		Vector vector = new Vector() ;
		Node[] nodes = (Node[]) null ;

		int count = 0 ;
		Node parent = getNode( iParentID ) ;

		if ( parent == null )
			throw new WASException( "1001#" + "父节点'" + iParentID + 
				"'不存在" + "#Tree.insertNode#" ) ;

		try
		{
			// Unlike the other overload, iOrder 0 makes the node the first son and any other value
			// inserts after the iOrder-th son; there is no root case, so the parent ID must be
			// registered.
			newnode.setSQLFlag( 1 ) ; // 新节点的Sqlflag设置为插入
			vector.add( newnode ) ; // 将被插入的节点加入到更新结点中
			
			/**
			 * 此父亲下原来无子节点
			 */
			if ( parent.getSonNode() == null )
			{
				parent.setSonNode( newnode ) ;
				newnode.setParentNode( parent ) ;
				newnode.setPreNode( null ) ;
				newnode.setNextNode( null ) ;
				/**
				 * 父亲节点是否是树的根节点
				 */
				if ( parent.getID() != 0 )
				{
					parent.setSQLFlag( 3 ) ; // 将此被修改的节点的SQLFlag设置为修改
					vector.add( parent ) ; // 将被修改的节点加入到更新结点中
				}
			}
			else
			// 此父亲结点下原来有子节点，必须调整兄弟节点
			{
				Node temp = parent.getSonNode() ;
				count++ ;

				// Example: sons A, B, C; iOrder 1 stops at A, so the new node goes between A and
				// B; iOrder 0 skips the walk; iOrder 7 or a negative value stops at C and appends.
				while ( count != iOrder && iOrder != 0 && temp.getNextNode() != null )
				{
					temp = temp.getNextNode() ;
					count++ ;
				}
				
				newnode.setParentNode( parent ) ;
				
				/**
				 * 原兄弟节点的关系发生了改变
				 */
				temp.setSQLFlag( 3 ) ; // 此原有兄弟节点的SQLFlag设置为修改
				vector.add( temp ) ; // 将此结点加入到更新结点中
				
				// Only the first-son case changes the parent's son link, so only then is the
				// parent reported, and only when its ID is not 0.
				if ( iOrder == 0 ) // 指定为父亲的first节点
				{
					newnode.setPreNode( null ) ;
					newnode.setNextNode( temp ) ;
					temp.setPreNode( newnode ) ;
					parent.setSonNode( newnode ) ;
					
					/**
					 * 父亲节点是否是树的根节点
					 */
					if ( parent.getID() != 0 )
					{
						parent.setSQLFlag( 3 ) ; // 将此被修改的节点的SQLFlag设置为修改
						vector.add( parent ) ; // 将被修改的节点加入到更新结点中
					}
				}
				else // 插入到temp之后
				{
					// temp and its former next neighbour both change links and are both flagged 3;
					// the new node stays flagged 1.
					newnode.setPreNode( temp ) ;
					newnode.setNextNode( temp.getNextNode() ) ;
					if ( temp.getNextNode() != null )
					{
						temp.getNextNode().setPreNode( newnode ) ;
						/**
						 * 下一个节点的关系发生了改变
						 */
						temp.getNextNode().setSQLFlag( 3 ) ; // 此原有兄弟节点的SQLFlag设置为修改
						vector.add( temp.getNextNode() ) ; // 将此结点加入到更新结点中
					}
					temp.setNextNode( newnode ) ;
				}
			}
			insertNodeToMap( newnode ) ;
			changeNodeLevel( newnode, parent.getLevel() + 1 ) ;
			setNodeTreeName( newnode ) ;

			// 将updatedNodes返回至数组 
			if ( vector.size() > 0 )
			{
				nodes = new Node[vector.size()] ;
				vector.copyInto( nodes ) ;
			}
			return nodes ;
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "在将节点'" + 
				newnode.getID() + "'插入到节点'" + iParentID + "'的指定位置'" + iOrder +
				"'上出现异常" + "#Tree.insertNode#" + e.getMessage() ) ;
		}
	}

	/**
	 * 将频道节点置入频道树中，等同put
	 */
	private void insertNodeToMap( Node node ) throws WASException
	{
		if ( node == null )
			throw new WASException( "1001#" + "插入的节点参数为空" + 
				"#Tree.insertNodeToMap#" ) ;
		
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.insertNodeToMap->" ) ;
			System.out.println( "Insert node '" + node.getID() + "' into nodeMap" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.insertNodeToMap<-" ) ;
		}

		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.insertNodeToMap#" ) ;

		// Put replaces any earlier entry with the same ID, so reinserting a detached subtree just
		// re-registers it.
		m_mapNodes.put( new Integer( node.getID() ), node ) ;
		Node son = node.getSonNode() ;
		if ( son == null )
			return ;
		while ( son != null )
		{
			insertNodeToMap( son ) ;
			son = son.getNextNode() ;
		}
	}

	/**
	 * 将节点及其子节点的treename设置为频道树的TreeName
	 */
	private void setNodeTreeName( Node node ) throws WASException
	{
		if ( node == null )
			throw new WASException( "1001#" + "修改的节点参数为空" + 
				"#Tree.setNodeTreeName#" ) ;

		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.setNodeTreeName->" ) ;
			System.out.println( "Set TreeName for node '" + node.getID() + "' to '" + 
				m_strTreeName + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.setNodeTreeName<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.setNodeTreeName#" ) ;

		// Uses the name current at the time of insertion; a later setTreeName does not update
		// nodes already in the tree.
		node.setTreeName( m_strTreeName ) ;
		Node son = node.getSonNode() ;
		if ( son == null )
			return ;
		while ( son != null )
		{
			setNodeTreeName( son ) ;
			son = son.getNextNode() ;
		}
	}

	/**
	 * 判断一个子节点是否有孩子节点
	 */
	public boolean haveChildrens( int iNodeID ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.haveChildrens#" ) ;

		Node temp = getNode( iNodeID ) ;
		if ( temp == null ) // 节点不存在
			throw new WASException( "1001#" + "节点'" + iNodeID + 
				"'不存在" + "#Tree.haveChildrens#" ) ;
		
		// Looks only at the first-son link, so a node removed from the table but still linked
		// elsewhere is not found.
		if ( temp.getSonNode() != null ) // 此节点有子节点
			return true ;
		else
			return false ;
	}
	
	/**
	 * 将频道树中的一个子节点移动到另外的节点并指定为其子节点   
	 */
	public void moveNode( int iNodeID, int iNodeIDMoveTo, int iOrder )
		throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.moveNode->" ) ;
			System.out.println( "Move node '" + iNodeID + "' to node '" + iNodeIDMoveTo +
				"' with order '" + iOrder + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.moveNode<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.moveNode#" ) ;

		Node node = getNode( iNodeID ) ;
		if ( node == null ) // 被移动的节点已不存在
			throw new WASException( "1001#" + "被移动的节点'" + iNodeID + 
				"'不存在" + "#Tree.moveNode#" ) ;

		Node nodeMoveTo = getNode( iNodeIDMoveTo ) ;
		if ( nodeMoveTo == null ) // 移动到的节点已不存在
			throw new WASException( "1001#" + "移动到的节点'" + iNodeIDMoveTo +
				"'不存在" + "#Tree.moveNode#" ) ;

		try
		{
			// 目的节点不能是被移动节点自身或其子孙
			if ( isParent( nodeMoveTo, node ) )
				throw new WASException( "1001#" + "目的节点'" + nodeMoveTo.getID() +
					"'是被移动节点'" + node.getID() + "'自身或子节点" + "#Tree.moveNode#" ) ;
			// The check above rejects moving a node under itself or one of its descendants, which
			// would detach the target together with the moved subtree.
			Node nodeMoved = null ;
			// Full delete keeps the moved node's subtree linked to it; it leaves the table here
			// and is registered again by insertNode.
			nodeMoved = deleteNode( iNodeID, true ) ;
			insertNode( iNodeIDMoveTo, nodeMoved, iOrder ) ;
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "将节点'" + iNodeID + "'移动为节点'" + 
				iNodeIDMoveTo + "'的第'" + iOrder + "'个子节点时出现异常" + 
				"#moveNode#" + e.getMessage() ) ;
		}
	}

	/**
	 * 将频道树中的一个子节点移动到另外的节点并指定为其子节点，同时返回更新的节点
	 */
	public Node[] moveNodes( int iNodeID, int iNodeIDMoveTo, int iOrder )
		throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.moveNode->" ) ;
			System.out.println( "Move node '" + iNodeID + "' to node '" + iNodeIDMoveTo +
				"' with order '" + iOrder + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.moveNode<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.moveNode#" ) ;

		/*
		 * 存放需要被更新的节点
		 */
		Vector vector = new Vector() ;
		Node[] nodes = (Node[]) null ;

		Node node = getNode( iNodeID ) ;
		if ( node == null ) // 被移动的节点已不存在
			throw new WASException( "1001#" + "被移动的节点'" + iNodeID + 
				"'不存在" + "#Tree.moveNode#" ) ;

		Node nodeMoveTo = getNode( iNodeIDMoveTo ) ;
		if ( nodeMoveTo == null ) // 移动到的节点已不存在
			throw new WASException( "1001#" + "移动到的节点'" + iNodeIDMoveTo +
				"'不存在" + "#Tree.moveNode#" ) ;

		try
		{
			// 目的节点不能是被移动节点自身或其子孙
			if ( isParent( nodeMoveTo, node ) )
				throw new WASException( "1001#" + "目的节点'" + nodeMoveTo.getID() +
					"'是被移动节点'" + node.getID() + "'自身或子节点" + "#Tree.moveNode#" ) ;
			/*
			 * 将删除节点的preNode或parent和nextNode都要首先插入到更新结点中
			 */
			if ( node.getPreNode() == null )
			{
				// The old neighbours must be captured now, because deleteNode clears the node's
				// previous, next and parent links.
				if ( node.getParentID() != 0 )
					vector.add( node.getParentNode() ) ;
			}
			else
				vector.add( node.getPreNode() ) ;
			if ( node.getNextNode() != null )
				vector.add( node.getNextNode() ) ;

			Node nodeMoved = null ;
			// Within the same parent, iOrder is counted after removal; sons A, B, C moving A with
			// iOrder 2 gives B, C, A.
			nodeMoved = deleteNode( iNodeID, true ) ;
			// This overload uses the 0 = first, n = after the n-th son rule, and always returns at
			// least the moved node.
			Node[] nodes2 = insertNode( iNodeIDMoveTo, iOrder, nodeMoved ) ;
			// The moved subtree is collected after insertion, so the lookups by ID succeed again.
			getAllSons( nodeMoved.getID(), vector, true, 3 ) ;
			// 将新的nodes2中不属于vector中的也放在vector中
			for ( int i = 0 ; i < nodes2.length ; i++ )
			{
				// Vector.contains compares with equals, so nodes already gathered are not listed
				// twice.
				if ( !vector.contains( nodes2[i] ) )
					vector.add( nodes2[i] ) ;
			}
			// 将更新的节点放入nodes中
			if ( vector.size() > 0 )
			{
				nodes = new Node[vector.size()] ;
				vector.copyInto( nodes ) ;
			}
			// 将所有更新的节点SQLFlag设置为修改
			if ( nodes != null )
			{
				// Every returned node, including the moved one that insertNode flagged 1, ends up
				// flagged 3.
				for ( int i = 0 ; i < nodes.length ; i++ )
				{
					nodes[i].setSQLFlag( 3 ) ;
				}
				return nodes ;
			}
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "将节点'" + iNodeID + "'移动为节点'" + 
				iNodeIDMoveTo + "'的第'" + iOrder + "'个子节点时出现异常" + 
				"#moveNode#" + e.getMessage() ) ;
		}
		// Reached only if nothing was collected, which the moved node itself prevents on success.
		return nodes ;
	}

	/**
	 * 判断sonNode是否为parentNode自身或其祖先
	 */
	private boolean isParent( Node parentNode, Node sonNode ) throws WASException
	{
		if ( parentNode == null )
			throw new WASException( "1001#" + "父节点对象参数为空" + 
				"#Tree.isParent#" ) ;
		if ( sonNode == null )
			throw new WASException( "1001#" + "子节点对象参数为空" + 
				"#Tree.isParent#" ) ;

		try
		{
			// Despite the parameter names, this walks up from parentNode and reports true when
			// sonNode is parentNode itself or any of its ancestors, comparing by ID.
			Node son = sonNode ;
			Node parent = parentNode ;
			while ( parent != null )
			{
				// With moveNode's argument order this is true when the target lies inside the
				// moved node's subtree.
				if ( parent.getID() == son.getID() )
					return true ;
				parent = parent.getParentNode() ;
			}
			return false ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "判断节点'" + 
				parentNode.getID() + "'是否为节点'" + sonNode.getID() + 
				"'的祖先时出现异常" + "#Tree.isParent#" + e.getMessage() ) ;
		}
	}
	
	/**
	 * 判断parentID的节点是否和nodeID为父子关系，allSon为true时包括所有子孙
	 */
	public boolean isSon( int parentID, int nodeID, boolean allSon)
		throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.isSon->" ) ;
			System.out.println( "Judge if node '" + nodeID + "' is the son of node '" +
				parentID + "' with flag '" + allSon + "'" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.isSon<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "20002#" + "树节点列表为空" + 
				"#Tree.isSon#" ) ;

		Node parent = getNode(parentID);
		if(parent == null )
			throw new WASException( "1001#" + "指定的父节点'" + parentID + 
				"'不存在" + "#Tree.isSon#" ) ;
	
		Node node = getNode(nodeID);
		if(node == null )
			throw new WASException( "1001#" + "指定的子节点'" + nodeID + 
				"'不存在" + "#Tree.isSon#" ) ;	
	
		try
		{
			// Only nodes below the parent are searched, so a node is never reported as its own
			// son.
			Node son = parent.getSonNode(); 			
			while ( son != null )
			{				
				// Direct sons are checked before descending, so with allSon false only one level
				// is examined.
				if((son.getID())==nodeID) 
					return true;
				//需要递归
				if(allSon)
					if(isSon(son.getID(),nodeID,allSon)) return true;				
				son = son.getNextNode();	
			}
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "判断节点'" + nodeID + 
				"'是否为节点'" + parentID + "'的子节点时出现异常" + "#Tree.isSon#" + 
					e.getMessage() ) ;
		}
		return false;
	}
	
	/**
	 * 得到节点本身及其子节点的ID列表，bGetAll为true时包括所有子孙
	 */
	public void getAllSonsID( int iNodeID, Vector v, boolean bGetAll ) throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.getAllSonsID->" ) ;
			System.out.println( "Get node '" + iNodeID + "''s all sons" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.getAllSonsID<-" ) ;
		}
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getAllSonsID#" ) ;

		Node node = getNode( iNodeID ) ;
		if ( node == null )
			throw new WASException( "1001#" + "父节点'" + iNodeID + 
				"'不存在" + "#Tree.getAllSonsID#" ) ;

		try
		{
			if ( v == null )
				return ;

			// The starting ID is always included first; a null vector returns silently once the
			// node is confirmed to exist.
			v.add( new Integer( iNodeID ) ) ;
			Node son = node.getSonNode() ;
			if ( son == null )
				return ;
			while ( son != null )
			{
				int sonid = son.getID() ;
				// With bGetAll true the IDs come out in depth-first pre-order; example: A with
				// sons B (son D) and C gives A, B, D, C.
				if ( bGetAll )
					getAllSonsID( sonid, v, bGetAll ) ;
				else
					v.add( new Integer( sonid ) ) ;
				son = son.getNextNode() ;
			}
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "获得节点'" + iNodeID + 
				"'所有的子节点ID时出现异常" + "#Tree.getAllSonsID#" + e.getMessage() ) ;
		}
	}

	/**
	 * 父节点列表，按照逻辑上：顶层＝＝》底层递进，不包括本身
	 */
	public void getAllParents( int iNodeID, Vector v ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getAllParents#" ) ;

		Node node = getNode( iNodeID ) ;
		if ( node == null )
			throw new WASException( "1001#" + "父节点'" + iNodeID + 
				"'不存在" + "#Tree.getAllParents#" ) ;

		try
		{
			if ( v == null )
				return ;

			// Each ancestor is inserted at index 0, so the list ends up root first; example: chain
			// R, A, B queried for B gives R, A.
			Node parent = node.getParentNode() ;
			while ( parent != null )
			{
				// The contains check lets one vector collect the union of several nodes' ancestors
				// without duplicates.
				if ( !v.contains( parent ) )
					v.add( 0, parent ) ; // 加在最前端
				parent = parent.getParentNode() ;
			}
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			if ( WASDebug.isDebugLevel( 2 ) )
				e.printStackTrace( System.out ) ;
			throw new WASException( "1001#" + "获得节点'" + iNodeID + 
				"'所有的子节点ID时出现异常" + "#Tree.getAllParents#" + e.getMessage() ) ;
		}
	}

	/**
	 * 父节点ID列表，按照逻辑上：顶层＝＝》底层递进，不包括本身
	 */
	public void getAllParentsID( int iNodeID, Vector v ) throws WASException
	{
		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getAllParentsID#" ) ;

		Node node = getNode( iNodeID ) ;
		if ( node == null )
			throw new WASException( "1001#" + "父节点'" + iNodeID + 
				"'不存在" + "#Tree.getAllParentsID#" ) ;

		try
		{
			if ( v == null )
				return ;

			Node parent = node.getParentNode() ;
			while ( parent != null )
			{
				// Same walk as getAllParents, but IDs are stored as Integer, which Vector.contains
				// matches by value.
				Integer tmp = new Integer( parent.getID() ) ;
				if ( !v.contains( tmp ) )
					v.add( 0, tmp ) ; // 加在最前端
				parent = parent.getParentNode() ;
			}
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			if ( WASDebug.isDebugLevel( 2 ) )
				e.printStackTrace( System.out ) ;
			throw new WASException( "1001#" + "获得节点'" + iNodeID + 
				"'所有的子节点ID时出现异常" + "#Tree.getAllParentsID#" + e.getMessage() ) ;
		}
	}

	/**
	 * 得到频道树中的一个节点本身及其孩子节点，并设置它们的SQLFlag
	 */
	public void getAllSons( int iNodeID, Vector v, boolean bGetAll, int iSQLFlag )
		throws WASException
	{
		if ( WASDebug.isDebugLevel( 1024 ) )
		{
			System.out.println( "com.calbedor.was.tree.Tree.getAllSons->" ) ;
			System.out.println( "Get node '" + iNodeID + "''s all sons" ) ;
			System.out.println( "com.calbedor.was.tree.Tree.getAllSons<-" ) ;
		}

		if ( m_mapNodes == null )
			throw new WASException( "1001#" + "树节点列表为空" + 
				"#Tree.getAllSons#" ) ;

		Node node = getNode( iNodeID ) ;
		if ( node == null )
			throw new WASException( "1001#" + "父节点'" + iNodeID + 
				"'不存在" + "#Tree.getAllSons#" ) ;

		try
		{
			if ( v == null )
				return ;

			// The starting node is always flagged and collected; the nodes are changed in place,
			// so the flag persists in the tree.
			node.setSQLFlag( iSQLFlag ) ;
			v.add( node ) ;
			Node son = node.getSonNode() ;
			if ( son == null )
				return ;
			while ( son != null )
			{
				int sonid = son.getID() ;
				if ( bGetAll )
					getAllSons( sonid, v, bGetAll, iSQLFlag ) ;
				else
				{
					son.setSQLFlag( iSQLFlag ) ;
					v.add( son ) ;
				}
				son = son.getNextNode() ;
			}
		} catch ( WASException wase )
		{
			Log4JTool.error( wase ) ;
			throw wase ;
		} catch ( Exception e )
		{
			Log4JTool.error( e ) ;
			throw new WASException( "1001#" + "获得节点'" + iNodeID + 
				"'所有的子节点ID时出现异常" + "#Tree.getAllSons#" + e.getMessage() ) ;
		}
	}

	/**
	 * 设置树频道node集
	 */
	public void setMapNodes( Hashtable mapNodes )
	{
		// Copies the mappings into a new table, so later changes to the caller's map do not affect
		// the tree; the nodes themselves are shared and the root is not set.
		m_mapNodes = new Hashtable( mapNodes ) ;
	}

	/**
	 * 返回树频道node集
	 */
	public Hashtable getMapNodes()
	{
		// The clone is shallow: adding or removing entries does not touch the tree, but changes to
		// the Node objects do.
		return (Hashtable) m_mapNodes.clone() ;
	}

	/**
	 * 设置根节点频道
	 */
	public void setRootNode( Node rootNode )
	{
		// Only the pointer is set; the node is not registered and its level and name are
		// untouched.
		m_rootNode = rootNode ;
	}

	/**
	 * 返回树中的根节点
	 */
	public Node getRootNode()
	{
		return m_rootNode ;
	}
	
	/**
	 * 设置频道树对应的频道TreeName
	 */
	public void setTreeName( String strTreeName )
	{
		// Affects only nodes inserted from now on, through setNodeTreeName.
		m_strTreeName = strTreeName ;
	}
	
	/**
	 * 设置树名，同setTreeName
	 */
	public void setName( String strTreeName )
	{
		// Alias kept so callers can set the name under either method name.
		setTreeName( strTreeName ) ;
	}

	/**
	 * 返回树频道node集，同getMapNodes
	 */
	public Hashtable getMap()
	{
		return getMapNodes() ;
	}

	/**
	 * 得到频道树的名
	 */
	public String getTreeName()
	{
		return m_strTreeName ;
	}
}
