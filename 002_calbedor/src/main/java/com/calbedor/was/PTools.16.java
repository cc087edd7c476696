package com.calbedor.was;
import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.ParameterfObject;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ColumnInfo;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SingleLogin;
import com.calbedor.was.user.WASUser2IP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PTools {
    /**
     * 根据 用户和栏目 得到该用户的频道的最近更新时间
     *
     * @param UserID    使用者用户ID
     * @param NavID     栏目ID
     * @param channelID 频道ID
     * @return 更新时间字符串
     */
    public static String getUpdateTimeByUserNav(int UserID, int NavID, int channelID) {
        try {
            String strSQL = "select ipr_channel_update.dtMinPublicationDate " +
                    "from ipr_channel_update,ipr_user_nav " +
                    "where ipr_user_nav.dtUpdateDate<=ipr_channel_update.dtUpdateDate " +
                    "and ipr_user_nav.intUserID=" + UserID +
                    " and ipr_user_nav.intNavID=" + NavID +
                    " and ipr_channel_update.intChannelID=" + channelID +
                    " order by ipr_channel_update.dtMinPublicationDate";
            String dtUpdateTime = "";
            Connection conn = DBConnect.getConnection();
            PreparedStatement PrePareStmtQuery = null;
            ResultSet resultset = null;
            try {
                PrePareStmtQuery = conn.prepareStatement(strSQL);
                resultset = PrePareStmtQuery.executeQuery();
                // Only the first row is used. Because of the ORDER BY this is the earliest
                // dtMinPublicationDate among channel updates newer than the user's last view of
                // the navigation item; with no row the result is "".
                if (resultset.next()) {
                    dtUpdateTime = resultset.getString("ipr_channel_update.dtMinPublicationDate");
                }
                // On success the resources are closed here and then again in finally; the finally
                // block must tolerate the second close.
                resultset.close();
                PrePareStmtQuery.close();
                DBConnect.closeConnection(conn);
            } catch (SQLException sqlException) {
                // On a query failure the error is swallowed and "" is returned, so callers cannot
                // tell an error from "no update".
                DBConnect.closeConnection(conn);
            } finally {
                // If prepareStatement failed, resultset and statement are still null, and the
                // resulting exception is only printed here.
                try {
                    resultset.close();
                    PrePareStmtQuery.close();
                    if (conn != null) {
                        conn.close();
                        conn = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return (dtUpdateTime);
        } catch (Throwable thrown) {
            // 未声明的受检异常原样抛出
            throw rethrow$(thrown);
        }
    }

    /**
     * 向Vector容器中指定的位置id添加对象obj
     *
     * @param vector    目标Vector容器
     * @param obj       要保存的对象
     * @param objectPos 对象要保存的空间位置，如果为－1，表示将对象追加到Vector容器的尾部，
     *                  其它值，则按照其值进行保存
     * @exception WASException 如果保存对象时产生异常，则抛出WASException异常
     */
    public synchronized static void addObjToVector(Vector vector, Object obj, int objectPos)
            throws WASException {
        if (vector == null) {
            throw new WASException("XXX#目标Vector对象为空#PTools.addObjToVector#");
        }
        if (obj == null) {
            throw new WASException("XXX#被保存的对象为空#PTools.addObjToVector#");
        }
        try {
            // -1 means append. Any other index must satisfy 0 <= objectPos <= size; otherwise
            // Vector throws, and that is wrapped in WASException.
            if (objectPos == -1) {
                vector.add(obj);
            } else {
                vector.add(objectPos, obj);
            }
        } catch (Exception exception) {
            throw new WASException("XXX#保存对象到目标Vector的指定位置时出现异常#PTools.addObjToVector#" +
                    exception.getMessage());
        }
    }

    /**
     * 从Vector容器中删除指定位置id对应的对象
     *
     * @param vector    源Vector容器
     * @param obj       对象（从指定位置删除无用此参数）
     * @param objectPos 要删除的对象的位置，如果为－1，表示删除最后一个对象，其它值，则按照其值进行删除
     * @return 要删除的指定位置对象
     * @exception WASException 如果删除对象时产生异常，则抛出WASException异常
     */
    public synchronized static Object removeObjFromVector(Vector vector, Object obj, int objectPos)
            throws WASException {
        if (vector == null) {
            throw new WASException("XXX#源Vector对象为空#PTools.removeObjFromVector#");
        }
        try {
            // -1 means the last element. On an empty Vector, size() - 1 is -1 and the remove
            // throws, which surfaces as WASException. obj is ignored.
            if (objectPos == -1) {
                return (vector.remove(vector.size() - 1));
            } else {
                return (vector.remove(objectPos));
            }
        } catch (Exception exception) {
            throw new WASException("XXX#删除源Vector中指定位置的对象时出现异常#PTools.removeObjFromVector#" +
                    exception.getMessage());
        }
    }

    /**
     * 获得Vector容器中指定id对应的对象
     *
     * @param vector    源Vector容器
     * @param obj       要寻找的对象（按位置查找无用此参数）
     * @param objectPos 要查找的对象的位置，如果为－1，表示取最后一个对象，其它值，则按照其值查找对象
     * @return 要查找的对象
     * @exception WASException 如果获取对象时产生异常，则抛出WASException异常
     */
    public synchronized static Object getObjFromVector(Vector vector, Object obj, int objectPos)
            throws WASException {
        if (vector == null) {
            throw new WASException("XXX#源Vector对象为空#PTools.getObjFromVector#");
        }
        try {
            // -1 reads the last element. An empty Vector raises WASException rather than returning
            // null. obj is ignored.
            if (objectPos == -1) {
                return (vector.get(vector.size() - 1));
            } else {
                return (vector.get(objectPos));
            }
        } catch (Exception exception) {
            throw new WASException("XXX#获取源Vector中指定位置的对象时出现异常#PTools.getObjFromVector#" +
                    exception.getMessage());
        }
    }

    /**
     * 取得请求的URL地址
     *
     * @param request Http请求对象
     * @return URL地址
     * @exception WASException 如果取得URL地址时产生异常，则抛出WASException异常
     */
    public synchronized static String getURL(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException("XXX#请求对象为空#PTools.getURL#");
        }
        try {
            String url = request.getRequestURI();
            String query = request.getQueryString();
            // The query string is appended only when it is non-empty, so a bare "?" never ends the
            // URL.
            if (query != null && !query.equals("")) {
                url += "?" + query;
            }
            return url;
        } catch (Exception exception) {
            throw new WASException("XXX#获得请求的URL时出现异常#PTools.getURL#" +
                    exception.getMessage());
        }
    }

    /**
     * 取得字符串中指定名称的参数值及其位置。比如 innerurl='A' other=4 url='B'，
     * 如果此时要取得url的值，那么函数将返回属于B的对象。
     *
     * @param str   包含参数的字符串
     * @param start 字符串取值的起始位置
     * @param name  参数的名称
     * @return 参数的值，未找到时返回null
     * @throws WASException 如果取得参数时产生异常，则抛出WASException异常
     */
    public static ParameterfObject getParameter(String str, int start, String name)
            throws WASException {
        if (name == null || name.equals("")) {
            throw new WASException("XXX#参数名为空#PTools.getParameter#");
        }
        if (str == null) {
            throw new WASException("XXX#包含参数'" + name + "'的字符串为空#PTools.getParameter#");
        }
        // start must index a real character; an empty str therefore always fails here.
        if (start < 0 || start >= str.length()) {
            throw new WASException("XXX#非法的开始位置'" + start + "'#PTools.getParameter#");
        }
        try {
            int pos;
            char mark;
            int begin;
            int end;
            ParameterfObject parameterObj = null;
            pos = str.indexOf(name, start);
            // Scans for name as a whole word: a match counts only at the start of str or right
            // after a space, so "url" inside "innerurl" is skipped. A match that ends exactly at
            // the end of str is never taken, because it has no following character to test and no
            // room for "=value".
            while (pos != -1 && pos != str.length() - name.length()) {
                if (pos != 0 && str.charAt(pos - 1) != ' ') {
                    pos = str.indexOf(name, pos + name.length());
                    continue;
                }
                // 判断下一个字符是否为参数名终止符，保证非参数名
                if (str.charAt(pos + name.length()) < 'a' ||
                        str.charAt(pos + name.length()) > 'z') {
                    if (str.charAt(pos + name.length()) < 'A' ||
                            str.charAt(pos + name.length()) > 'Z') {
                        // 非数字
                        if (str.charAt(pos + name.length()) < '0' ||
                                str.charAt(pos + name.length()) > '9') {
                            break;
                        }
                    }
                }
                pos = str.indexOf(name, pos + name.length()); // 继续查找
            }
            // Reaching the end of the scan without a usable match yields null rather than an
            // exception, so callers must test the result.
            if (pos == -1 || pos == str.length() - name.length()) {
                return (parameterObj);
            }
            parameterObj = new ParameterfObject();
            pos += name.length();
            // Skips anything between the name and '=', such as spaces in "url = 'B'". If no '='
            // follows at all, the parameter has no value and this is reported as an error.
            while (pos < str.length() && str.charAt(pos) != '=') {
                pos++;
            }
            if (pos == str.length()) {
                throw new WASException("XXX#参数未设置值#PTools.getParameter#");
            }

            pos += 1;
            while (pos < str.length() && str.charAt(pos) == ' ') {
                pos++;
            }
            if (pos == str.length()) {
                throw new WASException("XXX#错误的Href格式#PTools.getParameter#");
            }

            // A leading ' or " is remembered as the closing mark and excluded from the value.
            // Without a quote the mark is a space, so the value runs to the next space or the end
            // of str.
            if (str.charAt(pos) == '\'' || str.charAt(pos) == '"') {
                mark = str.charAt(pos);
                pos++;
            } else {
                mark = ' ';
            }
            parameterObj.setMark(mark);

            begin = pos;

            // begin and end bracket only the value, without quotes. For "url='B'" at start 0,
            // begin is 5 and end is 6. Callers can use these offsets to replace the value in
            // place.
            while (pos < str.length() && str.charAt(pos) != mark) {
                pos++;
            }
            end = pos;
            // A quoted value must be closed; an unquoted value may legally run to the end of the
            // string.
            if (pos == str.length() && mark != ' ') {
                throw new WASException("XXX#参数使用的引号" + mark + "没有匹配#PTools.getParameter#");
            }

            parameterObj.setBegin(begin);
            parameterObj.setEnd(end);
            parameterObj.setParameterValue(str.substring(begin, end));
            return (parameterObj);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#获得href参数的开始位置时出现异常#PTools.getHref#" +
                    exception.getMessage());
        }
    }

    /**
     * 文件拷贝
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @exception WASException 如果文件拷贝时产生异常，则抛出WASException异常
     */
    public synchronized static void copyFile(File srcFile, File destFile) throws WASException {
        if (srcFile == null) {
            throw new WASException("XXX#拷贝的源文件对象为空#PTools.copyFile#");
        }
        if (destFile == null) {
            throw new WASException("XXX#拷贝的目标文件对象为空#PTools.copyFile#");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            // Copies in 1024-byte chunks. destFile is created or truncated before reading, so a
            // failed copy can leave a partial target.
            byte[] bt = new byte[1024];
            int nLen = 0;
            while ((nLen = fis.read(bt)) != -1) {
                fos.write(bt, 0, nLen);
            }
        } catch (Exception exception) {
            throw new WASException("XXX#拷贝文件时时出现异常#PTools.copyFile#" + exception.getMessage());
        } finally {
            /*
             * 关闭流
             */
            try {
                // If closing fis throws, fos is not closed, because both closes share one try
                // block.
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException exception) {

            }
        }
    }

    /**
     * 判断整型标志位regFlags中是否设置了regCode标志
     *
     * @param regFlags 被判断的标志位
     * @param regCode  对应的标志
     * @return boolean 如果regFlags设置了regCode标志，则返回true，否则返回false；
     */
    public static boolean isSetFlag(int regFlags, int regCode) {
        // True if any bit of regCode is set in regFlags, not only when all of them are. A regCode
        // of 0 always gives false.
        if ((regFlags & regCode) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得网站相应参数设置，用于用户登录验证处理
     *
     * @param session   用户在服务器上的session信息对象
     * @param request   Http请求对象
     * @param wasConfig 系统全局配置信息对象
     * @param wasSite   站点配置对象
     * @return LoginConfig 保存用户登录验证相关信息的对象
     * @exception WASException 如果获得登录验证相关信息时产生异常，则抛出WASException异常
     */
    public static LoginConfig loadLoginConfig(HttpSession session, HttpServletRequest request,
                                              WASConfig wasConfig, WASSite wasSite) throws WASException {
        if (session == null) {
            throw new WASException("XXX#session参数为空#PTools.loadLoginConfig#");
        }
        if (wasConfig == null) {
            throw new WASException("XXX#wasConfig参数为空#PTools.loadLoginConfig#");
        }
        if (wasSite == null) {
            throw new WASException("XXX#wasSite参数为空#PTools.loadLoginConfig#");
        }
        Connection connection = null;
        try {
            // The LoginConfig is cached in the session under "loginconfig". The database lookup
            // and login run only on the session's first call.
            LoginConfig loginConfig = (LoginConfig) (session.getAttribute("loginconfig"));
            if (loginConfig == null) {
                // This connection is used only for the IP-to-area-user lookup. login receives the
                // pool itself and obtains its own connections.
                connection = (Connection) wasConfig.getSysConPool().getConnection();
                if (connection == null) {
                    throw new WASException("XXX#获得系统连接缓冲池中的连接时返回空#PTools.loadLoginConfig#");
                }
                String areaUser = "";
                String loginName = null;
                boolean areaLogin = false;
                String remoteip = request.getRemoteAddr();
                areaUser = WASUser2IP.getAreaUserByIP(connection, remoteip);
                // Every first login here is treated as an area login keyed on the client IP, with
                // no login name.
                areaLogin = true;
                loginConfig = PTools.login(request, wasConfig.getSysConPool(), session, wasConfig,
                        wasSite, areaUser, loginName, areaLogin, "");
                SingleLogin loginobj = loginConfig.getSingleLogin();
                loginobj.setRemoteIP(request.getRemoteAddr());
            }
            return (loginConfig);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#获得当前登录对象时出现异常#PTools.loadLoginConfig#" + exception.getMessage());
        } finally {
            try {
                // The connection is returned through DataSourceOperation whether login succeeded
                // or failed.
                if (connection != null) {
                    DataSourceOperation.close((Connection) connection);
                    connection = null;
                }
            } catch (Exception exception) {

            }
        }
    }

    /**
     * 获得fieldDatas中指定的FieldData对象的所有字段信息，并用 "$$" 连接起来
     *
     * @param fieldDatas 指定字段结构信息
     * @return String 组合后所有字段信息
     * @exception WASException 如果获得组合后的所有字段信息时产生错误，则抛出WASException异常
     */
    public static String getFields(FieldData fieldDatas[]) throws WASException {
        String fields = "";
        // A null array gives "", and so does an empty one. Two fields "a","b" give "a$$b".
        if (fieldDatas == null) {
            return (fields);
        }
        try {
            for (int i = 0; i < fieldDatas.length; i++) {
                if (i > 0) {
                    fields += "$$";
                }
                fields += fieldDatas[i].getField();

            }
            return (fields);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#获得组合后所有字段信息时出现异常#PTools.getFields#" +
                    exception.getMessage());
        }
    }

    /**
     * 根据 数据源的字段结构表示，获得相应WAS的字段数据组
     *
     * @param columnInfos 指定的WAS字段对应的数据源字段结构表示
     * @param modeInfos   字段类型转换模式
     * @return FieldData[] WAS使用的字段结构数组
     * @exception WASException 如果获得相应WAS的字段结构表示时产生错误，则抛出WASException异常
     */
    public static FieldData[] columnInfos2Fields(ColumnInfo columnInfos[], int modeInfos)
            throws WASException {
        return (PTools.columnInfos2Fields(columnInfos, null, modeInfos));
    }

    public static FieldData[] columnInfos2Fields(ColumnInfo columnInfos[],
                                                 ColumnInfo trsColumnInfos[], int modeInfos) throws WASException {
        if (columnInfos == null) {
            return (null);
        }
        try {
            // When TRS columns are supplied they pair with columnInfos by index, so the counts
            // must match.
            if (trsColumnInfos != null && trsColumnInfos.length != columnInfos.length) {
                throw new WASException("XXX#数据库字段与TRS字段数量不等#PTools.columnInfos2Fields#");
            }
            Vector colInfos = new Vector();
            ColumnInfo tmpTrsColInfo = null;
            for (int i = 0; i < columnInfos.length; i++) {
                // With no TRS columns, tmpTrsColInfo stays null for every FieldData.
                if (trsColumnInfos != null) {
                    tmpTrsColInfo = trsColumnInfos[i];
                }
                FieldData fieldData = new FieldData(columnInfos[i], tmpTrsColInfo, modeInfos);
                colInfos.add(fieldData);
            }
            FieldData fieldData[] = null;
            // An empty columnInfos yields null, not an empty array, so callers must handle null.
            if (colInfos.size() != 0) {
                fieldData = new FieldData[colInfos.size()];
                colInfos.copyInto(fieldData);
            }
            return (fieldData);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            // The cause's message is not included in this wrapper, unlike the other methods.
            throw new WASException("XXX#将ColumnInfo对象转换成FieldData对象时出现异常"
                    + "#PTools.columnInfos2Fields#");
        }
    }

    /**
     * 根据 数据源的字段特殊类型表示，获得相应字段的附加属性，如主键，非空等值
     *
     * @param specialType 数据源字段的特殊类型表示
     * @return String 附加属性字符串，主键时为 "NOT NULL;PrimaryKey"，否则为空串
     * @exception WASException 当获得相应字段附加属性发生异常时抛出
     */
    public static String getColumnAttribute(int specialType) throws WASException {
        String columnAttr = "";
        try {
            // 设置附加特性，0x400 为主键标志
            if ((specialType & 0x400) != 0) {
                columnAttr = "NOT NULL;PrimaryKey";
            }
            return (columnAttr);
        } catch (Exception exception) {
            throw new WASException("XXX#获得字段的附加属性时出现异常#PTools.getColumnAttribute#");
        }
    }

    /**
     * 根据 指定数据源表结构，获得相应WAS表示的表结构
     *
     * @param columnInfos 指定的数据源表结构
     * @param modeInfos   字段类型转换模式
     * @return String[][] WAS使用的表结构数组
     * @exception WASException 如果获得相应WAS的表结构表示时产生错误，则抛出WASException异常
     */
    public static String[][] getDBStructures(ColumnInfo columnInfos[], int modeInfos)
            throws WASException {
        if (columnInfos == null) {
            throw new WASException("XXX#数据源表结构为空#PTools.getDBStructures#");
        }
        try {
            // Each row is {name, WAS type string, length, attribute}, in the same order as
            // columnInfos.
            String structs[][] = new String[columnInfos.length][];
            for (int i = 0; i < columnInfos.length; i++) {
                structs[i] = PTools.getDBStructure(columnInfos[i], modeInfos);
            }
            return (structs);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时" +
                    "出现异常#PTools.getDBStructures#" + exception.getMessage());
        }
    }

    /**
     * 根据 指定数据源字段结构，获得相应WAS表示的字段结构
     *
     * @param columnInfo 指定的数据源字段结构
     * @param modeInfo   字段类型转换模式
     * @return String[] WAS使用的字段结构数组
     * @exception WASException 如果获得相应WAS的字段结构表示时产生错误，则抛出WASException异常
     */
    public static String[] getDBStructure(ColumnInfo columnInfo, int modeInfo)
            throws WASException {
        if (columnInfo == null) {
            throw new WASException("XXX#数据源字段结构为空#PTools.getDBStructure#");
        }
        try {
            String structs[] = new String[4];
            structs[0] = columnInfo.getColumnName();
            structs[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(columnInfo.getColumnType(), modeInfo));
            structs[2] = String.valueOf(columnInfo.getColumnLength());
            // 长度为0时按类型赋默认长度
            if (structs[2].equals("0")) {
                if (structs[1].equals("INT")) {
                    structs[2] = "16";
                }
                if (structs[1].equals("STRING")) {
                    if (columnInfo.getColumnType().equalsIgnoreCase("CHAR")) {
                        structs[2] = "255";
                    }
                    if (columnInfo.getColumnType().equalsIgnoreCase("PHRASE")) {
                        structs[2] = "1024";
                    }
                }
            }
            structs[3] = getColumnAttribute(columnInfo.getColumnSpecialType());
            return (structs);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字"
                    + "段结构时出现异常#PTools.getDBStructure#" + exception.getMessage());
        }
    }

    /**
     * 根据 指定数据源表结构，获得相应WAS表示的表结构
     *
     * @param fieldDatas 指定的数据源表结构
     * @param modeInfos  字段类型转换模式
     * @return String[][] WAS使用的表结构数组
     * @exception WASException 如果获得相应WAS的表结构表示时产生错误，则抛出WASException异常
     */
    public static String[][] getDBStructures(FieldData fieldDatas[], int modeInfos)
            throws WASException {
        if (fieldDatas == null) {
            throw new WASException("XXX#数据源表结构为空#PTools.getDBStructures#");
        }
        try {
            // A null element in fieldDatas stops the loop with WASException from getDBStructure.
            String structs[][] = new String[fieldDatas.length][];
            for (int i = 0; i < fieldDatas.length; i++) {
                structs[i] = PTools.getDBStructure(fieldDatas[i], modeInfos);
            }
            return (structs);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时" +
                    "出现异常#PTools.getDBStructures#" + exception.getMessage());
        }
    }

    /**
     * 根据 指定数据源字段结构，获得相应WAS表示的字段结构
     *
     * @param fieldData 指定的数据源字段结构
     * @param modeInfo  字段类型转换模式
     * @return String[] WAS使用的字段结构数组
     * @exception WASException 如果获得相应WAS的字段结构表示时产生错误，则抛出WASException异常
     */
    public static String[] getDBStructure(FieldData fieldData, int modeInfo)
            throws WASException {
        if (fieldData == null) {
            throw new WASException("XXX#数据源字段结构为空#PTools.getDBStructure#");
        }
        try {
            String structs[] = new String[4];
            structs[0] = fieldData.getName();
            structs[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(fieldData.getColumnType(), modeInfo));
            structs[2] = String.valueOf(fieldData.getLength());
            // 长度为0时按类型赋默认长度
            if (structs[2].equals("0")) {
                if (structs[1].equals("INT")) {
                    structs[2] = "16";
                }
                if (structs[1].equals("STRING")) {
                    if (fieldData.getColumnType().equalsIgnoreCase("CHAR")) {
                        structs[2] = "255";
                    }
                    if (fieldData.getColumnType().equalsIgnoreCase("PHRASE")) {
                        structs[2] = "1024";
                    }
                }
            }
            structs[3] = getColumnAttribute(fieldData.getSpecialType());
            return (structs);
        } catch (WASException wdbcException) {
            throw wdbcException;
        } catch (Exception exception) {
            throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字"
                    + "段结构时出现异常#PTools.getDBStructure#" + exception.getMessage());
        }
    }

}
