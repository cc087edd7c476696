/*
 * Tracks logged-in users in memory by user ID, with a count of concurrent logins, and reads,
 * deletes or looks up rows of ipr_user. initial and leave work as a pair. initial adds or
 * increments an entry under a lock on the table and stamps the last visit time. leave decrements
 * the count and, when it reaches zero, removes the entry and clears the user's stored online list.
 * The static methods touch only the database, never the in-memory table.
 */
package com.calbedor.was.user;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.usermanage.UNIException;
import com.calbedor.was.WASException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 *<p> title:内存中已登录的WASUser容器，按用户ID保存，记录每个用户的并发登录数(WASUser.num)</p>
 */
public class MapWASUser {

	/**
	 * Keys are Integer user IDs and values are the stored WASUser objects. Every read or change of
	 * this table in the class happens inside synchronized (hsUser).
	 */
	private Hashtable hsUser;

	public MapWASUser()
	{
		hsUser = new Hashtable();
	}

	/**
	 * 用户登录时登记用户对象：内存中已有该用户时并发数加1(达到最大登录数时抛出异常)，
	 * 否则以并发数1保存传入的用户对象；并记录最后登录时间。
	 * @param conn 数据库连接
	 * @param rdbType 数据库类型
	 * @param nUserID 用户ID
	 * @param user 刚验证过的用户对象
	 * @return WASUser 内存中保存的用户对象
	 * @throws WASException
	 */
	public WASUser initial(Connection conn, int rdbType, int nUserID, WASUser user) throws WASException
	{
		if (user == null)
			throw new WASException("9999#用户对象为空#MapWASUser.initial#");
		WASUser wasuser = null;
		String sql = "update ipr_user set chrLastVisitTime=? where intUserID=?";
		PreparedStatement pre = null;
		try
		{
			synchronized (hsUser)
			{
				// The lookup, the limit test and the increment run under one lock, so two
				// simultaneous logins cannot both pass the limit.
				wasuser = (WASUser) hsUser.get(new Integer(nUserID));
				if (wasuser == null)
				{
					// The first login keeps the caller's object, and every later login of that
					// user gets back this same instance.
					wasuser = user;
					wasuser.setNum(1);
					hsUser.put(new Integer(nUserID), wasuser);
				}
				else if (wasuser.getMaxLogin() > 0 && wasuser.getNum() >= wasuser.getMaxLogin())
				{
					// A max login of 0 or less means no limit. With a maximum of 2 and a count of
					// 2, a third login throws here before anything is written.
					throw new WASException("9999#用户" + wasuser.getUserName() + "登录的个数"
							+ wasuser.getMaxLogin() + "已满#MapWASUser.initial#");
				}
				else
				{
					wasuser.updateNum(1);
				}
			}

			// The time is written after the lock is released and the count already raised. An
			// update failure below does not lower the count.
			String strNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			wasuser.setLastVisitTime(strNow);
			// The connection belongs to the caller and stays open; only the statement is closed
			// here.
			pre = conn.prepareStatement(sql);
			pre.setString(1, strNow);
			pre.setInt(2, nUserID);
			pre.executeUpdate();
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("9999#用户登录时登记用户对象出现异常#MapWASUser.initial#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (pre != null)
					pre.close();
			}
			catch (SQLException e)
			{
			}
		}
		return wasuser;
	}

	/**
	 * 用户退出(session失效)：并发数减1，减到0时从容器中移除并清空数据库中该用户的在线列表
	 * @param nUserID 用户ID
	 * @throws WASException
	 */
	public void leave(int nUserID) throws WASException
	{
		WASUser wasuser;
		synchronized (hsUser)
		{
			// An ID with no entry is ignored, so an extra leave does nothing.
			wasuser = (WASUser) hsUser.get(new Integer(nUserID));
			if (wasuser == null)
				return;
			wasuser.updateNum(-1);
			// Only the logout that brings the count to 0 removes the entry and updates the
			// database.
			if (wasuser.getNum() > 0)
				return;
			hsUser.remove(new Integer(nUserID));
		}
		Connection con = null;
		try
		{
			// This method takes its own connection from DBConnect instead of one from the caller,
			// and returns it in finally.
			con = DBConnect.getConnection();
			PreparedStatement ps = con.prepareStatement("update ipr_user set chrOnlineList=? where intUserID=?");
			// The online list is set to an empty string, not NULL.
			ps.setString(1, "");
			ps.setInt(2, nUserID);
			ps.executeUpdate();
			ps.close();
		}
		catch (UNIException e)
		{
			throw new WASException("9999#用户退出时更新在线用户列表失败#MapWASUser.leave#" + e.getMessage());
		}
		catch (SQLException e)
		{
			throw new WASException("9999#用户退出时更新在线用户列表失败#MapWASUser.leave#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (con != null)
					DBConnect.closeConnection(con);
			}
			catch (UNIException e)
			{
			}
		}
	}

	/**
	 * 从数据库中按用户名读出用户对象(ipr_user，权限与可用频道取自用户所属的ipr_group)，内存不做修改
	 * @return WASUser 用户不存在时返回null
	 * @throws WASException
	 */
	public static WASUser getWASUser(Connection conn, int rdbType, String strUserName) throws WASException
	{
		if (conn == null)
			throw new WASException("9999#数据库连接为空#MapWASUser.getWASUser#");
		WASUser user = null;
		PreparedStatement pre = null;
		ResultSet rs = null;
		String sql = "select u.intUserID,u.chrUserName,u.chrRealName,u.chrEmail,u.chrPhone,u.chrMobile,"
				+ "u.chrDepartment,u.chrFax,u.dtRegisterTime,u.dtCurrentCardTime,u.dtExpireTime,u.intMaxLogin,"
				+ "u.intCHCount,u.intFRCount,u.chrLastVisitTime,u.chrLastVisitIP,u.intUserState,u.intGroupID,"
				+ "u.chrAdminMemo,g.chrChannelID,g.chrItemGrant"
				+ " from ipr_user u left join ipr_group g on u.intGroupID=g.intGroupID where u.chrUserName=?";
		try
		{
			pre = conn.prepareStatement(sql);
			pre.setString(1, strUserName);
			rs = pre.executeQuery();
			// Only the first matching row is read. The left join keeps users without a group, and
			// their channel and grant columns then read as null.
			if (rs.next())
			{
				user = new WASUser();
				user.setID(rs.getInt("intUserID"));
				user.setUserName(rs.getString("chrUserName"));
				user.setRealUserName(rs.getString("chrRealName"));
				user.setEmail(rs.getString("chrEmail"));
				user.setPhone(rs.getString("chrPhone"));
				user.setMobile(rs.getString("chrMobile"));
				user.setDepartment(rs.getString("chrDepartment"));
				user.setFax(rs.getString("chrFax"));
				user.setRegisterTime(rs.getTimestamp("dtRegisterTime"));
				user.setCurrentCardExpTime(rs.getTimestamp("dtCurrentCardTime"));
				user.setExpTime(rs.getTimestamp("dtExpireTime"));
				// getInt yields 0 for SQL NULL, so a missing max login becomes 0, which initial
				// treats as no limit.
				user.setMaxLogin(rs.getInt("intMaxLogin"));
				user.setCHCount(rs.getInt("intCHCount"));
				user.setFRCount(rs.getInt("intFRCount"));
				user.setLastVisitTime(rs.getString("chrLastVisitTime"));
				user.setLastVisitIP(rs.getString("chrLastVisitIP"));
				user.setUserState(rs.getInt("intUserState"));
				user.setGroupID(rs.getInt("intGroupID"));
				user.setMemo(rs.getString("chrAdminMemo"));
				user.setGroupChannel(rs.getString("chrChannelID"));
				user.setGrant(rs.getString("chrItemGrant"));
			}
		}
		catch (SQLException e)
		{
			throw new WASException("9999#根据用户名取用户对象查询数据库时出现异常#MapWASUser.getWASUser#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (pre != null)
					pre.close();
			}
			catch (SQLException e)
			{
			}
		}
		return user;
	}

	/**
	 * 从数据库中删除用户(ipr_user)
	 * @throws WASException
	 */
	public static void removeWASUser(Connection conn, int rdbType, int nUserID) throws WASException
	{
		if (conn == null)
			throw new WASException("9999#数据库连接为空#MapWASUser.removeWASUser#");
		PreparedStatement pre = null;
		try
		{
			// Only the database row is deleted, and an entry for this user in an instance's
			// in-memory table stays where it is.
			pre = conn.prepareStatement("delete from ipr_user where intUserID=?");
			pre.setInt(1, nUserID);
			pre.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new WASException("9999#删除用户" + nUserID + "时出现异常#MapWASUser.removeWASUser#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (pre != null)
					pre.close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	/**
	 * 根据用户名取用户ID
	 * @return int 用户不存在时返回0
	 * @throws WASException
	 */
	public static int getUserId(String strUserName) throws WASException
	{
		int nID = 0;
		Connection conn = null;
		try
		{
			// Like leave, this method opens and closes its own DBConnect connection, unlike
			// getWASUser, which works on the caller's connection.
			conn = DBConnect.getConnection();
			PreparedStatement ps = conn.prepareStatement("select intUserID from ipr_user where chrUserName=?");
			ps.setString(1, strUserName);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
				nID = rs.getInt("intUserID");
			rs.close();
			ps.close();
		}
		catch (UNIException e)
		{
			throw new WASException("9999#根据用户名取用户ID时出现异常#MapWASUser.getUserId#" + e.getMessage());
		}
		catch (SQLException e)
		{
			throw new WASException("9999#根据用户名取用户ID时出现异常#MapWASUser.getUserId#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (conn != null)
					DBConnect.closeConnection(conn);
			}
			catch (UNIException e)
			{
			}
		}
		return nID;
	}
}
