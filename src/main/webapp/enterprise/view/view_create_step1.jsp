<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New view, step 1 (ViewManager.prepareCreate 1: session "newObject", "arrUsers"): name, owner, comment. --%>
<% TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>新建视图</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="View"><input type="hidden" name="step" value="2">
视图名 <input type="text" name="txt_name"><br>
拥有者 <select name="sel_owner"><option value=""></option>
<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><option><%= h(arrUsers[i].getName()) %></option><% } %></select><br>
说明 <input type="text" name="txt_comment"><br>
<input type="submit" value="下一步">
</form>
</body></html>
