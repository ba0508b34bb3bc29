package com.zalmevik.hiphone.base.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the in-app web pages: JavaScript on, links open in the view itself, and a page's file
 * input opens the system file picker. The hosting Activity gets the picked file in
 * onActivityResult (request code 100 before Android 5, 101 from 5 on) and hands it to the pending
 * callback (get/setmUploadMessagesBelow5, get/setmUploadMessagesAbove5).
 */
public class MyWebView extends WebView {
	private static final int REQUEST_CODE_BELOW_5 = 100;
	private static final int REQUEST_CODE_ABOVE_5 = 101;

	private ValueCallback<Uri> mUploadMessagesBelow5;
	private ValueCallback<Uri[]> mUploadMessagesAbove5;

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new FileChooserChromeClient());
	}

	public ValueCallback<Uri> getmUploadMessagesBelow5() {
		return mUploadMessagesBelow5;
	}

	public void setmUploadMessagesBelow5(ValueCallback<Uri> mUploadMessagesBelow5) {
		this.mUploadMessagesBelow5 = mUploadMessagesBelow5;
	}

	public ValueCallback<Uri[]> getmUploadMessagesAbove5() {
		return mUploadMessagesAbove5;
	}

	public void setmUploadMessagesAbove5(ValueCallback<Uri[]> mUploadMessagesAbove5) {
		this.mUploadMessagesAbove5 = mUploadMessagesAbove5;
	}

	/**
	 * Starts the picker from the hosting Activity; false when there is none or no picker app.
	 */
	private boolean startPicker(String acceptType, int requestCode) {
		if (!(getContext() instanceof Activity)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		try {
			((Activity) getContext()).startActivityForResult(
					Intent.createChooser(intent, null), requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private class FileChooserChromeClient extends WebChromeClient {

		/** Android 5 and later. */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// A picker still open answers nothing, so its page is told it was cancelled.
			if (mUploadMessagesAbove5 != null) {
				mUploadMessagesAbove5.onReceiveValue(null);
			}
			mUploadMessagesAbove5 = filePathCallback;
			String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
			String type = types != null && types.length == 1 ? types[0] : null;
			if (!startPicker(type, REQUEST_CODE_ABOVE_5)) {
				mUploadMessagesAbove5 = null;
				return false;
			}
			return true;
		}

		/** Before Android 5 (not an override there: the platform calls it by name). */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			if (mUploadMessagesBelow5 != null) {
				mUploadMessagesBelow5.onReceiveValue(null);
			}
			mUploadMessagesBelow5 = uploadMsg;
			if (!startPicker(acceptType, REQUEST_CODE_BELOW_5)) {
				mUploadMessagesBelow5.onReceiveValue(null);
				mUploadMessagesBelow5 = null;
			}
		}
	}
}
