/*
 * Records one failed save: the WASException raised and the WASTable being written, plus a fail
 * time fixed when the item is constructed, since no setter changes it.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
保存失败的操作项
*/
public class SaveFailItem
{
	WASException	m_WASe = null;
	WASTable		m_WASTable = null;
	Date			m_FailTime = new Date();
	
	
	public SaveFailItem()
	{
	}

	public void setWASException( WASException e )
	{
		m_WASe = e;
	}

	public WASException getWASException()
	{
		return  m_WASe;
	}
	public void setWASTable( WASTable WASTable )
	{
		m_WASTable = WASTable;
	}

	public WASTable getWASTable()
	{
		return  m_WASTable;
	}

	public Date getFailTime()
	{
		return  m_FailTime;
	}
}
