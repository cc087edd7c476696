<%@ page pageEncoding="UTF-8" import="com.calbedor.client.TRSObject,com.calbedor.was.enterprise.EnterpriseConfig,com.calbedor.was.enterprise.model.SearchOptions" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Search options (SearchAdvanced psetoptions: "arrTheExs", "arrSynExs", "arrAntExs"; setoptions). --%>
<% SearchOptions opt = ((EnterpriseConfig) session.getAttribute("enterpriseConfig")).getSearchOptions();
String[][] dics = {{"sel_thesaurus", "arrTheExs", "主题词典", opt.getStrThesaurus()}, {"sel_synonym", "arrSynExs", "同义词典", opt.getStrSynonym()},
	{"sel_antonym", "arrAntExs", "反义词典", opt.getStrAntonym()}}; %>
<html><head><title>检索选项</title></head><body>
<form method="post" action="<%= base %>esearch">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="advance"><input type="hidden" name="exec" value="setoptions">
<% for (int d = 0; d < dics.length; d++) { TRSObject[] arr = (TRSObject[]) request.getAttribute(dics[d][1]); %>
<%= dics[d][2] %> <select name="<%= dics[d][0] %>"><option value=""></option>
<% for (int i = 0; arr != null && i < arr.length; i++) { %><option<%= arr[i].getFullName().equals(dics[d][3]) ? " selected" : "" %>><%= h(arr[i].getFullName()) %></option><% } %></select><br>
<% } %>
检索选项（位） <input type="text" name="searchoption" value="<%= opt.getAdvOption(0) %>"><br>
扩展检索（位） <input type="text" name="optionmask" value="<%= opt.getAdvOption(1) %>"><br>
缺省检索字段 <input type="text" name="txt_defaultCols" value="<%= h(opt.getStrDefautCols()) %>"><br>
<input type="submit" value="设置">
</form>
</body></html>
