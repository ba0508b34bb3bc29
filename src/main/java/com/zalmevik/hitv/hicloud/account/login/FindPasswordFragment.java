/*
 * Drives on-screen password recovery. A chooser fragment sends the user to a phone path or an
 * email path, each pushed onto the back stack with the chooser's arguments plus a findType of 1 or
 * 2. The email path reads an address, calls findPassword on a worker thread and posts the outcome
 * to one static Handler. On success the Handler replaces the screen with a confirmation fragment;
 * on failure it shows a toast. It reaches the live email fragment through a static reference that
 * is set only between that fragment's onCreateView and its onDestroyView or onDestroy, and the
 * confirmation screen can resend the same request through it.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.global.AccountService;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

/**
 * Chooser screen: its two text entries open the phone or the email recovery fragment in
 * R.id.container.
 */
@SuppressLint("NewApi")
public class FindPasswordFragment extends BaseFragment {
    private TextView phone;
    private TextView email;
    private ImageView mBack;
    private Bundle mBundle;
    private FindPasswordByMobileFragment mFindPasswordByMobileFragment;
    private InputFindInfoFragment mInputFindInfoFragment;
    private static final String TAG = "FindPasswordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.findpassword_fragment, container, false);
        ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.resetpassword_title));
        phone = (TextView) v.findViewById(R.id.text_by_mobile);
        email = (TextView) v.findViewById(R.id.text_by_email);
        mBack = (ImageView) v.findViewById(R.id.imageView1);
        // Kept so that each child gets a copy of the chooser's own arguments plus findType.
        mBundle = getArguments();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate pops the top transaction at once, returning to whatever
                // screen added this one.
                getFragmentManager().popBackStackImmediate();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.d(TAG, "手机找回");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                mFindPasswordByMobileFragment = new FindPasswordByMobileFragment();
                // The new Bundle copies the arguments, so putting findType leaves mBundle
                // unchanged; 1 marks the phone path and 2 the email path below.
                Bundle b = new Bundle(mBundle);
                b.putInt("findType", 1);
                mFindPasswordByMobileFragment.setArguments(b);
                transaction.replace(R.id.container, mFindPasswordByMobileFragment, "find_by_phone_fragment");
                // Adding the transaction to the back stack lets back, or popBackStackImmediate in
                // the child, return to this chooser.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                mInputFindInfoFragment = new InputFindInfoFragment();
                Bundle b = new Bundle(mBundle);
                b.putInt("findType", 2);
                mInputFindInfoFragment.setArguments(b);
                transaction.replace(R.id.container, mInputFindInfoFragment, "find_by_email_fragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return v;
    }

    /**
     * Email entry screen; it reuses the reset-password layout and relabels its title, prompt and
     * field for an address.
     */
    public static class InputFindInfoFragment extends BaseFragment {
        private EditText mInputInfoEdit;
        private ImageView mBack;
        private Button mGetVerifycode;
        /**
         * Static so that the static Handler can read the submitted address; it holds the last text
         * submitted by any instance.
         */
        private static String mInputInfo;
        
        private ImageView password_delete;
        private ImageView password_coin;
        private TextView mTitle , textView1;
        /**
         * Link from the static Handler to the live fragment. It is set in onCreateView, cleared in
         * onDestroyView and onDestroy, and checked before each message is handled, so results that
         * arrive after the view is gone are dropped.
         */
        private static InputFindInfoFragment sInputFindInfoFragment;

        /**
         * Values for msg.what; the handler acts on MSG_SUCCESS and MSG_ERROR and ignores any other
         * value.
         */
        private static final int MSG_SUCCESS = 0;
        private static final int MSG_ERROR = 1;
        private static final int MSG_DISMISS = 2;
        @SuppressLint("HandlerLeak")
        private static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(sInputFindInfoFragment == null){
                    return;
                }
                switch (msg.what) {
                    case MSG_SUCCESS:
                        // Success opens the confirmation screen with the address as its argument,
                        // keeps this screen on the back stack and toasts the same emailsend1 text.
                        Fragment fm = new SendPassbyEmailFragment();
                        Bundle bd = new Bundle();
                        bd.putString("email", InputFindInfoFragment.mInputInfo);
                        fm.setArguments(bd);
                        sInputFindInfoFragment.getFragmentManager().beginTransaction()
                        .replace(R.id.container,fm)
                        .addToBackStack(null)
                        .commit();
                        ViewUtil.showToast(sInputFindInfoFragment.getActivity(),
                                sInputFindInfoFragment.getActivity().getString(R.string.emailsend1, mInputInfo));
                        break;
                    case MSG_ERROR:
                        // msg.obj carries text that the worker thread has already resolved.
                        ViewUtil.showToast(sInputFindInfoFragment.getActivity(), String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
            }
        };


        @Override
        public void onDestroy() {
            super.onDestroy();
            sInputFindInfoFragment = null;
        }
        
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            sInputFindInfoFragment = null;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.resetpassword_fragment, container, false);
            // Registers this instance for the Handler; this must happen before any request can be
            // sent.
            sInputFindInfoFragment = this;
            ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.resetpassword_title));
            textView1 = (TextView) v.findViewById(R.id.textView1);
            textView1.setText(R.string.input_email);
            mTitle = (TextView)v.findViewById(R.id.resetpassword_title);
            mTitle.setText(R.string.password_findpasswd1);
            mBack = (ImageView) v.findViewById(R.id.imageView1);
            password_delete = (ImageView)v.findViewById(R.id.password_delete);
            password_coin = (ImageView)v.findViewById(R.id.password_coin);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                }
            });

            mGetVerifycode = (Button) v.findViewById(R.id.next);
            mInputInfoEdit = (EditText) v.findViewById(R.id.old_password);
            mInputInfoEdit.setTextColor(getResources().getColor(R.color.color_343434));
            mInputInfoEdit.setHint(R.string.email_hint);
            mInputInfoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
           
            // Plain text input, capped at 50 characters by the length filter.
            mInputInfoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            // Toggles the field between two input types. The field starts as TYPE_CLASS_TEXT, so
            // the first tap takes the else branch and sets TYPE_TEXT_VARIATION_PASSWORD with
            // ic_display_on. The next tap sets 129 with ic_display, and from 129 the else branch
            // applies again.
            password_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String con = mInputInfoEdit.getText().toString();
                    if(mInputInfoEdit.getInputType()== InputType.TYPE_TEXT_VARIATION_PASSWORD){
                        mInputInfoEdit.setInputType(129);
                        password_coin.setImageResource(R.drawable.ic_display);
                    }else{
                        mInputInfoEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        password_coin.setImageResource(R.drawable.ic_display_on);
                    }
                    // Setting the text again and selecting at its length puts the cursor after the
                    // last character once the input type has changed.
                    mInputInfoEdit.setText(con);
                    mInputInfoEdit.setSelection(con.length());
                }
            });
            mInputInfoEdit.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only while the field has text.
                    if(TextUtils.isEmpty(s.toString())){
                        password_delete.setVisibility(View.GONE);
                    }else{
                        password_delete.setVisibility(View.VISIBLE);
                    }
                }
            });
            password_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputInfoEdit.setText("");
                }
            });

            mGetVerifycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is stored in the static field before the thread starts, so the
                    // request and the Handler both use this value; empty input only shows a toast.
                    mInputInfo = mInputInfoEdit.getText().toString();
                    if (!SDKUtil.isEmpty(mInputInfo)) {
                        // The application context is taken here on the UI thread for the worker,
                        // since it does not depend on the fragment staying attached.
                        final Context appContext = getActivity().getApplicationContext();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ReplyInfo result = null;
                                // Without a network, result stays null and is reported with the
                                // sockettimeout text, the same as an empty reply.
                                if (NetworkUtil.isNetWorkAvailable(appContext)) {
                                    AccountService as = AccountApplication.mApp.mAccountService;
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // The one address is sent as both loginName and email, along
                                    // with the token from Global.
                                    map.put("accessToken", Global.getToken());
                                    map.put("loginName", mInputInfo);
                                    map.put("email", mInputInfo);
                                    result = as.findPassword(map);
                                }
                                Message msg = mHandler.obtainMessage(MSG_SUCCESS);
                                if (result == null) {
                                    msg.what = MSG_ERROR;
                                    msg.obj = appContext.getString(R.string.sockettimeout);
                                } else {

                                    // A nonzero reply is a failure. Its error code goes through
                                    // ErrorcodeMap, so an unlisted code shows the text of
                                    // error_code_999.
                                    if (result.getReply() != 0) {
                                        msg.what = MSG_ERROR;
                                        msg.obj = appContext.getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
                                    } else {
                                        msg.what = MSG_SUCCESS;
                                    }
                                }
                                // sendToTarget posts to mHandler, so toasts and fragment changes
                                // happen on the Handler's thread, not on this worker.
                                msg.sendToTarget();
                            }
                        }).start();
                    } else {
                        ViewUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.email_notnull));
                    }
                }
            });

            return v;
        }
        
        /**
         * Confirmation screen that shows the address the mail went to; its button resends the same
         * request.
         */
        public static class SendPassbyEmailFragment extends BaseFragment{
            
            private TextView mTitle;
            private ImageView mBack;
            private String email;
        
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Without arguments, email stays null, and that is what the text and any resend
                // then use.
                if(getArguments() != null ){
                    email = getArguments().getString("email");
                }
                final View success = inflater.inflate(R.layout.verify_email_fragment, container, false);
                ViewUtil.setActionBarColor(getActivity(), success.findViewById(R.id.actionbar_layout), (ImageView) success.findViewById(R.id.imageView1), (TextView) success.findViewById(R.id.title));
                mTitle = (TextView) success.findViewById(R.id.title);
                mTitle.setText(R.string.password_findpasswd1);
                mBack = (ImageView) success.findViewById(R.id.imageView1);
                
                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStackImmediate();
                    }
                });
                Button bn = (Button) success.findViewById(R.id.btn_back);
                TextView textView1 = (TextView)success.findViewById(R.id.textView1);
                textView1.setText(getString(R.string.emailsend1, email));
                bn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLog.d("VerifyEmail", v.getClass().getName());
                        final Context appContext = getActivity().getApplicationContext();
                        // Same request as on the entry screen, but for this.email. The result goes
                        // to the outer static mHandler, which acts only while
                        // sInputFindInfoFragment is set and, on success, reads mInputInfo rather
                        // than this.email.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ReplyInfo result = null;
                                if (NetworkUtil.isNetWorkAvailable(appContext)) {
                                    AccountService as = AccountApplication.mApp.mAccountService;
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("accessToken", Global.getToken());
                                    map.put("loginName", SendPassbyEmailFragment.this.email);
                                    map.put("email", SendPassbyEmailFragment.this.email);
                                    result = as.findPassword(map);
                                }
                                Message msg = mHandler.obtainMessage(MSG_SUCCESS);
                                if (result == null) {
                                    msg.what = MSG_ERROR;
                                    msg.obj = appContext.getString(R.string.sockettimeout);
                                } else {

                                    if (result.getReply() != 0) {
                                        msg.what = MSG_ERROR;
                                        msg.obj = appContext.getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
                                    } else {
                                        msg.what = MSG_SUCCESS;
                                    }
                                }
                                msg.sendToTarget();
                            }
                        }).start();
                        
                    }
                });

                success.requestFocus();
                return success;
            }
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Removes the entry named findPasswd_fragment and every entry above it, closing
                // the whole recovery flow when this screen is destroyed, not while the activity is
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    getFragmentManager().popBackStack("findPasswd_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

    }
    
}
