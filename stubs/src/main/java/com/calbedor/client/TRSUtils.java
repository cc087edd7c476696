/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * The conversion is handed on to the jpinyin package; no network is used.
 */
package com.calbedor.client;

import com.github.stuxuhai.jpinyin.ChineseHelper;

/**
 * Conversion between simplified and traditional Chinese; other characters are kept as they are.
 */
public class TRSUtils
{
	public static String simplifiedToTraditional(String s) throws TRSException
	{
		return s == null ? null : ChineseHelper.convertToTraditionalChinese(s);
	}

	public static String traditionalToSimplified(String s) throws TRSException
	{
		return s == null ? null : ChineseHelper.convertToSimplifiedChinese(s);
	}
}
