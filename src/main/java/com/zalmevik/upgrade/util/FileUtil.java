/*
 * Makes a file world-readable and executable (mode 0755) for the upgrade code, trying the shell
 * chmod command first. When chmod exits non-zero or the attempt throws, it falls back to
 * android.os.FileUtils.setPermissions. chmodPath checks the string and hands a File to chmodFile.
 * A true result means one of the two methods reported success.
 */
package com.zalmevik.upgrade.util;

import android.os.FileUtils;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtilTag";

    public static boolean chmodPath(String path) {
        boolean result = false;
        SUSLog.d(TAG, "chmodPath(String path) path = " + path);
        if (path == null) {
            SUSLog.d(TAG, "path is null");
        } else if (path.isEmpty()) {
            SUSLog.d(TAG, "path is empty");
        } else {
            File file = new File(path);
            result = chmodFile(file);
        }
        return result;
    }

    private static boolean chmodFile(File file) {
        SUSLog.d(TAG, "chmodFile file = " + file);
        boolean success = false;
        if (file == null) {
            SUSLog.d(TAG, "file is null");
        } else if (!file.exists()) {
            SUSLog.d(TAG, "file not exist");
        } else {
            Process proc = null;
            try {
                // Octal 755 gives the owner read, write and execute, and everyone else read and
                // execute.
                String command = "chmod" + " " + "755" + " " + file.getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                proc = runtime.exec(command);

                // Blocks until chmod exits; exit status 0 means success.
                int status = proc.waitFor();
                if (status == 0) {
                    SUSLog.d(TAG, "chmod success");
                    success = true;
                } else {
                    SUSLog.d(TAG, "chmod fail & begin to use setPermissions");
                    // The uid and gid of -1 leave the owner and group unchanged, and a return of 0
                    // means the mode was set.
                    success = FileUtils.setPermissions(file.getAbsolutePath(), 0755, -1, -1) == 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that waitFor cleared, so callers higher up can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                }
                success = FileUtils.setPermissions(file.getAbsolutePath(), 0755, -1, -1) == 0;
            } finally {
                try {
                    if (proc != null) {
                        // Destroying the process in finally releases it on success, on a bad exit
                        // and after an exception.
                        proc.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
