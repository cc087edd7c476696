<%@ page pageEncoding="UTF-8" import="com.calbedor.client.*,com.calbedor.was.enterprise.model.EnterpriseResultSet" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  One record (SearchDetail, request "eprs"; sect = its position in the result): every column of
  its database, files of document and bit columns linked to OutputFile (act=op). --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs"); %>
<html><head><title>记录</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a></p>
<% try {
	TRSResultSet rs = eprs.getTrsRS();
	long sect = eprs.getRecordSect() < 0 ? 0 : eprs.getRecordSect();
	if (!rs.moveTo(0, sect)) { %><p>找不到记录</p><% } else {
	TRSRecordInfo rec = rs.getRecord();
	TRSObject[] objs = eprs.getArrObject();
	TRSObject[] cols = null;
	for (int k = 0; objs != null && k < objs.length; k++) {
		if (cols == null || objs[k].getName().equalsIgnoreCase(rec.strName)) {
			cols = objs[k] instanceof TRSDataBase ? (TRSObject[]) ((TRSDataBase) objs[k]).getColumns() : (TRSObject[]) ((TRSView) objs[k]).getColumns();
		}
	}
	String q = "&objtype=" + u(eprs.getObjType()) + "&searchdb=" + u(eprs.getSources()) + "&sect=" + sect
			+ "&searchword=" + u(request.getParameter("searchword")) + "&licencecode=" + u(eprs.getLicenceCode()); %>
<p>数据库 <%= h(rec.strName) %> 记录号 <%= rec.lRecordID %> |
<a href="<%= es %>&act=dt&exec=doedit<%= q %>">修改</a> | <a href="<%= es %>&act=ol&page=1<%= q %>">返回列表</a></p>
<table border="1">
<% for (int j = 0; cols != null && j < cols.length; j++) { String name = cols[j].getName(); int type = cols[j].getType(); %>
<tr><th><%= h(name) %></th><td><%= h(rs.getString(name)) %>
<% if (type == 68 || type == 69) { for (int m = 0; m < rs.getBinaryObjectRealCount(name); m++) { %>
<br><a href="<%= h(eprs.getOutputFileSrc(request, sect, j, m)) %>"><%= h(eprs.getFileName(-1, j, m)) %></a>
<% } } %></td></tr>
<% } %>
</table>
<% } } finally {
	eprs.clean();
} %>
</body></html>
