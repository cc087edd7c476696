/*
 * Filter whose only effect is setting the static bEnable switch that other classes read; every
 * request passes straight down the chain unchanged.
 */
package com.calbedor.was.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 繁简转换开关：配置了本过滤器（init-param "enable" 不为 false）时 bEnable 为 true，
 * 检索词在检索前转为简体（WASResultSet），分类统计与热词结果转回繁体（ClassResult、LogManager、Suggest）。
 * 过滤器本身不改动请求与响应。
 */
public class SimplifiedFilter implements Filter {
	public static boolean bEnable = false;

	public void init(FilterConfig filterConfig) throws ServletException {
		String strEnable = filterConfig.getInitParameter("enable");
		// Only the value false, ignoring case and surrounding spaces, disables conversion. A
		// missing parameter or any other value enables it.
		bEnable = (strEnable == null || !strEnable.trim().equalsIgnoreCase("false"));
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
			throws IOException, ServletException {
		fc.doFilter(req, res);
	}

	public void destroy() {
		// Reset on destroy, so the switch returns to its disabled default until the next init.
		bEnable = false;
	}
}
