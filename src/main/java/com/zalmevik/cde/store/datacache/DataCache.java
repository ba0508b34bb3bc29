/*
 * Abstract base for the caches: it holds a size limit and an optional in-memory LRU map, and each
 * is set only by the first accepted call to its init method. It also supplies Java serialization
 * helpers that subclasses use to measure and convert cached values. Subclasses implement storing,
 * reading, removing and clearing. DataCacheFactory obtains an instance and then calls
 * initCacheSize and initMemoryCache on it.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 缓存器基础类 
 */
public abstract class DataCache {

	// 内存缓存对象
	protected Map<String, Object> mMemoryCache;

	// 缓存大小被初始化标记
	protected boolean mCacheSizeInitialized = false;

	// 缓存上限制(单位K字节) -1 表示不限制
	protected int mCacheSize = -1;

	// 内存缓存对象初始化被标记
	protected volatile boolean mMemoryCacheInitialized = false;

	// 内存缓存对象大小
	protected int mMemoryCapacity = 100;

	public DataCache(Application application) {

	}

	/**
	 * 初始化缓存大小
	 * 
	 * @param cacheSize
	 */
	public void initCacheSize(int cacheSize) {
		// Only the first accepted value is kept: a positive size in kilobytes, or -1 for no limit.
		// Zero and other negatives are ignored and leave the flag unset, so initCacheSize(0)
		// followed by initCacheSize(512) ends with 512.
		if (!mCacheSizeInitialized && (cacheSize > 0 || cacheSize == -1)) {
			mCacheSize = cacheSize;
			mCacheSizeInitialized = true;
		}
	}

	/**
	 * 初始化内存缓存对象
	 * 
	 * @param memoryCapacity
	 */
	public void initMemoryCache(int memoryCapacity) {
		// Runs once. A capacity of zero or less keeps the default of 100 entries. The volatile
		// flag is written after the map is assigned, so a thread that reads it as true also sees
		// the built map.
		if (!mMemoryCacheInitialized) {
			if(memoryCapacity>0)
				mMemoryCapacity=memoryCapacity;
			mMemoryCache = MemoryCache
					.createSynchronizedLRUMemoryMap(mMemoryCapacity);

			mMemoryCacheInitialized = true;

		}

	}

	/**
	 * 生成缓存数据项
	 * 
	 * @return
	 */
	public CacheItem generateCacheItem() {
		return new CacheItem();
	}

	/**
	 * 添加缓存数据
	 * 
	 * @param item
	 * @return
	 */
	public abstract boolean put(CacheItem item);

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public abstract CacheItem get(String key);

	/**
	 * 删除缓存数据
	 * 
	 * @param key
	 */
	public abstract void remove(String key);

	/**
	 * 清理所有缓存数据
	 */
	public abstract void clearAll();

	/**
	 * 按时间清理缓存数据
	 */
	public abstract void clearByTime();

	/**
	 * 缓存检查
	 */
	public void cacheDataCheckUp() {

	}

	/**
	 * 释放资源
	 */
	public abstract void release();

	/**
	 * 将一个Object对象转化为byte[]
	 * 
	 * @param obj
	 * @return
	 */
	protected byte[] toByteArray(Object obj) {
		// Serializes obj with Java object serialization; put uses the length of the result as the
		// item's size. If writing fails, null is returned.
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			bytes = bos.toByteArray();
			return bytes;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				oos.close();
				bos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * 将byte[]转化为Object
	 * 
	 * @param bytes
	 * @return
	 */
	protected Object toObject(byte[] bytes) {
		// Reverses toByteArray and returns null if reading fails, including when the serialized
		// class cannot be found.
		Object obj = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				ois.close();
				bis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 按大小检查并清理数据
	 * 
	 * @param key
	 * @param size
	 * @return
	 */
	protected boolean checkAndClearBySize(String key, long size) {
		// The base class accepts any size; FileDataCache overrides this with the real limit check
		// and eviction.
		return true;
	}
}
