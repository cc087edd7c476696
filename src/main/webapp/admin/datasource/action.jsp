<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="com.calbedor.was.admin.DataSourceManager" %><%--
  Data source actions (op): insert, update, delete (delds, refused while a channel or a form uses
  the data source), logds (the data source the search log is kept in); then back to the list. --%><%
	String op = request.getParameter("op");
	try {
		if ("insert".equals(op)) {
			DataSourceManager.insertDataSource(request, application);
		} else if ("update".equals(op)) {
			DataSourceManager.updateDataSource(request, application);
		} else if ("delete".equals(op)) {
			String[] ids = PTools.splitString(RequestOperation.getStrParameter(request, "delds", ""), ",");
			for (int i = 0; i < ids.length; i++) {
				DataSource ds = configData.getMapDataSource().getDataSource(ids[i]);
				if (ds != null && DataSourceManager.isInUsed(configData, ds)) {
					throw new WASException("1001#数据源" + ds.getDataSourceName() + "正在被频道或表单使用，不能删除#admin/datasource/action.jsp#");
				}
			}
			DataSourceManager.deleteDataSource(request, application);
		} else if ("logds".equals(op)) {
			DataSourceManager.setLogSave(request, configData);
		}
	} catch (Exception e) {
		request.getRequestDispatcher(errorPage(session, request, appConfig, e, "admin/datasource/action.jsp")).forward(request, response);
		return;
	}
	response.sendRedirect("index.jsp");
%>
