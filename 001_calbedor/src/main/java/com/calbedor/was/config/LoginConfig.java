/*
 * Holds one session's login state: the user record loaded from the trswas_user table, the node IDs
 * expanded on the channel tree and on the navigation tree, and the current channel and tree names.
 * The login overloads fill the shared WASUser from a matching row, and the back-office variant
 * then also requires an admin check or a right found through the user, the group chain or the
 * role. Expansion state is kept as Vectors of Integer IDs, seeded by initOpenedPointTree and
 * toggled by clickPoint. When unbound from an HttpSession it asks EnterpriseTools to delete the
 * user's temp files, and custom serialization writes the user, both lists and the three strings in
 * a fixed order.
 */
package com.calbedor.was.config;

import com.calbedor.was.admin.GroupManager;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.tree.Node;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Implements HttpSessionBindingListener so the container calls valueUnbound when this object
 * leaves a session, and Serializable so a session holding it can be persisted.
 */
public class LoginConfig
		implements HttpSessionBindingListener, Serializable
{
	private static final long serialVersionUID = 2631053345887209757L;

	/**
	 * Starts as an empty WASUser; each successful login overwrites its fields in place rather than
	 * replacing the object.
	 */
	private WASUser m_wasUser = new WASUser();

	/*
	 * 列表中记录了当前正在打开的节点。
	 */
	Vector m_channelTreeOpenedPoints = new Vector(); // 栏目树上的已展开的节点

	/**
	 * Holds Integer node IDs for tree type 2, as the channel list does for type 1; addOpenedPoint
	 * keeps both free of duplicates.
	 */
	Vector m_navigateTreeOpenedPoints = new Vector(); // 导航树上的已展开的节点
	private String m_strCurrentChannel = ""; // 当前正在看的栏目
	private String m_strCurrentChannelTree = ""; // 当前正在看的栏目树
	private String m_strCurrentNavTree = ""; // 当前正在看的导航树

	public LoginConfig()
	{

	}

	/**
	 * @method 记载一个匿名的用户登陆信息
	 * @param conn
	 * @param strUserName
	 * @return
	 * @throws WASException
	 * @throws SQLException
	 */
	public boolean login(Connection conn, String strUserName)
			throws WASException, SQLException
	{
		String strSQL;
		ResultSet rs = null;
		PreparedStatement preStmt = null;

		// A null connection is rejected up front; past this check the connection is closed in
		// finally on every path, so the caller hands it over and must not reuse it.
		if(conn == null)
			throw new WASException(
					"1001#数据库连接对象#LoginConfig.login#");

		// Only the user name is matched here, and the stored password value is copied into the
		// user as read.
		strSQL = "SELECT * FROM trswas_user WHERE username=?";
		try
		{
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			rs = preStmt.executeQuery();

			if(rs.next())
			{
				m_wasUser.setUserId(rs.getString("userid"));
				m_wasUser.setUserName(strUserName);
				m_wasUser.setPassword(rs.getString("password"));
				m_wasUser.setUserGroup(rs.getString("wasgroup"));
				m_wasUser.setUserType(rs.getInt("type"));
				m_wasUser.setCreateDate(rs.getDate("createdate"));
				m_wasUser.setComment(rs.getString("comment"));

				int tmp = rs.getInt("enable");
				// Any nonzero value counts as enabled, so 1 or 2 both give true.
				if(tmp == 0)
					m_wasUser.setEnable(false);
				else
					m_wasUser.setEnable(true);
			}
			else
			{
				// No matching row returns false and leaves m_wasUser unchanged; finally still
				// runs.
				return false;
			}
		}
		catch(Exception e)
		{
			// Any failure while querying or reading columns is logged and rethrown as WASException
			// with the original message appended, while a close failure in finally escapes as
			// SQLException.
			Log4JTool.error(e);
			throw new WASException(
					"1001#执行匿名登录操作时出错#LoginConfig.login#"
							+ e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}

		return true;
	}

	/**
	 * @method 验证用户名和密码，并检查是否具有访问WAS后台的权限
	 * @param strUserName
	 * @param strPassword
	 * @return
	 * @throws WASException
	 * @throws SQLException
	 */
	public boolean login(ConfigData configData, MapGrantRight mapGrantRight, Connection conn, String strUserName,
			String strPassword) throws WASException, SQLException
	{
		String strSQL;
		ResultSet rs = null;
		PreparedStatement preStmt = null;

		if(conn == null)
			throw new WASException(
					"1001#数据库连接对象#LoginConfig.login#");

		strSQL = "SELECT * FROM trswas_user WHERE username= ? AND password=?";
		try
		{
			// The plain password is hashed with PTools.md5Encrypt and compared in SQL, so the
			// column must hold the same hash form; the hash, not the plain text, is stored in the
			// user.
			String strEncryptedPassword = PTools.md5Encrypt(strPassword);
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			preStmt.setString(2, strEncryptedPassword);
			rs = preStmt.executeQuery();

			if(rs.next())
			{
				m_wasUser.setUserId(rs.getString("userid"));
				m_wasUser.setUserName(rs.getString("username"));
				m_wasUser.setPassword(strEncryptedPassword);
				m_wasUser.setUserGroup(rs.getString("wasgroup"));
				m_wasUser.setUserRole(rs.getString("wasrole"));
				m_wasUser.setUserType(rs.getInt("type"));
				m_wasUser.setCreateDate(rs.getDate("createdate"));
				m_wasUser.setComment(rs.getString("comment"));

				int tmp = rs.getInt("enable");
				if(tmp == 0)
					m_wasUser.setEnable(false);
				else
					m_wasUser.setEnable(true);
				
				// checkAdmin receives this object, so it must run after m_wasUser is filled; a
				// passing check returns true without any right lookups.
				if(PTools.checkAdmin(this)){
				    return true;
				}
				
				// 判断是否具有访问WAS后台权限
				boolean flag = mapGrantRight.hasRight(m_wasUser.getUserName(), "0", 1, 8);
				if(!flag){
					// 其次判断该用户所在组及其所有父组是否具有该权限
					flag = GroupManager.checkAllParentGroup(mapGrantRight, configData, "0", m_wasUser.getUserGroup(), 8);
				}
				if(!flag){
					// 最后判断该用户的角色是否具有访问WAS后台权限
					flag = mapGrantRight.hasRight(m_wasUser.getUserRole(), "0", 4, 8);
				}
				
				if(flag){
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(
					"1001#执行登录操作时出错#LoginConfig.login#"
							+ e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}

		// Reached when a user row was found but no right was granted; m_wasUser still keeps the
		// loaded fields.
		return false;
	}

	/**
	 * @method 验证用户名和密码并记载用户登陆信息
	 * @param strUserName
	 * @param strPassword
	 * @return
	 * @throws WASException
	 * @throws SQLException
	 */
	public boolean login(Connection conn, String strUserName,
			String strPassword) throws WASException, SQLException
	{
		String strSQL;
		ResultSet rs = null;
		PreparedStatement preStmt = null;

		if(conn == null)
			throw new WASException(
					"1001#数据库连接对象#LoginConfig.login#");

		strSQL = "SELECT * FROM trswas_user WHERE username= ? AND password=?";
		try
		{
			// Same credential check as the back-office login but without right checks; any
			// matching row returns true, and the enable flag is stored without affecting the
			// result.
			String strEncryptedPassword = PTools.md5Encrypt(strPassword);
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			preStmt.setString(2, strEncryptedPassword);
			rs = preStmt.executeQuery();

			if(rs.next())
			{
				m_wasUser.setUserId(rs.getString("userid"));
				m_wasUser.setUserName(rs.getString("username"));
				m_wasUser.setPassword(strEncryptedPassword);
				m_wasUser.setUserGroup(rs.getString("wasgroup"));
				m_wasUser.setUserRole(rs.getString("wasrole"));
				m_wasUser.setUserType(rs.getInt("type"));
				m_wasUser.setCreateDate(rs.getDate("createdate"));
				m_wasUser.setComment(rs.getString("comment"));

				int tmp = rs.getInt("enable");
				if(tmp == 0)
					m_wasUser.setEnable(false);
				else
					m_wasUser.setEnable(true);
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(
					"1001#执行登录操作时出错#LoginConfig.login#"
							+ e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}

		return true;
	}

	/**
	 * @method 初始化某一树上展开的节点
	 * @param root
	 * @param strLayer
	 * @param iTreeType
	 * @throws WASException
	 */
	public void initOpenedPointTree(Node root, String strLayer, int iTreeType)
			throws WASException
	{
		try
		{
			if(root == null)
			{
				return;
			}

			// Layer counts how many levels to expand: with "2" the root is added, sons that have
			// children recurse with "1" and are added, and their sons recurse with "0" and stop. A
			// negative value never reaches 0, so every level with children is expanded; a
			// non-numeric value becomes a WASException below.
			int layer = Integer.parseInt(strLayer);
			// Only nodes with at least one son are recorded; leaves are never added.
			if(layer != 0 && root.getSonNode() != null)
			{
				this.addOpenedPoint(root.getID(), iTreeType);

				Node son = root.getSonNode();
				while(son != null)
				{
					if(son.getSonNode() != null) // 有子节点
					{
						initOpenedPointTree(son, String.valueOf(layer - 1),
								iTreeType);
					}
					son = son.getNextNode();
				}
			}
		}
		catch(WASException wase)
		{
			// Each recursion level catches, logs and rethrows, so a deep WASException is logged
			// once per level on its way up.
			Log4JTool.error(wase);
			throw wase;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(
					"XXX#初始化某一树上展开的节点时出现异常#LoginConfig.initOpenedPointTree#"
							+ e.getMessage());
		}
	}

	/**
	 * @method 添加一个打开的节点
	 * @param iKey
	 * @param iType
	 */
	private void addOpenedPoint(int iKey, int iType)
	{
		if(containsOpenedPoint(iKey, iType)) // 如果包含，返回
			return;

		// Types other than 1 and 2 fall through and nothing is added.
		if(iType == 1) // 栏目树
		{
			m_channelTreeOpenedPoints.addElement(new Integer(iKey));
		}
		else if(iType == 2) // 导航树
		{
			m_navigateTreeOpenedPoints.addElement(new Integer(iKey));
		}
	}

	/**
	 * @method 移去打开的节点
	 * @param index
	 * @param iType
	 */
	private void removeOpenedPoint(int index, int iType)
	{
		// index is a position from indexOfOpenedPoint, not a node ID.
		if(iType == 1) // 栏目树
			m_channelTreeOpenedPoints.removeElementAt(index);
		else if(iType == 2) // 导航树
			m_navigateTreeOpenedPoints.removeElementAt(index);
	}

	/**
	 * @method 实现打开节点和关闭节点
	 * @param iKey
	 * @param iType
	 */
	public void clickPoint(int iKey, int iType)
	{
		// Toggles the node: an unopened ID is added and an opened one removed, so two clicks on
		// the same ID leave it absent again.
		int index = indexOfOpenedPoint(iKey, iType);

		if(index == -1) //没找到
			addOpenedPoint(iKey, iType);
		else
			removeOpenedPoint(index, iType);
	}

	/**
	 * @method 此节点是否在列表中
	 * @param iKey
	 * @param iType
	 * @return
	 */
	private int indexOfOpenedPoint(int iKey, int iType)
	{
		// Vector.indexOf compares with equals, so a fresh Integer finds a stored one of the same
		// value; unknown types report -1.
		if(iType == 1) // 栏目树
			return m_channelTreeOpenedPoints.indexOf(new Integer(iKey));
		else if(iType == 2) // 导航树
			return m_navigateTreeOpenedPoints.indexOf(new Integer(iKey));
		else
			return -1;
	}

	/**
	 * @method 此节点ID是否在打开节点的列表中
	 * @param iKey
	 * @param iType
	 * @return
	 */
	private boolean containsOpenedPoint(int iKey, int iType)
	{
		boolean iResult;

		iResult = false;
		if(indexOfOpenedPoint(iKey, iType) != -1)
		{
			iResult = true;
		}
		return iResult;
	}

	/**
	 * @method 清除内存中打开的节点
	 * 
	 */
	protected void clearOpenedPoints()
	{
		// Empties both lists in place, which also changes any Vector a caller obtained from the
		// getters.
		m_channelTreeOpenedPoints.removeAllElements();
		m_navigateTreeOpenedPoints.removeAllElements();
	}

	public void valueBound(HttpSessionBindingEvent event)
	{

	}

	/*
	 * 当SESSION失效时，会调用此方法
	 * 目的在于当会话结束后，释放临时文件
	 */
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		try
		{
			// The "appconfig" context attribute supplies the application config used to locate
			// this user's temp files.
			HttpSession session = event.getSession();
			ServletContext application = session.getServletContext();
			AppConfig appConfig = (AppConfig) application
					.getAttribute("appconfig");
			// Any failure, including this missing-config exception, is swallowed below, so
			// unbinding never raises an error.
			if(appConfig == null)
				throw new WASException(
						1002
								+ "#配置尚未加载完成#EnterpriseConfig.valueUnbound#");

			EnterpriseTools.deleteUserTempFile(appConfig, getUserName());
		}
		catch(Throwable e)
		{
		}
	}

	public String getUserName()
	{
		return m_wasUser.getUserName();
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Fields are written after defaultWriteObject in a fixed order that readObject must read
		// back identically.
		out.defaultWriteObject();
		out.writeObject(getWasUser());

		// 展开的导航树和栏目树的节点
		out.writeObject(getChannelTreeOpenPoints());
		out.writeObject(getNavTreeOpenPoint());

		// 当前栏目和树
		out.writeObject(getCurrentChannel());
		out.writeObject(getCurrentChannelTree());
		out.writeObject(getCurrentNavTree());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		in.defaultReadObject();
		// The casts rely on the stream having been produced by writeObject in the same order; a
		// mismatch fails with ClassCastException.
		setWasUser((WASUser) in.readObject());

		// 展开的导航树和栏目树的节点
		setChannelTreeOpenPoints((Vector) in.readObject());
		setNavTreeOpenPoint((Vector) in.readObject());

		// 当前栏目和树
		setCurrentChannel((String) in.readObject());
		setCurrentChannelTree((String) in.readObject());
		setCurrentNavTree((String) in.readObject());
	}

	public void setWasUser(WASUser wasUser)
	{
		this.m_wasUser = wasUser;
	}

	public WASUser getWasUser()
	{
		return m_wasUser;
	}

	public void setCurrentChannel(String strCurrentChannel)
	{
		m_strCurrentChannel = strCurrentChannel;
	}

	public String getCurrentChannel()
	{
		return m_strCurrentChannel;
	}

	/**
	 * Returns the live Vector, and the matching setter stores the given reference, so changes
	 * through either are seen by this session state.
	 */
	public Vector getChannelTreeOpenPoints()
	{
		return this.m_channelTreeOpenedPoints;
	}

	public void setChannelTreeOpenPoints(Vector v)
	{
		this.m_channelTreeOpenedPoints = v;
	}

	public Vector getNavTreeOpenPoint()
	{
		return this.m_navigateTreeOpenedPoints;
	}

	public void setNavTreeOpenPoint(Vector v)
	{
		this.m_navigateTreeOpenedPoints = v;
	}

	public String getCurrentChannelTree()
	{
		return m_strCurrentChannelTree;
	}

	public void setCurrentChannelTree(String currentChannelTree)
	{
		this.m_strCurrentChannelTree = currentChannelTree;
	}

	public String getCurrentNavTree()
	{
		return m_strCurrentNavTree;
	}

	public void setCurrentNavTree(String currentNavTree)
	{
		this.m_strCurrentNavTree = currentNavTree;
	}
}
