<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 4;
	String objtype = "User";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
