package com.calbedor.was.datasource;

/**
 * Java 数据类. <br>
 * SpecialDataSource中维护频道、TRS数据源、关系数据库数据源数据信息
 */

public class SpecialDataSource
{
	// 频道信息
	int m_ChannelID;
	// TRS数据源信息
	int m_TRSDataSourceID;
	// 关系数据库数据源信息
	int m_RDBDataSourceID;

	/**
	 * 数据构造函数
	 */
	public SpecialDataSource()
	{ 
		// -1 marks an ID that has not been set yet. It stays -1 until the matching setter is
		// called.
		m_ChannelID = -1;
		m_TRSDataSourceID = -1;
		m_RDBDataSourceID = -1;
	}
	
	/**
	 * 设置频道编号
	 */
	public void setChannelID(int channel_id)
	{
		m_ChannelID = channel_id;
	}
	
	/**
	 * 获取频道编号
	 * @return	int		频道编号
	 */
	public int getChannelID()
	{
		return m_ChannelID;
	}
	
	/**
	 * 设置TRS数据源编号
	 */
	public void setTRSDataSourceID(int ds_id)
	{
		m_TRSDataSourceID = ds_id;
	}
	
	/**
	 * 获取TRS数据源编号
	 * @return	int		TRS数据源编号
	 */
	public int getTRSDataSourceID()
	{
		return m_TRSDataSourceID;
	}
	
	/**
	 * 设置关系数据库数据源编号
	 */
	public void setRDBDataSourceID(int ds_id)
	{
		m_RDBDataSourceID = ds_id;
	}
	
	/**
	 * 获取关系数据库数据源编号
	 * @return	int		关系数据库数据源编号
	 */
	public int getRDBDataSourceID()
	{
		return m_RDBDataSourceID;
	}
}
