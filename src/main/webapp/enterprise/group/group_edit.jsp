<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a user group (GroupManager.prepareEdit: "object", "arrUsers"); saved by GroupManager.doEdit. --%>
<% TRSObject object = (TRSObject) request.getAttribute("object");
TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>修改用户组</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="exec" value="edit"><input type="hidden" name="objtype" value="Group">
<input type="hidden" name="txt_oldname" value="<%= h(object.getName()) %>">
用户组名 <input type="text" name="txt_name" value="<%= h(object.getName()) %>"><br>
说明 <input type="text" name="txt_comment" value="<%= h(object.getProperty("COMMENT")) %>"><br>
用户（以;分隔） <input type="text" name="txt_users"><br>
可选：<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><%= h(arrUsers[i].getName()) %> <% } %><br>
<input type="submit" value="保存">
</form>
</body></html>
