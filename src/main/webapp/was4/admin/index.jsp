<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.sql.Connection,java.sql.PreparedStatement,java.sql.ResultSet,Acme.Crypto.CryptoUtils,Acme.Crypto.ShaHash,com.calbedor.usermanage.AdminManage,com.calbedor.usermanage.DBConnect" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Login of the administrators (ipr_administer, kept by usermanage.AdminManage): the password is
     checked as AdminManage stores it (the SHA digest in chrAdministerPass) and, when the
     administrator has an allowed IP (chrAllowIP), the client address must be that one. The
     administrator (an AdminManage loaded by ID) is the session's "was4_administrator". Then the
     menu of the admin pages; act=logout ends it. --%>
<%
	request.setCharacterEncoding("UTF-8");
	String msg = null;
	if ("logout".equals(request.getParameter("act")))
		session.removeAttribute("was4_administrator");
	String name = request.getParameter("username");
	if ("POST".equals(request.getMethod()) && name != null) {
		int id = 0;
		String storedPass = null;
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(
					"select intAdministerID,chrAdministerPass from ipr_administer where chrAdministerName=?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				id = rs.getInt("intAdministerID");
				storedPass = rs.getString("chrAdministerPass");
			}
			rs.close();
			ps.close();
		} finally {
			DBConnect.closeConnection(conn);
		}
		ShaHash sh = new ShaHash();
		sh.addASCII(request.getParameter("password") == null ? "" : request.getParameter("password"));
		AdminManage admin = storedPass == null ? null : new AdminManage(id);
		if (admin == null || !storedPass.equals(CryptoUtils.toStringBlock(sh.get()))) {
			msg = "管理员名或密码错误";
		} else if (admin.getAllowIP() != null && admin.getAllowIP().trim().length() > 0
				&& !admin.getAllowIP().trim().equals(request.getRemoteAddr())) {
			msg = "不允许从地址" + request.getRemoteAddr() + "登录";
		} else {
			admin.setAdministratorID(id);
			session.setAttribute("was4_administrator", admin);
		}
	}
	AdminManage admin = (AdminManage) session.getAttribute("was4_administrator");
%>
<html>
<head><title>后台管理</title></head>
<body>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<% if (admin != null) { %>
<p>管理员：<%= html(admin.getAdministratorName()) %> <a href="index.jsp?act=logout">退出</a></p>
<ul>
<li><a href="administrators.jsp">管理员</a></li>
<li><a href="settings.jsp">系统设置</a></li>
<li><a href="channels.jsp">频道与价格</a></li>
<li><a href="grants.jsp">权限</a></li>
<li><a href="groups.jsp">用户组、角色与授权</a></li>
<li><a href="templets.jsp">模板</a></li>
<li><a href="cards.jsp">充值卡</a></li>
<li><a href="stats.jsp">使用统计</a></li>
<li><a href="../savesearchword">导出检索表达式记录</a></li>
<li><a href="publish.jsp">发布站点</a></li>
<li><a href="configloader.jsp">导入旧版配置</a></li>
<li><a href="exportimport.jsp">导出与导入配置</a></li>
<li><a href="wcm.jsp">导入WCM站点</a></li>
</ul>
<% } else { %>
<form method="post" action="index.jsp">
管理员名：<input type="text" name="username" value="<%= html(name) %>"><br>
密码：<input type="password" name="password"><br>
<input type="submit" value="登录">
</form>
<% } %>
</body>
</html>
