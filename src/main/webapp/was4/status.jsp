<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.was.PTools,com.calbedor.was.WASException,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.logininfo.LoginConfig,com.calbedor.was.user.WASUser,com.calbedor.usermanage.UserStatus,com.calbedor.usermanage.CardManage" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- The account of the user logged in in this session (session "loginconfig", or a login with name
     and password through PTools.login): expiry and balances (usermanage.UserStatus) and the cards
     used on it, 10 a page (usermanage.CardManage). --%>
<%
	request.setCharacterEncoding("UTF-8");
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	String msg = null;
	if ("logout".equals(request.getParameter("act")))
		session.removeAttribute("loginconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("loginconfig");
	if ("POST".equals(request.getMethod()) && request.getParameter("username") != null) {
		try {
			WASSite site = wasConfig.getSiteByID(wasConfig.getDefaultSiteID());
			loginConfig = PTools.login(request, wasConfig.getSysConPool(), session, wasConfig, site,
					request.getParameter("username"), request.getParameter("password"), false);
		} catch (WASException e) {
			msg = "登录失败：" + e.getError();
		}
	}
%>
<html>
<head><title>账户状态</title></head>
<body>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<%
	if (loginConfig == null) {
%>
<form method="post" action="status.jsp">
用户名：<input type="text" name="username"><br>
密码：<input type="password" name="password"><br>
<input type="submit" value="登录">
</form>
<%
	} else {
		WASUser user = loginConfig.getUser();
		UserStatus status = new UserStatus(user.getUserName());
		int pageNo = request.getParameter("page") == null ? 1 : Integer.parseInt(request.getParameter("page"));
		CardManage cards = new CardManage();
		cards.setMulti(user.getID(), pageNo, 10);
%>
<p>用户：<%= html(user.getUserName()) %> <a href="status.jsp?act=logout">退出</a></p>
<table border="1">
<tr><th>注册时间</th><td><%= html(status.getRegisterTime()) %></td></tr>
<tr><th>失效时间</th><td><%= html(status.getExpireTime()) %></td></tr>
<tr><th>收费频道余额</th><td><%= status.getCHCount() %></td></tr>
<tr><th>会员频道余额</th><td><%= status.getFRCount() %></td></tr>
</table>
<p>已用的卡：共<%= cards.getCount() %>张</p>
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
<%
		for (int p = 1; p <= cards.getPages(); p++) {
%>
<a href="status.jsp?page=<%= p %>"><%= p %></a>
<%
		}
%>
</p>
<%
	}
%>
<p><a href="recharge.jsp">充值</a></p>
</body>
</html>
