/*
 * Grants permission+resource pairs to users, or to other owners through the protected constructor,
 * in a grant table. Adding parses all ID strings, reserves a block of row IDs from trs_userseq via
 * getNextID and inserts one row for every grant, owner and resource combination; deleting removes
 * rows matching any listed owner and grant for one resource in a single statement. The table and
 * owner column from the constructor are spliced into SQL text, while values are bound as
 * parameters.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用户的权限+资源授权（表trs_usergrantresource），与GroupGrantResource同样的做法；
 * RoleGrantResource 以同样的做法处理角色的授权（表trs_rolegrantresource）
 */
public class UserGrantResource
{
	/**
	 * 授权表、其中授权对象的列名与名称、trs_userseq中该表的ID序列号
	 */
	private final String m_strTable;
	private final String m_strOwner;
	private final String m_strOwnerName;
	private final int m_nSeqID;

	public UserGrantResource()
	{
		this("trs_usergrantresource", "userid", "用户", 11);
	}

	/**
	 * strTable and strOwner go straight into SQL text, so subclasses must pass fixed identifiers;
	 * nSeqID selects the trs_userseq row that supplies row IDs.
	 */
	protected UserGrantResource(String strTable, String strOwner, String strOwnerName, int nSeqID)
	{
		m_strTable = strTable;
		m_strOwner = strOwner;
		m_strOwnerName = strOwnerName;
		m_nSeqID = nSeqID;
	}

	/**
	 * 添加用户的权限+资源
	 * 其中strResourceIDs[], strIDs[], strUserIDs[] 为null或空时不做任何操作
	 * @param strResourceIDs String[] 资源ID
	 * @param strIDs String[] 权限ID
	 * @param strUserIDs String[] 用户ID
	 * @throws UNIException
	 * @return boolean ID序列取不到时返回false
	 */
	public boolean addUserGrantResource(String[] strResourceIDs,
		String[] strIDs, String[] strUserIDs) throws UNIException
	{
		// Empty inputs return true, the same as success, because there is nothing to insert.
		if (strIDs == null || strIDs.length <= 0) return true;
		if (strResourceIDs == null || strResourceIDs.length <= 0) return true;
		if (strUserIDs == null || strUserIDs.length <= 0) return true;

		// All IDs are parsed before a connection is taken, so a bad value fails with UNIException
		// code 13 without opening one.
		int[] nIDs = parseIDs(strIDs);
		int[] nUserIDs = parseIDs(strUserIDs);
		int[] nResourceIDs = parseIDs(strResourceIDs);

		Connection conn = DBConnect.getConnection();
		// Reserves one ID per row: 2 grants, 3 owners and 4 resources need 24 IDs, nID to nID+23.
		int nID = getNextID(conn, m_nSeqID,
			nIDs.length * nUserIDs.length * nResourceIDs.length);
		// Covers a missing sequence (-1) as well as a stored value of zero or less.
		if (nID <= 0)
		{
			DBConnect.closeConnection(conn);
			return false;
		}

		String strSql = "insert into " + m_strTable + "(id, " + m_strOwner
			+ ", grantid, resourceid) values(?,?,?,?)";
		for (int i = 0; i < nIDs.length; i++)
		{
			for (int j = 0; j < nUserIDs.length; j++)
			{
				for (int k = 0; k < nResourceIDs.length; k++)
				{
					try
					{
						PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
						// Row IDs follow loop order: with 3 owners and 4 resources, i=1, j=2, k=3
						// gets nID + 12 + 8 + 3 = nID + 23, the last reserved value.
						PrePareStmt.setInt(1, nID + i * nUserIDs.length * nResourceIDs.length
							+ j * nResourceIDs.length + k);
						PrePareStmt.setInt(2, nUserIDs[j]);
						PrePareStmt.setInt(3, nIDs[i]);
						PrePareStmt.setInt(4, nResourceIDs[k]);
						PrePareStmt.executeUpdate();
						PrePareStmt.close();
					}
					catch (SQLException er)
					{
						// 重复记录(1062)跳过，继续添加其余记录
						if (er.getErrorCode() != 1062)
						{
							DBConnect.closeConnection(conn);
							throw new UNIException(51,
								"添加" + m_strOwnerName + "权限+资源授权时执行 SQL 语句出错", er);
						}
					}
				}
			}
		}
		DBConnect.closeConnection(conn);
		return true;
	}

	/**
	 * 删除用户的权限+资源授权
	 * 如果nUserIDs[] 或 nGrantIDs[]为null或空, 返回true
	 * @param nUserIDs String[] 用户ID
	 * @param nGrantIDs String[] 权限ID
	 * @param nResourceID int 资源ID
	 * @throws UNIException
	 * @return boolean
	 */
	public boolean deleteUserGrantResource(String[] nUserIDs,
		String[] nGrantIDs, int nResourceID) throws UNIException
	{
		// Nothing is deleted when either list is empty, and the caller sees true.
		if (nUserIDs == null || nUserIDs.length <= 0) return true;
		if (nGrantIDs == null || nGrantIDs.length <= 0) return true;

		int[] nUsers = parseIDs(nUserIDs);
		int[] nGrants = parseIDs(nGrantIDs);

		// Each placeholder list starts with a literal 0 followed by one ",?" per ID: 2 owners and
		// 3 grants give "in(0,?,?)" and "in(0,?,?,?)".
		StringBuffer strUserIDSeq = new StringBuffer("0");
		for (int i = 0; i < nUsers.length; i++)
			strUserIDSeq.append(",?");
		StringBuffer strGrantIDSeq = new StringBuffer("0");
		for (int i = 0; i < nGrants.length; i++)
			strGrantIDSeq.append(",?");

		boolean bRet = true;
		Connection conn = DBConnect.getConnection();
		String strSql = "delete from " + m_strTable + " where " + m_strOwner + " in(" + strUserIDSeq
			+ ") and grantid in(" + strGrantIDSeq + ") and resourceid=?";
		try
		{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			int nIndex = 1;
			// Parameters are bound in SQL order: in the example above owners take 1–2, grants 3–5
			// and the resource ID 6.
			for (int i = 0; i < nUsers.length; i++)
				PrePareStmt.setInt(nIndex++, nUsers[i]);
			for (int i = 0; i < nGrants.length; i++)
				PrePareStmt.setInt(nIndex++, nGrants[i]);
			PrePareStmt.setInt(nIndex, nResourceID);
			// Deleting zero rows still returns true; only a negative update count gives false.
			if (PrePareStmt.executeUpdate() < 0)
				bRet = false;
			PrePareStmt.close();
		}
		catch (SQLException e)
		{
			throw new UNIException(243,
				"删除" + m_strOwnerName + "的权限+资源授权时 SQL 错误#" + getClass().getName(), e);
		}
		finally
		{
			DBConnect.closeConnection(conn);
		}
		return bRet;
	}

	/**
	 * Every element is trimmed and parsed; a null or non-numeric element aborts the whole call
	 * with UNIException code 13 carrying the parse error message.
	 */
	private static int[] parseIDs(String[] strIDs) throws UNIException
	{
		int[] nIDs = new int[strIDs.length];
		for (int i = 0; i < strIDs.length; i++)
		{
			try
			{
				nIDs[i] = Integer.parseInt(strIDs[i].trim());
			}
			catch (Exception e)
			{
				throw new UNIException(13, e.getMessage(), null);
			}
		}
		return nIDs;
	}

	/**
	 * 获取下一ID，取到的值自动增加nNum，以便下次再取
	 * @return int 序列不存在时返回0，更新失败时返回-1
	 */
	private int getNextID(Connection conn, int nSeq, int nNum) throws UNIException
	{
		// Returns the value read before the increment, so the caller owns nRet through
		// nRet+nNum-1.
		int nRet = 0;
		try
		{
			// Optimistic loop: read currval, then add nNum only if the row still holds that value;
			// if another request moved it first, zero rows update and the read repeats.
			while (true)
			{
				PreparedStatement PrePareStmt = conn.prepareStatement(
					"select currval from trs_userseq where seqid=?");
				PrePareStmt.setInt(1, nSeq);
				ResultSet rs = PrePareStmt.executeQuery();
				boolean bFound = rs.next();
				if (bFound)
					nRet = rs.getInt("currval");
				rs.close();
				PrePareStmt.close();
				if (!bFound)
				{
					nRet = -1;
					break;
				}

				// 仅当序列值未被其他请求改动时才更新，否则重新读取
				PrePareStmt = conn.prepareStatement(
					"update trs_userseq set currval=currval+? where seqid=? and currval=?");
				PrePareStmt.setInt(1, nNum);
				PrePareStmt.setInt(2, nSeq);
				PrePareStmt.setInt(3, nRet);
				int nCount = PrePareStmt.executeUpdate();
				PrePareStmt.close();
				if (nCount > 0)
					break;
			}
		}
		catch (SQLException e)
		{
			// The connection is closed here before the exception propagates, so
			// addUserGrantResource never reaches its own close on this path.
			DBConnect.closeConnection(conn);
			throw new UNIException(3, "获取下一ID值时执行 SQL 语句出错", e);
		}
		return nRet;
	}
}
