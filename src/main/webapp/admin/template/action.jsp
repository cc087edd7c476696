<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="com.calbedor.was.admin.TempletManager" %><%--
  Template actions (op): insertcombo, savecombo (comboid), delcombo (delitem: combo ids), deloutline
  and deldetail (delitem: template file names), then back to the list; download (type
  outlinetemplet or detailtemplet) sends that folder as a zip. --%><%
	String op = request.getParameter("op");
	try {
		if ("insertcombo".equals(op)) {
			TempletManager.insertCombo(request, application);
		} else if ("savecombo".equals(op)) {
			TempletManager.saveCombo(request, application);
		} else if ("delcombo".equals(op)) {
			TempletManager.delCombo(request, application);
		} else if ("deloutline".equals(op)) {
			TempletManager.delOutline(request, application);
		} else if ("deldetail".equals(op)) {
			TempletManager.delDetail(request, application);
		} else if ("download".equals(op)) {
			String type = request.getParameter("type");
			if (!"outlinetemplet".equals(type) && !"detailtemplet".equals(type)) {
				throw new WASException("1001#模板目录只能是outlinetemplet或detailtemplet#admin/template/action.jsp#");
			}
			out.clear();
			TempletManager.DownLoadTemplet(appConfig, type, response);
			return;
		}
	} catch (Exception e) {
		request.getRequestDispatcher(errorPage(session, request, appConfig, e, "admin/template/action.jsp")).forward(request, response);
		return;
	}
	response.sendRedirect("index.jsp");
%>
