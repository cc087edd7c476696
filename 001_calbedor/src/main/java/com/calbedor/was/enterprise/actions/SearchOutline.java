/*
 * Builds the outline list. Unless "nosearch" is present, it applies the request's sort settings to
 * the session's search options, runs the search and loads the matching objects into "eprs". The
 * view path comes from "gotopage" and falls back to the outline page. isRelativePagePath limits
 * what that parameter may name.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.SearchOptions;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 生成大纲列表
 * 
 */
public class SearchOutline implements IEnterpriseAction {

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException {
		AppConfig appConfig = null;
		EnterpriseConfig enterpriseConfig = null;
		SearchOptions searchOptions = null;
		HttpSession session = request.getSession();
		ServletContext application = session.getServletContext();
		ObjectManager manager = null;
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#Search.Service#");
			}

			// When nosearch is present, no search runs and no "eprs" is set; only the page choice
			// below happens.
			if (request.getParameter("nosearch") == null) {
				enterpriseConfig = EnterpriseConfig.getInstance(request);

				searchOptions = enterpriseConfig.getSearchOptions();
				// The sort is applied before executeSelect, so the search runs with it.
				searchOptions.setOptionSort(request);

				EnterpriseResultSet eprs = EnterpriseResultSet
						.getInstance(request);

				SearchManager.executeSelect(eprs, searchOptions,
						enterpriseConfig);

				manager = ObjectManager.getInstance(eprs.getObjType());
				manager.init(enterpriseConfig.getDataSource());
				eprs.setArrObject(manager.getObjects(eprs
						.getSources(), 0, 0, -1));

				request.setAttribute("eprs", eprs);
			}

			String strRet = RequestOperation.getStrParameter(request,
					"gotopage", "record/rec_outline.jsp");
			// Any value starting with "esearch" or failing the path check is replaced by the
			// default. For example, "record/list.jsp?p=2" is kept, while "../WEB-INF/web.xml" is
			// replaced.
			if (strRet.startsWith("esearch") || !isRelativePagePath(strRet)) {
				strRet = "record/rec_outline.jsp";
			}

			return strRet;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException(1001 + "#操作出现异常#SearchOutline.execute#"
					+ e.getMessage());
		}
	}

	public void destroy() {
	}

	/**
	 * Checks only the part before any '?'. It rejects empty paths, absolute paths, paths
	 * containing a backslash or colon, and any segment equal to "..", "WEB-INF" or "META-INF" in
	 * any case. For example, "a/web-inf/x.jsp" fails on its second segment.
	 */
	private static boolean isRelativePagePath(String page) {
		int q = page.indexOf('?');
		String path = (q >= 0) ? page.substring(0, q) : page;
		if (path.length() == 0 || path.startsWith("/")
				|| path.indexOf('\\') >= 0 || path.indexOf(':') >= 0) {
			return false;
		}
		String[] segments = path.split("/");
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].equals("..")
					|| segments[i].equalsIgnoreCase("WEB-INF")
					|| segments[i].equalsIgnoreCase("META-INF")) {
				return false;
			}
		}
		return true;
	}
}
