<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Columns of the searched objects (SearchAdvanced pgetdefaultcols: "arrCols"). --%>
<% String[] arrCols = (String[]) request.getAttribute("arrCols"); %>
<html><head><title>字段</title></head><body>
<ul><% for (int i = 0; arrCols != null && i < arrCols.length; i++) { %><li><%= h(arrCols[i]) %></li><% } %></ul>
</body></html>
