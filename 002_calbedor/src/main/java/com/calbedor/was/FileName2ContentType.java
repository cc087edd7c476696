/*
 * Maps file extensions to Content-Type strings and back through one shared table of pairs,
 * searched linearly in each direction with case-insensitive comparison, so row order decides every
 * lookup.
 */
package com.calbedor.was;

/**
 * 文件扩展名与Content-Type的对照表。两个方向共用一张表：同一Content-Type有多个扩展名时，
 * 表中排在前面的扩展名作为getExtension的结果。找不到对应项时返回空字符串。
 */
public final class FileName2ContentType
{
	/**
	 * {扩展名, Content-Type}
	 */
	private static final String[][] TABLE = {
		{"htm", "text/html"},
		{"html", "text/html"},
		{"shtml", "text/html"},
		{"txt", "text/plain"},
		{"text", "text/plain"},
		{"xml", "text/xml"},
		{"css", "text/css"},
		{"rtx", "text/richtext"},
		{"js", "application/x-javascript"},
		{"jpg", "image/jpeg"},
		{"jpeg", "image/jpeg"},
		{"jpe", "image/jpeg"},
		{"gif", "image/gif"},
		{"bmp", "image/bmp"},
		{"png", "image/png"},
		{"tif", "image/tiff"},
		{"tiff", "image/tiff"},
		{"ico", "image/x-icon"},
		{"dcx", "image/x-dcx"},
		{"pcx", "image/x-pcx"},
		{"doc", "application/msword"},
		{"dot", "application/msword"},
		{"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
		{"xls", "application/vnd.ms-excel"},
		{"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
		{"ppt", "application/vnd.ms-powerpoint"},
		{"pps", "application/vnd.ms-powerpoint"},
		{"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
		{"vsd", "application/vnd.visio"},
		{"mpp", "application/vnd.ms-project"},
		{"pdf", "application/pdf"},
		{"rtf", "application/rtf"},
		{"afp", "application/afp"},
		{"ps", "application/postscript"},
		{"eps", "application/postscript"},
		{"zip", "application/zip"},
		{"zip", "application/x-zip-compressed"},
		{"rar", "application/x-rar-compressed"},
		{"gz", "application/x-gzip"},
		{"tgz", "application/x-compressed"},
		{"tar", "application/x-tar"},
		{"swf", "application/x-shockwave-flash"},
		{"xhtml", "application/xhtml+xml"},
		{"exe", "application/octet-stream"},
		{"bin", "application/octet-stream"},
		{"mp3", "audio/mpeg"},
		{"mid", "audio/mid"},
		{"wav", "audio/x-wav"},
		{"wma", "audio/x-ms-wma"},
		{"ra", "audio/x-pn-realaudio"},
		{"ram", "audio/x-pn-realaudio"},
		{"rm", "application/vnd.rn-realmedia"},
		{"mpg", "video/mpeg"},
		{"mpeg", "video/mpeg"},
		{"mp4", "video/mp4"},
		{"avi", "video/x-msvideo"},
		{"mov", "video/quicktime"},
		{"wmv", "video/x-ms-wmv"},
		{"asf", "video/x-ms-asf"}
	};

	private FileName2ContentType()
	{
	}

	/**
	 * 根据文件扩展名获得Content-Type
	 * @param ext 扩展名，不带"."，不区分大小写，例如"pdf"
	 * @return Content-Type，例如"application/pdf"；未知的扩展名返回""
	 */
	public static String getContentType(String ext)
	{
		if (ext == null)
			return "";
		String strExt = ext.trim();
		// Surrounding whitespace and one leading dot are dropped first, so " .PDF" resolves to
		// "application/pdf".
		if (strExt.startsWith("."))
			strExt = strExt.substring(1);
		for (int i = 0; i < TABLE.length; i++)
		{
			// "zip" appears twice, so it always resolves to the first type, "application/zip"; the
			// second row is reachable only from getExtension.
			if (TABLE[i][0].equalsIgnoreCase(strExt))
				return TABLE[i][1];
		}
		return "";
	}

	/**
	 * 根据Content-Type获得文件扩展名
	 * @param contentType Content-Type，不区分大小写，可以带参数，例如"text/html; charset=GBK"
	 * @return 扩展名，不带"."，例如"html"；未知的Content-Type返回""
	 */
	public static String getExtension(String contentType)
	{
		if (contentType == null)
			return "";
		String strType = contentType;
		// Parameters after the first ';' are cut off: "image/JPEG; q=1" becomes "image/JPEG" and
		// maps to "jpg".
		int nPos = strType.indexOf(';');
		if (nPos != -1)
			strType = strType.substring(0, nPos);
		strType = strType.trim();
		for (int i = 0; i < TABLE.length; i++)
		{
			if (TABLE[i][1].equalsIgnoreCase(strType))
				return TABLE[i][0];
		}
		return "";
	}
}
