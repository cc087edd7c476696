/*
 * Parses a multipart upload and dispatches on its exec field to list importable objects, run an
 * object import or store a record attachment. service is synchronized because the parsed items,
 * ObjectManager, configuration and resources live in instance fields. The handler methods read
 * these fields and the finally block closes and clears them, so only one request uses them at a
 * time. Import handlers return a page to forward to, while the record upload writes script to the
 * response.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.suggest.UploadListener;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 文件上传处理程序:对象导入与记录文件上传
 */
public class UploadFile extends HttpServlet {
	private static final long serialVersionUID = 7120753310754906336L;

	// 引用相关类对象
	private AppConfig appConfig = null;

	private EnterpriseConfig enterpriseConfig = null;// 在线录入配置管理类

	/**
	 * Set by the import handlers and closed in service's finally block.
	 */
	private ObjectManager manager = null;

	private PrintWriter out = null;

	private TRSConnection conn = null;

	private EnterpriseResultSet eprs = null;// 检索结果信息类

	// commons upload组件
	private DiskFileItemFactory dfFactory = null;

	/**
	 * Parsed form items for the current request. Handlers read every parameter from here because
	 * the body is multipart.
	 */
	private List items = null;

	private ServletFileUpload sfUpload = null;

	/**
	 * Destruction of the servlet.
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * 重写了base类中的service方法，对程序做了全局的异常控制。
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public synchronized void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ServletContext application = null;
		HttpSession session = null;

		application = this.getServletContext();
		session = request.getSession();
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (null == appConfig) {
				throw new WASException(1002
						+ "#配置文件尚未加载完成#UploadFile.Service#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);

			dfFactory = new DiskFileItemFactory();// 初始化上传组件
			sfUpload = new ServletFileUpload(dfFactory);
			// The listener is attached before parseRequest so it follows the body as it is read.
			// Parsing consumes the body, which is why exec is then read from items.
			sfUpload.setProgressListener(new UploadListener(request));
			items = sfUpload.parseRequest(request);

			String exec = PTools.getMultiFormParmeter(items, "exec");
			// A missing or unknown exec throws a WASException whose message has no numeric code
			// prefix.
			if (exec == null) {
				throw new WASException("#获取操作出错#UploadFile.service#未指定操作类型");
			}
			String url = null;
			if (exec.equals("getimport")) {
				url = getImportObjectNames(request, response);
			} else if (exec.equals("doimport")) {
				url = doImport(request, response);
			} else if (exec.equals("recordfile")) {// 记录文件上传
				recordFileUpload(request, response);
			} else {
				throw new WASException("#获取操作出错#UploadFile.service#未知的exec -> " + exec);
			}
			if (url != null) {
				request.getRequestDispatcher(url).forward(request, response);
			}
		} catch (WASException wase) {
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			Log4JTool.error(wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
			return;
		} catch (Exception e) {
			WASException wase = new WASException(1001
					+ "#检索操作出现异常#UploadFile.Service#" + e.getMessage(), e);
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request,
					appConfig, wase);
			Log4JTool.error(e);
			request.getRequestDispatcher(errorFile).forward(request, response);
			return;
		} finally {
			// Runs after every request, including error forwards, and nulls the fields so the next
			// request starts without leftovers.
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			if (out != null)
				out.close();

			if (conn != null) {
				conn.close();
				conn = null;
			}
			if (eprs != null) {
				eprs.destroy();
				eprs = null;
			}
		}
	}

	/**
	 * 获取导入对象列表
	 */
	public String getImportObjectNames(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		String strType = PTools.getMultiFormParmeter(items, "objtype");
		// objtype selects the ObjectManager, which is initialised with the session's data source
		// before use.
		manager = ObjectManager.getInstance(strType);
		manager.init(enterpriseConfig.getDataSource());

		List list = manager.getImportObjectNames(items, appConfig,
				enterpriseConfig);
		request.setAttribute("listObjNames", list);
		return "system/object_import_objs.jsp";
	}

	/**
	 * 执行导入操作
	 */
	public String doImport(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		String strType = PTools.getMultiFormParmeter(items, "objtype");
		manager = ObjectManager.getInstance(strType);
		manager.init(enterpriseConfig.getDataSource());

		String strUrl = "pub/close_modalwin_p.jsp";
		// On success, gowhere holds a script that closes the modal window and reloads the main
		// frame's object list for this objtype with the current session id. If there is no main
		// frame, it refreshes the parent instead.
		if (manager.doImport(items, appConfig, enterpriseConfig)) {
			String url = new StringBuffer(
					"parent.parent.closeModalWin();if(parent.parent.main){parent.parent.main.window.location.href = 'eobject?sessionid=")
					.append(request.getSession().getId()).append(
							"&act=list&objtype=").append(strType).append(
							"';}else parent.parent.refresh();")
					.toString();
			request.setAttribute("gowhere", url);
			strUrl += "?res=success";
		}
		return strUrl;
	}

	/**
	 * 记录上传，通用的上传
	 */
	public void recordFileUpload(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException {
		String strEncoding = WASEncoding.getEncodingType(request);
		String path = PTools.getMultiFormParmeter(items, "localfile",
				strEncoding);
		String format = PTools.getMultiFormParmeter(items, "format",
				strEncoding);
		String fileType = "temp";// 文件类型
		// localfile must be present, since a null path throws here. The extension keeps its dot,
		// so report.doc gives .doc; a name with no dot gives temp.
		int pointIndex = path.lastIndexOf('.');
		if (pointIndex >= 0) {
			fileType = path.substring(pointIndex, path.length());
		}

		String savetype = PTools.getMultiFormParmeter(items, "savetype");

		String tempFile = EnterpriseTools.recordFileUpload(items, appConfig,
				enterpriseConfig, fileType);// 临时文件
		// addFirst puts the newest temp file at the head of the configuration's temp file list.
		enterpriseConfig.getTempFiles().addFirst(tempFile);// 将临时文件记录到临时文件数组

		// A non-empty format is appended after ^ to both paths, so report.doc with format x
		// becomes report.doc^x.
		if (null != format && format.length() > 0) {
			path += '^' + format;
			tempFile += '^' + format;
		}
		// Both paths are URL-encoded and the temp path is prefixed with @; savetype goes through
		// escapeJs because it sits inside single quotes.
		String script = "<script>parent.addfile('"
				+ WASEncoding.urlEncoding(path, request) + "', '" + escapeJs(savetype)
				+ "', '@" + WASEncoding.urlEncoding(tempFile, request)
				+ "');parent.closeModalWin();</script>";
		response.getWriter().write(script);
	}

	/**
	 * 转义放入脚本单引号字符串中的内容
	 */
	private static String escapeJs(String value) {
		// Null stays null, which the concatenation in recordFileUpload prints as null. Backslashes
		// are escaped first so that later escapes are not doubled, and < becomes \x3c so the value
		// cannot close the script tag.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}
}
