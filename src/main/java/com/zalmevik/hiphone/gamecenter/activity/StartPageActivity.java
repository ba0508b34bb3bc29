/*
 * Game-center start page that sets app name id 0 after the base onCreate and supplies its
 * background view and launcher icon.
 */
package com.zalmevik.hiphone.gamecenter.activity;

import android.os.Bundle;
import android.view.View;

import com.zalmevik.hiphone.base.activity.StartPageBaseActivity;
import com.zalmevik.hiphone.gamecenter.R;

/**
 * 启动界面
 */
public class StartPageActivity extends StartPageBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppName(0);
	}
	@Override
	public void setAppName(int id) {
		super.setAppName(id);
	}
	@Override
	protected View getRootViewBackground() {
		// Inflated with no parent, so the layout root's own layout parameters are not applied.
		return getLayoutInflater().inflate(R.layout.bg_start_layout, null);
	}
	@Override
	protected int getLauncherIconViewBackground() {
		return R.drawable.launcher_icon;
	}
}
