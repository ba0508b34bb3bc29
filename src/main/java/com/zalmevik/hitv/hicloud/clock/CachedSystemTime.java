/*
 * Provides one process-wide clock that reports the device time until a background sync succeeds,
 * then a server-based time. createInstance builds the instance once, and its constructor runs
 * initialize, which opens the host cache in SharedPreferences, seeds default hosts and starts a
 * SyncThread. That thread's SyncHandler reads hosts through getCachedHosts and resolveHost. It
 * fills the shared hostList, delayCount and syncHandler fields, stores new hosts through saveHosts
 * and writes the result into syncState. currentTimeMillis then adds the elapsed time since the
 * sync moment to the synced value.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class CachedSystemTime extends SystemTime {

    protected SharedPreferences prefs;
    
    /**
     * volatile so the double-checked locking in createInstance never hands out a partly built
     * object; being public and non-final, other code can also read or replace it.
     */
    public static volatile SystemTime instance = null;
    private volatile Thread syncThread;
    
    Handler syncHandler;
    
    /** 已同步的服务器时间及同步时刻 */
    TimeSyncState syncState = new TimeSyncState(this);
    
    /**
     * Rebuilt by SyncHandler at the start of each round: cached hosts first, then resolved
     * addresses.
     */
    List<String> hostList;
    
    /**
     * Number of rounds that ended without a time; it drives the retry delay and stops syncing once
     * it exceeds 11.
     */
    int delayCount;
    
    /**
     * Retry delays in seconds, indexed by delayCount; SyncHandler reads only indexes 1 to 5, so
     * index 0 is never used.
     */
    int[] delayTimes = {0,1,2,4,8,16};
    
    protected CachedSystemTime(Application context, String areaId) {
        super(context, areaId);
        // The areaId argument is what initialize receives as its deviceId parameter.
        initialize(context, areaId);
    }

    /**
     * 查实例
     * @param context
     * @param areaId
     * @return
     */
    public static SystemTime createInstance(Application context, String areaId) {
        // The first check skips the lock once an instance exists, and the second check inside the
        // lock stops two threads from both constructing one. Later calls return the first instance
        // and ignore their arguments.
        if (instance == null) {
            synchronized (CachedSystemTime.class) {
                if (instance == null) {
                    instance = new CachedSystemTime(context, areaId);
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取时间(返回当前时间)
     */
    @Override
    public long currentTimeMillis() {
        // A synced time of 0 means no sync has succeeded yet, so the device wall clock is
        // returned.
        if (syncState.getSyncedTime() == 0L) {
            return System.currentTimeMillis();
        } else {
            // Example: synced at 1,000,000 ms when elapsedRealtime read 5,000; when it reads 8,000
            // the result is 1,003,000. elapsedRealtime is monotonic, so later changes to the
            // device clock do not shift this value.
            return syncState.getSyncedTime() + SystemClock.elapsedRealtime() - syncState.getSyncElapsed();
        }
        
    }

    /**
     * 启动同步
     * @param context
     * @param deviceId
     */
    public void initialize(Application context, String deviceId) {
		// Sync starts only while either stored value is not positive; otherwise prefs is left
		// unset and no thread is started.
		if (syncState.getSyncedTime() <= 0 || syncState.getSyncElapsed() <= 0) {
			// 尚未同步时创建同步线程
			prefs = context.getSharedPreferences(
					"clockhostcache",
					Context.MODE_PRIVATE);
			// Seeding runs before the thread starts, so the first round's getCachedHosts already
			// finds hosts.
			seedDefaultHosts();

			syncThread = new SyncThread(this, deviceId);
			syncThread.start();
		}
    }
    
    public String[] getCachedHosts() {
		String hosts = prefs
				.getString("lbgs.hismarttv.com", "");
		
		// Nothing cached gives null, not an empty array.
		if(TextUtils.isEmpty(hosts)){
			return null;
		}
		
		// A trailing ';' as written by saveHosts adds no empty last element, because split drops
		// trailing empty strings.
		String[] hostArray=hosts.split(";");
		return hostArray;
    }
    
    /**
     * 按系统属性写入默认服务器列表
     */
    public void seedDefaultHosts() {
    	// The value of this system property picks the default host set; any other value, including
    	// the empty string returned on failure, takes the last branch.
    	String clocType = getSystemProperty("log.tag.clock");

		if ("SIT".equals(clocType)) {
			// Each branch writes its defaults only when the cache is empty, so hosts saved by an
			// earlier sync are kept.
			if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
				prefs.edit()
						.putString("lbgs.hismarttv.com", "10.18.201.70;10.18.217.71")
						.apply();
			}
			
		} else if ("UT".equals(clocType)) {
			if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
				prefs.edit()
						.putString("lbgs.hismarttv.com", "10.18.210.145;10.18.210.156")
						.apply();
			}
			
		} else {
			if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
				prefs.edit()
						.putString("lbgs.hismarttv.com", "203.0.113.10;203.0.113.11")
						.apply();
			}
			
		}
    }
    
    //读取系统属性
    private final static String getSystemProperty(String key) {
        String ret = "";
        try {
            // The property is read through reflection; on any failure the stack trace is printed
            // and the empty string is returned.
            ret = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", new Class[] { String.class }).invoke(null,
                            new Object[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 保存服务器列表(ips)
     * @param ips
     */
    public void saveHosts(List<String> ips) {
    	// Null or empty input leaves the cache untouched.
    	if(ips == null || ips.isEmpty()){
    		return;
    	}
    	
    	StringBuilder sb = new StringBuilder();
    	for(String ip: ips){
    		// Empty entries are skipped. Example: ["a","","b"] stores "a;b;", while a list of only
    		// empty strings stores "", which getCachedHosts then reports as null.
    		if(TextUtils.isEmpty(ip)){
    			continue;
    		}
    		
    		sb.append(ip).append(";");
    	}
    	
        prefs.edit().putString("lbgs.hismarttv.com", sb.toString()).apply();
    }
    
    public List<InetAddress> resolveHost(String host) throws UnknownHostException {
        // All addresses of the name are returned; a failed lookup reaches the caller as
        // UnknownHostException.
        return Arrays.asList(InetAddress.getAllByName(host));
    }

}
