<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.*" %>
<%-- Data entry for a channel: forwarded to by servlet Form (action=insert). The record is loaded
     into the channel's databases by servlet Loadrecord; files go into binary fields. --%>
<%
	ConfigData wasConfig = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = WASTools.loadLoginConfig(session, wasConfig);
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	String channelID = WASTools.getChannelID(loginConfig, searchData, "");
	ChannelNode channel = WASTools.getChannel(wasConfig, channelID);
	FieldData[] fields = channel.getMapFieldData().getFieldArray();
%>
<html>
<head><title>录入数据</title></head>
<body>
<h3><%=WASTools.convOutput(channel.getChannelName())%></h3>
<form action="<%=request.getContextPath()%>/web/loadrecord" method="post" enctype="multipart/form-data">
	<input type="hidden" name="channelid" value="<%=WASTools.convOutput(channelID)%>">
<%	for (int i = 0; i < fields.length; i++) {
		String type = fields[i].getColumnType();
		boolean bFile = "BIT".equalsIgnoreCase(type) || "DOCUMENT".equalsIgnoreCase(type); %>
	<p><%=WASTools.convOutput(fields[i].getFieldDisName())%>
	<input type="<%=bFile ? "file" : "text"%>" name="<%=WASTools.convOutput(fields[i].getFieldName())%>"></p>
<%	} %>
	<input type="submit" value="保存">
</form>
</body>
</html>
