/*
 * Administers template combos and outline/detail templates for a servlet admin UI, and fetches a
 * channel's first record from a TRS data source. Request-driven methods read the shared ConfigData
 * ("wasconfig") and AppConfig ("appconfig") from the ServletContext and take pooled JDBC
 * connections. After a combo write, each of them rebuilds the combo map held by ConfigData via
 * PTools.buildMapTempletCombo. Template deletions remove .jsp files under the template path or
 * rows by name. DownLoadTemplet zips a template folder into the temp path, streams it as an
 * attachment, then deletes the zip.
 */
package com.calbedor.was.admin;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.template.TemplateCombo;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

//模板管理类

public class TempletManager
{
	/**
	 * Opens a TRS connection with the data source's address and credentials, runs strWhere against
	 * strDatabase, and copies each requested field of the first hit into a table keyed by field
	 * name; with no hits the table comes back empty.
	 */
	public static Hashtable getFirstRec(
		ConfigData configData,
		String strDataSourceID,
		String strDatabase,
		String strWhere,
		FieldData[] aFields)
		throws WASException
	{
		Hashtable htRet = new Hashtable();
		MapDataSource mapDataSource = configData.getMapDataSource();
		DataSource dataSource = mapDataSource.getDataSource(strDataSourceID);
		TRSConnection conn = null;
		TRSResultSet rs = null;
		try
		{
			// A missing data source is raised here so the generic catch below turns it into a
			// WASException carrying this message.
			if (dataSource == null)
			{
				throw new Exception("频道对应的数据源不存在");
			}
			conn = new TRSConnection();
			conn.connect(
				dataSource.getTrsIP(),
				dataSource.getTrsPort(),
				dataSource.getTrsUserName(),
				dataSource.getTrsPassword());
			rs = conn.executeSelect(strDatabase, strWhere, false);
			// Only the first record is read; moveFirst returning false leaves htRet empty.
			if (rs.moveFirst())
			{
				for (int i = 0; i < aFields.length; i++)
				{
					String strValue =
						rs.getStringWithCutsize(
							aFields[i].getFieldName(),
							240,"red");
					htRet.put(aFields[i].getFieldName(), strValue);
				}
			}
			rs.close();
			rs = null;
			conn.close();
			conn = null;
		}
		catch (TRSException ex)
		{
			// On a TRSException the resources are closed and the method returns normally with
			// whatever htRet held at that point.
			if (rs != null)
			{
				rs.close();
			}
			if (conn != null)
			{
				conn.close();
			}
		}
		catch (Exception ex)
		{
			if (rs != null)
			{
				rs.close();
			}
			if (conn != null)
			{
				conn.close();
			}
			// Any other failure is rethrown as a WASException with only the original message,
			// after closing the result set and connection.
			throw new WASException(ex.getMessage());
		}

		return htRet;
	}

	//取频道第一条记录
	public static Hashtable getFirstRec(ConfigData configData, ChannelNode channelNode)
		throws WASException
	{

		// Uses the channel's getAllSources value as the database list and its channel SQL as the
		// search condition.
		return getFirstRec(
			configData,
			channelNode.getDataSourceId(),
			channelNode.getAllSources(),
			channelNode.getChannelSQL(),
			channelNode.getFieldArray());

	}

	/*
	 * 功能:保存组合到数据库中
	 * 传入参数:request servlet请求对象,application servlet上下文对象
	 * 返回值:无
	 * 说明:无
	 */
	public static void saveCombo(HttpServletRequest request, ServletContext application)
		throws SQLException, WASException
	{


		// Updates name, outline and detail template of one combo chosen by the comboid request
		// parameter, then rebuilds the combo map; every failure is logged and rethrown as a
		// WASException.
		if (request == null)
		{
			throw new WASException(
				"1003"
					+ "#request参数为空#TempletManager.saveCombo#");
		}
		if (application == null)
		{
			throw new WASException(
				"1003"
					+ "#application参数为空#TempletManager.saveCombo#");
		}

		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;

		try
		{
			//step1:获取应用级对象
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
					"1001"
						+ "#不能从application中解析出系统配置#TempletManager.saveCombo#");
			}

			//step2:获取数据库连接
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001" + "#连接对象为空#TempletManager.saveCombo#");
			}

			//step3:从页面中获取参数并进行处理
			int iComboID = RequestOperation.getIntParameter(request, "comboid", 0);
			String strComboName = RequestOperation.getParameter(request, "comboname");
			String strOutline = RequestOperation.getStrParameter(request,"outlinetemplet","");
			String strDetail = RequestOperation.getStrParameter(request,"detailtemplet","");
			// comboid defaults to 0 when absent, so the update then touches only a row whose id is
			// 0.
			String strSQL="update trswas_templetcombo set comboname=?, outlinetemplet=?, detailtemplet=? where comboid=?";
			preStmt=conn.prepareStatement(strSQL);
			preStmt.setString(1,strComboName);
			preStmt.setString(2,strOutline);
			preStmt.setString(3,strDetail);
			preStmt.setInt(4,iComboID);
			preStmt.executeUpdate();
			
			//step4：更新mapTempletCombo对象
			PTools.buildMapTempletCombo(conn, conn.createStatement(), configData);
		}
		catch (Exception wase)
		{
			// Also catches the WASExceptions thrown above, so their text ends up appended to this
			// message.
			Log4JTool.error(wase);
			throw new WASException(
				"1001"
					+ "#修改模板组合时出错#TempletManager.saveCombo#"
					+ wase.getMessage());
		}
		finally
		{
			if (preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * Linear scan over the map's values; returns the first combo whose id equals strID, or null
	 * when none matches.
	 */
	public static TemplateCombo getTemplateComboById(Hashtable mapCombo,String strID)
	{
		Enumeration enumeration = mapCombo.elements();
		TemplateCombo ret=null;
		while (enumeration.hasMoreElements())
		{
			TemplateCombo object = (TemplateCombo) enumeration.nextElement();
			// Hashtable enumeration order is unspecified, so with duplicate ids which match wins
			// is not fixed.
			if(object.getId().equals(strID))
			{
				ret=object;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Same scan as getTemplateComboById but compares names; null when no combo has that name.
	 */
	public static TemplateCombo getTemplateComboByName(Hashtable mapCombo,String strName)
	{
		Enumeration enumeration = mapCombo.elements();
		TemplateCombo ret=null;
		while (enumeration.hasMoreElements())
		{
			TemplateCombo object = (TemplateCombo) enumeration.nextElement();
			if(object.getName().equals(strName))
			{
				ret=object;
				break;
			}
		}
		return ret;
	}
	
	/*
	 * 功能:删除模板组合
	 * 传入参数:request servlet请求对象,application servlet上下文对象
	 * 返回值:无
	 * 说明:批量删除使用批处理的方式
	 */
	public static void delCombo(HttpServletRequest request, ServletContext application)
		throws SQLException, WASException
	{
		//step1:参数检测
		if (request == null)
		{
			throw new WASException(
				"1003"
					+ "#request参数为空#TemplateManager.delCombo#");
		}
		if (application == null)
		{
			throw new WASException(
				"1003"
					+ "#application参数为空#TemplateManager.delCombo#");
		}

		//step2: 声明需要使用的变量
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;

		try
		{
			//step3:获取应用级对象
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
					"1001"
						+ "#不能从application中解析出系统配置#TemplateManager.delCombo#");
			}

			//step7:获取连接对象
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001" + "#连接对象为空#TemplateManager.delCombo#");
			}
			// Auto-commit is off so all deletions in the batch land in one commit below.
			conn.setAutoCommit(false);
			
			//step4:获取要删除的项
			String strDelCombo = RequestOperation.getParameter(request, "delitem");
			// An empty delitem returns early; the finally block still closes the connection.
			if (StringUtil.isEmpty(strDelCombo))
			{
				return;
			}
			// delitem is a comma-separated id list, e.g. "3,5,7" gives three batched deletes.
			String arr[]=strDelCombo.split(",");

			//step8：循环删除记录，使用批处理方式
			String strSQL = "delete from trswas_templetcombo where comboid = ?";
			preStmt = conn.prepareStatement(strSQL);
			// A non-numeric item throws NumberFormatException before executeBatch, so nothing is
			// committed and the error is rethrown as a WASException.
			for (int i=0; i<arr.length; i++)
			{
				preStmt.setInt(1, Integer.parseInt(arr[i]));
				preStmt.addBatch();
			}
			preStmt.executeBatch();
			// The combo map is rebuilt only after the commit succeeds.
			conn.commit();

			// 重新构造mapCombo对象
			PTools.buildMapTempletCombo(conn, conn.createStatement(), configData);
		}
		catch (Exception wase)
		{
			// Like the other write methods, wraps every failure, including its own WASExceptions,
			// into one WASException.
			Log4JTool.error(wase);
			throw new WASException(
				"1001"
					+ "#删除模板组合时出错#TemplateManager.delCombo#"
					+ wase.getMessage());
		}
		finally
		{
			if (preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/*
	 * 功能:删除概览模板
	 * 传入参数:request servlet请求对象,application servlet上下文对象
	 * 返回值:无
	 * 说明:以.jsp结尾的项删除文件，其余项删除数据库记录
	 */
	public static void delOutline(HttpServletRequest request, ServletContext application)
		throws SQLException, WASException
	{
		//step1:参数检测
		if (request == null)
		{
			throw new WASException(
				"1003"
					+ "#request参数为空#TemplateManager.delOutline#");
		}
		if (application == null)
		{
			throw new WASException(
				"1003"
					+ "#application参数为空#TemplateManager.delOutline#");
		}

		//step2: 声明需要使用的变量
		AppConfig appConfig = null;
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;

		try
		{
			//step3:获取应用级对象
			appConfig = (AppConfig) application.getAttribute("appconfig");
			// Needs both AppConfig, for the file path, and ConfigData, for the connection pool.
			if (appConfig == null)
			{
				throw new WASException(
					"1001"
						+ "#不能从application中解析出系统配置#TemplateManager.delOutline#");
			}
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
					"1002"
						+ "#不能从application中解析出系统配置#TemplateManager.delOutline#");
			}
			
			//step4:获取要删除的项
			String strDelCombo = RequestOperation.getParameter(request, "delitem");
			if (StringUtil.isEmpty(strDelCombo))
			{
				return;
			}
			String arr[]=strDelCombo.split(",");

			//step8：循环删除
			String outlinePath=appConfig.getTempletFilePath()+File.separator+"outlinetemplet"+File.separator;
			for (int i=0; i<arr.length; i++)
			{
				// Items ending in ".jsp" are files; anything else is a row name. For "a.jsp,news"
				// the file a.jsp is deleted and the row named news is removed.
				if(arr[i].endsWith(".jsp"))
				{
					File item=new File(outlinePath+arr[i]);
					// The canonical-path check skips names such as "../x.jsp" that resolve outside
					// the outline folder; missing files are ignored silently.
					if(item.exists() && isInFolder(outlinePath, item))
					{
						item.delete();
					}					
				}
				else
				{
					//step5:获取连接对象
					conn = configData.getConnPool().getConnection();
					if (conn == null)
					{
						throw new WASException(
							"1001" + "#连接对象为空#TemplateManager.delOutline#");
					}
					String strSQL = "DELETE FROM trswas_outlinetemplate WHERE name = ?;";
					preStmt = conn.prepareStatement(strSQL);
					preStmt.setString(1, arr[i]);
					preStmt.executeUpdate();
					conn.commit();
					preStmt.close();
					preStmt = null;
					conn.close();
					conn = null;
				}

			}
		}
		catch (Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException(
				"1001"
					+ "#删除概览模板时出错#TemplateManager.delOutline#"
					+ wase.getMessage());
		}
		finally
		{
			if (preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * Same as delOutline but for the detailtemplet folder and the trswas_detailtemplate table.
	 */
	public static void delDetail(HttpServletRequest request, ServletContext application)
		throws SQLException, WASException
	{
		//step1:参数检测
		if (request == null)
		{
			throw new WASException(
				"1003"
					+ "#request参数为空#TemplateManager.delDetail#");
		}
		if (application == null)
		{
			throw new WASException(
				"1003"
					+ "#application参数为空#TemplateManager.delDetail#");
		}

		//step2: 声明需要使用的变量
		AppConfig appConfig = null;
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;

		try
		{
			//step3:获取应用级对象
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null)
			{
				throw new WASException(
					"1001"
						+ "#不能从application中解析出系统配置#TemplateManager.delDetail#");
			}
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
					"1002"
						+ "#不能从application中解析出系统配置#TemplateManager.delDetail#");
			}
			
			//step4:获取要删除的项
			String strDelCombo = RequestOperation.getParameter(request, "delitem");
			if (StringUtil.isEmpty(strDelCombo))
			{
				return;
			}
			String arr[]=strDelCombo.split(",");

			//step8：循环删除
			String outlinePath=appConfig.getTempletFilePath()+File.separator+"detailtemplet"+File.separator;
			for (int i=0; i<arr.length; i++)
			{
				if(arr[i].endsWith(".jsp"))
				{
					File item=new File(outlinePath+arr[i]);
					if(item.exists() && isInFolder(outlinePath, item))
					{
						item.delete();
					}					
				}
				else
				{
					//step5:获取连接对象
					conn = configData.getConnPool().getConnection();
					if (conn == null)
					{
						throw new WASException(
							"1001" + "#连接对象为空#TemplateManager.delDetail#");
					}
					String strSQL = "DELETE FROM trswas_detailtemplate WHERE name = ?;";
					preStmt = conn.prepareStatement(strSQL);
					preStmt.setString(1, arr[i]);
					preStmt.executeUpdate();
					conn.commit();
					preStmt.close();
					preStmt = null;
					conn.close();
					conn = null;
				}

			}
		}
		catch (Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException(
				"1001"
					+ "#删除细览模板时出错#TemplateManager.delDetail#"
					+ wase.getMessage());
		}
		finally
		{
			if (preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：检查是否已存在同名的模板组合
	//参数：strName 模板组合名称
	public static void checkName(String strName, ConfigData configData)throws WASException, SQLException
	{
		// Raises a WASException when a combo with this exact name exists; returns normally
		// otherwise.
		if (configData == null)
		{
			throw new WASException(
				"1001" + "#ConfigData对象为空#TempletManager.checkName#");
		}

		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;

		try
		{
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001"
						+ "#连接对象为空#TempletManager.checkName#");
			}
			stmt =
				conn.prepareStatement("select * from trswas_templetcombo where comboname=?");
			if (stmt == null)
			{
				throw new WASException("1001" + "#Statement对象为空#TempletManager.checkName#");
			}
			stmt.setString(1,strName);
			rs = stmt.executeQuery();
			// One matching row is enough to reject the name.
			if(rs.next())
			{
				throw new WASException("1001" + "#存在同名的模板组合"+strName+"#TempletManager.checkName#");
			}

		}
		catch (WASException e)
		{
			// Only WASExceptions are logged here; SQLExceptions pass to the caller unlogged
			// through the throws clause.
			Log4JTool.error(e);
			throw e;
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}			
		}		
	}
	
	/*
	 * 功能:添加模板组合
	 * 传入参数:request servlet请求对象,application servlet上下文对象
	 * 返回值:无
	 * 说明:无
	 */
	public static void insertCombo(HttpServletRequest request, ServletContext application)
		throws SQLException, WASException
	{


		if (request == null)
		{
			throw new WASException(
				"1003"
					+ "#request参数为空#TempletManager.insertCombo#");
		}
		if (application == null)
		{
			throw new WASException(
				"1003"
					+ "#application参数为空#TempletManager.insertCombo#");
		}

		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;

		try
		{
			//step1:获取应用级对象
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
					"1001"
						+ "#不能从application中解析出系统配置#TempletManager.insertCombo#");
			}

			//step2:获取数据库连接
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001" + "#连接对象为空#TempletManager.insertCombo#");
			}

			//step3:获取前台传入的事件并参数处理
			String strComboName = RequestOperation.getParameter(request, "comboname");
			//step4:检查模板组合名称是否存在
			checkName(strComboName,configData);
			// checkName above uses a second pooled connection while this one is held, and a
			// duplicate name aborts before any insert.
			String strOutline = RequestOperation.getStrParameter(request,"outlinetemplet","");
			String strDetail = RequestOperation.getStrParameter(request,"detailtemplet","");

			// createdate is the current time as a java.sql.Date, and comment starts as an empty
			// string.
			java.sql.Date createDate=new java.sql.Date(System.currentTimeMillis());
			String strSQL="INSERT INTO trswas_templetcombo (comboname, outlinetemplet, detailtemplet, createdate, comment) VALUES (?, ?, ?, ?, ?);";
			preStmt=conn.prepareStatement(strSQL);
			preStmt.setString(1,strComboName);
			preStmt.setString(2,strOutline);
			preStmt.setString(3,strDetail);
			preStmt.setDate(4,createDate);
			preStmt.setString(5,"");
			int ret =preStmt.executeUpdate();
			// An update count below 1 is treated as a failed insert, so the combo map is not
			// rebuilt.
			if(ret<1)
			{
				throw new WASException("1001#插入模板组合时出错#TempletManager.insertCombo#");
			}
			
			//step4：更新mapTempletCombo对象
			PTools.buildMapTempletCombo(conn, conn.createStatement(), configData);
		}
		catch (Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException(
				"1001"
					+ "#插入模板组合时出错#TempletManager.insertCombo#"
					+ wase.getMessage());
		}
		finally
		{
			if (preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：判断模板是否在使用，返回使用该模板的频道链接列表(最多100个)
	//参数：strName-模板名称,strType-查询使用的字段名
	public static String getUseChannel(ConfigData configData, String strName, String strType)
		throws SQLException, WASException
	{

		// Builds a comma-separated list of HTML links to channel_manager.jsp, one per channel
		// whose strType column equals strName; an empty string means none use it.
		StringBuffer ret=new StringBuffer();
		if (configData == null)
		{
			throw new WASException(
				"1001" + "#ConfigData对象为空#TempletManager.getUseChannel#");
		}

		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;

		try
		{
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001" + "#连接对象为空#TempletManager.getUseChannel#");
			}
			// strType becomes a column name inside the SQL text, while strName is bound as a
			// parameter.
			String strSQL="select channelname,channelid from trswas_channel where "+strType+" = ?";
			stmt = conn.prepareStatement(strSQL);
			stmt.setString(1,strName);
			rs=stmt.executeQuery();
			int count=0;
			// At most 100 links are built; rs.next() is called before the count test, so a 101st
			// row is fetched but not used.
			while(rs.next()&&count<100)
			{
				if(ret.length()>0)
				{
					ret.append(",");
				}
				ret.append("<a style='color:blue;' href='../channel/channel_manager.jsp?option=");
				// Both id and name are HTML-escaped because they are placed inside an attribute
				// and a link body.
				ret.append(escapeHtml(rs.getString("channelid")));
				ret.append("'>");
				ret.append(escapeHtml(rs.getString("channelname")));
				ret.append("</a>");
				count++;
			}
		}
		catch (Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(
				"1001"
					+ "#获取模板组合对象数组时出错#TempletManager.getTemplateCombo#"
					+ e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
		return ret.toString();
	}

	//功能：获取模板组合记录
	//参数：configData-配置对象，strWhere-查询条件(未使用)，iNum-每页显示记录数，iPage-当前页数
	public static TemplateCombo[] getTemplateCombo(ConfigData configData, String strWhere, int iNum, int iPage)
		throws SQLException, WASException
	{

		// Returns one page of combos, scanning the whole table through a scrollable result set.
		if (configData == null)
		{
			throw new WASException(
				"1001" + "#ConfigData对象为空#TempletManager.getTemplateCombo#");
		}

		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;

		try
		{
			conn = configData.getConnPool().getConnection();
			if (conn == null)
			{
				throw new WASException(
					"1001" + "#连接对象为空#TempletManager.getTemplateCombo#");
			}
			// A scroll-insensitive result set is required because rows are reached with
			// absolute().
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (stmt == null)
			{
				throw new WASException("1001" + "#Statement对象为空#TempletManager.getTemplateCombo#");
			}
			rs = stmt.executeQuery("SELECT * FROM trswas_templetcombo");
			if (rs == null)
			{
				return null;
			}
			Vector v=new Vector();
			int count=0;
			// Pages are 1-based: iPage=3, iNum=10 gives iBegin=21, so rows 21 to 30 are read.
			int iBegin=(iPage-1)*iNum+1;
			// The loop stops when absolute() moves past the last row or iNum rows are collected;
			// iNum=0 yields an empty array.
			while (rs.absolute(iBegin)&&count<iNum)
			{
				iBegin++;
				count++;
				TemplateCombo templateCombo =new TemplateCombo();
				templateCombo.setId(rs.getString("comboid"));
				templateCombo.setName(rs.getString("comboname"));
				templateCombo.setOutlineTemplate(rs.getString("outlinetemplet"));
				templateCombo.setDetailTemplate(rs.getString("detailtemplet"));
				templateCombo.setCreateDate(rs.getDate("createdate"));
				templateCombo.setComment(rs.getString("comment"));
				v.add(templateCombo);
			}
			// Vector keeps insertion order, so the array follows the result-set order.
			TemplateCombo[] arr =new TemplateCombo[v.size()];
			v.copyInto(arr);
			return arr;
		}
		catch (WASException e)
		{
			Log4JTool.error(e);
			throw new WASException(
				"1001"
					+ "#获取模板组合对象数组时出错#TempletManager.getTemplateCombo#"
					+ e.getMessage());
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}	
	/**
	 * Zips <templetFilePath>/<strType> into <tempPath>/<currentMillis>.zip and sends it as
	 * <strType>.zip. Only the config checks reach the caller as exceptions.
	 */
	public static void  DownLoadTemplet(AppConfig appConfig,String strType,HttpServletResponse response)
		throws WASException
	{
		if(appConfig==null)
		{
			throw new WASException(
				"1000" + "#AppConfig对象为空#TempletManager.DownLoadTemplet#");
		}
		String path = appConfig.getTempletFilePath();
		if (path == null || path.length() == 0)
		{
			throw new WASException(
				"1000" + "#模板路径为空#TempletManager.DownLoadTemplet#");
		}
		String tmp =appConfig.getTempPath();
		if (tmp == null || tmp.length() == 0)
		{
			throw new WASException(
				"1000" + "#临时路径为空#TempletManager.DownLoadTemplet#");
		}
		path=path+File.separator+strType;
		// The millisecond timestamp gives each request its own zip name in the temp folder.
		String zipFile = tmp + File.separator + System.currentTimeMillis() + ".zip";
		
		
		try
		{
			File inputFile = new File(path);
			if(!inputFile.exists())
			{
				throw new WASException(
					"1000" +"#打包路径不存在#TempletManager.DownLoadTemplet#");
			}
			zip(zipFile, inputFile);
			DownLoadZip(zipFile,strType,response);
		}
		catch (Exception e)
		{
			// Errors while zipping or streaming, including the missing-folder case, are only
			// logged, so the caller gets no exception.
			Log4JTool.error(e);
		}
	}
	/**
	 * Streams the zip file at strPath to the response as an attachment, then deletes it.
	 */
	private static void DownLoadZip(String strPath,String strType,HttpServletResponse response)
		throws WASException
	{
		File file=new File(strPath);
		if(!file.exists())
		{
			throw new WASException(
				"1000" +"#模板压缩包不存在#TempletManager.DownLoadZip#");
		}
		
		ServletOutputStream outx = null;
		FileInputStream fileIn = null;
		
		try
		{
			// Content type and disposition are set before getOutputStream so they are sent ahead
			// of the body.
			response.setContentType("application/x-zip-compressed");
			response.setHeader(
				"Content-Disposition",
				"attachment;filename=" + strType + ".zip");
			outx = response.getOutputStream();
			fileIn = new FileInputStream(file);
			// Copies in 1024-byte chunks, writing only readcount bytes of the last partial chunk.
			byte html[] = new byte[1024];
			int readcount = fileIn.read(html);
			while (readcount != -1)
			{
				outx.write(html, 0, readcount);
				readcount = fileIn.read(html);
			}
						
		}
		catch (Exception e)
		{
			Log4JTool.error(e);
		}
		finally{
			try
			{
				if(fileIn!=null)
				{
					fileIn.close();
					fileIn=null;
				}
				if(outx!=null)
				{
					outx.close();
					outx=null;
				}
			}
			catch (Exception e){
				Log4JTool.error(e);
			}
			// The temp zip is deleted in the finally block, whether or not streaming succeeded.
			file.delete();
		}
		
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. "a<b&'c" becomes
	 * "a&lt;b&amp;&#39;c"; null comes back as null.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
	 */
	private static boolean isInFolder(String strFolder, File file) throws IOException
	{
		String strBase = new File(strFolder).getCanonicalPath();
		// The trailing separator stops a sibling such as "/t/outlinetempletX/a.jsp" from matching
		// base "/t/outlinetemplet".
		if (!strBase.endsWith(File.separator))
		{
			strBase = strBase + File.separator;
		}
		return file.getCanonicalPath().startsWith(strBase);
	}

	/**
	 * Writes the whole tree under inputFile into a new zip, with entry names relative to
	 * inputFile.
	 */
	private static void zip(String zipFileName, File inputFile) throws Exception
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		zip(out, inputFile, "");
		out.close();
	}

	/**
	 * Recursive step: base is the entry name of f inside the zip, "" for the root folder.
	 */
	private static void zip(ZipOutputStream out, File f, String base) throws Exception
	{
		if (f.isDirectory())
		{
			File[] fl = f.listFiles();
			// Each folder gets its own entry ending in "/"; children of the root are named just by
			// their file name, and deeper ones get "sub/" style prefixes, e.g. "sub/x.jsp".
			out.putNextEntry(new ZipEntry(base + "/"));
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++)
			{
				zip(out, fl[i], base + fl[i].getName());
			}
		}
		else
		{
			// Files are copied one byte at a time into the current entry, and each input stream is
			// closed after its copy.
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			int b;
			while ((b = in.read()) != -1)
			{
				out.write(b);
			}
			in.close();
		}
	}
}
