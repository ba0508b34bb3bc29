/*
 * Shows a screen telling the user that a verification email was sent to the address passed in the
 * fragment arguments. The user leaves it with either the back arrow or the button. Both exits pop
 * the fragment back stack immediately, returning to whatever entry precedes this screen.
 */
package com.zalmevik.hitv.hicloud.account.customer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;

@SuppressLint("NewApi")
public class VerifyEmailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without arguments, or without an "email" key, the address stays null and the message is
		// formatted with null.
		String email = null;
		if (this.getArguments() != null) {
			email = this.getArguments().getString("email");
		}
		View mView = null;
		mView = inflater.inflate(R.layout.verify_email_fragment, container,
				false);
		ViewUtil.setActionBarColor(getActivity(),mView.findViewById(R.id.actionbar_layout),(ImageView)mView.findViewById(R.id.imageView1),
				(TextView)mView.findViewById(R.id.title));


		Button bn = (Button) mView.findViewById(R.id.btn_back);
		TextView textView1 = (TextView) mView.findViewById(R.id.textView1);
		ImageView mBack = (ImageView)mView.findViewById(R.id.imageView1);
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStackImmediate();
			}
		});

		textView1.setText(getString(R.string.emailsend1, email));
		bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs only the class name of the clicked view before leaving.
				MyLog.d("VerifyEmail", v.getClass().getName());
				getFragmentManager().popBackStackImmediate();
			}
		});
		mView.requestFocus();
		return mView;
	}

}
