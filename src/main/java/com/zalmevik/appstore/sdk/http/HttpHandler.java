package com.zalmevik.appstore.sdk.http;

import com.zalmevik.appstore.sdk.util.SDKConstants;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Plain HTTP/HTTPS requests that return the reply text.
 * <p>
 * Every request returns the reply body decoded with the given encoding when the server answers
 * 200, null when it answers otherwise or cannot be reached, and "" for an empty url. retryTimes
 * is the number of further tries after a failed connection (an IOException); an HTTP error is
 * not retried. noCache asks that no cache serve the reply; gzip asks the server for a gzipped
 * body, which is unzipped here.
 */
public class HttpHandler {

	private static final String TAG = "HttpHandler";

	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private static final int READ_TIMEOUT = 20 * 1000;

	public static String httpGetString(String url, String encode, boolean gzip) {
		return httpGetString(url, encode, false, 0, gzip);
	}

	public static String httpGetString(String url, String encode, int retryTimes, boolean gzip) {
		return httpGetString(url, encode, false, retryTimes, gzip);
	}

	public static String httpGetString(String url, String encode, boolean noCache,
			int retryTimes, boolean gzip) {
		return request(url, null, encode, noCache, retryTimes, gzip);
	}

	/**
	 * Posts params as a form (application/x-www-form-urlencoded); a null value is sent empty.
	 */
	public static String httpPostString2(String url, HashMap<String, String> params, String encode,
			boolean noCache, int retryTimes, boolean gzip) {
		if (SDKUtil.isEmpty(url)) {
			return "";
		}
		String charset = SDKUtil.isEmpty(encode) ? SDKConstants.ENCODE : encode;
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
							.append(URLEncoder.encode(value, charset));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return request(url, form.toString(), charset, noCache, retryTimes, gzip);
	}

	/**
	 * GET when form is null, else POST of form.
	 */
	private static String request(String url, String form, String encode, boolean noCache,
			int retryTimes, boolean gzip) {
		if (SDKUtil.isEmpty(url)) {
			return "";
		}
		String charset = SDKUtil.isEmpty(encode) ? SDKConstants.ENCODE : encode;
		int tries = 1 + Math.max(0, retryTimes);
		for (int i = 0; i < tries; i++) {
			HttpURLConnection conn = null;
			try {
				SDKUtil.LogD(TAG, (form == null ? "get " : "post ") + url);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				if (noCache) {
					conn.setUseCaches(false);
					conn.setRequestProperty("Cache-Control", "no-cache");
				}
				if (gzip) {
					conn.setRequestProperty("Accept-Encoding", "gzip");
				}
				if (form != null) {
					byte[] body = form.getBytes(charset);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=" + charset);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
				}
				int code = conn.getResponseCode();
				SDKUtil.LogD(TAG, "response code " + code + " for " + url);
				if (code != HttpURLConnection.HTTP_OK) {
					InputStream err = conn.getErrorStream();
					if (err != null) {
						err.close();
					}
					return null;
				}
				InputStream in = conn.getInputStream();
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				try {
					return readText(in, charset);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				SDKUtil.LogD(TAG, "try " + (i + 1) + " of " + tries + " failed for " + url + ": " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return null;
	}

	private static String readText(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), charset);
	}
}
