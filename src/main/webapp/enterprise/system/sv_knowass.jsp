<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject,com.calbedor.was.enterprise.model.ServerConfigModel" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Knowledge dictionaries (SystemTools pkass/setkass: "svConfig", "arrSegExs", "arrStopExs",
  "arrTheExs", "arrSynExs", "arrAntExs", "showmessage"). --%>
<% ServerConfigModel sc = (ServerConfigModel) request.getAttribute("svConfig");
String[][] dics = {{"segment", "arrSegExs", "分词词典", sc.getStrSegment()}, {"stop", "arrStopExs", "停用词典", sc.getStrStop()},
	{"thesauras", "arrTheExs", "主题词典", sc.getStrThesaurus()}, {"synonym", "arrSynExs", "同义词典", sc.getStrSynonym()},
	{"antonym", "arrAntExs", "反义词典", sc.getStrAntonym()}}; %>
<html><head><title>知识词典</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a></p>
<% if (request.getAttribute("showmessage") != null) { %><p><%= h(request.getAttribute("showmessage")) %></p><% } %>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="sys"><input type="hidden" name="exec" value="setkass">
语言 <input type="text" name="language" value="<%= sc.getILanguage() %>"><br>
<% for (int d = 0; d < dics.length; d++) { TRSObject[] arr = (TRSObject[]) request.getAttribute(dics[d][1]); %>
<%= dics[d][2] %> <input type="text" name="<%= dics[d][0] %>" value="<%= h(dics[d][3]) %>">
可选：<% for (int i = 0; arr != null && i < arr.length; i++) { %><%= h(arr[i].getFullName()) %> <% } %><br>
<% } %>
<input type="submit" value="保存">
</form>
</body></html>
