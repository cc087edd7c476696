<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%--
  Target of the channel links of the admin channel tree (tree.TreeOperation, tree kind 4:
  getnode.jsp?type=update&randno=...&channelid=...): the channel's settings page. --%><%
	String channelid = request.getParameter("channelid");
	response.sendRedirect("channel_manager.jsp?option=" + (channelid == null ? "new" : java.net.URLEncoder.encode(channelid, "UTF-8")));
%>
