/*
 * Lets the user type a mobile verification code and submits it to the account service off the UI
 * thread. The click handler checks the code's length, shows a loading state and starts a worker
 * thread. The worker builds a request with the current global token, calls verifyMobile and turns
 * the result into a message. The Handler receives that message on the thread that created the
 * fragment. It either shows an error toast or, on success, shows the success text and pops the
 * screen 200 ms later.
 */
package com.zalmevik.hitv.hicloud.account.customer;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.HashMap;

@SuppressLint("NewApi")
public class VerifyMobileFragment extends BaseFragment
{
	private TextView mTitle;
	private TextView mTextView1;
	private Button mBn;
	private EditText mEditText;
	private ImageView mBack;
	
	private  static final int MSG_DISMISS = 1;
	private static final int MSG_FINISH = 2;
	private static final int MSG_SUCCESS = 4;
	private static  final int MSG_ERROR = 5;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			
			switch(msg.what)
			{
				case MSG_SUCCESS:
					
					AccountApplication.mApp.sendMsgTime = 0;
					successLoading(String.valueOf(msg.obj));
					// The 200 ms delay leaves the success text on screen before MSG_DISMISS
					// removes it and leaves the fragment.
					mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
					break;
				case MSG_DISMISS:
					
					dismissLoading();	
					// The fragment may have been detached during the delay; popping is then
					// skipped, though loading is still dismissed.
					if (isAdded()) {
						getFragmentManager().popBackStackImmediate();
					}
					break;			
				case MSG_ERROR:
		
					dismissLoading();
    		  		// The toast needs an Activity, so the error message is dropped if the fragment
    		  		// has detached.
    		  		if (getActivity() != null) {
    		  			ViewUtil.showToast(getActivity(), String.valueOf(msg.obj));
    		  		}
    		  		break;
				default:
					break;
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		
		// Reuses the reset-password layout; the labels set below turn its old-password field and
		// next button into a code entry field and a verify button.
		View v = inflater.inflate(R.layout.resetpassword_fragment, container , false);
		ViewUtil.setActionBarColor(getActivity(),v.findViewById(R.id.actionbar_layout),(ImageView)v.findViewById(R.id.imageView1),
				(TextView)v.findViewById(R.id.resetpassword_title));
		mTitle = (TextView)v.findViewById(R.id.resetpassword_title);
		mTextView1 = (TextView)v.findViewById(R.id.textView1);
		mBn = (Button)v.findViewById(R.id.next);
		mEditText = (EditText)v.findViewById(R.id.old_password);
		mBack = (ImageView)v.findViewById(R.id.imageView1);
		
		mTitle.setText(R.string.verify_mobile);
		mTextView1.setText(R.string.mobile_verifycode);
		mEditText.setHint(R.string.mobile_verifycode);
		mBn.setText(R.string.btn_verify);

		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStackImmediate();
			}
		});
	
		
		mBn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rejects an empty code and, separately, anything shorter than six characters;
				// only codes of six or more characters reach the server.
				if(mEditText.getText().toString().length() == 0)
				{
					ViewUtil.showToast(getActivity(),
							getActivity().getResources().getString(R.string.verify_code_null));
				} 
				else if(mEditText.getText().toString().length()<6)
				{
					ViewUtil.showToast(getActivity(),
							getActivity().getResources().getString(R.string.verifycodeerror));
				}
				else
				{
					showLoading();
					// Resources are taken on the UI thread before the worker starts, so the worker
					// can build its message strings from them.
					final Resources res = getResources();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							ReplyInfo reply = null;
							// With no network the service is never called and reply stays null, so
							// the user sees the same timeout message as for a failed call.
							if(NetworkUtil.isNetWorkAvailable(getActivity()))
							{
								HashMap<String,String> params = new HashMap<String,String>();
								params.put("accessToken", Global.getToken());
								params.put("checkCode", mEditText.getText().toString());
								
								reply = AccountApplication.mApp.mAccountService
										.verifyMobile(params);
							}
							
							Message msg = mHandler.obtainMessage();
							if(reply == null)
							{
								msg.what = MSG_ERROR;
								msg.obj = res.getString(R.string.sockettimeout);
							}
							else if(reply.getReply()!= 0)
							{
								msg.what = MSG_ERROR;
								// ErrorcodeMap turns the server's error code into a string
								// resource id, which is then resolved to text.
								msg.obj = res.getString(ErrorcodeMap.getErrorcode(reply.getError().getErrorCode()));
							}
							else
							{
								msg.what = MSG_SUCCESS;
								msg.obj = res.getString(R.string.mobileverified);
							}
							msg.sendToTarget();
						}
					}).start(); 
				}
			}
		});
		return v;
	}
	
}
