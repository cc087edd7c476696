/*
 * Merges per-channel search results into one numbered record sequence. The constructor builds one
 * WASResultSet per comma-separated channel. Record, hit-point and time totals are computed lazily,
 * and -1 marks a total not yet computed. moveTo maps a global record number to a channel and a
 * local number and sets m_Current. getString, getWASColumnType and delete then act on that
 * channel, so a record is read from wherever the last moveTo left it.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.user.WASCount;
import com.calbedor.was.user.WASUser;

/**
 * 多频合查的检索结果：检索信息中的每个频道各有一个WASResultSet，记录按频道顺序接续编号。
 * 例如频道"1,2"各命中3条和2条，则第4条是频道2的第1条。
 * 对象由PTools.setMapWASResultSet保存在request中，请求结束时由PTools.freeMapWASResultSet释放。
 */
public class MapWASResultSet
{
	/**
	 * 频道号串，与检索信息的频道号相同，例如"1,2"
	 */
	String m_Channels;
	/**
	 * 各频道的检索结果，与频道号串中的顺序相同
	 */
	WASResultSet[] m_ResultSets;
	/**
	 * 各频道的记录数，-1表示尚未统计
	 */
	int[] m_RecordCounts;
	/**
	 * This is the sum of m_RecordCounts, and it stays -1 until reCountRecord runs. delete lowers
	 * it together with the channel count.
	 */
	int m_RecordCount;
	int m_HitPointCount;
	double m_SearchTime;
	/**
	 * 当前记录所在频道的序号
	 */
	int m_Current;

	/**
	 * 构造函数：为检索信息中的每个频道建立检索条件(不进行检索)
	 * @param psConfig WAS配置对象
	 * @param psUser 当前用户
	 * @param psSearchData 检索信息，其频道号可以是以","分隔的多个频道
	 * @throws WASException
	 */
	public MapWASResultSet(WASConfig psConfig, WASUser psUser, SearchData psSearchData)
		throws WASException
	{
		if (psConfig == null)
			throw new WASException("XXX#WAS配置对象为空#MapWASResultSet.MapWASResultSet#");
		if (psSearchData == null)
			throw new WASException("XXX#检索信息对象为空#MapWASResultSet.MapWASResultSet#");
		m_Channels = psSearchData.getChannelID();
		if (m_Channels == null || m_Channels.equals(""))
			throw new WASException("XXX#检索信息中的频道号为空#MapWASResultSet.MapWASResultSet#");
		String[] lChannelIDs = PTools.splitString(m_Channels, ",");
		if (lChannelIDs == null || lChannelIDs.length == 0)
			throw new WASException("XXX#检索信息中的频道号为空#MapWASResultSet.MapWASResultSet#");

		m_ResultSets = new WASResultSet[lChannelIDs.length];
		for (int i = 0; i < lChannelIDs.length; i++)
		{
			// Each channel ID is trimmed, so "1, 2" yields channels "1" and "2".
			m_ResultSets[i] = new WASResultSet(psConfig, psUser, psSearchData, lChannelIDs[i].trim());
		}
		m_RecordCounts = new int[lChannelIDs.length];
		for (int i = 0; i < m_RecordCounts.length; i++)
			m_RecordCounts[i] = -1;
		// -1 marks each total as not yet computed, and the matching getter recounts on first use.
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;
		m_Current = 0;
	}

	/**
	 * 构造函数：账户登录时使用，检索与按用户检索相同
	 * @param psConfig WAS配置对象
	 * @param psCount 当前账户
	 * @param psUser 当前用户
	 * @param psSearchData 检索信息
	 * @throws WASException
	 */
	public MapWASResultSet(WASConfig psConfig, WASCount psCount, WASUser psUser, SearchData psSearchData)
		throws WASException
	{
		this(psConfig, psUser, psSearchData);
	}

	/**
	 * 使用另一个对象已有的检索结果和统计值(两者共用各频道的检索结果)
	 * @param psSource 已检索过的对象
	 */
	public void copyMapWASResultSet(MapWASResultSet psSource) throws WASException
	{
		if (psSource == null)
			throw new WASException("XXX#复制的检索结果对象为空#MapWASResultSet.copyMapWASResultSet#");
		m_Channels = psSource.m_Channels;
		// Only the arrays are cloned, so the WASResultSet objects stay shared. Freeing either
		// object frees the other's channel results, while deletes adjust only the counts of the
		// object they were called on.
		m_ResultSets = psSource.m_ResultSets.clone();
		m_RecordCounts = psSource.m_RecordCounts.clone();
		m_RecordCount = psSource.m_RecordCount;
		m_HitPointCount = psSource.m_HitPointCount;
		m_SearchTime = psSource.m_SearchTime;
		m_Current = psSource.m_Current;
	}

	/**
	 * 获得频道号串，例如"1,2"
	 */
	public String getChannels()
	{
		return m_Channels;
	}

	/**
	 * 重新统计各频道的记录数(尚未检索的频道此时检索)
	 */
	public void reCountRecord() throws WASException
	{
		int nTotal = 0;
		for (int i = 0; i < m_ResultSets.length; i++)
		{
			// getRecordCount on a channel may run that channel's search. The per-channel counts
			// stored here are what moveTo uses to map positions.
			m_RecordCounts[i] = m_ResultSets[i].getRecordCount();
			nTotal += m_RecordCounts[i];
		}
		m_RecordCount = nTotal;
	}

	/**
	 * 重新统计各频道的命中点总数
	 */
	public void reCountHitPoint() throws WASException
	{
		int nTotal = 0;
		for (int i = 0; i < m_ResultSets.length; i++)
		{
			nTotal += m_ResultSets[i].getHitPointCount();
		}
		m_HitPointCount = nTotal;
	}

	/**
	 * 重新统计各频道检索耗时之和(秒)
	 */
	public void reCountSearchTime() throws WASException
	{
		double dTotal = 0;
		for (int i = 0; i < m_ResultSets.length; i++)
		{
			dTotal += m_ResultSets[i].getSearchTime();
		}
		m_SearchTime = dTotal;
	}

	/**
	 * 获得全部频道的记录数，尚未统计时先统计
	 */
	public int getRecordCount() throws WASException
	{
		if (m_RecordCount == -1)
			reCountRecord();
		return m_RecordCount;
	}

	/**
	 * 获得全部频道的命中点数，尚未统计时先统计
	 */
	public int getHitPointCount() throws WASException
	{
		if (m_HitPointCount == -1)
			reCountHitPoint();
		return m_HitPointCount;
	}

	/**
	 * 获得全部频道的检索耗时(秒)，尚未统计时先统计
	 */
	public String getSearchTime() throws WASException
	{
		if (m_SearchTime == -1)
			reCountSearchTime();
		return String.valueOf(m_SearchTime);
	}

	/**
	 * 移动到指定记录
	 * @param nPos 在全部频道中的记录号，从1开始
	 * @return boolean 移动是否成功
	 */
	public boolean moveTo(int nPos) throws WASException
	{
		// Every channel's count is needed for the mapping below, so the counts are filled in first
		// if still unknown.
		if (m_RecordCount == -1)
			reCountRecord();
		int nOffset = 0;
		for (int i = 0; i < m_ResultSets.length; i++)
		{
			// With counts {3, 2} and nPos 4, channel 0 covers 1..3 and the offset becomes 3.
			// Channel 1 covers 4..5, which gives m_Current 1 and local record 1. nPos 0 or 6
			// matches no channel and reaches the throw.
			if (nPos > nOffset && nPos <= nOffset + m_RecordCounts[i])
			{
				m_Current = i;
				return m_ResultSets[i].moveTo(nPos - nOffset);
			}
			nOffset += m_RecordCounts[i];
		}
		throw new WASException("XXX#记录号'" + nPos + "'超出检索结果的范围(共" + m_RecordCount
			+ "条)#MapWASResultSet.moveTo#");
	}

	/**
	 * 获得当前记录的字段值
	 */
	public String getString(String p_FieldName) throws WASException
	{
		return m_ResultSets[m_Current].getString(p_FieldName);
	}

	/**
	 * 获得当前记录字段的WAS字段类型
	 */
	public int getWASColumnType(String p_FieldName) throws WASException
	{
		return m_ResultSets[m_Current].getWASColumnType(p_FieldName);
	}

	/**
	 * 删除当前记录
	 * @return int 删除的记录数，删除的记录不再计入记录数
	 */
	public int delete(WASConfig dsConfig, boolean bForce) throws WASException
	{
		int nCount = m_ResultSets[m_Current].delete(dsConfig, bForce);
		if (nCount > 0)
		{
			// Both the channel count and the total drop, so later positions map over the smaller
			// channel. With {3, 2}, deleting one record in channel 0 makes position 3 map to
			// channel 1's first record.
			m_RecordCounts[m_Current] -= nCount;
			m_RecordCount -= nCount;
		}
		return nCount;
	}

	/**
	 * 释放各频道的连接和检索结果
	 */
	public void free() throws WASException
	{
		// An exception from one channel's free propagates and ends the loop before the remaining
		// channels.
		for (int i = 0; i < m_ResultSets.length; i++)
		{
			m_ResultSets[i].free();
		}
	}
}
