/*
 * Wraps android.util.Log so debug and error messages are written only when the fixed "mobileapp"
 * tag is loggable at DEBUG or the app is debuggable; the caller's tag is used for output but not
 * for that check. The debuggable flag is read once from the ApplicationInfo flags and cached.
 */
package com.zalmevik.hiphone.base.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zalmevik.hiphone.base.HiAppBaseStore;

public class AppLog {

    private static Boolean sIsDebug = null;

    private static String TAG = "mobileapp";

    private static boolean canLog(){

        return (Log.isLoggable(TAG, Log.DEBUG) || isDebugMode());
    }


    private static boolean isDebugMode(){

        // A null cache means not yet computed; if ApplicationInfo is null, false is returned
        // without caching, so the lookup is retried on the next call.
        if(sIsDebug != null){
            return sIsDebug;
        }else{
            ApplicationInfo appInfo = HiAppBaseStore.getApplication().getApplicationInfo();
            if(appInfo != null){
                // ApplicationInfo.FLAG_DEBUGGABLE
                sIsDebug = (((appInfo.flags & 2) != 0));
                return sIsDebug;
            }
        }

        return false;
    }


    public static void d(String tag, String msg){
        if(canLog()){
            Log.d(tag, msg);
        }
    }


    public static void e(String tag, String msg, Throwable throwable){
        if(canLog()){
            Log.e(tag, msg, throwable);
        }
    }
}
