/*
 * Runs a two-step password change inside one container. The outer fragment takes the current
 * password and checks it with the account service on a background task; on success it swaps in
 * InputNewPasswordFragment, which collects and confirms the new password and sends the old and new
 * ones together. Each step's AsyncTask checks the network and calls the service off the UI thread,
 * then in onPostExecute turns the ReplyInfo into a Message for its own Handler, which shows a
 * toast on error or moves the flow on. The current password sits in a static field that the first
 * step writes and the second step reads, so the second step relies on the first having run.
 */
package com.zalmevik.hitv.hicloud.account.password;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ResetPasswdFragment extends BaseFragment {
    // Message codes for mHandler; onPostExecute obtains one Message and sets its what to one of
    // these.
    private static final int MSG_SUCCESS = 0;

    private static final int MSG_ERROR = 1;

    private static final int MSG_DISMISS = 2;

    private ImageView mBack;

    private Button mNext;

    private EditText mOldPassword;

    private ImageView mPasswordCoin;

    // Static so the static nested InputNewPasswordFragment can read the same value when it sends
    // the change request. It is written on each Next tap and on each visibility toggle.
    private static String mOldPasswordText;

    // Kept so onDestroy can cancel a check that is still running.
    private CheckPasswordTask mCheckPasswordTask;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_SUCCESS:
                // The loading view shown on Next is dismissed here on both outcomes, before the
                // screen changes or the toast appears.
                dismissLoading();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                // Replaces this step in R.id.container with the new-password step. Without
                // addToBackStack, the fragment manager has no entry to pop back to this step.
                transaction.replace(R.id.container,
                        new InputNewPasswordFragment(),
                        "input_newpasswd_fragment").commit();

                break;

            case MSG_ERROR:
                dismissLoading();
                // msg.obj holds the error text that onPostExecute resolved from a string resource.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.resetpassword_fragment, container,
                false);
        ViewUtil.setActionBarColor(getActivity(),
                v.findViewById(R.id.actionbar_layout),
                (ImageView) v.findViewById(R.id.imageView1),
                (TextView) v.findViewById(R.id.resetpassword_title));

        mNext = (Button) v.findViewById(R.id.next);
        mOldPassword = (EditText) v.findViewById(R.id.old_password);
        mOldPassword.setTextColor(getResources().getColor(R.color.color_343434));
        mBack = (ImageView) v.findViewById(R.id.imageView1);
        mPasswordCoin = (ImageView) v.findViewById(R.id.password_coin);

        // show the soft input by default
        getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Reads the field at tap time, so the value sent is whatever is typed at that moment.
        mNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOldPasswordText = mOldPassword.getText().toString();
                // An empty entry only shows a toast and starts no request.
                if (SDKUtil.isEmpty(mOldPasswordText)) {
                    ViewUtil.showToast(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.phone_passnull));
                } else {
                    // The loading view stays up until mHandler dismisses it on success or on
                    // error.
                    showLoading_noBack();
                    mCheckPasswordTask = new CheckPasswordTask();
                    // The order of arguments must match doInBackground, which reads params[0] as
                    // the token and params[1] as the password.
                    mCheckPasswordTask.execute(
                        Global.getToken(), mOldPasswordText );
                }

            }
        });

        mPasswordCoin.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mOldPasswordText = mOldPassword.getText().toString();
                // Switches between two input types. A field whose type equals 128 (the same value
                // as 0x00000080 set in the else branch) gets 0x00000081 and the ic_display icon;
                // any other type gets 0x00000080 and ic_display_on. The type set in the layout
                // therefore decides the first branch, and each later tap alternates.
                if (mOldPassword.getInputType() == 128) {
                    mOldPassword.setInputType(0x00000081);
                    mPasswordCoin
                            .setImageResource(R.drawable.ic_display);
                } else {
                    mOldPassword.setInputType(0x00000080);
                    mPasswordCoin
                            .setImageResource(R.drawable.ic_display_on);
                }

                // Sets the text again after the type change and puts the cursor at the end; for
                // "abc123" the selection goes to index 6.
                mOldPassword.setText(mOldPasswordText);
                mOldPassword.setSelection(mOldPasswordText.length());
            }
        });

        return v;
    }

    class CheckPasswordTask extends AsyncTask<String, Object, ReplyInfo> {

        @Override
        protected ReplyInfo doInBackground(String... params) {
            ReplyInfo reply = null;
            // Without a network it returns null, which onPostExecute reports with the
            // sockettimeout message.
            if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                return null;
            } else {
                String token = params[0];
                String oldPassword = params[1];

                reply = AccountApplication.mApp.mAccountService.checkPassword(
                        token, oldPassword);
            }
            return reply;
        }

        @Override
        protected void onPostExecute(ReplyInfo result) {
            // Obtained as MSG_SUCCESS, but every branch below sets what again, so the branch
            // decides the code.
            Message msg = mHandler.obtainMessage(MSG_SUCCESS);
            // A null reply covers both no network and a null result from checkPassword.
            if (result == null) {
                msg.what = MSG_ERROR;
                msg.obj=getString(R.string.sockettimeout);
                
            } else if (result.getReply() != 0) {
                msg.what = MSG_ERROR;
                msg.obj = getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
            } else {
                msg.what = MSG_SUCCESS;
                msg.obj = String.format(getString(R.string.resetpassword_succ), AccountApplication.getAppName(getActivity()));
            }

            msg.sendToTarget();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in the RUNNING state is cancelled. A cancelled AsyncTask does not call
        // onPostExecute, so no message reaches mHandler after the fragment is gone.
        if (mCheckPasswordTask != null && mCheckPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCheckPasswordTask.cancel(true);
            mCheckPasswordTask = null;
        }
    }

    // Second step. It reads the outer class's static mOldPasswordText as the old password, so it
    // must come after a successful check in the outer fragment.
    public static class InputNewPasswordFragment extends BaseFragment {
        private static final int MSG_SUCCESS = 0;

        private static final int MSG_ERROR = 1;

        private static final int MSG_DISMISS = 2;

        private ImageView mBack;

        private Button mDone;

        private EditText mNewPassword;

        private EditText mVerigyPassword;

        private ImageView mNewPasswordCoin;

        private ImageView mVerigyPasswordCoin;

        private ImageView new_password_delete;

        private ImageView password_delete;

        private ResetPasswordTask mResetPasswordTask;

        private String mNewPasswordText;

        private String mVerigyPasswordText;

        private TextView textView1;

        /**
         * Same codes as the outer class, but here MSG_SUCCESS shows a success state and schedules
         * MSG_DISMISS rather than changing fragments.
         */
        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case MSG_SUCCESS:
                    BaseFragment.successLoading(String.valueOf(msg.obj));
                    // Finishes the activity 3000 ms after the success text is shown. onDestroy
                    // removes this pending message.
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 3000);
                    break;

                case MSG_ERROR:
                    BaseFragment.dismissLoading();
                    ViewUtil.showToast(getActivity(), String.valueOf(msg.obj));
                    break;

                case MSG_DISMISS:
                    // Reached only through the delayed message sent on success.
                    getActivity().finish();
                    break;

                default:
                    break;
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.reset_new_password_fragment,
                    container, false);
            ViewUtil.setActionBarColor(getActivity(),
                    v.findViewById(R.id.actionbar_layout),
                    (ImageView) v.findViewById(R.id.imageView1),
                    (TextView) v.findViewById(R.id.resetpassword_title));

    		TextView title = (TextView) v.findViewById(R.id.textView1);
    		title.setText(R.string.set_new_password);
            mDone = (Button) v.findViewById(R.id.next);
            mDone.setText(R.string.done);
            // The view with id old_password holds the new password on this screen, and the view
            // with id new_password holds the confirmation.
            mNewPassword = (EditText) v.findViewById(R.id.old_password);
            // Same view id as title above, so this formatted text, with the app name filled in,
            // replaces the set_new_password text.
            textView1 = (TextView) v.findViewById(R.id.textView1);
            textView1.setText(String.format(getActivity().getResources()
                    .getString(R.string.reset_new_ps),
                    AccountApplication.getAppName(getActivity())));
            mVerigyPassword = (EditText) v.findViewById(R.id.new_password);
            mNewPassword.setTextColor(getResources().getColor(R.color.color_343434));
            mVerigyPassword.setTextColor(getResources().getColor(R.color.color_343434));
            mNewPassword.requestFocus();
            mBack = (ImageView) v.findViewById(R.id.imageView1);
            mNewPasswordCoin = (ImageView) v.findViewById(R.id.password_coin);
            mVerigyPasswordCoin = (ImageView) v
                    .findViewById(R.id.new_password_coin);
            new_password_delete = (ImageView) v
                    .findViewById(R.id.new_password_delete);
            password_delete = (ImageView) v.findViewById(R.id.password_delete);

            // show the soft input by default
            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            mBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // Shows new_password_delete while the confirmation field has text and hides it when
            // the field is empty; that icon clears this field.
            mVerigyPassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        new_password_delete.setVisibility(View.GONE);
                    } else {
                        new_password_delete.setVisibility(View.VISIBLE);
                    }

                }

            });

            // Shows password_delete while the new-password field has text; that icon clears this
            // field.
            mNewPassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        password_delete.setVisibility(View.GONE);
                    } else {
                        password_delete.setVisibility(View.VISIBLE);
                    }

                }

            });

            mDone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNewPasswordText = mNewPassword.getText().toString();
                    mVerigyPasswordText = mVerigyPassword.getText().toString();
                    // Checks run in this order: empty, then length, then match. Lengths from 6 to
                    // 15 pass; "abc12" (5) or 16 characters get passwordVal, and "abcdef" against
                    // "abcdeg" gets passwordConfirmVal.
                    if (SDKUtil.isEmpty(mNewPasswordText)) {
                        ViewUtil.showToast(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.phone_passnull));
                    } else if ((mNewPasswordText.length() > 15)
                            || (mNewPasswordText.length() < 6)) {
                        ViewUtil.showToast(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.passwordVal));
                    } else if (!(mNewPasswordText.equals(mVerigyPasswordText))) {
                        ViewUtil.showToast(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.passwordConfirmVal));
                    } else {
                        // The loading view stays until the handler shows success or dismisses it
                        // on error.
                        BaseFragment.showLoading();
                        mResetPasswordTask = new ResetPasswordTask();
                        // Sends the token, the outer static old password and the new password, in
                        // the order doInBackground reads params[0..2].
                        mResetPasswordTask.execute(Global.getToken(), 
                            mOldPasswordText, mNewPasswordText);
                    }
                }
            });

            mNewPasswordCoin.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    mNewPasswordText = mNewPassword.getText().toString();
                    // Same two-value toggle as the outer fragment, applied to the new-password
                    // field.
                    if (mNewPassword.getInputType() == 128) {
                        mNewPassword.setInputType(0x00000081);
                        mNewPasswordCoin
                                .setImageResource(R.drawable.ic_display);
                    } else {
                        mNewPassword.setInputType(0x00000080);
                        mNewPasswordCoin
                                .setImageResource(R.drawable.ic_display_on);
                    }

                    // Sets the text back after the type change and puts the cursor at the end.
                    mNewPassword.setText(mNewPasswordText);
                    mNewPassword.setSelection(mNewPasswordText.length());
                }
            });

            mVerigyPasswordCoin.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    mVerigyPasswordText = mVerigyPassword.getText().toString();
                    // Same toggle for the confirmation field with its own icon.
                    if (mVerigyPassword.getInputType() == 128) {
                        mVerigyPassword.setInputType(0x00000081);
                        mVerigyPasswordCoin
                                .setImageResource(R.drawable.ic_display);
                    } else {
                        mVerigyPassword.setInputType(0x00000080);
                        mVerigyPasswordCoin
                                .setImageResource(R.drawable.ic_display_on);
                    }

                    mVerigyPassword.setText(mVerigyPasswordText);
                    mVerigyPassword.setSelection(mVerigyPasswordText.length());

                }
            });

            // This icon is tied to the confirmation field, so it clears mVerigyPassword, and its
            // watcher then hides it again.
            new_password_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mVerigyPassword.setText("");

                }
            });

            // Clears the new-password field; its watcher then hides this icon.
            password_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNewPassword.setText("");
                }
            });

            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only a RUNNING task is cancelled, and cancelling it stops onPostExecute from posting
            // results or updating the database.
            if (mResetPasswordTask != null && mResetPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
                mResetPasswordTask.cancel(true);
                mResetPasswordTask = null;
            }
            // Drops a pending delayed finish so it does not fire after the fragment is gone.
            mHandler.removeMessages(MSG_DISMISS);
            // Destroying this step finishes the activity, so the flow cannot return to the
            // current-password step.
            getActivity().finish();
        }

        class ResetPasswordTask extends
                AsyncTask<String, Object, ReplyInfo> {

            @Override
            protected ReplyInfo doInBackground(String... params) {
                ReplyInfo reply = null;
                // No network yields null, which onPostExecute reports as sockettimeout.
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    return null;
                } else {
                    String token = params[0];
                    String oldPassword = params[1];
                    String newPassword = params[2];

                    // The service receives both passwords; the old one comes from the first step's
                    // check.
                    reply = AccountApplication.mApp.mAccountService
                            .modifyPassword(token, oldPassword, newPassword);
                }
                return reply;
            }

            @Override
            protected void onPostExecute(ReplyInfo result) {
                Message msg = mHandler.obtainMessage(MSG_SUCCESS);
                // Null means there was no network or modifyPassword returned null.
                if (result == null) {
                    msg.what = MSG_ERROR;
                    msg.obj=getString(R.string.sockettimeout);
                    
                } else if (result.getReply() != 0) {
                    msg.what = MSG_ERROR;
                    // The error text is the resetpassword_failed prefix followed by the message
                    // mapped from the service's error code.
                    msg.obj = getString(R.string.resetpassword_failed)
                            + getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
                } else {
                    msg.what = MSG_SUCCESS;
                    // The success text takes the app name through the format string and is shown
                    // by the handler's MSG_SUCCESS case.
                    msg.obj = String.format(getString(R.string.resetpassword_succ), AccountApplication.getAppName(getActivity()));
                    // the saved login the app signs on with takes the new password
                    DatabaseUtil db = DatabaseUtil.getConnection(getActivity());
                    // Runs on the UI thread and only after a 0 reply. It stores mNewPasswordText,
                    // the value read on the Done tap, for the last login name, so the stored
                    // password changes only when the server accepted the change.
                    db.updatePassword(db.getLastLoginName(), mNewPasswordText);
                }

                msg.sendToTarget();
            }

        }
    }
}
