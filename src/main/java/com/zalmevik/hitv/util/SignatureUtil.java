package com.zalmevik.hitv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalmevik.hitv.logging.HiLog;

/**
 * 签名工具类
 */
public class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * Package info, with its signatures, of the installed package of that name; null when it is
     * not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            HiLog.d("SignatureUtil", "not installed: " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
