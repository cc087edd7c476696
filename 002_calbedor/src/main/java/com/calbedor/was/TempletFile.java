/*
 * Rewrites HTML template source and manages template files on disk. filterBase strips BASE tags,
 * filterObject wraps whole elements of one tag in HTML comments, and htmlFilter finds an attribute
 * in each tag of a given name. It downloads or copies the file that attribute points to into
 * endPhysicalPath, then rewrites the attribute to webVirtualPath plus the bare file name. The
 * array overload runs the single-tag htmlFilter once per tag, feeding each result into the next.
 * Other static methods read and write whole templates and delete a template with its sibling
 * folder, or a temp folder per ID.
 */
package com.calbedor.was;

import com.calbedor.util.CMy3WLib;
import com.calbedor.util.CMyException;
import com.calbedor.util.CMyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * 此类为模板文件常用的修改方法，如：filterBase(),filterObject(),htmlFilter()等，
 * 全部为静态方法，不需要实例化，直接调用类的静态方法即可，如：
 * TempletFile.filterObject(源模板源代码, 要过滤掉的标签名);
 */
public class TempletFile {
	

	//原始模板源代码
	private String strSource = "";

	//要处理的标签名
	private String tagName = "";

	//要处理标签的属性值
	private String tagAttribute = "";

	//原始网页存放路径，可以是实际url地址
	private String webVirtualPath = "";

	//处理后的模板文件存放的路径，系统文件系统的绝对路径
	private String endPhysicalPath = "";

	//CMS用，标记HTML文件中图片链接地址是否需要拼接自定义前缀
	private boolean needUrlPrefix = false;

	private String strUrlPrefix = "";

	    /**
	     * 过滤掉Base标签<BASE href="xxx">
	     * @param strSource 原始模板源代码
	     * @return String 处理完的模板文件源代码
	     */
	    public static String filterBase(String strSource) throws WASException {
		int iIndex1 = 1;
		int iIndex2 = 0;
		try {
		    // Each pass rescans the already shortened string from the start, case-insensitively,
		    // so any tag text beginning "<BASE" matches; the loop ends when none remain or, via
		    // the break, when the last one has no closing '>'.
		    while ((iIndex1 = strSource.toUpperCase().indexOf("<BASE")) != -1) {
			// iIndex2 is the offset of the first '>' relative to iIndex1, not an absolute
			// position.
			iIndex2 = strSource.substring(iIndex1, strSource.length()).indexOf(">");
			if (iIndex2 < 0) {
			    break;
			}
		    // Cuts from '<' through '>' inclusive: for "a<base href=x>b", iIndex1=1 and
		    // iIndex2=12, so the text kept is "a" + substring(14) = "ab".
		    strSource = strSource.substring(0,iIndex1) + strSource.substring(iIndex1 + iIndex2 + 1, strSource.length());
		    }
		} catch (Exception ex) {
		    // Any runtime failure, including a null source, surfaces as a WASException carrying
		    // the original message.
		    throw new WASException("#777#处理BASE错误" + ex.getMessage());
		}
		return strSource;
	    }

	    /**
	     * 将指定的对象标签（从开始标签到结束标签）用HTML注释包起来
	     * @param strSource 模板文件完整源代码
	     * @param tagName 需要处理的标签名，需为大写
	     * @return 返回处理后的模板源代码
	     */
	    public static String filterObject(String strSource, String tagName) {
	        //旧的标签开始位置
	        int nIndex1 = 0;
	        //结束标签的开始位置
	        int nIndex3;
	        //新的标签的开始位置
	        int nIndex2;
	        StringBuffer bf = new StringBuffer();
	        int countObj = 0;
	        String strObj = "";
	        String tempMsg = strSource;
	        String endTag = "</" + tagName + ">";
	        // The match runs on an upper-cased copy, so tagName must already be upper case;
	        // nIndex1 moves past each wrapped element so it is never searched again.
	        while (tempMsg.toUpperCase().indexOf("<" + tagName, nIndex1) >= 0) {
	            nIndex2 = tempMsg.toUpperCase().indexOf("<" + tagName, nIndex1);
	            nIndex3 = tempMsg.toUpperCase().indexOf(endTag, nIndex2);
	            if (nIndex3 < 0) {
	                break;
	            }
	            // Example: with tagName "SCRIPT", "x<script>y</script>z" becomes
	            // "x<!--<script>y</script>-->z".
	            strObj = strSource.substring(nIndex2, nIndex3 + endTag.length());
	            bf.append(strSource.substring(nIndex1, nIndex2));
	            bf.append("<!--");
	            bf.append(strObj);
	            bf.append("-->");
	            nIndex1 = nIndex3 + endTag.length();
	            countObj++;
	        }
	        bf.append(strSource.substring(nIndex1));
	        String strRet = bf.toString();
	        if(WASDebug.getDebugLevel() == 1)
	        	System.out.println("\n共处理Tag：" + countObj);
	        return strRet;
	    }

	    /**
	     * 处理各类标签，生成相应图片
	     * @param strSource 原始模板源代码
	     * @param tagName 要处理的标签名
	     * @param tagAttribute 要处理标签的属性值
	     * @param webVirtualPath 原始网页存放路径，可以是url地址,也可以是文件系统的绝对路径
	     * @param endPhysicalPath 处理后的模板文件存放的路径，系统文件系统的绝对路径
	     * @param needUrlPrefix CMS用，标记HTML文件中图片链接地址是否需要拼接自定义前缀
	     * @return String 处理完的模板文件源代码
	     */
	    public static String htmlFilter(String strSource, String tagName,
	    		String tagAttribute, String webVirtualPath,
	    		String endPhysicalPath, boolean needUrlPrefix, String strUrlPrefix)
	    	throws WASException{

	    	String strTag = "", strTagSrc = "", sPureFileName = "";
	    	Vector notSaveImgs = new Vector();
	    	String oldImgFolder = "";
	    	String sSrcFileName = "";
	    	String sTempFileName = "";
	    	String filesp = System.getProperty("file.separator");

	    	StringBuffer strRet = new StringBuffer("");
	    	// sTempSource holds the unprocessed remainder; it is cut at each tag's '>', so nIndex1
	    	// and nIndex2 are always relative to it.
	    	String sTempSource = String.valueOf(strSource);
	    	int nIndex1 = strSource.toUpperCase().indexOf("<" + tagName);
	    	int nIndex2 = strSource.indexOf(">", nIndex1);
	    	String webPath = "";

	    	// With no such tag the source is returned as is; nIndex2 computed from -1 searches
	    	// from 0 but is never used in that case.
	    	if (nIndex1 < 0){
	    		return strSource;
	    	}
	    	while (nIndex1 > -1) {
	    		if(nIndex2 < 0){
	    			// A tag start with no later '>' aborts the whole call instead of returning
	    			// partial output.
	    			throw new WASException("xxx#导入文件格式错误,丢失尖号'>'#com.calbedor.was.HtmlSource.htmlFilter()");
	    		}else{
	    	    	// strTag excludes the closing '>', which stays in sTempSource and is appended
	    	    	// along with the following text.
	    	    	strTag = sTempSource.substring(nIndex1, nIndex2);
					if(WASDebug.getDebugLevel() == 1){
						System.out.println("\n开始处理Tag：" + strTag);
					}
	    			// The attribute matches only when preceded by a space and followed directly by
	    			// '=', and tagAttribute must be upper case; nIndex4, the next space after '=',
	    			// marks the end of the value.
	    			int nIndex3 = strTag.toUpperCase().indexOf(" " + tagAttribute + "=");
	    			int nIndex4 = strTag.indexOf(" ", nIndex3 + tagAttribute.length() + 1);
	    			if (nIndex3 < 0){
	    				strTagSrc = "";
	    				nIndex4 = -1;
	    			}
	    			// For a self-closing tag such as <img src=a.gif/> with no trailing space, the
	    			// value ends before the final '/'.
	    			if (nIndex3 > -1 && nIndex4 < 0 && strTag.endsWith("/")){
	    				nIndex4 = strTag.length() - 1;
	    			}
	    			if (nIndex3 > -1 && nIndex4 > -1){
	    				// The value starts at nIndex3 + length + 2, skipping the space, the name
	    				// and '='. For strTag "<img src=\"a.gif\" border=0" and "SRC": nIndex3=4,
	    				// start 9, nIndex4=16, giving "\"a.gif\"".
	    				strTagSrc = strTag.substring(nIndex3 + tagAttribute.length() + 2, nIndex4);
	    			}
	    			else if (nIndex3 > -1){
	    				strTagSrc = strTag.substring(nIndex3 + tagAttribute.length() + 2);
	    			}

	    			if (strTagSrc != null && !strTagSrc.equals("")) {
	    				strTagSrc = strTagSrc.trim();
	//    				去掉属性值两侧的双引号
	    				if (strTagSrc.startsWith("\"")){
	    					strTagSrc = strTagSrc.substring(1);
	    				}
	    				if (strTagSrc.endsWith("\"")){
	    					strTagSrc = strTagSrc.substring(0, strTagSrc.length() - 1);
	    				}
	    				//去掉属性值两侧的单引号
	    				if (strTagSrc.startsWith("'")){
							strTagSrc = strTagSrc.substring(1);
						}
	    				if(strTagSrc.endsWith("'")){
	    					strTagSrc = strTagSrc.substring(0,strTagSrc.length() -1);
	    				}
	    			}
					if(WASDebug.getDebugLevel() == 1){
						System.out.println("获取Tag属性值：'" + strTagSrc + "'");
					}
	//    		写入当前标签之前的内容
	    			strRet.append(sTempSource.substring(0, nIndex1));

	    			if(strTagSrc != null && !strTagSrc.trim().equals("")){
		    			// The output directory is created on demand, before the first file is
		    			// saved into it.
		    			if (!CMyFile.pathExists(endPhysicalPath + File.separator)) {
		    				CMyFile.makeDir(endPhysicalPath, false);
		    			}

		    			// Keeps the text after the last '/' or '\': "img/pic/a.gif" gives "a.gif";
		    			// with neither separator, max is -1 and the whole value is kept.
		    			sPureFileName = strTagSrc.substring(
		    					Math.max(strTagSrc.lastIndexOf("\\"), strTagSrc.lastIndexOf("/")) + 1);

		    			sSrcFileName = String.valueOf(strTagSrc);

		    	        if(needUrlPrefix){
		        			// A prefix applies only when it is non-blank and the value is not
		        			// already an absolute http or https URL.
		        			if(strUrlPrefix != null
		        					&& !strUrlPrefix.trim().equals("")
		        					&& !strTagSrc.toUpperCase().startsWith("HTTP://")
		        					&& !strTagSrc.toUpperCase().startsWith("HTTPS://")){
		        				if(strUrlPrefix.toUpperCase().indexOf("HTTP://") > -1){
		//	        			自定义前缀为Http地址
		        					if(strTagSrc.startsWith("/")){
		        						int iIndex1 = strUrlPrefix.toUpperCase().indexOf("HTTP://");
		        						int iIndex2 = strUrlPrefix.substring(iIndex1+7,strUrlPrefix.length()).indexOf("/");
		        					sSrcFileName = strUrlPrefix.substring(0,iIndex2+7) + strTagSrc;
		        					}
		        					else{
		                    			sSrcFileName = strUrlPrefix.substring(0,strUrlPrefix.lastIndexOf("/"))
		                    			               + "/" + strTagSrc;
		        					}
		                    	}
		                    	else if(strUrlPrefix.toUpperCase().indexOf(filesp) > -1){
		                    		// For a file-system prefix, slashes become the platform
		                    		// separator and the value is appended directly, so the prefix
		                    		// must end with a separator.
		                    		sSrcFileName = strUrlPrefix + strTagSrc.replace('/',filesp.charAt(0));
		                   	 	}
		//		                记录日志
								if(WASDebug.getDebugLevel() == 1){
									System.out.println("拼接url：" + strTagSrc + "为：" + sSrcFileName);
								}
		        			}
		        		}

			    		// The saved copy takes the bare file name, so two references with the same
			    		// name map to the same target path.
			    		sTempFileName =  endPhysicalPath + filesp + sPureFileName;

		    			if(sSrcFileName.toUpperCase().indexOf("HTTP://") >= 0
		    					|| sSrcFileName.toUpperCase().indexOf("HTTPS://") >= 0){
		                    try{
		    					CMy3WLib.getFile(sSrcFileName, sTempFileName);
		    					if(WASDebug.getDebugLevel() == 1){
		    						System.out.println("获取Http资源sSrcFileName成功：" + sSrcFileName);
		    					}
		                    }catch(CMyException ex) {
		    					if(WASDebug.getDebugLevel() == 1){
		    						System.out.println("获取Http资源sSrcFileName：" + sSrcFileName + "失败" + ex.getMessage());
		    					}
		    					notSaveImgs.addElement((Object)sSrcFileName);
		                    }
		    			}else if(sSrcFileName.toUpperCase().indexOf("FILE:///") >= 0
		    					 || sSrcFileName.indexOf(filesp) > -1 ){
		    	    		//这里由于存在WAS相对路径和系统绝对路径的问题，所以要进行特殊处理。

		    	    	    int begin = sSrcFileName.toUpperCase().indexOf("FILE:///") ;
		    	    	    if(begin > -1){
		    	    		sSrcFileName = sSrcFileName.substring(begin+8,sSrcFileName.length());
		    	    		sSrcFileName = sSrcFileName.replace('/', filesp.charAt(0));
		    	    	    }

		//	    	    	如果是WAS的相对路径则取出其首级目录
		    	    		if(sSrcFileName.toUpperCase().startsWith("WAS")){
		    	    			// For paths beginning with "WAS", the first directory is compared
		    	    			// with webVirtualPath, and the copy is skipped when they are
		    	    			// equal.
		    	    			oldImgFolder = sSrcFileName.substring(0,sSrcFileName.indexOf(filesp));
		    	    		}

		    	    		try {
		    	    			if(!oldImgFolder.equals(webVirtualPath)){
									CMyFile.copyFile(sSrcFileName, sTempFileName);
									if(WASDebug.getDebugLevel() == 1){
										System.out.println("获取本地资源sSrcFileName：" + sSrcFileName);
									}
								}
							} catch (CMyException ex1) {
								if(WASDebug.getDebugLevel() == 1){
									System.out.println("获取本地资源sSrcFileName：" + sSrcFileName + "失败" + ex1.getMessage());
								}
								notSaveImgs.addElement((Object)sSrcFileName);
							}
		    	    	}else{
							if(WASDebug.getDebugLevel() == 1){
								System.out.println("未获取资源sSrcFileName：" + sSrcFileName);
							}
		    				// Values that are neither a URL nor a local path are not fetched, but
		    				// the tag is still rewritten below.
		    				notSaveImgs.addElement((Object)sSrcFileName);
		    	    	}

			    		// The new attribute value is webVirtualPath + "/" + bare name, whether or
			    		// not the fetch succeeded.
			    		webPath = String.valueOf(webVirtualPath) + "/" + sPureFileName;
			    	}

	    			// Rebuilds the tag as the text up to and including '=', the quoted new path,
	    			// then the rest from nIndex4 (a space or the closing '/').
	    			if (nIndex3 > -1 && nIndex4 > -1){
	    				strTag = strTag.substring(0, nIndex3 + tagAttribute.length() + 2)
	    				         + "\"" + webPath + "\"" + strTag.substring(nIndex4);
	    			}else if (nIndex3 > -1){
	    				strTag = strTag.substring(0,nIndex3 + tagAttribute.length() + 2)
	                             + "\"" + webPath + "\"";
	                }

	    			strRet.append(strTag);
	                // The remainder starts at the current tag's '>', so the next search begins
	                // after this tag.
	                sTempSource = sTempSource.substring(nIndex2);
	                nIndex1 = sTempSource.toUpperCase().indexOf("<" + tagName);
	                if (nIndex1 > -1) {
	    				nIndex2 = sTempSource.indexOf(">", nIndex1);
	    			}
	    		}
	    	}
	    	
	    	strRet.append(sTempSource);
	    	strSource = strRet.toString();	  		
	    		  	
	    	if(notSaveImgs != null && WASDebug.getDebugLevel() == 1){
	    		for (int i = 0; i < notSaveImgs.size(); i++) {
	    			String s = (String)notSaveImgs.elementAt(i);
	    		}
	    	}			    			    				    	    

	    	return strSource;
	    }

	    /**
	     * 处理各类标签，生成相应图片
	     * @param strSource 原始模板源代码
	     * @param tagName 要处理的标签名集合,数组长度必须等于tagAttribute数组长度
	     * @param tagAttribute 要处理标签的属性值,数组长度必须等于tagName数组长度
	     * @param webVirtualPath 原始网页存放路径，可以是url地址,也可以是文件系统的绝对路径
	     * @param endPhysicalPath 处理后的模板文件存放的路径，系统文件系统的绝对路径
	     * @param needUrlPrefix CMS用，标记HTML文件中图片链接地址是否需要拼接自定义前缀
	     * @return String 处理完的模板文件源代码
	     * @throws WASException
	     */
	    public static String htmlFilter(String strSource, String[] tagName, String[] tagAttribute
	    		, String webVirtualPath, String endPhysicalPath, boolean needUrlPrefix, String strUrlPrefix)
	    		throws WASException{

	    	// The arrays must be non-empty and of equal length, since tagName[i] is paired with
	    	// tagAttribute[i].
	    	if(tagName.length == 0 || tagAttribute.length == 0 || tagName.length != tagAttribute.length){
	    		throw new WASException("分析源代码时给出的参数不正确#com.was.trs.HtmlSource.htmlFilter()");
	    	}
	    	int tagNumber = tagName.length;
	    	String strReturn = strSource;

	    	for(int i=0;i<tagNumber;i++){
	    		// Each pass works on the previous pass's output, so the order of the pairs
	    		// matters.
	    		strReturn = htmlFilter(strReturn,tagName[i],tagAttribute[i],webVirtualPath,endPhysicalPath,needUrlPrefix,strUrlPrefix);
	    	}
	    	return strReturn;
	    }

		/**
		 * 读取HTML原始文件
		 * strTempletPath   HTML文件真实文件路径
		 * @return HTML源代码
		 */
		public static String getTempletFile(String strTempletPath) throws WASException
		{
			FileReader fileReader = null;
			FileNotFoundException ex1;
			IOException ex2;
			String strTempletFile;
			try //try to read a templet file in the path
			{
				File file = new File(strTempletPath);
				fileReader = new FileReader (file);
				BufferedReader buffReader = new BufferedReader(fileReader);
				StringBuffer buffContent = null;
				String sLine;
				// readLine drops line terminators; lines are rejoined with "\n" only between
				// lines, so "\r\n" becomes "\n", any trailing newline is lost and an empty file
				// yields "".
				while ((sLine = buffReader.readLine()) != null) {
					if ( buffContent == null ) {
						buffContent = new StringBuffer();
					}else{
						buffContent.append("\n");
					}
					buffContent.append(sLine);
				}
				buffReader.close();
				strTempletFile = (buffContent != null) ? buffContent.toString() : "";
				return strTempletFile;
			}
			catch (FileNotFoundException exception1)//fail to get a templetfile
			{
				ex1 = exception1;
				throw new WASException(ex1.getMessage());
			}
			catch (IOException exception2)
			{
				ex2 = exception2;
				throw new WASException(ex2.getMessage());
			}
			finally {
				// The reader is closed here as well, so it is released even when reading fails.
				if(fileReader!=null){
					try{
						fileReader.close();
					}catch(Exception ignored){}
				}
			}
		}

		/**
		 * 写入HTML文件
		 * strSource     HTML源代码
		 * strTempletPath 保存新模板路径和模板的文件名
		 */
		public static void saveTempletFile(String strSource, String strTempletPath) throws WASException
		{
			try
			{
				File newTemplate = new File(strTempletPath);
				FileOutputStream fileStream = new FileOutputStream(newTemplate);
				// getBytes uses the platform default charset, and the target file is overwritten
				// if it exists.
				byte b[] = strSource.getBytes();
			    fileStream.write(b);
			    fileStream.close();
			}catch(Exception ex1){
				throw new WASException("无法写入模板文件" + ex1.getMessage());
			}
		}


		/**
		 * 删除模板文件
		 * strTempletPath    模板文件所在路径
		 */
		public static void deleteTempletFile(String strTempletPath)
			throws WASException {
			try{
				File newTemplate = new File(strTempletPath);
				newTemplate.delete();
				// The folder deleted is the path up to ".jsp": "/t/a.jsp" removes "/t/a"; a path
				// without ".jsp" makes substring throw, which is reported as a WASException.
				String sImgFolder = strTempletPath.substring(0, strTempletPath.indexOf(".jsp"));
				CMyFile.deleteDir(sImgFolder, true);
			}catch(Exception e){
				throw new WASException("删除模板文件失败" + e.getMessage());
			}
		}

		/**
		 * 删除临时文件
		 * strTempletID    生成模板文件的ID或时间戳
	   	 * tempPath         存放临时文件的路径，系统文件系统的绝对路径
		 */
		public static void deleteTempFile(String strTempletID,String tempPath)
			throws WASException {

			String filesp = System.getProperty("file.separator");
			// The temp folder is tempPath/strTempletID, and it is deleted only when it exists.
			String tempFilePath = tempPath + filesp + strTempletID;
			try{
					if(CMyFile.pathExists(tempFilePath+filesp)){
//												真正删除硬盘上的临时文件
						CMyFile.deleteDir(tempFilePath, true);
			   }
			}catch(Exception e){
				throw new WASException("删除临时文件失败" + e.getMessage());
			}
		}
}
