<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="java.io.File, java.util.Arrays, com.calbedor.was.admin.TempletManager, com.calbedor.was.template.TemplateCombo" %><%!
	/** The .jsp templates in <templetfilepath>/<type>, by name. */
	static String[] templates(AppConfig appConfig, String type) {
		String[] names = new File(appConfig.getTempletFilePath(), type).list();
		if (names == null) {
			return new String[0];
		}
		java.util.List ret = new java.util.ArrayList();
		for (int i = 0; i < names.length; i++) {
			if (names[i].endsWith(".jsp")) {
				ret.add(names[i]);
			}
		}
		String[] arr = (String[]) ret.toArray(new String[ret.size()]);
		Arrays.sort(arr);
		return arr;
	}

	static String options(String[] names, String selected) {
		StringBuffer sb = new StringBuffer("<option value=\"\"></option>");
		for (int i = 0; i < names.length; i++) {
			sb.append("<option value=\"").append(v(names[i])).append("\"")
					.append(names[i].equals(selected) ? " selected" : "").append(">")
					.append(v(names[i])).append("</option>");
		}
		return sb.toString();
	}
%><%--
  Templates: the combinations (an outline and a detail template) with the channels that use them,
  forms to add, change and delete them; the outline and detail templates (JSP files under
  <templetfilepath>) with their channels, deleting one, downloading a folder as a zip; the
  customize pages that generate a template. Actions are posted to action.jsp. --%><%
	TemplateCombo[] combos = TempletManager.getTemplateCombo(configData, "", 1000, 1);
	String[] outlines = templates(appConfig, "outlinetemplet");
	String[] details = templates(appConfig, "detailtemplet");
%>
<html>
<head><title>模板管理</title></head>
<body>
<p><a href="../index.jsp">管理首页</a></p>
<h3>模板组合</h3>
<table border="1">
<tr><th>ID</th><th>名称 概览模板 细览模板</th><th>创建日期</th><th>使用的频道</th><th></th></tr>
<%	for (int i = 0; i < combos.length; i++) { %>
<tr><td><%=v(combos[i].getId())%></td>
	<td><form action="action.jsp" method="post"><input type="hidden" name="op" value="savecombo">
		<input type="hidden" name="comboid" value="<%=v(combos[i].getId())%>">
		<input type="text" name="comboname" value="<%=v(combos[i].getName())%>">
		<select name="outlinetemplet"><%=options(outlines, combos[i].getOutlineTemplate())%></select>
		<select name="detailtemplet"><%=options(details, combos[i].getDetailTemplate())%></select>
		<input type="submit" value="保存"></form></td>
	<td><%=combos[i].getCreateDate()%></td>
	<td><%=TempletManager.getUseChannel(configData, combos[i].getName(), "templetcombo")%></td>
	<td><form action="action.jsp" method="post"><input type="hidden" name="op" value="delcombo">
		<input type="hidden" name="delitem" value="<%=v(combos[i].getId())%>"><input type="submit" value="删除"></form></td></tr>
<%	} %>
</table>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="insertcombo">
	新组合 <input type="text" name="comboname">
	概览 <select name="outlinetemplet"><%=options(outlines, "")%></select>
	细览 <select name="detailtemplet"><%=options(details, "")%></select>
	<input type="submit" value="添加">
</form>

<%	String[] types = { "outlinetemplet", "detailtemplet" };
	String[][] files = { outlines, details };
	for (int t = 0; t < 2; t++) { %>
<h3><%=t == 0 ? "概览模板" : "细览模板"%> <a href="action.jsp?op=download&amp;type=<%=types[t]%>">下载目录</a></h3>
<table border="1">
<tr><th>文件</th><th>使用的频道</th><th></th></tr>
<%		for (int i = 0; i < files[t].length; i++) { %>
<tr><td><%=v(files[t][i])%></td>
	<td><%=TempletManager.getUseChannel(configData, files[t][i], types[t])%></td>
	<td><form action="action.jsp" method="post"><input type="hidden" name="op" value="<%=t == 0 ? "deloutline" : "deldetail"%>">
		<input type="hidden" name="delitem" value="<%=v(files[t][i])%>"><input type="submit" value="删除"></form></td></tr>
<%		} %>
</table>
<%	} %>

<h3>定制模板</h3>
<form action="customize/index.jsp" method="get">
	频道号 <input type="text" name="channelid">
	<select name="type"><option value="outline">概览模板</option><option value="detail">细览模板</option></select>
	<input type="submit" value="定制">
</form>
</body>
</html>
