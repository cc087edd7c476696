/*
 * Static string helpers for blank checks, whitespace removal, HTML escaping, restoring
 * hit-highlight font tags, JSON quoting through org.json and dropping a leading XML declaration.
 * filterResultForHTML calls filterForHTMLValue first, so its patterns are written against the
 * escaped text, not the raw markup.
 */
package com.calbedor.was.util;

import org.json.JSONObject;

/**
 * 字符串工具：空串判断、HTML过滤、JSON转义
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Null and whitespace-only input both count as empty, e.g. " \t" trims to length zero.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String filterBlank(String str) {
		// \s covers spaces, tabs and line breaks, so "a b\nc" becomes "abc".
		return str == null ? null : str.replaceAll("\\s", "");
	}

	/**
	 * 将字段值转为可放入HTML的文本
	 */
	public static String filterForHTMLValue(String str) {
		if (str == null)
			return null;
		// Each of the five special characters becomes its entity and everything else is copied, so
		// "<a href='x'>" becomes "&lt;a href=&#39;x&#39;&gt;"; output is never shorter than the
		// input, hence the initial capacity.
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * 过滤带命中标记的字段值：命中标记以颜色 $trscolor_v1$ 取出，过滤后换成真正的颜色
	 */
	public static String filterResultForHTML(String str, String strHitColor) {
		if (str == null)
			return null;
		String out = filterForHTMLValue(str);
		// The escaped marker matches with or without quotes: "<font color=\"$trscolor_v1$\">"
		// escapes to "&lt;font color=&quot;$trscolor_v1$&quot;&gt;", which becomes "<font
		// color=red>" when strHitColor is "red"; a null colour leaves "color=" empty.
		out = out.replaceAll("&lt;font color=(&quot;)?\\$trscolor_v1\\$(&quot;)?&gt;",
				"<font color=" + (strHitColor == null ? "" : strHitColor.replaceAll("[\\\\$]", "")) + ">");
		// All escaped closing font tags are turned back into real ones.
		return out.replaceAll("&lt;/font&gt;", "</font>");
	}

	/**
	 * 转为带引号的JSON字符串
	 */
	public static String string2Json(String str) {
		return JSONObject.quote(str);
	}

	/**
	 * 保存前去掉提交数据自带的XML声明（保存时另写声明）
	 */
	public static String transSave(String str) {
		if (str == null)
			return "";
		// Only a declaration at the very start, with the whitespace around it, is removed: "
		// <?xml version=\"1.0\"?>\n<a/>" becomes "<a/>"; null yields "" rather than null.
		return str.replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "");
	}
}
