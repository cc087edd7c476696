<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%@ page import="java.sql.Connection, java.util.Hashtable, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.util.PTools, com.calbedor.was.admin.UserManager, com.calbedor.was.verifycode.*" %><%--
  The admin login, the menu of the back office and the logout.
  Login (username, password, verifycode): a user locked after three failed tries is refused for
  five minutes (UserManager.isUserBlock / addError); the verify code is asked when the setting
  verifycode_config shows it on the admin login (VerifyCodeManager.checkVerifyCodeIsPassed with
  that setting: checkVerifyCode is the front login's check; image from servlet verifycode); the
  name, password and the back-office right are checked by
  LoginConfig.login(configData, mapGrantRight, conn, name, pwd); a disabled user is refused; an IP
  rule of the user for the application "admin" must let the client address in
  (UserManager.CheckIP). The login state is the session's "app_loginconfig". --%><%!
	static String h(Object o) {
		return o == null ? "" : WASTools.convOutput(o.toString().replaceAll("&", "&amp;"));
	}
%><%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	String msg = null;
	if ("logout".equals(request.getParameter("act"))) {
		session.invalidate();
		session = request.getSession(true);
	}
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	String strUserName = request.getParameter("username");
	VerifyCodeConfig verifyCodeConfig = VerifyCodeConfig.getInstance(configData == null ? null
			: (String) configData.getCfgHash().get("verifycode_config"));

	if (configData == null) {
		msg = "配置尚未加载完成，不能登录";
	} else if (strUserName != null && strUserName.length() > 0) {
		try {
			Hashtable mapBlock = (Hashtable) application.getAttribute("was_mapblock");
			if (mapBlock != null && UserManager.isUserBlock(mapBlock, strUserName)) {
				msg = "用户" + strUserName + "登录失败次数过多，已被锁定，请5分钟后再试";
			} else if (verifyCodeConfig.isDisplayVerifyCodeAdminLoginPage()
					&& !new VerifyCodeManager().checkVerifyCodeIsPassed(request, response, verifyCodeConfig)) {
				msg = "验证码错误";
			} else {
				LoginConfig newLogin = new LoginConfig();
				Connection conn = configData.getConnPool().getConnection();
				if (!newLogin.login(configData, configData.getMapGrantRight(), conn, strUserName,
						request.getParameter("password"))) {
					UserManager.addError(application, session, strUserName);
					msg = "用户名或密码错误，或没有后台管理权限";
				} else if (!newLogin.getWasUser().isEnable()) {
					msg = "用户" + strUserName + "已停用";
				} else {
					IPFilter ipFilter = (IPFilter) configData.getIpFilterMap().get(strUserName);
					if (ipFilter != null && "admin".equals(ipFilter.getApp()) && !UserManager.CheckIP(strUserName,
							ipFilter.getAllowip(), ipFilter.getDenyip(), request.getRemoteAddr())) {
						msg = "不允许用户" + strUserName + "从地址" + request.getRemoteAddr() + "登录";
					} else {
						Hashtable mapError = (Hashtable) application.getAttribute("was_loginerror_count");
						if (mapError != null) {
							mapError.remove(strUserName);
						}
						session.setAttribute("app_loginconfig", newLogin);
						loginConfig = newLogin;
					}
				}
			}
		} catch (Exception e) {
			msg = "登录出错：" + e.getMessage();
		}
	}
	boolean bAdmin = configData != null && loginConfig != null
			&& PTools.checkPermit("0", loginConfig, configData, 8);
%>
<html>
<head><title>WAS后台管理</title></head>
<body>
<h3>WAS后台管理</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<% if (bAdmin) { %>
<p>当前用户：<%=h(loginConfig.getUserName())%> <a href="index.jsp?act=logout">退出</a></p>
<ul>
	<li><a href="user/index.jsp">用户管理</a></li>
	<li><a href="group/index.jsp">用户组管理</a></li>
	<li><a href="role/index.jsp">角色管理</a></li>
	<li><a href="system/index.jsp">系统设置</a></li>
	<li><a href="channel/index.jsp">频道管理</a></li>
	<li><a href="datasource/index.jsp">数据源管理</a></li>
	<li><a href="filterword/index.jsp">过滤词管理</a></li>
	<li><a href="template/index.jsp">模板管理</a></li>
	<li><a href="wcm/index.jsp">导入WCM栏目</a></li>
	<li><a href="form/form_manager.jsp">表单管理</a></li>
	<li><a href="log/index.jsp">检索日志</a></li>
	<li><a href="suggest/index.jsp">智能提示索引</a></li>
	<li><a href="upgrade/index.jsp">升级旧版本配置</a></li>
</ul>
<% } else { %>
<form method="post" action="index.jsp">
	<p>用户名 <input type="text" name="username" value="<%=h(strUserName)%>"></p>
	<p>密码 <input type="password" name="password"></p>
<% if (verifyCodeConfig.isDisplayVerifyCodeAdminLoginPage()) { %>
	<p>验证码 <input type="text" name="verifycode"> <img src="verifycode" alt="验证码"></p>
<% } %>
	<input type="submit" value="登录">
</form>
<% } %>
</body>
</html>
