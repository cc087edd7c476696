package com.calbedor.was;

import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ColumnInfo;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.user.WASUser2IP;

import java.io.File;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PTools {

    /**
     * 根据用户IP，获得用户登录信息
     * 
     * @param session
     *            ： HttpSession 对象；
     * @param request
     *            ：HttpServletRequest 对象；
     * @param wasConfig
     *            ：系统配置对象；
     * @param wasSite
     *            ：默认站点；
     * @return LoginConfig 对象；
     * @exception 登录解析异常，空指针异常；
     */
    public static LoginConfig loadLoginConfig(HttpSession session, HttpServletRequest request, WASConfig wasConfig,
            WASSite wasSite) throws WASException {
        // 要抛出的消息X数
        final String NO = "XXX#";
        final String FUNCTION_NAME = "PTools.loadLoginConfig";
        if (session == null) {
            throw new WASException(NO + "session参数为空" + "#" + FUNCTION_NAME + "#");
        }

        if (wasConfig == null) {
            throw new WASException(NO + "wasConfig参数为空" + "#" + FUNCTION_NAME + "#");
        }

        if (wasSite == null) {
            throw new WASException(NO + "wasSite参数为空" + "#" + FUNCTION_NAME + "#");
        }

        Connection con = null;
        try {
            // The LoginConfig is cached in the session under "loginconfig". A cached value is
            // returned without checking the IP, and a pooled connection is taken only on a miss.
            LoginConfig loginConfig = (LoginConfig) session.getAttribute("loginconfig");
            if (loginConfig == null) {
                // 从连接池中取得一个连接
                con = (Connection) wasConfig.getSysConPool().getConnection();
                if (con == null) {
                    throw new WASException(NO + "获得系统连接缓冲池中的连接时返回空" + "#" + FUNCTION_NAME + "#");
                }
                String username = "";
                String password = null;
                int maxResult = 0;
                // request is not null-checked, so a null request reaches the generic catch and is
                // wrapped as WASException.
                String ip = request.getRemoteAddr();
                // 得到用户name
                username = WASUser2IP.getUserByIP(con, ip);
                // The password is always null here; the user is identified only by the IP lookup.
                loginConfig = login(request, wasConfig.getSysConPool(), session, wasConfig, wasSite, username, password,
                        true);
                loginConfig.getSingleLogin().setRemoteIP(request.getRemoteAddr());
            }
            return loginConfig;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException(NO + "获得当前登录对象时出现异常" + "#" + FUNCTION_NAME + "#" + e.getMessage());
        } finally {
            // The connection is closed on every path, and close failures are ignored so they
            // cannot hide the original exception.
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
     * Joins field names with "$$"; a null array gives "", and a null element throws and is wrapped
     * as WASException.
     */
    public static String getFields(FieldData[] fields) throws WASException {
        // 要抛出的消息X数
        final String NO = "XXX#";
        final String FUNCTION_NAME = "PTools.getFields";

        String sReturn = "";
        if (fields == null) {
            return sReturn;
        } else {
            try {
                for (int i = 0; i < fields.length; i++) {
                    if (i > 0) {
                        sReturn += "$$";
                    }
                    sReturn += fields[i].getField();
                }
                return sReturn;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException(NO + "获得组合后所有字段信息时出现异常" + "#" + FUNCTION_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 将ColumnInfo[]接口转换成FieldData[]
     * 
     * @param columnInfo
     *            : ColumnInfo[]接口；
     * @return FieldData[]接口；
     * @exception 出现异常，空指针异常；
     */
    public static FieldData[] columnInfos2Fields(ColumnInfo[] columnInfo, int sourceType) throws WASException {
        return columnInfos2Fields(columnInfo, null, sourceType);
    }

    /**
     * 将ColumnInfo[]接口转换成FieldData[]
     * 
     * @param columnInfo
     *            : ColumnInfo[]接口；
     * @param paramTRSColumnInfo
     *            : 原生TRS字段信息
     * @return FieldData[]接口；
     * @exception 出现异常，空指针异常；
     */
    public static FieldData[] columnInfos2Fields(ColumnInfo[] columnInfo, ColumnInfo[] paramTRSColumnInfo,
            int sourceType) throws WASException {

        // 当字段信息为空时返回空对象
        if (columnInfo == null) {
            return null;
        }
        try {
            // The TRS array is matched to columnInfo by index, so the two must have equal length
            // and the same order.
            if (paramTRSColumnInfo != null) {
                if (paramTRSColumnInfo.length != columnInfo.length) {
                    throw new WASException("XXX#数据库字段与TRS字段数量不等#PTools.columnInfos2Fields#");
                }
            }
            Vector vector = new Vector();
            // tInfo stays null for every column when no TRS array is given.
            ColumnInfo tInfo = null;
            for (int i = 0; i < columnInfo.length; i++) {
                // 取得TRS字段信息
                if (paramTRSColumnInfo != null) {
                    tInfo = paramTRSColumnInfo[i];
                }
                vector.add(new FieldData(columnInfo[i], tInfo, sourceType));
            }
            FieldData[] fieldData = null;
            // An empty columnInfo array returns null, not an empty array, so callers must check
            // for null in both cases.
            if (vector.size() != 0) {
                fieldData = new FieldData[vector.size()];
                // 将Vector转换成数组
                vector.copyInto(fieldData);
            }
            return fieldData;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            // The cause's message is not appended here, unlike the other methods in this class.
            throw new WASException("XXX#将ColumnInfo对象转换成FieldData对象时出现异常#PTools.columnInfos2Fields#");
        }
    }

    /**
     * 取得字段附加属性
     * 
     * @param iColAttribute
     *            ：字段的特殊类型标志；
     * @return 取得字段附加属性；
     */
    public static String getColumnAttribute(int iColAttribute) throws WASException {
        String c_Attribute = "";

        try {
            // 0x400 为主键标志位
            if ((iColAttribute & 0x400) != 0) {
                c_Attribute = "NOT NULL" + ";" + "PrimaryKey";
            }
            return c_Attribute;
        } catch (Exception e) {
            throw new WASException("XXX#获得字段的附加属性时出现异常#PTools.getColumnAttribute#");
        }
    }

    /**
     * 根据指定数据源表结构获得WAS表示的表结构,0字段名　1字段类型　2字段长度　3字段附加属性
     * 
     * @param cInfo
     *            : ColumnInfo[]对象；
     * @param sourceType
     *            ：原表的种类；
     * @return String[][] 对象；
     */
    public static String[][] getDBStructures(ColumnInfo[] cInfo, int sourceType) throws WASException {

        String[][] sDefaultTable = null;
        String FUNC_NAME = "PTools.getDBStructures";
        if (cInfo == null) {
            throw new WASException("XXX#数据源表结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                sDefaultTable = new String[cInfo.length][];
                for (int i = 0; i < cInfo.length; i++) {
                    sDefaultTable[i] = getDBStructure(cInfo[i], sourceType);
                }
                return sDefaultTable;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源字段结构获得WAS表示的字段结构
     * 
     * @param cInfo
     *            ：单个数据源的字段结构；
     * @param sourceType
     *            ： 原表的种类；
     * @return 单个WAS表示的字段结构；
     */
    public static String[] getDBStructure(ColumnInfo cInfo, int sourceType) throws WASException {

        String FUNC_NAME = "PTools.getDBStructure";
        if (cInfo == null) {
            throw new WASException("XXX#数据源字段结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                String[] sField = new String[4];
                sField[0] = cInfo.getColumnName();
                sField[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(cInfo.getColumnType(), sourceType));
                sField[2] = String.valueOf(cInfo.getColumnLength());
                // A zero length is replaced by a default: 16 for INT, and for STRING 255 when the
                // source type is CHAR or 1024 when it is PHRASE. Other STRING source types keep
                // "0". The source type is compared case-insensitively, but the WAS type must match
                // exactly.
                if (sField[2].equals("0")) { // 对于长度为0的做一些调整
                    if (sField[1].equals("INT"))
                        sField[2] = "16";
                    if (sField[1].equals("STRING")) {
                        if (cInfo.getColumnType().equalsIgnoreCase("CHAR"))
                            sField[2] = "255";
                        if (cInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                            sField[2] = "1024";
                    }
                }
                sField[3] = getColumnAttribute(cInfo.getColumnSpecialType());
                return sField;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字段结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源表结构获得WAS表示的表结构,0字段名　1字段类型　2字段长度　3字段附加属性
     * 
     * @param cInfo
     *            : FieldData[]对象；
     * @return String[][] 对象；
     */
    public static String[][] getDBStructures(FieldData[] cInfo, int sourceType) throws WASException {
        String[][] sDefaultTable = null;
        String FUNC_NAME = "PTools.getDBStructures";
        if (cInfo == null) {
            throw new WASException("XXX#数据源表结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                sDefaultTable = new String[cInfo.length][];
                for (int i = 0; i < cInfo.length; i++) {
                    sDefaultTable[i] = getDBStructure(cInfo[i], sourceType);
                }
                return sDefaultTable;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源字段结构获得WAS表示的字段结构
     * 
     * @param cInfo
     *            ：单个数据源的字段结构；
     * @return 单个WAS表示的字段结构；
     */
    public static String[] getDBStructure(FieldData cInfo, int sourceType) throws WASException {

        String FUNC_NAME = "PTools.getDBStructure";
        if (cInfo == null) {
            throw new WASException("XXX#数据源字段结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                String[] sField = new String[4];
                sField[0] = cInfo.getName();
                sField[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(cInfo.getColumnType(), sourceType));
                sField[2] = String.valueOf(cInfo.getLength());
                // Uses the same zero-length defaults as the ColumnInfo overload; the two must be
                // kept in step.
                if (sField[2].equals("0")) { // 对于长度为0的做一些调整
                    if (sField[1].equals("INT"))
                        sField[2] = "16";
                    if (sField[1].equals("STRING")) {
                        if (cInfo.getColumnType().equalsIgnoreCase("CHAR"))
                            sField[2] = "255";
                        if (cInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                            sField[2] = "1024";
                    }
                }
                sField[3] = getColumnAttribute(cInfo.getSpecialType());
                return sField;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字段结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 判断是否在某时间范围内
     * 
     * @param startTime
     *            ： java.util.Date 对象；
     * @param currentTies
     *            ：java.util.Date 对象；
     * @param interval
     *            ：间隔秒数；
     * @return true/false；
     */
    public static boolean inTime(Date startTime, Date currentTies, int interval) throws WASException {

        String FUNC_NAME = "PTools.inTime";
        if (startTime == null) {
            throw new WASException("XXX#启始时间为空#" + FUNC_NAME + "#");
        }
        if (currentTies == null) {
            throw new WASException("XXX#需要判断的时间为空#" + FUNC_NAME + "#");
        }
        boolean bInTime = false;
        try {
            GregorianCalendar gc1 = new GregorianCalendar();
            GregorianCalendar gc2 = new GregorianCalendar();
            gc1.setTime(startTime);
            gc2.setTime(currentTies);
            // The range is half-open, [startTime, startTime + interval seconds). A time equal to
            // the end is outside it, and an interval of zero or less never matches.
            if (!gc2.before(gc1)) {
                gc1.add(Calendar.SECOND, interval);
                if (gc2.before(gc1)) bInTime = true;
            }
            return bInTime;
        } catch (Exception e) {
            throw new WASException("XXX#判断是否在时间间隔内时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 根据指定时间和间隔周期生成新的时间
     * 
     * @param sDate
     *            ：标准日期；
     * @param itime
     *            ：变化时间；
     * @param style
     *            ：基础时间，如Calendar.MILLISECOND等；
     * @return java.util.Date对象；
     */
    public static Date newTime(Date sDate, int itime, int style) throws WASException {

        String FUNC_NAME = "PTools.newTime";
        if (sDate == null) {
            throw new WASException("XXX#标准时间参数为空#" + FUNC_NAME + "#");
        }
        try {
            Date Now = new Date();
            GregorianCalendar gc_Now = new GregorianCalendar();
            gc_Now.setTime(Now);
            GregorianCalendar gc_sDate = new GregorianCalendar();
            gc_sDate.setTime(sDate);
            Date tDate = gc_sDate.getTime();
            // When sDate lies in the future, the current time is returned instead of stepping
            // backwards.
            if (gc_Now.before(gc_sDate))
                tDate = gc_Now.getTime();
            else {
                // Steps the start time forward by itime units of style until Now falls within
                // itime seconds of it. inTime always measures in seconds, so the loop matches the
                // step size only when style is Calendar.SECOND; a zero or negative itime never
                // lets inTime return true, so the loop never ends.
                while (!inTime(tDate, Now, itime)) {
                    gc_sDate.add(style, itime);
                    tDate = gc_sDate.getTime();
                }
            }
            return tDate;
        } catch (Exception e) {
            throw new WASException("XXX#生成新的时间时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 将com.eprobiti.trs.Date类型转换成java.util.Date类型
     * 
     * @param trsDate
     *            : com.eprobiti.trs.Date 类型；
     * @return java.util.Date类型；
     * @exception 转换时出现异常；
     */
    public static Date DateFromTRS2Java(com.eprobiti.trs.Date trsDate) throws WASException {

        String FUNC_NAME = "PTools.DateFromTRS2Java";
        if (trsDate == null) {
            throw new WASException("XXX#TRS日期对象为空#" + FUNC_NAME + "#");
        }
        Date date = new Date();
        try {
            GregorianCalendar gc = new GregorianCalendar();
            // The TRS month is passed straight to GregorianCalendar, whose months start at 0, so
            // the TRS value must use the same base. Milliseconds are not cleared by set and keep
            // the value of the current time.
            gc.set(trsDate.getYear(), trsDate.getMonth(), trsDate.getDate(), trsDate.getHours(), trsDate.getMinutes(),
                    trsDate.getSeconds());
            date = gc.getTime();
            return date;
        } catch (Exception e) {
            throw new WASException("XXX#进行由类型com.eprobiti.trs.Date到类型java.util.Date的转换时出现异常#" + FUNC_NAME
                    + "#" + e.getMessage());
        }
    }

    /**
     * 比较时间差时间，返回差值秒（精确到毫秒）的字符串
     * 
     * @param startTime
     *            : 起始时间；
     * @param endTime
     *            : 结束时间；
     * @return 差值秒的字符串；
     */
    public static String compareTime(Date startTime, Date endTime) throws WASException {

        String FUNC_NAME = "PTools.compareTime";
        if (startTime == null)
            throw new WASException("XXX#开始时间为空#" + FUNC_NAME + "#");
        if (endTime == null)
            throw new WASException("XXX#结束时间为空#" + FUNC_NAME + "#");
        try {
            String sSign = "";
            long lStartTime = startTime.getTime();
            long lEndTime = endTime.getTime();
            long lSpace = lEndTime - lStartTime;
            if (lSpace < 0) {
                sSign = "-";
                lSpace = lStartTime - lEndTime;
            }
            // 取得日期差的秒数,精确到毫秒
            String sSec = String.valueOf(lSpace / 1000.0);
            return sSign + sSec;
        } catch (Exception e) {
            throw new WASException("XXX#比较时间差时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 格式化关系数据库日期字段
     * 
     * @param iValue
     *            ：关系数据库日期字段值；
     * @param cfield
     *            ：要显示日期字段格式,eg:"mm:ss SSS"，"mm:ss SSS" (SSS表示毫秒);
     * @return String ：返回格式字段字符串；
     */
    public static String formatDate(int iValue, String cfield) throws WASException {
        String FUNC_NAME = "PTools.formatDate";
        int i_Left = 0;
        int i_Doc = 0; // 天数
        int i_hour = 0;
        int i_min = 0;
        int i_second = 0;
        int i_year = 0;
        try {
            i_Left = iValue;
            i_Left = i_Left / 1000; // 剩下的秒数
            // With iValue = 93784005: i_Left = 93784 seconds, 5 milliseconds, 4 seconds, 3
            // minutes, 2 hours and 1 day. Days are not capped, so "DD" can exceed 30. Negative
            // input gives non-positive remainders, and the later branches are then skipped.
            i_year = iValue - i_Left * 1000; // 取得毫秒数
            // Each later unit is computed only while a higher unit is left, so a value under one
            // second leaves seconds, minutes, hours and days at zero.
            if ((i_Left) > 0) {
                i_Left = i_Left / 60; // 剩下的分钟数
                i_second = iValue / 1000 - i_Left * 60; // 取得秒数
            }
            if (i_Left > 0) {
                int iMinutes = i_Left;
                i_Left = i_Left / 60; // 剩下的小时数
                i_min = iMinutes - i_Left * 60; // 取得分钟数
            }
            if (i_Left > 0) {
                int i = i_Left / 24;
                i_hour = i_Left - i * 24; // 取得小时数
                i_Doc = i; // 取得天数

            }
            StringBuffer sb = new StringBuffer(cfield);
            String sDoc = String.valueOf(i_Doc);
            String shour = String.valueOf(i_hour);
            String smin = String.valueOf(i_min);
            String ssecond = String.valueOf(i_second);
            String syear = String.valueOf(i_year);
            int iIndex = 0;

            // 对天数做处理
            iIndex = sb.toString().indexOf("DD");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "DD".length(), sDoc);

            // 对小时做处理
            iIndex = sb.toString().indexOf("hh");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "hh".length(), shour);
            // 对分钟做处理
            iIndex = sb.toString().indexOf("mm");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "mm".length(), smin);

            // 对秒做处理
            iIndex = sb.toString().indexOf("ss");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "ss".length(), ssecond);

            // 对毫秒做处理
            iIndex = sb.toString().indexOf("SSS");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "SSS".length(), syear);

            return sb.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化关系数据库日期字段为" + "\'" + cfield + "\'" + "格式时错#" + FUNC_NAME + "#"
                    + e.getMessage());
        }
    }

    /**
     * 判断某外部文件是否在默认站点的外部图片目录下面存在
     * 
     * @param appllication
     *            ： ServletContext 对象；
     * @param outFile
     *            ： 外部文件名；
     * @return true/false；
     */
    public static boolean judgeOutFileExist(ServletContext appllication, String outFile) throws WASException {
        String OUTFILE_PATH = "";

        String FUNC_NAME = "PTools.judgeOutFileExist";
        if (appllication == null) throw new WASException("XXX#application参数为空#" + FUNC_NAME + "#");
        // The outFile value is joined under the default site's foreign image path with the
        // platform separator. A null outFile becomes the text "null".
        if (appllication == null) throw new WASException("XXX#外部文件名参数为空#" + FUNC_NAME + "#");
        try {
            String file_Separator = System.getProperty("file.separator");
            if (file_Separator == null) file_Separator = "/";

            WASConfig wasConfig = (WASConfig) appllication.getAttribute("wasconfig");
            if (wasConfig == null) throw new WASException("XXX#系统配置对象不存在#" + FUNC_NAME + "#");

            WASSite wasSite = wasConfig.getSite();
            if (wasSite == null) throw new WASException("XXX#默认站点不存在#" + FUNC_NAME + "#");
            OUTFILE_PATH = wasSite.getForeignImagePath();

            String Conditon = OUTFILE_PATH + file_Separator + outFile;
            File f = new File(Conditon);
            return f.exists();
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#判断外部文件‘" + outFile + "’是否存在时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 生成主键where条件
     * 
     * @param sPrimarykey
     *            ：主键字段名，如RecordID；
     * @param sPrimaryPropertys
     *            ：字段值所形成的数组，如"12","13","14"；
     * @param sPrimarytype
     *            ：主键类型，非空时字段值加单引号；
     * @return where条件 字符串
     */
    public static String buildPrimaryKeyWhere(String sPrimarykey, String[] sPrimaryPropertys, String sPrimarytype)
            throws WASException {

        String ConditionTrue = "";
        String FUNC_NAME = "PTools.buildPrimaryKeyWhere";
        boolean bGao = false;
        if (sPrimarykey == null || sPrimarykey.equals("")) throw new WASException("XXX#主键字段名参数为空#" + FUNC_NAME + "#");
        if (sPrimaryPropertys == null) throw new WASException("XXX#主键字段值数组参数为空#" + FUNC_NAME + "#");
        // Any non-empty type quotes the values as strings; a null or empty type requires numeric
        // values. The key name itself is inserted unquoted.
        if (sPrimarytype != null && !sPrimarytype.equals("")) bGao = true;
        try {
            // Values are joined with OR; for key RecordID and values 12 and 13 this gives "(
            // RecordID=12 ) OR ( RecordID=13 )". An empty array returns "".
            for (int i = 0; i < sPrimaryPropertys.length; i++) {
                if (i > 0) ConditionTrue += " OR ";
                if (bGao)
                    ConditionTrue += "( " + sPrimarykey + "=" + "\'" + quoteLiteralValue(sPrimaryPropertys[i]) + "\'"
                            + " )";
                else
                    ConditionTrue += "( " + sPrimarykey + "=" + numericLiteralValue(sPrimaryPropertys[i]) + " )";
            }
            return ConditionTrue;
        } catch (Exception e) {
            throw new WASException("XXX#依据主键值形成检索条件时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * Doubles each single quote so the value stays inside the quoted literal built by
     * buildPrimaryKeyWhere; for example O'Brien becomes O''Brien. A null value passes through as
     * null, which then appends the text "null" between the quotes.
     */
    private static String quoteLiteralValue(String value) {
        if (value == null) return null;
        return value.replace("'", "''");
    }

    /**
     * Accepts only an optional sign, digits and an optional fraction, after trimming; "12", " -3 "
     * and "4.50" pass, while "1e3", ".5", "12." and "" throw. The exception is caught in
     * buildPrimaryKeyWhere and rethrown as WASException.
     */
    private static String numericLiteralValue(String value) {
        if (value == null || !value.trim().matches("[+-]?\\d+(\\.\\d+)?")) {
            throw new IllegalArgumentException("主键值不是数值: " + value);
        }
        return value.trim();
    }

    /**
     * 删除指定范围的记录；sWherePart非空时删除结果集中的所有记录
     * 
     * @param wasConfig
     *            ：WAS配置信息对象；
     * @param pResultSet
     *            ：WAS检索结果集；
     * @param sPrimaryPropertys
     *            ：字段值所形成的数组，如"12","13","14"；
     * @param sWherePart
     *            ：其他条件，非空时删除所有记录；
     * @param deleteFlag
     *            ：传给DeleteByResultSet的删除标志；
     * @return void
     */
    public static void deleteRecords(WASConfig wasConfig, MapWASResultSet pResultSet, String[] sPrimaryPropertys,
            String sWherePart, boolean deleteFlag) throws WASException {

        // An empty selection returns without deleting, even when sWherePart is set, so a
        // delete-all needs at least one selected value.
        if (sPrimaryPropertys == null || sPrimaryPropertys.length == 0) return; // 如果没有选中，就不删除
        String FUNC_NAME = "PTools.deleteRecords";
        if (wasConfig == null) throw new WASException("XXX#WAS配置信息对象为空#" + FUNC_NAME + "#");
        if (pResultSet == null) throw new WASException("XXX#WAS检索结果集为空#" + FUNC_NAME + "#");
        try {
            // Any non-empty sWherePart replaces the selected keys with the single marker "all", so
            // the result set's whole range is deleted regardless of which keys were selected.
            if (sWherePart != null && !sWherePart.equals("")) {// 删除所有记录 (险，谨慎)
                String[] sNewPropertys = new String[1];
                sNewPropertys[0] = "all"; // 标记删除所有的记录
                DeleteByResultSet(wasConfig, pResultSet, sNewPropertys, deleteFlag);
            } else
                DeleteByResultSet(wasConfig, pResultSet, sPrimaryPropertys, deleteFlag);

        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#删除指定范围的记录时出现异常#" + FUNC_NAME + "#");
        }
    }

}
