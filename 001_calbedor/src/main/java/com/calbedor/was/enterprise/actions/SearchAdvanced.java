/*
 * Serves the advanced-search screens. execute checks that the application-scope "appconfig" is
 * present, reads the "exec" parameter and routes to one handler. Each handler either fills request
 * attributes and returns a JSP path, or writes a script straight to the response and returns null.
 * execute caches AppConfig and the request's EnterpriseConfig in fields that every handler reads,
 * so the handlers rely on execute having run first. Option and sort changes are stored in the
 * SearchOptions held by EnterpriseConfig. The prepare handlers read data through a TRS connection
 * or an EnterpriseResultSet and release them in finally blocks.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 高级选项及检索
 */
public class SearchAdvanced implements IEnterpriseAction {

	/**
	 * Set by execute on each call and read by every handler, so calling a handler directly before
	 * execute fails.
	 */
	private EnterpriseConfig enterpriseConfig = null;
	private AppConfig appConfig = null;

	public void destroy() {
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException {
		ServletContext application = null;
		HttpSession session = null;
		session = request.getSession();
		application = session.getServletContext();
		try {
			// Error texts follow the pattern "code#message#location#detail". Here 1002 + "#..."
			// concatenates to "1002#配置尚未加载完成#AdvSearch.Service#".
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#AdvSearch.Service#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);

			String exec = RequestOperation.getParameter(request, "exec");
			String strRet = null;

			// A missing exec falls back to the options page, so a bare request opens the options
			// dialog.
			if (exec == null || exec.equals("psetoptions")) {
				strRet = prepareSetOptions(request, response);
			} else if (exec.equals("setoptions")) {
				// setOptions and setSort write their own response and leave strRet null, which
				// execute then returns unchanged.
				setOptions(request, response);
			} else if (exec.equals("pgetdefaultcols")) {
				strRet = getDefaultCols(request, response);
			} else if (exec.equals("psetsort")) {
				strRet = prepareSetSort(request, response);
			} else if (exec.equals("setsort")) {
				setSort(request, response);
			} else if (exec.equals("padv")) {
				strRet = prepareAdvancedSearch(request, response);
			} else {
				throw new WASException("#获取操作出错#SearchAdvanced.execute#未知的exec -> " + exec);
			}

			return strRet;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException("1001#操作出现异常#SearchHistory.execute#"
					+ e.getMessage());
		}
	}
	
	public String prepareSetOptions(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		TRSConnection conn = null;
		try {
			conn = EnterpriseTools.getTRSConnection(enterpriseConfig
					.getDataSource(), null, null);
			// The three lists differ only in the type flag passed to getDataBases, and each goes
			// to its own request attribute for the options page.
			request.setAttribute("arrTheExs", conn.getDataBases("", 0x40, 0));
			request.setAttribute("arrSynExs", conn.getDataBases("", 0x80, 0));
			request.setAttribute("arrAntExs", conn.getDataBases("", 0x100, 0));
		} catch (TRSException trse) {
			throw new WASException(1001 + "#获取词典出错#AdvSearch.prepareSetOptions#"
					+ trse.getMessage());
		} catch (WASException wase) {
			throw wase;
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
		return "search/advsch_options.jsp";
	}

	public void setOptions(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		// The options are stored first, so the values read back below are the ones just saved from
		// this request.
		enterpriseConfig.getSearchOptions().setOption(request);

		int iOptionMask = enterpriseConfig.getSearchOptions().getAdvOption(1);
		// The script calls functions in the parent frame to update three selectors and the option
		// mask, then closes the modal window. Nothing is forwarded.
		response.getWriter().print(
				"<script>parent.setDic('sel_thesaurus', '"
						+ enterpriseConfig.getSearchOptions()
								.getStrThesaurus()
						+ "');parent.setDic('sel_synonym', '"
						+ enterpriseConfig.getSearchOptions().getStrSynonym()
						+ "');parent.setDic('sel_antonym', '"
						+ enterpriseConfig.getSearchOptions().getStrAntonym()
						+ "');parent.setSearchOptions(" + iOptionMask
						+ ");parent.closeModalWin();</script>");
	}

	public String getDefaultCols(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		EnterpriseResultSet eprs = null;
		try {
			// The result set is destroyed in finally, after its column list has been placed in the
			// request.
			eprs = EnterpriseResultSet.getInstance(request);
			// The third argument is false here, but true in prepareSetSort and
			// prepareAdvancedSearch, which also open a connection on the result set first.
			ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig,
					false);

			request.setAttribute("arrCols", eprs.getOutlinecols());
		} catch (WASException wase) {
			throw wase;
		} finally {
			if (eprs != null) {
				eprs.destroy();
			}
		}

		return "search/advsch_options_cols.jsp";
	}

	public String prepareSetSort(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {

		EnterpriseResultSet eprs = null;
		try {
			eprs = EnterpriseResultSet.getInstance(request);
			eprs.getConnection(enterpriseConfig.getDataSource());
			ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig, true);
			String strSortString = RequestOperation.getParameter(request, "sort");
			// The raw "sort" parameter, which may be null, is handed over together with the
			// request and the loaded columns.
			EnterpriseTools.getSortCols(eprs, strSortString, request);
		} catch (WASException wase) {
			throw wase;
		} finally {
			if (eprs != null) {
				eprs.destroy();
			}
		}

		return "search/select_sortcols.jsp";
	}

	public void setSort(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		enterpriseConfig.getSearchOptions().setOptionSort(request);

		response
				.getWriter()
				.print("<script>parent.closeModalWin();</script>");
	}

	/**
	 * Combines the dictionary lookups of prepareSetOptions with the sort-column setup of
	 * prepareSetSort, and exposes the result set itself as "eprs". Its finally block closes only
	 * the TRS connection, and the result set stays in the request.
	 */
	public String prepareAdvancedSearch(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		TRSConnection conn = null;
		EnterpriseResultSet eprs = null;
		try {
			conn = EnterpriseTools.getTRSConnection(enterpriseConfig
					.getDataSource(), null, null);		
			request.setAttribute("arrTheExs", conn.getDataBases("", 0x40, 0));
			request.setAttribute("arrSynExs", conn.getDataBases("", 0x80, 0));
			request.setAttribute("arrAntExs", conn.getDataBases("", 0x100, 0));
			
			eprs = EnterpriseResultSet.getInstance(request);
			eprs.getConnection(enterpriseConfig.getDataSource());
			ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig, true);
			String strSortString = RequestOperation.getParameter(request, "sort");
			EnterpriseTools.getSortCols(eprs, strSortString, request);
			request.setAttribute("eprs", eprs);
		} catch (TRSException trse) {
			throw new WASException(1001 + "#获取词典出错#AdvSearch.prepareSetOptions#"
					+ trse.getMessage());
		} catch (WASException wase) {
			throw wase;
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
		return "search/advsch.jsp";
	}
}
