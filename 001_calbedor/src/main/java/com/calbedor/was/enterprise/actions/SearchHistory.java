/*
 * Handles the search-history screens. execute requires both "appconfig" and "wasconfig" in
 * application scope, then dispatches on exec. It shows the history page, lists objects of a given
 * type for selection, or deletes the history and shows the page again. Handlers keep resources in
 * instance fields, and execute's finally block releases any manager, writer, TRS connection and
 * result set left in them. deleteHistory instead takes its own SQL connection from the pool held
 * by ConfigData and closes it itself.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 检索历史：显示检索历史页面，选取编辑对象，删除检索历史
 */
public class SearchHistory implements IEnterpriseAction {
	private static final long serialVersionUID = -7005182077157617671L;

	/**
	 * Set by execute on each call, and read by the handlers together with configData.
	 */
	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;

	private ConfigData configData = null;

	/**
	 * Set by openSelectObj and closed and cleared by execute's finally block, as is eprs.
	 */
	private ObjectManager manager = null;

	private PrintWriter out = null;

	private TRSConnection conn = null;

	private EnterpriseResultSet eprs = null;

	public void destroy() {
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException {
		ServletContext application = null;
		HttpSession session = null;
		session = request.getSession();
		application = session.getServletContext();

		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置文件尚未加载完成#SearchHistory.execute#");
			}

			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#SearchHistory.execute#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);
			// Read directly from the request, whereas the other actions use
			// RequestOperation.getParameter.
			String exec = request.getParameter("exec");

			String strRet = null;

			if (exec == null || exec.equals("p")) {
				strRet = prepare(request, response);
			} else if (exec.equals("selectobj")) {
				strRet = openSelectObj(request, response);
			} else if (exec.equals("delete")) {
				strRet = deleteHistory(request, response);
			} else {
				throw new WASException("#获取操作出错#SearchHistory.execute#未知的exec -> "
						+ exec);
			}

			return strRet;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException("1001#操作出现异常#SearchHistory.execute#"
					+ e.getMessage());
		} finally {
			// Runs after every handler, on success or failure. manager, conn and eprs are set back
			// to null, so a later call starts without them.
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			if (out != null) {
				out.close();
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
			if (eprs != null) {
				eprs.destroy();
				eprs = null;
			}
		}
	}

	/**
	 * Returns only the view path, and nothing is loaded here.
	 */
	public String prepare(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		return "search/searchhistory.jsp";
	}

	public String openSelectObj(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		try {
			String objType = request.getParameter("objtype");
			// objtype is required, and a missing one ends the call before any manager is created.
			if (objType == null) {
				throw new WASException("#获取对象出错#SearchHistory.openSelectObj#未知的objType -> "
						+ objType);
			}
			manager = ObjectManager.getInstance(objType);
			manager.init(enterpriseConfig.getDataSource());
			// getList builds the result set from the request, and only its object array is exposed
			// to the page.
			eprs = manager.getList(request);

			request.setAttribute("arrObj", eprs.getArrObject());
		} catch (WASException wase) {
			throw wase;
		}
		return "search/select_obj.jsp";
	}

	public String deleteHistory(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException, SQLException {
		// This local java.sql.Connection shadows the TRSConnection field, so execute's finally
		// block does not close it; it is closed below.
		Connection conn = null;
		try {
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						"1001#连接对象为空#SearchHistory.deleteHistory#");
			}

			// Deletion and reload share one connection, and the reload runs after the deletion on
			// that same connection.
			EnterpriseTools.deleteSearchHistoryData(enterpriseConfig, conn);

			EnterpriseTools.loadSearchHistory(enterpriseConfig, conn);
		} catch (SQLException sqle) {
			throw new WASException(
					"1001#删除检索历史出现异常#SearchHistory.deleteHistory#"
							+ sqle.getMessage());
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}

		// A successful delete ends on the same page as exec "p".
		return prepare(request, response);
	}
}
