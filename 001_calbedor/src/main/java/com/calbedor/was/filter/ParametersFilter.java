/*
 * Passes each request down the chain wrapped in a RequestWrapper, so later filters and servlets
 * read it through that wrapper instead of the container's request.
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

public class ParametersFilter implements Filter {	
	
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
			throws IOException, ServletException {
		fc.doFilter( new RequestWrapper ( ( HttpServletRequest ) req ) , res ) ;
	}
	
	public void destroy() {
	}
}
