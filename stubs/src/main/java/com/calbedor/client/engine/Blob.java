/*
 * Stand-in for the full-text database server: one binary object stored in a record field.
 */
package com.calbedor.client.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Blob
{
	/** Original file name (without directory), e.g. "a.jpg". */
	public final String fileName;
	/** Suffix without dot, e.g. "jpg"; "" when none. */
	public final String suffix;
	/** The load tag after "^" (e.g. "JPG", "BIT", "TEXT"). */
	public final String tag;
	public final byte[] data;
	private File file;

	public Blob(String fileName, String tag, byte[] data)
	{
		this.fileName = fileName;
		int dot = fileName.lastIndexOf('.');
		this.suffix = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
		this.tag = tag == null ? "" : tag;
		this.data = data;
	}

	/** The MIME type guessed from the suffix. */
	public String getContentType()
	{
		String t = java.net.URLConnection.guessContentTypeFromName(fileName);
		if (t != null)
			return t;
		if (suffix.equals("doc"))
			return "application/msword";
		if (suffix.equals("xls"))
			return "application/vnd.ms-excel";
		if (suffix.equals("pdf"))
			return "application/pdf";
		return "application/octet-stream";
	}

	/** A temporary file holding the data (written once), for callers that read a file stream. */
	public synchronized File getFile() throws IOException
	{
		if (file == null || !file.exists())
		{
			file = File.createTempFile("blob", suffix.length() == 0 ? ".bin" : "." + suffix);
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
		}
		return file;
	}
}
