/*
 * Runs one download task on its own thread, resuming an APK, patch or video file from where an
 * earlier attempt stopped and turning the outcome into task state. run() calls download(), which
 * calls doDownloadWithUrlConnecttion(). Its finally block then reads the errorCode field and
 * either finishes, fails through downloadErrProcess(), or sleeps and calls itself again. The read
 * loops update errorCode, the shared DownloadTask state and the Part lengths as they go. They
 * persist progress through DownloadService every save unit and hand progress reports to a
 * one-worker executor about once per second. When a file checks out as complete,
 * downloadFinishProcess() marks the task finished, persists it, broadcasts the result and reports
 * it.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import com.zalmevik.hitv.download.bean.ValidPackageInfo;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.bean.state.Pause;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.http.HttpClientPool;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;
import com.zalmevik.hitv.util.UrlEncoderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * 用于下载文件的线程 功能实现
 */
public class DownloadThread extends Thread {
    private final static String TAG = "DownloadThread";
    /**
     * Query parameter under which getSignUrl appends the signature; a URL that already carries a
     * non-empty value for it is returned unchanged.
     */
    private static final String KEY_SIGN = "newsign";
    /**
     * Parameter whose value is copied as received into both the signed text and the rebuilt query,
     * while every other value goes through UrlEncoderUtils.excuteEncode.
     */
    private static final String KEY_APPURL = "appurl";
    /**
     * Charset handed to UrlEncoderUtils when parameter values are encoded for signing.
     */
    private static final String DEFAULT_ENCODE = "UTF-8";

    // 调用downloadService服务对象
    private DownloadService downloadService;
    // 待下载资源的对应的封装对象
    private DownloadTask resource;
    // 读取/写入流控制对象
    private InputStream is;
    /**
     * Output file of the current transfer; closeStream closes it and sets it to null, so each pass
     * of processApkDownload and each TS segment opens a new one.
     */
    private RandomAccessFile raf = null;
    /**
     * Address of the next request: picked from the patch or app URL in the constructor, reloaded
     * after the start report, then given a fresh token and signature for APK tasks, or replaced by
     * a segment URL for single-segment playlists.
     */
    private URL url;
    /**
     * Bytes read by the current read loop; reset to zero before each loop starts.
     */
    long downloadCount = 0;
    /**
     * Byte range whose current length is persisted as progress; the read loops reassign it to the
     * task's first part before reading.
     */
    private Part part;
    /**
     * Has a single worker so progress reports run in order and off the download thread; it is shut
     * down when the download ends, pauses, fails or finishes.
     */
    private ExecutorService singleThreadPool;
    /**
     * Outcome code read by download() after each attempt: 0 means done, 22 and 23 stop without
     * retry, and any other value leads to a retry. The read loops switch it to 5 before each read
     * and 3 before each write, so an escaping exception keeps the code of the step that failed.
     */
    private int errorCode = 0; // 错误标志
    /**
     * Counts failed attempts across the recursive download() calls; nothing in this class resets
     * it, so the retry limit covers the whole life of the thread.
     */
    private int networkErrorRetryNum = 0; // 因为网络失败重试的次数

    /**
     * Bytes written since progress was last persisted; compared with downloadSaveUnitSize to
     * decide when to call updateDownloadingThreadSize.
     */
    private int downloadSizeUnit = 0;
    /**
     * Persist threshold from EnvironmentService, derived from the patch size for patch tasks and
     * the app size otherwise.
     */
    private int downloadSaveUnitSize = 0;

    /**
     * Called once, before the first byte of a task with zero progress, ahead of the start report.
     */
    private PrepareDownloadListener mPrepareDownloadListener;

    /**
     * Fixed at construction from CommonTools.isVideoTask; sends the attempt to
     * processVideoDownload instead of straight to processApkDownload.
     */
    private boolean isVideoTask = false;

    private final int FAKE_SPEED = 10;

    /**
     * Pause in milliseconds before each network retry in download().
     */
    public static final int THREAD_SLEEP_TIME = 3000;
    /**
     * Used as both connect and read timeout, 10,000 ms, on every connection this class opens.
     */
    public static final int TIME_OUT_WAIT = 10 * 1000;

    /**
     * Appended directly to the sorted parameter text before hashing in getSignUrl.
     */
    private static final String MD5_KEY = "YOUR_MD5_KEY";

    /**
     * Stores the collaborators, creates the one-worker report executor and picks the starting URL
     * from the patch or app address; a malformed address surfaces as MalformedURLException and no
     * thread object is made.
     */
    public DownloadThread(DownloadService downloadService,
                          DownloadTask resource, Part part,
                          PrepareDownloadListener prepareDownloadListener) throws MalformedURLException {
        this.part = part;
        this.resource = resource;
        this.downloadService = downloadService;
        this.mPrepareDownloadListener = prepareDownloadListener;
        singleThreadPool = Executors.newFixedThreadPool(1);
        if (this.resource.isPatchTask()) {
            url = new URL(resource.getPatchUrl());
        } else
            url = new URL(resource.getAppDownloadUrl());

        this.isVideoTask = CommonTools.isVideoTask(resource);
    }

    public DownloadTask getResource() {
        return this.resource;
    }

    /**
     * 核心代码，继承Thread类后重写的一个方法
     */
    public void run() {
        // The thread-start flag stays true for the whole of download(), including every recursive
        // retry and the sleeps between them, and is cleared only once it returns.
        this.resource.setThreadStart(true);
        download();
        this.resource.setThreadStart(false);

    }

    /**
     * One attempt plus its follow-up. Any exception from the attempt is logged and the streams are
     * closed; the finally block then looks at state and errorCode. A paused task only stops the
     * reporter, 0 counts as done, 22 and 23 fail at once with a report, and anything else is
     * retried by recursion after a sleep, so each retry adds a stack frame.
     */
    private void download() {
        try {
            doDownloadWithUrlConnecttion();

        } catch (Exception e) {
            print("Thread:" + this.part.getPartName() + "errorCode:" + errorCode + " " + e.toString() + "downloadState:" + resource.getState().toString());
            try {
                // Closing is needed here because the attempt may have thrown after opening the
                // connection or file but before reaching its own closeStream call.
                closeStream(is, urlConnection, raf);
            } catch (Exception ce) {
                ce.printStackTrace();
                print("error in close stream");
            }
            e.printStackTrace();
        } finally {
            // Pause is checked before errorCode, so a paused task that ends with a non-zero code
            // is neither retried nor marked failed.
            if (resource.getState() instanceof Pause) {
                singleThreadPool.shutdown();
                print("target status changed and pause download process!!!!!!!!!!!!!!!!");
            } else {
                // 下载过程中出现异常情况，对应修改整条下载流程中包含的所有DownloadTask的状态
                switch (errorCode) {
                    case 0:
                        // 此种情况应该认为是完成，只需关闭线程池
                        singleThreadPool.shutdown();
                        break;
                    case 22: // 逻辑错误，不进行重试并上报服务端
                    case 23: // 安装失败不进行重试
                        singleThreadPool.shutdown();
                        downloadErrProcess(true);
                        break;
                    default:
                        /* 网络异常重试机制 */
                        networkErrorRetryNum++;
                        print("Network Error Exception Happens in downloadThreadProcess(), errorCode is "
                                + errorCode
                                + ",networkErrorRetryNum is"
                                + networkErrorRetryNum + " state:" + resource.getState().toString());
                        boolean isConnect = EnvironmentService.isNetworkConnected(HiCommonService.getInstance().getContext());
                        // Example: with the limit at 5, failures that bring the counter to 1
                        // through 5 sleep and retry and the sixth gives up; a 416 on mobile data
                        // lowers the limit to 1, so a counter already above 1 gives up at once.
                        int retry_limit = 5;
                        if (errorCode == 416 && EnvironmentService.isUseMobile(HiCommonService.getInstance().getContext())) {
                            retry_limit = 1;
                        }
                        // A lost network connection ends retries whatever the counter says.
                        if (networkErrorRetryNum > retry_limit || !isConnect) {
                            singleThreadPool.shutdown();
                            if (!(resource.getState() instanceof Pause)) {
                                downloadErrProcess(true);
                            }
                        } else {
                            try {
                                // Interruption during the sleep is only logged; the retry still
                                // goes ahead.
                                Thread.sleep(THREAD_SLEEP_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            print("Thread:" + this.part.getPartName()
                                    + "...wait for 0s to try again(NetWork Error Retry)!!!");
                            // The new attempt reloads URLs only if the start has not yet been
                            // reported, and resumes from the length of the temporary file.
                            download();
                        }
                        break;
                }
            }
            print("--------------????????DownloadTask(appName:" + resource.getAppName() + ") thread finished, ErrorCode：" + errorCode);
        }
    }

    /**
     * Adds a newsign parameter computed from the query. Pairs are split on & and the first =, and
     * pairs without = are dropped. Values other than appurl are encoded, the pairs are joined in
     * key order, MD5_KEY is appended, and the URL-encoded hex MD5 is added at the end. Example:
     * for h?b=2&a=1 the text is hashed in key order a, b, while the result keeps b first, as
     * h?b=2&a=1&newsign=<hex>. A URL with no ?, one already signed, or any exception returns the
     * input.
     */
    private String getSignUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (!url.contains("?")) return url;
        Uri uri = Uri.parse(url);
        String originSign = uri.getQueryParameter(KEY_SIGN);
        if (originSign != null && originSign.length() > 0) {
            return url;
        }
        Map<String, String> map = new HashMap<String, String>();
        int markIndex = url.indexOf("?");
        // Keeps everything up to and including the ?, so the rebuilt query can be appended
        // directly.
        String urlWithOutParam = url.substring(0, markIndex + 1);
        try {
            String param = url.substring(markIndex + 1);
            if (TextUtils.isEmpty(param)) return url;

            StringBuilder originParam = new StringBuilder();
            String[] params = param.split("&");
            for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                // The limit of 2 keeps any = inside a value; a pair with no = has length 1 and is
                // skipped, so it is left out of the rebuilt URL too.
                String[] p = params[paramIndex].split("=", 2);
                if (p == null || p.length != 2) {
                    continue;
                }
                // A repeated key keeps only its last value in the map used for signing, while
                // every occurrence is still written to the rebuilt query.
                map.put(p[0], p[1]);
                originParam.append(paramIndex == 0 ? "" : "&").append(p[0]).append("=").append(KEY_APPURL.equals(p[0]) ? p[1] : UrlEncoderUtils.excuteEncode(p[1], DEFAULT_ENCODE));
            }
            String sign = getSignData(map, true);
            Log.i(TAG, "get sign map = " + sign);
            // The digest covers the sorted parameter text with MD5_KEY appended directly, with no
            // separator.
            sign = md5(sign + MD5_KEY);
            // The hex digest is URL-encoded before being appended; an empty digest, which md5
            // returns when MD5 is unavailable, leaves the URL unsigned.
            sign = URLEncoder.encode(sign, "UTF-8");
            Log.i(TAG, "get sign = " + sign);
            if (!TextUtils.isEmpty(sign)) {
                StringBuilder stringBuilder = new StringBuilder(urlWithOutParam);
                stringBuilder.append(originParam).append("&").append(KEY_SIGN).append("=").append(sign);
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "get SignUrl", e);
        }
        return url;

    }


    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, two
     * characters per byte; for example the byte 0x0a becomes 0a and 0xff becomes ff. If MD5 is
     * unavailable the result is an empty string.
     */
    private static String md5(String str) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.defaultCharset()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String result = "";
        if (hash != null) {
            StringBuilder stringBuilder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0 to 255; values under 16 give a single hex
                // digit, so a leading 0 keeps every byte two characters wide.
                if ((b & 0xff) < 0x10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(b & 0xff));
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Joins key=value pairs with &, in sorted key order when needSort is true, leaving out empty
     * values; appurl is kept as received and other values are encoded. A null map gives an empty
     * string, and an encoding failure returns whatever was built up to that point.
     */
    private String getSignData(Map<String, String> params, boolean needSort) {
        if (params == null) return "";
        StringBuilder content = new StringBuilder();
        // Copies the keys so they can be sorted; HashMap iteration order is unspecified, so
        // sorting is what makes the signed text repeatable.
        List<String> keys = new ArrayList<String>(params.keySet());
        if (needSort)
            Collections.sort(keys);  // 排序

        try {
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = params.get(key);
                // An empty value is left out of the signed text, although the rebuilt query in
                // getSignUrl still contains that key.
                if (!TextUtils.isEmpty(value)) {
                    content.append((i == 0 ? "" : "&")).append(key).append("=").append(KEY_APPURL.equals(key) ? value : UrlEncoderUtils.excuteEncode(value, DEFAULT_ENCODE));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * 获取带有新token的下载Url
     */
    public URL getUrlWithNewToken(URL oldUrl) throws Exception {
        if (oldUrl != null) {
            String url = oldUrl.toString();
            String newToken = HiCommonService.getInstance().getRemoteService().getNewToken();
            if (CommonTools.isEmpty(newToken)) {
                print("new Token is null:" + url);
            } else {
                // Length of the &token= marker, used to step past it to the value.
                int startLength = 7;
                int index = url.indexOf("&token=");
                if (index == -1) {
                    index = url.indexOf("?token=");
                }
                if (index == -1) {
                    // Length of the &accessToken= marker.
                    startLength = 13;
                    index = url.indexOf("&accessToken=");
                    if (index == -1) {
                        index = url.indexOf("?accessToken=");
                    }
                }
                print("before replace:" + url + " newToken:" + newToken + " index: " + index + " startLength:"
                        + startLength);
                if (index != -1) {
                    String oldToken = url.substring(index + startLength);
                    if (CommonTools.isEmpty(oldToken)) {
                        // Example: h?token= with nothing after it becomes h?token=NEW, the new
                        // token simply appended at the end.
                        url += newToken;
                    } else {
                        int tempIndex = oldToken.indexOf("&");
                        if (tempIndex != -1) {
                            oldToken = oldToken.substring(0, tempIndex);
                        }
                        print("after subString oldToken:" + oldToken);

                        // Rebuilds the URL from the prefix through the marker, the new token, and
                        // everything after the old value, so later parameters survive.
                        url = url.substring(0, index + startLength) + newToken
                                + url.substring(index + startLength + oldToken.length());
                    }
                    print("after replace:" + url);

                    oldUrl = new URL(url);
                }
            }
        }
        return oldUrl;
    }

    /**
     * Connection currently in use; replaced by processRedirect and by each TS segment, and
     * disconnected by closeStream.
     */
    private HttpURLConnection urlConnection;

    /**
     * Prepares and starts one attempt. The first time a task with zero progress runs, it calls the
     * prepare listener, reloads the URL and reports the start. If the task has left the download
     * context it returns before errorCode is set. Video tasks then go to processVideoDownload;
     * other tasks first get a fresh token and a signature on the URL, then go to
     * processApkDownload.
     */
    private void doDownloadWithUrlConnecttion() throws Exception {
        this.resource.setErrorCode(0);
        this.resource.setSpeed(0);
        if (this.mPrepareDownloadListener != null
                && (int) this.resource.getProgress() == 0 && !this.resource.isReportStart()) {

            // Set before the listener runs, so retries on this thread skip the start report even
            // if the listener or the report throws.
            this.resource.setReportStart(true);
            this.mPrepareDownloadListener.prepareToDownload();

            if (this.resource.isPatchTask()) {
                // Reloaded because the prepare listener may have changed the task's URLs.
                url = new URL(resource.getPatchUrl());
            } else
                url = new URL(resource.getAppDownloadUrl());

            DownloadTask memoryTask = HiCommonService.getInstance()
                    .getDownloadContext().getDownloadTaskByTaskId(
                            resource.getTaskId());
            if (memoryTask == null)
            {
                HiLog.d("downloadService.reportDownloadStart: nulltask");
                return;
            }

            downloadService.reportDownloadStart(resource);
        }

        // From here, a failure counts as 5 and is retried by download() unless a later step sets a
        // more specific code.
        errorCode = 5;

        // Installs a default SSL socket factory before any HTTPS connection is opened.
        trustAllHosts();

        /* 断点续传线程下载的真正逻辑 */
        if (isVideoTask) {//video
            processVideoDownload();

        } else {//apk
            // The token is refreshed before signing, so the signature covers the new token value.
            url = getUrlWithNewToken(url);
            Log.i(TAG, "old url = " + url);
            String urlStr = getSignUrl(url.toString());
            Log.i(TAG, "new url = " + urlStr);
            if (urlStr != null){
                url = new URL(urlStr);
            }

            processApkDownload();
        }
    }

    /**
     * Downloads the current url into a .tmp file next to the target and renames it once the stream
     * ends. A target that already passes isFinished goes straight to downloadFinishProcess.
     * Otherwise it resumes from the temp file's length with a Range header and follows redirects
     * itself. It reads until end of stream or a pause or finish state, persisting progress and
     * measuring speed, then renames and checks the file again. A response other than 200 or 206
     * sets errorCode to the HTTP code and throws.
     */
    private void processApkDownload() throws Exception {
        // 如果已经下完了，但是status还不是finished的话，则说明上次没有经过downloadFinishProcess，直接进行该方法
        ValidPackageInfo valid = isFinished();
        if (valid.isValid()) {
            HiLog.d("already downloaded finish:");
            downloadFinishProcess(valid.getPackageInfo());
        } else {
            File resultFile = null;
            File tmpFile = null;
            if (this.resource.isPatchTask()) {
                resultFile = resource.getPatchSaveFile();
                tmpFile = new File(resource.getPatchSaveFile()
                        .getAbsolutePath() + ".tmp");
                // The refreshed and signed URL is written back to the task, so later attempts
                // start from it.
                resource.setPatchUrl(url.toString());
            } else {
                resultFile = resource.getSaveFile();
                tmpFile = new File(resource.getSaveFile()
                        .getAbsolutePath() + ".tmp");
                resource.setAppDownloadUrl(url.toString());
            }

            if (resultFile.exists()) {
                // A target that failed the completeness check is moved back to the temp name, so
                // its bytes are resumed instead of fetched again.
                resultFile.renameTo(tmpFile);
            }

            // Opening in rw mode creates the temp file if it is missing, and its length of 0 then
            // asks the server for the whole file.
            raf = new RandomAccessFile(tmpFile, "rw");
            long beginTime = CalculateDate.today().getTime();
            part = resource.getParts().get(0);
            // Resume offset: for example a 1,000-byte temp file sends Range: bytes=1000-.
            long begin = tmpFile.length();

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if ("https".equals(url.getProtocol().toLowerCase())) {
                HttpsURLConnection conns = (HttpsURLConnection) conn;
                // DO_NOT_VERIFY forwards to the platform's default hostname verifier, so hostname
                // checks match the default.
                conns.setHostnameVerifier(DO_NOT_VERIFY);
                urlConnection = conns;
            } else {
                urlConnection = conn;
            }

            urlConnection.setConnectTimeout(TIME_OUT_WAIT);
            urlConnection.setReadTimeout(TIME_OUT_WAIT);
            // Redirects are followed by processRedirect, which sets the timeouts and Range header
            // again on each hop; the static call also turns off automatic redirects for every
            // HttpURLConnection created later in the process.
            urlConnection.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            // 设置Header
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept-Language", "zh-CN");
            urlConnection.setRequestProperty("Referer", url.toString());
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Range", "bytes=" + begin + "-");

            if (android.os.Build.VERSION.SDK != null
                    && android.os.Build.VERSION.SDK_INT > 13) {
                urlConnection
                        .setRequestProperty("Connection", "Keep-Alive");
            }
            // An empty Accept-Encoding asks for the identity encoding, so the Range offset counts
            // bytes of the file itself.
            urlConnection.setRequestProperty("Accept-Encoding", "");
            urlConnection.connect();

            printResponseHeaders(urlConnection);

            print("before request the download url is："
                    + url.toString() + " begin:" + begin);
            // 下载过程中出现的异常而导致的resource状态改变，需要在pause和finished两种状态之下尽快结束下载退出，故需要在网络请求响应后进行判断
            if (resource.getState() instanceof Pause
                    || resource.getState() instanceof Finished) {
                print("return status: " + resource.getState().getStateValue());
                closeStream(null, urlConnection, raf);
                return;
            }

            if (urlConnection.getURL() != null) {
                print("after response the download url is："
                        + urlConnection.getURL().toString());
            }
            // Follows up to 50 redirects; the connection returned is the last one, and its
            // response code decides what happens next.
            urlConnection = processRedirect(urlConnection, 50, begin, 0);
            // If reading the status throws, the code stays at 206 and the input stream is
            // requested anyway.
            int responseCode = HttpURLConnection.HTTP_PARTIAL;
            try {
                responseCode = urlConnection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                is = urlConnection.getInputStream();
                if (is == null) {
                    closeStream(is, null, raf);
                    errorCode = 5;
                    print("error stream is null");
                    throw new RuntimeException("stream is null");
                }
            } else {
                // The HTTP code becomes errorCode, except 408, which is mapped to 5; download()
                // retries both the same way, because only 0, 22 and 23 are handled separately.
                errorCode = responseCode;
                if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    errorCode = 5;
                }
                print("network error responseCode is：" + responseCode);
                if (errorCode == 416) {
                    // For 416 the target, its .tmp and, for videos, related segment files are
                    // deleted, so the retry starts from byte 0.
                    retryToDownload();
                }
                throw new Exception();
            }

            errorCode = 3;
            // 收到返回的Response后，继续去下载文件，这里设置好断点位置，开始读取inputStream
            print("***创建RandomAccessFile:" + resource.getSaveFile().getName());
            // A 200 answer to a ranged request carries the whole file, so the temp file is
            // truncated and writing restarts at 0; with 206, writing continues at the old length.
            if (responseCode == HttpURLConnection.HTTP_OK && begin > 0) {
                raf.setLength(0);
                begin = 0;
            }
            raf.seek(begin);

            byte[] buf = new byte[EnvironmentService
                    .getDownloadBufferSize(0)];

            downloadSizeUnit = 0;
            if (this.resource.isPatchTask()) {
                downloadSaveUnitSize = EnvironmentService
                        .getDownloadSaveUnitSize(resource.getPatchFileSize());
            } else {
                downloadSaveUnitSize = EnvironmentService
                        .getDownloadSaveUnitSize(resource.getAppSize());
            }

            print("begin to read stream");
            downloadCount = 0;
            int numread;

            int progressDownloadCount = 0;
            long progressTimeCount = System.currentTimeMillis();
            long progressTimeBegin = progressTimeCount;
            // The task is marked downloading and persisted before the first read, so other
            // components see it as active.
            resource.setState(DownloadContext.DOWNLOADING);
            resource.setErrorCode(0);
            resource.setEndDate(0L);
            HiCommonService.getInstance().getDownloadService()
                    .updateAllDownloadStatus(resource);
            boolean isFileReadEnd = false;
            while (true) {
                // State is polled once per buffer, so a pause or finish takes effect after at most
                // one more read.
                if (resource.getState() instanceof Pause
                        || resource.getState() instanceof Finished) {
                    print("pause begin to close stream:"
                            + resource.getState().toString());
                    break;
                }

                /* 输入流由响应的连接对象来获取，在此输入流中读取下载的字节流，获取指定属性的异常状态码，下载过程中的响应输入流中读取指定长度的字节 */
                errorCode = 5;
                numread = is.read(buf);

                if (numread == -1) {
                    isFileReadEnd = true;
                    break;
                }
                downloadSizeUnit = downloadSizeUnit + numread;
                /* 输出流，是在获取输入流之后操作的，存到了对应的文件里 */
                errorCode = 3;
                raf.write(buf, 0, numread);

                // Example: with a 1 MB save unit and 64 KB reads, progress is persisted about
                // every 16 reads, and the counter restarts at 0 after each save.
                if (downloadSizeUnit >= downloadSaveUnitSize) {
                    // Once the recorded length has reached the app size it is no longer raised,
                    // but the current value is still persisted.
                    if (resource.getAppSize() <= this.part
                            .getCurrentLength()) {
                    } else {
                        this.part.setCurrentLength(raf.length());
                    }
                    /* 当前已完成的文件大小 */
                    downloadService.updateDownloadingThreadSize(
                            this.part.getTaskId(), this.part.getBegin(),
                            this.part.getCurrentLength());
                    downloadSizeUnit = 0;
                }

                /* 当前总共已完成的文件大小 */
                downloadCount += numread;
                progressDownloadCount += numread;
                progressTimeCount = System.currentTimeMillis();

                long timeOffset = progressTimeCount - progressTimeBegin;
                // 当前读取时间若超过1秒
                if (timeOffset >= 1000l) {
                    if (resource.getAppSize() <= this.part
                            .getCurrentLength()) {
                        // 点击杀死程序且不杀掉线程的极端情况下，download停止线程和重新进入的开启线程之间，会出现速度为负数
                        // 速率合理起见，此时
                        int speed = (int) (Math.random() * 10);// KB/s
                        resource.setSpeed(speed);
                    } else {
                        resource.setSpeed((long) ((double) (progressDownloadCount) / (double) (1.024 * timeOffset)));// KB/s
                    }
                    // The report runs on the single-worker executor so the network call does not
                    // slow the read loop; the worker checks the state again because it may have
                    // changed while the task was queued.
                    singleThreadPool.execute(new Runnable() {
                        public void run() {
                            try {
                                if (resource.getState() instanceof Downloading) {
                                    downloadService
                                            .reportDownloadProgress(resource);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progressTimeBegin = progressTimeCount;
                    progressDownloadCount = 0;

                }
            }
            {
                // The final file length is recorded without the app-size guard used inside the
                // loop.
                this.part.setCurrentLength(raf.length());
            }

            closeStream(is, null, raf);

            long costTime = CalculateDate.today().getTime()
                    - beginTime;
            print("spend time " + costTime);
            downloadService.updateDownloadingThreadSize(this.part
                    .getTaskId(), this.part.getBegin(), this.part
                    .getCurrentLength());
            print("*** download finish! begin:" + this.part.getBegin()
                    + " current: " + this.part.getCurrentLength()
                    + " length:" + this.part.getLength() + " state:"
                    + resource.getState().toString());

            errorCode = 0;
            this.resource.setSpeed(0);
            // A last report, with speed 0, is sent only while the task is still downloading.
            if (resource.getState() instanceof Downloading) {
                downloadService.reportDownloadProgress(resource);
            }

            // Only a stream that reached its end is renamed; a paused download keeps its .tmp
            // name, so the next attempt resumes it.
            if (isFileReadEnd) {

                tmpFile.renameTo(resultFile);
            }

            // 一旦downloadService.updateAllDownloadStatus(resource);之后，downloadstatus的状态就变为了finished
            valid = isFinished();
            if (valid.isValid()) {
                /* 当前一整条下载完成的进度已经完成 */
                downloadFinishProcess(valid.getPackageInfo());
            } else {
                if (resource.getThreadSize() == 1) {
                    /* 下载异常，未能完成，则进行相应状态的处理以及接下来的下载任务的处理 */
                    print("*****!!! Download process haven't finished yet!!! Maybe App Size Error!:"
                            + resource.getState().toString());
                    if (resource.getState() instanceof Downloading) {
                        if (this.resource.isPatchTask()) {
                            errorCode = 22;
                        } else {
                            errorCode = 5;
                        }
                        throw new Exception();
                    }
                }
            }
        }
    }

    /**
     * Handles video tasks. A URL whose lowercase form contains m3u8 is read as a playlist. A
     * single segment goes through processApkDownload; several are fetched one after another into
     * separate files, then merged into the save file. Other video URLs are downloaded as one file
     * by processApkDownload. Segment files already on disk are counted and skipped, so an
     * interrupted run resumes at the first missing one.
     */
    private void processVideoDownload() throws Exception {

        ValidPackageInfo valid = isFinished();
        if (valid.isValid()) {// 如果已经下完了，但是status还不是finished的话，则说明上次没有经过downloadFinishProcess，直接进行该方法
            HiLog.d("already downloaded finish:");
            downloadFinishProcess(valid.getPackageInfo());
        } else {

            String urlStr = url.toString().toLowerCase();
            if (urlStr.contains("m3u8")) {
                M3U8 m3u8 = M3u8Util.getM3U8ByURL(url);
                final String TEMP_DIR = resource.getSavePath();
                String basePath = m3u8.getBasepath();
                List<M3U8.Ts> tsList = m3u8.getTsList();
                if (tsList != null && tsList.size() > 0) {
                    if (tsList.size() == 1) {
                        // The segment address replaces url, so processApkDownload stores it in the
                        // task as the download URL.
                        url = new URL(basePath + tsList.get(0).getFile());
                        processApkDownload();

                    } else {
                        // Total size of finished segments; added to the current segment's length
                        // so the part's current length reflects the whole video.
                        long downloadedSize = 0;
                        int downloadedFileNums = 0;
                        List<File> tsFileList = new ArrayList<File>();
                        String filename = resource.getFileName();
                        for (int i = 0; i < tsList.size(); i++) {
                            M3U8.Ts m3U8Ts = tsList.get(i);
                            // Example: file name v.mp4 and segment s1.ts give savePath/v.mp4s1.ts,
                            // with v.mp4s1.ts.tmp holding the bytes while the segment downloads.
                            File tsFile = new File(TEMP_DIR + File.separator
                                    + filename + m3U8Ts.getFile());
                            tsFileList.add(tsFile);
                            // Only missing segment files are fetched; an existing one is counted
                            // as done in the else branch without checking its size.
                            if (!tsFile.exists()) {

                                File tmpFile = new File(TEMP_DIR
                                        + File.separator + filename
                                        + m3U8Ts.getFile() + ".tmp");

                                long beginTime = CalculateDate.today()
                                        .getTime();
                                part = resource.getParts().get(0);
                                // Resume offset inside this segment's temp file.
                                long begin = tmpFile.length();

                                URL tsPartUrl = new URL(basePath
                                        + m3U8Ts.getFile());
                                HttpURLConnection conn = (HttpURLConnection) tsPartUrl
                                        .openConnection();
                                if ("https".equals(tsPartUrl.getProtocol()
                                        .toLowerCase())) {
                                    HttpsURLConnection conns = (HttpsURLConnection) conn;
                                    conns.setHostnameVerifier(DO_NOT_VERIFY);
                                    urlConnection = conns;
                                } else {
                                    urlConnection = conn;
                                }

                                urlConnection.setConnectTimeout(TIME_OUT_WAIT);
                                urlConnection.setReadTimeout(TIME_OUT_WAIT);
                                urlConnection.setInstanceFollowRedirects(false);
                                HttpURLConnection.setFollowRedirects(false);
                                // 设置Header
                                urlConnection.setRequestMethod("GET");
                                urlConnection.setRequestProperty(
                                        "Accept-Language", "zh-CN");
                                urlConnection.setRequestProperty("Referer",
                                        tsPartUrl.toString());
                                urlConnection.setRequestProperty("Charset",
                                        "UTF-8");
                                urlConnection.setRequestProperty("Range",
                                        "bytes=" + begin + "-");

                                if (android.os.Build.VERSION.SDK != null
                                        && android.os.Build.VERSION.SDK_INT > 13) {
                                    urlConnection.setRequestProperty(
                                            "Connection", "Keep-Alive");
                                }
                                urlConnection
                                        .setRequestProperty("Accept-Encoding",
                                                "");
                                urlConnection.connect();

                                printResponseHeaders(urlConnection);

                                print("before request the download tsPartUrl is："
                                        + tsPartUrl.toString()
                                        + " begin:"
                                        + begin);
                                // 下载过程中出现的异常而导致的resource状态改变，需要在pause和finished两种状态之下尽快结束下载退出，故需要在网络请求响应后进行判断
                                if (resource.getState() instanceof Pause
                                        || resource.getState() instanceof Finished) {
                                    print("return status: "
                                            + resource.getState()
                                            .getStateValue());
                                    closeStream(null, urlConnection, raf);
                                    return;
                                }

                                if (urlConnection.getURL() != null) {
                                    print("after response the download tsPartUrl is："
                                            + urlConnection.getURL().toString());
                                }
                                urlConnection = processRedirect(
                                        urlConnection, 50, begin, 0);
                                int responseCode = HttpURLConnection.HTTP_PARTIAL;
                                try {
                                    responseCode = urlConnection
                                            .getResponseCode();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (responseCode == HttpURLConnection.HTTP_OK
                                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                                    urlConnection.getContentLength();
                                    is = urlConnection.getInputStream();
                                    if (is == null) {
                                        closeStream(is, null, raf);
                                        errorCode = 5;
                                        print("error stream is null");
                                        throw new RuntimeException(
                                                "stream is null");
                                    }
                                } else {
                                    errorCode = responseCode;
                                    if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                                        errorCode = 5;
                                    }
                                    print("network error responseCode is："
                                            + responseCode);
                                    if (errorCode == 416) {
                                        retryToDownload();
                                    }
                                    throw new Exception();
                                }

                                errorCode = 3;
                                // 收到返回的Response后，继续去下载文件，这里设置好断点位置，开始读取inputStream
                                raf = new RandomAccessFile(tmpFile, "rw");
                                print("***创建RandomAccessFile:"
                                        + resource.getSaveFile().getName());
                                if (responseCode == HttpURLConnection.HTTP_OK && begin > 0) {
                                    raf.setLength(0);
                                    begin = 0;
                                }
                                raf.seek(begin);

                                byte[] buf = new byte[EnvironmentService
                                        .getDownloadBufferSize(0)];

                                downloadSizeUnit = 0;
                                if (this.resource.isPatchTask()) {
                                    downloadSaveUnitSize = EnvironmentService
                                            .getDownloadSaveUnitSize(resource
                                                    .getPatchFileSize());
                                } else {
                                    downloadSaveUnitSize = EnvironmentService
                                            .getDownloadSaveUnitSize(resource
                                                    .getAppSize());
                                }

                                print("begin to read stream");
                                downloadCount = 0;
                                int numread;

                                int progressDownloadCount = 0;
                                long progressTimeCount = System
                                        .currentTimeMillis();
                                long progressTimeBegin = progressTimeCount;
                                resource.setState(DownloadContext.DOWNLOADING);
                                resource.setErrorCode(0);
                                resource.setEndDate(0L);
                                HiCommonService.getInstance()
                                        .getDownloadService()
                                        .updateAllDownloadStatus(resource);
                                boolean isReadEnd = false;
                                while (true) {
                                    if (resource.getState() instanceof Pause
                                            || resource.getState() instanceof Finished) {
                                        print("pause begin to close stream:"
                                                + resource.getState()
                                                .toString());
                                        break;
                                    }
                                    /*
                                     * 输入流由响应的连接对象来获取，在此输入流中读取下载的字节流，获取指定属性的异常状态码，下载过程中的响应输入流中读取指定长度的字节
                                     */
                                    errorCode = 5;
                                    numread = is.read(buf);

                                    if (numread == -1) {
                                        isReadEnd = true;
                                        break;
                                    }
                                    downloadSizeUnit = downloadSizeUnit
                                            + numread;
                                    /*
                                     * 输出流，是在获取输入流之后操作的，存到了对应的文件里
                                     */
                                    errorCode = 3;
                                    raf.write(buf, 0, numread);

                                    if (downloadSizeUnit >= downloadSaveUnitSize) {
                                        if (resource.getAppSize() <= this.part
                                                .getCurrentLength()) {
                                        } else {
                                            // Example: with 5,000,000 bytes in earlier segments
                                            // and 200,000 written here, the recorded length
                                            // becomes 5,200,000.
                                            this.part.setCurrentLength(raf
                                                    .length() + downloadedSize);
                                        }
                                        /* 当前已完成的文件大小 */
                                        downloadService
                                                .updateDownloadingThreadSize(
                                                        this.part.getTaskId(),
                                                        this.part.getBegin(),
                                                        this.part
                                                                .getCurrentLength());
                                        downloadSizeUnit = 0;
                                    }

                                    /* 当前总共已完成的文件大小 */
                                    downloadCount += numread;
                                    progressDownloadCount += numread;
                                    progressTimeCount = System
                                            .currentTimeMillis();

                                    long timeOffset = progressTimeCount
                                            - progressTimeBegin;
                                    // 当前读取时间若超过1秒
                                    if (timeOffset >= 1000l) {
                                        if (resource.getAppSize() <= this.part
                                                .getCurrentLength()) {
                                            // 点击杀死程序且不杀掉线程的极端情况下，download停止线程和重新进入的开启线程之间，会出现速度为负数
                                            // 速率合理起见，此时
                                            int speed = (int) (Math
                                                    .random() * 10);// KB/s
                                            resource.setSpeed(speed);
                                        } else {
                                            resource.setSpeed((long) ((double) (progressDownloadCount)
                                                    / (double) (1.024 * timeOffset)));// KB/s
                                        }

                                        singleThreadPool
                                                .execute(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            if (resource
                                                                    .getState() instanceof Downloading) {
                                                                downloadService
                                                                        .reportDownloadProgress(resource);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                        progressTimeBegin = progressTimeCount;
                                        progressDownloadCount = 0;

                                    }
                                }
                                if (resource.getAppSize() > this.part
                                        .getCurrentLength()) {
                                    this.part.setCurrentLength(raf.length()
                                            + downloadedSize);
                                }

                                closeStream(is, null, raf);

                                long costTime = CalculateDate.today()
                                        .getTime() - beginTime;
                                print("spend time " + costTime);
                                downloadService.updateDownloadingThreadSize(
                                        this.part.getTaskId(),
                                        this.part.getBegin(),
                                        this.part.getCurrentLength());
                                print("*** download finish! begin:"
                                        + this.part.getBegin() + " current: "
                                        + this.part.getCurrentLength()
                                        + " length:" + this.part.getLength()
                                        + " state:"
                                        + resource.getState().toString()
                                        + " tsList.size:" + tsList.size());

                                errorCode = 0;
                                this.resource.setSpeed(0);
                                if (resource.getState() instanceof Downloading) {
                                    downloadService
                                            .reportDownloadProgress(resource);
                                }

                                // A segment that reached end of stream with a non-empty file is
                                // renamed to its final name and added to the totals before the
                                // next segment starts.
                                if (isReadEnd && tmpFile.length() > 0) {
                                    tmpFile.renameTo(tsFile);
                                    long tsFileSize = tsFile.length();
                                    downloadedSize += tsFileSize;
                                    HiLog.d(TAG, "tsFileSize renameTo:" + tsFileSize);
                                    ++downloadedFileNums;
                                    continue;
                                }

                                // An unfinished segment fails a single-threaded task that is still
                                // downloading, with 22 or 5. Otherwise the loop moves to the next
                                // segment, whose post-connect check returns if the task was
                                // paused.
                                if (resource.getThreadSize() == 1) {
                                    /* 下载异常，未能完成，则进行相应状态的处理 */
                                    print("*****!!! Download process haven't finished yet!!! Maybe App Size Error!:"
                                            + resource.getState().toString());
                                    if (resource.getState() instanceof Downloading) {
                                        if (this.resource.isPatchTask()) {
                                            errorCode = 22;
                                        } else {
                                            errorCode = 5;
                                        }
                                        throw new Exception();
                                    }
                                }
                                continue;
                            }else {
                                downloadedSize += tsFile.length();
                                ++downloadedFileNums;
                            }
                        }

                        // 合并文件
                        if (downloadedFileNums == tsList.size()) {
                            M3u8Util.mergeFiles(tsFileList,
                                    resource.getSaveFile().getAbsolutePath());
                            valid = isFinished();
                            if (valid.isValid()) {
                                HiLog.d("ts file list downloadedfinish:" + resource.getSaveFile().length());

                                downloadFinishProcess(valid.getPackageInfo());
                                return;
                            }
                        } else {
                            // With segments still missing, the method returns without completing
                            // the task.
                            HiLog.d(TAG, "ts file list not downloaded:" + downloadedFileNums + " all:" + tsList.size());
                        }

                    }
                } else {
                    HiLog.d(TAG, "no ts file list error url");

                }
            } else {
                // A plain video URL gets the same .tmp resume and rename as an APK.
                processApkDownload();
                return;

            }
        }
    }

    /**
     * Logs each response header with its values joined, each followed by ;. For example, values a
     * and b log as a;b;. Reading the headers makes the connection fetch the response if it has not
     * done so yet, and any exception is only logged.
     */
    public static void printResponseHeaders(HttpURLConnection httpURLConnection) {
        try {
            if (httpURLConnection != null) {
                Map<String, List<String>> headers = httpURLConnection.getHeaderFields();
                if (headers != null) {
                    Iterator<Map.Entry<String, List<String>>> entry = headers.entrySet().iterator();
                    while (entry.hasNext()) {
                        Map.Entry<String, List<String>> next = entry.next();
                        String key = next.getKey();
                        String value = "";
                        List<String> values = next.getValue();
                        if (values != null && values.size() > 0) {
                            for (int i = 0; i < values.size(); i++) {
                                value += values.get(i) + ";";
                            }
                        }
                        DownloadThread.print("HEADERS:" + key + " value:" + value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows 301, 302, 303 and 307 responses by hand, at most maxRedirect times, through
     * recursion. Each hop resolves Location, disconnects the old connection and opens a new GET
     * with the same timeouts and headers. Any other code, a limit of zero or an IOException
     * returns the connection held at that point.
     */
    public static HttpURLConnection processRedirect(HttpURLConnection urlConnection, int maxRedirect, long begin, long end) {
        try {
            if (urlConnection != null && maxRedirect > 0) {
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {// 重定向
                    String location = urlConnection.getHeaderField("Location");
                    print("processRedirect new url:" + location + " responseCode:" + responseCode + " maxRedirect:" + maxRedirect);
                    // The two-argument URL constructor resolves a relative Location, such as
                    // /file.apk, against the URL that answered.
                    URL url = new URL(urlConnection.getURL(), location);
                    urlConnection.disconnect();
                    --maxRedirect;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    if ("https".equals(url.getProtocol().toLowerCase())) {
                        HttpsURLConnection conns = (HttpsURLConnection) conn;
                        conns.setHostnameVerifier(DO_NOT_VERIFY);
                        urlConnection = conns;
                    } else {
                        urlConnection = conn;
                    }

                    urlConnection.setConnectTimeout(TIME_OUT_WAIT);
                    urlConnection.setReadTimeout(TIME_OUT_WAIT);
                    urlConnection.setInstanceFollowRedirects(false);
                    HttpURLConnection.setFollowRedirects(false);
                    // 设置Header
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Accept-Language", "zh-CN");
                    urlConnection.setRequestProperty("Referer", url.toString());
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // Example: begin 1000 and end 0 send bytes=1000-; begin 1000 and end 1999 send
                    // bytes=1000-1999; begin 0 sends no Range header.
                    if (begin != 0) {
                        if (end > 0) {
                            urlConnection.setRequestProperty("Range", "bytes=" + begin + "-" + end);
                        } else {
                            urlConnection.setRequestProperty("Range", "bytes=" + begin + "-");
                        }
                    }

                    if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT > 13) {
                        urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    }
                    urlConnection.setRequestProperty("Accept-Encoding", "");
                    urlConnection.connect();

                    printResponseHeaders(urlConnection);
                    // When the limit reaches 0 the last connection is returned even if it is still
                    // a redirect, and callers then treat that code as an error.
                    urlConnection = processRedirect(urlConnection, maxRedirect, begin, end);
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * 下载失败重传，删除文件
     */
    private void retryToDownload() {
        // Deletes the target file and its .tmp. For video tasks it also deletes every file in the
        // save directory whose name starts with the file name, minus any .cipher suffix, except
        // the target itself; this removes downloaded segments. Errors are only logged, and the
        // install status is reset to 0 either way.
        try {
            // 删除本地存在不完整文件
            FileUtil.deleteDownloadFile(resource.getSaveFile());
            File delFile = new File(resource.getSaveFile().getAbsolutePath() + ".tmp");
            FileUtil.deleteDownloadFile(delFile);

            if (CommonTools.isVideoTask(resource)) {
                File savePathFile = new File(resource.getSavePath());
                if (savePathFile != null && savePathFile.exists()) {
                    File[] savePathFiles = savePathFile.listFiles();
                    if (savePathFiles != null && savePathFiles.length > 0) {
                        String fileName = resource.getFileName();
                        // Example: v.mp4.cipher is cut to v.mp4, so a segment file named
                        // v.mp4s1.ts matches the prefix and is deleted.
                        if (fileName.endsWith(".cipher")) {
                            fileName = fileName.substring(0, fileName.indexOf(".cipher"));
                        }
                        for (int i = 0; i < savePathFiles.length; i++) {
                            if (savePathFiles[i].getName().startsWith(fileName) && !resource.getSaveFile().getAbsolutePath().equals(savePathFiles[i].getAbsolutePath())) {
                                FileUtil.deleteDownloadFile(savePathFiles[i]);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        resource.setInstallStatus(0);
    }

    /**
     * Completes a task whose file has passed isFinished, unless the task is already FINISHED. A
     * patch counts if its file exists with the expected non-zero size; otherwise, and for full
     * downloads, the save file must exist and pass checkFileCorrect. A failure goes to
     * clearDownloadFileWithError(23), which throws. Success marks the task finished, persists it,
     * sends DOWNLOADFINISHEDBROADCAST with the task details and reports the finish, logging any
     * exception from these steps.
     */
    private void downloadFinishProcess(PackageInfo packageInfo) throws Exception {
        boolean needThrow = false;
        boolean isFinish = false;
        if (!resource.getState().equals(DownloadContext.FINISHED)) {
            if (resource.isPatchTask()) {
                File patchSaveFile = resource.getPatchSaveFile();
                if (patchSaveFile != null && patchSaveFile.exists()
                        && patchSaveFile.length() == resource.getPatchFileSize() &&
                        resource.getPatchFileSize() != 0) {
                    isFinish = true;
                } else {
                    File savedFile = resource.getSaveFile();
                    if (savedFile != null && savedFile.exists()) {
                        isFinish = checkFileCorrect(packageInfo);
                    }

                }
            } else {// app
                File savedFile = resource.getSaveFile();

                if (savedFile != null && savedFile.exists()) {
                    // For MD5-checked files and videos isFinished supplies no PackageInfo, so
                    // checkFileCorrect accepts the file.
                    isFinish = checkFileCorrect(packageInfo);
                }
            }

            if (!isFinish) {
                if (!isFinish) {
                    needThrow = true;
                } else {
                    needThrow = false;
                }
                if (needThrow) {
                    clearDownloadFileWithError(23);
                }
                closeStream(is, urlConnection, raf);
            } else {
                try {
                    // 整条下载流程完成，对整条下载流程所有下载进度做处理
                    print("******The whole download process finished!");
                    /* 当前一整条下载任务（由各个 需要下载的文件 构成）已完成，则状态改变，由downloading类型转为finished类型，当前未完成的任务列表也删除 */
                    singleThreadPool.shutdown();
                    resource.setState(DownloadContext.FINISHED);
                    print("DownloadTask appid:" + resource.getAppId()+ " appName:" + resource.getAppName() + " download Finish!"
                    );
                    print("Its DownloadStatusValue is:" + resource.getState().getStateValue());
                    resource.setEndDate(CalculateDate.today().getTime());
                    resource.setErrorCode(0);
                    errorCode = 0;
                    // Persisted before the broadcast is sent, so storage already shows FINISHED
                    // when receivers get it.
                    downloadService.updateAllDownloadStatus(resource);

                    // The extras carry the task's identity, file location and metadata, so
                    // receivers have them without looking the task up.
                    Intent downloadFinishedIntent = new Intent();
                    downloadFinishedIntent
                            .setAction(DownloadContext.DOWNLOADFINISHEDBROADCAST);
                    downloadFinishedIntent.putExtra("TaskId", resource.getTaskId());
                    downloadFinishedIntent.putExtra("AppId", resource.getAppId());
                    downloadFinishedIntent.putExtra("AppName", resource.getAppName());
                    downloadFinishedIntent.putExtra("AppVersion", resource.getAppVersion());
                    downloadFinishedIntent.putExtra("IconCachePath",
                            resource.getIconCachePath());
                    downloadFinishedIntent.putExtra("AppSize", resource.getAppSize());
                    downloadFinishedIntent.putExtra("AppPackName",
                            resource.getAppPackName());
                    downloadFinishedIntent.putExtra("ApkVersion",
                            resource.getApkVersion());
                    downloadFinishedIntent.putExtra("AppIconUrl", resource.getAppIconUrl());
                    downloadFinishedIntent.putExtra("AppSavePath", resource.getSavePath());
                    downloadFinishedIntent.putExtra("AppFileName", resource.getFileName());
                    downloadFinishedIntent.putExtra("Developer", resource.getDeveloper());
                    downloadFinishedIntent.putExtra("SubscriberId", resource.getSubscriberId());
                    downloadFinishedIntent.putExtra("GenreInfo", resource.getGenreInfo());
                    downloadFinishedIntent.putExtra("AppDownloadType",
                            resource.getDownloadType());
                    downloadFinishedIntent.putExtra("SessionId",
                            resource.getSessionId());

                    HiCommonService.getInstance().getContext()
                            .sendBroadcast(downloadFinishedIntent);
                    print("****SEND DOWNLOAD FINISHED BROADCAST!!!****:" + resource.getAppName() + " id:" + resource.getAppId() + " filePath:" + resource.getSaveFile().getAbsolutePath()
                    );
                    // 向服务端上传下载完成（成功）的状态
                    downloadService.reportDownloadFinish(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                    print("******!!!!!!!!!Exception happened in downloadFinishProcess function! " + e.toString());
                } finally {
                    if (needThrow) {
                        clearDownloadFileWithError(23);
                    }
                    closeStream(is, urlConnection, raf);
                }
            }

        }
    }

    /**
     * Returns true when no PackageInfo is given. Otherwise the APK's package name must equal the
     * task's non-empty expected name. On a match the task's apkVersion becomes the APK's
     * versionCode as text; on a mismatch it returns false. apkVersion is first set to the session
     * id and keeps that value unless a match overwrites it.
     */
    private boolean checkFileCorrect(PackageInfo packageInfo) throws Exception {
        boolean result = true;
        int realVersionCode = 0;// 该APK真实的versionCode
        String realPackageName = "";// 该APK真实的packageName
        resource.setApkVersion(resource.getSessionId());
        if (packageInfo != null) {// 获取真实的packageName和versionCode进行合法性校验
            realVersionCode = packageInfo.versionCode;
            realPackageName = packageInfo.packageName;

            print("***!!!get downloaded app's apkVersion:"
                    + realVersionCode + " realPackageName:"
                    + realPackageName + " remotePackageName:"
                    + resource.getAppPackName());
            if (!TextUtils.isEmpty(resource.getAppPackName())
                    && resource.getAppPackName().equals(realPackageName)) {
                resource.setApkVersion(String.valueOf(realVersionCode));
                resource.setAppPackName(realPackageName);
            } else {
                print("package name not equal & clear downloadfile realPackageName:" + realPackageName + " remotePackageName:" + resource.getAppPackName());
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除下载文件并重新初始化分段，记录错误码后抛出异常
     *
     * @param cerrorCode 错误码
     * @throws Exception 总是抛出
     */
    private void clearDownloadFileWithError(int cerrorCode) throws Exception {
        // Resets the task after a bad file. It deletes the save and patch files, zeroes the
        // downloaded size, records the code and rebuilds the parts. It also replaces the stored
        // thread rows and persists the status if the task is still in the context. It then throws
        // in every case, so callers never continue past it, and download() sees the code set here.
        errorCode = cerrorCode;
        try {
            FileUtil.deleteDownloadFile(resource.getSaveFile());// 删除本地存在不完整文件
            FileUtil.deleteDownloadFile(resource.getPatchSaveFile());// 删除本地存在不完整文件
            // reinitialize task
            this.resource.setDownloadSize(0);
            this.resource.setErrorCode(cerrorCode);
            this.resource.getParts().clear();
            long downloadFileSize;
            if (this.resource.isPatchTask()) {
                downloadFileSize = resource.getPatchFileSize();
            } else {
                downloadFileSize = resource.getAppSize();
            }
            // Each part is size / threads + 1 bytes and the last takes the remainder. Example: 10
            // bytes over 3 threads gives partLength 4, with parts starting at 0, 4 and 8 and
            // lengths 4, 4 and 2.
            long partLength = (downloadFileSize / resource.getThreadSize()) + 1;

            long length;
            for (int i = 0; i < resource.getThreadSize(); i++) {
                length = partLength;
                if (i == resource.getThreadSize() - 1) {
                    length = downloadFileSize - (i * partLength);
                }
                // Each new part starts with current length 0 and is numbered from 1.
                Part p = new Part((long) i * partLength, length, 0,
                        this.resource.getTaskId(), (i + 1));
                this.resource.getParts().add(p);
            }

            // The stored rows for this task are removed before the new parts are inserted.
            HiCommonService.getInstance().getDownloadService()
                    .deleteDownloadingThreadByTaskId(this.resource.getTaskId());

            DownloadTask memoryTask = HiCommonService.getInstance()
                    .getDownloadContext().getDownloadTaskByTaskId(
                            resource.getTaskId());
            // A task that has left the context is not written back to storage.
            if (memoryTask != null) {
                HiCommonService.getInstance().getDownloadService()
                        .insertDownloadingThread(this.resource);
                downloadService.updateAllDownloadStatus(this.resource);
            }

            print("getEndDate:" + this.resource.getEndDate() + "getGenreInfo:" + this.resource.getGenreInfo() + "getAppDownloadUrl:" + this.resource.getAppDownloadUrl() + "getState:" + this.resource.getState().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new Exception();
    }

    /**
     * 下载的异常状态处理
     *
     * @param needReport
     */
    private void downloadErrProcess(boolean needReport) {

        // 当前已经是暂停或者被删除，或安装失败时什么也不做
        if (!(resource.getState() instanceof Pause) && !(resource.getState() instanceof Finished) && errorCode != 0) {
            // 其余情况说明真的出错了，直接将该任务状态改为failed并上报
            resource.setState(DownloadContext.FAILED);
            print("******Exception happened  and set status to failed" + errorCode);
            resource.setErrorCode(errorCode);
            if (resource.isPatchTask()) {
                resource.setErrorCode(26);
                // The patch flag is cleared first, so the size and URL chosen below are those of
                // the full app.
                resource.setPatchTask(false);
                part.setCurrentLength(0);
                this.resource.setDownloadSize(0);
                this.resource.getParts().clear();
                long downloadFileSize;
                if (this.resource.isPatchTask()) {
                    downloadFileSize = resource.getPatchFileSize();
                } else {
                    downloadFileSize = resource.getAppSize();
                }
                // Same split as in clearDownloadFileWithError; the part field ends up holding the
                // last part created, and that part's length is what gets persisted below.
                long partLength = (downloadFileSize / resource.getThreadSize()) + 1;

                long length;
                for (int i = 0; i < resource.getThreadSize(); i++) {
                    length = partLength;
                    if (i == resource.getThreadSize() - 1) {
                        length = downloadFileSize - (i * partLength);
                    }
                    part = new Part((long) i * partLength, length, 0,
                            this.resource.getTaskId(), (i + 1));
                    this.resource.getParts().add(part);
                }
                try {
                    if (this.resource.isPatchTask())
                        url = new URL(resource.getPatchUrl());
                    else
                        url = new URL(resource.getAppDownloadUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                FileUtil.deleteDownloadFile(resource.getPatchSaveFile());
                downloadService.updateDownloadingThreadSize(
                        part.getTaskId(), part.getBegin(),
                        part.getCurrentLength());
            }
            if (needReport) {
                DownloadTask memoryTask = HiCommonService.getInstance()
                        .getDownloadContext().getDownloadTaskByTaskId(
                                resource.getTaskId());
                if (memoryTask != null) {
                    downloadService.reportDownloadFailed(resource);
                }
            }
            downloadService.updateDownloadStatus(resource.getTaskId(),
                    resource.getState().getStateValue(), resource
                            .getErrorCode(), null);
            print("***retry " + networkErrorRetryNum
                    + " times and download fail," + " change downloadTask state to failed!" + " ErrorCode:" + resource.getErrorCode());
        } else {
            print("******Exception happened,but no need to set status  " + resource.getState().toString());
            // Only the task's code is cleared; the errorCode field keeps its value.
            resource.setErrorCode(0);
        }
    }

    /**
     * 下载过程中，文件读取写入过程中可能出现的异常处理，关闭流
     */
    private void closeStream(InputStream is, HttpURLConnection urlConnection, RandomAccessFile raf) {
        // Stops the transfer. It sets speed to 0, aborts and releases any HttpClient request and
        // entity, disconnects the given connection and closes the given stream. The file closed is
        // the one in the raf field, which is then set to null, so later attempts open the file
        // again.
        resource.setSpeed(0);
        if (request != null) {
            request.abort();
            request = null;
        }

        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            entity = null;
        }

        if (urlConnection != null) {
            urlConnection.disconnect();
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.raf != null) {
            try {
                this.raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.raf = null;
        }
    }

    /**
     * Set only by doDownloadTheFileProcess; closeStream aborts the request and consumes the entity
     * so the pooled HttpClient connection is released.
     */
    HttpGet request = null;
    HttpEntity entity = null;

    /**
     * 对整条下载流程进行判断
     */
    private ValidPackageInfo isFinished() {
        return isDownloadTaskFinish(resource);
    }

    /**
     * Decides whether a task's file is complete and returns a valid flag, plus PackageInfo when an
     * APK was parsed. For a patch, a patch file of the expected non-zero size passes, or else a
     * save file that parses as a valid APK. For other tasks, an MD5: developer value must match
     * the file's digest; otherwise a video must be exactly the app size, or the file must parse as
     * a valid APK. A null task is not valid.
     */
    public ValidPackageInfo isDownloadTaskFinish(DownloadTask downloadTask) {
        ValidPackageInfo validPackageInfo = new ValidPackageInfo();
        validPackageInfo.setValid(false);
        if (downloadTask == null)
            return validPackageInfo;

        if (downloadTask.isPatchTask()) {
            File patchSaveFile = downloadTask.getPatchSaveFile();
            if (patchSaveFile != null && patchSaveFile.exists()
                    && patchSaveFile.length() == downloadTask.getPatchFileSize() &&
                    downloadTask.getPatchFileSize() != 0) {
                validPackageInfo.setValid(true);
            } else {
                File file = downloadTask.getSaveFile();
                PackageInfo packageInfo = CommonTools.isValidApk(file);
                if (file != null && file.exists() && packageInfo != null) {
                    validPackageInfo.setValid(true);
                    validPackageInfo.setPackageInfo(packageInfo);
                }
            }
        } else {// app
            String str00 = downloadTask.getDeveloper();// 此处借用了developer字段
            HiLog.d("========= str00:" + str00);
            // The full-download branch builds the file path from save path and file name instead
            // of calling getSaveFile.
            String str22 = downloadTask.getSavePath()
                    + File.separator + downloadTask.getFileName();
            File file = new File(str22);
            // Example: a developer value of MD5:ABC123 is compared with the file's digest ignoring
            // case, so abc123 matches; a bare MD5: with nothing after it falls through to the
            // other checks.
            if (!TextUtils.isEmpty(str00) && str00.startsWith("MD5:")
                    && str00.length() > "MD5:".length()
                    && !TextUtils.isEmpty(str22)) {
                String str11 = CommonTools.getFileMD5String(file);
                HiLog.d("========= str11:" + str11);
                if (str00.substring("MD5:".length())
                        .equalsIgnoreCase(str11)) {
                    validPackageInfo.setValid(true);
                }
            } else if (CommonTools.isVideoTask(downloadTask) && file != null && file.exists() && file.length() == downloadTask.getAppSize()) {
                HiLog.d("========= str22 isValidVideo:" + file.length());

                validPackageInfo.setValid(true);
                validPackageInfo.setVideo(true);
            } else {
                PackageInfo packageInfo = CommonTools.isValidApk(file);
                if (file != null && file.exists() && packageInfo != null) {
                    HiLog.d("========= str22 isValidApk:" + packageInfo.packageName);

                    validPackageInfo.setValid(true);
                    validPackageInfo.setPackageInfo(packageInfo);
                }
            }
        }
        return validPackageInfo;
    }

    /**
     * Static so the static helpers can log too; every message goes to HiLog at info level with a
     * Thread: prefix.
     */
    public static void print(String msg) {
        HiLog.i(TAG, "Thread:" + msg, 1);
    }

    // 系统默认的主机名校验器
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Forwards every check to the platform default verifier captured at class load, so hostname
     * verification behaves as by default.
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * 使用系统默认的证书校验安装默认的SSLSocketFactory
     */
    private static void trustAllHosts() {
        // Passing null key and trust managers to init makes the SSLContext use the default ones,
        // so the installed factory keeps the default certificate checks for later
        // HttpsURLConnections in the process. Failures are only logged, and the previous factory
        // stays in place.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the current part with the pooled Apache HttpClient, writing straight into the save
     * file from the part's begin plus its current length. It checks for pause or finish before
     * sending, logs headers and parses Content-Length. A file that already checks out completes
     * the task. Otherwise it handles status codes, saves progress and reports speed as
     * processApkDownload does.
     */
    private void doDownloadTheFileProcess() throws Exception {
        resource.setErrorCode(0);
        errorCode = 5;
        long beginTime = CalculateDate.today().getTime();
        /* 当前线程应该下载的起始位置 */
        long begin = part.getBegin() + part.getCurrentLength();
        DefaultHttpClient client = HttpClientPool.getMultiHttpClient();
        print("before request the download url is："
                + url.toString() + " begin:" + begin);
        request = new HttpGet(url.toString());
        /* 告诉服务器当前线程要下载文件的范围 */
        Header header_size = new BasicHeader("Range", "bytes="
                + begin + "-");
        request.addHeader(header_size);// 设置请求头
        print("before response the download url is："
                + request.getURI().toString());

        // 下载过程中出现的异常而导致的resource状态改变，需要在pause和finished两种状态之下尽快结束下载退出，故需要在网络请求响应后进行判断
        if (resource.getState() instanceof Pause
                || resource.getState() instanceof Finished) {
            print("return status: " + resource.getState().getStateValue());
            return;
        }
        /*
         * 在一个下载流程中，会和uri进行连接，返回服务器响应请求的响应代码
         * 正常情况下，开始下载时，返回206（HttpStatus.SC_PARTIAL_CONTENT）
         * 若URL的问题是错的，服务器可能报错，会报 416 (Requested Range Not
         * Satisfiable)问题，该问题真正的原因是服务器包含一个 Content-Range 实体头域，在文件范围之外
         */

        HttpResponse response = client.execute(request);

        print("after response the download url is："
                + request.getURI().toString());

        Header[] headers = response.getAllHeaders();// 开始下载之后，获取响应实体的content头域的内容长度
        // A missing, non-positive or unparsable Content-Length falls back to the app size; the
        // value is only logged.
        long contentLength = 0;
        for (int i = 0; i < headers.length; i++) {
            print("headers: " + headers[i].getName() + " " + headers[i].getValue());
            if ("Content-Length".equals(headers[i].getName())) {
                try {
                    contentLength = Long.parseLong(headers[i].getValue());
                    if (contentLength <= 0) {
                        contentLength = resource.getAppSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    contentLength = resource.getAppSize();
                }
            }
        }

        // 如果已经下完了，但是status还不是finished的话，则说明上次没有经过downloadFinishProcess，直接进行该方法
        ValidPackageInfo valid = isFinished();

        // The completeness check comes after the request is sent, so a file that is already
        // complete still costs one request.
        if (valid.isValid()) {
            HiLog.d("already downloaded:" + resource.getSaveFile().length() + " contentLength:" + contentLength);
            downloadFinishProcess(valid.getPackageInfo());
        } else {
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // 收到返回的Response后，继续去下载文件，这里设置好断点位置，开始读取inputStream
                entity = response.getEntity();
                is = entity.getContent();
                if (is == null) {
                    closeStream(is, null, raf);
                    errorCode = 5;
                    print("error stream is null");
                    throw new RuntimeException("stream is null");
                }
            } else {
                errorCode = responseCode;
                if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    errorCode = 5;
                }
                print("network error responseCode is："
                        + responseCode);

                /*
                 * 416为续传下载停滞状态异常，此时需要删除本地文件
                 */
                if (errorCode == 416) {
                    retryToDownload();
                }

                throw new Exception();
            }

            errorCode = 3;
            // 收到返回的Response后，继续去下载文件，这里设置好断点位置，开始读取inputStream
            if (raf == null) {
                raf = new RandomAccessFile(resource.getSaveFile(), "rw");
                print("***创建RandomAccessFile:" + resource.getSaveFile().getName());
            }
            raf.seek(begin);

            // Buffer size here depends on the app size, while the other paths pass 0.
            byte[] buf = new byte[EnvironmentService
                    .getDownloadBufferSize(resource.getAppSize())];

            downloadSizeUnit = 0;
            downloadSaveUnitSize = EnvironmentService
                    .getDownloadSaveUnitSize(resource.getAppSize());

            print("begin to read stream");
            downloadCount = 0;
            int numread;

            int progressDownloadCount = 0;
            long progressTimeCount = System.currentTimeMillis();
            long progressTimeBegin = progressTimeCount;

            while (true) {
                if (resource.getState() instanceof Pause
                        || resource.getState() instanceof Finished) {
                    print("pause begin to close stream");
                    closeStream(is, null, raf);
                    break;
                }

                /* 输入流由响应的连接对象来获取，在此输入流中读取下载的字节流，获取指定属性的异常状态码，下载过程中的响应输入流中读取指定长度的字节 */
                errorCode = 5;
                numread = is.read(buf);

                if (numread == -1) {
                    break;
                }
                downloadSizeUnit = downloadSizeUnit + numread;
                /* 输出流，是在获取输入流之后操作的，存到了对应的文件里 */
                errorCode = 3;
                raf.write(buf, 0, numread);
                // Here the part's length is updated after every write, not only at save-unit
                // boundaries.
                part.setCurrentLength(raf.length());

                if (downloadSizeUnit >= downloadSaveUnitSize) {
                    /* 当前已完成的文件大小 */
                    downloadService.updateDownloadingThreadSize(
                            part.getTaskId(), part.getBegin(),
                            part.getCurrentLength());
                    downloadSizeUnit = 0;
                }

                /* 当前总共已完成的文件大小 */
                downloadCount += numread;
                progressDownloadCount += numread;
                progressTimeCount = System.currentTimeMillis();

                long timeOffset = progressTimeCount - progressTimeBegin;
                // 当前读取时间若超过1秒
                if (timeOffset >= 1000l) {
                    resource
                            .setSpeed((long) ((double) (progressDownloadCount) / (double) (1.024 * timeOffset)));// KB/s
                    singleThreadPool.execute(new Runnable() {
                        public void run() {
                            try {
                                if (resource.getState() instanceof Downloading) {
                                    downloadService
                                            .reportDownloadProgress(resource);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progressTimeBegin = progressTimeCount;
                    progressDownloadCount = 0;

                }
            }

            downloadService.updateDownloadingThreadSize(part.getTaskId(),
                    part.getBegin(), raf.length());

            closeStream(is, null, raf);

            long costTime = CalculateDate.today().getTime() - beginTime;
            print("spend time " + costTime);
            print("*** download finish! begin:" + part.getBegin() + " current: " + part.getCurrentLength() + " length:" + part.getLength() + " state:" + resource.getState().toString());

            errorCode = 0;
            this.resource.setSpeed(0);
            if (resource.getState() instanceof Downloading) {
                downloadService.reportDownloadProgress(resource);
            }

            valid = isFinished();
            if (valid.isValid()) {
                /* 当前一整条下载完成的进度已经完成 */
                downloadFinishProcess(valid.getPackageInfo());
            } else {
                // A single-threaded task that is still downloading is marked failed through
                // downloadErrProcess(false) without a report, and errorCode stays 5 for
                // download().
                if (resource.getThreadSize() == 1) {
                    /* 下载异常，未能完成，则进行相应状态的处理以及接下来的下载任务的处理 */
                    print("*****!!! Download process haven't finished yet!!! Maybe App Size Error!");
                    if (resource.getState() instanceof Downloading) {
                        errorCode = 5;
                        downloadErrProcess(false);
                    }
                }
            }
        }
    }
}
