<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="java.util.Enumeration" %><%--
  Import the channel tree of a WCM channel database on a full-text server (the channels become the
  subtree "WCM频道", id 10000000, of the admin channel tree, searching the given search database);
  posted to action.jsp. --%><%
	MapDataSource mapds = configData.getMapDataSource();
%>
<html>
<head><title>导入WCM频道</title></head>
<body>
<p><a href="../index.jsp">管理首页</a> <a href="../channel/index.jsp">频道管理</a></p>
<h3>导入WCM频道</h3>
<form action="action.jsp" method="post">
	<p>数据源 <select name="datasource">
<%	for (Enumeration e = mapds.getKeys(); e.hasMoreElements();) {
		DataSource ds = mapds.getDataSource(e.nextElement().toString()); %>		<option value="<%=v(ds.getDataSourceId())%>"><%=v(ds.getDataSourceName())%></option>
<%	} %>	</select></p>
	<p>WCM频道库 <input type="text" name="trschldb"> （字段 channelid, chnldesc, siteid, sitename, parentid, chnlorder）</p>
	<p>检索库 <input type="text" name="trssearchdb"> （字段 docchannel, siteid）</p>
	<p>筛选表达式 <input type="text" name="sqlexpr"> 排序 <input type="text" name="orderby" value="RELEVANCE"></p>
	<p>检索选项 <input type="text" name="searchopt" value="lifospare#######"> 统计字段 <input type="text" name="stat"></p>
	<p>概览模板 <input type="text" name="outlinetemplet" value="wcmoutline.jsp"> 细览模板 <input type="text" name="detailtemplet" value="wcmdetail.jsp"></p>
	<input type="submit" value="导入">
</form>
</body>
</html>
