/*
 * Keeps a user's search history as a newest-first list of SearchData objects, capped at a
 * configurable maximum (10 by default), together with the channel IDs to search and the record
 * count of the last hit. insertSearchData puts each new search at index 0 and trims the tail first
 * when the list is full, so getSearchData() returns the latest search and larger indexes reach
 * older ones. The channel string is kept both as given and split on commas, for callers that need
 * either form.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.util.Vector;

public class SearchConfig
{
	/**
	 * 当前用户检索条件对象的集合，最新的在最前
	 */
	Vector v_SearchDatas;
	String m_ChannelID;			//搜索整个完整的频道ID
	String[] m_ChannelIDs;	    //搜索完整的频道ID集合
	int m_SearchDataMax ;//最大保存的检索历史
	int m_RecordCount;//上次命中的所有记录数
	/**
	 *	初始化构造函数
	 */
	public SearchConfig()
	{
		// The list is created here and no method of this class replaces it, so the null checks in
		// the accessors only matter if the package-private field is cleared from elsewhere in the
		// package.
		v_SearchDatas = new Vector();
		m_SearchDataMax=10;
		// Stays -1 until a count is stored through setRecordCount.
		m_RecordCount=-1;
	}

	/**
	 *	设置搜索完整的频道集合
	 *
	 *	@param	strChannelID	以逗号分隔的频道ID
	 *	@exception	WASException  拆分频道ID时出错
	 */
	public void setChannelID(String strChannelID) throws WASException
	{
		// The raw string is stored before splitting, so if PTools.splitString throws, getChannelID
		// returns the new value while getChannelIDArray still returns the previous array.
		m_ChannelID = strChannelID;
        try{
            m_ChannelIDs = PTools.splitString(strChannelID, ",");
        }catch(WASException Err)
        {
            throw Err;
        }
    }

	/**
	 *	获得搜索的完整频道集合
	 *
	 *	@return		返回搜索的完整频道集合
	 */
	public String getChannelID()
	{
        return m_ChannelID;
    }

	/**
	 *	获得搜索的完整频道集合
	 *
	 *	@return		返回搜索的完整频道集合
	 */
	public String[] getChannelIDArray()
	{
        return m_ChannelIDs;
    }	
	/**
	 *	设置最大保存的检索历史数
	 *
	 *	@param	iDataMax	最大保存的检索历史数
	 */
	public void setSearchDataMax(int iDataMax)
	{
		m_SearchDataMax=iDataMax;
	}

	/**
	 *	获得最大保存的检索历史数
	 *
	 *	@return		返回最大保存的检索历史数
	 */
	public int getSearchDataMax()
	{
		return m_SearchDataMax;
	}

	/**
	 *	保存上次命中的所有记录数
	 *
	 *	@param	iRecord	记录数
	 */
	public void setRecordCount(int iRecord)
	{
		m_RecordCount = iRecord;
	}
	/**
	 *	获得上次命中的所有记录数
	 */
	public int getRecordCount()
	{
		return m_RecordCount;
	}

	/**
	 *	得到当前已有检索条件对象的个数
	 *
	 *	@return		当前已有检索条件对象的个数
	 */
	public int getSearchDataCount() throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象表为空#SearchConfig.getSearchDataCount#");

        return v_SearchDatas.size();
    }

	/**
	 *	获得指定序号的检索条件对象，索引从0开始
	 *
	 *	@param		iSearchID		指定序号
	 *	@exception	WASException	检索条件对象表为空
	 *	@return		SearchData      检索条件对象
	 */
	public SearchData getSearchData(int iSearchID) throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象表为空#SearchConfig.getSearchData#");

        return (SearchData)v_SearchDatas.elementAt(iSearchID);
    }

    /**
	 *	获得当前的检索条件对象
	 *
	 *	@exception	WASException	检索条件对象表为空
	 *	@return		SearchData      检索条件对象
	 */
	public SearchData getSearchData() throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象表为空#SearchConfig.getSearchData#");

        // Index 0 is the newest entry; on an empty history Vector.elementAt throws
        // ArrayIndexOutOfBoundsException rather than a WASException.
        return (SearchData)v_SearchDatas.elementAt(0);
    }

	/**
	 *	得到所有检索对象，没有检索历史则返回null
	 *
	 *	@return		所有检索对象
	 */
	public SearchData[] getAllSearchDatas() throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象表为空#SearchConfig.getAllSearchDatas#");

        try
        {
            // An empty history yields null, not a zero-length array, so callers must check for
            // null.
            if(v_SearchDatas.size() <= 0)
                return (SearchData[])null;

            SearchData[] SearchDatas = new SearchData[v_SearchDatas.size()];
            v_SearchDatas.copyInto(SearchDatas);
            return SearchDatas;
        } catch (Exception err) {
			throw new WASException("XXX#获得所有检索条件对象时出现异常#SearchConfig.getAllSearchDatas#"+err.getMessage());
		}
    }

    /**
	 *	删除检索条件对象
	 *
	 *	@param		iSearchID       索引
	 *	@exception	WASException	检索条件对象表为空
	 * 								指定ID的检索条件对象不存在
	 *	@return		SearchData      被删除的检索条件对象
	 */
	public SearchData deleteSearchData(int iSearchID) throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象ID表为空#SearchConfig.deleteSearchData#");

        // Only the upper bound is checked; a negative index reaches Vector.remove, which throws
        // ArrayIndexOutOfBoundsException.
        if(iSearchID >= getSearchDataCount())
            throw new WASException("XXX#检索条件对象'" + iSearchID + "'不存在#SearchConfig.getSearchData#");

        return (SearchData)v_SearchDatas.remove(iSearchID);
    }

    /**
	 *	插入检索条件对象，超过最大历史数时先删除末尾的对象
	 *
	 *	@param		SearchData  检索对象
	 *	@exception	WASException	检索条件对象表为空
	 *								指定ID的检索条件对象不存在
	 */
	public void insertSearchData(SearchData SearchData) throws WASException
	{
        if(v_SearchDatas == null)
            throw new WASException("XXX#当前检索条件对象表为空#SearchConfig.deleteSearchData#");
        // In the usual full case the count equals the maximum: with max 10 and 10 entries the loop
        // runs once for i = 10 and deletes index 9, the oldest entry, and the add below brings the
        // size back to 10.
        if(getSearchDataCount() >= getSearchDataMax())
        {
			int iDataMax = getSearchDataMax();
			int iDataCount = getSearchDataCount();
			for (int i=iDataMax;i<=iDataCount;i++)
			{
				deleteSearchData(i-1);
			}
        }
        v_SearchDatas.add(0, SearchData);
    }
	 
	
}
