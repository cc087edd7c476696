/*
 * Renders one or more fields of a search result record as page text, as a JSP tag that must sit
 * inside an Outline, Record or Detail tag. doStartTag collects the page objects and the
 * application configuration. It then finds the enclosing parent tag through the "columnin" and
 * "inrecord" page attributes and takes that tag's record number, channel and search data. It looks
 * up or builds a MapWASResultSet for a copy of that search data. Each requested name is either a
 * built-in name such as TRSNUM, RANK or HAVE_SOURCEFILE handled in place, or goes through
 * getColumnType and getColumnValue, which read, replace, cut, format, link, encode and optionally
 * publish the value. Values are printed straight to the page writer, and failures are caught and
 * only reported under debug levels.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Attributes given through the setters are read by doStartTag and getColumnValue. doStartTag
 * overwrites count, channelID, columnIn, searchData, width and height, so after the tag has run
 * these fields hold computed values rather than what the page set. The three static Class fields
 * start null and are filled on first use through classForName.
 */
public class Column extends BodyTagSupport {
	/** 检索词高亮显示的颜色 */
	String strHitColor = "ff0000";

	/** 输出外观中字段标题的字体 */
	String strOutlineTitleFont = "宋体";

	/** 输出外观中字段标题的颜色 */
	String strOutlineTitleColor = "ff0000";

	/** 输出外观中字段标题的字号 */
	String strOutlineTitleFontNO = "3";
	
	/** 输出外观中字段内容的颜色 */
	String strOutlineContentColor = "000000";
	
	/** 媒体类型 */
	String strContentType = "application/octet_stream";

	/** 字段名 */
	String columnName = "";

	/** 显示长度 */
	String width = "";

	/** 显示高度 */
	String height = "";

	/** 显示边框 */
	String border = "2";

	/** 是否高亮显示 */
	String showPoint = "";

	/** 新窗口打开文档 */
	String target = "_self";

	/** 如果字段类型为日期型或日期时间型，按指定格式返回字段内容 */
	String dateFormat = "";

	/** 以指定格式整理字段内容中的回车跳行 */
	String mutil = "";

	/** 显示分页信息 */
	String isPageColumn = "no";

	/** 编码类型 */
	String encoding = "";

	/** 显示是否附带原文文件的文本框内的描述 */
	String sourceFileShow = "包含原文件";

	/** 原文档存在时显示的超级链接上的文本 */
	String sourceFileLink = "显示原文件";

	/** 指定超级链接中脚本文件所用的扩展名 */
	String hrefExtension = "";

	/** 指定超级链接本身截取的字节数 */
	String cutSize = "";

	/** 指定从哪一个频道或哪些频道中取数据 */
	String channelID;

	/** 要求查找的字符串（用于替换） */
	String strReplaceFrom = "";

	/** 替换为的字符串 */
	String strReplaceTo = "";

	/** 分隔符（由于有些内容在不同地方需要用不同的符号分隔） */
	String strReplaceSeparator = "";

	/** 在超级链接上实现对于序号的输出 */
	String strShowLink = "";

	/** 检查该文档所属频道所有站点的IP访问控制列表，控制某个文档的显示 */
	String strCheckIP = "";

	/** 显示是否进行WCM文章HTML格式化 */
	String strWCMHtml = "";

	/** Column所在的父标签名称 */
	String columnIn;
	
	/** 是否检查显示权限（每个文档都可以单独控制） */
	String checkGrant = "";
	
	/** 指定WCM中超级链接显示的开始文件名（用|分隔） */
	String sourcePage = "";

	/** 指定WCMCount的链接方式 */
	String strAddLink = "";

	/** 指定WCMCount的显示格式 */
	String strLinkFormat = "";

	/** 指定内置超链识标WCM_File的显示名称 */
	String strDisplayName = "";

	/** 指定内置超链识标WCM_File是否检查文件是否存在 */
	String strJudgeExist = "";

	/** 指定内置超链识标WCM_File文件不存在时的显示名称 */
	String strInexistentShow = "原文件不存在";

	/** 指定内置超链识标WCM_File显示链接的方式 */
	String strDownload = "";

	/** 是否显示blank.gif显示文档浏览图 */
	String strWCMPicShowLink = "";

	/** WCM_AFFIX的索引号，由0开始 */
	String strWCMAffixID = "";

	/** 是否截取点数 */
	String strCutaddpoints = "";

	/** 指定将该显示字段的内容放入request作用域中指定的名称下 */
	String strRequestID = "";

	/** 文档在输出外观中的序号 */
	int count;

	/** 整型的站点号 */
	int siteID;

	/** WAS的上下文 */
	ServletContext application;

	/** 会话跟踪对象 */
	HttpSession session = null;

	/** 输出流 */
	JspWriter out;

	/** 页面请求对象 */
	ServletRequest request;

	/** WAS配置信息结构 */
	WASConfig wasConfig;

	/** 默认站点结构 */
	WASSite wasSite;

	/** 登录基本信息结构 */
	LoginConfig loginConfig;

	/** 基本检索结构 */
	SearchData searchData;

	/** 检索结果集 */
	MapWASResultSet mapWASResultSet;
	
	/** 原文件字段 */
	String[] sourceFields;

	/** 缓存的Outline类 */
	static Class outlineClass;

	/** 缓存的Record类 */
	static Class recordClass;

	/** 缓存的Detail类 */
	static Class detailClass;

	public Column() {
		super();
	}

	/**
	 * 指定字段名
	 * @param columnName
	 */
	public void setName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * 得到字段名
	 * @return
	 */
	public String getName() {
		return this.columnName;
	}

	/**
	 * 指定显示长度
	 * @param width
	 */
	public void setWidth(String width) {
		// doStartTag rewrites a non-empty value into attribute text, so after it runs this field
		// holds the attribute form rather than the bare number.
		this.width = width;
	}

	/**
	 * 得到显示长度
	 * @return
	 */
	public String getWidth() {
		return this.width;
	}

	/**
	 * 指定显示高度
	 * @param height
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * 得到显示高度
	 * @return
	 */
	public String getHeight() {
		return this.height;
	}

	/**
	 * 指定显示边框
	 * @param border
	 */
	public void setBorder(String border) {
		this.border = border;
	}

	/**
	 * 得到显示边框
	 * @return
	 */
	public String getBorder() {
		return this.border;
	}

	/**
	 * 指定是否高亮显示
	 * @param strShowPoint
	 */
	public void setShowpoint(String strShowPoint) {
		// The value "no", in any case, reads fields without hit-colour marking and also turns off
		// PTools.addLink in getColumnValue. Any other value, including empty, keeps both on.
		this.showPoint = strShowPoint;
	}

	/**
	 * 得到字段是否高亮显示
	 * @return
	 */
	public String getShowpoint() {
		return this.showPoint;
	}

	/**
	 * 指定新窗口打开文档
	 * @param target
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * 得到新窗口打开文档
	 * @return
	 */
	public String getTarget() {
		return this.target;
	}

	/**
	 * 如果字段类型为日期型或日期时间型，按指定格式返回字段内容
	 * @param dateformat
	 */
	public void setDateformat(String dateformat) {
		// Only date fields (type 3 from getColumnType) use this. Empty means the result set's
		// default date string is used.
		this.dateFormat = dateformat;
	}

	/**
	 * 得到日期格式
	 * @return
	 */
	public String getDateformat() {
		return this.dateFormat;
	}

	/**
	 * 以指定格式整理字段内容中的回车跳行
	 * @param mutil
	 */
	public void setMutil(String mutil) {
		// Text fields (type 5) are read only when this is empty or "0". Any other value leaves
		// such a field's output empty.
		this.mutil = mutil;
	}

	/**
	 * 得到以指定格式整理字段内容中的回车跳行
	 * @return
	 */
	public String getMutil() {
		return this.mutil;
	}

	/**
	 * 设定是否显示分页信息
	 * @param strPage
	 */
	public void setPage(String strPage) {
		this.isPageColumn = strPage;
	}

	/**
	 * 得到是否显示分页信息
	 * @return
	 */
	public String getPage() {
		return this.isPageColumn;
	}

	/**
	 * 设定编码类型
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		// "URL", in any case, selects PTools.urlEncode. Any other non-empty value is passed as an
		// encoding name to PTools.encodingString. Empty leaves the value unchanged.
		this.encoding = encoding;
	}

	/**
	 * 得到编码类型
	 * @return
	 */
	public String getEncoding() {
		return this.encoding;
	}

	/**
	 * 设定显示文件类型
	 * @param sourceFileShow
	 */
	public void setSourcefileshow(String sourceFileShow) {
		this.sourceFileShow = sourceFileShow;
	}

	/**
	 * 取得显示文件类型
	 * @return
	 */
	public String getSourcefileshow() {
		return this.sourceFileShow;
	}

	/**
	 * 设定显示原文文档的超级链接的名称
	 * @param sourceFileLink
	 */
	public void setSourcefilelink(String sourceFileLink) {
		this.sourceFileLink = sourceFileLink;
	}

	/**
	 * 取得显示原文文档的超级链接的名称
	 * @return
	 */
	public String getSourcefilelink() {
		return this.sourceFileLink;
	}

	/**
	 * 指定超级链接中脚本文件所用的扩展名
	 * @param hrefextension
	 */
	public void setHrefextension(String hrefextension) {
		this.hrefExtension = hrefextension;
	}

	/**
	 * 得到hrefextension的值
	 * @return
	 */
	public String getHrefextension() {
		return this.hrefExtension;
	}

	/**
	 * 设定cutsize的值
	 * @param cutSize
	 */
	public void setCutsize(String cutSize) {
		this.cutSize = cutSize;
	}

	/**
	 * 得到cutsize的值
	 * @return
	 */
	public String getCutsize() {
		return this.cutSize;
	}

	/**
	 * 指定从哪一个频道或哪些频道中取数据
	 * @param strChannelID
	 */
	public void setChannelid(String strChannelID) {
		// doStartTag replaces this with the channel setting of the enclosing Outline, Record or
		// Detail before it is used, so a value set here does not reach the channel lookup.
		this.channelID = strChannelID;
	}

	/**
	 * 得到从哪一个频道或哪些频道中取数据
	 * @return
	 */
	public String getChannelid() {
		return this.channelID;
	}
	
	/**
	 * 指定需要查找进行替换的字符串
	 * @param strReplaceFrom
	 */
	public void setReplacefrom(String strReplaceFrom) {
		// Passed together with the replace-to text and the separator to PTools.replaceString. This
		// happens only for default-type and text fields.
		this.strReplaceFrom = strReplaceFrom;
	}
	
	/**
	 * 得到需要查找进行替换的字符串
	 * @return
	 */
	public String getReplacefrom() {
		return this.strReplaceFrom;
	}
	
	/**
	 * 指定替换后的字符串
	 * @param strReplaceTo
	 */
	public void setReplaceto(String strReplaceTo) {
		this.strReplaceTo = strReplaceTo;
	}
	
	/**
	 * 得到替换后的字符串
	 * @return
	 */
	public String getReplaceto() {
		return this.strReplaceTo;
	}

	/**
	 * 指定将for，to，separator结合起来的分隔符
	 * @param strReplaceSeparator
	 */
	public void setReplaceseparator(String strReplaceSeparator) {
		this.strReplaceSeparator = strReplaceSeparator;
	}
	
	/**
	 * 得到将for，to，separator结合起来的分隔符
	 * @return
	 */
	public String getReplaceseparator() {
		return this.strReplaceSeparator;
	}
	
	/**
	 * 在超级链接上实现对于序号的输出
	 * @param strShowLink
	 */
	public void setShowlink(String strShowLink) {
		this.strShowLink = strShowLink;
	}
	
	/**
	 * 得到在超级链接上实现对于序号的输出
	 * @return
	 */
	public String getShowlink() {
		return this.strShowLink;
	}
	
	/**
	 * 检查该文档所属频道所有站点的IP访问控制列表，控制某个文档的显示
	 * @param strCheckIP
	 */
	public void setCheckip(String strCheckIP) {
		this.strCheckIP = strCheckIP;
	}
	
	/**
	 * 得到检查该文档所属频道所有站点的IP访问控制列表，控制某个文档的显示
	 * @return
	 */
	public String getCheckip() {
		return this.strCheckIP;
	}
	
	/**
	 * 是否进行WCM文章HTML格式化
	 * @param strWCMHtml
	 */
	public void setWcmhtml(String strWCMHtml) {
		this.strWCMHtml = strWCMHtml;
	}
	
	/**
	 * 得到是否进行WCM文章HTML格式化
	 * @return
	 */
	public String getWcmhtml() {
		return this.strWCMHtml;
	}

	/**
	 * 设置Column所在的父标签类型
	 * @param columnIn
	 */
	public void setColumnIn(String columnIn) {
		// doStartTag always reloads this from the "columnin" page attribute. Only "outline",
		// ignoring case, selects Outline handling; any other value is handled as Detail.
		this.columnIn = columnIn;
	}

	/**
	 * 得到Column所在的父标签类型
	 * @return
	 */
	public String getColumnIn() {
		return this.columnIn;
	}

	/**
	 * 是否检查显示权限（每个文档都可以单独控制）
	 * @param checkGrant
	 */
	public void setCheckgrant(String checkGrant) {
		this.checkGrant = checkGrant;
	}
	
	/**
	 * 得到是否检查显示权限（每个文档都可以单独控制）
	 * @return
	 */
	public String getCheckgrant() {
		return this.checkGrant;
	}

	/**
	 * 设置WCM中超级链接显示的开始文件名
	 * @param strSourcePage
	 */
	public void setSourcepage(String  strSourcePage) {
		this.sourcePage = strSourcePage;
	}
	
	/**
	 * 得到WCM中超级链接显示的开始文件名
	 * @return
	 */
	public String getSourcepage() {
		return this.sourcePage;
	}

	/**
	 * 设置指定WCMCount的链接方式
	 * @param strAddLink
	 */
	public void setAddlink(String strAddLink) {
		// Applied only when it is non-empty and showPoint is not "no".
		this.strAddLink = strAddLink;
	}
	
	/**
	 * 得到指定WCMCount的链接方式
	 * @return
	 */
	public String getAddlink() {
		return this.strAddLink;
	}
	
	/**
	 * 设置指定WCMCount的显示格式
	 * @param strLinkFormat
	 */
	public void setLinkformat(String strLinkFormat) {
		this.strLinkFormat = strLinkFormat;
	}
	
	/**
	 * 得到指定WCMCount的显示格式
	 * @return
	 */
	public String getLinkformat() {
		return this.strLinkFormat;
	}
	
	/**
	 * 得到指定内置超链识标WCM_File的显示名称
	 * @return
	 */
	public String  getDisplayname() {
		return this.strDisplayName;
	}

	/**
	 * 设置指定内置超链识标WCM_File的显示名称
	 * @param strDisplayName
	 */
	public void  setDisplayname(String strDisplayName) {
		this.strDisplayName = strDisplayName;
	}

	/**
	 * 取得指定内置超链识标WCM_File是否检查文件是否存在
	 * @return
	 */
	public String  getJudgeexist() {
		return this.strJudgeExist;
	}

	/**
	 * 设置指定内置超链识标WCM_File是否检查文件是否存在
	 * @param strJudgeExist
	 */
	public void  setJudgeexist(String strJudgeExist) {
		this.strJudgeExist = strJudgeExist;
	}

	/**
	 * 取得指定内置超链识标WCM_File文件不存在时的显示名称
	 * @return
	 */
	public String  getInexistentshow() {
		return this.strInexistentShow;
	}

	/**
	 * 设置指定内置超链识标WCM_File文件不存在时的显示名称
	 * @param strInexistentShow
	 */
	public void  setInexistentshow(String strInexistentShow) {
		this.strInexistentShow = strInexistentShow;
	}

	/**
	 * 取得指定内置超链识标WCM_File显示链接的方式
	 * @return
	 */
	public String  getDownload() {
		return this.strDownload;
	}

	/**
	 * 设置指定内置超链识标WCM_File显示链接的方式
	 * @param strDownload
	 */
	public void  setDownload(String  strDownload) {
		this.strDownload = strDownload;
	}

	/**
	 * 取得是否显示blank.gif显示文档浏览图
	 * @return
	 */
	public String getWcmpicshowlink() {
		return strWCMPicShowLink;
	}

	/**
	 * 设置是否显示blank.gif显示文档浏览图
	 * @param strWCMPicShowLink
	 */
	public void setWcmpicshowlink(String strWCMPicShowLink) {
		this.strWCMPicShowLink = strWCMPicShowLink;
	}

	/**
	 * 取得WCM_AFFIX的索引号，由0开始
	 * @return
	 */
	public String getWcmaffixid() {
		return strWCMAffixID;
	}

	/**
	 * 设置WCM_AFFIX的索引号，由0开始
	 * @param strWCMAffixID
	 */
	public void setWcmaffixid(String strWCMAffixID) {
		this.strWCMAffixID = strWCMAffixID;
	}

	/**
	 * 取得是否截取点数
	 * @return
	 */
	public String getCutaddpoints() {
		return this.strCutaddpoints;
	}
	
	/**
	 * 设置是否截取点数
	 * @param strCutaddpoints
	 */
	public void setCutaddpoints(String strCutaddpoints) {
		// Empty defers to WASConfig.getCutAddPoints(). "no" or "0", ignoring case, gives false.
		// Any other text, such as "yes", gives true.
		this.strCutaddpoints = strCutaddpoints;
	}
	
	/**
	 * 取得指定将该显示字段的内容放入request作用域中指定的名称下
	 * @return
	 */
	public String getRequestid() {
		return this.strRequestID;
	}

	/**
	 * 设置指定将该显示字段的内容放入request作用域中指定的名称下
	 * @param strRequestID
	 */
	public void setRequestid(String strRequestID) {
		// A non-empty name makes getColumnValue store each final field value in the request under
		// this name. When several fields are rendered, the last one stored is what remains.
		this.strRequestID = strRequestID;
	}
	
	/**
	 * 设置文档在所有显示文档中的序号
	 * @param count
	 */
	public void setCount(int count) {
		// doStartTag overwrites this with the parent tag's count. TRSNUM prints that value.
		this.count = count;
	}

	/**
	 * 取得文档在所有显示文档中的序号
	 * @return
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * 设置站点号
	 * @param siteID
	 */
	public void setSiteID(int siteID) {
		// doStartTag uses this only in the error text when the configuration has no default site.
		this.siteID = siteID;
	}

	/**
	 * 取得站点号
	 * @return
	 */
	public int getSiteID() {
		return this.siteID;
	}

	public int doStartTag() throws JspException {
		try {
			// Each page object is checked as it is fetched. A missing one stops the tag with a
			// WASException before any field is read, and the catch blocks below decide what is
			// shown.
			if ((out = pageContext.getOut()) == null) {
				throw new WASException("XXX#获得out失败#Column.doStartTag#");
			}
			if ((application = pageContext.getServletContext()) == null) {
				throw new WASException(
						"XXX#获得application失败#Column.doStartTag#");
			}
			if ((session = pageContext.getSession()) == null) {
				throw new WASException("XXX#获得session失败#Column.doStartTag#");
			}
			if ((request = pageContext.getRequest()) == null) {
				throw new WASException("XXX#获得request失败#Column.doStartTag#");
			}

			//获得配置信息结构
			if ((wasConfig = (WASConfig)application.getAttribute("wasconfig")) == null) {
				throw new WASException(
						"XXX#配置信息还未构造完成#Column.doStartTag#");
			}

			//获得默认站点信息结构
			if ((wasSite = wasConfig.getSite()) == null)
				throw new WASException("XXX#默认站点'" + siteID
						+ "'不存在#Column.doStartTag#");

			// 获得登录基本信息结构
			loginConfig = PTools.loadLoginConfig(session,
					(HttpServletRequest) request, wasConfig, wasSite);

			// 获得置标
			if ((columnIn = (String) pageContext.getAttribute("columnin")) == null) {
				throw new WASException(
						"XXX#Column置标未出现在Outline置标或Detail置标内#Column.doStartTag#");
			}

			//在Outline中
			if (columnIn.equalsIgnoreCase("outline")) {
				// Inside an Outline, the "inrecord" page attribute picks the data source. When it
				// is absent, the Outline gives count, channel and search data. When it is present,
				// the nearest Record gives them.
				if ((String) pageContext.getAttribute("inrecord") == null) {
					Outline outline = (Outline) TagSupport
							.findAncestorWithClass(this,
									(outlineClass != null) ? outlineClass
											: (outlineClass = classForName("com.calbedor.was.taglib.Outline")));
					if (outline == null)
						throw new WASException("XXX#显示字段\"" + columnName
								+ "\"时Column置标未放在Outline置标内#Column.doStartTag#");
					count = outline.getCount();
					channelID = outline.getChannelid();
					// 设置Record为输出状态，针对字段MetaFieldInfo属性为"只能在记录内部输出"的使用
					outline.setTagColumn(true);
					searchData = outline.getSearchData();
				} else { //在Record中
					// In this branch the Record supplies count, channel and search data. The
					// Outline is looked up only to confirm that one encloses this tag, and its
					// absence throws.
					Record record = (Record) TagSupport
							.findAncestorWithClass(this,
									recordClass != null ? recordClass
											: (recordClass = classForName("com.calbedor.was.taglib.Record")));
					count = record.getCount();
					channelID = record.getChannelid();
					Outline outline = (Outline) TagSupport
							.findAncestorWithClass(this,
									outlineClass != null ? outlineClass
											: (outlineClass = classForName("com.calbedor.was.taglib.Outline")));
					if (outline == null)
						throw new WASException("XXX#显示字段\"" + columnName
								+ "\"时Column置标未放在Outline置标内#Column.doStartTag#");
					// 设置Record为输出状态，针对字段MetaFieldInfo属性为"只能在记录内部输出"的使用
					record.setTagColumn(true);
					searchData = record.getSearchData();
				}
			} else { //在Detail中
				// Any columnIn other than "outline" lands here. The Detail ancestor must exist, or
				// the tag throws.
				Detail detail = (Detail) TagSupport
						.findAncestorWithClass(this,
								detailClass != null ? detailClass
										: (detailClass = classForName("com.calbedor.was.taglib.Detail")));
				if (detail == null)
					throw new WASException("XXX#显示字段\"" + columnName
							+ "\"时Column置标未放在Detail置标内#Column.doStartTag#");
				count = detail.getCount();
				channelID = detail.getChannelid();
				searchData = detail.getSearchData();
			}

			// The channel is chosen in this order: the parent tag's channel, then the search
			// data's channel, then the logged-in user's current channel; if all are empty the tag
			// throws. A non-empty parent channel is written into the parent's search data object.
			// Example: parent "" and search data "12,15" give "12,15".
			if (channelID.equals("")) {
				if ((channelID = searchData.getChannelID()).equals("")) {
					if ((channelID = loginConfig.getCurrentChannel())
							.equals(""))
						throw new WASException(
								"XXX#未设置频道号参数且未对任何频道进行检索#Column.doStartTag#");
				}
			} else {
				searchData.setChannelID(channelID);
			}

			//复制检索结构，Outline中检索类型为2，Detail中为3
			SearchData newSearchData = new SearchData(searchData);
			if (columnIn.equalsIgnoreCase("outline"))
				newSearchData.setSearchType(2);
			else
				newSearchData.setSearchType(3);

			// 查看Context中有无对应的检索结果集对象
			mapWASResultSet = PTools.getMapWASResultSet(request, wasConfig, channelID, newSearchData);

			// When nothing matches, a result set is built from the configuration, the current user
			// and the copy. It is then stored with the same request, configuration and search data
			// used for the lookup.
			if (mapWASResultSet == null) {
				WASUser currentUser = loginConfig.getUser();
				mapWASResultSet = new MapWASResultSet(wasConfig, currentUser, newSearchData);
				// 检索结果集放入Context中
				PTools.setMapWASResultSet(request, wasConfig, mapWASResultSet, newSearchData);
			}
			
			// 分隔频道链接符得到频道号数组
			String channelArray[] = PTools.splitString(channelID, ",");
			// Only the first channel is checked as a number. For "12,abc" the check parses "12"
			// and passes.
			if (channelArray == null) {
				throw new WASException("XXX#频道号数组为空#Column.doStartTag#");
			}
			try {
				Integer.parseInt(channelArray[0]);
			} catch (NumberFormatException e) {
				throw new WASException("XXX#非法的频道号'" + channelArray[0]
						+ "'#Column.doStartTag#");
			}
			String columnArray[] = null;
			// 如果没有指定要输出的所有字段名，截取默认的所有字段
			if (columnName.equalsIgnoreCase("")) {
				if (columnIn.equalsIgnoreCase("outline")) {
					columnArray = PTools.splitString("专利号, 申请号, 名称, 申请（专利权）人, 主分类号, 公开（公告）日, 分类号", ",");
				} else {
					columnArray = PTools.splitString(
						"地址, 公开（公告）日, 专利代理机构, 优先权, 国际公布, 申请日, 代理人, 专利号,"
							+ "申请号, 进入国家日期, 主权项, 国际申请, 颁证日, 发明（设计）人, 主分类号, 分类号, 欧洲主分类,"
							+ "欧洲副分类, 分案原申请号, 公开（公告）号, 名称, 光盘号, 摘要, 申请（专利权）人",
						",");
				}
			} else {
				// Names are split on commas and rendered in the given order. Each value is printed
				// straight after the previous one with no separator added here.
				columnArray = PTools.splitString(columnName, ",");
			}

			// 设置显示标准[宽]
			if (!width.equalsIgnoreCase("")) {
				// Example: "200" becomes the text width="200" followed by a space. An empty value
				// stays empty.
				width = "width=\"" + width + "\" ";
			}

			// 设置显示标准[高]
			if (!height.equalsIgnoreCase("")) {
				height = "height=\"" + height + "\" ";
			}

			String strColumnValue = "";
			// strColumnValue is reset on each pass, so a name that produces nothing prints an
			// empty string rather than the previous field's value.
			for (int i = 0; i < columnArray.length; i++) {
				strColumnValue = "";
				// Built-in names are matched ignoring case. WCM_FILE, WCM_PIC and WCM_AFFIX set no
				// value in this branch, so they print an empty string.
				if (columnArray[i].equalsIgnoreCase("TRSNUM")
						|| columnArray[i].equalsIgnoreCase("RANK")
						|| columnArray[i].equalsIgnoreCase("HAVE_SOURCEFILE")
						|| columnArray[i].equalsIgnoreCase("WCM_FILE")
						|| columnArray[i].equalsIgnoreCase("WCM_PIC")
						|| columnArray[i].equalsIgnoreCase("WCM_AFFIX")) {
					//TRSNUM
					if (columnArray[i].equalsIgnoreCase("TRSNUM")) {
						// TRSNUM is the record number taken from the parent tag.
						strColumnValue = String.valueOf(count);
					}

					//RANK
					if (columnArray[i].equalsIgnoreCase("RANK")) {
						// Relevance is scaled by 100 and truncated toward zero by the int cast.
						// Example: 0.876 becomes 87, printed as "87%".
						int nRank = (int)(mapWASResultSet.getRelevance() * 100); // 得到记录的相关度
						strColumnValue = String.valueOf(nRank) + "%";
					}

					//是否将包含原文件也进行显示
					if (columnArray[i].equalsIgnoreCase("HAVE_SOURCEFILE")) {
						//只要有一个字段内容存在，就标记为有原文件
						if (sourceFields != null && sourceFields.length != -1)
							for (int j = 0; j < sourceFields.length; j++) {
								// The first source field with a non-null value sets the show text
								// and ends the scan. When sourceFields is null or every field is
								// null, nothing is printed.
								if (!mapWASResultSet.isNull(sourceFields[j])) {
									strColumnValue = sourceFileShow;
									break;
								}
							}
					}
				} else { // 普通字段
					// Ordinary fields get a type from their exact name: 3 for dates, 5 for long
					// text, 1 otherwise.
					int type = getColumnType(columnArray[i]);
					strColumnValue = getColumnValue(
						columnArray[i],
						type);
				}
				// The value is printed without further escaping. Columns printed before an
				// exception stay on the page.
				out.print(strColumnValue);
			}
		} catch (WASException e) {
			try {
				// Debug level 1 prints the HTML-escaped message to the page, and level 2 prints
				// the stack trace to System.out. Level 131072 keeps the exception in the session
				// as "was_exception" when a session exists. Any failure while reporting is
				// ignored.
				if (WASDebug.isDebugLevel(1)) {
					pageContext.getOut().print("com.calbedor.was.taglib.Column.doStartTag->\nGet WASException:"
							+ StringEscapeUtils.escapeHtml(e.getMessage()) + "'\n");
				}
				if (WASDebug.isDebugLevel(2)) {
					e.printStackTrace(System.out);
				}
				if (WASDebug.isDebugLevel(131072) && session != null) {
					session.setAttribute("was_exception", e);
				}
			} catch (Exception ex) {
			}
		} catch (Exception e) {
			try {
				if (WASDebug.isDebugLevel(1)) {
					pageContext.getOut().print("com.calbedor.was.taglib.Column.doStartTag->\nGet Exception:"
							+ StringEscapeUtils.escapeHtml(e.getMessage()) + "'\n");
				}
				if (WASDebug.isDebugLevel(2)) {
					e.printStackTrace(System.out);
				}
				if (WASDebug.isDebugLevel(131072) && session != null) {
					// A non-WAS exception is wrapped in a WASException carrying its message, so
					// the session attribute always holds a WASException.
					session.setAttribute("was_exception", new WASException(
							"XXX#Column置标处理时出现异常#Column.doStartTag#" + e.getMessage()));
				}
			} catch (Exception ex) {
			}
		}
		// The body is never evaluated. Errors from the try block are reported only at the matching
		// debug levels, as in DetailBar and WASTree; otherwise a failing column prints nothing and
		// the page goes on.
		return SKIP_BODY;
	}

	/**
	 * 得到字段对应的类型：3为日期字段，5为文本字段，其余为1
	 * @param field 字段名
	 */
	public int getColumnType(String field) {
		// Matching uses equals, so spacing and case must match exactly. Example: "申请日" gives 3,
		// "摘要" gives 5 and "名称" gives 1.
		int type = 1;
		 if (field.equals("公开（公告）日") || field.equals("申请日")
			|| field.equals("颁证日") || field.equals("进入国家日期")) {
			type = 3;
		} else if (field.equals("摘要")
			|| field.equals("主权项")
			|| field.equals("权利要求书")
			|| field.equals("说明书")
			|| field.equals("说明书附图")
			|| field.equals("附件")
			|| field.equals("外观图形")) {
			type = 5;
		}
		return type;
	}

	public int doEndTag() {
		// The rest of the page is always processed after this tag.
		return EVAL_PAGE;
	}

	/**
	 * 得到字段内容
	 * @param field 字段名
	 * @param type 字段类型
	 * @throws 异常信息
	 */
	public String getColumnValue(String field, int type)
			throws WASException {
		// These fields are set by doStartTag. Calling this method before doStartTag has filled
		// them throws here instead of failing later with a null dereference.
		if (wasConfig == null) {
			throw new WASException(
					"XXX#WAS配置对象为空#Column.getColumnValue#");
		}
		if (wasSite == null) {
			throw new WASException(
					"XXX#WAS站点集对象为空#Column.getColumnValue#");
		}
		if (mapWASResultSet == null) {
			throw new WASException(
					"XXX#WAS检索结果集对象为空#Column.getColumnValue#");
		}
		if (field == null) {
			throw new WASException("XXX#字段名为空#Column.getColumnValue#");
		}

		String strFieldValue = "";
		boolean bAddPoint = true;

		try {
			//是否截取点数的判别
			if ((this.getCutaddpoints()).equals("")) {
				bAddPoint = wasConfig.getCutAddPoints();
			} else {
				if ((this.getCutaddpoints()).equalsIgnoreCase("no")
					|| (this.getCutaddpoints()).equalsIgnoreCase("0")) {
					bAddPoint = false;
				} else {
					bAddPoint = true;
				}
			}

			// Type 1, and any type other than 3 or 5, goes through the default branch.
			switch (type) {
				default :
					{
						String strTemp = null;
						// Unless showPoint is "no", the value is read with strHitColor so that
						// search terms come back marked in that colour.
						if (showPoint.equalsIgnoreCase("no")) {
							strTemp = mapWASResultSet.getString(field);
						} else {
							strTemp =
								mapWASResultSet.getString(field, strHitColor);
						}

						// Replacing, cutting, formatting and linking run only on non-empty text. A
						// null value from the result set is treated as empty text.
						if (strTemp != null && !strTemp.equals("")) {
							//替换相应的字符
							strTemp =
								PTools.replaceString(
									strTemp,
									strReplaceFrom,
									strReplaceTo,
									strReplaceSeparator);

							// 截取到指定长度
							strTemp =
								PTools.cutString(strTemp, cutSize, strHitColor, bAddPoint);

							// Formatting mode 1 runs after replacing and cutting, so cutSize is
							// measured on the text before formatting.
							strTemp = PTools.displayFormat(strTemp, 1);
							//截取后添加超链接（需要考虑不需要检索词高亮的情况）
							if (!strAddLink.equals("")
								&& !showPoint.equalsIgnoreCase("no")) {
								strTemp =
									PTools.addLink(
										strTemp,
										strAddLink,
										strLinkFormat,
										strHitColor);
							}
						}
						// A null value becomes "". ASCII double quotes are replaced by a
						// full-width closing quote, so a"b becomes a”b. Date and text fields skip
						// this step.
						strFieldValue = (strTemp == null) ? "" : strTemp;
						strFieldValue =
							strFieldValue.replaceAll("\"", "”");
						break;
					}
				case 3 : // 日期字段
					{
						// Date values are not replaced, cut or linked. Only the format choice
						// applies here.
						if (!dateFormat.equals("")) {
							String strTemp =
								mapWASResultSet.getDateString(
									field,
									dateFormat);
							strFieldValue = strTemp;
						} else {
							String strTemp = mapWASResultSet.getDateString(field);
							strFieldValue = strTemp;
						}
						break;
					}
				case 5 : // 文本字段
					{
						// A text field is read only when it has no binary objects and mutil is
						// empty or "0". Otherwise strFieldValue stays "" and only the font
						// wrapping and encoding below apply to it.
						if (mapWASResultSet.getBinaryObjectCount(field) == 0
							&& (mutil.equals("") || mutil.equals("0"))) {
							String strTemp = null;
							if (showPoint.equalsIgnoreCase("no")) {
								strTemp = mapWASResultSet.getString(field);
							} else {
								strTemp =
									mapWASResultSet.getString(
										field,
										strHitColor);
							}

							// 替换相应的字符
							strTemp =
								PTools.replaceString(
									strTemp,
									strReplaceFrom,
									strReplaceTo,
									strReplaceSeparator);

							// 截取到指定长度
							strTemp =
								PTools.cutString(strTemp, cutSize, strHitColor, bAddPoint);

							//displayFormat
							strTemp = PTools.displayFormat(strTemp, 1);

							strFieldValue = strTemp;

							//截取后添加超链接
							if (!strAddLink.equals("")
								&& !showPoint.equalsIgnoreCase("no")) {
								strFieldValue =
									PTools.addLink(
										strFieldValue,
										strAddLink,
										strLinkFormat,
										strHitColor);
							}
						}
						break;
					}
			}
			// This runs only when the tag was given no field names, which is when doStartTag uses
			// its default name lists.
			if (columnName.equals("")) { //如果字段名没定义，用默认的格式化显示
				strFieldValue = appendFont(field, strFieldValue);
			}

			//如果指定了编码方式，对字段内容进行编码
			if (encoding.equalsIgnoreCase("URL")) {
				strFieldValue = PTools.urlEncode(strFieldValue);
			} else if (!encoding.equals("")) {
				strFieldValue = PTools.encodingString(strFieldValue, encoding);
			}
			//将字段内容放入request作用域中指定的名称下
			if (!this.getRequestid().equals("")) {
				request.setAttribute(this.getRequestid(), strFieldValue);
			}
		} catch (WASException e) {
			// WASExceptions pass through unchanged. Any other exception is wrapped with the field
			// name and its message, so callers see only WASException.
			throw e;
		} catch (Exception e) {
			throw new WASException(
					"XXX#获得字段'" + field + "'的内容时出现异常#Column.getColumnValue#"
							+ e.getMessage());
		}
		return strFieldValue;
	}

	/**
	 * 通过字体颜色，字体大小格式化显示内容
	 * @param field 字段名
	 * @param strFieldValue 显示的内容
	 * @throws 异常信息
	 */
	public String appendFont(String field, String strFieldValue)
			throws WASException {
		String strTemp = "";
		String strStart = "<font face=\"";

		// Null is rejected, but an empty value is still wrapped.
		if (strFieldValue == null) {
			throw new WASException("XXX#字段内容为空#Column.appendFont#");
		}
		try {
			//判断当前的column是在outline中，还是在detail中
			if (columnIn.equalsIgnoreCase("outline")) {
				strFieldValue =
					strTemp
						+ strStart
						+ strOutlineTitleFont
						+ "\" color=\""
						+ strOutlineContentColor
						+ "\" size=\""
						+ strOutlineTitleFontNO
						+ "\">"
						+ strFieldValue;
				strFieldValue = strFieldValue + "</font>";
			} else { //在detail中
				strFieldValue =
					strTemp
						+ strStart
						+ strOutlineTitleFont
						+ "\" color=\""
						+ strOutlineContentColor
						+ "\" size=\""
						+ strOutlineTitleFontNO
						+ "\">"
						+ strFieldValue;
				strFieldValue = strFieldValue + "</font>";
			}
		} catch (Exception e) {
			throw new WASException(
					"XXX#通过WAS的显示风格来格式化显示内容时出现异常#Column.appendFont#"
							+ e.getMessage());
		}
		return strFieldValue;
	}

	/**
	 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError. This lets the call
	 * sit inside the conditional expressions in doStartTag without a try block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
