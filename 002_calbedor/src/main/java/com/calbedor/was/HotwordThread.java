/*
 * Runs the same periodic keyword count as Hotword, and also keeps the written keywords in a
 * Vector. After setApplication and start, the thread registers itself in the servlet context. It
 * then sleeps m_WaitTime seconds and calls CountHotword in a loop until an exception ends it.
 * CountHotword rebuilds m_Hotword from the first 19 grouped log keywords while updating rows 1 to
 * 19 of the stat table. refreshHotword publishes the current list under its own context key,
 * computing it first only if no count has run yet.
 */
package com.calbedor.was;

import com.calbedor.usermanage.DBConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletContext;

/** 
* Title             : 查询热词定时运算线程
* Description       : 根据设定的时间间隔，定时运算查询热词的统计结果
*/
public class HotwordThread extends Thread
{
	public ServletContext m_App;
    public int m_WaitTime;
    /**
     * Stays null until the first CountHotword, which then always replaces it with a new Vector.
     */
    private Vector m_Hotword = null;
    
    public int getWaitTime()
    {
        return m_WaitTime;
    }
    public void setWaitTime(int value)
    {
        m_WaitTime = value;
    }
    public Vector getHotword(){
    	return m_Hotword;
    }
    public void setHotword(Vector value)
    {
        m_Hotword = value;
    }
    
    /**
     * Requires m_App to be set, since the list is stored in the servlet context.
     */
    public Vector refreshHotword()
    {
        // Counts only on first use. A failed count still leaves an empty Vector, not null, so a
        // later call does not recount.
        if (m_Hotword == null){
        	CountHotword();
        } 
        // The periodic loop in run does not call this, so the published list only changes when
        // refreshHotword is called again.
        m_App.setAttribute("TRSWAS_Hotword", m_Hotword);
        return m_Hotword;
    }
   
    public synchronized void run()
    {
       	try
        {
            if (m_App == null){
                throw new WASException("XXX#application对象为空#LogThread.run#");
            }
            // The thread itself is stored under the same key that Hotword uses.
            m_App.setAttribute("TRSWAS_Thread_Hotword", this);
            while(true){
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
	        // A new Vector is created on each count, so a list taken earlier keeps its old
	        // contents.
	        m_Hotword = new Vector();
			try {
	            // 系统数据库(wasconfig.properties)
	            conn = DBConnect.getConnection();
	            if (conn == null) {
	                throw new Exception("获取连接为空");
	            }
	            System.out.println("统计日志表");
	            strSQL = "SELECT keyword, COUNT(*) FROM trswas_accesslog_1 "
	            		+ "GROUP BY keyword";
	            stmt = conn.prepareStatement(strSQL);
	            rs = stmt.executeQuery();

	            while(rs.next()){
	            	strKeyword = rs.getString(1);
	                searchtimes = rs.getString(2);
	                // Records 1 to 19 update the row whose id is the record number, and the same
	                // keywords are collected in m_Hotword.
	                if (nRecordNum < 20){
	                	 String strSQL1 = "update wasdemo_stat1 set searchword=?,searchtimes=? where id=?";
	                     stmt1 = conn.prepareStatement(strSQL1);
	                     stmt1.setString(1, strKeyword);
	                     stmt1.setString(2, searchtimes);
	                     stmt1.setInt(3, nRecordNum);
	    				 stmt1.executeUpdate();
	    				 stmt1.close();
	    				 // A keyword is added only after its update has run; if the update throws,
	    				 // the list keeps only the earlier keywords.
	    				 m_Hotword.add(strKeyword);
	                }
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
		HotwordThread hotwordThread = new HotwordThread();
		hotwordThread.setWaitTime(5);
        hotwordThread.start();
	}

}
