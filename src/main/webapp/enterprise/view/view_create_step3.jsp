<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.*,com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New view, step 3: the chosen databases go into the model and the view columns are matched from
  them (ObjectManager.autoSetViewColumns); creating (no step) makes the view (ViewManager.doCreate). --%>
<% TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
String[] dbs = request.getParameterValues("chk_db");
if (dbs != null) {
	model.setStrProperty(18, EnterpriseTools.join(dbs, ";"));
	ObjectManager.autoSetViewColumns(model, (EnterpriseConfig) session.getAttribute("enterpriseConfig"));
} %>
<html><head><title>新建视图</title></head><body>
<p>视图：<%= h(model.getFullName()) %> 数据库：<%= h(model.getStrProperty(18)) %></p>
<table border="1"><tr><th>字段名</th><th>类型</th><th>来源</th></tr>
<% for (int i = 0; i < model.getListColumns().size(); i++) { TRSColumnModel col = (TRSColumnModel) model.getListColumns().get(i); %>
<tr><td><%= h(col.getStrName()) %></td><td><%= col.getIColumnType() %></td><td><%= h(col.getStrBaseCols()) %></td></tr>
<% } %>
</table>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="View">
<input type="submit" value="创建">
</form>
</body></html>
