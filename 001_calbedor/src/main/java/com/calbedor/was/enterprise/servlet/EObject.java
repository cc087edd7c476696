/*
 * Runs object-management actions: the "act" parameter picks one IEnterpriseAction, the action
 * executes against the request, and the servlet forwards to the URL it returns. Session-id and
 * configuration checks match those of the other servlet, and failures are logged and forwarded to
 * the PTools error page. The action is created per call and destroyed in finally.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.actions.AutomateView;
import com.calbedor.was.enterprise.actions.Custom;
import com.calbedor.was.enterprise.actions.DownloadFile;
import com.calbedor.was.enterprise.actions.IEnterpriseAction;
import com.calbedor.was.enterprise.actions.ObjectCreate;
import com.calbedor.was.enterprise.actions.ObjectDelete;
import com.calbedor.was.enterprise.actions.ObjectExport;
import com.calbedor.was.enterprise.actions.ObjectImport;
import com.calbedor.was.enterprise.actions.ObjectList;
import com.calbedor.was.enterprise.actions.OutputFile;
import com.calbedor.was.enterprise.actions.SystemTools;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EObject extends HttpServlet {
	private static final long serialVersionUID = 1469767324149748137L;

	/**
	 * This method is not synchronized; all of its state lives in local variables, so concurrent
	 * requests do not share an action.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;
		IEnterpriseAction action = null;
		application = getServletContext();
		session = request.getSession();
		try {
			String sessionid = session.getId();
			String reqSessionid = request.getParameter("sessionid");
			// The "sessionid" parameter must equal the current session's id; a missing parameter
			// is rejected.
			if (!sessionid.equals(reqSessionid)) {
				throw new WASException("1001#访问拒绝#" + "EObject" + "#");// 错误代码,错误信息,错误源

			}
			// 获取相关对象 application ServletContext
			appConfig = (AppConfig) application.getAttribute("appconfig");
			// 检查 AppConfig 是否为空
			if (appConfig == null) {
				throw new WASException(1002 + "#配置尚未加载完成#"
						+ "EObject.Service#");
			}
			String actType = request.getParameter("act");
			if (actType == null) {
				throw new WASException(1002 + "#未制定action#EObject.Service#");
			}
			String rdUrl = null;
			if (actType.equals("crt")) {
				action = new ObjectCreate();
			} else if (actType.equals("del")) {
				action = new ObjectDelete();
			} else if (actType.equals("imp")) {
				action = new ObjectImport();
			} else if (actType.equals("exp")) {
				action = new ObjectExport();
			} else if (actType.equals("list") || actType.equals("rec")) {
				action = new ObjectList();
			} else if (actType.equals("atv")) {
				action = new AutomateView();
			} else if (actType.equals("cu")) {
				action = new Custom();
			} else if (actType.equals("sys")) {
				action = new SystemTools();
			} else if (actType.equals("dl")) {
				action = new DownloadFile();
			} else if (actType.equals("op")) {
				action = new OutputFile();
			} else {
				throw new WASException(1003
						+ "#获取操作出错#EObject.Service#未知的exec -> " + actType);
			}
			rdUrl = action.execute(request, response);
			// A null or empty URL means no forward takes place after the action returns.
			if (rdUrl != null && rdUrl.length() > 0) {
				// 转向目标页面
				request.getRequestDispatcher(rdUrl).forward(request, response);
			}
		} catch (WASException wase) {
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			// 日志记录
			Log4JTool.error(wase);
			// 转向错误页面
			request.getRequestDispatcher(errorFile).forward(request, response);
		} catch (Exception e) {
			// Unexpected exceptions are wrapped with code 1001 for the error page, but the
			// original exception is the one that gets logged.
			WASException wase = new WASException(1001
					+ "#检索操作出现异常#EObject.Service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			// 日志记录
			Log4JTool.error(e);
			// 转向错误页面
			request.getRequestDispatcher(errorFile).forward(request, response);
		} finally {
			// destroy runs after both success and failure, once an action has been chosen.
			if (action != null) {
				action.destroy();
				action = null;
			}
		}
	}
}
