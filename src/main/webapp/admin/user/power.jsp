<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%--
  The rights of a user, group or role (grantto; type 1 user, 2 group, 4 role): the back-office
  right, node 0 mask 8 (UserManager.savePower), and the search (1) and detail (2) rights on the
  channels (saveAllPower, the rows written by ChannelManager.outputChannelRight). --%><%
	String grantTo = request.getParameter("grantto");
	String type = request.getParameter("type");
	try {
		if ("power".equals(act)) {
			UserManager.savePower(request, application);
			msg = "已保存后台管理权限";
		} else if ("allpower".equals(act)) {
			UserManager.saveAllPower(request, application);
			msg = "已保存频道权限";
		}
	} catch (Exception e) {
		msg = fail(e);
	}
	MapGrantRight mapGrantRight = configData.getMapGrantRight();
	boolean bBackOffice = mapGrantRight.hasRight(grantTo, "0", Integer.parseInt(type), 8);
	String back = "1".equals(type) ? "../user/index.jsp" : "2".equals(type) ? "../group/index.jsp" : "../role/index.jsp";
%>
<html>
<head><title>权限</title></head>
<body>
<p><a href="../index.jsp">返回后台管理</a> <a href="<%=back%>">返回列表</a></p>
<h3><%="1".equals(type) ? "用户" : "2".equals(type) ? "用户组" : "角色"%><%=h(grantTo)%>的权限</h3>
<% if (msg != null) { %><p><%=h(msg)%></p><% } %>
<form method="post" action="power.jsp">
	<input type="hidden" name="act" value="power">
	<input type="hidden" name="grantto" value="<%=h(grantTo)%>">
	<input type="hidden" name="type" value="<%=h(type)%>">
	后台管理 <select name="mask"><option value="8"<%=bBackOffice ? " selected" : ""%>>允许</option>
		<option value="0"<%=bBackOffice ? "" : " selected"%>>不允许</option></select>
	<input type="submit" value="保存">
</form>

<h4>频道权限</h4>
<form method="post" action="power.jsp">
	<input type="hidden" name="act" value="allpower">
	<input type="hidden" name="grantto" value="<%=h(grantTo)%>">
	<input type="hidden" name="type" value="<%=h(type)%>">
	<table border="1">
	<tr><th>频道</th><th>检索</th><th>细览</th></tr>
<%	ChannelManager.outputChannelRight(configData, out, configData.getMapChannel().getTree("admin").getRootNode(),
			mapGrantRight, grantTo, null, null, type, "edit"); %>
	</table>
	<input type="submit" value="保存">
</form>
</body>
</html>
