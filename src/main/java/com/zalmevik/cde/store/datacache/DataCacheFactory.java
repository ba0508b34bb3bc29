/*
 * Returns the cache for the requested type and applies the size limit and memory capacity to it.
 * Both init methods act only the first time. For the file cache, a later call with other numbers
 * gets the same singleton with its earlier settings.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;

/**
 * 缓存器生成工厂
 */
public class DataCacheFactory {

	/**
	 * 缓存种类
	 */
	public enum CacheType {
		// 文件缓存
		FILE_CACHE,
		// 数据库缓存
		DATABASE_CACHE
	}

	/**
	 * 生成指定缓存器
	 * 
	 * @param type
	 *            缓存种类
	 * @param memoryCacheize
	 *            内存缓存大小
	 * @param cacheSize
	 *            缓存上限制(单位K字节) -1 表示不限制
	 * @return DataCache
	 */
	public static DataCache generateDataCache(Application application,
			CacheType type, int cacheSize, int memoryCacheize) {
		DataCache cache = null;
		// A null type or a cacheSize below -1 returns null and touches no cache. A cacheSize of 0
		// passes here, but initCacheSize then ignores it.
		if (type == null || cacheSize < -1) {
			return cache;
		}
		if (type.equals(CacheType.FILE_CACHE)) {
			cache = FileDataCache.getInstance(application);
		} else if (type.equals(CacheType.DATABASE_CACHE)) {
			cache = DBDataCache.getInstance(application);
		}
		if (cache != null) {
			cache.initCacheSize(cacheSize);
			cache.initMemoryCache(memoryCacheize);
		}
		return cache;
	}
}
