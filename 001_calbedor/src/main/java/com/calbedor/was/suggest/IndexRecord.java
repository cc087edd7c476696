/*
 * Bean for one word entry: the strings word, relWord, jp and qp and the int counts freq and
 * resultNum, all set and read through plain accessors.
 */
package com.calbedor.was.suggest;

import com.calbedor.was.util.HeapObj;

/**
 * Extends HeapObj, so records can be passed where a HeapObj is expected. No ordering between
 * records is defined here.
 */
public class IndexRecord extends HeapObj
{
  private String word;
  private String relWord;
  private String jp;
  private String qp;
  private int freq;
  private int resultNum;

  public String getWord()
  {
    return this.word;
  }

  public void setWord(String word) {
    this.word = word;
  }

  public String getRelWord() {
    return this.relWord;
  }

  public void setRelWord(String relWord) {
    this.relWord = relWord;
  }

  public String getJp() {
    return this.jp;
  }

  public void setJp(String jp) {
    this.jp = jp;
  }

  public String getQp() {
    return this.qp;
  }

  public void setQp(String qp) {
    this.qp = qp;
  }

  public int getFreq() {
    return this.freq;
  }

  public void setFreq(int freq) {
    this.freq = freq;
  }

  public int getResultNum() {
    return this.resultNum;
  }

  public void setResultNum(int resultNum) {
    this.resultNum = resultNum;
  }
}
