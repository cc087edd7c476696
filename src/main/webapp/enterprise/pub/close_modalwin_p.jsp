<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  End of an import (UploadFile doimport): res=success; "gowhere" is the script that reloads the list. --%>
<html><head><title>操作结果</title></head><body>
<% if ("success".equals(request.getParameter("res"))) { %>
<p>导入成功</p>
<% } else { %>
<p>导入未完成</p>
<% } %>
<p><a href="<%= base %>main.jsp" target="_top">返回控制台</a></p>
</body></html>
