<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/user/check.jspf" %><%@ page import="com.calbedor.was.tree.Node" %><%--
  The rights of a user, group or role (grantto; type 1 user, 2 group, 4 role): the back-office
  right, node 0 mask 8 (UserManager.savePower), and the search (1) and detail (2) rights on the
  channels (saveAllPower, the rows written by ChannelManager.outputChannelRight). The channels are
  shown one level at a time: the sub-channels of channelid (0, the default, for the top level), with
  links that open a channel that has sub-channels and go back to the parent. --%><%
	String grantTo = request.getParameter("grantto");
	String type = request.getParameter("type");
	int channelid = RequestOperation.getIntParameter(request, "channelid", 0);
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
	Node node = configData.getMapChannel().getTree("admin").getNode(channelid);
	String self = "power.jsp?grantto=" + u(grantTo) + "&type=" + u(type) + "&channelid=";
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
	<input type="hidden" name="channelid" value="<%=channelid%>">
<% if (channelid != 0 && node != null) { %>
	<p><%=h(((ChannelNode) node).getChannelName())%>的子频道 <a href="<%=h(self + node.getParentID())%>">上一级</a></p>
<% } %>
	<table border="1">
	<tr><th>频道</th><th>检索</th><th>细览</th></tr>
<%	ChannelManager.outputChannelRight(configData, out, node, mapGrantRight, grantTo, null, null, type, "edit"); %>
	</table>
	<input type="submit" value="保存">
</form>
<p>展开子频道：
<%	for (Node son = node == null ? null : node.getSonNode(); son != null; son = son.getNextNode()) {
		if (son.getSonNode() != null) { %>
	<a href="<%=h(self + son.getID())%>"><%=h(((ChannelNode) son).getChannelName())%></a>
<%	} } %>
</p>
</body>
</html>
