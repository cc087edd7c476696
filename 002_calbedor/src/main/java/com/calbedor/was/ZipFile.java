/*
 * Packs a directory tree into a ZIP stream with DEFLATED entries whose names are relative to the
 * source directory. createZipFile stores the source path, with '/' separators, in strZipPath;
 * addFile then walks the tree with a stack, and entryName removes that prefix from each path.
 * Every createZipFile call overwrites strZipPath on the instance.
 */
package com.calbedor.was;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** * 实现JAVA压缩一个文件夹的工具类 
 */
public class ZipFile
{    
	String strZipPath = "";
	private void addFile(ZipOutputStream zos, File file)
		throws WASException
    {
		// Each directory's entry is written before its children are pushed, so a directory always
		// comes before its contents.
		Stack pz = new Stack();
		File zfile = null;
		try {    
		pz.push(file);
		while(!pz.isEmpty()){				//遍历当前文件夹
			zfile = (File)pz.pop();
			String filepath = zfile.getPath();
			boolean isDir = zfile.isDirectory();
			//修改当前的文件路径
			if(isDir)
				filepath = filepath.endsWith(File.separator) ? filepath:filepath + File.separator;
			//加全路径和相对路径问题
			String zippath = entryName(filepath);
			// The source root maps to "" and gets no entry, so only its contents are stored.
			if(!zippath.equals("") && !zippath.equals(".") && !zippath.equals(strZipPath)){
				// Directory entries get size 0, and their names end in "/" so readers treat them
				// as directories.
				long lsize = isDir ? 0l : zfile.length();
				ZipEntry z = new ZipEntry(zippath);    
				z.setMethod(ZipOutputStream.DEFLATED);
				z.setTime(zfile.lastModified());
				z.setSize(lsize);    
				zos.putNextEntry(z);
				if(!isDir){
					byte[] bytes = new byte[1024];
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(zfile));
					int byteread;
					while((byteread = bis.read(bytes, 0, bytes.length)) != -1){
						zos.write(bytes, 0, byteread);
					}
					bis.close();
				}
				zos.closeEntry();  
			}
			if(isDir){
				File[] cfile = zfile.listFiles();
				for(int i=0; i<cfile.length; i++){
					pz.push(cfile[i]);
				}
			}
		}
        }catch(IOException e){
        	throw new WASException("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.addFile()#"+e.getMessage());
		}catch(Exception e){
			throw new WASException("xxx#将目录压缩打包时出现错误#ZipFile.addFile()#"+e.getMessage());
		}
	}
	    
	    /** * @param os--生成的压缩包输出流 * @param sourcepath--要压缩打包的文件夹
	 */
	public void createZipFile(OutputStream os, String sourcepath)
		throws WASException{
		try {
			// Separators are normalized so the prefix still matches in entryName after entryName
			// replaces them the same way.
			strZipPath = sourcepath.replace(File.separatorChar, '/');
			ZipOutputStream zos = new ZipOutputStream(os);
			zos.setMethod(ZipOutputStream.DEFLATED);
			addFile(zos, new File(sourcepath));    
			zos.finish();
			// Closing the ZipOutputStream also closes os, including the FileOutputStream opened by
			// the overload below.
			zos.close();
		}catch(IOException e){
			throw new WASException("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.createZipFile()#"+e.getMessage());
		}
	}

	/**设置压缩文件输出文件*/
    public void createZipFile(String zipFileName, String sourcepath)
    	throws WASException{
		try {
	    	createZipFile(new FileOutputStream(zipFileName), sourcepath);
		}catch(IOException e){
			throw new WASException("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.createZipFile()#"+e.getMessage());
		}
    }

	/**
	 * For source "c:\sample" and the file "c:\sample\a\b.txt", the path becomes
	 * "c:/sample/a/b.txt", then "/a/b.txt" once the prefix is removed, and finally "a/b.txt".
	 */
	private String entryName(String name) {
		name = name.replace(File.separatorChar, '/');
		String pz = "";
		if(name.startsWith(strZipPath) && strZipPath.length() > 0)	pz = strZipPath;
		name = name.substring(pz.length());
		// Removing "./" handles relative source paths such as ".".
		if	(name.startsWith("/"))	name = name.substring(1);
		else if (name.startsWith("./"))	name = name.substring(2);
		return name;
	}
    public static void main( String[] args ){    
      try{    
       ZipFile app = new ZipFile( );    
       app.createZipFile( "c:\\sample\\s.zip", "c:\\sample");    
      }    
      catch( Exception ex ){    
      	ex.printStackTrace();    
      }    
  } 
}
