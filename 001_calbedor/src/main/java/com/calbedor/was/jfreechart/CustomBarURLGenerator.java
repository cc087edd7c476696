/*
 * Supplies JFreeChart with one click-through URL per bar by looking up the category's column key,
 * as a string, in a map set through setUrlMap. Every series in a category gets the same URL, and a
 * category that is absent from the map gets null.
 */
package com.calbedor.was.jfreechart;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;

public class CustomBarURLGenerator implements CategoryURLGenerator,
		Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	public Map getUrlMap() {
		return urlMap;
	}

	public void setUrlMap(Map urlMap) {
		this.urlMap = urlMap;
	}

	/**
	 * Keys are category names as strings, and values are cast to String when read.
	 */
	private Map urlMap = new HashMap();

	public String generateURL(CategoryDataset dataset, int series, int category) {
		Comparable categoryKey = dataset.getColumnKey(category);
		return getURL(categoryKey.toString());
	}

	private String getURL(String categoryKey) {
		return (String) urlMap.get(categoryKey);

	}

	/**
	 * Two generators are equal when every key of this map has an equal URL in the other
	 * generator's map; keys that exist only in the other map are not checked.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof CustomBarURLGenerator) {
			CustomBarURLGenerator generator = (CustomBarURLGenerator) o;
			Iterator it = this.urlMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				if (!this.getURL(key).equals(generator.getURL(key))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns a fresh generator with its own HashMap holding the same key and value references, so
	 * later puts into either map do not show in the other.
	 */
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		CustomBarURLGenerator generator = new CustomBarURLGenerator();
		Map newMap = new HashMap();
		Iterator it = this.urlMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			newMap.put(entry.getKey(), entry.getValue());
		}
		generator.setUrlMap(newMap);
		return generator;
	}
}
