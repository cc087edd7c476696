<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="com.calbedor.was.admin.ImportWCMChannel" %><%--
  Imports the WCM channels (datasource, trschldb, trssearchdb, ...), then shows the channel tree. --%><%
	Connection conn = configData.getConnPool().getConnection();
	try {
		ImportWCMChannel.loadWCMChannel(configData, conn, request);
	} catch (Exception e) {
		request.getRequestDispatcher(errorPage(session, request, appConfig, e, "admin/wcm/action.jsp")).forward(request, response);
		return;
	} finally {
		conn.close();
	}
	response.sendRedirect("../channel/index.jsp");
%>
