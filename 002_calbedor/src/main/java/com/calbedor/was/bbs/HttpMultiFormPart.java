package com.calbedor.was.bbs;

import com.calbedor.was.WASException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 *
 * 这个类负责管理请求中的多部分信息
 * 
 * 请求中的参数、文件等均可表现为此类对象的文件 并可存取其中的属性值
 */
public class HttpMultiFormPart {
	protected int m_iCount;

	protected int m_iType;

	protected String m_strParameterName;

	protected String m_strContentType;

	protected String m_strOriginalFileName;

	protected String m_strFileName;

	protected HttpMultiFormPart m_next;

	protected Object m_value;

	/**
	 * 缺省的构造函数.
	 */
	protected HttpMultiFormPart() {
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
	 * 获得请求中内容的内容类型
	 * 
	 * @return 请求中内容对应的ContentType 参见HTTP协议
	 */
	public String getContentType() {
		return m_strContentType;
	}

	/**
	 * 如果上载的是文件,取得其扩展名
	 * 
	 * 例如: 文件名称为 test.gif 扩展名为 .gif
	 * 
	 * @return 返回文件的扩展名
	 */
	public String getExtendName() {
		String fndex = "";
		String fname = getFileName();
		if (fname != null) {
			int dot = fname.lastIndexOf('.');
			if (dot != -1) {
				// Keeps the dot, so "test.gif" gives ".gif" and "a.b.gif" gives ".gif"; a name
				// without a dot, or no file name at all, gives "".
				fndex = fname.substring(dot);
			}
		}
		return fndex;
	}

	/**
	 * 如果多部分的参数是文件类型且客户端给出了该文件的名称,则从中截取文件名
	 * 
	 * 例如: 客户端给出的文件的全路径名 d:\download\test.gif 则这里返回 test.gif 如果找不到路径分隔符,
	 * 则返回上载文件时的原始名称 如果多部分的参数不是文件类型(Form的Field), 则返回null
	 * 
	 * @return 返回文件的名称或null
	 */
	public String getFileName() {
		// 如果调用本方法之前还未解析出文件名,则在此时执行解析操作
		if (m_strFileName == null && m_strOriginalFileName != null) {
			// 得到客户端给定的文件名的最后一个路径分隔符位置,此位置以前的文件路径信息为无效信息
			int slash = Math.max(m_strOriginalFileName.lastIndexOf('\\'), m_strOriginalFileName.lastIndexOf('/'));
			if (slash == -1) {
				// 如果找不到反斜杠,则找最后一个斜杠
				slash = m_strOriginalFileName.lastIndexOf('/');
			}
			// Cuts everything up to the last separator of either kind, so "a/b\c.gif" and "a\b/c.gif"
			// give "c.gif"; with no separator slash is -1 and the whole name is kept, and a
			// trailing separator gives "".
			m_strFileName = m_strOriginalFileName.substring(slash + 1);
		}
		return m_strFileName;
	}

	/**
	 * 如果上载的是文件,取得其纯文件名,不带扩展名(即不带最后一个'.'之后的内容)
	 * 
	 * 例如: 文件名称为 test.gif 返回 test 如果文件名没有扩展名, 则返回文件名本身
	 * 
	 * @return 文件的名称
	 */
	public String getPureFileName() {
		String fname = null;
		String fnex = null;
		if ((fname = getFileName()) != null) {
			int dot = fname.lastIndexOf('.');
			if (dot != -1) {
				// Only the last dot is cut, so "a.b.gif" gives "a.b"; a leading-dot name like
				// ".gif" gives "".
				fnex = fname.substring(0, dot);
			} else {
				fnex = fname;
			}
		}
		return fnex;
	}

	/**
	 *  获得请求中内容的输入流
	 * 
	 * @return 请求中内容的输入流(容量为内容长度)
	 */
	public InputStream getInputStream() {
		// 当前只支持使用ByteArray的方式
		return new ByteArrayInputStream(getValue());
	}

	/**
	 *  得到请求中的下一参数
	 * 
	 * @return 下一参数项
	 */
	public HttpMultiFormPart getNextParameter() {
		return m_next;
	}

	/**
	 * 如果多部分的参数是文件类型,取得上载文件时在客户端的原始名称(全路径名称)
	 * 
	 * @return 返回文件上载前在客户端的原始名称(全路径名称)
	 */
	public String getOriginalFileName() {
		return m_strOriginalFileName;
	}

	/**
	 * 如果多部分的参数不是文件类型(Form的Field), 取得其参数名称
	 * 
	 * @return 返回参数名称
	 */
	public String getParameterName() {
		return m_strParameterName;
	}

	/**
	 * 取得请求中的内容,并实例化成String对象(字节内容按可配置的缺省编码类型实例化)
	 * 
	 * @return 内容实例化成String对象
	 */
	public String getStringValue() {
		// The value may hold a String or a byte array; the cast decides which. A null value is
		// returned as null from this first cast.
		try {
			// 返回Unicode字符串
			return (String) m_value;
		} catch (ClassCastException ex) {
			try {
				// 按可配置缺省编码类型的字节码实例化
				String encodingtype = WASEncoding.getDefaultEncodingType();
				return new String((byte[]) m_value, encodingtype);
			} catch (WASException cex) {
				// 如果出现异常(编码不支持,编码参数配置出错等),则按默认方式实例化
				return new String((byte[]) m_value);
			} catch (UnsupportedEncodingException ex2) {
				// 如果出现异常(编码不支持,编码参数配置出错等),则按默认方式实例化
				return new String((byte[]) m_value);
			}
		}
	}

	/**
	 * 取得请求中的内容
	 * 
	 * @return 内容(字节码型)
	 */
	public byte[] getValue() {
		// Throws ClassCastException when the value holds a String, so stream and write methods
		// only work for byte content.
		return (byte[]) m_value;
	}

	/**
	 * 将包括描述信息在内的所有信息写入输出流.
	 * 
	 * @param out
	 *            输出流
	 * @exception IOException
	 *                异常
	 */
	public void writeAllTo(OutputStream out) throws IOException {
		if (!(out instanceof BufferedOutputStream)) {
			out = new BufferedOutputStream(out);
		}

		// The writer shares the buffered stream and is flushed before the raw bytes go out, so the
		// header lines always come first; it is never closed, so the caller's stream stays open.
		PrintWriter writer = new PrintWriter(
				new OutputStreamWriter(out));
		writer.println("ParameterName: " + m_strParameterName);
		writer.println("OriginalFileName: " + m_strOriginalFileName);
		writer.println("ContentType: " + m_strContentType);
		writer.println();
		writer.flush();

		byte[] b = getValue();
		// Content bytes are written unchanged, with no encoding and no trailing line break.
		out.write(b, 0, b.length);
		out.flush();
	}

	/**
	 * 将内容写入输出流.
	 * 
	 * @param out
	 *            输出流
	 * @exception IOException
	 *                异常
	 */
	public void writeTo(OutputStream out) throws IOException {
		if (!(out instanceof BufferedOutputStream)) {
			out = new BufferedOutputStream(out);
		}
		byte[] b = getValue();
		out.write(b, 0, b.length);
		// Flushing is required because the wrapping buffer is local and is otherwise dropped with
		// unwritten bytes.
		out.flush();
	}
}
