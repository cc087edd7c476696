<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.net.URLEncoder, com.calbedor.was.WASTools, com.calbedor.was.config.*, com.calbedor.was.util.PTools, com.calbedor.was.admin.LogManager, com.calbedor.was.log.LogItem" %>
<%-- Search log statistics (LogManager.statLog over <user>.WAS_SearchLog of the data source "logdatasource"):
     the most searched words, of all channels or of one (channelid), as a table and a chart (chart.jsp);
     POST action=hotword writes them as the channel's hot words (log2HotWord). --%>
<%
	ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
	LoginConfig loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
	// the back-office right (node 0, mask 8), as the admin login checks it
	if (configData == null || loginConfig == null || !PTools.checkPermit("0", loginConfig, configData, 8)) {
		response.sendRedirect(request.getContextPath() + "/admin/index.jsp");
		return;
	}
	int count = RequestOperation.getIntParameter(request, "count", 10);
	String channelID = RequestOperation.getStrParameter(request, "channelid", "").trim();
	String logDs = (String) configData.getCfgHash().get("logdatasource");
	DataSource ds = logDs == null || logDs.length() == 0 ? null : configData.getMapDataSource().getDataSource(logDs);
	LogItem[] items = ds == null ? null : LogManager.statLog(configData, count, channelID);
	boolean hotWord = "POST".equals(request.getMethod()) && "hotword".equals(request.getParameter("action"));
	if (hotWord && items != null && channelID.length() > 0)
		LogManager.log2HotWord(configData, items, channelID);
	String query = "count=" + count + "&channelid=" + URLEncoder.encode(channelID, "UTF-8");
%>
<html>
<head><title>检索日志统计</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/admin/index.jsp">返回管理首页</a></p>
<h3>检索日志统计</h3>
<%	if (ds == null) { %>
<p>尚未设置存储检索日志的数据源（见<a href="<%=request.getContextPath()%>/admin/datasource/index.jsp">数据源管理</a>）。</p>
<%	} else { %>
<p>日志数据源：<%=WASTools.convOutput(ds.getDataSourceName())%>（<%=WASTools.convOutput(ds.getTrsUserName())%>.WAS_SearchLog）</p>
<form action="index.jsp" method="get">
	前 <input type="text" name="count" value="<%=count%>" size="4"> 个检索词，
	频道ID <input type="text" name="channelid" value="<%=WASTools.convOutput(channelID)%>" size="6">（空为全部频道）
	<input type="submit" value="统计">
</form>
<%		if (items == null) { %>
<p>读取检索日志时出错（日志库可能尚未建立）。</p>
<%		} else { %>
<table border="1">
	<tr><th>检索词</th><th>检索次数</th></tr>
<%			for (int i = 0; i < items.length; i++) { %>
	<tr><td><%=WASTools.convOutput(items[i].getSearchWord())%></td><td><%=items[i].getSearchSeq()%></td></tr>
<%			} %>
</table>
<%			if (items.length > 0) { %>
<p><img src="chart.jsp?<%=query%>&shape=ver" alt="统计图"></p>
<p>其他图表：<a href="chart.jsp?<%=query%>&shape=hor">横向柱状图</a> <a href="chart.jsp?<%=query%>&shape=pie">饼图</a> <a href="chart.jsp?<%=query%>&shape=flash">Flash图表数据</a></p>
<%			}
			if (channelID.length() > 0) { %>
<form action="index.jsp" method="post">
	<input type="hidden" name="action" value="hotword">
	<input type="hidden" name="count" value="<%=count%>">
	<input type="hidden" name="channelid" value="<%=WASTools.convOutput(channelID)%>">
	<input type="submit" value="写入该频道的热词">
</form>
<%				if (hotWord) { %>
<p>已写入频道<%=WASTools.convOutput(channelID)%>的热词。</p>
<%				}
			}
		}
	} %>
</body>
</html>
