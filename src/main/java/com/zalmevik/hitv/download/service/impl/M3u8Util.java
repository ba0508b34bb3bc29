/*
 * Fetches an m3u8 play list over HTTP into an M3U8 of segment names, which are relative to the
 * list's directory. A master list is followed to the list it names. Separately joins downloaded
 * segment files into one output file. Both methods are static and share no state.
 */
package com.zalmevik.hitv.download.service.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * m3u8 视频下载工具类
 */
public class M3u8Util {

    /**
     * Reads the play list at url. Lines starting with '#' are tags; every other line names a
     * segment. A list that names another ".m3u8" list (a master list) is followed to that list.
     */
    public static M3U8 getM3U8ByURL(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(DownloadThread.TIME_OUT_WAIT);
        conn.setReadTimeout(DownloadThread.TIME_OUT_WAIT);
        String urlStr = url.toString();
        M3U8 m3u8 = new M3U8();
        m3u8.setBasepath(urlStr.substring(0, urlStr.lastIndexOf("/") + 1));
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String path = line;
                // The query is cut only for the extension test. "sub.m3u8?k=1" counts as a nested
                // list, but the full line, query included, is resolved against url.
                int query = path.indexOf("?");
                if (query != -1) {
                    path = path.substring(0, query);
                }
                if (path.toLowerCase().endsWith(".m3u8")) {
                    // Any later lines are skipped. This connection stays open until the nested
                    // list has been read, because finally runs only after the recursive call
                    // returns.
                    return getM3U8ByURL(new URL(url, line));
                }
                m3u8.addTs(new M3U8.Ts(line));
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            conn.disconnect();
        }
        return m3u8;
    }

    /**
     * Joins the files in list order into the file at path, replacing it. The parts are kept.
     */
    public static void mergeFiles(List<File> files, String path) throws IOException {
        File result = new File(path);
        // Parts are copied into a sibling ".tmp" file first. If a copy throws, the file at path is
        // left untouched, though the partial .tmp remains.
        File tmp = new File(path + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            for (File file : files) {
                InputStream in = new FileInputStream(file);
                try {
                    int numread;
                    while ((numread = in.read(buf)) != -1) {
                        out.write(buf, 0, numread);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        // The old file is deleted before the rename. If the rename then fails, the method throws
        // and path no longer holds the old file.
        if (result.exists()) {
            result.delete();
        }
        if (!tmp.renameTo(result)) {
            throw new IOException("cannot rename " + tmp + " to " + result);
        }
    }
}
