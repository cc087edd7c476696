/*
 * Mutable bean for one data source's settings: id, name, server address, port, credentials, user
 * type, a cluster flag and a version string. Only getServerVersion derives a value; every other
 * method stores or returns a field.
 */
package com.calbedor.was.config;

public class DataSource
{
	private String m_strDataSourceId = null;
	private String m_strDataSourceName = null;
	private String m_strTrsIP = null;
	private String m_strTrsPort = null;
	private String m_strTrsUserName = null;
	private String m_strTrsPassword = null;
	/**
	 * Defaults to 0 until set.
	 */
	private int m_iCurrentUserType = 0;
	private boolean m_isCluster = false;
	private String m_version;

	public String getDataSourceId()
	{
		return m_strDataSourceId;
	}

	public void setDataSourceId(String p_strDataSourceId)
	{
		m_strDataSourceId = p_strDataSourceId;
	}

	public String getDataSourceName()
	{
		return m_strDataSourceName;
	}

	public void setDataSourceName(String p_strDataSourceName)
	{
		m_strDataSourceName = p_strDataSourceName;
	}

	public String getTrsIP()
	{
		return m_strTrsIP;
	}

	public void setTrsIP(String p_strTrsIP)
	{
		m_strTrsIP = p_strTrsIP;
	}

	public String getTrsPassword()
	{
		return m_strTrsPassword;
	}

	public void setTrsPassword(String p_strTrsPassword)
	{
		m_strTrsPassword = p_strTrsPassword;
	}

	public String getTrsPort()
	{
		return m_strTrsPort;
	}

	public void setTrsPort(String p_strTrsPort)
	{
		m_strTrsPort = p_strTrsPort;
	}

	public String getTrsUserName()
	{
		return m_strTrsUserName;
	}

	public void setTrsUserName(String p_strTrsUserName)
	{
		m_strTrsUserName = p_strTrsUserName;
	}

	public int getCurrentUserType()
	{
		return m_iCurrentUserType;
	}

	public void setCurrentUserType(int p_iCurrentUserType)
	{
		m_iCurrentUserType = p_iCurrentUserType;
	}

	/**
	 * @return 是否服务为集群
	 */
	public boolean isCluster() {
		return m_isCluster;
	}

	/**
	 * @param isCluster 设置是否服务为集群
	 */
	public void setIsCluster(boolean isCluster) {
		this.m_isCluster = isCluster;
	}
	/**
	 * @return 返回版本号信息
	 */
	public String getFullVersion() {
		return m_version;
	}
	/**
	 * @param version 设置版本号信息
	 */
	public void setFullVersion(String version) {
		this.m_version = version;
	}
	/**
	 * @return 返回大版本号（版本号信息中第一个逗号之前的部分）
	 */
	public double getServerVersion(){
		// Parses the text before the first comma as a double, e.g. "4.6,1234" gives 4.6, and a
		// version with no comma is parsed whole. A null version throws NullPointerException, and a
		// non-numeric leading part throws NumberFormatException.
		return Double.parseDouble(m_version.split(",")[0]);
	}
}
