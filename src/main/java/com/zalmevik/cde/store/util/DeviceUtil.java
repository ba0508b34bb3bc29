/*
 * Collects hardware, telephony and network identifiers and condenses them into device codes.
 * getThirdDeviceCode walks a fixed cascade (MAC address, telephony device ID, ANDROID_ID,
 * ro.serialno, subscriber ID, then a UUID kept in default SharedPreferences) and keeps the first
 * candidate that isSuffixValid accepts. getDeviceCode prefers a hitdeviceseq system property
 * decoded by getDeviceCodeBySeq, and otherwise uses the last eight hex digits of the MAC.
 * getMacAddress has its own fallbacks: the interface bound to the first non-loopback IPv4 address,
 * then the sysfs address files, then WifiInfo. Most lookup failures are caught and become empty or
 * placeholder strings instead of exceptions.
 */
package com.zalmevik.cde.store.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.hitv.hicloud.util.Md5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 设备工具类
 */

public class DeviceUtil {

    private static final String KEY_WANKA_CUID = "KEY_WANKA_CUID";
    private static final String SP_SETTINGS = "settings";
    private static String DEVICE_SMARTPHONE = "007";
    private static String code = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    /**
     * The private constructor leaves the class as a holder of static helpers only.
     */
    private DeviceUtil() {
    }

    /**
     * Accepts a non-empty identifier only when, after colons are removed, it is all hex digits and
     * not one repeated character. For example, "00:00:00" becomes "000000" and is rejected, "a1"
     * is accepted, and any single character is rejected because the loop never runs. Null or empty
     * input returns false.
     */
    public static boolean isSuffixValid(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            suffix = suffix.replace(":", "").toLowerCase();
            Pattern p = Pattern.compile("[0-9a-fA-F]+");
            Matcher m = p.matcher(suffix);
            boolean result = m.matches();
            if (result) {
                // Each character is compared with the first one, so a single mismatch is enough to
                // make the value valid.
                for (int i = 1; i < suffix.length(); i++) {
                    char a = suffix.charAt(0);
                    char b = suffix.charAt(i);
                    if (a != b) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Each later step runs only while code still fails isSuffixValid, so the first source that
     * passes wins. Only the MAC candidate has its colons stripped and is lower-cased; the other
     * candidates are stored exactly as returned.
     */
    public static String getThirdDeviceCode(Context context) {
        String code = null;
        String tm_mac = getMacAddress(context);
        Log.d("device", "tm.getMac()" + tm_mac);
        // getMacAddress returns "02:00:00:00:00:00" when it finds nothing, and that string is
        // refused here as well as by the validity check.
        if (DeviceUtil.isSuffixValid(tm_mac) && !"02:00:00:00:00:00".equals(tm_mac)) {
            code = tm_mac.replace(":", "").toLowerCase();
        }
        if (!DeviceUtil.isSuffixValid(code)) {
            tm_mac = DeviceUtil.getPhoneDeviceId(context);
            Log.d("device", "tm.getDeviceId()" + tm_mac);
            if (DeviceUtil.isSuffixValid(tm_mac)) {
                code = tm_mac;
            }
        }
        if (!DeviceUtil.isSuffixValid(code)) {
            tm_mac = DeviceUtil.getPhoneAndroidId(context);
            Log.d("device", "Secure.ANDROID_ID" + tm_mac);
            // ANDROID_ID is accepted only when it passes the check and is not the one fixed value
            // refused here.
            if (DeviceUtil.isSuffixValid(tm_mac) && !"9774d56d682e549c".equalsIgnoreCase(tm_mac)) {
                code = tm_mac;
            }
        }
        if (!DeviceUtil.isSuffixValid(code)) {
            tm_mac = DeviceUtil.getPhoneSerialNo();
            Log.d("device", "ro.serialno：" + tm_mac);
            if (DeviceUtil.isSuffixValid(tm_mac)) {
                code = tm_mac;
            }
        }
        if (!DeviceUtil.isSuffixValid(code)) {
            tm_mac = DeviceUtil.getPhoneSubcriberId(context);
            // On SDK level 7 or lower the subscriber ID is blanked, so that step can never supply
            // the code.
            if (Build.VERSION.SDK_INT <= 7) {
                tm_mac = "";
            }
            Log.d("device", "tm.getSubscriberId()" + tm_mac);
            if (DeviceUtil.isSuffixValid(tm_mac)) {
                code = tm_mac;
            }
        }
        // Last resort: a 32-character lower-case hex UUID is stored under "uuidValue" and reused
        // on later calls. A new one replaces it only when the stored value is invalid or shorter
        // than 32 characters.
        if (!DeviceUtil.isSuffixValid(code)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor sharedateEditor = sharedPreferences.edit();
            tm_mac = sharedPreferences.getString("uuidValue", "");
            if (!DeviceUtil.isSuffixValid(tm_mac) || tm_mac.length() < 32) {
                UUID uuid = UUID.randomUUID();
                tm_mac = uuid.toString().replace("-", "").toLowerCase();
                sharedateEditor.putString("uuidValue", tm_mac);
                sharedateEditor.commit();
            }
            Log.d("device", "uuidValue" + tm_mac);
            code = tm_mac;
        }
        // Re-reads the same "uuidValue" key with a looser test (empty or shorter than 32), writing
        // a fresh UUID in that case.
        if (!DeviceUtil.isSuffixValid(code)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor sharedateEditor = sharedPreferences.edit();
            tm_mac = sharedPreferences.getString("uuidValue", "");
            if (TextUtils.isEmpty(tm_mac) || tm_mac.length() < 32) {
                UUID uuid = UUID.randomUUID();
                tm_mac = uuid.toString().replace("-", "").toLowerCase();
                sharedateEditor.putString("uuidValue", tm_mac);
                sharedateEditor.commit();
            }
            code = tm_mac;
        }

        // A non-null code is always present at this point, because the UUID step assigns one.
        // Longer values are cut to 32 characters; a 12-hex-digit MAC stays at 12.
        if (code.length() > 32) {
            code = code.substring(0,32);
        }
        return code;
    }

    /**
     * Returns the telephony device ID. When it is empty or its call throws, the method returns
     * ANDROID_ID, which may be null. It returns "" when there is no TelephonyManager or when the
     * ANDROID_ID lookup throws.
     */
    public static String getPhoneDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String phone_id = null;
            try {
                try {
                    phone_id = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(phone_id)) {
                    return phone_id;
                } else {
                    phone_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    return phone_id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取手机基站CID和LAC
     */
    public static String getPhoneCIDandLAC(Context mcontext, String mmo) {
        // Builds "lac,cid" from the cell location. mmo selects the branch: "00", "01" and "02"
        // read it as GSM, "03" reads it as CDMA, and any other value or an empty one returns "".
        String cIDandLAC = "";
        String lac="";
        String cid ="";
        if(TextUtils.isEmpty(mmo))
            return cIDandLAC;
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        if("00".equals(mmo)||"01".equals(mmo)||"02".equals(mmo)){//中国移动、中国联通
            Log.d("hxyyzx", "yidongandliantong");
            GsmCellLocation gsl = null;
            try {
                // If the current location is not a GsmCellLocation, the cast throws; the exception
                // is caught and gsl stays null, so an empty string is returned.
                gsl = (GsmCellLocation) tm.getCellLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(gsl!=null){
                Log.d("hxyyzx", "yidongandliantong.gsl!=null");
                try {
                    lac = String.valueOf(gsl.getLac());
                    Log.d("hxyyzx", "yidongandliantong.lac="+lac);
                    cid = String.valueOf(gsl.getCid());
                    Log.d("hxyyzx", "yidongandliantong.cid="+cid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cIDandLAC =lac+","+cid;
                Log.d("hxyyzx", "yidongandliantong.cIDandLAC="+cIDandLAC);
            }
        }else if("03".equals(mmo)){//中国电信
            Log.d("hxyyzx", "dianxin");
            CdmaCellLocation ccl = null;
            try{
                ccl = (CdmaCellLocation) tm.getCellLocation();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // CDMA reuses the same pair, with network ID as lac and base-station ID as cid.
            if(ccl!=null){
                Log.d("hxyyzx", "dianxin.ccl!=null");
                try {
                    lac =  String.valueOf(ccl.getNetworkId());
                    Log.d("hxyyzx", "dianxin.lac="+lac);
                    cid = String.valueOf(ccl.getBaseStationId());
                    Log.d("hxyyzx", "dianxin.cid="+cid);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the GSM branch, this runs even when ccl is null, so a missing CDMA location
            // yields "," rather than "".
            cIDandLAC =lac+","+cid;
            Log.d("hxyyzx", "dianxin.cIDandLAC="+cIDandLAC);
        }
        Log.d("hxyyzx", "cIDandLAC="+cIDandLAC);
        return cIDandLAC;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidid(Context mcontext) {
        String androidid="";
        try {

            // Any exception, including a null context, returns "".
            androidid =  android.provider.Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidid;
    }

    public static String getSerial(Context mcontext) {
        String serial="";
        try {
            TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM serial number, or "" if the service lookup or the call throws.
            serial =     tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
    public static String getBssid(Context mcontext) {
        String bssid="";
        try {
            WifiManager wm = (WifiManager)mcontext.getSystemService(Context.WIFI_SERVICE );
            WifiInfo wi = wm.getConnectionInfo();
            // Returns the BSSID of the current Wi-Fi connection, or "" when WifiManager or its
            // connection info is missing and the call throws.
            bssid = wi.getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    public static String getUserAgent(Context mcontext) {
        String userAgent="0";
        try {
            // The "0" default remains only when reading the property throws.
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    /**
     * 获取手机客户标识
     */
    public static String getPhoneSubcriberId(Context context) {
        String subcriberId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                subcriberId = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null and empty both become "", so callers can test the result without a null check.
            if (TextUtils.isEmpty(subcriberId)) {
                subcriberId = "";
            }
        }
        return subcriberId;
    }

    /**
     * 获取手机Serial No.
     */
    public static String getPhoneSerialNo() {
        // Read through getProp, so it returns "" when the reflective lookup fails.
        return getProp("ro.serialno");
    }

    /**
     * 获取手机的ANDROID_ID
     */
    public static String getPhoneAndroidId(Context context) {
        // Unlike getAndroidid, nothing here is caught, so a failure reaches the caller.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns a hex code decoded from the hitdeviceseq property; the ro. key is read first and the
     * sys. key only if that is empty. Without either property, it returns the last eight hex
     * digits of the colon-free MAC. The placeholder "02:00:00:00:00:00" becomes "020000000000" and
     * then "00000000".
     */
    public static String getDeviceCode(Context context) {
        String devicecode = null;
        String deviceSeq = getProp("ro.product.hitdeviceseq");
        if (TextUtils.isEmpty(deviceSeq)) {
            deviceSeq = getProp("sys.product.hitdeviceseq");
        }

        if (TextUtils.isEmpty(deviceSeq)) {
            String macaddress = getMacAddress(context);
            if (!TextUtils.isEmpty(macaddress)) {
                String mac = macaddress.replace(":", "").toLowerCase();
                devicecode = formatDeviceCode(mac, 8);
            } else {
                devicecode = "00000000";
            }
        } else {
            devicecode = getDeviceCodeBySeq(deviceSeq);
        }

        return devicecode;
    }
    /**
     * Tries its sources in order and stops at the first non-empty one: the MAC of the interface
     * holding the local IPv4 address, the sysfs files, then WifiInfo. If all are empty, it returns
     * the fixed "02:00:00:00:00:00".
     */
    public static String getMacAddress(Context context) {
        String devicecode;
        try {
            // This source yields byte2hex output with a trailing colon, such as
            // "aa:bb:cc:dd:ee:ff:". Callers strip the colons before using it.
            devicecode = getLocalMacAddressFromIp(context);
            if (TextUtils.isEmpty(devicecode)) {
                devicecode = getLocalMacAddress(context);
            }

            if (TextUtils.isEmpty(devicecode)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        devicecode = info.getMacAddress();
                    }
                }
            }

            if (TextUtils.isEmpty(devicecode)) {
                devicecode = "02:00:00:00:00:00";
            }

        } catch (Exception e) {
            // If an earlier step throws, WifiInfo is read directly. Exceptions here are not
            // caught, so they reach the caller.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            devicecode = info.getMacAddress();
            if (TextUtils.isEmpty(devicecode)) {
                devicecode = "02:00:00:00:00:00";
            }
        }


        return devicecode;
    }

    /**
     * Reads MAC text from sysfs. When both files exist, the eth0 value overwrites the wlan0 value.
     * WifiInfo is used only when both give nothing.
     */
    public static String getLocalMacAddress(Context context){
        String strMacAddr = "";
        try {
            //读取wifi mac
            if((strMacAddr == null || strMacAddr.length() == 0)
                    && new File("/sys/class/net/wlan0/address").exists()){
                // The wlan0 read runs only when its file exists. If an existing file cannot be
                // opened, the catch skips the eth0 read as well.
                FileInputStream fis_name = new
                        FileInputStream("/sys/class/net/wlan0/address");
                byte[] buffer_name = new byte[8192];
                int byteCount_name = fis_name.read(buffer_name);
                if (byteCount_name > 0) {
                    strMacAddr = new String(buffer_name, 0, byteCount_name, "utf-8");
                }
                fis_name.close();
            }

            //读取eth0 mac
            File fMac = new File("/sys/class/net/eth0/address");// 查看eth0的文件是否存在
            if (fMac.exists()) {
                FileInputStream fis_name = new FileInputStream(fMac);
                byte[] buffer_name = new byte[8192];
                int byteCount_name = fis_name.read(buffer_name);
                if (byteCount_name > 0) {
                    strMacAddr = new String(buffer_name, 0, byteCount_name, "utf-8");
                }
                fis_name.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            //读取android系统mac
            try {
                // Runs in finally, so the Wi-Fi fallback is tried even after a file read has
                // thrown.
                if (TextUtils.isEmpty(strMacAddr)) {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    strMacAddr = info.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Keeps the first 17 characters, the length of six colon-separated byte pairs, which
            // drops the trailing newline of the sysfs text. If the value is null or shorter than
            // 17, the exception is ignored and the value is returned unchanged.
            strMacAddr = strMacAddr.substring(0, 17);
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    public static String getLocalMacAddressFromIp(Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress
                    .getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "127.0.0.1";
    }

    /**
     * Formats each byte as two lower-case hex digits followed by a colon, so {0x0A, 0xFF} gives
     * "0a:ff:" with a trailing colon. A null array makes b.length throw inside the try, and "" is
     * returned.
     */
    public static String byte2hex(byte[] b) {
        String s = "";
        try{
            StringBuffer hs = new StringBuffer(b.length);
            for (int n = 0, len = b.length; n < len; n++) {
                // Masking with 0xFF turns negative bytes into 0 to 255 before the hex conversion;
                // without it, 0xFF would print as "ffffffff".
                String stmp = Integer.toHexString(b[n] & 0xFF);
                if (stmp.length() == 1){
                    hs = hs.append("0").append(stmp).append(":");
                }else{
                    hs = hs.append(stmp).append(":");
                }
            }
            s = hs.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Reads the whole file as characters in 1024-character chunks and returns them as one string.
     * An IOException is passed to the caller.
     */
    public static String loadFileAsString(String filePath) throws IOException{
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(
                new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * Keeps the last length characters or left-pads with zeros. With length 8, "aabbccddeeff"
     * gives "ccddeeff" and "abc" gives "00000abc".
     */
    public static String formatDeviceCode(String devicecode, int length) {
        if (devicecode.length() >= length) {
            devicecode = devicecode.substring(devicecode.length() - length);
        } else {
            devicecode = leftPadding(devicecode, length);
        }

        return devicecode;
    }

    /**
     * When src is already length or longer, no zeros are added and src is returned as is.
     */
    public static String leftPadding(String src, int length) {
        int strLen = length - src.length();
        StringBuffer sb = new StringBuffer();
        while (strLen > 0) {
            sb.append("0");
            strLen--;
        }
        sb.append(src);
        return sb.toString();
    }

    /**
     * Treats the nine-character sequence as a mixed-radix number. The first three characters are
     * weighted 372, 31 and 1 (each less one) and then scaled by 34*34*10000. The next two form a
     * base-34 pair scaled by 10000. The last four are decimal digits. For example, "111110000"
     * gives value1 = 0, value2 = 35*10000 = 350000 and value3 = 0, so the result is "55730".
     */
    public static String getDeviceCodeBySeq(String seq) {
        String s = formatDeviceCode(seq,9);
        int year = code.indexOf(s.charAt(0));
        int month = code.indexOf(s.charAt(1));
        int day = code.indexOf(s.charAt(2));
        int s1 = code.indexOf(s.charAt(3));
        int s2 = code.indexOf(s.charAt(4));
        int o1 = code.indexOf(s.charAt(5));
        int o2 = code.indexOf(s.charAt(6));
        int o3 = code.indexOf(s.charAt(7));
        int o4 = code.indexOf(s.charAt(8));

        // The trailing 10000L makes the last multiplication long. The int products before it stay
        // within int range for alphabet indices up to 33.
        long value1 = ((year - 1) * 372 + (month - 1) * 31 + (day - 1)) * 34 * 34 * 10000L;
        long value2 = (s1 * 34 + s2) * 10000L;
        long value3 = o1 * 1000 + o2 * 100 + o3 * 10 + o4;

        String deviceCode = Long.toHexString(value1 + value2 + value3);
        return deviceCode;
    }
    /**
     * Calls android.os.SystemProperties.get through reflection and returns its value. It returns
     * "" when the class or method cannot be found or the call throws.
     */
    public static final String getProp(String key) {
        try {
            Class<?> systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get",
                    String.class);

            String value = (String) (method.invoke(null, key));
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String getPhoneModel(){
        String model = "";
        try {
            model = android.os.Build.MODEL;
            // Spaces are removed, so a model such as "Pixel 7" becomes "Pixel7".
            model = model.replaceAll(" ", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Returns "wf" for Wi-Fi. For mobile networks it returns "2g", "3g" or "4g" by subtype, and
     * "mobile" when the subtype is not recognised. It returns "" when there is no active network
     * or for any other transport.
     */
    public static String getNetworkType(Context mContext){
        String workType = "";
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = cm.getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null) {
            int netType = mWiFiNetworkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                workType = "wf";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int netWorkType = mWiFiNetworkInfo.getSubtype();
                String subTypeName =  mWiFiNetworkInfo.getSubtypeName();
                switch (netWorkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        workType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        workType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        workType = "4g";
                        break;
                    default:
                        // Subtypes not listed above are still counted as 3G when their subtype
                        // name matches one of these three names, ignoring case.
                        if ("TD_SCDMA".equalsIgnoreCase(subTypeName) ||
                                "WCDMA".equalsIgnoreCase(subTypeName) ||
                                "CDMA2000".equalsIgnoreCase(subTypeName)) {
                            workType = "3g";
                        }
                        break;
                }
                if("".equals(workType))
                    workType="mobile";
            }
        }
        return workType;
    }

    /**
     * Maps getNetworkType to "1" for Wi-Fi, "2" for 4g, "3" for 3g and "4" for 2g. "mobile" and ""
     * both become "5". The type is read through HiAppStore.context, not the mContext argument.
     */
    public static String getNetworkTypeWanka(Context mContext){
        String networkType = DeviceUtil.getNetworkType(HiAppStore.context);
        String network = "5";
        if("wf".equals(networkType)) {
            network = "1";
        } else if("4g".equals(networkType)) {
            network = "2";
        } else if("3g".equals(networkType)) {
            network = "3";
        } else if("2g".equals(networkType)) {
            network = "4";
        } else {
            network = "5";
        }
        return network ;
    }

    /**
     * Hashes device ID, ANDROID_ID and a fresh random UUID with MD5 and upper-cases the result.
     * Because of the UUID, each call returns a different value. The SIM serial is only logged and
     * is not part of the hash.
     */
    public static String getCuid(Context mContext) {
        String cuidmd5 = "0";
        String imei = DeviceUtil.getPhoneDeviceId(mContext);
        Log.d("hxyyzx", "imei="+imei);
        String androidid = DeviceUtil.getAndroidid(mContext);
        Log.d("hxyyzx", "androidid="+androidid);
        String serial = DeviceUtil.getSerial(mContext);
        Log.d("hxyyzx", "serial="+serial);
        String uuid = UUID.randomUUID().toString();
        Log.d("hxyyzx", "uuid="+uuid);
        // String concatenation turns a null part into "null", and the UUID is never empty, so the
        // isEmpty branch is always taken. The "0" default remains only if the MD5 call throws.
        String cuid = imei+androidid+uuid;
        if(!TextUtils.isEmpty(cuid)){
            try {
                cuidmd5 = Md5.md5(cuid).toUpperCase();
                Log.d("hxyyzx", "cuidmd5="+cuidmd5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cuidmd5;
    }
}
