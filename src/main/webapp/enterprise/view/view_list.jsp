<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 1;
	String objtype = "View";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
