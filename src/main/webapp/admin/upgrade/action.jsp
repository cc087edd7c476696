<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.io.File, java.sql.Connection, java.sql.DriverManager, java.util.Enumeration, java.util.Hashtable, java.util.Iterator, java.util.List, org.apache.commons.fileupload.FileItem, com.calbedor.was.pool.ConnectionPool, com.calbedor.was.upgrade.WAS4ConfigLoader, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.tree.Tree, com.calbedor.was.admin.LoadPreVersion, com.calbedor.was.util.PTools" %>
<%-- Imports of index.jsp: type=was4 (the uploaded WAS 4.0 file, read with ?encoding=: loadWAS4Data, which
     also writes the data sources, then saveWAS4Data) or type=was45 (loadWAS45Data from the given JDBC
     database, then saveWAS45Data); type=was4to45 saves a WAS 4.0 file into a WAS 4.5 database
     (upgrade.WAS4ConfigLoader; its channels keep their trees "WAS4_<owner>"). The channels join the tree "admin"; the imported ones are listed. --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	AppConfig appConfig = (AppConfig) application.getAttribute("appconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	String type = request.getParameter("type");
	ConfigData oldData = new ConfigData();
	Connection conn = null;
	Connection oldConn = null;
	String file = null;
	try {
		if ("was4".equals(type)) {
			file = LoadPreVersion.uploadFile(request, application);
			// the data sources of the file are written through this pool while it is read
			oldData.setConnPool(configData.getConnPool());
			LoadPreVersion.loadWAS4Data(file, oldData, configData,
					RequestOperation.getStrParameter(request, "encoding", "GBK"));
			conn = configData.getConnPool().getConnection();
			LoadPreVersion.saveWAS4Data(conn, oldData, configData, request, application);
		} else if ("was45".equals(type)) {
			try {
				Class.forName(request.getParameter("driver"));
				oldConn = DriverManager.getConnection(request.getParameter("url"), request.getParameter("user"),
						request.getParameter("pwd"));
			} catch (Exception e) {
				throw new WASException("1001#不能连接WAS 4.5系统数据库#action.jsp#" + e.getMessage(), e);
			}
			LoadPreVersion.loadWAS45Data(oldConn, oldData, configData);
			conn = configData.getConnPool().getConnection();
			LoadPreVersion.saveWAS45Data(conn, oldData, configData, request, application);
		} else if ("was4to45".equals(type)) {
			// the file (in the temp path of the settings) is read into oldData, whose data sources go
			// into the 4.5 database while it is read; then it is saved there (save2WAS45Data)
			List items = WAS4ConfigLoader.getMultiFormList(request, appConfig);
			Hashtable fields = new Hashtable();
			for (Iterator it = items.iterator(); it.hasNext();) {
				FileItem item = (FileItem) it.next();
				if (item.isFormField())
					fields.put(item.getFieldName(), item.getString("UTF-8"));
			}
			file = WAS4ConfigLoader.uploadWAS4File(items, appConfig);
			ConnectionPool pool = new ConnectionPool((String) fields.get("driver"), (String) fields.get("url"),
					(String) fields.get("user"), (String) fields.get("pwd"));
			ConfigData was45Data = new ConfigData();
			was45Data.setConnPool(pool);
			oldData.setConnPool(pool);
			try {
				WAS4ConfigLoader.loadWAS4Data(file, oldData, was45Data, (String) fields.get("encoding"));
				oldConn = pool.getConnection();
				WAS4ConfigLoader.save2WAS45Data(oldConn, oldData, was45Data, request, application);
				oldConn.close();
				oldConn = null;
			} finally {
				pool.close();
			}
		} else {
			response.sendRedirect("index.jsp");
			return;
		}
	} catch (WASException e) {
		request.getRequestDispatcher(PTools.whenException(session, request, appConfig, e)).forward(request, response);
		return;
	} finally {
		if (file != null)
			new File(file).delete();
		if (conn != null)
			conn.close();
		if (oldConn != null)
			oldConn.close();
	}
	Tree[] trees = oldData.getMapChannel().getTrees();
	MapDataSource mapDataSource = oldData.getMapDataSource();
%>
<html>
<head><title>升级：导入旧版本配置</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a> | <a href="index.jsp">继续导入</a></p>
<h3>已导入的数据源</h3>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>服务器</th><th>用户</th></tr>
<%	for (Enumeration e = mapDataSource.getKeys(); e.hasMoreElements();) {
		DataSource ds = mapDataSource.getDataSource((String) e.nextElement()); %>
	<tr><td><%=WASTools.convOutput(ds.getDataSourceId())%></td><td><%=WASTools.convOutput(ds.getDataSourceName())%></td>
		<td><%=WASTools.convOutput(ds.getTrsIP())%>:<%=WASTools.convOutput(ds.getTrsPort())%></td><td><%=WASTools.convOutput(ds.getTrsUserName())%></td></tr>
<%	} %>
</table>
<h3>已导入的频道</h3>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>数据源ID</th><th>数据库</th><th>频道树</th></tr>
<%	for (int i = 0; trees != null && i < trees.length; i++) {
		Hashtable nodes = trees[i].getMapNodes();
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			ChannelNode node = (ChannelNode) e.nextElement();
			if (node.getID() == 0)
				continue; %>
	<tr><td><%=node.getID()%></td><td><%=WASTools.convOutput(node.getChannelName())%></td>
		<td><%=WASTools.convOutput(node.getDataSourceId())%></td><td><%=WASTools.convOutput(node.getAllSources())%></td><td><%=WASTools.convOutput(trees[i].getTreeName())%></td></tr>
<%		}
	} %>
</table>
</body>
</html>
