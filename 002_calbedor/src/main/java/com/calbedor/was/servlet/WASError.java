/*
 * Renders the WASException that another servlet stored in the session under "was_exception" as an
 * HTML page in the default encoding, with every field HTML-escaped. After rendering, it marks the
 * exception with error type 8 and removes it from the session, so a later request sees the "no
 * exception" page instead. If the attribute is missing, a short notice page is written. An
 * IOException or any other exception raised while doing this produces a fallback page that shows
 * the escaped message.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.WASEncoding;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WASError extends HttpServlet {
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		getServletContext();

		HttpServletResponse client_response = response;
		HttpServletRequest client_request = request;
		HttpSession session = client_request.getSession(true);
		WASException e = null;

		if (WASDebug.isDebugLevel(4))
		{
			System.out.print ("Do Servlet " + "error" + "\n");
		}
		if (WASDebug.isDebugLevel(8))
		{
		}
		// It starts empty so the catch blocks can still build a content type if the encoding
		// lookup itself fails. In that case the header ends in "charset=".
		String encodetype = "";
		try {
			encodetype = WASEncoding.getDefaultEncodingType();
			//取得调试信息,主要是异常的跟踪信息
			e = (WASException)session.
				   getAttribute("was_exception");
			// A missing attribute means no servlet forwarded an error, or it was already shown and
			// removed.
			if (e == null)
			{
				client_response.setContentType("text/html;charset=" + encodetype);
				PrintWriter output = client_response.getWriter();
				output.println ("<html><head><title>" + "无异常" + "</title>");
				output.println ("</head><body>");
				output.println (new String ("未获得任何异常信息!"));
				output.println ("</body></html>");
				return;
			}
			if (WASDebug.isDebugLevel(2))
			{
				e.printStackTrace(System.out);
			}
			client_response.setContentType("text/html;charset=" + encodetype);
			PrintWriter output = client_response.getWriter();
			output.println ("<html><head><title>" + "异常提示" + "</title>");
			output.println ("</head><body>");
			// A null field comes back null from escapeHtml, and string concatenation then prints
			// "null".
			output.println (new String ("错误号:" + escapeHtml(e.getErrorNumber()) + "<br>"));
			output.println (new String ("错误说明:" + escapeHtml(e.getError()) + "<br>"));
			output.println (new String ("错误命令:" + escapeHtml(e.getErrorServlet()) + "<br>"));
			output.println (new String ("错误来源:" + escapeHtml(e.getErrorFrom()) + "<br>"));
			output.println (new String ("详细错误信息:" + escapeHtml(e.getErrorDetail()) + "<br>"));
			output.println ("</body></html>");
			//然后将session中的异常对象去除,以便下次使用
			//设置异常的类型标志
			e.setErrorType(8);
			// Removing the attribute keeps a stale error from showing on the session's next visit
			// to this page.
			session.removeAttribute("was_exception");
		}
		//控制IO流的异常
		catch (IOException ex) {
			PrintWriter output = client_response.getWriter();
			// At debug level 1 the exception text, escaped, goes into the response before the page
			// markup.
			if (WASDebug.isDebugLevel(1))
			{
				output.print("com.calbedor.was.servlet.WASError.Service->\nGet IOException in Servlet:" + escapeHtml(ex.getMessage()) + "'\n");
			}
			if (WASDebug.isDebugLevel(2))
			{
				ex.printStackTrace(System.out);
			}
			client_response.setContentType("text/html;charset=" + encodetype);
			output.println ("<html><head><title>" + "错误页IO异常" + "</title>");
			output.println ("</head><body>");
			output.println ("异常提示:<br>" + escapeHtml(ex.getMessage()));
			output.println ("</body></html>");
		}
		//控制其他的异常
		catch (Exception ex) {
			// Any non-IO failure, such as a session attribute that is not a WASException, ends up
			// here.
			PrintWriter output = client_response.getWriter();
			if (WASDebug.isDebugLevel(1))
			{
				output.print("com.calbedor.was.servlet.WASError.Service->\nGet IOException in Servlet:" + escapeHtml(ex.getMessage()) + "'\n");
			}
			if (WASDebug.isDebugLevel(2))
			{
				ex.printStackTrace(System.out);
			}
			client_response.setContentType("text/html;charset=" + encodetype);
			output.println ("<html><head><title>" + "错误页其他异常" + "</title>");
			output.println ("</head><body>");
			output.println ("异常提示:<br>" + escapeHtml(ex.getMessage()));
			output.println ("</body></html>");
		}
	}

	//转义HTML特殊字符,防止异常信息中的内容被当作标记
	private static String escapeHtml(Object o) {
		if (o == null) {
			return null;
		}
		String s = String.valueOf(o);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
