<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	int iType = 0;
	String objtype = "DataBase";
%><%@ include file="/enterprise/pub/obj_list.jspf" %>
