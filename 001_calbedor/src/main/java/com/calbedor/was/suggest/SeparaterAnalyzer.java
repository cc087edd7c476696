/*
 * Analyzer that cuts text on semicolons through SeparaterTokenizer, for every field.
 * reusableTokenStream keeps one tokenizer in the analyzer's per-thread previous-stream slot and
 * resets it onto each new reader instead of building another.
 */
package com.calbedor.was.suggest;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Tokenizer;

public final class SeparaterAnalyzer extends org.apache.lucene.analysis.Analyzer {

	public org.apache.lucene.analysis.TokenStream tokenStream(String fieldName,
			Reader reader) {
		return new SeparaterTokenizer(reader);
	}

	public org.apache.lucene.analysis.TokenStream reusableTokenStream(
			String fieldName, Reader reader) throws IOException {
		Tokenizer tokenizer = (Tokenizer) getPreviousTokenStream();
		if (tokenizer == null) {
			tokenizer = new SeparaterTokenizer(reader);
			setPreviousTokenStream(tokenizer);
		} else {
			tokenizer.reset(reader);
		}
		return tokenizer;
	}
}
