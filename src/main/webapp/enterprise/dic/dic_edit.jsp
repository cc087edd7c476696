<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a dictionary (DicManager.prepareEdit: "object", "arrUsers"); saved by DicManager.doEdit. --%>
<% TRSObject object = (TRSObject) request.getAttribute("object");
TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>修改词典</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="exec" value="edit"><input type="hidden" name="objtype" value="Dic">
<input type="hidden" name="txt_oldname" value="<%= h(object.getFullName()) %>">
词典名 <input type="text" name="txt_name" value="<%= h(object.getName()) %>"><br>
拥有者 <select name="sel_owner"><option><%= h(object.getOwner()) %></option>
<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><option><%= h(arrUsers[i].getName()) %></option><% } %></select><br>
说明 <input type="text" name="txt_comment" value="<%= h(object.getProperty("COMMENT")) %>"><br>
别名 <input type="text" name="txt_alias" value="<%= h(object.getProperty("ALIAS")) %>"><br>
语言 <input type="text" name="sel_language" value="<%= object.getIntProperty("LANGUAGE") %>"><br>
<input type="checkbox" name="chk_public" value="2"> 公共读 <input type="checkbox" name="chk_public" value="4"> 公共写<br>
<input type="submit" value="保存">
</form>
</body></html>
