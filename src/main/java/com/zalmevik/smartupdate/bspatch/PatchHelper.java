/*
 * Wraps a native bsdiff patch routine so an installed app's APK can be rebuilt into a newer APK
 * and then handed to the system installer. A caller gets the shared instance with getInstance,
 * which loads the "Patcher" native library on first use. It then finds the installed APK path with
 * getApkFilePath, runs patchFile to write the new APK and set its permissions, and calls
 * installApk. Package lookups read the static context, so getInstance must first have been called
 * with a non-null context.
 */
package com.zalmevik.smartupdate.bspatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class PatchHelper {

    private static final String TAG = PatchHelper.class.getSimpleName() + "Tag";
    /**
     * Single shared instance, created on the first getInstance call with a non-null context and
     * kept from then on.
     */
    private static PatchHelper patchHelper = null;
    /**
     * Refreshed on every getInstance call, so package lookups use the most recently passed
     * context.
     */
    private static Context sContext;

    private PatchHelper(Context context) {
        sContext = context;
        // Binds the native applyPatch method; it runs once, because the constructor runs only for
        // the first instance.
        System.loadLibrary("Patcher");
    }

    public static PatchHelper getInstance(Context context) {
        if (context == null) {
            // A null context yields null and leaves any existing instance and context unchanged.
            return null;
        } else {
            if (patchHelper == null) {
                patchHelper = new PatchHelper(context);
            }
            sContext = context;
        }
        return patchHelper;
    }

    /**
     * Get the local the installed apk name "/data/app/xxx.apk"
     *
     * @return file path for old apk
     */
    public String getApkFilePath(String packageName) {
        String oldApkPath = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // sourceDir is the path of the installed base APK; an unknown package is logged
                // and leaves the result null.
                oldApkPath = getPackageInfo(packageName).applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return oldApkPath;
    }

    private PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = sContext.getPackageManager();
        return pm.getPackageInfo(packageName, 0);
    }

    /**
     * Apply bsdiff patch file to newApk with oldApk
     *
     * @param oldApkPath old apk file(无头压缩包) path
     * @param newApkPath new apk file(纯apk包) path
     * @param patchFile  the patch file(差分包)
     * @return result of applyPatch, -101 if a path is empty, -102 if a file is missing
     */
    public int patchFile(String oldApkPath, String newApkPath, String patchFile) {
        Log.d(TAG, "patchFile(String oldApkPath = " + oldApkPath +
                ", String newApkPath = " + newApkPath +
                ", String patchFile = " + patchFile + ")");
        // -101 stays the result when any of the three paths is null or empty.
        int result = -101;
        if (!TextUtils.isEmpty(oldApkPath) && !TextUtils.isEmpty(newApkPath) && !TextUtils.isEmpty(patchFile)) {
            File old = new File(oldApkPath);
            File patch = new File(patchFile);
            // Only the two inputs must exist; newApkPath is not checked, since it is the output.
            if (old.exists() && patch.exists()) {
                result = applyPatch(oldApkPath, newApkPath, patchFile);
                Log.d(TAG, "applyPatch result = " + result);
                File newApk = new File(newApkPath);
                // Permissions are set on the output whatever applyPatch returned.
                chmodFile(newApk);
            } else {
                result = -102;
            }
        }
        return result;
    }

    /**
     * intall apk file
     *
     * @param filePath apk file path
     */
    public void installApk(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 设置apk file权限为755, chmod失败时改用setPermissions
     */
    public static boolean chmodFile(File file) {
        if (file == null) {
            return false;
        }
        boolean r = false;
        Process p = null;
        try {
            // 755 gives the owner read, write and execute, and everyone else read and execute.
            String cmd = "chmod " + "755" + " " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            p = runtime.exec(cmd);
            int status = p.waitFor();
            if (status == 0) {
                r = true;
                Log.d(TAG, "chmod success");
            } else {
                r = true;
                Log.d(TAG, "chmod fail & begin to use setPermissions");
                // A non-zero exit from chmod falls back to setPermissions with the same 0755 mode,
                // passing -1 for uid and gid.
                FileUtils.setPermissions(file.getAbsolutePath(), 0755, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag, which is cleared when waitFor throws
                // InterruptedException.
                Thread.currentThread().interrupt();
            }
            r = true;
            FileUtils.setPermissions(file.getAbsolutePath(), 0755, -1, -1);
        } finally {
            try {
                if (p != null) {
                    // Destroying the process on every path frees it even when waitFor threw.
                    p.destroy();
                }
            } catch (Exception e) {
                Log.d(TAG, "Unexpected error - " + e.getMessage());
            }
        }
        return r;
    }

    public native int applyPatch(String oldfile, String newfile, String patchfile);

}
