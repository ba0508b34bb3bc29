/*
 * Drives a shared loading overlay found in a window or view: a frame holding a progress bar, a
 * reload button, a second button and an optional Wi-Fi settings view. Each show method makes the
 * frame visible with exactly one of its three children visible, and hiddenLoading hides them all.
 * Both buttons call the single ReloadListener set through setOnReloadListener. init must find the
 * frame, progress bar and both buttons, since they are used without null checks; the Wi-Fi view
 * may be absent.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;

public class LoadingManager {
	private FrameLayout loadingLayout;
	private TextView loadingButton;
	private TextView loadOtherButton;
	private ProgressBar loadingProgressBar;
	private ReloadListener mReloadListener;
	private Context mContext;
	private View wifiSetLayout;
	private View.OnClickListener mWifiSetOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilTools.gotoWifiSettings(mContext);
		}
	};
	
	/**
	 * Shared by the reload and other buttons, so the listener cannot tell which one was pressed;
	 * clicks before setOnReloadListener are ignored.
	 */
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mReloadListener != null)
				mReloadListener.onReload();
		}
	};
	
	public LoadingManager(Context context,Window window) {
		mContext = context;
		init(window);
	}
	
	public LoadingManager(Context context,View v) {
		mContext = context;
		init(v);
	}
	
	/**
	 * Looks the views up in the decor view, so the overlay layout must be part of the window's
	 * content.
	 */
	public void init(Window window) {
		init(window.getDecorView());
	}
	
	public void init(View decorView) {
		loadingLayout = (FrameLayout) decorView.findViewById(R.id.layout_loading);
		loadingProgressBar = (ProgressBar) decorView.findViewById(R.id.layout_progressbar);
		loadingButton = (TextView) decorView.findViewById(R.id.layout_reload);
		loadingButton.setOnClickListener(mOnclickListener);
		loadOtherButton = (TextView)decorView.findViewById(R.id.layout_show_other);
		loadOtherButton.setOnClickListener(mOnclickListener);
		wifiSetLayout = decorView.findViewById(R.id.wifi_set_view);
		if(wifiSetLayout != null) {
			wifiSetLayout.setOnClickListener(mWifiSetOnclickListener);
		}
	}
	
	/**
	 * Showing the Wi-Fi view also hides the loading frame so the two are not shown together;
	 * without a Wi-Fi view this does nothing.
	 */
	public void showWifiSet() {
		if(wifiSetLayout != null) {
			if(wifiSetLayout.getVisibility() == View.GONE)
				wifiSetLayout.setVisibility(View.VISIBLE);
			if(loadingLayout.getVisibility() == View.VISIBLE)
				loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the Wi-Fi view only once the network is reported available, so calling it while
	 * offline keeps the prompt on screen.
	 */
	public void hiddenWifiSet() {
		if(wifiSetLayout != null && wifiSetLayout.getVisibility() == View.VISIBLE && UtilTools.isNetWorkAvailable(mContext)) {
			wifiSetLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean isWifiSetShowing() {
		return (wifiSetLayout != null && wifiSetLayout.getVisibility() == View.VISIBLE);
	}
	
	public void setOnReloadListener(ReloadListener mListener) {
		mReloadListener = mListener;
	}
	
	public void showProgressBar() {
		loadingLayout.setVisibility(View.VISIBLE);
		this.loadingProgressBar.setVisibility(View.VISIBLE);
		this.loadingButton.setVisibility(View.INVISIBLE);
		this.loadOtherButton.setVisibility(View.INVISIBLE);
	}
	
	public void showReload() {
		loadingLayout.setVisibility(View.VISIBLE);
		this.loadingProgressBar.setVisibility(View.INVISIBLE);
		this.loadingButton.setVisibility(View.VISIBLE);
		this.loadOtherButton.setVisibility(View.INVISIBLE);
	}
	
	public TextView showOtherButton() {
		loadingLayout.setVisibility(View.VISIBLE);
		this.loadingProgressBar.setVisibility(View.INVISIBLE);
		this.loadingButton.setVisibility(View.INVISIBLE);
		this.loadOtherButton.setVisibility(View.VISIBLE);
		return loadOtherButton;
	}
	
	public void hiddenLoading() {
		this.loadingProgressBar.setVisibility(View.INVISIBLE);
		this.loadingButton.setVisibility(View.INVISIBLE);
		this.loadOtherButton.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	public boolean isShowing() {
		return loadingLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * True only in the reload state set by showReload; showOtherButton and showProgressBar leave
	 * the reload button invisible.
	 */
	public boolean isFaildShowing() {
		return (loadingLayout.getVisibility() == View.VISIBLE && loadingButton.getVisibility() == View.VISIBLE);
	}
	
	public interface ReloadListener {
		void onReload();
	}
}
