package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 权限检查：按权限、资源类型和资源 ID 检索角色与用户，拼接用户名列表，
 * 并从数据库重新装入权限与资源类型的内存表。
 */
public class GrantCheck {
    /**
     * 权限检查的核心内存 Hash 表结构：userid --> Hashtable0；
     * Hashtable0 中为 GrantID --> Hashtable1；
     * Hashtable1 中为 ResourceTypeID --> 以逗号分隔的 DetailID 串（形如 ",DetailID1,DetailID2,"）
     */
    private Hashtable hashCheck = new Hashtable();

    /**
     * hashGrant 中存放系统所安装的所有权限 名 --> id 对。
     *
     */
    private Hashtable hashGrant = new Hashtable();

    /**
     * hashResourceType 中存放所有资源类型 名 --> id 对,（以 name 取 id）
     *
     */
    private Hashtable hashResourceType = new Hashtable();

    /**
     * hashResourceType2 中存放所有资源类型 id --> 名 对，（以 id 取 name）
     *
     */
    private Hashtable hashResourceType2 = new Hashtable();

    /**
     * 检索对指定资源单独为角色授予了给定权限之一的角色
     *
     * @param nGrantIDs
     *            权限 ID 数组
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 roleid --> int 型；无结果时为 null
     */
    public int[] getRoleIDbySingle(int[] nGrantIDs, String strResourceType,
            int nDetailID) throws UNIException {
        String strSql = "";
        int nResourceTypeID = 0;
        int nCount = 0;
        // Seeding the list with "0" keeps the IN clause non-empty even for an empty array. For
        // example, {3, 7} becomes "0,3,7".
        String strGrantIDs = "0";
        int[] nRet = null;
        int i = 0;

        if (nGrantIDs == null)
            return null;

        for (i = 0; i < nGrantIDs.length; i++) {
            strGrantIDs += ("," + String.valueOf(nGrantIDs[i]));
        }

        // An unknown resource type name returns null before any database access. The name must
        // match a key loaded by reloadHashResourceType.
        Integer iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        // The count query and the fetch query below must use the same conditions. The count sizes
        // the result array.
        try {
            strSql = "select count(distinct a.roleid) from trs_rolegrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            // The count query returns no row only in unusual cases, so nCount stays 0 when there
            // is none.
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // 记录数少于所给权限数时不返回结果
        if (nCount < nGrantIDs.length)
            return null;

        // The array is sized from the earlier count. If the fetch below returns more rows than
        // counted, the overflow index throws, and the general Exception branch wraps it as code
        // 231.
        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            strSql = "select distinct a.roleid from trs_rolegrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            // A new connection is needed because the one used for counting was closed in the
            // finally block above.
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            // The result order is whatever order the database returns for the distinct query. No
            // sort is applied.
            while (rs.next()) {
                nRet[i] = rs.getInt("roleid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 检索对指定资源单独为角色授予了该权限的角色
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 roleid --> int 型；无结果时为 null
     */
    public int[] getRoleIDbySingle(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        String strSql = "";
        int nGrantID = 0;
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;

        // Both the grant name and the resource type name must be known. Otherwise null is returned
        // and no SQL runs.
        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            strSql = "select count(distinct a.roleid) from trs_rolegrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // With a single grant, any non-zero count is accepted. Zero gives null rather than an
        // empty array.
        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            strSql = "select distinct a.roleid from trs_rolegrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("roleid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 从内存权限表中检索对指定资源具有特定权限的所有用户 ID
     *
     * @param strGrant
     *            被检索的权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return int[] 返回检索到的用户 ID 数组，每个元素代表一个 userid；
     *         权限或资源类型未知时为 null
     */
    public int[] getUserID(String strGrant, String strResourceType, int nDetailID)
            throws UNIException {
        String strDetailID = null;
        int[] nRet = null;
        int nGrantID = 0;
        int nResourceTypeID = 0;
        Hashtable hashTempGrant = null;
        Hashtable hashTempResource = null;
        Vector vRet = new Vector();
        Integer iUserID = null;
        Enumeration keyTemp = null;

        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // This method reads only the in-memory table and never touches the database. The cost
        // grows with the number of users held in hashCheck.
        keyTemp = hashCheck.keys();
        while (keyTemp.hasMoreElements()) {
            iUserID = (Integer) keyTemp.nextElement();

            hashTempGrant = (Hashtable) hashCheck.get(iUserID);
            // Users with no grant map, or without this grant or this resource type, are skipped.
            // They are not treated as errors.
            if (hashTempGrant == null)
                continue;
            hashTempResource = (Hashtable) hashTempGrant
                    .get(new Integer(nGrantID));
            if (hashTempResource == null)
                continue;
            strDetailID = (String) hashTempResource.get(new Integer(
                    nResourceTypeID));
            // Each detail string carries commas at both ends, so searching for ",id," matches
            // whole IDs only. For example, ",12,34," contains ",34," but not ",3,".
            if (strDetailID != null
                    && strDetailID.indexOf(","
                            + String.valueOf(nDetailID) + ",") > -1) {
                vRet.addElement(iUserID);
            }
        }
        // When the names are known but no user matches, the result is an empty array, not null.
        // Null is returned only for an unknown grant or resource type.
        nRet = new int[vRet.size()];
        for (int i = 0; i < vRet.size(); i++) {
            nRet[i] = ((Integer) vRet.get(i)).intValue();
        }
        return nRet;
    }

    /**
     * 检索对指定资源被单独授予了给定权限之一的用户
     *
     * @param nGrantIDs
     *            权限 ID 数组
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 用户数组，数组中每一个元素表示为 userid --> int 型；无结果时为 null
     */
    public int[] getUserIDbySingle(int[] nGrantIDs, String strResourceType,
            int nDetailID) throws UNIException {
        String strSql = "";
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;
        String strGrantIDs = "0";

        if (nGrantIDs == null)
            return null;

        // The same "0"-seeded list is used here. For example, {5} becomes "0,5", and an empty
        // array gives just "0".
        for (i = 0; i < nGrantIDs.length; i++) {
            strGrantIDs += ("," + String.valueOf(nGrantIDs[i]));
        }

        Integer iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            strSql = "select count(distinct a.userid) from trs_usergrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // A zero count gives null. An empty array of grant IDs therefore also ends here unless
        // some row matches the seed ID.
        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            // This query reads trs_usergrantresource, the user table. The role variants above read
            // trs_rolegrantresource with otherwise identical joins.
            strSql = "select distinct a.userid from trs_usergrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                // This assumes the distinct query yields no more rows than the preceding count.
                // Extra rows overflow nRet and are reported as code 235.
                nRet[i] = rs.getInt("userid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 检索对指定资源被单独授予了该权限的用户
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 userid --> int 型；无结果时为 null
     */
    public int[] getUserIDbySingle(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        String strSql = "";
        int nGrantID = 0;
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;

        // A grant name missing from hashGrant gives null. The grant table must be loaded by
        // reloadHashGrant first.
        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            strSql = "select count(distinct a.userid) from trs_usergrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            strSql = "select distinct a.userid from trs_usergrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("userid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 取出应该拥有特定权限对应的资源支配权的用户名，每个用户名以单引号括起，用”,”分隔
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 用户名称以逗号分隔的字符串
     */
    public String getUserName(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        String strRet = "";
        String strSql = "";
        // Seeding with "0" keeps the IN list valid when getUserID returns null (unknown grant or
        // type) or an empty array. For example, users 4 and 9 give "0,4,9".
        String strSeq = "0";
        int[] nRet = null;

        // The user IDs come from the in-memory hashCheck, while the names come from the database.
        // A user missing from trs_user is silently left out.
        nRet = getUserID(strGrant, strResourceType, nDetailID);
        if (nRet != null) {
            for (int i = 0; i < nRet.length; i++) {
                strSeq += ("," + String.valueOf(nRet[i]));
            }
        }
        // Only the database decides the order of names in the result.
        strSql = "select username from trs_user where userid in(" + strSeq
                        + ")";

        // The connection is obtained outside the try, so a failure to connect is not wrapped with
        // code 100.
        Connection conn = DBConnect.getConnection();
        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                // The output format is 'a','b','c'. With no matching rows the result is an empty
                // string, not null.
                if (strRet.equals(""))
                    strRet = "'" + rs.getString("username") + "'";
                else
                    strRet += (",'" + rs.getString("username") + "'");
            }
            rs.close();
            PrePareStmt.close();
            return strRet;
        } catch (SQLException e) {
            throw new UNIException(100,
                    "获取特定权限所管辖用户组中的所有用户时执行 SQL 语句出错", e);
        } catch (Exception er) {
            throw new UNIException(100,
                    "获取特定权限所管辖用户组中的所有用户时出错", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 重新装入所有权限数据
     *
     */
    public void reloadHashGrant() throws UNIException {
        // The table is filled in a local map and swapped in only after every row is read. Readers
        // see either the whole old table or the whole new one. If the SQL fails, the previous
        // hashGrant stays in place.
        Hashtable hashGrantTemp = new Hashtable();
        String strSql = "";
        Connection conn = DBConnect.getConnection();
        strSql = "select grantid,grantname from trs_grant";

        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                // Grant names are keys, so a duplicate name keeps the ID of the last row read.
                hashGrantTemp.put(rs.getString("grantname"), new Integer(rs
                        .getInt("grantid")));
            }
            rs.close();
            PrePareStmt.close();
            // Closing the connection here covers the success path. The catch branch closes it on
            // failure before rethrowing.
            DBConnect.closeConnection(conn);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(206,
                    "获取权限数据到内存时执行 SQL 语句出错", e);
        }
        hashGrant = hashGrantTemp;
    }

    /**
     * 重新装入所有资源类型数据
     *
     */
    public void reloadHashResourceType() throws UNIException {
        // There are two maps, one per lookup direction. They are built together from the same rows
        // so the name-to-ID and ID-to-name mappings stay consistent.
        Hashtable hashResourceTypeTemp1 = new Hashtable();
        Hashtable hashResourceTypeTemp2 = new Hashtable();
        String strSql = "";
        Connection conn = DBConnect.getConnection();
        strSql = "select resourcetypeid,resourcetypename from trs_resourcetype";
        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                // A duplicate type name keeps the last ID read. A duplicate ID keeps the last name
                // read.
                hashResourceTypeTemp1.put(rs.getString("resourcetypename"),
                        new Integer(rs.getInt("resourcetypeid")));
                hashResourceTypeTemp2.put(new Integer(rs
                        .getInt("resourcetypeid")), rs
                        .getString("resourcetypename"));
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(207,
                    "获取资源类型数据到内存时执行 SQL 语句出错", e);
        }
        // The two fields are replaced one after the other. A concurrent reader may briefly see the
        // new name-to-ID map together with the old ID-to-name map. On SQL failure neither map is
        // replaced.
        hashResourceType = hashResourceTypeTemp1;
        hashResourceType2 = hashResourceTypeTemp2;
    }
}
