/*
 * Maps a file extension to a TRS load format name, using a resource bundle that is loaded once
 * when the class is first used.
 */
package com.calbedor.was;

import java.util.MissingResourceException;
import java.util.ResourceBundle;


public class TRSLoadFileFormat {

    private static ResourceBundle bundle = ResourceBundle.getBundle("com.calbedor.was.resource.trsloadfile");

    public static String getFileFormat(String extName) throws WASException {
        if (extName == null) {
            throw new WASException("4131#文件扩展名为空#TRSLoadFileFormat.getFileFormat#");
        }
        if (bundle == null) {
            throw new WASException("4130#TRS文件装库格式资源列表为空#TRSLoadFileFormat.getFileFormat#");
        }
        if (WASDebug.isDebugLevel(64)) {
            System.out.print("com.calbedor.was.getFileFormat.getFileFormat->\nGet TRS FileLoad Format for file Extension '" + extName + "'\n");
        }
        String extFormat = null;
        try {
            // Bundle keys are matched exactly, so "TXT" and "txt" are separate entries.
            extFormat = bundle.getString(extName);
        } catch (MissingResourceException e) {
            // An extension with no entry falls back to "BIT", so this method never returns null
            // for a non-null extension.
            extFormat = "BIT";
        }
        if (WASDebug.isDebugLevel(128)) {
            System.out.print("com.calbedor.was.getFileFormat.getFileFormat<-\nTRS FileLoad Format for file Extension '" + extName + "' is '" + extFormat + "'\n");
        }
        return extFormat;
    }

}
