/*
 * Carries the state of one search request between the servlet layer and the search client: the
 * parsed request parameters, the held connection and result set, paging, and display settings.
 * getInstance builds it from the request and getConnection opens or replaces the connection. Once
 * a result set is stored through setTrsRS, formatCurrentPage, getFileName and getFileTypeImageSrc
 * read it, and the last two move its cursor. Static helpers mark hit points in field text, turn
 * the markers into HTML font tags, and cut values to a maximum length for list or detail views.
 * destroy closes the result set, then the connection.
 */
package com.calbedor.was.enterprise.model;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSHitPoint;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.util.PTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class EnterpriseResultSet {

	// 对象集合
	private TRSObject[] arrObject = null;
	// 结果总数
	private long lTotal = 0L;
	// 搜索时间
	private double dSearchTime = 0.0D;
	// 当前显示页
	private int iCurrentPage = 1;
	// 处理下标
	private int iProIndex;
	// 类型
	private int iType;
	// 排序
	private int iSort;
	// 当前记录id
	private long lRecordID;
	// 当前记录节号
	private long lRecordSect = -1;
	// 数据源id
	private String m_datasourceId;
	// 连接对象
	private TRSConnection m_conn;
	// licence码
	private String m_licenceCode;
	// 是否重新连接
	private boolean m_reconnected;
	// 是否继续
	private boolean m_continue;
	// 是否显示详细
	private boolean m_showdetail;
	// 搜索结果
	private TRSResultSet m_trsRS;
	// 数据源
	private String m_sources;
	// 对象类型
	private String m_objtype;
	// 输出字段
	private String[] m_outlinecols;
	// 输出字段类型
	private String[] m_outlinecolsType;
	// 详细页字段
	private String[] m_detailcols;
	// 检索式
	private String m_searchword;
	// 关键词
	private String m_keyword;
	// 排序
	private String m_sort;
	// 分类
	private String m_stat;
	// 默认字段
	private String m_defautCols;
	// 检索标识
	private int m_option;
	// 关键字高亮类型
	private int m_hitPointType;
	// 客户端使用标识
	private String m_code;
	// 现在排序字段
	private String m_sortCol;
	// 检索库
	private String m_selectdb;
	// 剪枝条数
	private int m_pruneLimit;
	// 获取多值文档时添加到搜索结果历史里
	private boolean m_addToHistory;
	// 获取当前用户对该分类夹的权限
	private int m_userObjectRight;
	// 结果分类设置
	private ClassResultOptions classResultOptions;

	/**
	 * 初始化变量
	 */
	public void init() {
		// Resets the connection, query and display fields to their defaults, including objtype
		// DataBase and adding to history. The page, total, record id, sect, sort, type, prune
		// limit and column arrays are left untouched.
		m_datasourceId = "";
		m_conn = null;
		m_licenceCode = "";
		m_reconnected = false;
		m_continue = false;
		m_showdetail = false;
		m_trsRS = null;
		m_sources = "";
		m_objtype = "DataBase";
		m_searchword = "";
		m_keyword = "";
		m_sort = "";
		m_stat = "";
		m_defautCols = "";
		m_option = 0;
		m_hitPointType = 115;
		m_code = "";
		m_addToHistory = true;
		m_userObjectRight = 0;
		classResultOptions = null;
	}

	/**
	 * 获取搜索结果实例
	 * 
	 * @param request
	 * @return
	 * @throws WASException
	 */
	public static EnterpriseResultSet getInstance(HttpServletRequest request)
			throws WASException {
		// Reuses an instance already stored under the request attribute eprs. This method reads
		// that attribute but never sets it, so each call builds a new instance until something
		// else stores one.
		if (request.getAttribute("eprs") != null) {
			return (EnterpriseResultSet) request.getAttribute("eprs");
		} else {
			EnterpriseResultSet eprs = new EnterpriseResultSet();
			// init runs before the parameters are copied, so any parameter missing from the
			// request keeps its init or field default.
			eprs.init();
			if (request.getParameter("dsid") != null) {
				eprs.setDataSourceId(RequestOperation.getParameter(request,
						"dsid"));
			}
			if (request.getParameter("licencecode") != null) {
				eprs.setLicenceCode(RequestOperation.getParameter(request,
						"licencecode"));
			}
			// searchword, sort and stat are trimmed. The other string parameters are stored
			// exactly as RequestOperation returns them.
			if (request.getParameter("searchword") != null) {
				eprs.setSearchword(RequestOperation.getParameter(request,
						"searchword").trim());
			}
			if (request.getParameter("searchdb") != null) {
				eprs.setSources(RequestOperation.getParameter(request,
						"searchdb"));
			}
			if (request.getParameter("objtype") != null) {
				eprs.setObjType(RequestOperation
						.getParameter(request, "objtype"));
			}
			if (request.getParameter("itype") != null) {
				eprs.setIType(RequestOperation.getIntParameter(request,
						"itype", 0));
			}
			if (request.getParameter("sort") != null) {
				eprs.setSort(RequestOperation.getParameter(request, "sort")
						.trim());
			}
			if (request.getParameter("stat") != null) {
				eprs.setStat(RequestOperation.getParameter(request, "stat")
						.trim());
			}
			if (request.getParameter("page") != null) {
				eprs.setICurrentPage(RequestOperation.getIntParameter(request,
						"page", 1));
			}
			// docid and sect are taken only when WASTools.isInt accepts the raw value. Otherwise
			// the record id stays 0 and the sect stays -1.
			if (request.getParameter("docid") != null
					&& WASTools.isInt(request.getParameter("docid"))) {
				eprs.setRecordID(Long.parseLong(RequestOperation.getParameter(
						request, "docid")));
			}
			if (request.getParameter("sect") != null
					&& WASTools.isInt(request.getParameter("sect"))) {
				eprs.setRecordSect(Long.parseLong(RequestOperation
						.getParameter(request, "sect")));
			}
			if (request.getParameter("defaultcols") != null) {
				eprs.setDefautCols(RequestOperation.getParameter(request,
						"defaultcols"));
			}

			if (request.getParameter("selectdb") != null) {
				eprs.setSelectdb(RequestOperation.getParameter(request,
						"selectdb"));
			}
			if (request.getParameter("keyword") != null) {
				eprs.setKeyword(RequestOperation
						.getParameter(request, "keyword"));
			}

			if (request.getParameter("prunelimit") != null) {
				eprs.setPruneLimit(RequestOperation.getIntParameter(request,
						"prunelimit", 0));
			}

			// 获取结果分类系统参数
			if (request.getParameter("needclass") != null) {
				// Class options exist only when needclass is present, whatever its value. Without
				// it, getClassResultOptions keeps the null set by init.
				ClassResultOptions option = new ClassResultOptions();
				if (request.getParameter("crcolumn") != null) {
					option.setStrColumn(RequestOperation.getParameter(request,
							"crcolumn"));
				}
				if (request.getParameter("crvalues") != null) {
					option.setStrValues(RequestOperation.getParameter(request,
							"crvalues"));
				}
				if (request.getParameter("crprunestore") != null) {
					option.setIPruneStore(RequestOperation.getIntParameter(
							request, "crprunestore", 0));
				}
				if (request.getParameter("crsort") != null) {
					option.setStrSortMethod(RequestOperation.getParameter(
							request, "crsort"));
				}
				if (request.getParameter("crmix") != null) {
					// crmix turns mixing on by its presence alone; its value is never read.
					option.setBMixEnable(true);
				}
				if (request.getParameter("croption") != null) {
					String[] strOptions = RequestOperation.getParameterValues(
							request, "croption");
					// Every integer croption value is OR-ed into one bit set, and values that are
					// not integers are skipped. For example, 1, 4 and x give 5.
					int iOption = 0;
					for (int i = 0; i < strOptions.length; i++) {
						if (WASTools.isInt(strOptions[i])) {
							iOption = iOption | Integer.parseInt(strOptions[i]);
						}
					}
					option.setIOption(iOption);
				}
				if (request.getParameter("crnumber") != null) {
					option.setIClassNum(RequestOperation.getIntParameter(
							request, "crnumber", 0));
				}

				eprs.setClassResultOptions(option);
			}
			return eprs;
		}
	}

	/**
	 * Wraps each hit span of strValue in open and close markers and returns the marked text. A
	 * null hit array returns the text unchanged, and a null strValue throws NullPointerException
	 * from the StringBuffer constructor.
	 */
	public static String setHitPoint(TRSHitPoint[] aHitPoints, String strValue) {
		StringBuffer strHitValues = new StringBuffer(strValue);// 按高亮处理的内容
		if (aHitPoints != null) {

			// iAddLen is the total marker length inserted so far. Adding it to each start keeps
			// offsets right when hit points arrive in ascending start order.
			int iAddLen = 0;// 高亮时附加的长度
			String openStr = "ÿoÿ";
			String closeStr = "ÿcÿ";

			// 循环处理高亮点
			for (int k = 0; k < aHitPoints.length; k++) {
				int iBegin = aHitPoints[k].iCStart + iAddLen;
				int iEnd = iBegin + aHitPoints[k].iCLength;
				// 先插入结尾标记，再插入起点标记，避免起点偏移
				if (iEnd < strHitValues.length()
						&& iBegin < strHitValues.length()) {
					// Only spans whose start and end both fall before the current length are
					// marked, so a span reaching the end of the text stays plain. Example: in
					// abcdef, a hit with start 1 and length 2 gives begin 1 and end 3. The close
					// marker goes in at 3 first, leaving index 1 unchanged, then the open marker
					// goes in at 1. The growth in length is added to iAddLen for the next hit.
					int k1 = strHitValues.length();
					strHitValues.insert(iEnd, closeStr);
					strHitValues.insert(iBegin, openStr);
					int k2 = strHitValues.length();
					iAddLen = iAddLen + (k2 - k1);
				}
			}
		}
		return strHitValues.toString();
	}

	public static String getHtmlHitPoint(String strValue, String strColor)
			throws WASException {
		try {
			if (strValue == null)
				return "";
			// Turns the markers from setHitPoint into a font tag in strColor and its closing tag.
			strValue = strValue.replaceAll("ÿoÿ", "<font color=\"" + strColor
					+ "\">");
			strValue = strValue.replaceAll("ÿcÿ", "</font>");
			return strValue;
		} catch (Exception e) {
			throw new WASException(1001
					+ "#转换字符出错#EnterpriseResultSet.formatHtmlText#"
					+ e.getMessage());
		}
	}

	/**
	 * 根据最大长度返回值
	 * 
	 * @param strValue
	 *            原始值
	 * @param hitPoint
	 *            高亮点
	 * @param maxLength
	 *            最大长度
	 * @param bDetail
	 *            是否是详细页
	 * @param strDownloadUrl
	 *            下载全文url
	 * @return
	 * @throws WASException
	 */
	public static String getRecordValueByMaxLength(String strValue,
			TRSHitPoint[] hitPoint, int maxLength, boolean bDetail,
			String strDownloadUrl) throws WASException {
		// Null input is treated as empty text, so it is never truncated and gets no tip.
		String str = strValue == null ? "" : strValue;
		String tip = "";

		// Past maxLength, the text is cut to maxLength characters. If the cut text has character
		// 255 at either of its last two positions, it is cut again before that character. Example:
		// with maxLength 10 and character 255 at index 8, 8 characters remain.
		if (str.length() > maxLength) {
			str = str.substring(0, maxLength);
			if (str.lastIndexOf(255) > maxLength - 3) {
				str = str.substring(0, str.lastIndexOf(255));
			}
			// strValue is replaced as well, because the branches below read strValue, not str.
			strValue = str;
			if (bDetail) {
				tip = new StringBuffer().append(
						"</br><font color=\"red\">注意：字段长度超出最大限值，无法完全显示。点击这里<a href=\"").append(
						strDownloadUrl)
						.append("\"><img src=\"images/button_download.gif\"/></a>下载全文</font><br/>")
						.toString();
			}
		}

		// Detail views insert hit markers first, then strip tags and format the text, and only
		// turn the markers into font tags at the end. This way the font tags never pass through
		// removeHtmlTag or formatHtmlText. Hit offsets apply to the truncated text. List views
		// only strip tags.
		if (bDetail) {
			// 是否需要高亮
			if (hitPoint != null) {
				// 先转换成html元素
				str = EnterpriseResultSet.getHtmlHitPoint(
						EnterpriseTools.formatHtmlText(EnterpriseTools
								.removeHtmlTag(EnterpriseResultSet
										.setHitPoint(hitPoint, strValue))),
						"red");
			} else {
				// 先转换成html元素
				str = EnterpriseTools.formatHtmlText(EnterpriseTools
						.removeHtmlTag(strValue));
			}
		} else {
			// 先转换成html元素
			str = EnterpriseTools.removeHtmlTag(strValue);
		}
		// The tip is empty unless a detail value was truncated, and it is placed both before and
		// after the value.
		str = new StringBuffer().append(tip).append(str).append(tip).toString();
		return str;
	}

	public static String[] getDisplayColumns(String strUserName,
			String strObjName, boolean bOutline) {
		String[] arrCols = null;
		return arrCols;
	}

	public String getOutputFileSrc(HttpServletRequest request, long rsid,
			int colid, int multid) throws WASException {
		String src = "";
		try {
			// Builds a relative eobject link carrying the session id and the result position. Only
			// searchdb is URL-encoded; the licence code is appended as stored.
			src = "eobject?sessionid="
					+ request.getSession().getId()
					+ "&act=op&searchdb="
					+ URLEncoder.encode(m_sources, "UTF-8")
					+ "&rsid="
					+ rsid
					+ "&colid=" + colid + "&multid=" + multid + "&licencecode="
					+ getLicenceCode();
		} catch (UnsupportedEncodingException e) {
			throw new WASException(
					1001
							+ "#获取文件下载src出错#EnterpriseResultSet.getOutputFileSrc#"
							+ e.getMessage());
		}
		return src;
	}

	/**
	 * 生成文件名
	 * 
	 * @param rowNo
	 * @param colid
	 * @param multid
	 * @return
	 * @throws WASException
	 */
	public String getFileName(long rowNo, int colid, int multid)
			throws WASException {
		String fileName = "";
		try {
			// A negative rowNo keeps the current row. Otherwise the shared cursor moves to rowNo,
			// which also changes the row later reads see. m_trsRS must already be set. Example:
			// colid 2, multid 0 and a stored suffix give TRSFile20 followed by that suffix, with
			// the numbers joined with no separator.
			if (rowNo >= 0)
				m_trsRS.moveTo(0, rowNo);
			// 获取默认存储名
			fileName = new StringBuffer().append("TRSFile").append(colid)
					.append(multid).append(m_trsRS.getField(colid, multid).strSuffix)
					.toString();
			return fileName;
		} catch (TRSException trse) {
			throw new WASException(
					1001
							+ "#获取文件名出错#EnterpriseResultSet.formatHtmlText#"
							+ trse.getMessage());
		}

	}

	/**
	 * 从数据库里获取文件类型并返回对应图片
	 * 
	 * @param rowNo
	 * @param colid
	 * @param multid
	 * @return
	 * @throws WASException
	 */
	public String getFileTypeImageSrc(long rowNo, int colid, int multid)
			throws WASException {
		String src = "";
		try {
			if (rowNo >= 0)
				m_trsRS.moveTo(0, rowNo);
			// 根据文件后缀获取文件类型
			String type = PTools.getTRSLoadTypeFromSuffix(m_trsRS.getField(
					colid, multid).strSuffix);
			// The type comes from mapping the stored suffix through
			// PTools.getTRSLoadTypeFromSuffix, and the result reads images/filetype_, then the
			// type, then .png.
			src = new StringBuffer().append("images/filetype_").append(type)
					.append(".png").toString();
			return src;
		} catch (TRSException trse) {
			throw new WASException(
					1001
							+ "#获取文件名出错#EnterpriseResultSet.formatHtmlText#"
							+ trse.getMessage());
		}

	}

	public TRSConnection getConnection(DataSource ds) throws WASException {
		if (m_licenceCode != null && m_licenceCode.length() > 0) {
			// With a non-empty licence code, a connection is requested with it first, and
			// m_reconnected is set only if that connection is valid.
			m_conn = EnterpriseTools.getTRSConnection(ds, m_conn, m_licenceCode);
			if (m_conn.isValid())
				m_reconnected = true;
		}
		if (m_conn == null || !m_conn.isValid()) {
			// Falls back to a connection without the licence code when none is held or the held
			// one is invalid, and clears m_reconnected. With an empty licence code and a valid
			// held connection, that connection is returned and the flag keeps its earlier value.
			m_conn = EnterpriseTools.getTRSConnection(ds, m_conn, null);
			m_reconnected = false;
		}
		return m_conn;
	}

	/**
	 * 对当前显示页进行 格式化
	 * 
	 * @param pageSize
	 */
	public void formatCurrentPage(int pageSize) {
		// Clamps the page to between 1 and ceil(records / pageSize). For example, 45 records at 10
		// per page give 5 pages, so page 9 becomes 5 and page 0 becomes 1. With no records the
		// upper bound is 0, and the lower clamp then gives 1. A result set must already be set,
		// and pageSize must be positive.
		int page = iCurrentPage;
		// 当前页是否超过最大限定
		if (page > (int) Math.ceil(getTrsRS().getRecordCount()
				/ (double) pageSize)) {
			page = (int) Math.ceil(getTrsRS().getRecordCount()
					/ (double) pageSize);
		}
		// 当前页是否小于最小限定
		if (page < 1) {
			page = 1;
		}
		iCurrentPage = page;
	}

	/**
	 * 关闭连接，释放对象
	 * 
	 */
	public void destroy() {
		// Closes the result set before the connection and nulls both, so a second call does
		// nothing.
		if (m_trsRS != null) {
			m_trsRS.close();
			m_trsRS = null;
		}
		if (m_conn != null) {
			m_conn.close();
			m_conn = null;
		}
	}

	/**
	 * 清除连接
	 */
	public void clean() {
		// Unlike destroy, this keeps the connection reference, and it does nothing when no
		// connection is held.
		if (m_conn != null)
			m_conn.clean();
	}

	public String getDataSourceId() {
		return m_datasourceId;
	}

	public void setDataSourceId(String id) {
		this.m_datasourceId = id;
	}

	public TRSObject[] getArrObject() {
		return arrObject;
	}

	public void setArrObject(TRSObject[] dbs) {
		this.arrObject = dbs;
	}

	public long getLTotal() {
		return lTotal;
	}

	public void setLTotal(long total) {
		this.lTotal = total;
	}

	public double getSearchTime() {
		return dSearchTime;
	}

	public void setSearchTime(double searchTime) {
		this.dSearchTime = searchTime;
	}

	public int getICurrentPage() {
		return iCurrentPage;
	}

	public void setICurrentPage(int currentPage) {
		// Any value is accepted here; formatCurrentPage clamps it later.
		this.iCurrentPage = currentPage;
	}

	public int getIProIndex() {
		return iProIndex;
	}

	public void setIProIndex(int proIndex) {
		this.iProIndex = proIndex;
	}

	public int getIType() {
		return iType;
	}

	public void setIType(int type) {
		this.iType = type;
	}

	public int getISort() {
		return iSort;
	}

	public void setISort(int sort) {
		this.iSort = sort;
	}

	public long getRecordID() {
		return lRecordID;
	}

	public void setRecordID(long recordID) {
		this.lRecordID = recordID;
	}

	public long getRecordSect() {
		return lRecordSect;
	}

	public void setRecordSect(long recordSect) {
		this.lRecordSect = recordSect;
	}

	public String getSortCol() {
		return m_sortCol;
	}

	public void setSortCol(String strSortCol) {
		this.m_sortCol = strSortCol;
	}

	public TRSConnection getConn() {
		return m_conn;
	}

	public void setConn(TRSConnection m_conn) {
		// Replaces the held connection without closing the old one. getConnection passes whatever
		// is held here to EnterpriseTools.getTRSConnection.
		this.m_conn = m_conn;
	}

	public String getLicenceCode() {
		return m_licenceCode;
	}

	public void setLicenceCode(String code) {
		this.m_licenceCode = code;
	}

	public TRSResultSet getTrsRS() {
		return m_trsRS;
	}

	public void setTrsRS(TRSResultSet m_trsrs) {
		// formatCurrentPage, getFileName and getFileTypeImageSrc read the result set stored here,
		// and destroy closes it.
		this.m_trsRS = m_trsrs;
	}

	public String getSources() {
		return m_sources;
	}

	public void setSources(String m_sources) {
		this.m_sources = m_sources;
	}

	public String getSearchword() {
		return m_searchword;
	}

	public void setSearchword(String m_searchword) {
		this.m_searchword = m_searchword;
	}

	public String getKeyword() {
		return m_keyword;
	}

	public void setKeyword(String m_keyword) {
		this.m_keyword = m_keyword;
	}

	public String getSort() {
		return m_sort;
	}

	public void setSort(String m_sort) {
		this.m_sort = m_sort;
	}

	public String getStat() {
		return m_stat;
	}

	public void setStat(String m_stat) {
		this.m_stat = m_stat;
	}

	public String getDefautCols() {
		return m_defautCols;
	}

	public void setDefautCols(String cols) {
		m_defautCols = cols;
	}

	public int getOption() {
		return m_option;
	}

	public void setOption(int m_option) {
		this.m_option = m_option;
	}

	public int getHitPointType() {
		return m_hitPointType;
	}

	public void setHitPointType(int pointType) {
		m_hitPointType = pointType;
	}

	public String getCode() {
		return m_code;
	}

	public void setCode(String m_code) {
		this.m_code = m_code;
	}

	public String[] getOutlinecols() {
		return m_outlinecols;
	}

	public void setOutlinecols(String[] m_outlinecols) {
		this.m_outlinecols = m_outlinecols;
	}

	public String[] getDetailcols() {
		return m_detailcols;
	}

	public void setDetailcols(String[] m_detailcols) {
		this.m_detailcols = m_detailcols;
	}

	public String[] getOutlinecolsType() {
		return m_outlinecolsType;
	}

	public void setOutlinecolsType(String[] type) {
		m_outlinecolsType = type;
	}

	public String getObjType() {
		return m_objtype;
	}

	public void setObjType(String type) {
		m_objtype = type;
	}

	public ClassResultOptions getClassResultOptions() {
		return classResultOptions;
	}

	public void setClassResultOptions(ClassResultOptions classResultOptions) {
		this.classResultOptions = classResultOptions;
	}

	public int getPruneLimit() {
		return m_pruneLimit;
	}

	public void setPruneLimit(int pruneLimit) {
		this.m_pruneLimit = pruneLimit;
	}

	public String getSelectdb() {
		return m_selectdb;
	}

	public void setSelectdb(String m_selectdb) {
		this.m_selectdb = m_selectdb;
	}

	public boolean isReconnected() {
		return m_reconnected;
	}

	public void setReconnected(boolean m_reconnected) {
		this.m_reconnected = m_reconnected;
	}

	public boolean isContinue() {
		return m_continue;
	}

	public void setContinue(boolean m_continue) {
		this.m_continue = m_continue;
	}

	public boolean isShowDetail() {
		return m_showdetail;
	}

	public void setShowDetail(boolean m_showdetail) {
		this.m_showdetail = m_showdetail;
	}

	public boolean isAddToHistory() {
		return m_addToHistory;
	}

	public void setAddToHistory(boolean toHistory) {
		m_addToHistory = toHistory;
	}

	/**
	 * 获取当前用户对该分类夹的权限
	 * 
	 * @return
	 */
	public int getUserObjectRight() {
		return m_userObjectRight;
	}

	/**
	 * 设置当前用户对分类夹的操作权限
	 * 
	 * @param objectRight
	 */
	public void setUserObjectRight(int objectRight) {
		this.m_userObjectRight = objectRight;
	}
}
