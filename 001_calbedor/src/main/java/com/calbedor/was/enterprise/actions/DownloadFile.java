/*
 * Streams a file from the configured temporary directory back to the client as a download, then
 * has it deleted. execute first requires the application-scoped AppConfig and then validates the
 * filename and suffix request parameters. It sets attachment headers and copies the file to the
 * response in 1 KB chunks. Failures surface as WASException with a '#'-separated code, message,
 * location and detail.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DownloadFile implements IEnterpriseAction
{

	public void destroy()
	{
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) throws WASException
	{
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;

		session = request.getSession();
		application = session.getServletContext();
		try
		{
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null)
			{
				throw new WASException("1002"
						+ "#" + "配置尚未加载完成" + "#"
						+ "DownloadFile.Service" + "#");
			}
			EnterpriseConfig.getInstance(request);


			ServletOutputStream os = null;
			FileInputStream fileIn = null;
			String strFileName = null;
			String strSuffix = null;

			try
			{
				String strPath =
					RequestOperation.getParameter(request, "filename");
				if (strPath == null)
				{
					throw new WASException(
							"1001#下载文件出错#DownloadFile.execute#filename为空");
				}
				// 只下载（并删除）临时目录中的文件，其他文件名既不下载也不删除
				if (!new File(appConfig.getTempPath()).getCanonicalFile().equals(
						new File(strPath).getCanonicalFile().getParentFile()))
				{
					throw new WASException(
							"1001#下载文件出错#DownloadFile.execute#filename不在临时目录中");
				}
				// Reached only when the path's canonical parent equals the canonical temp
				// directory. A name like temp/../x resolves outside the directory, and a file in a
				// subdirectory of temp has a different parent, so both are rejected.
				strFileName = strPath;
				
				strSuffix = RequestOperation.getParameter(request, "suffix");
				if (strSuffix == null)
				{
					throw new WASException(
					"1001#下载文件出错#DownloadFile.execute#suffix为空");
				}

				response.setContentType("application/x-download");
				// The download name is twelve timestamp digits followed by the suffix exactly as
				// given, so the suffix must carry its own dot, e.g. ".xls".
				response.setHeader("Content-Disposition",
						"attachment;filename="
								+ new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + strSuffix);

				os = response.getOutputStream();

				File file = new File(strFileName);
				fileIn = new FileInputStream(file);

				byte[] fileBytes = new byte[1024];
				// Each pass writes only readcount bytes, since the last chunk may be shorter than
				// the buffer; -1 marks end of file.
				int readcount = fileIn.read(fileBytes);
				while (readcount != -1)
				{
					os.write(fileBytes, 0, readcount);
					readcount = fileIn.read(fileBytes);
				}

				return null;
			}
			catch (WASException wase)
			{
				throw wase;
			}
			finally
			{
				if (os != null)
				{
					os.close();
					os = null;
				}
				if (fileIn != null)
				{
					fileIn.close();
					fileIn = null;
				}
				// Runs on success and on every failure; if validation threw before the assignment
				// above, strFileName is still null here.
				EnterpriseTools.deleteFile(strFileName);
			}
		}
		catch (WASException wase)
		{
			throw wase;
		}
		catch(Exception e)
		{
			// Wraps any other exception, such as an IOException from opening or copying the file,
			// keeping only its message.
			throw new WASException("1001#操作出现异常#DownloadFile.execute#"+e.getMessage());
		}
	}

}
