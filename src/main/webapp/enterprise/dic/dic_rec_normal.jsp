<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %><%
	boolean isWordList = true;
%><%@ include file="/enterprise/pub/dic_rec.jspf" %>
