<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.usermanage.Resource,com.calbedor.usermanage.DBConnect,com.calbedor.was.PriceSet,java.sql.Connection,java.util.Enumeration" %>
<%-- The channels (ipr_channel) and the prices of their grants (ipr_grant rows "<channel>-<grant>"),
     through usermanage.Resource: 20 a page (keyword: a part of the name), add, change, delete.
     Below them the pricing of the published site (trswas_priceset, was.PriceSet). --%>
<%!
	static final String[] PRICE_FIELDS = { "searchset", "digestprint", "digestdownload", "general",
			"fulltextprint", "fulltextdownload", "detail", "fulltextread", "lawstatus" };
	static final String[] PRICE_NAMES = { "检索", "文摘打印", "文摘下载", "概览", "全文打印", "全文下载", "细览",
			"全文阅读", "法律状态" };

	static int[] prices(Resource r) {
		return new int[] { r.getSearchSet(), r.getDigestPrint(), r.getDigestDownload(), r.getGeneral(),
				r.getFulltextPrint(), r.getFulltextDownload(), r.getDetail(), r.getFulltextRead(), r.getLawstatus() };
	}
%>
<%
	Resource resource = new Resource();
	int id = number(request.getParameter("id"), 0);
	String keyword = request.getParameter("keyword");
	if ("add".equals(act) || "update".equals(act)) {
		String[] p = new String[PRICE_FIELDS.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = request.getParameter(PRICE_FIELDS[i]) == null ? "" : request.getParameter(PRICE_FIELDS[i]).trim();
			if (msg == null && !p[i].matches("-?[0-9]{1,9}"))
				msg = "价格须为整数：" + PRICE_NAMES[i];
		}
		String name = request.getParameter("name");
		int type = number(request.getParameter("type"), 0);
		if (msg == null && "add".equals(act)) {
			int result = resource.addNewChannel(name, type, request.getParameter("trstable"),
					request.getParameter("memo"), p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8]);
			msg = result == 1 ? "添加成功" : result == -2 ? "已有同名的频道" : "添加失败";
		} else if (msg == null) {
			int result = resource.updateChannel(id, name, type, request.getParameter("trstable"),
					request.getParameter("memo"), p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8]);
			msg = result == 1 ? "修改成功" : result == -2 ? "已有同名的频道" : "修改失败";
		}
	} else if ("delete".equals(act)) {
		resource.deleteChannel(id);
		msg = "已删除";
		id = 0;
	}
	Resource list = new Resource();
	if (keyword != null && keyword.length() > 0)
		list.setMulti(pageNo, 20, keyword);
	else
		list.setMulti(pageNo, 20);
	Resource edit = null;
	if (id != 0) {
		edit = new Resource();
		edit.setSingle(id);
	}
	PriceSet priceSet;
	Connection conn = DBConnect.getConnection();
	try {
		priceSet = PriceSet.initPriceSet(conn);
	} finally {
		DBConnect.closeConnection(conn);
	}
%>
<html>
<head><title>频道与价格</title></head>
<body>
<p><a href="index.jsp">后台管理</a></p>
<% if (msg != null) { %><p><%= html(msg) %></p><% } %>
<form method="get" action="channels.jsp">频道名：<input type="text" name="keyword" value="<%= html(keyword) %>">
<input type="submit" value="查找"></form>
<p>共<%= list.getCount() %>个频道</p>
<table border="1">
<tr><th>ID</th><th>频道名</th><th>全文数据库</th><th>说明</th><th></th></tr>
<%
	for (int i = 0; i < list.getChannelIDs().length; i++) {
%>
<tr><td><%= list.getChannelIDs()[i] %></td><td><%= html(list.getChannelNames()[i]) %></td>
<td><%= html(list.getTRSTables()[i]) %></td><td><%= html(list.getChannelMemos()[i]) %></td>
<td><a href="channels.jsp?id=<%= list.getChannelIDs()[i] %>">修改</a>
<a href="grants.jsp?channelid=<%= list.getChannelIDs()[i] %>">权限</a>
<form method="post" action="channels.jsp"><input type="hidden" name="act" value="delete">
<input type="hidden" name="id" value="<%= list.getChannelIDs()[i] %>"><input type="submit" value="删除"></form></td></tr>
<%
	}
%>
</table>
<p>
<% for (int p = 1; p <= list.getPages(); p++) { %><a href="channels.jsp?page=<%= p %>&amp;keyword=<%= url(keyword) %>"><%= p %></a> <% } %>
</p>
<%
	for (int f = edit == null ? 1 : 0; f < 2; f++) {
		Resource r = f == 0 ? edit : new Resource();
		int[] price = prices(r);
%>
<h4><%= f == 0 ? "修改频道" : "添加频道" %></h4>
<form method="post" action="channels.jsp">
<input type="hidden" name="act" value="<%= f == 0 ? "update" : "add" %>"><input type="hidden" name="id" value="<%= r.getChannelID() %>">
频道名：<input type="text" name="name" value="<%= html(r.getChannelName()) %>"><br>
类型：<select name="type"><option value="0"<%= r.getChannelType() == 0 ? " selected" : "" %>>收费频道</option>
<option value="1"<%= r.getChannelType() == 1 ? " selected" : "" %>>会员频道</option></select><br>
全文数据库：<input type="text" name="trstable" value="<%= html(r.getTRSTable()) %>"><br>
说明：<input type="text" name="memo" value="<%= html(r.getChannelMemo()) %>"><br>
<%
		for (int i = 0; i < PRICE_FIELDS.length; i++) {
%>
<%= PRICE_NAMES[i] %>价格：<input type="text" name="<%= PRICE_FIELDS[i] %>" value="<%= price[i] %>"><br>
<%
		}
%>
<input type="submit" value="<%= f == 0 ? "修改" : "添加" %>">
</form>
<%
	}
%>
<h4>定价策略</h4>
<table border="1">
<tr><th>定价名</th><th>中文名</th><th>价格</th><th>说明</th></tr>
<%
	for (Enumeration names = priceSet.getPrice().keys(); names.hasMoreElements();) {
		String priceName = (String) names.nextElement();
%>
<tr><td><%= html(priceName) %></td><td><%= html(priceSet.getCn().get(priceName)) %></td>
<td><%= priceSet.getPrice(priceName) %></td><td><%= html(priceSet.getMemo().get(priceName)) %></td></tr>
<%
	}
%>
</table>
</body>
</html>
