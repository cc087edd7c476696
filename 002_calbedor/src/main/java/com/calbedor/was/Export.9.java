package com.calbedor.was;
import com.calbedor.was.datasource.DataSourceOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Export
{
	/**
	 * 日志导出文件名称的后缀
	 */
	private String strLogFile = "log.was";
	/**
	 * 备份导出文件的路径
	 */
	private String strPath = "d:\\backup";
	/*
	 * 整体系统导出文件名的后缀
	 */
	private String strConfFile = "conf.was";
	
	/**
	 * Progress of exportWholeSite as a percentage. Each finished section raises it, ending at 100.
	 * Nothing in this class reads it.
	 */
	private int Finish = 0;
	/**
	 * Chooses the export in exportData: 0 whole site, 1 logs, 2 users, 3 system configuration. It
	 * starts at 0, so exportData runs a site export unless Flag is changed.
	 */
	private int Flag = 0;	 	//exportData按此值选择导出方式
	private String strSiteFile = "export.was";
	
	/**
	 * 导出信息到导出文件
	 * 
	 * @param strPath
	 *            导出文件的路径
	 * @param con
	 * 			  绑定的接口对象
	 * @param conPoolType
	 * 			  接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportWholeConfig(String strPath, Object con, int conPoolType) throws WASException
	{
		// A null result means the backup file could not be made. The method then returns null and
		// does not throw, and it does this before checking con.
		String strExportFile = makeBackFile(strPath, strConfFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		if (con == null)
			throw new WASException("XXX#数据库连接为空#Export.exportSite#");
		// This debug line prints before System.out is redirected, so it goes to the console and
		// never into the export file.
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n")
				.append("Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n").toString());
		}

		// 获取连接。类型1、0、8不使用Connection对象。
		Connection conn = null;
		// For connection types 1, 0 and 8, conn stays null and the helpers get null. The raw con
		// object is not passed on for these types.
		if (conPoolType != 1 && conPoolType != 0 && conPoolType != 8)
		{
			conn = (Connection) con;
		}

		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;

		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			// From here on, every System.out print in the export helpers is written into the
			// backup file, not the console. The helpers rely on this: they print records and never
			// take a stream.
			System.setOut(logStream);

			// 导出conf信息到文件中。
			exportConf(conn, conPoolType);
			// 导出ProjectSites信息到文件中。
			exportProjectSite(conn, conPoolType);
			// 导出scopes信息到文件中。
			exportScope(conn, conPoolType);
			// 导出sitemap信息到文件中。
			exportSiteMap(conn, conPoolType);
			//导出sitemaplink信息到文件中
			exportSiteMapLink(conn, conPoolType);
			//导出templet信息到文件中
			exportTemplet(conn, conPoolType);
			//导出relatesave信息到文件中
			exportRelatesave(conn,conPoolType);

			// The file stream is closed before System.out is restored, so the file is complete by
			// the time the path is returned.
			logStream.close();
			output.close();
			System.setOut(sysOut);
			return strExportFile;

		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
			.append("Export.exportWholeConfig#").append(e.getMessage()).toString());
		}
	}
	/**
	 * 导出整体站点信息
	 * 
	 * @param strPath
	 * 		  导出路径
	 * @param con
	 * 		  绑定的接口对象
	 * @param conPoolType
	 * 		  接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportWholeSite(String strPath, Object con, int conPoolType, int intSiteId) throws WASException
	{
		// Same steps as exportWholeConfig, with the site file suffix. Only the site section is
		// limited to intSiteId.
		String strExportFile = makeBackFile(strPath, strSiteFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		if (con == null)
			throw new WASException("XXX#数据库连接为空#Export.exportSite#");
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n")
				.append("Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n").toString());
		}

		// 获取连接。类型1、0、8不使用Connection对象。
		Connection conn = null;
		if (conPoolType != 1 && conPoolType != 0 && conPoolType != 8)
		{
			conn = (Connection) con;
		}

		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;
		
		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			System.setOut(logStream);

			// 导出Site信息
			exportWasSite(conn, conPoolType, intSiteId);
			// Progress marks after each section: 73, 77, 81, 85, 89, 92, 95, then 100 once all
			// sections are written.
			Finish = 73;
			
			// 导出Datasource信息
			exportDatasource(conn, conPoolType);
			Finish = 77;
			
			// 导出Navigate信息。
			exportNavigate(conn, conPoolType);
			Finish = 81;
			
			// 导出Channel信息。
			exportChannel(conn, conPoolType);
			Finish = 85;
			
			// 导出Style信息
			exportStyle(conn, conPoolType);
			Finish = 89;
			
			// 导出GroupChannelDataSource信息
			exportGroupchanneldatasource(conn, conPoolType);
			Finish = 92;
			
			// 导出UserChannelDataSource信息
			exportUserchanneldatasource(conn, conPoolType);
			Finish = 95;
			
			// Nothing runs between 95 and 100, so 100 is set as soon as the last section finishes.
			Finish = 100;
			logStream.close();
			output.close();
			System.setOut(sysOut);
			return strExportFile;
		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
				.append("Export.exportWholeSite#").append(e.getMessage()).toString());
		}
	}	
	
	/**
	 * 导出访问日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportAccesslog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		// Each log section opens with a header naming its table, for example
		// "[trswas_accesslog_5]" when siteId is 5.
		System.out.println(new StringBuffer("[")
				       .append("trswas_accesslog_")
				       .append(siteId).append("]")
				       .toString());
		try
		{
			// The table name is built from siteId, so each site has its own access log table.
			// siteId is an int, so only digits are appended.
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,cost,costtype,ip,username,operation,channelids,parameters,keyword,keywordvalue,logtime from ")
				.append("trswas_accesslog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				// One line per row: "rec=" and then the fields in this order, joined by "#", with
				// a line break after logtime. A field that holds "#" is written unchanged and will
				// look like an extra separator.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "cost", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "costtype", conPoolType));
				System.out.print("#");
				// Column types are looked up under "WAS_AccessLog", not under the per-site table
				// name that was queried.
				System.out.print( DataSourceOperation.getString(rs, "ip", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "ip", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "username", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "username", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "operation", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "operation", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "channelids", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "parameters", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "parameters", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_AccessLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "logtime", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportAccesslog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportAccesslog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			// The result set is closed before its statement. A failure while closing replaces any
			// exception thrown in the try block.
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportAccesslog#").append(
						e.getMessage()).toString());
			}
		}
		// This method either returns true or throws, so the result never shows a partial export.
		return true;
	}

	/**
	 * 导出错误日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportErrorlog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println(new StringBuffer("[")
					       .append("trswas_errorlog_")
					       .append(siteId).append("]")
					       .toString());
		try
		{
			// Uses the same per-site table naming as the access log, with errorlog in the table
			// name.
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,errornum,errortype,operation,channelids,parameters,keyword,keywordvalue,errordescribe,errordetail,ip,username,logtime from ")
				.append("trswas_errorlog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				// Fields are written in the order of the SELECT list, joined by "#", with logtime
				// last on the line.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "errornum", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "errortype", conPoolType));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "operation", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "operation", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "channelids", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "parameters", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "parameters", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "errordescribe", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "errordescribe", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "errordetail", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "errordetail", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "ip", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "ip", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "username", conPoolType, WASDBStructure.getColumnType("WAS_ErrorLog", "username", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "logtime", conPoolType));

			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportErrorlog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportErrorlog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportErrorlog#").append(
						e.getMessage()).toString());
			}
		}
		return true;
	}
	/**
	 * 导出日志信息
	 * 
	 * @param strPath
	 *            备份文件输出路径
	 * @param conn
	 *            绑定的接口对象
	 * @param conPoolType
	 *            接口对象类型
	 * @return 创建了备份文件的路径
	 * @throws WASException
	 */
	public String exportLog(String strPath, Connection conn, int conPoolType, int siteId) throws WASException
	{
		// conn is typed as Connection here, so no connection type is filtered out as in the other
		// whole exports. A null conn is refused, even for types that elsewhere run with a null
		// connection.
		String strExportFile = makeBackFile(strPath, strLogFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}
		if (conn == null)
			throw new WASException("XXX#数据库连接为空#Export.exportLog#");
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print(new StringBuffer("com.calbedor.was.PTools.buildSites->\n").append(
				"Build WAS Sites with DataSource Type '").append(conPoolType).append("'\n")
				.toString());
		}

		PrintStream sysOut = null;
		FileOutputStream output = null;
		java.io.PrintStream logStream = null;
		try
		{
			sysOut = System.out;
			File m_file = new File(strExportFile);
			output = new FileOutputStream(m_file);
			logStream = new PrintStream(output);
			System.setOut(logStream);
			// 导出Accesslog信息
			exportAccesslog(conn, conPoolType, siteId);
			// 导出Titlelog信息
			exportTitlelog(conn, conPoolType, siteId);
			// 导出error信息
			exportErrorlog(conn, conPoolType, siteId);

			logStream.close();
			output.close();
			System.setOut(sysOut);
			return strExportFile;
		}
		catch (IOException e)
		{
			throw new WASException(new StringBuffer("XXX#创建并将导出文件设置为标准输出出错#")
				.append("Export.exportLog#").append(e.getMessage()).toString());
		}
	}
	/**
	 * 导出标题日志信息
	 * 
	 * @param conn
	 *            绑定的接口对象
	 * @return 导出完成返回true
	 * @throws WASException
	 */
	private boolean exportTitlelog(Connection conn, int conPoolType, int siteId) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println(new StringBuffer("[")			       		   .append("trswas_titlelog_")
			       .append(siteId).append("]")
			       .toString());
		try
		{
			// Uses the same per-site table naming, with titlelog in the table name.
			pre_sta = DataSourceOperation.prepareStatement(conn, new StringBuffer("Select ")
				.append("id,count,keyword,keywordvalue,channelids,url,title from ")
				.append("trswas_titlelog_").append(siteId).toString(), conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "count", conPoolType));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keyword", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "keyword", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "keywordvalue", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "keywordvalue", conPoolType)));
				System.out.print("#");
				System.out.print( DataSourceOperation.getString(rs, "channelids", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "channelids", conPoolType)));
				System.out.print("#");
				// title is written before url, the reverse of the SELECT order. A reader of this
				// section must expect the fields as id, count, keyword, keywordvalue, channelids,
				// title, url.
				System.out.print( DataSourceOperation.getString(rs, "title", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "title", conPoolType)));
				System.out.print("#");
				System.out.println( DataSourceOperation.getString(rs, "url", conPoolType, WASDBStructure.getColumnType("WAS_TitleLog", "url", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现关系数据库操作异常#").append("Export.exportTitlelog#").append(
					sqle.getMessage()).toString());
		}
		catch (Exception e)
		{
			throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
				.append("出现异常#").append("Export.exportTitlelog#").append(e.getMessage())
				.toString());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch (WASException wase)
			{
				throw wase;
			}
			catch (Exception e)
			{
				throw new WASException(new StringBuffer("XXX#获得以RDB方式保存的多站点的配置信息对象时")
					.append("关闭数据库结果集出现异常#").append("Export.exportTitlelog#").append(
						e.getMessage()).toString());
			}
		}
		return true;
	}

	/* ************************** 导出信息的例程 **************************** */
	/**
	 * 按Flag选择导出方式: 0站点, 1日志, 2用户, 3系统配置
	 * 
	 * @param nConnectType
	 * @param intSiteId
	 * @throws WASException
	 */
	public void exportData(Connection conn, int nConnectType, int intSiteId)
		throws WASException
	{
		// Any WASException from the chosen export is printed here and not rethrown, so callers of
		// exportData cannot tell success from failure. A null return from a failed backup file is
		// dropped the same way.
		try
		{			
			if (Flag == 2)
			{
				exportWholeUser(strPath, conn, nConnectType);
			}
			if (Flag == 1)
			{
				exportLog(strPath, conn, nConnectType, intSiteId);
			}
			if (Flag == 3)
			{
				exportWholeConfig(strPath, conn, nConnectType);
			}
			if (Flag == 0)
			{
				exportWholeSite(strPath, conn, nConnectType, intSiteId);
			}
		}
		catch (WASException e)
		{
			e.printStackTrace();
		}
	}
}
