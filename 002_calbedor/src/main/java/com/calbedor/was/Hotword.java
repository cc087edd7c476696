/*
 * A background thread that, after setApplication, registers itself in the servlet context and then
 * loops forever. Each loop sleeps m_WaitTime seconds and recounts keyword searches. CountHotword
 * groups the access log by keyword and writes the first 19 groups, with their counts, into rows 1
 * to 19 of the stat table. Any exception in the loop ends the thread.
 */
package com.calbedor.was;

import com.calbedor.usermanage.DBConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import javax.servlet.ServletContext;

public class Hotword extends Thread
{
	/**
	 * Must be set before start(); run throws at once if it is null.
	 */
	public ServletContext m_App;
    public int m_WaitTime;
    
    public int getWaitTime()
    {
        return m_WaitTime;
    }

    public void setWaitTime(int value)
    {
        m_WaitTime = value;
    }

    /**
     * The method is synchronized, so the thread holds its own monitor for as long as the loop
     * runs.
     */
    public synchronized void run()
    {
       	try
        {
            if (m_App == null){
                throw new WASException("XXX#application对象为空#LogThread.run#");
            }
            // Published under this key so other code in the web application can find the running
            // thread.
            m_App.setAttribute("TRSWAS_Thread_Hotword", this);
            while(true){
            	// The value is in seconds; for example, 5 gives a 5000 ms sleep before each count,
            	// including the first.
            	Thread.sleep(m_WaitTime * 1000);
            	System.out.println(new Date((System.currentTimeMillis())));
                CountHotword();
            }
        }
        catch (Exception e)
        {
            if (WASDebug.isDebugLevel(1))
                System.out.print(e.getMessage());
            if (WASDebug.isDebugLevel(2))
                e.printStackTrace(System.out);
        }
    }

    public void CountHotword() {
    	
        String strSQL = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        String strKeyword = "";
        String searchtimes = "";
        int nRecordNum = 1;
        PreparedStatement stmt1 = null;
		try {
            // A connection of the system database (wasconfig.properties) is taken on every call
            // and closed in finally.
            conn = DBConnect.getConnection();
            if (conn == null) {
                throw new Exception("获取连接为空");
            }
            System.out.println("统计日志表");
            // Groups are returned in whatever order the database yields, since the query has no
            // ORDER BY.
            strSQL = "SELECT keyword, COUNT(*) FROM trswas_accesslog_1 "
            		+ "GROUP BY keyword";
            stmt = conn.prepareStatement(strSQL);
            rs = stmt.executeQuery();

            while(rs.next()){
            	strKeyword = rs.getString(1);
                searchtimes = rs.getString(2);
                // Only records 1 to 19 update a row, with id equal to the record number; later
                // groups are counted but not stored.
                if (nRecordNum < 20){
                	 String strSQL1 = "update wasdemo_stat1 set searchword=?,searchtimes=? where id=?";
                     stmt1 = conn.prepareStatement(strSQL1);
                     stmt1.setString(1, strKeyword);
                     stmt1.setString(2, searchtimes);
                     stmt1.setInt(3, nRecordNum);
    				 stmt1.executeUpdate();
    				 stmt1.close();
                }
                // The counter advances for every group, so with 25 groups rows 1 to 19 get the
                // first 19 and the rest are skipped.
                nRecordNum ++;
            }
		    stmt.close();
		    if (stmt1 != null)
		        stmt1.close();

		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
			}
		}
	}
  
    public void setApplication(ServletContext value){
        m_App = value;
    }
    public ServletContext getApplication(){
        return m_App;
    }

    public static void main(String[] args) {
		Hotword hotwordThread = new Hotword();
		hotwordThread.setWaitTime(5);
        hotwordThread.start();
	}

}
