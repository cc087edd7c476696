/*
 * Administrative actions that persist system settings. One stores four mail settings from request
 * parameters as key/value rows of TRSWAS_CONFIG in one JDBC batch on a pooled connection taken
 * from the "wasconfig" ConfigData, then hands that connection to PTools.buildSysInfo. The other
 * validates a registration key and overwrites license.properties under the web application's class
 * path with it. Both log any failure, including their own WASExceptions, and throw a new
 * WASException whose message carries the cause's message.
 */
package com.calbedor.was.admin;

import com.calbedor.crypt.KeyException;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SystemManager {
	
	public static void mailSetting(HttpServletRequest request,
									ServletContext application) throws WASException,
			SQLException {
		if (request == null) {
			throw new WASException(1003 + "#request参数为空#"
					+ "SystemManager.mailSetting#");
		}
		if (application == null) {
			throw new WASException(1003 + "#application参数为空#"
					+ "SystemManager.mailSetting#");
		}
		ConfigData configData = null; //配置对象
		Connection conn = null; //数据库连接
		PreparedStatement preStmt = null; //预编译对象
		try {

			//得到系统配置对象
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1001
						+ "#不能从application中解析出系统配置#"
						+ "SystemManager.mailSetting#");
			}
			//从连接池得到连接
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException("1001#连接对象为空#"
						+ "SystemManager.mailSetting#");
			}
			
			// One prepared statement serves all four updates: each value/key pair is queued with
			// addBatch and sent together by executeBatch; a key with no matching row is not
			// inserted, since this is an update.
			String strSQL = "update TRSWAS_CONFIG set value=? where key=?";
			preStmt = conn.prepareStatement(strSQL);
			// A parameter absent from the request is written as the empty-string default.
			preStmt.setString(1, RequestOperation.getStrParameter(request,
					"mailserver", "")); //设置邮件服务器
			preStmt.setString(2, "smpt_server");
			preStmt.addBatch();
			preStmt.setString(1, RequestOperation.getStrParameter(request,
					"mailaddress", "")); //设置邮件地址
			preStmt.setString(2, "sender");
			preStmt.addBatch();
			preStmt.setString(1, RequestOperation.getStrParameter(request,
					"mailaccout", "")); //设置邮件帐号
			preStmt.setString(2, "mail_account");
			preStmt.addBatch();
			preStmt.setString(1, RequestOperation.getStrParameter(request,
					"mailpwd", "")); //设置邮件密码
			preStmt.setString(2, "mail_password");
			preStmt.addBatch();
			preStmt.executeBatch();

			// Runs on the same pooled connection once the batch has executed.
			PTools.buildSysInfo(conn,conn.createStatement(),configData);
			
		} catch (java.lang.Exception wase) {
			Log4JTool.error(wase);
			throw new WASException(1001 + "#设置邮件参数时出错#"
					+ "SystemManager.mailSetting#" + wase.getMessage());
		} finally {
			// Closed even after a failure was wrapped above; close itself may throw the declared
			// SQLException.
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

	public static void changeKey(HttpServletRequest request) throws WASException {
		if (request == null) {
			throw new WASException(1003 + "#request参数为空#"
					+ "SystemManager.changeKey#");
		}

		try {
			String strKey = RequestOperation.getParameter(request, "key")
					.trim(); //写注册码到Admin的Properties
			//判断是否有效
			try {
				KeyValidateEncpt obj = KeyValidateEncpt.getInstance();
				// Called for its KeyException on a rejected key; the returned info is not used.
				obj.getKeyInfo(strKey);
			} catch (KeyException e) {
				Log4JTool.error(e);
				throw new WASException(1001 + "#KEY(" + strKey
						+ ")验证时发生错误!#SystemManager.changeKey#"
						+ e.getMessage());
			}

			String appPath = request.getSession().getServletContext()
					.getRealPath("/"); //得到应用的路径

			// Adds a trailing separator when getRealPath lacks one, so the pieces below join into
			// a single path.
			if (!appPath.endsWith(File.separator)) {
				appPath += File.separator;
			}

			String strAdminKeyFileName = appPath
					+ "WEB-INF"
					+ File.separator
					+ "classes"
					+ File.separator
					+ "com"
					+ File.separator
					+ "calbedor"
					+ File.separator
					+ "was"
					+ File.separator
					+ "resource"
					+ File.separator
					+ "license.properties";

			File adminKeyFile = new File(strAdminKeyFileName);
			// The file must already exist; this method replaces its content but never creates it.
			if (!adminKeyFile.exists()) {
				throw new WASException(1001
						+ "#未找到admin注册码文件#SystemManager.changeKey#");

			}
			try {
				// Overwrites the whole file with a single key= line in the platform default
				// charset, so any other entries in it are lost.
				FileWriter fileWriter = new FileWriter(adminKeyFile);
				fileWriter.write("key=" + strKey);
				fileWriter.close();
			} catch (IOException e) {
				Log4JTool.error(e);
				throw new WASException(1001
						+ "#写入Admin注册码文件时发生错误#SystemManager.changeKey#");

			}

		} catch (UnsupportedEncodingException e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#写入注册码文件时发生错误#SystemManager.changeKey#"
					+ e.getMessage());
		}

		catch (java.lang.Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#写入注册码文件时发生错误#SystemManager.changeKey#"
					+ e.getMessage());
		}

	}

}
