/*
 * Runs the create, copy and edit steps for a database object of the type named by objtype. execute
 * builds the matching ObjectManager, initialises it with the current data source, dispatches on
 * exec, and closes the manager's connection in finally. The step methods therefore rely on the
 * manager field being set and must be called through execute. Most steps hand the request to the
 * manager and return the URL it gives.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.model.TRSObjectModel;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:TRS WAS创建数据库对象
 * </p>
 */
public class ObjectCreate implements IEnterpriseAction
{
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
								+ "CreateObject.Service" + "#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);
			
			String strType = request.getParameter("objtype");
			manager = ObjectManager.getInstance(strType);
			manager.init(enterpriseConfig.getDataSource());

			String exec = request.getParameter("exec");
			String rdUrl = null;
			// A missing exec means create.
			if ((exec == null) || exec.equals("create"))
			{
				rdUrl = doCreate(request, response);
			}
			else if (exec.equals("copyobject"))
			{
				rdUrl = copyObject(request, response);
			}
			else if (exec.equals("prepareEdit"))
			{
				rdUrl = prepareEdit(request, response);
			}
			else if (exec.equals("edit"))
			{
				rdUrl = doEdit(request, response);
			}
			else
			{
				throw new WASException("1003"
						+ "#" + "获取操作出错"
						+ "#CreateObject.Service#" + "未知的exec -> " + exec);
			}
			return rdUrl;

		}
		catch (WASException wase)
		{
			// Only a WASException leaves this close-window script in the session under re_url;
			// other exceptions are wrapped as code 1001 without it.
			session.setAttribute("re_url", "parent.closeModalWin();");
			throw wase;
		}
		catch (Exception e)
		{
			throw new WASException("1001#操作出现异常#ObjectCreate.execute#"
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

	public String doCreate(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		String s = manager.doCreate(request);
		// The URL is taken before destroy is given the request, so destroy does not change what is
		// returned.
		manager.destroy(request);
		return s;
	}

	private String copyObject(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		String strUrl = "eobject?sessionid="+request.getSession().getId()+
		"&act=crt&exec=create&step=";
		// Without a step parameter the wizard resumes at step 2, giving a URL ending in &step=2.
		String step = RequestOperation.getParameter(request, "step");
		try
		{
			if (step == null)
			{
				step = "2";
			}

			HttpSession session = request.getSession();
			// The object under construction lives in the session as newObject; the manager copies
			// it and it is stored back under the same key, and any exception in this block is
			// rethrown as code 1003.
			TRSObjectModel model = (TRSObjectModel) session
					.getAttribute("newObject");
			manager.copyObject(model, false);
			session.setAttribute("newObject", model);
		}
		catch (Exception e)
		{
			throw new WASException("1003"
					+ "#" + "复制对象出错" + "#CreateObject.copyObject#"
					+ e.getMessage());
		}
		strUrl += step;
		return strUrl;
	}

	public String prepareEdit(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		String s = manager.prepareEdit(request);
		return s;
	}

	public String doEdit(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		String s = manager.doEdit(request);
		return s;
	}
}
