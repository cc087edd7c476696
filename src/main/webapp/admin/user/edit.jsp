<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%--
  One user (userid): group, role and comment (UserManager.updateUser), the password
  (updatePasswd), the IP rule of the admin login (saveIPFilter: allowed and denied addresses as
  regular expressions, application "admin"). --%><%
	try {
		if ("update".equals(act)) {
			UserManager.updateUser(request, application);
			msg = "已保存";
		} else if ("passwd".equals(act)) {
			UserManager.updatePasswd(request, application);
			msg = "已修改密码";
		} else if ("ipfilter".equals(act)) {
			UserManager.saveIPFilter(request, application);
			msg = "已保存IP过滤规则";
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	WASUser user = UserManager.getUserById(configData, request.getParameter("userid"));
	WASGroup[] groups = GroupManager.getGroups(configData);
	WASRole[] roles = RoleManager.getRoles(configData);
	IPFilter ipFilter = (IPFilter) configData.getIpFilterMap().get(user.getUserName());
%>
<html>
<head><title>修改用户</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a> <a href="index.jsp">用户列表</a>
	<a href="power.jsp?type=1&amp;grantto=<%=u(user.getUserName())%>">权限</a></p>
<h3>用户<%=h(user.getUserName())%></h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<form method="post" action="edit.jsp">
	<input type="hidden" name="act" value="update">
	<input type="hidden" name="userid" value="<%=h(user.getUserId())%>">
	<p>用户组 <select name="group"><option value=""></option>
<% for (int i = 0; i < groups.length; i++) { %><option value="<%=h(groups[i].getName())%>"<%=groups[i].getName().equals(user.getUserGroup()) ? " selected" : ""%>><%=h(groups[i].getName())%></option><% } %>
	</select>
	角色 <select name="role"><option value=""></option>
<% for (int i = 0; i < roles.length; i++) { %><option value="<%=h(roles[i].getRoleName())%>"<%=roles[i].getRoleName().equals(user.getUserRole()) ? " selected" : ""%>><%=h(roles[i].getRoleName())%></option><% } %>
	</select></p>
	<p>备注 <input type="text" name="comment" value="<%=h(user.getComment())%>"></p>
	<input type="submit" value="保存">
</form>

<h4>修改密码</h4>
<form method="post" action="edit.jsp">
	<input type="hidden" name="act" value="passwd">
	<input type="hidden" name="userid" value="<%=h(user.getUserId())%>">
	<input type="hidden" name="userName" value="<%=h(user.getUserName())%>">
	新密码 <input type="password" name="userPassword"> <input type="submit" value="修改">
</form>

<h4>后台登录的IP过滤（正则表达式，允许为空时不限）</h4>
<form method="post" action="edit.jsp">
	<input type="hidden" name="act" value="ipfilter">
	<input type="hidden" name="userid" value="<%=h(user.getUserId())%>">
	<input type="hidden" name="user" value="<%=h(user.getUserName())%>">
	<input type="hidden" name="type" value="admin">
	<p>允许 <input type="text" name="allow" value="<%=h(ipFilter == null ? "" : ipFilter.getAllowip())%>">
	拒绝 <input type="text" name="deny" value="<%=h(ipFilter == null ? "" : ipFilter.getDenyip())%>"></p>
	<input type="submit" value="保存">
</form>
</body>
</html>
