<%@ page pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  The objects found in the uploaded .tof file (UploadFile getimport: "listObjNames"). --%>
<% List names = (List) request.getAttribute("listObjNames");
StringBuilder all = new StringBuilder();
for (int i = 0; names != null && i < names.size(); i++) all.append(i == 0 ? "" : ";").append(names.get(i)); %>
<html><head><title>导入对象</title></head><body>
<p>文件中的对象：</p>
<ul><% for (int i = 0; names != null && i < names.size(); i++) { %><li><%= h(names.get(i)) %></li><% } %></ul>
<p>全部：<input type="text" size="60" readonly value="<%= h(all) %>"></p>
</body></html>
