/*
 * Plain holder of the options that control how search results are grouped into classes.
 * EnterpriseResultSet.getInstance creates one only when the needclass parameter is present, copies
 * in each cr* parameter that appears, and combines all integer croption values into iOption with
 * bitwise OR.
 */
package com.calbedor.was.enterprise.model;

/**
 * 搜索结果分类设置类
 * 
 */
public class ClassResultOptions {

	private String strColumn;

	private String strValues;

	private int iPruneStore;

	private String strSortMethod;

	private boolean bMixEnable;

	private int iOption;

	private int iClassNum;

	/**
	 * Strings start empty and numbers start at zero or false, so getters return non-null values
	 * until a setter is given null.
	 */
	public ClassResultOptions() {
		strColumn = "";
		strValues = "";
		iPruneStore = 0;
		strSortMethod = "";
		bMixEnable = false;
		iOption = 0;
		iClassNum = 0;
	}

	public String getStrColumn() {
		return strColumn;
	}

	public void setStrColumn(String strColumn) {
		this.strColumn = strColumn;
	}

	public String getStrValues() {
		return strValues;
	}

	public void setStrValues(String strValues) {
		this.strValues = strValues;
	}

	public int getIPruneStore() {
		return iPruneStore;
	}

	public void setIPruneStore(int pruneStore) {
		iPruneStore = pruneStore;
	}

	public String getStrSortMethod() {
		return strSortMethod;
	}

	public void setStrSortMethod(String strSortMethod) {
		this.strSortMethod = strSortMethod;
	}

	public boolean isBMixEnable() {
		return bMixEnable;
	}

	public void setBMixEnable(boolean mixEnable) {
		bMixEnable = mixEnable;
	}

	public int getIOption() {
		return iOption;
	}

	public void setIOption(int option) {
		iOption = option;
	}

	public int getIClassNum() {
		return iClassNum;
	}

	public void setIClassNum(int classNum) {
		iClassNum = classNum;
	}

}
