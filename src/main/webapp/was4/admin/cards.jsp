<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.User,com.calbedor.usermanage.CardManage,com.calbedor.usermanage.StatCardRegManage" %>
<%-- Prepaid cards (ipr_card): the cards a user has used (usermanage.CardManage) and the cards used
     in a period (StatCardRegManage), 20 a page (page, regpage). --%>
<%
	String username = request.getParameter("username");
	String start = request.getParameter("start") == null ? today("00:00:00") : request.getParameter("start");
	String end = request.getParameter("end") == null ? today("23:59:59") : request.getParameter("end");
	CardManage cards = null;
	if (username != null && username.length() > 0) {
		cards = new CardManage();
		cards.setMulti(new User().getUserIDByName(username), pageNo, 20);
	}
	StatCardRegManage registrations = new StatCardRegManage();
	registrations.setMulti(start, end, 20, number(request.getParameter("regpage"), 1));
%>
<html>
<head><title>充值卡</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<h4>用户的卡</h4>
<form method="get" action="cards.jsp">用户名：<input type="text" name="username" value="<%= html(username) %>">
<input type="submit" value="查看"></form>
<% if (cards != null) { %>
<p>用户<%= html(username) %>共用了<%= cards.getCount() %>张卡</p>
<table border="1">
<tr><th>卡号</th><th>用户组</th><th>使用时间</th><th>失效时间</th></tr>
<%
		for (int i = 0; cards.getCardNos() != null && i < cards.getCardNos().length; i++) {
%>
<tr><td><%= html(cards.getCardNos()[i]) %></td><td><%= html(cards.getGroupNames()[i]) %></td>
<td><%= html(cards.getRegisterTimes()[i]) %></td><td><%= html(cards.getExpireTimes()[i]) %></td></tr>
<%
		}
%>
</table>
<p>
<% for (int p = 1; p <= cards.getPages(); p++) { %><a href="cards.jsp?username=<%= url(username) %>&amp;page=<%= p %>"><%= p %></a> <% } %>
</p>
<% } %>
<h4>一段时间内使用的卡</h4>
<form method="get" action="cards.jsp">
从<input type="text" name="start" value="<%= html(start) %>">到<input type="text" name="end" value="<%= html(end) %>">
<input type="submit" value="统计"></form>
<p>共<%= registrations.getCount() %>张</p>
<table border="1">
<tr><th>卡号</th><th>使用时间</th></tr>
<%
	for (int i = 0; registrations.getCardNumbers() != null && i < registrations.getCardNumbers().length; i++) {
%>
<tr><td><%= html(registrations.getCardNumbers()[i]) %></td><td><%= html(registrations.getRegisterTimes()[i]) %></td></tr>
<%
	}
%>
</table>
<p>
<% for (int p = 1; p <= (registrations.getCount() + 19) / 20; p++) { %><a href="cards.jsp?start=<%= url(start) %>&amp;end=<%= url(end) %>&amp;regpage=<%= p %>"><%= p %></a> <% } %>
</p>
</body>
</html>
