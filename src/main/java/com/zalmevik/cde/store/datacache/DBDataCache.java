/*
 * Implements a two-level cache in which the database table reached through DataBaseAccess is the
 * store of record and mMemoryCache mirrors it when initialized. put serializes the data, makes
 * room through checkAndClearBySize, writes the row, and updates memory only after the database
 * write succeeds. get tries memory first, falls back to the database and deserializes, then
 * returns a fresh copy. remove, clearByTime and the size eviction delete the same keys from both
 * levels. Every public operation except clearByTime and release first calls waitDatabaseInit,
 * which blocks until getInstance has finished or a poll limit runs out.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据缓存类，采用内存缓存 + 数据库缓存的形式
 * <ul>
 * <li>put 接口主动向数据库与内存存储缓存信息
 * <li>get 接口主动从数据库与内存中获取缓存信息
 * </ul>
 */
public class DBDataCache
        extends
        DataCache {
    private static final String TAG = "DBDataCache";

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile DBDataCache mInstance = null;
    /**
     * isInit is set true at the end of every getInstance call and ends the wait loop. once stays
     * true only until the first getInstance, so waitDatabaseInit can trigger creation itself.
     * initCount counts wait polls shared by all threads.
     */
    private static volatile boolean isInit = false;
    private static int initCount = 0;
    private static boolean once = true;
    private Application mApplication;

    private DBDataCache(Application application) {
        super(application);
        mApplication = application;
    }

    private static Object lock = new Object();

    /**
     * 获取 DBDataCache 的静态实例
     *
     * @param application
     * @return
     */
    public static DBDataCache getInstance(Application application) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // once is cleared before building so that a later waitDatabaseInit does not
                    // call getInstance again.
                    once = false;
                    initCount = 0;
                    DBDataCache instance = new DBDataCache(application);
                    // Expired rows are purged before the instance is published. clearByTime does
                    // not wait on isInit, so it is safe to call at this point.
                    instance.clearByTime();
                    instance.cacheDataCheckUp();
                    mInstance = instance;
                }
            }
        }
        // This runs after mInstance is assigned, so threads spinning in waitDatabaseInit only
        // proceed once an instance exists.
        isInit = true;
        return mInstance;
    }

    /**
     * 将缓存信息存储至数据库及内存
     * <p>
     * 若数据为空，直接返回 false；若数据序列化得字节数组为空，返回 false；
     *
     * @param cacheItem 缓存信息实体对象
     * @return
     */
    @Override
    public synchronized boolean put(CacheItem cacheItem) {
        waitDatabaseInit();
        //数据或缓存key为空
        if (cacheItem.getKey() == null || cacheItem.getCacheData() == null) {
            return false;
        }
        // Stores a copy rather than the caller's item, so later changes to the caller's key or
        // durations do not alter the cached entry. The data object itself is shared.
        CacheItem tempCacheItem = new CacheItem();
        tempCacheItem.setKey(cacheItem.getKey());
        tempCacheItem.setCacheData(cacheItem.getCacheData());
        tempCacheItem.setValidDuration(cacheItem.getValidDuration());
        tempCacheItem.setClearDuration(cacheItem.getClearDuration());

        // A null or empty serialization rejects the put before any space is freed.
        byte[] txt = toByteArray(tempCacheItem.getCacheData());
        if (txt == null || txt.length == 0) {
            return false;
        }
        // Size is the serialized byte count used by the size accounting. Last update is in
        // milliseconds from System.currentTimeMillis and drives the expiry and eviction rates.
        tempCacheItem.setSize(txt.length);
        tempCacheItem.setLastUpdate(System.currentTimeMillis());

        //检查缓存空间限制(需要添加数据，先清空空间足够)
        if (!checkAndClearBySize(cacheItem.getKey(), txt.length)) {
            return false;
        }

        //存储至数据库
        if (DataBaseAccess.getInstance(mApplication).insertOrUpdateDBCacheTable(tempCacheItem, txt)) {
            HiLog.d("CEXX_put_" + cacheItem.getKey(), "write to native cache");
            if (mMemoryCacheInitialized) {
                //存储至内存
                mMemoryCache.put(tempCacheItem.getKey(), tempCacheItem);
                HiLog.d("CEXX_put_" + cacheItem.getKey(), "write to memory cache");
            }
            return true;
        }
        return false;
    }

    /**
     * 根据缓存信息 key 获取缓存信息的实体对象，若内存中没有，则再从数据库中查找，并设置到内存中。
     * <p>
     * 更新缓存信息是否失效状态。
     *
     * @param key 缓存信息对应的 key
     * @return 缓存信息的实体对象
     */
    @Override
    public CacheItem get(String key) {
        waitDatabaseInit();
        if (key == null) {
            return null;
        }
        CacheItem tempCacheItem = null;
        //先从内存中获取
        if (mMemoryCacheInitialized) {
            tempCacheItem = (CacheItem) mMemoryCache.get(key);
            if (tempCacheItem != null) {
                // Both flags are recomputed on every memory hit from the item's durations and last
                // update, because a cached item ages while it sits in memory.
                boolean invalid = DataBaseAccess.getInstance(mApplication).dataIsInvalid(tempCacheItem.getValidDuration(), tempCacheItem.getLastUpdate());
                tempCacheItem.setInvalid(invalid);
                boolean canBeCleared = DataBaseAccess.getInstance(mApplication).dataCanBeCleared(tempCacheItem.getClearDuration(), tempCacheItem.getLastUpdate());
                tempCacheItem.setCanBeCleared(canBeCleared);
                HiLog.d("CEXX_get_" + key, "retrieved data from memory cache:"+invalid);
            }
        }
        //再从数据库中获取
        if (tempCacheItem == null) {
            tempCacheItem = DataBaseAccess.getInstance(mApplication).queryDBCacheTable(key);
            //若数据库中也没有
            if (tempCacheItem == null) {
                return null;
            }
            //从数据库中获取到了缓存，反序列化系统对象，并刷新缓存
            byte[] datas = tempCacheItem.getBytes();
            if (datas != null) {
                Object cacheData = toObject(datas);
                if (cacheData == null) {
                    return null;
                }
                tempCacheItem.setCacheData(cacheData);
                // Bytes are dropped once the object exists, so the memory copy does not hold the
                // data twice.
                tempCacheItem.setBytes(null);
                if (mMemoryCacheInitialized) {
                    mMemoryCache.put(tempCacheItem.getKey(), tempCacheItem);
                }
            }
            HiLog.d("CEXX_get_" + key, "retrieved data from native cache");
        }
        // Returns a new item so that callers cannot mutate the cached one. Size, path and bytes
        // are not copied.
        CacheItem tempItem = new CacheItem();
        tempItem.setKey(tempCacheItem.getKey());
        tempItem.setCacheData(tempCacheItem.getCacheData());
        tempItem.setValidDuration(tempCacheItem.getValidDuration());
        tempItem.setClearDuration(tempCacheItem.getClearDuration());
        tempItem.setLastUpdate(tempCacheItem.getLastUpdate());
        tempItem.setInvalid(tempCacheItem.isInvalid());
        tempItem.setCanBeCleared(tempCacheItem.isCanBeCleared());
        return tempItem;
    }

    /**
     * 删除缓存信息，删除内存及数据库中缓存数据。
     *
     * @param key 缓存信息对应的 key
     */
    @Override
    public void remove(String key) {
        waitDatabaseInit();
        //内存中删除
        if (mMemoryCacheInitialized) {
            mMemoryCache.remove(key);
        }
        //数据库中删除
        DataBaseAccess.getInstance(mApplication).deleteFromDBCacheTable(new String[]{key});
    }

    /**
     * 删除所有缓存信息，删除内存及数据库中所有的缓存数据。
     */
    @Override
    public void clearAll() {
        waitDatabaseInit();
        //删除内存中缓存信息
        if (mMemoryCache != null) {
            mMemoryCache.clear();
            HiLog.d(TAG, "clearAll mMemoryCache");
        }
        DataBaseAccess.getInstance(mApplication).deleteAllFromDBCacheTable();
        HiLog.d(TAG, "clearAll all");
    }

    /**
     * 只删除所有超过清除时长缓存信息。
     */
    @Override
    public void clearByTime() {
        // The database returns the keys it deleted, and those keys are then evicted from memory so
        // the two levels stay consistent.
        List<String> canBeClearedList = DataBaseAccess.getInstance(mApplication).deleteCanBeClearedFromDBCacheTable();
        if (mMemoryCacheInitialized && canBeClearedList != null) {
            for (String key : canBeClearedList) {
                mMemoryCache.remove(key);
            }
        }
        HiLog.d("CEXX_clearByTime", "clear by time");
    }

    /**
     * 检查数据库中缓存总大小是否超过分配的大小，若超过则按照相应算法执行缓存的清除。
     *
     * @param key      新增数据的 key
     * @param dataSize 新增数据的大小
     * @return 是否有足够的空间存放新增数据。
     */
    @Override
    protected boolean checkAndClearBySize(String key, long dataSize) {
        waitDatabaseInit();
        // mCacheSize is multiplied by 1024 everywhere to compare against byte counts. For example,
        // mCacheSize 100 gives a limit of 102400 bytes.
        HiLog.d("CEXX_checkAndClearBySize_" + key, "\\Before checkAndClear\\ total cache size : " + mCacheSize * 1024);
        HiLog.d("CEXX_checkAndClearBySize_" + key, "\\Before checkAndClear\\ data size : " + dataSize);
        // 若缓存空间没有被初始化或不限制大小，则不需要判断空间，直接返回 true
        if (!mCacheSizeInitialized || mCacheSize == -1) {
            HiLog.d("CEXX_checkAndClearBySize_" + key, "cache size not limited");
            return true;
        }
        // A single item larger than the whole limit can never fit, so no deletion is attempted.
        if (dataSize > mCacheSize * 1024) {
            HiLog.d("CEXX_checkAndClearBySize_" + key, "out of cache size");
            return false;
        }
        //数据库中已经被占用的缓存大小
        long usedSize = DataBaseAccess.getInstance(mApplication).queryDBCacheSizeUsed(key);
        if ((usedSize + dataSize) <= mCacheSize * 1024) {
            HiLog.d("CEXX_checkAndClearBySize_" + key, "used cache size : " + usedSize);
            HiLog.d("CEXX_checkAndClearBySize_" + key, "cache size enough");
            return true;
        }
        //获取数据库中用于按大小清除的缓存记录
        List<CacheItem> extentList = DataBaseAccess.getInstance(mApplication).queryDBCacheForClearBySize();
        //若没有缓存，则说明可分配的缓存空间足够
        if (extentList == null) {
            return true;
        }
        List<CacheItem> tobeDeleted = new ArrayList<CacheItem>();
        long temp = 0; // 用以保存判断占用空间与新增数据大小的和 的对应值
        // 先把canBeCleared的加入到要删除的list中
        for (CacheItem item : extentList) {
            // The entry being replaced is neither deleted nor counted here; deleting it would
            // leave the memory map inconsistent with the new row.
            if (item.getKey().equals(key)) {  // 缓存key不能与新增缓存key一样，否则内存缓存脏数据
                continue;
            }
            // Splits rows into those already past their clear duration, which are all queued for
            // deletion, and the rest, whose sizes accumulate in temp.
            if (item.isCanBeCleared()) { // 该缓存可以被清除，首先看能否释放出完整缓存空间
                tobeDeleted.add(item);
            } else {
                // 该缓存不能被清除，首先要找出此部分明确要占用的缓存空间
                temp += item.getSize();
            }
        }
        extentList.removeAll(tobeDeleted); // 从待处理list中删掉可被清除的缓存
        // 此时extentList只存在不可被清除的缓存
        if ((temp + dataSize) > mCacheSize * 1024) { // 如果确实不能被清除的缓存空间已经大于缓存分配空间
            final long curTime = System.currentTimeMillis();
            // 剩余缓存根据清除期使用比例排序
            Collections.sort(extentList, new Comparator<CacheItem>() {
                @Override
                public int compare(CacheItem a, CacheItem b) {
                    float rate1, rate2;
                    // The rate is elapsed time divided by clear duration, sorted in descending
                    // order, so rows closest to their clear time go first. For example, with 86400
                    // elapsed over a duration of 172800 the rate is 0.5, which is evicted before a
                    // rate of 0.2.
                    rate1 = (float) (curTime - a.getLastUpdate()) / Math.abs(a.getClearDuration());
                    rate2 = (float) (curTime - b.getLastUpdate()) / Math.abs(b.getClearDuration());
                    return (rate1 > rate2 ? -1 : (rate1 < rate2 ? 1 : 0));
                }
            });
            int size = extentList.size();
            //从可能清除的缓存List中释放部分空间
            for (int i = 0; i < size; i++) {
                CacheItem deleted = extentList.get(i);
                temp -= deleted.getSize();
                tobeDeleted.add(deleted);
                HiLog.d("CEXX_checkAndClearBySize_" + key, "add valid item to wouldBeClearedList//\\" + deleted.getKey());
                if (temp < (mCacheSize * 768)) { //当已用空间小于缓存总空间4分之3时
                    if ((temp + dataSize) <= (mCacheSize * 1024)) { // 能容纳新数据
                        break;
                    }
                }
            }
            // The loop can end without breaking after all rows are taken, so both conditions are
            // checked again. On failure nothing is deleted.
            if (temp >= (mCacheSize * 768) || (temp + dataSize) > (mCacheSize * 1024)) {
                return false; // 即使我把所有可被清除的都清除了，也没有足够缓存空间
            } else {
                // The deleted keys include the clearable rows queued earlier plus the evicted
                // ones.
                int cleanSize = tobeDeleted.size();
                String[] clearKeys = new String[tobeDeleted.size()];
                for (int i = 0; i < cleanSize; i++) {
                    clearKeys[i] = tobeDeleted.get(i).getKey();
                }
                //删除数据
                DataBaseAccess.getInstance(mApplication).deleteFromDBCacheTable(clearKeys);
                if (mMemoryCacheInitialized) {
                    for (String k : clearKeys) {
                        mMemoryCache.remove(k);
                    }
                }
                HiLog.d("CEXX_checkAndClearBySize_" + key, "\\After checkAndClear\\ total cache size : " + mCacheSize * 1024);
                HiLog.d("CEXX_checkAndClearBySize_" + key, "\\After checkAndClear\\ used cache size : " + temp);
                return true;
            }
        } else { // 清除可被清除的缓存后空间足够
            HiLog.d("CEXX_checkAndClearBySize_" + key, "cache size enough after clearing canBeCleared");
            int s = tobeDeleted.size();
            String[] clearKeys = new String[tobeDeleted.size()];
            for (int i = 0; i < s; i++) {
                CacheItem deleted = tobeDeleted.get(i);
                clearKeys[i] = deleted.getKey();
            }
            DataBaseAccess.getInstance(mApplication).deleteFromDBCacheTable(clearKeys);
            if (mMemoryCacheInitialized) {
                for (String k : clearKeys) {
                    mMemoryCache.remove(k);
                }
            }
            return true;
        }
    }

    /**
     * 当调用 release() 方法时，关闭内存及数据库缓存连接，并释放所有数据缓存的资源。
     */
    @Override
    public void release() {
        // Memory is cleared before the database access is closed.
        if (mMemoryCache != null) {
            mMemoryCache.clear();
        }
        DataBaseAccess.getInstance(mApplication).close();
    }

    private void waitDatabaseInit() {
        // Polls every 100 ms and gives up after initCount passes 20, about 2.1 seconds, then
        // continues anyway. Because initCount is shared and only reset by getInstance, a later
        // wait after a timeout stops after a single sleep.
        while (!isInit) {
            if (once == true) {
                DBDataCache.getInstance(HiAppStore.mApp);
                once = false;
                HiLog.d(" DBDataCache.getInstance waitDatabaseInit");
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            initCount++;
            if (initCount > 20)
            {
                break;
            }
        }
    }
}
