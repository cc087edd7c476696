<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Import (ObjectImport): the .tof file goes to UploadFile; exec=getimport lists the objects in the
  file (system/object_import_objs.jsp), exec=doimport imports those named in objnames (";"). --%>
<html><head><title>导入</title></head><body>
<form method="post" action="<%= base %>uploadfile" enctype="multipart/form-data" target="objs">
<input type="hidden" name="objtype" value="<%= h(request.getParameter("objtype")) %>">
导入文件(.tof) <input type="file" name="importfile"><br>
导入的对象（以;分隔） <input type="text" name="objnames" size="60"><br>
<button type="submit" name="exec" value="getimport">读取文件中的对象</button>
<button type="submit" name="exec" value="doimport">导入</button>
</form>
<iframe name="objs" width="600" height="200"></iframe>
<p><a href="<%= eo %>&act=list&objtype=<%= u(request.getParameter("objtype")) %>">返回列表</a></p>
</body></html>
