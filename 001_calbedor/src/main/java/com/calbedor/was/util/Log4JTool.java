/*
 * Static wrapper around one log4j logger for the application package. It maps numeric levels to
 * log4j levels and logs errors with their stack traces. It also writes admin actions at INFO with
 * a prefix of user name and client address.
 */
package com.calbedor.was.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.calbedor.was.config.LoginConfig;

/**
 * log4j 1.2 的封装：错误、后台操作日志与日志级别
 * （级别 0 关闭，1 错误，2 警告，3 信息，4 及以上调试）。
 */
public class Log4JTool {

	/**
	 * Shared by every method, so setLogLevel changes what all of them emit.
	 */
	private static final Logger logger = Logger.getLogger("com.calbedor.was");

	public static void setLogLevel(int iLogLevel) {
		Level level;
		if (iLogLevel <= 0)
			level = Level.OFF;
		else if (iLogLevel == 1)
			level = Level.ERROR;
		else if (iLogLevel == 2)
			level = Level.WARN;
		else if (iLogLevel == 3)
			level = Level.INFO;
		else
			level = Level.DEBUG;
		logger.setLevel(level);
	}

	public static void error(Throwable t) {
		// A null throwable logs a null message with no stack trace.
		logger.error(t == null ? null : t.getMessage(), t);
	}

	public static void error(String strMessage, LoginConfig loginConfig,
			HttpServletRequest request, Exception e) {
		logger.error(prefix(loginConfig, request) + strMessage, e);
	}

	public static void admin(String strMessage, LoginConfig loginConfig,
			HttpServletRequest request) {
		logger.info(prefix(loginConfig, request) + strMessage);
	}

	/**
	 * 客户端IP：经代理时取 x-forwarded-for 的第一个地址
	 */
	public static String getRemortIP(HttpServletRequest request) {
		// Behind proxies the header can list several hosts separated by commas, and the first one,
		// trimmed, is taken. An absent, empty or unknown header falls back to the connection's
		// remote address.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip))
			return request.getRemoteAddr();
		int comma = ip.indexOf(',');
		return comma == -1 ? ip.trim() : ip.substring(0, comma).trim();
	}

	private static String prefix(LoginConfig loginConfig, HttpServletRequest request) {
		// A missing user or request leaves that part empty, so the prefix is [@] at minimum.
		return new StringBuffer("[").append(loginConfig == null ? "" : loginConfig.getUserName())
				.append("@").append(request == null ? "" : getRemortIP(request)).append("] ").toString();
	}
}
