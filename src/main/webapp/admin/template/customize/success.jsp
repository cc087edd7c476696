<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.calbedor.was.WASTools" %>
<%-- Forwarded to by servlets OutlineCustomize (type=outline) and DetailCustomize (type=detail) once the
     template <templetfilepath>/<type>templet/<filename>.jsp is written. --%>
<%
	String type = "detail".equals(request.getParameter("type")) ? "detail" : "outline";
%>
<html>
<head><title>模板已生成</title></head>
<body>
<p><%="detail".equals(type) ? "细览" : "概览"%>模板 <%=WASTools.convOutput(request.getParameter("filename"))%>.jsp 已生成（<%=type%>templet 目录）。</p>
<p><a href="<%=request.getContextPath()%>/admin/template/index.jsp">模板管理</a></p>
</body>
</html>
