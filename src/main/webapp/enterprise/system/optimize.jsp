<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Optimize data (SystemTools popti: "arrDB", "arrView", "temppath"; doopti writes the result). --%>
<% TRSObject[] arrDB = (TRSObject[]) request.getAttribute("arrDB");
TRSObject[] arrView = (TRSObject[]) request.getAttribute("arrView"); %>
<html><head><title>优化数据</title></head><body>
<p>临时目录：<%= h(request.getAttribute("temppath")) %></p>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="sys"><input type="hidden" name="exec" value="doopti">
对象 <select name="searchdb"><% for (int i = 0; arrDB != null && i < arrDB.length; i++) { %><option><%= h(arrDB[i].getFullName()) %></option><% } %></select>
类型 <select name="objtype"><option value="DataBase">数据库</option><option value="View">自动模式视图</option></select><br>
视图：<% for (int i = 0; arrView != null && i < arrView.length; i++) { %><%= h(arrView[i].getFullName()) %> <% } %><br>
字段 <input type="text" name="cols" value="*"> 设备 <input type="text" name="device" value="<%= h(request.getAttribute("temppath")) %>"><br>
<input type="submit" value="优化">
</form>
</body></html>
