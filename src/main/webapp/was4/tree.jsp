<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.was.logininfo.LoginConfig" %>
<%@ taglib uri="/WEB-INF/tld/trswas41.tld" prefix="TRS" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- The channel trees; the tag logs the visitor in by the client IP (ipr_ipaddress) when the
     session has no login yet. --%>
<html>
<head><title>频道</title></head>
<body>
<TRS:Tree/>
<%
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("loginconfig");
	if (loginConfig != null) {
%>
<p>用户：<%= html(loginConfig.getUser().getUserName()) %></p>
<%
	}
%>
</body>
</html>
