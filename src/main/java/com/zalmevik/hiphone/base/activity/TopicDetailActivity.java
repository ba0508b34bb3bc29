/*
 * Shows one app topic as a list that loads 15 entries per page from the app store service, with a
 * header picture, a description and a title taken from the first page. onCreate reads the topic id
 * and the logging parent values, builds the views and calls onReload, which checks the network and
 * asks onRefresh for page 0; scrolling to the end calls onLoadMore for the next page.
 * listenerForPage wraps each request so that only the newest reply reaches
 * mTopicDetailRetrieveListener, which fills or extends the adapter and moves currentPage.
 * Receivers for package changes, silent-install results and connectivity are registered in onStart
 * and removed in onStop; they refresh the list rows or retry loading.
 */
package com.zalmevik.hiphone.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener, LoadingManager.ReloadListener {

    private LoadMoreListView mRefreshListView;
    private AppListItemAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * currentPage is the last page shown. loadPage is the page being requested or handled, and
     * decides whether a reply replaces the list (0) or appends to it.
     */
    private int currentPage = 0;
    private int loadPage = 0;
    private Activity mContext;
    private View headerView;
    private TextView headerContest;
    private ImageView headerPic;
    private TextView mActionBarTitle;
    //与第三方联动需要接受到的参数
    private long mReceiveIdForThird = -1;

    /**
     * When parentType stays "12", parentMsg is read from the THIRDPARTNER_PACKAGENAME extra rather
     * than log_parent_msg.
     */
    private String parentType = "12";
    private String parentMsg = "";
    private String listParentType = "5";

    private NetStatusReveiver netStatusReveiver;
    private BroadcastReceiver appManagerReceiver;

    private LoadingManager mLoadingManager;
    
    private FrameLayout flSearch;
    
    private TextView noData;
    /**
     * Raised by every call to listenerForPage, so only the listener made by the latest request
     * matches it.
     */
    private int requestSeq = 0;

    /**
     * Example: onLoadMore asks for page 1 (seq 1), then a reload asks for page 0 (seq 2). When the
     * page-1 reply arrives, 1 != 2, so it is dropped and its rows are never appended to the new
     * first page.
     */
    private DataRetrieveListener listenerForPage(final int page) {
        final int seq = ++requestSeq;
        return new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestId, Object obj) {
                if (seq != requestSeq) {
                    return;
                }
                // Restores the page this reply answers, because the shared listener below reads
                // loadPage rather than a parameter.
                loadPage = page;
                mTopicDetailRetrieveListener.dataRetrieved(requestId, obj);
            }
        };
    }

    private DataRetrieveListener mTopicDetailRetrieveListener = new DataRetrieveListener() {
        @Override
        public void dataRetrieved(int requestId, Object obj) {
            // A null reply skips the success branch and is handled as a failure.
            MobileAppListReply mReplay = (MobileAppListReply) obj;
            if (mReplay != null && mReplay.getErrorData() == null && mReplay.getMobileAppInfos() != null) {
            	noData.setVisibility(View.GONE);
            	mRefreshListView.setVisibility(View.VISIBLE);
                List<MobileAppInfo> mobileAppInfos = mReplay.getMobileAppInfos();
                UtilTools.stringCovertMobileInfoList(mobileAppInfos);
                // Page 0 rewrites the title and header and replaces the rows. Later pages only
                // append rows.
                if (loadPage == 0) {
                    mActionBarTitle.setText(UtilTools.stringCovert(mReplay.getTitle()));
                    // With no picture the whole header stays hidden, even when a description
                    // exists.
                    if (TextUtils.isEmpty(mReplay.getPicUrl())) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        ImageDownloadHandler.getInstance(mContext).downloadTopicIcon(mReplay.getPicUrl(), headerPic);
                        String desc = UtilTools.stringCovert(mReplay.getDesc());
                        if(TextUtils.isEmpty(desc)){
                            headerContest.setVisibility(View.GONE);
                        }else{
                            headerContest.setVisibility(View.VISIBLE);
                            headerContest.setText(desc);
                        }
                    }

                    // An empty first page leaves the adapter as it was. If the loading overlay is
                    // still up, it switches to its other button instead of hiding.
                    if (mobileAppInfos.size() == 0) {
                        if (mLoadingManager.isShowing()) {
                            mLoadingManager.showOtherButton();
                        }
                    } else {
                        mAdapter.setMobileAppInfos(mobileAppInfos, "");
                        mLoadingManager.hiddenLoading();
                    }
                } else {
                    mAdapter.addMobileAppInfos(mobileAppInfos, "");
                }
                currentPage = loadPage;
                // Example with totalNum 40: after page 1, (1+1)*15 = 30 < 40, so more can load;
                // after page 2, 45 >= 40, so loading stops. A totalNum of 0 stops after page 0.
                if ((currentPage + 1) * 15 >= mReplay.getTotalNum()) {
                    mRefreshListView.setCanLoadMore(false);
                } else {
                    mRefreshListView.setCanLoadMore(true);
                }

                mLoadingManager.hiddenWifiSet();
                mRefreshListView.onLoadMoreComplete();
            } else {
                // currentPage is left unchanged on failure, so the next onLoadMore asks for the
                // same page again. A failed first page hides the list and shows the no-data text.
                if (loadPage > 0) {
                    mRefreshListView.onLoadMoreFaild();
                }
                if (loadPage == 0) {
                    mLoadingManager.hiddenLoading();
                    noData.setVisibility(View.VISIBLE);
                    mRefreshListView.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * The bundle keys must match those read in onCreate and written in onSaveInstanceState.
     */
    public static void newIntent(Context myContext, long categoryId, String parent, String parentMsg) {
        Bundle mBundle = new Bundle();
        mBundle.putLong("categoryId", categoryId);
        mBundle.putString("log_parent", parent);
        mBundle.putString("log_parent_msg", parentMsg);
        Intent mIntent = new Intent();
        mIntent.setClass(myContext, TopicDetailActivity.class);
        mIntent.putExtras(mBundle);
        myContext.startActivity(mIntent);
    }

    @SuppressLint("InflateParams")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Intent extras take priority. Saved state is read only when the intent carries no extras,
        // and there getString has no default, so missing keys give null.
        Bundle mbd = this.getIntent().getExtras();
        if (mbd != null) {
            mReceiveIdForThird = mbd.getLong("categoryId", -1);
            parentType = mbd.getString("log_parent", "12");
            parentMsg = mbd.getString("log_parent_msg", "");
            if ("12".equals(parentType)) {
                parentMsg = mbd.getString("THIRDPARTNER_PACKAGENAME", "");
            }
        } else {
            if (savedInstanceState != null) {
                mReceiveIdForThird = savedInstanceState.getLong("categoryId");
                parentType = savedInstanceState.getString("log_parent");
                parentMsg = savedInstanceState.getString("log_parent_msg");
            }
        }

        setContentView(R.layout.activity_topic);
        
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row's parent message is the topic id and the row position; for example, topic 42
        // and row 3 give "42,3".
        mAdapter = new AppListItemAdapter(mContext, listParentType, new AppItemHolder.GetParentMsgListener() {
			@Override
			public String getParentMsg(MobileAppInfo obj, int position) {
				return mReceiveIdForThird + "," + position;
			}
        }, true);
        
        mLoadingManager = new LoadingManager(this, getWindow());
        mLoadingManager.setOnReloadListener(this);
        // Inflated without a parent, then added as a list header before setAdapter. It stays
        // hidden until a first-page reply brings a picture.
        headerView = mInflater.inflate(R.layout.item_recommend_topic_detail, null);
        headerContest = (TextView) headerView.findViewById(R.id.recommend_topic_content);
        headerPic = (ImageView) headerView.findViewById(R.id.recommend_topic_pic);
        findViewById(R.id.actionbar_left).setOnClickListener(this);
        
        flSearch = (FrameLayout) findViewById(R.id.app_detail_top_bar_btn_search);
        flSearch.setVisibility(View.VISIBLE);
        flSearch.setOnClickListener(this);
        
        mActionBarTitle = (TextView) findViewById(R.id.tv_title);
        mRefreshListView = (LoadMoreListView) findViewById(R.id.refresh_listview);
        noData = (TextView) findViewById(R.id.tv_no_data);
        mRefreshListView.setPadding(0, 0, 0, 0);
        // Pauses image loading while the list scrolls and while it flings.
        mRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mRefreshListView.setOnLoadListener(this);
        mRefreshListView.setAutoLoadMore(true);
        mRefreshListView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
        mRefreshListView.setAdapter(mAdapter);
        // Starts the first page load, or shows the Wi-Fi prompt when there is no network.
        onReload();

    }
    private void refreshAdapter(){
    	if (mAdapter != null) {
    		mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAppBaseStore.getApplication().setActivity(this);
		// onResume already runs on the main thread, so this runs at once. It redraws rows whose
		// install state may have changed while the activity was away.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
		            mAdapter.notifyDataSetChanged();
		        }
			}
		});
    }

    /**
     * Package intents carry a package: data URI, so without the "package" scheme the filter would
     * match none of them. It is registered on the application context, so it must be unregistered
     * on that same context.
     */
    private void registerInstallReceiver() {
        IntentFilter appManagerFilter = new IntentFilter();
        appManagerFilter.addDataScheme("package");//必须
        appManagerFilter.addAction("android.intent.action.PACKAGE_ADDED");
        appManagerFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        appManagerReceiver = new AppManagerReciver();
        this.getApplicationContext().registerReceiver(appManagerReceiver, appManagerFilter);
    }

    /**
     * The field is not cleared, but onStart always sets a new receiver before the next onStop.
     */
    private void unRegisterInstallReceiver() {
        if (appManagerReceiver != null)
        	this.getApplicationContext().unregisterReceiver(appManagerReceiver);
        
    }
    
    
    private class AppManagerReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                // 安装
            	refreshAdapter();
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                // EXTRA_REPLACING is true for the removal step of an update. The refresh is
                // skipped there because a PACKAGE_ADDED broadcast follows.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // 卸载
                if (!replacing) {
                	refreshAdapter();
                }
            }
        }
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate falls back to when the intent has no extras.
        outState.putLong("categoryId", mReceiveIdForThird);
        outState.putString("log_parent", parentType);
        outState.putString("log_parent_msg", parentMsg);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each receiver is added here and removed in onStop, so it is registered once per visible
        // period.
        registerInstallReceiver();
        registerNetReceiver();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterInstallReceiver();
        unRegisterNetReceiver();
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs when connectivity returns. A failure screen, or a Wi-Fi prompt over an empty list,
     * triggers a full reload. If rows are already shown, only the prompt is hidden.
     */
    private void reloadNet() {
        if (mLoadingManager != null) {
            if (mLoadingManager.isFaildShowing()) {
                onReload();
            } else if (mLoadingManager.isWifiSetShowing()) {
                if (mAdapter.getCount() == 0) {
                    onReload();
                } else {
                    mLoadingManager.hiddenWifiSet();
                }
            } else {
                mLoadingManager.hiddenWifiSet();
            }
        }
    }

    public void notHaveNet() {
        if (mLoadingManager != null) {
            mLoadingManager.showWifiSet();

        }
    }

    private void registerNetReceiver() {
        IntentFilter appManagerFilter = new IntentFilter();
        appManagerFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        netStatusReveiver = new NetStatusReveiver();
        // Unlike the install receiver, this one is registered on the activity itself.
        registerReceiver(netStatusReveiver, appManagerFilter);
    }

    private void unRegisterNetReceiver() {
        if (netStatusReveiver != null)
            unregisterReceiver(netStatusReveiver);
    }

    private class NetStatusReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UtilTools.isNetWorkAvailable(TopicDetailActivity.this.getApplicationContext())) {
                reloadNet();
            } else {
                notHaveNet();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            // The back button closes through AppExitManager rather than by calling finish()
            // directly.
            AppExitManager.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.app_detail_top_bar_btn_search) {
            startActivity(new Intent(mContext, AppSearchActivity.class));
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the page times 15. For example, currentPage 2 gives loadPage 3, which
        // requests entries 45 to 59.
        loadPage = currentPage + 1;
        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileTopicDetail(mReceiveIdForThird, loadPage * 15, 15, parentType, parentMsg,
                listenerForPage(loadPage));

    }

    /**
     * Always asks for offset 0, so the reply replaces the list.
     */
    private void onRefresh() {
        loadPage = 0;
        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileTopicDetail(mReceiveIdForThird, 0, 15, parentType, parentMsg,
                listenerForPage(0));
    }

    @Override
    public void onReload() {
    	if(noData != null){
    		noData.setVisibility(View.GONE);
    	}
        if (UtilTools.isNetWorkAvailable(mContext)) {
            if (mLoadingManager != null) {
                mLoadingManager.showProgressBar();
                mLoadingManager.hiddenWifiSet();
            }
            onRefresh();
        } else {
            if (mLoadingManager != null) {
                mLoadingManager.showWifiSet();
            }
        }
    }
    
    /**
     * Success and failure results both trigger the same adapter refresh, so the rows show the new
     * install state.
     */
    private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);

            if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
                Bundle data  = intent.getExtras();
                // Any result other than 1 or 0 is ignored.
                int installResult = data.getInt("installResult");
                // 1: success, 0: failure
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

    @Override
    public void reloadData(View v) {
        onReload();
    }

    /**
     * These private no-argument methods share their names with Context's registerReceiver and
     * unregisterReceiver. The one-argument and two-argument calls inside them go to the Context
     * versions, not back into these methods.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
        registerReceiver(mScilentInstallReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mScilentInstallReceiver);
    }

}
