package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class GrantCheck {
	private Hashtable hashGrant = new Hashtable();
	private Hashtable hashResourceType = new Hashtable();
	private Hashtable hashResourceType2 = new Hashtable();

	/**
	 * Returns the distinct group IDs holding the named grant on one resource, or null when the
	 * grant name or resource type is not in the lookup tables or no group matches.
	 */
	public int[] getGroupIDbySingle(String strGrant,String strResourceType,int nDetailID)	throws UNIException	{
		String				strSql = "";
		int					nGrantID = 0;
		int					nResourceTypeID = 0;
		int[]				nRet;
		int					nCount = 0;

		// Names are resolved through hashGrant and hashResourceType; no entry means null, with no
		// database access.
		Integer				iTemp = (Integer)hashGrant.get(strGrant);
		if (iTemp == null)
			return(null);
		else
			nGrantID = iTemp.intValue();
		iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		Connection	conn = null;
		try
		{
			strSql = "select count(distinct a.groupid) from trs_groupgrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			if (rs.next())
				nCount = rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			// The connection is closed here and again in finally, so DBConnect.closeConnection is
			// called twice on failure paths.
			DBConnect.closeConnection(conn);
			throw new UNIException(240,"获取单独为授权的用户组时执行 SQL 语句出错#GrangCheck.getGroupIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(241,"获取单独为授权的用户组时出错#GrangCheck.getGroupIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		// A count of zero returns null rather than an empty array, so callers must treat null as
		// both "unknown name" and "no groups".
		if (nCount == 0)
			return(null);
		// The array is sized from the first query; if rows are added between the two queries the
		// loop below can index past the end and surface as error 241.
		nRet = new int[nCount];
		try
		{
			strSql = "select distinct a.groupid from trs_groupgrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();

			// Both queries use distinct, so each group ID appears once in the array when the
			// tables do not change between them.
			int				i = 0;
			while (rs.next()){
				nRet[i] = rs.getInt("groupid");
				i++;
			}
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(240,"获取单独为授权的用户组时执行 SQL 语句出错#GrangCheck.getGroupIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(241,"获取单独为授权的用户组时出错#GrangCheck.getGroupIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(nRet);
	}

	public Hashtable getHashGrant(){
		return(hashGrant);
	}

	/**
	 * Returns the group IDs that hold any of the given grants on one resource, as keys of a
	 * Hashtable with empty-string values; null on a null array, an unknown resource type, or too
	 * few matching rows.
	 */
	public Hashtable getHashGroupIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		// The list starts with "0" so the IN clause is never empty; with an empty array the query
		// becomes "in(0)" and the count check below passes because 0 < 0 is false.
		String				strGrantIDs = "0";
		int					nResourceTypeID = 0;
		int					nCount = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		if (nGrantIDs == null)
			return(null);
		for (int i=0; i<nGrantIDs.length; i++)
			strGrantIDs = new StringBuffer(strGrantIDs).append(",").append(String.valueOf(nGrantIDs[i])).toString();
		Integer				iTemp;
		iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();

		try
		{
			strSql = new StringBuffer("select count(a.groupid) from trs_groupgrantresource a, trs_resource b where a.grantid in(").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			if (rs.next())
				nCount = rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(240,"获取单独为授权的用户组时执行 SQL 语句出错#GrangCheck.getGroupIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(241,"获取单独为授权的用户组时出错#GrangCheck.getGroupIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		// Gate on the row count before reading groups: fewer matching rows than requested grant
		// IDs yields null. Rows are not de-duplicated, so one grant matching several rows can
		// satisfy the count on its own; e.g. IDs {3,5} pass if grant 3 alone matches two rows.
		if (nCount < nGrantIDs.length)
			return(null);

		try
		{
			strSql = new StringBuffer("select a.groupid from trs_groupgrantresource a, trs_resource b where a.grantid in(").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			while (rs.next()){
				// Keys are group IDs; the Hashtable collapses repeated IDs, so its size may be
				// below the row count.
				hashRet.put(new Integer(rs.getInt("groupid")), "");
			}
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{  
			DBConnect.closeConnection(conn);
			throw new UNIException(302,"获取授予权限+资源的用户组时执行 SQL 语句出错#GrantCheck.getHashGroupIDbySingle()",e);

		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(303,"获取授予权限+资源的用户组时出错#GrantCheck.getHashGroupIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}

	/**
	 * Single-grant form: returns every group holding the named grant on the resource, as Hashtable
	 * keys. An empty table means no match; null means the grant name or resource type is unknown.
	 */
	public Hashtable getHashGroupIDbySingle(String strGrant,String strResourceType,int nDetailID) throws UNIException{
		String				strSql = "";
		int					nGrantID = 0;
		int					nResourceTypeID = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		Integer				iTemp = (Integer)hashGrant.get(strGrant);
		if (iTemp == null)
			return(null);
		else
			nGrantID = iTemp.intValue();
		iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		try{
			strSql = "select a.groupid from trs_groupgrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();

			while (rs.next())
				hashRet.put(new Integer(rs.getInt("groupid")), "");
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(238,"获取授予权限的用户组时执行 SQL 语句出错#GrantCheck.getHashGroupIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(239,"获取授予权限的用户组时出错#GrantCheck.getHashGroupIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}

	/**
	 * The returned tables are the live fields, so changes by the caller affect later lookups.
	 */
	public Hashtable getHashResourceType1(){
		return(hashResourceType);
	}

	public Hashtable getHashResourceType2(){
		return(hashResourceType2);
	}

	/**
	 * Same contract as the group form over trs_rolegrantresource, keyed by role ID; null when the
	 * row count is below the number of grant IDs.
	 */
	public Hashtable getHashRoleIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		String				strGrantIDs = "0";
		int					nResourceTypeID = 0;
		int					nCount = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		if (nGrantIDs == null)
			return(null);
		for (int i=0; i<nGrantIDs.length; i++)
			strGrantIDs = new StringBuffer(strGrantIDs).append(",").append(String.valueOf(nGrantIDs[i])).toString();
		Integer				iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		try
		{
			strSql = new StringBuffer("select count(a.roleid) from trs_rolegrantresource a, trs_resource b "+
									"where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and "+
									"b.resourcetypeid=? and b.detailresourceid=?")
									.toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			if (rs.next())
				nCount = rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(230,"获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(231,"获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		// Counts rows, not distinct grants, so the check does not prove that every grant ID
		// matched.
		if (nCount < nGrantIDs.length)
			return(null);

		try
		{
			strSql = new StringBuffer("select a.roleid from trs_rolegrantresource a, trs_resource b "+
									"where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and "+
									"b.resourcetypeid=? and b.detailresourceid=?")
									.toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			while (rs.next()){
				hashRet.put(new Integer(rs.getInt("roleid")), "");
			}
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(232,"获取授予权限的角色时执行 SQL 语句出错#GrantCheck.getHashRoleIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(233,"获取授予权限的角色时出错#GrantCheck.getHashRoleIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}

	/**
	 * Returns the roles holding the named grant on the resource; null only for unknown names,
	 * empty when nothing matches.
	 */
	public Hashtable getHashRoleIDbySingle(String strGrant,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		int					nResourceTypeID = 0;
		int					nGrantID = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		Integer				iTemp = (Integer)hashGrant.get(strGrant);
		if (iTemp == null)
			return(null);
		else
			nGrantID = iTemp.intValue();
		iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		try{
			strSql = "select a.roleid from trs_rolegrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();

			while (rs.next())
				hashRet.put(new Integer(rs.getInt("roleid")), "");
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(232,"获取授予权限的角色时执行 SQL 语句出错#GrantCheck.getHashRoleIDbySingle()",e);

		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(233,"获取授予权限的角色时出错#GrantCheck.getHashRoleIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}

	/**
	 * Same contract as the group form over trs_usergrantresource, keyed by user ID.
	 */
	public Hashtable getHashUserIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		String				strGrantIDs = "0";
		int					nResourceTypeID = 0;
		int					nCount = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		if (nGrantIDs == null)
			return(null);
		for (int i=0; i<nGrantIDs.length; i++)
			strGrantIDs = new StringBuffer(strGrantIDs).append(",").append(String.valueOf(nGrantIDs[i])).toString();
		Integer				iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		try
		{
			strSql = new StringBuffer("select count(a.userid) from trs_usergrantresource a, trs_resource b "+
									"where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and "+
									"b.resourcetypeid=? and b.detailresourceid=?")
									.toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			if (rs.next())
				nCount = rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(234,"获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(235,"获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		// Row count, not distinct grants, is compared with the array length.
		if (nCount < nGrantIDs.length)
			return(null);

		try
		{
			strSql = new StringBuffer("select a.userid from trs_usergrantresource a, trs_resource b "+
									"where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and "+
									"b.resourcetypeid=? and b.detailresourceid=?")
									.toString();
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nResourceTypeID);
			PrePareStmt.setInt(2, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();
			while (rs.next()){
				hashRet.put(new Integer(rs.getInt("userid")), "");
			}
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(236,"获取单独授权用户时执行 SQL 语句出错#GrantCheck.getHashUserIDbySingle()",e);

		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(237,"获取单独授权用户时出错#GrantCheck.getHashUserIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}

	/**
	 * Returns the users holding the named grant on the resource; null only for unknown names,
	 * empty when nothing matches.
	 */
	public Hashtable getHashUserIDbySingle(String strGrant,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		int					nGrantID = 0;
		int					nResourceTypeID = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		Integer				iTemp = (Integer)hashGrant.get(strGrant);
		if (iTemp == null)
			return(null);
		else
			nGrantID = iTemp.intValue();
		iTemp = (Integer)hashResourceType.get(strResourceType);
		if (iTemp == null)
			return(null);
		else
			nResourceTypeID = iTemp.intValue();
		try{
			strSql = "select a.userid from trs_usergrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();

			while (rs.next())
				hashRet.put(new Integer(rs.getInt("userid")), "");
			rs.close();
			PrePareStmt.close();
		}
		catch (java.sql.SQLException e)
		{
			DBConnect.closeConnection(conn);
			throw new UNIException(236,"获取单独授权用户时执行 SQL 语句出错#GrantCheck.getHashUserIDbySingle()",e);
		}
		catch (Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(237,"获取单独授权用户时出错#GrantCheck.getHashUserIDbySingle()",er);
		}
		finally{
			DBConnect.closeConnection(conn);
		}
		return(hashRet);
	}
}
