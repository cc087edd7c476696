/*
 * Pairs one suggested word with its result count for building the JSON suggestion reply; it
 * inherits from HeapObj.
 */
package com.calbedor.was.suggest;

/**
 * 组装数据给给前台json数据的关键字和结果数
 */
public class ResultItem extends com.calbedor.was.util.HeapObj{

	private int resultNum;
	private String suggestWord;
	public int getResultNum() {
		return resultNum;
	}
	public void setResultNum(int resultNum) {
		this.resultNum = resultNum;
	}
	public String getSuggestWord() {
		return suggestWord;
	}
	public void setSuggestWord(String suggestWord) {
		this.suggestWord = suggestWord;
	}
	
}
