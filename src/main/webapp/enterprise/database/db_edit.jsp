<%@ page pageEncoding="UTF-8" import="java.util.ArrayList,com.calbedor.client.TRSDataBaseColumn,com.calbedor.was.enterprise.DataBaseManager,com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a database (DataBaseManager.prepareEdit: session "newObject"). The form posts here; the
  values go into the model and DataBaseManager.doEdit (exec=edit) saves the model. A column added
  (col_op=add), deleted (del) or renamed (ren) here changes the model's columns at once and is
  recorded in its column edit history, which doEdit replays on the database. --%>
<% TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
if (request.getParameter("txt_name") != null) {
	model.setStrProperty(0, request.getParameter("txt_name").trim());
	model.setStrProperty(3, request.getParameter("txt_comment"));
	String editUrl = "/enterprise/eobject?sessionid=" + session.getId() + "&act=crt&exec=edit&objtype=DataBase";
	%><jsp:forward page="<%= editUrl %>"/><%
	return;
}
String op = request.getParameter("col_op");
if (op != null) {
	ArrayList history = model.getListColumnEditHistory();
	if (history == null) {
		history = new ArrayList();
		model.setListColumnEditHistory(history);
	}
	ColumnEditHistory edit = new ColumnEditHistory();
	edit.setStrOldName(request.getParameter("col_oldname"));
	edit.setStrNewName(request.getParameter("col_name").trim());
	ArrayList listColumns = model.getListColumns();
	int found = -1;
	for (int i = 0; i < listColumns.size(); i++) {
		if (((TRSColumnModel) listColumns.get(i)).getStrName().equals(edit.getStrOldName())) found = i;
	}
	if ("add".equals(op)) {
		edit.setCreate();
		edit.setIColType(Integer.parseInt(request.getParameter("col_type")));
		TRSDataBaseColumn col = new TRSDataBaseColumn(model.getFullName(), edit.getStrNewName());
		col.setIntProperty("TYPE", edit.getIColType());
		listColumns.add(DataBaseManager.copyColumn(col));
	} else if ("del".equals(op)) {
		edit.setDelete();
		listColumns.remove(found);
	} else {
		edit.setUpdate();
		((TRSColumnModel) listColumns.get(found)).setStrName(edit.getStrNewName());
	}
	history.add(edit);
} %>
<html><head><title>修改数据库</title></head><body>
<p>数据库：<%= h(model.getStrOldName()) %> 记录数 <%= h(model.getStrProperty(23)) %></p>
<form method="post" action="<%= base %>database/db_edit.jsp">
数据库名 <input type="text" name="txt_name" value="<%= h(model.getStrProperty(0)) %>"><br>
说明 <input type="text" name="txt_comment" value="<%= h(model.getStrProperty(3)) %>"><br>
<input type="submit" value="保存">
</form>
<table border="1"><tr><th>字段名</th><th>类型</th><th>改名</th><th></th></tr>
<% for (int i = 0; i < model.getListColumns().size(); i++) { TRSColumnModel col = (TRSColumnModel) model.getListColumns().get(i); %>
<tr><td><%= h(col.getStrName()) %></td><td><%= h(col.getStrTypeName()) %></td>
<td><form method="post" action="<%= base %>database/db_edit.jsp"><input type="hidden" name="col_op" value="ren">
<input type="hidden" name="col_oldname" value="<%= h(col.getStrName()) %>"><input type="text" name="col_name"> <input type="submit" value="改名"></form></td>
<td><form method="post" action="<%= base %>database/db_edit.jsp"><input type="hidden" name="col_op" value="del">
<input type="hidden" name="col_oldname" value="<%= h(col.getStrName()) %>"><input type="hidden" name="col_name" value="<%= h(col.getStrName()) %>"><input type="submit" value="删除"></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= base %>database/db_edit.jsp"><input type="hidden" name="col_op" value="add">
新字段 <input type="text" name="col_name"> <select name="col_type">
<option value="66">字符</option><option value="67">短语</option><option value="65">数值</option>
<option value="64">日期</option><option value="68">文档</option><option value="69">位图</option></select>
<input type="submit" value="添加字段">
</form>
</body></html>
