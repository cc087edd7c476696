/*
 * Servlet action that either lists the database objects of one type for export, or writes the
 * chosen objects to a .tof temporary file and returns a download URL. execute checks that
 * configuration is loaded and builds an ObjectManager for objtype bound to the enterprise data
 * source. It then dispatches on exec. prepareExport and doExport use the manager and config fields
 * that execute sets, so they only work when called from execute. The manager's connection is
 * closed in execute's finally block on every outcome.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:导出数据库对象结构（.tof 文件）
 * </p>
 * exec=p（缺省）列出可导出的对象；exec=do 把选中的对象（chk_roles）导出到临时文件，
 * 再交给 DownloadFile 下载。字符集与导入（ObjectManager.doImport）一致，取自服务器 LANGUAGE。
 */
public class ObjectExport implements IEnterpriseAction
{
	/** 属性之间的分隔符，与导入时的解析一致 */
	private static final char SEPARATOR = (char) 1;

	/**
	 * Set per request in execute and nulled in its finally block. The field is shared by every
	 * request this instance serves.
	 */
	private ObjectManager manager = null;

	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;

	public void destroy()
	{
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		ServletContext application = null;
		HttpSession session = null;

		session = request.getSession();
		application = session.getServletContext();
		try
		{
			// 获取配置项
			appConfig = (AppConfig) application.getAttribute("appconfig");
			// KeyValidateEncpt.loadConfig sets this attribute, so its absence means configuration
			// has not finished loading.
			if (appConfig == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "ObjectExport.execute" + "#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);

			String strType = request.getParameter("objtype");
			manager = ObjectManager.getInstance(strType);
			manager.init(enterpriseConfig.getDataSource());

			String exec = request.getParameter("exec");
			String rdUrl = null;
			// A missing exec defaults to listing.
			if ((exec == null) || exec.equals("p"))
			{
				rdUrl = prepareExport(request, response);
			}
			else if (exec.equals("do"))
			{
				rdUrl = doExport(request, response);
			}
			else
			{
				throw new WASException("1003"
						+ "#" + "获取操作出错"
						+ "#ObjectExport.execute#" + "未知的exec -> " + exec);
			}
			return rdUrl;
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (Exception e)
		{
			// For unexpected exceptions, only the message is carried into the WASException.
			throw new WASException("1001#操作出现异常#ObjectExport.execute#"
					+ e.getMessage());
		}
		finally
		{
			if (manager != null)
			{
				manager.closeConnection();
				manager = null;
			}
		}
	}

	/** 列出可导出的对象 */
	public String prepareExport(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		EnterpriseResultSet eprs = manager.getList(request);
		request.setAttribute("eprs", eprs);
		return "system/object_export.jsp";
	}

	/** 导出选中的对象到临时文件，转向下载 */
	public String doExport(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// The selected names are joined with ';' into the list given to getExportString. If
		// nothing is selected, the result is null or empty and the export stops here.
		String[] arrNames = RequestOperation.getParameterValues(request, "chk_roles");
		String strNames = EnterpriseTools.join(arrNames, ";");
		if (strNames == null || strNames.length() == 0)
		{
			throw new WASException("1001#导出对象出错#ObjectExport.doExport#未选择导出对象");
		}

		// The server's LANGUAGE value picks one charset for both the export text and the bytes
		// written: 96 gives GBK, 97 gives BIG5, 99 gives UTF8, and any other value keeps GBK.
		String strCharSet = "GBK";
		switch (manager.getIntConfig("LANGUAGE"))
		{
		case 96:
			strCharSet = "GBK";
			break;
		case 97:
			strCharSet = "BIG5";
			break;
		case 99:
			strCharSet = "UTF8";
			break;
		default:
			break;
		}

		String strExport = manager.getExportString(strNames, strCharSet, SEPARATOR);
		String strTempFile = EnterpriseTools.getTempFile(strExport.getBytes(strCharSet),
				appConfig, enterpriseConfig, ".tof");

		// The temp file path is URL-encoded so it can travel as a query parameter of the download
		// request.
		return "eobject?sessionid=" + request.getSession().getId()
				+ "&act=dl&suffix=.tof&filename="
				+ WASEncoding.urlEncoding(strTempFile, request);
	}
}
