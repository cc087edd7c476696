/*
 * Handles a request to update one stored record and answers with an HTML page that can redirect.
 * It loads the site configuration from the servlet context, then the user's login settings and
 * search criteria, and resolves the channel and checks the user's grants on it. It finds the
 * target record either through a primary-key where clause built from the "keyword" and
 * "keywordvalue" parameters, or through a numeric "record" position. The channel's result set is
 * fetched or built, stored in the session and positioned on that record, and its columns are
 * captured before deleteRecords and then UpdateColumns run. Any failure is stored in the session
 * as "was_exception" and the request is forwarded to an error page, which WASError can render.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.HttpGBK2UnicodeRequest;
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
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Update extends HttpServlet {
	public void service(HttpServletRequest request,
						HttpServletResponse response)
		throws ServletException, IOException {
		WASException pe = null;
		SearchData search_data = new SearchData();
		//保存一些调试信息
		String url = "" , strChannelID = "";
		String errorurl = "error.jsp";
		String str_FieldName = null,
			   str_FieldValue = null,
			   keywordfield = null,
			   sep = null,
			   keywordstring = null;
		String separator = System.getProperty ("file.separator");
		if ( separator == null )
		{
			separator = "/";
		}

		if (WASDebug.isDebugLevel(4)) {
			System.out.print ("Do Servlet " + "update" + "\n");
		}
		//设置检索提交内容的编码.目前采用的是unicode编码
		HttpGBK2UnicodeRequest trs_request = new HttpGBK2UnicodeRequest (request);
		ServletContext context = getServletContext();

		//定义客户请求、WAS返回的响应和表示客户和WAS一次会话内常驻的Session
		HttpServletResponse client_response = response;
		HttpServletRequest client_request = request;
		// Passing true creates the session if needed, since both the result set and any error
		// object are stored there.
		HttpSession session = client_request.getSession(true);
		try {
			WASConfig config = (WASConfig) context.getAttribute ("wasconfig");
			if (config == null)
			{
				throw new WASException ("XXX#\u914d\u7f6e\u4fe1\u606f\u8fd8\u672a\u6784\u9020\u5b8c\u6210#Update.service#");
			}
			// 获取默认的站点ID号
			int defaultsiteid = config.getDefaultSiteID();
			// GBK is used unless the default site has a non-empty encoding type, and the choice
			// sets the response charset.
			String encodetype = "GBK";
			if (!(WASEncoding.getEncodingType (defaultsiteid).equals (""))) {
				encodetype = WASEncoding.getEncodingType (defaultsiteid);
			}
			WASSite site = config.getSiteByID (defaultsiteid);
			if (site == null)
			{
				throw new WASException ("XXX#\u9ed8\u8ba4\u7ad9\u70b9'" +
										defaultsiteid + "'\u4e0d\u5b58\u5728#Update.Service#");
			}
			//加载定制信息
			LoginConfig logininfo = PTools.loadLoginConfig (session ,
					client_request , config ,
					site);
			//从请求提交页面中取得检索信息,特殊处理,因为还有其他参数数据
			PTools.getSearchDataFromRequest2 (trs_request , config , site ,
											  logininfo , search_data);
			//取得当前频道.
			strChannelID = search_data.getChannelID();
			// A channel from the request is used as given; only the fallback from the login config
			// is rejected when empty.
			if (strChannelID == null) {
				strChannelID = logininfo.getCurrentChannel();
				if (strChannelID.equals ("")) {
					throw new WASException ("XXX#\u68c0\u7d22\u65f6\u7f3a\u5c11\u9891\u9053\u53f7\u53c2\u6570channelid#Update.Service#");
				}
			}
			//检查频道参数的合法性，同时设置相应的权限到LoginConfig的处理中
			String[] channels = PTools.splitString (strChannelID, ",");
			PTools.checkGrants (config , channels ,
								"\u66f4\u65b0" ,
								"\u9891\u9053" , logininfo);
			//取出主键数据域，在这儿，我们假设传递过来的是keyword参数
			keywordfield = RequestParameterOperation.getParameter (request ,
					site ,
					"keyword");
			String[] keywordvalue = null;
			if (keywordfield == null) {
				//如果keyword参数没有传递过来,那么接着按照正常的取得最大和最小数据
				//的方式处理,取得值数组的方式是以record值为标准的
				keywordfield = "";
				keywordvalue = RequestParameterOperation.getParameterValues (request ,
						site ,
						"record");
			} else {
				keywordvalue = RequestParameterOperation.getParameterValues (request ,
						site ,
						"keywordvalue");
			}
			// With no values the method returns without writing a body or forwarding to the error
			// page.
			if (keywordvalue == null || keywordvalue.length == 0) {
				return;
			}
			int record_no = 0;
			// keywordfield cannot be null at this point, so only the empty check decides the
			// branch.
			if (keywordfield != null &&
				!(keywordfield.equals (""))) {
				keywordstring = RequestParameterOperation.getParameter (request ,
						site ,
						"iskeywordstring");
				if (keywordstring == null)
				{
					keywordstring = "";
				}
				// The where clause becomes the search word, so the result set holds only the
				// matching records and the first one, position 1, is the target.
				String strWhere = PTools.buildPrimaryKeyWhere (keywordfield ,
						keywordvalue ,
						keywordstring);
				search_data.setSearchWord (strWhere);
				//为了全程序的统一，当传递过来的条件数多于1个的时候，强行只处理第一个。
				record_no = 1;
			} else {
				try {
					// For example "record=12" gives 12, while "abc" is turned into a WASException
					// that carries the bad value.
					record_no = Integer.parseInt (keywordvalue[0]);
				} catch (NumberFormatException nfe) {
					throw new WASException ("XXX#\u4fee\u6539\u7684\u8bb0\u5f55\u53f7'" +
											keywordvalue[0] +
											"'\u65e0\u6548#Update.Service#" +
											nfe.getMessage());
				}
			}
			//程序到此,已经将record_no和search_data组合完毕
			//错误信息页面入口
			errorurl = RequestParameterOperation.getParameter (trs_request ,
					site ,
					"errorurl");
			// A path containing WEB-INF or META-INF in any case, with either slash, or containing
			// any '%' is dropped, so the site's error file or "error.jsp" is used.
			if (errorurl != null && !isForwardablePath (errorurl)) {
				errorurl = null;
			}
			if (errorurl == null) {
				if (site != null) {
					errorurl = site.getErrorFile();
					if (errorurl.equals ("")) {
						errorurl = "error.jsp";
					}
				} else {
					errorurl = "error.jsp";
				}
			}
			//提交函数url
			String url1 = RequestParameterOperation.getParameter (trs_request ,
					site ,
					"url");
			if (url1 == null) {
				url1 = "";
			}
			//取得权限和用户信息
			WASUser wo = logininfo.getUser();
			WASCount wc = logininfo.getUserCount();
			//取得指定的MAP记录集,条件为原条件.
			MapWASResultSet mwr_search = null;
			// The type 1 lookup works on a copy so search_data keeps its own type. If nothing is
			// cached, getRecordCount runs first and the lookup is tried again.
			SearchData search1 = new SearchData (search_data);
			search1.setSearchType (1);
			mwr_search = PTools.getMapWASResultSet (client_request , config ,
					search1.getChannelID () , search1);
			if (mwr_search == null) {
				PTools.getRecordCount (client_request , config , logininfo ,
									   search_data);
				mwr_search = PTools.getMapWASResultSet (client_request , config ,
						search1.getChannelID () ,
						search1);
			}
			// The type 3 set is the one that gets updated. When none is cached, a new one is built
			// and filled from the type 1 set if one exists.
			SearchData search2 = new SearchData (search_data);
			search2.setSearchType (3);
			MapWASResultSet mwr = (MapWASResultSet)
								  PTools.getMapWASResultSet (client_request , config ,
					search2.getChannelID () ,
					search2);
			if (mwr == null) {
				mwr = new MapWASResultSet (config , wc , wo , search2);
				if (mwr_search != null) {
					mwr.copyMapWASResultSet (mwr_search);
				}
			}
			//将数据放到session中
			PTools.setMapWASResultSet (client_request , config , mwr ,
									   search_data);
			// The set must be positioned before getColumns4Record reads from it, because the
			// columns come from the current record.
			mwr.moveTo (record_no);
			//先把客户端传递过来的替换字段取出来,因为将要删除这个记录则原来设置的replace字段就没有了
			Hashtable htReplace = PTools.getColumns4Record (config , mwr ,
					PTools.createTempPath (site.getTempPath ()) , true);
			//取出不需要替换的字段
			Hashtable htOutfile = mwr.getOutfileFields ();
			//因为修改需要首先删除一个原来的记录.再插入一个新记录。所以要先删除这个记录。
			//而且不考虑索引的因素。
			PTools.deleteRecords (config , mwr , keywordvalue , keywordfield ,
								  false);
			//替换数据
			PTools.UpdateColumns (config , trs_request , strChannelID ,
								  htReplace , htOutfile , wo);
			client_response.setContentType ("text/html;charset=" + encodetype);
			// 得到一个打印对象
			PrintWriter output = client_response.getWriter();

			output.print ("<html><head>");
			// url1 is never null here. A value such as "list.jsp" gives a zero-delay refresh with
			// the value HTML-escaped, and an empty value gives a blank page.
			if (url1 != null && !url1.equals ("")) {
				String str = "<meta HTTP-EQUIV=\"REFRESH\" CONTENT=\"0;URL=" +
							 escapeHtml (url1) + "\">";
				output.print (str);
			}
			output.print ("</head><body>");
			output.print ("</body></html>");
		} catch (WASException e) {
			e.printStackTrace (System.out);
			e.setErrorServlet (getServletName());
			e.setChannelID (strChannelID);
			String strQuery = client_request.getQueryString();
			url = client_request.getRequestURI();
			String str_URL = "";
			if (url != null) {
				if (strQuery != null) {
					str_URL = url + "?" + strQuery;
				} else {
					str_URL = url;
				}
			}
			e.setErrorURL (str_URL);
			//将中间公共变量保存到session中,以便输出模块取得公共变量
			session.setAttribute ("was_exception" , e);
			//输出错误页面
			RequestDispatcher dispatcher;
			dispatcher = client_request.getRequestDispatcher (errorurl);
			dispatcher.forward (client_request , client_response);
		} catch (Exception e) {
			e.printStackTrace (System.out);
			WASException ex2 = new WASException ("XXX#\u66f4\u65b0\u8bb0\u5f55\u64cd\u4f5c\u51fa\u73b0\u5f02\u5e38" +
												 "#Update.Service#" +
												 e.getMessage());
			ex2.setErrorServlet (getServletName());
			ex2.setChannelID (strChannelID);
			String strQuery = client_request.getQueryString();
			url = client_request.getRequestURI();
			String str_URL = "";
			if (url != null) {
				if (strQuery != null) {
					str_URL = url + "?" + strQuery;
				} else {
					str_URL = url;
				}
			}
			ex2.setErrorURL (str_URL);
			//将中间公共变量保存到session中,以便输出模块取得公共变量
			session.setAttribute ("was_exception" , ex2);
			//输出错误页面
			RequestDispatcher dispatcher;
			dispatcher = client_request.getRequestDispatcher (errorurl);
			dispatcher.forward (client_request , client_response);
		}
	}

	//错误页面不能指向WEB-INF和META-INF下的受保护资源
	private static boolean isForwardablePath(String path) {
		String p = path.replace ('\\', '/').toLowerCase();
		return p.indexOf ("web-inf") < 0 && p.indexOf ("meta-inf") < 0 &&
			   p.indexOf ('%') < 0;
	}

	//转义HTML特殊字符,防止输出内容被当作标记
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer (s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt (i);
			switch (c) {
				case '&': sb.append ("&amp;"); break;
				case '<': sb.append ("&lt;"); break;
				case '>': sb.append ("&gt;"); break;
				case '"': sb.append ("&quot;"); break;
				case '\'': sb.append ("&#39;"); break;
				default: sb.append (c);
			}
		}
		return sb.toString();
	}
}
