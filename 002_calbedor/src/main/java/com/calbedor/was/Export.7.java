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

/**
 * Writes WAS administration tables as text, one "[table]" header line and then one "rec=" line per
 * row, with the fields joined by "#". A text field that itself contains "#" or a line break cannot
 * be told apart when the file is read back.
 */
public class Export
{

	//利用字段，设置已完成到哪一个父子表
	private int Finish = 0;

	private String strUserFile = "user.was";

	/**
	 * 将以RDB方式保存的连接关系输出到当前标准输出
	 */
	private boolean exportRelatesave(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_relatesave_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, "Select id,channelid,ftype2,relate,fname1,ftype1,fname2 from trswas_relatesave_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channelid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "ftype2", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "relate", conPoolType));
				System.out.print("#");
				// String columns are read using the type that WASDBStructure reports for the
				// column, here from the WAS_RelateSave_Admin structure name and not from the
				// lower-case table name.
				System.out.print(DataSourceOperation.getString(rs, "fname1", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "fname1", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "ftype1", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "ftype1", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs, "fname2", conPoolType, WASDBStructure.getColumnType("WAS_RelateSave_Admin", "fname2", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			// A WASException is rethrown as it is so its message is not wrapped twice. Other
			// failures are wrapped with the method name for tracing.
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存连接关系时出现关系数据库操作异常#Export.exportRelatesave#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存连接关系时出现异常#Export.exportRelatesave#" + e.getMessage()));
		}
		finally
		{
			// Closing happens in the finally block, so the result set and statement are released
			// even when reading a row fails. The result set is closed before its statement.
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
				throw (new WASException("XXX#获得以RDB方式保存连接关系时关闭数据库结果集出现异常#Export.exportRelatesave#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * 将用户、用户组、角色及权限等全部信息导出到备份文件中
	 * @param conPoolType 数据库连接类型的标准代码
	 * @return 备份文件路径，备份文件创建失败时返回null
	 */
	public String exportWholeUser(String strPath, Object con, int conPoolType) throws WASException
	{
		// The file name is fixed as user.was inside strPath. A null result means no file could be
		// made, and the method then returns null without touching the database.
		String strExportFile = makeBackFile(strPath, strUserFile);
		if (strExportFile == null)
		{
			System.out.println("创建备份文件失败!");
			return null;
		}

		// The null connection check runs after the backup file has been created, so a failure here
		// can still leave that file behind.
		if (con == null)
			throw (new WASException("XXX#数据库连接为空#Export.exportSite#"));
		if (WASDebug.getDebugLevel() == 2047 || WASDebug.getDebugLevel() == 64)
			System.out.print("com.calbedor.was.PTools.buildSites->\nBuild WAS Sites with DataSource Type '" + conPoolType + "'\n");
		Connection conn = null;
		// For pool types 1, 0 and 8 the section exporters receive a null Connection. Otherwise con
		// must be a java.sql.Connection, or the cast throws ClassCastException, which is not
		// caught here.
		if (conPoolType == 1 || conPoolType == 0 || conPoolType == 8)
			conn = null;
		else
			conn = (Connection) con;

		// Keep the original stream before redirecting, so the finally block can always put it
		// back, whether the export succeeds or fails.
		PrintStream sysOut = System.out;
		try
		{
			File m_file = new File(strExportFile);
			FileOutputStream output = new FileOutputStream(m_file);
			PrintStream logStream = new PrintStream(output);
			// Every exportXxx method below prints with System.out, so redirecting it here is what
			// sends the whole dump into the backup file. Anything printed by another thread during
			// the export also lands in this file.
			System.setOut(logStream);

			// The order of the sections fixes the order of the blocks in the file. Reading the
			// file back likely expects the same sequence, so reorder them only together with the
			// reader.
			exportGrant(conn, conPoolType);
			// Finish records the last section that completed, so after a failure it shows how far
			// the dump got. The values only increase, from 4 to 69, and a new section should get a
			// number between its neighbours.
			Finish = 4;
			exportResourcetype(conn, conPoolType);
		
			Finish = 8;
			exportResource(conn, conPoolType);
			Finish = 12;
			exportResourcetypegrant(conn, conPoolType);
			Finish = 16;
			exportUser(conn, conPoolType);
			Finish = 19;
			exportGroup(conn, conPoolType);
			Finish = 21;
			exportGroupuser(conn, conPoolType);
			Finish = 25;
			exportRole(conn, conPoolType);
			Finish = 29;
			exportRolegrantresource(conn, conPoolType);
			Finish = 33;
			exportUserrole(conn, conPoolType);
			Finish = 37;
			exportGrouprole(conn, conPoolType);
			Finish = 40;
			exportUsergrantresource(conn, conPoolType);
			Finish = 44;
			exportGroupgrantresource(conn, conPoolType);
			Finish = 47;
		
			exportUserseq(conn, conPoolType);

			Finish = 50;
			exportWasuser(conn, conPoolType);
			Finish = 54;
			exportWasusertemp(conn, conPoolType);
			Finish = 58;
			exportWasusercount(conn, conPoolType);

			Finish = 62;
			exportWasgroup(conn, conPoolType);
			Finish = 65;
			exportWasattribute(conn, conPoolType);

			Finish = 69;

			// The print stream is closed before returning so buffered output reaches the file. If
			// an exporter throws a WASException, neither stream is closed, and only the standard
			// output is restored.
			logStream.close();
			output.close();

			// This restore must happen before the return so the caller prints to the console
			// again. The finally block repeats it for the failure path.
			System.setOut(sysOut);

			return strExportFile;
		}
		catch (IOException e)
		{
			throw (new WASException("XXX#创建并将导出文件设置为标准输出出错#Export.exportWholeUser#" + e.getMessage()));
		}
		finally
		{
			//导出失败时也恢复原来的标准输出
			System.setOut(sysOut);
		}
	}

	/**
	 * Writes trswas_conf_admin with ten integer ids followed by encodingtype, adminallowip,
	 * waspath and memo. It is not called from exportWholeUser.
	 */
	private boolean exportConf(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_conf_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, "Select id,projectid,siteid,encodinglevel,navigateid,channelid,styleid,datasourceid,templetid,sitemapid,encodingtype,adminallowip,waspath,memo from trswas_conf_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "projectid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "siteid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "encodinglevel", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigateid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channelid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "styleid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "datasourceid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templetid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemapid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "encodingtype", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "encodingtype", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "adminallowip", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "adminallowip", conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "waspath", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "waspath", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs, "memo", conPoolType, WASDBStructure.getColumnType("WAS_Conf_Admin", "memo", conPoolType)));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目的配置信息对象时出现关系数据库操作异常#Export.exportConf#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目的配置信息对象时出现异常#Export.exportConf#" + e.getMessage()));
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
				throw (new WASException("XXX#获得以RDB方式保存的项目配置信息对象时关闭数据库结果集出现异常#Export.exportConf#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * Writes the project-to-site rows and ends each line with publishtime, printed by the date's
	 * own toString. It is not part of the whole-user export.
	 */
	private boolean exportProjectSite(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_project_site_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, "select id,siteid,projectid,applytype,sitename,publishtime from trswas_project_site_admin", conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "siteid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "projectid", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "applytype", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs, "sitename", conPoolType, WASDBStructure.getColumnType("WAS_Project_Site_Admin", "sitename", conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs, "publishtime", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时出现关系数据库操作异常#Export.exportProjectSite#" + sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时出现异常#Export.exportProjectSite#" + e.getMessage()));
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
				throw (new WASException("XXX#获得以RDB方式保存的项目站点关系时关闭数据库结果集出现异常#Export.exportProjectSite#" + e.getMessage()));
			}
		}
		return true;
	}

	/**
	 * Writes the min/max ranges for each object kind as pairs, channel through datasource, giving
	 * 13 fields per record. The SQL lists the columns with spaces before the commas, and the
	 * values are read back by name.
	 */
	private boolean exportScope(Connection conn, int conPoolType)
		throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;

		String strSQL = "Select id,channel_min,channel_max,navigate_min,navigate_max,"
		+ "style_min ,style_max ,templet_min ,templet_max ,sitemap_min ,sitemap_max ,"
		+ "datasource_min ,datasource_max "
		+ "from trswas_scope_admin";

		System.out.println("[trswas_scope_admin]");
		try
		{
			pre_sta = DataSourceOperation.prepareStatement(conn, strSQL, conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs, "id", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channel_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "channel_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigate_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "navigate_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "style_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "style_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templet_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "templet_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemap_min", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "sitemap_max", conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs, "datasource_min", conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs, "datasource_max", conPoolType));
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (SQLException sqle)
		{
			// This message has no "#" before the driver text, unlike the others, so anything that
			// splits on "#" will see the method name and the SQL message as one field.
			throw (new WASException("XXX#获得以RDB方式保存的值范围出现关系数据库操作异常#Export.exportScope"+ sqle.getMessage()));
		}
		catch (Exception e)
		{
			throw (new WASException("XXX#获得以RDB方式保存的值范围时出现异常#Export.exportScope#" + e.getMessage()));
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
				throw (new WASException("XXX#获得以RDB方式保存的值范围时关闭数据库结果集出现异常#Export.exportScope#" + e.getMessage()));
			}
		}
		return true;
	}

}
