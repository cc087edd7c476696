/*
 * Carries one of five numeric file-error codes from GenerateHtml; toString maps each known code to
 * a fixed Chinese message and any other code to no text.
 */
package com.calbedor.was.infopath;

class GenerateHtmlError extends Exception {
	public static final int ERROR_FILENAME = 81001;
	public static final int ERROR_FILECREATE = 81002;
	public static final int ERROR_FILEDELETE = 81003;
	public static final int ERROR_FILERENAME = 81004;
	public static final int ERROR_FILENOEXIST = 81005;

	private int errorNo;

	public GenerateHtmlError(int errNo) {
		errorNo = errNo;
	}

	public String toString() {
		// Overrides toString so that a printed or logged error shows the message instead of the
		// class name.
		String strErrMsg = "";

		switch (errorNo) {
		case ERROR_FILENAME:
			strErrMsg = "错误的文件名";
			break;
		case ERROR_FILECREATE:
			strErrMsg = "文件创建错误";
			break;
		case ERROR_FILEDELETE:
			strErrMsg = "文件删除错误";
			break;
		case ERROR_FILERENAME:
			strErrMsg = "文件重命名错误";
			break;
		case ERROR_FILENOEXIST:
			strErrMsg = "文件不存在";
			break;
		default:
			strErrMsg = "";
		}

		return strErrMsg;
	}
}
