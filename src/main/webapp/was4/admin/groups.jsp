<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.util.ArrayList,java.util.List,java.util.Vector,java.sql.Connection,java.sql.ResultSet,com.calbedor.was.config.WASConfig,com.calbedor.usermanage.*" %>
<%-- The role/group/grant engine of usermanage (tables trs_*): groups (Group, their roles through
     GroupRole), resource types (ResourceType, their grants through ResourceTypeGrant), resources
     (Resource), grants of a grant on a resource to users, roles or groups (UserGrantResource,
     RoleGrantResource, GroupGrantResource) and the check of a user's grant (GrantCheck.check).
     The grants (trs_grant: the names the code checks, rows of was4.sql) and roles (trs_role) are
     listed only: no bean writes them. The check (as PTools.checkGrants does) uses the site's
     grant cache (WASConfig.getGrant(), set here when missing); every change is
     carried into it as SaveInheritThread does: the affected entries are dropped, the rows changed,
     then the entries read again. --%>
<%!
	static String[] ids(String s) {
		List list = new ArrayList();
		String[] parts = s == null ? new String[0] : s.split(",");
		for (int i = 0; i < parts.length; i++)
			if (parts[i].trim().length() > 0)
				list.add(parts[i].trim());
		return (String[]) list.toArray(new String[list.size()]);
	}

	static List rows(String sql, int columns) throws Exception {
		List list = new ArrayList();
		Connection conn = DBConnect.getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++)
					row[i] = rs.getString(i + 1);
				list.add(row);
			}
			rs.close();
		} finally {
			DBConnect.closeConnection(conn);
		}
		return list;
	}
%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	GrantCheck grants = wasConfig == null ? null : wasConfig.getGrant();
	if (wasConfig != null && grants == null) {
		grants = new GrantCheck();
		wasConfig.setGrant(grants);
	}
	int id = number(request.getParameter("id"), 0);
	String[] one = { String.valueOf(id) };
	String name = request.getParameter("name");
	String memo = request.getParameter("memo");
	String checked = null;
	try {
		if ("groupadd".equals(act)) {
			msg = new Group().addGroup(name, memo) > 0 ? "已添加用户组" : "添加用户组失败";
		} else if ("groupupdate".equals(act)) {
			msg = new Group().updateGroup(id, name, memo) ? "已修改用户组" : "修改用户组失败";
		} else if ("groupclone".equals(act)) {
			int newID = new Group().cloneGroup(id, name, memo);
			if (grants != null && newID > 0)
				grants.addByGroupID(newID);
			msg = newID > 0 ? "已复制用户组" : "复制用户组失败";
		} else if ("groupdelete".equals(act)) {
			if (grants != null)
				grants.deleteByGroupIDBatch(one);
			msg = new Group().deleteGroupBatch(one) ? "已删除用户组" : "删除用户组失败";
		} else if ("grouproles".equals(act)) {
			if (grants != null)
				grants.deleteByGroupRole(id);
			boolean done = new GroupRole().updateGroupRole(id, ids(request.getParameter("roleids")));
			if (grants != null)
				grants.addByGroupRole(id);
			msg = done ? "已设置用户组的角色" : "设置用户组的角色失败";
		} else if ("typeadd".equals(act)) {
			msg = new ResourceType().addResourceType(name, memo) > 0 ? "已添加资源类型" : "添加资源类型失败";
		} else if ("typeupdate".equals(act)) {
			msg = new ResourceType().updateResourceType(id, name, memo) ? "已修改资源类型" : "修改资源类型失败";
		} else if ("typedelete".equals(act)) {
			if (grants != null)
				grants.deleteByResourceTypeID(id);
			msg = new ResourceType().deleteResourceTypeBatch(one) ? "已删除资源类型" : "删除资源类型失败";
		} else if ("typegrants".equals(act)) {
			msg = new ResourceTypeGrant().updateResourceTypeGrant(id, ids(request.getParameter("grantids")))
					? "已设置资源类型的权限" : "设置资源类型的权限失败";
		} else if ("resourceadd".equals(act)) {
			new Resource().addResource(name, number(request.getParameter("typeid"), 0),
					number(request.getParameter("detailid"), 0), memo);
			msg = "已添加资源";
		} else if ("resourcedelete".equals(act)) {
			if (grants != null)
				grants.deleteByResourceID(id);
			new Resource().deleteResourceBatch(String.valueOf(id));
			msg = "已删除资源";
		} else if ("grant".equals(act) || "revoke".equals(act)) {
			String owner = request.getParameter("owner");
			String[] owners = ids(request.getParameter("ownerids"));
			String[] grantIDs = { String.valueOf(number(request.getParameter("grantid"), 0)) };
			int resourceID = number(request.getParameter("resourceid"), 0);
			String[] resourceIDs = { String.valueOf(resourceID) };
			boolean add = "grant".equals(act);
			if ("role".equals(owner)) {
				if (grants != null)
					grants.deleteByRoleGrantResource(owners, grantIDs);
				RoleGrantResource roles = new RoleGrantResource();
				roles.deleteRoleGrantResource(owners, grantIDs, resourceID);
				if (add)
					roles.addRoleGrantResource(resourceIDs, grantIDs, owners);
				if (grants != null)
					grants.addByRoleGrantResource(owners, grantIDs);
			} else if ("group".equals(owner)) {
				if (grants != null)
					grants.deleteByGroupGrantResource(owners, grantIDs);
				GroupGrantResource groups = new GroupGrantResource();
				groups.deleteGroupGrantResource(owners, grantIDs, resourceID);
				if (add)
					groups.addGroupGrantResource(resourceIDs, grantIDs, owners);
				if (grants != null)
					grants.addByGroupGrantResource(owners, grantIDs);
			} else {
				if (grants != null)
					grants.deleteByUserGrantResource(owners, grantIDs);
				UserGrantResource users = new UserGrantResource();
				users.deleteUserGrantResource(owners, grantIDs, resourceID);
				if (add)
					users.addUserGrantResource(resourceIDs, grantIDs, owners);
				if (grants != null)
					grants.addByUserGrantResource(owners, grantIDs);
			}
			msg = add ? "已授权" : "已取消授权";
		}
		if (grants != null && act != null && act.startsWith("type"))
			grants.reloadHashResourceType();
		if (request.getParameter("check") != null) {
			GrantCheck check = grants == null ? new GrantCheck() : grants;
			checked = check.check(number(request.getParameter("userid"), 0), request.getParameter("grantname"),
					request.getParameter("typename"), number(request.getParameter("detailid"), 0)) ? "有权限" : "没有权限";
		}
	} catch (UNIException e) {
		msg = e.getMessage();
	}
	List groupRows = rows("select groupid,groupname,memo from trs_group order by groupid", 3);
	List groupRoleRows = rows("select groupid,roleid from trs_grouprole order by groupid,roleid", 2);
	List roleRows = rows("select roleid,rolename,memo from trs_role order by roleid", 3);
	List grantRows = rows("select grantid,grantname,memo from trs_grant order by grantid", 3);
	List typeRows = rows("select resourcetypeid,resourcetypename,memo from trs_resourcetype order by resourcetypeid", 3);
	List resourceRows = rows("select resourceid,resourcetypeid,detailresourceid,resourcename from trs_resource order by resourceid", 4);
	List grantedRows = rows("select '用户',userid,grantid,resourceid from trs_usergrantresource"
			+ " union all select '角色',roleid,grantid,resourceid from trs_rolegrantresource"
			+ " union all select '用户组',groupid,grantid,resourceid from trs_groupgrantresource", 4);
%>
<html>
<head><title>用户组、角色与授权</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>

<h4>检查权限</h4>
<form method="get" action="groups.jsp"><input type="hidden" name="check" value="1">
用户ID：<input type="text" name="userid" value="<%= html(request.getParameter("userid")) %>">
权限名：<input type="text" name="grantname" value="<%= html(request.getParameter("grantname")) %>">
资源类型名：<input type="text" name="typename" value="<%= html(request.getParameter("typename")) %>">
资源内容ID：<input type="text" name="detailid" value="<%= html(request.getParameter("detailid")) %>">
<input type="submit" value="检查"></form>
<% if (checked != null) { %><p>检查结果：<%= checked %></p><% } %>

<h4>用户组</h4>
<table border="1">
<tr><th>ID</th><th>组名</th><th>说明</th><th>角色</th><th></th></tr>
<%
	for (int i = 0; i < groupRows.size(); i++) {
		String[] g = (String[]) groupRows.get(i);
		StringBuffer roles = new StringBuffer();
		for (int j = 0; j < groupRoleRows.size(); j++) {
			String[] gr = (String[]) groupRoleRows.get(j);
			if (gr[0].equals(g[0]))
				roles.append(roles.length() == 0 ? "" : ",").append(gr[1]);
		}
%>
<tr><td><%= g[0] %></td><td><%= html(g[1]) %></td><td><%= html(g[2]) %></td><td><%= roles %></td>
<td><form method="post" action="groups.jsp"><input type="hidden" name="id" value="<%= g[0] %>">
组名<input type="text" name="name" value="<%= html(g[1]) %>"> 说明<input type="text" name="memo" value="<%= html(g[2]) %>">
<button name="act" value="groupupdate">修改</button> <button name="act" value="groupclone">复制为新组</button>
<button name="act" value="groupdelete">删除</button></form>
<form method="post" action="groups.jsp"><input type="hidden" name="act" value="grouproles"><input type="hidden" name="id" value="<%= g[0] %>">
角色ID(逗号分隔)<input type="text" name="roleids" value="<%= roles %>"> <input type="submit" value="设置角色"></form></td></tr>
<%
	}
%>
</table>
<form method="post" action="groups.jsp"><input type="hidden" name="act" value="groupadd">
组名：<input type="text" name="name"> 说明：<input type="text" name="memo"> <input type="submit" value="添加用户组"></form>

<h4>角色</h4>
<table border="1">
<tr><th>ID</th><th>角色名</th><th>说明</th></tr>
<% for (int i = 0; i < roleRows.size(); i++) { String[] r = (String[]) roleRows.get(i); %>
<tr><td><%= r[0] %></td><td><%= html(r[1]) %></td><td><%= html(r[2]) %></td></tr>
<% } %>
</table>

<h4>权限</h4>
<table border="1">
<tr><th>ID</th><th>权限名</th><th>说明</th></tr>
<% for (int i = 0; i < grantRows.size(); i++) { String[] r = (String[]) grantRows.get(i); %>
<tr><td><%= r[0] %></td><td><%= html(r[1]) %></td><td><%= html(r[2]) %></td></tr>
<% } %>
</table>

<h4>资源类型</h4>
<table border="1">
<tr><th>ID</th><th>类型名</th><th>说明</th><th>权限</th><th></th></tr>
<%
	for (int i = 0; i < typeRows.size(); i++) {
		String[] t = (String[]) typeRows.get(i);
		Vector typeGrants = ResourceTypeGrant.getGrantByResourceType(Integer.parseInt(t[0]));
		StringBuffer grantIDs = new StringBuffer();
		StringBuffer grantNames = new StringBuffer();
		for (int j = 0; j < typeGrants.size(); j++) {
			Grant g = (Grant) typeGrants.get(j);
			grantNames.append(j == 0 ? "" : ",").append(g.getGrantName());
			for (int k = 0; k < grantRows.size(); k++)
				if (g.getGrantName() != null && g.getGrantName().equals(((String[]) grantRows.get(k))[1]))
					grantIDs.append(grantIDs.length() == 0 ? "" : ",").append(((String[]) grantRows.get(k))[0]);
		}
%>
<tr><td><%= t[0] %></td><td><%= html(t[1]) %></td><td><%= html(t[2]) %></td><td><%= html(grantNames) %></td>
<td><form method="post" action="groups.jsp"><input type="hidden" name="id" value="<%= t[0] %>">
类型名<input type="text" name="name" value="<%= html(t[1]) %>"> 说明<input type="text" name="memo" value="<%= html(t[2]) %>">
<button name="act" value="typeupdate">修改</button> <button name="act" value="typedelete">删除</button></form>
<form method="post" action="groups.jsp"><input type="hidden" name="act" value="typegrants"><input type="hidden" name="id" value="<%= t[0] %>">
权限ID(逗号分隔)<input type="text" name="grantids" value="<%= grantIDs %>"> <input type="submit" value="设置权限"></form></td></tr>
<%
	}
%>
</table>
<form method="post" action="groups.jsp"><input type="hidden" name="act" value="typeadd">
类型名：<input type="text" name="name"> 说明：<input type="text" name="memo"> <input type="submit" value="添加资源类型"></form>

<h4>资源</h4>
<table border="1">
<tr><th>ID</th><th>资源类型ID</th><th>资源内容ID</th><th>资源名</th><th></th></tr>
<% for (int i = 0; i < resourceRows.size(); i++) { String[] r = (String[]) resourceRows.get(i); %>
<tr><td><%= r[0] %></td><td><%= r[1] %></td><td><%= r[2] %></td><td><%= html(r[3]) %></td>
<td><form method="post" action="groups.jsp"><input type="hidden" name="act" value="resourcedelete">
<input type="hidden" name="id" value="<%= r[0] %>"><input type="submit" value="删除"></form></td></tr>
<% } %>
</table>
<form method="post" action="groups.jsp"><input type="hidden" name="act" value="resourceadd">
资源名：<input type="text" name="name"> 资源类型ID：<input type="text" name="typeid"> 资源内容ID(如频道号)：<input type="text" name="detailid">
说明：<input type="text" name="memo"> <input type="submit" value="添加资源"></form>

<h4>授权</h4>
<table border="1">
<tr><th>对象</th><th>ID</th><th>权限ID</th><th>资源ID</th></tr>
<% for (int i = 0; i < grantedRows.size(); i++) { String[] r = (String[]) grantedRows.get(i); %>
<tr><td><%= r[0] %></td><td><%= r[1] %></td><td><%= r[2] %></td><td><%= r[3] %></td></tr>
<% } %>
</table>
<form method="post" action="groups.jsp">
<select name="owner"><option value="user">用户</option><option value="role">角色</option><option value="group">用户组</option></select>
ID(逗号分隔)：<input type="text" name="ownerids"> 权限ID：<input type="text" name="grantid"> 资源ID：<input type="text" name="resourceid">
<button name="act" value="grant">授权</button> <button name="act" value="revoke">取消授权</button></form>
</body>
</html>
