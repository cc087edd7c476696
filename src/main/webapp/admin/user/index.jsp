<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%--
  Users (UserManager): the list (search by name), a new user, delete, enable/disable, the
  anonymous user; edit.jsp changes one user, power.jsp the rights. --%><%
	try {
		if ("insert".equals(act)) {
			UserManager.insertUser(request, application);
			msg = "已添加用户" + request.getParameter("username");
		} else if ("delete".equals(act)) {
			UserManager.deleteUser(request, application);
			msg = "已删除用户" + request.getParameter("delitem");
		} else if ("enable".equals(act)) {
			UserManager.setEnableUser(request, application);
			msg = "0".equals(request.getParameter("enable")) ? "已停用用户" : "已启用用户";
		} else if ("annoy".equals(act)) {
			UserManager.setAnnoyUser(request, application);
			msg = "已设置匿名用户";
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	String where = request.getParameter("where") == null ? "" : request.getParameter("where");
	WASUser[] users = UserManager.getUsers(configData, where, 0, 1, -1);
	WASGroup[] groups = GroupManager.getGroups(configData);
	WASRole[] roles = RoleManager.getRoles(configData);
	String anony = configData.getAnonyAccount();
%>
<html>
<head><title>用户管理</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a></p>
<h3>用户管理</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<form method="get" action="index.jsp">用户名包含 <input type="text" name="where" value="<%=h(where)%>"> <input type="submit" value="查找"></form>
<table border="1">
<tr><th>ID</th><th>用户名</th><th>用户组</th><th>角色</th><th>创建日期</th><th>备注</th><th>状态</th><th>操作</th></tr>
<% for (int i = 0; i < users.length; i++) {
	WASUser user = users[i]; %>
<tr><td><%=h(user.getUserId())%></td><td><%=h(user.getUserName())%></td><td><%=h(user.getUserGroup())%></td>
	<td><%=h(user.getUserRole())%></td><td><%=h(user.getCreateDate())%></td><td><%=h(user.getComment())%></td>
	<td><%=user.isEnable() ? "启用" : "停用"%></td>
	<td><a href="edit.jsp?userid=<%=u(user.getUserId())%>">修改</a>
		<a href="power.jsp?type=1&amp;grantto=<%=u(user.getUserName())%>">权限</a>
		<form method="post" action="index.jsp"><input type="hidden" name="act" value="enable">
			<input type="hidden" name="id" value="<%=h(user.getUserId())%>">
			<input type="hidden" name="enable" value="<%=user.isEnable() ? "0" : "1"%>">
			<input type="submit" value="<%=user.isEnable() ? "停用" : "启用"%>"></form>
		<form method="post" action="index.jsp"><input type="hidden" name="act" value="delete">
			<input type="hidden" name="delitem" value="<%=h(user.getUserName())%>">
			<input type="submit" value="删除"></form></td></tr>
<% } %>
</table>

<h4>新建用户</h4>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="insert">
	<p>用户名 <input type="text" name="username"> 密码 <input type="password" name="pwd"></p>
	<p>用户组 <select name="group"><option value=""></option>
<% for (int i = 0; i < groups.length; i++) { %><option value="<%=h(groups[i].getName())%>"><%=h(groups[i].getName())%></option><% } %>
	</select>
	角色 <select name="role"><option value=""></option>
<% for (int i = 0; i < roles.length; i++) { %><option value="<%=h(roles[i].getRoleName())%>"><%=h(roles[i].getRoleName())%></option><% } %>
	</select></p>
	<p>备注 <input type="text" name="comment"></p>
	<input type="submit" value="添加">
</form>

<h4>匿名用户</h4>
<p>当前匿名用户：<%=h(anony)%></p>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="annoy">
	<select name="annoy"><option value="">（不允许匿名访问）</option>
<% for (int i = 0; i < users.length; i++) {
	String value = users[i].getUserName() + "#" + (users[i].getUserGroup() == null ? "" : users[i].getUserGroup())
			+ "#" + (users[i].getUserRole() == null ? "" : users[i].getUserRole()); %>
	<option value="<%=h(value)%>"<%=users[i].getUserName().equals(anony) ? " selected" : ""%>><%=h(users[i].getUserName())%></option>
<% } %>
	</select>
	<input type="submit" value="设置">
</form>
</body>
</html>
