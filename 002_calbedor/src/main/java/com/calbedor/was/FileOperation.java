/*
 * Utility routines for copying, rewriting and deleting text files by path. replaceStringFromFile
 * drives the main path. It backs up the file with createBackupFile, reads it with
 * getStringFromFile, and passes the text to PTools.replaceString. It then deletes and recreates
 * the original and writes the new text with writeStringToFile. The name helpers (getFilePath,
 * getFileName, getPureFileName, getExtendName) split a path on a caller-given separator and build
 * the timestamped backup names. Every method is static, and most wrap failures in plain Exception
 * messages rather than return codes.
 */
package com.calbedor.was;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Holds no state, so callers can use each method on its own; only the path strings passed in link
 * the calls.
 */
public class FileOperation 
{
    /**
     * 创建备份文件
     * @param strFileName    源文件名称
     * @param strBackupFileName 备份文件的名称
     * @param iOperation     同名时的操作（0 覆盖同名的文件 1 在名称后面加上时间 其他 不覆盖并抛出异常）
     * @return 操作是否成功
     * @throws Exception 
     */
    public static boolean createBackupFile(String strFileName, 
    									   String strBackupFileName,
                                           int iOperation) throws Exception {
        boolean bBackupSuccess = false; 
        File fFile = null;
        File fFileBackup = null;
        String strFileContent = "";
        String strEncoding = "";
        String strNewBackupFileName = "";
        try {
            // File objects only describe the paths; nothing touches the disk until exists() or
            // createNewFile() is called.
            fFile = new File(strFileName);
            fFileBackup = new File(strBackupFileName);
            // ISO-8859-1 is used for both reading and writing the copy; it maps every byte to one
            // character and back, so the backup holds the same bytes as the source.
            strEncoding = "ISO-8859-1";
            
            if ( strEncoding == null || strEncoding.equals("") )
                strEncoding = "GBK";
            
            // The copy must not start without a source, so a missing file is an error rather than
            // a false result.
            if ( !fFile.exists() )
                throw new Exception("指定需要备份的文件不存在！");
            
            // An existing backup is handled by iOperation: 0 replaces it, 1 picks a new
            // timestamped name, and any other value throws.
            if ( fFileBackup.exists() ) {
                if ( iOperation == 0 ) {
                    if ( !FileOperation.deleteFile(strBackupFileName) )
                        throw new Exception("对不起，您需要备份成的文件已经存在，删除这个文件失败");
                    
                    // The old backup has just been deleted, so this recursive call takes the
                    // creation branch below and makes a fresh copy.
                    bBackupSuccess = FileOperation.createBackupFile(
                                            strFileName, strBackupFileName, iOperation);
                }
                else if ( iOperation == 1 ) {
                    // Builds path + pure name + current milliseconds + "." + extension. For
                    // example, "d:\bak\server.xml" with separator "\" becomes
                    // "d:\bak\server<millis>.xml". A name without a dot gets an empty extension
                    // and ends in ".".
                    strNewBackupFileName = 
                    		new StringBuffer(FileOperation.getFilePath(strBackupFileName,
                                                                       File.separator))
                            .append(FileOperation.getPureFileName(strBackupFileName, 
                            		                                File.separator))
                            .append(String.valueOf(System.currentTimeMillis()))
                            .append(".")
                            .append(FileOperation.getExtendName(strBackupFileName, 
                            		                            File.separator)).toString();
                    // Recurses with mode 1 again. If the timestamped name also exists, another
                    // timestamp is appended to the pure name, giving
                    // "server<millis1><millis2>.xml".
                    bBackupSuccess = FileOperation.createBackupFile(
                                            strFileName, strNewBackupFileName, iOperation);
                }
                else {
                    throw new Exception("对不起，您需要备份成的文件已经存在，但是您没有指定相应的操作模式");
                }
            }
            else {
                // An empty backup file is created first because writeStringToFile refuses to write
                // to a path that does not exist.
                if ( !fFileBackup.createNewFile() )
                    throw new Exception("备份成的文件名不存在，创建备份文件不成功！");
                
                // The whole source is read into memory and written back with the same single-byte
                // encoding.
                strFileContent = FileOperation.getStringFromFile(strFileName, 
                                                                 strEncoding);
                bBackupSuccess = FileOperation.writeStringToFile(strFileContent, 
                                                                 strEncoding,
						                                         strBackupFileName);
            }
            
            return bBackupSuccess;
        }
        catch (Exception ex) {
            // The exception is rethrown unchanged; the try/catch adds no handling.
            throw ex;
        }
    }
    
    /**
     * 创建文件
     * @param strFileName 创建的文件名
     * @return 操作是否成功
     * @throws Exception
     */
    public static boolean createFile(String strFileName) throws Exception {
        boolean bCreateSuccess = false;
        
        try {
            File fFile = new File(strFileName);
            
            // An existing path of either kind is rejected before createNewFile, which would
            // otherwise just return false.
            if ( fFile.exists() )
                throw new Exception("对不起，您要创建的文件已经存在！");
            
            if ( fFile.isDirectory() )
                throw new Exception("对不起，您要创建的是文件夹！");
            
            // createNewFile returns false if another process creates the file between the check
            // and this call.
            bCreateSuccess = fFile.createNewFile();
            return bCreateSuccess;
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * 删除文件
     * @param strFileName    源文件名称
     * @return 操作是否成功
     * @throws Exception
     */
    public static boolean deleteFile(String strFileName) throws Exception {
        boolean bDeleteSuccess = false;
        try {
            File fFile = new File(strFileName);
            // Missing paths and directories raise exceptions, so a false return only comes from
            // File.delete itself failing.
            if ( !fFile.exists() )
                throw new Exception("对不起，您要删除的文件不存在！");
            
            if ( fFile.isDirectory() )
                throw new Exception("对不起，您要删除的是文件夹！");
            
            bDeleteSuccess = fFile.delete();
            return bDeleteSuccess;
        }
        catch (Exception ex) {
            throw ex;
        }        
    }
    
    /**
     * 判断文件是否存在
     * @param strFileName 文件名称
     * @param iType       0 判断文件，其他 判断文件夹
     * @return 存在时返回0，否则返回1
     */
    public static int jdFileExist(String strFileName, int iType) {
        File fFile = new File(strFileName);
        // Returns 0 when the path exists as the requested kind, else 1. With iType 0, a directory
        // path gives 1; with any other iType, a plain file gives 1.
        return (iType == 0 ? fFile.isFile() : fFile.isDirectory()) ? 0 : 1;
    }

    /**
     * 取得文件的扩展名称 
     * @param strFileName 文件名称 
     * @param strFileSeparator 分割符
     * @return 文件的扩展名
     * @throws Exception
     */
    public static String getExtendName(String strFileName, String strFileSeparator) 
    	throws Exception {
        int iIndex = 0;
        String strRealFileName = ""; 
        String strExtendName = "";
        
        try {
            // Only the last path segment is searched, so dots in directory names are ignored.
            strRealFileName = FileOperation.getFileName(strFileName, strFileSeparator);
            // Uses the first dot, so "a.tar.gz" gives "tar.gz" and "readme" gives "".
            iIndex = strRealFileName.indexOf(".");
            if ( iIndex != -1 )
                strExtendName = strRealFileName.substring(iIndex + 1, 
                                                          strRealFileName.length());
            else
                strExtendName = "";
            
            return strExtendName;
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * 取得文件名称
     * @param strFileName      文件名称路径
     * @param strFileSeparator 文件分割符 
     * @return 真实的文件名称
     * @throws Exception
     */
    public static String getFileName(String strFileName, String strFileSeparator) 
    	throws Exception {
        String strFileRealName = ""; 
        int iLastIndex = 0;
        
        try {
            // Splits on the last separator, so "d:\bak\server.xml" with "\" gives "server.xml". A
            // name without the separator is returned whole.
            iLastIndex = strFileName.lastIndexOf(strFileSeparator);
            if ( iLastIndex != -1 )
                strFileRealName = strFileName.substring(iLastIndex + 1, 
                                                        strFileName.length());
            else
                strFileRealName = strFileName;
            
            return strFileRealName;
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * 取得文件绝对路径
     * @param strFileName        文件绝对名称
     * @param strFileSeparator   文件的分割符
     * @return                   不包括文件名称的文件路径
     * @throws Exception
     */
    public static String getFilePath(String strFileName, String strFileSeparator) 
    			throws Exception {
        int iLastIndex = 0;
        String strFilePath = "";
        
        try {
            iLastIndex = strFileName.lastIndexOf(strFileSeparator);
            if ( iLastIndex != -1 )
                strFilePath = strFileName.substring(0, iLastIndex + 1);
            else
                strFilePath = "";
            
            return strFilePath;
        }
        catch (Exception ex) {
            throw ex;
        }    
    }
    
    /**
     * 取得纯粹的文件名称
     * @param strFileName       文件最全路径的名称 
     * @param strFileSeparator  分割符
     * @return                  纯粹的文件名称（没有路径，也没有扩展名）
     * @throws Exception
     */
    public static String getPureFileName(String strFileName, String strFileSeparator)
    	throws Exception{
        String strPureFileName = "";
        String strRealFileName = "";
        int iIndex = 0;
        
        try {
            strRealFileName = FileOperation.getFileName(strFileName, strFileSeparator);
            // Cuts at the first dot, matching getExtendName: "a.tar.gz" gives "a".
            iIndex = strRealFileName.indexOf(".");
            if ( iIndex != -1 )
                strPureFileName = strRealFileName.substring(0, iIndex);
            else
                strPureFileName = strRealFileName;
        }
        catch (Exception ex) {
        }

        return strPureFileName;
    }
    
    /**
     * 从文件中取出字符串的内容
     * @param strFileName    文件名称
     * @param strEncoding    读取文件时的编码
     * @return               文件中的全部内容
     * @throws Exception
     */
    public static String getStringFromFile(String strFileName, 
    								       String strEncoding) throws Exception {
        String strContent = null;
        StringBuffer sbContent = null;

        File fFile = null;        
        BufferedInputStream bBufferedInputStream = null;
        FileInputStream iFileInputStream = null;

        char[] chars = null;
        int iCount = 0;
        InputStreamReader oInputStreamReader = null;

        try {
            fFile = new File(strFileName);
	    
            // Content is only read from an existing file; otherwise an exception is thrown and
            // null is never returned.
            if ( fFile.exists() ) {
                sbContent = new StringBuffer();
                iFileInputStream = new FileInputStream(fFile);
                bBufferedInputStream = new BufferedInputStream(iFileInputStream);
                oInputStreamReader = new InputStreamReader(bBufferedInputStream,
                                                           strEncoding);

                // Each read fills up to 1024 chars, and only the iCount chars actually read are
                // appended. The last partial block therefore adds no stale characters.
                chars = new char[1024];
                while ((iCount = oInputStreamReader.read(chars)) != -1) {
                    sbContent.append(chars, 0, iCount);
                }
                strContent = sbContent.toString();                
            }
            else {
                throw new Exception("对不起，指定的文件不存在！");
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            // The reader is closed first, then the two streams it wraps; each close ignores its
            // own error, so one failure does not skip the others.
            if ( oInputStreamReader != null ) {
                try {
                    oInputStreamReader.close();
                    oInputStreamReader = null;
                }
                catch (Exception ex1) {}
            }
            
            if ( bBufferedInputStream != null ) {
                try {
                    bBufferedInputStream.close();
                    bBufferedInputStream = null;
                }
                catch (Exception ex1) {}
            }
            
            if ( iFileInputStream != null ) {
                try {
                    iFileInputStream.close();
                    iFileInputStream = null;
                }
                catch (Exception ex1) {}
            }
        }
        return strContent;
    }
    
    public static void main(String[] args) {
    	// Prints the JVM default encoding, which the explicit encodings passed below override.
    	System.out.println(System.getProperty("file.encoding"));
    	
        String strFileName = 
			"d:\\serverbak.xml";
        String strBackupFileName = 
			"d:\\server.xml";
        
        String strSearchString = "<Context path=\"\" docBase=\"../../was41\" " +
                               "reloadable=\"true\" debug=\"0\" privileged=\"true\"/>";
        String strToString = "";
        int iBackupType = 0;
        
        try {
            // Runs a replacement with backup mode 0 that removes the Context element (new text
            // ""), passing an empty separator and GBK encoding.
            System.out.println(FileOperation.replaceStringFromFile(strFileName, 
            									   strBackupFileName, 
            									   iBackupType,
            									   strSearchString, 
            									   "", 
            									   strToString,
            									   "GBK"));
        }
        catch(Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    /**
     * 替换文件中的内容
     * @param strFileName          源文件名称  
     * @param strBackupFileName    生成的备份文件名称
     * @param iBackupType          备份文件的类型
     * @param strOld               要替换的内容
     * @param strNew               替换的新内容    
     * @param strSeparator         内容的分割符
     * @param strEncoding          文件的读写编码
     * @return 操作是否成功
     * @throws Exception
     */
    public static boolean replaceStringFromFile(String strFileName, 
												   String strBackupFileName, 
												   int iBackupType,
												   String strOld, 
												   String strNew, 
												   String strSeparator, 
												   String strEncoding)
		    throws Exception {
        boolean bReplaceSuccess = false;
        String strFileContent = "";
        String strNewContent = "";
        
        try {
            // The backup is made before anything else, so the original content survives if a later
            // step fails.
            if ( FileOperation.createBackupFile(strFileName, strBackupFileName, iBackupType) ) {
                // The backup was copied byte for byte, so the text read here is the same content
                // the backup holds.
                strFileContent = getStringFromFile(strFileName, strEncoding);
                // The text is held in memory until the original is deleted and recreated below.
                strNewContent = PTools.replaceString(strFileContent, strOld, strNew, strSeparator);

                // The order is delete, create, then write, because writeStringToFile requires an
                // existing file.
                if ( FileOperation.deleteFile(strFileName)) {
                    if (FileOperation.createFile(strFileName)) {
			            bReplaceSuccess = FileOperation.writeStringToFile(strNewContent, 
			                                                              strEncoding,
			                                                              strFileName);
                    }
                    else {
                    	// At this point the original is gone, so the message directs the user to
                    	// restore it from the backup name.
                    	throw new Exception(new StringBuffer("删除原有文件后创建新")
                                .append("文件失败，请检察备份文件").append(strBackupFileName)
                                .append("，如果备份文件已经存在，请根据时间确认哪份文件是您的文件，然后将其更名成为")
                                .append(strFileName).toString());
                    }
                }
                else { 
                    throw new Exception("删除文件不成功，文件的替换工作取消");
                }
            }
            else {
                throw new Exception("备份文件不成功，文件的替换工作取消");
            }	
            
            return bReplaceSuccess;
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * 设置文件的内容 
     * @param strSource         源字符串
     * @param strSourceEncoding 源字符串编码的格式
     * @param strFileName       需写入内容的文件
     * @return 操作的结果是否成功
     * @throws Exception
     */
    public static boolean writeStringToFile(String strSource, 
									 	    String strSourceEncoding,
									 	    String strFileName) throws Exception {
        File fFile = null;
        boolean bWriteSuccess = false;   
        FileOutputStream fFileOutputStream = null;
        BufferedOutputStream bBufferedOutputStream = null;
        OutputStreamWriter bOutputStreamWriter = null;
        
        try {
            fFile = new File(strFileName);
            // The target must already exist. This is why createBackupFile and
            // replaceStringFromFile create the file before writing.
            if ( !fFile.exists() )
                throw new Exception("对不起，您指定需要写入的文件不存在！");

            // Opening a FileOutputStream without append truncates the file, so the new text
            // replaces the old content.
            fFileOutputStream = new FileOutputStream(fFile);
            bBufferedOutputStream = new BufferedOutputStream(fFileOutputStream);
            bOutputStreamWriter = new OutputStreamWriter(bBufferedOutputStream,
                                                         strSourceEncoding);
            
            //写入文件
            bOutputStreamWriter.write(strSource);
            // The buffered data is flushed before success is set, so a failed flush is thrown to
            // the caller; close errors are ignored below.
            bOutputStreamWriter.flush();
            bWriteSuccess = true;
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            // The writer is closed before the streams beneath it, and close errors are ignored.
            if ( bOutputStreamWriter != null ) {
                try {
                    bOutputStreamWriter.close();
                    bOutputStreamWriter = null;
                }
                catch (Exception ex1) {}
            }
            
            if ( bBufferedOutputStream != null ) {
                try {
                    bBufferedOutputStream.close();
                    bBufferedOutputStream = null;    
                }
                catch (Exception ex1) {}
            }
            
            if ( fFileOutputStream != null ) {
                try {
                    fFileOutputStream.close();
                    fFileOutputStream = null;    
                }
                catch (Exception ex1) {}
            }
        }
        return bWriteSuccess;
    }
}
