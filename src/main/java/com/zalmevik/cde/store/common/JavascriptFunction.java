/*
 * Exposes navigation actions to JavaScript in a WebView. Each annotated method logs its arguments,
 * builds an intent and starts it with the stored context. details, album, search and manage open
 * store pages through view intents with custom-scheme URIs, each marked with the ISINSIDE extra.
 * goToVod hands a JSON string to an explicit video activity and falls back to other targets when
 * that start throws. getToken returns the application's login token, first refreshing login when
 * the status or an empty token calls for it.
 */
package com.zalmevik.cde.store.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.hitv.logging.HiLog;

import org.json.JSONObject;

/**
 * 网页内JavaScript支持:便于网页内进入相关操作<br>
 * 若确定web要支持则需：<br>
 * 1, WebView的settings中设置支持JavaScript:<br>
 * settings.setJavaScriptEnabled(true);<br>
 * 2, 在WebView中添加JavaScript接口给Web使用：<br>
 * addJavascriptInterface(new JavascriptFunction(this),
 * JavascriptFunction.ALIASES); <br>
 *
 */
public class JavascriptFunction {
    protected final static String TAG = "JavascriptFunction";
    public static final String ALIASES = "himarket";
    /**
     * Every intent in this class is started from this context, and isAppInstalled uses it for the
     * package manager.
     */
    protected Context context = null;

    public JavascriptFunction(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void details(String id, int isAutodownload) {
        HiLog.d(TAG , "details:"+id + " " + isAutodownload);
        Intent it = new Intent(Intent.ACTION_VIEW);

        it.setData(Uri.parse("himarket://details?id=" + Uri.encode(id)+"&isAutoDownload="+isAutodownload));
        it.putExtra("log_key_parent_type", "1005");
        it.putExtra("ISINSIDE", true);
        context.startActivity(it);
    }

    @JavascriptInterface
    public void album(boolean isCategory, int albumId, int categoryId){
        HiLog.d(TAG , "album:"+ isCategory + " " + albumId + " " + categoryId);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("himarket://album?isCategory="+isCategory+"&storeId="+ albumId +"&categoryId="+categoryId));
        it.putExtra("ISINSIDE", true);
        context.startActivity(it);
    }

    @JavascriptInterface
    public void search(String q) {
        HiLog.d(TAG , "search:"+q);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("himarket://search?q="+Uri.encode(q)));
        it.putExtra("ISINSIDE", true);
        context.startActivity(it);
    }

    @JavascriptInterface
    public void manage(int tab) {

        HiLog.d(TAG , "manage:"+tab);

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("himarket://manage?AppManager="+tab));

        it.putExtra("ISINSIDE", true);
        context.startActivity(it);
    }

    /**
     * 跳转点播
     * @param para - 点播参数，json格式 。
     *             {"id":"11114064", "externalUrl":"com.cplatform.vod", "cornerMarkCode":"013"
     *              , "episodeId":"1", "typeCode":"1003","playType":2}
     */
    @JavascriptInterface
    public void goToVod(String para){
        HiLog.d(TAG , "goToVod:" + para);
        // The raw JSON string is passed unparsed as the vodParam extra. If starting this explicit
        // component throws, the catch block tries the fallbacks.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.zalmevik.vod", "com.zalmevik.vod.activity.ThirdPartnerEntryActivity");
            intent.putExtra("vodParam", para);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // When the second video package is present, the JSON is parsed and its id and
                // typeCode fill a detail URI. Otherwise the store's own details page for the video
                // package opens.
                if (isAppInstalled(context, "com.jamdeo.tv.vod")) {
                    JSONObject jo = new JSONObject(para);

                    String id = jo.optString("id");

                    // optInt gives 0 for a missing key, and a typeCode not listed below leaves
                    // type as "movie". With typeCode "1003", type becomes "tv".
                    int typeCode = jo.optInt("typeCode");

                    String type = "movie";

                    if (typeCode == 2005) {
                        //专辑
                        type = "vodAlbum";
                    } else if (typeCode == 1003) {
                        //电视剧
                        type = "tv";
                    } else if (typeCode == 1002) {
                        //电影
                        type = "movie";
                    }

                    Intent it = new Intent(Intent.ACTION_VIEW);
                    // The id appears twice: once as programSeriesId and once after an encoded
                    // slash in actionParams. With id 11114064, the query holds
                    // programSeriesId=11114064 and actionParams=%2F11114064.
                    it.setData(Uri.parse("vod://detail?source=JAMDEO_CLOUD&programSeriesId=" + id + "&actionParams=%2F" + id + "&type=" + type));
                    context.startActivity(it);
                } else {
                    //应用内商城展示点播详情
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("himarket://details?id=com.zalmevik.vod"));
                    it.putExtra("ISINSIDE", true);
                    context.startActivity(it);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }



    /**
     * getPackageInfo throws for a package that is not installed. The catch leaves b false, so the
     * result is true only when package info was found.
     */
    private static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        boolean b= false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packagename, 0);

            if (packageInfo != null)
            {
                b=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }




    /**
     * Broadcasts an event that carries a name and a PendingIntent wrapping searchIntent.
     * FLAG_CANCEL_CURRENT cancels any matching PendingIntent before a new one is made.
     */
    private void siloSwitchingStart(Intent searchIntent,Context context){
        final String SILO_SWITCHING_EVENT = "com.jamdeo.tv.policy.SILO_SWITCH_EVENT";
        final String PATRAM_SILO_NAME = "silo_name";
        final String PATRAM_PENDINGINTENT = "com.jamdeo.tv.common.SiloConstants.PendingIntent";
        final String SILO_NAME = "OnDemand";

        Intent intent = new Intent();
        intent.setAction(SILO_SWITCHING_EVENT);
        intent.putExtra(PATRAM_SILO_NAME, SILO_NAME);
        //searchIntent -- 跳转到播控系统后，跳转到大屏应用的Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, searchIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        intent.putExtra(PATRAM_PENDINGINTENT,pendingIntent);
        context.sendBroadcast(intent);
    }

    /**
     * 获取登录令牌，未登录或令牌为空时先刷新登录
     */
    @JavascriptInterface
    public String getToken(){
        // A refresh runs when the login status is 1 or the token is empty. The token is read only
        // after refreshService returns.
        if(HiAppStore.mApp.getLoginStatus()==1 || TextUtils.isEmpty(HiAppStore.mApp.getToken())){
            AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppStore.mApp);
            appStoreServiceHandler.refreshService(HiAppStore.mApp);
        }
        HiLog.d(TAG , "getToken");
        return HiAppStore.mApp.getToken();
    }
}
