/*
 * CharTokenizer that keeps every character except ';' inside a token, so a;;b c yields a and b c;
 * empty runs between semicolons produce no token.
 */
package com.calbedor.was.suggest;

import java.io.Reader;

public class SeparaterTokenizer extends org.apache.lucene.analysis.CharTokenizer {

	SeparaterTokenizer(Reader in) {
		super(in);
	}

	SeparaterTokenizer(org.apache.lucene.util.AttributeSource source, Reader in) {
		super(source, in);
	}

	SeparaterTokenizer(org.apache.lucene.util.AttributeSource.AttributeFactory factory,
			Reader in) {
		super(factory, in);
	}

	protected boolean isTokenChar(char c) {
		return (c != ';');
	}
}
