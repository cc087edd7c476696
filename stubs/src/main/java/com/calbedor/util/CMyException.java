// Stand-in for com.calbedor.util.CMyException of the utility library: the checked exception of
// CMyFile.copyFile and CMy3WLib.getFile.
package com.calbedor.util;

public class CMyException extends Exception {

	public CMyException(String message, Throwable cause) {
		super(message, cause);
	}
}
