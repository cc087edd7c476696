<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  New data format; saved by FormatManager.doCreate. --%>
<html><head><title>新建数据格式</title></head><body>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="crt"><input type="hidden" name="objtype" value="Format">
格式名 <input type="text" name="txt_name"><br>
分类 <input type="text" name="sel_class"><br>
后缀（以;分隔） <input type="text" name="txt_suffix"><br>
说明 <input type="text" name="txt_comment"><br>
<input type="checkbox" name="chk_compress" value="1"> 压缩<br>
<input type="submit" value="创建">
</form>
</body></html>
