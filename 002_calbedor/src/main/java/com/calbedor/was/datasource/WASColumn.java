/*
 * Holds one field of a record: its name, SQL type, current and original string values, a Date
 * value, length, column attribute text, mapped file names and a table of load attributes, and
 * renders it in two forms. getColumnString turns name, type, length and attribute into one column
 * clause of a table-creation statement. getTRSColumnString turns the name and either the value or
 * the mapped file names into one line of a load file. Name and type come either from their setters
 * or from a FieldData through the constructor or setField, which overwrite both. Adding load
 * attributes one at a time accepts only the names built by buildTRSColumnAttributeAvalible.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.FieldData;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 记录字段类，表示了记录表中的一个字段，
 * 适用访问所有数据库的记录字段类，含有字段名、类型、值、系统类型等。
 *
 */
public class WASColumn
{
	/**字段名*/
    String m_ColumnName = "";
    /**字段类型*/
    String m_ColumnType = "";
    /**字段值*/
    String m_ColumnValue = "";
    /**原始的字段值*/
    String m_ColumnOriginalValue = "";
    /**字段属性*/
    String m_ColumnAttribute = "";
    /**字段映射的文件*/
    String[] m_ColumnFileNames = null;
    /**字段值，日期格式*/
    Date m_DateColumnValue = null;
    /**字段配置信息*/
    FieldData m_Field = null;
    /**创建属性*/
    Hashtable m_TRSColumnAttribute = new Hashtable();
    /**可以使用的属性*/
    Vector m_TRSColumnAttributeAvalible = buildTRSColumnAttributeAvalible();
    /**装库字段类型*/
    int m_TRSColumnType = 66;
    /**表示数据库中字段类型 */
    int m_WASColumnType = 1;
    /**数据库字段的长度*/
    int m_ColumnLength = 0;

    /**
     * 创建一个新WASColumn对象。
     */
    public WASColumn()
    {}

    /**
     * 创建一个新WASColumn对象。
     * 
     * @param _field 字段的配置信息
     * @exception WASException 表示操作不符合规则
     */
    public WASColumn(FieldData _field) throws WASException
    {
        // A null FieldData is refused with code 1905. Otherwise name and type are copied out of it
        // once, so later changes inside the FieldData are not seen by getColumnName or
        // getColumnType unless setField is called again.
        if (_field == null)
            throw new WASException("1905#字段对象为空#WASColumn.WASColumn#");
        m_ColumnName = _field.getName();
        m_ColumnType = _field.getColumnType();
        m_Field = _field;
    }

    /**
     * 获得当前字段对应的TRS字段属性列表。
     * 
     * @return String[][] 第一行为属性名，第二行为属性值；没有属性时返回null
     * @exception WASException 表示操作不符合规则
     */
    public String[][] getTRSColumnAttribute() throws WASException
    {
        if (m_TRSColumnAttribute == null)
            throw new WASException("20002#TRS字段属性列表为空#WASColumn.getTRSColumnAttribute#");
        String[][] tmpAttribute = null;
        try
        {
            // The result has two rows of equal length: row 0 holds attribute names and row 1 the
            // value at the same index. Entries follow the Hashtable's key enumeration, not
            // insertion order, so DEFAULTVALUE=0 and COMMENT=x may come out as either pair first.
            int iSize = m_TRSColumnAttribute.size(), i = 0;
            if (iSize == 0)
            {
                // An empty table gives null rather than a two-by-zero array, so callers must test
                // for null.
                return tmpAttribute;
            } else
            {
                tmpAttribute = new String[2][iSize];
            }
            Enumeration tmpEnum = m_TRSColumnAttribute.keys();

            while (tmpEnum.hasMoreElements())
            {
                // Keys and values are cast to String, so a table passed through the Hashtable
                // setter that holds other types makes the cast fail, which is reported as code
                // 20001.
                tmpAttribute[0][i] = (String) tmpEnum.nextElement();
                tmpAttribute[1][i] = (String) m_TRSColumnAttribute.get(tmpAttribute[0][i]);
                i++;
            }
            return tmpAttribute;
        } catch (Exception e)
        {
            throw new WASException("20001#获得TRS字段的属性列表时出现异常#WASColumn.getTRSColumnAttribute#" + e.getMessage());
        }
    }

    /**
     * 设置当前字段的TRS字段属性。
     * 
     * @param ht 资料库中需要设置的字段属性
     * @exception WASException 表示操作不符合规则
     */
    public void setTRSColumnAttribute(Hashtable ht) throws WASException
    {
        if (ht == null)
            throw new WASException("20002#TRS字段属性列表为空#WASColumn.setTRSColumnAttribute#");
        // The caller's Hashtable replaces the current one and is kept as the same object, so later
        // single puts land in it. Only the two-argument overload checks names against the allowed
        // list; this one does not.
        m_TRSColumnAttribute = ht;
    }

    /**
     * 设置当前字段的TRS字段属性。
     * 
     * @param name 属性名
     * @param value 属性值
     * @exception WASException 表示操作不符合规则
     */
    public void setTRSColumnAttribute(String name, String value) throws WASException
    {
        if (name == null)
            throw new WASException("21001#TRS字段属性名参数为空#WASColumn.setTRSColumnAttribute#");
        if (value == null)
            throw new WASException("21001#TRS字段属性值参数为空#WASColumn.setTRSColumnAttribute#");
        // The name must equal one of the allowed names exactly, since Vector.contains compares
        // with equals and so is case-sensitive. A name already present has its value overwritten
        // by put.
        if (!m_TRSColumnAttributeAvalible.contains(name))
            throw new WASException("21021#无效的TRS字段属性'" + name + "'#WASColumn.setTRSColumnAttribute#");
        m_TRSColumnAttribute.put(name, value);
    }

    /**
     * 创建合法的属性列表。
     * 
     * @return 合法的属性列表
     */
    public Vector buildTRSColumnAttributeAvalible()
    {
        // Called from the field initializer, so each instance gets its own list of the eight
        // allowed attribute names.
        Vector v = new Vector();
        v.add("DISPLAYTTITLE");
        v.add("DEFAULTVALUE");
        v.add("MULTIVALUE");
        v.add("NOTINDEX");
        v.add("UNIQUEVALUE");
        v.add("VALUEMUST");
        v.add("LENGTHLIMIT");
        v.add("COMMENT");
        return v;
    }

    /**
     * 设置字段名。
     * 
     * @param columnName 字段名
     */
    public void setColumnName(String columnName)
    {
        this.m_ColumnName = columnName;
    }

    /**
     * 返回字段名。
     * 
     * @return 字段名
     */
    public String getColumnName()
    {
        return m_ColumnName;
    }

    /**
     * 设置字段类型。
     * 
     * @param columnType 字段类型
     */
    public void setColumnType(String columnType)
    {
        this.m_ColumnType = columnType;
    }

    /**
     * 返回字段类型。
     * 
     * @return 字段类型
     */
    public String getColumnType()
    {
        return m_ColumnType;
    }

    /**
     * 设置装库字段类型。
     * 
     * @param columnType 装库字段类型
     */
    public void setTRSColumnType(int columnType)
    {
        this.m_TRSColumnType = columnType;
    }

    /**
     * 返回装库字段类型。
     * 
     * @return 装库字段类型
     */
    public int getTRSColumnType()
    {
        return m_TRSColumnType;
    }

    /**
     * 设置数据库字段类型。
     * 
     * @param columnType 支持多库的数据库字段类型
     */
    public void setWASColumnType(int columnType)
    {
        this.m_WASColumnType = columnType;
    }

    /**
     * 返回数据库字段类型。
     * 
     * @return 支持多库的数据库字段类型
     */
    public int getWASColumnType()
    {
        return m_WASColumnType;
    }

    /**
     * 设置字段属性。
     * 
     * @param columnAttribute 字段属性
     */
    public void setColumnAttribute(String columnAttribute)
    {
        this.m_ColumnAttribute = columnAttribute;
    }

    /**
     * 返回字段属性。
     * 
     * @return 字段属性
     */
    public String getColumnAttribute()
    {
        return m_ColumnAttribute;
    }

    /**
     * 设置字段值。
     * 
     * @param columnValue 字段值
     */
    public void setColumnValue(String columnValue)
    {
        this.m_ColumnValue = columnValue;
    }

    /**
     * 返回字段值。
     * 
     * @return 字段值
     */
    public String getColumnValue()
    {
        return m_ColumnValue;
    }

    /**
     * 设置原始的字段值。
     * 
     * @param columnOriginalValue 原始字段值
     */
    public void setColumnOriginalValue(String columnOriginalValue)
    {
        this.m_ColumnOriginalValue = columnOriginalValue;
    }

    /**
     * 返回原始的字段值。
     * 
     * @return 原始字段值
     */
    public String getColumnOriginalValue()
    {
        return m_ColumnOriginalValue;
    }

    /**
     * 设置日期字段值
     * 
     * @param dateColumnValue 字段值
     */
    public void setDateColumnValue(Date dateColumnValue)
    {
        this.m_DateColumnValue = dateColumnValue;
    }

    /**
     * 获得日期字段值。
     * 
     * @return 字段值
     */
    public Date getDateColumnValue()
    {
        return m_DateColumnValue;
    }

    /**
     * 设置字段相关的信息，同时更新字段名和字段类型。
     * 
     * @param field 字段的配置信息对象
     * @exception WASException 表示操作不符合规则
     */
    public void setField(FieldData field) throws WASException
    {
        if (field == null)
            throw new WASException("21001#字段对象参数为空#WASColumn.setField#");
        // Overwrites any name or type set earlier through setColumnName or setColumnType.
        this.m_Field = field;
        m_ColumnName = m_Field.getName();
        m_ColumnType = m_Field.getColumnType();
    }

    /**
     * 获得字段配置信息的数据。
     * 
     * @return 本字段的配置信息
     */
    public FieldData getField()
    {
        return m_Field;
    }

    /**
     * 设置字段映射的文件。
     * 
     * @param fileNames 字段对应的文件类型字段的文件名，大对象存取时需要
     */
    public void setColumnFileNames(String[] fileNames)
    {
        this.m_ColumnFileNames = fileNames;
    }

    /**
     * 获取字段映射的文件。
     * 
     * @return 字段映射的文件名数组
     */
    public String[] getColumnFileNames()
    {
        return m_ColumnFileNames;
    }

    /**
     * 设置字段长度，数据库中使用时须设置。
     * 
     * @param length 字段的长度
     */
    public void setColumnLength(int length)
    {
        // A length of 0 makes getColumnString write no parenthesised length.
        this.m_ColumnLength = length;
    }

    /**
     * 获取字段长度。
     * 
     * @return int 字段的长度
     */
    public int getColumnLength()
    {
        return m_ColumnLength;
    }

    /**
     * 获得当前字段在生成数据表时的字符串。
     * 
     * @param dbType 当前数据库系统的类型
     * @return String 表格生成时本字段的字符串
     * @exception WASException 表示操作不符合规则
     */
    public String getColumnString(int dbType) throws WASException
    {
        try
        {
            // The clause is a line break, the name, a space, the type, an optional length in
            // parentheses, a space and the attribute text. For example, name TITLE, type VARCHAR,
            // length 200 and attribute NOT NULL give a line break followed by TITLE VARCHAR(200)
            // NOT NULL.
            String str = "\n" + getColumnName() + " ";
            str += getColumnType();
            // The length is written only when it is non-zero and ColumnTypes.isNoLengthColumn does
            // not report the type as taking no length for this dbType. A length of 50 on a type it
            // does report gives just the type name.
            if (getColumnLength() != 0 && !ColumnTypes.isNoLengthColumn(getColumnType(), dbType))
                str += "(" + getColumnLength() + ")";
            str += " ";
            // With the default empty attribute the clause ends in a trailing space.
            str += getColumnAttribute();
            return str;
        } catch (Exception e)
        {
            throw new WASException("20001#生成SQL语句中此字段的串部分时出现异常#WASColumn.getColumnString#" + e.getMessage());
        }
    }

    /**
     * 返回当前字段在装库文件中的行。
     * 
     * @return String 本字段的装库行
     * @exception WASException 表示操作不符合规则
     */
    public String getTRSColumnString() throws WASException
    {
        try
        {
            String str = "";
            /* 类型4、5且有映射文件时，以@引用文件名 */
            if ((m_WASColumnType == 4 || m_WASColumnType == 5)
                    && m_ColumnFileNames != null)
            {
                // Instead of the value, the file names are joined with ';' by PTools.appendString
                // and prefixed with @. A column of type 4 or 5 whose file names are null falls
                // through to the plain value line.
                str = "<" + getColumnName() + ">=@" + PTools.appendString("", m_ColumnFileNames, ";", false) + "\r\n";
            } else
            {
                // Each line ends in CR LF. A column TITLE with value Hello gives <TITLE>=Hello
                // followed by CR LF.
                str = "<" + getColumnName() + ">=" + getColumnValue() + "\r\n";
            }
            return str;
        } catch (Exception e)
        {
            throw new WASException("20001#获得装库文件中本字段行时出现异常#WASColumn.getTRSColumnString#" + e.getMessage());
        }
    }

}
