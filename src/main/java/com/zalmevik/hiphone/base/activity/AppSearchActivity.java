/*
 * Runs an app search screen in two stages: each edit of the search field fires a suggestion
 * request whose reply fills a small list under the field, and a committed search (IME action,
 * search button, a picked suggestion, a hot word or an incoming keyword) loads results 30 at a
 * time into a load-more list. mKeyWord holds the committed query and mConnectWord the typed text.
 * mSearchSeq lets only the newest search reply through. When there is no query, hot words are
 * shown in windows of up to nine, and an empty result shows ranked hot apps. Receivers registered
 * in onCreate and removed in onDestroy react to network changes and refresh rows when packages
 * change.
 */
package com.zalmevik.hiphone.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.MainPageActivity.HotWordsListener;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppItemHolder.GetParentMsgListener;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.adapter.SearchHotAppAdapter;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.ClearEditText;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.base.view.LoadMoreListView.OnLoadMoreListener;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AppSearchActivity extends BaseActivity implements OnLoadMoreListener, LoadingManager.ReloadListener, HotWordsListener {

	private static final String TAG = "AppSearchActivity";
	/**
	 * Page whose reply was last applied; it only advances when a reply succeeds, so a failed
	 * load-more asks for the same page again.
	 */
	private int currentPage = 0;
	/**
	 * Page of the request in flight; 0 makes the reply replace the list, anything higher makes it
	 * append.
	 */
	private int loadPage = 0;
	/**
	 * Bumped by every search request, first page or load-more, so older replies can be recognised
	 * and dropped.
	 */
	private int mSearchSeq = 0;
	/**
	 * Committed query; empty or null means no search, and TextUtils.isEmpty treats both the same
	 * everywhere it is checked.
	 */
	private String mKeyWord = "";
	private String mParentType = "6";
	private BroadcastReceiver appManagerReceiver;
	private NetStatusReveiver netStatusReveiver;
	private LoadingManager mLoadingManager;
	private ClearEditText searchEd;
	private LoadMoreListView mRefreshListView;
	private View faildView, faildWifiView, faildNotFitView, hotAppView;
	private Activity mContext;
	private AppListItemAdapter mAdapter;
	/**
	 * Token taken from the latest accepted search reply and sent with the next search request.
	 */
	private String contextData;
	private Timer timer = new Timer();
	private FrameLayout ivSearch;

	private LayoutInflater mInflater;
	private GridView searchHotGridView, hotAppGridView;
	private TextView searchHotChange;
	private View searchHotView;
	private HotStringAdapter hotStringAdapter;
	/**
	 * hotLastIndex is the exclusive end of the hot-word window now shown, and the start of the
	 * next one.
	 */
	private int hotHintIndex, hotLastIndex;
	private SearchHotAppAdapter hotAppAdapter;
	private List<String> hotStringList = new ArrayList<String>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		// Saved state wins over the launch intent, so a recreated screen reruns its last query
		// rather than the original extra.
		if(savedInstanceState != null)
			mKeyWord = savedInstanceState.getString(CDEConst.SEARCH_WORDS);
		else {
			Intent intent = getIntent();
			if(null != intent)
				mKeyWord = intent.getStringExtra(CDEConst.SEARCH_WORDS);
		}
		faildView = findViewById(R.id.search_view_faild);
		faildWifiView = findViewById(R.id.search_view_faild_wifi);
		faildWifiView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidenSoftWindow();
				UtilTools.gotoWifiSettings(AppSearchActivity.this);
			}
		});
		faildNotFitView = findViewById(R.id.search_view_faild_neterror);

		// The loader's visibility serves as the "first page is loading" flag that the suggestion,
		// network and hot-word code all read.
		mLoadingManager = new LoadingManager(this, getWindow());
		mLoadingManager.setOnReloadListener(this);
		mLoadingManager.hiddenLoading();
		searchEd = (ClearEditText) findViewById(R.id.actionbar_search);
		// mKeyWord is always set before the code calls setText, so the equals branch below fires
		// for programmatic text and skips a useless suggestion request.
		searchEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				faildView.setVisibility(View.GONE);
				// Raw field text kept for the network receiver, which needs to know whether
				// anything was typed.
				etSearch = s.toString();

				String searchKey = s.toString();
				// Clearing the field drops both words and returns to the hot-word screen; a new
				// word such as "ma" triggers connectSearch with "ma".
				if (TextUtils.isEmpty(searchKey)) {
					mKeyWord = "";
					mConnectWord = "";
					cleanResult();
				} else if (searchKey.equals(mKeyWord)) {
					mConnectWord = searchKey;
					mConnectListView.setVisibility(View.GONE);
				} else {
					mConnectWord = searchKey;
					connectSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Must run after searchEd is assigned, since it sets that field's hint.
		hotWordsData();
		searchEd.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search action is consumed; returning false for others lets the default
				// editor handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mKeyWord = searchEd.getText().toString();
					requestSearch();
					return true;
				}

				return false;
			}
		});

		ivSearch = (FrameLayout)findViewById(R.id.app_search_top_bar_btn_search);
		ivSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mKeyWord = searchEd.getText().toString();
				requestSearch();
			}
		});

		findViewById(R.id.actionbar_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				hidenSoftWindow();
				AppExitManager.getInstance().finishActivity(AppSearchActivity.this);
			}
		});

		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mConnectListView = (ListView) findViewById(R.id.connect_listview);
		mConnectListView.setOnScrollListener( new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hidenSoftWindow();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Row tags come out as "<typed word>,<row>", e.g. "ma,0" for the first suggestion.
		mConnectAdapter = new ConnectListAdapter(new GetParentMsgListener() {
			
			@Override
			public String getParentMsg(MobileAppInfo info, int position) {
				return mConnectWord + "," + position;
			}
		});
		mConnectListView.setAdapter(mConnectAdapter);
		mConnectListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MobileAppInfo appInfo = (MobileAppInfo) mConnectAdapter.getItem(position);
				if (null != appInfo) {
					// Matches getView's layout choice: outside store mode row 0 is a full app row
					// and opens details, while every other row is treated as search text.
					if ((mConnectAdapter.getItemViewType(position) == 0) && !HiAppBaseStore.getApplication().isStore()) {
						UtilTools.clickToDetail(mContext, appInfo, "32",
								mConnectWord + "," + position, false, 2);
					} else {
						String searchStr = appInfo.getName();
						searchStr = UtilTools.stringCovert(searchStr);
						// Setting mKeyWord before setText makes the text watcher take its equals
						// branch instead of starting another suggestion request.
						mKeyWord = searchStr;
						searchEd.setText(searchStr);
						// Puts the cursor after the text; any exception is only printed, and the
						// search still runs.
						try {
							searchEd.setSelection(searchStr.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
						requestSearch();
					}
				}
			}
		});


		mRefreshListView = (LoadMoreListView)findViewById(R.id.refresh_listview);
		mRefreshListView.setPadding(0, 0, 0, 0);
		// The two true flags pause image loading while scrolling and while flinging; the override
		// also hides the keyboard on every scroll state change.
		mRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				super.onScrollStateChanged(view, scrollState);
				hidenSoftWindow();
			}
		});
		mRefreshListView.setOnLoadListener(this);
		mRefreshListView.setAutoLoadMore(true); // 设置自动加载更多
		// Result rows are tagged "<query>,<row>", e.g. "maps,4".
		mAdapter = new AppListItemAdapter(mContext, mParentType, new GetParentMsgListener() {
			
			@Override
			public String getParentMsg(MobileAppInfo info, int position) {
				return mKeyWord + "," + position;
			}
		}, false);
		mRefreshListView.setAdapter(mAdapter);

		searchHotView = findViewById(R.id.search_hot_view);
		searchHotGridView = (GridView) findViewById(R.id.hot_string_gridview);
		searchHotChange = (TextView) findViewById(R.id.hot_string_change);
		searchHotChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves on to the next window of up to nine hot words, wrapping to the start after
				// the last one.
				interceptHotString();
				hotStringAdapter.notifyDataSetChanged();
			}
		});
		searchHotGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String searchStr = hotStringList.get(position);
				mKeyWord = searchStr;
				searchEd.setText(searchStr);
				try {
					searchEd.setSelection(searchStr.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestSearch();
			}
		});
		hotStringAdapter = new HotStringAdapter();
		searchHotGridView.setAdapter(hotStringAdapter);
		showHotString();

		hotAppView = findViewById(R.id.search_hot_app_view);
		hotAppGridView = (GridView) findViewById(R.id.hot_app_gridview);
		hotAppGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bounds check guards against clicks that land before the hot-app data has been
				// set.
				if (hotAppAdapter != null && hotAppAdapter.getCount() > position) {
					MobileAppInfo appInfo = (MobileAppInfo) hotAppAdapter.getItem(position);
					UtilTools.newJumpInfoType(appInfo, mKeyWord + "," + position, mContext, "22",
							false);
				}
			}
		});
		hotAppAdapter = new SearchHotAppAdapter(this);
		hotAppGridView.setAdapter(hotAppAdapter);

		// The install receiver is bound to the application context and the other two to the
		// activity; onDestroy unregisters each through the same context.
		registerInstallReceiver();
		registerNetReceiver();
		registerReceiver();

		// A keyword arriving with the launch intent or saved state starts its search right away.
		if (!TextUtils.isEmpty(mKeyWord)) {
			searchEd.setText(mKeyWord);
			requestSearch();
		}

		// Registers this screen so MainPageActivity can push a new hot-word hint through
		// setHotWords.
		MainPageActivity.setHotWords(this);
	}

	private void hotWordsData(){
		// The hint reads the "hotwords" extra of the launch intent only; onNewIntent does not
		// refresh it.
		String hotWordsFrom = getIntent().getStringExtra("hotwords");
		if(!TextUtils.isEmpty(hotWordsFrom)){
			searchEd.setHint(String.format(getString(R.string.hot_string_fomat), hotWordsFrom));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// setIntent keeps later getIntent calls consistent; an empty keyword in the new intent
		// clears mKeyWord but leaves the screen as it was.
		setIntent(intent);
		intent = getIntent();
		if(null != intent) {
			mKeyWord = intent.getStringExtra(CDEConst.SEARCH_WORDS);
			if (!TextUtils.isEmpty(mKeyWord)) {
				searchEd.setText(mKeyWord);
				requestSearch();
			}
		}
		
	}

	@Override
	public void reloadData(View v) {
		// The reload button goes straight to onRefresh, skipping the network check that onReload
		// makes.
		onRefresh();		
	}
	
	/**
	 * Clears every overlay (keyboard, hot words, hot apps, suggestions) before the search, so
	 * results or an error view take the screen.
	 */
	private void requestSearch() {
		
		hidenSoftWindow();
		hideHotString();
		hideHotApp();
		mConnectAdapter.clear();
		mConnectListView.setVisibility(View.GONE);
		onReload();
	}

	/**
	 * Remembers which word a suggestion request was sent for, so its reply can be compared with
	 * what is in the field by the time it arrives.
	 */
	private static class ConnectWordRetrieveListener implements DataRetrieveListener{

		private String mCurrentConnectWord;

		@Override
		public void dataRetrieved(int requestId, Object obj) {

		}

		public String getCurrentConnectWord() {
			return mCurrentConnectWord;
		}

		public void setCurrentConnectWord(String mCurrentConnectWord) {
			this.mCurrentConnectWord = mCurrentConnectWord;
		}
	}

	/**
	 * Does nothing offline; each call captures the current typed word in its own listener.
	 */
	private void connectSearch() {

		if (!UtilTools.isNetWorkAvailable(mContext))
			return;

		ConnectWordRetrieveListener listener = new ConnectWordRetrieveListener() {
			@Override
			public void dataRetrieved(int requestId, Object obj) {
				// Only handle the reply for the word still being typed, and not once it was searched
				if (!mConnectWord.equals(this.getCurrentConnectWord()) || this.getCurrentConnectWord().equals(mKeyWord)) {
					return;
				}
				// While a full search is loading, suggestion replies are dropped so the list does
				// not cover the loader.
				if (mLoadingManager.isShowing())
					return;
				MobileAppListReply mReplay = (MobileAppListReply) obj;
				List<MobileAppInfo> mobileAppInfos = mReplay.getMobileAppInfos();
				// An error or an empty list hides the suggestions instead of leaving stale rows.
				if (mReplay.getErrorData() == null && mobileAppInfos != null && mobileAppInfos.size() > 0) {
					UtilTools.stringCovertMobileInfoList(mobileAppInfos);
					mConnectAdapter.setAppInfos(mobileAppInfos, mReplay.getServiceProvider());
					mConnectListView.setVisibility(View.VISIBLE);
				} else {
					mConnectAdapter.clear();
					mConnectListView.setVisibility(View.GONE);
				}
			}
		};
		listener.setCurrentConnectWord(mConnectWord);
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileAssociateList(0, 20, mConnectWord, listener, HiAppBaseStore.getApplication().isStore());
	}

	/**
	 * Hot words show only when the screen is alive, no first page is loading and no results are
	 * listed.
	 */
	private boolean canShowHotString() {
		return !isFinishing() && !mLoadingManager.isShowing() && mAdapter.getCount() == 0;
	}
	
	/**
	 * Leaves hotStringList untouched when no hot words are cached yet.
	 */
	private void interceptHotString() {
		if (HiAppBaseStore.hotWords.size() > 0) {
			// Wraps to the start once the previous window reached the end of the list.
			if (hotLastIndex >= HiAppBaseStore.hotWords.size()) {
				hotLastIndex = 0;
			}
			// With 20 words the windows are [0,9), [9,18), then 27 > 19 gives [18,20), after which
			// 20 wraps to 0; with 10 words they are [0,9) then [9,10).
			int size = hotLastIndex + 9 > HiAppBaseStore.hotWords.size() - 1 ? HiAppBaseStore.hotWords.size() : hotLastIndex + 9;
			hotStringList.clear();
			hotStringList.addAll(HiAppBaseStore.hotWords.subList(hotLastIndex, size));
			hotLastIndex = size;
		}
	}
	
	/**
	 * The ranking is fetched only while the hot-app adapter is empty, so it loads once per screen.
	 */
	private void showHotApp() {
		hotAppView.setVisibility(View.VISIBLE);
		mRefreshListView.setVisibility(View.GONE);
		if (hotAppAdapter.getCount() == 0) {
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileRankList(1, 0, 16, mHotAppListener);
		}
	}
	
	private void hideHotApp() {
		hotAppView.setVisibility(View.GONE);
	}
	
	/**
	 * Always starts from the first window. If no words are cached, they are fetched, and the
	 * callback checks canShowHotString again because a search may have started in the meantime.
	 */
	private void showHotString() {
		hotLastIndex = 0;
		interceptHotString();
		if (hotStringList == null || hotStringList.size() == 0) {
			UtilTools.getHotWords(new UtilTools.OnHotWordsLoadListener() {

				@Override
				public void onLoadSuccess() {
					hotLastIndex = 0;
					interceptHotString();
					if (canShowHotString()) {
						searchHotView.setVisibility(View.VISIBLE);
						hotStringAdapter.notifyDataSetChanged();
					}
				}
			});
		} else if (canShowHotString()) {
			searchHotView.setVisibility(View.VISIBLE);
			hotStringAdapter.notifyDataSetChanged();
		}
	}
	
	private void hideHotString() {
		searchHotView.setVisibility(View.GONE);
	}

	private void registerNetReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netStatusReveiver = new NetStatusReveiver();
		registerReceiver(netStatusReveiver, appManagerFilter);
	}

	private void unRegisterNetReceiver() {

		if (netStatusReveiver != null) {
			unregisterReceiver(netStatusReveiver);
		}
	}
	
	private void refreshAdapter() {
        if (mAdapter != null) {
        	mAdapter.notifyDataSetChanged();
        }
        if (mConnectAdapter != null) {
        	mConnectAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * The package data scheme is required, since package broadcasts carry package: URIs and would
	 * not match this filter without it.
	 */
	private void registerInstallReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter.addDataScheme("package");
		appManagerFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appManagerFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appManagerReceiver = new AppManagerReciver();
		getApplicationContext().registerReceiver(appManagerReceiver, appManagerFilter);

	}

	private void unRegisterInstallReceiver() {

		if (appManagerReceiver != null) {
			getApplicationContext().unregisterReceiver(appManagerReceiver);
		}
	}

	/**
	 * The keyboard can only be hidden through a focused view's window token, so nothing happens
	 * when no view has focus.
	 */
	private void hidenSoftWindow() {
		InputMethodManager imm = (InputMethodManager) searchEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Hides the no-network view only if it is the one showing, so a no-results view stays in
	 * place.
	 */
	private void hideErrorNotNet() {

		if (faildView.getVisibility() == View.VISIBLE && faildWifiView.getVisibility() == View.VISIBLE) {
			faildWifiView.setVisibility(View.INVISIBLE);
			faildView.setVisibility(View.GONE);
		}
	}

	/**
	 * Always hides hot apps, even when the no-results view was not showing.
	 */
	private void hideErrorNotFit() {

		if (faildView.getVisibility() == View.VISIBLE && faildNotFitView.getVisibility() == View.VISIBLE) {
			faildNotFitView.setVisibility(View.INVISIBLE);
			faildView.setVisibility(View.GONE);
		}
		hideHotApp();
	}

	/**
	 * Both error children share faildView; the unused one is set INVISIBLE rather than GONE.
	 */
	private void showErrorNotNet() {

		faildView.setVisibility(View.VISIBLE);
		faildNotFitView.setVisibility(View.INVISIBLE);
		faildWifiView.setVisibility(View.VISIBLE);
		hideHotApp();
		hideHotString();
	}

	/**
	 * With no results, hot apps are offered as a fallback and the hot words are hidden.
	 */
	private void showErrorNotFit() {

		faildView.setVisibility(View.VISIBLE);
		faildNotFitView.setVisibility(View.VISIBLE);
		faildWifiView.setVisibility(View.INVISIBLE);
		showHotApp();
		hideHotString();
	}

	/**
	 * Back online with an empty list and no loading: nothing typed means hot words return,
	 * otherwise the no-results state with hot apps is shown; the search itself is not retried.
	 */
	private class NetStatusReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (UtilTools.isNetWorkAvailable(getApplicationContext()) == true) {
				HiLog.d(TAG, "isNetWorkAvailable");
				hideErrorNotNet();
				if (mAdapter.getCount() == 0 && !mLoadingManager.isShowing()) {
					if (TextUtils.isEmpty(etSearch) && TextUtils.isEmpty(mKeyWord)) {
						faildView.setVisibility(View.GONE);
						faildNotFitView.setVisibility(View.GONE);
						showHotString();
						hideHotApp();
					} else {
						faildView.setVisibility(View.VISIBLE);
						faildNotFitView.setVisibility(View.VISIBLE);
						showHotApp();
						hideHotString();
					}
				}
			} else {
				HiLog.d(TAG, "isNetWorkNotVisiable");
				showErrorNotNet();
			}
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Brings the no-network view in line with the current connection each time the screen
		// becomes visible.
		if (UtilTools.isNetWorkAvailable(this)) {
			hideErrorNotNet();
		} else {
			showErrorNotNet();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Rebinds rows so install states changed while the screen was away show up.
		mAdapter.notifyDataSetChanged();
		HiAppBaseStore.getApplication().setActivity(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes each receiver from the context it was registered on and stops the timer.
		unRegisterInstallReceiver();
		unRegisterNetReceiver();
        unregisterReceiver();
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like the top-bar back button: hide the keyboard, then finish through
		// AppExitManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidenSoftWindow();
			AppExitManager.getInstance().finishActivity(
					this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, where it reruns the query.
		outState.putString(CDEConst.SEARCH_WORDS, mKeyWord);
	}

	@Override
	public void onLoadMore() { // 加载更多
		// With currentPage 1 this asks for loadPage 2 at offset 60, count 30.
		loadPage = currentPage + 1;
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileSearchResult(mKeyWord, loadPage* 30, 30, contextData,
				searchListener());
	}

	/**
	 * Resets to the idle screen: results cleared, load-more off, loader and no-results view
	 * hidden, hot words shown, suggestions cleared.
	 */
	private void cleanResult() {

		mAdapter.clear(mRefreshListView);
		mRefreshListView.setCanLoadMore(false);
		mLoadingManager.hiddenLoading();
		hideErrorNotFit();
		showHotString();
		mConnectAdapter.clear();
		mConnectListView.setVisibility(View.GONE);
	}

	private void onRefresh() {
		
		hideErrorNotNet();
		hideErrorNotFit();
		// The progress bar must be up before the request, because the reply and other listeners
		// read it as "first page loading".
		mLoadingManager.showProgressBar();
		// loadPage 0 makes the reply replace the list rather than append to it.
		loadPage = 0;
		if (TextUtils.isEmpty(mKeyWord)) {
			cleanResult();
		} else {
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileSearchResult(mKeyWord, 0, 30, contextData, searchListener());
			HiLog.d(TAG, "onRefresh()");
		}
	}

	@Override
	public void onReload() {
		if (UtilTools.isNetWorkAvailable(mContext)) {
			onRefresh();
		} else {
			showErrorNotNet();
		}
	}

	/**
	 * Passes a reply on only if no later search request has been issued since.
	 */
	private DataRetrieveListener searchListener() {
		// Search A gets seq 1; a search B started before A returns gets 2, so A's reply fails the
		// check and is dropped.
		final int seq = ++mSearchSeq;
		return new DataRetrieveListener() {
			@Override
			public void dataRetrieved(int requestId, Object obj) {
				if (seq == mSearchSeq) {
					mTopicDetailRetrieveListener.dataRetrieved(requestId, obj);
				}
			}
		};
	}

	/**
	 * Fills the hot-app grid; a reply with no list leaves the grid empty, so the next showHotApp
	 * tries again.
	 */
	private DataRetrieveListener mHotAppListener = new DataRetrieveListener() {

		@Override
		public void dataRetrieved(int requestId, Object obj) {

			MobileAppListReply mReplay = (MobileAppListReply) obj;
			if (mReplay.getMobileAppInfos() != null)
				hotAppAdapter.setData(mReplay.getMobileAppInfos());
		}

	};

	private DataRetrieveListener mTopicDetailRetrieveListener = new DataRetrieveListener() {
		
		@Override
		public void dataRetrieved(int requestId, Object obj) {
			
			// Replies that arrive after the query was cleared are ignored.
			if (TextUtils.isEmpty(mKeyWord))
				return;
			MobileAppListReply mReplay = (MobileAppListReply) obj;
			List<MobileAppInfo> mobileAppInfos = mReplay.getMobileAppInfos();
			if (mReplay.getErrorData() == null && mobileAppInfos != null) {
				mLoadingManager.hiddenLoading();
				UtilTools.stringCovertMobileInfoList(mobileAppInfos);
				contextData = mReplay.getContextData();
				
				// An empty first page shows the no-results state; later pages append and clear any
				// error views.
				if (loadPage == 0) {
					if (mobileAppInfos.size() == 0) { // 查不到结果
						showErrorNotFit();
					} else {
						hotAppView.setVisibility(View.GONE);
						mRefreshListView.setVisibility(View.VISIBLE);
						mAdapter.setMobileAppInfos(mobileAppInfos, mReplay.getServiceProvider());
					}
				} else {
					hotAppView.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.VISIBLE);
					mAdapter.addMobileAppInfos(mobileAppInfos, mReplay.getServiceProvider());
					hideErrorNotNet();
					hideErrorNotFit();
				}
				
				currentPage = loadPage;
				// For one provider string, paging goes on while the page was non-empty and a
				// context token came back; other providers compare against the total: currentPage
				// 2 with total 95 gives 90 < 95, so more pages, while total 90 stops.
				if ("tencent".equals(mReplay.getServiceProvider())) {
					if ((mobileAppInfos.size() == 0) || TextUtils.isEmpty(contextData)) {
						mRefreshListView.setCanLoadMore(false);
					} else {
						mRefreshListView.setCanLoadMore(true);
					}
				} else {
					if ((currentPage + 1) * 30 >= mReplay.getTotalNum()) {
						mRefreshListView.setCanLoadMore(false);
					} else {
						mRefreshListView.setCanLoadMore(true);
					}
				}
				
				mRefreshListView.onLoadMoreComplete();
			} else {
				
				// A failed first page turns the loader into its reload button, a failed later page
				// marks the list footer as failed, and any other failure changes nothing.
				if (mLoadingManager.isShowing()) {
					mLoadingManager.showReload();
				} else if (loadPage > 0) {
					hotAppView.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.VISIBLE);
					mRefreshListView.onLoadMoreFaild();
				}
			}
		}
	};

	/**
	 * Inflates a fresh row every time without recycling; getItem returns null, so click handling
	 * reads hotStringList directly.
	 */
	private class HotStringAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotStringList == null ? 0 : hotStringList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView itemTx = (TextView) mInflater.inflate(R.layout.item_search_hot_string, parent, false);
			itemTx.setText(hotStringList.get(position));
			return itemTx;
		}
	}

	/**
	 * Overloads the Context method without arguments and listens for the install-result action on
	 * the activity context.
	 */
	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		registerReceiver(mScilentInstallReceiver, intentFilter);
	}

	private void unregisterReceiver(){
		unregisterReceiver(mScilentInstallReceiver);
	}

	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
			if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
				int installResult = intent.getExtras().getInt("installResult");
				// Result values 1 and 0 both refresh the rows; any other value is ignored.
				if (installResult == 1) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (mConnectAdapter != null) {
						mConnectAdapter.notifyDataSetChanged();
					}
				} else if (installResult == 0) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (mConnectAdapter != null) {
						mConnectAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void setHotWords(final String hotWords) {
		// Ignores null words and calls made before the search field exists.
		if(hotWords!=null && searchEd!=null){
			searchEd.setHint(String.format(getString(R.string.hot_string_fomat), hotWords));
		}
	}

    private ConnectListAdapter mConnectAdapter;
	private ListView mConnectListView;
	private String etSearch;
	/**
	 * Starts as "" so the suggestion reply's equals call always has a receiver.
	 */
	private String mConnectWord = "";

	/**
	 * Static, so it keeps no reference to the activity. In store mode every row is plain text;
	 * otherwise row 0 is a full app row and the rest are text rows.
	 */
	private static class ConnectListAdapter extends BaseAdapter {

		private static final int VIEW_TYPE_APP = 0;
		private static final int VIEW_TYPE_SEARCH = 1;
		private List<MobileAppInfo> appInfos;
		private String serviceProvider;
		private Handler handler = new Handler();
		private GetParentMsgListener parentMsgListener;
		public ConnectListAdapter(GetParentMsgListener parentMsgListener) {
			this.parentMsgListener = parentMsgListener;
		}

		public void setAppInfos(List<MobileAppInfo> appInfos, String serviceProvider) {
			this.serviceProvider = serviceProvider;
			this.appInfos = appInfos;
			notifyDataSetChanged();
		}

		/**
		 * A null list makes getCount return 0 and getItem return null.
		 */
		public void clear() {
			this.appInfos = null;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return null == appInfos ? 0 : appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// A null list or out-of-range position ends in the caught exception, so null comes
			// back instead of a crash.
			MobileAppInfo mbileAppInfo = null;
			try {
				mbileAppInfo = appInfos.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mbileAppInfo;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getItemViewType(int position) {
			
			return position == 0 ? VIEW_TYPE_APP : VIEW_TYPE_SEARCH;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MobileAppInfo info = (MobileAppInfo) getItem(position);
			if (HiAppBaseStore.getApplication().isStore()) {
				SearchHolder searchHolder;
				if (convertView == null) {
					searchHolder = new SearchHolder();
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_search, parent, false);
					searchHolder.tx = (TextView) convertView.findViewById(R.id.search_tx);
					convertView.setTag(searchHolder);
				} else {
					searchHolder = (SearchHolder) convertView.getTag();
				}
				searchHolder.tx.setText(info.getName());
			} else {
				int viewType = getItemViewType(position);
				switch (viewType) {
					case VIEW_TYPE_APP: {
						AppItemHolder appHolder;
						if (convertView == null) {
							appHolder = new AppItemHolder(parent.getContext(), handler);
							convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list_new, parent, false);
							appHolder.initView(convertView, 0, false, serviceProvider);
							appHolder.initClick();
							convertView.setTag(appHolder);
						} else {
							appHolder = (AppItemHolder) convertView.getTag();
						}
						// Tags are set on every bind because recycled holders still carry the
						// previous row's values.
						appHolder.parentType = "32";
						appHolder.parentMsg = parentMsgListener.getParentMsg(info, position);
						appHolder.refresh(info, true, position);
						break;
					}

					case VIEW_TYPE_SEARCH: {
						SearchHolder searchHolder;
						if (convertView == null) {
							searchHolder = new SearchHolder();
							convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_search, parent, false);
							searchHolder.tx = (TextView) convertView.findViewById(R.id.search_tx);
							convertView.setTag(searchHolder);
						} else {
							searchHolder = (SearchHolder) convertView.getTag();
						}
						searchHolder.tx.setText(info.getName());
						break;
					}
				}
			}
			return convertView;
		}

		private static class SearchHolder {

			TextView tx;
		}

    }

	private class AppManagerReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// An added package always refreshes the rows. A removal counts only when
			// EXTRA_REPLACING is false, since an update sends a removal that is followed by an
			// add.
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				refreshAdapter();
			} else if (Intent.ACTION_PACKAGE_REMOVED
					.equals(intent.getAction())) {
				boolean booleanExtra = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);
				if (!booleanExtra) {
					refreshAdapter();
				}
			}
		}
	}

}
