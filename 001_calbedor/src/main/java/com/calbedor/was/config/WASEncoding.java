/*
 * Works out which character encoding to use and applies it to strings and URL text. Encoding names
 * come from several places: the com.calbedor.was.resource.encoding bundle (keys LEVEL, default,
 * and any flag key), the request parameters StringEncoding and AppServerEncoding, the JVM
 * properties trswas.encoding and file.encoding, and an AppConfig kept in the servlet context.
 * getEncodingType and getDefaultEncodingType supply names to the conversion and URL-encoding
 * methods. isSupportEncoding checks a name by encoding a sample string with it. Most failures are
 * logged and rethrown as WASException with a 'number#message#source#detail' text, which
 * WASException's constructors parse back into fields.
 */
package com.calbedor.was.config;

import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.URLCoder;

import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * 这是负责对字符串编码进行操作的类
 * 
 */

public class WASEncoding {
	/**
	 * 获取编码等级
	 * 
	 * @return 返回系统的编码等级
	 */
	static public int getEncodingLevel() throws WASException {
		// A missing LEVEL key, or a value that is not a decimal integer such as '4a', lands in the
		// catch and becomes WASException 1001.
		try {
			ResourceBundle resourceBundle = ResourceBundle.getBundle("com.calbedor.was.resource.encoding");
			// 获取编码等级
			return Integer.parseInt(resourceBundle.getString("LEVEL"));
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#获取编码等级时出错#WASEncoding.getEncodingLevel#" + e.getMessage());
		}
	}

	/**
	 * 获取编码类型
	 * 
	 * @param request
	 *            Http请求中包含有编码类型的参数
	 * @return 返回系统的编码类型
	 */
	static public String getEncodingType(HttpServletRequest request)
			throws WASException {
		// A null request causes a NullPointerException inside the try, so callers see WASException
		// 1001 instead. An absent or empty StringEncoding falls back to the bundle default, but a
		// non-empty value is returned without going through isSupportEncoding.
		try {
			// 从请求中获取StringEncoding参数
			String strEncoding = request.getParameter("StringEncoding");
			// 当没有指定编码方式的时候，通过 getDefaultEncodingType()来获取配置
			if (strEncoding == null || strEncoding.equals(""))
				strEncoding = getDefaultEncodingType();
			// 返回编码类型
			return strEncoding;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#获取编码类型时出错#WASEncoding.getEncodingType#" + e.getMessage());
		}
	}

	/**
	 * 获取WAS缺省使用的编码类型。
	 * <p>
	 * 按照优先级依次从下列位置抽取编码方式，“编码方式”即是java中String.getBytes()和new
	 * String()等API操作所需要的参数。优先级从低到高依次是：环境变量 file.encoding ->系统变量 trswas.encoding ->encoding.properties
	 * 文件中 "default"对应的值
	 * 
	 * @return WAS缺省使用的编码类型，<code>utf8</code> 表示"UTF-8"编码
	 */
	static public String getDefaultEncodingType() throws WASException {
		try {
			String strEncoding = null;
			ResourceBundle resourceBundle = ResourceBundle.getBundle("com.calbedor.was.resource.encoding");
			// 读取后赋值
			strEncoding = resourceBundle.getString("default");
			// The fallbacks run only when the bundle value is an empty string.
			// ResourceBundle.getString throws MissingResourceException for an absent key, and the
			// catch turns that into WASException. Example: with default= (empty) and
			// -Dtrswas.encoding=GBK the result is GBK.
			if (strEncoding == null || strEncoding.equals("")) {
				strEncoding = System.getProperty("trswas.encoding");
				if ((strEncoding == null) || strEncoding.equals("")) {
					strEncoding = System.getProperty("file.encoding");
					if ((strEncoding == null) || strEncoding.equals("")) {
						strEncoding = "utf8";
					}
				}
			}
				
			if (isSupportEncoding(strEncoding)) {
				return strEncoding;
			} else {
				return "utf8";
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException("1001#获取缺省编码类型时出错#WASEncoding.getDefaultEncodingType#" + e.getMessage());
		}
	}

	/**
	 * 判断指定的编码类型是否被支持
	 * 
	 * @param strEncoding
	 *            编码类型
	 * @return 如果指定的编码类型<code>strEncoding</code>被系统支持，则返回
	 *         <code>true</code>, 否则抛出WASException
	 * 
	 */
	static public boolean isSupportEncoding(String strEncoding)
			throws WASException {
		String strTest = null;
		// Null and empty names are rejected with code 1003 before the probe, because getBytes
		// would throw NullPointerException on a null name.
		if (strEncoding == null || strEncoding.equals(""))
			throw new WASException(1003 + "#设置的编码方式参数为空#WASEncoding.isSupportEncoding#");

		try {
			// The sample text is encoded only so that String.getBytes rejects an unknown charset
			// name with UnsupportedEncodingException; the resulting bytes are discarded.
			strTest = "123";
			strTest.getBytes(strEncoding);
			return true;
		} catch (UnsupportedEncodingException encoding_e) {
			Log4JTool.error(encoding_e);
			throw new WASException(1001 + "#不支持的编码类型'" + strEncoding
					+ "'#WASEncoding.isSupportEncoding#", encoding_e);
		}
	}

	/**
	 * 判断是否包含指定等级的编码方式
	 * 
	 * @return 当系统配置中包含有该编码等级的时候返回true,否则返回false
	 */
	static public boolean isEncodingLevel(int iLevel) throws WASException {
		// Checks that every bit of iLevel is set in the configured LEVEL, reading the bundle again
		// on each call. Example: LEVEL 5 (binary 101) with iLevel 4 gives 5&4=4, so true; with
		// iLevel 2 it gives 0, so false; iLevel 0 is always true.
		if ((getEncodingLevel() & iLevel) == iLevel)
			return true;
		else
			return false;
	}

	/**
	 * 获取应用服务器编码类型
	 * 
	 * @param request
	 *            Http请求中包含有编码类型的参数
	 * @return 返回系统的编码类型
	 */
	static public String getAppServerEncoding(HttpServletRequest request)
			throws WASException {
		// Order of resolution: the AppServerEncoding parameter, then the request's character
		// encoding for any method other than GET, then the AppConfig under the context attribute
		// 'appconfig'. request.getSession() creates a session if none exists. Only WASException is
		// caught, so runtime exceptions, such as the one from a null request, propagate unchanged.
		// Whatever AppConfig returns is passed back without a check.
		String strAppServerEncoding = null;
		try {
			// 从请求中获取AppServerEncoding参数
			strAppServerEncoding = request.getParameter("AppServerEncoding");
			// 当没有指定编码方式的时候，从request或AppConfig中获取
			if (strAppServerEncoding == null || strAppServerEncoding.equals("")) {
				// 如果不是GET方式，获取request的编码方式
				if (!request.getMethod().equalsIgnoreCase("GET"))
					strAppServerEncoding = request.getCharacterEncoding();

				// 编码方式仍为空时使用AppConfig中配置的编码
				if ((strAppServerEncoding == null)
						|| strAppServerEncoding.equals("")) {
					// 先获取AppConfig对象
					AppConfig appConfig = (AppConfig) request.getSession()
							.getServletContext().getAttribute("appconfig");
					// A missing AppConfig attribute is treated as an error rather than falling
					// back to getDefaultEncodingType.
					if (appConfig == null)
						throw new WASException("1001#Appconfig对象为空#WASEncoding.getAppServerEncoding#");
					else
						strAppServerEncoding = appConfig
								.getAppServerEncoding();
				}
			}
		} catch (WASException e) {
			Log4JTool.error(e);
			throw e;
		}
		return strAppServerEncoding;
	}

	/**
	 * 对原有字符按平台缺省编码取字节后，以指定的编码重新构造字符串
	 * 
	 * @param strSource
	 *            需要进行编码的字符串
	 * @param strEncoding
	 *            需要使用的编码方式
	 * @return 进行编码后的字符串
	 */
	static public String encodingString(String strSource, String strEncoding)
			throws WASException {
		if ((strSource == null) || (strSource.length() == 0))
			return strSource;

		try {
			// Encodes with the JVM default charset and decodes the bytes as strEncoding, which
			// reinterprets the characters. With a UTF-8 default, 'é' becomes bytes C3 A9, which
			// ISO-8859-1 decodes as 'Ã©'. A null strEncoding ends as WASException 1001.
			return new String(strSource.getBytes(), strEncoding);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#对字符串'" + strSource
					+ "'进行指定的'" + strEncoding
					+ "'方式的编码时出现异常#WASEncoding.encodingString#"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 对原有字符进行一次旧的编码方式的编码后，对其进行指定的新的编码
	 * 
	 * @param strSource
	 *            需要进行编码的字符串
	 * @param strCharacterEncoding
	 *            原有编码方式
	 * @param strEncoding
	 *            需要使用的编码方式
	 * @return 进行编码后的字符串
	 */
	static public String encodingString(String strSource, String strCharacterEncoding, String strEncoding)
			throws WASException {
		if ((strSource == null) || (strSource.length() == 0))
			return strSource;

		try {
			// Does the same reinterpretation with an explicit source charset, so the result does
			// not depend on the platform default. Example: source ISO-8859-1 and target UTF-8 turn
			// 'Ã©' back into 'é'.
			return new String(strSource.getBytes(strCharacterEncoding), strEncoding);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#对字符串'" + strSource
					+ "'进行指定的'" + strEncoding
					+ "'方式的编码时出现异常#WASEncoding.encodingString#"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 对字符串进行指定编码类型的URL编码
	 * 
	 * @param strSource
	 *            需要进行编码的字符串
	 * @param strEncoding
	 *            指定使用的编码方式
	 * @return 进行URL编码后的字符串
	 */
	static public String urlEncoding(String strSource, String strEncoding)
			throws WASException {
		if ((strSource == null) || strSource.equals(""))
			return strSource;

		try {
			// A null or empty encoding selects the one-argument URLCoder.encode, so passing ''
			// means use URLCoder's own choice.
			if (strEncoding == null || strEncoding.equals(""))
				return URLCoder.encode(strSource);
			else
				return URLCoder.encode(strSource, strEncoding);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#对字符串'" + strSource
					+ "'进行指定的'" + strEncoding
					+ "'方式的URL编码时出现异常#WASEncoding.urlEncoding#"
					+ e.getMessage(), e);
		}
	}

	/**
	 * 调用URLCoder类对字符串进行URL编码
	 * 
	 * @param strSource
	 *            需要编码的字符串
	 * @param request
	 *            Http请求中包含有编码类型的参数
	 * @return 进行URL编码后的字符串
	 */
	static public String urlEncoding(String strSource,
			HttpServletRequest request) throws WASException {
		// The request check comes before the empty-source shortcut, so a null request fails with
		// code 1003 even when the string is empty.
		if (request == null)
			throw new WASException(1003 + "#request对象为空#WASEncoding.urlEncoding#");

		if ((strSource == null) || strSource.equals(""))
			return strSource;

		try {
			// Bit 4 of LEVEL decides whether the request's StringEncoding (or the bundle default)
			// is used; otherwise '' is passed through to the one-argument URLCoder.encode. A
			// WASException from the nested calls is wrapped again as 1001 here.
			if (isEncodingLevel(4))
				return urlEncoding(strSource, getEncodingType(request));
			else
				return urlEncoding(strSource, "");
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001 + "#对字符串'" + strSource
					+ "'进行URL编码时出现异常#WASEncoding.urlEncoding#"
					+ e.getMessage(), e);
		}
	}

	/**
	 * Looks up strEncodFlag as a key in the encoding bundle. A missing key or lookup error is
	 * swallowed and the default encoding is used instead. Unlike the other methods, an unsupported
	 * name does not throw: the probe's exception is ignored and 'utf8' is returned.
	 * getDefaultEncodingType can still throw WASException.
	 */
	static public String getEncodingType(String strEncodFlag)
			throws WASException {
		String strEncoding = null;
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("com.calbedor.was.resource.encoding");
			strEncoding = bundle.getString(strEncodFlag);
		} catch (Exception resoure_e) {
			strEncoding = null;
		}
		if (strEncoding == null)
			strEncoding = WASEncoding.getDefaultEncodingType();
		try {
			if (isSupportEncoding(strEncoding))
				return strEncoding;
		} catch (Exception e) {
			// 不支持的编码类型时使用utf8
		}
		return "utf8";
	}
}
