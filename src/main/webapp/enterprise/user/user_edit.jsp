<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a user (UserManager.prepareEdit: "object", "arrGroups"); saved by UserManager.doEdit. --%>
<% TRSObject object = (TRSObject) request.getAttribute("object");
TRSObject[] arrGroups = (TRSObject[]) request.getAttribute("arrGroups"); %>
<html><head><title>修改用户</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="exec" value="edit"><input type="hidden" name="objtype" value="User">
<input type="hidden" name="txt_oldname" value="<%= h(object.getName()) %>">
用户名 <input type="text" name="txt_name" value="<%= h(object.getName()) %>"><br>
用户组 <select name="sel_group"><option><%= h(object.getProperty("GROUP")) %></option>
<% for (int i = 0; arrGroups != null && i < arrGroups.length; i++) { %><option><%= h(arrGroups[i].getName()) %></option><% } %></select><br>
类型 <input type="text" name="sel_type" value="<%= object.getType() %>"><br>
说明 <input type="text" name="txt_comment" value="<%= h(object.getProperty("COMMENT")) %>"><br>
最大检索历史 <input type="text" name="txt_maxhiststeps" value="<%= h(object.getProperty("MAXHISTSTEPS")) %>"><br>
最大下载 <input type="text" name="txt_maxdownload" value="<%= h(object.getProperty("MAXDOWNLOAD")) %>"><br>
密级 <input type="text" name="txt_securitycode" value="<%= h(object.getProperty("SECURITYCODE")) %>"><br>
<input type="submit" value="保存">
</form>
</body></html>
