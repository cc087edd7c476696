/*
 * Packages a search result set as a zip file download. service reads the configuration objects
 * from the application context and the login state from the session, then resolves the channel and
 * the result set. It creates a fresh numbered directory under the configured temp path and writes
 * one content file there: record-tagged text when the download type is 1, HTML otherwise.
 * writeFile(Writer, ...) walks the chosen records and fields and hands special fields to
 * outputBit, outputDocument and outputOutfile, which put their extra files in the same directory.
 * The directory is zipped into a sibling .zip, streamed to the response, then deleted along with
 * the zip; the result set is freed on every path.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 下载文件(即下载检索结果)
 **/
public class Download extends HttpServlet {

	/**
	 * Class id for serialization
	 */
	private static final long serialVersionUID = 1245311591859852418L;

	/**
	 * Handle the service request
	 **/
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (WASDebug.isDebugLevel(32)) {
			System.out.println("Download.service方法");
		}
		ServletContext application = null;// application对象
		HttpSession session = null; // session对象
		AppConfig appConfig = null; // 配置参数对象
		ConfigData wasConfig = null; // com.calbedor.was.config类
		LoginConfig loginConfig = null; //登录信息对象
		WASResultSet wasRS = null; // get检索结果后new出来的临时对象
		SearchData searchData = null; // searchdata 对象
		ChannelNode channelNode = null; // channelnode 对象
		String strChannelID = ""; // 频道ID号
		String strEncoding = null; // 文件编码
		int iDownloadType = 1; // 下载方式 1trs 0html
		String strTempPath = null; // 系统临时文件目录
		try {
			application = this.getServletContext();
			if (application == null) {
				throw new WASException(1002 + "#无法获得application对象#Download.service#");
			}
			session = request.getSession();
			if (session == null) {
				throw new WASException(1002 + "#无法获得session对象#Download.service#");
			}
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(1002 + "#无法获得AppConfig对象#Download.service#");
			}
			wasConfig = (ConfigData) application.getAttribute("wasconfig");
			if (wasConfig == null) {
				throw new WASException(
						1002 + "#无法获得ConfigData对象#Download.service#");
			}
			// The channel comes from the login state and the request's search data. It is stored
			// as the current channel before the permission check and the result-set lookup, both
			// of which receive loginConfig.
			loginConfig = WASTools.loadLoginConfig(session, wasConfig);
			searchData = WASTools.getSearchDataFromRequest(request);
			strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
			loginConfig.setCurrentChannel(strChannelID);

			if (appConfig.getCheckPermit()) {
				// The check's return value is not used, so it can only stop the download by
				// throwing, which the catch blocks below route to the error page.
				PTools.checkPermit(loginConfig, searchData, wasConfig, 8);
			}

			wasRS = WASTools.getWASResultSet(request, appConfig, wasConfig,
					loginConfig, searchData, strChannelID);

			strEncoding = WASEncoding.getEncodingType("download");
			channelNode = WASTools.getChannel(wasConfig, strChannelID);
			iDownloadType = appConfig.getDownloadType();
			strTempPath = appConfig.getTempPath();

			// An empty or missing temp path ends the request through the WASException handler
			// before anything is written.
			if (strTempPath == null || strTempPath.equals("")) {
				throw new WASException(1002
						+ "#无法获得系统temp目录#Download.service#");
			}
			String dirName = "";
			String fileName = "";
			Random random = new Random();
			// Picks a name from 0 to 999 and retries while createDir reports that the directory
			// exists. createDir throws if mkdir fails, so the loop ends with a newly created empty
			// directory or with an exception.
			synchronized (random) {
				do {
					dirName = String.valueOf(random.nextInt(1000));
				} while (!createDir(strTempPath, dirName));
			}
			if (dirName.equals("")) {
				return;
			}
			// With temp path /tmp and name 417, the content file becomes /tmp/417/417.trs for type
			// 1 and /tmp/417/417.htm for any other type.
			fileName = strTempPath + File.separator + dirName;
			if (iDownloadType == 1)
				fileName = fileName + File.separator + dirName + ".trs";
			else
				fileName = fileName + File.separator + dirName + ".htm";

			if (WASDebug.isDebugLevel(32)) {
				System.out.println("临时文件目录：" + strTempPath);
				System.out.println("随机目录：" + dirName);
			}

			FileOutputStream fos = null;
			Writer fileWriter = null;
			try {

				fos = new FileOutputStream(fileName);
				// The content file uses the "download" encoding; the HTML header names the same
				// charset so the text is read back with the encoding it was written in.
				fileWriter = new OutputStreamWriter(fos, strEncoding);
				if (iDownloadType == 0) {
					fileWriter
							.write("<html><head><meta http-equiv='Content-Type' content='text/html; charset="
									+ strEncoding
									+ "'><title>TRS WAS</title></head><body>");
				}
				// The random directory's path is passed so binary objects and external files land
				// next to the content file and are included in the zip.
				writeFile(fileWriter, wasRS, channelNode, searchData,
						strChannelID, iDownloadType, strTempPath
								+ File.separator + dirName, wasConfig,
						appConfig, strEncoding);
				if (iDownloadType == 0) {
					fileWriter.write("</body></html>");
				}
			} catch (IOException e) {
				Log4JTool.error(e);
				throw new WASException("#写文件出错#Download.service#"
						+ e.getMessage());
			} finally {
				// This finally runs before createZipFile, so the writer is flushed and closed and
				// the zip sees the complete content file.
				if (fileWriter != null) {
					fileWriter.close();
					fileWriter = null;
				}
				if (fos != null) {
					fos.close();
					fos = null;
				}
			}
			// The zip sits beside the directory rather than inside it, e.g. /tmp/417.zip, so
			// zipping the directory never picks up the zip itself.
			String zipFilename = dirName + ".zip";
			ServletOutputStream outx = null;
			FileInputStream fileIn = null;
			try {
				// Headers are set before getOutputStream is called and before any bytes are sent.
				// The attachment name is the random zip name.
				response.setContentType("application/x-zip-compressed");
				response.setHeader("Content-Disposition",
						"attachment;filename=" + zipFilename);
				// The boolean result is ignored. If no zip file exists afterwards, opening it
				// throws an IOException that the catch below only logs.
				createZipFile(strTempPath, dirName);
				outx = response.getOutputStream();

				File file = new File(strTempPath + File.separator
						+ zipFilename);
				fileIn = new FileInputStream(file);

				byte html[] = new byte[1024];
				int readcount = fileIn.read(html);
				// Copies the zip to the response in 1024-byte chunks until read returns -1.
				while (readcount != -1) {
					outx.write(html, 0, readcount);
					readcount = fileIn.read(html);
				}
			} catch (IOException e) {
				// IOExceptions while streaming are only logged; the cleanup in the finally block
				// still runs.
				Log4JTool.error(e);
			} finally {
				try {
					if (fileIn != null) {
						fileIn.close();
						fileIn = null;
					}
				} catch (Exception e) {
					Log4JTool.error(e);
				}
				// Cleanup removes the zip first. A failed delete throws a WASException, which
				// reaches the error-page handler; in that case deleteDir below does not run.
				File delZipFile = new File(strTempPath + File.separator
						+ zipFilename);
				if (delZipFile.exists()) {
					if (WASDebug.isDebugLevel(32)) {
						System.out.println("删除临时zip文件：" + zipFilename);
					}
					if (!delZipFile.delete()) {
						throw new WASException(
								1001
										+ "删除临时zip文件时出错#Download.Service#");
					}
				}
				// deleteDir returns false when the path is not a directory, and only the debug
				// message depends on the result; its own failures throw.
				if (deleteDir(strTempPath + File.separator + dirName)) {
					if (WASDebug.isDebugLevel(32)) {
						System.out.println("删除临时目录：" + dirName);
					}
				}
			}

		} catch (WASException e) {
			Log4JTool.error(e);
			// The servlet name is stored on the exception before PTools.whenException chooses the
			// error page that the request is forwarded to.
			e.setErrorServlet(this.getServletName());
			String strErrorFile = PTools.whenException(session, request,
					appConfig, e);
			request.getRequestDispatcher(strErrorFile).forward(request,
					response);
		} catch (Exception e) {
			Log4JTool.error(e);
			// Any other exception is wrapped with code 1001, its message and its cause, then
			// follows the same error-page path.
			WASException wase = new WASException(1001
					+ "#Download逻辑处理时出错#Download.Service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools
					.whenException(session, request, appConfig, wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} finally {
			try {
				// Runs after success and after failure alike. Errors here are logged so they do
				// not replace the response already sent or the exception being handled.
				WASTools.freeWASResultSet(request);
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
	}

	/**
	 * 功能：生成临时随机目录
	 * 
	 * @return 目录已存在时返回false，新建成功时返回true
	 **/
	private boolean createDir(String strTempPath, String strDirName)
			throws WASException {

		// Returns false when the name is taken so the caller tries another random name. Throws
		// when mkdir fails for a name that did not exist.
		File file = new File(strTempPath + File.separator + strDirName);
		if (file.exists()) {
			return false;
		} else {
			if (!file.mkdir()) {
				throw new WASException(1001
						+ "新建文件夹时出错#Download.createDir#");
			}
		}

		return true;
	}

	/**
	 * 生成下载内容文件
	 **/
	private void writeFile(Writer fileWriter, WASResultSet wasRS,
			ChannelNode channelNode, SearchData searchData,
			String strChannelID, int iDownloadType, String filePath,
			ConfigData wasConfig, AppConfig appConfig, String strEncoding)
			throws WASException, IOException {
		String[] downloadColumn = (String[]) null; // 下载字段
		int[] isRecord = (int[]) null;

		// get download show files name
		downloadColumn = channelNode.getDownloadFieldStringArray();
		// Download fields must be configured for the channel, otherwise nothing is written and the
		// request goes to the error page.
		if (downloadColumn == null) {
			throw new WASException("XXX#未设置下载字段#Download.writeFile#");
		}

		// PTools.getRecords yields 1-based record numbers, hence the iRecord - 1 passed to moveTo.
		// A failed move aborts the whole download with code 400.
		isRecord = PTools.getRecords(searchData, wasRS);

		for (int i = 0; i < isRecord.length; i++) {
			int iRecord = isRecord[i];
			if (!wasRS.moveTo(0, iRecord - 1)) {
				throw new WASException("400#移动到频道\"" + strChannelID + "\"的第\""
						+ String.valueOf(iRecord) + "\"条记录失败#Download.writeFile#");
			}
			// For type 1, each record is a "<REC>" line followed by one "<FIELD>=value" line per
			// field, ended with CRLF. For type 0, each field is written as "FIELD:value<br>" and
			// each record ends with a horizontal rule.
			if (iDownloadType == 1) {
				fileWriter.write("<REC>\r\n");
			}

			for (int j = 0; j < downloadColumn.length; j++) {
				// The column type is tested first, so columns of type 69 and 68 are dispatched
				// before fieldData's special-type flag is consulted.
				FieldData fieldData = channelNode.getField(downloadColumn[j]);
				if (iDownloadType == 1) {
					fileWriter.write("<" + downloadColumn[j] + ">=");
				} else if (iDownloadType == 0) {
					fileWriter.write(downloadColumn[j] + ":");
				}
				int iColumnType = wasRS.getColumnType(downloadColumn[j]);
				// 片段
				if (iColumnType == 69) {
					outputBit(fileWriter, wasRS, channelNode, searchData,
							strChannelID, iDownloadType, downloadColumn[j],
							isRecord[i], filePath);
				}
				// 大文本
				else if (iColumnType == 68) {
					outputDocument(fileWriter, wasRS, channelNode, searchData,
							strChannelID, iDownloadType, downloadColumn[j],
							isRecord[i], filePath, strEncoding);
				}
				// 外部文件代码
				else if (fieldData
						.isSpecialType(32)) {
					outputOutfile(fileWriter, wasRS, channelNode, searchData,
							strChannelID, iDownloadType, downloadColumn[j],
							isRecord[i], filePath, wasConfig, appConfig);
				}
				// 普通字段
				else {
					String value = wasRS.getString(downloadColumn[j]);
					fileWriter.write(value);
				}

				if (iDownloadType == 1) {
					fileWriter.write("\r\n");
				} else if (iDownloadType == 0) {
					fileWriter.write("<br>");
				}
			}
			if (iDownloadType == 0) {
				fileWriter.write("<hr size='1'>");
			}
		}
	}

	private void outputBit(Writer fileWriter, WASResultSet wasRS,
			ChannelNode channelNode, SearchData searchData,
			String strChannelID, int iDownloadType, String strColName, int iRec,
			String strFilePath) throws WASException, IOException {

		int imageCount = wasRS.getBinaryObjectCount(strColName);
		for (int i = 0; i < imageCount; i++) {
			String contenttype = wasRS.getContentType(strColName, i);
			String suffix = PTools.getSuffixFromContentType(contenttype);
			String strTRSLoadType = "";
			// An empty suffix stays empty, so the object file has no extension rather than a
			// trailing dot.
			if (!suffix.equalsIgnoreCase("")) {
				suffix = "." + suffix;
			}
			strTRSLoadType = PTools.getTRSLoadTypeFromSuffix(suffix);
			// Object file names come from the current time in milliseconds (advanced while a file of
			// that name already exists), the record and the object number plus the suffix derived from
			// the content type, e.g. "1700000000000_2_0.jpg"; the file is written into the random
			// directory so it ends up in the zip.
			long stamp = System.currentTimeMillis();
			String filename;
			do {
				filename = String.valueOf(stamp++) + "_" + iRec + "_" + i + suffix;
			} while (new File(strFilePath + File.separator + filename).exists());
			if (iDownloadType == 1) {
				fileWriter.write("@" + filename + "^" + strTRSLoadType);
			}
			if (iDownloadType == 0) {
				fileWriter.write("<a href='" + filename + "'>显示原文件</a>");
			}
			// The separator is written only between objects, never after the last one.
			if ((i + 1) < imageCount) {
				if (iDownloadType == 1) {
					fileWriter.write(";");
				}
				if (iDownloadType == 0) {
					fileWriter.write("&nbsp;&nbsp;");
				}
			}

			// writeFile(String, InputStream) closes this stream after copying it.
			InputStream fis = wasRS.getBinaryStream(
					strColName, i);
			writeFile(strFilePath + File.separator + filename, fis);
		}
	}

	/**
	 * Chooses among three cases from the two object counts. With a real count of 1 and an object
	 * count of 0, only the attachment at index 0 is output. With both counts at 0, only the text
	 * from getString is output. In every other case the text is output together with the
	 * attachment at index 1.
	 */
	private void outputDocument(Writer fileWriter, WASResultSet wasRS,
			ChannelNode channelNode, SearchData searchData,
			String strChannelID, int iDownloadType, String strColName, int iRec,
			String strFilePath, String strEncoding) throws WASException,
			IOException {

		int realObjCount = wasRS.getBinaryObjectRealCount(strColName);
		int objCount = wasRS.getBinaryObjectCount(strColName);
		String zwName = "";
		String fjName = "";

		// True in every case except real count 1 with object count 0. For type 0 the text is
		// wrapped in <pre>; type 1 writes it further down.
		if (realObjCount != 1 || objCount != 0) {
			String value = wasRS.getString(strColName);
			// 直接写入文档内容
			if (iDownloadType == 0) {
				fileWriter.write("<pre>");
				fileWriter.write(value);
				fileWriter.write("</pre>");
			}
		}

		// 处理二进制附件
		if (realObjCount != 0 || objCount != 0) {
			String contenttype = "";
			if (realObjCount == 1 && objCount == 0) {
				contenttype = wasRS.getContentType(strColName, 0);
			} else {
				contenttype = wasRS.getContentType(strColName, 1);
			}
			String suffix = PTools.getSuffixFromContentType(contenttype);
			if (!suffix.equalsIgnoreCase("")) {
				suffix = "." + suffix;
			}
			String trsLoadType = PTools.getTRSLoadTypeFromSuffix(suffix);
			// The attachment name is milliseconds_record plus the suffix, e.g.
			// "1700000000000_3.pdf". The millisecond part is incremented until no file of that
			// name exists in the directory.
			long stamp = System.currentTimeMillis();
			do {
				fjName = String.valueOf(stamp++) + "_" + iRec + suffix;
			} while (new File(strFilePath + File.separator + fjName).exists());
			if (iDownloadType == 1) {
				fileWriter.write("@" + fjName + "^" + trsLoadType);
			}
			if (iDownloadType == 0) {
				fileWriter.write("<a href='" + fjName + "'>附件</a>");
			}

			InputStream fis = null;
			if (realObjCount == 1 && objCount == 0) {
				fis = wasRS.getBinaryStream(strColName, 0);
			} else {
				fis = wasRS.getBinaryStream(strColName, 1);
			}

			writeFile(strFilePath + File.separator + fjName, fis);
		}

		// For type 1 with both text and an attachment, the text goes into its own file, such as
		// "1700000000000_3zw.txt". That file is referenced after " | " with the load type TEXT and
		// written in the same encoding as the content file.
		if (!fjName.equalsIgnoreCase("") && iDownloadType == 1) {
			if (realObjCount != 1 || objCount != 0) {
				String value = wasRS.getString(strColName);
				long stamp = System.currentTimeMillis();
				do {
					zwName = String.valueOf(stamp++) + "_" + iRec + "zw.txt";
				} while (new File(strFilePath + File.separator + zwName).exists());
				String fileName = strFilePath + File.separator + zwName;
				fileWriter.write(" | ");
				fileWriter.write(zwName + "^TEXT");

				FileOutputStream fileOutput = null;
				Writer writer = null;
				try {
					File file = new File(fileName);
					if (!file.exists()) {
						if (!file.createNewFile()) {
							throw new WASException(
									1001
											+ "新建文件时出错#Download.outputDocument#");
						}
					}
					fileOutput = new FileOutputStream(file);
					writer = new OutputStreamWriter(fileOutput, strEncoding);
					writer.write(value);
				} catch (IOException e) {
					Log4JTool.error(e);
					throw e;
				} finally {
					if (writer != null) {
						writer.close();
						writer = null;
					}
					if (fileOutput != null) {
						fileOutput.close();
						fileOutput = null;
					}
				}
			}
		} else if (fjName.equalsIgnoreCase("") && (iDownloadType == 1)) {
			if (realObjCount != 1 || objCount != 0) {
				String value = wasRS.getString(strColName);
				fileWriter.write(value);
			}
		}
	}

	/**
	 * Treats the field value as ";"-separated file names relative to the configured outfile path
	 * and copies each one into an "outfile" subdirectory of the random directory. Type 1 writes
	 * the raw value; type 0 writes one link per copied file.
	 */
	private void outputOutfile(Writer fileWriter, WASResultSet wasRS,
			ChannelNode channelNode, SearchData searchData,
			String strChannelID, int iDownloadType, String strColName, int iRec,
			String strFilePath, ConfigData wasConfig, AppConfig appConfig)
			throws WASException, IOException {

		String value = wasRS.getString(strColName);
		if (iDownloadType == 1) {
			fileWriter.write(value);
		}

		String path = appConfig.getOutFilePath();
		// With an empty value nothing is copied, and for type 0 nothing is written for the field.
		if (!value.equals("")) {
				File dirFile = new File(strFilePath + File.separator + "outfile");
				if (!dirFile.exists()) {
				if (!dirFile.mkdir()) {
					throw new WASException(
							1001
									+ "新建文件夹时出错#Download.outputOutfile#");
				}
			}
			String[] outfile = value.split(";");

			if (outfile != null) {
				for (int i = 0; i < outfile.length; i++) {

					File fromFile = new File(path + File.separator + outfile[i]);
					File toFile = new File(strFilePath + File.separator + "outfile" + File.separator + outfile[i]);

					// Names whose canonical source path is outside the outfile path, or whose
					// canonical target path is outside the "outfile" subdirectory, are skipped.
					// With path /data/out, the name "../x" resolves to /data/x and is skipped.
					if (!isInside(new File(path + File.separator), fromFile)
							|| !isInside(dirFile, toFile))
						continue;
					// A missing source file stops processing of the remaining names, not just this
					// one.
					if (!fromFile.exists())
						break;
					// An existing target, for example the same name listed twice, is not copied
					// again but is still linked for type 0.
					if (!toFile.exists()) {
						if (!toFile.createNewFile()) {
							throw new WASException(1001
									+ "新建文件时出错#Download.outputOutfile#");
						} else {
							copy(fromFile, toFile);
						}
					}

					if (iDownloadType == 0) {
						// For type 0, a name whose text after the last dot is "jsp" (any case)
						// ends the loop without writing a link.
						int idx = outfile[i].lastIndexOf(".");
						String tmp = outfile[i].substring(idx + 1);
						if(tmp.equalsIgnoreCase("jsp"))
							break;
						fileWriter.write("<a href='./outfile/" + outfile[i]
								+ "'>" + outfile[i] + "</a>");
						if (i < outfile.length)
							fileWriter.write("&nbsp;&nbsp;");
					}

				}
			}
		}

	}

	/**
	 * Copies the stream into the named file in 1024-byte chunks, creating the file if it is
	 * absent. Both streams are closed in the finally block, so callers must not reuse the input
	 * stream. A null stream raises code 1001.
	 */
	private void writeFile(String strFileName, InputStream fis)
			throws IOException, WASException {
		if (fis == null) {
			throw new WASException(1001
					+ "#文件输入流对象为空#Download.writeFile#");
		}
		FileOutputStream fileOutput = null;
		try {
			File file = new File(strFileName);
			if (!file.exists()) {
				if (!file.createNewFile()) {
					throw new WASException(1001
							+ "新建文件时出错#Download.writeFile#");
				}
			}
			fileOutput = new FileOutputStream(file);
			byte[] bytes = new byte[1024];
			int readcount = 0;
			while ((readcount = fis.read(bytes)) != -1) {
				fileOutput.write(bytes, 0, readcount);
			}
		} catch (IOException e) {
			Log4JTool.error(e);
			throw e;
		} finally {

			if (fileOutput != null) {
				fileOutput.close();
				fileOutput = null;
			}
			if (fis != null) {
				fis.close();
				fis = null;
			}
		}

	}

	private boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/outx/f from matching the base
		// /data/out.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Byte-for-byte copy in 1024-byte chunks, with both streams closed even when reading or
	 * writing fails.
	 */
	private void copy(File fromFile, File toFile) throws IOException {
		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			from = new FileInputStream(fromFile);
			to = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int bytes_read;
			while ((bytes_read = from.read(buffer)) != -1) {
				to.write(buffer, 0, bytes_read);
			}
		} catch (IOException e) {
			Log4JTool.error(e);
			throw e;
		} finally {
			if (from != null) {
				from.close();
				from = null;
			}
			if (to != null) {
				to.close();
				to = null;
			}
		}
	}

	/**
	 * 功能：生成zip文件
	 * 
	 * @return 临时目录不是文件夹时返回false，否则返回true
	 **/
	private boolean createZipFile(String strTempPath, String strDirName)
			throws WASException {
		// Zips the directory into a sibling .zip, replacing any existing one, with entry names
		// encoded per the "zipfile" encoding. Returns false only when the path is not a directory.
		// IOExceptions are logged and still yield true.
		try {
			String zipFilename = strDirName + ".zip";
			File pathFile = new File(strTempPath + File.separator + strDirName);
			File[] files = (File[]) null;
			if (!pathFile.isDirectory()) {
				return false;
			}
			files = pathFile.listFiles();
			if (files != null) {
				File zipFile = new File(strTempPath + File.separator
						+ zipFilename);
				if (zipFile.exists()) {
					if (!zipFile.delete()) {
						throw new WASException(
								1001
										+ "删除zip文件时出错#Download.createZipFile#");
					}
				}
				if (!zipFile.createNewFile()) {
					throw new WASException(
							1001
									+ "创建zip文件时出错#Download.createZipFile#");
				}
				ZipOutputStream zipOut = null;
				try {
					zipOut = new ZipOutputStream(new FileOutputStream(zipFile));

					zipOut.setEncoding(WASEncoding.getEncodingType("zipfile"));
					zipWriter(zipOut, pathFile, "");
				} catch (Exception e) {
					Log4JTool.error(e);
				} finally {
					if (zipOut != null) {
						zipOut.close();
						zipOut = null;
					}
				}
			}
		} catch (IOException e) {
			Log4JTool.error(e);
		}

		return true;
	}

	private void zipWriter(ZipOutputStream out, File file, String strBase)
			throws Exception {
		// A directory adds an entry for its base followed by "/" and recurses with each child's
		// relative name. For directory 417 holding 417.trs and outfile/a.doc, the entries are "/",
		// "417.trs", "outfile/" and "outfile/a.doc".
		if (file.isDirectory()) {
			File[] fl = file.listFiles();
			out.putNextEntry(new ZipEntry(strBase + "/"));
			// At the top level the base stays empty, so children are named without a leading
			// slash; deeper levels join names with "/".
			if (strBase.length() == 0) {
				strBase = "";
			} else {
				strBase = strBase + "/";
			}
			for (int i = 0; i < fl.length; i++) {
				zipWriter(out, fl[i], strBase + fl[i].getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(strBase));
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int count = 0;
			while ((count = in.read(bytes)) != -1) {
				out.write(bytes, 0, count);
			}
			in.close();
		}
	}

	/**
	 * 递归删除目录
	 * 
	 * @param pathName
	 *            删除的文件或目录
	 * @return 如果删除操作成功则返回true
	 * @throws WASException
	 */
	private boolean deleteDir(String pathName) throws WASException {
		// Deletes plain files and recurses into subdirectories before deleting the directory
		// itself. Any failed delete throws code 1001, and a path that is not a directory returns
		// false without deleting anything.
		File file = new File(pathName);
		if (file.isDirectory() && file.exists()) {
			File[] fileList = file.listFiles();
			int size = fileList.length;
			for (int i = 0; i < size; i++) {
				String subFile = pathName + File.separator
						+ fileList[i].getName();
				File tmp = new File(subFile);
				if (tmp.isFile()) {
					if (!tmp.delete()) {
						throw new WASException(
								1001
										+ "删除文件时出错#Download.deleteDir#");
					}
				} else if (tmp.isDirectory()) {
					deleteDir(subFile);
				} else if (!tmp.delete()) {
					throw new WASException(
							1001
									+ "删除文件时出错#Download.deleteDir#");
				}
			}
			if (!file.delete()) {
				throw new WASException(1001
						+ "删除文件时出错#Download.deleteDir#");
			}
		} else {
			return false;
		}
		return true;
	}

}
