/*
 * Servlet that rebuilds the field list of the channel node held in the caller's session from the
 * non-combined fields of the tables named in the request. It reads the table names and data source
 * id, finds the data source through the "wasconfig" ConfigData in the application, opens a
 * TRSConnection to it, and swaps the node's fields for the fetched ones. Any exception is logged
 * and returned as a 500 plain-text reply holding its message. The connection is closed in a
 * finally block, so it is closed whether the reload succeeds or fails.
 */
package com.calbedor.was.admin;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReloadField extends HttpServlet {
	private static final long serialVersionUID = 129580135747158491L;

	/**
	 * 重新加载数据表字段(非组合字段)的Servlet
	 */
	public void service(HttpServletRequest request,
                        HttpServletResponse response) throws ServletException,
			IOException {
		TRSConnection conn = null;
		FieldData[] fieldDatas = (FieldData[]) null;
		try {
			String dsid = request.getParameter("ds");

			String db = RequestOperation.getParameter(request, "db"); //数据表名

			// The table check runs before the session check, so an empty db yields a 500 reply
			// even when there is no session.
			if (db == null || db.length() == 0) {
				throw new WASException(1002 + "#数据库为空#ReloadField.Service#");
			}
			HttpSession session = request.getSession(false);
			if (session == null) {
				response.sendRedirect("/admin/index.jsp");
				return;
			}
			ServletContext application = session.getServletContext();
			ConfigData configData = (ConfigData) application
					.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1002 + "#配置尚未加载完成#ReloadField.Service#");
			}
			MapDataSource mapDataSource = configData.getMapDataSource();
			DataSource dataSource = mapDataSource.getDataSource(dsid);

			ChannelNode node = (ChannelNode) session
					.getAttribute("channelNode"); //当前频道节点

			if (node == null) {
				throw new WASException(1002 + "#从SESSION中获取频道节点失败#ReloadField.Service#");
			}
			String[] strSep = { ",", ";" };

			String[] databases = PTools.splitString(db, strSep);

			conn = new TRSConnection(); //创建连接
			conn.connect(dataSource.getTrsIP(), dataSource.getTrsPort(),
					dataSource.getTrsUserName(), dataSource.getTrsPassword()); //连接到TRS Server

			fieldDatas = ChannelManager.getComField(conn, databases); //得到非组合的 字段
			// Fields are fetched before the old ones are removed, so a failed fetch leaves the
			// node's existing fields in place.
			node.removeAllFields(); //删除频道节点中的所有字段
			node.setFieldsByArray(fieldDatas);

		} catch (Exception e) {
			Log4JTool.error(e); //写数据源重新加载的日志并打印出错信息
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/plain");
			response.setStatus(500); //设置页面返回码为500
			response.getWriter().print(e.getMessage());
			return;
		}

		finally {
			if (conn != null) {
				// Runs after the early return in the catch block too, so a connection opened above
				// is closed whether the reload succeeded or failed.
				conn.close();
			}
		}

	}
}
