/*
 * commons-fileupload progress listener that stores the upload percentage under
 * was_suggestfile_upload in the session captured at construction, where UploadProgress reads it
 * back.
 */
package com.calbedor.was.suggest;

public class UploadListener implements org.apache.commons.fileupload.ProgressListener {

	private long megaBytes = -1;
	private javax.servlet.http.HttpSession m_Session = null;

	public UploadListener(javax.servlet.http.HttpServletRequest request) {
		m_Session = request.getSession();
	}

	/**
	 * 文件上传过程中，后台把当前上传的文件进度保存在Session中
	 * 
	 * @param pBytesRead
	 *            当前已经读取的文件大小
	 * @param pContentLength
	 *            所上传文件总的大小
	 * @param pItems
	 *            用来标识正在读取multi/part中的第几个项
	 */
	public void update(long pBytesRead, long pContentLength, int pItems) {
		// Writes at most once per million bytes: a call is skipped while the megabyte count is
		// unchanged, unless the upload is complete. 2,500,000 of 10,000,000 bytes stores 25.
		long mBytes = pBytesRead / 1000000;
		if (megaBytes == mBytes && pBytesRead < pContentLength) {
			return;
		}
		megaBytes = mBytes;

		if (pContentLength == pBytesRead) {
			m_Session.setAttribute("was_suggestfile_upload", new Integer(100));
		} else {
			int completePercent = (int) (((float) pBytesRead / pContentLength) * 100);
			m_Session.setAttribute("was_suggestfile_upload",
					new Integer(completePercent));
		}
	}
}
