package com.calbedor.was;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Export {
    /**
     * Finish and Flag only hold what is given to their setters. Nothing in this class changes them
     * otherwise.
     */
    private int Finish = 0;
    private int Flag = 0;
    /**
     * The default file names for the site, user, log and configuration exports. Each can be
     * replaced through its setter.
     */
    private String strSiteFile = "export.was";
    private String strUserFile = "user.was";
    private String strLogFile = "log.was";
    /**
     * The default output directory. It can be changed through setPath before use.
     */
    private String strPath = "d:\\backup";
    private String strConfFile = "conf.was";

    public int getFinish() {
        return Finish;
    }

    public void setFlag(int nFlag) {
        Flag = nFlag;
    }

    public void setSiteFile(String strFile) {
        strSiteFile = strFile;
    }

    public void setUserFile(String strFile) {
        strUserFile = strFile;
    }

    public String getConfFile() {
        return strConfFile;
    }

    public int getFlag() {
        return Flag;
    }

    public String getSiteFile() {
        return strSiteFile;
    }

    public String getUserFile() {
        return strUserFile;
    }

    public void setConfFile(String newConfFile) {
        strConfFile = newConfFile;
    }

    public void setFinish(int newFinish) {
        Finish = newFinish;
    }

    public String getPath() {
        return strPath;
    }

    public void setPath(String newPath) {
        strPath = newPath;
    }

    /**
     * Writes every row of trswas_channel_admin to standard output as one section: a
     * "[trswas_channel_admin]" header line, then one "rec=" line per row with the selected columns
     * joined by "#". The connection belongs to the caller and stays open. The method returns true
     * whenever it finishes; every failure is thrown as a WASException instead.
     */
    private boolean exportChannel(Connection conn, int conPoolType)
                          throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        // The header is printed before the query runs, so an empty table still produces this line
        // and no "rec=" lines.
        System.out.println("[trswas_channel_admin]");

        try {
            // The column order here is the field order of each output line. A column added,
            // removed or reordered must be matched by the print calls below, or the "#"-separated
            // positions shift for anything that reads the output.
            String strSql = "Select id," + "channeltype,"
                            + "trsdatasourceid," + "datasourceid," +
                            "costtype," + "level,"
                            + "parentid," + "sonid," + "preid," + "nextid,"
                            + "styleid," + "wcmsiteid," + "channelname,"
                            + "sql," + "trstables," + "tablenames," +
                            "orderby," + "allfields,"
                            + "title," + "giveto," + "detailcost,"
                            + "downloadcost," + "soucrefilecost,"
                            + "treename," + "lastchangeuser,"
                            + "publishstate," + "encodingtype,"
                            + "memo," + "establishtime,"
                            + "lastchangetime"
                            +
                            " from trswas_channel_admin";
            // The statement is created through DataSourceOperation with the pool type rather than
            // through conn directly, so the same SQL is prepared by whatever the pool type
            // selects.
            pre_sta = DataSourceOperation.prepareStatement(conn, strSql,
                    conPoolType);
            rs = pre_sta.executeQuery();
            // Each row becomes exactly one line: every field but the last is followed by
            // print("#"), and the last field uses println to end the record.
            while (rs.next()) {
                System.out.print("rec=");
                // Integer columns are read by name through DataSourceOperation, so the pool type
                // decides how the value is fetched.
                System.out.print(DataSourceOperation.getInt(rs, "id",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "channeltype",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs,
                        "trsdatasourceid", conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "datasourceid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "costtype",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "level",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "parentid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "sonid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "preid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "nextid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "styleid",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "wcmsiteid",
                        conPoolType));
                System.out.print("#");

                // String columns also pass the column type looked up from WASDBStructure under the
                // logical table name "WAS_Channel", so reading can depend on how the column is
                // declared for this pool type.
                System.out.print(DataSourceOperation.getString(rs,
                        "channelname", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "channelname", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "sql",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "sql",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "trstables",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "trstables",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "tablenames", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "tablenames",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "orderby",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "orderby",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "allfields",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "allfields",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "title",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "title",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "giveto",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "giveto",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "detailcost",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "detailcost", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "downloadcost", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "downloadcost", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "soucrefilecost", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "soucrefilecost", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "treename",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "treename",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "lastchangeuser", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "lastchangeuser", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "publishstate", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "lastchangeuser", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "encodingtype", conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel",
                                "encodingtype", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "memo",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_Channel", "memo",
                                conPoolType)));
                System.out.print("#");

                // Date columns go through DataSourceOperation.getDate and are printed with that
                // value's own string form.
                System.out.print(DataSourceOperation.getDate(rs,
                        "establishtime", conPoolType));
                System.out.print("#");

                // println ends the record after the last selected column.
                System.out.println(DataSourceOperation.getDate(rs,
                        "lastchangetime", conPoolType));

            }
        } catch (WASException wase) {
            // A WASException is rethrown as it is, so an error already reported by
            // DataSourceOperation or WASDBStructure is not wrapped a second time.
            throw wase;
        } catch (SQLException sqle) {
            // The message is "#"-separated: a code, a description, the reporting method, then the
            // driver's message. Only the text of the cause is kept, not the cause itself.
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportChannel#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            // Catches anything else, runtime exceptions included, so callers only ever see
            // WASException.
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportChannel#" +
                                   e.getMessage());
        } finally {
            // If closing throws here, Java drops any exception already leaving the try block, and
            // the caller sees only the close failure.
            try {
                if (rs != null) {
                    // The result set is closed before the statement that produced it. Each is
                    // checked for null because the query may have failed before either was
                    // created.
                    DataSourceOperation.close(rs);
                    rs = null;
                }
                if (pre_sta != null) {
                    DataSourceOperation.close(pre_sta);
                    pre_sta = null;
                }
            } catch (WASException wase) {
                throw wase;
            } catch (Exception e) {
                throw new WASException(
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportChannel#" +
                                       e.getMessage());
            }
        }
        return true;
    }

    /**
     * Writes every row of trswas_countlog to standard output under a "[trswas_countlog]" header,
     * one "rec=" line per row, with fields joined by "#". It has the same ownership, return and
     * error rules as exportChannel.
     */
    private boolean exportCountlog(Connection conn, int conPoolType)
                           throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        System.out.println("[trswas_countlog]");

        try {
            // The selected column order is the field order of each output line and must stay in
            // step with the print calls below.
            String strSql = "Select id," + "prevalue," + "value,"
                            + "valuechange," + "ip,"
                            + "operatorname," + "username," + "operation," +
                            "opertime"
                            + " from trswas_countlog";
            pre_sta = DataSourceOperation.prepareStatement(conn, strSql,
                    conPoolType);
            rs = pre_sta.executeQuery();
            // Each row prints four integer fields, four string fields, and opertime last, which
            // ends the line.
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "prevalue",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "value",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "valuechange",
                        conPoolType));
                System.out.print("#");

                // Column types are looked up under the logical table name "WAS_CountLog".
                System.out.print(DataSourceOperation.getString(rs, "ip",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_CountLog", "ip",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "operatorname", conPoolType,
                        WASDBStructure.getColumnType("WAS_CountLog",
                                "operatorname", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "username",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_CountLog", "username",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "operation",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_CountLog", "operation",
                                conPoolType)));
                System.out.print("#");

                System.out.println(DataSourceOperation.getDate(rs, "opertime",
                        conPoolType));

            }
        } catch (WASException wase) {
            // A WASException passes through unchanged, so it is not wrapped twice.
            throw wase;
        } catch (SQLException sqle) {
            // The reporting method is named as Export.exportCountlog so the failing section can be
            // told apart in the message.
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportCountlog#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportCountlog#" +
                                   e.getMessage());
        } finally {
            // An exception thrown while closing replaces any exception still in flight from the
            // try block.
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
            } catch (Exception e) {
                throw new WASException(
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportCountlog#" +
                                       e.getMessage());
            }
        }
        return true;
    }

    /**
     * Writes every row of trswas_datasource_admin to standard output under a
     * "[trswas_datasource_admin]" header, one "rec=" line per row. The user and password columns
     * are written out as read, like every other field. It has the same ownership, return and error
     * rules as exportChannel.
     */
    private boolean exportDatasource(Connection conn, int conPoolType)
                             throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        System.out.println("[trswas_datasource_admin]");

        try {
            // The selected column order is the field order of each output line and must stay in
            // step with the print calls below.
            String strSql = "Select id," + "datasourcetype," + "minconnect,"
                            + "maxconnect," + "datasourcename,"
                            + "builder," + "ip," + "port," + "user," +
                            "password,"
                            + "db," + "datapath," + "lastchangeuser,"
                            + "memo," + "establishtime,"
                            + "lastchangetime"
                            + " from trswas_datasource_admin";
            pre_sta = DataSourceOperation.prepareStatement(conn, strSql,
                    conPoolType);
            rs = pre_sta.executeQuery();
            // Each row prints four integer fields, ten string fields, and two dates. The final
            // date uses println to end the record.
            while (rs.next()) {
                System.out.print("rec=");
                System.out.print(DataSourceOperation.getInt(rs, "id",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs,
                        "datasourcetype", conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "minconnect",
                        conPoolType));
                System.out.print("#");

                System.out.print(DataSourceOperation.getInt(rs, "maxconnect",
                        conPoolType));
                System.out.print("#");

                // Column types are looked up under the logical table name "WAS_DataSource". The
                // port is read through getString here, not getInt.
                System.out.print(DataSourceOperation.getString(rs,
                        "datasourcename", conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource",
                                "datasourcename", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "builder",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "builder",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "ip",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "ip",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "port",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "port",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "user",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "user",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "password",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "password",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "db",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "db",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "datapath",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource",
                                "datapath", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs,
                        "lastchangeuser", conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource",
                                "lastchangeuser", conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getString(rs, "memo",
                        conPoolType,
                        WASDBStructure.getColumnType("WAS_DataSource", "memo",
                                conPoolType)));
                System.out.print("#");

                System.out.print(DataSourceOperation.getDate(rs,
                        "establishtime", conPoolType));
                System.out.print("#");

                System.out.println(DataSourceOperation.getDate(rs,
                        "lastchangetime", conPoolType));

            }
        } catch (WASException wase) {
            // A WASException passes through unchanged, so it is not wrapped twice.
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportDatasource#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportDatasource#" +
                                   e.getMessage());
        } finally {
            // The result set is closed before its statement. An exception thrown here replaces one
            // already in flight.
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
            } catch (Exception e) {
                throw new WASException(
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportDatasource#" +
                                       e.getMessage());
            }
        }
        return true;
    }

}
