package com.calbedor.was.util;

/**
 * 可放入 HeapSort 的对象，按 sortInt 排序
 */
public class HeapObj {
	/**
	 * Defaults to 0 until set. Larger values are popped first.
	 */
	private int sortInt;

	public int getSortInt() {
		return sortInt;
	}

	public void setSortInt(int sortInt) {
		this.sortInt = sortInt;
	}
}
