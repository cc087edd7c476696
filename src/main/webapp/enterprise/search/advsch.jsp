<%@ page pageEncoding="UTF-8" import="java.util.List,com.calbedor.client.TRSObject,com.calbedor.was.enterprise.model.EnterpriseResultSet" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Advanced search (SearchAdvanced padv: "eprs", dictionaries "arrTheExs", "arrSynExs", "arrAntExs",
  sort columns "listSelectedCols", "listNotSelectedCols"). --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs");
List notSelected = (List) request.getAttribute("listNotSelectedCols");
List selected = (List) request.getAttribute("listSelectedCols");
try { %>
<html><head><title>高级检索</title></head><body>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>"><input type="hidden" name="act" value="ol">
<input type="hidden" name="objtype" value="<%= h(eprs.getObjType()) %>">
数据库 <input type="text" name="searchdb" value="<%= h(eprs.getSources()) %>"><br>
检索式 <input type="text" name="searchword" size="60" value="<%= h(eprs.getSearchword()) %>"><br>
排序（如 +字段;-字段;RELEVANCE） <input type="text" name="sort" value="<%= h(eprs.getSort()) %>"><br>
已选排序字段：<% for (int i = 0; selected != null && i < selected.size(); i++) { %><%= h(selected.get(i)) %> <% } %><br>
可排序字段：<% for (int i = 0; notSelected != null && i < notSelected.size(); i++) { %><%= h(notSelected.get(i)) %> <% } %><br>
<input type="submit" value="检索">
</form>
<p><a href="<%= es %>&act=advance&exec=psetoptions">检索选项</a>
 | <a href="<%= es %>&act=advance&exec=psetsort&objtype=<%= u(eprs.getObjType()) %>&searchdb=<%= u(eprs.getSources()) %>&sort=<%= u(eprs.getSort()) %>">排序选项</a>
 | <a href="<%= es %>&act=advance&exec=pgetdefaultcols&objtype=<%= u(eprs.getObjType()) %>&searchdb=<%= u(eprs.getSources()) %>">字段</a></p>
</body></html>
<% } finally { eprs.destroy(); } %>
