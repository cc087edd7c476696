/*
 * Stores and removes rows of the trs_groupgrantresource table, each linking a group, a grant and a
 * resource under its own numeric id, and reads them back as a grant-to-groups map. The three add
 * overloads parse their string ids to ints before opening a connection. They then reserve a block
 * of ids through getNextID on that same connection and insert one row per combination, giving each
 * row the block start plus the combination's position. The deletes remove rows by id list, by
 * group and grant lists for one resource, or by resource alone. Each public method takes its own
 * connection from DBConnect and closes it on its return path and on the errors it catches.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds no fields, so one instance can serve any number of calls, and getGrantGroup is static and
 * needs no instance at all.
 */
public class GroupGrantResource
{
	public GroupGrantResource()
	{

	}

	// --------------------------------
	// 添加以及删除
	// --------------------------------

	/**
	 * 添加用户组的权限+资源
	 * 其中strResourceIDs[], strGroupIDs[], strIDs[] 都不为null
	 * @param strResourceIDs String[]
	 * @param strGroupIDs String[]
	 * @param strIDs String[]
	 * @throws UNIException
	 * @return boolean
	 */
	public boolean addGroupGrantResource(String[] strResourceIDs,
		String[] strIDs, String[] strGroupIDs) throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		int i = 0, j = 0, k = 0;
		int nID = 0;

		// A null or empty array in any of the three positions leaves no combination to insert, so
		// true is returned without opening a connection.
		if (strIDs == null || strIDs.length <= 0) return true;
		if (strResourceIDs == null || strResourceIDs.length <= 0) return true;
		if (strGroupIDs == null || strGroupIDs.length <= 0) return true;

		// All three arrays are parsed before a connection is taken, so a non-numeric entry fails
		// with UNIException 13 and nothing is inserted.
		int[] nIDs = new int[strIDs.length];
		for (i = 0; i < strIDs.length; i++)
		{
			try
			{
				nIDs[i] = Integer.parseInt(strIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}

		int[] nGroupIDs = new int[strGroupIDs.length];
		for (i = 0; i < strGroupIDs.length; i++)
		{
			try
			{
				nGroupIDs[i] = Integer.parseInt(strGroupIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}

		int[] nResourceIDs = new int[strResourceIDs.length];
		for (i = 0; i < strResourceIDs.length; i++)
		{
			try
			{
				nResourceIDs[i] = Integer.parseInt(strResourceIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}
		conn = DBConnect.getConnection();

		//获取下一个ID
		nID = getNextID(conn, 12,
			strIDs.length * strGroupIDs.length * strResourceIDs.length);
		// One id is reserved per row, for example 2 grants, 3 groups and 4 resources reserve 24
		// ids starting at nID. The sequence is advanced by the full count before any insert runs,
		// so later calls start past the whole block even when inserts here fail.
		if (nID <= 0)
		{
			DBConnect.closeConnection(conn);
			return false;
		}

		for (i = 0; i < strIDs.length; i++)
		{
			for (j = 0; j < strGroupIDs.length; j++)
			{
				for (k = 0; k < strResourceIDs.length; k++)
				{
					strSql =
						"insert into trs_groupgrantresource(id, groupid, grantid, resourceid) values(?,?,?,?)";
					try
					{
						PreparedStatement PrePareStmt = conn
							.prepareStatement(strSql);
						// The id maps (i, j, k) to a distinct offset inside the block. With 3
						// groups and 4 resources, i=1, j=2, k=3 gives nID + 12 + 8 + 3 = nID + 23,
						// the last of the 24 reserved ids.
						PrePareStmt.setInt(1, nID + i
							* strGroupIDs.length * strResourceIDs.length + j
							* strResourceIDs.length + k);
						PrePareStmt.setInt(2, nGroupIDs[j]);
						PrePareStmt.setInt(3, nIDs[i]);
						PrePareStmt.setInt(4, nResourceIDs[k]);
						PrePareStmt.executeUpdate();
						PrePareStmt.close();
					}
					catch (SQLException er)
					{
						// Error code 1062 is passed over and the loops go on with the next
						// combination. Any other SQL error closes the connection and ends the call
						// with UNIException 51.
						if (er.getErrorCode() != 1062)
						{
							DBConnect.closeConnection(conn);
							throw new UNIException(51,
								"添加用户组权限+资源授权时执行 SQL 语句出错", er);
						}
					}
					catch (Exception e)
					{
						// Failures other than SQLException end with UNIException 52, whose message
						// carries the cause's own message.
						DBConnect.closeConnection(conn);
						throw new UNIException(52,
							"添加用户组权限+资源授权时执行 SQL 语句出错" + e.getMessage(), e);
					}

				}
			}
		}
		DBConnect.closeConnection(conn);
		return bRet;

	}

	/**
	 * 添加用户组的权限+资源
	 * 其中 strIDs[], strGroupID[] 都不为null
	 * @param nResourceID int 资源ID
	 * @param strIDs String[] 权限ID
	 * @param strGroupIDs String[] 组ID
	 * @throws UNIException
	 * @return boolean
	 */
	public boolean addGroupGrantResource(int nResourceID, //资源ID
		String[] strIDs, //权限ID的数组
		String[] strGroupIDs) //组ID
		throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		int i = 0, j = 0;
		int nID = 0;

		// Only strIDs is checked here, so strGroupIDs must be non-null. An empty strGroupIDs
		// reserves zero ids and inserts nothing, yet true is still returned.
		if (strIDs == null || strIDs.length <= 0) return true;

		int[] nIDs = new int[strIDs.length];
		for (i = 0; i < strIDs.length; i++)
		{
			try
			{
				nIDs[i] = Integer.parseInt(strIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}

		int[] nGroupIDs = new int[strGroupIDs.length];
		for (i = 0; i < strGroupIDs.length; i++)
		{
			try
			{
				nGroupIDs[i] = Integer.parseInt(strGroupIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}

		conn = DBConnect.getConnection();

		//获取下一个ID
		nID = getNextID(conn, 12,
			strIDs.length * strGroupIDs.length);
		if (nID <= 0)
		{
			DBConnect.closeConnection(conn);
			return false;
		}

		for (i = 0; i < strIDs.length; i++)
		{
			for (j = 0; j < strGroupIDs.length; j++)
			{
				strSql =
					"insert into trs_groupgrantresource(id, groupid, grantid, resourceid) values(?,?,?,?)";
				try
				{
					PreparedStatement PrePareStmt = conn
						.prepareStatement(strSql);
					// Offsets run row by row over the groups. With 2 grants and 3 groups, grant
					// index 1 and group index 2 give nID + 1*3 + 2 = nID + 5, the last of the 6
					// reserved ids.
					PrePareStmt.setInt(1, nID + i * strGroupIDs.length + j);
					PrePareStmt.setInt(2, nGroupIDs[j]);
					PrePareStmt.setInt(3, nIDs[i]);
					PrePareStmt.setInt(4, nResourceID);
					PrePareStmt.executeUpdate();
					PrePareStmt.close();
				}
				catch (SQLException er)
				{
					if (er.getErrorCode() != 1062)
					{
						DBConnect.closeConnection(conn);
						throw new UNIException(51,
							"添加用户组权限+资源授权时执行 SQL 语句出错", er);
					}
				}
				catch (Exception e)
				{
					DBConnect.closeConnection(conn);
					throw new UNIException(52,
						"添加用户组权限+资源授权时执行 SQL 语句出错" + e.getMessage(), e);
				}
			}
		}
		DBConnect.closeConnection(conn);
		return bRet;
	}

	/**
	 * 为一个用户组添加多个权限+资源授权，strIDs[]的数组可能为null
	 * @param nGroupID int
	 * @param nGrantID int
	 * @param strIDs String[]
	 * @throws UNIException
	 * @return boolean
	 */
	public boolean addGroupGrantResource(int nGroupID, //组ID
		int nGrantID, //权限ID
		String[] strIDs) //资源ID的数组
		throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		int i = 0;
		int nID = 0;

		// A null or empty resource list returns true with no connection opened.
		if (strIDs == null || strIDs.length <= 0) return true;

		int[] nIDs = new int[strIDs.length];
		for (i = 0; i < strIDs.length; i++)
		{
			try
			{
				nIDs[i] = Integer.parseInt(strIDs[i]);
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}

		conn = DBConnect.getConnection();

		//获取下一个ID
		nID = getNextID(conn, 12,
			strIDs.length);
		if (nID <= 0)
		{
			DBConnect.closeConnection(conn);
			return false;
		}

		for (i = 0; i < strIDs.length; i++)
		{
			strSql =
				"insert into trs_groupgrantresource(id, groupid, grantid, resourceid) values(?,?,?,?)";
			try
			{
				PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
				// Row i takes id nID + i, so three resources use nID, nID+1 and nID+2, all under
				// the same group and grant.
				PrePareStmt.setInt(1, nID + i);
				PrePareStmt.setInt(2, nGroupID);
				PrePareStmt.setInt(3, nGrantID);
				PrePareStmt.setInt(4, nIDs[i]);
				PrePareStmt.executeUpdate();
				PrePareStmt.close();
			}
			catch (SQLException er)
			{
				if (er.getErrorCode() != 1062)
				{
					DBConnect.closeConnection(conn);
					throw new UNIException(51, "添加用户组权限+资源授权时执行 SQL 语句出错",
						er);
				}
			}
			catch (Exception e)
			{
				DBConnect.closeConnection(conn);
				throw new UNIException(52,
					"添加用户组权限+资源授权时执行 SQL 语句出错" + e.getMessage(), e);
			}
		}
		DBConnect.closeConnection(conn);
		return bRet;
	}

	//批量删除trs_groupgrantresource表里的记录
	public boolean deleteGroupGrantResourceBatch(String[] strIDs)
		throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		// Each id adds one placeholder after the leading 0, so two ids give the clause in(0,?,?).
		String strIDSeq = "0";
		int i = 0;
		int nRet = 0;

		if (strIDs == null || strIDs.length <= 0) return true;

		for (i = 0; i < strIDs.length; i++)
		{
			strIDSeq += ",?";
		}

		conn = DBConnect.getConnection();
		strSql = "delete from trs_groupgrantresource where id in(" + strIDSeq +
			")";
		try
		{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			for (i = 0; i < strIDs.length; i++)
			{
				// Ids are bound as strings in array order, with the first one on placeholder 1
				// since the leading 0 is literal.
				PrePareStmt.setString(i + 1, strIDs[i]);
			}
			nRet = PrePareStmt.executeUpdate();
			// executeUpdate returns a row count, so ids that match no row still give true.
			if (nRet < 0)
				bRet = false;

			PrePareStmt.close();
		}
		catch (SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(53,
				"删除用户组的权限+资源授权时 SQL 错误", e);
		}

		DBConnect.closeConnection(conn);
		return bRet;
	}

	/**
	  * 获取下一ID
	  * 取到的值自动更新(nNum的个数), 以便下次再取
	  * @param nSeq int
	  * @throws UNIException
	  * @return int 更新失败时返回-1
	  */
	private int getNextID(Connection conn, //数据库连接
		int nSeq, //ID类型
		int nNum //取多少个ID
		) throws UNIException
	{
		PreparedStatement PrePareStmt = null;
		int nRet = 0;
		boolean bFound = false;
		String strSql = "";

		//获取当前值
		strSql = "select currval from trs_userseq where seqid=?";
		try
		{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nSeq);
			ResultSet rs = PrePareStmt.executeQuery();
			// When no row exists for nSeq, nRet stays 0 and bFound stays false, and the guarded
			// update below then matches nothing.
			if (rs.next())
			{
				nRet = rs.getInt("currval");
				bFound = true;
			}
			rs.close();
			PrePareStmt.close();

			//更新
			strSql = "update trs_userseq set currval=currval+? where seqid=? and currval=?";
		}
		catch (SQLException e)
		{
			// The caller's connection is closed here before throwing, and the exception passes
			// through the add methods, which do not close it again.
			DBConnect.closeConnection(conn);
			throw new UNIException(3, "获取下一ID值时执行 SQL 语句出错", e);
		}
		try
		{
			// The update only changes the row while currval still equals the value just read, so
			// of two callers that read the same value only one gets a row updated. For example,
			// currval 100 and nNum 24 move the row to 124 and return 100, and the other caller
			// then re-reads 124.
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nNum);
			PrePareStmt.setInt(2, nSeq);
			PrePareStmt.setInt(3, nRet);
			int nResult = PrePareStmt.executeUpdate();
			PrePareStmt.close();
			// Zero rows updated means the sequence row is missing or its value changed after it
			// was read. A missing row gives -1 to callers, which treat any value of 0 or below as
			// failure; a changed value is read and advanced again.
			if (nResult <= 0) nRet = bFound ? getNextID(conn, nSeq, nNum) : -1;
		}
		catch (SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(3, "获取下一ID值时更新当前值出错", e);
		}

		// nRet is the first id of the reserved block, and the next call starts nNum higher.
		return nRet;
	}

	// -----------------------------
	// 添加以及删除 end
	// -----------------------------

	/**
	* 删除用户组的权限+资源授权
	* 如果nGroupIDs[] 或 nGrantIDs[]为null, 返回true
	* @param nGroupIDs String[]
	* @param nGrantIDs String[]
	* @param nResourceID int
	* @throws UNIException
	* @return boolean
	*/
	public boolean deleteGroupGrantResource(String[] nGroupIDs, //组ID的数组
		String[] nGrantIDs, //权限ID的数组
		int nResourceID) //资源ID
		throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		String strGroupIDSeq = "0";
		String strGrantIDSeq = "0";
		int nRet = 0;

		// Either list being null or empty means nothing is deleted and true is returned with no
		// connection opened.
		if (nGroupIDs == null || nGroupIDs.length <= 0) return true;
		if (nGrantIDs == null || nGrantIDs.length <= 0) return true;

		for (int i = 0; i < nGroupIDs.length; i++) {
			strGroupIDSeq += ",?";
		}
		for (int i = 0; i < nGrantIDs.length; i++) {
			strGrantIDSeq += ",?";
		}

		conn = DBConnect.getConnection();
		// Each placeholder list is led by a literal 0. With 2 groups and 1 grant the SQL reads
		// groupid in(0,?,?) and grantid in(0,?) and resourceid=?, and the resource binds at index
		// 4.
		strSql =
			"delete from trs_groupgrantresource where groupid in("+strGroupIDSeq+") and grantid in(" +
			strGrantIDSeq + ") and resourceid=?";
		try
		{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			// nIndex carries on from the group placeholders to the grant ones, so the two binding
			// loops must stay in the order their lists appear in the SQL.
			int nIndex = 1;
			for (int i = 0; i < nGroupIDs.length; i++) {
				PrePareStmt.setString(nIndex++, nGroupIDs[i]);
			}
			for (int i = 0; i < nGrantIDs.length; i++) {
				PrePareStmt.setString(nIndex++, nGrantIDs[i]);
			}
			PrePareStmt.setInt(nIndex, nResourceID);
			nRet = PrePareStmt.executeUpdate();
			if (nRet < 0)
				bRet = false;

			PrePareStmt.close();
		}
		catch (SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(243,
				"删除用户组的权限+资源授权时 SQL 错误#GroupGrantResource.deleteGroupGrantResource", e);
		}
		finally
		{
			// The finally block also closes the connection on the normal path.
			DBConnect.closeConnection(conn);
		}

		return bRet;
	}

	/**
	 * 根据资源ID删除用户组的权限+资源授权
	 * @param nResourceID int 资源ID
	 * @return boolean 操作成功返回true，否则返回false
	 * @throws UNIException 执行SQL出错
	 */
	public boolean deleteGroupGrantResource(int nResourceID)
		throws UNIException
	{
		boolean bRet = true;
		Connection conn = null;
		String strSql = "";
		int nRet = 0;

		conn = DBConnect.getConnection();
		// Removes every row for the resource whatever its group and grant, and a resource with no
		// rows still returns true.
		strSql = "delete from trs_groupgrantresource where resourceid=?";
		try
		{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceID);
			nRet = PrePareStmt.executeUpdate();
			if (nRet < 0)
				bRet = false;

			PrePareStmt.close();
		}
		catch (SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(310,
				"根据资源ID删除用户组的权限+资源授权时 SQL 错误#GroupGrantResource.deleteGroupGrantResource" +
				e.getMessage(), e);
		}
		finally
		{
			DBConnect.closeConnection(conn);
		}
		return bRet;
	}

	//获取资源授权，返回Hashtable，key为权限，value是Vector，存放group。
	public static Hashtable getGrantGroup(String strResourceType, int nDetailID)
		throws UNIException
	{
		Connection conn = null;
		String strSql = "";
		// When no rows match, the caller gets this empty table rather than null.
		Hashtable hashRet = new Hashtable();
		Vector vTemp = new Vector();

		try
		{
			// Rows are reached by resource type name through trs_resourcetype and trs_resource,
			// then narrowed to the resource whose detail id equals nDetailID.
			strSql =
				"select a.groupid,a.grantid from trs_groupgrantresource a, trs_resource b,"
				+ "trs_resourcetype c where c.resourcetypename=? and c.resourcetypeid and c.resourcetypeid="
				+ "b.resourcetypeid and b.detailresourceid=? and b.resourceid=a.resourceid";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1, strResourceType);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next())
			{
				// The first row for a grant creates its Vector and later rows append to it. Rows
				// with groupid 1 and 2 under grantid 5 give {5=[1, 2]} in the order the query
				// returns them, and a group listed twice for a grant appears twice.
				vTemp = (Vector) hashRet.get(rs.getString("grantid"));
				if (vTemp == null)
				{
					vTemp = new Vector();
					vTemp.addElement(rs.getString("groupid"));
					hashRet.put(rs.getString("grantid"), vTemp);
				}
				else
				{
					vTemp.addElement(rs.getString("groupid"));
				}
			}
			rs.close();
			PrePareStmt.close();
		}
		catch (SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(300,
				"获取承担该资源的权限+用户组时执行 SQL 语句出错#GroupGrantResource.getGrantGroup()"
				+ e.getMessage(), e);
		}
		catch (Exception er)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(301,
				"获取承担该资源的权限+用户组时出错#GroupGrantResource.getGrantGroup()"
				+ er.getMessage(), er);
		}
		finally
		{
			DBConnect.closeConnection(conn);
		}

		return hashRet;

	}

	public static void main(String[] args)
	{
		try
		{
			// Prints the map for one resource type name and detail id 0, and a failure prints its
			// stack trace instead.
			Hashtable hashTemp = GroupGrantResource.getGrantGroup("用户信息", 0);
			System.out.println(hashTemp);
		}
		catch (UNIException e)
		{
			e.printStackTrace();
		}
	}

}
