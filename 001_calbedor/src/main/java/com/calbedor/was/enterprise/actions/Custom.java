/*
 * Stores the user's personal object list display settings in the EnterpriseConfig and saves the
 * quick link choice to the database. execute requires both the application config and the WAS
 * config in the servlet context, then dispatches on exec. The steps show the settings page, save
 * column and paging settings, restore defaults, show the quick link page, or save the quick link.
 * Most steps only change the object list settings and return the page to show next; setQuickLink
 * instead writes a script straight to the response and returns nothing.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.model.ObjectListColumn;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:个人自定义
 * </p>
 */

public class Custom implements IEnterpriseAction
{
	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;

	/**
	 * Needed by setQuickLink, which takes a database connection from its pool.
	 */
	private ConfigData configData = null;

	public void destroy()

	{}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		ServletContext application = null;

        HttpSession session = request.getSession();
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
								+ "Custom.execute" + "#");
			}

			// 获取配置项
			configData = (ConfigData) application
					.getAttribute("wasconfig");
			if (configData == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "Custom.execute" + "#");
			}

			enterpriseConfig = EnterpriseConfig.getInstance(request);
			String exec = request.getParameter("exec");
			String rdUrl = null;

			if ((exec == null) || exec.equals("p"))
			{
				rdUrl = prepare(request, response);
			}
			else if (exec.equals("set"))
			{
				rdUrl = setCustom(request, response);
			}
			else if (exec.equals("default"))
			{
				rdUrl = setDefault(request, response);
			}
			else if (exec.equals("pql"))
			{
				rdUrl = prepareQuickLink(request, response);
			}
			else if (exec.equals("setql"))
			{
				// No URL is assigned here: setQuickLink answers through the response writer, so
				// execute returns null for "setql".
				setQuickLink(request, response);
			}
			else
			{
				throw new WASException("1003"
						+ "#" + "获取操作出错"
						+ "#Custom.execute#" + "未知的exec -> " + exec);
			}
			return rdUrl;
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("1001"
					+ "#" + "操作出现异常" + "#Custom.execute#"
					+ e.getMessage());
		}
	}

	public String prepare(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		String url = "system/custom.jsp?sessionid="+request.getSession().getId();
		return url;
	}

	public String setCustom(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		String url = "";
		try
		{
			//	设置显示页数
			try
			{
				// If the page size cannot be read, the exception is ignored and the setter is not
				// called, so the rest of the form is still processed.
				int iPageSize = RequestOperation.getIntParameter(request, "txt_pagesize");
				enterpriseConfig.getObjOLSettings().setIPageSize(iPageSize);
			}
			catch(Exception e)
			{
			}

			//设置概览显示文件指针
			enterpriseConfig.getObjOLSettings().setDocumentDis(
					RequestOperation.getParameter(request, "documentdis") != null);
			// Both display flags are true when their parameter is present with any value and false
			// when it is absent, as with an unchecked box.
			enterpriseConfig.getObjOLSettings().setBitDis(
					RequestOperation.getParameter(request, "bitdis") != null);

			//设置概览详细信息最大长度
			try
			{
				int iDetailMaxLength = RequestOperation.getIntParameter(request, "detailmaxlength");
				enterpriseConfig.getObjOLSettings().setDocDisplayLength(iDetailMaxLength);
			}
			catch(Exception e)
			{
			}

			String[] arrChecked = (String[]) null;
			ObjectListColumn[] arrOLC = null;
			String[] arrName = (String[]) null;
			String[] arrProName = (String[]) null;
			String[] arrIsIntType = (String[]) null;
			String[] arrSortAllowed = (String[]) null;
			String[] arrWidth = (String[]) null;
			String[] arrAlign = (String[]) null;
			String[] arrTitle = (String[]) null;
			int index = 0;
			// Six column groups, one per type index 0 to 5, each posted with the index appended to
			// every field name, e.g. chk_roles3 and txt_width3 for type 3.
			for (int iType = 0; iType < 6; iType++)
			{
				arrOLC = null;
				arrChecked = RequestOperation.getParameterValues(request,
						"chk_roles" + iType);
				// With no box checked, arrOLC stays null and null is passed for that type below.
				if (arrChecked != null)
				{
					arrOLC = new ObjectListColumn[arrChecked.length];
					arrName = RequestOperation.getParameterValues(request,
							"txt_name" + iType);
					arrProName = RequestOperation.getParameterValues(request,
							"hid_proname" + iType);
					arrIsIntType = RequestOperation.getParameterValues(request,
							"sel_isinttype" + iType);
					arrSortAllowed = RequestOperation.getParameterValues(
							request, "sel_sortallowed" + iType);
					arrWidth = RequestOperation.getParameterValues(request,
							"txt_width" + iType);
					arrAlign = RequestOperation.getParameterValues(request,
							"sel_align" + iType);
					arrTitle = RequestOperation.getParameterValues(request,
							"txt_title" + iType);
					for (int j = 0; j < arrChecked.length; j++)
					{
						// Each checked value is a row index into the parallel field arrays, while
						// arrOLC is filled by checked position, so checking rows 1 and 4 yields a
						// two-element array built from rows 1 and 4.
						index = Integer.parseInt(arrChecked[j]);
						// A width that WASTools.isInt rejects, or one over 1000, becomes "1000",
						// e.g. "abc" or "1500" give 1000 while "300" is kept; titles longer than
						// 16 characters are cut to their first 16.
						if(!WASTools.isInt(arrWidth[index]) || Integer.parseInt(arrWidth[index])>1000) arrWidth[index] ="1000";
						if(arrTitle[index].length()>16) arrTitle[index] = arrTitle[index].substring(0,16);
						
						// The fields are joined with commas in the order name, property name, int
						// type flag, sort flag, title, width, align and handed to the
						// ObjectListColumn constructor.
						String strParas = arrName[index] + ","
								+ arrProName[index] + ","
								+ arrIsIntType[index] + ","
								+ arrSortAllowed[index] + ","
								+ arrTitle[index] + ","
								+ arrWidth[index] + ","
								+ arrAlign[index];
						arrOLC[j] = new ObjectListColumn(strParas, iType);
					}
				}
				enterpriseConfig.getObjOLSettings().setArrObjectListColumns(
						iType, arrOLC);
			}
			// With objtype present the user returns to the object list; otherwise a saved message
			// is set and the settings page is shown again.
			if (request.getParameter("objtype") != null)
			{
				url = "eobject?sessionid="+request.getSession().getId()+
						"&act=list";
			}
			else
			{
				request.setAttribute("showmessage", "保存成功");
				url = this.prepare(request, response);
			}

		}
		catch (Exception e)
		{

		}
		return url;
	}

	public String setDefault(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		String url = "";
		try
		{
			// Resets the list settings before choosing where to go: objtype wins over gotopage,
			// and with neither the settings page is shown.
			enterpriseConfig.getObjOLSettings().init();
			if (request.getParameter("objtype") != null)
			{
				url = "eobject?sessionid="+request.getSession().getId()+
				"&act=list";
			}
			else if (request.getParameter("gotopage") != null)
			{
				url = RequestOperation.getParameter(request, "gotopage");
			}
			else
			{
				url = this.prepare(request, response);
			}
		}
		catch (Exception e)
		{
		}
		return url;
	}

	public String prepareQuickLink(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		String url = "system/quicklink.jsp";

		return url;
	}

	public void setQuickLink(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException,
			WASException
	{
		Connection conn = null;
		String strQuickLinkIndex = RequestOperation.getParameter(request,
				"qlindex");
		try
		{
			// The connection comes from the WAS config pool and is closed in finally either way; a
			// SQLException from saving or from closing is rethrown as code 1001.
			conn = configData.getConnPool().getConnection();
			EnterpriseTools.saveConfig(enterpriseConfig, "quicklink",
					strQuickLinkIndex, conn);

			PrintWriter out = response.getWriter();
			// The script calls setQuickLink and closeModalWin in the parent window.
			out.print("<script>parent.setQuickLink();parent.closeModalWin();</script>");
		}
		catch (SQLException sqle)
		{
			throw new WASException("1001" + "#"
					+ "保存快速连接出错" + "#Custom.setQuickLink#" + sqle.getMessage());
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (SQLException sqle)
				{
					throw new WASException("1001" + "#"
							+ "保存快速连接出错" + "#Custom.setQuickLink#" + sqle.getMessage());
				}
			}
		}
	}

}
