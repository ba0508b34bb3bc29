/*
 * Receives entry broadcasts and opens the matching store screen in a new task. It first records
 * which outside package sent the user here, then either launches the intent that
 * AndroidUtil.processCustomBroadcast returns or, failing that, builds one from the action and the
 * data URI's query parameters for the details, search, manager or album screens. The app's entered
 * state (getIsEnter) picks the target page's class or the start class with a "from" extra naming
 * the page. Each built intent carries the caller's extras and an "upJson" event record tagged with
 * the source package or "-1".
 */
package com.zalmevik.cde.store.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.logging.HiLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 程序主界面启动广播
 */
public class AppStoreEntryBroadcastReceiver extends BroadcastReceiver {

    /**
     * Saved at the start of each onReceive so processThirdPackageName and the launch calls can use
     * it without taking a parameter.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Set on every broadcast, before any routing, including the custom-broadcast path.
        HiAppStore.isSafe = true;
        HiLog.d("进入AppStoreEntryBroadcastReceiver");
        // Adding an extra guarantees intent.getExtras() below is non-null, so
        // bundleFromIntent.putBoolean cannot hit a null bundle; the flag also travels into every
        // built intent through putExtras(bundleFromIntent).
        intent.putExtra("ISTHIRDPARTNERENTRY", true);
        // Must run before getExtras(), which returns a copy: THIRDPARTNER_PACKAGENAME only reaches
        // bundleFromIntent, and from there each "srcpackagename" lookup, if it has already been
        // written here.
        processThirdPackageName(intent);

        Bundle bundleFromIntent = intent.getExtras();
        Intent href = null;
        // When this is true, changeSiloJump is tried first, and startActivity runs only if it
        // returns false; when false, the intent is started directly.
        boolean sup = AndroidUtil.is3TvSupportChangeSilo(mContext);
        //收到指定广播，进入商城
        if (null != (href = AndroidUtil.processCustomBroadcast(intent, mContext))) {
            if (!sup || !AndroidUtil.changeSiloJump(mContext, href, mContext.getPackageName())) {
                mContext.startActivity(href);
            }
        }
        //其他广播，按action跳转到对应页面
        else {
            // Without a data URI no branch runs, href stays null and nothing is launched.
            Uri data = intent.getData();
            if (data != null) {
                boolean isBack = false;
                String backToMain = data.getQueryParameter("backToMain");
                try {
                    // parseBoolean is true only for "true" in any case: "TRUE" gives true, "yes"
                    // or null give false. The value is stored only when the parameter is present
                    // and non-empty, so a missing parameter adds no key.
                    isBack = Boolean.parseBoolean(backToMain);
                    if (!TextUtils.isEmpty(backToMain)) {
                        bundleFromIntent.putBoolean("backToMain", isBack);
                    }
                    Log.d("backToMain", "backToMain:" + backToMain + " isBack:" + isBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("com.zalmevik.store.tv.AppDetailEntryBroadcast".equals(intent.getAction()) || "com.zalmevik.store.itv.AppDetailEntryBroadcast".equals(intent.getAction())) {
                    href = new Intent();
                    String appId = data.getQueryParameter("appId");
                    // Examples: "123" gives 123L, "abc" fails parsing and gives 0L, and a missing
                    // or empty parameter also gives 0L.
                    if (!TextUtils.isEmpty(appId)) {
                        try {
                            href.putExtra("appId", Long.valueOf(appId));
                        } catch (NumberFormatException e) {
                            href.putExtra("appId", 0L);
                        }
                    } else {
                        href.putExtra("appId", 0L);
                    }
                    String packageName = data.getQueryParameter("packageName");
                    href.putExtra("packageName", packageName);
                    // Copied after appId and packageName, so a same-named extra from the caller
                    // replaces the values parsed from the URI.
                    href.putExtras(bundleFromIntent);
                    if (HiAppStore.mApp.getIsEnter()) {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("details"));
                    } else {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("start"));
                        href.putExtra("from", "details");
                    }
                    href.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionid", HiAppStore.mApp.getUDID());
                        jsonObject.put("srceventcode", "219000");
                        jsonObject.put("eventcode", "207000");
                        jsonObject.put("requestid", String.valueOf(System.currentTimeMillis()));
                        // Records the raw query string, not the parsed number, so a non-numeric
                        // appId is logged as sent.
                        jsonObject.put("appid", appId);
                        jsonObject.put("original", "0");
                        // Reads the source package from href; it is there only because
                        // bundleFromIntent was copied in above.
                        String packageNamesss = href.getStringExtra("THIRDPARTNER_PACKAGENAME");
                        if (TextUtils.isEmpty(packageNamesss)) {
                            packageNamesss = "-1";
                        }
                        jsonObject.put("srcpackagename", packageNamesss);
                        href.putExtra("upJson", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("com.zalmevik.store.tv.AppSearchEntryBroadcast".equals(intent.getAction()) || "com.zalmevik.store.itv.AppSearchEntryBroadcast".equals(intent.getAction())) {
                    href = new Intent();
                    // The search words are passed on unchanged, null if absent; no emptiness check
                    // is made.
                    String key = data.getQueryParameter(CDEConst.SEARCH_WORDS);
                    href.putExtra(CDEConst.SEARCH_WORDS, key);
                    href.putExtras(bundleFromIntent);
                    if (HiAppStore.mApp.getIsEnter()) {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("search"));
                    } else {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("start"));
                        href.putExtra("from", "search");
                    }
                    href.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionid", HiAppStore.mApp.getUDID());
                        jsonObject.put("srceventcode", "219000");
                        jsonObject.put("eventcode", "200200");
                        String packageNamesss = href.getStringExtra("THIRDPARTNER_PACKAGENAME");
                        if (TextUtils.isEmpty(packageNamesss)) {
                            packageNamesss = "-1";
                        }
                        jsonObject.put("srcpackagename", packageNamesss);
                        href.putExtra("upJson", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("com.zalmevik.store.tv.AppManagerEntryBroadcast".equals(intent.getAction()) || "com.zalmevik.store.itv.AppManagerEntryBroadcast".equals(intent.getAction())) {
                    href = new Intent();
                    // Copied first here, so the parsed "AppManager" value below replaces any
                    // caller extra of that name.
                    href.putExtras(bundleFromIntent);
                    String string = data.getQueryParameter("AppManager");
                    int manager;
                    // A missing or non-numeric parameter falls back to 1; for example "2" gives 2
                    // and "x" gives 1.
                    if (null == string) {
                        manager = 1;
                    } else {
                        try {
                            manager = Integer.parseInt(string);
                        } catch (NumberFormatException e) {
                            manager = 1;
                        }
                    }
                    href.putExtra("AppManager", manager);
                    if (HiAppStore.mApp.getIsEnter()) {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("manage"));
                    } else {
                        // Same effect as putExtra("from", "manage") in the other branches, passed
                        // through a separate Bundle.
                        Bundle mbBundle = new Bundle();
                        mbBundle.putString("from", "manage");
                        href.putExtras(mbBundle);
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("start"));
                    }
                    href.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionid", HiAppStore.mApp.getUDID());
                        jsonObject.put("srceventcode", "219000");
                        jsonObject.put("eventcode", "206001");
                        String packageNamesss = href.getStringExtra("THIRDPARTNER_PACKAGENAME");
                        if (TextUtils.isEmpty(packageNamesss)) {
                            packageNamesss = "-1";
                        }
                        jsonObject.put("srcpackagename", packageNamesss);
                        href.putExtra("upJson", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("com.zalmevik.store.tv.TO_ALBUMS".equals(intent.getAction()) || "com.zalmevik.store.itv.TO_ALBUMS".equals(intent.getAction())) {
                    href = new Intent();
                    //专题 分类参数
                    String isCateogryo = data.getQueryParameter("isCategory");
                    String storeId = data.getQueryParameter("storeId");
                    String categoryId = data.getQueryParameter("categoryId");
                    Bundle mbd = new Bundle();
                    // isDigitsOnly rejects signs and letters, so "-5" gives -1; a digit string too
                    // large for a long, such as twenty nines, passes that check but fails valueOf
                    // and also gives -1.
                    if (!TextUtils.isEmpty(categoryId) && TextUtils.isDigitsOnly(categoryId)) {
                        try {
                            mbd.putLong("categoryId", Long.valueOf(categoryId));
                        } catch (NumberFormatException e) {
                            mbd.putLong("categoryId", -1l);
                        }
                    } else {
                        mbd.putLong("categoryId", -1l);
                    }
                    // A missing isCategory gives false, which routes the event as a topic rather
                    // than a category.
                    boolean isCateogry = Boolean.parseBoolean(isCateogryo);
                    mbd.putBoolean("isCategory", isCateogry);
                    HiLog.d("接受广播                                  isCateogry=" + isCateogry);
                    mbd.putString("storeId", storeId);
                    href.putExtras(mbd);
                    if (HiAppStore.mApp.getIsEnter()) {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("album"));
                    } else {
                        href.setClassName(context, HiAppStore.parterNeedsClass.get("start"));
                        href.putExtra("from", "album");
                    }
                    href.putExtra("pagename", mContext.getString(R.string.appstore_category));
                    // Copied last in this branch, so caller extras named categoryId, isCategory,
                    // storeId, from or pagename replace the values set above.
                    href.putExtras(bundleFromIntent);
                    href.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionid", HiAppStore.mApp.getUDID());
                        jsonObject.put("srceventcode", "219000");
                        jsonObject.put("eventcode", isCateogry ? "221000" : "222000");
                        jsonObject.put("requestid", String.valueOf(System.currentTimeMillis()));
                        if (isCateogry) {
                            // Uses the raw query string, so a missing or rejected categoryId is
                            // logged as "null" or as sent, not as the -1 placed in the bundle.
                            jsonObject.put("categoryid", String.valueOf(categoryId));
                        } else {
                            jsonObject.put("topicid", String.valueOf(categoryId));
                            jsonObject.put("columnid", "-1");
                            jsonObject.put("rowid", "-1");
                            jsonObject.put("original", "0");
                        }
                        String packageNamesss = href.getStringExtra("THIRDPARTNER_PACKAGENAME");
                        if (TextUtils.isEmpty(packageNamesss)) {
                            packageNamesss = "-1";
                        }
                        jsonObject.put("srcpackagename", packageNamesss);
                        href.putExtra("upJson", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only by the four known actions that have a data URI; any other action leaves
            // href null and the broadcast is ignored.
            if (href != null) {
                href.addFlags(4194304);
                if (!sup || !AndroidUtil.changeSiloJump(mContext, href, mContext.getPackageName())) {
                    mContext.startActivity(href);
                }
            }
        }
    }

    /**
     * Ensures the intent carries THIRDPARTNER_PACKAGENAME, in this order: keep an existing value,
     * else copy the "thirdPackageName" extra, else guess from recent tasks. Any exception in the
     * guess is printed and the intent is left unchanged.
     */
    private void processThirdPackageName(Intent data) {
        String packageName = data.getStringExtra("THIRDPARTNER_PACKAGENAME");
        if (TextUtils.isEmpty(packageName)) {
            packageName = data.getStringExtra("thirdPackageName");
            if (TextUtils.isEmpty(packageName)) {
                try {
                    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Asks for at most two recent tasks; the guess is made only when exactly two
                    // come back, so with zero or one task no name is set.
                    List<ActivityManager.RecentTaskInfo> list = activityManager.getRecentTasks(2, 0);
                    if (list.size() == 2) {
                        ComponentName cn;
                        int index = 0;
                        for (index = 0; index < list.size(); index++) {
                            Intent baseActivity = list.get(index).baseIntent;
                            cn = baseActivity.getComponent();
                            String packageNamessss = cn.getPackageName();
                            String classNamesss = cn.getClassName();
                            // The first task whose base component belongs to another package is
                            // taken as the caller; if both belong to this app, nothing is written.
                            if (!TextUtils.isEmpty(packageNamessss) && !packageNamessss.equals(mContext.getPackageName())) {
                                HiLog.d("Receiver ComponentName:" + classNamesss + " " + packageNamessss);
                                data.putExtra("THIRDPARTNER_PACKAGENAME", packageNamessss);
                                break;
                            }
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                data.putExtra("THIRDPARTNER_PACKAGENAME", packageName);
            }
        }
    }

}
