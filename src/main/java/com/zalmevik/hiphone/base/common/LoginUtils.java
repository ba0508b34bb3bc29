/*
 * Works out the user's sign-on state for the app store. It first tries a separate account app,
 * reached through a bound AIDL service. It falls back to a local account library when that app is
 * absent, a call fails, or a token query times out five times with the network up. getSignOnInfo
 * starts a token query and then polls a volatile flag, which the token listener, the disconnect
 * handler or the library path clears. Every path writes into the shared reply object and copies
 * token, name and status into the application object, then calls downloadUserPic to load the
 * customer profile.
 */
package com.zalmevik.hiphone.base.common;

import static com.zalmevik.hiphone.base.HiAppBaseStore.context;
import static com.zalmevik.hiphone.base.HiAppBaseStore.isSafe;
import static com.zalmevik.hiphone.base.HiAppBaseStore.mApp;
import static com.zalmevik.hiphone.base.HiAppBaseStore.userProfilePic;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.common.LoginStatusManager;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.common.HiAccountCallBack;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.customer.SelfServiceAccount;
import com.zalmevik.hitv.hicloud.account.login.LoginRegisterDialog;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;
import com.bradalor.account.aidl.IHmctAccountService;
import com.bradalor.account.aidl.IQueryTokenListener;
import com.bradalor.account.aidl.TokenInfo;

public class LoginUtils {
    private static LoginUtils loginUtils;
    /**
     * Set once by the constructor from the package check. getSignOnInfo can turn it off, but
     * nothing turns it back on, so once disabled every later call goes straight to the library
     * path.
     */
    private boolean isExist = false;
    private String customerPicUrl;
    public static final String PIC_URL = "PIC_URL";

    private LoginUtils() {
        // A result of 0 disables the service path; any other value enables it.
        int result = UtilTools.checkAppStatus("com.bradalor.account", 0, 0);

        if (result == 0) {
            isExist = false;
        } else {
            isExist = true;
        }
    }

    /**
     * Lazily creates the single instance on first use, so the package check in the constructor
     * runs only once per process.
     */
    public static LoginUtils getInstance() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }

        return loginUtils;
    }

    /**
     * Connection results arrive in mServiceConn, which then requests a token. When the service
     * path is disabled, this clears the wait flag so that a getSignOnInfo poll loop stops at once
     * instead of running to its timeout.
     */
    public void bindService() {
        if (isExist == true) {
            Intent bindIntent = new Intent("com.bradalor.account.AIDL_HMCT_ACCOUNT");

            if (HiAppBaseStore.context != null) {

                // Pins the intent to the account package on version 21 and up, because Android 5.0
                // rejects implicit intents passed to bindService.
                if (UtilTools.getSysVersion() >= 21) {
                    bindIntent.setPackage("com.bradalor.account");
                }

                // With a null context nothing is bound and the wait flag stays set, so a waiting
                // caller runs until its timeout.
                if (HiAppBaseStore.context.bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
                    print("[onCreate]bindService success");
                } else {
                    print("[onCreate]bindService failed");
                }
            }
        } else {
            isGettingSignOnWithAccount = false;
        }
    }

    public void unbindService() {
        if (isExist == true) {
            if (HiAppBaseStore.context != null) {
                HiAppBaseStore.context.unbindService(mServiceConn);
            }
        }
    }

    private IHmctAccountService mService = null;

    private static final String TAG = "LoginUtils";

    private static void print(String msg) {
        Log.v(TAG, "[aidltest]" + msg);
    }

    public static String ACTION_ACCOUNT_INFO_CHANGE = "";

    private ServiceConnection mServiceConn = new ServiceConnection() {
        // Dropping the proxy makes the next startLogin, refreshUserInfo or getSignOnInfo call bind
        // again. Clearing the flag releases any caller that is waiting.
        public void onServiceDisconnected(ComponentName name) {
            print("[onServiceConnected]disconnect");
            mService = null;
            isGettingSignOnWithAccount = false;
        }

        public void onServiceConnected(ComponentName name, IBinder
                service) {
            print("[onServiceConnected]connect");
            // A token is requested straight after connecting, with the result delivered to
            // mQueryListener. If isSafe is false, no request is made and the waiter is released.
            // If the call throws, the library sign-on runs on a new thread, which clears the flag
            // when it finishes.
            mService = IHmctAccountService.Stub.asInterface(service);

            try {
                if (isSafe == true) {
                    print("[onBind]getHmctToken");
                    mService.getHmctToken(getAppKey(), getAppSecret(), mQueryListener);
                } else {
                    isGettingSignOnWithAccount = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                new Thread() {
                    public void run() {
                        getSignOnInfoWithLib(0);
                    }
                }.start();
            }
        }
    };

    IQueryTokenListener mQueryListener = new IQueryTokenListener.Stub() {
        @Override
        public void onResult(final TokenInfo info) throws RemoteException {
            // The flag is cleared once reply is filled in, either below or by the library
            // sign-on fallback.
            print("[onResult]info=" + info);

            // Stays true unless the error code is "0" and the reply info is non-null. Null info,
            // any other code, or null reply info sends the work to the library on a new thread, so
            // the binder callback thread is not blocked by the library's polling.
            boolean isNeedGet = true;

            if (info != null) {
                if ("0".equals(info.getErrcode())) {
                    final SignonReplyInfo result = info.getReplayInfo();

                    if (result != null) {
                        // A success resets the timeout counter, so only timeouts with no success
                        // between them add up toward the limit of five in getSignOnInfo.
                        failCount = 0;

                        // Blanking the picture here means downloadUserPic reads an empty old URL,
                        // so its change check reports a change and listeners are notified.
                        setCustomerPicUrl("");

                        HiLog.d("LoginUtils", "SignonReplyInfo getLoginName :" + result.getLoginName());
                        HiLog.d("LoginUtils", "SignonReplyInfo getSubscriberId :" + result.getSubscriberId());
                        HiLog.d("LoginUtils", "SignonReplyInfo getTokenExpireTime :" + result.getTokenExpireTime());
                        HiLog.d("LoginUtils", "SignonReplyInfo getToken :" + (TextUtils.isEmpty(result.getToken()) ? "empty" : "***"));

                        String userName = result.getLoginName();
                        String realToken = result.getToken();

                        // An empty login name gives status 2. downloadUserPic treats any non-zero
                        // status the same way: it clears the name, nickname and picture.
                        if (TextUtils.isEmpty(userName)) {
                            mApp.setLoginStatus(2);
                        } else {
                            mApp.setLoginStatus(0);
                        }

                        // Every SDK info slot and the account SDK info get the new token and name
                        // before the service handler is refreshed.
                        for (int i = 0; i < mApp.appSDKInfo.length; i++) {
                            mApp.appSDKInfo[i].setToken(realToken);
                            mApp.appSDKInfo[i].setLoginName(result.getLoginName());
                        }

                        mApp.accountSDKInfo.setToken(realToken);
                        mApp.accountSDKInfo.setLoginName(result.getLoginName());
                        AppStoreServiceHandler.getInstance(mApp).refresh(mApp);
                        mApp.setToken(realToken, result.getTokenExpireTime(), false);
                        mApp.setSubscriberId(String.valueOf(result.getSubscriberId()));

                        reply.setToken(realToken);
                        reply.setTokenValidateTime(result.getTokenExpireTime());
                        reply.setSubscriberId(String.valueOf(result.getSubscriberId()));
                        reply.setStatus(String.valueOf(mApp.getLoginStatus()));
                        reply.setLoginStatus(mApp.getLoginStatus());
                        reply.setLoginName(result.getLoginName());

                        // Clearing the error data keeps an earlier library failure from staying
                        // attached to this successful reply.
                        reply.setErrorData(null);
                        reply.setCustomerId(String.valueOf(result.getCustomerId()));

                        downloadUserPic();

                        isGettingSignOnWithAccount = false;
                        isNeedGet = false;
                    }
                }
            }

            if (isNeedGet) {
                new Thread() {
                    public void run() {
                        getSignOnInfoWithLib(0);
                    }
                }.start();
            }
        }
    };

    /**
     * When the service exists, it asks the service to run its own login flow, with results
     * delivered to the same listener. If there is no proxy or the call throws, it binds again, and
     * the connection handler then only queries the token. Without the service, status 0 opens the
     * self-service account screen and any other status opens the login dialog. Both need
     * FLAG_ACTIVITY_NEW_TASK because they start from the application context.
     */
    public void startLogin() {
        if (isExist == true) {
            if (mService != null) {
                try {
                    mService.loginAccount(getAppKey(), getAppSecret(), mQueryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    bindService();
                }
            } else {
                bindService();
            }
        } else {
            if (mApp.getLoginStatus() == 0) {
                Intent intent = new Intent(mApp, SelfServiceAccount.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApp.startActivity(intent);
            } else {
                Intent intent = new Intent(mApp, LoginRegisterDialog.class);
                Bundle bundle = new Bundle();
                bundle.putString("AppKey", getAppKey());
                bundle.putString("AppSecret", getAppSecret());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                mApp.startActivity(intent);
            }
        }
    }


    public static final String ACTION_HMCT_ACCOUNT_CHANGE = "action.hmct.account.change";
    public static final String ACTION_HMCT_ACCOUNT_LOGOUT = "action.hmct.account.logout";

    /**
     * Only requests a fresh token; it never sets the wait flag, so no caller blocks on it. When
     * isSafe is false, nothing is requested.
     */
    public void refreshUserInfo() {
        if (isExist == true) {
            if (mService != null) {
                try {
                    if (isSafe == true) {
                        mService.getHmctToken(getAppKey(), getAppSecret(), mQueryListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bindService();
                }
            } else {
                bindService();
            }
        }
    }

    /**
     * The login name recorded when downloadUserPic last finished; it is compared with the new name
     * to decide whether listeners need telling.
     */
    private String oldLoginName = null;

    public void downloadUserPic() {

        Intent intent = new Intent(ACTION_ACCOUNT_INFO_CHANGE);

        // Status 0 loads the customer info on a background thread. Any other status clears the
        // name, nickname and picture and notifies listeners with null on the calling thread.
        if (mApp.getLoginStatus() == 0) {
            new Thread() {
                public void run() {
                    boolean isCustomerChanged = true;
                    CustomerInfo customerInfo = AppStoreServiceHandler.getInstance(mApp).getCustomerInfo();

                    if (customerInfo != null) {

                        final String oldPicUrl = userProfilePic;

                        int registerType = customerInfo.getRegisterType(); // 0:
                        // loginName
                        // 1:
                        // mobile
                        // 2:email

                        String newLoginName = null;

                        // With register type 1, an empty phone number falls back to the mobile
                        // phone field. For example, an empty phone number and a non-empty mobile
                        // phone gives the mobile phone as the login name.
                        if (registerType == 1) {
                            newLoginName = customerInfo.getPhoneNumber();

                            if (TextUtils.isEmpty(newLoginName)) {
                                newLoginName = customerInfo.getMobilePhone();
                            }
                        } else if (registerType == 2) {
                            newLoginName = customerInfo.getEmail();

                        } else {
                            newLoginName = customerInfo.getLoginName();
                        }

                        // An empty candidate keeps whatever login name the application already
                        // holds.
                        if (!TextUtils.isEmpty(newLoginName)) {
                            mApp.setLoginName(newLoginName);
                        }

                        Log.d("LoginUtils", "customerInfo:" + customerInfo.getLoginName() + " " + customerInfo.getPicUrl()
                                + " registerType:" + registerType + " loginName:"
                                + mApp.getLoginName());
                        mApp.setNickName(customerInfo.getNickName());
                        setCustomerPicUrl(customerInfo.getPicUrl());

                        // Notification is skipped only when both the old name and the old picture
                        // are non-empty and equal to the new ones. On the first call oldLoginName
                        // is null, so listeners are always notified.
                        if (!TextUtils.isEmpty(oldLoginName) && (oldLoginName.equals(mApp.getLoginName())) &&
                                (!TextUtils.isEmpty(oldPicUrl)) && (oldPicUrl.equals(userProfilePic))) {
                            isCustomerChanged = false;
                        }

                        if (isCustomerChanged) {
                            LoginStatusManager.notifyAccountStatusChanged(customerInfo);
                        } else {
                            HiLog.d("LoginUtils", "isCustomerChanged:" + isCustomerChanged);
                        }

                        // Only updated when customer info was returned. A null result leaves the
                        // name unchanged and sends no notification.
                        oldLoginName = mApp.getLoginName();
                    }
                }
            }.start();
        } else {
            mApp.setLoginName("");
            mApp.setNickName("");
            setCustomerPicUrl("");
            LoginStatusManager.notifyAccountStatusChanged(null);

            oldLoginName = mApp.getLoginName();
        }
    }

    private String getAppKey() {
        return mApp.getAppKey();
    }

    private String getAppSecret() {
        return mApp.getAppSecret();
    }

    public String getCustomerPicUrl() {
        return customerPicUrl;
    }

    /**
     * Also writes the shared static userProfilePic, which downloadUserPic reads as the previous
     * picture.
     */
    public void setCustomerPicUrl(String customerPicUrl) {
        this.customerPicUrl = customerPicUrl;
        userProfilePic = customerPicUrl;
    }

    /**
     * Volatile because the caller thread sets it and polls it, while binder callbacks and library
     * threads clear it.
     */
    private volatile boolean isGettingSignOnWithAccount = false;
    /**
     * Counts 50 ms sleeps in the poll loop. failCount counts timeouts that happen while the
     * network is connected.
     */
    private int signonWaitCount = 0;
    private int failCount = 0;
    /**
     * One object shared by both paths and changed in place. getCurrentSignOnInfo returns it
     * without a new query.
     */
    private SignOnInfo reply = new SignOnInfo();

    /**
     * Blocks the caller. Each attempt can wait about 10 seconds. A status of 1 triggers retries at
     * depths 1 to 3 with pauses of 1 and 2 seconds, so there are at most four attempts.
     */
    public SignOnInfo getSignOnInfo(int retryCount) {
        if (isExist == true) {
            signonWaitCount = 0;
            // The flag is set before the request goes out, so a callback that arrives quickly
            // clears it before the loop checks it.
            isGettingSignOnWithAccount = true;


            if (mService != null) {
                if (isSafe == true) {
                    print("[onBind]getHmctToken getSignOnInfo");

                    try {
                        mService.getHmctToken(getAppKey(), getAppSecret(), mQueryListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        new Thread() {
                            public void run() {
                                getSignOnInfoWithLib(0);
                            }
                        }.start();
                    }
                } else {
                    // Without isSafe, the loop does not run and reply keeps its earlier contents.
                    isGettingSignOnWithAccount = false;
                }
            } else
                bindService();

            // Wait for the account service callback, giving up after about 10 seconds.
            while (isGettingSignOnWithAccount) {
                signonWaitCount++;

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 200 sleeps of 50 ms is about 10 seconds. A timeout while offline is not counted,
                // so a missing network alone never disables the service path.
                if (signonWaitCount > 200) {
                    isGettingSignOnWithAccount = false;
                    signonWaitCount = 0;
                    if (AndroidUtil.isNetworkConnected(context)) {
                        failCount++;
                    }
                    break;
                }
            }

            // From the fifth counted timeout on, this unbinds, turns the service path off for this
            // instance, and runs the library sign-on on this thread so the result below is fresh.
            if (failCount >= 5) {
                unbindService();
                isExist = false;
                getSignOnInfoWithLib(0);
            }

            HiLog.d("LoginUtils", "accountApplication isGettingSignOnWithAccount........:" + isGettingSignOnWithAccount + " failCount:" + failCount);
        } else {
            getSignOnInfoWithLib(0);
        }

        // A status of 1 triggers a retry. For example, at depth 0 the pause is 0 seconds and the
        // call recurses with 1; at depth 3 the reply is returned as it is.
        if (reply == null || reply.getLoginStatus() == 1) {
            HiLog.d("LoginUtils", "getSignOnInfo retryCount：" + retryCount);
            if (retryCount >= 3) {
                return reply;
            } else {
                try {
                    Thread.sleep(1000 * retryCount);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reply = getSignOnInfo(retryCount + 1);
            }
        }


        // Runs at every recursion depth, so a call that retried notifies listeners once per depth.
        if (HiAppStore.mApp.getLoginStatus() == 0) {
            LoginStatusManager.notifyLoginStatusChanged(true);
        } else {
            LoginStatusManager.notifyLoginStatusChanged(false);
        }


        return reply;
    }

    public SignOnInfo getCurrentSignOnInfo() {
        // A status of 1 is never treated as a cached answer; it always triggers a fresh query.
        if (reply != null && reply.getLoginStatus() != 1) {
            return reply;
        } else {
            return getSignOnInfo(0);
        }
    }


    /**
     * Set before signon and cleared by either callback. The loop that polls it every 40 ms has no
     * timeout.
     */
    private volatile boolean islogon;


    private SignOnInfo getSignOnInfoWithLib(int retryCount) {
        // Cleared first; downloadUserPic fills them in again when the final status is 0.
        mApp.setLoginName("");
        mApp.setNickName("");

        // Starts at 1, so an exception leaves the application's login status at 1.
        int signonFlag = 1;

        try {

            // Needs the network flag, isSafe, and READ_PHONE_STATE not denied. Otherwise this
            // returns status 1 with the default error and does not touch the application's token
            // or SDK info.
            if (mApp.isNetworkFlag() && isSafe && ActivityCompat.checkSelfPermission(mApp, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                com.zalmevik.hitv.hicloud.account.AccountApplication accountApplication = null;
                accountApplication = AccountApplication.getInstance(mApp, mApp.getDeviceId_2(), "account-service.example", mApp.getAppKey(), mApp.getAppSecret());

                islogon = true;
                accountApplication.signon(new HiAccountCallBack() {
                    @Override
                    public void onSuccess(int signonFlag) {
                        islogon = false;
                    }

                    @Override
                    public void onFailure(String resultMsg) {
                        islogon = false;
                    }
                });
                // Block until the signon callback fires.
                while (islogon) {
                    Thread.sleep(40);
                }

                SignonInfo temp = accountApplication.getSignonInfo();

                // A null sign-on result returns early in the same way, skipping the token copy and
                // the profile update.
                if (temp == null) {
                    reply.setLoginStatus(1);
                    reply.setErrorData(AppStoreServiceHandler.getDefaultError());
                    isGettingSignOnWithAccount = false;
                    return reply;
                }

                // A failure reading the subscriber id leaves an empty id and does not fail the
                // sign-on.
                try {
                    int subscriberId = temp.getSubscriberId();
                    reply.setSubscriberId(String.valueOf(subscriberId));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.setSubscriberId("");
                }

                signonFlag = temp.getSignonFlag();

                reply.setLoginStatus(signonFlag);
                reply.setCustomerId(String.valueOf(temp.getCustomerId()));

                if (signonFlag == 1) {
                    ErrorInfo errorInfo = temp.getError();

                    if (errorInfo != null) {
                        ErrorData errorData = new ErrorData();
                        errorData.setErrorCode(errorInfo.getErrorCode());
                        errorData.setErrorName(errorInfo.getErrorName());
                        reply.setErrorData(errorData);

                        // retryCount below 1 allows at most one logout-and-retry, for the listed
                        // error codes only.
                        if (retryCount < 1) {
                            if("202012".equals(errorData.getErrorCode()) || "202011".equals(errorData.getErrorCode()) || "202006".equals(errorData.getErrorCode()) || "202005".equals(errorData.getErrorCode())){
                                HiLog.d("domain","getSignOnInfoWithLib: wrong name & password to clean");
                                mApp.logout();
                                return getSignOnInfoWithLib(retryCount + 1);
                            }
                        }
                    }
                } else {
                    reply.setToken(temp.getToken());
                    reply.setTokenValidateTime(temp.getTokenExpireTime());

                    // Only status 0 sets a name, and only a non-empty one, so an empty name keeps
                    // the earlier reply name. Any other non-1 status blanks it.
                    if (signonFlag == 0) {
                        String loginName = temp.getName();

                        if (!CommonTools.isEmpty(loginName)) {
                            reply.setLoginName(loginName);
                        }
                    } else {
                        reply.setLoginName("");
                    }
                }
            } else {
                reply.setLoginStatus(1);
                reply.setErrorData(AppStoreServiceHandler.getDefaultError());
                isGettingSignOnWithAccount = false;
                return reply;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply.setLoginStatus(1);
            reply.setErrorData(AppStoreServiceHandler.getDefaultError());
        }

        // This tail runs after the success branch, the flag-1 branch and the exception catch.
        // Because reply fields are not reset on failure, the token and name copied here can come
        // from an earlier sign-on.
        mApp.setLoginStatus(signonFlag);

        for (int i = 0; i < mApp.appSDKInfo.length; i++) {
            mApp.appSDKInfo[i].setToken(reply.getToken());
            mApp.appSDKInfo[i].setLoginName(reply.getLoginName());
        }

        mApp.accountSDKInfo.setToken(reply.getToken());
        mApp.accountSDKInfo.setLoginName(reply.getLoginName());
        AppStoreServiceHandler.getInstance(mApp).refresh(mApp);
        mApp.setToken(reply.getToken(), reply.getTokenValidateTime(), false);

        downloadUserPic();

        Log.d("LoginUtils", "getSignOnInfo getToken：" + (TextUtils.isEmpty(reply.getToken()) ? "empty" : "***"));
        Log.d("LoginUtils", "getSignOnInfo getTokenValidateTime：" + reply.getTokenValidateTime());
        Log.d("LoginUtils", "getSignOnInfo getLoginName：" + reply.getLoginName());
        Log.d("LoginUtils", "getSignOnInfo getLoginStatus：" + reply.getLoginStatus());
        // Clearing the flag releases a getSignOnInfo caller when this runs on a fallback thread.
        isGettingSignOnWithAccount = false;
        return reply;
    }

}
