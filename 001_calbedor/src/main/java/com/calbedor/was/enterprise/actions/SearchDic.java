/*
 * Runs a dictionary lookup over the result set's sources and returns whatever page path
 * SearchManager.executeSelectDic picks, after checking that "appconfig" is loaded.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 检索词典信息
 */
public class SearchDic implements IEnterpriseAction {

	public void destroy() {
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException {
		AppConfig appConfig = null;
		EnterpriseConfig enterpriseConfig = null;
		HttpSession session = request.getSession(false);
		ServletContext application = session.getServletContext();
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002
						+ "#配置尚未加载完成#SearchDic.Service#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);

			EnterpriseResultSet eprs = EnterpriseResultSet.getInstance(request);
			// The selected databases are set to the sources before the lookup, so executeSelectDic
			// works on those.
			eprs.setSelectdb(eprs.getSources());

			String strRet = SearchManager.executeSelectDic(eprs,
					enterpriseConfig);

			// The result set is placed in the request after the lookup, so the returned page sees
			// the lookup's results.
			request.setAttribute("eprs", eprs);

			return strRet;
		} catch (WASException wase) {
			// A WASException passes through unchanged, and any other exception becomes code 1001
			// with its message.
			throw wase;
		} catch (Exception e) {
			throw new WASException("1001#操作出现异常#SearchDic.execute#"
					+ e.getMessage());
		}
	}
}
