/*
 * Static helpers for the search web layer: string splitting and joining, a reversible char-shift
 * cipher, URL and date formatting, IP range matching, search-expression rewriting, result-set
 * record deletion, charging, and loaders that read channel, grant, cost and site tables into
 * objects held by WASConfig. Loaders take a JDBC Connection and a database type and read through
 * DataSourceOperation and WASDBStructure; pool helpers borrow a ConPool connection and close it in
 * finally. Result sets are cached in a Hashtable under TRSWAS_Hash_mapRS on the request or
 * session, keyed by a channel string plus '#'. Request query text flows through
 * getSearchDataFromRequest into SearchData and LoginConfig.
 */
package com.calbedor.was;

import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.user.WASUser;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.lang.reflect.Array;
import org.apache.log4j.Logger;
import com.eprobiti.trs.TRSConnection;
import com.calbedor.was.config.ChannelCost;
import com.calbedor.was.config.MapChannelCost;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.MapSpecialDataSource;
import com.calbedor.was.datasource.SpecialDataSource;
import com.calbedor.was.user.MapWASUser;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.datasource.RDBOperation;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.logininfo.SearchData;
import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Calendar;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.LoginInfo;
import com.calbedor.was.logininfo.MapLoginInfo;
import com.calbedor.was.logininfo.MapWASResultSet;
import java.util.MissingResourceException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import java.util.Enumeration;
import com.calbedor.was.logininfo.WASResultSet;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.ParameterfObject;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.calbedor.was.datasource.ColumnInfo;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.user.WASUser2IP;
import javax.servlet.ServletContext;
import java.io.InputStream;
import java.util.Random;
import com.calbedor.usermanage.DBConnect;
import com.calbedor.usermanage.GrantCheck;
import com.calbedor.usermanage.UNIException;
import java.text.SimpleDateFormat;

/**
 * 工具类，提供基层工具方法或常用的系统设置参数的存取方法
 */
public class PTools {

	/**
	 * <p>
	 * 将数据库表中所定义的字段类型转换为内核中描述的字段类型
	 * <p>
	 * 
	 * @param strColumnType
	 *            - 数据库字段的类型定义串
	 * @exception WASException
	 *                当用户传入类型描述串为空时产生异常
	 * @return 内核中所描述的字段类型
	 */
	public static int getColumnTypeInTRS(String strColumnType)
			throws WASException {
		// A null type string is rejected with an exception instead of falling through to the
		// default code at the end.
		if (strColumnType == null) {
			throw new WASException("XXX#数据库字段类型为空#PTools.getColumnTypeInTRS#");
		}
		// Matching ignores case, so 'bit', 'Bit' and 'BIT' all give 4; any string not listed in
		// these branches, for example 'VARCHAR', reaches the final return and gives 1.
		if (strColumnType.equalsIgnoreCase("BIT")) {
			return 4;
		} else if (strColumnType
				.equalsIgnoreCase("DOCUMENT")) {
			return 5;
		} else if (strColumnType.equalsIgnoreCase("DATE")) {
			return 3;
		} else if (strColumnType.equalsIgnoreCase("NUMBER")) {
			return 2;
		}
		return 1;
	}

	/**
	 * 将数据源类型为nDBType的数据库字段类型转换为WAS字段类型：1字符串 2整型 3日期 4二进制 5文档 6大文本，
	 * 没有对应类型时为-1
	 */
	public static int getColumnType(int nDBType, String strColumnType)
			throws WASException {
		// Delegates to ColumnTypes.getWASType with the arguments in the other order, the column
		// type string first and the database type second; the mapping itself lives in ColumnTypes.
		return ColumnTypes.getWASType(strColumnType, nDBType);
	}

	/**
	 * 产生指定范围之间的ID
	 * 
	 * @param iMin
	 *            - 最小值
	 * @param iMax
	 *            - 最大值
	 * @exception WASException
	 *                当用户传入参数错误时产生异常
	 * @return 产生的ID
	 */
	public static int produceID(int iMin, int iMax) throws WASException {
		int iRetValue = 0;
		// The upper bound is excluded from the results: with iMin 10 and iMax 15 the range is 5,
		// and the produced IDs fall between 10 and 14.
		int iRange = iMax - iMin;
		// check the arguments
		if (iRange <= 0) {
			// Equal or reversed bounds give a range of zero or less; zero would make the modulo
			// below throw ArithmeticException, so both cases are refused here with the bounds
			// named in the message.
			throw new WASException("XXX#最小值'" + iMin + "'与最大值'" + iMax
					+ "'设置出错#PTools.produceID#");
		}
		try {
			// Math.random() times 1e7 is truncated to an int between 0 and 9,999,999, reduced
			// modulo the range and shifted by iMin. For a random value of 0.12345678 the int is
			// 1234567, 1234567 % 5 is 2, and iMin 10 gives 12. Because the int stays below 10^7, a
			// range wider than that only reaches its first 10^7 values.
			iRetValue = (int) (Math.random() * 1e7) % iRange
					+ iMin;
		} catch (Exception ex) {
			throw new WASException("XXX#产生界于'" + iMin + "'与'" + iMax
					+ "'之间的ID时出现异常#PTools.produceID#" + ex.getMessage());
		}
		return iRetValue;
	}

	/**
	 * 使用系统加密规则对指定的字符串进行加、解密操作
	 * <p>
	 * 
	 * @param bEncrypt
	 *            - 是否进行加密，true:加密；false:解密
	 * @param strSource
	 *            - 源字符串
	 * @exception WASException
	 *                当参数有错误或加、解密时出现异常时产生异常
	 * @return 加、解密后的字符串
	 */
	public static String encrypt(boolean bEncrypt, String strSource)
			throws WASException {
		// An empty source returns an empty string in both directions; a null source throws
		// NullPointerException on this equals call, before any WASException wrapping.
		if (strSource.equals("")) {
			return "";
		}
		String strRetValue = null;
		char chDestData[] = null;

		/**
		 * 加密后的结果为各字符数值以符号'^'连接而成的字符串。
		 * 加密时在末尾附加一个由当前分钟数生成的30-59之间的字符，解密时以该字符还原偏移量。
		 */
		// 是加密操作，从Source到Dest 将加密后的数据按整数型
		int iRetValueCounter = 1;
		// Worked example at minute 40: encrypting 'ab' gives key 40, char codes 139 and 88, and
		// the output '139^88^40'; decrypting that string restores 'ab' because encryptCore applies
		// the same offsets with the opposite sign.
		if (bEncrypt) {

			// 调用核心处理过程
			chDestData = encryptCore(bEncrypt, strSource);

			// 将加密后的数据序列转换成字符串
			StringBuffer strbufRetValue = new StringBuffer();
			String strTemp = null;
			// Each char, including the trailing key char from encryptCore, is written as its
			// decimal code, so shifted codes that are not printable, such as 5 or 139, still
			// appear as plain digits.
			for (int iloop = 0; iloop < chDestData.length; iloop++) {
				strTemp = String.valueOf((int) chDestData[iloop]);
				// The first number is written without a separator so that getSubItem with index 1
				// returns it during decryption.
				if (iloop == 0) {
					strbufRetValue = strbufRetValue.append(strTemp);
				} else {
					strbufRetValue = strbufRetValue
							.append("^").append(
									strTemp);
				}
			}

			// 获得加密后的字符串
			strRetValue = strbufRetValue.toString();
		}
		// 否则,是进行解密操作,从Source到Dest 将字符型转换为整数型
		else {

			// 从前往后,依次取源字符串的子字符串
			String strTemp = null;
			try {
				// getSubItem counts from 1, which is why iRetValueCounter starts at 1; it throws
				// only for a null source or a null delimiter.
				strTemp = getSubItem(strSource, iRetValueCounter,
						"^");
			} catch (WASException ex) {
				throw ex;
			}

			// 直到取完所有的字符,或抛出异常退出
			chDestData = new char[256];
			// getSubItem returns null once the counter passes the last item, which ends the loop;
			// an item holding the literal text 'null' also stops it.
			while (strTemp != null && !strTemp.equals("null")) {
				// Each item is parsed back to a char code; a non-numeric item throws
				// NumberFormatException, which is not caught in this method.
				chDestData[iRetValueCounter - 1] = (char) Integer
						.parseInt(strTemp);
				iRetValueCounter++;
				// 取下一个子字符串
				strTemp = getSubItem(strSource, iRetValueCounter,
						"^");
			} // end while

			// 如果iRetValueCounter未递增,则表示源字符串为空,返回null
			if (iRetValueCounter == 1) {
				strRetValue = null;
			} else {

				// 如果进行了循环,则进行解密操作
				chDestData = encryptCore(bEncrypt, new String(chDestData, 0,
						--iRetValueCounter));

				// 去掉解密结果中未填充的最后一个字符
				strRetValue = new String(chDestData, 0, chDestData.length - 1);
			}
		} // end else
		return strRetValue;
	}

	/**
	 * 该方法不对外公开，是encrypt的工作方法
	 * <p>
	 * 
	 * @param bEncrypt
	 *            - 是否进行加密，true:加密；false:解密
	 * @param strSource
	 *            - 源字符串
	 * @return 加、解密后的字符数组
	 */
	private static char[] encryptCore(boolean bEncrypt, String strSource) {
		int iIdentifier, iLoop, iRandom, iOffsetBase;
		char chDestData[];
		// The calendar is read only when encrypting; decryption recovers the key from the data
		// itself.
		GregorianCalendar gcTime = new GregorianCalendar();
		int iLength = strSource.length();

		/**
		 * 加密时目标字符数组的长度比源字符串的长度多一个，多出的字符为本次加密所生成的随机字符，
		 * 解密时取出该字符还原偏移量并将其丢弃。加密与解密的区别在于偏移量的正负：
		 * 加密过程的偏移量为正值，解密过程的偏移量为负值。
		 */
		if (bEncrypt) {
			// iIdentifier is the sign given to every offset, +1 here and -1 when decrypting; the
			// extra slot receives the key char after the loop.
			iIdentifier = 1;
			// Minutes 0 to 29 are moved up by 30 and minutes 30 to 59 are kept, so the key is
			// always between 30 and 59: minute 7 gives 37 and minute 42 stays 42. The same text
			// encrypted in different minutes can therefore produce different output.
			chDestData = new char[iLength + 1];
			// 加密过程中，首先生成一个30 - 59之间的数，作为算法中所需要的参数。
			iRandom = (gcTime.get(GregorianCalendar.MINUTE) < 30) ? 30 + gcTime
					.get(GregorianCalendar.MINUTE)
					: gcTime.get(GregorianCalendar.MINUTE);
		} else {
			iIdentifier = -1;
			chDestData = new char[iLength];

			// 解密过程中，取字符串最后一个字符所代表的数字，并去掉该字符获得原字符串的长度。
			iRandom = strSource.charAt(iLength - 1);
			iLength--;
		}

		// The base depends only on the payload length and the key, both of which decryption
		// recovers exactly, so both directions compute the same base. A 3-char payload with key 40
		// gives 43, while a 50-char payload with key 40 gives 50.
		if (iLength > iRandom) {
			iOffsetBase = iLength;
		} else {
			iOffsetBase = iLength + iRandom;
		}

		// 求得加密、解密过程中都将使用的13个偏移量。
		int iRandomVector[] = new int[13];
		// Thirteen offsets come from the base by fixed subtractions and carry the sign of
		// iIdentifier. With base 42 and encryption, offset 0 is 42 and offset 1 is -10; decryption
		// uses -42 and 10, undoing them.
		iRandomVector[0] = (iOffsetBase) * iIdentifier;
		iRandomVector[1] = (iOffsetBase - 52) * iIdentifier;
		iRandomVector[2] = (iOffsetBase - 33) * iIdentifier;
		iRandomVector[3] = (iOffsetBase - 4) * iIdentifier;
		iRandomVector[4] = (iOffsetBase - 7) * iIdentifier;
		iRandomVector[5] = (iOffsetBase - 19) * iIdentifier;
		iRandomVector[6] = (iOffsetBase - 21) * iIdentifier;
		iRandomVector[7] = (iOffsetBase - 43) * iIdentifier;
		iRandomVector[8] = (iOffsetBase - 58) * iIdentifier;
		iRandomVector[9] = (iOffsetBase - 11) * iIdentifier;
		iRandomVector[10] = (iOffsetBase - 43) * iIdentifier;
		iRandomVector[11] = (iOffsetBase - 2) * iIdentifier;
		iRandomVector[12] = (iOffsetBase - 9) * iIdentifier;

		// 以字符形式保存源字符串
		char chSource[] = strSource.toCharArray();
		// 开始进行加密操作
		for (iLoop = 0; iLoop < iLength; iLoop++) {
			// Position i uses offset i % 13, so the 14th char reuses offset 0 and the pattern of
			// shifts repeats every 13 chars.
			int iBase = iLoop % 13;
			// A source char above 256 is lowered by 65280 before the offset is added; the test
			// applies in both directions, and in decryption it applies to the parsed codes.
			if (chSource[iLoop] > 256) {
				chSource[iLoop] = (char) (chSource[iLoop] - 65280);
			}
			// 根据iLoop下标值选择偏移量
			switch (iBase) {
			case 0:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[0]);
				break;
			case 1:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[1]);
				break;
			case 2:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[2]);
				break;
			case 3:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[3]);
				break;
			case 4:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[4]);
				break;
			case 5:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[5]);
				break;
			case 6:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[6]);
				break;
			case 7:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[7]);
				break;
			case 8:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[8]);
				break;
			case 9:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[9]);
				break;
			case 10:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[10]);
				break;
			case 11:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[11]);
				break;
			case 12:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[12]);
				break;
			default:
				chDestData[iLoop] = (char) (chSource[iLoop] + iRandomVector[8]);
				break;
			}

			// 如果当前值大于整数范围127则反向
			if (chSource[iLoop] > 127) {
				chSource[iLoop] = (char) (256 - chSource[iLoop]);
			}
		}

		// 如果是加密操作，将保有原来随机数的字符插入到目标字符串的最后一位，
		// 以后对加密字符串进行解密时用于还原。
		if (bEncrypt) {
			// The key char is stored right after the payload and iLength is post-incremented, so
			// the returned array holds payload plus key; encrypt prints the key as the last '^'
			// item.
			chDestData[iLength++] = (char) iRandom;
		}
		return chDestData;
	}

	/**
	 * 取得父字符串以指定的分隔符号分割后的第index个子串
	 * <p>
	 * 
	 * @param strParent
	 *            - 父字符串
	 * @param index
	 *            - 需要返回串的下标
	 * @param strDelimiter
	 *            - 分隔字符
	 * @exception WASException
	 *                当用户传入的函数参数为空或分隔符号为空时产生异常
	 * @return 第index个子字符串，如果该字符串不存在则返回null
	 */
	public static String getSubItem(String strParent, int index,
			String strDelimiter) throws WASException {
		// 参数检查
		if (strParent == null) {
			throw new WASException("XXX#父字符串为空#PTools.getSubItem#");
		}
		if (strDelimiter == null) {
			throw new WASException("XXX#分隔符为空#PTools.getSubItem#");
		}
		// Indexes start at 1; zero or a negative index returns an empty string rather than null.
		if (index <= 0) {
			return "";
		}
		// 局部变量
		int iStart = 0;
		int iIndex = 0;
		// Each pass finds the next delimiter from iStart; when the counter reaches index, the text
		// up to that delimiter, or to the end when there is none, is returned. For 'a^b^c' with
		// '^', index 2 gives 'b', index 3 gives 'c', and index 4 runs past the end and returns
		// null.
		int iCounter = 1;
		// 返回指定的子字符串
		try {
			do {
				// 采取分隔符号分割
				iIndex = strParent.indexOf(strDelimiter, iStart);
				// 如果已经找到指定的子串
				if (iCounter == index) {
					if (iIndex != -1) {
						return strParent.substring(iStart, iIndex);
					}
					return strParent.substring(iStart);
				}
				// iStart moves past the whole delimiter, so multi-char delimiters such as '##'
				// work; after the last delimiter iIndex is -1 and the loop ends once that pass has
				// been counted.
				iStart = iIndex + strDelimiter.length();
				iCounter++;
			} while (iIndex != -1);
			return null;
		} catch (Exception ex) {
			throw new WASException("XXX#在获得父字符串'" + strParent + "'以'"
					+ strDelimiter + "'分隔的第'" + index + "'个子串时出现异常#PTools.getSubItem#"
					+ ex.getMessage());
		}
	}

	/**
	 * 将指定的字符串数组合并到原字符串之后，对于有重复的串不添加
	 * <p>
	 * 
	 * @param srcString
	 *            - 原字符串
	 * @param asItem
	 *            - 需要添加的字符串数组
	 * @param strDelimiter
	 *            - 分隔字符
	 * @param bUnique
	 *            - 是否去除重复串
	 * @exception WASException
	 *                当原字符串或添加的字符串数组及分隔符为空时发生异常
	 * @return 处理后的字符串
	 */
	public static String appendString(String srcString, String asItem[],
			String strDelimiter, boolean bUnique) throws WASException {
		// 参数检查
		if (srcString == null) {
			throw new WASException("21001#原字符串为空#PTools.appendString#");
		}
		if (asItem == null) {
			throw new WASException("21001#需要添加的字符串数组为空#PTools.appendString#");
		}
		if (strDelimiter == null) {
			throw new WASException("21001#分隔符为空#PTools.appendString#");
		}
		// 局部变量
		int iNum = 0;
		boolean bIsEmpty = true;
		Vector vDistinct = null;
		StringBuffer strbufDest = new StringBuffer(srcString);
		// 主程序
		try {
			// 清除重复字符串用的Vector
			if (bUnique == true) {
				// The duplicate check only sees items added in this call, not text already in
				// srcString: appending {'a','b','a'} to 'a' with bUnique gives 'a,a,b'.
				vDistinct = new Vector();
			}
			// 如果原字符串为空,标志结构不需要加分隔标志
			if (srcString.equals("")) {
				// With an empty source no separator goes before the first item: {'x','y'} appended
				// to '' with ',' gives 'x,y', and appended to 'a' gives 'a,x,y'. An item skipped
				// as a duplicate adds no separator either.
				bIsEmpty = true;
			} else {
				bIsEmpty = false;
			}
			// 遍历asItem中的每个字符串
			for (iNum = 0; iNum < asItem.length; iNum++) {
				// 删除重复串
				if (bUnique == true && vDistinct.contains(asItem[iNum])) {
					continue;
				}
				// 原字符串为空则不添加分隔字符
				if (bIsEmpty == true) {
					bIsEmpty = false;
				} else {
					strbufDest = strbufDest.append(strDelimiter);
				}
				// 添加字符串
				strbufDest = strbufDest.append(asItem[iNum]);
				// 添加到Distinct － Vector中
				if (bUnique == true) {
					vDistinct.addElement(asItem[iNum]);
				}
			}
			return strbufDest.toString();
		} catch (Exception ex) {
			throw new WASException("20001#将字符串数组以指定的分隔'" + strDelimiter
					+ "'符添加到原字符串'" + srcString
					+ "'之后的操作出现异常#PTools.appendString#" + ex.getMessage());
		}
	}

	/**
	 * 以指定的分隔符号分割字符串，并写进一个字符串数组
	 * <p>
	 * 
	 * @param strSource
	 *            - 待分割的字符串
	 * @param strDelimiter
	 *            - 分隔字符串
	 * @exception WASException
	 *                当原字符串或分隔符为空时产生异常
	 * @return 分割后的字符串数组
	 */
	public static String[] splitString(String strSource, String strDelimiter)
			throws WASException {
		// 参数检查
		if (strSource == null) {
			throw new WASException("XXX#父字符串为空#PTools.splitString#");
		}
		if (strDelimiter == null) {
			throw new WASException("XXX#分隔符为空#PTools.splitString#");
		}
		// 局部变量
		int iNum = 1;
		int iIndex = 0;
		int iLastIndex = 0;
		Vector vDistinct = new Vector();
		try {
			// 开始以分隔串分割
			iIndex = strSource.indexOf(strDelimiter);
			while (iIndex != -1) {
				vDistinct.add(strSource.substring(iLastIndex, iIndex));
				iLastIndex = iIndex + strDelimiter.length();
				iIndex = strSource.indexOf(strDelimiter, iLastIndex);
			}
			// The tail after the last delimiter is added only when at least one delimiter moved
			// iLastIndex, so ',' alone gives ['', ''].
			if (iLastIndex != 0) {
				vDistinct.add(strSource.substring(iLastIndex));
			}
			// 如果存在分割后的子串，则组合出字符串数组
			if (vDistinct.size() > 0) {
				// A found delimiter always adds an element, so the vector is empty only when the
				// delimiter never occurs; then the else branch returns the whole source, and 'abc'
				// with ',' gives ['abc'].
				String asRetValue[] = new String[vDistinct.size()];
				vDistinct.copyInto(asRetValue);
				return asRetValue;
			}
			// 如果分割不成功则返回仅包含一个自身的字符串数组
			else {
				String asRetValue[] = new String[1];
				asRetValue[0] = strSource;
				return asRetValue;
			}
		} catch (Exception ex) {
			throw new WASException("XXX#以分隔符'" + strDelimiter + "'分割字符串'"
					+ strSource + "'时出现异常#PTools.splitString#" + ex.getMessage());
		}
	}

	/**
	 * 通过系统参数访问WAS内核，查询当前用户拥有浏览权限的频道
	 * <p>
	 * 
	 * @param cConfig
	 *            - 系统参数
	 * @param cUser
	 *            - 当前浏览用户
	 * @param iWCMType
	 *            - 频道类型，为2时返回全部频道
	 * @exception WASException
	 *                当获得用户权限拥有的频道时产生异常
	 * @return 用户权限拥有的频道号串，以逗号分割开
	 */
	public static String getValidChannel(WASConfig cConfig, WASUser cUser,
			int iWCMType) throws WASException {
		// Precondition
		if (cConfig == null) {
			throw new WASException("XXX#取频道号时传递参数错误#");
		}
		if (cUser == null) {
			throw new WASException("XXX#取频道号时传递参数错误#");
		}
		// Variable
		String asGroupChannel[] = null;
		String strChannelID = "";
		String strRetValue = "";

		try {
			// The user's group channel list is a comma-separated string of IDs; an empty or absent
			// list returns null, while a list with no channel of the wanted type returns ''.
			strRetValue = cUser.getGroupChannel();
			if (strRetValue == null || strRetValue.equals("")) {
				return null;
			}

			asGroupChannel = splitString(strRetValue, ",");
			strRetValue = "";
			for (int iLoop = 0; iLoop < asGroupChannel.length; iLoop++) {
				// Type 2 keeps every listed ID; any other type keeps IDs whose ChannelNode in the
				// config's channel map has exactly that type. An ID that is not numeric or not in
				// the map raises an exception inside the try, reported by the generic message
				// below without its cause.
				if (iWCMType == 2) {
					if (strRetValue.equals("")) {
						strRetValue = asGroupChannel[iLoop];
					} else {
						strRetValue += "," + asGroupChannel[iLoop];
					}
				} else if (((ChannelNode) cConfig.getMapChannel().get(
						new Integer(asGroupChannel[iLoop]))).getChannelType() == iWCMType) {
					if (strRetValue.equals("")) {
						strRetValue = asGroupChannel[iLoop];
					} else {
						strRetValue += "," + asGroupChannel[iLoop];
					}
				}
			}
			// IDs keep the user's order and are joined with ','; for example '3,7,9' filtered to a
			// type held by channels 3 and 9 gives '3,9'.
			return strRetValue;
		} catch (Exception ex) {
			throw new WASException("XXX#取权限频道号时出现错误#");
		}
	}

	/**
	 * 通过系统参数访问WAS内核，查询当前用户拥有浏览权限的频道(不含名称中带有“外观”的频道)
	 * <p>
	 * 
	 * @param cConfig
	 *            - 系统参数
	 * @param cUser
	 *            - 当前浏览用户
	 * @param iWCMType
	 *            - 频道类型，为2时返回全部频道
	 * @exception WASException
	 *                当获得用户权限拥有的频道时产生异常
	 * @return 用户权限拥有的频道号串，以逗号分割开
	 */
	public static String getIPCChannel(WASConfig cConfig, WASUser cUser,
			int iWCMType) throws WASException {
		// Precondition
		if (cConfig == null) {
			throw new WASException("XXX#取IPC频道号时传递参数错误#");
		}
		if (cUser == null) {
			throw new WASException("XXX#取IPC频道号时传递参数错误#");
		}
		// Variable
		String asGroupChannel[] = null;
		String strChannelID = "";
		String strRetValue = "";

		try {
			strRetValue = cUser.getGroupChannel();
			if (strRetValue == null || strRetValue.equals("")) {
				return null;
			}

			asGroupChannel = splitString(strRetValue, ",");
			strRetValue = "";
			for (int iLoop = 0; iLoop < asGroupChannel.length; iLoop++) {
				// Same filtering as getValidChannel, except that for a specific type a channel
				// whose name contains '外观' is also left out; the node is looked up twice per ID.
				if (iWCMType == 2) {
					if (strRetValue.equals("")) {
						strRetValue = asGroupChannel[iLoop];
					} else {
						strRetValue += "," + asGroupChannel[iLoop];
					}
				} else if (((ChannelNode) cConfig.getMapChannel().get(
						new Integer(asGroupChannel[iLoop]))).getChannelType() == iWCMType
						&& ((ChannelNode) cConfig.getMapChannel().get(
								new Integer(asGroupChannel[iLoop]))).getChannelName()
								.indexOf("外观") == -1) {
					if (strRetValue.equals("")) {
						strRetValue = asGroupChannel[iLoop];
					} else {
						strRetValue += "," + asGroupChannel[iLoop];
					}
				}
			}
			return strRetValue;
		} catch (Exception ex) {
			throw new WASException("XXX#取权限频道号时出现错误#");
		}
	}

	/**
	 * 对字符串数组进行过滤操作，产生符合要求的字符串数组
	 * <p>
	 * 
	 * @param asSelect
	 *            - 待过滤的字符串数组
	 * @param strSelect
	 *            - 过滤条件
	 * @param bIsPrefix
	 *            - 过滤是否是前缀过滤方式
	 * @exception WASException
	 *                当源字符串为空时产生异常
	 * @return 过滤后的字符串数组
	 */
	public static String[] getSelectStrings(String asSelect[],
			String strSelect, boolean bIsPrefix) throws WASException {
		if (asSelect == null) {
			throw new WASException("XXX#源字符串数组为空#PTools.getSelectStrings#");
		}

		Vector vObject = new Vector();
		try {
			// Items shorter than the filter are skipped first, which keeps the substring call in
			// the non-prefix branch inside bounds. Prefix mode uses case-sensitive startsWith
			// while the other mode compares the leading chars ignoring case, so filter 'AB' keeps
			// 'abc' only in the non-prefix mode.
			for (int iloop = 0; iloop < asSelect.length; iloop++) {
				// 过滤字符串小于过滤件则过滤
				if (asSelect[iloop].length() < strSelect.length()) {
					continue;
				}

				// 如果是前缀过滤则
				if (bIsPrefix) {
					// 判断asSelect[iloop]开始是否有符合过滤条件的字符串
					if (asSelect[iloop].startsWith(strSelect)) {
						vObject.addElement(asSelect[iloop]);
					}
				} else {
					// 判断asSelect[iloop]的子串是否有符合过滤条件的字符串
					if (asSelect[iloop].substring(0, strSelect.length())
							.equalsIgnoreCase(strSelect)) {
						vObject.addElement(asSelect[iloop]);
					}
				}
			}

			// No match returns null rather than an empty array, so callers need a null check
			// before using the length.
			String[] asRetValue = null;
			if (vObject.size() != 0) {
				asRetValue = new String[vObject.size()];
				vObject.copyInto(asRetValue);
			}
			return asRetValue;
		} catch (Exception ex) {
			throw new WASException("XXX#过滤字符串数组时出现异常#PTools.getSelectStrings#"
					+ ex.getMessage());
		}
	}

	/**
	 * 使用指定的编码方式对字符串进行编码
	 * <p>
	 * 
	 * @param strSource
	 *            - 被编码的字符串
	 * @param strEncoding
	 *            - 采取的编码方式
	 * @exception WASException
	 *                当编码时出现异常
	 * @return 编码后的字符串
	 */
	public static String encodingString(String strSource, String strEncoding)
			throws WASException {
		// 如果字符串为空或没有指定编码方式则返回，表示不进行编码
		if (strSource == null || strEncoding == null
				|| strEncoding.equals("")) {
			return strSource;
		}
		String strRetValue = strSource;
		try {
			// The deprecated String.getBytes(int, int, byte[], int) keeps only the low 8 bits of
			// each char, and those bytes are then decoded in strEncoding. Text whose chars each
			// carried one raw byte is rebuilt as strEncoding text, while chars above 255 lose
			// their high bits.
			byte pBytes[] = new byte[strSource.length()];
			strSource.getBytes(0, strSource.length(), pBytes, 0);
			strRetValue = new String(pBytes, strEncoding);
		} catch (Exception ex) {
			throw new WASException("XXX#对字符串'" + strSource + "'进行指定的'"
					+ strEncoding + "'方式的编码时出现异常#PTools.encodingString#"
					+ ex.getMessage());
		}
		return strRetValue;
	}

	/**
	 * 使用系统缺省的编码方式，对字符串进行URL编码
	 * <p>
	 * 
	 * @param strSource
	 *            - 待编码的字符串
	 * @exception WASException
	 *                当编码不成功时产生异常
	 * @return 编码后的字符串
	 */
	public static String urlEncode(String strSource) throws WASException {
		String strRetValue = null;
		String strEncoding = "";

		if (strSource == null) {
			throw new WASException("XXX#需要编码的字符串为空#PTools.urlEncode#");
		}
		// Encoding level 4 from WASEncoding switches to URLCoder; otherwise the one-argument
		// URLEncoder.encode runs with the platform default charset. strEncoding stays empty and
		// only appears in the error text.
		try {
			// 满足编码级别4时使用URLCoder编码
			if (WASEncoding.isEncodingLevel(4)) {
				strRetValue = URLCoder.encode(strSource);
			}
			// 否则使用URLEncoder编码
			else {
				strRetValue = URLEncoder.encode(strSource);
			}
		} catch (Exception ex) {
			throw new WASException("XXX#对字符串'" + strSource + "'进行系统设置的'"
					+ strEncoding + "'方式的编码时出现异常#PTools.urlEncode#"
					+ ex.getMessage());
		}
		return strRetValue;
	}

	/**
	 * 使用指定的方式对字符串进行URL编码
	 * <p>
	 * 
	 * @param strSource
	 *            - 待编码的字符串
	 * @param strDefaultCharSet
	 *            - 采用的编码方式
	 * @exception WASException
	 *                当编码不成功时产生异常
	 * @return 编码后的字符串
	 */
	public static String urlEncode(String strSource, String strDefaultCharSet)
			throws WASException {
		String strRetValue = null;
		if (strSource == null) {
			throw new WASException("XXX#需要编码的字符串为空#PTools.urlEncode#");
		}
		if (strDefaultCharSet == null) {
			throw new WASException("XXX#指定的编码方式为空#PTools.urlEncode#");
		}
		// Only the URLCoder branch uses strDefaultCharSet; the URLEncoder branch runs with the
		// platform default charset, the same as the one-argument overload.
		try {
			// 满足编码级别4时使用URLCoder按指定方式编码
			if (WASEncoding.isEncodingLevel(4)) {
				strRetValue = URLCoder.encode(strSource, strDefaultCharSet);
			}
			// 否则使用URLEncoder编码
			else {
				strRetValue = URLEncoder.encode(strSource);
			}
		} catch (Exception ex) {
			throw new WASException("XXX#对字符串'" + strSource + "'进行指定的'"
					+ strDefaultCharSet + "'方式的编码时出现异常#PTools.urlEncode#"
					+ ex.getMessage());
		}
		return strRetValue;
	}

	/**
	 * 生成一个Hashtable对象，该Hashtable能方便的获得当前系统的所有频道的树形结构
	 * <p>
	 * 
	 * @param cConfig
	 *            - 系统参数，记录各类频道号串
	 * @param conConnection
	 *            - 数据库连接
	 * @param iDBType
	 *            - 数据库类型
	 * @param strChannelTableName
	 *            - 频道表名后缀
	 * @exception WASException
	 *                当建立Map对象时异常
	 * @return RDB库方式的频道目录Map对象
	 */
	public static Hashtable buildMapChannel(WASConfig cConfig,
			Connection conConnection, int iDBType, String strChannelTableName)
			throws WASException {
		// 前提检查
		if (conConnection == null) {
			throw new WASException("XXX#数据库连接为空#PTools.buildMapChannel#");
		}
		// 局部变量
		ChannelNode oNode = null;
		ChannelNode dnChannelTreeRoot = null;
		Hashtable mapWASChanel = new Hashtable();
		int iLoop = 1;
		int iID;
		String strTRSTable = "";
		String strChannelName = "";
		// 从RDB频道树形结构获得节点信息，并放入内存对象中
		try {
			// 从RDB库中读取频道源数据
			ResultSet resChannel = DataSourceOperation.prepareStatement(conConnection, 
					"Select * from "+WASDBStructure.getDBName("IPR_Channel")+strChannelTableName.toLowerCase(), iDBType).executeQuery();
			// The table read is the name WASDBStructure maps IPR_Channel to, followed by the
			// lower-cased suffix, so suffix 'S1' ends the name with 's1'. A null suffix throws
			// inside the try and is wrapped.
			if (resChannel != null) {
				while (resChannel.next()) {
					// 获得表的频道信息
					oNode = new ChannelNode();
					iID = DataSourceOperation.getInt(resChannel, "intChannelID", iDBType);
					int iChannelType = DataSourceOperation.getInt(resChannel, "intChannelType", iDBType);
					strTRSTable = DataSourceOperation.getString(resChannel, "chrTRSTable", iDBType, WASDBStructure.getColumnType(
							"IPR_Channel", "chrTRSTable", iDBType));
					strChannelName = DataSourceOperation.getString(resChannel, "chrChannelName", iDBType, 
							WASDBStructure.getColumnType("IPR_Channel", "chrChannelName", iDBType));
					oNode.setID(iID);
					oNode.setChannelType(iChannelType);
					oNode.setTRSTableName(strTRSTable);
					oNode.setChannelName(strChannelName);
					// 频道类型为0时记入CH频道号串
					if (iChannelType == 0) {
						// Type 0 IDs are appended to the config's CH list and all other types to
						// the FR list, comma-separated in row order. The lists are only appended
						// to here, so calling this twice on one config lists every ID twice.
						if (cConfig.getCHChannelID() == null || cConfig.getCHChannelID().equals("")) {
						 	cConfig.setCHChannelID(String.valueOf(iID));
						}
						else {
							cConfig.setCHChannelID(cConfig.getCHChannelID()+","+String.valueOf(iID));
						}
					}
					// 其他类型记入FR频道号串
					else {
						if (cConfig.getFRChannelID() == null || cConfig.getFRChannelID().equals("")) {
						 	cConfig.setFRChannelID(String.valueOf(iID));
						}
						else {
							cConfig.setFRChannelID(cConfig.getFRChannelID()+","+String.valueOf(iID));
						}
					}
					// Keys are Integer channel IDs; a repeated ID replaces the earlier node in the
					// map but is still appended to the ID list again.
					mapWASChanel.put(new Integer(iID), oNode);
				}
			}
			return mapWASChanel;
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WASException("XXX#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#" + ex.getMessage());
		}
	}

	/**
	 * 生成一个Hashtable对象，以序号为键保存所有权限记录(权限ID、频道ID、权限名称)
	 * <p>
	 * 
	 * @param conConnection
	 *            - 数据库连接
	 * @param iDBType
	 *            - 数据库类型
	 * @param strChannelTableName
	 *            - 频道表名
	 * @exception WASException
	 *                当建立Map对象时异常
	 * @return RDB库方式的权限Map对象
	 */
	public static Hashtable buildMapGrant(Connection conConnection, int iDBType, String strChannelTableName)
			throws WASException {
		// 前提检查
		if (conConnection == null) {
			throw new WASException("XXX#数据库连接为空#PTools.buildMapChannel#");
		}
		// 局部变量
		Hashtable mapWASGrant = new Hashtable();
		int iLoop = 0;
		int iID, iChannelId;
		String strGrantName = "";
		// 从RDB库获得权限信息，并放入内存对象中
		try {
			// 从RDB库中读取权限源数据
			iLoop = 0;
			ResultSet resGrant = null;
			resGrant = DataSourceOperation.prepareStatement(conConnection,
					"Select * from " + WASDBStructure.getDBName("IPR_Grant"), iDBType).executeQuery();
			if (resGrant != null) {
				while (resGrant.next()) {
					// 获得该表的权限信息
					iID = DataSourceOperation.getInt(resGrant, "intGrantID", iDBType);
					iChannelId = DataSourceOperation.getInt(resGrant, "intChannelID",iDBType);
					strGrantName = DataSourceOperation.getString(resGrant, "chrGrantName", iDBType,
						WASDBStructure.getColumnType("IPR_Grant", "chrGrantName", iDBType));
					// Rows are keyed by 0-based read order, not by grant ID, which lets
					// checkChannelSearchGrant walk keys 0 to size-1. Each value is {grantID,
					// channelID, grantName} as strings, and a null name becomes the text 'null'.
					mapWASGrant.put(new Integer(iLoop), new String[] {String.valueOf(iID),String.valueOf(iChannelId), String.valueOf(strGrantName)});
					iLoop++;
				}
			}
			return mapWASGrant;
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WASException("XXX#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#" + ex.getMessage());
		}
	}

    /**
     * Class-wide log4j logger; freeWASResultSet is its only user in this class.
     */
    static Logger logger = Logger.getLogger(PTools.class); 
 	
	/**
	* Create MapChannelCost based on the given RDB connection
	* @param rdbCon RDB Connection
	* @param rdbType RDB type
	* @return MapChannelCost - The channel cost information with RDB 
	* @exception  WASException 
	*/
	public static MapChannelCost buildMapChannelCost(Connection rdbCon, int rdbType) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildMapChannelCost#");
		}
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			MapChannelCost mapChannelCost = new MapChannelCost();			 			
			// Every row of the cost table becomes a ChannelCost handed to
			// MapChannelCost.insertCost, which decides how rows for the same channel are kept.
			sql = "Select * from " + WASDBStructure.getDBName("WAS_Channel_Cost");
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			ChannelCost convertChannelCost = null;
			// A null result set gives an empty map, not null, so callers can iterate without a
			// check.
			if (rsDatabase == null){
				return mapChannelCost;
			}
			while (rsDatabase.next()){
				convertChannelCost = new ChannelCost();
				convertChannelCost.setID(DataSourceOperation.getInt(rsDatabase, "id", rdbType));
				convertChannelCost.setChannelID(DataSourceOperation.getInt(rsDatabase, "channelid", rdbType));
				convertChannelCost.setCost(DataSourceOperation.getInt(rsDatabase, "cost", rdbType));
				convertChannelCost.setType(DataSourceOperation.getInt(rsDatabase, "type", rdbType));
				convertChannelCost.setOperation(DataSourceOperation.getString(rsDatabase, "operation", rdbType, WASDBStructure.getColumnType("WAS_Channel_Cost", "operation", rdbType)));
				mapChannelCost.insertCost(convertChannelCost);
			}			 			
			return mapChannelCost;
			
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的频道定价列表信息对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapChannelCost#" + e.getMessage());
		}
	} 
	/**
	* Create MapChannelCost based on the given TRSConnection
	* @param trsCon TRSConnection
	* @return MapChannelCost - always null, nothing is loaded from TRS
	* @exception  WASException 
	*/
	public static MapChannelCost buildMapChannelCost(TRSConnection trsCon) throws WASException
	{
		if(trsCon == null)
		{
			throw new WASException("XXX#" + "TRS数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildMapChannelCost#");
		}
		// After the null check this overload returns null, so a caller working with a
		// TRSConnection gets no cost map and has to handle null.
		return null;
	}
	/**
	* Create an empty MapWASUser
	* @param rdbCon RDB Connection
	* @param rdbType RDB type
	* @param suffix Site suffix
	* @return MapWASUser - An empty user map
	* @exception  WASException 
	*/
	public static MapWASUser buildMapWASUser(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildMapWASCount#");
		}
		try
		{
			// Only the connection is checked; rdbType and suffix are not read and the map starts
			// empty. login fills it one user at a time through MapWASUser.initial.
			MapWASUser mapUser = new MapWASUser();	
			return mapUser;
			
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "构造用户帐户对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapWASCount#" + e.getMessage());
		}
	} 
	/**
	* Create an empty MapWASUser
	* @param trsCon TRSConnection
	* @param suffix Site suffix
	* @return MapWASUser - An empty user map
	* @exception  WASException 
	*/
	public static MapWASUser buildMapWASUser(TRSConnection trsCon, String suffix) throws WASException
	{
		if(trsCon == null)
		{
			throw new WASException("XXX#" + "TRS数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildMapUserCount#");
		}
		try
		{
			// Same empty map as the RDB overload; nothing is read through trsCon.
			MapWASUser mapUser = new MapWASUser();
			//TODO: load UserCount from TRS
			return mapUser;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "构造用户帐户对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapWASCount#" + e.getMessage());
		}
	} 
	
	/**
	* Create the TRS DataSource from the site config
	*@param rdbCon RDB Connection
	*@return DataSource The TRS data source, or null if no config row exists
	*/
	public static DataSource buildDataSources(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildDataSources#");
		}
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			DataSource dataSource = null;
			// suffix selects the per-site config table; only the first row is read, and a table
			// without rows gives null.
			sql = "Select * from " + WASDBStructure.getDBName("IPR_Config") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			if (rsDatabase == null || !rsDatabase.next()){
				return null;
			}
			// ID, type, connection limits and name are fixed values; only the server address,
			// port, user and password come from the row.
			dataSource = new DataSource();
			dataSource.setID(1);
			dataSource.setType(1);
			dataSource.setMinConnect(1);
			dataSource.setMaxConnect(100);
			dataSource.setDataSourceName("IPR_TRS");
			dataSource.setIP(DataSourceOperation.getString(rsDatabase, "chrTRSServer", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServer", rdbType)));
			// The port column is read as an int and stored as its decimal text.
			dataSource.setPort(String.valueOf(DataSourceOperation.getInt(rsDatabase, "intTRSServerPort", rdbType)));
			dataSource.setUser(DataSourceOperation.getString(rsDatabase, "chrTRSServerUser", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServerUser", rdbType)));
			dataSource.setPassword(DataSourceOperation.getString(rsDatabase, "chrTRSServerPass", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServerPass", rdbType)));
			return dataSource;
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的数据源对象数组时出现异常" + "#" + PTools.class.getSimpleName() + ".buildDataSources#" + e.getMessage());
		}
	}
	/**
	 * Create the special data sources of each user
	 *@param rdbCon RDB Connection
	 *@return Hashtable User ID mapped to its MapSpecialDataSource
	 */
	public static Hashtable buildUserSpecialDataSource(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildUserSpecialDataSource#");
		}
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			Hashtable specialDataSources = new Hashtable();
			SpecialDataSource convertSpecialDataSource = null;			 
			sql = "Select * from " + WASDBStructure.getDBName("WAS_UserChannelDataSource") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			MapSpecialDataSource userDataSources = null;
			if (rsDatabase == null){
				return specialDataSources;
			}
			Integer userID = null;
			while (rsDatabase.next()){
				convertSpecialDataSource = new SpecialDataSource();
				convertSpecialDataSource.setChannelID(DataSourceOperation.getInt(rsDatabase, "channelid", rdbType));
				convertSpecialDataSource.setTRSDataSourceID(DataSourceOperation.getInt(rsDatabase, "trsdatasourceid", rdbType));
				convertSpecialDataSource.setRDBDataSourceID(DataSourceOperation.getInt(rsDatabase, "datasourceid", rdbType));
				userID = new Integer(DataSourceOperation.getInt(rsDatabase, "userid", rdbType));
				// Rows are grouped by userid: the first row for a user creates its
				// MapSpecialDataSource and later rows go into the same one, so rows (user 5,
				// channel 1) and (user 5, channel 2) end up in one map under key 5.
				userDataSources = (MapSpecialDataSource)specialDataSources.get(userID);
				if (userDataSources == null){
					userDataSources = new MapSpecialDataSource();
					specialDataSources.put(userID,userDataSources);
				}
				userDataSources.insertSpecialDataSource(convertSpecialDataSource);
			}	 			
			return specialDataSources;
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的用户、频道、连接池列表时出现异常" + "#" + PTools.class.getSimpleName() + ".buildUserSpecialDataSource#" + e.getMessage());
		}
		finally 
		{
			// The result set and statement are closed on every path; an exception thrown while
			// closing replaces the method's return value or the earlier exception.
			try {
				if (rsDatabase != null){
					DataSourceOperation.close(rsDatabase);
					rsDatabase = null;
				}
				if (dbStmt != null){
					DataSourceOperation.close(dbStmt);
					dbStmt = null;
				}
			}
			catch (com.calbedor.was.WASException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以RDB方式保存的用户、频道、连接池列表时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildUserSpecialDataSource#" + e.getMessage());
			}
		}
	}
	public static WASSite buildSites(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildSites#");
		} 
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			WASSite site = null;
			Vector vecSite = new Vector();
			sql = "Select * from " + WASDBStructure.getDBName("IPR_Config") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			// No result set or no row returns null; when the table holds several rows only the
			// first is used.
			if (rsDatabase == null || !rsDatabase.next()){
				return null;
			}
			site = new WASSite();				
			site.setDownloadFormat(DataSourceOperation.getInt(rsDatabase, "intDownloadType", rdbType));
			site.setTempPath(DataSourceOperation.getString(rsDatabase, "chrSiteTempPath",  rdbType, WASDBStructure.getColumnType("IPR_Config", "chrSiteTempPath", rdbType)));
			site.setSitePath(DataSourceOperation.getString(rsDatabase, "chrSitePath", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSitePath",  rdbType)));
			site.setUserName(DataSourceOperation.getString(rsDatabase,"chrSmtpServerUser", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSmtpServerUser",  rdbType)));
			site.setPassword(DataSourceOperation.getString(rsDatabase,"chrSmtpServerPass", rdbType, WASDBStructure.getColumnType("IPR_Config", "chrSmtpServerPass", rdbType)));
			site.setSMTPServer(DataSourceOperation.getString(rsDatabase, "chrSmtpServer", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSmtpServer",  rdbType)));
			site.setSMTPServerPort(DataSourceOperation.getInt(rsDatabase, "intSmtpServerPort", rdbType));
			site.setRequireVerify(DataSourceOperation.getInt(rsDatabase, "intSmtpVerify", rdbType));
			site.setMailAddress(DataSourceOperation.getString(rsDatabase, "chrReplayMailAddress", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrReplayMailAddress",  rdbType)));
			site.setForeignImagePath(DataSourceOperation.getString(rsDatabase, "chrForeignImagePath", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrForeignImagePath",  rdbType)));
			site.setTRSServer(DataSourceOperation.getString(rsDatabase, "chrTRSServer", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServer", rdbType)));
			site.setTRSPort(DataSourceOperation.getInt(rsDatabase, "intTRSServerPort",  rdbType));
			site.setTRSUserName(DataSourceOperation.getString(rsDatabase, "chrTRSServerUser", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServerUser",  rdbType)));
			site.setTRSPassword(DataSourceOperation.getString(rsDatabase, "chrTRSServerPass", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServerPass", rdbType)));
			site.setIPLimit(DataSourceOperation.getInt(rsDatabase, "intIPLimit", rdbType));
			site.setpageRecNum(DataSourceOperation.getInt(rsDatabase, "intPerPageNum", rdbType));
			site.setMaxCountPerDay(DataSourceOperation.getInt(rsDatabase, "intMaxCountPerDay", rdbType));
			site.setInternetIP(DataSourceOperation.getString(rsDatabase, "chrInternetIP", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrInternetIP",  rdbType)));
			site.setIntranetIP(DataSourceOperation.getString(rsDatabase, "chrIntranetIP", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrIntranetIP",  rdbType)));				
			return site;			
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}		
		catch (SQLException sqe){
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + sqe.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
		}
		finally 
		{
			try {
				if (rsDatabase != null){
					DataSourceOperation.close(rsDatabase);
					rsDatabase = null;
				}
				if (dbStmt != null){
					DataSourceOperation.close(dbStmt);
					dbStmt = null;
				}
			}
			catch (com.calbedor.was.WASException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
			}
		}
	}  
	/**
	 * Create the site of the given name, loading the WAS config first
	 */
	public static WASSite buildSites(ConPool rdbConPool, String siteName, WASConfig waconfig) throws WASException{
		if(rdbConPool == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据员连接池对象为空" + "#" + PTools.class.getSimpleName()+".buildSites#");
		}
		Connection rdbCon = null;
		TRSConnection trsCon = null;
				try
		{
			WASSite site = null;
			rdbCon = (Connection)rdbConPool.getConnection();
			if (rdbCon == null){
				throw new WASException("XXX#" + "获得的连接为空" + "#" + PTools.class.getSimpleName() + ".buildSites#");
			} 
			buildWASConfig(rdbCon, rdbConPool.getDataSource().getType(), waconfig);
			site = buildSites(rdbCon, rdbConPool.getDataSource().getType(), siteName);			
			return site;
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
		}
		finally 
		{
			try {
				if (rdbCon != null){
					DataSourceOperation.close(rdbCon);
					rdbCon = null;
				}
				if (trsCon != null){
					DataSourceOperation.close(trsCon);
					trsCon = null;
				}
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以数据库方式保存的多站点的配置信息对象时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
			}
		}
	}
	
	/**
	* Fill the WAS Config object
	* @param rdbCon The RDB connection
	* @param simplewas The WAS Config object to fill
	* @exception WASException
	*/
	public static void buildWASConfig(Connection rdbCon, int rdbType, WASConfig simplewas) throws WASException{
		if (rdbCon == null){
			throw new WASException("XXX#保存配置信息的数据库连接为空#" + PTools.class.getSimpleName()+".buildWASConfig#");
		}        
		if (simplewas == null){
			throw new WASException("XXX#WAS配置对象为空#" + PTools.class.getSimpleName()+".buildConfig#");
		}
		try {
			//数据加载的间隔周期
			simplewas.setOperationLoadTime(180);
		}
		catch (Exception e){
			throw new WASException("XXX#获得以RDB方式保存的WAS配置对象信息时出现异常" + "#" + PTools.class.getSimpleName() + ".buildWASConfig#" + e.getMessage());
		}
		 
	}
	/**
	* Reload WAS Config object
	* @param config The WAS config object
	*
	*/
	public static void reloadWASConfig(WASConfig config) throws WASException{
		if (config == null){
			throw new WASException("XXX#WAS配置对象为空#" + PTools.class.getSimpleName()+".buildConfig#");
		}   
		try{
			config.setOperationLoadTime(1);
		}catch(Exception e){
			throw new WASException("reloadwasconfig时出错");
		}
	}
	/**
	* Get channel search word
	* @param pattern The pattern string
	* @param user The WAS User
	* @return String - The string after replace all '%#...#%'
	*/	
	public static String getChannelSearchWord(String pattern, WASUser user)throws WASException{
		if (pattern == null){
			throw new WASException("XXX#频道检索条件为空#" + PTools.class.getSimpleName()+".getChannelSearchWord#");
		}
		if (user == null){
			return pattern;
		}
		String WildCardPatternStart = "%#";
		String WildCardPatternEnd = "#%";
		String searchWord = pattern;
		try{
			int start = searchWord.indexOf(WildCardPatternStart);
			while (start !=-1) 
			{
				int end = searchWord.indexOf(WildCardPatternEnd,start+WildCardPatternStart.length());
				if (end==-1){
					throw new WASException("XXX#检索条件'" + pattern + "'缺少通配符的结束符号#" + PTools.class.getSimpleName() + ".getChannelSearchWord#");
				}
				String tempString = searchWord.substring(start+WildCardPatternStart.length(), end);
				tempString = getWildCard(tempString, user);
				StringBuffer tempBuf = new StringBuffer(searchWord);
				tempBuf.replace(start,end+WildCardPatternEnd.length(),tempString);
				searchWord = tempBuf.toString();
				start = searchWord.indexOf(WildCardPatternStart);
			}
		return searchWord;
		
		}catch (WASException e){
			throw e;
		}
		catch (Exception e){
			throw new WASException("XXX#进行检索条件通配替换时出现异常#" + PTools.class.getSimpleName() + ".getChannelSearchWord#" + e.getMessage());
		}
	}
	
	//不要动态频道信息，不处理频道状态
	public static Hashtable buildMapChannel_(WASConfig wasconfig,Connection objConn,int iDBType,String strSuffix) throws WASException {
		if (objConn == null) {
			throw new WASException("XXX#数据库连接为空#PTools.buildMapChannel#");
		}
		PreparedStatement pstmt  = null;
		ResultSet rst            = null;
        try {
        	Hashtable mapChannel = new Hashtable();
        	ChannelNode objNode;
        	int ID=1;
        	int Type=0;
        	String TRSTable="";
        	String ChannelName="";
        	wasconfig.setFRChannelID("");
        	
        	StringBuffer sbSQL = new StringBuffer("Select * from ");
                sbSQL.append(WASDBStructure.getDBName("IPR_Channel")).append(strSuffix.toLowerCase());

            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
            rst = pstmt.executeQuery();

            if (rst != null) {
                while (rst.next()) {
                	objNode = new ChannelNode();
                	ID = DataSourceOperation.getInt(rst,"intChannelID",iDBType);
                	Type = DataSourceOperation.getInt(rst,"intChannelType",iDBType);
                	TRSTable = DataSourceOperation.getString(rst,"chrTRSTable",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrTRSTable",iDBType));
                	ChannelName = DataSourceOperation.getString(rst,"chrChannelName",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrChannelName",iDBType));
                	objNode.setID(ID);
                	objNode.setChannelType(Type);
                	objNode.setTRSTableName(TRSTable);
                	objNode.setChannelName(ChannelName);
                	
					if((Type)==0) {
						if(wasconfig.getCHChannelID()==null||wasconfig.getCHChannelID().equals("")) {
							wasconfig.setCHChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setCHChannelID(new StringBuilder(String.valueOf(wasconfig.getCHChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					} else {   //外文
						if(wasconfig.getFRChannelID()==null||wasconfig.getFRChannelID().equals("")) {
							wasconfig.setFRChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setFRChannelID(new StringBuilder(String.valueOf(wasconfig.getFRChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					}
					mapChannel.put(new Integer(ID),objNode);
                } //while
            }
            return mapChannel;
        } catch(WASException we) {
            throw we;
        } catch(Exception e) {
            throw new WASException(new StringBuilder(
                    "XXX#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * 替换通配符
     * @param key 通配符
     * @param user 用户对象
     * @return 占位符对应的值
     * @throws WASException
     */
    public static String getWildCard(String key, WASUser user) throws WASException {
        if (key == null) {
            throw new WASException("XXX#通配字符串为空#PTools.getWildCard#");
        }
        if (user == null) {
            throw new WASException("XXX#用户对象为空#PTools.getWildCard#");
        }
        //处理USERID
        if (key.equalsIgnoreCase("USERID")) {
            return String.valueOf(user.getID());
        }
        //处理USERNAME
        if (key.equalsIgnoreCase("USERNAME")) {
            return user.getUserName();
        }
        //处理GROUPID
        if (key.equalsIgnoreCase("GROUPID")) {
            return "";
        }
        //处理GROUPNAME
        if (key.equalsIgnoreCase("GROUPNAME")) {
            return "";
        }
        //DATE、DATE+n、DATE-n形式的日期通配符统一按YYYY-MM-DD格式输出
        //DATE表示当天日期；DATE+n、DATE-n表示在当月内按日向后、向前滚动n天
        try {
            String dateFormat;
            if (key.startsWith("DATE")) {
                dateFormat = "YYYY-MM-DD";
            } else {
                return "";
            }
            GregorianCalendar siteCalendar = new GregorianCalendar();
            //表示当天日期
            if (key.length() == 4) {
                return formatDate(siteCalendar, dateFormat);
            }
            //截取+/-号/数字
            if (key.length() < 6) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
            String signSym = key.substring(4, 5);
            String signNum = key.substring(5);
            if (!signSym.equals("+") && !signSym.equals("-")) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
            //+/-号与数字表示与当前时间的日期差
            try {
                int nDays = Integer.parseInt(signNum);
                if (signSym.equals("+")) {
                    siteCalendar.roll(GregorianCalendar.DATE, nDays);
                } else {
                    siteCalendar.roll(GregorianCalendar.DATE, 0 - nDays);
                }
                return formatDate(siteCalendar, dateFormat);
            } catch (Exception e) {
                throw new WASException("XXX#日期通配记号'" + key + "'格式错#PTools.getWildCard#");
            }
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#替换日期通配符时出现异常#PTools.getWildCard#" + e.getMessage());
        }
    }

    /**
     * 取临时文件全路径，文件名以WAS开头
     * @param strTempDir 临时文件所在目录，为空时使用系统默认临时目录
     * @param strSuffix 后缀，为空时使用.tmp
     * @return 临时文件路径
     * @throws WASException
     */
    public static String getTempFileName(String strTempDir, String strSuffix) throws WASException {
        Object osHash = null;
        File f;
        try {
            if (strTempDir != null && !strTempDir.equals("")) {
                if (strSuffix != null && !strSuffix.equals("")) {
                    f = File.createTempFile("WAS", strSuffix, new File(strTempDir));
                } else {
                    f = File.createTempFile("WAS", ".tmp", new File(strTempDir));
                }
            } else if (strSuffix != null && !strSuffix.equals("")) {
                f = File.createTempFile("WAS", strSuffix);
            } else {
                f = File.createTempFile("WAS", ".tmp");
            }
            return f.getPath();
        } catch (Exception e) {
            throw new WASException("XXX#构造临时文件时出现异常#PTools,getTempFileName#" + e.getMessage());
        }
    }

    /**
     * 获取检索词
     * @param sd 检索信息
     * @return URL编码后的检索词
     * @throws WASException
     */
    public static String getSearchWord(SearchData sd) throws WASException {
        if (sd == null) {
            throw new WASException("取检索词出错");
        }

        try {
            String sDestColumns = "";
            sDestColumns = sd.getAllSearchWord();
            return urlEncode(sDestColumns);
        } catch (Exception e) {
            throw new WASException("XXX#获得检索字段列表时出现异常#PTools.getSearchColumns#" + e.getMessage());
        }
    }

    /**
     * 获取字段列表
     * @param pColumns 字段信息数组
     * @return 以逗号分隔的字段列表字符串
     * @throws WASException
     */
    public static String getSearchColumns(FieldData[] pColumns) throws WASException {
        if (pColumns == null) {
            throw new WASException("XXX#字段列表为空#PTools.getSearchColumns#");
        }

        try {
            String sDestColumns = "";
            for (int i = 0; i < pColumns.length; i++) {
                if (i > 0) {
                    sDestColumns += ",";
                }
                sDestColumns += pColumns[i].getName();
            }
            return sDestColumns;
        } catch (Exception e) {
            throw new WASException("XXX#获得检索字段列表时出现异常#PTools.getSearchColumns#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format中可含YYYY(或YY)、MM、DD、hh、mm、ss，例如YYYY-MM-DD hh:mm:ss
    public static String formatDate(GregorianCalendar siteCalendar, String format) throws WASException {
        String year;
        String month;
        String day;
        String hour;
        String time;
        String second;
        try {
            year = String.valueOf(siteCalendar.get(GregorianCalendar.YEAR));
            int i = siteCalendar.get(GregorianCalendar.MONTH);
            i++;
            if (i < 10) {
                if (i == 0) {
                    i = 1;
                }
                month = "0" + String.valueOf(i);
            } else {
                month = String.valueOf(i);
            }
            int j = siteCalendar.get(GregorianCalendar.DATE);
            if (j < 10) {
                if (j == 0) {
                    j = 1;
                }
                day = "0" + String.valueOf(j);
            } else {
                day = String.valueOf(j);
            }
            int k = siteCalendar.get(GregorianCalendar.HOUR_OF_DAY);
            if (k < 10) {
                hour = "0" + String.valueOf(k);
            } else {
                hour = String.valueOf(k);
            }
            int l = siteCalendar.get(GregorianCalendar.MINUTE);
            if (l < 10) {
                time = "0" + String.valueOf(l);
            } else {
                time = String.valueOf(l);
            }
            int m = siteCalendar.get(GregorianCalendar.SECOND);
            if (m < 10) {
                second = "0" + String.valueOf(m);
            } else {
                second = String.valueOf(m);
            }
            StringBuffer temp = new StringBuffer(format);
            int a = 0;
            int b = 0;
            int place = format.indexOf("YYYY");
            if (place != -1) {
                b = place + 4;
            } else {
                place = format.indexOf("YY");
                if (place != -1) {
                    b = place + 2;
                }
                if (year.length() == 4) {
                    year = year.substring(2, 4);
                }
            }
            if (place != -1) {
                temp.replace(place, b, year);
            }
            format = temp.toString();
            place = format.indexOf("MM");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, month);
            }
            format = temp.toString();
            place = format.indexOf("DD");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, day);
            }
            format = temp.toString();
            place = format.indexOf("hh");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, hour);
            }
            format = temp.toString();
            place = format.indexOf("mm");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, time);
            }
            format = temp.toString();
            place = format.indexOf("ss");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, second);
            }
            return temp.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化关系数据库日期字段为'" + format + "'格式时错#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format的值可为YYYY-MM-DD hh:mm:ss等等
    public static String formatDate(java.sql.Timestamp at, String format) throws WASException {
        GregorianCalendar siteCalendar = new GregorianCalendar();
        try {
            siteCalendar.setTime(at);
            return formatDate(siteCalendar, format);
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化日期
    //format的值可为YYYY-MM-DD等等
    public static String formatDate(Date at, String format) throws WASException {
        GregorianCalendar siteCalendar = new GregorianCalendar();
        try {
            siteCalendar.setTime(at);
            return formatDate(siteCalendar, format);
        } catch (WASException wex) {
            throw wex;
        } catch (Exception e) {
            throw new WASException("XXX#格式化日期格式时出现异常#PTools.formatDate#" + e.getMessage());
        }
    }

    //按format格式化TRS日期
    //format中可含YYYY(或YY)、MM、DD、hh、mm、ss
    public static String formatDate(com.eprobiti.trs.Date at, String format) throws WASException {
        String year;
        String month;
        String day;
        String hour;
        String time;
        String second;
        try {
            year = String.valueOf(at.getYear());
            int i = at.getMonth();
            if (i < 10) {
                if (i == 0) {
                    i = 1;
                }
                month = "0" + String.valueOf(i);
            } else {
                month = String.valueOf(i);
            }
            int j = at.getDate();
            if (j < 10) {
                if (j == 0) {
                    j = 1;
                }
                day = "0" + String.valueOf(j);
            } else {
                day = String.valueOf(j);
            }
            int k = at.getHours();
            if (k < 10) {
                hour = "0" + String.valueOf(k);
            } else {
                hour = String.valueOf(k);
            }
            int l = at.getMinutes();
            if (l < 10) {
                time = "0" + String.valueOf(l);
            } else {
                time = String.valueOf(l);
            }
            int m = at.getSeconds();
            if (m < 10) {
                second = "0" + String.valueOf(m);
            } else {
                second = String.valueOf(m);
            }
            StringBuffer temp = new StringBuffer(format);
            int a = 0;
            int b = 0;
            int place = format.indexOf("YYYY");
            if (place != -1) {
                b = place + 4;
            } else {
                place = format.indexOf("YY");
                if (place != -1) {
                    b = place + 2;
                }
                if (year.length() == 4) {
                    year = year.substring(2, 4);
                }
            }
            if (place != -1) {
                temp.replace(place, b, year);
            }
            format = temp.toString();
            place = format.indexOf("MM");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, month);
            }
            format = temp.toString();
            place = format.indexOf("DD");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, day);
            }
            format = temp.toString();
            place = format.indexOf("hh");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, hour);
            }
            format = temp.toString();
            place = format.indexOf("mm");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, time);
            }
            format = temp.toString();
            place = format.indexOf("ss");
            if (place != -1) {
                b = place + 2;
                temp = new StringBuffer(format);
                temp.replace(place, b, second);
            }
            return temp.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化TRS日期字段为'" + format + "'格式时错#PTools.formatDate#" + e.getMessage());
        }
    }

    /**
     * 备份相关数据表(表结构+将满足条件记录转移入该表中)
     * 备份表名格式为 表名_YYYYMMDD_hhmmss
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sSourceTable 来源表名
     * @param sWhere 备份条件
     * @return 生成的备份表的表名
     * @throws WASException
     */
    public static String backupDB(ConPool p, String sSourceTable, String sWhere) throws WASException {
        Connection con = null;
        boolean bBak = false;
        Date at1;
        Timestamp at2;
        String sBakTableName = "";
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
        }
        if (sSourceTable == null || sSourceTable.equals("")) {
            throw new WASException("XXX#备份源表名为空#PTools.backupDB#");
        }
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.backupDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return "";
            }
            at1 = new Date();
            at2 = new Timestamp(at1.getTime());
            sBakTableName = WASDBStructure.getDBName(sSourceTable)
                    + "_" + PTools.formatDate(at2, "YYYYMMDD_hhmmss");
            WASTable mptDB = WASDBStructure.getWASTable(sSourceTable, p.getType());
            if (mptDB != null) {
                mptDB.setTableName(sBakTableName);
                mptDB.setOperation(4);
                con = (Connection) p.getConnection();
                DataSourceOperation.doRDBOperation(con, p.getType(), mptDB);
            }
            bBak = true;
            restoreFormDB(p, sBakTableName, WASDBStructure.getDBName(sSourceTable), sWhere, WASDBStructure.getDBColumns(sSourceTable));
        } catch (WASException we) {
            try {
                if (bBak) {
                    dropDB(p, sBakTableName);
                }
            } catch (Exception e1) {
            }
            throw we;
        } catch (Exception e) {
            try {
                if (bBak) {
                    dropDB(p, sBakTableName);
                }
            } catch (Exception e1) {
            }
            throw new WASException("XXX#备份表'" + sSourceTable + "'时出现异常#PTools.backupDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
        return sBakTableName;
    }

    /**
     * 删除表中满足条件的记录,需要关闭连接池连接
     * @param p 连接池对象
     * @param sTable 需要删除记录的表名
     * @param sWhere 满足条件的记录
     * @throws WASException
     */
    public static void deleteFromDB(ConPool p, String sTable, String sWhere) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
        }
        if (sTable == null || sTable.equals("")) {
            throw new WASException("XXX#备份源表名为空#PTools.deleteFromDB#");
        }
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.deleteFromDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            if (sWhere.equals("")) {
                sSQL = "Delete from " + sTable;
            } else {
                sSQL = "Delete from " + sTable + " Where " + sWhere;
            }
            con = (Connection) p.getConnection();
            RDBOperation.doSQL(con, sSQL, new Vector(), new Vector(), p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#从表'" + sTable + "'中删除满足条件'" + sWhere + "'的记录时出现异常#PTools.deleteFromDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 恢复备份表的数据
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sTargetTable 恢复数据的目标表名称
     * @param sSourceTable 备份表的名称
     * @param sWhere 满足条件的记录
     * @param sColumns 恢复备份表数据到目标表时的字段列表
     * @throws WASException
     */
    public static void restoreFormDB(ConPool p, String sTargetTable, String sSourceTable, String sWhere, String sColumns) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
        }
        if (sTargetTable == null || sTargetTable.equals("")) {
            throw new WASException("XXX#恢复目标表名为空#PTools.restoreFormDB#");
        }
        if (sSourceTable == null || sSourceTable.equals("")) {
            throw new WASException("XXX#恢复源表名为空#PTools.restoreFormDB#");
        }
        if (sWhere == null) {
            throw new WASException("XXX#连接池对象为空#PTools.restoreFormDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            sSQL = "Insert Into " + sTargetTable
                    + "(" + sColumns + ") Select "
                    + sColumns + " From "
                    + sSourceTable;
            if (!sWhere.equals("")) {
                sSQL = sSQL + " Where " + sWhere;
            }
            con = (Connection) p.getConnection();
            RDBOperation.doSQL(con, sSQL, null, null, p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#将表'" + sSourceTable + "'中满足条件'" + sWhere + "'的记录复制到表'" + sTargetTable + "'时出现异常#PTools.deleteFromDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除指定的数据库表
     * 需要关闭连接池连接
     * @param p 连接池对象
     * @param sDelTable 待删除的表
     * @throws WASException
     */
    public static void dropDB(ConPool p, String sDelTable) throws WASException {
        Connection con = null;
        String sSQL;
        if (p == null) {
            throw new WASException("XXX#连接池对象为空#PTools.dropDB#");
        }
        if (sDelTable == null || sDelTable.equals("")) {
            throw new WASException("XXX#指定被删除的表名为空#PTools.dropDB#");
        }
        try {
            if (p.getType() == 0
                    || p.getType() == 1
                    || p.getType() == 8) {
                return;
            }

            sSQL = "Drop table " + sDelTable;
            con = (Connection) p.getConnection();
            RDBOperation.doSQL(con, sSQL, null, null, p.getType());
        } catch (WASException we) {
            throw we;
        } catch (Exception e) {
            throw new WASException("XXX#删除表'" + sDelTable + "'时出现异常#PTools.dropDB#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取数据源的字符串描述，固定返回MYSQL
     *
     * @param nType 数据源类型编码
     * @return 返回数据源的字符串
     * @throws WASException
     */
    public static String getStringDataSourceType(int nType) throws WASException {
        String sType = "";
        return "MYSQL";
    }

    /**
     * 获取数据源的int值描述，固定返回7
     *
     * @param sType 数据源类型字符串
     * @return 返回数据源的int值
     * @throws WASException
     */
    public static int getIntDataSourceType(String sType) throws WASException {
        if (sType == null) {
            throw new WASException("XXX#String型的数据源类型为空#PTools.getIntDataSourceType#");
        }
        int nType = -1;
        return 7;
    }


	// 用户登录,成功后将登录配置对象保存到session中
	public static LoginConfig login(HttpServletRequest request, ConPool pool,
			HttpSession session, WASConfig config, WASSite site,
			String strUserName, String strPassword, boolean blnWithoutPassword)
			throws WASException {
		if (pool == null)
			throw new WASException("XXX#连接缓冲池对象为空" + "#" + "PTools"
					+ ".login#");
		if (session == null)
			throw new WASException("XXX#session对象为空" + "#" + "PTools"
					+ ".login#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".login#");
		if (site == null)
			throw new WASException("XXX#site对象为空" + "#" + "PTools"
					+ ".login#");
		if (strUserName == null)
			throw new WASException("XXX#用户null" + "#" + "PTools"
					+ ".login#");
		if (!blnWithoutPassword && strPassword == null)
			throw new WASException("XXX#口令为null" + "#" + "PTools"
					+ ".login#");

		Connection connWAS = null;
		LoginConfig loginConfig;
		try {
			connWAS = (Connection) pool.getConnection();
			if (connWAS == null)
				throw new WASException("XXX#获得系统连接缓冲池中的连接时返回空" + "#"
						+ "PTools" + ".login#");

			// 站点启用了IP限制时检查用户IP
			if (site.getIPLimit() == 1
					&& !checkIPLimit(connWAS, request.getRemoteAddr()))
				throw new WASException("您的IP不在城域网IP控制范围之内");

			MapLoginInfo mapLoginInfo = config.getMapLoginInfo();
			MapWASUser mapWASUser = config.getMapWASUser();

			WASUser user;
			if (blnWithoutPassword)
				user = new WASUser(connWAS, pool.getType(), strUserName);
			else
				user = new WASUser(connWAS, pool.getType(), strUserName,
						strPassword);
			mapWASUser.initial(connWAS, pool.getType(), user.getID(), user);

			LoginInfo loginInfo = mapLoginInfo.getUserLoginInfo(strUserName);
			if (loginInfo != null)
				loginInfo.getUser();
			if (loginInfo == null) {
				loginInfo = new LoginInfo(user);
				mapLoginInfo.insertUserLoginInfo(loginInfo);
			}

			loginConfig = new LoginConfig(loginInfo);
			session.setAttribute("loginconfig", loginConfig);
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#用户'" + strUserName + "'登录时出现异常" + "#"
					+ "PTools" + ".login#");
		} finally {
			try {
				if (connWAS != null)
					DataSourceOperation.close(connWAS);
			} catch (Exception e) {
			}
		}
		return loginConfig;
	}

	// 判断IP限制表中是否有当前登录用户的IP
	public static boolean checkIPLimit(Connection connWAS, String strUserIP)
			throws Exception {
		boolean isInLimitIP = false;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			long intCurrentIP = ip2long(strUserIP);
			String strSQL = "select count(*) as iCount from ipr_iplimit where intBeginIP <= "
					+ intCurrentIP + " and intEndIP >= " + intCurrentIP;
			ps = connWAS.prepareStatement(strSQL);
			rs = ps.executeQuery();
			if (rs.next() == true) {
				if (rs.getInt("iCount") > 0)
					isInLimitIP = true;
				else
					isInLimitIP = false;
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			return isInLimitIP;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		return isInLimitIP;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String strOldSQL, String strNewSQL,
			String strRelation) throws WASException {
		if (strOldSQL == null)
			throw new WASException("XXX#第一个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (strNewSQL == null)
			throw new WASException("XXX#第二个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";

		if (!strOldSQL.equals("")) {
			if (strNewSQL.equals(""))
				strSQL = strOldSQL;
			else
				strSQL = "( " + strOldSQL + " ) " + strRelation + " ( "
						+ strNewSQL + " )";
		} else {
			if (!strNewSQL.equals(""))
				strSQL = strNewSQL;
		}
		return strSQL;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String strOldSQL, String[] arrayNewSQL,
			String strRelation) throws WASException {
		if (strOldSQL == null)
			throw new WASException("XXX#第一个SQL参数为null" + "#" + "PTools"
					+ ".buildSQL#");
		if (arrayNewSQL == null)
			throw new WASException("XXX#添加的SQL参数数组为null" + "#"
					+ "PTools" + ".buildSQL#");
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";

		for (int i = 0; i < arrayNewSQL.length; i++) {
			if (!arrayNewSQL[i].equals("")) {
				if (!strSQL.equals(""))
					strSQL += strRelation;
				strSQL += " ( " + arrayNewSQL[i] + " )";
			}
		}

		if (!strOldSQL.equals("")) {
			if (strSQL.equals(""))
				strSQL = strOldSQL;
			else
				strSQL = "( " + strOldSQL + " ) " + strRelation + strSQL;
		}
		return strSQL;
	}

	// 生成SQL语句,需要对现有条件应用合适的括号
	public static String buildSQL(String[] arrayNewSQL, String strRelation)
			throws WASException {
		if (strRelation == null)
			throw new WASException("XXX#关系参数为null" + "#" + "PTools"
					+ ".buildSQL#");

		String strSQL = "";
		boolean blnHasOne = false;
		if (arrayNewSQL != null) {
			for (int i = 0; i < arrayNewSQL.length; i++) {
				if (!arrayNewSQL[i].equals("")) {
					if (strSQL.equals("")) {
						strSQL = arrayNewSQL[i];
						blnHasOne = true;
					} else {
						if (blnHasOne) {
							strSQL = "( " + strSQL + " )";
							blnHasOne = false;
						}
						strSQL = strSQL + " " + strRelation + " ( "
								+ arrayNewSQL[i] + " )";
					}
				}
			}
		}
		return strSQL;
	}

	// 校验频道号串中的频道号,频道之间使用分割符strSep分隔
	public static String getChannelNames(WASConfig config, String strChannelIDs,
			String strSep) throws WASException {
		if (config == null)
			throw new WASException("XXX#站点对象为空" + "#" + "PTools"
					+ ".getChannelNames#");
		if (strChannelIDs == null)
			throw new WASException("XXX#频道号为空" + "#" + "PTools"
					+ ".getChannelNames#");
		if (strSep == null)
			throw new WASException("XXX#分隔符为空" + "#" + "PTools"
					+ ".getChannelNames#");

		String strChannelNames = "";

		try {
			String arrayChannelIDs[] = splitString(strChannelIDs, strSep);
			if (arrayChannelIDs != null) {
				Vector vectorChannelNames = new Vector();
				for (int i = 0; i < arrayChannelIDs.length; i++) {
					try {
						Integer.parseInt(arrayChannelIDs[i]);
					} catch (NumberFormatException ne) {
						throw new WASException("XXX#非法的频道号'" + arrayChannelIDs[i]
								+ "'" + "#" + "PTools"
								+ ".getChannelNames#");
					}
				}

				if (vectorChannelNames.size() != 0) {
					String[] arrayRetChannelNames = new String[vectorChannelNames
							.size()];
					vectorChannelNames.copyInto(arrayRetChannelNames);
					strChannelNames = appendString(strChannelNames,
							arrayRetChannelNames, strSep, false);
				}
			}
			return strChannelNames;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得频道'" + strChannelIDs + "'的频道名时出现异常"
					+ "#" + "PTools" + ".getChannelNames#"
					+ e.getMessage());
		}
	}

	// 获得总的记录条数
	public static int getRecordCount(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getRecordCount#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getRecordCount#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#"
					+ "PTools" + ".getRecordCount#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getRecordCount#");

		int iRecordCount = 0;
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			}

			// 重新计算总的记录条件
			if (mrsCurrentSearch.getRecordCount() == -1) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			}

			iRecordCount = mrsCurrentSearch.getRecordCount();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索结果集中的记录总数时出现异常" + "#"
					+ "PTools" + ".getRecordCount#" + e.getMessage());
		}
		return iRecordCount;
	}

	// 获得总的命中点数
	public static int getHitPointCount(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#"
					+ "PTools" + ".getHitPointCount#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getHitPointCount#");

		int iHitPointCount = 0;
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			} else {

				// 重新计算检索命中点数
				if (mrsCurrentSearch.getHitPointCount() == -1) {
					mrsCurrentSearch = new MapWASResultSet(config, user,
							sdLocal);
					mrsCurrentSearch.reCountRecord();
					mrsCurrentSearch.reCountSearchTime();
					mrsCurrentSearch.reCountHitPoint();
					setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
				}
			}
			iHitPointCount = mrsCurrentSearch.getHitPointCount();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索结果集中的命中点总数时出现异常" + "#"
					+ "PTools" + ".getHitPointCount#" + e.getMessage());
		}
		return iHitPointCount;
	}

	// 获得总的耗时
	public static String getSearchTime(ServletRequest cc, WASConfig config,
			LoginConfig lc, SearchData sd) throws WASException {
		if (cc == null)
			throw new WASException("XXX#当前请求对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (lc == null)
			throw new WASException("XXX#用户当前登录对象为空" + "#" + "PTools"
					+ ".getSearchTime#");
		if (sd == null)
			throw new WASException("XXX#检索条件对象为空" + "#" + "PTools"
					+ ".getSearchTime#");

		String strSearchTime = "0";
		try {

			// 生成本地的检索条件
			SearchData sdLocal = new SearchData(sd);
			sdLocal.setSearchType(1);

			WASUser user = lc.getUser();

			// 是否存在检索全集
			MapWASResultSet mrsCurrentSearch = getMapWASResultSet(cc, config,
					sdLocal.getChannelID(), sdLocal);
			if (mrsCurrentSearch == null) {
				mrsCurrentSearch = new MapWASResultSet(config, user, sdLocal);
				mrsCurrentSearch.reCountRecord();
				mrsCurrentSearch.reCountSearchTime();
				mrsCurrentSearch.reCountHitPoint();
				setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
			} else {
				if (mrsCurrentSearch.getHitPointCount() == -1) {
					mrsCurrentSearch = new MapWASResultSet(config, user,
							sdLocal);
					mrsCurrentSearch.reCountRecord();
					mrsCurrentSearch.reCountSearchTime();
					mrsCurrentSearch.reCountHitPoint();
					setMapWASResultSet(cc, config, mrsCurrentSearch, sdLocal);
				}
			}

			strSearchTime = mrsCurrentSearch.getSearchTime();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#获得检索总的耗时出现异常" + "#"
					+ "PTools" + ".getSearchTime#" + e.getMessage());
		}
		return strSearchTime;
	}

	// 根据需要的参数名从配置文件中返回需要的参数值
	public static String getParamterFromProperties(ResourceBundle rb,
			String strParamName) throws WASException {
		if (rb == null)
			throw new WASException("XXX#ResourceBundle对象为空" + "#"
					+ "PTools" + ".getParamterFromProperties#");
		if (strParamName == null)
			throw new WASException("XXX#参数名对象为空" + "#" + "PTools"
					+ ".getParamterFromProperties#");

		String strParamValue;
		try {
			strParamValue = rb.getString(strParamName);
		} catch (MissingResourceException e) {
			strParamValue = "";
		}
		return strParamValue;
	}

	// 分析一个IP段,返回IP段的开始IP和结束IP,IP段使用-分隔
	public static String[] analyseIPScope(String strIPScope)
			throws WASException {
		String[] arrayIPScopes = null;
		if ((strIPScope == null) || (strIPScope.equals("")))
			return arrayIPScopes;

		try {
			String[] arrayBeginAndEndIP = new String[2];
			int iBlankPos = strIPScope.indexOf("-");
			if (iBlankPos != -1) {
				arrayBeginAndEndIP[0] = strIPScope.substring(0, iBlankPos)
						.trim();
				arrayBeginAndEndIP[1] = strIPScope.substring(iBlankPos + 1)
						.trim();
			} else {
				arrayBeginAndEndIP[0] = "";
				arrayBeginAndEndIP[1] = "";
				String arrayIP[] = splitString(strIPScope, ".");
				if (arrayIP != null) {
					for (int j = 0; j < arrayIP.length; j++) {
						String strBeginIP;
						String strEndIP;
						if (arrayIP[j].equals("*")) {
							strBeginIP = "1";
							strEndIP = "255";
						} else {
							strBeginIP = arrayIP[j];
							strEndIP = arrayIP[j];
						}
						if (j != 0) {
							arrayBeginAndEndIP[0] += ".";
							arrayBeginAndEndIP[1] += ".";
						}
						arrayBeginAndEndIP[0] += strBeginIP;
						arrayBeginAndEndIP[1] += strEndIP;
					}
				}
			}
			return arrayBeginAndEndIP;
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#分析IP段数组'" + strIPScope + "'时出现异常"
					+ "#" + "PTools" + ".analyseIPs#");
		}
	}

	// 分析一组IP范围,包括多个单个IP或IP段 返回二维数组:一位单个IP,二位是开始IP和结束IP
	public static String[][] analyseIP(String strIPs) throws WASException {
		String[][] arrayIPs = null;
		if ((strIPs == null) || (strIPs.equals("")))
			return arrayIPs;

		try {
			String[] arrayIPScopes = splitString(strIPs, ";");
			if (arrayIPScopes != null) {
				arrayIPs = new String[arrayIPScopes.length][2];
				for (int i = 0; i < arrayIPScopes.length; i++) {
					arrayIPs[i] = analyseIPScope(arrayIPScopes[i]);
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#分析IP段数组'" + strIPs + "'时出现异常" + "#"
					+ "PTools" + ".analyseIP#");
		}
		return arrayIPs;
	}

	// 判断一个IP是否在某些IP段内
	public static boolean includeIP(String arrayIPScopes[], String strIP)
			throws WASException {
		if (strIP == null)
			throw new WASException("XXX#登录IP为空" + "#" + "PTools"
					+ ".includeIP#");

		if (arrayIPScopes == null)
			return false;

		boolean isInRangeIP = false;
		try {
			for (int i = 0; i < arrayIPScopes.length; i++) {
				if (matchIP(arrayIPScopes[i], strIP)) {
					isInRangeIP = true;
					break;
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#判断IP'" + strIP
					+ "'当前IP是否在允许的范围内时出现异常" + "#" + "PTools"
					+ ".includeIP#");
		}
		return isInRangeIP;
	}

	// 判断一个IP是否在某个IP段内  参数2:IP,含 . 参数1:形如 *.2.3.4 2.*.4.3
	// 2.3.4.* 172.16.3.4-172.16.4.3
	public static boolean matchIP(String strScope, String strIP)
			throws WASException {
		if (strScope == null)
			throw new WASException("XXX#允许登录的IP为空" + "#" + "PTools"
					+ ".matchIP#");

		if (strIP == null)
			throw new WASException("XXX#登录IP为空" + "#" + "PTools"
					+ ".matchIP#");

		boolean isInRangeIP = true;
		try {

			// 全匹配
			if (!strScope.equals("*")) {
				// 规范值: *.*.*.* 区间值: 192.168.8.238-192.168.8.35
				int iBlankPos = strScope.indexOf("-");
				if (iBlankPos != -1) {
					String strBeginIP = strScope.substring(0, iBlankPos);
					String strEndIP = strScope.substring(iBlankPos + 1);
					isInRangeIP = betweenIP(strBeginIP.trim(),
							strEndIP.trim(), strIP);
				} else {
					String arrayAllowedIPs[] = splitString(strScope, ".");
					String arrayLoginIPs[] = splitString(strIP, ".");

					if (arrayAllowedIPs.length == arrayLoginIPs.length) {
						for (int i = 0; i < arrayAllowedIPs.length; i++) {
							if (arrayAllowedIPs[i] == null
									|| arrayLoginIPs[i] == null) {
								throw new WASException("XXX#IP的第'"
										+ String.valueOf(i + 1) + "'段返回空"
										+ "#" + "PTools" + ".matchIP#");
							}

							boolean blnWildcard = false;
							for (int j = 0; j < arrayLoginIPs[i].length(); j++) {

								if (j >= arrayAllowedIPs[i].length()) {
									isInRangeIP = false;
									break;
								}

								if (arrayAllowedIPs[i].charAt(j) == '*') {
									blnWildcard = true;
									break;
								} else if (arrayAllowedIPs[i].charAt(j) != arrayLoginIPs[i]
										.charAt(j)) {
									isInRangeIP = false;
									break;
								}
							}

							// 登录IP段比允许的IP段短时,其余部分只能是通配符
							if (!blnWildcard
									&& arrayLoginIPs[i].length() < arrayAllowedIPs[i]
											.length()
									&& arrayAllowedIPs[i].charAt(arrayLoginIPs[i]
											.length()) != '*') {
								isInRangeIP = false;
							}
						}
					} else {
						throw new WASException("XXX#允许登录的IP'" + strScope
								+ "'与实际登录的IP'" + strIP + "'格式不统一" + "#"
								+ "PTools" + ".matchIP#");
					}
				}
			}
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#判断IP'" + strIP + "'在范围'" + strScope
					+ "'内是否允许登录时出现异常" + "#" + "PTools"
					+ ".matchIP#");
		}
		return isInRangeIP;
	}

  /**
   * 检查某IP是否在两个IP间
   * @param sStartIP <code>String</code>IP范围开始段<br>
   *        sEndIP <code>String</code>IP范围结束段<br>
   *        sIP  <code>String</code>待检查的IP<br>
   * @return   <code>boolean</code>如果在两IP间表示有权限
   * @exception WASException 执行出错，错误信息
   */
  public static boolean betweenIP (String sStartIP, String sEndIP, String sIP) throws WASException
  {
    if(sStartIP == null)
    {
      throw new WASException("XXX#允许登录的IP开始段为空#PTools.betweenIP#");
    }
    if(sEndIP == null)
    {
      throw new WASException("XXX#允许登录的IP结束段为空#PTools.betweenIP#");
    }
    if(sIP == null)
    {
      throw new WASException("XXX#登录IP为空#PTools.betweenIP#");
    }
    boolean bResult = false;
    try
    {
      long lStartIP = ip2long(sStartIP);
      long lEndIP = ip2long(sEndIP);
      long lIP = ip2long(sIP);
      if(lStartIP <= lIP && lEndIP >= lIP)
      {
        bResult = true;
      }
    }
    catch(WASException wasel)
    {
      throw wasel;
    } 
    catch(Exception el)
    {
      throw new WASException("XXX#判断IP'" + sIP + "'在范围'" + sStartIP + "'-'" + sEndIP + "'内是否允许登录时出现异常#PTools.betweenIP#");
    }
    return bResult;
  }
  /**
   * 将IP地址转换成一个整数
   * @param sIP <code>String</code>IP地址<br>
   * @return <code>long</code>转换后的整数
   * @exception <code>WASException</code>
   */
  public static long ip2long(String sIP) throws WASException 
  {
    if(sIP == null)
    {
      throw new WASException("XXX#需要转换的IP为空#PTools.ip2long#");
    }
    try
    {
      String[] sIP_segment = splitString(sIP, ".");
      long lResult = 0;
      for (int i = 0; i < sIP_segment.length; ++i)
        lResult += (long) Math.pow(256, sIP_segment.length - i - 1) * (
            new Integer(sIP_segment[i])).longValue();
      return lResult;
    }
    catch(WASException wasel)
    {
      throw wasel;
    }
    catch(Exception el)
    {
      throw new WASException("XXX#将IP'" + sIP + "'转换成整数时出现异常#PTools.ip2long#");
    }
  }
  /**
   * 将一个整数转换成IP字符
   * @param sValue <code>long</code>转换整数值<br>
   * @return <code>String</code>转换后的IP字符串
   * @exception <code>WASException</code>
   */
  public static String long2ip(long sValue) throws WASException 
  {
    if(sValue <= 0)
    {
      throw new WASException("XXX#需要转换值'" + sValue + "'非法#PTools.long2ip#");
    }
    try
    {
      String sIp = "";
      long sTemp=0;
      for (int i = 4; i>0; i--)
      {
        long power = (long) (Math.pow(256, i-1));
        long ip= ((sValue - sTemp)/power);
        sTemp = power*ip + sTemp;
        if (i!=4) sIp = sIp + ".";
        sIp=sIp+String.valueOf(ip);
      }
      return sIp;
    }
    catch(Exception el)
    {
      throw new WASException("XXX#将整数'" + sValue + "'转换成IP地址时出现异常#PTools.long2ip#");
    }
  }
  /**
   * 检查某一个IP是否属于内部网
   * @param IP <code>String</code>待检查IP
   * @return <code>boolean</code>是否是内部网IP
   * @exception <code>WASException</code>
   */
  public static boolean ifIntranet(String IP) throws WASException
  {
    if( (IP == null) || IP.equals("") )
    {
      IP = "127.0.0.1"; //set to localhost if no IP
    }

    long clientIpToLong = 0;
    try
    {
      clientIpToLong = PTools.ip2long(IP);
    }
    catch(Exception e)
    {
      throw new WASException("IP地址转换时出现错误");
    }
    
    if ((clientIpToLong >= 10L * 256 * 256 * 256
        && clientIpToLong <= 11L * 256 * 256 * 256 - 1)
        || (clientIpToLong >= 172L * 256 * 256 * 256 + 16 * 256 * 256
            && clientIpToLong <= 172L * 256 * 256 * 256 + 32 * 256 * 256 - 1)
        || (clientIpToLong >= 192L * 256 * 256 * 256 + 168 * 256 * 256
            && clientIpToLong <= 192L * 256 * 256 * 256 + 169 * 256 * 256 - 1)
        || (clientIpToLong == 127L * 256 * 256 * 256 + 1))
      return true;
    else
      return false;
  }

  /** 
   * 将当前WAS检索产生的RS集合保存到request中
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param configWAS <code>WASConfig</code>配置信息对象<br>
   * @param mapWS <code>MapWASResultSet</code>保存RS集合的多频合查对象<br>
   * @param sdData <code>SearchData</code>检索信息对象<br>
   * @exception WASException
   */  
  public static void setMapWASResultSet(ServletRequest request, WASConfig 
      configWAS, MapWASResultSet 
      mapWS, SearchData sdData) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.setMapWASResultSet#");      
    }

    if(configWAS == null)
    {
      throw new WASException("XXX#WAS配置信息对象为空#PTools.setMapWASResultSet#");      
    }

    if(mapWS == null)
    {
      throw new WASException("XXX#mapWASResultSet对象为空#PTools.setMapWASResultSet#");      
    }

    if(sdData == null)
    {
      throw new WASException("XXX#检索信息对象为空#PTools.setMapWASResultSet#");      
    }

    try
    {      
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");

      if(hRS == null)
      {
        hRS = new Hashtable();
        request.setAttribute("TRSWAS_Hash_mapRS",hRS);
      }
      
      String strChnlIDs = mapWS.getChannels();
      if(strChnlIDs == null)
      {
        throw new WASException("XXX#mapWASResultSet对象中频道号为空#PTools.setMapWASResultSet#");      
      }      
      String[] chnalArr = splitString(strChnlIDs, ",");
      if(chnalArr == null)
      {
        throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.setMapWASResultSet#");      
      }
      //检查第一个频道号是否合法
      boolean bNormalWAS = true;
      if(chnalArr.length > 0)
      {
        try 
        {
          Integer.parseInt(chnalArr[0]);  
          bNormalWAS = true;         
        }
        catch(NumberFormatException be)
        {
          throw new WASException("XXX#非法的频道号'" + chnalArr[0] + "'#PTools.setMapWASResultSet#");                
        }
      }

      String strKey = null;
      if(bNormalWAS)
      {
        strKey = strChnlIDs + "#";   
      }     
      else
      {
        int iSearchType = sdData.getSearchType();
        strKey = strChnlIDs + "#" + String.valueOf(iSearchType);
      }

      //保存
      hRS.put(strKey, mapWS);      
    }
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#将MapWASResultSet对象保存到request中时出现异常#PTools.setMapWASResultSet#" + e.getMessage());
    }
  }

  /** 
   * 获得在request中保存的MapWASResultSet对象
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param configWAS <code>WASConfig</code>配置信息对象<br>
   * @param strChnlIDs <code>String</code>频道号，如果RS集合由多个频道组成，则每个频道号之间以","分隔<br>
   * @param sdData <code>SearchData</code>检索信息对象<br>
   * @return <code>MapWASResultSet</code>保存RS集合的多频合查对象，如果在request中没有找到对应的对象，则返回null
   * @exception WASException
   */  
  public static MapWASResultSet getMapWASResultSet(ServletRequest request, 
      WASConfig configWAS, String strChnlIDs, SearchData sdData) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
    if(configWAS == null)
    {
      throw new WASException("XXX#WAS配置信息对象为空#PTools.getMapWASResultSet#");      
    }    
    if(strChnlIDs == null)
    {
      throw new WASException("XXX#频道号为空#PTools.getMapWASResultSet#");      
    }
    if(sdData == null)
    {
      throw new WASException("XXX#检索信息对象为空#PTools.getMapWASResultSet#");      
    }
       
    try
    {     
      MapWASResultSet mapWS = null;
      boolean bNormalWAS = true;
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
      if(hRS != null)
      {
        String[] chnalArr = splitString(strChnlIDs, ",");
        if (chnalArr == null)
        {
          throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.getMapWASResultSet#");      
        }
        //检查第一个频道号是否合法
        if(chnalArr.length > 0)
        {
          try 
          {
            Integer.parseInt(chnalArr[0]);
            bNormalWAS = true;
          }
          catch(NumberFormatException be)
          {
            throw new WASException("XXX#非法的频道号'" + chnalArr[0] + "'#PTools.setMapWASResultSet#");                
          }
        }
        String strKey = null;
        if(bNormalWAS)
        {
          strKey = strChnlIDs + "#";   
        }
        else
        {
          int iIndexType = sdData.getSearchType();
          strKey = strChnlIDs + "#" + String.valueOf(iIndexType);
        } 
        mapWS = (MapWASResultSet)hRS.get(strKey);
      }      
      return mapWS;
    }      
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#获得request中保存的MapWASResultSet对象时出现异常#PTools.getMapWASResultSet#" + e.getMessage());
    }
  }
    
  /** 
   * 释放request中得所有MapWASResultSet对象资源
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @exception WASException
   */    
  public static void freeMapWASResultSet(ServletRequest request) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
    
    try
    {    
      Hashtable hRS =(Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
      if(hRS != null)
      {
        Enumeration enumKey = hRS.keys();
        while(enumKey.hasMoreElements())
        {
          //remove
          MapWASResultSet mapWS = (MapWASResultSet)hRS.remove((String)enumKey.nextElement());
          //free          
          if(mapWS != null)
          {
            mapWS.free();
          }
        }
        
        //移除
        request.removeAttribute("TRSWAS_Hash_mapRS");        
      }
    }              
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
    }
  }
  
  /** 
   * 释放request中指定频道得MapWASResultSet对象资源
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param strChnlId <code>String</code>频道号
   * @exception WASException
   */      
  public static void freeMapWASResultSet(ServletRequest request, String strChnlId) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
     
    if(strChnlId == null || strChnlId.equals(""))
    {
      return;
    }
        
    try
    {  
      String strKey;
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");      
      if(hRS != null)
      {        
        Enumeration enumeration = hRS.keys();
        while(enumeration.hasMoreElements())
        {
          strKey = (String)enumeration.nextElement();
          if(strKey.startsWith(strChnlId))
          {              
            //移除
            MapWASResultSet mapWS = (MapWASResultSet)hRS.remove(strKey);
            //释放
            if(mapWS != null)
            {
              mapWS.free();
            }            
          }
        }       
      }
    }
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
    }
  }
  
  /**
   * 替换所有字段内容中关键字为用户指定值
   * @param strFieldValue <code>String</code>字段值<br>
   * @param strFrom <code>String</code>被替换的字符<br>
   * @param strTo <code>String</code>替换的字符<br>
   * @param regex <code>String</code>分隔符，用于划分替换内容，例如如果需要从左至右将变量a替换成内容为b和c的值，则传入的替换内容为b##c，此时需要传入regex=##<br>
   *              如果不用分隔符，则只需传入""<br>
   * @return <code>String</code>替换后的字段
   * @exception WASException 执行出错，错误信息
   */
  public static String replaceString( String strFieldValue, String strFrom, String strTo, String regex ) throws WASException 
  {
    if( strFieldValue == null || strFrom.equals("") ) return strFieldValue;
    else
    {
      String strResult = strFieldValue;
      String[] strArrayFrom = null;
      String[] strArrayTo = null;
      Vector arrFrom = new Vector();
      Vector arrTo = new Vector();
      
      //先将分隔的替换内容解析一下
      int index = 1;
      String strTempFrom, strTempTo;
      if( regex.equals("") )
      {
        strArrayFrom = new String[1];
        strArrayFrom[0] = strFrom;
        strArrayTo = new String[1];
        strArrayTo[0] = strTo;
      }
      else
      {
        strTempFrom = getSubItem( strFrom, index, regex );
        while( strTempFrom != null )
        {
          strTempTo = getSubItem( strTo, index, regex );
          if( strTempTo != null )
          {
            arrFrom.add( strTempFrom );
            arrTo.add( strTempTo );
          }
          index++;
          strTempFrom = getSubItem( strFrom, index, regex );
        }
      }
      if( arrFrom.size() != 0 )
      {
        strArrayFrom = new String[arrFrom.size()];
        strArrayTo = new String[arrFrom.size()];
        arrFrom.copyInto( strArrayFrom );
        arrTo.copyInto( strArrayTo );
      }        
      
      if( strArrayFrom == null ) return strResult;

      for( int i=0; i<strArrayFrom.length; i++ )
      {
        int fxIndex = 0;
        int xIndex = strResult.indexOf( strArrayFrom[i] );
        int strFromLength = strArrayFrom[i].length();
        int strToLength = strArrayTo[i].length();
        StringBuffer sb = new StringBuffer( strResult );
        while( xIndex!=-1 )
        {
          try
          {
            sb.replace( xIndex + fxIndex*(strToLength - strFromLength), xIndex + fxIndex*(strToLength - strFromLength) + strFromLength, strArrayTo[i] );
          }
          catch( StringIndexOutOfBoundsException sioob )
          {
            throw new WASException( "XXX#将字段中的'" + strArrayFrom[i] + "'替换成'" + strArrayTo[i] + "'时出现异常#Column.replaceString#" + sioob.getMessage() );
          }
          xIndex = strResult.indexOf( strArrayFrom[i], xIndex + strFromLength );
          fxIndex ++;
        }
        strResult = sb.toString();
      }
      
      return strResult;
    }
  }

  /**
   * 对字段中的回车换行等进行格式化处理。
   * @param   strFieldValue        字段值。
   * @param   displayFormat        字段显示格式。
   * @return 返回格式化的字段。
   * @exception WASException 执行出错，错误信息
   */
  public static String displayFormat( String strFieldValue, int displayFormat ) throws WASException {
    try
    {
      if ( strFieldValue == null || strFieldValue.length() == 0 ) {
        return strFieldValue;
      }

      if( displayFormat == 1 || displayFormat == 2 ) {
        return strFieldValue;
      }

      switch ( displayFormat ) {
        // 格式3：转换空格、制表符和回车换行
        case 3: {
          int strFieldLength = strFieldValue.length();
          StringBuffer sbFieldValue = new StringBuffer(strFieldValue);
          StringBuffer sb = new StringBuffer(strFieldValue.length());

          for ( int i=0; i<strFieldLength; i++ ) {
            char c = sbFieldValue.charAt( i );
            // A space stays a space only before an ASCII letter or digit; otherwise it becomes
            // &nbsp;. A space in the last position is dropped.
            if ( c == ' ' ) {
              if ( i < strFieldLength - 1 ) {
                char cc = sbFieldValue.charAt( i+1 );
                if ( (cc>='a'&&cc<='z') || (cc>='A'&&cc<='Z') || (cc>='0'&&cc<='9') ) {
                  sb.append(' ');
                }
                else {
                  sb.append("&nbsp;");
                }
              }
            }
            else if ( c == '\t' ) {
              sb.append( "&#09;" );
            }
            else if ( c == '\r' ) {
              sb.append( "<br>\r" );
              if ( i < strFieldLength - 1 && sbFieldValue.charAt(i+1)=='\n' ) {
                sb.append('\n');
                i++;
              }
            }
            else if ( c == '\n' ) {
              sb.append( "<br>\n" );
              if ( i < strFieldLength - 1 && sbFieldValue.charAt(i+1)=='\r' ) {
                sb.append('\r');
                i++;
              }
            }
            else {
              sb.append(c);
            }
          }
          return sb.toString();
        }
      }

      return strFieldValue;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }
  }
  
  /**
   * 根据当前命中点和总命中点的模板进行格式化
   * @param iCurrentLinkID 当前的id
   * @param strLinkContent 命中点内容
   * @param strTemplate 内容模板
   * @param iMaxLinkID 总命中点
   * @return String 格式化后的命中点模板
   * @exception WASException 执行出错，错误信息
   */  
  public static String formatLinkString( int iCurrentLinkID, String strLinkContent, String strTemplate, int iMaxLinkID ) throws WASException
  {
    if( strTemplate == null || strTemplate.equals("") ) return "";
    else
    {
      try
      {
        //将当前id换掉
        int iPos = strTemplate.indexOf( "%currentlinkid" );
        if( iPos != -1 )
        {
          int iNextPos = iPos + "%currentlinkid".length();
          StringBuffer sb = new StringBuffer(strTemplate);
          sb.replace( iPos, iNextPos, String.valueOf(iCurrentLinkID) );
          strTemplate = sb.toString();          
        }
        
        //将连接也替换掉
        if( strLinkContent != null )
        {
          iPos = strTemplate.indexOf( "%linkstring" );
          if( iPos != -1 )
          {
            int iNextPos = iPos + "%linkstring".length();
            StringBuffer sb = new StringBuffer(strTemplate);
            sb.replace( iPos, iNextPos, strLinkContent );
            strTemplate = sb.toString();          
          }
        }

        //将下一个命中点也换掉
        iPos = strTemplate.indexOf( "%nextlinkid" );
        if( iPos != -1 )
        {
          int iNextPos = iPos + "%nextlinkid".length();
          StringBuffer sb = new StringBuffer(strTemplate);
          //是否是最后一个命中点
          if( iMaxLinkID == iCurrentLinkID )
          {
            sb.replace( iPos, iNextPos, String.valueOf(1) );
          }
          else
          {
            sb.replace( iPos, iNextPos, String.valueOf(iCurrentLinkID+1) );
          }
          strTemplate = sb.toString();          
        }
      
        return strTemplate;
      }
      catch(Exception e)
      {
        throw new WASException("XXX#进行命中点连接的添加时出现异常#PTools.formatLinkString#" + e.getMessage());
      }
    }
  }

  /**
   * 对所有命中点添加文本连接
   * @param strFieldContent <code>String</code> 字段内容<br>
   * @param linkType <code>String</code> 连接类型<br>
   * @param strLinkTemplate <code>String</code> 链接模板<br>
   * @param strHighlightColor <code>String</code> 高亮颜色<br>
   * @return <code>String</code> 链接添加后字段内容，如果出错，则抛出异常
   * @exception WASException
   */
  public static String addLink( String strFieldContent, String linkType, String strLinkTemplate, String strHighlightColor) throws WASException
  {
    try
    {
      if( strFieldContent == null || strFieldContent.equals("") ) return "";
     
      if( strHighlightColor == null || strHighlightColor.equals("") ) return strFieldContent;
  
      String strTemplate = "";
      if( linkType.equalsIgnoreCase( "current" ) )
      {
        strTemplate = "<a name=\"%currentlinkid\"><a href=\"#%nextlinkid\">%linkstring</a></a>";
      }
      else 
      {
        if( strLinkTemplate == null || strLinkTemplate.equals("") ) return strFieldContent;
        strTemplate = strLinkTemplate;
      }
  
      //分析每个命中点的链接和位置关系
      String strTemp = strFieldContent;
      String strHighlightPreMark = "<font color=" + strHighlightColor + ">";
      String strHighlightPostMark = "</font>";
      String strLinkContent = "";
      int iLastLinkPos = 0;
      int iLinkPos = 0;
      Vector vSummary = new Vector();
      Vector vLinkPos = new Vector();
      Vector vLastLinkPos = new Vector();
      int iPos = strTemp.indexOf( strHighlightPreMark );
      while( iPos != -1 )
      {
        iLastLinkPos = strTemp.indexOf( strHighlightPostMark, iPos ) + strHighlightPostMark.length();
        
        vSummary.add( strTemp.substring( iPos, iLastLinkPos ) );
        vLinkPos.add( new Integer(iPos) );
        vLastLinkPos.add( new Integer(iLastLinkPos) );
        iPos = strTemp.indexOf( strHighlightPreMark, iLastLinkPos );
      }

      //开始添加
      int iMaxLinkID = vSummary.size();
      if( iMaxLinkID != 0 )
      {
        StringBuffer sb = new StringBuffer(strTemp);
        for( int i=0, iAddPos=0; i<iMaxLinkID; i++ )
        {
          strLinkContent = (String)vSummary.elementAt(i);
          iLinkPos = ((Integer)vLinkPos.elementAt(i)).intValue() + iAddPos;
          iLastLinkPos = ((Integer)vLastLinkPos.elementAt(i)).intValue() + iAddPos;
          String strLink = formatLinkString( i+1, strLinkContent, strTemplate, iMaxLinkID );
          iAddPos = iAddPos + strLink.length() - strLinkContent.length();
          try
          {
            sb.replace( iLinkPos, iLastLinkPos, strLink );
          }
          catch( StringIndexOutOfBoundsException sioob )
          {
            throw new WASException( "XXX#为命中点添加联接时出现异常#PTools.addLink#" + sioob.getMessage() );
          }
        }
        
        strTemp = sb.toString();
      }
  
      return strTemp;
    }
    catch(WASException ewase)
    {
      throw ewase;          
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }    
  }

  /**
   * 将字符串中命中点的文本截短并进行必要的高亮显示
   * @param strFieldContent String 字段内容
   * @param strLength String 截短到的长度
   * @param strHighlightColor String 高亮颜色
   * @param bIfSummaryAddPolitePoint boolean 截短后是否添加省略号
   * @return strResult String 截短后的文本。如果出错，抛出异常
   * @exception WASException 执行出错，错误信息
   */
  public static String cutString( String strFieldContent, String strLength, String strHighlightColor, boolean bIfSummaryAddPolitePoint ) throws WASException
  {
    String strHighlightPreMark = "";

    if( strFieldContent == null ) return strFieldContent;

    if( strLength == null || strLength.equals("") ) return strFieldContent;
    
    int iLength = 0;
    //判断长度
    try 
    {
      iLength = Integer.parseInt(strLength);  
    }
    catch(NumberFormatException be)
    {
      throw new WASException("XXX#非法的截断长度'" + strLength + "'#PTools.cutString#");                
    }
    
    if( iLength == 0 ) return strFieldContent;
    
    if( strHighlightColor == null || strHighlightColor.equals("") ){}
    else    
    {
      strHighlightPreMark = "<font color=" + strHighlightColor + ">";
    }
    
    try 
    {
      int iHalfLength = iLength / 2;
      int j = 0;
      String strResult = "";
      int strHighlightPreMarkLength = strHighlightPreMark.length();
      int strHighlightLen = strHighlightPreMarkLength + "</font>".length();
      int iPos = -1;
      if( !strHighlightPreMark.equals("") )
      {
        iPos = strFieldContent.indexOf(strHighlightPreMark);
      }
      else
      {
        iPos = -1;
      }
      if( iPos == -1 )
      {
        if( strFieldContent.length() > iLength )
        {
          //截断
          StringBuffer sbResult = new StringBuffer();
          int iLen = 0;
          int i=0;
          while( iLen < iLength*2 && i<strFieldContent.length() )
          {
            if( strFieldContent.charAt(i) >= 128 ) iLen += 2;
            else iLen++;
            if( iLen <= iLength*2 )
              sbResult.append( strFieldContent.charAt(i) );
            i++;
          }
          strResult = sbResult.toString();
          if( i<strFieldContent.length() && bIfSummaryAddPolitePoint ) strResult = strResult + "...";
        }
        else 
          strResult = strFieldContent;
      }
      else
      {
        String strPut = "";
        int iStart = 0;
        if( iPos > iLength ) 
        {
          //高亮开始位置需要截断
          if( iPos+iHalfLength < strFieldContent.length() )
            iStart = iPos - iHalfLength;
          else
            iStart = strFieldContent.length() - iLength;
          strPut = "...";
        }
        int iPosStriped = strFieldContent.indexOf( "</font>", iPos+strHighlightPreMarkLength );
        iPosStriped = iPosStriped + "</font>".length();
        j++;
        //在截断长度内继续查找后续的高亮
        while( iPos!=-1 && iPosStriped - iStart - strHighlightLen*j < iLength )
        {
          iPos = strFieldContent.indexOf( strHighlightPreMark, iPosStriped );
          if( iPos!=-1 )
          {
            j++;
            iPosStriped = strFieldContent.indexOf( "</font>", iPos + strHighlightPreMarkLength );
            iPosStriped = iPosStriped + "</font>".length();
          }
        }
        
        if( iPos == -1 )
        {
          int iTemp = iStart + iLength + strHighlightLen*j;
          if( iTemp > (strFieldContent.length()-1) )
          {
            strResult = strPut + strFieldContent.substring(iStart);
          }
          else
          {
            strResult = strPut + strFieldContent.substring(iStart,iTemp) + "...";        
          }
        }
        else
        {
          int iTemp = iStart + iLength + strHighlightLen*(j-1);
          if( iTemp<iPos ) strResult = strPut + strFieldContent.substring(iStart,iTemp)+"...";
          else if( iPosStriped < strFieldContent.length() - 1 )
            strResult = strPut + strFieldContent.substring(iStart,iPosStriped);
          else
            strResult = strPut + strFieldContent.substring(iStart);
        }
      }
      return strResult;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }    
  }

	
	/**
	 * 截取指定字节长度的字符串
	 * @param	src			原始字符串
	 * @param	bytelen		指定的字节长度
	 * @param	encode      指定编码
	 * @return				处理后的字符串
	 */
	public static String cutStringByByte(String src,int bytelen,String encode) throws WASException {
		if(src == null || src.equals("") || bytelen == 0) {
			return src;
		}
		String dest = src;
	    try {	
	    	byte[] c=new String(src.getBytes(encode),encode).getBytes();
	     	if((int)bytelen < (int)c.length){ 	  		
	      		int num = 0,len=0;
	      		//非ASCII字节按双字节字符计算
	      		for(len=0;len<(int)bytelen;len++){
	         		if((char) c[len] > (char)0x7f){
	        			len++;
	        		}
	      		}
	      		if(len>(int)bytelen){
	          		len = (int)bytelen-1;
	      		}
	      		final byte[] tmpc = new byte[len];
	      		while(num < len) {
	      			tmpc[num] = c[num++];
	      		}
      			dest = new String(tmpc,encode);
			}
			return dest;
	    }
	    catch(Exception ex)      { 
	    	throw new WASException
			("XXX#按字节截断长度为'"+bytelen+"'时出现异常#PTools.cutStringByByte#"+ex.getMessage());
	    } 
	}
	
	/**
	 * 根据SearchData对象，获得用于在浏览器地址栏输入的URL字符串
	 * @param	searchData		WAS检索信息对象
	 * @return 					编码后的URL字符串
	 */
	public static String getReWriteUrl(SearchData searchData) throws WASException {
		if(searchData == null) {
			throw new WASException
			("XXX#WAS检索信息对象为空#PTools.getReWriteUrl#");
		}
		try{
			String retStr = "";					//返回的贮存临时结果字符串
			if(!searchData.getSearchWord().equals("")) {	//检索词不为空
				retStr += "searchword="+urlEncode(searchData.getSearchWord())+"&";
			}
			if(!searchData.getPreSearchWord().equals("")) {	//历史检索词不为空
				retStr += "presearchword="+urlEncode(searchData.getPreSearchWord())+"&";
			}
			if(!searchData.getDefaultSearchColumns().equals("")) {
				retStr += "defaultsearchcolumns="+urlEncode(searchData.getDefaultSearchColumns())+"&";
			}
			if(!searchData.getChannelIn().equals("")) {
				retStr += "channelin="+urlEncode(searchData.getChannelIn())+"&";
			}
			if(!searchData.getSingleSearch().equals("")) {
				retStr += "singlesearch="+searchData.getSingleSearch()+"&";
			}
			if(!searchData.getOption().equals("")) {
				retStr += "option="+urlEncode(searchData.getOption())+"&";
			}
			if(searchData.getSecondSearch() == true) {
				retStr += "secondsearch=yes"+"&";
			}
			if(!searchData.getExtension().equals("")) {
				retStr += "extension="+urlEncode(searchData.getExtension())+"&";
			}	
			if(!searchData.getExtension().equals("")) {
				retStr += "extension="+urlEncode(searchData.getExtension())+"&";
			}	
			if(!searchData.getOrderBy().equals("")) {
				retStr += "sortfield="+urlEncode(searchData.getOrderBy())+"&";
			}
			retStr += "&j_encoding="+"GBK"+"&";
			if(searchData.getChannelID().equals("")) {
				throw new WASException
				("XXX#未设置频道号对象#PTools.getReWriteUrl#");
			}
			retStr += "channelid="+searchData.getChannelID()+"&";
			if(!searchData.getSearchChannel().equals("")) {	
				retStr += "searchChannel="+searchData.getSearchChannel();
			}
			return retStr;
		}
		catch(WASException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得WAS检索信息对象组成的URL时出现异常#PTools.getReWriteUrl#"+ex.getMessage());
		}
	}
	/**
	 * 比较给定的字符串是否包含在字符串数组里
	 * @param	strs		字符串数组
	 * @param	target		指定的目标字符串
	 * @param	con			是否区分大小写
	 * @return				是否包含
	 */
	public static boolean ifMatch(String[] strs,String target,boolean con) throws WASException {
		if(strs == null) {
			throw new WASException
			("XXX#字符串数组为空#PTools.ifMatch#");
		}
		if(target == null) {
			throw new WASException
			("XXX#指定的字符串为空#PTools.ifMatch#");
		}
		boolean result = false;
		try{
			for(int i=0;i<strs.length;i++){
				if(con){
					if(strs[i].equals(target)){
						result = true;
						break;
					}
				}
				else{
					if(strs[i].equalsIgnoreCase(target)){
						result = true;
						break;
					}
				}
			}
			return result;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#判断指定的字符串是否包含在字符串数组中时出现异常#PTools.ifMatch#"+ex.getMessage());
		}
	}
	
	/**
	 * 将字符串中与指定单个字符相同的字符替换为新的字符串
	 * @param	searchWord			欲操作的字符串
	 * @param	triStrMark			欲替换的目标字符串
	 * @param	newStr				新的字符串
	 * @return						替换后的字符串
	 */
	public static String replaceSpecialString(String searchWord,String triStrMark,String newStr) {
		int offset = 0;
		String retStr = "";
		String tmpStr = "";
		while(offset < searchWord.length()) {
			tmpStr = searchWord.substring(offset,offset+1);
			offset++;
			if(tmpStr.equals(triStrMark)) {
				retStr += newStr;
				continue;
			}
			retStr += tmpStr;
		}
		return retStr;
	}
	
	/**
	 * 处理返回参数中的内容，使之可以用于被数据库解析
	 * @param	request				当前浏览器的URL请求对象
	 * @param	wasConfig			当前WAS的基本配置文件对象
	 * @param	wasSite				当前WAS的当前解析的站点对象
	 * @param	loginConfig			当前登录用户对象
	 * @param	searchData			修改后的检索信息对象
	 */
	public static void getSearchDataFromRequest(HttpServletRequest request, WASConfig wasConfig
	, WASSite wasSite, LoginConfig loginConfig, SearchData searchData) throws WASException {
		String primarykeyvalue = "";	//当前URL的参数为开放选项添加的主键值
		String keyword = null;			//检索参数的值
		String strChannelid = "";		//频道号
		String searchType = "0";		//语言类型
		String searchFrom = "0";		//关键词来源
		String back ="-1";
		if(request == null) {
			throw new WASException
			("XXX#request对象为空#PTools.getSearchDataFromRequest#");
		}
		if(wasConfig == null) {
			throw new WASException
			("XXX#WAS配置对象为空#PTools.getSearchDataFromRequest#");
		}
		if(wasSite == null) {
			throw new WASException
			("XXX#WAS站点对象为空#PTools.getSearchDataFromRequest#");
		}
		if(loginConfig == null) {
			throw new WASException
			("XXX#当前用户登录对象为空#PTools.getSearchDataFromRequest#");
		}
		if(searchData == null) {
			throw new WASException
			("XXX#请求参数对象为空#PTools.getSearchDataFromRequest#");
		}
		try{
			String tmporglogicalname = ""; 
			String override_viewlogicalname = null;
			String openoption = "1";
			String original_namestring = "";
			String original_indextype = "-1";
			//处理channelid
			strChannelid=(RequestParameterOperation.getParameter(request,"channelid"));
			if(strChannelid!=null && !strChannelid.equals(""))
			{
				strChannelid=strChannelid.trim();
				if(strChannelid.equals("")){
					strChannelid=loginConfig.getCurrentChannel();
				}
			}
			else {
				strChannelid=loginConfig.getCurrentChannel();	
			} 
			loginConfig.setCurrentChannel(strChannelid);
			//取得url中传递过来的检索词
			keyword = RequestParameterOperation.getParameter(request, wasSite, "searchword");
			if(keyword == null) {
				keyword = searchData.getAllSearchWord();
				if(keyword == null) {
					keyword = "";
				}
			}
			keyword = keyword.replaceAll("  "," ");
			keyword = keyword.replaceAll(" =","=");
			keyword = keyword.replaceAll(" >",">");
			keyword = keyword.replaceAll(" <","<");
			keyword = keyword.toLowerCase();
			original_namestring=keyword;
			//如果包含内部字段标识符，则进行解析
			if(original_namestring.indexOf("#") != -1) {
				keyword=replaceIDByExpression(original_namestring);
			}
			//将'/'后紧跟数字或%的操作符替换为!c!标记
			char tmpc;
			String tmps = "";
			String orderbyword = "";
			boolean s_or_d = false;	
			int num = 0;
			//逐个字符循环处理，提取参数中的操作符
			while(num < keyword.length()) {
				tmpc = keyword.charAt(num++);
				if(tmpc == '/'){
					tmps += tmpc;
					s_or_d = true;
					continue;
				}else if(s_or_d){
					s_or_d = false;
					Pattern p = Pattern.compile("[0-9%]+");
					Matcher m = p.matcher(tmpc+"");
					if(m.matches()){
						tmps = tmps.substring(0,tmps.length()-1)+"!c!"+tmpc;
						continue;
					}else{
						tmps += tmpc;
						continue;
					}
				}
				else {
					tmps += tmpc;
				}
			}
			keyword=tmps;
			keyword = PTools.ReplaceAliaseWithName(PTools.ReFormatString(keyword));
			keyword = keyword.replaceAll(" /","/");
			keyword = keyword.replaceAll("%%","%");
			keyword = keyword.replaceAll("%not","not");
			keyword = keyword.replaceAll("-","\\\\-");
			keyword = keyword.replaceAll("\\\\\\\\/","\\\\/");
			keyword = keyword.replaceAll("pre\\\\/","pre/");
			keyword = keyword.replaceAll("equ\\\\/","equ/");
			keyword = keyword.replaceAll("xor\\\\/","xor/");
			keyword = keyword.replaceAll("= ","=");
			Date date = new Date();
			Timestamp tt = new Timestamp(date.getTime());
			String currentDate = formatDate(tt,"YYYY-MM-DD hh:mm:ss");
			
			//取得url中传递过来的上一次浏览的检索词
			String preSearchWord = RequestParameterOperation.getParameter(request, wasSite, "presearchword");
			if(preSearchWord == null) {
				preSearchWord = "";
			}
			
		    //取得url中传递过来的开放选项，xml中使用的主键值
			primarykeyvalue = RequestParameterOperation.getParameter(request,"primarykeyvalue");
			if(primarykeyvalue == null) {
				primarykeyvalue = "";
			}
			
			//取得url中传递过来的默认检索列，外部互联使用
			String defaultSearchColumns = RequestParameterOperation.getParameter(request,"defaultsearchcolumns");
			if(defaultSearchColumns == null) {
				defaultSearchColumns = "";
			}
			//取得url中传递过来的频道选项值
			String channelIn = RequestParameterOperation.getParameter(request,"channelin");
			if(channelIn == null) {
				channelIn = "";
			}
			//取得url中传递过来的单版面/多版面选项
			String singleSearch = RequestParameterOperation.getParameter(request,"singlesearch");
			if(singleSearch == null) {
				singleSearch = "";
			}
			//取得url中传递过来的选项值
			String option = RequestParameterOperation.getParameter(request,"option");
			if(option == null) {
				option = "";
			}
			//取得url中传递过来的是否是二次检索
			String secondSearch = RequestParameterOperation.getParameter(request,"secondsearch");
			if(secondSearch == null) {
				secondSearch = "no";
			}
			//取得url中传递过来的页面扩展值，比如jsp，shtml等
			String extension = RequestParameterOperation.getParameter(request,"extension");
			if(extension == null) {
				extension = "";
			}
			//取得url中传递过来的指定排序字段，一般用于二次排序时进行二次排序
			String orderBy = RequestParameterOperation.getParameter(request,"sortfield");
			if(orderBy == null) {
				orderBy = "";
			}
			//取得url中传递采过来的要跳转去的页号
			String page = RequestParameterOperation.getParameter(request,"page");
			if(page == null || page.equals("")) {
				page = "1";
			}
			String backParam = request.getParameter("back");
			if(backParam != null) {
				int bNumber = Integer.parseInt(backParam,10);
				bNumber--;
				back = String.valueOf(bNumber);
			}

			String recordStr[] = null;
			//取得URL中传递过来的所选的记录值
			recordStr = RequestParameterOperation.getParameterValues(request , "record");
			if(recordStr==null){
				recordStr = new String[1];
				recordStr[0] ="1";
			}
			//处理FTS
			String ftsValue = RequestParameterOperation.getParameter(request,"FTS");
			if(ftsValue==null || ftsValue.equals("")) {
				String fts = original_namestring;
				if(fts.indexOf("ft=") == -1 && fts.indexOf("/ft") == -1){
					ftsValue="0";
				}else{
					ftsValue="1";
				}
			}
			
			String searchChannel = RequestParameterOperation.getParameter(request,"searchChannel");
			if(searchChannel==null || searchChannel.equals("")) {
				searchChannel = strChannelid;
			}
			
			//处理国家语言 0 英文 1 中文
			String country = RequestParameterOperation.getParameter(request,"searchType");
			if("".equals(country) || country==null){
				country = searchType;
			}
			
			//处理关键词来源
			String searchFromValue = RequestParameterOperation.getParameter(request,"searchFrom");
			if("".equals(searchFromValue) || searchFromValue==null){
				searchFromValue = searchFrom;
			}
			
			String perNum = RequestParameterOperation.getParameter(request,"pernum");
			if(perNum==null || perNum.equals("")){
				perNum = String.valueOf(loginConfig.getLoginInfo().getUser().getNumberPerPage());
			}else{
				if (Integer.parseInt(perNum) > loginConfig.getLoginInfo().getUser().getNumberPerPage()) {        
					perNum = String.valueOf(loginConfig.getLoginInfo().getUser().getNumberPerPage());   
				}
			}
			searchData.setPage(page);
			searchData.setBack(back);
			searchData.setRecords(recordStr);
			searchData.setChannelID(strChannelid);
			searchData.setChannelIn(channelIn);
			searchData.setSingleSearch(singleSearch);
			searchData.setOption(option);
			searchData.setSecondSearch(secondSearch);
			searchData.setExtension(extension);
			searchData.setOrderBy(orderBy);
			searchData.setOriginalSearchWord(original_namestring);
			searchData.setSearchWord(keyword);
			searchData.setPreSearchWord(preSearchWord);
			searchData.setPrimaryKeyValue(primarykeyvalue);
			searchData.setDefaultSearchColumns(defaultSearchColumns);
			searchData.setFTS(Integer.parseInt(ftsValue));
			searchData.setSearchChannel(searchChannel);
			searchData.setCountry(country);
			searchData.setSearchFrom(searchFromValue);
			searchData.setRecordNumPerPage(Integer.parseInt(perNum));
			loginConfig.setSearchData(searchData);
			return;
		}catch(Exception ex){
			throw new WASException
			("XXX#判断指定的字符串是否包含在字符串数组中时出现异常#PTools.getSearchDataFromRequest#"+ex.getMessage());
		}
	}
	
	/**
	 * 向Vector中某个位置添加数据
	 * @param	vec			目标Vector对象
	 * @param	obj			要添加的对象
	 * @param	index		保存的位置，如果是-1的话则存在Vector最后
	 */
	public static synchronized void addObjToVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#目标Vector对象为空#PTools.addObjToVector#");
		}
		if(obj == null) {
			throw new WASException
			("XXX#被保存的对象为空#PTools.addObjToVector#");
		}
		try{
			if(index == -1) {
				vec.add(obj);
			}
			else{
				vec.add(index,obj);
			}
			return;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#保存对象到目标Vector的指定位置时出现异常#PTools.addObjToVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 从Vector中某个位置删除数据，并返回删除的数据
	 * @param	vec			源Vector对象
	 * @param	obj			要删除的对象
	 * @param	index		删除的位置，如果是-1的话则删除Vector最后一个
	 */
	public static synchronized Object removeObjFromVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#源Vector对象为空#PTools.removeObjFromVector#");
		}
		try{
			if(index == -1) {
				return vec.remove(vec.size() - 1);
			}
			else{
				return vec.remove(index);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#删除源Vector中指定位置的对象时出现异常#PTools.removeObjFromVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 从Vector中某个位置获得指定的数据
	 * @param	vec			源Vector对象
	 * @param	obj			要操作的对象
	 * @param	index		获取的位置，如果是-1的话则获取Vector最后一个
	 */
	public static synchronized Object getObjFromVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#源Vector对象为空#PTools.getObjFromVector#");
		}
		try{
			if(index == -1) {
				return vec.get(vec.size() - 1);
			}
			else{
				return vec.get(index);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获取源Vector中指定位置的对象时出现异常#PTools.getObjFromVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 获得当前请求对象的URL
	 * @param	request		HttpServletRequest对象
	 * @return				对象的URL字符串
	 */
	public static synchronized String getURL(HttpServletRequest request) throws WASException {
		if(request == null) {
			throw new WASException
			("XXX#请求对象为空#PTools.getURL#");
		}
		try{
			String url = request.getRequestURI();
			String queryString = request.getQueryString();
			if(queryString != null && !queryString.equals("")) {
				url += "?"+queryString;
			}
			return url;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得请求的URL时出现异常#PTools.getURL#"+ex.getMessage());
		}
	}
	
	/**
	 * 获得指定参数的值
	 * @param	targetStr	目标字符串
	 * @param	startOffset	搜索的开始位置
	 * @param	paraName	要获得的参数名
	 * @return				参数的值
	 */
	public static ParameterfObject getParameter(String targetStr, int startOffset,String paraName) throws WASException {
		if(paraName == null || paraName.equals("")) {
			throw new WASException
			("XXX#参数名为空#PTools.getParameter#");
		}
		if(targetStr == null) {
			throw new WASException
			("XXX#包含参数'"+paraName+"'的字符串为空#PTools.getParameter#");
		}
		if(startOffset < 0 || startOffset >= targetStr.length()) {
			throw new WASException
			("XXX#非法的开始位置'"+startOffset+"'#PTools.getParameter#");
		}
		try{
			int begin = -1,fWord = 0,sWord = 0;
			ParameterfObject param = null;
			fWord = targetStr.indexOf(paraName,startOffset);
			while(fWord != -1 && fWord != targetStr.length()-paraName.length()) {
				begin = fWord+paraName.length();
				if(fWord != 0 && targetStr.charAt(fWord-1) != ' ') {
					fWord = targetStr.indexOf(paraName,begin);
					continue;
				}else if((targetStr.charAt(fWord+paraName.length()+1) >= 'a' && targetStr.charAt(fWord+paraName.length()+1) <= 'z')
							|| (targetStr.charAt(fWord+paraName.length()+1) >= 'A' && targetStr.charAt(fWord+paraName.length()+1) <= 'Z')
							|| (targetStr.charAt(fWord+paraName.length()+1) >= '0' && targetStr.charAt(fWord+paraName.length()+1) <= '9')){
					fWord = targetStr.indexOf(paraName,begin);
					continue;
				}
				else{
					param = new ParameterfObject();
					while(begin < targetStr.length() && targetStr.charAt(begin) != '=') {
						begin++;
					}
					if(begin == targetStr.length()) {
						throw new WASException
						("XXX#参数未设置值#PTools.getParameter#");
					}
					begin++;
					while(begin < targetStr.length() && (targetStr.charAt(begin) == ' ')) {
						begin++;
					}
					if(begin == targetStr.length()) {
						throw new WASException
						("XXX#错误的Href格式#PTools.getParameter#");
					}
					char mark = ' ';
					if(targetStr.charAt(begin) == '\'' || targetStr.charAt(begin) == '\"') {
						mark = targetStr.charAt(begin);
						begin++;
					}
					param.setMark(mark);
					sWord = begin;
					while(sWord < targetStr.length() && targetStr.charAt(sWord) != mark) {
						sWord++;
					}
					int end = sWord;
					if(sWord == targetStr.length() && mark != ' ') {
						throw new WASException
						("XXX#参数使用的引号"+mark+"没有匹配#PTools.getParameter#");
					}
					param.setBegin(begin);
					param.setEnd(end);
					String res = targetStr.substring(begin,end);
					param.setParameterValue(res);
					return param;
				}
			}
			return param;
		}
		catch(WASException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得href参数的开始位置时出现异常#PTools.getHref#"+ex.getMessage());
		}
	}
	
	/**
	 * 文件拷贝函数
	 * @param	sourceFile	源文件对象
	 * @param	targetFile	目标文件对象
	 */
	public static synchronized void copyFile(File sourceFile,File targetFile) throws WASException {
		if(sourceFile == null) {
			throw new WASException
			("XXX#拷贝的源文件对象为空#PTools.copyFile#");
		}
		if(targetFile == null) {
			throw new WASException
			("XXX#拷贝的目标文件对象为空#PTools.copyFile#");
		}
		FileInputStream inStem = null;
		FileOutputStream outStem = null;
		try{
			inStem = new FileInputStream(sourceFile);
			outStem = new FileOutputStream(targetFile);
			byte[] tmpb = new byte[1024];
			int num = 0;
			while((num = inStem.read(tmpb))!= -1) {
				outStem.write(tmpb,0,num);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#拷贝文件时时出现异常#PTools.copyFile#"+ex.getMessage());
		}
		finally{
			try{
				if(inStem != null) {
					inStem.close();
					inStem = null;
				}
				if(outStem != null) {
					outStem.close();
					outStem = null;
				}
			}
			catch(IOException ioe){
				ioe = null;
			}
		}
	}
	
	/**
	 * 判断bit是否被设置
	 * @param	src			源数据
	 * @param	targetBit	目标位
	 */
	public static boolean isSetFlag(int src,int targetBit) {
		if((src & targetBit) != 0) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * 将检索结果集保存到Session中 
	 * @param request request对象 
	 * @param configs 当前WAS配置信息对象
	 * @param mapWASRS WAS结果集对象 
	 * @param sd 检索信息对象 
	 * @exception WASException
	 * @return void 
	 *
	 * 保存在Session中的结果集使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = searchData.getChannelID() + "#" + searchData.getAllSearchWord()
	 *
	 * */
	public static void setWASResultSet(HttpServletRequest request,
			WASConfig configs, WASResultSet mapWASRS, SearchData sd)throws WASException{
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.setMapWASResultSet#");
		}else if(configs == null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.setMapWASResultSet#");
		}else if(mapWASRS == null){
			throw new WASException("XXX#mapWASResultSet对象为空#PTools.setMapWASResultSet#");
		}else if(sd == null){
			throw new WASException("XXX#检索信息对象为空#PTools.setMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			session.setMaxInactiveInterval(28800);
			String strChannelID = sd.getChannelID();
			if(strChannelID == null){
				throw new WASException("XXX#mapWASResultSet对象中频道号为空#PTools.setMapWASResultSet#");
			}
			String[] strs = PTools.splitString(strChannelID,",");
			if (strs == null){
				throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.setMapWASResultSet#");
			}
			boolean blnAllNumChannel = true;
			// 只校验第一个频道号
			int i = 0;
			if (i < strs.length){
				try{
					Integer.parseInt(strs[i]);
					blnAllNumChannel = true;
				}catch(NumberFormatException nfe){
					throw new WASException("XXX#非法的频道号'" + strs[i] + "'#PTools.setMapWASResultSet#");
				}
			}
			String _strTmp = "";  
			if (blnAllNumChannel){
				_strTmp = strChannelID + "#";
			}else{
				int iSearchType = sd.getSearchType();
				_strTmp = strChannelID + "#" + String.valueOf(iSearchType);
			}
			Hashtable mapWasRs = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");
			if (mapWasRs == null)
				mapWasRs = new Hashtable();

			mapWasRs.put((_strTmp + sd.getAllSearchWord()),mapWASRS);
			session.setAttribute("TRSWAS_Hash_mapRS",mapWasRs);
		}catch(WASException we){
			throw we;
		}catch(Exception e){
			throw new WASException("XXX#将MapWASResultSet对象保存到request中时出现异常#PTools.setMapWASResultSet#" + e.getMessage());
		}
	}

	/**
	 *
	 * 从Session中提取检索结果集对象 
	 * @param request request对象 
	 * @param configs 当前WAS配置信息对象
	 * @param strChannelID 检索频道号
	 * @param sd 检索信息对象 
	 * @exception WASException
	 * @return WASResultSet 检索结果集对象 
	 *
	 * 保存在Session中的结果集使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = String strChannelID + "#" + searchData.getAllSearchWord()
	 *
	 * */
	public static WASResultSet getWASResultSet(HttpServletRequest request,
			WASConfig configs,
			String strChannelID,
			SearchData sd)throws WASException{
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
		}else if(configs == null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.getMapWASResultSet#");
		}else if(strChannelID == null){
			throw new WASException("XXX#频道号为空#PTools.getMapWASResultSet#");
		}else if(sd == null){
			throw new WASException("XXX#检索信息对象为空#PTools.getMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			session.setMaxInactiveInterval(28800);
			WASResultSet mapWasRs = null;
			Hashtable mapWASRS = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");
 			if(mapWASRS != null){
				String[] strs = PTools.splitString(strChannelID,",");
				if (strs == null){
					throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.getMapWASResultSet#");
				}
				boolean blnAllNumChannel = true;
				// 只校验第一个频道号
				int i = 0;
				if (i < strs.length){
					try{
						Integer.parseInt(strs[i]);
						blnAllNumChannel = true;
					}catch(NumberFormatException nfe){
						throw new WASException("XXX#非法的频道号'" + strs[i] + "'#PTools.setMapWASResultSet#");
					}
				}
				String _strTmp = "";
				if (blnAllNumChannel){
					_strTmp = strChannelID + "#";
				}else{
					int iSearchType = sd.getSearchType();
					_strTmp = strChannelID + "#" + String.valueOf(iSearchType);
				}
				mapWasRs = (WASResultSet)mapWASRS.get((_strTmp + sd.getAllSearchWord()));
			}
			return mapWasRs;
		}catch(WASException we){
			throw we;
		}catch(Exception e){
			throw new WASException("XXX#获得request中保存的MapWASResultSet对象时出现异常#PTools.getMapWASResultSet#" + e.getMessage());
        }
	}

	/**
	 *
	 * 释放Session中保存的检索结果集对象 
	 * @param request request对象 
	 * @exception WASException
	 * @return void
	 *
	 * 保存在Session中的结果集对象使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = strChannelID 
	 *
	 * */
	public static void freeWASResultSet(HttpServletRequest request)throws WASException{
        logger.debug("freeMapWASResultSet--------------");
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			session.setMaxInactiveInterval(28800);
			Hashtable mapWASRS = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");

			if(mapWASRS != null){
				Object objKey = null;
				WASResultSet mapWasRs = null;
				Enumeration enu = mapWASRS.keys();
				while(enu.hasMoreElements()){
					objKey = enu.nextElement();
					mapWasRs = (WASResultSet)mapWASRS.remove(objKey);
					if(mapWasRs != null){
						mapWasRs.free();
					}
				}
				session.removeAttribute("TRSWAS_Hash_mapRS");
			}
		 }catch(Exception e){
			throw new WASException(e.getMessage());
        }
	}
    
    /**
     *
     * 释放所有以该频道号开头的检索结果集对象
     * @param request request对象
     * @param strChannelID 频道号
     * @exception WASException
     * @return void
     *
     * 保存在request中的结果集对象使用TRSWAS_Hash_mapRS为键值
     *
     * Hash表的值 = strChannelID
     * */
    public static void freeWASResultSet(HttpServletRequest request,
    		String strChannelID)throws WASException{
        if(request == null){
            throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
        }
        if(strChannelID != null && !strChannelID.equals("")){
            try{
                Hashtable mapWASRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
                if(mapWASRS != null){
                    Object objKey = null;
                    WASResultSet mapWasRs = null;
                    Enumeration enu = mapWASRS.keys();
                    while(enu.hasMoreElements()){
                        objKey = enu.nextElement();
                        String _strTmp = (String)objKey;
                        if (_strTmp.startsWith(strChannelID)){
                            mapWasRs = (WASResultSet)mapWASRS.remove(objKey);
                            if(mapWasRs != null){
                                mapWasRs.free();
                            }
                        }
                    }
                }
            }catch(WASException we){
                throw we;
            }catch(Exception e){
                throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
            }
        }
    }


    /**
     * 根据用户IP，获得用户登录信息
     * 
     * @param session
     *            ： HttpSession 对象；
     * @param request
     *            ：HttpServletRequest 对象；
     * @param wasConfig
     *            ：系统配置对象；
     * @param wasSite
     *            ：默认站点；
     * @return LoginConfig 对象；
     * @exception 登录解析异常，空指针异常；
     */
    public static LoginConfig loadLoginConfig(HttpSession session, HttpServletRequest request, WASConfig wasConfig,
            WASSite wasSite) throws WASException {
        // 要抛出的消息X数
        final String NO = "XXX#";
        final String FUNCTION_NAME = "PTools.loadLoginConfig";
        if (session == null) {
            throw new WASException(NO + "session参数为空" + "#" + FUNCTION_NAME + "#");
        }

        if (wasConfig == null) {
            throw new WASException(NO + "wasConfig参数为空" + "#" + FUNCTION_NAME + "#");
        }

        if (wasSite == null) {
            throw new WASException(NO + "wasSite参数为空" + "#" + FUNCTION_NAME + "#");
        }

        Connection con = null;
        try {
            LoginConfig loginConfig = (LoginConfig) session.getAttribute("loginconfig");
            if (loginConfig == null) {
                // 从连接池中取得一个连接
                con = (Connection) wasConfig.getSysConPool().getConnection();
                if (con == null) {
                    throw new WASException(NO + "获得系统连接缓冲池中的连接时返回空" + "#" + FUNCTION_NAME + "#");
                }
                String username = "";
                String password = null;
                int maxResult = 0;
                String ip = request.getRemoteAddr();
                // 得到用户name
                username = WASUser2IP.getUserByIP(con, ip);
                loginConfig = login(request, wasConfig.getSysConPool(), session, wasConfig, wasSite, username, password,
                        true);
                loginConfig.getSingleLogin().setRemoteIP(request.getRemoteAddr());
            }
            return loginConfig;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException(NO + "获得当前登录对象时出现异常" + "#" + FUNCTION_NAME + "#" + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getFields(FieldData[] fields) throws WASException {
        // 要抛出的消息X数
        final String NO = "XXX#";
        final String FUNCTION_NAME = "PTools.getFields";

        String sReturn = "";
        if (fields == null) {
            return sReturn;
        } else {
            try {
                for (int i = 0; i < fields.length; i++) {
                    if (i > 0) {
                        sReturn += "$$";
                    }
                    sReturn += fields[i].getField();
                }
                return sReturn;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException(NO + "获得组合后所有字段信息时出现异常" + "#" + FUNCTION_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 将ColumnInfo[]接口转换成FieldData[]
     * 
     * @param columnInfo
     *            : ColumnInfo[]接口；
     * @return FieldData[]接口；
     * @exception 出现异常，空指针异常；
     */
    public static FieldData[] columnInfos2Fields(ColumnInfo[] columnInfo, int sourceType) throws WASException {
        return columnInfos2Fields(columnInfo, null, sourceType);
    }

    /**
     * 将ColumnInfo[]接口转换成FieldData[]
     * 
     * @param columnInfo
     *            : ColumnInfo[]接口；
     * @param paramTRSColumnInfo
     *            : 原生TRS字段信息
     * @return FieldData[]接口；
     * @exception 出现异常，空指针异常；
     */
    public static FieldData[] columnInfos2Fields(ColumnInfo[] columnInfo, ColumnInfo[] paramTRSColumnInfo,
            int sourceType) throws WASException {

        // 当字段信息为空时返回空对象
        if (columnInfo == null) {
            return null;
        }
        try {
            if (paramTRSColumnInfo != null) {
                if (paramTRSColumnInfo.length != columnInfo.length) {
                    throw new WASException("XXX#数据库字段与TRS字段数量不等#PTools.columnInfos2Fields#");
                }
            }
            Vector vector = new Vector();
            ColumnInfo tInfo = null;
            for (int i = 0; i < columnInfo.length; i++) {
                // 取得TRS字段信息
                if (paramTRSColumnInfo != null) {
                    tInfo = paramTRSColumnInfo[i];
                }
                vector.add(new FieldData(columnInfo[i], tInfo, sourceType));
            }
            FieldData[] fieldData = null;
            if (vector.size() != 0) {
                fieldData = new FieldData[vector.size()];
                // 将Vector转换成数组
                vector.copyInto(fieldData);
            }
            return fieldData;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#将ColumnInfo对象转换成FieldData对象时出现异常#PTools.columnInfos2Fields#");
        }
    }

    /**
     * 取得字段附加属性
     * 
     * @param iColAttribute
     *            ：字段的特殊类型标志；
     * @return 取得字段附加属性；
     */
    public static String getColumnAttribute(int iColAttribute) throws WASException {
        String c_Attribute = "";

        try {
            // 0x400 为主键标志位
            if ((iColAttribute & 0x400) != 0) {
                c_Attribute = "NOT NULL" + ";" + "PrimaryKey";
            }
            return c_Attribute;
        } catch (Exception e) {
            throw new WASException("XXX#获得字段的附加属性时出现异常#PTools.getColumnAttribute#");
        }
    }

    /**
     * 根据指定数据源表结构获得WAS表示的表结构,0字段名　1字段类型　2字段长度　3字段附加属性
     * 
     * @param cInfo
     *            : ColumnInfo[]对象；
     * @param sourceType
     *            ：原表的种类；
     * @return String[][] 对象；
     */
    public static String[][] getDBStructures(ColumnInfo[] cInfo, int sourceType) throws WASException {

        String[][] sDefaultTable = null;
        String FUNC_NAME = "PTools.getDBStructures";
        if (cInfo == null) {
            throw new WASException("XXX#数据源表结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                sDefaultTable = new String[cInfo.length][];
                for (int i = 0; i < cInfo.length; i++) {
                    sDefaultTable[i] = getDBStructure(cInfo[i], sourceType);
                }
                return sDefaultTable;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源字段结构获得WAS表示的字段结构
     * 
     * @param cInfo
     *            ：单个数据源的字段结构；
     * @param sourceType
     *            ： 原表的种类；
     * @return 单个WAS表示的字段结构；
     */
    public static String[] getDBStructure(ColumnInfo cInfo, int sourceType) throws WASException {

        String FUNC_NAME = "PTools.getDBStructure";
        if (cInfo == null) {
            throw new WASException("XXX#数据源字段结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                String[] sField = new String[4];
                sField[0] = cInfo.getColumnName();
                sField[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(cInfo.getColumnType(), sourceType));
                sField[2] = String.valueOf(cInfo.getColumnLength());
                if (sField[2].equals("0")) { // 对于长度为0的做一些调整
                    if (sField[1].equals("INT"))
                        sField[2] = "16";
                    if (sField[1].equals("STRING")) {
                        if (cInfo.getColumnType().equalsIgnoreCase("CHAR"))
                            sField[2] = "255";
                        if (cInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                            sField[2] = "1024";
                    }
                }
                sField[3] = getColumnAttribute(cInfo.getColumnSpecialType());
                return sField;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字段结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源表结构获得WAS表示的表结构,0字段名　1字段类型　2字段长度　3字段附加属性
     * 
     * @param cInfo
     *            : FieldData[]对象；
     * @return String[][] 对象；
     */
    public static String[][] getDBStructures(FieldData[] cInfo, int sourceType) throws WASException {
        String[][] sDefaultTable = null;
        String FUNC_NAME = "PTools.getDBStructures";
        if (cInfo == null) {
            throw new WASException("XXX#数据源表结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                sDefaultTable = new String[cInfo.length][];
                for (int i = 0; i < cInfo.length; i++) {
                    sDefaultTable[i] = getDBStructure(cInfo[i], sourceType);
                }
                return sDefaultTable;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源表结构获得WAS表示的表结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 根据指定数据源字段结构获得WAS表示的字段结构
     * 
     * @param cInfo
     *            ：单个数据源的字段结构；
     * @return 单个WAS表示的字段结构；
     */
    public static String[] getDBStructure(FieldData cInfo, int sourceType) throws WASException {

        String FUNC_NAME = "PTools.getDBStructure";
        if (cInfo == null) {
            throw new WASException("XXX#数据源字段结构为空#" + FUNC_NAME + "#");
        } else {
            try {
                String[] sField = new String[4];
                sField[0] = cInfo.getName();
                sField[1] = ColumnTypes.getStrWASType(ColumnTypes.getWASType(cInfo.getColumnType(), sourceType));
                sField[2] = String.valueOf(cInfo.getLength());
                if (sField[2].equals("0")) { // 对于长度为0的做一些调整
                    if (sField[1].equals("INT"))
                        sField[2] = "16";
                    if (sField[1].equals("STRING")) {
                        if (cInfo.getColumnType().equalsIgnoreCase("CHAR"))
                            sField[2] = "255";
                        if (cInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                            sField[2] = "1024";
                    }
                }
                sField[3] = getColumnAttribute(cInfo.getSpecialType());
                return sField;
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("XXX#根据指定数据源字段结构获得WAS表示的字段结构时出现异常#" + FUNC_NAME + "#" + e.getMessage());
            }
        }
    }

    /**
     * 判断是否在某时间范围内
     * 
     * @param startTime
     *            ： java.util.Date 对象；
     * @param currentTies
     *            ：java.util.Date 对象；
     * @param interval
     *            ：间隔秒数；
     * @return true/false；
     */
    public static boolean inTime(Date startTime, Date currentTies, int interval) throws WASException {

        String FUNC_NAME = "PTools.inTime";
        if (startTime == null) {
            throw new WASException("XXX#启始时间为空#" + FUNC_NAME + "#");
        }
        if (currentTies == null) {
            throw new WASException("XXX#需要判断的时间为空#" + FUNC_NAME + "#");
        }
        boolean bInTime = false;
        try {
            GregorianCalendar gc1 = new GregorianCalendar();
            GregorianCalendar gc2 = new GregorianCalendar();
            gc1.setTime(startTime);
            gc2.setTime(currentTies);
            if (!gc2.before(gc1)) {
                gc1.add(Calendar.SECOND, interval);
                if (gc2.before(gc1)) bInTime = true;
            }
            return bInTime;
        } catch (Exception e) {
            throw new WASException("XXX#判断是否在时间间隔内时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 根据指定时间和间隔周期生成新的时间
     * 
     * @param sDate
     *            ：标准日期；
     * @param itime
     *            ：变化时间；
     * @param style
     *            ：基础时间，如Calendar.MILLISECOND等；
     * @return java.util.Date对象；
     */
    public static Date newTime(Date sDate, int itime, int style) throws WASException {

        String FUNC_NAME = "PTools.newTime";
        if (sDate == null) {
            throw new WASException("XXX#标准时间参数为空#" + FUNC_NAME + "#");
        }
        try {
            Date Now = new Date();
            GregorianCalendar gc_Now = new GregorianCalendar();
            gc_Now.setTime(Now);
            GregorianCalendar gc_sDate = new GregorianCalendar();
            gc_sDate.setTime(sDate);
            Date tDate = gc_sDate.getTime();
            if (gc_Now.before(gc_sDate))
                tDate = gc_Now.getTime();
            else {
                // Steps the start time forward by itime units of style while one more step would
                // still not pass Now, so Now falls within one step after the result; a zero or
                // negative itime never moves a step past Now, so the loop never ends.
                GregorianCalendar gc_next = (GregorianCalendar) gc_sDate.clone();
                gc_next.add(style, itime);
                while (!gc_next.getTime().after(Now)) {
                    gc_sDate.add(style, itime);
                    gc_next.add(style, itime);
                }
                tDate = gc_sDate.getTime();
            }
            return tDate;
        } catch (Exception e) {
            throw new WASException("XXX#生成新的时间时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 将com.eprobiti.trs.Date类型转换成java.util.Date类型
     * 
     * @param trsDate
     *            : com.eprobiti.trs.Date 类型；
     * @return java.util.Date类型；
     * @exception 转换时出现异常；
     */
    public static Date DateFromTRS2Java(com.eprobiti.trs.Date trsDate) throws WASException {

        String FUNC_NAME = "PTools.DateFromTRS2Java";
        if (trsDate == null) {
            throw new WASException("XXX#TRS日期对象为空#" + FUNC_NAME + "#");
        }
        Date date = new Date();
        try {
            GregorianCalendar gc = new GregorianCalendar();
            // The TRS month starts at 1 (as formatDate reads it), GregorianCalendar's at 0.
            // Milliseconds are not cleared by set and keep the value of the current time.
            gc.set(trsDate.getYear(), trsDate.getMonth() - 1, trsDate.getDate(), trsDate.getHours(), trsDate.getMinutes(),
                    trsDate.getSeconds());
            date = gc.getTime();
            return date;
        } catch (Exception e) {
            throw new WASException("XXX#进行由类型com.eprobiti.trs.Date到类型java.util.Date的转换时出现异常#" + FUNC_NAME
                    + "#" + e.getMessage());
        }
    }

    /**
     * 比较时间差时间，返回差值秒（精确到毫秒）的字符串
     * 
     * @param startTime
     *            : 起始时间；
     * @param endTime
     *            : 结束时间；
     * @return 差值秒的字符串；
     */
    public static String compareTime(Date startTime, Date endTime) throws WASException {

        String FUNC_NAME = "PTools.compareTime";
        if (startTime == null)
            throw new WASException("XXX#开始时间为空#" + FUNC_NAME + "#");
        if (endTime == null)
            throw new WASException("XXX#结束时间为空#" + FUNC_NAME + "#");
        try {
            String sSign = "";
            long lStartTime = startTime.getTime();
            long lEndTime = endTime.getTime();
            long lSpace = lEndTime - lStartTime;
            if (lSpace < 0) {
                sSign = "-";
                lSpace = lStartTime - lEndTime;
            }
            // 取得日期差的秒数,精确到毫秒
            String sSec = String.valueOf(lSpace / 1000.0);
            return sSign + sSec;
        } catch (Exception e) {
            throw new WASException("XXX#比较时间差时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 格式化关系数据库日期字段
     * 
     * @param iValue
     *            ：关系数据库日期字段值；
     * @param cfield
     *            ：要显示日期字段格式,eg:"mm:ss SSS"，"mm:ss SSS" (SSS表示毫秒);
     * @return String ：返回格式字段字符串；
     */
    public static String formatDate(int iValue, String cfield) throws WASException {
        String FUNC_NAME = "PTools.formatDate";
        int i_Left = 0;
        int i_Doc = 0; // 天数
        int i_hour = 0;
        int i_min = 0;
        int i_second = 0;
        int i_year = 0;
        try {
            i_Left = iValue;
            i_Left = i_Left / 1000; // 剩下的秒数
            i_year = iValue - i_Left * 1000; // 取得毫秒数
            if ((i_Left) > 0) {
                i_Left = i_Left / 60; // 剩下的分钟数
                i_second = iValue / 1000 - i_Left * 60; // 取得秒数
            }
            if (i_Left > 0) {
                int iMinutes = i_Left;
                i_Left = i_Left / 60; // 剩下的小时数
                i_min = iMinutes - i_Left * 60; // 取得分钟数
            }
            if (i_Left > 0) {
                int i = i_Left / 24;
                i_hour = i_Left - i * 24; // 取得小时数
                i_Doc = i; // 取得天数

            }
            StringBuffer sb = new StringBuffer(cfield);
            String sDoc = String.valueOf(i_Doc);
            String shour = String.valueOf(i_hour);
            String smin = String.valueOf(i_min);
            String ssecond = String.valueOf(i_second);
            String syear = String.valueOf(i_year);
            int iIndex = 0;

            // 对天数做处理
            iIndex = sb.toString().indexOf("DD");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "DD".length(), sDoc);

            // 对小时做处理
            iIndex = sb.toString().indexOf("hh");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "hh".length(), shour);
            // 对分钟做处理
            iIndex = sb.toString().indexOf("mm");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "mm".length(), smin);

            // 对秒做处理
            iIndex = sb.toString().indexOf("ss");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "ss".length(), ssecond);

            // 对毫秒做处理
            iIndex = sb.toString().indexOf("SSS");
            if (iIndex != -1)
                sb.replace(iIndex, iIndex + "SSS".length(), syear);

            return sb.toString();
        } catch (Exception e) {
            throw new WASException("XXX#格式化关系数据库日期字段为" + "\'" + cfield + "\'" + "格式时错#" + FUNC_NAME + "#"
                    + e.getMessage());
        }
    }

    /**
     * 判断某外部文件是否在默认站点的外部图片目录下面存在
     * 
     * @param appllication
     *            ： ServletContext 对象；
     * @param outFile
     *            ： 外部文件名；
     * @return true/false；
     */
    public static boolean judgeOutFileExist(ServletContext appllication, String outFile) throws WASException {
        String OUTFILE_PATH = "";

        String FUNC_NAME = "PTools.judgeOutFileExist";
        if (appllication == null) throw new WASException("XXX#application参数为空#" + FUNC_NAME + "#");
        if (appllication == null) throw new WASException("XXX#外部文件名参数为空#" + FUNC_NAME + "#");
        try {
            String file_Separator = System.getProperty("file.separator");
            if (file_Separator == null) file_Separator = "/";

            WASConfig wasConfig = (WASConfig) appllication.getAttribute("wasconfig");
            if (wasConfig == null) throw new WASException("XXX#系统配置对象不存在#" + FUNC_NAME + "#");

            WASSite wasSite = wasConfig.getSite();
            if (wasSite == null) throw new WASException("XXX#默认站点不存在#" + FUNC_NAME + "#");
            OUTFILE_PATH = wasSite.getForeignImagePath();

            String Conditon = OUTFILE_PATH + file_Separator + outFile;
            File f = new File(Conditon);
            return f.exists();
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#判断外部文件‘" + outFile + "’是否存在时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    /**
     * 生成主键where条件
     * 
     * @param sPrimarykey
     *            ：主键字段名，如RecordID；
     * @param sPrimaryPropertys
     *            ：字段值所形成的数组，如"12","13","14"；
     * @param sPrimarytype
     *            ：主键类型，非空时字段值加单引号；
     * @return where条件 字符串
     */
    public static String buildPrimaryKeyWhere(String sPrimarykey, String[] sPrimaryPropertys, String sPrimarytype)
            throws WASException {

        String ConditionTrue = "";
        String FUNC_NAME = "PTools.buildPrimaryKeyWhere";
        boolean bGao = false;
        if (sPrimarykey == null || sPrimarykey.equals("")) throw new WASException("XXX#主键字段名参数为空#" + FUNC_NAME + "#");
        if (sPrimaryPropertys == null) throw new WASException("XXX#主键字段值数组参数为空#" + FUNC_NAME + "#");
        if (sPrimarytype != null && !sPrimarytype.equals("")) bGao = true;
        try {
            for (int i = 0; i < sPrimaryPropertys.length; i++) {
                if (i > 0) ConditionTrue += " OR ";
                if (bGao)
                    ConditionTrue += "( " + sPrimarykey + "=" + "\'" + quoteLiteralValue(sPrimaryPropertys[i]) + "\'"
                            + " )";
                else
                    ConditionTrue += "( " + sPrimarykey + "=" + numericLiteralValue(sPrimaryPropertys[i]) + " )";
            }
            return ConditionTrue;
        } catch (Exception e) {
            throw new WASException("XXX#依据主键值形成检索条件时出现异常#" + FUNC_NAME + "#" + e.getMessage());
        }
    }

    private static String quoteLiteralValue(String value) {
        if (value == null) return null;
        return value.replace("'", "''");
    }

    private static String numericLiteralValue(String value) {
        if (value == null || !value.trim().matches("[+-]?\\d+(\\.\\d+)?")) {
            throw new IllegalArgumentException("主键值不是数值: " + value);
        }
        return value.trim();
    }

    /**
     * 删除指定范围的记录；sWherePart非空时删除结果集中的所有记录
     * 
     * @param wasConfig
     *            ：WAS配置信息对象；
     * @param pResultSet
     *            ：WAS检索结果集；
     * @param sPrimaryPropertys
     *            ：字段值所形成的数组，如"12","13","14"；
     * @param sWherePart
     *            ：其他条件，非空时删除所有记录；
     * @param deleteFlag
     *            ：传给DeleteByResultSet的删除标志；
     * @return void
     */
    public static void deleteRecords(WASConfig wasConfig, MapWASResultSet pResultSet, String[] sPrimaryPropertys,
            String sWherePart, boolean deleteFlag) throws WASException {

        if (sPrimaryPropertys == null || sPrimaryPropertys.length == 0) return; // 如果没有选中，就不删除
        String FUNC_NAME = "PTools.deleteRecords";
        if (wasConfig == null) throw new WASException("XXX#WAS配置信息对象为空#" + FUNC_NAME + "#");
        if (pResultSet == null) throw new WASException("XXX#WAS检索结果集为空#" + FUNC_NAME + "#");
        try {
            if (sWherePart != null && !sWherePart.equals("")) {// 删除所有记录 (险，谨慎)
                String[] sNewPropertys = new String[1];
                sNewPropertys[0] = "all"; // 标记删除所有的记录
                DeleteByResultSet(wasConfig, pResultSet, sNewPropertys, deleteFlag);
            } else
                DeleteByResultSet(wasConfig, pResultSet, sPrimaryPropertys, deleteFlag);

        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("XXX#删除指定范围的记录时出现异常#" + FUNC_NAME + "#");
        }
    }

	/**
	 * 使用WASResultSet的delete()方法，根据删除序号由WASResultSet返回实际被删除的
	 * 记录数。
	 */
	public static void DeleteByResultSet(WASConfig wasConfig,
			MapWASResultSet mapWASResultSet, String iDeletePos[],
			boolean isDeleteFile) throws WASException {
		if (iDeletePos == null || iDeletePos.length == 0)
			return;
		if (wasConfig == null)
			throw new WASException("XXX#配置信息对象为空#PTools.DeleteByResultSet#");
		if (mapWASResultSet == null)
			throw new WASException("XXX#WAS检索结果集为空#PTools.DeleteByResultSet#");
		try {
			int iDel = 0; // 记录被删除记录数
			int iStart; // 范围分隔符'-'的位置
			int i;
			for (i = 0; i < iDeletePos.length; i++) {
				if (iDeletePos[i].equalsIgnoreCase("all")) // 删除所有记录
				{ // RecordCount()返回记录数
					if (mapWASResultSet.getRecordCount() > 0)
						iDel = doDeleteByResultSet(wasConfig, mapWASResultSet,
								1, -1, iDel, isDeleteFile);
					continue;
				}
				// 检查从,分隔符分拆若干部分，每部分可以独立为单一的序号或者
				// i-j的格式。
				String sTmp[] = splitString(iDeletePos[i], ",");
				// 分析每部分字串的含义，有-分隔符表示是一个范围删除
				// 否则表示单个删除
				if (sTmp == null || sTmp.length == 0)
					continue;
				for (int j = 0; j < sTmp.length; j++) {
					if ((iStart = sTmp[j].indexOf('-')) != -1) {
						iDel = doDeleteByResultSet(wasConfig, mapWASResultSet,
								Integer.parseInt(sTmp[j].substring(0, iStart)),
								Integer.parseInt(sTmp[j]
										.substring(iStart + 1)), iDel,
								isDeleteFile);
					} else {
						int iSingle = Integer.parseInt(sTmp[j]);
						iDel = doDeleteByResultSet(wasConfig, mapWASResultSet,
								iSingle, iSingle, iDel, isDeleteFile);
					}
				} // for j
			} // for i
		} catch (WASException was) {
			throw was;
		} catch (Exception e) {
			throw new WASException(
					"XXX#删除指定的记录时出现异常#PTools.DeleteByResultSet#" + e.getMessage());
		}
	} // End DeleteByResultSet()

	/**
	 * Description 使用WASResultSet的delete（）从startPos删除到endPos, 如果startPos
	 * 小于1则从1开始，如果endPos超过范围，那么取记录集的最大值
	 * 
	 * @param iStartReference
	 *            此前已删除的记录数
	 * @return 返回累计删除记录数
	 */
	public static int doDeleteByResultSet(WASConfig wasConfig,
			MapWASResultSet mapWASResultSet, int startPos, int endPos,
			int iStartReference, boolean isDeleteFile) throws WASException {
		if (wasConfig == null)
			throw new WASException("XXX#配置信息对象为空#PTools.doDeleteByResultSet#");
		if (mapWASResultSet == null)
			throw new WASException("XXX#WAS检索结果集为空#PTools.doDeleteByResultSet#");
		try {
			if (startPos > mapWASResultSet.getRecordCount())
				throw new WASException("XXX#删除开始位置'" + startPos
						+ "'超过结果集大小'" + mapWASResultSet.getRecordCount()
						+ "'#PTools.doDeleteByResultSet#");
			startPos = startPos <= 0 ? 1 : startPos;
			endPos = (endPos <= 0 || endPos > mapWASResultSet.getRecordCount()) ? mapWASResultSet
					.getRecordCount() : endPos;
			int i = iStartReference;
			for (int pos = startPos; pos <= endPos; pos++) {
				mapWASResultSet.moveTo(pos - i);
				i = i + mapWASResultSet.delete(wasConfig, isDeleteFile);
			}
			return i;
		} catch (WASException was) {
			throw was;
		} catch (Exception e) {
			throw new WASException(
					"XXX#删除检索结果集中指定的记录时出现异常#PTools.doDeleteByResultSet#"
							+ e.getMessage());
		}
	}

	/**
	 * 上传二进制文件来使用
	 * 
	 * @param saveDirectory
	 *            指定文件的存放目录。
	 * @param saveFileName
	 *            指定文件的名称。
	 * @param extenName
	 *            指定的文件扩展名。
	 * @param fileInputStream
	 *            指定文件输入流。
	 * @param saveMode
	 *            指定保存模式，0表示不允许存在同名文件，1表示覆盖同名文件，大于1时依次尝试以_1到_(saveMode-1)为后缀的副本名。
	 * @param returnMode
	 *            指定返回文件路径的方式，1表示只返回文件名，其他值表示返回完整的文件路径名称。
	 * 
	 * @return string 最终保存的文件名称
	 */
	public static String writeBinaryFile(String saveDirectory,
			String saveFileName, String extenName,
			InputStream fileInputStream, int saveMode, int returnMode)
			throws WASException {
		String curFileName = saveFileName;
		try {
			String pathSymbol = System.getProperty("file.separator");
			if (pathSymbol == null)
				pathSymbol = "/";
			File baseDir = new File(saveDirectory + pathSymbol);
			File file = new File(saveDirectory + pathSymbol + saveFileName
					+ extenName);
			if (!isInsideDirectory(baseDir, file))
				throw new WASException("XXX#上传的文件名'" + saveFileName
						+ extenName + "'不在存放目录内#PTools.writeBinaryFile#");
			// 检查是否存在同名文件，如存在重命名名称
			if (file.exists()) {
				int i = 1;
				if (saveMode == 0) {
					throw new WASException("XXX#上传的文件'" + saveFileName
							+ extenName + "'已经存在#PTools.writeBinaryFile#");
				} else if (saveMode > 1) {
					for (i = 1; i < saveMode; i++) {
						file = new File(saveDirectory + pathSymbol + saveFileName + "_"
								+ String.valueOf(i) + extenName);
						if (!file.exists()) {
							curFileName = saveFileName + "_" + String.valueOf(i);
							break;
						}
					}
					if (i == saveMode)
						throw new WASException("XXX#上传的文件'" + saveFileName
								+ extenName + "'及副本已经存在#PTools.writeBinaryFile#");
				}
			}
			if (!isInsideDirectory(baseDir, file))
				throw new WASException("XXX#上传的文件名'" + saveFileName
						+ extenName + "'不在存放目录内#PTools.writeBinaryFile#");
			FileOutputStream localfileoutputstream = new FileOutputStream(
					file);
			byte[] buf = new byte[8192];
			int num;
			while ((num = fileInputStream.read(buf)) != -1)
				localfileoutputstream.write(buf, 0, num);
			localfileoutputstream.close();
			fileInputStream.close();
			return returnMode == 1 ? curFileName + extenName : saveDirectory
					+ pathSymbol + curFileName + extenName;
		} catch (WASException was) {
			throw was;
		} catch (Exception e) {
			throw new WASException("XXX#二进制文件上传时对文件操作错#PTools.writeBinaryFile#"
					+ e.getMessage());
		}
	}

	private static boolean isInsideDirectory(File baseDir, File file)
			throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * 在某一个路径下生成临时目录，创建目录的名称以随机字符串命名 
	 * @param realPath
	 *            临时目录存放路径，如果路径不存在，那么程序自动创建
	 * @return String 新创建的目录的全路径
	 * @throws WASException
	 */
	public static String createTempPath(String realPath) throws WASException {
		try {
			// generate random name
			String strName = new String("");
			Random r = new Random();
			int iName1 = r.nextInt(10000);
			strName = strName + String.valueOf(iName1);
			iName1 = r.nextInt(10000);
			strName = strName + String.valueOf(iName1);
			File oFileTmpPath = new File(realPath, strName);
			// create temp folder
			if (!oFileTmpPath.exists())
				oFileTmpPath.mkdirs();
			String pathSymbol = System.getProperty("file.separator");
			if (pathSymbol == null)
				pathSymbol = "/";
			return realPath + pathSymbol + strName;
		} catch (Exception e) {
			throw new WASException("XXX#生成临时目录出现异常#PTools.createTempPath#"
					+ e.getMessage());
		}
	}

	/**
	 * 删除文件及目录
	 * 
	 * @param fileName
	 * @param isRemoveDirectory
	 * @throws WASException
	 */
	public static void deleteFile(String fileName, boolean isRemoveDirectory)
			throws WASException {
		if (fileName == null)
			throw new WASException("XXX#删除文件或目录名参数为空#PTools.deleteFile#");
		try {
			File file = new File(fileName);
			if (!file.exists())
				throw new Exception("删除的文件'" + fileName + "'不存在");
			if (!file.isDirectory()) {
				file.delete();
			} else {
				String fileListNames[] = file.list();
				if (fileListNames != null) {
					int length = fileListNames.length;
					for (int i = 0; i < length; i++) {
						deleteFile(fileName + File.separator + fileListNames[i],
								true);
					}
				}
				if (isRemoveDirectory)
					file.delete(); // 删除目录
			}
		} catch (Exception exception) {
			throw new WASException("XXX#删除文件或目录时出现异常#PTools.deleteFile#"
					+ exception.getMessage());
		}
	}

	/**
	 * 判断指定的频道号是否有权利访问
	 * 
	 * @param wasConfig
	 *            cms运行参数
	 * @param wasUser
	 *            访问用户信息参数
	 * @param channelids
	 *            频道号，如果有多个以,分隔
	 * @return 合法返回true否则false
	 * @throws WASException
	 */
	public static boolean checkChannelGrant(WASConfig wasConfig,
			WASUser wasUser, String channelids) throws WASException {
		if (wasConfig == null)
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		if (wasUser == null)
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		if (channelids == null)
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		boolean isExists = true;
		try {
			String grantChannelID = wasUser.getGroupChannel();
			String chids[] = splitString(channelids, ",");
			if (grantChannelID == null || grantChannelID.equals(""))
				return false;
			for (int i = 0; i < chids.length; i++) {
				if (("," + grantChannelID + ",").indexOf("," + chids[i].trim() + ",") == -1) // 如果该频道号不是合法的频道号
					return false;
			}
		} catch (WASException was) {
			throw was;
		} catch (Exception e) {
			throw new WASException("XXX#判断频道号是否合法时出现异常#");
		}
		return isExists;
	}

	public static String getColumnValue(ServletRequest request,
			WASConfig wasConfig, String channelId, SearchData searchData,
			String cName) throws WASException {
		MapWASResultSet mapWASResultSet;
		String rs = "";
		if (wasConfig == null)
			throw new WASException("XXX#传递的wasConfig为null#");
		if (request == null)
			throw new WASException("XXX#传递的request为null#");
		if (channelId == null)
			throw new WASException("XXX#传递的频道号为null#");
		if (searchData == null)
			throw new WASException("XXX#传递的searchdata为null#");
		if (cName == null)
			throw new WASException("XXX#传递的s为null#");
		try {
			mapWASResultSet = getMapWASResultSet(request, wasConfig, channelId,
					searchData);
			if (mapWASResultSet == null)
				System.out
						.println("com.calbedor.was.PTools.getResultAPO中取得mapWASResultSet为null");
			else
				rs = mapWASResultSet.getString(cName);
		} catch (WASException e) {
			throw e;
		}
		return rs;
	}

	public static String getTextString(String srcString) {
		String nowString = srcString;
		try {
			while (nowString.indexOf("<font color=ff0000>") > -1) {
				String strTempA = nowString;
				nowString = nowString.substring(0, nowString
						.indexOf("<font color=ff0000>"));
				nowString += strTempA
						.substring(strTempA.indexOf("<font color=ff0000>") + "<font color=ff0000>".length(),
								strTempA.indexOf("</font>"));
				nowString += strTempA.substring(strTempA.indexOf("</font>") + "</font>".length());
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
		return (nowString);
	}

	/**
	 * 将检索表达式中的字段别名替换为中文字段名
	 */
	public static String ReplaceAliaseWithName(String sl) {
		try {
			if (sl == null && sl == "")
				return sl;
			sl = ReGetFormatString(sl);
			sl = sl.toLowerCase();
			sl = sl.replaceAll("/", "\\\\/");
			sl = sl.replaceAll("-", "\\-");
			sl = sl.replaceAll(" =", "=");
			sl = sl.replaceAll("an=", "申请号=");
			sl = sl.replaceAll("an,", "申请号,");
			sl = sl.replaceAll("ap=", "申请日=");
			sl = sl.replaceAll("ap,", "申请日,");
			sl = sl.replaceAll("ap>", "申请日>");
			sl = sl.replaceAll("ap<", "申请日<");
			sl = sl.replaceAll("pn=", "专利号=");
			sl = sl.replaceAll("pn,", "专利号,");
			sl = sl.replaceAll("pnm=", "公开（公告）号=");
			sl = sl.replaceAll("pnm,", "公开（公告）号,");
			sl = sl.replaceAll("pd=", "公开（公告）日=");
			sl = sl.replaceAll("pd,", "公开（公告）日,");
			sl = sl.replaceAll("pd>", "公开（公告）日>");
			sl = sl.replaceAll("pd<", "公开（公告）日<");
			sl = sl.replaceAll("ti=", "名称=");
			sl = sl.replaceAll("ti,", "名称,");
			sl = sl.replaceAll("ab=", "摘要=");
			sl = sl.replaceAll("ab,", "摘要,");
			sl = sl.replaceAll("pic=", "主分类号=");
			sl = sl.replaceAll("pic,", "主分类号,");
			sl = sl.replaceAll("sic=", "分类号=");
			sl = sl.replaceAll("sic,", "分类号,");
			sl = sl.replaceAll("pa=", "申请（专利权）人=");
			sl = sl.replaceAll("pa,", "申请（专利权）人,");
			sl = sl.replaceAll("in=", "发明（设计）人=");
			sl = sl.replaceAll("in,", "发明（设计）人,");
			sl = sl.replaceAll("cl=", "主权项=");
			sl = sl.replaceAll("cl,", "主权项,");
			sl = sl.replaceAll("ar=", "地址=");
			sl = sl.replaceAll("ar,", "地址,");
			sl = sl.replaceAll("agc=", "专利代理机构=");
			sl = sl.replaceAll("agc,", "专利代理机构,");
			sl = sl.replaceAll("agt=", "代理人=");
			sl = sl.replaceAll("agt,", "代理人,");
			sl = sl.replaceAll("pr=", "优先权=");
			sl = sl.replaceAll("pr,", "优先权,");
			sl = sl.replaceAll("fa=", "同族专利项=");
			sl = sl.replaceAll("fa,", "同族专利项,");
			sl = sl.replaceAll("ct=", "范畴分类=");
			sl = sl.replaceAll("ct,", "范畴分类,");
			sl = sl.replaceAll("ft=", "权利要求书,说明书,说明书附图,附件+=");
			sl = sl.replaceAll(",申请号=", ",申请号+=");
			sl = sl.replaceAll(",专利号=", ",专利号+=");
			sl = sl.replaceAll(",公开（公告）号=", ",公开（公告）号+=");
			sl = sl.replaceAll(",名称=", ",名称+=");
			sl = sl.replaceAll(",摘要=", ",摘要+=");
			sl = sl.replaceAll(",主分类号=", ",主分类号+=");
			sl = sl.replaceAll(",分类号=", ",分类号+=");
			sl = sl.replaceAll(",申请（专利权）人=", ",申请（专利权）人+=");
			sl = sl.replaceAll(",发明（设计）人=", ",发明（设计）人+=");
			sl = sl.replaceAll(",主权项=", ",主权项+=");
			sl = sl.replaceAll(",地址=", ",地址+=");
			sl = sl.replaceAll(",专利代理机构=", ",专利代理机构+=");
			sl = sl.replaceAll(",代理人=", ",代理人+=");
			sl = sl.replaceAll(",优先权=", ",优先权+=");
			sl = sl.replaceAll(",同族专利项=", ",同族专利项+=");
			sl = sl.replaceAll(",范畴分类=", ",范畴分类+=");
			sl = sl.replaceAll("!c!", "\\\\/");
			sl = replaceSpecialString(sl, "*", "%");
		} catch (Exception ex1) {
		}
		return sl;
	}

	private static boolean bflag = false;

	/**
	 * 为检索表达式中不带字段限定的词项补充%通配符
	 */
	public static String AddExtendString(String sl) {
		String rs = "";
		try {
			if (sl.indexOf("pn=") != -1 || sl.indexOf("an=") != -1
					|| sl.indexOf("pnm=") != -1)
				bflag = true;
			else if (bflag && sl.indexOf("=") != -1)
				bflag = false;
			String tmp = sl.replaceAll("  ", " ").trim().replaceAll(" ", "##")
					.replaceAll("##", "# ");
			String[] dim = tmp.split("#");
			for (int i = 0; i < dim.length; i++)
				if (dim[i].indexOf(" and") != -1 || dim[i].indexOf(" or") != -1
						|| dim[i].indexOf("=") != -1
						|| dim[i].indexOf(">") != -1
						|| dim[i].indexOf("<") != -1)
					rs += dim[i];
				else {
					String sTmp = dim[i];
					boolean b1 = false;
					boolean b2 = false;
					boolean b3 = false;
					boolean b4 = false;
					int iTemp = 0;
					while (sTmp.length() > 0) {
						int itype = 0;
						String sNow;
						sNow = sTmp.substring(0, 1);
						iTemp++;
						if (sNow.equals("("))
							itype = 1;
						else if (sNow.equals(")"))
							itype = 2;
						else if (sNow.equals(" ")) {
							itype = 3;
							if (iTemp == 1)
								b4 = true;
						} else if (sNow.equals("'"))
							itype = 4;
						switch (itype) {
						case 4:
							if (b1) {
								b1 = false;
								rs += sNow;
							}
							// 继续按普通字符处理
						case 0:
							if (iTemp == 1) {
								if (isDigits(sNow))
									rs += ("%" + sNow);
								else
									rs += sNow;
							} else if (b1) {
								b1 = false;
								if (isDigits(sNow))
									rs += ("%" + sNow);
								else
									rs += sNow;
							} else
								rs += sNow;
							break;
						case 1:
							b1 = true;
							rs += sNow;
							break;
						case 2:
							if (b3)
								rs += sNow;
							else {
								b3 = true;
								rs += ("%" + sNow);
							}
							break;
						case 3:
							if (b4 && !bflag)
								rs += sNow;
							else {
								if (isDigits(sNow))
									rs += ("%" + sNow);
								else
									rs += sNow;
							}
							break;
						default:
							break;
						}
						sTmp = sTmp.substring(1);
						if (sTmp.length() == 0) {
							if (!b4 && !b1 && !b3)
								rs += "%";
						}
					}
				}
		} catch (Exception ex2) {
			System.out.print(ex2);
		}
		return rs + " ";
	}

    /**
     * 根据 用户和栏目 得到该用户的频道的最近更新时间
     *
     * @param UserID    使用者用户ID
     * @param NavID     栏目ID
     * @param channelID 频道ID
     * @return 更新时间字符串
     */
    public static String getUpdateTimeByUserNav(int UserID, int NavID, int channelID) {
        try {
            String strSQL = "select ipr_channel_update.dtMinPublicationDate " +
                    "from ipr_channel_update,ipr_user_nav " +
                    "where ipr_user_nav.dtUpdateDate<=ipr_channel_update.dtUpdateDate " +
                    "and ipr_user_nav.intUserID=" + UserID +
                    " and ipr_user_nav.intNavID=" + NavID +
                    " and ipr_channel_update.intChannelID=" + channelID +
                    " order by ipr_channel_update.dtMinPublicationDate";
            String dtUpdateTime = "";
            Connection conn = DBConnect.getConnection();
            PreparedStatement PrePareStmtQuery = null;
            ResultSet resultset = null;
            try {
                PrePareStmtQuery = conn.prepareStatement(strSQL);
                resultset = PrePareStmtQuery.executeQuery();
                if (resultset.next()) {
                    dtUpdateTime = resultset.getString("ipr_channel_update.dtMinPublicationDate");
                }
                resultset.close();
                PrePareStmtQuery.close();
                DBConnect.closeConnection(conn);
            } catch (SQLException sqlException) {
                DBConnect.closeConnection(conn);
            } finally {
                try {
                    resultset.close();
                    PrePareStmtQuery.close();
                    if (conn != null) {
                        conn.close();
                        conn = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return (dtUpdateTime);
        } catch (Throwable thrown) {
            // 未声明的受检异常包装为 RuntimeException 抛出
            throw new RuntimeException(thrown);
        }
    }
 
	/**
	 * 重新输入检索串
	 * @param strExpression String
	 * @return String
	 */
	public static String ReGetFormatString(String strExpression) {
		boolean isCheck = false; // 标志
		String strExp = "";
		String[] strA;
		strExpression = strExpression.replaceAll("=", "=#");
		strA = strExpression.split("#");
		for (int i = 0; i < strA.length; i++) {
			boolean flagF = true;
			if (strA[i].indexOf("*") != -1 || strA[i].indexOf("'") != -1)
				flagF = false;
			if (isCheck == true || flagF == false) {
				strExp = strExp + strA[i];
			} else {
				strExp = strExp + AddExtendString(strA[i]);
			}
			// 需要输入为中文的字段简称判断
			if (strA[i].indexOf("ap=") != -1 || strA[i].indexOf("pd=") != -1 ||
					strA[i].indexOf("公开（公告）日") != -1 || strA[i].indexOf("申请日") != -1 ||
					strA[i].indexOf("ti=") != -1 || strA[i].indexOf("ab=") != -1 ||
					strA[i].indexOf("pa=") != -1 || strA[i].indexOf("in=") != -1 ||
					strA[i].indexOf("ar=") != -1 ||
					strA[i].indexOf("agc=") != -1 || strA[i].indexOf("agt=") != -1 ||
					strA[i].indexOf("cl=") != -1 || strA[i].indexOf("ft=") != -1 ||
					strA[i].indexOf("名称=") != -1 ||
					strA[i].indexOf("摘要=") != -1 || strA[i].indexOf("申请人=") != -1 ||
					strA[i].indexOf("发明人=") != -1 || strA[i].indexOf("地址=") != -1 ||
					strA[i].indexOf("代理机构=") != -1 || strA[i].indexOf("代理人=") != -1 ||
					strA[i].indexOf("主权项=") != -1 || strA[i].indexOf("全文=") != -1) {
				isCheck = true;
			} else {
				isCheck = false;
			}
		}
		return strExp;
	}

	/**
	 * 重新格式化检索串
	 * @param strExpression String
	 * @return String
	 */
	public static String ReFormatString(String strExpression) {
		if (strExpression == null || strExpression.equals(""))
			return strExpression;
		int j = 0;
		String chr = "";
		String strValue = strExpression;
		String[] strA;
		if (strExpression.length() > 500) {
			strA = new String[300];
		} else {
			strA = new String[200];
		}
		int tempCount = 0;
		// 检索值内部的括号嵌套数量
		int valueCount = 0;
		boolean chrwFlag = false;
		boolean eFlag = false;
		boolean empFlag = false;
		while (strValue.length() > 0) {
			chr = strValue.substring(strValue.length() - 1);
			strValue = strValue.substring(0, strValue.length() - 1);
			int chrwpd = 0;
			if (chr.equalsIgnoreCase("(")) {
				chrwpd = 1;
			}

			if (chr.equalsIgnoreCase(")")) {
				chrwpd = 2;
			}

			if (chr.equalsIgnoreCase("/") || chr.equalsIgnoreCase("=")) {
				chrwpd = 3;
			}

			if (chr.equalsIgnoreCase(" ")) {
				chrwpd = 4;
			}
			switch (chrwpd) {
			case 1:
				if (tempCount > 0) {
					tempCount -= 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				if (tempCount == 0) {
					chrwFlag = true;
				}
				if (eFlag) {
					valueCount -= 1;
					empFlag = true;
				}
				break;
			case 2:
				if (eFlag) {
					chrwFlag = false;
					tempCount += 1;
					valueCount += 1;
				} else {
					chrwFlag = true;
					tempCount += 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 3:
				if (eFlag && chr.equalsIgnoreCase("=")) {
					eFlag = false;
				} else {
					eFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 4:
				if (chrwFlag && empFlag || valueCount == 0) {
					empFlag = false;
					valueCount = 0;
					eFlag = false;
					j += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
					break;
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				}
				break;
			default:
				if (eFlag) {
					chrwFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
			}
		}
		String chrw = "";

		for (j = 0; j < strA.length; j++) {
			if (strA[j] != null && !strA[j].equals("")) {
				chrw = ChangeOrderAliaseWithValue(strA[j]) + " " + chrw;
			}
		}
		strExpression = chrw;

		return strExpression;
	}

	/**
	 * 把 值/属性简称 形式的检索条件转化为 属性简称=值 形式
	 * 含有“=”的检索条件保持不变
	 */
	public static String ChangeOrderAliaseWithValue(String srcExpression) {
		String expression = "";
		String[] tempA = new String[2];
		if (srcExpression.indexOf("/") != -1 && srcExpression.indexOf("=") == -1) {
			expression = InFormatString(srcExpression);
		} else {
			expression = srcExpression;
		}
		return expression;
	}

	/**
	 * 把 值/属性简称 格式翻译成 属性简称=值 格式
	 * @param strExpression String
	 * @return String
	 */
	public static String InFormatString(String strExpression) {
		int j = 0;
		String chr = "";
		String strValue = strExpression;
		String[] strA;
		if (strExpression.length() > 500) {
			strA = new String[300];
		} else {
			strA = new String[200];
		}
		//括号嵌套数量
		int tempCount = 0;
		boolean eFlag = false;
		boolean empFlag = false;
		while (strValue.length() > 0) {
			chr = strValue.substring(strValue.length() - 1);
			strValue = strValue.substring(0, strValue.length() - 1);
			int chrwpd = 0;
			if (chr.equalsIgnoreCase("(")) {
				chrwpd = 1;
			}
			if (chr.equalsIgnoreCase(")")) {
				chrwpd = 2;
			}
			if (chr.equalsIgnoreCase("/")) {
				chrwpd = 3;
			}
			if (chr.equalsIgnoreCase(" ")) {
				chrwpd = 4;
			}

			switch (chrwpd) {
			case 1:
				if (tempCount == 0 && empFlag != false) {
					empFlag = true;
					j += 1;
				}
				if (tempCount > 0) {
					tempCount -= 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 2:
				if (eFlag) {
					empFlag = false;
					tempCount += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
					j += 1;
				}
				break;
			case 3:
				eFlag = true;
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 4:
				if (empFlag != false && tempCount == 0) {
					tempCount = 0;
					eFlag = false;
					j += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];

				}
				break;
			default:
				if (eFlag) {
					empFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
			}
		}
		String chrw = "";
		for (j = 0; j < strA.length; j++) {
			if (strA[j] != null && !strA[j].equals("")) {
				if (strA[j].indexOf("/") != -1) {
					String tempStr[] = strA[j].split("/");
					tempStr[0] = strA[j].substring(0, strA[j].lastIndexOf("/"));
					tempStr[1] = strA[j].substring(strA[j].lastIndexOf("/") + 1);
					strA[j] = tempStr[1].toLowerCase() + "=" + tempStr[0];
				}
				chrw = strA[j] + " " + chrw;
			}
		}
		strExpression = chrw;
		strExpression = strExpression.replaceAll("  ", " ");
		strExpression = strExpression.replaceAll("\\( ", "(");
		strExpression = strExpression.replaceAll("\\) ", ")");
		strExpression = strExpression.replaceAll(" \\(", "(");
		strExpression = strExpression.replaceAll(" \\)", ")");
		strExpression = strExpression.replaceAll(" \\=", "=");
		strExpression = strExpression.replaceAll("\\= ", "=");
		return strExpression;
	}

	public static Object expand(Object array, int addend) {
		if (array == null) {
			return null;
		}
		Class type = array.getClass();
		if (!type.isArray()) {
			throw new ClassCastException("need  array");
		}
		int length = Array.getLength(array);
		Object larger = Array.newInstance(type.
				getComponentType(), length + 1);
		System.arraycopy(array, 0, larger, 0, length);
		return larger;
	}

	/**
	 * 验证输入的内容是否为数字
	 * @param inputValue String
	 * @return boolean
	 */
	public static boolean isDigits(String inputValue) {
		if (inputValue == null) {
			return false;
		}
		if (inputValue.length() == 0) {
			return false;
		}
		for (int i = 0; i < inputValue.length(); i++) {
			if (!Character.isDigit(inputValue.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 取频道号对应的数据库表名称
	 * @param wasCfg 系统管理配置接口
	 * @param strChannelID 频道号
	 * @return String 数据库表名称
	 * @throws WASException
	 */
	public static String getTRSTableByChannelID(WASConfig
			wasCfg, String[] strChannelID) throws
			WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			for (int i = 0; i < strChannelID.length; i++) {
				if (strTRSTable.equals("")) { //首次
					strTRSTable = ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				} else {
					strTRSTable +=
							"," +
							( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				}
			}
		} catch (Exception ex) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时出现错误#");
		}
		return strTRSTable;
	}

	/**
	 * 取频道名称对应的数据库表名称
	 * @param wasCfg 系统管理配置接口
	 * @param strChannelID 频道号
	 * @param strChannelTitle 频道名称
	 * @return String 数据库表名称
	 * @throws WASException
	 */
	public static String getTRSTableByChannelName(WASConfig
			wasCfg, String[] strChannelID, String strChannelTitle) throws
			WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			wasCfg.getMapChannel();
			for (int i = 0; i < strChannelID.length; i++) {
				if ( ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i]))).getChannelName().
					indexOf(strChannelTitle) != -1) {
					strTRSTable = ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				}
			}
		} catch (Exception ex) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时出现错误#");
		}
		return strTRSTable;
	}

	/**
	 * 把表达式ID用实际的表达式换掉
	 * @param strExpression String
	 * @return String
	 * @throws Exception
	 */
	public static String replaceIDByExpression(String strExpression) throws
			Exception {
		String strExp = "";
		String strToken = "";
		boolean bJudge = false;
		int count = 0;
		while (count < strExpression.length()) {
			strToken = strExpression.substring(count, count + 1);
			count++;
			if (strToken.equals("#")) {
				bJudge = true;
			}
			if (bJudge) {
				if (strToken.equals(" ") || strToken.equals(")")) {
					strExpression = strExpression.replaceAll(strExp,
							getExpressionByID(strExp));
					strExp = "";
					bJudge = false;
					continue;

				}   if (count == strExpression.length()) {
					strExp += strToken;
					strExpression = strExpression.replaceAll(strExp,
							getExpressionByID(strExp));
					return strExpression;
				}
				strExp += strToken;
			}
		}
		return strExpression;
	}

	/**
	 * 取得ID对应的表达式
	 * @param strExpression String
	 * @throws SQLException
	 * @return String
	 */
	public static String getExpressionByID(String strExpression) throws
			SQLException {
		String strExp = "";
		String strNavID = "";
		String strToken = strExpression.substring(strExpression.indexOf("#") + 1);
		strNavID = strToken.substring(0, 1);
		int count = 0;
		while (count < strToken.length()) {
			strExp += strNavID;
			count++;
			if (count >= strToken.length()) {
				break;
			}
			strNavID = strToken.substring(count, count + 1);
		}

		Connection con = null;

		try {
			con = DBConnect.getConnection();
			PreparedStatement pstmt = con.prepareStatement(
					"select chrExpression from ipr_navtable where intID=?");
			pstmt.setInt(1, Integer.parseInt(strExp));
			ResultSet rst = pstmt.executeQuery();
			if (rst.next()) {
				strExp = rst.getString("chrExpression");
			}
			pstmt.close();
			rst.close();
			con.close();
		} catch (SQLException e) {
			if (con != null) {
				con.close();
			}
		} catch (Exception ex) {

		}

		return strExp;
	}

	/**
	 * 记录检索表达式
	 * @param con Connection
	 * @param intUserID int
	 * @param strExpression String
	 * @param strChannelID String
	 * @param strUserIP String
	 */
	public static void RecordSearchExpression(Connection con, int intUserID,
			String strExpression,
			String strChannelID,
			String strUserIP) {

		try {
			SimpleDateFormat f = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss"); //时间
			Date d = new Date();
			String sTime = f.format(d);
			if (strUserIP == null || strUserIP.equals("")) {
				strUserIP = "127.0.0.1";
			}
			PreparedStatement pstmt = con.prepareStatement(
					"insert into ipr_searchlogs (intUserID,chrExpression,chrChannelID,dtSearchTime,chrUserIP)" +
					" values (?,?,?,?,?)");
			pstmt.setInt(1, intUserID);
			pstmt.setString(2, strExpression);
			pstmt.setString(3, strChannelID);
			pstmt.setString(4, sTime);
			pstmt.setString(5, strUserIP);
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			System.out.println("SQLException : " + e);
		}
		return;
	}

	/**
	 * 得到计费价格
	 * @param con Connection
	 * @param channelID int
	 * @param strGrantName String
	 * @return int
	 */
	public static int getChargePrice(Connection con, int channelID,
									 String strGrantName) {
		int iPrice = 0;
		try {
			PreparedStatement pstmt_down1 = con.prepareStatement(
					"select intPrice from ipr_grant where intChannelID=? and chrGrantName like ?");
			pstmt_down1.setInt(1, channelID);
			pstmt_down1.setString(2, "%" + strGrantName + "%");
			ResultSet rs_down1 = pstmt_down1.executeQuery();
			while (rs_down1.next()) {
				iPrice = rs_down1.getInt(1);
			}
		} catch (Exception e) {}
		return iPrice;
	}

	/**
	 * 计费
	 * @param con Connection
	 * @param intChannelId int
	 * @param strGrantName String
	 * @param strAPO String
	 * @param strAccount String
	 * @param strPhysicalPath String
	 * @param strRemoteIP String
	 * @param strRegion String
	 * @return int
	 */
	public static int doCharge(Connection con, int intChannelId,
							   String strGrantName, String strAPO,
							   String strAccount, String strPhysicalPath,
							   String strRemoteIP, String strRegion) {
		//返回0表示免费 或是已扣费
		//返回-1表示余额不足
		int intIsCharge = 0;
		int intGrantID = 0;
		try {
			PreparedStatement pstmtGrantPrice = con.
					prepareStatement(
					"select intGrantID,intPrice from ipr_grant where intChannelID=? and chrGrantName like ?");
			pstmtGrantPrice.setInt(1, intChannelId);
			pstmtGrantPrice.setString(2, "%" + strGrantName + "%");
			ResultSet rsGrantPrice = pstmtGrantPrice.executeQuery();
			while (rsGrantPrice.next()) {
				intIsCharge = rsGrantPrice.getInt("intPrice");
				intGrantID = rsGrantPrice.getInt("intGrantID");
			}
			if (intIsCharge <= 0) { //如果不收费 直接返回
				return 0;
			}
			//以下不需要了
			rsGrantPrice.close();
			pstmtGrantPrice.close();

			try {
				int logCount = 0;
				PreparedStatement pstmtLogCount = con.prepareStatement(
						"select count(*) from ipr_today_logs where chrAPO=? and chrUserName=? and chrPhysicalPath=?");
				pstmtLogCount.setString(1, strAPO);
				pstmtLogCount.setString(2, strAccount);
				pstmtLogCount.setString(3, strPhysicalPath);
				ResultSet rsLogCount = pstmtLogCount.executeQuery();
				while (rsLogCount.next()) {
					logCount = rsLogCount.getInt(1);
				}
				if (logCount == 0) { //表示这篇摘要今天从来没有下载过的，那就要扣费了
					if (chargeit(con, strAccount, intGrantID)) { //如果扣费成功
						String strDate = getNowTime();
						PreparedStatement pstmtTodayLog = con.
								prepareStatement(
								"insert into ipr_today_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName) values(?,?,?,?,?,?)");
						pstmtTodayLog.setString(1, strAPO);
						pstmtTodayLog.setString(2, strPhysicalPath);
						pstmtTodayLog.setInt(3, intGrantID);
						pstmtTodayLog.setString(4, strDate);
						pstmtTodayLog.setString(5, strRemoteIP);
						pstmtTodayLog.setString(6, strAccount);
						pstmtTodayLog.executeUpdate();
						PreparedStatement pstmtAllLog = con.prepareStatement(
								"insert into ipr_all_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName,intAPOPage) values(?,?,?,?,?,?,1)");
						pstmtAllLog.setString(1, strAPO);
						pstmtAllLog.setString(2, strPhysicalPath);
						pstmtAllLog.setInt(3, intGrantID);
						pstmtAllLog.setString(4, strDate);
						pstmtAllLog.setString(5, strRemoteIP);
						pstmtAllLog.setString(6, strAccount);
						pstmtAllLog.executeUpdate();
						rsLogCount.close();
						pstmtAllLog.close();
						return 0;
					} else { //如果扣费失败 返回-1
						return -1;
					}
				} else { //今天下载过的 不用重复扣费 就直接返回0
					return 0;
				}

			} catch (Exception e2) {
				return -1;
			}

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 得到当前时间
	 * @return String
	 */
	public static String getNowTime() {
		String str = "";
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		str = f.format(d);
		return str;
	}

	/**
	 * 扣费
	 * @param conn Connection
	 * @param strAccount String
	 * @param intGrantID int
	 * @throws Exception
	 * @return boolean
	 */
	public static boolean chargeit(Connection conn, String strAccount,
								   int intGrantID) throws Exception {
		int intPrice = 0;
		int intUserBalance = 0;
		int intChannelType = 0;
		String strBanlance = "";
		try {
			//先从配置表中提取扣费金额
			PreparedStatement pstmtGrantMoney = conn.
					prepareStatement(
					"select ipr_grant.intPrice,ipr_channel.intChannelType from ipr_grant,ipr_channel where " +
					"ipr_grant.intChannelID=ipr_channel.intChannelID and ipr_grant.intGrantID=" +
					intGrantID);
			ResultSet rsGrantMoney = pstmtGrantMoney.executeQuery();
			while (rsGrantMoney.next()) {
				intPrice = rsGrantMoney.getInt("ipr_grant.intPrice");
				intChannelType = rsGrantMoney.getInt("ipr_channel.intChannelType"); //取出频道类型 0为收费频道 1为会员频道
			}
			if (intChannelType == 0) { //如果是收费频道
				pstmtGrantMoney = conn.prepareStatement(
						"select intCHCount from ipr_user where chrUserName=?");
				pstmtGrantMoney.setString(1, strAccount);
				rsGrantMoney = pstmtGrantMoney.executeQuery();
				while (rsGrantMoney.next()) {
					intUserBalance = rsGrantMoney.getInt("intCHCount");
				}
			} else { //如果是会员频道
				pstmtGrantMoney = conn.prepareStatement(
						"select intFRCount from ipr_user where chrUserName=?");
				pstmtGrantMoney.setString(1, strAccount);
				rsGrantMoney = pstmtGrantMoney.executeQuery();
				while (rsGrantMoney.next()) {
					intUserBalance = rsGrantMoney.getInt("intFRCount");
				}
			}
			if (intUserBalance < 0) { //余额异常
				pstmtGrantMoney.close();
				rsGrantMoney.close();
				return false;
			}
			if (intUserBalance - intPrice < 0) { //余额不足
				pstmtGrantMoney.close();
				rsGrantMoney.close();
				return false;
			}
			strBanlance = "" + (intUserBalance - intPrice);
			PreparedStatement pstmtBanlaceInfo;
			if (intChannelType == 0) { //如果是收费频道
				pstmtBanlaceInfo = conn.prepareStatement(
						"update ipr_user set intCHCount=" + strBanlance +
						" where chrUserName=?");
			} else {
				pstmtBanlaceInfo = conn.prepareStatement(
						"update ipr_user set intFRCount=" + strBanlance +
						" where chrUserName=?");
			}
			pstmtBanlaceInfo.setString(1, strAccount);
			pstmtBanlaceInfo.executeUpdate();
			pstmtBanlaceInfo.close();
			rsGrantMoney.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 方法描述：判断当前 用户的特权 是否具有 指定的特权
	 * @param user WASUser 用户管理接口
	 * @param strGrant String 特权号
	 * @return boolean 具备指定特权：true , 不具备：false
	 * @throws Exception
	 */
	public static boolean checkGrant(WASUser user,
									 String strGrant) throws Exception {
		String userGrant = user.getGrant();
		if (userGrant == null || userGrant.equals("")) {
			return false;
		} else {
			if (("," + userGrant + ",").indexOf("," + strGrant + ",") != -1) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 检测用户是否有指定频道的检索权限
	 * @param wasCfg WASConfig 系统配置参数管理接口
	 * @param tools WASUser 当前用户信息管理接口
	 * @param strChannelIDs String
	 * @param strGrantName String
	 * @return boolean
	 * @throws WASException
	 */
	public static boolean checkChannelSearchGrant(WASConfig
			wasCfg, WASUser tools, String strChannelIDs, String strGrantName)
			throws WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时传递参数错误#");
		}
		if (strChannelIDs == null) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时传递参数错误#");
		}
		try {
			Hashtable mapG = wasCfg.getMapGrant();
			String[] strChannelID = splitString(strChannelIDs, ",");
			boolean bJudge = false;
			String userGrant = tools.getGrant();
			if (userGrant == null || userGrant.equals("")) {
				return false;
			}
			userGrant = "," + userGrant + ",";
			for (int i = 0; i < strChannelID.length; i++) {
				bJudge = false;
				for (int j = 0; j < mapG.size(); j++) {
					String aGrant[] = (String[]) mapG.get(new
							Integer(j));
					if (strChannelID[i].equals(aGrant[1])) { //该频道需要特权合法
						if (aGrant[2].indexOf(strGrantName) != -1) {
							if (userGrant.indexOf("," + aGrant[0] + ",") != -1) {
								bJudge = true;
								break;
							}
						}
					}
				}
				if (bJudge == false) {
					return false;
				}
			}
			return true;
		} catch (WASException ex1) {
			throw ex1;
		} catch (Exception ex) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时出现异常" + "PTools--checkChannelSearchGrant" + "#");
		}
	}

	private static String quoteLiteral(String value)
	{
		if(value==null){
			return null;
		}
		return value.replace("'","''");
	}

	private static String numericLiteral(String value) throws WASException
	{
		if(value==null){
			throw new WASException("XXX#主键字段值不是数值#PTools.buildPrimaryKeyWhere#");
		}
		String strValue = value.trim();
		try{
			new java.math.BigDecimal(strValue);
		}catch(NumberFormatException nfe){
			throw new WASException("XXX#主键字段值不是数值#PTools.buildPrimaryKeyWhere#");
		}
		return strValue;
	}
	/**
	 *  删除指定范围的记录<BR>
	 *  @param  wascfg,WASConfig,系统配置信息
	 *  @param	rs,com.calbedor.was.logininfo.WASResultSet,需要删除的检索结果集对象
	 *	@param	range,String[],删除记录的递增循序范围,支持有多种表示方法,如A-B、A-B,C-D、A-B,tag0010WCM,C-D,E-F、all等
	 *  @param	scope,String,在多远主件中需要进行删除的范围,如"0010","0010;0012"和""等表示
	 *  @param	bTranscation, boolean, 是否需进行事务处理
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static void deleteRecords(WASConfig wascfg,WASResultSet rs, String[] range,String scope,boolean bTranscation) throws WASException
	{

		if(range==null || range.length==0)
			return;
		if(wascfg==null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.deleteRecords#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.deleteRecords#");
		}
		try{
			if(scope != null && !scope.equals("")){
				//暂时只支持删除全部记录
				String[] strRangeValue = new String[1];
				strRangeValue[0] = "all";
				DeleteByResultSet(wascfg,rs, strRangeValue,bTranscation);
			}else{
				DeleteByResultSet(wascfg,rs, range,bTranscation);
			}

		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除指定范围的记录时出现异常#PTools.deleteRecords#");
		}
	}
	public static void DeleteByResultSet(WASConfig wascfg,WASResultSet rs, String[] range, boolean bTranscation) throws WASException
	{
		if(range == null || range.length==0){
			return;
		}
		if(wascfg==null){
			throw new WASException("XXX#配置信息对象为空#PTools.DeleteByResultSet#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.DeleteByResultSet#");
		}

		int intDeleteCount = 0;//记录进行删除成功记录数
		try{
			for (int i=0; i<range.length;i++ )  //根据数值区间进行循环,处理不同的结果集集合
			{
				if(range[i].equalsIgnoreCase("all")){
					int intRecordCount = rs.getRecordCount();
					if(intRecordCount>0){
						int intStartValue = 1;//设置循环的开始位置
						int intEndValue = -1;//设置循环的结束位置
						intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
					}
				}else{
					String[] strValue = splitString(range[i],",");
					if(strValue == null ||strValue.length == 0){
						continue;
					}
					for(int j=0;j<strValue.length;j++){
						//处理有横线分开的区间
						int intRecord = strValue[j].indexOf('-');
						if(intRecord!=-1){
							String strStartValue = strValue[j].substring(0,intRecord);
							int intStartValue = Integer.parseInt(strStartValue);
							strStartValue = strValue[j].substring(intRecord+1);
							int intEndValue = Integer.parseInt(strStartValue);
							intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
						}else{
							//非区间时处理
							int intStartValue = Integer.parseInt(strValue[j]);
							int intEndValue = intStartValue;
							intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
						}
					}
				}
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除指定的记录时出现异常#PTools.DeleteByResultSet#"+err.getMessage());
		}
	}
	/**
	 * 删除指定的检索结果集
	 * @param wascfg 系统配置信息
	 * @param rs 检索结果集
	 * @param startPage 删除的开始位置
	 * @param endPage 删除的结束位置,非正数或超出结果集大小时取结果集大小
	 * @param deleteCount 此前已删除的记录数
	 * @param bTranscation 是否需进行事务处理
	 * @return 累计已删除的记录数
	 * @throws WASException
	 */
	public static int doDeleteByResultSet(WASConfig wascfg, WASResultSet rs,int startPage,int endPage,int deleteCount, boolean bTranscation) throws WASException
	{
		if(wascfg==null){
			throw new WASException("XXX#配置信息对象为空#PTools.doDeleteByResultSet#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.doDeleteByResultSet#");
		}
		int intDeleteCount = deleteCount;
		try{
			if(startPage>rs.getRecordCount()){
				throw new WASException("XXX#删除开始位置'"+startPage+"'超过结果集大小'"+rs.getRecordCount()+"'#PTools.doDeleteByResultSet#");
			}
			int intStartPage = startPage;
			if(intStartPage<=0){
				intStartPage = 1;//处理起始值为零和负值的情况
			}
			int intEndPage = endPage;
			if(intEndPage<=0 || intEndPage > rs.getRecordCount()){
				//处理结束位置为负值、大于结果集最大值情况
				intEndPage = rs.getRecordCount();
			}
			for(int j=intStartPage;j<=intEndPage;j++){
				rs.moveTo(j-intDeleteCount);
				int delCount = rs.delete(wascfg, bTranscation);
				intDeleteCount = intDeleteCount+delCount;
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除检索结果集中指定的记录时出现异常#PTools.doDeleteByResultSet#"+err.getMessage());
		}
		return intDeleteCount;
	}

	/**
	 * 根据检索主页中所点类别的ID号来得到它所对应的检索表达式
	 * 
	 * @param strID 类别ID号
	 */
	public static String getExpressionByIDNew(String strID, String isCN)
			throws WASException {
		strID = strID.substring(strID.indexOf("#") + 1);
		int intID = Integer.parseInt(strID);
		String strExpression = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			
			sql = "select chrExpression,chrFRExpression from ipr_navtable where intID=?";
			pst = conn.prepareStatement(sql);
			pst.setInt(1, intID);
			rs = pst.executeQuery();
			if (rs.next()) {
				if (isCN.equals("0")) {// 中文
					strExpression = rs.getString("chrExpression");
				} else { // 英文
					strExpression = rs.getString("chrFRExpression");
				} // end of if(isCN)
			}
			pst.close();
			rs.close();
			conn.close();
		} catch (Exception ex) {
			throw new WASException(ex.getMessage());
		} finally {
			try {
				conn.close();
			} catch (Exception ignore) {
				;
			}
		}

		return strExpression;
	}

	public static String replaceIDByExpression(String strexpression,
			String isCN) throws Exception {

		String str1 = "";
		String strID = "";
		boolean isEx = false;
		int pos = 0;
		while (pos < strexpression.length()) {
			str1 = strexpression.substring(pos, pos + 1);
			pos++;
			if (str1.equals("#"))
				isEx = true;
			if (isEx) {
				if (str1.equals(" ") || str1.equals(")")) {

					strexpression = strexpression.replaceAll(strID,
							getExpressionByID(strID, isCN));
					isEx = false;
					strID = "";

				} else {
					if (pos == strexpression.length()) {
						strID += str1;
						strexpression = strexpression.replaceAll(strID,
								getExpressionByID(strID, isCN));
						return strexpression;
					}
					strID += str1;

				}

			}
		}
		return strexpression;
	}

	public static String getExpressionByID(String strID, String isCN)
			throws SQLException {

		String strChar = "";
		String strTemp = "";
		strID = strID.substring(strID.indexOf("#") + 1);
		strChar = strID.substring(0, 1);
		int pos = 0;
		for (pos = 0; pos < strID.length();) {
			strTemp += strChar;
			pos++;
			if (pos < strID.length()) {
				strChar = strID.substring(pos, pos + 1);
			} else
				break;

		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			sql = "select chrExpression,chrFRExpression from ipr_navtable where intID=?";
			pst = conn.prepareStatement(sql);
			pst.setInt(1, Integer.parseInt(strTemp));
			rs = pst.executeQuery();
			if (rs.next()) {
				if (isCN.equals("0")) {// 中文
					strTemp = rs.getString("chrExpression");
				} else { // 英文
					strTemp = rs.getString("chrFRExpression");
				} // end of if(isCN)
			}
			pst.close();
			rs.close();
			conn.close();
		} catch (SQLException se) {
			conn.close();
		} catch (Exception ex) {
		}finally{
			try{
				if(conn != null)conn.close();}catch(Exception e){};
		}
		return strTemp;
	}
	public static int getGrantID(int iChannelID,
			String strGrantName) throws WASException {
		int intGrantID = 0;
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			String strSQL = "select intGrantID,intPrice from ipr_grant where intChannelID="+iChannelID+" and chrGrantName like ?";
			PreparedStatement PrePareStmt = conn.prepareStatement(strSQL);
			PrePareStmt.setString(1, "%" + strGrantName + "%");
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
					intGrantID = rs.getInt("intGrantID");
				}
		} catch (Exception ex) {
			throw new WASException(ex.getMessage());
		}  finally {
         try {
		            if (conn != null) {
		                conn.close();
		                conn = null;
		            }
		        } catch (Exception e2) {
		        }
	    }
		return intGrantID;
	}
    
	/**
	 * 检查当前用户对各频道是否有指定的操作权限(如"推荐"、"插入")，没有时抛出异常。
	 * 权限由站点的授权检查对象(usermanage.GrantCheck，表trs_*)判断：用户(直接、经角色或用户组)
	 * 被授予了该权限(trs_grant)在资源类型strResourceType下资源内容为该频道号的资源上。
	 * 授权检查对象还没有时在此建立并放入配置。
	 * @param config WASConfig 系统配置(授权检查对象)
	 * @param channelIDs String[] 频道号
	 * @param strGrantName String 操作权限名
	 * @param strResourceType String 资源类型("频道")
	 * @param loginConfig LoginConfig 当前登录用户
	 * @throws WASException 用户没有某频道的该权限或检查时出错
	 */
	public static void checkGrants(WASConfig config, String[] channelIDs, String strGrantName,
			String strResourceType, LoginConfig loginConfig) throws WASException {
		if (config == null || channelIDs == null || strGrantName == null || loginConfig == null)
			throw new WASException("XXX#检查操作权限时传递参数错误#PTools.checkGrants#");
		WASUser user = loginConfig.getUser();
		String strChannelIDs = appendString("", channelIDs, ",", false);
		try {
			GrantCheck grant = config.getGrant();
			if (grant == null) {
				grant = new GrantCheck();
				config.setGrant(grant);
			}
			for (int i = 0; i < channelIDs.length; i++)
				if (!grant.check(user.getID(), strGrantName, strResourceType, Integer.parseInt(channelIDs[i].trim())))
					throw new WASException("XXX#用户'" + user.getUserName() + "'没有" + strResourceType + "'"
							+ strChannelIDs + "'的'" + strGrantName + "'权限#PTools.checkGrants#");
		} catch (UNIException e) {
			throw new WASException("XXX#检查操作权限时出现异常#PTools.checkGrants#" + e.getMessage());
		}
	}

	/**
	 * 获得频道记录所在的表名：ipr_channel的频道只有一个表名串chrTRSTable(多个表以","分隔)
	 * @param channel ChannelNode 频道
	 * @return String 频道的表名
	 * @throws WASException 频道为空或没有表名
	 */
	public static String getChannelTablesName(ChannelNode channel) throws WASException {
		if (channel == null)
			throw new WASException("XXX#频道对象为空#PTools.getChannelTablesName#");
		String strTables = channel.getTRSTableName();
		if (strTables == null || strTables.equals(""))
			throw new WASException("XXX#频道'" + channel.getID() + "'没有指定表名#PTools.getChannelTablesName#");
		return strTables;
	}

	/**
	 * 记录一次访问日志：默认站点的日志类型含iLogType(如WASConstant.LOGTYPE_APP_ACCESS)且日志级别
	 * 不低于iLogLevel(如WASConstant.LOGLEVEL_GENERAL)时，把操作、用户、IP、频道和检索词写入站点的
	 * 访问日志表(WAS_AccessLog的表名加"_站点号"，字段同LogItem)
	 * @param application ServletContext 应用
	 * @param config WASConfig 系统配置(系统连接池、默认站点)
	 * @param rs MapWASResultSet 操作的检索结果，可为空
	 * @param loginConfig LoginConfig 当前登录用户
	 * @param searchData SearchData 检索信息
	 * @param iLogType int 日志类型
	 * @param iLogLevel int 日志级别
	 * @param strOperation String 操作名称(如"sendmail")
	 * @throws WASException 写日志时出错
	 */
	public static void putLogItem2App(ServletContext application, WASConfig config, MapWASResultSet rs,
			LoginConfig loginConfig, SearchData searchData, int iLogType, int iLogLevel,
			String strOperation) throws WASException {
		if (config == null || loginConfig == null || searchData == null)
			throw new WASException("XXX#记录访问日志时传递参数错误#PTools.putLogItem2App#");
		WASSite site = config.getSiteByID(config.getDefaultSiteID());
		if (site == null || (site.getLogType() & iLogType) == 0 || site.getLogLevel() < iLogLevel)
			return;
		Connection conn = null;
		try {
			conn = (Connection) config.getSysConPool().getConnection();
			PreparedStatement ps = conn.prepareStatement("insert into "
					+ WASDBStructure.getDBName("WAS_AccessLog") + "_" + site.getID()
					+ "(logtime,ip,username,operation,channelids,parameters,keyword,keywordvalue,cost,costtype)"
					+ " values(?,?,?,?,?,?,?,?,?,?)");
			ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			ps.setString(2, loginConfig.getSingleLogin().getRemoteIP());
			ps.setString(3, loginConfig.getUser().getUserName());
			ps.setString(4, strOperation);
			ps.setString(5, searchData.getChannelID());
			ps.setString(6, "");
			ps.setString(7, searchData.getSearchWord());
			ps.setString(8, "");
			ps.setInt(9, 0);
			ps.setInt(10, WASConstant.ACCESSLOG_COSTTYPE_NONE);
			ps.executeUpdate();
			ps.close();
		} catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("XXX#记录访问日志时出现异常#PTools.putLogItem2App#" + e.getMessage());
		} finally {
			try {
				if (conn != null)
					DataSourceOperation.close(conn);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获得显示给用户的所有树：系统配置中的各频道树(各用户相同)
	 * @param config WASConfig 系统配置
	 * @param loginConfig LoginConfig 当前登录用户
	 * @return Tree[] 所有树，没有时为null
	 * @throws WASException 获取时出错
	 */
	public static com.calbedor.was.tree.Tree[] getAllTrees(WASConfig config, LoginConfig loginConfig)
			throws WASException {
		if (config == null)
			throw new WASException("XXX#WAS配置对象为空#PTools.getAllTrees#");
		if (config.getMapChannel() == null)
			return null;
		try {
			return config.getMapChannel().getTrees();
		} catch (Exception e) {
			throw new WASException("XXX#获得所有树时出现异常#PTools.getAllTrees#" + e.getMessage());
		}
	}

    public static void main(String[] args) {
        String strQuery="";
        String c1="";
        int i=0;
        boolean blnNo=false;
        String strOut="";
        // 将"/"后紧跟的数字标记为"!c!数字"
        while(i<strQuery.length()){
			c1=strQuery.substring(i,i+1);
			i++;
			if(c1.equals("/")){
				strOut=strOut+c1;
				blnNo=true;
				continue;
			}
			if(blnNo){
				blnNo=false;
				String regEx ="[0-9%]+"; 
				Pattern p = Pattern.compile(regEx); 
				Matcher m = p.matcher(c1); 
				if(m.matches()){
					strOut=strOut.substring(0,strOut.length()-1)+"!c!"+c1;
					continue;
				}
				strOut=strOut+c1;
				continue;
			}
			strOut=strOut+c1;
        }
        strQuery=strOut;
        strQuery="((\u8ba1\u7b97\u673a or \u7535\u8111)/ft and (\u63a7\u5236 or \u65b9\u6cd5)/ft) and A61K/pic";
        strQuery="\u7ebf or \u6458\u8981=\u7eb1";
        strQuery="G06F1|00";
        strQuery=ReFormatString(strQuery);
       	strQuery=ReplaceAliaseWithName(strQuery);
        strQuery= strQuery.replaceAll("!c!", "\\\\/");
    }
	
}
