<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New user (UserManager.prepareCreate: "arrGroups", "arrSegExs", "arrStopExs", "arrSparses");
  saved by UserManager.doCreate. --%>
<% TRSObject[] arrGroups = (TRSObject[]) request.getAttribute("arrGroups"); %>
<html><head><title>新建用户</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="User">
用户名 <input type="text" name="txt_name"><br>
密码 <input type="password" name="txt_pwd"><br>
用户组 <select name="sel_group"><option value=""></option>
<% for (int i = 0; arrGroups != null && i < arrGroups.length; i++) { %><option><%= h(arrGroups[i].getName()) %></option><% } %></select><br>
类型 <select name="sel_type"><option value="35">普通用户</option><option value="34">审校员</option><option value="33">操作员</option><option value="32">系统管理员</option></select><br>
说明 <input type="text" name="txt_comment"><br>
<input type="submit" value="创建">
</form>
</body></html>
