/*
 * Shows a pull-to-refresh, auto-paging list of apps with an optional banner and tag header. Apps
 * are fetched thirty at a time from the store service's portal feed, or from its preview feed in
 * preview mode. Each portal reply goes to mMobileMoreListener, which fills or extends the adapter
 * and decides whether paging continues; when the last portal page leaves fewer than thirty rows,
 * paging switches to the rank list, whose replies go to mHotRankListListener. Both listeners share
 * currentPage, loadPage and loadRanklist with onLoadMore and refreshDate. Scrolling tells the host
 * activity, through FragmentTopicInterface, when to show or hide its header, and install
 * broadcasts received between onStart and onStop redraw the rows.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.base.view.PullRefreshLayout2;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTopic extends Fragment implements
		PullRefreshLayout2.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener, LoadingManager.ReloadListener {

	private static final String TAG = "FragmentTopic";

	private PullRefreshLayout2 mRefreshLayout;
	private AppListItemAdapter mTopicAdapter;

	private boolean mIsVisible;

	private FragmentTopicInterface fragmentTopicInterface;

	/**
	 * Implemented by the host activity; onAttach casts the activity to this type, so attaching to
	 * an activity that does not implement it throws ClassCastException.
	 */
	public interface FragmentTopicInterface {
		abstract public void autoShowAndHideHeaderInterface(boolean isShow);
	}

	private LoadMoreListView mRefreshListView;
	private LoadingManager mLoadingMageger;
	private Activity mContext;
	/**
	 * Index of the last page applied to the list; it is set to -1 after switching to the rank list
	 * so that the next load-more asks for rank page 0.
	 */
	private int currentPage = 0;
	/**
	 * Page being requested; each successful reply copies it into currentPage, so it must be set
	 * before a request is sent.
	 */
	private int loadPage = 0;
	private String parentType = "36";
	/**
	 * Prefix for per-row parent messages; getParentMsg appends the row position to it.
	 */
	private String parentMessageNoIndex = "";
	private boolean mIsPreview = false;
	/**
	 * Together with isAppListData, tells the rank listener whether the portal gave anything to
	 * show; both flags are cleared when a portal request fails.
	 */
	private boolean isBannerTagData = false;
	private boolean isAppListData = false;

	private View mContentWiFiView;
	private RelativeLayout mWiFiLayout;
	/**
	 * Cleared by onStopBanner and set by refresh(); onResume resumes the banner only while this
	 * flag is true.
	 */
	private boolean isFront = true;

	/**
	 * Switches later requests to the preview feed. Once the views exist it also reloads at once
	 * and shows a toast; before that, the first load in onActivityCreated already picks up the
	 * flag.
	 */
	public void showPreView() {
		this.mIsPreview = true;
		if (this.mTopicAdapter != null && mRefreshListView != null) {
			onReload();
			UtilTools.showMyToast(mContext,
					mContext.getString(R.string.enter_preview_mode), false,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the hide transition redraws the list; becoming shown again does nothing here.
		if (hidden) {
			if (mTopicAdapter != null) {
				mTopicAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The adapter is built before any view exists. Its parent-message callback ignores the app
		// info and uses only the row position.
		mTopicAdapter = new AppListItemAdapter(mContext, parentType,
				new AppItemHolder.GetParentMsgListener() {

					@Override
					public String getParentMsg(MobileAppInfo mobileInfo,
							int position) {
						return FragmentTopic.this
								.getParentMsg(position);
					}
				}, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topic_list, container,
				false);
		mLoadingMageger = new LoadingManager(mContext, view);
		mLoadingMageger.setOnReloadListener(this);
		mRefreshLayout = (PullRefreshLayout2) view
				.findViewById(R.id.swipeRefreshLayout);
		mRefreshListView = (LoadMoreListView) view
				.findViewById(R.id.refresh_listview);
		// The Wi-Fi tip is inflated without a parent and added as the list's first header, so it
		// scrolls with the rows and stays hidden until a missing network is detected.
		mContentWiFiView = inflater.inflate(R.layout.layout_wifi_set, null);
		mWiFiLayout = (RelativeLayout) mContentWiFiView
				.findViewById(R.id.wifi_set_view);
		mWiFiLayout.setVisibility(View.GONE);
		mRefreshListView.addHeaderView(mContentWiFiView);

		// 设置无数据界面的点击重新加载
		View noDataView = view.findViewById(R.id.tv_no_data);
		// Tapping the empty-data view goes straight to refreshDate(true), skipping the network
		// check that onReload does.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData(v);
			}
		});
		return view;
	}

	public void reloadData(View v) {
		// The view argument is ignored; this always reloads from page 0 with opType 0.
		refreshDate(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentTopicInterface = (FragmentTopicInterface) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mWiFiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilTools.gotoWifiSettings(mContext);
			}
		});
		// mMiniY is the scroll distance that autoShowAndHideHeader must accumulate in one
		// direction before it toggles the header.
		mMiniY = this.getResources().getDimensionPixelSize(R.dimen.demen_25);
		mSensityY = this.getResources().getDimensionPixelSize(R.dimen.demen_40);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshListView.setOnLoadListener(this);
		mRefreshListView.setAutoLoadMore(true);

		mRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View c = view.getChildAt(0);
				if (c == null) {
					return;
				}

				// Row heights are cached by adapter position as each row reaches the top, because
				// ListView cannot report the heights of rows already scrolled off.
				heights.put(firstVisibleItem, c.getHeight());

				int top = c.getTop();

				// Estimates the absolute scroll offset as the cached heights above the first
				// visible row, plus how far that row sits above the top, plus top padding;
				// uncached rows count as 0. Example: rows 0 and 1 cached at 100 and 120, first
				// child top -30 and padding 0 give 220 + 30 = 250.
				int scrollY = 0;
				for (int i = 0; i < firstVisibleItem; ++i) {
					scrollY += (null != heights.get(i)) ? heights.get(i) : 0;
				}
				scrollY -= top;
				scrollY += view.getPaddingTop();

				// Only a visible fragment moves the header, but mLastScrollY is updated
				// regardless, so the first delta after becoming visible is not one large jump.
				if (mIsVisible) {
					autoShowAndHideHeader(scrollY, scrollY - mLastScrollY);
				}
				mLastScrollY = scrollY;
			}
		});
		mRefreshListView.setAdapter(mTopicAdapter);
		onReload();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser != getUserVisibleHint()) {
		}
		super.setUserVisibleHint(isVisibleToUser);
		// Records visibility for the scroll handler and re-checks whether the Wi-Fi tip should
		// show.
		mIsVisible = isVisibleToUser;
		UtilTools.showTipViewByNet(mContext, mWiFiLayout);
	}

	// get parent_msg
	private String getParentMsg(int position) {
		// Example: with an empty prefix, position 5 yields "5".
		return parentMessageNoIndex + position;
	}

	public void reloadNet() {
		// When the network returns, this reloads if the failure view is up or if the Wi-Fi prompt
		// covers an empty list; otherwise it only hides the prompt and the tip, keeping the rows
		// already loaded.
		if (mLoadingMageger != null && mLoadingMageger.isFaildShowing()) {
			onReload();
		} else if (mLoadingMageger != null
				&& mLoadingMageger.isWifiSetShowing()
				&& mTopicAdapter.getCount() == 0) {
			onReload();
		} else {
			if (mLoadingMageger != null) {
				mLoadingMageger.hiddenWifiSet();
				mWiFiLayout.setVisibility(View.GONE);
			}
		}
	}

	public void notHaveNet() {
		if (mLoadingMageger != null) {
			mLoadingMageger.showWifiSet();
			mWiFiLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregisterReceiver in onStop, so the receiver is registered only while the
		// fragment is started.
		registerReceiver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted to the handler, so the redraw and the Wi-Fi tip check run after onResume returns.
		handler.post(refreshThread);
		// When isFront is false the host has called onStopBanner, so the banner stays stopped.
		if (mTopicAdapter != null && isFront) {
			mTopicAdapter.setSEEonResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver();
		if (mTopicAdapter != null) {
			mTopicAdapter.setSEEonStop();
		}
	}

	private Handler handler = new Handler();

	private Runnable refreshThread = new Runnable() {
		@Override
		public void run() {
			if (isVisible() && mTopicAdapter != null) {
				mTopicAdapter.notifyDataSetChanged();
			}
			UtilTools.showTipViewByNet(mContext, mWiFiLayout);
		}
	};

	public void refresh() {
		isFront = true;
		onStartBanner();
		// Marks the fragment as in front again, resumes the banner and redraws after 500 ms.
		handler.postDelayed(refreshThread, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTopicAdapter != null) {
			mTopicAdapter.setSEEDestroy();
		}
	}

	/**
	 * 过滤已安装的应用, 保留角标类型为4的应用
	 */
	private List<MobileAppInfo> filterMobileApp(
			List<MobileAppInfo> mMobileAppInfos) {
		// Installed apps are removed in place unless their corner type is 4; null entries and null
		// package names stay. The walk runs backwards so each removal leaves the unchecked indexes
		// unshifted. A null or empty list is returned as null.
		if (mMobileAppInfos != null && mMobileAppInfos.size() > 0) {
			Map<String, MobileAppInfo> installedApps = HiAppBaseStore
					.getApplication().getLocalInstalledApps();
			for (int i = mMobileAppInfos.size() - 1; i >= 0; i--) {
				if (mMobileAppInfos.get(i) != null) {
					String pkgName = mMobileAppInfos.get(i).getPackageName();
					if (pkgName != null && installedApps.containsKey(pkgName)
							&& mMobileAppInfos.get(i).getCornerType() != 4) {
						mMobileAppInfos.remove(i);
					}
				}
			}
		} else {
			mMobileAppInfos = null;
		}
		return mMobileAppInfos;
	}

	private DataRetrieveListener mMobileMoreListener = new DataRetrieveListener() {

		@Override
		public void dataRetrieved(int requestFlag, Object response) {
			// Replies can arrive after the fragment is detached; isAdded skips them so no views
			// are touched.
			if (isAdded()) {
				MobileAppListReply mReplay = (MobileAppListReply) response;
				if (mReplay != null && mReplay.getErrorData() == null) {
					mLoadingMageger.hiddenLoading();
					// The header is set only when banners or tags are non-empty; otherwise an
					// earlier header stays as it was.
					if ((mReplay.getBannersAppInfos() != null && mReplay
							.getBannersAppInfos().size() > 0)
							|| (mReplay.getTagsAppInfos() != null && mReplay
									.getTagsAppInfos().size() > 0)) {
						isBannerTagData = true;
						mTopicAdapter
								.setViewHeader(mRefreshListView,
										mReplay.getTagsAppInfos(),
										mReplay.getBannersAppInfos());
					}
					mTempAppList.clear();
					mTempAppList.addAll(mReplay.getMobileAppInfos());
					UtilTools.stringCovertMobileInfoList(mTempAppList);
					// Page 0 replaces the list, scrolls to the top and asks the host to show its
					// header; later pages append.
					if (loadPage == 0) {
						Log.d("hxyyzx",
								"mTopicAdapter.getCount="
										+ mTopicAdapter.getCount());
						if (mTopicAdapter.getCount() > 0) {
							mTopicAdapter.clear(mRefreshListView);
						}
						if (mTempAppList.size() == 0) {
							isAppListData = false;
							mTopicAdapter.setMobileAppInfos(null, mReplay.getServiceProvider());
						} else {
							isAppListData = true;
							mTopicAdapter.setMobileAppInfos(
									filterMobileApp(mTempAppList), mReplay.getServiceProvider());
						}
						mRefreshListView.setSelection(0);
						fragmentTopicInterface
								.autoShowAndHideHeaderInterface(true);
					} else {
						mTopicAdapter.addMobileAppInfos(
								filterMobileApp(mTempAppList), mReplay.getServiceProvider());
					}
					currentPage = loadPage;
					// Example: currentPage 2 and a total of 85 give 3 * 30 = 90 >= 85, so this is
					// the last portal page.
					boolean isLastPage = (currentPage + 1) * 30 >= mReplay
							.getTotalNum();
					if (isLastPage) {
						// If the portal ends with fewer than thirty rows, paging continues into
						// the rank list: loadRanklist routes onLoadMore to the rank request, and
						// currentPage -1 makes that request start at page 0.
						if (mTopicAdapter.getCount() >= 30) {
							mRefreshListView.setCanLoadMore(false);
						} else {
							loadRanklist = true;
							currentPage = -1;
							mRefreshListView.setCanLoadMore(true);
						}
					} else {
						mRefreshListView.setCanLoadMore(true);
					}
					mLoadingMageger.hiddenWifiSet();
					mWiFiLayout.setVisibility(View.GONE);
					mRefreshListView.onLoadMoreComplete();
				} else {
					isBannerTagData = false;
					isAppListData = false;
					// On error, a visible loading view turns into the reload view and a load-more
					// footer shows failure; a failed page-0 refresh with neither visible only
					// stops the spinner.
					if (mLoadingMageger.isShowing()) {
						mLoadingMageger.showReload();
					} else {
						if (loadPage > 0) {
							mRefreshListView.onLoadMoreFaild();
						}
					}
				}
				mRefreshLayout.setRefreshing(false);
			}
		}
	};

	/**
	 * Once set, this flag is cleared only by refreshDate.
	 */
	private boolean loadRanklist = false;// 是否加载排行榜数据
	private DataRetrieveListener mHotRankListListener = new DataRetrieveListener() {
		@Override
		public void dataRetrieved(int requestFlag, Object response) {
			if (isAdded()) {
				MobileAppListReply mReplay = (MobileAppListReply) response;
				if (mReplay != null && mReplay.getErrorData() == null
						&& mReplay.getMobileAppInfos() != null) {
					List<MobileAppInfo> mAppList = mReplay.getMobileAppInfos();
					UtilTools.stringCovertMobileInfoList(mAppList);
					// If neither the portal nor the rank list produced anything and the loading
					// view is still up, it switches to its other button. Rank rows are always
					// appended after the portal rows.
					if (!isBannerTagData && !isAppListData
							&& (mAppList == null || mAppList.size() == 0)) {
						if (mLoadingMageger.isShowing()) {
							mLoadingMageger.showOtherButton();
						}
					}
					mTopicAdapter.addMobileAppInfos(filterMobileApp(mAppList),
							mReplay.getServiceProvider());
					currentPage = loadPage;
					// Uses the same last-page test as the portal, but reaching the end simply
					// stops paging.
					boolean isLastPage = (currentPage + 1) * 30 >= mReplay
							.getTotalNum();
					if (isLastPage) {
						mRefreshListView.setCanLoadMore(false);
					} else {
						mRefreshListView.setCanLoadMore(true);
					}
					mLoadingMageger.hiddenWifiSet();
					mWiFiLayout.setVisibility(View.GONE);
					mRefreshListView.onLoadMoreComplete();

				} else {
					mRefreshListView.onLoadMoreFaild();
				}
				mRefreshLayout.setRefreshing(false);
			}
		}
	};

	@Override
	public void onLoadMore() {
		// Each request asks for 30 items at offset loadPage * 30; for example, currentPage 1
		// requests offset 60.
		loadPage = currentPage + 1;
		if (!loadRanklist) {
			if (!mIsPreview) {
				Log.d("hxyyzx", "isLoadMore=true;");
				AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
						.getMobilePortal(loadPage * 30, 30, 1,
								mMobileMoreListener);
			} else {
				AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
						.getMobilePortalPreview(loadPage * 30, 30,
								mMobileMoreListener);
			}
		} else {
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
					.getMobileRankList(1, loadPage * 30, 30, mHotRankListListener);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh passes false, which gives opType 1; the first load, reloads and the
		// no-data tap pass true, which gives opType 0. Preview requests take no opType.
		refreshDate(false);
	}

	private void refreshDate(boolean haveCache) {
		if (null != mLoadingMageger) {
			mLoadingMageger.showProgressBar();
			mLoadingMageger.hiddenWifiSet();
		}
		// Resets paging so the reply is treated as page 0 and portal paging resumes, even after a
		// switch to the rank list.
		loadRanklist = false;
		loadPage = 0;
		int opType = haveCache ? 0 : 1;
		if (!mIsPreview) {
			if (opType == 1) {
				Log.d("hxyyzx", "isLoadMore1=true;");
			}
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
					.getMobilePortal(0, 30, opType, mMobileMoreListener);
		} else {
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
					.getMobilePortalPreview(0, 30, mMobileMoreListener);
		}
	}

	@Override
	public void onReload() {
		// Without a network no request is sent, and the Wi-Fi prompt and tip are shown instead.
		if (!UtilTools.isNetWorkAvailable(mContext)) {
			if (null != mLoadingMageger) {
				mLoadingMageger.showWifiSet();
				mWiFiLayout.setVisibility(View.VISIBLE);
			}
		} else {
			refreshDate(true);
		}
	}

	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : "
					+ intentAction);
			if ("com.zalmevik.appstore.SCILENT_INSTALL"
					.equals(intentAction)) {
				// Results 1 and 0 both just redraw the rows, and any other value is ignored; the
				// intent must carry extras or this line throws.
				int result = intent.getExtras().getInt("installResult");
				if (result == 1) {
					if (mTopicAdapter != null) {
						mTopicAdapter.notifyDataSetChanged();
					}
				} else if (result == 0) {
					if (mTopicAdapter != null) {
						mTopicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void registerReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		getActivity().registerReceiver(mScilentInstallReceiver, mFilter);
	}

	private void unregisterReceiver() {
		// Must follow registerReceiver from onStart, since unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(mScilentInstallReceiver);
	}

	/**
	 * 停止banner自动播放
	 */
	public void onStopBanner() {
		if (mTopicAdapter != null) {
			// isFront is cleared only when the adapter exists, and while it is false onResume does
			// not restart the banner.
			isFront = false;
			mTopicAdapter.setSEEonStop();
		}
	}

	/**
	 * 恢复banner自动播放
	 */
	public void onStartBanner() {
		if (mTopicAdapter != null) {
			mTopicAdapter.setSEEonResume();
		}
	}

	/**
	 * Last estimated absolute scroll offset, used to derive each scroll delta.
	 */
	int mLastScrollY;
	int mMiniY;
	int mSensityY;
	/**
	 * Scroll distance accumulated in the current direction.
	 */
	int mscrollY;
	Map<Integer, Integer> heights = new HashMap<Integer, Integer>();
	/**
	 * Buffer reused for each portal reply before conversion and filtering.
	 */
	List<MobileAppInfo> mTempAppList = new ArrayList<MobileAppInfo>();

	/**
	 * 
	 * @param currentY
	 *            当前滑动距离
	 * @param deltaY
	 *            距离上次滑动的位移量
	 */
	private void autoShowAndHideHeader(int currentY, final int deltaY) {
		// Example with mMiniY 25: deltas of 10, 10 and 10 sum to 30 > 25, so the header is hidden
		// and the sum resets to 0. A delta of -5 after +10 restarts the sum at -5. A zero on
		// either side counts as the same direction.
		if (Math.signum(deltaY) * Math.signum(mscrollY) < 0) {
			// 如果移动方向发生了改变，则重置累加值
			mscrollY = deltaY;
		} else {
			mscrollY += deltaY;
		}
		if (Math.abs(mscrollY) > mMiniY) {
			boolean shouldShow;
			// A positive sum means the list is scrolling toward later rows, so the header hides; a
			// negative sum shows it.
			if (mscrollY > 0) {
				shouldShow = false;
			} else {
				shouldShow = true;
			}
			Log.d("hxyyzx", "Top.shouldShow=" + shouldShow);
			fragmentTopicInterface
					.autoShowAndHideHeaderInterface(shouldShow);
			mscrollY = 0;
		}
	}

}
