/*
 * Shows the WASException stored in the session under "wasexception" as a UTF-8 HTML page with its
 * number, description, source and detail, or a fixed notice when none is stored. The attribute is
 * removed after it is shown, so a repeat request gets the notice.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.config.WASException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <br>服务器在出错时调用的Servlet，将WASException异常中包含的异常信息输出到页面上</br>
 */
public class Error extends HttpServlet
{

	private static final long serialVersionUID = 6383851363225186320L;

    public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException{
		// getSession(true) creates a session when none exists, so the lookup below always has one.
		HttpSession session = request.getSession( true );
		try{
			WASException wase = null;
			PrintWriter out = null;
			wase = (WASException)session.getAttribute( "wasexception" );
			if ( wase == null ){
				response.setContentType( "text/html;charset=UTF-8" );
				out = response.getWriter();
				out.println( "<html><head><title>未获得异常对象</title>" );
				out.println( "</head><body>" );
				out.println( "未获得任何异常信息!" );
				out.println( "</body></html>" );
				return;
			}
			response.setContentType( "text/html;charset=UTF-8" );
			out = response.getWriter();
			out.println( "<html><head><title>异常提示</title>" );
			out.println( "</head><body>" );
			out.println( "错误号:"+wase.getErrorNumber()+"<br>" );
			out.println( "错误说明:"+wase.getError()+"<br>" );
			out.println( "错误来源:"+wase.getErrorFrom()+"<br>" );
			out.println( "详细错误信息:"+wase.getErrorDetail()+"<br>" );
			out.println( "</body></html>" );
			
			// The attribute is removed only after the page is written; if writing throws, it stays
			// in the session.
			session.removeAttribute("wasexception");
		}catch ( Exception e ){
			// Errors go only to standard output and are not rethrown.
			e.printStackTrace(System.out);
		}
	}
}
