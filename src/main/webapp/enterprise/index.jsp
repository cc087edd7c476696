<%@ page pageEncoding="UTF-8" import="java.util.Enumeration,com.calbedor.was.config.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Entry of the enterprise console: the WAS login (servlet Login at /web/login), then the choice of
  a data source for the console login (login?dsid=). --%>
<html><head><title>企业管理控制台</title></head><body>
<h3>企业管理控制台</h3>
<% if (session.getAttribute("app_loginconfig") == null) { %>
<form method="post" action="<%= request.getContextPath() %>/web/login">
<input type="hidden" name="url" value="<%= h(base) %>index.jsp">
<input type="hidden" name="loginfailurl" value="/enterprise/index.jsp?fail=1">
<% if (request.getParameter("fail") != null || session.getAttribute("loginerror") != null) { %><p>登录失败</p><% } %>
WAS用户名 <input type="text" name="name"> 密码 <input type="password" name="password">
<input type="submit" value="登录">
</form>
<% } else {
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	if (session.getAttribute("enterpriseConfig") != null) { %>
<p><a href="main.jsp">进入控制台</a></p>
<% } %>
<p>选择数据源：</p>
<ul>
<% if (configData != null) {
	MapDataSource map = configData.getMapDataSource();
	for (Enumeration e = map.getKeys(); e.hasMoreElements();) {
		DataSource ds = map.getDataSource(e.nextElement().toString()); %>
<li><a href="login?dsid=<%= u(ds.getDataSourceId()) %>"><%= h(ds.getDataSourceName()) %></a> (<%= h(ds.getTrsIP()) %>:<%= h(ds.getTrsPort()) %>)</li>
<% } } %>
</ul>
<% } %>
</body></html>
