package com.bradalor.cloud.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device facts the cloud SDK sends.
 */
public class DeviceConfig {

	/**
	 * The phone's device id (IMEI/MEID); where the system gives none (no telephony, or no
	 * permission to read it) the ANDROID_ID. "" when neither can be read.
	 */
	public static String getPhoneDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			CryptoUtils.log("DeviceConfig", "no device id: " + e);
		}
		if (TextUtils.isEmpty(deviceId)) {
			try {
				deviceId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				CryptoUtils.log("DeviceConfig", "no android id: " + e);
			}
		}
		return deviceId == null ? "" : deviceId;
	}
}
