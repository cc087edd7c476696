// Stand-in for com.calbedor.util.CMyFile of the utility library: file and directory helpers.
package com.calbedor.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CMyFile {

	/** True when the file or directory exists. */
	public static boolean pathExists(String path) {
		return new File(path).exists();
	}

	/** Creates the directory, and its missing parents too when createParent is true. */
	public static void makeDir(String dir, boolean createParent) {
		File file = new File(dir);
		if (createParent) {
			file.mkdirs();
		} else {
			file.mkdir();
		}
	}

	/** Deletes the directory; with deleteChildren its content first, otherwise only when empty. */
	public static void deleteDir(String dir, boolean deleteChildren) {
		deleteFile(new File(dir), deleteChildren);
	}

	private static void deleteFile(File file, boolean deleteChildren) {
		File[] children = file.listFiles();
		if (children != null && deleteChildren) {
			for (int i = 0; i < children.length; i++) {
				deleteFile(children[i], true);
			}
		}
		file.delete();
	}

	/** Copies the file, replacing the target. */
	public static void copyFile(String src, String dst) throws CMyException {
		try {
			Files.copy(new File(src).toPath(), new File(dst).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new CMyException("copy " + src + " to " + dst + " failed: " + e, e);
		}
	}
}
