<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Objects to search in (SearchHistory selectobj: "arrObj"). --%>
<% TRSObject[] arrObj = (TRSObject[]) request.getAttribute("arrObj"); %>
<html><head><title>选择对象</title></head><body>
<ul><% for (int i = 0; arrObj != null && i < arrObj.length; i++) { %>
<li><a href="<%= es %>&act=ol&objtype=<%= u(request.getParameter("objtype")) %>&searchdb=<%= u(arrObj[i].getFullName()) %>"><%= h(arrObj[i].getFullName()) %></a></li>
<% } %></ul>
</body></html>
