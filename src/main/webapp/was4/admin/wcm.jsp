<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.util.Arrays,java.util.Enumeration,java.util.Vector,java.sql.*,com.calbedor.was.SiteForWCM,com.calbedor.was.WCMRelation,com.calbedor.was.config.WASConfig,com.calbedor.was.config.ChannelNode,com.calbedor.was.config.ChannelTree,com.calbedor.was.datasource.DataSource,com.calbedor.was.datasource.MapDataSource,com.calbedor.usermanage.DBConnect,com.calbedor.usermanage.ResourceType" %>
<%-- Import of a WCM site (was.SiteForWCM.publishSite): the WCM database given here becomes a data
     source (builder "wcm"; its driver and URL are DriverName/ConnectURL of wasconfig.properties),
     each site of wcmwebsite a channel tree and each channel of wcmchannel a node of it, written to
     the channel table and added as a resource of type "频道". Shown: the WCM data sources with
     their trees, nodes and resources. Related documents of a WCM document (was.WCMRelation) for a
     channel of the trees: the condition is SQL on the document table of wcmrelation.properties. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	String relation = null;
	if (wasConfig == null) {
		msg = "配置尚未加载";
	} else {
		try {
			SiteForWCM wcm = new SiteForWCM();
			wcm.setWasConfig(wasConfig);
			if ("import".equals(act)) {
				wcm.setDBType(number(request.getParameter("dbtype"), 7));
				wcm.setDBIP(request.getParameter("dbip"));
				wcm.setDBPort(request.getParameter("dbport"));
				wcm.setDBName(request.getParameter("dbname"));
				wcm.setDBUser(request.getParameter("dbuser"));
				wcm.setDBPasswd(request.getParameter("dbpasswd"));
				msg = wcm.publishSite() ? "导入完成" : "导入失败";
			} else if ("relation".equals(act)) {
				relation = WCMRelation.getWCMRelationIDs(application, request.getParameter("docid"),
						request.getParameter("content"), request.getParameter("channelid"));
			}
		} catch (com.calbedor.was.WASException e) {
			msg = "失败：" + e.getMessage();
		}
	}
%>
<html>
<head><title>导入WCM站点</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="post" action="wcm.jsp">
<input type="hidden" name="act" value="import">
数据库类型：<select name="dbtype"><option value="7">MySQL</option><option value="2">Oracle</option><option value="3">SQL Server</option></select><br>
地址：<input type="text" name="dbip" value="<%= html(request.getParameter("dbip")) %>">
端口：<input type="text" name="dbport" value="<%= html(request.getParameter("dbport")) %>"><br>
数据库名：<input type="text" name="dbname" value="<%= html(request.getParameter("dbname")) %>"><br>
用户：<input type="text" name="dbuser" value="<%= html(request.getParameter("dbuser")) %>">
口令：<input type="password" name="dbpasswd"><br>
<input type="submit" value="导入">
</form>
<form method="post" action="wcm.jsp">
<input type="hidden" name="act" value="relation">
文档ID：<input type="text" name="docid" value="<%= html(request.getParameter("docid")) %>">
频道ID：<input type="text" name="channelid" value="<%= html(request.getParameter("channelid")) %>"><br>
条件：<input type="text" name="content" size="60" value="<%= html(request.getParameter("content")) %>"><br>
<input type="submit" value="相关文档">
</form>
<% if (relation != null) { %><p>相关文档：<%= html(relation) %></p><% } %>
<% MapDataSource sources = wasConfig == null ? null : wasConfig.getMapDataSource();
   int channelType = new ResourceType().getResourceTypeIDByName("频道");
   if (sources != null) for (Enumeration e = sources.getDataSourceIDs(); e.hasMoreElements();) {
	DataSource ds = sources.getDataSource(((Integer) e.nextElement()).intValue());
	if (!"wcm".equals(ds.getBuilder())) continue; %>
<h4>数据源<%= ds.getID() %>：<%= html(ds.getDataSourceName()) %></h4>
<%	Vector names = SiteForWCM.getTreeNames(ds.getID());
	for (int t = 0; t < names.size(); t++) {
		ChannelTree tree = (ChannelTree) wasConfig.getMapChannel().getTree((String) names.get(t));
		Object[] ids = tree.getMap().keySet().toArray();
		Arrays.sort(ids); %>
<p>频道树 <%= html(names.get(t)) %></p>
<table border="1">
<tr><th>ID</th><th>频道</th><th>层次</th><th>父频道</th><th>资源</th></tr>
<%		for (int i = 0; i < ids.length; i++) {
			ChannelNode node = (ChannelNode) tree.getNode(((Integer) ids[i]).intValue());
			String resource = "";
			Connection conn = DBConnect.getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(
						"select resourcename from trs_resource where resourcetypeid=? and detailresourceid=?");
				ps.setInt(1, channelType);
				ps.setInt(2, node.getID());
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					resource += rs.getString(1);
				rs.close();
				ps.close();
			} finally {
				DBConnect.closeConnection(conn);
			} %>
<tr><td><%= node.getID() %></td><td><%= html(node.getChannelName()) %></td><td><%= node.getLevel() %></td><td><%= node.getParentID() %></td><td><%= html(resource) %></td></tr>
<%		} %>
</table>
<%	}
   } %>
</body>
</html>
