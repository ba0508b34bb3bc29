package com.zalmevik.hiphone.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.appstore.sdk.bean.appstore.entity.AppScanInfo;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AppDetailCommentDialog;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.NoScrollViewPager;
import com.zalmevik.hitv.logging.HiLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AppDetailActivity extends BaseActivity
        implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        UtilTools.CPDListener {

    private static int Position_Pager_Detail = 0;

    private static int Position_Pager_Comment = 1;

    private static int Position_Pager_Recommend = 2;

    private boolean isFromThird = false;

    private boolean isFavorited = false;

    private boolean isGetFavoriteData = false;

    private NoScrollViewPager mViewPager;

    private Button mBtnTabDetail, mBtnTabComment, mBtnTabRecommend;

    private View mBtnBackRl;

    private View mBtnSearch;

    private View mLayoutContainer;

    private LayoutHandleComment mLayoutHandleComment;

    private LayoutHandleDetail mLayoutHandleDetail;

    private LayoutHandleRecommend mLayoutHandleRecommend;

    private LinearLayout mLlVirusDetectionContainer;

    private MobileAppInfo mMobileAppInfo;

    private TextView mTvVirusDetection;

    private LinearLayout mTvVirusDetectionForum;

    private AppStatusManager mAppStatusManager;

    private FrameLayout mFlBottomDownload;

    private InverseColorProgressBar mPbBottomDownload;

    private Button mBtnBottomCollection;

    private Button mBtnBottomComment;

    private View mLayoutNetworkDisconnectedPrompt;

    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MySimpleOnGestureListener mMySimpleOnGestureListener = new MySimpleOnGestureListener();

    /**
     * 3 means the comment page is present. onPageSelected maps position 1 differently for any
     * other value.
     */
    private int pagerSize = 3;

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
            // With three pages, position 1 is the comment page. With any other page count, the
            // comment page is absent and position 1 is the recommend page.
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

            // The result is set before the activity is finished so that it reaches the caller.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            Log.d("CEXX", "CEXX => setResult => HaveGiftGetSuccessful(onKeyDown)");
        }

        AppExitManager.getInstance().finishActivity(this);
        // When opened from another app, the whole app is exited instead of returning to the store.
        if (isFromThird) {
            UtilTools.exit(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDetailPage();
        }
        // Back is still passed to the superclass after finishDetailPage, so the default back
        // handling runs too.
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
            String tmpResult = null;
            // Scan results are joined with commas, for example "A", "B", "C" gives "A,B,C". An
            // empty list leaves tmpResult null, and no toast is shown.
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
            // The first tap swaps the download button for the progress bar. Later taps land on the
            // bar and go to the same handler.
            mFlBottomDownload.setVisibility(View.GONE);
            mPbBottomDownload.setVisibility(View.VISIBLE);
            mAppStatusManager.downloadBtnClicked();
        } else if (v.equals(mPbBottomDownload)) {
            HiLog.d("CEXX ---> mPbBottomDownload");

            mAppStatusManager.downloadBtnClicked();
        } else if (v.equals(mBtnBottomCollection)) {
            // Once favorite data has been fetched, the app info's flag overrides the local one.
            if (isGetFavoriteData) {
                isFavorited = mMobileAppInfo.isFavorited();
            }
            if (isFavorited) {
                // The button stays disabled until the reply arrives, so repeated taps cannot send
                // overlapping requests. 2 is sent on the cancel path and 1 on the add path.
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
            // Any login status other than 0 starts the login flow instead of opening the comment
            // dialog.
            if (HiAppBaseStore.mApp.getLoginStatus() != 0) {
                LoginUtils.getInstance().startLogin();
            } else {
                // The comment page is shown first, so the posted comment appears in the visible
                // list.
                mViewPager.setCurrentItem(Position_Pager_Comment);

                new AppDetailCommentDialog(AppDetailActivity.this,
                        mMobileAppInfo, new AppDetailCommentDialog.CommentDialogCallBackListener() {
                    @Override
                    public void commentDialogCallBack(MobileCommentInfo mobileCommentInfo) {
                        if (mobileCommentInfo != null) {
                            // A matching id means an existing comment was edited. The new object
                            // keeps the old like count, like state and reply count, and replaces
                            // the old entry.
                            for (MobileCommentInfo mci : mLayoutHandleComment.mDataList) {
                                if (mci.getCommentId() == mobileCommentInfo.getCommentId()) {
                                    mobileCommentInfo.setUpNum(mci.getUpNum());
                                    mobileCommentInfo.setUp(mci.isUp());
                                    mobileCommentInfo.setReplyNum(mci.getReplyNum());
                                    mLayoutHandleComment.mDataList.remove(mci);
                                    // Removing inside the for-each is only safe because the loop
                                    // breaks right after; another iteration would throw
                                    // ConcurrentModificationException. The decrement cancels the
                                    // increment below, so an edited comment leaves the total
                                    // unchanged.
                                    mLayoutHandleComment.mCommentsTotalNum--;
                                    break;
                                }
                            }
                            // New or edited comments always go to the top of the list.
                            mLayoutHandleComment.mDataList.add(0, mobileCommentInfo);
                            mLayoutHandleComment.mCommentsTotalNum++;
                            // These flags and the hidden prompt make the list show as loaded, even
                            // if the first load had failed or returned nothing.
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
        // Request 1 returns a comment with updated counts. Only an entry already in the list with
        // the same id is updated.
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

            // Without the gift layout there is nothing to update, so the result is dropped.
            if (mLayoutHandleDetail == null) {
                return;
            }
            if (mLayoutHandleDetail.mLayoutHandleDetailGift == null) {
                return;
            }

            boolean isGiftGetSuccessful = data.getBooleanExtra("key_mobile_gift_get_successful", false);
            Log.d("CEXX", "CEXX => onActivityResult => isGiftGetSuccessful : " + isGiftGetSuccessful);

            if (isGiftGetSuccessful) {
                // The flag is only ever set to true here, so one successful claim is enough for
                // finishDetailPage to return RESULT_OK.
                mLayoutHandleDetail.mLayoutHandleDetailGift.isHaveGiftGetSuccessful = true;
            }

            MobileGiftInfo giftInfo = (MobileGiftInfo) data.getSerializableExtra("key_mobile_gift_info");
            if (giftInfo != null) {
                mLayoutHandleDetail.mLayoutHandleDetailGift.refreshData(giftInfo);
            }
        }
    }

    private void handleVirusDetectionLayout(List<AppScanInfo> appScanResultInfos) {
        // Old items are cleared first so repeated calls do not stack duplicate rows.
        mLlVirusDetectionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int dimenSpacing2 = getResources().getDimensionPixelOffset(
                R.dimen.app_detail_area_virus_detection_item_spacing2);
        for (AppScanInfo info : appScanResultInfos) {
            // Items are inflated without a parent, so their layout params are set explicitly
            // below. Each row after inflation gets the same top spacing.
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

    /**
     * Every receiver registered here must be removed in unregisterReceiver. Unregistering one that
     * was never registered throws IllegalArgumentException.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package"); //对添加删除操作的广播接收,必须有这个数据的过滤

        intentFilter.addAction("android.intent.action.PACKAGE_ADDED"); // 安装
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED"); // 升级
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED"); // 卸载

        registerReceiver(mInstallOrUninstallReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
        registerReceiver(mScilentInstallReceiver, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, intentFilter2);

        LoginStatusManager.registerLoginStatusChangedListener(mLoginStatusListener);
    }

    /**
     * Must only run after registerReceiver, and only once for each registration.
     */
    private void unregisterReceiver() {
        unregisterReceiver(mInstallOrUninstallReceiver);
        unregisterReceiver(mScilentInstallReceiver);
        unregisterReceiver(mConnectivityReceiver);
        LoginStatusManager.unRegisterLoginStatusChangedListener(mLoginStatusListener);
    }

    @Override
    public void cpdDownloadRefresh(int progress) {
        // The progress value is not used. The button state is read again from the status manager.
        mAppStatusManager.refreshDownloadBtn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HiLog.d("AppDetailActivity", "detail onConfigurationChanged");
        // Posted to the main looper so the reset runs after the current configuration change has
        // been handled. It clears any vertical offset and restores full size.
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

    private static View getRootView(Activity context) {
        // Returns the first child of the content frame, which is the view set by setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void refreshViewByAccount() {
        // Runs on the main looper whatever thread calls this. The up flag is cleared on every
        // loaded comment, while like counts are left as they are.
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
}
