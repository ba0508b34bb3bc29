/*
 * Size-capped LRU map. An access-ordered LinkedHashMap drops its least recently used entry
 * whenever an insert pushes the size past the capacity. It is handed out wrapped in a synchronized
 * map for DataCache's memory cache.
 */
package com.zalmevik.cde.store.datacache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存器实现（继承自LinkedHashMap）
 */
class MemoryCache extends LinkedHashMap<String, Object> {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 420564736971437518L;

	// 负载率
	private static final float DEFAULT_LOAD_FACTOR = 1.0f;

	// 内存缓存最大项数
	private int mCapacity;

	/**
	 * 隐藏constructor
	 * 
	 * @param capacity
	 */
	private MemoryCache(int capacity) {
		// The third argument, true, selects access order, so a get moves an entry to the end and
		// the eldest entry is the least recently used. The initial capacity is set a little above
		// the entry cap.
		super(capacity + 3, DEFAULT_LOAD_FACTOR, true);
		this.mCapacity = capacity;
	}

	/**
	 * 外部接口
	 * 
	 * @param capacity
	 * @return
	 */
	public static Map<String, Object> createSynchronizedLRUMemoryMap(
			int capacity) {
		MemoryCache memoryCache = new MemoryCache(capacity);

		// Callers get only the synchronized wrapper. Iterating over it still requires
		// synchronizing on the wrapper.
		return (Map<String, Object>) Collections.synchronizedMap(memoryCache);
	}

	/**
	 * 超过容量（最大项数），删除最旧的项
	 * 
	 * @param eldest
	 * @return true(删除eldest) false（保留）
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
		// Checked after each insert. With capacity 100, adding a 101st entry evicts the least
		// recently used one.
		return size() > mCapacity;
	}

}
