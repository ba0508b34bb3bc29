/*
 * Converts HTTP DNS service JSON into HostInfo records and back. parseJson checks the return code
 * and walks every hostname under "data", passing each object to parseItem with one shared
 * timestamp. parseItem validates TTL and addresses before building the record, and toJson writes a
 * record in the per-host shape that parseItem(String, String) reads.
 */
package com.ju.lib.datacommunication.network.http.dns;

import android.os.SystemClock;

import com.ju.lib.datacommunication.network.http.core.HostInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Tools {
    private static final String KEY_RET_CODE = "retCode";
    private static final String RET_CODE_SUCCESS = "0";
    private static final String KEY_DATA = "data";
    private static final String KEY_TTL = "ttl";
    private static final String KEY_TIME = "time";
    private static final String KEY_IPS = "ips";
    private static final String KEY_PROXY_IPS = "proxy";

    /**
     * ip是否符合规定
     */
    public static boolean checkIP(String ip) {
        String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(ip).matches();
    }

    public static List<HostInfo> parseJson(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // Any return code other than "0" gives an empty list rather than an error.
        if (!RET_CODE_SUCCESS.equals(json.getString(KEY_RET_CODE))) {
            return Collections.emptyList();
        }
        JSONObject data = json.getJSONObject(KEY_DATA);

        Iterator<String> keys = data.keys();
        List<HostInfo> result1 = new ArrayList<>();
        // Every record from one response shares this client timestamp.
        long timestamp = SystemClock.elapsedRealtime();
        while (keys.hasNext()) {
            String key = keys.next();
            final HostInfo item = parseItem(key, data.getJSONObject(key), timestamp);
            // Entries parseItem rejects are skipped rather than failing the batch.
            if (item != null) {
                result1.add(item);
            }
        }
        return result1;
    }

    public static HostInfo parseItem(String hostname, String json) throws JSONException {
        // Passing -1 makes parseItem take the timestamp from the stored "time" field.
        return parseItem(hostname, new JSONObject(json), -1);
    }

    public static HostInfo parseItem(String hostname, JSONObject object, long timestamp) throws JSONException {
        final long ttl = object.optLong(KEY_TTL);
        // A missing ttl reads as 0, so records without a positive ttl are rejected.
        if (ttl <= 0) {
            return null;
        }
        final JSONArray ips = object.optJSONArray(KEY_IPS);
        if (ips == null || ips.length() <= 0) {
            return null;
        }
        // The LinkedHashSet drops duplicate addresses but keeps response order; invalid entries
        // are skipped, and a record with none valid is rejected below.
        Set<String> inetAddresses = new LinkedHashSet<>(ips.length());
        for (int i = 0; i < ips.length(); ++i) {
            String ip = ips.getString(i);

            if (checkIP(ip)) {
                inetAddresses.add(ip);
            }
        }
        if (inetAddresses.isEmpty()) {
            return null;
        }
        Set<String> proxyInetAddresses = new LinkedHashSet<>(ips.length());
        JSONArray proxyIps = object.optJSONArray(KEY_PROXY_IPS);
        // Proxy addresses are optional; an absent or empty array leaves an empty set.
        if (proxyIps != null && proxyIps.length() > 0) {
            for (int i = 0; i < proxyIps.length(); ++i) {
                String ip = proxyIps.getString(i);
                if (checkIP(ip)) {
                    proxyInetAddresses.add(ip);
                }
            }
        }

        long timeStamp;
        // With timestamp -1 and "time" absent or 0, the record is stamped with the current
        // elapsedRealtime.
        if (timestamp > 0) {
            timeStamp = timestamp;
        } else {
            timeStamp = object.optLong(KEY_TIME, timestamp);

            if (timeStamp <= 0) {
                timeStamp = SystemClock.elapsedRealtime();
            }
        }

        return new HostInfo.Builder()
                .setHostName(hostname)
                .setTtl(ttl)
                .setClientTimeStamp(timeStamp)
                .addIps(inetAddresses)
                .addProxyIps(proxyInetAddresses)
                .build();
    }

    public static String toJson(HostInfo item) throws JSONException {
        JSONObject object = new JSONObject();
        // Proxy addresses are not written, so a record read back through parseItem has none.
        object.put(KEY_TTL, item.getTtl());
        object.put(KEY_TIME, item.getTimeStamp());
        List<String> ips = item.getIps();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < ips.size(); ++i) {
            jsonArray.put(i, ips.get(i));
        }
        object.put(KEY_IPS, jsonArray);
        return object.toString();
    }

}
