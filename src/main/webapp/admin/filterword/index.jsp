<%@ page pageEncoding="UTF-8" %><%@ include file="/admin/channel/check.jspf" %><%@ page import="com.calbedor.was.admin.FilterWordManager" %><%--
  Filter words (a search for one of them is refused): the words beginning with "where", 100 a
  page; forms to add (several separated by ;) and delete, posted to action.jsp. --%><%
	String where = RequestOperation.getStrParameter(request, "where", "");
	int iPage = RequestOperation.getIntParameter(request, "page", 1);
	String[] words = FilterWordManager.getFilterWord(configData, where, 100, iPage);
	String query = "where=" + java.net.URLEncoder.encode(where, "UTF-8") + "&page=";
%>
<html>
<head><title>过滤词管理</title></head>
<body>
<p><a href="../index.jsp">管理首页</a></p>
<h3>过滤词</h3>
<form action="index.jsp" method="get">
	开头为 <input type="text" name="where" value="<%=v(where)%>"> <input type="submit" value="查找">
</form>
<table border="1">
<tr><th>过滤词</th><th></th></tr>
<%	for (int i = 0; i < words.length; i++) { %>
<tr><td><%=v(words[i])%></td>
	<td><form action="action.jsp" method="post"><input type="hidden" name="op" value="delete">
		<input type="hidden" name="delitem" value="<%=v(words[i])%>"><input type="submit" value="删除"></form></td></tr>
<%	} %>
</table>
<p><%	if (iPage > 1) { %><a href="index.jsp?<%=query + (iPage - 1)%>">上一页</a> <%	} %>
<%	if (words.length == 100) { %><a href="index.jsp?<%=query + (iPage + 1)%>">下一页</a><%	} %></p>

<h3>添加过滤词</h3>
<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="insert">
	<input type="text" name="filterword"> （多个以 ; 分隔）
	<input type="submit" value="添加">
</form>
</body>
</html>
