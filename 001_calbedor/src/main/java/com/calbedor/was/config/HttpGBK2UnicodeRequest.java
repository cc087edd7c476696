/*
 * Wraps an HttpServletRequest and replaces its parameter handling. At construction it parses the
 * query string and, for POST, either a multipart/form-data body or a URL-encoded body, decoding
 * text with the encoding from WASEncoding.getDefaultEncodingType(). Every parsed value becomes an
 * HttpMultiFormPart node stored in m_parameters under its name. Repeated names form a chain
 * through m_next: the newest node sits in the table and carries a running m_iCount, which the
 * getters use to rebuild arrays ordered by count. The parameter, binary-part and map getters read
 * only this table, while the other request methods delegate to the wrapped request.
 */
package com.calbedor.was.config;

import com.calbedor.was.util.Log4JTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * 本类实现了HttpServletRequest接口
 */
public class HttpGBK2UnicodeRequest implements HttpServletRequest {	
	
	/** 调试开关，诊断信息是否输出到标准输出*/
	private static boolean m_bIsDebug = false;
	
	/** 真实的HttpServletRequest*/
	private HttpServletRequest m_requset = null;
	
	/** 用于存储http请求中所有的参数和值*/
	private Hashtable m_parameters = null;	
	
	/** 真实请求的类名中是否含有apache*/
	private boolean m_bIsUsingApache = false;
	
	/** 是否正处在multipart/mixed部分的处理当中*/
	private boolean m_bIsInMixedPart = false;	

	/** 正在处理的multipart/mixed部分的参数名称*/
	private String m_strMixedParameterName = null;
	
	/** http头部中获取的Content-Type*/
	private String m_strContentTypeHeader = null;
	
	/** 真实的Content-Type*/
	private String m_strContentType = null;
	
	/** Content-Type多部分表单数据的约定标志*/
	private String m_strBoundary = null;		
	
	/*
	 * URL编码时不需要编码的字符标志数组
	 * 不需要编码的字符为:0-9,a-z,A-Z,以及下述特例
	 * '-', '_', '.', '*'
	 * ' ' 编码为 '+'
     */	
	private static boolean[] dontNeedEncoding = new boolean[256];
	static {
		// Table indexed by byte value 0-255 for URLGBKEncode: true marks bytes written as-is,
		// false marks bytes written as %XX. Space is marked true here and the encoder turns it
		// into '+'.
		int ndx = 0;
		for (ndx = 0; ndx < 256; ndx++)
			dontNeedEncoding[ndx] = false;
		for (ndx = (int)'a'; ndx <= (int)'z'; ndx++)
			dontNeedEncoding[ndx] = true;
		for (ndx = (int)'A'; ndx <= (int)'Z'; ndx++)
			dontNeedEncoding[ndx] = true;
		for (ndx = (int)'0'; ndx <= (int)'9'; ndx++)
			dontNeedEncoding[ndx] = true;
	// 特例
		dontNeedEncoding[(int)' ']	= true;
		// Besides letters, digits and space, these four marks are the only bytes left unescaped.
		dontNeedEncoding[(int)'-']	= true;
		dontNeedEncoding[(int)'_']	= true;
		dontNeedEncoding[(int)'.']	= true;
		dontNeedEncoding[(int)'*']	= true;
	}
	/**
	 * 大写字母对应小写字母的ASCII差值
	 */
	final private static int caseDiff = ('a' - 'A');
	
	/**
	 * 构造函数
	 * 该类是对HttpServletRequest的包装
	 * 处理用户提交的参数，按默认编码进行解码
	 * 用户处理二进制数据时：
	 * - 使用getBinParameter,getBinParameterArray获取，而不是getParameter
	 * - 可用binaryParameter(String name)检测参数是否为二进制数据
	 *
	 * @param request HTTP请求
	 *
	 * @exception WASException
	 *
	 * @see HttpServletRequest
	 */
	public HttpGBK2UnicodeRequest( HttpServletRequest request ) throws WASException {
		m_requset = request;
		// The null check runs before any use of the request, so a null argument fails at once with
		// NullPointerException rather than later in a getter.
		if ( m_requset == null ) throw new NullPointerException();
		
		// Class.toString() yields "class " plus the fully qualified name, so the substring test
		// also sees package names. The flag only decides whether convertExistedParameter
		// re-decodes container-parsed strings.
		String strRequestClassName = m_requset.getClass().toString();
		if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Real request : " + strRequestClassName);
		if ( strRequestClassName.indexOf("apache") != -1 )
			m_bIsUsingApache = true;
		else m_bIsUsingApache = false;

		/* 处理请求
		 * 1.按getQueryString()取得URL参数，用URLGBKDecode解码后存储
		 *
		 * 2.多部分数据表单类型的POST请求，按boundary分割，逐部分解析
		 *	Content-Disposition中的name、filename以及Content-Type，
		 *	有filename的部分作为二进制数据存储
		 *
		 * 3.其它POST请求，把请求体按URL编码参数解析，与URL参数一起存储；
		 *	若请求体已被读取，则转换容器已解析的参数
		 *
		 *	头部格式如:Content-Disposition: form-data; name="%s"; filename="%s"
		 */		
		m_parameters = new Hashtable();

		// Query-string parameters are stored first for every method. Same-named values from a
		// URL-encoded POST body are then chained after them, so both sources are kept.
		String strQueryString = m_requset.getQueryString();		
		if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->QueryString : " + strQueryString);
		processURLEncodedData(strQueryString);
		
		String strMethod = m_requset.getMethod();
		if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Request Method : " + strMethod);
		// Only POST bodies are read; other methods keep just the query parameters.
		if ( strMethod.equalsIgnoreCase("POST") ) {
			// note:　Content-Type头不区分大小写
			m_strContentTypeHeader = m_requset.getHeader("Content-Type");
			
			if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Content-Type Header : " + m_strContentTypeHeader);
			// toLower maps each char to exactly one char, so indexes found in m_strContentType are
			// valid in the original header. The substring below uses the original header so the
			// boundary keeps its case.
			m_strContentType = toLower(m_strContentTypeHeader);
			
			if ( m_strContentType != null && m_strContentType.startsWith("multipart/form-data") ) {				
				m_strBoundary = null;//检查约定的boundary
				int iIndex = m_strContentType.indexOf("boundary");
				if ( iIndex == -1 )
					throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
				// The index is moved past "boundary=" on the assumption that '=' follows directly.
				// A header ending right after it gives an empty boundary, which is rejected below;
				// an index past the end throws and is caught.
				iIndex += "boundary=".length();
				
				// 取"boundary="之后的部分作为分界线
				try {
					m_strBoundary = m_strContentTypeHeader.substring(iIndex);
				} catch (StringIndexOutOfBoundsException ex) {
					Log4JTool.error( ex );
					throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
				}
				if ( m_strBoundary==null || m_strBoundary.length() == 0 )
					throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
				// Delimiter lines in the body are the declared value prefixed with two dashes. For
				// example, boundary=AbC gives "--AbC", and the closing line is "--AbC--".
				m_strBoundary = "--" + m_strBoundary;
				//处理Content-Type末尾带有回车符的情况
				iIndex = m_strContentType.lastIndexOf( (char)13 );
				if ( iIndex != -1 ) m_strBoundary = m_strBoundary.substring(0,iIndex);
				// From here on m_strContentType holds only the bare MIME type; getContentType
				// still returns the wrapped request's header.
				m_strContentType = "multipart/form-data";
				if ( getDebug() ) System.out.println( "HttpGBK2UnicodeRequest->boundary : " + m_strBoundary );
				
				try {
					if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Content-Type : " + m_strContentType);
					ServletInputStream in = m_requset.getInputStream();
					// Parsing consumes the body stream directly. Any exception, including the
					// IllegalArgumentException thrown during parsing, is logged and rethrown as
					// IllegalArgumentException. Bytes after the closing boundary are then read and
					// discarded.
					processMultiFormData(in, m_strBoundary);
					// 读掉剩余数据
					byte[] buffer = new byte[256];
					while ( in.read(buffer, 0, buffer.length) != -1 );
					
				} catch (Exception ex) {
					Log4JTool.error( ex );
					throw new IllegalArgumentException("Bad 'InputStream' : "+ex.toString());
				}
			} else {
				//单部分数据表单,改写成与多部分一致的方式，使用parameters
				m_strContentType = "application/x-www-form-urlencoded";

				// Any POST that is not multipart is treated as URL-encoded. An empty string,
				// returned for a zero or unknown length, adds nothing. Null means nothing could be
				// read, so the container's own parsed parameters are taken instead.
				String strContent = readFormData2String();
				if ( strContent == null ) //说明请求体已被读取
					convertExistedParameter(); 
				else
					//否则按参数方式解析，支持post和get同时发送参数
					processURLEncodedData(strContent);
			}
		}
	}
	
	/**
	 * 由于Inputstream已经读过，取得容器已解析的参数，转换为统一的数据方式进行存储
	 *
	 * @exception WASException
	 */
	private void convertExistedParameter() throws WASException {
		// Clearing drops the query-string entries stored by the constructor; the container's
		// parameter set becomes the full replacement.
		m_parameters.clear();
		Enumeration paramNames = m_requset.getParameterNames();
		while(paramNames.hasMoreElements()) {
			String strName = (String)paramNames.nextElement();
			String[] strValues = m_requset.getParameterValues(strName);
			if ( strValues == null ) continue;
			
			for (int i = 0; i<strValues.length; i++) {
				// When the wrapped class name matched in the constructor, names and values are
				// re-read as single bytes and decoded with the default encoding by
				// tomcatRequestGBK2Unicode.
				if ( m_bIsUsingApache ) {
					strName = tomcatRequestGBK2Unicode( strName );
					strValues[i] = tomcatRequestGBK2Unicode( strValues[i] );
				}

				HttpMultiFormPart newNode = new HttpMultiFormPart();
				newNode.m_strParameterName = strName;
				newNode.m_iType = 0;
				newNode.m_strContentType = "text/plain";
				newNode.m_value = strValues[i];

				// Hashtable.put returns the previous head for this name. The new node becomes the
				// head, takes the next count and links to the old node, so repeated values form a
				// newest-to-oldest chain.
				HttpMultiFormPart oldNode = (HttpMultiFormPart)m_parameters.put(strName, newNode);
				if ( oldNode != null ) {
					newNode.m_iCount = oldNode.m_iCount + 1;
					newNode.m_next = oldNode;
				}
			}
		}
	}
	
	/**
	 * 获取指定属性的值
	 * @param name 属性名称
	 * @return Object
	 */
	public Object getAttribute(String name) {
		return m_requset.getAttribute( name );
	}
	
	/**
	 * 获取所有属性的名称
	 * @return Enumeration 每个元素为一String
	 */
	public Enumeration getAttributeNames() {
		return m_requset.getAttributeNames();
	}
	
	/**
	 * 获取认证方式
	 * @return 认证方式
	 */
	public java.lang.String getAuthType() {
		return m_requset.getAuthType();
	}
	
	/**
	 * 获取指定参数的第一个部分
	 *
	 *	@return 参数的第一个部分，若参数不存在返回null
	 */
	public HttpMultiFormPart getBinParameter(String name) {
		HttpMultiFormPart[] values = getBinParameterArray(name);
		// Slot 0 holds the node with the lowest m_iCount, i.e. the first one stored under this
		// name.
		if ( values !=null ) return values[0];
		return null;
	}
	
	/**
	 * 获取指定参数的所有部分
	 *
	 *	@return 参数的所有部分，若参数不存在返回null
	 */
	public HttpMultiFormPart[] getBinParameterArray(String name) {
		HttpMultiFormPart firstNode = (HttpMultiFormPart)m_parameters.get( name );
		if (firstNode == null) return null;
		
		// The head carries the largest count, so it sizes the array, and each node goes to slot
		// m_iCount-1. For example, a chain with counts 3, 2, 1 fills slots 2, 1, 0.
		HttpMultiFormPart[] values = new HttpMultiFormPart[firstNode.m_iCount];		
		while (firstNode != null) {
			values[firstNode.m_iCount - 1] = firstNode;
			firstNode = firstNode.m_next;
		}
		
		return values;
	}
	
	/**
	 *
	 *	获取指定参数第一个部分的字节数据，若参数不存在返回null
	 */
	public byte[] getBinParameterBytes(String name) {
		byte[][] values = getBinParameterBytesArray( name );
		if ( values != null ) return values[0];
		return null;
	}
	
	/**
	 *
	 *	获取指定参数所有部分的字节数据，若参数不存在返回null
	 */
	public byte[][] getBinParameterBytesArray(String name) {
		HttpMultiFormPart firstNode = (HttpMultiFormPart)m_parameters.get( name );
		if (firstNode == null) return null;
		
		byte[][] values = new byte[firstNode.m_iCount][];
		
		while (firstNode != null) {
			// Only parts stored by processMultiFormData hold byte arrays in m_value; entries from
			// URL-encoded data or convertExistedParameter hold Strings. This cast therefore
			// expects a name whose entries came from a multipart body.
			values[firstNode.m_iCount - 1] = (byte[])firstNode.m_value;
			firstNode = firstNode.m_next;
		}
		
		return values;
	}	
	
	/**
	 * 执行实际请求的getCharacterEncoding
	 * @return the character encoding of the request
	 */
	public java.lang.String getCharacterEncoding() {
		return m_requset.getCharacterEncoding();
	}
	
	/**
	 * 执行实际请求的setCharacterEncoding
	 * @exception java.io.UnsupportedEncodingException 不支持的编码
	 */
	public void setCharacterEncoding(java.lang.String charset) throws java.io.UnsupportedEncodingException {
		m_requset.setCharacterEncoding( charset );
	}
	
	/**
	 * 执行实际请求的getContentLength
	 * @return body的长度,如果未知-1
	 */
	public int getContentLength() {
		return m_requset.getContentLength();
	}
	
	/**
	 * 执行实际请求的getContentType
	 * @return body的类型表示为MIME,如果未知为null
	 */
	public java.lang.String getContentType() {
		return m_requset.getContentType();
	}
	
	/**
	 * 执行实际请求的getContextPath
	 * @return String 请求上下文指向的路径
	 */
	public java.lang.String getContextPath() {
		return m_requset.getContextPath();
	}
	
	/**
	 * 执行实际请求的getCookies
	 * @return Cookie[]，如果没有返回null
	 */
	public javax.servlet.http.Cookie[] getCookies() {
		return m_requset.getCookies();
	}
	
	/**
	 * 执行实际请求的getDateHeader
	 * @return long  处理日期的值
	 */
	public long getDateHeader(java.lang.String name) {
		return m_requset.getDateHeader( name );
	}
	
	/**
	 * @return boolean 获取调试状态
	 */
	public static boolean getDebug() {
		// The flag is static, so setDebug switches console tracing for every instance at once.
		return m_bIsDebug;
	}

	/**
	 * 执行实际请求的getHeader
	 * @return the header value as String
	 */
	public java.lang.String getHeader(java.lang.String name) {
		return m_requset.getHeader(name);
	}
	
	/**
	 * 执行实际请求的getHeaderNames
	 * @return 请求头中元素的名称
	 */
	public java.util.Enumeration getHeaderNames() {
		return m_requset.getHeaderNames();
	}

	/**
	 * 执行实际请求的getHeaders
	 * @return Enumeration 包含请求头中指定的头元素的值
	 */
	public java.util.Enumeration getHeaders(java.lang.String name) {
		return m_requset.getHeaders( name );
	}
	
	/**
	 * 执行实际请求的getInputStream
	 * @return java.io.ServletInputStream Body的内容
	 */
	public javax.servlet.ServletInputStream getInputStream() throws java.io.IOException {
		return m_requset.getInputStream();
	}

	/**
	 * 执行实际请求的getIntHeader
	 * @return int 包含请求头名的实体值
	 */
	public int getIntHeader(java.lang.String name) {
		return m_requset.getIntHeader(name);
	}
	
	/**
	 * 执行实际请求的getLocale
	 * @return 客户端首选本地Locale
	 */
	public java.util.Locale getLocale() {
		return m_requset.getLocale();
	}
	
	/**
	 * 执行实际请求的getLocales
	 * @return 枚举指明用户偏好的Locales
	 */
	public java.util.Enumeration getLocales() {
		return m_requset.getLocales();
	}
	
	/**
	 * 执行实际请求的getMethod,如POST或GET
	 * @return String 请求的方法：如"POST"
	 */
	public java.lang.String getMethod() {
		return m_requset.getMethod();
	}

	/**
	 * 返回一个请求参数的字符串值
	 * @param name 请求参数的名字
	 * @return String 不存在的参数为null 
	 */
	public java.lang.String getParameter(java.lang.String name) {
		String[] values = getParameterValues(name);
		// The first value is the one with the lowest count in the chain.
		if ( values != null ) return values[0];
		return null;
	}
	
	/**
	 * 返回所有的请求参数的名字,包括二进制类型的
	 * @return 枚举请求参数的名字
	 */
	public java.util.Enumeration getParameterNames() {
		// Keys come from the parsed table, so names of file parts are included.
		return m_parameters.keys();
	}
	
	/**
	 * 返回请求参数的字符串值
	 * @param name 请求参数的名字
	 * @return 字符串类型，包括二进制类型的参数值，若参数不存在，返回null
	 */
	public java.lang.String[] getParameterValues(java.lang.String name) {
		HttpMultiFormPart firstNode = (HttpMultiFormPart)m_parameters.get(name);
		if (firstNode == null) return null;
		
		String[] strResult = new String[firstNode.m_iCount];
		while ( firstNode != null ) {
			try {
				// getStringValue converts each node's value. If it throws, the error is logged and
				// that slot stays null while the other slots are still filled.
				strResult[firstNode.m_iCount-1] = firstNode.getStringValue();
			} catch( WASException e ) {
				Log4JTool.error( e );
			}
			
			firstNode = firstNode.m_next;
		}
		return strResult;
	}
	
	/**
	 * 执行实际请求的getPathInfo
	 * @return a java.lang.String
	 */
	public java.lang.String getPathInfo() {
		return m_requset.getPathInfo();
	}
	
	/**
	 * 执行实际请求的getPathTranslated
	 * @return a java.lang.String
	 */
	public java.lang.String getPathTranslated() {
		return m_requset.getPathTranslated();
	}
	
	/**
	 * 执行实际请求的getProtocol
	 * @return a java.lang.String
	 */
	public java.lang.String getProtocol() {
		return m_requset.getProtocol();
	}
	
	/**
	 * 执行实际请求的getQueryString
	 * @return 查询字符串或null
	 */
	public java.lang.String getQueryString() {
		return m_requset.getQueryString();
	}
	
	/**
	 * 执行实际请求的getReader
	 * @return 包装body内容的 java.io.BufferedReader
	 */
	public java.io.BufferedReader getReader() throws java.io.IOException {
		return m_requset.getReader();
	}
	
	/**
	 * 返回相对路径在WEB应用中的实际路径
	 * @return String 实际路径
	 */
	public java.lang.String getRealPath(java.lang.String path) {
		// getSession() creates a session when none exists, so this call can start one as a side
		// effect.
		return m_requset.getSession().getServletContext().getRealPath( path );
	}
	
	/**
	 * 获取实际处理的HttpServletRequest
	 */
	public javax.servlet.http.HttpServletRequest getRealRequest() {
		// The returned request's body stream may already have been consumed by this wrapper's
		// parsing.
		return m_requset;
	}
	
	/**
	 * 执行实际请求的getRemoteAddr
	 * @return String
	 */
	public java.lang.String getRemoteAddr() {
		return m_requset.getRemoteAddr();
	}
	
	/**
	 * 执行实际请求的getRemoteHost
	 * @return String
	 */
	public java.lang.String getRemoteHost() {
		return m_requset.getRemoteHost();
	}
	
	/**
	 * 执行实际请求的getRemoteUser
	 * @return String
	 */
	public java.lang.String getRemoteUser() {
		return m_requset.getRemoteUser();
	}
	
	/**
	 * 执行实际请求的getRequestDispatcher
	 * @return an RequestDispatcher
	 */
	public javax.servlet.RequestDispatcher getRequestDispatcher(java.lang.String path) {
		return m_requset.getRequestDispatcher( path );
	}

	/**
	 * 执行实际请求的getRequestedSessionId
	 * @return String 请求中指定的会话ID。
	 */
	public java.lang.String getRequestedSessionId() {
		return m_requset.getRequestedSessionId();
	}

	/**
	 * 执行实际请求的getRequestURI
	 * @return String
	 */
	public java.lang.String getRequestURI() {
		return m_requset.getRequestURI();
	}
		
	/**
	 * 执行实际请求的getScheme
	 * @return String
	 */
	public java.lang.String getScheme() {
		return m_requset.getScheme();
	}
	
	/**
	 * 执行实际请求的getServerName
	 * @return String
	 */
	public java.lang.String getServerName() {
		return m_requset.getServerName();
	}
	
	/**
	 * 执行实际请求的getServerPort
	 * @return int
	 */
	public int getServerPort() {
		return m_requset.getServerPort();
	}
	
	/**
	 * 执行实际请求的getServletPath
	 * @return String
	 */
	public java.lang.String getServletPath() {
		return m_requset.getServletPath();
	}
	
	/**
	 * 执行实际请求的getSession
	 * @return an HttpSession
	 */
	public javax.servlet.http.HttpSession getSession() {
		return m_requset.getSession();
	}
	
	/**
	 * 执行实际请求的getSession
	 * @return an HttpSession
	 */
	public javax.servlet.http.HttpSession getSession(boolean create) {
		return m_requset.getSession( create );
	}
	
	/**
	 * 执行实际请求的getUserPrincipal
	 * @return Principal
	 */
	public java.security.Principal getUserPrincipal() {
		return m_requset.getUserPrincipal();
	}
	
	/**
	 * 执行实际请求的isRequestedSessionIdFromCookie
	 * @return boolean
	 */
	public boolean isRequestedSessionIdFromCookie() {
		return m_requset.isRequestedSessionIdFromCookie();
	}

	/**
	 *
	 *	@deprecated 请使用 {@link #isRequestedSessionIdFromURL()}
	 */
	public boolean isRequestedSessionIdFromUrl() {
		// The deprecated spelling delegates to the URL-cased method of the wrapped request.
		return m_requset.isRequestedSessionIdFromURL();
	}
	
	/**
	 * 执行实际请求的isRequestedSessionIdFromURL
	 * @return boolean
	 */
	public boolean isRequestedSessionIdFromURL() {
		return m_requset.isRequestedSessionIdFromURL();
	}
	
	/**
	 * 执行实际请求的isRequestedSessionIdValid
	 * @return boolean
	 */
	public boolean isRequestedSessionIdValid() {
		return m_requset.isRequestedSessionIdValid();
	}
	
	/**
	 * 执行实际请求的isSecure
	 * @return boolean
	 */
	public boolean isSecure() {
		return m_requset.isSecure();
	}
	
	/**
	 * 执行实际请求的isUserInRole
	 * @return boolean
	 */
	public boolean isUserInRole(java.lang.String role) {
		return m_requset.isUserInRole( role );
	}
	
	/**
	 * 处理多部分数据表单的请求
	 *
	 *	@param in 输入流，该方法从中读取多部分MIME编码（multipart-MIME encoded）数据
	 * @param strBoundary  约定的在多部分数据表单的不同部分间的边界
	 *
	 * @exception WASException
	 */
	private void processMultiFormData(ServletInputStream in, String strBoundary) throws WASException {
		try {
			// Only each part's Content-Disposition line is decoded with the default encoding.
			// Boundary tests on earlier lines and the other headers use ISO-8859-1, which maps
			// each byte to one char, so string offsets equal byte offsets.
			String strEncoding = WASEncoding.getDefaultEncodingType();
			int iLineLength = 0;
			//按行读取的缓冲区，每次最多读取1024字节
			byte[] buff = new byte[1024];
			String strLine = null;
			// 1.跳过前导内容直到起始的boundary行
			while ( (iLineLength=in.readLine(buff, 0, buff.length)) != -1 )	{
				try {
					strLine = new String( buff, 0, iLineLength, "8859_1" );
				} catch (java.io.UnsupportedEncodingException ex) {
					strLine = new String( buff, 0, iLineLength );
				}
				if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strLine);
				// Preamble lines before the first boundary are discarded.
				if ( strLine.startsWith(strBoundary) ) break;
			}
			
			// strLine is null only when the stream was empty; in either case, a body without an
			// opening boundary is rejected.
			if ( strLine==null || !strLine.startsWith(strBoundary) )
				throw new IllegalArgumentException( "Missing start boundary" );
			
			boolean bHaveMorePart = true;
			// Each iteration handles one part: its disposition line, the remaining headers, and
			// then either a nested multipart/mixed block or the part's bytes up to the next
			// boundary.
			while ( bHaveMorePart ) {
				// 2.读取部分头部，解析Content-Disposition中的name与filename
				// 数据行如: Content-Disposition: form-data; name="M4"
				int iBegin = 0, iEnd = 0;
				// The line right after a boundary is taken to be the Content-Disposition header.
				// Its quoted values are extracted, e.g. name="M4"; filename="a.txt" gives M4 and
				// a.txt.
				iLineLength = in.readLine(buff, 0, buff.length);
				try {
					strLine = new String(buff, 0, iLineLength, strEncoding);
				} catch (java.io.UnsupportedEncodingException ex) {
					strLine = new String( buff, 0, iLineLength );
				}
				if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strLine);
					
				String strParameterName = null;
				String strFileName = null;
				String strContentType = null;
				iBegin = strLine.indexOf( "name=\"" );
				// Parts inside a multipart/mixed block may carry no name; they inherit the field
				// name saved before the recursive call.
				if ( iBegin == -1 ) {
					if( !m_bIsInMixedPart ) {
						throw new IllegalArgumentException("Missing parameter name");
					} else {
						if ( m_strMixedParameterName == null || m_strMixedParameterName.length() == 0 ) {
							throw new IllegalArgumentException("Missing parameter name");
						} else {
							strParameterName = m_strMixedParameterName;
						}
					}
				} else {
					iBegin += "name=\"".length();					
					iEnd = strLine.indexOf("\"", iBegin);
					strParameterName = strLine.substring(iBegin, iEnd);
				}
				
				iBegin = strLine.indexOf("filename=\"");
				// A filename attribute, even an empty one, makes the part a file part.
				if ( iBegin != -1 ) {
					iBegin += "filename=\"".length();
					iEnd = strLine.indexOf("\"", iBegin);
					strFileName = strLine.substring(iBegin, iEnd);
				}
				
				// 读取其余头部行直到空行，从中取Content-Type
				while ( (iLineLength=in.readLine(buff, 0, buff.length)) > 2) {
					try {
						strLine = new String( buff, 0, iLineLength, "8859_1" );
					} catch (java.io.UnsupportedEncodingException ex) {
						strLine = new String( buff, 0, iLineLength );
					}					
					if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strLine);
					
					iBegin = strLine.indexOf("Content-Type:");
					if ( iBegin != -1 ) {
						iBegin += "Content-Type:".length();
						// The trimmed text after "Content-Type:" is kept whole, including any
						// parameters.
						strContentType = strLine.substring(iBegin).trim();
					}
				}
				
				if ( iLineLength < 0 )
					throw new IllegalArgumentException("Bad 'InputStream'");
				
				if ( strContentType == null )
					strContentType = "text/plain";
				
				boolean bIsInMixedPart = false;
				String strSubBoundary = null;
				
				/*
				 * 检查是否为multipart/mixed部分.
				 * 如果含有此标志,则需要递归处理
				 */
				iBegin = strLine.indexOf("multipart/mixed");
				// The nested-type test looks at strLine. That is the last non-blank header line
				// read, or the disposition line when no further header followed.
				if ( iBegin != -1 ) {
					iBegin = strLine.indexOf("boundary=");
					if ( iBegin != -1 ) {
						iBegin += "boundary=".length();
						strSubBoundary = strLine.substring(iBegin).trim();
						if ( strSubBoundary.length() != 0 ) {
							// Nesting is followed one level only. Inside a mixed block, another
							// multipart/mixed header is not recursed into, and that part is stored
							// as ordinary content.
							if ( m_bIsInMixedPart == false )
								bIsInMixedPart = true;
						}
					}
				}
				
				if ( bIsInMixedPart ) {
					// These shared fields let the recursive call name its parts after this field,
					// and they are reset once it returns. The recursion ends at the sub-boundary's
					// closing line.
					m_bIsInMixedPart = true;
					m_strMixedParameterName = strParameterName;
					processMultiFormData(in, "--" + strSubBoundary);
					m_bIsInMixedPart = false;
					m_strMixedParameterName = null;
					
					/*
					 * 跳过子部分之后的内容直到下一个分界线
					 */
					boolean bIsNeedAdvance = true;
					// After the nested block, lines are skipped until the outer boundary appears.
					// A '-' right after that boundary marks the closing delimiter and ends the
					// outer loop.
					while ( bIsNeedAdvance && (iLineLength=in.readLine(buff, 0, buff.length)) != -1 ) {
						if ( buff[0] == (byte)'-' ) {
							try {
								strLine = new String(buff, 0, iLineLength, strEncoding);
							} catch (java.io.UnsupportedEncodingException ex) {
								strLine = new String( buff, 0, iLineLength );
							}
							if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strLine);
							if ( strLine.startsWith(strBoundary) ) {								
								if ( buff[strBoundary.length()] == '-' )
									bHaveMorePart = false;
								bIsNeedAdvance = false;
							}
						}
					}
					
					if ( iLineLength < 0 )
						throw new IllegalArgumentException("Bad 'InputStream'");
				} else {
					/*
					 * 读取部分内容直到下一个分界线
					 */
					ByteArrayOutputStream baos = new ByteArrayOutputStream();					
					// Content is collected as raw bytes. Only lines starting with '-' are decoded
					// to test for the boundary; other lines are copied without decoding.
					while ( (iLineLength=in.readLine(buff, 0, buff.length)) != -1 ) {
						if ( buff[0] == (byte)'-' ) {
							try {
								strLine = new String(buff, 0, iLineLength, strEncoding);
							} catch (java.io.UnsupportedEncodingException ex) {
								strLine = new String( buff, 0, iLineLength );
							}
							if ( getDebug() ) System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strLine);

							// A boundary followed by '-' is the closing delimiter, so no part
							// follows.
							if ( strLine.startsWith(strBoundary) ) {
								//分界线后跟'-'表示最后一部分
								if ( buff[strBoundary.length()] == '-' )
									bHaveMorePart = false;
								break;
							}
						}
						// A line longer than 1024 bytes arrives as several reads, each appended
						// as-is, so the content is kept byte for byte.
						baos.write(buff, 0, iLineLength);
					}
					
					baos.flush();
					if ( iLineLength < 0 )
						throw new IllegalArgumentException("Bad 'InputStream'");
					
					HttpMultiFormPart newNode = new HttpMultiFormPart();
					newNode.m_strParameterName = strParameterName;
					newNode.m_strContentType = strContentType;
					newNode.m_strOriginalFileName = strFileName;
					// m_iType is 1 for parts with a filename and 0 otherwise; binaryParameter
					// checks only this flag.
					if ( newNode.m_strOriginalFileName == null )
						newNode.m_iType = 0;
					else
						newNode.m_iType = 1;
					
					byte[] byteArrayTemp = baos.toByteArray();
					// 分界线前的CRLF不属于数据
					if ( byteArrayTemp.length < 2 )
						throw new IllegalArgumentException("Bad 'InputStream' : Error CRLF");

					// The CRLF before the boundary belongs to the delimiter, so the last two bytes
					// are dropped. For example, "abc" arrives as "abc\r\n" (5 bytes) and is stored
					// as 3 bytes. Fewer than 2 bytes means the delimiter was malformed.
					newNode.m_value = new byte[byteArrayTemp.length - 2];
					System.arraycopy(byteArrayTemp, 0, (byte[])newNode.m_value, 0, byteArrayTemp.length - 2);
					
					// Same chaining as for text parameters: the newest part becomes the head with
					// the next count.
					HttpMultiFormPart oldNode = (HttpMultiFormPart)m_parameters.put(strParameterName, newNode);
					if ( oldNode != null ) {
						newNode.m_iCount = oldNode.m_iCount + 1;
						newNode.m_next = oldNode;
					}
				}
			}
		} catch ( IOException ex ) {
			Log4JTool.error( ex );
			// Read errors surface to the constructor as IllegalArgumentException.
			throw new IllegalArgumentException( "Bad 'InputStream' : "+ex.toString() );
		}
	}
	
	/**
	 * 解析URL编码的参数串
	 *
	 *	@exception WASException
	 */
	private void processURLEncodedData(String strUrlEncodedString) throws WASException {
		// A request without a query string adds nothing.
		if ( strUrlEncodedString == null ) return;
		
		// StringTokenizer skips empty tokens between '&' characters. A pair without '=' is
		// ignored, while "a=" stores an empty value.
		StringTokenizer tok = new StringTokenizer( strUrlEncodedString, "&", false);
		
		while ( tok.hasMoreTokens() ) {
			String strPair = tok.nextToken();
			int iPos = strPair.indexOf('=');
			if ( iPos != -1 ) {
				// The split is at the first '=', so "k=a=b" stores k with the value "a=b".
				String strKey = URLGBKDecode( strPair.substring(0, iPos) );
				String strValue = URLGBKDecode( strPair.substring(iPos + 1, strPair.length()) );

				HttpMultiFormPart newNode = new HttpMultiFormPart();
				newNode.m_strParameterName = strKey;
				newNode.m_iType = 0;
				newNode.m_strContentType = "text/plain";
				newNode.m_value = strValue;

				HttpMultiFormPart oldNode = (HttpMultiFormPart)m_parameters.put(strKey, newNode);
				if ( oldNode != null ) {
					newNode.m_iCount = oldNode.m_iCount + 1;
					newNode.m_next = oldNode;
				}
			}
		}
	}
	
	/**
	 * 以单部分表单的方式，读 post请求的主体
	 *
	 * @return 请求体内容；未读到任何数据时返回null
	 */
	private String readFormData2String() {
		int offset = 0;
		int iContentLength = m_requset.getContentLength();
		// A zero or unknown (-1) length returns "" rather than null. The constructor then parses
		// no parameters instead of falling back to the container's.
		if ( iContentLength <= 0 ) return "";
		
		ByteArrayOutputStream postedBytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
	
		try {
			ServletInputStream in = m_requset.getInputStream();
			do {
				// 循环读取直到读满Content-Length
				int inputLen = in.read(buffer, 0, Math.min(buffer.length, iContentLength - offset));
				// If the first read returns nothing, the result is null, which signals the
				// constructor to use convertExistedParameter. If the body runs short after some
				// data, the loop ends and keeps what was read.
				if(inputLen <= 0) {
					if (offset == 0) {
						return null;
					}
					break;
				}
				postedBytes.write(buffer, 0, inputLen);
				offset += inputLen;
			} while ((iContentLength - offset) > 0);
			// ISO-8859-1 turns each byte into one char, which URLGBKDecode casts back to the same
			// byte.
			String strResult = postedBytes.toString("8859_1");
			return strResult;
		} catch (java.io.UnsupportedEncodingException e) {
			String strResult = postedBytes.toString();
			return strResult;
		} catch( java.io.IOException e) {
			// A read failure also yields null and so triggers the container fallback.
			return null;
		}
	}
	
	/**
	 * 删除属性
	 * @param name 属性名称
	 */
	public void removeAttribute(String name) {
		m_requset.removeAttribute( name );
	}
	
	/**
	 * 存储属性
	 * @param name 属性
	 * @param o 值
	 */
	public void setAttribute(String name, Object o) {
		m_requset.setAttribute(name , o);
	}
	
	/**
	 * debug
	 * @param bDebug 设置调试状态
	 */
	public static void setDebug(boolean bDebug) {
		m_bIsDebug = bDebug;
	}

	/**
	 * 将字符串中的大写字符0x41-0x5a变成小写字符0x61-0x7a
	 *
     * @param strSRC 源字符串
	 * @return 转换后的字符串，若原字符串为null，则返回null
	 */
	private String toLower(String strSRC) {
		if ( strSRC == null ) return null;
		char[] result = strSRC.toCharArray();
		
		int iLen = result.length;
		for (int i = 0; i < iLen; i++) {
			// Only 'A'-'Z' are shifted, by caseDiff (32); every other char is unchanged. Unlike
			// String.toLowerCase(), the result never depends on the default locale.
			if ((result[i] >= 'A') && (result[i] <= 'Z')) {
				result[i] = (char)(result[i] + caseDiff);
			}
		}
		return new String(result);
	}
	
	/**
	 * 将按单字节解码的字符串按默认编码重新解码
	 *
	 * @param strSRC 输入的字符串，每个字符对应一个字节
	 * @return 按默认编码解码后的字符串，失败时返回原字符串
	 *
	 * @exception WASException
	 */
	private String tomcatRequestGBK2Unicode(String strSRC) throws WASException {
		if ( strSRC == null ) return null;
		if ( strSRC.length() == 0 ) return "";
		
		String strEncoding = WASEncoding.getDefaultEncodingType();
		try{
			// Each char's low 8 bits become one byte, reversing a single-byte decoding, and the
			// bytes are then decoded with the default encoding. Any failure, such as an unknown
			// encoding name, returns the input unchanged.
			byte[] bas = new byte[ strSRC.length() ];			
			for( int i = 0; i < strSRC.length(); i++ )
				bas[i] = (byte)strSRC.charAt(i);
			return new String( bas, strEncoding );
		} catch( Exception ex ) {
			return strSRC;
		}
	}
	
	/**
	 * 对URL编码的字符串解码，按默认编码转换为字符串
	 *
	 * @param strSRC 输入的经过URLEncode的字符串
	 * @return 解码后的字符串
	 *
	 * @exception WASException
	 */
	public static String URLGBKDecode( String strSRC ) throws WASException {
		if ( strSRC == null ) return null;
			
		int iPos = 0;
		int iLen = strSRC.length();
		int iLength = 0;
		char c = 0;
		String strResult = null;
		// Each input char yields at most one byte, so a buffer of the input length is enough.
		byte[] buff = new byte[iLen];
		
	l1:
		for ( iPos=0 ; iPos < iLen; iPos++ ) {
			c = strSRC.charAt(iPos);
			switch (c) {
				case '+':
					buff[iLength++] = ' ';
					break;
				case '%':
					try {
						// A '%' and the next two hex digits become one byte, and iPos skips over
						// them. For example, "a%41+b" gives the bytes a, A, space, b. A non-hex
						// pair stops the decoding loop.
						buff[iLength++] = (byte)Integer.parseInt(strSRC.substring(iPos+1, iPos+3), 16);
						iPos += 2;
					} catch (NumberFormatException e) {
						// 无效的编码，停止解码
						break l1;
					}
					break;
				default:
					// (byte)c keeps only the low 8 bits of a literal char.
					buff[iLength++] = (byte)c;
					break;
			}
		}
		
		try {
			String strEncoding = WASEncoding.getDefaultEncodingType();
			// If the default encoding name is unsupported, the platform default charset is used
			// instead.
			strResult = new String(buff, 0, iLength, strEncoding);
		} catch (java.io.UnsupportedEncodingException ex) {
			strResult = new String(buff, 0, iLength);
		}
		return strResult;
	}
	
	/**
	 * 对参数进行URL编码,此函数服务于用户处理返回字符串时使用。
	 * @param s 源串
	 * @return 编码后的字符串
	 *
	 * @exception WASException
	 */
	public static String URLGBKEncode( String s ) throws WASException {
		String strEncoding = WASEncoding.getDefaultEncodingType();
		
		byte[] ba = null;
		try {
			// An unsupported default encoding makes the result an empty string.
			ba = s.getBytes(strEncoding);
		} catch (java.io.UnsupportedEncodingException ex) {
			return "";
		}
		
		int iResultLen = 0;
		char ch;
		// Each byte becomes at most three chars (%XX), so this array bounds the output.
		char[] out = new char[ba.length * 3 + 1];	//每个字节最多编码为3个字符
		int c;

		for ( int i=0; i<ba.length; i++ ) {
			c = (int) ba[i];
			// Masking turns a negative byte into 128-255 so it can index dontNeedEncoding; all of
			// those entries are false, so such bytes are escaped.
			c &= 0xff;
			if ( dontNeedEncoding[c] ) {
				if (c == ' ')
					c = '+';
				out[iResultLen++] = (char) c;
			} else {
				out[iResultLen++] = '%';
				// Character.forDigit gives lowercase hex letters, and subtracting caseDiff
				// uppercases them. For example, byte 0xE4 becomes "%E4" and '/' (0x2F) becomes
				// "%2F".
				ch = Character.forDigit((c >> 4) & 0xF, 16);
				// 转换为大写
				if( Character.isLetter(ch) )
					ch -= caseDiff;
				out[iResultLen++] = ch;
				ch = Character.forDigit(c & 0xF, 16);
				if( Character.isLetter(ch) )
					ch -= caseDiff;
				out[iResultLen++] = ch;
			}
		}
		return new String(out, 0, iResultLen);
	}
	
	/**
	 * @param name 参数名称
	 * @return 是二进制类型返回true
	 */
	public boolean binaryParameter(String name) {
		HttpMultiFormPart firstNode = (HttpMultiFormPart)m_parameters.get( name );
		if (firstNode == null) return false;
		
		// Only the head node's type is checked; 1 marks a part that had a filename.
		if ( firstNode.m_iType == 0 ) {
			return false;
		}
		return true;
	}
	
	/**
	  * 获取请求的参数列表
	  * @return 请求参数列表(参数名,HttpMultiFormPart对象)
	  */
	public Map getParameterMap() {
		// Hashtable.clone is shallow: the map is a new table, but its values are the same
		// HttpMultiFormPart chain heads, not String arrays.
		return (Map) m_parameters.clone();
	}
		
	
	/**
	 * This and the following methods pass through unchanged to the wrapped request.
	 */
	public java.lang.StringBuffer getRequestURL() {
		return this.m_requset.getRequestURL();
	}
	
	
	public java.lang.String getLocalAddr() {
		return this.m_requset.getLocalAddr();
	}
	
	
	public java.lang.String getLocalName() {
		return this.m_requset.getLocalName();
	}
	
	public int getLocalPort() {
		return this.m_requset.getLocalPort();
	}
	
	public int getRemotePort() {
		return this.m_requset.getRemotePort();
	}
}
