<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.util.Enumeration,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.config.WASConfigLoader,com.calbedor.was.tree.MapTree" %>
<%-- Import of a legacy WAS 4.0 configuration (config.WASConfigLoader) into the configuration of this
     context (application "wasconfig") and its site: the INI file (a file on the server) names its
     SYSTEM file in WCLDataFile, or the SYSTEM file is given beside it. Shown afterwards: the site's
     settings, the channel trees and the styles of the configuration. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	if (wasConfig == null) {
		msg = "配置尚未加载";
	} else if ("load".equals(act)) {
		String ini = request.getParameter("inifile");
		String system = request.getParameter("systemfile");
		try {
			if (system == null || system.trim().length() == 0)
				WASConfigLoader.loadWAS40IniConfig(wasConfig, wasConfig.getSite(), ini);
			else
				WASConfigLoader.loadWAS40Config(wasConfig, wasConfig.getSite(), ini, system);
			msg = "已导入" + ini;
		} catch (com.calbedor.was.WASException e) {
			msg = "导入失败：" + e.getMessage();
		}
	}
	WASSite site = wasConfig == null ? null : wasConfig.getSite();
%>
<html>
<head><title>导入旧版配置</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="post" action="configloader.jsp">
<input type="hidden" name="act" value="load">
INI文件：<input type="text" name="inifile" size="60" value="<%= html(request.getParameter("inifile")) %>"><br>
SYSTEM文件(空则取INI中的WCLDataFile)：<input type="text" name="systemfile" size="60" value="<%= html(request.getParameter("systemfile")) %>"><br>
<input type="submit" value="导入">
</form>
<% if (site != null) { %>
<h4>站点</h4>
<table border="1">
<tr><th>错误页</th><td><%= html(site.getErrorFile()) %></td></tr>
<tr><th>临时目录</th><td><%= html(site.getTempPath()) %></td></tr>
<tr><th>原文目录</th><td><%= html(site.getOutFilePath()) %></td></tr>
<tr><th>匿名用户</th><td><%= html(site.getAnonyUserName()) %></td></tr>
<tr><th>SMTP服务器</th><td><%= html(site.getSMTPServer()) %></td></tr>
<tr><th>邮箱</th><td><%= html(site.getMailBox()) %></td></tr>
</table>
<h4>频道树</h4>
<ul>
<% MapTree channels = wasConfig.getMapChannel();
   if (channels != null) for (Enumeration e = channels.getTreeNames(); e.hasMoreElements();) {
	String name = (String) e.nextElement(); %>
<li><%= html(name) %>：<%= channels.getTree(name).getMap().size() %>个节点</li>
<% } %>
</ul>
<h4>风格</h4>
<ul>
<% if (wasConfig.getMapWASStyle() != null) for (Enumeration e = wasConfig.getMapWASStyle().getKeys(); e.hasMoreElements();) { %>
<li><%= html(e.nextElement()) %></li>
<% } %>
</ul>
<% } %>
</body>
</html>
