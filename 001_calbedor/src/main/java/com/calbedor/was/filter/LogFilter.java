/*
 * Writes one admin log line per request with method, full URL, query string and content length,
 * together with the session's login config, unless the line mentions a password.
 */
package com.calbedor.was.filter;

import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LogFilter implements Filter {
	
	public void init(FilterConfig filterConfig) throws ServletException {
		
	}
	
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		String uri = request.getRequestURI();
		// URIs containing "inc/" return here without logging and without calling the chain, so no
		// later filter or servlet handles them.
		if (uri.indexOf("inc/") != -1) return;
		// The false argument keeps logging from creating a session; without one, loginConfig stays
		// null.
		HttpSession session = request.getSession(false);
		LoginConfig loginConfig = null;
		if (session != null) {
			loginConfig = (LoginConfig)session.getAttribute("app_loginconfig");
		}
		StringBuffer msg = new StringBuffer();
		msg.append(request.getMethod()).append(" ");
		msg.append(request.getRequestURL().toString()).append(" ");
		msg.append(request.getQueryString()).append(" ");
		msg.append(request.getContentLength());
		// skip requests that carry a password
		if(msg.toString().indexOf("pwd")==-1 && msg.toString().indexOf("password")==-1){ 
			Log4JTool.admin(msg.toString(), loginConfig, request);
		}
		fc.doFilter(req, res);
	}
	
	public void destroy() {
	}
}
