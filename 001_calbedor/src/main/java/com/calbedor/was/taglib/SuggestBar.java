/*
 * Builds suggestion links for the current search word and exposes them one at a time through
 * getAboutWord, for the tag body to read. doStartTag gathers the page objects and configuration,
 * and stops early when the application attribute was_ckm_enable is "false". Otherwise it fills
 * mAbouts with related words (type dy) or pinyin corrections (types py and validate), fetched from
 * IndexMaintain with the database and maxnum attributes. Each link is made by writing the
 * suggestion into the SearchData, generating a URL, and restoring the saved words afterwards.
 * doEndTag prints the buffered body unless an empty suggestion list was built.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.suggest.IndexMaintain;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 客户КM智能知识接口
 */
public class SuggestBar extends BodyTagSupport {
	private static final long serialVersionUID = 3178691430195854943L;

	/**
	 * 类型
	 */
	private String m_strType;

	/**
	 * 提示相关词最大个数
	 */
	private int m_iMaxNum = 10;

	/**
	 * 当前相关词
	 */
	private int mCurrentIndex;

	/**
	 * 相关知识词
	 */
	private String[] mAbouts;

	private String m_strDB;

	private ServletContext m_app = null;

	private HttpSession m_session = null;

	private HttpServletRequest m_request = null;

	private JspWriter m_out = null;

	private AppConfig m_appCfg = null;

	private ConfigData m_wasConfig = null;

	private LoginConfig m_loginCfg = null;

	private SearchData m_searchData = null;

	/**
	 * getCommonInfo获取该TAG所需公共信息
	 * 
	 * @throws WASException
	 */
	private void getCommonInfo() throws WASException {
		// Performs the same null checks as SearchReport, each throwing code 1002, except that here
		// the search data is read before the configuration attributes.
		m_app = pageContext.getServletContext();
		if (m_app == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得上下文对象#Ckm.doStartTag#");
		}
		m_out = pageContext.getOut();
		if (m_out == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得输出流#Ckm.doStartTag#");
		}
		m_request = (HttpServletRequest) pageContext.getRequest();
		if (m_request == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得request对象#Ckm.doStartTag#");
		}
		m_session = pageContext.getSession();
		if (m_session == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#无法获得session对象#Ckm.doStartTag#");
		}
		m_searchData = WASTools.getSearchDataFromRequest(m_request);

		m_appCfg = (AppConfig) m_app.getAttribute("appconfig");
		if (m_appCfg == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#Ckm.doStartTag#");
		}
		m_wasConfig = (ConfigData) m_app
				.getAttribute("wasconfig");
		if (m_wasConfig == null) {
			throw new WASException(String
					.valueOf(1002)
					+ "#配置文件尚未加载完成#Ckm.doStartTag#");
		}
		m_loginCfg = WASTools.loadLoginConfig(m_session, m_wasConfig);
	}

	/**
	 * 获得相关词建议
	 * 
	 * @param strSearchWord
	 * @throws Exception
	 */
	private void processDY(String strSearchWord) throws Exception {
		try {
			String[] mAbouts_tmp = IndexMaintain.getSuggestWords(
					m_strDB, strSearchWord, m_iMaxNum);
			boolean duplicate = false;
			int length = 0;
			// Example: maxnum 10 and suggestions [w, a, b], where w equals the blank-filtered
			// search word. w is skipped, length is min(10, 2) = 2, and the loop reads indices 1
			// and 2. An empty result gives length 0.
			if (mAbouts_tmp.length == 0) {
			} else if (mAbouts_tmp[0].equals(StringUtil
					.filterBlank(strSearchWord))) {
				duplicate = true;
				length = m_iMaxNum > mAbouts_tmp.length - 1 ? mAbouts_tmp.length - 1
						: m_iMaxNum;
			} else {
				length = m_iMaxNum > mAbouts_tmp.length ? mAbouts_tmp.length
						: m_iMaxNum;
			}
			mAbouts = new String[length];
			// The loop overwrites the keyword, the search word and the custom expression of the
			// SearchData. They are saved here and restored after the last link is built.
			String orgKeyWord = m_searchData.getKeyWord();
			String orgSearchWord = m_searchData.getSearchWord();
			String orgCustomExpr = m_searchData.getCustomExpr();
			for (int i = 0; i < mAbouts.length; i++) {
				String tmp = null;
				if (duplicate) {
					tmp = mAbouts_tmp[i + 1];
				} else {
					tmp = mAbouts_tmp[i];
				}
				m_searchData.setKeyWord(tmp);
				m_searchData.setSearchWord(tmp);
				// The custom expression is cleared while each link's URL is generated, and set
				// back after the loop.
				m_searchData.setCustomExpr("");
				String aAboutWord = "";
				aAboutWord += "<a href=\"search?"
						+ WASTools.getURL(m_request, m_searchData, m_loginCfg,
								"") + "\">";
				aAboutWord += WASTools.convOutput(tmp);
				aAboutWord += "</a>";
				mAbouts[i] = aAboutWord;
			}
			m_searchData.setCustomExpr(orgCustomExpr);
			m_searchData.setKeyWord(orgKeyWord);
			m_searchData.setSearchWord(orgSearchWord);
			return;
		} catch (Exception ex) {
			Log4JTool.error(ex);
			throw ex;
		}
	}

	/**
	 * 获得拼音建议
	 * 
	 * @param strSearchWord
	 * @throws Exception
	 */
	private void processPY(String strSearchWord) throws Exception {
		try {
			String[] mAbouts_tmp = IndexMaintain.getCorrectWords(
					m_strDB, strSearchWord, m_iMaxNum);
			int length = 0;
			// When the first correction equals the blank-filtered search word, the word is taken
			// as already correct. The list is left empty, so doEndTag prints nothing.
			if (mAbouts_tmp.length == 0) {
			} else if (mAbouts_tmp[0].equals(StringUtil
					.filterBlank(strSearchWord))) {
				mAbouts = new String[0];
				return;
			}
			// 去掉与提交词相同的建议词
			Vector v = new Vector();
			// Removes every correction equal to the raw search word, unfiltered, before the result
			// is capped at maxnum.
			for (int i = 0; i < mAbouts_tmp.length; i++) {
				if (mAbouts_tmp[i].equals(strSearchWord)) {
				} else {
					v.add(mAbouts_tmp[i]);
				}
			}
			mAbouts_tmp = new String[v.size()];
			v.copyInto(mAbouts_tmp);
			length = m_iMaxNum > mAbouts_tmp.length ? mAbouts_tmp.length
					: m_iMaxNum;
			mAbouts = new String[length];
			String orgSearchWord = m_searchData.getSearchWord();
			String orgKeyWord = m_searchData.getKeyWord();
			String orgCustomExpr = m_searchData.getCustomExpr();
			for (int i = 0; i < mAbouts.length; i++) {
				String tmp = mAbouts_tmp[i];
				m_searchData.setKeyWord(tmp);
				m_searchData.setSearchWord(tmp);
				m_searchData.setCustomExpr("");
				String aAboutWord = "";
				String url = WASTools.getURL(m_request, m_searchData,
						m_loginCfg, "");
				// The first character of the generated query string is dropped before it is
				// appended after "search?". processDY uses the string whole.
				url = url.substring(1);
				aAboutWord += "<a href=\"search?" + url + "\">";
				aAboutWord += WASTools.convOutput(tmp);
				aAboutWord += "</a>";
				mAbouts[i] = aAboutWord;
			}
			m_searchData.setCustomExpr(orgCustomExpr);
			m_searchData.setKeyWord(orgKeyWord);
			m_searchData.setSearchWord(orgSearchWord);
			return;
		} catch (Exception ex) {
			Log4JTool.error(ex);
			throw ex;
		}
	}

	/**
	 * 标签开始处理，本函数源自javax.servlet.jsp.tagext.BodyTagSupport
	 * 
	 * @return 正常时为EVAL_BODY_BUFFERED，未启用或出错时为SKIP_BODY
	 * @throws JspException
	 */
	public int doStartTag() throws JspException {
		try {
			// 获取公共信息
			getCommonInfo();
			// 获得客户КM配置
			String flag = (String) m_app
					.getAttribute("was_ckm_enable");
			// When disabled, the body is skipped and no list is built. doEndTag repeats the same
			// check.
			if (flag != null && flag.equalsIgnoreCase("false")) {
				return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
			}

			// 显示的相关词数目等初始化
			mCurrentIndex = 0;
			String searchword = m_searchData.getSearchWord();

			// Only the types dy, py and validate build a list. Any other type leaves mAbouts
			// unchanged.
			if ("dy".equalsIgnoreCase(m_strType)) {
				processDY(searchword);
			} else if ("py".equalsIgnoreCase(m_strType)
					|| "validate".equalsIgnoreCase(m_strType)) {
				processPY(searchword);
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			// Any failure while building suggestions is logged, and the body is then skipped
			// rather than reported to the page.
			return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
		}

		// Buffering captures the evaluated body in bodyContent, and doEndTag then decides whether
		// to print it.
		return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * 标签结束处理
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		String flag = (String) m_app
				.getAttribute("was_ckm_enable");
		if (flag != null && flag.equalsIgnoreCase("false")) {
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		String outReturn = "";
		if (bodyContent != null) {
			outReturn = bodyContent.getString();
		}
		try {
			// The body is printed when no list exists (null) or when the list has entries. Only a
			// list that was built empty hides it.
			if (mAbouts == null || mAbouts.length != 0) {
				pageContext.getOut().print(outReturn);
				pageContext.getOut().flush();
			}
		} catch (IOException ex) {
			Log4JTool.error(ex);
		}

		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/**
	 * 获得提示最大相关词个数
	 * 
	 * @return 提示最大相关词个数
	 */
	public int getMaxnum() {
		return m_iMaxNum;
	}

	/**
	 * 设置提示最大相关词个数
	 * 
	 * @param iMaxNum
	 *                   提示最大相关词个数
	 */
	public void setMaxnum(int iMaxNum) {
		m_iMaxNum = iMaxNum;
	}

	/**
	 * 获得智能接口类型
	 * 
	 * @return 智能接口功能类型
	 */
	public String getType() {
		return m_strType;
	}

	/**
	 * 设置类型
	 * 
	 * @param pType
	 *                   智能接口功能类型
	 */
	public void setType(String pType) {
		m_strType = pType;
	}

	/**
	 * 获得当前相关词
	 * 
	 * @return 当前相关词的链接，没有时为空串
	 */
	public String getAboutWord() {
		if (mAbouts == null) {
			return "";
		}
		// An index at or past the end of the list, as well as a missing list, yields the empty
		// string.
		if (mCurrentIndex < mAbouts.length) {
			return mAbouts[mCurrentIndex];
		} else {
			return "";
		}
	}

	/**
	 * 获得当前相关词下标
	 * 
	 * @return int
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * 设置当前相关词下标
	 * 
	 * @param pCurrentIndex
	 */
	public void setCurrentIndex(int pCurrentIndex) {
		mCurrentIndex = pCurrentIndex;
	}

	/**
	 * @return 建议词所用的数据库名
	 */
	public String getDatabase() {
		return m_strDB;
	}

	/**
	 * @param strDb
	 *                   建议词所用的数据库名
	 */
	public void setDatabase(String strDb) {
		m_strDB = strDb;
	}

}
