<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a database (DataBaseManager.prepareEdit: session "newObject"). The form posts here; the
  values go into the model and DataBaseManager.doEdit (exec=edit) saves the model. --%>
<% TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
if (request.getParameter("txt_name") != null) {
	model.setStrProperty(0, request.getParameter("txt_name").trim());
	model.setStrProperty(3, request.getParameter("txt_comment"));
	String editUrl = "/enterprise/eobject?sessionid=" + session.getId() + "&act=crt&exec=edit&objtype=DataBase";
	%><jsp:forward page="<%= editUrl %>"/><%
	return;
} %>
<html><head><title>修改数据库</title></head><body>
<p>数据库：<%= h(model.getStrOldName()) %> 记录数 <%= h(model.getStrProperty(23)) %></p>
<form method="post" action="<%= base %>database/db_edit.jsp">
数据库名 <input type="text" name="txt_name" value="<%= h(model.getStrProperty(0)) %>"><br>
说明 <input type="text" name="txt_comment" value="<%= h(model.getStrProperty(3)) %>"><br>
<input type="submit" value="保存">
</form>
<table border="1"><tr><th>字段名</th><th>类型</th></tr>
<% for (int i = 0; i < model.getListColumns().size(); i++) { TRSColumnModel col = (TRSColumnModel) model.getListColumns().get(i); %>
<tr><td><%= h(col.getStrName()) %></td><td><%= h(col.getStrTypeName()) %></td></tr>
<% } %>
</table>
</body></html>
