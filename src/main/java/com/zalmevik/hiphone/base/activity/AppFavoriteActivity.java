/*
 * Lists the user's favorite apps in pages of 15, fetched through AppStoreServiceHandler and drawn
 * by a private adapter built on AppItemHolder rows. onResume calls onReload, which either shows
 * the no-network prompt or requests page 0, and reaching the end of the list calls onLoadMore for
 * the next page. Each request gets its own listener from listenerForPage, which drops superseded
 * replies before passing the rest to mTopicDetailRetrieveListener. onStart registers receivers for
 * package changes, connectivity and install results, and onStop unregisters them. Those events
 * redraw the rows or retry the load.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * app收藏页面
 * 
 */
public class AppFavoriteActivity extends BaseActivity implements
				View.OnClickListener, LoadMoreListView.OnLoadMoreListener,
				LoadingManager.ReloadListener {
	private Context mContext;
	private AppFavoriteAdapter mAdapter;
	private BroadcastReceiver appManagerReceiver;
	private LoadingManager mLoadingManager;
	private TextView tvTitle;
	private LoadMoreListView mRefreshListView;
	/**
	 * currentPage is the last page applied to the list. loadPage is the page being handled, set
	 * before a request and set again from the listener when its reply arrives.
	 */
	private int currentPage = 0; // 当前页数
	private int loadPage = 0; // 要加载的页数
	/**
	 * Given to every row holder and to item-click navigation.
	 */
	private String listParentType = "24";
	private MobileAppListReply appReply;
	private NetStatusReveiver netStatusReveiver;
	/**
	 * Raised on every request. Only the listener that captured the current value may apply its
	 * reply.
	 */
	private int requestSeq = 0;

	/**
	 * Captures the page and a fresh sequence number. For example, if onRefresh takes seq 3 and a
	 * second onRefresh takes seq 4 before the first reply lands, reply 3 sees 3 != 4 and returns.
	 * Restoring loadPage from page matters because onLoadMore may have changed loadPage meanwhile.
	 */
	private DataRetrieveListener listenerForPage(final int page) {
		final int seq = ++requestSeq;
		return new DataRetrieveListener() {
			@Override
			public void dataRetrieved(int requestId, Object obj) {
				if (seq != requestSeq) {
					return;
				}
				loadPage = page;
				mTopicDetailRetrieveListener.dataRetrieved(requestId, obj);
			}
		};
	}

	/**
	 * Reads loadPage to decide between replacing and appending, so it has to be reached through a
	 * listenerForPage wrapper that has just set loadPage.
	 */
	private DataRetrieveListener mTopicDetailRetrieveListener = new DataRetrieveListener() {
		@Override
		public void dataRetrieved(int requestId, Object obj) {
			final MobileAppListReply mReplay = (MobileAppListReply) obj;
			// A reply carrying error data or no app list is handled as a failure in the else
			// branch.
			if (mReplay.getErrorData() == null
											&& mReplay.getMobileAppInfos() != null) {
				// The reply is judged by the page it was requested for, and only the latest request counts. Page
				// 0 replaces the list and any other page appends to it.
				if (loadPage == 0) {
					appReply = mReplay;
					// data区域列表信息统一处理
					List<MobileAppInfo> infos = appReply.getMobileAppInfos();
					// An empty first page turns the loading area into a notice whose text, from
					// character index 9 to the end, is a link to MainPageActivity.
					if (null != infos && infos.size() == 0) {
						TextView noticTx = mLoadingManager.showOtherButton();
						// Removes any listener already on the notice view, so taps are handled by
						// the span below.
						noticTx.setOnClickListener(null);
						String tx = getResources().getString(
														R.string.favorite_notic);
						SpannableString sp = new SpannableString(tx);
						sp.setSpan(new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(getResources().getColor(
								R.color.hisense_green_pressed));
								ds.setUnderlineText(false);
							}

							@Override
							public void onClick(View widget) {
								Intent intent = new Intent();
								intent.setClass(mContext,
												MainPageActivity.class);
								intent.putExtra("ACTION", "action_first_page");
								startActivity(intent);
							}
						}, 9, tx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						noticTx.setText(sp);
						// Without LinkMovementMethod the ClickableSpan would receive no touch
						// events.
						noticTx.setMovementMethod(LinkMovementMethod
										.getInstance());
					} else {
						mLoadingManager.hiddenLoading();
						UtilTools.stringCovertMobileInfoList(infos);
					}

					// Runs for both empty and non-empty first pages and replaces every row.
					mAdapter.setMobileAppInfos(infos);
				} else {
					mLoadingManager.hiddenLoading();

					UtilTools.stringCovertMobileInfoList(mReplay
									.getMobileAppInfos());
					mAdapter.addMobileAppInfos(mReplay.getMobileAppInfos());
				}

				currentPage = loadPage;
				// Page n covers items up to (n+1)*15. With totalNum 40, page 1 reaches 30, which
				// is less than 40, so loading stays on; page 2 reaches 45, which is at least 40,
				// so loading stops.
				if (((currentPage + 1) * 15) >= mReplay.getTotalNum()) {
					mRefreshListView.setCanLoadMore(false);
				} else {
					mRefreshListView.setCanLoadMore(true);
				}
				mLoadingManager.hiddenWifiSet();
				mRefreshListView.onLoadMoreComplete();
			} else {
				// If the loading screen is up, a failure turns it into a reload prompt. Otherwise
				// a failed later page is reported to the list footer, and a failed first page over
				// a visible list changes nothing.
				if (mLoadingManager.isShowing()) {
					mLoadingManager.showReload();
				} else if (loadPage > 0) {
					mRefreshListView.onLoadMoreFaild();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_favorite);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.app_favorite));
		// Every row gets an empty parent message on this screen.
		mAdapter = new AppFavoriteAdapter(mContext, listParentType,
						new AppItemHolder.GetParentMsgListener() {
							@Override
							public String getParentMsg(MobileAppInfo appInfo,
											int position) {
								return "";
							}
						});
		mLoadingManager = new LoadingManager(this, getWindow());
		mLoadingManager.setOnReloadListener(this);
		findViewById(R.id.actionbar_left).setOnClickListener(this);
		mRefreshListView = (LoadMoreListView) findViewById(R.id.refresh_listview);
		mRefreshListView.setPadding(0, 0, 0, 0);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// Click positions past the last row are ignored.
				if (mAdapter != null && mAdapter.getCount() > position) {
					MobileAppInfo appInfo = (MobileAppInfo) mAdapter
									.getItem(position);

					UtilTools.newJumpInfoType(appInfo,
									String.valueOf(position), mContext,
									listParentType, false);
				}
			}
		});
		mRefreshListView.setOnLoadListener(this);
		mRefreshListView.setAutoLoadMore(true);
		mRefreshListView.setAdapter(mAdapter);

	}

	@Override
	public void reloadData(View v) {
		reloadNet();
	}

	private void refreshAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		// Every resume starts again from page 0, which replaces the list and drops any later pages
		// already loaded.
		super.onResume();
		HiAppBaseStore.getApplication().setActivity(this);
		onReload();
	}

	private void registerInstallReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		// Package added and removed broadcasts carry a package: URI, so the filter needs this data
		// scheme to match them.
		appManagerFilter.addDataScheme("package");
		appManagerFilter.addAction("android.intent.action.PACKAGE_ADDED");
		appManagerFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		appManagerReceiver = new AppManagerReciver();
		// This receiver is registered on the application context, so unRegisterInstallReceiver
		// removes it from that same context.
		getApplicationContext().registerReceiver(appManagerReceiver,
						appManagerFilter);
	}

	/**
	 * registerInstallReceiver creates a new receiver on every onStart, so each onStop removes the
	 * one from the matching onStart.
	 */
	private void unRegisterInstallReceiver() {
		if (appManagerReceiver != null) {
			getApplicationContext().unregisterReceiver(appManagerReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerInstallReceiver();
		registerNetReceiver();
		registerReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unRegisterInstallReceiver();
		unRegisterNetReceiver();
		unregisterReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reloads only when the failure screen is showing, or when the no-network prompt covers an
	 * empty list. Otherwise it just hides the prompt and keeps the current rows.
	 */
	private void reloadNet() {
		if (mLoadingManager != null) {
			if (mLoadingManager.isFaildShowing()
							|| (mLoadingManager.isWifiSetShowing() && mAdapter
											.getCount() == 0)) {
				onReload();
			} else {
				mLoadingManager.hiddenWifiSet();
			}
		}
	}

	public void notHaveNet() {
		if (mLoadingManager != null) {
			mLoadingManager.showWifiSet();
		}
	}

	private void registerNetReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter
						.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netStatusReveiver = new NetStatusReveiver();
		// Unlike the package receiver, this one is registered on the activity itself and is
		// removed the same way.
		registerReceiver(netStatusReveiver, appManagerFilter);
	}

	private void unRegisterNetReceiver() {
		if (netStatusReveiver != null) {
			unregisterReceiver(netStatusReveiver);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			AppExitManager.getInstance().finishActivity(this);
		}
	}

	@Override
	public void onLoadMore() {
		// This value is overwritten from the listener's captured page when the reply arrives.
		loadPage = currentPage + 1;
		// Requests offset loadPage*15 with a count of 15. For example, currentPage 2 makes
		// loadPage 3 and asks for items 45 to 59.
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
						.getMobileFavoriteApps(loadPage * 15, 15,
										listenerForPage(loadPage));

	}

	private void onRefresh() {
		// Because listenerForPage raises requestSeq, this request also makes any reply still
		// pending from an earlier page or refresh be dropped.
		loadPage = 0;
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
						.getMobileFavoriteApps(0, 15,
										listenerForPage(0));

	}

	@Override
	public void onReload() {
		// Without network, the no-network prompt is shown and no request is sent.
		if (UtilTools.isNetWorkAvailable(mContext)) {
			if (mLoadingManager != null) {
				mLoadingManager.showProgressBar();
				mLoadingManager.hiddenWifiSet();
			}
			onRefresh();
		} else {
			if (mLoadingManager != null) {
				mLoadingManager.showWifiSet();
			}
		}
	}

	/**
	 * Install results 1 and 0 both redraw the rows, and any other value is ignored.
	 */
	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : "
							+ action);
			if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
				// getExtras() is used without a check, so this broadcast has to carry extras.
				int installResult = intent.getExtras().getInt("installResult");
				if (installResult == 1) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else if (installResult == 0) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		registerReceiver(mScilentInstallReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(mScilentInstallReceiver);
	}

	/**
	 * Keeps its own list of rows. setMobileAppInfos clears it and copies in the given entries,
	 * while addMobileAppInfos appends them; both notify the list view.
	 */
	private static class AppFavoriteAdapter extends BaseAdapter {
		private Context mContext;
		private List<MobileAppInfo> appInfos;
		private Handler handler = new Handler();
		private String parentType;
		private AppItemHolder.GetParentMsgListener parentMsgListener;
		private LayoutInflater mInflater;

		public AppFavoriteAdapter(Context context, String parentType,
						AppItemHolder.GetParentMsgListener l) {
			this.mContext = context;
			this.parentType = parentType;
			this.parentMsgListener = l;
			this.appInfos = new ArrayList<MobileAppInfo>();
			mInflater = (LayoutInflater) HiAppBaseStore.mApp
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setMobileAppInfos(List<MobileAppInfo> infos) {
			appInfos.clear();
			appInfos.addAll(infos);
			notifyDataSetChanged();
		}

		public void addMobileAppInfos(List<MobileAppInfo> infos) {
			appInfos.addAll(infos);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MobileAppInfo theInfo = (MobileAppInfo) getItem(position);
			AppItemHolder appHolder = null;
			// A new row inflates the layout and builds and wires its holder once, while a recycled
			// row reuses the holder kept in its tag. Every row, new or recycled, then gets
			// parentType, parentMsg and the current item.
			if (convertView == null) {
				appHolder = new AppItemHolder(mContext, handler);
				convertView = mInflater.inflate(
						R.layout.item_app_list_favorite, parent, false);
				appHolder.initView(convertView,
								1, false, "");
				appHolder.initClick();
				convertView.setTag(appHolder);
			} else {
				appHolder = (AppItemHolder) convertView.getTag();
			}
			appHolder.parentType = parentType;
			appHolder.parentMsg = this.parentMsgListener.getParentMsg(theInfo,
							position);
			appHolder.refresh(theInfo, true, position);
			return convertView;
		}
	}

	private class AppManagerReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.PACKAGE_ADDED"
							.equals(intent.getAction())) {
				refreshAdapter();
			} else if ("android.intent.action.PACKAGE_REMOVED"
							.equals(intent.getAction())) {
				// On an app update, Android sends PACKAGE_REMOVED with REPLACING set to true and
				// then PACKAGE_ADDED, so skipping here leaves a single refresh.
				boolean replacing = intent.getBooleanExtra(
								"android.intent.extra.REPLACING", false);
				// 覆盖安装时不刷新
				if (!replacing) {
					refreshAdapter();
				}
			}
		}

	}

	private class NetStatusReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity changes either retry through reloadNet or show the no-network prompt.
			if (UtilTools.isNetWorkAvailable(getApplicationContext())) {
				reloadNet();
			} else {
				notHaveNet();
			}
		}
	}
}
