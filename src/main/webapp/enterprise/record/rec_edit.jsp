<%@ page pageEncoding="UTF-8" import="com.calbedor.client.*,com.calbedor.was.config.WASEncoding,com.calbedor.was.enterprise.model.EnterpriseResultSet" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit one record (SearchDetail exec=doedit): the values of its columns (bit columns left out);
  saving is RecordEdit edit=0 where DOCID=<record>, deleting RecordEdit edit=-1. --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs"); %>
<html><head><title>修改记录</title></head><body>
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
	StringBuilder names = new StringBuilder(), types = new StringBuilder();
	for (int j = 0; cols != null && j < cols.length; j++) {
		if (cols[j].getType() == 69) continue;
		names.append(names.length() == 0 ? "" : ";").append(cols[j].getName());
		types.append(types.length() == 0 ? "" : ";").append(cols[j].getType());
	}
	String hidden = "<input type=\"hidden\" name=\"sessionid\" value=\"" + session.getId() + "\">"
			+ "<input type=\"hidden\" name=\"act\" value=\"rec\">"
			+ "<input type=\"hidden\" name=\"objtype\" value=\"" + h(eprs.getObjType()) + "\">"
			+ "<input type=\"hidden\" name=\"searchdb\" value=\"" + h(eprs.getSources()) + "\">"
			+ "<input type=\"hidden\" name=\"searchword\" value=\"" + h(request.getParameter("searchword")) + "\">"
			+ "<input type=\"hidden\" name=\"wheres\" value=\"DOCID=" + rec.lRecordID + "\">"; %>
<p>数据库 <%= h(rec.strName) %> 记录号 <%= rec.lRecordID %></p>
<form method="post" action="<%= base %>esearch">
<%= hidden %><input type="hidden" name="edit" value="0">
<input type="hidden" name="cols" value="<%= h(names) %>"><input type="hidden" name="coltypes" value="<%= h(types) %>">
<table border="1">
<% for (int j = 0; cols != null && j < cols.length; j++) { String name = cols[j].getName(); int type = cols[j].getType();
	if (type == 69) continue; String field = h(WASEncoding.urlEncoding(name, request)); %>
<tr><th><%= h(name) %></th><td>
<% if (type == 68) { %><textarea name="<%= field %>" rows="5" cols="60"><%= h(rs.getString(name)) %></textarea><input type="hidden" name="<%= field %>" value=""><% }
else { %><input type="text" name="<%= field %>" size="60" value="<%= h(rs.getString(name)) %>"><% } %>
</td></tr>
<% } %>
</table>
<input type="submit" value="保存">
</form>
<form method="post" action="<%= base %>esearch">
<%= hidden %><input type="hidden" name="edit" value="-1"><input type="submit" value="删除记录">
</form>
<% } } finally {
	eprs.clean();
} %>
</body></html>
