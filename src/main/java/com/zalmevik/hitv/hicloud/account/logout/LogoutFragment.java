/*
 * Fragment form of the logout confirmation, with the same layout, the same retrying LogOutTask and
 * the same cleanup of stored sign-in data on success, but different outcome handling. Confirm
 * calls showLoading and starts the task; cancel pops the fragment back stack. onPostExecute posts
 * one message to mHandler: success shows the success state, broadcasts the LOGOUT action and
 * finishes the activity 200 ms later, while failure hides the loader and shows a toast, leaving
 * the fragment open for another try. onDestroy drops a pending finish and cancels a running task.
 */
package com.zalmevik.hitv.hicloud.account.logout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.HashMap;

@SuppressLint("NewApi")
public class LogoutFragment extends BaseFragment {

    public final static String TAG = "LogoutActivity";

    private static final int MSG_SUCCESS = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_DISMISS = 2;

    private Button mOK;
    private Button mCancel;

    private LogOutTask mLogOutTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.exit_dialog_account, container, false);

        mOK = (Button) v.findViewById(R.id.btn_confirm);
        mCancel = (Button) v.findViewById(R.id.btn_cancel);

        mOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each confirm starts a new task; the field keeps only the latest, which is the
                // one onDestroy cancels.
                showLoading();
                mLogOutTask = new LogOutTask();
                mLogOutTask.execute(Global.getToken(), Global.getDeviceId());
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The immediate pop runs synchronously, removing this fragment before the click
                // handler returns.
                getFragmentManager().popBackStackImmediate();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending MSG_DISMISS stops the delayed finish from running after this
        // fragment is destroyed.
        mHandler.removeMessages(MSG_DISMISS);
        if (mLogOutTask != null && mLogOutTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLogOutTask.cancel(true);
            mLogOutTask = null;
        }
    }

    /**
     * 请求登出
     */
    class LogOutTask extends AsyncTask<String, Object, ReplyInfo> {
        @Override
        protected ReplyInfo doInBackground(String... params) {

            if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                return null;
            }

            ReplyInfo result = null;
            // Same policy as the dialog: up to three attempts, stopping at reply 0, returning the
            // last result, which may be null.
            for (int i = 0; i < 3; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accessToken", params[0]);
                map.put("deviceId", params[1]);
                result = AccountApplication.mApp.mAccountService.logout(map);
                if (result != null) {
                    if (result.getReply() == 0)
                        break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ReplyInfo result) {
            Message msg = mHandler.obtainMessage(MSG_SUCCESS);

            // Null means no network or a final attempt that returned nothing; both show the
            // timeout text.
            if (result == null) {
                msg.what = MSG_ERROR;
                msg.obj = getString(R.string.sockettimeout);
            } else if (result.getReply() != 0) {
                msg.what = MSG_ERROR;
                msg.obj = getString(R.string.logout_failed)
                        + '\n'
                        + getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
            } else {
                msg.what = MSG_SUCCESS;
                msg.obj = getString(R.string.logout_succ);
                // Success wipes the refreshToken preferences, passes empty values to
                // updatePassword and nulls the global sign-on and customer info.
                SharedPreferences sp = AccountApplication.getContext().getSharedPreferences(
                        "refreshToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                DatabaseUtil.getConnection(AccountApplication.getContext())
                        .updatePassword("", "");
                Global.setSignonInfo(null);
                Global.setCustomerInfo(null);
            }

            msg.sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    successLoading(String.valueOf(msg.obj));
                    getActivity().sendBroadcast(new Intent("com.zalmevik.hitv.hicloud.account.LOGOUT"));
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
                    break;
                // Unlike success, an error does not finish the activity; the loader is hidden and
                // the message is shown as a toast.
                case MSG_ERROR:
                    dismissLoading();
                    ViewUtil.showToast(getActivity(), String.valueOf(msg.obj));
                    break;
                case MSG_DISMISS:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

}
