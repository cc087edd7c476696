/*
 * Backs up the site, user, configuration and log tables as text files, one file per group of
 * tables. Each public whole-export builds a path with makeBackFile, points System.out at a stream
 * on that file, runs its private per-table exporters in a fixed order, and restores the previous
 * System.out, also when an exporter throws. Each exporter runs one SELECT through
 * DataSourceOperation and prints to whatever System.out is at that moment, so the exporters rely
 * on that redirection. exportData picks one whole-export by Flag. exportAll runs all four into a
 * new time-stamped directory from makeBackPath. Finish reports progress.
 */
package com.calbedor.was;

import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.config.WASConfig;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 导出数据的工具类。<br>
 * <b>说明</b><br>
 * 导出数据所遵循的格式如下：以记录方式输出数据，每一行记录的数据项以#为分隔符，
 * 每条记录单独占一行<br>
 * Each exportXxx routine prints one "[table]" header line and then one "rec=" line per row to
 * standard output, and throws WASException on failure. A text field that itself contains "#" or a
 * line break cannot be told apart when the file is read back. exportWholeSite, exportWholeUser,
 * exportWholeConfig and exportLog send standard output into a backup file while they run.
 */
public class Export {
    /**
     * Progress of an export as a percentage. Each finished section raises it: exportWholeUser
     * from 4 to 69, exportWholeSite from 73 to 100. Callers read it through getFinish.
     */
    private int Finish = 0;
    /**
     * Chooses the export that exportData runs. It starts at 0, so a fresh instance, as in main,
     * exports sites. A value other than 0, 1, 2 or 3 makes exportData return without writing any
     * file. exportAll does not read it.
     */
    private int Flag = 0;
    /**
     * Name of the site backup file inside the target directory. exportWholeSite reads it each time
     * it runs, so setSiteFile only affects later exports. FileOutputStream opens the file without
     * append, so an existing file of that name is overwritten.
     */
    private String strSiteFile = "export.was";
    /**
     * Name of the backup that exportWholeUser writes. exportAll puts it in the same directory as
     * the site, config and log files, so the four names must differ or a later export overwrites
     * an earlier one.
     */
    private String strUserFile = "user.was";
    /**
     * Name of the log backup that exportLog writes. There is no setter for it, so every log export
     * into a given directory goes to this same file name.
     */
    private String strLogFile = "log.was";
    /**
     * The default output directory: backup/ in the working path (wasconfig.properties
     * workingpath). It can be changed through setPath before use.
     */
    private String strPath = java.util.ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig").getString("workingpath") + File.separator + "backup";
    /**
     * Configuration backup file name used by exportWholeConfig. makeBackFile appends it to the
     * directory without checking it. A name that contains separators gives a nested path whose
     * directories must already exist before FileOutputStream can open it.
     */
    private String strConfFile = "conf.was";

    /**
     * Returns the progress value last stored by an export or by setFinish. It stays 0 until a
     * section of exportWholeUser or exportWholeSite completes. After the export returns it keeps
     * the final value (69 or 100) until another export or setFinish changes it. exportWholeConfig
     * and exportLog never touch it.
     */
    public int getFinish() {
        return Finish;
    }

    /**
     * Sets the selector for the next exportData call. exportData tests the field four times in a
     * row, once before each possible export, so it should not change while exportData is running.
     */
    public void setFlag(int nFlag) {
        Flag = nFlag;
    }

    /**
     * Replaces the site backup file name. makeBackFile joins the name to the directory by string
     * concatenation, so a null name gives a path that ends in the text 'null'. The new name
     * applies from the next exportWholeSite call.
     */
    public void setSiteFile(String strFile) {
        strSiteFile = strFile;
    }

    /**
     * Replaces the file name used by exportWholeUser. It follows the same joining rule as
     * setSiteFile and takes effect on the next user export.
     */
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

    /**
     * Lets a caller reset progress, for example to 0 before a new run. Neither exportWholeUser nor
     * exportWholeSite clears Finish at the start, so until their first section completes getFinish
     * still shows the value from the previous run.
     */
    public void setFinish(int newFinish) {
        Finish = newFinish;
    }

    /**
     * Returns the base directory. The default comes from the 'workingpath' key of the wasconfig
     * bundle and is read when each instance is constructed. A missing bundle or key therefore
     * makes the constructor fail with MissingResourceException.
     */
    public String getPath() {
        return strPath;
    }

    /**
     * Changes the base directory that exportData, main and makeBackPath read. exportData writes
     * files straight into this directory, so it must already exist. makeBackPath creates it
     * together with a time-stamped subdirectory.
     */
    public void setPath(String newPath) {
        strPath = newPath;
    }

    /**
     * Writes the trswas_channel_admin section: 12 integer columns, 16 text columns and 2 dates, 30
     * fields per row. Text columns are fetched with the column type that WASDBStructure reports
     * for the logical table 'WAS_Channel' under the same pool type. The method returns true on
     * success and throws a WASException on failure; it never returns false.
     */
    private boolean exportChannel(Connection conn, int conPoolType)
                          throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        // The header is printed before the query runs. An empty table therefore still produces its
        // header, and a failing query leaves the header in the file with no rows under it.
        System.out.println("[trswas_channel_admin]");

        try {
            // The SELECT names every column explicitly, and the prints below follow the same
            // order. Adding a column means adding it to this list and printing it at the matching
            // position in the loop. Otherwise every later field in the record shifts for whoever
            // reads the file back.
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
            // DataSourceOperation prepares the statement for the given pool type. The finally
            // block releases the statement and its result set however the loop ends.
            pre_sta = DataSourceOperation.prepareStatement(conn, strSql,
                    conPoolType);
            rs = pre_sta.executeQuery();
            // Each row becomes one line: 'rec=' first, then the fields joined by '#', and the
            // println on the last field ends the line. A row with id 5 and channeltype 2 begins
            // 'rec=5#2#'.
            while (rs.next()) {
                System.out.print("rec=");
                // Integer columns go through DataSourceOperation.getInt with the pool type, so
                // each database flavour is read by the same call.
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

                // From this field on the values are text. Each one is fetched with the type that
                // WASDBStructure gives for that column of 'WAS_Channel', so the same column can be
                // read differently under different pool types.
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

                // The two date columns come from DataSourceOperation.getDate and are printed in
                // their default string form.
                System.out.print(DataSourceOperation.getDate(rs,
                        "establishtime", conPoolType));
                System.out.print("#");

                // Only this last field uses println, so no '#' follows it. With 30 fields, each
                // record line holds 29 separators.
                System.out.println(DataSourceOperation.getDate(rs,
                        "lastchangetime", conPoolType));

            }
        } catch (WASException wase) {
            // A WASException is rethrown unchanged. This catch must stay before the general
            // Exception catch, otherwise errors already raised by DataSourceOperation would be
            // wrapped a second time.
            throw wase;
        } catch (SQLException sqle) {
            // A SQLException becomes a WASException with a '#'-separated message: the code 'XXX',
            // a description, 'Export.exportChannel', then the driver's own message text.
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportChannel#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportChannel#" +
                                   e.getMessage());
        } finally {
            // The result set is closed before the statement that produced it. This runs in
            // finally, so a WASException thrown here replaces any exception already leaving the
            // try block, and the caller then sees the close failure instead of the query failure.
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
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportChannel#" +
                                       e.getMessage());
            }
        }
        return true;
    }

    /**
     * Writes the trswas_countlog section, nine fields per row. The four integers come first (id,
     * prevalue, value, valuechange), then ip, operatorname, username and operation as text typed
     * from 'WAS_CountLog', and the operation time last. The structure and error handling match
     * exportChannel.
     */
    private boolean exportCountlog(Connection conn, int conPoolType)
                           throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        System.out.println("[trswas_countlog]");

        try {
            String strSql = "Select id," + "prevalue," + "value,"
                            + "valuechange," + "ip,"
                            + "operatorname," + "username," + "operation," +
                            "opertime"
                            + " from trswas_countlog";
            pre_sta = DataSourceOperation.prepareStatement(conn, strSql,
                    conPoolType);
            rs = pre_sta.executeQuery();
            // Example: a row with id 1, prevalue 10, value 15 and valuechange 5 starts
            // 'rec=1#10#15#5#'. The four text fields and the time follow, each separated by '#'.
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
            // Errors from DataSourceOperation or WASDBStructure pass through here unchanged. Any
            // other failure is wrapped by the catches below, with 'Export.exportCountlog' as the
            // third part of the message.
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportCountlog#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportCountlog#" +
                                   e.getMessage());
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
            } catch (Exception e) {
                throw new WASException(
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportCountlog#" +
                                       e.getMessage());
            }
        }
        return true;
    }

    /**
     * Writes the trswas_datasource_admin section: 4 integers, 10 text columns typed from
     * 'WAS_DataSource' and 2 dates, 16 fields per row. exportWholeSite writes it second and does
     * not filter it by site id, so every data source row is exported.
     */
    private boolean exportDatasource(Connection conn, int conPoolType)
                             throws WASException {
        PreparedStatement pre_sta = null;
        ResultSet rs = null;
        System.out.println("[trswas_datasource_admin]");

        try {
            // The printed order matches this list exactly: id, datasourcetype, minconnect,
            // maxconnect, then the text columns from datasourcename to memo, then the two times.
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

                // port is read as text through getString, using the type WASDBStructure gives for
                // it. It is not read through getInt like minconnect and maxconnect.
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

                // lastchangetime closes the record. A file reader that counts 16 fields per line
                // in this section depends on no column being added or removed without a matching
                // print.
                System.out.println(DataSourceOperation.getDate(rs,
                        "lastchangetime", conPoolType));

            }
        } catch (WASException wase) {
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportDatasource#" +
                                   sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportDatasource#" +
                                   e.getMessage());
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
            } catch (Exception e) {
                throw new WASException(
                                       "XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportDatasource#" +
                                       e.getMessage());
            }
        }
        return true;
    }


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
        // The trs_ tables below type their text columns with ColumnTypes.getDBType('STRING', pool
        // type, fixed number), not with WASDBStructure. For these tables the column type does not
        // depend on a structure lookup.
        String sql = "Select grantid,level,grantname,memo from trs_grant";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        // This header opens the file that exportWholeUser writes, because grants are the first
        // section it exports.
        System.out.println("[trs_grant]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            // A null result set is turned into a WASException with code 9999 here instead of
            // failing on rs.next(). The catch below passes that WASException on unchanged.
            if (rs != null) {
                while (rs.next()) {
                    System.out.print("rec=");
                    // grantid and level are integers, grantname and memo are text. A row with
                    // grantid 3, level 1, name 'read' and memo 'x' prints 'rec=3#1#read#x'.
                    System.out.print(DataSourceOperation.getInt(rs, "grantid", conPoolType));
                    System.out.print("#");
                    System.out.print(DataSourceOperation.getInt(rs, "level", conPoolType));
                    System.out.print("#");
                    System.out.print(DataSourceOperation.getString(rs, "grantname", conPoolType,
                        ColumnTypes.getDBType("STRING", conPoolType, 128)));
                    System.out.print("#");
                    System.out.println(DataSourceOperation.getString(rs, "memo", conPoolType,
                        ColumnTypes.getDBType("STRING", conPoolType, 256)));
                }
            } else {
                throw new WASException("9999#rs is null#shit#");
            }
        } catch (WASException wase) {
         System.out.println("异常1");
            throw wase;
        } catch (SQLException sqle) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常") +
                                   "#Export.exportGrant#" + sqle.getMessage());
        } catch (Exception e) {
            throw new WASException("XXX#" + ("获得以RDB方式保存的多站点的配置信息对象时出现异常") +
                                   "#Export.exportGrant#" + e.getMessage());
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
                                       "#Export.exportGrant#" + e1.getMessage());
            }
        }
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
        // Three fields per row: groupid, groupname and memo. exportWholeUser writes this section
        // sixth, right after trs_user, and then moves Finish to 21.
        String sql = "Select groupid,groupname,memo from trs_group";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

        System.out.println("[trs_group]");

        try {
            pre_sta = DataSourceOperation.prepareStatement(conn, sql, conPoolType);
            rs = pre_sta.executeQuery();
            // Example: group 4 named 'staff' with memo 'm' prints 'rec=4#staff#m'. The name and
            // memo are both read as STRING types built by ColumnTypes.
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
        // All six columns are integers, so each line is 'rec=' followed by six numbers, for
        // example 'rec=1#4#12#0#3#1'. exportWholeSite writes this section after the styles and
        // does not filter it by site id.
        String sql = "Select id,groupid,channelid,trsdatasourceid,datasourceid,type from trswas_groupchanneldatasource_admin";
        PreparedStatement pre_sta = null;
        ResultSet rs = null;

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
        // Four integers per row. The layout is the same as trs_usergrantresource and
        // trs_rolegrantresource; only the second column differs, which is groupid here.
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
                // resourceid is the last field and ends the line: a row 8, 2, 3, 11 prints
                // 'rec=8#2#3#11'.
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
        // Three integers per row: id, groupid and roleid. exportWholeUser writes this section
        // eleventh, after trs_userrole, and sets Finish to 40 once it is done.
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
        // Three integers per row: id, groupid and userid. A row 6, 4, 15 prints 'rec=6#4#15'.
        // exportWholeUser writes it straight after trs_group.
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

	/**
	 * Writes the trswas_navigate_admin section: 8 integers, then nodename, treename, target and
	 * url as text typed from 'WAS_Navigate'. The printed order is not the SELECT order, because
	 * the SELECT lists url before treename and target. The output follows the getX calls, so in
	 * the file target comes before url and url ends the line.
	 */
	private boolean exportNavigate(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_navigate_admin]");
		try {
			// The SQL is passed inline rather than held in a local. It must contain every column
			// read below; a name that is missing makes the read fail, and the failure surfaces as
			// a WASException because every Exception is wrapped.
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "id,nodetype,channelid,parentid,sonid,preid,nextid,level,nodename,url,treename,target"
					+ " from trswas_navigate_admin",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nodetype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"channelid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"parentid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sonid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"preid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nextid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"level",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"nodename",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","nodename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"treename",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","treename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"target",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","target",conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"url",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","url",conPoolType)));
			}
			// return true sits inside the try here. The finally block still runs after it and
			// closes the result set and statement before the method actually returns.
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportNavigate#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportNavigate#" + e.getMessage());
		}
		finally {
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
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportNavigate#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Five fields per row: resourceid, resourcetypeid and detailresourceid as integers, then
	 * resourcename and memo as STRING-typed text. exportWholeUser writes this section third,
	 * straight after trs_resourcetype.
	 */
	private boolean exportResource(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resource]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "resourceid,resourcetypeid,detailresourceid,resourcename,memo"
					+ " from trs_resource",conPoolType);
			rs = pre_sta.executeQuery();
			// A row with resourceid 10, resourcetypeid 2, detailresourceid 0, name 'doc' and memo
			// 'x' prints 'rec=10#2#0#doc#x'.
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"detailresourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"resourcename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResource#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResource#" + e.getMessage());
		}
		finally {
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
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResource#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Three fields per row: resourcetypeid, then resourcetypename and memo as text.
	 * exportWholeUser writes this section second and then moves Finish from 4 to 8.
	 */
	private boolean exportResourcetype(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resourcetype]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "resourcetypeid,resourcetypename,memo"
					+ " from trs_resourcetype",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"resourcetypename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResourcetype#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResourcetype#" + e.getMessage());
		}
		finally {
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
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResourcetype#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Three integers per row: id, resourcetypeid and grantid. A row 2, 1, 4 prints 'rec=2#1#4'.
	 * This is the fourth section of exportWholeUser.
	 */
	private boolean exportResourcetypegrant(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resourcetypegrant]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "id,resourcetypeid,grantid"
					+ " from trs_resourcetypegrant",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"grantid",conPoolType));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResourcetypegrant#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResourcetypegrant#" + e.getMessage());
		}
		finally {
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
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResourcetypegrant#" + e.getMessage());
			}
		}
	}
	

	/**
	 * Three fields per row: roleid, then rolename and memo as STRING text. The role sections that
	 * link roles to grants, users and groups come after it in exportWholeUser.
	 */
	private boolean exportRole(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_role]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "roleid,rolename,memo"
					+ " from trs_role",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"roleid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"rolename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportRole#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportRole#" + e.getMessage());
		}
		finally {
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
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportRole#" + e.getMessage());
			}
		}
	}



    private boolean exportRolegrantresource(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null; //PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trs_rolegrantresource]");
        try{
		// Four integers per row: id, roleid, grantid and resourceid, with resourceid ending the
		// line.
		String str_SQL ="Select id,roleid,grantid,resourceid from trs_rolegrantresource"; //sql语句整句
        pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        rs = pre_sta.executeQuery();  //获得查询结果集
			while(rs.next()){

				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"roleid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"grantid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
			}
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // The message is built with StringBuffer from escaped text, but it has the same four
            // '#'-separated parts as elsewhere: 'XXX', a description,
            // 'Export.exportRolegrantresource' and the cause's message.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportRolegrantresource#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportRolegrantresource#")
                 .append(e.getMessage()).toString());
        }finally {
                // rs is closed before pre_sta, and each is closed only if it was assigned. A
                // failure in prepareStatement therefore leaves rs null and skips closing it.
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportRolegrantresource#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }


    /**
     * Writes 25 fields per row: 6 integers, 17 text columns typed from 'WAS_Style' and 2 dates.
     * The font size columns (the ones ending in fontno) are read through getString, so they are
     * written in whatever text form getString yields for them, not as getInt numbers.
     */
    private boolean exportStyle(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null;//PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trswas_style_admin]");
		try{
		// The whole column list sits in one literal. Keep it in step with the prints below, which
		// follow the same order from id to lastchangetime.
		String str_SQL = "Select id,recordprepage,cutsize,sourcefilestyle,displayformat,checkflag,stylename,outlinetitlecolor,outlinetitlefont,outlinetitlefontno,outlinecontentcolor,outlinecontentfont,outlinecontentfontno,detailtitlecolor,detailtitlefont,detailtitlefontno,detailcontentcolor,detailcontentfont,detailcontentfontno,hitpointcolor,owner,lastchangeuser,memo,establishtime,lastchangetime from trswas_style_admin";//sql语句整句
        pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

			System.out.print("rec=");
			System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"recordprepage",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"cutsize",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"sourcefilestyle",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"displayformat",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"checkflag",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"stylename",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","stylename",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlecolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlecolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlefont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlefont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlefontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlefontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentfont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentfont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentfontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentfontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlecolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlecolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlefont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlefont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlefontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlefontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentfont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentfont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentfontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentfontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"hitpointcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","hitpointcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"owner",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","owner",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","lastchangeuser",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","memo",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
			System.out.print("#");
			// lastchangetime is the 25th field and the only one printed with println, so it closes
			// the record.
			System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
	        }
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportStyle#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportStyle#")
                 .append(e.getMessage()).toString());
        }finally {
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportStyle#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

    /**
     * Writes 9 fields per row: id and type as integers, five text columns typed from
     * 'WAS_Templet_Admin', then establishtime and lastchangetime. exportWholeConfig writes this
     * section sixth, between the sitemap links and the relate-save table.
     */
    private boolean exportTemplet(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null; //PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trswas_templet_admin]");
		try{
			String str_SQL ="Select id,type,templetname,templetfile,templetowner,lastchangeuser,memo,establishtime,lastchangetime from trswas_templet_admin"; //sql语句整句
       		pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        	rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

			System.out.print("rec=");
			System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"templetname",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetname",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"templetfile",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetfile",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"templetowner",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetowner",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","lastchangeuser",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","memo",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
			System.out.print("#");
			System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
			}
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // The description in this method's messages differs from its neighbours, but the
            // message layout is the same: 'XXX#text#Export.exportTemplet#cause'.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportTemplet#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportTemplet#")
                 .append(e.getMessage()).toString());
        }finally {
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportTemplet#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

    /**
     * Four fields per row: userid, then username, password and realname as STRING text.
     * exportWholeUser writes this section fifth and then moves Finish from 16 to 19.
     */
    private boolean exportUser(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null;//PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trs_user]");
        try{
			String str_SQL = "Select userid,username,password,realname from trs_user";//sql语句整句
			pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
			rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

				System.out.print("rec=");
				// A row with userid 12 begins 'rec=12#'. The three text fields follow, and
				// realname ends the line.
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"username",conPoolType,
				ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"password",conPoolType,
				ColumnTypes.getDBType("STRING",conPoolType,42)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"realname",conPoolType,
					ColumnTypes.getDBType("STRING",conPoolType,128)));
                }
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportUser#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException( new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportUser#")
                 .append(e.getMessage()).toString());
        }finally {
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportUser#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

	/**
	 * Six integers per row from trswas_userchanneldatasource_admin. This is the last section
	 * exportWholeSite writes, and like the other non-site tables it is not filtered by the chosen
	 * site id.
	 */
	private boolean exportUserchanneldatasource(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_userchanneldatasource_admin]");
		try
		{
			String strSQL = "Select id,userid,channelid,trsdatasourceid,datasourceid,type from trswas_userchanneldatasource_admin";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"channelid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"trsdatasourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"datasourceid",conPoolType));
				System.out.print("#");
				// type is the sixth and last field. A row 3, 12, 5, 0, 2, 1 prints
				// 'rec=3#12#5#0#2#1'.
				System.out.println(DataSourceOperation.getInt(rs,"type",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserchanneldatasource#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserchanneldatasource#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserchanneldatasource#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Four integers per row: id, userid, grantid and resourceid. This is the user counterpart of
	 * trs_groupgrantresource, and exportWholeUser writes it just before that table.
	 */
	private boolean exportUsergrantresource(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_usergrantresource]");
		try
		{
			String strSQL = "Select id,userid,grantid,resourceid from trs_usergrantresource";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"grantid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUsergrantresource#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUsergrantresource#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUsergrantresource#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Three integers per row: id, userid and roleid. exportWholeUser writes this section after
	 * trs_rolegrantresource and sets Finish to 37 afterwards.
	 */
	private boolean exportUserrole(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_userrole]");
		try
		{
			String strSQL = "Select id,userid,roleid from trs_userrole";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"roleid",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserrole#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserrole#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserrole#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Three fields per row: seqid, currval and seqname. currval is read with getInt, and seqname
	 * is read as a STRING type built by ColumnTypes.
	 */
	private boolean exportUserseq(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_userseq]");
		try
		{
			String strSQL = "Select seqid,currval,seqname from trs_userseq";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"seqid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"currval",conPoolType));
				System.out.print("#");
				// Example: sequence 1 with currval 240 named 'user' prints 'rec=1#240#user'.
				System.out.println(DataSourceOperation.getString(rs,"seqname",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,20)));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserseq#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserseq#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserseq#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Five fields per row: id, attributebit and type as integers, then attributename and memo
	 * typed from 'WAS_Attribute'. This is the last section of exportWholeUser, after which Finish
	 * becomes 69.
	 */
	private boolean exportWasattribute(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_attribute]");
		try
		{
			String strSQL = "Select id,attributebit,type,attributename,memo from trswas_attribute";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"attributebit",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"attributename",conPoolType,WASDBStructure.getColumnType("WAS_Attribute","attributename",conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Attribute","memo",conPoolType)));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasattribute#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasattribute#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasattribute#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 导出用户组
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasgroup(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		// result plays the role that rs plays in the other exporters. nTemp only carries each
		// integer from getInt to the print and keeps nothing between rows.
		ResultSet	result			= null;
		String strSQL = "";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_group]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,adminuserid,grouptype,attributes,memo,establishtime from trswas_group";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Six fields per row: id, adminuserid, grouptype, attributes, memo and
				// establishtime. A group with id 2, admin 7, type 1 and attributes 0 begins
				// 'rec=2#7#1#0#'.
				System.out.print("rec=");
				//获取Group.ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.adminuserid
				nTemp = DataSourceOperation.getInt(result,"adminuserid",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.grouptype
				nTemp = DataSourceOperation.getInt(result,"grouptype",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.attributes
				nTemp = DataSourceOperation.getInt(result,"attributes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.memo
				String newtemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Group","memo",conPoolType));
				System.out.print(newtemp);
				System.out.print("#");

				//获取Group.establishtime
				System.out.println(DataSourceOperation.getDate(result,"establishtime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasgroup#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasgroup#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					// Cleanup follows the same order as the other exporters: the result set first,
					// then the statement. A failure while closing replaces any exception from the
					// try block.
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasgroup#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 导出用户表
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasuser(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		// strTemp and nTemp are scratch values reused for each column. Their initial values are
		// never printed, because every print follows a fresh read.
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_user]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,userstate,phone,mobile,fax,email,department,memo,registertime from trswas_user";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Nine fields per row: id and userstate as integers, phone, mobile, fax, email,
				// department and memo as text typed from 'WAS_User', then registertime.
				System.out.print("rec=");
				//获取USER.ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USER.USERSTATE
				nTemp = DataSourceOperation.getInt(result,"userstate",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USER.PHONE
				strTemp = DataSourceOperation.getString(result,"phone",conPoolType,WASDBStructure.getColumnType("WAS_User","phone",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.MOBILE
				strTemp = DataSourceOperation.getString(result,"mobile",conPoolType,WASDBStructure.getColumnType("WAS_User","mobile",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.FAX
				strTemp = DataSourceOperation.getString(result,"fax",conPoolType,WASDBStructure.getColumnType("WAS_User","fax",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.EMAIL
				strTemp = DataSourceOperation.getString(result,"email",conPoolType,WASDBStructure.getColumnType("WAS_User","email",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.DEPARTMENT
				strTemp = DataSourceOperation.getString(result,"department",conPoolType,WASDBStructure.getColumnType("WAS_User","department",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_User","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.REGISTERTIME
				System.out.println(DataSourceOperation.getDate(result,"registertime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasuser#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasuser#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasuser#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 导出用户统计表
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasusercount(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		// Same scratch-variable pattern as exportWasuser. strTemp is used only for memo here,
		// since the other non-date columns are integers.
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_usercount]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,usertype,userlevel,usercount,userdownloadtimes,maxlogin,attributes,integral,memo,lastlogin from trswas_usercount";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Ten fields per row: eight integers, memo and lastlogin. A row with id 9,
				// usertype 1 and userlevel 3 begins 'rec=9#1#3#'.
				System.out.print("rec=");
				//获取USERCOUNT->ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERTYPE
				nTemp = DataSourceOperation.getInt(result,"usertype",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERLEVEL
				nTemp = DataSourceOperation.getInt(result,"userlevel",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERCOUNT
				nTemp = DataSourceOperation.getInt(result,"usercount",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERDOWNLOADTIMES
				nTemp = DataSourceOperation.getInt(result,"userdownloadtimes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->MAXLOGIN
				nTemp = DataSourceOperation.getInt(result,"maxlogin",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->ATTRIBUTES
				nTemp = DataSourceOperation.getInt(result,"attributes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->INTEGRAL
				nTemp = DataSourceOperation.getInt(result,"integral",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_UserCount","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERCOUNT->LASTLOGIN
				System.out.println(DataSourceOperation.getDate(result,"lastlogin",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasusercount#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasusercount#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasusercount#"+e.getMessage());
			}
		}
		return true;		
	}

	private boolean exportWasusertemp(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		// Same layout as exportWasuser, plus username, password and realname after userstate. The
		// result is 12 fields: two integers, nine text columns typed from 'WAS_UserTemp' and
		// registertime.
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_usertemp]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,userstate,username,password,realname,phone,mobile,fax,email,department,memo,registertime from trswas_usertemp";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// A row with id 4 and userstate 0 begins 'rec=4#0#'. Nine text fields follow
				// before registertime ends the line.
				System.out.print("rec=");
				//获取USERTEMP->ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERTEMP->USERSTATE
				nTemp = DataSourceOperation.getInt(result,"userstate",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERTEMP->USERNAME
				strTemp = DataSourceOperation.getString(result,"username",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","username",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->PASSWORD
				strTemp = DataSourceOperation.getString(result,"password",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","password",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->REALNAME
				strTemp = DataSourceOperation.getString(result,"realname",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","realname",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->PHONE
				strTemp = DataSourceOperation.getString(result,"phone",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","phone",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->MOBILE
				strTemp = DataSourceOperation.getString(result,"mobile",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","mobile",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->FAX
				strTemp = DataSourceOperation.getString(result,"fax",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","fax",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->EMAIL
				strTemp = DataSourceOperation.getString(result,"email",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","email",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->DEPARTMENT
				strTemp = DataSourceOperation.getString(result,"department",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","department",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->REGISTERTIME
				System.out.println(DataSourceOperation.getDate(result,"registertime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasusertemp#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasusertemp#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasusertemp#"+e.getMessage());
			}
		}
		return true;		
	}
	/**
	 * 获取当前时间
	 *
	 * @return String 当前时间
	 */
	public String getCurrTime()
	{
		// Builds a yyyyMMddHHmmss stamp from the local calendar. The year is appended unpadded,
		// and every later part is padded to two digits by its '< 10' check, which gives 14
		// characters for a four-digit year.
		int intTmp 		= -1;
		String strRet 	= "";
		GregorianCalendar cal = new GregorianCalendar();

		//获取当前年份
		intTmp 	= cal.get(Calendar.YEAR);
		strRet 	= String.valueOf(intTmp);

		//获取当前月份
		intTmp 	= cal.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so one is added: a raw value of 8 becomes 9 and is written
		// '09'.
		intTmp	= intTmp + 1;
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前日期
		intTmp 	= cal.get(Calendar.DAY_OF_MONTH);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前小时
		intTmp 	= cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs from 0 to 23, so morning and afternoon stay distinct: 7 is written '07'
		// and 15 is written '15'.
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前分钟
		intTmp 	= cal.get(Calendar.MINUTE);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前秒数
		intTmp 	= cal.get(Calendar.SECOND);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}
		// All parts are read from one calendar object, fixed when it was created. The stamp
		// therefore describes a single instant, even if the clock moves on between the reads.
		return strRet;
	}
	/**
	 * Runs exportData with the default Flag of 0 and the strPath taken from the bundle. It writes
	 * export.was straight into that directory, which must already exist because makeBackPath is
	 * not called. Any exception is printed rather than thrown, including a failed cast of the
	 * pooled object to Connection.
	 */
	public static void main(String[] args) 
	{
		//声明所需变量
		Export m_export = new Export();
		try
		{
			//声明所需变量
			WASConfig m_config  = new WASConfig();
			// getSingleRDBConnection returns an Object, and the cast to Connection below has no
			// type check. A pool that hands out something else fails with ClassCastException,
			// which the handler at the end catches.
			Object conn 		= m_config.getSysConPool().getSingleRDBConnection();
			int nConnectType 	= m_config.getSysConPool().getType();
			Connection con 		= (Connection)conn;
			
			//导出整个数据库的所有数据
			m_export.exportData(con,nConnectType,0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 生成备份文件存储路径
	 *
	 * @param String strBackPath 备份路径
	 * @param String strBackFile 备份文件
	 * @return String 返回备份文件全路径
	 */
	public String makeBackFile(String strBackPath,String strBackFile)
	{
		// Joins the directory and file name with File.separator and does nothing else: 'dir' and
		// 'user.was' give 'dir' plus the separator plus 'user.was'. Nothing is created on disk, so
		// the directory must exist before the file is opened.
		String strCompleteBackFile = strBackPath + File.separator + strBackFile;
		return strCompleteBackFile;
	}
	/**
	 * 生成备份文件存储路径
	 *
	 * @return String 返回备份文件路径
	 */
	public String makeBackPath()
	{
		// Creates strPath, then a subdirectory named by getCurrTime inside it, and returns the two
		// joined. exportAll writes all four backup files into that subdirectory.
		File m_file = null;
		String strCurrTime = getCurrTime();
		m_file = new File(strPath);
		// File.mkdir creates only the last level, and its boolean result is not checked. An
		// existing directory is kept as it is. If strPath's parent is missing, neither directory
		// is made, and that shows up later when a backup file cannot be opened.
		m_file.mkdir();
		m_file = new File(strPath,strCurrTime);
		m_file.mkdir();
		// Two calls within the same second get the same stamp and so the same directory. Files
		// from the second run then replace those of the first.
		String strBackPath = strPath+File.separator+strCurrTime;
		return strBackPath;
	}

	/**
	 * 将以RDB方式保存的连接关系输出到当前标准输出
	 */
	private boolean exportRelatesave(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_relatesave_admin]");
		try
		{
			// Seven fields per row: id, channelid, ftype2 and relate as integers, then fname1,
			// ftype1 and fname2 as text typed from 'WAS_RelateSave_Admin'. ftype2 is read with
			// getInt but ftype1 with getString, so the two type fields are fetched in different
			// ways. This is the last section of exportWholeConfig.
			pre_sta = DataSourceOperation.prepareStatement(conn, "Select id,channelid,ftype2,relate,fname1,ftype1,fname2 from trswas_relatesave_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channelid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "ftype2", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "relate", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "fname1", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "fname1", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "ftype1", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "ftype1", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs, "fname2", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "fname2", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存连接关系时出现关系数据库操作异常#Export.exportRelatesave#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存连接关系时出现异常#Export.exportRelatesave#" + e.getMessage()));
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw (new WASException("XXX#获得以RDB方式保存连接关系时关闭数据库结果集出现异常#Export.exportRelatesave#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * 将用户、用户组、角色及权限等全部信息导出到备份文件中
	 * @param conPoolType 数据库连接类型的标准代码
	 * @return 备份文件路径，备份文件创建失败时返回null
	 */
	public String exportWholeUser(String strPath, Object con, int conPoolType) throws WASException
	{
		// The file goes directly into the directory passed in, under strUserFile. The strPath
		// parameter hides the field of the same name, so this method ignores setPath unless the
		// caller passes that value.
		String strExportFile = makeBackFile(strPath, strUserFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}

		// The null check is on the Object passed in. It applies even to pool types 1, 0 and 8,
		// which hand a null Connection to the exporters, so callers must still supply a non-null
		// object for those types.
		if (con == null)
			throw (new WASException("XXX#数据库连接为空#Export.exportSite#"));
		// This prints before System.out is redirected, so the debug line reaches the caller's
		// output, not the backup file. It appears only when WASDebug's level is exactly 2047 or
		// 64.
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
			System.out.print("com.calbedor.was.PTools.buildSites->\nBuild WAS Sites with DataSource Type '" + conPoolType + "'\n");
		Connection conn = null;
		// For pool types 1, 0 and 8 the exporters get a null Connection and only the type. For any
		// other type the Object is cast, and a non-Connection object throws ClassCastException
		// here, before any file is opened and outside the IOException catch.
		if (conPoolType == 1 || conPoolType == 0 || conPoolType == 8)
			conn = null;
		else
			conn = (Connection) con;

		// The caller's stream is saved first so that the finally block can restore it.
		// System.setOut affects the whole JVM, so while this runs any thread's System.out output
		// lands in the backup file; exports must not overlap each other or run alongside console
		// printing.
		PrintStream sysOut = System.out;
		PrintStream logStream = null;
		try
		{
			File m_file = new File(strExportFile);
			// FileOutputStream creates the file or truncates an existing one. A missing directory
			// raises FileNotFoundException, which is an IOException, and the catch below turns it
			// into a WASException.
			FileOutputStream output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			System.setOut(logStream);

			// The sections run in a fixed order, each adding its header and rows to the same file.
			// If one throws, the later sections are skipped and the file keeps only what was
			// written up to that point.
			exportGrant(conn, conPoolType);
			// Finish is updated after each section, and the steps are not uniform: 4, 8, 12, 16,
			// then 19, 21 and 25. The value reached after the final section is 69.
			Finish = 4;
			exportResourcetype(conn, conPoolType);
		
			Finish = 8;
			exportResource(conn, conPoolType);
			Finish = 12;
			exportResourcetypegrant(conn, conPoolType);
			Finish = 16;
			exportUser(conn, conPoolType);
			Finish = 19;
			exportGroup(conn, conPoolType);
			Finish = 21;
			exportGroupuser(conn, conPoolType);
			Finish = 25;
			exportRole(conn, conPoolType);
			Finish = 29;
			exportRolegrantresource(conn, conPoolType);
			Finish = 33;
			exportUserrole(conn, conPoolType);
			Finish = 37;
			exportGrouprole(conn, conPoolType);
			Finish = 40;
			exportUsergrantresource(conn, conPoolType);
			Finish = 44;
			exportGroupgrantresource(conn, conPoolType);
			Finish = 47;
		
			// No progress value is set between the end of trs_groupgrantresource and the end of
			// this section, so Finish stays at 47 while trs_userseq is written and jumps to 50
			// afterwards.
			exportUserseq(conn, conPoolType);

			Finish = 50;
			// The trswas_ user, temp-user, count, group and attribute tables follow the trs_
			// tables in the same file, in this order.
			exportWasuser(conn, conPoolType);
			Finish = 54;
			exportWasusertemp(conn, conPoolType);
			Finish = 58;
			exportWasusercount(conn, conPoolType);

			Finish = 62;
			exportWasgroup(conn, conPoolType);
			Finish = 65;
			exportWasattribute(conn, conPoolType);

			Finish = 69;

			// The print stream is closed before returning so buffered output reaches the file. If
			// an exporter throws a WASException, the finally block restores the standard output
			// and closes the file.
			logStream.close();
			output.close();

			System.setOut(sysOut);

			// Returns the path built by makeBackFile, so the caller can find the file that was
			// written.
			return strExportFile;
		}
		catch (IOException e)
		{
			// Only IOException is caught here. A WASException from any section passes straight to
			// the caller once the finally block has restored System.out.
			throw (new WASException("XXX#创建并将导出文件设置为标准输出出错#Export.exportWholeUser#" + e.getMessage()));
		}
		finally
		{
			//导出失败时也恢复原来的标准输出并关闭文件
			System.setOut(sysOut);
			// After a normal return this second close has no further effect, because PrintStream
			// ignores a close once it is closed. After a failure it is the only close, and it also
			// closes the FileOutputStream beneath it.
			if (logStream != null) logStream.close();
		}
	}

	/**
	 * Writes the trswas_conf_admin section: ten integer ids, then encodingtype, adminallowip,
	 * waspath and memo as text typed from 'WAS_Conf_Admin', 14 fields per row. This is the first
	 * section of exportWholeConfig.
	 */
	private boolean exportConf(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_conf_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, "Select id,projectid,siteid,encodinglevel,navigateid,channelid,styleid,datasourceid,templetid,sitemapid,encodingtype,adminallowip,waspath,memo from trswas_conf_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				// A row with id 1, projectid 2 and siteid 3 begins 'rec=1#2#3#'. Seven more
				// integers follow, then the four text fields.
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "projectid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "siteid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "encodinglevel", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigateid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channelid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "styleid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "datasourceid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templetid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemapid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "encodingtype", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "encodingtype", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "adminallowip", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "adminallowip", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "waspath", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "waspath", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs, "memo", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "memo", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目的配置信息对象时出现关系数据库操作异常#Export.exportConf#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目的配置信息对象时出现异常#Export.exportConf#" + e.getMessage()));
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw (new WASException("XXX#获得以RDB方式保存的项目配置信息对象时关闭数据库结果集出现异常#Export.exportConf#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * Six fields per row: id, siteid, projectid, applytype, sitename and publishtime, with
	 * publishtime ending the line. exportWholeConfig writes this section second.
	 */
	private boolean exportProjectSite(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_project_site_admin]");
		try
		{
			// The query starts with a lower-case 'select', which SQL treats the same as 'Select'.
			pre_sta = DataSourceOperation.prepareStatement(conn, "select id,siteid,projectid,applytype,sitename,publishtime from trswas_project_site_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "siteid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "projectid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "applytype", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "sitename", conPoolType, WASDBStructure.getColumnType("WAS_Project_Site_Admin", "sitename", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "publishtime", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时出现关系数据库操作异常#Export.exportProjectSite#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时出现异常#Export.exportProjectSite#" + e.getMessage()));
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时关闭数据库结果集出现异常#Export.exportProjectSite#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * Thirteen integers per row: id, then a min and a max for channel, navigate, style, templet,
	 * sitemap and datasource, in that order. A row with id 1 and channel range 1 to 100 starts
	 * 'rec=1#1#100#'.
	 */
	private boolean exportScope(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;

		// Some entries in the list have a space before the comma, as in 'style_min ,style_max'.
		// SQL ignores it, and the prints follow the same column order.
		String strSQL = "Select id,channel_min,channel_max,navigate_min,navigate_max,"
		+ "style_min ,style_max ,templet_min ,templet_max ,sitemap_min ,sitemap_max ,"
		+ "datasource_min ,datasource_max "
		+ "from trswas_scope_admin";

		System.out.println("[trswas_scope_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, strSQL, conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channel_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channel_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigate_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigate_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "style_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "style_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templet_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templet_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemap_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemap_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "datasource_min", conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs, "datasource_max", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存的值范围出现关系数据库操作异常#Export.exportScope"+ sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的值范围时出现异常#Export.exportScope#" + e.getMessage()));
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw (new WASException("XXX#获得以RDB方式保存的值范围时关闭数据库结果集出现异常#Export.exportScope#" + e.getMessage()));
			}
		}
		return true;
	}


	/**
	 * Writes 19 fields per row: 11 integers, five text columns typed from 'WAS_SiteMap_Admin',
	 * then three dates (establishtime, lastchangetime, checktime). Only checktime uses println, so
	 * it closes the record.
	 */
	private boolean exportSiteMap(Connection conn, int conPoolType) throws WASException {
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		
		System.out.println("[trswas_sitemap_admin]");
		try{
			pre_sta = DataSourceOperation.prepareStatement(conn,
				"Select "+
					"id,"+
					"siteid,"+
					"ishome,"+
					"checkuserid,"+
					"type,"+
					"level,"+
					"parentid,"+
					"sonid,"+
					"preid,"+
					"nextid,"+
					"linkid,"+
					"sitemapname,"+
					"sitemapfile,"+
					"lastchangeuser,"+
					"path,"+
					"memo,"+
					"establishtime,"+
					"lastchangetime,"+
					"checktime "+
				"from trswas_sitemap_admin",
				conPoolType);

			// exportWholeConfig writes this section fourth, and the sitemap link section directly
			// after it.
			rs = pre_sta.executeQuery();
			while(rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"siteid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"ishome",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"checkuserid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"level",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"parentid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sonid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"preid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nextid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linkid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitemapname",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","sitemapname",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitemapfile",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","sitemapfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","lastchangeuser",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"path",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","path",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","memo",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs,"checktime",conPoolType));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现关系数据库操作异常#Export.exportSiteMap#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现异常#Export.exportSiteMap#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的sitemap配置信息对象时关闭数据库结果集出现异常#Export.exportSiteMap#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Seven fields per row: id, siteid, sitemapid, linkid and linktype as integers, then href and
	 * parameters as text typed from 'WAS_SiteMap_Link_Admin'. parameters is the last field and
	 * ends the line.
	 */
	private boolean exportSiteMapLink(Connection conn, int conPoolType) throws WASException {
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
			
		System.out.println("[trswas_sitemap_link_admin]");
		try{
			pre_sta = DataSourceOperation.prepareStatement(conn,
				"Select "+
					"id,"+
					"siteid,"+
					"sitemapid,"+
					"linkid,"+
					"linktype,"+
					"href,"+
					"parameters "+
				"from trswas_sitemap_link_admin",
				conPoolType);

			rs = pre_sta.executeQuery();
			while(rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"siteid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sitemapid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linkid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linktype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"href",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","href",conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"parameters",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","parameters",conPoolType)));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现关系数据库操作异常#Export.exportSiteMapLink#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现异常#Export.exportSiteMapLink#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的sitemap配置信息对象时关闭数据库结果集出现异常#Export.exportSiteMapLink#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Writes trswas_site_admin rows: all of them when intSiteId is 0, otherwise only the row whose
	 * id equals intSiteId. Each row has 39 fields: 12 integers, 25 text columns typed from
	 * 'WAS_Site' and 2 dates. It is the only exporter that filters by site.
	 */
	private boolean exportWasSite(Connection conn, int conPoolType,int intSiteId) throws WASException { 
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
			
		System.out.println("[trswas_site_admin]");
		try{
			// Both branches select the same 39 columns in the same order and differ only in the
			// WHERE clause, so a change to the column list must be made in both.
			if(intSiteId==0){
				pre_sta = DataSourceOperation.prepareStatement(conn,
					"Select "+
						"id,"+
						"sitetype,"+
						"encodinglevel,"+
						"reloadtime,"+
						"downloadformat,"+
						"downloadbytimes,"+
						"uploadrenamefile,"+				
						"systype,"+
						"logtype,"+
						"loglevel,"+
						"isanony,"+
						"debug,"+
						"sitename,"+
						"sitepath,"+
						"temppath,"+
						"logfilepath,"+
						"errorfile,"+
						"errorconfigfile,"+
						"appserver,"+
						"appserveredition,"+
						"os,"+
						"encodingtype,"+
						"version,"+
						"logformat,"+
						"anonyusername,"+
						"anonypassword,"+
						"smtpserver,"+
						"mailbox,"+
						"mailboxpassword,"+
						"outfilepath,"+
						"defaultstyle,"+
						"defaultoutlinetarget,"+						
						"defaultdetailtarget,"+
						"lastchangeuser,"+
						"adminallowip,"+
						"mailaddress,"+						
						"memo,"+
						"establishtime,"+
						"lastchangetime "+
					"from trswas_site_admin",
					conPoolType);
			
			}else{
				// The id is appended as an int, so the text is always a number: 5 gives '... from
				// trswas_site_admin where id=5'. An id with no matching row yields only the
				// header. Any value other than 0, including a negative one, takes this branch.
				pre_sta = DataSourceOperation.prepareStatement(conn,
					"Select "+
						"id,"+
						"sitetype,"+
						"encodinglevel,"+
						"reloadtime,"+
						"downloadformat,"+
						"downloadbytimes,"+
						"uploadrenamefile,"+				
						"systype,"+
						"logtype,"+
						"loglevel,"+
						"isanony,"+
						"debug,"+
						"sitename,"+
						"sitepath,"+
						"temppath,"+
						"logfilepath,"+
						"errorfile,"+
						"errorconfigfile,"+
						"appserver,"+
						"appserveredition,"+
						"os,"+
						"encodingtype,"+
						"version,"+
						"logformat,"+
						"anonyusername,"+
						"anonypassword,"+
						"smtpserver,"+
						"mailbox,"+
						"mailboxpassword,"+
						"outfilepath,"+
						"defaultstyle,"+
						"defaultoutlinetarget,"+						
						"defaultdetailtarget,"+
						"lastchangeuser,"+
						"adminallowip,"+
						"mailaddress,"+						
						"memo,"+
						"establishtime,"+
						"lastchangetime "+
					"from trswas_site_admin "+
					"where id="+intSiteId,
					conPoolType);
			
			}
			rs = pre_sta.executeQuery();

			while(rs.next()){
				System.out.print("rec=");
				// A site with id 5 and sitetype 1 begins 'rec=5#1#'. The remaining integers run up
				// to debug, then sitename starts the text fields.
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sitetype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"encodinglevel",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"reloadtime",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"downloadformat",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"downloadbytimes",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"uploadrenamefile",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"systype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"logtype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"loglevel",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"isanony",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"debug",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitename",conPoolType,WASDBStructure.getColumnType("WAS_Site","sitename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","sitepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"temppath",conPoolType,WASDBStructure.getColumnType("WAS_Site","temppath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"logfilepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","logfilepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"errorfile",conPoolType,WASDBStructure.getColumnType("WAS_Site","errorfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"errorconfigfile",conPoolType,WASDBStructure.getColumnType("WAS_Site","errorconfigfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"appserver",conPoolType,WASDBStructure.getColumnType("WAS_Site","appserver",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"appserveredition",conPoolType,WASDBStructure.getColumnType("WAS_Site","appserver",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"os",conPoolType,WASDBStructure.getColumnType("WAS_Site","os",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"encodingtype",conPoolType,WASDBStructure.getColumnType("WAS_Site","encodingtype",conPoolType)));
				System.out.print("#");	
				System.out.print(DataSourceOperation.getString(rs,"version",conPoolType,WASDBStructure.getColumnType("WAS_Site","version",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"logformat",conPoolType,WASDBStructure.getColumnType("WAS_Site","logformat",conPoolType)));
				System.out.print("#");				
				System.out.print(DataSourceOperation.getString(rs,"anonyusername",conPoolType,WASDBStructure.getColumnType("WAS_Site","anonyusername",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"anonypassword",conPoolType,WASDBStructure.getColumnType("WAS_Site","anonypassword",conPoolType)));
				System.out.print("#");		
				System.out.print(DataSourceOperation.getString(rs,"smtpserver",conPoolType,WASDBStructure.getColumnType("WAS_Site","smtpserver",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailbox",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailbox",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailboxpassword",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailboxpassword",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"outfilepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","outfilepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultstyle",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultstyle",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultoutlinetarget",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultoutlinetarget",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultdetailtarget",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultdetailtarget",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,WASDBStructure.getColumnType("WAS_Site","lastchangeuser",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"adminallowip",conPoolType,WASDBStructure.getColumnType("WAS_Site","adminallowip",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailaddress",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailaddress",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Site","memo",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportSite#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportSite#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportSite#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * 导出信息到导出文件
	 * 
	 * @param strPath
	 *            导出文件的路径
	 * @param con
	 * 			  绑定的接口对象
	 * @param conPoolType
	 * 			  接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportWholeConfig(String strPath, Object con, int conPoolType) throws WASException
	{
		// The config file name comes from strConfFile and goes directly into the directory passed
		// in, as in exportWholeUser.
		String strExportFile = makeBackFile(strPath, strConfFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		if (con == null)
			throw new WASException("XXX#数据库连接为空#Export.exportSite#");
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n")
				.append("Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n").toString());
		}

		// 获取连接。类型1、0、8不使用Connection对象。
		Connection conn = null;
		// This test is the inverse of the one in exportWholeUser: types other than 1, 0 and 8 get
		// the cast Connection, and those three types keep null.
		if (conPoolType != 1 && conPoolType != 0 && conPoolType != 8)
		{
			conn = (Connection) con;
		}

		// sysOut is captured as the first step inside the try. If the file cannot be opened, the
		// finally block sets System.out back to the stream it already was, because no redirection
		// has happened yet.
		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;

		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			// A missing directory or a read-only target makes this constructor throw
			// FileNotFoundException before System.out is touched.
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			System.setOut(logStream);

			// 导出conf信息到文件中。
			exportConf(conn, conPoolType);
			// 导出ProjectSites信息到文件中。
			exportProjectSite(conn, conPoolType);
			// 导出scopes信息到文件中。
			exportScope(conn, conPoolType);
			// 导出sitemap信息到文件中。
			exportSiteMap(conn, conPoolType);
			//导出sitemaplink信息到文件中
			exportSiteMapLink(conn, conPoolType);
			//导出templet信息到文件中
			exportTemplet(conn, conPoolType);
			//导出relatesave信息到文件中
			exportRelatesave(conn,conPoolType);

			// No Finish updates happen in this export, so getFinish keeps whatever an earlier
			// export left there.
			logStream.close();
			output.close();
			System.setOut(sysOut);
			return strExportFile;

		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
			.append("Export.exportWholeConfig#").append(e.getMessage()).toString());
		}
		finally
		{
			//导出失败时也恢复原来的标准输出并关闭文件
			if (sysOut != null) System.setOut(sysOut);
			if (logStream != null) logStream.close();
		}
	}
	/**
	 * 导出整体站点信息
	 * 
	 * @param strPath
	 * 		  导出路径
	 * @param con
	 * 		  绑定的接口对象
	 * @param conPoolType
	 * 		  接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportWholeSite(String strPath, Object con, int conPoolType, int intSiteId) throws WASException
	{
		// The site file goes into the directory passed in, named by strSiteFile. The intSiteId
		// parameter affects only the first section.
		String strExportFile = makeBackFile(strPath, strSiteFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		if (con == null)
			throw new WASException("XXX#数据库连接为空#Export.exportSite#");
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n")
				.append("Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n").toString());
		}

		// 获取连接。类型1、0、8不使用Connection对象。
		Connection conn = null;
		// The same rule applies as in exportWholeConfig: pool types 1, 0 and 8 pass a null
		// Connection, and any other type casts the Object, where a non-Connection object throws
		// ClassCastException outside the try.
		if (conPoolType != 1 && conPoolType != 0 && conPoolType != 8)
		{
			conn = (Connection) con;
		}

		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;
		
		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			// From here until the finally block restores it, every System.out print in the JVM
			// goes into the site file.
			System.setOut(logStream);

			// 导出Site信息
			exportWasSite(conn, conPoolType, intSiteId);
			// Only this section uses intSiteId. The data source, navigation, channel, style and
			// access-link sections after it are written in full whatever site was chosen.
			Finish = 73;
			
			// 导出Datasource信息
			exportDatasource(conn, conPoolType);
			Finish = 77;
			
			// 导出Navigate信息。
			exportNavigate(conn, conPoolType);
			Finish = 81;
			
			// 导出Channel信息。
			exportChannel(conn, conPoolType);
			Finish = 85;
			
			// 导出Style信息
			exportStyle(conn, conPoolType);
			Finish = 89;
			
			// 导出GroupChannelDataSource信息
			exportGroupchanneldatasource(conn, conPoolType);
			Finish = 92;
			
			// 导出UserChannelDataSource信息
			exportUserchanneldatasource(conn, conPoolType);
			Finish = 95;
			
			// Progress goes from 95 straight to 100 with no work between the two assignments.
			Finish = 100;
			logStream.close();
			output.close();
			System.setOut(sysOut);
			return strExportFile;
		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
				.append("Export.exportWholeSite#").append(e.getMessage()).toString());
		}
		finally
		{
			//导出失败时也恢复原来的标准输出并关闭文件
			if (sysOut != null) System.setOut(sysOut);
			if (logStream != null) logStream.close();
		}
	}	
	
	/**
	 * 导出访问日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportAccesslog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		// Both the header and the table name carry the site id: siteId 3 gives the header
		// '[trswas_accesslog_3]' and reads the table trswas_accesslog_3, so each site's access log
		// is a separate table.
		System.out.println(new StringBuffer("[")
				       .append("trswas_accesslog_")
				       .append(siteId).append("]")
				       .toString());
		try
		{
			// The table name is built by appending the int, so it always ends in digits, with a
			// '-' first for a negative id. A site without such a table makes the query fail, and
			// that failure becomes a WASException.
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,cost,costtype,ip,username,operation,channelids,parameters,keyword,keywordvalue,logtime from ")
				.append("trswas_accesslog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				// Eleven fields per row: id, cost, costtype, seven text columns typed from
				// 'WAS_AccessLog', then logtime.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "cost", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "costtype", conPoolType));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "ip", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "ip", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "username", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "username", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "operation", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "operation", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "channelids", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "parameters", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "parameters", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "logtime", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportAccesslog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportAccesslog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportAccesslog#").append(
						e.getMessage()).toString());
			}
		}
		return true;
	}

	/**
	 * 导出错误日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportErrorlog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		// The header and table name follow the same per-site pattern as the access log: site 3
		// reads trswas_errorlog_3 under the header '[trswas_errorlog_3]'.
		System.out.println(new StringBuffer("[")
					       .append("trswas_errorlog_")
					       .append(siteId).append("]")
					       .toString());
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,errornum,errortype,operation,channelids,parameters,keyword,keywordvalue,errordescribe,errordetail,ip,username,logtime from ")
				.append("trswas_errorlog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				// Thirteen fields per row: id, errornum and errortype, then nine text columns
				// typed from 'WAS_ErrorLog', and logtime last.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "errornum", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "errortype", conPoolType));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "operation", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "operation", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "channelids", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "parameters", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "parameters", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "errordescribe", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "errordescribe", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "errordetail", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "errordetail", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "ip", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "ip", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "username", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "username", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "logtime", conPoolType));

			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportErrorlog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportErrorlog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportErrorlog#").append(
						e.getMessage()).toString());
			}
		}
		return true;
	}
	/**
	 * 导出日志信息
	 * 
	 * @param strPath
	 *            备份文件输出路径
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportLog(String strPath, Connection conn, int conPoolType, int siteId) throws WASException
	{
		// The log file name is always strLogFile, placed directly in the directory passed in.
		String strExportFile = makeBackFile(strPath, strLogFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		// Unlike the other whole-exports, this one takes a Connection directly and does not null
		// it for pool types 1, 0 and 8. Any non-null connection passed in goes to all three log
		// exporters.
		if (conn == null)
			throw new WASException("XXX#数据库连接为空#Export.exportLog#");
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n").append(
				"Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n")
				.toString());
		}

		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;
		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			// The three log sections go to the same file in this order: access, title, error. If
			// the access table is missing, the title and error sections are not written.
			System.setOut(logStream);
			// 导出Accesslog信息
			exportAccesslog(conn, conPoolType, siteId);
			// 导出Titlelog信息
			exportTitlelog(conn, conPoolType, siteId);
			// 导出error信息
			exportErrorlog(conn, conPoolType, siteId);

			logStream.close();
			output.close();
			// System.out is restored here on success and again in finally. Setting it twice to the
			// same stream has no further effect.
			System.setOut(sysOut);
			return strExportFile;
		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
				.append("Export.exportLog#").append(e.getMessage()).toString());
		}
		finally
		{
			//导出失败时也恢复原来的标准输出并关闭文件
			if (sysOut != null) System.setOut(sysOut);
			if (logStream != null) logStream.close();
		}
	}
	/**
	 * 导出标题日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportTitlelog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		// The header is '[trswas_titlelog_' plus the site id plus ']'. Site 0, as used by
		// exportAll, gives '[trswas_titlelog_0]' and reads trswas_titlelog_0.
		System.out.println(new StringBuffer("[")			       		   .append("trswas_titlelog_")
			       .append(siteId).append("]")
			       .toString());
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,count,keyword,keywordvalue,channelids,url,title from ")
				.append("trswas_titlelog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				// Seven fields per row: id and count, then keyword, keywordvalue, channelids,
				// title and url. The SELECT lists url before title, but the prints put title first
				// and end the line with url.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "count", conPoolType));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "channelids", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "title", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "title", conPoolType)));
				System.out.print("#");
				System.out.println( DataSourceOperation.getString(rs, "url", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "url", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportTitlelog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportTitlelog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportTitlelog#").append(
						e.getMessage()).toString());
			}
		}
		return true;
	}

	/* ************************** 导出信息的例程 **************************** */
	/**
	 * 按Flag选择导出方式: 0站点, 1日志, 2用户, 3系统配置
	 * 
	 * @param nConnectType
	 * @param intSiteId
	 * @throws WASException
	 */
	public void exportData(Connection conn, int nConnectType, int intSiteId)
		throws WASException
	{
		// Each Flag value is tested in turn, and a given value matches at most one branch, so each
		// call runs at most one export. A value outside 0 to 3 runs none.
		try
		{			
			if (Flag == 2)
			{
				// The user export does not use intSiteId; only the log and site branches pass it
				// on.
				exportWholeUser(strPath, conn, nConnectType);
			}
			if (Flag == 1)
			{
				// The log branch passes the Connection unchanged, so for every pool type exportLog
				// itself checks it for null.
				exportLog(strPath, conn, nConnectType, intSiteId);
			}
			if (Flag == 3)
			{
				exportWholeConfig(strPath, conn, nConnectType);
			}
			if (Flag == 0)
			{
				exportWholeSite(strPath, conn, nConnectType, intSiteId);
			}
		}
		catch (WASException e)
		{
			// A WASException from any export is printed here and not passed on, so exportData
			// returns normally even when no backup was written. The stack trace goes to
			// System.err, and by then System.out has already been restored.
			e.printStackTrace();
		}
	}

	/**
	 * 导出全部数据：整个站点、用户、系统配置和日志，各写入makeBackPath生成的备份目录中的一个文件
	 *
	 * @throws WASException
	 */
	public void exportAll() throws WASException
	{
		// As in main, the connection comes from the system pool of a fully loaded WASConfig and
		// the site id is 0, which exports every site; the log tables read are those named for
		// site 0. The logs come last, so a missing log table does not stop the other exports.
		WASConfig m_config  = new WASConfig();
		// The connection comes from the system pool of a newly built WASConfig, and the pool's
		// type code is passed with it to every export.
		Connection con 		= m_config.getSysConPool().getSingleRDBConnection();
		int nConnectType 	= m_config.getSysConPool().getType();
		// All four files go into one directory, stamped by makeBackPath and created under strPath.
		// Flag and the file names are not reset, so setters called earlier still apply.
		String strBackPath 	= makeBackPath();
		try
		{
			// Finish climbs to 100 during the site export. It then stays there until the first
			// user section finishes, drops to 4 and climbs again to 69, so getFinish does not rise
			// steadily across exportAll.
			exportWholeSite(strBackPath, con, nConnectType, 0);
			exportWholeUser(strBackPath, con, nConnectType);
			exportWholeConfig(strBackPath, con, nConnectType);
			exportLog(strBackPath, con, nConnectType, 0);
		}
		finally
		{
			try
			{
				// Once the try block has been entered, the connection is closed whether the
				// exports finish or throw. A SQLException from close is only printed, so a
				// WASException from the exports is still what the caller receives.
				con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
}
