/*
 * Shows the user's own app comments in a paged list. onCreate fetches the first 15 from the app
 * store service. onScroll asks for the next 15 once the last row is visible and fewer rows are
 * held than the server's total. Each page arrives in dataRetrieved, is appended to the shared
 * mDataList that the adapter reads, and clears the loading flag so another page may be requested.
 * Install and package broadcasts only make the adapter redraw, while login changes also clear each
 * comment's up flag; edits made on the reply screen come back through onActivityResult.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.MyCommentsListAdapter;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.logging.HiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommentsActivity extends BaseActivity implements View.OnClickListener, DataRetrieveListener,
        AbsListView.OnScrollListener {
    /**
     * Request code the reply screen is expected to answer to; onActivityResult merges a result
     * only when it carries this code together with RESULT_OK.
     */
    public static final int RequestCodeForCommentReply = 0x01;

    /**
     * Keeps page requests from overlapping: it is set before each fetch and cleared in
     * dataRetrieved, so onScroll, which fires repeatedly while the list bottom is visible, sends
     * one request at a time.
     */
    private boolean isLoading = false;
    // 视图
    // 返回按钮布局
    private View mTopBackView;
    private TextView tvTitle;
    private ListView mListView;
    // 数据整体list
    private List<MobileCommentAppInfo> mDataList;
    // 数据总数
    private int mTotalNum = 0;
    /**
     * Kept so unRegisterInstallReceiver can unregister the same instance from the application
     * context; it stays null until registerInstallReceiver runs.
     */
    private BroadcastReceiver appManagerReceiver;

    private MyCommentsListAdapter mMyCommentsListAdapter;


    /**
     * Bound to the main looper so refreshByAccount can touch the list and adapter from whatever
     * thread the login callback arrives on.
     */
    private Handler mHandler;

    /**
     * 头部评论信息
     */
    private MobileCommentInfo mHeaderMobileCommentInfo;

    ProgressBar mPromptPb;
    TextView mPromptTv;

    /**
     * 静默安装监听receiver
     *
     */
    private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
            // Install results 1 and 0 both just redraw the rows so they can reflect the new
            // install state; any other result value is ignored.
            if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
                Bundle extras = intent.getExtras();
                int state = extras.getInt("installResult");
                if (state == 1) {
                    if (mMyCommentsListAdapter != null) {
                        mMyCommentsListAdapter.notifyDataSetChanged();
                    }
                } else if (state == 0) {
                    if (mMyCommentsListAdapter != null) {
                        mMyCommentsListAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    //变量  管理账号监听器
    private LoginStatusManager.OnLoginStatusChangedListener mLoginStatusListener = new LoginStatusManager.OnLoginStatusChangedListener() {
        @Override
        public void onLogined() {
            // Login and logout both clear the up marks, while an account change leaves the list as
            // it is.
            refreshByAccount();
        }

        @Override
        public void onLoginOut() {
            refreshByAccount();
        }

        @Override
        public void onAccountChange(CustomerInfo customerInfo) {
        }
    };

    /**
     * 注册静默安装receiver
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
        // Registered on the activity context, whereas the package receiver goes to the application
        // context; each has to be unregistered on the context it was registered with.
        registerReceiver(mScilentInstallReceiver, intentFilter);

        //注册监听账号管理器发过来的消息
        LoginStatusManager.registerLoginStatusChangedListener(mLoginStatusListener);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mScilentInstallReceiver);

    }

    private void registerInstallReceiver() {
        IntentFilter mF = new IntentFilter();
        // The package actions are sent with package: data URIs, so without this scheme the filter
        // would match none of them.
        mF.addDataScheme("package");
        mF.addAction(Intent.ACTION_PACKAGE_ADDED);
        mF.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appManagerReceiver = new AppManagerReciver();
        getApplicationContext().registerReceiver(appManagerReceiver, mF);
    }

    /**
     * 注销安装卸载监听器
     */
    private void unRegisterInstallReceiver() {
        if (appManagerReceiver != null) {
            getApplicationContext().unregisterReceiver(appManagerReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comments_activity);
        // Created before the adapter so the adapter and dataRetrieved share one list instance, and
        // appends show up after notifyDataSetChanged.
        mDataList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mTopBackView = (View) findViewById(R.id.actionbar_left);
        mPromptPb = (ProgressBar)findViewById(R.id.my_comments_loading_progressbar);
        mPromptTv = (TextView)findViewById(R.id.my_comments_load_failed);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.my_comments_prompt_my_comments));
        mListView = (ListView) findViewById(R.id.my_comments_comment_list);
        mTopBackView.setOnClickListener(this);
        mMyCommentsListAdapter = new MyCommentsListAdapter(MyCommentsActivity.this, mDataList);
        mListView.setAdapter(mMyCommentsListAdapter);
        mListView.setOnScrollListener(this);
        isLoading = true;
        mPromptPb.setVisibility(View.VISIBLE);
        mPromptTv.setVisibility(View.GONE);
        int start = 0;
        int expectedCount = 15;
        // The request id is the start offset, so the first page travels with id 0, which
        // dataRetrieved uses to take the total count.
        int requestId = start;
        HiLog.d("CEXX => getMobileAppCommentsReply => start : " + start);
        HiLog.d("CEXX => getMobileAppCommentsReply => expectedCount : " + expectedCount);
        HiLog.d("CEXX => getMobileAppCommentsReply => requestId : " + requestId);
        // The reply is delivered to dataRetrieved because this activity is passed as the listener.
        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).
        getMobileUserComments(start,expectedCount,requestId,this);
        registerInstallReceiver();
        //注册对应监听器接收消息
        registerReceiver();
    }

    @Override
    public void reloadData(View view) {

    }

    @Override
    protected void onDestroy() {
        // The login listener is removed here directly, since unregisterReceiver only drops the
        // install-result receiver.
        super.onDestroy();
        //撤销对于管理账号监听器
        LoginStatusManager.unRegisterLoginStatusChangedListener(mLoginStatusListener);
        //撤销对应安装广播
        unRegisterInstallReceiver();
        //撤销静默安装
        unregisterReceiver();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mTopBackView)) {
            AppExitManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the current one on the application object each time it comes
        // back to the foreground.
        HiAppBaseStore.getApplication().setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RequestCodeForCommentReply
                && resultCode == RESULT_OK){
            Serializable serializable = data.getSerializableExtra("key_header_comment_info");
            if (serializable != null) {
                MobileCommentInfo commentInfo = (MobileCommentInfo) serializable;
                // Entries are matched by comment id, and only the reply count, up flag and up
                // count are copied before the loop stops; a returned comment with id 42 and upNum
                // 5 sets upNum 5 on the entry whose id is 42.
                for (MobileCommentAppInfo mobileCommentAppInfo : mDataList) {
                    MobileCommentInfo mobileCommentInfo = mobileCommentAppInfo.getMobileCommentInfo();
                    if(mobileCommentInfo.getCommentId() == commentInfo.getCommentId()){
                        mobileCommentInfo.setReplyNum(commentInfo.getReplyNum());
                        mobileCommentInfo.setUp(commentInfo.isUp());
                        mobileCommentInfo.setUpNum(commentInfo.getUpNum());
                        mMyCommentsListAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void dataRetrieved(int requestID, Object data){
        // The flag is cleared and the prompt text shown before the reply is checked, so an error
        // reply returns with that text visible and lets scrolling request again.
        isLoading = false;
        mPromptPb.setVisibility(View.GONE);
        mPromptTv.setVisibility(View.VISIBLE);
        MobileCommentAppInfoReply infoReply = (MobileCommentAppInfoReply) data;
        if (infoReply.getErrorData() != null) {
            return;
        }
        // Later pages carry nonzero ids equal to their offset and leave the total as the first
        // page set it.
        if (requestID == 0) {
            mTotalNum = infoReply.getTotalnum();
        }
        List<MobileCommentAppInfo> mciList = infoReply.getMobileCommentAppInfos();
        if (null != mciList && mciList.size() > 0) {
            mDataList.addAll(mciList);
            mMyCommentsListAdapter.notifyDataSetChanged();
        }
        // Any loaded rows hide both prompts; an empty list keeps the text visible but swaps in the
        // no-comment message.
        if(mDataList.size() > 0){
            mPromptPb.setVisibility(View.GONE);
            mPromptTv.setVisibility(View.GONE);
        } else {
            // An empty list is no failure: the prompt says there are no comments yet.
            mPromptTv.setText(R.string.comment_reply_prompt_no_comment);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // With a total of 40: after the first page totalItemCount is 15, and with rows 5 to 14
        // visible 5 + 10 >= 15, so start 15 is requested. Pages at 15 and 30 follow, and once 40
        // rows are held 40 < 40 fails and paging stops.
        if (totalItemCount < mTotalNum
                && (firstVisibleItem + visibleItemCount)>= totalItemCount && !isLoading) {
            isLoading = true;
            int start = totalItemCount;
            int expectedCount = 15;
            // Using the offset as the id keeps later pages from being mistaken for the first one
            // in dataRetrieved.
            int requestId = start;
            HiLog.d("CEXX => getMobileAppCommentsReply => start : " + start);
            HiLog.d("CEXX => getMobileAppCommentsReply => expectedCount : " + expectedCount);
            HiLog.d("CEXX => getMobileAppCommentsReply => requestId : " + requestId);
            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).
            getMobileUserComments(start,expectedCount,requestId,this);
        }
    }

    /**
     * 安装卸载广播接收
     *
     */
    private class AppManagerReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package changes do not alter the comment data; redrawing lets the rows pick up each
            // app's current install state.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (mMyCommentsListAdapter != null) {
                    mMyCommentsListAdapter.notifyDataSetChanged();
                }

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // A removal with EXTRA_REPLACING set is one half of an update that is followed by
                // ACTION_PACKAGE_ADDED, so only a true uninstall redraws here.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!replacing && mMyCommentsListAdapter != null) {
                    mMyCommentsListAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * 推送信息变化账号登录登出需要刷新数据
     */
    private void refreshByAccount(){
        // Posted to the main-looper handler so the list is changed on the UI thread. Every loaded
        // comment loses its up mark so no row keeps the previous account's state, and the adapter
        // redraws once after the loop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //刷新我的评论页面
                if(mDataList != null && mMyCommentsListAdapter != null){
                    for (MobileCommentAppInfo mcai : mDataList) {
                        MobileCommentInfo mobileCommentInfo = mcai.getMobileCommentInfo();
                        mobileCommentInfo.setUp(false);
                    }
                    mMyCommentsListAdapter.notifyDataSetChanged();
                }
            }
        });

    }
}
