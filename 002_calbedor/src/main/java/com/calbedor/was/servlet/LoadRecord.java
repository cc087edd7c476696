/*
 * Stores one record, built from form fields and uploaded files, in the channel named by the first
 * id in the channelid parameter. service resolves the site, the user and the error page, then
 * checks insert grants and picks a TRS or relational pool by channel type. It fills a single
 * WASRecord from request values, runs the operation, deletes the files it wrote, and answers with
 * an HTML page that may refresh to url. The private helpers confine the load path, strip uploaded
 * names, filter forward targets and escape the refresh URL. Any failure is stored in the session
 * as was_exception and the request is forwarded to the error page.
 */
package com.calbedor.was.servlet;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.config.HttpGBK2UnicodeRequest;
import com.calbedor.was.config.HttpMultiFormPart;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.TRSOperation;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.LoginInfo;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *         <b>加载记录</b>
 */
public class LoadRecord extends HttpServlet {
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// conn serves only the WASUser lookup from the system pool, while jdbcconn and trsconn
		// hold the channel's data source connection. All three are closed in the finally block.
		Connection conn = null;
		Connection jdbcconn = null;
		TRSConnection trsconn = null;
		String channelid = "";
		// Starts as error.jsp so that a failure before the errorurl parameter is resolved still
		// has a forward target.
		String errorUrl = "error.jsp";
		Object was_file = null;

		if (WASDebug.isDebugLevel(4))
			System.out.print("Do Servlet download\n");
		String separator = System.getProperty("file.separator");
		if (separator == null)
			separator = "/";

		ServletContext appConfig = getServletContext();
		HttpSession httpSession = req.getSession(true);
		try {
			HttpGBK2UnicodeRequest request = new HttpGBK2UnicodeRequest(req);
			WASConfig was_config = (WASConfig) appConfig
					.getAttribute("wasconfig");
			if (was_config == null)
				throw new WASException("XXX#配置信息还未构造完成#LoadRecord.service#");

			// 取得默认站点信息
			int siteId = was_config.getDefaultSiteID();
			// 字符编码
			String encode = "GBK";
			// An empty encoding from WASEncoding keeps GBK, and the chosen value ends up in the
			// response content type.
			if (!WASEncoding.getEncodingType(siteId).equals(""))
				encode = WASEncoding.getEncodingType(siteId);

			WASSite site = was_config.getSiteByID(siteId);
			if (site == null)
				throw new WASException("XXX#默认站点'" + siteId
						+ "'不存在#LoadRecord.Service#");

			String username = RequestParameterOperation.getParameter(request,
					site, "name");
			String userpwd = RequestParameterOperation.getParameter(request,
					site, "password");
			LoginConfig loginConfig = null;
			WASUser user = null;
			// Credentials in the request take priority. With both name and password present, a
			// user is built directly from the system pool; otherwise the login state kept in the
			// session is used.
			if (username != null && userpwd != null) {
				conn = (Connection) ((was_config.getSysConPool())
						.getConnection());
				user = new WASUser(conn, was_config.getSysConPool().getType(),
						username, userpwd);
				LoginInfo loginInfo = new LoginInfo();
				loginConfig = new LoginConfig();
				loginInfo.setUser(user);
				loginConfig.setLoginInfo(loginInfo);
			} else {
				loginConfig = PTools.loadLoginConfig(httpSession, req,
						was_config, site);
				user = loginConfig.getUser();
			}

			// 捕捉错误主页面
			errorUrl = RequestParameterOperation.getParameter(request, site,
					"errorurl");
			// A supplied error page that fails isSafeForward is dropped rather than rejected, so
			// the site's error file is used instead, or error.jsp when that is empty.
			if (errorUrl != null && !isSafeForward(errorUrl))
				errorUrl = null;
			if (errorUrl == null) {
				if (site != null) {
					errorUrl = site.getErrorFile();
					if (errorUrl.equals(""))
						errorUrl = "error.jsp";
				} else
					errorUrl = "error.jsp";

			}

			String url = RequestParameterOperation.getParameter(request, site,
					"url");
			if (url == null)
				url = "";
			String dateformat = RequestParameterOperation.getParameter(request,
					site, "dateformat");
			if (dateformat == null)
				dateformat = "";

			// 取得导入的频道号
			channelid = RequestParameterOperation.getParameter(request, site,
					"channelid");
			// channelid is mandatory. The insert grant is then checked for every comma-separated
			// id, although only the first id selects the channel below.
			if (channelid == null)
				throw new WASException("XXX#时缺少频道号参数channelid#Search.Service#");

			// 检验用户是否有频道的导入权限
			PTools.checkGrants(was_config,
					PTools.splitString(channelid, ","), "插入", "频道",
					loginConfig);

			// 从ID型转换为频道对象
			String[] channelids = PTools.splitString(channelid, ",");
			if (channelids == null)
				throw new WASException("XXX#频道号数组为空#Column.doStartTag#");
			int channelidVal = 0;
			try {
				// Only channelids[0] decides the target channel; a non-numeric first id becomes a
				// WASException.
				channelidVal = Integer.parseInt(channelids[0]);
			} catch (NumberFormatException nfe) {
				throw new WASException("XXX#非法的频道号'" + channelids[0]
						+ "'#Column.doStartTag#");
			}
			ChannelNode aChannelNode = (ChannelNode) (((MapTree) was_config
					.getMapChannel()).getNode(channelidVal));
			if (aChannelNode == null)
				throw new WASException("XXX#获得指定的频道对象'" + channelids[0]
						+ "'为空#Column.doStartTag#");

			ConPool pool = null;
			// Channel type 1 is served by the TRS pool and any other type by the relational pool.
			// The same test later decides which operation runs.
			if (aChannelNode.isChannelType(1))
				pool = was_config.getTRSConPool(aChannelNode, user); // 根据频道对象取得相应数据源的池
			else
				pool = was_config.getRDBConPool(aChannelNode, user); // 根据频道对象取得相应数据源的池
			// 构造操作记录
			WASTable table = new WASTable();
			table.setTableName(PTools.getChannelTablesName(aChannelNode));
			// The table carries exactly this one record, which is filled column by column below.
			WASRecord was_record = new WASRecord();
			table.insertRecord(was_record);

			FieldData[] fieldDataArray = aChannelNode.getFieldArray();
			// ipr_channel defines no fields: a full-text channel takes those of its database
			if ((fieldDataArray == null || fieldDataArray.length == 0) && aChannelNode.isChannelType(1)) {
				// The connection opened here stays in trsconn and is reused for the write instead
				// of opening a second one.
				trsconn = (TRSConnection) pool.getConnection();
				fieldDataArray = TRSOperation.getTableColumns(trsconn, table.getTableName());
			}
			Vector record_file_v = new Vector();
			// Generated upload files go to this temp directory, whose path is also handed to the
			// TRS operation.
			String sTempPath = PTools.createTempPath(site.getTempPath());
			// 导入文件所在路径，缺省为站点的输出路径
			String loadfilepath = RequestParameterOperation.getParameter(
					request, site, "loadfilepath");
			String outFilePath = site.getOutFilePath();
			// Without loadfilepath the site's output path is used. A given path must resolve
			// inside that output path, so out/../x is refused.
			if (loadfilepath == null)
				loadfilepath = outFilePath;
			else if (!isInsideFolder(outFilePath, loadfilepath))
				throw new WASException("XXX#非法的导入路径'" + loadfilepath
						+ "'#LoadRecord.Service#");
			String filePath = loadfilepath + separator;

			if (fieldDataArray != null) {
				for (int colIndex = 0; colIndex < fieldDataArray.length; colIndex++) {
					WASColumn was_column = null;
					// seqno counts every part of the current field, empty ones included. Temp
					// names written in the same millisecond therefore still differ, e.g.
					// <millis>_1 and <millis>_3 when the second part was empty.
					int seqno = 1;
					String cn = fieldDataArray[colIndex].getName();
					if (request.binaryParameter(cn)) {
						Vector file_v = new Vector();
						HttpMultiFormPart[] fileobjs = request
								.getBinParameterArray(cn);

						// A binary field with no parts adds no column.
						if (fileobjs == null || fileobjs.length == 0)
							continue;
						for (int j = 0; j < fileobjs.length; j++) {
							String sFileName = null;
							// Parts with no available bytes are skipped, leaving sFileName null so
							// nothing is recorded for them.
							if (fileobjs[j].getInputStream().available() > 0) {
								// Fields of special type 32 keep the client's base name, with
								// directories stripped by baseFileName, and are written to the
								// load path with mode 1. All other fields get a generated name in
								// the temp path with mode 0.
								String sOrigFileName = baseFileName(fileobjs[j]
										.getPureFileName());

								// sFileName为磁盘上的文件名
								if (fieldDataArray[colIndex]
										.isSpecialType(32))
									sFileName = PTools.writeBinaryFile(filePath,
											sOrigFileName,
											fileobjs[j].getExtendName(),
											fileobjs[j].getInputStream(),
											site.getUploadRenameFile(),
											1);
								else {
									sFileName = PTools.writeBinaryFile(sTempPath,
											"" + System.currentTimeMillis()
													+ "_" + seqno,
											fileobjs[j].getExtendName(),
											fileobjs[j].getInputStream(),
											site.getUploadRenameFile(),
											0);

								}
								System.out.println("Bin Column '" + cn
										+ "' name is '" + sFileName + "'");
							}
							// Each written name is tracked twice: per field to build the column,
							// and per record for deletion after the operation.
							if (sFileName != null) {
								file_v.add(sFileName);
								record_file_v.add(sFileName);
							}
							seqno++;
						}
						if (file_v.size() != 0) {
							String[] files = new String[file_v.size()];
							file_v.copyInto(files);
							was_column = new WASColumn();
							was_column.setColumnName(cn);
							was_column.setColumnType(fieldDataArray[colIndex]
									.getColumnType());
							was_column
									.setWASColumnType(ColumnTypes.getWASType(
											(fieldDataArray[colIndex])
													.getColumnType(), pool
													.getType()));
							// For special type 32 the column value is the names joined with ';',
							// e.g. a.doc;b.pdf. Otherwise the names are attached to the column as
							// files.
							if (fieldDataArray[colIndex]
									.isSpecialType(32))
								was_column.setColumnValue(PTools.appendString(
										"", files, ";", false));
							else
								was_column.setColumnFileNames(files); // 上载多个文件时
						}

					} else {
						System.out.println("Column '" + cn + "' is Asc");
						String value = request.getParameter(cn);
						// A missing parameter adds no column, so the field is left out of the
						// record rather than set empty.
						if (value != null) {
							System.out.println("Asc Column '" + cn
									+ "' is '" + value + "'");
							was_column = new WASColumn();
							was_column.setColumnName(cn);
							was_column.setColumnType(fieldDataArray[colIndex]
									.getColumnType());
							was_column
									.setWASColumnType(ColumnTypes.getWASType(
											(fieldDataArray[colIndex])
													.getColumnType(), pool
													.getType()));
							// 日期类型字段
							if (ColumnTypes.getWASType((fieldDataArray[colIndex])
									.getColumnType(), pool.getType()) == 3) {
								// WAS type 3 marks a date column. A dateformat parameter is then
								// required, and the value is parsed with it and kept both as a
								// Date and as the original text. A value not matching the format
								// throws a ParseException, which ends in the generic handler.
								System.out.println("Column '" + cn
										+ "' is Date");

								if (dateformat.equals(""))
									throw new WASException("XXX#日期字段'" + cn
											+ "'未提供日期格式参数dateformat#LoadRecord.Service#");

								java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
										dateformat);
								was_column.setDateColumnValue(sf.parse(value));
								was_column.setColumnValue(value);
							} else {
								was_column.setColumnValue(value);
							}
						}
					}

					if (was_column != null) {
						was_record.insertColumn(was_column);
						was_column = null;
					}
				}
			}

			// A record without columns is not written at all. Operation 1 is set, and the channel
			// type chooses TRS or relational execution.
			if (was_record.getColumnCount() > 0) {
				was_record.setOperation(1);
				if (aChannelNode.isChannelType(1)) {
					if (trsconn == null)
						trsconn = (TRSConnection) pool.getConnection();
					DataSourceOperation.doTRSOperation(trsconn, table,
							sTempPath);
				} else {
					jdbcconn = (Connection) pool.getConnection();
					DataSourceOperation.doRDBOperation(jdbcconn,
							pool.getType(), table);
				}
			}

			// Reached only when nothing above failed. Every collected file is then deleted, unless
			// debug level 1024 is on.
			if (record_file_v.size() > 0) {
				String[] _files = new String[record_file_v.size()];
				record_file_v.copyInto(_files);

				// 调试模式下保留临时文件，否则删除
				for (int i = 0; i < _files.length; i++) {
					if (WASDebug.isDebugLevel(1024)) {
						System.out
								.print("com.calbedor.was.servlet.LoadRecord.service->\nKeep TRS temp loadfile'"
										+ _files[i] + "'\n");
					} else {
						File f = new File(_files[i]);
						f.delete();
					}

				}

			}
			resp.setContentType("text/html;charset=" + encode);
			java.io.PrintWriter writer = resp.getWriter();
			writer.print("<html><head>");
			// The refresh tag is emitted only for a non-empty url that Login.isLocalURL accepts.
			// Its value is escaped because it sits inside an attribute.
			if (url != null && !url.equals("")
					&& Login.isLocalURL(req, url))
				writer
						.print("<meta HTTP-EQUIV=\"REFRESH\" CONTENT=\"0;URL="
								+ escapeHtml(url) + "\">");
			writer.print("</head><body>");
			writer.print("</body></html>");

		} catch (WASException e) {
			// The error keeps the servlet name, the channel id and the requested URI with its
			// query string before being stored in the session and forwarded.
			e.printStackTrace(System.out);
			e.setErrorServlet(getServletName());
			e.setChannelID(channelid);
			String strQueryString = req.getQueryString();
			String strRequestURI = req.getRequestURI();
			String errorurl = "";
			if (strRequestURI != null) {
				if (strQueryString != null)
					errorurl = strRequestURI + "?" + strQueryString;
				else
					errorurl = strRequestURI;
			}
			e.setErrorURL(errorurl);

			httpSession.setAttribute("was_exception", e);

			RequestDispatcher rd = req.getRequestDispatcher(errorUrl);
			rd.forward(req, resp);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			WASException e1 = new WASException("XXX#加载记录操作出现异常#LoadRecord.Service#"
					+ e.getMessage());
			e1.setErrorServlet(getServletName());
			e1.setChannelID(channelid);
			String strQueryString = req.getQueryString();
			String strRequestURI = req.getRequestURI();
			String errorurl = "";
			if (strRequestURI != null) {
				if (strQueryString != null)
					errorurl = strRequestURI + "?" + strQueryString;
				else
					errorurl = strRequestURI;
			}
			e1.setErrorURL(errorurl);

			httpSession.setAttribute("was_exception", e1);

			RequestDispatcher rd = req.getRequestDispatcher(errorUrl);
			rd.forward(req, resp);
		} finally {
			// Close failures are swallowed so they cannot replace the response already produced or
			// the error being reported.
			try {
				if (conn != null)
					DataSourceOperation.close(conn);
				if (jdbcconn != null)
					DataSourceOperation.close(jdbcconn);

				if (trsconn != null)
					DataSourceOperation.close((TRSConnection) trsconn);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compares canonical paths, so .. segments are resolved first. A match needs equality, or the
	 * base plus a separator as prefix, so /data/out2 is not inside /data/out. A null base counts
	 * as the current directory.
	 */
	private static boolean isInsideFolder(String base, String path)
			throws IOException {
		String basePath = new File(base == null ? "" : base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		if (targetPath.equals(basePath))
			return true;
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Keeps the part after the last / or \, so both C:\docs\a.txt and x/y/a.txt give a.txt. A name
	 * of . or .. gives an empty string, and null stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null)
			return null;
		int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String result = pos >= 0 ? name.substring(pos + 1) : name;
		if (result.equals(".") || result.equals(".."))
			return "";
		return result;
	}

	/**
	 * Rejects any path naming WEB-INF or META-INF, or containing .. or %, checked
	 * case-insensitively with backslashes treated as slashes.
	 */
	private static boolean isSafeForward(String path) {
		String p = path.replace('\\', '/').toUpperCase();
		return p.indexOf("WEB-INF") < 0 && p.indexOf("META-INF") < 0
				&& p.indexOf("..") < 0 && p.indexOf('%') < 0;
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities, e.g. a"b&c becomes
	 * a&quot;b&amp;c. Other characters pass through unchanged.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&#39;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
