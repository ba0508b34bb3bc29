/*
 * Shows the registration agreement: the text of a raw resource is loaded into a scrolling view
 * whose background changes with focus, and a close button pops this fragment off the back stack.
 */
package com.zalmevik.hitv.hicloud.account.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.util.MyLog;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolFragment extends Fragment {
	private final static String TAG = "ProtocolFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.protocol_view, container, false);
		TextView tital = (TextView) mView.findViewById(R.id.protocol_title);
		tital.setText(R.string.register_protocol_title);
		TextView content = (TextView) mView.findViewById(R.id.protocol_content);
		InputStream is = null;
		try {
			is = getResources().openRawResource(R.raw.contract);
			// The buffer is sized from available() and filled by a single read, then decoded as
			// UTF-8.
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			content.setText(new String(buffer, "UTF-8"));
		} catch (IOException e) {
			// On a read error the content view keeps the text from its layout; the stream is still
			// closed in the finally block.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		final ScrollView mScrollView = (ScrollView) mView
				.findViewById(R.id.contract_scroll);
		mScrollView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The background swap shows whether the scroll area holds focus.
						if (hasFocus) {
							mScrollView
									.setBackgroundResource(R.drawable.content_back_fouces);
						} else {
							mScrollView
									.setBackgroundResource(R.drawable.content_back);
						}
					}
				});
		Button bn = (Button) mView.findViewById(R.id.btn_close);
		bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.d(TAG, v.getClass().getName());

				// Pops immediately, so the previous screen is back before this click handler
				// returns.
				getFragmentManager().popBackStackImmediate();
			}
		});
		mView.requestFocus();
		return mView;
	}
}
