<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.SearchData" %>
<%-- Default advanced search form (m_searchfile): forwarded to by servlet AdvanceSearch. --%>
<%
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
%>
<html>
<head><title>高级检索</title></head>
<body>
<form action="search" method="get">
	<input type="hidden" name="channelid" value="<%=WASTools.convOutput(searchData.getChannelID())%>">
	<p>检索式 <input type="text" name="searchword" value="<%=WASTools.convOutput(searchData.getSearchWord())%>"></p>
	<p>排序 <input type="text" name="orderby" value="<%=WASTools.convOutput(searchData.getOrderBy())%>"></p>
	<input type="submit" value="检索">
</form>
</body>
</html>
