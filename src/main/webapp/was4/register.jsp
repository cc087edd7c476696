<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.usermanage.Register" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Self-registration with a prepaid card (usermanage.Register): the card (ipr_card) gives the new
     account (ipr_user) its group, balances, maximum logins and days of membership, and is then
     used up. --%>
<%
	request.setCharacterEncoding("UTF-8");
	String msg = null;
	if ("POST".equals(request.getMethod())) {
		int result = new Register().RegisterUser(request.getParameter("username"),
				request.getParameter("password"), request.getParameter("realname"),
				request.getParameter("phone"), request.getParameter("mobile"), request.getParameter("fax"),
				request.getParameter("email"), request.getParameter("department"),
				request.getParameter("address"), request.getRemoteAddr(), request.getParameter("cardno"),
				request.getParameter("cardpwd"));
		switch (result) {
		case 1: msg = "注册成功"; break;
		case -1: msg = "用户名已存在"; break;
		case -2: msg = "卡号不存在或卡密码错误"; break;
		case -3: msg = "该卡不处于可用状态"; break;
		case -4: msg = "该卡已过期"; break;
		default: msg = "数据库出错";
		}
	}
%>
<html>
<head><title>用户注册</title></head>
<body>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="post" action="register.jsp">
用户名：<input type="text" name="username"><br>
密码：<input type="password" name="password"><br>
真实姓名：<input type="text" name="realname"><br>
电话：<input type="text" name="phone"><br>
手机：<input type="text" name="mobile"><br>
传真：<input type="text" name="fax"><br>
E-mail：<input type="text" name="email"><br>
部门：<input type="text" name="department"><br>
地址：<input type="text" name="address"><br>
卡号：<input type="text" name="cardno"><br>
卡密码：<input type="password" name="cardpwd"><br>
<input type="submit" value="注册">
</form>
<p><a href="recharge.jsp">充值</a> <a href="status.jsp">账户状态</a></p>
</body>
</html>
