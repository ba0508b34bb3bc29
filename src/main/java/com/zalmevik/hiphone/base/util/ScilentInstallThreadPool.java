/*
 * Runs submitted install tasks one at a time, in the order they were submitted, on a single shared
 * worker thread.
 */
package com.zalmevik.hiphone.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScilentInstallThreadPool {

	private static ExecutorService scilentInstallThreadPool = Executors
			.newFixedThreadPool(1);

	public static void addScilentInstallTask(Runnable task) {
		scilentInstallThreadPool.execute(task);
	}

}
