package com.zalmevik.hitv.hicloud.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device facts the cloud SDK sends.
 */
public class DeviceConfig {

    private DeviceConfig() {
    }

    /**
     * The phone's device id (IMEI/MEID); where the system gives none (no telephony, or no
     * permission to read it) the ANDROID_ID. "" when neither can be read.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            SDKUtil.log("DeviceConfig", "no device id: " + e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                SDKUtil.log("DeviceConfig", "no android id: " + e);
            }
        }
        return deviceId == null ? "" : deviceId;
    }

    /** Model name of the device (Build.MODEL). */
    public static String getModel() {
        return Build.MODEL;
    }
}
