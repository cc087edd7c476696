/*
 * Keeps the settings of the object list overview page: page size, two display flags, a maximum
 * document display length, and one ObjectListColumn array per column type. init loads fixed
 * defaults and builds each type's columns from the strings in StringData.OL_COLUMNS_DEFAULT.
 * Column sets can be replaced from delimited strings and written back out through
 * getStrObjectListColumns. The outer array index is the column type iType, which is also the table
 * index ObjectListColumn uses to fill defaults.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.StringData;

/**
 * 
 * 描述： ObjectListSettings,列表概览页面设置对象
 */
public class ObjectListSettings {
	private int m_pageSize;

	private boolean m_documentDis;

	private boolean m_bitDis;

	private int m_docDisplayLength;

	/**
	 * Has one slot per entry in OL_COLUMNS_DEFAULT. Each slot stays null until init or a setter
	 * fills it.
	 */
	private ObjectListColumn[][] m_objectListColumns = new ObjectListColumn[StringData.OL_COLUMNS_DEFAULT.length][];

	/**
	 * Any failure while building columns is rethrown as WASException with code 1001, and the
	 * cause's message is dropped. The defaults are 100 rows per page, both flags off, and 20000
	 * characters.
	 */
	public void init() throws WASException {
		try {
			this.setIPageSize(100);
			this.setDocumentDis(false);
			this.setBitDis(false);
			this.setDocDisplayLength(20000);

			for (int i = 0; i < StringData.OL_COLUMNS_DEFAULT.length; i++) {
				this.setArrObjectListColumns(i, StringData.OL_COLUMNS_DEFAULT[i]);
			}
		} catch (Exception e) {
			throw new WASException(1001 + "#初始化概览设定出错#ObjectListSettings.init#");
		}
	}

	public int getIPageSize() {
		return m_pageSize;
	}

	public void setIPageSize(int pageSize) {
		m_pageSize = pageSize;
	}

	public boolean isDocumentDis() {
		return m_documentDis;
	}

	public void setDocumentDis(boolean documentDis) {
		m_documentDis = documentDis;
	}

	/**
	 * The int overloads treat 0 as false and any other value, negative ones included, as true.
	 */
	public void setDocumentDis(int documentDis) {
		if (documentDis == 0) {
			m_documentDis = false;
		} else {
			m_documentDis = true;
		}
	}

	public boolean isBitDis() {
		return m_bitDis;
	}

	public void setBitDis(boolean bitDis) {
		m_bitDis = bitDis;
	}

	public void setBitDis(int iBitDis) {
		if (iBitDis == 0) {
			m_bitDis = false;
		} else {
			m_bitDis = true;
		}
	}

	/**
	 * 获取文档显示的最大字符数
	 */
	public int getDocDisplayLength() {
		return m_docDisplayLength;
	}

	/**
	 * 设置文档显示的最大字符数,最小500
	 * 
	 * @param docDisplayLength
	 */
	public void setDocDisplayLength(int docDisplayLength) {
		// Values at or below 500 become 500. For example, 300 gives 500 and 800 stays 800.
		this.m_docDisplayLength = docDisplayLength > 500 ? docDisplayLength : 500;
	}

	public ObjectListColumn[][] getArrObjectListColumns() {
		return m_objectListColumns;
	}

	public void setArrObjectListColumns(ObjectListColumn[][] arrObjectListColumns) {
		m_objectListColumns = arrObjectListColumns;
	}

	/**
	 * Replaces the whole outer array, so the number of types becomes arrString.length. Entry i
	 * becomes type i and takes its defaults from OL_COLUMNS_DEFINE[i].
	 */
	public void setArrObjectListColumns(String[] arrString) throws WASException {
		try {
			m_objectListColumns = new ObjectListColumn[arrString.length][];

			for (int i = 0; i < arrString.length; i++) {
				setArrObjectListColumns(i, arrString[i]);
			}
		} catch (Exception e) {
			throw new WASException(1001 + "#设置对象列表概览页面参数出错#ObjectListSettings.setArrObjectListColumns#");
		}
	}

	public ObjectListColumn[] getArrObjectListColumns(int iType) {
		return m_objectListColumns[iType];
	}

	/**
	 * Writes each column with strProSep between its seven properties, then passes the column
	 * strings to EnterpriseTools.join with strColSep. A type whose slot is still null throws
	 * NullPointerException.
	 */
	public String getStrObjectListColumns(int iType, String strColSep, String strProSep) throws WASException {
		String str[] = new String[m_objectListColumns[iType].length];
		for (int i = 0; i < str.length; i++) {
			str[i] = m_objectListColumns[iType][i].toString(strProSep);
		}

		return EnterpriseTools.join(str, strColSep);
	}

	public void setArrObjectListColumns(int iType, ObjectListColumn[] arrDataBaseListColumns) {
		m_objectListColumns[iType] = arrDataBaseListColumns;
	}

	/**
	 * 设置某类型列的列数组
	 * 
	 * @param iType
	 *            列类型
	 * @param strCols
	 *            列定义以";"分隔,每列的属性以","分隔
	 * @throws WASException
	 */
	public void setArrObjectListColumns(int iType, String strCols) throws WASException {
		try {
			// For example, "a,b,c,d,e,f,g;h,i,j,k,l,m,n" yields two columns. An empty string
			// yields one empty definition, and that definition fails the seven-field check.
			String arrCols[] = strCols.split(";");
			ObjectListColumn arrOLC[] = new ObjectListColumn[arrCols.length];

			for (int i = 0; i < arrCols.length; i++) {
				arrOLC[i] = new ObjectListColumn(arrCols[i], iType);
			}

			// The slot is assigned only after every column parses, so a failure leaves the type's
			// previous columns in place.
			setArrObjectListColumns(iType, arrOLC);
		} catch (Exception e) {
			throw new WASException(1001 + "#设置列对象数组出错#ObjectListSettings.setArrObjectListColumns#");
		}
	}

	/**
	 * Returns the index of the first column whose property name matches exactly, with case
	 * counting, unlike getColidByProName. Returns -1 when nothing matches or the type's slot is
	 * null.
	 */
	public int hasColumn(int iType, String strProName) {
		int index = -1;
		ObjectListColumn[] arr = this.getArrObjectListColumns(iType);

		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].getStrProName().equals(strProName)) {
					index = i;
					break;
				}
			}
		}

		return index;
	}
}
