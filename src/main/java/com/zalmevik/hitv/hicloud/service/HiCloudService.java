package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the cloud services. A service holds the HiSDKInfo it was made or refreshed with and
 * builds its request URLs from it: "http://" (or "https://") + domain + "/" + path, with the
 * parameters as an encoded query when they go in the URL.
 */
public abstract class HiCloudService {

	private static final String ENCODE = "UTF-8";

	/** Path of the store's action interface, used by buildRequestUrl. */
	private static final String ACTION_PATH = "cgi-bin/appstore_index.fcgi?action=";

	private volatile HiSDKInfo hiSDKInfo;

	protected HiCloudService(HiSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
	}

	public HiSDKInfo getHiSDKInfo() {
		return hiSDKInfo;
	}

	public void setHiSDKInfo(HiSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
	}

	/**
	 * Makes the service use the given info from now on. A null info keeps the current one.
	 */
	public void refresh(HiSDKInfo hiSDKInfo) {
		if (hiSDKInfo != null) {
			this.hiSDKInfo = hiSDKInfo;
		}
	}

	/**
	 * Encoding of requests and replies.
	 */
	public String getEncode() {
		return ENCODE;
	}

	/**
	 * Fixed query text ("&name=value...") appended to every URL that carries parameters. None by
	 * default; a service with fixed parameters overrides it.
	 */
	protected String getDefaultParameter() {
		return "";
	}

	/**
	 * Puts the parameters every request carries into the map and returns it: version, timeStamp
	 * (seconds), format, languageId and sourceType from the SDK info, and the SDK token as
	 * accessToken unless the caller has put one.
	 */
	protected HashMap<String, String> setSystemParameters(HashMap<String, String> parameters) {
		HiSDKInfo sdkInfo = getHiSDKInfo();
		if (parameters == null || sdkInfo == null) {
			return parameters;
		}
		if (parameters.get("accessToken") == null && sdkInfo.getToken() != null) {
			parameters.put("accessToken", sdkInfo.getToken());
		}
		parameters.put("version", sdkInfo.getVersion());
		parameters.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		parameters.put("format", sdkInfo.getFormat());
		parameters.put("languageId", sdkInfo.getLanguageId());
		parameters.put("sourceType", "1");
		return parameters;
	}

	/**
	 * The http URL of a path on the SDK domain, without query.
	 */
	protected String assembleUrl(String path) {
		return assembleUrl(path, false);
	}

	/**
	 * The URL of a path on the SDK domain, without query; https selects the scheme.
	 */
	protected String assembleUrl(String path, boolean https) {
		return buildUrl(https, getDomainName(), path, null);
	}

	/**
	 * The http URL of a path on the SDK domain with the parameters as query.
	 */
	protected String assembleUrl(String path, Map<String, String> parameters) {
		return buildUrl(false, getDomainName(), path, parameters);
	}

	/**
	 * The http URL of a path on the given host with the parameters as query.
	 */
	protected String assembleUrl(String host, String path, Map<String, String> parameters) {
		return buildUrl(false, host, path, parameters);
	}

	/**
	 * The http URL of an action of the store's action interface on the SDK domain; the request
	 * parameters are sent apart.
	 */
	protected String buildRequestUrl(String action) {
		return "http://" + getDomainName() + "/" + ACTION_PATH + action;
	}

	private String getDomainName() {
		return hiSDKInfo == null ? null : hiSDKInfo.getDomainName();
	}

	private String buildUrl(boolean https, String host, String path, Map<String, String> parameters) {
		StringBuilder url = new StringBuilder(https ? "https://" : "http://");
		url.append(host).append("/").append(path);
		if (parameters != null) {
			char separator = '?';
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				url.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
				separator = '&';
			}
			String defaults = getDefaultParameter();
			if (defaults != null && defaults.length() > 0) {
				url.append(separator == '?' ? "?" + defaults.substring(1) : defaults);
			}
		}
		return url.toString();
	}

	private String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, getEncode());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
