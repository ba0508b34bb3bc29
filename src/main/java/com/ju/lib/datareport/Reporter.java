/*
 * Builds report records from string maps and hands them to a ReportExecutor, and answers questions
 * about the reporting strategy that executor currently holds. Each map must carry an event type
 * and an event position, read under "eventType" and "eventPos" or their lower-case forms. The two
 * are joined to form the event code, and the whole map, as JSON, becomes the payload. Normal
 * reports go through the executor. Crash reports are written straight to ReportDatabase, and then
 * ReportService is started. Every strategy query returns false or null until the executor has a
 * strategy.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class Reporter {
    
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_EVENT_POS = "eventPos";
    
    private static final String TAG = Reporter.class.getSimpleName();
    
    /** exception exception */
    static final int TYPE_EXCEPTION = 0;
    /** debug Info */
    static final int TYPE_DEBUG = 1;
    /** business log */
    static final int TYPE_BUSINESS = 2;
    /** crash exception */
    static final int TYPE_CRASH = 3;
    
    private Context mContext;
    /**
     * Built once in the constructor from the same arguments as the fields below; it takes every
     * normal report and supplies the current Strategy.
     */
    private ReportExecutor mReportExcutor;
    private String mAppKey;
    private String mDeviceId;
    private String mVersion;
    
    Reporter(Context context, Looper looper, Executor executor, String deviceId, String key, String version) {
        mContext = context;
        mReportExcutor = new ReportExecutor(context, looper, executor, deviceId, key, version);
        
        mAppKey = key;
        mDeviceId = deviceId;
        mVersion = version;
    }
    
    /**
     * 上报策略是否已更新。
     * @return {@code true} if ready, {@code false} no ready or unknown.
     */
    public boolean isStrategyReady() {
        return mReportExcutor.getStrategy() != null;
    }
    
    /**
     * 从上报策略中获取{@code key}对应的扩展参数。
     * @param key
     * @return 上报策略中{@code key}对应的扩展参数，可能为{@code null}
     */
    public String getStrategyExtParam(String key) {
        final Strategy strategy = mReportExcutor.getStrategy();
        // A Strategy built by StrategyHelper.parseContent always carries an ext map, empty when
        // the server sent none, so an unknown key yields null rather than an error.
        return strategy == null ? null : strategy.getExt().get(key);
    }
    
    /**
     * True only when a strategy exists, its tag set is non-empty and contains eventCode; e.g. tags
     * {"2001"} with "2001" gives true, with "2002" gives false.
     */
    public boolean checkEventCode(String eventCode) {
        boolean ret = false;
        
        final Strategy strategy = mReportExcutor.getStrategy();
        if (strategy != null) {
            Set<String> tags = strategy.getTags();
            if (tags != null && !tags.isEmpty()) {
                ret = tags.contains(eventCode);
            }
        }
        
        return ret;
    }
    
    /**
     * 返回上报策略中所有扩展参数的{@code key}集合。
     * @return the set of 扩展参数 {@code key}, or {@code null} if no strategy.
     */
    public Set<String> getStrategyExtParamKeys() {
        final Strategy strategy = mReportExcutor.getStrategy();
        return strategy == null ? null : strategy.getExt().keySet();
    }
    
    /**
     * 上报一个日志。
     * @param params ：
     * <li>eventPos</li>
     * <li>eventType</li>
     */
    public void report(Map<String, String> params) {
        // A map lacking type or position yields no bean, and the report is silently dropped.
        ReportBean bean = getBean(params);
        if (null != bean)
            mReportExcutor.report(bean);
    }
    
    public void report(Map<String, String>... params) {
        report(Arrays.asList(params));
    }
    
    public void report(Collection<Map<String, String>> params) {
        // Invalid maps are skipped one by one; the remaining beans, possibly none, go to the
        // executor in a single call.
        List<ReportBean> list = new ArrayList<ReportBean>(params.size());
        ReportBean bean;
        for (Map<String, String> p : params) {
            bean = getBean(p);
            if (null != bean)
                list.add(bean);
        }
        mReportExcutor.report(list);
    }
    
    public void reportCrash(Map<String, String> params) {
        // Crash reports ignore the leading digit of the type and are always tagged TYPE_CRASH.
        ReportBean bean = getBean(TYPE_CRASH, params);
        if (null != bean) {
            // Persisted here instead of going through the executor; the service is then started
            // with this reporter's device id and version.
            ReportDatabase.getInstance(mContext).insert(bean);
            startReportService(mContext, mDeviceId, mVersion);
        }
    }
    
    static void startReportService(Context context, String deviceId, String version) {
        Intent service = new Intent(context, ReportService.class);
        service.putExtra("device_id", deviceId);
        service.putExtra("version", version);
        context.startService(service);
    }
    
    private ReportBean getBean(Map<String, String> params) {
        ReportBean bean = null;
        
        String type = getEventType(params);
        String pos = getEventPos(params);
        if (!TextUtils.isEmpty(pos) && !TextUtils.isEmpty(type)) {
            String eventCode = type + pos;
            // The first character of the event type must be a decimal digit, or parseInt throws
            // out of report; e.g. type "2" and position "001" give code "2001" and business type
            // 2.
            int bussType = Integer.parseInt(type.substring(0, 1));
            // The timestamp is in whole seconds.
            bean = new ReportBean(mAppKey, bussType, eventCode, new JSONObject(params).toString(), System.currentTimeMillis() / 1000);
        }
        
        return bean;
    }
    
    private ReportBean getBean(int bussType, Map<String, String> params) {
        ReportBean bean = null;
        
        String type = getEventType(params);
        String pos = getEventPos(params);
        if (!TextUtils.isEmpty(pos) && !TextUtils.isEmpty(type)) {
            String eventCode = type + pos;
            bean = new ReportBean(mAppKey, bussType, eventCode, new JSONObject(params).toString(), System.currentTimeMillis() / 1000);
        }
        
        return bean;
    }
    
    private String getEventType(Map<String, String> params) {
        return getMap(params, KEY_EVENT_TYPE);
    }
    
    private String getEventPos(Map<String, String> params) {
        return getMap(params, KEY_EVENT_POS);
    }
    
    private String getMap(Map<String, String> params, String key) {
        String value = params.get(key);
        // An empty or missing value under the camel-case key falls back to the lower-case key, so
        // "eventtype" is accepted as well as "eventType".
        return TextUtils.isEmpty(value) ? params.get(key.toLowerCase()) : value;
    }
    
}
