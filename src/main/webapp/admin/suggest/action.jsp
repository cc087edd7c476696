<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.io.File, java.net.URLEncoder, java.util.List, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.suggest.*, com.calbedor.was.util.PTools" %>
<%-- Actions of index.jsp (parameter action; for the multipart create it is in the query string):
     create (the word-list file is uploaded with progress in the session, then IndexMaintain.createIdxDB
     reports its progress there too), open/close (IntellectUtil.switchDB), optimize, delete
     (deleteDatabase), insertword (insertIdx), deleteword (deleteIdx). A failure is shown here. --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	String action = request.getParameter("action");
	String db = RequestOperation.getStrParameter(request, "db", "");
	LoadReport report = null;
	String error = null;
	try {
		if ("create".equals(action)) {
			session.removeAttribute("was_intellect_loadreport");
			List items = IntellectUtil.getMultiFormList(request);
			if (items == null)
				throw new WASException("1003#没有上传词条文件#action.jsp#");
			db = IntellectUtil.getMultiFormParmeter(items, "dbname").trim();
			String encoding = IntellectUtil.getMultiFormParmeter(items, "encoding").trim();
			if (db.length() == 0)
				throw new WASException("1003#索引名不能为空#action.jsp#");
			String file = IntellectUtil.uploadFile(items);
			if (file == null)
				throw new WASException("1003#没有上传词条文件#action.jsp#");
			try {
				IndexMaintain.setProgressListener(request);
				IndexMaintain.createIdxDB(db, file, encoding, 0);
			} finally {
				IndexMaintain.removeProgressListener();
				new File(file).delete();
			}
			report = (LoadReport) session.getAttribute("was_intellect_loadreport");
		} else if ("open".equals(action)) {
			IntellectUtil.switchDB(application, db, IntellectUtil.TURN_ON);
		} else if ("close".equals(action)) {
			IntellectUtil.switchDB(application, db, IntellectUtil.TURN_OFF);
		} else if ("optimize".equals(action)) {
			IndexMaintain.optimize(db);
		} else if ("delete".equals(action)) {
			IndexMaintain.deleteDatabase(application, db);
		} else if ("insertword".equals(action)) {
			IndexMaintain.insertIdx(db, RequestOperation.getStrParameter(request, "word", "").trim(),
					RequestOperation.getStrParameter(request, "relword", "").trim(),
					RequestOperation.getIntParameter(request, "freq", 0),
					RequestOperation.getIntParameter(request, "result", 0), 0);
		} else if ("deleteword".equals(action)) {
			IndexMaintain.deleteIdx(db, RequestOperation.getStrParameter(request, "word", ""));
		}
	} catch (WASException e) {
		// the messages of IndexMaintain are "text#source", which the error page does not show
		error = e.getMessage();
	}
	if (report == null && error == null) {
		response.sendRedirect(action != null && action.endsWith("word") ? "index.jsp?db=" + URLEncoder.encode(db, "UTF-8") : "index.jsp");
		return;
	}
%>
<html>
<head><title>联想词索引管理</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a> | <a href="index.jsp">索引列表</a></p>
<%	if (error != null) { %>
<p>操作失败：<%=WASTools.convOutput(error)%></p>
<%	} else { %>
<p>索引 <%=WASTools.convOutput(db)%> 已创建：载入词条 <%=report.getLoadRec()%>/<%=report.getTotalRec()%>（<%=report.getPercent()%>%），需打开后使用。</p>
<%	} %>
</body>
</html>
