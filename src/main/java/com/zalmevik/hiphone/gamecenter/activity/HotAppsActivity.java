/*
 * Game-center hot-apps screen that takes its two title lines from string resources; its reloadData
 * override does nothing.
 */
package com.zalmevik.hiphone.gamecenter.activity;

import android.view.View;

import com.zalmevik.hiphone.base.activity.HotAppsBaseActivity;
import com.zalmevik.hiphone.gamecenter.R;

public class HotAppsActivity extends HotAppsBaseActivity {

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.hot_apps_notic_msg_1);
	}

	@Override
	protected String getTitle2String() {
		return getResources().getString(R.string.hot_apps_notic_msg_2);
	}

	@Override
	public void reloadData(View v) {
		
	}

}
