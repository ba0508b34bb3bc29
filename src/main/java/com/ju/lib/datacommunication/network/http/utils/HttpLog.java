/*
 * Passes debug and error messages unchanged to Android's Log under the caller's tag, with no
 * loggable-level check before writing.
 */
package com.ju.lib.datacommunication.network.http.utils;

import android.util.Log;

public final class HttpLog {

    private HttpLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
