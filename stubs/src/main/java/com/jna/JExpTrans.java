// Stand-in for com.jna.JExpTrans, the JNA binding of a native search-expression translator.
// No native library is loaded: TranslateExpression returns the expression it was given.
package com.jna;

import com.sun.jna.WString;

public class JExpTrans {

	/** The shape of the native library's mapping. */
	public interface CLibrary {
		WString TranslateExpression(WString expression, int option1, int option2, int option3, int option4);
	}

	private static CLibrary library;

	/** Makes the translator ready. */
	public static synchronized void getJExpTrans() {
		if (library == null) {
			library = new CLibrary() {
				public WString TranslateExpression(WString expression, int option1, int option2, int option3, int option4) {
					return expression;
				}
			};
		}
	}

	public static synchronized CLibrary getCLibrary() {
		getJExpTrans();
		return library;
	}
}
