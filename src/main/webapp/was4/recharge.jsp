<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.usermanage.AddCount" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Recharge an account with a prepaid card (usermanage.AddCount): the card's balances are added
     to the user's, its days lengthen the membership, and the card is used up. --%>
<%
	request.setCharacterEncoding("UTF-8");
	String msg = null;
	if ("POST".equals(request.getMethod())) {
		int result = new AddCount().add(request.getParameter("cardno"), request.getParameter("cardpwd"),
				request.getParameter("username"), request.getParameter("password"));
		switch (result) {
		case 1: msg = "充值成功"; break;
		case -1: msg = "用户不存在或用户密码错误"; break;
		case -2: msg = "卡号不存在或卡密码错误"; break;
		case -3: msg = "该卡不处于可用状态"; break;
		case -4: msg = "该卡已过期"; break;
		default: msg = "数据库出错";
		}
	}
%>
<html>
<head><title>充值</title></head>
<body>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="post" action="recharge.jsp">
用户名：<input type="text" name="username"><br>
密码：<input type="password" name="password"><br>
卡号：<input type="text" name="cardno"><br>
卡密码：<input type="password" name="cardpwd"><br>
<input type="submit" value="充值">
</form>
<p><a href="status.jsp">账户状态</a></p>
</body>
</html>
