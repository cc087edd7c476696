/*
 * Holds the description of one data-source field: its name, the name and column type of a
 * referenced field in a WCM view, a display name, a length, a numeric type, a bit set of special
 * types and a table of sequences per special type. An object is filled from two ColumnInfo
 * objects, from another FieldData, or from the '^'-separated string that getField writes and
 * setField reads back. setName, and every path that goes through it, upper-cases the name, while
 * setFieldName stores it as given. The sequence table travels on its own as 'type:seq;...' text
 * through getFieldSeq and setFieldSeq, and clone carries it, but copy, equals and getField do not.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ColumnInfo;
import com.calbedor.was.datasource.ColumnTypes;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * 用于定义数字图书馆服务平台中保存数据源各表的字段名称定义类。
 * 在构造对象和设置字段名时都会将字段名修改为大写的。
 */
public class FieldData implements Cloneable
{
	// 字段名称
	String m_FieldName;
	// 用于记录对WCM视图数据源的参照字段名称
	String m_TRSFieldName;
	// 用于记录字段的显示名称
	String m_FieldDisName;
	// 字段的数据类型
	String m_ColumnType;
	// 用于记录该字段在WCM中的参照字段的数据类型
	String m_TRSColumnType;
	// 字段的扩展选项
	String m_FieldExtension;
	// 字段的长度
	int m_FieldLength;
	// 字段的类型
	// "图书馆服务平台字段类型"：该字段的数据类型（根据WAS定义的数据类型）
	int m_FieldType;
	// 字段的特殊类型（按位组合）
	int m_FieldSpecialType;
	// 该字段的扩展类型，用于记录字段的其它特性
	int m_FieldExtentionType;
	// 各特殊类型下的字段序号（特殊类型 -> 序号）
	Hashtable m_fieldSeq = new Hashtable();

	/**
	 * 缺省的构造函数
	 */
	public FieldData()
	{
		// Every string starts as "" rather than null, so equals can call equalsIgnoreCase on this
		// object's values without a null check on this side.
		m_FieldName			 = "";
		m_TRSFieldName		 = "";
		m_FieldDisName		 = "";
		m_ColumnType		 = "";
		m_TRSColumnType		 = "";
		m_FieldExtension	 = "";
		m_FieldLength		 = 0;
		m_FieldType			 = 0;
		m_FieldSpecialType	 = 0;
		m_FieldExtentionType = 0;
	}

	/**
	 * 根据一个FieldData对象构造另一个FieldData对象的构造函数
	 * @param fieldData：字段数据对象
	 * @exception WASException
	 */
	public FieldData(FieldData fieldData)
		throws WASException
	{
		// 设置默认值
		m_FieldName			 = "";
		m_TRSFieldName		 = "";
		m_FieldDisName		 = "";
		m_ColumnType		 = "";
		m_TRSColumnType		 = "";
		m_FieldExtension	 = "";
		m_FieldLength		 = 0;
		m_FieldType			 = 0;
		m_FieldSpecialType	 = 0;
		m_FieldExtentionType = 0;

		// A null source gives an object that keeps only the defaults, whereas copy throws on null.
		if (fieldData != null)
			copy(fieldData);
	}

	/**
     * 根据图书馆服务平台字段对象和WCM视图的字段对象构造字段数据对象的构造函数
     * @param webAppColumn：图书馆服务平台字段对象
     * @param trsColumn：WCM视图的字段对象
     * @param trsFieldType：从WCM的哪个类型数据库中读出字段信息
     * @exception WASException
	 */
	public FieldData(ColumnInfo webAppColumn, ColumnInfo trsColumn, int trsFieldType)
		throws WASException
	{
		// Only the platform column is required; a null trsColumn just leaves the WCM name and WCM
		// type empty.
		if (webAppColumn == null)
		{
			throw new WASException("21001#ColumnInfo对象参数为空#FieldData.FieldData#");
		}
		
		// 设置默认值
		m_FieldName			 = "";
		m_TRSFieldName		 = "";
		m_FieldDisName		 = "";
		m_ColumnType		 = "";
		m_TRSColumnType		 = "";
		m_FieldExtension	 = "";
		m_FieldLength		 = 0;
		m_FieldType			 = 0;
		m_FieldSpecialType	 = 0;
		m_FieldExtentionType = 0;

		// setName upper-cases the name, so a null column name throws NullPointerException here,
		// and it is not wrapped in a WASException.
		setName(webAppColumn.getColumnName());
		setDisplayName(webAppColumn.getDisplayName());
		setColumnType(webAppColumn.getColumnType());
		setLength(webAppColumn.getColumnLength());
		// The numeric type comes from the column's type string and trsFieldType through
		// ColumnTypes.getWASType. The extension string, the special type and the extension type
		// stay empty or 0.
		setType(ColumnTypes.getWASType(webAppColumn.getColumnType(), trsFieldType));
		
		if (trsColumn != null)
		{
			setTRSName(trsColumn.getColumnName());
			setTRSColumnType(trsColumn.getColumnType());
		}
	}

	/**
	 * 设置字段名称
	 * @param fieldName：字段名称
	 */
	public void setName(String fieldName)
	{
		// 将字段名称修改为大写
		this.m_FieldName = fieldName.toUpperCase();
	}

	/**
	 * 获得字段名称
	 * @return
	 */
	public String getName()
	{
		return this.m_FieldName;
	}

	/**
	 * 设置对WCM视图数据源的参照字段的名称
	 * @param TRSFieldName
	 */
	public void setTRSName(String TRSFieldName)
	{
		this.m_TRSFieldName = TRSFieldName;
	}

	/**
	 * 获得对WCM视图数据源的参照字段的名称
	 * @return
	 */
	public String getTRSName()
	{
		return this.m_TRSFieldName;
	}

	/**
	 * 设置字段的显示名称
	 * @param fieldDisName
	 */
	public void setDisplayName(String fieldDisName)
	{
		this.m_FieldDisName = fieldDisName;
	}

	/**
	 * 获得字段的显示名称
	 * @return
	 */
	public String getDisplayName()
	{
		return this.m_FieldDisName;
	}

	/**
	 * 设置字段的数据类型
	 * @param columnType
	 */
	public void setColumnType(String columnType)
	{
		this.m_ColumnType = columnType;
	}

	/**
	 * 获得字段的数据类型
	 * @return
	 */
	public String getColumnType()
	{
		return this.m_ColumnType;
	}

	/**
	 * 设置WCM中该字段的参照字段的数据类型
	 * @param trsColumnType
	 */
	public void setTRSColumnType(String trsColumnType)
	{
		this.m_TRSColumnType = trsColumnType;
	}

	/**
	 * 获得WCM中该字段的参照字段的数据类型
	 * @return
	 */
	public String getTRSColumnType()
	{
		return this.m_TRSColumnType;
	}

	/**
	 * 设置字段的扩展选项
	 * @param fieldExtension
	 */
	public void setColumnExtension(String fieldExtension)
	{
		this.m_FieldExtension = fieldExtension;
	}

	/**
	 * 获得字段的扩展选项
	 * @return
	 */
	public String getColumnExtension()
	{
		return this.m_FieldExtension;
	}

	/**
	 * 设置字段的长度
	 * @param fieldLength
	 */
	public void setLength(int fieldLength)
	{
		this.m_FieldLength = fieldLength;
	}

	/**
	 * 获得字段的长度
	 * @return
	 */
	public int getLength()
	{
		return this.m_FieldLength;
	}

	/**
	 * 设置字段的数据类型
	 * @param fieldType
	 */
	public void setType(int fieldType)
	{
		this.m_FieldType = fieldType;
	}

	/**
	 * 获得字段的数据类型
	 * @return
	 */
	public int getType()
	{
		return this.m_FieldType;
	}

	/**
	 * 设置字段的特殊类型
	 * @param fieldSpecialType
	 */
	public void setSpecialType(int fieldSpecialType)
	{
		this.m_FieldSpecialType = fieldSpecialType;
	}

	/**
	 * 获得字段的特殊类型
	 * @return
	 */
	public int getSpecialType()
	{
		return this.m_FieldSpecialType;
	}

	/**
	 * 设置字段的扩展类型信息
	 * @param fieldExtentionType
	 */
	public void setExtentionType(int fieldExtentionType)
	{
		this.m_FieldExtentionType = fieldExtentionType;
	}

	/**
	 * 获得字段的扩展类型数据信息
	 * @return
	 */
	public int getExtentionType()
	{
		return this.m_FieldExtentionType;
	}

	/**
	 * 组合字段信息字符串
	 * 
	 * 各属性之间用'^'分隔，如果相应的属性没有内容，则只显示该
	 * 分隔符，而不写入相应的内容
	 * 
	 * 格式为(记录的最后一个标识没有分隔符)：
	 * 				字段类型^字段名称^字段数据类型^
	 * 				对WCM字段名称^对WCM字段数据类型^
	 * 				字段显示名称^
	 * 				字段特殊类型^
	 * 				字段长度
	 * @return
	 * @exception WASException
	 */
	public String getField()
		throws WASException
	{
		try
		{
			// Writes eight values in the order setField reads them. The extension string, the
			// extension type and the sequence table are left out. For example, type 1, name TITLE,
			// column type VARCHAR, WCM name T1, WCM type CHAR, display Title, special 2 and length
			// 50 give '1^TITLE^VARCHAR^T1^CHAR^Title^2^50'.
			return getType() + "^" 
					+ getName() + "^"
					+ getColumnType() + "^"
					+ getTRSName() + "^"
					+ getTRSColumnType() + "^"
					+ getDisplayName() + "^"
					+ getSpecialType() + "^"
					+ getLength();
		}
		catch (Exception e)
		{
			throw new WASException("20001#组合字段的信息串时出现异常#FieldData.getField#" + e.getMessage());
		}
	}

	/**
	 * 按字段信息字符串中的定义设置字段对象的各属性值
	 * 字段的长度信息可以被缺省
	 * @param fieldString
	 * @exception WASException
	 */
	public void setField(String fieldString)
		throws WASException
	{
		// Null is rejected, but an empty string or one without '^' returns with nothing changed.
		if (fieldString == null)
		{
			throw new WASException("20001#字段的信息串参数为空#FieldData.setField#");
		}
		else if (!fieldString.equals("") && fieldString.indexOf("^") != -1)
		{
			// 首先分解字段信息字符串
			String fieldInfo[] = PTools.splitString(fieldString, "^");
			// Seven parts means the length was left off; any other count is a format error.
			if (fieldInfo.length != 7 && fieldInfo.length != 8)
			{
				// 字段信息串中应该为字段类型^字段名称^字段数据类型^
				// 对WCM字段名称^对WCM字段数据类型^字段显示名称^
				// 字段特殊类型^[字段长度]，字段长度参数可以被忽略，也可以被包含
				throw new WASException("20012#字段的信息串'" + fieldString + "'格式错#FieldData.setField#");
			}
			try
			{
				// With seven parts the length this object already has is kept, not reset. A
				// non-numeric type, special type or length raises NumberFormatException, which the
				// catch wraps; the setters that ran before the failure have already changed this
				// object.
				if (fieldInfo.length == 7)
				{
					setType(Integer.parseInt(fieldInfo[0]));			// 设置字段数据类型
					setName(fieldInfo[1]);								// 设置字段名称
					setColumnType(fieldInfo[2]);						// 设置字段的数据类型
					setTRSName(fieldInfo[3]);							// 设置对WCM字段的名称
					setTRSColumnType(fieldInfo[4]);						// 设置对WCM字段的数据类型
					setDisplayName(fieldInfo[5]);						// 设置字段的显示名称
					setSpecialType(Integer.parseInt(fieldInfo[6]));		// 设置字段的特殊类型
				}
				if (fieldInfo.length == 8)
				{
					setType(Integer.parseInt(fieldInfo[0]));			// 设置字段数据类型
					setName(fieldInfo[1]);								// 设置字段名称
					setColumnType(fieldInfo[2]);						// 设置字段的数据类型
					setTRSName(fieldInfo[3]);							// 设置对WCM字段的名称
					setTRSColumnType(fieldInfo[4]);						// 设置对WCM字段的数据类型
					setDisplayName(fieldInfo[5]);						// 设置字段的显示名称
					setSpecialType(Integer.parseInt(fieldInfo[6]));		// 设置字段的特殊类型
					setLength(Integer.parseInt(fieldInfo[7]));			// 设置字段的长度
				}
			}
			catch (Exception e)
			{
				throw new WASException("20001#分析字段信息串'" + fieldString + "'时出现异常#FieldData.setField#" + e.getMessage());
			}
		}
		return;
	}

	/**
	 * 添加新的字段的特殊属性
	 * @param fieldSpecialType
	 */
	public void addSpecialType(int fieldSpecialType)
	{
		// Sets the given bits without clearing any others; for example 0b001 | 0b100 gives 0b101.
		m_FieldSpecialType |= fieldSpecialType;
	}

	/**
	 * 移去字段的一种特殊属性
	 * @param fieldSpecialType
	 */
	public void removeSpecialType(int fieldSpecialType)
	{
		// The guard stops a bit that is not set from being toggled on. With special type 0b101,
		// removing 0b100 flips that bit off and leaves 0b001, while removing 0b010 changes
		// nothing.
		if (isSpecialType(fieldSpecialType))
			m_FieldSpecialType ^= fieldSpecialType;
	}

	/**
	 * 是否包含字段的某个属性
	 * @param fieldSpecialType
	 * @return
	 */
	public boolean isSpecialType(int fieldSpecialType)
	{
		// True when any bit of the mask is set, not only when all of them are; 0b001 tested
		// against mask 0b011 is true.
		return (m_FieldSpecialType & fieldSpecialType) != 0;
	}

	/**
	 * 判断当前图书馆服务平台字段对象是否与另一个一样
	 * 逐个比较字段的属性字段值是否一样
	 * @param fieldData：待比较的字段对象
	 * @exception WASException
	 */
	public boolean equals(FieldData fieldData)
		throws WASException
	{
		// A null argument throws instead of returning false.
		if (fieldData == null)
		{
			throw new WASException("21001#被比较的FieldData对象参数为空#FieldData.equals#");
		}
		try
		{
			// Strings are compared ignoring case and ints exactly, and the sequence table is not
			// compared. The parameter type is FieldData, so this overload is picked only for
			// arguments of that static type and does not stand in for Object.equals.
			if (!m_FieldName.equalsIgnoreCase(fieldData.getName()))
				return false;
			if (!m_TRSFieldName.equalsIgnoreCase(fieldData.getTRSName()))
				return false;
			if (!m_FieldDisName.equalsIgnoreCase(fieldData.getDisplayName()))
				return false;
			if (!m_ColumnType.equalsIgnoreCase(fieldData.getColumnType()))
				return false;
			if (!m_TRSColumnType.equalsIgnoreCase(fieldData.getTRSColumnType()))
				return false;
			if (!m_FieldExtension.equalsIgnoreCase(fieldData.getColumnExtension()))
				return false;
			if (m_FieldLength != fieldData.getLength())
				return false;
			if (m_FieldType != fieldData.getType())
				return false;
			if (m_FieldSpecialType != fieldData.getSpecialType())
				return false;
			if (m_FieldExtentionType != fieldData.getExtentionType())
				return false;
			return true;
		}
		catch (Exception e)
		{
			throw new WASException("20001#比较两个FeildData对象参数是否相同时出现异常#FieldData.equals#" + e.getMessage());
		}
	}

	/**
	 * 将fieldData对象中的信息拷贝到本字段对象中
	 * @param fieldData：带拷贝的字段对象
	 * @exception WASException
	 */
	public void copy(FieldData fieldData)
		throws WASException
	{
		if (fieldData == null)
		{
			throw new WASException("21001#字段对象对象参数为空#FieldData.copy#");
		}
		try
		{
			// The copy goes through the setters, so the name is upper-cased even if the source set
			// it with setFieldName. This object's own sequence table is left as it was.
			setName(fieldData.getName());
			setTRSName(fieldData.getTRSName());
			setDisplayName(fieldData.getDisplayName());
			setColumnType(fieldData.getColumnType());
			setTRSColumnType(fieldData.getTRSColumnType());
			setColumnExtension(fieldData.getColumnExtension());
			setLength(fieldData.getLength());
			setType(fieldData.getType());
			setSpecialType(fieldData.getSpecialType());
			setExtentionType(fieldData.getExtentionType());
		}
		catch (Exception e)
		{
			throw new WASException("20001#将某字段对象中的信息拷贝到本字段对象时出现异常#FieldData.copy#" + e.getMessage());
		}

		return;
	}

	/**
	 * The sequence table is copied so a clone can change its sequences without touching the
	 * original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		FieldData fieldData = (FieldData)super.clone();
		// super.clone shares the Hashtable reference. Cloning the table gives the copy a table of
		// its own, and because its keys and values are immutable Integers, a shallow copy of the
		// table is enough.
		fieldData.m_fieldSeq = (Hashtable)m_fieldSeq.clone();
		return fieldData;
	}

	// The accessors under the names the 001 code calls. Unlike setName, setFieldName keeps the
	// name's case, as the 001 field maps are keyed by the exact name.
	public String getFieldName()
	{
		return this.m_FieldName;
	}

	public void setFieldName(String strFieldName)
	{
		this.m_FieldName = strFieldName;
	}

	public String getFieldDisName()
	{
		return getDisplayName();
	}

	public void setFieldDisName(String strFieldDisName)
	{
		setDisplayName(strFieldDisName);
	}

	public int getFieldSpecialType()
	{
		return getSpecialType();
	}

	public void setFieldSpecialType(int iFieldSpecialType)
	{
		setSpecialType(iFieldSpecialType);
	}

	public int getSeq(int iFieldSpecialType)
	{
		// A special type with no entry reads as 0, the same as a stored sequence of 0.
		Integer seq = (Integer)m_fieldSeq.get(new Integer(iFieldSpecialType));
		return seq == null ? 0 : seq.intValue();
	}

	public void setSeq(int iFieldSpecialType, int iSeq)
	{
		// Replaces any earlier sequence for the same special type.
		m_fieldSeq.put(new Integer(iFieldSpecialType), new Integer(iSeq));
	}

	/**
	 * Builds "type:seq" pairs joined by ';', e.g. {1→3, 4→0} gives "1:3;4:0". The pair order
	 * follows Hashtable enumeration, and an empty table gives "".
	 */
	public String getFieldSeq()
	{
		StringBuffer sb = new StringBuffer();
		Enumeration key = m_fieldSeq.keys();
		while (key.hasMoreElements())
		{
			Integer type = (Integer)key.nextElement();
			sb.append(type.intValue()).append(":").append(((Integer)m_fieldSeq.get(type)).intValue()).append(";");
		}
		// Drops the ';' that the loop writes after the last pair.
		return sb.length() != 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public void setFieldSeq(String strFieldSeq) throws com.calbedor.was.config.WASException
	{
		// Null or empty leaves the table as it is. Otherwise the pairs are merged into the entries
		// already there; the table is not cleared first.
		if (strFieldSeq == null || strFieldSeq.length() == 0)
			return;
		try
		{
			String[] items = PTools.splitString(strFieldSeq, ";");
			for (int i = 0; i < items.length; i++)
			{
				String[] type_seq = items[i].split(":");
				// A pair is read only when it splits into exactly two parts, so a pair without ':'
				// and a pair with more than one ':' both get sequence 0. For example, "1:3;4" puts
				// 1→3 and 4→0, and "2:5:6" puts 2→0. A later pair for the same type overwrites an
				// earlier one, and pairs stored before a bad number stay in the table.
				m_fieldSeq.put(new Integer(type_seq[0]), new Integer(type_seq.length == 2 ? type_seq[1] : "0"));
			}
		}
		catch (Exception e)
		{
			throw new com.calbedor.was.config.WASException("1001#解析字段序号字符串时出错#FieldData.setFieldSeq#" + e.getMessage());
		}
	}
}
