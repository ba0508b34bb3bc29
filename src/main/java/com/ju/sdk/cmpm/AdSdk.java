/*
 * Collects app configuration and device details for ad requests and keeps them in static fields
 * shared by every instance. The constructor records whether phone-state and location permissions
 * are granted, parses the JSON parameters into the app fields, and pre-reads location. The static
 * getters fill their cached field from Build, system services or helper classes on first call and
 * return the cached value afterwards; a value that is still empty is read again on the next call.
 * Each instance owns at most one InterstitialAd, created by initInterstitialAd and released by
 * clearInterstitialAd.
 */
package com.ju.sdk.cmpm;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.sdk.cmpm.util.ADLog;
import com.ju.sdk.cmpm.util.AndroidUtil;
import com.ju.sdk.cmpm.util.CommonMethod;
import com.ju.sdk.cmpm.util.LocationUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSdk {
    private static final String TAG = "AdSdk";

	/**
	 * Filled from the constructor's JSON; being static, the values from the most recent
	 * constructor that parsed them are the ones every caller sees.
	 */
	private static String msAppKey = null;
	private static String msAppSecret = null;
	private static String msPackageName = null;

	private static String msVersionName = null;
	private static String msVersionCode = null;

	/**
	 * Holds the distinct ad codes from the adCodeList array; stays null until a constructor parses
	 * that array.
	 */
	private static Set<String> msAdCodeList = null;

	private static String msUa = null;

	private static String msOs = "android";
	private static String msSdkVersionCode = "30";
    private static String msSdkVersionName = "1.0.0.10.5";
	private static String msOsVersion = null;
	private static String msModel = null;
	private static String msManufacturer = null;
	private static String msBrand = null;
	
	private static String msLongitude = null;
	private static String msLatitude = null;    
	

	private static String msPhoneNumber = null;
	private static String msImei = null;
	private static String msImsi = null;
	private static String msAndroidId = null;
	private static String msMac = null;
	private static String msDeviceId = null;

	/**
	 * Zero means not read yet: each screen getter calls getScreenInfo while its own field is zero,
	 * and that call fills every screen field at once.
	 */
	private static int miScreenPixelWidth = 0;
	private static int miScreenPixelHeight = 0;
	private static double mdScreenSize = 0.;
	private static float mfDensity = 0;
    private static int miDimension = 0;

    private static int miConnectType = 0;

	private static int miCarrierId = 0;

	/**
	 * Both flags start true and only the constructor, on API 23 or later, can set them false;
	 * below API 23 phone and location reads are always attempted.
	 */
	private static boolean mIsReadPhoneStateEnabled = true;
    private static boolean mIsGpsEnabled = true;
    
	private InterstitialAd mInterstitialAd = null;
	private Application mContext = null;

    public AdSdk(Application context, String parameterJson) {
        ADLog.d(TAG, "SdkVersionName = " + msSdkVersionName);
        mContext = context;
        // Runtime permission checks apply only from API 23; either the fine or the coarse location
        // permission is enough to enable location reads.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                setReadPhoneStateEnabled(true);
            } else {
                setReadPhoneStateEnabled(false);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
             || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                setGpsEnabled(true);
            } else {
                setGpsEnabled(false);
            }
        }
        if (!TextUtils.isEmpty(parameterJson))
        {
            // the parameters carry the app secret, so their content is not logged
            ADLog.d(TAG, "parameterJson received");
            try {
                JSONObject json = new JSONObject(parameterJson);
                setMsAppKey(json.optString("appKey"));
                setMsAppSecret(json.optString("appSecret"));
                setMsPackageName(json.optString("packageName"));
                setMsVersionName(json.optString("versionName"));
                setMsVersionCode(json.optString("versionCode"));
                // getJSONArray throws when adCodeList is missing or not an array; the catch then
                // keeps the fields already set above and leaves the ad code list unchanged.
                JSONArray jaAdCode = json.getJSONArray("adCodeList");
                setMssAdCodeList(jaAdCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reads location once up front so later getters find it cached; does nothing when location
        // permission is off.
        getMsLongitude(context);
	}
    
    public InterstitialAd initInterstitialAd(String jsonStr) {
        ADLog.d(TAG, "initInterstitialAd() jsonStr=" + jsonStr);
          // Returns the existing ad even when a different jsonStr is passed; with no ad yet and an
          // empty jsonStr it returns null.
          if (mInterstitialAd == null && !TextUtils.isEmpty(jsonStr)) {
              mInterstitialAd = InterstitialAd.getInstance(mContext, jsonStr);
          }
          return mInterstitialAd;
      }

    public void clearInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field lets the next initInterstitialAd create a fresh ad.
            mInterstitialAd = null;
        }
    }


	public static String getMsUa() {
		// Each lazy getter below reads its source again while the cached value is null or empty,
		// so a failed read is retried on every call.
		if (TextUtils.isEmpty(msUa)) {
			msUa = System.getProperty("http.agent");
        }
        ADLog.d(TAG, "getMsUa() " + msUa);
        return msUa;
	}


	public static String getMsOs() {
        ADLog.d(TAG, "getMsOs() " + msOs);
        return msOs;
	}


	public static String getMsOsVersion() {
		if (TextUtils.isEmpty(msOsVersion)) {
			msOsVersion = Build.VERSION.RELEASE;
        }
        ADLog.d(TAG, "getMsOsVersion() " + msOsVersion);
        return msOsVersion;
	}


	public static String getMsModel() {
		if (TextUtils.isEmpty(msModel)) {
			msModel = Build.MODEL;
        }
        ADLog.d(TAG, "getMsModel() " + msModel);
        return msModel;
	}


	public static String getMsManufacturer() {
		if (TextUtils.isEmpty(msManufacturer)) {
			msManufacturer = Build.MANUFACTURER;
        }
        ADLog.d(TAG, "getMsManufacturer() " + msManufacturer);
        return msManufacturer;
	}


	public static String getMsBrand() {
		if (TextUtils.isEmpty(msBrand)) {
			msBrand = Build.BRAND;
        }
        ADLog.d(TAG, "getMsBrand() " + msBrand);
        return msBrand;
	}


	public static String getMsLongitude(Context context) {
		// Longitude and latitude are filled together by getGpsInfo, so asking for either one
		// caches both.
		if (mIsGpsEnabled && TextUtils.isEmpty(msLongitude)) {
		    getGpsInfo(context);
        }
        ADLog.d(TAG, "getMsLongitude() " + "msLongitude=" + msLongitude + ", msLatitude=" + msLatitude);
        return msLongitude;
    }

    private static void getGpsInfo(Context context) {
        Location location = LocationUtils.getInstance(context).showLocation();
        // A null location leaves both coordinates as they were, null on a first attempt.
        if (location != null) {
            msLongitude = String.valueOf(location.getLongitude());
            msLatitude = String.valueOf(location.getLatitude());
        }
    }

	public static String getMsLatitude(Context context) {
        if (mIsGpsEnabled && TextUtils.isEmpty(msLatitude)) {
            getGpsInfo(context);
        }
        ADLog.d(TAG, "getMsLatitude() " + "msLongitude=" + msLongitude + ", msLatitude=" + msLatitude);
        return msLatitude;
	}


	public static String getMsPhoneNumber(Context context) {
        // When phone-state permission is off or the read throws SecurityException, the field stays
        // null and null is returned.
        if (mIsReadPhoneStateEnabled && TextUtils.isEmpty(msPhoneNumber)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                msPhoneNumber = telephonyManager.getLine1Number();
                telephonyManager.getSimOperator();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        ADLog.d(TAG, "msPhoneNumber=" + msPhoneNumber);
		return msPhoneNumber;
	}


	public static String getMsImei(Context context) {
        // Uses the same permission gate and SecurityException handling as the phone number getter.
        if (mIsReadPhoneStateEnabled && TextUtils.isEmpty(msImei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                msImei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        ADLog.d(TAG, "msImei=" + msImei);
		return msImei;
	}


	public static String getMsImsi(Context context) {
        if (mIsReadPhoneStateEnabled && TextUtils.isEmpty(msImsi)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                msImsi = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        ADLog.d(TAG, "msImsi=" + msImsi);
        return msImsi;
	}

	public static String getMsAndroidId(Context context) {
		if (TextUtils.isEmpty(msAndroidId)) {
			try {
				msAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        ADLog.d(TAG, "msAndroidId=" + msAndroidId);
		return msAndroidId;
	}

	public static String getMsMac(Context context) {
        if (TextUtils.isEmpty(msMac)) {
            // The MAC address and device id below come from helper classes and follow the same
            // empty-means-retry caching.
            msMac = AndroidUtil.getMacAddress(context);
        }
        ADLog.d(TAG, "msMac=" + msMac);
		return msMac;
	}

	public static String getMsDeviceId(Context context){
        if (TextUtils.isEmpty(msDeviceId)){
            msDeviceId = DeviceConfig.getPhoneDeviceId(context);
        }
        ADLog.d(TAG, "msDeviceId=" + msDeviceId);
        return msDeviceId;
    }

	public static int getMiScreenPixelWidth(Context context) {
		if (miScreenPixelWidth == 0) {
			getScreenInfo(context);
        }
        ADLog.d(TAG, "getMiScreenPixelWidth() " + "Width=" + miScreenPixelWidth + ", Height=" + miScreenPixelHeight + ", screenSize=" + mdScreenSize);
		return miScreenPixelWidth;
	}

	public static int getMiScreenPixelHeight(Context context) {
		if (miScreenPixelHeight == 0) {
			getScreenInfo(context);
        }
        ADLog.d(TAG, "getMiScreenPixelHeight() " + "Width=" + miScreenPixelWidth + ", Height=" + miScreenPixelHeight + ", screenSize=" + mdScreenSize);
		return miScreenPixelHeight;
	}

	public static double getMdScreenSize(Context context) {
		if (mdScreenSize == 0.) {
			getScreenInfo(context);
        }
        ADLog.d(TAG, "getMdScreenSize() " + "Width=" + miScreenPixelWidth + ", Height=" + miScreenPixelHeight + ", screenSize=" + mdScreenSize);
		return mdScreenSize;
	}

	private static void getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mfDensity = dm.density;
        miScreenPixelWidth = dm.widthPixels;
        miScreenPixelHeight = dm.heightPixels;
        // xdpi rounded to a whole number; it is only stored and logged here.
        miDimension = Math.round(dm.xdpi);
        // Diagonal in inches from pixels divided by dots per inch on each axis: 1080 px at xdpi
        // 440 gives about 2.45 in, 1920 px at ydpi 440 about 4.36 in, and sqrt(6.03 + 19.04) is
        // about 5.0.
        mdScreenSize = Math.sqrt(Math.pow(miScreenPixelWidth / dm.xdpi, 2) + Math.pow(miScreenPixelHeight / dm.ydpi, 2));
        ADLog.d(TAG, "getScreenInfo() " + "xdpi=" + dm.xdpi + ", ydpi=" + dm.ydpi + ", Dimension=" + miDimension + ", Density=" + mfDensity);
	}

	/**
	 * Not cached: every call queries the active network and overwrites any value stored through
	 * setMiConnectType.
	 */
	public static int getMiConnectType(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
		miConnectType =  CommonMethod.getConnectType(networkInfo);
        ADLog.d(TAG, "miConnectType=" + miConnectType);
		return miConnectType;
	}

	public static void setMiConnectType(int iType) {
		miConnectType = iType;
	}


	public static int getMiCarrierId(Context context) {
		// Reset first so an empty IMSI or an unmatched prefix returns 0. The leading digits of the
		// IMSI pick the code, so one starting 46001 gives 3 and one starting 46003 gives 2.
		// Because the IMSI comes from getMsImsi, the result is also 0 when phone-state permission
		// is off.
		miCarrierId = 0;
        String IMSI = getMsImsi(context);
        if (!TextUtils.isEmpty(IMSI)) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))      // 中国移动
                miCarrierId = 1;
            else if (IMSI.startsWith("46001") || IMSI.startsWith("46006"))  // 中国联通
                miCarrierId = 3;
            else if (IMSI.startsWith("46003"))                                      // 中国电信
                miCarrierId = 2;
            else {
                ADLog.w(TAG, "UNKNOWN CARRIER IMSI=" + IMSI);
            }
        }
        ADLog.d(TAG, "miCarrierId=" + miCarrierId);
		return miCarrierId;
	}


	/**
	 * No setter exists for the SDK version fields, so both getters return the values declared
	 * above.
	 */
	public static String getSdkVersionCode() {
        ADLog.d(TAG, "msSdkVersionCode=" + msSdkVersionCode);
		return msSdkVersionCode;
	}


	public static String getSdkVersionName() {
        ADLog.d(TAG, "msSdkVersionName=" + msSdkVersionName);
		return msSdkVersionName;
	}


    private static void setReadPhoneStateEnabled(boolean isEnabled) {
        mIsReadPhoneStateEnabled = isEnabled;
    }
    
	private static void setGpsEnabled(boolean isEnabled) {
        mIsGpsEnabled = isEnabled;
	}


	/**
	 * Instance setters that write static fields: a value set through one AdSdk is what the static
	 * getters return to every caller.
	 */
	private void setMsAppKey(String appkey) {
		this.msAppKey = appkey;
	}

	public static String getMsAppKey() {
		return msAppKey;
	}


	private void setMsAppSecret(String appSecret) {
		this.msAppSecret = appSecret;
	}

	public static String getMsAppSecret() {
		return msAppSecret;
	}



	private void setMsPackageName(String packageName) {
		this.msPackageName = packageName;
	}

	public static String getMsPackageName() {
        return msPackageName;
    }


	private void setMsVersionCode(String versionCode) {
		this.msVersionCode = versionCode;
	}

	public static String getMsVersionCode() {
		return msVersionCode;
	}


	private void setMsVersionName(String versionName) {
		this.msVersionName = versionName;
	}

	public static String getMsVersionName() {
		return msVersionName;
	}


	/**
	 * A new HashSet replaces any previous set, so duplicate codes collapse to one entry; a
	 * JSONException on an element stops the loop and keeps the codes added before it.
	 */
	private void setMssAdCodeList(JSONArray jaAdCode) {
		if (jaAdCode != null) {
            int iAdCodeNumber = jaAdCode.length();
            ADLog.d(TAG, "adCode number is " + iAdCodeNumber);
            msAdCodeList = new HashSet<String>();
            for (int i = 0; i < iAdCodeNumber; i++) {
                try {
                    msAdCodeList.add(jaAdCode.getString(i));
                    ADLog.d(TAG, "add adCode " + jaAdCode.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
	}

    public static Set<String> getMssAdCodeList() {
        // Returns the field's own set, or null if no adCodeList has been parsed.
        return msAdCodeList;
    }
}
