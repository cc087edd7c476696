<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="com.calbedor.was.admin.FilterWordManager" %><%--
  Filter word actions (op): insert (filterword, several separated by ;), delete (delitem, several
  separated by ,); then back to the list. --%><%
	String op = request.getParameter("op");
	try {
		if ("insert".equals(op)) {
			FilterWordManager.insertFilterWord(request, application);
		} else if ("delete".equals(op)) {
			FilterWordManager.deletFilterWord(request, application);
		}
	} catch (Exception e) {
		request.getRequestDispatcher(errorPage(session, request, appConfig, e, "admin/filterword/action.jsp")).forward(request, response);
		return;
	}
	response.sendRedirect("index.jsp");
%>
