/*
 * Handles the automatic view tasks: execute checks that the application config is loaded, then
 * picks one of four steps by the exec parameter. The two prepare steps open a short-lived TRS
 * connection, put database lists (and view lists, for expansion) into request attributes and
 * return a JSP to show them. The two do steps create a manager, run the operation and return the
 * modal-close page, adding res=success on a positive result. A manager made by a do step stays in
 * the manager field so that execute's finally block can close its connection.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSObject;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.ViewManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AutomateView implements IEnterpriseAction
{

	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;

	/**
	 * Set by doAutomateView or doExpandView and closed and cleared in execute's finally block, so
	 * those methods should be called through execute.
	 */
	private ObjectManager manager = null;

	private PrintWriter out = null;

	private TRSConnection conn = null;

	private EnterpriseResultSet eprs = null;
	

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
			// Without the config in the servlet context the action stops with code 1002, in the
			// code#message#location# layout these errors use.
			if (appConfig == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "AutomateView.execute" + "#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);
			String exec = EnterpriseTools.getParameter(request, "exec");
			String url = null;
			// A missing exec or "p" shows the automate form; any value other than the four known
			// ones fails with an empty code field.
			if ((exec == null) || exec.equals("p"))
			{
				url = prepareAutomateView(request, response);
			}
			else if (exec.equals("do"))
			{
				url = doAutomateView(request, response);
			}
			else if(exec.equals("pexpand"))//prepare expand view
			{
				url = prepareExpandView(request, response);				
			}
			else if(exec.equals("doexpand"))//do expand view
			{
				url = doExpandView(request, response);
			}
			else
			{
				throw new WASException("#获取操作出错#AutomateView.execute#未知的exec -> "
						+ exec);
			}
			return url;
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (Exception e)
		{
			// WASException passes through unchanged; any other exception is wrapped as code 1001
			// with its message.
			throw new WASException("1001#操作出现异常#AutomateView.execute#" + e.getMessage());
		}
		finally
		{
			// Runs on success and failure alike and releases only what is set, so a later call on
			// this instance starts clean.
			if (manager != null)
			{
				manager.closeConnection();
				manager = null;
			}
			if (out != null)
			{
				out.close();
			}
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
			if (eprs != null)
			{
				eprs.destroy();
				eprs = null;
			}
		}
	}

	public String prepareAutomateView(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException
	{
		// This local shadows the conn field, so it is closed by this method's own finally block,
		// not by execute.
		TRSConnection conn = null;
		try
		{
			conn = EnterpriseTools.getTRSConnection(enterpriseConfig
					.getDataSource(), null, null);

			TRSObject[] arrDBs = DataBaseManager
					.getObjects(conn, "", 1, 8, enterpriseConfig.getDataSource().getCurrentUserType());

			request.setAttribute("arrDBs", arrDBs);

		}
		catch (WASException wase)
		{
			throw wase;
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
		return "database/automate_view.jsp";

	}

	public String doAutomateView(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException
	{
		String searchdb = RequestOperation.getParameter(request, "searchdb");
		String condition = RequestOperation.getParameter(request, "condition");
		String strUrl = "pub/close_modalwin.jsp";
		
		manager = new DataBaseManager();
		manager.init(enterpriseConfig.getDataSource());
		// A result of 0 returns pub/close_modalwin.jsp, while 3 returns
		// pub/close_modalwin.jsp?res=success; the cast holds because manager was just created as a
		// DataBaseManager.
		if (((DataBaseManager)manager).automateView(searchdb, condition) > 0)
		{
			strUrl+="?res=success";
		}
		
		return strUrl;		
	}
	
	public String prepareExpandView(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException
	{
		TRSConnection conn = null;
		try
		{
			conn = EnterpriseTools.getTRSConnection(enterpriseConfig
					.getDataSource(), null, null);

			TRSObject[] arrDBs = DataBaseManager
					.getObjects(conn, "", 1, 8, enterpriseConfig.getDataSource().getCurrentUserType());

			request.setAttribute("arrDBs", arrDBs);
			
			// Both lists are read on the one connection before it is closed below; the JSP gets
			// arrViews beside arrDBs.
			TRSObject[] arrViews = ViewManager.getObjects(conn, "", 41, 8, enterpriseConfig.getDataSource().getCurrentUserType());

			request.setAttribute("arrViews", arrViews);


		}
		catch (WASException wase)
		{
			throw wase;
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
		return "view/expand_view.jsp";
	}
	
	public String doExpandView(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException
	{
		String viewname = RequestOperation.getParameter(request, "viewname");
		String dbnames = RequestOperation.getParameter(request, "dbnames");
		String strUrl = "pub/close_modalwin.jsp";
		
		manager = new ViewManager();
		manager.init(enterpriseConfig.getDataSource());
		// dbnames reaches expandView as one string, and only a positive result adds res=success.
		if (((ViewManager)manager).expandView(viewname, dbnames) > 0)
		{
			strUrl+="?res=success";
		}
	
		return strUrl;		
	}
}
