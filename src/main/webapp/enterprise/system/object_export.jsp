<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject,com.calbedor.was.enterprise.model.EnterpriseResultSet" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Export (ObjectExport exec=p, request "eprs"): choose the objects; exec=do writes the .tof file
  and hands it to DownloadFile. --%>
<% EnterpriseResultSet eprs = (EnterpriseResultSet) request.getAttribute("eprs");
TRSObject[] objs = eprs == null ? null : eprs.getArrObject(); %>
<html><head><title>导出</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="exp"><input type="hidden" name="exec" value="do">
<input type="hidden" name="objtype" value="<%= h(request.getParameter("objtype")) %>">
<% for (int i = 0; objs != null && i < objs.length; i++) { %>
<input type="checkbox" name="chk_roles" value="<%= h(objs[i].getFullName()) %>"> <%= h(objs[i].getFullName()) %><br>
<% } %>
<input type="submit" value="导出">
</form>
</body></html>
