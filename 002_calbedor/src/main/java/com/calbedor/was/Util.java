/*
 * Static helpers for string joining, case-insensitive replacing and splitting, tables of random
 * integers, recursive file deletion, property-bundle lookup, parsing text into a Timestamp and
 * rounding the current time to a unit boundary. No state is shared between calls.
 * parseStringToTimestamp runs its input through SplitString several times. getAppServerPath
 * delegates to getValueFromPropertiesFile, which reads the value through
 * PTools.getParamterFromProperties. The lookup and replace helpers report failure as a
 * WASException whose message fields are separated by '#'.
 */
package com.calbedor.was;

import com.calbedor.was.config.WASConfig;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * 提供一些有用的静态工具方法的类
 * 
 * @see com.calbedor.was.PTools
 */
public class Util {
	/**
	 * 用分隔符s把数组中的各个元素连接成一个字符串
	 */
	public static String join_array(String[] array, String s) {
		// Every element except the last is followed by the separator, so {"a","b","c"} joined with
		// "," gives "a,b,c". An empty array makes len - 1 negative, and the final append then
		// throws ArrayIndexOutOfBoundsException.
		StringBuffer result = new StringBuffer();
		int len = array.length;
		for (int i = 0; i < len - 1; i++) {
			result.append(array[i]);
			result.append(s);
		}
		result.append(array[len - 1]);
		return result.toString();
	}

	/**
	 * 随机出count个nmin 到 nmax之间的值，并把结果放到返回的Hashtable中
	 * 
	 * @param nmin
	 *            随机值的下限
	 * @param nmax
	 *            随机值的上限
	 * @param count
	 *            返回的随机值的数量
	 */
	public static Hashtable random(int nmin, int nmax, int count) {
		// Keys run from 0 to count - 1 in draw order. The values may repeat.
		Hashtable vectResultRandom = new Hashtable();
		int nRand, nMax, nMin;
		nMax = nmax;
		nMin = nmin;
		int i;
		for (i = 0; i < count; i++) {
			// Math.random() * nMax lies in [0, nMax), and rounding it can reach nMax itself. So
			// the values fall between nMin and nMax inclusive.
			nRand = Math.round((float) (Math.random() * nMax));
			// A draw below the lower bound is thrown away, and i-- repeats the same slot. With
			// nmin=3 and nmax=10, a draw of 1.2 rounds to 1 and is retried, while 7.4 rounds to 7
			// and is stored.
			if (nRand < nMin) {
				i--;
				continue;
			} else
				vectResultRandom.put(new Integer(i), new Integer(nRand));
		}
		return vectResultRandom;
	}

	/**
	 * 将strSource字符串中指定的strFind某字符串（不区分大小写），都用strReplace字符串来替换，
	 * 前提是strSource、strFind、strReplace是有效字符串（不为null,strSource和strFind长度也不为0）
	 */
	public static String replaceString(String strSource, String strFind, String strReplace) throws Exception {
		String src = "";
		try {
			// A null argument, or an empty source or search string, yields "" rather than the
			// source.
			if (strSource == null || strFind == null || strReplace == null || strSource.equalsIgnoreCase("")
					|| strFind.equalsIgnoreCase("")) {
				return src;
			}
			int inSLen = strSource.length();
			int inFLen = strFind.length();
			for (int i = 0; i < strSource.length();) {
				if (i + inFLen <= strSource.length() && i < strSource.length()) {
					// Matching ignores case, and after a match the scan skips the whole match.
					// Tracing "AbcabC" with find "bc" and replacement "X": 'A' is copied, "bc"
					// becomes X, 'a' is copied, and "bC" becomes X, giving "AXaX".
					if (strSource.substring(i, i + inFLen).equalsIgnoreCase(strFind)) {
						src = src + strReplace;
						i = i + strFind.length();
						continue;
					} else {
						src = src + strSource.charAt(i);
						i++;
						continue;
					}
				} else if (i + inFLen > strSource.length() && i < strSource.length()) {
					src = src + strSource.charAt(i);
					i++;
					continue;
				} else if (i + inFLen > strSource.length()) {
					return src;
				}
			}
			return src;
		} catch (Exception e) {
			throw new WASException("XXX#对不起，在进行字符串替换时发生普通异常#Util.replaceString#" + e.getMessage());
		}
	}

	/**
	 * 分割字符串
	 */
	public static String[] SplitString(String strOriString, String D) {
		String[] resultarry = null;
		try {
			int len = D.length();
			int slen = strOriString.length();
			String str = strOriString;
			int inLen = len;
			int inSLen = strOriString.length();
			// Appending D guarantees that indexOf finds a delimiter for the last piece, so the
			// loop below never gets -1 for it.
			String strId = str + D;
			int Count = 0;
			for (int i = 0; i < slen; i++) {
				// The strict < means a delimiter that ends the string is not counted. "a b " with
				// " " therefore gives {"a","b"}, with no trailing empty piece.
				if (i + inLen < inSLen) {
					if (strOriString.substring(i, i + inLen).equalsIgnoreCase(D)) {
						Count = Count + 1;
					}
				}
			}
			int CountSep = Count + 1;
			resultarry = new String[CountSep];
			int a = 0;
			int b = 0;
			b = strOriString.indexOf(D);
			// Each piece runs from a to the next delimiter, and a then moves past it. "a b c" with
			// " " counts two delimiters and yields {"a","b","c"}. An empty input yields {""}.
			for (int ii = 0; ii < CountSep; ii++) {
				b = strId.indexOf(D, a);
				resultarry[ii] = strId.substring(a, b);
				a = b + D.length();
			}
		} catch (Exception e) {
			// Any failure, such as a null argument, is printed and turns into a null result.
			System.out.println(e.getMessage());
			return null;
		}
		return resultarry;
	}

	/**
	 * 把Hashtable中的值以String数组的形式返回
	 */
	public static String[] hashToArray(Hashtable hth) throws Exception {
		String arystr[] = null;
		Object key = "";
		// An empty table returns null, not an empty array.
		if (hth.size() == 0) {
			return arystr;
		}
		arystr = new String[hth.size()];
		try {
			int size = hth.size();
			Enumeration enu = hth.keys();
			int i = 0;
			// Elements come out in the table's key-enumeration order, not in key order.
			while (enu.hasMoreElements()) {
				key = enu.nextElement();
				arystr[i] = (String) hth.get(key);
				i++;
			}
		} catch (Exception e) {
			// A failure, such as a non-String value, stores its message in slot 0 and leaves the
			// slots after it null.
			arystr[0] = (String)e.getMessage();
		}
		return arystr;
	}

	/**
	 * 以Hashtable形式返回一个Splitstr分割后的数组
	 */
	public static Hashtable SplittoHashtable(String strOriString, String D) {
		Hashtable resultarry = new Hashtable();
		// Only the first character of D acts as the delimiter. An empty D throws
		// StringIndexOutOfBoundsException.
		char d = D.charAt(0);
		String str = strOriString;
		String strId = str + d;
		int Count = 0;
		int strIdLen = strId.length();
		// The appended delimiter is counted too, so trailing empty pieces are kept: "a,,b," gives
		// keys 0..3 holding "a", "", "b", "".
		for (int i = 0; i < strIdLen; i++) {
			if (strId.charAt(i) == d) {
				Count = Count + 1;
			}
		}
		int a = 0;
		int b = 0;
		for (int ii = 0; ii < Count; ii++) {
			b = strId.indexOf(d, a);
			resultarry.put(new Integer(ii), strId.substring(a, b));
			a = b + 1;
		}
		return resultarry;
	}

	/**
	 * Subdirectories are emptied recursively. The results of the child deletions are ignored, so
	 * the final delete reports false if anything under the directory could not be removed.
	 */
	public static boolean deleteFile(String name) {
		File f = new File(name);
		if (f.isDirectory()) {
			String[] fs = f.list();
			int count_fs = 0;
			for (int i = 0; i < fs.length; i++) {
				File tmp = new File(name + File.separator + fs[i]);
				if (tmp.isDirectory()) {
					deleteFile(name + File.separator + fs[i]);
				} else {
					tmp.delete();
				}
			}
		} else {
			return f.delete();
		}
		return f.delete();
	}

	public static String getAppServerPath(WASConfig config) throws WASException {
		// Reads the appserverhome key from the wasconfig bundle. Any lookup failure is rewrapped
		// in a WASException with this method's own message.
		String propertyName = "appserverhome";
		String bundleName = "com.calbedor.was.resource.wasconfig";
		String value = "";
		try {
			value = getValueFromPropertiesFile(bundleName, propertyName);
		} catch (Exception e) {
			throw new WASException("XXX#对不起，在获取当前应用服务器的路径时发生普通异常#Util.getAppServerPath#" + e.getMessage());
		}
		return value;
	}

	/**
	 * 判断某个字符串是否是有效字符串。null或者""都被认为是无效的字符串
	 */
	public static String getNotNull(String str) {
		// Maps null to "" and returns any other string unchanged.
		if (str == null || str.equals("")) {
			return "";
		}
		return str;
	}

	/**
	 * 判断某个字符串是否是有效字符串 nMode=0 null或者""都被认为是无效的字符串 nMode=1
	 * null,""以及去掉所有的“C”后为空的字符串都被视为无效字符串（C =空格、TAB、LF、CR) strDefaultReturn
	 * 在遇到无效字符串的时候，用此值返回
	 */
	public static String getNotNull(String str, int nMode, String strDefaultReturn) {
		String strReturn = "";
		switch (nMode) {
		case 0:
			if (str == null || str.equals("")) {
				return strDefaultReturn;
			} else {
				return str;
			}
		case 1:
			// trim() removes every leading and trailing char up to U+0020, which covers space,
			// TAB, LF and CR. In mode 1 a valid result is returned trimmed.
			if (str == null || str.equals("") || str.trim().equals("")) {
				return strDefaultReturn;
			} else {
				return str.trim();
			}
		}// endswitch
		// Modes other than 0 and 1 return str untouched, even when it is null.
		return str;
	}

	/**
	 * 从一个properties文件中，通过设置bundleName来设置properties文件，通过propertyName来设置
	 * 要获取的值。 返回propertName对应的值 bundleName的格式如com.trs.was.resource.constants
	 */
	public static String getValueFromPropertiesFile(String bundleName, String propertyName) throws WASException {
		String strReturn = "";
		ResourceBundle bundle = null;

		try {
			bundle = ResourceBundle.getBundle(bundleName);
			if (bundle == null) {
				throw new WASException("XXX#获得ResourceBundle对象返回空#Util.getValueFromPropertiesFile#"
						+ bundleName);
			}
			strReturn = PTools.getParamterFromProperties(bundle, propertyName);
			// A missing key is reported as a WASException instead of returning null.
			if (strReturn == null) {
				throw new WASException("XXX#没有取到" + propertyName + "对应的值#Util.getValueFromPropertiesFile#");
			} else {
				return strReturn;
			}

		} catch (WASException wex) {
			// Rethrown as is, so the generic handler below does not wrap the message a second
			// time.
			throw wex;
		} catch (Exception e) {
			throw new WASException("XXX#在获取" + propertyName + "对应的值的时候发生错误#Util.getValueFromPropertiesFile#"
					+ e.getMessage());
		}
	}

	/**
	 * Sets a year, week and weekday on a Calendar and prints the resolved date, along with the
	 * numeric values of the two field constants.
	 */
	public static void main(String args[]) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2003);
		calendar.set(Calendar.DAY_OF_WEEK, 1); // SUNDAY = 1
		calendar.set(Calendar.WEEK_OF_YEAR, 2); // FIRST WEEK IS 1
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
	
		System.out.println(calendar.get(calendar.DAY_OF_WEEK));
		System.out.println(Calendar.DAY_OF_WEEK);
		System.out.println(Calendar.WEEK_OF_YEAR);
		System.out.println(calendar.getTime());
	}

	public static Timestamp parseStringToTimestamp(String str, int nFrom) {
		String szDate = "";
		String szTime = "";
		int nNanos = 0;
		Timestamp ts = null;
		String szTemp = null;
		szTemp = null;
		String szTemp2 = null;
		String szNewStr = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;

		// With nFrom == 1, any time parts that are missing default to 23:59:59.999999999, the end
		// of the day, instead of midnight.
		if (nFrom == 1) {
			hour = 23;
			minute = 59;
			second = 59;
			nNanos = 999999999;
		}

		try {
			if (str != null && !str.equals("") && !str.trim().equals("")) {
				String szTemps[] = Util.SplitString(str, " ");
				if (szTemps != null) {
					// The input is split at spaces into a date and an optional time. With more
					// than two pieces, neither is set.
					if (szTemps.length == 1) {
						szDate = szTemps[0];
						szTime = "";
					}
					if (szTemps.length == 2) {
						szDate = szTemps[0];
						szTime = szTemps[1];
					}
				}
				String szTemps2[] = null;
				szTemps2 = Util.SplitString(szTime, ".");
				if (szTemps2 == null) {
					nNanos = 0;
				} else {
					// A missing fraction makes index 1 fail. The exception is swallowed, so nNanos
					// keeps its default.
					try {
						nNanos = Integer.parseInt(szTemps2[1]);
					} catch (Exception ex) {
					}
					szTime = szTemps2[0];
				}
				String szTemps1[] = Util.SplitString(szDate, "-");
				String szTemps3[] = Util.SplitString(szTime, ":");

				if (szTemps1 != null) {
					try {
						// The deprecated Timestamp constructor takes years since 1900 and a
						// zero-based month, which explains the offsets.
						year = Integer.parseInt(szTemps1[0]) - 1900;
						month = Integer.parseInt(szTemps1[1]) - 1;
						day = Integer.parseInt(szTemps1[2]);
					} catch (Exception ex) {
					}
				}
				if (szTemps3 != null) {
					// Each field parses on its own. With "10:30" and nFrom 1, hour=10 and
					// minute=30 are set, then parsing the second fails and it stays 59.
					try {
						hour = Integer.parseInt(szTemps3[0]);
						minute = Integer.parseInt(szTemps3[1]);
						second = Integer.parseInt(szTemps3[2]);
					} catch (Exception ex) {
					}
				}
				// Example: "2003-05-07" with nFrom 1 gives 2003-05-07 23:59:59.999999999, because
				// the time parts all fail to parse and keep their defaults.
				ts = new Timestamp(year, month, day, hour, minute, second, nNanos);
			} else {
				ts = null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return ts;
	}

	/**
	 * 获取当前时间，返回最精确到second的时间。 自动处理
	 */
	public static java.util.Date trunkCurrentTime(String type, int nWantValue) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// 年份
		int year = cal.get(Calendar.YEAR);
		// 月份(从 0月 开始)
		int month = cal.get(Calendar.MONTH);
		// 日 (从 1日开始)
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// 小时 (从 0开始)
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// 分钟 (从 0 开始)
		int minute = cal.get(Calendar.MINUTE);
		// 秒钟 (从 0开始)
		int second = cal.get(Calendar.SECOND);
		java.util.Date dtReturn = null;
		// nWantValue 0 moves back to the start of the current unit, and any other value moves
		// forward to the start of the next one. An unrecognised type leaves the result null.
		if (type.trim().equalsIgnoreCase("year")) {
			// 这里恰好满足一年。
			if (month == 0 && day == 0 && hour == 0 && minute == 0 && second == 0) {
				dtReturn = cal.getTime();
			} else {
				// 如果想要小于这个时间，返回年初的时间。
				if (nWantValue == 0) {
					cal.set(year, 0, 1, 0, 0, 0);
					dtReturn = cal.getTime();
				}
				// 如果想要大于这个时间，返回明年年初的时间。
				else {
					cal.set(year + 1, 0, 1, 0, 0, 0);
					dtReturn = cal.getTime();
				}
			}
		}
		if (type.trim().equalsIgnoreCase("month")) {
			// 这里恰好满足一月
			if (day == 0 && hour == 0 && minute == 0 && second == 0) {
				dtReturn = cal.getTime();
			} else {
				// 如果想要小于这个时间，返回月初的时间。
				if (nWantValue == 0) {
					cal.set(year, month, 1, 0, 0, 0);
					dtReturn = cal.getTime();
				}
				// 如果想要大于这个时间，返回下月月初的时间。
				else {
					// Calendar is lenient by default, so month + 1 past December rolls into
					// January of the next year. The same holds for day + 1, hour + 1 and minute +
					// 1.
					cal.set(year, month + 1, 1, 0, 0, 0);
					dtReturn = cal.getTime();
				}
			}
		}
		if (type.trim().equalsIgnoreCase("day")) {
			// 这里恰好满足一天
			if (hour == 0 && minute == 0 && second == 0) {
				dtReturn = cal.getTime();
			} else {
				// 如果想要小于这个时间，返回当天零点的时间。
				if (nWantValue == 0) {
					cal.set(year, month, day, 0, 0, 0);
					dtReturn = cal.getTime();
				}
				// 如果想要大于这个时间，返回次日零点的时间。
				else {
					cal.set(year, month, day + 1, 0, 0, 0);
					dtReturn = cal.getTime();
				}
			}
		}
		if (type.trim().equalsIgnoreCase("hour")) {
			// 这里恰好满足一小时
			if (hour == 0 && minute == 0 && second == 0) {
				dtReturn = cal.getTime();
			} else {
				// 如果想要小于这个时间，返回本小时开始的时间。
				if (nWantValue == 0) {
					cal.set(year, month, day, hour, 0, 0);
					dtReturn = cal.getTime();
				}
				// 如果想要大于这个时间，返回下一小时开始的时间。
				else {
					// Example: at 14:25:10, type "hour" with nWantValue 1 gives 15:00:00 and
					// nWantValue 0 gives 14:00:00.
					cal.set(year, month, day, hour + 1, 0, 0);
					dtReturn = cal.getTime();
				}
			}
		}
		if (type.trim().equalsIgnoreCase("minute")) {
			if (hour == 0 && minute == 0 && second == 0) {
				dtReturn = cal.getTime();
			} else {
				// 如果想要小于这个时间，返回本分钟开始的时间。
				if (nWantValue == 0) {
					cal.set(year, month, day, hour, minute, 0);
					dtReturn = cal.getTime();
				}
				// 如果想要大于这个时间，返回下一分钟开始的时间。
				else {
					cal.set(year, month, day, hour, minute + 1, 0);
					dtReturn = cal.getTime();
				}
			}
		}
		if (type.trim().equalsIgnoreCase("second")) {
			// 直接返回当前时间
			dtReturn = cal.getTime();
		}
		return dtReturn;
	}
}
