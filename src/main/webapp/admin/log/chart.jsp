<%@ page pageEncoding="UTF-8" import="com.calbedor.was.config.*, com.calbedor.was.util.PTools, com.calbedor.was.admin.LogManager, com.calbedor.was.log.LogItem" %><%--
  The chart of the search log statistics of index.jsp (count, channelid): shape ver, hor or pie is a
  JPEG drawn by LogManager.drawStat, shape flash the chart XML of LogManager.DrawFlash. --%><%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	LogItem[] items = LogManager.statLog(configData, RequestOperation.getIntParameter(request, "count", 10),
			RequestOperation.getStrParameter(request, "channelid", "").trim());
	out.clear();
	if (items != null) {
		if ("flash".equals(request.getParameter("shape")))
			LogManager.DrawFlash(items, request, response);
		else
			LogManager.drawStat(request, response, items);
	}
%>