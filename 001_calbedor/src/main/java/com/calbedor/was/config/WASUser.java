/*
 * Holds a user's ID, name, password, group, role, numeric type, creation date, comment and enabled
 * flag; no setter validates its input.
 */
package com.calbedor.was.config;

import java.io.Serializable;
import java.util.Date;

/**
 * 表示系统中的用户，负责存储用户的基本信息
 * 
 */

public class WASUser implements Cloneable,Serializable {
    private static final long serialVersionUID = 1L;

	private String m_strUserId;
    private String m_strUserName;
    private String m_strPassword;
    private String m_strUserGroup;
    private String m_strUserRole;

    private int m_iUserType;
    private Date m_createDate;
    private String m_strComment;
    
    /**
     * 用户是否可用
     */
    private boolean enable;

    /**
     * Every field keeps its Java default: null, 0 or false.
     */
    public WASUser() {
        super();
    }

    public String getUserId() {
        return m_strUserId;
    }

    public void setUserId(String strUserid) {
        m_strUserId = strUserid;
    }

    public Date getCreateDate() {
        // The date is cloned both when stored and when returned. This throws NullPointerException
        // until a date is set, and setCreateDate throws the same way on null.
        return (Date) m_createDate.clone();
    }

    public void setCreateDate(Date date) {
        m_createDate = (Date) date.clone();
    }

    public int getUserType() {
        return m_iUserType;
    }

    public void setUserType(int userType) {
        m_iUserType = userType;
    }

    public String getComment() {
        return m_strComment;
    }

    public void setComment(String comment) {
        m_strComment = comment;
    }

    public String getPassword() {
        return m_strPassword;
    }

    public void setPassword(String password) {
        m_strPassword = password;
    }

    public String getUserGroup() {
        // The group, name and role getters turn null into '', so callers can compare them without
        // null checks. The ID, password and comment getters can still return null.
        return (m_strUserGroup == null ? "" : m_strUserGroup);
    }

    public void setUserGroup(String userGroup) {
        m_strUserGroup = userGroup;
    }

    public String getUserName() {
        return (m_strUserName == null ? "" : m_strUserName);
    }

    public void setUserName(String userName) {
        m_strUserName = userName;
    }

    public String getUserRole() {
        return (m_strUserRole == null ? "" : m_strUserRole);
    }

    public void setUserRole(String userRole) {
        m_strUserRole = userRole;
    }

	public boolean isEnable() {
		// enable defaults to false, so a new WASUser reports as disabled until setEnable(true) is
		// called.
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
