/*
 * Lifecycle callbacks that, once registered with the Application, add each created activity to
 * AppExitManager and remove it on destroy. They also record the latest resumed activity on the
 * application.
 */
package com.zalmevik.hiphone.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.ui.recommand.RecommandAppsActivity;
import com.zalmevik.hitv.logging.HiLog;

public class MyActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks {

	/**
	 * Exceptions from logging or the manager are caught and printed, so a failure here does not
	 * break activity creation.
	 */
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try{
			HiLog.d("CEXX onActivityCreated---> " + activity.getComponentName());
			AppExitManager.getInstance().addActivity(activity);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void onActivityDestroyed(Activity activity) {
		try{
			HiLog.d("CEXX onActivityDestroyed---> " + activity.getComponentName());
			AppExitManager.getInstance().finishActivity(activity);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void onActivityPaused(Activity activity) {

	}

	/**
	 * RecommandAppsActivity instances are skipped, so the application keeps pointing at the
	 * activity resumed before them.
	 */
	public void onActivityResumed(Activity activity) {
		if(!(activity instanceof RecommandAppsActivity)) {
			HiAppBaseStore.getApplication().setActivity(activity);
		}
	}

	public void onActivitySaveInstanceState(Activity activity,
			Bundle bundle) {

	}

	public void onActivityStarted(Activity activity) {

	}

	public void onActivityStopped(Activity activity) {

	}

}
