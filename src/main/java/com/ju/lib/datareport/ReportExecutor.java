/*
 * Buffers report beans in a local database per category and uploads them in batches once a server
 * strategy is known. Public calls only post messages to a Handler on the supplied looper, so
 * category state changes in the callback on that one thread. Fetching the strategy and posting a
 * batch run on the Executor and report back with STRATEGY_DONE or UPLOAD_DONE messages. A strategy
 * fetch starts when cached rows exist at start, when a bean is saved, or when getStrategy() is
 * called; once it arrives, each enabled category is counted and uploaded.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ju.lib.utils.log.LogUtil;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 上报执行器。把缓存的内容上传到后台。
 *
 */
class ReportExecutor {

  private static final String TAG = ReportExecutor.class.getSimpleName();
  private static final String AES_KEY = "YOUR_AES_KEY_16B";
  private static final String AES_IV = "0000000000000005";
  /**
   * Guards the hand-off of mStrategy and mStrategyStatus to callers blocked in getStrategy(); the
   * handler notifies all waiters whenever the status becomes DONE or ERROR.
   */
  private static final Object LOCK = new Object();

  /** 策略回来。 */
  private static final int STRATEGY_DONE = 3;

  /** 上传回来。 */
  private static final int UPLOAD_DONE = 5;
  /** 上传。 */
  private static final int UPLOAD = 4;

  /** 保存内容。 */
  private static final int SAVE = 1;
  /** 请求后台上报策略。 */
  private static final int REQUEST_STRATEGY = 2;
  private static final int INIT = 0;

  /** 默认上传行。 */
  private static final int DEFAULT_MAX_COUNT = 10;

  /** 状态。 */
  private enum Status {
    UNDONE, // 没有开始。
    DOING, // 正在处理。
    DONE, // 处理完成。
    ERROR // 处理错误。
  }

  /** 分类信息。 */
  private static class TypeInfo {
    /**
     * Reloaded from the database when the strategy arrives, raised by one on each save, and
     * lowered by the number of rows deleted after an upload.
     */
    long mCount = 0; // 该类型缓存个数。
    Status mStatus = Status.UNDONE; // 上传状态。
    Strategy.TypeStrategy mStrategy; // 该类型策略。
    /**
     * The batch queued or in flight; it is kept across delayed UPLOAD retries and failed posts,
     * and cleared only after its rows are deleted.
     */
    List<ReportBean> mBuffer; // Log缓存。
    final int mType; // 该类型。

    public TypeInfo(int type) {
      this.mType = type;
    }

    @Override
    public String toString() {
      return "TypeInfo: " + "mType = " + mType + ", mStatus = " + mStatus + ", mCount = " + mCount;
    }
  }

  private ReportPoster mPoster;
  private Strategy mStrategy; // 全局策略。
  private Handler mHandler;
  private Executor mExecutor;
  private Context mContext;
  private String mDeviceId;
  private String mKey;
  private String mVersion;

  /** 该上报分类集合：异常、调试、业务。 */
  private TypeInfo[] mTypes =
      new TypeInfo[] {new TypeInfo(0),
          new TypeInfo(1), new TypeInfo(2), };

  /** 全局策略状态。 */
  private Status mStrategyStatus = Status.UNDONE;

  private Handler.Callback mCallback = new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      boolean handled = true;
      switch (msg.what) {
        case INIT:
          // 有缓存数据时，请求策略。
          for (TypeInfo type : mTypes) {
            long count = ReportDatabase.getInstance(mContext).getCount(mKey, type.mType);
            if (count > 0) {
              LogUtil.d(TAG, "type = " + type + ", count = " + count);
              requestStrategy();
              break;
            }
          }
          break;
        case SAVE: {
          final ReportBean bean = (ReportBean) msg.obj;
          // Before a strategy arrives nothing is filtered; afterwards an event code missing from
          // the strategy's tags is dropped without being saved.
          if (mStrategy != null) {
            if (!mStrategy.getTags().contains(bean.getEventCode())) {
              LogUtil.d(TAG, "filter: " + bean.getEventCode());
              break;
            }
          }
          // 内存保护，避免在没有的后台策略前时，存储过多的数据。
          if (ReportDatabase.getInstance(mContext).getCountAll() > 300) {
            ReportDatabase.getInstance(mContext).deleteALL(ReportBean.class);
          }
          TypeInfo type = getTypeInfo(bean.getType());
          // A category whose strategy is disabled drops the bean; a category with no strategy yet
          // still saves it.
          if (type != null && type.mStrategy != null) {
            if (!type.mStrategy.isStatus()) {
              break;
            }
          }
          long id = ReportDatabase.getInstance(mContext).insert(bean);
          LogUtil.d(TAG, "save: " + id + ", " + type);
          // Beans whose type is not 0, 1 or 2 are inserted but never counted or uploaded here.
          if (type != null) {
            type.mCount++;
            strategy(type);
          }
          break;
        }
        case REQUEST_STRATEGY:

          // Only UNDONE starts a fetch; after ERROR nothing is requested here, so a waiting
          // getStrategy() sees ERROR, leaves its loop and returns null.
          if (mStrategyStatus == Status.UNDONE) {
            requestStrategy();
          }
          break;
        case STRATEGY_DONE:

          if (msg.obj != null) {
            synchronized (LOCK) {
              mStrategy = (Strategy) msg.obj;
              mStrategyStatus = Status.DONE;
              LOCK.notifyAll();
            }

            ReportDatabase.getInstance(mContext).filter(mStrategy.getTags());

            mPoster = new ReportPoster(mStrategy);

            for (TypeInfo type : mTypes) {
              type.mStrategy = getStrategy(type.mType, mStrategy);
              if (type.mStrategy != null && type.mStrategy.isStatus()) {
                // Replaces the in-memory count with the stored one, so rows saved before the
                // strategy arrived are included.
                type.mCount = ReportDatabase.getInstance(mContext).getCount(mKey, type.mType);
                LogUtil.d(TAG, mKey + ", " + type.mType + " init count: " + type.mCount);
                upload(type);
              } else {
                ReportDatabase.getInstance(mContext).filter(mKey, type.mType);
              }
            }
          } else {
            LogUtil.d(TAG, "STRATEGY_DONE: obj is null");
            synchronized (LOCK) {
              mStrategyStatus = Status.ERROR;
              LOCK.notifyAll();
            }
          }
          break;
        case UPLOAD:
          // Delayed retry posted by upload(); it goes back through strategy() so the strategy
          // status is checked again.
          strategy((TypeInfo) msg.obj);
          handled = false;
          break;
        case UPLOAD_DONE:
          TypeInfo info = (TypeInfo) msg.obj;
          LogUtil.d(TAG, "UPLOAD_DONE: " + msg.arg1);
          if (msg.arg1 != 0) {
            LogUtil.d(TAG, "count = " + info.mCount + ", buffer = " + info.mBuffer.size());
            info.mStatus = Status.DONE; // 完成，等待下次缓存满再重新请求。
            // arg1 is 1 after a successful post; only rows actually deleted lower mCount, and
            // upload() then runs again to send what remains.
            int result = ReportDatabase.getInstance(mContext).delete(info.mBuffer);
            LogUtil.d(TAG, "delete: " + result);
            if (result > 0) {
              info.mCount -= result;
            }
            info.mBuffer = null;
            upload(info);
          } else {

            // Example: a failed post with 150 rows of this type cached deletes the batch as if it
            // were sent; with 40 rows the status returns to UNDONE and the same batch is posted
            // next time.
            if (ReportDatabase.getInstance(mContext).getCount(info.mType) > DEFAULT_MAX_COUNT * 10) {// 上传失败且该类型超过100条时，丢弃当前缓存继续上传
              info.mStatus = Status.DONE;
              int result = ReportDatabase.getInstance(mContext).delete(info.mBuffer);
              if (result > 0) {
                info.mCount -= result;
              }
              info.mBuffer = null;
              upload(info);
            } else {
              info.mStatus = Status.UNDONE;
            }
          }
          break;
        default:
          handled = false;
          break;
      }
      return handled;
    }
  };

  /**
   * @param context 上下文。
   * @param key App Key。
   * @param deviceId 设备ID。
   */
  ReportExecutor(Context context, Looper looper, Executor executor, String deviceId, String key,
      String version) {
    this.mContext = context.getApplicationContext();
    this.mDeviceId = deviceId;
    this.mKey = key;
    this.mVersion = version;
    this.mExecutor = executor;
    this.mHandler = new Handler(looper, mCallback);

    mHandler.sendEmptyMessage(INIT);
  }

  /** 获取策略。 */
  public Strategy getStrategy() {
    // Blocks until the handler thread finishes a fetch, so it must not be called on the looper's
    // own thread, which would then never handle REQUEST_STRATEGY.
    synchronized (LOCK) {
      if (mStrategy == null) {
        mHandler.sendEmptyMessage(REQUEST_STRATEGY);
        while (mStrategyStatus == Status.UNDONE || mStrategyStatus == Status.DOING) {
          try {
            LOCK.wait();
          } catch (InterruptedException e) {}
        }
      }
      return mStrategy;
    }
  }

  /**
   * 上报。
   * 
   * @param bean 上报数据。
   */
  public void report(ReportBean bean) {
    LogUtil.d(TAG, "report bean: " + bean);
    mHandler.obtainMessage(SAVE, 0, 0, bean).sendToTarget();
  }

  /**
   * 批量上报。
   * 
   * @param beans 上报数据集合。
   */
  public void report(Collection<ReportBean> beans) {
    LogUtil.d(TAG, "report beans: " + beans);
    for (ReportBean bean : beans) {
      mHandler.obtainMessage(SAVE, 0, 0, bean).sendToTarget();
    }
  }

  /**
   * 根据分类获取相应的策略。
   * 
   * @param type 分类。
   * @param bean 全局策略。
   * @return 返回分类策略。
   */
  private Strategy.TypeStrategy getStrategy(int type, Strategy bean) {
    Strategy.TypeStrategy rtn = null;
    switch (type) {
      case 0: // 异常
        rtn = bean.getExceptionStrategy();
        break;
      case 1: // 调试
        rtn = bean.getDebugStrategy();
        break;
      case 2: // 业务
        rtn = bean.getBusinessStrategy();
        break;
      case 3: // 崩溃
        rtn = bean.getExceptionStrategy();
        break;
    }
    return rtn;
  }

  /**
   * 根据类型信息，返回该类型的分类集合里的信息。
   * 
   * @param type 类型。
   * @return 集合里的该类型的信息。
   */
  private TypeInfo getTypeInfo(int type) {
    TypeInfo rtn = null;
    for (int i = 0; i < mTypes.length; i++) {
      if (mTypes[i].mType == type) {
        rtn = mTypes[i];
        break;
      }
    }
    return rtn;
  }

  /**
   * 策略。
   * 
   * @param type 分类。
   */
  private void strategy(TypeInfo type) {
    LogUtil.d(TAG, "mStrategyStatus = " + mStrategyStatus);
    // DOING does nothing: a fetch is already under way and its result starts the uploads.
    switch (mStrategyStatus) {
      case UNDONE:
      case ERROR:
        requestStrategy();
        break;
      case DONE:
        upload(type);
        break;
      default:
        break;
    }
  }

  /**
   * 请求策略。
   */
  private void requestStrategy() {
    LogUtil.d(TAG, "requestStrategy");
    this.mStrategyStatus = Status.DOING;
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        Strategy bean =
            new StrategyHelper(mContext, mKey, mDeviceId, mVersion).getStrategy();
        mHandler.obtainMessage(STRATEGY_DONE, bean).sendToTarget();
      }
    });
  }

  /**
   * 上传代码操作。
   * 
   * @param type 分类。
   */
  private void upload(final TypeInfo type) {
    LogUtil.d(TAG, "type = " + type.mType + ", status = " + type.mStatus + ", count = "
        + type.mCount);
    if (type.mStatus == Status.DOING) {
      LogUtil.d(TAG, "Status uninit! ");
      return;
    }
    if (type.mCount <= 0) {
      LogUtil.d(TAG, "Count uninit! ");
      return;
    }
    if (mPoster == null) {
      LogUtil.d(TAG, "Poster uninit! ");
      return;
    }
    if (type.mStrategy == null || !type.mStrategy.isStatus()) {
      LogUtil.d(TAG, "Strategy uninit! type.mStrategy = " + type.mStrategy);
      return;
    }

    int fileSize = type.mStrategy.getFileSize();
    LogUtil.d(TAG, "fileSize = " + fileSize + ", type.mCount = " + type.mCount);
    int size = getPackageCount(type);
    // With fewer rows than fileSize, the batch waits until its oldest row is duration seconds old.
    // Example: time 1000 s, duration 60, now 1,030,000 ms gives a delay of 30,000 ms; once mCount
    // reaches fileSize the wait is skipped.
    if (fileSize > type.mCount) {
      if (type.mBuffer == null) {
        type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType, size);
      }

      if (type.mBuffer.isEmpty()) {
        LogUtil.d(TAG, "Buffer isEmpty! ");
        return;
      }

      long delay =
          (type.mBuffer.get(0).getTime() + type.mStrategy.getDuration()) * 1000
              - System.currentTimeMillis();
      LogUtil.d(TAG, "delay: " + delay);
      if (delay > 0) {
        Message message = mHandler.obtainMessage(UPLOAD, type);
        mHandler.sendMessageDelayed(message, delay);
        return;
      }
    }

    LogUtil.d(TAG,
        "type.mBuffer: " + (type.mBuffer == null ? 0 : type.mBuffer.size()));
    // Requeries when there is no buffer, or when it is short of a full batch and does not hold
    // every counted row. Example: size 10, buffer 4, mCount 6 gives a requery so late rows join
    // the batch.
    if (type.mBuffer == null || (type.mBuffer.size() < size && type.mBuffer.size() != type.mCount)) {
      type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType, size);
    }
    LogUtil.d(TAG, "UPLOAD: " + type.mType + ", " + type.mBuffer.size());
    type.mStatus = Status.DOING;
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          mPoster.post(type.mStrategy.getUrl(), type.mBuffer);
          // Any exception, including the IOException for a non-200 response, reports failure with
          // arg1 0.
          mHandler.obtainMessage(UPLOAD_DONE, 1, 0, type).sendToTarget();
        } catch (Exception e) {
          mHandler.obtainMessage(UPLOAD_DONE, 0, 0, type).sendToTarget();
        }
      }
    });
  }

  /**
   * 获取发送包的个数。
   * 
   * @param type 该类型策略。
   * @return 包的个数，未配置时为默认值。
   */
  private int getPackageCount(TypeInfo type) {
    // Example: fileSize 0 gives batches of 10, and since 0 is never above a positive mCount,
    // upload() then sends without waiting.
    int size = type.mStrategy.getFileSize();
    return size <= 0 ? DEFAULT_MAX_COUNT : size;
  }

}
