package com.zalmevik.hiphone.base.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. The reload button of a screen's failure view names reloadData in its
 * android:onClick, so every screen says here how it loads its data again.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Loads the screen's data again (also the layouts' onClick handler of the reload button).
	 */
	public abstract void reloadData(View v);
}
