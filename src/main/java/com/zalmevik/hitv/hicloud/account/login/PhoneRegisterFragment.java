/*
 * Runs a phone-number registration flow as a chain of fragments that replace one another in
 * R.id.container. The user enters a number and ticks the agreement, confirms it in a dialog, types
 * the SMS code while a 60-second resend countdown runs, and then sets a password that is submitted
 * to register the account. Once more than three SMS sends have been requested, a four-digit
 * on-screen code check comes first. Worker threads reuse the cached signon token from Global when
 * its reply is 0, or sign on again with the AppKey and AppSecret arguments. Most of them then post
 * a result code to a static Handler, which either shows an error toast or pushes the next page.
 * The pages share static fields (the number, the typed code, the countdown, the argument bundle,
 * the service and key fields, and references to the live number and code pages that the handlers
 * check before touching views), so the number page's onCreateView must run first.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.AccountService;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.global.SignonCall;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

/**
 * Number-entry page. Its static nested threads, fields and handler also serve the code and
 * password pages nested below it.
 */
@SuppressLint("NewApi") public class PhoneRegisterFragment extends BaseFragment {
    /**
     * Argument bundle from the latest onCreateView. It is kept static so the password page's
     * register thread can remove AppCode from it when the server returns error 201035.
     */
    private static Bundle mArgs;
    private EditText mEditText;
    private ImageView mCoin;
    private ImageView mBack;
    /**
     * Set in onCreate and cleared only in onDestroy, so it stays non-null while this page sits in
     * the back stack behind the code page. The static handler and GetVerifyCodeThread reach the
     * page through it.
     */
    private static PhoneRegisterFragment sPhoneRegisterFragment;
    private Button mAgreementButton;
    private Button registerBtn;
    private ImageView mAgreementCheck;
    /**
     * Agreement tick state. It is reset to false whenever the view is created, so the box must be
     * ticked again after returning to this page.
     */
    private boolean isChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published in onCreate rather than onCreateView, so the reference survives while this
        // page's view is destroyed under another page.
        sPhoneRegisterFragment = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_fragmet, container, false);
        ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.register_title));

        // Read again on every view creation. The next lines dereference it at once, so the
        // fragment must be given arguments.
        mArgs = getArguments();

        // Key and secret are written to static fields because the static worker threads sign on
        // with them when no cached signon reply of 0 exists.
        appKey = mArgs.getString("AppKey");
        appSecret = mArgs.getString("AppSecret");

        // The service is static and shared by every worker thread in this file, including those
        // started from the nested pages.
        service = AccountApplication.mApp.mAccountService;
        dbUtil = new DatabaseUtil();

        mEditText = (EditText) v.findViewById(R.id.register_edit);
        mCoin = (ImageView) v.findViewById(R.id.register_coin);
        mBack = (ImageView) v.findViewById(R.id.imageView1);
        mAgreementButton = (Button) v.findViewById(R.id.btn_regist_rule);
        mAgreementCheck = (ImageView) v.findViewById(R.id.check_regist_rule);
        isChecked = false;
        registerBtn = (Button) v.findViewById(R.id.btn_register);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, then hides the keyboard. hideSoftInput swallows
                // any exception if the view or activity is already gone.
                getFragmentManager().popBackStackImmediate();
                hideSoftInput();
            }
        });

        mCoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clear icon. Emptying the field fires the watcher below, which hides this icon
                // again.
                mEditText.setText("");
            }
        });
        
        
        mAgreementCheck.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Flips the tick state and swaps the drawable to match. Registration is refused
                // while the state is false.
                isChecked = isChecked ? false : true ;
                if(isChecked){
                    mAgreementCheck.setImageResource(R.drawable.btn_check_buttonless_on);
                }else{
                    mAgreementCheck.setImageResource(R.drawable.btn_check_buttonless_off);
                }
            }
        });
        
        
        registerBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The agreement must be ticked before the number is even read.
                if(!isChecked){
                    ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.agree_account_agreement));
                }else{
                    
                        // Read at click time as well as in the watcher, so the static number is
                        // current when the dialog, the random-code page or the code page use it.
                        mPhoneStr = mEditText.getText().toString();

                        // Accepts by length and first character only: 11 characters starting with
                        // 1, 10 starting with 0, or 8 not starting with 0. For example, a
                        // 10-character entry beginning with 1 matches none of the three and gets
                        // the phonelimit toast, while an 8-character entry beginning with 5
                        // passes.
                        if (mPhoneStr.length() > 0
                                && ((mPhoneStr.length() == 11) && mPhoneStr.startsWith("1")
                                        || (mPhoneStr.length() == 10) && mPhoneStr.startsWith("0") || (mPhoneStr.length() == 8) && !mPhoneStr.startsWith("0"))) {
                            // Counts send requests across pages. It goes back to 0 only after a
                            // correct SMS code or a correct random code. With the counter at 3,
                            // this click makes it 4, which exceeds 3, so the random-code page
                            // opens instead of the dialog.
                            AccountApplication.mApp.sendMsgTime++;
                            // after more than three requests the random code check comes first
                            if (AccountApplication.mApp.sendMsgTime > 3) {
                                // No verify_fragment exists yet, so a correct code on this page
                                // pops back here and starts GetVerifyCodeThread directly, skipping
                                // the confirm dialog.
                                BaseFragment fr = new RegisterVerifyFragment.RandomCodeFragment();
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.replace(R.id.container, fr, "random_fragment");
                                ft.addToBackStack("random_fragment");
                                ft.commit();
                                hideSoftInput();
                            } else {
                                hideSoftInput();
                                // ConfirmPhoneDialog is an inner class, so its OK button uses this
                                // fragment's loading method and starts GetVerifyCodeThread for the
                                // number captured here.
                                Dialog dialog = new ConfirmPhoneDialog(getActivity(), mPhoneStr);
                                dialog.show();
                            }

                        } else if (mPhoneStr.length() == 0) {
                            ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.account_mobile_notnull));
                        } else {
                            ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.account_phonerecharge_phonelimit));
                        }
                }
            }
        });
        
        // Caps input at 11 characters, the longest accepted form. The filter is installed before
        // setText, so the restored number is capped too.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // Restores the static number when the view is rebuilt, for example after popping back from
        // the random-code or code page, and puts the caret at its end.
        mEditText.setText(mPhoneStr);
        mEditText.setSelection(mPhoneStr.length());

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the static number in step with every edit, and shows the clear icon only
                // while the field has text.
                mPhoneStr = s.toString();
                if (TextUtils.isEmpty(s.toString())) {
                    mCoin.setVisibility(View.GONE);
                } else {
                    mCoin.setVisibility(View.VISIBLE);
                }
            }
        });

        mAgreementButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Shows the agreement text on top with an unnamed back-stack entry, so Back
                // returns to this page.
                ft.replace(R.id.container, new ProtocolFragment(), "protocol_fragment").addToBackStack(null).commit();
            }
        });
        return v;
    }

    /**
     * Hides the keyboard for the number field's window. Any exception, such as getActivity()
     * returning null after detachment, is printed and ignored.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMaganger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so handler messages that arrive after this page is destroyed are dropped
        // by the handler's null check.
        sPhoneRegisterFragment = null;
    }

    /**
     * Resend used by the code page and by the random-code page. The reply of sendMobileAuthCode is
     * discarded and nothing is posted, so the restarted countdown is the only visible effect.
     */
    private static class ReGetVerifyCodeThread extends Thread {
        String msgCon;
        
        public ReGetVerifyCodeThread(String mobile) {
            msgCon = mobile;
        }

        public void run() {
            // Returns silently only when the code page exists and reports no network. If that page
            // reference is null, the request is still attempted.
            if (RegisterVerifyFragment.sRegisterVerifyFragment != null && !NetworkUtil.isNetWorkAvailable(RegisterVerifyFragment.sRegisterVerifyFragment.getActivity())) {
                return;
            }
            // Reuses the cached signon result when its reply is 0, otherwise signs on afresh with
            // the static key and secret. If that also fails, no code is sent.
            SignonInfo info = Global.getSignonInfo();

            if (info == null || info.getReply() != 0) {
                info = new SignonCall(appKey, appSecret, "", "").signon();
            }

            if (info != null && info.getReply() == 0) {
                service.sendMobileAuthCode(info.getToken(), msgCon);
            }
        }
    }

    /**
     * First SMS send, started from the confirm dialog or the random-code page. It posts
     * MSG_VALID_ERROR, with a string resource id in arg1, or MSG_VALID_SUC to the outer handler,
     * which then shows a toast or opens the code page.
     */
    private static class GetVerifyCodeThread extends Thread {

        String msgCon;
        
        public GetVerifyCodeThread(String mobiles) {
            msgCon = mobiles;

        }

        public void run() {
            // Relies on sPhoneRegisterFragment being set: both the network check and the timeout
            // text are read through it.
            if (!NetworkUtil.isNetWorkAvailable(sPhoneRegisterFragment.getActivity())) {
                Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                String msg1 = sPhoneRegisterFragment.getResources().getString(R.string.sockettimeout);
                // ErrorcodeMap turns the timeout text into a string resource id, which the handler
                // later passes to getString.
                message.arg1 = ErrorcodeMap.getErrorcode(msg1);
                // Drops any pending error message first, so at most one error toast is queued.
                mHandler.removeMessages(MSG_VALID_ERROR);
                mHandler.sendMessage(message);
            } else {
                SignonInfo info = Global.getSignonInfo();

                if (info == null || info.getReply() != 0) {

                    info = new SignonCall(appKey, appSecret, "", "").signon();
                }

                if (info != null && info.getReply() == 0) {

                    ReplyInfo reply = service.sendMobileAuthCode(info.getToken(), msgCon);

                    // Results are posted only while the number page is still attached and this
                    // thread was not interrupted. Otherwise the reply is dropped.
                    if (sPhoneRegisterFragment != null && sPhoneRegisterFragment.isAdded() && !interrupted()) {

                        // Three outcomes. A null reply means the request failed and is reported as
                        // a timeout; a non-zero reply carries a server error code that is mapped
                        // to a message; reply 0 means the SMS was sent.
                        if (reply == null) {
                            Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                            String msg1 = sPhoneRegisterFragment.getResources().getString(R.string.sockettimeout);
                            message.arg1 = ErrorcodeMap.getErrorcode(msg1);
                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        } else if (reply != null && reply.getReply() != 0) {
                            Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                            String errcode = reply.getError().getErrorCode();
                            message.arg1 = ErrorcodeMap.getErrorcode(errcode);
                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        } else if (reply != null && reply.getReply() == 0) {

                            Message message = mHandler.obtainMessage(MSG_VALID_SUC);

                            // Success also clears any queued error, so a stale toast cannot follow
                            // the page change.
                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        }
                    }
                } else if (sPhoneRegisterFragment != null && sPhoneRegisterFragment.isAdded()) {
                    Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                    String msg1 = sPhoneRegisterFragment.getResources().getString(R.string.sockettimeout);
                    message.arg1 = ErrorcodeMap.getErrorcode(msg1);
                    mHandler.removeMessages(MSG_VALID_ERROR);
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    
    /**
     * SMS code page, opened by the outer handler under the tag verify_fragment. Its views,
     * countdown and typed code are static so that its static handler and the nested random-code
     * page can reach them.
     */
    public static class RegisterVerifyFragment extends BaseFragment {
        /**
         * Set in onCreate and again in onCreateView, and cleared in onDestroyView and onDestroy.
         * The handler drops every message while this is null, which is the case whenever another
         * page has replaced this one.
         */
        private static RegisterVerifyFragment sRegisterVerifyFragment;

        /**
         * Static views, reassigned on every view creation, so the static handler and nested pages
         * always reach the current page's widgets.
         */
        private static EditText mEditText;
        private static Button mReGetVerifycode;
        private ImageView mBack;
        private TextView mVerifyCodeAttion;
        private static Button registerBtn;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sRegisterVerifyFragment = this;
        }

        /**
         * Forces the keyboard up for the code field: it toggles the soft input, calls a focusIn
         * method on InputMethodManager by reflection, then calls showSoftInput. If that method
         * does not exist, getMethod throws, the catch prints the error, and showSoftInput is
         * skipped, leaving only the toggle's effect.
         */
        public void focusInEditText() {
            try {
                InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMaganger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                Method method = inputMaganger.getClass().getMethod("focusIn", View.class);
                method.invoke(inputMaganger, mEditText);
                Log.d("focusIn", "focusIn process");
                inputMaganger.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void hideSoftInput() {
            try {
                InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMaganger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Restored here because onDestroyView nulls it. Returning from the random-code page
            // rebuilds the view without calling onCreate again.
            sRegisterVerifyFragment = this;
            View v = inflater.inflate(R.layout.register_verifycode_fragment, container, false);
            ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.register_title));

            mEditText = (EditText) v.findViewById(R.id.vertify_edit);
            mEditText.setHint(R.string.verifycode);
            mEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves focus to the decor view first, then back to the field with the resend
                    // button made unfocusable, so the field holds focus before the keyboard is
                    // forced up.
                    getActivity().getWindow().getDecorView().requestFocus();
                    mReGetVerifycode.setFocusable(false);
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    focusInEditText();

                }
            });
            mReGetVerifycode = (Button) v.findViewById(R.id.vertify_btn);

            mVerifyCodeAttion = (TextView) v.findViewById(R.id.loginname);

            registerBtn = (Button) v.findViewById(R.id.btn_register);
            mBack = (ImageView) v.findViewById(R.id.imageView1);

            mBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                    hideSoftInput();
                }
            });

            registerBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Also stored in the static verifyCode, which the password page later sends as
                    // authCode.
                    verifyCode = mEditText.getText().toString();
                    int len = verifyCode.length();

                    // Only emptiness is checked here. The 6-character cap comes from the length
                    // filter, and the server decides whether the code is right.
                    if (len == 0) {
                        ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.verify_code_null));
                    } else {

                        // The handler dismisses this loading state on both MSG_VALID_ERROR and
                        // MSG_VALID_SUC.
                        showLoading_noBack();
                        hideSoftInput();
                        new VerifyCodeThread(verifyCode).start();

                    }
                }
            });

            // Shows the number the code was sent to, taken from the static field set on the number
            // page.
            mVerifyCodeAttion.setText(mPhoneStr);

            mEditText.requestFocus();
            // Codes are capped at 6 characters.
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            mEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the static verifyCode current even if the submit button is never
                    // pressed.
                    verifyCode = s.toString();
                }
            });
            // Every view creation restarts the countdown at 60: the label shows 60s, and the first
            // tick is posted one second later. After 60 ticks the handler reaches 0 and shows the
            // get-code text.
            isCountDown = 60;
            mReGetVerifycode.setFocusable(false);
            mReGetVerifycode.setText(isCountDown + "s");
            // Removes ticks pending from an earlier view, so only one chain decrements the shared
            // counter. Two chains would make it fall by two each second.
            mHandler.removeMessages(MSG_REGETVERIFYCOD_TIMER);
            mHandler.sendEmptyMessageDelayed(MSG_REGETVERIFYCOD_TIMER, 1000);

            mReGetVerifycode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the countdown runs. At 0, a resend counts toward the
                    // limit, and a count above 3 opens the random-code page instead.
                    if (isCountDown == 0) {
                        AccountApplication.mApp.sendMsgTime++;
                        if (AccountApplication.mApp.sendMsgTime > 3) {
                            BaseFragment fr = new RandomCodeFragment();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.container, fr, "random_fragment");
                            ft.addToBackStack("random_fragment");
                            ft.commit();
                            hideSoftInput();
                        } else {
                            // Resends without waiting for a result and restarts the countdown. No
                            // removeMessages call is needed because the tick chain stopped when
                            // the count reached 0.
                            new ReGetVerifyCodeThread(mPhoneStr).start();
                            isCountDown = 60;
                            mReGetVerifycode.setText(isCountDown + "s");

                            Message message = mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                            mHandler.sendMessageDelayed(message, 1000);

                        }
                    }
                    // Keeps the button out of the focus order after every tap.
                    mReGetVerifycode.setFocusable(false);
                }
            });

            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            sRegisterVerifyFragment = null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Cleared when the view goes, for example when the random-code or password page
            // replaces this one. The handler then stops touching stale views, and the countdown
            // chain ends at its next tick.
            sRegisterVerifyFragment = null;
        }

        /**
         * Inner thread that checks the typed code against the static phone number with
         * checkMobileAuthCode. It uses this fragment's isAdded() to decide whether to post the
         * result.
         */
        private class VerifyCodeThread extends Thread {

            String msgCon;
            
            public VerifyCodeThread(String vertifyCode) {
                msgCon = vertifyCode;
            }

            public void run() {
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                    // Builds the timeout text from the application context rather than the
                    // activity.
                    String msg1 = AccountApplication.context.getResources().getString(R.string.sockettimeout);
                    message.arg1 = ErrorcodeMap.getErrorcode(msg1);
                    mHandler.removeMessages(MSG_VALID_ERROR);
                    mHandler.sendMessage(message);
                } else {

                    ReplyInfo reply = null;
                    SignonInfo info = Global.getSignonInfo();

                    if (info == null || info.getReply() != 0) {

                        info = new SignonCall(appKey, appSecret, "", "").signon();
                    }

                    // If signon fails, reply stays null and is reported below as a timeout.
                    if (info != null && info.getReply() == 0) {
                        reply = service.checkMobileAuthCode(info.getToken(), mPhoneStr, msgCon);
                    }

                    // Nothing is posted once this fragment is detached or the thread was
                    // interrupted.
                    if (isAdded() && !interrupted()) {

                        if (reply == null) {
                            Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                            String msg1 = getActivity().getResources().getString(R.string.sockettimeout);
                            message.arg1 = ErrorcodeMap.getErrorcode(msg1);
                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        } else if (reply != null && reply.getReply() != 0) {
                            Message message = mHandler.obtainMessage(MSG_VALID_ERROR);
                            String errcode = reply.getError().getErrorCode();
                            message.arg1 = ErrorcodeMap.getErrorcode(errcode);
                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        } else if (reply != null && reply.getReply() == 0) {

                            Message message = mHandler.obtainMessage(MSG_VALID_SUC);

                            mHandler.removeMessages(MSG_VALID_ERROR);
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        }

        /**
         * Static handler shared by the code page, its check thread and the random-code page. The
         * no-argument constructor binds it to the looper of the thread that initialises this
         * class.
         */
        @SuppressLint("HandlerLeak") private static Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // Messages are dropped while no code page is attached or its activity is
                // finishing. A dropped tick is not re-posted, so the countdown stops until
                // onCreateView starts a new one.
                if (sRegisterVerifyFragment == null) {
                    Log.d("sRegisterVerifyFragment", "sRegisterVerifyFragment isnull");
                    return;
                }

                if (!sRegisterVerifyFragment.isAdded() || sRegisterVerifyFragment.getActivity().isFinishing()) {
                    Log.d("sRegisterVerifyFragment", "sRegisterVerifyFragment isfinishing");
                    return;
                }

                switch (msg.what) {
                case MSG_VALID_ERROR:
                    BaseFragment.dismissLoading();
                    // arg1 holds a string resource id produced by ErrorcodeMap.
                    ViewUtil.showToast(sRegisterVerifyFragment.getActivity(), sRegisterVerifyFragment.getString(msg.arg1));
                    break;
                case MSG_REGETVERIFYCOD_TIMER: {
                    // One tick per second. With isCountDown at 2, this tick makes it 1, shows 1s
                    // and posts another tick. The next tick makes it 0, shows the get-code text
                    // and stops, which lets resend taps through.
                    isCountDown--;
                    mReGetVerifycode.setFocusable(false);
                    if (isCountDown == 0) {

                        mReGetVerifycode.setText(R.string.get_verifycode);
                        mHandler.removeMessages(MSG_REGETVERIFYCOD_TIMER);

                    } else {
                        mReGetVerifycode.setText(isCountDown + "s");

                        Message message = mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                        mHandler.sendMessageDelayed(message, 1000);
                    }
                }
                    break;

                case MSG_VALID_SUC: {
                    // A correct code clears the send counter, so the next request counts from one
                    // again.
                    AccountApplication.mApp.sendMsgTime = 0;
                    BaseFragment.dismissLoading();
                    BaseFragment fr = new RegisterPasswordFragment();
                    // The password page gets the same signon listener and is pushed under
                    // back-stack name password_fragment, so Back returns to this page.
                    fr.setSignonListener(mSignonListener);
                    FragmentTransaction ft = sRegisterVerifyFragment.getActivity().getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, fr, "password_fragment");
                    ft.addToBackStack("password_fragment");
                    ft.commit();
                }
                    break;
                }
            }
        };
        /**
         * Latest typed SMS code. The password page's register thread reads it as authCode.
         */
        private static String verifyCode = "";
        /**
         * Seconds left before a resend is allowed. It is static so the handler and the random-code
         * page can reset and read it.
         */
        private static int isCountDown = 60;
        /**
         * These message codes only need to be distinct within this handler. The outer handler uses
         * its own values.
         */
        private static final int MSG_VALID_ERROR = 0;
        private static final int MSG_VALID_SUC = 7;
        private static final int MSG_FISNISH = 5;
        private static final int MSG_REGETVERIFYCOD_TIMER = 6;

        /**
         * Local check shown after more than three send requests. It displays a four-digit number
         * and requires the user to type it back before another SMS is requested.
         */
        @SuppressLint("ValidFragment") public static class RandomCodeFragment extends BaseFragment {

            private EditText mEditText;
            private TextView mTitle;
            private TextView mRandomText;
            private Button mNextButton;
            private ImageView mBack;
            /**
             * Typed text, kept so that a rebuilt view shows it again.
             */
            private String mRandomCode = "";
            private String mRandomTextContent = "";

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.randomcode_fragment, container, false);
                ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.random_code_title));

                mTitle = (TextView) v.findViewById(R.id.random_code_title);
                mTitle.setText(R.string.main_register);
                mEditText = (EditText) v.findViewById(R.id.random_code_edit);
                // The field accepts up to 11 characters, but only an exact match of the four-digit
                // number passes.
                mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                mRandomText = (TextView) v.findViewById(R.id.textView2);
                // nextInt(9000) yields 0 to 8999, so adding 1000 gives 1000 to 9999, which is
                // always four digits. A new number is drawn on every view creation.
                mRandomTextContent = String.valueOf(new Random().nextInt(9000) + 1000);

                mRandomText.setText(mRandomTextContent);
                mNextButton = (Button) v.findViewById(R.id.next);
                mBack = (ImageView) v.findViewById(R.id.imageView1);
                mBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStackImmediate();
                        hideSoftInput();
                    }
                });

                mEditText.requestFocus();
                // Restores the previously typed text and puts the caret at its end.
                mEditText.setText(mRandomCode);

                mEditText.setSelection(mRandomCode.length());
                mEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mNextButton.setFocusable(false);
                        mEditText.setFocusable(true);
                        mEditText.requestFocus();
                        focusInEditText();
                    }
                });
                mEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mRandomCode = s.toString();

                    }
                });

                mNextButton.setFocusable(false);

                mNextButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRandomCode = mEditText.getText().toString();
                        // Tells the two entry points apart. A verify_fragment in the manager means
                        // the user came from the code page's resend button; otherwise they came
                        // from the number page.
                        boolean fromVerify = getFragmentManager().findFragmentByTag("verify_fragment") != null;
                        if (fromVerify) {
                            mReGetVerifycode.setFocusable(false);
                        }
                        // Correct code from the number page: pop back to it, clear the counter and
                        // send the first SMS. The outer handler then opens the code page on
                        // success.
                        if (mRandomCode.equals(mRandomTextContent) && !fromVerify) {
                            getFragmentManager().popBackStackImmediate();
                            AccountApplication.mApp.sendMsgTime = 0;
                            hideSoftInput();
                            new GetVerifyCodeThread(mPhoneStr).start();
                        } else if (mRandomCode.equals(mRandomTextContent)) {
                            new ReGetVerifyCodeThread(mPhoneStr).start();
                            isCountDown = 60;
                            mReGetVerifycode.setText(isCountDown + "s");
                            mHandler.removeMessages(MSG_REGETVERIFYCOD_TIMER);
                            Message message = mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                            mHandler.sendMessageDelayed(message, 1000);
                            getFragmentManager().popBackStackImmediate();
                            AccountApplication.mApp.sendMsgTime = 0;
                            hideSoftInput();
                        } else if (mRandomCode.length() == 0) {
                            ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.randomcode_notnull));
                        } else {
                            ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.randomcode_errorl));
                        }
                    }
                });

                return v;
            }

            /**
             * Same keyboard-forcing sequence as the code page's focusInEditText, aimed at this
             * page's field. showSoftInput is skipped if the reflective lookup throws.
             */
            public void focusInEditText() {

                try {
                    InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMaganger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                    Method method = inputMaganger.getClass().getMethod("focusIn", View.class);
                    method.invoke(inputMaganger, mEditText);
                    Log.d("focusIn", "focusIn process");
                    inputMaganger.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void hideSoftInput() {
                try {
                    InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMaganger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Password page, reached after a correct SMS code. The two fields must match and be 6 to
         * 15 characters long; a thread then registers the account with the stored number and code.
         */
        @SuppressLint("ValidFragment") 
        public static class RegisterPasswordFragment extends BaseFragment {

            /**
             * The two fields are compared for equality before submit, so the second one acts as a
             * repeat of the first.
             */
            private EditText mOldPsw;

            private EditText mNewPsw;
            private TextView textView1;
            private TextView mtitil;
            private Button mDone;
            private ImageView mBack;
            private ImageView mOldCoin;
            private ImageView mNewCoin;
            private ImageView mOldDeleteCoin;
            private ImageView mNewDeleteCoin;
            /**
             * True while the matching field is masked. Each eye tap flips it.
             */
            private boolean isOldPsw = true;
            private boolean isNewPsw = true;
            private String mOldPswText;
            private String mNewPswText;
            /**
             * Message codes for this fragment's own handler. MSG_FISNISH comes from the enclosing
             * class.
             */
            private static final int MSG_DISMISS = 2;
            private static final int MSG_REGISTER_ERROR = 3;
            private static final int MSG_REGISTER_SUC = 4;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.reset_new_password_fragment, container, false);
                ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.resetpassword_title));

                mtitil = (TextView) v.findViewById(R.id.resetpassword_title);
                textView1 = (TextView) v.findViewById(R.id.textView1);
                mtitil.setText(R.string.set_password);
                textView1.setText(String.format(getActivity().getResources().getString(R.string.reset_new_ps), AccountApplication.getAppName(getActivity())));
                mDone = (Button) v.findViewById(R.id.next);
                mOldCoin = (ImageView) v.findViewById(R.id.password_coin);
                mNewCoin = (ImageView) v.findViewById(R.id.new_password_coin);
                mDone.setText(R.string.done);

                mOldPsw = (EditText) v.findViewById(R.id.old_password);
                mNewPsw = (EditText) v.findViewById(R.id.new_password);

                mOldDeleteCoin = (ImageView) v.findViewById(R.id.password_delete);
                mNewDeleteCoin = (ImageView) v.findViewById(R.id.new_password_delete);
                mBack = (ImageView) v.findViewById(R.id.imageView1);

                mBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStackImmediate();
                    }
                });

                mOldPsw.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the delete icon only while the field has text.
                        if (TextUtils.isEmpty(s.toString())) {
                            mOldDeleteCoin.setVisibility(View.GONE);
                        } else {
                            mOldDeleteCoin.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mNewPsw.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            mNewDeleteCoin.setVisibility(View.GONE);
                        } else {
                            mNewDeleteCoin.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mOldDeleteCoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOldPsw.setText("");
                    }
                });

                mNewDeleteCoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mNewPsw.setText("");
                    }
                });

                mOldCoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When masked, switches to plain text and the open-eye icon; otherwise
                        // switches back to dots. The caret is then placed at the end of the text.
                        if (isOldPsw) {
                            mOldCoin.setImageResource(R.drawable.ic_display_on);
                            mOldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                        } else {
                            mOldCoin.setImageResource(R.drawable.ic_display);
                            mOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());

                        }
                        isOldPsw = !isOldPsw;
                        mOldPsw.postInvalidate();
                        CharSequence charSequence = mOldPsw.getText();

                        if (charSequence instanceof Spannable) {

                            Spannable spanText = (Spannable) charSequence;

                            Selection.setSelection(spanText, charSequence.length());
                        }
                    }
                });

                mNewCoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isNewPsw) {
                            mNewCoin.setImageResource(R.drawable.ic_display_on);
                            mNewPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                        } else {
                            mNewCoin.setImageResource(R.drawable.ic_display);
                            mNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        isNewPsw = !isNewPsw;
                        mNewPsw.postInvalidate();
                        CharSequence charSequence = mNewPsw.getText();
                        if (charSequence instanceof Spannable) {

                            Spannable spanText = (Spannable) charSequence;

                            Selection.setSelection(spanText, charSequence.length());
                        }
                    }
                });

                mDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOldPswText = mOldPsw.getText().toString();
                        mNewPswText = mNewPsw.getText().toString();
                        // Checks run in order: both fields filled, then equal, then length. For
                        // example, matching 5-character entries get the passwordVal toast, 6 to 15
                        // characters proceed, and 16 are refused. Only the first field's length is
                        // tested, since both are equal by then.
                        if (SDKUtil.isEmpty(mOldPswText) || SDKUtil.isEmpty(mNewPswText)) {
                            ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.phone_passnull));
                        } else {
                            if (!mOldPswText.equals(mNewPswText)) {
                                ViewUtil.showToast(getActivity(), getActivity().getString(R.string.psw_not_same));
                            } else {
                                if (mOldPswText.length() > 15 || mOldPswText.length() < 6) {
                                    ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.passwordVal));
                                } else {
                                    showLoading();
                                    // This VerifyCodeThread is this class's own register thread,
                                    // not the code page's checker, and it receives the password.
                                    new VerifyCodeThread(mOldPswText).start();
                                }
                            }
                        }
                    }
                });
                return v;
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Unless the activity is finishing, pops every back-stack entry down to and
                // including the one named register_fragment, if that entry exists.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getFragmentManager().popBackStack("register_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

            /**
             * Instance handler for the register result. It ignores messages once the fragment is
             * detached or the activity is finishing.
             */
            @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

                public void handleMessage(Message msg) {

                    if (!RegisterPasswordFragment.this.isAdded() || RegisterPasswordFragment.this.getActivity().isFinishing()) {
                        return;
                    }

                    switch (msg.what) {

                    case MSG_DISMISS: {
                        BaseFragment.dismissLoading();
                    }
                        break;
                    case MSG_REGISTER_ERROR: {
                        BaseFragment.dismissLoading();
                        // obj carries the ready-made error text.
                        ViewUtil.showToast(getActivity(), msg.obj + "");
                    }
                        break;
                    case MSG_REGISTER_SUC: {
                        // Shows the success text, then finishes the activity 200 ms later. If the
                        // fragment is detached by then, the guard above ignores the finish
                        // message.
                        BaseFragment.successLoading(String.valueOf(msg.obj));
                        mHandler.sendEmptyMessageDelayed(MSG_FISNISH, 200);
                    }
                        break;
                    case MSG_FISNISH: {
                        getActivity().finish();
                    }
                        break;
                    }

                }
            };

            /**
             * Registration thread. It sends mobilephone, authCode, password and deviceId to
             * mobileAuthCodeRegist, queues a toast or success message, and reports to the signon
             * listener with -1 for success and 1 for failure.
             */
            private class VerifyCodeThread extends Thread {

                String msgCon;
                
                public VerifyCodeThread(String vertifyCode) {
                    msgCon = vertifyCode;
                }

                public void run() {

                    // Captured once, so every post in this run goes to the same handler.
                    final Handler handler = mHandler;

                    Bundle mBundle = new Bundle();
                    // The no-network path only shows a toast. The signon listener is not called
                    // because the callback sits in the other branch.
                    if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                        mBundle.putInt("Reply", 1);
                        Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                        String msg1 = AccountApplication.context.getResources().getString(R.string.sockettimeout);
                        message.obj = msg1;
                        handler.removeMessages(MSG_REGISTER_ERROR);
                        handler.sendMessage(message);
                    } else {

                        SignonReplyInfo reply = null;
                        SignonInfo info = Global.getSignonInfo();

                        if (info == null || info.getReply() != 0) {

                            info = new SignonCall(appKey, appSecret, "", "").signon();
                        }

                        if (info != null && info.getReply() == 0) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("mobilephone", mPhoneStr);
                            // authCode is the static verifyCode from the code page, and
                            // mobilephone is the static number from the first page.
                            params.put("authCode", verifyCode);
                            params.put("password", msgCon);
                            params.put("deviceId", DeviceConfig.getDeviceId(getActivity()));
                            
                            reply = service.mobileAuthCodeRegist(params);
                        }

                        // Both the message and the listener callback are skipped once the fragment
                        // is detached or the thread was interrupted.
                        if (isAdded() && !interrupted()) {

                            int callBackResult = -1;
                            if (reply == null) {
                                mBundle.putInt("Reply", 1);
                                callBackResult = 1;
                                Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                                String msg1 = getActivity().getResources().getString(R.string.sockettimeout);
                                message.obj = msg1;
                                handler.removeMessages(MSG_REGISTER_ERROR);
                                handler.sendMessage(message);
                            } else if (reply != null && reply.getReply() != 0) {
                                callBackResult = 1;
                                mBundle.putInt("Reply", 1);
                                mBundle.putString("ErrCode", reply.getError().getErrorCode());
                                mBundle.putString("ErrDesc", reply.getError().getErrorName());

                                String errCode = reply.getError().getErrorCode();

                                // For this server error code, the AppCode entry is removed from
                                // the shared argument bundle before the message is shown.
                                if ("201035".equals(errCode)) {
                                    mArgs.remove("AppCode");
                                }

                                // The error code maps to a string resource id, which is resolved
                                // to text here and carried in obj.
                                String failedReason = RegisterPasswordFragment.this.getResources().getString(ErrorcodeMap.getErrorcode(errCode));

                                Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                                message.obj = failedReason;
                                handler.sendMessage(message);

                            } else if (reply != null && reply.getReply() == 0) {
                                // On success, the bundle carries the token and its expiry, the
                                // login name, the subscriber and customer ids, and the refresh
                                // token with its expiry.
                                callBackResult = -1;
                                mBundle.putInt("Reply", reply.getReply());
                                mBundle.putString("Token", reply.getToken());
                                mBundle.putInt("ValidTime", reply.getTokenExpireTime());
                                mBundle.putString("Name", reply.getLoginName());
                                mBundle.putInt("SubscriberId", reply.getSubscriberId());
                                mBundle.putInt("CustomerId", reply.getCustomerId());
                                mBundle.putString("RefreshToken", reply.getRefreshToken());
                                mBundle.putInt("RefreshTokenExpiredTime", reply.getRefreshTokenExpiredTime());
                                // Stores the number and password through a new database
                                // connection, replacing the static dbUtil created in onCreateView.
                                dbUtil = DatabaseUtil.getConnection(getActivity());
                                dbUtil.insertLogin(mPhoneStr, msgCon);
                                Message message = handler.obtainMessage(MSG_REGISTER_SUC);
                                message.obj = getResources().getString(R.string.registerSuccess);
                                handler.sendMessage(message);
                            }

                            // Called for success and for server or null-reply failures alike,
                            // after the UI message is queued. callBackResult is 1 for any failure.
                            if (RegisterPasswordFragment.mSignonListener != null) {
                                RegisterPasswordFragment.mSignonListener.onSignonResult(callBackResult, mBundle);
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Phone number shared by all pages. The number field's watcher and click write it; the code
     * check, both send threads and the register request read it. Being static, it keeps its value
     * across page rebuilds.
     */
    private static String mPhoneStr = "";

    /**
     * Non-static inner dialog, so getString and showLoading_noBack resolve on the enclosing
     * fragment.
     */
    class ConfirmPhoneDialog extends Dialog implements View.OnClickListener {
        private Button ok;
        private Button cancel;
        private TextView phoneText;
        private String phoneNum;

        public ConfirmPhoneDialog(Context context, String string) {
            super(context, R.style.mydialog);
            phoneNum = string;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.confirm_phone_num);
            // Stretches the dialog window to fill the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            phoneText = (TextView) findViewById(R.id.phone);
            // Shows the number in the send_vertify_to text through the fragment's formatted
            // getString.
            phoneText.setText(getString(R.string.send_vertify_to, phoneNum));
            ok = (Button) findViewById(R.id.btn_confirm);
            cancel = (Button) findViewById(R.id.btn_cancel);
            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        public void onClick(View view) {

            // OK dismisses the dialog, shows loading and sends the first SMS for the number
            // captured at construction. Cancel only dismisses, and the send counter stays
            // incremented from the click that opened the dialog.
            if (view.equals(ok)) {
                dismiss();
                showLoading_noBack();
                new GetVerifyCodeThread(phoneNum).start();
            } else if (view.equals(cancel)) {
                dismiss();
            }

        }

    }

    /**
     * Outer handler for GetVerifyCodeThread results. It only checks that the number page reference
     * is non-null, since that reference stays set while the page is in the back stack.
     */
    @SuppressLint("HandlerLeak") private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (sPhoneRegisterFragment == null) {
                return;
            }
            switch (msg.what) {
            case MSG_VALID_ERROR:
                BaseFragment.dismissLoading();
                // arg1 is the string resource id from ErrorcodeMap.
                ViewUtil.showToast(sPhoneRegisterFragment.getActivity(), sPhoneRegisterFragment.getString(msg.arg1));
                break;

            case MSG_VALID_SUC: {

                sPhoneRegisterFragment.hideSoftInput();
                BaseFragment.dismissLoading();
                // The page's own argument bundle, with the number added under mobile, becomes the
                // code page's arguments, so AppKey and AppSecret travel with it.
                Bundle args = sPhoneRegisterFragment.getArguments();
                args.putString("mobile", mPhoneStr);
                BaseFragment fr = new RegisterVerifyFragment();
                fr.setArguments(args);
                fr.setSignonListener(mSignonListener);
                FragmentTransaction ft = sPhoneRegisterFragment.getFragmentManager().beginTransaction();
                // The tag verify_fragment is what the random-code page looks up to learn it was
                // opened from the code page.
                ft.replace(R.id.container, fr, "verify_fragment");
                ft.addToBackStack("verify_fragment");
                ft.commit();
            }
                break;

            }
        }
    };
    /**
     * Distinct from the code page's handler values, because each handler compares only against its
     * own.
     */
    private static final int MSG_VALID_ERROR = 0;
    private static final int MSG_VALID_SUC = 2;
    /**
     * Static so the static worker threads can use them. The number page's onCreateView sets all
     * four, so it must run before any thread starts.
     */
    private static AccountService service;
    private static DatabaseUtil dbUtil;
    private static String appKey;
    private static String appSecret;
}
