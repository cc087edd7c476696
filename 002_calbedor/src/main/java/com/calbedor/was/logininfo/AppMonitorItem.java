/*
 * Holds one log entry: an integer ID, an operation label, the operation time, and links to the
 * user's LoginConfig, a SearchData and a MapAppMonitor. It only stores and returns these values,
 * and each setter replaces the reference as given.
 */
package com.calbedor.was.logininfo;

import java.util.Date;

/*
	一条详细的用户登录日志
*/
public class AppMonitorItem
{
    int 			m_ID;                       //每次操作的主键
    String   		m_Operation;                //操作类别
    Date			m_OperationTime;            //操作的时间
    LoginConfig		m_LoginConfig;       	    //用户登录的对象
    SearchData		m_SearchData;			    //检索的结果
    MapAppMonitor	m_MapAppMonitor;		    //详细的日志

    public AppMonitorItem()
    {
        // The ID starts at 0 and the operation as an empty string. The three linked objects start
        // null, so their getters return null until set.
        m_ID                = 0;
        m_Operation         = "";
        // The time defaults to the moment of construction, so an item built without
        // setOperationTime still carries a time.
        m_OperationTime     = new Date();
        m_LoginConfig       = null;
        m_SearchData        = null;
        m_MapAppMonitor     = null;
    }

    //日志ID
    public void setID(int iID)
    {
        m_ID        	= iID;
    }

    public int getID()
    {
        return m_ID;
    }

    //操作类型
    public void setOperation(String sOperation)
    {
        m_Operation 	= sOperation;
    }

    public String getOperation()
    {
        return m_Operation;
    }

    //操作时间
    public void setOperationTime(Date oOperationTime)
    {
        // Passing null here replaces the construction time with null.
        m_OperationTime    = oOperationTime;
    }

    public Date getOperationTime()
    {
        return m_OperationTime;
    }

    //用户登录的对象
    public void setLoginConfig(LoginConfig oLoginConfig)
    {
        m_LoginConfig	= oLoginConfig;
    }

    public LoginConfig getLoginConfig()
    {
        return m_LoginConfig;
    }

    //检索的结果
    public void setSearchData(SearchData oSearchData)
    {
        m_SearchData 	= oSearchData;
    }

    public SearchData getSearchData()
    {
        return m_SearchData;
    }

    //详细内容
    public void setMapAppMonitor(MapAppMonitor oMapAppMonitor)
    {
        m_MapAppMonitor     = oMapAppMonitor;
    }

    public MapAppMonitor getMapAppMonitor()
    {
        return m_MapAppMonitor;
    }

}
