/*
 * Describes one form field: its name, display name, column type, a numeric field type, a bit mask
 * of special types, and a sequence number for each special type. The mask is changed with bitwise
 * helpers. The sequence numbers live in a Hashtable from type to number, which can be written to
 * and parsed from a "type:seq;type:seq" string. clone copies that table so a clone keeps its own
 * sequence numbers.
 */
package com.calbedor.was.config;

import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.util.Enumeration;
import java.util.Hashtable;

public class FieldData  implements Cloneable
{

	public Object clone() throws CloneNotSupportedException {
		// super.clone would share the sequence table, so the table is cloned as well; its keys and
		// values are immutable Integers, which makes this shallow table copy enough.
		FieldData fieldData = (FieldData)super.clone();
		fieldData.m_fieldSeq = (Hashtable)m_fieldSeq.clone();
		return fieldData;
	}
    public void addSpecialType(int iSpecialType) {
        // Example: mask 1 plus type 4 gives 5, and adding 4 again leaves it at 5.
        m_iFieldSpecialType |= iSpecialType;
    }
    
    public void removeSpecialType(int iSpecialType) {
        // For a single-bit type, the check followed by XOR clears the bit, e.g. 5 with type 4
        // removed gives 1. A type that is not set leaves the mask unchanged, where a plain XOR
        // would set it.
        if (isSpecialType(iSpecialType)) {
            m_iFieldSpecialType ^= iSpecialType;
        }
    }

    public boolean isSpecialType(int iSpecialType) {
        // True if any bit of the argument is present in the mask.
        return ((m_iFieldSpecialType & iSpecialType) != 0);
    }
    
    public int getFieldSpecialType() {
        return m_iFieldSpecialType;
    }

    public void setFieldSpecialType(int iFieldSpecialType) {
        m_iFieldSpecialType = iFieldSpecialType;
    }

    private int m_iFieldSpecialType = 0;

    public FieldData() {
    }

    private String m_strFieldName = "";
    private String m_strFieldDisName = "";
    private String m_strColumnType = "";
    private int m_iFieldType = 0;
    private Hashtable m_fieldSeq = new Hashtable();

    public int getFieldType() {
        return m_iFieldType;
    }

    public void setFieldType(int iFieldType) {
        m_iFieldType = iFieldType;
    }

    public String getColumnType() {
        return m_strColumnType;
    }

    public void setColumnType(String strColumnType) {
        m_strColumnType = strColumnType;
    }

    public String getFieldDisName() {
        return m_strFieldDisName;
    }

    public void setFieldDisName(String strFieldDisName) {
        m_strFieldDisName = strFieldDisName;
    }

    public String getFieldName() {
        return m_strFieldName;
    }

    public void setFieldName(String strFieldName) {
        m_strFieldName = strFieldName;
    }
    
    public int getSeq(int iFieldSpecialType) throws WASException {
        // A type with no entry yields 0, which looks the same as an explicitly stored 0.
        if (m_fieldSeq.get(new Integer(iFieldSpecialType)) == null) {
            return 0;
        }
        return ((Integer) m_fieldSeq.get(new Integer(iFieldSpecialType))).intValue();
    }

    public void setSeq(int iFieldSpecialType, int iSeq) throws WASException {
        m_fieldSeq.put(new Integer(iFieldSpecialType), new Integer(iSeq));
    }

    public String getFieldSeq() throws WASException {
        try {
            StringBuffer sb = new StringBuffer();
            // Hashtable enumeration does not follow insertion order, so {1→3, 2→5} may come out as
            // "1:3;2:5" or "2:5;1:3".
            Enumeration key = m_fieldSeq.keys();
            while (key.hasMoreElements()) {
                Integer type = (Integer) key.nextElement();
                Integer seq = (Integer) m_fieldSeq.get(type);
                sb.append(new StringBuffer(String.valueOf(type.intValue()))
                    .append(":").append(seq.intValue()).append(";")
                    .toString());
            }
            // Drops the trailing ";"; an empty table gives "".
            if(sb.length() != 0){
                return sb.substring(0, sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer(
                "1001#获取字段所有特殊类型的字段序号时出错#").append(
                "FieldData.getFieldSeq#").append(e.getMessage()).toString());
        }
    }

    /**
     * Entries are merged into the existing table without clearing it; null or empty input leaves
     * the table unchanged.
     */
    public void setFieldSeq(String strFieldSeq) throws WASException {
        try {
            if (strFieldSeq == null || strFieldSeq.length() == 0) {
                return;
            }
            String[] items = PTools.splitString(strFieldSeq, ";");
            for (int i = 0; i < items.length; i++) {                
                String[] type_seq = items[i].split(":");        //分割“特殊类型/序号”字符串
                // An item without ":" gets sequence 0, so "1:3;2" yields 1→3 and 2→0. Non-numeric
                // parts throw NumberFormatException, which is reported as a WASException.
                if (type_seq.length == 2) {
                    m_fieldSeq.put(new Integer(type_seq[0]), new Integer(type_seq[1]));       	
                } else {
                    m_fieldSeq.put(new Integer(type_seq[0]), new Integer(0));
                }                
            }
        } catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(
                new StringBuffer("1001#解析字段序号字符串时出错#").append(
                    "FieldData.setFieldSeq#").append(e.getMessage())
                    .toString());
        }
    }
}
