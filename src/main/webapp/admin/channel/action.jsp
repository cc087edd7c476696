<%@ page pageEncoding="UTF-8" %><%@ include file="check.jspf" %><%@ page import="com.calbedor.was.admin.ChannelManager, com.calbedor.was.tree.Tree" %><%--
  Channel actions (op), on the admin channel tree:
  insert - the new channel being edited (session "channelNode", with the fields read for it) under
           parentid at order (0 first, -1 last), with the basic settings, templates, field set and
           rights of the form;
  save   - the settings of channel channelid, every tab (loadtab) of the form, the field set from
           the session's "channelNode";
  copy, move (channelid under parentid at order), delete (channelid, delallsons), delsons
  (the sons of channelid).
  Then the channel's page, or the tree. --%><%
	String op = request.getParameter("op");
	String next = "index.jsp";
	Connection conn = configData.getConnPool().getConnection();
	try {
		Tree tree = configData.getMapChannel().getTree(WASConstant.SingleTreeName);
		ChannelNode node = (ChannelNode) session.getAttribute("channelNode");
		int channelid = RequestOperation.getIntParameter(request, "channelid", 0);
		int parentid = RequestOperation.getIntParameter(request, "parentid", 0);
		int order = RequestOperation.getIntParameter(request, "order", -1);
		if ("insert".equals(op)) {
			if (node == null || node.getID() != 0) {
				throw new WASException("1001#没有正在新建的频道，请重新新建#admin/channel/action.jsp#");
			}
			ChannelManager.insertChannelNode(conn, tree, parentid, order, node, request, application);
			session.removeAttribute("channelNode");
			next = "channel_manager.jsp?option=" + node.getID();
		} else if ("save".equals(op)) {
			if (node == null || node.getID() != channelid) {
				throw new WASException("1001#正在编辑的不是频道" + channelid + "，请重新打开#admin/channel/action.jsp#");
			}
			ChannelManager.saveChannel(conn, configData, request, node);
			session.removeAttribute("channelNode");
			next = "channel_manager.jsp?option=" + channelid;
		} else if ("copy".equals(op)) {
			ChannelNode source = (ChannelNode) tree.getNode(channelid);
			if (source == null) {
				throw new WASException("1001#频道" + channelid + "不存在#admin/channel/action.jsp#");
			}
			String copy = ChannelManager.copyChannelNode(conn, tree, parentid, order, source, application);
			next = "channel_manager.jsp?option=" + copy.substring(0, copy.indexOf('#'));
		} else if ("move".equals(op)) {
			ChannelManager.moveChannelNode(conn, WASConstant.SingleTreeName, channelid, parentid, order, request, application);
		} else if ("delete".equals(op)) {
			ChannelManager.deleteChannelNode(conn, WASConstant.SingleTreeName, channelid,
					request.getParameter("delallsons") != null, request, application);
			session.removeAttribute("channelNode");
		} else if ("delsons".equals(op)) {
			ChannelManager.deleteChannelSonNodes(conn, WASConstant.SingleTreeName, channelid, request, application);
			session.removeAttribute("channelNode");
		}
	} catch (Exception e) {
		request.getRequestDispatcher(errorPage(session, request, appConfig, e, "admin/channel/action.jsp")).forward(request, response);
		return;
	} finally {
		conn.close();
	}
	response.sendRedirect(next);
%>
