<%@ page pageEncoding="UTF-8" import="com.calbedor.was.enterprise.model.ServerConfigModel" %><%@ include file="/enterprise/pub/common.jspf" %><%--
  Server configuration (SystemTools pconf/setconf: "svConfig", "showmessage"). --%>
<% ServerConfigModel sc = (ServerConfigModel) request.getAttribute("svConfig"); %>
<html><head><title>服务器配置</title></head><body>
<p><a href="<%= base %>main.jsp">控制台</a></p>
<% if (request.getAttribute("showmessage") != null) { %><p><%= h(request.getAttribute("showmessage")) %></p><% } %>
<form method="post" action="<%= base %>eobject">
<input type="hidden" name="sessionid" value="<%= session.getId() %>">
<input type="hidden" name="act" value="sys"><input type="hidden" name="exec" value="setconf">
数据路径 <input type="text" name="datapathset" value="<%= h(sc.getStrDataPathSet()) %>"><br>
临时路径 <input type="text" name="temppath" value="<%= h(sc.getStrTempPath()) %>"><br>
备份设备 <input type="text" name="backupdevice" value="<%= h(sc.getStrBackupDevice()) %>"><br>
内存 <input type="text" name="memorysize" value="<%= sc.getIMemorySize() %>"><br>
最大登录时间 <input type="text" name="maxlogintime" value="<%= sc.getIMaxLoginTime() %>"><br>
最小登录时间 <input type="text" name="minlogintime" value="<%= sc.getIMinLoginTime() %>"><br>
空闲开始 <input type="text" name="idlestartclock" value="<%= sc.getIIdleStartClock() %>"><br>
空闲结束 <input type="text" name="idleoverclock" value="<%= sc.getIIdleOverClock() %>"><br>
最大检索历史 <input type="text" name="maxhiststeps" value="<%= sc.getIMaxHistSteps() %>"><br>
最大检索时间 <input type="text" name="maxsearchtime" value="<%= sc.getIMaxSearchTime() %>"><br>
最大排序记录 <input type="text" name="maxsortrecord" value="<%= sc.getIMaxSortRecord() %>"><br>
最大下载 <input type="text" name="maxdownload" value="<%= sc.getIMaxDownload() %>"><br>
<input type="checkbox" name="indexstem" value="1"<%= sc.isBIndexStem() ? " checked" : "" %>> 词干
<input type="checkbox" name="casesensitive" value="1"<%= sc.isBCaseSensitive() ? " checked" : "" %>> 区分大小写
<input type="checkbox" name="ignoredigit" value="1"<%= sc.isBIgnoreDigit() ? " checked" : "" %>> 忽略数字<br>
<input type="submit" value="保存">
</form>
</body></html>
