<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject,com.calbedor.was.enterprise.model.TRSObjectModel" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New view, step 2 (ViewManager.prepareCreate 2: "arrDBs"): step 1 goes into the model; choose the databases. --%>
<% TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
if (request.getParameter("txt_name") != null) {
	model.setStrProperty(0, request.getParameter("txt_name").trim());
	model.setStrProperty(1, request.getParameter("sel_owner"));
	model.setStrProperty(3, request.getParameter("txt_comment"));
}
TRSObject[] arrDBs = (TRSObject[]) request.getAttribute("arrDBs"); %>
<html><head><title>新建视图</title></head><body>
<p>视图：<%= h(model.getFullName()) %></p>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="View"><input type="hidden" name="step" value="3">
<% for (int i = 0; arrDBs != null && i < arrDBs.length; i++) { %>
<input type="checkbox" name="chk_db" value="<%= h(arrDBs[i].getFullName()) %>"> <%= h(arrDBs[i].getFullName()) %><br>
<% } %>
<input type="submit" value="下一步">
</form>
</body></html>
