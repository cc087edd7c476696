<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.*" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Default recommend page (m_mailfile): forwarded to by servlet Recommend; the form sends the chosen
     records through servlet Sendmail. Shows their mail fields, or as Sendmail their detail fields when
     the channel has none. --%>
<%
	ConfigData wasConfig = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = WASTools.loadLoginConfig(session, wasConfig);
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	ChannelNode channel = WASTools.getChannel(wasConfig, WASTools.getChannelID(loginConfig, searchData, ""));
	String[] fields = channel.getMailFieldStringArray();
	if (fields == null)
		fields = channel.getDetailFieldStringArray();
	String[] records = searchData.getSRecords();
%>
<html>
<head><title>推荐</title></head>
<body>
<form action="sendmail" method="post">
	<input type="hidden" name="channelid" value="<%=WASTools.convOutput(searchData.getChannelID())%>">
	<input type="hidden" name="searchword" value="<%=WASTools.convOutput(searchData.getSearchWord())%>">
<%	for (int i = 0; records != null && i < records.length; i++) { %>
	<input type="hidden" name="record" value="<%=WASTools.convOutput(records[i])%>">
<%	} %>
	<p>收件人 <input type="text" name="to"></p>
	<p>发件人 <input type="text" name="from"></p>
	<p>主题 <input type="text" name="subject"></p>
	<p>附言 <textarea name="comment"></textarea></p>
	<input type="submit" value="发送">
</form>
<TRS:Detail>
<%	for (int i = 0; fields != null && i < fields.length; i++) { %>
<p><%=WASTools.convOutput(channel.getField(fields[i]).getFieldDisName())%>: <TRS:Column name="<%=fields[i]%>"></TRS:Column></p>
<%	} %>
<hr>
</TRS:Detail>
</body>
</html>
