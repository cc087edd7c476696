/*
 * Loads one page of active cards (intCardState=1) registered within an inclusive time range. The
 * card numbers and registration times are kept in parallel arrays, along with the total number of
 * matches. setMulti must run before the getters, which otherwise return null arrays and 0.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatCardRegManage 
{	int intCount=0;
	String chrCardNumbers[];
    String dtRegisterTimes[];

	public void setMulti(String startTime,String endTime,int pageSize,int pageNum) throws Exception
	{	int j=0;
	    int cs=0;
	    int count=0;
		Connection ipr = null;
		PreparedStatement ps=null;	
		ipr = DBConnect.getConnection();
		try
		{        		
			String sql="select count(*) from ipr_card where dtRegisterTime<=? and dtRegisterTime>=? and intCardState=1";
			ResultSet rs=null;
			ps=ipr.prepareStatement(sql);
			ps.setString(1,endTime);
			ps.setString(2,startTime);
			rs=ps.executeQuery();
			if(rs.next())
				count=rs.getInt(1);
			// number of rows on the requested page
			if(count-pageSize*(pageNum-1)>pageSize)
				cs=pageSize;
			else
				cs=count-pageSize*(pageNum-1);	        		
			// cs sizes the arrays to the page: with count 25 and pageSize 10, page 1 gives 10 and
			// page 3 gives 25-20=5.
			String sql2[] = new String[cs];
			String sql3[] = new String[cs];
				sql="select chrCardNo,dtRegisterTime from ipr_card where dtRegisterTime<=? and dtRegisterTime>=? and intCardState=1 order by dtRegisterTime desc ";
				// In the limit offset,rows form, page 3 of size 10 skips 20 rows; registrations
				// come newest first.
				sql=sql+" limit "+pageSize*(pageNum-1)+","+cs;
				ps=ipr.prepareStatement(sql);
				ps.setString(1,endTime);
				ps.setString(2,startTime);
				rs=ps.executeQuery();				
				while(rs.next())
				{	sql3[j]=rs.getString("dtRegisterTime");	
					sql2[j]=rs.getString("chrCardNo");					
					j++;
				}	
				rs.close();
				ps.close();
				DBConnect.closeConnection(ipr);
				setRegisterTimes(sql3);
				setCardNumbers(sql2);
				setCount(count);		
		}
		catch(SQLException e)
		{	DBConnect.closeConnection(ipr);
			return;
		}
	}
	public String[] getCardNumbers()
	{	return chrCardNumbers;
	}
	public void setCardNumbers(String a[])
	{	this.chrCardNumbers=a;
	}	
	public String[] getRegisterTimes()
	{	return dtRegisterTimes;
	}
	public void setRegisterTimes(String a[])
	{	this.dtRegisterTimes=a;
	}
	public int getCount()
	{	return intCount;
	}
	public void setCount(int i)
	{	this.intCount=i;
	}     
}
