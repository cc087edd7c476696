<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.io.File, java.sql.Connection, java.util.Enumeration, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.form.Form, com.calbedor.was.admin.FormManager, com.calbedor.was.infopath.ExtractXsn, com.calbedor.was.infopath.GenerateHtml, com.calbedor.was.util.PTools" %>
<%-- Actions of form_manager.jsp (parameter action; for the multipart upload it is in the query string):
     upload (FormManager.uploadXSNFile, then the .xsn is extracted into formsource/forms/<file>/ and its
     view1.xsl over template.xml gives <file>.html; then the form is named), insert, update, bind
     (saveAutoBind), unbind (DeleteXML removes a field from the binding file that saveAutoBind wrote),
     build (buildTemplate), delete (delForm), download (downloadXSNFile, a zip). --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	AppConfig appConfig = (AppConfig) application.getAttribute("appconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	String action = request.getParameter("action");
	String xsnFile = null;
	String result = null;
	Connection conn = null;
	try {
		if ("upload".equals(action)) {
			String fileName = FormManager.uploadXSNFile(request, response, application);
			if (fileName == null)
				throw new WASException("1003#没有上传表单模板文件#form_action.jsp#");
			xsnFile = fileName + ".xsn";
			String dir = application.getRealPath("/admin/form/formsource/forms/") + File.separator + fileName;
			try {
				new ExtractXsn().Extract(appConfig.getFormPath() + File.separator + xsnFile, dir);
				if (new File(dir, "view1.xsl").exists() && new File(dir, "template.xml").exists())
					new GenerateHtml().MakeHtml(dir + File.separator + "template.xml", dir + File.separator + "view1.xsl",
							dir + File.separator + fileName + ".html");
			} catch (Exception e) {
				FormManager.delUploadFile(xsnFile, application);
				throw new WASException("1003#表单模板文件不是有效的InfoPath表单(CAB)#form_action.jsp#" + e, e);
			}
		} else if ("insert".equals(action) || "update".equals(action)) {
			Form form = new Form();
			form.setFormId(request.getParameter("id"));
			form.setFormName(RequestOperation.getStrParameter(request, "formname", "").trim());
			form.setComment(RequestOperation.getStrParameter(request, "comment", ""));
			form.setDataSourceId(request.getParameter("datasource"));
			form.setDatabase(RequestOperation.getStrParameter(request, "trsdatabase", "").trim());
			form.setXsnFile(request.getParameter("xsnfile"));
			if (form.getFormName().length() == 0)
				throw new WASException("1003#表单名称不能为空#form_action.jsp#");
			conn = configData.getConnPool().getConnection();
			if ("insert".equals(action))
				FormManager.insertForm(conn, application, form);
			else
				FormManager.updateForm(conn, application, form);
		} else if ("bind".equals(action)) {
			FormManager.saveAutoBind(configData, request, application);
		} else if ("unbind".equals(action)) {
			Form form = (Form) configData.getFormMap().get(request.getParameter("id"));
			String field = request.getParameter("field");
			FormManager.DeleteXML(field.substring(field.lastIndexOf(':') + 1), application.getRealPath("/admin/form/formsource/forms/")
					+ File.separator + form.getXsnFileNoSuffix() + ".xml");
			form.delBinding(field);
			response.sendRedirect("form_manager.jsp?option=bind&id=" + form.getFormId());
			return;
		} else if ("build".equals(action)) {
			FormManager.buildTemplate(request, application);
			Form form = (Form) configData.getFormMap().get(request.getParameter("buildform"));
			result = appConfig.getTempletFilePath() + File.separator + "detailtemplet" + File.separator + "detail_"
					+ (form == null ? "" : form.getFormName()) + ".jsp";
		} else if ("delete".equals(action)) {
			FormManager.delForm(request, application);
			// delForm removes the rows and files; the forms in memory are read again
			conn = configData.getConnPool().getConnection();
			PTools.buildMapForm(conn, null, configData);
		} else if ("download".equals(action)) {
			out.clear();
			FormManager.downloadXSNFile(request.getParameter("names"), response, application);
			return;
		}
	} catch (WASException e) {
		request.getRequestDispatcher(PTools.whenException(session, request, appConfig, e)).forward(request, response);
		return;
	} finally {
		if (conn != null)
			conn.close();
	}
	if (xsnFile == null && result == null) {
		response.sendRedirect("form_manager.jsp");
		return;
	}
	MapDataSource mapDataSource = configData.getMapDataSource();
%>
<html>
<head><title>表单管理</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a> | <a href="form_manager.jsp">表单列表</a></p>
<%	if (result != null) { %>
<p>已生成细览模板：<%=WASTools.convOutput(result)%></p>
<%	} else { %>
<h3>新建表单</h3>
<p>表单模板已上传：<%=WASTools.convOutput(xsnFile)%></p>
<form action="form_action.jsp" method="post">
	<input type="hidden" name="action" value="insert">
	<input type="hidden" name="xsnfile" value="<%=WASTools.convOutput(xsnFile)%>">
	<p>名称 <input type="text" name="formname"></p>
	<p>说明 <input type="text" name="comment"></p>
	<p>数据源 <select name="datasource">
<%		for (Enumeration e = mapDataSource.getKeys(); e.hasMoreElements();) {
			DataSource ds = mapDataSource.getDataSource((String) e.nextElement()); %>
		<option value="<%=WASTools.convOutput(ds.getDataSourceId())%>"><%=WASTools.convOutput(ds.getDataSourceName())%></option>
<%		} %>
	</select></p>
	<p>数据库 <input type="text" name="trsdatabase"></p>
	<input type="submit" value="保存">
</form>
<%	} %>
</body>
</html>
