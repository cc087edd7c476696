/*
 * Deletes records from the current search result set by their 1-based positions, taken from the
 * request's record list, then redirects the browser. The servlet does nothing unless a record
 * parameter is present. A request with one goes through config lookup, an optional permission
 * check, a channel check, the deletions and a redirect, in that order. Failures are logged and
 * forwarded to the error page chosen by PTools.whenException.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Delete extends javax.servlet.http.HttpServlet {

    private static final long serialVersionUID = -3295396603473705209L;

    public Delete() {
	super();
    }

    /**
     * Positions b through e are inclusive and 1-based; each is moved to as index j-1. Positions
     * that moveTo rejects are skipped silently, and b greater than e deletes nothing.
     */
    public void deleteRecords(WASResultSet wasRS, int b, int e) throws Exception {
	try {
	    for (int j = b; j <= e; j++) {
		if (wasRS.moveTo(0, j - 1)) {
		    wasRS.getTrsRS().delete();
		}
	    }
	} catch (WASException wase) {
	    throw (wase);
	}
    }

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            java.io.IOException {
	AppConfig appConfig = null;
	ConfigData wasConfig = null;
	LoginConfig loginConfig = null;
	SearchData searchData = null;
	String strTempArray[] = null;
	javax.servlet.ServletContext application = this.getServletContext();
	HttpSession session = request.getSession(true);

	// Record lists may use either commas or semicolons as separators, such as "1,3;5-7".
	String strSep[] = { ",", ";" };
	try {
	    if (request.getParameter("record") != null) {
		appConfig = (AppConfig) (application.getAttribute("appconfig"));
		if (appConfig == null) {
		    throw new WASException(1002 + "#" + "配置文件尚未加载完成" + "#Search.Service#");
		}

		wasConfig = (ConfigData) (application.getAttribute("wasconfig"));
		if (wasConfig == null) {
		    throw new WASException(1002 + "#" + "配置文件尚未加载完成" + "#Search.Service#");
		}

		loginConfig = WASTools.loadLoginConfig(session, wasConfig);
		searchData = WASTools.getSearchDataFromRequest(request);
		// 查看是否有删除记录的权力
		if (appConfig.getCheckPermit()) {
		    // Runs only when permission checking is enabled in the app config; 8 is the permission
		    // code passed for deletion.
		    PTools.checkPermit(loginConfig, searchData, wasConfig, 8);
		}

		WASResultSet wasRS = WASTools.getWASResultSet(request, appConfig, wasConfig, loginConfig, searchData, "");
		if (searchData.getChannelID().equals("")) {
		    throw new WASException("#未提供频道号参数");
		}
		loginConfig.setCurrentChannel(searchData.getChannelID());
		String strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
		ChannelNode channelNode = WASTools.getChannel(wasConfig, strChannelID);
		// A channel whose check type is 0 is treated as disabled, and nothing is deleted from it.
		if (channelNode.getCheckType() == 0) {
		    throw new WASException("1001#频道" + channelNode.getChannelName() + "已经停用！#Delete.Service#");
		}

		String strTemp = searchData.getStrRecords();
		String recIDs[] = PTools.splitString(strTemp, strSep);
		if (recIDs != null) {
		    for (int i = 0; i < recIDs.length; i++) {
			// "all" deletes positions 1 through the current record count and stops processing any
			// later items.
			if (recIDs[i].equalsIgnoreCase("all")) {
			    this.deleteRecords(wasRS, 1, (int) wasRS.getRecordCount());
			    break;
			} else {
			    // "5-7" deletes positions 5, 6 and 7. Non-numeric parts throw
			    // NumberFormatException, which is reported through the generic error path.
			    int minusIndex = recIDs[i].indexOf('-');
			    if (minusIndex != -1) {
				strTemp = recIDs[i].substring(0, minusIndex);
				int begin = Integer.parseInt(strTemp);
				strTemp = recIDs[i].substring(minusIndex + 1);
				int end = Integer.parseInt(strTemp);
				this.deleteRecords(wasRS, begin, end);
			    } else {
				strTempArray = PTools.splitString(recIDs[i], strSep);
				if (strTempArray != null && strTempArray.length > 0) {
				    for (int j = 0; j < strTempArray.length; j++) {
					int begin = Integer.parseInt(strTempArray[j]);
					this.deleteRecords(wasRS, begin, begin);
				    }
				}
			    }
			}
		    }
		}
		
		String url = RequestOperation.getParameter(request, "url");
		// Only a non-blank URL that isLocalUrl accepts is used; otherwise the browser is sent back
		// to the channel's search page.
		if(url == null || url.trim().length() == 0 || !isLocalUrl(request, url)){
			url = new StringBuffer("search?channelid=").append(searchData.getChannelID()).toString();
		}
		
		response.setStatus(javax.servlet.http.HttpServletResponse.SC_MOVED_PERMANENTLY);
		response.setHeader("Location", url);
	    }
	} catch (WASException wase) {
	    Log4JTool.error(wase);
	    session.setAttribute("was40servlet", this.getServletName());
	    String errorFile = PTools.whenException(session, request, appConfig, wase);
	    request.getRequestDispatcher(errorFile).forward(request, response);
	} catch (Exception e) {
	    Log4JTool.error(e);
	    session.setAttribute("was40servlet", this.getServletName());
	    WASException wase = new WASException(1001 + "#删除记录操作出现异常#Delete.service#" + e.getMessage(), e);
	    String errorFile = PTools.whenException(session, request, appConfig, wase);
	    request.getRequestDispatcher(errorFile).forward(request, response);
	} finally {
	    try {
		WASTools.freeWASResultSet(request);
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Rejects any backslash. Accepts a URL that has neither a scheme nor an authority, such as
     * "/search?x=1". Anything else is accepted only when its host equals the request's server
     * name, so "//other/x" is rejected and an unparsable URL returns false.
     */
    private boolean isLocalUrl(HttpServletRequest request, String url) {
	if (url.indexOf('\\') != -1) {
	    return false;
	}
	try {
	    java.net.URI uri = new java.net.URI(url.trim());
	    if (uri.getScheme() == null && uri.getRawAuthority() == null) {
		return true;
	    }
	    String host = uri.getHost();
	    return host != null && host.equalsIgnoreCase(request.getServerName());
	} catch (java.net.URISyntaxException e) {
	    return false;
	}
    }
}
