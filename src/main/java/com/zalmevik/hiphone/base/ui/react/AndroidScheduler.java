/*
 * Turns the main thread's Looper into an RxJava Scheduler. The scheduler wraps this Executor, and
 * each execute posts the Runnable to a Handler on the main looper. One lazily created instance is
 * shared.
 */
package com.zalmevik.hiphone.base.ui.react;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class AndroidScheduler implements Executor {
    private static volatile AndroidScheduler sInstance;

    private final Handler mHandler;
    private final Scheduler mMainScheduler;

    private AndroidScheduler() {
        mHandler = new Handler(Looper.getMainLooper());
        mMainScheduler = Schedulers.from(this);
    }

    /**
     * synchronized makes the first creation happen once; later calls return the same scheduler.
     */
    public static synchronized Scheduler mainThread() {
        if (sInstance == null) {
            sInstance = new AndroidScheduler();
        }
        return sInstance.mMainScheduler;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        mHandler.post(command);
    }
}
