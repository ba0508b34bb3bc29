/*
 * Shows one paged list of store apps inside a host page: a ranking, a label or developer list, or
 * a category, depending on which newInstance overload built the fragment. onCreate turns the
 * arguments or saved state into a request kind and a parentType string for the adapter.
 * onActivityCreated wires up the list and calls onReload, which, if the network is up, runs
 * onRefresh to ask AppStoreServiceHandler for page 0. Pages hold 15 apps, and LoadMoreListView
 * calls onLoadMore for each further page; every reply passes through loadMoreListener, which drops
 * stale answers, into mMobileMoreListener, which replaces or appends rows. LoadingManager and a
 * Wi-Fi tip header show progress, failure and offline states, receivers registered between onStart
 * and onStop redraw rows when packages change, and scroll tracking asks a MainPageActivity host to
 * show or hide its header.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LoadMoreListView calls back onLoadMore when the user reaches the end of the list, and
 * LoadingManager calls back onReload when its retry control is used.
 */
public class FragmentChildAppList extends Fragment implements
        LoadMoreListView.OnLoadMoreListener, LoadingManager.ReloadListener {
    private static final String TAG = "FragmentChildAppList";

    /**
     * Values for fragmentType; each newInstance overload stores exactly one of them, and every
     * request branch and parent-message rule below switches on it.
     */
    public static final int CHILD_FRAGMENT_TYPE_RANKING = 0;
    public static final int CHILD_FRAGMENT_TYPE_DETAIL = 1;
    public static final int CHILD_FRAGMENT_TYPE_CATEGORY = 2;

    /**
     * Passed unchanged as the sort argument of getMobileRankList, and mapped in onCreate to the
     * parentType string handed to the adapter.
     */
    public static final int SORT_TYPE_0 = 3;
    public static final int SORT_TYPE_1 = 1;
    public static final int SORT_TYPE_2 = 0;
    public static final int SORT_TYPE_3 = 2;
    public static final int SORT_TYPE_4 = 5;
    public static final int SORT_TYPE_5 = 4;
    public static final int SORT_TYPE_6 = 7;
    public static final int SORT_TYPE_7 = 6;

    /**
     * Set in onCreate from getActivity(), so it is null in any callback that runs before onCreate.
     */
    private Activity mContext;
    private AppListItemAdapter mAdapter;
    private LoadingManager mLoadingMageger;
    private LoadMoreListView mLoadMoreListView;
    private TextView noData;
    private String parentType;
    /**
     * currentPage is the last page whose reply was applied; loadPage is the page of the reply
     * being handled, which the replacing or appending logic reads.
     */
    private int currentPage = 0;
    private int loadPage = 0;

    /**
     * The -1 default only lasts until onCreate reads the bundle.
     */
    private long mCateGoryId = -1;
    private String mLabelName ="";

    private String tagString = "";
    private int mListType;
    private int fragmentType = CHILD_FRAGMENT_TYPE_RANKING;
    private boolean isWash;
    private int sortType = -1;// sort type
    private View contentViewWiFi;
    private RelativeLayout frameLayoutWiFi;

    private FragmentSortListInterface fragmentSortListInterface;

    /**
     * Ranking list: sortType picks both the ranking request and the parentType.
     */
    public static FragmentChildAppList newInstance(int sortType) {
        FragmentChildAppList mFragment = new FragmentChildAppList();
        Bundle mBundle = new Bundle();
        mBundle.putInt("fragmentType", CHILD_FRAGMENT_TYPE_RANKING);
        mBundle.putInt("sortType", sortType);
        mBundle.putBoolean("isWash", true);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * Detail list: listType 2 fetches by label and 3 by developer, in both cases with labelName as
     * the key.
     */
    public static FragmentChildAppList newInstance(int listType,
            String labelName) {
        FragmentChildAppList mFragment = new FragmentChildAppList();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType", CHILD_FRAGMENT_TYPE_DETAIL);
        bundle.putInt("tag_list_type", listType);
        bundle.putString("tag_label_name", labelName);
        bundle.putBoolean("isWash", false);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Category list: listType 1 or 4 fetches the category cateforyId, narrowed by tagString;
     * refreshCategory can later swap both values.
     */
    public static FragmentChildAppList newInstance(int listType,long cateforyId,String tagString) {
        FragmentChildAppList mFragment = new FragmentChildAppList();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType", CHILD_FRAGMENT_TYPE_CATEGORY);
        bundle.putBoolean("isWash", true);
        bundle.putInt("tag_list_type", listType);
        bundle.putLong("tag_select_categoryid", cateforyId);
        bundle.putString("tagString", tagString);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host header can only be driven when the activity is a MainPageActivity. The cast
        // relies on that class implementing FragmentSortListInterface, and would throw
        // ClassCastException otherwise. The header is asked to show as soon as the fragment
        // attaches.
        if (activity != null && activity instanceof MainPageActivity) {
            fragmentSortListInterface = (FragmentSortListInterface) activity;
            showTitleHeaderSortListInterface(true);
            Log.i(TAG, "onAttach");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Saved state wins over the arguments, which are read on a fresh start. Keys
        // missing from the bundle come back as 0, 0L or null, so a ranking list gets mCateGoryId 0
        // and a null mLabelName, and a detail list gets sortType 0.
        Bundle receiveBundle = getArguments();
        if (receiveBundle != null && savedInstanceState == null) {
            fragmentType = receiveBundle.getInt("fragmentType");
            isWash = receiveBundle.getBoolean("isWash");
            sortType = receiveBundle.getInt("sortType");
            mListType = receiveBundle.getInt("tag_list_type");
            mCateGoryId = receiveBundle.getLong("tag_select_categoryid");
            mLabelName = receiveBundle.getString("tag_label_name");
            tagString = receiveBundle.getString("tagString");
        } else if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt("fragmentType");
            isWash = savedInstanceState.getBoolean("isWash");
            sortType = savedInstanceState.getInt("sortType");
            mListType = savedInstanceState.getInt("tag_list_type");
            mCateGoryId = savedInstanceState.getLong("tag_select_categoryid");
            mLabelName = savedInstanceState.getString("tag_label_name");
            tagString = savedInstanceState.getString("tagString");
        }
        // The request kind picks the parentType string for the adapter. A sortType or mListType
        // that matches no branch leaves parentType null.
        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
            HiLog.d(TAG, "fragment type : 排行榜");
            if (sortType == SORT_TYPE_0) {
                parentType = "10";
            } else if (sortType == SORT_TYPE_1) {
                parentType = "7";
            } else if (sortType == SORT_TYPE_2) {
                parentType = "8";
            } else if (sortType == SORT_TYPE_3) {
                parentType = "9";
            }else if (sortType == SORT_TYPE_4) {
                parentType = "28";
            }else if (sortType == SORT_TYPE_5) {
                parentType = "29";
            }else if (sortType == SORT_TYPE_6) {
              parentType = "30";
            }else if (sortType == SORT_TYPE_7) {
                parentType = "31";
            }
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_DETAIL) {
            HiLog.d(TAG, "fragment type : 开发者，标签");
            if (mListType == 2) {
                parentType = "11";
            } else if (mListType == 3) {
                parentType = "13";
            }
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_CATEGORY) {
            HiLog.d(TAG, "fragment type : 应用分类，游戏分类");
            parentType = "4";
        }
        // The adapter is built once per fragment instance. Its listener builds a row's parent
        // message as the type prefix plus the row position: category id 12 at position 3 gives
        // "12,3", label "x" gives "x,3", and a ranking gives just "3".
        if (mAdapter == null) {
            mAdapter = new AppListItemAdapter(mContext, parentType,
                    new AppItemHolder.GetParentMsgListener() {

                        @Override
                        public String getParentMsg(
                                MobileAppInfo moblieAppInfo, int position) {
                            return getDownloadParentMsgNoIndex()+position;
                        }

                    }, true);
            
            mAdapter.setFragmentType(fragmentType);
            mAdapter.setSortType(sortType);

        }
        // Rank numbers appear beside rows only in ranking lists.
        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
            mAdapter.showSortNumber(true);
        } else {
            mAdapter.showSortNumber(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the list parameters so the fragment can be recreated
        super.onSaveInstanceState(outState);
        // isWash is not written here, so after a restore onCreate reads it as false.
        outState.putInt("fragmentType", fragmentType);
        outState.putInt("sortType", sortType);
        outState.putInt("tag_list_type", mListType);
        outState.putLong("tag_select_categoryid", mCateGoryId);
        outState.putString("tag_label_name", mLabelName);
        outState.putString("tagString", tagString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_loadmore_list,
                container, false);
        // The Wi-Fi tip is inflated without a parent so that onActivityCreated can add it as a
        // list header. It starts visible, and later network checks hide it.
        contentViewWiFi = inflater.inflate(R.layout.layout_wifi_set, null);
        frameLayoutWiFi = (RelativeLayout) contentViewWiFi
                .findViewById(R.id.wifi_set_view);
        frameLayoutWiFi.setVisibility(View.VISIBLE);
        mLoadingMageger = new LoadingManager(mContext, contentView);
        mLoadingMageger.setOnReloadListener(this);
        noData = (TextView) contentView.findViewById(R.id.tv_no_data);
        mLoadMoreListView = (LoadMoreListView) contentView
                .findViewById(R.id.refresh_listview);
        mAdapter.setmLoadMoreListView(mLoadMoreListView);
        // Tapping the no-data text goes straight to onRefresh, without the network check that
        // onReload makes.
        contentView.findViewById(R.id.tv_no_data).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reloadData(v);
                    }
                });
        
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter below; older Android releases throw if a ListView
        // gets a header after its adapter.
        mLoadMoreListView.addHeaderView(contentViewWiFi);
        frameLayoutWiFi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilTools.gotoWifiSettings(mContext);
            }
        });
        mLoadMoreListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        if(fragmentSortListInterface != null){
            // Only when a MainPageActivity host exists is the scroll position tracked, to drive
            // the host's header.
            mLoadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    
                }
                
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The scroll offset is rebuilt from the heights of rows above the first
                    // visible one, each recorded the last time that row was first on screen.
                    // Example: rows 0 and 1 measured 100 and 120, row 2 first with top -30 and
                    // padding 50 gives 220 + 30 + 50 = 300. Rows never seen first count as 0.
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        heights.put(firstVisibleItem, firstView.getHeight());
                        
                        int height = 0;
                        for (int i = 0; i < firstVisibleItem; i++) {
                            height += heights.get(i) != null ? heights.get(i) : 0;
                        }
                        int scrollY = height - firstView.getTop() + view.getPaddingTop();
                        autoShowAndHideHeader(scrollY,scrollY - mLastScrollY);
                        mLastScrollY = scrollY;
                    }
                }
            });
            
        }else{
            // With no host header to manage, the list's padding is cleared.
            mLoadMoreListView.setPadding(0,0,0,0);
            mLoadMoreListView.setClipToPadding(true);
        }
        mLoadMoreListView.setOnLoadListener(this);
        mLoadMoreListView.setAutoLoadMore(true);
        mLoadMoreListView.setAdapter(mAdapter);
        // Starts the first load of page 0, or shows the Wi-Fi prompt if offline.
        onReload();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister calls in onStop, so the receivers are active only while the
        // fragment is started.
        registerReceiver();
        registerInstallReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows, and for rankings the three header entries, so they reflect changes made
        // while the fragment was paused. Then the Wi-Fi tip is set to match the network state.
        if(mAdapter!=null){
            if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                headViewRankRefresh();
            }
            mAdapter.notifyDataSetChanged();
        }
        UtilTools.showTipViewByNet(mContext,frameLayoutWiFi);
        HiLog.d(TAG + " onResume()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible again, its rows are redrawn and the network is
            // checked: if online, reloadNet decides between hiding the prompts and reloading; if
            // offline, the Wi-Fi prompt is shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            if (UtilTools.isNetWorkAvailable(mContext)) {
                reloadNet();
            } else {
                notHaveNet();
            }
            HiLog.d(TAG + " onHiddenChanged()" + hidden + "," + this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
        unregisterInstallReceiver();
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the list before the fragment goes away.
        mLoadMoreListView.setAdapter(null);
        super.onDestroy();
    }

    private String getParentMsg(int position) {
        return fragmentType == CHILD_FRAGMENT_TYPE_RANKING ? ""
                + position
                : (fragmentType == CHILD_FRAGMENT_TYPE_DETAIL ? mLabelName
                        : (fragmentType == CHILD_FRAGMENT_TYPE_CATEGORY ? mCateGoryId + "," + position: ""+position));
    }
    
    /**
     * Prefix for a row's download parent message: empty for rankings, "label," for detail lists,
     * and "categoryId," for category lists, with a trailing comma so the adapter's listener can
     * append the position.
     */
    private String getDownloadParentMsgNoIndex() {
        return fragmentType == CHILD_FRAGMENT_TYPE_RANKING ? ""
                : (fragmentType == CHILD_FRAGMENT_TYPE_DETAIL ? mLabelName + ","
                        : (fragmentType == CHILD_FRAGMENT_TYPE_CATEGORY ? mCateGoryId + ","
                                : ""));
    }

    /**
     * 恢复网络时刷新数据
     */
    public void reloadNet() {
        // If no failure is shown and there is data, or the Wi-Fi prompt is not up, only the
        // offline prompts are hidden and the current rows stay. Example: 30 rows loaded and the
        // prompt shown during an outage, so the prompt is just hidden. An empty list behind the
        // prompt, or a visible failure, instead triggers a full reload.
        if(mLoadingMageger!=null){
            if (!mLoadingMageger.isFaildShowing()
                    && (!mLoadingMageger.isWifiSetShowing() || mAdapter.getCount()!=0)) {
                mLoadingMageger.hiddenWifiSet();
                frameLayoutWiFi.setVisibility(View.GONE);
            } else {
                onReload();
            }
        }
    }

    /**
     * Puts both offline indicators up; the loaded rows are left in place.
     */
    public void notHaveNet() {
        if(mLoadingMageger!=null){
            mLoadingMageger.showWifiSet();
            frameLayoutWiFi.setVisibility(View.VISIBLE);
        }
    }

    public void refreshCategory(long categoryId,String tagString) {
        // Ignored unless attached, because it uses the list view. Resetting the adapter on the
        // list returns it to the top before onReload fetches page 0 for the new category and tag.
        if(isAdded()){
            mCateGoryId = categoryId;
            this.tagString = tagString;
            mLoadMoreListView.setAdapter(null);
            mLoadMoreListView.setAdapter(mAdapter);
            onReload();
        }

    }

    @Override
    public void onLoadMore() {
        // The next page is requested at offset loadPage * 15: after page 2 (rows 30 to 44) this
        // asks for page 3 at offset 45. The generation is not bumped here, so a refresh made while
        // this request is pending makes its reply stale.
        loadPage = currentPage + 1;
        DataRetrieveListener pageListener = loadMoreListener(loadPage);
        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                    .getMobileRankList(sortType, loadPage * 15,
                            15,
                            pageListener);
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_DETAIL) {
            if (mListType == 2) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileAppListByLabel(
                                mLabelName,
                                loadPage * 15,
                                15,
                                pageListener);
            } else if (mListType == 3) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileAppListByDeveloper(
                                mLabelName,
                                loadPage * 15,
                                15,
                                pageListener);
            }
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_CATEGORY) {
            // Category lists of type 1 and type 4 send the same request; any other mListType
            // issues no request.
            if (mListType == 1) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileCategoryDetail(
                                mCateGoryId,
                                loadPage * 15,
                                15,
                                tagString, pageListener);
            } else if (mListType == 4) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileCategoryDetail(
                                mCateGoryId,
                                loadPage * 15,
                                15,
                                tagString, pageListener);
            }
        }

    }

    private void onRefresh() {
        // Resets the screen to a loading state: no-data text hidden, progress shown, and the Wi-Fi
        // prompt and header tip hidden.
        if (mLoadingMageger != null) {
            noData.setVisibility(View.GONE);
            mLoadingMageger.showProgressBar();
            mLoadingMageger.hiddenWifiSet();
            frameLayoutWiFi.setVisibility(View.GONE);
        }
        loadPage = 0;
        // Bumping the generation makes every listener created before this point ignore its reply,
        // so a late page from the old category or list cannot mix into the new one.
        mLoadGeneration++;
        DataRetrieveListener pageListener = loadMoreListener(0);
        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                    .getMobileRankList(sortType, 0,
                            15,
                            pageListener);
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_DETAIL) {
            if (mListType == 2) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileAppListByLabel(mLabelName, 0,
                                15,
                                pageListener);
            } else if (mListType == 3) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileAppListByDeveloper(mLabelName, 0,
                                15,
                                pageListener);
            }
        } else if (fragmentType == CHILD_FRAGMENT_TYPE_CATEGORY) {
            if (mListType == 1) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileCategoryDetail(mCateGoryId, 0,
                                15,
                                tagString, pageListener);
            } else if (mListType == 4) {
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                        .getMobileCategoryDetail(mCateGoryId, 0,
                                15,
                                tagString, pageListener);
            }
        }
    }

    @Override
    public void onReload() {
        if (UtilTools.isNetWorkAvailable(mContext)) {
            onRefresh();
        } else {
            if (mLoadingMageger != null) {
                mLoadingMageger.showWifiSet();
                frameLayoutWiFi.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One buffer, refilled with each reply before it is handed to the adapter.
     */
    List<MobileAppInfo> mobileAppInfos = new ArrayList<MobileAppInfo>();
    private int mLoadGeneration = 0;

    private DataRetrieveListener loadMoreListener(final int page) {
        // Captures the generation at request time; the reply is applied only if no refresh has
        // happened since.
        final int generation = mLoadGeneration;
        return new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestId, Object obj) {
                if (generation == mLoadGeneration) {
                    loadPage = page;
                    mMobileMoreListener.dataRetrieved(requestId, obj);
                }
            }
        };
    }

    private DataRetrieveListener mMobileMoreListener = new DataRetrieveListener() {
        @Override
        public void dataRetrieved(int requestId, Object obj) {
            // Replies can arrive after the fragment has left its activity, so nothing is touched
            // unless the fragment is still added.
            if(isAdded()){
                MobileAppListReply mReplay = (MobileAppListReply) obj;
                // A reply counts as success only if it is present, carries no error data and has
                // an app list; the list may still be empty.
                if (mReplay != null && mReplay.getErrorData() == null
                        && mReplay.getMobileAppInfos() != null) {
                    noData.setVisibility(View.GONE);
                    mobileAppInfos.clear();
                    mobileAppInfos.addAll(mReplay.getMobileAppInfos());
                    UtilTools.stringCovertMobileInfoList(mobileAppInfos);
                    // Each reply first sets loadPage to the page it asked for (loadMoreListener);
                    // replies to requests made before the last refresh are dropped.
                    if (loadPage == 0) {
                        // An empty first page leaves the current rows in place and only offers
                        // LoadingManager's other button, and only if its loading view is still
                        // showing.
                        if(mobileAppInfos.size()==0){
                            if (mLoadingMageger.isShowing()) {
                                mLoadingMageger.showOtherButton();
                            }
                        }else{
                            mAdapter.setMobileAppInfos(mobileAppInfos, "");
                            mLoadingMageger.hiddenLoading();
                        }
                        
                    } else {
                        mAdapter.addMobileAppInfos(mobileAppInfos, "");
                    }
                    // More pages exist while (currentPage + 1) * 15 is below the server total.
                    // Example: a total of 40 allows page 1 (30 < 40), and page 2 stops it (45 >=
                    // 40). A total of 0 stops after page 0.
                    currentPage = loadPage;
                    if ((currentPage + 1)
                            * 15 >= mReplay
                            .getTotalNum()) {
                        mLoadMoreListView.setCanLoadMore(false);
                    } else {
                        mLoadMoreListView.setCanLoadMore(true);
                    }
                    mLoadingMageger.hiddenWifiSet();
                    frameLayoutWiFi.setVisibility(View.GONE);
                    mLoadMoreListView.onLoadMoreComplete();
                } else {
                    // A failed first page shows the no-data text, which can be tapped to retry. A
                    // failed later page keeps the rows and marks the load-more footer as failed.
                    if (loadPage == 0) {
                        noData.setVisibility(View.VISIBLE);
                        mLoadingMageger.hiddenLoading();
                    }
                    if (loadPage > 0) {
                        noData.setVisibility(View.GONE);
                        mLoadMoreListView.onLoadMoreFaild();
                    }
                }
            }
            
        }
    };

    /**
     * Listens for package installs and removals, which carry package: URIs, hence the data scheme
     * in its filter, so rows and the ranking header can redraw install state.
     */
    private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                if (mAdapter != null) {
                    if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                        headViewRankRefresh();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                boolean isReplacing = intent.getBooleanExtra(
                        Intent.EXTRA_REPLACING, false);
                // A removal flagged EXTRA_REPLACING is an update; the platform follows it with
                // PACKAGE_ADDED, which redraws the rows then.
                if (!isReplacing) {
                    if (mAdapter != null) {
                        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                            headViewRankRefresh();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        getActivity().registerReceiver(mScilentInstallReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mScilentInstallReceiver);
    }

    // 注册一个接收下载更新的广播
    private BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
            if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Results 1 and 0 both redraw the rows. If the extras lack installResult, getInt
                // returns 0, which takes the redraw path.
                int result = bundle.getInt("installResult");
                if (result == 1) {
                    if (mAdapter != null) {
                        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                            headViewRankRefresh();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (result == 0) {
                    if (mAdapter != null) {
                        if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                            headViewRankRefresh();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if ("android.intent.action.PACKAGE_ADDED"
                            .equals(intent.getAction())) {
                        if (mAdapter != null) {
                            if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                                headViewRankRefresh();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("android.intent.action.PACKAGE_REMOVED"
                            .equals(intent.getAction())) {
                        boolean isReplacing = intent.getBooleanExtra(
                                Intent.EXTRA_REPLACING, false);
                        if (!isReplacing) {
                            if (mAdapter != null) {
                                if (fragmentType == CHILD_FRAGMENT_TYPE_RANKING) {
                                    headViewRankRefresh();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    };

    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        getActivity().registerReceiver(mInstallReceiver, intentFilter);
    }

    private void unregisterInstallReceiver() {
        getActivity().unregisterReceiver(mInstallReceiver);
    }

    /**
     * Each of the three entries of the adapter's headViewRank is refreshed by both calls; nothing
     * happens until the adapter has created that header.
     */
    private void headViewRankRefresh() {
        if (mAdapter.headViewRank != null) {
            mAdapter.headViewRank.refresh(0);
            mAdapter.headViewRank.refresh(1);
            mAdapter.headViewRank.refresh(2);
            mAdapter.headViewRank.refreshPritrue(0);
            mAdapter.headViewRank.refreshPritrue(1);
            mAdapter.headViewRank.refreshPritrue(2);
        }
    }
    
    /**
     * mMiniY is the minimum accumulated movement before the host header reacts; at 0, any nonzero
     * movement counts. mscrollY holds the movement summed in the current direction.
     */
    int mMiniY = 0;
    int mscrollY = 0;
    int mSensityY = 0;
    /**
     * The host header is driven only when both this fragment and its parent fragment report
     * themselves visible.
     */
    private boolean mIsVisible;
    private boolean mParentVisible;
    int mLastScrollY = 0;
    boolean show = true;
    Map<Integer, Integer> heights = new HashMap<Integer, Integer>();

    private void autoShowAndHideHeader(int icurrentY, int idelta) {
        // Movement accumulates until the direction flips. Example: mscrollY 20 and delta -5 gives
        // a negative product, so the sum restarts at -5.
        if (Math.signum(idelta) * Math.signum(mscrollY) < 0) {// 如果运动方向变了，清空求和
            mscrollY = idelta;
        } else {
            mscrollY = mscrollY + idelta;
        }

        // ################# 设定唤出标题栏的最小滑动距离 #################
        if (Math.abs(mscrollY) > mMiniY) {
            boolean shouldShow;
            // Content moving up (positive sum) hides the host header, and moving down shows it.
            // The sum then resets, so each further movement past the threshold triggers again.
            if (mscrollY > 0) {
                shouldShow = false;
            } else {
                shouldShow = true;
            }
            if(mIsVisible && mParentVisible){
                Log.d(TAG, "Top.shouldShow="+shouldShow);
                showTitleHeaderSortListInterface(shouldShow);
            }
            mscrollY = 0;// 滚动距离归0
        }
    }
    
    public void setParentFragmentVisible(boolean isParentVisible) {
        // Besides recording the parent's visibility, brings the Wi-Fi tip in line with the network
        // state, changing it only when it differs, so repeated calls do nothing.
        mParentVisible = isParentVisible;
        if(UtilTools.isNetWorkAvailable(mContext)){
            if(frameLayoutWiFi != null && frameLayoutWiFi.getVisibility() == View.VISIBLE){
                frameLayoutWiFi.setVisibility(View.GONE);
                mLoadingMageger.hiddenWifiSet();
            }
        }else{
            if(frameLayoutWiFi != null && frameLayoutWiFi.getVisibility() != View.VISIBLE){
                frameLayoutWiFi.setVisibility(View.VISIBLE);
                mLoadingMageger.showWifiSet();
            }
        }
    }
    
    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    /**
     * Without a MainPageActivity host, fragmentSortListInterface is null and the request is only
     * logged.
     */
    public void showTitleHeaderSortListInterface(boolean show){
        Log.i(TAG, "showTitleHeaderSortListInterface "+show);
        Log.i(TAG, "show head "+mIsVisible +","+mParentVisible);
        if(fragmentSortListInterface != null){
            fragmentSortListInterface.autoShowAndHideHeaderSortListInterface(show);
        }
    }
    
    /**
     * Implemented by the host activity, which shows or hides its own header on request.
     */
    public interface FragmentSortListInterface{
        void autoShowAndHideHeaderSortListInterface(boolean show);
    }
    
    /**
     * The view argument is ignored; the reload always starts at page 0 without checking the
     * network.
     */
    public void reloadData(View v){
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreate and onCreateView, when mContext and frameLayoutWiFi are still
        // null.
        UtilTools.showTipViewByNet(mContext,frameLayoutWiFi);
    }
}
