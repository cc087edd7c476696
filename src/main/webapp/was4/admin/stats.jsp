<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.StatsManage" %>
<%-- Usage statistics (ipr_all_logs, usermanage.StatsManage): the charged prints, downloads or both
     of the users whose name contains the one given, in a period, 20 a page. --%>
<%
	String start = request.getParameter("start") == null ? today("00:00:00") : request.getParameter("start");
	String end = request.getParameter("end") == null ? today("23:59:59") : request.getParameter("end");
	String type = request.getParameter("type") == null ? "all" : request.getParameter("type");
	String username = request.getParameter("username") == null ? "" : request.getParameter("username");
	StatsManage stats = new StatsManage();
	stats.setMulti(start, end, type, username, 20, pageNo);
%>
<html>
<head><title>使用统计</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<form method="get" action="stats.jsp">
从<input type="text" name="start" value="<%= html(start) %>">到<input type="text" name="end" value="<%= html(end) %>"><br>
<select name="type"><option value="all"<%= "all".equals(type) ? " selected" : "" %>>打印和下载</option>
<option value="print"<%= "print".equals(type) ? " selected" : "" %>>打印</option>
<option value="download"<%= "download".equals(type) ? " selected" : "" %>>下载</option></select>
用户名：<input type="text" name="username" value="<%= html(username) %>">
<input type="submit" value="统计"></form>
<p>共<%= stats.getCount() %>次</p>
<table border="1">
<tr><th>用户名</th><th>时间</th><th>操作</th></tr>
<%
	for (int i = 0; stats.getUserNames() != null && i < stats.getUserNames().length; i++) {
%>
<tr><td><%= html(stats.getUserNames()[i]) %></td><td><%= html(stats.getVisitTimes()[i]) %></td>
<td><%= html(stats.getOperationAlls()[i]) %></td></tr>
<%
	}
%>
</table>
<p>
<% for (int p = 1; p <= (stats.getCount() + 19) / 20; p++) { %><a href="stats.jsp?start=<%= url(start) %>&amp;end=<%= url(end) %>&amp;type=<%= url(type) %>&amp;username=<%= url(username) %>&amp;page=<%= p %>"><%= p %></a> <% } %>
</p>
</body>
</html>
