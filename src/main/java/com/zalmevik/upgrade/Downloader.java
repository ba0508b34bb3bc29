/*
 * Downloads a file over HTTP to a target path, resuming from a ".tmp" file left by earlier
 * attempts. download decides where to resume and how many times to try. downloadByStream performs
 * one ranged GET, writing bytes into the temp file at the resume offset and reporting progress
 * through Global. Each attempt stops early once SelfUpgradeService.sInstance is null. Only a
 * successful result renames the temp file to the target, so a partial file never appears under the
 * final name.
 */
package com.zalmevik.upgrade;

import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
    private static final String TAG = Downloader.class.getSimpleName() + "Tag";
    /**
     * Upper bound on each read; the last reads shrink so nothing is written past fileSize.
     */
    private static final int MAX_BUFFER_SIZE = 1024;
    /**
     * More than this many reads in a row returning zero bytes counts as a stalled stream (code 4).
     */
    private static final int MAX_ZERO_NUM = 100;
    private static final int DOWNLOAD_RETRY_TIMES = 3;
    /**
     * Each resume backs off this many bytes from the end of the temp file and downloads them
     * again.
     */
    private static final long RE_DOWNLOAD_SIZE = 10240;

    public static int download(String downloadURL, long fileSize, String downloadPath, String tmpFilePath) {
        SUSLog.d(TAG, "download downloadURL = " + downloadURL +
                " fileSize = " + fileSize +
                " downloadPath = " + downloadPath +
                " tmpFilePath = " + tmpFilePath);
        File targetFile = new File(downloadPath);
        // An existing target counts as already downloaded and returns 0 without any network
        // access.
        if (!targetFile.exists()) {
            // Partial data lives beside the target under a ".tmp" suffix and is kept between
            // calls.
            String tmpFilePathLast = downloadPath + ".tmp";
            SUSLog.d(TAG, "tmpFilePath = " + tmpFilePathLast);
            File file = new File(tmpFilePathLast);
            long lastDownloadSize = 0;
            int ret = -1;

            for (int tryNum = 0; tryNum < DOWNLOAD_RETRY_TIMES; tryNum++) {

                // The resume offset is recomputed on each attempt from the temp file's current
                // length.
                if (file.exists()) {
                    lastDownloadSize = file.length();
                    SUSLog.d(TAG, tmpFilePathLast + " exist! " + "lastDownloadSize = " + lastDownloadSize);
                    // Example: a 50000-byte temp file resumes at 39760, while one of 8000 bytes
                    // restarts at 0.
                    if (lastDownloadSize - RE_DOWNLOAD_SIZE > 0) {
                        lastDownloadSize = lastDownloadSize - RE_DOWNLOAD_SIZE;
                    } else {
                        lastDownloadSize = 0;
                    }
                } else {
                    SUSLog.d(TAG, "no tmpFile download from 0");
                    lastDownloadSize = 0;
                }
                ret = downloadByStream(downloadURL, fileSize, lastDownloadSize, file);
                SUSLog.d(TAG, "downloadResultCode = " + ret);

                // 8: unexpected exception, 7: IOException
                boolean shouldRetry = false;
                // Only exception codes are retried, up to three attempts in all; any other code,
                // including success, ends the loop.
                if (8 == ret || 7 == ret) {
                    SUSLog.d(TAG, "exception ocurred during downloading! It probably caused by " +
                            "network problem, so we try to redownload");
                    shouldRetry = true;
                }

                if (!shouldRetry) {
                    SUSLog.d(TAG, "shouldRetry is false, so we break download here");
                    break;
                }
            }

            if (ret == 0) {
                SUSLog.d(TAG, "Download success! File size is " + file.length() + " renameTo " + targetFile.getAbsolutePath());
                // The rename happens only on success; after failures the temp file stays for the
                // next call to resume from.
                file.renameTo(targetFile);
            }

            // Returns the last attempt's code, so after three failed attempts it is 7 or 8.
            return ret;
        } else {
            SUSLog.d(TAG, downloadPath + " already exist");
        }
        return 0;
    }

    /**
     * @return 0 success, 1 bad url, 2 no connection, 3 bad response code, 4 stream stalled,
     * 5 no stream, 7 IOException, 8 other exception, 10 service stopped
     */
    private static int downloadByStream(String downloadURL, long fileSize, long downloadPointer, File file) {
        SUSLog.d(TAG, "downloadByStream downloadURL = " + downloadURL + " " +
                "fileSize = " + fileSize +
                " downloadPointer = " + downloadPointer +
                " tmpFile = " + file);
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile fos = null;

        int countZeroNum = 0;
        int downloadPercent = 0;
        int lastDownloadedPercount = 0;
        // 7 is the result for any path that does not set another code.
        int ret = 7;

        URL url;
        try {
            url = new URL(downloadURL);
        } catch (MalformedURLException e) {
            SUSLog.d(TAG, "MalformedURLException occurred");
            e.printStackTrace();
            // A bad URL returns at once, and download does not retry code 1.
            return 1;
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                ret = 2;
                SUSLog.d(TAG, "connection is null");
                return ret;
            }
            // Timeouts surface as IOException, giving code 7, which download retries.
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");

            // Example: pointer 39760 and fileSize 100000 give "bytes=39760-99999", the rest of the
            // file through its last byte.
            String range = "bytes=" + downloadPointer + "-" + (fileSize - 1);
            SUSLog.d(TAG, "range = " + range);
            conn.setRequestProperty("Range", range);

            SUSLog.d(TAG, "connecting");
            conn.connect();

            int responseCode = conn.getResponseCode();
            SUSLog.d(TAG, "responseCode = " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                ret = 3;
                SUSLog.d(TAG, "ResponseCode from server connect Error");
                return ret;
            }

            // A 200 reply carries the whole file, so writing restarts at offset 0 over the
            // existing temp bytes.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                SUSLog.d(TAG, "server do not support break download");
                downloadPointer = 0;
            }

            fos = new RandomAccessFile(file, "rw");
            // Seeking overwrites the re-fetched tail in place rather than appending after it.
            fos.seek(downloadPointer);
            SUSLog.d(TAG, "file.seek to " + downloadPointer);

            is = conn.getInputStream();
            if (is == null) {
                ret = 5;
                SUSLog.d(TAG, "stream is null");
                return ret;
            }

            // The buffer holds at most the bytes still missing; for example, 300 remaining bytes
            // give a 300-byte buffer.
            byte[] buffer = (fileSize - downloadPointer) > MAX_BUFFER_SIZE ? new byte[MAX_BUFFER_SIZE] : new byte[(int) (fileSize - downloadPointer)];
            int readSize;
            while (true) {
                // A null service instance ends the loop with code 10, the stopped-service result.
                if (SelfUpgradeService.sInstance == null) {
                    ret = 10;
                    break;
                }

                // Reaching fileSize ends reading even if the server would send more.
                if (fileSize - downloadPointer <= 0) {
                    SUSLog.d(TAG, "downloadPointer = " + downloadPointer + " reached fileSize");
                    ret = 0;
                    break;
                }
                if (fileSize - downloadPointer <= MAX_BUFFER_SIZE) {
                    buffer = new byte[(int) (fileSize - downloadPointer)];
                }
                readSize = is.read(buffer);
                // End of stream also yields code 0, without comparing the pointer to fileSize.
                if (readSize < 0) {
                    SUSLog.d(TAG, "read = " + readSize + " break download");
                    ret = 0;
                    break;
                }

                // The counter resets on any non-empty read, so only consecutive empty reads count
                // toward the limit.
                if (readSize == 0) {
                    countZeroNum++;
                } else {
                    countZeroNum = 0;
                }

                if (countZeroNum > MAX_ZERO_NUM) {
                    SUSLog.d(TAG, "countZeroNum = " + countZeroNum);
                    ret = 4;
                    return ret;
                }

                fos.write(buffer, 0, readSize);
                downloadPointer += readSize;
                // Example: 39760 of 100000 bytes gives 39; progress is published only when this
                // whole percentage changes.
                downloadPercent = (int) (downloadPointer * 100 / fileSize);
                if (lastDownloadedPercount != downloadPercent) {
                    SUSLog.d(TAG, " read = " + readSize +
                            " downloadPointer = " + downloadPointer +
                            " tmpfileSize = " + fos.length());
                    lastDownloadedPercount = downloadPercent;
                    Global.setDownloadedPercent(downloadPercent);
                }
            }

            // The result is recomputed after the loop, so a stopped service gives 10 and every
            // other loop exit gives 0.
            if (SelfUpgradeService.sInstance == null) {
                ret = 10;
            } else {
                ret = 0;
            }

        } catch (IOException e) {
            SUSLog.d(TAG, "IOException ocurred");
            ret = 7;
            e.printStackTrace();
        } catch (Exception e) {
            SUSLog.d(TAG, "except IOException");
            ret = 8;
            e.printStackTrace();
        } finally {
            // Cleanup runs after every return inside the try, including the early error returns,
            // closing the file, then the stream, then the connection.
            if (fos != null) {
                try {
                    SUSLog.d(TAG, "close RandomAccessFile");
                    fos.close();
                } catch (Exception e) {
                    SUSLog.d(TAG, "file.close() exception");
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    SUSLog.d(TAG, "close stream");
                    is.close();
                } catch (Exception e) {
                    SUSLog.d(TAG, "stream.close()");
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                SUSLog.d(TAG, "connection.disconnect()");
                conn.disconnect();
            }
        }
        return ret;
    }
}
