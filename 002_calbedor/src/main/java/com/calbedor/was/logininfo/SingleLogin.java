/*
 * Holds one logged-in user: an ID, the remote IP, the construction time as login time, and a table
 * of SearchConfig objects keyed by channel ID. Each table method first throws WASException if the
 * table is null, then reads or changes it. insertSearchConfig refuses a duplicate channel and
 * deleteSearchConfig refuses a missing one. setSearchData is the main entry point: it finds or
 * creates the SearchConfig for the data's channel and adds the data to it. When the channel ID
 * lists several channels, it also files a copy of the data under each single channel.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 一个单点WEBIR系统的登录用户。
 * 通过这个类可简洁快应的方式简单得到当前登录用户的检索配置结构。
 * <p>登录用户实例<pre>
 * {@link LoginConfig} 配置信息实例
 * ----[repeatable at least a login user].{@link SingleLogin} 单个用户的登录检索<br>
 * -------------the unique index in the hashtable is: <登录用户IP>
 *--------------[repeatable at least a search config]{@link SearchConfig}检索结构
 * ------------------------the unique search config id in the hashtable is: <ChannelID>
 * -------------------------------[repeatable at least a search data]{@link SearchData}检索
 * ----------------------------------------------------the unique search id is<searchID>
 *              
 * </pre>
 */
public class SingleLogin
{
    /**
     * 该哈系表以频道号为键存储当前用户的检索配置信息
     */
    Hashtable m_SearchConfigs;
    /**
     * Starts as an empty string, not null, until setRemoteIP is called.
     */
    String m_RemoteIP;

    /**
     * Set once in the constructor to the construction time; no setter changes it later.
     */
    Date m_LoginTime;

    /**
     * 构造函数
     */
    public SingleLogin()
    {
        m_SearchConfigs = new Hashtable(); //一个用户对应一次检索的条件
        m_RemoteIP = "";
        m_LoginTime = new Date();
    }

    /**
     * Defaults to 0 until setID is called; nothing in this class checks it for uniqueness.
     */
    int m_ID;

    /**
     * 设置ID
     * @param id int
     */
    public void setID(int id)
    {
        m_ID = id;
    }

    /**
     * 获得ID
     * @return int
     */
    public int getID()
    {
        return m_ID;
    }

    /**
     * 设置登录IP
     * @param sRemoteIP String
     */
    public void setRemoteIP(String sRemoteIP)
    {
        this.m_RemoteIP = sRemoteIP;
    }

    /**
     * 得到登录IP
     * @return String
     */
    public String getRemoteIP()
    {
        return m_RemoteIP;
    }

    /**
     * 获得登录时间
     * @return Date
     */
    public Date getLoginTime()
    {
        return m_LoginTime;
    }

    //------------------------------------检索对象操作

    /**
     * 取得当前用户的检索对象数
     * @return int
     * @throws WASException
     */
    public int getSearchCount() throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.getSearchCount#");

        return m_SearchConfigs.size();
    }

    /**
     * 查看是否存在指定频道的检索对象
     * @param sChannelID String
     * @return boolean
     * @throws WASException
     */
    public boolean containChannel(String sChannelID) throws WASException
    {
         if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.containChannel#");

        // A null channel ID makes Hashtable throw NullPointerException instead of returning false.
        return m_SearchConfigs.containsKey(sChannelID);
    }

    /**
     * 得到当前用户的所有检索频道值列表
     * @return Enumeration
     * @throws WASException
     */
    public Enumeration getChannelIDs() throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.getChannelIDs#");

        // Enumerates the keys in the Hashtable's own unspecified order, not in insertion order.
        return m_SearchConfigs.keys();
    }

    /**
     * 取得当前用户指定一个频道检索配置信息对象
     * @param sChannelID String
     * @return SearchConfig
     * @throws WASException
     */
    public SearchConfig getSearchConfig(String sChannelID) throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.getSearchConfig#");

        // Returns null when the channel has no config; insertSearchConfig, deleteSearchConfig and
        // setSearchData rely on that null to test whether the channel is present.
        return (SearchConfig)m_SearchConfigs.get(sChannelID);
    }

    /**
     * 取得当前用户的所有检索结构对象数组
     * @return SearchConfig[]
     * @throws WASException
     */
    public SearchConfig[] getAllSearchConfigs() throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.getAllSearchConfigs#");

        Vector dvSearchConfigs = new Vector();
        SearchConfig[] sdSearchConfigs = null;

        try
        {
            Enumeration channelIDs = m_SearchConfigs.keys();
            String sChannelID = "";
            while(channelIDs.hasMoreElements())
            {
                sChannelID = (String)channelIDs.nextElement();
                dvSearchConfigs.add((SearchConfig)m_SearchConfigs.get(sChannelID));
            }

            // An empty table yields null, not a zero-length array, so callers must check for null.
            if(dvSearchConfigs.size() <= 0)
                return null;
            else
            {
                // The array is sized to the vector before copyInto fills it. The order follows the
                // Hashtable key enumeration.
                sdSearchConfigs = new SearchConfig[dvSearchConfigs.size()];
                dvSearchConfigs.copyInto(sdSearchConfigs);

                return sdSearchConfigs;
            }
        }
        catch(Exception ex)
        {
            throw new WASException("XXX#获得所有检索结构对象时出现异常#SingleLogin.getAllSearchConfigs#" + ex.getMessage());
        }
    }

    /**
     * 对当前用户插入一个检索对象
     * @param oSearchConfig SearchConfig
     * @throws WASException
     */
    public void insertSearchConfig(SearchConfig oSearchConfig) throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.insertSearchConfig#");

        // A duplicate channel ID is rejected instead of overwriting the stored config and its
        // search data. A null argument fails here with NullPointerException.
        if(getSearchConfig(oSearchConfig.getChannelID()) != null)
        {
            throw new WASException("XXX#频道'" + oSearchConfig.getChannelID() + "'已经存在#SingleLogin.insertSearchConfig#");
        }

        m_SearchConfigs.put(oSearchConfig.getChannelID(), oSearchConfig);
    }

    /**
     * 对当前用户删除一个检索对象
     * @param sChannelID String
     * @return SearchConfig
     * @throws WASException
     */
    public SearchConfig deleteSearchConfig(String sChannelID) throws WASException
    {
        if(m_SearchConfigs == null)
            throw new WASException("XXX#当前用户检索对象表为空#SingleLogin.deleteSearchConfig#");

        // Checking first turns a missing channel into a WASException, where remove alone would
        // just return null.
        if(this.getSearchConfig(sChannelID) == null)
            throw new WASException("XXX#频道'"+sChannelID+"'的检索结果对象不存在#SingleLogin.deleteSearchConfig#");

        return (SearchConfig)m_SearchConfigs.remove(sChannelID);
    }

    /**
     * 设置当前检索对象
     * @param oSearchData SearchData
     * @throws WASException
     */
    public void setSearchData(SearchData oSearchData) throws WASException
    {
        if(oSearchData == null)
            throw new WASException("XXX#检索条件对象为空#LoginConfig.setSearchData#");

        try
        {
            // The ID may be a comma-joined list of channels; the data is first filed under that
            // whole string as a single key.
            String sChannelID = oSearchData.getChannelID();
            if(sChannelID == null)
                throw new WASException("XXX#未指定检索的频道号#LoginConfig.setSearchData#");

            // A missing config is created and inserted on demand, so callers need not register the
            // channel first.
            SearchConfig oSearchConfig = getSearchConfig(sChannelID);
            if(oSearchConfig == null)
            {
                //如果当前用户在指定频道上没有检索对象，则创建新的检索对象
                oSearchConfig = new SearchConfig();
                oSearchConfig.setChannelID(sChannelID);
                insertSearchConfig(oSearchConfig);
            }

            //插入当前检索条件对象
            oSearchConfig.insertSearchData(oSearchData);

            //为多频道时，为检索对象在其他频道中添加相应的检索记录
            String[] channelIDs = PTools.splitString(sChannelID,",");
            // For example, ID "3,7" splits into "3" and "7". The original data stays under key
            // "3,7". A copy with ID "3" goes into config "3" and a copy with ID "7" into config
            // "7", and each config is created if absent. A single ID such as "3" gives one part,
            // so this block is skipped.
            if(channelIDs.length != 1)
            {
                for(int i=0 ; i<channelIDs.length ; i++)
                {
                    // A separate SearchData is built for each channel and given that channel's ID.
                    SearchData newSD = new SearchData(oSearchData);
                    newSD.setChannelID(channelIDs[i]);
                    SearchConfig oConfig = getSearchConfig(channelIDs[i]);
                    if(oConfig == null)
                    {
                        oConfig = new SearchConfig();
                        oConfig.setChannelID(channelIDs[i]);
                        insertSearchConfig(oConfig);
                    }
                    oConfig.insertSearchData(newSD);
                }
            }
        }
        catch (WASException ex)
        {
            // WASExceptions pass through unchanged; any other exception is wrapped with its
            // message appended.
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("XXX#设置当前检索对象时出错#LoginConfig.setSearchData#" + ex.getMessage());
        }
    }}
