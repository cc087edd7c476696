<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Add databases to an automatic view (AutomateView pexpand: "arrDBs", "arrViews"; doexpand). --%>
<% TRSObject[] arrDBs = (TRSObject[]) request.getAttribute("arrDBs");
TRSObject[] arrViews = (TRSObject[]) request.getAttribute("arrViews"); %>
<html><head><title>扩展视图</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="atv"><input type="hidden" name="exec" value="doexpand">
视图 <select name="viewname"><% for (int i = 0; arrViews != null && i < arrViews.length; i++) { %><option><%= h(arrViews[i].getFullName()) %></option><% } %></select><br>
数据库（以;分隔） <input type="text" name="dbnames" size="60"><br>
可选：<% for (int i = 0; arrDBs != null && i < arrDBs.length; i++) { %><%= h(arrDBs[i].getFullName()) %> <% } %><br>
<input type="submit" value="扩展">
</form>
</body></html>
