/*
 * Runs one interstitial ad per Application: load() asks the shared HttpRequest for a token and ad
 * content, and show() reads the fetched fields from that HttpRequest and starts
 * InterstitialActivity with them as intent extras. The static adShowed, adClicked, adSkipped and
 * adClosed callbacks forward events to the registered InterstitialListener and send fluentd and
 * third-party monitor reports. Most state is static, so these entry points work without a
 * reference to the instance. A home-key receiver records when the app left the foreground, and a
 * lifecycle callback may reload with start mode 1 when an activity starts again. destroy() removes
 * both hooks and clears the singleton, so the next getInstance builds a new object.
 */
package com.ju.sdk.cmpm;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ju.sdk.cmpm.bean.ADInfo;
import com.ju.sdk.cmpm.bean.ReportUrlInfo;
import com.ju.sdk.cmpm.bean.UrlInfo;
import com.ju.sdk.cmpm.request.HttpRequest;
import com.ju.sdk.cmpm.util.ADLog;
import com.ju.sdk.cmpm.util.AndroidUtil;
import com.ju.sdk.cmpm.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    /**
     * Singleton set by getInstance and cleared by destroy through setMInterstitialAd.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Set in the constructor; show, the report helpers and the static callbacks read the ad fields
     * fetched into it by load.
     */
    private static HttpRequest mHttpRequest = null;
    private static Application mContext;
    /**
     * Static and possibly null; destroy clears it, so a listener must be set again after a new
     * getInstance.
     */
    private static InterstitialListener mInterstitialListener;
    private HomeWatcherReceiver mHomeWatcherReceiver;
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /**
     * Set from outside through setAdClickedState; while true, onActivityStarted neither reloads
     * nor re-registers the home-key receiver.
     */
    private static boolean mAdClicked = false;
    /**
     * Taken from the "logoId" key of the parameter JSON and sent to the activity only for show
     * type 3.
     */
    private String msLogoId = null;
    /**
     * Wall-clock milliseconds of the last home-key press, or 0 before any press.
     */
    private long mTimeToBackground = 0;
    /**
     * Set by HomeWatcherReceiver and consumed by the next onActivityStarted, so one home press
     * triggers at most one reload check.
     */
    private boolean mHomeKeyIsPressed = false;
    /**
     * Mirrored into HttpRequest; while true, show() fails with code -24.
     */
    private boolean isDestroyed = false;
    /**
     * Only onActivityStarted does any work; the other lifecycle hooks are empty.
     */
    private Application.ActivityLifecycleCallbacks mCallBack = new Application.ActivityLifecycleCallbacks() {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mHttpRequest != null) {
            ADLog.d(TAG, "onActivityStarted() mHomeKeyIsPressed=" +
                    mHomeKeyIsPressed + ", mAdClicked=" +
                    mAdClicked + ", miTimeSpaceSeconds="
                    + mHttpRequest.miTimeSpaceSeconds);
            // The flag is cleared even when no reload follows, so a later start without a new home
            // press does nothing.
            if (mHomeKeyIsPressed && !mAdClicked) {
                mHomeKeyIsPressed = false;
                // A gap of 0 or less turns off the timed reload. Example: gap 30 gives a 30000 ms
                // threshold; returning after 45000 ms calls load(1), returning after 10000 ms does
                // not.
                if (mHttpRequest.miTimeSpaceSeconds > 0) {
                    long ctm = System.currentTimeMillis();
                    long delay =  ctm - mTimeToBackground;
                    ADLog.d(TAG, "onActivityStarted() delay=" + delay +
                            ", miTimeSpaceSeconds="
                            + mHttpRequest.miTimeSpaceSeconds * 1000L);
                    if (delay > mHttpRequest.miTimeSpaceSeconds * 1000L) {
                        // start mode 1: reload after returning from background
                        load(1);
                    }
                }
                // The receiver unregistered itself on the home press, so a new one is needed to
                // catch the next press.
                registerHomeKeyReceiver();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
};

    /**
     * With a null context it returns before touching any field and registers neither hook.
     */
    private InterstitialAd(Application context, String str) {
        if (context == null) {
            ADLog.e(TAG, "context is null");
            return;
        }

        mContext = context;
        setTimeToBackground(0);
        mHttpRequest = HttpRequest.getInstance(mContext);
        isDestroyed = false;
        if (mHttpRequest != null) {
            // Clears any destroyed flag an earlier destroy() left on the HttpRequest.
            mHttpRequest.setDestroyed(isDestroyed);
        }
        ADLog.d(TAG, "parameterJson = " + str);
        if(!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                msLogoId = obj.optString("logoId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.registerActivityLifecycleCallbacks(mCallBack);
        registerHomeKeyReceiver();
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore theirs until destroy() clears it.
     */
    public static InterstitialAd getInstance(Application context, String parameterJson) {
        if (mInterstitialAd == null) {
            synchronized (InterstitialAd.class) {
                if (mInterstitialAd == null) {
                    mInterstitialAd = new InterstitialAd(context, parameterJson);
                }
            }
        }
        return mInterstitialAd;
    }

    /**
     * 通过Token,AppKey\AppSecret到服务器请求广告数据.<br>
     * 在调用{@link #show()}之后,开发者应该立即调用此接口继续请求下一条广告数据. 这样,
     * 当再次调用{@link #show()}时, 广告可以立即展示给用户了.
     */
    public void load() {
        // Start mode 0 marks a call made by the developer; the mode later comes back in listener
        // callbacks through miStartMode.
        load(0);
    }

    /**
     * 调用此接口进行广告请求
     * @param iStartMode 开发者传入的调用load参数
     */
    public static void load(int iStartMode) {
        ADLog.d(TAG, "load() startMode=" + iStartMode);
        // With no HttpRequest nothing is requested and the listener gets no callback.
        if (mHttpRequest != null) {
            mHttpRequest.getTokenUseHiSdk(mContext, iStartMode, AdSdk.getMsAppKey(),
                    AdSdk.getMsAppSecret(), mInterstitialListener);
        }
    }


    /**
     * 展示插屏广告.
     * 此接口不会阻塞, 内部完成了Activity的切换.
     * 在调用此接口是, 一定要确保Application已经注册了{InterstitialActivity}.
     */
    public void show() {
        ADLog.d(TAG, "show()");

        // The checks run in order: destroyed gives -24, app not visible gives -23, empty image URL
        // gives -13 plus an error report; only then is the activity started.
        if (mHttpRequest == null) {
            ADLog.e(TAG, "show() mHttpRequest is null");
        } else {
            /**
             * 通知日志收集模块, 统计相关数据
             */
            mHttpRequest.interstitialAdShowIsCalled();

            /**
             * 开发者在错误的时机调用了「show()」接口,记录日志并通知
             */
            if (isDestroyed) {
                ADLog.e(TAG, "ad is destroyed");
                if(mInterstitialListener != null) {
                    mInterstitialListener.onAdFail(mHttpRequest.miStartMode, -24);
                }
            } else if (!CommonUtils.isAppVisibleToUser(mContext)) {
                ADLog.e(TAG, "app is in background. so do not show ad");
                if(mInterstitialListener != null) {
                    mInterstitialListener.onAdFail(mHttpRequest.miStartMode, -23);
                }
            } else if (!TextUtils.isEmpty(mHttpRequest.msUrlAdImage)) {

                /**
                 * 展示数据正常，可以展示广告
                 */
                try {
                    Intent intent = new Intent(mContext, InterstitialActivity.class);
                    intent.putExtra("URL_AD_IMAGE", mHttpRequest.msUrlAdImage);
                    intent.putExtra("DELAY_CLOSE_ACTIVITY", mHttpRequest.miDelayCloseActivity);
                    // Click type, click URL and back text are passed only when a click URL exists.
                    if (!TextUtils.isEmpty(mHttpRequest.msUrlClick)) {
                        intent.putExtra("AD_CLICK_TYPE", mHttpRequest.miAdLinkType);
                        intent.putExtra("URL_AD_CLICK", mHttpRequest.msUrlClick);
                        intent.putExtra("AD_TEXT_BACK", mHttpRequest.msTextBack);
                    }

                    /**
                     * 封装了广告展示的类型(全屏,全屏带logo)
                     */
                    intent.putExtra("INTERSTITIAL_SHOW_TYPE", mHttpRequest.miShowType);
                    if (mHttpRequest.miShowType == 3) {
                        intent.putExtra("INTERSTITIAL_LOGO_ID", msLogoId);
                    }
                    // NEW_TASK is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }catch (ActivityNotFoundException ex) {
                    ADLog.e(TAG, "InterstitialActivity not found, check your proguard file!");
                    return;
                }
                // The timing logs and the show report (action 1) run only when the activity was
                // started.
                ADLog.d(TAG, "getTokenUsed(ms)    =" + (mHttpRequest.mTimeStampAfterGetToken
                        - mHttpRequest.mTimeStampBeforeGetToken));
                ADLog.d(TAG, "getAdContentUsed(ms)=" + (mHttpRequest.mTimeStampAfterGetAdContent
                        - mHttpRequest.mTimeStampBeforeGetAdContent));

                reportFluentd(1);
            } else {
                /**
                 * 展示广告URL为空,记录上报到fluentd,通知开发者
                 */
                ADLog.e(TAG, "show() mHttpRequest.msUrlAdImage is null");
                mHttpRequest.reportFluentdErrorMsg("ad_mob_op",
                        "240002",
                        "show() msUrlAdImage is null", String.valueOf(-13),
                        String.valueOf(mHttpRequest.mTimeStampBeforeGetToken),
                        String.valueOf(mHttpRequest.mTimeStampAfterGetToken),
                        String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent),
                        String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent));
                if(mInterstitialListener != null) {
                    mInterstitialListener.onAdFail(mHttpRequest.miStartMode, -13);
                }

            }
        }
    }

    /**
     * Sends one fluentd event. Action type 1 comes from show, 2 from adClicked and 4 from
     * adSkipped. The time span runs from before the token request to after the ad content arrives.
     * Result is always "1", and the policy id, ad id and uuid keys are added only when non-empty.
     */
    private static void reportFluentd(int iActionType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("starttime",
                String.valueOf(mHttpRequest.mTimeStampBeforeGetToken));
        map.put("endtime",
                String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent));
        map.put("adCode", "ad_mob_op");
        if (!TextUtils.isEmpty(mHttpRequest.msAdpolicyId)) {
            map.put("adpolicyId", mHttpRequest.msAdpolicyId);
        }

        if (!TextUtils.isEmpty(mHttpRequest.msAdId)) {
            map.put("adId", mHttpRequest.msAdId);
        }

        map.put("actionType", String.valueOf(iActionType));
        map.put("Duration", String.valueOf(mHttpRequest.miDelayCloseActivity));
        map.put("Result", "1");
        if (!TextUtils.isEmpty(mHttpRequest.msUuid)) {
            map.put("uuid", mHttpRequest.msUuid);
        }

        mHttpRequest.reportFluentd(mContext, "240000", map);
    }

    /**
     * 结束展示插屏Activity.
     */
    public void close() {
        ADLog.d(TAG, "close()");
        // Delegates to InterstitialActivity's static close method.
        InterstitialActivity.closeThisActivity();
    }

    /**
     * Destroy(释放)插屏广告.
     * 调用此接口后,SDK内部将释放广告数据所占用的资源.
     */
    public void destroy() {
        ADLog.d(TAG, "destroy()");
        isDestroyed = true;

        if (getHttpRequest() != null) {
            getHttpRequest().setDestroyed(isDestroyed);
        }
        //注销home键监听广播
        if (mHomeWatcherReceiver != null) {
            // The receiver may already be gone after a home press; the null check avoids
            // unregistering it twice, which Android rejects with IllegalArgumentException.
            mContext.unregisterReceiver(mHomeWatcherReceiver);
            mHomeWatcherReceiver = null;
        }
        //注销listener

        mContext.unregisterActivityLifecycleCallbacks(mCallBack);
        // Only the singleton is cleared; the static HttpRequest and Application stay set for the
        // next instance.
        setMInterstitialAd(null);
        mInterstitialListener = null;
    }

    /**
     * Free Instance of InterstitialAd Object
     */
    private static void setMInterstitialAd(InterstitialAd iad) {
        mInterstitialAd = iad;
    }

    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    /**
     * An empty URL sends nothing and returns "".
     */
    private static String uploadAdLog(String url) {
        String xml = "";
        ADLog.d(TAG, "url is " + url);
        if (!TextUtils.isEmpty(url)) {
            xml = mHttpRequest.uploadAdLog(url);
        }
        ADLog.d(TAG, "xml is " + xml);
        return xml;
    }

    /**
     * Returns 0 on success and -1 otherwise. Without a local token no request is sent, xml stays
     * null, and the result is -1. For codes "hitv" and "hitvdef" only a response of exactly "0"
     * counts as success, so "1" gives -1; for any other code any non-null response gives 0.
     */
    public static int reportAdDisplay(ReportUrlInfo urlInfo) {
        String xml = null;
        int result = -1;

        String url = "";
        if(mHttpRequest.getLocalToken() != null) {
            url = urlInfo.getUrl() + "&token=" + mHttpRequest.getLocalToken();
            xml = uploadAdLog(url);
        }

        if ((urlInfo.getCode().equals("hitv"))
                || (urlInfo.getCode().equals("hitvdef"))) {// 第三方展现URL侦测
            if ("0".equals(xml)) {
                result = 0;
            }
        } else {
            if (xml != null) {
                result = 0;
            }
        }
        return result;
    }

    public static void report(final ReportUrlInfo ruInfo) {
        // Each call runs on its own thread. In the worst case it sleeps 3 + 30 + 300 + 3000 = 3333
        // seconds before giving up. Only success is passed on to reportAdSendResult; failure
        // leaves no trace.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                int iRes = -1;
                int times = ruInfo.getRetryTimes();
                // Counted once per report() call, not once per attempt inside the loop.
                ruInfo.setRetryTimes(++times);
                // Makes up to five attempts with growing waits between them and stops at the first success.
                for (int i = 0; i < 5; i++) {
                    iRes = reportAdDisplay(ruInfo);
                    if (iRes == 0) {
                        break;
                    }
                    if (i < (5 - 1)) {
                        //sleep 3S * 10^retime
                        try {
                            // Runs between attempts only: 3 s, 30 s, 300 s, then 3,000 s before the
                            // fifth attempt.
                            Thread.sleep((long) ((Math.pow(10, i) * 3000.0)));
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the wait short; the loop goes on to the next
                            // attempt.
                            e.printStackTrace();
                        }
                    }
                }

                if (iRes == 0) {// 第三方URL上报成功
                    ADLog.d(TAG, "report() ReportUrlInfo=" + ruInfo);
                    mHttpRequest.reportAdSendResult(mContext, ruInfo, 1);
                }
            }
        });
        thr.start();
    }

    /**
     * For each ADInfo, picks the URL list that matches the event type. For each URL in it, builds
     * a ReportUrlInfo from the ad's fields and turns it into a full request URL with
     * CommonUtils.assembleSendData. It then starts a separate report thread for that URL, so one
     * event can start many threads.
     */
    @SuppressWarnings("unchecked")
    private static void reportThirdMonitorLog(int iType) {
        List<ADInfo> adlist;
        if ((mHttpRequest == null) || (mHttpRequest.mAdCodeInfo == null)) {
            return;
        }

        adlist = mHttpRequest.mAdCodeInfo.getAdInfos();
        if ((adlist == null) || (adlist.size() <= 0)) {
            return;
        }
        for (ADInfo adInfo : adlist) {
            List<UrlInfo> aUrlInfo = null;
            // 1: view, 2: click, 4: skip
            switch (iType) {
                case 1:
                    aUrlInfo = adInfo.getTurls();
                    break;
                case 2:
                    aUrlInfo = adInfo.getCurls();
                    break;
                case 4:
                    aUrlInfo = adInfo.getSurls();
                    break;
                // An unknown type leaves aUrlInfo null, so every ad is skipped after this warning.
                default:
                    ADLog.w(TAG, "!!!!!ERROR!!!!! reportThirdMonitorLog() iType=" + iType);
                    break;
            }
            if ((aUrlInfo == null) || (aUrlInfo.size() <= 0)) {
                continue;
            }
            for (int j = 0; j < aUrlInfo.size(); j++) {
                final ReportUrlInfo ruInfo = new ReportUrlInfo();
                ruInfo.setAdCode(adInfo.getAdCode());
                ruInfo.setPackageName(adInfo.getPackageName());
                ruInfo.setPolicyId(adInfo.getPolicyId());
                ruInfo.setObjectId(adInfo.getItemId());
                ruInfo.setDuration(adInfo.getDuration());
                ruInfo.setAdId(String.valueOf(adInfo.getAdId()));
                ruInfo.setTime(String.valueOf(AndroidUtil.getUTCTime(mContext)));
                ruInfo.setCode(aUrlInfo.get(j).getCode());
                ruInfo.setUrl(aUrlInfo.get(j).getUrl());
                ruInfo.setSalt(aUrlInfo.get(j).getSalt());

                ruInfo.setCodeId(aUrlInfo.get(j).getCodeId());
                ruInfo.setType(iType);
                AdSdk.getMsMac(mContext);
                String requestUrl = CommonUtils.assembleSendData(mContext, ruInfo);
                // The assembled URL replaces the raw one; reportAdDisplay later appends the token
                // to it.
                ruInfo.setUrl(requestUrl);
                // Starting at 0 makes the first report() call record 1.
                ruInfo.setRetryTimes(0);
                ADLog.d(TAG, "reportThirdMonitorLog() ReportUrlInfo is " + ruInfo);
                report(ruInfo);
            }
        }
    }

    /**
     * Only notifies the listener; unlike skip and click, closing sends no report.
     */
    public static void adClosed() {
        ADLog.d(TAG, "adClosed()");
        if ((mInterstitialListener != null) && (mHttpRequest != null)) {
            mInterstitialListener.onAdDismissed(mHttpRequest.miStartMode);
        }
    }

    public static void adSkipped() {
        ADLog.d(TAG, "adSkipped()");
        if ((mInterstitialListener != null) && (mHttpRequest != null)) {
            // A skip reaches the listener as a dismissal, the same callback adClosed uses.
            mInterstitialListener.onAdDismissed(mHttpRequest.miStartMode);
        }

        reportFluentd(4);
        reportThirdMonitorLog(4);
    }

    /**
     * Sends only the third-party view URLs; the fluentd show event (action 1) is sent by show()
     * after starting the activity.
     */
    public static void adShowed() {
        ADLog.d(TAG, "adShowed()");
        if ((mInterstitialListener != null) && (mHttpRequest != null)) {
            mInterstitialListener.onAdPresent(mHttpRequest.miStartMode);
        }

        reportThirdMonitorLog(1);

    }

    /**
     * Notifies the listener, then sends the fluentd click event (action 2) and the third-party
     * click URLs.
     */
    public static void adClicked() {
        ADLog.d(TAG, "adClicked()");
        if ((mInterstitialListener != null) && (mHttpRequest != null)) {
            mInterstitialListener.onAdClicked(mHttpRequest.miStartMode);
        }

        reportFluentd(2);
        reportThirdMonitorLog(2);
    }

    /**
     * An inner class so it can set the instance's home-key flag and background time.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            ADLog.i(TAG,"intentAction ="+intentAction);

            if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                ADLog.i(TAG,"reason ="+reason);
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) {
                    // homekey
                    mHomeKeyIsPressed = true;
                    setTimeToBackground(System.currentTimeMillis());
                    ADLog.i(TAG,"mHomeKeyIsPressed set to true");

                    // Unregisters itself after the first home press, so it fires at most once per
                    // trip to the background; onActivityStarted registers a fresh one.
                    if (mHomeWatcherReceiver != null && mContext != null) {
                        mContext.unregisterReceiver(mHomeWatcherReceiver);
                        mHomeWatcherReceiver = null;
                    }
                }
            }
        }
    }

    /**
     * Stores the new receiver in mHomeWatcherReceiver, which destroy and the receiver itself use
     * to unregister it.
     */
    private void registerHomeKeyReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(mHomeWatcherReceiver, homeFilter);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        mInterstitialListener = listener;
    }

    private void setTimeToBackground(long t) {
        mTimeToBackground = t;
    }

    public static void setAdClickedState(boolean b) {
        mAdClicked = b;
    }

    /**
     * 获取请求广告数据的超时时间.
     * @return  广告超时时间, 单位:ms
     */
    public int getTimeoutMs() {
        // Falls back to 500 ms when no HttpRequest exists.
        if (mHttpRequest != null) {
            return mHttpRequest.miTimeoutInterfaceReturn;
        }
        return 500;
    }
}
