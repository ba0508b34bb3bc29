/*
 * Lists the apps the user has booked. onRefresh turns locally stored appointment download tasks
 * into MobileAppInfo rows and sends their package names to the store service. On reply it replaces
 * the rows with the server's list and merges server data into each matching stored task. reloadNet
 * and notHaveNet switch between the loading, failed, no-data and offline views, and isFrist keeps
 * the network receiver from reloading until the first load attempt has ended. Three broadcast
 * receivers, registered in onCreate and removed in onDestroy, refresh the rows on package and
 * silent-install events or reload on connectivity changes.
 */
package com.zalmevik.hiphone.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.bean.DownloadExtraInfo;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.DownloadProcessUtil;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * True until the first server reply or an offline state. While it is true, NetStatusReveiver
     * ignores regained connectivity, so that event does not start a second load alongside the one
     * from onCreate.
     */
    private boolean isFrist=true;
	
	/**
	 * Redraws the rows when a silent install reports result 1 or 0; any other result is ignored.
	 */
	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
			if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
				int installResult = intent.getExtras().getInt("installResult");
				if (installResult == 1) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else if (installResult == 0) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
    private RelativeLayout mBtnBackRl;
    private TextView tvNoData;
    private Handler handler =new Handler();
    private LoadMoreListView mRefreshListView;
    private AppListItemAdapter mAdapter;
    private Activity mContext;
    /**
     * Shared row data. It is filled first from local tasks and then replaced by the server reply;
     * notHaveNet checks its size when choosing the failed view.
     */
    private List<MobileAppInfo> mobileAppInfos = new ArrayList<MobileAppInfo>();
    private View mLayoutLoadFailed, mLayoutLoadingProgressbar,faildView,faildWifiView;
    private TextView  tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        mContext=this;
        this.mBtnBackRl = (RelativeLayout) this.findViewById(R.id.actionbar_left);
        this.mBtnBackRl
                .setOnClickListener(this);
        mRefreshListView = (LoadMoreListView) findViewById(R.id.refresh_listview);
        mLayoutLoadFailed = findViewById(R.id.app_appointment_load_failed);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.app_my_appointment));
        mLayoutLoadingProgressbar = findViewById(R.id.app_appointment_loading_progressbar);
        faildView = findViewById(R.id.appointment_view_faild);
        faildWifiView = findViewById(R.id.appointment_view_faild_wifi);
        faildWifiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilTools.gotoWifiSettings(AppointmentActivity.this);
			}
		});
        // Rows are tagged with "39", and each row's parent message is its list position as text;
        // position 3 gives "3".
        mAdapter = new AppListItemAdapter(mContext, "39", new AppItemHolder.GetParentMsgListener() {

			@Override
            public String getParentMsg(MobileAppInfo pMobileInfo, int listPosition) {
                return listPosition + "";
            }
        }, true);
        mRefreshListView.setAdapter(mAdapter);
        
       
        // Loads only when a network is available; otherwise the offline views are shown, and
        // notHaveNet clears isFrist so the net receiver loads once connectivity returns.
        if (UtilTools.isNetWorkAvailable(this.getApplicationContext())) {
            reloadNet();
        }
        else {
            notHaveNet();
        }
        
        /*
         * 注册安装、网络变化及静默安装广播接收器
         */
        registerInstallReceiver();
        registerNetReceiver();
        registerReceiver();
    }

    @Override
	public void reloadData(View v) {
		// Retries through reloadNet, which resets the status views before querying again.
		reloadNet();
	}

	private NetStatusReveiver netStatusReveiver;
    private BroadcastReceiver appManagerReceiver;
    
    /**
     * Registered on the activity context, so unRegisterNetReceiver removes it from the activity as
     * well.
     */
    private void registerNetReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netStatusReveiver = new NetStatusReveiver();
		this.registerReceiver(netStatusReveiver, appManagerFilter);
	}
	
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		this.registerReceiver(mScilentInstallReceiver, intentFilter);
	}
	
	/**
	 * Package add and remove broadcasts only match a filter with the "package" data scheme. This
	 * receiver is registered on the application context and must be unregistered there.
	 */
	private void registerInstallReceiver(){
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter.addDataScheme("package");
		appManagerFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appManagerFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appManagerReceiver = new AppManagerReciver();
		getApplicationContext().registerReceiver(appManagerReceiver, appManagerFilter);
	}
	
	/**
	 * Builds the request from locally stored appointment tasks; with none, it shows the no-data
	 * view and sends nothing.
	 */
	private void onRefresh() {


        // Clearing first keeps rows from an earlier refresh out of the new package list.
        if(mobileAppInfos !=null && mobileAppInfos.size() > 0){
            mobileAppInfos.clear();
        }

        List<DownloadTask> appointmentTasks = DownloadProcessUtil.getAppointmentTasks() ;
        for (int i=0; i< appointmentTasks.size(); i++){


            MobileAppInfo appInfo = new MobileAppInfo() ;
            if (appointmentTasks.get(i) != null) {
                appInfo.setId(appointmentTasks.get(i).getAppId());
                appInfo.setPackageName(appointmentTasks.get(i).getAppPackName());
                appInfo.setDescription(appointmentTasks.get(i).getDescription());
                appInfo.setName(appointmentTasks.get(i).getAppName());
                appInfo.setIconUrl(appointmentTasks.get(i).getAppIconUrl());
                appInfo.setAppointmentCount(appointmentTasks.get(i).getAppointmentNums());
                appInfo.setAppointmentUrl(appointmentTasks.get(i).getAppointmentUrl());
                appInfo.setAppointmentPublishDate(appointmentTasks.get(i).getAppointmentBeginTime());
                // The session id is parsed as the version code, so it must hold a decimal integer
                // or Integer.valueOf throws.
                appInfo.setVersionCode(Integer.valueOf(appointmentTasks.get(i).getSessionId()));

                String source = appointmentTasks.get(i).getIconCachePath() ;

                Log.d("hxyyzx", "source=" + source);


                // The icon cache path carries download log fields. With at least four fields, the
                // first comma-separated part of the fourth is the prize flag: "2,x" gives 2, and a
                // parse failure leaves 0.
                String[] navs = UtilTools.processDownloadTaskLog(source);

                if(navs.length >= 4){
                    String prizeInfo = navs[3] ;
                    Log.d("hxyyzx", "prizeInfo=" + navs[3]);
                    int prize  = 0 ;
                    try {
                       prize  = Integer.parseInt(prizeInfo.split(",")[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appInfo.setPrizeFlag(prize);
                    Log.d("hxyyzx", "appInfo.getPrizeFlag=" + appInfo.getPrizeFlag());
                }

                mobileAppInfos.add(appInfo);
            }
        }


        // With no local tasks no request is sent, so no reply will hide the loading indicator; it
        // is hidden here instead.
        if(mobileAppInfos == null || mobileAppInfos.size() == 0){
            tvNoData.setVisibility(View.VISIBLE);
            mLayoutLoadingProgressbar.setVisibility(View.GONE);
        }else{
            // Package names are joined with commas and the trailing comma is cut off, so rows a.b
            // and c.d give "a.b,c.d"; rows without a package name are skipped.
            String appPackageNameParam = "";
            StringBuffer packageNameParam = new StringBuffer();
            if (mobileAppInfos != null && mobileAppInfos.size() > 0) {
                for (int i = 0; i < mobileAppInfos.size(); i++) {
                    if (mobileAppInfos.get(i) != null && !TextUtils.isEmpty(mobileAppInfos.get(i).getPackageName())) {
                        packageNameParam.append(mobileAppInfos.get(i).getPackageName());
                        packageNameParam.append(",");
                    }
                }
            }
            if (packageNameParam.length() > 0) {
                appPackageNameParam = packageNameParam.substring(0, packageNameParam.length() - 1);
            }

            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getAppointmentAppinfo(new DataRetrieveListener(){

                @Override
                public void dataRetrieved(int requestId, final Object mObj) {
                    // Any reply ends the first-load phase, so from now on the net receiver may
                    // reload.
                    isFrist=false;
                    final MobileAppListReply  mReplay = (MobileAppListReply)mObj;
                    // An error reply shows the load-failed view, and a reply without apps shows
                    // the no-data view; both hide the loading indicator.
                    if (mReplay.getErrorData() != null || (mReplay.getMobileAppInfos() == null || mReplay.getMobileAppInfos().size() <= 0)) {
                        if (mReplay.getErrorData() != null) {
                            mLayoutLoadFailed.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            faildView.setVisibility(View.GONE);
                            mLayoutLoadingProgressbar.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            faildView.setVisibility(View.GONE);
                            mLayoutLoadFailed.setVisibility(View.GONE);
                            mLayoutLoadingProgressbar.setVisibility(View.GONE);
                        }

                    } else {

                        mLayoutLoadFailed.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);
                        mLayoutLoadingProgressbar.setVisibility(View.GONE);
                        faildView.setVisibility(View.GONE);

                        // The local rows are replaced by the server's list, so only apps the
                        // service returns stay shown.
                        mobileAppInfos.clear();

                        mobileAppInfos. addAll(mReplay.getMobileAppInfos() );

                        mAdapter.setMobileAppInfos(mobileAppInfos, "");

                        for (int i = 0; i < mobileAppInfos.size(); i++) {
                            MobileAppInfo appInfo = mobileAppInfos.get(i);
                            // Finds a stored download task by package name and version code; apps
                            // without one are left as the server sent them.
                            DownloadTask oldTask = HiCommonService.getInstance().getDownloadContext()
                                    .getDownloadTaskByPackageNameAndVersionCode(appInfo.getPackageName(), appInfo.getVersionCode());

                            if(oldTask != null){
                                DownloadExtraInfo extraInfo = null;
                                if (!TextUtils.isEmpty(oldTask.getExtraInfo())) {
                                    extraInfo = new DownloadExtraInfo(oldTask.getExtraInfo());
                                }
                                int storeType = oldTask.getStoreType();
                                // A store type of 1 marks the rebuilt task as a subscription.
                                boolean isSubscribe = (storeType == 1) ? true : false;


                                String source = oldTask.getIconCachePath();
                                String[] navs = UtilTools.processDownloadTaskLog(source);
                                // This step expects the log fields to have at least two entries,
                                // the parent type and the parent message, which are reused for the
                                // rebuilt task.
                                String parentType = navs[0] ;
                                String parentMsg = navs[1] ;

                                int DownloadFrom = -1;
                                boolean isWash = false;
                                // The download origin and wash flag come from the extra info only
                                // when it is present; otherwise they stay -1 and false.
                                if (!TextUtils.isEmpty(oldTask.getExtraInfo())) {
                                    DownloadFrom = extraInfo.getDownloadFrom();
                                    isWash = extraInfo.isWash();
                                }
                                // A fresh task is built from the server's app info only so its
                                // fields can be copied onto the stored task below; the stored task
                                // is the one written back.
                                DownloadTask task = UtilTools.getDownloadTaskByMobileAppInfo(appInfo, oldTask.getDownloadType(), parentType,
                                        parentMsg, Integer.valueOf(oldTask.getGenreInfo()), isSubscribe, DownloadFrom, isWash
                                        , false, "", -1L );

                                oldTask.setAppointmentTask(true);

                                // An app no longer flagged as an appointment gets its begin time
                                // set to now. A booked app whose stored begin time is before the
                                // publish date moves to that date and gets the
                                // "appointment_sendbefore" mark; stored 1000 with publish 5000
                                // becomes 5000 with the mark.
                                if(!appInfo.isAppointmentApp()){
                                    oldTask.setAppointmentBeginTime(System.currentTimeMillis());

                                }else if(oldTask.getAppointmentBeginTime() < appInfo.getAppointmentPublishDate()){


                                    oldTask.setAppointmentBeginTime(appInfo.getAppointmentPublishDate());
                                    String extraInfoSendbefore = oldTask.getExtraInfo();
                                    DownloadExtraInfo downloadExtraInfoSendbefore = new DownloadExtraInfo( extraInfoSendbefore);
                                    downloadExtraInfoSendbefore.setSendingAppointment("appointment_sendbefore");
                                    oldTask.setExtraInfo(downloadExtraInfoSendbefore.toJsonString());
                                }

                                oldTask.setDeveloper(task.getDeveloper());
                                oldTask.setGenreInfo(task.getGenreInfo());
                                oldTask.setAppSize(task.getAppSize());
                                oldTask.setStoreType(task.getStoreType());
                                oldTask.setAppIconUrl(task.getAppIconUrl());
                                oldTask.setNetworkFlag(task.getNetworkFlag());
                                oldTask.setAppId(task.getAppId());
                                oldTask.setAppName(task.getAppName());
                                oldTask.setSubscriberId(task.getSubscriberId());
                                oldTask.setIconCachePath(task.getIconCachePath());
                                oldTask.setAppDownloadUrl(task.getAppDownloadUrl());
                                // Writes the merged task back through the download service.
                                HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(oldTask);
                            }

                        }
                        // Rows are redrawn once, after every matching stored task has been
                        // updated.
                        mAdapter.notifyDataSetChanged();
                    }

                }

            } , appPackageNameParam);
        }

    }

	@Override
    public void onClick(View v) {
        if (v.equals(mBtnBackRl)) {
            // Closes the screen through AppExitManager rather than calling finish directly.
            AppExitManager.getInstance().finishActivity(this);
        }
    }
	
	/**
	 * Removes each receiver registered in onCreate, taking the install receiver off the
	 * application context it was registered on.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unRegisterInstallReceiver();
	    unRegisterNetReceiver();
	    unregisterReceiver();
	}
	
	private void unRegisterNetReceiver () {
		if (netStatusReveiver != null) {
			unregisterReceiver(netStatusReveiver);
		}
	}
	
	private void unRegisterInstallReceiver () {
	    if(appManagerReceiver!=null){
	        this.getApplicationContext().unregisterReceiver(appManagerReceiver);
        }
	}
	
	private void unregisterReceiver () {
		// Has no null check because mScilentInstallReceiver is created with the activity and
		// always registered in onCreate.
		unregisterReceiver(mScilentInstallReceiver);
	}

    @Override
	public void onResume() {	    super.onResume();
    }
    

    private class NetStatusReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Losing the network always shows the offline views; regaining it reloads only after
			// the first load attempt has ended.
			if (UtilTools.isNetWorkAvailable(AppointmentActivity.this.getApplicationContext())) {
				if(!isFrist)
	                reloadNet();
	        } else {
	            notHaveNet();
	        }
		}
		
	}
    
    private class AppManagerReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            	if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (isUpdate) { //过滤覆盖安装的情况，在上面的PACKAGE_ADDED中已经处理
                    return;
                }
                if (mAdapter != null) {
                   mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Shows only the loading indicator, then rebuilds the list through onReload and onRefresh.
     */
    public void reloadNet() {
        mLayoutLoadingProgressbar.setVisibility(View.VISIBLE);
        mLayoutLoadFailed.setVisibility(View.GONE);
        faildView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        onReload();
    }


    public void notHaveNet() {
        // Ends the first-load phase, so the next connectivity broadcast that finds a network calls
        // reloadNet.
        isFrist=false;
        mLayoutLoadingProgressbar.setVisibility(View.GONE);

        // The load-failed view is added only when the no-data text is hidden and no rows are held.
        if(tvNoData!=null&&tvNoData.getVisibility()!=View.VISIBLE&&mobileAppInfos.size()==0){
            mLayoutLoadFailed.setVisibility(View.VISIBLE);
        }


        faildView.setVisibility(View.VISIBLE);
    }

    public void onReload() {
        onRefresh();
    }
}
