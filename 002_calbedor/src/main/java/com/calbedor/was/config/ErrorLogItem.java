/*
 * Holds one error-log entry (time, client IP, user name, operation, error URL, description,
 * detail, error number, error type and related channel ids) and turns it into WAS data for the
 * WAS_ErrorLog table of one application. Channel ids are kept as a String array and converted to
 * and from a comma-separated string through PTools. The one-argument getWASRecord builds the
 * columns itself and leaves out the id column when the id is 0. getWASTable wraps the record from
 * the two-argument getWASRecord in a table whose name is the resolved WAS_ErrorLog name plus "_"
 * and the application id.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
 * 描述：错误日志对象。记录WAS运行时出现的各种异常信息。
 *
 **/
public class ErrorLogItem extends WASRecordClass {
    /**
     * 0 means no id; getWASRecord then leaves the id column out.
     */
    int m_ID = 0;
    /**
     * 0xffffffff as a Java int is -1, so an entry whose error number was never set writes "-1" to
     * the errornum column.
     */
    int m_ErrorNumber = 0xffffffff;
    /**
     * The error type defaults to 2 and is written as "2" unless setErrorType is called.
     */
    int m_ErrorType = 0x00000002;
    /**
     * The log time defaults to when this object was created, not to when its record is built.
     */
    Date m_LogTime = new Date();
    String m_IP = "";
    String m_UserName = "";
    String m_Operation = "";
    String m_ErrorURL = "";
    String m_ErrorDescribe = "";
    String m_ErrorDetail = "";
    /**
     * null means no channel ids; getChannelids then returns "".
     */
    String[] m_Channelids = null;

    /**
     * 构造对象
     */
    public ErrorLogItem() {
    }

    /**
     * 设置对应的ID
     *
     * @param aID int - 对应的ID
     */
    public void setID(int aID) {
        this.m_ID = aID;
    }

    /**
     * 获取对应的ID
     *
     * @return int  - 对应的ID
     */
    public int getID() {
        return m_ID;
    }

    /**
     * 设置错误编号
     *
     * @param aErrorNumber int - 错误编号
     */
    public void setErrorNumber(int aErrorNumber) {
        this.m_ErrorNumber = aErrorNumber;
    }

    /**
     * 获取错误编号
     *
     * @return int - 错误编号
     */
    public int getErrorNumber() {
        return m_ErrorNumber;
    }

    /**
     * 设置错误类型
     *
     * @param aError int - 错误类型
     */
    public void setErrorType(int aError) {
        this.m_ErrorType = aError;
    }

    /**
     * 获取错误类型
     *
     * @return int - 错误类型
     */
    public int getErrorType() {
        return m_ErrorType;
    }

    /**
     * 设置错误纪录时间
     *
     * @param aDate Date - 错误纪录时间
     */
    public void setLogTime(Date aDate) {
        this.m_LogTime = aDate;
    }

    /**
     * 获取错误纪录时间
     *
     * @return Date  - 错误纪录时间
     */
    public Date getLogTime() {
        return m_LogTime;
    }

    /**
     * 设置发生错误的IP
     *
     * @param aIP String - 错误发生时的IP地址
     */
    public void setIP(String aIP) {
        this.m_IP = aIP;
    }

    /**
     * 获取发生错误的IP
     *
     * @return String - 错误发生时的IP地址
     */
    public String getIP() {
        return m_IP;
    }

    /**
     * 设置错误用户的用户名
     *
     * @param aStr String - 错误用户的用户名
     */
    public void setUserName(String aStr) {
        this.m_UserName = aStr;
    }

    /**
     * 获取错误用户的用户名
     *
     * @return String - 错误用户的用户名
     */
    public String getUserName() {
        return m_UserName;
    }

    /**
     * 设置错误出现时的操作动作
     *
     * @param aStr String - 错误操作动作
     */
    public void setOperation(String aStr) {
        this.m_Operation = aStr;
    }

    /**
     * 获取错误出现时的操作动作
     *
     * @return String - 错误操作动作
     */
    public String getOperation() {
        return m_Operation;
    }

    /**
     * 设置错误页面URL
     *
     * @param aStr String - 错误页面URL
     */
    public void setErrorURL(String aStr) {
        this.m_ErrorURL = aStr;
    }

    /**
     * 获取错误页面URL
     *
     * @return String - 错误页面URL
     */
    public String getErrorURL() {
        return m_ErrorURL;
    }

    /**
     * 设置错误提示内容
     *
     * @param aStr String - 错误提示内容
     */
    public void setErrorDescribe(String aStr) {
        this.m_ErrorDescribe = aStr;
    }

    /**
     * 获取错误提示内容
     *
     * @return String - 错误提示内容
     */
    public String getErrorDescribe() {
        return m_ErrorDescribe;
    }

    /**
     * 设置错误详细内容
     *
     * @param aStr String - 错误详细内容
     */
    public void setErrorDetail(String aStr) {
        this.m_ErrorDetail = aStr;
    }

    /**
     * 获取错误详细内容
     *
     * @return String - 错误详细内容
     */
    public String getErrorDetail() {
        return m_ErrorDetail;
    }

    /**
     * 设置错误出现时用户操作涉及的频道ID串。
     *
     * @param aChannelids String[] - 错误涉及的频道ID串
     */
    public void setChannelids(String[] aChannelids) {
        this.m_Channelids = aChannelids;
    }

    /**
     * 设置错误出现时用户操作涉及的频道ID串。
     *
     * @param aChannelids String - 错误出现时用户操作涉及的频道ID串,用逗号隔开
     */
    public void setChannelids(String aChannelids) throws WASException {
        // The text is split on commas into the array; what null or empty input yields is whatever
        // PTools.splitString returns.
        this.m_Channelids = PTools.splitString(aChannelids, ",");
    }

    /**
     * 获取错误出现时用户操作涉及的频道ID串
     *
     * @return String - 错误出现时用户操作涉及的频道ID串
     */
    public String getChannelids() throws WASException {
        // Joins the array with commas onto an empty starting string through PTools.appendString;
        // with no array set the result is "" rather than null, so the channelids column gets no
        // null from here.
        String aChannelidsStr = "";
        if (m_Channelids != null) {
            aChannelidsStr = PTools.appendString(aChannelidsStr, m_Channelids, ",", false);
        }
        return aChannelidsStr;
    }

    /**
     * 获得构造函数相应的WAS表记录对象
     *
     * @return WASRecord  - WAS表类对象
     * @throws WASException - WAS异常对象
     */
    public WASRecord getWASRecord(int aDBOperation) throws WASException {
        try {
            WASRecord aRecord = new WASRecord();
            WASColumn aColumn;

            aRecord.setKeyWords("id");
            // id
            if (getID() != 0) {
                aColumn = new WASColumn();
                aColumn.setColumnName("id");
                aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "id", aDBOperation));
                aColumn.setColumnOriginalValue(String.valueOf(getID()));
                aColumn.setColumnValue(String.valueOf(getID()));
                aRecord.insertColumn(aColumn);
            }

            // logtime
            aColumn = new WASColumn();
            aColumn.setColumnName("logtime");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "logtime", aDBOperation));
            // The time goes in as a Date through setDateColumnValue rather than as a string, so
            // its formatting is left to WASColumn.
            aColumn.setDateColumnValue(getLogTime());
            aRecord.insertColumn(aColumn);

            // ip
            aColumn = new WASColumn();
            aColumn.setColumnName("ip");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "ip", aDBOperation));
            aColumn.setColumnValue(getIP());
            aRecord.insertColumn(aColumn);

            // username
            aColumn = new WASColumn();
            aColumn.setColumnName("username");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "username", aDBOperation));
            aColumn.setColumnValue(getUserName());
            aRecord.insertColumn(aColumn);

            // operation
            aColumn = new WASColumn();
            aColumn.setColumnName("operation");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "operation", aDBOperation));
            aColumn.setColumnValue(getOperation());
            aRecord.insertColumn(aColumn);

            // channelids
            aColumn = new WASColumn();
            aColumn.setColumnName("channelids");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "channelids", aDBOperation));
            // getChannelids can throw WASException, which the first catch below rethrows
            // unchanged.
            aColumn.setColumnValue(getChannelids());
            aRecord.insertColumn(aColumn);

            // errorurl
            aColumn = new WASColumn();
            aColumn.setColumnName("errorurl");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "errorurl", aDBOperation));
            aColumn.setColumnValue(getErrorURL());
            aRecord.insertColumn(aColumn);

            // errordescribe
            aColumn = new WASColumn();
            aColumn.setColumnName("errordescribe");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "errordescribe", aDBOperation));
            aColumn.setColumnValue(getErrorDescribe());
            aRecord.insertColumn(aColumn);

            // errordetail
            aColumn = new WASColumn();
            aColumn.setColumnName("errordetail");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "errordetail", aDBOperation));
            aColumn.setColumnValue(getErrorDetail());
            aRecord.insertColumn(aColumn);

            // errornum
            aColumn = new WASColumn();
            aColumn.setColumnName("errornum");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "errornum", aDBOperation));
            // The default error number -1 becomes the string "-1" here.
            aColumn.setColumnValue(String.valueOf(getErrorNumber()));
            aRecord.insertColumn(aColumn);

            // errortype
            aColumn = new WASColumn();
            aColumn.setColumnName("errortype");
            aColumn.setColumnType(WASDBStructure.getColumnType("WAS_ErrorLog", "errortype", aDBOperation));
            aColumn.setColumnValue(String.valueOf(getErrorType()));
            aRecord.insertColumn(aColumn);

            return aRecord;
        } catch (WASException aExp) {
            throw aExp;
        } catch (Exception aExp) {
            // The stack trace goes to System.out only when debug level 2 is on; the WASException
            // thrown below keeps only the cause's message.
            if (WASDebug.isDebugLevel(2)) {
                aExp.printStackTrace(System.out);
            }
            throw new WASException("20001#获得频道对应的WAS记录对象时出现异常#ChannelNode.getWASRecord#" + aExp.getMessage());
        }
    }

    /**
     * 获得频道信息对应的WAS表对象
     *
     * @param aDBType    int - 数据源类型
     * @param aOperation int - 操作类型
     * @param aAppID     int - 应用编号
     * @return WASTable  - WAS表类对象
     * @throws WASException - WAS异常对象
     */
    public WASTable getWASTable(int aDBType, int aOperation, int aAppID) throws WASException {
        WASTable aTable = new WASTable();

        try {
            // The record comes from the two-argument getWASRecord, not the one-argument method
            // above; aDBType and aOperation are passed straight to it.
            aTable.insertRecord(getWASRecord(aDBType, aOperation));
            // The table operation is fixed at 0 whatever aOperation holds; aOperation only reaches
            // the record.
            aTable.setOperation(0);
            // Each application gets its own table: for aAppID 12 the name is the resolved
            // WAS_ErrorLog name followed by "_12".
            aTable.setTableName(WASDBStructure.getDBName("WAS_ErrorLog") + "_" + String.valueOf(aAppID));
            return aTable;
        } catch (WASException aExp) {
            throw aExp;
        } catch (Exception aExp) {
            // As in getWASRecord, the stack trace is printed only at debug level 2, and the cause
            // survives only as message text.
            if (WASDebug.isDebugLevel(2)) {
                aExp.printStackTrace(System.out);
            }
            throw new WASException("20001#获得数据源对象的'" + aDBType + "'操作时对应的WAS表对象时出现异常#ChannelNode.getWASTable#" + aExp.getMessage());
        }
    }
}
