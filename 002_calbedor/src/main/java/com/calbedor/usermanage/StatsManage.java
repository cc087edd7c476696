/*
 * Loads one page of access-log entries under print or download grants, filtered by an inclusive
 * time range and a user-name substring. The results go into parallel arrays of user names, visit
 * times and description strings, plus the total count. setMulti first collects the matching grant
 * IDs from ipr_grant by name, then counts and fetches the log rows in those grants. setMulti never
 * touches the single-value fields and their accessors.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatsManage 
{   
	String chrAPO=null;
	String dtVisitTime=null;
	String chrVisitIP=null;
	String chrUserName=null;
	int intAPOPage=0;
	int intCount=0;
	String chrAPOs[];
	String dtVisitTimes[];
	String chrUserNames[];
	String chrOperationAlls[];
	
	public void setMulti(String startTime,String endTime,String isWhat,String userName,int pageSize,int pageNum) throws Exception
	{	
	    int j=0;
	    int cs=0;
	    int count=0;
		// grantID starts as "0" so the in(...) list is never empty; matches are appended, so IDs 3
		// and 7 give "0,3,7".
		String grantID="0";
		Connection ipr = null;
		PreparedStatement ps=null;	
		ipr = DBConnect.getConnection();
		try
		{	ResultSet grantRs=null;
	        // The three isWhat checks are exact, case-sensitive matches against distinct strings,
	        // so at most one runs; any other value keeps only the seed 0.
	        if(isWhat.equals("print"))
	        {	
	       		String sql1="select intGrantID from ipr_grant where chrGrantName like '%"+"打印"+"%'";
	       		ps=ipr.prepareStatement(sql1);
	       		grantRs=ps.executeQuery();
	       		while(grantRs.next())
	       		{	String b=grantRs.getString("intGrantID");
	       			grantID=grantID+","+b;
	       		} 	        		
	        }
	        if(isWhat.equals("download"))
	        {	
	        	String sql1="select intGrantID from ipr_grant where chrGrantName like '%"+"下载"+"%'";
	       		ps=ipr.prepareStatement(sql1);
	       		grantRs=ps.executeQuery();
	       		while(grantRs.next())
	       		{	String b=grantRs.getString("intGrantID");
	       			grantID=grantID+","+b;
	       		} 	        		
	        } 	        
	        if(isWhat.equals("all"))
	        {	String sql1="select intGrantID from ipr_grant where chrGrantName like '%"+"下载"+"%' or "+"chrGrantName like '%"+"打印"+"%'";
	       		ps=ipr.prepareStatement(sql1);
	       		grantRs=ps.executeQuery();
	       		while(grantRs.next())
	       		{	String b=grantRs.getString("intGrantID");
	       			grantID=grantID+","+b;
	       		} 	        		
	        }	        
			String sql="select count(*) from ipr_all_logs where dtVisitTime<=? and dtVisitTime>=?";
			sql=sql+" and chrUserName like ? and intGrantID in("+grantID+")";
			ResultSet rs=null;
			ps=ipr.prepareStatement(sql);
			ps.setString(1,endTime);
			ps.setString(2,startTime);
			// userName is wrapped in % wildcards and matches anywhere in chrUserName; an empty
			// string matches every non-null name.
			ps.setString(3,"%"+userName+"%");
			rs=ps.executeQuery();
			if(rs.next())
				count=rs.getInt(1);
			// number of rows on the requested page
			if(count-pageSize*(pageNum-1)>pageSize)
				cs=pageSize;
			else
				cs=count-pageSize*(pageNum-1);				
			// cs is the page's row count: with count 25 and pageSize 10, page 1 gives 10 and page
			// 3 gives 5.
			String sql1[] = new String[cs];
			String sql2[] = new String[cs];
			String sql3[] = new String[cs];			
			sql="select ipr_all_logs.chrAPO,ipr_all_logs.dtVisitTime,ipr_all_logs.chrUserName,ipr_all_logs.chrAPO,ipr_all_logs.intAPOPage,ipr_grant.chrGrantName";
			sql=sql+" from ipr_all_logs,ipr_grant where ipr_all_logs.intGrantID=ipr_grant.intGrantID and ipr_all_logs.dtVisitTime<=? and ipr_all_logs.dtVisitTime>=? and ipr_all_logs.chrUserName like ?";                      	
	        sql=sql+" and ipr_all_logs.intGrantID in("+grantID+") order by dtVisitTime desc ";
			// The offset is pageSize*(pageNum-1), and visits come newest first.
			sql=sql+" limit "+pageSize*(pageNum-1)+","+cs;
			ps=ipr.prepareStatement(sql);
			ps.setString(1,endTime);
			ps.setString(2,startTime);
			ps.setString(3,"%"+userName+"%");
			rs=ps.executeQuery();				
			while(rs.next())
			{	sql1[j] = rs.getString("ipr_all_logs.chrUserName");			
				sql2[j] = rs.getString("ipr_all_logs.dtVisitTime");
				String b1=rs.getString("ipr_grant.chrGrantName");
				String c1=rs.getString("ipr_all_logs.chrAPO");	
				String d1=rs.getString("ipr_all_logs.intAPOPage");
				// Joins grant name, chrAPO and page number: name X, APO A12 and page 4 give "X A12
				// 第4页", with two spaces before the page part.
				sql3[j]=b1+" "+c1+" "+" 第"+d1+"页";	
				j++;	
			}
			rs.close();
			ps.close();
			DBConnect.closeConnection(ipr);
			setUserNames(sql1);
			setVisitTimes(sql2);
			setOperationAlls(sql3);
			setCount(count);		
		}
		catch(SQLException e)
		{	DBConnect.closeConnection(ipr);
			return;
		}
	}
	public String getAPO()
	{	return chrAPO;
	}
	public void setAPO(String a)
	{	this.chrAPO=a;
	}
	public String getVisitTime()
	{	return dtVisitTime;
	}
	public void setVisitTime(String dt)
	{	this.dtVisitTime=dt;
	}
	public String getVisitIP()
	{	return chrVisitIP;
	}
	public void setVisitIP(String ip)
	{	this.chrVisitIP=ip;
	}
	public String getUserName()
	{	return chrUserName;
	}
	public void setUserName(String n)
	{	this.chrUserName=n;
	}
	public String[] getUserNames()
	{	return chrUserNames;
	}
	public void setUserNames(String n[])
	{	this.chrUserNames=n;
	}
	public String[] getOperationAlls()
	{	return chrOperationAlls;
	}
	public void setOperationAlls(String n[])
	{	this.chrOperationAlls=n;
	}	
	public String[] getVisitTimes()
	{	return dtVisitTimes;
	}
	public void setVisitTimes(String dt[])
	{	this.dtVisitTimes=dt;
	}
	public int getCount()
	{	return intCount;
	}
	public void setCount(int i)
	{	this.intCount=i;
	}     
}
