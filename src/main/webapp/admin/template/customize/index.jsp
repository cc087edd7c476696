<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="org.json.JSONArray, org.json.JSONObject" %><%--
  Customize a template of a channel (type outline or detail): the layout is the JSON "template"
  that servlets outlinecustomize and detailcustomize turn into <templetfilepath>/<type>templet/
  <filename>.jsp, here filled in from the channel's outline (or detail) fields, one field a row,
  to be edited before it is sent; with "bindchnl" the channel then uses the new template. The
  channel being edited is the session's "channelNode", which the servlets update too; it is set
  here when another channel is asked for. --%><%
	boolean bDetail = "detail".equals(request.getParameter("type"));
	int id = RequestOperation.getIntParameter(request, "channelid", 0);
	String channelid = id == 0 ? "" : String.valueOf(id);
	JSONObject template = new JSONObject();
	JSONArray layouts = new JSONArray();
	if (channelid.length() > 0) {
		ChannelNode node = (ChannelNode) session.getAttribute("channelNode");
		if (node == null || node.getID() != id) {
			ChannelNode live = (ChannelNode) configData.getMapChannel().getNode(id);
			if (live == null) {
				request.getRequestDispatcher(errorPage(session, request, appConfig, new WASException("1001#频道"
						+ channelid + "不存在#admin/template/customize/index.jsp#"), "")).forward(request, response);
				return;
			}
			node = (ChannelNode) live.clone();
			session.setAttribute("channelNode", node);
		}
		template.put("filename", node.getID() + (bDetail ? "_detail" : "_outline"));
		template.put("title", node.getChannelName());
		String[] fields = bDetail ? node.getDetailFieldStringArray() : node.getOutlineFieldStringArray();
		for (int i = 0; fields != null && i < fields.length; i++) {
			JSONObject column = new JSONObject();
			column.put("name", fields[i]);
			if (!bDetail && i == 0) {
				column.put("link", "detail");
			}
			layouts.put(new JSONArray().put(column));
		}
	}
	template.put("channelid", channelid);
	template.put("layouts", layouts);
	template.put("sidebar", new JSONArray());
%>
<html>
<head><title>定制<%=bDetail ? "细览" : "概览"%>模板</title></head>
<body>
<p><a href="../index.jsp">模板管理</a> <a href="../../index.jsp">管理首页</a></p>
<h3>定制<%=bDetail ? "细览" : "概览"%>模板</h3>
<form action="<%=bDetail ? "detailcustomize" : "outlinecustomize"%>" method="post">
	<p>模板（JSON：filename 文件名，title 标题，channelid 频道号，layouts 各行各列的字段，sidebar 边栏）</p>
	<textarea name="template" rows="20" cols="100"><%=v(template.toString(2))%></textarea>
	<p><input type="checkbox" name="bindchnl" value="1"> 关联到频道</p>
	<input type="submit" value="生成">
</form>
</body>
</html>
