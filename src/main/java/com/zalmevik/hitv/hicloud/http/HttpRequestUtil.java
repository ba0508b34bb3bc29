package com.zalmevik.hitv.hicloud.http;

import com.zalmevik.hitv.http.HttpClientPool;
import com.zalmevik.hitv.logging.HiLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP GET and form POST of the cloud services; each returns the reply text, or null when the
 * request fails or the server does not answer 200. The "request" methods GET, or POST when given
 * parameters. The boolean and the reply format (0 XML, 1 JSON) some callers pass are taken and
 * change nothing: no caller shows what the boolean asks for, so it fails no reply (the account
 * code holds no key of its own to check a server signature with). A request that fails with an
 * I/O error is sent again, up to 3 more times; the sign-on requests are sent once.
 */
public class HttpRequestUtil {

	private static final String TAG = "HttpRequestUtil";

	private static final String DEFAULT_ENCODE = "UTF-8";

	private static final int FORMAT_XML = 0;

	private static final int FORMAT_JSON = 1;

	private static final int MAX_RETRY = 3;

	private HttpRequestUtil() {
	}

	public static String request(String url, String encode) {
		return doGet(url, encode);
	}

	public static String request(String url, String encode, boolean flag) {
		return get(url, encode, flag, FORMAT_XML, MAX_RETRY);
	}

	public static String request(String url, String encode, int format) {
		return get(url, encode, false, format, MAX_RETRY);
	}

	public static String request(String url, String encode, HashMap<String, String> params) {
		return doPost(url, encode, params);
	}

	public static String request(String url, String encode, boolean flag, int format) {
		return get(url, encode, flag, format, MAX_RETRY);
	}

	public static String request(String url, String encode, int format, boolean flag) {
		return get(url, encode, flag, format, MAX_RETRY);
	}

	public static String request(String url, String encode, HashMap<String, String> params, int format) {
		return post(url, encode, params, false, format, MAX_RETRY);
	}

	public static String doGet(String url, String encode) {
		return get(url, encode, false, FORMAT_XML, MAX_RETRY);
	}

	public static String doGet(String url, String encode, int format) {
		return get(url, encode, false, format, MAX_RETRY);
	}

	public static String doGet(String url, String encode, boolean flag, String format) {
		return get(url, encode, flag, toFormat(format), MAX_RETRY);
	}

	public static String doGetForSignon(String url, String encode, boolean flag) {
		return get(url, encode, flag, FORMAT_XML, 0);
	}

	public static String doPost(String url, String encode, HashMap<String, String> params) {
		return post(url, encode, params, false, FORMAT_XML, MAX_RETRY);
	}

	public static String doPost(String url, String encode, HashMap<String, String> params, boolean flag) {
		return post(url, encode, params, flag, FORMAT_XML, MAX_RETRY);
	}

	public static String doPost(String url, String encode, HashMap<String, String> params, boolean flag,
			String format) {
		return post(url, encode, params, flag, toFormat(format), MAX_RETRY);
	}

	public static String doPostForSignon(String url, String encode, HashMap<String, String> params,
			boolean flag) {
		return post(url, encode, params, flag, FORMAT_XML, 0);
	}

	private static String get(String url, String encode, boolean flag, int format, int retries) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HiLog.d(TAG, "GET " + url);
		return execute(url, null, encode, retries);
	}

	private static String post(String url, String encode, Map<String, String> params, boolean flag,
			int format, int retries) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HiLog.d(TAG, "POST " + url);
		String enc = encode == null ? DEFAULT_ENCODE : encode;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				pairs.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}
		UrlEncodedFormEntity form;
		try {
			form = new UrlEncodedFormEntity(pairs, enc);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return execute(url, form, enc, retries);
	}

	/**
	 * GETs the URL, or POSTs the form when there is one, and reads the reply text; null for a
	 * status other than 200 or an error. An I/O error sends the request again while retries remain.
	 */
	private static String execute(String url, HttpEntity form, String encode, int retries) {
		String enc = encode == null ? DEFAULT_ENCODE : encode;
		for (int attempt = 0; ; attempt++) {
			HttpUriRequest request = null;
			try {
				if (form == null) {
					request = new HttpGet(url);
				} else {
					HttpPost post = new HttpPost(url);
					post.setEntity(form);
					request = post;
				}
				HttpResponse response = HttpClientPool.getHttpClient().execute(request);
				HttpEntity entity = response.getEntity();
				int status = response.getStatusLine().getStatusCode();
				if (status != 200) {
					HiLog.e(TAG + ": reply status " + status + " for " + request.getURI().getPath());
					if (entity != null) {
						entity.consumeContent();
					}
					return null;
				}
				if (entity == null) {
					return null;
				}
				try {
					return EntityUtils.toString(entity, enc);
				} finally {
					entity.consumeContent();
				}
			} catch (IOException e) {
				request.abort();
				HiLog.e(TAG + ": request failed: " + e);
				if (attempt >= retries) {
					return null;
				}
			} catch (Exception e) {
				if (request != null) {
					request.abort();
				}
				e.printStackTrace();
				return null;
			}
		}
	}

	private static int toFormat(String format) {
		return String.valueOf(FORMAT_JSON).equals(format) ? FORMAT_JSON : FORMAT_XML;
	}
}
