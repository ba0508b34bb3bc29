/*
 * Runs the app's main screen: a ViewPager of four fragment pages (topic, category, ranking,
 * manage) with matching tab buttons, a header bar that slides away or back when a fragment asks, a
 * search box whose hint rotates through hot words, and a badge counting available updates.
 * onCreate wires everything up in order, then starts background work. That work includes an update
 * scan, the hot-word load, a one-minute hint timer and a first-run recommendation request, and all
 * of it hands results back to the main thread through loadDataHandler. Receivers for paused
 * downloads, connectivity and login changes feed the same views. The shared field show records the
 * header state so repeated show or hide requests do not re-animate. onDestroy undoes the
 * registrations and stops the timer.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.fragment.FragmentCategory;
import com.zalmevik.hiphone.base.activity.fragment.FragmentCategoryBase;
import com.zalmevik.hiphone.base.activity.fragment.FragmentCategoryGame;
import com.zalmevik.hiphone.base.activity.fragment.FragmentChildAppList;
import com.zalmevik.hiphone.base.activity.fragment.FragmentManage;
import com.zalmevik.hiphone.base.activity.fragment.FragmentManageAppRecovery;
import com.zalmevik.hiphone.base.activity.fragment.FragmentManageDownload;
import com.zalmevik.hiphone.base.activity.fragment.FragmentManageUninstall;
import com.zalmevik.hiphone.base.activity.fragment.FragmentManageUpdate;
import com.zalmevik.hiphone.base.activity.fragment.FragmentSort;
import com.zalmevik.hiphone.base.activity.fragment.FragmentTopic;
import com.zalmevik.hiphone.base.adapter.MainPageViewPageAdapter;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.ui.recommand.RecommandAppsActivity;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.RecoAppUtil;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.TaskUtil;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AutoInstallConfirmDialog;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements each fragment's callback interface so the hosted fragments can ask this activity to
 * show or hide the shared header; all of those callbacks share the one show flag.
 */
public class MainPageActivity extends BaseActivity implements UtilTools.CPDListener, FragmentTopic.FragmentTopicInterface, FragmentCategory.FragmentCategoryInterface, FragmentManageUpdate.FragmentManageUpdateInterface,
        FragmentManageUninstall.FragmentManageUninstallInterface, FragmentManageDownload.FragmentManageDownloadInterface, FragmentManageAppRecovery.FragmentManageRecoveryInterface, FragmentChildAppList.FragmentSortListInterface,
        FragmentCategoryGame.FragmentCategoryGameInterface {

    private static final String TAG = MainPageActivity.class.getSimpleName();
    /**
     * Value of the ACTION extra that makes onCreate set offLineStatus, so the update scan is
     * repeated on the next broadcast that reports a usable network.
     */
    public static final String STR_UNISTALL = "UNINSTALL";
    public static final String KEY_ACTION = "ACTION";
    /**
     * onNewIntent handles this action and the next one by jumping back to page 0; the preview
     * action also asks the topic fragment to open its preview.
     */
    public static final String FIRST_PAGE_ACTION = "action_first_page";
    public static final String IS_PREVIEW_ACTION = "action_is_preview";
    /**
     * These three action values route to the manage page (index 3) and pick its sub-tab: UPDATE
     * selects 0, DOWNLOADTASK selects 3, UNINSTALL selects 1.
     */
    private static final String KEY_UPDATE = "UPDATE";
    private static final String KEY_DOWNLOAD = "DOWNLOADTASK";
    private static final String KEY_UNINSTALL = "UNINSTALL";
    /**
     * Name of the launch Uri query parameter that, when present and non-empty, replaces the ACTION
     * extra in initViewPager's routing.
     */
    private static final String KEY_DATA = "aim";

    /**
     * Static reference set to this activity in onCreate; the receiver, the pause dialog, the
     * update notification and the recommendation launch all use it as their Context.
     */
    public static Context mContext;
    private List<Fragment> mFragmentList;
    private FragmentTopic mTopicFragment;
    private FragmentCategoryBase mCategoryFragment;
    private FragmentSort mSortFragment;
    private FragmentManage mManageFragment;
    private Button mTopicTabBtn, mCategoryTabBtn, mSortTabBtn, mManageTabBtn;
    private ViewPager mMainVp;
    private MainPageViewPageAdapter mMainPageViewAdapter;
    /**
     * Maps each tab button's view id to its pager index 0 to 3, filled in initViewPager. showPage
     * unboxes the looked-up value, so it must only be passed one of the four tab buttons.
     */
    private HashMap<Integer, Integer> mPageIndexMap = new HashMap<Integer, Integer>();
    private TextView mNewUpdateTx;
    /**
     * Armed by the first back press and cleared by handler message 1002 two seconds later; a
     * second press while it is true exits.
     */
    private boolean canExit = false;
    private BroadcastReceiver mReceiver = null;

    /** 头部跟随 **/
    private LinearLayout mHeaderLayout;
    /**
     * Last header state that was requested: true means shown. Every show/hide callback compares
     * against it first, so a request matching the current state does nothing.
     */
    boolean show = true;
    /**
     * Set when the activity was started with the UNINSTALL action; the connectivity receiver
     * clears it after running one update scan.
     */
    boolean offLineStatus = false;
    Intent mIntent = null;
    Bundle mBundle = null;

    private TextView mSearchFrameTx;
    private List<MobileAppInfo> hotAppInfos;
    private String hotWordsSearch;
    private NetStatusReveiver netStatusReveiver;
    private ImageView mHeadMainIconImg;
    private View mHeadRedCirceView;
    /**
     * Index of the next hot word to show; setHotWords wraps it back to 0 once it passes the end of
     * the list and then increments it after each use.
     */
    private int hotHintIndex;
    /**
     * Written by a background thread and then read in handler message 1000, which is sent only
     * after the assignment.
     */
    private List<MobileAppInfoUpgrade> updateList;
    private Timer mSearchHintTimer;
    /**
     * Period in milliseconds (60 × 1000 = 60000) between search-hint rotations.
     */
    private final int IntervalTime = 60 * 1000;
    /**
     * Static, so one listener is shared by all instances; it is told each hint word as it is
     * shown, and passing null to the static setter stops the notifications.
     */
    private static HotWordsListener notifyHotWordsListener;

    /**
     * Offset step between pages in requestHotApps; each follow-up request starts this many items
     * after the previous one.
     */
    private static final int HOT_APP_REQUEST_PERPAGE = 20;

    /**
     * Created on the thread that builds the activity, so runnables and messages sent here from
     * background threads and the timer run where views may be touched.
     */
    private Handler loadDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Update result: shows the count badge unless the manage page (index 3) is current,
            // since that page hides the badge when selected. The system notification is raised at
            // most once per calendar day.
            case 1000:
                if (updateList != null && updateList.size() > 0) {
                    HiLog.d("有" + updateList.size() + "个更新");
                    if (mMainVp.getCurrentItem() != 3) {
                        mNewUpdateTx.setVisibility(View.VISIBLE);
                        mNewUpdateTx.setText(updateList.size() + "");
                        String lastNotifyDate = SettingUtils.getLastNotifyUpdateDate(MainPageActivity.this, "");
                        // Today is formatted as yyyyMMdd and compared as text with the stored
                        // date; a second result on the same day finds them equal and skips the
                        // notification, while a new day stores the new date and notifies.
                        String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
                        if (!nowDate.equals(lastNotifyDate)) {
                            SettingUtils.setLastNotifyUpdateDate(MainPageActivity.this, nowDate);
                            UtilTools.makeNotification(mContext, updateList);
                        }
                    }
                } else {
                    HiLog.d("没有找到更新");
                    mNewUpdateTx.setVisibility(View.GONE);
                }
                break;
            // Sent with a 2000 ms delay by onBackPressed; ends the window in which a second back
            // press exits.
            case 1002:
                canExit = false;
                break;
            }
        };
    };
    /**
     * Number of recommendation groups, taken from the first successful reply in
     * getRecommandAppList; it stays 0 until then.
     */
    private int mGroupNumbers;

    /**
     * Order matters: mContext and the offline flag are set first, the layout is inflated before
     * initView looks up views, and initView runs before initViewPager because the pager setup
     * needs mMainVp and the tab buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiLog.d(TAG, "onconfig onCreate");
        mContext = this;
        mIntent = getIntent();
        mBundle = mIntent.getExtras();
        // Compares with the constant on the left, so a bundle that lacks the ACTION key simply
        // leaves offLineStatus false.
        if (mBundle != null && STR_UNISTALL.equals(mBundle.get(KEY_ACTION))) {
            offLineStatus = true;
        }
        setContentView(R.layout.activity_main_page);
        initView();
        initViewPager();
        // The update scan runs off the main thread, and message 1000 then shows its result. It
        // runs only when update notifications are enabled in settings.
        if (SettingUtils.isNotifySoftUpdate(this, true)) {
            TaskUtil.getInstance().doBackTask(new Runnable() {

                @Override
                public void run() {
                    updateList = UtilTools.getUpdateList(MainPageActivity.this, 1, true, 2);
                    loadDataHandler.sendEmptyMessage(1000);

                }
            });
        }
        initReceiver();
        processUserIcon();
        UtilTools.checkUpdateAuto(this);
        // After the hot words load, the rotation restarts from the first word unless the activity
        // is already finishing.
        UtilTools.getHotWords(new UtilTools.OnHotWordsLoadListener() {

            @Override
            public void onLoadSuccess() {
                if (!isFinishing()) {
                    hotHintIndex = 0;
                    setHotWords();
                }

            }
        });
        // The first run has zero delay, so a hint is attempted at once and then every
        // IntervalTime. The timer thread posts to the handler instead of touching the TextView
        // itself.
        mSearchHintTimer = new Timer();
        mSearchHintTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadDataHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setHotWords();
                    }
                });

            }
        }, 0, IntervalTime);
        UtilTools.notifyMessageService(mContext);
        // First-launch recommendation flow: group requests start at 1 on a background task, and
        // the auto-install setting is reported as a boolean (true when it equals 0).
        if (!SettingUtils.isHaveShowHotApps(getApplicationContext())) {
            TaskUtil.getInstance().doBackTask(new Runnable() {

                @Override
                public void run() {
                    getRecommandAppList(1);
                }
            });
            DataReportManager.getInstance().reportAutoInstallClick(SettingUtils.getAutoInstallApk(this) == 0, 0);
        }
        // Downloads queued on the application for resumption are restarted with their list index
        // and skipped when null; the list is then cleared so a later onCreate does not start them
        // again.
        List<DownloadTask> task = HiAppBaseStore.sNeedToResumeTasks;
        if (task != null && task.size() > 0) {
            for (int i = 0; i < task.size(); i++) {
                if (task.get(i) != null) {
                    UtilTools.doDowbloadTaskNew(task.get(i), MainPageActivity.this, i);
                }
            }
            HiAppBaseStore.sNeedToResumeTasks.clear();
        }
        registerNetReceiver();
        if (!SettingUtils.haveStartedAPP(this)) {
            SettingUtils.setHaveStartedAPP(this);
        }
    }

    /**
     * Registers the paused-task receiver, with its action built from mContext, so mContext must
     * already be set. It also registers the login listener; onDestroy unregisters both.
     */
    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Const.getPauseTaskAction(mContext).equals(action)) {
                    // A missing count defaults to 0, which showPauseTasksDialog ignores, so no
                    // dialog appears.
                    int nums = intent.getIntExtra("KEY_APPSTORE_PAUSETASK_NUMS", 0);
                    showPauseTasksDialog(nums);
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.getPauseTaskAction(mContext));
        registerReceiver(mReceiver, filter);
        LoginStatusManager.registerLoginStatusChangedListener(mLoginStatusListener);
    }

    /**
     * The order in which fragments are added fixes the page indices used everywhere else: 0 topic,
     * 1 category, 2 ranking, 3 manage. The category page is a FragmentCategory when the
     * application reports isStore and a FragmentCategoryGame otherwise.
     */
    private void initViewPager() {
        mTopicFragment = new FragmentTopic();
        mSortFragment = FragmentSort.newStoreRanklist();
        if (HiAppBaseStore.getApplication().isStore()) {
            mCategoryFragment = new FragmentCategory();
        } else {
            mCategoryFragment = new FragmentCategoryGame();
        }
        mManageFragment = new FragmentManage();
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(mTopicFragment);
        mFragmentList.add(mCategoryFragment);
        mFragmentList.add(mSortFragment);
        mFragmentList.add(mManageFragment);
        mMainPageViewAdapter = new MainPageViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mMainVp.setAdapter(mMainPageViewAdapter);
        // The limit of 7 is larger than the four pages, so no page is torn down when it goes off
        // screen.
        mMainVp.setOffscreenPageLimit(7);
        mMainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                HiLog.d(TAG, "onconfig onPageSelected");
                if (index == 0) {
                    showPage(mTopicTabBtn);
                    mTopicFragment.refresh();
                } else if (index == 1) {
                    showPage(mCategoryTabBtn);
                } else if (index == 2) {
                    showPage(mSortTabBtn);
                    mSortFragment.refresh();
                } else if (index == 3) {
                    showPage(mManageTabBtn);
                    mManageFragment.refreshData();
                    mNewUpdateTx.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keys must be the same ids initView looked up, since showPage indexes this map with the
        // clicked view's id.
        mPageIndexMap.clear();
        mPageIndexMap.put(R.id.tv_tab_topic, 0);
        mPageIndexMap.put(R.id.tv_tab_category, 1);
        mPageIndexMap.put(R.id.tv_tab_sort, 2);
        mPageIndexMap.put(R.id.tv_tab_manage_bt, 3);
        if (mMainVp != null && mMainPageViewAdapter != null && mMainPageViewAdapter.getCount() > 0) {
            mMainVp.setCurrentItem(0, true);
            showPage(mTopicTabBtn);
        }

        // Deep-link routing. For example, a Uri carrying aim=DOWNLOADTASK overrides any ACTION
        // extra and opens manage sub-tab 3. An unrecognised or missing action leaves page 0
        // selected.
        String action = getIntent().getStringExtra(KEY_ACTION);

        Uri data = getIntent().getData();

        Log.i(TAG, "data = " + data);

        if (data != null && !TextUtils.isEmpty(data.getQueryParameter(KEY_DATA))) {
            action = data.getQueryParameter(KEY_DATA);
        }

        if (KEY_UPDATE.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(0);
        } else if (KEY_DOWNLOAD.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(3);
        } else if (KEY_UNINSTALL.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(1);
        }
    }

    /**
     * Looks up every view, with the four tab buttons sharing mTabClickListener, and starts with
     * the update badge hidden until message 1000 decides otherwise.
     */
    private void initView() {
        /** 头部跟随 **/
        mHeaderLayout = (LinearLayout) findViewById(R.id.ll_title);

        mTopicTabBtn = (Button) findViewById(R.id.tv_tab_topic);
        mCategoryTabBtn = (Button) findViewById(R.id.tv_tab_category);
        mSortTabBtn = (Button) findViewById(R.id.tv_tab_sort);
        mManageTabBtn = (Button) findViewById(R.id.tv_tab_manage_bt);
        mTopicTabBtn.setOnClickListener(mTabClickListener);
        mCategoryTabBtn.setOnClickListener(mTabClickListener);
        mSortTabBtn.setOnClickListener(mTabClickListener);
        mManageTabBtn.setOnClickListener(mTabClickListener);
        mMainVp = (ViewPager) findViewById(R.id.vp_main);
        mNewUpdateTx = (TextView) findViewById(R.id.tv_tab_new);
        mSearchFrameTx = (TextView) findViewById(R.id.tv_main_search);
        mHeadMainIconImg = (ImageView) findViewById(R.id.iv_main_head_icon);
        mHeadRedCirceView = findViewById(R.id.iv_main_head_red_circle);
        mNewUpdateTx.setVisibility(View.GONE);
        // The download icon is a shortcut to the manage page's download sub-tab (index 3).
        findViewById(R.id.iv_main_download_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMainVp.setCurrentItem(3, true);
                mManageFragment.setTabIndex(3);
            }
        });
        // Passes the hint word currently shown; this is null if setHotWords has not yet run with a
        // non-empty list.
        mSearchFrameTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPageActivity.this, AppSearchActivity.class);
                intent.putExtra("hotwords", hotWordsSearch);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HiLog.d(TAG, "onconfig onRestart");
    }

    /**
     * Forwards the configuration to each of the four fragments that has been created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HiLog.d(TAG, "onconfig onConfigurationChanged");
        if (mTopicFragment != null) {
            mTopicFragment.onConfigurationChanged(newConfig);
        }
        if (mCategoryFragment != null) {
            mCategoryFragment.onConfigurationChanged(newConfig);
        }
        if (mSortFragment != null) {
            mSortFragment.onConfigurationChanged(newConfig);
        }
        if (mManageFragment != null) {
            mManageFragment.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Re-shows the header only if a fragment had hidden it, since the callback compares against
     * show. The activity is also registered with the application each time it comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HiLog.d(TAG, "onconfig onResume");
        autoShowAndHideHeaderCategoryInterface(true);
        HiAppBaseStore.getApplication().setActivity(this);
        if (mManageFragment != null) {
            mManageFragment.refreshTopShow();
        }
        if (mSortFragment != null) {
            mSortFragment.refreshTopShow();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HiLog.d(TAG, "onconfig onSaveInstanceState");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiLog.d(TAG, "onconfig onPause");
    }

    /**
     * Collects the non-empty replies from all groups across the recursive getRecommandAppList
     * calls before they are shown together.
     */
    private ArrayList<MobileAppListReply> mRecommandList = new ArrayList<MobileAppListReply>();

    /**
     * Fetches recommendation group groupNum, filters its apps through RecoAppUtil.getInvalidApps,
     * keeps the reply if any apps remain, then asks for the next group until groupNum reaches
     * mGroupNumbers. For example, with 3 groups where group 2 filters to empty, groups 1 to 3 are
     * requested and two replies are shown.
     */
    private void getRecommandAppList(final int groupNum) {
        Log.i(TAG, "getRecommandAppList " + groupNum);
        AppStoreServiceHandler.getInstance(getApplication()).getMobileNecessaryApps(groupNum, new DataRetrieveListener() {

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                MobileAppListReply reply = (MobileAppListReply) obj;
                if (reply != null && reply.getErrorData() == null) {
                    List<MobileAppInfo> mobileAppInfoList = reply.getMobileAppInfos();
                    List<MobileAppInfo> recommandList = RecoAppUtil.getInvalidApps(mobileAppInfoList);
                    reply.setMobileAppInfos(recommandList);
                    // Only the first successful reply sets the group count, so later replies
                    // cannot change where the recursion stops.
                    if (mGroupNumbers <= 0) {
                        mGroupNumbers = reply.getGroupNum();
                    }
                    if (recommandList != null && recommandList.size() > 0) {
                        mRecommandList.add(reply);
                    }

                    Log.i(TAG, "getRecommandAppList result  " + groupNum);
                    if (groupNum < mGroupNumbers) {
                        getRecommandAppList(groupNum + 1);
                    } else {
                        // After the last group, either every collected reply is shown and the flag
                        // is saved so this flow is skipped on later launches, or nothing survived
                        // and the auto-install dialog is offered instead.
                        if (mRecommandList != null && mRecommandList.size() > 0) {
                            RecommandAppsActivity.startActivity(mContext, mRecommandList);
                            SettingUtils.setHaveShowHotApps(getApplicationContext());
                        } else {
                            Log.i(TAG, "getRecommandAppList empty ");
                            showAutoInstallDialog();
                        }
                    }

                } else {
                    // A failed first group falls back to the dialog; a failure on a later group
                    // ends the chain without showing anything.
                    if (groupNum == 1) {
                        Log.i(TAG, "getRecommandAppList fail ");
                        showAutoInstallDialog();
                    }

                }
            }
        });
    }

    /**
     * Single-request variant of getRecommandAppList: it fetches group 1 only, ignores replies once
     * the activity is finishing, and on success passes that one filtered reply to
     * RecommandAppsActivity.newIntent.
     */
    private void requestRecommandApps() {
        AppStoreServiceHandler.getInstance(this.getApplication()).getMobileNecessaryApps(1, new DataRetrieveListener() {

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                if (!isFinishing()) {
                    MobileAppListReply reply = (MobileAppListReply) obj;
                    Log.i(TAG, "requestRecommandApps " + reply);
                    if (reply != null && reply.getErrorData() == null) {
                        List<MobileAppInfo> mobileAppInfoList = reply.getMobileAppInfos();
                        List<MobileAppInfo> recommandList = RecoAppUtil.getInvalidApps(mobileAppInfoList);
                        reply.setMobileAppInfos(recommandList);
                        if (recommandList.size() > 0) {
                            RecommandAppsActivity.newIntent(MainPageActivity.this, reply);
                            SettingUtils.setHaveShowHotApps(getApplicationContext());
                        } else {
                            Log.e(TAG, "requestRecommandApps empty");
                            showAutoInstallDialog();
                        }
                    } else {
                        Log.e(TAG, "requestRecommandApps get error");
                        showAutoInstallDialog();
                    }
                }
            }
        });
    }

    /**
     * Shows the dialog only when the settings say it is still needed, so every fallback path can
     * call this freely.
     */
    private void showAutoInstallDialog() {
        if (SettingUtils.isNeedShowAutoInstallDialog(this)) {
            AutoInstallConfirmDialog dialog = new AutoInstallConfirmDialog(this);
            dialog.show();
        }
    }

    /**
     * Pages through the necessary-apps list from offset start, keeping apps whose
     * checkAppStatusMemory status is 0, until 9 are held. Each page also marks the hot apps as
     * shown.
     */
    private void requestHotApps(final int start) {
        AppStoreServiceHandler.getInstance(this.getApplication()).getMobileNecessaryApps(
                start, new DataRetrieveListener() {

                    @Override
                    public void dataRetrieved(int requestId, Object obj) {
                        if (!isFinishing()) {
                            MobileAppListReply reply = (MobileAppListReply) obj;
                            if (reply != null && reply.getErrorData() == null) {
                                int totleNumber = reply.getTotalNum();
                                List<MobileAppInfo> mobileAppInfos = reply.getMobileAppInfos();
                                if (mobileAppInfos != null && mobileAppInfos.size() > 0) {
                                    if (hotAppInfos == null) {
                                        hotAppInfos = new ArrayList<MobileAppInfo>();
                                    }

                                    for (MobileAppInfo info : mobileAppInfos) {
                                        int status = UtilTools.checkAppStatusMemory(info.getPackageName(), 0);
                                        if (status == 0) {
                                            hotAppInfos.add(info);
                                            // Stops scanning the current page as soon as the ninth
                                            // app is added, so the list never holds more than 9.
                                            if (hotAppInfos.size() == 9) {
                                                break;
                                            }
                                        }
                                    }

                                    int nextStart = start + HOT_APP_REQUEST_PERPAGE;
                                    SettingUtils.setHaveShowHotApps(getApplicationContext());
                                    // Example with 45 items in total: starting at 1 and keeping 4
                                    // apps, nextStart is 21, which is below 45, so the next page
                                    // is requested. If 8 are held when nextStart reaches 61, the 8
                                    // are shown. If none are held when the pages run out, nothing
                                    // is shown.
                                    if (hotAppInfos.size() != 9 && (nextStart < totleNumber || hotAppInfos.size() <= 0)) {
                                        if (nextStart < totleNumber) {
                                            requestHotApps(nextStart);
                                        }
                                    } else {
                                        HotAppsBaseActivity.newIntent(MainPageActivity.this, hotAppInfos);
                                        // Cleared after launching so a later run starts collecting
                                        // from an empty list.
                                        hotAppInfos = null;
                                    }

                                } else {
                                    HiLog.e("请求一键下载应用,数据为null或 size==0");
                                    showAutoInstallDialog();
                                }

                            } else {
                                HiLog.e("无法请求一键下载应用数据");
                                showAutoInstallDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the next hot word in the search hint, keeps it for the search screen and notifies the
     * listener, then advances. For example, with 3 words the index runs 0, 1, 2, then the wrap
     * sets it back to 0. An empty list leaves everything unchanged.
     */
    private void setHotWords() {
        if (HiAppBaseStore.hotWords.size() > 0) {
            if (hotHintIndex > (HiAppBaseStore.hotWords.size() - 1)) {
                hotHintIndex = 0;
            }
            mSearchFrameTx.setHint(String.format(getString(R.string.hot_string_fomat), HiAppBaseStore.hotWords.get(hotHintIndex)));
            hotWordsSearch = HiAppBaseStore.hotWords.get(hotHintIndex);
            if (notifyHotWordsListener != null) {
                notifyHotWordsListener.setHotWords(HiAppBaseStore.hotWords.get(hotHintIndex));
            }
            hotHintIndex++;
        }
    }

    /**
     * Offers to restart paused downloads when at least one was reported. Confirming restarts every
     * task from the download context whose state is not Finished, with no activity and index -1.
     */
    private void showPauseTasksDialog(int nums) {
        if (nums > 0 && mContext != null) {
            ErrDialog errDialog = new ErrDialog(mContext, mContext.getString(R.string.main_download_nums_title, nums),
                    mContext.getString(R.string.main_download_nums_msg));
            errDialog.setCustomButtonText(mContext.getString(R.string.main_download_button_confirm), mContext.getString(R.string.main_download_button_cancel));
            errDialog.setSureListener(new ErrDialog.OnSureClickListener() {

                @Override
                public void sureClicked() {
                    List<DownloadTask> allTasks = HiCommonService.getInstance().getDownloadContext().getAllTasks();
                    DownloadTask tempTask;
                    if (allTasks.size() > 0) {
                        for (int i = 0; i < allTasks.size(); i++) {
                            tempTask = allTasks.get(i);
                            if (!(tempTask.getState() instanceof Finished)) {
                                UtilTools.doDowbloadTaskNew(tempTask, null, -1);
                            }
                        }
                    }
                }
            });
            errDialog.show();

        }

    }

    /**
     * Runs only when the login status is 0. It sets the shared new-reply flag from the reply,
     * shows or hides the red dot to match, and resets both red-dot clicked flags in either case.
     */
    private void checkNewReply() {
        if (HiAppBaseStore.mApp.getLoginStatus() == 0) {
            AppStoreServiceHandler.getInstance(getApplication()).checkMobileCommentHasNewReply(new DataRetrieveListener() {

                @Override
                public void dataRetrieved(int requestId, Object obj) {
                    MobileCommonResultReply reply = (MobileCommonResultReply) obj;
                    HiAppBaseStore.isHaveNewReply = reply.isHasNewReply();
                    if (reply.isHasNewReply()) {
                        mHeadRedCirceView.setVisibility(View.VISIBLE);
                        HiAppBaseStore.isPortalRedCircleClicked = false;
                        HiAppBaseStore.isPersonalRedCircleNewReplyClicked = false;
                    } else {
                        mHeadRedCirceView.setVisibility(View.GONE);
                        HiAppBaseStore.isPortalRedCircleClicked = false;
                        HiAppBaseStore.isPersonalRedCircleNewReplyClicked = false;
                    }
                }
            });
        }
    }

    /**
     * Posted to the handler, so the icon and red-dot updates run on its thread after the current
     * message, including when they are triggered from the login listener. A status other than 0
     * clears all reply flags and hides the dot without any request.
     */
    private void processUserIcon() {
        loadDataHandler.post(new Runnable() {

            @Override
            public void run() {
                mHeadMainIconImg.setImageResource(R.drawable.ic_main_photo);
                if (HiAppBaseStore.mApp.getLoginStatus() == 0) {
                    checkNewReply();
                } else {
                    HiAppBaseStore.isHaveNewReply = false;
                    HiAppBaseStore.isPortalRedCircleClicked = false;
                    HiAppBaseStore.isPersonalRedCircleNewReplyClicked = false;
                    mHeadRedCirceView.setVisibility(View.GONE);
                }
                
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Routes a re-delivered intent the same way as initViewPager, using only the ACTION extra (not
     * the Uri parameter), and adds the first-page and preview actions.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getStringExtra(KEY_ACTION);
        if (KEY_UPDATE.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(0);
        } else if (KEY_DOWNLOAD.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(3);
        } else if (KEY_UNINSTALL.equals(action)) {
            mMainVp.setCurrentItem(3, true);
            mManageFragment.setTabIndex(1);
        } else if (FIRST_PAGE_ACTION.equals(action)) {
            mMainVp.setCurrentItem(0, true);
        } else if (IS_PREVIEW_ACTION.equals(action)) {
            mMainVp.setCurrentItem(0, true);
            mTopicFragment.showPreView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters both receivers and the login listener, then cancels the timer so it posts no
     * more hint updates to the handler.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        LoginStatusManager.unRegisterLoginStatusChangedListener(mLoginStatusListener);
        unRegisterNetReceiver();
        super.onDestroy();
        if (mSearchHintTimer != null) {
            mSearchHintTimer.cancel();
            mSearchHintTimer = null;
        }
        hotAppInfos = null;
    }

    /**
     * Only moves the pager; the page-change listener then runs showPage for the new index to
     * recolour the tabs and refresh content.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_tab_topic) {
                mMainVp.setCurrentItem(0);
            } else if (id == R.id.tv_tab_category) {
                mMainVp.setCurrentItem(1);
            } else if (id == R.id.tv_tab_sort) {
                mMainVp.setCurrentItem(2);
            } else if (id == R.id.tv_tab_manage_bt) {
                mMainVp.setCurrentItem(3);
            }
        }
    };

    @Override
    public void reloadData(View v) {

    }

    @Override
    public void cpdDownloadRefresh(int progress) {

    }

    /*
     * 是否显示头部标题等
     */
    @Override
    public void autoShowAndHideHeaderRecovery(boolean isHeaderShow) {
        // Shared pattern of the header callbacks: ignore a request that matches show, otherwise
        // animate over 100 ms to translationY 0, or to minus the header's bottom edge so the whole
        // bar moves above the top. This one also toggles the manage fragment's top area.
        Log.d("hxyyzx", "Main.autoShowAndHideHeaderRecovery=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mManageFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mManageFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    /**
     * Listens for connectivity changes; unRegisterNetReceiver undoes this only if the receiver was
     * created.
     */
    private void registerNetReceiver() {
        IntentFilter appManagerFilter = new IntentFilter();
        appManagerFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStatusReveiver = new NetStatusReveiver();
        registerReceiver(netStatusReveiver, appManagerFilter);
    }

    private void unRegisterNetReceiver() {
        if (netStatusReveiver != null) {
            unregisterReceiver(netStatusReveiver);
        }
    }

    /**
     * On each connectivity change, tells all four fragments whether the network is usable. When it
     * is, it also reruns the pending offline update scan on a new thread and reloads hot words if
     * none are held yet.
     */
    private class NetStatusReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UtilTools.isNetWorkAvailable(getApplicationContext())) {
                HiLog.d("NetStatusReveiver isNetWorkAvailable");
                // The update scan is repeated only once: offLineStatus is cleared after message
                // 1000 is sent, so later network changes skip it.
                if (offLineStatus && SettingUtils.isNotifySoftUpdate(MainPageActivity.this, true)) {
                    new Thread() {
                        public void run() {
                            updateList = UtilTools.getUpdateList(MainPageActivity.this, 1, true, 2);
                            loadDataHandler.sendEmptyMessage(1000);
                            offLineStatus = false;
                        };
                    }.start();
                }
                if (mTopicFragment != null) {
                    mTopicFragment.reloadNet();
                }
                if (mCategoryFragment != null) {
                    mCategoryFragment.reloadNet();
                }
                if (mSortFragment != null) {
                    mSortFragment.reloadNet();
                }
                if (mManageFragment != null) {
                    mManageFragment.reloadNet();
                }
                if (HiAppBaseStore.hotWords.size() <= 0) {
                    UtilTools.getHotWords(new UtilTools.OnHotWordsLoadListener() {

                        @Override
                        public void onLoadSuccess() {
                            if (!isFinishing()) {
                                hotHintIndex = 0;
                                setHotWords();
                            }
                        }
                    });
                }

            } else {
                HiLog.d("NetStatusReveiver isNetWorkNotVailable");
                if (mTopicFragment != null) {
                    mTopicFragment.notHaveNet();
                }
                if (mCategoryFragment != null) {
                    mCategoryFragment.notHaveNet();
                }
                if (mSortFragment != null) {
                    mSortFragment.notHaveNet();
                }
                if (mManageFragment != null) {
                    mManageFragment.notHaveNet();
                }
            }

        }
    }

    /**
     * Selects the page for one of the four tab buttons. It posts a reset that cancels any header
     * animation, shows the header and sets show to true, then gives every tab the normal colour
     * before giving the chosen one the focus colour.
     */
    public void showPage(View view) {
        if (loadDataHandler != null) {
            loadDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeaderLayout != null) {
                        Log.i(TAG, "showPage:show head");
                        mHeaderLayout.animate().cancel();
                        mHeaderLayout.animate().translationY(0).start();
                        show = true;
                    }
                }
            });
        }
        mTopicTabBtn.setTextColor(getResources().getColor(R.color.color_343434));
        mCategoryTabBtn.setTextColor(getResources().getColor(R.color.color_343434));
        mSortTabBtn.setTextColor(getResources().getColor(R.color.color_343434));
        mManageTabBtn.setTextColor(getResources().getColor(R.color.color_343434));

        ((Button) view).setTextColor(getResources().getColor(R.color.main_tab_focus));
        // Leaving the topic page stops its banner; the ranking page refreshes its data and top
        // area, and the manage page refreshes its top area.
        if (mPageIndexMap.get(view.getId()) != 0 && mTopicFragment != null) {
            mTopicFragment.onStopBanner();
        }

        if (mPageIndexMap.get(view.getId()) == 2 && mSortFragment != null) {
            mSortFragment.refreshTopShow();
            mSortFragment.refreshData();
        } else if (mPageIndexMap.get(view.getId()) == 3 && mManageFragment != null) {
            mManageFragment.refreshTopShow();
        }

        if (view.getId() != 3) {
            mMainVp.setCurrentItem(mPageIndexMap.get(view.getId()), true);
        } else {
            mMainVp.setCurrentItem(mPageIndexMap.get(view.getId()), false);
        }
    }

    /**
     * Records that the portal red dot was clicked, hides it, and opens the personal screen.
     */
    public void personalClicked(View view) {
        HiAppBaseStore.isPortalRedCircleClicked = true;
        mHeadRedCirceView.setVisibility(View.GONE);
        Intent intent = new Intent(this, PersonalActivity.class);
        startActivity(intent);
    }

    /**
     * Double-press exit: the first press shows a toast, arms canExit and schedules message 1002 to
     * disarm it after 2000 ms; a second press inside that window exits through UtilTools, then
     * finishes through AppExitManager if not already finishing.
     */
    @Override
    public void onBackPressed() {
        if (canExit) {
            UtilTools.exit(this);
            if (!isFinishing()) {
                AppExitManager.getInstance().finishActivity(this);
            }
        } else {
            loadDataHandler.sendEmptyMessageDelayed(1002, 2000);
            canExit = true;
            UtilTools.showMyToast(this, getString(R.string.main_exit_tip), false, 0);
        }
    }

    /**
     * Replaces the single static listener that setHotWords notifies.
     */
    public static void setHotWords(HotWordsListener hotWordsListener) {
        notifyHotWordsListener = hotWordsListener;
    }

    public interface HotWordsListener {
        void setHotWords(String hotString);
    }

    /**
     * Login and logout both rerun processUserIcon so the red dot and reply flags follow the new
     * state; an account change does nothing here.
     */
    private LoginStatusManager.OnLoginStatusChangedListener mLoginStatusListener = new LoginStatusManager.OnLoginStatusChangedListener() {

        @Override
        public void onLogined() {
            processUserIcon();
        }

        @Override
        public void onLoginOut() {
            processUserIcon();
        }

        @Override
        public void onAccountChange(CustomerInfo customerInfo) {

        }
    };

    // content
    @Override
    public void autoShowAndHideHeaderInterface(boolean isHeaderShow) {
        // Content-page variant: only the header moves; no fragment's top area is refreshed.
        Log.d("hxyyzx", "Mian.isHeaderShow11111=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    // category
    @Override
    public void autoShowAndHideHeaderCategoryInterface(boolean isHeaderShow) {
        // Category-page variant, also called by onResume with true to bring back a hidden header;
        // it moves only the header.
        Log.d("hxyyzx", "Mian.isHeaderShow1=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    // f.update
    @Override
    public void autoShowAndHideHeaderFragmentManageUpdateInterface(boolean isHeaderShow) {
        // Update sub-tab variant: also shows or hides the manage fragment's top area along with
        // the header.
        Log.d("hxyyzx", "Mian.isHeaderShow2=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mManageFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mManageFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    // f.manage
    @Override
    public void autoShowAndHideHeaderFragmentManageUninstallInterface(boolean isHeaderShow) {
        // Uninstall sub-tab variant: the manage fragment's top area follows the header, as in the
        // update variant.
        Log.d("hxyyzx", "Mian.isHeaderShow3=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mManageFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mManageFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    /**
     * Download sub-tab variant: the manage fragment's top area follows the header, as in the other
     * manage variants.
     */
    @Override
    public void autoShowAndHideHeaderFragmentManageDownloadInterfaceInterface(boolean isHeaderShow) {
        Log.d("hxyyzx", "Mian.isHeaderShow4=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mManageFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mManageFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    // 第二个榜单
    @Override
    public void autoShowAndHideHeaderSortListInterface(boolean isHeaderShow) {
        // Second ranking list variant: the ranking fragment's top area follows the header instead
        // of the manage fragment's.
        Log.d("hxyyzx", "Mian.isHeaderShow5=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mSortFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mSortFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }

    /**
     * Game-category variant: also moves the ranking fragment's top area rather than the category
     * fragment's.
     */
    @Override
    public void autoShowAndHideHeaderCategoryGameInterface(boolean isHeaderShow) {
        Log.d("hxyyzx", "Mian.isHeaderShow6=" + isHeaderShow);
        if (isHeaderShow != show) {
            show = isHeaderShow;
            if (show) {
                mSortFragment.refreshTopShow();
                ViewCompat.animate(mHeaderLayout).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
            } else {
                mSortFragment.refreshTopHide();
                ViewCompat.animate(mHeaderLayout).translationY(-mHeaderLayout.getBottom()).setDuration(100).setInterpolator(new DecelerateInterpolator())
                        .withLayer().start();
            }
        }
    }
}
