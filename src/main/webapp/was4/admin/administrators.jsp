<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.AdminManage" %>
<%-- The administrators (ipr_administer, usermanage.AdminManage): 20 a page, add, change (an empty
     password keeps the old one), delete. --%>
<%
	AdminManage manage = new AdminManage();
	int id = number(request.getParameter("id"), 0);
	if ("add".equals(act)) {
		int result = manage.addAdministrator(request.getParameter("name"), request.getParameter("password"),
				request.getParameter("allowip"), request.getParameter("memo"));
		msg = result == 1 ? "添加成功" : result == -2 ? "已有同名的管理员" : "添加失败";
	} else if ("update".equals(act)) {
		int result = manage.updateAdministrator(id, request.getParameter("name"), request.getParameter("password"),
				request.getParameter("allowip"), request.getParameter("memo"));
		msg = result == 1 ? "修改成功" : result == -2 ? "已有同名的管理员" : "修改失败";
	} else if ("delete".equals(act)) {
		manage.deleteAdministrator(id);
		msg = "已删除";
		id = 0;
	}
	AdminManage list = new AdminManage(20, pageNo);
	AdminManage edit = id == 0 ? null : new AdminManage(id);
%>
<html>
<head><title>管理员</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<p>共<%= list.getCount() %>个管理员</p>
<table border="1">
<tr><th>ID</th><th>管理员名</th><th>说明</th><th></th></tr>
<%
	for (int i = 0; i < list.getAdministratorIDs().length; i++) {
%>
<tr><td><%= list.getAdministratorIDs()[i] %></td><td><%= html(list.getAdministratorNames()[i]) %></td>
<td><%= html(list.getAdministratorMemos()[i]) %></td>
<td><a href="administrators.jsp?id=<%= list.getAdministratorIDs()[i] %>">修改</a>
<form method="post" action="administrators.jsp"><input type="hidden" name="act" value="delete">
<input type="hidden" name="id" value="<%= list.getAdministratorIDs()[i] %>"><input type="submit" value="删除"></form></td></tr>
<%
	}
%>
</table>
<p>
<% for (int p = 1; p <= (list.getCount() + 19) / 20; p++) { %><a href="administrators.jsp?page=<%= p %>"><%= p %></a> <% } %>
</p>
<% if (edit != null) { %>
<h4>修改管理员</h4>
<form method="post" action="administrators.jsp">
<input type="hidden" name="act" value="update"><input type="hidden" name="id" value="<%= id %>">
管理员名：<input type="text" name="name" value="<%= html(edit.getAdministratorName()) %>"><br>
密码(不改则留空)：<input type="password" name="password"><br>
允许的IP：<input type="text" name="allowip" value="<%= html(edit.getAllowIP()) %>"><br>
说明：<input type="text" name="memo" value="<%= html(edit.getAdministratorMemo()) %>"><br>
<input type="submit" value="修改">
</form>
<% } %>
<h4>添加管理员</h4>
<form method="post" action="administrators.jsp">
<input type="hidden" name="act" value="add">
管理员名：<input type="text" name="name"><br>
密码：<input type="password" name="password"><br>
允许的IP(空为不限)：<input type="text" name="allowip"><br>
说明：<input type="text" name="memo"><br>
<input type="submit" value="添加">
</form>
</body>
</html>
