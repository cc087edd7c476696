/*
 * Holds one row of navigation data, adding a channel ID, display name, link, target window and
 * node type to the inherited Node; setName only delegates to setNavName.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.Node;

/**
	navigate_trees表中的数据封装
 */
public class NavigateNode extends Node {
	private int m_iChannelID ;		//频道ID
	private String m_strNavName ;		//标题栏的名称
	private String m_strURL	 ;			//导航连接
	private String m_strTarget ;		//窗口的目标
	private int m_iNodeType ;		//节点类型

	public NavigateNode() {
		super();

		m_iChannelID = 0;
		m_strNavName = "";
		m_strURL = "";
		m_strTarget = "";
		// NavigateTree indexes a node by channel only when its type is 1, so a node left at this
		// default type 2 is never found by channel lookups.
		m_iNodeType = 2;
	}

	public int getChannelID() {
		return m_iChannelID;
	}
	
	public void setChannelID(int iChannelID) {
		m_iChannelID = iChannelID;
	}
	
	public int getNodeType() {
		return m_iNodeType;
	}
	
	public void setNodeType(int iNodeType) {
		m_iNodeType = iNodeType;
	}

	/**
	 * 获得标题栏的名称
	 */
	public String getNavName() {
		return m_strNavName;
	}

	/**
	 * 设置标题栏的名称
	 */
	public void setNavName(String strNavName) {
		m_strNavName = strNavName;
	}

	/**
	 * 设置标题栏的名称，同setNavName
	 */
	public void setName(String strNavName) {
		setNavName(strNavName);
	}

	/**
	 * 获得窗口的目标
	 */
	public String getTarget() {
		return m_strTarget;
	}

	/**
	 * 设置窗口的目标
	 */
	public void setTarget(String strTarget) {
		m_strTarget = strTarget;
	}

	/**
	 * 获得导航连接
	 */
	public String getURL() {
		return m_strURL;
	}

	/**
	 * 设置导航连接
	 */
	public void setURL(String m_strurl) {
		m_strURL = m_strurl;
	}

}
