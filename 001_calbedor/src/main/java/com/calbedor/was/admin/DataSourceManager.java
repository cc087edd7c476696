/*
 * Manages the search-server data source records in the trswas_datasource table and the in-memory
 * map held by the application's ConfigData. Each method borrows a connection from ConfigData's
 * pool, runs its SQL and closes what it opened in a finally block. Failures are logged and
 * rethrown as WASException, whose text has the form "code#message#location#detail". Insert, update
 * and delete run with auto-commit off, commit, and then rebuild ConfigData's data source map
 * through the same connection so that name lookups match the table. Passwords are written
 * Base64-encoded and decoded again when listed.
 */
package com.calbedor.was.admin;

import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds only static methods and no fields, so all shared state lives in the ConfigData passed in
 * or read from the "wasconfig" servlet context attribute.
 */
public class DataSourceManager {
	
	/**
	 * 判断数据源是否被使用
	 * @param configData
	 * @param ds 数据源对象
	 * @return
	 */
	public static boolean isInUsed(ConfigData configData, DataSource ds) throws WASException {
		// Stays false unless one of the count queries finds a reference to the data source.
		boolean ret = false;
		//获取配置信息
		if (configData ==null)
			throw new WASException("1001#ConfigData对象为空#DataSourceManager.isInUsed#");				

		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null; 
		
		try {
			conn = configData.getConnPool().getConnection();
			
			if(conn == null)
				throw new WASException("1001#连接对象为空#DataSourceManager.isInUsed#");
			
			stmt = conn.createStatement();
			if(stmt == null)
				throw new WASException("1001#Statement对象为空#DataSourceManager.isInUsed#");
			
			// 转义单引号，防止SQL注入
			String strDsId = String.valueOf(ds.getDataSourceId()).replace("'", "''");
			
			//判断是否在频道中被使用
			StringBuffer sb = new StringBuffer("SELECT count(*) FROM trswas_channel where datasourceid='");
			sb.append(strDsId);
			sb.append("'");
			rs = stmt.executeQuery(sb.toString());
			// The form table is queried only when the channel count is zero, so a data source used
			// by any channel costs a single query.
			if (rs.next() && rs.getInt(1) > 0) {
				ret = true;
			} else {
				// The first result set is closed before the same Statement runs the second query,
				// which replaces it.
				rs.close();
				//判断是否在表单中被使用
				sb = new StringBuffer("SELECT count(*) FROM trswas_form where datasourceid='");
				sb.append(strDsId);
				sb.append("'");
				rs = stmt.executeQuery(sb.toString());
				ret = (rs.next() && rs.getInt(1) > 0);
			}			
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#判断数据源是否被使用时出错#DataSourceManager.isInUsed#" + e.getMessage());

		} finally {
			// Close errors are only logged, so they never replace the computed result or an
			// exception already being thrown.
			try {
				if (stmt != null)
					stmt.close();
				if (rs != null)
					rs.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		return ret;
	}
	
	/**
	 * 设置存储检索日志的数据源
	 * @param request
	 * @param configData
	 * @throws WASException
	 */
	public static void setLogSave(HttpServletRequest request, ConfigData configData) throws WASException {
		if(request == null)
			throw new WASException("1001#request对象为空#DataSourceManager.setLogSave#");
		if(configData == null)
			throw new WASException("1001#ConfigData对象为空#DataSourceManager.setLogSave#");		
		
		PreparedStatement preStmt = null;
		Connection conn = null;
		try {
			// The value comes from the "logds" request parameter; a missing or empty value stops
			// the method before a connection is borrowed.
			String logds = request.getParameter("logds");
			if(StringUtil.isEmpty(logds))
				throw new WASException("1001#logds为空！#DataSourceManager.setLogSave#");
			
			conn = configData.getConnPool().getConnection();
		
			// The config table stores key/value rows, and only the row keyed 'logdatasource' is
			// changed.
			String strSQL = "update trswas_config set value=? where key='logdatasource'";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, logds);
			// The table is updated first, so the cached cfgHash entry changes only after the
			// update has not thrown, which keeps the running configuration aligned with the
			// database without a reload.
			preStmt.executeUpdate();
			
			// 修改configData里的值
			configData.getCfgHash().put("logdatasource", logds);
			
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#设置存储检索日志数据源时出错#DataSourceManager.getDataSources#"+ e.getMessage());
		} finally {
			try {
				if (preStmt != null)
					preStmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) { }
		}		
	}
	
	/**
	 * 获取指定页的数据源对象数组
	 * @param configData
	 * @param strWhere
	 * @param iNum
	 * @param iPage
	 * @return
	 * @throws SQLException
	 * @throws WASException
	 */
	public static DataSource[] getDataSources(ConfigData configData, String strWhere, int iNum, int iPage) throws SQLException, WASException {
		//获取配置信息
		if (configData ==null)
			throw new WASException("1001#ConfigData对象为空#DataSourceManager.getDataSources#");				

		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null; 
		
		try {
			conn = configData.getConnPool().getConnection();
			
			if(conn == null)
				throw new WASException("1001#连接对象为空#DataSourceManager.getDataSources#");
			
			// A scrollable, read-only result set is required because paging jumps straight to a
			// row with absolute() instead of reading from the first row.
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(stmt == null)
				throw new WASException("1001#Statement对象为空#DataSourceManager.getDataSources#");
			
			// Every row of the table is fetched, and the page is then cut out on the client side.
			rs = stmt.executeQuery("SELECT * FROM trswas_datasource");
			
			if (rs == null)
				return null;
			
			Vector v = new Vector();
			DataSource wasds = null;
			
			// Rows are 1-based: with iNum 10 and iPage 3, iBegin is 21, so the loop reads rows 21
			// through 30.
			int iBegin = (iPage - 1) * iNum + 1;
			int count = 0;
			// The loop ends once iNum rows are copied or absolute() returns false past the last
			// row; page 3 of 25 rows yields rows 21 to 25, and an iNum of 0 yields an empty array.
			while (rs.absolute(iBegin) && count < iNum){	
				wasds = new DataSource();
				wasds.setDataSourceId(rs.getString("datasource_id"));
				wasds.setDataSourceName(rs.getString("datasource_name"));
				wasds.setTrsIP(rs.getString("trs_ip"));
				// Stored passwords are Base64 text, and decoding here hands the plain form to
				// callers, the reverse of what the insert and update methods write.
				wasds.setTrsPassword(new String(Base64.decodeBase64(rs.getString("trs_password").getBytes())));
				wasds.setTrsPort(rs.getString("trs_port"));
				wasds.setTrsUserName(rs.getString("trs_username"));						
				v.add(wasds);
				iBegin ++;
				count ++;
			}		
			
			DataSource[] dsArray = new DataSource[v.size()];
			v.copyInto(dsArray);
			
			return dsArray;
						
		} catch (WASException e) {
			Log4JTool.error(e);
			throw new WASException("1001#获取数据源对象数组时出错#DataSourceManager.getDataSources#" + e.getMessage());

		} finally {
			// Resources close in the order result set, statement, connection, and a close failure
			// throws SQLException out of the finally block.
			if(rs != null) {
				rs.close();
				rs = null;
			}
			if(stmt != null){
				stmt.close();
				stmt = null;
			}
			if(conn != null){
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 根据前台request插入一个数据源
	 * @param request
	 * @throws WASException
	 */
	public static void insertDataSource(HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if(request == null)
			throw new WASException(1003 + "#request参数为空#DataSourceManager.insertDataSource#");
		
		if(application == null)
			throw new WASException(1003 + "#application参数为空#DataSourceManager.insertDataSource#");
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			// ConfigData is shared through the "wasconfig" servlet context attribute, and a
			// missing attribute aborts the method before any SQL runs.
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
				throw new WASException(1001 + "#不能从application中解析出系统配置#DataSourceManager.insertDataSource#");
			
			conn = configData.getConnPool().getConnection();
			if(conn == null)
				throw new WASException(1001 + "#连接对象为空#DataSourceManager.insertDataSource#");
			// With auto-commit off, the insert takes effect only at the explicit commit below.
			conn.setAutoCommit(false);		
			
			// The duplicate-name check reads the in-memory map rather than the table, so it
			// depends on that map having been rebuilt after the last change.
			String strDataSourceName = RequestOperation.getParameter(request, "dsname");
			
			//取得原有数据源的信息，与插入的数据源信息做比较
			if(configData.getMapDataSource().containsName(strDataSourceName))
				throw new WASException(1001 + "#已经存在同名的数据源#DataSourceManager.insertDataSource#");

			String strTrsIp = RequestOperation.getParameter(request, "ip");
			String strTrsPort = RequestOperation.getParameter(request, "port");
			String strTrsUserName = RequestOperation.getParameter(request, "username");
			String strTrsPassword = RequestOperation.getParameter(request, "pwd");

			String strSQL = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password, lastchangedate) values(?, ?, ?, ?, ?, ?);";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strDataSourceName);
			preStmt.setString(2, strTrsIp);
			preStmt.setString(3, strTrsPort);
			preStmt.setString(4, strTrsUserName);
			// The password is stored as Base64 of its default-charset bytes, the form that
			// getDataSources decodes, and lastchangedate is set to now, which getRecentDS orders
			// by.
			preStmt.setString(5, new String(Base64.encodeBase64(strTrsPassword.getBytes())));
			preStmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			
			preStmt.executeUpdate();
			// The commit comes before PTools rebuilds the map, so the rebuilt map is read after
			// the new row is committed.
			conn.commit();
			
			//重建数据源Hash表
			PTools.buildMapDataSource(conn, conn.createStatement(), configData);
		
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#插入数据源时出错#DataSourceManager.insertDataSource#" + wase.getMessage());
		} finally {
			if(preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 根据数据源对象插入一个数据源
	 * @param ds
	 * @throws WASException
	 */
	public static void insertDataSource(DataSource ds, ServletContext application) throws WASException, SQLException {
		if(ds == null)
			throw new WASException(1003 + "#数据源参数为空#DataSourceManager.insertDataSource#");
		
		if(application == null)
			throw new WASException(1003 + "#application参数为空#DataSourceManager.insertDataSource#");
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
				throw new WASException(1001 + "#不能从application中解析出系统配置#DataSourceManager.insertDataSource#");
			
			conn = configData.getConnPool().getConnection();
			if(conn == null)
				throw new WASException(1001 + "#连接对象为空#DataSourceManager.insertDataSource#");
			conn.setAutoCommit(false);		
			
			String strDataSourceName = ds.getDataSourceName();
			//取得原有数据源的信息，与插入的数据源信息做比较
			if(configData.getMapDataSource().containsName(strDataSourceName))
				throw new WASException(1001 + "#已经存在同名的数据源#DataSourceManager.insertDataSource#");

			String strTrsIp = ds.getTrsIP();
			String strTrsPort = ds.getTrsPort();
			String strTrsUserName = ds.getTrsUserName();
			// A null password from ds throws at getBytes inside the try and surfaces as a
			// WASException.
			String strTrsPassword = ds.getTrsPassword();

			// The column list has no datasource_id, so any id already set on ds is not written.
			String strSQL = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password, lastchangedate) values(?, ?, ?, ?, ?, ?);";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strDataSourceName);
			preStmt.setString(2, strTrsIp);
			preStmt.setString(3, strTrsPort);
			preStmt.setString(4, strTrsUserName);
			preStmt.setString(5, new String(Base64.encodeBase64(strTrsPassword.getBytes())));
			preStmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			
			preStmt.executeUpdate();
			conn.commit();
			
			//重建数据源Hash表
			PTools.buildMapDataSource(conn, conn.createStatement(), configData);
		
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#插入数据源时出错#DataSourceManager.insertDataSource#" + wase.getMessage());
		} finally {
			if(preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 根据前台request删除数据源
	 * @param request
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void deleteDataSource(HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if(request == null)
			throw new WASException(1003 + "#request参数为空#DataSourceManager.deleteDataSource#");
		
		if(application == null)
			throw new WASException(1003 + "#application参数为空#DataSourceManager.deleteDataSource#");
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
				throw new WASException(1001 + "#不能从application中解析出系统配置#DataSourceManager.deleteDataSource#");
			
			conn = configData.getConnPool().getConnection();
			if(conn == null)
				throw new WASException(1001 + "#连接对象为空#DataSourceManager.deleteDataSource#");
			
			conn.setAutoCommit(false);		
			
			// "delds" holds comma-separated ids, so "3,7" adds two deletes to one batch; a missing
			// or empty value returns without deleting, committing or rebuilding the map.
			String strDelds = RequestOperation.getParameter(request, "delds");
			if(strDelds == null || strDelds.length() == 0)
				return;
				
			String[] arr = strDelds.split(",");
			String strSQL = "delete from trswas_datasource where datasource_id = ?";
			preStmt = conn.prepareStatement(strSQL);	
			for (int i=0; i<arr.length; i++) {
				// Each id must parse as an int; with "3,x" the NumberFormatException is thrown
				// before executeBatch runs, so no row from that request is deleted.
				preStmt.setInt(1, Integer.parseInt(arr[i]));
				preStmt.addBatch();
			}
			
			// One executeBatch and one commit cover all listed ids together.
			preStmt.executeBatch();
			conn.commit();
			
			//重建数据源Hash表
			PTools.buildMapDataSource(conn, conn.createStatement(), configData);
			
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#删除数据源时出错#DataSourceManager.deleteDataSource#" + wase.getMessage());
		} finally {
			if(preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if(conn != null) {
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 删除选中的数据源
	 * @param strDelIDs
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void deleteDataSource(String[] strDelIDs, ServletContext application) throws WASException, SQLException {
		// Unlike the request-based overload, a null array is rejected here, while an empty array
		// still runs an empty batch, commits and rebuilds the map.
		if(strDelIDs == null)
			throw new WASException(1003 + "#删除ID参数为空#DataSourceManager.deleteDataSource#");
		
		if(application == null)
			throw new WASException(1003 + "#application参数为空#DataSourceManager.deleteDataSource#");
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
				throw new WASException(1001 + "#不能从application中解析出系统配置#DataSourceManager.deleteDataSource#");
			
			conn = configData.getConnPool().getConnection();
			if(conn == null)
				throw new WASException(1001 + "#连接对象为空#DataSourceManager.deleteDataSource#");
			
			conn.setAutoCommit(false);
			
			String strSQL = "delete from trswas_datasource where datasource_id = ?";
			preStmt = conn.prepareStatement(strSQL);	
			for (int i=0; i<strDelIDs.length; i++) {
				preStmt.setInt(1, Integer.parseInt(strDelIDs[i]));
				preStmt.addBatch();
			}
			
			preStmt.executeBatch();
			conn.commit();
			
			//重建数据源Hash表
			PTools.buildMapDataSource(conn, conn.createStatement(), configData);
			
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#删除数据源时出错#DataSourceManager.deleteDataSource#" + wase.getMessage());
		} finally {
			if(preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if(conn != null) {
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 更新数据源
	 * @param request
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void updateDataSource(HttpServletRequest request, ServletContext application) throws WASException, SQLException {
		if(request == null)
			throw new WASException(1003 + "#request参数为空#DataSourceManager.updateDataSource#");
		
		if(application == null)
			throw new WASException(1003 + "#application参数为空#DataSourceManager.updateDataSource#");
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
				throw new WASException(1001 + "#不能从application中解析出系统配置#DataSourceManager.updateDataSource#");
			
			conn = configData.getConnPool().getConnection();
			if(conn == null)
				throw new WASException(1001 + "#连接对象为空#DataSourceManager.updateDataSource#");
			conn.setAutoCommit(false);		

			// dsid serves both as the key for looking up the current record in the map and, parsed
			// as an int, as the WHERE key of the update.
			String strID = request.getParameter("dsid");
			
			MapDataSource mapds = configData.getMapDataSource();
				
			// The duplicate check applies only when the name differs from the stored one, so
			// saving a record under its own name passes.
			String strDataSourceName = RequestOperation.getParameter(request, "dsname");
			//如果数据源名称有变动，取得原有的各个数据源的信息，与变动后的数据源名称做比较
			if(!mapds.getDataSource(strID).getDataSourceName().equals(strDataSourceName) && mapds.containsName(strDataSourceName))
				throw new WASException(1001 + "#已经存在同名的数据源#DataSourceManager.updateDataSource#");

			String strTrsIp = RequestOperation.getParameter(request, "ip");
			String strTrsPort = RequestOperation.getParameter(request, "port");
			String strTrsUserName = RequestOperation.getParameter(request, "username");
			String strTrsPassword = RequestOperation.getParameter(request, "pwd");

			// Every column is overwritten, so the request must carry the full password in "pwd"
			// even when it is unchanged.
			String strSQL = "update trswas_datasource set datasource_name=?, trs_ip=?, trs_port=?, trs_username=?, trs_password=?, lastchangedate=? where datasource_id=?;";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strDataSourceName);
			preStmt.setString(2, strTrsIp);
			preStmt.setString(3, strTrsPort);
			preStmt.setString(4, strTrsUserName);
			preStmt.setString(5, new String(Base64.encodeBase64(strTrsPassword.getBytes())));
			preStmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			preStmt.setInt(7, Integer.parseInt(strID));
			
			preStmt.executeUpdate();
			// Commit precedes the map rebuild, matching the insert and delete methods.
			conn.commit();
			
			//重建数据源Hash表
			PTools.buildMapDataSource(conn, conn.createStatement(), configData);
			
		} catch (Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#更新数据源时出错#DataSourceManager.updateDataSource#" + wase.getMessage());
			
		} finally {
			if(preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if(conn != null){
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 返回2个最近更新的数据源ID
	 * @param conn
	 * @return
	 */
	public static String[] getRecentDS(Connection conn) throws WASException {
		// Stays null when the query or reading fails, because errors are only logged; callers must
		// treat null differently from an empty array.
		String[] ret = null;
		ResultSet rs = null;
		try {
			// Returns at most two ids, newest first by lastchangedate, which every insert and
			// update sets to the current time.
			String strSQL = "select top 2 datasource_id from trswas_datasource order by lastchangedate desc";
			// The connection belongs to the caller and is left open here.
			rs = conn.createStatement().executeQuery(strSQL);
			Vector v = new Vector();
			while (rs.next()) {
				v.add(rs.getString("datasource_id"));
			}
			
			ret = new String[v.size()];
			v.copyInto(ret);
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		return ret;
	}
}
