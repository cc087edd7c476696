/*
 * Loads one record, built from a submitted form's text fields and uploaded files, into one or more
 * TRS databases or views. service reads the shared configuration and the login, takes the
 * connection details either from a channel or from request parameters, and writes a temporary load
 * file made of a <REC> line followed by "<name>=value" lines. Uploaded files are stored by
 * writeBinaryFile, which uses fileInFolder to keep each file inside its target folder. Each target
 * then loads that file. getLoadErrorMsg turns a failed load report into text for the error page,
 * and every failure ends as a WASException that redirects the user to an error page.
 */
package com.calbedor.was.servlet;

import com.calbedor.client.RecordReport;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSView;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.HttpGBK2UnicodeRequest;
import com.calbedor.was.config.HttpMultiFormPart;
import com.calbedor.was.config.LoginConfig;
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
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 加载一条记录信息
 */

public class Loadrecord extends HttpServlet {

    private static final long serialVersionUID = 1688728569816238611L;

    /**
     * Copies oIn into filePath plus fileName plus fileExt and returns the name to put in the load
     * file. isRenameFile chooses what happens when the file exists: 0 throws, 1 overwrites it, and
     * n > 1 tries the suffixes _1 to _(n-1). With 3, a taken "a.pdf" leads to "a_1.pdf", then
     * "a_2.pdf"; if both exist the loop ends with i == 3 and the method throws. isFileNameLoad 1
     * returns only the name with its extension; any other value returns the full path. Both
     * streams are closed before returning, including the caller's oIn.
     */
    public String writeBinaryFile(String filePath, String fileName,
                                  String fileExt, InputStream oIn, int isRenameFile, int isFileNameLoad)
            throws WASException {
        String pureLoadFile = fileName;
        FileOutputStream os = null;
        try {
            // 检查目标文件是否已存在
            File fileData = fileInFolder(filePath, fileName + fileExt);
            if (fileData.exists()) {
                if (isRenameFile == 0) {
                    throw new WASException("1003#上传的文件'" + fileName + fileExt + "'已经存在#Loadrecord.writeBinaryFile#");
                } else if (isRenameFile > 1) {
                    // 依次尝试带序号的文件名
                    int i = 1;
                    for (; i < isRenameFile; i++) {
                        fileData = fileInFolder(filePath, fileName + "_" + String.valueOf(i) + fileExt);
                        if (!fileData.exists()) {
                            pureLoadFile = fileName + "_" + String.valueOf(i);
                            break;
                        }
                    }
                    // i reaches isRenameFile only when no free suffix was found. After a break, i
                    // stays below it.
                    if (i == isRenameFile) {
                        throw new WASException("1003#上传的文件'" + fileName + fileExt + "'及副本已经存在#Loadrecord.writeBinaryFile#");
                    }
                }
            }
            os = new FileOutputStream(fileData);
            byte[] buff = new byte[1024];
            int iCount;

            // Copies in 1 KB chunks until end of stream. The result is returned only after the
            // whole upload has been written.
            while ((iCount = oIn.read(buff)) != -1) {
                os.write(buff, 0, iCount);
            }
            if (isFileNameLoad == 1) {
                // 作为文件名字符串加载
                pureLoadFile += fileExt;

            } else {
                // 作为BLOB类型文件
                pureLoadFile = filePath + pureLoadFile + fileExt;
            }

            return pureLoadFile;

        } catch (WASException wase) {
            throw wase;
        } catch (Exception e) {
            throw new WASException("1001#"
                    + "二进制文件上传时对文件操作时出现异常"
                    + "#Loadrecord.writeBinaryFile#" + e.getMessage(), e);
        } finally {
            // Runs on success and on failure alike. Close errors are ignored so that they do not
            // hide the result or the original exception.
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
                if (oIn != null) {
                    oIn.close();
                    oIn = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolves filePath plus name and throws 1003 unless its canonical path starts with the
     * canonical folder. For example, with folder "/data/out/" and name "../x.txt", the canonical
     * path is "/data/x.txt", which lies outside the folder and is rejected. An empty filePath is
     * checked against the current directory.
     */
    private static File fileInFolder(String filePath, String name)
            throws IOException, WASException {
        File base = new File(filePath.length() == 0 ? "." : filePath).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling folder that shares the prefix, such as
        // "/data/outer", from matching "/data/out".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(filePath + name);
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new WASException("1003#上传的文件名'" + name + "'无效#Loadrecord.writeBinaryFile#");
        }
        return target;
    }

    /**
     * Returns the text of the loader's error file named by loadReport.WrongFile, decoded with
     * strEncoding. It returns an empty string when the report names no file. service shows this
     * text inside <pre> on the error page.
     */
    public String getLoadErrorMsg(RecordReport loadReport, String strEncoding)
            throws WASException {
        FileInputStream fileIn = null;
        try {
            String loadErrorFile = loadReport.WrongFile;

            if (loadErrorFile == null) {
                return "";
            }
            StringBuffer buffer = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(
                    new FileInputStream(loadErrorFile), strEncoding);

            char[] html = new char[1000];
            int iReadcount = isr.read(html);

            // Reads in chunks of up to 1000 characters until the reader returns -1, appending each
            // chunk in order.
            while (iReadcount != -1) {
                String strHtml = new String(html, 0, iReadcount);
                buffer.append(strHtml);
                iReadcount = isr.read(html);
            }
            isr.close();
            isr = null;
            return buffer.toString();

        } catch (Exception e) {
            throw new WASException("1001#"
                    + "获得TRS装库报告中的错误信息时出现异常"
                    + "#Loadrecord.getLoadErrorMsg#" + e.getMessage(), e);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                    fileIn = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles every HTTP method. The record is loaded into every listed target in turn, and the
     * browser is then sent a 301 redirect. Any failure goes instead to the error page chosen by
     * PTools.whenException.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        ServletContext application = this.getServletContext();

        HttpSession session = request.getSession(true);

        AppConfig appConfig = null;
        ConfigData wasConfig = null;
        LoginConfig loginConfig = null;
        HttpGBK2UnicodeRequest unicodeRequest = null;
        String strCurrentChannel = null;
        try {
            // If wrapping the request fails, unicodeRequest stays null and the error is only
            // printed. The first later parameter read then fails inside the outer try, which sends
            // the user to the generic 1001 error page.
            unicodeRequest = new HttpGBK2UnicodeRequest(request);
        } catch (WASException e) {
            e.printStackTrace(System.out);
        }
        FileOutputStream loados = null;
        Writer outWriter = null;

        String[] dbNames = null;
        TRSConnection insertCon = null;
        TRSDataBase[] db = null;
        TRSView[] view = null;

        String sp = System.getProperty("file.separator");
        if (sp == null) {
            sp = "/";
        }
        String strEncoding = null;
        try {
            strEncoding = WASEncoding.getDefaultEncodingType();
        } catch (WASException e2) {
            e2.printStackTrace(System.out);
        }

        // The content type is fixed here with the default encoding. strEncoding may later change
        // to GB18030 for the load file, but the header keeps the default.
        response.setContentType("text/html;charset=" + strEncoding);

        try {
            // Both configuration objects are expected as servlet-context attributes. If either one
            // is absent, the request fails with 1002.
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if (appConfig == null) {
                throw new WASException("1002#配置文件尚未加载完成#Loadrecord.Service#");
            }

            wasConfig = (ConfigData) application.getAttribute("wasconfig");
            if (wasConfig == null) {
                throw new WASException("1002#配置文件尚未加载完成#Loadrecord.Service#");
            }
            loginConfig = WASTools.loadLoginConfig(session, wasConfig);
            // Rejects the request when anonymous access is on and the logged-in user is the
            // configured anonymous account.
            if (wasConfig.isAnonymous()
                    && wasConfig.getAnonyAccount().equals(
                    loginConfig.getUserName())) {

                throw new WASException("1002#匿名用户不允许进行此操作#Update.Service#");

            }

            // The optional control file Default.ctr comes from the template folder. A null path is
            // passed to loadRecords when the file does not exist.
            String load_contol_file = appConfig.getTempletFilePath() + sp
                    + "Default.ctr";
            File f_control = new File(load_contol_file);
            if (!f_control.exists()) {
                load_contol_file = null;
            }
            // Maps a lowercased upload extension to the tag written after "^" in a load-file
            // entry. Extensions without an entry fall back to "BIT".
            ResourceBundle bundle = ResourceBundle
                    .getBundle("com.calbedor.was.resource.trsloadfile");

            String tempFilePath = appConfig.getTempPath();
            // An empty temp path stays empty, so temporary files are created relative to the
            // working directory.
            if (!tempFilePath.equalsIgnoreCase("")) {
                tempFilePath = tempFilePath + sp;
            }

            String trsIP = unicodeRequest.getParameter("ip");
            String trsPort = unicodeRequest.getParameter("port");
            String user = unicodeRequest.getParameter("username");
            String passwd = unicodeRequest.getParameter("password");
            dbNames = unicodeRequest.getParameterValues("database");
            String channelID = unicodeRequest.getParameter("channelid");
            String load_filename_columns = unicodeRequest.getParameter("load_filename_columns");
            // Wraps the list in commas so that column names match whole. For example, "a,b"
            // becomes ",a,b,", which contains ",a," but not ",ab,".
            if (load_filename_columns == null)
                load_filename_columns = "";
            else
                load_filename_columns = "," + load_filename_columns + ",";

            String loadfilePath = appConfig.getOutFilePath();
            loadfilePath += sp;
            ChannelNode channelNode = null;
            // The channel path is used only when all four connection parameters are missing. If
            // even one is given, all four become required and no channel is looked up, so
            // channelNode stays null.
            if (trsIP == null && trsPort == null && user == null
                    && passwd == null) {
                if (channelID == null || channelID.length() == 0) {
                    throw new WASException("1003#缺少参数：channelid、trsIP、trsPort、username、password均为空#LoadRecord.service#");

                }
                //获得频道信息
                channelNode = (ChannelNode) wasConfig.getMapChannel()
                        .getNode(Integer.parseInt(channelID));
                // A channel whose check type is 0 is refused as disabled. A non-numeric channelid
                // fails in parseInt and reaches the generic 1001 handler.
                if (channelNode.getCheckType() == 0) {
                    throw new WASException("1001#频道"
                            + channelNode.getChannelName()
                            + "已经停用！#Loadrecord.Service#");
                }

                if (appConfig.getCheckPermit()) {
                    PTools.checkPermit(loginConfig, channelID, wasConfig, 8);
                }
                //读取trs服务器信息
                trsIP = wasConfig.getMapDataSource().getDataSource(
                        channelNode.getDataSourceId()).getTrsIP();
                trsPort = wasConfig.getMapDataSource().getDataSource(
                        channelNode.getDataSourceId()).getTrsPort();
                user = wasConfig.getMapDataSource().getDataSource(
                        channelNode.getDataSourceId()).getTrsUserName();
                passwd = wasConfig.getMapDataSource().getDataSource(
                        channelNode.getDataSourceId()).getTrsPassword();

                //获得要装载的库
                if (dbNames == null || dbNames.length == 0) {
                    // Databases named in the request take precedence. The channel's own sources
                    // are used only when none are given.
                    dbNames = channelNode.getSources();
                }

            } else {
                if (trsIP == null) {
                    throw new WASException("1003#缺少参数ip#LoadRecord.service#");
                }
                if (trsPort == null) {
                    throw new WASException("1003#缺少参数port#LoadRecord.service#");
                }

                if (user == null) {
                    throw new WASException("1003#缺少参数username#LoadRecord.service#");
                }

                if (passwd == null) {
                    throw new WASException("1003#缺少参数password#LoadRecord.service#");
                }
            }

            if (dbNames == null) {
                throw new WASException("1003#缺少参数database#LoadRecord.service#");
            }

            insertCon = new TRSConnection();
            insertCon.connect(trsIP, trsPort, user, passwd);
            // The charset mode and the load file's encoding are chosen together. strEncoding must
            // be settled before the writer is created below, and getLoadErrorMsg also uses it.
            if (appConfig.isUTF8Supported()) {
                TRSConnection.setCharset(3, false);

            } else {
                TRSConnection.setCharset(1, false);

                strEncoding = "GB18030";

            }

            // The load file is named by the current time in milliseconds inside the temp folder.
            String loadFileName = tempFilePath + System.currentTimeMillis()+ ".trs";
            File loadFile = new File(loadFileName);

            loados = new FileOutputStream(loadFile);

            outWriter = new OutputStreamWriter(loados, strEncoding);

            // Collects the full paths of temporary upload copies so that they can be deleted after
            // a successful load.
            Vector binaryFiles = new Vector<String>();

            outWriter.write("<REC>\r\n");

            Enumeration parmNames = unicodeRequest.getParameterNames();
            String parmName = null;
            String parmValue = null;
            String line = null;
            int fileCount = 1;

            while (parmNames.hasMoreElements()) {
                parmName = (String) parmNames.nextElement();

                // Connection, routing and control parameters are never written as fields. The
                // match ignores case.
                if (parmName.equalsIgnoreCase("channelid")
                        || parmName.equalsIgnoreCase("ip")
                        || parmName.equalsIgnoreCase("port")
                        || parmName.equalsIgnoreCase("username")
                        || parmName.equalsIgnoreCase("password")
                        || parmName.equalsIgnoreCase("owner")
                        || parmName.equalsIgnoreCase("url")
                        || parmName.equalsIgnoreCase("errorurl")
                        || parmName.equalsIgnoreCase("database")
                        || parmName.equalsIgnoreCase("loadfilepath")
                        || parmName.equalsIgnoreCase("load_filename_columns")) {
                    continue;
                }

                // A file field becomes one "<name>=" line. Its parts are separated by ";", and
                // parts with no available bytes are skipped without using a counter number.
                if (unicodeRequest.binaryParameter(parmName)) {
                    HttpMultiFormPart[] binParts = unicodeRequest.getBinParameterArray(parmName);

                    if (binParts == null || binParts.length == 0) {
                        continue;
                    }
                    line = "<" + parmName + ">" + "=";

                    for (int i = 0; i < binParts.length; i++) {
                        if (binParts[i].getInputStream().available()>0) {
                            String binaryColumnFileName=binParts[i].getPureFileName();
                            // For columns listed in load_filename_columns, the upload is kept in
                            // the output folder under its own name, renamed if needed, and only
                            // that name goes into the field.
                            if (load_filename_columns.toLowerCase().indexOf(
                                    "," + parmName.toLowerCase() + ",") != -1) {
                                binaryColumnFileName=writeBinaryFile(loadfilePath,binaryColumnFileName, binParts[i].getExtendName(), binParts[i].getInputStream(), 3, 1);

                                if (binaryColumnFileName != null) {
                                    if (i == 0) {
                                        line = line + binaryColumnFileName;
                                    } else {
                                        line = line + ";" + binaryColumnFileName;
                                    }
                                }
                            }else{
                                // Other uploads are copied to the temp folder under a generated
                                // name such as "<millis>_2" and written as "@path^TAG", so the
                                // loader reads the file content into the field.
                                binaryColumnFileName=System.currentTimeMillis()+"_"+String.valueOf(fileCount);
                                binaryColumnFileName = writeBinaryFile(tempFilePath, binaryColumnFileName, binParts[i].getExtendName(), binParts[i].getInputStream(), 3, 0);
                                if (binaryColumnFileName != null) {
                                    binaryFiles.add(binaryColumnFileName);

                                    String loadTag;
                                    try {
                                        loadTag=bundle.getString(binParts[i].getExtendName().toLowerCase());
                                    } catch (MissingResourceException mre) {
                                        loadTag=null;
                                    }
                                    // bundle.getString throws rather than returning null when a
                                    // key is missing. The catch sets loadTag to null, and that
                                    // leads to the "BIT" default.
                                    if (loadTag==null)
                                        loadTag="BIT";

                                    if (i == 0) {
                                        line = line + "@" + binaryColumnFileName+"^"+loadTag;
                                    } else {
                                        line = line + ";"+"@" + binaryColumnFileName+"^"+loadTag;
                                    }
                                }
                            }
                            fileCount++;
                        }
                    }
                    line = line + "\r\n";
                    outWriter.write(line);

                } else {
                    parmValue = unicodeRequest.getParameter(parmName);
                    // A text value is loaded as text only: a line of it that would start a new field
                    // or record is refused, and so is a file name the loader would read in ("@path",
                    // "... | @path", "path^TEXT") unless the channel gives the column a text type.
                    FieldData field = channelNode == null ? null : channelNode.getField(parmName);
                    String columnType = field == null ? null : field.getColumnType();
                    // The first pattern applies to every value. For example, "x\r\n<TITLE>=y" or a
                    // line holding only "<REC>" is refused. The second pattern is used only when
                    // there is no field definition or the column type is BIT or DOCUMENT.
                    if (parmValue != null && (parmValue.matches("(?s).*[\\r\\n](<[^<>=\\r\\n]+>=|\\s*(?i:<REC>)\\s*([\\r\\n]|$)).*")
                            || (field == null || "BIT".equalsIgnoreCase(columnType) || "DOCUMENT".equalsIgnoreCase(columnType))
                            && parmValue.matches("(?s)\\s*@.*|.* \\| \\s*@.*|.*\\^(?i:TEXT)(\\s.*)?"))) {
                        throw new WASException("1003#参数" + parmName + "的值无效#Loadrecord.service#");
                    }

                    line = "<" + parmName + ">" + "=" + parmValue + "\r\n";

                    outWriter.write(line);

                }
            }

            // Closing the writer and the stream flushes the whole record to disk before the loader
            // reads the file. Setting them to null stops the finally block from closing them
            // again.
            outWriter.close();
            outWriter=null;
            loados.close();
            loados=null;

            // 装库
            for (int dbNum = 0; dbNum < dbNames.length; dbNum++) {
                RecordReport loadReport = null;

                db = insertCon.getDataBases(dbNames[dbNum]);
                if (db.length != 0) {
                    loadReport = db[0].loadRecords(loadFileName,
                            load_contol_file, false);
                } else {
                    view = insertCon.getViews(dbNames[dbNum]);
                    if (view.length == 0) {
                        throw new WASException("1001#找不到指定的装库对象" + dbNames[dbNum]
                                + "#Loadrecord#");
                    }
                    loadReport = view[0].loadRecords(loadFileName,
                            load_contol_file, false);
                }

                // Any non-zero failure count or fatal error number in the report is treated as a
                // failed load. The loader's error file text is then embedded in the message.
                if (loadReport != null
                        && (loadReport.lFailureNum != 0
                        || loadReport.lFatalErrorNo != 0)) {
                    String loadErrorMessage = getLoadErrorMsg(loadReport,
                            strEncoding);
                    throw new WASException("1001#装载记录入库错#Loadrecord#" + "<br>"
                            + "<pre>" + loadErrorMessage
                            + "</pre>");
                }
            }

            // This cleanup is reached only when every load succeeded. With debug level 256 on, the
            // load file and upload copies stay on disk for inspection.
            if (!WASDebug.isDebugLevel(256)) {
                loadFile.delete();
                int j = binaryFiles.size();
                for (int i = 0; i < j; i++) {
                    String binaryFileName = (String) binaryFiles.elementAt(i);
                    loadFile = new File(binaryFileName);
                    loadFile.delete();
                }
            }
            binaryFiles.clear();

            String url =null;
            url = unicodeRequest.getParameter("url");
            // A supplied url is used only when it is non-blank and Login.isLocalURL accepts it.
            // Otherwise the target is the channel's search page, or the Referer header when there
            // is no channel.
            if (url == null || url.trim().length() == 0 || !Login.isLocalURL(request, url)) {
                if (channelID != null && channelID.length() != 0) {
                    url = "search?channelid=" + channelID;
                } else {
                    url = request.getHeader("referer");
                }
            }

            response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
            response.setHeader("Location",
                    url);
        } catch (WASException wase) {
            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(session, unicodeRequest,
                    appConfig, wase);
            if (loginConfig != null) {
                strCurrentChannel = loginConfig.getCurrentChannel() + " ";
            } else {
                strCurrentChannel = "";
            }
            Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig,
                    request, wase);
            wase.printStackTrace(System.out);
            response.sendRedirect(errorFile);
        } catch (Exception e) {
            WASException wase = null;

            wase = new WASException("1001#加载记录操作出现异常#LoadRecord.Service#" + e.getMessage(), e);

            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(session, unicodeRequest,
                    appConfig, wase);
            if (loginConfig != null) {
                strCurrentChannel = loginConfig.getCurrentChannel() + " ";
            } else {
                strCurrentChannel = "";
            }
            Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig,
                    request, e);
            wase.printStackTrace(System.out);
            response.sendRedirect(errorFile);

        } finally {
            // Releases whatever is still open after an early failure. Items closed on the success
            // path were set to null, so they are not closed twice. Close errors are ignored.
            try {
                if (outWriter != null) {
                    outWriter.close();
                    outWriter = null;
                }
                if (loados != null) {
                    loados.close();
                    loados = null;
                }
                if (insertCon != null) {
                    insertCon.close();
                    insertCon = null;
                }
            } catch (Exception e) {
            }
        }
    }
}
