<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.EnterpriseConfig,com.calbedor.was.enterprise.model.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Personal settings (Custom p/set/default: the user's ObjectListSettings; "showmessage"): page
  size, document/bit display, and the list columns of the six object types (unchecked = removed). --%>
<% ObjectListSettings ols = ((EnterpriseConfig) session.getAttribute("enterpriseConfig")).getObjOLSettings();
String[] typeNames = {"数据库", "视图", "词典", "用户组", "用户", "数据格式"}; %>
<html><head><title>页面设置</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a> | <a href="<%= eo %>&act=cu&exec=default">恢复缺省设置</a></p>
<% if (request.getAttribute("showmessage") != null) { %><p><%= h(request.getAttribute("showmessage")) %></p><% } %>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="cu"><input type="hidden" name="exec" value="set">
每页记录数 <input type="text" name="txt_pagesize" value="<%= ols.getIPageSize() %>"><br>
<input type="checkbox" name="documentdis" value="1"<%= ols.isDocumentDis() ? " checked" : "" %>> 概览显示文档字段
<input type="checkbox" name="bitdis" value="1"<%= ols.isBitDis() ? " checked" : "" %>> 概览显示位图字段<br>
详细信息最大长度 <input type="text" name="detailmaxlength" value="<%= ols.getDocDisplayLength() %>"><br>
<% for (int t = 0; t < typeNames.length; t++) { ObjectListColumn[] cols = ols.getArrObjectListColumns(t); %>
<p><%= typeNames[t] %>列表的列：</p>
<table border="1"><tr><th></th><th>名称</th><th>属性</th><th>说明</th><th>宽度</th></tr>
<% for (int j = 0; cols != null && j < cols.length; j++) { %>
<tr><td><input type="checkbox" name="chk_roles<%= t %>" value="<%= j %>" checked></td>
<td><input type="text" name="txt_name<%= t %>" value="<%= h(cols[j].getStrName()) %>"></td>
<td><%= h(cols[j].getStrProName()) %><input type="hidden" name="hid_proname<%= t %>" value="<%= h(cols[j].getStrProName()) %>">
<input type="hidden" name="sel_isinttype<%= t %>" value="<%= h(cols[j].getStrIsIntType()) %>"><input type="hidden" name="sel_sortallowed<%= t %>" value="<%= h(cols[j].getStrSortAllowed()) %>">
<input type="hidden" name="sel_align<%= t %>" value="<%= h(cols[j].getStrAlign()) %>"></td>
<td><input type="text" name="txt_title<%= t %>" value="<%= h(cols[j].getStrTitle()) %>"></td>
<td><input type="text" name="txt_width<%= t %>" value="<%= h(cols[j].getStrWidth()) %>"></td></tr>
<% } %>
</table>
<% } %>
<input type="submit" value="保存">
</form>
</body></html>
