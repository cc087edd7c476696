/*
 * Ties one HTTP-session login to a shared LoginInfo. The LoginInfo constructors draw a new ID from
 * produceID, wrap it in a SingleLogin, register that with the LoginInfo and cache the user. As a
 * session binding listener, the object runs clearUp when it is unbound, as logout also does;
 * clearUp passes the ID to LoginInfo.logout and then resets it to -1. Channel checks and search
 * data go to the SingleLogin. getUserCount reads the user's account over its own database
 * connection.
 */
package com.calbedor.was.logininfo;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WASException;
import com.calbedor.was.user.MapWASCount;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASCount;
import com.calbedor.was.user.WASUser;

import java.sql.Connection;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/*
	用户登录的对象(起始于登录，从此对象中可以很容易得到用户已经登录或没有登录).
*/
public class LoginConfig implements HttpSessionBindingListener
{
    LoginInfo		m_LoginInfo;		//用户登录信息
    SingleLogin		m_SingleLogin;		//当前用户的登录信息信息
    /**
     * The login ID drawn from LoginInfo; -1 means no active login, and clearUp calls logout only
     * while it is not -1.
     */
    int				liginID;   			//登录的ID
    String 			m_CurrentChannel;	//当前用户所操作的频道
    MapWASUser		m_MapWASUser;       //使用单位对象
    WASUser 	m_WASUser;			//登录的用户

    public LoginConfig()
    {
        // The no-argument constructor leaves m_LoginInfo null, so getLoginInfo and getUser throw
        // until setLoginInfo is called. With ID -1, clearUp does nothing.
        liginID	    	= -1;   		//初始化登录ID
        m_SingleLogin 	= null;
        m_CurrentChannel = "";
        m_MapWASUser 	= null;
        m_WASUser   	= null;
    }

    public LoginConfig(LoginInfo oLoginInfo) throws WASException
    {
        m_CurrentChannel = "";
        try
        {
            m_LoginInfo         = oLoginInfo;
            // A null oLoginInfo fails here with a NullPointerException, which the catch below
            // rewraps as a WASException.
            liginID        		= m_LoginInfo.produceID();

            //根据新生成的登录ID初始化SingleLogin对象
            m_SingleLogin           = new SingleLogin();
            // The SingleLogin carries the same ID as liginID, and that ID is later passed to
            // LoginInfo.logout.
            m_SingleLogin.setID(liginID);
            //将此新的SingleLogin对象加入到LoginInfo中
            m_LoginInfo.insertSingleLogin(m_SingleLogin);
            m_WASUser 	   	= m_LoginInfo.getUser();
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("XXX#构造新的用户当前登录对象时出现异常#LoginConfig.LoginConfig" + "#" + error.getMessage());
        }
    }

    public LoginConfig(LoginInfo oLoginInfo,int iFlag) throws WASException
    {
        m_CurrentChannel = "";
        try
        {
            m_LoginInfo     = oLoginInfo;
            liginID  		= m_LoginInfo.produceID();

            //根据新生成的登录ID初始化SingleLogin对象
            m_SingleLogin   = new SingleLogin();
            m_SingleLogin.setID(liginID);
            //将此新的SingleLogin对象加入到LoginInfo中
            m_LoginInfo.insertSingleLogin(m_SingleLogin,iFlag);
            m_WASUser 	   	= m_LoginInfo.getUser();
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("XXX#构造新的用户当前登录对象时出现异常#LoginConfig.LoginConfig" + "#" + error.getMessage());
        }
    }

    public void setMapWASUser(MapWASUser oMapWASUser)
    {
        m_MapWASUser    	= oMapWASUser;
    }

    public MapWASUser getMapWASUser()
    {
        return m_MapWASUser;
    }

    //当前登录对象中是否包含了频道
    public boolean containKey(String sChannel) throws WASException
    {
        // Without a SingleLogin, as after the no-argument constructor, this throws instead of
        // answering false.
        if(m_SingleLogin == null)
        {
            throw new WASException("XXX#当前登录对象为空#LoginConfig.containKey" + "#");
        }
        try
        {
            return m_SingleLogin.containChannel(sChannel);
        }
        catch (WASException error)
        {
            throw error;
        }
    }

    //释放相关的资源
    public void clearUp()
    {
        try
        {
            if(liginID != -1)
            {
                // m_MapWASUser is whatever setMapWASUser last stored and may be null.
                m_LoginInfo.logout(liginID,m_MapWASUser);
            }

            // Reached only when logout returns normally. If logout throws, the error is swallowed
            // and the ID kept, so a later clearUp calls logout again.
            liginID = -1;
        }
        catch(Throwable error)
        {
        }
    }

    //当前频道
    public void setCurrentChannel(String sChannel)
    {
        m_CurrentChannel = sChannel;
    }

    public String getCurrentChannel()
    {
        return m_CurrentChannel;
    }

    //得到登录的用户
    public WASUser getUser() throws WASException
    {
        // Asks LoginInfo on each call instead of using the m_WASUser cached at construction, and
        // throws if no LoginInfo is set.
        return getLoginInfo().getUser();
    }

    /**
     * 当前用户的账户(trswas_usercount中账号为用户ID的记录)，没有时返回null
     */
    public WASCount getUserCount() throws WASException
    {
        Connection conn = null;
        try
        {
            // Each call opens its own connection, and the finally block closes it on both success
            // and failure.
            conn = DBConnect.getConnection();
            // The system database is MySQL-typed (7), as WASConfig sets it.
            return MapWASCount.getDBCount(conn, 7, getUser().getID());
        }
        catch(WASException error)
        {
            throw error;
        }
        catch(Exception error)
        {
            throw new WASException("XXX#获得当前用户的账户时出现异常#LoginConfig.getUserCount#" + error.getMessage());
        }
        finally
        {
            try
            {
                if (conn != null)
                    DBConnect.closeConnection(conn);
            }
            catch(Exception error)
            {
                throw new WASException("XXX#获得当前用户的账户后关闭连接时出现异常#LoginConfig.getUserCount#" + error.getMessage());
            }
        }
    }

    public void setLoginInfo(LoginInfo oLoginInfo)
    {
        m_LoginInfo    	= oLoginInfo;
    }

    public LoginInfo getLoginInfo() throws WASException
    {
        if(m_LoginInfo == null)
        {
            throw new WASException("XXX#用户登录对象为空#LoginConfig.getLoginInfo" + "#");
        }

        return m_LoginInfo;
    }

    public SingleLogin getSingleLogin() throws WASException
    {
        if(m_SingleLogin == null)
        {
            throw new WASException("XXX#当前登录对象为空#LoginConfig.getSingleLogin" + "#");
        }

        return m_SingleLogin;
    }

    //设置当前检索的对象
    public void setSearchData(SearchData oSearchData) throws WASException
    {
        if(oSearchData == null)
        {
            throw new WASException("XXX#检索条件对象为空#LoginConfig.setSearchData" + "#");
        }
        if(m_SingleLogin == null)
        {
            throw new WASException("XXX#当前登录对象为空#LoginConfig.setSearchData" + "#");
        }
        try
        {
            // Search data is stored on the SingleLogin, not on this object, so setSearchData
            // throws when there is no SingleLogin.
            m_SingleLogin.setSearchData(oSearchData);
        }
        catch (WASException error)
        {
            throw error;
        }
        catch (Exception error)
        {
            throw new WASException("XXX#设置当前检索对象时出错#LoginConfig.setSearchData" + "#" + error.getMessage());
        }
    }

    //注销当前信息对象
    public void logout()
    {
        clearUp();
    }

    public void valueBound(HttpSessionBindingEvent event)
    {
    }

    public void valueUnbound(HttpSessionBindingEvent event)
    {
        // Removing this object from a session, or the session ending, logs out this login ID;
        // binding needs no action because the constructors already registered the login.
        clearUp();
    }
}
