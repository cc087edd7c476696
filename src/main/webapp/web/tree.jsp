<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/was.tld" prefix="TRS" %>
<%-- Default tree page: forwarded to by servlet Tree (treefile); the links of the tree come back here. --%>
<html>
<head><title>频道</title></head>
<body>
<TRS:Tree treekind="channel" target="_self"></TRS:Tree>
</body>
</html>
