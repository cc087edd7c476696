/*
 * Handles one search request. It refuses any request whose sessionid parameter differs from the
 * container session id, then requires the AppConfig stored under appconfig. It builds an
 * IEnterpriseAction chosen by act and forwards to the page path that the action returns. Any
 * exception is logged and forwarded to the error page chosen by PTools.whenException. A new action
 * is made for each request and destroyed in finally.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.actions.IEnterpriseAction;
import com.calbedor.was.enterprise.actions.RecordEdit;
import com.calbedor.was.enterprise.actions.SearchAdvanced;
import com.calbedor.was.enterprise.actions.SearchDetail;
import com.calbedor.was.enterprise.actions.SearchDic;
import com.calbedor.was.enterprise.actions.SearchHistory;
import com.calbedor.was.enterprise.actions.SearchOutline;
import com.calbedor.was.enterprise.actions.SearchTemplate;
import com.calbedor.was.enterprise.actions.SelectWord;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 在线检索程序
 * <p>
 * 逻辑：检查sessionid -> 加载相关配置 -> 根据act选择检索操作 -> 转发到结果页面
 */
public class ESearch extends HttpServlet {
	private static final long serialVersionUID = 1469767324149748137L;

	/**
	 * 重写了base类中的service方法，对程序做了全局的异常控制。
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;
		IEnterpriseAction action = null;

		application = this.getServletContext();
		session = request.getSession();

		try {

			{
				// sessionid检查用
				String sessionid = session.getId();
				String reqSessionid = request.getParameter("sessionid");
				// The check runs first, so configuration and actions are never touched for a
				// refused request; a missing parameter also fails, since equals(null) is false.
				if (!sessionid.equals(reqSessionid)) {
					throw new WASException("1001#访问拒绝#ESearch#");
				}
			}

			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				// 1002 + "#..." is int-plus-String concatenation, giving a message such as
				// 1002#text#location#, the same '#'-separated form used by the other codes.
				throw new WASException(1002
						+ "#配置尚未加载完成#ESearch.Service#");
			}

			String actType = request.getParameter("act");

			String rdUrl = null;

			// A missing act falls back to the outline search, like act=ol. Any value not listed
			// raises code 1003 with that value in the message.
			if (actType == null || actType.equals("ol"))
				action = new SearchOutline();
			else if (actType.equals("dt")) {// 检索文档详细内容
				action = new SearchDetail();
			} else if (actType.equals("rec")) {
				action = new RecordEdit();
			} else if (actType.equals("hist")) {// 检索历史记录
				action = new SearchHistory();
			} else if (actType.equals("advance")) {
				action = new SearchAdvanced();
			} else if (actType.equals("dic")) {
				action = new SearchDic();
			} else if (actType.equals("sw")) {// 选择检索字段内容自动补全
				action = new SelectWord();
			} else if (actType.equals("tmp")) {
				action = new SearchTemplate();
			} else {
				throw new WASException(1003
						+ "#获取操作出错#ESearch.Service#未知的exec -> " + actType);
			}

			rdUrl = action.execute(request, response);

			// A null or empty path means no forward, so the response is left as the action wrote
			// it.
			if (rdUrl != null && rdUrl.length() > 0) {
				if (rdUrl.indexOf("?") < 0)
					rdUrl += "?";
				else
					rdUrl += "&";
				// Adds random=N with N in 0..999, joined by ? or & as the path needs. result.jsp
				// becomes result.jsp?random=417, and list.jsp?p=2 becomes list.jsp?p=2&random=417.
				Random rnd = new Random();
				rdUrl += ("random=" + rnd.nextInt(1000));
				request.getRequestDispatcher(rdUrl).forward(request, response);
			}

		} catch (WASException wase) {
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			Log4JTool.error(wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
			return;
		} catch (Exception e) {
			// Other exceptions are wrapped under code 1001 with their message and cause, so both
			// branches share the same error-page handling.
			WASException wase = new WASException(1001
					+ "#检索操作出现异常#ESearch.Service#" + e.getMessage(), e);
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			Log4JTool.error(e);
			request.getRequestDispatcher(errorFile).forward(request, response);
			return;
		} finally {
			// Runs after success, after an error forward, or when a forward itself throws, so the
			// action is always destroyed.
			if (action != null) {
				action.destroy();
				action = null;
			}
		}
	}
}
