<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.TRSSource,com.calbedor.usermanage.SMTPSource,com.calbedor.usermanage.ParameterSource" %>
<%-- The site settings of ipr_config: the full-text server (usermanage.TRSSource), the mail server
     (SMTPSource) and the parameters (ParameterSource, which saves only the two site addresses). The
     site reads them when the context starts. --%>
<%
	if ("trs".equals(act)) {
		new TRSSource().updateTRSSource(request.getParameter("server"), number(request.getParameter("port"), 0),
				request.getParameter("user"), request.getParameter("password"));
		msg = "已保存全文服务器设置";
	} else if ("smtp".equals(act)) {
		new SMTPSource().updateSMTPSource(request.getParameter("server"), number(request.getParameter("port"), 0),
				request.getParameter("user"), request.getParameter("password"),
				number(request.getParameter("verify"), 0), request.getParameter("reply"));
		msg = "已保存邮件服务器设置";
	} else if ("parameter".equals(act)) {
		ParameterSource old = new ParameterSource(1);
		old.updateParameterSource(old.getForeignImagePath(), old.getSiteTempPath(), old.getDownloadType(),
				old.getPriceMode(), old.getIPLimit(), old.getDownPrintNums(), old.getDisplayNums(),
				old.getFMPublishPath(), old.getXXPublishPath(), old.getWGPublishPath(), old.getSQPublishPath(),
				old.getFRPublishPath(), old.getSiteAppPath(), request.getParameter("internetip"),
				request.getParameter("intranetip"));
		msg = "已保存参数设置";
	}
	TRSSource trs = new TRSSource(1);
	SMTPSource smtp = new SMTPSource(1);
	ParameterSource parameter = new ParameterSource(1);
%>
<html>
<head><title>系统设置</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<h4>全文服务器</h4>
<form method="post" action="settings.jsp">
<input type="hidden" name="act" value="trs">
服务器：<input type="text" name="server" value="<%= html(trs.getTRSServer()) %>"><br>
端口：<input type="text" name="port" value="<%= trs.getTRSServerPort() %>"><br>
用户名：<input type="text" name="user" value="<%= html(trs.getTRSServerUser()) %>"><br>
密码：<input type="password" name="password" value="<%= html(trs.getTRSServerPass()) %>"><br>
<input type="submit" value="保存">
</form>
<h4>邮件服务器</h4>
<form method="post" action="settings.jsp">
<input type="hidden" name="act" value="smtp">
SMTP服务器：<input type="text" name="server" value="<%= html(smtp.getSMTPServer()) %>"><br>
端口：<input type="text" name="port" value="<%= smtp.getSMTPServerPort() %>"><br>
用户名：<input type="text" name="user" value="<%= html(smtp.getSMTPServerUser()) %>"><br>
密码：<input type="password" name="password" value="<%= html(smtp.getSMTPServerPass()) %>"><br>
需要验证(1是，0否)：<input type="text" name="verify" value="<%= smtp.getSMTPVerify() %>"><br>
回复地址：<input type="text" name="reply" value="<%= html(smtp.getSMTPReplyAddress()) %>"><br>
<input type="submit" value="保存">
</form>
<h4>参数</h4>
<table border="1">
<tr><th>国外图片路径</th><td><%= html(parameter.getForeignImagePath()) %></td></tr>
<tr><th>临时目录</th><td><%= html(parameter.getSiteTempPath()) %></td></tr>
<tr><th>下载方式</th><td><%= parameter.getDownloadType() %></td></tr>
<tr><th>收费方式(0按页，1按篇)</th><td><%= parameter.getPriceMode() %></td></tr>
<tr><th>IP限制</th><td><%= parameter.getIPLimit() %></td></tr>
<tr><th>每天最多下载打印数</th><td><%= parameter.getDownPrintNums() %></td></tr>
<tr><th>每页显示数</th><td><%= parameter.getDisplayNums() %></td></tr>
<tr><th>站点路径</th><td><%= html(parameter.getSiteAppPath()) %></td></tr>
</table>
<form method="post" action="settings.jsp">
<input type="hidden" name="act" value="parameter">
外网地址：<input type="text" name="internetip" value="<%= html(parameter.getInternetIP()) %>"><br>
内网地址：<input type="text" name="intranetip" value="<%= html(parameter.getIntranetIP()) %>"><br>
<input type="submit" value="保存">
</form>
</body>
</html>
