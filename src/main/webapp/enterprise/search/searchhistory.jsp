<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.EnterpriseConfig,com.calbedor.was.enterprise.model.DataModel" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Search history of the user (SearchHistory p / delete): word, time, sources, type, hits, sort. --%>
<% DataModel[] hist = ((EnterpriseConfig) session.getAttribute("enterpriseConfig")).getSearchHistory().toDataModelArray(); %>
<html><head><title>检索历史</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a> | <a href="<%= es %>&act=hist&exec=delete">清除检索历史</a>
 | <a href="<%= es %>&act=hist&exec=selectobj&objtype=DataBase">选择数据库</a></p>
<table border="1"><tr><th>检索式</th><th>时间</th><th>数据库</th><th>命中</th><th>排序</th></tr>
<% for (int i = 0; hist != null && i < hist.length; i++) { %>
<tr><td><a href="<%= es %>&act=ol&searchword=<%= u(hist[i].getProperty(0)) %>&searchdb=<%= u(hist[i].getProperty(2)) %>&objtype=<%= u(hist[i].getProperty(3)) %>&sort=<%= u(hist[i].getProperty(5)) %>"><%= h(hist[i].getProperty(0)) %></a></td>
<td><%= h(hist[i].getProperty(1)) %></td><td><%= h(hist[i].getProperty(2)) %></td><td><%= h(hist[i].getProperty(4)) %></td><td><%= h(hist[i].getProperty(5)) %></td></tr>
<% } %>
</table>
</body></html>
