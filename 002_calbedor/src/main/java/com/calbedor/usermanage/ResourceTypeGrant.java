/*
 * Keeps the link table trs_resourcetypegrant, which pairs grant IDs with resource type IDs,
 * matched to a given list from either side, and reads the grants tied to a resource type. Both
 * update methods follow one pattern: parse every ID, reserve a block of row IDs from sequence 10
 * through getNextID on the same connection, delete the rows whose partner ID is not in the list,
 * read back the rows that remain, then insert each listed ID that is not yet present. Each public
 * update and lookup method opens its own connection through DBConnect and closes it before it
 * returns or throws. The two lookup overloads differ only in matching the resource type by ID or
 * by name.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Has no fields, so all state lives in the database tables that its methods read and write.
 */
public class ResourceTypeGrant
{
    /**
     * Reserves nNum consecutive IDs from sequence nSeq in trs_userseq. It returns the value read
     * before the increment, so the caller may use nRet through nRet+nNum-1. The read and the
     * update run as two statements. The update applies only if the value read is still current,
     * and otherwise the read is repeated. It returns 0 if the
     * sequence row is missing and -1 if the update touched no rows. On SQL failure it closes the
     * caller's connection before throwing.
     */
    private int getNextID(Connection conn, int nSeq, int nNum) throws UNIException
    {
        int nRet = 0;
        boolean bFound = true;

        // The loop repeats until the conditional update succeeds. bFound is set true after each
        // successful read, so an update that hits no rows because currval has moved sends control
        // back to the read.
        while (bFound)
        {
        nRet = 0;
        bFound = false;
        String strSql = "select currval from trs_userseq where seqid=?";
        try
        {
        	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
        	PrePareStmt.setInt(1, nSeq);
            ResultSet rs = PrePareStmt.executeQuery();
            if (rs.next())
            {
                nRet = rs.getInt("currval");
                bFound = true;
            }
            rs.close();
            PrePareStmt.close();
            // The statement text is replaced here so the second try block runs the update, not the
            // select.
            strSql = "update trs_userseq set currval=currval+? where seqid=? and currval=?";
            
        }
        catch (SQLException e)
        {
            // Closing the caller's connection here means a caller must not use conn again after
            // this method throws.
            DBConnect.closeConnection(conn);
            throw new UNIException(3, "获取下一ID值时执行 SQL 语句出错", e);
        }

        try
        {
        	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
        	PrePareStmt.setInt(1, nNum);
        	PrePareStmt.setInt(2, nSeq);
        	// Binding the value just read as the expected currval turns the update into a
        	// compare-and-set. For example, reading 100 with nNum 4 sets currval to 104 only if it
        	// is still 100, and this caller then owns IDs 100 to 103.
        	PrePareStmt.setInt(3, nRet);
            int nResult = PrePareStmt.executeUpdate();
            // A zero row count means no row exists for seqid, or another caller changed the value
            // first and the read is repeated. Callers treat any value <= 0 as failure.
            if (nResult <= 0)
                nRet = -1;
            else
                bFound = false;
            PrePareStmt.close();
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(3, "获取下一ID值时更新当前值出错", e);
        }

        }

        return nRet;
    }
    /**
     * Runs the lookup and both update operations against the live database with fixed sample IDs
     * and prints the results. The two update calls change stored rows.
     */
    public static void main(String[] args) {
    	ResourceTypeGrant m_resourcetypegrant = new ResourceTypeGrant();
    	try {
			Vector vRet = getGrantByResourceType("管理台");
			System.out.println(vRet);
		} catch (UNIException e) {
			e.printStackTrace();
		}
    	try {
			String[] strIDs = new String[4];
			strIDs[0] = "1";
			strIDs[1] = "2";
			strIDs[2] = "5";
			strIDs[3] = "4";
			// If this call succeeds, grant 1 is linked to exactly resource types 1, 2, 5 and 4.
			boolean bRet = m_resourcetypegrant.updateGrantResourceType(1, strIDs);
			if (bRet)
				System.out.println("success");
			else 
				System.out.println("failed");
		} catch (UNIException e) {
			e.printStackTrace();
		}
		 
		 try {
			 String[] strIDs = new String[2];
			 strIDs[0] = "1";
			 strIDs[1] = "2";
			 // If this call succeeds, resource type 1 is linked to exactly grants 1 and 2.
			 boolean bRet = m_resourcetypegrant.updateResourceTypeGrant(1, strIDs);
			 if (bRet)
				 System.out.println("success");
			 else 
				 System.out.println("failed");
		 } catch (UNIException e) {
			e.printStackTrace();
		}
	}
    /**
     * Makes the resource types linked to grant nGrantID exactly those in strIDs. It returns false
     * only when no block of row IDs could be reserved. A null or empty array removes every link of
     * the grant and returns true.
     */
    public boolean updateGrantResourceType(int nGrantID, String[] strIDs)
            throws UNIException
    {
        boolean bRet = true;
        Hashtable hashGrantID = new Hashtable(); //已经存在的资源类型ID列表
        String strSql = "";
        String strIDSeq = "0"; //待添加权限的资源类型ID列表，以","进行分隔

        int i = 0;
        int nID = 0;
        int[] nIDs = null;

        Connection conn = null;
        if ((strIDs != null) && (strIDs.length != 0))
        {
            nIDs = new int[strIDs.length];
            // Every ID is parsed before any connection is opened, so a non-numeric entry throws
            // code 13 and leaves nothing to close.
            for (i = 0; i < strIDs.length; i++)
            {
                try
                {
                    nIDs[i] = Integer.parseInt(strIDs[i]);
                }
                catch (Exception e)
                {
                    throw new UNIException(13, e.getMessage(), null);
                }
                // The list starts with "0" so the IN clause is never empty. For example, {"1","2"}
                // gives "0,1,2".
                strIDSeq = new StringBuffer(String.valueOf(strIDSeq)).append(",").append(
                        strIDs[i]).toString();
            }

            conn = DBConnect.getConnection();
            // Reserves one row ID for each listed entry, including entries that turn out to exist
            // already, so insert i can use nID + i without another sequence call.
            nID = getNextID(conn, 10, strIDs.length);
            if (nID <= 0)
            {
                DBConnect.closeConnection(conn);
                return false;
            }

            // Deleting first leaves only rows whose resource type is in the list, so the read that
            // follows returns just the entries that need no insert.
            strSql = new StringBuffer(
                    "delete from trs_resourcetypegrant where grantid=? and not( resourcetypeid in(").append(strIDSeq).append("))").toString();
        }
        else
        {
            strSql = "delete from trs_resourcetypegrant where grantid=?";
            conn = DBConnect.getConnection();
        }

        try
        {
        	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
        	PrePareStmt.setInt(1, nGrantID);
            PrePareStmt.executeUpdate();
            PrePareStmt.close();
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(40,
                    "首先进行的删除指定权限所对应资源类型时执行 SQL 语句出错", e);
        }

        if ((strIDs != null) && (strIDs.length != 0))
        {
            i = 0;
            strSql = "select resourcetypeid from trs_resourcetypegrant where grantid=?";
            try
            {
            	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            	PrePareStmt.setInt(1, nGrantID);
                ResultSet rs = PrePareStmt.executeQuery();
                // The keys are only a running index. Only the values matter, because the check
                // below uses contains, which searches values.
                while (rs.next())
                {
                    //如果已经存在则不再进行添加
                    hashGrantID.put(new Integer(i),
                            rs.getString("resourcetypeid"));
                    i++;
                }
                rs.close();
                PrePareStmt.close();
                i = 0;
            }
            catch (SQLException e)
            {
                DBConnect.closeConnection(conn);
                throw new UNIException(41,
                        "其次进行的取出尚存的对应资源类型ID时执行 SQL 语句出错", e);
            }

            for (; i < strIDs.length; i++)
            {
                // Hashtable.contains compares values with equals, so a listed ID is skipped only
                // when its text equals the stored resourcetypeid text.
                if (!hashGrantID.contains(strIDs[i]))
                {
                    strSql = "insert into trs_resourcetypegrant(id, grantid,resourcetypeid) values(?,?,?)";
                    try
                    {
                    	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
                    	// Row IDs follow the array index, so each skipped entry leaves its
                    	// reserved ID unused. For example, nID 100 with entries 1, 2, 5 and 4,
                    	// where 2 already exists, gives rows 100, 102 and 103.
                    	PrePareStmt.setInt(1, (nID + i));
                    	PrePareStmt.setInt(2, nGrantID);
                    	PrePareStmt.setInt(3, nIDs[i]);
                        PrePareStmt.executeUpdate();
                        PrePareStmt.close();
                    }
                    catch (SQLException er)
                    {
                        DBConnect.closeConnection(conn);
                        throw new UNIException(42,
                                "添加权限所对应资源类型时执行 SQL 语句出错", er);
                    }
                    catch (Exception e)
                    {
                        DBConnect.closeConnection(conn);
                        throw new UNIException(43,
                                new StringBuffer(
                                        "添加权限所对应资源类型时执行 SQL 语句出错").append(
                                        e.getMessage()).toString(), e);
                    }
                }
            }

            // bRet stays true throughout, so this path returns true once every insert has run.
            DBConnect.closeConnection(conn);
            return bRet;
        }
        else
        {
            DBConnect.closeConnection(conn);
            return true;
        }

    }

    /**
     * Does the same as updateGrantResourceType with the roles swapped: it makes the grants linked
     * to resource type nResourceTypeID exactly those in strIDs. It takes row IDs from the same
     * sequence 10 and uses error codes 37 to 39 and 44.
     */
    public boolean updateResourceTypeGrant(int nResourceTypeID, String[] strIDs)
            throws UNIException
    {
        boolean bRet = true;
        Hashtable hashGrantID = new Hashtable(); //已经存在的权限ID列表
        String strSql = "";
        String strIDSeq = "0"; //待添加的权限ID列表，以","进行分隔

        int i = 0;
        int nID = 0;
        int[] nIDs = null;

        Connection conn = null;

        if ((strIDs != null) && (strIDs.length != 0))
        {
            nIDs = new int[strIDs.length];
            for (i = 0; i < strIDs.length; i++)
            {
                try
                {
                    nIDs[i] = Integer.parseInt(strIDs[i]);
                }
                catch (Exception e)
                {
                    throw new UNIException(13, e.getMessage(), null);
                }
                strIDSeq = new StringBuffer(String.valueOf(strIDSeq)).append(",").append(
                        strIDs[i]).toString();
            }

            conn = DBConnect.getConnection();
            nID = getNextID(conn, 10, strIDs.length);
            if (nID <= 0)
            {
                DBConnect.closeConnection(conn);
                return false;
            }

            // This is the same "0"-prefixed list as in the grant-side method, here matched against
            // grantid, so an empty IN clause cannot occur.
            strSql = new StringBuffer(
                    "delete from trs_resourcetypegrant where resourcetypeid=? and not( grantid in(").append(strIDSeq).append("))").toString();
        }
        else
        {
            strSql = "delete from trs_resourcetypegrant where resourcetypeid=?";
            conn = DBConnect.getConnection();
        }

        try
        {
        	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
        	PrePareStmt.setInt(1, nResourceTypeID);
            PrePareStmt.executeUpdate();
            PrePareStmt.close();
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(37,
                    "首先进行的删除指定资源类型所对应权限时执行 SQL 语句出错", e);
        }

        if ((strIDs != null) && (strIDs.length != 0))
        {
            i = 0;
            strSql = "select grantid from trs_resourcetypegrant where resourcetypeid=?";
            try
            {
            	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            	PrePareStmt.setInt(1, nResourceTypeID);
                ResultSet rs = PrePareStmt.executeQuery();
                while (rs.next())
                {
                    //如果已经存在则不再进行添加
                    hashGrantID.put(new Integer(i), rs.getString("grantid"));
                    i++;
                }
                rs.close();
                PrePareStmt.close();
                i = 0;
            }
            catch (SQLException e)
            {
                DBConnect.closeConnection(conn);
                throw new UNIException(38,
                        "其次进行的取出尚存的对应权限ID时执行 SQL 语句出错", e);
            }

            for (; i < strIDs.length; i++)
            {
                // A grant is skipped only when its text equals a grantid value read back after the
                // delete.
                if (!hashGrantID.contains(strIDs[i]))
                {
                    strSql = "insert into trs_resourcetypegrant(id, resourcetypeid,grantid) values(?,?,?)";
                    try
                    {
                    	
                    	PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
                    	// As in the grant-side method, each row ID is the reserved base plus the
                    	// array index, so entries that already exist leave gaps in the block.
                    	PrePareStmt.setInt(1, nID + i);
                    	PrePareStmt.setInt(2, nResourceTypeID);
                    	PrePareStmt.setInt(3, nIDs[i]);
                        PrePareStmt.executeUpdate();
                        PrePareStmt.close();
                    }
                    catch (SQLException er)
                    {
                        DBConnect.closeConnection(conn);
                        throw new UNIException(39,
                                "添加资源类型所对应权限时执行 SQL 语句出错", er);
                    }
                    catch (Exception e)
                    {
                        DBConnect.closeConnection(conn);
                        throw new UNIException(44,
                                new StringBuffer(
                                        "添加资源类型所对应权限时执行 SQL 语句出错").append(
                                        e.getMessage()).toString(), e);
                    }
                }
            }

            DBConnect.closeConnection(conn);
            return bRet;
        }
        else
        {
            DBConnect.closeConnection(conn);

            return true;
        }
    }
    /**
     * Returns every Grant linked to the resource type with this ID, built from the grantid,
     * grantname and memo columns of trs_grant. An ID with no links gives an empty Vector, not
     * null.
     */
    public static Vector getGrantByResourceType(int nResourceType)
            throws UNIException
    {
        Vector vRet = new Vector();
        Grant oTemp = null;
        Connection conn = null;

        String strSql = "select a.grantid,a.grantname,a.memo from trs_grant a,trs_resourcetypegrant b,trs_resourcetype c where a.grantid=b.grantid and b.resourcetypeid=c.resourcetypeid and c.resourcetypeid=?";
        try
        {
            conn = DBConnect.getConnection();

            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setInt(1, nResourceType);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
            {
                oTemp = new Grant(rs.getInt("grantid"), rs.getString(
                        "grantname"), rs.getString("memo"));
                vRet.addElement(oTemp);
            }
            rs.close();
            PrePareStmt.close();
            return vRet;
        }
        catch (SQLException e)
        {
            DBConnect.closeConnection(conn);
            throw new UNIException(3000,
                    "根据资源类型获取权限时执行 SQL 语句出错", e);
        }
        finally
        {
            // The finally block closes the connection after the Vector is filled, so the returned
            // Vector holds only Grant objects and no open result sets.
            DBConnect.closeConnection(conn);
        }
    }
    /**
     * 取得指定资源类型的所有权限
     * @param strResourceType String
     * @return Vector
     * @throws UNIException
     */
    public static Vector getGrantByResourceType(String strResourceType)
            throws UNIException
    {
        Vector vRet = new Vector();
        Grant oTemp = null;
        Connection conn = null;

        // Uses the same join as the int overload, but matches the resource type by its name
        // column. If several resource type rows share a name, the grants of all of them are
        // returned.
        String strSql = "select a.grantid,a.grantname,a.memo from trs_grant a,trs_resourcetypegrant b,trs_resourcetype c where a.grantid=b.grantid and b.resourcetypeid=c.resourcetypeid and c.resourcetypename=?";
        try
        {
        	conn = DBConnect.getConnection();
            PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
            PrePareStmt.setString(1, strResourceType);
            ResultSet rs = PrePareStmt.executeQuery();
            while (rs.next())
            {
                oTemp = new Grant(rs.getInt("grantid"), rs.getString(
                        "grantname"), rs.getString("memo"));
                vRet.addElement(oTemp);
            }
            rs.close();
            PrePareStmt.close();
            return vRet;
        }
        catch (SQLException e)
        {
            // Unlike the int overload, this catch leaves closing the connection to the finally
            // block.
            throw new UNIException(3000,
                    "根据资源类型获取权限时执行 SQL 语句出错", e);
        }
        finally
        {
            DBConnect.closeConnection(conn);
        }
    }
}
