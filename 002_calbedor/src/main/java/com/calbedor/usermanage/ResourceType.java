/*
 * Manages information resource types stored in trs_resourcetype through JDBC, with each
 * data-access method opening its own connection from DBConnect and closing it before it returns or
 * throws. New type ids come from a counter row in trs_userseq. The counter is read, then advanced
 * by an update that only matches the value just read. Batch deletion also removes the deleted
 * types' rows in trs_resourcetypegrant, then hands the ids of their resources in trs_resource to
 * Resource. SQL failures are rethrown as UNIException with a numeric code, and error code 1062 on
 * insert or update is reported as the type already existing.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 ***********************************************************************************************
 *  实现信息资源类型类
 *    对应数据表为 TRS_RESOURCETYPE
 *                trs_resourcetypegrant
 *                trs_resource
 *    可以完成以下操作：
 *           添加一个信息资源类型
 *           删除批量信息资源类型
 *           获取信息资源类型
 *           修改一个信息资源类型
 *     发现异常抛出UNIException例外
 *
 ***********************************************************************************************
 */
public class ResourceType
{
    /**
     * 添加一个信息资源类型
     * @param strResourceTypeName 信息资源类型名
     * @param strMemo 信息资源类型描述信息
     * @return 信息资源类型ID
     */
    public int addResourceType(String strResourceTypeName,String strMemo)
        throws UNIException
    {
        boolean bRet=false;
        int nRet=0;
        Connection conn=DBConnect.getConnection();
        //取得新的ID
        int nID=getNextID(conn,6,1);
        // getNextID returns the counter value from before its increment, or -1 when the update
        // matched no row, and any value of 0 or less aborts without inserting. If getNextID throws
        // instead, it has already closed the connection, so nothing is closed here on that path.
        if (nID<=0){
            DBConnect.closeConnection(conn);
            return -1;
        }
        String strSql=
                         "insert into trs_resourcetype(resourcetypeid,resourcetypename,memo) values(?,?,?)";
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nID);
            PrePareStmt.setString(2,strResourceTypeName);
            PrePareStmt.setString(3,strMemo);
            nRet=PrePareStmt.executeUpdate();
            // executeUpdate reports a row count, which is not negative once the insert completes,
            // so reaching this point means success and the reserved id is returned.
            if(nRet>=0){
                bRet=true;
            }else{
                bRet=false;
            }
            PrePareStmt.close();
        }catch(SQLException e){
            // Error code 1062 gets its own message, but it uses the same code 29 as every other
            // insert failure. The connection is closed on both branches before throwing.
            if (e.getErrorCode()==1062){
                DBConnect.closeConnection(conn);
                throw new UNIException(29,"该资源类型已经存在",e);
            }
            DBConnect.closeConnection(conn);
            throw new UNIException(29,"添加资源类型时执行 SQL 语句出错",e);
        }
        DBConnect.closeConnection(conn);

        if(bRet==true){
            return nID;
        }else{
            return -1;
        }
    }
    /**
     * 删除批量信息资源类型
     * @param strIDs 信息资源类型ID数组
     * @return true  操作成功
     *            false 操作失败
     */
    public boolean deleteResourceTypeBatch(String[] strIDs)
        throws UNIException
    {
        boolean bRet=true;
        String strSql="";
        // The list starts with a literal 0 so the IN clause is never empty. For ids {"15","16"}
        // the loop builds "0,?,?". That same list is reused by all three statements below, and
        // each binds the ids to positions 1 and 2.
        String strIDSeq="0";
        int nRet=0;
        int i=0;
        Connection conn=null;
        //产生逗号分割的参数占位串
        if (strIDs!=null && strIDs.length>0){
            for (i=0;i<strIDs.length;i++){
                strIDSeq=new StringBuffer(String.valueOf(strIDSeq)).append(",").append("?").toString();
            }
            //连接数据库，打开相应的表
            conn=DBConnect.getConnection();
            //删除资源类型(TRS_ResourceType)
             strSql=
                         new StringBuffer("delete from trs_resourcetype where resourcetypeid in(").append(strIDSeq).append(")").toString();
            try
            {
                PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
                for (i=0;i<strIDs.length;i++){
                    // Ids are bound as strings in array order, so placeholder i+1 always holds
                    // strIDs[i].
                    PrePareStmt.setString(i+1,strIDs[i]);
                }
                nRet=PrePareStmt.executeUpdate();
                if(nRet<0){
                    bRet=false;
                }
                PrePareStmt.close();
            }catch(SQLException e){
                // Each failure path closes the connection before throwing, because the statements
                // after it will not run.
                DBConnect.closeConnection(conn);
                throw new UNIException(30,"删除资源类型时执行 SQL 语句出错",e);
            }
            //删除连带的数据表(trs_ResourceTypeGrant)
            strSql=new StringBuffer("delete from trs_resourcetypegrant where resourcetypeid in(").append(strIDSeq).append(")").toString();
            try
            {
                PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
                for (i=0;i<strIDs.length;i++){
                    PrePareStmt.setString(i+1,strIDs[i]);
                }
                nRet=PrePareStmt.executeUpdate();
                if(nRet<0){
                    bRet=false;
                }
                PrePareStmt.close();
            }catch(SQLException e){
                DBConnect.closeConnection(conn);
                throw new UNIException(78,"删除资源类型连带删除数据表(trs_ResourceTypeGrant)时执行 SQL 语句出错",e);
            }
            
            //获取此类型对应的信息资源
            String strResourceID="0";
            // Resources are looked up after the type and grant rows are deleted, but trs_resource
            // itself is not changed by this method, so the query still finds resources of the
            // deleted types.
            strSql=new StringBuffer("select resourceid from trs_resource where resourcetypeid in(").append(strIDSeq).append(")").toString();
            try
            {
                PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
                for (i=0;i<strIDs.length;i++){
                    PrePareStmt.setString(i+1,strIDs[i]);
                }
                ResultSet rs=PrePareStmt.executeQuery();
                while(rs.next())
                {
                    // Builds a comma list that again starts with 0. For example, resources 7 and 9
                    // give "0,7,9", and with no match the list stays "0". It is passed on as one
                    // string, not as bound parameters.
                    strResourceID=new StringBuffer(String.valueOf(strResourceID)).append(",").append(rs.getString("resourceid")).toString();
                }
                PrePareStmt.close();
            }catch(SQLException e){
                DBConnect.closeConnection(conn);
                throw new UNIException(78,"删除资源类型连带删除数据表(trs_Resource)时执行 SQL 语句出错",e);
            }                 
            // The connection is closed before Resource is called, and Resource receives only the
            // id string.
            DBConnect.closeConnection(conn);
            //删除信息资源
            Resource m_resource=new Resource();
            // The result of deleteResourceBatch replaces bRet, so the value returned reflects that
            // call rather than the row counts checked above.
            bRet=m_resource.deleteResourceBatch(strResourceID);
        }
        // With null or empty input no connection is opened, no statement runs, and true is
        // returned.
        return bRet;
    }
    
    /**
     * Reserves nNum ids from row nSeq of trs_userseq and returns the value read before the
     * increment, or -1 when no row was updated; a missing row reads as 0, and the update then
     * changes nothing, so -1 is returned. A value changed after it was read is read again.
     */
    private int getNextID(Connection conn,int nSeq,int nNum)
        throws UNIException
    {
        int nRet = 0;
        boolean bFound = false;
        //获取当前值
        String strSql="select currval from trs_userseq where seqid=?";
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nSeq);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nRet=rs.getInt("currval");
                bFound = true;
            }
            rs.close();
            PrePareStmt.close();
            //更新 seqID的值
            strSql="update trs_userseq set currval=currval+? where seqid=? and currval=?";
        }catch(SQLException e){
            // The connection is closed before the exception leaves, so callers such as
            // addResourceType do not close it again on this path.
            DBConnect.closeConnection(conn);
            throw new UNIException(3,"获取下一ID值时执行 SQL 语句出错",e);
        }
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nNum);
            PrePareStmt.setInt(2,nSeq);
            // Binding the value just read makes the update a compare-and-set that only matches if
            // no other caller advanced the row in between. For example, with currval 10 and nNum 1
            // the method returns 10 and leaves the row at 11.
            PrePareStmt.setInt(3,nRet);
            int nResult=PrePareStmt.executeUpdate();
            PrePareStmt.close();
            // When the row was found but zero rows were updated, the whole read and update repeat
            // on the same connection until an update succeeds or fails with an exception.
            if (nResult<=0)
                nRet = bFound ? getNextID(conn,nSeq,nNum) : -1;
            return nRet;
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(3,"获取下一ID值时更新当前值出错",e);
        }
    }
    /**
     * 获取指定信息资源类型信息
     * @param nID 信息资源类型ID
     * @return 返回信息数组
     */
    public String[] getResourceTypeByID(int nID)
        throws UNIException
    {
        // This stays null when no type has the id, so callers must check for null before indexing,
        // as main does.
        String []strRet=null;
        Connection conn=DBConnect.getConnection();
        //获取资源类型信息
        String strSql="select resourcetypename,memo from trs_resourcetype where resourcetypeid=?";
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nID);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                // Index 0 holds the name and index 1 holds the memo. Either can be null if the
                // column is null.
                strRet=new String[2];
                strRet[0]=rs.getString("resourcetypename");
                strRet[1]=rs.getString("memo");
            }
            rs.close();
            PrePareStmt.close(); 
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(31,"获取指定资源类型信息时执行 SQL 语句出错",e);
        }
        DBConnect.closeConnection(conn);
        
        return strRet;
    }
    /**
     * 修改一个信息资源类型
     * @param nResourceTypeID 信息资源类型ID
     * @param strResourceTypeName 信息资源类型名
     * @param strMemo 信息资源类型描述信息
     * @return true   操作成功
     *           false   操作失败
     */
    public boolean updateResourceType(int nResourceTypeID,String strResourceTypeName,String strMemo)
        throws UNIException
    {
        boolean bRet=false;
        int nRet=0;
        Connection conn=DBConnect.getConnection();
        
        String strSql="update  trs_resourcetype set resourcetypename=?,memo=? where resourcetypeid=?";
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setString(1,strResourceTypeName);
            PrePareStmt.setString(2,strMemo);
            PrePareStmt.setInt(3,nResourceTypeID);
            
            nRet=PrePareStmt.executeUpdate();
            // A count of 0, when no type has the id, still counts as success, so true only means
            // the statement ran without error.
            if (nRet>=0)
            {
                bRet=true;
            }else{
                bRet=false;
            }
            PrePareStmt.close();
        }catch(SQLException e){
            // Error code 1062 is reported as a duplicate with code 32, the same code used for any
            // other update failure.
            if (e.getErrorCode()==1062){
                DBConnect.closeConnection(conn);
                throw new UNIException(32,"该资源类型已经存在",e);
            }
            DBConnect.closeConnection(conn);
            throw new UNIException(32,"修改资源类型时执行 SQL 语句出错",e);
        }        
        DBConnect.closeConnection(conn);
        
        return bRet;
    }
    
    /**
     * Returns the id of the first row whose name matches exactly, or 0 when none matches. Failures
     * reuse code 31, the same as getResourceTypeByID.
     */
    public int getResourceTypeIDByName(String strResourceTypeName)
        throws UNIException
    {
        int nRet=0;
        Connection conn=DBConnect.getConnection();
        //按名称查找资源类型ID
        String strSql="select resourcetypeid from trs_resourcetype where resourcetypename=?";
        try
        {
            PreparedStatement PrePareStmt=conn.prepareStatement(strSql);
            PrePareStmt.setString(1,strResourceTypeName);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                // When several rows share the name, only the first row the database returns is
                // used.
                nRet=rs.getInt("resourcetypeid");
            }
            rs.close();
            PrePareStmt.close(); 
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(31,"获取指定资源类型信息时执行 SQL 语句出错",e);
        }
        DBConnect.closeConnection(conn);
        
        return nRet;
    }
    /**
     * Runs add, read, update and batch delete once each against fixed ids and prints the results.
     * Each step has its own try, so a failing step does not stop the rest.
     */
    public static void main(String args[]){
        ResourceType m_rtype=new ResourceType();
        int nRet=0;
        String []strResourceType=null;
        boolean bRet=false;
        String[] strIDs=null;
        
        try{
            //加入一个资源类型
            nRet=m_rtype.addResourceType("role1","role test 1");
            System.out.println(nRet);
        }catch(UNIException e){
            e.printStackTrace();
        }
        
        try{
            //获取指定资源类型信息
            strResourceType=m_rtype.getResourceTypeByID(17);
            if(strResourceType!=null){
                System.out.println(strResourceType[0]);
                System.out.println(strResourceType[1]);
            }
        }catch(UNIException e){
            e.printStackTrace();
        }
        
        try{
            //测试修改一个资源类型
            bRet=m_rtype.updateResourceType(17,"group update","group update test");
            if(bRet==true){
                System.out.println("success");
            }else{
                System.out.println("failed");
            }
        }catch(UNIException e){
            e.printStackTrace();
        }
        
        // These two ids are passed to deleteResourceTypeBatch, which expands them to the IN list
        // "0,?,?".
        strIDs=new String[2];
        strIDs[0]="15";
        strIDs[1]="16";
        try{
            //测试删除批量资源类型
            bRet=m_rtype.deleteResourceTypeBatch(strIDs);
            if(bRet==true){
                System.out.println("success");
            }else{
                System.out.println("failed");
            }
        }catch(UNIException e){
            e.printStackTrace();
        }
    }
}
