<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.io.File,java.util.Arrays,com.calbedor.was.Publish,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.config.SiteMapNode,com.calbedor.was.config.SiteMapTree,com.calbedor.usermanage.DBConnect,java.sql.*,java.util.Hashtable" %>
<%-- Publishing the site of this context (was.Publish): its pages in working/<site path> below the
     working path of wasconfig.properties become JSPs with the TRS tag library in
     preview/<site path>, the site tables are copied to the published ones, and the whole goes to
     publish/<path>. Type 2: data, configuration and files; 1 also registers the application in the
     application server's server.xml; 4 copies the data only. The pages are the site map of the
     site (trswas_sitemap_admin): type 0 a folder (path), other types a page (sitemapfile) in the
     folder of its parent; it is read before publishing. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	WASSite site = wasConfig == null ? null : wasConfig.getSite();
	String path = request.getParameter("path");
	if (site == null) {
		msg = "配置尚未加载";
	} else if ("publish".equals(act)) {
		Hashtable nodes = new Hashtable();
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(
					"select id,ishome,type,parentid,sonid,preid,nextid,level,sitemapname,sitemapfile,path from trswas_sitemap_admin where siteid=?");
			ps.setInt(1, site.getID());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				SiteMapNode node = new SiteMapNode();
				node.setID(rs.getInt("id"));
				node.setSiteID(site.getID());
				node.setIsHome(rs.getInt("ishome"));
				node.setType(rs.getInt("type"));
				node.setParentID(rs.getInt("parentid"));
				node.setSonID(rs.getInt("sonid"));
				node.setPreID(rs.getInt("preid"));
				node.setNextID(rs.getInt("nextid"));
				node.setLevel(rs.getInt("level"));
				node.setSiteMapName(rs.getString("sitemapname"));
				node.setSiteMapFile(rs.getString("sitemapfile"));
				node.setPath(rs.getString("path") == null ? "" : rs.getString("path"));
				nodes.put(new Integer(node.getID()), node);
			}
			rs.close();
			ps.close();
		} finally {
			DBConnect.closeConnection(conn);
		}
		site.setSiteMapTree(new SiteMapTree(nodes));
		Publish publish = new Publish();
		publish.setWASConfig(wasConfig);
		publish.setSiteID(site.getID());
		publish.setAppName(request.getParameter("appname"));
		publish.setPublishType(number(request.getParameter("type"), 2));
		msg = publish.publishSite(path) ? "发布成功" : "发布失败";
	}
	File target = wasConfig == null || path == null ? null
			: new File(wasConfig.getWorkingPath() + File.separator + "publish" + File.separator + new File(path).getName());
	String[] files = target == null ? null : target.list();
	if (files != null)
		Arrays.sort(files);
%>
<html>
<head><title>发布站点</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<% if (wasConfig != null) { %><p>工作路径：<%= html(wasConfig.getWorkingPath()) %></p><% } %>
<form method="post" action="publish.jsp">
<input type="hidden" name="act" value="publish">
应用名：<input type="text" name="appname" value="<%= html(request.getParameter("appname")) %>"><br>
发布路径：<input type="text" name="path" value="<%= html(path) %>"><br>
方式：<select name="type"><option value="2">数据、配置和文件</option><option value="1">并加入server.xml</option><option value="4">只复制数据</option></select><br>
<input type="submit" value="发布">
</form>
<% if (files != null) { %>
<p><%= html(target.getPath()) %>：</p>
<ul><% for (int i = 0; i < files.length; i++) { %><li><%= html(files[i]) %></li><% } %></ul>
<% } %>
</body>
</html>
