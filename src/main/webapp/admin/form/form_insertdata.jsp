<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.form.Form, com.calbedor.was.admin.FormManager, com.calbedor.was.infopath.transportfile.TransportFile" %>
<%-- Data entry for a channel: forwarded to by servlet Form (action=insert). The record is loaded
     into the channel's databases by servlet Loadrecord; files go into binary fields. A channel bound
     to an InfoPath form (formbindid) also shows the form's view, and the filled-in form's XML posted
     back as xmlData is saved in the temporary folder by FormManager.saveSheet. A file attached to the
     form is kept in the temporary folder by TransportFile (transport=upload, multipart) and sent
     back by it (transport=download&filename=). --%>
<%
	ConfigData wasConfig = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = WASTools.loadLoginConfig(session, wasConfig);
	SearchData searchData = WASTools.getSearchDataFromRequest(request);
	String channelID = WASTools.getChannelID(loginConfig, searchData, "");
	ChannelNode channel = WASTools.getChannel(wasConfig, channelID);
	FieldData[] fields = channel.getMapFieldData().getFieldArray();
	Form form = channel.getBindFormID() == null ? null : (Form) wasConfig.getFormMap().get(channel.getBindFormID());
	String transport = form == null ? null : request.getParameter("transport");
	if ("download".equals(transport)) {
		out.clear();
		new TransportFile().DownloadFile(request, response, application);
		return;
	}
	String[] uploaded = "upload".equals(transport) ? new TransportFile().uploadFile(request, application).split("#") : null;
	String savedSheet = form == null || request.getParameter("xmlData") == null ? null
			: FormManager.saveSheet(request, ((AppConfig) application.getAttribute("appconfig")).getTempPath(),
					form.getXsnFileNoSuffix());
%>
<html>
<head><title>录入数据</title></head>
<body>
<h3><%=WASTools.convOutput(channel.getChannelName())%></h3>
<%	if (form != null) { %>
<iframe src="<%=request.getContextPath()%>/admin/form/formsource/forms/<%=WASTools.convOutput(form.getXsnFileNoSuffix() + "/" + form.getXsnFileNoSuffix())%>.html" width="100%" height="300"></iframe>
<form action="form" method="post">
	<input type="hidden" name="channelid" value="<%=WASTools.convOutput(channelID)%>">
	<p>表单数据（XML） <textarea name="xmlData" rows="5" cols="80"></textarea></p>
	<input type="submit" value="保存表单">
</form>
<form action="form?channelid=<%=WASTools.convOutput(channelID)%>&transport=upload" method="post" enctype="multipart/form-data">
	<p>表单附件 <input type="file" name="attachment"> <input type="submit" value="上传"></p>
</form>
<%		if (uploaded != null) { %>
<p>附件已上传：<a href="form?channelid=<%=WASTools.convOutput(channelID)%>&transport=download&filename=<%=WASTools.convOutput(uploaded[1])%>"><%=WASTools.convOutput(uploaded[0])%></a></p>
<%		}
		if (savedSheet != null) { %>
<p>表单数据已保存：<%=WASTools.convOutput(savedSheet)%></p>
<%		}
	} %>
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
