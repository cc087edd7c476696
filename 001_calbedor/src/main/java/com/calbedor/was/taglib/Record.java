/*
 * Emits one result row inside an enclosing Outline tag and rewrites links in the row's body so
 * they open that record's detail view. getCommonInfo gathers page objects and configuration, finds
 * the Outline, settles the channel and loads the result set. doStartTag evaluates the body only
 * while the Outline's current number has not passed its end number. doAfterBody optionally
 * rewrites the body with addLink, writes it out, clears it and advances the Outline's counter,
 * returning SKIP_BODY so each start tag yields at most one row.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.ParameterObject;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * 显示记录标签
 */
public class Record extends BodyTagSupport {
	private static final long serialVersionUID = -983234163628389698L;
	private ServletContext m_app = null;
	private HttpSession m_session = null;
	private HttpServletRequest m_request = null;
	private JspWriter m_out = null;
	private AppConfig m_appCfg = null;
	private ConfigData m_wasConfig = null;
	private LoginConfig m_loginCfg = null;
	private SearchData m_searchData = null;
	private WASResultSet m_wasRS = null;
	private String m_strChannelID = "";
	private Outline m_outline = null;
	/**
	 * Semicolon-separated db=templet pairs; when the row's database name matches a pair, that
	 * templet is appended to each marked link.
	 */
	private String m_strDetailMap = "";
	/**
	 * Only yes (case-insensitive) turns on link rewriting in doAfterBody; any other value writes
	 * the body out unchanged.
	 */
	private String m_strAddLink = "yes";

	/**
	 * Filled with the Outline class on first use and shared by all instances for the ancestor
	 * lookup.
	 */
	static Class outlineClass; // Class对象

	public int doStartTag() throws JspException {
		try {
			if (WASDebug.isDebugLevel(32))
				System.out.println("进入Record置标的doStartTag方法");
			getCommonInfo();
			// Once the Outline's current number exceeds its end number the body is skipped, so no
			// row is emitted.
			if (m_outline.getCurrentNo() > m_outline.getEndNo())
				return SKIP_BODY;
			if (m_outline.getCurrentNo() > m_outline.getEndNo())
				return SKIP_BODY;
			else
				return EVAL_BODY_TAG;
		} catch (Exception e) {
			// Errors are logged; depending on the WASDebug checks they are also printed into the
			// page or rethrown, otherwise the body is skipped.
			Log4JTool.error(e);
			if (WASDebug.isDebugLevel(1)) {
				try {
					pageContext.getOut().print(e);
				} catch (IOException ioe) {
					Log4JTool.error(ioe);
				}
			}
			if (WASDebug.isDebugLevel(4))
				throw new JspException(e);
			else
				return SKIP_BODY;
		}
	}

	public int doAfterBody() throws JspException {
		if (WASDebug.isDebugLevel(32))
			System.out.println("进入Record置标的doAfterBody方法");
		BodyContent body = getBodyContent();
		try {
			// addLink clears the body and prints the rewritten text to the page context's writer,
			// which during body evaluation is this tag's body content, so the writeOut below emits
			// the rewritten row.
			if (m_strAddLink.equalsIgnoreCase("yes"))
				addLink(body, m_outline);
			body.writeOut(getPreviousOut());
		} catch (WASException wase) {
			Log4JTool.error(wase);
		} catch (Exception e) {
			Log4JTool.error(e);
		}
		body.clearBody();
		try {
			// Advances the Outline's current number, which the next doStartTag compares with the
			// end number; a failure here stops the page with a JspTagException.
			m_outline.countAdd();
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new JspTagException(e.getMessage());
		}
		return SKIP_BODY;
	}

	public int doEndTag() {
		return EVAL_PAGE;
	}

	private void addLink(BodyContent body, Outline outline)
			throws WASException, Exception {
		String body_replace = body.getString();
		StringBuffer bodyBuffer = new StringBuffer(body_replace);
		// Without a <##> marker every link to detail in the body is rewritten; with markers only
		// the marked blocks are rewritten.
		int iWAS5LinkStart = body_replace.indexOf("<##>");
		int iWAS5LinkEnd = 0;
		if (iWAS5LinkStart == -1) {
			int index;
			String linkStr;
			String primaryKeyValue;
			// Each detail followed by a quote, apostrophe, space or > gets the record query
			// inserted right after it. Example: with no primary key and current number 5,
			// href="detail" becomes href="detail?record=5" plus the getURL tail. The next search
			// starts just after the insertion point.
			for (index = bodyBuffer.indexOf("detail"); index != -1;) {
				try {
					index += String.valueOf("detail").length();
					if ((bodyBuffer.charAt(index) == '"')
							|| (bodyBuffer.charAt(index) == '\'')
							|| (bodyBuffer.charAt(index) == ' ')
							|| (bodyBuffer.charAt(index) == '>')) {
						linkStr = WASTools.getURL(m_request, m_searchData,
								m_loginCfg, m_strChannelID);
						primaryKeyValue = WASEncoding.urlEncoding(m_wasRS
								.getPrimaryKeyPair(), WASEncoding
								.getDefaultEncodingType());
						// A non-empty primary key fixes record at 1 and passes the key; otherwise
						// the Outline's current number is used as the record value.
						if (!primaryKeyValue.equals(""))
							bodyBuffer.insert(index, new StringBuffer(
									"?record=1" + "&primarykeyvalue=").append(
									primaryKeyValue).append(linkStr).toString());
						else
							bodyBuffer.insert(index, new StringBuffer(
									"?record=").append(
									String.valueOf(outline.getCurrentNo()))
									.append(linkStr).toString());
					}
					index = bodyBuffer.indexOf("detail", index + 1);
				} catch (StringIndexOutOfBoundsException buffere) {
					Log4JTool.error(buffere);
					// "detail"位于内容末尾，没有更多可处理的链接
					break;
				}
			}
		} else {
			String tmp = "";
			// Only the first pair whose database name matches the row's record name
			// case-insensitively is used; pairs without exactly one = are ignored.
			if (!StringUtil.isEmpty(m_strDetailMap)) {
				String dbName = m_wasRS.getTrsRS().getRecord().strName;
				String[] items = m_strDetailMap.split(";");
				for (int i = 0; i < items.length; i++) {
					String[] db_templet = items[i].split("=");
					if ((db_templet != null) && (db_templet.length == 2)
							&& (db_templet[0].equalsIgnoreCase(dbName))) {
						tmp = "&" + "templet" + "=" + db_templet[1];
						break;
					}
				}
			}
			while(iWAS5LinkStart != -1){
				try{
					int fromIndex = iWAS5LinkStart + "<##>".length();
					// When the closing </##> exists, a %WASParam% placeholder after it is ignored,
					// so only a placeholder inside this block counts.
					int rssParamIndex = bodyBuffer.indexOf("%WASParam%", fromIndex);
					int iBlockEnd = bodyBuffer.indexOf("</##>", fromIndex);
					if (iBlockEnd != -1 && rssParamIndex > iBlockEnd)
						rssParamIndex = -1;
					ParameterObject paraObj = PTools.getParameter(bodyBuffer.toString(), fromIndex, "href");
					// A block must hold either that placeholder or an href containing detail;
					// anything else throws a WASException, which leaves addLink and is logged by
					// doAfterBody.
					if((paraObj!=null&&paraObj.getParameterValue().indexOf("detail")!=-1)|| rssParamIndex!=-1){
						String linkStr = WASTools.getURL(m_request, m_searchData, m_loginCfg, m_strChannelID) + tmp;
						String primaryKeyValue1 = WASEncoding.urlEncoding(m_wasRS.getPrimaryKeyPair(),WASEncoding.getDefaultEncodingType());
						if(rssParamIndex!=-1){//替换%WASParam%占位符
							// Replacing exactly 10 characters removes the whole %WASParam%
							// placeholder.
							if(!primaryKeyValue1.equals(""))
								bodyBuffer.replace(rssParamIndex, rssParamIndex+10, new StringBuffer("?record=1&primarykeyvalue=").append(primaryKeyValue1).append(linkStr).toString());
							else
								bodyBuffer.replace(rssParamIndex, rssParamIndex+10, new StringBuffer("?record=").append(String.valueOf(outline.getCurrentNo())).append(linkStr).toString());
						}else{
							// Without a placeholder the query is inserted at the end position
							// reported for the href value.
							int iHerfParamEnd = paraObj.getEnd();
							if(!primaryKeyValue1.equals(""))
								bodyBuffer.insert(iHerfParamEnd, new StringBuffer("?record=1&primarykeyvalue=").append(primaryKeyValue1).append(linkStr).toString());
							else
								bodyBuffer.insert(iHerfParamEnd, new StringBuffer("?record=").append(String.valueOf(outline.getCurrentNo())).append(linkStr).toString());
						}
						// The closing marker is looked up after the rewrite so its index includes
						// the inserted text.
						iWAS5LinkEnd = bodyBuffer.indexOf("</##>", iWAS5LinkStart+ "<##>".length());
						bodyBuffer.replace(iWAS5LinkStart, iWAS5LinkStart+4, "");
						// Removing the 4-character <##> shifted the closer left by 4, so the range
						// end-4 to end+1 covers the 5-character </##>.
						bodyBuffer.replace(iWAS5LinkEnd-4, iWAS5LinkEnd+1, "");
						// end plus 5 minus 9 equals end-4, the spot where the removed closer
						// stood, so the next block is searched for from there.
						iWAS5LinkStart = bodyBuffer.indexOf("<##>", iWAS5LinkEnd + "</##>".length()-9);
					}else{
						throw new WASException(
								String.valueOf(1001)
										+ "#Record置标中的链接格式有误#Record.addLink#");
					}
				}catch (StringIndexOutOfBoundsException buffere) {
					Log4JTool.error(buffere);
				}
			}		
		}
		// The body is emptied and the rewritten text printed to the current writer, which
		// doAfterBody then writes out.
		body.clearBody();
		pageContext.getOut().print(bodyBuffer.toString());
	}

	private void getCommonInfo() throws WASException {
		//获得输出流
		m_out = pageContext.getOut();
		if (m_out == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得输出流#Record.doStartTag#");
		//获得application对象
		m_app = pageContext.getServletContext();
		if (m_app == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得application对象#Record.doStartTag#");
		//获得session对象
		m_session = pageContext.getSession();
		if (m_session == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得session对象#Record.doStartTag#");
		//获得request对象
		m_request = (HttpServletRequest) pageContext.getRequest();
		if (m_request == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得request对象#Record.doStartTag#");
		//获得应用程序配置对象
		m_appCfg = (AppConfig) m_app
				.getAttribute("appconfig");
		if (m_appCfg == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#Record.doStartTag#");
		//获得配置文件对象
		m_wasConfig = (ConfigData) m_app
				.getAttribute("wasconfig");
		if (m_wasConfig == null)
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#Record.doStartTag#");
		//从session中获取LoginConfig对象
		m_loginCfg = WASTools.loadLoginConfig(
				m_session, m_wasConfig);
		//从request获取SearchData对象
		m_searchData = WASTools.getSearchDataFromRequest(m_request);
		// The Outline lookup comes after configuration loading, so missing page objects or
		// configuration are reported first.
		Class class1 = Record.outlineClass;
		if (class1 == null) {
			try {
				class1 = Record.outlineClass = Class
						.forName("com.calbedor.was.taglib.Outline");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		m_outline = (Outline) findAncestorWithClass(this, class1);
		if (m_outline == null) {
			throw new WASException("1001#Record置标未放在Outline置标内#Record.getCommonInfo#");
		}
		m_outline.setTagRecord(true);
		// The Outline's channelid is used first, and the channel is derived from the login config
		// and search data only when it is null or empty. The chosen channel is then stored as the
		// login config's current channel before the result set is loaded for it.
		this.m_strChannelID = m_outline.getChannelid();
		if ((this.m_strChannelID == null)
				|| (this.m_strChannelID.length() == 0)) {
			this.m_strChannelID = WASTools.getChannelID(m_loginCfg,
					m_searchData, "");
		}
		//更改m_loginCfg的currentChannel
		m_loginCfg.setCurrentChannel(m_strChannelID);
		//获得WASResultSet
		m_wasRS = WASTools.getWASResultSet(m_request,
				m_appCfg, m_wasConfig, m_loginCfg,
				m_searchData, m_strChannelID);
	}

	public String getDetailmap() {
		return m_strDetailMap;
	}

	public void setDetailmap(String detailmap) {
		m_strDetailMap = detailmap;
	}

	public String getAddlink() {
		return m_strAddLink;
	}

	public void setAddlink(String addlink) {
		m_strAddLink = addlink;
	}
}
