package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.servlet.ServletRequest;

/**
 * 常用工具类
 * 
 */
public class PTools {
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
				if (grantChannelID.indexOf(chids[i]) == -1) // 如果该频道号不是合法的频道号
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
}
