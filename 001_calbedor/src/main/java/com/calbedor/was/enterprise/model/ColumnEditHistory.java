/*
 * Records one column change as an old name, a new name, a column type and an operation code. The
 * code is one of the CREATE, UPDATE and DELETE constants, and the paired setCreate/isCreate style
 * methods write and test it.
 */
package com.calbedor.was.enterprise.model;

/**
 * 字段编辑历史
 * 
 */
public class ColumnEditHistory {

	/**
	 * 更新
	 */
	public static final int UPDATE = 0;

	/**
	 * 新建
	 */
	public static final int CREATE = 1;

	/**
	 * 删除
	 */
	public static final int DELETE = -1;

	private String strOldName;
	private String strNewName;
	private int iColType;
	/**
	 * This field defaults to 0, which equals UPDATE, so a fresh instance reports isUpdate() true
	 * until another operation is set.
	 */
	private int iOperateType;

	public String getStrOldName() {
		return this.strOldName;
	}

	public void setStrOldName(String strOldName) {
		this.strOldName = strOldName;
	}

	public String getStrNewName() {
		return this.strNewName;
	}

	public void setStrNewName(String strNewName) {
		this.strNewName = strNewName;
	}

	public int getIColType() {
		return this.iColType;
	}

	public void setIColType(int iColType) {
		this.iColType = iColType;
	}

	public int getIOperateType() {
		return this.iOperateType;
	}

	/**
	 * Any int is accepted here. A value other than the three constants makes isCreate, isUpdate
	 * and isDelete all return false.
	 */
	public void setIOperateType(int iOperateType) {
		this.iOperateType = iOperateType;
	}

	/**
	 * 设置为新建字段
	 */
	public void setCreate() {
		iOperateType = CREATE;
	}

	/**
	 * 设置为更新字段
	 */
	public void setUpdate() {
		iOperateType = UPDATE;
	}

	/**
	 * 设置为删除字段
	 */
	public void setDelete() {
		iOperateType = DELETE;
	}

	/**
	 * 是否是新建字段
	 */
	public boolean isCreate() {
		if (iOperateType == CREATE)
			return true;
		else
			return false;
	}

	/**
	 * 是否是更新字段
	 */
	public boolean isUpdate() {
		if (iOperateType == UPDATE)
			return true;
		else
			return false;
	}

	/**
	 * 是否是删除字段
	 */
	public boolean isDelete() {
		if (iOperateType == DELETE)
			return true;
		else
			return false;
	}
}
