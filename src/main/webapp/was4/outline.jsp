<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.was.PTools,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.logininfo.LoginConfig,com.calbedor.was.logininfo.MapWASResultSet,com.calbedor.was.logininfo.SearchData" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Template of the Outline servlet (templet=outline.jsp): the search of the request attribute
     "searchdata" is run once and kept in the request by PTools; the records of the page "page"
     (the site's records per page) are listed, then the result is freed. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	WASSite site = wasConfig.getSiteByID(wasConfig.getDefaultSiteID());
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("loginconfig");
	SearchData searchData = (SearchData) request.getAttribute("searchdata");
	int count = PTools.getRecordCount(request, wasConfig, loginConfig, searchData);
	MapWASResultSet rs = PTools.getMapWASResultSet(request, wasConfig, searchData.getChannelID(), searchData);
	int perPage = site.getpageRecNum();
	int pageNo = Integer.parseInt((String) request.getAttribute("page"));
%>
<html>
<head><title>检索结果</title></head>
<body>
<p>检索式：<%= html(searchData.getSearchWord()) %>，共<%= count %>条记录，第<%= pageNo %>页</p>
<table border="1">
<tr><th>序号</th><th>申请号</th><th>名称</th></tr>
<%
	for (int i = (pageNo - 1) * perPage + 1; i <= count && i <= pageNo * perPage; i++) {
		rs.moveTo(i);
%>
<tr><td><%= i %></td><td><%= html(rs.getString("申请号")) %></td><td><%= html(rs.getString("名称")) %></td></tr>
<%
	}
	PTools.freeMapWASResultSet(request);
%>
</table>
</body>
</html>
