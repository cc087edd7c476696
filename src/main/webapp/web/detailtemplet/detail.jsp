<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.*" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Default detail page (m_detailfile): forwarded to by servlets Detail and Search (showdetail=yes).
     Shows the channel's detail fields of the requested records. --%>
<%
	ConfigData wasConfig = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = WASTools.loadLoginConfig(session, wasConfig);
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	ChannelNode channel = WASTools.getChannel(wasConfig, WASTools.getChannelID(loginConfig, searchData, ""));
	String[] fields = channel.getMapFieldData().getFieldStringArrayByType(WASConstant.COLUMNSPECIALTYPE_DETAIL);
%>
<html>
<head><title>细览</title></head>
<body>
<TRS:Detail>
<%	for (int i = 0; fields != null && i < fields.length; i++) { %>
<p><%=WASTools.convOutput(channel.getField(fields[i]).getFieldDisName())%>: <TRS:Column name="<%=fields[i]%>" allshowlink="yes"></TRS:Column></p>
<%	} %>
</TRS:Detail>
<p><TRS:DetailBar></TRS:DetailBar></p>
</body>
</html>
