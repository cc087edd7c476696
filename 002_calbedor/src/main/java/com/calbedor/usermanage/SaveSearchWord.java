/*
 * Exports every joined search-log row as a tab-separated GBK text file and returns it as the HTTP
 * response. service reads the site temp directory from ipr_config and has makefile rebuild 1.txt
 * there on the same connection. It then sets the download headers, closes the database resources
 * and streams the file unless the zipfile parameter is "no". makefile writes a header row of
 * labels, then one row per log entry joined to its channel and user. The path is fixed, so each
 * export overwrites the same file.
 */
package com.calbedor.usermanage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveSearchWord extends HttpServlet
{	public void service(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException
	{	Connection ipr=null;
		PreparedStatement ps=null;
		getServletContext();
		req.getSession(true);
		try
		{	ipr=DBConnect.getConnection();
			String sql=null;
			ResultSet rs=null;
			// The first ipr_config row decides where 1.txt lives; with no row, appPath stays null
			// and the path becomes "null/1.txt".
			sql="select chrSiteTempPath from ipr_config";                   
		    ps=ipr.prepareStatement(sql);
			rs=ps.executeQuery();
			String appPath=null;
			if(rs.next())
				appPath=rs.getString("chrSiteTempPath");			
			
			String zipfile=req.getParameter("zipfile");
			// A missing zipfile parameter counts as "yes"; only the exact value "no" skips the
			// file body, and the headers are set either way.
			if(zipfile==null)
				zipfile="yes";
			String bodyText="";
			String downloadName = "filename=1.txt";
			String f1=appPath+"/1.txt";
			// makefile must finish before f1 is opened because it rewrites that same file; it
			// shares ipr and closes it only when it fails.
			makefile(ipr);
          	res.setContentType("text/trs");
		    res.addHeader("Content-Disposition",downloadName );
		    // The database resources are released before streaming, so the connection is not held
		    // while the file is sent.
		    rs.close();
		    ps.close();			
			DBConnect.closeConnection(ipr);
			
            	FileInputStream fpt=null;
	        	if(!zipfile.equals("no"))
	            {	fpt = new FileInputStream(f1);		
            		if(fpt!=null)
            		{	byte[] data = new byte[8192]; 
		        		ServletOutputStream pout = res.getOutputStream();
		        		int pi = fpt.read(data);
		        		while(pi!=-1)
		        		{	pout.write(data,0,pi);
			        		pi = fpt.read(data);
		        		}  
		        		pout.close();
		        		fpt.close(); 
            		}
	            }      		    	
		}
		catch(Exception e)
		{
			// Every failure, including those makefile rethrows after closing the connection,
			// reaches the container wrapped in ServletException.
			throw new ServletException(e);
		}
	}
	/**
	 * Rebuilds appPath/1.txt from scratch on the caller's connection; on success the caller closes
	 * that connection.
	 */
	public void makefile(Connection ipr) throws Exception
	{	PreparedStatement ps=null;
		PreparedStatement ps1=null;
		ResultSet rs1=null;
		String intUserID=null;
		String chrExpression=null;
		String chrChannelID=null;
		String chrChannelName=null;
		String dtSearchTime=null;
		String intChannelType=null;
		String chrUserIP=null;
		String chrRealName=null;
		String chrEmail=null;
		String chrPhone=null;
		String chrMobile=null;
		String chrDepartment=null;
		String chrAddress=null;		

		try
		{	        
			String sql="select chrSiteTempPath from ipr_config";
			String appPath=null;
			ResultSet rs3=null;
		    ps=ipr.prepareStatement(sql);
			rs3=ps.executeQuery();
			if(rs3.next())
				appPath=rs3.getString("chrSiteTempPath");

 			// Mode rw creates the file if it is absent; setLength(0) drops old content so a
 			// shorter export leaves no stale tail.
 			RandomAccessFile raf = new RandomAccessFile(appPath + "/1.txt","rw");       
			raf.setLength(0);
         
			// GBK bytes are carried as ISO-8859-1 chars so that writeBytes writes them unchanged
			String a=null;
			a="用户ID";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="检索表达式";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="频道ID号";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="检索时间";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="用户IP";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="频道名称";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="频道类型";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="真实姓名";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="电子邮件";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="联系电话";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="手机"	;
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="工作单位";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");
			a="联系地址";
			raf.writeBytes(new String(a.getBytes("GBK"),"8859_1")+"\t");			
			// Every line, header included, ends with a tab before CRLF.
			raf.writeBytes("\r\n");
        	String sql1="select ipr_searchlogs.intUserID,ipr_searchlogs.chrExpression,ipr_searchlogs.chrChannelID,ipr_searchlogs.dtSearchTime,ipr_searchlogs.chrUserIP";
        	sql1=sql1+",ipr_channel.chrChannelName,ipr_channel.intChannelType,ipr_user.chrRealName,ipr_user.chrEmail,ipr_user.chrPhone,ipr_user.chrMobile,ipr_user.chrDepartment,ipr_user.chrAddress";
        	// Inner join: log rows whose channel or user has no match are left out, and rows come
        	// oldest search first.
        	sql1=sql1+" from ipr_searchlogs,ipr_channel,ipr_user where ipr_searchlogs.chrChannelID=ipr_channel.intChannelID and ipr_searchlogs.intUserID=ipr_user.intUserID order by ipr_searchlogs.dtSearchTime";
        			
        	ps1=ipr.prepareStatement(sql1);
        	rs1=ps1.executeQuery();
        	while(rs1.next())
        	{		        		
	        	intUserID=rs1.getString("ipr_searchlogs.intUserID");
	        	chrExpression=rs1.getString("ipr_searchlogs.chrExpression");
	        	chrChannelID=rs1.getString("ipr_searchlogs.chrChannelID");
	        	dtSearchTime=rs1.getString("ipr_searchlogs.dtSearchTime");
	        	chrUserIP=rs1.getString("ipr_searchlogs.chrUserIP");
	        	chrChannelName=rs1.getString("ipr_channel.chrChannelName");
	        	intChannelType=rs1.getString("ipr_channel.intChannelType");
	        	chrRealName=rs1.getString("ipr_user.chrRealName");
	        	chrEmail=rs1.getString("ipr_user.chrEmail");
	        	chrPhone=rs1.getString("ipr_user.chrPhone");
	        	chrMobile=rs1.getString("ipr_user.chrMobile");
	        	chrDepartment=rs1.getString("ipr_user.chrDepartment");
	        	chrAddress=rs1.getString("ipr_user.chrAddress");
	        	
	        	// A null or any value other than "0" becomes 国外, and only "0" becomes 国内; the
	        	// label is then converted below like the other text.
	        	if(intChannelType==null||!intChannelType.equals("0"))
	        		intChannelType="国外";
	        	else 
	        		intChannelType="国内";
	        	// Only the text columns are converted; IDs, time and IP are written as read, and
	        	// writeBytes keeps just the low eight bits of each char.
	        	if(chrExpression!= null)
	        	{  chrExpression = new String(chrExpression.getBytes("GBK"),"8859_1"); 		
	        	}
	        	if(chrChannelName!= null)
	        	{  chrChannelName = new String(chrChannelName.getBytes("GBK"),"8859_1"); 		
	        	}
	        	if(intChannelType!= null)
	        	{  intChannelType = new String(intChannelType.getBytes("GBK"),"8859_1"); 		
	        	}
	        	if(chrRealName!=null)
	        		chrRealName=new String(chrRealName.getBytes("GBK"),"8859_1");
	        	if(chrEmail!=null)
	        		chrEmail=new String(chrEmail.getBytes("GBK"),"8859_1");
	        	if(chrPhone!=null)
	        		chrPhone=new String(chrPhone.getBytes("GBK"),"8859_1");
	        	if(chrMobile!=null)
	        		chrMobile=new String(chrMobile.getBytes("GBK"),"8859_1");
	        	if(chrDepartment!=null)
	        		chrDepartment=new String(chrDepartment.getBytes("GBK"),"8859_1");
	        	if(chrAddress!=null)
	        		chrAddress=new String(chrAddress.getBytes("GBK"),"8859_1");	        	
	        	        		 	        
	            // A null field is written as the text "null" through string concatenation.
	            raf.writeBytes(intUserID+"\t");
	            raf.writeBytes(chrExpression+"\t");
				raf.writeBytes(chrChannelID+"\t");
				raf.writeBytes(dtSearchTime+"\t");
				raf.writeBytes(chrUserIP+"\t");
				raf.writeBytes(chrChannelName+"\t");	
				raf.writeBytes(intChannelType+"\t");
				raf.writeBytes(chrRealName+"\t");
				raf.writeBytes(chrEmail+"\t");
				raf.writeBytes(chrPhone +"\t");
				raf.writeBytes(chrMobile+"\t");
				raf.writeBytes(chrDepartment+"\t");
				raf.writeBytes(chrAddress+"\t");
	            raf.writeBytes("\r\n");	        	        

        	}
        	rs1.close();
        	ps1.close();
        	raf.close();
		}
		catch(Exception e)
		{
			// The exception skips service's own close call, so the shared connection is closed
			// here before rethrowing.
			DBConnect.closeConnection(ipr);			
			throw e;
		}
	}

	
}
