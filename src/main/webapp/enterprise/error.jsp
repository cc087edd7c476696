<%@ page pageEncoding="UTF-8" import="com.calbedor.was.config.WASException" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Console error page: the exception PTools.whenException put in the session. --%>
<html><head><title>异常提示</title></head><body>
<% WASException wase = (WASException) session.getAttribute("wasexception");
if (wase == null) { %>
<p>操作失败</p>
<% } else { session.removeAttribute("wasexception"); %>
<p>错误号：<%= h(String.valueOf(wase.getErrorNumber())) %><br>
错误说明：<%= h(wase.getError()) %><br>
错误来源：<%= h(wase.getErrorFrom()) %><br>
详细错误信息：<%= h(wase.getErrorDetail()) %></p>
<% } %>
<p><a href="<%= base %>main.jsp">返回</a></p>
</body></html>
