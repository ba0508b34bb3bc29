package com.zalmevik.hitv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 公共工具类
 */
public class CommonTools {

    private static final String MD5_PREFIX = "MD5:";

    private CommonTools() {
    }

    /** True for null and for text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A video task is created with the save path {@link HiCommonConst#DOWNLOAD_KEY_VIDEO}; once
     * the download service has placed it, its save path lies in the video folder
     * ({@link HiCommonConst#VIDEODOWNPATH}).
     */
    public static boolean isVideoTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        String savePath = task.getSavePath();
        return savePath != null && (HiCommonConst.DOWNLOAD_KEY_VIDEO.equals(savePath)
                || savePath.contains(HiCommonConst.VIDEODOWNPATH));
    }

    /**
     * Whether the task's file is complete, by the rules of the download thread: a patch task when
     * its patch file has the full patch size (or its apk is valid); an app whose developer field
     * holds "MD5:hex" when the file's MD5 matches; a video when the file has the app size; any
     * other when the file is an apk the package manager can read.
     */
    public static boolean isDownloadTaskFinish(DownloadTask task) {
        if (task == null) {
            return false;
        }
        if (task.isPatchTask()) {
            File patchFile = task.getPatchSaveFile();
            if (patchFile != null && patchFile.exists() && task.getPatchFileSize() != 0
                    && patchFile.length() == task.getPatchFileSize()) {
                return true;
            }
            return isValidApk(task.getSaveFile()) != null;
        }
        File file = new File(task.getSavePath() + File.separator + task.getFileName());
        String developer = task.getDeveloper();
        if (developer != null && developer.startsWith(MD5_PREFIX)
                && developer.length() > MD5_PREFIX.length()) {
            return developer.substring(MD5_PREFIX.length()).equalsIgnoreCase(getFileMD5String(file));
        }
        if (isVideoTask(task)) {
            return file.exists() && file.length() == task.getAppSize();
        }
        return isValidApk(file) != null;
    }

    /** Package info read from the apk file, or null when it is missing or no valid apk. */
    public static PackageInfo isValidApk(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Context context = HiCommonService.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        } catch (Exception e) {
            HiLog.e("can't read apk " + file.getAbsolutePath() + ": " + e);
        }
        return null;
    }

    /** Lower-case hex MD5 of the file's content, or "" when it can't be read. */
    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            HiLog.e("md5 of " + file.getAbsolutePath() + " failed: " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Turns "\\uXXXX" escapes into their characters ("\\u4e2d" gives "中"); everything else,
     * including a malformed escape, stays as it is.
     */
    public static String decodeUnicode(String text) {
        if (TextUtils.isEmpty(text) || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u'
                    && isHex(text, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String text, int start, int end) {
        if (end > text.length()) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the text is one of the items: with {@code fuzzy} when it contains an item, else when
     * it equals one. Null text or items give false.
     */
    public static boolean isExist(String text, String[] items, boolean fuzzy) {
        if (text == null || items == null) {
            return false;
        }
        for (String item : items) {
            if (item == null) {
                continue;
            }
            if (fuzzy ? text.contains(item) : text.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
