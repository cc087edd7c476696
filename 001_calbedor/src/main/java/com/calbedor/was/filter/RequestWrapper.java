/*
 * Request wrapper that escapes six markup characters in every parameter value. It applies to
 * values read through getParameter, getParameterValues or getParameterMap, and all three use the
 * same filter method.
 */
package com.calbedor.was.filter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 过滤请求参数中可用于跨站脚本的字符：&lt; &gt; ( ) ' " 转为字符实体。
 * RequestOperation 取参数时经 WASTools.ConverXSS 还原，所以经由它取值的代码得到原文，
 * 直接把参数写到页面上的代码得到转义后的文本。
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	public RequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public String getParameter(String name) {
		return filter(super.getParameter(name));
	}

	public String[] getParameterValues(String name) {
		String[] values = super.getParameterValues(name);
		if (values == null) {
			return null;
		}
		// A new array is filled, so the array returned by the wrapped request is left as it was.
		String[] ret = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			ret[i] = filter(values[i]);
		}
		return ret;
	}

	public Map getParameterMap() {
		// A fresh map is built on each call from filtered values, so changes to the returned map
		// do not reach the request.
		Map ret = new HashMap();
		Enumeration names = super.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			ret.put(name, getParameterValues(name));
		}
		return ret;
	}

	/**
	 * 与 WASTools.ConverXSS 互逆的转换
	 */
	static String filter(String value) {
		if (value == null) {
			return null;
		}
		// Each listed character becomes its entity and every other character is copied. For
		// example, f("x") becomes f&#40;&quot;x&quot;&#41;, and null stays null.
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '(': buf.append("&#40;"); break;
			case ')': buf.append("&#41;"); break;
			case '\'': buf.append("&#39;"); break;
			case '"': buf.append("&quot;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
