/*
 * Servlet action that lists objects of the type named by objtype, can sort them by a column picked
 * in the list header, and forwards to the page the manager names. It follows the same steps as the
 * other object actions: check that the context configuration is loaded, bind an ObjectManager to
 * the enterprise data source, query, then close the manager's connection in finally.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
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
 * Description:列出数据库对象（数据库、视图、词典、用户组、用户、数据格式）
 * </p>
 * objtype 选择管理类；objowner、objname 过滤（由管理类的 getList 读取）；
 * strProName、bIsIntType、iSort 为列表排序（列表页表头链接带回）。
 * 结果放入请求属性 "eprs"（当前用户无权列出时为空），转向管理类的列表页面。
 */
public class ObjectList implements IEnterpriseAction
{
	/**
	 * Set per request in execute and nulled in finally. The field is shared by every request to
	 * this instance.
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
			if (appConfig == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "ObjectList.execute" + "#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);

			String strType = request.getParameter("objtype");
			manager = ObjectManager.getInstance(strType);
			manager.init(enterpriseConfig.getDataSource());

			// 当前用户无权列出该类对象时为null
			EnterpriseResultSet eprs = manager.getList(request);

			// 按列表表头选中的属性排序
			String strProName = RequestOperation.getParameter(request, "strProName");
			// Sorting runs only when there is a result and a non-empty property name; otherwise
			// the order from getList is kept. When absent, bIsIntType defaults to false and iSort
			// to 1.
			if (eprs != null && strProName != null && strProName.length() > 0)
			{
				boolean bIsIntType = RequestOperation.getBoolParameter(request, "bIsIntType", false);
				int iSort = RequestOperation.getIntParameter(request, "iSort", 1);
				EnterpriseTools.sortTRSObj(eprs.getArrObject(), strProName, bIsIntType, iSort);
			}

			request.setAttribute("eprs", eprs);
			// The forward target comes from the manager, so each object type can use its own list
			// page.
			return manager.getListUrl(request);
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (Exception e)
		{
			// Only the message of other exceptions is carried into the WASException.
			throw new WASException("1001#操作出现异常#ObjectList.execute#"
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
}
