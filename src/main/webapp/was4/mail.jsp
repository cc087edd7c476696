<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%!
	static String html(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%-- Mail form (mail.jsp?record=n&channelid=..&searchword=..): recommends the records of the search
     to friends through the SendMail servlet. --%>
<html>
<head><title>推荐</title></head>
<body>
<form method="post" action="sendmail">
<input type="hidden" name="channelid" value="<%= html(request.getParameter("channelid")) %>">
<input type="hidden" name="searchword" value="<%= html(request.getParameter("searchword")) %>">
<input type="hidden" name="record" value="<%= html(request.getParameter("record")) %>">
收件人(多个以;分隔)：<input type="text" name="to"><br>
您的姓名：<input type="text" name="from"><br>
抄送：<input type="text" name="cc"><br>
回复地址：<input type="text" name="reply"><br>
主题：<input type="text" name="subject"><br>
推荐评语：<br><textarea name="comment" rows="5" cols="40"></textarea><br>
<input type="submit" value="推荐">
</form>
</body>
</html>
