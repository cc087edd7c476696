/*
 * Holds one record as a fixed number of string properties addressed by index, plus an id. The
 * indexed accessors check the index against the array size fixed in the constructor and report
 * errors as WASException. getIntProperty also checks that the value is an integer string before
 * parsing it.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.WASException;

public class DataModel {

	/**
	 * 数据模型id
	 */
	public int m_id;
	/**
	 * 数据模型属性个数
	 */
	public int m_propCount;
	/**
	 * 数据模型属性值
	 */
	private String[] m_properties;

	/**
	 * 构造函数
	 * 
	 * @param iPropCount
	 */
	public DataModel(int iPropCount) {
		// The array length is fixed here and every later index check compares against it. A
		// negative count throws NegativeArraySizeException.
		this.m_propCount = iPropCount;
		m_properties = new String[m_propCount];
	}

	/**
	 * 设置某个属性值数组（全部）
	 * 
	 * @param arrProperties
	 */
	public void setProperty(String[] arrProperties) {
		// An array of any other length is silently ignored, and the old values stay. A null array
		// throws NullPointerException. The array itself is stored, so later changes made through
		// the caller's reference show through.
		if (arrProperties.length == m_propCount)
			m_properties = arrProperties;
	}

	/**
	 * 获取属性值数组（全部）
	 */
	public String[] getProperty() {
		return m_properties;
	}

	/**
	 * 设置某个属性值（指定属性下标）
	 * 
	 * @param index
	 *            属性下标
	 */
	public void setProperty(int index, String strValue) throws WASException {
		// Only the upper bound is checked. A negative index reaches the array and throws
		// ArrayIndexOutOfBoundsException instead of WASException.
		if (index >= m_properties.length) {
			throw new WASException(
					"1001#index超出范围#DataModel.setProperty#");
		}
		this.m_properties[index] = strValue;
	}

	/**
	 * 获取某个值（指定属性下标）
	 * 
	 * @param index
	 *            属性下标
	 */
	public String getProperty(int index) throws WASException {
		if (index >= m_properties.length) {
			throw new WASException(
					"1001#index超出范围#DataModel.getProperty#");
		}
		return m_properties[index];
	}

	/**
	 * 获取某个值（指定属性下标）
	 * 
	 * @param index
	 *            属性下标
	 */
	public int getIntProperty(int index) throws WASException {
		if (index >= m_properties.length) {
			throw new WASException(
					"1001#index超出范围#DataModel.getIntProperty#");
		}
		// Values rejected by WASTools.isInt raise WASException here, before parseInt runs.
		if(!WASTools.isInt(m_properties[index])){
			throw new WASException(
					"1001#获取的属性不是int类型#DataModel.getIntProperty#");
		}
		return Integer.parseInt(m_properties[index]);
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}

}
