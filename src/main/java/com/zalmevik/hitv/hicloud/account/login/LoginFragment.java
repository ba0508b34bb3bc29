/*
 * Password login screen: it prefills the last stored login name, checks the typed name and
 * password, and runs a LogonTask off the UI thread to sign on. The task uses the account service
 * signon when the arguments carry an AppCode, and otherwise a SignonCall built from the AppKey and
 * AppSecret arguments. It also falls back to SignonCall when the service replies with one specific
 * error code. onPostExecute packs the outcome into a Bundle for the shared SignonListener and
 * posts messages to mHandler, which shows a toast or the success state and finishes the activity.
 * The register and forgot-password buttons swap in other fragments on the back stack.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.global.SignonCall;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.StringUtils;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

/**
 * 密码登录
 */
@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment {
	private final static String TAG = "LoginFragment";
	private EditText mLoginNameEidt;
	private EditText mPasswordEidt;
	private ImageView mLoginNameCoin;
	private ImageView mPasswordCoin;
	private ImageView mPasswordDelete;
	private Button mLoginBn;
	private Button mRegisteBn;
	private Button mForgetpassBn;
	private ImageView mBack;

	private String mLoginNameStr;
	private String mPasswordStr;
	/**
	 * True while the password is masked; the eye click flips this flag and the transformation
	 * together, so the two must stay in step.
	 */
	private boolean isPsw = true;
	private Bundle mBundle;
	private DatabaseUtil dbUtil;
	/**
	 * Kept so onDestroy can cancel a sign-on that is still running.
	 */
	private LogonTask logonTask;

	/**
	 * Taken from the fragment arguments and used only to build a SignonCall in LogonTask.
	 */
	private String appKey;
	private String appSecret;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_fragment, container, false);

		ViewUtil.setActionBarColor(getActivity(), v.findViewById(R.id.actionbar_layout),
								   (ImageView) v.findViewById(R.id.imageView1),
								   (TextView) v.findViewById(R.id.login_title));
		dbUtil = DatabaseUtil.getConnection(getActivity());
		// Arguments must be set before this view is created, since mBundle is read at once; it is
		// also reused for AppCode and handed to the register and forgot-password fragments.
		mBundle = this.getArguments();
		appKey = mBundle.getString("AppKey");
		appSecret = mBundle.getString("AppSecret");
		mLoginNameEidt = (EditText) v.findViewById(R.id.login_edit);
		mPasswordEidt = (EditText) v.findViewById(R.id.password_edit);
		mLoginNameCoin = (ImageView) v.findViewById(R.id.login_coin);
		mPasswordCoin = (ImageView) v.findViewById(R.id.password_coin);
		mPasswordDelete = (ImageView) v.findViewById(R.id.password_delete);
		mLoginBn = (Button) v.findViewById(R.id.btn_login);
		ViewUtil.setBtnBack(getActivity(), mLoginBn);

		mRegisteBn = (Button) v.findViewById(R.id.btn_regist);
		mForgetpassBn = (Button) v.findViewById(R.id.btn_forget_password);
		mBack = (ImageView) v.findViewById(R.id.imageView1);
		mPasswordEidt.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mLoginNameEidt.setHint(R.string.login_hint);
		// Prefilled from the last stored login; that record is written in LogonTask.onPostExecute
		// after a successful sign-on.
		mLoginNameStr = dbUtil.getLastLoginName();

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// With no stored name the clear icon stays hidden; otherwise the name is shown with the
		// cursor at its end and the clear icon visible.
		if (SDKUtil.isEmpty(mLoginNameStr)) {
			mLoginNameEidt.setTextColor(getActivity().getResources().getColor(
					R.color.color_343434));
			mLoginNameCoin.setVisibility(View.GONE);
		} else {
			mLoginNameEidt.setText(mLoginNameStr);
			mLoginNameEidt.setSelection(mLoginNameStr.length());
			mLoginNameCoin.setVisibility(View.VISIBLE);
		}
		mLoginNameEidt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon tracks whether the name field holds any text.
				if (TextUtils.isEmpty(s.toString())) {
					mLoginNameCoin.setVisibility(View.GONE);
				} else {
					mLoginNameCoin.setVisibility(View.VISIBLE);
				}
			}
		});
		mPasswordEidt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule for the password field's delete icon.
				if (TextUtils.isEmpty(s.toString())) {
					mPasswordDelete.setVisibility(View.GONE);
				} else {
					mPasswordDelete.setVisibility(View.VISIBLE);
				}
			}
		});
		mPasswordCoin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Masked switches to plain text with the "on" eye icon, and the next click
				// switches back; HideReturnsTransformationMethod shows the characters as typed.
				if (isPsw) {
					mPasswordCoin.setImageResource(R.drawable.ic_display_on);
					mPasswordEidt
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					mPasswordCoin.setImageResource(R.drawable.ic_display);
					mPasswordEidt
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				isPsw = !isPsw;
				mPasswordEidt.postInvalidate();
				// Changing the transformation can move the cursor, so it is put back at the end of
				// the text; the instanceof check skips text that is not Spannable.
				CharSequence text = mPasswordEidt.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		mPasswordDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPasswordEidt.setText("");
			}
		});
		mLoginNameCoin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoginNameEidt.setText("");
			}
		});
		mLoginBn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed before checking. The name must be 3 to 40 characters and
				// pass StringUtils.isAlphaNumber; for example "ab" (2 characters) fails and shows
				// the loginnameVal toast without any network call.
				mLoginNameStr = mLoginNameEidt.getText().toString().trim();
				if (TextUtils.isEmpty(mLoginNameStr)
						|| mLoginNameStr.length() < 3
						|| mLoginNameStr.length() > 40
						|| !StringUtils.isAlphaNumber(mLoginNameStr)) {
					ViewUtil.showToast(
							getActivity(),
							getActivity().getResources().getString(
									R.string.loginnameVal));
					return;
				}
				// The password must be 6 to 15 characters; a 16-character entry is rejected here
				// with the passwordVal toast.
				mPasswordStr = mPasswordEidt.getText().toString().trim();
				if (TextUtils.isEmpty(mPasswordStr)
						|| mPasswordStr.length() < 6
						|| mPasswordStr.length() > 15
						|| !StringUtils.isAlphaNumber(mPasswordStr)) {
					ViewUtil.showToast(
							getActivity(),
							getActivity().getResources().getString(
									R.string.passwordVal));
					return;
				}
				// The loading view stays up until mHandler handles MSG_ERROR or the success
				// sequence runs. AppCode may be absent from the arguments, and LoginRegisterDialog
				// sets only AppKey and AppSecret, so from there the task takes the SignonCall
				// path.
				showLoading();
				logonTask = new LogonTask();
				logonTask.execute(mLoginNameStr, mPasswordStr,
						mBundle.getString("AppCode"));
			}
		});

		mRegisteBn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneRegisterFragment mPhoneRegisterFragment = new PhoneRegisterFragment();
				mPhoneRegisterFragment.setArguments(mBundle);
				// The register fragment gets the same arguments and listener, so a sign-on
				// finished there reports to the same place; the back-stack entry lets Back return
				// to this screen.
				mPhoneRegisterFragment.setSignonListener(mSignonListener);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.container, mPhoneRegisterFragment,
						"register_fragment");
				ft.addToBackStack("register_fragment");
				ft.commit();
			}
		});
		mForgetpassBn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the register fragment, this one is given no SignonListener.
				FindPasswordFragment mFindPasswordFragment = new FindPasswordFragment();
				mFindPasswordFragment.setArguments(mBundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.container, mFindPasswordFragment,
						"findPasswd_fragment");
				ft.addToBackStack("findPasswd_fragment");
				ft.commit();
			}
		});
		getActivity().getWindow().setSoftInputMode(5);
		return v;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Hides any loading view; only a task whose status is RUNNING is cancelled.
		dismissLoading();
		if (logonTask != null
				&& logonTask.getStatus() == AsyncTask.Status.RUNNING) {
			logonTask.cancel(true);
			logonTask = null;
		}
	}

	/**
	 * Params are login name, password and app code, in that order; the result is null when there
	 * is no network or the service gives no reply.
	 */
	class LogonTask extends AsyncTask<Object, Integer, SignonInfo> {
		private String loginName;
		private String password;
		private String appCode;

		@Override
		protected SignonInfo doInBackground(Object... params) {
			SignonInfo info = null;
			
			// No network gives a null result, which onPostExecute reports with the sockettimeout
			// message.
			if(!NetworkUtil.isNetWorkAvailable(getActivity())){
				info = null;
			}else{
				loginName = String.valueOf(params[0]);
				password = String.valueOf(params[1]);
				// A cast rather than String.valueOf, so a missing AppCode stays null and selects
				// the SignonCall branch below.
				appCode = (String) params[2];
				
				if (appCode != null) {
					HashMap<String, String> pa = new HashMap<String, String>();
					pa.put("appCode", appCode);
					pa.put("deviceId", Global.getDeviceId());
					pa.put("loginName", loginName);
					pa.put("password", password);
					// The account service call blocks this background thread until it returns.
					SignonReplyInfo info2 = AccountApplication.mApp.mAccountService.signon(pa);
					if (info2 == null) {
						return null;
					}else if(info2.getReply() == 1 && info2.getError().getErrorCode().equals("202017")){
						SignonCall signon = new SignonCall(appKey, appSecret, loginName, password);
						info = signon.signon();
					}else{
						info = new SignonInfo(info2, loginName);
					}
				} else {
					SignonCall signon = new SignonCall(appKey, appSecret, loginName, password);
					info = signon.signon();
				}
				
			}
			return info;
		}

		protected void onPostExecute(final SignonInfo result) {// 在ui线程执行
			Bundle mBundle = new Bundle();
			// A null result gives only a toast; the listener is not called in this branch.
			if (result == null) {
				mBundle.putInt("Reply", 1);
				MyLog.d(TAG, ">>登录失败, 返回null");
				mHandler.obtainMessage(MSG_ERROR,
						LoginFragment.this.getString(R.string.sockettimeout))
						.sendToTarget();
			} else {
				// -1 equals Activity.RESULT_OK, and 1 is neither RESULT_OK nor RESULT_CANCELED, so
				// LoginRegisterDialog.onSignonResult treats these as success and failure.
				int callBackResult = -1;
				if (result.getReply() == 0) {
					// These are the keys LoginRegisterDialog.onSignonResult reads back to rebuild
					// the sign-on state.
					mBundle.putInt("Reply", result.getReply());
					mBundle.putString("Token", result.getToken());
					mBundle.putInt("ValidTime", result.getTokenExpireTime());
					mBundle.putString("Name", loginName);
					mBundle.putInt("CustomerId", result.getCustomerId());
					mBundle.putInt("SubscriberId", result.getSubscriberId());
					mBundle.putString("RefreshToken", result.getRefreshToken());
					mBundle.putInt("RefreshTokenExpiredTime",
							result.getRefreshTokenExpiredTime());
					Global.setSignonInfo(result);
					// Name and password are stored only after success, which is what
					// getLastLoginName prefills next time.
					dbUtil.insertLogin(loginName, password);
					// The success state shows after 200 ms and the activity finishes 200 ms after
					// that (MSG_SUCCESS, then MSG_FINISH), while the listener below is called
					// right away.
					mHandler.sendEmptyMessageDelayed(MSG_SUCCESS, 200);
				} else {
					callBackResult = 1;
					mBundle.putInt("Reply", 1);
					mBundle.putString("ErrCode", result.getError()
							.getErrorCode());
					mBundle.putString("ErrDesc", result.getError()
							.getErrorName());
					loginName = null;
					MyLog.e(TAG, ">>登录失败:" + result.getError().getErrorName()
							+ Global.getDeviceId());
					// The toast is the loginFailed text followed by the string resource
					// ErrorcodeMap gives for the reply's error code.
					String error = getActivity().getResources().getString(
							R.string.loginFailed)
							+ LoginFragment.this.getString(ErrorcodeMap
									.getErrorcode(result.getError()
											.getErrorCode()));

					mHandler.obtainMessage(MSG_ERROR, error).sendToTarget();
				}
				if (mSignonListener != null) {
					mSignonListener.onSignonResult(callBackResult, mBundle);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Message codes for mHandler; MSG_SUCCESS posts MSG_FINISH in turn.
	 */
	private static final int MSG_FINISH = 0;
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_DISMISS_PROGRESS = 5;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached or while the activity is
			// finishing are dropped, since the delayed success and finish messages can outlive the
			// screen.
			if (!LoginFragment.this.isAdded() || getActivity().isFinishing()) {
				return ;
			}
			switch (msg.what) {
			case MSG_FINISH:
				getActivity().finish();
				break;
			case MSG_SUCCESS:
				BaseFragment.successLoading(getActivity().getResources().getString(R.string.loginSuccess));
				mHandler.sendEmptyMessageDelayed(MSG_FINISH, 200);
			    break;
			case MSG_ERROR:
				BaseFragment.dismissLoading();
				ViewUtil.showToast(LoginFragment.this.getActivity(),
						String.valueOf(msg.obj));
				break;
			case MSG_DISMISS_PROGRESS: {
				BaseFragment.dismissLoading();
			}
			}
		}
	};
}
