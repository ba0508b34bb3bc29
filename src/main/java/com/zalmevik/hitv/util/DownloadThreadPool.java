/*
 * Holds process-wide static executors. There is a fixed pool for downloads, a fixed pool for small
 * downloads, a pool for file deletes and a bounded pool for other tasks. initDownloadThreadPool
 * must run before addTask, getWaitingNum or getDownloadingNum, because those use
 * downloadThreadPool without a null check. The other add methods create their pool on first use
 * instead.
 */
package com.zalmevik.hitv.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    private static ExecutorService downloadThreadPool;
    private static ExecutorService tinyDownloadThreadPool;
    private static ExecutorService fileDeleteThreadPool;
    /**
     * Overwritten on every init call, even when the pools already exist, so it can differ from the
     * real download pool size.
     */
    public static int DOWNLOADTASKNUM = 3;

    private static ThreadPoolExecutor customizedThreadPool;

    /* 初始化TvAppstore的下载线程和小文件下载线程 */
    public static void initDownloadThreadPool(int downloadTaskNum, int tinyDownloadTaskNum) {
        DOWNLOADTASKNUM = downloadTaskNum;

        // Each pool is created only once, so later calls with other sizes do not resize an
        // existing pool.
        if (downloadThreadPool == null) {
            downloadThreadPool = Executors.newFixedThreadPool(downloadTaskNum);
        }
        if (tinyDownloadThreadPool == null) {
            tinyDownloadThreadPool = Executors.newFixedThreadPool(tinyDownloadTaskNum);
        }
        if (customizedThreadPool == null) {
            customizedThreadPool = createCustomizedThreadPool();
        }
    }

    /**
     * 获取下载线程池等待数目.
     */
    public static long getWaitingNum() {
        long waittingNum = 0;
        try {
            // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
            // Before init, the NullPointerException is caught and 0 is returned.
            waittingNum = ((ThreadPoolExecutor) downloadThreadPool).getQueue().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waittingNum;
    }

    /**
     * 获取正在下载的任务数.
     */
    public static int getDownloadingNum() {
        int downloadingNum = 0;
        try {
            // Counts tasks that are running now, not queued ones. It is 0 before init, because the
            // exception is caught.
            downloadingNum = ((ThreadPoolExecutor) downloadThreadPool).getActiveCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadingNum;
    }

    /**
     * Nine threads fixed, since core equals max, and a queue capped at 200. Once 9 tasks run and
     * 200 wait, CallerRunsPolicy runs the next task on the submitting thread, so addCustomizedTask
     * can block its caller.
     */
    private static ThreadPoolExecutor createCustomizedThreadPool() {
        int corePoll = 9;
        int maxPoll = 9;
        long keepActiveTime = 0;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(200);
        return new ThreadPoolExecutor(corePoll, maxPoll, keepActiveTime, TimeUnit.SECONDS, queue,
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static void addTask(Runnable runnable) {
        // Throws NullPointerException if initDownloadThreadPool has not run yet.
        downloadThreadPool.execute(runnable);
    }

    /* 针对小文件的线程复用 */
    public static void addTinyTask(Runnable runnable) {
        if (tinyDownloadThreadPool == null) {
            // Falls back to five threads when init has not created the pool yet.
            tinyDownloadThreadPool = Executors.newFixedThreadPool(5);
        }

        tinyDownloadThreadPool.execute(runnable);
    }

    public static void addFileDeleteTask(Runnable runnable) {
        if (fileDeleteThreadPool == null) {
            fileDeleteThreadPool = Executors.newFixedThreadPool(5);
        }
        fileDeleteThreadPool.execute(runnable);
    }

    public static void addCustomizedTask(Runnable runnable) {
        if (customizedThreadPool == null) {
            customizedThreadPool = createCustomizedThreadPool();
        }
        customizedThreadPool.execute(runnable);
    }

    public static void clearCustomizedThreadPoolQueue() {
        if (customizedThreadPool != null) {
            BlockingQueue<Runnable> queue = customizedThreadPool.getQueue();
            // Drops only the tasks that are queued and not yet started. Running tasks still
            // finish.
            queue.clear();
        }
    }
}
