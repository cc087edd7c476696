<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.EnterpriseConfig" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Console home (Login's default sucurl): the objects, the record search and the tools. --%>
<% EnterpriseConfig epConfig = (EnterpriseConfig) session.getAttribute("enterpriseConfig");
if (epConfig == null) { response.sendRedirect("index.jsp"); return; } %>
<html><head><title>企业管理控制台</title></head><body>
<p>TRS用户：<%= h(epConfig.getUser()) %> 数据源：<%= h(epConfig.getDataSource().getDataSourceName()) %>
 <%= h(epConfig.getDataSource().getTrsIP()) %>:<%= h(epConfig.getDataSource().getTrsPort()) %>
 | <a href="changepassword.jsp">修改密码</a> | <a href="login?exec=logout">退出</a></p>
<table border="1">
<tr><th>对象</th><th>列表</th><th>新建</th><th>导入</th><th>导出</th></tr>
<% String[][] types = {{"DataBase", "数据库", "&firstvisit=1"}, {"View", "视图", "&firstvisit=1"}, {"Dic", "词典", ""},
	{"Group", "用户组", ""}, {"User", "用户", ""}, {"Format", "数据格式", ""}};
for (int i = 0; i < types.length; i++) { %>
<tr><td><%= types[i][1] %></td>
<td><a href="<%= eo %>&act=list&objtype=<%= types[i][0] %>">列表</a></td>
<td><a href="<%= eo %>&act=crt&objtype=<%= types[i][0] %>&step=1<%= types[i][2] %>">新建</a></td>
<td><a href="<%= eo %>&act=imp&objtype=<%= types[i][0] %>">导入</a></td>
<td><a href="<%= eo %>&act=exp&objtype=<%= types[i][0] %>">导出</a></td></tr>
<% } %>
</table>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="ol"><input type="hidden" name="objtype" value="DataBase">
检索 数据库 <input type="text" name="searchdb"> 检索式 <input type="text" name="searchword">
<input type="submit" value="检索">
</form>
<p><a href="<%= es %>&act=hist">检索历史</a>
 | <a href="<%= es %>&act=tmp">表达式模板</a> | <a href="<%= eo %>&act=cu">页面设置</a> | <a href="<%= eo %>&act=cu&exec=pql">快速链接</a></p>
<p><a href="<%= eo %>&act=sys&exec=pconf">服务器配置</a> | <a href="<%= eo %>&act=sys&exec=pkass">知识词典</a>
 | <a href="<%= eo %>&act=sys&exec=pindex">索引维护</a> | <a href="<%= eo %>&act=sys&exec=popti">优化数据</a>
 | <a href="<%= eo %>&act=atv&exec=p">转换自动模式视图</a> | <a href="<%= eo %>&act=atv&exec=pexpand">扩展视图</a>
 | <a href="help/systeminfo.jsp">系统属性</a></p>
</body></html>
