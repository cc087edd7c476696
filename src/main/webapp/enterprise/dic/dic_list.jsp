<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 2;
	String objtype = "Dic";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
