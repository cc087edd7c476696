/*
 * Keeps an in-memory copy of who may do what to which resource, built from the permission tables,
 * and answers permission questions from that copy. hashCheck maps a user id to a table of grant
 * ids, each of which maps a resource type id to a comma-wrapped list of detail ids such as
 * ",5,7,". hashGrant and the two resource type tables turn names into ids and back. The
 * constructor fills all of them from four grant sources: direct user grants, user roles, group
 * grants and group roles. The add and delete methods query the affected rows and pass each one to
 * addUserGrantResourceTypeDetail or deleteByUserGrantResourceTypeDetail, while check, getDetailID,
 * getUserID and similar lookups read only the cache and the ...bySingle and group methods query
 * the database on every call.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * 操作含义：权限检查类。
 *
 * 用于检查用户对某类资源的某个资源内容的权限详细信息。
 * 权限检查：按权限、资源类型和资源 ID 检索角色与用户，拼接用户名列表，
 * 并从数据库重新装入权限与资源类型的内存表。
 */
public class GrantCheck {
	/**
	 * Three-level cache: user id (Integer) to grant id (Integer) to resource type id (Integer) to
	 * a String of detail ids, each followed by a comma and the whole led by a comma, e.g. ",5,7,".
	 * Wrapping every id in commas lets a lookup search for ",5," without also matching ",15," or
	 * ",51,". One copy is appended per source row, so an id reached both directly and through a
	 * role is stored twice, as ",5,5,".
	 */
	private Hashtable hashCheck = new Hashtable();
	/**
	 * Grant name to grant id (Integer), filled by the constructor, addByGrantID and
	 * reloadHashGrant; callers pass grant names, and this table turns them into the ids used as
	 * keys in hashCheck.
	 */
	private Hashtable hashGrant = new Hashtable();
	/**
	 * Resource type name to resource type id (Integer); the name-based lookups use it first and
	 * return null or false when a name is missing here.
	 */
	private Hashtable hashResourceType = new Hashtable();
	/**
	 * Reverse of hashResourceType, resource type id to name; getAllGrant and getAllGrantCount skip
	 * any type id missing here, and getResource uses it to label each Resource.
	 */
	private Hashtable hashResourceType2 = new Hashtable();

	/**
	 * Loads the whole cache in a fixed order: four queries merge rows into hashCheck, then
	 * trs_grant fills hashGrant and trs_resourcetype fills both type tables. Each step takes its
	 * own connection from DBConnect and closes it before the next step starts. A SQLException in
	 * any step closes that step's connection and throws UNIException with a code that tells which
	 * step failed, so no object is created.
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
		// Direct grants: each trs_usergrantresource row joined to its trs_resource row yields one
		// tuple of user, grant, resource type and detail id.
		String strSql =
			"select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid from trs_usergrantresource a,trs_resource b where a.resourceid=b.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			// Each row is merged into hashCheck with the same three-level logic as
			// addUserGrantResourceTypeDetail, written out here; the detail id is read as a string
			// instead of an int.
			while (rs.next()) {
					iUserID = new Integer(rs.getInt("userid"));
					iGrantID = new Integer(rs.getInt("grantid"));
					iResourceTypeID = new Integer(rs.getInt("resourcetypeid"));
					strDetailResourceID = rs.getString("detailresourceid");

					hashTemp1 = (Hashtable)hashCheck.get(iUserID);//col1: key is USERID, value is col2
					if (hashTemp1 != null) {
						hashTemp2 = (Hashtable)hashTemp1.get(iGrantID);//col2:key is grantid,value is col3.
						if (hashTemp2 != null) {
							strTemp = (String)hashTemp2.get(iResourceTypeID);//col3 :key is resourcetype, value is bigstring
							// An existing list gets the id and a trailing comma appended, e.g.
							// ",5," plus 7 becomes ",5,7,"; there is no check for an id already
							// present.
							if (strTemp != null) {
								strTemp = strTemp + strDetailResourceID + ",";
							}
							else{
								// The first id for this resource type starts a new list with a
								// leading comma, giving ",7,", so every list both starts and ends
								// with a comma.
								strTemp ="," + strDetailResourceID + ",";
							}															
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						else {
							// User known but grant new for this user: a fresh type table is
							// created and attached under the grant just below.
							hashTemp2 = new Hashtable();
							strTemp = "," + strDetailResourceID + ",";
							hashTemp2.put(iResourceTypeID,strTemp);
						}
						// Needed for a freshly created type table; for one that already existed it
						// stores the same reference again.
						hashTemp1.put(iGrantID,hashTemp2);
					}else {
						// First row for this user: both inner levels are created at once and hold
						// a single one-id list.
						hashTemp1 = new Hashtable();
						hashTemp2 = new Hashtable();
						strTemp = "," + strDetailResourceID + ",";
						hashTemp2.put(iResourceTypeID,strTemp);
						hashTemp1.put(iGrantID,hashTemp2);
					}
					// Stores the user's table, which matters when it was created in the else
					// branch above.
					hashCheck.put(iUserID,hashTemp1);
			}
			rs.close();
			PrePareStmt.close();
			// The connection is closed here on success and in the catch on failure, so the next
			// step can take a new one.
			DBConnect.closeConnection(conn);
		}
		catch(SQLException e){
			DBConnect.closeConnection(conn);			
			throw new UNIException(202,"获取用户具有权限(直接授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Role grants: trs_userrole links users to roles, trs_rolegrantresource links roles to
		// grants on resources, and the inner join with trs_role keeps only roles that have a
		// trs_role row.
		strSql =
			"select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e where a.roleid=b.roleid and a.roleid=e.roleid and b.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			// Same merge as the direct-grant loop, so a detail id granted to a user both directly
			// and through a role ends up twice in that list.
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
			throw new UNIException(203,"获取用户具有权限(角色授权)时执行 SQL 语句出错",e);
		}

		conn = DBConnect.getConnection();
		// Group grants: every member listed in trs_groupuser inherits the grants given to the
		// group in trs_groupgrantresource.
		strSql =
			"select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid=b.groupid and b.resourceid=d.resourceid";

		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			// Merged exactly as above; a user in two groups holding the same grant receives one
			// copy of the detail id per group.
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
		// Group role grants: user to group via trs_groupuser, group to role via trs_grouprole,
		// role to grants via trs_rolegrantresource; this query has no join on trs_role.
		strSql =
			"select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();

			// Merged into the same lists, so the cache ends up as the multiset union of all four
			// sources.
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

		// Grant name table: read after hashCheck, and only used to translate names passed by
		// callers.
		conn = DBConnect.getConnection();
		strSql =
			"select grantid,grantname from trs_grant";
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
				// Name is the key; if two rows share a name, the later row's id replaces the
				// earlier one.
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
	 * Adds to the cache the direct group grants for the listed groups, restricted to the listed
	 * grants. Nothing happens when either array is null or empty. Each id becomes a ? placeholder
	 * after a leading 0, e.g. two groups and one grant give "in(0,?,?)" and "in(0,?)". Grants that
	 * the groups get through roles are not read here.
	 */
	public void addByGroupGrantResource(String[] strGroupID,String[] strGrantID)throws UNIException{
	String strSql = "";
	String strGroupIDSeq = "0";
	String strGrantIDSeq = "0";
	int i = 0;
	Connection conn = null;
		// The group list is built first; the grant check inside means a missing grant list still
		// skips the query.
		if ((strGroupID != null) && (strGroupID.length>0)) {
			for (i=0;i<strGroupID.length;i++) {
				strGroupIDSeq += ",?";
			}
			if ((strGrantID != null) && (strGrantID.length>0)) {
				for (i=0;i<strGrantID.length;i++) {
					strGrantIDSeq += ",?";
				}
				// A connection is opened only once both lists are known to be non-empty.
				conn = DBConnect.getConnection();

				// The leading 0 keeps each IN list non-empty as text; the real ids are bound
				// below.
				strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.groupid in("+strGroupIDSeq+") and a.groupid=b.groupid and b.grantid in(" + strGrantIDSeq + ") and b.resourceid=d.resourceid";
				try{
					PreparedStatement PrePareStmt = conn.prepareStatement(strSql) ;
					// 绑定用户组 ID 与权限 ID 参数
					int nIndex = 1;
					// Placeholders appear groups first, then grants, so one running index starting
					// at 1 binds them in that order, e.g. groups {"4","6"} and grant {"2"} bind
					// 1=4, 2=6, 3=2.
					for (i=0;i<strGroupID.length;i++) {
						PrePareStmt.setString(nIndex++,strGroupID[i]);
					}
					for (i=0;i<strGrantID.length;i++) {
						PrePareStmt.setString(nIndex++,strGrantID[i]);
					}
					ResultSet rs = PrePareStmt.executeQuery();
					while (rs.next()) {
						// Every row appends one copy of its detail id through the shared merge
						// method.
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
	 * Single-id form of the method above: the direct grants of one group for one grant, bound as
	 * ints.
	 */
	public void addByGroupGrantResource(int nGroupID,int nGrantID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		// Only the group's direct grants are read; group-role grants are covered by
		// addByGroupRole.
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
	 * Adds everything a group confers on its members: first its direct grants, then the grants of
	 * the roles assigned to it, each query with its own connection.
	 */
	public void addByGroupID(int nGroupID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		// First query: direct group grants for the members of this group.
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
		// Second query: grants that members receive through the group's roles; a detail reached
		// both ways gets two copies.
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
			throw new UNIException(210,"删除用户组时维护用户具有权限(用户组角色授权)时执行 SQL 语句出错",e);
		}
	}
	/**
	 * Adds only the group-role half of addByGroupID: grants the members of one group receive
	 * through the roles assigned to that group.
	 */
	public void addByGroupRole(int nGroupID)throws UNIException{
	String strSql = "";
	Connection conn = null;
		conn = DBConnect.getConnection();

		// The same group-role join used by the constructor, limited to one group id.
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

  /**
   * 权限数据一次性初始化。
   *
   * 先从数据库中把与指定角色相关的权限数据都装到HashTable中。必须一次性读入。
   * 用户组角色、角色权限、资源表 连接查询
   * 用户角色表、角色权限、资源表 连接查询
   * @param strRoleID 角色编号数组，需要把哪些用户角色信息缓存进来
   * @param strGrantID 权限编号数组，只缓存这些权限ID，为空时不缓存
   */
  public void addByRoleGrantResource( String[] strRoleID, String[] strGrantID )
    throws UNIException
  {
    String strSql = "" ;
    // Both IN lists start with 0 so they remain non-empty even when every entry is rejected, e.g.
    // {"3","x"," 4 "} becomes "0,3,4".
    String strRoleIDSeq = "0" ;
    String strGrantIDSeq = "0" ;
    int i = 0 ;
    Connection conn = null ;

    //用户角色表、角色权限、资源表 连接查询.分用户及用户组
    if ( ( strRoleID != null ) && ( strRoleID.length > 0 ) )
    {
      // Entries that are null or not integers after trimming are skipped rather than replaced.
      for ( i = 0; i < strRoleID.length; i ++ )
      {
        //只拼接数字编号，防止SQL注入
        if ( ( strRoleID[i] != null ) && strRoleID[i].trim().matches( "-?\\d+" ) )
        {
          strRoleIDSeq = new StringBuffer( strRoleIDSeq ).append( "," ).append( strRoleID[i].trim() ).toString() ;
        }
      }

      // Without a grant list nothing is queried, even though the role list was already built.
      if ( ( strGrantID != null ) && ( strGrantID.length > 0 ) )
      {
        for ( i = 0; i < strGrantID.length; i ++ )
        {
          //只拼接数字编号，防止SQL注入
          if ( ( strGrantID[i] != null ) && strGrantID[i].trim().matches( "-?\\d+" ) )
          {
            strGrantIDSeq = new StringBuffer( strGrantIDSeq ).append( "," ).append( strGrantID[i].trim() ).toString() ;
          }
        }

        // First query: users who hold the listed roles directly, limited to the listed grants.
        conn = DBConnect.getConnection() ;
        // The checked id lists are spliced into the SQL text, so no parameters are bound on this
        // statement.
        strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
        .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
        .append( " where a.roleid in(" ).append( strRoleIDSeq ).append( ")" )
        .append( " and a.roleid=b.roleid and b.grantid in(" ).append( strGrantIDSeq ).append( ")" )
        .append( " and a.roleid=e.roleid" )
        .append( " and b.resourceid=d.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            //将用户具有权限信息添加到cache中
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          DBConnect.closeConnection( conn ) ;
          throw new UNIException( 216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e ) ;
        }

        // Second query: users whose groups hold the listed roles, with the same grant filter, so
        // the group path is kept in step with the direct path.
        conn = DBConnect.getConnection() ;
        // Here the role filter is on trs_grouprole and the grant filter on trs_rolegrantresource.
        strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
        .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
        .append( " where b.roleid in(" ).append( strRoleIDSeq ).append(")" )
        .append( " and a.groupid=b.groupid" )
        .append( " and b.roleid=e.roleid" )
        .append( " and e.grantid in(" ).append( strGrantIDSeq ).append(")" )
        .append( " and e.resourceid=d.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            //将用户具有权限信息添加到cache中
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          DBConnect.closeConnection( conn ) ;
          throw new UNIException( 217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
        }
      }
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   *  只添加某一角色给用户添加权限，如果该角色被修改，相应修改对应的cache
   *
   * @param nRoleID 角色编号
   * @param nGrantID 权限编号
   */
  public void addByRoleGrantResource( int nRoleID, int nGrantID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    //用户角色表、角色权限、资源表 连接查询.分用户及用户组
    conn = DBConnect.getConnection() ;
      // Same two queries as the array form, with role and grant bound as int parameters instead of
      // being spliced into the text.
      strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
      .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
      .append( " where a.roleid=?" )
      .append( " and a.roleid=b.roleid and b.grantid=?" )
      .append( " and a.roleid=e.roleid" )
      .append( " and b.resourceid=d.resourceid" ).toString() ;
      try
      {
        PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
        PrePareStmt.setInt( 1, nRoleID ) ;
        PrePareStmt.setInt( 2, nGrantID ) ;
        ResultSet rs = PrePareStmt.executeQuery() ;
        while ( rs.next() )
        {
          //将用户具有权限信息添加到cache中
          addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
        }

        rs.close() ;
        //清空资源
        rs = null ;
        PrePareStmt.close() ;
        //清空资源
        PrePareStmt = null ;
        DBConnect.closeConnection( conn ) ;
        conn = null ;
      }
      catch ( SQLException e )
      {
        DBConnect.closeConnection( conn ) ;
        throw new UNIException( 216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e ) ;
      }

      // Second pass for users who get the role through group membership; the ids are bound again
      // because this is a new statement.
      conn = DBConnect.getConnection() ;
      // Parameter 1 is the role id and 2 the grant id, in the order their ? marks appear.
      strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
      .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
      .append( " where b.roleid=?" )
      .append( " and a.groupid=b.groupid" )
      .append( " and b.roleid=e.roleid" )
      .append( " and e.grantid=?" )
      .append( " and e.resourceid=d.resourceid" ).toString() ;
      try
      {
        PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
        PrePareStmt.setInt( 1, nRoleID ) ;
        PrePareStmt.setInt( 2, nGrantID ) ;
        ResultSet rs = PrePareStmt.executeQuery() ;
        while ( rs.next() )
        {
          //将用户具有权限信息添加到cache中
          addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
        }

        rs.close() ;
        //清空资源
        rs = null ;
        PrePareStmt.close() ;
        //清空资源
        PrePareStmt = null ;
        DBConnect.closeConnection( conn ) ;
        conn = null ;
      }
      catch ( SQLException e )
      {
        DBConnect.closeConnection( conn ) ;
        throw new UNIException( 217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
      }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 只适用于DIRECT模式，依需要可以选择添加用户，和权限集。用户或权限集为空时不添加。
   *
   * @param strUserID 用户编号数组，需要把哪些用户信息缓存进来。
   * @param strGrantID 权限编号数组，只缓存这些权限ID
   */
  public void addByUserGrantResource( String[] strUserID, String[] strGrantID )
    throws UNIException
  {
    String strSql = "" ;
    // Ids that fail the integer test are dropped, not replaced; if every user id is dropped the
    // list is just "0".
    String strUserIDSeq = "0" ;
    String strGrantIDSeq = "0" ;
    int i = 0 ;
    Connection conn = null ;

    // A null or empty user array ends the method without opening a connection.
    if ( ( strUserID != null ) && ( strUserID.length > 0 ) )
    {
      for ( i = 0; i < strUserID.length; i ++ )
      {
        //只拼接数字编号，防止SQL注入
        if ( ( strUserID[i] != null ) && strUserID[i].trim().matches( "-?\\d+" ) )
        {
          strUserIDSeq = new StringBuffer( strUserIDSeq ).append( "," ).append( strUserID[i].trim() ).toString() ;
        }
      }

      // A null or empty grant array also skips the query.
      if ( ( strGrantID != null ) && ( strGrantID.length > 0 ) )
      {
        for ( i = 0; i < strGrantID.length; i ++ )
        {
          //只拼接数字编号，防止SQL注入
          if ( ( strGrantID[i] != null ) && strGrantID[i].trim().matches( "-?\\d+" ) )
          {
            strGrantIDSeq = new StringBuffer( strGrantIDSeq ).append( "," ).append( strGrantID[i].trim() ).toString() ;
          }
        }

        // Only direct grants from trs_usergrantresource are read; role and group grants of these
        // users are not included.
        conn = DBConnect.getConnection() ;
        // Both id lists are spliced as text, e.g. users {"7","9"} and grant {"2"} give "userid
        // in(0,7,9)" and "grantid in(0,2)".
        strSql = new StringBuffer( "select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid" )
        .append( " from trs_usergrantresource a,trs_resource b" )
        .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
        .append( " and a.grantid in(" ).append( strGrantIDSeq ).append( ")" )
        .append( " and a.resourceid=b.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          DBConnect.closeConnection( conn ) ;
          throw new UNIException( 219, "添加用户具有权限(直接授权)时执行 SQL 语句出错", e ) ;
        }
      }
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 只适用于DIRECT模式，依需要可以选择添加用户，和权限集。
   *
   * @param nUserID 用户编号
   * @param nGrantID 权限编号
   */
  public void addByUserGrantResource( int nUserID, int nGrantID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    // Appends one user's direct grants for one grant, bound as ints.
    conn = DBConnect.getConnection() ;
    // Reads trs_usergrantresource joined to trs_resource, the same source as the constructor's
    // first query.
    strSql = new StringBuffer( "select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid" )
    .append( " from trs_usergrantresource a,trs_resource b" )
    .append( " where a.userid=?" )
    .append( " and a.grantid=?" )
    .append( " and a.resourceid=b.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      PrePareStmt.setInt( 2, nGrantID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 219, "添加用户具有权限(直接授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化某用户通过用户组获得的权限数据。
   *
   * @param nUserID 用户编号
   */
  public void addByUserGroup( int nUserID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    // Adds what a user gets through groups: first the groups' direct grants, then the grants of
    // roles held by the user's groups; a detail reached both ways is appended twice.
    conn = DBConnect.getConnection() ;
    // The user id is the only bound parameter; every group of that user contributes rows.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_groupgrantresource b,trs_resource d" )
    .append( " where a.userid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 222, "添加用户具有权限(用户组直接授权)时执行 SQL 语句出错", e ) ;
    }

    // Second pass, through trs_grouprole and trs_rolegrantresource, with the user id bound again
    // on the new statement.
    conn = DBConnect.getConnection() ;
    // Same group-role join as the constructor, limited to a single user.
    strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
    .append( " where a.userid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.roleid=e.roleid " )
    .append( " and e.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt("resourcetypeid"), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 223, "添加用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化指定用户组中指定用户通过该用户组获得的权限数据。
   *
   * @param nGroupID 用户组编号
   * @param strUserID 用户编号数组，需要把哪些用户信息缓存进来。
   */
  public void addByUserGroup( int nGroupID , String[] strUserID )
    throws UNIException
  {
    // strUserIDSeq starts with 0 so the IN list stays non-empty when every entry is rejected.
    String strSql = "" ;
    String strUserIDSeq = "0" ;
    Connection conn = null ;

    // strUserID must not be null, since its length is read without a check; invalid entries are
    // skipped, so {"2","a"} gives "0,2".
    for( int i = 0 ; i<strUserID.length ; i++ )
    {
    	//只拼接数字编号，防止SQL注入
    	if ( ( strUserID[i] != null ) && strUserID[i].trim().matches( "-?\\d+" ) )
    	{
    		strUserIDSeq = new StringBuffer( strUserIDSeq ).append( "," ).append( strUserID[i].trim() ).toString() ;
    	}
    }

    // Only the group id is bound; the user list is spliced into the text.
    conn = DBConnect.getConnection() ;
    // Direct group grants of the listed users, counted only for the one given group.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_groupgrantresource b,trs_resource d" )
    .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
    .append( " and a.groupid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nGroupID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 222, "添加用户具有权限(用户组直接授权)时执行 SQL 语句出错", e ) ;
    }

    // Second pass covers the same users' grants through the given group's roles.
    conn = DBConnect.getConnection() ;

    // The group id is bound again as parameter 1 of this new statement.
    strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
    .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
    .append( " and a.groupid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.roleid=e.roleid " )
    .append( " and e.resourceid=d.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nGroupID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt("resourcetypeid"), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 223, "添加用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化某用户通过用户角色获得的权限数据 这里只支持角色，用户组没有实现
   *
   * @param nUserID 用户编号
   */
  public void addByUserRole( int nUserID )
    throws UNIException
  {
    // Loads only user-role grants; direct and group grants of this user are left as they are.
    String strSql = "" ;
    Connection conn = null ;

    // A single connection serves the one query and is closed on both paths.
    conn = DBConnect.getConnection() ;
    // The join on trs_role matches the constructor's role query, so the same rows are loaded for
    // this user.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
    .append( " where a.userid=?" )
    .append( " and a.roleid=b.roleid" )
    .append( " and a.roleid=e.roleid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 225, "添加用户具有权限(用户角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 把用户的资源类型权限详细信息添加进引用的HashTable中。
   *
   * @param nUserID 用户编号
   * @param nGrantID 权限编号
   * @param nResourceTypeID 资源类型编号
   * @param nDetailID 资源编号
   */
  public void addUserGrantResourceTypeDetail ( int nUserID, int nGrantID, int nResourceTypeID, int nDetailID )
    throws UNIException
  {
    // Shared merge step: every add path calls this once per database row.
    Hashtable hashTemp1 = null ;
    Hashtable hashTemp2 = null ;
    String strTemp = null ;
    // Keys are boxed to Integer to match the keys the constructor stores, because Hashtable
    // compares keys with equals.
    Integer iUserID = new Integer( nUserID ) ;
    Integer iGrantID = new Integer( nGrantID ) ;
    Integer iResourceTypeID = new Integer( nResourceTypeID ) ;
    // The detail id is kept as its decimal text, e.g. 42 becomes "42", and the list later becomes
    // ",...,42,".
    String strDetailResourceID = String.valueOf( nDetailID ) ;

    // Walks user, grant and resource type levels in turn, creating any level that is missing.
    hashTemp1 = (Hashtable)hashCheck.get( iUserID ) ;

    if ( hashTemp1 != null )
    {
      //将权限编号分离出来
      hashTemp2 = (Hashtable)hashTemp1.get( iGrantID ) ;
      if ( hashTemp2 != null )
      {
        //将资源类型编号分离出来
        strTemp = (String)hashTemp2.get( iResourceTypeID ) ;
        // Appends without checking for an existing copy: adding 5 to ",5," gives ",5,5,", and
        // deleteByUserGrantResourceTypeDetail later removes one copy per call.
        if ( strTemp != null )
        {
          strTemp = new StringBuffer( strTemp ).append( strDetailResourceID ).append( "," ).toString() ;
        }
        else
        {
          // A new list always begins and ends with a comma, e.g. 9 becomes ",9,".
          strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
        }
        hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      }
      else
      {
        // User cached but grant new: a one-entry type table is built for the grant.
        hashTemp2 = new Hashtable() ;
        strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
        hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      }
      hashTemp1.put( iGrantID, hashTemp2 ) ;
    }
    else
    {
      //该用户尚无缓存数据
      hashTemp1 = new Hashtable() ;
      hashTemp2 = new Hashtable() ;
      // First entry for a user that was not cached yet.
      strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
      hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      hashTemp1.put( iGrantID, hashTemp2 ) ;
    }
    //重新放入cache
    hashCheck.put( iUserID, hashTemp1 ) ;
  }

  /**
   * 检查某个用户对某类资源的某个内资源内容的权限是否在权限数据集合中存在。
   *
   * @param nUserID 权限对象的用户编号
   * @param strGrant 权限名称
   * @param strResourceType 资源类型名称
   * @param nDetailID 资源编号
   * @return true：通过检查，false：未通过检查
   */
  public boolean check ( int nUserID, String strGrant, String strResourceType, int nDetailID )
    throws UNIException
  {
    // -1 is only a starting value; both ids are set from the name tables before use or the method
    // has already returned.
    int nResourceTypeID = -1 ;
    int nGrantID = -1 ;
    String strTemp = null ;

    // An unknown type name means no permission and returns false before the cache is read.
    Integer iTemp = (Integer)hashResourceType.get( strResourceType ) ;
    if ( iTemp != null )
    {
      nResourceTypeID = iTemp.intValue() ;
    }
    else
    {
      return false ;
    }

    // An unknown grant name also returns false; names are matched exactly as stored in trs_grant.
    iTemp = (Integer)hashGrant.get( strGrant ) ;
    if ( iTemp != null )
    {
      nGrantID = iTemp.intValue() ;
    }
    else
    {
      return false ;
    }

    Hashtable hashTemp = null ;

    //先获得用户信息
    hashTemp = (Hashtable)hashCheck.get( new Integer( nUserID ) ) ;
    // Each missing level means no permission, so control falls through to false.
    if ( hashTemp != null )
    {
      //再获得权限信息
      hashTemp = (Hashtable)hashTemp.get( new Integer( nGrantID ) ) ;
      if ( hashTemp != null )
      {
        //再获得资源类型信息
        strTemp = (String)hashTemp.get( new Integer( nResourceTypeID ) ) ;
        // The search includes both commas: in ",15,25," a check for 5 finds nothing, while a check
        // for 15 matches at index 0.
        if ( strTemp != null )
        {
          //该资源在权限列表中则返回true
          if ( strTemp.indexOf( new StringBuffer( "," ).append( String.valueOf( nDetailID ) ).append( "," ).toString() ) > -1 )
          {
            return true ;
          }
        }
      }
    }

    // Reached for an uncached user, a grant or type the user lacks, or an id missing from the
    // list.
    return false ;
  }

  /**
   * 根据权限编号删除权限数据
   *
   * @param nGrantID 权限编号
   */
  public void deleteByGrantID( int nGrantID )
    throws UNIException
  {
    Hashtable hashTemp1 = null ;
    Hashtable hashTemp2 = null ;
    Integer iUserID = null ;
    Integer iGrantID = new Integer( nGrantID ) ;

    // Removes one grant from every cached user; a user left with no grants is dropped from
    // hashCheck.
    Enumeration keyTemp = hashCheck.keys() ;
    while ( keyTemp.hasMoreElements() )
    {
      iUserID = (Integer)keyTemp.nextElement() ;
      hashTemp1 = (Hashtable)hashCheck.get( iUserID ) ;
      // hashTemp1 comes from a key that was just read out of hashCheck.
      hashTemp2 = (Hashtable)hashTemp1.get( iGrantID ) ;
      if ( hashTemp2 != null )
      {
        // Removing the grant drops every resource type and detail list under it at once.
        hashTemp1.remove( iGrantID ) ;
        // An empty user table is removed so getAllGrant and similar lookups treat the user as
        // uncached.
        if ( hashTemp1.size() == 0 )
        {
          hashCheck.remove( iUserID ) ;
        }
        else
        {
          // Stores the same table again; the removal above already changed it.
          hashCheck.put( iUserID, hashTemp1 ) ;
        }
      }
    }
  }

  /**
   * 根据权限名称删除权限数据
   *
   * @param strGrantName 权限名称
   * @return -1：未找到该权限名称的ID，否则返回权限ID
   */
  public int deleteByGrantName( String strGrantName )
    throws UNIException
  {
    // nID stays 0 when no row matches, which the check below turns into -1.
    String strSql = "" ;
    int nID = 0 ;
    Connection conn = null ;

    conn = DBConnect.getConnection() ;
    // The name is resolved in trs_grant rather than in hashGrant, then the removal goes through
    // deleteByGrantID.
    strSql = "select grantid from trs_grant where grantname=?" ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setString( 1, strGrantName ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      // Only the first matching row is used.
      if ( rs.next() )
      {
        nID = rs.getInt( "grantid" ) ;
      }
      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 26, "获取权限ID时执行 SQL 语句出错", e ) ;
    }

    // No row, or an id of 0 or less, returns -1 and leaves the cache unchanged.
    if ( nID <= 0 )
    {
      return -1 ;
    }

    // hashGrant keeps the name-to-id entry; only hashCheck entries for the id are removed.
    deleteByGrantID( nID ) ;

    return nID ;
  }

    /**
     * Removes from the cache the direct group grants of the listed groups for the listed grants,
     * one detail copy per row. The rows must still be in the database, since this query decides
     * what is removed. It returns early if either array is null or empty.
     */
    public void deleteByGroupGrantResource(String[] strGroupID,
                                           String[] strGrantID) throws
            UNIException
    {
        String strSql = "";
        String strGroupIDSeq = "0";
        String strGrantIDSeq = "0";
        int i = 0;
        Connection conn = null;
        // Returns before building anything when there are no groups.
        if (strGroupID == null || strGroupID.length <= 0)
            return;
        // Non-integer entries become 0 rather than being skipped, e.g. {"7","x"} builds "0,7,0"; a
        // null entry becomes the text "null" and therefore 0.
        for (i = 0; i < strGroupID.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strGroupID[i]).trim();
            // Each piece adds its own leading comma, so the list grows as "0,7,0".
            strGroupIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // A missing grant list returns after the group list was built, with no query run.
        if (strGrantID == null || strGrantID.length <= 0)
            return;
        for (i = 0; i < strGrantID.length; i++)
        {
            String strID = String.valueOf(strGrantID[i]).trim();
            strGrantIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // Both lists are spliced into the text; nothing is bound on this statement.
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid in(").append(strGroupIDSeq).append(
                ") and a.groupid=b.groupid and b.grantid in(").append(
                strGrantIDSeq).append(") and b.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            // Each row removes one copy, matching the single copy the same row appended when it
            // was loaded.
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * Single-id form: the direct grants of one group for one grant, bound as ints.
     */
    public void deleteByGroupGrantResource(int nGroupID, int nGrantID) throws
            UNIException
    {
        String strSql = "";
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid=? and a.groupid=b.groupid and b.grantid=? and b.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGroupID);
            PrePareStmt.setInt(2, nGrantID);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * Takes record ids of trs_groupgrantresource (b.ID), not group ids, and removes what those
     * records gave to every member of the record's group.
     */
    public void deleteByGroupGrantResourceBatch(String[] strIDs) throws
            UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        // Filters on the link record's ID column, so each id stands for one group, grant and
        // resource combination.
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid=b.groupid and b.ID in(").append(strIDSeq).append(
                ") and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(214, "删除用户组直接授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * For each listed group removes both its direct grants and its group-role grants from all of
     * its members, with invalid ids mapped to 0 as in the other batch deletes.
     */
    public void deleteByGroupIDBatch(String[] strIDs) throws UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        // First query: direct group grants of the listed groups.
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_groupgrantresource b,trs_resource d where a.groupid in(").append(strIDSeq).append(
                ") and a.groupid=b.groupid and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(209, "删除用户组时维护用户具有权限(用户组直接授权)时执行 SQL 语句出错", e);
        }
        // Second query: grants through the roles of the listed groups, reusing the same id list.
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid in(").append(strIDSeq).
                append(") and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(210, "删除用户组时维护用户具有权限(用户组角色授权)时执行 SQL 语句出错", e);
        }
    }

    /**
     * Removes what group members got through the group's roles, leaving direct group grants in the
     * cache.
     */
    public void deleteByGroupRole(int nGroupID) throws UNIException
    {
        String strSql = "";
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=? and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGroupID);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(215, "删除用户组角色授权时执行 SQL 语句出错", e);
        }
    }

    /**
     * Filters on trs_grouprole.id, so the ids name group-role links; each link removes its role's
     * grants from every member of that group.
     */
    public void deleteByGroupRoleBatch(String[] strIDs) throws UNIException
    {
        String strSql = "";
        String strIDSeq = "0";
        int i = 0;
        Connection conn = null;
        if (strIDs == null || strIDs.length <= 0)
            return;
        for (i = 0; i < strIDs.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strIDs[i]).trim();
            strIDSeq += new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        conn = DBConnect.getConnection();
        // The id list is spliced into the text after being reduced to integers or 0.
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.id in(").append(strIDSeq).
                append(") and b.roleid=e.roleid  and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.
                        getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(213, "批量删除用户组角色得到的权限时执行 SQL 语句出错", e);
        }
    }

    /**
     * Looks up the resource's type and detail id, then strips that detail from every user and
     * grant through deleteByResourceTypeDetail.
     */
    public boolean deleteByResourceID(int nResourceID) throws UNIException
    {
        String strSql = "";
        int nResourceTypeID = 0;
        int nDetailID = 0;
        Connection conn = null;
        boolean bRet = false;
        conn = DBConnect.getConnection();
        // Only the first matching row is read; bRet records whether one was found.
        strSql =
                "select resourceid,resourcetypeid,detailresourceid from trs_resource where resourceid=?";
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nResourceTypeID = rs.getInt("resourcetypeid");
                nDetailID = rs.getInt("detailresourceid");
                bRet = true;
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
            conn = null;
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(26, "获取资源ID时执行 SQL 语句出错", e);
        }
        // Without a row, false is returned and the cache is left unchanged; otherwise the removal
        // runs and true is returned.
        if (bRet)
            deleteByResourceTypeDetail(nResourceTypeID, nDetailID);
        else
            return false;
        return true;
    }

    /**
     * Like deleteByResourceID but keyed by resource name; returns the resource id, or -1 when
     * nothing matched or the id read is 0 or less.
     */
    public int deleteByResourceName(String strResourceName) throws
            UNIException
    {
        String strSql = "";
        int nResourceTypeID = 0;
        int nDetailID = 0;
        int nID = 0;
        Connection conn = null;
        conn = DBConnect.getConnection();
        strSql =
                "select resourceid,resourcetypeid,detailresourceid from trs_resource where resourcename=?";
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setString(1, strResourceName);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nResourceTypeID = rs.getInt("resourcetypeid");
                nDetailID = rs.getInt("detailresourceid");
                nID = rs.getInt("resourceid");
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
            conn = null;
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(26, "获取资源ID时执行 SQL 语句出错", e);
        }
        // A missing row leaves nID at 0, which returns -1 before any cache change.
        if (nID > 0)
            deleteByResourceTypeDetail(nResourceTypeID, nDetailID);
        else
            return -1;
        return nID;
    }

    // Removes ",nDetailID," from the cached detail lists of the given resource type
    // for every user and grant, dropping entries that become empty.
    public void deleteByResourceTypeDetail(int nResourceTypeID, int nDetailID) throws
            UNIException
    {
        Hashtable hashTemp1 = null, hashTemp2 = null;
        String strTemp = null, strTempSub = null;
        Integer iUserID = null, iGrantID = null;
        Integer iResourceTypeID = new Integer(nResourceTypeID);
        int nTemp = -1;
        boolean bFinish = false;
        // Walks every user and grant, unlike deleteByUserGrantResourceTypeDetail, which follows
        // one path.
        Enumeration keyUser = hashCheck.keys();
        while (keyUser.hasMoreElements())
        {
            iUserID = (Integer) keyUser.nextElement();
            hashTemp1 = (Hashtable) hashCheck.get(iUserID);
            // A key read from hashCheck can map to null only if the table changed in between; such
            // users are skipped.
            if (hashTemp1 == null)
                continue;
            Enumeration keyGrant = hashTemp1.keys();
            while (keyGrant.hasMoreElements())
            {
                iGrantID = (Integer) keyGrant.nextElement();
                hashTemp2 = (Hashtable) hashTemp1.get(iGrantID);
                if (hashTemp2 == null)
                    continue;
                strTemp = (String) hashTemp2.get(iResourceTypeID);
                nTemp = -1;
                if (strTemp != null)
                    nTemp = strTemp.indexOf(
                            new StringBuffer().append(",").append(String.
                            valueOf(nDetailID)).
                            append(",").toString());
                // Every copy is removed, not only the first: ",5,5,7," with 5 becomes ",7,".
                if (nTemp > -1)
                {
                    // bFinish ends the loop once nothing remains to the right of the cut or the
                    // list is reduced to a single comma.
                    bFinish = false;
                    while (nTemp >= 0 && !bFinish)
                    {
                        // The cut keeps the comma that opens the match on the left, e.g. ",3,5,7,"
                        // with 5 found at index 2 leaves ",3," and a remainder of "5,7,".
                        strTempSub = strTemp.substring(nTemp + 1);
                        // strTemp now ends with a comma, so the tail appended next keeps the
                        // comma-wrapped form.
                        strTemp = strTemp.substring(0, nTemp + 1);
                        // The first comma in the remainder marks the end of the removed id; in
                        // "5,7," it is at index 1.
                        nTemp = strTempSub.indexOf(",");
                        // The tail after that comma is appended back, ",3," plus "7," giving
                        // ",3,7,"; a remainder of length 1 holds nothing more and ends the loop.
                        if (nTemp>-1 && strTempSub.length()>1)
                            strTemp += strTempSub.substring(nTemp + 1);
                        else
                            bFinish = true;
                        // A result of length 1 is just "," and means the list is empty; otherwise
                        // the search repeats for another copy.
                        if (strTemp!=null && strTemp.length()>1)
                            nTemp =
                                    strTemp.indexOf(
                                    new StringBuffer().
                                    append(",").append(String.valueOf(
                                    nDetailID)).append(",").toString());
                        else
                            bFinish = true;
                    }
                }
                // A list that still holds an id is written back; an empty list, or a grant with no
                // entry for this type, goes to the pruning branch.
                if (strTemp!=null && strTemp.length()>1)
                {
                    hashTemp2.put(iResourceTypeID, strTemp);
                    hashTemp1.put(iGrantID, hashTemp2);
                    hashCheck.put(iUserID, hashTemp1);
                }
                else
                {
                    // Removing a type entry that is absent changes nothing, but the size checks
                    // below still prune tables that are already empty.
                    hashTemp2.remove(iResourceTypeID);
                    if (hashTemp2.size() == 0)
                        hashTemp1.remove(iGrantID);
                    else
                        hashTemp1.put(iGrantID, hashTemp2);
                    // A user left with no grants is removed, so later lookups treat the user as
                    // uncached.
                    if (hashTemp1.size() == 0)
                        hashCheck.remove(iUserID);
                    else
                        hashCheck.put(iUserID, hashTemp1);
                }
            }
        }
    }

    /**
     * Drops the whole list for one resource type from every user and grant, pruning grant and user
     * tables that become empty; the two type-name tables are left unchanged.
     */
    public void deleteByResourceTypeID(int nResourceTypeID) throws
            UNIException
    {
        Hashtable hashTemp1 = null, hashTemp2 = null;
        String strTemp = null;
        Integer iUserID = null, iGrantID = null;
        Integer iResourceTypeID = new Integer(nResourceTypeID);
        // Only hashCheck is modified; no database query is made.
        Enumeration keyUser = hashCheck.keys();
        while (keyUser.hasMoreElements())
        {
            iUserID = (Integer) keyUser.nextElement();
            hashTemp1 = (Hashtable) hashCheck.get(iUserID);
            if (hashTemp1 == null)
                continue;
            Enumeration keyGrant = hashTemp1.keys();
            while (keyGrant.hasMoreElements())
            {
                iGrantID = (Integer) keyGrant.nextElement();
                hashTemp2 = (Hashtable) hashTemp1.get(iGrantID);
                if (hashTemp2 == null)
                    continue;
                // Only paths that hold this type are changed; other grants are passed over.
                strTemp = (String) hashTemp2.get(iResourceTypeID);
                if (strTemp != null)
                {
                    hashTemp2.remove(iResourceTypeID);
                    if (hashTemp2.size() == 0)
                        hashTemp1.remove(iGrantID);
                    else
                        hashTemp1.put(iGrantID, hashTemp2);
                    if (hashTemp1.size() == 0)
                        hashCheck.remove(iUserID);
                    else
                        hashCheck.put(iUserID, hashTemp1);
                }
            }
        }
    }

    /**
     * Removal counterpart of addByRoleGrantResource: users who hold the roles directly and users
     * whose groups hold them each lose one copy per matching row. Non-integer ids become 0 here,
     * while the add form drops them.
     */
    public void deleteByRoleGrantResource(String[] strRoleID,
                                          String[] strGrantID) throws
            UNIException
    {
        String strSql = "";
        String strRoleIDSeq = "0";
        String strGrantIDSeq = "0";
        int i = 0;
        Connection conn = null;
        // A null or empty role array returns before any list is built.
        if (strRoleID == null || strRoleID.length <= 0)
            return;
        // String.valueOf turns a null entry into "null", which fails the test and becomes 0.
        for (i = 0; i < strRoleID.length; i++)
        {
            // only numeric IDs go into the IN list
            String strID = String.valueOf(strRoleID[i]).trim();
            strRoleIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // Without grants nothing is removed.
        if (strGrantID == null || strGrantID.length <= 0)
            return;
        for (i = 0; i < strGrantID.length; i++)
        {
            String strID = String.valueOf(strGrantID[i]).trim();
            strGrantIDSeq +=
                    new StringBuffer().append(",").append(strID.matches("-?\\d+") ? strID : "0").
                    toString();
        }
        // First query: direct role holders, with the trs_role join matching the add path.
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,").append(
                "trs_rolegrantresource b,trs_resource d,trs_role e where a.roleid in(").append(strRoleIDSeq).append(
                ") and a.roleid=b.roleid and b.grantid in(").append(strGrantIDSeq).append(
                ") and a.roleid=e.roleid and b.resourceid=d.resourceid").toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e);
        }
        // Second query: members of groups that hold the roles, using the same role and grant
        // lists.
        conn = DBConnect.getConnection();
        strSql =
                new StringBuffer().append(
                "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,").append(
                "trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.groupid=b.groupid and b.roleid in(").append(strRoleIDSeq).append(
                ") and b.roleid=e.roleid and e.grantid in(").append(
                strGrantIDSeq).append(") and e.resourceid=d.resourceid").
                toString();
        try
        {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
                deleteByUserGrantResourceTypeDetail(rs.getInt("userid"),
                        rs.getInt("grantid"), rs.getInt("resourcetypeid"),
                        rs.getInt("detailresourceid"));
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e);
        }
    }

	/**
	 * Single-id form of the method above: role and grant are bound as ints, first for direct role
	 * holders and then for members of groups holding the role.
	 */
	public void deleteByRoleGrantResource(int nRoleID, int nGrantID) throws UNIException
	{

		String strSql = "";
		Connection	conn	= null;
		//-----------------------------------------第一步---------------------------------------------
		conn = DBConnect.getConnection();
		// Must match the rows addByRoleGrantResource(int,int) loaded, so that each removed copy
		// corresponds to one added copy.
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
		// Second step, for the group path, with parameters bound in the order role then grant.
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
	 * Ids are record ids of trs_rolegrantresource (b.ID in the first query, e.id in the second).
	 * Each entry goes through Integer.parseInt, so a null entry throws NullPointerException and a
	 * non-integer one NumberFormatException before any connection is opened.
	 */
	public void deleteByRoleGrantResourceBatch(String[] strIDs) throws UNIException
	{
		String strSql = "";
		String strIDSeq	= "0";
		int i = 0;
		Connection	conn	= null;
		// A null or empty array does nothing.
		if(strIDs!=null && strIDs.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strIDs.length;i++)
				strIDSeq = new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
			//-----------------------------------第一步--------------------------------------
			conn = DBConnect.getConnection();
			// First step: users who hold the linked role directly.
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
			// Second step: members of groups holding the linked role, using the same record ids.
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
	 * For whole roles: removes every grant of the listed roles from their direct holders and from
	 * members of groups that hold them. Entries are parsed with Integer.parseInt, so a bad entry
	 * throws before any query.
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
			// This query has no join on trs_role, unlike the add-side role queries.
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
			// Second step covers the group path for the same role ids.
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
	 * Removes direct grants only, for the listed users and grants; nothing happens when either
	 * array is null or empty.
	 */
	public void deleteByUserGrantResource(String[] strUserID,String[] strGrantID) throws UNIException
	{
		String strSql = "";
		String strUserIDSeq = "0";
		String strGrantIDSeq = "0";
		int i = 0;
		Connection	conn	= null;
		// User ids are parsed before the grant array is checked, so a bad user id throws even when
		// there are no grants.
		if(strUserID!=null && strUserID.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strUserID.length;i++)
				strUserIDSeq = new StringBuffer(strUserIDSeq).append(",").append(Integer.parseInt(strUserID[i].trim())).toString();
			// The query runs only when grants are given too.
			if(strGrantID!=null && strGrantID.length>0)
			{
				for(i=0;i<strGrantID.length;i++)
					strGrantIDSeq = new StringBuffer(strGrantIDSeq).append(",").append(Integer.parseInt(strGrantID[i].trim())).toString();
				conn	= DBConnect.getConnection();
				// Reads trs_usergrantresource, the same table the direct-grant add paths read.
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
	 * Single-id form: one user's direct grants for one grant, bound as ints.
	 */
	public void deleteByUserGrantResource(int nUserID,int nGrantID) throws UNIException
	{
		String strSql = "";
		Connection	conn	= null;
		conn	= DBConnect.getConnection();
		// Must run while the trs_usergrantresource rows still exist, because they decide what is
		// removed.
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
	 * Ids are trs_usergrantresource record ids (a.id), each one a single user, grant and resource
	 * link.
	 */
	public void deleteByUserGrantResourceBatch(String[] strIDs) throws UNIException
	{
		String strSql = "";
		String strIDSeq	= "0";
		int i = 0;
		Connection	conn	= null;
		// A null or empty array returns without opening a connection.
		if(strIDs!=null && strIDs.length>0)
		{
			// ids are parsed as numbers before they go into the SQL text
			for(i=0;i<strIDs.length;i++)
				strIDSeq = new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
			conn	= DBConnect.getConnection();
			// Parsed ids are spliced after a leading 0, e.g. {"12","15"} gives "in(0,12,15)".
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

		// Keys are boxed to match the Integer keys used when the entries were added.
		iUserID				= new Integer(nUserID);
		iGrantID			= new Integer(nGrantID);
		iResourceTypeID		= new Integer(nResourceTypeID);
		strDetailResourceID	= String.valueOf(nDetailID);
		
		// Any missing level, or an id not in the list, leaves the cache unchanged.
		hashTemp1	= (Hashtable)hashCheck.get(iUserID);
		if(hashTemp1!=null)
		{
			hashTemp2	= (Hashtable)hashTemp1.get(iGrantID);
			if(hashTemp2!=null)
			{
				strTemp	= (String)hashTemp2.get(iResourceTypeID);
				if(strTemp!=null)
				{
					// Only the first ",id," is removed, so ",5,5," holding two copies becomes
					// ",5,", and the other copy stays until another source is removed.
					int nTemp = strTemp.indexOf(new StringBuffer(",").append(strDetailResourceID).append(",").toString());
					if(nTemp>-1)
					{
						// Example: ",3,5,7," removing 5 matches at index 2, so strTempSub becomes
						// "5,7,".
						strTempSub	= strTemp.substring(nTemp+1);
						// strTemp keeps ",3,", ending in the comma that opened the match.
						strTemp		= strTemp.substring(0,nTemp+1);
						// The first comma of "5,7," is at index 1 and marks the end of the removed
						// id.
						nTemp	= strTempSub.indexOf(",");
						// Appending the tail "7," gives ",3,7,"; removing the only id of ",5,"
						// appends "" and leaves ",".
						if(nTemp>-1 && strTempSub.length()>1)
							strTemp = new StringBuffer(strTemp).append(strTempSub.substring(nTemp+1)).toString();
						// A result of "," means the list is empty, so the type entry is removed
						// instead of stored.
						if(strTemp!=null && strTemp.length()>1)
							hashTemp2.put(iResourceTypeID,strTemp);
						else
							hashTemp2.remove(iResourceTypeID);
						// Empty tables are pruned upward, so this path leaves no grant table
						// without types and no user table without grants.
						if(hashTemp2.size()==0)
							hashTemp1.remove(iGrantID);
						else
							hashTemp1.put(iGrantID,hashTemp2);
						// The user is removed outright once their last grant is gone.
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
	 * Removes what a user got through groups: direct group grants first, then group-role grants,
	 * mirroring addByUserGroup(int).
	 */
	public void deleteByUserGroup(int nUserID) throws UNIException
	{
		
		String strSql = "";
		Connection	conn	= null;
		conn	= DBConnect.getConnection();
		// First query: the groups' direct grants for this user.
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
		// Second query: grants through the roles of the user's groups.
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
	 * strUserID must not be null, and every entry goes through Integer.parseInt, so a non-integer
	 * entry throws before the first query.
	 */
	public void deleteByUserGroup(int nGroupID,String[] strUserID) throws UNIException
	{
		String strSql = "";
		String strUserIDSeq = "0";
		Connection	conn	= null;
		// ids are parsed as numbers before they go into the SQL text
		for(int i=0;i<strUserID.length;i++)
			strUserIDSeq = new StringBuffer(strUserIDSeq).append(",").append(Integer.parseInt(strUserID[i].trim())).toString();
		// Only the group id is bound; the user list is spliced in.
		conn	= DBConnect.getConnection();
		// First pass: direct grants of the given group for the listed users.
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
		
		conn	= DBConnect.getConnection();
		// Second pass: grants through the given group's roles for the same users.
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
	
	/**
	 * 根据用户组成员记录批量删除用户具有权限
	 * @param strIDs String[] 用户组成员记录编号
	 * @exception	UNIException	批量删除用户具有权限(用户组直接授权)时执行 SQL 语句出错
	 * @exception	UNIException	批量删除用户具有权限(用户组角色授权)时执行 SQL 语句出错
	 */
	public void deleteByUserGroupBatch(String[] strIDs) throws UNIException {
		String strSql = "";
		String strIDSeq = "0";
		int i = 0;
		Connection conn = null;

		
		//批量删除用户（用户组直接授权）对象及其下级对象
		if (strIDs==null || strIDs.length <= 0) return;
		// Ids are trs_groupuser record ids (a.id), each a membership of one user in one group;
		// invalid entries are skipped, while deleteByGroupIDBatch maps them to 0.
		for (i = 0; i < strIDs.length; i++) {
			// only numeric IDs are put into the SQL text
			if (strIDs[i] != null && strIDs[i].trim().matches("-?\\d+")) {
				strIDSeq += "," + strIDs[i].trim();
			}
		}
		
		conn = DBConnect.getConnection();
		// Direct grants of the group named by each membership record.
		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.id in(" + strIDSeq + ") and a.groupid=b.groupid and b.resourceid=d.resourceid";
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			while (rs.next()) {
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"), rs.getInt("grantid"), rs.getInt("resourcetypeid"), rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(221, "批量删除用户具有权限(用户组直接授权)时执行 SQL 语句出错", e);
		}
		
		//批量删除用户（用户组角色授权）对象及其下级对象
		conn = DBConnect.getConnection();
		// Grants through the roles of that group, for the same membership records.
		strSql = "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e where a.id in(" + strIDSeq + ") and a.groupid=b.groupid and b.roleid=e.roleid  and e.resourceid=d.resourceid";
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			while (rs.next()) {
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"), rs.getInt("grantid"), rs.getInt("resourcetypeid"), rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(220, "批量删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e);
		}
	}
	
	/**
	 * 根据用户编号删除该用户的全部授权信息
	 * @param nUserID int 用户对象编号
	 */
	public void deleteByUserID(int nUserID) throws UNIException{
		//删除用户全部授权信息
		Hashtable hashTemp1 = null;
		Integer iUserID = new Integer(nUserID);
		
		// Drops the user's whole entry, whatever the source of each grant; an uncached user is
		// left as is.
		hashTemp1 = (Hashtable) hashCheck.get(iUserID);
		if (hashTemp1 != null) {			
			// Removing the top-level key discards every grant, type and detail list of the user at
			// once.
			hashCheck.remove(iUserID);
		}
	}
	
	/**
	 * 根据用户名称删除该用户的全部授权信息
	 * @param strUserName String 用户名称
	 * @exception	UNIException	获取用户ID时执行 SQL 语句出错
	 * @return			ID == -1时表明该用户不存在
	 */
	public int deleteByUserName(String strUserName) throws UNIException{
		String strSql = "";
		int nID = 0;
		Connection conn = null;
		
		//获取用户ID
		conn = DBConnect.getConnection();
		// The id comes from trs_user, and then only the cache entry is removed.
		strSql = "select userid from trs_user where username=?";
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1, strUserName);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			if (rs.next()) {
				nID = rs.getInt("userid");
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(26, "获取用户ID时执行 SQL 语句出错", e);
		}
		
		// No user, or an id of 0 or less, returns -1 without touching the cache.
		if (nID <= 0) return -1;

		//删除用户全部授权信息
		this.deleteByUserID(nID);
				
  	return nID;
	}
	
	/**
	 * 根据用户编号删除用户具有权限(用户角色授权)
	 * @param nUserID int 用户编号
	 * @exception	UNIException	删除用户具有权限(用户角色授权)时执行 SQL 语句出错
	 */
	public void deleteByUserRole(int nUserID) throws UNIException {
		String strSql = "";
		Connection conn = null;
		
		conn = DBConnect.getConnection();
		// Removes grants the user holds through roles, reading the same join that addByUserRole
		// reads.
		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e where a.userid=? and a.roleid=b.roleid and a.roleid=e.roleid and b.resourceid=d.resourceid";
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nUserID);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			while (rs.next()) {
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"), rs.getInt("grantid"), rs.getInt("resourcetypeid"), rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(226, "删除用户具有权限(用户角色授权)时执行 SQL 语句出错", e);
		}
	}
	
	/**
	 * 根据用户角色记录批量删除用户具有权限
	 * @param strIDs String[] 用户角色记录编号
	 * @exception	UNIException	批量删除用户具有权限(用户角色授权)时执行 SQL 语句出错
	 */
	public void deleteByUserRoleBatch(String[] strIDs) throws UNIException {
		String strSql = "";
		String strIDSeq = "0";
		int i = 0;
		Connection conn = null;

		
		//批量删除用户（用户角色授权）对象及其下级对象
		if (strIDs==null || strIDs.length <= 0) return;
		// Ids are trs_userrole record ids (a.id); null and non-integer entries are skipped.
		for (i = 0; i < strIDs.length; i++) {
			// only numeric IDs are put into the SQL text
			if (strIDs[i] != null && strIDs[i].trim().matches("-?\\d+")) {
				strIDSeq += "," + strIDs[i].trim();
			}
		}
		
		conn = DBConnect.getConnection();
		// Each user-role link removes that role's grants from its user.
		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e where a.id in(" + strIDSeq + ") and a.roleid=b.roleid and a.roleid=e.roleid and b.resourceid=d.resourceid";
		
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			while (rs.next()) {
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"), rs.getInt("grantid"), rs.getInt("resourcetypeid"), rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(224, "批量删除用户具有权限(用户角色授权)时执行 SQL 语句出错", e);
		}
	}

	/**
	 * 获取用户所具有的全部授权信息
	 * @param nUserID int 用户编号
	 * @return	Vector 结构列表
	 */
	public Vector getAllGrant(int nUserID) throws UNIException {
		String strDetailID = null;
		String strResourceTypeName = null;
		int nResourceTypeID = 0;
		Hashtable hashTempGrant = null;
		Hashtable hashTempResource = null;
		Vector vRet = new Vector();

		Integer iGrant = null;
		Integer iResourceTypeID = null;

		GrantStruct m_grant = null;
		
		int[] nRets = null;
		

		// Returns null when the user is not cached, and an empty Vector when the user is cached
		// but every type is unknown to hashResourceType2.
		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// The null return here differs from getAllGrantCount, which returns 0 for the same case.
		if (hashTempGrant == null) return null;
		
		// One GrantStruct is produced per stored id under every grant and type of the user.
		for (Enumeration keyTemp = hashTempGrant.keys(); keyTemp.hasMoreElements(); ) {
			iGrant = (Integer) keyTemp.nextElement();
			hashTempResource = (Hashtable) hashTempGrant.get(iGrant);
			
			for (Enumeration keyResource = hashTempResource.keys(); keyResource.hasMoreElements(); ) {
				iResourceTypeID = (Integer) keyResource.nextElement();
				
				nResourceTypeID = iResourceTypeID.intValue();
				strResourceTypeName = null;
				strResourceTypeName = (String) hashResourceType2.get(iResourceTypeID);
				// Type ids with no name in hashResourceType2 are skipped entirely.
				if (strResourceTypeName==null) continue;

				strDetailID = (String) hashTempResource.get(iResourceTypeID);
				
				// ",5,7," splits to {5,7}; a duplicated ",5,5," gives two entries for 5.
				nRets = this.splitToInt(strDetailID, ",");
				
				if (nRets!=null){
					for (int i=0;i<nRets.length; i++){
						// Each entry carries the user, grant id, type id, type name and one detail
						// id.
						m_grant = new GrantStruct(nUserID, iGrant.intValue(), "strGrantName", nResourceTypeID, strResourceTypeName, nRets[i]);
						vRet.addElement(m_grant);
					}
				}
			}
		}		
		return vRet;
	} //end getAllGrant()
	
	/**
	 * 获取用户所具有的全部授权信息个数
	 * @param nUserID int 用户编号
	 * @return	int 个数
	 */
	public int getAllGrantCount(int nUserID) throws UNIException {
		String strDetailID = null;
		String strResourceTypeName = null;
		int nResourceTypeID = 0;
		int nRet = 0;
		Hashtable hashTempGrant = null;
		Hashtable hashTempResource = null;

		Integer iGrant = null;
		Integer iResourceTypeID = null;
		
		int[] nRets = null;
		

		// Walks the same path as getAllGrant, so the count equals the size of the Vector
		// getAllGrant would return.
		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// An uncached user counts as 0.
		if (hashTempGrant == null) return 0;
		
		for (Enumeration keyTemp = hashTempGrant.keys(); keyTemp.hasMoreElements(); ) {
			iGrant = (Integer) keyTemp.nextElement();
			hashTempResource = (Hashtable) hashTempGrant.get(iGrant);
			
			for (Enumeration keyResource = hashTempResource.keys(); keyResource.hasMoreElements(); ) {
				iResourceTypeID = (Integer) keyResource.nextElement();
				
				nResourceTypeID = iResourceTypeID.intValue();
				strResourceTypeName = null;
				strResourceTypeName = (String) hashResourceType2.get(iResourceTypeID);
				if (strResourceTypeName==null) continue;

				strDetailID = (String) hashTempResource.get(iResourceTypeID);
				
				nRets = this.splitToInt(strDetailID, ",");
				
				if (nRets!=null){
					// Counts every stored id, duplicates included.
					nRet += nRets.length;
				}
			}
		}		
		return nRet;
	} //end getAllGrantCount()

  /**
   * 获得用户所在用户组共包含的用户信息
   * @param int nUserID 用户编号
   * @return	Vector Object型列表，列表内容为该用户所在用户组共包含的用户User对象
   * @exception	UNIException	获取用户所在用户组共包含的用户信息时执行 SQL 语句出错
   * @exception	UNIException	获取用户所在用户组共包含的用户信息时出错
   */
  public Vector getAllGroupUser(int nUserID)throws UNIException{
  	User m_user = null;
  	Vector vRet = new Vector();
  	
  	// Self-join on trs_groupuser: every user who shares at least one group with nUserID, including
  	// nUserID when they belong to any group, listed once thanks to distinct.
  	String strSql="select distinct c.userid,c.username,c.realname from trs_groupuser a,trs_groupuser b,trs_user c where a.userid=? and a.groupid=b.groupid and b.userid=c.userid";
  	Connection conn = DBConnect.getConnection();
  	
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  	 
  		ResultSet rs = PrePareStmt.executeQuery();
  		while(rs.next()){
  			m_user = new User(rs.getInt("userid"),rs.getString("username"),rs.getString("realname"));
  		  vRet.addElement(m_user);
  		}
  		rs.close();
  		PrePareStmt.close();
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  	 	throw new UNIException(89,"获取用户所在用户组共包含的用户信息时执行 SQL 语句出错",e);
  	}catch(Exception er){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(90,"获取用户所在用户组共包含的用户信息时出错",er);
  	}
		
  	// On success the connection is closed once after the try; each catch closes it before
  	// rethrowing.
  	DBConnect.closeConnection(conn);
  	return vRet;
  }

  /**
   * 获得用户所在用户组共包含的用户编号
   * @param int nUserID 用户编号
   * @return	int[] 该用户所在用户组共包含的用户编号
   * @exception	UNIException	获取用户所在用户组共包含的用户总数时执行 SQL 语句出错
   * @exception	UNIException	获取用户所在用户组共包含的用户信息时执行 SQL 语句出错
   * @exception	UNIException	获取用户所在用户组共包含的用户信息时出错
   */
  public int[] getAllGroupUserID(int nUserID)throws UNIException{
  	int nRet = 0;
  	int i=0;
  	int[] intRet=null;

  	// Two passes: the distinct count sizes the array, then the same join fills it; a user in no
  	// group gets an empty array.
  	String strSql = "select count(distinct c.userid) from trs_groupuser a,trs_groupuser b,trs_user c where a.userid=? and a.groupid=b.groupid and b.userid=c.userid";
  	Connection conn = DBConnect.getConnection();
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  		 
  		ResultSet rs = PrePareStmt.executeQuery();
  		if (rs.next()){
  			nRet = rs.getInt(1);
  		}
  		rs.close();
  		PrePareStmt.close();
  		DBConnect.closeConnection(conn);
  		conn = null;
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(88,"获取用户所在用户组共包含的用户总数时执行 SQL 语句出错",e);
  	}

  	// The array is sized before the second query runs, and each row fills the next slot.
  	intRet = new int[nRet];
  	
  	// Same filter as the count query, so the rows match that count.
  	strSql = "select distinct c.userid from trs_groupuser a,trs_groupuser b,trs_user c where a.userid=? and a.groupid=b.groupid and b.userid=c.userid";
  	i=0;
  	conn = DBConnect.getConnection();
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  		 
  		ResultSet rs = PrePareStmt.executeQuery();
  		while(rs.next()){
  			intRet[i] = rs.getInt("userid");
  			i ++;
  		}
  		rs.close();
  		PrePareStmt.close();
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  	 	throw new UNIException(89,"获取用户所在用户组共包含的用户信息时执行 SQL 语句出错",e);
  	}catch(Exception er){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(90,"获取用户所在用户组共包含的用户信息时出错",er);
  	}
  	
  	DBConnect.closeConnection(conn);
  	return intRet;
  }

  /**
   * 根据用户编号获取用户所属用户组
   * @param int nUserID 用户编号
   * @return	Vector Object型，返回组对象列表
   * @exception	UNIException	获取用户所属组时执行 SQL 语句出错
   * @exception	UNIException	获取用户所属组时出错
   */
  public Vector getAllUserGroup(int nUserID)throws UNIException {
  	Vector vRet = new Vector();
  	Group m_group = null;
  	
  	// Groups of the user, joined to trs_group for name and memo.
  	String strSql="select a.groupid,b.groupname,b.memo from trs_groupuser a,trs_group b where a.userid=? and a.groupid=b.groupid";
  	Connection conn = DBConnect.getConnection();
  	
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  	 
  		ResultSet rs = PrePareStmt.executeQuery();
  		while(rs.next()){
  			m_group = new Group(rs.getInt("groupid"),rs.getString("groupname"),rs.getString("memo"));
  		  vRet.addElement(m_group);
  		}
  		rs.close();
  		PrePareStmt.close();
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  	 	throw new UNIException(87,"获取用户所属组时执行 SQL 语句出错",e);
  	}catch(Exception er){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(86,"获取用户所属组时出错",er);
  	}
		
  	DBConnect.closeConnection(conn);
  	return vRet;
  }

  /**
   * 根据用户编号获取用户所属用户组
   * @param int nUserID 用户编号
   * @return	int[] 用户所属用户组编号
   * @exception	UNIException	获取用户所在用户组ID总数时执行 SQL 语句出错
   * @exception	UNIException	获取用户所属组ID时执行 SQL 语句出错
   * @exception	UNIException	获取用户所属组ID时出错
   */
  public int[] getAllUserGroupID(int nUserID)throws UNIException{
  	int nRet = 0;
  	int i=0;
  	int[] intRet=null;

  	// The count and the fill query use the same join without distinct, so a repeated membership
  	// row appears in both.
  	String strSql = "select count(a.groupid) from trs_groupuser a,trs_group b where a.userid=? and a.groupid=b.groupid";
  	Connection conn = DBConnect.getConnection();
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  		 
  		ResultSet rs = PrePareStmt.executeQuery();
  		if (rs.next()){
  			nRet = rs.getInt(1);
  		}
  		rs.close();
  		PrePareStmt.close();
  		DBConnect.closeConnection(conn);
  		conn = null;
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(85,"获取用户所在用户组ID总数时执行 SQL 语句出错",e);
  	}

  	// Sized by the count; filled in query order below.
  	intRet = new int[nRet];
  	
  	strSql = "select a.groupid from trs_groupuser a,trs_group b where a.userid=? and a.groupid=b.groupid";
  	i=0;
  	conn = DBConnect.getConnection();
  	try{
  		PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
  		PrePareStmt.setInt(1, nUserID);
  		 
  		ResultSet rs = PrePareStmt.executeQuery();
  		while(rs.next()){
  			intRet[i] = rs.getInt("groupid");
  			i++;
  		}
  		rs.close();
  		PrePareStmt.close();
  	}catch(SQLException e){
  		DBConnect.closeConnection(conn);
  	 	throw new UNIException(87,"获取用户所属组ID时执行 SQL 语句出错",e);
  	}catch(Exception er){
  		DBConnect.closeConnection(conn);
  		throw new UNIException(86,"获取用户所属组ID时出错",er);
  	}
  	
  	DBConnect.closeConnection(conn);
  	return intRet;
  }

	/**
	 * 获取用户具有某种对象某种操作的授权范围
	 * @param nUserID int 用户编号
	 * @param strGrant String 操作授权名称
	 * @param strResourceType String 对象类型名称
	 * @return	int[] 若关键对象数据结构不存在，则直接返回空
	 */
	public int[] getDetailID(int nUserID, String strGrant, String strResourceType)throws UNIException{
		int nResourceTypeID = 0;
		int nGrantID = 0;
		String strTemp = null;
		Hashtable hashTemp = null;
		int[] nRets = null;
		
		// An unknown type name returns null before any cache access.
		Integer iTemp = (Integer) hashResourceType.get(strResourceType);
		if (iTemp==null) return null;
		nResourceTypeID = ((Integer)iTemp).intValue();

		iTemp = (Integer) hashGrant.get(strGrant);
		if (iTemp==null) return null;
		nGrantID = ((Integer)iTemp).intValue();		
		
		// Every missing level returns null, so null covers unknown names, uncached users and
		// absent grants or types alike.
		hashTemp = (Hashtable)hashCheck.get(new Integer(nUserID));
		if (hashTemp == null) return null;
		hashTemp = (Hashtable)hashTemp.get(new Integer(nGrantID));
		if (hashTemp == null) return null;
		
		strTemp = (String)hashTemp.get(new Integer(nResourceTypeID));
		if (strTemp == null) return null;
		
		// ",4,9," parses to {4,9}; a list reduced to "," would give an empty array.
		nRets=splitToInt(strTemp,",");
		return nRets;
	}

	/**
	 * 获取用户具有某种对象特定范围操作的权限
	 * @param nUserID int 用户编号
	 * @param strResourceType String 对象类型名称
	 * @param nDetailID int 对象编号
	 * @return	Vector 结构列表
	 */
	public Vector getGrant(int nUserID, String strResourceType, int nDetailID) throws UNIException {
		String strDetailID = null;
		String strGrantName = null;
		int nResourceTypeID = 0;
		Hashtable hashTempGrant = null;
		Hashtable hashTempResource = null;
		Vector vRet = new Vector();

		Integer iGrant = null;
		
		Grant m_grant = null;
		
		// Grants are found per user by scanning every grant the user holds for this type.
		Integer iTemp = (Integer) hashResourceType.get(strResourceType);
		if (iTemp==null) return null;
		nResourceTypeID = ((Integer)iTemp).intValue();
		
		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// An uncached user gives null; a cached user with no match gives an empty Vector.
		if (hashTempGrant == null) return null;
		
		for (Enumeration keyTemp = hashTempGrant.keys(); keyTemp.hasMoreElements(); ) {
			iGrant = (Integer) keyTemp.nextElement();
			hashTempResource = (Hashtable) hashTempGrant.get(iGrant);
			
			strDetailID = (String) hashTempResource.get(new Integer(nResourceTypeID));
			// Grants that have no list for this type are skipped.
			if (strDetailID == null) continue;
					
			if (strDetailID.indexOf(","+String.valueOf(nDetailID)+",") > -1) {	//找到
				strGrantName = null;
				// The grant name is found by scanning hashGrant for the entry whose id equals
				// iGrant; if no name maps to that id, it stays null.
				for (Enumeration keyName = hashGrant.keys(); keyName.hasMoreElements(); ) {
					String strName = (String) keyName.nextElement();
					if (iGrant.equals(hashGrant.get(strName))) {
						strGrantName = strName;
						break;
					}
				}
				
				// Grant is built from the id, the name found above and an empty third argument.
				m_grant = new Grant(iGrant, strGrantName, "");
				
				vRet.addElement(m_grant);
			}
		}		
		return vRet;
	}
	
	public int[] getGrantID(int nUserID,String strResourceType,int nDetailID) throws UNIException{
		String strDetailID=null;
		int[] nRet=null;
		int nResourceTypeID=0;
		Hashtable hashTempGrant=null;
		Hashtable hashTempResource=null;
		Vector vRet=new Vector();
		Integer iGrant=null;
		// Like getGrant but returns only grant ids: null for an unknown type or uncached user, an
		// empty array when nothing matches.
		Integer iTemp=(Integer)hashResourceType.get(strResourceType);
		if(iTemp==null)return null;
		nResourceTypeID=iTemp.intValue();
		hashTempGrant=(Hashtable)hashCheck.get(new Integer(nUserID));
		if(hashTempGrant==null)return null;
		// Matching grant ids are collected in a Vector first, since the count is not known ahead.
		Enumeration keyTemp=hashTempGrant.keys();
		while(keyTemp.hasMoreElements()){
			iGrant=(Integer)keyTemp.nextElement();
			hashTempResource=(Hashtable)hashTempGrant.get(iGrant);
			//资源ID以",id1,id2,"的形式保存
			strDetailID=(String)hashTempResource.get(new Integer(nResourceTypeID));
			if(strDetailID==null)
				continue;
			// The search is comma-wrapped, as in check.
			if(strDetailID.indexOf(new StringBuffer(",").append(String.valueOf(nDetailID)).append(",").toString())>-1){
				vRet.addElement(iGrant);
			}
		}
		// The Vector is copied into an int array in collection order.
		nRet=new int[vRet.size()];
		for(int i=0;i<vRet.size();i++){
			nRet[i]=((Integer)vRet.get(i)).intValue();
		}
		return nRet;
	}
	
	public Vector getResource(int nUserID,String strGrant) throws UNIException{
		int nGrantID=0;
		int i=0;
		Vector vRet=new Vector();
		Integer iResourceType=null;
		int[] nTemp=null;
		Resource m_resource=null;
		// For one grant, expands every resource type list of the user into Resource objects; an
		// unknown grant name or a missing user or grant level returns null.
		Integer iTemp=(Integer)hashGrant.get(strGrant);
		if(iTemp==null)return null;
		nGrantID=iTemp.intValue();
		Hashtable hashTemp=null;
		hashTemp=(Hashtable)hashCheck.get(new Integer(nUserID));
		if(hashTemp==null)return null;
		hashTemp=(Hashtable)hashTemp.get(new Integer(nGrantID));
		if(hashTemp==null)return null;
		// Each resource type under the grant contributes one Resource per stored id.
		Enumeration keyTemp=hashTemp.keys();
		while(keyTemp.hasMoreElements()){
			iResourceType=(Integer)keyTemp.nextElement();
			nTemp=splitToInt((String)hashTemp.get(iResourceType),",");
			if(nTemp==null)
				continue;
			for(i=0;i<nTemp.length;i++){
				// The first Resource argument is 0 and the type name comes from hashResourceType2,
				// which is null for a type not in that table.
				m_resource=new Resource(0,iResourceType,(String)hashResourceType2.get(iResourceType),nTemp[i]);
				vRet.addElement(m_resource);
			}
		}
		return vRet;
	}
	
	public Vector getUserGrantGroup(String strGrantName,int nUserID) throws UNIException{
		Vector vRet=new Vector();
		Group m_group=null;
		String strSql="";
		String strSeq="0";
		Connection conn=null;
		// Group ids come from getUserGrantGroupID and are spliced after a leading 0, e.g. {4,9}
		// gives "in(0,4,9)", before the group rows are read from trs_group.
		int[] nIDs=getUserGrantGroupID(strGrantName,nUserID);
		for(int i=0;i<nIDs.length;i++){
			strSeq=strSeq+","+nIDs[i];
		}
		// The ids are ints produced by parseInt, so only digits and signs reach the text.
		strSql=new StringBuffer("select groupid,groupname,memo from trs_group where groupid in(").append(strSeq).append(")").toString();
		conn=DBConnect.getConnection();
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				m_group=new Group(rs.getInt("groupid"),rs.getString("groupname"),rs.getString("memo"));
				vRet.addElement(m_group);
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(92,"获取特定权限所管辖用户组时执行 SQL 语句出错",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(93,"获取特定权限所管辖用户组时出错",er);
		}
		
		DBConnect.closeConnection(conn);
		return vRet;
	}

	public int[] getUserGrantGroupID(String strGrantName,int nUserID) throws UNIException{
		// hashRet maps a running counter 0..n-1 to a group id string; the counter later serves as
		// the array index, and contains() tests values to skip ids already collected.
		Hashtable hashRet=new Hashtable();
		String strSql="";
		int nCount=0;
		PreparedStatement PrePareStmt = null;
	
		Connection conn=null;
		int[] nRet=null;

		//直接授权
		strSql=new StringBuffer("select e.groupid from trs_usergrantresource a,trs_grant c,trs_resource d,trs_group e where c.grantname=?").append(" and c.grantid=a.grantid and a.userid=? and a.resourceid=d.resourceid and d.resourcetypeid=2 and d.DetailResourceID=e.groupid").toString();
		// Four sources are read in turn: direct user grants, user roles, groups and group roles.
		// Each is limited to resource rows of type id 2 whose detail id equals a trs_group
		// groupid, so the ids collected are group ids.
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				// Rows from this first source are added without a repeat check; the three later
				// sources check before adding.
				hashRet.put(new Integer(nCount),rs.getString("groupid"));
				nCount++;
			}
			rs.close();
		    PrePareStmt.close();
			PrePareStmt=null;
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(92,"获取特定权限所管辖用户组(直接授权方式)时执行 SQL 语句出错",e);
		}
		catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(93,"获取特定权限所管辖用户组(直接授权方式)时出错",er);
		}
		
		//用户角色
		PrePareStmt=null;
		// Role source: grants the user holds through trs_userrole on group resources.
		strSql=new StringBuffer("select distinct e.groupid,e.GroupName from trs_userrole a,trs_rolegrantresource b,trs_grant c,trs_resource d,trs_group e where c.grantname=? and c.grantid=b.grantid and b.roleid=a.roleid and a.userid=? and b.resourceid=d.resourceid and d.resourcetypeid=2 and d.DetailResourceID=e.groupid").toString();
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				// A group already collected from an earlier source is skipped, so each id is kept
				// once.
				if(hashRet.contains(rs.getString("groupid")))
					continue;
				hashRet.put(new Integer(nCount),rs.getString("groupid"));
				nCount++;
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(94,"获取特定权限所管辖用户组(角色授权方式)时执行 SQL 语句出错",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(95,"获取特定权限所管辖用户组(角色授权方式)时出错",er);
		}
		
		
		//用户组
		PrePareStmt=null;
		// Group source: grants on groups given to groups the user belongs to.
		strSql=new StringBuffer("select distinct e.groupid,e.GroupName from trs_groupuser a,trs_groupgrantresource b,trs_grant c,trs_resource d,trs_group e where  c.grantname=? and c.grantid=b.grantid and b.groupid=a.groupid and a.userid=? and b.resourceid=d.resourceid and d.resourcetypeid=2 and d.DetailResourceID=e.groupid").toString();
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				if(hashRet.contains(rs.getString("groupid")))
					continue;
				hashRet.put(new Integer(nCount),rs.getString("groupid"));
				nCount++;
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(96,"获取特定权限所管辖用户组(用户组授权方式)时执行 SQL 语句出错",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(97,"获取特定权限所管辖用户组(用户组授权方式)时出错",er);
		}
		
		//用户组角色		
		PrePareStmt=null;
		// Group role source: grants reached through roles of the user's groups.
		strSql=new StringBuffer("select distinct f.groupid,f.groupname from trs_groupuser a,trs_grouprole b,trs_grant c,trs_resource d,trs_rolegrantresource e,trs_group f where c.grantname=? and c.grantid=e.grantid and e.roleid=b.roleid and b.groupid=a.groupid and a.userid=? and e.resourceid=d.resourceid and d.resourcetypeid=2 and d.detailresourceid=f.groupid").toString();
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				if(hashRet.contains(rs.getString("groupid")))
					continue;
				hashRet.put(new Integer(nCount),rs.getString("groupid"));
				nCount++;
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(98,"获取特定权限所管辖用户组(用户组角色方式)时执行 SQL 语句出错",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(99,"获取特定权限所管辖用户组(用户组角色方式)时出错",er);
		}
		// Keys 0..size-1 are all present, because each put used the next counter value, so reading
		// them by index returns every id in insertion order.
		nRet=new int[hashRet.size()];
		for (int i=0;i<hashRet.size();i++){
			// Ids were stored as strings read from the result set and are parsed back to ints
			// here.
			nRet[i]=Integer.parseInt((String)hashRet.get(new Integer(i)));
			
		}
		return nRet;
	}
	
	public Vector getUserGrantGroupUser(String strGrantName,int nUserID) throws UNIException{
		int i=0;
		Vector vRet=new Vector();
		String strSql="";
		String strSeq="0";
		int[]nIDs;
		Connection conn=null;
		User m_user=null;
		// All members of every group found by getUserGrantGroupID, each user listed once.
		nIDs=getUserGrantGroupID(strGrantName,nUserID);
		for (i=0;i<nIDs.length;i++){
			strSeq=strSeq+","+nIDs[i];
		}
		// The leading 0 keeps the IN list non-empty when no groups were found.
		strSql=new StringBuffer("select distinct b.userid,b.username,b.realname from trs_groupuser a,trs_user b where a.groupid in(").append(strSeq).append(") and a.userid=b.userid").toString();
		conn=DBConnect.getConnection();
		try{
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				m_user=new User(rs.getInt("userid"),rs.getString("username"),rs.getString("realname"));
				vRet.addElement(m_user);
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(100,"获取特定权限所管辖用户组中的所有用户时执行 SQL 语句出错",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(100,"获取特定权限所管辖用户组中的所有用户时出错",er);
		}
		
		DBConnect.closeConnection(conn);
		return vRet;
	}
	
	/**
	 * Test entry point: builds the full cache from the database, then calls getGroupIDbySingle
	 * with fixed arguments and prints "null" or the number of group ids returned.
	 */
	public static void main(String args[]){
		String[] ss=new String[1];
		String[] ss1=new String[1];
		int[] nID=new int[1];
		try{
			GrantCheck m_ch=new GrantCheck();
			int[] nTemp;
			nID[0]=3;
			// Uses the int[] overload with a single grant id.
			nTemp=m_ch.getGroupIDbySingle(nID,"频道",65371);
			if(nTemp==null)
				System.out.println("null");
			else
				System.out.println(nTemp.length);

		}catch(UNIException e){
			e.printStackTrace();
		}
	}
	/**
	 * Parses a comma-wrapped list into ints. Only the first character of tag is used as separator.
	 * Null input returns null.
	 */
	private int[] splitToInt(String fieldsru, String tag) {
		// A tag of length 0 makes charAt throw before the null check.
		char dot = tag.charAt(0);
		if(fieldsru == null)
			return null;
		else
		{
			// Dropping the leading separator leaves every id followed by one separator, e.g.
			// ",5,7," becomes "5,7,".
			String field = fieldsru.substring(1);
			int num = 0;
			// Counting separators gives the number of ids: "5,7," has two.
			for (int i=0,field_len = field.length(); i<field_len; i++){
				if (field.charAt(i) == dot)
					num ++;
			}
			// "," leaves an empty field and so an empty array.
			int[] intReturn = new int[num] ;
				int begin = 0,end=0;
			for (int j=0; j<num; j++)
			{
				// Each id runs from begin to the next separator; begin moves past it after a
				// successful parse.
				end = field.indexOf(dot, begin);
				try {
					
					// For "5,7," the first pass reads "5" (begin 0, end 1), the second "7" (begin
					// 2, end 3).
					Integer nTemp=new Integer(field.substring(begin,end));
					intReturn[j] = nTemp.intValue();
					begin = end+1;
				} catch(NumberFormatException e){} 
			}
			return intReturn;
		}
	}

	/**
	 * Same splitting as splitToInt but keeps the pieces as strings, e.g. ",a,b," gives {"a","b"};
	 * being static, it needs no cache.
	 */
	public static String[] splitToString(String fieldsru, String tag) {
		char dot = tag.charAt(0);
		if(fieldsru == null)
			return null;
		else
		{	
			// The leading separator is dropped so every piece is followed by exactly one
			// separator.
			String field = fieldsru.substring(1);
			int num = 0;
			for (int i=0,field_len = field.length(); i<field_len; i++){
				if (field.charAt(i) == dot)
					num ++;
			}
			String[] strReturn = new String[num] ;
			int begin = 0,end=0;
			for (int j=0; j<num; j++)
			{
				end = field.indexOf(dot, begin);
				try {
					strReturn[j] = field.substring(begin,end);					
					begin = end + 1;
				} catch(NumberFormatException e){} 
			}
			return strReturn;
		}
	}
	
	/**
	 * Adds or refreshes one name-to-id entry in hashGrant from trs_grant; an existing name is
	 * overwritten, and hashCheck is not touched.
	 */
	public void addByGrantID(int nGrantID) throws UNIException{
		String strSql="";
		Connection conn=null;
		conn=DBConnect.getConnection();
		strSql="select grantid,grantname from trs_grant  where grantid=?";
		try{
		    
		    PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
		    
		    PrePareStmt.setInt(1,nGrantID);
		    
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				// An id with no row adds nothing.
				hashGrant.put(rs.getString("grantname"),new Integer(rs.getInt("grantid")));
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
			
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(206,"获取权限数据到内存时执行 SQL 语句出错",e);
		}
	}
	
	/**
	 * Adds or refreshes one resource type in both direction tables together.
	 */
	public void addByResourceTypeID(int nResourceTypeID) throws UNIException{
		String strSql="";
		Connection conn=null;
		conn=DBConnect.getConnection();
		strSql="select resourcetypeid,resourcetypename from trs_resourcetype where resourcetypeid=?";
		try{
		    PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
		    PrePareStmt.setInt(1,nResourceTypeID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				
				
				// Both puts come from the same row, as in the constructor, so the two tables stay
				// in step for this type.
				hashResourceType.put(rs.getString("resourcetypename"),new Integer(rs.getInt("resourcetypeid")));
				hashResourceType2.put(new Integer(rs.getInt("resourcetypeid")),rs.getString("resourcetypename"));
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
			DBConnect.closeConnection(conn);
		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(207,"获取资源类型数据到内存时执行 SQL 语句出错",e);
		}
	}
	
	
	/**
	 * Queries the database, not the cache, for distinct groups that were given any of the listed
	 * grants on one detail of the named type. Returns null for a null array, an unknown type name
	 * or no matching group.
	 */
	public int[] getGroupIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException{

		String strSql="";
		String strGrantIDs="0";
		int nResourceTypeID=0;
		int nCount=0;
		
		int[] nRet;
		if(nGrantIDs==null)return null;
		// Grant ids are spliced as text after a leading 0, e.g. {3,5} gives "in(0,3,5)".
		for(int i=0;i<nGrantIDs.length;i++){
			strGrantIDs=strGrantIDs+","+String.valueOf(nGrantIDs[i]);
		}		
		// The type name is resolved through hashResourceType before any query.
		Integer iTemp=(Integer)hashResourceType.get(strResourceType);
		if(iTemp==null)return null;
		nResourceTypeID=iTemp.intValue();


		Connection conn=null;
		try{
			//得到组数目
			strSql=new StringBuffer("select count(distinct a.groupid) from trs_groupgrantresource a, trs_resource b where a.grantid in(").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
			// First pass counts distinct groups to size the result; the second pass runs the same
			// filter to fill it.
			conn=DBConnect.getConnection();
			
		    PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
		    
		    PrePareStmt.setInt(1,nResourceTypeID);
		    PrePareStmt.setInt(2,nDetailID);
		    
			ResultSet rs=PrePareStmt.executeQuery();
			if(rs.next()){
				nCount=rs.getInt(1);
			}

		}catch(SQLException e){
			DBConnect.closeConnection(conn);
			throw new UNIException(240,"获取单独为授权的用户组时执行 SQL 语句出错#GrangCheck.getGroupIDbySingle()",e);
		}catch(Exception er){
			DBConnect.closeConnection(conn);
			throw new UNIException(241,"获取单独为授权的用户组时出错#GrangCheck.getGroupIDbySingle()",er);
		}finally{
			// The finally runs after the catch blocks as well, so closeConnection is reached on
			// every path.
			DBConnect.closeConnection(conn);
		}
		// No matching group returns null rather than an empty array.
		if(nCount==0)return null;
		// Sized by the distinct count; the distinct select below fills one slot per row.
		nRet=new int[nCount];
		
		try{
			//得到所有组ID
			strSql=new StringBuffer("select distinct a.groupid from trs_groupgrantresource a, trs_resource b where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
			// A fresh connection is taken because the finally above closed the previous one.
			conn=DBConnect.getConnection();
			
		    PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
		    
		    PrePareStmt.setInt(1,nResourceTypeID);
		    PrePareStmt.setInt(2,nDetailID);
		    
			ResultSet rs=PrePareStmt.executeQuery();
			int i=0;
			while(rs.next()){
				nRet[i]=rs.getInt("groupid");
				i++;
			}
			rs.close();
			PrePareStmt.close();
			PrePareStmt=null;
		}catch(SQLException e){
			
			DBConnect.closeConnection(conn);
			throw new UNIException(240,"获取单独为授权的用户组时执行 SQL 语句出错#GrangCheck.getGroupIDbySingle()",e);
		}catch(Exception er){
			
			DBConnect.closeConnection(conn);
			throw new UNIException(241,"获取单独为授权的用户组时出错#GrangCheck.getGroupIDbySingle()",er);
		}finally{
			DBConnect.closeConnection(conn);
		}
		return nRet;
	}

	/**
	 * Single-grant form, with the grant resolved through hashGrant; an unknown grant or type name
	 * returns null before any query.
	 */
	public int[] getGroupIDbySingle(String strGrant,String strResourceType,int nDetailID)	throws UNIException	{
		String				strSql = "";
		int					nGrantID = 0;
		int					nResourceTypeID = 0;
		int[]				nRet;
		int					nCount = 0;

		// Checked first, so an unknown grant name returns before the type lookup.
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
			// All three values are bound as parameters in the order grant, type, detail.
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
		// Zero groups returns null.
		if (nCount == 0)
			return(null);
		nRet = new int[nCount];
		try
		{
			// Same filter as the count, with distinct, so the number of rows fits the array.
			strSql = "select distinct a.groupid from trs_groupgrantresource a, trs_resource b "+
					 "where a.grantid=? and a.resourceid=b.resourceid and b.resourcetypeid=? and "+
					 "b.detailresourceid=?";
			conn = DBConnect.getConnection();
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setInt(1, nGrantID);
			PrePareStmt.setInt(2, nResourceTypeID);
			PrePareStmt.setInt(3, nDetailID);
			ResultSet		rs = PrePareStmt.executeQuery();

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

	/**
	 * Returns the live table, not a copy; after reloadHashGrant assigns a new table, a reference
	 * taken earlier still points to the old one.
	 */
	public Hashtable getHashGrant(){
		return(hashGrant);
	}

	/**
	 * Returns the matching group ids as keys of a Hashtable with empty string values, or null for
	 * a null array or an unknown type name.
	 */
	public Hashtable getHashGroupIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException
	{
		String				strSql = "";
		String				strGrantIDs = "0";
		int					nResourceTypeID = 0;
		int					nCount = 0;

		Hashtable			hashRet = new Hashtable();
		Connection			conn = null;

		if (nGrantIDs == null)
			return(null);
		// Grant ids are appended after a leading 0, e.g. {3,5} gives "0,3,5".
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
			// This count has no distinct, so it counts link rows, not groups.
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
		// Fewer rows than grant ids returns null: with {3,5} and a single row for grant 3, the
		// count is 1 and the result is null.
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
				// Keys collapse a group matched by several grants into one entry.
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
	 * Single-grant form; no count step, so an unknown grant or type name gives null and no match
	 * gives an empty table.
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
		// Parameters are bound in the order grant, type, detail.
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
	 * Live name-to-id table of resource types, replaced by reloadHashResourceType.
	 */
	public Hashtable getHashResourceType1(){
		return(hashResourceType);
	}

	/**
	 * Live id-to-name table of resource types, replaced together with the name-to-id table.
	 */
	public Hashtable getHashResourceType2(){
		return(hashResourceType2);
	}

	/**
	 * Role version of getHashGroupIDbySingle(int[]): reads trs_rolegrantresource and returns role
	 * ids as keys with empty string values.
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
			// Counts link rows without distinct, then compares that count with the number of grant
			// ids below.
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
		// Fewer link rows than grant ids gives null, as in the group version.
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
				// A role matched by several grants is kept once as a key.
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
	 * Single-grant role lookup; unknown names give null, no match an empty table.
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
	 * User version reading trs_usergrantresource, so only direct user grants count; roles and
	 * groups are not followed.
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
			// Counts link rows without distinct, as in the group and role versions.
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
		// Fewer rows than grant ids returns null.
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
				// Keys collapse a user matched by several grants into one entry.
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
	 * Single-grant form for direct user grants; unknown names give null.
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
		// Bound in the order grant, type, detail, matching the ? marks.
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

    /**
     * 检索对指定资源单独为角色授予了给定权限之一的角色
     *
     * @param nGrantIDs
     *            权限 ID 数组
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 roleid --> int 型；无结果时为 null
     */
    public int[] getRoleIDbySingle(int[] nGrantIDs, String strResourceType,
            int nDetailID) throws UNIException {
        String strSql = "";
        int nResourceTypeID = 0;
        int nCount = 0;
        String strGrantIDs = "0";
        int[] nRet = null;
        int i = 0;

        if (nGrantIDs == null)
            return null;

        // Grant ids are appended after a leading 0, e.g. {3,5} gives "0,3,5".
        for (i = 0; i < nGrantIDs.length; i++) {
            strGrantIDs += ("," + String.valueOf(nGrantIDs[i]));
        }

        // An unknown type name returns null before any query.
        Integer iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            // Counts distinct roles, so the later comparison is between roles found and grant ids
            // given.
            strSql = "select count(distinct a.roleid) from trs_rolegrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // 记录数少于所给权限数时不返回结果
        if (nCount < nGrantIDs.length)
            return null;

        // With grant ids {3,5} and one role holding both, the distinct count is 1, so the check
        // above has already returned null.
        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            // Same filter as the count with distinct, so the rows fit the array.
            strSql = "select distinct a.roleid from trs_rolegrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("roleid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            // Returning from inside the try still runs the finally, which closes the connection.
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 检索对指定资源单独为角色授予了该权限的角色
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 roleid --> int 型；无结果时为 null
     */
    public int[] getRoleIDbySingle(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        // Single-grant form; the grant and type are resolved from the name tables first.
        String strSql = "";
        int nGrantID = 0;
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;

        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            // The distinct count sizes the result array.
            strSql = "select count(distinct a.roleid) from trs_rolegrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // Here only zero roles gives null; there is no comparison with a grant count.
        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            strSql = "select distinct a.roleid from trs_rolegrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("roleid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(230,
                    "获取单独为角色授予的权限时执行 SQL 语句出错#GrangCheck.getRoleIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(231,
                    "获取单独为角色授予的权限时#GrangCheck.getRoleIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 从内存权限表中检索对指定资源具有特定权限的所有用户 ID
     *
     * @param strGrant
     *            被检索的权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return int[] 返回检索到的用户 ID 数组，每个元素代表一个 userid；
     *         权限或资源类型未知时为 null
     */
    public int[] getUserID(String strGrant, String strResourceType, int nDetailID)
            throws UNIException {
        // Scans the whole cache: each user whose list for this grant and type contains ",id," is
        // returned. Null only for unknown names; no match gives an empty array.
        String strDetailID = null;
        int[] nRet = null;
        int nGrantID = 0;
        int nResourceTypeID = 0;
        Hashtable hashTempGrant = null;
        Hashtable hashTempResource = null;
        Vector vRet = new Vector();
        Integer iUserID = null;
        Enumeration keyTemp = null;

        // The grant name is resolved first, then the type name; either missing returns null.
        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // Every cached user is visited, so the cost grows with the number of users in hashCheck.
        keyTemp = hashCheck.keys();
        while (keyTemp.hasMoreElements()) {
            iUserID = (Integer) keyTemp.nextElement();

            hashTempGrant = (Hashtable) hashCheck.get(iUserID);
            if (hashTempGrant == null)
                continue;
            hashTempResource = (Hashtable) hashTempGrant
                    .get(new Integer(nGrantID));
            if (hashTempResource == null)
                continue;
            strDetailID = (String) hashTempResource.get(new Integer(
                    nResourceTypeID));
            // The comma-wrapped search means 5 does not match ",15,".
            if (strDetailID != null
                    && strDetailID.indexOf(","
                            + String.valueOf(nDetailID) + ",") > -1) {
                vRet.addElement(iUserID);
            }
        }
        // The Vector is copied to an int array in enumeration order.
        nRet = new int[vRet.size()];
        for (int i = 0; i < vRet.size(); i++) {
            nRet[i] = ((Integer) vRet.get(i)).intValue();
        }
        return nRet;
    }

    /**
     * 检索对指定资源被单独授予了给定权限之一的用户
     *
     * @param nGrantIDs
     *            权限 ID 数组
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 用户数组，数组中每一个元素表示为 userid --> int 型；无结果时为 null
     */
    public int[] getUserIDbySingle(int[] nGrantIDs, String strResourceType,
            int nDetailID) throws UNIException {
        // Direct grants only; unlike the role version it returns null only when no user matches,
        // with no comparison against the number of grant ids.
        String strSql = "";
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;
        String strGrantIDs = "0";

        if (nGrantIDs == null)
            return null;

        // Grant ids are appended after a leading 0, as in the other int[] lookups.
        for (i = 0; i < nGrantIDs.length; i++) {
            strGrantIDs += ("," + String.valueOf(nGrantIDs[i]));
        }

        Integer iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            // The distinct count sizes the result.
            strSql = "select count(distinct a.userid) from trs_usergrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // No matching user returns null.
        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            // Same filter with distinct, so the rows fit the array.
            strSql = "select distinct a.userid from trs_usergrantresource a, trs_resource b where a.grantid in ("
                    + strGrantIDs
                    + ") "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.setInt(2, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("userid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 检索对指定资源被单独授予了该权限的用户
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 数组中每个元素表示为 userid --> int 型；无结果时为 null
     */
    public int[] getUserIDbySingle(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        // Single-grant form of the direct user lookup; the names are resolved first.
        String strSql = "";
        int nGrantID = 0;
        int nResourceTypeID = 0;
        int nCount = 0;
        int[] nRet = null;
        int i = 0;

        Integer iTemp = (Integer) hashGrant.get(strGrant);
        if (iTemp == null)
            return null;
        else
            nGrantID = iTemp.intValue();

        iTemp = (Integer) hashResourceType.get(strResourceType);
        if (iTemp == null)
            return null;
        else
            nResourceTypeID = iTemp.intValue();

        // 取得对应当前单一资源对象的记录总数
        Connection conn = null;
        try {
            // All three values are bound as parameters.
            strSql = "select count(distinct a.userid) from trs_usergrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
                nCount = rs.getInt(1);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }

        // Zero users returns null.
        if (nCount == 0)
            return null;

        nRet = new int[nCount];

        // 根据对应当前单一资源对象的记录总数存放结果
        try {
            strSql = "select distinct a.userid from trs_usergrantresource a, trs_resource b where a.grantid=? "
                    + "and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?";
            conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.setInt(2, nResourceTypeID);
            PrePareStmt.setInt(3, nDetailID);
            ResultSet rs = PrePareStmt.executeQuery();
            i = 0;
            while (rs.next()) {
                nRet[i] = rs.getInt("userid");
                i++;
            }
            rs.close();
            PrePareStmt.close();
            return nRet;
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(234,
                    "获取单独为授权的用户时执行 SQL 语句出错#GrangCheck.getUserIDbySingle()", e);
        } catch (Exception er) {
            DBConnect.closeConnection(conn);
            throw new UNIException(235,
                    "获取单独为授权的用户时出错#GrangCheck.getUserIDbySingle()", er);
        } finally {
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 取出应该拥有特定权限对应的资源支配权的用户名，每个用户名以单引号括起，用”,”分隔
     *
     * @param strGrant
     *            权限名称
     * @param strResourceType
     *            资源类型名称
     * @param nDetailID
     *            资源 ID
     * @return 用户名称以逗号分隔的字符串
     */
    public String getUserName(String strGrant, String strResourceType,
            int nDetailID) throws UNIException {
        // Users come from the cache through getUserID and names from trs_user; names are
        // single-quoted and comma-joined, e.g. users named x and y give "'x','y'".
        String strRet = "";
        String strSql = "";
        String strSeq = "0";
        int[] nRet = null;

        // A null result, from an unknown grant or type name, leaves the list as "0".
        nRet = getUserID(strGrant, strResourceType, nDetailID);
        if (nRet != null) {
            for (int i = 0; i < nRet.length; i++) {
                strSeq += ("," + String.valueOf(nRet[i]));
            }
        }
        // Ids [3,8] build "in(0,3,8)"; with no ids the query runs with "in(0)".
        strSql = "select username from trs_user where userid in(" + strSeq
                        + ")";

        Connection conn = DBConnect.getConnection();
        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                // The empty string marks the first name, so no leading comma is written.
                if (strRet.equals(""))
                    strRet = "'" + rs.getString("username") + "'";
                else
                    strRet += (",'" + rs.getString("username") + "'");
            }
            rs.close();
            PrePareStmt.close();
            return strRet;
        } catch (SQLException e) {
            // These catches do not close the connection; the finally closes it on every path.
            throw new UNIException(100,
                    "获取特定权限所管辖用户组中的所有用户时执行 SQL 语句出错", e);
        } catch (Exception er) {
            throw new UNIException(100,
                    "获取特定权限所管辖用户组中的所有用户时出错", er);
        } finally {
            // Runs after the return in the try as well.
            DBConnect.closeConnection(conn);
        }
    }

    /**
     * 重新装入所有权限数据
     *
     */
    public void reloadHashGrant() throws UNIException {
        // Builds a new table and assigns the field only after the query succeeds, so a failure
        // leaves the previous hashGrant in place and a partly filled table is never assigned.
        Hashtable hashGrantTemp = new Hashtable();
        String strSql = "";
        Connection conn = DBConnect.getConnection();
        strSql = "select grantid,grantname from trs_grant";

        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                hashGrantTemp.put(rs.getString("grantname"), new Integer(rs
                        .getInt("grantid")));
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(206,
                    "获取权限数据到内存时执行 SQL 语句出错", e);
        }
        // Only the name table is replaced; hashCheck keeps its grant ids as they were.
        hashGrant = hashGrantTemp;
    }

    /**
     * 重新装入所有资源类型数据
     *
     */
    public void reloadHashResourceType() throws UNIException {
        // Fills two new tables from one query before either field is replaced; a failure leaves
        // both old tables in place.
        Hashtable hashResourceTypeTemp1 = new Hashtable();
        Hashtable hashResourceTypeTemp2 = new Hashtable();
        String strSql = "";
        Connection conn = DBConnect.getConnection();
        strSql = "select resourcetypeid,resourcetypename from trs_resourcetype";
        try {
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next()) {
                hashResourceTypeTemp1.put(rs.getString("resourcetypename"),
                        new Integer(rs.getInt("resourcetypeid")));
                hashResourceTypeTemp2.put(new Integer(rs
                        .getInt("resourcetypeid")), rs
                        .getString("resourcetypename"));
            }
            rs.close();
            PrePareStmt.close();
            DBConnect.closeConnection(conn);
        } catch (SQLException e) {
            DBConnect.closeConnection(conn);
            throw new UNIException(207,
                    "获取资源类型数据到内存时执行 SQL 语句出错", e);
        }
        // Both fields are assigned one after the other from the same result, so they describe the
        // same set of types.
        hashResourceType = hashResourceTypeTemp1;
        hashResourceType2 = hashResourceTypeTemp2;
    }
}
