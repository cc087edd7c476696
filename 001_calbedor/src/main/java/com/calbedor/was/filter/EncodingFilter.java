/*
 * Sets the request character encoding from the filter's "encoding" init parameter before passing
 * each request on, so later parameter reads decode with it.
 */
package com.calbedor.was.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class EncodingFilter implements Filter {
	private FilterConfig config = null;
	/**
	 * Keeps its initial value when the "encoding" init parameter is absent.
	 */
	private String strEncoding = "";
	public void init(FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
		if (config.getInitParameter("encoding") != null) {
			strEncoding = config.getInitParameter("encoding");
		}
	}
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain fc) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		// Must run before anything reads the body or parameters, or the servlet container ignores
		// it.
		request.setCharacterEncoding(strEncoding);
		fc.doFilter(req, res);
	}

	public void destroy() {
	}

}
