/*
 * Centered yes/no dialog about automatic installs. Confirming dismisses it, calls the positive
 * listener, writes 0 through SettingUtils.setAutoInstallApk and reports the click. Declining or
 * cancelling dismisses it and calls the negative listener. show skips showing for a finishing
 * activity and dismisses again when settings say the dialog is not needed.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.SettingUtils;

public class AutoInstallConfirmDialog extends Dialog implements
		android.view.View.OnClickListener {
	TextView mTitle;
	TextView mMessage;
	Button mYes;
	Button mNo;
	private android.content.DialogInterface.OnClickListener mPositiveListener;
	private android.content.DialogInterface.OnClickListener mNativeListener;
	Context context;

	/**
	 * With no title or message, the layout's own texts stay in place.
	 */
	public AutoInstallConfirmDialog(Context context) {
		super(context, R.style.updateall_dialog);
		init(context, null, null);
	}

	public AutoInstallConfirmDialog(Context context, String title, String msg) {
		super(context, R.style.updateall_dialog);
		init(context, title, msg);
	}

	public void init(Context context, String title, String msg) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_autoinstallconfirm);
		this.context =context;
		mYes = (Button) findViewById(R.id.button_sure);
		mYes.setOnClickListener(this);
		mNo = (Button) findViewById(R.id.button_cancel);
		mNo.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		mTitle = (TextView) findViewById(R.id.commondialog_title);
		// A null or empty title or message keeps the layout's text instead of blanking it.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		mMessage = (TextView) findViewById(R.id.commondialog_message);
		if (!TextUtils.isEmpty(msg)) {
			mMessage.setText(msg);
		}
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(-2, -2);
		// Outside touches are disabled, so this handles the back key and routes it to the negative
		// listener with which 0.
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
		// Order: dismiss, positive listener, settings write, then the report. Every listener call
		// passes which 0 whichever button was pressed.
		if (view.equals(mYes)) {
			dismiss();
			if (mPositiveListener != null)
				mPositiveListener.onClick(this, 0);
			SettingUtils.setAutoInstallApk(context, 0);
			DataReportManager.getInstance().reportAutoInstallClick(true, 1);
		} else if (view.equals(mNo)) {
			dismiss();
			if (mNativeListener != null)
				mNativeListener.onClick(this, 0);
		}
	}

	/**
	 * Valid any time after construction, since init has already found the buttons.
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
	
	/**
	 * context is cast to Activity. Any exception, including a failed cast, is caught and printed,
	 * and the dialog stays hidden. The settings check runs after super.show, so an unneeded dialog
	 * is shown and dismissed within the same call.
	 */
	@Override
	public void show() {
		try {
			if (context != null) {
				if (!((Activity)context).isFinishing()) {
					super.show();
				}
				if (!SettingUtils.isNeedShowAutoInstallDialog(context)) {
					dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
