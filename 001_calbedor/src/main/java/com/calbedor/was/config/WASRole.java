/*
 * Plain holder for a role's numeric ID, name, comment and creation date, with no validation in any
 * setter.
 */
package com.calbedor.was.config;

import java.util.Date;

/**
 * 表示系统中角色的权限实体，负责存储一个角色的基本信息
 *  
 */

public class WASRole {
    private int m_iRoleID;
    private String m_strRoleName;
    private String m_strComment;
    private Date m_createDate;

    public Date getCreateDate() {
        // Unlike WASGroup and WASUser, the Date is stored and returned by reference, so changing
        // it outside changes this role's date; null is accepted.
        return m_createDate;
    }

    public void setCreateDate(Date date) {
        m_createDate = date;
    }

    public int getRoleID() {
        return m_iRoleID;
    }

    public void setRoleID(int roleid) {
        m_iRoleID = roleid;
    }

    public String getComment() {
        return m_strComment;
    }

    public void setComment(String comment) {
        m_strComment = comment;
    }

    public String getRoleName() {
        return m_strRoleName;
    }

    public void setRoleName(String name) {
        m_strRoleName = name;
    }
}
