/*
 * File-backed cache. Each value is serialized to a file through FileAccess, and its metadata (key,
 * size, durations, last update, path) is kept as a table row through DataBaseAccess. Recently used
 * items also sit in the optional LRU map. put measures the value, makes room under the size limit,
 * writes the file and then the row, and caches the item in memory only after both succeed; get
 * checks memory first and falls back to the row and the file. remove, clearAll, clearByTime and
 * size eviction each delete from all three stores, and cacheDataCheckUp repairs mismatches between
 * files and rows.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 文件缓存器
 */
public class FileDataCache extends DataCache {

	// 生成对象用
	private static volatile FileDataCache mInstance = null;

	// 同步用锁对象
	private static Object lock = new Object();

	// 全局application对象
	private Application mApplication;

	/**
	 * 私有constructor
	 */
	private FileDataCache(Application application) {
		super(application);
		mApplication = application;

	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static FileDataCache getInstance(Application application) {

		// Lazy singleton. release only drops the reference, so the next call builds a new instance
		// whose size limit and memory map are uninitialised again.
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new FileDataCache(application);

				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加缓存数据
	 * 
	 * @param cacheItem
	 * @return
	 */
	@Override
	public synchronized boolean put(CacheItem cacheItem) {
		boolean result = false;
		// Key and data are required. A new item is built, so the caller's object is never the one
		// held in the memory map.
		if (cacheItem.getKey() == null || cacheItem.getCacheData() == null) {
			return result;
		}

		CacheItem newCacheItem = new CacheItem();
		newCacheItem.setKey(cacheItem.getKey());
		newCacheItem.setCacheData(cacheItem.getCacheData());
		newCacheItem.setValidDuration(cacheItem.getValidDuration());
		newCacheItem.setClearDuration(cacheItem.getClearDuration());
		// The serialized length in bytes becomes the item's size and is compared against
		// mCacheSize kilobytes. If serialization fails or yields zero bytes, put returns false and
		// leaves any older data for the key untouched.
		byte[] bytes = toByteArray(newCacheItem.getCacheData());
		if (bytes != null) {
			int size = bytes.length;
			if (size != 0) {
				newCacheItem.setSize(size);
				newCacheItem.setLastUpdate(System.currentTimeMillis());
				if (checkAndClearBySize(cacheItem.getKey(), size)) {
					String path = FileAccess.getInstance(mApplication)
							.writeDataToFile(newCacheItem);
					if (path != null) {
						if (DataBaseAccess.getInstance(mApplication)
								.insertOrUpdateFileCacheTable(newCacheItem,
										path)) {
							result = true;
							// The item enters the memory map only after both the file and the
							// table row exist.
							if (mMemoryCacheInitialized) {
								mMemoryCache.put(newCacheItem.getKey(),
										newCacheItem);
							}
						}

					}
				}
				// 写入失败时删除该key的旧数据
				if (!result) {
					remove(cacheItem.getKey());
				}
			}

		}

		return result;

	}

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public CacheItem get(String key) {
		CacheItem cacheItem = null;
		if (key == null) {
			return cacheItem;
		}
		CacheItem queryItem = null;
		// On a memory hit, the invalid and can-be-cleared flags are recomputed from the durations
		// and lastUpdate at every read, so the flags reflect the current time.
		if (mMemoryCacheInitialized) {
			queryItem = (CacheItem) mMemoryCache.get(key);
			if (queryItem != null) {
				queryItem.setInvalid(DataBaseAccess.getInstance(mApplication)
						.dataIsInvalid(queryItem.getValidDuration(),
								queryItem.getLastUpdate()));
				queryItem.setCanBeCleared(DataBaseAccess.getInstance(
						mApplication).dataCanBeCleared(
						queryItem.getClearDuration(), queryItem.getLastUpdate()));

			}
		}
		if (queryItem == null) {
			// On a miss, the metadata comes from the table and the value from the file. If the
			// file cannot be read, the result is null. A row whose path is null is returned
			// without reading any file.
			queryItem = DataBaseAccess.getInstance(mApplication)
					.queryFileCacheTable(key);
			if (queryItem == null) {
				return cacheItem;
			} else {
				String path = queryItem.getPath();
				if (path != null) {
					Object object = FileAccess.getInstance(mApplication)
							.readDataFromFile(queryItem.getPath());
					if (object == null) {
						return cacheItem;
					} else {
						queryItem.setCacheData(object);
						if (mMemoryCacheInitialized) {
							mMemoryCache.put(queryItem.getKey(), queryItem);
						}
					}
				}
			}
		}
		// Returns a fresh copy, so callers cannot alter the item held in memory. Size and path are
		// not copied to it.
		cacheItem = new CacheItem();
		cacheItem.setKey(queryItem.getKey());
		cacheItem.setCacheData(queryItem.getCacheData());
		cacheItem.setValidDuration(queryItem.getValidDuration());
		cacheItem.setClearDuration(queryItem.getClearDuration());
		cacheItem.setLastUpdate(queryItem.getLastUpdate());
		cacheItem.setInvalid(queryItem.isInvalid());
		cacheItem.setCanBeCleared(queryItem.isCanBeCleared());
		return cacheItem;
	}

	/**
	 * 删除缓存数据
	 * 
	 * @param key
	 */
	@Override
	public void remove(String key) {
		if (key == null) {
			return;
		}
		if (mMemoryCacheInitialized) {
			mMemoryCache.remove(key);
		}
		// The path is read from the row before that row is deleted, because the file to delete is
		// found through it.
		CacheItem item = DataBaseAccess.getInstance(mApplication)
				.queryFileCacheTable(key);
		if (item != null) {
			List<String> list = new ArrayList<String>();
			list.add(item.getPath());
			FileAccess.getInstance(mApplication).clear(list);
		}
		DataBaseAccess.getInstance(mApplication).deleteFromFileCacheTable(
				new String[] { key });

	}

	/**
	 * 清理所有缓存数据
	 */
	@Override
	public void clearAll() {
		if (mMemoryCacheInitialized) {
			mMemoryCache.clear();
		}
		DataBaseAccess.getInstance(mApplication).deleteAllFromFileCacheTable();
		FileAccess.getInstance(mApplication).clearAll();
	}

	/**
	 * 按时间清理缓存数据
	 */
	@Override
	public void clearByTime() {
		// The result map is read under the keys "list_path" and "list_key". Files are deleted
		// first, then the matching memory entries.
		Map<String, List<String>> maps = DataBaseAccess
				.getInstance(mApplication)
				.deleteCanBeClearedFromFileCacheTable();
		FileAccess.getInstance(mApplication).clear(maps.get("list_path"));
		List<String> keys = maps.get("list_key");
		if (mMemoryCacheInitialized && keys != null) {
			for (String key : keys) {
				mMemoryCache.remove(key);
			}

		}
	}

	/**
	 * 缓存文件检查
	 */
	@Override
	public void cacheDataCheckUp() {
		// Rows whose file is missing are deleted here. Files that have no row are deleted inside
		// cacheFileCheckUp.
		List<CacheItem> list = DataBaseAccess.getInstance(mApplication)
				.queryFileCacheForCheckUp();
		if (list != null) {
			list = FileAccess.getInstance(mApplication).cacheFileCheckUp(list);
			if (list != null) {
				int size = list.size();
				String[] keys = new String[size];
				for (int i = 0; i < size; i++) {
					keys[i] = list.get(i).getKey();
				}
				DataBaseAccess.getInstance(mApplication)
						.deleteFromFileCacheTable(keys);
			}
		}
	}

	/**
	 * 缓存大小检查
	 * 
	 * @param key
	 * @param size
	 * @return
	 */
	@Override
	protected boolean checkAndClearBySize(String key, long size) {
		// Returns whether the new item may be written, evicting other items if needed. Limits are
		// in bytes (mCacheSize * 1024). Items already past their clear time are always dropped
		// once eviction starts. If that still is not enough, other items are evicted in sorted
		// order until usage falls below three quarters of the limit. For example, with mCacheSize
		// 100 the limit is 102400 and the target is below 76800. With 90000 bytes remaining and a
		// new item of 20000, 110000 exceeds the limit. Evicting 10000 leaves 80000, which is not
		// below 76800. Evicting another 5000 leaves 75000, which is below 76800, and 95000 fits,
		// so the method returns true.
		boolean result = true;
		// 无大小限制，直接返回
		if (!mCacheSizeInitialized || mCacheSize == -1) {
			return result;
		}

		// An item larger than the whole limit is rejected outright, and nothing is evicted.
		if (size > mCacheSize * 1024) {
			result = false;
			return result;
		}

		long sizeUsed = DataBaseAccess.getInstance(mApplication)
				.queryFileCacheSizeUsed(key);

		if ((sizeUsed + size) <= mCacheSize * 1024) {
			return result;
		}

		List<CacheItem> list = DataBaseAccess.getInstance(mApplication)
				.queryFileCacheForClearBySize();

		// A null list from the table accepts the item without clearing anything.
		if (list == null) {
			return result;
		} else {
			List<CacheItem> list_1 = new ArrayList<CacheItem>();
			long sizeIfClearByTime = 0l;
			// The item's own key is skipped because put is about to replace it.
			for (CacheItem item : list) {
				if (item.getKey().equals(key)) {
					continue;
				}
				if (item.isCanBeCleared()) {
					list_1.add(item);
				} else {
					sizeIfClearByTime += item.getSize();
				}
			}
			list.removeAll(list_1);

			if ((sizeIfClearByTime + size) > mCacheSize * 1024) {
				final long curTime = System.currentTimeMillis();
				// Sorts by elapsed time since the last update divided by |clearDuration|, largest
				// first. For example, 600000 ms elapsed with a clearDuration of 300000 gives 2.0,
				// which sorts ahead of an item at 1.5.
				Collections.sort(list, new Comparator<CacheItem>() {

					@Override
					public int compare(CacheItem item1, CacheItem item2) {

						float temp1 = (float) (curTime - item1.getLastUpdate())
								/ Math.abs(item1.getClearDuration());
						float temp2 = (float) (curTime - item2.getLastUpdate())
								/ Math.abs(item2.getClearDuration());
						return (temp1 > temp2 ? -1 : (temp1 < temp2 ? 1 : 0));
					}
				});
				result = false;
				int sizeSize = list.size();
				for (int i = 0; i < sizeSize; i++) {
					CacheItem item = list.get(i);
					sizeIfClearByTime = sizeIfClearByTime - item.getSize();
					list_1.add(item);
					// Eviction stops once usage is below 768 bytes per configured kilobyte (three
					// quarters of the limit) and the new item fits. The chosen keys and the
					// already-clearable ones are then deleted from the table, the files and the
					// memory map.
					if (sizeIfClearByTime < mCacheSize * 768
							&& (sizeIfClearByTime + size) <= mCacheSize * 1024) {
						int s = list_1.size();
						String[] keys = new String[list_1.size()];
						List<String> pathList = new ArrayList<String>();
						for (int ii = 0; ii < s; ii++) {
							CacheItem itemItem = list_1.get(ii);
							keys[ii] = itemItem.getKey();
							pathList.add(itemItem.getPath());
						}
						DataBaseAccess.getInstance(mApplication)
								.deleteFromFileCacheTable(keys);
						FileAccess.getInstance(mApplication).clear(pathList);
						if (mMemoryCacheInitialized) {
							for (String k : keys) {
								mMemoryCache.remove(k);
							}

						}
						result = true;
						break;
					}

					// If the list runs out before both conditions hold, false is returned, and
					// nothing has been deleted.
					if (i == sizeSize - 1) {
						result = false;
						break;
					}
				}

			} else {
				// Dropping only the clearable items leaves enough room, so just those are deleted.
				int s = list_1.size();
				String[] keys = new String[list_1.size()];
				List<String> pathList = new ArrayList<String>();
				for (int i = 0; i < s; i++) {
					CacheItem item = list_1.get(i);
					keys[i] = item.getKey();
					pathList.add(item.getPath());
				}
				DataBaseAccess.getInstance(mApplication)
						.deleteFromFileCacheTable(keys);
				FileAccess.getInstance(mApplication).clear(pathList);
				if (mMemoryCacheInitialized) {
					for (String k : keys) {
						mMemoryCache.remove(k);
					}

				}
				result = true;
			}
		}
		return result;

	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// Only clears the singleton reference. Files, rows and the memory map of this instance are
		// not touched.
		mInstance = null;
	}

}
