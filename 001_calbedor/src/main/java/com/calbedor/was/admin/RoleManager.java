/*
 * Manages the roles stored in trswas_role, using connections from the pool held by ConfigData, or
 * from PTools for the lookups that take no ConfigData. Renames and deletes also rewrite the role
 * name in trswas_user.wasrole and in trswas_grantright rows with nodetype 4. They then rebuild the
 * grant-right map through PTools.buildMapGrantRight, clear the channel tree cache and commit, all
 * on one connection with autocommit off; resetConnection rolls back anything left uncommitted
 * before the connection is closed. Read methods turn result rows into WASRole arrays, paging by
 * absolute cursor positions. Inserts reject duplicate names through checkName, and assign, revoke
 * and isRoleAssigned edit a user's single role field through UserManager.
 */
package com.calbedor.was.admin;

import com.calbedor.idm.client.authorization.bo.Role;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASRole;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * 角色管理
 *
 */
public class RoleManager
{
	/**
	 * Reads rolename, org_rolename, roleid and comment from the request. In one transaction it
	 * renames the role row, moves users from the old name to the new one, and moves nodetype 4
	 * grants the same way. Any failure, including a NullPointerException from a missing parameter,
	 * is caught below and rethrown as a WASException.
	 */
	public static void updateRole(HttpServletRequest request,
			ConfigData configData) throws WASException,SQLException
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt1 = null;
		PreparedStatement preStmt2 = null;
		try
		{
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.updateRole#");
			}
			String rolename = RequestOperation.getParameter(request,"rolename");
			String org_rolename = RequestOperation.getParameter(request,"org_rolename");
			int roleid = RequestOperation.getIntParameter(request,"roleid",0);
			String comment = RequestOperation.getParameter(request,"comment");
			// The names are compared ignoring case, so a change only in letter case, such as
			// "Editor" to "editor", skips checkName, which would otherwise find the role's own row
			// and reject the new name. checkName runs on its own connection, before the
			// transaction starts.
			if ( !rolename.equalsIgnoreCase(org_rolename) )
			{
				checkName(rolename, configData);
			}
			String strUpdateRoleSQL = "update trswas_role set rolename=?, comment=? where roleid=?";
			String strUpdateUserSQL = "update trswas_user set wasrole=? where wasrole=?";
			String strUpdateGrantSQL = "update trswas_grantright set grantto=? where grantto=? and nodetype=?";
			// From here until commit, the three updates and the cache rebuild form one unit. If
			// any step throws, resetConnection in the finally block rolls all of them back.
			conn.setAutoCommit(false);

			preStmt = (PreparedStatement) conn.prepareStatement(strUpdateRoleSQL);
			preStmt.setString(1,rolename);
			preStmt.setString(2,comment);
			preStmt.setInt(3,roleid);
			preStmt.executeUpdate();

			preStmt1 = (PreparedStatement) conn.prepareStatement(strUpdateUserSQL);
			preStmt1.setString(1,rolename);
			preStmt1.setString(2,org_rolename);
			preStmt1.executeUpdate();

			preStmt2 = (PreparedStatement) conn.prepareStatement(strUpdateGrantSQL);
			preStmt2.setString(1,rolename);
			preStmt2.setString(2,org_rolename);
			// Only grant rows with nodetype 4 have grantto rewritten to the new name. Grant rows
			// of other node types are left unchanged.
			preStmt2.setInt(3,4);
			preStmt2.executeUpdate();
			// The map is rebuilt on the same connection, so it reads the renamed rows before they
			// are committed.
			PTools.buildMapGrantRight(conn,(Statement) conn.createStatement(),configData);
			//更新channel缓存
			ChannelManager.removeChannelTree(configData.getMapChannel());
			conn.commit();
		}
		catch ( Exception e )
		{
			Log4JTool.error(e);
			// Messages follow the pattern code#text#location#detail, and the cause's message is
			// appended as the detail.
			throw new WASException(1001 + "#更新角色信息时出错#RoleManager.updateRole#" + e.getMessage());
		}
		finally
		{
			if ( preStmt != null )
			{
				preStmt.close();
			}
			if ( preStmt1 != null )
			{
				preStmt1.close();
			}
			if ( preStmt2 != null )
			{
				preStmt2.close();
			}
			if ( conn != null )
			{
				// After a successful commit this rollback has nothing to undo. After a failure it
				// discards the partial updates, and it also restores autocommit before the pooled
				// connection is closed.
				resetConnection(conn);
				conn.close();
			}
		}
	}

	/**
	 * Acts only when autocommit is off. It rolls back uncommitted work and switches autocommit
	 * back on, so the connection is left in its default mode. A SQLException is logged, not
	 * thrown, so the caller's close still runs.
	 */
	private static void resetConnection(Connection conn)
	{
		try
		{
			if ( !conn.getAutoCommit() )
			{
				conn.rollback();
				conn.setAutoCommit(true);
			}
		}
		catch ( SQLException ex )
		{
			Log4JTool.error(ex);
		}
	}

	/**
	 * 获得所有有权限操作的角色
	 * 
	 * @param configData
	 * @return
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static WASRole[] getGrantRoles(ConfigData configData, int nodeID, String strRight,int iNum, int iPage) throws SQLException, WASException
	{
		if(null == configData)
		{
			throw new WASException("1001#ConfigData对象为空#RoleManager.getGrantRoles#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.getGrantRoles#");
			}
			// strRight is a comma-separated list of role names, which may be single-quoted. For
			// example, "'admin','editor'" becomes ["admin","editor"] and gives the placeholders
			// "?, ?". An empty string splits to one empty name, so one placeholder is still bound.
			// A null strRight throws a NullPointerException, which the WASException-only catch
			// does not wrap.
			String[] inString = strRight.replaceAll("'","").split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < inString.length; i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append("?");
			}			
			// 找出能操作的角色和没被赋过权限的角色
			String strSQL = new StringBuffer("SELECT * FROM trswas_role")
				.append(" where rolename in (").append(sb.toString()).append(")")
				.append(" or rolename not in (")
				.append(" select grantto from trswas_grantright where nodetype='4'")
				.append(" and nodeid=?)").toString();
			// A scroll-insensitive cursor is required because the paging loop jumps with
			// rs.absolute.
			stmt = (PreparedStatement) conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.getGrantRoles#");
			}
			for (int i = 0; i < inString.length; i++)
			{
				stmt.setString(i + 1, inString[i]);
			}
			stmt.setInt(inString.length + 1, nodeID);
			rs = stmt.executeQuery();
			if ( rs == null )
			{
				return null;
			}
			Vector v = new Vector();
			int count = 0;
			// Pages are 1-based. With iNum=10 and iPage=3, reading starts at row 21 and takes at
			// most rows 21 to 30. The loop stops early when absolute moves past the last row and
			// returns false. If iNum is 0, the result is an empty array.
			for ( int iBegin = (iPage-1)*iNum+1; rs.absolute(iBegin)&&count<iNum; iBegin++,count++ )
			{
				WASRole wasRole = new WASRole();
				wasRole.setRoleID(rs.getInt("roleid"));
				wasRole.setRoleName(rs.getString("rolename"));
				wasRole.setComment(rs.getString("comment"));
				wasRole.setCreateDate(rs.getDate("createdate"));
				v.add(wasRole);
			}
			WASRole[] roleArray = new WASRole[v.size()];
			v.copyInto(roleArray);
			return roleArray;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取用户信息时出错#RoleManager.getGrantRoles#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 根据搜索条件获得特定的角色总数
	 * 
	 * @param configData
	 * @return
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static int getGrantRolesCount(ConfigData configData,int nodeID, String strRight) throws SQLException, WASException
	{
		if(null == configData)
		{
			throw new WASException("1001#ConfigData对象为空#RoleManager.getGrantRolesCount#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			int ret = 0 ;
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.getGrantRolesCount#");
			}
			String[] inString = strRight.replaceAll("'","").split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < inString.length; i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append("?");
			}								
			String strSQL = new StringBuffer("SELECT count(*) FROM trswas_role")
			.append(" where rolename in (").append(sb.toString()).append(")")
			.append(" or rolename not in (")
			.append(" select grantto from trswas_grantright where nodetype='4'")
			.append(" and nodeid=?)").toString();
			// A forward-only statement is enough here, because count(*) returns a single row.
			stmt = (PreparedStatement) conn.prepareStatement(strSQL);
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.getGrantRolesCount#");
			}
			for (int i = 0; i < inString.length; i++)
			{
				stmt.setString(i + 1, inString[i]);
			}
			stmt.setInt(inString.length + 1, nodeID);
			rs = stmt.executeQuery();
			if ( rs == null )
			{
				return 0;
			}
			// The loop keeps the last value read. If no row comes back, ret stays 0.
			while(rs.next()){
				ret = rs.getInt(1);
			}
			return ret;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取角色信息时出错#RoleManager.getGrantRolesCount#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 获得所有组
	 * 
	 * @param configData
	 * @return
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static WASRole[] getRoles(ConfigData configData)throws SQLException, WASException
	{
		if(null == configData)
		{
			throw new WASException("1001#ConfigData对象为空#RoleManager.getRoles#");
		}
		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.getRoles#");
			}
			stmt = (Statement) conn.createStatement();
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.getRoles#");
			}
			rs = stmt.executeQuery("SELECT * FROM trswas_role");
			if ( rs == null )
			{
				return null;
			}
			Vector v = new Vector();
			while ( rs.next() )
			{
				WASRole wasRole = new WASRole();
				wasRole.setRoleID(rs.getInt("roleid"));
				wasRole.setRoleName(rs.getString("rolename"));
				wasRole.setComment(rs.getString("comment"));
				wasRole.setCreateDate(rs.getDate("createdate"));
				v.add(wasRole);
			}
			WASRole[] roleArray = new WASRole[v.size()];
			v.copyInto(roleArray);
			return roleArray;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取用户组信息时出错#RoleManager.getRoles#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 根据搜索条件分页读取角色
	 * 
	 * @param configData
	 * @return
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static WASRole[] getRoles(ConfigData configData, String strWhere, int iNum, int iPage, int id) throws SQLException, WASException {
		if(null == configData)
		{
			throw new WASException("1001#ConfigData对象为空#RoleManager.getRoles#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.getRoles#");
			}
			String strSQL = "SELECT * FROM trswas_role where rolename like ?";
			// When id is not 0, the roleid filter is added and bound as the second parameter. When
			// id is 0, only the name pattern applies.
			if(id!=0){
				strSQL = new StringBuffer(strSQL).append(" and roleid=?").toString();
			}
			stmt = (PreparedStatement) conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.getRoles#");
			}
			stmt.setString(1,new StringBuffer("%").append(strWhere).append("%").toString());
			if(id!=0){
				stmt.setInt(2, id);
			}
			rs = stmt.executeQuery();
			if ( rs == null )
			{
				return null;
			}
			Vector v = new Vector();
			int count = 0;
			// Same 1-based paging as getGrantRoles: rows (iPage-1)*iNum+1 through iPage*iNum.
			for ( int iBegin = (iPage-1)*iNum+1; rs.absolute(iBegin)&&count<iNum; iBegin++,count++ )
			{
				WASRole wasRole = new WASRole();
				wasRole.setRoleID(rs.getInt("roleid"));
				wasRole.setRoleName(rs.getString("rolename"));
				wasRole.setComment(rs.getString("comment"));
				wasRole.setCreateDate(rs.getDate("createdate"));
				v.add(wasRole);
			}
			WASRole[] roleArray = new WASRole[v.size()];
			v.copyInto(roleArray);
			return roleArray;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取用户信息时出错#RoleManager.getRoles#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * Loads all roles and throws a WASException if any role name equals strName ignoring case. For
	 * example, "ADMIN" is rejected when "admin" exists. This differs from checkRoleExist, which
	 * matches case exactly.
	 */
	public static void checkName(String strName, ConfigData configData)
			throws WASException, SQLException
	{
		WASRole[] wasRoles = getRoles(configData);
		for ( int i = 0; i < wasRoles.length; i++ )
		{
			if ( strName.equalsIgnoreCase(wasRoles[i].getRoleName()) )
			{
				throw new WASException("1001#已有同名的角色" + strName
						+ "#RoleManager.checkName#");
			}
		}
	}
	
	/**
	 * 插入角色
	 * 
	 * @param request
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void insertRole(HttpServletRequest request,ServletContext application) throws WASException, SQLException
	{
		// Takes the name and comment from the request and the ConfigData from the "wasconfig"
		// application attribute. The duplicate check and the insert run as separate statements on
		// separate connections, with no transaction around them.
		if ( request == null )
		{
			throw new WASException(1003
					+ "#request参数为空#RoleManager.insertRole#");
		}
		if ( application == null )
		{
			throw new WASException(1003
					+ "#application参数为空#RoleManager.insertRole#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			// 得到链接对象
			configData = (ConfigData)application.getAttribute("wasconfig");
			if ( configData == null )
			{
				throw new WASException(1001
						+ "#不能从application中解析出系统配置#RoleManager.insertRole#");
			}
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.insertRole#");
			}
			
			// 得到角色配置信息
			String strRoleName = RequestOperation.getParameter(request, "rolename");
			checkName(strRoleName, configData);
			String strComment = RequestOperation.getParameter(request, "comment");

			// 插入角色
			String strSQL = "INSERT INTO trswas_role (rolename, createdate, comment) "
					+"VALUES (?, ?, ?);";
			preStmt = (PreparedStatement) conn.prepareStatement(strSQL);
			preStmt.setString(1, strRoleName);
			preStmt.setDate(2, new Date(System.currentTimeMillis()));
			preStmt.setString(3, strComment);
			preStmt.executeUpdate();
		}
		catch ( WASException wase )
		{
			Log4JTool.error(wase);
			throw new WASException(1001 + "#插入角色时出错#RoleManager.insertRole#"
					+ wase.getMessage());
		}
		finally
		{
			// 删除prepareStatement
			if ( preStmt != null )
			{
				preStmt.close();
				preStmt = null;
			}
			// 删除链接
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 插入角色
	 * 
	 * @param wasRole
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void insertRole(WASRole wasRole,ServletContext application)
			throws WASException, SQLException
	{
		if ( wasRole == null )
		{
			throw new WASException(1003
					+ "#角色参数为空#RoleManager.insertRole#");
		}
		if ( application == null )
		{
			throw new WASException(1003
					+ "#application参数为空#RoleManager.insertRole#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			// 得到链接对象
			configData =(ConfigData)application.getAttribute("wasconfig");
			if ( configData == null )
			{
				throw new WASException(1001
						+ "#不能从application中解析出系统配置#RoleManager.insertRole#");
			}
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.insertRole#");
			}
			// 得到角色配置信息
			String strRoleName = wasRole.getRoleName();
			checkName(strRoleName, configData);
			String strComment = wasRole.getComment();

			// 插入角色
			String strSQL = "INSERT INTO trswas_role (rolename, createdate, comment) "
					+"VALUES (?, ?, ?);";
			preStmt = (PreparedStatement) conn.prepareStatement(strSQL);
			preStmt.setString(1, strRoleName);
			preStmt.setDate(2, new Date(System.currentTimeMillis()));
			preStmt.setString(3, strComment);
			preStmt.executeUpdate();
		}
		catch ( WASException wase )
		{
			Log4JTool.error(wase);
			throw new WASException(1001 + "#插入角色时出错#RoleManager.insertRole#"
					+ wase.getMessage());
		}
		finally
		{
			// 删除prepareStatement
			if ( preStmt != null )
			{
				preStmt.close();
				preStmt = null;
			}
			// 删除链接
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 删除角色
	 * 
	 * @param request
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void deleteRole(HttpServletRequest request,ServletContext application) throws WASException, SQLException
	{
		if ( request == null )
		{
			throw new WASException(1003 + "#request参数为空#RoleManager.deleteRole#");
		}
		if ( application == null )
		{
			throw new WASException(1003
					+ "#application参数为空#RoleManager.deleteRole#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt2 = null;
		PreparedStatement preStmt3 = null;
		try
		{
			// 得到链接对象
			configData = (ConfigData)application.getAttribute("wasconfig");
			if ( configData == null )
			{
				throw new WASException(1001
						+ "#不能从application中解析出系统配置#RoleManager.deleteRole#");
			}
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.deleteRole#");
			}
			// 设置AutoCommit为false
			conn.setAutoCommit(false);
			
			// 得到角色配置信息
			String[] strRoleNames = RequestOperation.getParameter(request,"delitem").split(",");

			// 删除角色
			String strSQL = "DELETE FROM trswas_role WHERE rolename=?;";

			// 删除通关角色删除的角色的权限
			String strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='4';";

			// 修改用户属于的角色
			String strSQL3 = "update trswas_user set wasrole='' where wasrole=?;";
			
			preStmt = (PreparedStatement) conn.prepareStatement(strSQL);
			preStmt2 = (PreparedStatement) conn.prepareStatement(strSQL2);
			preStmt3 = (PreparedStatement) conn.prepareStatement(strSQL3);
			// Each name goes into all three batches, so the three statements run for exactly the
			// same set of names.
			for ( int i = 0; i < strRoleNames.length; i++ )
			{
				preStmt.setString(1, strRoleNames[i]);
				preStmt.addBatch();
				preStmt2.setString(1, strRoleNames[i]);
				preStmt2.addBatch();
				preStmt3.setString(1, strRoleNames[i]);
				preStmt3.addBatch();
			}
			preStmt.executeBatch();
			preStmt2.executeBatch();
			preStmt3.executeBatch();
			//重新缓存权限
			PTools.buildMapGrantRight(conn,(Statement) conn.createStatement(),
					configData);
			//更新channel缓存
			ChannelManager.removeChannelTree(configData.getMapChannel());
			conn.commit();
		}
		catch ( WASException wase )
		{
			Log4JTool.error(wase);
			throw new WASException(1001 + "#删除角色时出错#RoleManager.deleteRole#"
					+ wase.getMessage());
		}
		finally
		{
			// 删除prepareStatement
			if ( preStmt != null )
			{
				preStmt.close();
				preStmt = null;
			}
			if ( preStmt2 != null )
			{
				preStmt2.close();
				preStmt2 = null;
			}
			if ( preStmt3 != null )
			{
				preStmt3.close();
				preStmt3 = null;
			}
			// 删除链接
			if ( conn != null )
			{
				resetConnection(conn);
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 删除角色
	 * 
	 * @param strRoleNames
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void deleteRole(String[] strRoleNames,ServletContext application) throws WASException, SQLException
	{
		if ( strRoleNames == null )
		{
			throw new WASException(1003 + "#角色名称参数为空#RoleManager.deleteRole#");
		}
		if ( application == null )
		{
			throw new WASException(1003
					+ "#application参数为空#RoleManager.deleteRole#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt2 = null;
		PreparedStatement preStmt3 = null;
		try
		{
			// 得到链接对象
			configData = (ConfigData)application.getAttribute("wasconfig");
			if ( configData == null )
			{
				throw new WASException(1001
						+ "#不能从application中解析出系统配置#RoleManager.deleteRole#");
			}
			conn = (Connection) configData.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.deleteRole#");
			}
			// 设置AutoCommit为false
			conn.setAutoCommit(false);
			
			// 删除角色
			String strSQL = "DELETE FROM trswas_role WHERE rolename=?;";

			// 删除通关角色删除的角色的权限
			String strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='4';";

			// 修改用户属于的角色
			String strSQL3 = "update trswas_user set wasrole='' where wasrole=?;";
			
			preStmt = (PreparedStatement) conn.prepareStatement(strSQL);
			preStmt2 = (PreparedStatement) conn.prepareStatement(strSQL2);
			preStmt3 = (PreparedStatement) conn.prepareStatement(strSQL3);
			for ( int i = 0; i < strRoleNames.length; i++ )
			{
				preStmt.setString(1, strRoleNames[i]);
				preStmt.addBatch();
				preStmt2.setString(1, strRoleNames[i]);
				preStmt2.addBatch();
				preStmt3.setString(1, strRoleNames[i]);
				preStmt3.addBatch();
			}
			preStmt.executeBatch();
			preStmt2.executeBatch();
			preStmt3.executeBatch();
			//重新缓存权限
			PTools.buildMapGrantRight(conn,(Statement) conn.createStatement(),
					configData);
			//更新channel缓存
			ChannelManager.removeChannelTree(configData.getMapChannel());
			conn.commit();
		}
		catch ( WASException wase )
		{
			Log4JTool.error(wase);
			throw new WASException(1001 + "#删除角色时出错#RoleManager.deleteRole#"
					+ wase.getMessage());
		}
		finally
		{
			// 删除prepareStatement
			if ( preStmt != null )
			{
				preStmt.close();
				preStmt = null;
			}
			if ( preStmt2 != null )
			{
				preStmt2.close();
				preStmt2 = null;
			}
			if ( preStmt3 != null )
			{
				preStmt3.close();
				preStmt3 = null;
			}
			// 删除链接
			if ( conn != null )
			{
				resetConnection(conn);
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * 根据角色id获得角色信息
	 * @param id
	 * @return WASRole
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static WASRole getRoleByID(String id)throws SQLException, WASException
	{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try
		{
			conn = (Connection) PTools.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.getRoleByID#");
			}
			stmt = (PreparedStatement) conn.prepareStatement("SELECT * FROM trswas_role where roleid=?");
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.getRoleByID#");
			}
			stmt.setInt(1,Integer.parseInt(id));
			rs = stmt.executeQuery();
			if ( rs == null )
			{
				return null;
			}
			WASRole wasRole = null;
			if ( rs.next() )
			{
				wasRole = new WASRole();
				wasRole.setRoleID(rs.getInt("roleid"));
				wasRole.setRoleName(rs.getString("rolename"));
				wasRole.setComment(rs.getString("comment"));
				wasRole.setCreateDate(rs.getDate("createdate"));
			}
			return wasRole;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取角色信息时出错#RoleManager.getRoleByID#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 获得所有组
	 * 返回类型：List<Role>
	 * 
	 * @return
	 * @throws SQLException
	 * @throws WASException 
	 */
	public static List listAllRoles() throws SQLException, WASException
	{
		ResultSet rs = null;
		Statement stmt = null;
		Connection conn = null;
		try
		{
			conn = (Connection) PTools.getConnPool().getConnection();
			if ( conn == null )
			{
				throw new WASException("1001#连接对象为空#RoleManager.listAllRoles#");
			}
			stmt = (Statement) conn.createStatement();
			if ( stmt == null )
			{
				throw new WASException("1001#Statement对象为空#RoleManager.listAllRoles#");
			}
			rs = stmt.executeQuery("SELECT * FROM trswas_role");
			if ( rs == null )
			{
				return null;
			}
			List result = new ArrayList();
			while ( rs.next() )
			{
				Role ssoRole = new Role(rs.getString("roleid"),rs.getString("rolename"));
				result.add(ssoRole);
			}
			return result;
		}
		catch ( WASException e )
		{
			Log4JTool.error(e);
			throw new WASException("1001#读取用户组信息时出错#RoleManager.listAllRoles#" + e.getMessage());
		}
		finally
		{
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
			if ( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
			if ( conn != null )
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 判断角色是否存在
	 * @param strRoleName 角色名字
	 * @return 若存在，返回true;若不存在，返回false
	 * @throws WASException
	 */
	public static boolean checkRoleExist(String strRoleName) throws WASException
	{
		boolean ret = false ;
		try
		{
			List wasRoles = listAllRoles();
			for ( int i = 0; i < wasRoles.size(); i++ )
			{
				if ( strRoleName.equals(((Role)wasRoles.get(i)).getName()) )
				{
					ret = true;
					break;
				}
			}
		}
		catch ( Exception e )
		{
			Log4JTool.error(e);
			throw new WASException(1001 + "##RoleManager.checkRoleExist#"
					+ e.getMessage());
		}
		return ret;
	}
	
	/**
	 * 判断角色是否已分配
	 * @param roleName 角色名字
	 * @param userName 用户名字
	 * @return 若已分配，返回true;若未分配，返回false
	 * @throws WASException
	 */
	public static boolean isRoleAssigned(String roleName, String userName) throws WASException
	{
		boolean isRoleAssigned = false ;
		// 如果roleName和userName中都有存在，再进行下一步
		if(checkRoleExist(roleName)&&UserManager.checkUserExist(userName)) {
			try
			{
				WASUser wasUser = UserManager.getUserByName(userName);
				if ( wasUser != null )
				{
					if ( wasUser.getUserRole().equals(roleName) )
					{
						isRoleAssigned = true;
					}
				}
			}
			catch ( Exception e )
			{
				Log4JTool.error(e);
				throw new WASException(1001 + "##RoleManager.isRoleAssigned#"
						+ e.getMessage());
			}
		}
		return isRoleAssigned;
	}
	
	/**
	 * 给用户分配角色
	 * @param roleName 角色名字
	 * @param userName 用户名字
	 * @throws WASException
	 */
	public static void assignRole(String roleName, String userName) throws WASException
	{
		// 如果roleName和userName中都有存在，再进行下一步
		if(checkRoleExist(roleName)&&UserManager.checkUserExist(userName)) {
			try
			{
				WASUser wasUser = UserManager.getUserByName(userName);
				// The user holds one role field, so any previous role is replaced, not added to.
				// UserManager.updateUser stores the change.
				wasUser.setUserRole(roleName);
				// 若分配角色失败则抛出异常
				UserManager.updateUser(wasUser);
			}
			catch ( Exception e )
			{
				Log4JTool.error(e);
				throw new WASException(1001 + "##RoleManager.assignRole#"
						+ e.getMessage());
			}	
		}
	}
	
	/**
	 * 从用户回收角色
	 * @param roleName 角色名字
	 * @param userName 用户名字
	 * @throws WASException
	 */
	public static void revokeRole(String roleName, String userName) throws WASException
	{
		// 如果roleName和userName中都有存在，再进行下一步
		if(checkRoleExist(roleName)&&UserManager.checkUserExist(userName)) {
			try
			{
				WASUser wasUser = UserManager.getUserByName(userName);
				// 回收角色其实就是把用户的角色设为空
				wasUser.setUserRole("");
				// 若回收角色失败则抛出异常
				UserManager.updateUser(wasUser);
			}
			catch ( Exception e )
			{
				Log4JTool.error(e);
				throw new WASException(1001 + "##RoleManager.revokeRole#"
						+ e.getMessage());
			}	
		}
	}
}
