<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 3;
	String objtype = "Group";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
