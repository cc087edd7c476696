<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.was.admin.ChannelManager, com.calbedor.was.tree.Node, com.calbedor.was.tree.Tree, com.calbedor.was.tree.TreeOperation" %><%--
  Channels: the channel tree of the user (all channels for admin, else those the user may search),
  drawn by tree.TreeOperation (a folder icon opens or closes a node: index.jsp?item=, a channel
  name opens its settings: getnode.jsp), the channels changed last, and forms to add, copy, move
  and delete channels (posted to action.jsp). --%><%
	String treeName = loginConfig.getUserName();
	Tree tree = configData.getMapChannel().getTree(treeName);
	if (tree == null && !PTools.checkAdmin(loginConfig)) {
		ChannelManager.buildGrantChnlTree(configData, loginConfig.getWasUser());
		tree = configData.getMapChannel().getTree(treeName);
	}
	Node root = tree == null ? null : tree.getNode(0);
	int item = RequestOperation.getIntParameter(request, "item", -1);
	if (item != -1) {
		loginConfig.clickPoint(item, 1);
	} else if (root != null) {
		loginConfig.initOpenedPointTree(root, "2", 1);
	}
	String[] recent;
	Connection conn = configData.getConnPool().getConnection();
	try {
		recent = ChannelManager.getRecentChannel(conn, configData, loginConfig);
	} finally {
		conn.close();
	}
%>
<html>
<head><title>频道管理</title></head>
<body>
<p><a href="../index.jsp">管理首页</a> <a href="../wcm/index.jsp">导入WCM频道</a></p>
<h3>频道树</h3>
<div>
<%	if (root != null) {
		TreeOperation.buildTree("频道", root, loginConfig.getChannelTreeOpenPoints(), out, "_self", "", false, 1,
				"index.jsp", 4, "");
	} %>
</div>

<h3>最近修改的频道</h3>
<ul>
<%	for (int i = 0; recent != null && i < recent.length; i++) {
		ChannelNode node = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(recent[i])); %>
<li><a href="channel_manager.jsp?option=<%=v(recent[i])%>"><%=v(node == null ? recent[i] : node.getChannelName())%>(<%=v(recent[i])%>)</a></li>
<%	} %>
</ul>

<h3>新建频道</h3>
<form action="channel_manager.jsp" method="get">
	<input type="hidden" name="option" value="new">
	父频道号 <input type="text" name="parentid" value="0"> （0 为顶层）
	位置 <select name="order"><option value="-1">最后</option><option value="0">最前</option></select>
	<input type="submit" value="新建">
</form>

<h3>复制频道</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="copy">
	频道号 <input type="text" name="channelid"> 复制到父频道 <input type="text" name="parentid" value="0">
	位置 <select name="order"><option value="-1">最后</option><option value="0">最前</option></select>
	<input type="submit" value="复制">
</form>

<h3>移动频道</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="move">
	频道号 <input type="text" name="channelid"> 移到父频道 <input type="text" name="parentid" value="0">
	位置 <select name="order"><option value="-1">最后</option><option value="0">最前</option></select>
	<input type="submit" value="移动">
</form>

<h3>删除频道</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="delete">
	频道号 <input type="text" name="channelid">
	<input type="checkbox" name="delallsons" value="1"> 同时删除子频道（否则子频道上移一层）
	<input type="submit" value="删除">
</form>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="delsons">
	频道号 <input type="text" name="channelid">
	<input type="submit" value="删除全部子频道">
</form>
</body>
</html>
