/*
 * Binary max-heap stored in an array, where the children of slot i sit at 2i+1 and 2i+2. The array
 * doubles when full.
 */
package com.calbedor.was.util;

/**
 * 大顶堆：pop 依次取出 sortInt 最大的对象
 */
public class HeapSort {
	private HeapObj[] heap;
	private int size = 0;

	public HeapSort(int capacity) {
		// A capacity of 0 or less still allocates one slot, so later doubling has a non-zero size
		// to double.
		heap = new HeapObj[Math.max(capacity, 1)];
	}

	public void insert(HeapObj obj) {
		if (size == heap.length) {
			HeapObj[] bigger = new HeapObj[size * 2];
			System.arraycopy(heap, 0, bigger, 0, size);
			heap = bigger;
		}
		int i = size++;
		// Parents with a smaller sortInt move down into the hole. A parent with an equal value
		// stays above the new object.
		while (i > 0 && heap[(i - 1) / 2].getSortInt() < obj.getSortInt()) {
			heap[i] = heap[(i - 1) / 2];
			i = (i - 1) / 2;
		}
		heap[i] = obj;
	}

	public HeapObj pop() {
		if (size == 0)
			return null;
		HeapObj top = heap[0];
		HeapObj last = heap[--size];
		heap[size] = null;
		int i = 0;
		// The last element is sifted down from the root. For example, the heap 9,5,3 pops 9: last
		// is 3, child 5 moves up, and the heap becomes 5,3.
		while (size > 0) {
			int child = 2 * i + 1;
			if (child >= size)
				break;
			if (child + 1 < size && heap[child + 1].getSortInt() > heap[child].getSortInt())
				child++;
			if (heap[child].getSortInt() <= last.getSortInt())
				break;
			heap[i] = heap[child];
			i = child;
		}
		if (size > 0)
			heap[i] = last;
		return top;
	}
}
