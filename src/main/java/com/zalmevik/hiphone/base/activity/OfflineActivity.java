/*
 * Screen shown while offline, titled with the assistant name and with its back button hidden; the
 * game section is also hidden unless isStore() returns true. Its handlers open Wi-Fi settings,
 * route to MainPageActivity with ACTION set to UNINSTALL, and treat back as an exit.
 */
package com.zalmevik.hiphone.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.UtilTools;

public class OfflineActivity extends BaseActivity {
	private TextView tvTitle;
	private RelativeLayout rlTitleLeft;
	private View gameNoShow;

	/**
	 * From an Activity the screen starts without a transition animation. Any other context needs
	 * FLAG_ACTIVITY_NEW_TASK because it has no task to join, and a null context starts nothing.
	 */
	public static void startOffline(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Intent intent = new Intent(activity, OfflineActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		} else if (context != null) {
			Intent intent = new Intent(context, OfflineActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		gameNoShow = findViewById(R.id.view_game_no_show);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlTitleLeft = (RelativeLayout) findViewById(R.id.actionbar_left);
		rlTitleLeft.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.app_assitant_name));
		if (!HiAppBaseStore.getApplication().isStore()) {
			gameNoShow.setVisibility(View.GONE);
		}
	}

	@Override
	public void reloadData(View v) {
	}

	public void gotoWifiSetting(View view) {
		UtilTools.gotoWifiSettings(this);
		UtilTools.exit(this);
	}

	public void gotoUninstall(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MainPageActivity.class);
		Bundle extras = new Bundle();
		extras.putString("ACTION", "UNINSTALL");
		intent.putExtras(extras);
		startActivity(intent);
		AppExitManager.getInstance().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls UtilTools.exit and then still falls through to the default handling in super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UtilTools.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
