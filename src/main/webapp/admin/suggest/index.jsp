<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.net.URLEncoder, java.util.Vector, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.util.PTools, com.calbedor.was.suggest.*" %>
<%-- Suggest indexes (IndexMaintain/IntellectUtil): the indexes under the index root, opened or closed;
     create one from a word-list file ("freq;result#word;relword;..." a line), open/close, optimize, delete;
     ?db= shows the words of an opened index, where words are inserted and deleted. Actions: action.jsp. --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	Vector dbs = IntellectUtil.getIndexDB();
	String db = request.getParameter("db");
	int start = RequestOperation.getIntParameter(request, "start", 0);
%>
<html>
<head><title>联想词索引管理</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a> | <a href="index.jsp">索引列表</a></p>
<h3>联想词索引</h3>
<table border="1">
	<tr><th>索引</th><th>状态</th><th>操作</th></tr>
<%	for (int i = 0; i < dbs.size(); i++) {
		String name = (String) dbs.get(i);
		String n = WASTools.convOutput(name);
		boolean open = IntellectUtil.isEnable(name); %>
	<tr>
		<td><%=open ? "<a href=\"index.jsp?db=" + URLEncoder.encode(name, "UTF-8") + "\">" + n + "</a>" : n%></td>
		<td><%=open ? "打开" : "关闭"%></td>
		<td>
			<form action="action.jsp" method="post"><input type="hidden" name="db" value="<%=n%>">
				<button type="submit" name="action" value="<%=open ? "close" : "open"%>"><%=open ? "关闭" : "打开"%></button>
				<button type="submit" name="action" value="optimize">优化</button>
				<button type="submit" name="action" value="delete">删除</button>
			</form>
		</td>
	</tr>
<%	} %>
</table>
<h3>新建索引</h3>
<form action="action.jsp?action=create" method="post" enctype="multipart/form-data">
	<p>索引名 <input type="text" name="dbname"></p>
	<p>词条文件 <input type="file" name="wordfile"> 编码 <input type="text" name="encoding" value="GBK" size="8"></p>
	<input type="submit" value="创建">
</form>
<p>创建进度：<a href="uploadprogress">上传</a> <a href="intellectloadprogress">建索引</a></p>
<%	if (db != null && IntellectUtil.isEnable(db)) {
		IndexRecord[] records = new IndexRecord[20];
		int total = IntellectUtil.getIndexRecords(db, "", "", records.length, start, records);
		String d = WASTools.convOutput(db); %>
<h3>索引 <%=d%> 的词条（共<%=total%>条）</h3>
<table border="1">
	<tr><th>词</th><th>相关词</th><th>词频</th><th>结果数</th><th>全拼</th><th>简拼</th><th></th></tr>
<%		for (int i = 0; i < records.length && records[i] != null; i++) { %>
	<tr>
		<td><%=WASTools.convOutput(records[i].getWord())%></td>
		<td><%=WASTools.convOutput(records[i].getRelWord())%></td>
		<td><%=records[i].getFreq()%></td>
		<td><%=records[i].getResultNum()%></td>
		<td><%=WASTools.convOutput(records[i].getQp())%></td>
		<td><%=WASTools.convOutput(records[i].getJp())%></td>
		<td><form action="action.jsp" method="post"><input type="hidden" name="action" value="deleteword"><input type="hidden" name="db" value="<%=d%>"><input type="hidden" name="word" value="<%=WASTools.convOutput(records[i].getWord())%>"><input type="submit" value="删除"></form></td>
	</tr>
<%		} %>
</table>
<p><%	if (start > 0) { %><a href="index.jsp?db=<%=URLEncoder.encode(db, "UTF-8")%>&start=<%=Math.max(0, start - records.length)%>">上一页</a> <%	}
		if (start + records.length < total) { %><a href="index.jsp?db=<%=URLEncoder.encode(db, "UTF-8")%>&start=<%=start + records.length%>">下一页</a><%	} %></p>
<form action="action.jsp" method="post">
	<input type="hidden" name="action" value="insertword">
	<input type="hidden" name="db" value="<%=d%>">
	词 <input type="text" name="word"> 相关词（;分隔） <input type="text" name="relword">
	词频 <input type="text" name="freq" value="0" size="4"> 结果数 <input type="text" name="result" value="0" size="4">
	<input type="submit" value="插入">
</form>
<%	} %>
</body>
</html>
