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
		if (strColumnType == null) {
			throw new WASException("XXX#数据库字段类型为空#PTools.getColumnTypeInTRS#");
		}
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
		int iRange = iMax - iMin;
		// check the arguments
		if (iRange <= 0) {
			throw new WASException("XXX#最小值'" + iMin + "'与最大值'" + iMax
					+ "'设置出错#PTools.produceID#");
		}
		try {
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
		if (bEncrypt) {

			// 调用核心处理过程
			chDestData = encryptCore(bEncrypt, strSource);

			// 将加密后的数据序列转换成字符串
			StringBuffer strbufRetValue = new StringBuffer();
			String strTemp = null;
			for (int iloop = 0; iloop < chDestData.length; iloop++) {
				strTemp = String.valueOf((int) chDestData[iloop]);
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
				strTemp = getSubItem(strSource, iRetValueCounter,
						"^");
			} catch (WASException ex) {
				throw ex;
			}

			// 直到取完所有的字符,或抛出异常退出
			chDestData = new char[256];
			while (strTemp != null && !strTemp.equals("null")) {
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
		GregorianCalendar gcTime = new GregorianCalendar();
		int iLength = strSource.length();

		/**
		 * 加密时目标字符数组的长度比源字符串的长度多一个，多出的字符为本次加密所生成的随机字符，
		 * 解密时取出该字符还原偏移量并将其丢弃。加密与解密的区别在于偏移量的正负：
		 * 加密过程的偏移量为正值，解密过程的偏移量为负值。
		 */
		if (bEncrypt) {
			iIdentifier = 1;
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

		if (iLength > iRandom) {
			iOffsetBase = iLength;
		} else {
			iOffsetBase = iLength + iRandom;
		}

		// 求得加密、解密过程中都将使用的13个偏移量。
		int iRandomVector[] = new int[13];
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
			int iBase = iLoop % 13;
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
		if (index <= 0) {
			return "";
		}
		// 局部变量
		int iStart = 0;
		int iIndex = 0;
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
				vDistinct = new Vector();
			}
			// 如果原字符串为空,标志结构不需要加分隔标志
			if (srcString.equals("")) {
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
			if (iLastIndex != 0) {
				vDistinct.add(strSource.substring(iLastIndex));
			}
			// 如果存在分割后的子串，则组合出字符串数组
			if (vDistinct.size() > 0) {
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
			strRetValue = cUser.getGroupChannel();
			if (strRetValue == null || strRetValue.equals("")) {
				return null;
			}

			asGroupChannel = splitString(strRetValue, ",");
			strRetValue = "";
			for (int iLoop = 0; iLoop < asGroupChannel.length; iLoop++) {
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
	
}
