<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.io.File,java.util.Arrays,com.calbedor.was.Export,com.calbedor.was.Import" %>
<%-- Export and import of the configuration (was.Export / was.Import, as RunThread runs them):
     export writes the site, user, configuration and log tables into a new folder named by the time
     under the backup folder (backup/ in the working path of wasconfig.properties); import reads
     one such folder back. --%>
<%
	Export export = new Export();
	File backup = new File(export.getPath());
	if ("export".equals(act)) {
		export.exportAll();
		msg = "导出完成";
	} else if ("import".equals(act)) {
		String folder = new File(request.getParameter("folder")).getName();
		Import im = new Import();
		im.setPath(new File(backup, folder).getPath());
		im.importAll();
		msg = "已导入" + folder;
	}
	String[] folders = backup.list();
	if (folders == null)
		folders = new String[0];
	Arrays.sort(folders);
%>
<html>
<head><title>导出与导入</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="post" action="exportimport.jsp">
<input type="hidden" name="act" value="export">
备份目录：<%= html(backup.getPath()) %>
<input type="submit" value="导出">
</form>
<table border="1">
<tr><th>备份</th><th>文件</th><th></th></tr>
<% for (int i = 0; i < folders.length; i++) {
	String[] files = new File(backup, folders[i]).list();
	if (files == null) continue;
	Arrays.sort(files); %>
<tr><td><%= html(folders[i]) %></td><td><%= html(Arrays.asList(files)) %></td>
<td><form method="post" action="exportimport.jsp"><input type="hidden" name="act" value="import">
<input type="hidden" name="folder" value="<%= html(folders[i]) %>"><input type="submit" value="导入"></form></td></tr>
<% } %>
</table>
</body>
</html>
