/*
 * Deletes selected records from a channel's cached result set and answers with a short HTML
 * success page. It reads the site configuration from the application attribute "wasconfig" and
 * loads the user's login configuration. It then checks the delete grant for the channels and
 * collects record values from the request. It builds two copies of the search data: search type 1
 * finds the cached browse set, and type 3 finds the set that is stored back and deleted from. Any
 * exception stores a WASException in the session under "was_exception" and forwards to an error
 * page, and the finally block frees the request's result set.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASCount;
import com.calbedor.was.user.WASUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**

 *  <p>Description:提供采集中删除本地标志信息的服务器程序</p>

 *  支持GET和POST访问。

 */

public class Delete extends HttpServlet {

	/**

	 *  Handles GET and POST request and handle by calling this method

	 */

	public void service( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// errorpage starts as "error.jsp", so failures raised before the errorurl parameter is
		// read still have a forward target.
		String url = null,errorpage="error.jsp";

		SearchData searchdata=new SearchData();		

		String channelid="";

		String keyword = null;

		String[] rvalues=null;

		WASSite site=null; 

		String charset = null; // 输出编码

		ServletContext application=this.getServletContext();

		HttpSession session = request.getSession(true);		

		try {

			// 得到配置信息

			WASConfig wasconfig = (WASConfig)application.getAttribute("wasconfig");

			if (wasconfig==null) {

				throw new WASException("XXX#配置信息还未构造完成#Delete.service#");

			}

			// 得到默认的编码

			int dsiteid=wasconfig.getDefaultSiteID();

			charset=WASEncoding.getEncodingType(dsiteid);

			// An empty encoding for the default site falls back to GBK, which later also sets the
			// content type of the success page.
			if (charset.equals("")){

				charset="GBK";	// 如果为空,则默认为GBK

			}

			site=wasconfig.getSiteByID(dsiteid);

			if (site==null) {

				throw new WASException("XXX#默认站点'"+dsiteid+"'不存在#Delete.Service#");

			}

			// The login configuration supplies the user, the counts and the current channel used
			// further down.
			LoginConfig config=PTools.loadLoginConfig(session, request, wasconfig, site);			

			PTools.getSearchDataFromRequest(request, wasconfig, site, config , searchdata);		

			channelid=searchdata.getChannelID();

			// With no channelid in the request, the session's current channel is used, and an
			// empty one aborts with a WASException. The id may be a comma-separated list, and each
			// part is checked for the delete grant.
			if (channelid==null) {

				channelid=config.getCurrentChannel();

				if (channelid.equals("")) {

					throw new WASException("XXX#检索时缺少频道号参数channelid#Delete.Service#");

				}

			}			

			// 具体检查删除数据的权限

			PTools.checkGrants(wasconfig, PTools.splitString(channelid,","),"删除", "频道", config);			

			/*

			 * 开始将所有记录转换到MAP

			 */

			keyword=RequestParameterOperation.getParameter(request, site, "keyword");

			// With no keyword, the "record" values are used. Otherwise the "keywordvalue" values
			// are used, and keyword stays non-empty so the later key condition is built.
			if (keyword==null) {				

				keyword="";

				rvalues=RequestParameterOperation.getParameterValues(request, site, "record");

			} else { // 需要一个关键字值

				rvalues=RequestParameterOperation.getParameterValues(request, site, "keywordvalue");

			}		

			// With nothing to delete, the method returns without writing a body, though finally
			// still frees the result set.
			if (rvalues==null || rvalues.length==0) {

				return ;

			}		

			if (keyword!=null && !keyword.equals("")) {

				String iskeywordstring=RequestParameterOperation.getParameter(request, site, "iskeywordstring");

				if (iskeywordstring==null) {

					iskeywordstring="";

				}

				// The keyword, the values and the iskeywordstring flag (empty when absent) become
				// the search word used to match records by key.
				searchdata.setSearchWord(PTools.buildPrimaryKeyWhere(keyword, rvalues, iskeywordstring)); 

			}

			errorpage=RequestParameterOperation.getParameter(request, site, "errorurl");

			// An errorurl that fails isForwardablePath is discarded, so the site's error file, or
			// "error.jsp" when that is empty, is used instead.
			if (errorpage != null && !isForwardablePath(request, errorpage)) {

				errorpage=null;

			}

			if (errorpage == null) {

				if (site!=null) {

					errorpage=site.getErrorFile();					

					if (errorpage.equals("")) {

						errorpage="error.jsp";

					}

				} else {

					errorpage="error.jsp";

				}

			}			

			// A non-empty url becomes a zero-delay meta refresh target on the success page.
			url=RequestParameterOperation.getParameter(request, site, "url");

			if (url==null) {

				url="";

			}			

			//

			// 将所有记录转换到MAP中

			WASUser user=config.getUser();

			WASCount count=config.getUserCount();

			//

			// 复制查询条件

			SearchData sd=new SearchData(searchdata);			

			// If no type 1 set is cached, getRecordCount runs with the original search data and
			// the lookup is repeated. The result can still be null.
			sd.setSearchType(1);

			MapWASResultSet mapwasresultset=PTools.getMapWASResultSet(request, wasconfig, sd.getChannelID(), sd);

			if (mapwasresultset==null) {

				PTools.getRecordCount(request , wasconfig, config, searchdata);

				// 得到MAP

				mapwasresultset=PTools.getMapWASResultSet(request, wasconfig, sd.getChannelID(), sd);

			}			

			// 复制查询条件

			sd=new SearchData(searchdata);			

			sd.setSearchType(3);

			MapWASResultSet qmapwasresultset=PTools.getMapWASResultSet(request, wasconfig, sd.getChannelID(), sd);			

			if (qmapwasresultset==null) {

				// A new type 3 set is created for the user and counts, and is seeded from the type
				// 1 set when one exists.
				qmapwasresultset=new MapWASResultSet(wasconfig, count, user, sd);	

				if (mapwasresultset!=null) {

					// 复制缓冲的原有检索数据

					qmapwasresultset.copyMapWASResultSet(mapwasresultset);

				}

			}			

			//

			// 提交所有到内存中

			PTools.setMapWASResultSet(request, wasconfig, qmapwasresultset, searchdata);	

			// The set is registered under the search data before the deletion, so deleteRecords
			// works on the stored set.
			PTools.deleteRecords(wasconfig, qmapwasresultset, rvalues, keyword, true);			

			// 将结果写回浏览器

			response.setContentType("text/html;charset="+charset);

			PrintWriter out=response.getWriter();

			out.print("<html><head>");

			out.print("<title>成功</title>");		

			// '&' is replaced first so the entities produced for quotes and angle brackets are not
			// escaped again.
			if (url!=null && !url.equals("")) {

				// 转义后写入属性值
				String safeUrl=url.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;").replace(">","&gt;");

				out.print("<meta HTTP-EQUIV=\"REFRESH\" CONTENT=\"0;URL="+safeUrl+"\">");

			}			

			out.print("</head><body>");

			out.print("删除记录成功！<br>\r\n");

			out.print("</body></html>");			

		} catch(WASException pe) { // 自己抛出的异常

			if (WASDebug.isDebugLevel(2)) {

				pe.printStackTrace(System.out);

			}			

			pe.setErrorServlet(this.getServletName());

			pe.setChannelID(channelid);

			// The error URL is the request URI plus any query string, and is left empty when the
			// URI is null.
			String error_url=null,url_query=null,uri=null;			

			url_query=request.getQueryString();			

			uri=request.getRequestURI();

			error_url="";			

			if (uri!=null) {

				if (url_query!=null) {

					error_url= uri + "?" + url_query;

				} else {

					error_url=uri;

				}

			}			

			pe.setErrorURL(error_url);	

			session.setAttribute("was_exception", pe);

			RequestDispatcher rd=request.getRequestDispatcher(errorpage);

			rd.forward(request , response);

		} catch(Exception e) {

			if (WASDebug.isDebugLevel(2)) {

				e.printStackTrace(System.out);

			}			

			// Any other exception is wrapped with its message appended, so the error page sees
			// only WASException.
			WASException pe= new WASException("XXX#加载记录操作出现异常#Delete.Service#"+e.getMessage());

			pe.setErrorServlet(this.getServletName());

			pe.setChannelID(channelid);

			String error_url=null,url_query=null,uri=null;			

			url_query=request.getQueryString();			

			uri=request.getRequestURI();

			error_url="";			

			if (uri!=null) {

				if (url_query!=null) {

					error_url= uri + "?" + url_query;

				} else {

					error_url=uri;

				}

			}			

			pe.setErrorURL(error_url);	

			session.setAttribute("was_exception", pe);		

			RequestDispatcher rd=request.getRequestDispatcher(errorpage);

			rd.forward(request , response);

		} finally {

			// Errors while freeing are printed and swallowed, so they cannot replace the response
			// already produced.
			try {

				PTools.freeMapWASResultSet(request);

			} catch(Exception ee) {

				ee.printStackTrace(System.out);

			}

		}

	}

	/**
	 * Returns true only when the path stays inside the web root and its first segment is not
	 * WEB-INF or META-INF. Before the check it drops the query, decodes the path, turns
	 * backslashes into slashes, resolves relative paths and removes "." and ".." segments.
	 */
	private static boolean isForwardablePath(HttpServletRequest request, String path) {
		String p = path;
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		try {
			// URI.getPath decodes percent escapes, so "%2e%2e" is checked as "..". An unparsable
			// path is kept as written.
			String decoded = new URI(p).getPath();
			if (decoded != null) {
				p = decoded;
			}
		} catch (URISyntaxException e) {
			// 保持原路径
		}
		p = p.replace('\\', '/');
		if (!p.startsWith("/")) {
			String sp = request.getServletPath();
			// For example, servlet path "/bbs/Delete" gives base "/bbs/", so "err.jsp" becomes
			// "/bbs/err.jsp".
			String base = (sp == null) ? "" : sp.substring(0, sp.lastIndexOf('/') + 1);
			if (!base.startsWith("/")) {
				base = "/" + base;
			}
			p = base + p;
		}
		LinkedList segs = new LinkedList();
		String[] parts = p.split("/");
		for (int i = 0; i < parts.length; i++) {
			String s = parts[i];
			// Path parameters after ';' are cut from each segment, so "WEB-INF;x" counts as
			// WEB-INF.
			int sc = s.indexOf(';');
			if (sc >= 0) {
				s = s.substring(0, sc);
			}
			if (s.equals("") || s.equals(".")) {
				continue;
			}
			if (s.equals("..")) {
				// A ".." at the root rejects the path instead of staying at the root.
				if (segs.isEmpty()) {
					return false;
				}
				segs.removeLast();
				continue;
			}
			segs.add(s);
		}
		// A path that reduces to the root is accepted.
		if (segs.isEmpty()) {
			return true;
		}
		// The segment is upper-cased in the English locale and trailing dots and spaces are
		// stripped, so "web-inf." and "Web-Inf " both match.
		String first = ((String) segs.getFirst()).trim().toUpperCase(Locale.ENGLISH);
		while (first.endsWith(".") || first.endsWith(" ")) {
			first = first.substring(0, first.length() - 1);
		}
		return !first.equals("WEB-INF") && !first.equals("META-INF");
	}
}
