/*
 * Describes one column of an object list page through seven string properties: name, property
 * name, integer-type flag, sortable flag, title, width and alignment. The comma-string constructor
 * takes them in that order and fills any blank field from the StringData.OL_COLUMNS_DEFINE row for
 * table iType whose second entry matches the property name. toString(separator) writes the
 * properties back out in the same order. The two flags are kept as strings and read through
 * Boolean.parseBoolean.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.StringData;

/**
 * 
 * 描述： ObjectListColumn,数据库对象列表列对象
 */
public class ObjectListColumn {
	private String strName;

	private String strProName;

	private String strIsIntType;

	private String strSortAllowed;

	private String strTitle;

	private String strWidth;

	private String strAlign;

	/**
	 * 字段数目
	 */
	private static int PARA_NUM = 7;

	/**
	 * 空构造方法
	 */
	public ObjectListColumn() {
		super();
	}

	public ObjectListColumn(String strParas, int iType) throws WASException {
		// String.split drops trailing empty strings, so "a,b,,,,," yields only two parts and fails
		// the count check even though it holds seven fields.
		String arrParas[] = strParas.split(",");

		if (arrParas.length != PARA_NUM) {
			throw new WASException(1001 + "#实例化自定义列属性对象错误#ObjectListColumn#arrParas.length->" + arrParas.length);
		}

		// The property name is the key used to look up defaults, so it is the one field that can
		// never be blank.
		if (arrParas[1].trim().length() == 0) {
			throw new WASException(1001 + "#实例化自定义列属性对象错误#ObjectListColumn#列属性名定义错误：proname->" + arrParas[1]);
		}

		// 没有数据处理默认参数
		int iColid;
		for (int i = 0; i < PARA_NUM; i++) {
			if (arrParas[i].trim().length() == 0) {
				// The lookup uses the untrimmed property name, ignoring case. If no row matches,
				// the index is -1 and the table access throws ArrayIndexOutOfBoundsException.
				// Non-blank fields are kept as given, spaces included.
				iColid = getColidByProName(iType, arrParas[1]);
				arrParas[i] = StringData.OL_COLUMNS_DEFINE[iType][iColid][i];
			}
		}

		// 处理参数
		this.strName = arrParas[0];
		this.strProName = arrParas[1];
		this.strIsIntType = arrParas[2];
		this.strSortAllowed = arrParas[3];
		this.strTitle = arrParas[4];
		this.strWidth = arrParas[5];
		this.strAlign = arrParas[6];
	}

	public ObjectListColumn(String strName, String strProName, String strIsIntType, String strSortAllowed, String strTitle, String strWidth, String strAlign) {
		super();
		this.strName = strName;
		this.strProName = strProName;
		this.strIsIntType = strIsIntType;
		this.strSortAllowed = strSortAllowed;
		this.strTitle = strTitle;
		this.strWidth = strWidth;
		this.strAlign = strAlign;
	}

	/**
	 * The output order matches the constructor's input order, so toString(",") gives a string the
	 * seven-part constructor accepts, as long as no field contains a comma or is empty.
	 */
	public String toString(String separator) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.strName);
		sb.append(separator);
		sb.append(this.strProName);
		sb.append(separator);
		sb.append(this.strIsIntType);
		sb.append(separator);
		sb.append(this.strSortAllowed);
		sb.append(separator);
		sb.append(this.strTitle);
		sb.append(separator);
		sb.append(this.strWidth);
		sb.append(separator);
		sb.append(this.strAlign);

		return sb.toString();
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrProName() {
		return strProName;
	}

	public void setStrProName(String strProName) {
		this.strProName = strProName;
	}

	/**
	 * Only "true", in any case, reads as true; any other text, or null, reads as false.
	 */
	public boolean isIntType() {
		return Boolean.parseBoolean(strIsIntType);
	}

	public String getStrIsIntType() {
		return strIsIntType;
	}

	public void setStrIsIntType(boolean isIntType) {
		this.strIsIntType = String.valueOf(isIntType);
	}

	public void setStrIsIntType(String strIsIntType) {
		this.strIsIntType = strIsIntType;
	}

	public boolean isSortAllowed() {
		return Boolean.parseBoolean(strSortAllowed);
	}

	public String getStrSortAllowed() {
		return strSortAllowed;
	}

	public void setStrSortAllowed(boolean sortAllowed) {
		this.strSortAllowed = String.valueOf(sortAllowed);
	}

	public void setStrSortAllowed(String strSortAllowed) {
		this.strSortAllowed = strSortAllowed;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrWidth() {
		return strWidth;
	}

	public void setStrWidth(String strWidth) {
		this.strWidth = strWidth;
	}

	public String getStrAlign() {
		return strAlign;
	}

	public void setStrAlign(String strAlign) {
		this.strAlign = strAlign;
	}

	/**
	 * Compares against the second entry of each row, ignoring case, and returns the first matching
	 * row index, or -1 when none match. An iType outside the table's range throws.
	 */
	public static int getColidByProName(int iType, String strProName) {
		int c = -1;
		String paras[][] = StringData.OL_COLUMNS_DEFINE[iType];
		for (int i = 0; i < paras.length; i++) {
			if (paras[i][1].equalsIgnoreCase(strProName)) {
				c = i;
				break;
			}
		}

		return c;
	}
}
