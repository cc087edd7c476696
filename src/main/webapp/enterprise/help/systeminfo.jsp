<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.EnterpriseConfig" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  System properties of the WAS server and the full-text server of the console login. --%>
<% EnterpriseConfig epConfig = (EnterpriseConfig) session.getAttribute("enterpriseConfig"); %>
<html><head><title>系统属性</title></head><body>
<table border="1">
<tr><th>应用服务器</th><td><%= h(application.getServerInfo()) %></td></tr>
<tr><th>Servlet</th><td><%= application.getMajorVersion() %>.<%= application.getMinorVersion() %></td></tr>
<tr><th>Java</th><td><%= h(System.getProperty("java.version")) %> <%= h(System.getProperty("java.vendor")) %></td></tr>
<tr><th>操作系统</th><td><%= h(System.getProperty("os.name")) %> <%= h(System.getProperty("os.version")) %> <%= h(System.getProperty("os.arch")) %></td></tr>
<tr><th>内存</th><td><%= Runtime.getRuntime().freeMemory() / 1024 %>K / <%= Runtime.getRuntime().totalMemory() / 1024 %>K</td></tr>
<tr><th>应用目录</th><td><%= h(application.getRealPath("/")) %></td></tr>
<% if (epConfig != null) { %>
<tr><th>全文服务器</th><td><%= h(epConfig.getDataSource().getFullVersion()) %> <%= epConfig.isCluster() ? "集群" : "" %></td></tr>
<% } %>
</table>
<p><a href="<%= base %>main.jsp">返回</a></p>
</body></html>
