/*
 * Tracks activities in a static stack, reached through a lazily created single instance, so code
 * can get the top activity or finish one activity, every activity of a class, or all of them.
 * appExit finishes every tracked activity, empties the stack, then clears the image cache held by
 * HiAppBaseStore.
 */
package com.zalmevik.hiphone.base.util;

import android.app.Activity;
import android.content.Context;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Stack;

public class AppExitManager {

	private static Stack<Activity> mActivityStack;
	private static AppExitManager mAppExitManager;

	private AppExitManager() {
		if (null == mActivityStack) {
			mActivityStack = new Stack<Activity>();
		}
	}

	public static AppExitManager getInstance() {
		if (mAppExitManager == null) {
			mAppExitManager = new AppExitManager();
		}
		return mAppExitManager;
	}

	public void addActivity(Activity activity) {
		HiLog.i("--ams--add activity to stack, activity is: "+activity);
		mActivityStack.add(activity);
	}

	public Activity currentActivity() {
		// lastElement throws NoSuchElementException when the stack is empty.
		Activity activity = mActivityStack.lastElement();
		return activity;
	}

	public void finishActivity() {
		// Finishes the top activity but leaves it on the stack, unlike finishActivity(Activity),
		// which removes it first.
		Activity activity = mActivityStack.lastElement();
		if (activity != null) {
			activity.finish();
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			try {
				mActivityStack.remove(activity);
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void finishActivity(Class<?> cls) {
		// iterate over a copy, finishActivity(Activity) removes from the stack
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			// Matching uses exact class equality, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		HiLog.d("Finish all activity:" + mActivityStack.size());
		int size = mActivityStack.size();
		for (int i = 0; i < size; i++) {
			// The try sits inside the loop so that one failing finish does not stop the rest.
			try {
				if (null != mActivityStack.get(i)) {
					mActivityStack.get(i).finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mActivityStack.clear();
	}

	public void clearStack(){
		HiLog.i("--ams--clear activity stack--"+mActivityStack.size());
		mActivityStack.clear();
		HiLog.i("--ams--stachk num is: "+mActivityStack.size());
	}

	public void appExit(Context context) {
		try {
			finishAllActivity();
			HiAppBaseStore.imageCache.clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
