/*
 * Fetches one interstitial ad for the SDK and reports how each step went. getTokenUseHiSdk reuses
 * a cached token or signs in on a background thread, then postAdContent sends a signed form
 * request. The reply goes to parserADPolicy, the server signature is checked, the first image URL
 * is preloaded and the InterstitialListener is told the result. A single shared instance keeps the
 * latest request's state in public fields (image and click URLs, show type, timestamps) for other
 * classes to read. A main-looper Handler schedules position-info refreshes and a 2 s check that
 * show() follows onAdReceive. Every failure is logged through reportFluentdErrorMsg with a
 * negative step code and the recorded timestamps.
 */
package com.ju.sdk.cmpm.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.factory.HiCloudServiceFactory;
import com.bradalor.cloud.sdk.service.HiCloudAccountService;
import com.ju.sdk.cmpm.AdSdk;
import com.ju.sdk.cmpm.InterstitialAd;
import com.ju.sdk.cmpm.InterstitialListener;
import com.ju.sdk.cmpm.bean.ADCodeInfo;
import com.ju.sdk.cmpm.bean.ADInfo;
import com.ju.sdk.cmpm.bean.PositionInfo;
import com.ju.sdk.cmpm.bean.PositionInfoReply;
import com.ju.sdk.cmpm.bean.ReportUrlInfo;
import com.ju.sdk.cmpm.bean.SdkInfo;
import com.ju.sdk.cmpm.bean.UrlInfo;
import com.ju.sdk.cmpm.util.ADLog;
import com.ju.sdk.cmpm.util.AndroidUtil;
import com.ju.sdk.cmpm.util.EncryptUtils;
import com.ju.sdk.cmpm.util.ReportLogHelper;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One shared instance whose fields are written from the sign-in thread, from OkHttp callback
 * threads and from the main thread, and read by other SDK classes between requests.
 */
public class HttpRequest {
	
	private static final String TAG = "HttpRequest";
	
	private String mToken = null;
	/**
	 * Static, and set only when the ad request fails with server code 4. It triggers one silent
	 * reload, and the next failure clears it instead of retrying again.
	 */
	private static boolean mIsInvalidToken = false;
	/**
	 * Absolute token expiry in epoch milliseconds. Zero means unknown, which makes
	 * getTokenUseHiSdk sign in again and makes getPositionInfo refresh.
	 */
	private long mlTokenExpiredTime = 0;
	
	public String msTextBack = null;
	/**
	 * Layout of the last parsed content item, taken from "adLayOut". Only 2 and 3 are kept; any
	 * other value is reported and replaced by 2.
	 */
	public int miShowType = 2;
	/**
	 * performType of the ad item last examined in onResponse; -1 means the item has no click
	 * action.
	 */
	public int miAdLinkType = -1;
	/**
	 * A non-empty value is the success signal: onResponse calls onAdReceive only when this is set,
	 * and otherwise calls onAdFail.
	 */
	public String msUrlAdImage = null;
	/**
	 * Resource URL of the last parsed content item. It is read only to build the error message
	 * when signature verification fails.
	 */
	private String msUrlAdImageForLogOnly = null;
	/**
	 * Mirrors the "dur" value of the last parsed content item, or 5000 when that item has no
	 * "dur".
	 */
	public int miDelayCloseActivity = 5000;
	public String msUrlClick = null;
	public String msAdpolicyId = null;
	public String msAdId = null;
	public String msUuid = null;
	public int miTimeSpaceSeconds = 0;
	/**
	 * Position timeout from the ad_mob_op position entry. It is restored from preferences in init,
	 * defaults to 500 and is persisted on each successful refresh.
	 */
	public int miTimeoutInterfaceReturn = 500;
	
	private Context mContext = null;
	
	private OkHttpClient mOkHttpClient = null;
	
	private PositionInfoReply mPositionInfoReply = null;
	public ADCodeInfo mAdCodeInfo = null;
	
	/**
	 * Timestamps in epoch milliseconds around each network step. Zero means the step was not
	 * reached in the current request, and they are sent as strings in error reports.
	 */
	public long mTimeStampBeforeGetToken = 0;
	public long mTimeStampAfterGetToken = 0;
	
	public long mTimeStampBeforeGetAdContent = 0;
	public long mTimeStampAfterGetAdContent = 0;
	
	public long mTimeStampBeforeGetPositionInfo = 0;
	public long mTimeStampAfterGetPositionInfo = 0;
	
	/**
	 * Caller-supplied mode; it is returned in every listener callback and sent as "startmode" with
	 * the ad request and every report.
	 */
	public int miStartMode = 0;
	
	private final static String URL_GET_POSITION_INFO = "https://resource-cmp.adserver.example/adapi/positioninfo?";
	private final static String URL_POST_AD_CONTENT = "https://mob-cmp.adserver.example/adapi/getAdPolicy";
	
	/**
	 * Watchdog message posted 2 s after onAdReceive and removed by interstitialAdShowIsCalled.
	 */
	private static final int MSG_WAITING_SHOW = 1005;
	
	/**
	 * Message that runs getPositionInfo on the main looper; it is sent 10 s after init and 2 s
	 * after each received ad.
	 */
	private static final int MSG_GET_POSITION_INFO = 1006;
	
	private static HttpRequest mHttpRequest = null;
	
	private SharedPreferences mSharedPref = null;
	
	private static final String KEY_TIME_GET_POSITION = "TGP";
	private static final String KEY_POSITION_TIMESPACE_SECONDS = "PTS";
	private static final String KEY_POSITION_TIMEOUT_INTERFACE_RETURN = "PTIR";
	private static final String KEY_TOKEN = "TKN";
	private static final String KEY_TOKEN_EXPIRED_TIME = "TET";
	
	/**
	 * Monitor entries whose code starts with this prefix become SdkInfo records with a retry
	 * delay; all other entries become UrlInfo records with a salt.
	 */
	private static final String sPrefixSdk = "sdk";
	
	/**
	 * When true, listener callbacks are skipped, but network calls, reports and scheduled messages
	 * still run.
	 */
	private boolean isDestroyed = false;
	
	/**
	 * Lazy singleton. The context passed on the first call is kept for the instance's lifetime,
	 * and later context arguments are ignored.
	 */
	public static HttpRequest getInstance(Context context) {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest(context);
		}
		
		return mHttpRequest;
	}
	
	/**
	 * Returns null for empty input. Otherwise it returns a reply even if the JSON is malformed,
	 * and in that case the status stays unset, which getPositionInfo treats as a failure. A
	 * resultCode other than "0" fills ErrorInfo from error_code and error_name.
	 */
	public static PositionInfoReply parsePositionInfo(String data){
		
		if (TextUtils.isEmpty(data)) return null;
		
		PositionInfoReply info = new PositionInfoReply();
		ErrorInfo errorInfo = new ErrorInfo();
		try{
			JSONObject json = new JSONObject(data);
			if (json != null) {
				String reply = json.optString("resultCode");
				info.setStatus(reply);
				
				if("0".equals(reply)){
					JSONArray list = json.optJSONArray("positionList");
					if(list != null && list.length() > 0){
						List<PositionInfo> positionList = new ArrayList<PositionInfo>();
						
						for (int i = 0; i < list.length(); i++) {
							// A non-object array element throws ClassCastException, which is not a
							// JSONException; getPositionInfo catches it and reports step -18.
							JSONObject object = (JSONObject)list.get(i);
							
							if(object != null){
								PositionInfo position = new PositionInfo();
								position.setAdCode(object.optString("code"));
								position.setTimeout(object.optInt("timeout", 0));
								position.setImprLimit(object.optInt("imprLimit", 0));
								position.setPeriod(object.optInt("period", 0));
								position.setReportType(object.optInt("reportType", 0));
								position.setTimeSpace(object.optInt("timeSpace", 0));
								JSONArray array = object.optJSONArray("packageNameList");
								if(array != null && array.length() > 0){
									// The raw JSON text of the package array is stored alongside
									// the list of extracted PKGname values.
									position.setBlackpkgStr(object.optString("packageNameList"));
									List<String> pkglist = new ArrayList<String>();
									
									for(int j = 0; j < array.length(); j++){
										JSONObject pkg = (JSONObject)array.get(j);
										if(pkg != null){
											pkglist.add(pkg.optString("PKGname"));
										}
									}
									position.setBlackPackageList(pkglist);
								}
								positionList.add(position);
							}
						}
						info.setPositionList(positionList);
					}
				}else{
					errorInfo.setErrorCode(json.optString("error_code"));
					errorInfo.setErrorName(json.optString("error_name"));
					info.setErrorInfo(errorInfo);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * init runs straight away, so a position-info fetch is scheduled as soon as the singleton
	 * exists.
	 */
	protected HttpRequest(Context context) {
		mContext = context;
		
		init();
	}
	
	/**
	 * Resets the token state, builds the HTTP client with 10 s connect and read timeouts, and
	 * restores the position settings and encrypted token from default preferences. It then
	 * schedules a position-info fetch 10 s later.
	 */
	protected void init() {
		mToken = null;
		mIsInvalidToken = false;
		
		mOkHttpClient = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();
		
        // The report helper is initialised only when a device id is available at construction
        // time; the failure is only logged.
        String deviceId = AdSdk.getMsDeviceId(mContext);
        if(!TextUtils.isEmpty(deviceId)){
        	ReportLogHelper.initReportLogHelper(mContext, AdSdk.getMsDeviceId(mContext), AdSdk.getMsVersionCode(), "YOUR_SDK_APP_KEY");
        }else{
        	ADLog.e(TAG, "deviceId is null");
        }
        
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		miTimeSpaceSeconds = mSharedPref.getInt(KEY_POSITION_TIMESPACE_SECONDS, 0);
		miTimeoutInterfaceReturn = mSharedPref.getInt(KEY_POSITION_TIMEOUT_INTERFACE_RETURN, 500);
		ADLog.d(TAG, "init miTimeSpaceSeconds="+miTimeSpaceSeconds+", miTimeoutInterfaceReturn="+miTimeoutInterfaceReturn);
		
		String sTokenEncrypt = mSharedPref.getString(KEY_TOKEN, "");
		ADLog.d(TAG, "init Encrypt token isEmpty="+TextUtils.isEmpty(sTokenEncrypt));
		if (!TextUtils.isEmpty(sTokenEncrypt)) {
			// The token is stored AES-encrypted through EncryptUtils and is decrypted here, so a
			// new process can reuse it until it expires.
			mToken = EncryptUtils.aesDecrypt(sTokenEncrypt);
			ADLog.d(TAG, "init Decrypt token isEmpty="+TextUtils.isEmpty(mToken));
		}
		mlTokenExpiredTime = mSharedPref.getLong(KEY_TOKEN_EXPIRED_TIME, 0);
		ADLog.d(TAG, "init mlTokenExpiredTime="+mlTokenExpiredTime);
		
		
		// Removing the pending message first keeps repeated init calls from queuing more than one
		// fetch.
		mHandler.removeMessages(MSG_GET_POSITION_INFO);
		mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION_INFO, 10000);
	}

	/**
	 * Instance field initializers run before the constructor body, so this handler already exists
	 * when the constructor calls init. Bound to the main looper, so the timers and the Glide
	 * preload run on the UI thread.
	 */
	private final Handler mHandler = new Handler( Looper.getMainLooper()) {
		
		@Override
		public void dispatchMessage(Message msg) {
			// Runnables posted with mHandler.post carry a callback and go through the default
			// dispatch; only bare message codes reach the switch.
			if (msg.getCallback() != null) {
				super.dispatchMessage(msg);
				return;
			}
			switch (msg.what){
				case MSG_WAITING_SHOW:
					mHandler.removeMessages(MSG_WAITING_SHOW);
					ADLog.d(TAG, "handle MSG_WAITING_SHOW");
			    	// Fires only if show() was not reported within 2 s of onAdReceive, and logs
			    	// step -14 with the token and ad-content timestamps.
			    	reportFluentdErrorMsg(
			    			"ad_mob_op", 
			    			"240002", 
			    			"2s not call show() after onAdReceive", 
			    			String.valueOf(-14), 
			    			String.valueOf(mHttpRequest.mTimeStampBeforeGetToken), 
			    			String.valueOf(mHttpRequest.mTimeStampAfterGetToken), 
			    			String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent), 
			    			String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent)
			    			);
				break;
				case MSG_GET_POSITION_INFO:
					mHandler.removeMessages(MSG_GET_POSITION_INFO);
					// getPositionInfo itself decides whether the stored settings are stale enough
					// to need a network call.
					getPositionInfo();
				break;
				default:
					ADLog.w(TAG, "WARNING: msg.what is "+msg.what);
				break;
			}
		}
	};   
	
	
	
	
	/**
	 * Sorts the keys ascending and joins them as key=value pairs separated by "&", without
	 * URL-encoding. For example {b=2, a=1} gives "a=1&b=2", and an empty map gives "". A null
	 * value is written as "null".
	 */
	private static String getAllData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();

        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            content.append((i == 0 ? "" : "&") + key + "=" + value);

        }
        return content.toString();
    }
	
	/**
     * 将字符串中的非英文和数字去除
     *
     * @param str
     *
     * @return
     */
    public static String formatString(String str) {
        StringBuffer buf = new StringBuffer();
        // 将非英文和数字之外的字符替换,使用了正则
        Pattern pat = Pattern.compile("[0-9a-zA-Z]+");
        Matcher mat = pat.matcher(str);
        // 替换为新的字符串
        while (mat.find()) {
            buf.append(mat.group());
        }

        String string = buf.toString();
        if (buf.length() > 12) {
            string = buf.substring(0, 12);
        }

        string = string.toUpperCase();
        return string;
    }
    
	/**
	 * Splits the comma-separated sValues and appends one {index, adCode, relativeTime} object per
	 * value, numbering after the count of content items of that paste type. For example, a count
	 * of 2 with "10, 20" adds indexes 3 and 4 with times "10" and "20", and returns z+2. Empty
	 * sValues changes nothing and returns z.
	 */
	private static int setRelativeTimeData(String sAdCode, int iThisAdCodeAbsoluteTimeCount, JSONArray jaRelativeTimeList, int z, String sValues) {
		if(!TextUtils.isEmpty(sValues)){
			String[] asValue = sValues.split(",");
			if(asValue != null && asValue.length > 0){
				for (int y = 0; y < asValue.length; y++) {
					try {
						JSONObject jsonTime = new JSONObject();
						jsonTime.put("index", y+1+iThisAdCodeAbsoluteTimeCount);
						jsonTime.put("adCode", sAdCode);
						jsonTime.put("relativeTime", asValue[y].trim());
						jaRelativeTimeList.put(jsonTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					z++;
				}
			}
		}
		
		return z;
	}
	
	/**
	 * Turns the ad-policy body into an ADCodeInfo. It also overwrites msAdpolicyId, msAdId,
	 * miDelayCloseActivity, msUrlAdImageForLogOnly, msTextBack and miShowType, so after the loop
	 * they hold the last content item's values. Returns null when the body is neither JSON nor
	 * markup with a title element.
	 */
	private ADCodeInfo parserADPolicy(Context context, String json, String msPackageName) {
		ADCodeInfo adCodeInfo = new ADCodeInfo();
		ErrorInfo errorInfo = new ErrorInfo();
		
		try {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				// The signature is captured before the status check so postAdContent can verify it
				// for both success and error replies.
				if(!TextUtils.isEmpty(obj.optString("signatureServer"))){
					adCodeInfo.setSignatureServer(obj.optString("signatureServer"));
				}
				String reply = obj.optString("reply");
				adCodeInfo.setStatus(reply);
				
				if("0".equals(reply)){
					int iAdVodMidCount = 0;
					int iAdVodClockCount = 0;
					int iAdVodCornerCount = 0;
					
					adCodeInfo.setLastUpdateTime((AndroidUtil.getUTCTime(context)));
					String adCode = obj.optString("adCode");
					adCodeInfo.setAdCode(adCode);
					int maxPopTimes = obj.optInt("maxPopTimes");
					adCodeInfo.setPackageName(msPackageName);
					
					adCodeInfo.setOwner(obj.optString("owner"));

					// The optString check keeps ADCodeInfo's own default when a key is absent,
					// instead of storing optInt's 0.
					if(!TextUtils.isEmpty(obj.optString("timeout"))){
						adCodeInfo.setTimeOut(obj.optInt("timeout"));
					}
					if(!TextUtils.isEmpty(obj.optString("reportType"))){
						adCodeInfo.setReportType(obj.optInt("reportType"));
					}
					if(!TextUtils.isEmpty(obj.optString("pollPeriod"))){
						adCodeInfo.setPollPeriod(obj.optInt("pollPeriod"));
					}
					adCodeInfo.setCreatedDate(obj.optString("createdDate"));
					
					String sNeedCache = obj.optString("needCache");
					// Only the exact string "1" turns caching on; every other value, including
					// absence, stores 0.
					if(!TextUtils.isEmpty(sNeedCache) && sNeedCache.equals("1")){
						adCodeInfo.setNeedCache(1);
					}else{
						adCodeInfo.setNeedCache(0);
					}

					JSONObject defaultAD = obj.optJSONObject("defaultAD");
					if (defaultAD != null) {
						if(!TextUtils.isEmpty(defaultAD.optString("adType"))){
							adCodeInfo.setDefaultAdType(Integer.valueOf(defaultAD.optString("adType"), 10));
						}
						// A missing adId makes Long.valueOf("") throw NumberFormatException. That
						// is not a JSONException, so it reaches postAdContent's catch, which
						// reports step -9.
						adCodeInfo.setDefaultAdID(Long.valueOf(defaultAD.optString("adId")));

						String url = defaultAD.optString("url");
						if (TextUtils.isEmpty(url)) {
							adCodeInfo.setDefaultAdPath("");
						} else {
							// The local file name is the URL's last path segment; a URL ending in
							// "/img/a.png" maps to ".../files/ad/a.png".
							String filename = url.substring(url.lastIndexOf("/") + 1);

							adCodeInfo.setDefaultAdPath("/data/data/com.zalmevik.service.ad/files/ad/" + filename);
						}
						adCodeInfo.setDefaultAdURL(url);
						adCodeInfo.setDefaultAdMD5(defaultAD.optString("md5"));

						JSONArray defaultMonlist = defaultAD.optJSONArray("monUrl");
						if(defaultMonlist != null && defaultMonlist.length() > 0){
							List<UrlInfo> durls = new ArrayList<UrlInfo>();

							for (int i = 0; i < defaultMonlist.length(); i++) {
								JSONObject mon = defaultMonlist.getJSONObject(i);
								if (mon != null) {
									UrlInfo info = new UrlInfo();

									info.setCodeId(mon.optString("id"));
									info.setCode(mon.optString("code"));
									info.setUrl(mon.optString("url"));
									info.setSalt(mon.optString("salt"));

									durls.add(info);
								}
							}
							adCodeInfo.setDurls(durls);
						}
					}
					// One ADInfo is created for each element of each ad's "content" array. An ad
					// with three content entries therefore yields three items that share the
					// ad-level fields such as policyId and expire.
					JSONArray adlist = obj.optJSONArray("adContent");
					if(adlist != null && adlist.length() > 0){
						Vector<ADInfo> adInfos = new Vector<ADInfo>();

						for (int i = 0; i < adlist.length(); i++) {
							JSONObject ad = adlist.getJSONObject(i);
							if(ad != null){
								JSONArray contentlist = ad.optJSONArray("content");
								if(contentlist != null && contentlist.length() > 0){
									for (int j = 0; j < contentlist.length(); j++) {
										ADInfo adinfo = new ADInfo();
										adinfo.setPerformType(-1);
										adinfo.setAdCode(adCode);

										// A non-empty pasteType replaces the item's adCode and is
										// counted per video slot type; the counts set the index
										// offsets in the relative-time list.
										String s = ad.optString("pasteType");
										if(!TextUtils.isEmpty(s)){
											ADLog.d(TAG, "adCode="+adCode+", pasteType="+s);
											
											adinfo.setAdCode(s);
											
											if(s.equals("ad_vod_mid")){
												iAdVodMidCount++;
											}else if(s.equals("ad_vod_clock")){
												iAdVodClockCount++;
											}else if(s.equals("ad_vod_corner")){
												iAdVodCornerCount++;
											}
										}

										adinfo.setMaxPopTimes(maxPopTimes);
										adinfo.setPackageName(msPackageName);
										adinfo.setItemId(ad.optString("objectId"));
										adinfo.setIndex(ad.optString("index"));

										adinfo.setAspectratio(ad.optString("aspectratio"));

										msAdpolicyId = ad.optString("policyId");
										adinfo.setPolicyId(ad.optString("policyId"));
										
										// "expire" and "adid" are required; if either is missing
										// or not numeric, Long.valueOf throws and the whole parse
										// fails with step -9.
										adinfo.setExpireTime(Long.valueOf(ad.optString("expire"), 10));
										
										if(!TextUtils.isEmpty(ad.optString("adType"))){
											adinfo.setShowType(Integer.valueOf(ad.optString("adType"), 10));
										}

										JSONObject js = contentlist.getJSONObject(j);
										if(js != null){
											msAdId = js.optString("adid");
											
											adinfo.setAdId(Long.valueOf(js.optString("adid"), 10));

											adinfo.setAdText(js.optString("adText"));
											adinfo.setAdUrl(js.optString("adUrl"));
											adinfo.setAdMd5(js.optString("adMd5"));

											adinfo.setBgUrl(js.optString("bgUrl"));
											adinfo.setBgMd5(js.optString("bgMd5"));

											JSONObject ext = js.optJSONObject("creativeExt");
											if(ext != null){
												adinfo.setExtId(ext.optString("id"));
												adinfo.setExtType(ext.optString("sourceType"));
											}
											
											if(!TextUtils.isEmpty(js.optString("startTime"))){
												adinfo.setStartTime(Long.valueOf(js.optString("startTime"), 10));
											}
											
											if(!TextUtils.isEmpty(js.optString("relativeTime"))){
												adinfo.setRelativeTime(Long.valueOf(js.optString("relativeTime"), 10));
											}
									
											if(!TextUtils.isEmpty(js.optString("adIdx"))){
												adinfo.setAdIdx(Integer.valueOf(js.optString("adIdx"), 10));
											}
											
											if(!TextUtils.isEmpty(js.optString("dur"))){
												adinfo.setDuration(Integer.valueOf(js.optString("dur"), 10));
												
												miDelayCloseActivity = Integer.valueOf(js.optString("dur"), 10);
											}else{
												miDelayCloseActivity = 5000;
											}
											
											if(!TextUtils.isEmpty(js.optString("minDur"))){
												adinfo.setMinDur(Integer.valueOf(js.optString("minDur"), 10));
											}

											adinfo.setResourceMD5(js.optString("md5"));
											msUrlAdImageForLogOnly = js.optString("url");
											if(TextUtils.isEmpty(msUrlAdImageForLogOnly)){
												adinfo.setResourcePath("");
											}else{
												String resPath = "/data/data/com.zalmevik.service.ad/files/ad/" + msUrlAdImageForLogOnly.substring(msUrlAdImageForLogOnly.lastIndexOf("/") + 1);
												// For show type 20 the stored path drops the
												// extension, so ".../ad/clip.zip" becomes
												// ".../ad/clip"; the resource URL itself keeps it.
												if(adinfo.getShowType() == 20){
													adinfo.setResourcePath(resPath.substring(0, resPath.lastIndexOf(".")));
												}else{
													adinfo.setResourcePath(resPath);
												}
												adinfo.setResourceURL(msUrlAdImageForLogOnly);
											}

											JSONObject mini = js.optJSONObject("thumbnails");
											if(mini != null){
												adinfo.setMiniAdUrl(mini.optString("url"));
												adinfo.setMiniAdMD5(mini.optString("md5"));

												String miniAdUrl = mini.optString("url");
												if(TextUtils.isEmpty(miniAdUrl)){
													adinfo.setMiniAdPath("");
												}else{
													String miniAdPath = "/data/data/com.zalmevik.service.ad/files/ad/" + miniAdUrl.substring(miniAdUrl.lastIndexOf("/") + 1);
													adinfo.setMiniAdPath(miniAdPath);
												}
											}

											JSONArray reportUrls = js.optJSONArray("monUrl");
											if(reportUrls != null && reportUrls.length() > 0){
												List<UrlInfo> turls = new ArrayList<UrlInfo>();
												List<SdkInfo> tsdks = new ArrayList<SdkInfo>();
												
												for (int k = 0; k < reportUrls.length(); k++) {
													JSONObject reportUrl = reportUrls.getJSONObject(k);
													if(reportUrl != null){
														String sCode = reportUrl.optString("code");
														// retryDelay is given in seconds and stored in
														// milliseconds, so "60" becomes 60000; the default
														// is 900000 (15 minutes).
														if(!TextUtils.isEmpty(sCode) && sCode.startsWith(sPrefixSdk)){
															SdkInfo tsdk = new SdkInfo();

															tsdk.setCodeId(reportUrl.optString("id"));
															tsdk.setCode(sCode);
															
															long lRetryDelay = 900000;
															String sRetryDelay = reportUrl.optString("retryDelay");
															if(!TextUtils.isEmpty(sRetryDelay)){
																lRetryDelay = Long.parseLong(sRetryDelay)*1000;
															}
															tsdk.setRetryDelay(lRetryDelay);
															
															tsdk.setUrl(reportUrl.optString("url"));
															tsdk.setVersion(reportUrl.optString("version"));

															tsdks.add(tsdk);
														}else{
															UrlInfo turl = new UrlInfo();

															turl.setCodeId(reportUrl.optString("id"));
															turl.setCode(sCode);
															turl.setUrl(reportUrl.optString("url"));
															turl.setSalt(reportUrl.optString("salt"));

															turls.add(turl);
														}
													}
												}
												adinfo.setTurls(turls);
												adinfo.setTsdks(tsdks);
											}

											JSONObject click = js.optJSONObject("clickContent");
											if(click != null){
												if(!TextUtils.isEmpty(click.optString("adLinkType"))){
													adinfo.setPerformType(Integer.valueOf(click.optString("adLinkType"), 10));
												}

												JSONArray clicklist = click.optJSONArray("content");
												if(clicklist != null && clicklist.length() > 0){
													List<String> performMD5 = new ArrayList<String>();
													List<String> performPath = new ArrayList<String>();
													List<String> performURL = new ArrayList<String>();

													for (int k = 0; k < clicklist.length(); k++) {
														JSONObject clickContent = clicklist.getJSONObject(k);

														if(clickContent != null){
															// Perform type 5 treats click contents as
															// downloadable files with a local path and MD5. Any
															// other type keeps only the URL and adds the jump
															// target and package name as JSON extras, which
															// leaves performPath and performMD5 empty.
															if(adinfo.getPerformType() == 5){
																String clickUrl = clickContent.optString("url");
																if(TextUtils.isEmpty(clickUrl)){
																	performPath.add("");
																}else{
																	String clickPath = "/data/data/com.zalmevik.service.ad/files/ad/" + clickUrl.substring(clickUrl.lastIndexOf("/") + 1);
																	performPath.add(clickPath);
																}

																performURL.add(clickUrl);
																performMD5.add(clickContent.optString("md5"));
															}else{
																performURL.add(clickContent.optString("url"));
																adinfo.addJsonExtra("ad_on_jump", clickContent.optString("url"));
																adinfo.addJsonExtra("click_pkg_name", clickContent.optString("adPackageName"));

															}
														}
													}

													adinfo.setPerformPath(performPath);
													adinfo.setPerformMD5(performMD5);
													adinfo.setPerformURL(performURL);
												}
											}
											
											msTextBack = js.optString("textBack");
											
											// Reset to 2 for each item before adLayOut is read. A
											// non-numeric adLayOut makes parseInt throw, which
											// fails the whole parse.
											miShowType = 2;
											String showType = js.optString("adLayOut");
											if(!TextUtils.isEmpty(showType)){
												miShowType = Integer.parseInt(showType);
												if(miShowType != 2 && miShowType != 3){
													ADLog.e(TAG, "SYSTEM CONFIG ERROR: miShowType="+miShowType+", sShowType="+showType);
													miShowType = 2;
													
													reportFluentdErrorMsg(
															"ad_mob_op", 
															"240002", 
															"showType is not full or logo, showType = " + showType,
															String.valueOf(-19), 
															String.valueOf(mHttpRequest.mTimeStampBeforeGetPositionInfo), 
															String.valueOf(mHttpRequest.mTimeStampAfterGetPositionInfo), 
															null, 
															null
															);
													
												}
											}
											ADLog.d(TAG, "miShowType="+miShowType+", sShowType="+showType);

											JSONArray skipUrls = js.optJSONArray("skipMonUrl");
											if(skipUrls != null && skipUrls.length() > 0){
												List<UrlInfo> surls = new ArrayList<UrlInfo>();
												List<SdkInfo> ssdks = new ArrayList<SdkInfo>();
												
												for (int k = 0; k < skipUrls.length(); k++) {
													JSONObject skipUrl = skipUrls.getJSONObject(k);
													if(skipUrl != null){
														String sCode = skipUrl.optString("code");
														if(!TextUtils.isEmpty(sCode) && sCode.startsWith(sPrefixSdk)){
															SdkInfo ssdk = new SdkInfo();

															ssdk.setCodeId(skipUrl.optString("id"));
															ssdk.setCode(sCode);
															
															long lRetryDelay = 900000;
															String sRetryDelay = skipUrl.optString("retryDelay");
															if(!TextUtils.isEmpty(sRetryDelay)){
																lRetryDelay = Long.parseLong(sRetryDelay)*1000;
															}
															ssdk.setRetryDelay(lRetryDelay);
															
															ssdk.setUrl(skipUrl.optString("url"));
															ssdk.setVersion(skipUrl.optString("version"));

															ssdks.add(ssdk);
														}else{
															UrlInfo surl = new UrlInfo();

															surl.setCodeId(skipUrl.optString("id"));
															surl.setCode(sCode);
															surl.setUrl(skipUrl.optString("url"));
															surl.setSalt(skipUrl.optString("salt"));

															surls.add(surl);
														}
													}
												}
												adinfo.setSurls(surls);
												adinfo.setSsdks(ssdks);
											}

											JSONArray clickUrls = js.optJSONArray("clickMonUrl");
											if(clickUrls != null && clickUrls.length() > 0){
												List<UrlInfo> curls = new ArrayList<UrlInfo>();
												List<SdkInfo> csdks = new ArrayList<SdkInfo>();
												
												for (int k = 0; k < clickUrls.length(); k++) {
													JSONObject clickUrl = clickUrls.getJSONObject(k);
													if(clickUrl != null){
														String sCode = clickUrl.optString("code");
														if(!TextUtils.isEmpty(sCode) && sCode.startsWith(sPrefixSdk)){
															SdkInfo csdk = new SdkInfo();

															csdk.setCodeId(clickUrl.optString("id"));
															csdk.setCode(sCode);
															
															long lRetryDelay = 900000;
															String sRetryDelay = clickUrl.optString("retryDelay");
															if(!TextUtils.isEmpty(sRetryDelay)){
																lRetryDelay = Long.parseLong(sRetryDelay)*1000;
															}
															csdk.setRetryDelay(lRetryDelay);
															
															csdk.setUrl(clickUrl.optString("url"));
															csdk.setVersion(clickUrl.optString("version"));

															csdks.add(csdk);
														}else{
															UrlInfo curl = new UrlInfo();

															curl.setCodeId(clickUrl.optString("id"));
															curl.setCode(sCode);
															curl.setUrl(clickUrl.optString("url"));
															curl.setSalt(clickUrl.optString("salt"));

															curls.add(curl);
														}
													}
												}
												adinfo.setCurls(curls);
												adinfo.setCsdks(csdks);
											}
										}

										adInfos.add(adinfo);
									}
								}
							}
						}
						adCodeInfo.setAdInfos(adInfos);
					}
					
					// Built after all items are counted, in the fixed order mid, clock, corner, so
					// each slot type's indexes continue after its content items.
					JSONArray jaRelativeTimeList = new JSONArray();
					int z = 0;
					String ad_vod_mid = obj.optString("ad_vod_mid");
					String ad_vod_clock = obj.optString("ad_vod_clock");
					String ad_vod_corner = obj.optString("ad_vod_corner");
					
					z = setRelativeTimeData("ad_vod_mid", iAdVodMidCount, jaRelativeTimeList, z, ad_vod_mid);
					z = setRelativeTimeData("ad_vod_clock", iAdVodClockCount, jaRelativeTimeList, z, ad_vod_clock);
					z = setRelativeTimeData("ad_vod_corner", iAdVodCornerCount, jaRelativeTimeList, z, ad_vod_corner);
							
					adCodeInfo.setJsonVideoRelativeTime(jaRelativeTimeList.toString());
					ADLog.d(TAG, "jaRelativeTimeList="+jaRelativeTimeList.toString());
				}else{
					errorInfo.setErrorCode(obj.optString("error_code"));
					errorInfo.setErrorName(obj.optString("error_name"));
					adCodeInfo.setErrorInfo(errorInfo);
				}

				return adCodeInfo;
			}
		} catch (JSONException e) {
			ADLog.w(TAG, e.toString());
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(json));
				
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG
							&& parser.getName().equalsIgnoreCase("title")) {
						eventType = parser.next();
						if (eventType == XmlPullParser.TEXT && parser.getText() != null) {
							String s = parser.getText();
							ADLog.d(TAG, "parserADPolicy() error title="+s);
							
							Pattern p = Pattern.compile("\\d+");
							Matcher m = p.matcher(s);
							m.find();
							ADLog.d(TAG, "parserADPolicy() error iErrorCode="+m.group());
							
							errorInfo.setErrorCode(m.group());
							errorInfo.setErrorName(s);
							adCodeInfo.setErrorInfo(errorInfo);
							adCodeInfo.setStatus("1");
							
							return adCodeInfo;
						}
					}
					eventType = parser.next();
				}
			} catch (Exception e1) {
				ADLog.w(TAG, e1.getMessage());
			}
		}

		// Reached when neither parse produced a result; postAdContent then keeps its default error
		// code -8.
		return null;
	}
	
	/**
	 * Entry point for one ad request. It clears the previous request's state, then reuses the
	 * cached token if it is not flagged invalid and has more than 5 s left, calling postAdContent
	 * on the caller's thread. Otherwise it signs in on a new thread. For example, with expiry
	 * 100000 and now 96000, 100000 > 101000 is false, so it signs in again.
	 */
	public void getTokenUseHiSdk(final Context context, final int iStartMode, final String appKey, final String appSecret, final InterstitialListener callback) {
		mTimeStampBeforeGetToken = System.currentTimeMillis();
		mTimeStampAfterGetToken = 0;
		mTimeStampBeforeGetAdContent = 0;
		mTimeStampAfterGetAdContent = 0;
		mTimeStampBeforeGetPositionInfo = 0;
		mTimeStampAfterGetPositionInfo = 0;
		msUrlAdImage = null;
		miDelayCloseActivity = 5000;
		msUrlClick = null;
		msAdpolicyId = null;
		msAdId = null;
		msUuid = null;
		// Cleared so readers cannot see the previous ad while this request is in flight.
		mAdCodeInfo = null;
		miStartMode = iStartMode;
		
		if (!mIsInvalidToken && !TextUtils.isEmpty(mToken)) {
			ADLog.d(TAG, "currentTime="+mTimeStampBeforeGetToken+", mlTokenExpiredTime="+mlTokenExpiredTime);
			if (mlTokenExpiredTime > mTimeStampBeforeGetToken + 5000) {
				
				mTimeStampAfterGetToken = System.currentTimeMillis();
				
				postAdContent(context, callback);
				
				return;
			}
		}
		
		// signIn blocks, so it runs on its own thread; postAdContent is then called from that
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> param = new HashMap<String, String>();
				String deviceId = AdSdk.getMsDeviceId(context);
				HiCloudAccountService mAccount = HiCloudServiceFactory.getHiCloudAccountService();
				param.put("deviceId", deviceId);
				param.put("appKey", appKey);
				param.put("appSecret", appSecret);
				param.put("loginName", "");
				param.put("password", "");
				param.put("devSerial", "1234567890123456");
				SignonReplyInfo appCode = mAccount.signIn("api.adserver.example", false, param);
				
				mTimeStampAfterGetToken = System.currentTimeMillis();
				
				boolean isGetTokenOk = false;
				String errorCode = null;
				// Failure codes: -5 when signIn returns null, -6 when the reply carries no error
				// code, and otherwise the server's numeric code.
				int iErrorCode = -3;
				String sErrorMsg = null;
				if (appCode == null) {
					iErrorCode = -5;
				}else {
					if(appCode.getReply() == 0){
						ADLog.d(TAG, "AUTH OK");
						
						mToken = appCode.getToken();
						
						mIsInvalidToken = false;
						
						int tokenExpiredTime = appCode.getTokenExpireTime();
						long tokenCreateTime = appCode.getTokenCreateTime();
						ADLog.d(TAG, "token isEmpty=" + TextUtils.isEmpty(mToken));
						String sTokenCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1000*tokenCreateTime);
						ADLog.d(TAG, "tokenCreateTimeLong=" + sTokenCreateTime);
						// The expiry is a duration in seconds added to the creation time in
						// seconds, then converted to milliseconds. For example, creation 1000000
						// plus 7200 gives 1007200000 ms.
						mlTokenExpiredTime = (tokenExpiredTime + tokenCreateTime) * 1000;
						
						String sTokenExpiredTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mlTokenExpiredTime);
						ADLog.d(TAG, "tokenExpiredTime=" + sTokenExpiredTime + ", mlTokenExpiredTime=" + mlTokenExpiredTime);
						// Persisting the encrypted token and its expiry lets init restore them in
						// a later process.
						SharedPreferences.Editor spe = mSharedPref.edit();
						spe.putLong(KEY_TOKEN_EXPIRED_TIME, mlTokenExpiredTime);
						String sTokenEncrypt = "";
						if (!TextUtils.isEmpty(mToken)) {
							sTokenEncrypt = EncryptUtils.aesEncrypt(mToken);
							ADLog.d(TAG, "Encrypt token done");
						}
						spe.putString(KEY_TOKEN, sTokenEncrypt);
						spe.commit();
						
						isGetTokenOk = true;
						
						postAdContent(context, callback);
					}else{
						try {
							errorCode = appCode.getError().getErrorCode();
							sErrorMsg = appCode.getError().getErrorName();
						} catch (Exception e) {
							e.printStackTrace();
						}
						iErrorCode = -6;
						if(!TextUtils.isEmpty(errorCode)){
							iErrorCode = Integer.parseInt(errorCode);
						}
						ADLog.d(TAG, "WARNING: AUTH FAIL. iErrorCode="+iErrorCode+", sErrorMsg="+sErrorMsg);
					}
				}
				
				if(!isGetTokenOk){
			    	reportFluentdErrorMsg(
			    			"ad_mob_op", 
			    			"240002", 
			    			"getToken fail." + sErrorMsg, 
			    			String.valueOf(iErrorCode), 
			    			String.valueOf(mHttpRequest.mTimeStampBeforeGetToken), 
			    			String.valueOf(mHttpRequest.mTimeStampAfterGetToken), 
			    			null, 
			    			null
			    			);
			    	
			    	// The failure is always reported, but the listener is told only while not
			    	// destroyed.
			    	if(!isDestroyed)
			    	{
				    	callback.onAdFail(miStartMode, iErrorCode);
			    	}
				}
			}
			
		}).start();
	}
	
	/**
	 * Concatenates each byte as a signed decimal with no separators, so {1, -2, 16} gives "1-216".
	 * The MD5 digest and the decrypted signature both use this form, which lets them be compared
	 * as strings.
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(b[i]);
		}

		return sb.toString();
	}
	
	/**
	 * Base64-decodes the input, decrypts it with RSA/ECB/PKCS1Padding using the given key, and
	 * renders the bytes through getString. Bad Base64, a wrong key or bad padding throws to the
	 * caller.
	 */
	private static String decypt(String str, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decBytes = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));

		return getString(decBytes);
	}
	
	/**
	 * Builds the request parameters, signs them with HiCloudKey.encyptMapRSA, and posts them as a
	 * sorted form body through OkHttp's asynchronous queue. The response is handled on an OkHttp
	 * thread.
	 */
	private void postAdContent(final Context context, final InterstitialListener callback) {
		mTimeStampBeforeGetAdContent = System.currentTimeMillis();
		mAdCodeInfo = null;
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		String sMac = AdSdk.getMsMac(context);
		if(!TextUtils.isEmpty(sMac)){
			// Spaces become %20 because these values go into adextinfo and the form body
			// unencoded.
			sMac = sMac.replace(" ", "%20");
		}
		String sAndroidId = AdSdk.getMsAndroidId(context);
		
		String sModel = AdSdk.getMsModel();
		if(!TextUtils.isEmpty(sModel)){
			sModel = sModel.replace(" ", "%20");
		}
		
		String sSystemVersion = AdSdk.getMsOsVersion();
		if(!TextUtils.isEmpty(sSystemVersion)){
			sSystemVersion = sSystemVersion.replace(" ", "%20");
		}
		
		String sVersionCode = AdSdk.getMsVersionCode();
		
		// The inner pairs are joined with %26, an encoded "&", so they stay one form value instead
		// of splitting into separate fields of the body.
		String adExtInfo = 
				"mac="+sMac+
				"%26andid="+sAndroidId+
				"%26dd="+sModel+
				"%26ov="+sSystemVersion+
				"%26avc="+sVersionCode+
				"%26sv="+"30"+
				"%26cap="+"0"+
				"";
		params.put("adextinfo", adExtInfo);
		params.put("adCodeType", "2");
		params.put("packagename", AdSdk.getMsPackageName());
		
		String sDeviceId = AdSdk.getMsDeviceId(context);
		params.put("deviceId", sDeviceId);
		params.put("languageId", "0");
		params.put("adinfo", "ad_mob_op");
		
		// The same UUID is sent as both randStr and uuid and is kept in msUuid for later reports.
		String sUuid = UUID.randomUUID().toString();
		msUuid = sUuid;
		params.put("randStr", sUuid);
		params.put("token", mToken);
		params.put("zipcode", "");
		params.put("os_type", "1");
		params.put("tv_mode", "Hicloud");
		params.put("sourceType", "1");
		long lTimeStamp = System.currentTimeMillis() / 1000;
		params.put("timeStamp",String.valueOf(lTimeStamp));
		params.put("countrycode", "CHN");
		params.put("version", "7.3");
		params.put("uuid", sUuid);
		params.put("startmode", String.valueOf(miStartMode));
		params.put("sdkName", "1.0.0.10.5");
		params.put("sdkPackageName", "com.ju.sdk.cmpm");
		
		String msAppKey = AdSdk.getMsAppKey();
		params.put("sdkAppKey", "YOUR_SDK_APP_KEY");
		params.put("appKey", msAppKey);
		params.put("appName", AdSdk.getMsVersionName());
		
		String sImei = AdSdk.getMsImei(context);
		params.put("imei", sImei);
		
		String sImsi = AdSdk.getMsImsi(context);
		params.put("imsi", sImsi);
		
		int iConnectType = AdSdk.getMiConnectType(context);
		params.put("connectType", String.valueOf(iConnectType));
		
		// Latitude is sent only when a longitude exists, so the two always travel together.
		String sLongitude = AdSdk.getMsLongitude(context);
		if(!TextUtils.isEmpty(sLongitude)){
			params.put("longitude", sLongitude);
			String sLatitude = AdSdk.getMsLatitude(context);
			params.put("latitude", sLatitude);
		}
		
		String sUa = AdSdk.getMsUa();
		params.put("ua", sUa);
		
		String sManufacturer = AdSdk.getMsManufacturer();
		params.put("manufacturer", sManufacturer);
		
		String sBrand = AdSdk.getMsBrand();
		params.put("brand", sBrand);
		
		int iScreenPixelWidth = AdSdk.getMiScreenPixelWidth(context);
		String sScreenPixelWidth = String.valueOf(iScreenPixelWidth);
		params.put("screenPixelWidth", sScreenPixelWidth);
		
		int iScreenPixelHeight = AdSdk.getMiScreenPixelHeight(context);
		String sScreenPixelHeight = String.valueOf(iScreenPixelHeight);
		params.put("screenPixelHeigth", sScreenPixelHeight);
		
		double mdScreenSize = AdSdk.getMdScreenSize(context);
		// Formats to two decimals with half-up rounding, so 54.126 becomes "54.13".
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		String sScreenSize = df.format(mdScreenSize);
		params.put("screenSize", sScreenSize);
		
		//需要加密数据
		String sign = HiCloudKey.encyptMapRSA(params, HiCloudKey.getPublicKey());
		
		try {
			// URL-encoded because the Base64 signature can contain "+", "/" and "=", which would
			// otherwise change meaning in the form body.
			sign = URLEncoder.encode(sign, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("sign", sign);
		
		ADLog.d(TAG, "postAdContent MAP="+params.toString());
		
		// The body ends with a trailing "&" after the last sorted pair.
		String signContent = getAllData(params) + "&";
		ADLog.d(TAG, "postAdContent STRING="+signContent);
			
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), signContent);
		
		Request request = new Request.Builder()
				.url(URL_POST_AD_CONTENT)
			    .post(requestBody)
				.build();
		
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
				mTimeStampAfterGetAdContent = System.currentTimeMillis();
				
				Headers headers = response.headers();
				ADLog.d(TAG, "postAdContent RESPONSE headers="+headers.toString());
				// An OkHttp body can be read only once, so every later step uses this string.
				String content = response.body().string();	//only once
				ADLog.d(TAG, "postAdContent RESPONSE body="+content);
				
				ADCodeInfo adCodeInfo = null;
				int iErrorCode = -8;
				String sErrorMsg = null;
				if(!TextUtils.isEmpty(content)){
					try {
						adCodeInfo = parserADPolicy(mContext, content, AdSdk.getMsPackageName());
					} catch (Exception e) {
						e.printStackTrace();
						iErrorCode = -9;
						sErrorMsg = e.toString();
					}
				}
				
				if(adCodeInfo != null){
					boolean isVerifySignatureOk = false;
					// Rebuilds the signed part by cutting the body just before ,"signatureServer"
					// and appending "}". For example, {"a":1,"signatureServer":"X"} has the key at
					// index 8, and substring(0, 6) plus "}" gives {"a":1}. This only works when
					// signatureServer is the last key. The MD5 of that text, rendered by
					// getString, must equal the RSA-decrypted signature.
					int iIndexSignatureServerText = content.indexOf("signatureServer");
					if(iIndexSignatureServerText > 2){
						String sContentOnly = content.substring(0, iIndexSignatureServerText-2) + "}";
						String sSignatureServer = adCodeInfo.getSignatureServer();
						ADLog.d(TAG, "signatureServer="+sSignatureServer);
						if(!TextUtils.isEmpty(sSignatureServer)){
							MessageDigest md5 = null;
							try {
								md5 = MessageDigest.getInstance("MD5");
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
							String md5Value = null;
							if (md5!= null) {
								md5.reset();
								md5Value = getString(md5.digest(sContentOnly.getBytes("utf-8"))); //取得MD5值
							}
							ADLog.d(TAG, "md5Value="+md5Value);
							
							String sSignData = null;
							try {
								sSignData = decypt(adCodeInfo.getSignatureServer(), HiCloudKey.getPublicKey());
							} catch (Exception e) {
								e.printStackTrace();
							}
							ADLog.d(TAG, "sSignData="+sSignData);
							if(!TextUtils.isEmpty(md5Value) && md5Value.equals(sSignData)){
								isVerifySignatureOk = true;
							}
						}
					}
					
					// Any verification failure (no signature, decrypt error or mismatch) discards
					// the parsed ad and reports step -22, with the policy id, ad id, uuid and URL
					// as JSON in the message.
					if(!isVerifySignatureOk){
						String jsonStr = null;
						try {
							JSONObject jo = new JSONObject();
							if(!TextUtils.isEmpty(msAdpolicyId)){ 
								jo.put("adpolicyId", msAdpolicyId);
							}
							if(!TextUtils.isEmpty(msAdId)){ 
								jo.put("adId", msAdId);
							}
							if(!TextUtils.isEmpty(msUuid)){ 
								jo.put("uuid", msUuid);
							}
							if(!TextUtils.isEmpty(msUrlAdImageForLogOnly)){ 
								jo.put("url", msUrlAdImageForLogOnly);
							}
							jsonStr = jo.toString();
							ADLog.d(TAG, "jsonStr="+jsonStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sErrorMsg = jsonStr;
						
						adCodeInfo = null;
						msUrlAdImage = null;
						iErrorCode = -22;
					}
				}
				
				if (adCodeInfo != null) {
					String sStatus = adCodeInfo.getStatus();
					
					if(!TextUtils.isEmpty(sStatus)){
						if(sStatus.equals("0")){
							// Stays -12 if the status is "0" but no item carries a resource URL.
							iErrorCode = -12;
							
							List<ADInfo> adlist = adCodeInfo.getAdInfos();
							if(adlist != null && adlist.size() > 0){
								Iterator<ADInfo> iterator = adlist.iterator();
								while(iterator.hasNext()){
									// Items are scanned in order and the loop stops at the first
									// non-empty resource URL. Items before it still overwrite
									// miAdLinkType, and msUrlClick changes only when an item has
									// click URLs.
									ADInfo adinfo = iterator.next();
									
									msUrlAdImage = adinfo.getResourceURL();
									ADLog.d(TAG, "msUrlAdImage="+msUrlAdImage);

									miAdLinkType = adinfo.getPerformType();
									ADLog.d(TAG, "miAdLinkType="+miAdLinkType);
									
									if(adinfo.getPerformURL() != null && adinfo.getPerformURL().size() > 0){
										msUrlClick = adinfo.getPerformURL().get(0);
									}
									ADLog.d(TAG, "msUrlClick="+msUrlClick);
									
									// Report link types other than none, open app, HiTV and web page
									if (miAdLinkType != -1 && 
										miAdLinkType != 32 && 
										miAdLinkType != 33 && 
										miAdLinkType != 30 
										)
									{
										// Link types other than -1, 30, 32 and 33 are only
										// reported with step -20; the ad is still used.
										reportFluentdErrorMsg(
												"ad_mob_op", 
												"240002", 
												"invalid linkType = " + miAdLinkType,
												String.valueOf(-20), 
												String.valueOf(mHttpRequest.mTimeStampBeforeGetToken), 
												String.valueOf(mHttpRequest.mTimeStampAfterGetToken), 
												String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent), 
												String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent)
												);
									}
									
									if(!TextUtils.isEmpty(msUrlAdImage)){
										
										// Preload the image
										mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												Glide.with(mContext)
													.load(msUrlAdImage)
													.diskCacheStrategy(DiskCacheStrategy.SOURCE)
													.preload();
											}
										});
										
										break;
									}
								}	//while iterator.hasNext()
							}	//if adlist is not null
						}else{
							//设为非0，服务器获取/选取广告失败。这是服务器故障。
							String sErrorCode = adCodeInfo.getErrorInfo().getErrorCode();
							iErrorCode = -11;
							if(!TextUtils.isEmpty(sErrorCode)){
								iErrorCode = Integer.parseInt(sErrorCode);
							}
						}
					}else{
						// A reply without any status is reported as step -10.
						iErrorCode = -10;
					}
				}
				
				ADLog.d(TAG, "sUrl real="+msUrlAdImage);
				
				if(!TextUtils.isEmpty(msUrlAdImage)){
					mHandler.removeMessages(MSG_WAITING_SHOW);
					mHandler.sendEmptyMessageDelayed(MSG_WAITING_SHOW, 2000);
					
					if(!isDestroyed)
					{
						callback.onAdReceive(miStartMode);
					}
					
					// Only schedules the check; getPositionInfo fetches only when its stored data
					// is more than 24 hours old or the token expiry is unknown.
					mHandler.removeMessages(MSG_GET_POSITION_INFO);
					mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION_INFO, 2000);
				}else{
					// A set flag means this failure is already the retry after a code-4 reply, so
					// it is cleared and reported as a normal failure instead of retrying again.
					if(mIsInvalidToken){
				    	//token has been really invalid. Here Not get it again.
						mIsInvalidToken = false;
					}else{
						if(iErrorCode == 4){
							mIsInvalidToken = true;
							
							// The timestamps are copied before InterstitialAd.load so the report
							// carries this attempt's times even if the reload resets the shared
							// fields. On this path the listener gets no onAdFail.
							long lTmpTimeStampBeforeGetToken = mTimeStampBeforeGetToken;
							long lTimeStampAfterGetToken = mTimeStampAfterGetToken;
							long lTimeStampBeforeGetAdContent = mTimeStampBeforeGetAdContent;
							long lTimeStampAfterGetAdContent = mTimeStampAfterGetAdContent;
							InterstitialAd.load(miStartMode);
							//silence mode. Just report the fail stack.
							reportFluentdErrorMsg(
									"ad_mob_op", 
									"240002", 
									"imageURL null valid token." + sErrorMsg, 
									String.valueOf(iErrorCode), 
									String.valueOf(lTmpTimeStampBeforeGetToken), 
									String.valueOf(lTimeStampAfterGetToken), 
									String.valueOf(lTimeStampBeforeGetAdContent), 
									String.valueOf(lTimeStampAfterGetAdContent)
									);
							return;
						}
					}
					
					reportFluentdErrorMsg(
							"ad_mob_op", 
							"240002", 
							"imageURL null." + sErrorMsg, 
							String.valueOf(iErrorCode), 
							String.valueOf(mHttpRequest.mTimeStampBeforeGetToken), 
							String.valueOf(mHttpRequest.mTimeStampAfterGetToken), 
							String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent), 
							String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent)
							);
					
					if(!isDestroyed)
					{
						callback.onAdFail(miStartMode, iErrorCode);
					}
				}
				
				CacheControl cacheControl = response.cacheControl();
				ADLog.d(TAG, "postAdContent RESPONSE cacheControl="+cacheControl.toString());
				
				// Assigned after the listener callbacks have run, and null whenever the request
				// failed.
				mAdCodeInfo = adCodeInfo;
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				ADLog.e(TAG, "postAdContent RESPONSE FAIL---->>"+e.getMessage());
				e.printStackTrace();
				
				mTimeStampAfterGetAdContent = System.currentTimeMillis();
				
				reportFluentdErrorMsg(
						"ad_mob_op", 
						"240002", 
						"getAdPolicy fail." + e.getMessage(), 
						String.valueOf(-2), 
						String.valueOf(mHttpRequest.mTimeStampBeforeGetToken), 
						String.valueOf(mHttpRequest.mTimeStampAfterGetToken), 
						String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent), 
						String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent)
						);
				
				if(!isDestroyed)
				{
					callback.onAdFail(miStartMode, -2);
				}
			}
		});
	}
    
	/**
	 * Fetches position settings only when the token expiry year is before 2018 or the last stored
	 * fetch is over 24 hours old. For example, a fetch stored at T and a call at T+25h triggers a
	 * request. The fetch time is stored only when an ad_mob_op entry is found, so other replies
	 * leave it stale and the next call fetches again.
	 */
	private void getPositionInfo() {
		
		mTimeStampBeforeGetPositionInfo = System.currentTimeMillis();
		
		String sTime = null;
		int iYear = 0;
		// An expiry of 0 formats as 1970 (or 1969 in timezones behind UTC), which is below 2018,
		// so an unknown token always forces a refresh.
		sTime = new SimpleDateFormat("yyyy").format(mlTokenExpiredTime);
		if(!TextUtils.isEmpty(sTime)){
			try{
				iYear = Integer.parseInt(sTime);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		ADLog.d(TAG, "getPositionInfo iYear "+iYear+", sTime="+sTime);
		
		long lTimeGetPositionInfoFromSp = mSharedPref.getLong(KEY_TIME_GET_POSITION, 0);
		ADLog.d(TAG, "getPositionInfo "+mTimeStampBeforeGetPositionInfo+"-"+lTimeGetPositionInfoFromSp+"="+(mTimeStampBeforeGetPositionInfo - lTimeGetPositionInfoFromSp));
		if(iYear < 2018 || mTimeStampBeforeGetPositionInfo-lTimeGetPositionInfoFromSp>24*60*60*1000){
			//update
			mPositionInfoReply = null;
			
			HashMap<String, String> params = new HashMap<String, String>();
			String sDeviceId = AdSdk.getMsDeviceId(mContext);
			params.put("deviceId", sDeviceId);
			params.put("token", mToken);
			
			ADLog.d(TAG, "getPositionInfo MAP="+params.toString());
			String signContent = getAllData(params) + "&";
			ADLog.d(TAG, "getPositionInfo STRING="+signContent);
			
			// deviceId and token are appended to the query string after "?" without URL-encoding.
			Request request = new Request.Builder()
					.url(URL_GET_POSITION_INFO+signContent)
					.get()
					.build();
			
			Call call = mOkHttpClient.newCall(request);
			call.enqueue(
					new okhttp3.Callback() {
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					
					mTimeStampAfterGetPositionInfo = System.currentTimeMillis();
					
					ADLog.d(TAG, "getPositionInfo RESPONSE ok, time="+(mTimeStampAfterGetPositionInfo-mTimeStampBeforeGetPositionInfo));
					Headers headers = response.headers();
					ADLog.d(TAG, "getPositionInfo RESPONSE headers="+headers.toString());
					String content = response.body().string();
					ADLog.d(TAG, "getPositionInfo RESPONSE body="+content);
					
					// Step -17 covers an empty body or a reply whose status is not "0"; -18 covers
					// an exception thrown while parsing.
					int iErrorCode = -17;
					String sErrorMsg = null;
					if(!TextUtils.isEmpty(content)){
						try {
							mPositionInfoReply = parsePositionInfo(content);
						} catch (Exception e) {
							e.printStackTrace();
							iErrorCode = -18;
							sErrorMsg = e.toString();
						}
					}
					
					if(mPositionInfoReply != null && "0".equals(mPositionInfoReply.getStatus())){
						List<PositionInfo> aPositionInfo = mPositionInfoReply.getPositionList();
						if(aPositionInfo != null && aPositionInfo.size() > 0){
							for(PositionInfo pi : aPositionInfo){
								// Only the first entry with code ad_mob_op updates and persists
								// the settings; other entries are ignored.
								if(pi != null && "ad_mob_op".equals(pi.getAdCode())){
									miTimeSpaceSeconds = pi.getTimeSpace();
									miTimeoutInterfaceReturn = pi.getTimeout();

									SharedPreferences.Editor spe = mSharedPref.edit();
									spe.putInt(KEY_POSITION_TIMESPACE_SECONDS, miTimeSpaceSeconds);
									spe.putInt(KEY_POSITION_TIMEOUT_INTERFACE_RETURN, miTimeoutInterfaceReturn);
									spe.putLong(KEY_TIME_GET_POSITION, mTimeStampBeforeGetPositionInfo);
									spe.commit();
									
									break;
								}
							}
						}
						ADLog.d(TAG, "getPositionInfo miTimeSpaceSeconds="+miTimeSpaceSeconds+", miTimeoutInterfaceReturn="+miTimeoutInterfaceReturn);
					}else{
						reportFluentdErrorMsg(
								"ad_mob_op", 
								"240002", 
								"getPositionInfo response." + sErrorMsg, 
								String.valueOf(iErrorCode), 
								String.valueOf(mHttpRequest.mTimeStampBeforeGetPositionInfo), 
								String.valueOf(mHttpRequest.mTimeStampAfterGetPositionInfo), 
								null, 
								null
								);
				    }
					
					CacheControl cacheControl = response.cacheControl();
					ADLog.d(TAG, "getPositionInfo RESPONSE cacheControl="+cacheControl.toString());
				}
				
				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
					
					mTimeStampAfterGetPositionInfo = System.currentTimeMillis();
					ADLog.d(TAG, "getPositionInfo RESPONSE FAIL, time="+(mTimeStampAfterGetPositionInfo-mTimeStampBeforeGetPositionInfo));
					
					reportFluentdErrorMsg(
							"ad_mob_op", 
							"240002", 
							"getPositionInfo fail." + e.getMessage(), 
							String.valueOf(-16), 
							String.valueOf(mHttpRequest.mTimeStampBeforeGetPositionInfo), 
							String.valueOf(mHttpRequest.mTimeStampAfterGetPositionInfo), 
							null, 
							null
							);
				}
			});
		}
	}
	
	/**
	 * Null until a token is restored in init or obtained by signing in.
	 */
	public String getLocalToken(){
		return mToken;
	}
	
	/**
	 * Sends a synchronous GET, adding the SDK user agent when one is set, so it must run off the
	 * main thread. It returns the response body, or null when any exception occurs.
	 */
	public String uploadAdLog(String url) {
		try {
			Request request;
			String sUserAgent = AdSdk.getMsUa();
			if(!TextUtils.isEmpty(sUserAgent)){
				request = new Request.Builder()
						.url(url)
						.addHeader("User-Agent", sUserAgent)
						.build();
			}else{
				request = new Request.Builder()
						.url(url)
						.build();
			}
			Call call = mOkHttpClient.newCall(request);
			Response response = call.execute();
			return response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An event code of six or more characters is split into type and position, so "240002" gives
	 * eventType "240" and eventPos "002"; shorter codes add none of the three keys. startmode is
	 * always set and replaces any value the caller put in the map.
	 */
	public void reportFluentd(Context context, String sEventCode, HashMap<String, String> map){
		if(map == null){
			map = new HashMap<String, String>();
		}
		
        if(!TextUtils.isEmpty(sEventCode) && sEventCode.length() >= 6){
        	map.put("eventCode", sEventCode);
        	map.put("eventType", sEventCode.substring(0, 3));
        	map.put("eventPos", sEventCode.substring(3));
        }
		map.put("startmode", String.valueOf(miStartMode));
        
		ReportLogHelper.reportLog(context, map);
	}
	
	/**
	 * Only non-empty arguments become map entries, so callers pass null for steps that were not
	 * involved. A zero timestamp passed as "0" is still sent.
	 */
	public void reportFluentdErrorMsg(String adcode, String sEventCode, String sMsg, String type, String timeStartToken, String timeEndToken, String timeStartAdContent, String timeEndAdContent){
    	HashMap<String, String> map = new HashMap<String, String>();
    	if(!TextUtils.isEmpty(sMsg)){
        	map.put("eventMessage", sMsg);
    	}
    	if(!TextUtils.isEmpty(type)){
        	map.put("stepType", type);
    	}
    	if(!TextUtils.isEmpty(timeStartToken)){
        	map.put("tokenstarttime", timeStartToken);
    	}
    	if(!TextUtils.isEmpty(timeEndToken)){
        	map.put("tokenendtime", timeEndToken);
    	}
    	if(!TextUtils.isEmpty(timeStartAdContent)){
        	map.put("starttime", timeStartAdContent);
    	}
    	if(!TextUtils.isEmpty(timeEndAdContent)){
        	map.put("endtime", timeEndAdContent);
    	}
    	if(!TextUtils.isEmpty(adcode)){
        	map.put("adCode", adcode);
    	}
		
		reportFluentd(mContext, sEventCode, map);
	}

	/**
	 * Always reported as event 240001 and tagged with the current request's uuid and start mode;
	 * urlInfo must not be null.
	 */
	public void reportAdSendResult(Context context, ReportUrlInfo urlInfo, int isSuccess){
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("eventCode", "240001");
    	map.put("adCode", urlInfo.getAdCode());
    	map.put("packageName", urlInfo.getPackageName());
    	map.put("sendResult", String.valueOf(isSuccess));
    	map.put("createDate", urlInfo.getCreateDate());
    	map.put("adpolicyId", urlInfo.getPolicyId());
    	map.put("adId", String.valueOf(urlInfo.getAdId()));
    	map.put("actionType", String.valueOf(urlInfo.getType()));
    	map.put("thirdMonitorPlatFormId", urlInfo.getCodeId());
    	map.put("sendWay", "0");
    	map.put("objectId", urlInfo.getObjectId());
    	map.put("providerid", urlInfo.getProviderId());
    	map.put("playtype", String.valueOf(urlInfo.getPlayType()));
    	map.put("uuid", msUuid);
    	
    	map.put("eventType", "240001".substring(0, 3));
    	map.put("eventPos", "240001".substring(3));
    	map.put("startmode", String.valueOf(miStartMode));
		
		ReportLogHelper.reportLog(context, map);
	}
	
	/**
	 * Cancels the 2 s watchdog so no "show() not called" report is sent for this ad.
	 */
	public void interstitialAdShowIsCalled(){
		mHandler.removeMessages(MSG_WAITING_SHOW);
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public void setDestroyed(boolean destroyed) {
		isDestroyed = destroyed;
	}
}
