/*
 * Shows one store app's detail screen, chosen by intent extras: a header, a pager of detail,
 * comment and recommend pages, and a bottom bar for download, comment and favourite.
 * readDataFromIntent feeds reloadData, whose detail reply fills the views, sets pagerSize and lets
 * AppStatusManager bind the download task and button. The comment and recommend pages fetch their
 * data when onPageSelected first shows them, and they drop replies for an app no longer shown.
 * Download callbacks, package broadcasts and login changes post refreshes through mHandler, while
 * a GestureDetector fed by dispatchTouchEvent slides the page container up under the top bar.
 */
package com.zalmevik.hiphone.base.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevik.appstore.sdk.bean.appstore.entity.AppScanInfo;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppExtInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppCommentListAdapter;
import com.zalmevik.hiphone.base.adapter.AppDetailGalleryAdapter;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AppDetailCommentDialog;
import com.zalmevik.hiphone.base.view.DetailRecommendListView;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.MyGallery;
import com.zalmevik.hiphone.base.view.MyRatingBar;
import com.zalmevik.hiphone.base.view.MyRatingBar2;
import com.zalmevik.hiphone.base.view.NoScrollViewPager;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.PictureSwitcherDialog;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener for the header, tab and bottom buttons. It is also its
 * own page-change listener, added to the pager only after a detail reply arrives, and the
 * UtilTools.CPDListener whose callback redraws the download button. Pager position 1 is the
 * comment page when pagerSize is 3 and the recommend page when it is 2, so code that treats
 * position 1 as a particular page has to test pagerSize, as onPageSelected, the adapter and
 * onScroll do.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        UtilTools.CPDListener {

    /**
     * Pager positions for the three-page layout. When pagerSize is 2, index 1 is the recommend
     * page, not the comment page.
     *
     * These are page indices compared with mViewPager.getCurrentItem(). The scroll checks and the
     * page jumps after a click rely on them matching the pager's page order.
     */
    private static int Position_Pager_Detail = 0;

    private static int Position_Pager_Comment = 1;

    private static int Position_Pager_Recommend = 2;

    /**
     * Filled from the singleton only in reloadData. The comment, recommend and favourite requests
     * call AppStoreServiceHandler.getInstance directly rather than using this field.
     */
    private AppStoreServiceHandler mAppStoreServiceHandler;

    /**
     * Created in onCreate before readDataFromIntent, because the detail reply, the download
     * callbacks and the click handlers all call into it. It holds the two status values and the
     * download task for the shown app.
     */
    private AppStatusManager mAppStatusManager;

    private String mPackagename;    // 当前应用的包名

    private long mAppId;            // 应用的ID

    private String mPermission;     // 应用的权限

    /**
     * Read from the "parent_type" extra and sent with both detail requests. readDataFromIntent
     * overwrites it with "12" whenever a non-empty THIRDPARTNER_PACKAGENAME extra is present.
     */
    private String mParentType;

    /**
     * Read from "parent_msg", or set to the third-party package name in that case.
     * checkIfShowToast also compares it with a fixed package string.
     */
    private String mParentMsg;

    /**
     * The "attachdata" extra. refreshStatus attaches it only to a task built while the status is
     * Download, and the Download click passes it to any task it creates.
     */
    private String attachData;

    /**
     * The "owner" extra, 0 when absent. Value 1 selects getMobileAppDetailThird and skips the
     * favourite ext-info request. It also makes the detail reply set up a two-page pager without
     * the comment tab and button. The value is passed to the task that the Download click builds.
     */
    private int mOwner;

    private View mBtnBackRl;

    private View mBtnSearch;

    private ImageView mViewAppIcon;

    private TextView mTvAppName;

    private TextView tvTitle;

    /**
     * Looked up from the same view id as mBtnSearch, so both fields refer to one search button;
     * this field is only used to make it visible.
     */
    private FrameLayout flSearch;

    /**
     * Shows the formatted download count. In the two appointment states, refreshDownloadBtn writes
     * the publish date and an online-appointment text here instead.
     */
    private TextView mTvDownloadCount;

    private MyRatingBar mMrbStar;

    private TextView mTvVirusDetection;

    /**
     * Opens the forum page in AppWebViewActivity when clicked. The detail reply hides it when the
     * app has no forum URL.
     */
    private LinearLayout mTvVirusDetectionForum;

    private LinearLayout mLlVirusDetectionContainer;

    private RelativeLayout mRlVirusDetectionContainerAll;

    private Button mBtnVirusDetectionMore;

    private View mViewVirusDetectionMore;

    private View mViewVirusDetectionMoreClick;

    private View mVirusDetectionLine;

    /**
     * The tab row. moveTabsToTop and the gesture listener compare its on-screen top with the top
     * bar, and both appointment states hide it.
     */
    private View mTabsContainer;

    private Button mBtnTabDetail;

    private Button mBtnTabComment;

    private Button mBtnTabRecommend;

    /**
     * The gesture code uses this bar's bottom edge as the limit for the sliding content. Sliding
     * down stops exactly at that edge, and sliding up stops the tabs at that edge plus
     * MarginTopTabsContainer.
     */
    private View mLayoutTopBar;

    /**
     * The block the gesture slides. Translation Y moves it, and its height changes by the same
     * amount so its bottom stays in place. reset and onConfigurationChanged undo both by setting
     * translation 0 and MATCH_PARENT height.
     */
    private View mLayoutContainer;

    private View mLayoutHead;

    /**
     * Hidden until a good detail reply. When the tabs are already at their upper limit, onScroll
     * sizes mLayoutContainer so that its bottom meets this bar's top.
     */
    private View mLayoutBottom;

    private View mLayoutLoadingProgressbar;

    private View mLayoutLoadFailed;

    private View mLayoutNetworkDisconnectedPrompt;

    /**
     * Swiping is turned on in onCreate and again in each detail reply. The appointment states and
     * the appointment click turn it off.
     */
    private NoScrollViewPager mViewPager;

    /**
     * The main bottom button and progress bar. It stays disabled until the first status refresh.
     * refreshDownloadBtn sets its text, progress and enabled state for each status, and a click
     * runs downloadBtnClicked.
     */
    private InverseColorProgressBar mPbBottomDownload;

    private Button mBtnBottomDownload;

    private TextViewDelLine mTvnBottomDownloadOld;

    private TextView mTvnBottomDownloadNew;

    /**
     * Shown instead of the progress button only in the Patch_Update status, with the old and patch
     * sizes. A click swaps it back for the progress button before running the click action.
     */
    private FrameLayout mFlBottomDownload;

    private Button mBtnBottomComment;

    private Button mBtnBottomCollection;

    private LayoutHandleDetail mLayoutHandleDetail;

    private LayoutHandleComment mLayoutHandleComment;

    private LayoutHandleRecommend mLayoutHandleRecommend;

    /**
     * From the "iswash" extra. It is passed into every download task built here and to the gift
     * detail screen, and it turns a missing "from" into 0.
     */
    private boolean isWash;

    /**
     * True only when the "isAutoDownload" extra is the string "1". The detail reply clears it
     * before acting, so the automatic click happens at most once per intent.
     */
    private boolean isAutoDownload = false;

    /**
     * True when the intent carries a non-empty THIRDPARTNER_PACKAGENAME. finishDetailPage then
     * also calls UtilTools.exit, and checkIfShowToast requires it.
     */
    private boolean isFromThird = false;

    /**
     * Set to true by both appointment states of refreshDownloadBtn and by the appointment click.
     */
    private boolean isAppointment = false;

    /**
     * True from reloadData until the detail reply arrives. onResume skips its status refresh
     * during that time, since mMobileAppInfo may still describe the previous app.
     */
    private boolean isLoadingData = false;

    /**
     * Set by every gesture scroll and cleared on the main looper 100 ms after each ACTION_UP.
     */
    private boolean isGestureOnScroll = false;

    /**
     * True once a good favourite ext-info reply has arrived for the current load, and reloadData
     * clears it. While it is true, the favourite click reads the flag from mMobileAppInfo rather
     * than from isFavorited.
     */
    private boolean isGetFavoriteData = false;

    /**
     * The favourite state shown on the collection button. It comes from the ext-info reply when
     * one arrives, otherwise from the detail reply, and each favourite request reply updates it.
     */
    private boolean isFavorited = false;

    /**
     * Null until the first good detail reply, then replaced by each later one. The receivers, page
     * handlers and status refreshes check it for null before use.
     */
    private MobileAppInfo mMobileAppInfo;

    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread.
     *
     * Bound to the main looper, so the delayed label layout runs on the UI thread that owns the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private GestureDetector mGestureDetector;

    /**
     * The "from" extra: -1 when absent, or 0 when it is absent and iswash is set. Only the task
     * built by the Download click and the gift detail intent carry it; the other tasks get -1.
     */
    private int from = -1;

    /**
     * This one instance feeds mGestureDetector. onPageSelected, the tab clicks and the Download
     * click also call it directly to pull the tabs up.
     */
    private MySimpleOnGestureListener mMySimpleOnGestureListener = new MySimpleOnGestureListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_detail_activity);

        HiLog.d("CEXX ---> onCreate");

        mAppStatusManager = new AppStatusManager();

        mGestureDetector = new GestureDetector(this, mMySimpleOnGestureListener);
        // Once a long press fires, a GestureDetector stops reporting scrolls for that touch.
        // Turning long press off lets a slow drag keep sliding the container.
        mGestureDetector.setIsLongpressEnabled(false);

        mBtnBackRl = findViewById(R.id.actionbar_left);
        mBtnSearch = findViewById(R.id.app_detail_top_bar_btn_search);
        mViewAppIcon = (ImageView) findViewById(R.id.app_detail_icon);
        mTvAppName = (TextView) findViewById(R.id.app_detail_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flSearch = (FrameLayout) findViewById(R.id.app_detail_top_bar_btn_search);
        mTvDownloadCount = (TextView) findViewById(R.id.app_detail_download_count);
        mMrbStar = (MyRatingBar) findViewById(R.id.app_detail_my_ratingbar);
        mTvVirusDetection = (TextView) findViewById(R.id.app_detail_virus_detection_tv_des);
        mTvVirusDetectionForum = (LinearLayout) findViewById(R.id.app_detail_virus_detection_ll_des_forum);
        mViewVirusDetectionMore = findViewById(R.id.app_detail_virus_detection_btn_arrow_rl);
        mViewVirusDetectionMoreClick = findViewById(R.id.app_detail_virus_detection_btn_arrow_rl_click);
        mBtnVirusDetectionMore = (Button) findViewById(R.id.app_detail_virus_detection_btn_arrow);
        mLlVirusDetectionContainer = (LinearLayout) findViewById(R.id.app_detail_virus_detection_list_container);
        mRlVirusDetectionContainerAll = (RelativeLayout) findViewById(R.id.app_detail_area_virus_detection_rl);
        mVirusDetectionLine = findViewById(R.id.app_detail_split_line_1);
        mTabsContainer = findViewById(R.id.app_detail_tabs_ll);
        mBtnTabDetail = (Button) findViewById(R.id.app_detail_tab_detail);
        mBtnTabComment = (Button) findViewById(R.id.app_detail_tab_comment);
        mBtnTabRecommend = (Button) findViewById(R.id.app_detail_tab_recommend);
        mPbBottomDownload = (InverseColorProgressBar) findViewById(R.id.app_detail_bottom_rl_progressbar);
        mBtnBottomDownload = (Button) findViewById(R.id.app_detail_bottom_rl_btn);
        mTvnBottomDownloadOld = (TextViewDelLine) findViewById(R.id.app_detail_bottom_rl_old_patch);
        mTvnBottomDownloadNew = (TextView) findViewById(R.id.app_detail_bottom_rl_new_patch);
        mFlBottomDownload = (FrameLayout) findViewById(R.id.app_detail_bottom_rl_fl);
        mBtnBottomComment = (Button) findViewById(R.id.app_detail_bottom_rl_icon_1);
        mBtnBottomCollection = (Button) findViewById(R.id.app_detail_bottom_rl_icon_0);
        mLayoutTopBar = findViewById(R.id.app_detail_top_bar_rl);
        mLayoutContainer = findViewById(R.id.app_detail_container_view);
        mLayoutHead = findViewById(R.id.app_detail_head_layout_ll);
        mLayoutBottom = findViewById(R.id.app_detail_bottom_rl);
        mLayoutLoadingProgressbar = findViewById(R.id.app_detail_loading_progressbar);
        mLayoutLoadFailed = findViewById(R.id.app_detail_load_failed);
        mLayoutNetworkDisconnectedPrompt = findViewById(R.id.app_detail_network_disconnected_prompt);
        mViewPager = (NoScrollViewPager) findViewById(R.id.app_detail_detail_view_pager);
        // Swiping between pages is allowed from the start; only the appointment states turn it
        // off.
        mViewPager.setNoScroll(false);

        flSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.app_detail));

        mLayoutNetworkDisconnectedPrompt.setOnClickListener(this);
        mBtnBackRl.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mViewVirusDetectionMoreClick.setOnClickListener(this);
        // Disabled until refreshDownloadBtn gives it a status; most statuses enable it again.
        mPbBottomDownload.setEnabled(false);
        mPbBottomDownload.setOnClickListener(this);
        mFlBottomDownload.setOnClickListener(this);
        mBtnBottomComment.setOnClickListener(this);
        mBtnBottomCollection.setOnClickListener(this);
        mBtnTabDetail.setOnClickListener(this);
        mBtnTabComment.setOnClickListener(this);
        mBtnTabRecommend.setOnClickListener(this);
        mTvVirusDetection.setOnClickListener(this);
        mTvVirusDetectionForum.setOnClickListener(this);

        // The disconnected banner starts from the current network state and then follows
        // mConnectivityReceiver. Tapping it opens the Wi-Fi settings.
        if (UtilTools.isNetWorkAvailable(this))
            mLayoutNetworkDisconnectedPrompt.setVisibility(View.GONE);
        else
            mLayoutNetworkDisconnectedPrompt.setVisibility(View.VISIBLE);

        // These constructors inflate the three page views and find their prompt views in the
        // activity layout, so they must run after setContentView. The pager adapter only attaches
        // these fixed views.
        mLayoutHandleDetail = new LayoutHandleDetail();
        mLayoutHandleComment = new LayoutHandleComment();
        mLayoutHandleRecommend = new LayoutHandleRecommend();

        // The pager starts on the detail page, so only the detail tab starts selected;
        // onPageSelected keeps the selection in step afterwards.
        mBtnTabDetail.setSelected(true);
        mBtnTabComment.setSelected(false);
        mBtnTabRecommend.setSelected(false);

        // Registered once here and paired with unregisterReceiver in onDestroy.
        registerReceiver();

        // Runs last, because it starts the detail request whose reply needs every view, handler
        // and listener set up above.
        readDataFromIntent();
    }

    @Override
    public void reloadData(View view) {
        mAppStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);
        if (1 == mOwner)
            mAppStoreServiceHandler.getMobileAppDetailThird(mAppId, mPackagename, mParentType, mParentMsg, mOwner, mAppDetailDataRetrieveListener);
        else{
            // Cleared before the new requests, so a favourite flag from an earlier load cannot
            // override the coming detail reply.
            isGetFavoriteData = false;
            mAppStoreServiceHandler.getMobileAppDetail(mAppId, mPackagename, mParentType, mParentMsg, mOwner, mAppDetailDataRetrieveListener);
            mAppStoreServiceHandler.getMobileExtInfo(mAppId, mPackagename, "1", mAppExtDataRetrieveListener);
        }
        // Set last. The detail listener clears it whether the reply is good or not.
        isLoadingData = true;
        mLayoutLoadingProgressbar.setVisibility(View.VISIBLE);
        mLayoutLoadFailed.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HiLog.d("CEXX ---> onNewIntent");
        setIntent(intent);

        reset();

        readDataFromIntent();
    }

    /**
     * 1. 重置所有子View的显示状态 2. 从第一个界面重新显示
     */
    private void reset() {
        // Hiding the head, container and bottom leaves only the loading progress that reloadData
        // shows; the detail listener makes them visible again. Each page handler clears its own
        // data and flags, so the comment and recommend pages load afresh the next time they are
        // displayed.
        mViewPager.setCurrentItem(Position_Pager_Detail);

        // Undoes the gesture's slide by setting translation back to 0 and height back to
        // MATCH_PARENT, as onConfigurationChanged also does.
        mLayoutContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = mLayoutContainer.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutContainer.setLayoutParams(lp);

        mLayoutHead.setVisibility(View.GONE);
        mLayoutContainer.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.GONE);

        mLayoutHandleDetail.reset();
        mLayoutHandleComment.reset();
        mLayoutHandleRecommend.reset();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Registers this activity with the application on every resume.
        HiAppBaseStore.getApplication().setActivity(this);

        // Re-reads the status only when a detail reply has been handled and no new load is
        // pending. This keeps the button in step with the package, for example after the app was
        // installed or removed while this screen was in the background.
        if (!isLoadingData && mAppStatusManager != null && mMobileAppInfo != null) {
            mAppStatusManager.refreshStatus();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first. When onScroll slides the container it
        // returns true, and the event is then not passed to the pager or the page views, so page
        // content does not scroll during the slide. When the detector does not consume the event,
        // normal dispatch runs.
        boolean b = mGestureDetector.onTouchEvent(ev);

        if (!b)
            b = super.dispatchTouchEvent(ev);

        // The flag is cleared 100 ms after the finger lifts rather than at once, through the
        // main-looper handler.
        if (ev.getAction() == MotionEvent.ACTION_UP) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isGestureOnScroll = false;
                    HiLog.d("CEXX => ACTION_UP => isGestureOnScroll : " + isGestureOnScroll);
                }
            }, 100);

        }

        return b;
    }

    private void readDataFromIntent() {
        // Copies every extra into fields and starts the load. It runs from onCreate and again from
        // onNewIntent, so each field is overwritten on every call, not only when its extra is
        // present. Missing extras give -1 for the app id and "from", 0 for the owner, false for
        // the flags and null for the strings.
        Intent intent = getIntent();
        this.mAppId = intent.getLongExtra("appId", -1);
        this.mPackagename = intent.getStringExtra("packageName");
        this.mParentType = intent.getStringExtra("parent_type");
        this.mParentMsg = intent.getStringExtra("parent_msg");
        this.attachData = intent.getStringExtra("attachdata");
        this.mOwner = intent.getIntExtra("owner", 0);
        this.isWash = intent.getBooleanExtra("iswash", false);
        // Only the exact string "1" enables it; a boolean extra or any other string leaves it
        // false.
        this.isAutoDownload = "1".equals(intent.getStringExtra("isAutoDownload"));

        this.from = intent.getIntExtra("from", -1);
        // Example: iswash true and no "from" extra gives from = 0, while iswash false keeps -1.
        if (from == -1 && this.isWash)
            from = 0;

        String thirdPackagename = intent.getStringExtra("THIRDPARTNER_PACKAGENAME");

        HiLog.d("CEXX => thirdPackagename : " + thirdPackagename);

        // A non-empty third-party package marks the visit as third-party and replaces the parent
        // type and message sent with the detail request.
        if (TextUtils.isEmpty(thirdPackagename)) {
            this.isFromThird = false;

        } else {
            this.isFromThird = true;

            this.mParentType = "12";
            this.mParentMsg = thirdPackagename;
        }
        // reloadData does not read its view argument, so null is passed here.
        reloadData(null);
    }

    @Override
    protected void onDestroy() {
        // Detaches the download listener so the task stops calling back into this finished
        // activity, then unregisters the three receivers and the login listener added in onCreate.
        super.onDestroy();

        if (mAppStatusManager.mDownloadTask != null)
            mAppStatusManager.mDownloadTask.removeDownloadListener(mDownloadListener);

        unregisterReceiver();
    }

    /**
     * Attached to whichever task refreshStatus or a download click binds. Each callback posts its
     * work to mHandler, so the button is redrawn on the main thread whatever thread reports the
     * event. Progress redraws only the bar, finish runs the full refreshStatus, and the other
     * events redraw the button.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void reportDownloadStart(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadStart");

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadResume(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadResume");

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });
        }

        @Override
        public void reportDownloadProgress(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadProgress");

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshProgress();
                }

            });

        }

        @Override
        public void reportDownloadPause(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadPause");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadFinish(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadFinish");

            // A finished download runs refreshStatus, which recomputes both status values and
            // looks the task up again, instead of only redrawing the button.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshStatus();
                }

            });

        }

        @Override
        public void reportDownloadFailed(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadFailed");

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadCancel(DownloadTask task) {
            HiLog.d("CEXX ---> reportDownloadCancel");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Cancel detaches this listener and forgets the task, so the next
                    // refreshStatus or Download click finds or builds a fresh one.
                    if (mAppStatusManager.mDownloadTask != null)
                        mAppStatusManager.mDownloadTask.removeDownloadListener(mDownloadListener);
                    mAppStatusManager.mDownloadTask = null;
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadInstallFinish(DownloadTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadPatching(DownloadTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The held task is set to null before the redraw, so a later click in an
                    // update status builds a new task.
                    mAppStatusManager.mDownloadTask = null;
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

        @Override
        public void reportDownloadWaiting(DownloadTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAppStatusManager.refreshDownloadBtn();
                }

            });

        }

    };

    /**
     * Page count, either 2 (no comment page) or 3. Both adapter methods branch on it, so it
     * decides what position 1 means.
     *
     * 3 means the comment page is present. onPageSelected maps position 1 differently for any
     * other value.
     */
    private int pagerSize = 3;

    /**
     * Each position maps to one fixed view owned by a page handler, so instantiateItem returns
     * that view itself and isViewFromObject compares by identity. destroyItem and instantiateItem
     * branch on pagerSize the same way: position 1 uses the recommend list with 2 pages and the
     * comment list with 3. Setting the adapter again after pagerSize changes is what rebuilds the
     * pages.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (position == Position_Pager_Detail)
                container.removeView(mLayoutHandleDetail.mContainerDetail);
            else if (position == Position_Pager_Comment) {
                if(pagerSize == 2){
                    container.removeView(mLayoutHandleRecommend.mDetailRecommendListView);
                }else if(pagerSize == 3){
                    container.removeView(mLayoutHandleComment.mListView);
                }
            } else if (position == Position_Pager_Recommend)
                container.removeView(mLayoutHandleRecommend.mDetailRecommendListView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View layoutView = null;

            if (position == Position_Pager_Detail) {
                // The view is added only when it has no parent. The same view object is reused
                // every time the pager asks for this page, and adding a view that is still
                // attached to a parent would throw.
                if (mLayoutHandleDetail.mContainerDetail.getParent() == null)
                    container.addView(mLayoutHandleDetail.mContainerDetail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                layoutView = mLayoutHandleDetail.mContainerDetail;
            } else if (position == Position_Pager_Comment) {
                if(pagerSize == 2){
                    if (mLayoutHandleRecommend.mDetailRecommendListView.getParent() == null)
                        container.addView(mLayoutHandleRecommend.mDetailRecommendListView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                    layoutView = mLayoutHandleRecommend.mDetailRecommendListView;
                }else if(pagerSize == 3){
                    if (mLayoutHandleComment.mListView.getParent() == null)
                        container.addView(mLayoutHandleComment.mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    layoutView = mLayoutHandleComment.mListView;
                }

            } else if (position == Position_Pager_Recommend) {
                if (mLayoutHandleRecommend.mDetailRecommendListView.getParent() == null)
                    container.addView(mLayoutHandleRecommend.mDetailRecommendListView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                layoutView = mLayoutHandleRecommend.mDetailRecommendListView;
            }

            return layoutView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // The count is read from pagerSize, so a change to pagerSize takes effect when the
            // detail reply sets the adapter again.
            return pagerSize;
        }
    };

    /**
     * Login and logout both clear the up flags of the loaded comments through
     * refreshViewByAccount. An account change without a login or logout does nothing here.
     */
    private LoginStatusManager.OnLoginStatusChangedListener mLoginStatusListener = new LoginStatusManager.OnLoginStatusChangedListener() {

        @Override
        public void onLogined() {
            refreshViewByAccount();
        }

        @Override
        public void onLoginOut() {
            refreshViewByAccount();
        }

        @Override
        public void onAccountChange(CustomerInfo customerInfo) {
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == Position_Pager_Detail) {
            mBtnTabDetail.setSelected(true);
            mBtnTabComment.setSelected(false);
            mBtnTabRecommend.setSelected(false);
            mLayoutHandleComment.displayed(false);
            mLayoutHandleRecommend.displayed(false);
            mMySimpleOnGestureListener.moveTabsToTop();
        } else if (position == Position_Pager_Comment) {
            if (pagerSize == 3) {
                mBtnTabDetail.setSelected(false);
                mBtnTabComment.setSelected(true);
                mBtnTabRecommend.setSelected(false);
                mLayoutHandleComment.displayed(true);
                mLayoutHandleRecommend.displayed(false);
                mMySimpleOnGestureListener.moveTabsToTop();
            } else {
                mBtnTabDetail.setSelected(false);
                mBtnTabComment.setSelected(false);
                mBtnTabRecommend.setSelected(true);
                mLayoutHandleComment.displayed(false);
                mLayoutHandleRecommend.displayed(true);
                mMySimpleOnGestureListener.moveTabsToTop();
            }
        } else if (position == Position_Pager_Recommend) {
            mBtnTabDetail.setSelected(false);
            mBtnTabComment.setSelected(false);
            mBtnTabRecommend.setSelected(true);
            mLayoutHandleComment.displayed(false);
            mLayoutHandleRecommend.displayed(true);
            mMySimpleOnGestureListener.moveTabsToTop();
        }
    }

    private void finishDetailPage() {

        //礼包领取成功时，向调用方返回 RESULT_OK
        if (mLayoutHandleDetail != null && mLayoutHandleDetail.mLayoutHandleDetailGift != null
                && mLayoutHandleDetail.mLayoutHandleDetailGift.isHaveGiftGetSuccessful) {

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            Log.d("CEXX", "CEXX => setResult => HaveGiftGetSuccessful(onKeyDown)");
        }

        AppExitManager.getInstance().finishActivity(this);
        if (isFromThird) {
            UtilTools.exit(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back still reaches super.onKeyDown after finishDetailPage, so the default back handling
        // runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDetailPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnBackRl)) {
            finishDetailPage();
        } else if (v.equals(mBtnSearch)) {
            Intent intent = new Intent(this, AppSearchActivity.class);
            startActivity(intent);
        } else if (v.equals(mTvVirusDetection)) {
            // Joins every scan result with commas, so results "A" and "B" give "A,B", and shows
            // the result between two fixed strings. With no scan results, tmpResult stays null and
            // no toast appears.
            String tmpResult = null;
            for (int i = 0; i < mMobileAppInfo.getAppScanInfos().size(); i++) {
                AppScanInfo appInfo = (AppScanInfo) mMobileAppInfo.getAppScanInfos().get(i);
                if (i == 0) {
                    tmpResult = appInfo.getScanResult();
                } else {
                    tmpResult = tmpResult + "," + appInfo.getScanResult();
                }
            }
            if (tmpResult != null) {
                UtilTools.showMyToast(this, getResources().getString(R.string.supportby)
                                + tmpResult
                                + getResources().getString(R.string.supportsafeguard), false,
                        Toast.LENGTH_SHORT);
            }
        } else if (v.equals(mTvVirusDetectionForum)) {
            // Opens the forum URL under the keys "appurl" and "app_url_name", and reports the
            // visit with the package name, the forum name and code 12.
            Intent intent = new Intent(this, AppWebViewActivity.class);
            Bundle bound = new Bundle();
            bound.putString("appurl", mMobileAppInfo.getForumUrl());
            bound.putString("app_url_name",
                    mMobileAppInfo.getForumName());
            intent.putExtras(bound);
            startActivity(intent);
            DataReportManager.getInstance()
                    .reportForumOrAppointment(mMobileAppInfo.getPackageName(),
                            mMobileAppInfo.getForumName(),
                            12);
        } else if (v.equals(mFlBottomDownload)) {
            // The patch frame is swapped for the progress button first, so the button's own redraw
            // takes over after the click.
            mFlBottomDownload.setVisibility(View.GONE);
            mPbBottomDownload.setVisibility(View.VISIBLE);
            mAppStatusManager.downloadBtnClicked();
        } else if (v.equals(mPbBottomDownload)) {
            HiLog.d("CEXX ---> mPbBottomDownload");

            mAppStatusManager.downloadBtnClicked();
        } else if (v.equals(mBtnBottomCollection)) {
            // After the ext-info reply has arrived, the flag kept current is the one in
            // mMobileAppInfo, so it is read back before choosing between add and remove.
            if (isGetFavoriteData) {
                isFavorited = mMobileAppInfo.isFavorited();
            }
            if (isFavorited) {
                // The button stays disabled until the reply, so a second tap cannot send another
                // request meanwhile. When the app is already favourited the request carries 2. A
                // reply without error data clears the flag; an error keeps it set and shows the
                // failure toast.
                mBtnBottomCollection.setEnabled(false);
                AppStoreServiceHandler.getInstance(getApplication()).favoriteMobileApps(
                        mMobileAppInfo.getId(), 2, mMobileAppInfo.getFavoriteId(),
                        mMobileAppInfo.getPackageName(), new DataRetrieveListener() {
                            @Override
                            public void dataRetrieved(int requestId, Object obj) {
                                mBtnBottomCollection.setEnabled(true);
                                MobileCommonResultReply reply = (MobileCommonResultReply) obj;
                                if (reply.getErrorData() == null) {
                                    mMobileAppInfo.setFavorited(false);
                                    isFavorited = false;
                                    mBtnBottomCollection
                                            .setBackgroundResource(R.drawable.menu_collection);
                                    UtilTools
                                            .showMyToast(
                                                    AppDetailActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.app_detail_fav_cancel_suc),
                                                    false, Toast.LENGTH_SHORT);
                                } else {
                                    mMobileAppInfo.setFavorited(true);
                                    isFavorited = true;
                                    mBtnBottomCollection
                                            .setBackgroundResource(R.drawable.menu_collectioned);
                                    UtilTools
                                            .showMyToast(
                                                    AppDetailActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.app_detail_fav_cancel_fai),
                                                    false, Toast.LENGTH_SHORT);
                                }
                            }
                        });
            } else {
                // Same pattern with 1. Success sets the flag and shows the filled icon; an error
                // leaves the flag cleared.
                mBtnBottomCollection.setEnabled(false);
                AppStoreServiceHandler.getInstance(getApplication()).favoriteMobileApps(
                        mMobileAppInfo.getId(), 1, mMobileAppInfo.getFavoriteId(),
                        mMobileAppInfo.getPackageName(), new DataRetrieveListener() {
                            @Override
                            public void dataRetrieved(int requestId, Object obj) {
                                mBtnBottomCollection.setEnabled(true);
                                MobileCommonResultReply reply = (MobileCommonResultReply) obj;
                                if (reply.getErrorData() == null) {
                                    mMobileAppInfo.setFavorited(true);
                                    isFavorited = true;
                                    mBtnBottomCollection
                                            .setBackgroundResource(R.drawable.menu_collectioned);
                                    UtilTools.showMyToast(AppDetailActivity.this, getResources()
                                            .getString(R.string.app_detail_fav_suc), false,
                                            Toast.LENGTH_SHORT);
                                } else {
                                    mMobileAppInfo.setFavorited(false);
                                    isFavorited = false;
                                    mBtnBottomCollection
                                            .setBackgroundResource(R.drawable.menu_collection);
                                    UtilTools.showMyToast(AppDetailActivity.this, getResources()
                                            .getString(R.string.app_detail_fav_fai), false,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }

        } else if (v.equals(mBtnBottomComment)) {
            // Any login status other than 0 starts the login flow instead of opening the dialog.
            // Otherwise the pager moves to position 1, which is the comment page here because this
            // button is hidden when pagerSize is 2.
            if (HiAppBaseStore.mApp.getLoginStatus() != 0) {
                LoginUtils.getInstance().startLogin();
            } else {
                mViewPager.setCurrentItem(Position_Pager_Comment);

                new AppDetailCommentDialog(AppDetailActivity.this,
                        mMobileAppInfo, new AppDetailCommentDialog.CommentDialogCallBackListener() {
                    @Override
                    public void commentDialogCallBack(MobileCommentInfo mobileCommentInfo) {
                        // A comment that replaces one with the same id keeps that entry's up
                        // count, up flag and reply count, and the total is decremented before
                        // being incremented. Example: with a total of 10, editing an existing
                        // comment gives 9 then 10, and a new comment gives 11. The result always
                        // goes to the top, and the success flags stop displayed() from reloading
                        // over it.
                        if (mobileCommentInfo != null) {
                            for (MobileCommentInfo mci : mLayoutHandleComment.mDataList) {
                                if (mci.getCommentId() == mobileCommentInfo.getCommentId()) {
                                    mobileCommentInfo.setUpNum(mci.getUpNum());
                                    mobileCommentInfo.setUp(mci.isUp());
                                    mobileCommentInfo.setReplyNum(mci.getReplyNum());
                                    mLayoutHandleComment.mDataList.remove(mci);
                                    mLayoutHandleComment.mCommentsTotalNum--;
                                    break;
                                }
                            }
                            mLayoutHandleComment.mDataList.add(0, mobileCommentInfo);
                            mLayoutHandleComment.mCommentsTotalNum++;
                            mLayoutHandleComment.isLoadFai = false;
                            mLayoutHandleComment.isLoadSuc = true;
                            mLayoutHandleComment.mAppCommentListAdapter.notifyDataSetChanged();
                            mLayoutHandleComment.mPromptTextView.setVisibility(View.GONE);
                            mLayoutHandleComment.mPromptProgressBar.setVisibility(View.GONE);
                        }
                    }
                }).show();
            }
        } else if (v.equals(mLayoutNetworkDisconnectedPrompt)) {
            UtilTools.gotoWifiSettings(this);
        } else if (v.equals(mBtnTabDetail)) {
            // Moving the pager fires onPageSelected when the page changes, and moveTabsToTop is
            // called here as well.
            mViewPager.setCurrentItem(Position_Pager_Detail);
            mMySimpleOnGestureListener.moveTabsToTop();
        } else if (v.equals(mBtnTabComment)) {
            mViewPager.setCurrentItem(Position_Pager_Comment);
            mMySimpleOnGestureListener.moveTabsToTop();
        } else if (v.equals(mBtnTabRecommend)) {
            mViewPager.setCurrentItem(Position_Pager_Recommend);
            mMySimpleOnGestureListener.moveTabsToTop();
        }
    }//onClick

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            Serializable serializable = data.getSerializableExtra(
                    "key_header_comment_info");
            if (serializable != null) {
                MobileCommentInfo mobileCommentInfo = (MobileCommentInfo) serializable;
                for (MobileCommentInfo mci : mLayoutHandleComment.mDataList) {
                    if (mci.getCommentId() == mobileCommentInfo.getCommentId()) {
                        mci.setReplyNum(mobileCommentInfo.getReplyNum());
                        mci.setUp(mobileCommentInfo.isUp());
                        mci.setUpNum(mobileCommentInfo.getUpNum());
                        mLayoutHandleComment.mAppCommentListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

            if (mLayoutHandleDetail == null) {
                return;
            }
            if (mLayoutHandleDetail.mLayoutHandleDetailGift == null) {
                return;
            }

            boolean isGiftGetSuccessful = data.getBooleanExtra("key_mobile_gift_get_successful", false);
            Log.d("CEXX", "CEXX => onActivityResult => isGiftGetSuccessful : " + isGiftGetSuccessful);

            // Only ever set, never cleared, so a single claim during this screen's life is enough
            // for finishDetailPage to return RESULT_OK.
            if (isGiftGetSuccessful) {
                mLayoutHandleDetail.mLayoutHandleDetailGift.isHaveGiftGetSuccessful = true;
            }

            MobileGiftInfo giftInfo = (MobileGiftInfo) data.getSerializableExtra("key_mobile_gift_info");
            // The returned gift's status and code are applied to the matching shown gift through
            // refreshData.
            if (giftInfo != null) {
                mLayoutHandleDetail.mLayoutHandleDetailGift.refreshData(giftInfo);
            }
        }
    }

    private void handleVirusDetectionLayout(List<AppScanInfo> appScanResultInfos) {
        // Rebuilds the scan list from scratch on each detail reply, so rows from an earlier app
        // never remain. Each scan gets one inflated row with the scanner logo and result text,
        // placed with a top margin of the spacing2 dimension. An empty list leaves the container
        // empty.
        mLlVirusDetectionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int dimenSpacing2 = getResources().getDimensionPixelOffset(
                R.dimen.app_detail_area_virus_detection_item_spacing2);
        for (AppScanInfo info : appScanResultInfos) {
            View itemView = inflater.inflate(R.layout.app_detail_virus_detection_item, null);
            ImageView icon = (ImageView) itemView
                    .findViewById(R.id.app_detail_area_virus_detection_item_icon);
            TextView des = (TextView) itemView
                    .findViewById(R.id.app_detail_area_virus_detection_item_des);
            ImageDownloadHandler.getInstance(getApplicationContext()).downloadAppIcon(
                    info.getScanerLogo(), icon);
            des.setText(info.getScanResult());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dimenSpacing2, 0, 0);
            mLlVirusDetectionContainer.addView(itemView, lp);
        }
    }

    private void registerReceiver() {
        // Registers three broadcast receivers and the login listener. unregisterReceiver, called
        // from onDestroy, removes the same four.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package"); //对添加删除操作的广播接收,必须有这个数据的过滤

        intentFilter.addAction("android.intent.action.PACKAGE_ADDED"); // 安装
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED"); // 升级
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED"); // 卸载

        registerReceiver(mInstallOrUninstallReceiver, intentFilter);

        // This action gets its own filter because an intent without a data URI does not match a
        // filter that declares a data scheme.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
        registerReceiver(mScilentInstallReceiver, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, intentFilter2);

        LoginStatusManager.registerLoginStatusChangedListener(mLoginStatusListener);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mInstallOrUninstallReceiver);
        unregisterReceiver(mScilentInstallReceiver);
        unregisterReceiver(mConnectivityReceiver);
        LoginStatusManager.unRegisterLoginStatusChangedListener(mLoginStatusListener);
    }

    @Override
    public void cpdDownloadRefresh(int progress) {
        mAppStatusManager.refreshDownloadBtn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HiLog.d("AppDetailActivity", "detail onConfigurationChanged");
        // Posted so it runs after this callback returns. It drops the gesture's slide by restoring
        // no translation and full width and height, since the slid amounts were measured for the
        // old screen size.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLayoutContainer.setTranslationY(0);
                ViewGroup.LayoutParams lp = mLayoutContainer.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutContainer.setLayoutParams(lp);

            }
        });
    }

    /**
     * Returns the first child of the window's content frame, which is the root of the layout set
     * by setContentView.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void refreshViewByAccount() {
        // Clears the up flag of every loaded comment and redraws the list on the main looper, so
        // no comment stays marked up after a login or logout. It does nothing while the comment
        // list or adapter is null.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLayoutHandleComment.mDataList != null
                        && mLayoutHandleComment.mAppCommentListAdapter != null) {
                    Iterator<MobileCommentInfo> iterator = mLayoutHandleComment.mDataList.iterator();
                    while (iterator.hasNext()) {
                        MobileCommentInfo commentInfo = iterator.next();
                        commentInfo.setUp(false);
                    }
                    mLayoutHandleComment.mAppCommentListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Takes the detail reply that reloadData asks for (the third-party one for owner 1). A failed
     * reply leaves only the load-failed view, whose button calls reloadData again. A good one
     * becomes mMobileAppInfo and fills the header, the tabs, the pages and the bottom bar.
     */
    private DataRetrieveListener mAppDetailDataRetrieveListener = new DataRetrieveListener() {

        @Override
        public void dataRetrieved(int requestId, Object obj) {
            HiLog.d("CEXX ---> mAppDetailDataRetrieveListener");

            // Cleared first for good and failed replies alike, so the loading progress goes away
            // either way and onResume may refresh again.
            isLoadingData = false;
            mLayoutLoadingProgressbar.setVisibility(View.GONE);

            MobileAppInfoReply reply = (MobileAppInfoReply) obj;
            if (reply == null || reply.getErrorData() != null) {
                mLayoutHead.setVisibility(View.GONE);
                mLayoutContainer.setVisibility(View.GONE);
                mLayoutBottom.setVisibility(View.GONE);
                mLayoutLoadFailed.setVisibility(View.VISIBLE);
                return;
            }

            // From here on mMobileAppInfo describes the new app, and the comment and recommend
            // handlers compare their recorded ids with it to drop stale replies.
            mMobileAppInfo = reply.getMobileAppInfo();
            UtilTools.stringCovertMobileInfo(mMobileAppInfo);
            mPermission = mMobileAppInfo.getPermissions();
            // The comment rows compare each comment's version with this app's and pass the app on
            // to the reply screen, so their adapter is made for it here.
            mLayoutHandleComment.mAppCommentListAdapter = new AppCommentListAdapter(
                    AppDetailActivity.this, mMobileAppInfo, mLayoutHandleComment.mDataList);
            mLayoutHandleComment.mListView.setAdapter(mLayoutHandleComment.mAppCommentListAdapter);

            // Once the favourite reply has come (owner 1 never asks for it), its flag wins over the
            // detail's own flag, whichever of the two replies came first.
            if (1 != mOwner && isGetFavoriteData) {
                mMobileAppInfo.setFavorited(isFavorited);
            } else {
                isFavorited = mMobileAppInfo.isFavorited();
            }
            mBtnBottomCollection.setBackgroundResource(isFavorited ? R.drawable.menu_collectioned
                    : R.drawable.menu_collection);

            // The third-party detail has no comment page: two pages, detail and recommend.
            if (1 == mOwner) {
                pagerSize = 2;
                mBtnTabComment.setVisibility(View.GONE);
                mBtnBottomComment.setVisibility(View.GONE);
            } else {
                pagerSize = 3;
                mBtnTabComment.setVisibility(View.VISIBLE);
                mBtnBottomComment.setVisibility(View.VISIBLE);
            }
            // The appointment states turn swiping off and hide the tabs and the collection button.
            // These lines undo that on each new reply, because onNewIntent reuses this activity
            // for another app.
            mViewPager.setNoScroll(false);
            mBtnTabDetail.setVisibility(View.VISIBLE);
            mBtnTabRecommend.setVisibility(View.VISIBLE);
            mBtnBottomCollection.setVisibility(View.VISIBLE);

            ImageDownloadHandler.getInstance(getApplicationContext()).downloadAppIcon(
                    mMobileAppInfo.getIconUrl(), mViewAppIcon);
            mTvAppName.setText(mMobileAppInfo.getName());
            mTvDownloadCount.setText(UtilTools.downloadCountToString(AppDetailActivity.this,
                    mMobileAppInfo.getDownloadNumber()));
            // The rating bar is shown again here because the appointment states hide it.
            mMrbStar.setVisibility(View.VISIBLE);
            mMrbStar.setRating(mMobileAppInfo.getGrade());

            // The scan area shows when there are scan results or a forum to open.
            List<AppScanInfo> appScanInfos = mMobileAppInfo.getAppScanInfos();
            boolean hasScanInfo = appScanInfos.size() > 0;
            boolean hasForum = !TextUtils.isEmpty(mMobileAppInfo.getForumUrl());
            mTvVirusDetection.setText(mMobileAppInfo.getScanResult());
            mTvVirusDetection.setVisibility(hasScanInfo ? View.VISIBLE : View.GONE);
            mTvVirusDetectionForum.setVisibility(hasForum ? View.VISIBLE : View.GONE);
            mRlVirusDetectionContainerAll.setVisibility(hasScanInfo || hasForum ? View.VISIBLE : View.GONE);
            mVirusDetectionLine.setVisibility(hasScanInfo || hasForum ? View.VISIBLE : View.GONE);
            handleVirusDetectionLayout(appScanInfos);

            mLayoutLoadFailed.setVisibility(View.GONE);
            mLayoutHead.setVisibility(View.VISIBLE);
            mLayoutContainer.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);

            // Setting the adapter again drops the pages of the previous pagerSize and starts on
            // the detail page. The listener is removed first so it is never added twice.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.removeOnPageChangeListener(AppDetailActivity.this);
            mViewPager.addOnPageChangeListener(AppDetailActivity.this);

            // refreshStatus comes before setData, which reads the status to choose which text
            // goes first.
            mAppStatusManager.refreshStatus();
            mLayoutHandleDetail.setData(mMobileAppInfo);
            mLayoutHandleDetail.handleGiftLayout(mMobileAppInfo.getGiftInfos());

            // "isAutoDownload" starts the download once, as a tap on the bottom button would, and
            // only while the app is still to be downloaded or updated. It is posted after the
            // button refresh that refreshStatus posts.
            if (isAutoDownload) {
                isAutoDownload = false;
                if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusManager.mAppStatusDis)
                        || Const.AppStatusDis.AppStatusDis_Update.equals(mAppStatusManager.mAppStatusDis)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAppStatusManager.downloadBtnClicked();
                        }
                    });
                }
            }
        }
    };

    /**
     * Takes the ext-info reply of type "1" (the user's favourite flag) that reloadData asks for
     * when the owner is not 1. After it, isGetFavoriteData makes the favourite button read the
     * flag from mMobileAppInfo.
     */
    private DataRetrieveListener mAppExtDataRetrieveListener = new DataRetrieveListener() {

        @Override
        public void dataRetrieved(int requestId, Object obj) {
            MobileAppExtInfoReply reply = (MobileAppExtInfoReply) obj;
            // A failed reply or one of another type leaves the detail's own flag in place.
            if (reply != null && reply.getErrorData() == null && ("1").equals(reply.getAppExtType())) {
                // Any nonzero collection flag counts as favourited: 0 gives false, 1 or 2 gives
                // true.
                isFavorited = reply.getCollectionflag() != 0;
                isGetFavoriteData = true;
                // Before the detail reply there is no app info yet; the detail listener then
                // copies the flag in.
                if (mMobileAppInfo != null) {
                    mMobileAppInfo.setFavorited(isFavorited);
                }
                mBtnBottomCollection.setBackgroundResource(isFavorited ? R.drawable.menu_collectioned
                        : R.drawable.menu_collection);
            }
        }
    };

    /**
     * Install, update and removal of the shown app refresh its status. Any package change also
     * refreshes that package's row in the recommend list.
     */
    private BroadcastReceiver mInstallOrUninstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A package broadcast carries a data URI of the form package:name, so the
            // scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            HiLog.d("CEXX ---> mInstallOrUninstallReceiver ---> action : " + action);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Any changed package refreshes its row in the recommend list, even before the detail
            // reply, since that list may show it.
            mLayoutHandleRecommend.notifyListViewChange(packageName);
            // Before the detail reply there is no app to compare with.
            if (mMobileAppInfo != null && packageName.equals(mMobileAppInfo.getPackageName())) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    mAppStatusManager.refreshStatus();
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    mAppStatusManager.refreshStatus();
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // A removal with EXTRA_REPLACING is the first half of an update;
                    // ACTION_PACKAGE_REPLACED follows and refreshes.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!replacing) {
                        mAppStatusManager.refreshStatus();
                    }
                }
            }
        }
    };

    /**
     * A silent install of the shown app, successful (1) or not (0), refreshes its status.
     */
    private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
            if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
                Bundle bundle = intent.getExtras();
                String packagename = bundle.getString("AppPackName");
                if (TextUtils.isEmpty(packagename)) {
                    return;
                }
                mLayoutHandleRecommend.notifyListViewChange(packagename);
                if (mMobileAppInfo != null && packagename.equals(mMobileAppInfo.getPackageName())) {
                    // Bundle.getInt returns 0 when the key is missing, so a broadcast without a
                    // result refreshes the same way as a failure does.
                    int installResult = bundle.getInt("installResult");
                    if (installResult == 1) {
                        mAppStatusManager.refreshStatus();
                    } else if (installResult == 0) {
                        mAppStatusManager.refreshStatus();
                    }
                }
            }
        }
    };

    /**
     * The disconnected banner follows every connectivity change, as onCreate sets it at start.
     */
    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mConnectivityReceiver ---> action : " + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (UtilTools.isNetWorkAvailable(AppDetailActivity.this)) {
                    mLayoutNetworkDisconnectedPrompt.setVisibility(View.GONE);
                } else {
                    mLayoutNetworkDisconnectedPrompt.setVisibility(View.VISIBLE);
                }
            }
        }

    };

    ////////////////////////////////////////////
    //begin of LayoutHandleComment
    ////////////////////////////////////////////
    private class LayoutHandleComment implements AbsListView.OnScrollListener {

        /**
         * The same list object is handed to each adapter built for it, so changes here appear
         * after notifyDataSetChanged. The comment dialog callback and onActivityResult also edit
         * it.
         */
        private List<MobileCommentInfo> mDataList = new ArrayList<MobileCommentInfo>();
        private boolean isDisplayed = false;// 代表该 tab 是否正在显示可见
        /**
         * True while a comment request is out. It stops displayed() and onScroll from sending
         * another.
         */
        private boolean isLoading = false;
        private boolean isLoadSuc = false;
        private boolean isLoadFai = false;
        /**
         * The total reported by the first-page reply, adjusted by the comment dialog callback.
         * onScroll pages only while the list holds fewer comments than this.
         */
        private int mCommentsTotalNum = 0;

        private LayoutInflater mLayoutInflater;

        /**
         * Added to the list after each good first-page reply and removed by reset.
         */
        private View mHeaderView;
        private TextView mHeaderLeftRating;
        private TextView mHeaderLeftPeopleCount;
        private MyRatingBar2 mHeaderLeftMrb;
        private ListView mListView;
        private AppCommentListAdapter mAppCommentListAdapter;

        /**
         * Prompt views from the activity layout, separate from the recommend page's prompts.
         * displayed(false) hides both of them.
         */
        private View mPromptProgressBar;
        private View mPromptTextView;

        public LayoutHandleComment() {
            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);

            mHeaderView = mLayoutInflater.inflate(R.layout.app_comment_list_header, null);
            mHeaderLeftRating = (TextView) mHeaderView.findViewById(R.id.app_comment_list_header_rating);
            mHeaderLeftPeopleCount = (TextView) mHeaderView.findViewById(R.id.app_comment_list_header_peopel_count);
            mHeaderLeftMrb = (MyRatingBar2) mHeaderView.findViewById(R.id.app_comment_list_header_my_ratingbar);

            mListView = (ListView) mLayoutInflater.inflate(R.layout.app_detail_activity_tab_layout_comment, null);
            mPromptProgressBar = AppDetailActivity.this.findViewById(R.id.app_detail_loading_progressbar_for_comment);
            mPromptTextView = AppDetailActivity.this.findViewById(R.id.app_detail_load_failed_for_comment);
            // mMobileAppInfo is still null at construction, so the detail listener replaces this
            // adapter with one built for the loaded app.
            mAppCommentListAdapter = new AppCommentListAdapter(
                AppDetailActivity.this, mMobileAppInfo, mDataList);
            mListView.setAdapter(mAppCommentListAdapter);
            mListView.setOnScrollListener(this);
        }

        public View getView() {
            return mHeaderView;
        }

        /**
         * Puts the header back to a 0.0 rating with the no-comment text and removes it from the
         * list. It also empties the comments and clears all three flags, so the next
         * displayed(true) fetches the first page again.
         */
        public void reset() {
            mHeaderLeftRating.setText("0.0");
            mHeaderLeftPeopleCount.setText(R.string.comment_reply_prompt_no_comment);
            mHeaderLeftMrb.setRating(0);
            mListView.removeHeaderView(mHeaderView);

            mCommentsTotalNum = 0;
            mDataList.clear();
            mAppCommentListAdapter.notifyDataSetInvalidated();

            isLoading = false;
            isLoadSuc = false;
            isLoadFai = false;
        }

        public void displayed(boolean displayed) {
            // Records visibility, then shows the prompt for the current state. Only when no
            // request is out and no result is recorded does it clear the list and fetch page 0.
            // Without a detail reply nothing is sent and the state stays idle, so a later display
            // tries again. Hiding the page hides both prompts without cancelling a request.
            isDisplayed = displayed;

            if (displayed) {
                if (isLoading) {
                    mPromptProgressBar.setVisibility(View.VISIBLE);
                    mPromptTextView.setVisibility(View.GONE);
                }

                if (isLoadFai) {
                    mPromptProgressBar.setVisibility(View.GONE);
                    mPromptTextView.setVisibility(View.VISIBLE);
                }
                HiLog.d("CEXX => comments => isLoading : " + isLoading);
                HiLog.d("CEXX => comments => isLoadFai : " + isLoadFai);
                HiLog.d("CEXX => comments => isLoadSuc : " + isLoadSuc);

                if (!isLoading && !isLoadSuc && !isLoadFai) {
                    mDataList.clear();

                    if (mMobileAppInfo != null) {

                        isLoading = true;
                        mPromptProgressBar.setVisibility(View.VISIBLE);
                        mPromptTextView.setVisibility(View.GONE);

                        // 第一页从 0 开始，requestId 为 0 表示第一页
                        int start = 0;
                        // The first page asks for 15 comments starting at 0, and requestId 0 marks
                        // it as the first page for the listener.
                        int expectedCount = 15;
                        int requestId = start;

                        HiLog.d("CEXX => getMobileAppComments => start : " + start);
                        HiLog.d("CEXX => getMobileAppComments => expectedCount : " + expectedCount);
                        HiLog.d("CEXX => getMobileAppComments => requestId : " + requestId);

                        AppStoreServiceHandler.getInstance(
                            HiAppBaseStore.mApp).getMobileAppComments(
                            mMobileAppInfo.getId(), start, expectedCount,
                            mMobileAppInfo.getPackageName(), requestId, new DRListenerForCommentInfo());
                    }
                }
            } else {
                mPromptProgressBar.setVisibility(View.GONE);
                mPromptTextView.setVisibility(View.GONE);
            }
        }

        /**
         * One instance per request, capturing the id of the app shown when the request was sent.
         */
        private class DRListenerForCommentInfo implements DataRetrieveListener {

            // 记录发起请求时的应用 id，用于丢弃已切换应用后的旧回调
            private long mAppIdRecord = -1;

            public DRListenerForCommentInfo() {
                super();

                if (mMobileAppInfo != null) {
                    mAppIdRecord = mMobileAppInfo.getId();
                }
            }

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                // A reply for an app other than the one now shown is dropped; reset has already
                // cleared this handler for the new app.
                if (mMobileAppInfo != null && mMobileAppInfo.getId() != mAppIdRecord) {
                    HiLog.d("CEXX => DRListenerForCommentInfo => mMobileAppInfo.getId() : "
                        + mMobileAppInfo.getId());
                    HiLog.d("CEXX => DRListenerForCommentInfo => mAppIdRecord : "
                        + mAppIdRecord);
                    return;
                }

                HiLog.d("CEXX => DRListenerForCommentInfo => requestId : " + requestId);

                if (requestId == 0/* 第一页的 id */) {
                    // Defaults to failed until the reply proves otherwise. The failed prompt is
                    // shown only if the comment page is on screen.
                    isLoading = false;
                    isLoadSuc = false;
                    isLoadFai = true;
                    mPromptProgressBar.setVisibility(View.GONE);
                    if (isDisplayed) {
                        mPromptTextView.setVisibility(View.VISIBLE);
                    }

                    if (mMobileAppInfo != null) {
                        MobileCommentInfoReply reply = (MobileCommentInfoReply) obj;
                        if (reply.getErrorData() == null) {
                            mCommentsTotalNum = reply.getTotalNum();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mCommentsTotalNum : "
                                + mCommentsTotalNum);
                            //获取评分范围
                            int[] is = new int[5];
                            // Reads five score-range entries. A missing or shorter array throws,
                            // which is caught and printed, so the rest of the header is still
                            // filled.
                            try {
                                is[0] = reply.getScoreRange()[0];
                                is[1] = reply.getScoreRange()[1];
                                is[2] = reply.getScoreRange()[2];
                                is[3] = reply.getScoreRange()[3];
                                is[4] = reply.getScoreRange()[4];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //初始化header数据
                            mListView.addHeaderView(mHeaderView);
                            mHeaderLeftMrb.setRating(mMobileAppInfo.getGrade());
                            // The header text shows grade divided by 2.0, so a grade of 9 reads
                            // "4.5", while the rating bar gets the raw grade.
                            mHeaderLeftRating.setText(String.valueOf(mMobileAppInfo.getGrade() / 2.0f));
                            // With no comments, the people-count text keeps the no-comment string
                            // that reset set.
                            if (mCommentsTotalNum > 0) {
                                mHeaderLeftPeopleCount.setText(
                                    String.format(
                                        AppDetailActivity.this
                                        .getResources()
                                        .getString(
                                            R.string.app_comment_list_header_rating_count),
                                        UtilTools.number2String(mCommentsTotalNum)));
                            }

                            //添加评论数据
                            List<MobileCommentInfo> mobileCommentInfoList = reply.getMobileCommentInfo();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mobileCommentInfoList : "
                                + (mobileCommentInfoList == null ? mobileCommentInfoList : mobileCommentInfoList.size()));
                            if (mobileCommentInfoList != null && mobileCommentInfoList.size() > 0) {
                                isLoadSuc = true;
                                isLoadFai = false;
                                mPromptTextView.setVisibility(View.GONE);

                                mDataList.addAll(mobileCommentInfoList);
                                mAppCommentListAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                } else {
                    // A later page only clears isLoading. An error or empty page leaves the list
                    // and flags as they are, so the next scroll to the bottom asks for the same
                    // offset again.
                    isLoading = false;
                    if (mMobileAppInfo != null) {
                        MobileCommentInfoReply reply = (MobileCommentInfoReply) obj;

                        if (reply.getErrorData() == null) {
                            List<MobileCommentInfo> mobileCommentInfoList = reply.getMobileCommentInfo();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mobileCommentInfoList : "
                                + (mobileCommentInfoList == null ? mobileCommentInfoList : mobileCommentInfoList.size()));
                            if (mobileCommentInfoList != null && mobileCommentInfoList.size() > 0) {
                                mDataList.addAll(mobileCommentInfoList);
                                mAppCommentListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            // Paging needs the known total, which stays 0 until the first page arrives. It also
            // needs the last row to be in view and no request in flight. It stops once the list
            // holds as many comments as the reported total (the rows also count the rating header).
            if (mDataList.size() < mCommentsTotalNum
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && !isLoading) {

                isLoading = true;

                // The offset is the number of comments held, and the same value is the request
                // id. Any page after the first therefore carries a nonzero id and takes the paging
                // branch. For example, 30 comments in the list gives start 30 and requestId 30.
                int start = mDataList.size();
                int expectedCount = 15;
                int requestId = start;

                HiLog.d("CEXX => getMobileAppComments => start : " + start);
                HiLog.d("CEXX => getMobileAppComments => expectedCount : " + expectedCount);
                HiLog.d("CEXX => getMobileAppComments => requestId : " + requestId);

                AppStoreServiceHandler.getInstance(
                    HiAppBaseStore.mApp).getMobileAppComments(
                    mMobileAppInfo.getId(), start, expectedCount,
                    // 这里的 requestId 用 start 来区分第一页和翻页新增的评论请求
                    mMobileAppInfo.getPackageName(), requestId, new DRListenerForCommentInfo());
            }
        }

    }

    ////////////////////////////////////////////
    //end of LayoutHandleComment
    ////////////////////////////////////////////

    private class LayoutHandleRecommend implements DataRetrieveListener {
        private final int MaxRecommendCount = 20;

        /**
         * The id of the app the last request was for. reset sets it to -1.
         */
        private long mAppIdRecord;
        private boolean isDisplayed = false;// 代表该 tab 是否正在显示可见
        private boolean isLoading = false;
        private boolean isLoadSuc = false;
        private boolean isLoadFai = false;

        private LayoutInflater mLayoutInflater;

        private DetailRecommendListView mDetailRecommendListView;
        private AppListItemAdapter mRecommendListAdapter;

        private View mPromptProgressBar;
        private View mPromptTextView;

        public LayoutHandleRecommend() {

            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);

            mDetailRecommendListView = (DetailRecommendListView) mLayoutInflater
                .inflate(R.layout.app_detail_activity_tab_layout_recommend, null);

            mPromptProgressBar = AppDetailActivity.this.findViewById(R.id.app_detail_loading_progressbar_for_recommend);
            mPromptTextView = AppDetailActivity.this.findViewById(R.id.app_detail_load_failed_for_recommend);
            // The parent message for each row is the row app's package name and its position; for
            // example, package "p" at position 3 gives "p,3".
            mRecommendListAdapter = new AppListItemAdapter(
                AppDetailActivity.this, "21", new AppItemHolder.GetParentMsgListener() {
                    @Override
                    public String getParentMsg(MobileAppInfo info, int position){
                        return info.getPackageName() + "," + position;
                    }
                }, false);

            mDetailRecommendListView.setAdapter(
                mRecommendListAdapter);
        }

        public void notifyListViewChange(String packageName){
            // 直接刷新当前显示的 item view，而不是 notifyDataSetChanged()
            int count = mRecommendListAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                MobileAppInfo mai = (MobileAppInfo) mRecommendListAdapter.getItem(i);
                if(mai != null && packageName.equals(mai.getPackageName())){
                    View childView = mDetailRecommendListView.getItemViewByIndex(i);
                    if (childView != null){
                        AppItemHolder holder = (AppItemHolder) childView.getTag();
                        holder.refresh();
                    }
                }
            }
        }

        public View getView(){
            return mDetailRecommendListView;
        }

        public void reset() {
            // Empties the adapter and sets it on the list again, then forgets the request id and
            // clears the flags, so the next display loads anew.
            mRecommendListAdapter.clear(mDetailRecommendListView);
            mDetailRecommendListView.setAdapter(mRecommendListAdapter);
            mAppIdRecord = -1;
            isLoading = false;
            isLoadSuc = false;
            isLoadFai = false;
        }

        public void displayed(boolean displayed) {
            // Same state handling as the comment page's displayed(): the prompts follow the flags,
            // and only an idle handler with a loaded app sends the request and records the app id.
            isDisplayed = displayed;

            if (displayed) {
                if (isLoading) {
                    mPromptProgressBar.setVisibility(View.VISIBLE);
                    mPromptTextView.setVisibility(View.GONE);
                }

                if (isLoadFai) {
                    mPromptProgressBar.setVisibility(View.GONE);
                    mPromptTextView.setVisibility(View.VISIBLE);
                }
                HiLog.d("CEXX => relative apps => isLoading : " + isLoading);
                HiLog.d("CEXX => relative apps => isLoadFai : " + isLoadFai);
                HiLog.d("CEXX => relative apps => isLoadSuc : " + isLoadSuc);

                if (!isLoading && !isLoadSuc && !isLoadFai) {
                    mRecommendListAdapter.clear(mDetailRecommendListView);
                    mDetailRecommendListView.setAdapter(mRecommendListAdapter);

                    //检查mMobileAppInfo是否null
                    if (mMobileAppInfo != null) {

                        isLoading = true;
                        mPromptProgressBar.setVisibility(View.VISIBLE);
                        mPromptTextView.setVisibility(View.GONE);

                        // Recorded before the request is sent, so the reply can be matched to this
                        // app.
                        mAppIdRecord = mMobileAppInfo.getId();

                        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                            .getMobileRelatedApps(
                            mMobileAppInfo.getPackageName(),
                            mMobileAppInfo.getId(), 0, MaxRecommendCount, this);
                    }
                }
            } else {
                mPromptProgressBar.setVisibility(View.GONE);
                mPromptTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void dataRetrieved(int requestId, Object obj) {
            // Marks the request finished and failed first; these flags change even for a reply
            // about an earlier app. Only a reply for the recorded app with a non-empty list turns
            // that into success. The list is cut to MaxRecommendCount, so 25 apps give the first
            // 20, and the adapter is set again so the list rebuilds.
            isLoading = false;
            isLoadSuc = false;
            isLoadFai = true;
            mPromptProgressBar.setVisibility(View.GONE);
            if (isDisplayed) {
                mPromptTextView.setVisibility(View.VISIBLE);
            }

            // 只处理当前应用的回调结果
            if (mMobileAppInfo != null && mMobileAppInfo.getId() == mAppIdRecord) {
                MobileAppListReply reply = (MobileAppListReply) obj;
                if (reply.getErrorData() == null) {

                    List<MobileAppInfo> mobileAppInfoList = reply.getMobileAppInfos();
                    if (mobileAppInfoList != null && mobileAppInfoList.size() > 0) {
                        isLoadSuc = true;
                        isLoadFai = false;
                        mPromptTextView.setVisibility(View.GONE);

                        UtilTools.stringCovertMobileInfoList(mobileAppInfoList);
                        if (mobileAppInfoList.size() <= MaxRecommendCount) {
                            mRecommendListAdapter.setMobileAppInfos(mobileAppInfoList, reply.getServiceProvider());
                        } else {
                            mRecommendListAdapter.setMobileAppInfos(mobileAppInfoList.subList(
                                0, MaxRecommendCount), reply.getServiceProvider());
                        }
                        mDetailRecommendListView.setAdapter(mRecommendListAdapter);
                        HiLog.d("CEXX => relative apps => mobileAppInfoList.size : " + mobileAppInfoList.size());
                    }
                }
            }
        }

    }

    /**
     * Builds and owns the detail tab's scrollable view. It also trims long description texts to
     * LIMIT_LINES before they are first drawn.
     *
     * Binds a MobileAppInfo to the detail section: screenshots, developer, introduction and update
     * texts, prize block and wrapped labels.
     *
     * Handles the detail page's clicks: tag labels, developer links, the permission entry,
     * expanding and collapsing the introduction/update and prize sections, and taps on screenshot
     * items.
     */
    private class LayoutHandleDetail implements View.OnClickListener, AdapterView.OnItemClickListener{
        /**
         * The number of lines of introduction and update text shown together before the "all" view
         * appears. The collapse branch of onClick uses the literal 3 and line index 2 for the same
         * limit.
         */
        private final int LIMIT_LINES = 3;
        private final String TagLabel = "tag_label";

        /**
         * Each flag flips on every tap of its "all" view; true means the trimmed text is shown.
         */
        private boolean isAppIntroduceContentSingleLine = true; 			//应用介绍单行flag
        private boolean isUpdateExplainContentSingleLine = true; 			//奖品说明单行flag
        private MyGallery mGalleryScreenshots;
        private TextView mTvAppIntroduceContent;
        private TextView mTvUpdateExplainContent;
        private TextView mTvAppIntroduceAll;
        private TextView mTvHavePrizeExplainContent;
        private TextView mTvHavePrizeDesc;
        private TextView mTvHavePrizeExplainAll;
        
        private LayoutInflater mLayoutInflater;
        private ScrollView mContainerDetail;

        /**
         * Each text is kept twice: the full converted string, and the collapsed form that the
         * pre-draw listeners trim and end with "...".
         */
        private String mIntroduceStr = "";	      //介绍
        private String mIntroduceSubStr = "";	  //切分后的介绍

        private String mUpdateStr = "";         //更新
        private String mUpdateSubStr = "";      //切分后的更新

        private String mHavePrizeStr = "";      //奖品说明
        private String mHavePrizeSubStr = "";   //切分后的奖品说明
        private String mHavePrizeName = "";
        /*
        * 获取礼品活动信息
        * */
        private RelativeLayout mRelHavePrize;
        private LinearLayout mLlGiftContainer;
        private RelativeLayout mRlAppLabelContainer;
        private View mViewAppLableLineSpecial;
        
        /**
         * Shows the "version name plus size" line built in setData. It is hidden for appointment
         * apps.
         */
        private TextView tvUpDateVersion;
        private int mDimenLabelTextSize;
        private int mDimenLabelHeight;
        private int mDimenLabelSpacing;
        private int mDimenLabelSpacing2;
        private View appDetailSplitLine4;
        private TextView mTvDeveloper;
        private RelativeLayout jurisdictionRl;//应用权限布局
        private TextView jurisdictionTv;//应用权限
        private TextView mTvAllProduct;
        private AppDetailGalleryAdapter mAppDetailGalleryAdapter;
        private LayoutHandleDetailGift mLayoutHandleDetailGift;
        private String versionState;
        /**
         * Inflates the detail ScrollView that the pager shows at position 0 and finds its parts.
         * The update text and the special split line start hidden until setData and the pre-draw
         * listener decide.
         */
        public LayoutHandleDetail() {
            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);
            mContainerDetail=(ScrollView) mLayoutInflater.inflate(R.layout.app_detail_activity_tab_layout_detail,null);
            mGalleryScreenshots = (MyGallery) mContainerDetail.findViewById(R.id.app_detail_gallery);
            mTvAppIntroduceContent= (TextView) mContainerDetail.findViewById(R.id.app_detail_tv_app_introduce_des_tv_content);
            mTvUpdateExplainContent=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_update_explain_des_tv_content);
            
            mTvAppIntroduceAll= (TextView) mContainerDetail.findViewById(R.id.app_detail_tv_app_introduce_des_tv_all);
            mRelHavePrize = (RelativeLayout) mContainerDetail.findViewById(R.id.app_detail_rel_haveprize);
            mTvHavePrizeExplainContent=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_des_tv_content1);
            mTvHavePrizeDesc=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_explain);
            mTvHavePrizeExplainAll=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_des_tv_all);
            appDetailSplitLine4=mContainerDetail.findViewById(R.id.app_detail_split_line_4);
            mLlGiftContainer=(LinearLayout) mContainerDetail.findViewById(R.id.app_detail_gift_container);
            mRlAppLabelContainer=(RelativeLayout) mContainerDetail.findViewById(R.id.app_detail_app_label_ll_container);
            mViewAppLableLineSpecial=mContainerDetail.findViewById(R.id.app_detail_split_line_300);
            tvUpDateVersion=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_update_explain_des_tv_content300);

            mGalleryScreenshots.setOnItemClickListener(this);
            mGalleryScreenshots.setSpacing(getResources().getDimensionPixelOffset(R.dimen.app_detail_gallery_spacing));
            mTvAppIntroduceAll.setOnClickListener(this);
            mTvHavePrizeExplainAll.setOnClickListener(this);

            mDimenLabelTextSize = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_textsize);
            mDimenLabelHeight = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_height);
            mDimenLabelSpacing = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_spacing);
            mDimenLabelSpacing2 = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_spacing2);
            mTvDeveloper=(TextView) mContainerDetail.findViewById(R.id.app_detail_developer);
            jurisdictionRl = (RelativeLayout) mContainerDetail.findViewById(R.id.rl_jurisdiction);
            jurisdictionTv = (TextView) mContainerDetail.findViewById(R.id.tv_jurisdiction);
            mTvAllProduct=(TextView) mContainerDetail.findViewById(R.id.app_detail_developer_all);
            mViewAppLableLineSpecial.setVisibility(View.GONE);
            mTvUpdateExplainContent.setVisibility(View.GONE);
            mTvDeveloper.setOnClickListener(this);
            mTvAllProduct.setOnClickListener(this);
            jurisdictionTv.setOnClickListener(this);
        }

        public ScrollView getView(){
            return mContainerDetail; 
        }
        
        // Trims the introduce and update texts so that together they fit in LIMIT_LINES lines;
        // in states 2 and 3 the update text is shown first.
        private ViewTreeObserver.OnPreDrawListener mAppIntroduceOPDL = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs just before a draw, when the text view has laid out the text set by
                // setData, so getLineCount and getLayout describe that text.
                int introduceLines = mTvAppIntroduceContent.getLineCount();
                // The first view alone exceeds the limit, so the second view is hidden and the
                // first is cut after its third line. In status 2 or 3 the first view holds the
                // update text, so mUpdateStr is trimmed; otherwise mIntroduceStr is.
                if (introduceLines > LIMIT_LINES) {
                    mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    
                    if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                        if(!TextUtils.isEmpty(mUpdateStr)){
                            // getLineEnd(2) is the character offset just after the third line, and
                            // the string is cut through that offset minus one, then given "...".
                            // Example: a third line ending at offset 90 gives subTextString(text,
                            // 0, 89) + "...".
                            int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                            mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                        }
                        mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                        mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                    }else {
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                            mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                        }
                        mTvAppIntroduceContent.setText(mIntroduceSubStr);
                        mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                    }
                    
                    // Removed after trimming, so the shortened text is not measured and cut again
                    // on the next frame; setData adds the listener back.
                    mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    
                } else {
                    int totalLineCount = introduceLines + mTvUpdateExplainContent.getLineCount();
                    // Here the first view has 1 or 2 lines but both views together exceed 3. Both
                    // stay visible, and the second is cut at line index 3 - 1 - introduceLines of
                    // its own layout. Example: 2 introduction lines give getLineEnd(0), so one
                    // line of the second text remains.
                    if (totalLineCount > LIMIT_LINES && introduceLines < LIMIT_LINES && introduceLines > 0) {
                        mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        
                        if(mAppStatusManager.mAppStatusManager != 2 && mAppStatusManager.mAppStatusManager != 3){
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                int end = mTvUpdateExplainContent.getLayout().getLineEnd(LIMIT_LINES-1-introduceLines);
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText(mUpdateSubStr + "");
                        }else{
                            if(!TextUtils.isEmpty(mIntroduceStr)){
                                int end = mTvUpdateExplainContent.getLayout().getLineEnd(LIMIT_LINES-1-introduceLines);
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }

                    } else if (totalLineCount > LIMIT_LINES && introduceLines == LIMIT_LINES) {
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.GONE);
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        
                        if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText( mUpdateSubStr + "");
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }else{
                            if(!TextUtils.isEmpty(mIntroduceStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText(mUpdateSubStr + "");
                        }
                        
                    } else if (totalLineCount < LIMIT_LINES || totalLineCount == LIMIT_LINES) {
                        mTvAppIntroduceAll.setVisibility(View.GONE);
                        if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                            if (!TextUtils.isEmpty(mUpdateStr)
                                    && !TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            } else if (!TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            }
                            mTvAppIntroduceContent.setText(""+ mUpdateSubStr );
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }else{
                            if (!TextUtils.isEmpty(mIntroduceStr)
                                    && !TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            } else if (!TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr );
                            mTvUpdateExplainContent.setText( ""+mUpdateSubStr);
                        }
                        
                    }
                    mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the frame draw; the listener only changes text and
                // visibility.
                return true;
            }
        };
        
        /**
         * Trims the prize explanation the same way. It removes itself only after trimming. While
         * the text fits, it stays registered and keeps the "all" view INVISIBLE, setting it only
         * when it is not already invisible.
         */
        private ViewTreeObserver.OnPreDrawListener mUpdateExplainOPDL = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int totalLineCount =mTvHavePrizeExplainContent.getLineCount();
                if (totalLineCount > LIMIT_LINES) {
                    mTvHavePrizeExplainAll.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mHavePrizeStr)){
                        int end = mTvHavePrizeExplainContent.getLayout().getLineEnd(LIMIT_LINES-1);
                        mHavePrizeSubStr = UtilTools.subTextString(mHavePrizeStr, 0, end-1) + "...";
                    }
                    mTvHavePrizeExplainContent.setText(mHavePrizeSubStr);
                    mTvHavePrizeExplainContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }else {
                    if(mTvHavePrizeExplainAll.getVisibility()!= View.INVISIBLE){
                        mTvHavePrizeExplainAll.setVisibility(View.INVISIBLE);
                    }
                } 
                return true;
            }
        };
        
        public void reset() {
            Log.e("sun", "reset() == >>>");
            // Scrolls the detail page back to the top and hides the special split line; the texts
            // and gallery are replaced by the next setData.
            mContainerDetail.scrollTo(0, 0);
            if(mViewAppLableLineSpecial!=null){
                mViewAppLableLineSpecial.setVisibility(View.GONE);
            }
        }
        

        @Override
        public void onClick(View mView) {
            if ("tag_label".equals(mView.getTag())) {
                TextView mTvLabel = (TextView) mView;
                CharSequence cs = mTvLabel.getText();
                if (null != cs) {
                    String labelStr = cs.toString();
                    HiLog.d("CEXX ---> labelStr : " + labelStr);
                    CategoryDetailActivity.newIntent(AppDetailActivity.this, 2, labelStr);
                }
            } else if (mView.equals(mTvDeveloper) || mView.equals(mTvAllProduct)) {
                HiLog.d("CEXX ---> mTvDeveloper");
                CategoryDetailActivity.newIntent(AppDetailActivity.this, 3, mMobileAppInfo.getDeveloperName());
            } else if(mView.equals(jurisdictionTv)){            //权限
                Intent intent = new Intent(AppDetailActivity.this,JurisdictionActivity.class);
                intent.putExtra("appId",mAppId);
                intent.putExtra("packageName",mPackagename);
                intent.putExtra("jurisdiction",mPermission);
                startActivity(intent);
            } else if (mView.equals(mTvAppIntroduceAll)) {
                Log.e("mAppStatusManager.mAppStatusDis", "mAppStatusManager.mAppStatusDis == >>> "+mAppStatusManager.mAppStatusDis);
                // Expanding shows the full strings in the order setData used, with the update text
                // first in status 2 or 3. The second view is shown only when its string is
                // non-empty.
                if (isAppIntroduceContentSingleLine) {
                    isAppIntroduceContentSingleLine = false;
                    mTvAppIntroduceAll.setText(getResources().getString(R.string.app_detail_close));
                    if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                        mTvAppIntroduceContent.setText(mUpdateStr);
                        mTvUpdateExplainContent.setText(mIntroduceStr);
                        mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                        }
                    } else {
                        mTvAppIntroduceContent.setText(mIntroduceStr);
                        mTvUpdateExplainContent.setText(mUpdateStr);
                        if(!TextUtils.isEmpty(mUpdateStr)){
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Collapsing re-measures the first view, which still holds the full text, and
                    // repeats the pre-draw listener's trimming with the same three cases written
                    // inline.
                    mTvAppIntroduceAll.setText(getResources().getString(R.string.app_detail_all));
                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                    isAppIntroduceContentSingleLine = true;
                    int introduceLine = mTvAppIntroduceContent.getLineCount(); 	//简介行数
                    if (introduceLine > 3) {
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.GONE);

                        if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(2); //简介第三行的end值
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end - 1) + "...";
                            }
                            mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                            mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                        } else {
                            if (!TextUtils.isEmpty(mIntroduceStr)) {
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(2); //简介第三行的end值
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end - 1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                        }

                    } else {
                        int updateLineNum = mTvUpdateExplainContent.getLineCount();
                        if (introduceLine + updateLineNum > 3 && introduceLine < 3
                                && introduceLine > 0) {
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);

                            mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if (!TextUtils.isEmpty(mIntroduceStr)) {
                                    // 2 - introduceLine is the last line index of the second view
                                    // that still fits within three lines; for example, one
                                    // introduction line gives index 1, which keeps two lines.
                                    int end = mTvUpdateExplainContent.getLayout().getLineEnd(
                                            2 - introduceLine); // 补足三行所需的end值
                                    mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr,
                                            0, end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if(!TextUtils.isEmpty(mUpdateStr)){
                                    int end = mTvUpdateExplainContent.getLayout().getLineEnd(
                                            2 - introduceLine); // 补足三行所需的end值
                                    mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0,
                                            end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }

                        } else if (introduceLine + updateLineNum > 3
                                && introduceLine == 3) {
                            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                            mTvUpdateExplainContent.setVisibility(View.GONE);

                            mTvAppIntroduceAll.setVisibility(View.VISIBLE);

                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if(!TextUtils.isEmpty(mUpdateStr)){
                                    int end = mTvAppIntroduceContent.getLayout()
                                            .getLineEnd(2); // 简介第三行的end值
                                    mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0,
                                            end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if (!TextUtils.isEmpty(mIntroduceStr)) {
                                    int end = mTvAppIntroduceContent.getLayout()
                                            .getLineEnd(2); // 简介第三行的end值
                                    mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr,
                                            0, end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }

                        } else if (introduceLine + updateLineNum <= 3
                                || introduceLine + updateLineNum == 3) {
                            mTvAppIntroduceAll.setVisibility(View.GONE);
                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if(!TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if(!TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }
                        }
                    }
                }
            } else if (mView.equals(mTvHavePrizeExplainAll)) {
                // Toggles the prize text between its full and trimmed forms. The trimmed form
                // equals the full text until mUpdateExplainOPDL cuts it.
                if (isUpdateExplainContentSingleLine) {
                    isUpdateExplainContentSingleLine = false;
                    mTvHavePrizeExplainContent.setText(mHavePrizeStr);
                    mTvHavePrizeExplainAll.setText(getResources().getString(R.string.app_detail_close));
                } else {
                    isUpdateExplainContentSingleLine = true;
                    mTvHavePrizeExplainContent.setText(mHavePrizeSubStr);
                    mTvHavePrizeExplainAll.setText(getResources().getString(R.string.app_detail_all));
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the picture switcher at the tapped screenshot index and passes the tapped
            // item's size.
            HiLog.d("CEXX ---> position : " + position);
            PictureSwitcherDialog.getInstance(AppDetailActivity.this, mMobileAppInfo, position, view.getWidth(), view.getHeight()).show();
        }

        public void setData(MobileAppInfo mobileAppInfo) {
            // Fills the detail page for a new app. The full texts are set first. mAppIntroduceOPDL
            // is then removed and re-added, so it is registered once and trims the texts at the
            // next draw.
            Log.e("dev","setData() == >>>");
            List<String> screenShots = mobileAppInfo.getScreenShots();
            HiLog.d("CEXX => screenShots : " + screenShots.size());
            // The gallery is rebuilt only for a non-empty list, and the list itself must not be
            // null.
            if (screenShots.size() > 0) {
                handleGalleryLayout(screenShots, mobileAppInfo);
            }

            mTvDeveloper.setText("" + mobileAppInfo.getDeveloperName());
            // The permission row is always shown, and the all-products link only when there is a
            // developer name.
            jurisdictionRl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mobileAppInfo.getDeveloperName())) {
                mTvAllProduct.setVisibility(View.GONE);
            } else {
                mTvAllProduct.setVisibility(View.VISIBLE);
            }

            // Both views start visible and empty, so the pre-draw listener measures only the texts
            // set below.
            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
            mTvAppIntroduceContent.setText("");
            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
            mTvUpdateExplainContent.setText("");

            // Removing before adding keeps a single registration when setData runs again before
            // the previous listener has fired.
            mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(
                    mAppIntroduceOPDL);
            mTvAppIntroduceContent.getViewTreeObserver().addOnPreDrawListener(
                    mAppIntroduceOPDL);

            String versionName = mobileAppInfo.getVersionName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.format(new Date(mobileAppInfo.getLastUpdateTime()));

            String size = UtilTools.appSizeToString(mobileAppInfo
                    .getPackageSize());

            // Built from two string resources placed around the version name and the formatted
            // package size.
            String content = getResources().getString(
                    R.string.app_detail_version_name)
                    + versionName
                    + getResources().getString(R.string.app_detail_size)
                    + size;
            versionState = content;
            mUpdateStr = UtilTools.stringCovert(mobileAppInfo
                    .getReleaseNotes());
            if (!TextUtils.isEmpty(mUpdateStr)) {
                mUpdateSubStr = mUpdateStr;
            } else {
                mUpdateSubStr = "";
            }
            mIntroduceStr = UtilTools.stringCovert(mobileAppInfo.getDescription());
            mIntroduceSubStr = mIntroduceStr;
            // 版本情况
            if (TextUtils.isEmpty(versionState)||mobileAppInfo.isAppointmentApp()) {
                tvUpDateVersion.setVisibility(View.GONE);
            } else {
                tvUpDateVersion.setVisibility(View.VISIBLE);
                tvUpDateVersion.setText("" + versionState);
            }
            // Status 2 and 3 swap the introduction and update texts
            if (mAppStatusManager.mAppStatusManager == 2
                    || mAppStatusManager.mAppStatusManager == 3) {
                mTvAppIntroduceContent.setText(mUpdateSubStr);
                mTvUpdateExplainContent.setText(mIntroduceSubStr);
                if (TextUtils.isEmpty(mUpdateSubStr)) {
                    mTvAppIntroduceContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(mIntroduceSubStr)) {
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
            } else {
                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                mTvUpdateExplainContent.setText(mUpdateSubStr);
                if (TextUtils.isEmpty(mIntroduceSubStr)) {
                    mTvAppIntroduceContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(mUpdateSubStr)) {
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
            }

            // The prize strings are cleared first, so a previous app's prize never shows. Both the
            // description and the name must be non-empty to be taken.
            mHavePrizeStr = "";
            mHavePrizeName = "";
            if(mobileAppInfo.getPrizeInfo() != null){

                if(!TextUtils.isEmpty(mobileAppInfo.getPrizeInfo().getPrizeDesc())&&!TextUtils.isEmpty(mobileAppInfo.getPrizeInfo().getPrizeName())){
                    mHavePrizeStr = UtilTools.stringCovert(mobileAppInfo.getPrizeInfo().getPrizeDesc());
                    mHavePrizeSubStr = mHavePrizeStr;
                    mHavePrizeName = UtilTools.stringCovert(mobileAppInfo.getPrizeInfo().getPrizeName());

                }

            }
            if(mobileAppInfo != null){
                if(mobileAppInfo.getPrizeFlag() == 1){
                    // The block shows only with prize flag 1 and both strings present. The prize
                    // listener is then re-registered to trim the description at the next draw.
                    if(!TextUtils.isEmpty(mHavePrizeStr)&&!TextUtils.isEmpty(mHavePrizeName)){
                        mRelHavePrize.setVisibility(View.VISIBLE);
                        mTvHavePrizeDesc.setVisibility(View.VISIBLE);
                        appDetailSplitLine4.setVisibility(View.VISIBLE);
                        mTvHavePrizeExplainContent.setVisibility(View.VISIBLE);
                        mTvHavePrizeExplainContent.setText(mHavePrizeStr);
                        mTvHavePrizeDesc.setText(mHavePrizeName);
                        mTvHavePrizeExplainContent.getViewTreeObserver().removeOnPreDrawListener(
                                mUpdateExplainOPDL);
                        mTvHavePrizeExplainContent.getViewTreeObserver().addOnPreDrawListener(
                                mUpdateExplainOPDL);

                    }else{
                        mRelHavePrize.setVisibility(View.GONE);
                        mTvHavePrizeDesc.setVisibility(View.GONE);
                        mTvHavePrizeExplainContent.setVisibility(View.GONE);
                        mTvHavePrizeExplainAll.setVisibility(View.GONE);
                        appDetailSplitLine4.setVisibility(View.GONE);

                    }
                }else{
                    mRelHavePrize.setVisibility(View.GONE);
                    mTvHavePrizeDesc.setVisibility(View.GONE);
                    mTvHavePrizeExplainContent.setVisibility(View.GONE);
                    mTvHavePrizeExplainAll.setVisibility(View.GONE);
                    appDetailSplitLine4.setVisibility(View.GONE);
                }
            }

            List<String> labelList = mobileAppInfo.getLabels();
            HiLog.d("CEXX => labelList : " + labelList.size());
            // Labels are laid out only when the list is non-empty, and the list must not be null.
            if (labelList.size() > 0) {
                handleLabelLayout(labelList);
            }
        }

        /**
         * @param giftInfoList
         */
        public void handleGiftLayout(List<MobileGiftInfo> giftInfoList) {
            // The gift handler is created once, bound to the gift container, and reused for later
            // apps, so its holders are recycled. setData always starts collapsed.
            if (mLayoutHandleDetailGift == null) {
                mLayoutHandleDetailGift = new LayoutHandleDetailGift(
                        AppDetailActivity.this, mLlGiftContainer);
            }
            mLayoutHandleDetailGift.setData(giftInfoList);
        }

        private void handleGalleryLayout(List<String> screenShots,
                                         MobileAppInfo mobileAppInfo) {
            // Scales the reported screenshot size by the screen width over 1920 in landscape, or
            // over 1080 in portrait, and sets the gallery height to the scaled height. Example: a
            // portrait screen 720 pixels wide gives f = 0.667, so a 540 x 960 shot becomes 360 x
            // 640. Without a positive reported size, width and height stay -1 and go to the
            // adapter as they are.
            int width = -1;
            int height = -1;
            int shotWidth = mobileAppInfo.getScreenShotWidth();
            int shotHeight = mobileAppInfo.getScreenShotHeight();
            HiLog.d("CEXX ---> shotWidth : " + shotWidth);
            HiLog.d("CEXX ---> shotHeight : " + shotHeight);
            if (shotWidth > 0 && shotHeight > 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                HiLog.d("CEXX ---> screenWidth : " + screenWidth);
                HiLog.d("CEXX ---> screenHeight : " + screenHeight);
                float f = 0;
                if (screenWidth > screenHeight) {
                    f = (float) screenWidth / 1920;
                } else {
                    f = (float) screenWidth / 1080;
                }
                if (f > 0) {
                    width = (int) (shotWidth * f);
                    height = (int) (shotHeight * f);
                    HiLog.d("CEXX ---> width : " + width);
                    HiLog.d("CEXX ---> height : " + height);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    mGalleryScreenshots.setLayoutParams(lp);
                }
            }
            mAppDetailGalleryAdapter = new AppDetailGalleryAdapter(
                    AppDetailActivity.this, screenShots, width, height);
            mGalleryScreenshots.setAdapter(mAppDetailGalleryAdapter);

        }

        /**
         * 动态生成标签
         */
        private void handleLabelLayout(List<String> labelList) {
            // Adds one invisible TextView per label, then places them in rows after 500 ms, when
            // they have been measured; getWidth returns 0 before layout. Each label is clickable
            // through the "tag_label" tag.
            mRlAppLabelContainer.removeAllViews();
            final int padding = getResources().getDimensionPixelOffset(
                    R.dimen.app_detail_app_label_padding);
            final List<TextView> tvList = new ArrayList<TextView>();
            for (String string : labelList) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(AppDetailActivity.this);
                textView.setText(string);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(
                        R.color.hisense_vision_five));

                textView.setVisibility(View.INVISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mDimenLabelTextSize);
                textView.setPadding(padding, padding, padding, padding);
                textView.setOnClickListener(this);
                textView.setTag("tag_label");
                mRlAppLabelContainer.addView(textView, lp);
                tvList.add(textView);
            }

            // Once the labels are measured, wrap them into rows that fit the container
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    final int containerWidth = mRlAppLabelContainer.getWidth();
                    HiLog.d("CEXX ---> containerWidth : " + containerWidth);
                    int lineAccumulator = 0;
                    int lineGap = 0;
                    for (int i = 0, size = tvList.size(); i < size; i++) {
                        TextView textView = tvList.get(i);
                        int width = textView.getWidth();
                        int height = textView.getHeight();
                        // lineAccumulator is the row's right edge plus one trailing spacing, and a
                        // label that would pass the container width starts the next row. Example:
                        // width 300, spacing 10 and three labels 120 wide give lefts 0 and 130 on
                        // row 0. Then 390 - 10 > 300 moves the third label to left 0 on row 1,
                        // with a top of spacing2 + height.
                        lineAccumulator += mDimenLabelSpacing + width;
                        if (lineAccumulator - mDimenLabelSpacing > containerWidth) {
                            lineGap++;
                            lineAccumulator = width + mDimenLabelSpacing;
                        }
                        int marginTop = lineGap
                                * (mDimenLabelSpacing2 + height);
                        int marginLeft = lineAccumulator - mDimenLabelSpacing
                                - width;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                width, height);
                        lp.setMargins(marginLeft, marginTop, 0, 0);
                        textView.setLayoutParams(lp);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }

    }

    /**
     * Lists the app's gifts on the detail page: up to DisCount gifts plus a "more" row while
     * closed, or all gifts once opened. giftItemHolderRecordList keeps every holder ever made.
     * Each layout copies it into the giftItemHolderList queue and polls from it, creating a holder
     * only when the queue runs out.
     */
    private class LayoutHandleDetailGift {
        private Context context;
        private List<MobileGiftInfo> giftInfoList;
        private LinkedList<GiftItemHolder> giftItemHolderList = new LinkedList<GiftItemHolder>();
        private List<GiftItemHolder> giftItemHolderRecordList = new ArrayList<GiftItemHolder>();
        private GiftItemMoreHolder giftItemMoreHolderRecord;
        private boolean isOpen = false;
        private LinearLayout viewContainer;
        /**
         * Set by onActivityResult when the gift screen reports a claim, and read by
         * finishDetailPage.
         */
        public boolean isHaveGiftGetSuccessful = false;

        private final int DisCount = 2;

        public LayoutHandleDetailGift(Context pcontext, LinearLayout pviewcontainer) {
            context = pcontext;
            viewContainer = pviewcontainer;
        }

        public void setData(List<MobileGiftInfo> pgiftInfoList) {
            // A new gift list always starts closed.
            isOpen = false;
            giftInfoList = pgiftInfoList;
            layoutItemView(isOpen);
        }

        public void refreshData(MobileGiftInfo pgiftInfo) {
            // Updates the first recorded holder whose gift id matches: its held MobileGiftInfo
            // gets the new status and code, and the holder redraws.
            Log.d("CEXx", "CEXX => LayoutHandleDetailGift => refreshData");
            if (pgiftInfo == null) {
                return;
            }
            for (GiftItemHolder ltem : giftItemHolderRecordList) {
                MobileGiftInfo mgi = ltem.giftInfo;
                if (mgi == null || mgi.getGiftId() != pgiftInfo.getGiftId()) {
                    continue;
                }
                mgi.setGiftStatus(pgiftInfo.getGiftStatus());
                mgi.setGiftCode(pgiftInfo.getGiftCode());
                ltem.setData(mgi);
                return;
            }
        }

        private void layoutItemView(boolean pisOpen) {

            // Clears the container first, so recycled holder views have no parent when added
            // again. Example: 5 gifts, closed, show 2 holders and a more row reading 3; opened,
            // they show 5 holders and an invisible more row. An empty or null list adds nothing,
            // not even the more row.
            giftItemHolderList.clear();
            giftItemHolderList.addAll(giftItemHolderRecordList);
            viewContainer.removeAllViews();

            if (giftInfoList == null || giftInfoList.size() == 0) {
                return;
            }

            int size = 0;
            // When open, or with at most DisCount gifts, every gift gets a holder; otherwise only
            // the first DisCount do.
            if (pisOpen || giftInfoList.size() <= DisCount) {
                size = giftInfoList.size();

                for (int i = 0; i < size; i++) {
                    MobileGiftInfo mobileGiftInfo = giftInfoList.get(i);
                    GiftItemHolder holder = giftItemHolderList.poll();

                    if (holder == null) {
                        holder = new GiftItemHolder(context);
                        giftItemHolderRecordList.add(holder);
                    }
                    holder.setData(mobileGiftInfo);
                    viewContainer.addView(holder.contentView, -1, -2);
                }
            } else {

                for (int i = 0; i < DisCount; i++) {
                    MobileGiftInfo mobileGiftInfo = giftInfoList.get(i);
                    GiftItemHolder holder = giftItemHolderList.poll();

                    if (holder == null) {
                        holder = new GiftItemHolder(context);
                        giftItemHolderRecordList.add(holder);
                    }

                    holder.setData(mobileGiftInfo);
                    viewContainer.addView(holder.contentView, -1, -2);
                }
            }

            GiftItemMoreHolder moreHolder;

            if (giftItemMoreHolderRecord == null) {
                moreHolder = new GiftItemMoreHolder();
                giftItemMoreHolderRecord = moreHolder;
            } else {
                moreHolder = giftItemMoreHolderRecord;
            }

            // The count is the list size minus 2, so 5 gifts give 3.
            moreHolder.setSizeMore(giftInfoList.size() - 2);
            viewContainer.addView(moreHolder.contentView, -1, -2);

            if (!pisOpen && giftInfoList.size() > DisCount) {
                moreHolder.contentView.setVisibility(View.VISIBLE);
                moreHolder.tvMore.setVisibility(View.VISIBLE);
            } else {
                moreHolder.contentView.setVisibility(View.INVISIBLE);
                moreHolder.tvMore.setVisibility(View.GONE);
            }

        }

        private class GiftItemMoreHolder implements View.OnClickListener {
            View contentView;
            TextView tvMore;
            int sizeMore = 0;

            GiftItemMoreHolder() {
                contentView = LayoutInflater.from(context).inflate(R.layout.app_detail_activity_gift_item_more, null);
                tvMore = (TextView) contentView.findViewById(R.id.app_detail_gift_item_more);
                contentView.setOnClickListener(this);
            }

            public void setSizeMore(int psizeMore) {
                sizeMore = psizeMore;
                String tempStr = context.getResources().getString(R.string.app_detail_gift_item_more);
                String tempS = String.format(tempStr, psizeMore);
                tvMore.setText(tempS);
            }

            @Override
            public void onClick(View v) {
                // Tapping the more row lays out every gift.
                if (v.equals(contentView)) {
                    layoutItemView(true);
                }
            }
        }

        private class GiftItemHolder implements View.OnClickListener {
            Context context;
            MobileGiftInfo giftInfo;

            View contentView;
            ImageView giftIcon;
            TextView tvGiftName;
            TextView tvGiftBrief;
            TextView tvGiftOperate;

            GiftItemHolder(Context pcontext) {
                context = pcontext;
                contentView = LayoutInflater.from(pcontext).inflate(R.layout.app_detail_activity_gift_item, null);
                giftIcon = (ImageView) contentView.findViewById(R.id.app_detail_gift_item_icon);
                tvGiftName = (TextView) contentView.findViewById(R.id.app_detail_gift_item_gift_name);
                tvGiftBrief = (TextView) contentView.findViewById(R.id.app_detail_gift_item_gift_brief);
                tvGiftOperate = (TextView) contentView.findViewById(R.id.app_detail_gift_item_btn_operate);

                contentView.setOnClickListener(this);
                tvGiftOperate.setOnClickListener(this);
            }

            public void setData(MobileGiftInfo pgiftInfo) {

                Log.d("CEXx", "CEXX => GiftItemHolder => refreshData");

                // Status 0 shows the brief and hides the operate button. Status 1 fills the gift
                // code into a string resource and offers copy. Any other status shows the brief
                // with the get-no text on the operate button.
                giftInfo = pgiftInfo;

                String giftIconUrl = pgiftInfo.getGiftIconUrl();

                if (!TextUtils.isEmpty(giftIconUrl)) {
                    ImageDownloadHandler.getInstance(AppDetailActivity.this).downloadGiftIcon(giftIconUrl, giftIcon);
                } else {
                    giftIcon.setImageResource(R.drawable.gift_icon);
                }

                tvGiftName.setText(pgiftInfo.getGiftName() == null ? "" : pgiftInfo.getGiftName());

                int giftMark = pgiftInfo.getGiftStatus();

                if (giftMark == 0) {
                    tvGiftBrief.setText(pgiftInfo.getGiftBrief() == null ? "" : pgiftInfo.getGiftBrief());
                    tvGiftOperate.setVisibility(View.GONE);
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_get));
                } else if (giftMark == 1) {
                    String tempStr = getResources().getString(R.string.gift_code_gift_code);
                    String code = pgiftInfo.getGiftCode();
                    tempStr = String.format(tempStr, code);

                    tvGiftBrief.setText(tempStr == null ? "" : tempStr);
                    tvGiftOperate.setVisibility(View.VISIBLE);
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_copy));
                } else {
                    tvGiftBrief.setText(pgiftInfo.getGiftBrief() == null ? "" : pgiftInfo.getGiftBrief());
                    tvGiftOperate.setVisibility(View.VISIBLE);
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_get_no));
                }
            }

            @Override
            public void onClick(View v) {
                // The row itself opens the gift screen. The operate button opens it for status 0,
                // copies the gift code to the clipboard under the label "gift_code" for status 1,
                // and does nothing for other statuses.
                if (v.equals(contentView)) {
                    toGiftDetail();
                } else if (v.equals(tvGiftOperate)) {
                    int giftMark = giftInfo.getGiftStatus();

                    if (giftMark == 0) {
                        toGiftDetail();
                    } else if (giftMark == 1) {
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
                        ClipData clipData = ClipData.newPlainText("gift_code", giftInfo.getGiftCode());

                        clipboard.setPrimaryClip(clipData);

                        UtilTools.showMyToast(context, getResources().getString(R.string.gift_status_copied), false,
                                -1);
                    }
                }
            }

            private void toGiftDetail() {
                // Starts the gift screen with request code 2, which onActivityResult handles.
                // Without a loaded app or a bound gift it does nothing.
                if (mMobileAppInfo == null || giftInfo == null)
                    return;

                Intent mIntent = new Intent(context, GiftDetailActivity.class);
                mIntent.putExtra("key_mobile_app_info", mMobileAppInfo);
                mIntent.putExtra("key_mobile_gift_info", giftInfo);
                mIntent.putExtra("iswash", isWash);
                mIntent.putExtra("from", from);
                AppDetailActivity.this.startActivityForResult(mIntent, 2);
            }
        }
    }

    /**
     * Updates the bottom download bar and tabs according to the current app status.
     *
     * This holds the task for the shown app and maps a click on the bottom button to an action for
     * the current status.
     */
    private class AppStatusManager {

        /**
         * The display status, recomputed by UtilTools.checkAppStatusDis at each refresh and each
         * click; refreshDownloadBtn and downloadBtnClicked branch on it.
         */
        public Const.AppStatusDis mAppStatusDis;
        /**
         * The value from UtilTools.checkAppStatus. The detail page puts the update text first when
         * it is 2 or 3.
         */
        public int mAppStatusManager;
        /**
         * The task bound to the shown app, carrying mDownloadListener. refreshStatus swaps it, and
         * the cancel and patching callbacks set it to null.
         */
        public DownloadTask mDownloadTask = null;

        public void refreshStatus() {
            // Does nothing before a detail reply. Otherwise it recomputes both statuses and moves
            // the listener from the old task to the task the download context holds for this
            // package and version code. When there is none, it builds a new task so the button can
            // still show progress and act. The button redraw is posted, so it runs after the
            // caller returns.
            HiLog.d("CEXX ---> refreshStatus");
            if (mMobileAppInfo != null) {
                mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
                if (mMobileAppInfo != null) {
                    mAppStatusManager = UtilTools.checkAppStatus(mMobileAppInfo.getPackageName(),
                            mMobileAppInfo.getVersionCode(), mMobileAppInfo.getTargetApkPatchVersion());

                } else {
                    mAppStatusManager = 0;
                }
                if (mDownloadTask != null)
                    mDownloadTask.removeDownloadListener(mDownloadListener);
                mDownloadTask = HiCommonService.getInstance().getDownloadContext()
                        .getDownloadTaskByPackageNameAndVersionCode(mMobileAppInfo.getPackageName(),
                                mMobileAppInfo.getVersionCode());
                if (mDownloadTask == null) {
                    // attachData goes only on a task built while the status is Download; other
                    // statuses get an empty string.
                    String tempAttchData = "";
                    if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis))
                        tempAttchData = attachData;
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 0, "19", "",
                            HiAppBaseStore.PERMISSION, false, -1, isWash, true, tempAttchData, -1L);
                }
                if (mDownloadTask != null)
                    mDownloadTask.addDownloadListener(mDownloadListener);
                HiLog.d("CEXX ---> refreshStatus ---> mDownloadTask : " + mDownloadTask);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadBtn();
                    }
                });
            }

        }

        public void refreshProgress() {
            // Sets the bar's progress from the task. In the Pause status it also writes the
            // percentage, truncated to an int, so progress 42.7 shows "42%"; a subscribed task
            // shows the appointment prompt instead.
            HiLog.d("CEXX ---> refreshProgress");
            if (mMobileAppInfo != null) {
                mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
                HiLog.d("CEXX ---> refreshDownloadBtn ---> mAppStatusDis : " + mAppStatusDis);
            }
            if (Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
                if (UtilTools.isSubscribeTask(mDownloadTask)) {
                    mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
                } else {
                    if (mDownloadTask != null) {
                        mPbBottomDownload.setText((int) mDownloadTask.getProgress() + "%");
                    }
                }
            }

            if (mDownloadTask != null)
                mPbBottomDownload.setProgress((int) mDownloadTask.getProgress());

        }
		
		private void refreshDownloadBtn() {
			
			// Recomputes the display status and sets the bottom bar for it: visibility, text,
			// enabled state and progress. Every branch except Patch_Update shows the progress
			// button, and Patch_Update shows the patch frame. A status with no branch leaves the
			// views as they were.
			if (mMobileAppInfo!=null){
				mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
				HiLog.d("AppDetail ---> refreshDownloadBtn ---> mAppStatusDis : "+mAppStatusDis);
			}
			
			if (Const.AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(false);
				// Installing is a full, disabled bar; Install is a full bar the user can tap to
				// install.
				mPbBottomDownload.setProgress(100);
				
			} else if (Const.AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
				
			} else if (Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setVisibility(View.VISIBLE);

				// refreshProgress then replaces the Pause text set above with the percentage.
				refreshProgress();
			} else if (Const.AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);

				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else{
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				refreshProgress();
			} else if (Const.AppStatusDis.AppStatusDis_Retry.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);

				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else{
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				if (mDownloadTask!= null){
					mPbBottomDownload.setProgress((int)(mDownloadTask.getProgress()));
				}
			} else if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else {
					if (mMobileAppInfo!=null){
						// A prize app shows the prize-download text; other apps show the status
						// text with the package size in brackets.
						if (mMobileAppInfo.getPrizeFlag() == 1 ){
							mPbBottomDownload.setText("" + getResources().getString(R.string.app_detail_download_prize_download));
						}else {
							mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis)+"("+UtilTools.byte2String(mMobileAppInfo.getPackageSize())+")");
						}
					}else{
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
					}
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(0);
			} else if (Const.AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if (mMobileAppInfo!=null){
					mPbBottomDownload.setText(getResources().getString(R.string.waiting));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress((int)(mDownloadTask.getProgress()));
			} else if (Const.AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
			} else if (Const.AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else {
					
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(0);
			} else if (Const.AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				if (mMobileAppInfo != null) {
					mTvnBottomDownloadOld.setText(UtilTools
							.byte2String(mMobileAppInfo.getPackageSize()));
					mTvnBottomDownloadNew.setText(UtilTools
							.byte2String(mMobileAppInfo.getPatchFileSize()));
				}
				// The patch frame shows the full package size and the patch size while the
				// progress button is hidden; the button's text is still prepared.
				mFlBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setVisibility(View.GONE);

				if (UtilTools.isSubscribeTask(mDownloadTask)) {
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				} else {

					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this, mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(0);
			}else if (Const.AppStatusDis.AppStatusDis_Patching.equals(mAppStatusDis)){
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
				mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_patching));
			} else if (Const.AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusDis)) {
				// Both appointment states lock the pager and hide the tabs, the comment and
				// collection buttons and the rating bar. They also replace the download count with
				// the publish date, formatted yyyy-MM-dd, followed by an online-appointment
				// string. This state ends with the appointment count on the button, while the
				// appointmented state keeps the appointmented text.
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
				isAppointment=true;
				mViewPager.setNoScroll(true);
				mBtnBottomCollection.setVisibility(View.GONE);
				mBtnBottomComment.setVisibility(View.GONE);
				mBtnTabComment.setVisibility(View.GONE);
				mTabsContainer.setVisibility(View.GONE);
				SimpleDateFormat simpleAppointmentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String updateTimeOnline =   simpleAppointmentDateFormat.format(new Date(mMobileAppInfo.getAppointmentPublishDate()));
				String textAppointment = updateTimeOnline + getString(R.string.app_online_appiontment);
				mTvDownloadCount.setText(textAppointment);
				
				
				mPbBottomDownload.setEnabled(true);
				
				
				mBtnTabRecommend.setVisibility(View.GONE);
				mBtnTabDetail.setVisibility(View.GONE);
				mMobileAppInfo.getAppointmentCount();
				mMrbStar.setVisibility(View.GONE);
				mPbBottomDownload.setText(String.format(getResources().getString(R.string.app_detail_download_appointment), UtilTools.downloadCountToString(AppDetailActivity.this, mMobileAppInfo.getAppointmentCount(), true)));
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setProgress(0);
			}else if (Const.AppStatusDis.AppStatusDis_Appointmented.equals(mAppStatusDis)){
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
				isAppointment=true;
				mViewPager.setNoScroll(true);
				mBtnBottomCollection.setVisibility(View.GONE);
				mBtnBottomComment.setVisibility(View.GONE);
				mBtnTabComment.setVisibility(View.GONE);
				mTabsContainer.setVisibility(View.GONE);
				SimpleDateFormat simpleAppointmentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String updateTimeOnline =   simpleAppointmentDateFormat.format(new Date(mMobileAppInfo.getAppointmentPublishDate()));
				String textAppointment = updateTimeOnline + getString(R.string.app_online_appiontment);
				mTvDownloadCount.setText(textAppointment);
				mMrbStar.setVisibility(View.GONE);
				mBtnTabRecommend.setVisibility(View.GONE);
				mBtnTabDetail.setVisibility(View.GONE);
				mPbBottomDownload.setProgress(0);
			}
		}
		public void checkIfShowToast(){
			// Shows a hint toast only when the application is not the store, the visit is
			// third-party, and the parent message is that fixed package string.
			if(!HiAppBaseStore.getApplication().isStore() && isFromThird && "com.zalmevik.hiphone.appstore".equals(mParentMsg)){
				UtilTools.showMyToast(AppDetailActivity.this, getString(R.string.app_detail_from_appstore), false, 0);
			}
		}
        
        public void downloadBtnClicked(){  
            // Recomputes the display status and performs its action. Continue, Retry, Download and
            // the two update statuses start the task at once on Wi-Fi or for a subscribed task,
            // clearing the subscription first. Otherwise the flow setting decides: 0 shows
            // OrderDownloadDialog, 2 starts anyway, and 1 marks the task subscribed. Installing
            // and Patching do nothing.
            mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
            if (Const.AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
                
            } else if (Const.AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
                // Installs from the held task. With PERMISSION 0, the button also switches to the
                // installing text and is disabled.
                UtilTools.installClick(mDownloadTask);
                if(HiAppBaseStore.PERMISSION == 0) {
                    mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_installing));
                    mPbBottomDownload.setEnabled(false);
                }
               
            } else if (Const.AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis)
                    || Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
                // In Waiting and Pause, a tap pauses the task.
                HiCommonService.getInstance().getDownloadService()
                        .pauseDownloadTask(mDownloadTask);
            } else if (Const.AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {
                if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(mDownloadTask)) {
                    if (UtilTools.isSubscribeTask(mDownloadTask)) {
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
                    }
                    UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                } else { 
                    
                    if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 0){
                        // One dialog callback marks the task subscribed, redraws the button and
                        // cancels the task's notification; the other starts the download.
                        new OrderDownloadDialog(AppDetailActivity.this,new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                                refreshDownloadBtn();
                                if(mDownloadTask != null) { 
                                    DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)mDownloadTask.getTaskId());
                                }
                            }
                        },new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                
                                UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                            }
                        },mDownloadTask).show();
                    
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 2){
                        
                        UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                        
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 1){
                        
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                        refreshDownloadBtn();
                        
                    }
                }
            } else if (Const.AppStatusDis.AppStatusDis_Retry.equals(mAppStatusDis)) {
                if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(mDownloadTask)) {
                    if (UtilTools.isSubscribeTask(mDownloadTask)) {
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
                    }
                    UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                } else {
                    
                    if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 0){
                        new OrderDownloadDialog(AppDetailActivity.this,new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                                refreshDownloadBtn();
                                if(mDownloadTask != null) { 
                                    DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)mDownloadTask.getTaskId());
                                }
                            }
                        },new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                
                                UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                            }
                        },mDownloadTask).show();
                    
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 2){
                        
                        UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                        
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 1){
                        
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                        refreshDownloadBtn();
                        
                    }
                }
            } else if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis)) {
                // A task built here carries from, attachData and mOwner, unlike the one
                // refreshStatus builds, and gets the listener straight away.
                if (mDownloadTask == null) {
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 0,
                            "19", "",HiAppBaseStore.PERMISSION,false,from,isWash,true,attachData,mOwner);
                    mDownloadTask.addDownloadListener(mDownloadListener);
                }
                
                if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(mDownloadTask)) { 
                    if (UtilTools.isSubscribeTask(mDownloadTask)) {
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
                    }
                    UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                    checkIfShowToast();
                } else {
                    if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 0){
                        new OrderDownloadDialog(AppDetailActivity.this,new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                                refreshDownloadBtn();
                                checkIfShowToast();
                            }
                        },new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                
                                UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                                checkIfShowToast();
                            }
                        },mDownloadTask).show();
                    
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 2){
                        
                        UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                        checkIfShowToast();
                        
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 1){
                        
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                        refreshDownloadBtn();
                        checkIfShowToast();
                        
                    }
                }
                
                // After the action, the pager moves to the recommend position and the tabs are
                // pulled up.
                mViewPager.setCurrentItem(Position_Pager_Recommend);
                mMySimpleOnGestureListener.moveTabsToTop();
            } else if (Const.AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
                // Open launches the installed app by its package name.
                UtilTools.runApk(AppDetailActivity.this, mMobileAppInfo.getPackageName());
            } else if (Const.AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis) || Const.AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
                // Update and Patch_Update build a task with type 1 when none is held.
                if (mDownloadTask == null) {
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 1,
                            "19", "",HiAppBaseStore.PERMISSION,false,-1,isWash,true,"",-1L);
                    mDownloadTask.addDownloadListener(mDownloadListener);
                }
                if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(mDownloadTask)) {
                    if (UtilTools.isSubscribeTask(mDownloadTask)) {
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
                    }
                    UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                    checkIfShowToast();
                } else {
                    if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 0){
                        new OrderDownloadDialog(AppDetailActivity.this,new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                                refreshDownloadBtn();
                                checkIfShowToast();
                            }
                        },new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                
                                UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                                checkIfShowToast();
                            }
                        },mDownloadTask).show();
                    
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 2){
                        
                        UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                        checkIfShowToast();
                        
                    } else if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 1){
                        
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                        refreshDownloadBtn();
                        checkIfShowToast();
                        
                    }
                }
                
                mViewPager.setCurrentItem(Position_Pager_Recommend);
            } else if (Const.AppStatusDis.AppStatusDis_Patching.equals(mAppStatusDis)) {
                
            } else if (Const.AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusDis)) {
                // Appointment builds a task if needed, shows the appointmented text, locks the
                // pager and disables the button. The CPD callback then starts the appointment
                // timer and reports code 11 with the package name.
                if (mDownloadTask == null) {
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 0,
                            "19", "",HiAppBaseStore.PERMISSION,false,-1,isWash,true,"",-1L);
                    mDownloadTask.addDownloadListener(mDownloadListener);
                }
                
                mPbBottomDownload.setVisibility(View.VISIBLE);
                mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
                
                isAppointment = true;
                mViewPager.setNoScroll(true);
                mPbBottomDownload.setProgress(0);
                if(mDownloadTask != null) { 
                    final String appPackName = mDownloadTask.getAppPackName();
                    UtilTools.doDowbloadTaskNew(mDownloadTask,new UtilTools.CPDListener() {         
                        @Override
                        public void cpdDownloadRefresh(int progress) {
                            UpdateNotificationUtil.startAppointmentTime(AppDetailActivity.this);
                            DataReportManager.getInstance().reportForumOrAppointment(appPackName,null,11);
                        }
                    }, -1);
                }
                mPbBottomDownload.setEnabled(false);
                
                checkIfShowToast();
            }
        }
    }

    /**
     * Slides mLayoutContainer so the tabs can rise to just below the top bar and come back down.
     * It keeps the container's bottom on the bottom bar by growing the container as it moves up
     * and shrinking it as it moves down. onScroll returns true only while it moves the container,
     * which is how dispatchTouchEvent holds the event back from the pages.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int edgeTabsContainer = -1;
        private int edgeLayoutContainer = -1;
        /**
         * The gap in pixels kept between the top bar's bottom and the tabs when they are pulled
         * up.
         */
        private final int MarginTopTabsContainer = 20;

        public void moveTabsToTop(){
            // Pulls the tabs up in one step, where distance is how far they sit below the top
            // bar's bottom plus 20. Example: a top bar ending at 200 and tabs at 500 give 500 -
            // 220 = 280, so the container grows by 280 and its translation becomes getY() - 280.
            // Tabs already at or above that line leave everything unchanged.
            int[] locationLayoutTopBar = new int[2];
            int[] locationTabsContainer = new int[2];

            mLayoutTopBar.getLocationOnScreen(locationLayoutTopBar);
            mTabsContainer.getLocationOnScreen(locationTabsContainer);

            int distance = locationTabsContainer[1] - (locationLayoutTopBar[1] + mLayoutTopBar.getHeight() + MarginTopTabsContainer);
            if (distance > 0) {
                ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() + distance;
                mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);
                mLayoutContainer.setTranslationY(mLayoutContainer.getY() - distance);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceYf) {
            boolean needConsume = false;

            // The float is truncated, so a vertical move under one pixel becomes 0, matches
            // neither branch and returns false.
            int distanceY = (int) distanceYf;


            isGestureOnScroll = true;
            HiLog.d("CEXX => onScroll => isGestureOnScroll : "+ isGestureOnScroll);

            HiLog.d("CEXX => onScroll => distanceYf : " + distanceYf);



            // 只处理Y轴上的回响，不处理X轴上的滚动
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                return needConsume;
            }

            // distanceY > 0 表示手指向上滑
            if (distanceY > 0) {

                int[] locationLayoutTopBar = new int[2];
                int[] locationTabsContainer = new int[2];

                mLayoutTopBar.getLocationOnScreen(locationLayoutTopBar);
                mTabsContainer.getLocationOnScreen(locationTabsContainer);

                edgeTabsContainer = locationTabsContainer[1];
                // The upper limit for the tabs: the top bar's bottom plus MarginTopTabsContainer.
                int thresholdHeight = locationLayoutTopBar[1] + MarginTopTabsContainer + mLayoutTopBar.getHeight();

                // 边缘已经到达允许最大上移高度，不再需要向上移动，不再消耗事件
                if (edgeTabsContainer <= thresholdHeight) {
                    int[] locationLayoutContainer = new int[2];
                    int[] locationLayoutBottom = new int[2];

                    mLayoutContainer.getLocationOnScreen(locationLayoutContainer);
                    mLayoutBottom.getLocationOnScreen(locationLayoutBottom);

                    // With the tabs at their limit, the container's height is corrected so its
                    // bottom meets the bottom bar's top exactly, and returning false lets the page
                    // content scroll.
                    if ((locationLayoutContainer[1] + mLayoutContainer.getHeight()) > (locationLayoutBottom[1])) {
                        HiLog.d("CEXX => mLayoutContainer height adjust 0");
                        ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                        layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() - (locationLayoutContainer[1] + mLayoutContainer.getHeight() - locationLayoutBottom[1]);
                        mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);
                    } else if ((locationLayoutContainer[1] + mLayoutContainer.getHeight()) < (locationLayoutBottom[1])) {
                        HiLog.d("CEXX => mLayoutContainer height adjust 1");
                        ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                        layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() + (locationLayoutBottom[1] - (locationLayoutContainer[1] + mLayoutContainer.getHeight()));
                        mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);
                    }

                    needConsume = false;
                    return needConsume;
                }

                // Clamps the step so the tabs stop at the limit. Example: tabs at 300, a limit of
                // 220 and a step of 100 give temp 200, so the step becomes 100 + (200 - 220) = 80.
                int temp = edgeTabsContainer - distanceY;
                // 手势上移导致高度大于允许值，修正distanceY
                if (temp < thresholdHeight) {
                    distanceY = distanceY + (temp - thresholdHeight);
                }

                // 向上移动
                mLayoutContainer.setTranslationY(mLayoutContainer.getY() - distanceY);
                // The height grows by the same step the container moved up, so its bottom stays in
                // place.
                ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() + distanceY;
                mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);

                needConsume = true;
            } else if (distanceY < 0) {
                // distanceY < 0 表示手指向下滑

                int[] locationLayoutTopBar = new int[2];
                int[] locationLayoutContainer = new int[2];

                mLayoutTopBar.getLocationOnScreen(locationLayoutTopBar);
                mLayoutContainer.getLocationOnScreen(locationLayoutContainer);

                edgeLayoutContainer = locationLayoutContainer[1];
                // The lower limit for the container's top: the top bar's bottom, without the
                // margin.
                int thresholdHeight = locationLayoutTopBar[1] + mLayoutTopBar.getHeight();

                // 边缘已经回到顶栏下方，不再需要向下移动，不再消耗事件
                if (edgeLayoutContainer >= thresholdHeight) {
                    needConsume = false;
                    return false;
                }

                // Sliding down waits until the current page is at its top. A scrolled detail page,
                // a comment list past its first row or with its header scrolled off, or a scrolled
                // recommend list keeps the event for the page.
                if (mViewPager.getCurrentItem() == Position_Pager_Detail
                        && mLayoutHandleDetail.mContainerDetail.getScrollY() > 0) {
                    needConsume = false;
                    return false;
                } else if (pagerSize == 3 && mViewPager.getCurrentItem() == Position_Pager_Comment
                        && (mLayoutHandleComment.mListView.getFirstVisiblePosition() > 0 || mLayoutHandleComment.mHeaderView
                            .getTop() < 0)) {
                    needConsume = false;
                    return false;
                } else if ((mViewPager.getCurrentItem() == Position_Pager_Recommend
                        || (pagerSize == 2 && mViewPager.getCurrentItem() == Position_Pager_Comment))
                        && mLayoutHandleRecommend.mDetailRecommendListView.getScrollY() > 0) {
                    needConsume = false;
                    return false;
                }

                // Clamps the downward step. Example: a container top at 150, a limit of 200 and a
                // step of -80 give temp 230, so the step becomes -80 + 30 = -50 and the top stops
                // at 200.
                int temp = edgeLayoutContainer - distanceY;
                // 手势下移导致高度大于允许值，修正distanceY
                if (temp > thresholdHeight) {
                    distanceY = distanceY + (temp - thresholdHeight);
                }

                // 向下移动
                mLayoutContainer.setTranslationY(mLayoutContainer.getY() - distanceY);
                ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                // A negative step shrinks the height as the container moves down, so its bottom
                // stays on the bottom bar.
                layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() + distanceY;
                mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);

                needConsume = true;
            }

            return needConsume;
        }
    }
}
