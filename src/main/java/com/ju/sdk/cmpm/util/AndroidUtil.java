package com.ju.sdk.cmpm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the ad requests and the ${...} placeholders of monitor URLs.
 */
public class AndroidUtil {

	private static final String TAG = "AndroidUtil";

	/**
	 * Lower-case "aa:bb:cc:dd:ee:ff". Tried in order: the interface holding the local IPv4 address,
	 * the wlan0 and eth0 sysfs files, then WifiInfo. Empty when none gives one.
	 */
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			InetAddress address = InetAddress.getByName(getLocalIpAddress());
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
			if (ni != null) {
				mac = formatMac(ni.getHardwareAddress());
			}
		} catch (Exception e) {
			ADLog.w(TAG, "getMacAddress from ip: " + e);
		}
		if (TextUtils.isEmpty(mac)) {
			mac = readMacFile("/sys/class/net/wlan0/address");
		}
		if (TextUtils.isEmpty(mac)) {
			mac = readMacFile("/sys/class/net/eth0/address");
		}
		if (TextUtils.isEmpty(mac) && context != null) {
			try {
				WifiManager wifi = (WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi != null) {
					WifiInfo info = wifi.getConnectionInfo();
					if (info != null) {
						mac = info.getMacAddress();
					}
				}
			} catch (Exception e) {
				ADLog.w(TAG, "getMacAddress from wifi: " + e);
			}
		}
		if (mac == null) {
			return "";
		}
		return mac.trim().toLowerCase(Locale.US);
	}

	private static String formatMac(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(String.format(Locale.US, "%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	private static String readMacFile(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
	}

	/**
	 * Whole hours of the device zone's standard offset: "8" for Asia/Shanghai, "-5" for
	 * America/New_York.
	 */
	public static String getCurrentTimeZone(Context context) {
		return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
	}

	/**
	 * First IPv4 address that is not loopback, or "127.0.0.1".
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
					&& en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress inetAddress = addrs.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			ADLog.w(TAG, "getLocalIpAddress: " + e);
		}
		return "127.0.0.1";
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * Connection type as text: "1" Wi-Fi, "2" 2G, "3" 3G, "4" 4G, "0" none or unknown.
	 */
	public static String getNet(Context context) {
		NetworkInfo info = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			info = cm.getActiveNetworkInfo();
		}
		return String.valueOf(CommonMethod.getConnectType(info));
	}

	/**
	 * "1" for Android (0 would be iOS).
	 */
	public static String getOsType() {
		return "1";
	}

	public static String getSystemVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Current UTC time in seconds since 1970-01-01.
	 */
	public static long getUTCTime(Context context) {
		return System.currentTimeMillis() / 1000;
	}
}
