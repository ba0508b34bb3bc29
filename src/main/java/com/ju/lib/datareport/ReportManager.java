/*
 * Process-wide singleton that hands out one Reporter per app key, creating each lazily on first
 * request. The first getReporter() call starts a background HandlerThread and a cached thread pool
 * that every Reporter created afterwards shares. Construction also counts stored crash rows (type
 * 3) and, if there are any, starts the report service through Reporter.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.ju.lib.utils.log.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 上报管理
 * 
 */
public class ReportManager {

  private static final String TAG = ReportManager.class.getSimpleName();
  private static volatile ReportManager INSTANCE;

  /**
   * 获取上报实例
   * 
   */
  public static final ReportManager getInstance(Context context, String deviceId, String version) {
    // Double-checked locking on the volatile field; deviceId is validated only when the instance
    // is first built, and later calls ignore all their arguments.
    if (INSTANCE == null) {
      synchronized (ReportManager.class) {
        if (INSTANCE == null) {
          if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is empty! ");
          }

          INSTANCE = new ReportManager(context, deviceId, version);
        }
      }
    }
    return INSTANCE;
  }

  private Context mContext;
  private HandlerThread mThread;
  private Executor mExecutor;
  private Map<String, Reporter> mReporters;
  private String mDeviceId;
  private String mVersion;

  private ReportManager(Context context, String deviceId, String version) {
    this.mContext = context.getApplicationContext();
    this.mDeviceId = deviceId;
    this.mVersion = version;

    // 判断是否有崩溃，如果有，则要检测上报策略，并上报
    long count = ReportDatabase.getInstance(context).getCount(3);
    LogUtil.d(TAG, "crash count: " + count);
    if (count > 0) {
      Reporter.startReportService(context, deviceId, version);
    }
  }

  /**
   * 获取上报实例。
   * 
   */
  public Reporter getReporter(String key) {
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException("key is empty! ");
    }
    // Lookup and creation happen under one lock, so two threads asking for the same key get the
    // same Reporter.
    synchronized (this) {
      Reporter report = null;
      // A null map marks the first call; the thread and pool are created once and then reused for
      // every key.
      if (mReporters == null) {

        mThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();

        mExecutor = Executors.newCachedThreadPool();
        mReporters = new HashMap<String, Reporter>();
      } else {
        report = mReporters.get(key);
      }

      if (report == null) {
        report =
            new Reporter(mContext, mThread.getLooper(), mExecutor, mDeviceId, key, mVersion);
        LogUtil.d(TAG, "Reporter: " + key);
        mReporters.put(key, report);
      }
      return report;
    }
  }

}
