/*
 * Serves an outline (result list) page for a search request. It reuses the WASConfig held in the
 * servlet context, resolves the default site, takes the LoginConfig from the session or logs in
 * anonymously, reads the search parameters with defaults, and checks templet, page and errorurl.
 * It then builds a SearchData, sets it on both the LoginConfig and the request, records the search
 * expression when the word is not empty, and forwards to the template. Any failure puts a
 * WASException in the session as "was_exception" and forwards to errorurl.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.tree.MapTree;

import java.sql.Connection;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Outline servlet
 */
public class Outline extends HttpServlet {

	/**
	 * Service方法.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws javax.servlet.ServletException, java.io.IOException {

		SearchData searchdata = new SearchData();
		WASConfig config = null;
		WASSite site = null;
		String templet = "";
		// Fallback target for both catch blocks. It is replaced only at the errorurl step, so a
		// missing site, a refused login or a bad templet or page forwards here.
		String errorurl = "error.jsp";
		String page = "1";
		String[] channelids = null;
		String strPreSearchWord = null, strDefSearchColumns = "";
		if (WASDebug.isDebugLevel(4))
			System.out.print("Do Servlet search\n");
		ServletContext sc = getServletContext();
		HttpSession session = req.getSession(true);
		try {
			// The WASConfig is kept as the "wasconfig" context attribute, so requests share one
			// instance; a request that finds none creates and stores it.
			config = (WASConfig) sc.getAttribute("wasconfig");
			if (config == null) {
				config = new WASConfig();
				sc.setAttribute("wasconfig", config);
			}
			int defaultsiteid = config.getDefaultSiteID();
			site = config.getSiteByID(defaultsiteid);

			if (site == null) {
				throw (new WASException(
						new StringBuffer()
								.append("XXX#默认站点'").append(defaultsiteid)
								.append("'不存在#Outline.Service#")
								.toString()));
			}
			LoginConfig loginconfig = (LoginConfig) session
					.getAttribute("loginconfig");
			// no session login yet: log in anonymously if the site allows it
			if (loginconfig == null) {
				if (!site.getIsAnony()) {
					throw (new WASException(
							"XXX#未进行登录或登录超时#Outline.Service#"));
				}
				String username = site.getAnonyUserName();
				String password = site.getAnonyPassword();
				// Anonymous login uses the user name and password configured on the site, and the
				// caller's address is stored on the resulting single-login record.
				loginconfig = PTools.login(req, config.getSysConPool(), session,
						config, site, username, password, false);
				loginconfig.getSingleLogin().setRemoteIP(req.getRemoteAddr());
			}
			String channelid = RequestParameterOperation.getParameter(req, site,
					"channelid");
			// Without a channelid parameter, the channel remembered in the LoginConfig is used; an
			// empty remembered channel ends the request with an error.
			if (channelid == null) {
				channelid = loginconfig.getCurrentChannel();
				if (channelid.equals("")) {
					throw (new WASException(
							"XXX#检索时缺少频道号参数channelid#Outline.Service#"));
				}
			}
			// The first entry of channelids picks the default template below, and all entries are
			// used for the search log.
			channelids = PTools.splitString(channelid, ",");
			String strSearchWord = RequestParameterOperation.getParameter(req,
					site, "searchword");
			if (strSearchWord == null) {
				strSearchWord = "";
			}
			strPreSearchWord = RequestParameterOperation.getParameter(req, site,
					"presearchword");
			if (strPreSearchWord == null) {
				strPreSearchWord = "";
			}

			strDefSearchColumns = RequestParameterOperation.getParameter(req,
					site, "defaultsearchcolumns");
			if (strDefSearchColumns == null) {
				strDefSearchColumns = "";
			}

			String channelin = RequestParameterOperation.getParameter(req,
					site, "channelin");
			if (channelin == null) {
				channelin = "";
			} else {
				PTools.splitString(channelin, ",");
			}
			String option = RequestParameterOperation.getParameter(req, site,
					"option");
			if (option == null) {
				option = "";
			}
			String secondsearch = RequestParameterOperation.getParameter(req,
					site, "secondsearch");
			// secondsearch defaults to "no", while the other optional parameters default to an
			// empty string.
			if (secondsearch == null) {
				secondsearch = "no";
			}
			String extension = RequestParameterOperation.getParameter(req,
					site, "extension");
			if (extension == null) {
				extension = "";
			}
			String strOrderBy = RequestParameterOperation.getParameter(req,
					site, "sortfield");
			if (strOrderBy == null) {
				strOrderBy = "";
			}
			templet = RequestParameterOperation.getParameter(req, site,
					"templet");
			// A given templet is refused if any normalised segment is WEB-INF or META-INF, if any
			// segment is "..", or if it holds '%' at all, so percent-encoded forms cannot slip
			// past the segment checks. An accepted value such as "list.jsp" is forwarded to as
			// given, with no directory prefix.
			if (templet == null) {
				templet = "";
			} else if (!isPublicPath(templet) || hasParentSegment(templet)
					|| templet.indexOf('%') >= 0) {
				throw (new WASException(
						new StringBuffer()
								.append("XXX#错误的模板文件'")
								.append(templet)
								.append("'#Outline.Service#")
								.toString()));
			}

			page = RequestParameterOperation.getParameter(req, site, "page");
			if (page == null) {
				page = "1";
			} else {
				// The page is only checked to parse as an int. The text itself, for example "02",
				// goes into the "page" attribute, while "2a" ends in an error.
				try {
					Integer.parseInt(page);
				} catch (NumberFormatException ne) {
					throw (new WASException(
							new StringBuffer()
									.append("XXX#错误的页号'")
									.append(page)
									.append("'#Outline.Service#")
									.toString()));
				}
			}
			errorurl = RequestParameterOperation.getParameter(req, site,
					"errorurl");
			// An absent errorurl, one naming WEB-INF or META-INF, or one holding '%' falls back to
			// the site's error file, or to "error.jsp" when that is empty.
			if (errorurl == null || !isPublicPath(errorurl) || errorurl.indexOf('%') >= 0) {
				if (site != null) {
					errorurl = site.getErrorFile();
					if (errorurl.equals("")) {
						errorurl = "error.jsp";
					}
				} else {
					errorurl = "error.jsp";
				}
			}
			searchdata.setChannelID(channelid);
			searchdata.setChannelIn(channelin);
			searchdata.setOption(option);
			searchdata.setSecondSearch(secondsearch);
			searchdata.setExtension(extension);
			searchdata.setOrderBy(strOrderBy);
			searchdata.setSearchWord(strSearchWord);
			searchdata.setPreSearchWord(strPreSearchWord);
			searchdata.setDefaultSearchColumns(strDefSearchColumns);
			// Runs after all three word fields are set, and the test below reads getSearchWord
			// after this merge.
			searchdata.mergeSearchWord();
			loginconfig.setSearchData(searchdata);
			req.setAttribute("searchdata", searchdata);
			// a search (with an expression) goes into the search log that SaveSearchWord exports,
			// once for each channel searched, as the log joins its channel ID to ipr_channel
			if (!searchdata.getSearchWord().equals("")) {
				// The pooled connection is closed in the finally block even when recording for one
				// channel throws; the request then goes to the error page.
				Connection con = (Connection) config.getSysConPool().getConnection();
				try {
					for (int i = 0; i < channelids.length; i++) {
						PTools.RecordSearchExpression(con, loginconfig.getUser().getID(),
								searchdata.getSearchWord(), channelids[i], req.getRemoteAddr());
					}
				} finally {
					DataSourceOperation.close(con);
				}
			}
			WASDebug.isDebugLevel(8);
			if ((site.getLogType() & 2) != 0
					&& site.getLogLevel() > 1) {
			}
			req.setAttribute("page", page);
			if (templet.equals("")) {
				// With no templet parameter, the tree node of the first channel supplies the
				// outline template. For example, with channelids[0] "12" and node 12's template
				// "list.jsp", the request forwards to "outlinetemplet/list.jsp". A non-numeric ID
				// throws NumberFormatException, which the generic catch handles.
				ChannelNode chnlnode = (ChannelNode) ((MapTree) config.getMapChannel()).getNode(Integer.parseInt(channelids[0]));
				templet = chnlnode.getOutlineTemplate();
				if (templet.equals("")) {
					throw (new WASException(
							new StringBuffer()
									.append("XXX#频道'")
									.append(channelids[0])
									.append("'未指定概览模板文件#Outline.Service#")
									.toString()));
				} else {
					templet = "outlinetemplet/" + templet;
				}
			}
			RequestDispatcher rd = req.getRequestDispatcher(templet);
			rd.forward(req, res);
			return;

		} catch (WASException we) {
			// The exception records this servlet's name and the request URI plus query, for
			// example "/was/outline?channelid=12". It stays in the session so the error page can
			// read it.
			we.setErrorServlet(this.getServletName());
			String query = req.getQueryString();
			String viewname = req.getRequestURI();
			String returnname = "";
			if (viewname != null) {
				if (query != null)
					returnname = viewname + "?" + query;
				else
					returnname = viewname;
			}
			we.setErrorURL(returnname);
			session.setAttribute("was_exception", we);
			String strUrl = errorurl;
			RequestDispatcher rd = req.getRequestDispatcher(strUrl);
			rd.forward(req, res);
			
		} catch (Exception e) {
			// Any other exception is wrapped in a WASException whose message ends with the
			// original message, and it is then reported as above.
			WASException we = new WASException(
					new StringBuffer()
							.append("XXX#导航树节点操作出现异常#Outline.Service#")
							.append(e.getMessage())
							.toString());
			we.setErrorServlet(this.getServletName());
			String query = req.getQueryString();
			String viewname = req.getRequestURI();
			String returnname = "";
			if (viewname != null) {
				if (query != null)
					returnname = viewname + "?" + query;
				else
					returnname = viewname;
			}
			we.setErrorURL(returnname);
			session.setAttribute("was_exception", we);
			String strUrl = errorurl;
			RequestDispatcher rd = req.getRequestDispatcher(strUrl);
			rd.forward(req, res);
		}

	}

	/**
	 * Splits a path into comparable segments. Backslashes become slashes, anything from the first
	 * ';' in a segment is dropped, and spaces are trimmed. For example, "a\WEB-INF;x /b.jsp" gives
	 * "a", "WEB-INF" and "b.jsp".
	 */
	private static String[] pathSegments(String path) {
		String[] segments = path.replace('\\', '/').split("/");
		for (int i = 0; i < segments.length; i++) {
			int semicolon = segments[i].indexOf(';');
			if (semicolon >= 0) {
				segments[i] = segments[i].substring(0, semicolon);
			}
			segments[i] = segments[i].trim();
		}
		return segments;
	}

	/**
	 * Returns false when any segment equals WEB-INF or META-INF, ignoring case, so "Web-Inf/x.jsp"
	 * is refused.
	 */
	private static boolean isPublicPath(String path) {
		String[] segments = pathSegments(path);
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].equalsIgnoreCase("WEB-INF")
					|| segments[i].equalsIgnoreCase("META-INF")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches exactly "..", which after trimming and cutting also catches ".. " and "..;x".
	 */
	private static boolean hasParentSegment(String path) {
		String[] segments = pathSegments(path);
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].equals("..")) {
				return true;
			}
		}
		return false;
	}
}
