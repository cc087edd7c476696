<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="java.util.Arrays, com.calbedor.was.admin.DataSourceManager" %><%--
  Data sources (full-text servers): the list with the in-use check, the two changed last and the
  one the search log is kept in; forms to add, change (?dsid=), delete and choose the log data
  source, all posted to action.jsp. --%><%
	DataSource[] dss = DataSourceManager.getDataSources(configData, "", 1000, 1);
	String[] recent;
	Connection conn = configData.getConnPool().getConnection();
	try {
		recent = DataSourceManager.getRecentDS(conn);
	} finally {
		conn.close();
	}
	String logds = (String) configData.getCfgHash().get("logdatasource");
	DataSource edit = request.getParameter("dsid") == null ? null
			: configData.getMapDataSource().getDataSource(request.getParameter("dsid"));
%>
<html>
<head><title>数据源管理</title></head>
<body>
<p><a href="../index.jsp">管理首页</a></p>
<h3>数据源</h3>
<table border="1">
<tr><th>ID</th><th>名称</th><th>IP</th><th>端口</th><th>用户名</th><th>使用中</th><th>最近修改</th><th>检索日志</th><th></th></tr>
<%	for (int i = 0; i < dss.length; i++) {
		String id = dss[i].getDataSourceId(); %>
<tr><td><%=v(id)%></td>
	<td><a href="index.jsp?dsid=<%=v(id)%>"><%=v(dss[i].getDataSourceName())%></a></td>
	<td><%=v(dss[i].getTrsIP())%></td><td><%=v(dss[i].getTrsPort())%></td>
	<td><%=v(dss[i].getTrsUserName())%></td>
	<td><%=DataSourceManager.isInUsed(configData, dss[i]) ? "是" : "否"%></td>
	<td><%=recent != null && Arrays.asList(recent).contains(id) ? "是" : ""%></td>
	<td><%=id.equals(logds) ? "是" : ""%></td>
	<td><form action="action.jsp" method="post"><input type="hidden" name="op" value="delete">
		<input type="hidden" name="delds" value="<%=v(id)%>"><input type="submit" value="删除"></form></td></tr>
<%	} %>
</table>

<h3><%=edit == null ? "新建数据源" : "修改数据源"%></h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="<%=edit == null ? "insert" : "update"%>">
<%	if (edit != null) { %>	<input type="hidden" name="dsid" value="<%=v(edit.getDataSourceId())%>">
<%	} %>
	<p>名称 <input type="text" name="dsname" value="<%=edit == null ? "" : v(edit.getDataSourceName())%>"></p>
	<p>IP <input type="text" name="ip" value="<%=edit == null ? "" : v(edit.getTrsIP())%>">
	端口 <input type="text" name="port" value="<%=edit == null ? "" : v(edit.getTrsPort())%>"></p>
	<p>用户名 <input type="text" name="username" value="<%=edit == null ? "" : v(edit.getTrsUserName())%>">
	密码 <input type="password" name="pwd" value="<%=edit == null ? "" : v(edit.getTrsPassword())%>"></p>
	<input type="submit" value="保存">
</form>

<h3>检索日志数据源</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="logds">
	<select name="logds">
<%	for (int i = 0; i < dss.length; i++) { %>		<option value="<%=v(dss[i].getDataSourceId())%>"<%=dss[i].getDataSourceId().equals(logds) ? " selected" : ""%>><%=v(dss[i].getDataSourceName())%></option>
<%	} %>	</select>
	<input type="submit" value="设置">
</form>
</body>
</html>
