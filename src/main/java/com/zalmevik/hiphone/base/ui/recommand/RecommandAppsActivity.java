/*
 * Onboarding pager that shows groups of recommended apps and queues the apps the user keeps
 * selected for download. The groups arrive as a serialized list in the launching Intent (see
 * startActivity). onCreate parses that list, builds the dots and pages, then subscribes to RxBus
 * for MobileAppInfo check changes. mAppInfoList is the shared selection: initView seeds it from
 * the first group, and the RxBus handler adds or removes entries. Both the description text and
 * the next button's label on the last page follow its size. On the last page the button either
 * passes the selection to installApps or closes the screen.
 */
package com.zalmevik.hiphone.base.ui.recommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.RxBus;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AutoInstallConfirmDialog;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class RecommandAppsActivity extends FragmentActivity {
    /**
     * Names the serializable ArrayList extra that startActivity writes and parseIntent reads.
     */
    private static final String KEY_RECOMMAND_LIST = "key_recommand_list";
    private static final String TAG = RecommandAppsActivity.class.getSimpleName();


    private ViewPager mViewPager;
    private TextView mDescTv;
    private TextView mSkipTv;
    private Button mNextBtn;
    /**
     * One element per pager page and per dot.
     */
    private ArrayList<MobileAppListReply> mMobileReplyList;
    private LinearLayout mDotLayout;
    /**
     * Apps currently selected. initView fills it, and toggles received through RxBus keep it up to
     * date.
     */
    private ArrayList<MobileAppInfo> mAppInfoList = new ArrayList<>();
    /**
     * Kept so that onDestroy can cancel the RxBus subscription.
     */
    private Subscription mSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_recommand_apps);
        // parseIntent must fill mMobileReplyList before initView reads it. If parseIntent already
        // called animationFinish, onCreate still continues, and initView returns early.
        parseIntent();
        initView();
        registerEvent();
    }


    private void parseIntent() {
        // Unchecked cast of the extra; the result is null when the Intent carries no such key.
        mMobileReplyList = (ArrayList<MobileAppListReply>) getIntent().getSerializableExtra(KEY_RECOMMAND_LIST);
        // A missing or empty list closes the screen, but initView and registerEvent still run
        // afterwards.
        if (mMobileReplyList == null || mMobileReplyList.size() <= 0) {
            animationFinish();
        }
    }

    private void registerEvent() {
        // Each posted MobileAppInfo reports a check change. Checked items are appended and
        // unchecked ones removed, then the labels are refreshed from the new count.
        mSubscribe = RxBus.getInstance().toObservable(MobileAppInfo.class).subscribe(new Action1<MobileAppInfo>() {

            @Override
            public void call(MobileAppInfo appInfo) {
                if (appInfo.isChecked()) {
                    // ArrayList accepts duplicates, so an item reported checked twice is counted
                    // twice.
                    mAppInfoList.add(appInfo);
                } else {
                    // remove uses MobileAppInfo equality and drops only the first matching entry.
                    mAppInfoList.remove(appInfo);
                }
                if (mAppInfoList.size() > 0) {
                    mDescTv.setText(getString(R.string.reco_select_apps, mAppInfoList.size()));
                } else {
                    mDescTv.setText(R.string.reco_select_tip);
                }
                // Only the last page's button label depends on the selection. mViewPager stays
                // null when initView returned early for an empty list.
                if (mViewPager != null && mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
                    if (mAppInfoList.size() > 0) {
                        mNextBtn.setText(R.string.recommand_install);
                    } else {
                        mNextBtn.setText(R.string.recommand_find_more);
                    }
                }
            }
        });
    }

    private void initView() {
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mSkipTv = (TextView) findViewById(R.id.tx_skip);
        mNextBtn = (Button) findViewById(R.id.btn_next);
        // parseIntent has already finished the activity when there is nothing to show
        if (mMobileReplyList == null || mMobileReplyList.isEmpty()) {
            return;
        }
        //获取第一组的信息来填充
        MobileAppListReply mobileAppListReply = mMobileReplyList.get(0);
        // A null first group closes the screen and skips building the pager.
        if (mobileAppListReply == null) {
            animationFinish();
        } else {
            List<MobileAppInfo> mobileAppInfos = mobileAppListReply.getMobileAppInfos();
            // i <= 3 covers indices 0 through 3, so up to four apps start checked. With six apps
            // in the first group, four are added and the description shows four.
            for (int i = 0; i < mobileAppInfos.size(); i++) {
                //设置全选，大于3个不选择
                if (i <= 3) {
                    MobileAppInfo mobileAppInfo = mobileAppInfos.get(i);
                    mobileAppInfo.setChecked(true);
                    mAppInfoList.add(mobileAppInfo);
                }
            }
            if (mAppInfoList.size() > 0) {
                mDescTv.setText(getString(R.string.reco_select_apps, mAppInfoList.size()));
                // With a single group the first page is also the last, so the button reads install
                // at once. Otherwise it keeps the layout's label until a page is selected.
                if (mMobileReplyList != null && mMobileReplyList.size() <= 1) {
                    mNextBtn.setText(R.string.recommand_install);
                }
            }
            mDotLayout = (LinearLayout) findViewById(R.id.layout_dot);

            // One dot per group, built only when there is more than one group. INVISIBLE hides the
            // dot row but keeps its space in the layout.
            if (mMobileReplyList != null && mMobileReplyList.size() > 1) {
                int dotSize = getResources().getDimensionPixelOffset(R.dimen.picture_switcher_points_width);
                for (int i = 0; i < mMobileReplyList.size(); i++) {
                    View view = new View(this);
                    view.setBackgroundResource(R.drawable.point_background_reco);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                    // The first dot starts enabled to mark the current page. Later dots start
                    // disabled and get a left margin equal to the dot width. For example, three
                    // groups give three dots with two gaps between them.
                    if (i != 0) {
                        layoutParams.setMargins(dotSize, 0, 0, 0);
                        view.setEnabled(false);
                    }
                    view.setLayoutParams(layoutParams);
                    mDotLayout.addView(view);
                }
            } else {
                mDotLayout.setVisibility(View.INVISIBLE);
            }
            mViewPager = (ViewPager) findViewById(R.id.viewpager_content);
            setAdapter();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // The previously selected page, so that only its dot is disabled on change. It
                // starts at 0 to match the dot enabled above.
                private int mLastPos = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.i(TAG, "onPageScrll " + position + "," + positionOffset + "," + positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int pos) {
                    Log.i(TAG, "onPageSelected " + pos);
                    mDotLayout.getChildAt(mLastPos).setEnabled(false);
                    mDotLayout.getChildAt(pos).setEnabled(true);
                    mLastPos = pos;

                    // On the last page the label is install when anything is selected and
                    // find-more when nothing is. Every other page shows next.
                    if (pos == mViewPager.getAdapter().getCount() - 1) {
                        if (mAppInfoList.size() > 0) {
                            mNextBtn.setText(R.string.recommand_install);
                        } else {
                            mNextBtn.setText(R.string.recommand_find_more);
                        }
                    } else {
                        mNextBtn.setText(R.string.recommand_next);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d(TAG, "onPageScrollStateChanged " + state);
                }
            });
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click moves forward one page, animated. On the last page it installs
                    // the selection, or just closes when nothing is selected.
                    int count = mViewPager.getAdapter().getCount();
                    int currentItem = mViewPager.getCurrentItem();
                    if (currentItem + 1 < count) {
                        mViewPager.setCurrentItem(currentItem + 1, true);
                    } else {
                        if (mAppInfoList != null && mAppInfoList.size() > 0) {
                            installApps(mAppInfoList);
                        } else {
                            animationFinish();
                        }
                    }
                }
            });
            mSkipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationFinish();
                }
            });
        }

    }

    /**
     * Closes this activity through AppExitManager and plays the dialog enter/exit animations. It
     * then sets the application's current activity from MainPageActivity.mContext, and the
     * auto-install dialog below is built on that activity.
     */
    private void animationFinish() {
        AppExitManager.getInstance().finishActivity(RecommandAppsActivity.this);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        HiAppBaseStore.getApplication().setActivity((Activity) MainPageActivity.mContext);
        // show auto install apk dialog when the setting has not been chosen yet
        if (HiAppBaseStore.IS_SHOW_PERMISION && SettingUtils.getAutoInstallApk(this) == -1) {
            AutoInstallConfirmDialog autoInstallConfirmDialog = new AutoInstallConfirmDialog(HiAppBaseStore.getApplication().getActivity());
            autoInstallConfirmDialog.show();
        }
    }

    /**
     * Builds one DownloadTask per selected app and reuses an existing task that matches both
     * package name and version code. It then downloads, flags or asks, depending on Wi-Fi and the
     * stored flow type.
     */
    private void installApps(ArrayList<MobileAppInfo> appInfoList) {
        if (appInfoList == null) {
            animationFinish();
            return;
        }
        final ArrayList<DownloadTask> taskList = new ArrayList<>();
        for (MobileAppInfo mobileAppInfo : appInfoList) {
            DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(mobileAppInfo.getPackageName(), mobileAppInfo.getVersionCode());
            if (downloadTask == null) {
                // Only apps with no existing task get a new one built from their info.
                downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 0, "26", "", HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1L);
            }
            taskList.add(downloadTask);
        }
        // Off Wi-Fi the flow type decides: 0 shows a dialog, 1 flags every task through
        // updateDownloadTaskSubscribeType, and 2 downloads at once. Any other value does nothing
        // and leaves the screen open. On Wi-Fi every task downloads at once.
        if (!UtilTools.isUseWifi(this)) {
            if (SettingUtils.getFlowType(getApplicationContext()) == 0) {//弹框
                // The first listener flags every task through updateDownloadTaskSubscribeType; the
                // second starts every download. Both then close the screen.
                OrderDownloadDialog dialog = new OrderDownloadDialog(RecommandAppsActivity.this, new OrderDownloadDialog.OnOrderClickListener() {
                    @Override
                    public void onClick(View v, boolean isChecked) {
                        for (DownloadTask task : taskList) {
                            UtilTools.updateDownloadTaskSubscribeType(task, true);
                        }
                        animationFinish();
                    }
                }, new OrderDownloadDialog.OnOrderClickListener() {
                    @Override
                    public void onClick(View v, boolean isChecked) {
                        for (DownloadTask task : taskList) {
                            task.setStoreType(0);
                            UtilTools.doDowbloadTaskNew(task, null, -1);
                        }
                        animationFinish();
                    }
                }, taskList);
                dialog.show();
            } else if (SettingUtils.getFlowType(getApplicationContext()) == 2) {//总是下载
                for (DownloadTask downloadTask : taskList) {
                    downloadTask.setStoreType(0);
                    UtilTools.doDowbloadTaskNew(downloadTask, null, -1);
                }
                animationFinish();
            } else if (SettingUtils.getFlowType(getApplicationContext()) == 1) {//总是预约
                for (DownloadTask downloadTask : taskList) {
                    UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                }
                animationFinish();
            }
        } else {
            for (DownloadTask downloadTask : taskList) {
                downloadTask.setStoreType(0);
                UtilTools.doDowbloadTaskNew(downloadTask, null, -1);
            }
            animationFinish();
        }
    }

    private void setAdapter() {
        RecoFragmentAdapter recoFragmentAdapter = new RecoFragmentAdapter(getSupportFragmentManager(), mMobileReplyList);
        mViewPager.setAdapter(recoFragmentAdapter);
        // Keeps up to three pages alive on each side of the current one, so with four or fewer
        // groups no page is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous Action1 holds this activity, so leaving it subscribed would keep
        // delivering events to a destroyed screen and touching its views.
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    /**
     * Wraps a single reply as a one-page list.
     */
    public static void newIntent(Context context, MobileAppListReply mobileAppListReply) {
        ArrayList<MobileAppListReply> recommandList = new ArrayList<MobileAppListReply>();
        recommandList.add(mobileAppListReply);
        startActivity(context, recommandList);
    }

    /**
     * context should be an Activity. Starting an activity from other contexts requires
     * FLAG_ACTIVITY_NEW_TASK, which this method does not add.
     */
    public static void startActivity(Context context, ArrayList<MobileAppListReply> recommandList) {
        Intent intent = new Intent(context, RecommandAppsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RECOMMAND_LIST, recommandList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
