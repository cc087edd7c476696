/*
 * Servlet action that re-runs a stored search, moves to one record, and copies one binary object
 * from a field of that record into a temporary file. It then returns a download URL for that file.
 * The field is found by a column index into the columns of the database that holds the record. The
 * object is found by an index inside that field. The search result is kept in the eprs field
 * during the request and cleaned in finally.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSFieldInfo;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Description:输出检索结果中记录的文件（位标签、文档字段中的对象）
 * </p>
 * 参数由 EnterpriseResultSet.getOutputFileSrc 生成：searchdb、licencecode（取回检索结果）、
 * rsid（记录在结果集中的位置）、colid（字段在记录所在数据库中的序号）、multid（字段中的第几个对象）。
 * 对象写入临时文件后交给 DownloadFile 下载。
 */
public class OutputFile implements IEnterpriseAction
{
	private EnterpriseConfig enterpriseConfig = null;

	private AppConfig appConfig = null;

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
			if (appConfig == null)
			{
				throw new WASException(
						"1002" + "#"
								+ "配置尚未加载完成" + "#"
								+ "OutputFile.execute" + "#");
			}
			enterpriseConfig = EnterpriseConfig.getInstance(request);

			// Each missing parameter defaults to 0.
			long lRsid = RequestOperation.getLongParameter(request, "rsid", 0);
			int iColid = RequestOperation.getIntParameter(request, "colid", 0);
			int iMultid = RequestOperation.getIntParameter(request, "multid", 0);

			// 以licencecode取回检索结果
			eprs = EnterpriseResultSet.getInstance(request);
			// This re-run of the search is not added to search history.
			eprs.setAddToHistory(false);
			SearchManager.executeSelect(eprs, null, enterpriseConfig);

			TRSResultSet trsRS = eprs.getTrsRS();
			// A false return from moveTo is reported as a missing record.
			if (!trsRS.moveTo(0, lRsid))
			{
				throw new WASException("1001#输出文件出错#OutputFile.execute#找不到记录：" + lRsid);
			}
			TRSFieldInfo field = trsRS.getField(iColid, iMultid);

			// 记录所在数据库的第colid个字段
			String strDBName = trsRS.getRecord().strName;
			TRSDataBase[] dbs = eprs.getConn().getDataBases(eprs.getSources());
			TRSDataBaseColumn[] cols = null;
			// cols starts as the first database's columns. It is replaced by the columns of each
			// database whose name matches the record's, ignoring case. With databases A and B and
			// a record from B, it ends as B's columns; with no match, it stays A's.
			for (int i = 0; i < dbs.length; i++)
			{
				if (cols == null || dbs[i].getName().equalsIgnoreCase(strDBName))
				{
					cols = dbs[i].getColumns();
				}
			}
			// iColid indexes that column array, so only 0 to cols.length-1 is accepted. An empty
			// database list leaves cols null and lands here as well.
			if (cols == null || iColid < 0 || iColid >= cols.length)
			{
				throw new WASException("1001#输出文件出错#OutputFile.execute#找不到字段：" + iColid);
			}

			String strSuffix = field.strSuffix;
			// Objects without a stored suffix are written with .tmp.
			if (strSuffix == null || strSuffix.length() == 0)
			{
				strSuffix = ".tmp";
			}
			String strTempFile = EnterpriseTools.getTempFile(
					trsRS.getBinaryStream(cols[iColid].getName(), iMultid),
					appConfig, enterpriseConfig, strSuffix);

			return "eobject?sessionid=" + session.getId()
					+ "&act=dl&suffix=" + WASEncoding.urlEncoding(strSuffix, request)
					+ "&filename=" + WASEncoding.urlEncoding(strTempFile, request);
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch (TRSException trse)
		{
			throw new WASException("1001#输出文件出错#OutputFile.execute#"
					+ trse.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("1001#操作出现异常#OutputFile.execute#"
					+ e.getMessage());
		}
		finally
		{
			// 保留检索结果，供同一结果中的其他文件使用
			if (eprs != null)
			{
				// The result is cleaned and the field reset on every exit, including errors.
				eprs.clean();
				eprs = null;
			}
		}
	}
}
