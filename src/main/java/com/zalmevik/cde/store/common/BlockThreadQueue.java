/*
 * Runs submitted Runnables with a cap on how many run at once and a bounded backlog. executeTask
 * numbers each task and sends it as a message to a Handler on a private looper thread. That thread
 * takes one message at a time, and in startTask it blocks while the running count is at the limit,
 * so later messages wait in the looper's queue. Each admitted task runs on its own new thread,
 * which lowers the count and wakes the looper thread when it ends. clearQueue drops pending
 * messages, and destroyThread then stops the looper.
 */
package com.zalmevik.cde.store.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * @Description: 阻塞线程队列
 */
public class BlockThreadQueue {

    /**
     * 当前运行的任务个数
     */
    private int threadCount = 0;
    /**
     * 最大并发任务个数
     */
    private int maxThreadCount = 3;
    /**
     * 队列容量
     */
    private int queueCapacity = 20;

    /**
     * Assigned on the looper thread. The constructor does not return until this field is set, so
     * executeTask can use it right away.
     */
    private Handler mQueueHandler;

    /**
     * Lock for threadCount. The looper thread waits on it when the limit is reached, and finishing
     * workers notify it.
     */
    private Object threadObj=new Object();
    private Object handlerObj=new Object();

    private final int MSG_QUIT = 0;

    /**
     * A maxThreadCount outside 1..128 keeps the default of 3, and a queueCapacity of zero or less
     * keeps the default of 20.
     */
    public BlockThreadQueue(int maxThreadCount, int queueCapacity) {
        if (maxThreadCount > 0 && maxThreadCount <= 128) {
            this.maxThreadCount = maxThreadCount;
        }
        if (queueCapacity > 0) {
            this.queueCapacity = queueCapacity;
        }

        new Thread() {
            @Override
            public void run() {
                // Looper.prepare must run before the Handler is built, so that the Handler binds
                // to this thread's looper and handleMessage runs here.
                Looper.prepare();

                mQueueHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_QUIT:
                                Looper.myLooper().quit();
                                break;
                            default:
                                // Records the number of the task just taken. The capacity check
                                // and clearQueue both count from this value.
                                endMsgIndex = msg.what;
                                startTask((Runnable) msg.obj);
                                break;
                        }
                    }
                };

                // Wakes the constructor, which is waiting for mQueueHandler to be set.
                synchronized (handlerObj) {
                    handlerObj.notify();
                }
                Looper.loop();

            }
        }.start();

        // 等待队列线程创建好Handler
        synchronized (handlerObj) {
            // The loop tests the field before it waits. If the notify happened before the
            // constructor got the lock, the field is already set and no wait occurs.
            while (mQueueHandler==null) {
                try {
                    handlerObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Holds one object and two int arguments, readable through getters. Its own run does nothing.
     */
    public class ThreadRunnable implements Runnable {

        private Object mObj;
        private int mArg1;
        private int mArg2;

        @Override
        public void run() {

        }

        public ThreadRunnable(Object obj, int arg1, int arg2) {
            this.mObj = obj;
            this.mArg1 = arg1;
            this.mArg2 = arg2;
        }

        public Object getObj() {
            return mObj;
        }

        public int getArg1() {
            return mArg1;
        }

        public int getArg2() {
            return mArg2;
        }

    }

    /**
     * Task numbers start after 1, so the first task is numbered 2 and never equals MSG_QUIT, which
     * is 0.
     */
    private int startMsgIndex=1;

    public void executeTask(Runnable mRunnable) {
        Message msg = new Message();
        msg.obj = mRunnable;
        msg.what = ++startMsgIndex;
        // 超出队列容量时丢弃最早的任务
        if(startMsgIndex-endMsgIndex>=queueCapacity){
            mQueueHandler.removeMessages(startMsgIndex-queueCapacity);
        }
        // 发送消息
        mQueueHandler.sendMessage(msg);
    }

    private  int endMsgIndex=1;

    /**
     * Runs on the looper thread. While the count is at the limit, it waits on threadObj until a
     * worker notifies, which holds up every later message. After that it counts the task in and
     * starts a dedicated thread for it.
     */
    private void startTask(final Runnable mRunnable) {

        synchronized (threadObj) {
            if (threadCount >= maxThreadCount) {
                try {
                    threadObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            threadCount++;
        }
        new Thread() {
            @Override
            public void run() {

                if (mRunnable != null) {

                    mRunnable.run();

                }
                // A null runnable still gives its slot back and wakes the waiting looper thread.
                synchronized (threadObj) {
                    threadCount--;
                    threadObj.notify();
                }
            }
        }.start();

    }

    /**
     * Removes the messages numbered from the last dequeued task up to the newest one. Tasks
     * already handed to a worker keep running.
     */
    public void clearQueue() {
        for (int i = endMsgIndex; i <= startMsgIndex; i++) {
            mQueueHandler.removeMessages(i);
        }
    }

    /**
     * @Description: 关闭线程，当再也不需要线程队列的时候，请执行
     */
    public void destroyThread() {
        Log.d("BlockThread", "destroyThread");
        clearQueue();
        // The quit message is queued after the clear. It is handled once the looper thread leaves
        // any wait in startTask, and then the loop ends.
        mQueueHandler.sendEmptyMessage(MSG_QUIT);
    }

}
