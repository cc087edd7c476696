/*
 * Checked exception keeping a numeric error code and the causing Throwable in public fields; the
 * superclass receives only the message.
 */
package com.calbedor.usermanage;

public class UNIException extends Exception {
	public int m_iErrorCode = 0;
	public Throwable m_th = null;

	public UNIException(int iErrorCode, String strErrorText, Throwable th) {
		super(strErrorText);
		this.m_iErrorCode = iErrorCode;
		this.m_th = th;
	}

	public UNIException(String strErrorText) {
		super(strErrorText);
	}
}
