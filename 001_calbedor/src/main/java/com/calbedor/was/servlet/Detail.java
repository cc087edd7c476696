/*
 * Shows the detail view of one search-result record. Application-wide config comes from the
 * servlet context, and search and login data come from the request and session. A result set is
 * fetched and placed on the requested record, permission is checked if enabled, and the request is
 * forwarded to the channel's detail template. Any failure is logged, tagged with this servlet's
 * name and forwarded to the error page chosen by PTools.whenException. The result set bound to the
 * request is freed in finally on every path.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Detail extends HttpServlet {
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (WASDebug.isDebugLevel(32)) {
			System.out.println("Detail.service方法");
		}
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;
		ConfigData configData = null;
		LoginConfig loginConfig = null;
		SearchData searchData = null;
		ChannelNode channelNode = null;
		String strChannelID = "";
		String strSourceField = "";
		String strStyleName = "";
		String strDetailFileName = "";
		WASResultSet wasResultSet = null;

		try {
			application = this.getServletContext();
			if (application == null) {
				// Error text follows the code#message#location# layout used by every WASException
				// in this servlet.
				throw new WASException(String.valueOf(1002) + "#无法获得application对象#Detail.service#");
			}
			session = request.getSession();
			if (session == null) {
				throw new WASException(String.valueOf(1002) + "#无法获得session对象#Detail.service#");
			}
			// Both config objects must already sit in the context, so requests before loading ends
			// fail here with code 1002.
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(String.valueOf(1002) + "#配置尚未加载完成#Detail.service#");
			}
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(String.valueOf(1002) + "#配置尚未加载完成#Detail.service#");
			}

			searchData = WASTools.getSearchDataFromRequest(request);
			loginConfig = WASTools.loadLoginConfig(session, configData);

			wasResultSet = WASTools.getWASResultSet(request, appConfig, configData, loginConfig, searchData, "");
			{
				// With no explicit record number the first record is shown, and moveTo takes a
				// zero-based index, so record 3 becomes position 2.
				int iRecord = 0,
				iRecords[] = PTools.getRecords(searchData, wasResultSet);
				if (iRecords != null)
					iRecord = iRecords[0];
				else
					iRecord = 1;
				wasResultSet.moveTo(0, iRecord - 1);
			}
			strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
			// The permission check runs only when AppConfig enables it, and it must come after the
			// channel ID is resolved from the same search data.
			if (appConfig.getCheckPermit()) {
				// 判断是否越权
				PTools.checkPermit(loginConfig, searchData, configData, 2);
			}

			channelNode = WASTools.getChannel(configData, strChannelID);
			// A check type of 0 stops the request with a 1001 error saying the channel is
			// disabled.
			if (channelNode.getCheckType() == 0) {
				throw new WASException("1001#频道" + channelNode.getChannelName() + "已经停用！#Detail.Service#");
			}
			strSourceField = channelNode.getSourceFileFieldString();
			strDetailFileName = PTools.getTempletFile(configData, channelNode, searchData, 8);
			if (WASDebug.isDebugLevel(-1)) {
				System.out.println("频道号：" + strChannelID);
				System.out.println("样式名称：" + strStyleName);
				System.out.println("原文件字段：" + strSourceField);
				System.out.println("细览模板名：" + strDetailFileName);
			}

			RequestDispatcher dispatcher = request.getRequestDispatcher(strDetailFileName);
			dispatcher.forward(request, response);

		} catch (WASException wase) {
			Log4JTool.error(wase);
			wase.setErrorServlet(this.getServletName());
			// 出现异常，转到错误页面
			String strErrorFile = PTools.whenException(session, request, appConfig, wase);
			request.getRequestDispatcher(strErrorFile).forward(request, response);
		} catch (Exception ex) {
			Log4JTool.error(ex);
			// Exceptions other than WASException are wrapped with code 1001, the original message
			// is appended and the cause is kept.
			WASException wase = new WASException(String.valueOf(1001) + "#Detail逻辑控制时出现异常#Detail.Service#" + ex.getMessage(), ex);
			wase.setErrorServlet(this.getServletName());
			// 出现异常，转到错误页面
			String strErrorFile = PTools.whenException(session, request, appConfig, wase);
			request.getRequestDispatcher(strErrorFile).forward(request, response);
		} finally {
			// Errors while freeing are swallowed so they cannot replace the forward already made.
			try {
				WASTools.freeWASResultSet(request);
			} catch (final Exception e) {
			}
		}
	}

	private static final long serialVersionUID = -5336982051668020429L;
}
