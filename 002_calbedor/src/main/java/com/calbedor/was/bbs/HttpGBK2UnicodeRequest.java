/*
 * Wraps an HttpServletRequest and rebuilds its parameters itself, decoding names and values with
 * the encoding from WASEncoding.getDefaultEncodingType() instead of relying on the container's
 * parsing. The constructor does all the work once. It parses the query string first. For a POST it
 * then either parses a multipart/form-data body line by line into HttpMultiFormPart objects,
 * expanding one level of nested multipart/mixed, or reads a URL-encoded body, falling back to the
 * container's parameters when nothing can be read. Each name in m_parameters maps to a chain of
 * parts, and the value getters walk that chain to return values in arrival order, while the other
 * request methods delegate to the wrapped request. The static URLGBKDecode and URLGBKEncode
 * convert between percent-escaped text and that default encoding.
 */
package com.calbedor.was.bbs;

import com.calbedor.was.WASException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 内部使用的Request对象，将GBK编码的请求参数转换成Unicode<br>
 * 2) 算法步骤:<br>
 *    2-1) 获取并解析查询串中的参数<br>
 *    2-2) 如果不是POST方法: 到此结束，否则转入2-3)<br>
 *    2-3) 如果是POST方法且是multi-form数据<br>
 *         -- 读入数据然后进行包含有二进制数据的multi-form处理<br>
 *    2-4) 如果是POST方法且是非multi-form数据<br>
 *         -- 读入数据然后解析请求参数<br>
 *         -- 读不到数据时转换现有的请求参数<br>
 */

public class HttpGBK2UnicodeRequest implements HttpServletRequest
{
    /**
     * Shared by every instance; when true, the constructor and the multipart parser print each
     * step and each input line to standard output.
     */
    private static boolean m_bIsDebug = false;
    /**
     * The wrapped container request; every method not about parameters forwards to it, and
     * getRealRequest returns it.
     */
    private HttpServletRequest m_requset = null;

    /**
     * Maps each decoded parameter name to the newest HttpMultiFormPart for it; older parts with
     * the same name hang off m_next, and the head's m_iCount is one more than that of the part it
     * replaced.
     */
    private Hashtable m_parameters = null;

    //--------------------------------------- Debug Switchs And Process Flag --------------------------------------//
    /** 是否是multi-form数据的标记 */
    private boolean m_bIsMultiForm = false;

    /** 是否是由Apache引起的 */
    private boolean m_bIsUsingApache = false;


    //--------------------------------------- Status holders --------------------------------------//

    //记录进入混合模式的状态标进
    private boolean m_bIsInMixedPart = false;
    /**
     * While a nested multipart/mixed block is parsed, holds the outer field name so that sub-parts
     * whose headers carry no name=" still get stored under it; null otherwise.
     */
    private String m_strMixedParameterName = null;

    //Content-Type头的值
    private String m_strContentTypeHeader = null;
    //Content-Type头
    private String m_strContentType = null;

    //multi-form 边界值
    private String m_strBoundary = null;

    //--------------------------------------- 下面是常用的字符集 --------------------------------------//

    //字符集定义
    private static boolean[] dontNeedEncoding = new boolean[256];
    /**
     * Distance between lower and upper case ASCII letters (32), subtracted in URLGBKEncode to turn
     * the hex digits a-f into A-F.
     */
    private static final int caseDiff = ('a' - 'A');

    //--------------------------------------- 字符解码集设置 --------------------------------------//

    static
    {
        /* Static initializer for dontNeedEncoding */
        for (int i = 0; i < 256; i++)
        {
            // Every byte value starts as needing a %XX escape; the loops below then mark ASCII
            // letters and digits, and the lines after them a few punctuation marks, as copied
            // unchanged.
            dontNeedEncoding[i] = false;
        }
        for (int i = 'a'; i <= 'z'; i++)
        {
            dontNeedEncoding[i] = true;
        }
        for (int i = 'A'; i <= 'Z'; i++)
        {
            dontNeedEncoding[i] = true;
        }
        for (int i = '0'; i <= '9'; i++)
        {
            dontNeedEncoding[i] = true;
        }

        dontNeedEncoding[' '] = true; // The space character ' ' is converted into a plus sign '+'.
        dontNeedEncoding['-'] = true;
        dontNeedEncoding['_'] = true;
        dontNeedEncoding['.'] = true;
        dontNeedEncoding['*'] = true;
    }

    //--------------------------------------- 构建方法 --------------------------------------//

    public HttpGBK2UnicodeRequest(HttpServletRequest request)
    {
        m_requset = request;
        // A null request is rejected at once, since every later step reads from it.
        if (m_requset == null)
        {
            throw new NullPointerException();
        }

        String realRequest = request.getClass().toString();
        if (getDebug())
        {
            System.out.println("HttpGBK2UnicodeRequest->Real request : " + realRequest);
        }
        if (realRequest.indexOf("apache") != -1)
        {
            // 关闭tomcat特殊处理的流程
            m_bIsUsingApache = false;
        }
        else
        {
            m_bIsUsingApache = false;
        }

        // Must exist before processURLEncodedData runs, because that method adds to it.
        m_parameters = new Hashtable();// 存放请求参数

        //2-1) 获取实际的request参数
        String queryString = m_requset.getQueryString();

        if (getDebug())
        {
            System.out.println("HttpGBK2UnicodeRequest->QueryString : " + queryString);
        }
        //首先进行解析,无论什么情况都要解析
        this.processURLEncodedData(queryString);

        //处理内容
        String method = m_requset.getMethod();
        if (getDebug())
        {
            System.out.println("HttpGBK2UnicodeRequest->Request Method : " + method);
        }

        //If the user make this request using POST, then handle the params differently
        if (method.equalsIgnoreCase("POST"))
        {
            // The raw header keeps the boundary's original case, which the lowercased copy made
            // below would lose.
            m_strContentTypeHeader = m_requset.getHeader("Content-Type");
            if (getDebug())
            {
                System.out.println("HttpGBK2UnicodeRequest->Content-Type Header : " + m_strContentTypeHeader);
            }

            // toLower changes only ASCII A-Z and keeps the length, so every index found in
            // m_strContentType is also valid in m_strContentTypeHeader.
            m_strContentType = toLower(m_strContentTypeHeader);

            // Only a Content-Type starting with multipart/form-data takes the multipart path; a
            // POST without the header has a null type and goes to the URL-encoded branch.
            if (m_strContentType != null && m_strContentType.startsWith("multipart/form-data"))
            {
                m_strBoundary = null; //reset it first
                // Searched in the lowercased copy so that BOUNDARY or Boundary also match.
                int index = m_strContentType.indexOf("boundary");

                if (index == -1)
                {
                    throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
                }
                // For 'multipart/form-data; boundary=XYZ' the index is 21, boundaryBegin is 30 and
                // the substring below is XYZ.
                int boundaryBegin = index + "boundary=".length();
                try
                {
                    // substring throws when boundaryBegin passes the end of the header, for
                    // instance when the header ends with the bare word boundary.
                    m_strBoundary = m_strContentTypeHeader.substring(boundaryBegin);
                }
                catch (StringIndexOutOfBoundsException sioobe)
                {
                    throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
                }
                // A header ending in boundary= yields an empty boundary, which is rejected as
                // well.
                if (m_strBoundary == null || m_strBoundary.length() == 0)
                {
                    throw new IllegalArgumentException("Bad 'Content-Type' : " + m_strContentTypeHeader);
                }
                //because boundary found in InputStream begined with 2 hyphens (--)
                m_strBoundary = "--" + m_strBoundary;

                //cut the boundary at the last carriage return of Content-Type
                int crPos = m_strContentType.lastIndexOf((char) 13);
                if (crPos != -1)
                {
                    m_strBoundary = m_strBoundary.substring(0, crPos);
                }

                // Drops the parameters, leaving only the media type.
                m_strContentType = "multipart/form-data";

                if (getDebug())
                {
                    System.out.println("HttpGBK2UnicodeRequest->boundary : " + m_strBoundary);
                }
                try
                {
                    //2-3) 如果是POST方法且是multi-form数据
                    if (getDebug())
                    {
                        System.out.println("HttpGBK2UnicodeRequest->Content-Type : " + m_strContentType);
                    }

                    //获取流
                    ServletInputStream input = m_requset.getInputStream();
                    // Parses every part into m_parameters and returns after the closing boundary,
                    // so anything after it is still in the stream.
                    this.processMultiFormData(input, m_strBoundary);
                    //fetch the end CRLF, then abandon.
                    byte[] buffer = new byte[256];
                    // Reads and drops whatever follows the closing boundary, such as the final
                    // CRLF or an epilogue, so the body is consumed to its end.
                    while (input.read(buffer, 0, buffer.length) != -1)
                    {
                        ;   //nothing to do here.
                    }
                }
                catch (Exception e)
                {
                    // Every failure here, including an IllegalArgumentException thrown by the
                    // parser, is rethrown as a new IllegalArgumentException naming the cause, so a
                    // malformed body makes construction fail.
                    throw new IllegalArgumentException("Bad 'InputStream' : " + e.toString());
                }
            }
            else
            {
                //2-4) 如果是POST方法且是非multipart/form-data数据
                m_strContentType = "application/x-www-form-urlencoded";

                // Any POST that is not multipart is treated as URL-encoded; the body comes back as
                // ISO-8859-1 text with one char per byte, as an empty string, or as null when it
                // could not be read.
                String content = readFormData2String();
                if (content == null)
                {
                    // Null means no body byte could be read, for example when the container
                    // already consumed the stream, so the container's own parsed parameters are
                    // used instead.
                    convertExistedParameter();
                }
                else
                {
                    // An empty string, returned when Content-Length is zero or unknown, adds
                    // nothing here, so only the query string parameters remain.
                    processURLEncodedData(content);
                }
            }
        }
    }

    /**
     * Replaces everything parsed so far with the container's parameters, one text part per value;
     * clearing first stops the query string values already parsed from being counted twice, since
     * the container's parameters include the query string.
     */
    private void convertExistedParameter()
    {
        m_parameters.clear();
        for (Enumeration e = m_requset.getParameterNames(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            String[] values = m_requset.getParameterValues(name);
            // Names without values are left out of m_parameters.
            if (values == null)
            {
                continue;
            }
            for (int i = 0; i < values.length; i++)
            {
                if (m_bIsUsingApache)
                {
                    //把参数名和参数值从GBK转换成Unicode
                    name = tomcatRequestGBK2Unicode(name);
                    values[i] = tomcatRequestGBK2Unicode(values[i]);
                }

                // Create a new one
                HttpMultiFormPart newPart = new HttpMultiFormPart();
                newPart.m_strParameterName = name;
                // Type 0 marks a text value; m_value here is a String, not a byte array.
                newPart.m_iType = 0;
                newPart.m_strContentType = "text/plain";
                newPart.m_value = values[i];
                // Hashtable.put returns the replaced head, which the new part links to; for values
                // x then y, the head is y, with m_iCount one above x's and m_next pointing to x.
                HttpMultiFormPart oldPart = (HttpMultiFormPart) m_parameters.put(name, newPart);
                if (oldPart != null)
                {
                    // multi-form
                    newPart.m_iCount = oldPart.m_iCount + 1;
                    newPart.m_next = oldPart;
                }
            }
        }//for
    }

    //--------------------------------------- 方法区 --------------------------------------//

    @Override
    public StringBuffer getRequestURL()
    {
    	return m_requset.getRequestURL();
    }

    /**
     * Builds a fresh map from each name to getParameterValues, so callers see decoded values in
     * arrival order, and changing the map does not touch m_parameters.
     */
    @Override
    public Map getParameterMap()
    {
    	Hashtable map = new Hashtable();
    	for (Enumeration e = m_parameters.keys(); e.hasMoreElements();)
    	{
    	    String name = (String) e.nextElement();
    	    map.put(name, getParameterValues(name));
    	}
    	return map;
    }    
    public Object getAttribute(String s)
    {
        return m_requset.getAttribute(s);
    }


    public Enumeration getAttributeNames()
    {
        return m_requset.getAttributeNames();
    }


    public String getAuthType()
    {
        return m_requset.getAuthType();
    }


    /**
     * Returns the earliest part for the name, the same one getParameter reads, or null when the
     * name is absent.
     */
    public HttpMultiFormPart getBinParameter(String name)
    {
        HttpMultiFormPart[] parts = getBinParameterArray(name);
        if (parts != null)
        {
            return parts[0];
        }
        return null;
    }


    public HttpMultiFormPart[] getBinParameterArray(String name)
    {
        HttpMultiFormPart[] values = null;
        HttpMultiFormPart part = (HttpMultiFormPart) m_parameters.get(name);
        if (part == null)
        {
            return null;
        }

        // The head holds the highest m_iCount, so it sizes the array and each part goes to slot
        // m_iCount - 1; if the first part added has count 1, parts with counts 1, 2 and 3 land in
        // slots 0, 1 and 2, in the order they were added.
        values = new HttpMultiFormPart[part.m_iCount];
        while (part != null)
        {
            values[part.m_iCount - 1] = part;
            part = part.m_next;
        }
        return values;
    }


    /**
     * First byte array for the name, or null when the name is absent; see
     * getBinParameterBytesArray for which parts hold bytes.
     */
    public byte[] getBinParameterBytes(String parametername)
    {
        byte[][] bytes = getBinParameterBytesArray(parametername);
        if (bytes != null)
        {
            return bytes[0];
        }
        return null;
    }


    public byte[][] getBinParameterBytesArray(String parametername)
    {
        byte[][] values = null;
        HttpMultiFormPart part = (HttpMultiFormPart) m_parameters.get(parametername);
        if (part == null)
        {
            return null;
        }

        values = new byte[part.m_iCount][];
        while (part != null)
        {
            // Only parts read from a multipart body hold a byte[]; parts from the query string, a
            // URL-encoded body or the container hold a String, and this cast then throws
            // ClassCastException.
            values[part.m_iCount - 1] = (byte[]) part.m_value;
            part = part.m_next;
        }
        return values;
    }


    public String getCharacterEncoding()
    {
        return m_requset.getCharacterEncoding();
    }


    public void setCharacterEncoding(String env) throws UnsupportedEncodingException
    {
        m_requset.setCharacterEncoding(env);
    }


    public int getContentLength()
    {
        return m_requset.getContentLength();
    }


    /**
     * Returns the container's header unchanged, parameters included, not the normalized value kept
     * in m_strContentType.
     */
    public String getContentType()
    {
        return m_requset.getContentType();
    }


    public String getContextPath()
    {
        return m_requset.getContextPath();
    }


    public Cookie[] getCookies()
    {
        return m_requset.getCookies();
    }


    public long getDateHeader(String name)
    {
        return m_requset.getDateHeader(name);
    }

    /**
     * Static, so a single flag covers all instances at once.
     */
    public static boolean getDebug()
    {
        return m_bIsDebug;
    }

    public String getHeader(String name)
    {
        return m_requset.getHeader(name);
    }


    public Enumeration getHeaderNames()
    {
        return m_requset.getHeaderNames();
    }


    public Enumeration getHeaders(String name)
    {
        return m_requset.getHeaders(name);
    }


    /**
     * For a POST with a body, the constructor has already read the body from this stream, so
     * callers find it at or near its end.
     */
    public ServletInputStream getInputStream() throws IOException
    {
        return m_requset.getInputStream();
    }


    public int getIntHeader(String name)
    {
        return m_requset.getIntHeader(name);
    }


    public Locale getLocale()
    {
        return m_requset.getLocale();
    }


    public Enumeration getLocales()
    {
        return m_requset.getLocales();
    }


    public String getMethod()
    {
        return m_requset.getMethod();
    }


    /**
     * Picks slot 0 of getParameterValues, the earliest value; because the query string is parsed
     * first, a query value comes before a body value of the same name unless the container
     * fallback replaced both.
     */
    public String getParameter(String parametername)
    {
        String[] s = getParameterValues(parametername);
        if (s != null)
        {
            return s[0];
        }
        return null;
    }


    /**
     * Lists the decoded names held in m_parameters, not the container's names.
     */
    public Enumeration getParameterNames()
    {
        return m_parameters.keys();
    }


    public String[] getParameterValues(String parametername)
    {
        String[] values = null;
        HttpMultiFormPart part = (HttpMultiFormPart) m_parameters.get(parametername);
        if (part == null)
        {
            return null;
        }

        // Values are placed by m_iCount as in getBinParameterArray, so the returned order is
        // arrival order.
        values = new String[part.m_iCount];
        while (part != null)
        {
            values[part.m_iCount - 1] = part.getStringValue();
            part = part.m_next;
        }
        return values;
    }


    public String getPathInfo()
    {
        return m_requset.getPathInfo();
    }


    public String getPathTranslated()
    {
        return m_requset.getPathTranslated();
    }


    public String getProtocol()
    {
        return m_requset.getProtocol();
    }


    /**
     * Returns the raw, still escaped query string; decoded values come from getParameter and
     * getParameterValues.
     */
    public String getQueryString()
    {
        return m_requset.getQueryString();
    }


    public BufferedReader getReader() throws IOException
    {
        return m_requset.getReader();
    }


    public String getRealPath(String path)
    {
        return m_requset.getRealPath(path);
    }

    public HttpServletRequest getRealRequest()
    {
        return this.m_requset;
    }


    public String getRemoteAddr()
    {
        return m_requset.getRemoteAddr();
    }


    public String getRemoteHost()
    {
        return m_requset.getRemoteHost();
    }


    public String getRemoteUser()
    {
        return m_requset.getRemoteUser();
    }


    public RequestDispatcher getRequestDispatcher(String path)
    {
        return m_requset.getRequestDispatcher(path);
    }


    public String getRequestedSessionId()
    {
        return m_requset.getRequestedSessionId();
    }


    public String getRequestURI()
    {
        return m_requset.getRequestURI();
    }


    public String getScheme()
    {
        return m_requset.getScheme();
    }


    public String getServerName()
    {
        return m_requset.getServerName();
    }


    public int getServerPort()
    {
        return m_requset.getServerPort();
    }


    public String getServletPath()
    {
        return m_requset.getServletPath();
    }


    public HttpSession getSession()
    {
        return m_requset.getSession();
    }


    public HttpSession getSession(boolean create)
    {
        return m_requset.getSession(create);
    }


    public Principal getUserPrincipal()
    {
        return m_requset.getUserPrincipal();
    }


    public boolean isRequestedSessionIdFromCookie()
    {
        return m_requset.isRequestedSessionIdFromCookie();
    }


    public boolean isRequestedSessionIdFromUrl()
    {
        return m_requset.isRequestedSessionIdFromUrl();
    }


    public boolean isRequestedSessionIdFromURL()
    {
        return m_requset.isRequestedSessionIdFromURL();
    }


    public boolean isRequestedSessionIdValid()
    {
        return m_requset.isRequestedSessionIdValid();
    }


    public boolean isSecure()
    {
        return m_requset.isSecure();
    }


    public boolean isUserInRole(String role)
    {
        return m_requset.isUserInRole(role);
    }

    /**
     * 功能描述：解析包含有二进制数据的multi-form
     * 技术备注：
     *          1） 关于 Content-Type 的描述
     *          Content-Type: multipart/form-data; boundary=---------------------------7d33a816d302b6
     * @param input
     * @param boundary
     */
    private void processMultiFormData(ServletInputStream input, String boundary)
    {

        // Called by the constructor with the top-level boundary and, recursively, with a
        // '--'-prefixed multipart/mixed boundary; each call reads from its start boundary up to
        // its closing boundary and stores each part in m_parameters.
        try
        {
            // Content-Disposition lines and boundary checks are decoded with this encoding, so
            // non-ASCII field names and file names come out readable; the remaining header lines
            // use ISO-8859-1.
            String defaultEncodingType = WASEncoding.getDefaultEncodingType();
            String aLine = null;
            // ServletInputStream.readLine fills at most 1024 bytes per call and stops after a
            // newline, so a longer line arrives over several calls.
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while (true)
            {
                bytesRead = input.readLine(buffer, 0, buffer.length);
                if (bytesRead == -1)
                {
                    break;
                }
                try
                {
                    // Skips the preamble before the first boundary; ISO-8859-1 maps each byte to
                    // one char, so the comparison sees the raw bytes.
                    aLine = new String(buffer, 0, bytesRead, "8859_1");
                }
                catch (UnsupportedEncodingException e)
                {
                    aLine = new String(buffer, 0, bytesRead);
                }
                if (getDebug())
                {
                    System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + aLine);
                }
                if (aLine.startsWith(boundary))
                {
                    break;
                }
            }
            // Also reached at end of stream, where aLine is null for an empty body or holds the
            // last line read, and neither starts with the boundary.
            if (aLine == null || !aLine.startsWith(boundary))
            {
                throw new IllegalArgumentException("Missing start boundary");
            }
            // Each pass reads one part, first its header lines and then either its data or a
            // nested multipart/mixed block; bContinue turns false once a closing boundary, one
            // followed by '-', is seen.
            boolean bContinue = true;
            String strBodyLine = null;
            while (bContinue)
            {
                // The first line after a boundary is taken as the Content-Disposition line; at end
                // of stream bytesRead is -1, the String constructor throws an index exception, and
                // the constructor reports it as an IllegalArgumentException.
                bytesRead = input.readLine(buffer, 0, buffer.length);
                try
                {
                    strBodyLine = new String(buffer, 0, bytesRead, defaultEncodingType);
                }
                catch (UnsupportedEncodingException e)
                {
                    strBodyLine = new String(buffer, 0, bytesRead);
                }
                if (getDebug())
                {
                    System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strBodyLine);
                }

                // 2）提取Headers信息
                //找到 Content-Disposition : form-data; name="Attachement"; filename="D:\a.htm"
                String part_name = null;
                String originalFileName = null;
                String part_content_type = null;

                //2-1）提取 name="Attachement" ，没法不考虑multipart/mixed的子块内容的情况
                int namePos = strBodyLine.indexOf("name=\"");
                // Without name=" the part is accepted only inside a multipart/mixed block, where
                // it takes the outer field's name.
                if (namePos == -1)
                {
                    //check if it is in mixed-part form
                    if (m_bIsInMixedPart)
                    {
                        if (m_strMixedParameterName == null || m_strMixedParameterName.length() == 0)
                        {
                            throw new IllegalArgumentException("Missing parameter name");
                        }
                        part_name = m_strMixedParameterName; //it'a a mixed-part
                    }
                    else
                    {
                        throw new IllegalArgumentException("Missing parameter name");
                    }
                }
                else
                {
                    // The name runs from after the opening quote to the next quote; for
                    // 'form-data; name="a"' part_name is a.
                    int nameBegin = namePos + "name=\"".length();
                    int nameEnd = strBodyLine.indexOf("\"", nameBegin);
                    part_name = strBodyLine.substring(nameBegin, nameEnd);
                }
                //2-2）提取 filename="D:\a.htm"
                // filename="" 有可能 
                int filenamePos = strBodyLine.indexOf("filename=\"");
                // Any filename attribute, even filename="", makes originalFileName non-null, which
                // later marks the part as a file (type 1).
                if (filenamePos != -1)
                {
                    //表示是包含有文件名的, 这是个文件的内容
                    int fileBegin = filenamePos + "filename=\"".length();
                    int fileEnd = strBodyLine.indexOf("\"", fileBegin);
                    originalFileName = strBodyLine.substring(fileBegin, fileEnd);
                }
                //2-3）提取 Content-Type
                while ((bytesRead = input.readLine(buffer, 0, buffer.length)) > 2)
                {
                    // The enclosing loop reads header lines until it gets one of two bytes or
                    // fewer, the blank CRLF line that ends the headers, and keeps the value of any
                    // Content-Type line.
                    try
                    {
                        strBodyLine = new String(buffer, 0, bytesRead, "8859_1");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        strBodyLine = new String(buffer, 0, bytesRead);
                    }
                    if (getDebug())
                    {
                        System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strBodyLine);
                    }

                    int partContentTypePos = strBodyLine.indexOf("Content-Type:");
                    //如果含有内容 
                    if (partContentTypePos != -1)
                    {
                        //Content-Type: image/pjpeg
                        part_content_type = strBodyLine.substring(partContentTypePos + "Content-Type:".length()).trim();
                    }
                }
                // -1 means the stream ended inside the headers.
                if (bytesRead < 0)
                {
                    throw new IllegalArgumentException("Bad 'InputStream'");
                }
                // Parts without a Content-Type header default to text/plain.
                if (part_content_type == null)
                {
                    part_content_type = "text/plain";
                }

                //2-4）查看是否包含有混合模式
                //Content-Type: multipart/mixed; boundary=BBB
                boolean bIsMixedPart = false;
                String mixboundary = null;
                // strBodyLine still holds the last header line longer than two bytes, so only that
                // line is checked for multipart/mixed; with no header lines after
                // Content-Disposition, it is the Content-Disposition line.
                if (strBodyLine.indexOf("multipart/mixed") != -1)
                {
                    int boundaryPos = strBodyLine.indexOf("boundary=");
                    if (boundaryPos != -1)
                    {
                        int nextBoundaryBegin = boundaryPos + "boundary=".length();
                        mixboundary = strBodyLine.substring(nextBoundaryBegin);
                        mixboundary = mixboundary.trim(); //trim(): CRLF
                        // An empty boundary left after trimming the CRLF keeps the part as
                        // ordinary data.
                        if (mixboundary.length() != 0)
                        {
                            //set mixed-part flag.
                            if (!m_bIsInMixedPart)
                            {
                                // Only one level of nesting is expanded: inside a mixed block, a
                                // further multipart/mixed part is read as plain data.
                                bIsMixedPart = true;
                            }
                        }
                    }
                }

                // 3）获取内容数据
                //如果是子块内容
                if (bIsMixedPart)
                {
                    //按照SingleForm来解决
                    m_bIsInMixedPart = true;//sub-form
                    // The recursive call below reads sub-parts until the inner closing boundary
                    // and stores each under this name; the state is reset afterwards, so later
                    // outer parts must carry their own name.
                    m_strMixedParameterName = part_name;
                    processMultiFormData(input, "--" + mixboundary);
                    m_bIsInMixedPart = false;
                    m_strMixedParameterName = null;

                    //摒弃剩下的数据
                    while ((bytesRead = input.readLine(buffer, 0, buffer.length)) != -1)
                    {
                        // Lines up to the next outer boundary are discarded; only lines starting
                        // with '-' can be a boundary, so other lines are skipped without decoding.
                        if (buffer[0] != '-')
                        {
                            continue;
                        }
                        try
                        {
                            strBodyLine = new String(buffer, 0, bytesRead, defaultEncodingType);
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            strBodyLine = new String(buffer, 0, bytesRead);
                        }
                        if (getDebug())
                        {
                            System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strBodyLine);
                        }
                        if (strBodyLine.startsWith(boundary))
                        {
                            // The byte after the boundary decides the kind: '--B--' closes the
                            // body and ends the outer loop, while '--B' followed by CRLF starts
                            // another part.
                            if (buffer[boundary.length()] == '-')
                            {
                                //判断是否完结
                                bContinue = false;
                            }
                            break;
                        }
                    }
                    // Running out of input before an outer boundary means the body was cut short.
                    if (bytesRead < 0)
                    {
                        throw new IllegalArgumentException("Bad 'InputStream'");
                    }
                }
                else
                {
                    //如果是单块内容
                    ByteArrayOutputStream buffer_data_stream = new ByteArrayOutputStream();

                    outer:
                    while ((bytesRead = input.readLine(buffer, 0, buffer.length)) != -1)
                    {
                        // Only lines starting with '-' are decoded and compared with the boundary;
                        // every other line, and any '-' line that is not the boundary, is copied
                        // raw, so binary file data is kept byte for byte.
                        if (buffer[0] == '-')
                        {
                            try
                            {
                                strBodyLine = new String(buffer, 0, bytesRead, defaultEncodingType);
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                strBodyLine = new String(buffer, 0, bytesRead);
                            }
                            if (getDebug())
                            {
                                System.out.println("HttpGBK2UnicodeRequest->Process->Input line : " + strBodyLine);
                            }
                            if (strBodyLine.startsWith(boundary))
                            {
                                // As above, a '-' right after the boundary marks the closing
                                // boundary and ends the loop over parts.
                                if (buffer[boundary.length()] == '-')
                                {
                                    bContinue = false;
                                }
                                break outer;
                            }
                        }
                        buffer_data_stream.write(buffer, 0, bytesRead);
                    } //while
                    buffer_data_stream.flush();
                    // End of stream before the next boundary means the part was never closed.
                    if (bytesRead < 0)
                    {
                        throw new IllegalArgumentException("Bad 'InputStream'");
                    }

                    // 3-1) 包装一个HttpMultiFormPart
                    HttpMultiFormPart newPart = new HttpMultiFormPart();
                    newPart.m_strParameterName = part_name;
                    newPart.m_strContentType = part_content_type;
                    newPart.m_strOriginalFileName = originalFileName;

                    // Type 0 is a plain field and type 1 a file upload, decided only by whether a
                    // filename attribute was present.
                    if (newPart.m_strOriginalFileName == null)
                    {
                        newPart.m_iType = 0;
                    }
                    else
                    {
                        newPart.m_iType = 1;
                    }
                    byte[] byte_data = buffer_data_stream.toByteArray();
                    // The CRLF before a boundary belongs to the delimiter, not the data, so it is
                    // cut: a field whose value is abc collects abc plus CRLF, five bytes, and
                    // stores three; fewer than two bytes means that CRLF is missing.
                    if (byte_data.length < 2)
                    {
                        throw new IllegalArgumentException("Bad 'InputStream' : Error CRLF");
                    }
                    else
                    {
                        newPart.m_value = new byte[byte_data.length - 2]; //skip the end CRLF
                        System.arraycopy(byte_data, 0, (byte[]) (newPart.m_value), 0, (byte_data.length - 2));
                    }

                    //当前一个Part处理完成之后，添加到其中
                    HttpMultiFormPart oldPart = (HttpMultiFormPart) m_parameters.put(part_name, newPart);
                    // Repeated names, such as several files under one field, are chained newest
                    // first, as in processURLEncodedData.
                    if (oldPart != null)
                    {
                        newPart.m_iCount = oldPart.m_iCount + 1;
                        newPart.m_next = oldPart;
                    }
                }
            }//while
        }
        catch (WASException e)
        {
            // Checked failures are converted to IllegalArgumentException so that the constructor's
            // single catch handles them.
            throw new IllegalArgumentException("Get Request Parameters With a WASException :" + e.getMessage());
        }
        catch (IOException iox)
        {
            throw new IllegalArgumentException("Bad 'InputStream' : " + iox.toString());
        }
    }

    private void processURLEncodedData(String queryString)
    {
        // Null covers a request without a query string; an empty string gives no tokens and adds
        // nothing.
        if (queryString == null)
        {
            return;
        }

        //park request line
        String parameter_key = null;
        String parameter_value = null;

        // Pairs are split on '&'; StringTokenizer returns no empty tokens, so 'a=1&&b=2' gives
        // just two pairs.
        StringTokenizer parameters = new StringTokenizer(queryString, "&", false);
        while (parameters.hasMoreTokens())
        {
            String token = parameters.nextToken();
            int index = token.indexOf('=');
            // A segment without '=' is dropped, so 'flag&a=1' yields only a; the split is at the
            // first '=', so 'a=b=c' gives name a and value b=c, and 'a=' gives an empty value.
            if (index != -1)
            {
                // Name and value are both percent-decoded with the default encoding, so the map
                // keys are the decoded names.
                parameter_key = URLGBKDecode(token.substring(0, index));
                parameter_value = URLGBKDecode(token.substring(index + 1, token.length()));

                // 构造一个Part部分
                HttpMultiFormPart newPart = new HttpMultiFormPart();
                newPart.m_strParameterName = parameter_key;
                newPart.m_iType = 0;
                newPart.m_strContentType = "text/plain";
                newPart.m_value = parameter_value;

                // For 'a=1&a=2' the part for 2 replaces the part for 1 as head and links back to
                // it, so getParameterValues("a") returns 1 and then 2.
                HttpMultiFormPart oldPart = (HttpMultiFormPart) m_parameters.put(parameter_key, newPart);
                if (oldPart != null)
                {
                    newPart.m_iCount = oldPart.m_iCount + 1;
                    newPart.m_next = oldPart;
                }
            }
        }//while
    }

    private String readFormData2String()
    {
        int cur = 0;
        int totally_read = 0;
        InputStream fileData = null;

        // A Content-Length of 0, or -1 when unknown, returns an empty string without reading; the
        // constructor parses that as no parameters and does not treat it as a failure.
        int size = m_requset.getContentLength();
        if (size <= 0)
        {
            return "";
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        try
        {
            fileData = m_requset.getInputStream();
            while (totally_read < size)
            {
                // Each read asks for at most the bytes still owed by Content-Length, so nothing
                // past the declared body is consumed; for a size of 2500 the requests are 1024,
                // 1024 and 452 bytes.
                cur = fileData.read(buffer, 0, Math.min(buffer.length, size - totally_read));
                // An early end of stream or an empty read stops reading with whatever was
                // collected.
                if (cur <= 0)
                {
                    break;
                }
                data.write(buffer, 0, cur);
                totally_read += cur;
            }//while

            // Null rather than an empty string signals that no byte could be read, which makes the
            // constructor fall back to the container's parameters.
            if (totally_read == 0)
            {
                return null;
            }
            // ISO-8859-1 maps each byte to the char of the same value, so URLGBKDecode can cast
            // the chars back to the original bytes; byte 0xB0 becomes char 0xB0 and then byte 0xB0
            // again.
            return data.toString("8859_1");
        }
        catch (UnsupportedEncodingException e)
        {
            // If that charset name is rejected, the platform default charset is used instead.
            return new String(data.toByteArray());
        }
        catch (IOException e)
        {
            // A read failure is reported like an unreadable body, sending the constructor to its
            // fallback.
            return null;
        }
    }


    public void removeAttribute(String name)
    {
        m_requset.removeAttribute(name);
    }


    public void setAttribute(String key, Object o)
    {
        m_requset.setAttribute(key, o);
    }

    /**
     * Affects all instances, since the flag is static.
     */
    public static void setDebug(boolean debug)
    {
        m_bIsDebug = debug;
    }

    /**
     * Lowercases only ASCII A-Z, independent of the default locale, and keeps the length, so
     * positions found in the result match positions in the input.
     */
    private String toLower(String input)
    {
        if (input == null)
        {
            return null;
        }
        char[] ch_input = input.toCharArray();
        for (int i = 0, j = ch_input.length; i < j; i++)
        {
            // 65 to 90 are 'A' to 'Z'; adding 32 gives 'a' to 'z'.
            if (ch_input[i] >= 65 && ch_input[i] <= 90)
            {
                ch_input[i] += 32;
            }
        }
        input = new String(ch_input);
        ch_input = null;
        return input;
    }

    /**
     * 功能描述：转换Tomcat的请求参数
     * <br>
     * @param gbk
     * @return
     */
    private String tomcatRequestGBK2Unicode(String gbk)
    {
        if (gbk == null)
        {
            return null;
        }

        // An empty string is returned as is, without looking up the encoding.
        if(gbk.length() == 0)
            return "";
        
        try
        {
            // Takes each char's low eight bits as one byte, reversing a decode that mapped bytes
            // one to one onto chars, and then decodes those bytes with the default encoding.
            byte[] bytes = new byte[gbk.length()];
            for (int i = 0; i < gbk.length(); i++)
            {
                bytes[i] = (byte) gbk.charAt(i);
            }
            String strDecodeType = WASEncoding.getDefaultEncodingType();
            //功能：转换GBK到Unicode字符集字符串
            return new String(bytes, strDecodeType);
        }
        catch (Exception ex)
        {
        }
        // Any failure, including an unknown encoding, returns the input unchanged.
        return gbk;
    }

    /**
     * 功能描述：GBK解码
     * <br>
     * @param s
     * @return
     */
    public static String URLGBKDecode(String s)
    {
        // Null passes through as null.
        if (s == null)
        {
            return null;
        }

        int length = s.length();
        // Each input char produces at most one byte, so the string's length is always enough.
        byte[] bytes = new byte[length];
        char nextChar;
        int index = 0;
        int pos = 0;

        forloop:
        for (pos = 0; pos < length; pos++)
        {
            nextChar = s.charAt(pos);
            switch (nextChar)
            {
                // '+' stands for a space in form encoding; 'a+b' gives the bytes 0x61, 0x20 and
                // 0x62.
                case '+':
                {
                    bytes[index++] = (byte) ' ';
                    break;
                }
                case '%':
                {
                    try
                    {
                        // The two chars after '%' are parsed as hex, and pos then skips past them;
                        // '%41' yields byte 0x41.
                        bytes[index++] =
                            (byte) Integer.parseInt(s.substring(pos + 1, pos + 3), 16);

                        pos += 2;
                    }
                    catch (NumberFormatException e)
                    {
                        // A '%' not followed by two hex digits ends decoding there, and the rest
                        // of the input is dropped.
                        break forloop;
                    }
                    break;
                }
                default:
                {
                    // Any other char is stored as its low eight bits, which keeps the ISO-8859-1
                    // text from readFormData2String byte for byte.
                    bytes[index++] = (byte) nextChar;
                }
            }//witch
        }//for

        final String strDecodeType;
        try
        {
        	strDecodeType = WASEncoding.getDefaultEncodingType();
            // The collected bytes are decoded with the default encoding, so '%41+b' becomes 'A b'
            // under any ASCII-compatible encoding.
            return new String(bytes, 0, index, strDecodeType);
        }
        catch (WASException ex)
        {
            // If the encoding cannot be obtained or is unsupported, the platform default charset
            // decodes the bytes instead.
            return new String(bytes, 0, index);
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(bytes, 0, index);
        }
    }//URLGBKDecode

    /**
     * 功能描述：GBK编码
     * <br>
     * @param array
     * @return
     */
    public static String URLGBKEncode(String array)
    {
        char character;
        byte[] bytes;
        try
        {
            // The text is first turned into bytes of the default encoding; array must not be null.
            bytes = array.getBytes(WASEncoding.getDefaultEncodingType());
        }
        catch (WASException e)
        {
            // Failure to get or use the encoding returns an empty string rather than throwing.
            return "";
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }

        // In the worst case every byte becomes three chars, %XY, so this array always has room.
        char[] encodedBytes = new char[bytes.length * 3 + 1];
        int index = 0;

        int temp = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns the signed byte into 0 to 255 for the table lookup; byte -1
            // becomes 255.
            temp = bytes[i] & 0xff;
            if (dontNeedEncoding[temp])
            {
                // A space is written as '+', which URLGBKDecode turns back into a space.
                if (temp == ' ')
                {
                    temp = '+';
                }
                encodedBytes[index++] = (char) temp;
            }
            else
            {
                encodedBytes[index++] = '%';
                // High nibble first, then low; forDigit gives '0'-'9' or 'a'-'f' and letters are
                // shifted to upper case, so byte 0xAF becomes %AF and '/' (0x2F) becomes %2F.
                character = Character.forDigit((temp >> 4) & 0xF, 16);

                //                  converting to use uppercase letter as part of the hex value if ch is a letter.
                if (Character.isLetter(character))
                {
                    character -= caseDiff;
                }
                encodedBytes[index++] = character;
                character = Character.forDigit(temp & 0xF, 16);

                //                  converting to use uppercase letter as part of the hex value if ch is a letter.
                if (Character.isLetter(character))
                {
                    character -= caseDiff;
                }
                encodedBytes[index++] = character;
            }
        }
        // Only the filled part of the buffer is returned; 'a b' encodes to 'a+b'.
        return new String(encodedBytes, 0, index);
    }//URLGBKEncode


    //--------------------------------------- Expand interfaces --------------------------------------//
    public boolean binaryParameter(String parametername)
    {
        // True only when the name exists and its newest part is not type 0, which for multipart
        // parts means a filename attribute was present; older parts of the same name are not
        // checked.
        HttpMultiFormPart part = (HttpMultiFormPart) m_parameters.get(parametername);
        if (part == null)
        {
            return false;
        }
        if (part.m_iType == 0)
        {
            return false;
        }
        return true;
    }

    public String getLocalAddr()
    {
        return m_requset.getLocalAddr();
    }

    public String getLocalName()
    {
        return m_requset.getLocalName();
    }

    public int getLocalPort()
    {
        return m_requset.getLocalPort();
    }

    public int getRemotePort()
    {
        return m_requset.getRemotePort();
    }
}
