/*
 * Chooses what to show from the "Page" int extra of its intent. PAGE_MODIFYPASS puts a
 * ResetPasswdFragment into the container, PAGE_LOGOUT shows a LogoutDialog over this activity, and
 * any other value closes the activity at once.
 */
package com.zalmevik.hitv.hicloud.account.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.logout.LogoutDialog;
import com.zalmevik.hitv.hicloud.account.password.ResetPasswdFragment;
import com.zhy.autolayout.AutoLayoutActivity;

public class CommonActivity extends AutoLayoutActivity {

	public static final String PAGE_KEY = "Page";
	public static final int PAGE_DEFAULT = -1;
	public static final int PAGE_MODIFYPASS = 4;
	public static final int PAGE_LOGOUT = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		Intent intent = getIntent();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// A missing extra reads as PAGE_DEFAULT (-1), so it commits an empty transaction and
		// finishes, just as an unknown value like 7 does.
		switch (intent.getIntExtra(PAGE_KEY, PAGE_DEFAULT)) {
		case PAGE_MODIFYPASS:
			fragmentTransaction.replace(R.id.container,
					new ResetPasswdFragment(), "resetpasswd_fragment").commit();
			break;
		case PAGE_LOGOUT:
			Dialog dialog = new LogoutDialog(this);
			dialog.show();
			break;
		default:
			fragmentTransaction.commit();
			finish();
			break;
		}
	}
}
