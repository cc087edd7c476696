/*
 * Reports the progress of a load as plain UTF-8 text, read from session attributes. A stored
 * "was_exception" is rethrown, so the client gets status 500 with its message. A load report with
 * status "done" prints 100, and any other report prints status, loaded/total and percent, for
 * example "loading30/120#25". With no report the body stays empty.
 */
package com.calbedor.was.suggest;

import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 显示智能加载进度
 */
public class IntellectLoadProgress extends HttpServlet {
   private static final long serialVersionUID = -1219889347392300788L;

   public void service(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException {
      response.setCharacterEncoding("utf-8");
      response.setContentType("text/plain");
      // getSession() creates a session if none exists, so a request without one gets an empty
      // reply rather than an error.
      HttpSession session = request.getSession();
      try {
         WASException ex = (WASException) session
               .getAttribute("was_exception");
         if (ex != null)
             throw ex;
         LoadReport rptObj = (LoadReport) session.getAttribute("was_intellect_loadreport");
      	if(rptObj!=null)
      	{
      		PrintWriter out = response.getWriter();
      		if(rptObj.getStatus().equals("done")) 	//　加载已完成
      		{
      			out.print(100);
      		}
      		else
      		{
      			out.print(rptObj.getStatus()+ rptObj.getLoadRec()+"/"+rptObj.getTotalRec()+"#"+rptObj.getPercent());
      		}
      	}
      }
       catch (Exception e) {
          Log4JTool.error(e);
          response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
          PrintWriter out2 = response.getWriter();
          out2.print(e.getMessage());
      }
   }
}
