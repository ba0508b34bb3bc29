/*
 * Abstract startup activity that decides whether to log in and where to go next. onCreate and
 * onNewIntent both call processBundleAndInit. It honours an exit flag, records the "from" extra as
 * redirectTag, starts background cleanup and checks the network. With a usable token it calls
 * gotoTarget at once; otherwise logon refreshes login on one thread and polls for the result on
 * another. Results arrive as MSG_ERROR or MSG_FINISH on mHandler, which calls handleError or
 * gotoTarget on the main thread. gotoTarget resolves redirectTag to a class, or falls back to the
 * subclass's portal.
 */
package com.zalmevik.cde.store.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.ThirdPartnerStruct;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

public abstract class StartupBaseActivity extends Activity {
    /**
     * Set in onCreate before processBundleAndInit runs. The network-error path and the polling
     * thread call getString on it.
     */
    protected Context ctx;
    private final int MSG_FINISH = 1;
    private final int MSG_ERROR = 2;
    /**
     * Written both on the main thread and by the polling thread in logon, which re-checks the
     * network after waiting.
     */
    boolean networkAvailable;
    private static final String TAG="StartupBaseActivity";
    /**
     * Comes from the "from" extra and may become null when that extra is absent. gotoTarget uses
     * TextUtils.isEmpty, which treats null and "" alike and sends both to the portal.
     */
    protected String redirectTag = "";
    /**
     * Startup time in milliseconds, stamped in onCreate and exposed through the getter and setter.
     */
    long time = 0;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and both
     * branches run on the UI thread. The tag passed to handleError is -999 when the network is
     * down, 1 when login failed, and 0 when the polling wait was interrupted.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Bundle bd = msg.getData();
                    handleError(bd.getString("errorcode"),
                            bd.getString("errorname"), bd.getInt("tag"));
                    break;
                case MSG_FINISH:
                    gotoTarget();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamped before any login work starts.
        setTime(System.currentTimeMillis());
        ctx = this;
        // Marks the app as entered before the intent is processed. The exit-flag path sets it back
        // to false.
        HiAppStore.mApp.setIsEnter(true);
        processBundleAndInit(getIntent());
        HiLog.d(TAG,"startup onCreate redirectTag:" + redirectTag);
    }

    /**
     * Clears the refresh tag and the failed reason before starting, so the polling loop cannot
     * stop on results left over from an earlier attempt.
     */
    private void logon() {
        HiAppStore.mApp.setRefreshApplicationTag(false);
        HiAppStore.mApp.setFailedReason("");
        HiLog.d("进入登录");

        new Thread() {
            @Override
            public void run() {
                // Runs the login refresh off the main thread. It is expected to set the refresh
                // tag or a failed reason, which the second thread watches.
                AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppStore.mApp);
                appStoreServiceHandler.refreshService(HiAppStore.mApp);
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                // The loop stops when the refresh tag turns true or a failed reason appears. Each
                // pass sleeps 100 ms, and at i = 31 (31 > 3000/100) it sets the login status to 1
                // and gives up, after about 3.1 seconds.
                int i = 0;
                try {
                    HiAppStore mApp = (HiAppStore) ctx
                            .getApplicationContext();
                    // 最多等待约3秒登录结果
                    while (!mApp.getRefreshApplicationTag()
                            && SDKUtil.isEmpty(mApp.getFailedReason())) {
                        i++;
                        Thread.sleep(100);
                        if (i > 3000 / 100) {
                            mApp.setLoginStatus(1);
                            break;
                        }

                    }
                    HiLog.i("test1", "sleep " + i);
                    // Network state is checked again after the wait, because it may have changed
                    // while login was pending.
                    networkAvailable = EnvironmentService
                            .isNetworkConnected(ctx);
                    HiAppStore.mApp.setNetworkFlag(networkAvailable);
                    if (!networkAvailable) {
                        Message msg = new Message();
                        msg.what = MSG_ERROR;
                        Bundle mbd = new Bundle();
                        // -999 表示网络不可用
                        mbd.putInt("tag", -999);
                        mbd.putString("errorname", ctx.
                                getString(R.string.networkorsystemerror));
                        mbd.putString("errorcode", String.valueOf(-4));
                        msg.setData(mbd);
                        mHandler.sendMessage(msg);
                    } else {
                        // Status 1 covers both a reported failure and the timeout above. A failed
                        // reason, if present, is reported with the app's own error code; otherwise
                        // a generic string is used with code "-4".
                        if (mApp.getLoginStatus() == 1) {
                            Log.d(TAG,"logon failed:"
                                    + mApp.getLoginStatus()
                                    + ","
                                    + mApp.getFailedReason());
                            if (!SDKUtil.isEmpty(mApp
                                    .getFailedReason())) {
                                Message msg = new Message();
                                msg.what = MSG_ERROR;
                                Bundle mbd = new Bundle();
                                mbd.putInt("tag", 1);
                                mbd.putString("errorname", mApp
                                        .getFailedReason());
                                mbd.putString("errorcode", mApp
                                        .getErrorCode());
                                msg.setData(mbd);
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = MSG_ERROR;
                                Bundle mbd = new Bundle();
                                mbd.putInt("tag", 1);
                                mbd.putString("errorname", ctx.
                                        getString(R.string.networkorsystemerror));
                                mbd.putString("errorcode", String.valueOf(-4));
                                msg.setData(mbd);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // Any status other than 1 counts as success, and MSG_FINISH leads to
                            // gotoTarget.
                            HiLog.d("登录成功");
                            Message msg = new Message();
                            msg.what = MSG_FINISH;
                            Bundle mbd = new Bundle();
                            mbd.putInt("progress", 24 * 24);
                            msg.setData(mbd);
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep is reported as an error with tag 0.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    Bundle mbd = new Bundle();
                    mbd.putInt("tag", 0);
                    mbd.putString("errorname", ctx.
                            getString(R.string.networkorsystemerror));
                    mbd.putString("errorcode", String.valueOf(-4));
                    msg.setData(mbd);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 处理接收到的bundle相关内容
     *
     * @param intent
     */
    private void processBundleAndInit(Intent intent) {
        // getExtras returns null when the intent has no extras. In that case redirectTag keeps its
        // current value and processing continues.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String flag = bundle.getString("exitflag");
            HiLog.d("退出标志  flag=" + flag);
            // An exitflag of "1" finishes the activity and calls exitApplication, then returns
            // before the cleanup, network check and login are started.
            if (flag != null && flag.equals("1")) {
                // 关闭应用
                HiAppStore.mApp.setIsEnter(false);
                finish();
                exitApplication();
                return;
            }

            redirectTag = bundle.getString("from");
        }
        // The cleanup starts on its own thread before the network check, so it runs alongside
        // whatever follows.
        init();
        // 判断网络状态
        networkAvailable = EnvironmentService.isNetworkConnected(this);
        HiAppStore.mApp.setNetworkFlag(networkAvailable);
        Log.d(TAG,"network status:" + networkAvailable);
        if (!networkAvailable) {
            Message msg = new Message();
            msg.what = MSG_ERROR;
            Bundle mbd = new Bundle();
            mbd.putInt("tag", -999);
            mbd.putString("errorname", ctx.
                    getString(R.string.networkorsystemerror));
            mbd.putString("errorcode", String.valueOf(-4));
            msg.setData(mbd);
            mHandler.sendMessage(msg);
        } else {
            // Login is skipped only when the status is not 1 and a token exists. Every other case
            // goes through logon.
            if (HiAppStore.mApp.getLoginStatus() != 1
                    && !SDKUtil.isEmpty(HiAppStore.mApp.getToken())) {
                // 已登录，直接跳转
                gotoTarget();
            } else {
                HiLog.d("进行登录");
                logon();

            }
        }
    }

    /**
     * Background cleanup: it clears cached pictures and download files against the current task
     * list. It checks data-file permissions only when downloads are stored in data files.
     */
    private void init() {
        new Thread() {
            public void run() {

                AndroidUtil.clearCachePic(StartupBaseActivity.this);

                AndroidUtil.clearDownloadFile(HiCommonService.getInstance()
                        .getDownloadContext().getAllTasks());

                if (HiCommonService.getInstance().getEnvironmentService()
                        .isDownloadToDataFiles()) {
                    AndroidUtil.checkDataFilesPermission();
                }
            }
        }.start();
    }

    /**
     * The lookup checks parterNeedsClass by exact key first. Only if that gives nothing does it
     * scan thirdPartnerStruct, where the first host matching url case-insensitively wins (for
     * example, "Search" matches host "search"). When neither lookup matches, the class name is set
     * to an empty string.
     */
    public void gotoTargetActivity(String url, Intent intent) {
        ThirdPartnerStruct mStruct = null;
        if (AndroidUtil.isNotEmpty(HiAppStore.parterNeedsClass
                .get(url))) {
            // 传递类名的参数跳转
            mStruct = new ThirdPartnerStruct();
            mStruct.setClassName(HiAppStore
                    .parterNeedsClass.get(url));
        }
        int i = 0;
        while (mStruct == null && i < HiAppStore.thirdPartnerStruct.size()) {
            ThirdPartnerStruct tmp = HiAppStore.thirdPartnerStruct.get(i);
            if (url.equalsIgnoreCase(tmp.getHost())) {
                mStruct = tmp;
            }
            i++;
        }

        HiLog.d(TAG,"gotoTarget:" + url + "," + mStruct);
        // This is the same object as the caller's intent, so the activity's own intent gets its
        // component changed. setFlags also replaces all its flags with REORDER_TO_FRONT.
        Intent mIntent = intent;
        mIntent.setClassName(ctx, mStruct == null ? "" : mStruct.getClassName());
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        gotoCustomActivity(mIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        HiAppStore.mApp.setIsEnter(true);
        HiLog.d("on new intent");
        super.onNewIntent(intent);
        // gotoTarget reads getIntent, so the new intent must be stored before processing;
        // otherwise the redirect would use the old intent's extras.
        setIntent(intent);
        redirectTag = ""; // a new intent without "from" opens the portal
        processBundleAndInit(intent);
    }


    /**
     * Called directly when already logged in, or from mHandler after a successful login.
     */
    public void gotoTarget() {
        if (!TextUtils.isEmpty(redirectTag)) {
            HiLog.d(TAG,"redirectTag不为空，将进入跳转");
            gotoTargetActivity(redirectTag, this.getIntent());
        } else {
            HiLog.d(TAG,"标记，从这里进入跳转");
            gotoPortal();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HiLog.d(TAG,"onSaveInstanceState is called");
    }

    /**
     * 退出应用
     */
    public abstract void exitApplication();

    /**
     * 跳转到门户页面
     */
    public abstract void gotoPortal();

    /**
     * 处理登陆失败事件
     *
     * @param errorcode
     * @param errormsg
     * @param tag
     */
    public abstract void handleError(String errorcode, String errormsg,
                                     int tag);

    /**
     * 跳转到各子应用页面
     *
     * @param intent
     */
    public abstract void gotoCustomActivity(Intent intent);
}
