<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="java.util.Enumeration, java.util.Hashtable, com.calbedor.was.admin.ChannelManager" %><%--
  The settings of one channel (option=<channelid>) or of a new one (option=new, parentid): basic
  settings, templates, field set, rights and hot words in one form posted to action.jsp.
  The channel being edited is the session's "channelNode": a copy of the channel, or for a new
  channel an empty one that takes the parent's settings. Its fields are read again from the
  full-text databases by servlet reloadfield (reloadfield=1 with ds, db), which changes only that
  copy; the field set is saved from it. --%><%
	String option = RequestOperation.getStrParameter(request, "option", "new");
	boolean bNew = "new".equals(option);
	boolean bReload = request.getParameter("reloadfield") != null;
	ChannelNode node = (ChannelNode) session.getAttribute("channelNode");
	if (bNew) {
		if (!bReload || node == null || node.getID() != 0) {
			node = new ChannelNode();
			node.setParentID(RequestOperation.getIntParameter(request, "parentid", 0));
			node.setCheckType(1);
			node.setSearchOpt("");
			node.setHitType("");
			node.setSynonymDic("");
			node.setAntonymDic("");
			node.setThesaurusDic("");
			ChannelNode parent = node.getParentID() == 0 ? null
					: (ChannelNode) configData.getMapChannel().getNode(node.getParentID());
			if (parent != null) {
				node.inherit(parent);
			}
			session.setAttribute("channelNode", node);
		}
	} else {
		int id = RequestOperation.getIntParameter(request, "option", 0);
		if (!bReload || node == null || node.getID() != id) {
			ChannelNode live = (ChannelNode) configData.getMapChannel().getNode(id);
			if (live == null) {
				request.getRequestDispatcher(errorPage(session, request, appConfig, new WASException("1001#频道"
						+ option + "不存在#admin/channel/channel_manager.jsp#"), "")).forward(request, response);
				return;
			}
			node = (ChannelNode) live.clone();
			session.setAttribute("channelNode", node);
		}
	}
	String strID = String.valueOf(node.getID());
	String dsid = bReload ? request.getParameter("ds") : node.getDataSourceId();
	String db = bReload ? RequestOperation.getStrParameter(request, "db", "") : node.getAllSources();
	MapDataSource mapds = configData.getMapDataSource();
	DataSource ds = dsid == null ? null : mapds.getDataSource(dsid);
	String[] reduplicate = node.getAReduplicate();
	StringBuffer duplicate = new StringBuffer();
	for (int i = 0; reduplicate[0] != null && i < reduplicate.length; i++) {
		duplicate.append(i == 0 ? "" : ";").append(reduplicate[i]);
	}
%>
<html>
<head><title>频道设置</title></head>
<body>
<p><a href="index.jsp">频道管理</a> <a href="../index.jsp">管理首页</a></p>
<h3><%=bNew ? "新建频道（父频道 " + node.getParentID() + "）" : v(node.getChannelName()) + "(" + strID + ")"%></h3>

<h4>读取字段</h4>
<%	if (bReload) { %>
<p><%	pageContext.include("/admin/reloadfield", true); %></p>
<%	} %>
<form action="channel_manager.jsp" method="get">
	<input type="hidden" name="option" value="<%=bNew ? "new" : strID%>">
	<input type="hidden" name="reloadfield" value="1">
	数据源 <select name="ds">
<%	for (Enumeration e = mapds.getKeys(); e.hasMoreElements();) {
		DataSource d = mapds.getDataSource(e.nextElement().toString()); %>		<option value="<%=v(d.getDataSourceId())%>"<%=d.getDataSourceId().equals(dsid) ? " selected" : ""%>><%=v(d.getDataSourceName())%></option>
<%	} %>	</select>
	数据库/视图（多个以 , 分隔） <input type="text" name="db" value="<%=v(db)%>">
	<input type="submit" value="读取字段">
</form>
<%	if (ds != null) {
		try {
			String[][] names = ChannelManager.getAllDBName(ds, 1, "");
			String[][] views = ChannelManager.getAllDBName(ds, 2, ""); %>
<p>数据源<%=v(ds.getDataSourceName())%>上的数据库：<%	for (int i = 0; names != null && i < names.length; i++) { %> <%=v(names[i][0])%>(<%=v(names[i][1])%>)<%	} %>
	视图：<%	for (int i = 0; views != null && i < views.length; i++) { %> <%=v(views[i][0])%><%	} %></p>
<%		} catch (WASException e) { %>
<p><%=v(e.getMessage())%></p>
<%		}
	} %>

<form action="action.jsp" method="post">
	<input type="hidden" name="op" value="<%=bNew ? "insert" : "save"%>">
<%	if (bNew) { %>
	<input type="hidden" name="parentid" value="<%=node.getParentID()%>">
	<p>位置 <select name="order"><option value="-1">最后</option><option value="0">最前</option></select></p>
<%	} else { %>
	<input type="hidden" name="channelid" value="<%=strID%>">
	<input type="hidden" name="loadtab" value="01234">
<%	} %>
	<h4>基本信息</h4>
	<p>名称 <input type="text" name="channelname" value="<%=v(node.getChannelName())%>">
	状态 <select name="stop"><option value="1">启用</option><option value="0"<%=node.getCheckType() == 0 ? " selected" : ""%>>停用</option></select></p>
	<p>数据源 <select name="datasource">
<%	for (Enumeration e = mapds.getKeys(); e.hasMoreElements();) {
		DataSource d = mapds.getDataSource(e.nextElement().toString()); %>		<option value="<%=v(d.getDataSourceId())%>"<%=d.getDataSourceId().equals(dsid) ? " selected" : ""%>><%=v(d.getDataSourceName())%></option>
<%	} %>	</select>
	数据库 <input type="text" name="trsdb" value="<%=v(db)%>"></p>
	<p>筛选表达式 <input type="text" name="sqlexpr" value="<%=v(node.getSQL())%>">
	频道辅助表达式 <input type="text" name="channelexpr" value="<%=v(node.getChannelSQL())%>">
	排序 <input type="text" name="orderby" value="<%=v(node.getOrderBy())%>"></p>
	<p>检索选项（检索选项#命中方式#自动扩展#扩展选项#同义词典#反义词典#主题词典#） <input type="text" name="searchopt" size="60" value="<%=v(ChannelManager.getSearchOpt(node))%>"></p>
	<p>快速检索 <input type="text" name="quickselectopt" size="60" value="<%=v(node.getQuickSelectOpt())%>">
	扩展设置（名=值#…） <input type="text" name="extendoption" value=""></p>
	<p>绑定表单号 <input type="text" name="formbindid" value="<%=v(node.getBindFormID())%>">
	说明 <input type="text" name="comment" value="<%=v(node.getComment())%>"></p>
	<p><input type="checkbox" name="apply" value="1"<%=!bNew && ChannelManager.isIndex(configData, node) ? " checked" : ""%>> 设为首页频道
<%	if (!bNew) { %>	<input type="checkbox" name="soninherit_basicinfo" value="1"> 子频道继承基本信息<%	} %></p>

	<h4>模板</h4>
	<p><input type="radio" name="templettype" value="combo"<%=!PTools.isNull(node.getTempletCombo()) ? " checked" : ""%>> 模板组合
	<select name="combotemplet"><option value=""></option>
<%	for (Enumeration e = configData.getMapTempletCombo().keys(); e.hasMoreElements();) {
		String name = (String) e.nextElement(); %>		<option value="<%=v(name)%>"<%=name.equals(node.getTempletCombo()) ? " selected" : ""%>><%=v(name)%></option>
<%	} %>	</select></p>
	<p><input type="radio" name="templettype" value="single"<%=PTools.isNull(node.getTempletCombo()) ? " checked" : ""%>> 单独设置：
	概览模板 <input type="text" name="outlinetemplet" value="<%=v(node.getOutlineTemplate())%>">
	细览模板 <input type="text" name="detailtemplet" value="<%=v(node.getDetailTemplate())%>">
<%	if (bNew) { %>	索引模板 <input type="text" name="indextemplet" value="<%=v(node.getIndexTemplet())%>"><%	} %></p>
<%	if (!bNew) { %>	<p><a href="../template/customize/index.jsp?type=outline&amp;channelid=<%=strID%>">定制概览模板</a>
	<a href="../template/customize/index.jsp?type=detail&amp;channelid=<%=strID%>">定制细览模板</a></p>
<%	} %>

	<h4>字段集</h4>
	<table border="1">
	<tr><th>字段</th><th>显示名</th><th>类型</th><th>特征</th></tr>
<%	FieldData[] fields = node.getFieldArray();
	for (int i = 0; fields != null && i < fields.length; i++) { %>
	<tr><td><%=v(fields[i].getFieldName())%></td><td><%=v(fields[i].getFieldDisName())%></td>
		<td><%=v(fields[i].getColumnType())%></td><td><%=fields[i].getFieldSpecialType()%></td></tr>
<%	} %>
	</table>
	<p>（多个字段以 , 分隔）概览 <input type="text" name="outline" value="<%=v(node.getOutlineFieldString())%>">
	细览 <input type="text" name="detail" value="<%=v(node.getDetailFieldString())%>">
	下载 <input type="text" name="download" value="<%=v(node.getDownloadFieldString())%>">
	默认检索 <input type="text" name="defaultcol" value="<%=v(node.getDefaultSearchFieldString())%>">
	外部文件 <input type="text" name="outfile" value="<%=v(node.getOutfileFieldString())%>"></p>
	<p>（单个字段）关键词 <input type="text" name="keyword" value="<%=v(node.getKeyWordFieldString())%>">
	统计 <input type="text" name="stat" value="<%=v(node.getStatFieldString())%>">
	主键 <input type="text" name="primarykey" value="<%=v(node.getPrimaryFieldString())%>">
	阅读次数 <input type="text" name="readcount" value="<%=v(node.getReadTimeFieldString())%>">
	时间轴 <input type="text" name="timeline" value="<%=v(node.getTimeLineFieldString())%>"></p>
	<p>重复文章消除（以 ; 分隔的四项） <input type="text" name="duplicate" value="<%=v(duplicate)%>"></p>

	<h4>权限</h4>
	<p>每项为“类型,标记,名称,权限值”：类型 1 用户、2 用户组、4 角色；标记 new 为新增，其他为修改；权限值 1 检索、2 细览、4 修改、8 下载/更新/删除/入库，相加。</p>
<%	Hashtable grants = configData.getMapGrantRight().getMapGrantRight();
	for (Enumeration e = grants.elements(); e.hasMoreElements();) {
		Hashtable userGrant = (Hashtable) e.nextElement();
		for (int t = 1; !bNew && t <= 4; t *= 2) {
			GrantRight right = (GrantRight) userGrant.get(strID + "#" + t);
			if (right != null) { %>
	<p><input type="text" name="grantvalue" value="<%=t%>,old,<%=v(right.getGrantTo())%>,<%=right.getGrantMask()%>"></p>
<%			}
		}
	} %>
	<p>新增 <input type="text" name="grantvalue" value=""> <input type="text" name="grantvalue" value=""></p>
<%	if (!bNew) { %>
	<p>取消权限（名称以 , 分隔）用户 <input type="text" name="deluser"> 用户组 <input type="text" name="delgroup"> 角色 <input type="text" name="delrole"></p>
	<p><input type="checkbox" name="soninherit" value="1"> 子频道继承权限</p>
<%	} %>
	<p><input type="checkbox" name="fromparent" value="1"> 继承父频道的权限（忽略以上设置）</p>

<%	if (!bNew) { %>
	<h4>热词</h4>
	<p>（词(次数)，以 , 分隔）热词 <input type="text" name="hotword" size="60" value="<%=v(String.join(",", ChannelManager.getHotWord(configData, node, "0")))%>"></p>
	<p>显示的热词 <input type="text" name="hotwordshow" size="60" value="<%=v(String.join(",", ChannelManager.getHotWord(configData, node, "1")))%>"></p>
<%	} %>
	<input type="submit" value="保存">
</form>
</body>
</html>
