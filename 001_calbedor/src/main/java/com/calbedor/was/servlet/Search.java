/*
 * Handles a search request by loading the shared configuration, building search parameters from
 * the request, resolving the channel and forwarding to a result template. Any failure becomes a
 * WASException, which is logged and forwarded to the error template that PTools.whenException
 * returns. Unless the search word was filtered, the finally block records the word and its record
 * count in the in-memory search log and then frees the request's result set.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.log.LogInMemory;
import com.calbedor.was.log.LogItem;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 搜索
 */

public class Search extends HttpServlet {

	private static final long serialVersionUID = 129580135747158491L;

	/**
	 * Both configuration objects must already be stored in the servlet context under "appconfig"
	 * and "wasconfig", or the request goes straight to the error template.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String strChannelID = null;
		ServletContext application = this.getServletContext();
		HttpSession session = request.getSession();
		AppConfig appConfig = null;
		ConfigData configData = null;
		LoginConfig loginBean = null;
		SearchData searchData = null;
		// set when the search word is filtered; the search log is then skipped
		boolean isOutput = false;
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002 + "#配置尚未加载完成#Search.Service#"); // 1002#配置尚未加载完成#Search.Service
			}
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1002 + "#配置尚未加载完成#Search.Service#"); // 1002#配置尚未加载完成#Search.Service
			}
			searchData = WASTools.getSearchDataFromRequest(request);
			loginBean = WASTools.loadLoginConfig(session, configData);
			strChannelID = WASTools.getChannelID(loginBean, searchData, "");
			ChannelNode channelNode = WASTools.getChannel(configData, strChannelID);
			// The channel is stored as the login bean's current channel before the permission
			// check runs.
			loginBean.setCurrentChannel(strChannelID);
			if (appConfig.getCheckPermit()) {
				PTools.checkPermit(loginBean, searchData, configData, 1);
			}

			// A channel whose check type is 0 is rejected, and its name appears in the error
			// message.
			if (channelNode.getCheckType() == 0) {
				throw new WASException("1001#频道" + channelNode.getChannelName() + "已经停用！#Search.Service#");
			}
			Hashtable filterMap = configData.getFilterMap();
			// The search word must exactly match a filter-map key to be blocked. A match redirects
			// to the configured page with the channel id, or raises an error when no page is
			// configured.
			if (filterMap != null && filterMap.containsKey(searchData.getSearchWord())) {
				isOutput = true;
				String filterWordRedirectPage = (String) configData.getCfgHash().get("filterword_redirectpage");
				if (StringUtil.isEmpty(filterWordRedirectPage)) {
					throw new WASException(1001 + "#该词为过滤词,不允许进行检索!#Search.Service#");
				} else {
					response.sendRedirect(filterWordRedirectPage + "?channelid=" + strChannelID);
				}
				// The finally block still runs after this return, but isOutput makes it skip
				// logging.
				return;
			}
			String echoStr = request.getParameter("showdetail");
			if (echoStr == null)
				echoStr = "";
			String targetPage = "";
			// "yes" in any letter case selects template type 8; every other value, including a
			// missing parameter, selects type 2.
			if (echoStr.equalsIgnoreCase("yes")) {
				targetPage = PTools.getTempletFile(configData, channelNode, searchData, 8);
			} else {
				targetPage = PTools.getTempletFile(configData, channelNode, searchData, 2);
			}
			request.getRequestDispatcher(targetPage).forward(request, response);
		} catch (WASException wase) {
			wase.setErrorServlet(this.getServletName());
			String errorTemplet = PTools.whenException(session, request, appConfig, wase);
			Log4JTool.error(wase);
			request.getRequestDispatcher(errorTemplet).forward(request, response);
		} catch (Exception e) {
			WASException wase = new WASException(1001 + "#检索操作出现异常#Search.Service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorTemplet = PTools.whenException(session, request, appConfig, wase);
			Log4JTool.error(e);
			request.getRequestDispatcher(errorTemplet).forward(request, response);
		} finally {
			// This runs after the forward and after the error paths, so failed searches can also
			// be logged.
			if (!isOutput) {
				try {
					String searchword = searchData.getSearchWord();
					WASResultSet wasRS = WASTools.getWASResultSet(request, appConfig, configData, loginBean, searchData,
							strChannelID);
					// Only non-empty words with no angle brackets or quote characters are logged.
					// Any exception here is written to the log and never reaches the client.
					if (!StringUtil.isEmpty(searchword) && searchword.indexOf("<") == -1
							&& searchword.indexOf(">") == -1 && searchword.indexOf("'") == -1
							&& searchword.indexOf("\"") == -1) {
						LogItem theItem = new LogItem();
						theItem.setChannelID(strChannelID);
						theItem.setRemoteAddress(Log4JTool.getRemortIP(request));
						theItem.setResultNum(wasRS.getRecordCount());
						theItem.setSearchWord(searchword);
						LogInMemory.log(theItem);
					}
				} catch (Exception e) {
					Log4JTool.error(e);
				} finally {
					try {
						// The result set is released even when logging fails, and errors from the
						// release are ignored.
						WASTools.freeWASResultSet(request);
					} catch (Exception e) {
					}
				}	
			}
			
		}
	}
}
