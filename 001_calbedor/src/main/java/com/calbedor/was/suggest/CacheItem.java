/*
 * Holds up to three cached results under one CacheUtil key: a JSON string, suggestion words and
 * correction words. Fields not yet set stay null.
 */
package com.calbedor.was.suggest;

public class CacheItem {
	private String jsonStr;
	private String[] correctWords;
	private String[] suggestWords;
	public String getJsonStr() {
		return jsonStr;
	}
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	public String[] getCorrectWords() {
		return correctWords;
	}
	public void setCorrectWords(String[] correctWords) {
		this.correctWords = correctWords;
	}
	public String[] getSuggestWords() {
		return suggestWords;
	}
	public void setSuggestWords(String[] suggestWords) {
		this.suggestWords = suggestWords;
	}
	
}
