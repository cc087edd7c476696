/*
 * Reads and writes administrator rows in the ipr_administer table, using connections from
 * DBConnect. The constructor picks one of two modes. The int-id constructor loads one
 * administrator's name, allowed IP and memo into the single-value fields. The page constructor
 * fills parallel name, memo and ID arrays for one page, plus the table's total row count. The add,
 * update and delete methods work directly on the table from their arguments and leave the instance
 * fields alone; add and update return 1 for success, -2 for a duplicate name and -1 for a SQL
 * error. Each method opens its own connection and closes it before it returns.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

public class AdminManage
{
	int intAdministratorID=0;
	/**
	 * Single-record fields: the id constructor fills only name, allowed IP and memo, and leaves
	 * the other string fields as they are.
	 */
	String chrAdministratorName=null,
	chrAdministratorPass=null,
	chrAdministratorGrant=null,
	chrAdministratorMemo=null,
	chrAllowIP=null;
   
    /**
     * List-mode results from the page constructor; the three arrays are parallel, so index i in
     * each describes the same administrator row.
     */
    String chrAdministratorNames[],chrAdministratorMemos[];
    int intAdministratorIDs[];
    /**
     * Total number of rows in ipr_administer, not the length of the current page's arrays.
     */
    int intCount=0;

	// constructors
    public AdminManage(){}

    //根据管理员ID获得管理员的信息
    public AdminManage(int id) throws Exception
    {
        // These stay null when no row matches the id, so the getters then return null.
        String tName=null,tAllowIP=null,tMemo=null;
        Connection conn=DBConnect.getConnection();
        String sql="select chrAdministerName,chrAllowIP,chrAdministerMemo from ipr_administer where intAdministerID="+id;
        try
        {
		    PreparedStatement ps=conn.prepareStatement(sql);
		    ResultSet rs=ps.executeQuery();
		    if(rs.next())
            {
                tName=rs.getString("chrAdministerName");
                tAllowIP=rs.getString("chrAllowIP");
                tMemo=rs.getString("chrAdministerMemo");
            }
		    rs.close();
		    ps.close();
		    DBConnect.closeConnection(conn);

            setAdministratorName(tName);
            setAllowIP(tAllowIP);
            setAdministratorMemo(tMemo);
        }
        catch(SQLException sqle)
        {
            // On a SQLException the fields are left untouched, and the constructor completes
            // normally after closing the connection.
            DBConnect.closeConnection(conn);
        }
    }

    //显示管理员列表（分页）
    public AdminManage(int pageSize,int pg) throws UNIException
    {
        int nRowCount = 0, nTemp = 0;
        Connection conn=DBConnect.getConnection();
        String sql="select count(*) from ipr_administer";
        try
        {
            ResultSet rs=conn.prepareStatement(sql).executeQuery();
            if(rs.next())
            {
                nRowCount=rs.getInt(1);
            }
            rs.close();

            // pg is 1-based. nTemp is the number of rows this page holds: the rows left after
            // skipping pageSize*(pg-1), clamped to 0..pageSize. With 23 rows and pageSize 10, pg 1
            // gives 10, pg 3 gives 23-20=3, and pg 4 gives -7, which is clamped to 0.
            nTemp=nRowCount-pageSize*(pg-1);

            if(nTemp < 0)
            {
                nTemp = 0;
            }

            if(nTemp > pageSize)
            {
    			nTemp = pageSize;
    		}

            // The arrays are sized to nTemp, so an empty page or a page past the end yields
            // zero-length arrays rather than null.
            String[] sName = new String[nTemp];
            String[] sMemo = new String[nTemp];
            int[] sID = new int[nTemp];

            // limit offset,count uses the same skip and nTemp, so the loop below writes no more
            // than nTemp entries into the arrays.
            String sqlOracle="select intAdministerID,chrAdministerName,chrAdministerMemo from ipr_administer limit "+(pageSize*(pg-1))+","+nTemp+" ";
            PreparedStatement ps=conn.prepareStatement(sqlOracle);
            ResultSet rsOracle=ps.executeQuery();

                int indexs=0;
                while(rsOracle.next())
                {
                    sID[indexs]=rsOracle.getInt("intAdministerID");
                    sName[indexs]=rsOracle.getString("chrAdministerName");
                    sMemo[indexs]=rsOracle.getString("chrAdministerMemo");
                    indexs++;
                }
                rsOracle.close();

                ps.close();
            DBConnect.closeConnection(conn);

            setAdministratorNames(sName);
            setAdministratorMemos(sMemo);
            setAdministratorIDs(sID);
            // Stores nRowCount, the whole-table total, rather than indexs, the number of rows on
            // this page.
            setCount(nRowCount);
        }
        catch(SQLException sqle)
        {
            DBConnect.closeConnection(conn);
            // Unlike the other methods here, a SQL error is rethrown, as UNIException code 200,
            // after the connection is closed.
            throw new UNIException(200,"用户组管理执行 SQL 语句出错",sqle);
        }
    }

	// -- methods (business)
    //增加一个管理员
    public int addAdministrator(String sName,String sPass,String sIP,String sMemo) throws Exception
    {
        Connection conn=DBConnect.getConnection();
        // The name is looked up first, so a duplicate name returns -2 without inserting anything.
        String sql="select chrAdministerName from ipr_administer where chrAdministerName=?";
        try
        {
		    PreparedStatement ps=conn.prepareStatement(sql);
		    ps.setString(1,sName);
		    ResultSet rs=ps.executeQuery();
		    if(rs.next())
            {
                rs.close();
                ps.close();
			    DBConnect.closeConnection(conn);
                return -2; //存在相同的名字！
            }

            // Only the hashed form is stored: the password is fed to ShaHash through addASCII, and
            // CryptoUtils.toStringBlock turns the digest into the string saved in
            // chrAdministerPass.
            ShaHash sh=new ShaHash();
            sh.addASCII(sPass);
            String endsPass=CryptoUtils.toStringBlock(sh.get());

            // No id is supplied in the insert or read back after it.
            String sql2="insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP,chrAdministerMemo) "+
            "values(?,?,?,?) ";
            PreparedStatement ps2=conn.prepareStatement(sql2);
            ps2.setString(1,sName);
            ps2.setString(2,endsPass);
            ps2.setString(3,sIP);
            ps2.setString(4,sMemo);
            ps2.executeUpdate();
        
              ps2.close();
		        DBConnect.closeConnection(conn);

            return 1;//添加成功！
        }
        catch(SQLException emp)
        {
            DBConnect.closeConnection(conn);
            // Any SQLException in the lookup or the insert ends here with -1, after the connection
            // is closed.
            return -1; //添加失败
        }
    }


    //删除一个管理员
    public void deleteAdministrator(int intAdministratorID) throws Exception
    {
        Connection conn=DBConnect.getConnection();
        // The row count from executeUpdate is not returned, so deleting an unknown id also
        // completes without error; a SQLException only closes the connection.
        String sql="delete from ipr_administer where intAdministerID="+intAdministratorID;
        try
        {
		    PreparedStatement ps=conn.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
		    DBConnect.closeConnection(conn);
        }
        catch(SQLException emp)
        {
            DBConnect.closeConnection(conn);
        }
    }


    //修改一个管理员
    public int updateAdministrator(int intAdministratorID,String sName,String sPass,String sIP,String sMemo) throws Exception
    {
        Connection conn=DBConnect.getConnection();
        // The duplicate check skips the row being edited, so an administrator can keep its own
        // name, while taking another administrator's name returns -2.
        String sql="select chrAdministerName from ipr_administer where chrAdministerName=? and "+
        "intAdministerID!="+intAdministratorID;
        try
        {
		    PreparedStatement ps=conn.prepareStatement(sql);
		    ps.setString(1,sName);
		    ResultSet rs=ps.executeQuery();
		    if(rs.next())
            {
                rs.close();
                ps.close();
		        DBConnect.closeConnection(conn);
                return -2; //存在相同的名字！
            }

            String endsPass=null;
            // A null or empty password keeps the stored hash, because the update in the else
            // branch omits chrAdministerPass.
            if(sPass !=null && !sPass.equals(""))
            {
                ShaHash sh=new ShaHash();
                sh.addASCII(sPass);
                endsPass=CryptoUtils.toStringBlock(sh.get());

                sql="update ipr_administer set chrAdministerName=?,chrAdministerPass=?,"+
                "chrAllowIP=?,chrAdministerMemo=? where intAdministerID="+intAdministratorID;
            }
            else
            {
                sql="update ipr_administer set chrAdministerName=?,chrAllowIP=?,"+
                "chrAdministerMemo=? where intAdministerID="+intAdministratorID;
            }
            PreparedStatement ps2=conn.prepareStatement(sql);
            // param counts the placeholders. With a new password, sIP and sMemo land at positions
            // 3 and 4; without one, at 2 and 3, matching whichever SQL was chosen above.
            int param=1;
            ps2.setString(param++,sName);
            if(endsPass!=null)
            {
                ps2.setString(param++,endsPass);
            }
            ps2.setString(param++,sIP);
            ps2.setString(param++,sMemo);
            ps2.executeUpdate();
        
              ps2.close();
		        DBConnect.closeConnection(conn);

            return 1;//修改成功！
        }
        catch(SQLException emp)
        {
            DBConnect.closeConnection(conn);
            // -1 covers any SQL failure in either the duplicate check or the update.
            return -1; //修改失败
        }
    }

	   // accessors
	public int getAdministratorID() { return intAdministratorID; }
	public void setAdministratorID(int intAdministratorID) { this.intAdministratorID=intAdministratorID; }

	//AdministratorName
	public String getAdministratorName() { return chrAdministratorName; }
	public void setAdministratorName(String chrAdministratorName) {this.chrAdministratorName =chrAdministratorName ; }

	//AdministratorGrant
	public String getAdministratorGrant() { return chrAdministratorGrant; }
	public void setAdministratorGrant(String chrAdministratorGrant) {this.chrAdministratorGrant =chrAdministratorGrant ; }

	//Administratormemo
	public String getAdministratorMemo () { return chrAdministratorMemo; }
	public void setAdministratorMemo(String chrAdministratorMemo) {this.chrAdministratorMemo =chrAdministratorMemo ; }

	//Allow IP 
	public String getAllowIP () { return chrAllowIP; }
	public void setAllowIP(String chrAllowIP) {this.chrAllowIP =chrAllowIP ; }

	//AdministratorNames
	public String[] getAdministratorNames() { return chrAdministratorNames; }
	/**
	 * Stores the given array itself, so later changes made through either reference are shared.
	 */
	public void setAdministratorNames(String[] chrAdministratorNames) {this.chrAdministratorNames =chrAdministratorNames ; }

	//Administratormemos
	public String[] getAdministratorMemos () { return chrAdministratorMemos; }
	public void setAdministratorMemos(String[] chrAdministratorMemos) {this.chrAdministratorMemos =chrAdministratorMemos ; }

	//AdministratorIDs
	public int[] getAdministratorIDs () { return intAdministratorIDs; }
	public void setAdministratorIDs(int[] intAdministratorIDs) {this.intAdministratorIDs =intAdministratorIDs ; }

	//intCount
	public int getCount () { return intCount; }
	/**
	 * Holds the whole-table total set by the page constructor.
	 */
	public void setCount(int intCount) {this.intCount =intCount ; }
}
