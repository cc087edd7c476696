<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  End of a create/edit/convert job: res=success, or the message "mes" with the page "href". --%>
<html><head><title>操作结果</title></head><body>
<% if ("success".equals(request.getParameter("res"))) { %>
<p>操作成功</p>
<% } else if (request.getAttribute("mes") != null) { %>
<p><%= h(request.getAttribute("mes")) %></p>
<% } else { %>
<p>操作未完成</p>
<% }
if (request.getAttribute("href") != null) { %>
<p><a href="<%= base %><%= h(request.getAttribute("href")) %>">返回</a></p>
<% }
if (request.getParameter("objtype") != null) { %>
<p><a href="<%= eo %>&act=list&objtype=<%= u(request.getParameter("objtype")) %>">返回列表</a></p>
<% } %>
<p><a href="<%= base %>main.jsp">返回控制台</a></p>
</body></html>
