/*
 * Plain holder for one parameter taken from tag text: callers set its value, its begin and end
 * positions in that text and its quote mark, and can read back the value and the end position.
 */
package com.calbedor.was.util;

/**
 * 从标签文本中取出的参数：值及其在文本中的起止位置、引号
 */
public class ParameterObject {
	private int begin;
	private int end;
	private char mark;
	private String parameterValue;

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setMark(char mark) {
		this.mark = mark;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
