<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Detail page of the channels imported from a WCM site (ImportWCMChannel's default): the
     document's title, time and body. --%>
<html>
<head><title>细览</title></head>
<body>
<TRS:Detail>
<h3><TRS:Column name="doctitle"></TRS:Column></h3>
<p><TRS:Column name="docpubtime"></TRS:Column></p>
<p><TRS:Column name="doccontent"></TRS:Column></p>
</TRS:Detail>
<p><TRS:DetailBar></TRS:DetailBar></p>
</body>
</html>
