/*
 * Servlet answering suggestion requests as UTF-8 plain text. It reads query q and database db,
 * converts q from traditional to simplified Chinese when SimplifiedFilter is enabled, and prints
 * the JSON built by IndexMaintain.getSuggestJson.
 */
package com.calbedor.was.suggest;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * 智能联想
 */
public class Suggest extends javax.servlet.http.HttpServlet {
	private static final long serialVersionUID = 5738997779317207585L;

	public void service(javax.servlet.http.HttpServletRequest request,
			javax.servlet.http.HttpServletResponse response) throws javax.servlet.ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		boolean bResult = true;
		String tmp = request.getParameter("result");
		// Only result=false, in any letter case, clears the flag passed to getSuggestJson; a
		// missing or different value keeps it true.
		if (tmp != null && tmp.equalsIgnoreCase("false")) {
			bResult = false;
		}
		try {
			String sw = com.calbedor.was.config.RequestOperation.getStrParameter(request,
					"q", "");
			// 开启时把繁体字转化成简体字
			if (com.calbedor.was.filter.SimplifiedFilter.bEnable) {
				sw = com.calbedor.client.TRSUtils.traditionalToSimplified(sw);
			}
			String strDB = com.calbedor.was.config.RequestOperation.getStrParameter(
					request, "db", "");
			out.print(IndexMaintain.getSuggestJson(strDB, sw, bResult));
		} catch (Exception e) {
			// Errors are only logged; the writer is still flushed and closed, so the client gets
			// an empty body.
			com.calbedor.was.util.Log4JTool.error(e);
		} finally {
			out.flush();
			out.close();
		}
	}

}
