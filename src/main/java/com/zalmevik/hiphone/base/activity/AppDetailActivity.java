package com.zalmevik.hiphone.base.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.MyRatingBar;
import com.zalmevik.hiphone.base.view.NoScrollViewPager;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.logging.HiLog;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        UtilTools.CPDListener {

    /**
     * Pager positions for the three-page layout. When pagerSize is 2, index 1 is the recommend
     * page, not the comment page.
     */
    private static int Position_Pager_Detail = 0;

    private static int Position_Pager_Comment = 1;

    private static int Position_Pager_Recommend = 2;

    private AppStoreServiceHandler mAppStoreServiceHandler;

    private AppStatusManager mAppStatusManager;

    private String mPackagename;

    private long mAppId;

    private String mParentType;

    private String mParentMsg;

    private String attachData;

    private int mOwner;

    private View mBtnBackRl;

    private View mBtnSearch;

    private ImageView mViewAppIcon;

    private TextView mTvAppName;

    private TextView tvTitle;

    private FrameLayout flSearch;

    private TextView mTvDownloadCount;

    private MyRatingBar mMrbStar;

    private TextView mTvVirusDetection;

    private LinearLayout mTvVirusDetectionForum;

    private LinearLayout mLlVirusDetectionContainer;

    private RelativeLayout mRlVirusDetectionContainerAll;

    private Button mBtnVirusDetectionMore;

    private View mViewVirusDetectionMore;

    private View mViewVirusDetectionMoreClick;

    private View mVirusDetectionLine;

    private View mTabsContainer;

    private Button mBtnTabDetail;

    private Button mBtnTabComment;

    private Button mBtnTabRecommend;

    private View mLayoutTopBar;

    private View mLayoutContainer;

    private View mLayoutHead;

    private View mLayoutBottom;

    private View mLayoutLoadingProgressbar;

    private View mLayoutLoadFailed;

    private View mLayoutNetworkDisconnectedPrompt;

    private NoScrollViewPager mViewPager;

    private InverseColorProgressBar mPbBottomDownload;

    private Button mBtnBottomDownload;

    private TextViewDelLine mTvnBottomDownloadOld;

    private TextView mTvnBottomDownloadNew;

    private FrameLayout mFlBottomDownload;

    private Button mBtnBottomComment;

    private Button mBtnBottomCollection;

    private LayoutHandleDetail mLayoutHandleDetail;

    private LayoutHandleComment mLayoutHandleComment;

    private LayoutHandleRecommend mLayoutHandleRecommend;

    private boolean isWash;

    private boolean isAutoDownload = false;

    private boolean isFromThird = false;

    private boolean isLoadingData = false;

    private boolean isGestureOnScroll = false;

    private boolean isGetFavoriteData = false;

    private MobileAppInfo mMobileAppInfo;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private GestureDetector mGestureDetector;

    private int from = -1;

    private MySimpleOnGestureListener mMySimpleOnGestureListener = new MySimpleOnGestureListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_detail_activity);

        HiLog.d("CEXX ---> onCreate");

        mAppStatusManager = new AppStatusManager();

        mGestureDetector = new GestureDetector(this, mMySimpleOnGestureListener);
        // With long press disabled, a press held still and then dragged still yields scroll
        // callbacks, instead of being taken as a long press.
        mGestureDetector.setIsLongpressEnabled(false);

        mBtnBackRl = findViewById(R.id.actionbar_left);
        mBtnSearch = findViewById(R.id.app_detail_top_bar_btn_search);
        mViewAppIcon = (ImageView) findViewById(R.id.app_detail_icon);
        mTvAppName = (TextView) findViewById(R.id.app_detail_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Same view as mBtnSearch, cast to FrameLayout.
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
        mViewPager.setNoScroll(false);

        flSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.app_detail));

        mLayoutNetworkDisconnectedPrompt.setOnClickListener(this);
        mBtnBackRl.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mViewVirusDetectionMoreClick.setOnClickListener(this);
        // Starts disabled. A disabled view does not perform clicks, so the listener set next has
        // no effect until it is enabled.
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

        if (UtilTools.isNetWorkAvailable(this))
            mLayoutNetworkDisconnectedPrompt.setVisibility(View.GONE);
        else
            mLayoutNetworkDisconnectedPrompt.setVisibility(View.VISIBLE);

        mLayoutHandleDetail = new LayoutHandleDetail();
        mLayoutHandleComment = new LayoutHandleComment();
        mLayoutHandleRecommend = new LayoutHandleRecommend();

        // Matches the pager, which starts on Position_Pager_Detail.
        mBtnTabDetail.setSelected(true);
        mBtnTabComment.setSelected(false);
        mBtnTabRecommend.setSelected(false);

        registerReceiver();

        // Runs last, because reloadData touches the views and flags set up above.
        readDataFromIntent();
    }

    @Override
    public void reloadData(View view) {
        mAppStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp);
        // Owner 1 uses the third-party detail call only. It neither resets isGetFavoriteData nor
        // requests the extended info.
        if (1 == mOwner)
            mAppStoreServiceHandler.getMobileAppDetailThird(mAppId, mPackagename, mParentType, mParentMsg, mOwner, mAppDetailDataRetrieveListener);
        else{
            isGetFavoriteData = false;
            mAppStoreServiceHandler.getMobileAppDetail(mAppId, mPackagename, mParentType, mParentMsg, mOwner, mAppDetailDataRetrieveListener);
            mAppStoreServiceHandler.getMobileExtInfo(mAppId, mPackagename, "1", mAppExtDataRetrieveListener);
        }
        // While true, onResume skips refreshStatus so status is not refreshed against stale or
        // absent app info.
        isLoadingData = true;
        mLayoutLoadingProgressbar.setVisibility(View.VISIBLE);
        mLayoutLoadFailed.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HiLog.d("CEXX ---> onNewIntent");
        // Must come before readDataFromIntent, which reads getIntent(); otherwise the previous
        // intent's extras would be loaded again.
        setIntent(intent);

        // Clears the previous app's page and layout state before the new app's data is requested.
        reset();

        readDataFromIntent();
    }

    /**
     * 1. 重置所有子View的显示状态 2. 从第一个界面重新显示
     */
    private void reset() {
        mViewPager.setCurrentItem(Position_Pager_Detail);

        // Restores the container's offset and full height, undoing any translation or height
        // change made while scrolling the previous page.
        mLayoutContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = mLayoutContainer.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutContainer.setLayoutParams(lp);

        // Head, container and bottom stay hidden; reloadData then shows only the loading progress
        // bar.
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

        // Registers this activity with the application on every resume, so it is the one recorded
        // while in the foreground.
        HiAppBaseStore.getApplication().setActivity(this);

        // Refreshes only once detail data has arrived and no load is in flight, because returning
        // from another screen may have changed install or download state.
        if (!isLoadingData && mAppStatusManager != null && mMobileAppInfo != null) {
            mAppStatusManager.refreshStatus();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch first. When it consumes an event, super is
        // skipped, so child views and the pager never receive that event.
        boolean b = mGestureDetector.onTouchEvent(ev);

        if (!b)
            b = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // isGestureOnScroll is cleared 100 ms after the finger lifts rather than at once, so
            // anything handled during the release still sees the scroll state. A quick new touch
            // within that window can still find it cleared by the earlier post.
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
        Intent intent = getIntent();
        // Missing extras fall back to appId -1, owner 0, iswash false and from -1. isAutoDownload
        // is true only for the exact string "1".
        this.mAppId = intent.getLongExtra("appId", -1);
        this.mPackagename = intent.getStringExtra("packageName");
        this.mParentType = intent.getStringExtra("parent_type");
        this.mParentMsg = intent.getStringExtra("parent_msg");
        this.attachData = intent.getStringExtra("attachdata");
        this.mOwner = intent.getIntExtra("owner", 0);
        this.isWash = intent.getBooleanExtra("iswash", false);
        this.isAutoDownload = "1".equals(intent.getStringExtra("isAutoDownload"));

        this.from = intent.getIntExtra("from", -1);
        // A washed request with no explicit "from" is treated as from 0. An explicit value,
        // including -1 passed on purpose, is kept.
        if (from == -1 && this.isWash)
            from = 0;

        String thirdPackagename = intent.getStringExtra("THIRDPARTNER_PACKAGENAME");

        HiLog.d("CEXX => thirdPackagename : " + thirdPackagename);

        // A third-party package name overrides any parent_type and parent_msg from the intent: the
        // type becomes "12" and the message becomes that package name.
        if (TextUtils.isEmpty(thirdPackagename)) {
            this.isFromThird = false;

        } else {
            this.isFromThird = true;

            this.mParentType = "12";
            this.mParentMsg = thirdPackagename;
        }
        // Every intent, new or first, triggers a full fetch.
        reloadData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the listener so the task stops calling into a destroyed activity. The task is
        // null when no download exists or after cancel or patching.
        if (mAppStatusManager.mDownloadTask != null)
            mAppStatusManager.mDownloadTask.removeDownloadListener(mDownloadListener);

        unregisterReceiver();
    }

    /**
     * Download callbacks may arrive off the main thread, so each one posts its UI refresh to
     * mHandler, which is bound to the main looper.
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
                    // Progress updates redraw only the progress. Other events refresh the button,
                    // and finish does a full status refresh.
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
                    // After cancel the task is dropped, so the button is recomputed with no task
                    // attached.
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
                    // The task is also dropped when patching starts, before the button is
                    // refreshed.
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
     */
    private int pagerSize = 3;

    /**
     * Page views are long-lived fields of the layout handlers, not inflated per page. The page
     * object returned here is the view itself, which is what isViewFromObject compares.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (position == Position_Pager_Detail)
                container.removeView(mLayoutHandleDetail.mContainerDetail);
            else if (position == Position_Pager_Comment) {
                // With two pages, position 1 holds the recommend list instead of the comment list.
                // This branch must mirror instantiateItem, or the wrong view is removed.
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
                // The same view instance is reused across instantiate calls. Adding a view that
                // still has a parent throws IllegalStateException, hence the parent check.
                if (mLayoutHandleDetail.mContainerDetail.getParent() == null)
                    container.addView(mLayoutHandleDetail.mContainerDetail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                layoutView = mLayoutHandleDetail.mContainerDetail;
            } else if (position == Position_Pager_Comment) {
                // Same two-page mapping as destroyItem: position 1 shows recommendations when
                // pagerSize is 2. Any other pagerSize returns null for this position.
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
            return pagerSize;
        }
    };

    /**
     * Login and logout both redraw account-dependent views. Account changes are ignored.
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
}
