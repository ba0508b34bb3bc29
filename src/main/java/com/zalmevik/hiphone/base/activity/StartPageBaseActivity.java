/*
 * Runs the launch page that decides when to leave for MainPageActivity and what to show until
 * then: a server-supplied start picture that can link to an app, a topic or a web page, a grid of
 * suggested apps to install, or an interstitial ad. onCreate prepares settings and views. The
 * overridden StartupBaseActivity hooks gotoPortal, handleError and gotoCustomActivity pass through
 * the network-notice dialog and the storage and phone-state permission request, then fetch start
 * info with generalDefaultDatas or downloadpicture. Replies go to showPicture or showLocalPicture,
 * and picture downloads report back through downloadImageRefresh. Leaving is driven by mHandler on
 * the main looper: limitToMainTime is posted as a 3-second cap, message 1 runs a once-per-second
 * skip countdown, and buttons or picture clicks can jump early. Flags such as isShow,
 * isDelayToMain, mAdErrorCode and mHasShowAd are shared between these callbacks, ad-listener
 * threads and background tasks.
 */
package com.zalmevik.hiphone.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileStartInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileSysConfigReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileStartInfo;
import com.zalmevik.cde.store.common.StartupBaseActivity;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.FileUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoSelect;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.ImageDownloader;
import com.zalmevik.hiphone.base.util.ScilentInstallThread;
import com.zalmevik.hiphone.base.util.ScilentInstallThreadPool;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.TaskUtil;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.CommonDialog;
import com.zalmevik.hiphone.base.view.NetNoticeDialog;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.StartPageAppItemView;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;
import com.ju.sdk.cmpm.InterstitialAd;
import com.ju.sdk.cmpm.InterstitialListener;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements DownloadImageListener so ImageDownloadHandler hands picture download results back
 * through downloadImageRefresh; concrete subclasses supply only the launcher icon resource and the
 * root background view.
 */
public abstract class StartPageBaseActivity extends StartupBaseActivity implements ImageDownloadHandler.DownloadImageListener {
    /**
     * GAME_CENTER and APP_CENTER equal 0 and 1; setAppName treats 0 as one text pair and every
     * other type as the other.
     */
    public final int GAME_CENTER = 0;
    public final int APP_CENTER = 1;
    private static final String TAG = StartPageBaseActivity.class.getSimpleName();
    private GridView mGridView;
    private LinearLayout installMainList;
    private RelativeLayout llMainList;
    private boolean isOneClickInstall = false;
    private TextView selectCount;

    private Button installButton;

    private ImageView typeImageView;
    private Button countDownButton;
    private Button countDownButtonList;
    /**
     * Apps offered in the hot-apps grid, filled by initDataMobileInfos with at most nine entries
     * and read by the adapter and the install button.
     */
    private List<MobileAppInfo> mStartAppsList = new ArrayList<MobileAppInfo>();
    /**
     * Scratch list for initDataMobileInfos: first the apps of every start info, then the list
     * returned by filterMobileApp, which replaces it.
     */
    private List<MobileAppInfo> filterMobileAppAppsList = new ArrayList<MobileAppInfo>();
    private View typeView;
    private StartAppsAdapter mAdapter;
    /**
     * Start infos from the latest start-info reply; each may carry its own list of apps for the
     * hot-apps grid.
     */
    private List<MobileStartInfo> appList = new ArrayList<MobileStartInfo>();
    private List<StartPageAppItemView> appItemViews = new ArrayList<StartPageAppItemView>();
    private RelativeLayout bgIv;
    private FrameLayout containerFl;
    private ImageView imgLauncherIcon;
    private TextView tvAppName;
    private TextView tvAppNameState;
    /**
     * Picture URL from the latest start-info reply. When it is empty, generalDefaultDatas goes
     * straight to the ad check, downLoadADPic does nothing and showPicture handles only type 98.
     */
    private String backgroundUrl;
    /**
     * Cache folder for the start picture, set in onCreate; downLoadADPic writes into it and
     * getDirPicNames and showLocalPicture read from it.
     */
    private String mStartupPicDir = "";
    /**
     * startPageId is passed as the source with downloads, detail opens and click reports; objectId
     * names the app, topic or link target that a picture click opens.
     */
    private long startPageId;
    private long objectId;
    /**
     * Gate for starting the countdown from downloadImageRefresh: showPicture sets it, and the
     * first countdown start, the cap or a picture click clears it, so a later image callback does
     * not start a second countdown.
     */
    private boolean isDelayToMain = true;
    /**
     * When true at the moment the countdown starts or the cap fires, the repeat-start setting is
     * set true and isStop is raised. Set by accepting the network notice and by a version or
     * update-time change; cleared by gotoPortal, every countdown tick and most local-picture
     * cases.
     */
    private boolean isShow = false;
    /**
     * Once raised, a successful image callback no longer resets the repeat-start setting to false.
     */
    private boolean isStop = false;
    /**
     * Seconds left on the skip countdown; overwritten from the stored show time before each
     * countdown and decremented by message 1.
     */
    private int delayMainTime = 5;// second
    private String url;
    private String urltitle;
    /**
     * Set when the user leaves through a skip button, the install button or a picture click; the
     * countdown reaching zero then does not open the main page again.
     */
    private boolean isJumpDetail = false;
    private ImageView app_list_bg;


    /**
     * Grid adapter for the hot-apps list. Each app is wrapped with a selection flag that starts
     * true, and selectCount tracks how many are selected so the listener can update the count text
     * and the install button label.
     */
    private static class StartAppsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MobileAppInfoSelect> startAppsSelectList;
        private Context context;
        private int selectCount;

        interface OnSelectCountChangeListener {
            void onChange(int count);
        }

        private OnSelectCountChangeListener onChangeListener;

        /**
         * Reports the current count at once, so the count text and button match the list as soon
         * as the listener is attached; a null listener gets nothing.
         */
        public void setOnChangeListener(OnSelectCountChangeListener onChangeListener) {
            this.onChangeListener = onChangeListener;
            if (this.onChangeListener != null) {
                this.onChangeListener.onChange(selectCount);
            }
        }

        public List<MobileAppInfoSelect> getStratAppsSelectList() {
            return startAppsSelectList;
        }

        /**
         * Every app starts selected, so selectCount equals the list size; e.g. three apps give a
         * count of 3. A null or empty list leaves the adapter empty with a count of 0.
         */
        public StartAppsAdapter(Context context, List<MobileAppInfo> startAppsList) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            startAppsSelectList = new ArrayList<MobileAppInfoSelect>();
            if (startAppsList != null && startAppsList.size() > 0) {
                for (MobileAppInfo info : startAppsList) {
                    startAppsSelectList.add(new MobileAppInfoSelect(info, true));
                }
            }
            selectCount = startAppsSelectList.size();
        }

        /**
         * Rebuilds the wrapped list from the new data, every entry selected again, then asks the
         * grid to redraw.
         */
        public void setMobileAppInfos(List<MobileAppInfo> data) {
            this.startAppsSelectList.clear();
            if (data != null && data.size() > 0) {
                for (MobileAppInfo info : data) {
                    this.startAppsSelectList.add(new MobileAppInfoSelect(info, true));
                }
            }
            Log.d(TAG, "startAppsSelectList.size=" + this.startAppsSelectList.size());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return startAppsSelectList == null ? 0 : startAppsSelectList.size();
        }

        @Override
        public Object getItem(int position) {
            return startAppsSelectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and the click listener is attached only when a row is first
            // inflated; it reads the item from the row's holder, so on reuse the holder's
            // mobileInfoSelect must be pointed at the current item or a tap would toggle the row's
            // previous item.
            final MobileAppInfoSelect itemInfo = (MobileAppInfoSelect) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hot_apps, parent, false);
                holder = new ViewHolder();
                holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.appName = (TextView) convertView.findViewById(R.id.tx_app_name);
                holder.selectPic = (ImageView) convertView.findViewById(R.id.iv_app_select);
                holder.mobileInfoSelect = itemInfo;
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder clickHolder = (ViewHolder) v.getTag();
                        if (clickHolder != null && clickHolder.mobileInfoSelect != null) {
                            // A tap flips the item's flag and moves selectCount by one in the same
                            // direction; e.g. with 4 of 5 selected, deselecting one reports 3 and
                            // selecting it again reports 4.
                            boolean isSelect = !clickHolder.mobileInfoSelect.isSelect();
                            clickHolder.mobileInfoSelect.setSelect(isSelect);
                            if (isSelect) {
                                selectCount++;
                                clickHolder.selectPic.setImageResource(R.drawable.btn_check_buttonless_on);
                            } else {
                                selectCount--;
                                clickHolder.selectPic.setImageResource(R.drawable.btn_check_buttonless_off);
                            }
                            if (onChangeListener != null) {
                                onChangeListener.onChange(selectCount);
                            }
                        }

                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.mobileInfoSelect = itemInfo;
            }
            // The icon and the check image are set on every bind, because a recycled row still
            // shows the previous item's icon and selection state.
            ImageDownloadHandler.getInstance(context.getApplicationContext()).downloadAppIcon(itemInfo.getMobileAppInfo().getIconUrl(), holder.appIcon);
            holder.appName.setText(itemInfo.getMobileAppInfo().getName());
            if (itemInfo.isSelect()) {
                holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_on);
            } else {
                holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_off);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView appIcon;
            TextView appName;
            ImageView selectPic;
            MobileAppInfoSelect mobileInfoSelect;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_page);
        // The activity is registered with the application and the screen size is recorded as a
        // height-by-width string before any view lookup.
        HiAppBaseStore.getApplication().setActivity(this);
        String pixel = gitPixel();
        HiAppBaseStore.getApplication().setSceenMetrics(pixel);

        // The picture cache path has to be set before checkAndSetStartupPic and any start-info
        // reply, since downLoadADPic and getDirPicNames both work on this folder.
        mStartupPicDir = AndroidUtil.getADPicCachePath(0, this);
        mGridView = (GridView) findViewById(R.id.start_apps_gridview);
        llMainList = (RelativeLayout) findViewById(R.id.ll_main_list);
        installMainList = (LinearLayout) findViewById(R.id.ll_install_list);
        installButton = (Button) findViewById(R.id.start_apps_download);
        typeImageView = (ImageView) findViewById(R.id.start_type_image);
        countDownButton = (Button) findViewById(R.id.bt_time_count_down);

        app_list_bg = (ImageView) findViewById(R.id.app_list_bg);

        countDownButtonList = (Button) findViewById(R.id.bt_count_down);
        selectCount = (TextView) findViewById(R.id.start_apps_select_count);
        typeView = findViewById(R.id.start_type_view);

        imgLauncherIcon = (ImageView) findViewById(R.id.img_launchericon);
        tvAppName = (TextView) findViewById(R.id.tvappname);
        tvAppNameState = (TextView) findViewById(R.id.tvappnamestate);
        bgIv = (RelativeLayout) findViewById(R.id.iv_main_bg);
        // The subclass's background view fills the whole background layout, and the launcher icon
        // view takes the subclass's drawable.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bgIv.addView(getRootViewBackground(), params);
        imgLauncherIcon.setBackgroundResource(getLauncherIconViewBackground());
        containerFl = (FrameLayout) findViewById(R.id.fl_app_container);

        // Silent installs of already finished downloads are queued before the start flow begins.
        processScilentInstall();
        HiAppBaseStore.isRedCircleClicked = false;

        // checkAndSetStartupPic must run before any start-info request, because it writes the
        // version-change and show-startup-page settings that generalDefaultDatas, handleError and
        // firstRefresh read; the installed-app map is loaded here so filterMobileApp can use it
        // later.
        checkAndSetStartupPic();
        HiAppBaseStore.getApplication().initLocalInstalledApps();
        getPresetApps();

        // Button listeners are attached last, once every view field has been found.
        initViewListeners();
    }

    public final int GET_AD_SUCCESS = 1;
    public final int GET_AD_WAITING = 2;
    /**
     * Ad state: 2 (GET_AD_WAITING) until the SDK answers, 1 (GET_AD_SUCCESS) once an ad is
     * received in a mode other than 1, otherwise the error code passed to onAdFail. Read by
     * checkIfShowAd, waitForAdData and the cap handler.
     */
    private int mAdErrorCode = 2;
    /**
     * Whether the ad may still be shown: set true by checkIfShowAd and by a timed-out
     * waitForAppStoreData, set false once a start picture download succeeds.
     */
    private boolean mNeedShowAd = true;
    /**
     * Keeps the ad from being shown twice; set when a show is posted from onAdReceive,
     * checkIfShowAd or the cap handler.
     */
    private boolean mHasShowAd = false;
    /**
     * Set when start info carries no picture URL or when a picture download succeeds;
     * waitForAppStoreData polls it and the cap handler reads it.
     */
    private boolean mHasGotAppStoreData = false;
    private InterstitialAd mInterstitialAd;

    private void initInterstitialAd() {
        Log.i(TAG, "initInterstitialAd ");
        try {
            // isSafe is false while the network notice dialog is waiting for the user, so no ad is
            // set up before the user accepts. The ad is set up once: firstRefresh and then
            // generalDefaultDatas both ask for it. Any exception while setting up the ad is caught
            // and only logged.
            if (HiAppBaseStore.isSafe && mInterstitialAd == null) {
                // The ad config is a JSON object with showType 0 and the subclass's launcher icon
                // resource id as logoId.
                final JSONObject jo = new JSONObject();
                jo.put("showType", 0);
                jo.put("logoId", getLauncherIconViewBackground());
                final String jsonStr = jo.toString();
                Log.i(TAG, "interstitialAd jsonStr " + jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    mInterstitialAd = HiAppBaseStore.mAdSdk.initInterstitialAd(jsonStr);

                    // 设置监听器
                    mInterstitialAd.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onAdClicked(final int iStartMode) {

                        }

                        @Override
                        public void onAdDismissed(int iStartMode) {
                            HiLog.d(TAG, "ADLog111 onAdDismissed   ");

                        }

                        @Override
                        public void onAdFail(int iStartMode, int errcode) {
                            HiLog.d(TAG, "ADLog onAdFail:" + errcode);
                            mAdErrorCode = errcode;
                        }

                        @Override
                        public void onAdPresent(int iStartMode) {
                            HiLog.d(TAG, "ADLog111 onAdPresent   ");

                        }

                        @Override
                        public void onAdReceive(final int iStartMode) {
                            HiLog.d(TAG, "ADLog onAdReceive iStartMode:" + iStartMode);
                            new Thread() {
                                public void run() {
                                    if (iStartMode == 1) {
                                        if (mInterstitialAd != null) {
                                            HiLog.d(TAG, "ADLog mInterstitialAd.show() iStartMode:"
                                                    + iStartMode);
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mInterstitialAd.show();
                                                }
                                            });
                                        }
                                    } else {
                                        // Any other start mode marks the ad ready, then waits for
                                        // start info so that a picture arriving in time can clear
                                        // mNeedShowAd first.
                                        mAdErrorCode = 1;
                                        if (!mHasGotAppStoreData) {
                                            waitForAppStoreData();
                                        }
                                        // The ad goes ahead only if no picture took its place, it
                                        // was not shown yet and the app has been started before;
                                        // the cap is removed so it cannot act again, and the main
                                        // page is started and this page finished before the show
                                        // is posted.
                                        if (mNeedShowAd && !mHasShowAd && SettingUtils
                                                .haveStartedAPP(getApplicationContext())) {
                                            HiLog.d(TAG, "ADLog111 onAdReceive  NeedShowAd");
                                            mHandler.removeCallbacks(limitToMainTime);
                                            if (!isFinishing()) {
                                                startActivity(getMainPageIntent());
                                                AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                                            }
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mInterstitialAd.show();
                                                    mHasShowAd = true;
                                                }
                                            });
                                        }
                                    }
                                }
                            }.start();
                        }

                    });
                    // The ad is loaded only when the app has been started before; on a first start
                    // the ad object exists but no ad is requested here.
                    if (SettingUtils.haveStartedAPP(this)) {
                        HiLog.d("haveStartedAPP mInterstitialAd: " + SettingUtils.haveStartedAPP(this));
                        mInterstitialAd.load();
                    }

                }
            } else {
                Log.i(TAG, "initInterstitialAd isSafe=false");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread, polling every 100 ms up to 30 times, about 3 seconds. If all 30
     * polls ran, start info is treated as late and mNeedShowAd is set true so the ad can go ahead;
     * an interrupt only cuts one sleep short.
     */
    private void waitForAppStoreData() {
        HiLog.d(TAG, "waitForAppStoreData");
        int i = 0;
        while (!mHasGotAppStoreData && i < 30) {
            i++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (i == 30) {
            mNeedShowAd = true;
        }
        HiLog.d(TAG, "waitForAppStoreData end:" + mNeedShowAd);
    }

    /**
     * Same 30 × 100 ms poll, waiting for mAdErrorCode to leave the waiting value 2; it only waits
     * and does not show the ad, which is left to onAdReceive or the cap handler.
     */
    private void waitForAdData() {
        HiLog.d(TAG, "waitForAdData");
        int i = 0;
        while (mAdErrorCode == 2 && i < 30) {
            i++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void initViewListeners() {
        // Both skip buttons do the same: cancel the pending jump, mark the exit as user-chosen so
        // the countdown end does nothing, then open the main page and finish.
        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(delayToMainTime);
                isJumpDetail = true;
                isShow = false;
                Log.d(TAG, "countDownButton.isJumpDetail=" + isJumpDetail);
                startActivity(getMainPageIntent());
                AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
            }
        });

        countDownButtonList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(delayToMainTime);
                isJumpDetail = true;
                isShow = false;
                Log.d(TAG, "countDownButton.isJumpDetail=" + isJumpDetail);
                startActivity(getMainPageIntent());
                AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOneClickInstall is true only while at least one app is selected; with nothing
                // selected the button reads finish and only leaves for the main page.
                List<MobileAppInfoSelect> startAppsSelectList = mAdapter.getStratAppsSelectList();
                if (isOneClickInstall && startAppsSelectList != null && startAppsSelectList.size() > 0) {
                    final List<DownloadTask> taskList = new ArrayList<DownloadTask>();
                    for (int i = 0; i < startAppsSelectList.size(); i++) {
                        MobileAppInfoSelect mobileAppSelectInfo = startAppsSelectList.get(i);
                        MobileAppInfo mobileAppInfo = mobileAppSelectInfo.getMobileAppInfo();
                        // Unselected apps, and apps already installing, installed or openable, are
                        // skipped. An existing download task for the same package and version code
                        // is reused; otherwise a new one is built with source "1" and this start
                        // page's id.
                        if (mobileAppSelectInfo.isSelect() && mobileAppInfo != null) {
                            Const.AppStatusDis status = UtilTools.checkAppStatusDis(mobileAppInfo);
                            if (Const.AppStatusDis.AppStatusDis_Installing.equals(status) || Const.AppStatusDis.AppStatusDis_Install.equals(status) || Const.AppStatusDis.AppStatusDis_Open.equals(status)) {
                                continue;
                            }
                            DownloadTask task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(mobileAppInfo.getPackageName(), mobileAppInfo.getVersionCode());
                            if (task == null) {
                                task = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 0, "1", startPageId + "", HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1L);
                            }
                            taskList.add(task);
                        }
                    }

                    // Off Wi-Fi, the stored flow type decides: 0 asks the user through
                    // OrderDownloadDialog, 2 starts every download now, 1 only marks the tasks
                    // with subscribe type true, and other values leave the tasks untouched. On
                    // Wi-Fi every task starts now with subscribe type false.
                    if (!HiAppBaseStore.WIFI_STATUS && mStartAppsList.size() > 0) {
                        if (SettingUtils.getFlowType(getApplicationContext()) == 0) {
                            new OrderDownloadDialog(StartPageBaseActivity.this, new OrderDownloadDialog.OnOrderClickListener() {
                                // First dialog button: mark each task with subscribe type true and
                                // start none of them.
                                @Override
                                public void onClick(View v, boolean remember) {
                                    Iterator<DownloadTask> iterator = taskList.iterator();
                                    DownloadTask task;
                                    while (iterator.hasNext()) {
                                        task = iterator.next();
                                        UtilTools.updateDownloadTaskSubscribeType(task, true);
                                    }
                                }
                            }, new OrderDownloadDialog.OnOrderClickListener() {

                                // Second dialog button: mark each task with subscribe type false
                                // and start its download.
                                @Override
                                public void onClick(View v, boolean remember) {
                                    Iterator<DownloadTask> iterator = taskList.iterator();
                                    DownloadTask task;
                                    while (iterator.hasNext()) {
                                        task = iterator.next();
                                        UtilTools.updateDownloadTaskSubscribeType(task, false);
                                        UtilTools.doDowbloadTaskNew(task, null, -1);
                                    }
                                }
                            }, taskList).show();
                            // Returning here skips the jump below, so this page stays up while the
                            // dialog is open; neither dialog button opens the main page itself.
                            return;
                        } else if (SettingUtils.getFlowType(getApplicationContext()) == 2) {
                            Iterator<DownloadTask> iterator = taskList.iterator();
                            DownloadTask task;
                            while (iterator.hasNext()) {
                                task = iterator.next();
                                UtilTools.updateDownloadTaskSubscribeType(task, false);
                                UtilTools.doDowbloadTaskNew(task, null, -1);
                            }
                        } else if (SettingUtils.getFlowType(getApplicationContext()) == 1) {
                            Iterator<DownloadTask> iterator = taskList.iterator();
                            DownloadTask task;
                            while (iterator.hasNext()) {
                                task = iterator.next();
                                UtilTools.updateDownloadTaskSubscribeType(task, true);
                            }
                        }
                    } else {
                        Iterator<DownloadTask> iterator = taskList.iterator();
                        DownloadTask task;
                        while (iterator.hasNext()) {
                            task = iterator.next();
                            UtilTools.updateDownloadTaskSubscribeType(task, false);
                            UtilTools.doDowbloadTaskNew(task, null, -1);
                        }
                    }
                }
                // Every other path cancels the pending jump and opens the main page with the
                // download action rather than the plain main-page intent.
                mHandler.removeCallbacks(delayToMainTime);
                isJumpDetail = true;
                isShow = false;
                Log.d(TAG, "countDownButton.isJumpDetail=" + isJumpDetail);
                getMainPageDownloadIntent();

            }
        });
    }

    /**
     * Starts MainPageActivity with the extra ACTION set to DOWNLOADTASK, then finishes this page
     * through AppExitManager.
     */
    protected void getMainPageDownloadIntent() {
        Intent intent = new Intent(this, MainPageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ACTION", "DOWNLOADTASK");
        intent.putExtras(extras);
        startActivity(intent);
        AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
    }

    private void initAdapter() {
        // A new adapter is built over mStartAppsList on each call; attaching the listener fires it
        // once with the starting count, e.g. 9 apps give the count text for 9 and the one-click
        // install label, while 0 apps leave the text empty and show the finish label.
        mAdapter = new StartAppsAdapter(getApplicationContext(), mStartAppsList);
        mAdapter.setOnChangeListener(new StartAppsAdapter.OnSelectCountChangeListener() {
            @Override
            public void onChange(int count) {
                if (count == 0) {
                    selectCount.setText("");
                    installButton.setText(R.string.hot_apps_finish);
                    isOneClickInstall = false;
                } else {
                    selectCount.setText(getString(R.string.hot_apps_select_apps, count));
                    installButton.setText(R.string.hot_apps_one_click_install);
                    isOneClickInstall = true;
                }
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Returns height, "x", width with no spaces; e.g. a screen 1080 pixels wide whose real height
     * is 2340 gives "2340x1080". The width comes from getMetrics, the height is replaced by
     * Display.getRealMetrics called through reflection, so a missing method only leaves the
     * getMetrics height. An outer failure returns an empty string; the dpi is stored on the
     * application along the way.
     */
    private String gitPixel() {
        String mPixel = "";
        try {
            Display display = getWindowManager().getDefaultDisplay();

            // 创建一个DisplayMetrics对象
            DisplayMetrics metrics = new DisplayMetrics();

            // 给DisplayMetrics对象设置值
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int sceenWidth = 0;
            int sceenHeight = 0;

            try {
                // 获得屏幕宽高
                sceenWidth = metrics.widthPixels;
                sceenHeight = metrics.heightPixels;
                int dpi = metrics.densityDpi;
                HiAppBaseStore.getApplication().setSceenDpi(dpi);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                // 给DisplayMetrics对象设置值
                method.invoke(display, metrics);
                sceenHeight = metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPixel = String.valueOf(sceenHeight) + "x" + String.valueOf(sceenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPixel;

    }
    /**
     * Type 0 picks the des_3 and des_4 texts; any other type picks des_1 and des_2.
     */
    public void setAppName(int type){
        if(type == 0) {
            tvAppName.setText(getResources().getString(R.string.start_page_des_3));
            tvAppNameState.setText(getResources().getString(R.string.start_page_des_4));
        }else{
            tvAppName.setText(getResources().getString(R.string.start_page_des_1));
            tvAppNameState.setText(getResources().getString(R.string.start_page_des_2));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fresh data is asked for at most once per calendar day: the first call on a new day stores
     * today's yyyyMMdd string and passes isCache false, later calls the same day pass true.
     */
    private void getPresetApps() {

        boolean isCache = false;
        String lastNotifyDate = SettingUtils.getLastSystemAppListDate(this, "");
        Log.d(TAG, "lastNotifyDate=" + lastNotifyDate + "......");

        String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "nowDate=" + nowDate + "......");
        Log.d(TAG, "!nowDate.equals(lastNotifyDate=" + (!nowDate.equals(lastNotifyDate)) + "......");
        if (!nowDate.equals(lastNotifyDate)) {// 代表一天通知一次
            SettingUtils.setLastSystemAPPListDate(this, nowDate);
            isCache = false;
        } else {
            isCache = true;
        }

        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobilePresetApps(new DataRetrieveListener() {

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                MobileAppListReply replay = (MobileAppListReply) obj;
                // A null reply is skipped, and the apps are stored on the application only when
                // the list is non-empty.
                if (obj != null) {
                    List<MobileAppInfo> appInfos = replay.getMobileAppInfos();
                    if (appInfos != null && appInfos.size() > 0) {
                        HiAppBaseStore.getApplication().setPresetApps(appInfos);
                    }
                }
            }
        }, isCache);
    }

    /**
     * Opens OfflineActivity and finishes this page; reached when no network is found or the first
     * refresh throws.
     */
    protected void goOfflinePage() {
        OfflineActivity.startOffline(this);
        AppExitManager.getInstance().finishActivity(this);
    }

    /**
     * Drawable resource id for the launcher icon view; also sent to the ad SDK as logoId.
     */
    protected abstract int getLauncherIconViewBackground();

    /**
     * View added at full size into the background layout in onCreate.
     */
    protected abstract View getRootViewBackground();

    /**
     * Sets up the ad, then asks for start info. The stored update time and the version-change flag
     * choose between showPicture, which downloads the picture, and showLocalPicture, which reuses
     * the cached one.
     */
    private void generalDefaultDatas() {
        initInterstitialAd();
        AppStoreServiceHandler handler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);
        handler.getMobileStartInfo(false, new DataRetrieveListener() {

            @Override
            public void dataRetrieved(final int requestId, Object obj) {
                MobileStartInfoReply reply = (MobileStartInfoReply) obj;
                Log.d(TAG, "generalDefaultDatas.reply ");
                HiLog.d("CEXX => checkAndSetStartupPic => dataRetrieved ");


                // A null reply or one with error data does nothing here, leaving the 3-second cap
                // already posted by every caller to move on.
                if (reply != null && reply.getErrorData() == null) {
                    long lastUpdateTime = reply.getLastUpdatedUime();
                    long recordLastUpdateTime = SettingUtils.getLastUpdateTime(StartPageBaseActivity.this, 0L);
                    appList = reply.getStartInfos();
                    backgroundUrl = reply.getPicBackGroundUrl();
                    Log.d(TAG, "backgroundUrl " + backgroundUrl);
                    // Without a picture URL nothing can take the ad's place, so start info counts
                    // as arrived and the ad check runs at once.
                    if(TextUtils.isEmpty(backgroundUrl)){
                        mHasGotAppStoreData = true;
                        checkIfShowAd();
                    }
                    startPageId = reply.getBootPageId();
                    objectId = reply.getObjectId();

                    // Starts caching the new picture in the background; does nothing for an empty
                    // URL.
                    downLoadADPic();

                    boolean appVersionExchange = SettingUtils.isAppVersionChange(StartPageBaseActivity.this, false);
                    HiLog.d(TAG, " recordLastUpdateTime  " + recordLastUpdateTime + " lastUpdateTime  " + lastUpdateTime + " appVersionExchange " + appVersionExchange);
                    // Download path when the app version changed, or the server's update time is
                    // positive and differs from the stored one; e.g. stored 10 with reply 12 takes
                    // it, reply 0 or 10 does not. showPicture stores the reply's time, so an
                    // unchanged server next time leads to the local path.
                    if (appVersionExchange || (lastUpdateTime > 0 && lastUpdateTime != recordLastUpdateTime)) {
                        Log.d("hxyyzx", " appVersionExchange");
                        // With the hot-apps setting on, the version change is consumed, isShow is
                        // raised and the startup page is marked to show again.
                        if(SettingUtils.isHaveShowHotApps(StartPageBaseActivity.this.getApplicationContext())){
                            SettingUtils.setAppVersionChange(StartPageBaseActivity.this, false);
                            isShow = true;
                            SettingUtils.setNeedShowStartupPage(StartPageBaseActivity.this, true);
                        }
                        showPicture(reply);
                    } else {
                        // Otherwise the cached picture is shown only while the repeat-start
                        // setting is on; if it is off nothing is shown and the cap moves on.
                        if(SettingUtils.getRepeatStart(StartPageBaseActivity.this))
                        {
                            Log.d("hxyyzx", "showLocalPicture(reply)");
                            showLocalPicture(reply);
                        }
                    }

                }
            }
        });
    }

    /**
     * Continuation run by onRequestPermissionsResult once both permissions are granted. Callers
     * set it right after requestPermission, which works because the result only arrives after the
     * user answers the dialog and the system prompt.
     */
    private PermissionResultListener mPmListener;
    private static final int REQUEST_CODE_PERMISSION = 100;

    @Override
    public void gotoPortal() {
        if (SettingUtils.isNeedShowNetNotice(this, true)) {
            showNetNoticeDlg(true);
        } else {

            if (!havePermission()) {
                requestPermission();
                mPmListener = new PermissionResultListener() {
                    @Override
                    public void onResult() {
                        mHandler.postDelayed(limitToMainTime, 3000);
                        getSystemTime();
                        generalDefaultDatas();

                    }
                };
            } else {
                mHandler.postDelayed(limitToMainTime, 3000);
                getSystemTime();
                this.isShow = false;
                generalDefaultDatas();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // 用户同意授权
                    HiAppBaseStore.getApplication().init();
                    if (mPmListener != null) {
                        mPmListener.onResult();
                    }
                } else {
                    // 用户拒绝授权
                    permissionDeniedResult(requestCode);
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("NewApi")
    private void permissionDeniedResult(int requestCode) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            requestPermission();
        } else {
            try {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.clearApplicationUserData();
            } catch (Exception | NoSuchMethodError e) {
            }
        }

    }

    @Override
    public void handleError(String errCode, String errName, int tag) {
        if (!isFinishing()) {
            if (SettingUtils.isNeedShowNetNotice(this, true)) {
                showNetNoticeDlg(false);
            } else {
                if (!havePermission()) {
                    requestPermission();
                    mPmListener = new PermissionResultListener() {
                        @Override
                        public void onResult() {
                            firstRefresh(true, null);
                        }
                    };
                } else {
                    try {
                        mHandler.removeCallbacks(limitToMainTime);
                        mHandler.removeCallbacks(delayToMainTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (AndroidUtil.isNetworkConnected(this)) {
                        boolean needShowStartupPage = SettingUtils.isNeedShowStartupPage(this, true);
                        getSystemTime();
                        mHandler.postDelayed(limitToMainTime, 3000);
                        if (needShowStartupPage)
                        {
                            downloadpicture();
                        } else {
                            generalDefaultDatas();
                        }

                    } else {
                        goOfflinePage();
                    }
                }
            }
        }
    }

    @Override
    public void gotoCustomActivity(final Intent intent) {
        try {
            if (HiAppBaseStore.isSafe) {
                startActivity(intent);
            } else {
                HiAppBaseStore.isSafe = true;
                if (havePermission()) {
                    firstRefresh(false, intent);
                } else {
                    requestPermission();
                    mPmListener = new PermissionResultListener() {
                        @Override
                        public void onResult() {
                            firstRefresh(false, intent);
                        }
                    };

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent1 = getMainPageIntent();
            intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent1);
        }

        AppExitManager.getInstance().finishActivity(this);
    }

    @Override
    public void exitApplication() {
        // Ignored while the page is already finishing.
        if (!isFinishing()) {
            UtilTools.exit(this);
        }
    }

    /**
     * Queues a silent install for each finished download with genre "0" and install status 0 whose
     * saved file exists and is not empty. The session id is parsed as an Integer; a parse failure
     * or any other exception skips only that task.
     */
    private void processScilentInstall() {
        List<DownloadTask> downloadTaskList = HiCommonService.getInstance().getDownloadContext().getFinishedTasks();
        for (int i = 0; i < downloadTaskList.size(); i++) {
            DownloadTask downloadTask = downloadTaskList.get(i);
            if (String.valueOf(0).equals(downloadTask.getGenreInfo()) && downloadTask.getInstallStatus() == 0) {
                HiLog.d("", "finished install downloadTask " + downloadTask.getAppName());

                try {
                    File savedFile = downloadTask.getSaveFile();
                    if (savedFile != null && savedFile.exists() && savedFile.length() > 0) {
                        ScilentInstallThread scilentInstallThread = new ScilentInstallThread(downloadTaskList.get(i).getAppPackName(), downloadTaskList.get(i).getAppVersion(), Integer.valueOf(downloadTaskList.get(i).getSessionId()));
                        ScilentInstallThreadPool.addScilentInstallTask(scilentInstallThread);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Built on first use and reused, so later calls only show it again when it is hidden.
     */
    private NetNoticeDialog netNoticeDialog = null;

    /**
     * Clears isSafe while the dialog waits, which keeps initInterstitialAd from setting up the ad.
     * Accepting restores isSafe and refreshes, asking for permissions first when needed; with
     * permissions already granted it also raises isShow and the repeat-start setting. Declining or
     * cancelling finishes the page.
     */
    private void showNetNoticeDlg(final boolean networkAvaliable) {
        HiAppBaseStore.isSafe = false;
        Log.d(TAG, "showNetNoticeDlg11111111111111");
        if (netNoticeDialog == null) {
            netNoticeDialog = new NetNoticeDialog(StartPageBaseActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netNoticeDialog.dismiss();
                    HiAppBaseStore.isSafe = true;
                    if (havePermission()) {
                        isShow = true;
                        SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
                        firstRefresh(true, null);
                    } else {
                        requestPermission();
                        mPmListener = new PermissionResultListener() {
                            @Override
                            public void onResult() {
                                firstRefresh(true, null);
                            }
                        };
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netNoticeDialog.dismiss();
                    AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                }
            });
            netNoticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    arg0.dismiss();
                    AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                }
            });
        }
        if (!netNoticeDialog.isShowing()) {
            netNoticeDialog.show();
        }
    }

    /**
     * True only when both external-storage write and phone-state read are granted.
     */
    private boolean havePermission() {
        int pmStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int pmPhoneState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (pmStorage == PackageManager.PERMISSION_GRANTED && pmPhoneState == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Shows an explanation dialog first; the system prompt for both permissions, with request code
     * 100, appears only after the positive button. The negative button exits the app.
     */
    private void requestPermission() {
        String appName= getResources().getString(HiAppBaseStore.getApplication().AppNameRes);
        CommonDialog dialog = new CommonDialog(this, getResources().getString(R.string.request_permission),
                (getResources().getString(R.string.permission_notic, appName, appName)));
        dialog.setPositiveButton(getResources().getString(R.string.to_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(StartPageBaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PERMISSION);
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                UtilTools.exit(getApplicationContext());
            }
        });
        dialog.show();
    }

    /**
     * Resets the login state on the calling thread, then does the refresh on a background task. No
     * network, or any exception during the refresh, goes to the offline page. A customIntent (from
     * gotoCustomActivity) is started after the refresh. The 3-second cap is posted before any of
     * this.
     */
    private void firstRefresh(final boolean flag, final Intent customIntent) {
        // The cap is posted before the refresh, so even a slow refresh reaches message 0 after 3
        // seconds unless a later step removes it.
        mHandler.postDelayed(limitToMainTime, 3000);
        HiAppBaseStore.mApp.setRefreshApplicationTag(false);
        HiAppBaseStore.mApp.setFailedReason("");
        HiAppBaseStore.mApp.setToken("", 0, false);
        HiLog.d("进入登录");
        TaskUtil.getInstance().doBackTask(new Runnable() {

            @Override
            public void run() {

                try {
                    // initInterstitialAd runs here too; after the network notice is accepted
                    // isSafe is true again, so the ad can be set up now.
                    initInterstitialAd();
                    AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);
                    appStoreServiceHandler.refreshService(HiAppBaseStore.mApp);
                    boolean networkAvailable = EnvironmentService.isNetworkConnected(HiAppBaseStore.mApp);
                    if (!networkAvailable) {
                        Log.d("StartupBaseActivity", "logon failed:" + HiAppBaseStore.mApp.getLoginStatus() + "," + HiAppBaseStore.mApp.getFailedReason());
                        goOfflinePage();
                    } else if (customIntent != null) {
                        // gotoCustomActivity has finished this page; the screen it was asked for opens now
                        startActivity(customIntent);
                    } else {
                        // Same choice as handleError: downloadpicture when the show-startup-page
                        // setting is on, otherwise generalDefaultDatas.
                        boolean needShowStartupPage = SettingUtils.isNeedShowStartupPage(StartPageBaseActivity.this, true);
                        getSystemTime();
                        if (needShowStartupPage)
                        {
                            downloadpicture();
                        } else {
                            generalDefaultDatas();

                        }
                    }
                } catch (Exception e) {
                    goOfflinePage();
                }
            }
        });
    }

    /**
     * Keeps one cached picture: only the first listed image is compared with the URL's file name,
     * and on a mismatch it is deleted and the new file downloaded under the URL's name. e.g. a
     * cached a.jpg and a URL ending in b.jpg delete a.jpg and fetch b.jpg; a URL ending in a.jpg
     * downloads nothing.
     */
    private void downLoadADPic() {
        Log.d(TAG, "downLoadADPic");
        HiLog.d("CEXX => downLoadADPic => backgroundUrl : " + backgroundUrl);
        if (!TextUtils.isEmpty(backgroundUrl)) {
            TaskUtil.getInstance().doBackTask(new Runnable() {

                @Override
                public void run() {
                    // 删掉之前的广告图文件
                    if (!TextUtils.isEmpty(backgroundUrl)) {
                        List<String> list = getDirPicNames();

                        HiLog.d("CEXX => downLoadADPic => list : " + list);
                        if (null == list || list.size() == 0 || !FileUtil.getFileName(backgroundUrl).equals(FileUtil.getFileName(list.get(0)))) {
                            if (list != null && list.size() > 0) {
                                String path = list.get(0);
                                File file = new File(path);
                                file.delete();
                            }
                            HiLog.d("CEXX => downLoadADPic => download pic");
                            // 下载Url对应的图片
                            ImageDownloader downloader = new ImageDownloader(mStartupPicDir);
                            downloader.downloadBinaryFile(backgroundUrl, mStartupPicDir, FileUtil.getFileName(backgroundUrl));
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the current versionName with the stored one. On a change the new version is stored
     * and the startup page is marked to show; when a version was stored before, the version-change
     * flag is also set and auto-install defaults to 0 if that setting is absent. An unchanged
     * version clears the version-change flag.
     */
    private void checkAndSetStartupPic() {
        HiLog.d("CEXX => checkAndSetStartupPic");

        // 做比较保存在本地的最后的 applicationVerson
        String appVersion = UtilTools.getVersionName();
        String lastAppVersion = SettingUtils.getLastAppVersion(this, "");
        HiLog.d("CEXX => appVersion : " + appVersion);
        HiLog.d("CEXX => lastAppVersion : " + lastAppVersion);

        // 判断appVersion 是否相同。
        if (!appVersion.equals(lastAppVersion)) {
            // 如果旧版本不为空（第一次安装不提示更新），则存入是否更新版本
            if (!TextUtils.isEmpty(lastAppVersion)) {
                if (!SettingUtils.isContainedAutoInstallApk(this)) {
                    SettingUtils.setAutoInstallApk(this, 0);
                }
                SettingUtils.setAppVersionChange(this, true);
            }
            SettingUtils.setLastAppVersion(this, appVersion);

            SettingUtils.setNeedShowStartupPage(this, true);
        } else {
            SettingUtils.setAppVersionChange(this, false);
        }
    }

    /**
     * 获取启动图目录下的图片文件路径
     */
    private List<String> getDirPicNames() {
        HiLog.d("CEXX => getDirPicNames => mStartupPicDir : " + mStartupPicDir);
        // Returns null when the folder cannot be listed, e.g. it does not exist; otherwise the
        // paths of plain files ending in .jpg, .png, .jpeg or .svg, matched case-insensitively, in
        // listFiles order, possibly none.
        File file = new File(mStartupPicDir);
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        List<String> fileNames = new ArrayList<String>();

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                mStartupPicDir = mStartupPicDir.toLowerCase();
                String pathTmp = files[i].getPath();
                String pathTmp1 = pathTmp.toLowerCase(Locale.US);
                if (pathTmp1.endsWith(".jpg")
                        || pathTmp1.endsWith(".png") || pathTmp1.endsWith(".jpeg")
                        || pathTmp1.endsWith(".svg")) {
                    fileNames.add(pathTmp);
                    HiLog.d("CEXX => getDirPicNames => i : " + i + " => " + files[i]);
                }
            }
        }
        HiLog.d("CEXX => getDirPicNames => fileNames : " + fileNames);

        return fileNames;
    }

    /**
     * Plain explicit intent for MainPageActivity with no flags or extras.
     */
    private Intent getMainPageIntent() {
        Intent intent = new Intent();
        intent.setClass(this, MainPageActivity.class);
        return intent;
    }

    /**
     * Like generalDefaultDatas but without setting up the ad and without comparing update times: a
     * valid reply always goes to showPicture. The version-change flag is consumed only when it is
     * set or the update time is positive, and the hot-apps setting is on.
     */
    private void downloadpicture() {
        AppStoreServiceHandler handler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);

        handler.getMobileStartInfo(false, new DataRetrieveListener() {

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                HiLog.d("CEXX => checkAndSetStartupPic => dataRetrieved");
                MobileStartInfoReply reply = (MobileStartInfoReply) obj;
                HiLog.d("CEXX => checkAndSetStartupPic => dataRetrieved ");
                if (reply != null && reply.getErrorData() == null) {
                    appList = reply.getStartInfos();
                    backgroundUrl = reply.getPicBackGroundUrl();
                    startPageId = reply.getBootPageId();
                    objectId = reply.getObjectId();
                    downLoadADPic();
                    boolean appVersionExchange = SettingUtils.isAppVersionChange(StartPageBaseActivity.this, false);

                    try {
                        if (appVersionExchange || (reply != null && reply.getLastUpdatedUime() > 0)) {
                            if(SettingUtils.isHaveShowHotApps(getApplicationContext())){
                                SettingUtils.setAppVersionChange(StartPageBaseActivity.this, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showPicture(reply);
                }
            }
        });
    }

    /**
     * An empty appList returns at once and leaves the grid list empty. With the hot-apps setting
     * on, the apps of every start info are gathered, installed ones dropped by filterMobileApp,
     * and copied until mStartAppsList holds more than 8, so at most 9; e.g. 12 candidates stop
     * after the ninth. With the setting off only the cap is posted.
     */
    private void initDataMobileInfos() {
        if (appList == null || appList.size() == 0) {
            return;
        }
        HiLog.d("appList size " + appList.size());

        if (SettingUtils.isHaveShowHotApps(getApplicationContext())) {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i) != null && appList.get(i).getMobileInfos() != null && appList.get(i).getMobileInfos().size() > 0)
                    filterMobileAppAppsList.addAll(appList.get(i).getMobileInfos());
            }
            Log.d(TAG, "filterMobileAppAppsList.size0=" + filterMobileAppAppsList.size());
            filterMobileAppAppsList = filterMobileApp(filterMobileAppAppsList);
            if (filterMobileAppAppsList == null) {
                filterMobileAppAppsList = new ArrayList<MobileAppInfo>();
            }
            Log.d(TAG, "filterMobileAppAppsList.size1=" + filterMobileAppAppsList.size());

            for (int i = 0; i < filterMobileAppAppsList.size(); i++) {
                mStartAppsList.add(filterMobileAppAppsList.get(i));
                if (mStartAppsList.size() > 8)
                    return;
            }
            Log.d(TAG, "initDataMobileInfos.mStartAppsList=" + mStartAppsList.size());
        } else {
            mHandler.postDelayed(limitToMainTime, 3000);
        }
    }

    /**
     * Runs on the main looper. Message 0 ends the cap and leaves for the main page, through the ad
     * when one is ready; message 1 is one tick of the skip countdown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isDelayToMain = false;
                    mHandler.removeCallbacks(delayToMainTime);
                    if ((isShow)) {
                        SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
                        isStop = true;
                    }
                    Log.i(TAG," mHasShowAd " + mHasShowAd + " mHasGotAppStoreData " + mHasGotAppStoreData + " mAdErrorCode " + mAdErrorCode + " mNeedShowAd " + mNeedShowAd);
                    // The ad is shown only when it is ready, not shown yet and the app has been
                    // started before, and either start info has not arrived or no picture took the
                    // ad's place; otherwise the main page opens directly.
                    if (mAdErrorCode == 1 && !mHasShowAd && (!mHasGotAppStoreData || mNeedShowAd) && SettingUtils.haveStartedAPP(getApplicationContext())) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    startActivity(getMainPageIntent());
                                    AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                                }
                                mHasShowAd = true;
                                try {
                                    mInterstitialAd.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        if (!isFinishing()) {
                            startActivity(getMainPageIntent());
                            AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                        }
                    }
                    break;
                case 1:
                    isShow = false;
                    SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                    // Ticks once a second: with 5 the button reads 5, 4, 3, 2, 1 and the sixth
                    // message, about 5 seconds after the first, opens the main page unless the
                    // user already left.
                    if (delayMainTime > 0) {
                        countDownButton.setText(delayMainTime + "  " + getString(R.string.btn_skip));
                        delayMainTime--;
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        if (!isFinishing() && !isJumpDetail) {
                            startActivity(getMainPageIntent());
                            AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
                        }

                    }
                // Case 1 runs on into default, which only breaks.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable delayToMainTime = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                startActivity(getMainPageIntent());
                AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
            }
        }
    };

    /**
     * The 3-second cap posted by every entry path; it hands off to message 0 so the decision is
     * made in handleMessage. Paths that show a picture, the app list or the ad remove it.
     */
    private Runnable limitToMainTime = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                Log.d(TAG, "limitToMainTime......");
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Dispatches on the reply's start type: 0 app, 1 topic, 98 hot-apps list, 99 plain picture, 4
     * web link. Each picture is downloaded through ImageDownloadHandler, which calls
     * downloadImageRefresh with the type; isDelayToMain is set first so that callback starts the
     * countdown. Most types store the reply's update time, which generalDefaultDatas compares on
     * the next start.
     */
    private void showPicture(MobileStartInfoReply reply) {
        Log.d(TAG, "showPicture..........");
        this.isDelayToMain = true;
        if (!TextUtils.isEmpty(backgroundUrl)) {
            Log.d(TAG, "getStartType.........." + reply.getStartType());
            switch (reply.getStartType()) {
                case 0:// 发现应用
                    ImageDownloadHandler.getInstance(this).downloadStartIcon(backgroundUrl, typeImageView, 0, this);
                    // A click stops the pending jump and counts as a user exit; the main page is
                    // started before the app detail screen.
                    typeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isDelayToMain = false;
                            mHandler.removeCallbacks(delayToMainTime);
                            startActivity(getMainPageIntent());
                            isJumpDetail = true;
                            MobileAppInfo appInfo = new MobileAppInfo();
                            appInfo.setId(objectId);
                            UtilTools.clickToDetail(StartPageBaseActivity.this, appInfo, "1", startPageId + "", false, -1);
                        }
                    });
                    SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                    break;
                case 1:// 发现专题
                    ImageDownloadHandler.getInstance(this).downloadStartIcon(backgroundUrl, typeImageView, 1, this);
                    typeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isDelayToMain = false;
                            mHandler.removeCallbacks(delayToMainTime);
                            startActivity(getMainPageIntent());
                            isJumpDetail = true;
                            TopicDetailActivity.newIntent(StartPageBaseActivity.this, objectId, "1", startPageId + "");
                        }
                    });
                    SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                    break;
                case 98:// 热门应用
                    Log.d(TAG, "MobileStartInfoReply.STARTINFO_TYPE_APPLIST111..........");
                    // With the hot-apps setting on, the list is built and its background picture
                    // loaded into app_list_bg; with it off the cap decides.
                    if(SettingUtils.isHaveShowHotApps(getApplicationContext())){
                        checkAndShowAppList();
                        ImageDownloadHandler.getInstance(this).downloadStartIcon(backgroundUrl, app_list_bg,
                                R.drawable.icon_start, 98, this);
                        SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                    }else{
                        mHandler.postDelayed(limitToMainTime, 3000);
                    }
                    break;
                case 99: // 图片启动页
                    ImageDownloadHandler.getInstance(this).downloadStartIcon(backgroundUrl, typeImageView, 99, this);
                    SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                    break;
                case 4: // 外部链接
                    ImageDownloadHandler.getInstance(this).downloadStartIcon(backgroundUrl, typeImageView, 4, this);
                    // The picture is clickable only when the reply has a URL; the URL and its
                    // title go to AppWebViewActivity and the click is reported with the start page
                    // and object ids.
                    if (!TextUtils.isEmpty(reply.getUrl())) {
                        //跳转
                        url = reply.getUrl();
                        urltitle = reply.getObjectname();
                        typeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDelayToMain = false;
                                mHandler.removeCallbacks(delayToMainTime);
                                startActivity(getMainPageIntent());
                                isJumpDetail = true;
                                Intent intent = new Intent(StartPageBaseActivity.this,
                                        AppWebViewActivity.class);
                                Bundle bound = new Bundle();
                                bound.putString("appurl", url);
                                bound.putString("app_url_name", urltitle);
                                intent.putExtras(bound);
                                startActivity(intent);

                                DataReportManager.getInstance().reportUrlClick("1", startPageId + "", objectId + "");
                            }
                        });
                    }
                    SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                    break;
                // An unknown type shows no picture and goes to the ad check instead.
                default: // 默认
                    checkIfShowAd();
                    break;
            }
            // Cleared once a picture was dispatched, so later handleError or firstRefresh calls
            // take generalDefaultDatas rather than downloadpicture.
            SettingUtils.setNeedShowStartupPage(this, false);
            HiLog.d("CEXX => NeedShowStartupPage => false");
        } else {
            // Without a picture URL only the hot-apps list can still be shown; other types leave
            // the page to the cap.
            if (reply.getStartType() == 98) {
                if(SettingUtils.isHaveShowHotApps(getApplicationContext())){
                    checkAndShowAppList();
                }else{
                    mHandler.postDelayed(limitToMainTime, 3000);
                }
            }
        }
    }

    /**
     * Allows the ad, then acts on its state: while still waiting it blocks for up to about 3
     * seconds without showing it; once ready, unshown and after an earlier start, it cancels the
     * cap, opens the main page and posts the show; an error code is only logged.
     */
    private void checkIfShowAd() {
        HiLog.d(TAG, "checkIfShowAd  ");
        mNeedShowAd = true;
        if (mAdErrorCode == 2) {
            waitForAdData();
        } else if (mAdErrorCode == 1 && !mHasShowAd && SettingUtils.haveStartedAPP(getApplicationContext())) {
            HiLog.d(TAG, "checkIfShowAd ADLog mInterstitialAd.show()");
            mHandler.removeCallbacks(limitToMainTime);
            if (!isFinishing()) {
                startActivity(getMainPageIntent());
                AppExitManager.getInstance().finishActivity(StartPageBaseActivity.this);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHasShowAd = true;
                    try {
                        mInterstitialAd.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            HiLog.d(TAG, "checkIfShowAd ADLog onAdFail:" + mAdErrorCode);
        }
    }

    /**
     * Reads the server config into settings. Each known codename overrides one default: show time
     * 5, banner time 4, three switches off. A value that fails to parse keeps the default, and
     * switches turn on only for 1; e.g. "abc" for picBootPageDispTime keeps 5.
     */
    private void getSystemTime() {
        AppStoreServiceHandler handler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);
        handler.getMobileSystemInfo(new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestId, Object obj) {
                Log.d(TAG, "dataRetrieved0");

                MobileSysConfigReply reply = (MobileSysConfigReply) obj;
                if (reply != null && reply.getErrorData() == null) {
                    int showTime = 5;
                    int bannertime = 4;
                    boolean isCheckCPD = false;
                    boolean isOpenWashBag = false;
                    boolean isShowLogViewSwitch = false;
                    if (reply.getMobileSystemInfos() != null && reply.getMobileSystemInfos().size() > 0) {
                        for (int i = 0; i < reply.getMobileSystemInfos().size(); i++) {

                            if (reply.getMobileSystemInfos().get(i) != null && "picBootPageDispTime".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                try {
                                    showTime = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "bannerDispTime".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                try {
                                    bannertime = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "ifCheckBaiduCPD".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                int checkBaiduCPD = 0;
                                try {
                                    checkBaiduCPD = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (checkBaiduCPD == 1) {
                                    isCheckCPD = true;
                                } else {
                                    isCheckCPD = false;
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "openWashBag".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                int washBagEnable = 0;
                                try {
                                    washBagEnable = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (washBagEnable == 1) {
                                    isOpenWashBag = true;
                                } else {
                                    isOpenWashBag = false;
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "appFeeLogSwitch".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                int appFeeLogSwitch = 0;
                                try {
                                    appFeeLogSwitch = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (appFeeLogSwitch == 1) {
                                    isShowLogViewSwitch = true;
                                } else {
                                    isShowLogViewSwitch = false;
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "urlschemes".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                // The comma list replaces the shared HiAppBaseStore.urlSchemes,
                                // e.g. "a,b" becomes two entries; an empty value keeps the old
                                // list.
                                String value = reply.getMobileSystemInfos().get(i).getValue();
                                if (!TextUtils.isEmpty(value)) {
                                    String[] schemes = value.split(",");
                                    HiAppBaseStore.urlSchemes.clear();
                                    for (int j = 0; j < schemes.length; j++) {
                                        HiAppBaseStore.urlSchemes.add(schemes[j]);
                                    }
                                }
                            } else if (reply.getMobileSystemInfos().get(i) != null && "turnToGame".equals(reply.getMobileSystemInfos().get(i).getCodename())) {
                                int turnToGame = 0;
                                try {
                                    turnToGame = Integer.parseInt(reply.getMobileSystemInfos().get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 0 turns isOpenDetailByGame off and any other number turns it on;
                                // an unparsable value counts as 0.
                                if (turnToGame == 0) {
                                    HiAppBaseStore.isOpenDetailByGame = false;
                                } else
                                    HiAppBaseStore.isOpenDetailByGame = true;
                            }
                            // setShowTime runs after every entry with the values gathered so far,
                            // so the last call carries the full set.
                            SettingUtils.setShowTime(StartPageBaseActivity.this, showTime, bannertime, isCheckCPD, isOpenWashBag, isShowLogViewSwitch);
                        }
                    } else {
                        // An empty config list stores the defaults; a null reply or one with error
                        // data stores nothing.
                        showTime = 5;
                        bannertime = 4;
                        isCheckCPD = false;
                        isOpenWashBag = false;
                        isShowLogViewSwitch = false;
                        SettingUtils.setShowTime(StartPageBaseActivity.this, showTime, bannertime, isCheckCPD, isOpenWashBag, isShowLogViewSwitch);
                    }
                }
            }
        });
    }

    /**
     * Shows the first cached picture without downloading. If nothing is cached or the file does
     * not decode, nothing happens and the cap already posted moves on. Each type cancels the cap
     * and wires clicks as showPicture does, except that an app click opens AppDetailActivity
     * directly with appId, parent_type and parent_msg extras.
     */
    private void showLocalPicture(MobileStartInfoReply reply) {

        List<String> list = getDirPicNames();
        if (list != null && list.size() > 0) {
            String bmPath = list.get(0);
            if (!TextUtils.isEmpty(bmPath)) {
                Bitmap bm = BitmapFactory.decodeFile(bmPath);
                if (null != bm) {
                    switch (reply.getStartType()) {
                        case 0:
                            mHandler.removeCallbacks(limitToMainTime);
                            isShow = false;
                            countDownButton.setVisibility(View.VISIBLE);
                            SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                            typeImageView.setVisibility(View.VISIBLE);
                            typeImageView.setImageBitmap(bm);
                            typeView.setVisibility(View.VISIBLE);
                            typeImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.removeCallbacks(delayToMainTime);
                                    startActivity(getMainPageIntent());
                                    isJumpDetail = true;
                                    Intent intent = new Intent(StartPageBaseActivity.this, AppDetailActivity.class);
                                    intent.putExtra("appId", objectId);
                                    intent.putExtra("parent_type", "1");
                                    intent.putExtra("parent_msg", startPageId + "");
                                    startActivity(intent);
                                }
                            });
                            SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                            break;
                        case 1:
                            mHandler.removeCallbacks(limitToMainTime);
                            isShow = false;
                            countDownButton.setVisibility(View.VISIBLE);
                            SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                            typeImageView.setVisibility(View.VISIBLE);
                            typeImageView.setImageBitmap(bm);
                            typeView.setVisibility(View.VISIBLE);
                            typeImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.removeCallbacks(delayToMainTime);
                                    isJumpDetail = true;
                                    startActivity(getMainPageIntent());
                                    TopicDetailActivity.newIntent(StartPageBaseActivity.this, objectId, "1",
                                            startPageId + "");
                                }
                            });
                            SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                            break;
                        case 98:
                            if(SettingUtils.isHaveShowHotApps(getApplicationContext())){
                                mHandler.removeCallbacks(limitToMainTime);
                                isShow = false;
                                checkAndShowAppList();
                                SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                                app_list_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
                                SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                            }else{
                                mHandler.postDelayed(limitToMainTime, 3000);
                            }
                            break;
                        case 99:
                            mHandler.removeCallbacks(limitToMainTime);
                            isShow = false;
                            countDownButton.setVisibility(View.VISIBLE);
                            SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                            typeImageView.setVisibility(View.VISIBLE);
                            typeImageView.setImageBitmap(bm);
                            typeView.setVisibility(View.VISIBLE);
                            SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                            break;
                        case 4:
                            mHandler.removeCallbacks(limitToMainTime);
                            isShow = false;
                            SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                            typeImageView.setVisibility(View.VISIBLE);
                            typeView.setVisibility(View.VISIBLE);
                            typeImageView.setImageBitmap(bm);
                            countDownButton.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(reply.getUrl())) {
                                url = reply.getUrl();
                                urltitle = reply.getObjectname();
                                typeImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isDelayToMain = false;
                                        mHandler.removeCallbacks(delayToMainTime);
                                        startActivity(getMainPageIntent());
                                        isJumpDetail = true;
                                        Intent intent = new Intent(StartPageBaseActivity.this,
                                                AppWebViewActivity.class);
                                        Bundle bound = new Bundle();
                                        bound.putString("appurl", url);
                                        bound.putString("app_url_name", urltitle);
                                        intent.putExtras(bound);
                                        startActivity(intent);

                                        DataReportManager.getInstance().reportUrlClick("1", startPageId + "", objectId + "");

                                    }
                                });
                            }
                            SettingUtils.setLastUpdateTime(this, reply.getLastUpdatedUime());
                            break;
                        default:
                            checkIfShowAd();
                            break;
                    }
                    SettingUtils.setNeedShowStartupPage(this, false);
                    HiLog.d("CEXX => NeedShowStartupPage => false");
                    // No download callback follows here, so the countdown is set up directly; e.g.
                    // a stored show time of 5000 gives 5 seconds. Type 98 starts no countdown.
                    delayMainTime = SettingUtils.getShowTime(this) / 1000;
                    isDelayToMain = false;
                    mHandler.removeCallbacks(delayToMainTime);

                    if ((isShow)) {
                        SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
                        isStop = true;
                    }

                    if (98 != reply.getStartType())
                        mHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        }
    }

    @Override
    public void downloadImageRefresh(int startType, boolean downloadBoolean) {
        if (startType == 98) {
            if (downloadBoolean) {
                mHasGotAppStoreData = true;
                mNeedShowAd = false;
                if (!isStop) {
                    SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                }
                if(SettingUtils.isHaveShowHotApps(getApplicationContext())){
                    if (mStartAppsList.size() > 0) {
                        llMainList.setVisibility(View.VISIBLE);
                        installMainList.setVisibility(View.VISIBLE);
                    }
                }else{
                    mHandler.postDelayed(limitToMainTime, 3000);
                }

            } else {
                SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
            }
        } else {
            if (downloadBoolean) {
                mHasGotAppStoreData = true;
                mNeedShowAd = false;
                if (!isStop) {
                    SettingUtils.setRepeatStart(StartPageBaseActivity.this, false);
                }
                typeImageView.setVisibility(View.VISIBLE);
                typeView.setVisibility(View.VISIBLE);
                countDownButton.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(limitToMainTime);
                if (isDelayToMain) {
                    delayMainTime = SettingUtils.getShowTime(this) / 1000;
                    isDelayToMain = false;
                    mHandler.removeCallbacks(delayToMainTime);
                    if ((isShow)) {
                        SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
                        isStop = true;
                    }
                    mHandler.sendEmptyMessageDelayed(1, 0);
                }
            } else {
                SettingUtils.setRepeatStart(StartPageBaseActivity.this, true);
            }
        }

    }

    /**
     * Removes, in place, apps whose package is already installed unless their corner type is 4;
     * null entries and apps without a package stay. Walking backward keeps remove(i) from shifting
     * entries not yet visited. e.g. installed A, B, installed C with corner type 4 leave B, C. A
     * null or empty list returns null.
     */
    private List<MobileAppInfo> filterMobileApp(List<MobileAppInfo> preList) {

        if (preList != null && preList.size() > 0) {
            Map<String, MobileAppInfo> installedApps = HiAppBaseStore.getApplication().getLocalInstalledApps();
            for (int i = preList.size() - 1; i >= 0; i--) {
                if (preList.get(i) != null) {
                    String packageName = preList.get(i).getPackageName();
                    if (packageName != null && (installedApps.containsKey(packageName))) {
                        if (preList.get(i).getCornerType() != 4)
                        {
                            preList.remove(i);
                        }
                    }
                }
            }
        } else {
            preList = null;
        }
        return preList;

    }

    /**
     * Fills the list and rebuilds the adapter; with at least one app it cancels the cap and shows
     * the background and both list panels, otherwise the cap still decides.
     */
    private void checkAndShowAppList() {
        initDataMobileInfos();
        initAdapter();
        if (mStartAppsList.size() > 0) {
            mHandler.removeCallbacks(limitToMainTime);
            app_list_bg.setVisibility(View.VISIBLE);
            llMainList.setVisibility(View.VISIBLE);
            installMainList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-method continuation stored in mPmListener and run after both permissions are granted.
     */
    private interface PermissionResultListener {
        void onResult();
    }
}
