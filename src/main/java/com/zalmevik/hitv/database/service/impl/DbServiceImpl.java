/*
 * Stores download tasks, their per-range progress rows and notification records in SQLite, and
 * sends every read and write through one worker thread. Each public method wraps its SQL in a
 * Callable or Runnable and submits it to singleThreadPool. Callable-based methods block on
 * Future.get and turn any failure into a default return value, while Runnable-based ones queue the
 * write and return at once. Because the single worker runs tasks in submission order, a blocking
 * read issued after a queued write sees that write. Inside a task, getWritableDatabase hands out
 * one cached handle and counts it in openedConnections, and realCloseDatabase queues the real
 * close before stopping the worker, so it must be the last call on an instance.
 */
package com.zalmevik.hitv.database.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmevik.hitv.database.DatabaseHelper;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.CalculateDate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DbServiceImpl implements DbService {

	/**
	 * Tag for android.util.Log output and for print(); printCheck logs under its own fixed tag
	 * instead.
	 */
	private static final String TAG = "DbServiceTest";
	private static final String DB_LOCK = "DB_LOCK";
	/**
	 * Used only to build the DatabaseHelper in the constructor.
	 */
	private Context mContext = null;
	private DatabaseHelper mDatabaseHelper = null;
	/**
	 * Cached handle shared by every task. It is read and replaced only from inside submitted
	 * tasks, so the single worker thread is the only thread that touches it.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * Built with newFixedThreadPool(1), which gives one worker and an unbounded FIFO queue. That
	 * single worker is what serialises all database work and keeps asynchronous writes ahead of
	 * later reads.
	 */
	private ExecutorService singleThreadPool;

	/**
	 * Only wires up the worker and the helper. No database handle is opened here; the first
	 * submitted task obtains one through getWritableDatabase.
	 */
	public DbServiceImpl(Context context) {
		mContext = context;
		singleThreadPool = Executors.newFixedThreadPool(1);
		mDatabaseHelper = new DatabaseHelper(mContext);
	}

	/**
	 * Handles given out by getWritableDatabase minus calls to close. Both sides run on the worker
	 * thread, so the increments and decrements never interleave. A task that throws before
	 * reaching its close call leaves the count one higher.
	 */
	private volatile int openedConnections = 0;

	/**
	 * Only decrements openedConnections. The handle passed in shadows the field and is left open,
	 * so the cached handle is reused by the next task and is closed only by the task that
	 * realCloseDatabase queues.
	 */
	public void close(SQLiteDatabase mSQLiteDatabase) {
		openedConnections--;
		if (openedConnections == 0) {
		}
	}

	/**
	 * Reads share the writable handle, so queries and updates go through the same connection and
	 * see each other's committed changes.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Returns the cached handle, opening it on first use. It is called only from task bodies, so
	 * it always runs on the worker thread.
	 */
	public SQLiteDatabase getWritableDatabase() {
		// On the first call in the instance's life, the handle comes from the helper.
		if (mSQLiteDatabase == null) {
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		// A handle that has been closed since it was cached, for example by the task
		// realCloseDatabase queues, is replaced with a fresh one instead of being returned
		// unusable.
		if (!mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		// wait until no thread holds the database lock
		while (mSQLiteDatabase.isDbLockedByCurrentThread()
				|| mSQLiteDatabase.isDbLockedByOtherThreads()) {
			// Polls every 10 ms. An interrupt is printed and swallowed, which clears the thread's
			// interrupt flag, and the polling goes on.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Counted only after the lock wait ends, and matched by the close call at the end of each
		// task body.
		openedConnections++;
		return mSQLiteDatabase;
	}

	/**
	 * Inserts one DownloadTask row from the bean without touching DownloadingThread, and blocks
	 * until the worker has done it. Returns the new row id, -1 when SQLite rejects the row, or 0
	 * when the task itself fails, such as an exception thrown inside call.
	 */
	@Override
	public long insertDownloadTask(final DownloadTask downloadTask) {
		// Logged on the caller's thread before submission, so the line appears even if the insert
		// later fails.
		printCheck("downloadTask:" + downloadTask.getTaskId());
		// A local class, so call can read the final parameter. A fresh instance is made per call,
		// so no state carries over between inserts.
		class MyThread implements Callable<Long> {

			@Override
			public Long call() throws Exception {
				long rs = 0;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				// Keys must match the DownloadTask columns. The same key set is built in
				// insertDownloadTaskAndDownloadingThreads and updateAllDownloadStatus, and it is
				// read back in the three single-task getters and getDownloadTasks, so a new column
				// has to be added in all of them.
				ContentValues initialValues = new ContentValues();
				initialValues.put("APPID", downloadTask.getAppId());
				initialValues.put("APPNAME", downloadTask.getAppName());
				initialValues.put("APPSIZE", downloadTask.getAppSize());
				initialValues.put("APPVERSION", downloadTask.getAppVersion());
				initialValues.put("APKVERSION", downloadTask.getApkVersion());
				initialValues.put("APPPACKNAME", downloadTask.getAppPackName());
				initialValues.put("APPICONURL", downloadTask.getAppIconUrl());
				initialValues.put("ICONCACHEPATH",
						downloadTask.getIconCachePath());
				initialValues.put("APPDOWNLOADURL",
						downloadTask.getAppDownloadUrl());
				initialValues.put("DEVELOPER", downloadTask.getDeveloper());
				initialValues.put("SAVEPATH", downloadTask.getSavePath());
				initialValues.put("FILENAME", downloadTask.getFileName());
				// Stored as the state's integer value. The getters read it back as a plain int,
				// and the other methods here compare against the same numbers, such as 6 for the
				// rows the finished-task lookups select.
				initialValues.put("DOWNLOADSTATUS", downloadTask.getState()
						.getStateValue());
				initialValues.put("INSTALLSTATUS",
						downloadTask.getInstallStatus());
				initialValues.put("THREADSIZE", downloadTask.getThreadSize());
				initialValues.put("LOGINNAME", downloadTask.getLoginName());
				initialValues.put("SUBSCRIBERID", downloadTask.getSubscriberId());
				initialValues.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
				initialValues.put("CREATEDATE", downloadTask.getCreateDate());
				initialValues.put("ENDDATE", downloadTask.getEndDate());
				//初始化参数
				initialValues.put("DOWNLOADTYPE", downloadTask.getDownloadType());
				initialValues.put("STORETYPE", downloadTask.getStoreType());
				initialValues.put("ERRORCODE", downloadTask.getErrorCode());
				initialValues.put("GENREINFO", downloadTask.getGenreInfo());
				initialValues.put("SESSIONID", downloadTask.getSessionId());
				initialValues.put("NETWORKFLAG", downloadTask.getNetworkFlag());
				// The flag is stored as 1 or 0. Every reader treats any non-zero value as true.
				initialValues.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
				initialValues.put("PATCHURL",downloadTask.getPatchUrl());
				initialValues.put("PATCHSAVEPATH",downloadTask.getPatchSavePath());
				initialValues.put("PATCHFILENAME",downloadTask.getPatchFileName());
				initialValues.put("PATCHFILESIZE",downloadTask.getPatchFileSize());
				initialValues.put("PATCHMD5",downloadTask.getPatchMd5());
				initialValues.put("SIGNMD5",downloadTask.getSignMd5());
				initialValues.put("TARGETAPKPATCHVERSION",downloadTask.getTargetApkPatchVersion());
				
				 //预约参数 begin
		        initialValues.put("ISAPPOINTMENTTASK",downloadTask.isAppointmentTask() ? 1 : 0);
		        initialValues.put("APPOINTMENTNUMS",downloadTask.getAppointmentNums());
		        initialValues.put("APPOINTMENTBEGINTIME",downloadTask.getAppointmentBeginTime());
		        initialValues.put("DESCRIPTION",downloadTask.getDescription());
		        initialValues.put("APPOINTMENTURL",downloadTask.getAppointmentUrl());
		        initialValues.put("EXTRAINFO",downloadTask.getExtraInfo());
		        //end
				 
		        rs = mSQLiteDatabase.insert("DownloadTask", "TASKID",
						initialValues);
				// The logged and returned value comes from insert, whose nullColumnHack names
				// TASKID so an INSERT stays valid even with no values. TASKID is not in the
				// values, and elsewhere in this class the returned row id is used as the task's
				// TASKID.
				Log.i(TAG, "***insertDownloadTask returnValue:" + rs);
				// Only decrements the open count; the cached handle stays open for the next queued
				// task.
				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		// Queued behind any earlier submissions, including fire-and-forget ones, so this insert
		// runs after their writes.
		Future<Long> future = singleThreadPool.submit(myThread);
		long rs = 0;
		try {
			// Blocks the calling thread until the worker finishes. An exception in call arrives
			// here wrapped in ExecutionException, and an interrupt arrives as
			// InterruptedException; both are printed and turned into the 0 default. These blocking
			// methods must not be called from inside a submitted task, because the single worker
			// would then wait on its own queue.
			rs = future.get().longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Creates a task row and its ranged DownloadingThread rows in one transaction, then fills in
	 * the bean's id and parts. Returns 0 when everything committed and 1 when anything inside the
	 * transaction threw and all rows were rolled back. Returns -1 when the worker task could not
	 * deliver a result at all.
	 */
	@Override
	public int insertDownloadTaskAndDownloadingThreads(
			final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		 class MyThread implements Callable<Integer> {

			@Override
			public Integer call() throws Exception {
				int rs = 1;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.beginTransaction();
				try {
					// Resets the bean before building rows: progress starts at zero, and old parts
					// are dropped so the list holds only the ranges created below. These changes
					// to the caller's object stay even if the transaction is later rolled back.
					downloadTask.setDownloadSize(0L);
					downloadTask.getParts().clear();
					ContentValues initialValues = new ContentValues();
					initialValues.put("APPID", downloadTask.getAppId());
					initialValues.put("APPNAME", downloadTask.getAppName());
					initialValues.put("APPSIZE", downloadTask.getAppSize());
					initialValues.put("APPVERSION", downloadTask.getAppVersion());
					initialValues.put("APKVERSION", downloadTask.getApkVersion());
					initialValues.put("APPPACKNAME", downloadTask.getAppPackName());
					initialValues.put("APPICONURL", downloadTask.getAppIconUrl());
					initialValues.put("ICONCACHEPATH",
							downloadTask.getIconCachePath());
					initialValues.put("APPDOWNLOADURL",
							downloadTask.getAppDownloadUrl());
					initialValues.put("DEVELOPER", downloadTask.getDeveloper());
					initialValues.put("SAVEPATH", downloadTask.getSavePath());
					initialValues.put("FILENAME", downloadTask.getFileName());
					initialValues.put("DOWNLOADSTATUS", downloadTask.getState()
							.getStateValue());
					initialValues.put("INSTALLSTATUS",
							downloadTask.getInstallStatus());
					initialValues.put("THREADSIZE", downloadTask.getThreadSize());
					initialValues.put("LOGINNAME", downloadTask.getLoginName());
					initialValues.put("SUBSCRIBERID",downloadTask.getSubscriberId());
					// Always 0 at this point because of the reset above.
					initialValues.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
					initialValues.put("CREATEDATE", downloadTask.getCreateDate());
					initialValues.put("ENDDATE", downloadTask.getEndDate());
					//初始化参数
					initialValues.put("DOWNLOADTYPE", downloadTask.getDownloadType());
					initialValues.put("STORETYPE", downloadTask.getStoreType());
					initialValues.put("ERRORCODE", downloadTask.getErrorCode());
					initialValues.put("GENREINFO", downloadTask.getGenreInfo());
					initialValues.put("SESSIONID", downloadTask.getSessionId());
					initialValues.put("NETWORKFLAG", downloadTask.getNetworkFlag());
					initialValues.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
					initialValues.put("PATCHURL",downloadTask.getPatchUrl());
					initialValues.put("PATCHSAVEPATH",downloadTask.getPatchSavePath());
					initialValues.put("PATCHFILENAME",downloadTask.getPatchFileName());
					initialValues.put("PATCHFILESIZE",downloadTask.getPatchFileSize());
					initialValues.put("PATCHMD5",downloadTask.getPatchMd5());
					initialValues.put("SIGNMD5",downloadTask.getSignMd5());
					initialValues.put("TARGETAPKPATCHVERSION",downloadTask.getTargetApkPatchVersion());
					 //预约参数 begin
			        initialValues.put("ISAPPOINTMENTTASK",downloadTask.isAppointmentTask() ? 1 : 0);
			        initialValues.put("APPOINTMENTNUMS",downloadTask.getAppointmentNums());
			        initialValues.put("APPOINTMENTBEGINTIME",downloadTask.getAppointmentBeginTime());
			        initialValues.put("DESCRIPTION",downloadTask.getDescription());
			        initialValues.put("APPOINTMENTURL",downloadTask.getAppointmentUrl());
			        initialValues.put("EXTRAINFO",downloadTask.getExtraInfo());
			        //end
					long downloadTaskId = mSQLiteDatabase.insert("DownloadTask", "TASKID",
							initialValues);

					// insert reports failure by returning -1 rather than by throwing, so the id
					// has to be checked explicitly.
					print("***!!!insert DownloadTask successfully! downloadTaskId:" + downloadTaskId);
					 // Turning -1 into an exception sends control to the catch and skips
					 // setTransactionSuccessful. endTransaction then rolls back, and the method
					 // returns 1.
					 if (downloadTaskId == -1)
						{
						 throw new SQLException("DownloadTask insert error");
						 }
					 // Set before the ranges are built. If a later range insert throws, the bean
					 // keeps this id even though the row was rolled back.
					 downloadTask.setTaskId(downloadTaskId);
					// Range size is appSize / threadSize rounded down, plus one. For example,
					// appSize 10 and threadSize 3 give 10/3 + 1 = 4, so the ranges are start 0
					// length 4, start 4 length 4, and start 8 length 10 - 8 = 2. A threadSize of 0
					// throws ArithmeticException here, which is caught, rolled back and returned
					// as 1.
					long per_thread_size = downloadTask.getAppSize() / downloadTask.getThreadSize() + 1;
					// build downloadingThreads
					long startPos = 0;
					long blockSize = 0;
					for (int i = 0; i < downloadTask.getThreadSize(); i++) {
						// The last range is sized from the bytes that remain rather than from
						// per_thread_size, so the lengths add up to exactly appSize.
						if (i == downloadTask.getThreadSize() - 1) {
							blockSize = downloadTask.getAppSize() - startPos;
						} else {
							blockSize = per_thread_size;
						}
						// Parts are numbered from 1 in the fifth argument. The downloaded amount
						// starts at 0L, matching the 0 written to the row.
						Part part = new Part(startPos, blockSize, 0L, downloadTaskId, i + 1);
						downloadTask.getParts().add(part);
						// Each row gets its THREADID from the table. The (TASKID, STARTPOS) pair
						// is what the three-argument updateDownloadingThreadSize uses to find a
						// row, and the starts differ because each one advances by at least 1.
						mSQLiteDatabase.execSQL("insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)",
								new Object[]{downloadTaskId, startPos, blockSize, 0});
						startPos = startPos + per_thread_size;
					}

					print("***!!!insert downloadTask(ID:" + downloadTaskId + ",name:" + downloadTask.getAppName() + ")'s downloadingThreads into db succ!");
					// Marks the transaction for commit only after every row is in. Without this
					// call, endTransaction would roll everything back.
					mSQLiteDatabase.setTransactionSuccessful();

					rs = 0;
				} catch (Exception e) {
					e.printStackTrace();
					rs = 1;
				}
				finally {
					// Commits or rolls back depending on whether setTransactionSuccessful ran. It
					// also runs after an exception, so the transaction is never left open on the
					// shared handle.
					mSQLiteDatabase.endTransaction();
				}

				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		Future<Integer> future = singleThreadPool.submit(myThread);
		// -1 tells apart a failure to run or collect the task from the 1 returned by a rolled-back
		// transaction.
		int rs = -1;
		try {
			rs = future.get().intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Overwrites only INSTALLSTATUS for one task and blocks for the answer. Returns true when at
	 * least one row changed, and false when no row has that id or the task failed.
	 */
	@Override
	public boolean updateDownloadTaskInstallStaus(final long taskId,
			final int installStatus) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("INSTALLSTATUS", installStatus);
				// A missing id updates 0 rows, which gives false rather than an exception.
				int rs = mSQLiteDatabase.update("DownloadTask", initialValues,
						"TASKID=" + taskId, null);
				flag = rs > 0 ? true : false;
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Sets DOWNLOADSTATUS for one task and, for two status values, one more column. Blocks and
	 * returns true only when a row was updated.
	 */
	@Override
	public boolean updateDownloadStatus(final long taskId,
			final int downloadStatus, final Integer errorCode, final Long endDate) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("DOWNLOADSTATUS", downloadStatus);
				// Only status 2 also records errorCode; any other status leaves the stored error
				// code as it was. A null errorCode stores SQL NULL.
				if (downloadStatus == 2) {
					initialValues.put("ERRORCODE", errorCode);
				}
				// Only status 6 stamps ENDDATE from the argument. 6 is also the value
				// finishDownloadDbProcess writes and the finished-task lookups filter on; other
				// statuses leave ENDDATE unchanged.
				if (downloadStatus == 6) {
					initialValues.put("ENDDATE", endDate);
				}
				int rs = mSQLiteDatabase.update("DownloadTask", initialValues,
						"TASKID=" + taskId, null);
				flag = rs > 0 ? true : false;
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Rewrites every listed column of the row whose TASKID equals the bean's id, using the bean's
	 * current fields, including ones the caller has not changed. Returns true when a row matched.
	 * Returns false when none did, when the update threw, or when the task failed.
	 */
	@Override
	public boolean updateAllDownloadStatus(final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = false;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				// The single update runs inside a transaction. An exception skips
				// setTransactionSuccessful, so endTransaction discards the update and flag is
				// forced to false.
				mSQLiteDatabase.beginTransaction();
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("APPID", downloadTask.getAppId());
					initialValues.put("APPNAME", downloadTask.getAppName());
					initialValues.put("APPSIZE", downloadTask.getAppSize());
					initialValues.put("APPVERSION", downloadTask.getAppVersion());
					initialValues.put("APKVERSION", downloadTask.getApkVersion());
					initialValues.put("APPPACKNAME", downloadTask.getAppPackName());
					initialValues.put("APPICONURL", downloadTask.getAppIconUrl());
					initialValues.put("ICONCACHEPATH",
							downloadTask.getIconCachePath());
					initialValues.put("APPDOWNLOADURL",
							downloadTask.getAppDownloadUrl());
					initialValues.put("DEVELOPER", downloadTask.getDeveloper());
					initialValues.put("SAVEPATH", downloadTask.getSavePath());
					initialValues.put("FILENAME", downloadTask.getFileName());
					initialValues.put("DOWNLOADSTATUS", downloadTask.getState()
							.getStateValue());
					initialValues.put("INSTALLSTATUS",
							downloadTask.getInstallStatus());
					initialValues.put("THREADSIZE", downloadTask.getThreadSize());
					initialValues.put("LOGINNAME", downloadTask.getLoginName());
					initialValues.put("SUBSCRIBERID",downloadTask.getSubscriberId());
					initialValues.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
					initialValues.put("CREATEDATE", downloadTask.getCreateDate());
					initialValues.put("ENDDATE", downloadTask.getEndDate());
					//初始化参数
					initialValues.put("DOWNLOADTYPE", downloadTask.getDownloadType());
					initialValues.put("STORETYPE", downloadTask.getStoreType());
					initialValues.put("ERRORCODE", downloadTask.getErrorCode());
					initialValues.put("GENREINFO", downloadTask.getGenreInfo());
					initialValues.put("SESSIONID", downloadTask.getSessionId());
					initialValues.put("NETWORKFLAG", downloadTask.getNetworkFlag());
					initialValues.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
					initialValues.put("PATCHURL",downloadTask.getPatchUrl());
					initialValues.put("PATCHSAVEPATH",downloadTask.getPatchSavePath());
					initialValues.put("PATCHFILENAME",downloadTask.getPatchFileName());
					initialValues.put("PATCHFILESIZE",downloadTask.getPatchFileSize());
					initialValues.put("PATCHMD5",downloadTask.getPatchMd5());
					initialValues.put("SIGNMD5",downloadTask.getSignMd5());
					initialValues.put("TARGETAPKPATCHVERSION",downloadTask.getTargetApkPatchVersion());
					  //预约参数 begin
			        initialValues.put("ISAPPOINTMENTTASK",downloadTask.isAppointmentTask() ? 1 : 0);
			        initialValues.put("APPOINTMENTNUMS",downloadTask.getAppointmentNums());
			        initialValues.put("APPOINTMENTBEGINTIME",downloadTask.getAppointmentBeginTime());
			        initialValues.put("DESCRIPTION",downloadTask.getDescription());
			        initialValues.put("APPOINTMENTURL",downloadTask.getAppointmentUrl());
			        initialValues.put("EXTRAINFO",downloadTask.getExtraInfo());
			        //end
					int rs = mSQLiteDatabase.update("DownloadTask", initialValues,
							"TASKID=" + downloadTask.getTaskId(), null);
					// TASKID is not among the values, so the row keeps its id; the count of
					// changed rows decides the result.
					flag = rs > 0 ? true : false;
					Log.i(TAG, "***updateDownloadStatus exec result:");
					mSQLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				} finally {
					mSQLiteDatabase.endTransaction();
				}
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Queues a bulk change of every row with DOWNLOADSTATUS 0 to 1 and returns without waiting.
	 * The Future is discarded, so any SQL error is kept in it and never reported. Because the
	 * queue is FIFO, a blocking read submitted later still sees the change.
	 */
	@Override
	public void updateDownloadingToPause() {
		printCheck("downloadTask:");
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase
						.execSQL(
								"update DownloadTask set DOWNLOADSTATUS=1 where DOWNLOADSTATUS=0",
								new Object[]{});
				close(mSQLiteDatabase);
			}

		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Same fire-and-forget pattern for rows in status 2. They move to 1 and have ERRORCODE reset
	 * to 0 in one statement, so both columns change together or not at all.
	 */
	@Override
	public void updateFailTaskToPause() {
		printCheck("downloadTask:");
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase
						.execSQL(
								"update DownloadTask set DOWNLOADSTATUS=1, ERRORCODE=0 where DOWNLOADSTATUS=2",
								new Object[]{});
				close(mSQLiteDatabase);
			}

		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Queues the closing of the cached handle on the worker behind the tasks already queued, then
	 * stops the worker from accepting new work.
	 * After shutdown, submit throws RejectedExecutionException, and the callers make that call
	 * outside their try blocks.
	 */
	@Override
	public void realCloseDatabase() {
		// Checking isShutdown first makes a second call harmless. Without the check, submit on a
		// stopped executor would throw RejectedExecutionException here.
		if (singleThreadPool != null && !singleThreadPool.isShutdown()) {
			singleThreadPool.submit(new Runnable() {

				@Override
				public void run() {
					// Closes only if a handle was ever opened. The field is not cleared, and no
					// later task can reach getWritableDatabase once the worker has been shut down.
					if (mSQLiteDatabase != null) {
						try {
							mSQLiteDatabase.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
		if (singleThreadPool != null) {
			// shutdown lets queued tasks, including the close above, run to completion but does
			// not wait for them. This method can therefore return before the database is actually
			// closed.
			singleThreadPool.shutdown();
		}
	}

	/**
	 * Overwrites only APKVERSION of one task and blocks. Returns true when a row changed.
	 * getFinishedDownloadTaskByPackNameAndApkVersion matches on this same column.
	 */
	@Override
	public boolean updateDownloadTaskApkVersion(final long taskId,
			final String apkVersion) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("APKVERSION", apkVersion);
				int rs = mSQLiteDatabase.update("DownloadTask", initialValues,
						"TASKID=" + taskId, null);
				flag = rs > 0 ? true : false;
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Overwrites only SAVEPATH for one task and blocks until done. DownloadingThread rows and
	 * other columns are untouched, and the result is false when no task has that id.
	 */
	@Override
	public boolean updateDownloadTaskSavePath(final long taskId,
			final String savePath) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("SAVEPATH", savePath);
				int rs = mSQLiteDatabase.update("DownloadTask", initialValues,
						"TASKID=" + taskId, null);
				flag = rs > 0 ? true : false;
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Queues removal of a task and its progress rows without waiting. Both deletes share one
	 * transaction, so either both tables lose the task's rows or neither does. The progress rows
	 * go first, ahead of the task row they are keyed to.
	 */
	@Override
	public void deleteDownloadingThreadAndDownloadTask(final long taskId) {
		printCheck("downloadTask:" + taskId);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.beginTransaction();
				try {
					mSQLiteDatabase.execSQL("delete from DownloadingThread where TASKID=?",
							new Object[]{taskId});
					mSQLiteDatabase.execSQL("delete from DownloadTask where TASKID=?",
							new Object[]{taskId});
					mSQLiteDatabase.setTransactionSuccessful();
				} finally {
					mSQLiteDatabase.endTransaction();
				}
				close(mSQLiteDatabase);
			}

		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Deletes only the DownloadTask row; DownloadingThread rows for that id stay, unlike in
	 * deleteDownloadingThreadAndDownloadTask. Blocks and returns the number of rows removed, or 0
	 * when none matched or the task failed.
	 */
	@Override
	public int deleteDownloadTask(final long taskId) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Integer> {

			@Override
			public Integer call() throws Exception {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				int rs = mSQLiteDatabase.delete("DownloadTask", "TASKID="
						+ taskId, null);
				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		Future<Integer> future = singleThreadPool.submit(myThread);
		int rs = 0;
		try {
			rs = future.get().intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Empties the DownloadTask table in one statement and blocks until done. DownloadingThread and
	 * NotifyTask rows are left as they are.
	 */
	@Override
	public int deleteDownloadTask() {
		printCheck("downloadTask:");
		class MyThread implements Callable<Integer> {

			@Override
			public Integer call() throws Exception {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				// A null where clause applies no filter, so every row of the table is deleted.
				int rs = mSQLiteDatabase.delete("DownloadTask", null,
						null);
				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		Future<Integer> future = singleThreadPool.submit(myThread);
		int rs = 0;
		try {
			rs = future.get().intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Queues the finishing step for a task without waiting. In one transaction the row is set to
	 * status 6 with ERRORCODE cleared and ENDDATE stamped, and the task's progress rows are
	 * deleted. Rows in status 6 are the only ones the two finished-task lookups return.
	 */
	@Override
	public void finishDownloadDbProcess(final long taskId) {
		printCheck("downloadTask:" + taskId);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.beginTransaction();
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("DOWNLOADSTATUS", 6);
					initialValues.put("ERRORCODE", "");
					// The time comes from CalculateDate.today() when the worker runs the task, not
					// when this method is called.
					initialValues.put("ENDDATE", CalculateDate
							.today().getTime());
					mSQLiteDatabase.update(
							"DownloadTask", initialValues, "TASKID="
									+ taskId, null);
					// Progress rows are removed in the same transaction, so a committed finish
					// never leaves its ranges behind.
					mSQLiteDatabase.execSQL("delete from DownloadingThread where TASKID=?", new Object[]{taskId});
					mSQLiteDatabase.setTransactionSuccessful();
				} finally {
					mSQLiteDatabase.endTransaction();
				}
				close(mSQLiteDatabase);
			}

		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Looks up a task in status 6 by package name and APPVERSION and blocks for the result. If
	 * several rows match, only the one the cursor yields first is returned, and with no ORDER BY
	 * that choice is left to SQLite. Returns null when nothing matches or the task fails.
	 */
	@Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(final String packageName, final String tempAppVersion) {
		printCheck("downloadTask:" + packageName);
		class MyThread implements Callable<DownloadTask> {

			@Override
			public DownloadTask call() throws Exception {
				DownloadTask downloadTask = null;
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				// The status is bound as the string form of 6 because rawQuery takes only String
				// arguments.
				Cursor cursor = mSQLiteDatabase
						.rawQuery(
								"select * from DownloadTask where APPPACKNAME=? AND APPVERSION=? AND DOWNLOADSTATUS=?",
								new String[]{packageName, tempAppVersion, String.valueOf(6)});
				// The count check guards moveToFirst; an empty result leaves downloadTask null.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Columns are looked up by name, so this reader does not depend on the table's
					// column order, unlike getPartsByTaskId and getNotifyTasks.
					long myTaskId = cursor.getLong(cursor
							.getColumnIndex("TASKID"));
					long appId = cursor.getLong(cursor.getColumnIndex("APPID"));
					String appName = cursor.getString(cursor
							.getColumnIndex("APPNAME"));
					long appSize = cursor.getLong(cursor
							.getColumnIndex("APPSIZE"));
					String appVersion = cursor.getString(cursor
							.getColumnIndex("APPVERSION"));
					String apkVersion = cursor.getString(cursor
							.getColumnIndex("APKVERSION"));
					String appPackName = cursor.getString(cursor
							.getColumnIndex("APPPACKNAME"));
					String appIconUrl = cursor.getString(cursor
							.getColumnIndex("APPICONURL"));
					String iconCachePath = cursor.getString(cursor
							.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = cursor.getString(cursor
							.getColumnIndex("APPDOWNLOADURL"));
					String developer = cursor.getString(cursor
							.getColumnIndex("DEVELOPER"));
					String savePath = cursor.getString(cursor
							.getColumnIndex("SAVEPATH"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("FILENAME"));
					int downloadStatus = cursor.getInt(cursor
							.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = cursor.getInt(cursor
							.getColumnIndex("INSTALLSTATUS"));
					int threadSize = cursor.getInt(cursor
							.getColumnIndex("THREADSIZE"));
					String userName = cursor.getString(cursor
							.getColumnIndex("LOGINNAME"));
					// Boxed from the primitive getLong result, so the value is never null even if
					// the column holds NULL.
					Long subscriberId = cursor.getLong(cursor.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = cursor.getLong(cursor
							.getColumnIndex("DOWNLOADSIZE"));
					long createDate = cursor.getLong(cursor
							.getColumnIndex("CREATEDATE"));
					Long endDate = cursor.getLong(cursor.getColumnIndex("ENDDATE"));
					int downloadType = cursor.getInt(cursor.getColumnIndex("DOWNLOADTYPE"));
					int storeType = cursor.getInt(cursor.getColumnIndex("STORETYPE"));
					// Likewise boxed from getInt, so the error code handed to the bean is never
					// null.
					Integer errorCode = cursor.getInt(cursor.getColumnIndex("ERRORCODE"));
					String genreInfo = cursor.getString(cursor.getColumnIndex("GENREINFO"));
					String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					int networkFlag = cursor.getInt(cursor.getColumnIndex("NETWORKFLAG"));
					// Any non-zero stored value counts as true, matching the 1 or 0 the insert and
					// update methods write.
					boolean isPatchTask = cursor.getInt(cursor.getColumnIndex("ISPATCHTASK")) == 0 ? false : true;
					String patchUrl = cursor.getString(cursor.getColumnIndex("PATCHURL"));
					String patchSavePath = cursor.getString(cursor.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = cursor.getString(cursor.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = cursor.getLong(cursor.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = cursor.getString(cursor.getColumnIndex("PATCHMD5"));
					String signMd5 = cursor.getString(cursor.getColumnIndex("SIGNMD5"));
					int  targetApkPatchVersion = cursor.getInt(cursor.getColumnIndex("TARGETAPKPATCHVERSION"));
					   //预约参数 begin
		            boolean isAppointmentTask = cursor.getInt(cursor.getColumnIndex("ISAPPOINTMENTTASK")) !=0;
		            long appointmentNums = cursor.getLong(cursor.getColumnIndex("APPOINTMENTNUMS"));
		            long appointmentBeginTime = cursor.getLong(cursor.getColumnIndex("APPOINTMENTBEGINTIME"));
		            String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		            String appointmentUrl = cursor.getString(cursor.getColumnIndex("APPOINTMENTURL"));
		        	String extraInfo=cursor.getString(cursor.getColumnIndex("EXTRAINFO"));
		            //预约参数 end
					
					downloadTask = new DownloadTask(myTaskId, appId, appName,
							appSize, appVersion, apkVersion, appPackName,
							appIconUrl, iconCachePath, appDownloadUrl,
							developer, savePath, fileName, downloadStatus,
							installStatus, threadSize, userName, subscriberId, downloadSize,downloadType,storeType, createDate, endDate,errorCode,genreInfo,sessionId,networkFlag,isPatchTask,patchUrl,patchSavePath,patchFileName,patchFileSize,patchMd5,signMd5,targetApkPatchVersion,isAppointmentTask,appointmentNums,appointmentBeginTime,description,appointmentUrl,extraInfo);
				}
				// The cursor is created and closed on the worker, so only the finished bean
				// crosses back to the calling thread.
				cursor.close();
				close(mSQLiteDatabase);
				return downloadTask;
			}

		}
		MyThread myThread = new MyThread();
		Future<DownloadTask> future = singleThreadPool.submit(myThread);
		DownloadTask rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Fetches one task by its id passed as a string, which rawQuery binds as a parameter. Blocks
	 * and returns null when no row has that id or the task fails. DownloadingThread rows are not
	 * read here; getPartsByTaskId reads them.
	 */
	@Override
	public DownloadTask getDownloadTaskByTaskId(final String taskIdValue) {
		printCheck("downloadTask:" + taskIdValue);
		class MyThread implements Callable<DownloadTask> {

			@Override
			public DownloadTask call() throws Exception {
				DownloadTask downloadTask = null;
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				Cursor cursor = mSQLiteDatabase
						.rawQuery(
								"select * from DownloadTask where TASKID=?",
								new String[]{taskIdValue});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					long myTaskId = cursor.getLong(cursor
							.getColumnIndex("TASKID"));
					long appId = cursor.getLong(cursor.getColumnIndex("APPID"));
					String appName = cursor.getString(cursor
							.getColumnIndex("APPNAME"));
					long appSize = cursor.getLong(cursor
							.getColumnIndex("APPSIZE"));
					String appVersion = cursor.getString(cursor
							.getColumnIndex("APPVERSION"));
					String apkVersion = cursor.getString(cursor
							.getColumnIndex("APKVERSION"));
					String appPackName = cursor.getString(cursor
							.getColumnIndex("APPPACKNAME"));
					String appIconUrl = cursor.getString(cursor
							.getColumnIndex("APPICONURL"));
					String iconCachePath = cursor.getString(cursor
							.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = cursor.getString(cursor
							.getColumnIndex("APPDOWNLOADURL"));
					String developer = cursor.getString(cursor
							.getColumnIndex("DEVELOPER"));
					String savePath = cursor.getString(cursor
							.getColumnIndex("SAVEPATH"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("FILENAME"));
					int downloadStatus = cursor.getInt(cursor
							.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = cursor.getInt(cursor
							.getColumnIndex("INSTALLSTATUS"));
					int threadSize = cursor.getInt(cursor
							.getColumnIndex("THREADSIZE"));
					String userName = cursor.getString(cursor
							.getColumnIndex("LOGINNAME"));
					Long subscriberId = cursor.getLong(cursor.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = cursor.getLong(cursor
							.getColumnIndex("DOWNLOADSIZE"));
					long createDate = cursor.getLong(cursor
							.getColumnIndex("CREATEDATE"));
					Long endDate = cursor.getLong(cursor.getColumnIndex("ENDDATE"));
					int downloadType = cursor.getInt(cursor.getColumnIndex("DOWNLOADTYPE"));
					int storeType = cursor.getInt(cursor.getColumnIndex("STORETYPE"));
					Integer errorCode = cursor.getInt(cursor.getColumnIndex("ERRORCODE"));
					String genreInfo = cursor.getString(cursor.getColumnIndex("GENREINFO"));
					String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					int networkFlag = cursor.getInt(cursor.getColumnIndex("NETWORKFLAG"));
					boolean isPatchTask = cursor.getInt(cursor.getColumnIndex("ISPATCHTASK")) == 0 ? false : true;
					String patchUrl = cursor.getString(cursor.getColumnIndex("PATCHURL"));
					String patchSavePath = cursor.getString(cursor.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = cursor.getString(cursor.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = cursor.getLong(cursor.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = cursor.getString(cursor.getColumnIndex("PATCHMD5"));
					String signMd5 = cursor.getString(cursor.getColumnIndex("SIGNMD5"));
					int  targetApkPatchVersion = cursor.getInt(cursor.getColumnIndex("TARGETAPKPATCHVERSION"));
					   //预约参数 begin
		            boolean isAppointmentTask = cursor.getInt(cursor.getColumnIndex("ISAPPOINTMENTTASK")) !=0;
		            long appointmentNums = cursor.getLong(cursor.getColumnIndex("APPOINTMENTNUMS"));
		            long appointmentBeginTime = cursor.getLong(cursor.getColumnIndex("APPOINTMENTBEGINTIME"));
		            String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		            String appointmentUrl = cursor.getString(cursor.getColumnIndex("APPOINTMENTURL"));
		        	String extraInfo=cursor.getString(cursor.getColumnIndex("EXTRAINFO"));
		            //预约参数 end
					
					downloadTask = new DownloadTask(myTaskId, appId, appName,
							appSize, appVersion, apkVersion, appPackName,
							appIconUrl, iconCachePath, appDownloadUrl,
							developer, savePath, fileName, downloadStatus,
							installStatus, threadSize, userName,subscriberId, downloadSize, downloadType, 
							storeType, createDate, endDate,errorCode,genreInfo,sessionId,networkFlag,isPatchTask,patchUrl,patchSavePath,patchFileName,patchFileSize,patchMd5,signMd5,targetApkPatchVersion,isAppointmentTask,appointmentNums,appointmentBeginTime,description,appointmentUrl,extraInfo);
				}
				cursor.close();
				close(mSQLiteDatabase);
				return downloadTask;
			}

		}
		MyThread myThread = new MyThread();
		Future<DownloadTask> future = singleThreadPool.submit(myThread);
		DownloadTask rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Reads every DownloadTask row into a new list and blocks until done. An empty table gives an
	 * empty list, and a failure also gives an empty list rather than null, so callers can iterate
	 * without a null check.
	 */
	@Override
	public List<DownloadTask> getDownloadTasks() {
		printCheck("downloadTask:");
		class MyThread implements Callable<List<DownloadTask>> {

			@Override
			public List<DownloadTask> call() throws Exception {
				List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				Cursor cursor = mSQLiteDatabase.rawQuery(
						"select * from DownloadTask", null);
				if (cursor != null && cursor.getCount() > 0) {
					// A fresh cursor starts before the first row, so moveToNext visits each row
					// once, starting with the first.
					while (cursor.moveToNext()) {
						long myTaskId = cursor.getLong(cursor
								.getColumnIndex("TASKID"));
						long appId = cursor.getLong(cursor
								.getColumnIndex("APPID"));
						String appName = cursor.getString(cursor
								.getColumnIndex("APPNAME"));
						long appSize = cursor.getLong(cursor
								.getColumnIndex("APPSIZE"));
						String appVersion = cursor.getString(cursor
								.getColumnIndex("APPVERSION"));
						String apkVersion = cursor.getString(cursor
								.getColumnIndex("APKVERSION"));
						String appPackName = cursor.getString(cursor
								.getColumnIndex("APPPACKNAME"));
						String appIconUrl = cursor.getString(cursor
								.getColumnIndex("APPICONURL"));
						String iconCachePath = cursor.getString(cursor
								.getColumnIndex("ICONCACHEPATH"));
						String appDownloadUrl = cursor.getString(cursor
								.getColumnIndex("APPDOWNLOADURL"));
						String developer = cursor.getString(cursor
								.getColumnIndex("DEVELOPER"));
						String savePath = cursor.getString(cursor
								.getColumnIndex("SAVEPATH"));
						String fileName = cursor.getString(cursor
								.getColumnIndex("FILENAME"));
						int downloadStatus = cursor.getInt(cursor
								.getColumnIndex("DOWNLOADSTATUS"));
						int installStatus = cursor.getInt(cursor
								.getColumnIndex("INSTALLSTATUS"));
						int threadSize = cursor.getInt(cursor
								.getColumnIndex("THREADSIZE"));
						String userName = cursor.getString(cursor
								.getColumnIndex("LOGINNAME"));
						Long subscriberId = cursor.getLong(cursor.getColumnIndex("SUBSCRIBERID"));
						long downloadSize = cursor.getLong(cursor
								.getColumnIndex("DOWNLOADSIZE"));
						long createDate = cursor.getLong(cursor
								.getColumnIndex("CREATEDATE"));
						Long endDate = cursor.getLong(cursor.getColumnIndex("ENDDATE"));
						//初始化参数
						int downloadType = cursor.getInt(cursor.getColumnIndex("DOWNLOADTYPE"));
						int storeType = cursor.getInt(cursor.getColumnIndex("STORETYPE"));
						Integer errorCode = cursor.getInt(cursor.getColumnIndex("ERRORCODE"));
						String genreInfo = cursor.getString(cursor.getColumnIndex("GENREINFO"));
						String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
						int networkFlag = cursor.getInt(cursor.getColumnIndex("NETWORKFLAG"));
						boolean isPatchTask = cursor.getInt(cursor.getColumnIndex("ISPATCHTASK")) == 0 ? false : true;
						String patchUrl = cursor.getString(cursor.getColumnIndex("PATCHURL"));
						String patchSavePath = cursor.getString(cursor.getColumnIndex("PATCHSAVEPATH"));
						String patchFileName = cursor.getString(cursor.getColumnIndex("PATCHFILENAME"));
						long patchFileSize = cursor.getLong(cursor.getColumnIndex("PATCHFILESIZE"));
						String patchMd5 = cursor.getString(cursor.getColumnIndex("PATCHMD5"));
						String signMd5 = cursor.getString(cursor.getColumnIndex("SIGNMD5"));
						int  targetApkPatchVersion = cursor.getInt(cursor.getColumnIndex("TARGETAPKPATCHVERSION"));
						   //预约参数 begin
			            boolean isAppointmentTask = cursor.getInt(cursor.getColumnIndex("ISAPPOINTMENTTASK")) !=0;
			            long appointmentNums = cursor.getLong(cursor.getColumnIndex("APPOINTMENTNUMS"));
			            long appointmentBeginTime = cursor.getLong(cursor.getColumnIndex("APPOINTMENTBEGINTIME"));
			            String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
			            String appointmentUrl = cursor.getString(cursor.getColumnIndex("APPOINTMENTURL"));
			        	String extraInfo=cursor.getString(cursor.getColumnIndex("EXTRAINFO"));
			            //预约参数 end
						
						DownloadTask downloadTask = new DownloadTask(myTaskId,
								appId, appName, appSize, appVersion, apkVersion,
								appPackName, appIconUrl, iconCachePath,
								appDownloadUrl, developer, savePath, fileName,
								downloadStatus, installStatus, threadSize,
								userName, subscriberId, downloadSize,downloadType,storeType, createDate, endDate,errorCode,genreInfo,sessionId,networkFlag,isPatchTask,patchUrl,patchSavePath,patchFileName,patchFileSize,patchMd5,signMd5,targetApkPatchVersion,isAppointmentTask,appointmentNums,appointmentBeginTime,description,appointmentUrl,extraInfo);
						downloadTaskList.add(downloadTask);
					}
				}
				cursor.close();
				close(mSQLiteDatabase);
				return downloadTaskList;
			}

		}
		MyThread myThread = new MyThread();
		Future<List<DownloadTask>> future = singleThreadPool.submit(myThread);
		List<DownloadTask> rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces the null default, so the failure path returns an empty list like the
			// empty-table case.
			rs = new ArrayList<DownloadTask>();
		}
		return rs;
	}

	/**
	 * The same lookup as the APPVERSION variant but matching APKVERSION, the column
	 * updateDownloadTaskApkVersion writes. Returns the first matching row in status 6, or null.
	 */
	@Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndApkVersion(
			final String packageName, final String apkVer) {
		printCheck("downloadTask:" + packageName);
		class MyThread implements Callable<DownloadTask> {

			@Override
			public DownloadTask call() throws Exception {
				DownloadTask downloadTask = null;
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				Cursor cursor = mSQLiteDatabase
						.rawQuery(
								"select * from DownloadTask where APPPACKNAME=? AND APKVERSION=? AND DOWNLOADSTATUS=?",
								new String[]{packageName, apkVer, String.valueOf(6)});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					long myTaskId = cursor.getLong(cursor
							.getColumnIndex("TASKID"));
					long appId = cursor.getLong(cursor.getColumnIndex("APPID"));
					String appName = cursor.getString(cursor
							.getColumnIndex("APPNAME"));
					long appSize = cursor.getLong(cursor
							.getColumnIndex("APPSIZE"));
					String appVersion = cursor.getString(cursor
							.getColumnIndex("APPVERSION"));
					String apkVersion = cursor.getString(cursor
							.getColumnIndex("APKVERSION"));
					String appPackName = cursor.getString(cursor
							.getColumnIndex("APPPACKNAME"));
					String appIconUrl = cursor.getString(cursor
							.getColumnIndex("APPICONURL"));
					String iconCachePath = cursor.getString(cursor
							.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = cursor.getString(cursor
							.getColumnIndex("APPDOWNLOADURL"));
					String developer = cursor.getString(cursor
							.getColumnIndex("DEVELOPER"));
					String savePath = cursor.getString(cursor
							.getColumnIndex("SAVEPATH"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("FILENAME"));
					int downloadStatus = cursor.getInt(cursor
							.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = cursor.getInt(cursor
							.getColumnIndex("INSTALLSTATUS"));
					int threadSize = cursor.getInt(cursor
							.getColumnIndex("THREADSIZE"));
					String userName = cursor.getString(cursor
							.getColumnIndex("LOGINNAME"));
					Long subscriberId = cursor.getLong(cursor.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = cursor.getLong(cursor
							.getColumnIndex("DOWNLOADSIZE"));
					long createDate = cursor.getLong(cursor
							.getColumnIndex("CREATEDATE"));
					Long endDate = cursor.getLong(cursor.getColumnIndex("ENDDATE"));
					//初始化参数
					int downloadType = cursor.getInt(cursor.getColumnIndex("DOWNLOADTYPE"));
					int storeType = cursor.getInt(cursor.getColumnIndex("STORETYPE"));
					Integer errorCode = cursor.getInt(cursor.getColumnIndex("ERRORCODE"));
					String genreInfo = cursor.getString(cursor.getColumnIndex("GENREINFO"));
					String sessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					int networkFlag = cursor.getInt(cursor.getColumnIndex("NETWORKFLAG"));
					boolean isPatchTask = cursor.getInt(cursor.getColumnIndex("ISPATCHTASK")) == 0 ? false : true;
					String patchUrl = cursor.getString(cursor.getColumnIndex("PATCHURL"));
					String patchSavePath = cursor.getString(cursor.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = cursor.getString(cursor.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = cursor.getLong(cursor.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = cursor.getString(cursor.getColumnIndex("PATCHMD5"));
					String signMd5 = cursor.getString(cursor.getColumnIndex("SIGNMD5"));
					int  targetApkPatchVersion = cursor.getInt(cursor.getColumnIndex("TARGETAPKPATCHVERSION"));
					   //预约参数 begin
		            boolean isAppointmentTask = cursor.getInt(cursor.getColumnIndex("ISAPPOINTMENTTASK")) !=0;
		            long appointmentNums = cursor.getLong(cursor.getColumnIndex("APPOINTMENTNUMS"));
		            long appointmentBeginTime = cursor.getLong(cursor.getColumnIndex("APPOINTMENTBEGINTIME"));
		            String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		            String appointmentUrl = cursor.getString(cursor.getColumnIndex("APPOINTMENTURL"));
		        	String extraInfo=cursor.getString(cursor.getColumnIndex("EXTRAINFO"));
		            //预约参数 end
					
					downloadTask = new DownloadTask(myTaskId, appId, appName,
							appSize, appVersion, apkVersion, appPackName,
							appIconUrl, iconCachePath, appDownloadUrl,
							developer, savePath, fileName, downloadStatus,
							installStatus, threadSize, userName, subscriberId, downloadSize,downloadType,storeType, createDate, endDate,errorCode,genreInfo,sessionId,networkFlag,isPatchTask,patchUrl,patchSavePath,patchFileName,patchFileSize,patchMd5,signMd5,targetApkPatchVersion,isAppointmentTask,appointmentNums,appointmentBeginTime,description,appointmentUrl,extraInfo);
				}
				cursor.close();
				close(mSQLiteDatabase);
				return downloadTask;
			}

		}
		MyThread myThread = new MyThread();
		Future<DownloadTask> future = singleThreadPool.submit(myThread);
		DownloadTask rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Writes one DownloadingThread row per part in the bean's list, keyed by the bean's task id,
	 * in one transaction so a failure leaves none of them. The result is true whenever the task
	 * completes; false comes only from an exception surfacing through future.get. An empty part
	 * list writes nothing and still returns true.
	 */
	@Override
	public boolean insertDownloadingThread(final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.beginTransaction();
				try {
					for (Part part:downloadTask.getParts()) {
						// Each row stores the part's begin, length and current length, the same
						// three values getPartsByTaskId later rebuilds into a Part.
						mSQLiteDatabase.execSQL("insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)",
								new Object[]{downloadTask.getTaskId(), part.getBegin(), part.getLength(), part.getCurrentLength()});
					}
					mSQLiteDatabase.setTransactionSuccessful();
				} finally {
					mSQLiteDatabase.endTransaction();
				}
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Sets the downloaded amount of one progress row, chosen by its THREADID, and blocks for the
	 * result. Returns true when that row exists.
	 */
	@Override
	public boolean updateDownloadingThreadSize(final long threadId,
			final long downloadSize) {
		// This check log carries the size rather than an id.
		printCheck("downloadTask:" + downloadSize);
		class MyThread implements Callable<Boolean> {

			@Override
			public Boolean call() throws Exception {
				boolean flag = true;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("DOWNLOADSIZE", downloadSize);
				int rs = mSQLiteDatabase.update("DownloadingThread",
						initialValues, "THREADID=" + threadId, null);
				flag = rs > 0 ? true : false;
				close(mSQLiteDatabase);
				return Boolean.valueOf(flag);
			}

		}
		MyThread myThread = new MyThread();
		Future<Boolean> future = singleThreadPool.submit(myThread);
		boolean rs = false;
		try {
			rs = future.get().booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Queues, without waiting, the progress update for the range identified by task id and start
	 * offset, a pair insertDownloadTaskAndDownloadingThreads keeps distinct within a task. Several
	 * queued updates for the same range run in call order, so the last one submitted is what stays
	 * stored.
	 */
	@Override
	public void updateDownloadingThreadSize(final long taskId,
			final long startPos, final long downloadSize) {
		printCheck("downloadTask:" + taskId);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.execSQL("update DownloadingThread set DOWNLOADSIZE=? where TASKID=? and STARTPOS=?", new Object[]{downloadSize, taskId, startPos});
				close(mSQLiteDatabase);
			}
			
		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Queues removal of all progress rows for a task and returns at once; the DownloadTask row
	 * stays.
	 */
	@Override
	public void deleteDownloadingThreadByTaskId(final long taskId) {
		printCheck("downloadTask:" + taskId);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				mSQLiteDatabase.execSQL("delete from DownloadingThread where TASKID=?", new Object[]{taskId});
				close(mSQLiteDatabase);
			}
			
		};
		singleThreadPool.submit(runnable);
	}

	/**
	 * Rebuilds a task's Part list from its DownloadingThread rows and blocks. Returns an empty
	 * list when there are no rows or when the task fails.
	 */
	@Override
	public List<Part> getPartsByTaskId(final long downloadTaskId) {
		printCheck("downloadTask:" + downloadTaskId);
		class MyThread implements Callable<List<Part>> {

			@Override
			public List<Part> call() throws Exception {
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				Cursor cursor = mSQLiteDatabase.rawQuery(
						"select * from DownloadingThread where TASKID=?", new String[]{String.valueOf(downloadTaskId)});
				List<Part> partList = new ArrayList<Part>();
				if (cursor != null && cursor.getCount() > 0) {
					int count = 0;
					while (cursor.moveToNext()) {
						// Reads by position under select *, so it relies on the first five columns
						// being the thread id, task id, start, length and downloaded size, in that
						// order. Reordering the table's columns would shift every value.
						long threadId = cursor.getLong(0);
						long taskId = cursor.getLong(1);
						long startPos = cursor.getLong(2);
						long length = cursor.getLong(3);
						long downloadSize = cursor.getLong(4);
						// Part numbers are assigned 1, 2, 3 in cursor order, not read from the
						// table. With no ORDER BY, they match the numbering made at insert time
						// only if SQLite returns the rows in insert order.
						Part part = new Part(startPos, length, downloadSize, taskId, count + 1);
						partList.add(part);
						count++;
					}
				}
				cursor.close();
				close(mSQLiteDatabase);
				return partList;
			}

		}
		MyThread myThread = new MyThread();
		Future<List<Part>> future = singleThreadPool.submit(myThread);
		List<Part> rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
			rs = new ArrayList<Part>();
		}
		return rs;
	}

	/**
	 * Inserts one NotifyTask row from the bean and blocks. Returns the new row id, -1 when SQLite
	 * rejects the row, or 0 when the task fails. Unlike the download methods, it writes no check
	 * log.
	 */
	@Override
	public long insertNotifyTask(final NotifyTask notifyTask) {
		class MyThread implements Callable<Long> {

			@Override
			public Long call() throws Exception {
				long rs = 0;
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("APPID", notifyTask.getAppId());
				initialValues.put("APPNAME", notifyTask.getAppName());
				initialValues.put("APPSIZE", notifyTask.getAppSize());
				initialValues.put("APPVERSION", notifyTask.getAppVersion());
				initialValues.put("APKVERSION", notifyTask.getApkVersion());
				initialValues.put("APPPACKNAME", notifyTask.getAppPackName());
				initialValues.put("APPICONURL", notifyTask.getAppIconUrl());
				initialValues.put("DEVELOPER", notifyTask.getDeveloper());
				initialValues.put("ACTIONTYPE", notifyTask.getActionType());
				initialValues.put("LOGINNAME", notifyTask.getLoginName());
				initialValues.put("SUBSCRIBERID", notifyTask.getSubscriberId());
				initialValues.put("CREATEDATE", notifyTask.getCreateDate());
				rs = mSQLiteDatabase.insert("NotifyTask", "TASKID",
						initialValues);
				Log.i(TAG, "***insertNotifyTask returnValue:" + rs);
				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		Future<Long> future = singleThreadPool.submit(myThread);
		long rs = 0;
		try {
			rs = future.get().longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Deletes the NotifyTask row with this id and blocks. Returns the number of rows removed, or 0
	 * when none matched or the task failed.
	 */
	@Override
	public int deleteNotifyTask(final long taskId) {
		class MyThread implements Callable<Integer> {

			@Override
			public Integer call() throws Exception {
				SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
				int rs = mSQLiteDatabase.delete("NotifyTask", "TASKID="
						+ taskId, null);
				close(mSQLiteDatabase);
				return rs;
			}

		}
		MyThread myThread = new MyThread();
		Future<Integer> future = singleThreadPool.submit(myThread);
		int rs = 0;
		try {
			rs = future.get().intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Reads all NotifyTask rows into a new list and blocks. Returns an empty list when the table
	 * is empty or the task fails.
	 */
	@Override
	public List<NotifyTask> getNotifyTasks() {
		class MyThread implements Callable<List<NotifyTask>> {

			@Override
			public List<NotifyTask> call() throws Exception {
				SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
				Cursor cursor = mSQLiteDatabase.rawQuery(
						"select * from NotifyTask", null);
				List<NotifyTask> notifyTaskList = new ArrayList<NotifyTask>();
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						// Positions 0 to 12 assume the table's columns are TASKID followed by the
						// twelve fields insertNotifyTask writes, in that same order.
						long taskId = cursor.getLong(0);
						long appId = cursor.getLong(1);
						String appName = cursor.getString(2);
						long appSize = cursor.getLong(3);
						String appVersion = cursor.getString(4);
						String apkVersion = cursor.getString(5);
						String appPackName = cursor.getString(6);
						String appIconUrl = cursor.getString(7);
						String developer = cursor.getString(8);
						int actionType = cursor.getInt(9);
						String loginName = cursor.getString(10);
						Long subscriberId = cursor.getLong(11);
						long createDate = cursor.getLong(12);
						NotifyTask notifyTask = new NotifyTask(taskId, appId,
								appName, appSize, appVersion, apkVersion,
								appPackName, appIconUrl, developer, actionType,
								loginName, subscriberId, createDate);
						notifyTaskList.add(notifyTask);
					}
				}
				cursor.close();
				close(mSQLiteDatabase);
				return notifyTaskList;
			}

		}
		MyThread myThread = new MyThread();
		Future<List<NotifyTask>> future = singleThreadPool.submit(myThread);
		List<NotifyTask> rs = null;
		try {
			rs = future.get();
		} catch (Exception e) {
			e.printStackTrace();
			rs = new ArrayList<NotifyTask>();
		}
		return rs;
	}

	/**
	 * Logs under TAG through HiLog.d and is used for the transaction progress messages. The 2 is
	 * passed to HiLog unchanged.
	 */
	private static void print(String msg) {
		HiLog.d(TAG, msg, 2);
	}

	/**
	 * Logs under the fixed tag "downloadCheck" on the caller's thread before work is queued, so it
	 * records each request even when the queued work later fails.
	 */
	private static void printCheck(String msg) {
		HiLog.i("downloadCheck", msg, 2);
	}
}
