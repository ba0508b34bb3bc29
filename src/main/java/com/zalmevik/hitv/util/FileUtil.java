/*
 * Static helpers for download files. They delete part files and download files with retries,
 * derive file names and sizes, and classify a save path as internal (0) or external (1).
 * Permissions are changed by running chmod as a child process. After that, closeAllStream and
 * processDestroy clean the process up. killProcess can then kill it by a pid that getProcessId
 * parses from the Process's string form.
 */
package com.zalmevik.hitv.util;

import android.os.FileUtils;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 文件下载工具类.
 * 
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 删除指定任务的临时文件.
     */
    public static void deletePartFiles(DownloadTask resource) {
        // A null parts list throws here. Parts with no file on disk are skipped, and failed
        // deletes are only logged.
        List<Part> patrs = resource.getParts();
        for (Part part : patrs) {
            String partfilepath = getPartFilePath(resource, part);
            File file = new File(partfilepath);
            if (file.exists()) {
                if (!file.delete()) {
                    print("delete part file failed: " + partfilepath);
                }
            }
        }
    }

    public static void deleteDownloadFile(File delFile) {
        try {
            if (delFile != null && delFile.exists()) {
                // Children are deleted recursively first, because File.delete fails on a non-empty
                // directory.
                if (delFile.isDirectory()) {
                    print("******delFile.delete() delete Directory :" + delFile.getAbsolutePath());
                    File[] files = delFile.listFiles();
                    if (files != null) {
                        int len = files.length;
                        for (int i = 0; i < len; i++) {
                            deleteDownloadFile(files[i]);
                        }
                    }
                }
                // Tries up to three times (i = 0, 1, 2) and sleeps 600 ms after each failure,
                // including the last. Three failures take about 1.8 s and leave i at 3, which
                // triggers the failure log.
                int i = 0;
                while (i <= 2) {
                    if (delFile.delete()) {
                        print("******delFile.delete() exec successfully! DelteFile:" + delFile.getAbsolutePath());
                        break;
                    } else {
                        i++;
                        print("******delFile.delete() return false! RetryTimes:" + i + "**********");
                        Thread.sleep(600);
                    }
                }
                if (i > 2) {
                    print("*******delFile.delete() return false and try 3 times! Delete Failed!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("--------Exception happans in deleteDownloadFile function! Reason:" + e.toString());
            print("--------Quit for deleteDownloadFile------------");
        }
    }

    /**
     * Returns true when the file does not exist. A null argument throws a NullPointerException.
     */
    public static boolean deleteDownloadFileWithResult(File delFile) {
        boolean result = true;
        int waitTime = 600;
        int maxTimeWait = 5;
        if (delFile.exists()) {
            try {
                int i = 0;
                // Makes up to maxTimeWait + 1 = 6 attempts, 600 ms apart. Directories are not
                // emptied first, so a non-empty directory returns false after about 3.6 s.
                while (i <= maxTimeWait) {
                    if (delFile.delete()) {
                        print("******delFile.delete() exec successfully! DelteFile:" + delFile.getAbsolutePath());
                        break;
                    } else {
                        i++;
                        print("******delFile.delete() return false! RetryTimes:" + i + "**********");
                        Thread.sleep(waitTime);
                    }
                }

                if (i > maxTimeWait) {
                    print("*******delFile.delete() return false and try 3 times! Delete Failed!");
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                print("--------Exception happans in deleteDownloadFile function! Reason:" + e.toString());
                print("--------Quit for deleteDownloadFile------------");
                result = false;
            }
        }

        return result;
    }

    /**
     * 根据路径获取文件名称.
     * 
     * @param address
     *            文件下载URL地址
     */
    public static String getFileName(String address) {
        // For example, "dir/app.apk?x=1" gives "app.apk?x=1", and a trailing slash gives an empty
        // string. An empty address, or one with no slash, gives the current time in milliseconds.
        return !TextUtils.isEmpty(address) && address.indexOf("/") != -1 ? address.substring(address.lastIndexOf("/") + 1, address.length())
                : String.valueOf(CalculateDate.today().getTime());
    }

    public static String getFileName(long appId) {
        // The two values are joined with no separator. For example, appId 42 becomes "42" followed
        // by the current milliseconds.
        return String.valueOf(appId) + String.valueOf(CalculateDate.today().getTime());
    }

    /**
     * 获取应用下载临时文件路径.
     */
    public static String getPartFilePath(DownloadTask resource, Part part) {
        return resource.getSavePath() + File.separator + part.getPartName();
    }

    /**
     * 获取指定目录下的文件部分文件信息，若是文件夹，则递归调用获取指定文件信息.
     */
    public static long getFileSizeInDir(File file) {
        // Returns -1 for a missing path or an unreadable directory (listFiles null), and 0 for an
        // empty directory. A file contributes its length, and a directory the recursive sum of its
        // entries.
        long fileSize = -1;
        if (file.exists()) {
            if (!(file.isFile())) {
                File[] files = file.listFiles();
                if (null != files) {
                    fileSize = 0;
                    for (File f : files) {
                        fileSize += getFileSizeInDir(f);
                    }
                }
            } else {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    public static long getAppDownloadSizeInDir(File file) {
        long fileSize = -1;
        if (file.exists()) {
            if (!(file.isFile())) {
                File[] files = file.listFiles();
                if (null != files) {
                    fileSize = 0;
                    for (File f : files) {
                        // Matches getFileSizeInDir, except that entries whose name is empty are
                        // left out of the sum.
                        if (f.getName() != null && !f.getName().equals("")) {
                            fileSize += getAppDownloadSizeInDir(f);
                        }
                    }
                }
            } else {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * 对指定路径的文件或者目录进行权限修改.
     */
    public static void changeMode(String destDir, String chmodCmd) {
        print("==================chmod dir path: " + destDir);
        File destFile = new File(destDir);
        if (destFile != null && destFile.exists()) {
            try {
                // chmodCmd and destDir are joined with one space into a single command line. The
                // call waits for the exit status, then closes the streams and destroys the
                // process. Only exit status 0 is reported as success.
                Process p = Runtime.getRuntime().exec(chmodCmd + " " + destDir);

                int status = p.waitFor();
                closeAllStream(p);
                p.destroy();
                if (status == 0) {
                    print("==================chmod " + destDir + "(" + chmodCmd + ") succ!!!");
                } else {
                    print("==================chmod " + destDir + "(" + chmodCmd + ") failed!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                print("===============chmod " + destDir + "(" + chmodCmd + ") exception! Reason:" + e.toString());
            }
        } else {
            print("================changeMode dir(" + destDir + ") failed, File/Dir not exist!");
        }
    }

    /**
     * Returns false only for a null file. On a non-zero exit or an exception, it falls back to
     * setPermissions with owner and group rwx and others r-x, the same as 775. The -1 uid and gid
     * leave ownership unchanged.
     */
    public static boolean chmodFile(File file) {
        if (file == null) {
            return false;
        }
        boolean result = false;
        Process proc = null;
        try {
            String command = "chmod 775 " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec(command);
            int ret = proc.waitFor();
            if (ret == 0) {
                print("chmod success");
                result = true;
            } else {
                print("chmod fail & begin to use setPermissions");
                FileUtils.setPermissions(file.getAbsolutePath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH, -1, -1);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that the interrupted waitFor cleared, so callers up
                // the stack can still see it.
                Thread.currentThread().interrupt();
            }
            FileUtils.setPermissions(file.getAbsolutePath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH, -1, -1);
            result = true;
        } finally {
            // The streams are always closed; processDestroy kills only a process that exited
            // non-zero or is still running.
            if (proc != null) {
                try {
                    closeAllStream(proc);
                    processDestroy(proc);
                } catch (Exception e) {
                    print("Unexpected error - " + e.getMessage());
                }
            }
        }
        return result;
    }

    public static void killProcess(Process process) {
        // A pid of 0 means parsing failed, and nothing is done. process.destroy runs only when
        // killProcess itself throws.
        int processId = getProcessId(process.toString());
        if (processId != 0) {
            try {
                android.os.Process.killProcess(processId);
            } catch (Exception e) {
                try {
                    process.destroy();
                } catch (Exception e2) {
                }
            }
        }
    }

    public static int getProcessId(String str) {
        int start = 0;
        int end = 0;
        int pid = 0;
        try {
            // Takes the trimmed text between the first '=' and the first ']'. For example,
            // "x[pid=1234]" gives 1234. A missing bracket, or non-digit text, ends up in the catch
            // and returns 0.
            start = str.indexOf("=") + 1;
            end = str.indexOf("]");
            String s = str.substring(start, end);
            s = s.trim();
            pid = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return pid;
    }

    public static void closeAllStream(Process process) {
        // Each stream is closed in its own try, so a failure on one does not skip closing the
        // others.
        try {
            InputStream in = process.getInputStream();
            if (null != in) in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputStream in = process.getErrorStream();
            if (null != in) in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OutputStream out = process.getOutputStream();
            if (null != out) out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void processDestroy(Process process) {
        try {
            // exitValue throws IllegalThreadStateException while the process still runs, so the
            // catch path kills a running process. A process that exited with 0 is left alone.
            if (process != null && process.exitValue() != 0) {
                closeAllStream(process);
                killProcess(process);
            }
        } catch (Exception e) {
            closeAllStream(process);
            killProcess(process);
        }
    }

    public static void asyncProcessDestroy(final Process process) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                processDestroy(process);

            }
        });
        // A daemon thread, so a pending cleanup does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public static int getAppDownloadMode(String appSavePath) {
        // Returns 0 for internal storage, 1 for the /mnt or HitvAppStore download folders, and -1
        // otherwise. The internal check runs first, so a files-dir path that contains
        // "/HitvAppStore/download" still gives 0. A null path throws.
        int result = -1;
        String savePath = appSavePath;
        File file = null;
        try {
            // If the context lookup fails, file stays null and only the "/data/data/" test decides
            // internal storage.
            file = HiCommonService.getInstance().getContext().getFilesDir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savePath.indexOf("/data/data/") >= 0 || (file != null && savePath.indexOf(file.getAbsolutePath()) >= 0)) {
            result = 0;
        } else if (savePath.indexOf("/mnt") >= 0 || savePath.indexOf("/HitvAppStore/download") >= 0 || savePath.indexOf("/HitvAppStore/tsdownload") >= 0) {
            result = 1;
        }
        return result;
    }

    private static void print(String msg) {
        HiLog.i(TAG, msg);
    }

}
