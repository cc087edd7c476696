/*
 * Models one changed record as a name-keyed table of WASColumn objects, a list of key column names
 * and an operation code (1 insert, 2 delete, 3 update). It turns that record into either a
 * parameterised SQL statement or load-file text. getSQL builds the statement for the operation and
 * fills two caller-supplied Vectors: values gets the bind values in placeholder order, and dates
 * gets, as strings, the positions in values that hold Date objects. getWhere adds the key
 * condition to both Vectors in the same way. getTRSSQL, getTRSLoadFile and getTRSLoadColumn build
 * the load-side condition and record text from the columns. Key names are looked up in the column
 * table, so they must match inserted column names before the SQL or condition builders run.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 增量读取记录类，包含了一个记录的所有内容，如操作类型、关键字段列表和字段表。
 * 字段类型取值：1为字符，3为日期，4为二进制；操作类型：1为增加，2为删除，3为修改。
 * 
 */
public class WASRecord
{
	/**字段列表*/
    Hashtable m_Columns = new Hashtable();
    /**关键字*/
    String[] m_Keywords = null;
    /**操作类型*/
    int m_Operation = 0;

    /**
     * 创建一个新WASRecord对象。
     */
    public WASRecord()
    {}

    /**
     * 设置本记录的操作类型。
     * 
     * @param operation 记录的操作类型, 1、2、3分别表示增加、删除和修改操作
     */
    public void setOperation(int operation)
    {
        // Stored without a check. Codes other than 1, 2 and 3 are only refused later, by getSQL
        // with code 21022.
        m_Operation = operation;
    }

    /**
     * 返回本记录的操作类型。
     * 
     * @return int 记录的操作类型, 1、2、3分别表示增加、删除和修改操作
     */
    public int getOperation()
    {
        return m_Operation;
    }

    /**
     * 设置本记录的关键字段，多个字段使用逗号分隔的字符串。
     * 
     * @param strKeyWords 关键字的逗号分隔的字符串
     * @exception WASException 表示操作不符合规则
     */
    public void setKeyWords(String strKeyWords) throws WASException
    {
        if (strKeyWords == null)
            throw new WASException("21001#关键字段名参数为空#WASRecord.setKeyWords#");
        try
        {
            // Splitting on commas is done by PTools.splitString. A WASException from it is passed
            // on unchanged, and any other failure becomes code 20001.
            m_Keywords = PTools.splitString(strKeyWords, ",");
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#设置关键字段名为'" + strKeyWords + "'时出现异常#WASRecord.setKeyWords#" + e.getMessage());
        }
    }

    /**
     * 设置本记录的关键字段名列表。
     * 
     * @param keyWords 本记录中设置的关键字的数组
     * @exception WASException 表示操作不符合规则
     */
    public void setKeyWords(String[] keyWords) throws WASException
    {
        if (keyWords == null)
            throw new WASException("21001#关键字段名数组参数为空#WASRecord.setKeyWords#");
        // The caller's array is stored, not copied, so later changes to its elements change the
        // keys used by getWhere and getTRSSQL.
        m_Keywords = keyWords;
    }

    /**
     * 返回关键字。
     * 
     * @return String[] 当前记录的关键字的数组表示
     */
    public String[] getKeyWordArray()
    {
        return m_Keywords;
    }

    /**
     * 返回本记录中设置的关键字，多个字段使用逗号分隔的字符串。
     * 
     * @return String 逗号表示的关键字段串
     * @exception WASException 表示操作不符合规则
     */
    public String getKeyWords() throws WASException
    {
        // Each key is prefixed with a comma and the first comma is then cut off, so [ID, SEQ]
        // gives ,ID,SEQ and then ID,SEQ. With no keys the empty string comes back.
        String strKeyWords = "";
        if (m_Keywords != null)
            for (int i = 0; i < m_Keywords.length; i++)
            {
                strKeyWords += "," + m_Keywords[i];
            }
        if (strKeyWords.length() > 1)
        {
            try
            {
                return strKeyWords.substring(1);
            } catch (Exception e)
            {
                throw new WASException("20001#组合关键字段名时出现异常#WASRecord.getKeyWords#" + e.getMessage());
            }
        } else
            return strKeyWords;
    }

    /**
     * 返回本记录中的字段个数。
     * 
     * @return int 本记录中字段个数
     * @exception WASException 表示操作不符合规则
     */
    public int getColumnCount() throws WASException
    {
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.getColumnCount#");
        return m_Columns.size();
    }

    /**
     * 返回所有字段名的枚举。
     * 
     * @return Enumeration 本记录中所有字段名的枚举
     * @exception WASException 表示操作不符合规则
     */
    public Enumeration getColumnNames() throws WASException
    {
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.getColumnNames#");
        return m_Columns.keys();
    }

    /**
     * 返回指定字段名的对象。
     * 
     * @param columnName 要获得字段对象的字段名
     * @return WASColumn 本记录中指定名字的字段
     * @exception WASException 表示操作不符合规则
     */
    public WASColumn getColumn(String columnName) throws WASException
    {
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.getColumn#");
        // A missing name returns null, while a null name makes Hashtable.get throw
        // NullPointerException.
        return (WASColumn) m_Columns.get(columnName);
    }

    /**
     * 将新字段插入记录中。
     * 
     * @param column 待插入的字段对象
     * @exception WASException 表示操作不符合规则
     */
    public void insertColumn(WASColumn column) throws WASException
    {
        if (column == null)
            throw new WASException("21001#字段对象参数为空#WASRecord.insertColumn#");
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.insertColumn#");
        // Columns are keyed by their name at insertion time, and a second column with the same
        // name is refused with code 20003. Renaming a column afterwards with setColumnName leaves
        // it stored under its old key.
        if (getColumn(column.getColumnName()) != null)
            throw new WASException("20003#字段对象'" + column.getColumnName() + "'已经存在#WASRecord.insertColumn#");
        m_Columns.put(column.getColumnName(), column);
    }

    /**
     * 删除当前记录的指定字段名的字段对象。
     * 
     * @param columnName 删除字段的字段名
     * @return WASColumn 被删除的字段对象
     * @exception WASException 表示操作不符合规则
     */
    public WASColumn deleteColumn(String columnName) throws WASException
    {
        if (columnName == null)
            throw new WASException("21001#字段名参数为空#WASRecord.deleteColumn#");
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.deleteColumn#");
        // A missing name is refused with code 20004 rather than returning null, so the remove
        // below always returns the stored column.
        if (getColumn(columnName) == null)
            throw new WASException("20004#字段对象'" + columnName + "'不存在#WASRecord.deleteColumn#");
        return (WASColumn) m_Columns.remove(columnName);
    }

    /**
     * 返回记录的列。
     * 
     * @return 记录的列的数组，没有列时返回null
     * @exception WASException 表示操作不符合规则
     */
    public WASColumn[] getColumns() throws WASException
    {
        if (m_Columns == null)
            throw new WASException("20002#字段表为空#WASRecord.getColumn#");
        try
        {
            // Returns null, not an empty array, when the record has no columns, and getSQL,
            // getTRSLoadFile and getTRSLoadColumn test for that. The order is the Hashtable's key
            // enumeration, not insertion order.
            int iCount = getColumnCount();
            if (iCount == 0)
                return null;
            WASColumn[] sysColumns = new WASColumn[iCount];
            int i = 0;
            Enumeration enu = m_Columns.keys();
            while (enu.hasMoreElements())
            {
                String key = (String) enu.nextElement();
                sysColumns[i] = (WASColumn) m_Columns.get(key);
                i++;
            }
            return sysColumns;
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#获得当前处理的记录时出现异常#WASRecord.getRecord#" + e.getMessage());
        }
    }

    /**
     * 获得所有二进制字段名数组。
     * 
     * @param dbType 支持多库类型
     * @return 二进制字段名数组
     * @exception WASException 表示操作不符合规则
     */
    public String[] getBinaryColumnNumbers(int dbType) throws WASException
    {
        String[] names = null;
        Vector vNames = new Vector();
        try
        {
            WASColumn[] columns = getColumns();
            for (int i = 0; i < columns.length; i++)
            {
                // A column is listed when PTools.getColumnType maps its type to 4 for dbType, or
                // when its type name is CLOB in any letter case. The result is null when no column
                // matches.
                if (PTools.getColumnType(dbType, columns[i].getColumnType()) == 4
                        || columns[i].getColumnType().equalsIgnoreCase("CLOB"))
                	/* CLOB相当于文本字段，但在Oracle必须采用加载方式 */
                    vNames.add(columns[i].getColumnName());
            }
            if (vNames.size() != 0)
            {
                names = new String[vNames.size()];
                vNames.copyInto(names);
            }
            return names;
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#获得所有二进制字段名时出现异常#WASRecord.getBinaryColumnNumbers#" + e.getMessage());
        }
    }

    /**
     * 返回本记录的查询条件。
     * 
     * @param dbType 支持多库类型
     * @param values 表的字段值
     * @param dates 日期类型值在values中的位置
     * @return String SQL语句的Where条件
     * @exception WASException 表示操作不符合规则
     */
    public String getWhere(int dbType, Vector values, Vector dates) throws WASException
    {
        try
        {
            String sql = "", str = "";
            // Adds one ( name=? ) term per key column, joined with AND. Its bind values go into
            // values after any already there, so positions keep counting on from the statement's
            // earlier placeholders.
            String[] keyWords = getKeyWordArray();
            if (keyWords != null)
            {
                /* 有关键字列，则按关键字生成条件 */
                str = " Where ";
                String[] strs = new String[keyWords.length];
                for (int i = 0; i < keyWords.length; i++)
                {
                    WASColumn column = getColumn(keyWords[i]);
                    if (PTools.getColumnType(dbType, column.getColumnType()) == 1)
                    {
                        /* 关键字段为字符列 */
                        strs[i] = "( " + column.getColumnName() + "=? )";
                        // Character keys and non-date keys bind getColumnOriginalValue, while the
                        // SET list in getSQL binds getColumnValue. So one update can set a column
                        // to its new value and match the row by its old one.
                        values.add(column.getColumnOriginalValue());
                    } else if (PTools.getColumnType(dbType, column.getColumnType()) == 3)
                    {
                        strs[i] = "( " + column.getColumnName() + "=? )";
                        values.add(column.getDateColumnValue());
                        // The date's index in values is recorded as a string. With one character
                        // key already at index 0, a date key added next sits at index 1, and "1"
                        // goes into dates.
                        dates.add(String.valueOf(values.size() - 1));
                    } else
                    {
                        /* 关键字段为数字列 */
                        strs[i] = "( " + column.getColumnName() + "=? )";
                        values.add(column.getColumnOriginalValue());
                    }
                }
                // With no keys set the result is the empty string, not a bare Where.
                sql = str + PTools.appendString("", strs, " AND ", true);
            }
            return sql;
        } catch (Exception e)
        {
            throw new WASException("20001#获得对记录操作SQL条件时出现异常#WASRecord.getWhere#" + e.getMessage());
        }
    }

    /**
     * 获得对记录操作的SQL语句，包括Insert、Delete和Update语句。
     * 
     * @param dbType 支持多库类型
     * @param tablename 操作的表名
     * @param values SQL语句中的各字段值
     * @param dates 日期类型值在values中的位置
     * @return SQL语句的String表示
     * @exception WASException 表示操作不符合规则
     */
    public String getSQL(int dbType, String tablename, Vector values, Vector dates) throws WASException
    {
        String sql = "";
        String str = null;
        try
        {
            // Column names and value slots are built from the same sysColumns array, so the Nth
            // name pairs with the Nth slot whatever order the Hashtable gives.
            if (getOperation() == 1)
            {
                /* 新增操作 */
                sql = "Insert Into " + tablename + "(";
                WASColumn[] sysColumns = getColumns();
                if (sysColumns == null)
                    throw new WASException("1394#插入记录操作时字段个数为0#WASRecord.getSQL#");
                String[] columnStrs = new String[sysColumns.length];
                for (int i = 0; i < sysColumns.length; i++)
                {
                    columnStrs[i] = sysColumns[i].getColumnName();
                }
                sql += PTools.appendString("", columnStrs, ",", false) + ") Values(";
                String[] valueStrs = new String[sysColumns.length];
                for (int i = 0; i < sysColumns.length; i++)
                {
                    // The CLOB test sits inside the first condition, so a CLOB whose type maps to
                    // category 1 skips the ? branch and gets empty_clob() with no bind value.
                    // Category 4 columns likewise get empty_blob(), so values can hold fewer
                    // entries than there are columns.
                    if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 1
                            && !sysColumns[i].getColumnType().equalsIgnoreCase("CLOB"))
                    {
                        valueStrs[i] = "?";
                        values.add(sysColumns[i].getColumnValue());
                    } else if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 4)
                    {
                        valueStrs[i] = "empty_blob()";
                    } else if (sysColumns[i].getColumnType().equalsIgnoreCase("CLOB"))
                    {
                        valueStrs[i] = "empty_clob()";
                    } else if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 3)
                    {
                        // For columns NAME (category 1), BODY (category 4) and CREATED (category
                        // 3) enumerated in that order: values gets the NAME value at index 0 and
                        // the CREATED Date at index 1, dates gets "1", and the value list holds ?,
                        // empty_blob() and ?.
                        valueStrs[i] = "?";
                        values.add(sysColumns[i].getDateColumnValue());
                        dates.add(String.valueOf(values.size() - 1));
                    } else
                    {
                        valueStrs[i] = "?";
                        values.add(sysColumns[i].getColumnValue());
                    }
                }
                sql += PTools.appendString("", valueStrs, ",", false) + ")";
            }
            // Deletion still needs at least one column (code 1395), although only the key columns
            // are read, through getWhere.
            if (getOperation() == 2)
            {
                /* 删除操作 */
                sql = "Delete From " + tablename;
                WASColumn[] columns = getColumns();
                if (columns == null)
                    throw new WASException("1395#删除记录操作时字段个数为0#WASRecord.getSQL#");
                sql += getWhere(dbType, values, dates);
            }
            if (getOperation() == 3)
            {
                /* 更新操作 */
                sql = "Update " + tablename + " Set ";
                WASColumn[] sysColumns = getColumns();
                if (sysColumns == null)
                    throw new WASException("1396#修改记录操作时字段个数为0#WASRecord.getSQL#");
                Vector vColumnStrs = new Vector();
                for (int i = 0; i < sysColumns.length; i++)
                {
                    if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 4
                            || sysColumns[i].getColumnType().equalsIgnoreCase("CLOB"))
                    {
                        // A LOB column is always skipped here, whatever the enumeration order; a
                        // record with only LOB columns makes the whole method return "".
                        continue;
                    } else if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 1)
                    {
                        str = sysColumns[i].getColumnName() + "=?";
                        values.add(sysColumns[i].getColumnValue());
                    } else if (PTools.getColumnType(dbType, sysColumns[i].getColumnType()) == 3)
                    {
                        str = sysColumns[i].getColumnName() + "=?";
                        values.add(sysColumns[i].getDateColumnValue());
                        dates.add(String.valueOf(values.size() - 1));
                    } else
                    {
                        str = sysColumns[i].getColumnName() + "=?";
                        values.add(sysColumns[i].getColumnValue());
                    }
                    vColumnStrs.add(str);
                }
                if (vColumnStrs.size() == 0)
                    return "";
                String[] columnStrs = new String[vColumnStrs.size()];
                vColumnStrs.copyInto(columnStrs);
                sql += PTools.appendString("", columnStrs, ",", true);
                // The key condition comes after the SET list, so its bind values follow the SET
                // values in values, matching the placeholder order in the text.
                sql += getWhere(dbType, values, dates);
            }
            // Only an operation code outside 1, 2 and 3 leaves sql empty here, because each of
            // those branches builds a statement, returns early or throws. That case is reported as
            // code 21022.
            if (sql.equals(""))
                throw new WASException("21022#对记录的操作类型'" + getOperation() + "'非法#WASRecord.getSQL#");
            return sql;
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#获得对记录操作的SQL语句时出现异常#WASTable.getSQL#" + e.getMessage());
        }
    }

    /**
     * 返回本记录定位语句。
     * 
     * @return 说明TRS操作条件的字符串
     * @exception WASException 表示操作不符合规则
     */
    public String getTRSSQL() throws WASException
    {
        String sql = "";
        String[] strs = null;
        // Inserts need no locating condition, so operation 1 gives the empty string. Any other
        // code, including an invalid one, goes on to build the key condition.
        if (m_Operation == 1)
        {
            /* 新增操作，无须条件语句 */
            return sql;
        }
        try
        {
            String[] keyWords = getKeyWordArray();
            if (keyWords != null)
            {
                strs = new String[keyWords.length];
                for (int i = 0; i < keyWords.length; i++)
                {
                    WASColumn column = getColumn(keyWords[i]);
                    // Unlike getWhere, the current value is written straight into the text rather
                    // than bound, and the original value is not used. Key ID with value 42 gives (
                    // ID=42 ), and several keys are joined with AND.
                    strs[i] = "( " + column.getColumnName() + "=" + column.getColumnValue() + " )";
                }
                sql += PTools.appendString("", strs, " AND ", false);
            }
            // With no keys set the empty string is returned.
            return sql;
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#获得对TRS记录操作的条件语句时出现异常#WASRecord.getTRSSQL#");
        }
    }

    /**
     * 生成本记录的装库文件并返回其文件名。
     * 
     * @param tempPath 生成文件所在目录
     * @return String TRS装库文件名，没有字段时返回null
     * @exception WASException 表示操作不符合规则
     */
    public String getTRSLoadFile(String tempPath) throws WASException
    {
        if (tempPath == null)
            throw new WASException("21001#临时文件路径参数为空#WASRecord.getTRSLoadFile#");
        try
        {
            // With no columns, no file is created and null is returned.
            WASColumn[] columns = getColumns();
            if (columns == null || columns.length == 0)
                return null;
            // Asks PTools.getTempFileName for a name under tempPath with the .trs suffix. The file
            // starts with a <REC> line, followed by one getTRSColumnString line per column in
            // getColumns order, each encoded with the platform default charset by String.getBytes.
            String tmpFilename = PTools.getTempFileName(tempPath, ".trs");
            File osFile = new File(tmpFilename);
            FileOutputStream fStream = new FileOutputStream(osFile);
            fStream.write("<REC>\r\n".getBytes());
            for (int i = 0; i < columns.length; i++)
            {
                fStream.write(columns[i].getTRSColumnString().getBytes());
            }
            fStream.close();
            // The caller gets the path and owns the file from here; nothing in this class deletes
            // it.
            return tmpFilename;
        } catch (WASException pe)
        {
            throw pe;
        } catch (Exception e)
        {
            throw new WASException("20001#生成本记录的TRS装库文件时出现异常#WASRecord.getTRSLoadFile#");
        }
    }

    /**
     * 返回本记录装库字符串。
     * 
     * @return 装库信息
     * @exception WASException 表示操作不符合规则
     */
    public String getTRSLoadColumn() throws WASException
    {
        try
        {
            // Builds the same text that getTRSLoadFile writes, but as a string and without
            // touching the disk. It gives null when there are no columns.
            WASColumn[] columns = getColumns();
            if (columns == null || columns.length == 0)
                return null;
            String sRecord = "<REC>\r\n";
            for (int i = 0; i < columns.length; i++)
            {
                sRecord += columns[i].getTRSColumnString();
            }
            return sRecord;
        } catch (Exception e)
        {
            throw new WASException("20001#生成本记录的TRS装库信息时出现异常#WASRecord.getTRSLoadColumn#");
        }
    }

}
