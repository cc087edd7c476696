<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Edit a data format (FormatManager.prepareEdit: "object"); saved by FormatManager.doEdit. --%>
<% TRSObject object = (TRSObject) request.getAttribute("object"); %>
<html><head><title>修改数据格式</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="exec" value="edit"><input type="hidden" name="objtype" value="Format">
<input type="hidden" name="txt_oldname" value="<%= h(object.getName()) %>">
格式名 <input type="text" name="txt_name" value="<%= h(object.getName()) %>"><br>
分类 <input type="text" name="sel_class" value="<%= h(object.getProperty("CLASS")) %>"><br>
后缀（以;分隔） <input type="text" name="txt_suffix" value="<%= h(object.getProperty("SUFFIX")) %>"><br>
说明 <input type="text" name="txt_comment" value="<%= h(object.getProperty("COMMENT")) %>"><br>
<input type="checkbox" name="chk_compress" value="1"<%= object.getBoolProperty("COMPRESS") ? " checked" : "" %>> 压缩<br>
<input type="submit" value="保存">
</form>
</body></html>
