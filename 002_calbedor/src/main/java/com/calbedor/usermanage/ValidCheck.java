/*
 * Static checks and splitting for strings: isNumber requires every character to be a digit, and
 * splitToString breaks a string at each occurrence of a separator while dropping empty pieces.
 */
package com.calbedor.usermanage;

import java.util.Vector;

/**
 * 字符串校验与拆分工具
 */
public class ValidCheck
{
	private ValidCheck()
	{
	}

	/**
	 * 判断字符串是否全部由数字组成，null或空串返回false
	 * @param str String
	 * @return boolean
	 */
	public static boolean isNumber(String str)
	{
		if (str == null || str.length() == 0)
			return false;
		for (int i = 0; i < str.length(); i++)
		{
			// Character.isDigit also accepts non-ASCII digits such as full-width ones, not just
			// 0–9.
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 按分隔符tag拆分字符串，空的部分不返回。例如"a:1#b:x:y#"按"#"拆分为"a:1"和"b:x:y"
	 * @param str String 要拆分的字符串，null返回null
	 * @param tag String 分隔符
	 * @return String[]
	 */
	public static String[] splitToString(String str, String tag)
	{
		if (str == null)
			return null;
		// A null or empty separator returns the whole string as a single element.
		if (tag == null || tag.length() == 0)
			return new String[] { str };
		Vector vParts = new Vector();
		int nBegin = 0;
		int nEnd = str.indexOf(tag);
		while (nEnd != -1)
		{
			// Empty pieces from adjacent, leading or trailing separators are skipped: "#a##b"
			// split on "#" gives "a" and "b".
			if (nEnd > nBegin)
				vParts.addElement(str.substring(nBegin, nEnd));
			// Scanning resumes after the whole separator, so a multi-character tag never matches
			// overlapping text.
			nBegin = nEnd + tag.length();
			nEnd = str.indexOf(tag, nBegin);
		}
		// An empty input yields an empty array.
		if (nBegin < str.length())
			vParts.addElement(str.substring(nBegin));
		String[] strReturn = new String[vParts.size()];
		vParts.copyInto(strReturn);
		return strReturn;
	}
}
