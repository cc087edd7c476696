<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.net.URLEncoder, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.util.PTools" %>
<%-- Upgrade (LoadPreVersion): import the channels and data sources of a WAS 4.0 configuration file
     (uploaded; its encoding is chosen here, as the upload reads only the file) or of a WAS 4.5 system
     database (JDBC) into this system; or save a WAS 4.0 file into a WAS 4.5 database
     (upgrade.WAS4ConfigLoader). The imports run in action.jsp. --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	String encoding = RequestOperation.getStrParameter(request, "encoding", "GBK").trim();
%>
<html>
<head><title>升级：导入旧版本配置</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a></p>
<h3>导入WAS 4.0配置文件</h3>
<form action="index.jsp" method="get">
	文件编码 <input type="text" name="encoding" value="<%=WASTools.convOutput(encoding)%>" size="8"> <input type="submit" value="更改">
</form>
<form action="action.jsp?type=was4&encoding=<%=URLEncoder.encode(encoding, "UTF-8")%>" method="post" enctype="multipart/form-data">
	配置文件（<%=WASTools.convOutput(encoding)%>） <input type="file" name="was4file"> <input type="submit" value="导入">
</form>
<h3>WAS 4.0配置文件转存到WAS 4.5系统数据库</h3>
<%-- upgrade.WAS4ConfigLoader: the file is kept in the temporary path of the settings (temppath) while
     it is read; the 4.5 database (e.g. made from WEB-INF/classes/com/calbedor/was/resource/was45.sql)
     can then be imported below. --%>
<form action="action.jsp?type=was4to45" method="post" enctype="multipart/form-data">
	<p>配置文件 <input type="file" name="was4file"> 文件编码 <input type="text" name="encoding" value="<%=WASTools.convOutput(encoding)%>" size="8"></p>
	<p>JDBC驱动 <input type="text" name="driver" size="40" value="org.h2.Driver"></p>
	<p>WAS 4.5数据库URL <input type="text" name="url" size="60"></p>
	<p>用户名 <input type="text" name="user"> 口令 <input type="password" name="pwd"></p>
	<input type="submit" value="转存">
</form>
<h3>导入WAS 4.5系统数据库</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="type" value="was45">
	<p>JDBC驱动 <input type="text" name="driver" size="40" value="org.h2.Driver"></p>
	<p>数据库URL <input type="text" name="url" size="60"></p>
	<p>用户名 <input type="text" name="user"> 口令 <input type="password" name="pwd"></p>
	<input type="submit" value="导入">
</form>
</body>
</html>
