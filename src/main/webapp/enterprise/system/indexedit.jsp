<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Index maintenance (SystemTools pindex: "arrDB", "arrView"; editIndex writes the result). --%>
<% TRSObject[] arrDB = (TRSObject[]) request.getAttribute("arrDB");
TRSObject[] arrView = (TRSObject[]) request.getAttribute("arrView"); %>
<html><head><title>索引维护</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="sys"><input type="hidden" name="exec" value="editIndex">
对象 <select name="searchdb"><% for (int i = 0; arrDB != null && i < arrDB.length; i++) { %><option><%= h(arrDB[i].getFullName()) %></option><% } %></select>
类型 <select name="objtype"><option value="DataBase">数据库</option><option value="View">自动模式视图</option></select><br>
视图：<% for (int i = 0; arrView != null && i < arrView.length; i++) { %><%= h(arrView[i].getFullName()) %> <% } %><br>
字段 <input type="text" name="cols" value="*"> 起始记录 <input type="text" name="recordid" value="0"><br>
操作 <select name="acttype"><option value="create">创建</option><option value="delete">删除</option><option value="validate">验证</option></select><br>
<input type="submit" value="执行">
</form>
</body></html>
