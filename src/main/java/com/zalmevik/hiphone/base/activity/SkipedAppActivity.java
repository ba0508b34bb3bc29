package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AppSkipItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已忽略的更新: the skipped apps that have a newer version. A row's button takes the app off the
 * skip list. When the page closes it sends ACTION_SKIP_UPDATE once, so the update page, which
 * registers for it each time it opens this page, reloads its list.
 */
public class SkipedAppActivity extends BaseActivity {
	private static final String ACTION_SKIP_UPDATE = "com.zalmevik.receiver.skipupdate";

	private final List<MobileAppInfoUpgrade> mSkipList = new ArrayList<MobileAppInfoUpgrade>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SkipAdapter mAdapter;
	private ProgressBar mLoadingPb;
	private AppSkipItemView mLastExpanded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code: the page is a title above a list.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelOffset(R.dimen.demen_10);

		TextView title = new TextView(this);
		title.setText(R.string.manage_update_show_skipped_apps);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setPadding(padding, padding, padding, padding);
		root.addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		ListView listView = new ListView(this);
		mAdapter = new SkipAdapter();
		listView.setAdapter(mAdapter);
		content.addView(listView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingPb = new ProgressBar(this);
		content.addView(mLoadingPb, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		root.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
		reloadData(null);
	}

	/**
	 * Asks the server, off the main thread, which of the skipped apps have a newer version.
	 */
	@Override
	public void reloadData(View v) {
		mLoadingPb.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// checkNeedUpdate false: only the skipped apps are checked, and the shared update
				// list and the launcher badge stay as they are.
				final List<MobileAppInfoUpgrade> list = UtilTools.getUpdateList(
						SkipedAppActivity.this, 1, false, 3);
				mHandler.post(new Runnable() {
					public void run() {
						if (isFinishing()) {
							return;
						}
						mLoadingPb.setVisibility(View.GONE);
						mSkipList.clear();
						if (list != null) {
							mSkipList.addAll(list);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Only when the page really closes, not when it is rebuilt for a configuration change.
		if (isFinishing()) {
			sendBroadcast(new Intent(ACTION_SKIP_UPDATE));
		}
		super.onDestroy();
	}

	/**
	 * Takes the app at position off the skip list and out of this page.
	 */
	private void cancelSkip(int position) {
		if (position < 0 || position >= mSkipList.size()) {
			return;
		}
		String packageName = mSkipList.get(position).getMobileAppInfo().getPackageName();
		SettingUtils.removeSkipUpdateApp(this, packageName);
		mSkipList.remove(position);
		mLastExpanded = null;
		mAdapter.notifyDataSetChanged();
	}

	private class SkipAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSkipList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSkipList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout row = new LinearLayout(SkipedAppActivity.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int padding = getResources().getDimensionPixelOffset(R.dimen.demen_10);
				row.setPadding(padding, padding, padding, padding);
				holder = new ViewHolder();
				holder.itemView = new AppSkipItemView(SkipedAppActivity.this, null);
				row.addView(holder.itemView, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				holder.cancelBtn = new Button(SkipedAppActivity.this);
				holder.cancelBtn.setText(R.string.cancle);
				row.addView(holder.cancelBtn, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView = row;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A reused row is collapsed before it shows another app.
			if (holder.itemView == mLastExpanded) {
				holder.itemView.hideDetails();
				mLastExpanded = null;
			}
			holder.itemView.initView(convertView, mSkipList.get(position));
			final AppSkipItemView itemView = holder.itemView;
			// 详情展开; one row is open at a time
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLastExpanded != null && mLastExpanded != itemView) {
						mLastExpanded.hideDetails();
					}
					mLastExpanded = itemView;
					itemView.showDetails();
				}
			});
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelSkip(position);
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		AppSkipItemView itemView;
		Button cancelBtn;
	}
}
