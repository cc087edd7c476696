<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 5;
	String objtype = "Format";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
