<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.LoginConfig, com.calbedor.was.verifycode.*" %>
<%-- The front login: name, password and, when the setting verifycode_config asks for it on the front
  login (application attribute verifyCodeConfig), the verify code of servlet verifycode, checked by
  VerifyCodeManager.checkVerifyCode; then servlet Login (/web/login) checks the name and password and
  redirects to url (by default this page), or forwards to loginfailurl (this page with fail=1). --%>
<%!
	static String h(Object o) {
		return o == null ? "" : WASTools.convOutput(o.toString().replaceAll("&", "&amp;"));
	}
%><%
	VerifyCodeConfig verifyCodeConfig = (VerifyCodeConfig) application.getAttribute("verifyCodeConfig");
	if (verifyCodeConfig == null) {
		verifyCodeConfig = new VerifyCodeConfig();
	}
	String msg = request.getParameter("fail") == null ? null : "用户名或密码错误";
	if (msg == null && request.getParameter("name") != null) {
		if (VerifyCodeManager.checkVerifyCode(request, response)) {
			request.getRequestDispatcher("/web/login").forward(request, response);
			return;
		}
		msg = "验证码错误";
	}
	String url = request.getParameter("url");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
%>
<html>
<head><title>登录</title></head>
<body>
<% if (msg != null) { %><p><%=msg%></p><% } %>
<% if (loginConfig != null) { %><p>当前用户：<%=h(loginConfig.getUserName())%></p><% } %>
<form method="post" action="login.jsp">
	<input type="hidden" name="url" value="<%=h(url == null ? "login.jsp" : url)%>">
	<input type="hidden" name="loginfailurl" value="/web/login.jsp?fail=1">
	<p>用户名 <input type="text" name="name" value="<%=h(request.getParameter("name"))%>"></p>
	<p>密码 <input type="password" name="password"></p>
<% if (verifyCodeConfig.isDisplayVerifyCodeTrsWebLoginPage()) { %>
	<p>验证码 <input type="text" name="verifycode"> <img src="verifycode" alt="验证码"></p>
<% } %>
	<input type="submit" value="登录">
</form>
</body>
</html>
