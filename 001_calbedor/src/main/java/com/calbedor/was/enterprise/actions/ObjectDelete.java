/*
 * Deletes a database object of the type named by objtype. execute loads the config, builds the
 * matching ObjectManager, initialises it with the current data source, lets it delete based on the
 * request and returns the object list URL. The manager's connection is closed in finally whether
 * or not the delete succeeds.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:删除数据库对象
 * </p>
 */
public class ObjectDelete implements IEnterpriseAction
{
	private ObjectManager manager = null;

	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;
	
	public void destroy()
	{}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		HttpSession session = request.getSession(false);
		ServletContext application = session.getServletContext();
		try
		{
			// 获取配置项
			appConfig = (AppConfig) application.getAttribute("appconfig");
			// Missing app config fails with code 1002; other exceptions that are not WASException
			// become code 1001.
			if (appConfig == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "ObjectDelete.execute" + "#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);
			
			DataSource ds = enterpriseConfig.getDataSource();
			
			String strType = request.getParameter("objtype");
			manager = ObjectManager.getInstance(strType);
			manager.init(ds);
			manager.doDelete(request);
			// The list URL carries the session id and act=list, the same target Custom returns to
			// after saving with objtype set.
			return "eobject?sessionid="+request.getSession().getId()+
				"&act=list";
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (Exception e)
		{
			throw new WASException("1001#操作出现异常#ObjectDelete.execute#"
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
