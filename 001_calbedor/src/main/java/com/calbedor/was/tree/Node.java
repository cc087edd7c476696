/*
 * Holds one tree node: its ID, depth and tree name, links by ID to its parent, previous sibling,
 * next sibling and first child, and the matching object references. Each reference setter also
 * writes the matching ID, or 0 when given null. MapTree reads these IDs, treating parent ID 0 as a
 * root and walking son and next IDs to build subtrees.
 */
package com.calbedor.was.tree;

/**
 *  存储树的节点
 */
public class Node implements Cloneable
{
	private String	m_strTreeName = "";
	private int		m_id = 0;							// 节点ID
	private int		m_iLevel = 0;						// 节点深度
	private int		m_iParentID = 0;					// 父节点的ID
	private int		m_iPreID = 0;						// 前一个同辈结点的ID
	private int		m_iNextID = 0;						// 后一个同辈结点的ID
	/**
	 * Only the first child is kept; the other children are reached through that child's
	 * next-sibling chain.
	 */
	private int		m_iSonID = 0;						// 子辈结点的ID

	/**
	 * These references change only through the setXxxNode methods; calling a setXxxID method alone
	 * leaves the reference as it was, so the ID and the object can disagree.
	 */
	private Node	m_parentNode = null;				// 父辈结点对象
	private Node	m_preNode = null;					// 前一个同辈结点对象
	private Node	m_nextNode = null;					// 后一个同辈结点对象
	private Node	m_sonNode = null;					// 子辈结点对象

	private	int		m_iSQLFlag=0;

	/**
	 * Object.clone makes a shallow copy, so the clone shares its parent, sibling and child
	 * references with the original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	public void setTreeName(String strTreeName)
	{
		m_strTreeName=strTreeName;
	}

	public String getTreeName()
	{
		return m_strTreeName;
	}

	// 设置节点ID
	public void setID(int id)
	{
		m_id = id;
	}

	// 获取节点ID
	public int getID()
	{
		return m_id;
	}

	// 设置节点深度
	public void setLevel(int iLevel)
	{
		m_iLevel = iLevel;
	}

	// 获取节点深度
	public int getLevel()
	{
		return m_iLevel;
	}

	// 设置父节点的ID
	public void setParentID(int iParentID)
	{
		m_iParentID = iParentID;
	}

	// 获取父辈结点的ID
	public int getParentID()
	{
		return m_iParentID;
	}

	public void setPreID(int iPreID)
	{
		m_iPreID = iPreID;
	}

	public int getPreID()
	{
		return m_iPreID;
	}

	public void setNextID(int iNextID)
	{
		m_iNextID = iNextID;
	}

	public int getNextID()
	{
		return m_iNextID;
	}

	public void setSonID(int iSonID)
	{
		m_iSonID = iSonID;
	}

	public int getSonID()
	{
		return m_iSonID;
	}

	public void setParentNode(Node parentNode)
	{
		m_parentNode = parentNode;
		// Example: a parent whose ID is 5 sets the parent ID to 5, while null sets 0, which
		// MapTree then treats as a root.
		if(parentNode==null)
		{
			//无父节点
			setParentID(0);
		}
		else
		{
			setParentID(parentNode.getID());
		}
	}

	public Node getParentNode()
	{
		return m_parentNode;
	}

	public void setPreNode(Node preNode)
	{
		m_preNode = preNode;
		if(preNode==null)
		{
			//无前一个同辈节点
			setPreID(0);
		}
		else
		{
			setPreID(preNode.getID());
		}
	}

	public Node getPreNode()
	{
		return m_preNode;
	}

	public void setNextNode(Node nextNode)
	{
		m_nextNode = nextNode;
		if(nextNode==null)
		{
			//无后一个同辈节点
			setNextID(0);
		}
		else
		{
			setNextID(nextNode.getID());
		}
	}

	public Node getNextNode()
	{
		return m_nextNode;
	}

	public void setSonNode(Node sonNode)
	{
		m_sonNode = sonNode;
		if(sonNode==null)
		{
			//无子节点
			setSonID(0);
		}
		else
		{
			setSonID(sonNode.getID());
		}
	}

	public Node getSonNode()
	{
		return m_sonNode;
	}
	
	public void setSQLFlag(int iSQLFlag)
	{
		m_iSQLFlag=iSQLFlag;
	}
	public int getSQLFlag()
	{
		return m_iSQLFlag;
	}
	
}
