/*
 * Mutable bean for one permission entry: a grant id, the node id and node type it applies to, an
 * integer permission mask, and the target it is granted to. No values are checked; numbers start
 * at 0 and the target starts as an empty string.
 */
package com.calbedor.was.config;

public class GrantRight
{
	private int m_grantID = 0;
	private int m_nodeID = 0;
	private int m_nodeType = 0;
	private int m_grantMask = 0;
	
	//需要授权给的ID，具有哪些权限。
	private String m_strGrantTo = "";
	
	public GrantRight()
	{
	}

	public int getGrantID()
	{
		return m_grantID;
	}
	public void setGrantID(int m_grantid)
	{
		m_grantID = m_grantid;
	}
	
	public int getGrantMask()
	{
		return m_grantMask;
	}
	
	public void setGrantMask(int mask)
	{
		m_grantMask = mask;
	}
	
	public int getNodeID()
	{
		return m_nodeID;
	}
	public void setNodeID(int m_nodeid)
	{
		this.m_nodeID = m_nodeid;
	}
	
	public int getNodeType()
	{
		return m_nodeType;
	}
	
	public void setNodeType(int type)
	{
		m_nodeType = type;
	}
	
	public String getGrantTo()
	{
		return m_strGrantTo;
	}
	public void setGrantTo(String grantTo)
	{
		m_strGrantTo = grantTo;
	}
}
