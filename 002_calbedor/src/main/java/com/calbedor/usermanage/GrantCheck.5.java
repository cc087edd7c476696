package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 授权检查
 */

public class GrantCheck {
	/**
	 * Nested cache of a user's grants: user ID (Integer) -> grant ID (Integer) -> resource type ID
	 * (Integer) -> comma-separated detail IDs (String). The lookup methods read this structure and
	 * never query the database.
	 */
	private Hashtable hashCheck = new Hashtable();  	//用户全部授权信息
	/**
	 * Used both ways: getDetailID looks up a grant name to get an Integer ID, while getGrant looks
	 * up an Integer grant ID to get a String name. Both kinds of key must therefore be stored
	 * here.
	 */
	private Hashtable hashGrant = new Hashtable();
	/**
	 * Maps a resource type name to its Integer ID; getDetailID and getGrant return null when the
	 * name is absent.
	 */
	private Hashtable hashResourceType = new Hashtable();
	/**
	 * Maps a resource type ID to its name; getAllGrant and getAllGrantCount skip any type that has
	 * no entry here.
	 */
	private Hashtable hashResourceType2 = new Hashtable();
	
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
		// Null, blank or non-numeric entries are skipped silently rather than rejected, so a batch
		// with no valid IDs still runs both queries and simply matches no rows.
		for (i = 0; i < strIDs.length; i++) {
			// only numeric IDs are put into the SQL text
			if (strIDs[i] != null && strIDs[i].trim().matches("-?\\d+")) {
				strIDSeq += "," + strIDs[i].trim();
			}
		}
		
		conn = DBConnect.getConnection();
		// strIDSeq always starts with "0", so the IN list is never empty even when no entry passes
		// the numeric filter; ID 0 is assumed to match no row. Only entries matching an optional
		// minus sign and digits are appended, so the concatenated text holds nothing but integers
		// and commas.
		strSql = "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid from trs_groupuser a,trs_groupgrantresource b,trs_resource d where a.id in(" + strIDSeq + ") and a.groupid=b.groupid and b.resourceid=d.resourceid";
		
		try {
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			
			ResultSet rs = PrePareStmt.executeQuery();
			
			while (rs.next()) {
				// Each joined row removes one (user, grant, resource type, detail) entry, so a
				// user in several selected groups is processed once per row.
				deleteByUserGrantResourceTypeDetail(rs.getInt("userid"), rs.getInt("grantid"), rs.getInt("resourcetypeid"), rs.getInt("detailresourceid"));
			}
			rs.close();
			PrePareStmt.close();
			// conn is set to null after a normal close so that it is not closed a second time on a
			// later path.
			DBConnect.closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw new UNIException(221, "批量删除用户具有权限(用户组直接授权)时执行 SQL 语句出错", e);
		}
		
		//批量删除用户（用户组角色授权）对象及其下级对象
		conn = DBConnect.getConnection();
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
		
		// Removes only the cached grant map for this user; the database is not changed.
		hashTemp1 = (Hashtable) hashCheck.get(iUserID);
		if (hashTemp1 != null) {			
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
		
		// A user name that is not found leaves nID at 0, which is reported as -1. A row whose
		// userid is 0 or negative is also treated as not found.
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
		// The join with trs_role keeps only roles that still exist in that table.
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
		for (i = 0; i < strIDs.length; i++) {
			// only numeric IDs are put into the SQL text
			if (strIDs[i] != null && strIDs[i].trim().matches("-?\\d+")) {
				strIDSeq += "," + strIDs[i].trim();
			}
		}
		
		conn = DBConnect.getConnection();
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
		

		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// Returns null, not an empty Vector, when the user has no cached grants; callers must
		// check for null.
		if (hashTempGrant == null) return null;
		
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
					for (int i=0;i<nRets.length; i++){
						// The grant name is set to the fixed text "strGrantName" and is not looked
						// up in hashGrant.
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
		

		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// Unlike getAllGrant, a user with no cache entry gives 0 rather than null. Types without a
		// name in hashResourceType2 are left out of the count in the same way.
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
  	
  	// The self-join on trs_groupuser finds every user who shares at least one group with nUserID,
  	// the user included; distinct removes users met through more than one group.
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
		
  	// On success the connection is closed only here, after the try block, because the try itself
  	// does not close it.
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

  	// The count and the ID list are read over two separate connections. If membership changes
  	// between them, the array may be too short (giving ArrayIndexOutOfBoundsException, reported as
  	// code 90) or end in trailing zeros.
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

  	// The array is sized from the count query, so the second query must use the same joins and
  	// filter as the first.
  	intRet = new int[nRet];
  	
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

  	// No distinct is used here, so a duplicated membership row is counted, and listed, once per
  	// row.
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
		
		// Returns null at the first missing lookup: an unknown type name, an unknown grant name,
		// no cached user, no such grant, or no such type under that grant.
		Integer iTemp = (Integer) hashResourceType.get(strResourceType);
		if (iTemp==null) return null;
		nResourceTypeID = ((Integer)iTemp).intValue();

		iTemp = (Integer) hashGrant.get(strGrant);
		if (iTemp==null) return null;
		nGrantID = ((Integer)iTemp).intValue();		
		
		hashTemp = (Hashtable)hashCheck.get(new Integer(nUserID));
		if (hashTemp == null) return null;
		hashTemp = (Hashtable)hashTemp.get(new Integer(nGrantID));
		if (hashTemp == null) return null;
		
		strTemp = (String)hashTemp.get(new Integer(nResourceTypeID));
		if (strTemp == null) return null;
		
		// The splitToInt result is returned unchanged, so any null or empty result from it reaches
		// the caller as it is.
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
		
		Integer iTemp = (Integer) hashResourceType.get(strResourceType);
		if (iTemp==null) return null;
		nResourceTypeID = ((Integer)iTemp).intValue();
		
		hashTempGrant = (Hashtable)hashCheck.get(new Integer(nUserID));
		
		// Returns null when the type name or the user is unknown, but an empty Vector when the
		// user has no grant covering nDetailID.
		if (hashTempGrant == null) return null;
		
		for (Enumeration keyTemp = hashTempGrant.keys(); keyTemp.hasMoreElements(); ) {
			iGrant = (Integer) keyTemp.nextElement();
			hashTempResource = (Hashtable) hashTempGrant.get(iGrant);
			
			strDetailID = (String) hashTempResource.get(new Integer(nResourceTypeID));
			if (strDetailID == null) continue;
					
			// The stored detail string is searched for ",id," so that one ID cannot match inside a
			// longer one (for example 12 inside 112). This only works if every stored detail
			// string begins and ends with a comma.
			if (strDetailID.indexOf(","+String.valueOf(nDetailID)+",") > -1) {	//找到
				strGrantName = (String) hashGrant.get(iGrant);
				
				// Grant is constructed with the Integer key directly and an empty third argument.
				m_grant = new Grant(iGrant, strGrantName, "");
				
				vRet.addElement(m_grant);
			}
		}		
		return vRet;
	}
}
