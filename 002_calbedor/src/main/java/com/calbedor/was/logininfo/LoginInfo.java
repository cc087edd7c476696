/*
 * Tracks one user's concurrent logins: a Hashtable maps each login's integer ID to its
 * SingleLogin, and the WASUser those logins belong to is held alongside it. A caller gets a free
 * ID from produceID and adds a login with insertSingleLogin, which enforces the user's maximum
 * concurrent login count unless guest type 4 is passed. logout removes one login, then either
 * passes the departure to a MapWASUser or decrements the user's count itself. When that count
 * reaches zero, it blanks the user's online list in the ipr_user table. Most accessors throw
 * WASException rather than return a default when the table or user is missing.
 */
package com.calbedor.was.logininfo;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.usermanage.UNIException;
import com.calbedor.was.WASException;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 用于内部记录用户的登陆信息，这些信息不回传到用户中，通过其他方法
 * 可以把该对象转成对外的接口的登陆信息。该对象中都是一些对象，当该
 * 类作为我们的内部操作的过程中不该有异常。
 */
public class LoginInfo
{
	/**
	 * Keys are Integer login IDs and values are the SingleLogin stored under each;
	 * insertSingleLogin rejects a second login with the same ID.
	 */
	Hashtable m_SingleLogins;
	WASUser   m_User;

	/** 当前的登陆惟一标识 */
	int m_NowID;

/*-- //////////////////////////////## 构造函数 ##//////////////////////////////// --*/
    /**
     * 生成一个没有用户的登陆对象
     */
    public LoginInfo()
    {
    	m_SingleLogins = new Hashtable();
    	this.m_User = null;
    	// Starting at 1 means the first produceID call on an empty table returns 2.
    	this.m_NowID = 1;
    }

    /**
     *生成该用户的当前登陆对象
     */
    public LoginInfo(WASUser wasUser) throws WASException
    {
        if(wasUser == null) throw new WASException("XXX#用户对象为空#LoginInfo.LoginInfo#");

        this.m_SingleLogins = new Hashtable();
        // m_NowID is not assigned here, so it keeps Java's default of 0 and the first produceID
        // call on an empty table returns 1.
        this.m_User = wasUser;
    }

    /**
     * 一个页面下运行的应用必须有一个惟一的ID值，而这个值记录再该
     * 页面的所有应用中，该方法提供各个应用生成获得这个惟一ID函数。
     * @return int 这个惟一的ID值
     */
    public int produceID() throws WASException
    {
    	// Searches upward from the last ID returned, skipping IDs already in the table, and stores
    	// the result in m_NowID so the next call starts past it. Example: m_NowID 1 with logins 2
    	// and 3 present tries 2, then 3, then returns 4 and stores 4. The ID is not added to the
    	// table here; it only becomes taken once a SingleLogin carrying it is inserted.
    	int nowID = this.m_NowID;
        boolean isOK = false;
        while( !isOK )
        {
            try
            {
            	nowID ++;
                if( !containID(nowID) )
                {
                    isOK = true;
                 	this.m_NowID = nowID;
                }
            }
            catch(WASException wasE)
            {
                throw wasE;
            }
        }
        return nowID;
    }

    /**
     *给登陆对象赋一个用户
     */
    public void setUser(WASUser user)
    {
        m_User = user;
    }

    public WASUser getUser()
    {
        return (this.m_User);
    }

    /**
     *这里的用户名字为给用户所登陆的名字，即登陆用户的名字
     */
    public String getUserName() throws WASException
    {
        if(this.m_User == null)
            throw new WASException("XXX#用户对象为空#LoginInfo.getUserName#");
        return (this.m_User.getUserName());
    }

    /**
     * Throws when no user is set; insertSingleLogin compares this value with the current login
     * count, and -1 there means no limit.
     */
    public int getMaxLogin() throws WASException
    {
        if(this.m_User == null)
            throw new WASException("XXX#用户帐户对象为空#LoginInfo.getMaxLogin#");
        return (this.m_User.getMaxLogin());
    }

    /**
     *返回当前的登陆数目
     */
    public int getLoginCount() throws WASException
    {
        if(this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.getLoginCount#");
        return (this.m_SingleLogins.size());
    }

    /**
     *检查当前用户是否有该登陆对象
     */
    public boolean containID(int nColID) throws WASException
    {
        if (this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.containID#");
        Integer colID = new Integer(nColID);
        return (this.m_SingleLogins.containsKey(colID));
    }

    /**
     *获得当前用户所有的单个登陆的ID
     */
    public Enumeration getLoginsIDs()  throws WASException
    {
        if (this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.getLoginsIDs#");
        return (this.m_SingleLogins.keys());
    }

    /**
     *获得指定的ID的当前登陆对象
     */
    public  SingleLogin getSingleLogin(int nColID)  throws WASException
    {
        if(this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.getSingleLogin#");
        // Returns null when no login has this ID; insertSingleLogin and deleteSingleLogin use that
        // null as their existence test.
        return (SingleLogin)(this.m_SingleLogins.get(new Integer(nColID)));
    }

    /**
     *获得当前用户所有的SingleLogin对象
     *@return SingleLogin[] 所有的当前登陆对象
     */
    public SingleLogin[] getSingleLogins()  throws WASException
    {
        if(this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.getSingleLogins#");

        Vector vecRet = new Vector();
        try
        {
            //Get all the ids.
            Enumeration colIDs = this.m_SingleLogins.keys();
            SingleLogin colTmpSingle = null;
            while( colIDs.hasMoreElements() )
            {
                Integer colID = (Integer)(colIDs.nextElement());
                colTmpSingle = (SingleLogin)(this.m_SingleLogins.get(colID));
                vecRet.add(colTmpSingle);
            }
            // An empty table gives null rather than an empty array, so callers must check for
            // null; array order follows Hashtable enumeration, not ID order.
            if( vecRet.size() <= 0 ) return null;

            SingleLogin[] arraySingle = new SingleLogin[vecRet.size()];
            vecRet.copyInto(arraySingle);
            return arraySingle;
        }
        catch(Exception err)
        {
        	throw new WASException("XXX#获得用户所有的当前登录对象时出现异常#LoginInfo.getSingleLogins#"+err.getMessage());
        }
    }

    /**
     * 插入一个新的当前登录对象，如果存在指定ID的登录对象则回抛出异常。
     * 如果这时超过了用户的最大登录数目的范围同样抛出异常，这里使用默认
     * 的系统对象的情况。
     * @param arg SingleLogin 允许插入的登录对象。
     */
    public void insertSingleLogin(SingleLogin arg) throws WASException
    {
        // Guest type 0 is not 4, so this overload always applies the maximum-login check.
        this.insertSingleLogin(arg, 0);
    }

    /**
     * 插入一个新的当前登录对象，如果存在指定ID的登录对象则回抛出异常。
     * 如果这时超过了用户的最大登录数目的范围同样抛出异常，这里使用指定
     * 的用户类型，如果为系统类型且允许超过登录数目，那么就不检查，否则
     * 同样要做检查。
     * @param arg SingleLogin 允许插入的登录对象。
     */
    public void insertSingleLogin(SingleLogin arg, int guestType)  throws WASException
    {
        // The limit check runs before the duplicate-ID check and is skipped for guest type 4 or a
        // maximum of -1. Otherwise a full table throws, e.g. a maximum of 2 with 2 logins present.
        // With guest type 4 getMaxLogin is not called, so no user is needed for the insert.
        if(this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.insertSingleLogin#");

        //If now is system account & can't limit,or max==now
        if((guestType != 4) &&
           (this.getMaxLogin() != -1) && (this.getMaxLogin() == this.getLoginCount()))
            throw new WASException("XXX#达到用户'"+this.getUserName()+"'允许最大同时登录数'"+this.getMaxLogin()+"'"+"#LoginInfo.insertSingleLogin#");

        // A login already stored under the same ID rejects the insert, so put below never
        // overwrites an existing entry.
        SingleLogin chkSingle = this.getSingleLogin(arg.getID());
        if(chkSingle != null)
            throw new WASException("XXX#登录ID'"+arg.getID()+"'已经存在#LoginInfo.insertSingleLogin#");

        Integer colLoginID = new Integer(arg.getID());
        this.m_SingleLogins.put(colLoginID,arg);
    }

    /**
     * 根据ID删除一个当前登录对象，如果需要删除的ID不存在,那么就抛出异常。
     */
    public SingleLogin deleteSingleLogin(int arg) throws WASException
    {
        if(this.m_SingleLogins == null)
        	throw new WASException("XXX#用户当前登录对象表为空#LoginInfo.deleteSingleLogin#");

        //如果存在
        SingleLogin chkSingle = this.getSingleLogin(arg);
        if(chkSingle == null)
            throw new WASException("XXX#登录ID'"+arg+"'不存在#LoginInfo.deleteSingleLogin#");

        // The lookup above guarantees this remove finds an entry, so an unknown ID throws instead
        // of returning null.
        return ((SingleLogin)(this.m_SingleLogins.remove(new Integer(arg))));
    }

    /**
     * 用户退出登录
     * @param intLoginID int 登陆对象的ID
     */
    public void logout(int intLoginID, MapWASUser wasUserMap) throws WASException
    {
        //卸下当前用户的当前登陆对象
        this.deleteSingleLogin(intLoginID);

        //查看当前用户值是否存在,如果存在则卸掉该值.
        if(this.m_User != null)
        {
            // deleteSingleLogin runs first, so an unknown login ID throws before any user count or
            // map changes. With a map, the user's departure goes to wasUserMap.leave by user ID.
            // Without one, this object decrements the user's count and lets clearWASUser decide
            // whether to clear the online list.
            if(wasUserMap != null) //系统强制登出的，不需要调用wasuser去登出了，放到map.destory完成
                wasUserMap.leave(this.m_User.getID());
            else
            {
                //Refresh WASUserObject
                this.m_User.updateNum(-1);
                clearWASUser( this.m_User ); //动态在线用户
            }
        }
    }

    /**
     *清空DB用户表中该用户的在线列表 ,当WASUSER的使用人数为0是才进行
     *
     */
    public boolean clearWASUser( WASUser m_User)throws WASException
    {

        // Only a count of zero or below touches the database; any higher count returns true with
        // no update. The parameter shadows the m_User field, so the user passed in is the one
        // checked and cleared.
        if(m_User.getNum() <= 0)
        {
            try
            {
                int iID = m_User.getID();
				Connection con = DBConnect.getConnection();
				int result;
				try
				{
				// Sets chrOnlineList to an empty string for the row whose intUserID equals the
				// user's ID.
				PreparedStatement ps = con.prepareStatement("update ipr_user set chrOnlineList=? where intUserID=?");
				try
				{
				ps.setString(1,"");
				ps.setInt(2,iID);
				result=ps.executeUpdate();
				}
				finally
				{
				// The statement and connection are closed whether or not executeUpdate
				// throws.
				ps.close();
				}
				}
				finally
				{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				}

                if(result < 0)
                    throw new WASException("9999#用户退出登陆时更新在线用户列表失败！#MapWASCount.removeAPPUser#");
            }
            catch(com.calbedor.usermanage.UNIException unie)
            {
                // Both database failure paths are rethrown as WASException, so callers only ever
                // see that type.
                throw new WASException("9999#用户退出登陆时更新在线用户列表失败！#MapWASUser.getNameByID#"+unie.getMessage());
            }
            catch(java.sql.SQLException e)
            {
                throw new WASException("9999#用户退出登陆时更新在线用户列表失败！#MapWASCount.removeAPPUser#");
            }
        }
        // Reached whether or not an update ran; failures surface as exceptions, never as a false
        // result.
        return true;
    }
}
