/*
 * Runs runnables either on a shared cached thread pool or on the main looper through one
 * process-wide instance. Both entry points ignore null runnables.
 */
package com.zalmevik.hiphone.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskUtil {

    private final Handler mHandler;
    private final ExecutorService mExecutorService;

    private TaskUtil() {
        mExecutorService = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static TaskUtil getInstance() {
        return Holder.sInstance;
    }

    public void doBackTask(Runnable runnable) {
        if (runnable != null) {
            mExecutorService.submit(runnable);
        }
    }

    public void doMainTask(Runnable runnable) {
        if (runnable != null) {
            mHandler.post(runnable);
        }
    }

    /**
     * The holder class is loaded only when getInstance first reads it, so the single instance is
     * created on first use, and class initialization makes that thread-safe.
     */
    private static class Holder {
        public static final TaskUtil sInstance = new TaskUtil();
    }
}
