<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.*" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Quick links of the user (Custom pql/setql): the numbers of StringData.QUICK_LINKS, "," separated. --%>
<% String current = ((EnterpriseConfig) session.getAttribute("enterpriseConfig")).getConfig("quicklink"); %>
<html><head><title>快速链接</title></head><body>
<table border="1"><% for (int i = 0; i < StringData.QUICK_LINKS.length; i++) { %><tr><td><%= i %></td><td><%= h(StringData.QUICK_LINKS[i][0]) %></td><td><%= h(StringData.QUICK_LINKS[i][3]) %></td></tr><% } %></table>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="cu"><input type="hidden" name="exec" value="setql">
链接序号（以,分隔） <input type="text" name="qlindex" value="<%= h(current) %>">
<input type="submit" value="保存">
</form>
</body></html>
