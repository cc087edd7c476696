<%@ page pageEncoding="UTF-8" import="com.calbedor.client.*,com.calbedor.was.config.WASEncoding,com.calbedor.was.enterprise.*,com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Record list of a search (SearchOutline, request "eprs"): one page of records with the outline
  columns, links to the detail, and a form that adds a record (RecordEdit edit=1). The result is
  kept under its licence code (eprs.clean) for the detail and paging links. --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs");
EnterpriseConfig epConfig = (EnterpriseConfig) session.getAttribute("enterpriseConfig"); %>
<html><head><title>检索结果</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a><% if (eprs != null) { %> | <a href="<%= es %>&act=advance&exec=padv&objtype=<%= u(eprs.getObjType()) %>&searchdb=<%= u(eprs.getSources()) %>&searchword=<%= u(eprs.getSearchword()) %>&sort=<%= u(eprs.getSort()) %>">高级检索</a><% } %></p>
<% if (request.getAttribute("suc") != null) { %><p>记录操作成功：<%= h(request.getAttribute("suc")) %> 条</p><% } %>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>"><input type="hidden" name="act" value="ol">
<input type="hidden" name="objtype" value="<%= eprs == null ? "DataBase" : h(eprs.getObjType()) %>">
数据库 <input type="text" name="searchdb" value="<%= eprs == null ? h(request.getParameter("searchdb")) : h(eprs.getSources()) %>">
检索式 <input type="text" name="searchword" value="<%= eprs == null ? "" : h(eprs.getSearchword()) %>">
<input type="submit" value="检索">
</form>
<% if (eprs != null) {
	try {
		TRSResultSet rs = eprs.getTrsRS();
		SearchManager.getOutlineDisplayColumns(eprs, epConfig);
		String[] cols = eprs.getOutlinecols();
		String[] types = eprs.getOutlinecolsType();
		int pageSize = epConfig.getObjOLSettings().getIPageSize();
		eprs.formatCurrentPage(pageSize);
		long total = rs.getRecordCount();
		long first = (long) (eprs.getICurrentPage() - 1) * pageSize;
		String q = "&objtype=" + u(eprs.getObjType()) + "&searchdb=" + u(eprs.getSources())
				+ "&searchword=" + u(eprs.getSearchword()) + "&licencecode=" + u(eprs.getLicenceCode()); %>
<p>命中 <%= total %> 条，用时 <%= eprs.getSearchTime() %> 秒，第 <%= eprs.getICurrentPage() %> 页
<% if (eprs.getICurrentPage() > 1) { %><a href="<%= es %>&act=ol&page=<%= eprs.getICurrentPage() - 1 %><%= q %>">上一页</a><% } %>
<% if (first + pageSize < total) { %><a href="<%= es %>&act=ol&page=<%= eprs.getICurrentPage() + 1 %><%= q %>">下一页</a><% } %></p>
<table border="1">
<tr><th>序号</th><% for (int j = 0; j < cols.length; j++) { %><th><%= h(cols[j]) %></th><% } %></tr>
<% for (long i = first; i < total && i < first + pageSize; i++) { rs.moveTo(0, i); %>
<tr><td><a href="<%= es %>&act=dt&sect=<%= i %><%= q %>"><%= i + 1 %></a></td>
<% for (int j = 0; j < cols.length; j++) { %><td><%= cols[j].length() == 0 ? "" : h(rs.getString(cols[j])) %></td><% } %></tr>
<% } %>
</table>
<p>添加记录：</p>
<% TRSObject[] objs = eprs.getArrObject();
TRSObject[] dbCols = objs == null || objs.length == 0 ? new TRSObject[0]
		: objs[0] instanceof TRSDataBase ? (TRSObject[]) ((TRSDataBase) objs[0]).getColumns() : (TRSObject[]) ((TRSView) objs[0]).getColumns();
StringBuilder colNames = new StringBuilder(), colTypes = new StringBuilder();
for (int j = 0; j < dbCols.length; j++) {
	colNames.append(j == 0 ? "" : ";").append(dbCols[j].getName());
	colTypes.append(j == 0 ? "" : ";").append(dbCols[j].getType());
} %>
<script>function addfile(path, savetype, value) { document.getElementsByName(savetype)[0].value = value; } function closeModalWin() {}</script>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="rec"><input type="hidden" name="edit" value="1">
<input type="hidden" name="objtype" value="<%= h(eprs.getObjType()) %>">
<input type="hidden" name="searchdb" value="<%= h(eprs.getSources()) %>">
<input type="hidden" name="searchword" value="<%= h(eprs.getSearchword()) %>">
<input type="hidden" name="cols" value="<%= h(colNames) %>"><input type="hidden" name="coltypes" value="<%= h(colTypes) %>">
<% for (int j = 0; j < dbCols.length; j++) { String field = h(WASEncoding.urlEncoding(dbCols[j].getName(), request)); int type = dbCols[j].getType(); %>
<%= h(dbCols[j].getName()) %>
<% if (type == 68) { %><textarea name="<%= field %>" rows="3" cols="60"></textarea><input type="hidden" name="<%= field %>" value=""><% }
else if (type == 69) { %><input type="text" name="<%= field %>" size="60"> (文件：由下面上传后填入)<% }
else { %><input type="text" name="<%= field %>" size="60"><% } %><br>
<% } %>
<input type="submit" value="添加">
</form>
<form method="post" action="<%= base %>uploadfile" enctype="multipart/form-data" target="upload">
<input type="hidden" name="exec" value="recordfile">
上传文件到字段 <select name="savetype"><% for (int j = 0; j < dbCols.length; j++) { if (dbCols[j].getType() == 69) { %><option value="<%= h(WASEncoding.urlEncoding(dbCols[j].getName(), request)) %>"><%= h(dbCols[j].getName()) %></option><% } } %></select>
文件名 <input type="text" name="localfile"> 格式 <input type="text" name="format" value="TEXT"> <input type="file" name="file">
<input type="submit" value="上传">
</form>
<iframe name="upload" width="1" height="1"></iframe>
<%	} finally {
		eprs.clean();
	}
} %>
</body></html>
