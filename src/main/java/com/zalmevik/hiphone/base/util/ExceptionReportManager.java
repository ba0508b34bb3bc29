/*
 * Sends error events and general events to two reporting back ends, an ExceptionReport client and
 * a fluentd Reporter. Both are held in static fields next to cached device and app identity
 * values. Each getInstance overload lazily creates the shared instance and fills only the identity
 * fields that are still empty, so whichever overload runs first fixes them. The no-argument
 * overload creates sExceptionReport, which exceptionReportMethod uses, and the five-argument
 * overload creates sFluentdReport, which reportFluentd uses. Each report method therefore relies
 * on its overload having run first.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.hicloud.util.ExceptionReport;
import com.ju.lib.datareport.ReportManager;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;

public class ExceptionReportManager {

    /**
     * These identity values are shared by every report; each is set once while empty and never
     * cleared. sAppVersionCode is filled only by the five-argument getInstance.
     */
    private static String sAppVersionCode, sAppVersionName, sDeviceId,
            sDeviceMac;

    private static final String TAG = "ExceptionReportManager";
    private static ExceptionReportManager exceptionreportmanager;
    public static ExceptionReport sExceptionReport;
    public static Reporter sFluentdReport;

    /**
     * Reads identity from HiAppBaseStore.mApp, so the application object must exist before this
     * call. The instance has no fields of its own, and all data lives in the static fields.
     */
    public static ExceptionReportManager getInstance() {
        if(exceptionreportmanager==null) {
            exceptionreportmanager=new ExceptionReportManager();
        }
        if(sExceptionReport==null){
            sExceptionReport = ExceptionReport.getExceptionReport(HiAppBaseStore.mApp,HiAppBaseStore.mApp.getAppKey(),HiAppBaseStore.mApp.getDeviceId_2());
        }
        if(TextUtils.isEmpty(sDeviceId)){
            sDeviceId = HiAppBaseStore.mApp.getDeviceId_2();
        }
        if(TextUtils.isEmpty(sAppVersionName)){
            sAppVersionName = AndroidUtil.getCurrentPackageInfo().versionName;
        }
        if(TextUtils.isEmpty(sDeviceMac)){
            sDeviceMac = DeviceUtil.getLocalMacAddress(HiAppBaseStore.mApp);
        }
        return exceptionreportmanager;
    }

    /**
     * Values passed in are used only for fields that are still empty, so a device id or version
     * name given here is ignored if the other overload ran first. The reporter is built once, for
     * the first appkey given, and later appkeys have no effect.
     */
    public static ExceptionReportManager getInstance(Context c,String deviceId,
        String versionCode,String versionName,String appkey) {

        if(TextUtils.isEmpty(sDeviceId)){
            sDeviceId = deviceId;
        }
        if(TextUtils.isEmpty(sAppVersionCode)){
            sAppVersionCode = versionCode;
        }
        if(TextUtils.isEmpty(sAppVersionName)){
            sAppVersionName = versionName;
        }
        if(TextUtils.isEmpty(sDeviceMac)){
            sDeviceMac = DeviceUtil.getLocalMacAddress(c);
        }

        if(exceptionreportmanager==null) {
            exceptionreportmanager=new ExceptionReportManager();
        }

        if(sFluentdReport == null){
            sFluentdReport = ReportManager.getInstance(c,sDeviceId,sAppVersionCode).getReporter(appkey);
        }
        return exceptionreportmanager;
    }

    /**
     * @param classifyEventCode 详细事件标识代码
     * @param generalEventCode 大事件标识代码
     * @param classifyOperationName 详细事件标识申明
     * @param exceptionMessage 异常错误码
     * @param exceptionName 异常错误描述信息
     * @param exceptionInfo 异常错误信息内容
     */
    public void exceptionReportMethod(String classifyEventCode,String generalEventCode,String classifyOperationName,
                                      String exceptionMessage,String exceptionName,Throwable exceptionInfo){
        String exceptionStringInfo = "";
        if(exceptionInfo != null){
            // Converts the throwable to text through CrashHandler with the limit 500. A null
            // throwable leaves the field as an empty string.
            exceptionStringInfo = CrashHandler.getInstance().getExceptionInfo(exceptionInfo,500);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KeySetException.EVENTTYPE, classifyEventCode);
        map.put(KeySetException.EVENTPOS, generalEventCode);

        map.put(KeySetException.DEVICEID,sDeviceId);
        map.put(KeySetException.MAC,sDeviceMac);

        map.put(KeySetException.APPKEY, HiAppBaseStore.mApp.getAppKey());
        map.put(KeySetException.APPVERSION, sAppVersionName);
        map.put(KeySetException.APPNAME,AndroidUtil.getCurrentPackageInfo().packageName);

        map.put(KeySetException.OPERATIONNAME, classifyOperationName);
        map.put(KeySetException.EXCEPTIONMESSAGE, exceptionMessage);
        map.put(KeySetException.EXCEPTIONNAME, exceptionName);

        map.put(KeySetException.EXCEPTIONINFO,exceptionStringInfo);
        map.put(KeySetException.EXTRAMESSAGE,"");

        // Events are sent only while UtilTools.isUseWifi reports true; otherwise the map is
        // dropped and nothing is kept for later.
        if (UtilTools.isUseWifi(HiAppBaseStore.mApp)) {
            sExceptionReport.reportInfo(map);
        }

    }



    /**
     * @param sEventCode 事件标识编码
     * @param map 其它拓展信息
     * @Description 使用fluentd上报事件
     */

    public void reportFluentd(String sEventCode, HashMap<String, String> map) {
        // A null map is replaced, but a non-null map is written into, so the caller's own map
        // gains the event keys.
        if(map == null){
            map = new HashMap<String, String>();
        }

            // Codes of six or more characters are split into a three-character type and the
            // remainder as position, so 099199 gives eventType 099 and eventPos 199. Shorter or
            // empty codes send the map without any event keys.
            if(!TextUtils.isEmpty(sEventCode) && sEventCode.length() >= 6){
                map.put("eventCode", sEventCode);
                map.put("eventType", sEventCode.substring(0, 3));
                map.put("eventPos", sEventCode.substring(3));
            }


            Log.d(TAG,"start report:" + map);
            sFluentdReport.report(map);

    }

    /**
     * 关于错误详细事件标识代码
     */
    public class DetailExceptionEventCodeCauseByCode {
        /**
         * 崩溃异常
         */
        public final static String DETAIL_CRASHHANDLER_EXCEPTION = "199";
        /**
         * 详细事件标识申明  具体崩溃异常
         */
        public final static String EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION =
            "CrashHandlerException";
    }

    /**
     * 关于错误大事件标识代码
     */
    public class GeneralExceptionEventCode {
        /**
         * 崩溃异常
         */
        public final static String GENERAL_CRASHHANDLER_EXCEPTION = "099";
    }

    /**
     *异常错误统计接口主要键值对中key与value值约束（可扩展）
     */
    public class KeySetException {
        /** 事件大识别码 */
        public final static String EVENTTYPE = "eventType";
        /** 事件详细识别码*/
        public final static String EVENTPOS = "eventPos";

        /**
         *  用户唯一Id（暂时采用deviceid）
         */
        public final static String DEVICEID = "deviceId";
        /**
         * 设备MAC
         */
        public final static String MAC = "mac";

        /**
         * app应用对应的key
         */
        public final static String APPKEY = "appKey";
        /**
         * app应用对应的版本
         */
        public final static String APPVERSION = "appVersion";
        /**
         * app名称
         */
        public final static String APPNAME = "appName";
        /**
         * 操作名称
         */
        public final static String OPERATIONNAME = "operationName";
        /**
         * 异常错误码或异常错误信息
         */
        public final static String EXCEPTIONMESSAGE = "exceptionMessage";
        /**
         * 异常错误描述
         */
        public final static String EXCEPTIONNAME = "exceptionName";

        /**
         * 异常错误详细信息
         */
        public final static String EXCEPTIONINFO = "exceptionInfo";
        /**
         * 额外信息
         */
        public final static String EXTRAMESSAGE = "extraMessage";

    }

    /**
     * 操作名称详细定义
     */
    public class ExceptionOperationName{
        /**
         * 崩溃异常
         */
        public final static String EVENTMESSAGE_GENERAL_CRASHHANDLER_EXCEPTION = "CrashHandlerException";
    }
}
