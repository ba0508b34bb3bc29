package com.zalmevik.hitv.hicloud.util;

import android.util.Log;

/**
 * Small helpers of the cloud SDK.
 */
public class SDKUtil {

    private SDKUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Debug log of the SDK; written only while the tag is loggable at DEBUG
     * ({@code adb shell setprop log.tag.TAG DEBUG}).
     */
    public static void log(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg + "");
        }
    }

    /** Upper-case hex of the bytes ({0x0A, 0xFF} gives "0AFF"); null gives "". */
    public static String encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return HexUtil.toHexString(bytes, 16).toUpperCase();
    }
}
