/*
 * Edits the download network preference that SettingUtils stores as a flow type. The value is 0
 * while always-check is on, 1 when always-check is off and prefer-WLAN is on, and 2 when both are
 * off. While always-check is on, the WLAN row is switched off and disabled. Clicking a row toggles
 * its switch, and the switch listeners write the new value.
 */
package com.zalmevik.hiphone.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.view.HmctSwitch;

public class OrderDownPrefsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private HmctSwitch mAlwaysCheck;
	private HmctSwitch mPreferWlanDownload;
	private LinearLayout mPreferWlanDownloadLinear;
	private TextView tvTitle;
	private TextView mPreferWlanTitle;
	private TextView mPreferWlanDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdownprefs);
		mAlwaysCheck = (HmctSwitch) findViewById(R.id.alwaysCheck);
		mPreferWlanDownload = (HmctSwitch) findViewById(R.id.preferWlanDownload);
		mPreferWlanDownloadLinear = (LinearLayout) findViewById(R.id.preferWlanDownloadLinear);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mPreferWlanTitle = (TextView) findViewById(R.id.preferWlanTitle);
		mPreferWlanDesc = (TextView) findViewById(R.id.preferWlanDesc);
		tvTitle.setText(getApplicationContext().getResources().getString(
				R.string.order_download));

		// The initial state is applied with needSetFlowType false and before the listeners are
		// attached, so opening the screen writes nothing. For a stored 2, always-check goes off,
		// the WLAN switch is turned on, and then it is set back off.
		mAlwaysCheck.setChecked(SettingUtils
				.getFlowType(OrderDownPrefsActivity.this) == 0);
		setAlwaysCheckStatus(mAlwaysCheck.isChecked(), false);
		// Set after the call above, which turns the WLAN switch on whenever "always check" is off.
		mPreferWlanDownload.setChecked(SettingUtils
				.getFlowType(OrderDownPrefsActivity.this) == 1);

		mAlwaysCheck.setOnCheckedChangeListener(this);
		mPreferWlanDownload.setOnCheckedChangeListener(this);
	}

	@Override
	public void reloadData(View v) {
	}

	public void goBack(View view) {
		AppExitManager.getInstance().finishActivity(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int buttonId = buttonView.getId();
		if (buttonId == R.id.alwaysCheck) {
			setAlwaysCheckStatus(isChecked, true);
		} else if (buttonId == R.id.preferWlanDownload) {
			setPreferWlanDownload(isChecked);
		}
	}

	/**
	 * When this runs from the listener, setChecked on the WLAN switch may first reach
	 * setPreferWlanDownload and write 1 or 2. The write here comes afterwards, so turning
	 * always-check on leaves 0 stored.
	 */
	private void setAlwaysCheckStatus(boolean isChecked, boolean needSetFlowType) {
		if (isChecked) {
			mPreferWlanDownload.setChecked(false);
			if (needSetFlowType)
				SettingUtils.setFlowType(OrderDownPrefsActivity.this, 0);
			mPreferWlanDownloadLinear.setEnabled(false);
			mPreferWlanDownload.setEnabled(false);
			mPreferWlanTitle.setEnabled(false);
			mPreferWlanDesc.setEnabled(false);
		} else {
			mPreferWlanDownload.setChecked(true);
			if (needSetFlowType)
				SettingUtils.setFlowType(OrderDownPrefsActivity.this, 1);
			mPreferWlanDownloadLinear.setEnabled(true);
			mPreferWlanDownload.setEnabled(true);
			mPreferWlanTitle.setEnabled(true);
			mPreferWlanDesc.setEnabled(true);
		}
	}

	private void setPreferWlanDownload(boolean isChecked) {
		if (isChecked) {
			SettingUtils.setFlowType(OrderDownPrefsActivity.this, 1);
		} else {
			SettingUtils.setFlowType(OrderDownPrefsActivity.this, 2);
		}
	}

	/**
	 * Row click handlers only flip the switch, and the checked-change listener does the saving.
	 */
	public void alwaysCheck(View view) {
		mAlwaysCheck.setChecked(!mAlwaysCheck.isChecked());
	}

	public void preferWlanDownload(View view) {
		mPreferWlanDownload.setChecked(!mPreferWlanDownload.isChecked());
	}
}
