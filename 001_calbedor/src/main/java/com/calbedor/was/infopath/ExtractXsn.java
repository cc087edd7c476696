/*
 * Unpacks a CAB file into a target directory and returns that directory with a trailing separator.
 * A target that already exists is treated as done and returned without extraction. Otherwise the
 * directory is created, filled through CabFile.extract, and returned.
 */
package com.calbedor.was.infopath;

import com.calbedor.was.infopath.cabfile.CabEntry;
import com.calbedor.was.infopath.cabfile.CabFile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class ExtractXsn {

	
	public String Extract(String strCABFile, String strTargetDiretory) throws Exception {
		
		strCABFile = FilePathTransform.TransformSeparate(strCABFile);
		strTargetDiretory = FilePathTransform.TransformSeparate(strTargetDiretory);
		HashMap map = null;
		CabFile cabFile = new CabFile(strCABFile);
		try {
		FileEmplace fm = new FileEmplace();
		
        String target = null;
        // With no target given, the CAB path minus its last extension is used: "/d/form.xsn"
        // becomes "/d/form".
        if (strTargetDiretory == null || strTargetDiretory == "") {
            int idx = strCABFile.lastIndexOf('.');
            if(idx == -1) {
                target = strCABFile;
            }else {
                target = strCABFile.substring(0, idx);
            }
        }else
        {
        	target = strTargetDiretory;
        }
        
        File file = new File(target);
        if(file.exists())
        {
        	if(!target.endsWith(File.separator))
            {
        		target = target + File.separator;
            }
        	
        	return target;
        	
        }else{
        	
        	// Clears anything at the target path and creates the directory, so extraction writes
        	// into an empty folder.
        	fm.RefreshContent(target);
        	
        }
        int iCount = cabFile.extract(new File(target));
        if(!target.endsWith(File.separator))
        {
        	target = target + File.separator;
        }
        
        map = new HashMap(iCount);
        Iterator itr = cabFile.entries();

        while(itr.hasNext())
        {
            CabEntry entry =(CabEntry)itr.next();
            String name=entry.getName();
            String fileName=target+name;
            map.put(name, fileName);
        }

        return target;
		} finally {
			// Runs on every exit, including the early return for an existing target.
			cabFile.close();
		}
	}
    
}
