/*
 * Writes one row per account operation into the trswas_countlog table through a JDBC connection
 * the caller supplies. A main method gets a connection from DBConnect and logs one sample entry.
 * addlog stamps the row with the current date and fills in defaults for a null IP or operator.
 * Failures come back as a WASException in the form 9999#message#location#cause. The caller keeps
 * ownership of the connection; only the prepared statement is closed here.
 */
package com.calbedor.was.user;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WASException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * <p>title:账户操作日志，记录到trswas_countlog表</p>
 */
public class CountLog {

	/**
	 * Manual entry point: gets a connection from DBConnect and writes one sample row; any failure
	 * is only printed.
	 */
	public static void main(String[] args) 
	{
		Connection conn = null;
		try{
			conn = DBConnect.getConnection();
			int rdbType = 7;
			
			addlog(conn,rdbType,"203.0.113.22","Administrator","demo_user","add money",0,100,100);
		}
		catch(Exception e)
		{
			System.out.print(e.getMessage());
		}
	}
	
	/**
	 * 添加一条账户使用记录<br>
	 * 账户操作者：strOperatorName 如账户管理员，为null时记为system<br>
	 * 账户使用者：strUserName<br>
	 * 账户操作：strOperation,如，新写了一篇文章，则转换后记录为，在进行什么样的账户操作，修改了<br>
	 * 还是新增了一条内容<br>
	 * @throws WASException
	 */
	static  void addlog( Connection conn, int rdbType ,
    		String strIP, String strOperatorName, String strUserName, String strOperation, int intPreValue, int intValue, int intChange)
            throws WASException
	{		
		int nRet;
		PreparedStatement pre = null;
		String sql = "";
		Date d = null;
		java.sql.Date dOperTime = null ;
		
		StringBuffer sb = null;
		
		try{
			d = new Date();
			// Converted because setDate takes a java.sql.Date; the original d is reused in the
			// failure message further down.
			dOperTime = new java.sql.Date(d.getTime());
		
			sql = "insert into trswas_countlog(opertime,ip,operatorname,username,operation,prevalue,value,valuechange) values(?,?,?,?,?,?,?,?) ";
		
			pre = conn.prepareStatement(sql);
			pre.setDate(1,dOperTime);
			if( strIP == null )
				pre.setString(2,"0.0.0.0");
			else
				pre.setString(2,strIP);
			if( strOperatorName == null )
			    pre.setString(3,"system");
			else
				pre.setString(3,strOperatorName);
			pre.setString(4,strUserName);
			pre.setString(5,strOperation);
			pre.setInt(6,intPreValue);
			pre.setInt(7,intValue);
			pre.setInt(8,intChange);
			// executeUpdate returns the number of inserted rows; any count other than 1 is only
			// printed, not thrown, so the caller cannot see it.
			nRet = pre.executeUpdate();
			//未插入一条记录时，把这条记录打印出来
			if ( nRet != 1 )
			{   
				sb = new StringBuffer(d.toString() + " ");
				sb.append(strOperatorName + " ");
				sb.append(strOperation + " ");
				sb.append(strUserName + " ");
				sb.append(intPreValue + " ");
				sb.append(intValue + " ");
				sb.append(intChange + "记账失败！");
							
				System.out.print(sb.toString());
			}
		}
		catch ( SQLException sqle )
		{	
			// Both catch branches wrap the cause into the 9999#message#CountLog.addlog#cause text
			// that WASException carries.
			throw new WASException( "9999#执行sql语句出现异常"
									+ "#CountLog.addlog#" + sqle.getMessage() );
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#写日志时出现未捕捉的异常"
									+ "#CountLog.addlog#" + e.getMessage() );
		}
		finally
		{	
			// The statement is closed whether or not the insert worked; if close fails, that
			// exception is what propagates, replacing any earlier one.
			try
	       	{
				if (pre != null)
					pre.close();
			}
			catch (SQLException sqle)
			{
				throw new WASException( "9999#写日志关闭prepareStatement时出现异常"
										+ "#CountLog.addlog#" + sqle.getMessage() );
			}
		}
	}		

}
