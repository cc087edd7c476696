<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%@ page import="java.util.Hashtable, com.calbedor.was.verifycode.*" %><%--
  System settings: the mail server (SystemManager.mailSetting), the licence key (changeKey: the key
  is checked by KeyValidateEncpt.getKeyInfo before license.properties is written), the verify code
  (VerifyCodeManager.save of verifycode_config: case sensitive#admin login#web login#complexity#
  content#length#noise level#torsion resistance#type; cfgHash is reloaded after it, and the application
  attribute verifyCodeConfig, read by the front login's VerifyCodeManager.checkVerifyCode, is set). --%><%
	try {
		if ("mail".equals(act)) {
			SystemManager.mailSetting(request, application);
			msg = "已保存邮件设置";
		} else if ("key".equals(act)) {
			SystemManager.changeKey(request);
			msg = "已保存注册码，重新启动后生效";
		} else if ("verifycode".equals(act)) {
			String[] names = { "casesensitive", "adminlogin", "weblogin", "complexity", "content", "length",
					"noiselevel", "torsion", "codetype" };
			StringBuffer content = new StringBuffer();
			for (int i = 0; i < names.length; i++) {
				content.append(i == 0 ? "" : "#").append(RequestOperation.getStrParameter(request, names[i], ""));
			}
			VerifyCodeConfig verifyCodeConfig = VerifyCodeConfig.getInstance(content.toString());
			Connection conn = configData.getConnPool().getConnection();
			try {
				VerifyCodeManager.save(conn, content.toString());
				PTools.buildSysInfo(conn, null, configData);
			} finally {
				conn.close();
			}
			application.setAttribute("verifyCodeConfig", verifyCodeConfig);
			msg = "已保存验证码设置";
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	Hashtable cfgHash = configData.getCfgHash();
	VerifyCodeConfig vcc = VerifyCodeConfig.getInstance((String) cfgHash.get("verifycode_config"));
%><%!
	static String option(String value, String label, boolean selected) {
		return "<option value=\"" + value + "\"" + (selected ? " selected" : "") + ">" + label + "</option>";
	}
	static String yesNo(boolean value) {
		return option("true", "是", value) + option("false", "否", !value);
	}
%>
<html>
<head><title>系统设置</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a></p>
<h3>系统设置</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<h4>邮件</h4>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="mail">
	<p>SMTP服务器 <input type="text" name="mailserver" value="<%=h(configData.getSMTPServer())%>"></p>
	<p>发件人地址 <input type="text" name="mailaddress" value="<%=h(configData.getMailAddress())%>"></p>
	<p>帐号 <input type="text" name="mailaccout" value="<%=h(configData.getMailAccount())%>">
	密码 <input type="password" name="mailpwd" value="<%=h(configData.getMailPwd())%>"></p>
	<input type="submit" value="保存">
</form>

<h4>注册码</h4>
<% if (application.getAttribute("deadLine") != null) { %><p>有效期至：<%=h(application.getAttribute("deadLine"))%></p><% } %>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="key">
	新注册码 <input type="text" name="key" size="60"> <input type="submit" value="修改">
</form>

<h4>验证码</h4>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="verifycode">
	<p>后台登录显示 <select name="adminlogin"><%=yesNo(vcc.isDisplayVerifyCodeAdminLoginPage())%></select>
	前台登录显示 <select name="weblogin"><%=yesNo(vcc.isDisplayVerifyCodeTrsWebLoginPage())%></select>
	区分大小写 <select name="casesensitive"><%=yesNo(vcc.isCaseSensitive())%></select></p>
	<p>类型 <select name="codetype"><%=option("mix", "数字与字母", "mix".equals(vcc.getVerifyCodeType()))%><%=option("number", "数字", "number".equals(vcc.getVerifyCodeType()))%></select>
	长度 <input type="text" name="length" value="<%=vcc.getVerifyCodeLength()%>" size="3">
	内容 <input type="text" name="content" value="<%=h(vcc.getVerifyCodeContent())%>" size="3"></p>
	<p>复杂度 <input type="text" name="complexity" value="<%=vcc.getVerifyCodeComplexity()%>" size="5">
	抗扭曲 <input type="text" name="torsion" value="<%=vcc.getVerifyCodeTorsionResistance()%>" size="5">
	噪点级别（数字类型） <input type="text" name="noiselevel" value="<%=vcc.getVerifyCodeNoiseLevel()%>" size="3"></p>
	<input type="submit" value="保存">
</form>
</body>
</html>
