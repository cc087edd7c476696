/*
 * Applies a click on a navigation tree node to the user's login state, then forwards to a JSP
 * template that renders the tree. service loads both configurations and the login config and
 * decides the tree kind. It applies the click unless the random number repeats the one stored in
 * the session, and marks the request as treeclicked. The template path comes from the request, and
 * isPublicPath rejects it when any segment names WEB-INF or META-INF. Errors forward to the page
 * that PTools.whenException picks.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class Tree extends HttpServlet {
	private static final long serialVersionUID = -2418630761529587105L;

	/**
	 * Strips any query string and turns backslashes into slashes. It then URL-decodes each
	 * segment, drops a ;parameter suffix and trims the result before comparing case-insensitively.
	 * For example, web-inf;x/a.jsp yields web-inf and is rejected, while tree.jsp?k=1 yields
	 * tree.jsp and passes. A segment that cannot be decoded also rejects the path.
	 */
	private static boolean isPublicPath(String path) {
		int iQuery = path.indexOf('?');
		String strPath = (iQuery >= 0) ? path.substring(0, iQuery) : path;
		String[] segments = strPath.replace('\\', '/').split("/");
		for (String segment : segments) {
			try {
				segment = URLDecoder.decode(segment, "UTF-8");
			} catch (Exception e) {
				return false;
			}
			int iParam = segment.indexOf(';');
			if (iParam >= 0)
				segment = segment.substring(0, iParam);
			segment = segment.trim();
			if (segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF"))
				return false;
		}
		return true;
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		AppConfig appConfig = null;
		ConfigData configData = null;
		LoginConfig loginConfig = null;
		ServletContext application = getServletContext();
		HttpSession session = request.getSession(true);
		try {
			// Both configurations must be in the application context, and a missing one fails with
			// code 1002.
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002 + "#配置尚未加载完成#Tree.Service#");
			}

			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1002 + "#配置尚未加载完成#Tree.Service#");
			}
			loginConfig = WASTools.loadLoginConfig(session, configData);

			String strTreeType = request.getParameter("treekind");
			// 1 = channel tree, 2 = default tree; the tree's links carry the number
			int iTreeType = 2;
			if (strTreeType != null && (strTreeType.equals("channel") || strTreeType.equals("1")))
				iTreeType = 1;
			String strClickItem = request.getParameter("item");
			String strRamNo = request.getParameter("randno");
			String strSessionRamNo = (String) session.getAttribute("randno");

			// The old session value was read above, so storing the new number here leaves this
			// request's comparison unchanged. It becomes the value the next request compares
			// against.
			if (strRamNo != null)
				session.setAttribute("randno", strRamNo);
			// a repeated random number means a reload, so the click is not applied again; the Tree tag
			// of the page forwarded to does not apply it either
			if (strClickItem != null && (strRamNo == null || strSessionRamNo == null || !strRamNo.equals(strSessionRamNo))) {
				// item must be an integer; otherwise NumberFormatException is wrapped by the
				// generic handler.
				loginConfig.clickPoint(Integer.parseInt(strClickItem), iTreeType);
			}
			// Set whether or not the click was applied.
			request.setAttribute("treeclicked", Boolean.TRUE);

			// Defaults to tree.jsp, and the path is checked before forwarding so a request cannot
			// name a file under WEB-INF or META-INF.
			String templetFile = request.getParameter("treefile");
			if (templetFile == null) {
				templetFile = "tree.jsp";
			}
			if (!isPublicPath(templetFile)) {
				throw new WASException(1003 + "#模板文件路径无效#Tree.Service#");
			}
			request.getRequestDispatcher(templetFile).forward(request, response);
		} catch (WASException wase) {
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request, appConfig, wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} catch (Exception e) {
			WASException wase = new WASException(1001 + "#显示导航树页面时出现异常" + "#Tree.Service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request, appConfig, wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		}
	}
}
