/*
 * Reads, adds and removes filter words in the trswas_filterword table, using connections taken
 * from the ConfigData pool. getFilterWord returns one page of words that start with a prefix.
 * insertFilterWord and deletFilterWord find ConfigData under the servlet-context attribute
 * "wasconfig" and take their words from a request parameter. After committing, they bring the
 * shared map from getFilterMap() up to date. Each method closes what it opened in finally, and a
 * caught WASException is logged and rethrown with its message after a "1001#...#method#" prefix.
 */
package com.calbedor.was.admin;

import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * 过滤词管理类
 * 
 * 功能：通过jdbc来访问数据库，读取过滤词、插入过滤词、删除过滤词
 * 
 */
public class FilterWordManager {

	/**
	 * 通过jdbc来访问数据库，读取添加了指定前缀的过滤词数组
	 * <p>
	 * <b>功能描述</b>：读取指定前缀对应的过滤词
	 * </p>
	 * 
	 * @param configData
	 *                ConfigData 配置信息（必须传入值）
	 * @param strWhere
	 *                String 过滤词前缀
	 * @param iNum
	 *                int 每页记录数
	 * @param iPage
	 *                int 页码
	 * @return String[] 过滤词数组
	 * @exception WASException 
	 * 除得到过滤词以外，如果在获得资源的时候发生的错误都会抛出此异常，由调用处捕获并进行异常处理
	 */
	public static String[] getFilterWord(ConfigData configData,
			String strWhere, int iNum, int iPage)throws SQLException, WASException {

		// A missing ConfigData fails at once, before any connection is taken from the pool.
		if (configData == null) {
			throw new WASException("1001#ConfigData对象为空#FilterWordManager.getFilterWord#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {

			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException("1001#连接对象为空#FilterWordManager.getFilterWord#");
			}
			// The prefix is bound as strWhere + "%", so a null prefix becomes the text "null%"
			// through String.valueOf.
			String strSQL = "SELECT * FROM trswas_filterword where filterword like ?";

			// The result set must be scrollable, because the paging loop below jumps to rows with
			// rs.absolute instead of reading forward.
			stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (stmt == null) {
				throw new WASException("1001#Statement对象为空#FilterWordManager.getFilterWord#");
			}

			// 执行查询
			stmt.setString(1, new StringBuffer(String.valueOf(strWhere)).append("%").toString());

			rs = stmt.executeQuery();

			if (rs == null)
				return null;

			// 首先获得绝对行数
			int iBegin = (iPage - 1) * iNum + 1;   //第一行索引	
			int count = 0;					 //从零开始计数
			Vector v = new Vector();
			// The loop stops when absolute() finds no such row or a full page has been read. For
			// example, iPage=3 and iNum=10 start at row 21 and read at most rows 21 to 30. A page
			// past the end gives an empty array.
			while (rs.absolute(iBegin) && count < iNum) {
				// 取出数据，放入向量
				v.add(rs.getString("filterword"));	
				iBegin++;
				count++;
			}
			String[] arr = new String[v.size()];
			v.copyInto(arr);
			return arr;

		} catch (WASException e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer("1001#读取过滤词信息时出错#FilterWordManager.getFilterWord#")
					.append(e.getMessage()).toString());

		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * 添加过滤词
	 * <p>
	 * <b>功能描述</b>：添加过滤词
	 * </p>
	 * @param request HttpServletRequest  request请求上下文对象
	 *                                    （必须传入值）
	 * @param application 
	 * ServletContext  application上下文对象
	 *                                    （必须传入值）
	 * @exception WASException 
	 * 除得到过滤词以外，如果在获得资源的时候发生的错误都会抛出此异常，由调用处捕获并进行异常处理
	 */
	public static void insertFilterWord(HttpServletRequest request,
			ServletContext application) throws  WASException, SQLException {

		// A missing request or application is reported with code 1003; the other failures in this
		// method use 1001.
		if (request == null) {
			throw new WASException(new StringBuffer(String
							.valueOf(1003)).append(
							"#request参数为空#").append(
							"FilterWordManager.insertFilterWord#").toString());
		}
		if (application == null) {
			throw new WASException(new StringBuffer(String
							.valueOf(1003)).append(
							"#application参数为空#").append(
							"FilterWordManager.insertFilterWord#").toString());
		}
		
		
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try {
			configData = (ConfigData)application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(new StringBuffer(String.valueOf(
								1001)).append(
								"#不能从application中解析出系统配置#").append(
								"FilterWordManager.insertFilterWord#")
						.toString());
			}
			// This map is shared through ConfigData and serves as the in-memory copy of the table,
			// used here to find duplicates.
			Hashtable table = configData.getFilterMap();  //获得过滤词表
			
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException("1001#连接对象为空#FilterWordManager.insertFilterWord#");
			}
			
			// Autocommit is turned off so that the whole batch is committed together by the commit
			// call below.
			conn.setAutoCommit(false);				//手动批处理
			
			// Several words are separated by semicolons, so "a;b" inserts two rows, "a" and "b".
			String[] strFilterWord = RequestOperation.getParameter(request,"filterword").split(";");
			
			String strSQL = "INSERT INTO trswas_filterword (filterword) VALUES (?);";
			
			preStmt = conn.prepareStatement(strSQL);
			
			//多个过滤词参数
			for (int i = 0; i < strFilterWord.length; i++) {
				// A word already in the map throws before executeBatch, so no word from this
				// request is committed.
				if(table.containsKey(strFilterWord[i]))				//判断是不是已经存在
					throw new WASException(new StringBuffer("1001#已存在过滤词")
							.append(strFilterWord[i]).append("#FilterWordManager.insertFilterWord#").toString());
				preStmt.setString(1, strFilterWord[i]);
				preStmt.addBatch();
			}
			//执行批处理
			preStmt.executeBatch();	
			
			// The map is updated only after the commit, so it never holds a word whose insert
			// failed. Every word shares one placeholder value, because only the keys are used.
			conn.commit();			//提交事务
			Object tmp = new Object();
			for(int i =0;i<strFilterWord.length;i++)
				{table.put(strFilterWord[i],tmp);}			//填充内存表
			
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw new WASException(String.valueOf(1001)
							.toString() + "#" + "插入过滤词时出错#FilterWordManager.insertFilterWord#" +wase.getMessage());

		} finally {
			if (preStmt != null) {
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
	 * 删除过滤词
	 * <p>
	 * <b>功能描述</b>：删除过滤词
	 * </p>
	 * @param request HttpServletRequest  request请求上下文对象
	 *                                    （必须传入值）
	 * @param application 
	 * ServletContext  application上下文对象
	 *                                    （必须传入值）
	 * @exception WASException 
	 * 除得到过滤词以外，如果在获得资源的时候发生的错误都会抛出此异常，由调用处捕获并进行异常处理
	 */	
	public static void deletFilterWord(HttpServletRequest request,
			ServletContext application) throws WASException, SQLException {
		if (request == null) {
			throw new WASException(new StringBuffer(String
							.valueOf(1003)).append(
							"#request参数为空#").append(
							"FilterWordManager.deletFilterWord#").toString());
		}
		if (application == null) {
			throw new WASException(new StringBuffer(String
							.valueOf(1003)).append(
							"#application参数为空#").append(
							"FilterWordManager.deletFilterWord#").toString());
		}

		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try {

			configData = (ConfigData)application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(new StringBuffer(String.valueOf(
								1001)).append(
								"#不能从application中解析出系统配置#").append(
								"FilterWordManager.deletFilterWord#")
						.toString());
			}

			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException("1001#连接对象为空#FilterWordManager.deletFilterWord#");
			}
			
			conn.setAutoCommit(false);
			
			// This parameter is split on commas, while insertFilterWord splits on semicolons.
			String[] strFilterWord = RequestOperation.getParameter(request,"delitem").split(",");  //获得参数值

			String strSQL = "DELETE FROM trswas_filterword WHERE filterword=?;";

			preStmt = conn.prepareStatement(strSQL);

			// No existence check is made; a word that is not in the table deletes no rows.
			for (int i = 0; i < strFilterWord.length; i++) {
				preStmt.setString(1, strFilterWord[i]);
				preStmt.addBatch();
			}			
			//执行批处理
			preStmt.executeBatch();
			
			conn.commit();
			
			// Words are removed from the shared map only after the commit; removing a key that is
			// absent does nothing.
			Hashtable table = configData.getFilterMap();
			for(int i =0;i<strFilterWord.length;i++)
				{table.remove(strFilterWord[i]);}
			
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw new WASException(String.valueOf(1001)
							.toString() + "#" + "删除角色时出错#FilterWordManager.deletFilterWord#" +wase.getMessage());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}
}
