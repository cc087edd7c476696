/*
 * Serves one stored document body to the client, either a file named in the request or one field
 * of a search result record. Each request reads the site configuration from the servlet context
 * and the login state from the session, then resolves the channel and the search conditions. With
 * "type=wcm" it streams the resolved file and returns early. Otherwise a field of special type 32
 * streams a file under the site's output path, and any other field writes the record's binary
 * bytes or forwards to a detail page. A WASException or other Exception is stored in the session
 * as "was_exception" and forwarded to an error page, and the finally block removes the monitor
 * entry and frees the cached result set.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.FileName2ContentType;
import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.AppMonitorItem;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.user.WASCount;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Document extends HttpServlet
{
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		WASConfig wasconfig=null;		
		LoginConfig loginconfig = null;
		WASSite site = null;
		AppMonitorItem item = null;
		String tempfile_type=null;
		
		String wcmfile=null;
		String wcmdocid=null;

		SearchData sd = new SearchData();
		MapWASResultSet mp = null;
		String channelid = "";
		String isattachment = "";
		// Stays true unless a type 4 or type 5 column has no binary objects; when it is false, the
		// request is forwarded to detailurl instead of bytes being written.
		boolean bstringcontenttype = true;
		// Fallback error page. It is replaced only once the errorurl parameter or the site's error
		// file is read, so exceptions thrown before that step forward here.
		String errorurl = "error.jsp";

		if(WASDebug.isDebugLevel(4)){
			System.out.print("Do Servlet document\n");
		}
		ServletContext sc = this.getServletContext();			
		// Creating the session if none exists gives the catch blocks somewhere to store
		// was_exception.
		HttpSession session = req.getSession(true);			
		try{
			wasconfig = (WASConfig) sc.getAttribute("wasconfig");
			if(wasconfig == null)
				throw new WASException("XXX#配置信息还未构造完成#" + "Document.service#");

			int siteid = wasconfig.getDefaultSiteID();
			site = wasconfig.getSiteByID(siteid);
			if(site == null)
				throw new WASException("XXX#默认站点'" + String.valueOf(siteid) + "'不存在#" + "Document.Service#");			
			loginconfig = PTools.loadLoginConfig(session, req, wasconfig, site);
			// 获得搜索条件
			PTools.getSearchDataFromRequest(req,wasconfig,site,loginconfig,sd);
			channelid = sd.getChannelID();
			// When the search data names no channel, the login's current channel is used, and an
			// empty one is an error.
			if(channelid == null){
				channelid = loginconfig.getCurrentChannel();
				if(0 == channelid.compareTo("")){
					throw new WASException("XXX#检索时缺少频道号参数channelid#" + "Document.Service#");
				}
			}
			
			String issource = RequestParameterOperation.getParameter(req,site,"issource");
			// For source-file browsing, the grant is checked for each channel in the
			// comma-separated list, so "3,7" is checked as {"3","7"}.
			if(issource != null && issource.equals("yes")){
				String[] channelids = PTools.splitString(channelid,",");
				PTools.checkGrants(wasconfig,channelids,"原文件浏览","频道",loginconfig);
			}

			String type = RequestParameterOperation.getParameter(req,site,"type");
			// A missing type is treated as "bin"; only "wcm" and "asc" change what happens below.
			if(type == null){
				type = "bin";
			}

			if(type.equals("wcm")){
				String wcmfiletype = RequestParameterOperation.getParameter(req,site,"wcmfiletype");
				if(wcmfiletype == null)
					wcmfiletype = "image";
				
				wcmfile = RequestParameterOperation.getParameter(req,site,"wcmfile");
				// Without wcmfile, the first name returned for docid is used, and with no docid or
				// no result the name becomes empty.
				if(wcmfile == null){
					wcmdocid = RequestParameterOperation.getParameter(req,site,"docid");
					if(wcmdocid != null){
						String[] files = PTools.getAllWCMFileNames(sd, wasconfig, site, wcmdocid,"1",10);
						if(files != null && files.length > 0)
							wcmfile = files[0];
					}
					if(wcmfile == null)
						wcmfile = "";
				}

				// Any ".." segment, split on either slash kind, rejects the name before it is
				// turned into a file path.
				if(!isRelativeName(wcmfile))
					throw new WASException("XXX#非法的文件名'" + wcmfile + "'#" + "Document.Service#");

				String realfile = PTools.getTrueWCMFileName(site,wcmfile,wcmfiletype);
				String fileextname = null;
				// The content type comes from the lowercased text after the last dot, so
				// "a.Test.JPG" gives "jpg". With no dot, or an empty mapped type, no content type
				// is set.
				int pos=realfile.lastIndexOf('.');
				if(pos != -1){
					fileextname = realfile.substring(pos+1).toLowerCase();
					String contenttype = FileName2ContentType.getContentType(fileextname); 
					
					if(!contenttype.equalsIgnoreCase(""))
						res.setContentType(contenttype);
				}								
				
				if(isattachment.equals("yes")){							
					res.setHeader("Content-Disposition","attachment; filename=" + wcmfile);
				}else{
					res.setHeader("Content-Disposition","filename=" + wcmfile);
				}

				File fp = new File(realfile);
				if(fp != null){
					FileInputStream fis = new FileInputStream(fp);
					if(fis != null){
						// Copies in 8192-byte chunks and writes only byteread bytes of each read,
						// so the last partial chunk is not padded.
						byte[] contents=new byte[8192];
						OutputStream out = res.getOutputStream();
						int byteread = fis.read(contents);
						while(byteread != -1){
							out.write(contents,0,byteread);
							byteread = fis.read(contents);
						}
						out.close();
						fis.close();
					}
				}
				// Skips the errorurl, RecordNo and style steps entirely; the finally block still
				// runs.
				return;
			}
			
			// 得到url
			errorurl = RequestParameterOperation.getParameter(req,site,"errorurl");
			// A caller-supplied errorurl that fails isAllowedUrl is dropped. The site's error file
			// is used instead, or "error.jsp" when that is empty.
			if(errorurl != null && !isAllowedUrl(errorurl))
				errorurl = null;
			if(errorurl == null){
				if(site != null){
					errorurl = site.getErrorFile();
					if(errorurl.equals("")){
						errorurl = "error.jsp";
					}
				}else{
					errorurl = "error.jsp";
				}
			}			

			String isdownload = RequestParameterOperation.getParameter(req,site,"isdownload");
			if(isdownload == null){
				isdownload = "no";
			}

			// 读取页面参数
			String srecordno = RequestParameterOperation.getParameter(req,site,"RecordNo");
			// RecordNo must be present and numeric; otherwise parseInt throws, and the generic
			// Exception handler reports it.
			int recordno = Integer.parseInt(srecordno,10);
			
			String columnname = RequestParameterOperation.getParameter(req,site,"ColumnName");

			int multino=0;
			String smultino = RequestParameterOperation.getParameter(req,site,"MultiNo");
			if(smultino != null){
				// MultiNo picks one of several values stored in the column and defaults to 0.
				multino = Integer.valueOf(smultino).intValue();
			}

			// 获得该频道的显示风格
			String[] channelids = PTools.splitString(channelid, ",");
			if(channelids == null)
				throw new WASException("XXX#频道号数组为空#" + "Document.Servcie#");
			int channelno = 0;
			try{
				// Only the first channel id selects the node whose display style is checked. A
				// style id of 0 means the site's default style must exist instead.
				channelno = Integer.parseInt(channelids[0]);
			}catch(NumberFormatException nfe){
				throw new WASException("XXX#非法的频道号'" + channelids[0] + "'#" + "Document.Servcie#");
			}
			ChannelNode node = (ChannelNode)((MapTree)wasconfig.getMapChannel()).getNode(channelno);
			if(node == null)
				throw new WASException("XXX#获得指定的频道对象'" + channelids[0] + "'为空#" +"Document.Servcie#");
			if(node.getStyleID() == 0){
				String defaultstyle = site.getDefaultStyle();
				if(defaultstyle == null)
					throw new WASException("XXX#未设置默认显示风格#" + "Document.Servcie#");
				if(wasconfig.getMapWASStyle().getStyle(defaultstyle) == null)
					throw new WASException("XXX#默认显示风格'" + defaultstyle + "'不存在#"+"Document.Servcie#");
			}else{
				if(wasconfig.getMapWASStyle().getStyle(node.getStyleID()) == null)
					throw new WASException("XXX#频道指定的显示风格'" + node.getStyleID() +"'不存在#"+"Document.Servcie#");
			}

			// 从登录信息中得到当前用户
			WASUser user = loginconfig.getUser();
			WASCount userCount = loginconfig.getUserCount();
			
			// Copies of sd with search types 1 and 3 are looked up separately. When no type 1 set
			// is found, getRecordCount runs and the lookup is repeated.
			SearchData countSearchData = new SearchData(sd);
			countSearchData.setSearchType(1);
			// 得到查询条件下的总记录条数
			MapWASResultSet countresultset = PTools.getMapWASResultSet(req,wasconfig,countSearchData.getChannelID() ,countSearchData);
			if(countresultset == null){
				PTools.getRecordCount((ServletRequest)req,wasconfig,loginconfig,sd);
				countresultset = PTools.getMapWASResultSet(req,wasconfig,countSearchData.getChannelID(),countSearchData);
			}

			// 得到当前的结果集
			SearchData curSearchData = new SearchData(sd);
			curSearchData.setSearchType(3);
			mp = PTools.getMapWASResultSet(req,wasconfig,curSearchData.getChannelID(),curSearchData);
			// When no current result set is found, one is built for the user and filled from the
			// count set if present. It is then stored with setMapWASResultSet before the cursor
			// moves.
			if(mp == null){
				mp = new MapWASResultSet(wasconfig,userCount,user,curSearchData);
				if(countresultset != null)
					mp.copyMapWASResultSet(countresultset);
			}
			
			PTools.setMapWASResultSet(req,wasconfig,mp,curSearchData);

			// 根据页面参数RecordNo移动结果集的光标
			mp.moveTo(recordno);
			
			if(issource != null && issource.equals("yes")){
				PTools.checkCharge(wasconfig,mp,"document",loginconfig);
			}
		
			node.getSourceFileFieldArray();
			String sep = System.getProperty("file.separator");
			if(sep == null)
				sep = "/";

			String outfilepath="";

			FieldData field = node.getField(columnname);
			if(field == null){
				throw new WASException("XXX#在频道'" + node.getChannelName() + "'中获得字段'" +columnname + "'的Field对象时返回空#" + "Document.Servcie#");
			}
			// Bit 0x10 of the monitor level adds a monitor entry; the finally block removes
			// entries only when bit 0x1 is set.
			if((wasconfig.getMonitorLevel() & 0x10) != 0){
				item = PTools.putAppMonitor(sc,loginconfig,curSearchData,"document");
			}
			
			// 原文件字段：从输出目录读取文件
			if(field.isSpecialType(32)){
				String realonepath=mp.getString(columnname);
				// A source-file field may hold several paths separated by ";". For example,
				// "a.pdf;b.doc" with MultiNo 1 gives "b.doc", and an out-of-range MultiNo keeps
				// the whole string.
				String[] strarray = PTools.splitString(realonepath,";");
				if (strarray!= null && strarray.length > multino){
					realonepath = strarray[multino];
				}
				
				if(issource != null && issource.equals("yes")){
					PTools.putLogItem2App(sc,wasconfig,mp,loginconfig,sd,2,2,"document");
				}
				
				//处理线程结束应该调用这一句
				try{
					// Frees the result set before streaming and ignores any failure; the finally
					// block frees it again.
					PTools.freeMapWASResultSet(req);
				}catch(Exception e){
				}
					
				outfilepath = site.getOutFilePath() + sep + realonepath;
				String fileextname = null;
				int pos=realonepath.lastIndexOf('.');
				if(pos != -1){
					fileextname = realonepath.substring(pos+1).toLowerCase();
					String contenttype = FileName2ContentType.getContentType(fileextname); 
					if(!contenttype.equalsIgnoreCase("")){
						res.setContentType(contenttype);
						res.setLocale(Locale.PRC);
					}
				}
				
				String name="";;
				// The download name is the text after the last platform separator, so "x/y.pdf" on
				// a "/" system gives "y.pdf".
				pos = realonepath.lastIndexOf(sep);
				if(pos != -1)
					name = realonepath.substring(pos+sep.length());
				else
					name = realonepath;
					
				if(isdownload.equals("yes")){							
					res.setHeader("Content-Disposition","attachment; filename=" + name);
				}else{
					res.setHeader("Content-Disposition","filename=" + name);
				}

				// 转到相应静态文档
				File fp = new File(outfilepath); 
				if(fp != null){
					FileInputStream fis = new FileInputStream(fp);
					if(fis != null){
						byte[] contents=new byte[8192];
						OutputStream out = res.getOutputStream();
						int byteread = fis.read(contents);
						while(byteread != -1){
							out.write(contents,0,byteread);
							byteread = fis.read(contents);
						}
						out.close();
						fis.close();
					}					
				}
				pos = 0;
			}else{
				// For column type 4, the content type comes from entry MultiNo. For type 5, entry
				// 0 is read first, and entry 1 is used instead when entry 0's type contains
				// "text/plain".
				if (mp.getWASColumnType(columnname) == 4){
					if (mp.getBinaryObjectCount(columnname) > 0){
						tempfile_type = mp.getContentType(columnname, multino);
					}else{
						bstringcontenttype = false;
					}
				}
				if (mp.getWASColumnType(columnname) == 5){
					if (mp.getBinaryObjectCount(columnname) != 0){
						tempfile_type = mp.getContentType(columnname, 0);//这个TEXT的contentType对应的索引只能取0
						if(tempfile_type.indexOf("text/plain") == -1){
							multino = 0;
						}
						else{
							multino = 1;
							tempfile_type = mp.getContentType(columnname, multino);//取正确的contentType
						}
					}else{
						bstringcontenttype = false;
					}
				}
				if(bstringcontenttype){
					res.setContentType(mp.getContentType(columnname, multino));
					res.setLocale(Locale.PRC);
					byte[] array = mp.getBinaryBytes(columnname, multino);
					// "asc" turns the bytes into a String with the platform default charset and
					// prints it through the writer; every other type writes the raw bytes.
					if(type.equalsIgnoreCase("asc")){
						String atext = new String(array);
						res.getWriter().print(atext);
					}else{
						OutputStream out = res.getOutputStream();
						out.write(array,0,array.length);
						out.close();
					}
				
					if(issource != null && issource.equals("yes")){
						PTools.putLogItem2App(sc,wasconfig,mp,loginconfig,sd,2,2,"document");
					}
				}else{
					// Forwards only a detailurl that passes isAllowedUrl; without one, nothing is
					// written to the response.
					String detailurl = RequestParameterOperation.getParameter(req,site,"detailurl");
					if(detailurl != null && !isAllowedUrl(detailurl))
						throw new WASException("XXX#非法的页面地址'" + detailurl + "'#" + "Document.Service#");
					if(detailurl != null){						
						RequestDispatcher rd = req.getRequestDispatcher(detailurl);
						rd.forward(req,res);
					}
				}
			}
			// The charge is added only for issource=yes, after the content has been sent.
			if(issource != null && issource.equals("yes")){
				PTools.addCharge(wasconfig,mp,"document",loginconfig);
			}				
		}catch(WASException e){
			if(WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			// Records the servlet name, the channel and the request URI plus query string, so the
			// error page can show where the failure happened.
			e.setErrorServlet(this.getServletName());
			e.setChannelID(channelid);
			String querystring = req.getQueryString();
			String url = req.getRequestURI();
			String page = "";
			if(url != null){
				if(querystring != null)
					page = url + "?" + querystring;
				else
					page = url;
			}
			e.setErrorURL(page);
			session.setAttribute("was_exception", e);
			RequestDispatcher rd = req.getRequestDispatcher(errorurl);
			rd.forward(req,res);	
		}catch(Exception e){
			if(WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			// Wraps other exceptions together with their message, so the error page always
			// receives a WASException.
			WASException td = new WASException("XXX#文件流节点操作出现异常#"+"Document.Service#"+e.getMessage());
			td.setErrorServlet(this.getServletName());
			td.setChannelID(channelid);
			String querystring = req.getQueryString();
			String url = req.getRequestURI();
			String page = "";
			if(url != null){
				if(querystring != null)
					page = url + "?" + querystring;
				else
					page = url;
			}
			td.setErrorURL(page);
			session.setAttribute("was_exception", td);
			RequestDispatcher rd = req.getRequestDispatcher(errorurl);
			rd.forward(req,res);	
		}finally{
			try{
				// Runs on every path, including the early wcm return; exceptions raised here are
				// only printed.
				if((wasconfig.getMonitorLevel() & 0x1) != 0){
					PTools.removeAppMonitor(sc,loginconfig,item);
				}
  	       		PTools.freeMapWASResultSet(req);
		    }catch(Exception e){
			    e.printStackTrace(System.out);
		    }
		}		
	}	

	/**
	 * Accepts a URL only if its path before '?' contains no WEB-INF or META-INF in any letter
	 * case, no '%', and no ".." segment. Backslashes count as slashes, so "a\\..\\b.jsp" is
	 * refused.
	 */
	private static boolean isAllowedUrl(String url){
		int q = url.indexOf('?');
		String path = (q == -1 ? url : url.substring(0, q)).replace('\\', '/').toUpperCase(Locale.ENGLISH);
		return path.indexOf("WEB-INF") == -1 && path.indexOf("META-INF") == -1
			&& path.indexOf('%') == -1 && isRelativeName(path);
	}

	/**
	 * Splits on '/' and '\\' and returns false only for a segment that is exactly ".."; "..." and
	 * "a..b" pass, and so does an empty name.
	 */
	private static boolean isRelativeName(String name){
		String[] parts = name.split("[/\\\\]");
		for(int i = 0; i < parts.length; i++){
			if(parts[i].equals(".."))
				return false;
		}
		return true;
	}
}
