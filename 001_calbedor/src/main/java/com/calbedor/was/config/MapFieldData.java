/*
 * Holds a set of field definitions keyed by field name in one Hashtable and offers lookups, bulk
 * loads and typed queries over it. Definitions can be added one at a time, from an array, from an
 * "&&"-separated string of "^" items, or from a "$$"-joined string that replaces the whole set;
 * getFields writes that last form back out. The set-style methods overwrite a field of the same
 * name, while insertField and deleteField throw when the name already exists or is absent. Queries
 * by special type either collect the matching definitions, or order field names by each field's
 * sequence for that type and join them with commas.
 */
package com.calbedor.was.config;

import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 字段映射的生成和映射用的工具类。
 */
public class MapFieldData implements Cloneable
{
	/** 存放字段定义的Hashtable。<br>
	 * key:字段名(string)；<br>
	 * value:字段定义对象(FieldData)构成。
	 * 
	 */
	private Hashtable m_mapFields = new Hashtable();

	/**
	 * 实现对象克隆。
	 *
	 * @return 对象的克隆。
	 * @exception CloneNotSupportedException 当对对象进行克隆操作时出现异常。该异常在该类中无意义，仅定义。
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		// The copy gets its own Hashtable from Hashtable.clone, which is shallow: adding or
		// removing fields on either object leaves the other alone, but both hold the same
		// FieldData objects, so editing one definition shows through both.
		MapFieldData mapFieldData = new MapFieldData() ;
		super.clone() ;
		mapFieldData.m_mapFields = (Hashtable)m_mapFields.clone() ;
		return mapFieldData;
	}

	/**
	 * 获取字段映射数据中存放字段定义集合的长度（即字段的个数）。
	 * 
	 * @return 字段定义集合的长度。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public int getFieldNum() throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getFieldNum#");
		return m_mapFields.size();
	}

	/**
	 * 获取字段映射数据中存放的字段名的枚举集。
	 * 
	 * @return 字段名的枚举集。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public Enumeration getFieldNames() throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getFieldNames#");
		return m_mapFields.keys();
	}

	/**
	 * 获取字段映射数据中与指定字段名对应的字段定义对象。
	 * 
	 * @param strFieldName - 字段名称。
	 * @return 与指定字段名称对应的字段定义对象。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public FieldData getField(String strFieldName) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getField#");
		return (FieldData)m_mapFields.get(strFieldName);
	}

	/**
	 * 获取字段映射数据中存放的所有字段定义对象的数组（按字段名排序）。
	 * 
	 * @return 字段定义对象的数组。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public FieldData[] getFieldArray() throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getField#");
		// The array is sized from the map and filled in the order in which
		// PTools.getSortedHashtableByKey returns the entries, whose keys are field names.
		FieldData[] fieldDatas = new FieldData[m_mapFields.size()];
		Map.Entry[] set = PTools.getSortedHashtableByKey(m_mapFields);
		for (int i = 0; i < set.length; ++i)
		{
			fieldDatas[i] = (FieldData)set[i].getValue() ;
		}
		return fieldDatas;
	}

	/**
	 * 根据字段显示名称获取对应的字段定义对象。
	 * 
	 * @param strDisplayName - 字段显示名称。
	 * @return 与指定字段显示名称对应的字段定义对象。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public FieldData getFieldByDisplayName(String strDisplayName) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getFieldByDisplayName#");
		// Scans every definition in Hashtable order and returns the first whose display name
		// equals the argument, so if two fields share a display name, which one is returned is not
		// fixed; no match gives null.
		Collection values = m_mapFields.values();
		Iterator iter = values.iterator();
		while (iter.hasNext())
		{
			FieldData fieldData = (FieldData)iter.next();
			if (fieldData.getFieldDisName().equals(strDisplayName))
				return fieldData;
		}
		return null;
	}
	/**
	 * 在字段映射集合中增加一个字段定义。
	 *
	 * @param fieldData - 需添加的字段对象。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public void setField(FieldData fieldData) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.setField#");
		// Keyed by field name, so a definition whose name is already present silently replaces the
		// old one; insertField is the variant that refuses duplicates.
		m_mapFields.put(fieldData.getFieldName(), fieldData);
	}

	/**
	 * 在字段映射集合中增加多个字段定义。
	 *
	 * @param fieldDataArray - 需添加的字段对象。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public void setFieldsByArray(FieldData[] fieldDataArray) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.setFieldByArray#");
		// Each element is stored as in setField, so a later element with the same name as an
		// earlier one wins.
		for (int i = 0; i < fieldDataArray.length; ++i)
		{
			m_mapFields.put(fieldDataArray[i].getFieldName(), fieldDataArray[i]) ;
		}
	}

	/**
	 * 根据传入的字符串向映射集合中添加字段定义。
	 *
	 * @param strFieldsString - 字段信息的字符串表示。
	 * @exception WASException 参数为null或添加字段操作出现异常时抛出该异常。
	 */
	public void setFieldsByString(String strFieldsString) throws WASException
	{
		if (strFieldsString == null)
			throw new WASException("1001#参数strFieldsString为空#MapFieldData.setFieldsByString#");
		// Each item between "&&" separators describes one field; its "^"-separated sub-items 1 to
		// 5, as read by PTools.getSubItem, are special type, display name, field name, column type
		// and sequence.
		String[] strFields = PTools.splitString(strFieldsString.trim(), "&&");
		for (int i = 0 ; i < strFields.length; i++)
		{
			FieldData field = new FieldData();
			int type = 0 ;
			try {
				// A special type that is not a number is logged and the field keeps type 0, so one
				// bad item does not abort the whole load.
				type = Integer.parseInt(PTools.getSubItem(strFields[i], 1, "^"));
			} catch (NumberFormatException e) {
				Log4JTool.error(e);
			}
			field.setFieldSpecialType(type);
			field.setFieldDisName(PTools.getSubItem(strFields[i], 2, "^"));
			field.setFieldName(PTools.getSubItem(strFields[i], 3, "^"));
			field.setColumnType(PTools.getSubItem(strFields[i], 4, "^"));
			field.setFieldSeq(PTools.getSubItem(strFields[i], 5, "^"));
			// Goes through setField, so items with a repeated field name overwrite earlier ones
			// instead of failing.
			setField(field);
		}
	}

	/**
	 * 从映射集合中删除指定的字段定义对象。
	 *
	 * @param strFieldName - 字段名称。
	 * @return 被删除的字段对象。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public FieldData removeField(String strFieldName) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.removeField#");
		return (FieldData)m_mapFields.remove(strFieldName);
	}

	/**
	 * 从映射集合中删除所有字段映射定义。
	 *
	 * @return 被删除的字段对象，集合原为空时返回null。
	 * @exception WASException 删除操作时出现异常抛出该异常。
	 */
	public FieldData[] removeAllFields() throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.removeAllFields#");
		// The values are copied to an array before clear so the caller gets the removed
		// definitions; an empty map yields null, not an empty array.
		FieldData[] removed = m_mapFields.isEmpty() ? null : (FieldData[])m_mapFields.values().toArray(new FieldData[m_mapFields.size()]);
		m_mapFields.clear();
		return removed;
	}

	/**
	 * 增加一个字段定义，同名字段已存在时抛出异常（002的调用方使用）。
	 */
	public void insertField(FieldData fld) throws com.calbedor.was.WASException
	{
		if (fld == null)
			throw new com.calbedor.was.WASException("21001#字段对象参数为空#MapFieldData.insertField#");
		// A duplicate name throws code 20003 and leaves the existing definition in place.
		if (m_mapFields.get(fld.getFieldName()) != null)
			throw new com.calbedor.was.WASException("20003#字段'" + fld.getFieldName() + "'已经存在#MapFieldData.insertField#");
		m_mapFields.put(fld.getFieldName(), fld);
	}

	/**
	 * 逐个增加字段定义，数组为null时不做处理。
	 */
	public void insertFields(FieldData[] flds) throws com.calbedor.was.WASException
	{
		// Stops at the first duplicate or null element, which throws, and the fields inserted
		// before it stay in the map.
		for (int i = 0; flds != null && i < flds.length; i++)
			insertField(flds[i]);
	}

	/**
	 * 删除指定的字段定义，字段不存在时抛出异常。
	 */
	public FieldData deleteField(String fldname) throws com.calbedor.was.WASException
	{
		// Unlike removeField, which returns null for an unknown name, this throws code 20004 so
		// the caller learns the field was absent.
		if (m_mapFields.get(fldname) == null)
			throw new com.calbedor.was.WASException("20004#字段'" + fldname + "'不存在#MapFieldData.deleteField#");
		return (FieldData)m_mapFields.remove(fldname);
	}

	/**
	 * 以"$$"分隔的字段信息串（各项为FieldData.getField()的格式）替换全部字段定义。
	 */
	public void setFields(String Fields) throws com.calbedor.was.WASException
	{
		if (Fields == null)
			throw new com.calbedor.was.WASException("20002#频道所有字段信息为空#MapFieldData.setFields#");
		// The old set is cleared before parsing, so an exception from an item part way through
		// leaves only the fields parsed so far.
		m_mapFields.clear();
		// The dollar signs are escaped because split takes a regular expression, in which a bare $
		// anchors the end of input.
		String[] fieldStr = Fields.split("\\$\\$");
		// An empty input still splits into one empty item; the length test keeps that item from
		// becoming a field, so "" yields an empty set.
		for (int i = 0; i < fieldStr.length && Fields.length() != 0; i++)
		{
			FieldData fieldData = new FieldData();
			fieldData.setField(fieldStr[i]);
			insertField(fieldData);
		}
	}

	/**
	 * 获得具有指定特殊类型的字段名数组，类型为0时返回所有字段名，没有时返回null。
	 */
	public String[] getSpecialFieldArray(int iIndex)
	{
		// Type 0 is a wildcard that takes every field name; names come in Hashtable order, and no
		// match gives null, whereas getFieldsByType gives an empty array.
		Vector v = new Vector();
		Iterator iter = m_mapFields.values().iterator();
		while (iter.hasNext())
		{
			FieldData fieldData = (FieldData)iter.next();
			if (iIndex == 0 || fieldData.isSpecialType(iIndex))
				v.add(fieldData.getFieldName());
		}
		return v.size() == 0 ? null : (String[])v.toArray(new String[v.size()]);
	}

	/**
	 * 获得以"$$"连接的所有字段信息串，没有字段时返回""。
	 */
	public String getFields() throws com.calbedor.was.WASException
	{
		StringBuffer strBuffer = new StringBuffer();
		Iterator iter = m_mapFields.values().iterator();
		while (iter.hasNext())
		{
			// The separator goes before every item except the first, so one field gives its
			// getField text alone and three give a$$b$$c, in Hashtable order rather than sorted.
			if (strBuffer.length() != 0)
				strBuffer.append("$$");
			strBuffer.append(((FieldData)iter.next()).getField());
		}
		return strBuffer.toString();
	}

	/**
	 * 获取字段定义集合中所有具有指定的特殊类型的字段定义的数组。
	 * 
	 * @param iSpecialType - 特殊类型。
	 * @return 字段定义类型为参数指定的类型的字段定义对象的数组。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public FieldData[] getFieldsByType(int iSpecialType) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getFieldsByType#");
		Collection values = m_mapFields.values();
		Vector vector = new Vector();
		Iterator iter = values.iterator();
		while (iter.hasNext())
		{
			FieldData fieldData = (FieldData)iter.next();
			if (fieldData.isSpecialType(iSpecialType))
				vector.add(fieldData);
		}
		// Vector.toArray fills the given array, which is sized to the results, so with no match
		// the result is an empty array.
		FieldData[] f = new FieldData[vector.size()];
		return (FieldData[])vector.toArray(f);
	}
	
	/**
	 * 获取字段定义集合中所有具有指定的特殊类型的字段定义的字段名的数组，若没有该
	 * 特殊类型的字段，则返回null。
	 * 
	 * @param iSpecialType - 特殊类型。
	 * @return 字段定义类型为参数指定的类型的字段名的数组。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public String[] getFieldStringArrayByType(int iSpecialType) throws WASException
	{
		String str = getFieldStringByType(iSpecialType) ;
		// An empty joined string means no field has this type, and the result is null rather than
		// an empty array; otherwise the names are split again on commas or semicolons.
		if (str == null || str.length() == 0)
			return null ;
		else
		{
			String[] strSep = { ",", ";" };
			return PTools.splitString(getFieldStringByType(iSpecialType), strSep);
		}
		
	}

	/**
	 * 获取字段定义集合中所有具有指定的特殊类型的字段定义的字段名的集合，各个字段名之间使用逗号分隔，若没有该
	 * 特殊类型的字段，则返回一个空字符串。
	 * 
	 * @param iSpecialType - 特殊类型。
	 * @return 具有该类型字段名经由逗号连接构成的字符串。
	 * @exception WASException 当WAS内部出现不可预知的异常时抛出该异常。
	 */
	public String getFieldStringByType(int iSpecialType) throws WASException
	{
		if (m_mapFields == null)
			throw new WASException("1001#m_mapFields为null#MapFieldData.getFieldStringByType#");
		Collection values = m_mapFields.values();
		StringBuffer strBuffer = new StringBuffer();
		Iterator iter = values.iterator();
		// Names are ordered through a table keyed by each field's sequence for the requested type,
		// so when two fields share a sequence, only the one seen last is kept.
		Hashtable sort = new Hashtable();
		while (iter.hasNext())
		{
			FieldData fieldData = (FieldData)iter.next();
			if (fieldData.isSpecialType(iSpecialType))
			{
				sort.put(new Integer(fieldData.getSeq(iSpecialType)),fieldData.getFieldName());;
			}
		}
		// Entries come back sorted by sequence key; for example, field a with sequence 2 and field
		// b with sequence 1 leave "b,a," after the loop.
		Map.Entry[] set = PTools.getSortedHashtableByKey(sort) ;
		for (int i = 0; i < set.length; ++i)
		{
			strBuffer.append(set[i].getValue() + ",") ;
		}
		// Drops the trailing comma left by the loop; with no match the buffer is empty and "" is
		// returned.
		if (strBuffer.length() != 0)
		{
			return strBuffer.substring(0, strBuffer.length() - 1 );
		}
		else
		{
			return strBuffer.toString();
		}
	}
}
