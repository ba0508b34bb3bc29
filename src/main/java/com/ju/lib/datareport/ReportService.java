/*
 * Android Service that uploads cached crash rows (type 3) grouped by app key and then stops
 * itself. Each start command with a non-empty device id posts MSG_WORK to a private HandlerThread.
 * The handler fetches a strategy per key, caching it in mStrategys, posts each group to the
 * exception strategy's URL and deletes the group after a successful post. A partial wake lock
 * taken in onCreate keeps the CPU awake while this runs.
 */
package com.ju.lib.datareport;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.ju.lib.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 崩溃上报Service。
 * 
 */
public class ReportService extends Service {

  private static final String TAG = "ReportService";
  private static final String WAKELOCK_TAG = "com.ju.crash.wakelock";
  /**
   * Intent extra names read in onStartCommand.
   */
  static final String KEY_DEVICE_ID = "device_id";
  static final String KEY_VERSION = "version";

  private static final int MSG_WORK = 1;

  /** 后台任务线程。 */
  private HandlerThread mThread;
  /** 工作线程Handler。 */
  private Handler mWorkHandler;
  private PowerManager.WakeLock mWakeLock;
  /**
   * A null result is stored as well, but since get() then returns null the next lookup fetches
   * again; only non-null strategies are effectively reused.
   */
  private Map<String, Strategy> mStrategys = new HashMap<String, Strategy>();

  /** 后台任务。 */
  private Handler.Callback mWorkCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_WORK:

          // Drops queued duplicates so several start commands collapse into one pass, using the
          // device id and version of this message.
          mWorkHandler.removeMessages(MSG_WORK);

          Data data = (Data) msg.obj;
          String deviceId = data.mDeviceId;
          String version = data.mVersion;

          // One pass reads every type 3 row at once.
          List<ReportBean> lists = ReportDatabase.getInstance(getApplicationContext()).query(3);
          LogUtil.d(TAG, "crash list = " + lists);
          Map<String, List<ReportBean>> map = transfer(lists);
          Set<Entry<String, List<ReportBean>>> set = map.entrySet();

          for (Entry<String, List<ReportBean>> entry : set) {
            String key = entry.getKey();
            LogUtil.d(TAG, "key = " + key);
            Strategy strategy = getStrategy(deviceId, key, version);
            // Groups without a strategy, without an exception strategy or with an empty URL are
            // skipped and stay in the database.
            if (strategy != null && strategy.getExceptionStrategy() != null) {
              if (!TextUtils.isEmpty(strategy.getExceptionStrategy().getUrl())) {
                ReportPoster poster = new ReportPoster(strategy);
                try {
                  List<ReportBean> lst = entry.getValue();
                  poster.post(strategy.getExceptionStrategy().getUrl(), lst);
                  // Rows are deleted only after the post succeeds; on failure the error is logged
                  // and the rows remain for a later start.
                  ReportDatabase.getInstance(getApplicationContext()).delete(lst);
                } catch (Exception e) {
                  LogUtil.e(TAG, e, "post log error! ");
                }
                continue;
              }
            }
            LogUtil.d(TAG, "strategy = " + strategy);
            continue;
          }

          // A start command that arrived during this pass leaves MSG_WORK queued, so the service
          // stays up and runs another pass.
          if (!mWorkHandler.hasMessages(MSG_WORK)) {
            LogUtil.d(TAG, "stop service! ");
            stopSelf();
          } else {
            LogUtil.d(TAG, "crash message loop! ");
          }
          break;
      }

      return true;
    }

    /** 获取策略。 */
    private Strategy getStrategy(String deviceId, String key, String version) {
      Strategy rtn = mStrategys.get(key);
      if (rtn == null) {
        rtn = new StrategyHelper(getApplicationContext(), key, deviceId, version).getStrategy();
        mStrategys.put(key, rtn);
      }
      return rtn;
    }

    /** 转换集合为Key值不同的Map集合。 */
    private Map<String, List<ReportBean>> transfer(List<ReportBean> datas) {
      // Null or empty input yields an empty map, so the loop in the handler does nothing.
      Map<String, List<ReportBean>> rtn = Collections.emptyMap();
      if (datas != null && !datas.isEmpty()) {
        rtn = new HashMap<String, List<ReportBean>>();
        for (ReportBean bean : datas) {
          String key = bean.getAppKey();
          // Beans with a null app key share one group, since HashMap accepts a null key.
          List<ReportBean> lists = rtn.get(key);
          if (lists == null) {
            lists = new ArrayList<ReportBean>();
            rtn.put(key, lists);
          }
          lists.add(bean);
        }
      }
      return rtn;
    }

  };

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtil.d(TAG, "ReportService onCreate");

    this.mThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_BACKGROUND);
    mThread.start();
    this.mWorkHandler = new Handler(mThread.getLooper(), mWorkCallback);

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
    // Not reference counted, so a single release() frees it whatever the number of acquires.
    mWakeLock.setReferenceCounted(false);
    mWakeLock.acquire();
  }

  @Override
  public void onDestroy() {
    LogUtil.d(TAG, "ReportService onDestroy");
    mThread.quit();
    System.exit(0);
    mWakeLock.release();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String deviceId = intent == null ? null : intent.getStringExtra(KEY_DEVICE_ID);
    String version = intent == null ? null : intent.getStringExtra(KEY_VERSION);
    LogUtil.d(TAG, "deviceId = " + deviceId + ", version = " + version);
    // A null intent or an empty device id stops the service without queuing work.
    if (TextUtils.isEmpty(deviceId)) {
      stopSelf();
    } else {
      mWorkHandler.obtainMessage(MSG_WORK, new Data(deviceId, version)).sendToTarget();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Carries one start command's device id and version to the work handler.
   */
  private static final class Data {
    final String mDeviceId;
    final String mVersion;

    public Data(String deviceId, String version) {
      this.mDeviceId = deviceId;
      this.mVersion = version;
    }
  }

}
