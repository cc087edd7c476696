package com.calbedor.was.taglib;

import com.calbedor.was.config.CacheItem;
import com.calbedor.was.config.MapCacheItem;
import com.calbedor.was.util.Log4JTool;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
* 描述: 缓存控制标签，能够根据失效时间及缓冲区大小动态创建缓存文件，依赖于具体Cache<br>
* for JSP Service Framework。缓存标签使用示例：
* 1、<was:cache name="12sample34" maxLife="10" /> <br>
* 2、<was:cache prefix="xxxx" name="sample" suffix="yy"<br>
*    maxLife="10" bufSize="10000" manager="false" /> <br>
* 3、<was:cache name="sample" maxLife="10m"<br>
*	manager="true" mgrName="test1" mgrSize="2000"<br>
*/
public class Cache extends BodyTagSupport {

	private static final long serialVersionUID = -4890764099813017234L;

	/**
	 * 定义变量：缓存的名（KEY）
	 */
	private String m_strName = null;
	
	/**
	 * 定义变量：缓存名的前辍
	 */
	private String m_strPrefix = null;
	
	/**
	 * 定义变量：缓存名的后辍
	 */
	private String m_strSuffix = null;
	
	/**
	 * 定义变量：缓存的生命周期，既失效时间，（毫秒）只要是在此时间内均认为缓存不过期
	 */
	private long m_lMaxLife = 15 * 60 * 1000;
	
	/**
	 * 定义变量：缓存区域的大小
	 */
	private int m_iBufSize = 8192;
	
	/**
	 * 定义变量：是否启用管理器，既是否执行缓存算法排序
	 */
	private boolean m_bManager = true;
	
	/**
	 * 定义变量：Map管理器在域中的名称
	 */
	private String m_strMgrName = null;
	
	/**
	 * 定义变量：Map管理器所能管理的最大缓存数量
	 */
	private int m_iMgrSize = 1000;
	
	/**
	 * 定义变量: 存储域类型
	 */
	private String m_strScope = "application";
	
	/**
	 * 定义变量: 缓存跳转参数名称
	 */
	private String m_strBreak = null;
	
	/**
	 * 定义变量: 标签体
	 */
	private BodyContent m_bodyContent = null;
	
	/**
	 * 定义变量: 页面环境
	 */
	private PageContext m_pageContext = null;
	
	/**
	 * 定义变量: 缓存对象
	 */
	private CacheItem m_cacheItem = null;
	
	/**
	 * 定义变量: 缓存管理器
	 */
	private MapCacheItem m_mapCacheItem = null;

	/**
	 * 描述: JSP页面下的标签开始处理方法
	 * @return	SKIP_BODY: 不处理标签体 EVAL_BODY_INCLUDE: 直接处理标签体 EVAL_BODY_BUFFERED: 缓冲处理标签体
	 */
	public int doStartTag() throws JspException {
		// When a breaker name is set and the page already carries an attribute of that name, the
		// cache is bypassed: the body is buffered and written straight out in doEndTag, without
		// reading or storing any cache entry.
		if (m_strBreak != null && m_pageContext.getAttribute(m_strBreak) != null) {
			return EVAL_BODY_BUFFERED;
		}
		// A life of exactly zero turns caching off for this tag. The body goes straight to the
		// page output, and no cache item is built.
		if (m_lMaxLife == 0) {
			// 不启用缓存时直接执行
			return EVAL_BODY_INCLUDE;
		}
		m_cacheItem = buildCache();
		m_cacheItem.setMaxLife(m_lMaxLife);
		// A valid entry, or one another request is already refreshing, is served from the cache,
		// so the body is not evaluated at all. Only a stale entry with no refresh under way makes
		// this request render the body.
		if (m_cacheItem.isValid() || m_cacheItem.getIsUpdateing()) {
			return SKIP_BODY;
		}
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * 描述: JSP页面下的标签体处理方法
	 * @return	SKIP_BODY: 不再处理标签体
	 */
	public int doAfterBody() throws JspException {
		return SKIP_BODY;	
	}

	/**
	 * 描述: JSP页面下的标签结束处理方法
	 * @return	EVAL_PAGE: 继续处理页面
	 */
	public int doEndTag() throws JspException {
		// A life of zero with no breaker means the body was already written to the page output.
		if (m_lMaxLife == 0 && !(m_strBreak != null && m_pageContext.getAttribute(m_strBreak) != null)) {
			return EVAL_PAGE;
		}
		// This bypass check must match the one in doStartTag; that is the only case where the body
		// was buffered without a cache item behind it.
		if (m_lMaxLife >= 0) {
			try {
				if (m_strBreak != null && m_pageContext.getAttribute(m_strBreak) != null) {
					m_bodyContent.writeOut(m_pageContext.getOut());
				} else {
					// This repeats the test from doStartTag. Only a stale entry that no one is
					// refreshing is rebuilt from this request's body; otherwise the stored content
					// is sent.
					if (!m_cacheItem.isValid() && !m_cacheItem.getIsUpdateing()) {
						// Existing cache files are cleared before the new body is added, so the
						// item holds only the latest rendering.
						if (!m_cacheItem.getCacheFile().isEmpty()) {
							m_cacheItem.clearCacheFile(m_pageContext.getServletContext());
						}
						m_cacheItem.addCacheFile(m_bodyContent);
						m_cacheItem.inputContent(m_bodyContent);
					}
					// Runs on both paths, so a fresh or just-rebuilt entry alike reaches the page
					// through the cache item.
					m_cacheItem.outputContent(m_pageContext.getOut());
				}
			} catch (Throwable e) {
				Log4JTool.error(e);
				throw new JspException(e);
			}
		} else {
			try {
				m_bodyContent.writeOut(m_pageContext.getOut());
			} catch (Throwable e) {
				Log4JTool.error(e);
				throw new JspException(e);
			}
		}
		return EVAL_PAGE;	
	}

	/**
	 * 描述: 设置页面环境
	 * @param p	页面环境
	 * @see javax.servlet.jsp.tagext.Tag#setPageContext(PageContext p)
	 */
	public void setPageContext(PageContext p) {
		m_pageContext = p;		
	}
	
	/**
	 * 描述: 设置标签体内容
	 * @param b	内容体
	 */
	public void setBodyContent(BodyContent b) {
		m_bodyContent = b;		
	}
	
	/**
	 * 描述: 构建缓存对象
	 * @return	缓存对象
	 */
	private CacheItem buildCache() {
		// A missing manager name falls back to "CacheManager". The field is overwritten, so the
		// fallback stays on this tag instance.
		if (m_strMgrName == null) {
			m_strMgrName = "CacheManager";
		}
		String strCacheKey = buildKey();
		// Only "session" (any case) selects the session; every other scope value uses the servlet
		// context.
		if (m_strScope.equalsIgnoreCase("session")) {
			m_mapCacheItem = (MapCacheItem) m_pageContext.getSession().getAttribute(m_strMgrName);
		} else {
			m_mapCacheItem = (MapCacheItem) m_pageContext.getServletContext().getAttribute(m_strMgrName);
		}
		// The manager is created lazily on first use and stored under the manager name. Later tags
		// with the same name and scope share it.
		if (m_mapCacheItem == null) {
			m_mapCacheItem = new MapCacheItem();
			// The capacity is fixed at 1000 here. The mgrSize attribute does not reach this call.
			m_mapCacheItem.setMaxItem(1000);
			if (m_strScope.equalsIgnoreCase("session")) {
				m_pageContext.getSession().setAttribute(m_strMgrName, m_mapCacheItem);
			} else {
				m_pageContext.getServletContext().setAttribute(m_strMgrName, m_mapCacheItem);
			}
		}
		// An item is looked up by key. A new one takes its URI and buffer size from this tag only
		// when first created, so later changes to bufSize do not alter an existing item.
		m_cacheItem = m_mapCacheItem.getCacheItem(strCacheKey);
		if (m_cacheItem == null) {
			m_cacheItem = new CacheItem();
			m_cacheItem.setKey(strCacheKey);
			m_cacheItem.setURI(buildURI());
			m_cacheItem.setBufSize(m_iBufSize);
			m_mapCacheItem.setCacheItem(m_cacheItem);
		}
		return m_cacheItem;
	}

	/**
	 * 描述: 构建缓存关键字
	 * @return	缓存关键字
	 */
	private String buildKey() {
		StringBuffer sbBuf = new StringBuffer();
		if (m_strPrefix != null) {
			sbBuf.append(m_strPrefix);
		}
		if (m_strName != null) {
			sbBuf.append(m_strName);
		} else {
			sbBuf.append(buildURI());
		}
		if (m_strSuffix != null) {
			sbBuf.append(m_strSuffix);
		}
		return sbBuf.toString();
	}

	/**
	 * 描述: 构建缓存对应的URI
	 * @return	URI
	 */
	private String buildURI() {
		HttpServletRequest request = (HttpServletRequest) m_pageContext.getRequest();
		String servletPath = request.getRequestURI();
		String pathInfo = request.getQueryString();
        if (pathInfo == null) {
            return (servletPath);
        }
        StringBuffer sbBuf = new StringBuffer();
        sbBuf.append(servletPath);
        sbBuf.append('?');
        sbBuf.append(pathInfo);
        return (sbBuf.toString());
	}
	
	/**
	 * 描述: 设置缓存对象的KEY值（名）
	 * @param strName	缓存KEY值（名）
	 */
	public void setName(String strName) {
		m_strName = strName;
	}
	
	/**
	 * 描述: 获取缓存对象的KEY值（名）
	 * @return	缓存KEY值（名）
	 */
	public String getName() {
		return m_strName;
	}
	
	/**
	 * 描述: 设置缓存KEY值（名）的前辍
	 * @param strPrefix	缓存前辍
	 */
	public void setPrefix(String strPrefix) {
		m_strPrefix = strPrefix;
	}
	
	/**
	 * 描述: 获取缓存KEY值（名）的前辍
	 * @return	缓存前辍
	 */
	public String getPrefix() {
		return m_strPrefix;
	}
	
	/**
	 * 描述: 设置缓存KEY值（名）的后辍
	 * @param strSuffix	缓存后辍
	 */
	public void setSuffix(String strSuffix) {
		m_strSuffix = strSuffix;
	}
	
	/**
	 * 描述: 获取缓存KEY值（名）的后辍
	 * @return	缓存后辍
	 */
	public String getSuffix() {
		return m_strSuffix;
	}
	
	/**
	 * 描述: 设置缓存的生命周期
	 * @param strMaxLife	生命周期（可选单位：M, m, H, h, D, d, S, s, W, w）
	 */
	public void setMaxLife(String strMaxLife) {
		long lUnit = 0;
		int iLen = 0;
		boolean bUpUnit = true;
		// A null or empty value leaves the default of 15 minutes (900000 ms).
		if (strMaxLife == null || (iLen = strMaxLife.length() - 1) < 0) {
			return;
		}
		try {
			switch(strMaxLife.charAt(iLen)) {
				case 'S':
				case 's':
					lUnit = 1000;
					break;
				case 'm':
					lUnit = 1000 * 60;
					break;
				case 'M':
					lUnit = 1000 * 60;
					break;
				case 'h':
				case 'H':
					lUnit = 1000 * 60 * 60;
					break;
				case 'd':
				case 'D':
					lUnit = 1000 * 60 * 60 * 24;
					break;
				case 'w':
				case 'W':
					lUnit = 1000 * 60 * 60 * 24 * 7;
					break;
				default:
					lUnit = 1000 * 60;
					bUpUnit = false;
					break;
			}
			if (bUpUnit) {
				strMaxLife = strMaxLife.substring(0, iLen);
			}
			m_lMaxLife = lUnit * Long.parseLong(strMaxLife);
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}
	
	/**
	 * 描述: 获取缓存的生命周期
	 * @return	生命周期
	 */
	public String getMaxLife() {
		return String.valueOf(m_lMaxLife);
	}
	
	/**
	 * 描述: 设置缓存缓冲区的大小
	 * @param strBufSize	缓冲去大小（可选单位：M, m, K, k, B, b）
	 */
	public void setBufSize(String strBufSize) {
		int iUnit = 0;
		int iLen = 0;
		boolean bUpUnit = true;
		if (strBufSize == null || (iLen = strBufSize.length() - 1) < 0) {
			return;
		}
		try {
			switch(strBufSize.charAt(iLen)) {
				case 'B':
				case 'b':
					iUnit = 1;
					break;
				case 'K':
				case 'k':
					iUnit = 1024;
					break;
				case 'M':
				case 'm':
					iUnit = 1024 * 1024;
					break;
				default:
					iUnit = 1024;
					bUpUnit = false;
					break;
			}
			if (bUpUnit) {
				strBufSize = strBufSize.substring(0, iLen);
			}
			m_iBufSize = iUnit * Integer.parseInt(strBufSize);
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}
	
	/**
	 * 描述: 获缓存缓冲区大小
	 * @return	缓冲去大小
	 */
	public String getBufSize() {
		return String.valueOf(m_iBufSize);
	}
	
	/**
	 * 描述: 设置是否启用MAP类型的缓存管理器（依赖于具体Cache for JSP Framework）
	 * @param strManager	是否启用缓存管理器
	 */
	public void setManager(String strManager) {
		// Only a case-insensitive "true" yields true; null or any other text gives false.
		m_bManager = Boolean.valueOf(strManager).booleanValue();
	}
	
	/**
	 * 描述: 判断是否启用MAP类型的缓存管理器
	 * @return	是否启用MAP类型的缓存管理器
	 */
	public String getManager() {
		return String.valueOf(m_bManager);
	}
	
	/**
	 * 描述: 设置使用的缓存管理器对象的名称
	 * @param strMgrName	管理器名称
	 */
	public void setMgrName(String strMgrName) {
		m_strMgrName = strMgrName;
	}
	
	/**
	 * 描述: 获取使用的缓存管理器对象的名称
	 * @return	管理器名称
	 */
	public String getMgrName() {
		return m_strMgrName;
	}
	
	/**
	 * 描述: 设置缓存管理器所能管理的最大数量
	 * @param strMgrSize	管理器能管理的最大数量
	 */
	public void setMgrSize(String strMgrSize) {
		try {
			m_iMgrSize = Integer.parseInt(strMgrSize);
		} catch (Exception e) {
			Log4JTool.error(e);
		}
	}
	
	/**
	 * 描述: 获取缓存管理器所能管理的最大数量
	 * @return	管理器能管理的最大数量
	 */
	public String getMgrSize() {
		return String.valueOf(m_iMgrSize);
	}
	
	/**
	 * 描述: 设置使用的存储范围，目前支持application, session两种取值方式
	 * @param strScope	存储范围
	 */
	public void setScope(String strScope) {
		m_strScope = strScope;
	}
	
	/**
	 * 描述: 获取使用的存储范围
	 * @return	存储范围
	 */
	public String getScope() {
		return m_strScope;
	}
	
	/**
	 * 描述: 设置缓存跳转参数名称
	 * @param strBreak	缓存跳转参数名称
	 */
	public void setBreaker(String strBreak) {
		m_strBreak = strBreak;
	}
	
	/**
	 * 描述: 获得缓存跳转参数名称
	 * @return	缓存跳转参数名称
	 */
	public String getBreaker() {
		return m_strBreak;
	}
}
