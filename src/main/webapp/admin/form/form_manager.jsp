<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.io.File, java.util.Enumeration, java.util.Iterator, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.util.PTools, com.calbedor.was.form.Form, com.calbedor.was.admin.FormManager" %>
<%-- InfoPath forms (FormManager): the list, ?option=new (upload the .xsn, then name it), ?option=edit&id=,
     ?option=bind&id= (bind form fields to the fields of the form's database; the bindings of the form's
     binding file, each to be removed). Actions go to form_action.jsp. --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	String option = request.getParameter("option");
	String id = request.getParameter("id");
	Form form = id == null ? null : (Form) configData.getFormMap().get(id);
	MapDataSource mapDataSource = configData.getMapDataSource();
	FieldData[] fields = null;
	if ("bind".equals(option) && form != null) {
		DataSource ds = mapDataSource.getDataSource(form.getDataSourceId());
		try {
			fields = ds == null ? new FieldData[0] : FormManager.getFieldData(ds, form.getSingleDatabase());
		} catch (WASException e) {
			request.getRequestDispatcher(PTools.whenException(session, request,
					(AppConfig) application.getAttribute("appconfig"), e)).forward(request, response);
			return;
		}
	}
%>
<html>
<head><title>表单管理</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a> | <a href="form_manager.jsp">表单列表</a> | <a href="form_manager.jsp?option=new">新建表单</a></p>
<%	if ("new".equals(option)) { %>
<h3>新建表单：上传InfoPath表单模板(.xsn)</h3>
<form action="form_action.jsp?action=upload" method="post" enctype="multipart/form-data">
	<input type="file" name="xsnfile"> <input type="submit" value="上传">
</form>
<%	} else if ("edit".equals(option) && form != null) { %>
<h3>修改表单</h3>
<form action="form_action.jsp" method="post">
	<input type="hidden" name="action" value="update">
	<input type="hidden" name="id" value="<%=WASTools.convOutput(form.getFormId())%>">
	<p>名称 <input type="text" name="formname" value="<%=WASTools.convOutput(form.getFormName())%>"></p>
	<p>说明 <input type="text" name="comment" value="<%=WASTools.convOutput(form.getComment())%>"></p>
	<p>数据源 <select name="datasource">
<%		for (Enumeration e = mapDataSource.getKeys(); e.hasMoreElements();) {
			DataSource ds = mapDataSource.getDataSource((String) e.nextElement()); %>
		<option value="<%=WASTools.convOutput(ds.getDataSourceId())%>"<%=ds.getDataSourceId().equals(form.getDataSourceId()) ? " selected" : ""%>><%=WASTools.convOutput(ds.getDataSourceName())%></option>
<%		} %>
	</select></p>
	<p>数据库 <input type="text" name="trsdatabase" value="<%=WASTools.convOutput(form.getSingleDatabase())%>"></p>
	<input type="submit" value="保存">
</form>
<%	} else if (fields != null) {
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
			all.append(i == 0 ? "" : "#").append("my:").append(fields[i].getFieldName()); %>
<h3>绑定表单字段：<%=WASTools.convOutput(form.getFormName())%></h3>
<p>表单中与数据库<%=WASTools.convOutput(form.getSingleDatabase())%>字段同名的元素绑定到该字段。数据库字段：</p>
<table border="1">
	<tr><th>字段</th><th>类型</th></tr>
<%		for (int i = 0; i < fields.length; i++) { %>
	<tr><td><%=WASTools.convOutput(fields[i].getFieldName())%></td><td><%=WASTools.convOutput(fields[i].getColumnType())%></td></tr>
<%		} %>
</table>
<form action="form_action.jsp" method="post">
	<input type="hidden" name="action" value="bind">
	<input type="hidden" name="id" value="<%=WASTools.convOutput(form.getFormId())%>">
	<p>绑定的字段（my:字段名，以#分隔） <input type="text" name="allfield" size="80" value="<%=WASTools.convOutput(all.toString())%>"></p>
	<input type="submit" value="绑定">
</form>
<%		Form bound = new Form();
		bound.updateBinding(application.getRealPath("/admin/form/formsource/forms/") + File.separator + form.getXsnFileNoSuffix() + ".xml"); %>
<table border="1">
	<tr><th>已绑定的表单字段</th><th>数据库字段</th><th></th></tr>
<%		for (Iterator it = bound.getBindingMap().keySet().iterator(); it.hasNext();) {
			String field = (String) it.next(); %>
	<tr><td><%=WASTools.convOutput(field)%></td><td><%=WASTools.convOutput(bound.getBindingField(field))%></td><td><form action="form_action.jsp" method="post">
		<input type="hidden" name="action" value="unbind"><input type="hidden" name="id" value="<%=WASTools.convOutput(form.getFormId())%>">
		<input type="hidden" name="field" value="<%=WASTools.convOutput(field)%>"><input type="submit" value="解除绑定"></form></td></tr>
<%		} %>
</table>
<%	} else {
		Form[] forms = FormManager.getForms(configData); %>
<h3>表单列表</h3>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>说明</th><th>数据源</th><th>数据库</th><th>表单模板</th><th>修改时间</th><th>操作</th></tr>
<%		for (int i = 0; i < forms.length; i++) {
			Form f = forms[i];
			DataSource ds = mapDataSource.getDataSource(f.getDataSourceId());
			String fid = WASTools.convOutput(f.getFormId()); %>
	<tr>
		<td><%=fid%></td>
		<td><a href="formsource/forms/<%=WASTools.convOutput(f.getXsnFileNoSuffix() + "/" + f.getXsnFileNoSuffix())%>.html"><%=WASTools.convOutput(f.getFormName())%></a></td>
		<td><%=WASTools.convOutput(f.getComment())%></td>
		<td><%=ds == null ? "" : WASTools.convOutput(ds.getDataSourceName())%></td>
		<td><%=WASTools.convOutput(f.getSingleDatabase())%></td>
		<td><%=WASTools.convOutput(f.getXsnFile())%></td>
		<td><%=f.getChangeTime()%></td>
		<td>
			<a href="form_manager.jsp?option=edit&id=<%=fid%>">修改</a>
			<a href="form_manager.jsp?option=bind&id=<%=fid%>">绑定字段</a>
			<a href="form_action.jsp?action=download&names=<%=WASTools.convOutput(f.getXsnFile())%>">下载</a>
			<form action="form_action.jsp" method="post"><input type="hidden" name="action" value="build"><input type="hidden" name="buildform" value="<%=fid%>"><input type="submit" value="生成细览模板"></form>
			<form action="form_action.jsp" method="post"><input type="hidden" name="action" value="delete"><input type="hidden" name="delform" value="<%=fid%>"><input type="submit" value="删除"></form>
		</td>
	</tr>
<%		} %>
</table>
<%	} %>
</body>
</html>
