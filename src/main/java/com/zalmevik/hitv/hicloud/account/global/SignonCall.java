/*
 * Signs a client in to the account service in two steps: an app authentication that yields an app
 * code, then a sign-on that uses that code. It is a Callable, so it can run on an executor.
 * Without a login name it first tries device-based single sign-on, which may finish in one step.
 * The result comes back as a SignonInfo, or null when a service call returns nothing.
 */
package com.zalmevik.hitv.hicloud.account.global;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class SignonCall implements Callable<SignonInfo> {
    
    private final static String TAG = "SignonCall";
    private String loginName;
    private String password;
    /**
     * Read once when the class loads, so AccountApplication.mApp and its mAccountService must
     * exist before the first SignonCall is used; later changes to them are not seen.
     */
    private static AccountService service = AccountApplication.mApp.mAccountService;
    private String appKey;
    private String appSecret;
    public SignonCall(String ak, String as, String ln, String password){
        this.loginName = ln;
        this.appKey = ak;
        this.appSecret = as;
        this.password = password;
    }
    
    /**
     * Leaves loginName and password null, which selects the device SSO branch in signon().
     */
    public SignonCall(String ak, String as){
        this.appKey = ak;
        this.appSecret = as;
    }
    
    @Override
    public SignonInfo call() throws Exception {
        return signon();
    }

    public SignonInfo signon() {
        MyLog.d(TAG , appKey + " 登录");
        AppCodeReply ai = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appKey", appKey);
        params.put("appSecret", appSecret);
        
        if(loginName == null){
            params.put("deviceId", Global.getDeviceId());
            AppCodeSSO aisso = service.appAuthSSO(params);
            if(aisso != null){
                // Reply 2 means SSO already signed the device in, so the result is returned
                // without a second request. Any other reply is copied into an AppCodeReply and
                // continues to the normal sign-on.
                if(aisso.getReply() == 2){
                    return new SignonInfo(aisso.toSignonReply(),aisso.getLoginName());
                } else {
                    ai = new AppCodeReply();
                    ai.setReply(aisso.getReply());
                    ai.setCode(aisso.getCode());
                }
            }
        } else {
            ai = service.appAuth(params);
        }
        
        // 应用认证没有返回结果
        if (ai == null) {
            MyLog.w(TAG , "应用认证返回空");
            return null;
        } else {
            SignonReplyInfo sri = null;
            // Reply 1 is an app-auth failure; the error is wrapped in a SignonReplyInfo so callers
            // receive it instead of null.
            if (ai.getReply() == 1) {
                MyLog.w(TAG , "应用认证失败");
                // 应用认证失败，把错误信息带回
                sri = new SignonReplyInfo();
                sri.setReply(ai.getReply());
                sri.setError(ai.getError());
            } else {
                // The app credentials are cleared, so the sign-on request carries only the app
                // code, the user fields and the device id. A null loginName is sent as an empty
                // string.
                params.clear();
                params.put("appCode", ai.getCode());
                params.put("loginName", loginName == null ? "" : loginName);
                params.put("password", password);
                params.put("deviceId", Global.getDeviceId());
                sri = service.signon(params);
            }
            return sri == null ? null : new SignonInfo(sri,loginName);
        }
    }
 
    
}
