/*
 * Represents one part of a parsed multipart form request: parameter name, content type, uploaded
 * file name and value, with further parts of the same parameter chained through m_next. The value
 * is either a String or a byte array. getValue, getInputStream and the write methods need bytes,
 * while getStringValue accepts either form. The file-name helpers derive the bare name, the name
 * without extension and the extension from the client-supplied path.
 */
package com.calbedor.was.config;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class HttpMultiFormPart
{
    protected int m_iCount = 1;

    protected int m_iType = 0;

    protected String m_strParameterName = null;

    protected String m_strContentType = null;

    protected String m_strOriginalFileName = null;

    protected String m_strFileName = null;

    /**
     * Next part of the same parameter; null ends the chain.
     */
    protected HttpMultiFormPart m_next = null;

    /**
     * Holds a String or a byte[], depending on the code that fills the part.
     */
    protected Object m_value = null;

    /**
     * Protected, so only subclasses or classes in this package can create parts and fill in their
     * fields.
     */
    protected HttpMultiFormPart()
    {
        m_iCount = 1;
        m_iType = 0;

        m_strParameterName = null;
        m_strContentType = null;
        m_strOriginalFileName = null;
        m_strFileName = null;

        m_next = null;
        m_value = null;
    }

    /**
     * 返回本节文件的格式
     */
    public String getContentType()
    {
        return m_strContentType;
    }

    /**
     * 取得文件后缀名
     */
    public String getExtendName()
    {
        // Example: "docs/a.tar.gz" gives ".gz", including the dot; a name with no dot, or no file
        // name at all, gives "".
        String strResult = "";
        String strFileName = getFileName();
        if (strFileName != null)
        {
			// 返回最后一个'.'之后的所有字符
            int iIndex = strFileName.lastIndexOf('.');
            if (iIndex != -1)
            {
                strResult = strFileName.substring(iIndex);
            }
        }
        return strResult;
    }

    /**
     * 返回本节文件的文件名（不含路径）
     */
    public String getFileName()
    {
        // The last '\' or '/' ends the path so both Windows and '/' paths are stripped. The stripped
        // name is cached, but a name without any path is returned uncached.
        if (m_strFileName == null && m_strOriginalFileName != null)
        {
            int iIndex;
            iIndex = Math.max(m_strOriginalFileName.lastIndexOf('\\'), m_strOriginalFileName.lastIndexOf('/'));
            if (iIndex == -1)
            {
                iIndex = m_strOriginalFileName.lastIndexOf('/');
            }
            if (iIndex == -1)
            {
				// 没有文件路径，只有文件名
                return m_strOriginalFileName;
            }
			// 去掉文件路径，获取文件名
            m_strFileName = m_strOriginalFileName.substring(iIndex + 1);
        }
        return m_strFileName;
    }
    
    /**
     * 取得不带后缀的文件名
     */
    public String getPureFileName()
    {
        // Null when there is no file name. "report.v2.doc" gives "report.v2", and a name with no
        // dot is returned whole.
        String pureFileName = null;
        String fileName = getFileName();
        if (fileName != null)
        {
			// 返回最后一个'.'之前的所有字符
            int index = fileName.lastIndexOf('.');
            if (index != -1)
            {
                pureFileName = fileName.substring(0, index);
            }
            else
            {
                pureFileName = fileName;
            }
        }
        return pureFileName;
    }

    /**
     * 返回本节文件内容流的访问接口
     */
    public InputStream getInputStream()
    {
        // Each call returns a new stream positioned at the start of the value; a String value
        // fails in getValue with ClassCastException.
        ByteArrayInputStream is = new ByteArrayInputStream(getValue());
        return is;
    }

    /**
     * 若一个参数中有多个数据，将会使用此方法来访问其它数据项节
     */
    public HttpMultiFormPart getNextParameter()
    {
        return m_next;
    }

    /**
     * 返回本节文件所在的文件（含路径）
     */
    public String getOriginalFileName()
    {
        return m_strOriginalFileName;
    }

    /**
     * 返回本节的参数名
     */
    public String getParameterName()
    {
        return m_strParameterName;
    }

    /**
     * 返回m_value分解为字符串的值
     * 
     * @return 字符串的值
     */
    public String getStringValue() throws WASException
    {
        try
        {
            // A null value passes the cast and returns null.
            return (String) m_value;
        } catch (ClassCastException x)
        {
            try
            {
                // A byte[] value is decoded with the WASEncoding default encoding, or with the
                // platform charset if that encoding is unsupported.
                String strEncoding = WASEncoding.getDefaultEncodingType();
                return new String((byte[]) m_value, strEncoding);
            } catch (UnsupportedEncodingException ex)
            {
                return new String((byte[]) m_value);
            }
        }
    }

    /**
     * 返回本节的取值
     */
    public byte[] getValue()
    {
        // Casts without any conversion, so a String value throws ClassCastException.
        return (byte[]) m_value;
    }

    /**
     * 将本节信息写入到指定的输出流中
     * 
     * @param os
     * @exception IOException
     */
    public void writeAllTo(OutputStream os) throws IOException
    {
		// 若传入的不是带缓冲区的输出流，则在此包装以下
        if (!(os instanceof BufferedOutputStream))
        {
            os = new BufferedOutputStream(os);
        }
        // Header text uses the platform default charset. The writer is flushed rather than closed,
        // so the headers reach the stream before the raw bytes and the caller's stream stays open.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(os));
		// 打印出参数名
        pw.println("ParameterName: " + m_strParameterName);
		// 打印原始文件名，若是上传的文件，这里是带路径的文件名
        pw.println("OriginalFileName: " + m_strOriginalFileName);
		// 打印上传文件的Mime类型
        pw.println("ContentType: " + m_strContentType);
        // The blank line separates the headers from the content bytes.
        pw.println();
        pw.flush();
        // 输出文件内容
        byte[] bytes = getValue();
        os.write(bytes, 0, bytes.length);
        // The flush is needed because the BufferedOutputStream may be a local wrapper that would
        // otherwise be dropped with data still buffered.
        os.flush();
    }

    /**
     * 将本节信息写入到指定的输出流中
     * 
     * @param os
     * @exception IOException
     */
    public void writeTo(OutputStream os) throws IOException
    {
		// 若传入的不是带缓冲区的输出流，则在此包装以下
        if (!(os instanceof BufferedOutputStream))
        {
            os = new BufferedOutputStream(os);
        }
        // 输出文件内容
        byte[] bytes = getValue();
        os.write(bytes, 0, bytes.length);
        os.flush();
    }
}
