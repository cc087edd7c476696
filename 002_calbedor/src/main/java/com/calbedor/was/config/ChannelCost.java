/*
 * Holds one channel's charge settings (record id, channel id, cost points, charge type and
 * operation text) and turns them into WAS data for the WAS_Channel_Cost table. Callers fill the
 * fields through the setters, then ask for a record or a table. The one-argument getWASRecord
 * builds five columns itself and asks WASDBStructure for each column's type under the given
 * operation code. getWASTable instead wraps the record from the two-argument getWASRecord in a
 * table named through WASDBStructure.getDBName.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

/**
 *  描述：频道收费对象。该对象用于生产对应的WAS_Channel_Cost表的Was记录信息。
 *
 **/
public class ChannelCost extends WASRecordClass {

    /**
     * Record key; stays 0 until setID is called, and is written into the "id" column as both its
     * original and its current value.
     */
    int m_ID = 0;
    int m_ChannelID;
    int m_Cost;
    /**
     * Charge type starts at 1, not 0; per the setter's doc it chooses fixed charging or charging
     * by bytes, and the number goes unchanged into the "type" column.
     */
    int m_Type = 1;
    String m_Operation;

    /**
     * 构造对象
     */
    public ChannelCost() {
        // Defaults here give every column a value that String.valueOf or setColumnValue can take;
        // the operation text stays "" rather than null unless setOperation(null) is called later.
        m_Cost = 0;
        m_ChannelID = 0;
        m_Operation = "";
    }

    /**
     * 设置对应的ID
     *
     * @param a_ID int - 对应的ID
     */
    public void setID(int a_ID) {
        m_ID = a_ID;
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
     * 设置对应的频道ID
     *
     * @param a_ChannelID int - 对应的频道ID
     */
    public void setChannelID(int a_ChannelID) {
        m_ChannelID = a_ChannelID;
    }

    /**
     * 获取对应的频道ID
     *
     * @return int - 对应的频道ID
     */
    public int getChannelID() {
        return m_ChannelID;
    }

    /**
     * 设置需要收费的点数。
     *
     * @param a_Cost int - 收费点数
     */
    public void setCost(int a_Cost) {
        m_Cost = a_Cost;
    }

    /**
     * 获取需要收费的点数
     *
     * @return int - 需要收费的点数
     */
    public int getCost() {
        return m_Cost;
    }

    /**
     * 设置固定收费还是按字节收费
     *
     * @param a_Type int - 收费类型
     */
    public void setType(int a_Type) {
        m_Type = a_Type;
    }

    /**
     * 获取收费类型
     */
    public int getType() {
        return m_Type;
    }

    /**
     * 设置动作
     *
     * @param a_Operation String - 动作
     */
    public void setOperation(String a_Operation) {
        m_Operation = a_Operation;
    }

    /**
     * 获取对应的动作
     *
     * @return String - 对应的动作
     */
    public String getOperation() {
        return m_Operation;
    }

    /**
     * 获得构造函数相应的WAS表记录对象
     *
     * @return WASRecord  - WAS表类对象
     * @throws WASException - WAS异常对象
     */
    public WASRecord getWASRecord(int operation) throws WASException {
        try {
            WASRecord record = new WASRecord();
            WASColumn column;

            // "id" is set as the record's key word, and only the id column below also gets an
            // original value, so it is the column that identifies the row while the others carry
            // only new values.
            record.setKeyWords("id");

            // id
            column = new WASColumn();
            column.setColumnName("id");
            // Each type is looked up by logical table name, column name and the caller's operation
            // code; the operation argument can change column types but never which columns are
            // added.
            column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Cost", "id", operation));
            column.setColumnOriginalValue(String.valueOf(getID()));
            column.setColumnValue(String.valueOf(getID()));
            record.insertColumn(column);

            // 动作
            column = new WASColumn();
            column.setColumnName("operation");
            column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Cost", "operation", operation));
            // Unlike the numeric fields, the operation string is passed through without
            // conversion.
            column.setColumnValue(getOperation());
            record.insertColumn(column);

            // 频道ID
            column = new WASColumn();
            column.setColumnName("channelid");
            column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Cost", "channelid", operation));
            column.setColumnValue(String.valueOf(getChannelID()));
            record.insertColumn(column);

            // 收费点数
            column = new WASColumn();
            column.setColumnName("cost");
            column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Cost", "cost", operation));
            column.setColumnValue(String.valueOf(getCost()));
            record.insertColumn(column);

            // 收费类型
            column = new WASColumn();
            column.setColumnName("type");
            column.setColumnType(WASDBStructure.getColumnType("WAS_Channel_Cost", "type", operation));
            column.setColumnValue(String.valueOf(getType()));
            record.insertColumn(column);

            // Columns end up in the order id, operation, channelid, cost, type.
            return record;
        } catch (WASException e) {
            // A WASException from the type lookups is rethrown unchanged; any other exception is
            // wrapped in a new WASException whose message joins code, text, method and cause with
            // '#'.
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#获得包含频道收费信息的字段对象时出现异常#ChannelCost.getWASRecord#" + e.getMessage());
        }
    }

    /**
     * 获得频道收费信息对应的WAS表对象
     *
     * @return WASTable  - WAS表类对象
     * @throws WASException - WAS异常对象
     */
    public WASTable getWASTable(int dbType, int operation) throws WASException {
        WASTable table = new WASTable();

        try {
            // The record comes from the two-argument getWASRecord, not the one-argument method
            // above; dbType and operation are passed straight to it.
            table.insertRecord(getWASRecord(dbType, operation));
            // The table operation is fixed at 0 whatever operation code the caller gave; that code
            // only reaches the record.
            table.setOperation(0);
            // The physical table name is resolved from the logical name "WAS_Channel_Cost".
            table.setTableName(WASDBStructure.getDBName("WAS_Channel_Cost"));
            return table;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#获得数据源对象的'" + dbType + "'操作时对应的WAS表对象时出现异常#OperationLimit.getWASTable#" + e.getMessage());
        }
    }
}
