<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.SearchData" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Result list of the channels imported from a WCM site (ImportWCMChannel's default): the
     documents' title field. --%>
<%
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	String channelID = WASTools.convOutput(searchData.getChannelID());
	String searchWord = WASTools.convOutput(searchData.getSearchWord());
%>
<html>
<head><title>检索结果</title></head>
<body>
<form action="search" method="get">
	<input type="hidden" name="channelid" value="<%=channelID%>">
	<input type="text" name="searchword" value="<%=searchWord%>">
	<input type="submit" value="检索">
	<a href="advancesearch?channelid=<%=channelID%>">高级检索</a>
</form>
<p>共 <TRS:SearchReport type="recordnum"></TRS:SearchReport> 条记录</p>
<form name="records" action="download" method="post">
	<input type="hidden" name="channelid" value="<%=channelID%>">
	<input type="hidden" name="searchword" value="<%=searchWord%>">
	<TRS:Outline>
	<TRS:Record>
	<p><input type="checkbox" name="record" value="<TRS:Column name="TRSNUM"></TRS:Column>">
	<a href="detail"><TRS:Column name="doctitle"></TRS:Column></a></p>
	</TRS:Record>
	</TRS:Outline>
	<p><TRS:OutlineBar></TRS:OutlineBar></p>
	<input type="submit" value="下载">
	<input type="submit" value="打印" formaction="print">
	<input type="submit" value="推荐" formaction="recommend">
</form>
</body>
</html>
