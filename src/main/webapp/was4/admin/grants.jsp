<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.Grant" %>
<%-- The grants (ipr_grant, usermanage.Grant): all of them, or those of one channel (channelid);
     id shows one grant. Their prices are set with the channel (channels.jsp). --%>
<%
	int channelID = number(request.getParameter("channelid"), 0);
	int id = number(request.getParameter("id"), 0);
	Grant list = new Grant();
	if (channelID != 0)
		list.setMulti(channelID);
	else
		list.setAll();
	Grant single = null;
	if (id != 0) {
		single = new Grant();
		single.setSingle(id);
	}
%>
<html>
<head><title>权限</title></head>
<body>
<p><a href="index.jsp">后台管理</a> <a href="grants.jsp">全部权限</a></p>
<% if (single != null) { %>
<p>权限<%= id %>：<%= html(single.getGrantName()) %>，频道<a href="channels.jsp?id=<%= single.getChannelID() %>"><%= single.getChannelID() %></a></p>
<% } %>
<p><%= channelID != 0 ? "频道" + channelID + "的" : "" %>权限共<%= list.getCount() %>个</p>
<table border="1">
<tr><th>ID</th><th>权限名</th></tr>
<%
	for (int i = 0; list.getGrantIDs() != null && i < list.getGrantIDs().length; i++) {
%>
<tr><td><a href="grants.jsp?id=<%= list.getGrantIDs()[i] %>&amp;channelid=<%= channelID %>"><%= list.getGrantIDs()[i] %></a></td>
<td><%= html(list.getGrantNames()[i]) %></td></tr>
<%
	}
%>
</table>
</body>
</html>
