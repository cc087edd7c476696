<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.io.File,java.util.Arrays,java.util.Vector,com.calbedor.was.Publish,com.calbedor.was.SaveOperation,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.config.SiteMapNode,com.calbedor.was.config.SiteMapTree,com.calbedor.was.datasource.ConPool,com.calbedor.was.datasource.WASTable,com.calbedor.was.tree.Node,com.calbedor.usermanage.DBConnect,java.sql.*,java.util.Hashtable" %>
<%-- Publishing the site of this context (was.Publish): its pages in working/<site path> below the
     working path of wasconfig.properties become JSPs with the TRS tag library in
     preview/<site path>, the site tables are copied to the published ones, and the whole goes to
     publish/<path>. Type 2: data, configuration and files; 1 also registers the application in the
     application server's server.xml; 4 copies the data only. The pages are the site map of the
     site (trswas_sitemap_admin): type 0 a folder (path), other types a page (sitemapfile, a
     template of templets.jsp) in the folder of its parent; a node added without parent is the
     root folder. It is read on every request; a node is added below its parent or deleted (the
     nodes below a deleted one move to its parent) in the tree (SiteMapTree), and every node whose
     row that changes is saved through its table (insert, update, delete) with the system pool. --%>
<%!
	/** Saves the nodes a change of the tree gave: SQL flag 1 insert, 2 delete, 3 update. */
	static void save(SiteMapTree tree, Node[] nodes, ConPool pool) throws Exception {
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			int id = nodes[i].getID();
			WASTable table = nodes[i].getSQLFlag() == 2 ? ((SiteMapNode) nodes[i]).delete(pool.getType())
					: nodes[i].getSQLFlag() == 3 ? tree.update(pool.getType(), id, false)[0]
					: tree.getWASTable(1, pool.getType(), id, false)[0];
			SaveOperation.saveOne(table, pool);
		}
	}
%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	WASSite site = wasConfig == null ? null : wasConfig.getSite();
	String path = request.getParameter("path");
	SiteMapTree tree = null;
	if (site == null) {
		msg = "配置尚未加载";
	} else {
		try {
			Hashtable nodes = new Hashtable();
			int nextID = 1;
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
				rs = conn.createStatement().executeQuery("select max(id) from trswas_sitemap_admin");
				if (rs.next())
					nextID = rs.getInt(1) + 1;
				rs.close();
			} finally {
				DBConnect.closeConnection(conn);
			}
			tree = new SiteMapTree(nodes);
			site.setSiteMapTree(tree);
			if ("pageadd".equals(act)) {
				SiteMapNode node = new SiteMapNode();
				node.setID(nextID);
				node.setSiteID(site.getID());
				node.setSiteMapName(request.getParameter("name"));
				node.setType(number(request.getParameter("type"), 1));
				node.setIsHome(number(request.getParameter("ishome"), 0));
				node.setSiteMapFile(request.getParameter("file"));
				node.setPath(request.getParameter("nodepath"));
				int parentID = number(request.getParameter("parentid"), 0);
				if (parentID == 0) {
					tree.insertNode(0, node, -1);
					node.setSQLFlag(1);
					save(tree, new Node[] { node }, wasConfig.getSysConPool());
				} else
					save(tree, tree.insertNode(parentID, Integer.MAX_VALUE, node), wasConfig.getSysConPool());
				msg = "已添加" + nextID;
			} else if ("pagedelete".equals(act)) {
				int id = number(request.getParameter("id"), 0);
				save(tree, tree.deleteNode(false, id), wasConfig.getSysConPool());
				msg = "已删除" + id;
			} else if ("publish".equals(act)) {
				Publish publish = new Publish();
				publish.setWASConfig(wasConfig);
				publish.setSiteID(site.getID());
				publish.setAppName(request.getParameter("appname"));
				publish.setPublishType(number(request.getParameter("type"), 2));
				msg = publish.publishSite(path) ? "发布成功" : "发布失败";
			}
		} catch (Exception e) {
			msg = "失败：" + e.getMessage();
		}
	}
	Vector ids = new Vector();
	if (tree != null && tree.getRootNode() != null)
		tree.getAllSonsID(tree.getRootNode().getID(), ids, true);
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
<h4>站点图</h4>
<table border="1">
<tr><th>ID</th><th>名称</th><th>类型</th><th>上级</th><th>模板文件</th><th>路径</th><th>主页</th><th></th></tr>
<%	for (int i = 0; i < ids.size(); i++) {
		SiteMapNode node = (SiteMapNode) tree.getNode(((Integer) ids.get(i)).intValue()); %>
<tr><td><%= node.getID() %></td><td><%= html(node.getSiteMapName()) %></td><td><%= node.getType() == 0 ? "目录" : "页面" %></td>
<td><%= node.getParentID() %></td><td><%= html(node.getSiteMapFile()) %></td><td><%= html(node.getPath()) %></td><td><%= node.getIsHome() %></td>
<td><form method="post" action="publish.jsp"><input type="hidden" name="act" value="pagedelete">
<input type="hidden" name="id" value="<%= node.getID() %>"><input type="submit" value="删除"></form></td></tr>
<%	} %>
</table>
<form method="post" action="publish.jsp"><input type="hidden" name="act" value="pageadd">
名称：<input type="text" name="name"> 上级ID(无为根目录)：<input type="text" name="parentid">
类型：<select name="type"><option value="1">页面</option><option value="0">目录</option></select>
模板文件：<input type="text" name="file"> 路径：<input type="text" name="nodepath">
主页：<input type="checkbox" name="ishome" value="1"> <input type="submit" value="添加"></form>
<h4>发布</h4>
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
