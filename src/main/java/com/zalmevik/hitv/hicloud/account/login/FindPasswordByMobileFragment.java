/*
 * Runs a phone-number password recovery flow built from stacked fragments: a phone entry screen,
 * an optional four-digit captcha, a code entry screen with a resend countdown, and a new-password
 * screen. Each network step runs on a plain Thread. The thread reuses or renews a sign-on through
 * Global or SignonCall, calls AccountService, and posts a Message to a Handler, which updates the
 * UI and replaces the fragment in R.id.container. The screens share state through static fields:
 * the phone number, the typed code, the app key and secret, the service, and static references to
 * the live phone and verify screens. The outer onCreateView must run first, because it fills
 * appKey, appSecret and service, which every later thread uses.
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
import android.view.WindowManager;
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
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

/**
 * Phone entry screen of the flow. It checks the typed number, confirms it in a dialog and requests
 * a code, and its nested classes hold the later screens. Its static fields outlive any single
 * instance, so a recreated screen shows the last number again.
 */
@SuppressLint("NewApi")
public class FindPasswordByMobileFragment extends BaseFragment {
    private TextView mTitle;
    private TextView textView1;
    private ImageView mCoin;
    private EditText mEditText;
    private Button mAgreementButton;
    private Button mRegisterBtn;
    private ImageView mBack;
    /**
     * Last phone number typed or submitted. It is static, so both captcha screens, the verify
     * screen and the password thread read the same value without passing it in arguments. It
     * starts empty, so the first view shows an empty field.
     */
    private static String mPhoneStr = "";
    private static DatabaseUtil dbUtil;
    /**
     * Argument bundle of the newest instance, set in onCreateView. The password thread removes its
     * AppCode entry when the server answers with one particular error code.
     */
    private static Bundle mArgs;
    /**
     * AccountService taken from AccountApplication.mApp in onCreateView. Every thread in this file
     * calls it, so no request can start before a phone screen has been created.
     */
    private static AccountService service;
    /**
     * Read from the AppKey and AppSecret arguments in onCreateView. Every thread passes them to
     * SignonCall when no usable cached sign-on exists. They stay null until a phone screen has
     * been created.
     */
    private static String appKey, appSecret;
    /**
     * Set to the newest instance in onCreateView. GetVerifyCodeThread and mHandler are static, so
     * they reach this screen's activity and views only through this field, and they do nothing
     * while it is null.
     */
    private static FindPasswordByMobileFragment sFindPasswordByMobileFragment = null;

    /**
     * Hides the keyboard for the window that holds the phone field. Any exception, for example
     * from getActivity() returning null once the fragment is detached, is caught and printed, so
     * callers never fail here.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before anything else, so a code request started from this screen, or from the
        // captcha screen it opens, reports back to this instance.
        sFindPasswordByMobileFragment = this;
        View v = inflater.inflate(R.layout.register_fragmet, container, false);
        ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v
                .findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.register_title));
        // The arguments must not be null, because mArgs is read right away. A missing AppKey or
        // AppSecret entry gives null, which then flows into SignonCall.
        mArgs = getArguments();
        appKey = mArgs.getString("AppKey");
        appSecret = mArgs.getString("AppSecret");
        service = AccountApplication.mApp.mAccountService;
        // This instance is replaced by DatabaseUtil.getConnection in the password thread before it
        // is used to store the login.
        dbUtil = new DatabaseUtil();
        mTitle = (TextView) v.findViewById(R.id.register_title);
        // The layout's rule button and check view are made invisible, leaving only the phone field
        // and the submit button in use on this screen.
        v.findViewById(R.id.btn_regist_rule).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.check_regist_rule).setVisibility(View.INVISIBLE);
        mCoin = (ImageView) v.findViewById(R.id.register_coin);
        mBack = (ImageView) v.findViewById(R.id.imageView1);
        mTitle.setText(R.string.password_findpasswd1);
        textView1 = (TextView) v.findViewById(R.id.textView1);
        textView1.setText(R.string.input_phone);
        mEditText = (EditText) v.findViewById(R.id.register_edit);
        mAgreementButton = (Button) v.findViewById(R.id.btn_regist_rule);
        mRegisterBtn = (Button) v.findViewById(R.id.btn_register);
        mRegisterBtn.setText(R.string.btn_upload);
        // mCoin acts as a clear button. The text watcher below shows it only while the field holds
        // text.
        mCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        // Pops this screen at once and then hides the keyboard. mPhoneStr keeps its value, so
        // coming back to this screen shows the same number.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
                hideSoftInput();
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read straight from the field, so the check below sees exactly what is on screen
                // at the moment of the press.
                mPhoneStr = mEditText.getText().toString();
                // Three shapes pass: 11 characters starting with 1, 10 starting with 0, or 8 not
                // starting with 0. For example, a 10-character entry starting with 0 passes. An
                // 8-character entry starting with 0, or any 9-character entry, falls through to
                // the format toast. Only length and first character are checked; the other
                // characters are not tested to be digits.
                if ((mPhoneStr.length() > 0 && ((mPhoneStr.length() == 11 && mPhoneStr.startsWith("1"))
                        || (mPhoneStr.length() == 10 && mPhoneStr.startsWith("0")) || (mPhoneStr.length() == 8 && !mPhoneStr
                        .startsWith("0"))))) {
                    // after more than three code requests, a captcha has to be solved first
                    ++AccountApplication.mApp.sendMsgTime;
                    // The counter lives on AccountApplication.mApp, so it keeps counting across
                    // screens and instances. Starting from 0, presses one to three open the
                    // dialog. The fourth press raises the count to 4 and opens the captcha, which
                    // sets the count back to 0 once it is solved.
                    if (AccountApplication.mApp.sendMsgTime > 3) {
                        // RandomCodeFragment here is this class's own member class. When solved,
                        // it requests a code for mPhoneStr directly, without the confirmation
                        // dialog.
                        BaseFragment fr = new RandomCodeFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.container, fr, "random_fragment");
                        // The named back stack entry lets the captcha's own pop, or the back key,
                        // return to this screen with the field intact.
                        ft.addToBackStack("random_fragment");
                        ft.commit();
                    } else {
                        // The dialog keeps the number as read at this moment. Confirming the
                        // dialog starts the code request for that value.
                        Dialog dialog = new ConfirmPhoneDialog(getActivity(), mPhoneStr);
                        dialog.show();
                    }
                    hideSoftInput();
                } else if (mPhoneStr.length() == 0) {
                    ViewUtil.showToast(
                            getActivity(),
                            getActivity().getResources().getString(R.string.account_mobile_notnull));
                } else {
                    ViewUtil.showToast(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.account_phonerecharge_phonelimit));
                }
            }
        });
        // Caps input at 11 characters, the length of the longest shape the submit check accepts.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // Restores the static number into the field and places the cursor after it, so a returning
        // user continues typing at the end.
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
                // Keeps mPhoneStr in step with every edit, so the captcha screen's request later
                // uses whatever is currently typed, even without another submit press.
                mPhoneStr = s.toString();
                if (TextUtils.isEmpty(s.toString())) {
                    mCoin.setVisibility(View.GONE);
                } else {
                    mCoin.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens ProtocolFragment over this screen with an unnamed back stack entry, so back
        // returns here.
        mAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container, new ProtocolFragment(), "protocol_fragment")
                        .addToBackStack(null).commit();
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Full-screen dialog that shows the number and asks for confirmation. It is an inner class, so
     * it reaches the fragment's strings and its loading call through
     * FindPasswordByMobileFragment.this.
     */
    class ConfirmPhoneDialog extends Dialog implements View.OnClickListener {
        private Button ok;
        private Button cancel;
        private String phoneNum;
        private TextView phoneText;


        public ConfirmPhoneDialog(Context context, String phoneNum) {
            super(context, R.style.mydialog);
            this.phoneNum = phoneNum;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.confirm_phone_num);
            // Called after setContentView, so the dialog window fills the screen in both
            // directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            phoneText = (TextView) findViewById(R.id.phone);
            // send_vertify_to is a format string, and phoneNum fills its argument.
            phoneText.setText(FindPasswordByMobileFragment.this.getString(R.string.send_vertify_to, phoneNum));

            ok = (Button) findViewById(R.id.btn_confirm);
            cancel = (Button) findViewById(R.id.btn_cancel);
            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The two buttons are told apart by equals against the stored references, so a click
            // from any other view does nothing.
            if (v.equals(ok)) {
                dismiss();
                // The dialog closes before loading starts. Each message that GetVerifyCodeThread
                // posts is handled in mHandler with BaseFragment.dismissLoading.
                FindPasswordByMobileFragment.this.showLoading_noBack();
                new GetVerifyCodeThread(phoneNum).start();
            } else if (v.equals(cancel)) {
                dismiss();
            }
        }
    }

    /**
     * Requests a code for the number in msgCon off the main thread and reports through the static
     * mHandler. A zero reply gives MSG_VALID_SUC; every failure gives MSG_VALID_ERROR with a
     * string resource id in arg1. It is static, so it sees the screen only through
     * sFindPasswordByMobileFragment.
     */
    private static class GetVerifyCodeThread extends Thread {
        String msgCon;

        public GetVerifyCodeThread(String str) {
            msgCon = str;
        }

        @Override
        public void run() {
            if (sFindPasswordByMobileFragment != null) {
                Handler handler = mHandler;
                boolean netWorkStatus = NetworkUtil.isNetWorkAvailable(
                        sFindPasswordByMobileFragment.getActivity());
                // With no network, neither sign-on nor the request is tried. The text of
                // R.string.sockettimeout is mapped through ErrorcodeMap.getErrorcode to the id
                // that the handler shows.
                if (!netWorkStatus) {
                    Message message = handler.obtainMessage(MSG_VALID_ERROR);
                    String failedReason = sFindPasswordByMobileFragment.getActivity().getResources()
                            .getString(R.string.sockettimeout);
                    message.arg1 = ErrorcodeMap.getErrorcode(failedReason);
                    // Removing a queued MSG_VALID_ERROR first keeps at most one error pending in
                    // the handler at a time.
                    handler.removeMessages(MSG_VALID_ERROR);
                    handler.sendMessage(message);
                } else {
                    // A cached sign-on is reused only when its reply is 0. A null or failed
                    // sign-on triggers a fresh SignonCall with the static key and secret and two
                    // empty strings.
                    SignonInfo info = Global.getSignonInfo();
                    if (info == null || info.getReply() != 0) {
                        info = new SignonCall(appKey, appSecret, "", "").signon();
                    }
                    if (info != null && info.getReply() == 0) {
                        // Blocking network call on this worker thread. A null result is treated
                        // below in the same way as a timeout.
                        ReplyInfo reply = service.sendMobileAuthCode(info.getToken(), msgCon);

                        // Results are posted only while the fragment is still added and the thread
                        // was not interrupted. Thread.interrupted also clears the interrupt flag.
                        // Otherwise nothing is posted for this request.
                        if ((sFindPasswordByMobileFragment != null && sFindPasswordByMobileFragment.isAdded())
                                && !Thread.interrupted()) {
                            if (reply == null) {
                                Message message = handler.obtainMessage(MSG_VALID_ERROR);
                                String failedReason = sFindPasswordByMobileFragment.getActivity()
                                        .getResources().getString(R.string.sockettimeout);
                                message.arg1 = ErrorcodeMap.getErrorcode(failedReason);
                                handler.removeMessages(MSG_VALID_ERROR);
                                handler.sendMessage(message);
                            } else if (reply != null && reply.getReply() != 0) {
                                Message message = handler.obtainMessage(MSG_VALID_ERROR);
                                // The server's error code string is mapped to a resource id, which
                                // the handler passes straight to getString.
                                String errorCode = reply.getError().getErrorCode();
                                message.arg1 = ErrorcodeMap.getErrorcode(errorCode);
                                handler.removeMessages(MSG_VALID_ERROR);
                                handler.sendMessage(message);
                            } else if (reply != null && reply.getReply() == 0) {
                                Message message = handler.obtainMessage(MSG_VALID_SUC);
                                // Success also clears any queued error, so a stale failure toast
                                // cannot follow the move to the verify screen.
                                handler.removeMessages(MSG_VALID_ERROR);
                                handler.sendMessage(message);

                            }
                        }
                    } else if (sFindPasswordByMobileFragment != null && sFindPasswordByMobileFragment.isAdded()) {
                        Message message = handler.obtainMessage(MSG_VALID_ERROR);
                        String failedReason = sFindPasswordByMobileFragment.getActivity().getResources()
                                .getString(R.string.sockettimeout);
                        message.arg1 = ErrorcodeMap.getErrorcode(failedReason);
                        handler.removeMessages(MSG_VALID_ERROR);
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Codes for this class's static handler. RegisterVerifyFragment declares its own
     * MSG_VALID_ERROR and MSG_VALID_SUC with other values, and those shadow these inside it.
     */
    private static final int MSG_VALID_ERROR = 0;
    private static final int MSG_VALID_SUC = 2;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first loads this class. Every message is ignored until a phone screen has been created.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sFindPasswordByMobileFragment != null) {
                switch (msg.what) {
                case MSG_VALID_ERROR:
                    BaseFragment.dismissLoading();
                    // arg1 holds a string resource id from ErrorcodeMap, so getString turns it
                    // into the toast text.
                    ViewUtil.showToast(sFindPasswordByMobileFragment.getActivity(),
                            sFindPasswordByMobileFragment.getActivity().getString(msg.arg1));
                    break;
                case MSG_VALID_SUC:
                    BaseFragment.dismissLoading();
                    if (sFindPasswordByMobileFragment != null) {
                        sFindPasswordByMobileFragment.hideSoftInput();
                        // The fragment's own argument bundle gets the mobile entry added and is
                        // passed on as the same object. The verify screen therefore sees AppKey,
                        // AppSecret and mobile together.
                        Bundle mArgs = sFindPasswordByMobileFragment.getArguments();
                        mArgs.putString("mobile", mPhoneStr);
                        BaseFragment fr = new RegisterVerifyFragment();
                        fr.setArguments(mArgs);
                        // The same mSignonListener is handed to the verify screen, which hands it
                        // on to the password screen.
                        fr.setSignonListener(mSignonListener);
                        // Uses the activity's fragment manager and the tag verify_fragment, so
                        // back from the verify screen returns to the phone screen.
                        FragmentTransaction ft = sFindPasswordByMobileFragment.getActivity().getFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.container, fr, "verify_fragment");
                        ft.addToBackStack("verify_fragment");
                        ft.commit();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Captcha shown from the phone screen after more than three requests. It shows a random
     * number. A matching entry sets the send counter back to 0, returns to the phone screen and
     * starts GetVerifyCodeThread for mPhoneStr.
     */
    public static class RandomCodeFragment extends BaseFragment {
        private TextView mTitle;
        private EditText mEditText;
        private TextView mRandomText;
        private Button mNextButton;
        private ImageView mBack;
        /**
         * Text typed so far. The watcher keeps it current, so a view rebuilt for this same
         * instance restores it into the field.
         */
        private String mRandomCode = "";
        private String mRandomTextContent = "";

        /**
         * Toggles the keyboard, then calls focusIn through reflection and forces the keyboard to
         * show. If getMethod throws because focusIn is absent, the catch skips both the log and
         * showSoftInput, so only the toggle takes effect.
         */
        public void focusInEditText() {
            try {

                InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMaganger.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);

                // hidden InputMethodManager.focusIn, reached through reflection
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
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.randomcode_fragment, container, false);
            ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout),
                    (ImageView) v.findViewById(R.id.imageView1),
                    (TextView) v.findViewById(R.id.random_code_title));
            mTitle = (TextView) v.findViewById(R.id.random_code_title);
            mTitle.setText(R.string.main_findpass);
            mEditText = (EditText) v.findViewById(R.id.random_code_edit);
            // Same 11-character cap as the phone field, which is wider than the four digits the
            // code can have.
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            // The number shown here comes from nextInt(9000) + 1000. nextInt yields 0 to 8999, so
            // the result ranges from 1000 to 9999: 0 becomes 1000 and 8999 becomes 9999, so there
            // is never a leading zero.
            mRandomText = (TextView) v.findViewById(R.id.textView2);
            // four-digit code the user has to type back
            mRandomTextContent = String.valueOf(new Random().nextInt(9000) + 1000);
            mRandomText.setText(mRandomTextContent);
            mNextButton = (Button) v.findViewById(R.id.next);
            mBack = (ImageView) v.findViewById(R.id.imageView1);
            mEditText.requestFocus();
            mEditText.setText(mRandomCode);
            mEditText.setSelection(mRandomCode.length());
            mEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    focusInEditText();
                }
            });

            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                    hideSoftInput();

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
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The match is exact string equality, so a space or an extra character fails.
                    // An empty entry gets its own toast in the next branch.
                    mRandomCode = mEditText.getText().toString();
                    if (mRandomCode.equals(mRandomTextContent)) {
                        // The counter goes back to 0 first, so the phone screen allows three more
                        // plain requests. The captcha is popped before the thread starts, and the
                        // request goes out without the confirmation dialog.
                        AccountApplication.mApp.sendMsgTime = 0;
                        getActivity().getFragmentManager().popBackStackImmediate();
                        new GetVerifyCodeThread(mPhoneStr).start();
                        hideSoftInput();
                    } else if (mRandomCode.length() == 0) {
                        ViewUtil.showToast(
                                getActivity(),
                                getActivity().getResources().getString(R.string.randomcode_notnull));
                    } else {
                        ViewUtil.showToast(
                                getActivity(),
                                getActivity().getResources()
                                        .getString(R.string.randomcode_errorl));
                    }
                }
            });
            return v;
        }
    }

    /**
     * Screen where the received code is typed. It shows the number, checks the code with the
     * server through verifyCodeThread, and opens RegisterPasswordFragment on success. A 60-second
     * countdown driven by its static mHandler gates the resend button. Its own captcha screen
     * appears once the shared send counter passes 3.
     */
    public static class RegisterVerifyFragment extends BaseFragment {
        private TextView mPhoneNum;
        private EditText mEditText;
        /**
         * Static so that the static handler and the nested captcha screen can update the resend
         * button. It points at the button of the most recently created verify screen.
         */
        private static Button mReGetVerifycode;
        private static Button mRegisterBtn;
        private TextView mTitle;
        /**
         * Last code typed. It is static because RegisterPasswordFragment's thread sends it as
         * authCode, so it must still hold the code that passed the check when the password is
         * submitted.
         */
        private static String verifyCode = "";
        /**
         * Seconds left before a resend is allowed; 0 means the resend button is active. Each
         * MSG_REGETVERIFYCOD_TIMER message lowers it by one.
         */
        private static int isCountDown = 60;
        private ImageView mBack;
        /**
         * Set in onCreateView. The static handler and ReGetVerifyCodeThread reach the screen only
         * through it, and the handler drops all messages once this screen is no longer added.
         */
        private static RegisterVerifyFragment sRegisterVerifyFragment = null;

        /**
         * Same keyboard sequence as the captcha screen's focusInEditText, applied to the code
         * field; any failure is caught and printed.
         */
        public void focusInEditText() {
            try {

                InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMaganger.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);

                // hidden InputMethodManager.focusIn, reached through reflection
                Method method = inputMaganger.getClass().getMethod("focusIn", View.class);
                method.invoke(inputMaganger, mEditText);
                Log.d("focusIn", "focusIn process");
                inputMaganger.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Hides the keyboard for the code field's window. Any exception, such as a null activity
         * after detaching, is caught and printed.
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
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Stored first, so the countdown and the resend thread act on this instance.
            sRegisterVerifyFragment = this;
            View v = inflater.inflate(R.layout.register_verifycode_fragment, container, false);
            ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout),
                    (ImageView) v.findViewById(R.id.imageView1),
                    (TextView) v.findViewById(R.id.register_title));
            mTitle = (TextView) v.findViewById(R.id.register_title);
            mTitle.setText(R.string.password_findpasswd1);
            mEditText = (EditText) v.findViewById(R.id.vertify_edit);
            mReGetVerifycode = (Button) v.findViewById(R.id.vertify_btn);
            mRegisterBtn = (Button) v.findViewById(R.id.btn_register);
            mPhoneNum = (TextView) v.findViewById(R.id.loginname);
            mBack = (ImageView) v.findViewById(R.id.imageView1);
            mEditText.setHint(R.string.verifycode);
            mEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    focusInEditText();
                }
            });

            // Shows the static number confirmed on the phone screen, not a value read from the
            // arguments.
            mPhoneNum.setText(mPhoneStr);

            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                    hideSoftInput();

                }
            });
            mRegisterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any non-empty entry is sent as it stands. The six-character filter is the
                    // only other limit. The keyboard hides and loading shows before
                    // verifyCodeThread starts.
                    verifyCode = mEditText.getText().toString();
                    int len = verifyCode.length();
                    if (len != 0) {
                        hideSoftInput();
                        showLoading_noBack();
                        new verifyCodeThread(verifyCode).start();
                    } else {
                        ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.verify_code_null));
                    }
                }
            });
            // Allows at most six characters in the code field.
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            // Restores the static code and puts the cursor after it, so a recreated screen keeps
            // what was typed.
            mEditText.setText(verifyCode);
            mEditText.setSelection(verifyCode.length());
            mEditText.requestFocus();
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    verifyCode = s.toString();
                }
            });

            // 60 second countdown before the code may be requested again
            isCountDown = 60;
            // The button cannot take focus while the countdown runs; the handler makes it
            // focusable again when the count reaches 0.
            mReGetVerifycode.setFocusable(false);
            mReGetVerifycode.setText(isCountDown + "s");
            // The first tick arrives after 1000 ms and shows 59s. Each tick posts the next one, so
            // after 60 ticks, about a minute, the text changes back to get_verifycode.
            mHandler.sendEmptyMessageDelayed(MSG_REGETVERIFYCOD_TIMER, 1000);
            mReGetVerifycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks while the countdown runs do nothing. At 0, each click counts as one
                    // more send request on the shared counter.
                    if (isCountDown == 0) {
                        ++AccountApplication.mApp.sendMsgTime;
                        // A fourth request opens this class's own RandomCodeFragment, which
                        // restarts the countdown itself once solved. The keyboard is hidden before
                        // the switch.
                        if (AccountApplication.mApp.sendMsgTime > 3) {
                            hideSoftInput();
                            BaseFragment fr = new RandomCodeFragment();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.container, fr, "random_fragment");
                            ft.addToBackStack("random_fragment");
                            ft.commit();
                        } else {
                            // The resend starts without waiting for its result, and the countdown
                            // restarts at 60. The earlier timer chain stopped at 0 and had its
                            // messages removed, so only the message posted here ticks.
                            new ReGetVerifyCodeThread(mPhoneStr).start();
                            isCountDown = 60;
                            mReGetVerifycode.setText(isCountDown + "s");
                            Message message = mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                            mHandler.sendMessageDelayed(message, 1000);
                            mReGetVerifycode.setFocusable(false);
                        }
                    }
                }
            });
            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Captcha for the verify screen. A matching entry sets the send counter to 0, resends
         * through ReGetVerifyCodeThread and restarts the verify screen's countdown through its
         * static fields, then pops back to that screen.
         */
        public static class RandomCodeFragment extends BaseFragment {
            private TextView mTitle;
            private EditText mEditText;
            private TextView mRandomText;
            private Button mNextButton;
            private ImageView mBack;
            private String mRandomCode = "";
            private String mRandomTextContent = "";

            /**
             * Same keyboard sequence as the other captcha screen; if focusIn cannot be found, only
             * the toggle takes effect.
             */
            public void focusInEditText() {
                try {

                    InputMethodManager inputMaganger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMaganger.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);

                    // hidden InputMethodManager.focusIn, reached through reflection
                    Method method = inputMaganger.getClass().getMethod("focusIn", View.class);
                    method.invoke(inputMaganger, mEditText);
                    Log.d("focusIn", "focusIn process");
                    inputMaganger.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * Hides the keyboard for this captcha field; any exception is caught and printed.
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
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.randomcode_fragment, container, false);
                ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout),
                        (ImageView) v.findViewById(R.id.imageView1),
                        (TextView) v.findViewById(R.id.random_code_title));
                mTitle = (TextView) v.findViewById(R.id.random_code_title);
                mTitle.setText(R.string.main_findpass);
                mEditText = (EditText) v.findViewById(R.id.random_code_edit);
                // The field accepts up to 11 characters, while the number it must match always has
                // four.
                mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                mEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        focusInEditText();
                    }
                });
                mRandomText = (TextView) v.findViewById(R.id.textView2);
                // four-digit code the user has to type back
                mRandomTextContent = String.valueOf(new Random().nextInt(9000) + 1000);
                mRandomText.setText(mRandomTextContent);
                mNextButton = (Button) v.findViewById(R.id.next);
                mBack = (ImageView) v.findViewById(R.id.imageView1);
                mEditText.requestFocus();
                mEditText.setText(mRandomCode);
                mEditText.setSelection(mRandomCode.length());

                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStackImmediate();
                        hideSoftInput();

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
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRandomCode = mEditText.getText().toString();
                        if (mRandomCode.equals(mRandomTextContent)) {
                            AccountApplication.mApp.sendMsgTime = 0;
                            // The resend runs in the background, and its reply is not checked.
                            new ReGetVerifyCodeThread(mPhoneStr).start();
                            // restart the countdown of the verify screen
                            RegisterVerifyFragment.isCountDown = 60;
                            RegisterVerifyFragment.mReGetVerifycode.setText(RegisterVerifyFragment.isCountDown + "s");
                            // Pending ticks are removed before the new one is posted, so only one
                            // chain runs. With two chains running, the count would drop by 2 every
                            // second.
                            RegisterVerifyFragment.mHandler.removeMessages(MSG_REGETVERIFYCOD_TIMER);
                            Message message = RegisterVerifyFragment.mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                            RegisterVerifyFragment.mHandler.sendMessageDelayed(message, 1000);
                            RegisterVerifyFragment.mReGetVerifycode.setFocusable(false);
                            // This captcha pops itself only after the countdown restarts, so the
                            // verify screen shows 60s when it comes back.
                            getActivity().getFragmentManager().popBackStackImmediate();
                            hideSoftInput();
                        } else if (mRandomCode.length() == 0) {
                            ViewUtil.showToast(
                                    getActivity(),
                                    getActivity().getResources().getString(R.string.randomcode_notnull));
                        } else {
                            ViewUtil.showToast(
                                    getActivity(),
                                    getActivity().getResources()
                                            .getString(R.string.randomcode_errorl));
                        }
                    }
                });
                return v;
            }
        }

        /**
         * New-password screen. The two fields must match and be 6 to 15 characters long.
         * verifyCodeThread then sends the phone, code, password and device id to
         * findPassswordByCode. On success the login is stored, a success message shows, and the
         * activity finishes 200 ms later.
         */
        public static class RegisterPasswordFragment extends BaseFragment {
            private EditText mOldPsw;
            private EditText mNewPsw;
            private TextView mTitle;
            private Button mDone;
            private ImageView mOldCoin;
            private ImageView mNewCoin;
            private ImageView mBack;
            private TextView textView1;
            /**
             * True while the second field masks its text; each click on its eye icon flips the
             * value.
             */
            private boolean isPsw = true;
            /**
             * True while the first field masks its text; each click on its eye icon flips the
             * value.
             */
            private boolean isOldPsw = true;
            private String mOldPswText;
            private String mNewPswText;
            private ImageView mOldDeleteCoin;
            private ImageView mNewDeleteCoin;
            /**
             * Codes for this screen's own handler. MSG_FISNISH, value 5, comes from
             * RegisterVerifyFragment, so the four codes 2, 3, 4 and 5 stay distinct here.
             */
            private static final int MSG_DISMISS = 2;
            private static final int MSG_REGISTER_ERROR = 3;
            private static final int MSG_REGISTER_SUC = 4;

            @SuppressLint("HandlerLeak")
            private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isAdded() && !getActivity().isFinishing()) {
                        switch (msg.what) {
                        case MSG_DISMISS:
                            BaseFragment.dismissLoading();
                            break;
                        case MSG_REGISTER_ERROR:
                            BaseFragment.dismissLoading();
                            // Here msg.obj carries the ready-made message text, unlike the verify
                            // handlers, which carry a resource id in arg1.
                            ViewUtil.showToast(getActivity(), String.valueOf(msg.obj));
                            break;
                        case MSG_REGISTER_SUC:
                            BaseFragment.successLoading(String.valueOf(msg.obj));
                            // The success text stays up for 200 ms before MSG_FISNISH dismisses it
                            // and finishes the activity.
                            mHandler.sendEmptyMessageDelayed(MSG_FISNISH, 200);
                            break;
                        case MSG_FISNISH:
                            BaseFragment.dismissLoading();
                            getActivity().finish();
                            break;

                        }
                    }
                }
            };

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.reset_new_password_fragment, container, false);
                ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout),
                        (ImageView) v.findViewById(R.id.imageView1),
                        (TextView) v.findViewById(R.id.resetpassword_title));
                mDone = (Button) v.findViewById(R.id.next);
                mDone.setText(R.string.done);
                mTitle = (TextView) v.findViewById(R.id.resetpassword_title);
                mTitle.setText(R.string.password_findpasswd1);
                textView1 = (TextView) v.findViewById(R.id.textView1);
                // reset_new_ps is a format string, filled with the name from
                // AccountApplication.getAppName.
                textView1.setText(String.format(getActivity().getResources().getString(
                        R.string.reset_new_ps), AccountApplication.getAppName(getActivity())));
                mBack = (ImageView) v.findViewById(R.id.imageView1);
                mOldPsw = (EditText) v.findViewById(R.id.old_password);
                mNewPsw = (EditText) v.findViewById(R.id.new_password);
                mOldCoin = (ImageView) v.findViewById(R.id.password_coin);
                mOldDeleteCoin = (ImageView) v.findViewById(R.id.password_delete);
                mNewCoin = (ImageView) v.findViewById(R.id.new_password_coin);
                mNewDeleteCoin = (ImageView) v.findViewById(R.id.new_password_delete);
                // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to show when the window takes
                // focus, so typing can start at once.
                getActivity()
                        .getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // Pops only this screen; onDestroy then decides whether to pop further entries.
                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStackImmediate();
                    }
                });
                // Shows the first field's delete icon only while that field holds text; the second
                // watcher does the same for the other field.
                mOldPsw.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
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
                // The delete icons clear their own field, and the watchers then hide them again.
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
                        // isOldPsw true means the field is masked. The click shows plain text
                        // through HideReturnsTransformationMethod and switches the icon to
                        // ic_display_on. When false, it returns to PasswordTransformationMethod
                        // and ic_display.
                        if (isOldPsw) {
                            mOldCoin.setImageResource(R.drawable.ic_display_on);
                            mOldPsw.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            mOldCoin.setImageResource(R.drawable.ic_display);
                            mOldPsw.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                        isOldPsw = !isOldPsw;
                        mOldPsw.postInvalidate();
                        // After the transformation change, the selection is set to the end of the
                        // text, so the cursor sits after the last character.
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
                        // Same toggle as the first field, driven by isPsw for the second field.
                        if (isPsw) {
                            mNewCoin.setImageResource(R.drawable.ic_display_on);
                            mNewPsw.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            mNewCoin.setImageResource(R.drawable.ic_display);
                            mNewPsw.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                        isPsw = !isPsw;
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
                        // Checks run in this order: either field empty, fields that differ, then a
                        // length outside 6 to 15. For example, five characters typed twice get the
                        // passwordVal toast, six matching characters pass, and sixteen fail.
                        if (SDKUtil.isEmpty(mOldPswText) || SDKUtil.isEmpty(mNewPswText)) {
                            ViewUtil.showToast(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.phone_passnull));
                        } else if (!mOldPswText.equals(mNewPswText)) {
                            ViewUtil.showToast(getActivity(),
                                    getActivity().getString(R.string.psw_not_same));
                        } else if (mOldPswText.length() > 15 || mOldPswText.length() < 6) {
                            ViewUtil.showToast(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.passwordVal));
                        } else {
                            showLoading();
                            // The thread receives the password. The code it sends comes from the
                            // static verifyCode of the verify screen.
                            new verifyCodeThread(mOldPswText).start();
                        }
                    }
                });
                return v;
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // When this screen is destroyed while the activity keeps running, every back stack
                // entry down to and including the one named findPasswd_fragment is popped. When
                // the activity is finishing, as after success, nothing is popped.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getFragmentManager()
                            .popBackStack("findPasswd_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            /**
             * Inner thread that submits the new password. It reads this fragment's getActivity and
             * isAdded directly and reports through this screen's handler, with the message text in
             * obj.
             */
            private class verifyCodeThread extends Thread {
                String msgCon;

                public verifyCodeThread(String str) {
                    msgCon = str;
                }

                @Override
                public void run() {

                    Handler handler = mHandler;
                    boolean netWorkStatus = NetworkUtil
                            .isNetWorkAvailable(getActivity());
                    if (!netWorkStatus) {
                        Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                        String failedReason = getActivity().getResources()
                                .getString(R.string.sockettimeout);
                        message.obj = failedReason;
                        handler.removeMessages(MSG_REGISTER_ERROR);
                        handler.sendMessage(message);
                    } else {
                        SignonInfo info = Global.getSignonInfo();
                        // A cached sign-on is reused only when its reply is 0; otherwise
                        // SignonCall is tried with the static key and secret.
                        if (info == null || info.getReply() != 0) {
                            info = new SignonCall(appKey, appSecret, "", "")
                                    .signon();
                        }
                        ReplyInfo reply = null;
                        if (info != null && info.getReply() == 0) {
                            // mobilephone comes from the static mPhoneStr, authCode from the
                            // static verifyCode, password from msgCon and deviceId from
                            // DeviceConfig.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("mobilephone", mPhoneStr);
                            params.put("authCode", verifyCode);
                            params.put("password", msgCon);
                            params.put("deviceId", DeviceConfig
                                    .getDeviceId(getActivity()));
                            reply = service.findPassswordByCode(params);
                        }
                        // reply stays null when sign-on fails, so that case also ends in the
                        // timeout message in the first branch.
                        if (isAdded() && !Thread.interrupted()) {
                            if (reply == null) {
                                Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                                String failedReason = getActivity().getResources().getString(
                                        R.string.sockettimeout);
                                message.obj = failedReason;
                                handler.removeMessages(MSG_REGISTER_ERROR);
                                handler.sendMessage(message);

                            } else if (reply != null && reply.getReply() != 0) {

                                String errorCode = reply.getError().getErrorCode();
                                // With this error code, the AppCode entry is removed from the
                                // shared static mArgs before the mapped message is shown.
                                if ("201035".equals(errorCode)) {
                                    mArgs.remove("AppCode");
                                }
                                String failedReason = getResources().getString(
                                        ErrorcodeMap.getErrorcode(errorCode));
                                Message message = handler.obtainMessage(MSG_REGISTER_ERROR);
                                message.obj = failedReason;
                                handler.sendMessage(message);

                            } else if (reply != null && reply.getReply() == 0) {
                                // Opens the database through getConnection and records the phone
                                // number with the new password via insertLogin, before the success
                                // message is posted.
                                dbUtil = DatabaseUtil.getConnection(getActivity());
                                dbUtil.insertLogin(mPhoneStr, msgCon);
                                Message message = handler.obtainMessage(MSG_REGISTER_SUC);
                                message.obj = String.format(getResources().getString(
                                        R.string.resetpassword_succ), AccountApplication
                                        .getAppName(getActivity()));
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Codes for the verify screen's static handler. The values 0, 6 and 7 are used there; 5 is
         * the finish message of the password screen's handler.
         */
        private static final int MSG_VALID_ERROR = 0;
        private static final int MSG_FISNISH = 5;
        private static final int MSG_REGETVERIFYCOD_TIMER = 6;
        private static final int MSG_VALID_SUC = 7;

        /**
         * Serves both the countdown and the results of the code check. Once the verify screen is
         * no longer added, it returns early and posts no next tick, which also ends the countdown.
         * With sRegisterVerifyFragment null, no message is handled.
         */
        @SuppressLint("HandlerLeak")
        private static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (sRegisterVerifyFragment != null && !sRegisterVerifyFragment.isAdded()) {
                    return;
                }
                if (sRegisterVerifyFragment != null
                        && !sRegisterVerifyFragment.getActivity().isFinishing()) {
                    switch (msg.what) {
                    case MSG_VALID_ERROR:
                        BaseFragment.dismissLoading();
                        ViewUtil.showToast(sRegisterVerifyFragment.getActivity(),
                                sRegisterVerifyFragment.getActivity().getString(msg.arg1));
                        break;
                    case MSG_REGETVERIFYCOD_TIMER:

                        // From 60, the first message makes 59 and shows 59s. At 1, the next
                        // message makes 0, re-enables the button and shows get_verifycode.
                        --isCountDown;
                        if (isCountDown == 0) {
                            mReGetVerifycode.setFocusable(true);
                            mReGetVerifycode.setText(R.string.get_verifycode);
                            // Clears any other queued tick, so no second chain can push the count
                            // below 0. Below 0, the resend check isCountDown == 0 would never pass
                            // again.
                            mHandler.removeMessages(MSG_REGETVERIFYCOD_TIMER);
                        } else {
                            mReGetVerifycode.setText(isCountDown + "s");
                            Message message = mHandler.obtainMessage(MSG_REGETVERIFYCOD_TIMER);
                            mHandler.sendMessageDelayed(message, 1000);
                        }
                        break;
                    case MSG_VALID_SUC:
                        BaseFragment.dismissLoading();
                        // The password screen gets no arguments; it reads the phone number and the
                        // code from the static fields.
                        BaseFragment fr = new RegisterPasswordFragment();
                        fr.setSignonListener(mSignonListener);
                        FragmentTransaction ft = sRegisterVerifyFragment.getActivity().getFragmentManager().beginTransaction();
                        ft.replace(R.id.container, fr, "password_fragment");
                        ft.addToBackStack("password_fragment");
                        ft.commit();
                        break;
                    }
                }

            }
        };

        /**
         * Checks the typed code with checkMobileAuthCode for the static phone number. It reports
         * through the static handler with resource ids in arg1, in the same way as
         * GetVerifyCodeThread.
         */
        private class verifyCodeThread extends Thread {
            String msgCon;

            public verifyCodeThread(String str) {
                msgCon = str;
            }

            @Override
            public void run() {

                Handler handler = mHandler;
                boolean netWorkStatus = NetworkUtil
                        .isNetWorkAvailable(getActivity());
                if (!netWorkStatus) {
                    Message message = handler.obtainMessage(MSG_VALID_ERROR);
                    String failedReason = getActivity().getResources().getString(
                            R.string.sockettimeout);
                    message.arg1 = ErrorcodeMap.getErrorcode(failedReason);
                    handler.removeMessages(MSG_VALID_ERROR);
                    handler.sendMessage(message);
                } else {
                    SignonInfo info = Global.getSignonInfo();
                    // A cached sign-on is reused only when its reply is 0; a failed renewal leaves
                    // reply null, which is reported as a timeout.
                    if (info == null || info.getReply() != 0) {
                        info = new SignonCall(appKey, appSecret, "", "")
                                .signon();
                    }
                    ReplyInfo reply = null;
                    if (info != null && info.getReply() == 0) {
                        reply = service.checkMobileAuthCode(info.getToken(), mPhoneStr, msgCon);
                    }
                    // Results are posted only while this verify screen is added and the thread was
                    // not interrupted. The handler itself also drops messages once the screen is
                    // removed.
                    if (isAdded() && !Thread.interrupted()) {

                        if (reply == null) {
                            Message message = handler.obtainMessage(MSG_VALID_ERROR);
                            String failedReason = getActivity().getResources().getString(
                                    R.string.sockettimeout);
                            message.arg1 = ErrorcodeMap.getErrorcode(failedReason);
                            handler.removeMessages(MSG_VALID_ERROR);
                            handler.sendMessage(message);

                        } else if (reply != null && reply.getReply() != 0) {
                            Message message = handler.obtainMessage(MSG_VALID_ERROR);
                            String errorCode = reply.getError().getErrorCode();
                            message.arg1 = ErrorcodeMap.getErrorcode(errorCode);
                            handler.removeMessages(MSG_VALID_ERROR);
                            handler.sendMessage(message);

                        } else if (reply != null && reply.getReply() == 0) {
                            Message message = handler.obtainMessage(MSG_VALID_SUC);
                            // Success clears any queued error before the handler opens the
                            // password screen.
                            handler.removeMessages(MSG_VALID_ERROR);
                            handler.sendMessage(message);

                        }
                    }
                }
            }
        }

        /**
         * Resends the code. It signs on if needed and calls sendMobileAuthCode, ignoring the
         * reply. With no network or a failed sign-on it ends without any message, and the
         * countdown started by the caller runs regardless.
         */
        private static class ReGetVerifyCodeThread extends Thread {
            String msgCon;

            public ReGetVerifyCodeThread(String str) {
                msgCon = str;
            }

            @Override
            public void run() {
                if (sRegisterVerifyFragment != null) {
                    boolean netWorkStatus = NetworkUtil
                            .isNetWorkAvailable(sRegisterVerifyFragment.getActivity());
                    if (!netWorkStatus) {
                        return;
                    } else {
                        SignonInfo info = Global.getSignonInfo();
                        if (info == null || info.getReply() != 0) {
                            info = new SignonCall(appKey, appSecret, "", "")
                                    .signon();
                        }
                        if (info != null && info.getReply() == 0) {
                            service.sendMobileAuthCode(info.getToken(), msgCon);
                        }
                    }
                }
            }
        }
    }

}
