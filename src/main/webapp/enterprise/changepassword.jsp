<%@ page pageEncoding="UTF-8" %><%@ include file="/enterprise/pub/common.jspf" %>
<html><head><title>修改密码</title></head><body>
<form method="post" action="<%= base %>login">
<input type="hidden" name="exec" value="changepwd">
原密码 <input type="password" name="oldpwd"><br>
新密码 <input type="password" name="newpwd"><br>
<input type="submit" value="修改">
</form>
<p><a href="<%= base %>main.jsp">返回</a></p>
</body></html>
