package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 *
 * 操作含义：权限检查类。
 */
public class GrantCheck {
	/**
	 * Nested map: user ID to grant ID to resource type ID to a comma-wrapped string of detail
	 * resource IDs, e.g. ",5,12,". All four constructor queries merge into this one map.
	 */
	private Hashtable hashCheck = new Hashtable();
	/**
	 * Grant name to grant ID. If two rows share a name, the later row wins.
	 */
	private Hashtable hashGrant = new Hashtable();
	/**
	 * Resource type name to resource type ID. This is the reverse of hashResourceType2, and both
	 * are filled from the same rows.
	 */
	private Hashtable hashResourceType = new Hashtable();
	private Hashtable hashResourceType2 = new Hashtable();

	/**
	 * Loads every user's grants into memory in four passes: direct, role, group, then group role.
	 * A failed query throws after its connection is closed, so no partially built object is
	 * returned.
	 */
	public GrantCheck() throws UNIException {
		Integer iUserID = null;
		Integer iGrantID = null;
		Integer iResourceTypeID = null;
		String strDetailResourceID = null;
		String strTemp=null;
		Hashtable hashTemp1 = null;
		Hashtable hashTemp2 = null;

		//将用户具有的权限全部存到内存中，用来判断用户是否对某种资源具有某种权限
		Connection conn = DBConnect.getConnection();
		// Direct user grants. Every row adds one detail ID to the user, grant and resource type
		// slot it belongs to.
		String strSql =
			"select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid from trs_usergrantresource a,trs_resource b where a.resourceid=b.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			while (rs.next()) {
					// getInt returns 0 for SQL NULL, so a null ID lands under key 0.
					iUserID = new Integer(rs.getInt("userid"));
					iGrantID = new Integer(rs.getInt("grantid"));
					iResourceTypeID = new Integer(rs.getInt("resourcetypeid"));
					// Kept as a string and concatenated, so a null value becomes the text "null"
					// in the list.
					strDetailResourceID = rs.getString("detailresourceid");

					hashTemp1 = (Hashtable)hashCheck.get(iUserID);//col1: key is USERID, value is col2
					if (hashTemp1 != null) {
						hashTemp2 = (Hashtable)hashTemp1.get(iGrantID);//col2:key is grantid,value is col3.
						if (hashTemp2 != null) {
							strTemp = (String)hashTemp2.get(iResourceTypeID);//col3 :key is resourcetype, value is bigstring
							if (strTemp != null) {
								// Each ID is followed by a comma, and a new list starts with one.
								// Every ID therefore sits between two commas: 5 then 12 gives
								// ",5,12,".
								strTemp = strTemp + strDetailResourceID + ",";
							}
							else{
								strTemp ="," + strDetailResourceID + ",";
							}															
							// Putting the same string key back replaces the old list with the
							// longer one.
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						else {
							hashTemp2 = new Hashtable();
							strTemp = "," + strDetailResourceID + ",";
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						// Putting the inner map back matters only when hashTemp2 was just created,
						// because an existing map is already stored under this key.
						hashTemp1.put(iGrantID,hashTemp2);
					}else {
						hashTemp1 = new Hashtable();
						hashTemp2 = new Hashtable();
						strTemp = "," + strDetailResourceID + ",";
						hashTemp2.put(iResourceTypeID,strTemp);
						hashTemp1.put(iGrantID,hashTemp2);
					}
					// Same as above: this is needed only when hashTemp1 is new.
					hashCheck.put(iUserID,hashTemp1);
			}
			rs.close();
			PrePareStmt.close();
			// The connection is closed on both the success and SQLException paths before the next
			// pass opens its own.
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);			
			throw new UNIException(202,"获取用户具有权限(直接授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Grants through the user's roles are appended to the same lists. A resource reached both
		// directly and by role appears twice, e.g. ",5,5,".
		strSql =
			"select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e where a.roleid=b.roleid and a.roleid=e.roleid and b.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			while (rs.next()) {
					iUserID = new Integer(rs.getInt("userid"));
					iGrantID = new Integer(rs.getInt("grantid"));
					iResourceTypeID = new Integer(rs.getInt("resourcetypeid"));
					strDetailResourceID = rs.getString("detailresourceid");

					hashTemp1 = (Hashtable)hashCheck.get(iUserID);
					if (hashTemp1 != null) {
						hashTemp2 = (Hashtable)hashTemp1.get(iGrantID);
						if (hashTemp2 != null) {
							strTemp = (String)hashTemp2.get(iResourceTypeID);
							if (strTemp != null) {
								// Appends to any list an earlier pass left for this user, grant
								// and resource type.
								strTemp = strTemp + strDetailResourceID + ",";
							}else{
								strTemp ="," + strDetailResourceID + ",";
							}
							hashTemp2.put(iResourceTypeID,strTemp);
						}else{
							hashTemp2 = new Hashtable();
							strTemp = "," + strDetailResourceID + ",";
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						hashTemp1.put(iGrantID,hashTemp2);
						
					}else {
						hashTemp1 = new Hashtable();
						hashTemp2 = new Hashtable();
						strTemp = "," + strDetailResourceID + ",";
						hashTemp2.put(iResourceTypeID,strTemp);
						hashTemp1.put(iGrantID,hashTemp2);
					}
					hashCheck.put(iUserID,hashTemp1);
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(203,"获取用户具有权限(角色授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Grants given directly to the user's groups are added on top of the two earlier passes.
		strSql =
			"select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid=b.groupid and b.resourceid=d.resourceid";

		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			while (rs.next()) {
					iUserID = new Integer(rs.getInt("userid"));
					iGrantID = new Integer(rs.getInt("grantid"));
					iResourceTypeID = new Integer(rs.getInt("resourcetypeid"));
					strDetailResourceID = rs.getString("detailresourceid");

					hashTemp1 = (Hashtable)hashCheck.get(iUserID);
					if (hashTemp1 != null) {
						hashTemp2 = (Hashtable)hashTemp1.get(iGrantID);
						if (hashTemp2 != null) {
							strTemp = (String)hashTemp2.get(iResourceTypeID);
							if (strTemp != null) {
								strTemp = strTemp + strDetailResourceID + ",";
							}else{
								strTemp ="," + strDetailResourceID + ",";
								}						
							hashTemp2.put(iResourceTypeID,strTemp);
						}else{
							hashTemp2 = new Hashtable();
							strTemp = "," + strDetailResourceID + ",";
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						hashTemp1.put(iGrantID,hashTemp2);
					}else{
						hashTemp1 = new Hashtable();
						hashTemp2 = new Hashtable();
						strTemp = "," + strDetailResourceID + ",";
						hashTemp2.put(iResourceTypeID,strTemp);
						hashTemp1.put(iGrantID,hashTemp2);
					}
					hashCheck.put(iUserID,hashTemp1);
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(204,"获取用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Grants through roles held by the user's groups form the last of the four sources.
		strSql =
			"select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			while (rs.next()) {
					iUserID = new Integer(rs.getInt("userid"));
					iGrantID = new Integer(rs.getInt("grantid"));
					iResourceTypeID = new Integer(rs.getInt("resourcetypeid"));
					strDetailResourceID = rs.getString("detailresourceid");

					hashTemp1 = (Hashtable)hashCheck.get(iUserID);
					if (hashTemp1 != null) {
						hashTemp2 = (Hashtable)hashTemp1.get(iGrantID);
						if (hashTemp2 != null) {
							strTemp = (String)hashTemp2.get(iResourceTypeID);
							if (strTemp != null) {
								strTemp = strTemp + strDetailResourceID + ",";
							}else{
								strTemp ="," + strDetailResourceID + ",";
								}								
							hashTemp2.put(iResourceTypeID,strTemp);
						}else{
							hashTemp2 = new Hashtable();
							strTemp = "," + strDetailResourceID + ",";
							hashTemp2.put(iResourceTypeID,strTemp);

						}
						hashTemp1.put(iGrantID,hashTemp2);
					}else {
						hashTemp1 = new Hashtable();
						hashTemp2 = new Hashtable();
						strTemp = "," + strDetailResourceID + ",";
						hashTemp2.put(iResourceTypeID,strTemp);
						hashTemp1.put(iGrantID,hashTemp2);
					}
					hashCheck.put(iUserID,hashTemp1);
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(205,"获取用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Loaded after the grant map is built and used only to map grant names to IDs.
		strSql =
			"select grantid,grantname from trs_grant";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				hashGrant.put(rs.getString("grantname"),new Integer(rs.getInt("grantid")));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(206,"获取权限数据到内存时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		strSql =
			"select resourcetypeid,resourcetypename from trs_resourcetype";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				hashResourceType.put(rs.getString("resourcetypename"),new Integer(rs.getInt("resourcetypeid")));
				// Fills the ID-to-name direction from the same row, so both maps cover the same
				// resource types.
				hashResourceType2.put(new Integer(rs.getInt("resourcetypeid")),rs.getString("resourcetypename"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);			
			throw new UNIException(207,"获取资源类型数据到内存时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Adds direct group grants for every pair of the given groups and grants. Nothing is queried
	 * if either array is null or empty.
	 */
	public void addByGroupGrantResource(String[] strGroupID,String[] strGrantID)throws UNIException{
	String strSql = "";
	// Starting each list with "0" keeps the IN clause non-empty. Two group IDs give "0,?,?".
	String strGroupIDSeq = "0";
	String strGrantIDSeq = "0";
	int i = 0;
	Connection conn = null;
		if ((strGroupID != null) && (strGroupID.length>0)) {
			for (i=0;i<strGroupID.length;i++) {
				strGroupIDSeq += ",?";
			}
			if ((strGrantID != null) && (strGrantID.length>0)) {
				for (i=0;i<strGrantID.length;i++) {
					strGrantIDSeq += ",?";
				}
				conn = DBConnect.getConnection();

				// The placeholders appear in the SQL in group-then-grant order. The binding loops
				// below must follow that order.
				strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid in("+strGroupIDSeq+") and a.groupid=b.groupid and b.grantid in(" + strGrantIDSeq + ") and b.resourceid=d.resourceid";
				try{
					PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
					// 绑定用户组 ID 与权限 ID 参数
					int nIndex = 1;
					for (i=0;i<strGroupID.length;i++) {
						PrePareStmt.setString(nIndex++,strGroupID[i]);
					}
					for (i=0;i<strGrantID.length;i++) {
						PrePareStmt.setString(nIndex++,strGrantID[i]);
					}
					ResultSet rs = PrePareStmt.executeQuery();
					while (rs.next()) {
						// Unlike the constructor, detailresourceid is read as an int here, so a
						// NULL arrives as 0.
						this.addUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
					}
					rs.close();
					PrePareStmt.close();
					DBConnect.closeConnection(conn);
				}
				catch(SQLException e){
					DBConnect.closeConnection(conn);
					throw new UNIException(204,"获取用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
				}
			}
		}
	}
	/**
	 * Single-pair form of the array version above. It reads the same tables with one group ID and
	 * one grant ID.
	 */
	public void addByGroupGrantResource(int nGroupID,int nGrantID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid=? and a.groupid=b.groupid and b.grantid=? and b.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			PrePareStmt.setInt(1,nGroupID);
			PrePareStmt.setInt(2,nGrantID);
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				this.addUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(204,"获取用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Adds both the group's direct grants and its role grants, one query after the other. Each
	 * query uses its own connection and error code (209, 210).
	 */
	public void addByGroupID(int nGroupID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid=? and a.groupid=b.groupid and b.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			PrePareStmt.setInt(1,nGroupID);
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				this.addUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(209,"删除用户组时维护用户具有权限(用户组直接授权)时执行 SQL 语句出错",e);
		}
		conn = DBConnect.getConnection();

		// Same join as the constructor's group-role pass, limited to the one group.
		strSql = "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=? and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			PrePareStmt.setInt(1,nGroupID);
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				this.addUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}

			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(210,"删除用户组时维护用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Role-only part of addByGroupID, covering grants that reach the group's users through its
	 * roles.
	 */
	public void addByGroupRole(int nGroupID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		strSql = "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=? and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			PrePareStmt.setInt(1,nGroupID);
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				this.addUserGrantResourceTypeDetail(rs.getInt("userid"),rs.getInt("grantid"),rs.getInt("resourcetypeid"),rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(216,"添加用户组角色授权时执行 SQL 语句出错",e);
		}
	}
}
