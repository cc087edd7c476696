<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%@ page import="java.util.Vector, com.calbedor.was.tree.Tree" %><%--
  User groups (GroupManager), one tree: the list in tree order, a new group under a parent,
  rename/comment (updateGroup, which carries the new name to the users and rights), delete with
  the sub-groups; the rights of a group are on ../user/power.jsp (type 2). --%><%
	try {
		if ("insert".equals(act)) {
			GroupManager.insertGroup(request, application, RequestOperation.getIntParameter(request, "parentid", 0));
			msg = "已添加用户组" + request.getParameter("groupname");
		} else if ("update".equals(act)) {
			GroupManager.updateGroup(request, configData);
			msg = "已保存用户组" + request.getParameter("groupname");
		} else if ("delete".equals(act)) {
			GroupManager.deleteGroup(request, application);
			msg = "已删除用户组" + request.getParameter("delitem");
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	Tree tree = configData.getMapGroup().getTree("group_tree");
	Vector groups = new Vector();
	tree.getAllSons(0, groups, true, 1);
%>
<html>
<head><title>用户组管理</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a></p>
<h3>用户组管理</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<table border="1">
<tr><th>ID</th><th>用户组</th><th>层次</th><th>上级ID</th><th>名称、备注</th><th>操作</th></tr>
<% for (int i = 1; i < groups.size(); i++) {
	WASGroup group = (WASGroup) groups.elementAt(i); %>
<tr><td><%=group.getID()%></td><td><%=h(group.getName())%></td><td><%=group.getLevel()%></td><td><%=group.getParentID()%></td>
	<td><form method="post" action="index.jsp"><input type="hidden" name="act" value="update">
		<input type="hidden" name="groupid" value="<%=group.getID()%>">
		<input type="hidden" name="org_groupname" value="<%=h(group.getName())%>">
		<input type="text" name="groupname" value="<%=h(group.getName())%>">
		<input type="text" name="comment" value="<%=h(group.getComment())%>">
		<input type="submit" value="保存"></form></td>
	<td><a href="../user/power.jsp?type=2&amp;grantto=<%=u(group.getName())%>">权限</a>
		<form method="post" action="index.jsp"><input type="hidden" name="act" value="delete">
		<input type="hidden" name="delitem" value="<%=h(group.getName())%>">
		<input type="hidden" name="delid" value="<%=group.getID()%>">
		<input type="submit" value="删除"></form></td></tr>
<% } %>
</table>

<h4>新建用户组</h4>
<form method="post" action="index.jsp">
	<input type="hidden" name="act" value="insert">
	<p>名称 <input type="text" name="groupname"> 备注 <input type="text" name="comment"></p>
	<p>上级 <select name="parentid"><option value="0">（无）</option>
<% for (int i = 1; i < groups.size(); i++) {
	WASGroup group = (WASGroup) groups.elementAt(i); %><option value="<%=group.getID()%>"><%=h(group.getName())%></option><% } %>
	</select></p>
	<input type="submit" value="添加">
</form>
</body>
</html>
