<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	boolean isWordList = false;
%><%@ include file="/enterprise/pub/dic_rec.jspf" %>
