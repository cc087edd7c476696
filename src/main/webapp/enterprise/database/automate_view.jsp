<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Turn databases into automatic views (AutomateView p: "arrDBs"; do: searchdb, condition). --%>
<% TRSObject[] arrDBs = (TRSObject[]) request.getAttribute("arrDBs"); %>
<html><head><title>转换自动模式视图</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="atv"><input type="hidden" name="exec" value="do">
数据库（以;分隔） <input type="text" name="searchdb" size="60"><br>
可选：<% for (int i = 0; arrDBs != null && i < arrDBs.length; i++) { %><%= h(arrDBs[i].getFullName()) %> <% } %><br>
条件 <input type="text" name="condition" size="60"><br>
<input type="submit" value="转换">
</form>
</body></html>
