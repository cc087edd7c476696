<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.was.PTools,com.calbedor.was.config.WASConfig,com.calbedor.was.config.WASSite,com.calbedor.was.logininfo.LoginConfig,com.calbedor.was.logininfo.MapWASResultSet,com.calbedor.was.logininfo.SearchData" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Print page (print.jsp?record=n&channelid=..&searchword=..): the records numbered by the
     parameters "record" of the search given by the search parameters. --%>
<%
	WASConfig wasConfig = (WASConfig) application.getAttribute("wasconfig");
	WASSite site = wasConfig.getSiteByID(wasConfig.getDefaultSiteID());
	LoginConfig loginConfig = PTools.loadLoginConfig(session, request, wasConfig, site);
	SearchData searchData = new SearchData();
	PTools.getSearchDataFromRequest(request, wasConfig, site, loginConfig, searchData);
	PTools.getRecordCount(request, wasConfig, loginConfig, searchData);
	MapWASResultSet rs = PTools.getMapWASResultSet(request, wasConfig, searchData.getChannelID(), searchData);
	String[] records = request.getParameterValues("record");
%>
<html>
<head><title>打印</title></head>
<body onload="window.print()">
<%
	for (int i = 0; records != null && i < records.length; i++) {
		rs.moveTo(Integer.parseInt(records[i]));
%>
<p>【申请号】<%= html(rs.getString("申请号")) %><br>
【名称】<%= html(rs.getString("名称")) %><br>
【摘要】<%= html(rs.getString("摘要")) %></p>
<hr>
<%
	}
	PTools.freeMapWASResultSet(request);
%>
</body>
</html>
