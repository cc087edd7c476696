/*
 * Holds one object's properties as text in a flat array indexed by number, with typed get and set
 * helpers that convert to and from int and boolean, alongside column lists, template text and
 * server-side property objects. init fills the array with typed defaults and, given a connection,
 * copies three boolean server settings into slots 31 to 33. Until init or the setters run, the
 * array slots and the other reference fields are null.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.client.TRSColProperty;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataProperty;
import com.calbedor.client.TRSException;
import com.calbedor.was.config.WASException;

import java.util.ArrayList;

public class TRSObjectModel {

	private static final int STRING_NUMBER = 21;
	
	private static final int INT_NUMBER = 10;
	
	private static final int BOOLEAN_NUMBER = 11;

	/**
	 * Slots 0-20 take string values, 21-30 int values and 31-41 boolean values, 42 in all, each
	 * stored as text.
	 */
	private String[] arrStrProperties = new String[STRING_NUMBER + INT_NUMBER + BOOLEAN_NUMBER];

	private TRSColumnModel[] objColumns;
	
	private ArrayList listColumns;

	private String strTemplate;
	
	private String strTempCols;

	private TRSDataProperty objTRSDataProperty;

	private TRSColProperty[] arrTRSColProperty;
	
	private ArrayList listColumnEditHistory;
	
	private String strOldName;
	
	private int iCurrentUserRight;
	
	public void init(TRSConnection trsConn) throws WASException
	{
		// Defaults follow the slot ranges: empty text, "0" and "false", so the int and boolean
		// slots parse once init has run.
		for (int i = 0; i < STRING_NUMBER; i++) {
			arrStrProperties[i] = "";
		}
		for (int i = STRING_NUMBER; i < STRING_NUMBER + INT_NUMBER; i++) {
			arrStrProperties[i] = "0";
		}
		for (int i = STRING_NUMBER + INT_NUMBER; i < STRING_NUMBER + INT_NUMBER + BOOLEAN_NUMBER; i++) {
			arrStrProperties[i] = "false";
		}
		strTemplate = "(Empty)";
		listColumns = new ArrayList();
		// 默认没有任何权限
		iCurrentUserRight = 0;

		// With a null connection the three boolean slots keep their false defaults.
		if (trsConn != null) {
			//获取服务器端配置信息
			try {
				// getConfig is called before the three getBoolConfig reads, whose results land in
				// the first three boolean slots.
				trsConn.getConfig();
				setBoolProperty(31, trsConn
						.getBoolConfig("INDEXSTEM"));
				setBoolProperty(
						32,
						trsConn.getBoolConfig("CASESENSITIVE"));
				setBoolProperty(33, trsConn
						.getBoolConfig("IGNOREDIGIT"));
			} catch (TRSException trse) {
				// Any TRSException here becomes a WASException whose message joins a code, a
				// description, the method and the server message with '#'.
				throw new WASException(new StringBuffer("1001#设定服务器缺省选项出错#")
						.append("TRSObjectModel.init#").append(trse.getMessage())
						.toString());
			}
		}
	}
	
	/**
	 * @return the objColumns
	 */
	public TRSColumnModel[] getObjColumns() {
		return objColumns;
	}

	/**
	 * @param objColumns
	 *            the objColumns to set
	 */
	public void setObjColumns(TRSColumnModel[] objColumns) {
		this.objColumns = objColumns;
	}
	
	/**
	 * @return the listColumns
	 */
	public ArrayList getListColumns() {
		return listColumns;
	}

	/**
	 * @param listColumns
	 *            the listColumns to set
	 */
	public void setListColumns(ArrayList listColumns) {
		this.listColumns = listColumns;
	}

	/**
	 * @return the strTemplate
	 */
	public String getStrTemplate() {
		return strTemplate;
	}

	/**
	 * @param strTemplate
	 *            the strTemplate to set
	 */
	public void setStrTemplate(String strTemplate) {
		this.strTemplate = strTemplate;
	}
	
	/**
	 * @return the strTempCols
	 */
	public String getStrTempCols() {
		return strTempCols;
	}

	/**
	 * @param strTempCols
	 *            the strTempCols to set
	 */
	public void setStrTempCols(String strTempCols) {
		this.strTempCols = strTempCols;
	}

	/*
	 * 设置获取属性的函数
	 */
	public String getStrProperty(int iPropType) {
		return arrStrProperties[iPropType];
	}

	public void setStrProperty(int iPropType, String strValue) {
		arrStrProperties[iPropType] = strValue;
	}

	/**
	 * Parses the stored text, so it throws NumberFormatException for a string slot holding "" or
	 * for any slot still null before init.
	 */
	public int getIntProperty(int iPropType) throws Exception {
		return Integer.parseInt(arrStrProperties[iPropType]);
	}

	public void setIntProperty(int iPropType, int iValue) {
		arrStrProperties[iPropType] = String.valueOf(iValue);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; "", "0" or null all read
	 * as false.
	 */
	public boolean getBoolProperty(int iPropType) throws Exception {
		return Boolean.parseBoolean(arrStrProperties[iPropType]);
	}

	public void setBoolProperty(int iPropType, boolean bValue) {
		arrStrProperties[iPropType] = String.valueOf(bValue);
	}

	/**
	 * Joins slot 1, a dot and slot 0, e.g. slot 0 "a" and slot 1 "b" give "b.a"; a null slot
	 * appears as the text null.
	 */
	public String getFullName() {
		return new StringBuffer(String.valueOf(arrStrProperties[1]))
				.append('.').append(arrStrProperties[0]).toString();
	}

	/**
	 * @return the objTRSDataProperty
	 */
	public TRSDataProperty getObjTRSDataProperty() {
		return objTRSDataProperty;
	}

	/**
	 * @param trsDataProperty
	 *            the objTRSDataProperty to set
	 */
	public void setObjTRSDataProperty(TRSDataProperty trsDataProperty) {
		this.objTRSDataProperty = trsDataProperty;
	}

	/**
	 * @return the arrTRSColProperty
	 */
	public TRSColProperty[] getArrTRSColProperty() {
		return arrTRSColProperty;
	}

	/**
	 * @param arrTRSColProperty
	 *            the arrTRSColProperty to set
	 */
	public void setArrTRSColProperty(TRSColProperty[] arrTRSColProperty) {
		this.arrTRSColProperty = arrTRSColProperty;
	}

	/**
	 * @return the listColumnEditHistory
	 */
	public ArrayList getListColumnEditHistory() {
		return listColumnEditHistory;
	}

	/**
	 * @param listColumnEditHistory
	 *            the listColumnEditHistory to set
	 */
	public void setListColumnEditHistory(ArrayList listColumnEditHistory) {
		this.listColumnEditHistory = listColumnEditHistory;
	}
	
	/**
	 * @return the strOldName
	 */
	public String getStrOldName() {
		return strOldName;
	}

	/**
	 * @param strOldName the strOldName to set
	 */
	public void setStrOldName(String strOldName) {
		this.strOldName = strOldName;
	}

	public int getCurrentUserRight() {
		return this.iCurrentUserRight;
	}
	
	public void setCurrentUserRight(int iCurrentUserRight){
		this.iCurrentUserRight = iCurrentUserRight;
	}
}
