/*
 * Runs an endless loop that prints a labelled timestamp, recounts searches per keyword from the
 * access log table into a statistics table, and then sleeps for a fixed pause. run drives the loop
 * and calls CountLog once per round. CountLog takes its own connection from DBConnect and closes
 * it before it returns, so no database state is kept between rounds. main starts one such thread
 * with a 30000 ms pause.
 */
package com.calbedor.was;

import com.calbedor.usermanage.DBConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class TimePrinter implements Runnable
{

    /**
     * Pause between rounds in milliseconds, passed straight to Thread.sleep.
     */
    int pauseTime;
    /**
     * Label printed in front of each timestamp.
     */
    String name;

    public TimePrinter()
    {
        super();
    }

    public TimePrinter(int x, String n)
    {
        pauseTime = x;
        name = n;
    }

    public void run()
    {
        // The loop never exits. An exception skips the rest of that round, including the sleep,
        // and the next round starts at once.
        while(true)
        {
            try
            {
                System.out.println((new StringBuilder(String.valueOf(name))).append(":").append(new Date(System.currentTimeMillis())).toString());
                CountLog();
                Thread.sleep(pauseTime);
            }
            catch(Exception exception)
            {
                System.out.println(exception);
            }
        }
    }

    public void CountLog()
    {
        Connection connCount = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        String strKeyword = "";
        String searchtimes = "";
        // 1-based position of the current group row, also used as the target id in the statistics
        // table.
        int nRecordNum = 1;
        try
        {
            connCount = DBConnect.getConnection();
            if(connCount == null)
                throw new Exception("获取连接为空");
            String strSQL = "SELECT keyword, COUNT(*) FROM trswas_accesslog_1 GROUP BY keyword";
            stmt = connCount.prepareStatement(strSQL);
            // nRecordNum grows for every row read, including rows that are not written.
            for(rs = stmt.executeQuery(); rs.next(); nRecordNum++)
            {
                strKeyword = rs.getString(1);
                searchtimes = rs.getString(2);
                // Only the first 19 groups are copied. For example, the third row updates id 3,
                // while the 20th and later rows are read but dropped. An UPDATE on an id that has
                // no row has no effect.
                if(nRecordNum < 20)
                {
                    strSQL = "update wasdemo_stat1 set searchword=?,searchtimes=? where id=?";
                    stmt2 = connCount.prepareStatement(strSQL);
                    stmt2.setString(1, strKeyword);
                    stmt2.setString(2, searchtimes);
                    stmt2.setInt(3, nRecordNum);
                    stmt2.executeUpdate();
                    stmt2.close();
                }
            }

            stmt.close();
            if(stmt2 != null)
                stmt2.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs in finally, so the connection is released even when a query fails; errors from
            // close are ignored.
            try
            {
                if(connCount != null)
                    connCount.close();
            }
            catch(Exception e) { }
        }
    }

    public static void main(String args[])
    {
        Thread t1 = new Thread(new TimePrinter(30000, "统计日志表"));
        t1.start();
    }
}
