/*
 * Servlet that prints the upload percentage UploadListener left in the session under
 * was_suggestfile_upload, and prints nothing when no upload has reported yet.
 */
package com.calbedor.was.suggest;

import java.io.IOException;

/**
 * 该Servlet从Session中取得文件上传进度并输出
 */
public class UploadProgress extends javax.servlet.http.HttpServlet {

	private static final long serialVersionUID = -7149655842389898712L;

	/**
	 * 从Session中取得当前的上传进度
	 */
	public void service(javax.servlet.http.HttpServletRequest req,
			javax.servlet.http.HttpServletResponse res) throws javax.servlet.ServletException, IOException {
		// getSession creates a session if none exists, so a first request simply finds no
		// progress.
		javax.servlet.http.HttpSession session = req.getSession();
		try {
			Integer progress = (Integer) session.getAttribute("was_suggestfile_upload");
			if (null != progress) {
				java.io.PrintWriter out = res.getWriter();
				out.print(progress.intValue());
			}
		} catch (Exception e) {
			com.calbedor.was.util.Log4JTool.error(e);
		}
	}
}
