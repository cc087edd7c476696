/*
 * Holds one search log record: the search word, channel, client address, result count, sequence
 * number, and the moment the object was created.
 */
package com.calbedor.was.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 简单的实体单元，用于保存一条日志信息
 * mSearchWord:搜索关键字
 * mChannelID:搜索的频道编号
 * mRemoteAddress:访问用户的ip
 * mSearchTime:搜索操作时间
 * 
 */
public class LogItem {

	String mSearchWord;
	String mChannelID;
	String mRemoteAddress;
	/**
	 * Set when the item is constructed and never changed afterward, since no setter exists.
	 */
	Date mSearchTime = new Date();
	//结果总数
	long mResultNum;
	//搜索的顺序号
	int mSearchSeq;
	public long getResultNum() {
		return mResultNum;
	}
	public void setResultNum(long mResultNum) {
		this.mResultNum = mResultNum;
	}
	public String getRemoteAddress() {
		return mRemoteAddress;
	}
	public void setRemoteAddress(String pRemoteAddress) {
		this.mRemoteAddress = pRemoteAddress;
	}
	public String getChannelID() {
		return mChannelID;
	}
	public void setChannelID(String pChannelID) {
		this.mChannelID = pChannelID;
	}
	public String getSearchWord() {
		return mSearchWord;
	}
	public void setSearchWord(String pSearchWord) {
		this.mSearchWord = pSearchWord;
	}
	/**
	 * Builds a new formatter on each call and renders the time in the default time zone as a
	 * 19-character "yyyy-MM-dd HH:mm:ss" string.
	 */
	public String getSearchTime() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(mSearchTime);
	}
	public int getSearchSeq() {
		return mSearchSeq;
	}
	public void setSearchSeq(int mSearchSeq) {
		this.mSearchSeq = mSearchSeq;
	}	
}
