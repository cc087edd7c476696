<%@ page pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Sort columns (SearchAdvanced psetsort: "listSelectedCols", "listNotSelectedCols"; setsort). --%>
<% List notSelected = (List) request.getAttribute("listNotSelectedCols");
List selected = (List) request.getAttribute("listSelectedCols"); %>
<html><head><title>排序</title></head><body>
<p>已选：<% for (int i = 0; selected != null && i < selected.size(); i++) { %><%= h(selected.get(i)) %> <% } %></p>
<p>可选：<% for (int i = 0; notSelected != null && i < notSelected.size(); i++) { %><%= h(notSelected.get(i)) %> <% } %></p>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="advance"><input type="hidden" name="exec" value="setsort">
排序选项（位） <input type="text" name="sortoption" value="0"><br>
<input type="checkbox" name="chk_sortnocase" value="1"> 不区分大小写 <input type="checkbox" name="chineseord" value="1"> 中文排序<br>
<input type="submit" value="设置">
</form>
</body></html>
