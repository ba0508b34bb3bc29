package com.zalmevik.hiphone.base.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.AppExitManager;

/**
 * 免责声明: the about page's frame (icon and name of the app) with the disclaimer text that the
 * application instance names in DisclaimerRes.
 */
public class DisclaimerActivity extends BaseActivity {
	TextView text;
	TextView textTitle;
	View titleLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		text = (TextView) findViewById(R.id.about_text);
		textTitle = (TextView) findViewById(R.id.tv_title);
		titleLine = (View) findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		// This page is the disclaimer itself, so its link to it is hidden.
		findViewById(R.id.tv_disclaimer).setVisibility(View.GONE);
		// The icon and name come from the application instance, not from this layout.
		ImageView iconIv = (ImageView) findViewById(R.id.imageView1);
		iconIv.setImageResource(HiAppBaseStore.getApplication().AppIconRes);
		TextView appNameTv = (TextView) findViewById(R.id.tv_appname);
		appNameTv.setText(HiAppBaseStore.getApplication().AppNameRes);
		// -1 means the application set no disclaimer; the text then stays empty.
		int disclaimerRes = HiAppBaseStore.getApplication().DisclaimerRes;
		if (disclaimerRes != -1) {
			text.setText(disclaimerRes);
		}
		// A text longer than the screen scrolls inside its view.
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void reloadData(View v) {
	}

	/**
	 * 后退
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		AppExitManager.getInstance().finishActivity(this);
	}
}
