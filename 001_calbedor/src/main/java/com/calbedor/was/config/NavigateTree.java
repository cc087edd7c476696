/*
 * Extends Tree with an index from channel ID to the IDs of nodes of type 1, kept in step with the
 * tree's own insert and delete operations. Each override first calls the Tree method, so if that
 * throws, the index is left unchanged; afterwards it updates the index from the inserted node or
 * from the nodes the call returns. getNodeByChannelID and hasChannel only read the index.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;

import java.util.Hashtable;
import java.util.Vector;

public class NavigateTree extends Tree {
	/**
	 * Entries are created only by the two insertNode overloads; both delete methods only remove
	 * IDs.
	 */
	private Hashtable m_hReflact;	//保存ChannelID和与之相符的结点ID的关系
									//结构为ChannelID和一个Vector,其中的Vector中的元素是树中节点的ID

	public NavigateTree() {
		super();
		m_hReflact = new Hashtable();
	}

	/**
	 * 在iParentID所指定的节点下的第iOrder个位置插入一个新的子节点
	 * @param iParentID int		指定节点的ID
	 * @param newnode Node		新创建的节点
	 * @param iOrder int 		把这个节点插在iParentID指定的节点下的第iOrder个位置
	 */
	public void insertNode(int iParentID, Node newnode, int iOrder) throws WASException {
		super.insertNode(iParentID, newnode, iOrder);

		try {
			// Only type 1 NavigateNodes are indexed: inserting nodes 5 and 7 with channel 3 gives
			// {3: [5, 7]}, and inserting node 5 again adds nothing because duplicate IDs are
			// skipped.
			if (newnode instanceof NavigateNode && ((NavigateNode) newnode).getNodeType() == 1) {
				int iChannelID = ((NavigateNode) newnode).getChannelID();
				if (!m_hReflact.containsKey(new Integer(iChannelID))) {
					Vector vector = new Vector();
					vector.add(new Integer(newnode.getID()));
					m_hReflact.put(new Integer(iChannelID), vector);
				} else {
					Vector vector = (Vector) m_hReflact.get(new Integer(iChannelID));
					Integer integer = new Integer(newnode.getID());
					if (!vector.contains(integer)) {
						vector.add(integer);
					}
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1000#插入导航节点时出错#NavigateTree.insertNode#");
		}
	}

	/**
	 * 在iParentID所指定的节点下的第iOrder个位置插入一个新的子节点
	 * @param iParentID int		指定节点的ID
	 * @param newnode Node		新创建的节点
	 * @param iOrder int 		把这个节点插在iParentID指定的节点下的第iOrder个位置
	 */
	public Node[] insertNode(int iParentID, int iOrder, Node newnode) throws WASException {
		// Same index update as the other overload, except that this one also returns the array the
		// Tree method produced.
		Node[] nodes = super.insertNode(iParentID, iOrder, newnode);

		try {
			if (newnode instanceof NavigateNode && ((NavigateNode) newnode).getNodeType() == 1) {
				int iChannelID = ((NavigateNode) newnode).getChannelID();
				if (!m_hReflact.containsKey(new Integer(iChannelID))) {
					Vector vector = new Vector();
					vector.add(new Integer(newnode.getID()));
					m_hReflact.put(new Integer(iChannelID), vector);
				} else {
					Vector vector = (Vector) m_hReflact.get(new Integer(iChannelID));
					Integer integer = new Integer(newnode.getID());
					if (!vector.contains(integer)) {
						vector.add(integer);
					}
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1000#插入导航节点时出错#NavigateTree.insertNode#");
		}

		return nodes;
	}

	/**
	 * 删除所有的子节点
	 * @param iNodeID int
	 */
	public Node[] deleteAllSonNodes(int iNodeID) throws WASException {
		Node[] nodes = super.deleteAllSonNodes(iNodeID);

		try {
			//计算要删除的ChannelID是多少
			for (int i = 0; i < nodes.length; i++) {
				// A returned node is treated as deleted only when its SQL flag is 2; other nodes
				// in the array keep their index entries.
				if (nodes[i].getSQLFlag() == 2 && nodes[i] instanceof NavigateNode) { //删除Mark
					// Only NavigateNode instances are indexed by channel; other node types are
					// skipped.
					int iDeleteChannelID = ((NavigateNode) nodes[i]).getChannelID();
					if (m_hReflact.containsKey(new Integer(iDeleteChannelID))) {
						Vector vector = (Vector) m_hReflact.get(new Integer(iDeleteChannelID));
						if (vector != null) {
							// Passing an Integer selects Vector.remove(Object), which drops the
							// first element equal to the ID rather than the element at that
							// position; an emptied vector stays in the table here.
							vector.remove(new Integer(nodes[i].getID()));
						}
					}
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#删除所有子节点时出错#NavigateTree.deleteAllSonNodes#");
		}

		return nodes;
	}

	/**
	 * 删除一个节点
	 * @param iNodeID int
	 */
	public Node[] deleteNode(boolean bDelAll, int iNodeID) throws WASException {
		Node[] nodes = super.deleteNode(bDelAll, iNodeID);

		try {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].getSQLFlag() == 2 && nodes[i] instanceof NavigateNode) { //删除Mark
					int iDeleteChannelID = ((NavigateNode) nodes[i]).getChannelID();
					if (m_hReflact.containsKey(new Integer(iDeleteChannelID))) {
						Vector vector = (Vector) m_hReflact.get(new Integer(iDeleteChannelID));
						if (vector != null) {
							vector.remove(new Integer(nodes[i].getID()));
						}

						// Dropping the channel key once its last ID is gone makes hasChannel
						// return false and getNodeByChannelID return null for that channel.
						if (vector.size() == 0) { //将该元素从Hashtable中删除
							m_hReflact.remove(new Integer(iDeleteChannelID));
						}
					}
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#删除节点时出错#NavigateTree.deleteNode#");
		}

		return nodes;
	}

	/**
	 * 由频道ID获得相应的导航节点
	 * @param iChannelID 频道ID
	 * @return 满足条件的导航节点ID
	 */
	public int[] getNodeByChannelID(int iChannelID) throws WASException {
		try {
			Vector vector = (Vector) m_hReflact.get(new Integer(iChannelID));
			// An unknown channel yields null, while a channel whose IDs were all removed by
			// deleteAllSonNodes yields an empty array.
			if (vector == null) return null;

			// IDs are copied in insertion order into a new array, so the caller can change it
			// without touching the index.
			int[] nodes = new int[vector.size()];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = ((Integer) vector.elementAt(i)).intValue();
			}

			return nodes;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1000#由频道ID获取相应的导航节点对象时出错#NavigateTree.getNodeByChannelID#");
		}
	}

	/**
	 * 查询是否有ChannelID这个节点
	 * @param iChannelID 频道ID
	 * @return boolean
	 */
	public boolean hasChannel(int iChannelID) throws WASException {
		// Only the key is tested, so a channel whose list was emptied by deleteAllSonNodes still
		// counts as present.
		if (m_hReflact.get(new Integer(iChannelID)) != null) {
			return true;
		} else {
			return false;
		}
	}
}
