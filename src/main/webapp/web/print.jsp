<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.*" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Default print page (m_printfile): forwarded to by servlet Print; the print fields of the chosen records,
     or their detail fields when the channel has no print fields (the back office sets none). --%>
<%
	ConfigData wasConfig = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = WASTools.loadLoginConfig(session, wasConfig);
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	ChannelNode channel = WASTools.getChannel(wasConfig, WASTools.getChannelID(loginConfig, searchData, ""));
	String[] fields = channel.getMapFieldData().getFieldStringArrayByType(WASConstant.COLUMNSPECIALTYPE_PRINT);
	if (fields == null)
		fields = channel.getDetailFieldStringArray();
	// the print view of the same records is kept for a minute in the user's session
	String cacheName = "print?channelid=" + searchData.getChannelID() + "&searchword=" + searchData.getSearchWord()
			+ "&record=" + java.util.Arrays.toString(searchData.getSRecords());
%>
<html>
<head><title>打印</title></head>
<body onload="window.print()">
<TRS:Cache name="<%=cacheName%>" maxLife="1M" scope="session">
<TRS:Detail>
<%	for (int i = 0; fields != null && i < fields.length; i++) { %>
<p><%=WASTools.convOutput(channel.getField(fields[i]).getFieldDisName())%>: <TRS:Column name="<%=fields[i]%>"></TRS:Column></p>
<%	} %>
<hr>
</TRS:Detail>
</TRS:Cache>
</body>
</html>
