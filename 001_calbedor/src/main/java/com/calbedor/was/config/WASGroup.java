/*
 * Holds a user group's name, comment and creation date on top of the tree Node it extends.
 */
package com.calbedor.was.config;

import com.calbedor.was.tree.Node;

import java.util.Date;

/** 
 * 表示用户组权限的实体
 * 
 */

public class WASGroup extends Node {
	private String m_strName;
	private Date m_createDate;
	private String m_strComment;

	public Date getCreateDate() {
		// The date is cloned both when stored and when returned, so caller changes never reach the
		// stored value. Calling this before a date is set, or passing null to the setter, throws
		// NullPointerException.
		return (Date) m_createDate.clone();
	}

	public void setCreateDate(Date date) {
		m_createDate = (Date) date.clone();
	}

	public String getComment() {
		return m_strComment;
	}

	public void setComment(String comment) {
		m_strComment = comment;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		m_strName = name;
	}
	
}
