/*
 * Loads grant records from the ipr_grant table into plain fields that callers read back through
 * the getters. setAll loads every grant ordered by channel, and setMulti loads the grants of one
 * channel. Both first count the rows to size two parallel arrays, then fill them from a second
 * query on the same connection. setSingle loads the name and channel of one grant ID. Each loader
 * opens its own DBConnect connection and closes it before returning, so the getters only reflect
 * whichever loader ran last; before any load the arrays are null and the count is 0.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Grant
{
    // 属性
    int[] intGrantIDs;

    public void setGrantIDs(int[] iIDs)
    {
        this.intGrantIDs = iIDs;
    }

    String[] chrGrantNames;

    public void setGrantNames(String[] iStrNames)
    {
        this.chrGrantNames = iStrNames;
    }

    /**
     * Single grant name, set by setSingle or by the three-argument constructor, separate from the
     * chrGrantNames array.
     */
    String chrGrantName = null;

    /**
     * Row count stored alongside the arrays; after a successful load it equals their length.
     */
    int intCount = 0;

    public void setCount(int iCount)
    {
        this.intCount = iCount;
    }

    /**
     * Channel of the grant last loaded by setSingle.
     */
    int intChannelID = 0;

    public void setChannelID(int iChnlID)
    {
        this.intChannelID = iChnlID;
    }
    // 其他方法
    public Grant() // 构造函数
    {

    }

    // A trs_grant row: grant ID, name and memo
    int intGrantID = 0;

    String chrMemo = null;

    /**
     * Only stores the three values; no database access happens here.
     */
    public Grant(int iGrantID, String strGrantName, String strMemo)
    {
        this.intGrantID = iGrantID;
        this.chrGrantName = strGrantName;
        this.chrMemo = strMemo;
    }

    /**
     * Loads all grants. On an exception inside the try block it closes the connection and returns
     * normally, so the count and arrays keep whatever values they had before the call.
     */
    public void setAll() throws Exception
    {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int[] iIDs = null;
        String[] iStrNames = null;
        int intRecordCount = 0;
        con = com.calbedor.usermanage.DBConnect.getConnection();
        String strSQL = "select count(*) from ipr_grant";
        try
        {
            stmt = con.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                intRecordCount = rs.getInt(1);
            }

            // The arrays are sized from the count query so the second query's rows fill indexes 0
            // to count-1; a count of 3 gives slots 0, 1 and 2, and a count of 0 gives empty arrays
            // rather than null.
            iIDs = new int[intRecordCount];
            iStrNames = new String[intRecordCount];

            // Ordering by intChannelID places grants of the same channel next to each other in the
            // arrays.
            String strSQLs = "select intGrantID,chrGrantName from ipr_grant order by intChannelID";
            PreparedStatement stmts = con.prepareStatement(strSQLs);
            ResultSet rss = stmts.executeQuery();
            int i = 0;
            while (rss.next())
            {
                iIDs[i] = rss.getInt("intGrantID");
                iStrNames[i] = rss.getString("chrGrantName");
                i++;
            }
            // Fields are assigned only after the loop finishes, so an exception while reading rows
            // leaves the previous results in place.
            setCount(intRecordCount);
            setGrantIDs(iIDs);
            setGrantNames(iStrNames);
            rss.close();
            stmts.close();
            com.calbedor.usermanage.DBConnect.closeConnection(con);
        }
        catch (Exception ex)
        {
        	com.calbedor.usermanage.DBConnect.closeConnection(con);
        }
    }

    /**
     * Same two-query load as setAll, limited to one channel and without an ORDER BY, so the row
     * order is whatever the database returns.
     */
    public void setMulti(int iChnlID) throws Exception
    {
    	Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int[] iIDs = null;
        String[] iStrNames = null;
        int intRecordCount = 0;
        con = com.calbedor.usermanage.DBConnect.getConnection();
        String strSQL = "select count(*) from ipr_grant where intChannelID=" + iChnlID;
        try
        {
            stmt = con.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                intRecordCount = rs.getInt(1);
            }

            iIDs = new int[intRecordCount];
            iStrNames = new String[intRecordCount];

            // Uses the same where clause as the count query, so the array size and the filled rows
            // come from the same filter.
            String strSQLs = "select intGrantID,chrGrantName from ipr_grant where intChannelID=" + iChnlID;
            PreparedStatement stmts = con.prepareStatement(strSQLs);
            ResultSet rss = stmts.executeQuery();
            int i = 0;
            while (rss.next())
            {
                iIDs[i] = rss.getInt("intGrantID");
                iStrNames[i] = rss.getString("chrGrantName");
                i++;
            }
            setCount(intRecordCount);
            setGrantIDs(iIDs);
            setGrantNames(iStrNames);
            rss.close();
            stmts.close();
            com.calbedor.usermanage.DBConnect.closeConnection(con);
        }
        catch (Exception ex)
        {
        	com.calbedor.usermanage.DBConnect.closeConnection(con);
        }
    }

    /**
     * Reads the name and channel for one grant ID. Only SQLException is caught; in that case the
     * connection is closed and both fields keep their prior values.
     */
    public void setSingle(int iID) throws Exception
    {
    	Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String strGrantName = null;
        int intChannelID = 0;
        con = com.calbedor.usermanage.DBConnect.getConnection();
        String strSQL = "select chrGrantName,intChannelID from ipr_grant where intGrantID=" + iID;
        try
        {
            stmt = con.prepareStatement(strSQL);	
            rs = stmt.executeQuery();
            rs = stmt.executeQuery();
            // If several rows match, the last row read wins; if none match, the name stays null
            // and the channel stays 0.
            while (rs.next())
            {
            	strGrantName = rs.getString("chrGrantName");
                intChannelID = rs.getInt("intChannelID");
            }   
            rs.close();
            stmt.close();
            com.calbedor.usermanage.DBConnect.closeConnection(con);
            // Runs after the connection is closed. When no row matched, it overwrites the fields
            // with 0 and null.
            setChannelID(intChannelID);
            setGrantName(strGrantName);
        }
        catch (SQLException ex)
        {
        	com.calbedor.usermanage.DBConnect.closeConnection(con);
        }
    }

    /**
     * Returns the stored array itself, so callers and this object share the same elements.
     */
    public int[] getGrantIDs()
    {
        return intGrantIDs;
    }

    public String[] getGrantNames()
    {
        return chrGrantNames;
    }

    public int getCount()
    {
        return intCount;
    }

    public int getChannelID()
    {
        return intChannelID;
    }
    
    public void setGrantName(String chrName)
    {
        this.chrGrantName = chrName;
    }
    
    public String getGrantName()
    {
        return chrGrantName;
    }

}
