/*
 * Holds one imported object as a table of properties plus a list of per-column tables, both read
 * by keys such as NAME and OWNER. Callers fill it through addProperty and addColumn. getFullName
 * builds a qualified name from any such table, and print writes the object name and each column
 * name to standard output.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.was.config.WASException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * 描述： ImportObjectModel,导入对象模型
 */
public class ImportObjectModel {
	private Hashtable mapProperties = new Hashtable();

	private List listColumns = new ArrayList();

	public Hashtable getMapProperties() {
		return mapProperties;
	}

	public void setMapProperties(Hashtable mapProperties) {
		this.mapProperties = mapProperties;
	}

	public List getListColumns() {
		return listColumns;
	}

	public void setListColumns(List listColumns) {
		this.listColumns = listColumns;
	}

	public void addProperty(String strName, String strValue) {
		this.mapProperties.put(strName, strValue);
	}

	public void addColumn(Hashtable mapColumn) {
		this.listColumns.add(mapColumn);
	}

	/**
	 * The result is OWNER.NAME when both are present, for example NAME "T1" with OWNER "SYS" gives
	 * "SYS.T1", and NAME alone when OWNER is absent. A missing NAME, or an empty NAME with no
	 * OWNER, raises WASException with code 1001.
	 */
	public static String getFullName(Hashtable obj) throws WASException {
		String strFullName = null;
		if (obj.get("NAME") != null) {
			strFullName = obj.get("NAME").toString();
			if (obj.get("OWNER") != null)
				strFullName = obj.get("OWNER").toString() + "." + strFullName;
		}
		if (strFullName == null || strFullName.length() == 0)
			throw new WASException(1001 + "#导入对象出错#ImportObjectModel.getFullName#找不到对象名称");
		return strFullName;
	}

	public void print() {
		System.out.println("obj->" + this.mapProperties.get("NAME"));
		Hashtable mapColumn = null;
		for (int i = 0; i < this.listColumns.size(); i++) {
			// Each entry in listColumns must be a Hashtable, or this cast throws
			// ClassCastException.
			mapColumn = (Hashtable) this.listColumns.get(i);
			System.out.println("column->" + mapColumn.get("NAME"));
		}
	}
}
