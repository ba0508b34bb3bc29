package com.zalmevik.hiphone.base.activity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.NoScrollViewPager;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

public class AppDetailActivity extends BaseActivity  implements View.OnClickListener,ViewPager.OnPageChangeListener,UtilTools.CPDListener{
    
    private View mLayoutBottom;
    private View mLayoutContainer;
    private View mLayoutTopBar;
    private View mTabsContainer;
    private NoScrollViewPager mViewPager;
   
    private InverseColorProgressBar mPbBottomDownload;

    /**
     * These are page indices compared with mViewPager.getCurrentItem(). The scroll checks and the
     * page jumps after a click rely on them matching the pager's page order.
     */
    private static int Position_Pager_Detail = 0;
    private static int Position_Pager_Comment = 1;
    private static int Position_Pager_Recommend = 2;
 
    private LayoutHandleDetail mLayoutHandleDetail;
    private LayoutHandleComment mLayoutHandleComment;
    private LayoutHandleRecommend mLayoutHandleRecommend;
   
    /**
     * This is kept as a field so the download click can call moveTabsToTop on the same instance.
     */
    private MySimpleOnGestureListener mMySimpleOnGestureListener = new MySimpleOnGestureListener();

    private MobileAppInfo mMobileAppInfo;
   
    private String attachData;

    private boolean isAppointment = false;
    private boolean isGestureOnScroll = false;

    private int mOwner;
    private int from = -1;
    private boolean isWash;
   

    /**
     * This listener moves mLayoutContainer up under the top bar on vertical scrolls. It returns
     * true only for the moves it performed itself.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int edgeTabsContainer = -1;
        private int edgeLayoutContainer = -1;
        private final int MarginTopTabsContainer = 20;

        /**
         * This performs in one step the same move-up-and-grow that onScroll applies gradually.
         */
        public void moveTabsToTop(){
            int[] locationLayoutTopBar = new int[2];
            int[] locationTabsContainer = new int[2];

            mLayoutTopBar.getLocationOnScreen(locationLayoutTopBar);
            mTabsContainer.getLocationOnScreen(locationTabsContainer);

            // distance is how far the tabs sit below their resting spot under the top bar. For
            // example, with the tabs at 500 and the bar bottom at 100, distance is 500 - 120 =
            // 380.
            int distance = locationTabsContainer[1] - (locationLayoutTopBar[1] + mLayoutTopBar.getHeight() + MarginTopTabsContainer);
            // If the tabs are already at or above that spot, nothing changes.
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

            // The cast truncates toward zero, so a move under 1 px gives 0. Then neither branch
            // runs and the method returns false.
            int distanceY = (int) distanceYf;


            // This flag is set on every scroll call and never cleared in this listener.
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
                // The upward limit is 20 px below the top bar, while the downward limit is the top
                // bar's bottom edge itself.
                int thresholdHeight = locationLayoutTopBar[1] + MarginTopTabsContainer + mLayoutTopBar.getHeight();

                // 边缘已经到达允许最大上移高度，不再需要向上移动，不再消耗事件
                if (edgeTabsContainer <= thresholdHeight) {
                    int[] locationLayoutContainer = new int[2];
                    int[] locationLayoutBottom = new int[2];

                    mLayoutContainer.getLocationOnScreen(locationLayoutContainer);
                    mLayoutBottom.getLocationOnScreen(locationLayoutBottom);

                    // At the limit, the container height is corrected so its bottom meets the top
                    // of mLayoutBottom. For example, with the top at 200, a height of 900 and the
                    // bottom bar at 1000, the height becomes 800.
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

                int temp = edgeTabsContainer - distanceY;
                // 手势上移导致高度大于允许值，修正distanceY
                if (temp < thresholdHeight) {
                    // The clamp makes distanceY equal to edge minus threshold, so the tabs stop
                    // exactly on the limit. For example, with the edge at 300, the threshold at
                    // 200 and distanceY 150, temp is 150 and distanceY becomes 100.
                    distanceY = distanceY + (temp - thresholdHeight);
                }

                // 向上移动
                mLayoutContainer.setTranslationY(mLayoutContainer.getY() - distanceY);
                // The container moves up and grows by the same distanceY, so its bottom edge stays
                // where it was. getY() includes the layout top, so the translation moves by
                // exactly distanceY only while that top is 0 in the parent.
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
                int thresholdHeight = locationLayoutTopBar[1] + mLayoutTopBar.getHeight();

                // 边缘已经回到顶栏下方，不再需要向下移动，不再消耗事件
                if (edgeLayoutContainer >= thresholdHeight) {
                    needConsume = false;
                    return false;
                }

                // The container is only pulled down once the current page's own content is back at
                // its top. Otherwise the event is left to that page to scroll its content first.
                if (mViewPager.getCurrentItem() == Position_Pager_Detail
                        && mLayoutHandleDetail.mContainerDetail.getScrollY() > 0) {
                    needConsume = false;
                    return false;
                } else if (mViewPager.getCurrentItem() == Position_Pager_Comment
                        && (mLayoutHandleComment.mListView.getFirstVisiblePosition() > 0 || mLayoutHandleComment.mHeaderView
                            .getTop() < 0)) {
                    needConsume = false;
                    return false;
                } else if (mViewPager.getCurrentItem() == Position_Pager_Recommend
                        && mLayoutHandleRecommend.mDetailRecommendListView.getScrollY() > 0) {
                    needConsume = false;
                    return false;
                }

                int temp = edgeLayoutContainer - distanceY;
                // 手势下移导致高度大于允许值，修正distanceY
                if (temp > thresholdHeight) {
                    // This mirrors the upward clamp, and distanceY becomes the negative of
                    // (threshold minus edge). For example, with the edge at 150, the threshold at
                    // 200 and distanceY -80, temp is 230 and distanceY becomes -50, so the top
                    // lands on 200.
                    distanceY = distanceY + (temp - thresholdHeight);
                }

                // 向下移动
                mLayoutContainer.setTranslationY(mLayoutContainer.getY() - distanceY);
                // distanceY is negative here, so the container moves down and shrinks by the same
                // amount, keeping its bottom edge in place.
                ViewGroup.LayoutParams layoutParamsLayoutContainer = mLayoutContainer.getLayoutParams();
                layoutParamsLayoutContainer.height = mLayoutContainer.getHeight() + distanceY;
                mLayoutContainer.setLayoutParams(layoutParamsLayoutContainer);

                needConsume = true;
            }

            // This is true only when the container was actually moved in this call.
            return needConsume;
        }
    }
    
    /**
     * This holds the task for the shown app and maps a click on the bottom button to an action for
     * the current status.
     */
    private class AppStatusManager{
        public DownloadTask mDownloadTask = null;
        public Const.AppStatusDis mAppStatusDis;
        
        public void downloadBtnClicked(){  
            // The status is recomputed on each click instead of reusing the last value.
            mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
            // Clicks while installing or patching do nothing.
            if (Const.AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
                
            } else if (Const.AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
                UtilTools.installClick(mDownloadTask);
                // The button is switched to the installing state only when PERMISSION is 0.
                if(HiAppBaseStore.PERMISSION == 0) {
                    mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_installing));
                    mPbBottomDownload.setEnabled(false);
                }
               
            } else if (Const.AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis)
                    || Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
                // Both the Waiting and Pause states pause the task.
                HiCommonService.getInstance().getDownloadService()
                        .pauseDownloadTask(mDownloadTask);
            } else if (Const.AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {
                // On Wi-Fi, or when the task is already subscribed, the subscription is cleared
                // and the download starts at once. Otherwise the flow type decides what happens.
                if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(mDownloadTask)) {
                    if (UtilTools.isSubscribeTask(mDownloadTask)) {
                        UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
                    }
                    UtilTools.doDowbloadTaskNew(mDownloadTask, AppDetailActivity.this, -1);
                } else { 
                    
                    // Flow type 0 asks the user, 2 downloads at once, and 1 subscribes the task
                    // for later. Any other value does nothing.
                    if(SettingUtils.getFlowType(AppDetailActivity.this.getApplication()) == 0){
                        // The first listener subscribes the task and the second starts it at once.
                        new OrderDownloadDialog(AppDetailActivity.this,new OrderDownloadDialog.OnOrderClickListener() {
                            @Override
                            public void onClick(View v,boolean checked) {
                                UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
                                refreshDownloadBtn();
                                // Unlike the Download and Update branches, the subscribe path here
                                // also cancels the task's notification. It uses the task id
                                // narrowed to int.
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
                // The task is created and its listener added only once, so repeated clicks do not
                // register the listener twice.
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
                
                // After a new download, the pager jumps to the recommend page and the tabs move to
                // the top. Update only jumps to the page.
                mViewPager.setCurrentItem(Position_Pager_Recommend);
                mMySimpleOnGestureListener.moveTabsToTop();
            } else if (Const.AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
                UtilTools.runApk(AppDetailActivity.this, mMobileAppInfo.getPackageName());
            } else if (Const.AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis) || Const.AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
                if (mDownloadTask == null) {
                    // Compared with the Download branch, this creates the task with type 1, from
                    // -1, an empty attachData and owner -1L.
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
                // Appointment creates the task the same way as Update but with type 0.
                if (mDownloadTask == null) {
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 0,
                            "19", "",HiAppBaseStore.PERMISSION,false,-1,isWash,true,"",-1L);
                    mDownloadTask.addDownloadListener(mDownloadListener);
                }
                
                mPbBottomDownload.setVisibility(View.VISIBLE);
                mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
                
                // While an appointment is active, swiping between pages is turned off.
                isAppointment = true;
                mViewPager.setNoScroll(true);
                mPbBottomDownload.setProgress(0);
                if(mDownloadTask != null) { 
                    final String appPackName = mDownloadTask.getAppPackName();
                    // The appointment timer and the report fire from the progress callback, not at
                    // the moment of the click.
                    UtilTools.doDowbloadTaskNew(mDownloadTask,new UtilTools.CPDListener() {         
                        @Override
                        public void cpdDownloadRefresh(int progress) {
                            UpdateNotificationUtil.startAppointmentTime(AppDetailActivity.this);
                            DataReportManager.getInstance().reportForumOrAppointment(appPackName,null,11);
                        }
                    }, -1);
                }
                // The button stays disabled after an appointment, so a second click cannot run
                // this branch again.
                mPbBottomDownload.setEnabled(false);
                
                checkIfShowToast();
            }
        }
    }

}
