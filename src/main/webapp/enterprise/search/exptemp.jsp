<%@ page pageEncoding="UTF-8" import="java.util.*,com.calbedor.was.config.ConfigData,com.calbedor.was.enterprise.model.ExpressionTemplateModel" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Expression templates (SearchTemplate p/save/del: the templates of ConfigData, "objModel" the one
  asked for by tempname). --%>
<% Hashtable temps = ((ConfigData) application.getAttribute("wasconfig")).getExpTempMap();
ExpressionTemplateModel model = (ExpressionTemplateModel) request.getAttribute("objModel");
String[][] exps = model == null || model.getExps() == null ? new String[0][] : model.getExps(); %>
<html><head><title>表达式模板</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a></p>
<ul><% if (temps != null) for (Iterator it = temps.keySet().iterator(); it.hasNext();) { String name = it.next().toString(); %>
<li><a href="<%= es %>&act=tmp&exec=p&tempname=<%= u(name) %>"><%= h(name) %></a> <a href="<%= es %>&act=tmp&exec=del&tempname=<%= u(name) %>">删除</a></li>
<% } %></ul>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="tmp"><input type="hidden" name="exec" value="save">
<input type="hidden" name="hid_int" value="5"><input type="hidden" name="hid_count" value="5">
模板名 <input type="text" name="txt_name" value="<%= model == null ? "" : h(model.getName()) %>"><br>
逻辑关系 <input type="text" name="txt_rel" value="<%= model == null ? "" : h(model.getLogicRelation()) %>"><br>
<% for (int i = 1; i <= 5; i++) { String[] e = i <= exps.length && exps[i - 1] != null ? exps[i - 1] : new String[] {"", "", ""}; %>
条件<%= i %> 字段 <input type="text" name="txt_exp<%= i %>_col" value="<%= h(e[1]) %>"> 值 <input type="text" name="txt_exp<%= i %>_val" value="<%= h(e[2]) %>"><br>
<% } %>
<input type="submit" value="保存">
</form>
</body></html>
