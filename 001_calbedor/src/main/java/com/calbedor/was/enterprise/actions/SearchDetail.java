/*
 * Loads records for a detail view. After checking "appconfig", it runs the search held in the
 * EnterpriseResultSet with the session's search options. It then fetches the matching objects
 * through an ObjectManager chosen by the result set's object type. The result set goes into the
 * request as "eprs". The returned JSP is the edit page when exec is "doedit" and the detail page
 * otherwise.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 内容详情生成
 * 
 */
public class SearchDetail implements IEnterpriseAction {

	public void destroy() {
	}

	/**
	 * execute() 执行
	 * 
	 * 
	 * @exception WASException
	 * 
	 */
	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException {
		AppConfig appConfig = null;
		EnterpriseConfig enterpriseConfig = null;
		HttpSession session = request.getSession(false);
		ServletContext application = session.getServletContext();

		ObjectManager manager = null;
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#Search.Service#AppConfig为空");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);

			// The encoding is set before any parameter is read, so "exec" below is decoded as
			// UTF-8.
			response.setContentType("text/html; charset=UTF-8");
			request.setCharacterEncoding("UTF-8");

			EnterpriseResultSet eprs = EnterpriseResultSet
					.getInstance(request);

			String exec = RequestOperation.getParameter(request, "exec");

			SearchManager.executeSelect(eprs, enterpriseConfig
					.getSearchOptions(), enterpriseConfig);

			// The manager must be initialised with the data source before getObjects is called on
			// it.
			manager = ObjectManager.getInstance(eprs.getObjType());
			manager.init(enterpriseConfig.getDataSource());
			eprs.setArrObject(manager.getObjects(eprs
					.getSources(), 0, 0, -1));

			request.setAttribute("eprs", eprs);

			String strRet = "record/rec_detail.jsp";
			// Any exec other than "doedit", including null, gives the read-only detail page.
			if (exec != null && exec.equals("doedit")) {
				strRet = "record/rec_edit.jsp";
			}

			return strRet;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException("1001#操作出现异常#SearchDetail.execute#" + e.getMessage());
		}
	}
}
