package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GrantCheck {

	
	/**
	 * Keyed by user ID (Integer), then grant ID (Integer), then resource type ID (Integer). The
	 * innermost value is a string of detail IDs in the form ",id1,id2,".
	 */
	private Hashtable  hashCheck=new Hashtable();
	  	  
	/**
	 * Maps grant name to grant ID (Integer). It is filled by addByGrantID.
	 */
	private Hashtable hashGrant=new Hashtable();
	
	/**
	 * Maps resource type name to resource type ID (Integer). It is filled together with
	 * hashResourceType2, so the two stay inverse views of the same rows.
	 */
	private Hashtable hashResourceType=new Hashtable();
	
	/**
	 * Maps resource type ID to resource type name. getResource reads it to label each Resource.
	 */
	private Hashtable hashResourceType2=new Hashtable();
	
	/**
	 * Returns the IDs of the grants under which the user holds the given detail resource of the
	 * given type. Returns null when the type name or the user is not cached, and an empty array
	 * when nothing matches.
	 */
	public int[] getGrantID(int nUserID,String strResourceType,int nDetailID) throws UNIException{
		String strDetailID=null;
		int[] nRet=null;
		int nResourceTypeID=0;
		Hashtable hashTempGrant=null;
		Hashtable hashTempResource=null;
		Vector vRet=new Vector();
		Integer iGrant=null;
		Integer iTemp=(Integer)hashResourceType.get(strResourceType);
		if(iTemp==null)return null;
		nResourceTypeID=iTemp.intValue();
		hashTempGrant=(Hashtable)hashCheck.get(new Integer(nUserID));
		if(hashTempGrant==null)return null;
		Enumeration keyTemp=hashTempGrant.keys();
		while(keyTemp.hasMoreElements()){
			iGrant=(Integer)keyTemp.nextElement();
			hashTempResource=(Hashtable)hashTempGrant.get(iGrant);
			//资源ID以",id1,id2,"的形式保存
			strDetailID=(String)hashTempResource.get(new Integer(nResourceTypeID));
			if(strDetailID==null)
				continue;
			// The ID is wrapped in commas so that whole entries match, not partial digits. For
			// example, looking up 1 in ",11,21," searches for ",1," and finds nothing.
			if(strDetailID.indexOf(new StringBuffer(",").append(String.valueOf(nDetailID)).append(",").toString())>-1){
				vRet.addElement(iGrant);
			}
		}
		nRet=new int[vRet.size()];
		for(int i=0;i<vRet.size();i++){
			nRet[i]=((Integer)vRet.get(i)).intValue();
		}
		return nRet;
	}
	
	/**
	 * Lists every resource the user holds under the named grant, one Resource per detail ID.
	 * Returns null if the grant name, the user or the user's grant is not cached.
	 */
	public Vector getResource(int nUserID,String strGrant) throws UNIException{
		int nGrantID=0;
		int i=0;
		Vector vRet=new Vector();
		Integer iResourceType=null;
		int[] nTemp=null;
		Resource m_resource=null;
		Integer iTemp=(Integer)hashGrant.get(strGrant);
		if(iTemp==null)return null;
		nGrantID=iTemp.intValue();
		Hashtable hashTemp=null;
		hashTemp=(Hashtable)hashCheck.get(new Integer(nUserID));
		if(hashTemp==null)return null;
		hashTemp=(Hashtable)hashTemp.get(new Integer(nGrantID));
		if(hashTemp==null)return null;
		Enumeration keyTemp=hashTemp.keys();
		while(keyTemp.hasMoreElements()){
			iResourceType=(Integer)keyTemp.nextElement();
			// A resource type whose ID string is missing yields null here and is skipped.
			nTemp=splitToInt((String)hashTemp.get(iResourceType),",");
			if(nTemp==null)
				continue;
			for(i=0;i<nTemp.length;i++){
				m_resource=new Resource(0,iResourceType,(String)hashResourceType2.get(iResourceType),nTemp[i]);
				vRet.addElement(m_resource);
			}
		}
		return vRet;
	}
	
	/**
	 * Loads the groups returned by getUserGrantGroupID as Group objects.
	 */
	public Vector getUserGrantGroup(String strGrantName,int nUserID) throws UNIException{
		Vector vRet=new Vector();
		Group m_group=null;
		String strSql="";
		// The list starts with "0" so the IN clause is never empty when no groups are found. For
		// example, IDs 5 and 7 give "0,5,7".
		String strSeq="0";
		Connection conn=null;
		int[] nIDs=getUserGrantGroupID(strGrantName,nUserID);
		for(int i=0;i<nIDs.length;i++){
			strSeq=strSeq+","+nIDs[i];
		}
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

	/**
	 * Collects the group IDs the user may manage under the named grant from four sources, in this
	 * order: direct user grants, the user's roles, the user's groups, and the roles of the user's
	 * groups. Each source uses its own connection, which is closed before the next query.
	 */
	public int[] getUserGrantGroupID(String strGrantName,int nUserID) throws UNIException{
		// Keys run 0..nCount-1 in insertion order, so the array built at the end can be filled by
		// key index.
		Hashtable hashRet=new Hashtable();
		String strSql="";
		int nCount=0;
		PreparedStatement PrePareStmt = null;
	
		Connection conn=null;
		int[] nRet=null;

		//直接授权
		strSql=new StringBuffer("select e.groupid from trs_usergrantresource a,trs_grant c,trs_resource d,trs_group e where c.grantname=?").append(" and c.grantid=a.grantid and a.userid=? and a.resourceid=d.resourceid and d.resourcetypeid=2 and d.DetailResourceID=e.groupid").toString();
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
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
		strSql=new StringBuffer("select distinct e.groupid,e.GroupName from trs_userrole a,trs_rolegrantresource b,trs_grant c,trs_resource d,trs_group e where c.grantname=? and c.grantid=b.grantid and b.roleid=a.roleid and a.userid=? and b.resourceid=d.resourceid and d.resourcetypeid=2 and d.DetailResourceID=e.groupid").toString();
		conn=DBConnect.getConnection();
		try{
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1,strGrantName);
			PrePareStmt.setInt(2,nUserID);
			ResultSet rs=PrePareStmt.executeQuery();
			while(rs.next()){
				// contains() checks values, not keys, so a group already found through an earlier
				// source is not added again.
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
		// Group IDs are stored as strings and parsed back here. Each one must be numeric.
		nRet=new int[hashRet.size()];
		for (int i=0;i<hashRet.size();i++){
			nRet[i]=Integer.parseInt((String)hashRet.get(new Integer(i)));
			
		}
		return nRet;
	}
	
	/**
	 * Returns the distinct users who belong to any group the user manages under the named grant.
	 */
	public Vector getUserGrantGroupUser(String strGrantName,int nUserID) throws UNIException{
		int i=0;
		Vector vRet=new Vector();
		String strSql="";
		// The list starts with "0" so the IN clause stays valid when the user manages no groups.
		String strSeq="0";
		int[]nIDs;
		Connection conn=null;
		User m_user=null;
		nIDs=getUserGrantGroupID(strGrantName,nUserID);
		for (i=0;i<nIDs.length;i++){
			strSeq=strSeq+","+nIDs[i];
		}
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
	 * Calls getGroupIDbySingle with a single grant ID against an empty cache, so it prints "null"
	 * unless the resource type has been loaded first.
	 */
	public static void main(String args[]){
		String[] ss=new String[1];
		String[] ss1=new String[1];
		int[] nID=new int[1];
		try{
			GrantCheck m_ch=new GrantCheck();
			int[] nTemp;
			nID[0]=3;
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
	 * Splits a string shaped like ",a,b," into integers. The leading separator is dropped and each
	 * remaining separator ends one entry. For example, ",3,15," becomes "3,15,", which has two
	 * separators and gives [3,15]. Only the first character of tag is used. Null input returns
	 * null.
	 */
	private int[] splitToInt(String fieldsru, String tag) {
		char dot = tag.charAt(0);
		if(fieldsru == null)
			return null;
		else
		{
			String field = fieldsru.substring(1);
			int num = 0;
			for (int i=0,field_len = field.length(); i<field_len; i++){
				if (field.charAt(i) == dot)
					num ++;
			}
			int[] intReturn = new int[num] ;
				int begin = 0,end=0;
			for (int j=0; j<num; j++)
			{
				end = field.indexOf(dot, begin);
				try {
					
					Integer nTemp=new Integer(field.substring(begin,end));
					intReturn[j] = nTemp.intValue();
					begin = end+1;
				} catch(NumberFormatException e){} 
			}
			return intReturn;
		}
	}

	/**
	 * This is the string version of splitToInt with the same ",a,b," shape. For example, ",x,y,"
	 * gives ["x","y"]. Null input returns null.
	 */
	public static String[] splitToString(String fieldsru, String tag) {
		char dot = tag.charAt(0);
		if(fieldsru == null)
			return null;
		else
		{	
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
	 * Caches the name-to-ID entry for one grant. No entry is added if the ID does not exist.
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
	 * Caches one resource type in both directions, name to ID and ID to name.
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
	 * Returns the distinct groups holding, through any of the given grants, the given detail
	 * resource of the given type. Returns null for a null grant array, an uncached type name, or
	 * zero matching groups.
	 */
	public int[] getGroupIDbySingle(int[] nGrantIDs,String strResourceType,int nDetailID) throws UNIException{

		String strSql="";
		// The list starts with "0" so an empty grant array still yields a valid IN list. For
		// example, grants {3} give "0,3".
		String strGrantIDs="0";
		int nResourceTypeID=0;
		int nCount=0;
		
		int[] nRet;
		if(nGrantIDs==null)return null;
		for(int i=0;i<nGrantIDs.length;i++){
			strGrantIDs=strGrantIDs+","+String.valueOf(nGrantIDs[i]);
		}		
		Integer iTemp=(Integer)hashResourceType.get(strResourceType);
		if(iTemp==null)return null;
		nResourceTypeID=iTemp.intValue();


		Connection conn=null;
		try{
			//得到组数目
			strSql=new StringBuffer("select count(distinct a.groupid) from trs_groupgrantresource a, trs_resource b where a.grantid in(").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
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
			DBConnect.closeConnection(conn);
		}
		if(nCount==0)return null;
		nRet=new int[nCount];
		
		try{
			//得到所有组ID
			strSql=new StringBuffer("select distinct a.groupid from trs_groupgrantresource a, trs_resource b where a.grantid in (").append(strGrantIDs).append(") and a.resourceid=b.resourceid and b.resourcetypeid=? and b.detailresourceid=?").toString();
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
}
