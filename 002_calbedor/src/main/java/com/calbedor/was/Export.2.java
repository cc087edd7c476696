package com.calbedor.was;

import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Export routines for the grant, group, group-channel-datasource,
 * group-grant-resource, group-role and group-user tables. Each routine prints the
 * table header and one record per row, and throws WASException on failure.
 */
public class Export {

    /**
     * 导出trs_grant
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGrant(Connection conn, int conPoolType) throws WASException {
        // The column list fixes the field order of each printed record, so reordering it also
        // needs the print sequence below reordered to match.
        String sql = "Select grantid,level,grantname,memo from trs_grant";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        // The header is printed before the query runs, so a failing query still leaves the header
        // in the output with no records after it; an empty table prints only the header.
        System.out.println("[trs_grant]");

        try {
            // The statement is obtained through DataSourceOperation with conPoolType rather than
            // straight from conn, so the pool type chosen by the caller is carried into every
            // read.
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            // Only this routine checks the result set for null; the other routines go straight to
            // rs.next().
            if (rs != null) {
                while (rs.next()) {
                    // Each record is one line: "rec=" followed by the columns joined by "#", with
                    // println on the last column ending the line. For example, grantid 3, level 1,
                    // grantname "admin" and memo "m" print as rec=3#1#admin#m.
                    System.out.print("rec=");
                    System.out.print(DataSourceOperation.getInt(rs, "grantid", conPoolType));
                    System.out.print("#");
                    System.out.print(DataSourceOperation.getInt(rs, "level", conPoolType));
                    System.out.print("#");
                    // The string type is built from the pool type and a length of 128 for
                    // grantname; the memo below uses 256.
                    System.out.print(DataSourceOperation.getString(rs, "grantname", conPoolType,
                        ColumnTypes.getDBType("STRING", conPoolType, 128)));
                    System.out.print("#");
                    System.out.println(DataSourceOperation.getString(rs, "memo", conPoolType,
                        ColumnTypes.getDBType("STRING", conPoolType, 256)));
                }
            } else {
                // The message follows the same "#"-separated layout as the other WASException
                // messages in this class.
                throw new WASException("9999#rs is null#shit#");
            }
        } catch (WASException wase) {
         System.out.println("异常1");
            throw wase;
        } catch (SQLException sqle) {
            // A wrapped message has four "#"-separated parts: the code "XXX", a description, the
            // class and method name, and the driver's message. For example:
            // XXX#<text>#Export.exportGrant#<message>.
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGrant#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGrant#" + e.getMessage());
        } finally {
            // The result set is closed before its statement, and the connection is left open
            // because it belongs to the caller. Any failure while closing is also reported as a
            // WASException.
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGrant#" + e1.getMessage());
            }
        }
        // The routine always returns true when it returns at all, because every failure leaves by
        // a WASException instead.
        return true;
    }

    /**
     * 导出trs_group
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGroup(Connection conn, int conPoolType) throws WASException {
        String sql = "Select groupid,groupname,memo from trs_group";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        // Same layout as exportGrant: the "[trs_group]" header line, then
        // rec=groupid#groupname#memo for each row.
        System.out.println("[trs_group]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "groupid", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getString(rs, "groupname", conPoolType,
                                   ColumnTypes.getDBType("STRING", conPoolType, 128)));
                System.out.print("#");
                System.out.println(DataSourceOperation.getString(rs, "memo", conPoolType,
                                   ColumnTypes.getDBType("STRING", conPoolType, 255)));
            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGroup#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGroup#" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGroup#" + e1.getMessage());
            }
        }
        return true;
    }

    /**
     * 导出trswas_groupchanneldatasource_admin
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGroupchanneldatasource(Connection conn, int conPoolType) throws WASException {
        String sql = "Select id,groupid,channelid,trsdatasourceid,datasourceid,type from trswas_groupchanneldatasource_admin";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        // Every column here is read as an int, so a record looks like rec=1#2#3#4#5#0 for id,
        // groupid, channelid, trsdatasourceid, datasourceid and type.
        System.out.println("[trswas_groupchanneldatasource_admin]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "groupid", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "channelid", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "trsdatasourceid", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "datasourceid", conPoolType));
                System.out.print("#");
                System.out.println(DataSourceOperation.getInt(rs, "type", conPoolType));
            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGroupchanneldatasource#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGroupchanneldatasource#" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGroupchanneldatasource#" + e1.getMessage());
            }
        }
        return true;
    }

    /**
     * 导出trs_groupgrantresource
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGroupgrantresource(Connection conn, int conPoolType) throws WASException {
        // Records print as rec=id#groupid#grantid#resourceid, all as ints.
        String sql = "Select id,groupid,grantid,resourceid from trs_groupgrantresource";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        System.out.println("[trs_groupgrantresource]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "groupid", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "grantid", conPoolType));
                System.out.print("#");
                System.out.println(DataSourceOperation.getInt(rs, "resourceid", conPoolType));
            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGroupgrantresource#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGroupgrantresource#" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGroupgrantresource#" + e1.getMessage());
            }
        }
        return true;
    }

    /**
     * 导出trs_grouprole
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGrouprole(Connection conn, int conPoolType) throws WASException {
        // Records print as rec=id#groupid#roleid, all as ints.
        String sql = "Select id,groupid,roleid from trs_grouprole";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        System.out.println("[trs_grouprole]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "groupid", conPoolType));
                System.out.print("#");
                System.out.println(DataSourceOperation.getInt(rs, "roleid", conPoolType));
            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGrouprole#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGrouprole#" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGrouprole#" + e1.getMessage());
            }
        }
        return true;
    }

    /**
     * 导出trs_groupuser
     *
     * @param conn       Connection
     * @param conPoolType int
     *
     * @return boolean
     *
     * @throws WASException
     */
    private boolean exportGroupuser(Connection conn, int conPoolType) throws WASException {
        // Records print as rec=id#groupid#userid, all as ints; the structure matches
        // exportGrouprole apart from the table and the last column.
        String sql = "Select id,groupid,userid from trs_groupuser";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        System.out.println("[trs_groupuser]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
                System.out.print("#");
                System.out.print(DataSourceOperation.getInt(rs, "groupid", conPoolType));
                System.out.print("#");
                System.out.println(DataSourceOperation.getInt(rs, "userid", conPoolType));
            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGroupuser#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGroupuser#" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e1) {
                throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常") +
                                       "#Export.exportGroupuser#" + e1.getMessage());
            }
        }
        return true;
    }
}
