<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.io.File,java.util.Arrays,com.calbedor.was.TempletFile,com.calbedor.was.WASException,com.calbedor.was.config.WASConfig" %>
<%-- The page templates of the site of this context (was.TempletFile): the JSP files in
     working/<site path> below the working path of wasconfig.properties, the folder that
     publish.jsp publishes. A template is shown and saved as text; an HTML page of this machine is
     imported as <name>.jsp without its BASE tag, with its OBJECT tags commented out and its images
     copied into the folder <name> beside it (the IMG sources then point there); deleting a
     template deletes that folder too. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	File folder = wasConfig == null || wasConfig.getSite() == null ? null
			: new File(wasConfig.getWorkingPath() + File.separator + "working" + File.separator + wasConfig.getSite().getSitePath());
	String file = request.getParameter("file") == null ? null : new File(request.getParameter("file")).getName();
	String source = null;
	try {
		if (folder == null) {
			msg = "配置尚未加载";
		} else if ("save".equals(act) && file != null) {
			TempletFile.saveTempletFile(request.getParameter("source"), new File(folder, file).getPath());
			msg = "已保存" + file;
		} else if ("delete".equals(act) && file != null) {
			TempletFile.deleteTempletFile(new File(folder, file).getPath());
			msg = "已删除" + file;
			file = null;
		} else if ("import".equals(act) && file != null) {
			String name = file.endsWith(".jsp") ? file.substring(0, file.length() - 4) : file;
			File htmlFile = new File(request.getParameter("html"));
			String templet = TempletFile.filterBase(TempletFile.getTempletFile(htmlFile.getPath()));
			templet = TempletFile.filterObject(templet, "OBJECT");
			templet = TempletFile.htmlFilter(templet, new String[] { "IMG" }, new String[] { "SRC" }, name,
					new File(folder, name).getPath(), true, htmlFile.getAbsoluteFile().getParent() + File.separator);
			file = name + ".jsp";
			TempletFile.saveTempletFile(templet, new File(folder, file).getPath());
			msg = "已导入为" + file;
		}
		if (folder != null && file != null && new File(folder, file).isFile())
			source = TempletFile.getTempletFile(new File(folder, file).getPath());
	} catch (WASException e) {
		msg = e.getMessage();
	}
	String[] files = folder == null ? null : folder.list();
	if (files != null)
		Arrays.sort(files);
%>
<html>
<head><title>模板</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<p>模板目录：<%= html(folder) %></p>
<table border="1">
<tr><th>模板</th><th></th></tr>
<%
	for (int i = 0; files != null && i < files.length; i++) {
		if (!files[i].endsWith(".jsp"))
			continue;
%>
<tr><td><a href="templets.jsp?file=<%= url(files[i]) %>"><%= html(files[i]) %></a></td>
<td><form method="post" action="templets.jsp"><input type="hidden" name="act" value="delete">
<input type="hidden" name="file" value="<%= html(files[i]) %>"><input type="submit" value="删除"></form></td></tr>
<%
	}
%>
</table>
<% if (source != null) { %>
<h4><%= html(file) %></h4>
<form method="post" action="templets.jsp">
<input type="hidden" name="act" value="save"><input type="hidden" name="file" value="<%= html(file) %>">
<textarea name="source" rows="20" cols="100"><%= html(source) %></textarea><br>
<input type="submit" value="保存">
</form>
<% } %>
<h4>导入网页为模板</h4>
<form method="post" action="templets.jsp">
<input type="hidden" name="act" value="import">
网页文件(本机路径)：<input type="text" name="html" size="60"><br>
模板名：<input type="text" name="file"><br>
<input type="submit" value="导入">
</form>
</body>
</html>
