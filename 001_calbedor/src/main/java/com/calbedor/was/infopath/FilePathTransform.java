/*
 * Normalises path strings: TransformSeparate turns the foreign separator into the local one,
 * chosen by the first word of os.name, and TransformSpace turns "%20" back into spaces.
 */
package com.calbedor.was.infopath;

import java.io.File;


class FilePathTransform {

	public static String TransformSeparate(String strFilePath) throws Exception {

		if (strFilePath != null && strFilePath != "") {
			String retFilePath = null;
			String[] osName = System.getProperty("os.name").split(" ");
			if (osName[0].compareToIgnoreCase("windows") == 0) {
				retFilePath = strFilePath.replace("/", File.separator);
			} else {
				// On a non-Windows system "a\b.xsl" becomes "a/b.xsl"; null is returned unchanged.
				retFilePath = strFilePath.replace("\\", File.separator);
			}
			return retFilePath;
		}
		return strFilePath;
	}

	public static String TransformSpace(String strFilePath) throws Exception {

		if (strFilePath != null && strFilePath != "") {
			String retFilePath = null;
			retFilePath = strFilePath.replace("%20", " ");
			return retFilePath;
		}
		return strFilePath;
	}

}
