/*
 * Serves a download of search-result records, either as one text-like response or as a zip of a
 * generated file. service resolves the config, default site, login and channel, checks the
 * channel's download grant, then looks up the cached primary result set and the load-field result
 * set, building them if needed. It picks the file name and format from request parameters and
 * walks the "record" parameter, calling downloadRecords once per number or range. downloadRecords
 * either prints to a GBK writer on the response or appends to a temp file, which service then
 * zips, streams and deletes. The result sets cached on the request are released in service's
 * finally block.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.FileName2ContentType;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.ZipFile;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Locale;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 文章下载(支持zip 批量）
 */
public class Download extends HttpServlet {
	/**
	 * 当前登录用户
	 */
	WASUser wasuser = null;

	/**
	 * 文章下载
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		// Stays null in zip mode; downloadRecords only prints to it when zippath is "no".
		PrintWriter out = null;
		int number;
		SearchData data = new SearchData();
		String  string,string_exec = "",string_control = "no";
		String errorpage = "error.jsp";
		String spa = System.getProperty("file.separator");
		if (spa == null)
			spa = "/";

		ServletContext ctx = getServletContext();
		// With true a session is created if none exists, so it can always hold the exception for
		// the error page.
		HttpSession session = request.getSession(true);
		try {
			// 获取配置信息
			WASConfig config = (WASConfig) ctx.getAttribute("wasconfig");
			if (config == null) {
				throw new WASException("XXX#配置信息还未构造完成#Download.service#");
			}
			// 获取默认站点
			WASSite site = config.getSite();
			if (site == null) {
				throw new WASException("XXX#默认站点不存在#Document.Service#");
			}
			LoginConfig lc = PTools.loadLoginConfig(session, request,config,site);

			PTools.getSearchDataFromRequest(request,config,site,lc,data);
			// When the search data carries no channel id, the login's current channel is used
			// instead; an empty value aborts with a WASException, which goes to the error page.
			string_exec = data.getChannelID();
			if(string_exec == null){
				string_exec = lc.getCurrentChannel();
				if(string_exec.equals("")){
					throw new WASException(
						"XXX#检索时缺少频道号参数channelid#Search.Service#");
				}
			}

			PTools.splitString(string_exec, ",");

			errorpage = "error.jsp";
			//根据频道号取频道,并判断是否具有文摘－下载权限
			WASUser user = lc.getUser();
			// A copy with search type 1 is the key for the primary result set; sd1 below, with
			// type 3, keys the load-field set.
			SearchData sd = new SearchData(data);
			sd.setSearchType(1);
			// Without the grant nothing is written and no error page is shown; only the finally
			// block runs.
			if (PTools.checkChannelSearchGrant(config, user,
				string_exec, "文摘下载")) {
				//获取原resultset
				MapWASResultSet rset = PTools.getMapWASResultSet(request, config,
					string_exec, sd);
				// 如果不存在则获取resultset
				if (rset == null) {
					//获取符合条件的记录数
					PTools.getRecordCount((ServletRequest) request, config, lc,
						data);
					rset = PTools.getMapWASResultSet(request, config,
						string_exec, sd);
				}
				// 获取原有载入域resultset
				SearchData sd1 = new SearchData(data);
				sd1.setSearchType(3);
				MapWASResultSet oldrset = PTools.getMapWASResultSet(request,
					config, string_exec, sd1);
				// 如果不存在载入域resultset，创建新的
				if (oldrset == null) {
					// A new type-3 set takes a copy of rset's contents when rset exists, and is
					// then stored back under sd1.
					oldrset = new MapWASResultSet(config, user, sd1);
					if (rset != null) {
						// 复制原有resultset内容
						oldrset.copyMapWASResultSet(rset);
					}
				}
				PTools.setMapWASResultSet(request, config, oldrset, sd1);

				//取频道号
				String[] channelIDs = PTools.splitString(string_exec, ",");
				if(channelIDs == null)
					throw new WASException("XXX#频道号数组为空#Column.doStartTag#");
				try {
					// Only the first channel id is checked for being numeric; a bad value such as
					// "abc" aborts with WASException.
					int i = Integer.parseInt(channelIDs[0]);
				} catch (NumberFormatException nfe) {
					throw new WASException("XXX#非法的频道号\'" + channelIDs[0] +
						"\'#Column.doStartTag#");
				}

				//取压缩文件参数

				String zippath = RequestParameterOperation.getParameter(request,
					"zipfile");
				if (zippath == null)
					zippath = "no";
				String strtype = RequestParameterOperation.getParameter(
					request, "downtype");
				if (strtype == null)
					strtype = "0";

				// The name is two random values of 0–9999 joined, so t=12 and then t=345 give
				// "filename=12345". The string keeps its "filename=" prefix because it is used as
				// the Content-Disposition value.
				Random random = new Random();
				String fileName = "filename=";
				int t = random.nextInt(10000);
				fileName += String.valueOf(t);
				t = random.nextInt(10000);
				fileName += String.valueOf(t);

				// A non-numeric downtype throws NumberFormatException, which the generic handler
				// wraps. Types 0, 1, 2 and 5 map to txt, trs, xml and html; any other number gets
				// ".dat".
				switch (Integer.parseInt(strtype)){
					case 0:
						fileName += ".txt";
					break;
					case 1:
						fileName += ".trs";
					break;
					case 2:
						fileName += ".xml";
					break;
					case 5:
						fileName += ".html";
					break;
					default:
						fileName += ".dat";
				}

				String waspath="";
				String filepath="";
				String zipfilepath="";
				// Zip mode example: "filename=12345.txt" gives the file "12345.txt" inside a new
				// temp directory, the archive "12345.txt.zip" in the site temp path, and the
				// header name "filename=12345.zip".
				if (!zippath.equals("no")) {
					waspath = PTools.createTempPath(site.getTempPath());
					filepath = waspath+ spa +fileName.substring(fileName.lastIndexOf("=")+1);
					zipfilepath = site.getTempPath()+ spa +fileName.substring(fileName.lastIndexOf("=")+1)+".zip";
					fileName = fileName.substring(0,fileName.lastIndexOf("."))+".zip";
				}
				String[] download_columns=null;
				// Only the first downloadcol value is used, split on commas; without it the fixed
				// default column list applies.
				download_columns = RequestParameterOperation.getParameterValues(request,	"downloadcol");
				if (download_columns==null){
					download_columns = PTools.splitString(
						"申请号,申请日,公开（公告）日,公开（公告）号,分类号,主分类号,申请（专利权）人,地址,发明（设计）人,名称,摘要,主权项",
					",");
				}
				else
					download_columns = PTools.splitString(download_columns[0], ",");

				// The content type is text/trs for every format and for zip mode.
				response.setContentType("text/trs");
				response.addHeader("Content-Disposition", fileName);
				if (zippath.equals("no")) {
					response.setLocale(Locale.PRC);
					String charEncoding = "GBK";
					// Direct mode encodes all record text as GBK through this writer.
					ServletOutputStream fos = response.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(
						fos, charEncoding);
					out = new PrintWriter(osw);
				}

				// Each value is "all" or a comma list of numbers and "a-b" ranges, such as
				// "1,3,5-8"; without the parameter only record 1 is sent.
				String[] p_searchnum = RequestParameterOperation.getParameterValues(request, "record");
				if(p_searchnum == null){
					p_searchnum = new String[1];
					p_searchnum[0] = "1";
				}
				int counter = 0;
				// The record count is the upper bound for clamping requested numbers.
				int total = PTools.getRecordCount((ServletRequest)request,config,lc,data);
				for(int i = 0 ; i < p_searchnum.length ; i ++ ){
					String p_searchrecordnum = p_searchnum[i];
					// The match ignores case, so "ALL" works too.
					if(p_searchrecordnum.equalsIgnoreCase("all")){
						counter += downloadRecords(ctx,session,request,rset,out,1,total,Integer.parseInt(strtype),download_columns,zippath,waspath,filepath);
						// 下载全部记录后不再处理其余参数
						break;
					}else{
						String[] p_searchrecord = PTools.splitString(
								p_searchrecordnum, ",");
						for (int j = 0; j < p_searchrecord.length; j++) {
							int k = p_searchrecord[j].indexOf('-');
							if (k != -1) {
								// Ranges are clamped to 1..total: with total 30, "0-50" becomes
								// 1..30 and "40-50" gives 40 > 30 and is skipped. Overlapping
								// ranges or repeated numbers write the same records again.
								int first = Math.max(Integer.parseInt(p_searchrecord[j].
										substring(0, k)), 1);
								int last = Math.min(Integer.parseInt(p_searchrecord[j].
										substring(k + 1)), total);
								if (first <= last)
									counter += downloadRecords(ctx,session,request,rset,out,first,last,Integer.parseInt(strtype),download_columns,zippath,waspath,filepath);
							} else {
								// A single number outside 1..total is skipped without an error; a
								// non-numeric entry throws.
								number = Integer.parseInt(p_searchrecord[j]);
								if (number >= 1 && number <= total)
									counter += downloadRecords(ctx,session,request,rset,out, number,number,Integer.parseInt(strtype),download_columns,zippath,waspath,filepath);
							}
						}
					}
				}
				//如果指定了zip方式，则将生成的文件转化成zip文件，供用户下载
				if(!zippath.equals("no")){
					// Runs only after every span has been appended to the temp file; the archive
					// is then copied to the response in 8192-byte chunks.
					ZipFile zipfile = new ZipFile();
					zipfile.createZipFile(zipfilepath,waspath);
					FileInputStream downfile = new FileInputStream(zipfilepath);
					if(downfile!=null){
						byte[] buffer = new byte[8192];
						ServletOutputStream outo = response.getOutputStream();
						for(int i = downfile.read(buffer); i != -1;i = downfile.read(buffer))
							outo.write(buffer, 0, i);
						outo.close();
						downfile.close();
					}
					// The temp directory and then the zip file are removed after streaming.
					PTools.deleteFile(waspath,true);
					File tempfile = new File(zipfilepath);
					tempfile.delete();
				}
				// The count is the number of records written, with repeats included.
				data.setRecordNum(counter);
			}
		}
		catch (WASException e) {
			//对具体异常对象进行设置错误时产生该异常的servlet名(用于实际应用的错误显示)
			e.setErrorServlet(getServletName());
			//对具体异常对象进行设置频道ID(用于实际应用的错误显示)
			e.setChannelID(string_exec);
			// The error URL is the request URI plus "?query" when a query exists, and stays empty
			// when the URI is null.
			String Str_queryString = request.getQueryString();
			String Str_requestURI = request.getRequestURI();
			string = "";
			if (Str_requestURI != null) {
				if (Str_queryString != null)
					string = Str_requestURI + "?" + Str_queryString;
				else
					string = Str_requestURI;
			}
			e.setErrorURL(string);
			//保存异常对象供错误页使用
			session.setAttribute("was_exception", e);
			request.getRequestDispatcher(
				errorpage).forward(request, response);
		}
		catch (Exception e) {

			// Any other failure, including number parsing, is wrapped with its message so the same
			// error page can show it.
			WASException e_was = new WASException(
				"XXX#导航树节点操作出现异常#Download.Service#" + e.getMessage());
			e_was.setErrorServlet(getServletName());
			e_was.setChannelID(string_exec);
			String Str_queryString = request.getQueryString();
			String Str_requestURI = request.getRequestURI();
			string = "";
			if (Str_requestURI != null) {
				if (Str_queryString != null)
					string = Str_requestURI + "?" + Str_queryString;
				else
					string = Str_requestURI;
			}
			e_was.setErrorURL(string);
			session.setAttribute("was_exception", e_was);
			request.getRequestDispatcher(
				errorpage).forward(request, response);

		}
		finally{
			try{
			// Cached result sets are freed on every path; a failure here is only printed, so it
			// can't replace the response already sent.
			PTools.freeMapWASResultSet(request);
			}catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
	}


	/**
	 * @param ctx 容器上下文参数
	 * @param session 当前会话
	 * @param request 请求参数
	 * @param rset 结果集
	 * @param out 输出流
	 * @param start 起始记录号
	 * @param end 结束记录号
	 * @param type 指定文件类型
	 * @param downloadcolumns 指定下载字段
	 * @throws WASException
	 */
	public int downloadRecords(ServletContext ctx,HttpSession session,HttpServletRequest request,MapWASResultSet rset,PrintWriter out,int start,int end,int type,String[] downloadcolumns,String zippath,String temppath,String filepath) throws WASException {
		// Writes one record per number from start to end and returns the count. Without columns
		// nothing is written and 0 is returned.
		if(downloadcolumns == null)
			return 0;
		int counter = 0;
		WASConfig config = null;
		try {
			//获取配置文件信息
			config = (WASConfig) ctx.getAttribute("wasconfig");
			if (config == null) {
				throw new WASException("XXX#配置信息还未构造完成#Download.downloadRecordrs#");
			}
			//获取默认站点
			WASSite site = config.getSite();
			if (site == null) {
				throw new WASException("XXX#默认站点不存在#Document.downloadRecordrs#");
			}
			// The user is needed only for the per-record charge in file mode.
			WASUser user = PTools.loadLoginConfig(session, request, config,
				site).getUser();
			String spa = System.getProperty("file.separator");
			if (spa == null)
				spa = "/";
			// 判断下载方式
			if (zippath.equals("no")) {
				// Direct mode: each record starts with a separator chosen by type, then one line
				// per column, "name:value" or "<name>=value" for type 1.
				int k = downloadcolumns.length;
				for (int i = start; i <= end; i++) {
					counter ++;
					switch (type) {
							case 0:
								out.print("------------------------------------------------------------\r\n");
							break;

							case 1:
								out.print("<REC>\r\n");
							break;

							case 2:
								out.print("------------------------------------------------------------<br>\r\n");
							break;

							case 5:
								out.print("------------------------------------------------------------<br>\r\n");
							break;

							default:
								out.print("\r\n");
					}
					rset.moveTo(i);
					for (int j = 0; j < k; j++) {
						switch (type) {
							case 0:
								out.print(downloadcolumns[j] + ":");
							break;

							case 1:
								out.print("<" + downloadcolumns[j]+">=");
							break;

							case 2:
								out.print(downloadcolumns[j] + ":");
							break;

							case 5:
								out.print(downloadcolumns[j] + ":");
								break;

							default:
								out.print(downloadcolumns[j] + ":");
						}
						// For columns of type 4 the value is left out and only the label and line
						// end are written.
						if(rset.getWASColumnType(downloadcolumns[j]) !=4 ){
							String tmpcol = rset.getString(downloadcolumns[j]);
							if(tmpcol != null)
								out.print(tmpcol);
						}
						if(type==5)	out.print("<br>");
						out.print("\r\n");
					}
				}
				// Flushed but not closed, so later spans in the same request keep writing to the
				// same response writer.
				out.flush();
			} else {
				//生成文件下载到指定的路径下
				FileOutputStream fos = new FileOutputStream(filepath,true);
				int k = downloadcolumns.length;
				for (int i = start; i <= end; i++) {
					counter ++;
					// File mode has no case for type 2, so xml records get only "\r\n" as a
					// separator. getBytes here uses the platform default charset, not GBK.
					switch (type) {
							case 0:
								fos.write(new String("------------------------------------------------------------\r\n").getBytes());
							break;

							case 1:
								fos.write(new String("<REC>\r\n").getBytes());
							break;

							case 5:
								fos.write(new String("------------------------------------------------------------<br>\r\n").getBytes());
							break;

							default:
								fos.write(new String("\r\n").getBytes());
					}
					rset.moveTo(i);

					//计费
					Connection con = (Connection)config.getSysConPool().getConnection();
					PTools.doCharge(con, rset.getChannel().getID(), "文摘下载", rset.getString("申请号"), user.getUserName(), rset.getString("申请号"), user.getLastVisitIP(), String.valueOf(user.getVCode()));
					con.close();
					String tmpcol = "";

					for (int j = 0; j < k; j++) {
						switch (type) {
							case 0:
								fos.write(downloadcolumns[j].getBytes());
								fos.write(new String(":").getBytes());
							break;

							case 1:
								fos.write(new String("<").getBytes());
								fos.write(downloadcolumns[j].getBytes());
								fos.write(new String(">=").getBytes());
							break;

							case 5:
								fos.write(downloadcolumns[j].getBytes());
								fos.write(new String(":").getBytes());
							break;

							default:
								fos.write(downloadcolumns[j].getBytes());
								fos.write(new String(":").getBytes());
						}
						// A null value becomes empty; the text after the last dot is mapped to a
						// content type, e.g. "pic.gif" gives type "gif".
						tmpcol = rset.getString(downloadcolumns[j]);
						if(tmpcol == null)
							tmpcol = "";
						int idx = tmpcol.lastIndexOf(".");
						String extname = "";
						if(idx != -1){
							String type_s = (tmpcol.substring(idx+1)).toLowerCase();
							extname = FileName2ContentType.getContentType(type_s);
						}

						// Only the part after the last separator is kept, so "/a/b/pic.gif"
						// becomes "pic.gif".
						int pos = tmpcol.lastIndexOf(spa);

						if(pos != -1)
							tmpcol = tmpcol.substring(pos+1);
						// In html mode an image value is written as an img tag pointing at that
						// file name.
						if(extname.indexOf("image") != -1 && type==5)
						{
							fos.write(new String("<img src=\"").getBytes());
							fos.write(tmpcol.getBytes());
							fos.write(new String("\">").getBytes());
						}else{
							fos.write(tmpcol.getBytes());
						}
						if(type==5)	fos.write(new String("<br>").getBytes());
						fos.write(new String("\r\n").getBytes());
					}
				}
				fos.close();
			}
		}
		catch (WASException e) {
			// WASException passes through unchanged; any other failure is wrapped so callers
			// handle a single exception type.
			throw e;
		}
		catch (Exception e) {
			throw new WASException("XXX#下载操作出现异常#Download.downloadRecordrs#" +
				e.getMessage());
		}
		return counter;
	}
}
