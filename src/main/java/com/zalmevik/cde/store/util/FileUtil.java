package com.zalmevik.cde.store.util;

import com.zalmevik.hitv.download.bean.DownloadTask;

import java.io.File;

/**
 * 文件工具类: store-side names for the download file helpers of
 * {@link com.zalmevik.hitv.util.FileUtil}.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Text after the last '/' of the address ("a/b/c.apk" gives "c.apk"); an address without '/'
     * gives the current time in milliseconds as text.
     */
    public static String getFileName(String address) {
        return com.zalmevik.hitv.util.FileUtil.getFileName(address);
    }

    /** The app id followed by the current time in milliseconds, e.g. "12" + "1700000000000". */
    public static String getFileName(long appId) {
        return com.zalmevik.hitv.util.FileUtil.getFileName(appId);
    }

    /**
     * Deletes the downloaded files of a task: the saved file with its ".tmp" part file and, for a
     * patch task, the patch file with its part file. Blocks while deletes are retried.
     */
    public static void deleteDownloadFile(DownloadTask task) {
        if (task == null) {
            return;
        }
        File saveFile = task.getSaveFile();
        if (saveFile != null) {
            deleteFile(saveFile);
            deleteFile(new File(saveFile.getAbsolutePath() + ".tmp"));
        }
        if (task.isPatchTask()) {
            File patchFile = task.getPatchSaveFile();
            deleteFile(patchFile);
            deleteFile(new File(patchFile.getAbsolutePath() + ".tmp"));
        }
    }

    /** Deletes a file or a whole directory; a null or missing file does nothing. */
    public static void deleteFile(File file) {
        com.zalmevik.hitv.util.FileUtil.deleteDownloadFile(file);
    }
}
