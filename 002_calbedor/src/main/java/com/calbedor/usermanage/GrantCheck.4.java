package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Holds a cache keyed by user id, then grant id, then resource type id. The innermost value is a
 * comma-wrapped list of detail resource ids, such as ",3,7,9,". The delete methods in this class
 * only take ids out of this cache. They never write to the database tables.
 */
public class GrantCheck 
{

	/**
	 * @hashCheck将数据结构设置为Hashtable
	 */
	private Hashtable	hashCheck	= new Hashtable();

	/**
	 * Step one finds users who hold the role directly. Step two finds users who get it through a
	 * group. Each step opens and closes its own connection. Step two runs only if step one did not
	 * throw.
	 */
	public void deleteByRoleGrantResource(int nRoleID, int nGrantID) throws UNIException
	{

		String strSql = "";
		Connection	conn	= null;
		//-----------------------------------------第一步---------------------------------------------
		conn = DBConnect.getConnection();
		strSql	= "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,trs_rolegrantresource b,"
				+ "trs_resource d,trs_role e where a.roleid=? and a.roleid=b.roleid and b.grantid=? and "
				+ "a.roleid=e.roleid and b.resourceid=d.resourceid";
		try
		{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nRoleID);
			PrePareStmt.setInt(2, nGrantID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
										 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(216,"删除用户具有权限(角色授权)时执行 SQL 语句出错",e);
		}
		//--------------------------------------第二步------------------------------------------------
		conn = DBConnect.getConnection();
		strSql = "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,"
				+ "trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.roleid=? and b.roleid=e.roleid and "
				+ "e.grantid=? and e.resourceid=d.resourceid";
		try
		{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nRoleID);
			PrePareStmt.setInt(2, nGrantID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
										 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(217,"删除用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Each id in strIDs is matched against the ID column of trs_rolegrantresource, not against a
	 * role id. A null or empty array does nothing.
	 */
	public void deleteByRoleGrantResourceBatch(String[] strIDs) throws UNIException
	{
		String strSql = "";
		// The list starts with "0" so the IN clause is never empty. Input {"5","8"} gives "0,5,8",
		// which means id 0 is always part of the list.
		String strIDSeq	= "0";
		int i = 0;
		Connection	conn	= null;
		if(strIDs!=null && strIDs.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strIDs.length;i++)
				strIDSeq = new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
			//-----------------------------------第一步--------------------------------------
			conn = DBConnect.getConnection();
			strSql	= new StringBuffer("select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid").append(
					" from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e where").append(
				   " a.roleid=b.roleid and b.ID in(").append(strIDSeq).append(")").append(
				   " and a.roleid=e.roleid and b.resourceid=d.resourceid").toString();
			try
			{
				PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
				ResultSet rs = PrePareStmt.executeQuery();
				while(rs.next())
				{
					deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
							 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
				}
				rs.close();
				PrePareStmt.close();
				DBConnect.closeConnection(conn);
			}
			catch(SQLException e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(203,"获取用户具有权限(角色授权)时执行 SQL 语句出错",e);
			}
			//---------------------------------第二步-----------------------------------------
			conn = DBConnect.getConnection();
			strSql = new StringBuffer("select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from ").append(
					"trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid").append(
					" and b.roleid=e.roleid and e.id in(").append(strIDSeq).append(") and e.resourceid=d.resourceid"
					).toString();
			try
			{
				PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
				ResultSet rs = PrePareStmt.executeQuery();
				while(rs.next())
				{
					deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
														rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
				}
				rs.close();
				PrePareStmt.close();
				DBConnect.closeConnection(conn);
			}
			catch(SQLException e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(205,"获取用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
			}
		}
	}
	/**
	 * Here the ids are role ids. The effect is that every grant carried by those roles is removed
	 * from the cache, for direct members and for group members alike.
	 */
	public void deleteByRoleIDBatch(String[] strIDs) throws UNIException
	{
		String strSql = "";
		String strIDSeq	= "0";
		int i = 0;
		Connection	conn	= null;
		if(strIDs!=null && strIDs.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strIDs.length;i++)
				strIDSeq = new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
			//-----------------------------------第一步--------------------------------------
			conn = DBConnect.getConnection();
			strSql	= new StringBuffer("select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid").append(
					" from trs_userrole a,trs_rolegrantresource b,trs_resource d where").append(
				   " a.roleid in(").append(strIDSeq).append(")").append(
				   " and a.roleid=b.roleid and b.resourceid=d.resourceid").toString();
			try
			{
				PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
				ResultSet rs = PrePareStmt.executeQuery();
				while(rs.next())
				{
					deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
							 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
				}
				rs.close();
				PrePareStmt.close();
				DBConnect.closeConnection(conn);
			}
			catch(SQLException e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(211,"删除角色时维护用户具有权限(角色授权)时执行 SQL 语句出错",e);
			}
			//---------------------------------第二步-----------------------------------------
			conn = DBConnect.getConnection();
			strSql = new StringBuffer("select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from ").append(
					"trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid").append(
					" and b.roleid=e.roleid and b.roleid in(").append(strIDSeq).append(") and e.resourceid=d.resourceid"
					).toString();
			try
			{
				PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
				ResultSet rs = PrePareStmt.executeQuery();
				while(rs.next())
				{
					deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
														rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
				}
				rs.close();
				PrePareStmt.close();
				DBConnect.closeConnection(conn);
			}
			catch(SQLException e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(212,"删除角色时维护用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
			}
		}
	}
	
	/**
	 * Nothing happens unless both arrays are non-null and non-empty. Every user is paired with
	 * every grant through the two IN lists.
	 */
	public void deleteByUserGrantResource(String[] strUserID,String[] strGrantID) throws UNIException
	{
		String strSql = "";
		String strUserIDSeq = "0";
		String strGrantIDSeq = "0";
		int i = 0;
		Connection	conn	= null;
		if(strUserID!=null && strUserID.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strUserID.length;i++)
				strUserIDSeq = new StringBuffer(strUserIDSeq).append(",").append(Integer.parseInt(strUserID[i].trim())).toString();
			if(strGrantID!=null && strGrantID.length>0)
			{
				for(i=0;i<strGrantID.length;i++)
					strGrantIDSeq = new StringBuffer(strGrantIDSeq).append(",").append(Integer.parseInt(strGrantID[i].trim())).toString();
				conn	= DBConnect.getConnection();
				strSql	= new StringBuffer("select a.userid,a.grantid,c.resourcetypeid,c.detailresourceid from").append(
						" trs_usergrantresource a,trs_resource c where a.userid in(").append(strUserIDSeq).append(
						") and a.grantid in(").append(strGrantIDSeq).append(") and a.resourceid=c.resourceid").toString();
				try
				{
					PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
					ResultSet rs = PrePareStmt.executeQuery();
					while(rs.next())
					{
						deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
								 				rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
					}
					rs.close();
					PrePareStmt.close();
					DBConnect.closeConnection(conn);
				}
				catch(SQLException e)
				{
					DBConnect.closeConnection(conn);
					throw new UNIException(219,"删除用户具有权限(直接授权)时执行 SQL 语句出错",e);
				}
			}
		}
	}
	/**
	 * This covers only directly granted rows from trs_usergrantresource. Grants a user gets
	 * through a role or a group are handled elsewhere.
	 */
	public void deleteByUserGrantResource(int nUserID,int nGrantID) throws UNIException
	{
		String strSql = "";
		Connection	conn	= null;
		conn	= DBConnect.getConnection();
		strSql	= "select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid from "
					+ "trs_usergrantresource a,trs_resource b where a.userid=? and a.grantid=? and "
					+ "a.resourceid=b.resourceid";
		try
		{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nUserID);
			PrePareStmt.setInt(2, nGrantID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
														 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(219,"删除用户具有权限(直接授权)时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Each id is matched against the id column of trs_usergrantresource, not against a user id.
	 */
	public void deleteByUserGrantResourceBatch(String[] strIDs) throws UNIException
	{
		String strSql = "";
		String strIDSeq	= "0";
		int i = 0;
		Connection	conn	= null;
		if(strIDs!=null && strIDs.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strIDs.length;i++)
				strIDSeq = new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
			conn	= DBConnect.getConnection();
			strSql	= new StringBuffer("select a.userid,a.grantid,c.resourcetypeid,c.detailresourceid from").append(
					" trs_usergrantresource a,trs_resource c where a.id in(").append(strIDSeq).append(
					") and a.resourceid=c.resourceid").toString();
			try
			{
				PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
				ResultSet rs = PrePareStmt.executeQuery();
				while(rs.next())
				{
					deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
								 				rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
				}
				rs.close();
				PrePareStmt.close();
				DBConnect.closeConnection(conn);
			}
			catch(SQLException e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(218,"批量删除用户具有权限(直接授权)时执行 SQL 语句出错",e);
			}
		}
		
	}
	/**
	 * Removes the detail resource id from the comma separated list cached
	 * for the given user, grant and resource type, dropping emptied entries.
	 */
	public void deleteByUserGrantResourceTypeDetail(int nUserID,int nGrantID,int nResourceTypeID,int nDetailID) throws UNIException
	{
		Hashtable	hashTemp1	= null;
		Hashtable	hashTemp2	= null;
		String		strTemp		= null;
		String		strTempSub	= null;
		Integer	iUserID;
		Integer	iGrantID;
		Integer	iResourceTypeID;
		String	strDetailResourceID;

		// The boxed keys must equal the keys used when the cache was filled, or the lookups below
		// miss.
		iUserID				= new Integer(nUserID);
		iGrantID			= new Integer(nGrantID);
		iResourceTypeID		= new Integer(nResourceTypeID);
		strDetailResourceID	= String.valueOf(nDetailID);
		
		// A missing user, grant or type means nothing is cached for that triple, and the call does
		// nothing. Because of this, the same triple can safely arrive twice, for example once from
		// a direct role and once from a group.
		hashTemp1	= (Hashtable)hashCheck.get(iUserID);
		if(hashTemp1!=null)
		{
			hashTemp2	= (Hashtable)hashTemp1.get(iGrantID);
			if(hashTemp2!=null)
			{
				strTemp	= (String)hashTemp2.get(iResourceTypeID);
				if(strTemp!=null)
				{
					// For example, removing 7 from ",3,7,9,": the match is at index 2. The tail
					// becomes "7,9," and the head becomes ",3,". The text after the first comma of
					// the tail, "9,", is then added back to give ",3,9,".
					int nTemp = strTemp.indexOf(new StringBuffer(",").append(strDetailResourceID).append(",").toString());
					if(nTemp>-1)
					{
						// The head keeps the comma in front of the removed id. That comma becomes
						// the leading comma of the rest of the list.
						strTempSub	= strTemp.substring(nTemp+1);
						strTemp		= strTemp.substring(0,nTemp+1);
						nTemp	= strTempSub.indexOf(",");
						if(nTemp>-1 && strTempSub.length()>1)
							strTemp = new StringBuffer(strTemp).append(strTempSub.substring(nTemp+1)).toString();
						// Removing the only id leaves ",". A value of length 1 or less means the
						// list is empty, so the key is dropped instead of being stored.
						if(strTemp!=null && strTemp.length()>1)
							hashTemp2.put(iResourceTypeID,strTemp);
						else
							hashTemp2.remove(iResourceTypeID);
						// Empty inner tables are pruned upward so that a user with no remaining
						// ids disappears from the cache entirely.
						if(hashTemp2.size()==0)
							hashTemp1.remove(iGrantID);
						else
							hashTemp1.put(iGrantID,hashTemp2);
						if(hashTemp1.size()==0)
							hashCheck.remove(iUserID);
						else
							hashCheck.put(iUserID,hashTemp1);
					}
				}
			}
		}
	}
	
	/**
	 * The first query walks grants made directly to the user's groups. The second walks grants
	 * that come through roles assigned to those groups.
	 */
	public void deleteByUserGroup(int nUserID) throws UNIException
	{
		
		String strSql = "";
		Connection	conn	= null;
		conn	= DBConnect.getConnection();
		// The only ? is the user id, so it is bound as parameter 1.
		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,"
				+ "trs_groupgrantresource b,trs_resource d where a.userid=? and a.groupid=b.groupid and "
				+ "b.resourceid=d.resourceid";
		try{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1,nUserID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
										 rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(221,"批量删除用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
		}
		conn	= DBConnect.getConnection();
		strSql = "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,"
				+ "trs_resource d,trs_rolegrantresource e where a.userid=? and a.groupid=b.groupid and b.roleid=e.roleid "
				+ " and e.resourceid=d.resourceid";
		try
		{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1,nUserID);
			ResultSet rs = PrePareStmt.executeQuery();
			
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
									rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(220,"批量删除用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}		
	}
	
	/**
	 * strUserID must not be null, because the loop reads its length with no check. An empty array
	 * leaves the list as just "0".
	 */
	public void deleteByUserGroup(int nGroupID,String[] strUserID) throws UNIException
	{
		String strSql = "";
		String strUserIDSeq = "0";
		Connection	conn	= null;
		// ids are parsed as numbers before they go into the SQL text
		for(int i=0;i<strUserID.length;i++)
			strUserIDSeq = new StringBuffer(strUserIDSeq).append(",").append(Integer.parseInt(strUserID[i].trim())).toString();
		conn	= DBConnect.getConnection();
		// The user ids are written into the SQL text. The single ? is therefore the group id,
		// bound as parameter 1.
		strSql	= new StringBuffer("select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid").append(
				" from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.userid in(").append(
				strUserIDSeq).append(") and a.groupid=? and a.groupid=b.groupid and b.resourceid=d.resourceid"
				).toString();
		
		try{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1,nGroupID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
					 			rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(222,"删除用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
		}
		
		// This uses the same user list and group binding as the query above, but walks grants
		// through the group's roles.
		conn	= DBConnect.getConnection();
		strSql	= new StringBuffer("select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid").append(
				" from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where").append(
				" a.userid in(").append(strUserIDSeq).append(") and a.groupid=? and a.groupid=b.groupid and").append(
				" b.roleid=e.roleid  and e.resourceid=d.resourceid").toString();
		
		try{
			PreparedStatement	PrePareStmt	= conn.prepareStatement(strSql);
			PrePareStmt.setInt(1,nGroupID);
			ResultSet rs = PrePareStmt.executeQuery();
			while(rs.next())
			{
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),
						rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}catch(SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(223,"删除用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}
		
	}	
}
