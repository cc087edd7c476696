package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class GrantCheck
{
    private Hashtable hashCheck = new Hashtable();

    public void deleteByGroupGrantResource(String[] strGroupID,
                                           String[] strGrantID) throws
            UNIException
    {
        String strSql = "";
        // The IN lists start with "0" so they are never empty, even when no numeric id is
        // supplied.
        String strGroupIDSeq = "0";
        String strGrantIDSeq = "0";
        int i = 0;
        Connection conn = null;
        // An empty or null group array returns before any connection is opened. An empty grant
        // array also returns, after the group list has been built.
        if (strGroupID == null || strGroupID.length <= 0)
            return;
        for (i = 0; i < strGroupID.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strGroupID[i]).trim();
            // Any entry that is not an optionally signed integer becomes 0. For example, {"5"," 12
            // ","x"} gives "0,5,12,0". The IN list then holds only digits, commas and minus signs.
            strGroupIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        if (strGrantID == null || strGrantID.length <= 0)
            return;
        for (i = 0; i < strGrantID.length; i++)
        {
            String strID = String.valueOf(strGrantID[i]).trim();
            strGrantIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // Each row names one user, grant, resource type and detail id that the group's direct
        // grants gave. That triple is removed from the cache for every member of the group.
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid in(").append(strGroupIDSeq).append(
                ") and a.groupid=b.groupid and b.grantid in(").append(
                strGrantIDSeq).append(") and b.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            // The connection is released on both the normal path and the SQLException path. Any
            // other exception thrown here skips these closes.
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            // Error code 214 is shared by all three direct group-grant removals.
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * This single-id form binds both ids as parameters instead of building IN lists.
     */
    public void deleteByGroupGrantResource(int nGroupID, int nGrantID) throws
            UNIException
    {
        String strSql = "";
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid=? and a.groupid=b.groupid and b.grantid=? and b.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGroupID);
            PrePareStmt.setInt(2, nGrantID);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * The ids here are trs_groupgrantresource row ids (b.ID), not group or grant ids.
     */
    public void deleteByGroupGrantResourceBatch(String[] strIDs) throws
            UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid=b.groupid and b.ID in(").append(strIDSeq).append(
                ") and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * This runs in two passes, first for grants given directly to the groups and then for grants
     * reached through the groups' roles. Each pass uses its own connection and error code (209 and
     * 210), so a failure in the second pass leaves the first pass's removals in place.
     */
    public void deleteByGroupIDBatch(String[] strIDs) throws UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid in(").append(strIDSeq).append(
                ") and a.groupid=b.groupid and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(209, "删除用户组时维护用户具有权限(用户组直接授权)时执行 SQL 语句出错", e);
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid in(").append(strIDSeq).
                append(") and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(210, "删除用户组时维护用户具有权限(用户组角色授权)时执行 SQL 语句出错", e);
        }
    }

    /**
     * The only rows removed are those reached through the group's roles. Grants given directly to
     * the group are left alone.
     */
    public void deleteByGroupRole(int nGroupID) throws UNIException
    {
        String strSql = "";
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=? and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGroupID);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(215, "删除用户组角色授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * The ids are trs_grouprole row ids (b.id), not group ids.
     */
    public void deleteByGroupRoleBatch(String[] strIDs) throws UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.id in(").append(strIDSeq).
                append(") and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(213, "批量删除用户组角色得到的权限时执行 SQL 语句出错", e);
        }
    }

    /**
     * This returns false and leaves the cache untouched when no trs_resource row has this id. Only
     * the first matching row is used.
     */
    public boolean deleteByResourceID(int nResourceID) throws UNIException
    {
        String strSql = "";
        int nResourceTypeID = 0;
        int nDetailID = 0;
        Connection conn = null;
        boolean bRet = false;
        conn = DBConnect.getConnection();
        strSql =
                "select resourceid,resourcetypeid,detailresourceid from trs_resource where resourceid=?";
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nResourceTypeID = rs.getInt("resourcetypeid");
                nDetailID = rs.getInt("detailresourceid");
                bRet = true;
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
            // Setting conn to null marks that the connection has already been released before the
            // cache is updated.
            conn = null;
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(26, "获取资源ID时执行 SQL 语句出错", e);
        }
        // The cache is updated only after the lookup's connection is closed.
        // deleteByResourceTypeDetail itself does no database work.
        if (bRet)
            deleteByResourceTypeDetail(nResourceTypeID, nDetailID);
        else
            return false;
        return true;
    }

    /**
     * This returns the resource id that was found, or -1 when no row matches. It also returns -1
     * when the row's id is 0 or negative, since nID > 0 is the found test. Only the first row with
     * this name is used.
     */
    public int deleteByResourceName(String strResourceName) throws
            UNIException
    {
        String strSql = "";
        int nResourceTypeID = 0;
        int nDetailID = 0;
        int nID = 0;
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                "select resourceid,resourcetypeid,detailresourceid from trs_resource where resourcename=?";
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setString(1, strResourceName);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nResourceTypeID = rs.getInt("resourcetypeid");
                nDetailID = rs.getInt("detailresourceid");
                nID = rs.getInt("resourceid");
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
            conn = null;
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(26, "获取资源ID时执行 SQL 语句出错", e);
        }
        if (nID > 0)
            deleteByResourceTypeDetail(nResourceTypeID, nDetailID);
        else
            return -1;
        return nID;
    }

    // Removes ",nDetailID," from the cached detail lists of the given resource type
    // for every user and grant, dropping entries that become empty.
    public void deleteByResourceTypeDetail(int nResourceTypeID, int nDetailID) throws
            UNIException
    {
        // hashCheck maps a user id to a map of grant id to a map of resource type id to a
        // comma-wrapped detail id list such as ",3,7,".
        Hashtable hashTemp1 = null, hashTemp2 = null;
        String strTemp = null, strTempSub = null;
        Integer iUserID = null, iGrantID = null;
        Integer iResourceTypeID = new Integer(nResourceTypeID);
        int nTemp = -1;
        boolean bFinish = false;
        Enumeration keyUser = hashCheck.keys();
        while (keyUser.hasMoreElements())
        {
            iUserID = (Integer) keyUser.nextElement();
            hashTemp1 = (Hashtable) hashCheck.get(iUserID);
            if (hashTemp1 == null)
                continue;
            Enumeration keyGrant = hashTemp1.keys();
            while (keyGrant.hasMoreElements())
            {
                iGrantID = (Integer) keyGrant.nextElement();
                hashTemp2 = (Hashtable) hashTemp1.get(iGrantID);
                if (hashTemp2 == null)
                    continue;
                strTemp = (String) hashTemp2.get(iResourceTypeID);
                nTemp = -1;
                if (strTemp != null)
                    nTemp = strTemp.indexOf(
                            new StringBuffer().append(",").append(String.
                            valueOf(nDetailID)).
                            append(",").toString());
                if (nTemp > -1)
                {
                    bFinish = false;
                    // Worked example: with the list ",3,7,3," and detail 3, the first pass cuts at
                    // 0 and keeps ",", then appends "7,3," to give ",7,3,". The second pass finds
                    // ",3," at 2 and leaves ",7,". The loop repeats until no ",3," remains, so
                    // duplicates are removed too.
                    while (nTemp >= 0 && !bFinish)
                    {
                        // The leading comma stays in strTemp and the matched id moves to
                        // strTempSub, so the comma after the id marks where the rest of the list
                        // resumes.
                        strTempSub = strTemp.substring(nTemp + 1);
                        strTemp = strTemp.substring(0, nTemp + 1);
                        nTemp = strTempSub.indexOf(",");
                        // When the match is the last entry, strTempSub is just "3," and nothing
                        // follows its comma, so nothing is appended.
                        if (nTemp>-1 && strTempSub.length()>1)
                            strTemp += strTempSub.substring(nTemp + 1);
                        else
                            bFinish = true;
                        // A remainder of length 1 is just ",", so there is nothing left to search.
                        if (strTemp!=null && strTemp.length()>1)
                            nTemp =
                                    strTemp.indexOf(
                                    new StringBuffer().
                                    append(",").append(String.valueOf(
                                    nDetailID)).append(",").toString());
                        else
                            bFinish = true;
                    }
                }
                // Length 1 means only the "," remnant is left, so the resource-type entry is
                // removed. An emptied grant map is then dropped, and so is an emptied user map,
                // which keeps the cache from holding empty shells.
                if (strTemp!=null && strTemp.length()>1)
                {
                    hashTemp2.put(iResourceTypeID, strTemp);
                    hashTemp1.put(iGrantID, hashTemp2);
                    // The maps are edited in place, so these puts store the same objects again
                    // under the same keys.
                    hashCheck.put(iUserID, hashTemp1);
                }
                else
                {
                    hashTemp2.remove(iResourceTypeID);
                    if (hashTemp2.size() == 0)
                        hashTemp1.remove(iGrantID);
                    else
                        hashTemp1.put(iGrantID, hashTemp2);
                    if (hashTemp1.size() == 0)
                        hashCheck.remove(iUserID);
                    else
                        hashCheck.put(iUserID, hashTemp1);
                }
            }
        }
    }

    /**
     * This drops the whole detail list for one resource type under every user and grant. Maps left
     * empty are pruned as in deleteByResourceTypeDetail.
     */
    public void deleteByResourceTypeID(int nResourceTypeID) throws
            UNIException
    {
        Hashtable hashTemp1 = null, hashTemp2 = null;
        String strTemp = null;
        Integer iUserID = null, iGrantID = null;
        Integer iResourceTypeID = new Integer(nResourceTypeID);
        Enumeration keyUser = hashCheck.keys();
        while (keyUser.hasMoreElements())
        {
            iUserID = (Integer) keyUser.nextElement();
            hashTemp1 = (Hashtable) hashCheck.get(iUserID);
            if (hashTemp1 == null)
                continue;
            Enumeration keyGrant = hashTemp1.keys();
            while (keyGrant.hasMoreElements())
            {
                iGrantID = (Integer) keyGrant.nextElement();
                hashTemp2 = (Hashtable) hashTemp1.get(iGrantID);
                if (hashTemp2 == null)
                    continue;
                strTemp = (String) hashTemp2.get(iResourceTypeID);
                if (strTemp != null)
                {
                    hashTemp2.remove(iResourceTypeID);
                    if (hashTemp2.size() == 0)
                        hashTemp1.remove(iGrantID);
                    else
                        hashTemp1.put(iGrantID, hashTemp2);
                    if (hashTemp1.size() == 0)
                        hashCheck.remove(iUserID);
                    else
                        hashCheck.put(iUserID, hashTemp1);
                }
            }
        }
    }

    /**
     * There are two passes. The first covers users holding the roles directly through
     * trs_userrole. The second covers users reached through groups that hold the roles. The passes
     * use error codes 216 and 217, and the second runs only if the first succeeds.
     */
    public void deleteByRoleGrantResource(String[] strRoleID,
                                          String[] strGrantID) throws
            UNIException
    {
        String strSql = "";
        String strRoleIDSeq = "0";
        String strGrantIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strRoleID == null || strRoleID.length <= 0)
            return;
        for (i = 0; i < strRoleID.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strRoleID[i]).trim();
            strRoleIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // The role list is built before the grant array is checked, but an empty grant array still
        // returns before any query runs.
        if (strGrantID == null || strGrantID.length <= 0)
            return;
        for (i = 0; i < strGrantID.length; i++)
        {
            String strID = String.valueOf(strGrantID[i]).trim();
            strGrantIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,").append(
                "trs_rolegrantresource b,trs_resource d,trs_role e where a.roleid in(").append(strRoleIDSeq).append(
                ") and a.roleid=b.roleid and b.grantid in(").append(strGrantIDSeq).append(
                ") and a.roleid=e.roleid and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e);
        }
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.roleid in(").append(strRoleIDSeq).append(
                ") and b.roleid=e.roleid and e.grantid in(").append(
                strGrantIDSeq).append(") and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e);
        }
    }
}
