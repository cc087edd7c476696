/*
 * Servlet action that only opens the import page. It checks that configuration is loaded,
 * initialises the enterprise configuration for the request and builds the ObjectManager for
 * objtype, then forwards to system/object_import.jsp. Unlike the list and export actions, it calls
 * no init on a data source and opens no manager connection.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:导入数据库对象结构（.tof 文件）
 * </p>
 * 打开导入页面；页面把文件上传给 UploadFile（exec=getimport 列出文件中的对象，
 * exec=doimport 导入选中的对象）。
 */
public class ObjectImport implements IEnterpriseAction
{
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
		// 获取配置项
		appConfig = (AppConfig) application.getAttribute("appconfig");
		if (appConfig == null)
		{
			throw new WASException(
					"1002" + "#"
							+ "配置尚未加载完成" + "#"
							+ "ObjectImport.execute" + "#");
		}
		EnterpriseConfig.getInstance(request);

		// 检查对象类型
		ObjectManager.getInstance(request.getParameter("objtype"));
		// The manager built above is discarded; the call runs only for its check of objtype.
		return "system/object_import.jsp";
	}
}
