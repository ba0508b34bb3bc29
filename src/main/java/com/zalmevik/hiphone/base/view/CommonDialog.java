/*
 * Centered two-button dialog whose title and message are given by the caller. Each button
 * dismisses first and then calls its listener with which 0. Cancelling is routed to the negative
 * listener. Title and message are written even when null, which blanks the layout text.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;

public class CommonDialog extends Dialog implements
		android.view.View.OnClickListener {
	TextView mTitle;
	TextView mMessage;
	Button mYes;
	Button mNo;
	private android.content.DialogInterface.OnClickListener mPositiveListener;
	private android.content.DialogInterface.OnClickListener mNativeListener;
	Context context;

	public CommonDialog(Context context, String title, String msg) {
		super(context, R.style.updateall_dialog);
		init(context, title, msg);
	}

	public void init(Context context, String title, String msg) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exitdialog);
		this.context=context;
		mYes = (Button) findViewById(R.id.button_sure);
		mYes.setOnClickListener(this);
		mNo = (Button) findViewById(R.id.button_cancel);
		mNo.setOnClickListener(this);
		// Outside touches do nothing, but the back key still cancels, and the cancel listener
		// below handles that.
		setCanceledOnTouchOutside(false);
		mTitle = (TextView) findViewById(R.id.commondialog_title);
		mTitle.setText(title);
		mMessage = (TextView) findViewById(R.id.commondialog_message);
		mMessage.setText(msg);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(-2, -2);
		setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
				if (mNativeListener != null)
					mNativeListener.onClick(dialog, 0);
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mYes)) {
			dismiss();
			if (mPositiveListener != null)
				mPositiveListener.onClick(this, 0);
		} else if (view.equals(mNo)) {
			dismiss();
			if (mNativeListener != null)
				mNativeListener.onClick(this, 0);
		}
	}

	/**
	 * The label and listener can be replaced at any time; the last call wins.
	 */
	public void setPositiveButton(String msg,
			DialogInterface.OnClickListener l) {
		mYes.setText(msg);
		mPositiveListener = l;
	}

	public void setNegativeButton(String msg,
			DialogInterface.OnClickListener l) {
		mNo.setText(msg);
		mNativeListener = l;
	}
}
