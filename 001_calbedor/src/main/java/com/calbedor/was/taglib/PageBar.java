/*
 * Renders previous and next links and a numbered page bar inside an enclosing Detail tag.
 * doStartTag first calls getCommonInfo to gather the page objects and configuration, plus the
 * Detail's current page, page count and record number. setDisplayContent then builds the three
 * HTML fragments, and the type attribute chooses which of them are printed. All links point to
 * detail and share one query tail built from the search data, channel, primary key, record and
 * back values. The body is never evaluated.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * 页条标签
 */
public class PageBar extends BodyTagSupport {
	private static final long serialVersionUID = -1001958623372719786L;
	/**
	 * Selects the output in doStartTag: pre, bar or next (case-insensitive) print one fragment,
	 * all prints the three in that order, and any other value prints nothing.
	 */
	private String m_strType = "all";
	/**
	 * Any value other than no (case-insensitive) turns the previous and next labels into image
	 * tags instead of text.
	 */
	private String m_strIcon = "no";
	private String m_strTarget = "_self";
	/**
	 * Replaces the default label text when icon is no, or the default image path otherwise; the
	 * same value serves both previous and next.
	 */
	private String m_strSource = "";
	private ServletContext m_app = null;
	private HttpSession m_session = null;
	private HttpServletRequest m_request = null;
	private JspWriter m_out = null;
	private AppConfig m_appCfg = null;
	private ConfigData m_wasConfig = null;
	private LoginConfig m_loginCfg = null;
	private SearchData m_searchData = null;
	private Detail m_detail = null;
	private String m_strChannelID = "";
	private String m_strPre = "";
	private String m_strNext = "";
	private String m_strBar = "";
	/**
	 * Copied from the enclosing Detail in getCommonInfo on each start tag, so values set through
	 * setCurrentPage, setAllpages or setRecordNo are overwritten before use.
	 */
	private int m_iCurrentPage = 0;
	private int m_iAllPages = 0;
	private int m_iRecordNo = 0;
	private int m_iBack = 0;

	/**
	 * Filled with the Detail class on first use and then reused by every instance for the ancestor
	 * lookup.
	 */
	static Class detailClass; // Class对象

	public int doStartTag() throws JspException {
		try {
			if (WASDebug.isDebugLevel(32))
				System.out.println("进入PageBar置标的doStartTag方法");
			getCommonInfo();
			// When the Detail says this is not a detail page, nothing is printed and no links are
			// built.
			if (!m_detail.getDetailPage())
				return SKIP_BODY;
			// Read before setDisplayContent because the back value goes into every generated link;
			// any value given through setBack is replaced here.
			m_iBack = m_searchData.getBack();
			setDisplayContent();
			// The previous fragment is followed by a space so it does not run into the bar or the
			// next link.
			if (m_strType.equalsIgnoreCase("pre")
					|| m_strType.equalsIgnoreCase("all"))
				m_out.print(m_strPre + " ");
			if (m_strType.equalsIgnoreCase("bar")
					|| m_strType.equalsIgnoreCase("all"))
				m_out.print(m_strBar);
			if (m_strType.equalsIgnoreCase("next")
					|| m_strType.equalsIgnoreCase("all"))
				m_out.print(m_strNext);
		} catch (Exception e) {
			// Errors are always logged; whether they are also printed into the page or rethrown
			// depends on the WASDebug checks below, otherwise the tag quietly prints nothing more.
			Log4JTool.error(e);
			if (WASDebug.isDebugLevel(32)) {
				try {
					pageContext.getOut().print(e);
				} catch (IOException ioe) {
					Log4JTool.error(ioe);
				}
			}
			if (WASDebug.isDebugLevel(4))
				throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public int doEndTag() {
		return EVAL_PAGE;
	}

	/**  
	 * 确定输出的内容  
	 * @throws WASException
	 */
	private void setDisplayContent() throws WASException {
		// With icon no the labels are the default text or the source text; otherwise they are
		// image tags using the default images or source as src. These plain labels stay when no
		// link is wrapped around them below.
		if (this.m_strIcon.equalsIgnoreCase("no"))
			if (this.m_strSource.equalsIgnoreCase("")) {
				this.m_strPre = "上一页";
				this.m_strNext = "下一页";
			} else {
				this.m_strPre = this.m_strSource;
				this.m_strNext = this.m_strSource;
			}
		else if (this.m_strSource.equalsIgnoreCase("")) {
			this.m_strPre = "<img border=\"0\" alt=\"[上一页]\" src=\"images/prev.gif\">";
			this.m_strNext = "<img border=\"0\" alt=\"[下一页]\" src=\"images/next.gif\">";
		} else {
			this.m_strPre = "<img border=\"0\" alt=\"[上一页]\" src=\""
					+ this.m_strSource + "\">";
			this.m_strNext = "<img border=\"0\" alt=\"[下一页]\" src=\""
					+ this.m_strSource + "\">";
		}
		// The getURL result is placed directly after page=N in every link, followed by the primary
		// key, record and back parameters.
		String strLink = WASTools.getURL(this.m_request, this.m_searchData,
				this.m_loginCfg, this.m_strChannelID);
		String prikey = RequestOperation.getParameter(this.m_request,
				"primarykeyvalue");
		// The primary key is URL-encoded with the default encoding and added only when the request
		// carries a non-empty value.
		if ((prikey != null) && (prikey.length() != 0)) {
			prikey = WASEncoding.urlEncoding(prikey,
					WASEncoding.getDefaultEncodingType());
			strLink = strLink + "&primarykeyvalue=" + prikey;
		}
		strLink = strLink + "&record=" + this.m_iRecordNo;
		strLink = strLink + "&back=" + String.valueOf(this.m_iBack);
		int i;
		// Previous becomes a link only after the first page and next only before the last; e.g. on
		// page 1 of 3 previous stays plain text and next links to page=2, while on page 1 of 1
		// both stay plain.
		if (this.m_iCurrentPage > 1)
			this.m_strPre = "<a target=\"" + this.m_strTarget
					+ "\" href=\"detail?page="
					+ String.valueOf(this.m_iCurrentPage - 1) + strLink
					+ "\">" + this.m_strPre + "</a>";
		if (this.m_iCurrentPage < this.m_iAllPages)
			this.m_strNext = "<a target=\"" + this.m_strTarget
					+ "\" href=\"detail?page="
					+ String.valueOf(this.m_iCurrentPage + 1) + strLink + "\">"
					+ this.m_strNext + "</a>";
		// Builds numbered links from 1 to allPages, with the current page as plain text. Each
		// entry is followed by "&nbsp". When allPages is 0 the bar stays empty. Example: page 2 of
		// 3 gives a link to 1, a plain 2, and a link to 3.
		this.m_strBar = "";
		for (i = 1; i <= this.m_iAllPages; i++) {
			if (i != this.m_iCurrentPage) {
				this.m_strBar = this.m_strBar + "<a target=\""
						+ this.m_strTarget + "\" href=\"detail?page=" + i
						+ strLink + "\">" + i + "</a>" + "&nbsp";
			} else
				this.m_strBar += i + "&nbsp";
		}
	}

	/**  
	 * 获取所在的Detail置标、页面对象和配置信息  
	 * @throws WASException
	 */
	private void getCommonInfo() throws WASException {
		//检查PageBar是否包含在Detail中
		Class class1 = PageBar.detailClass;
		// The class is resolved by name only once; a missing class is turned into an error instead
		// of a checked exception.
		if (class1 == null)
			try {
				class1 = (PageBar.detailClass = Class
						.forName("com.calbedor.was.taglib.Detail"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		// Finds the nearest enclosing Detail tag, whose current page, page count and record number
		// drive all the links.
		m_detail = (Detail) findAncestorWithClass(this, class1);
		// This and each failed lookup below throw a WASException whose message joins a code, a
		// text and the location with # separators.
		if (m_detail == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#PageBar没有包含在Detail置标内#PageBar.doStartTag#");
		m_iCurrentPage = m_detail.getCurrentPage();
		m_iAllPages = m_detail.getPageNum();
		setRecordNo(m_detail.getRecordNo());
		//获得输出流
		this.m_out = this.pageContext.getOut();
		if (this.m_out == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得输出流#PageBar.doStartTag#");
		//获得application对象
		this.m_app = this.pageContext.getServletContext();
		if (this.m_app == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得application对象#PageBar.doStartTag#");
		//获得session对象
		this.m_session = this.pageContext.getSession();
		if (this.m_session == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得session对象#PageBar.doStartTag#");
		//获得request对象
		this.m_request = (HttpServletRequest) this.pageContext.getRequest();
		if (this.m_request == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得request对象#PageBar.doStartTag#");
		//获得应用程序配置对象
		this.m_appCfg = ((AppConfig) this.m_app
				.getAttribute("appconfig"));
		// Both configuration objects must already be application attributes; a missing one is
		// reported as configuration not yet loaded.
		if (this.m_appCfg == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#PageBar.doStartTag#");
		//获得配置文件对象
		this.m_wasConfig = ((ConfigData) this.m_app
				.getAttribute("wasconfig"));
		if (this.m_wasConfig == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#PageBar.doStartTag#");
		//从session中获取LoginConfig对象
		this.m_loginCfg = WASTools.loadLoginConfig(this.m_session,
				this.m_wasConfig);
		//从request获取SearchData对象
		this.m_searchData = WASTools.getSearchDataFromRequest(this.m_request);
		// The channel comes from the login config and search data with an empty default, so any
		// value set through setChannelid is replaced here.
		this.m_strChannelID = WASTools.getChannelID(this.m_loginCfg,
				this.m_searchData, "");
	}

	public int getAllpages() {
		return this.m_iAllPages;
	}

	public void setAllpages(int allPages) {
		this.m_iAllPages = allPages;
	}

	public int getBack() {
		return this.m_iBack;
	}

	public void setBack(int m_iBack) {
		this.m_iBack = m_iBack;
	}

	public int getCurrentPage() {
		return this.m_iCurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.m_iCurrentPage = currentPage;
	}

	public String getBar() {
		return this.m_strBar;
	}

	public void setBar(String bar) {
		this.m_strBar = bar;
	}

	public String getChannelid() {
		return this.m_strChannelID;
	}

	public void setChannelid(String channelId) {
		this.m_strChannelID = channelId;
	}

	public String getIcon() {
		return this.m_strIcon;
	}

	public void setIcon(String icon) {
		this.m_strIcon = icon;
	}

	public String getNext() {
		return this.m_strNext;
	}

	public void setNext(String next) {
		this.m_strNext = next;
	}

	public String getPre() {
		return this.m_strPre;
	}

	public void setPre(String pre) {
		this.m_strPre = pre;
	}

	public String getSource() {
		return this.m_strSource;
	}

	public void setSource(String source) {
		this.m_strSource = source;
	}

	public String getTarget() {
		return this.m_strTarget;
	}

	public void setTarget(String target) {
		this.m_strTarget = target;
	}

	public String getType() {
		return this.m_strType;
	}

	public void setType(String type) {
		this.m_strType = type;
	}

	public void setRecordNo(int m_iRecordNo) {
		this.m_iRecordNo = m_iRecordNo;
	}

	public int getRecordNo() {
		return this.m_iRecordNo;
	}
}
