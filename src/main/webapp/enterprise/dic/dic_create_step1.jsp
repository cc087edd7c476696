<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New dictionary (DicManager.prepareCreate: "arrUsers", "strDataPathSet"); saved by DicManager.doCreate. --%>
<% TRSObject[] arrUsers = (TRSObject[]) request.getAttribute("arrUsers"); %>
<html><head><title>新建词典</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="Dic">
词典名 <input type="text" name="txt_name"><br>
拥有者 <select name="sel_owner"><option value=""></option>
<% for (int i = 0; arrUsers != null && i < arrUsers.length; i++) { %><option><%= h(arrUsers[i].getName()) %></option><% } %></select><br>
类型 <select name="sel_type"><option value="49">分词词典</option><option value="50">扩充分词词典</option><option value="51">停用词典</option>
<option value="52">扩充停用词典</option><option value="53">细分词词典</option><option value="54">主题词典</option>
<option value="55">同义词典</option><option value="56">反义词典</option></select><br>
说明 <input type="text" name="txt_comment"><br>
别名 <input type="text" name="txt_alias"><br>
语言 <input type="text" name="sel_language" value="0"><br>
数据路径 <input type="text" name="sel_datapath" value="<%= h(request.getAttribute("strDataPathSet")) %>"><br>
<input type="submit" value="创建">
</form>
</body></html>
