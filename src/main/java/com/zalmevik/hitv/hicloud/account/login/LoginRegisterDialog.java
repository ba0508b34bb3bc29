/*
 * Hosts the sign-on flow as an activity: it resolves an app key and secret, places a LoginFragment
 * with them, and receives the outcome as the fragment's SignonListener. onSignonResult turns that
 * outcome into the activity result and into calls on the global login callback. On success it also
 * saves the refresh token, rebuilds the global sign-on info, schedules the next resign-on,
 * broadcasts the new customer and fetches customer info in the background. Without both a key and
 * a secret the activity finishes at once and reports failure.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zhy.autolayout.AutoLayoutActivity;

public class LoginRegisterDialog extends AutoLayoutActivity implements
        SignonListener {
    private static final String TAG = "LoginRegisterActivity";
    private static final int MSG_LOGIN = 1;
    private LoginFragment login;
    private String appKey;
    private String appSecret;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN: {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    login = new LoginFragment();
                    Bundle bd = new Bundle();
                    bd.putString("AppKey", appKey);
                    bd.putString("AppSecret", appSecret);
                    // Only AppKey and AppSecret are passed, so LoginFragment sees no AppCode.
                    login.setArguments(bd);
                    ft.replace(R.id.container, login, "login_fragment");
                    ft.commit();

                    // Set after commit; because commit runs asynchronously, the listener is in
                    // place before the fragment's view exists.
                    login.setSignonListener(LoginRegisterDialog.this);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The caller's AppKey/AppSecret extras, else those AccountApplication set in Global.
        appKey = TextUtils.isEmpty(getIntent().getStringExtra("AppKey")) ? Global.getAppKey() : getIntent().getStringExtra("AppKey");
        appSecret = TextUtils.isEmpty(getIntent().getStringExtra("AppSecret")) ? Global.getAppSecret() : getIntent().getStringExtra("AppSecret");
        // Both values must be non-empty; otherwise the activity finishes and reports the failure
        // to the login callback, if one is registered.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            Message msg = new Message();
            msg.what = MSG_LOGIN;
            mHandler.sendMessage(msg);
        } else {
            finish();
            MyLog.d(TAG, "appKey或appSecret是空,finish activity");
            if (Global.getLoginCallback() != null) {
                Global.getLoginCallback().onFailure("appKey或appSecret是空");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds the register or forgot-password screens; only on the login screen
        // itself does it report a cancel and close.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            onSignonResult(Activity.RESULT_CANCELED, null);
            super.onBackPressed();
        }
    }

    /**
     * Result codes follow Activity: RESULT_OK (-1) is success, RESULT_CANCELED (0) is a cancel,
     * and anything else is a failure (LoginFragment sends 1). The bundle is merged into the
     * launching intent and returned through setResult; the success branch reads it without a null
     * check, so a success must come with a bundle.
     */
    @Override
    public void onSignonResult(int result, Bundle bundle) {
        Intent intent = getIntent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(result, intent);
        if (result == Activity.RESULT_OK) {
            MyLog.i(TAG, "result == Activity.RESULT_OK" + Activity.RESULT_OK);
            // 存储refreshToken
            SharedPreferences sp = AccountApplication.getContext()
                    .getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            // The refresh token is stored under the app key in the private "refreshToken"
            // preferences.
            editor.putString(appKey, bundle.getString("RefreshToken"));
            editor.commit();

            // Rebuilds the reply from the bundle keys LoginFragment filled; RefreshToken is not
            // copied into it.
            SignonReplyInfo si = new SignonReplyInfo();
            si.setReply(bundle.getInt("Reply"));
            si.setToken(bundle.getString("Token"));
            si.setSubscriberId(bundle.getInt("SubscriberId"));
            si.setCustomerId(bundle.getInt("CustomerId"));
            si.setTokenExpireTime(bundle.getInt("ValidTime"));
            MyLog.i(TAG, "bundle.getStringName==" + bundle.getString("Name"));

            Global.setSignonInfo(new SignonInfo(si, bundle.getString("Name")));

            //通知暴露接口成功
            if (Global.getLoginCallback() != null) {
                Global.getLoginCallback().onSuccess(0);
            }
            // Schedules the next resign-on from the token lifetime, which startAtDelayedTime reads
            // as seconds.
            ResignonThread.getInstance().startAtDelayedTime(si.getTokenExpireTime());
            // send broadcast
            Intent i = new Intent(
                    "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER");
            i.putExtra("Name", bundle.getString("Name"));
            sendBroadcast(i);

            // 存储TOKEN
            Global.setToken(bundle.getString("Token"));

            // Customer info is fetched off the UI thread, after the token is stored, because the
            // fetch reads the token from Global.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CustomerInfo customerInfo = Global.getAccountService()
                            .getCustomerInfo(Global.getToken());
                    Global.setCustomerInfo(customerInfo);
                }
            }).start();
        } else if (result == Activity.RESULT_CANCELED) {

            if (Global.getLoginCallback() != null) {
                //通知暴露接口取消
                Global.getLoginCallback().onFailure("LoginCancel");
            }
        } else {
            if (Global.getLoginCallback() != null) {
                //通知暴露接口失败
                Global.getLoginCallback().onFailure("LoginFailed");
            }
        }
    }
}
