<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Value of a template condition (SearchTemplate getvals): words of the column, from SelectWord. --%>
<html><head><title>取值</title></head><body>
<form method="get" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>"><input type="hidden" name="act" value="sw">
数据库 <input type="text" name="searchdb" value="<%= h(request.getParameter("searchdb")) %>">
字段 <input type="text" name="defaultcols" value="<%= h(request.getParameter("defaultcols")) %>">
词 <input type="text" name="keyword" value="<%= h(request.getParameter("keyword")) %>">
<input type="submit" value="选词">
</form>
</body></html>
