package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

/*
 * Description: This class is used to describe fields of
 * database table
 */

public class ColumnInfo {

	// Declare the fields of database table
	// obligated fields
	String m_ColumnName = ""; // the name of field
	String m_DisplayName = ""; // the display name of field
	String m_ColumnType = ""; // the type of field
	int m_ColumnLength = 0; // the length of field
	//
	// optional fields
	int m_ColumnSpecialType = 0; // bit flags of the field's special types

	// Constructors
	public ColumnInfo() {
	}

	public ColumnInfo(ColumnInfo _ci) throws WASException {
		// A null source gives an object with the default empty values instead of an error, unlike
		// copy.
		if (_ci != null)
			copy(_ci);
	}

	public void setColumnName(String _columnName) {
		m_ColumnName = _columnName;
	}

	public String getColumnName() {
		return m_ColumnName;
	}

	public void setDisplayName(String _displayName) {
		m_DisplayName = _displayName;
	}

	public String getDisplayName() {
		return m_DisplayName;
	}

	public void setColumnType(String _columnType) {
		m_ColumnType = _columnType;
	}

	public String getColumnType() {
		return m_ColumnType;
	}

	public void setColumnLength(int _columnLength) {
		m_ColumnLength = _columnLength;
	}

	public int getColumnLength() {
		return m_ColumnLength;
	}

	/**
	 * set the special type of field
	 * 
	 * @param _columnSpecialType
	 *            combination of special type bit flags
	 */
	public void setColumnSpecialType(int _columnSpecialType) {
		m_ColumnSpecialType = _columnSpecialType;
	}

	/**
	 * get the special type of field
	 * 
	 * @return the special type bit flags
	 */
	public int getColumnSpecialType() {
		return m_ColumnSpecialType;
	}

	/**
	 * compose the information string of the field
	 * 
	 * @return the information string
	 * 
	 * @exception WASException
	 */
	public String getColumnInfo() throws WASException {
		try {
			// Fields are joined with "^" in the order setColumnInfo reads them back; a name or
			// display name holding "^" yields a string that setColumnInfo rejects. Example:
			// "ID^Id^int^10^3".
			return getColumnName() + "^" + getDisplayName() + "^" + getColumnType() + "^" + getColumnLength() + "^" + getColumnSpecialType();
		} catch (Exception e) {
			throw new WASException("20001" + "#" + "组合字段的信息串时出现异常" + "#" + "ColumnInfo.getColumnInfo" + "#" + e.getMessage());
		}
	}

	/**
	 * initial the field from the information string
	 * 
	 * @param _columnInfo
	 *            The information string
	 * 
	 * @exception WASException
	 */
	public void setColumnInfo(String _columnInfo) throws WASException {
		if (_columnInfo == null) {
			throw new WASException("21001" + "#" + "字段的信息串参数为空" + "#" + "ColumnInfo.setColumnInfo" + "#");
		}

		// An empty string or one with no "^" is ignored and leaves every field as it was, while
		// null is an error.
		if (_columnInfo.equals("") || _columnInfo.indexOf("^") == -1)
			return;

		// Exactly five parts are required, so a string with one or four separators is rejected.
		String[] resultInfos = PTools.splitString(_columnInfo, "^");
		// name, display name, type, length and special type
		if (resultInfos.length != 5)
			throw new WASException("20012" + "#" + "字段的信息串'" + _columnInfo + "'格式错" + "#" + "ColumnInfo.setColumnInfo" + "#");

		try {
			setColumnName(resultInfos[0]);
			setDisplayName(resultInfos[1]);
			setColumnType(resultInfos[2]);
			// Fields before this parse are already set when a length or special type fails to
			// parse, leaving the object partly updated.
			setColumnLength(Integer.parseInt(resultInfos[3]));
			setColumnSpecialType(Integer.parseInt(resultInfos[4]));
		} catch (Exception e) {
			throw new WASException("20001" + "#" + "分析字段信息串'" + _columnInfo + "'时出现异常" + "#" + "ColumnInfo.setColumnInfo" + "#" + e.getMessage());
		}
	}

	/**
	 * add a column type
	 * 
	 * @param _type
	 *            Column type to add
	 */
	public void addSpecialType(int _type) {
		// OR only sets bits, so adding a flag already present changes nothing.
		m_ColumnSpecialType = m_ColumnSpecialType | _type;
	}

	/**
	 * remove a column type, assume that the _type var is designated to one item
	 * only
	 * 
	 * @param _type
	 */
	public void removeSpecialType(int _type) {
		// XOR clears the bits of _type only when they are all set; the check stops a partly set
		// multi-bit mask from turning its unset bits on. With flags 0b01 and _type 0b11, XOR would
		// give 0b10.
		if (isSpecialType(_type)) {
			m_ColumnSpecialType = m_ColumnSpecialType ^ _type;
		}
	}

	/**
	 * Checks whether the field has any of the given special types.
	 * 
	 * @param _type
	 *            contains column special types
	 * 
	 * @return True or False
	 */
	public boolean isSpecialType(int _type) {
		// True if any bit of _type is set, not all of them, so a multi-bit _type matches on a
		// partial overlap.
		return ((m_ColumnSpecialType & _type) != 0);
	}

	public void copy(ColumnInfo _ci) throws WASException {
		if (_ci == null)
			throw new WASException("21001" + "#" + "被拷贝的字段对象参数为空" + "#" + "ColumnInfo.copy" + "#");
		try {
			setColumnName(_ci.getColumnName());
			setDisplayName(_ci.getDisplayName());
			setColumnType(_ci.getColumnType());
			setColumnLength(_ci.getColumnLength());
			setColumnSpecialType(_ci.getColumnSpecialType());
		} catch (Exception e) {
			throw new WASException("20001" + "#" + "拷贝字段对象时出现异常" + "#" + "ColumnInfo.copy" + "#" + e.getMessage());
		}
	}

}
