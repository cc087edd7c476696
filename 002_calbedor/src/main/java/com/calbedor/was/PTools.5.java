package com.calbedor.was;

import com.calbedor.was.config.FieldData;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.RDBOperation;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

public class PTools {
    /**
     * 替换通配符
     * @param key 通配符
     * @param user 用户对象
     * @return 占位符对应的值
     * @throws WASException
     */
    public static String getWildCard(String key, WASUser user) throws WASException {
        if (key == null) {
            throw new WASException("XXX#通配字符串为空#PTools.getWildCard#");
        }
        if (user == null) {
            throw new WASException("XXX#用户对象为空#PTools.getWildCard#");
        }
        //处理USERID
        if (key.equalsIgnoreCase("USERID")) {
            return String.valueOf(user.getID());
        }
        //处理USERNAME
        if (key.equalsIgnoreCase("USERNAME")) {
            return user.getUserName();
        }
        //处理GROUPID
        if (key.equalsIgnoreCase("GROUPID")) {
            return "";
        }
        //处理GROUPNAME
        if (key.equalsIgnoreCase("GROUPNAME")) {
            return "";
        }
        //DATE、DATE+n、DATE-n形式的日期通配符统一按YYYY-MM-DD格式输出
        //DATE表示当天日期；DATE+n、DATE-n表示在当月内按日向后、向前滚动n天
        try {
            String dateFormat;
            // The match is case-sensitive, unlike the equalsIgnoreCase checks above, so "date"
            // falls through to the empty-string result.
            if (key.startsWith("DATE")) {
                dateFormat = "YYYY-MM-DD";
            } else {
                // Any key that is not recognised gives an empty string rather than an error.
                return "";
            }
            GregorianCalendar siteCalendar = new GregorianCalendar();
            //表示当天日期
            if (key.length() == 4) {
                return formatDate(siteCalendar, dateFormat);
            }
            //截取+/-号/数字
            if (key.length() < 6) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
            String signSym = key.substring(4, 5);
            // Everything after the sign must parse as an int; "DATE+1x" or "DATE+" with nothing
            // more fails in parseInt and is reported as a bad format.
            String signNum = key.substring(5);
            if (!signSym.equals("+") && !signSym.equals("-")) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
            //+/-号与数字表示与当前时间的日期差
            try {
                int nDays = Integer.parseInt(signNum);
                if (signSym.equals("+")) {
                    // roll() changes only the day of month and never carries into the month or
                    // year, so DATE+5 on the 30th of a 31-day month gives the 4th of that same
                    // month, not the 4th of the next month.
                    siteCalendar.roll(GregorianCalendar.DATE, nDays);
                } else {
                    // A negative count also stays inside the current month: DATE-3 on the 2nd of a
                    // 30-day month gives the 29th of that month.
                    siteCalendar.roll(GregorianCalendar.DATE, 0 - nDays);
                }
                return formatDate(siteCalendar, dateFormat);
            } catch (Exception e) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#替换日期通配符时出现异常#PTools.getWildCard#" + e.getMessage());
        }
    }

    /**
     * 取临时文件全路径，文件名以WAS开头
     * @param strTempDir 临时文件所在目录，为空时使用系统默认临时目录
     * @param strSuffix 后缀，为空时使用.tmp
     * @return 临时文件路径
     * @throws WASException
     */
    public static String getTempFileName(String strTempDir, String strSuffix) throws WASException {
        Object osHash = null;
        File f;
        try {
            if (strTempDir != null && !strTempDir.equals("")) {
                if (strSuffix != null && !strSuffix.equals("")) {
                    f = File.createTempFile("WAS", strSuffix, new File(strTempDir));
                } else {
                    f = File.createTempFile("WAS", ".tmp", new File(strTempDir));
                }
            } else if (strSuffix != null && !strSuffix.equals("")) {
                f = File.createTempFile("WAS", strSuffix);
            } else {
                f = File.createTempFile("WAS", ".tmp");
            }
            return f.getPath();
        } catch (Exception e) {
            throw new WASException("XXX#构造临时文件时出现异常#PTools,getTempFileName#" + e.getMessage());
        }
    }

    /**
     * 获取检索词
     * @param sd 检索信息
     * @return URL编码后的检索词
     * @throws WASException
     */
    public static String getSearchWord(SearchData sd) throws WASException {
        if (sd == null) {
            throw new WASException("取检索词出错");
        }

        try {
            String sDestColumns = "";
            sDestColumns = sd.getAllSearchWord();
            return urlEncode(sDestColumns);
        } catch (Exception e) {
            throw new WASException("XXX#获得检索字段列表时出现异常#PTools.getSearchColumns#" + e.getMessage());
        }
    }

    /**
     * 获取字段列表
     * @param pColumns 字段信息数组
     * @return 以逗号分隔的字段列表字符串
     * @throws WASException
     */
    public static String getSearchColumns(FieldData[] pColumns) throws WASException {
        if (pColumns == null) {
            throw new WASException("XXX#字段列表为空#PTools.getSearchColumns#");
        }

        try {
            String sDestColumns = "";
            for (int i = 0; i < pColumns.length; i++) {
                if (i > 0) {
                    sDestColumns += ",";
                }
                sDestColumns += pColumns[i].getName();
            }
            return sDestColumns;
        } catch (Exception e) {
            throw new WASException("XXX#获得检索字段列表时出现异常#PTools.getSearchColumns#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format中可含YYYY(或YY)、MM、DD、hh、mm、ss，例如YYYY-MM-DD hh:mm:ss
    public static String formatDate(GregorianCalendar siteCalendar, String format) throws WASException {
        String year;
        String month;
        String day;
        String hour;
        String time;
        String second;
        try {
            year = String.valueOf(siteCalendar.get(GregorianCalendar.YEAR));
            int i = siteCalendar.get(GregorianCalendar.MONTH);
            // Calendar months start at 0, so one is added; January gives "01". After the increment
            // the value is never 0, so the guard below does nothing.
            i++;
            if (i < 10) {
                if (i == 0) {
                    i = 1;
                }
                month = "0" + String.valueOf(i);
            } else {
                month = String.valueOf(i);
            }
            // Each field is padded to two digits, so 5 becomes "05" and 12 stays "12".
            int j = siteCalendar.get(GregorianCalendar.DATE);
            if (j < 10) {
                if (j == 0) {
                    j = 1;
                }
                day = "0" + String.valueOf(j);
            } else {
                day = String.valueOf(j);
            }
            int k = siteCalendar.get(GregorianCalendar.HOUR_OF_DAY);
            if (k < 10) {
                hour = "0" + String.valueOf(k);
            } else {
                hour = String.valueOf(k);
            }
            int l = siteCalendar.get(GregorianCalendar.MINUTE);
            if (l < 10) {
                time = "0" + String.valueOf(l);
            } else {
                time = String.valueOf(l);
            }
            int m = siteCalendar.get(GregorianCalendar.SECOND);
            if (m < 10) {
                second = "0" + String.valueOf(m);
            } else {
                second = String.valueOf(m);
            }
            StringBuffer temp = new StringBuffer(format);
            int a = 0;
            int b = 0;
            // YYYY is tested before YY, because a search for YY alone would also match the first
            // half of YYYY and leave "YY" behind in the output.
            int place = format.indexOf("YYYY");
            if (place != -1) {
                b = place + 4;
            } else {
                place = format.indexOf("YY");
                if (place != -1) {
                    b = place + 2;
                }
                // Where only YY appears, the year is cut to its last two digits, for example 2024
                // becomes "24". A year that does not have four digits is left unchanged.
                if (year.length() == 4) {
                    year = year.substring(2, 4);
                }
            }
            // Only the first occurrence of each token is replaced; a format such as "DD/DD" gets
            // the day in the first slot only.
            if (place != -1) {
                temp.replace(place, b, year);
            }
            format = temp.toString();
            // Upper-case MM means month and lower-case mm means minute. The month is replaced
            // first, so its digits are already in place before the search for mm runs.
            place = format.indexOf("MM");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, month);
            }
            format = temp.toString();
            place = format.indexOf("DD");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, day);
            }
            format = temp.toString();
            place = format.indexOf("hh");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, hour);
            }
            format = temp.toString();
            place = format.indexOf("mm");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, time);
            }
            format = temp.toString();
            place = format.indexOf("ss");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, second);
            }
            return temp.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化关系数据库日期字段为'" + format + "'格式时错#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format的值可为YYYY-MM-DD hh:mm:ss等等
    public static String formatDate(java.sql.Timestamp at, String format) throws WASException {
        GregorianCalendar siteCalendar = new GregorianCalendar();
        try {
            // A null timestamp makes setTime throw, and that exception is wrapped in a
            // WASException.
            siteCalendar.setTime(at);
            return formatDate(siteCalendar, format);
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format的值可为YYYY-MM-DD等等
    public static String formatDate(Date at, String format) throws WASException {
        GregorianCalendar siteCalendar = new GregorianCalendar();
        try {
            siteCalendar.setTime(at);
            return formatDate(siteCalendar, format);
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化TRS日期
    //format中可含YYYY(或YY)、MM、DD、hh、mm、ss
    public static String formatDate(com.eprobiti.trs.Date at, String format) throws WASException {
        String year;
        String month;
        String day;
        String hour;
        String time;
        String second;
        try {
            year = String.valueOf(at.getYear());
            // Unlike the calendar version, this month value is used as it is, with no +1. A zero
            // month or day is forced to 1, giving "01".
            int i = at.getMonth();
            if (i < 10) {
                if (i == 0) {
                    i = 1;
                }
                month = "0" + String.valueOf(i);
            } else {
                month = String.valueOf(i);
            }
            int j = at.getDate();
            if (j < 10) {
                if (j == 0) {
                    j = 1;
                }
                day = "0" + String.valueOf(j);
            } else {
                day = String.valueOf(j);
            }
            int k = at.getHours();
            if (k < 10) {
                hour = "0" + String.valueOf(k);
            } else {
                hour = String.valueOf(k);
            }
            int l = at.getMinutes();
            if (l < 10) {
                time = "0" + String.valueOf(l);
            } else {
                time = String.valueOf(l);
            }
            int m = at.getSeconds();
            if (m < 10) {
                second = "0" + String.valueOf(m);
            } else {
                second = String.valueOf(m);
            }
            StringBuffer temp = new StringBuffer(format);
            int a = 0;
            int b = 0;
            int place = format.indexOf("YYYY");
            if (place != -1) {
                b = place + 4;
            } else {
                place = format.indexOf("YY");
                if (place != -1) {
                    b = place + 2;
                }
                // Same YYYY-then-YY order and two-digit year cut as the calendar version.
                if (year.length() == 4) {
                    year = year.substring(2, 4);
                }
            }
            if (place != -1) {
                temp.replace(place, b, year);
            }
            format = temp.toString();
            place = format.indexOf("MM");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, month);
            }
            format = temp.toString();
            place = format.indexOf("DD");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, day);
            }
            format = temp.toString();
            place = format.indexOf("hh");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, hour);
            }
            format = temp.toString();
            place = format.indexOf("mm");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, time);
            }
            format = temp.toString();
            place = format.indexOf("ss");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, second);
            }
            return temp.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化TRS日期字段为'" + format + "'格式时错#PTools.formatDate#" + e.getMessage());
        }
    }

    /**
     * 备份相关数据表(表结构+将满足条件记录转移入该表中)
     * 备份表名格式为 表名_YYYYMMDD_hhmmss
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sSourceTable 来源表名
     * @param sWhere 备份条件
     * @return 生成的备份表的表名
     * @throws WASException
     */
    public static String backupDB(ConPool p, String sSourceTable, String sWhere) throws WASException {
        Connection con = null;
        boolean bBak = false;
        Date at1;
        Timestamp at2;
        String sBakTableName = "";
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
        }
        if (sSourceTable == null || sSourceTable.equals("")) {
            throw new WASException("XXX#备份源表名为空#PTools.backupDB#");
        }
        // The null check only makes sWhere required; an empty string is still allowed and means
        // every row.
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
        }
        try {
            // Pool types 0, 1 and 8 are skipped without any work and give an empty table name, so
            // callers must accept "" as meaning no backup was made.
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return "";
            }
            at1 = new Date();
            at2 = new Timestamp(at1.getTime());
            // The name is the source table name plus the current time, for example
            // ORDERS_20240105_093012. Two backups of the same table within one second would get
            // the same name.
            sBakTableName = WASDBStructure.getDBName(sSourceTable)
                    + "_" + PTools.formatDate(at2, "YYYYMMDD_hhmmss");
            WASTable mptDB = WASDBStructure.getWASTable(sSourceTable, p.getType());
            // If no structure is found, no table is created, but the copy below is still tried and
            // fails into the error path.
            if (mptDB != null) {
                mptDB.setTableName(sBakTableName);
                // Operation code 4 is passed to doRDBOperation together with the renamed
                // structure.
                mptDB.setOperation(4);
                con = (Connection) p.getConnection();
                DataSourceOperation.doRDBOperation(con, p.getType(), mptDB);
            }
            // The flag is set only after the create step, so a failure during the copy drops the
            // new table, while a failure before the create leaves nothing to drop.
            bBak = true;
            restoreFormDB(p, sBakTableName, WASDBStructure.getDBName(sSourceTable), sWhere, WASDBStructure.getDBColumns(sSourceTable));
        } catch (WASException we) {
            // Errors while dropping the table are swallowed, so the original exception is the one
            // the caller receives.
            try {
                if (bBak) {
                    dropDB(p, sBakTableName);
                }
            } catch (Exception e1) {
            }
            throw we;
        } catch (Exception e) {
            try {
                if (bBak) {
                    dropDB(p, sBakTableName);
                }
            } catch (Exception e1) {
            }
            throw new WASException("XXX#备份表'" + sSourceTable + "'时出现异常#PTools.backupDB#" + e.getMessage());
        } finally {
            // Closing the connection is done in finally, so the connection is given back on
            // success, on early return and on failure. Errors while closing are ignored.
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
        return sBakTableName;
    }

    /**
     * 删除表中满足条件的记录,需要关闭连接池连接
     * @param p 连接池对象
     * @param sTable 需要删除记录的表名
     * @param sWhere 满足条件的记录
     * @throws WASException
     */
    public static void deleteFromDB(ConPool p, String sTable, String sWhere) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
        }
        if (sTable == null || sTable.equals("")) {
            throw new WASException("XXX#备份源表名为空#PTools.deleteFromDB#");
        }
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            // An empty condition deletes every row in the table.
            if (sWhere.equals("")) {
                sSQL = "Delete from " + sTable;
            } else {
                sSQL = "Delete from " + sTable + " Where " + sWhere;
            }
            con = (Connection) p.getConnection();
            // sTable and sWhere are joined into the SQL text exactly as given, so callers must
            // pass valid SQL fragments.
            RDBOperation.doSQL(con, sSQL, null, null, p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#从表'" + sTable + "'中删除满足条件'" + sWhere + "'的记录时出现异常#PTools.deleteFromDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 恢复备份表的数据
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sTargetTable 恢复数据的目标表名称
     * @param sSourceTable 备份表的名称
     * @param sWhere 满足条件的记录
     * @param sColumns 恢复备份表数据到目标表时的字段列表
     * @throws WASException
     */
    public static void restoreFormDB(ConPool p, String sTargetTable, String sSourceTable, String sWhere, String sColumns) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
        }
        if (sTargetTable == null || sTargetTable.equals("")) {
            throw new WASException("XXX#恢复目标表名为空#PTools.restoreFormDB#");
        }
        if (sSourceTable == null || sSourceTable.equals("")) {
            throw new WASException("XXX#恢复源表名为空#PTools.restoreFormDB#");
        }
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            // The same column list is used for both the insert and the select, so both tables must
            // have those columns. A null list becomes the text "null" in the SQL.
            sSQL = "Insert Into " + sTargetTable
                    + "(" + sColumns + ") Select "
                    + sColumns + " From "
                    + sSourceTable;
            // An empty condition copies every row of the source table.
            if (!sWhere.equals("")) {
                sSQL = sSQL + " Where " + sWhere;
            }
            con = (Connection) p.getConnection();
            RDBOperation.doSQL(con, sSQL, null, null, p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#将表'" + sSourceTable + "'中满足条件'" + sWhere + "'的记录复制到表'" + sTargetTable + "'时出现异常#PTools.deleteFromDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除指定的数据库表
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sDelTable 待删除的表
     * @throws WASException
     */
    public static void dropDB(ConPool p, String sDelTable) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.dropDB#");
        }
        if (sDelTable == null || sDelTable.equals("")) {
            throw new WASException("XXX#指定被删除的表名为空#PTools.dropDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            // The table name is placed into the statement as it is. Types 0, 1 and 8 return
            // without dropping anything.
            sSQL = "Drop table " + sDelTable;
            con = (Connection) p.getConnection();
            RDBOperation.doSQL(con, sSQL, null, null, p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#删除表'" + sDelTable + "'时出现异常#PTools.dropDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取数据源的字符串描述，固定返回MYSQL
     *
     * @param nType 数据源类型编码
     * @return 返回数据源的字符串
     * @throws WASException
     */
    public static String getStringDataSourceType(int nType) throws WASException {
        // The argument is not read; every type code gives "MYSQL".
        String sType = "";
        return "MYSQL";
    }

    /**
     * 获取数据源的int值描述，固定返回7
     *
     * @param sType 数据源类型字符串
     * @return 返回数据源的int值
     * @throws WASException
     */
    public static int getIntDataSourceType(String sType) throws WASException {
        if (sType == null) {
            throw new WASException("XXX#String型的数据源类型为空#PTools.getIntDataSourceType#");
        }
        // The string is only checked for null. Any non-null value gives 7.
        int nType = -1;
        return 7;
    }

}
