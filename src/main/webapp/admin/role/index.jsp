<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%--
  Roles (RoleManager): the list, a new role, rename/comment (updateRole, which carries the new
  name to the users and rights), delete; the rights of a role are on ../user/power.jsp (type 4). --%><%
	try {
		if ("insert".equals(act)) {
			RoleManager.insertRole(request, application);
			msg = "已添加角色" + request.getParameter("rolename");
		} else if ("update".equals(act)) {
			RoleManager.updateRole(request, configData);
			msg = "已保存角色" + request.getParameter("rolename");
		} else if ("delete".equals(act)) {
			RoleManager.deleteRole(request, application);
			msg = "已删除角色" + request.getParameter("delitem");
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	WASRole[] roles = RoleManager.getRoles(configData);
%>
<html>
<head><title>角色管理</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a></p>
<h3>角色管理</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<table border="1">
<tr><th>ID</th><th>角色</th><th>创建日期</th><th>名称、备注</th><th>操作</th></tr>
<% for (int i = 0; i < roles.length; i++) {
	WASRole role = roles[i]; %>
<tr><td><%=role.getRoleID()%></td><td><%=h(role.getRoleName())%></td><td><%=h(role.getCreateDate())%></td>
	<td><form method="post" action="index.jsp"><input type="hidden" name="act" value="update">
		<input type="hidden" name="roleid" value="<%=role.getRoleID()%>">
		<input type="hidden" name="org_rolename" value="<%=h(role.getRoleName())%>">
		<input type="text" name="rolename" value="<%=h(role.getRoleName())%>">
		<input type="text" name="comment" value="<%=h(role.getComment())%>">
		<input type="submit" value="保存"></form></td>
	<td><a href="../user/power.jsp?type=4&amp;grantto=<%=u(role.getRoleName())%>">权限</a>
		<form method="post" action="index.jsp"><input type="hidden" name="act" value="delete">
		<input type="hidden" name="delitem" value="<%=h(role.getRoleName())%>">
		<input type="submit" value="删除"></form></td></tr>
<% } %>
</table>

<h4>新建角色</h4>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="insert">
	名称 <input type="text" name="rolename"> 备注 <input type="text" name="comment">
	<input type="submit" value="添加">
</form>
</body>
</html>
