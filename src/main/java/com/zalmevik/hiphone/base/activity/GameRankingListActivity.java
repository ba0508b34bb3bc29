/*
 * Shows a game ranking list by placing a FragmentSort built with newGameRanklist into the root
 * container, under a title bar with back and search buttons. Between onStart and onStop a
 * connectivity receiver is registered. When the network is available it calls reloadNet on the
 * fragment, and when it is not it calls notHaveNet. reloadData also calls reloadNet.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.fragment.FragmentSort;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;

public class GameRankingListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private FrameLayout flSearch;
	private FragmentSort mFragmentSort;
	private NetStatusReveiver netStatusReveiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_ranking_list);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.game_ranking_list));
		findViewById(R.id.actionbar_left).setOnClickListener(this);
		flSearch = (FrameLayout) findViewById(R.id.app_detail_top_bar_btn_search);
		flSearch.setVisibility(View.VISIBLE);
		flSearch.setOnClickListener(this);
		
		mFragmentSort = FragmentSort.newGameRanklist();
		mFragmentSort.refreshData(); // no pager shows it, so it selects its first list itself
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.root_continer, mFragmentSort).commitAllowingStateLoss();
	}

	@Override
	public void reloadData(View view) {
		if (mFragmentSort != null) {
			mFragmentSort.reloadNet();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.actionbar_left) {
			AppExitManager.getInstance().finishActivity(this);
		} else if (view.getId() == R.id.app_detail_top_bar_btn_search) {
			Intent intent = new Intent(this, AppSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart registers a new receiver and each onStop unregisters it, so the fragment
		// hears about network changes only while the screen is visible.
		registerNetReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unRegisterNetReceiver();
	}

	private void registerNetReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		// This is the connectivity-change broadcast action, given as a literal string.
		appManagerFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netStatusReveiver = new NetStatusReveiver();
		registerReceiver(netStatusReveiver, appManagerFilter);
	}

	private void unRegisterNetReceiver() {
		if (netStatusReveiver != null) {
			unregisterReceiver(netStatusReveiver);
		}
	}

	private class NetStatusReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// Checks the current network state again instead of reading it from the intent, so
			// every broadcast maps to either reloadNet or notHaveNet.
			if (UtilTools.isNetWorkAvailable(getApplicationContext())) {
				HiLog.d("NetStatusReveiver isNetWorkAvailable");
				if (mFragmentSort != null) {
					mFragmentSort.reloadNet();
				}
			} else {
				HiLog.d("NetStatusReveiver isNetWorkNotVailable");
				if (mFragmentSort != null) {
					mFragmentSort.notHaveNet();
				}
			}
		}

	}
}
