<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSResultSet,com.calbedor.was.enterprise.model.EnterpriseResultSet" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Index words of a column (SelectWord, request "eprs"), one page of 100. --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs"); %>
<html><head><title>选词</title></head><body>
<% try {
	TRSResultSet rs = eprs.getTrsRS();
	long total = rs.getRecordCount();
	long first = (long) (eprs.getICurrentPage() - 1) * 100; %>
<p>共 <%= total %> 个词</p>
<table border="1"><tr><th>词</th><th>词频</th><th>记录数</th></tr>
<% for (long i = first; i < total && i < first + 100; i++) { rs.moveTo(0, i); %>
<tr><td><%= h(rs.getIndexWord()) %></td><td><%= rs.getIndexWordFrequence() %></td><td><%= rs.getIndexWordHitNum() %></td></tr>
<% } %>
</table>
<% } finally { eprs.destroy(); } %>
</body></html>
