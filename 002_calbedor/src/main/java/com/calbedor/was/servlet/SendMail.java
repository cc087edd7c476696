/*
 * Mails selected records of a channel to addresses given in the request, then answers with a
 * confirmation page or a redirect. service first resolves the default site and login state and
 * checks the recommend grant on the requested channels. It then loads or builds the result set
 * that mailRecords reads, builds the plain-text body from the record parameter, and sends it over
 * authenticated SMTP using the site's mailbox credentials. PTools holds the request's result set
 * while the request runs, and the finally block frees it on every exit. Any failure becomes a
 * WASException that is stored in the session under was_exception and forwarded to the chosen error
 * page.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.TRSOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.user.WASCount;
import com.calbedor.was.user.WASUser;
import com.eprobiti.trs.TRSConnection;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 推荐Servlet：把指定频道中选中的记录以邮件的形式发送给朋友。
 */
public class SendMail extends HttpServlet {

	/*接收请求，进行响应的处理*/
	public void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		MapWASResultSet rs = null;
		MapWASResultSet rs_parent = null;
		SearchData search = new SearchData();
		// channel_item and errorfile are declared outside the try because the catch blocks read
		// them. errorfile starts as error.jsp so that a failure raised before the errorurl
		// parameter is read still has a page to forward to.
		String channel_item = "";
		String errorfile = "error.jsp";
		if (WASDebug.isDebugLevel(4))
			System.out.print("Do Servlet download\n");
		ServletContext application = getServletContext();
		HttpSession session = request.getSession(true);
		try {
			WASConfig config =
				(WASConfig) application.getAttribute("wasconfig");
			// Unlike Tree, a missing wasconfig is not created here; the request fails and goes to
			// the error page instead.
			if (config == null)
				throw new WASException(
					"XXX"
						+ "#"
						+ "配置信息还未构造完成"
						+ "#SendMail.service#");
			//得到默认的站点号
			int siteid = config.getDefaultSiteID();
			WASSite site = config.getSiteByID(siteid);
			if (site == null)
				throw new WASException(
					"XXX"
						+ "#"
						+ "默认站点'"
						+ siteid
						+ "'不存在"
						+ "#SendMail.Service#");
			//从session中得到用户登录的基本信息
			LoginConfig pNewLoginConfig = PTools.loadLoginConfig(session, request, config, site);
			PTools.getSearchDataFromRequest(request, config, site, pNewLoginConfig, search);
			channel_item = search.getChannelID();
			// The channel from the search parameters wins. The login's current channel is used
			// only when that is absent, and an empty current channel ends the request.
			if(channel_item == null){
			   channel_item = pNewLoginConfig.getCurrentChannel();
			   if(channel_item.equals("")) throw new WASException("XXX" + "#检索时缺少频道号参数channelid#SendMail.Service#");
			}
			//检查推荐权限
			PTools.checkGrants(config, PTools.splitString(channel_item, ","), "推荐", "频道", pNewLoginConfig);
			errorfile =
				RequestParameterOperation.getParameter(
					request,
					site,
					"errorurl");
			// An errorurl whose path has a WEB-INF or META-INF segment is dropped. The code then
			// falls back to the site's error file, and to error.jsp when that is empty.
			if (errorfile != null && !isForwardablePath(errorfile))
				errorfile = null;
			if (errorfile == null) {
				if (site != null) {
					errorfile = site.getErrorFile();
					if (errorfile.equals(""))
						errorfile = "error.jsp";
				}
				else
					errorfile = "error.jsp";
			}
			//get context information
			WASUser wasUser = pNewLoginConfig.getUser();
			WASCount wasCount = pNewLoginConfig.getUserCount();

			//先得到指定查询所有项的结果集
			SearchData streecheck = new SearchData(search);
			streecheck.setSearchType(1);		
			rs =
			    PTools.getMapWASResultSet(
				request,
				config,
				streecheck.getChannelID(),
				streecheck);
			// When no result set of this kind is held yet, PTools.getRecordCount is called with
			// its return value discarded and the same lookup is retried. rs may still be null
			// afterwards, which the block below allows.
			if(rs == null){
			   PTools.getRecordCount(request, config, pNewLoginConfig, search);
			   rs =
			       PTools.getMapWASResultSet(
				   request,
				   config,
				   streecheck.getChannelID(),
				   streecheck);	   
			}
			//再得到与当前检索项有关的一列信息
			streecheck = new SearchData(search);
			streecheck.setSearchType(3);
			rs_parent =
			    PTools.getMapWASResultSet(
				request,
				config,
				streecheck.getChannelID(),
				streecheck);
			// Without a stored result set of this kind, a new one is built from the login's user
			// and counter and filled from rs when rs exists. Either way it is registered with
			// PTools under streecheck. It is the set that mailRecords reads and that the log entry
			// records.
			if(rs_parent == null){
			   rs_parent = new MapWASResultSet(config,wasCount,wasUser,streecheck);
			   if(rs != null)
			       rs_parent.copyMapWASResultSet(rs);
			}
			PTools.setMapWASResultSet(request, config, rs_parent, streecheck);
			
			// channel_item may list several ids separated by commas. All of them were
			// grant-checked above, but only the first is parsed and used to find the channel whose
			// fields are mailed.
			String[] channels = PTools.splitString(channel_item, ",");
			if(channels == null)
			   throw new WASException("XXX"+"#频道号数组为空#SendMail.Service#");
			int channel_id = 0;
			try
			{
			    channel_id = Integer.parseInt(channels[0]);
			}
			catch(NumberFormatException ine)
			{
			    throw new WASException("XXX"+
			    			   "#非法的频道号" +
			    			   "'"+ channels[0] +"'" +
			    			   "#"+ "Column.doStartTag" + "#");    
			}
			// The first channel id is looked up in the configured channel tree. A non-numeric id,
			// or one with no node, ends the request through the WASException catch.
			MapTree mapChannel = (MapTree) config.getMapChannel();
			ChannelNode channel = (ChannelNode)mapChannel.getNode(channel_id);
			if (channel == null)
				throw new WASException(
				"XXX"
				+ "#"
				+ "获得指定的频道对象"
				+ "'"+ channels[0] +"'"
				+ "为空"
				+ "#Column.doStartTag#");
			//获得发件服务器地址,发件人信箱地址，发件箱的用户名与口令
			String smtp_server = site.getSMTPServer();
			String from_mail_address = site.getMailAddress();
			String from_mail_box = site.getMailBox();
			String from_mail_boxpwd = site.getMailBoxPassword();
			 

			//取得用户的请求参数
			//to
			String to = RequestParameterOperation.getParameter(request,site, "to");
			//from 中文名
			String sender = RequestParameterOperation.getParameter(request,site, "from");
			// Missing optional parameters become empty strings so the equalsIgnoreCase checks
			// below see no null; cc, reply, comment and url are handled the same way. sender also
			// appears in the default subject and in the body's first line.
			if(sender == null) sender = ""; 		
			//cc
			String cc = RequestParameterOperation.getParameter(request,site, "cc");
			if(cc == null) cc = ""; 			
			//reply
			String reply = RequestParameterOperation.getParameter(request,site, "reply");
			if(reply == null) reply = ""; 						
			//subject
			String subject = RequestParameterOperation.getParameter(request,site, "subject");
			// A missing or empty subject gets a default that names the sender; for sender abc it
			// becomes 来自您朋友abc的推荐.
			if(subject == null) subject = "来自您朋友" + sender + "的推荐"; else
			if(subject.equalsIgnoreCase("")) subject = "来自您朋友" + sender + "的推荐"; 										
			//body 此为body的起始串
			String body = "" +		  "以下是您朋友" + sender + "给您推荐的内容\r\n";
			//comment(说明部分)
			String comment = RequestParameterOperation.getParameter(request,site, "comment");
			if(comment == null) comment = ""; 								
			//url(推荐成功后跳转的URL)
			String url = RequestParameterOperation.getParameter(request,site, "url");
			if(url == null) url = ""; 										
			
			//record=all与record=1-3 第三种可能record=2,3
			String[] records = RequestParameterOperation.getParameterValues(request,site, "record");
			// Without a record parameter, only the first record is mailed.
			if(records == null){
			   records = new String[1];
			   records[0] = "1";
			}
			int record_n = -1; 
			int from_record_n = -1;
			int to_record_n = -1;
			int sign_pos = -1;
			
			String[] fields = channel.getMailFieldStringArray(); //这个是频道定义中的mail标记 
			// ipr_channel defines no fields: the channel mails those of its full-text database
			if (fields == null) {
			    // The TRS connection comes from the channel's pool for this user and is closed in
			    // the finally even when reading the table columns fails. The column list passes
			    // through PTools.getSearchColumns and is split on commas into the field names
			    // mailed for each record.
			    TRSConnection trsconn = (TRSConnection) config.getTRSConPool(channel, wasUser).getConnection();
			    try {
			        fields = PTools.splitString(PTools.getSearchColumns(TRSOperation.getTableColumns(trsconn, PTools.getChannelTablesName(channel))), ",");
			    } finally {
			        DataSourceOperation.close(trsconn);
			    }
			}
			//判断record的类型
			for(int i=0;i<records.length;i++){
			    String record = records[i];
			    // The value all mails every record from 1 up to the count PTools.getRecordCount
			    // reports for the search, and the break skips any other record values.
			    if(record.equalsIgnoreCase("all")){
			       int total_records = PTools.getRecordCount(request, config, pNewLoginConfig, search);
			       body = body + mailRecords(rs_parent,1,total_records,fields);
			       //已包含全部记录,不再处理其余的record
			       break;
			    }else{//判断第三种类型的情况,即record类型为:2,3
				   String rec[] = PTools.splitString(record, ",");
				   for(int j=0;j<rec.length;j++){
				       // Each comma-separated item is either a from-to range or a single number;
				       // for example, 1-3,5 appends records 1, 2 and 3 and then 5. A non-numeric
				       // item, or one like 2-, makes Integer.parseInt throw, and the generic catch
				       // sends the user to the error page.
				       sign_pos = rec[j].indexOf('-');
				       if(sign_pos != -1){ //判断record类型
					  from_record_n = Integer.parseInt(rec[j].substring(0,sign_pos));
					  to_record_n = Integer.parseInt(rec[j].substring(sign_pos+1));
					  body = body + mailRecords(rs_parent,from_record_n,to_record_n,fields);
				       }else{
					  record_n = Integer.parseInt(rec[j]);
					  body = body + mailRecords(rs_parent,record_n,record_n,fields);
				       }
				   } 
			    }      
			} 
		    // The mail session asks for SMTP authentication. The host here, and the port, mailbox
		    // user and password given to transport.connect below, all come from the site
		    // configuration.
		    Properties props = new Properties();
		    props.put("mail.smtp.host", smtp_server);
		    props.put("mail.smtp.auth", "true"); //是否进行smtp验证
		    Session s = Session.getDefaultInstance(props, null);
		    if (WASDebug.isDebugLevel(32768)) 
		           s.setDebug(true);
		    MimeMessage message = new MimeMessage(s);
		    //set fromer
		    InternetAddress fromer = new InternetAddress(from_mail_address, sender);
		    message.setFrom(fromer);
		    //得到to中目标个数 
		    int recievers = 1;
		    // The slot count is the number of ';' plus one. So a;b; gives 3 slots, and toAddresses
		    // drops the empty third item, leaving 2 addresses.
		    for(int i=0;i<to.length();i++){
		        if(to.charAt(i) == ';') recievers++;
		    }
		    //转换to中的目标串
		    InternetAddress to_As[] = toAddresses(to, recievers);
		    message.setRecipients(Message.RecipientType.TO, to_As);
		    //cc
		    if(!cc.equalsIgnoreCase("")){
			    // cc and reply are parsed like to, but only when they are non-empty. Reply
			    // addresses go into Reply-To and are not added as recipients of the send below.
			    recievers = 1;
			    for(int i=0;i<cc.length();i++){
				if(cc.charAt(i) == ';') recievers++;
			    }
			    //转换cc中的目标串
			    InternetAddress cc_As[] = toAddresses(cc, recievers);
			    message.setRecipients(Message.RecipientType.CC, cc_As);		    
		     }
		     //设置reply
			 if(!reply.equalsIgnoreCase("")){
				recievers = 1;
				for(int i=0;i<reply.length();i++){
					if(reply.charAt(i) == ';') recievers++;
				}
			    //转换reply中的目标串
			    InternetAddress reply_As[] = toAddresses(reply, recievers);
			    message.setReplyTo(reply_As);
			 } 
			 message.setSubject(subject);
			 message.setSentDate(new Date()); //该日期为当前服务器的日期时间
			 // The body is the header line, then the mailed records, then the comment after a
			 // 推荐评语: label, all sent as plain text.
			 message.setText(body+"推荐评语:"+comment);
			 message.saveChanges();
			 //invoke SMTP components 发送信件
			 Transport transport = s.getTransport("smtp");
			 // The transport is closed in the finally even when connect or send fails. Any error
			 // from close is ignored, so it cannot take the place of the send outcome.
			 try {
			 	transport.connect(smtp_server, site.getSMTPServerPort(), from_mail_box, from_mail_boxpwd);			 
			 	transport.sendMessage(message, message.getAllRecipients());			 
			 } finally {
			 	try { transport.close(); } catch (Exception ce) {}
			 }
			 // With no url, or one that Login.isLocalURL does not accept, a confirmation page is
			 // written in the site's encoding (GBK when WASEncoding returns an empty string), with
			 // to and cc HTML-escaped. Otherwise the client gets a 301 with the url as Location.
			 if(url.equalsIgnoreCase("") || !Login.isLocalURL(request, url)){
			 	   String enType = "GBK";
			 	   if(!WASEncoding.getEncodingType(siteid).equals(""))
			 	   	enType = WASEncoding.getEncodingType(siteid);			   
				   response.setContentType("text/html;charset="+enType);
				   PrintWriter out = response.getWriter();
				   //进行成功发送信件的响应
				   out.println("<html><head><title>推荐</title></head><body>");
				   out.print("邮件已经顺利的发送给了" + escapeHtml(to) + "<br>"); 
				   if(!cc.equalsIgnoreCase("")) out.print("并顺利抄送给了" + escapeHtml(cc) + "<br>");
				   out.println("</body></html>");
			 }else{//跳转到推荐成功后的URL
			 	   response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
    			   response.setHeader("Location", url); //成功以后的显示的URL
			 } 
			 // The log entry is written only on success and after the response; a failure here
			 // still reaches the catch blocks below.
			 PTools.putLogItem2App(application,config, rs_parent,
					pNewLoginConfig, search,
			2,
			2,"sendmail");				 			 
			    
		}
		catch (WASException e) {
			// The error is tagged with the servlet name, the channel ids, and the request URI plus
			// query string. It is then stored in the session and forwarded to errorfile, which is
			// error.jsp if the failure came before errorurl was read.
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			e.setErrorServlet(getServletName());
			e.setChannelID(channel_item);
			String queryString = request.getQueryString();
			String path = request.getRequestURI();
			String errorurl = "";
			if (path != null) {
				if (queryString != null)
					errorurl = path + "?" + queryString;
				else
					errorurl = path;
			}
			e.setErrorURL(errorurl);
			session.setAttribute("was_exception", e);
			request.getRequestDispatcher(errorfile).forward(request, response);
		}
		catch (Exception e) {
			if (WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			// Any other exception is wrapped in a WASException that carries its message, then
			// handled like the block above.
			WASException e_was =
				new WASException(
					"XXX"
						+ "#"
						+ "推荐操作出现异常"
						+ "#SendMail.Service#"
						+ e.getMessage());
			e_was.setErrorServlet(getServletName());
			e_was.setChannelID(channel_item);
			String queryString = request.getQueryString();
			String path = request.getRequestURI();
			String errorurl = "";
			if (path != null) {
				if (queryString != null)
					errorurl = path + "?" + queryString;
				else
					errorurl = path;
			}
			e_was.setErrorURL(errorurl);
			session.setAttribute("was_exception", e_was);
			request.getRequestDispatcher(errorfile).forward(request, response);
		}
		finally {
		   // Releasing the request's result set runs on every exit. Its own errors are ignored so
		   // they cannot replace the response already produced.
		   try {
		       PTools.freeMapWASResultSet(request); 
		   }catch (Exception e) {}		   
		}
	}
	//return String 即为邮件content
	public String mailRecords(MapWASResultSet rs,int from_record_n,int to_record_n,String[] fields)
	    throws WASException
	{
	    // Builds one block per record index from from_record_n to to_record_n inclusive: a dashed
	    // separator, then for each field a 【name】: label followed by the value and CRLF. The
	    // result is empty when fields is null or from is greater than to. For a type-4 column or a
	    // null value only the label is written, with no line break, so the next label follows on
	    // the same line.
	    String str_temp_records = "";
	    if(fields == null) return "";
	    try{
	    int len = fields.length;
	    for(int mm = from_record_n;mm <= to_record_n;mm++)
	    {  
		str_temp_records = str_temp_records + "------------------------------------------------------------" + "\r\n";	       
	    	for(int m=0;m < len;m++) 
		{
		   str_temp_records = str_temp_records +"【"+ fields[m] + "】" +":";    	
		   // moveTo runs before every field read, which keeps each value on record mm.
		   rs.moveTo(mm);	    
		   if(rs.getWASColumnType(fields[m]) != 4) 
		   {
		      String value = rs.getString(fields[m]);
		      if(value != null){
		         str_temp_records += value;
		         str_temp_records = str_temp_records + "\r\n";
		      }
		   }
		}
	    } 
	    return str_temp_records;
	    }catch(WASException e1){
	       throw e1;	    
	    }catch(Exception e){
	       throw new WASException("XXX" + "#"
	     + "发送邮件出现异常" + "#Sendmail#"
			 + e.getMessage());
	    }
	}     

	//判断页面路径是否指向应用的受保护目录(WEB-INF、META-INF)
	private static boolean isForwardablePath(String path)
	{
	    // Returns false when any path segment is WEB-INF or META-INF, ignoring case. The query
	    // string is cut first, backslashes count as slashes, and each segment loses any
	    // ;parameters and surrounding spaces. So /a/WEB-INF;x/b.jsp and \web-inf\b.jsp are both
	    // refused, while /a/b.jsp passes.
	    String p = path;
	    int q = p.indexOf('?');
	    if(q != -1) p = p.substring(0, q);
	    String[] segments = p.replace('\\', '/').split("/");
	    for(int i=0;i<segments.length;i++){
	        String seg = segments[i];
	        int sc = seg.indexOf(';');
	        if(sc != -1) seg = seg.substring(0, sc);
	        seg = seg.trim();
	        if(seg.equalsIgnoreCase("WEB-INF") || seg.equalsIgnoreCase("META-INF")) return false;
	    }
	    return true;
	}

	//对输出到HTML页面的内容进行转义
	private static String escapeHtml(String str)
	{
	    // Replaces < > & " and ' with entities and copies every other character as is; for
	    // example, a<b&c becomes a&lt;b&amp;c.
	    StringBuffer buf = new StringBuffer();
	    for(int i=0;i<str.length();i++){
	        char c = str.charAt(i);
	        switch(c){
	            case '<': buf.append("&lt;"); break;
	            case '>': buf.append("&gt;"); break;
	            case '&': buf.append("&amp;"); break;
	            case '"': buf.append("&quot;"); break;
	            case '\'': buf.append("&#39;"); break;
	            default: buf.append(c);
	        }
	    }
	    return buf.toString();
	}

	//把以";"分隔的recievers个地址转换为地址数组，空项（如结尾的";"）略去
	private static InternetAddress[] toAddresses(String list, int recievers)
		throws WASException, java.io.UnsupportedEncodingException
	{
	    // Reads items 1 to recievers of the ';'-separated list through PTools.getSubItem and skips
	    // null or blank ones. Each item is used as both the address and the display name. When
	    // items were skipped, the array is copied down to the filled length so that no null
	    // entries reach setRecipients or setReplyTo.
	    InternetAddress as[] = new InternetAddress[recievers];
	    int count = 0;
	    for(int itemIndex = 1;itemIndex <= recievers;itemIndex++)
	    {
	    	String receiver = PTools.getSubItem(list, itemIndex, ";");
	    	if(receiver != null && receiver.trim().length() > 0)
	    		as[count++] = new InternetAddress(receiver, receiver);
	    }
	    if(count < recievers){
	    	InternetAddress valid_As[] = new InternetAddress[count];
	    	System.arraycopy(as, 0, valid_As, 0, count);
	    	as = valid_As;
	    }
	    return as;
	}
	
}
