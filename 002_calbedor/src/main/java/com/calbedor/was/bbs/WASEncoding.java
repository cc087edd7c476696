package com.calbedor.was.bbs;

import com.calbedor.was.WASException;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * 负责管理有关字符集编码的处理
 * 
 * 按站点保存编码处理标志和编码类型.
 */
public class WASEncoding {
	/**
	 * 缺省站点标识0
	 */
	static int m_DefaultSite = 0;

	/**
	 * 缺省站点的编码处理标志信息
	 */
	static int m_encodingLevel = 0;

	/**
	 * 缺省站点的编码类型
	 */
	static String m_encodingType = "";

	/**
	 * 站点与编码处理标志信息的对应关系
	 */
	static Hashtable h_EncodingLevel = new Hashtable();

	/**
	 * 站点与编码类型的对应关系
	 */
	static Hashtable h_EncodingType = new Hashtable();

	/**
	 * 设置缺省站点标识
	 * 
	 * @param siteID
	 *            缺省站点标识
	 */
	public static void setDefaultSiteID(int siteID) {
		m_DefaultSite = siteID;
	}

	/**
	 * 得到缺省站点标识
	 * 
	 * @return 缺省站点标识
	 */
	public static int getDefaultSiteID() {
		return m_DefaultSite;
	}

	/**
	 * 判断字符集编码是否受支持
	 * 
	 * @param strEncoding
	 *            编码类型
	 * @return 判断是否支持
	 * @exception WASException
	 *                异常
	 */
	public static boolean isSupportEncoding(String strEncoding)
			throws WASException {
		if (strEncoding != null && !strEncoding.equals("")) {
			try {
				"123".getBytes(strEncoding);
				return true;
			} catch (UnsupportedEncodingException ex) {
				throw new WASException("23001#不支持的编码类型'" + strEncoding
						+ "'#WASEncoding.isSupportEncoding#");
			}
		} else {
			throw new WASException(
					"21001#编码方式参数为空#WASEncoding.isSupportEncoding#");
		}
	}

	/**
	 * 获得可配置的系统缺省字符集编码类型 先取系统属性trswas.encoding,
	 * 如果没有配置,则取系统属性file.encoding, 仍没有则使用GBK.
	 * 
	 * @return 可配置的系统缺省字符集编码类型
	 * @exception WASException
	 *                异常
	 */
	public static String getDefaultEncodingType() throws WASException {
		String strEncoding = "GBK";

		// 从系统属性中获得编码方法
		strEncoding = System.getProperty("trswas.encoding");
		if (strEncoding == null) {
			strEncoding = System.getProperty("file.encoding");
		}
		if (strEncoding == null) {
			strEncoding = "GBK";
		}
		try {
			// An unsupported configured name raises code 23001 rather than falling back to GBK.
			isSupportEncoding(strEncoding);
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WASException("20001#获得默认编码类型时出现异常"
					+ "#WASEncoding.getDefaultEncodingType#" + ex.getMessage());
		}
		return strEncoding;
	}

	/**
	 * 取得当前缺省站点的字符编码处理标志
	 * 
	 * @return 缺省站点的字符编码处理标志
	 */
	public static int getEncodingLevel() {
		// 没有设置站点标识时,则直接从标志中取值
		if (m_DefaultSite == 0) {
			return m_encodingLevel;
		}

		// 设置了站点标识,则从站点与编码处理标志信息的对应关系中取值
		Integer tempValue = (Integer) h_EncodingLevel.get(new Integer(
				m_DefaultSite));

		int value;
		if (tempValue == null) {
			// A site never configured reads as level 0, with no flags set.
			value = 0;
		} else {
			value = tempValue.intValue();
		}
		return value;
	}

	/**
	 * 得到指定站点的编码处理标志信息
	 * 
	 * @param siteID
	 *            指定站点
	 * @return 指定站点的编码处理标志信息
	 */
	public static int getEncodingLevel(int siteID) {
		Integer tempValue = (Integer) h_EncodingLevel
				.get(new Integer(siteID));
		int value;
		if (tempValue == null) {
			value = 0;
		} else {
			value = tempValue.intValue();
		}
		return value;
	}

	/**
	 * 查看指定站点是否设置过hash关系中所对应的编码标志
	 * 
	 * @param siteID
	 *            指定站点
	 * @param hash
	 *            编码标志
	 * @return 表示是否设置
	 */
	public static boolean isEncodingLevel(int siteID, int hash) {
		// True only if every bit of hash is set; hash 0 is always true. Example: level 5 with hash
		// 4 gives true, with hash 6 gives false.
		return (getEncodingLevel(siteID) & hash) == hash;
	}

	/**
	 * 查看默认站点是否设置过hash关系中所对应的编码标志
	 * 
	 * @param hash
	 *            编码标志
	 * @return 表示是否设置
	 */
	public static boolean isEncodingLevel(int hash) {
		return (getEncodingLevel() & hash) == hash;
	}

	/**
	 * 设置指定站点的字符编码标识
	 * 
	 * @param siteID
	 *            指定站点
	 * @param hash
	 *            指定的字符编码标识
	 */
	public static void setEncodingLevel(int siteID, int hash) {
		h_EncodingLevel.put(new Integer(siteID), new Integer(hash));
	}

	/**
	 * 设置默认站点的字符编码标识
	 * 
	 * @param hash
	 *            指定的字符编码标识
	 */
	public static void setEncodingLevel(int hash) {
		// 没有设置站点标识时,则直接设置标志
		if (m_DefaultSite == 0) {
			m_encodingLevel = hash;
		} else {
			// 设置了站点标识,则在站点与编码处理标志信息的对应关系中进行设置
			h_EncodingLevel.put(new Integer(m_DefaultSite), new Integer(hash));
		}
	}

	/**
	 * 给指定站点添加字符编码标识
	 * 
	 * @param siteID
	 *            指定站点
	 * @param hash
	 *            添加的字符编码标识
	 */
	public static void addEncodingLevel(int siteID, int hash) {
		// 从站点与编码处理标志信息的对应关系中取到该站点原先设定的标志
		Integer tempValue = (Integer) h_EncodingLevel
				.get(new Integer(siteID));
		if (tempValue != null)
		// 已有设置
		{
			// ORs into the stored level, so flags accumulate: level 1 plus hash 4 gives 5.
			h_EncodingLevel.put(new Integer(siteID), new Integer(tempValue
					.intValue() | hash));
		} else
		// 没设置，增加设置!
		{
			h_EncodingLevel.put(new Integer(siteID), new Integer(hash));
		}
	}

	/**
	 * 给缺省站点增加字符编码标识
	 * 
	 * @param hash
	 *            添加的字符编码标识
	 */
	public static void addEncodingLevel(int hash) {
		// 没有设置站点标识时,则直接增加标识
		if (m_DefaultSite == 0) {
			m_encodingLevel |= hash;
		} else {
			// 从站点与编码处理标志信息的对应关系中取到该站点原先设定的标志
			Integer tempValue = (Integer) h_EncodingLevel
					.get(new Integer(m_DefaultSite));
			if (tempValue != null)
			// 已有设置
			{
				h_EncodingLevel.put(new Integer(m_DefaultSite),
						new Integer(tempValue.intValue() | hash));
			} else
			// 没设置，增加设置!
			{
				h_EncodingLevel.put(new Integer(m_DefaultSite), new Integer(
						hash));
			}
		}
	}

	/**
	 * 删除指定站点的字符编码标识
	 * 
	 * @param siteID
	 *            指定站点
	 * @param hash
	 *            删除的字符编码标识
	 */
	public static void removeEncodingLevel(int siteID, int hash) {
		if (isEncodingLevel(siteID, hash)) {
			// XOR only clears bits because the check above proves all of them are set. Example:
			// level 7 and hash 5 gives 2. Without that check XOR would set missing bits.
			setEncodingLevel(siteID, getEncodingLevel(siteID) ^ hash);
		}
	}

	/**
	 * 删除默认站点的字符编码标识
	 * 
	 * @param hash
	 *            删除的字符编码标识
	 */
	public static void removeEncodingLevel(int hash) {
		if (isEncodingLevel(hash)) {
			setEncodingLevel(getEncodingLevel() ^ hash);
		}

	}

	/**
	 * 取得当前缺省站点的字符编码类型 缺省是从系统中取得的编码设置.
	 * 
	 * @return 当前缺省站点的字符编码类型
	 * @exception WASException
	 *                异常
	 */
	public static String getEncodingType() throws WASException {
		// 没有设置站点标识时,则直接从标志中取值
		if (m_DefaultSite == 0) {
			// The empty string marks "not yet resolved"; the system default is cached on first
			// use, so later property changes are not picked up. Setting "" via setEncodingType
			// forces a fresh lookup.
			if (m_encodingType.equals("")) {
				m_encodingType = getDefaultEncodingType();
			}

			return m_encodingType;
		}

		// 设置了站点标识,则从站点与编码类型的对应关系中取值
		String value = (String) h_EncodingType.get(new Integer(
				m_DefaultSite));

		if (value == null) {
			// Per-site types are not cached; the system default is read and checked on every call
			// for an unconfigured site.
			value = getDefaultEncodingType();
		}

		return value;
	}

	/**
	 * 取得指定站点的字符编码类型, 缺省是从系统中取得的编码设置.
	 * 
	 * @param siteID
	 *            指定站点
	 * @return 指定站点的字符编码类型
	 * @exception WASException
	 *                异常
	 */
	public static String getEncodingType(int siteID) throws WASException {
		String value = (String) h_EncodingType.get(new Integer(siteID));
		if (value == null) {
			value = getDefaultEncodingType();
		}

		return value;
	}

	/**
	 * 设置指定站点的字符编码类型
	 * 
	 * @param siteID
	 *            指定站点
	 * @param type
	 *            编码类型
	 */
	public static void setEncodingType(int siteID, String type) {
		// Hashtable rejects null, so a null type throws NullPointerException here, whereas the
		// site-0 path accepts it.
		h_EncodingType.put(new Integer(siteID), type);
	}

	/**
	 * 设置缺省站点的字符编码类型
	 * 
	 * @param type
	 *            编码类型
	 */
	public static void setEncodingType(String type) {
		// 没有设置站点标识时,则直接设置标志
		if (m_DefaultSite == 0) {
			m_encodingType = type;
		} else {
			// 设置了站点标识,则在站点与编码类型的对应关系中进行设置
			h_EncodingType.put(new Integer(m_DefaultSite), type);
		}
	}

	/**
	 * 返回标识的配置是否需要对输出字符进行编码
	 * 
	 * @param infoEncoding
	 *            当前编码标识
	 * @param needEncoding
	 *            表明是否进行输出编码的判断.
	 * @return <b>true:</b> 需要编码, <b>false:</b> 不需要编码.
	 */
	public static boolean needEncoding(int infoEncoding, int needEncoding) {
		// Same all-bits rule as isEncodingLevel: needEncoding 0 always yields true.
		return ((infoEncoding & needEncoding) == needEncoding);
	}
}
