// Stand-in for com.calbedor.util.CMy3WLib of the utility library: fetches a web resource to a file.
package com.calbedor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CMy3WLib {

	/** Fetches the URL and writes what it returns to the local file, replacing it. */
	public static void getFile(String url, String localPath) throws CMyException {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			Files.copy(in, new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new CMyException("get " + url + " to " + localPath + " failed: " + e, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
