<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New user group (GroupManager.prepareCreate: "arrUsers"); saved by GroupManager.doCreate. --%>
<% TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>新建用户组</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="Group">
用户组名 <input type="text" name="txt_name"><br>
说明 <input type="text" name="txt_comment"><br>
用户（以;分隔） <input type="text" name="txt_users"><br>
可选：<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><%= h(arrUsers[i].getName()) %> <% } %><br>
<input type="submit" value="创建">
</form>
</body></html>
