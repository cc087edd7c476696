/*
 * Keeps the trs_grouprole table, which links groups to roles, in step with lists of ids, using
 * DBConnect for connections. deleteGroupRoleBatch removes link rows by their own ids in one
 * statement. updateGroupRole deletes the group's links to roles not in the list, reads the roles
 * it still has, and inserts the missing ones, with new row ids reserved through getNextID from the
 * trs_userseq row whose seqid is 8. Each public method opens its own connection and closes it
 * before returning or after an SQL error.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class GroupRole {
    public GroupRole(){
    }

    //根据传入的参数对组角色进行删除操作
    public boolean deleteGroupRoleBatch(String[] strIDs)throws UNIException{
        boolean bRet=true;
        String strSql="";
        String strIDSeq="0";
        int nRet=0;
        Connection conn=null;

        if(strIDs==null||strIDs.length<=0) return true;
        for(int i=0;i<strIDs.length;i++){ //如果角色不为空,将要删除的id拼据为语句
            if(strIDs[i]==null) continue; // a null entry matches no row
            try{
                strIDSeq=new StringBuffer(strIDSeq).append(",").append(Integer.parseInt(strIDs[i].trim())).toString();
            }
            catch(NumberFormatException e){
                // A non-numeric entry stops the whole batch with code 13 before any connection is
                // opened, so nothing is deleted.
                throw new UNIException(13,e.getMessage(),null);
            }
        }
        conn=DBConnect.getConnection(); //连接数据库
        strSql=(new StringBuffer("delete from trs_grouprole where id in(")).append(strIDSeq).append(")").toString();
        try{
            PreparedStatement    PrePareStmt = conn.prepareStatement(strSql);//执行删除操作
            nRet = PrePareStmt.executeUpdate();
            if(nRet<0) bRet = false;
            PrePareStmt.close();
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(50,"删除用户组角色时执行 SQL 语句出错",e);
        }
        DBConnect.closeConnection(conn);
        return bRet;
    }

    /**
     * Reserves nNum consecutive ids from sequence nSeq and returns the first, the value read
     * before the increment: with currval 100 and nNum 4 it returns 100, sets currval to 104, and
     * the caller uses 100 to 103.
     */
    private  int  getNextID(Connection conn,int nSeq,int nNum)throws UNIException{
        int nRet=0;
        boolean bFound=false;
        String strSql="select currval from trs_userseq where seqid=?";
        try{
            PreparedStatement  PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nSeq);
            ResultSet rs=PrePareStmt.executeQuery();
            if(rs.next()){
                nRet=rs.getInt("currval");
                bFound=true;
            }
            rs.close();
            PrePareStmt.close();
            strSql="update trs_userseq set currval=currval+? where seqid=? and currval=?";
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(3,"获取下一ID值时执行 SQL 语句出错",e);
        }
        try{
            PreparedStatement    PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nNum);
            PrePareStmt.setInt(2,nSeq);
            PrePareStmt.setInt(3,nRet);
            int nResult = PrePareStmt.executeUpdate();
            PrePareStmt.close();
            // When the sequence row is missing, this returns -1, so callers treat values of 0 or
            // less as failure; a value changed after it was read is read and advanced again.
            if(nResult<=0) nRet=bFound?getNextID(conn,nSeq,nNum):-1;
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(3,"获取下一ID值时更新当前值出错",e);
        }
        return  nRet;
    }//得到表对应的下一ID值

    //根据传入的参数更新相对应的角色组
    public boolean updateGroupRole(int nGroupID,String[] strIDs)throws UNIException{
        boolean bRet=true;
        Hashtable hashRoleID =new Hashtable();
        String strSql="",strIDSeq="0";
        int i=0,nID=0;
        int[] nIDs=null;
        Connection conn=null;

        if(strIDs==null||strIDs.length==0){
            strSql="delete from trs_grouprole where groupid=?";
            conn=DBConnect.getConnection();
        }
        else{
            nIDs=new int[strIDs.length];
            for(i =0;i<strIDs.length;i++){  //组织查找角色起始ID
                try{
                    // Entries are not trimmed here, so Integer.parseInt rejects " 5" and the call
                    // fails with code 13 before any connection is opened.
                    nIDs[i]=Integer.parseInt(strIDs[i]);
                }
                catch(Exception e){
                    throw new UNIException(13,e.getMessage(),null);
                }
                // The raw string is appended only after it parsed, giving e.g. "0,1,2,5,4" for the
                // input used in main.
                strIDSeq=new StringBuffer(strIDSeq).append(",").append(strIDs[i]).toString();
            }
            conn=DBConnect.getConnection();
            // One id is reserved per entry, whether or not the role is already linked, because the
            // insert loop picks its id by the entry's position.
            nID=getNextID(conn,8,strIDs.length);
            if(nID<=0){
                DBConnect.closeConnection(conn);
                return false;
            }
            // Deletes only the group's rows whose roleid is outside the list, so links that stay
            // keep their existing ids.
            strSql=new StringBuffer("delete from trs_grouprole where groupid=? and not( roleid in(").append(strIDSeq).append("))").toString();
        }
        try{
            PreparedStatement    PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nGroupID);
            PrePareStmt.executeUpdate();
            PrePareStmt.close();
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(47,"首先进行的删除角色时执行 SQL 语句出错",e);
        }
        if(strIDs==null||strIDs.length==0){
            DBConnect.closeConnection(conn);
            return true;
        }
        i=0;
        strSql="select roleid from trs_grouprole where groupid=?";


        try{
            PreparedStatement    PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1,nGroupID);

            ResultSet rs=PrePareStmt.executeQuery();
            while(rs.next()){
                // Role ids are stored as strings keyed by row number, and Hashtable.contains below
                // searches the values, so each input is matched by exact string against what the
                // driver returns.
                hashRoleID.put(new Integer(i),rs.getString("roleid"));
                i++;
            }
            rs.close();
            PrePareStmt.close();
            i=0;
        }catch(SQLException e){
            DBConnect.closeConnection(conn);
            throw new UNIException(48,"其次进行的取出尚存的角色时执行 SQL 语句出错",e);
        }

        for(i=0;i<strIDs.length;i++){
            if(!hashRoleID.contains(strIDs[i])){
                strSql="insert into trs_grouprole(id, groupid,roleid) values(?,?,?)";
                try{
                    PreparedStatement  PrePareStmt = conn.prepareStatement(strSql);
                    // The id is the block start plus the entry's position, e.g. block 100 and
                    // entry 2 gives 102, so ids stay distinct within the reserved block even when
                    // entries are skipped.
                    PrePareStmt.setInt(1,nID+i);
                    PrePareStmt.setInt(2,nGroupID);
                    PrePareStmt.setInt(3,nIDs[i]);
                    PrePareStmt.executeUpdate();
                    PrePareStmt.close();
                }catch(SQLException er){
                    DBConnect.closeConnection(conn);
                    throw new UNIException(49,"添加角色授权时执行 SQL 语句出错",er);
                }
                catch(Exception e){
                    DBConnect.closeConnection(conn);
                    throw new UNIException(11,e.getMessage(),e);
                }
            }
        }
        DBConnect.closeConnection(conn);
        return bRet;
    }
    /**
     * Manual run: sets group 1's roles to 1, 2, 5 and 4, then deletes link rows 1 and 2; the two
     * unset entries of the second array are null and skipped.
     */
    public static void main(String args[]){
        GroupRole m_grouprole =new GroupRole();
        try{
            String[] strIDs=new String[4];
            strIDs[0]="1";
            strIDs[1]="2";
            strIDs[2]="5";
            strIDs[3]="4";
            boolean bRet=m_grouprole.updateGroupRole(1,strIDs);
            if(bRet) System.out.println("success");
            else System.out.println("failed");
        }catch(UNIException e){
            e.printStackTrace() ;
        }
        try{
            String[] strIDs=new String[4];
            strIDs[0]="1";
            strIDs[1]="2";

            boolean bRet=m_grouprole.deleteGroupRoleBatch(strIDs);
            if(bRet) System.out.println("success");
            else System.out.println("failed");
        }catch(UNIException e){
            e.printStackTrace() ;
        }

    }
}
