<%@ page pageEncoding="UTF-8" import="java.util.ArrayList,com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New database, step 2: the values of step 1 go into the session model "newObject"; creating
  (no step) makes the database from the model (DataBaseManager.doCreate). --%>
<% TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
if (request.getParameter("txt_name") != null) {
	model.setStrProperty(0, request.getParameter("txt_name").trim());
	model.setStrProperty(1, request.getParameter("sel_owner"));
	model.setStrProperty(3, request.getParameter("txt_comment"));
	ArrayList listColumns = new ArrayList();
	String[] names = request.getParameterValues("col_name");
	String[] types = request.getParameterValues("col_type");
	for (int i = 0; names != null && i < names.length; i++) {
		if (names[i].trim().length() > 0) {
			TRSColumnModel col = new TRSColumnModel();
			col.setStrName(names[i].trim());
			col.setIColumnType(Integer.parseInt(types[i]));
			listColumns.add(col);
		}
	}
	model.setListColumns(listColumns);
} %>
<html><head><title>新建数据库</title></head><body>
<p>数据库：<%= h(model.getFullName()) %> <%= h(model.getStrProperty(3)) %></p>
<table border="1"><tr><th>字段名</th><th>类型</th></tr>
<% for (int i = 0; i < model.getListColumns().size(); i++) { TRSColumnModel col = (TRSColumnModel) model.getListColumns().get(i); %>
<tr><td><%= h(col.getStrName()) %></td><td><%= col.getIColumnType() %></td></tr>
<% } %>
</table>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="DataBase">
<input type="submit" value="创建">
</form>
</body></html>
