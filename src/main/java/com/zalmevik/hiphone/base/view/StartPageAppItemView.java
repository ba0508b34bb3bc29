/*
 * Shows one start-page shortcut: an icon and a name taken from the first entry of a
 * MobileStartInfo's app list. The two-argument constructor draws the entry with its icon scaled to
 * zero. A later setVisibleInScrollView call grows the icon back in, with a delay set by the item's
 * position. A click reports to the item listener. When the list holds more than one app, the click
 * also shrinks the whole item, sets the name, and grows it back.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileStartInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.listener.StartPageItemClickListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;

/**
 * 启动页面APP快捷条目
 */
public class StartPageAppItemView extends LinearLayout {

	private ImageView appIconIv;
	private TextView appNameTv;
	private StartPageItemClickListener itemClickListener;
	/**
	 * Must hold at least one app entry, since refreshView reads index 0.
	 */
	private MobileStartInfo appInfo;
	/**
	 * True once the icon reveal has started, so repeated visibility calls do not replay it; each
	 * refresh resets it.
	 */
	private boolean animated = false;
	private boolean lastItemClicked = false;

	public StartPageAppItemView(Context context) {
		super(context);
	}

	public StartPageAppItemView(Context context, MobileStartInfo app) {
		super(context);
		lastItemClicked = false;
		this.appInfo = app;
		LayoutInflater.from(context).inflate(
				R.layout.view_start_page_app_item, this);
		appIconIv = (ImageView) findViewById(R.id.iv_app_icon);
		appNameTv = (TextView) findViewById(R.id.tv_app_name);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onClick(view, 0);// 用来区分哪个启动
				}
				// Only lists of more than one app replay the item animation.
				if (StartPageAppItemView.this.appInfo.getMobileInfos().size() > 1) {
					refreshView(true);
				}
			}
		});
		refreshView(false);
	}

	private void refreshView(boolean animate) {
		final MobileAppInfo app = appInfo.getMobileInfos().get(0);
		// The default icon is set first, so the item shows it while a download runs or when the
		// URL is empty.
		appIconIv.setImageResource(R.drawable.icon_app_default);
		if (!TextUtils.isEmpty(app.getIconUrl())) {
			ImageDownloadHandler.getInstance(getContext()).downloadAppIcon(
					app.getIconUrl(), appIconIv);
		}

		if (animate) {
			ViewCompat.animate(this).scaleX(0f).scaleY(0f).setDuration(250)
					.setListener(new ViewPropertyAnimatorListener() {

						@Override
						public void onAnimationStart(View view) {

						}

						@Override
						public void onAnimationEnd(View view) {
							// The name is set only once the item is fully shrunk; the item then
							// scales back to full size over another 250 ms.
							appNameTv.setText(app.getName());
							ViewCompat.animate(StartPageAppItemView.this)
									.scaleX(1f).scaleY(1f).setDuration(250)
									.setListener(null).start();
						}

						@Override
						public void onAnimationCancel(View view) {

						}
					}).start();
		} else {
			appNameTv.setText(app.getName());
			// A zero-length animation hides the icon at once, so setVisibleInScrollView can grow
			// it in.
			ViewCompat.animate(appIconIv).scaleX(0f).scaleY(0f).setDuration(0)
					.setStartDelay(0).start();
		}
		animated = false;
	}

	public void setVisibleInScrollView(boolean visible, int delayOrder) {
		if (visible && !animated) {
			// The delay is 100 ms plus 150 ms per position, so the item at delayOrder 2 starts
			// after 400 ms.
			ViewCompat.animate(appIconIv).scaleX(1f).scaleY(1f).setDuration(250)
					.setStartDelay(100 + delayOrder * 150).start();
			animated = true;
		}
	}

	public void setOnItemClickListener(StartPageItemClickListener listener) {
		itemClickListener = listener;
	}

	public StartPageItemClickListener getOnItemClickListener() {
		return itemClickListener;
	}
}
