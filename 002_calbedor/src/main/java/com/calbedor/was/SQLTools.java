/*
 * Static helpers over JDBC and plain strings. One is a recursive walk that gathers every
 * descendant ID of an ipr_navtable row through its intParentID links. The other splits a string on
 * a literal separator.
 */
package com.calbedor.was;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;


public class SQLTools {

    /**
     * Works depth-first on one connection: each child ID is appended, followed at once by that
     * child's own descendants. Example: if 1 has children 2 and 3, and 4 sits under 2, the result
     * is "2,4,3". It returns null when there are no children, and on SQLException it returns
     * whatever was gathered so far.
     */
    public static String getChildID(Connection con, PreparedStatement rs_ps, ResultSet rs, int intID) {
        System.out.println("com.calbedor.was.SQLTools");
        PreparedStatement tmp_rs_ps = null;
        ResultSet tmp_rs = null;
        Connection tmp_con = null;
        String sql = "select intID from ipr_navtable where intParentID = ?";
        String childIDs = null;
        String tmps = null;
        try {
            tmp_rs_ps = con.prepareStatement(sql);
            tmp_rs_ps.setInt(1, intID);
            tmp_rs = tmp_rs_ps.executeQuery();
            while (tmp_rs.next()) {
                System.out.println("com.calbedor.was.SQLTools-->找到记录，intID = " + tmp_rs.getInt("intID"));
                if (childIDs != null && childIDs.length() != 0) {
                    childIDs = childIDs + "," + String.valueOf(tmp_rs.getInt("intID"));
                } else {
                    childIDs = String.valueOf(tmp_rs.getInt("intID"));
                }
                tmps = getChildID(con, tmp_rs_ps, tmp_rs, tmp_rs.getInt("intID"));
                if (tmps != null && tmps.length() > 0) {
                    childIDs = childIDs + "," + tmps;
                }
            }
            tmp_rs.close();
            tmp_rs_ps.close();
        } catch (SQLException e) {
            System.out.println("com.calbedor.was.SQLTools-->Exception:" + e.toString());
        }
        return childIDs;
    }

    /**
     * Example: "a,b,,c" split on "," gives ["a","b","","c"]. A leading or trailing separator
     * yields an empty string at that end. With no match, the result is a one-element array holding
     * s. A null s ends in a caught exception and a null return.
     */
    public static String[] splitString(String s, String s1) {
        int i = 0;
        Vector vSplitStr = new Vector();
        String[] vReturn = null;
        try {
            int index = s.indexOf(s1);
            while (index != -1) {
                vSplitStr.add(s.substring(i, index));
                i = index + s1.length();
                index = s.indexOf(s1, i);
            }
            // i stays 0 only when no separator was found, so the tail is added only after at least
            // one match.
            if (i != 0) {
                vSplitStr.add(s.substring(i));
            }
            if (vSplitStr.size() > 0) {
                vReturn = new String[vSplitStr.size()];
                vSplitStr.copyInto(vReturn);
            } else {
                vReturn = new String[1];
                vReturn[0] = s;
            }
        } catch (Exception e) {
        }
        return vReturn;
    }

}
