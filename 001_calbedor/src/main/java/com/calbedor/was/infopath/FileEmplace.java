/*
 * Deletes and recreates directories and files and copies single files, passing each path through
 * FilePathTransform.TransformSeparate first.
 */
package com.calbedor.was.infopath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileEmplace {
	
	/**
	 * Deletes a directory depth first, emptying each subdirectory before deleting it and deleting
	 * the directory itself last; a plain file at the path is simply deleted.
	 */
	public void DelFileContent(String strFileContentPath) throws Exception
	{
		strFileContentPath = FilePathTransform.TransformSeparate(strFileContentPath);
		
		File file = new File(strFileContentPath);
		if (file.exists() && file.isDirectory()) {
			if (file.listFiles().length != 0) {
				File[] delFile = file.listFiles();
				int fileCount = file.listFiles().length;
				for (int i = 0; i < fileCount; i++) {
					if (delFile[i].isDirectory()) {
						DelFileContent(delFile[i].getAbsolutePath());
					}
					delFile[i].delete();
				}
			} else {
				file.delete();
			}
		}
		file.delete();
	}
	
	public void RefreshContent(String strContentPath) 
		throws Exception
	{
		
		strContentPath = FilePathTransform.TransformSeparate(strContentPath);
		
		File file = new File(strContentPath);
		DelFileContent(strContentPath);
		file.mkdirs();
	}
	
	public void RefreshFile(String strFilePath) throws Exception {
		
		strFilePath = FilePathTransform.TransformSeparate(strFilePath);
		File file = new File(strFilePath);
		// Wipes the whole parent directory, including sibling files, before creating an empty file
		// at the path.
		DelFileContent(file.getParent());
		file.getParentFile().mkdirs();
		file.createNewFile();
	}
	
	public void CopyFile( String srcFile , String desFile ) throws Exception {
	
		srcFile = FilePathTransform.TransformSeparate(srcFile);
		desFile = FilePathTransform.TransformSeparate(desFile);
		
		
		File fs=new File(srcFile);
		File fd=new File(desFile);
		// Copies only when the source exists and the destination does not, so an existing
		// destination is never overwritten; data moves in 1024-byte chunks.
		if(fs.exists() && !fd.exists()){			
			FileInputStream fis=new FileInputStream(fs);
			FileOutputStream fos=new FileOutputStream(fd);
			byte[] buf = new byte[1024];
			int readCount=0;
			while((readCount = fis.read(buf))!=-1){
				fos.write(buf,0,readCount);
			}
			fis.close();
			fos.close();			
		}
	}
	
}
