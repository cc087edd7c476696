<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Columns for a template condition (SearchTemplate getcols: "arrCols", "arrTypes"). --%>
<% String[] arrCols = (String[]) request.getAttribute("arrCols");
String[] arrTypes = (String[]) request.getAttribute("arrTypes"); %>
<html><head><title>字段</title></head><body>
<table border="1"><% for (int i = 0; arrCols != null && i < arrCols.length; i++) { %><tr><td><%= h(arrCols[i]) %></td><td><%= h(arrTypes[i]) %></td></tr><% } %></table>
</body></html>
