/*
 * Logs a user into the default site from the name and password parameters and answers with a
 * permanent redirect. service resolves a redirect target that isLocalUrl accepts, falling back to
 * index.htm. It takes an error page that isSafeForwardPath accepts, falling back to the site's
 * error file or error.jsp. It then clears any login state already in the session, logs in through
 * PTools.login and records the client address. Failures are stored in the session as was_exception
 * and the request is forwarded to the error page.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户登录
 */
public class Login extends HttpServlet {
	public void service(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		String username = "";
		String userpwd = "";
		String url = "index.htm";
		// Starts as error.jsp so that failures before the errorurl parameter is read still forward
		// somewhere.
		String errorurl = "error.jsp";

		ServletContext appConfig = getServletContext();
		HttpSession httpSession = req.getSession(true);
		try {
			WASConfig was_config = (WASConfig) appConfig.getAttribute("wasconfig");
			if (was_config == null)
				throw new WASException("servlet--Login配置信息还未构造完成#Login.service#");

			// 取得默认站点信息

			WASSite site = was_config.getSite();
			if (site == null)
				throw new WASException("XXX#默认站点不存在#Login.Service#");

			// Both name and password are required; a missing one ends at the error page before any
			// login attempt.
			username = RequestParameterOperation.getParameter(req, "name");
			if (username == null)
				throw new WASException("XXX#登录时缺少用户名参数name#Login.Service#");
			userpwd = RequestParameterOperation.getParameter(req, "password");
			if (userpwd == null)
				throw new WASException("XXX#登录时缺少用户口令参数password#Login.Service#");
			url = RequestParameterOperation.getParameter(req, "url");
			if (url == null || !isLocalUrl(url, req.getServerName()))
				url = "index.htm";
			// 捕捉错误主页面
			errorurl = RequestParameterOperation.getParameter(req, "errorurl");
			if (errorurl == null || !isSafeForwardPath(errorurl)) {
				if (site != null) {
					errorurl = site.getErrorFile();
					if (errorurl == null || errorurl.equals(""))
						errorurl = "error.jsp";
				} else
					errorurl = "error.jsp";

			}

			// 清除已有的登录信息后重新登录
			LoginConfig lc = (LoginConfig) httpSession.getAttribute("loginconfig");
			if (lc != null){
				lc.clearUp();
			}
			// PTools.login returns the new LoginConfig, whose single-login entry then receives the
			// client address.
			lc = PTools.login(req, was_config.getSysConPool(), httpSession, was_config, site, username, userpwd, false);
			lc.getSingleLogin().setRemoteIP(req.getRemoteAddr());

			// Status 301 with a Location header sends the browser to url; no body is written.
			resp.setStatus (HttpServletResponse.SC_MOVED_PERMANENTLY );
			resp.setHeader("Location",url);

		} catch (WASException e) {
			e.setErrorServlet(getServletName());
			String strQueryString = req.getQueryString();
			String strRequestURI = req.getRequestURI();
			String errorURL = "";
			if (strRequestURI != null) {
				if (strQueryString != null)
					errorURL = strRequestURI + "?" + strQueryString;
				else
					errorURL = strRequestURI;
			}
			e.setErrorURL(errorURL);

			httpSession.setAttribute("was_exception", e);

			RequestDispatcher rd = req.getRequestDispatcher(errorurl);
			rd.forward(req, resp);
		} catch (Exception e) {
			WASException e1 = new WASException("XXX#导航树节点操作出现异常#Tree.Service#" + e.getMessage());
			e1.setErrorServlet(getServletName());
			String strQueryString = req.getQueryString();
			String strRequestURI = req.getRequestURI();
			String errorURL = "";
			if (strRequestURI != null) {
				if (strQueryString != null)
					errorURL = strRequestURI + "?" + strQueryString;
				else
					errorURL = strRequestURI;
			}
			e1.setErrorURL(errorURL);

			httpSession.setAttribute("was_exception", e1);

			RequestDispatcher rd = req.getRequestDispatcher(errorurl);
			rd.forward(req, resp);
		}
	}

	private static boolean isLocalUrl(String u, String host) {
		for (int i = 0; i < u.length(); i++) {
			if (u.charAt(i) < 0x20)
				return false;
		}
		String s = u.trim().replace('\\', '/');
		if (s.startsWith("//"))
			return false;
		int c = s.indexOf(':');
		if (c < 0)
			return true;
		String head = s.substring(0, c);
		if (head.indexOf('/') >= 0 || head.indexOf('?') >= 0 || head.indexOf('#') >= 0)
			return true;
		if (!(head.equalsIgnoreCase("http") || head.equalsIgnoreCase("https")) || !s.startsWith("//", c + 1))
			return false;
		String authority = s.substring(c + 3).split("[/?#]", 2)[0];
		authority = authority.substring(authority.lastIndexOf('@') + 1);
		int p = authority.lastIndexOf(':');
		if (p > authority.lastIndexOf(']'))
			authority = authority.substring(0, p);
		return authority.equalsIgnoreCase(host);
	}

	/**
	 * The same filter as LoadRecord.isSafeForward, except that ':' is rejected here instead of
	 * '%'.
	 */
	private static boolean isSafeForwardPath(String path) {
		String p = path.replace('\\', '/').toUpperCase();
		return p.indexOf("WEB-INF") < 0 && p.indexOf("META-INF") < 0
			&& p.indexOf("..") < 0 && p.indexOf(':') < 0;
	}
}
