package com.zalmevik.cde.store.util;

import android.util.Base64;

import com.zalmevik.hitv.logging.HiLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Gzips the UTF-8 bytes of the text and returns them as Base64 text (no line breaks), fit for
     * a request parameter. Null or empty text gives "" and so does a compression fault.
     */
    public static String gzipCompress(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        GZIPOutputStream gzip = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            // the gzip trailer is written on close
            gzip.close();
            gzip = null;
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            HiLog.e("gzip compress failed: " + e.getMessage());
            return "";
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
