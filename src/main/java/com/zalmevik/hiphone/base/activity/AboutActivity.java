/*
 * Builds the about screen. It sets the title, shows the version name read from the package
 * manager, and takes the icon and app name from the application object. It also wires a disclaimer
 * link that opens DisclaimerActivity.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.AppExitManager;

public class AboutActivity extends BaseActivity {
	TextView text;
	TextView textTitle;
	View titleLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		text = (TextView) findViewById(R.id.about_text);
		textTitle = (TextView) findViewById(R.id.tv_title);
		// The title underline is hidden on this screen only.
		titleLine = (View) findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		textTitle.setText(getResources().getString(
				R.string.settings_about_app));
		// If the package lookup fails, the version text keeps its layout value and the rest of
		// onCreate still runs.
		try {
			String pkgname = HiAppBaseStore.mApp.getPackageName();
			PackageInfo packageInfo = HiAppBaseStore.mApp
					.getPackageManager().getPackageInfo(pkgname,
							PackageManager.GET_SIGNATURES);
			String versionName = packageInfo.versionName;
			text.setText(getString(R.string.versionCode) + versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The click is forwarded to showDisclaimer, so the same method can also be bound from the
		// layout with a View argument.
		findViewById(R.id.tv_disclaimer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDisclaimer(v);
				
			}
		});
		ImageView iconIv= (ImageView)findViewById(R.id.imageView1);
		// Icon and name come from fields on the application object, so the screen shows whatever
		// AppIconRes and AppNameRes hold there.
		iconIv.setImageResource(HiAppBaseStore.getApplication().AppIconRes);
		TextView appNameTv=(TextView)findViewById(R.id.tv_appname);
		appNameTv.setText(HiAppBaseStore.getApplication().AppNameRes);
		
		
	}

	/**
	 * Left empty because nothing on this screen is loaded over the network.
	 */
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
	

	public void showDisclaimer(View view) {
		Intent intent = new Intent(this, DisclaimerActivity.class);
		startActivity(intent);
	}
}
