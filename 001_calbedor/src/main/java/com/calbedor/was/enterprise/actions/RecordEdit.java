/*
 * Servlet action that adds, updates or deletes records in the database named by searchdb, then
 * returns a URL that repeats the search. EnterpriseTools builds the value string and the where
 * clause from request parameters, and splits searchdb into a name and an owner.
 * SearchManager.executeUpdate applies the change and returns a count. That count is published for
 * the page only when it is positive.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.SearchManager;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:添加（装入）、修改、删除数据库中的记录
 * </p>
 * edit=1 添加，0 修改，-1 删除；字段值由 EnterpriseTools.getAddString 从请求中取得
 * （cols、coltypes 及各字段参数，或 values），条件为 wheres；searchdb 为数据库。
 * 成功时请求属性 "suc" 为命中记录数，然后重新检索（词典为 act=dic，其他为 act=ol）。
 */
public class RecordEdit implements IEnterpriseAction
{
	/** 字段之间的分隔符，与 TRSConnection 插入、更新的格式一致 field1=value1,field2=value2 */
	private static final char COLUMN_SEPARATOR = ',';

	/** 多值之间的分隔符 */
	private static final String MULTI_SEPARATOR = ";";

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
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null)
			{
				throw new WASException(1002
						+ "#配置尚未加载完成#RecordEdit.execute#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);

			// Only the presence of edit is checked here.
			if (request.getParameter("edit") == null)
			{
				throw new WASException("1003#获取操作出错#RecordEdit.execute#未指定edit");
			}
			String strSource = RequestOperation.getParameter(request, "searchdb");
			if (strSource == null || strSource.length() == 0)
			{
				throw new WASException("1001#编辑记录出错#RecordEdit.execute#未指定数据库");
			}

			// Field values are joined with the column and multi-value separators above. The where
			// clause comes from a separate helper, so the same call shape serves add, update and
			// delete.
			String strValues = EnterpriseTools.getAddString(request, appConfig,
					enterpriseConfig, COLUMN_SEPARATOR, MULTI_SEPARATOR);
			String strWhere = EnterpriseTools.getDelString(request);

			int iCount = SearchManager.executeUpdate(
					EnterpriseTools.getSourceName(strSource),
					EnterpriseTools.getSourceOwner(strSource), strValues,
					strWhere, enterpriseConfig);
			// suc is set only for a positive count, so a change that hits no record leaves it
			// unset.
			if (iCount > 0)
			{
				request.setAttribute("suc", String.valueOf(iCount));
			}

			// objtype must be exactly Dic, including case, to return to the dictionary search; any
			// other value returns to act=ol.
			String strAct = "Dic".equals(request.getParameter("objtype")) ? "dic" : "ol";
			return "esearch?sessionid=" + session.getId() + "&act=" + strAct;
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (Exception e)
		{
			// Only the message of other exceptions is carried over.
			throw new WASException("1001#操作出现异常#RecordEdit.execute#"
					+ e.getMessage());
		}
	}
}
