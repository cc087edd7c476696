/*
 * Maintains user groups in trs_group: add, rename, batch delete, look up by ID or name, and clone.
 * Cloning copies a source group's users, roles and grant-resource rows through the scratch table
 * trs_help. New row IDs come from counters in trs_userseq, reserved by getNextID. Each public
 * method opens its own DBConnect connection and closes it on every return or throw, turning
 * SQLException into UNIException with a numeric code. The private helpers getNextID and getCount
 * use the caller's connection and close it themselves before throwing.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Group
{
    /**
     * Set only by the three-argument constructor and read by the getters; the database methods
     * neither read nor change them.
     */
    private String GroupName ;
    private String	Memo ;
    private int GroupID ;
    

    public Group()
    {
   	} 

	public Group(
    		int iGroupID,
    		String iGroupName ,
    		String iMemo )
    {     	
    	GroupID = iGroupID ;
    	GroupName = iGroupName ;
    	Memo = iMemo ;
    }   	
	
//	增加新组
    public int addGroup(String iGroupName, String iMemo) throws com.calbedor.usermanage.UNIException
    {
        // Reserves one ID from sequence 2 and inserts the group row. Returns the new ID, or -1
        // when no ID could be reserved.
        Connection con = null;
        PreparedStatement stmt = null;
        boolean bFlag = false;
        int iNewGroupID = -1;
        con = com.calbedor.usermanage.DBConnect.getConnection();
        // An increment of 1 reserves exactly one ID. A result of 0 or less returns -1 before any
        // insert, after closing the connection.
        iNewGroupID = getNextID(con, 2, 1);
        if (iNewGroupID <= 0){
			com.calbedor.usermanage.DBConnect.closeConnection(con);
            return -1;
        }
		String strSQL = "insert into trs_group(groupid,groupname,memo) values(?,?,?)";  
        try
        {
            stmt = con.prepareStatement(strSQL); 
            stmt.setInt(1, iNewGroupID);
            stmt.setString(2, iGroupName);
            stmt.setString(3, iMemo);
            // An insert's executeUpdate returns a row count that is never negative, so bFlag is
            // true whenever no exception occurs.
            if (stmt.executeUpdate() >= 0)
            {
                bFlag = true;
            }
            stmt.close();
        }
        catch (SQLException ex)
        {
            // 1062 is MySQL's duplicate-key error; it gets its own message under code 19.
            if (ex.getErrorCode() == 1062) // 重复异常
            {
				com.calbedor.usermanage.DBConnect.closeConnection(con);
                throw new com.calbedor.usermanage.UNIException(19, "该用户组已经存在", ex);
            }
			else
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
	            throw new UNIException(19, "添加用户组时执行 SQL 语句出错", ex);  				
			}
        }
		com.calbedor.usermanage.DBConnect.closeConnection(con);
        if (bFlag)
            return iNewGroupID;
        else
            return -1;
    }

//	复制组
    public int cloneGroup(int iSrcGroupID, String iGroupName, String iMemo) throws com.calbedor.usermanage.UNIException
    {
		// Creates the new group through addGroup on a separate connection, then copies three
		// relations in turn: members (sequence 9), roles (sequence 8) and grant-resource pairs
		// (sequence 12). Each copy empties trs_help, fills it with the new group ID plus the
		// source columns, counts it, reserves that many IDs, and inserts the rows back. Returns
		// the new ID, or -1 when a copy step reports failure.
		int iNewGroupID = -1;
		boolean bFlag = false;
    	Connection con = null;
    	PreparedStatement stmt = null;
    	String strSQL = "";
   		iNewGroupID = addGroup(iGroupName,iMemo);   		
   		if (iNewGroupID <= 0)
   		{
            throw new com.calbedor.usermanage.UNIException(57, "复制用户组时创建新组失败", null);
   		}
   		else
   		{
   			// trs_help is emptied before each copy, so its count and min(id) cover only the rows
   			// of the current step.
   			con = com.calbedor.usermanage.DBConnect.getConnection();	
//	   		复制用户成员
			strSQL = "delete from  trs_help";
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.executeUpdate();
				stmt.close();

				// id1 receives the new group ID and id2 each user ID of the source group.
				strSQL="insert into trs_help(id1, id2) select ?,userid from trs_groupuser where groupid=?";
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(59, "复制用户组成员（删除帮助表）时执行 SQL 语句出错", ex);
			}
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.setInt(1,iNewGroupID);
				stmt.setInt(2,iSrcGroupID);
				stmt.executeUpdate();
				stmt.close();
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(60, "复制用户组成员（将更新加入帮助表）时执行 SQL 语句出错", ex);
			}
			
			try
			{
				// A count of 0 means the source had no members; that counts as success and
				// reserves no IDs.
				int iCount = getCount(con,"trs_help");
				if (iCount > 0)
				{
					// New row ids are the reserved base plus the offset of trs_help.id from its
					// lowest value. For example, base 100 with help ids 5..7 gives 100..102. This
					// relies on trs_help.id values being consecutive.
					int ibegin = getNextID(con,9,iCount);
					strSQL="insert into trs_groupUser(id,groupid,userid) select id-(select min(id) from trs_help)+?,id1, id2 from trs_help";
					stmt = con.prepareStatement(strSQL);
					stmt.setInt(1,ibegin);
					if (stmt.executeUpdate() >= 0)
		            {
		                bFlag = true;
		            }
					stmt.close();
				}
				else
				{
					bFlag = true ;
				}
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(61, "复制用户组成员（将更新从帮助表写回）时执行 SQL 语句出错", ex);
			}
			// Reached false only if executeUpdate returned a negative count. The new group row
			// from addGroup is not removed here.
			if (bFlag == false)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				return -1 ;
			}
			
//			复制角色成员  trs_grouprole
			strSQL = "delete from  trs_help";
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.executeUpdate();
				stmt.close();

				strSQL="insert into trs_help(id1, id2) select ?,roleid from trs_grouprole where groupid=?";
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(62, "复制用户组角色（删除帮助表）时执行 SQL 语句出错", ex);
			}
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.setInt(1,iNewGroupID);
				stmt.setInt(2,iSrcGroupID);
				stmt.executeUpdate();
				stmt.close();
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(63, "复制用户组角色（将更新加入帮助表）时执行 SQL 语句出错", ex);
			}
			// Reset so that the role step's result is judged on its own, not carried over from the
			// member step.
			bFlag = false;
			try
			{
				int iCount = getCount(con,"trs_help");
				if (iCount > 0)
				{
					// Sequence 8 supplies IDs for trs_grouprole, using the same base-plus-offset
					// numbering as the member copy.
					int ibegin = getNextID(con,8,iCount);
					strSQL="insert into trs_grouprole(id,groupid,roleid) select id-(select min(id) from trs_help)+?,id1, id2 from trs_help";
					stmt = con.prepareStatement(strSQL);
					stmt.setInt(1,ibegin);
					if (stmt.executeUpdate() >= 0)
		            {
		                bFlag = true;
		            }
					stmt.close();
				}
				else
				{
					bFlag = true ;
				}
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(64, "复制用户组角色（将更新从帮助表写回）时执行 SQL 语句出错", ex);
			}
			if (bFlag == false)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				return -1 ;
			}

//			复制权限 trs_groupgrantresource
			strSQL = "delete from  trs_help";
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.executeUpdate();
				stmt.close();

				// Three columns are copied here: the new group ID goes into id1, grantid into id2
				// and resourceid into id3.
				strSQL="insert into trs_help( id1, id2,id3) select ?,grantid,resourceid from trs_groupgrantresource where groupid=?";
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(65, "复制用户组权限（删除帮助表）时执行 SQL 语句出错", ex);
			}
			try
			{
				stmt = con.prepareStatement(strSQL);
				stmt.setInt(1,iNewGroupID);
				stmt.setInt(2,iSrcGroupID);
				stmt.executeUpdate();
				stmt.close();
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(66, "复制用户组权限（将更新加入帮助表）时执行 SQL 语句出错", ex);
			}
			bFlag = false;
			try
			{
				int iCount = getCount(con,"trs_help");
				if (iCount > 0)
				{
					// Sequence 12 supplies IDs for trs_groupgrantresource; for example, 4 copied
					// pairs reserve 4 consecutive IDs.
					int ibegin = getNextID(con,12,iCount);
					strSQL = "insert into trs_groupgrantresource(id,groupid,grantid,resourceid) select id-(select min(id) from trs_help)+?,id1, id2,id3 from trs_help";
					stmt = con.prepareStatement(strSQL);
					stmt.setInt(1,ibegin);
					if (stmt.executeUpdate() >= 0)
		            {
		                bFlag = true;
		            }
					stmt.close();
				}
				else
				{
					bFlag = true ;
				}
			}
			catch(SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(67, "复制用户组权限（将更新从帮助表写回）时执行 SQL 语句出错", ex);
			}
			if (bFlag == false)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				return -1 ;
			}
			com.calbedor.usermanage.DBConnect.closeConnection(con);
			return iNewGroupID ;  
   		}    		
    }

    // 删除用户组,批量处理
    public boolean deleteGroupBatch(String[] iID) throws com.calbedor.usermanage.UNIException
    {
        // Deletes the listed groups and their dependent rows, in this order: trs_group,
        // trs_groupgrantresource, trs_grouprole, trs_groupuser. A null or empty array returns true
        // without opening a connection. Any SQL error stops the remaining deletes and throws.
        Connection con = null;
        PreparedStatement stmt = null;
        boolean bSingleFlag = true;
        boolean bAllFlag = true;
        String strGroupIDS = "";
        String strSQL = "";
        if (iID == null || iID.length <= 0)
        {
            return true;
        }
        else
        {
            // 组ID以参数占位符传入
            strGroupIDS = "0";
            // One placeholder per ID after the leading literal 0, so two IDs give "0,?,?" and the
            // clause becomes in(0,?,?).
            for (int i = 0; i < iID.length; i++)
            {
                strGroupIDS = strGroupIDS + ",?" ;
            }
//			完成组的删除
			con = com.calbedor.usermanage.DBConnect.getConnection();
			// Every statement below reuses the same placeholder list and rebinds the IDs, because
			// each prepared statement needs its own bindings.
			strSQL = "delete from trs_group where groupid in(" + strGroupIDS + ")";
			try
			{
				stmt = con.prepareStatement(strSQL);
				bindGroupIDs(stmt, iID);
				if (stmt.executeUpdate() >= 0)
				bSingleFlag = true;
				else
				bSingleFlag = false;
				stmt.close();
			}
			catch (SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(15, "删除用户组成员时执行 SQL 语句出错", ex);              
			}
			// bAllFlag stays true only if every delete reports a non-negative count.
			bAllFlag = bAllFlag && bSingleFlag;

//			删除用户组权限表（trs_GroupGrantResource）
			strSQL = "delete from trs_groupgrantresource where groupid in(" + strGroupIDS + ")";
			try
			{
				stmt = con.prepareStatement(strSQL);
				bindGroupIDs(stmt, iID);
				if (stmt.executeUpdate() >= 0)
				bSingleFlag = true;
				else
				bSingleFlag = false;
				stmt.close();
			}
			catch (SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(72, "删除用户组成员连带删除表(trs_GroupGrantResource)时执行 SQL 语句出错", ex);              
			}
			bAllFlag = bAllFlag && bSingleFlag;

//			删除用户组角色表（trs_GroupRole）
			strSQL = "delete from trs_grouprole where groupid in(" + strGroupIDS + ")";
			try
			{
				stmt = con.prepareStatement(strSQL);
				bindGroupIDs(stmt, iID);
				if (stmt.executeUpdate() >= 0)
				bSingleFlag = true;
				else
				bSingleFlag = false;
				stmt.close();
			}
			catch (SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(73, "删除用户组成员连带删除表(trs_GroupRole)时执行 SQL 语句出错", ex);              
			}
			bAllFlag = bAllFlag && bSingleFlag;

//			删除用户组用户表（trs_GroupUser）
			strSQL = "delete from trs_groupuser where groupid in(" + strGroupIDS + ")";
			try
			{
				stmt = con.prepareStatement(strSQL);
				bindGroupIDs(stmt, iID);
				if (stmt.executeUpdate() >= 0)
				bSingleFlag = true;
				else
				bSingleFlag = false;
				stmt.close();
			}
			catch (SQLException ex)
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(74, "删除用户组成员连带删除表(trs_GroupUser)时执行 SQL 语句出错", ex);              
			}
			bAllFlag = bAllFlag && bSingleFlag;

			com.calbedor.usermanage.DBConnect.closeConnection(con);
			return bAllFlag;
        }
    }

    // 依次绑定组ID参数（第一个占位符对应第一个ID）
    private void bindGroupIDs(PreparedStatement stmt, String[] iID) throws SQLException
    {
        // Placeholder i+1 because JDBC parameter indexes start at 1 and the literal 0 takes none.
        // IDs are bound as strings, leaving the conversion to the driver and database.
        for (int i = 0; i < iID.length; i++)
        {
            stmt.setString(i + 1, iID[i]);
        }
    }

	/**
	 * Counts all rows of the named table, returning 0 if the query yields no row. The name is
	 * concatenated into the SQL, and every shown call passes "trs_help".
	 */
	private int getCount(Connection con, String iTableName) throws com.calbedor.usermanage.UNIException
	{
		PreparedStatement stmt = null;
        ResultSet rs = null;
        int iCount = 0;
        String	strSQL = "select count(*) from " + iTableName;
		try
		{
			stmt = con.prepareStatement(strSQL);
			rs = stmt.executeQuery();
			if (rs.next())
			{
			   iCount = rs.getInt(1);
			}
			rs.close();
			stmt.close();
			return iCount;
		}
		catch(SQLException ex)
		{
		   com.calbedor.usermanage.DBConnect.closeConnection(con);
		   throw new com.calbedor.usermanage.UNIException(58, "获取新加记录总数时执行 SQL 语句出错", ex);
		}
	}	

	/**
	 * Returns {groupname, memo} for the group, or null when no row matches.
	 */
	public String[] getGroupByID(int iGroupID) throws com.calbedor.usermanage.UNIException
	{
	   String[] strTemp = null;
	   Connection con = null;
	   PreparedStatement stmt = null;
	   ResultSet rs = null;
	   con = com.calbedor.usermanage.DBConnect.getConnection();
	   String strSQL = "select groupname,memo from trs_group where groupid=?";
	   try
	   {
	       stmt = con.prepareStatement(strSQL);
	       stmt.setInt(1,iGroupID);
	       rs = stmt.executeQuery();
	       if (rs.next())
	       {
	       	   strTemp = new String[2];
	       	   strTemp[0] = rs.getString("groupname");
	       	   strTemp[1] = rs.getString("memo");
	       }
	       rs.close();
	       stmt.close();
	   }
	   catch(SQLException ex)
	   {
	       com.calbedor.usermanage.DBConnect.closeConnection(con);
	       throw new com.calbedor.usermanage.UNIException(21, "获取指定用户组信息时执行 SQL 语句出错", ex);
	   }
	   com.calbedor.usermanage.DBConnect.closeConnection(con);
	   return strTemp;
	}

    public int getID()
    {
        return GroupID;        
    }
    
    public String getMemo()
    {
        return Memo;
    }
    
    public String getName()
    {
		return GroupName;
    }
    
    /**
     * Returns the sequence's current value and then adds iIncByValue to it. The caller owns the
     * range from currval to currval+inc-1. Returns -1 if the update touched no row. The read and
     * the update run as separate statements on the caller's connection; the update applies only
     * while the value read is still current, else the value is read again. On error it closes that
     * connection.
     */
    private int getNextID(Connection con,int iSeqID,int iIncByValue) throws com.calbedor.usermanage.UNIException
    {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        int iNextID = 0;
        boolean bFound = false;
        String strSQL = "select currval from trs_userseq where seqid=?";
		try
		{
			stmt = con.prepareStatement(strSQL);
			stmt.setInt(1,iSeqID);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				iNextID = rs.getInt("currval");
				bFound = true;
			}
			rs.close();
			stmt.close();            

//			根据增量大小修改当前值
            strSQL = "update trs_userseq set currval=currval+? where seqid=? and currval=?";
		}
		catch(SQLException ex)
		{
	        com.calbedor.usermanage.DBConnect.closeConnection(con);
	        throw new com.calbedor.usermanage.UNIException(3, "获取下一ID值时执行 SQL 语句出错", ex);
		}
		try
		{
			stmt = con.prepareStatement(strSQL);
			// Example: currval 100 and increment 3 return 100, leave currval at 103, and the
			// caller uses 100 to 102.
			stmt.setInt(1,iIncByValue);
			stmt.setInt(2,iSeqID);
			stmt.setInt(3,iNextID);
			// Zero updated rows with a found row means currval changed after it was read, so the
			// method recurses for a fresh read. A missing sequence row yields -1 instead.
			if (stmt.executeUpdate() <= 0)
			{
				iNextID = bFound ? getNextID(con,iSeqID,iIncByValue) : -1;
			}
			stmt.close();
			return iNextID;
		}
		catch(SQLException ex)
		{
	        com.calbedor.usermanage.DBConnect.closeConnection(con);
	        throw new com.calbedor.usermanage.UNIException(3, "获取下一ID值时更新当前值出错", ex);
		}
    }

    /**
     * Demo entry point that clones group 1 and prints the new ID, or the stack trace on failure.
     */
    public static void main(String[] args)
    {
    	Group tempGP = new Group();
    	try
    	{
    		int iTempID = tempGP.cloneGroup(1,"group clone","group clone 1");
			System.out.println(iTempID);
    	}
    	catch(com.calbedor.usermanage.UNIException ex)
    	{
			ex.printStackTrace();
    	}
    }

    /**
     * Returns true whenever the update runs without error, including when no group has that ID and
     * 0 rows change. A duplicate name (MySQL 1062) gets its own message under code 20.
     */
    public boolean updateGroup(int iGroupID,String iGroupName ,String iMemo) throws com.calbedor.usermanage.UNIException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        boolean bFlag = false;
        con = com.calbedor.usermanage.DBConnect.getConnection();
        String strSQL = "update  trs_group set groupname=?,memo=? where groupid=?";
        try
        {
            stmt = con.prepareStatement(strSQL); 
            stmt.setString(1,iGroupName);
            stmt.setString(2,iMemo);
            stmt.setInt(3,iGroupID);
            if (stmt.executeUpdate() >= 0)
            bFlag = true;
            else
            bFlag = false;
            stmt.close();
        }
        catch (SQLException ex)
        {
            if (ex.getErrorCode() == 1062) // 重复异常
            {
				com.calbedor.usermanage.DBConnect.closeConnection(con);
                throw new com.calbedor.usermanage.UNIException(20, "该用户组已经存在", ex);
            }
			else
			{
				com.calbedor.usermanage.DBConnect.closeConnection(con);
				throw new com.calbedor.usermanage.UNIException(20, "修改用户组时执行 SQL 语句出错", ex);  				
			}
        }
		
        com.calbedor.usermanage.DBConnect.closeConnection(con);
        return bFlag;
    }
    
    /**
     * Returns the ID of the first row with that exact name, or -1 when none matches.
     */
    public int getGroupIDByName(String iGroupName) throws com.calbedor.usermanage.UNIException
    {
	   int iGroupID = -1;	
	   Connection con = null;
	   PreparedStatement stmt = null;
	   ResultSet rs = null;
	   con = com.calbedor.usermanage.DBConnect.getConnection();
	   String strSQL = "select groupid,groupname,memo from trs_group where groupname=?";
	   try
	   {
	       stmt = con.prepareStatement(strSQL);
	       stmt.setString(1,iGroupName);
	       rs = stmt.executeQuery();
	       if (rs.next())
	       {
	       	   iGroupID = rs.getInt("groupid");
	       }
	       rs.close();
	       stmt.close();
	   }
	   catch(SQLException ex)
	   {
	       com.calbedor.usermanage.DBConnect.closeConnection(con);
	       throw new com.calbedor.usermanage.UNIException(21, "获取指定名称的用户组对应的用户组ID信息时执行 SQL 语句出错", ex);
	   }
	   com.calbedor.usermanage.DBConnect.closeConnection(con);
	   return iGroupID;	
    }
}
