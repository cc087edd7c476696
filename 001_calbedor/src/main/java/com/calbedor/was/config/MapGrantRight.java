/*
 * Keeps grants in memory as a two-level Hashtable: the outer key is a user, group or role name,
 * the inner key is "nodeID#nodeType", and the value is a GrantRight whose mask is tested bit by
 * bit. hasRight answers single lookups, and its ConfigData overload combines user, group and role
 * checks with AND or OR. addRight and removeRight change only memory, while saveRight writes the
 * matching insert or delete to the trswas_grantright table, so callers pair them to keep both in
 * step. getGrants pages through a node's rows in the database directly, and getGrantChannel
 * collects the channel IDs a user reaches through any of the three names.
 */
package com.calbedor.was.config;

import com.calbedor.was.admin.GroupManager;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapGrantRight {
	/**
	 * Outer key is the grantee name; the value is a Hashtable from "nodeID#nodeType" to
	 * GrantRight. setMapGrantRight replaces it as a whole.
	 */
	private Hashtable m_mapGrantRight = null;	

	/**
	 * 构造GrantRight类的空方法。 
	 */
	public MapGrantRight() 
	{
		m_mapGrantRight = new Hashtable();
	}

	/**
	 * 返回m_mapGrantRight的枚举集合。 
	 *
	 * @exception WASException 当用户/用户组的授权集合为空时抛出该异常。
	 * @return m_mapGrantRight的枚举集合。 
	 */
	public Enumeration key() throws WASException 
	{
		if (m_mapGrantRight == null)
		{
			throw new WASException("1000#用户/用户组的授权集合为空#MapGrantRight.key#");
		}
		return m_mapGrantRight.keys();
	}


	/**
	 * 返回一指定用户/用户组的授权集合。 
	 *
	 * @param strUser - 指定用户，为null时返回null。  
	 * @exception WASException 获取指定用户/用户组的授权集合时出错时抛出该异常。
	 * @return 一指定用户/用户组的授权集合。 
	 */
	public Hashtable getUserGrant(String strUser) throws WASException 
	{
		if (strUser == null)
		{
			return null;
		}

		try 
		{
			// The inner table itself is returned, not a copy, so changes made by the caller alter
			// the grants held here.
			return (Hashtable) m_mapGrantRight.get(strUser);
		}
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#获取指定用户/用户组的授权集合时出错#MapGrantRight.getUserGrant#");
		}
	}

	/**
	 * 设置一指定用户/用户组的授权集合。 
	 *
	 * @param strUser - 指定用户。  
	 * @param hGrant - 授权集合。
	 * @exception WASException 当设置指定用户/用户组的授权集合时出错时抛出该异常。
	 */
	public void setUserGrant(String strUser, Hashtable hGrant) throws WASException 
	{
		if (hGrant == null)
		{
			// A null table is ignored rather than stored, so it never clears an existing entry; a
			// null strUser makes Hashtable.put throw, which is wrapped as code 1001.
			return;
		}

		try 
		{
			m_mapGrantRight.put(strUser, hGrant);
		}
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#设置指定用户/用户组的授权集合时出错#MapGrantRight.setUserGrant#");
		}
	}

	/**
	 * 返回该用户/用户组对该节点是否有iGrantType指定的权限。 
	 *
	 * @param strName - 指定用户名称/用户组名称/角色名称。  
	 * @param strNodeID - 指定节点的ID。  
	 * @param iNodeType - 节点类型。  
	 * @param iGrantType - 权限类型。  
	 * @exception WASException 获取指定用户/用户组对某节点是否有权限时出错时抛出该异常。
	 * @return 该用户/用户组对该节点是否有iGrantType指定的权限；strName或strNodeID为null或0-length时返回false。 
	 */
	public boolean hasRight(String strName, String strNodeID, int iNodeType, int iGrantType) throws WASException 
	{
		if ((strName == null) || (strName.length() == 0) || (strNodeID == null)
			|| (strNodeID.length() == 0)) 
		{
			return false;
		} 
		
		// 系统管理员对栏目节点拥有任何权限
		if (strName.equals("admin")&&iNodeType==1)
		{
			return true;
		}

		try 
		{
			Hashtable userGrant = (Hashtable) m_mapGrantRight.get(strName);
			if (userGrant == null)
			{
				return false;
			}

			// For example, node 12 of type 1 is looked up under "12#1".
			GrantRight obj = (GrantRight)userGrant.get(strNodeID + "#" + iNodeType);
			if (obj == null)
			{
				// The grant type is a bit mask and any shared bit counts: with a stored mask of 5
				// (binary 101), grant type 4 or 1 passes and grant type 2 fails.
				return false;
			} else if ((obj.getGrantMask() & iGrantType) != 0)
			{
				return true;
			} else
			{
				return false;
			}
		} catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#获取指定用户/用户组对某节点是否有权限时出错#MapGrantRight.hasRight#");
		}
	}

	/** 方法描述：判断用户对节点是否有权限。
	 * 			逻辑与时，用户、用户所在组、用户的角色必须同时对该节点有权限；否则任一有权限即可。
	 *	参数描述：
	 * @param configData 配置数据
	 * @param strName 用户名
	 * @param strGroup 用户组
	 * @param strRole 角色
	 * @param strType 节点类型
	 * @param bLogic 是否逻辑与
	 * @param strGrantNodeID 节点ID
	 * @param iGrantType 权限类型
	 * @return 是否授权
	 * @throws WASException 异常
	 */
	public boolean hasRight(ConfigData configData, String strName, String strGroup, String strRole, String strType,
		boolean bLogic, String strGrantNodeID, int iGrantType) throws WASException
	{
		try {
			if (StringUtil.isEmpty(strName))
				return false ;
			// 系统管理员直接通行
			if(strName.equals("admin")&&strType.equals("1"))
			{
				return true;
			}
			
			// 对模板授权
			if (strType.equals("2"))
			{
				// Template (2) and attribute (4) nodes are checked against the user name alone,
				// without group, role or bLogic.
				return hasRight(strName, strGrantNodeID, 2, iGrantType);	
			}
			
			// 对属性授权
			if (strType.equals("4"))
			{
				return hasRight(strName, strGrantNodeID, 4, iGrantType);	
			}
					
			// Channel nodes: the user is checked with node type 1, the group through
			// GroupManager.checkAllParentGroup and the role with node type 4; && and ||
			// short-circuit, so the later checks run only when the earlier ones leave the answer
			// open.
			if (bLogic)
			{
				if (hasRight(strName, strGrantNodeID, 1, iGrantType)
					&& GroupManager.checkAllParentGroup(this, configData, strGrantNodeID, strGroup, iGrantType)
					&& hasRight(strRole, strGrantNodeID, 4, iGrantType))
					return true;
				else
					return false;
			}
			else
			{
				if (hasRight(strName, strGrantNodeID, 1, iGrantType)
					|| GroupManager.checkAllParentGroup(this, configData, strGrantNodeID, strGroup, iGrantType)
					|| hasRight(strRole, strGrantNodeID, 4, iGrantType))
					return true;
				else
					return false;
			}
		}
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#获取指定用户/用户组对某节点是否有权限时出错#MapGrantRight.hasRight#");
		}
	}
	
	/**
	 * 添加一指定用户/用户组对某节点的权限。strName或strNodeID为null或0-length时不做任何操作。 
	 *
	 * @param strName 指定用户/用户组/角色名称。  
	 * @param strNodeID 指定节点的ID。
	 * @param strNodeType 指定节点的类型。
	 * @exception WASException 添加指定用户/用户组对某节点的权限时出错时抛出该异常。
	 */
	public void addRight(String strName, String strNodeID, String strNodeType) throws WASException 
	{
		if ((strName == null) || (strName.length() == 0) || (strNodeID == null)
			|| (strNodeID.length() == 0)) 
		{
			return;
		}

		try 
		{
			Hashtable userGrant = (Hashtable) m_mapGrantRight.get(strName);
			// The GrantRight always records mask 1 and node type 1 whatever strNodeType is; only
			// the map key carries strNodeType.
			GrantRight grantRight = new GrantRight();
			grantRight.setGrantMask(1);
			grantRight.setGrantTo(strName);
			// A non-numeric strNodeID throws NumberFormatException here, before anything is
			// stored, and it is reported as code 1001.
			grantRight.setNodeID(Integer.parseInt(strNodeID));
			grantRight.setNodeType(1);
			// The inner table is created and registered on the first grant for this name.
			if (userGrant == null)
			{
				userGrant = new Hashtable();
				m_mapGrantRight.put(strName, userGrant);
			}
			String key = strNodeID + "#" + strNodeType ;
			// A key equal to an existing grant replaces that grant.
			userGrant.put(key, grantRight);
		} 
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#添加指定用户/用户组对某节点的权限时出错#MapGrantRight.addRight#");
		}
	}

	/**
	 * 删除一指定用户/用户组对某节点的权限。strName或strNodeID为null或0-length时不做任何操作。 
	 *
	 * @param strName 指定用户/用户组/角色名称。  
	 * @param strNodeID 指定节点的ID。
	 * @param strNodeType 指定节点类型
	 * @exception WASException 删除指定用户/用户组对某节点的权限时出错时抛出该异常。
	 */
	public void removeRight(String strName, String strNodeID, String strNodeType) throws WASException 
	{
		if ((strName == null) || (strName.length() == 0) || (strNodeID == null)
			|| (strNodeID.length() == 0)) 
		{
			return;
		}

		try 
		{
			Hashtable userGrant = (Hashtable) m_mapGrantRight.get(strName);
			// Nothing is done if the name has no grants; after its last key is removed, the
			// emptied inner table stays registered.
			if (userGrant == null)
			{
				return;
			}

			String key = strNodeID + "#" + strNodeType ;
			userGrant.remove(key);
		} 
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#添加指定用户/用户组对某节点的权限时出错#MapGrantRight.removeRight#");
		}
	}

	/**
	 * 保存权限信息，并保存在数据库中。 
	 *
	 * @param conn 数据库连接对象。
	 * @param strName 用户名。
	 * @param strNodeID 节点ID。
	 * @param strNodeType 节点类型。
	 * @param iSQLType 当前操作，1为增加，2为删除。
	 * @exception WASException 当连接对象为null时抛出该异常；保存操作失败时（包括数据库保存操作成功与否）抛出该异常。
	 */
	public void saveRight(Connection conn, String strName, String strNodeID, String strNodeType, int iSQLType) throws WASException {

		if ((strName == null) || (strName.length() == 0) || (strNodeID == null)
			|| (strNodeID.length() == 0)) 
		{
			return;
		}

		// Checked after the name and node tests, so blank arguments return quietly even with a
		// null connection.
		if (conn == null)
		{
			throw new WASException("1000#数据库连接对象为空#MapGrantRight.saveRight#");
		}

		java.sql.PreparedStatement preStmt = null;

		try 
		{
			int ret = 0;
			String strSQLInsert =
				"INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES(?, ?, ?, ?);";
			// The delete matches grantto, nodeid and nodetype, so it removes only the grant of
			// that node type for that node.
			String strSQLDelete = "DELETE FROM trswas_grantright WHERE grantto=? AND nodeid=? AND nodetype=?";

			// Only 1 and 2 act; any other iSQLType runs no statement and returns normally.
			if (iSQLType == 1)
			{
				preStmt = conn.prepareStatement(strSQLInsert);
				preStmt.setString(1, strName);
				preStmt.setInt(2, Integer.parseInt(strNodeID));
				preStmt.setInt(3, Integer.parseInt(strNodeType));
				preStmt.setInt(4, 1);
				ret = preStmt.executeUpdate();
				// A statement that touches no row counts as a failure; the WASException thrown
				// here is caught below and rethrown as code 1001 with this message appended.
				if (ret < 1)
				{
					throw new WASException("1001#增加权限时出错#MapGrantRight.saveRight#");
				}
			}

			if (iSQLType == 2)
			{
				preStmt = conn.prepareStatement(strSQLDelete);
				preStmt.setString(1, strName);
				preStmt.setInt(2, Integer.parseInt(strNodeID));
				preStmt.setInt(3, Integer.parseInt(strNodeType));
				ret = preStmt.executeUpdate();
				if (ret < 1)
				{
					throw new WASException("1001#删除权限时出错#MapGrantRight.saveRight#");
				}
			}
		}
		catch (Exception e) 
		{
			Log4JTool.error(e);
			throw new WASException("1001#保存权限时出错#MapGrantRight.saveRight#" + e.getMessage());
		}
		finally
		{
			// A close failure is only logged, so it cannot replace an exception already on its way
			// out.
			if (preStmt != null)
			{
				try
				{
					preStmt.close();
				}
				catch (SQLException e)
				{
					Log4JTool.error(e);
				}
			}
		}
	}
	
	/**
	 * 获取指定栏目上的权限信息。
	 * 
	 * @param configData 配置数据。
	 * @param iChannelID 栏目的ID。
	 * @param iNum 获得记录的个数。
	 * @param iPage 分页参数，第几页。
	 * @param v 存放权限的Vector，不为null。
	 * @return int 这个栏目上有多少用户权限总数。
	 * @throws SQLException 操作数据库时出现异常则抛出此异常，并关闭连接。
	 * @throws WASException 参数为空或系统出现不可预知的异常时则抛出此异常。
	 */
	public static int getGrants(
		ConfigData configData,
		int iChannelID,
		int iNum,
		int iPage,
		Vector v)
		throws SQLException, WASException
	{
		if (configData == null)
			throw new WASException(
				"1001#ConfigData对象为空#WASTools.getGrants#");
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		int ret = 0;
		try
		{
			// Each call borrows a connection from the pool, and the finally block closes it along
			// with the statement and result set.
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001#连接对象为空#WASTools.getGrants#");
			}

			// 获得总个数
			String strSQL =
				"SELECT COUNT(*) FROM trswas_grantright where nodeid=?";
			// The count covers every row for this node ID, of any node type and grantee, and it is
			// the value returned whatever page is read.
			stmt = conn.prepareStatement(strSQL);
			if (stmt == null)
				throw new WASException(
					"1001#Statement对象为空#WASTools.getGrants#");
			stmt.setInt(1, iChannelID);
			rs = stmt.executeQuery();

			if (rs == null)
				return 0;
			if (rs.next())
				ret = rs.getInt(1);
			rs.close();
			stmt.close();

			// 获得结果集
			String strSQL1 =
				"SELECT * FROM trswas_grantright where nodeid=?";
			// A scrollable result set is required for the absolute positioning used below.
			stmt = conn.prepareStatement(strSQL1, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.setInt(1, iChannelID);
			rs = stmt.executeQuery();

			if (rs == null)
				return 0;

			// Rows are 1-based: page 3 with 10 per page starts at row 21 and reads rows 21 to 30;
			// absolute returns false past the last row, which ends a short final page. The paging
			// expects iPage to be 1 or more.
			int iBegin = (iPage - 1) * iNum + 1;
			int count = 0;

			while (rs.absolute(iBegin) && (count < iNum))
			{
				++iBegin;
				++count;
				GrantRight grantRight = new GrantRight();
				grantRight.setGrantID(rs.getInt("grantid"));
				grantRight.setGrantMask(rs.getInt("grantmask"));
				grantRight.setGrantTo(rs.getString("grantto"));
				grantRight.setNodeID(rs.getInt("nodeid"));
				grantRight.setNodeType(rs.getInt("nodetype"));
				v.add(grantRight);
			}
		}
		catch (WASException e)
		{
			// Only WASException is wrapped here; an SQLException reaches the caller unchanged
			// after the finally block runs.
			Log4JTool.error(e);
			throw new WASException(
				"1001#读取用户信息时出错#WASTools.getGrants#"
					+ e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
		return ret;
	}
	
	
	
	/**
	 * 方法描述：获取用户、用户所在组或用户的角色拥有指定权限的栏目ID。
	 * @param user 用户
	 * @param iMask 权限值
	 * @return 以栏目ID为key的Hashtable
	 */
	public Hashtable getGrantChannel(WASUser user, int iMask) 
	{
		// Keys of the result are channel IDs as strings and the values are empty strings, so the
		// table acts as a set and an ID reached through several names appears once.
		Hashtable v = new Hashtable();
		String userName = user.getUserName();
		String userGroup = user.getUserGroup() ;
		String userRole = user.getUserRole() ;	
		
		// 获取用户
		Hashtable userGrant = (Hashtable) m_mapGrantRight.get(userName);
		if (userGrant != null) 
		{
			Enumeration key = userGrant.keys();
			while(key.hasMoreElements())
			{
				String grantNode = (String) key.nextElement() ;
				// Entries whose mask shares no bit with iMask are skipped.
				if ((( (GrantRight) userGrant.get(grantNode)).getGrantMask() & iMask) == 0 )
					continue ;
				// For the user, only keys whose text ends in 1 count; the group and role loops
				// below use 2 and 4. For example, "37#1" with mask 3 and iMask 1 adds "37".
				if (!grantNode.endsWith(String.valueOf(1)))
					continue ;

				// The channel ID is the text before the first "#".
				String tmp = grantNode.substring(0, grantNode.indexOf("#")) ;
				if (!v.containsKey(tmp))
					v.put(tmp, "") ;
			}
		}

		// 获取用户所在用户组
		userGrant = (Hashtable) m_mapGrantRight.get(userGroup);
		if (userGrant != null) 
		{
			Enumeration key = userGrant.keys();
			while(key.hasMoreElements())
			{
				String grantNode = (String) key.nextElement() ;
				if ((( (GrantRight) userGrant.get(grantNode)).getGrantMask() & iMask) == 0 )
					continue ;
				if (!grantNode.endsWith(String.valueOf(2)))
					continue ;

				String tmp = grantNode.substring(0, grantNode.indexOf("#")) ;
				if (!v.containsKey(tmp))
					v.put(tmp, "") ;
			}
		}

		// 获取用户的角色
		userGrant = (Hashtable) m_mapGrantRight.get(userRole);
		// With no role grants, the user and group results gathered so far are returned.
		if (userGrant == null) 
			return v;
		
		Enumeration key = userGrant.keys();
		while(key.hasMoreElements())
		{
			String grantNode = (String) key.nextElement() ;
			if ((( (GrantRight) userGrant.get(grantNode)).getGrantMask() & iMask) == 0 )
				continue ;
			if (!grantNode.endsWith(String.valueOf(4)))
				continue ;

			String tmp = grantNode.substring(0, grantNode.indexOf("#")) ;
			if (!v.containsKey(tmp))
				v.put(tmp, "") ;
		}
		return v;
	}

	/**
	 * 返回授权集合。 
	 *
	 * @return 授权集合。     
	 */
	public Hashtable getMapGrantRight() 
	{
		// Hashtable.clone is shallow: the outer table is new, but the per-name inner tables are
		// shared, so addRight and removeRight on a name already present still change what the
		// caller holds.
		return (Hashtable) m_mapGrantRight.clone();
	}

	/**
	 * 设置授权集合。 
	 *
	 * @param grantRight - 授权集合。
	 */
	public void setMapGrantRight(Hashtable grantRight) 
	{
		// Only the outer table is copied, so the inner tables passed in stay shared with the
		// caller; a null argument throws NullPointerException.
		m_mapGrantRight = (Hashtable) grantRight.clone();
	}
}
