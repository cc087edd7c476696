/*
 * Keeps CacheItem objects in a Hashtable by their key and links them in a doubly linked list whose
 * head is the newest insertion and whose tail is the oldest. setCacheItem adds at the head and,
 * once the table is full, first drops the tail item. getCacheItem only reads the table and never
 * moves an item in the list.
 */
package com.calbedor.was.config;

import java.util.Hashtable;

public class MapCacheItem {
	private Hashtable m_mapCacheItem = new Hashtable();
	private int m_iMaxItem = 1000;
	private CacheItem m_itemHead = null;
	private CacheItem m_itemTail = null;

	public MapCacheItem() {
	}

	/**
	 * @method 根据索引字取得CacheItem
	 * @param strKey
	 * @return
	 */
	public CacheItem getCacheItem(String strKey) {
		if (m_mapCacheItem != null){
			return (CacheItem) m_mapCacheItem.get(strKey);
		}
 		return null;
	}

	/**
	 * @method 加入一个CacheItem，建立双向链表，以供LRU算法比较
	 * @param cacheItem
	 */
	public void setCacheItem(CacheItem cacheItem) {
		synchronized(m_mapCacheItem){
			// A maximum of zero or less turns eviction off, so the table grows without bound.
			if(m_iMaxItem > 0){
				// With the default limit of 1000 and 1000 items already held, the tail is removed
				// before the insert, so the table still holds 1000 afterwards.
				if(m_mapCacheItem.size() >= m_iMaxItem){
					if(m_itemTail != null){
						m_mapCacheItem.remove(m_itemTail.getKey());
						m_itemTail = m_itemTail.getItemPrev();
						// Evicting the only item empties the list, so the head must be cleared as
						// well.
						if(m_itemTail == null){
							m_itemHead = null;
						} else {
							m_itemTail.setItemNext(null);
						}
					}
				}
			}

			if(m_itemHead != null){
				m_itemHead.setItemPrev(cacheItem);
				cacheItem.setItemNext(m_itemHead);
			} else {
				m_itemTail = cacheItem;
			}
			m_itemHead = cacheItem;
			m_mapCacheItem.put(cacheItem.getKey(), cacheItem);
		}
	}

	public void setMapCacheItem(Hashtable mapCacheItem) {
		m_mapCacheItem = (Hashtable)mapCacheItem.clone();
	}

	public Hashtable getMapCacheItem() {
		return (Hashtable)m_mapCacheItem.clone();
	}

	public void setMaxItem(int iMaxItem) {
		this.m_iMaxItem = iMaxItem;
	}

	public int getMaxItem() {
		return this.m_iMaxItem;
	}

	/**
	 * @method 用于设置双向链表的表头
	 * @param itemHead
	 */
	public void setItemHead(CacheItem itemHead){
		m_itemHead = itemHead;
	}
	/**
	 * @method 用于返回双向链表的表头
	 * @return
	 */
	public CacheItem getItemHead(){
		return m_itemHead;
	}

	/**
	 * @method 用于设置双向链表表尾
	 * @param itemTail
	 */
	public void setItemTail(CacheItem itemTail){
		m_itemTail = itemTail;
	}
	/**
	 * @method 用于返回双向链表的表尾
	 * @return
	 */
	public CacheItem getItemTail(){
		return m_itemTail;
	}
}
