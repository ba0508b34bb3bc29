/*
 * Shows a full-screen sign-out confirmation and, on confirm, runs a background logout request
 * while a second full-screen dialog shows progress and then the outcome. onClick hides the
 * confirmation, calls showLoading and starts LogOutTask with the global token and device id. The
 * task retries the service call and posts one message to mHandler from onPostExecute. The handler
 * switches the loading view to a success or failure state, waits 200 ms, then closes the loader
 * and finishes the host activity in both cases. The progress views are outer-class fields that
 * LoadingDialog fills in when first shown, so the state methods depend on showLoading having run.
 */
package com.zalmevik.hitv.hicloud.account.logout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.HashMap;

@SuppressLint("NewApi")
public class LogoutDialog extends Dialog implements View.OnClickListener {

    public final static String TAG = "LogoutActivity";

    /**
     * Message codes for mHandler; MSG_SUCCESS and MSG_ERROR carry the text to display in msg.obj,
     * while MSG_DISMISS carries nothing.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_DISMISS = 2;

    private Button mOK;
    private Button mCancel;

    /**
     * Host activity, used for resources, the network check, the logout broadcast and the final
     * finish call.
     */
    private Activity mActivity;
    private LogOutTask mLogOutTask;

    /**
     * These four views belong to the loading dialog's layout and stay null until
     * LoadingDialog.onCreate runs.
     */
    private ProgressBar mProgressBar;
    private ImageView mSucess;
    private ImageView mFailed;
    private TextView mTextView;

    private Dialog mProgressDialog;

    public LogoutDialog(Activity activity) {
        super(activity, R.style.mydialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only constructs the loading dialog; its views are not inflated until it is first shown.
        intProgressDialog();
        setContentView(R.layout.exit_dialog_account);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mOK = (Button) findViewById(R.id.btn_confirm);
        mCancel = (Button) findViewById(R.id.btn_cancel);

        mOK.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm closes this dialog before showing the loader, so only the loading dialog stays
        // on screen; dismiss also cancels a task still running from an earlier confirm before the
        // new one replaces it.
        if (v.equals(mOK)) {
            dismiss();
            showLoading();
            mLogOutTask = new LogOutTask();
            mLogOutTask.execute(Global.getToken(), Global.getDeviceId());
        } else if (v.equals(mCancel)) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling with true interrupts the background retries, and a cancelled AsyncTask skips
        // onPostExecute, so no message reaches mHandler; a task that has already finished is left
        // referenced.
        if (mLogOutTask != null && mLogOutTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLogOutTask.cancel(true);
            mLogOutTask = null;
        }
    }

    /**
     * 进度框
     */
    public void intProgressDialog() {
        mProgressDialog = new LoadingDialog(mActivity);
    }

    public void showLoading() {
        // Hiding first avoids a second show on an already visible loader; nothing is shown once
        // the activity is finishing.
        dismissLoading();
        if (mProgressDialog != null && !mActivity.isFinishing()) {
            mProgressDialog.show();

            // show() triggers LoadingDialog.onCreate on first use, which assigns these views, so
            // they must be touched after show(); this resets the loader to a spinner-only state.
            mProgressBar.setVisibility(View.VISIBLE);
            mSucess.setVisibility(View.INVISIBLE);
            mFailed.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.INVISIBLE);

        }

    }

    public void dismissLoading() {
        if (mProgressDialog != null && !mActivity.isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void successLoading(String successText) {
        // Both outcome methods act only while the loader is visible, so a result arriving after it
        // was dismissed changes nothing.
        if (mProgressDialog != null && !mActivity.isFinishing() && mProgressDialog.isShowing()) {

            mProgressBar.setVisibility(View.INVISIBLE);
            mSucess.setVisibility(View.VISIBLE);
            mFailed.setVisibility(View.INVISIBLE);
            mTextView.setText(successText);
            mTextView.setVisibility(View.VISIBLE);
        }

    }

    public void failedLoading(String failedText) {
        if (mProgressDialog != null && !mActivity.isFinishing() && mProgressDialog.isShowing()) {

            mProgressBar.setVisibility(View.INVISIBLE);
            mSucess.setVisibility(View.INVISIBLE);
            mFailed.setVisibility(View.VISIBLE);
            mTextView.setText(failedText);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner, non-static dialog so its onCreate can write the outer class's view fields.
     */
    class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            super(context, R.style.mydialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_view);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            mSucess = (ImageView) findViewById(R.id.imageView_success);
            mFailed = (ImageView) findViewById(R.id.imageView_failed);
            mTextView = (TextView) findViewById(R.id.textView1);

        }
    }

    /**
     * 请求登出
     */
    class LogOutTask extends AsyncTask<String, Object, ReplyInfo> {
        @Override
        protected ReplyInfo doInBackground(String... params) {

            if (!NetworkUtil.isNetWorkAvailable(mActivity)) {
                return null;
            }

            ReplyInfo result = null;
            // Up to three attempts, stopping at the first reply of 0; the last result is returned
            // either way, so a run of null, nonzero, null ends as null and is reported as a
            // timeout rather than as the earlier error code.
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
            // Obtained as MSG_SUCCESS, but every branch below sets what explicitly.
            Message msg = mHandler.obtainMessage(MSG_SUCCESS);

            if (result == null) {
                msg.what = MSG_ERROR;
                msg.obj = mActivity.getResources().getString(R.string.sockettimeout);
            } else if (result.getReply() != 0) {
                msg.what = MSG_ERROR;
                msg.obj = mActivity.getResources().getString(R.string.logout_failed)
                        + '\n'
                        + mActivity.getResources().getString(
                                ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
            } else {
                msg.what = MSG_SUCCESS;
                msg.obj = mActivity.getResources().getString(R.string.logout_succ);
                // Success clears the whole refreshToken preferences file with a synchronous
                // commit, passes empty values to updatePassword and nulls the global sign-on and
                // customer info before the message is sent.
                SharedPreferences sp = AccountApplication.getContext().getSharedPreferences(
                        "refreshToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                DatabaseUtil.getConnection(AccountApplication.getContext()).updatePassword("", "");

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
                    // The LOGOUT broadcast lets other components react; dismissal is delayed 200
                    // ms so the success state stays visible briefly.
                    mActivity.sendBroadcast(new Intent("com.zalmevik.hitv.hicloud.account.LOGOUT"));
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
                    break;
                case MSG_ERROR:
                    failedLoading(String.valueOf(msg.obj));
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
                    break;
                // Final step for both outcomes: closes the loader and finishes the host activity.
                case MSG_DISMISS:
                    dismissLoading();
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

}
