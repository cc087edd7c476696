/*
 * Static helpers for the enterprise module's web pages. They read request parameters, including a
 * cached multipart parse, and open TRSConnection objects from a DataSource. They build sort lists,
 * column widths and escaped HTML text, write and delete per-user temporary files, turn request
 * fields into add and delete record strings, and load and save per-user settings, search history
 * and key/value config through JDBC. State is shared through the MULTIPART_ITEMS request attribute
 * and the session's EnterpriseConfig, which holds the temp-file list, history queue, config map
 * and rights bitmask. setLoginInfo fixes the login order: user, rights, history, custom settings,
 * config map, then session.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSUser;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.DataModel;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/*
 * 【模块】公共类
 */
public class EnterpriseTools {

	/**
	 * Request attribute key under which the parsed multipart FileItem list is kept. A multipart
	 * body can be parsed only once, so later getParameter calls in the same request reuse this
	 * list instead of parsing an already consumed stream.
	 */
	private static final String MULTIPART_ITEMS = EnterpriseTools.class.getName() + ".multipartItems";

	/**
	 * 根据参数名称，以String型返回参数值
	 * 
	 * @param request
	 * @param para
	 * @return String
	 */
	public static String getParameter(HttpServletRequest request, String para)
			throws WASException {
		String value = null;
		try {
			// Lookup order is a plain parameter, then a request attribute (via toString), then a
			// multipart form field. If none of them applies, null is returned.
			value = request.getParameter(para);

			// The attribute is tried before the multipart body, so a value set with setAttribute
			// hides a multipart field of the same name.
			if (value == null && request.getAttribute(para) != null)
				value = request.getAttribute(para).toString();
			else if (value == null && ServletFileUpload.isMultipartContent(request)) {
				DiskFileItemFactory dfFactory = new DiskFileItemFactory();
				ServletFileUpload sfUpload = new ServletFileUpload(dfFactory);
				// Only the first multipart lookup in a request calls parseRequest. That result is
				// cached on the request and read by every later call.
				List items = (List) request.getAttribute(MULTIPART_ITEMS);
				if (items == null) {
					items = sfUpload.parseRequest(request);
					request.setAttribute(MULTIPART_ITEMS, items);
				}
				value = PTools.getMultiFormParmeter(items, para);
			}
		} catch (FileUploadException fue) {
			// Errors in this class are raised as WASException with a '#'-separated message: code
			// 1001, title, method name, then the detail text.
			throw new WASException(1001
					+ "#获得连接失败#EnterpriseTools.getParameter#"
					+ fue.getMessage());
		}
		return value;
	}

	/**
	 * 获得TRSConnection连接对象
	 * 
	 * @param ds
	 *            源数据
	 * @param conn
	 *            TRS连接
	 * @param sLicenceCode
	 *            licenceCode，不为空时以其重新连接
	 * @return TRSConnection
	 */
	public static TRSConnection getTRSConnection(DataSource ds,
			TRSConnection conn, String sLicenceCode) throws WASException {
		// A null data source gives a null connection rather than an exception.
		if (ds == null)
			return null;
		try {
			// A null conn gets a fresh TRSConnection. An existing conn that is still open is
			// returned untouched, and only a closed one is (re)connected.
			if (conn == null)
				conn = new TRSConnection();

			if (conn.isClosed()) {
				// 有licenceCode时用其重新连接，否则以用户名密码连接
				if(sLicenceCode!=null && sLicenceCode.length()>0){
					try{
						// This path is taken only when a non-empty licence code is given.
						// Otherwise the user name and password from ds are used, and a false
						// return from connect becomes a WASException.
						conn.reconnect(ds.getTrsIP(), ds.getTrsPort(), sLicenceCode);
					}catch(TRSException trse){
						// 重连失败时忽略
					}
				}else if (!conn.connect(ds.getTrsIP(), ds.getTrsPort(),
						ds.getTrsUserName(), ds.getTrsPassword()))
					throw new WASException(
							1001
									+ "#获得连接失败#EnterpriseTools.getTRSConnection#conn.connect=false");
			}
		} catch (TRSException trse) {
			// TRSException from connect or isClosed is wrapped. Only the one from reconnect is
			// absorbed by the inner catch.
			throw new WASException(1001 + "#获得TRS数据库连接出错#EnterpriseManager#"
					+ trse.getMessage());
		}
		return conn;
	}

	/**
	 * 判断是否为int类型
	 * 
	 * @param str
	 *            参数字符串
	 * @return true：是int类型 | false：不是int类型
	 */
	public static boolean isInt(String str) {
		// Accepts an optional leading minus followed by one or more digits. For example, "-12" is
		// true, while "+12", "1.0" and "" are false. Digit count is not limited, so values beyond
		// int range also pass, and a null str throws NullPointerException.
		if (str.matches("^-?\\d+$"))
			return true;
		else
			return false;
	}

	/**
	 * 获取排序选择字段
	 * 
	 * @param eprs
	 *            结果集简化类
	 * @param strSortString
	 *            排序字段字符串，其格式为+字段名;…+字段名 例如：LISTCOUNT;文件大小
	 * @param request
	 *            请求对象
	 * @throws WASException
	 *             参数为空异常
	 */
	public static void getSortCols(EnterpriseResultSet eprs,
			String strSortString, HttpServletRequest request)
			throws WASException {
		// Results go to two request attributes. listSelectedCols holds "sign,col;sign col" entries
		// in sort-string order, and listNotSelectedCols holds the remaining columns in outline
		// order. Example: columns TITLE(66), BODY(68) and DATE(64) with sort "+DATE;RELEVANCE"
		// give selected ["+,DATE;+ DATE", "RELEVANCE;(RELEVANCE)"] and unselected ["TITLE"].
		try {
			if (eprs == null)
				throw new WASException(
						1001
								+ "#获取排序字段出错#EnterpriseTools.getSortCols#eprs为空");
			// Only null is rejected here. An empty string passes and simply selects nothing.
			if (strSortString == null)
				throw new WASException(
						1001
								+ "#获取排序字段出错#EnterpriseTools.getSortCols#strSortString为空");

			// The column and type arrays are read as parallel arrays indexed together. A non-empty
			// type that is not a number makes parseInt throw, which is wrapped at the end of the
			// method.
			String[] arrCols = eprs.getOutlinecols();
			String[] arrTypes = eprs.getOutlinecolsType();
			/*
			 * 存放是否选择的字段标记数组，false：未被选择，true：被选择，索引对应outline显示字段数组
			 */
			boolean[] isSelected = new boolean[arrCols.length];
			/* 存放未被选择的字段 */
			List listNotSelectedCols = new ArrayList();
			/* 存放被选择的字段 */
			List listSelectedCols = new ArrayList();
			/* 排序字段中是否包含RELEVANCE */
			boolean bHasRelevance = false;

			for (int i = 0; i < isSelected.length; i++) {
				isSelected[i] = false;
			}

			// "LIFO", in any case, is treated like an empty sort string, so nothing is marked
			// selected.
			if (strSortString != null && strSortString.length() > 0
					&& !strSortString.equalsIgnoreCase("LIFO")) {
				/* 初始化被选择的排序字段字符串„列表字符串包含排序方法字符(+\-\R) */
				String[] arrSort = strSortString.split(";");
				String strColName = null;
				String strSel = null;

				/* 遍历排序字段数组 */
				for (int i = 0; i < arrSort.length; i++) {
					// Entries are trimmed first. An entry with no leading '+' or '-' that is not
					// RELEVANCE, such as a bare "DATE", is skipped without error.
					arrSort[i] = arrSort[i].trim();
					if (arrSort[i].startsWith("+") || arrSort[i].startsWith("-")) {
						/* 排序字段字符串不为RELEVANCE */
						strColName = arrSort[i].substring(1, arrSort[i]
								.length());
						/* 遍历outline显示字段数组 */
						for (int j = 0; j < arrCols.length; j++) {
							// A column with an empty type is never selected, and the loop below
							// also leaves it out of the unselected list, so it appears in neither
							// list.
							if (arrTypes[j].length() == 0)
								continue;
							else if (arrCols[j].equals(strColName)) {
								/* 排除文档、位标签 */
								if (Integer.parseInt(arrTypes[j]) == 68
										|| Integer.parseInt(arrTypes[j]) == 69)
									continue;

								// Types 68 and 69, DOCUMENT and BIT in getTRSObjectTypeName, are
								// never sortable. A column named twice, as in "+A;-A", produces
								// two selected entries.
								isSelected[j] = true;
								/* 返回已选择的排序字段字符串；格式为 +1,字段;+1 字段 */
								strSel = arrSort[i].substring(0, 1) + "," + strColName
										+ ";" + arrSort[i].substring(0, 1)
										+ " " + strColName;
								listSelectedCols.add(strSel);
							}
						}
					} else if (arrSort[i].equalsIgnoreCase("RELEVANCE")) {
						/* 如是按相关度排序 */
						listSelectedCols.add("RELEVANCE;(RELEVANCE)");
						bHasRelevance = true;
					}
				}
			}

			/* 按outline列表字段顺序添加未选中的字段 */
			for (int i = 0; i < arrCols.length; i++) {
				/* 排除文档、位标签 */
				if (arrTypes[i].length() == 0)
					continue;
				else if (!isSelected[i]
						&& Integer.parseInt(arrTypes[i]) != 68
						&& Integer.parseInt(arrTypes[i]) != 69) {
					listNotSelectedCols.add(arrCols[i]);
				}
			}

			// RELEVANCE is always offered, as unselected unless the sort string already chose it.
			if (!bHasRelevance)
				listNotSelectedCols.add("RELEVANCE");

			request.setAttribute("listNotSelectedCols", listNotSelectedCols);
			request.setAttribute("listSelectedCols", listSelectedCols);

		} catch (Exception e) {
			// Any failure, including NullPointerException and NumberFormatException, is wrapped,
			// so getMessage() may add "null" to the text.
			throw new WASException(1001 + "#获取排序字段出错#EnterpriseTools.getSortCols#"
					+ e.getMessage());
		}
	}

	/**
	 * 根据参数对TRSObject数组进行插入排序
	 * 
	 * @param argTRSObj
	 *            TRSObject数组
	 * @param strProName
	 *            TRSObject属性名称
	 * @param bIsIntType
	 *            属性是否为int类型
	 * @param iSort
	 *            1：升序 | -1：降序
	 */
	public static void sortTRSObj(TRSObject[] argTRSObj, String strProName,
			boolean bIsIntType, int iSort) throws WASException {
		if (argTRSObj == null)
			return;

		try {

			TRSObject tempObj = null;
			boolean flag = false;

			// For each i the element is compared with every earlier j and swapped whenever it
			// should come first, which leaves positions 0..i ordered after each pass. Trace with
			// iSort=1 on [3,1,2]: i=1 swaps to [1,3,2]; i=2 leaves 1, then swaps with 3 to give
			// [1,2,3]. With iSort=0 every product is 0, so nothing moves.
			for (int i = 0; i < argTRSObj.length; i++) {
				for (int j = 0; j < i; j++) {
					/* 不是int类型，根据字符串排序 */
					if (!bIsIntType) {
						// A case-insensitive string comparison is multiplied by iSort. With -1 a
						// positive comparison becomes negative, so the order is descending.
						if ((argTRSObj[i].getProperty(strProName)
								.compareToIgnoreCase(argTRSObj[j]
										.getProperty(strProName))
								* iSort) < 0)
							flag = true;
						else
							flag = false;
					} else {
						/* 根据数字排序 ，调用时注意对字符串进行检查 */
						if (WASTools.isInt(argTRSObj[i].getProperty(strProName))
								&& WASTools.isInt(argTRSObj[j]
										.getProperty(strProName))) {
							// The sign of (a - b) * iSort decides the swap. For example, 9 versus
							// 10 with iSort=1 gives -1 and triggers a swap.
							if (((argTRSObj[i].getIntProperty(strProName) - argTRSObj[j]
									.getIntProperty(strProName)) * iSort) < 0)
								flag = true;
							else
								flag = false;
						} else {
							/* 不能进行排序，则根据字符串排序 */
							if ((argTRSObj[i].getProperty(strProName)
									.compareToIgnoreCase(argTRSObj[j]
											.getProperty(strProName)) * iSort) < 0)
								flag = true;
							else
								flag = false;
						}
					}

					// The swap also moves the previously held element i into slot j, and that
					// element becomes the carrier for the remaining j values of this pass.
					if (flag) {
						tempObj = argTRSObj[i];
						argTRSObj[i] = argTRSObj[j];
						argTRSObj[j] = tempObj;
					}
				}
			}
		} catch (TRSException trse) {
			// TRSException from the property getters is wrapped apart from other failures, but
			// both use the same message form.
			throw new WASException(1001 + "#排序出错#EnterpriseTools.sortTRSObj#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(1001 + "#排序出错#EnterpriseTools.sortTRSObj#"
					+ e.getMessage());
		}
	}

	/**
	 * 根据参数对DataModel数组进行插入排序
	 * 
	 * @param arrDataModel
	 *            DataModel数组
	 * @param iPropIndex
	 *            属性索引
	 * @param bIsIntType
	 *            属性是否为int类型
	 * @param iSort
	 *            1：升序 | -1：降序
	 */
	public static void sortDataModelObj(DataModel[] arrDataModel,
			int iPropIndex, boolean bIsIntType, int iSort) throws WASException {
		if (arrDataModel == null)
			return;

		try {

			DataModel tempObj = null;
			boolean flag = false;

			// Uses the same pairwise swap scheme as sortTRSObj, keyed by the DataModel property
			// index instead of a property name.
			for (int i = 0; i < arrDataModel.length; i++) {
				for (int j = 0; j < i; j++) {
					/* 不是int类型，根据字符串排序 */
					if (!bIsIntType) {
						if ((arrDataModel[i].getProperty(iPropIndex)
								.compareToIgnoreCase(arrDataModel[j]
										.getProperty(iPropIndex))
								* iSort) < 0)
							flag = true;
						else
							flag = false;
					} else {
						/* 根据数字排序 ，调用时注意对字符串进行检查 */
						if (WASTools
								.isInt(arrDataModel[i].getProperty(iPropIndex))
								&& WASTools.isInt(arrDataModel[j]
										.getProperty(iPropIndex))) {
							if (((arrDataModel[i].getIntProperty(iPropIndex) - arrDataModel[j]
									.getIntProperty(iPropIndex)) * iSort) < 0)
								flag = true;
							else
								flag = false;
						} else {
							/* 不能进行排序，则根据字符串排序 */
							if ((arrDataModel[i].getProperty(iPropIndex)
									.compareToIgnoreCase(arrDataModel[j]
											.getProperty(iPropIndex)) * iSort) < 0)
								flag = true;
							else
								flag = false;
						}
					}

					if (flag) {
						tempObj = arrDataModel[i];
						arrDataModel[i] = arrDataModel[j];
						arrDataModel[j] = tempObj;
					}
				}
			}
		} catch (WASException wase) {
			// A WASException from DataModel is passed on unchanged, and anything else is wrapped.
			throw wase;
		} catch (Exception e) {
			throw new WASException(1001 + "#排序出错#EnterpriseTools.sortDataModelObj#"
					+ e.getMessage());
		}
	}

	/**
	 * 数组转化为字符串
	 * 
	 * @param arr
	 *            数组
	 * @param separator
	 *            分割符
	 * @return String
	 */
	public static String join(String[] arr, String separator)
			throws WASException {
		// Returns null for a null array, and a null separator raises WASException.
		if (arr==null)
			return null;
		if (separator == null)
			throw new WASException(1001 + "#将数组转化为字符串出错#EnterpriseTools.join#分割符为null");

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			// The separator is added only when the builder already holds text, so leading empty
			// elements produce no separators. ["", "b"] with "," yields "b", while ["a","","c"]
			// yields "a,,c".
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(arr[i]);
		}

		return sb.toString();
	}

	/**
	 * 根据列类型和相关设定获取输出列的显示宽度
	 * 
	 * @param iColType
	 *            TRS对象字段类型
	 * @param bDocumetDis
	 *            是否显示相关文档
	 * @param bBitDis
	 *            是否显示位标签
	 * @return 显示宽度
	 */
	public static int getOutlineColumnWidth(int iColType, boolean bDocumetDis,
			boolean bBitDis) {
		int width = 0;

		// The width depends only on the type code. DATE and CHAR are 120, NUMBER 80, PHRASE 150,
		// DOCUMENT 180 and BIT 120. Any other code, including 0, gets 60.
		switch (iColType) {
		case 64:
			width = 120;
			break;
		case 65:
			width = 80;
			break;
		case 66:
			width = 120;
			break;
		case 67:
			width = 150;
			break;
		case 68:
			width = 180;
			break;
		case 69:
			width = 120;
			break;
		default:
			width = 60;
			break;
		}

		return width;
	}

	/**
	 * 设置各栏目的显示宽度，并重新设置栏目收适应宽度
	 * 
	 * @param iColTypes
	 *            字段类型数组
	 * @param bDocumetDis
	 *            是否显示相关文档
	 * @param bBitDis
	 *            是否显示位标签
	 * @param maxWidth
	 *            整个列表的显示宽度
	 * @return 按字段类型和可显示宽度设置的各栏目宽度
	 * @throws WASException
	 */
	public static int[] getOutlineColumnWidth(String[] iColTypes,
			boolean bDocumetDis, boolean bBitDis, int maxWidth)
			throws WASException {
		int[] width = null;
		// A null type array throws NullPointerException. An empty array returns an empty width
		// array.
		int count = iColTypes.length;
		width = new int[count];
		int iColType = 0;
		for (int i = 0; i < count; i++) {
			iColType = 0;
			// An empty or non-numeric type string stays 0 and so gets the default width of 60.
			if (iColTypes[i].length() > 0) {
				try {
					iColType = Integer.parseInt(iColTypes[i]);
				} catch (NumberFormatException e) {
				}
			}
			width[i] = EnterpriseTools.getOutlineColumnWidth(iColType,
					bDocumetDis, bBitDis);
			// maxWidth is reduced by each column's width, leaving the unused space after the loop.
			maxWidth -= width[i];
		}

		// Leftover space goes entirely to the last column with a positive width, which is the
		// final column because every width is at least 60. Example: types ["64","65",""] with
		// maxWidth 400 give 120, 80 and 60, and the leftover 140 makes the result [120,80,200].
		// When the columns exceed maxWidth, no width is reduced.
		if (maxWidth > 0) {
			for (int i = 1; i <= count; i++) {
				if (width[count - i] > 0) {
					width[count - i] += maxWidth;
					break;
				}
			}
		}

		return width;
	}

	/**
	 * 根据栏目类型值取得栏目的类型显示名称
	 * 
	 * @param iType
	 *            TRS字段类型
	 * @return 栏目显示名称
	 */
	public static String getTRSObjectTypeName(int iType) {
		switch (iType) {
		case 64:
			return "DATE";
		case 65:
			return "NUMBER";
		case 66:
			return "CHAR";
		case 67:
			return "PHRASE";
		case 68:
			return "DOCUMENT";
		case 69:
			return "BIT";
		default:
			return "";
		}

	}

	/**
	 * 根据栏目类型值取得栏目的类型显示名称
	 * 
	 * @param strType
	 *            TRS字段类型
	 * @return 栏目显示名称
	 */
	public static String getTRSObjectTypeName(String strType)
			throws WASException {
		// An empty string returns "" and a non-numeric string raises WASException. A number
		// outside 64..69 returns "" from the int overload, and a null string throws
		// NullPointerException.
		if (strType.length() > 0) {
			try {
				return getTRSObjectTypeName(Integer.parseInt(strType));
			} catch (NumberFormatException nfex) {
				throw new WASException(
						1001
								+ "#获取用户信息出错#EnterpriseTools.getTRSObjectTypeName#转换数字类型出错"
								+ nfex.getMessage());
			}
		} else
			return "";
	}

	/**
	 * 获取数据源拥有者标识
	 * 
	 * @param strSource
	 *            形如：TRSDSO.TRSWAS_USERS数据源字符串
	 * @return String
	 */
	public static String getSourceOwner(String strSource) {

		// Returns the text before the first dot. "A.B" and "A.B.C" give "A", and a string with no
		// dot gives "".
		if (strSource.indexOf('.') == -1)
			return "";

		String[] arrSource = strSource.split("\\.");

		return arrSource[0];
	}

	/**
	 * 获取数据源名称
	 * 
	 * @param strSource
	 *            形如：TRSDSO.TRSWAS_USERS数据源字符串
	 * @return String
	 */
	public static String getSourceName(String strSource) {

		// Without a dot the whole string is the name. With several dots only the second part is
		// returned, so "A.B.C" gives "B".
		if (strSource.indexOf('.') == -1)
			return strSource;

		String[] arrSource = strSource.split("\\.");

		return arrSource[1];
	}

	/**
	 * 对特殊字符加码
	 * 
	 * @param strValue
	 *            待替换字符串
	 * @return java.lang.String
	 */
	public static String removeHtmlTag(String strValue) throws WASException {

		if (strValue == null)
			return null;

		// Each listed character becomes an HTML entity and every other character is copied. For
		// example, "a<b>&c" becomes "a&lt;b&gt;&amp;c". Because '&' is escaped too, a second pass
		// turns "&lt;" into "&amp;lt;".
		StringBuilder result = new StringBuilder(strValue.length());

		try {
			for (int i = 0; i < strValue.length(); i++) {
				switch (strValue.charAt(i)) {
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '\"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				case '%':
					result.append("&#37;");
					break;
				case ';':
					result.append("&#59;");
					break;
				case '(':
					result.append("&#40;");
					break;
				case ')':
					result.append("&#41;");
					break;
				case '&':
					result.append("&amp;");
					break;
				case '+':
					result.append("&#43;");
					break;
				default:
					result.append(strValue.charAt(i));
					break;
				}
			}
		} catch (Exception e) {
			throw new WASException(
					1001 + "#转换字符出错#EnterpriseResultSet.removeHtmlTag#"
							+ e.getMessage());
		}

		return result.toString();
	}

	/**
	 * 转换换行、空格等字符
	 * 
	 * @param strValue
	 *            待替换字符串
	 * @return java.lang.String
	 */
	public static String formatHtmlText(String strValue) throws WASException {

		if (strValue == null)
			return null;

		// When combined with removeHtmlTag, this method must run second. Escaping afterwards would
		// turn "&nbsp;" into "&amp;nbsp&#59;" and expose "<br/>" as text. A "\r\n" pair becomes
		// "\r<br/>".
		StringBuilder result = new StringBuilder(strValue.length());

		try {
			for (int i = 0; i < strValue.length(); i++) {
				switch (strValue.charAt(i)) {
				case ' ':
					// Each space becomes two &nbsp; and each '\n' becomes <br/>. A '\r' passes
					// through unchanged.
					result.append("&nbsp;&nbsp;");
					break;
				case '\n':
					result.append("<br/>");
					break;
				default:
					result.append(strValue.charAt(i));
					break;
				}
			}
		} catch (Exception e) {
			throw new WASException(
					1001 + "#转换字符出错#EnterpriseResultSet.formatHtmlText#"
							+ e.getMessage());
		}

		return result.toString();
	}

	/**
	 * 文件上传
	 * 
	 * @param items
	 *            上传请求列表
	 * @return java.lang.String 上传后文件的名称
	 */
	public static String recordFileUpload(List items, AppConfig appConfig,
			EnterpriseConfig epConfig, final String fileType)
			throws WASException {
		// Returns only the first temporary file that getTempFiles wrote, and any further upload
		// parts are still written to disk. With no file parts, or with null items, the result is
		// null.
		if (items == null)
			return null;

		String tempFile = null;

		String[] tempFiles = EnterpriseTools.getTempFiles(items, appConfig,
				epConfig, fileType);

		if (tempFiles != null && tempFiles.length > 0)
			tempFile = tempFiles[0];

		return tempFile;
	}

	/**
	 * 文件上传
	 * 
	 * @param items
	 *            上传请求列表
	 * @return java.lang.String 上传后文件的名称
	 */
	public static String[] getTempFiles(List items, AppConfig appConfig,
			EnterpriseConfig epConfig, final String strSuffix)
			throws WASException {
		String[] tempFiles = null;

		try {
			// A null items list makes size() throw, and that is wrapped by the general catch. An
			// empty list returns null.
			if (items.size() > 0) {
				Vector v = new Vector();

				FileItem item = null;
				String tempFile = null;
				File file = null;

				/* 遍历所有请求 */
				for (int i = 0; i < items.size(); i++) {
					item = (FileItem) items.get(i);

					/* 将文件写入缓存文件 */
					if (!item.isFormField()) {
						// The same suffix applies to every file part, and ".tmp" is used when none
						// is given. Plain form fields are skipped.
						String fileSuffix = strSuffix;
						/* 获取文件名 ，未判断文件类型 */
						if (fileSuffix == null || fileSuffix.length() == 0) {
							fileSuffix = ".tmp";
						}
						tempFile = getTempFileName(appConfig, epConfig,
								fileSuffix);
						file = new File(tempFile);
						// Each file is written before the next name is generated. getTempFileName
						// checks only for existing files, so two uploads in one millisecond get
						// "..._$T.tmp" and then "..._$T_1.tmp". These names are not added to
						// epConfig's temp-file list.
						v.add(tempFile);
						item.write(file);
					}
				}

				if (v.size() > 0) {
					tempFiles = new String[v.size()];
					for (int i = 0; i < tempFiles.length; i++) {
						tempFiles[i] = v.get(i).toString();
					}
				}
			}
		} catch (IOException ioe) {
			throw new WASException(
					1001 + "#创建临时文件出错#EnterpriseTools.getTempFiles#"
							+ ioe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					1001 + "#创建临时文件出错#EnterpriseTools.getTempFiles#"
							+ e.getMessage());
		}

		return tempFiles;
	}

	/**
	 * 读取输入流写入缓存文件
	 * 
	 * @param inputStream
	 *            输入流
	 * @return 缓存文件
	 */
	public static String getTempFile(InputStream inputStream,
			AppConfig appConfig, EnterpriseConfig epConfig,
			final String strSuffix) throws WASException {
		// A suffix without a dot returns null before anything is read, and the stream is not
		// closed in that case.
		if (strSuffix == null || strSuffix.indexOf(".") < 0)
			return null;

		String tempFile = getTempFileName(appConfig, epConfig, strSuffix);
		try {
			// The whole stream is read into memory. The name made in the line above is replaced by
			// the one the byte-array overload creates.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until read returns -1, so the stream must reach its end.
			while ((n = inputStream.read(buf)) != -1)
				bos.write(buf, 0, n);
			byte[] argInpStrmByte = bos.toByteArray();

			tempFile = getTempFile(argInpStrmByte, appConfig, epConfig, strSuffix);
		} catch (FileNotFoundException e) {
			throw new WASException(1001
					+ "#创建临时文件出错#EnterpriseTools.getTempFile#" + e.getMessage());
		} catch (IOException ioe) {
			throw new WASException(
					1001 + "#创建临时文件出错#EnterpriseTools.getTempFile#"
							+ ioe.getMessage());
		} finally {
			// The stream is closed after every attempt, successful or not, so callers cannot reuse
			// it. A close failure here replaces any earlier exception.
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException ioe) {
				throw new WASException(
						1001 + "#创建临时文件出错#EnterpriseTools.getTempFile#"
								+ ioe.getMessage());
			}
		}
		return tempFile;
	}

	/**
	 * 读取字节数组写入缓存文件
	 * 
	 * @param arrBytes
	 *            字节数组
	 * @return 缓存文件
	 */
	public static String getTempFile(byte[] arrBytes, AppConfig appConfig,
			EnterpriseConfig epConfig, final String strSuffix)
			throws WASException {
		// Uses the same suffix rule as the stream overload: a null suffix or one without a dot
		// returns null without writing.
		if (strSuffix == null || strSuffix.indexOf(".") < 0)
			return null;

		BufferedOutputStream bfOutputStream = null;
		FileOutputStream fileOutputStream = null;
		String tempFile = getTempFileName(appConfig, epConfig, strSuffix);
		try {
			fileOutputStream = new FileOutputStream(tempFile);
			bfOutputStream = new BufferedOutputStream(fileOutputStream);

			bfOutputStream.write(arrBytes);

			bfOutputStream.flush();

		} catch (FileNotFoundException e) {
			throw new WASException(1001
					+ "#创建临时文件出错#EnterpriseTools.getTempFile#" + e.getMessage());
		} catch (IOException ioe) {
			throw new WASException(
					1001 + "#创建临时文件出错#EnterpriseTools.getTempFile#"
							+ ioe.getMessage());
		} finally {
			try {
				// Closing the buffered stream also closes the underlying FileOutputStream, so the
				// second close has no further effect.
				if (bfOutputStream != null) {
					bfOutputStream.close();
					bfOutputStream = null;
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
			} catch (IOException ioe) {
				throw new WASException(
						1001 + "#创建临时文件出错#EnterpriseTools.getTempFile#"
								+ ioe.getMessage());
			}
		}
		return tempFile;
	}

	/**
	 * 获取缓存文件
	 * 
	 * @return java.lang.String
	 */
	public static String getTempFileName(AppConfig appConfig,
			EnterpriseConfig epConfig, final String strSuffix) {
		/* 创建临时文件夹 */
		String tempPath = "D:";
		// The directory is the app's temp path, or "D:" when appConfig is null or the path is
		// empty. epConfig and its WAS user must be non-null because the user name is part of the
		// file name.
		if (appConfig != null && appConfig.getTempPath().length() > 0)
			tempPath = appConfig.getTempPath();
		tempPath = tempPath + File.separator;
		/* 创建临时文件 */
		String tempFile = tempPath + "trswas_cache_ep_"
				+ epConfig.getWasUser().getUserName() + "_$"
				+ System.currentTimeMillis();
		File file = new File(tempFile + strSuffix);
		/* 如果文件存在，则继续创建- */
		while (file.exists()) {
			tempFile = tempFile + "_1";
			file = new File(tempFile + strSuffix);
		}
		tempFile += strSuffix;
		return tempFile;
	}

	/**
	 * 删除文件
	 * 
	 * @param strFilePath
	 *            文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String strFilePath) {
		boolean res = false;
		// Returns true only when the file existed and was deleted. A missing file leaves res false
		// and prints the failure message. A null or empty path returns false silently.
		if (strFilePath != null && strFilePath.length() > 0) {
			File file = new File(strFilePath);
			if (file.exists())
				res = file.delete();
			if (!res) {
				System.out.println("删除文件 " + strFilePath + " 失败");
			}
		}

		return res;
	}

	/**
	 * 删除多个文件
	 * 
	 * @param arrFilePaths
	 *            文件路径
	 */
	public static void deleteFile(String[] arrFilePaths) {
		if(arrFilePaths != null) {
			File file = null;
			for (int i = 0; i < arrFilePaths.length; i++) {
				// Empty paths and missing files are skipped, and failed deletions are logged
				// rather than thrown. A null element throws NullPointerException.
				if (arrFilePaths[i].length() > 0) {
					file = new File(arrFilePaths[i]);
					if (file.exists()) {
						boolean res = file.delete();
						if (!res)
							Log4JTool.error(new WASException(
									"1001#删除文件" + arrFilePaths[i]
											+ "失败#EnterpriseTools.deleteFile#"));
					}
				}
			}
		}
	}

	/**
	 * 删除用户所有缓存文件
	 * 
	 * @param epConfig
	 *            企业登录对象
	 */
	public static void deleteFile(EnterpriseConfig epConfig) {
		if(epConfig != null) {
			LinkedList tempFiles = epConfig.getTempFiles();
			String name = null;
			File file = null;
			// Entries are taken from the end of the list. getAddString adds with addFirst, so the
			// oldest files go first. Each name is removed from the list whether or not its
			// deletion works, so failures are not retried.
			while (tempFiles.size() > 0) {
				name = tempFiles.removeLast().toString();
				file = new File(name);
				if (file.exists()) {
					boolean res = file.delete();
					if (!res) {
						Log4JTool.error(new WASException("1001#删除文件" + name
								+ "失败#EnterpriseTools.deleteFile#"));
					}
				}
			}
		}
	}

	/**
	 * 删除用户所有缓存文件
	 * 
	 * @param appConfig
	 * @param userName
	 *            用户名
	 */
	public static void deleteUserTempFile(AppConfig appConfig, String userName) {
		String tempPath = appConfig.getTempPath();
		// Uses the same directory fallback as getTempFileName. The "_$" after the user name keeps
		// user "a" from matching files of user "ab". The delete result is ignored, and a missing
		// directory makes listFiles return null, which ends the method.
		File tempdir = new File(tempPath.length() > 0 ? tempPath : "D:" + File.separator);
		File[] files = tempdir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith(
					"trswas_cache_ep_" + userName + "_$"))
				files[i].delete();
		}
	}

	/**
	 * 从数组中查找某个对象
	 * 
	 * @param arr
	 *            数组
	 * @param value
	 *            查找的对象
	 * @return
	 */
	public static int getIndexFromArray(Object[] arr, Object value) {
		int index = -1;
		if (arr != null && value != null) {
			// Returns the first index whose element equals value, or -1 when arr or value is null
			// or nothing matches. A null element in arr throws NullPointerException.
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(value)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 根据数据表（视图、词库、分群、格式、用户、文档）名称获取其字段信息
	 * 
	 * @param strObjName
	 *            数据表（视图、词库、分群、格式、用户、文档）名称
	 * @param iObjType
	 *            类型（48：SYSTEM0，49：SYSTEM1，50：SYSTEM2，51：SYSTEM3，52：SYSTEM4，53：WORD，54：GROUP，55：FORMAT，56：USER，57系统预定义的文档
	 * @param epConfig
	 *            企业登录对象
	 * @return
	 * @throws WASException
	 */
	public static String[] getObjectColNames(String strObjName, int iObjType,
			EnterpriseConfig epConfig) throws WASException {
		String[] cols = null;

		TRSConnection conn = null;
		try {
			// A fresh connection without a licence code is opened for each call and closed in
			// finally.
			conn = EnterpriseTools.getTRSConnection(epConfig.getDataSource(),
					null,null);

			TRSObject[] objcols = null;
			// Only types 48..56 are looked up. Type 57 and any other value leave objcols null, so
			// the method returns null.
			if (iObjType >= 48 && iObjType <= 56) {
				TRSDataBase[] base = conn
						.getDataBases(strObjName, 0, 0);
				if (base.length == 0)
					throw new WASException(
							1001
									+ "#获取对象字段出错#EnterpriseTools.getObjectColNames#找不到指定的数据库："
									+ strObjName);

				// When getDataBases returns several matches, only the first one's columns are
				// used.
				objcols = base[0].getColumns();
			}

			// A database with no columns yields null, not an empty array.
			if (objcols != null && objcols.length > 0) {
				cols = new String[objcols.length];
				for (int i = 0; i < cols.length; i++) {
					cols[i] = objcols[i].getName();
				}
			}

		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException(1001
					+ "#获取对象字段出错#EnterpriseTools.getObjectColNames#"
					+ e.getMessage());
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
		return cols;
	}

	/**
	 * 获取添加的记录字符串
	 * 
	 * @param request
	 * @param appConfig
	 * @param enterpriseConfig
	 * @param cColumnSep
	 *            列分割符，与wheres保持一致(若使用;分割，则以‘|’向TRSConnection传递HTTP_OP_INDEXDATA)
	 * @param strMultiSep
	 *            多值分割符，与wheres保持一致（若使用|分割，则以'@'向TRSConnection传递HTTP_OP_INDEXDATA）
	 *            <a a b|tp|url|@id|c c> text <a a d|tp|url|@id|fff|txt> 以为|_|url|_标示位标签
	 * @return
	 */
	public static String getAddString(HttpServletRequest request,
			AppConfig appConfig, EnterpriseConfig enterpriseConfig, char cColumnSep,
			String strMultiSep) throws WASException {
		// The "edit" parameter must be present, because its absence throws before the try.
		// getAddString returns null only for "-1" and getDelString only for "1", so "1" means add
		// only, "-1" delete only, and any other value such as "0" gives both strings.
		if (request.getParameter("edit").equals("-1"))
			return null;

		StringBuilder sb = new StringBuilder();
		try {
			String[] cols = null;
			String[] coltypes = null;

			// Column names and types come from the semicolon-separated "cols" and "coltypes"
			// parameters when both are sent, and the two must have equal length. Otherwise the
			// outline columns of the request's EnterpriseResultSet are used.
			if (request.getParameter("cols") != null
					&& request.getParameter("coltypes") != null) {
				cols = RequestOperation.getParameter(request, "cols")
						.split(";");
				coltypes = RequestOperation.getParameter(request, "coltypes")
						.split(";");
				if (cols.length != coltypes.length)
					throw new WASException(
							1001
									+ "#字段数组长度和字段类型数组长度不相等#EnterpriseTools.getAddString#字段："
									+ cols.length + "，字段类型："
									+ coltypes.length);
			} else {
				EnterpriseResultSet eprs = EnterpriseResultSet
						.getInstance(request);
				ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig, false);
				cols = eprs.getOutlinecols();
				coltypes = eprs.getOutlinecolsType();
			}

			// An empty first column name, for example from cols="", switches to the raw "values"
			// parameter, which is appended unchanged.
			if (cols.length != 0 && cols[0].length() != 0) {
				String[] values = null;
				String val = null;
				String textFile = null;
				for (int i = 0; i < cols.length; i++) {
					// Request parameter names are the URL-encoded column names. A column with no
					// submitted value is left out of the result entirely.
					values = RequestOperation.getParameterValues(request,
							WASEncoding.urlEncoding(cols[i], request));
					if (values != null && values.length > 0) {
						val = "";
						// For types other than 68, multiple values are joined with strMultiSep.
						// For example, column KW of type 66 with ["a","b"] and "|" gives "KW=a|b".
						// Type 69 values are URL-decoded first.
						if (Integer.parseInt(coltypes[i]) != 68) {
							for (int j = 0; j < values.length; j++) {
								if (val.length() > 0)
									val += strMultiSep;

								if (Integer.parseInt(coltypes[i]) == 69)
									val += URLDecoder.decode(values[j],
											WASEncoding
													.getEncodingType(request));
								else
									val += values[j];
							}
						} else {
							// Type 68 needs at least two values: the text, then a second value.
							// When the second is empty or "@", the text goes inline. Otherwise the
							// text is written to a .txt temp file and val becomes the decoded
							// second value plus "|@" plus the file path.
							if (values[1].length() == 0
									|| "@".equals(values[1]))
								val = values[0];
							else {
								textFile = EnterpriseTools.getTempFile(
										values[0].getBytes(), appConfig,
										enterpriseConfig, ".txt");
								// Registering the file at the front of the list lets
								// deleteFile(EnterpriseConfig) remove it later.
								enterpriseConfig.getTempFiles().addFirst(textFile);
								val = URLDecoder.decode(values[1],
										WASEncoding.getEncodingType(request))
										+ "|" + "@" + textFile;
							}
						}

						// Pairs are joined with cColumnSep. For example, ';' gives
						// "TITLE=x;KW=a|b".
						if (sb.length() > 0)
							sb.append(cColumnSep);
						sb.append(cols[i]).append("=").append(val);
					}
				}
			} else {
				String values = RequestOperation
						.getParameter(request, "values");
				sb.append(values);
			}
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException(
					1001
							+ "#获取添加记录字符串出错#EnterpriseTools.getAddString#"
							+ e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * 获取删除的记录字符串
	 * 
	 * @param request
	 * @return String
	 */
	public static String getDelString(HttpServletRequest request)
			throws WASException {
		if (request.getParameter("edit").equals("1"))
			return null;

		String where = RequestOperation.getParameter(request, "wheres");
		return where;
	}

	/**
	 * 设置企业登录相关信息
	 * 
	 * @param enterpriseConfig
	 * @param loginConfig
	 * @param configData
	 * @param request
	 */
	public static void setLoginInfo(EnterpriseConfig enterpriseConfig,
			LoginConfig loginConfig, ConfigData configData,
			HttpServletRequest request) throws WASException {
		Connection conn = null;
		// The rights type is set before any JDBC work. Search history, custom settings and the
		// config map are then loaded on one pooled connection. The config is stored in the session
		// only if every step succeeds.
		try {
			// 设置登录用户信息
			enterpriseConfig.setWasUser(loginConfig.getWasUser());

			// 设置当前登录用户类型
			setCurrentUserType(enterpriseConfig, loginConfig);

			// 检查用户自定义的设置
			conn = configData.getConnPool().getConnection();
			loadSearchHistory(enterpriseConfig, conn);
			// When the user has no saved settings row, the outline settings fall back to init()
			// defaults.
			if (!loadUserCustomConfig(enterpriseConfig, conn)) {
				enterpriseConfig.getObjOLSettings().init();
			}

			//用户设置更新至mapConfig
			loadUserConfig(enterpriseConfig, conn);

			request.getSession().setAttribute("enterpriseConfig",
					enterpriseConfig);

		} catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException(
					1001 + "#设置登录信息出错#EnterpriseTools.setLoginInfo#"
							+ sqle.getMessage());
		} catch (Exception e) {
			throw new WASException(
					1001 + "#设置登录信息出错#EnterpriseTools.setLoginInfo#"
							+ e.getMessage());
		} finally {
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (SQLException sqle) {
					// A close failure in finally replaces any exception already being thrown.
					throw new WASException(
							1001
									+ "#设置登录信息出错#EnterpriseTools.setLoginInfo#"
									+ sqle.getMessage());
				}
			}
		}
	}

	/**
	 * 获取用户自定义的设定
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 * @return
	 */
	public static boolean loadUserCustomConfig(
			EnterpriseConfig enterpriseConfig, Connection conn)
			throws WASException, SQLException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#enterpriseConfig为空#EnterpriseTools.loadUserCustomConfig#");

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			String sql = "SELECT PAGESIZE,DATABASEOL,VIEWOL,DICOL,GROUPOL,USEROL,"
					+ "FORMATOL,DOCDISPLAY,BITDISPLAY,DOCDISLENGTH"
					+ " FROM TRSWAS_EPUSERCUSTOM WHERE TRSUSER=?";
			// A scrollable result set is needed for rs.last(). If the user has several rows, the
			// last one wins, and no row returns false.
			pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			if (pstmt == null)
				throw new WASException(
						"1001#Statement对象为空#EnterpriseTools.loadUserCustomConfig#");

			pstmt.setString(1, enterpriseConfig.getLoginInfo());

			rs = pstmt.executeQuery();
			if (rs != null && rs.last()) {
				// 设置页大小
				enterpriseConfig.getObjOLSettings().setIPageSize(
						rs.getInt("PAGESIZE"));

				// 设置各用户显示字段
				String[] arrStr = new String[6];
				// Slots 0..5 are database, view, dictionary, group, user and format columns. These
				// match indices 0..5 that saveUserCustomConfig writes through
				// getStrObjectListColumns.
				arrStr[0] = rs.getString("DATABASEOL");
				arrStr[1] = rs.getString("VIEWOL");
				arrStr[2] = rs.getString("DICOL");
				arrStr[3] = rs.getString("GROUPOL");
				arrStr[4] = rs.getString("USEROL");
				arrStr[5] = rs.getString("FORMATOL");
				enterpriseConfig.getObjOLSettings().setArrObjectListColumns(
						arrStr);

				// 是否显示文档、位标签及文档显示长度
				enterpriseConfig.getObjOLSettings().setDocumentDis(
						rs.getInt("DOCDISPLAY"));
				enterpriseConfig.getObjOLSettings().setBitDis(
						rs.getInt("BITDISPLAY"));
				enterpriseConfig.getObjOLSettings().setDocDisplayLength(
						rs.getInt("DOCDISLENGTH"));
			} else
				return false;

		} catch (SQLException sqle) {
			throw new WASException(
					"1001#读取用户设定出现异常#EnterpriseTools.loadUserCustomConfig#"
							+ sqle.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
		}
		return true;
	}

	/**
	 * 保存用户自定义的设定
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 */
	public static void saveUserCustomConfig(
			EnterpriseConfig enterpriseConfig, Connection conn)
			throws WASException, SQLException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#enterpriseConfig为空#EnterpriseTools.saveUserCustomConfig#");

		PreparedStatement pstmt = null;
		try {
			// Delete followed by insert replaces the user's single row. No commit or rollback is
			// issued here, so atomicity depends on the caller's connection.
			String sql = "DELETE FROM TRSWAS_EPUSERCUSTOM WHERE TRSUSER=?";
			pstmt = conn.prepareStatement(sql);
			if (pstmt == null)
				throw new WASException(
						"1001#Statement对象为空#EnterpriseTools.saveUserCustomConfig#");
			pstmt.setString(1, enterpriseConfig.getLoginInfo());
			pstmt.executeUpdate();

			sql = "INSERT INTO TRSWAS_EPUSERCUSTOM(TRSUSER,PAGESIZE,DATABASEOL,"
					+ "VIEWOL,DICOL,GROUPOL,USEROL,FORMATOL,"
					+ "DOCDISPLAY,BITDISPLAY,DOCDISLENGTH) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			pstmt = conn.prepareStatement(sql);
			if (pstmt == null)
				throw new WASException(
						"1001#Statement对象为空#EnterpriseTools.saveUserCustomConfig#");

			pstmt.setString(1, enterpriseConfig.getLoginInfo());
			pstmt.setInt(2, enterpriseConfig.getObjOLSettings().getIPageSize());

			// Columns are separated by ";" and properties by ",". loadUserCustomConfig reads each
			// string back unchanged.
			String strColSep = ";";
			String strProSep = ",";
			pstmt.setString(3, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(0, strColSep, strProSep));
			pstmt.setString(4, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(1, strColSep, strProSep));
			pstmt.setString(5, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(2, strColSep, strProSep));
			pstmt.setString(6, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(3, strColSep, strProSep));
			pstmt.setString(7, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(4, strColSep, strProSep));
			pstmt.setString(8, enterpriseConfig.getObjOLSettings()
					.getStrObjectListColumns(5, strColSep, strProSep));

			// The booleans are stored as 1 or 0, matching the getInt reads of DOCDISPLAY and
			// BITDISPLAY.
			if (enterpriseConfig.getObjOLSettings().isDocumentDis())
				pstmt.setInt(9, 1);
			else
				pstmt.setInt(9, 0);
			if (enterpriseConfig.getObjOLSettings().isBitDis())
				pstmt.setInt(10, 1);
			else
				pstmt.setInt(10, 0);
			pstmt.setInt(11, enterpriseConfig.getObjOLSettings()
					.getDocDisplayLength());

			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			throw new WASException(
					"1001#保存用户设置出现异常#EnterpriseTools.saveUserCustomConfig#"
							+ sqle.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
		}
	}

	/**
	 * 获取检索历史
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 * @return history
	 * @throws SQLException
	 */
	public static List loadSearchHistory(EnterpriseConfig enterpriseConfig,
			Connection conn) throws WASException, SQLException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#enterpriseConfig为空#EnterpriseTools.getSearchHistory#");

		MyQueue queue = null;
		// The "ephistorymax" value is passed to every put as the queue limit.
		int max = AppConfig.getIntProperties("ephistorymax");

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			String sql = "SELECT HISTID,SEARCHWORD,SEARCHTIME,SOURCES,OBJTYPE,"
					+ "SEARCHCOUNT,SEARCHSORT,SEARCHSTAT"
					+ " FROM TRSWAS_EPHISTORY WHERE TRSUSER=?";
			pstmt = conn.prepareStatement(sql);
			if (pstmt == null)
				throw new WASException(
						"1001#Statement对象为空#EnterpriseTools.getSearchHistory#");

			pstmt.setString(1, enterpriseConfig.getLoginInfo());

			rs = pstmt.executeQuery();
			// When the driver returns no result set, null is returned and the session history is
			// left unchanged.
			if (rs == null)
				return null;

			queue = new MyQueue();
			DataModel data = null;
			while (rs.next()) {
				// The query has no ORDER BY, so the database decides the order of rows entering
				// the queue. The id argument is not one of the seven data slots.
				data = getSearchHistoryData(rs.getInt("HISTID"), rs
						.getString("SEARCHWORD"), rs.getString("SEARCHTIME"),
						rs.getString("SOURCES"), rs.getString("OBJTYPE"), rs
								.getInt("SEARCHCOUNT"), rs
								.getString("SEARCHSORT"), rs
								.getString("SEARCHSTAT"));
				queue.put(data, max);
			}

			enterpriseConfig.setSearchHistory(queue);

		} catch (SQLException sqle) {
			throw new WASException(
					"1001#获取检索历史出现异常#EnterpriseTools.getSearchHistory#"
							+ sqle.getMessage());
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
		}
		// The returned list comes from the same queue just stored in enterpriseConfig.
		return queue.list();
	}

	/**
	 * 保存检索历史
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 * @return 记录条数
	 * @throws SQLException
	 */
	public static int saveSearchHistoryData(EnterpriseConfig enterpriseConfig,
			Connection conn) throws WASException, SQLException {
		int res = 0;
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#enterpriseConfig为空#EnterpriseTools.saveSearchHistoryData#");

		PreparedStatement pstmt = null;
		try {
			String sql = "INSERT INTO TRSWAS_EPHISTORY(TRSUSER,SEARCHWORD,SEARCHTIME,"
					+ "SOURCES,OBJTYPE,SEARCHCOUNT,"
					+ "SEARCHSORT,SEARCHSTAT)"
					+ " VALUES(?,?,?,?,?,?,?,?)";

			// The loop relies on get() taking items out of the session queue. Existing rows are
			// not removed here, and deleteSearchHistoryData clears all of a user's rows.
			MyQueue history = enterpriseConfig.getSearchHistory();
			DataModel data = null;

			while (!history.isEmpty()) {
				data = (DataModel) history.get();
				pstmt = conn.prepareStatement(sql);
				if (pstmt == null)
					throw new WASException(
							"1001#Statement对象为空#EnterpriseTools.saveSearchHistoryData#");

				pstmt.setString(1, enterpriseConfig.getLoginInfo());
				// Slots 0..6 map to word, time, sources, object type, count, sort and statistic.
				// The count, stored as text, is bound as a string.
				pstmt.setString(2, data.getProperty(0));
				pstmt.setString(3, data.getProperty(1));
				pstmt.setString(4, data.getProperty(2));
				pstmt.setString(5, data.getProperty(3));
				pstmt.setString(6, data.getProperty(4));
				pstmt.setString(7, data.getProperty(5));
				pstmt.setString(8, data.getProperty(6));

				// The result is the total number of rows inserted.
				res += pstmt.executeUpdate();
			}

		} catch (SQLException sqle) {
			throw new WASException(
					"1001#保存检索历史出现异常#EnterpriseTools.saveSearchHistoryData#"
							+ sqle.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
		}

		return res;
	}

	/**
	 * 删除检索历史
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 * @return 删除的记录条数
	 * @throws SQLException
	 */
	public static int deleteSearchHistoryData(
			EnterpriseConfig enterpriseConfig, Connection conn)
			throws WASException, SQLException {
		int res = 0;

		if (enterpriseConfig == null)
			throw new WASException(
					"1001#enterpriseConfig为空#EnterpriseTools.deleteSearchHistory#");

		PreparedStatement pstmt = null;
		try {
			// Removes every history row of the logged-in user and returns the number of rows
			// deleted.
			String sql = "DELETE FROM TRSWAS_EPHISTORY WHERE TRSUSER=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, enterpriseConfig.getLoginInfo());
			res = pstmt.executeUpdate();

		} catch (SQLException sqle) {
			throw new WASException(
					"1001#删除检索历史出现异常#EnterpriseTools.deleteSearchHistory#"
							+ sqle.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
		}
		return res;
	}

	/**
	 * 生成检索历史数据
	 * 
	 * @param id
	 * @param strWord
	 * @param strTime
	 * @param strSource
	 * @param strObjType
	 * @param lCount
	 * @param strSort
	 * @param strStat
	 * @return
	 */
	public static DataModel getSearchHistoryData(int id, String strWord,
			String strTime, String strSource, String strObjType, long lCount,
			String strSort, String strStat) throws WASException {
		DataModel data = new DataModel(7);
		data.setProperty(0, strWord);

		// A null time becomes the current time formatted as "yyyy-MM-dd HH:mm:ss".
		if (strTime == null) {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			strTime = formatter.format(currentTime);
		}
		// A fractional part from the database is cut off, so "…:45.0" becomes "…:45". A dot at
		// index 0 is kept.
		if (strTime.indexOf('.') > 0)
			strTime = strTime.substring(0, strTime.indexOf('.'));

		data.setProperty(1, strTime);
		data.setProperty(2, strSource);
		data.setProperty(3, strObjType);

		// The count is stored as its decimal string.
		data.setProperty(4, lCount + "");

		data.setProperty(5, strSort);
		data.setProperty(6, strStat);

		return data;
	}

	/**
	 * 设置当前用户类型
	 * 
	 * @param enterpriseConfig
	 * @param loginConfig
	 */
	public static void setCurrentUserType(EnterpriseConfig enterpriseConfig,
			LoginConfig loginConfig) throws WASException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#TRS Server登录信息为空#EnterpriseTools.setCurrentUserType#");
		if (loginConfig == null)
			throw new WASException(
					"1001#WAS用户登录信息为空#EnterpriseTools.setCurrentUserType#");
		if (enterpriseConfig.getDataSource() == null)
			throw new WASException(
					"1001#数据源为空#EnterpriseTools.setCurrentUserType#");

		// Both admin checks must pass for type -1. Every bit is set in -1, so
		// checkCurrentUserRight grants every right to that type.
		if (EnterpriseTools.checkAdmin(enterpriseConfig)
				&& PTools.checkAdmin(loginConfig)) {
			/* 管理员具有全部权限 */
			enterpriseConfig.getDataSource().setCurrentUserType(-1);
		} else {
			/* 设置非管理员默认权限 */
			enterpriseConfig.getDataSource().setCurrentUserType(0);

			/* 根据登录信息获取用户权限 */
			TRSConnection conn = null;
			try {
				conn = EnterpriseTools.getTRSConnection(enterpriseConfig
						.getDataSource(), null,null);
				// The first user returned for the connection's current user decides the type.
				TRSUser[] user = conn.getUsers(conn.getCurrUser(), 0);
				if (user == null || user.length == 0)
					throw new WASException(
							"1001#无法获取当前TRS Server用户信息#EnterpriseTools.setCurrentUserType#");

				int trstype = user[0].getType();
				/* 管理员 | 操作员 | 审校员 */
				switch (trstype) {
				// Codes 32, 33 and 34 each add right 1. Any other code leaves the type at 0.
				case 32:
					/* 系统管理员 */
					gainCurrentUserRight(enterpriseConfig, 1);
					break;
				case 33:
					/* 操作员 */
					gainCurrentUserRight(enterpriseConfig, 1);
					break;
				case 34:
					/* 审校员 */
					gainCurrentUserRight(enterpriseConfig, 1);
					break;
				}
			} catch (TRSException trse) {
				throw new WASException(
						"1001#设置登录用户权限出错#EnterpriseTools.setCurrentUserType#"
								+ trse.getMessage());
			} finally {
				if (conn != null)
					conn.close();
				conn = null;
			}
		}
	}

	/**
	 * 获取当前用户权限
	 * 
	 * @param enterpriseConfig
	 * @param iRight
	 */
	public static void gainCurrentUserRight(
			EnterpriseConfig enterpriseConfig, int iRight) throws WASException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#TRS Server登录信息为空#EnterpriseTools.gainCurrentUserRight#");
		if (enterpriseConfig.getDataSource() == null)
			throw new WASException(
					"1001#数据源为空#EnterpriseTools.gainCurrentUserRight#");

		// The right is ORed into the current mask, so 0 becomes 1. -1 stays -1 whatever is added.
		enterpriseConfig.getDataSource().setCurrentUserType(
				enterpriseConfig.getDataSource().getCurrentUserType() | iRight);
	}

	/**
	 * 判断是否有权限
	 * 
	 * @param iUserType
	 * @param iRight
	 * @return 是否有权限
	 */
	public static boolean checkCurrentUserRight(int iUserType, int iRight)
			throws WASException {
		// Right -1 requires exactly user type -1. Any other right requires all of its bits, so
		// type 1 passes right 1 but fails right 3. Right 0 passes for every type.
		if (iRight == -1) {
			// 需要TRSUser.PRM_FULL权限
			if (iUserType == -1)
				return true;
			else
				return false;
		} else {
			if (iUserType == -1)
				return true;
			else if ((iUserType & iRight) == iRight)
				return true;

			return false;
		}
	}

	/**
	 * 检查是否为管理员
	 * 
	 * @param enterpriseConfig
	 * @return
	 */
	public static boolean checkAdmin(EnterpriseConfig enterpriseConfig)
			throws WASException {
		if (enterpriseConfig == null)
			throw new WASException(
					"1001#用户登录信息为空#EnterpriseTools.checkAdmin#");

		// The user name is compared case-insensitively. A null user returns false.
		if ("system".equalsIgnoreCase(enterpriseConfig.getUser()))
			return true;
		else
			return false;
	}
	
	/**
	 * 检查当前用户是否具有该页的权限，如没有，则会在exception中给出提示
	 * @param enterpriseConfig
	 * @param iRight
	 * @param session
	 * @throws WASException
	 */
	public static void checkCurrentUserRightAtPage(EnterpriseConfig enterpriseConfig,
			int iRight,HttpSession session
			) throws WASException{

		// The same exception instance is stored in the session under "was_exception" before it is
		// thrown.
		if (!EnterpriseTools.checkCurrentUserRight(enterpriseConfig
				.getDataSource().getCurrentUserType(), iRight)) {
			WASException wase = new WASException(
					"#权限不足##对不起，您的权限无法浏览此页，请与管理员联系。");
			session.setAttribute("was_exception", wase);
			throw wase;
		}
	}
	

	/**
	 * 获取用户设定
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 */
	public static void loadUserConfig(EnterpriseConfig enterpriseConfig,
			Connection conn) throws WASException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "select CONFKEY,CONFVALUE from TRSWAS_EPUSERCONFIG where TRSUSER=?";
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, enterpriseConfig.getLoginInfo());
			rs = ps.executeQuery();
			
			if(rs != null) {
				// A fresh table replaces the whole config map. A later row with a duplicate key
				// overwrites the earlier one, and a NULL key or value makes Hashtable throw
				// NullPointerException, which is wrapped below.
				Hashtable cfg = new Hashtable();
				while(rs.next()) {
					cfg.put(rs.getString("CONFKEY"), rs.getString("CONFVALUE"));
				}
				enterpriseConfig.setMapConfig(cfg);
			} else 
				throw new WASException("1001#读取用户设置出错#EnterpriseTools.loadUserConfig#获取的结果集为空");
		} catch (SQLException sqle) {
			throw new WASException(
					"1001#读取用户设置出错#EnterpriseTools.loadUserConfig#"
							+ sqle.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"1001#读取用户设置出错#EnterpriseTools.loadUserConfig#"
							+ e.getMessage());
		} finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqle) {
				throw new WASException(
						"1001#读取用户设置出错#EnterpriseTools.loadUserConfig#"
								+ sqle.getMessage());
			}
		}
	}

	/**
	 * 返回首页的处理脚本
	 * 
	 * @param request
	 * @return
	 */
	public static String getBacktoIndexScript(HttpServletRequest request) {
		// Climbs window.parent until it reaches the top window or 11 steps, then sends that window
		// to the context path plus "/admin/index.jsp".
		return "var p=window;var c=0;"
			+ "while(p.parent!=p.self){"
			+ "p=p.parent;c++;if(c>10)break;"
			+ "}"
			+ "p.location.href='"+request.getContextPath()+"/admin/index.jsp"+"';";
	}

	/**
	 * 获取EnterpriseConfig中的自定义显示字段(Outline)
	 * 
	 * @param searchdb
	 *            数据库
	 * @param epConfig
	 *            企业对象
	 * @return
	 */
	public static String[] getCustomOutlineDisplayColumns(String searchdb,
			EnterpriseConfig epConfig) {
		// Outline settings are stored under the key "ol#" plus the database name as a semicolon
		// list. For example, "TITLE;DATE" gives ["TITLE","DATE"]. A missing key returns null.
		String cols = epConfig.getConfig("ol#" + searchdb);
		if (cols == null)
			return null;

		String[] arrCols = cols.split(";");
		return arrCols;
	}

	/**
	 * 获取EnterpriseConfig中的自定义显示字段(Detail)
	 * 
	 * @param searchdb
	 *            数据库
	 * @param epConfig
	 *            企业对象
	 * @return
	 */
	public static String[] getCustomDetailDisplayColumns(String searchdb,
			EnterpriseConfig epConfig) {
		// Detail settings use the key prefix "dt#" and are split the same way as the outline
		// settings.
		String cols = epConfig.getConfig("dt#" + searchdb);
		if (cols == null)
			return null;

		String[] arrCols = cols.split(";");
		return arrCols;
	}

	/**
	 * 保存map中的用户设置
	 * 
	 * @param enterpriseConfig
	 * @param conn
	 */
	public static void saveMapConfig(EnterpriseConfig enterpriseConfig,
			Connection conn) throws WASException {
		if(enterpriseConfig == null)
			throw new WASException("1001#保存显示字段出错#EnterpriseTools.saveMapConfig#企业登录对象为空");
		if(conn == null)
			throw new WASException("1001#保存显示字段出错#EnterpriseTools.saveMapConfig#连接对象为空");
		
		// Every key in the map is written on each call. A blank value
		// deletes that key from both the table and the map. Oversized keys or values are left
		// unsaved without an error.
		PreparedStatement ps = null;
		String sql1 = "update TRSWAS_EPUSERCONFIG set CONFVALUE=? where CONFKEY=? and TRSUSER=?";
		String sql2 = "insert into TRSWAS_EPUSERCONFIG(TRSUSER,CONFKEY,CONFVALUE) values(?,?,?)";
		String sql3 = "delete from TRSWAS_EPUSERCONFIG where TRSUSER=? and CONFKEY=?";
		Hashtable mapConfig = null;
		Enumeration keys = null;
		String key = null;
		String value = null;
		String user = enterpriseConfig.getLoginInfo();

		try {
			// Removing keys while walking keys() is allowed because Hashtable's Enumeration is not
			// fail-fast.
			mapConfig = enterpriseConfig.getMapConfig();
			keys = mapConfig.keys();
			while(keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				value = (String)mapConfig.get(key);
				if (ps != null) {
					ps.close();
					ps = null;
				}
			
				if(value != null && value.trim().length() > 0 &&
						key.length() <= 64 && value.length() <= 128) {
					ps = conn.prepareStatement(sql1);
					ps.setString(1, value);
					ps.setString(2, key);
					ps.setString(3, user);
					// When no row exists for this user and key, the update changes 0 rows and an
					// insert follows.
					if(ps.executeUpdate() == 0) {
						ps = conn.prepareStatement(sql2);
						ps.setString(1, user);
						ps.setString(2, key);
						ps.setString(3, value);
						ps.executeUpdate();
					}
				} else if(value != null && value.trim().length() == 0) {
					ps = conn.prepareStatement(sql3);
					ps.setString(1, user);
					ps.setString(2, key);
					ps.executeUpdate();
				
					enterpriseConfig.getMapConfig().remove(key);
				}
			}
		} catch (SQLException sqle) {
			throw new WASException(
					"1001#保存用户设置出错#EnterpriseTools.saveMapConfig#"
							+ sqle.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"1001#保存用户设置出错#EnterpriseTools.saveMapConfig#"
							+ e.getMessage());
		} finally {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (SQLException sqle) {
					throw new WASException(
							"1001#保存用户设置出错#EnterpriseTools.saveMapConfig#"
									+ sqle.getMessage());
				}
			}
		}
	}

	/**
	 * 保存用户设置
	 * 
	 * @param enterpriseConfig
	 * @param key
	 * @param value
	 * @param conn
	 * @return
	 */
	public static int saveConfig(EnterpriseConfig enterpriseConfig,
			String key, String value, Connection conn) throws WASException {
		// A null value is a no-op returning 0. The key and value limits match saveMapConfig,
		// except that here a violation raises WASException.
		if(value == null) 
			return 0;
		if(key == null || key.length() == 0)
			throw new WASException("1001#保存用户设置出错#EnterpriseTools.saveConfig#未指定key");
		if(key.length() > 64)
			throw new WASException("1001#保存用户设置出错#EnterpriseTools.saveConfig#key超长");
		if(value.length() > 128)
			throw new WASException("1001#保存用户设置出错#EnterpriseTools.saveConfig#value超长");
		if(enterpriseConfig == null)
			throw new WASException("1001#保存用户设置出错#EnterpriseTools.saveConfig#企业登录对象为空");
		if(conn == null)
			throw new WASException("1001#保存用户设置出错#EnterpriseTools.saveConfig#连接对象为空");
		
		int res = 0;
		PreparedStatement ps = null;
		String sql1 = "update TRSWAS_EPUSERCONFIG set CONFVALUE=? where CONFKEY=? and TRSUSER=?";
		String sql2 = "insert into TRSWAS_EPUSERCONFIG(TRSUSER,CONFKEY,CONFVALUE) values(?,?,?)";
		String sql3 = "delete from TRSWAS_EPUSERCONFIG where TRSUSER=? and CONFKEY=?";
		String user = enterpriseConfig.getLoginInfo();

		try {
			// A non-blank value is saved as an update, or as an insert when no row exists. The map
			// changes only after the database write succeeds, so a failure leaves the map as it
			// was.
			if(value != null && value.trim().length() > 0) {
				ps = conn.prepareStatement(sql1);
				ps.setString(1, value);
				ps.setString(2, key);
				ps.setString(3, user);
				res = ps.executeUpdate();
				if(res == 0) {
					ps = conn.prepareStatement(sql2);
					ps.setString(1, user);
					ps.setString(2, key);
					ps.setString(3, value);
					res = ps.executeUpdate();
				}
				
				enterpriseConfig.setConfig(key, value);
			} else if(value != null && value.trim().length() == 0) {
				// A blank value deletes the stored row and drops the key from the map. The delete
				// count is returned.
				ps = conn.prepareStatement(sql3);
				ps.setString(1, user);
				ps.setString(2, key);
				res = ps.executeUpdate();
				
				enterpriseConfig.getMapConfig().remove(key);
			}
		} catch (SQLException sqle) {
			throw new WASException(
					"1001#保存用户设置出错#EnterpriseTools.saveConfig#"
							+ sqle.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"1001#保存用户设置出错#EnterpriseTools.saveConfig#"
							+ e.getMessage());
		} finally {
			if (ps != null) {
				try {
					ps.close();
					ps = null;
				} catch (SQLException sqle) {
					throw new WASException(
							"1001#保存用户设置出错#EnterpriseTools.saveConfig#"
									+ sqle.getMessage());
				}
			}
		}
		
		// Returns the row count of the last statement run: the update, the insert, or the delete.
		return res;
	}
	
	/**
	 * 关闭窗口的脚本
	 * 
	 * @param request
	 * @return 脚本
	 */
	public static String closeWindowScript(HttpServletRequest request) {
		StringBuilder scriptSB = new StringBuilder();
		// Uses the same bounded climb to the top window as getBacktoIndexScript, then closes that
		// window.
		scriptSB.append("var p=window;var c=0;"
				+ "while(p.parent!=p.self){" + "p=p.parent;c++;if(c>10)break;"
				+ "}" + "p.close();");
		return scriptSB.toString();
	}

	/**
	 * 关闭窗口的脚本
	 * 
	 * @param request
	 * @param strInfo
	 *            关闭前提示的信息
	 * @return 脚本
	 */
	public static String closeWindowScript(HttpServletRequest request,
			String strInfo) {
		StringBuilder scriptSB = new StringBuilder();
		// Shows strInfo with a full-width exclamation mark in an alert, then closes the top
		// window.
		scriptSB.append("alert(\"" + strInfo + "！\"); ");
		scriptSB.append("var p=window;var c=0;"
				+ "while(p.parent!=p.self){" + "p=p.parent;c++;if(c>10)break;"
				+ "}" + "p.close();");
		return scriptSB.toString();
	}

	/**
	 * 获取字段的显示标题
	 * 
	 * @param trsColumns
	 * @param strColName
	 * @return
	 * @throws WASException
	 */
	public static String getColumnDisplayTitle(TRSObject[] trsColumns,
			String strColName) throws WASException {
		if (strColName == null)
			throw new WASException(
					"1001#获取字段显示标题出错#EnterpriseTools.getColumnDisplayTitle#字段名为空");
		// Falls back to strColName when there are no columns, no column has that name, or its
		// DISPLAYTITLE is null or empty. The first column with the name wins.
		if (trsColumns == null || trsColumns.length == 0)
			return strColName;

		String title = null;
		TRSObject column = null;
		for (int i = 0; i < trsColumns.length; i++) {
			column = trsColumns[i];
			if (strColName.equals(column.getName())) {
				try {
					title = column.getProperty("DISPLAYTITLE");
				} catch (TRSException trse) {
					throw new WASException(
							"1001#获取字段显示标题出错#EnterpriseTools.getColumnDisplayTitle#"
									+ trse.getMessage());
				}
				break;
			}
		}

		if (title == null || title.length() <= 0)
			return strColName;

		return title;
	}
	
	/**
	 * 重命名TRSObject
	 * 
	 * @param name
	 * @param oldname
	 * @return
	 * @throws WASException
	 */
	public static String renameTRSObject(String name,String oldname) throws WASException{
		// Appends "1" while the name is shorter than 30 characters, so "ABC" becomes "ABC1" and a
		// second call gives "ABC11". A name of 29 characters grows to 30, and one of 30 or more
		// raises WASException naming oldname.
		if(name.length()<30){
			name+="1";
		}else{
			throw new WASException(1001
					+ "#导入对象出错##系统无法自动为对象"+oldname+"重命名。请手动修改系统中与其重名的对象再进行导入");
		}
		return name;
	}
	
}
