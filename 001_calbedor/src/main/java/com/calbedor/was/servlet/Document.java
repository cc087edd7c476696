/*
 * Streams one piece of stored content to the browser: a cached file from the temporary directory,
 * a binary or document object held in a record field, or an external file named in a record field.
 * service reads the application configuration, the user's login state and the requested channel,
 * and may check permission. It then either serves the cache file directly, or places a result set
 * on the requested record and picks an output helper by the column type. The helpers set the
 * content type, copy their source in 1024-byte chunks and close both streams. Failures become a
 * WASException that service logs and forwards to an error page, and the request's result set is
 * freed in a finally block.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.ParameterObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>输出记录中二进制字段、文档字段、外部文件或缓存文件内容的Servlet。</p>
 * 
 */
public class Document extends HttpServlet {

	private static final long serialVersionUID = 8558180465192291515L;

	/**
	 * Overrides service rather than doGet or doPost, so every HTTP method is handled the same way.
	 * Without the "appconfig" or "wasconfig" application attribute the request fails before any
	 * record is read.
	 */
	public void service( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException{
		if (WASDebug.isDebugLevel(64)) {
            System.out.println("Document.service方法");
        }
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;
		ConfigData wasConfig = null;
		LoginConfig loginConfig = null;
		WASResultSet wasRS = null;
		SearchData searchData = null;
		String strChannelID = "";
		String strColumnName = "";
		String strMultiNo = "0";
		int iRecord = 0;
		int[] isRecord = null;
		try{
			application = this.getServletContext();
			if ( application == null )
				throw new WASException( "1002#无法获得application对象#Document.service#" );
			session = request.getSession();
			if ( session == null )
				throw new WASException( "1002#无法获得session对象#Document.service#" );
			appConfig = (AppConfig)application.getAttribute( "appconfig" );
			if ( appConfig == null )
				throw new WASException( "1002#配置文件尚未加载完成#Document.service#" );
			wasConfig = (ConfigData)application.getAttribute( "wasconfig" );
			if ( wasConfig == null )
				throw new WASException( "1002#配置文件尚未加载完成#Document.service#" );
			loginConfig = WASTools.loadLoginConfig( session, wasConfig );
			searchData = WASTools.getSearchDataFromRequest( request );
			// The channel is written into the login state before the permission check and before
			// the result set is built.
			strChannelID = WASTools.getChannelID( loginConfig, searchData, "" );

			/* 将当前频道刷新到用户信息中 */
			loginConfig.setCurrentChannel( strChannelID );
			
			/* 用户权限检查 */
			if ( appConfig.getCheckPermit() )
				PTools.checkPermit( loginConfig, searchData, wasConfig, 1 );

			//若指定输出缓存文件，且该文件位于临时目录中，则直接将缓存文件输出到浏览器
			String cacheFile = RequestOperation.getParameter( request, "cachefile" );
			// A non-empty cachefile parameter is tried first. If that file is missing or is not
			// directly inside the temp directory, the request falls through to the normal record
			// lookup instead of failing.
			if ((cacheFile != null) && (cacheFile.length() != 0)) {
			    String filePath = appConfig.getTempPath() + File.separator + cacheFile;
			    File temp = new File(filePath);
			    
			    // The parent comparison admits only direct children: with temp path /tmp/was,
			    // "a.pdf" has parent /tmp/was and is served, while "sub/a.pdf" has parent
			    // /tmp/was/sub and is not.
			    if (temp.exists() && new File(appConfig.getTempPath()).equals(new File(temp.getParent()))) {
			        outputCachefile(cacheFile, response, appConfig, request);
                    // Returning here skips the record lookup; the finally block still frees the
                    // request's result set.
                    return;
                }
			}
			
			wasRS = WASTools.getWASResultSet( request, appConfig, wasConfig, loginConfig, 
					searchData, "" );
            // The first element of the returned array is the record number. moveTo receives it
            // minus one, so record number 1 means row index 0.
            isRecord = PTools.getRecords( searchData, wasRS );
            iRecord = isRecord[ 0 ];
			strColumnName = RequestOperation.getParameter( request, "columnname" );
			strMultiNo = RequestOperation.getParameter( request, "multino" );
			// A missing multino becomes 1 and values below 1 are raised to 1. A non-numeric value
			// makes parseInt throw, and the generic catch turns that into a 1001 error.
			if ( strMultiNo == null )
				strMultiNo = "1";
			int iMultiNo = Integer.parseInt( strMultiNo, 10 );
			if ( iMultiNo < 1 )
				iMultiNo = 1;
			if ( !wasRS.moveTo( 0, iRecord - 1 ) )
				throw new WASException( "400#移动到频道\"" + strChannelID + "\"的第\"" + String.valueOf( iRecord )
						+ "\"条记录失败#Decument.service#" );
			// The column type chooses the helper. The binary and external-file helpers get multino
			// made zero-based (multino=3 passes 2), the document helper ignores multino, and any
			// other type writes nothing.
			int iColType = wasRS.getColumnType( strColumnName );
			if ( WASDebug.isDebugLevel( 32 ) ) {
				System.out.println( "频道号：" + strChannelID );
				System.out.println( "当前记录号：" + iRecord );
				System.out.println( "字段名称：" + strColumnName );
				System.out.println( "字段类型：" + iColType );
			}
			// 69：二进制字段，68：文档字段，66：外部文件字段
			if ( iColType == 69 )
				outputBit( strColumnName, iMultiNo - 1, response, wasRS, request);
			else if ( iColType == 68 )
				outputDocument( strColumnName, response, wasRS, wasConfig, request);
            else if (iColType == 66)
                outputOutfile(strColumnName, iMultiNo - 1, response, wasRS, wasConfig, appConfig, request);

		}catch ( WASException wase ){
			// PTools.whenException returns the error page path, and the request is forwarded there
			// with this servlet's name attached to the exception.
			Log4JTool.error(wase);
			wase.setErrorServlet( this.getServletName() );
			String strErrorFile = PTools.whenException( session, request, appConfig, wase );
			request.getRequestDispatcher( strErrorFile ).forward( request, response );
		}catch ( Exception ex ){
			// Any other exception is wrapped as a 1001 error that keeps its message and cause,
			// then handled like a WASException.
			Log4JTool.error(ex);
			WASException wase = new WASException( "1001#Document逻辑处理时出错#Decoment.Service#" + ex.getMessage(), ex);
			wase.setErrorServlet( this.getServletName() );
			String errorFile = PTools.whenException( session, request, appConfig, wase );
			request.getRequestDispatcher( errorFile ).forward( request, response );
		}finally{
			// Errors while freeing are swallowed, so they cannot replace an exception already
			// raised.
			try{
				WASTools.freeWASResultSet( request );
			}catch ( Exception e ){}
		}
	}
    
    /**
     * 输出缓存文件到浏览器
     * @param strFile
     * @param response
     * @param appConfig
     * @param request
     * @throws WASException
     * @throws IOException
     */
    private void outputCachefile(String strFile, HttpServletResponse response, AppConfig appConfig,
            HttpServletRequest request) throws WASException,
            IOException {
        if (WASDebug.isDebugLevel(32)) {
            System.out.println("处理缓存文件，名称为：" + strFile);
        }
        ServletOutputStream outputStream = null;
        FileInputStream fis = null;
        try {
            outputStream = response.getOutputStream();
            // The suffix is everything after the first dot, so "report.tar.gz" gives "tar.gz" for
            // the content-type lookup.
            String contentType = PTools.getContentTypeBySuffix(strFile.substring(strFile.indexOf(".") + 1));
            response.setContentType(contentType);
            String filePath = appConfig.getTempPath() + File.separator + strFile;
            File file = new File(filePath);
            // A missing file raises a 1001 error that names the full path.
            if (!file.exists()) {
                throw new WASException("1001#缓存文件" + filePath + "不存在#Document.outputCachefile#");
            }
            String downloadType=RequestOperation.getParameter( request, "downloadtype" );
            String contentDisposition = null;
            // downloadtype=download, in any case, sends an attachment disposition so the browser
            // saves the file; any other value gives only the file name. The other helpers that set
            // this header use the same rule.
            if(downloadType!=null && downloadType.equalsIgnoreCase("download"))
            {
                contentDisposition="attachment;filename=" + strFile;
            }
            else
            {
                contentDisposition="filename=" + strFile;
            }
            response.setHeader("Content-Disposition", contentDisposition);
            outputStream = response.getOutputStream();
            fis = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int readcount = 0;
            while ((readcount = fis.read(bytes)) != -1) {
                outputStream.write(bytes, 0, readcount);
            }
        }
        catch (IOException e) {
            Log4JTool.error(e);
            // Only the message is passed on; the cause and stack trace reach the log but not the
            // WASException.
            throw new WASException(e.getMessage());
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(e.getMessage());
        }
        finally {
            // The input is closed before the output stream, and a failure while closing propagates
            // as IOException.
            if (fis != null) {
                fis.close();
                fis = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        }
    }
		
	/**
	 * Writes one binary object of a record column; iMultiNo is the zero-based object index passed
	 * to the result set.
	 */
	private void outputBit( String strColName, int iMultiNo, HttpServletResponse response,
			WASResultSet wasRS, HttpServletRequest request) throws WASException, IOException{
		//给servlet输出相关的内容
		ServletOutputStream outputStream = null;
		//servlet输出的文件输入流
		InputStream fis = null;
		try{
			// The content type comes from the stored object. The file name is random digits plus a
			// matching suffix: if Math.random() returns 0.4271, the name is "4271." followed by
			// the suffix for that type.
			String contentType = wasRS.getContentType( strColName, iMultiNo );
			response.setContentType(contentType);
			String fileName = String.valueOf( Math.random() ).substring( 2 ) + "." + 
				PTools.getSuffixFromContentType( contentType );
			String downloadType=RequestOperation.getParameter( request, "downloadtype" );
			String contentDisposition = null;
			if(downloadType!=null && downloadType.equalsIgnoreCase("download"))
			{
				contentDisposition="attachment;filename=" + fileName;
			}
			else
			{
				contentDisposition="filename=" + fileName;
			}
			response.setHeader("Content-Disposition", contentDisposition);
			outputStream = response.getOutputStream();
			// The stream is cast by content type: text/plain objects must come back as a
			// ByteArrayInputStream and all others as a FileInputStream. Any other stream type
			// throws ClassCastException, which the catch turns into a WASException.
			if ( contentType.equals( "text/plain" ) )
				fis = (ByteArrayInputStream)wasRS.getBinaryStream( strColName, iMultiNo );
			else
				fis = (FileInputStream)wasRS.getBinaryStream( strColName, iMultiNo );
			byte[] bytes = new byte[1024];
			int readcount = 0;
			while ( (readcount = fis.read( bytes )) != -1 ){
				outputStream.write( bytes, 0, readcount );
			}
		}catch(IOException e){
			Log4JTool.error(e);
			throw new WASException(e.getMessage());
		}
		catch(Exception e){
			Log4JTool.error(e);
			throw new WASException(e.getMessage());
		}
		finally{
			if( fis != null){
				fis.close();
				fis = null;
			}
			if ( outputStream != null ){
				outputStream.close();
				outputStream = null;
			}
		}
	}

	/**
	 * Writes the object of a document column. When trsmfsismark is non-empty, the whole request
	 * goes to outputMixContent instead.
	 */
	private void outputDocument( String strColName, HttpServletResponse response, WASResultSet wasRS, ConfigData wasConfig, HttpServletRequest request) throws WASException, IOException{
		if ( WASDebug.isDebugLevel( 32 ) )
			System.out.println( "输出document字段" );
		String trsMfsisMark = request.getParameter( "trsmfsismark" );
		if ( !(trsMfsisMark == null || trsMfsisMark.equals( "" )) ){
			outputMixContent( response, wasRS, request );
		}else{
			/* 取指定索引的二进制数据*/
			int realObjCount = wasRS.getBinaryObjectRealCount( strColName );
			int objCount = wasRS.getBinaryObjectCount( strColName );
			int index = 1;
			// With both counts zero nothing is written and the response stays empty. One real
			// object with zero counted objects reads index 0, and every other case reads index 1.
			if ( objCount == 0 && realObjCount == 0)
				return;
			if(realObjCount == 1 && objCount == 0)
				index = 0;
			//给servlet输出相关的内容
			ServletOutputStream outputStream = null;
			//servlet输出的文件输入流
			InputStream fis = null;
			try{
				String contentType = wasRS.getContentType( strColName, index );
				response.setContentType(contentType);
				String fileName = String.valueOf( Math.random() ).substring( 2 ) + "." + 
					PTools.getSuffixFromContentType( contentType );
				String downloadType=RequestOperation.getParameter( request, "downloadtype" );
				String contentDisposition = null;
				if(downloadType!=null && downloadType.equalsIgnoreCase("download"))
				{
					contentDisposition="attachment;filename=" + fileName;
				}
				else
				{
					contentDisposition="filename=" + fileName;
				}
				response.setHeader("Content-Disposition", contentDisposition);
				outputStream = response.getOutputStream();
				// The stream is cast by content type, the same as in outputBit.
				if ( contentType.equals( "text/plain" ) )
					fis = (ByteArrayInputStream)wasRS.getBinaryStream( strColName, index );
				else
					fis = (FileInputStream)wasRS.getBinaryStream( strColName, index );
				byte[] bytes = new byte[1024];
				int readcount = 0;
				while ( (readcount = fis.read( bytes )) != -1 ){
					outputStream.write( bytes, 0, readcount );
				}
			}catch(IOException e){
				Log4JTool.error(e);
				throw new WASException(e.getMessage());
			}
			catch(Exception e){
				Log4JTool.error(e);
				throw new WASException(e.getMessage());
			}
			finally{
				if( fis != null){
					fis.close();
					fis = null;
				}
				if ( outputStream != null ){
					outputStream.close();
					outputStream = null;
				}
			}
		}
	}
	
    /**
     * Writes one file listed in a record column whose value holds file names separated by
     * semicolons, read from the configured external-file directory.
     */
    private void outputOutfile(String strColName, int iMultiNo, HttpServletResponse response,
            WASResultSet wasRS, ConfigData wasConfig, AppConfig appConfig, HttpServletRequest request)
            throws WASException, IOException {

        if (WASDebug.isDebugLevel(32)) {
            System.out.println("处理外部文件，位置为：" + iMultiNo);
        }

        ServletOutputStream outputStream = null;
        FileInputStream fis = null;
        try {
            outputStream = response.getOutputStream();
            // A value "a.jpg;b.pdf" with iMultiNo 1 selects "b.pdf". An index past the end, or a
            // null split result, writes nothing and the response is only closed.
            String[] outFiles = PTools.splitString(wasRS.getString(strColName), ";");
            if (outFiles != null && iMultiNo < outFiles.length) {
                String fileName = outFiles[iMultiNo];
                // The suffix is taken after the first dot, as for cache files.
                String contentType = PTools.getContentTypeBySuffix(fileName.substring(fileName
                        .indexOf(".") + 1));
                response.setContentType(contentType);
                String filePath = appConfig.getOutFilePath() + File.separator + fileName;
                File file = new File(filePath);
                // A missing file raises a 1001 error that names the full path.
                if (!file.exists()) {
                    throw new WASException("1001#外部文件" + filePath + "不存在#Document.outputOutfile#");
                }
                String downloadType = RequestOperation.getParameter(request, "downloadtype");
                String contentDisposition = null;
                if (downloadType != null && downloadType.equalsIgnoreCase("download")) {
                    contentDisposition = "attachment;filename=" + fileName;
                }
                else {
                    contentDisposition = "filename=" + fileName;
                }
                response.setHeader("Content-Disposition", contentDisposition);
                outputStream = response.getOutputStream();
                fis = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int readcount = 0;
                while ((readcount = fis.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, readcount);
                }

            }
        }
        catch (IOException e) {
            Log4JTool.error(e);
            throw new WASException(e.getMessage());
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(e.getMessage());
        }
        finally {
            if (fis != null) {
                fis.close();
                fis = null;
            }
            if (outputStream != null) {
                // Here a failure to close the output stream is only logged, so it cannot replace
                // an exception already thrown.
                try {
                    outputStream.close();
                    outputStream = null;
                }
                catch (Exception e) {
                    Log4JTool.error(e);
                }
            }
        }
    }
		
	/**
	 * Serves an embedded item named by the trsmfsismark parameter. Its Type attribute selects a
	 * binary object in the current record or a file below the external-file directory, and its
	 * Location attribute says which one.
	 */
	private void outputMixContent( HttpServletResponse response, WASResultSet wasRS, HttpServletRequest request ) throws WASException, IOException{
		//给servlet输出相关的内容
		ServletOutputStream outputStream = null;
		//servlet输出的文件输入流
		FileInputStream fis = null;
		try{
			outputStream = response.getOutputStream();
			response.setHeader( "Cache-Control", "no-cache" );

			String trsMfsisMark = RequestOperation.getParameter( request, "trsmfsismark" );
			ParameterObject TypeParam = PTools.getParameter( trsMfsisMark, 0, "Type" );
			// Type and Location are both required; if either is missing, a 1001 error is raised.
			if ( TypeParam == null ){
				throw new WASException( "1001#图文混排标识的Type属性获取失败!#Document.outputMixContent#" );
			}
			ParameterObject LocateParam = PTools.getParameter( trsMfsisMark, 0, "Location" );
			if ( LocateParam == null ){
				throw new WASException( "1001#图文混排标识的Location属性获取失败!#Document.outputMixContent#" );
			}
			// Location must split into exactly two parts, column and index. "PIC/2" calls
			// outputBit with column PIC and index 2 as given, without the minus-one adjustment
			// that service applies.
			if ( TypeParam.getParameterValue().equalsIgnoreCase( "trsdatabase" ) ){
				//从位置信息中获取二进制字段名称和位置
				String[] location = PTools.splitString( LocateParam.getParameterValue(), "/" );
				if ( location == null || location.length != 2 ){
					throw new WASException( "1001#从图文混排标识中获取TRS数据库二进制字段位置失败!#Document.outputMixContent#" );
				}
				String bitColumn = location[ 0 ];
				String multiNo = location[ 1 ];
				outputBit( bitColumn, Integer.parseInt( multiNo ), response, wasRS, request );
			}
			// The two Types are tested separately, so a Type matching neither writes nothing.
			if ( TypeParam.getParameterValue().equalsIgnoreCase( "trsfile" ) ){
				AppConfig appConfig = (AppConfig)request.getSession().getServletContext().getAttribute( "appconfig" );
				String path = appConfig.getOutFilePath();
				// A trailing separator is added so the location is appended as a child of the
				// directory.
				if ( !path.endsWith( File.separator ) )
					path = path + File.separator;
				String location = path + LocateParam.getParameterValue();
				// The canonical path must start with the canonical directory plus a separator. A
				// location such as "../x" that resolves outside the directory gets the same error
				// as a missing file.
				File file = new File( location );
				// 文件必须位于外部文件目录之内
				if ( !file.exists()
						|| !file.getCanonicalPath().startsWith( new File( path ).getCanonicalPath() + File.separator ) ){
					throw new WASException( "1001#从图文混排标识中获取文件系统中文件失败!#Document.outputMixContent#" );
				}
				// The suffix here is taken after the last dot, so "a.tar.gz" gives "gz", unlike
				// the first-dot rule in the other helpers.
				String contentType = PTools.getContentTypeBySuffix( location.substring( location.lastIndexOf( "." ) + 1 ) );
				response.setContentType(contentType);
				outputStream = response.getOutputStream();
				fis = new FileInputStream( file );
				byte[] bytes = new byte[1024];
				int readcount = 0;
				while ( (readcount = fis.read( bytes )) != -1 ){
					outputStream.write( bytes, 0, readcount );
				}
			}
		}catch(IOException e){
			Log4JTool.error(e);
			throw new WASException(e.getMessage());
		}
		catch(Exception e){
			Log4JTool.error(e);
			throw new WASException(e.getMessage());
		}
		finally{
			if( fis != null){
				fis.close();
				fis = null;
			}
			if ( outputStream != null ){
				outputStream.close();
				outputStream = null;
			}
		}
	}
}
