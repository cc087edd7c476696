<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New database, step 1 (DataBaseManager.prepareCreate 1: session "newObject", "arrUsers"): name,
  owner, comment and the columns; step 2 puts them into the model. --%>
<% TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>新建数据库</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="DataBase"><input type="hidden" name="step" value="2">
数据库名 <input type="text" name="txt_name"><br>
拥有者 <select name="sel_owner"><option value=""></option>
<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><option><%= h(arrUsers[i].getName()) %></option><% } %></select><br>
说明 <input type="text" name="txt_comment"><br>
<table border="1"><tr><th>字段名</th><th>类型</th></tr>
<% for (int i = 0; i < 5; i++) { %>
<tr><td><input type="text" name="col_name"></td><td><select name="col_type">
<option value="66">字符</option><option value="67">短语</option><option value="65">数值</option>
<option value="64">日期</option><option value="68">文档</option><option value="69">位图</option></select></td></tr>
<% } %>
</table>
<input type="submit" value="下一步">
</form>
</body></html>
