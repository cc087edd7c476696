package com.calbedor.usermanage;

/**
 * 用户管理公用工具
 */
public class Tools
{
	private Tools()
	{
	}

	/**
	 * 将字符串中的单引号转义为两个单引号，null返回空字符串
	 * @param s String
	 * @return String
	 */
	public static String dealSingleQuot(String s)
	{
		// Delegates to Register.dealSingleQuot so both classes escape quotes identically.
		return Register.dealSingleQuot(s);
	}
}
