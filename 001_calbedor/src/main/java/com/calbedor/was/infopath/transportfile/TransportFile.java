/*
 * Moves files between HTTP clients and the temp directory configured in the AppConfig, which is
 * stored in the servlet context under "appconfig". uploadFile parses a multipart request and
 * stores each file part under a timestamp-based name. It reports the client's name and the stored
 * name. DownloadFile streams a named file from the same directory back to the client as an
 * attachment. Both methods stop with error code 1002 when the config attribute is absent.
 * DownloadFile uses the private helpers to derive the Content-Type from the extension and to
 * re-encode long names for the header.
 */
package com.calbedor.was.infopath.transportfile;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.lang.StringUtils;

public class TransportFile {
	/**
	 * Returns "clientName#storedName" for the last file part processed; with no file parts it
	 * returns "#null", because uploadFile stays empty and fileName stays null. Any failure,
	 * including the size limit or a JSP suffix, is logged and rethrown as a WASException whose
	 * message starts with 607 and ends with the cause's message.
	 */
	public String uploadFile(
			HttpServletRequest request,
			ServletContext application
		)throws WASException {
		AppConfig appConfig = null ;
		String uploadFile = "";
		String fileName = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try{
			appConfig = (AppConfig) application
	                .getAttribute("appconfig");
			if (appConfig == null)
	            throw new WASException(1002
	                    + "#" + "配置文件尚未加载完成" + "#"
	                    + "TransportFile.uploadFile#");
			String formPath  =appConfig.getTempPath();
			

			// Parts up to 10*1024*1000 = 10,240,000 bytes stay in memory and larger ones spill
			// into the temp directory; a part larger than the same limit makes parseRequest fail.
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setRepository(new File(formPath));
			factory.setSizeThreshold(10*1024*1000);
			ServletFileUpload sfu = new ServletFileUpload(factory);
			sfu.setFileSizeMax(10*1024*1000);
			List items = null;
	
			items=sfu.parseRequest(request);
			Iterator iter = items == null ? null : items.iterator();
			while (iter != null && iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				// Form fields are skipped; only file parts are written to disk.
				if (!item.isFormField()) {
					uploadFile = item.getName();
					// Only the last dot counts, so "a.tar.gz" gives ".gz" and a name with no dot
					// gives an empty suffix; the JSP check ignores case, so ".JSP" is rejected
					// too.
					int idx = uploadFile.lastIndexOf(".");
					String suffix = "";
					if (idx != -1)
					    suffix = uploadFile.substring(idx);
					// suffix keeps the leading dot
					if(suffix.equalsIgnoreCase(".jsp"))
						throw new WASException("607#上传错误#TransportFile.uploadFile#不能上传JSP文件");

					// The pattern yields 15 digits, from the two-digit year through the
					// milliseconds, so a PDF is stored as those 15 digits plus ".pdf", whatever
					// the client called it.
					fileName = new SimpleDateFormat("yyMMddHHmmssSSS")
						.format(new Date());
					fileName += suffix;
					File ofile = new File(formPath + File.separator + fileName);
					// On a name clash a second timestamp is taken, and it differs only if the
					// clock has moved on; the file is then written either way.
					if(ofile.exists()){
						fileName = new SimpleDateFormat("yyMMddHHmmssSSS")
						.format(new Date());
						fileName += suffix;
						ofile = new File(formPath + File.separator + fileName);
					}
					in = new BufferedInputStream(item.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(ofile));
					// The true flag makes Streams.copy close both streams when it finishes; the
					// finally block closes them again.
					Streams.copy(in, out, true);
				}
			}

		}catch(Exception e){
			Log4JTool.error(e) ;
			throw new WASException("607#上传错误#TransportFile.uploadFile#"+e.getMessage());
		}finally{
			try {
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			}catch(Exception e) {}
			
		}

		return uploadFile + "#" + fileName;
	}


	/**
	 * Sends the file named by the "filename" request parameter from the temp directory as an
	 * attachment; errors reach the caller unwrapped.
	 */
	public void DownloadFile(
			HttpServletRequest request,
			HttpServletResponse response,
			ServletContext application
	) throws Exception {
		AppConfig appConfig = (AppConfig) application
            .getAttribute("appconfig");
		if (appConfig == null)
            throw new WASException(1002
                    + "#" + "配置文件尚未加载完成" + "#"
                    + "TransportFile.DownloadFile#");
		String fileFolder = appConfig.getTempPath();
		String filePath = null;
		String fileName = RequestOperation.getParameter(request, "filename");
		// 只取文件名部分，防止访问临时目录以外的文件
		if (fileName != null)
			fileName = new File(fileName).getName();

		filePath = fileFolder + File.separator + fileName;

		
		// For example, "report.PDF" gives "PDF", which maps to "application/pdf;charset=UTF-8"; an
		// unknown or missing extension leaves only "charset=UTF-8".
		String fileExt = GetFileExt(fileName);
		String contentType = GetContentType(fileExt);
		if(contentType != "")
			contentType = contentType + ";charset=UTF-8";
		else
			contentType = "charset=UTF-8";

		
		response.setContentType(contentType);

		//设置下载文件的头
		String charset = request.getCharacterEncoding();
		String formatFileName = encodingFileName(fileName,charset);
		response.setHeader("Content-disposition","attachment;filename=" + formatFileName);
		
		BufferedInputStream bis = null;
	    BufferedOutputStream bos = null;
	         
	     
	    // Copies in 1024-byte chunks until read returns -1; both streams are closed only after the
	    // loop ends normally.
	    bis = new BufferedInputStream(new FileInputStream(filePath));
	    bos = new BufferedOutputStream(response.getOutputStream());
	         
        byte[] buff = new byte[1024];
        int bytesRead;
    
        while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
            bos.write(buff,0,bytesRead);
        }

        bis.close();
        bos.close();
	}
	
	/**
	 * Returns the text after the last dot without the dot, so "a.b.xls" gives "xls"; it returns
	 * null when there is no dot.
	 */
	private String GetFileExt(String fileName){
		String fileExt = null ;
		int idx = fileName.lastIndexOf('.');
		if (idx != -1)
		    fileExt = fileName.substring(idx+1);
		return fileExt;
	}
	
	/**
	 * 根据客户端请求受文件扩展名，返回对应的Content-Type类型
	 * @param   fileExt 文件扩展名
	 * @return	Content-Type类型
	 */
    private String GetContentType(String fileExt) {
    	String contentType = null;
    	
    	// Null and unrecognised extensions both yield an empty string, and matching ignores case.
    	// docx, xlsx and pptx share the types of doc, xls and ppt, and rar shares zip's type.
    	if (fileExt == null) {
    		contentType = "";
    	} else {
	    	if (fileExt.equalsIgnoreCase("bmp")) {
	    		contentType = "image/bmp";
	    	} else if (fileExt.equalsIgnoreCase("gif")) {
	    		contentType = "image/gif";
	    	} else if (fileExt.equalsIgnoreCase("jpg")) {
	    		contentType = "image/jpeg";
	    	} else if (fileExt.equalsIgnoreCase("jpeg")) {
	    		contentType = "image/jpeg";
	    	} else if (fileExt.equalsIgnoreCase("tiff")) {
	    		contentType = "image/tiff";
	    	} else if (fileExt.equalsIgnoreCase("dcx")) {
	    		contentType = "image/x-dcx";
	    	} else if (fileExt.equalsIgnoreCase("pcx")) {
	    		contentType = "image/x-pcx";
	    	} else if (fileExt.equalsIgnoreCase("htm")) {
	    		contentType = "text/html";
	    	} else if (fileExt.equalsIgnoreCase("html")) {
	    		contentType = "text/html";
	    	} else if (fileExt.equalsIgnoreCase("txt")) {
	    		contentType = "text/plain";
	    	} else if (fileExt.equalsIgnoreCase("xml")) {
	    		contentType = "text/xml";
	    	} else if (fileExt.equalsIgnoreCase("afp")) {
	    		contentType = "application/afp";
	    	} else if (fileExt.equalsIgnoreCase("pdf")) {
	    		contentType = "application/pdf";
	    	} else if (fileExt.equalsIgnoreCase("rtf")) {
	    		contentType = "application/rtf";
	    	} else if (fileExt.equalsIgnoreCase("doc")) {
	    		contentType = "application/msword";
	    	} else if (fileExt.equalsIgnoreCase("docx")) {
	    		contentType = "application/msword";
	    	} else if (fileExt.equalsIgnoreCase("xls")) {
	    		contentType = "application/vnd.ms-excel";
	    	} else if (fileExt.equalsIgnoreCase("xlsx")) {
	    		contentType = "application/vnd.ms-excel";
	    	} else if (fileExt.equalsIgnoreCase("ppt")) {
	    		contentType = "application/vnd.ms-powerpoint";
	    	} else if (fileExt.equalsIgnoreCase("pptx")) {
	    		contentType = "application/vnd.ms-powerpoint";
	    	} else if (fileExt.equalsIgnoreCase("vsd")) {
	    		contentType = "application/vnd.visio";
	    	} else if (fileExt.equalsIgnoreCase("zip")) {
	    		contentType = "application/x-zip-compressed";
	    	} else if (fileExt.equalsIgnoreCase("rar")) {
	    		contentType = "application/x-zip-compressed";
	    	} else {
	    		contentType = "";
	    	}
    	}
    	
		return contentType;
    }

    /**
     * Names of up to 150 characters pass unchanged. A longer name is turned into bytes in the
     * request charset and read back as ISO8859-1, one char per byte, so the header carries those
     * raw bytes; spaces then become %20.
     */
    private String encodingFileName(String fileName,String charset) throws Exception
    {
    	String returnFileName = fileName;
    	if(returnFileName.length()>150)
    	{
    		returnFileName = new String(fileName.getBytes(charset),"ISO8859-1");
    		returnFileName = StringUtils.replace(returnFileName, " ", "%20");
    	}
    	
    	return returnFileName;
    }
}
