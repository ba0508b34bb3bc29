/*
 * Shows the app-store category list: a pull-to-refresh list of section title rows, each followed
 * by category rows that carry up to six clickable subcategory links opening the category detail
 * screen. onActivityCreated wires the list and calls onReload, which checks connectivity and
 * either shows the Wi-Fi prompts or calls onRefresh to request categories asynchronously.
 * mMobileMoreListener receives the reply, feeds it to CategoryListAdapter, and resets the loading,
 * empty-state and Wi-Fi views. While the page is visible, list scrolling is turned into a scroll
 * offset for autoShowAndHideHeader, which asks the host activity through FragmentCategoryInterface
 * to show or hide its top bar.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileFirstCategoryInfo;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.CategoryDetailActivity;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.base.view.PullRefreshLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *应用分类列表
 */
public class FragmentCategory extends FragmentCategoryBase implements
        LoadingManager.ReloadListener, PullRefreshLayout2.OnRefreshListener {

    private static final String TAG = "FragmentCategory";

    /**
     * Created in onCreate, before any view exists, so onReload and the reply listener can query
     * its row count at any time.
     */
    private CategoryListAdapter mAdapter;
    /**
     * Wraps the fragment's content view and switches between progress, failure and Wi-Fi-settings
     * overlays; stays null until onCreateView runs, which is why the reload paths null-check it.
     */
    private LoadingManager mLoadingMageger = null;
    private Context mContext;
    private LoadMoreListView mRefreshListView;
    private LayoutInflater inflater;
    private PullRefreshLayout2 refreshLayout;  //下拉刷新view
    private TextView noData;
    /**
     * Wi-Fi tip layout inflated without a parent and later added as the list's header view, so it
     * scrolls together with the rows.
     */
    private View contentViewWiFi;
    /**
     * The tappable tip inside the header; it starts hidden and is toggled whenever connectivity or
     * reload state changes.
     */
    private RelativeLayout frameLayoutWiFi;
    /**
     * Bound to the looper of the thread that constructs the fragment; onResume posts refreshThread
     * through it so the refresh runs after the resume call returns.
     */
    private Handler handler = new Handler();
    /**
     * Set from setUserVisibleHint; scroll events drive the host's top bar only while this is true,
     * so an off-screen page cannot hide the bar.
     */
    private boolean mIsVisible;
    /**
     * The host activity cast in onAttach; it receives show or hide requests for its top bar.
     */
    private FragmentCategoryInterface fragmentCategoryInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the host activity does not implement
        // FragmentCategoryInterface, so every host must implement it.
        fragmentCategoryInterface = ((FragmentCategoryInterface) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the adapter's getView inflates row layouts with it.
        inflater = (LayoutInflater) getActivity().getLayoutInflater();
        mAdapter = new CategoryListAdapter();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        // Inflated with a null parent because it is attached as a list header only in
        // onActivityCreated, not to the container passed in here.
        contentViewWiFi = inflater.inflate(R.layout.layout_wifi_set, null);
        frameLayoutWiFi = (RelativeLayout) contentViewWiFi.findViewById(R.id.wifi_set_view);
        frameLayoutWiFi.setVisibility(View.GONE);
        // LoadingManager is given the whole content view so its overlays cover the list area.
        mLoadingMageger = new LoadingManager(mContext, contentView);
        mLoadingMageger.setOnReloadListener(this);
        noData = (TextView) contentView.findViewById(R.id.tv_no_data);
        refreshLayout = (PullRefreshLayout2) contentView.findViewById(R.id.swipeRefreshLayout);
        mRefreshListView = (LoadMoreListView) contentView.findViewById(R.id.refresh_listview);
        mRefreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));

        // Tapping the empty-state text retries loading through reloadData, which calls onReload.
        contentView.findViewById(R.id.tv_no_data).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadData(view);
                    }
                }
        );
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter further down, an order that older ListView
        // versions require.
        mRefreshListView.addHeaderView(contentViewWiFi);

        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Estimates the absolute scroll offset from row heights, because a ListView does
                // not report a total scroll position.
                View firstView;
                firstView = view.getChildAt(0);
                if (firstView != null) {
                    // Records the height of whichever row is currently first, so the heights of
                    // rows above it become known as they scroll past.
                    heights.put(firstVisibleItem, firstView.getHeight());
                    int siz = 0;
                    for (int i = 0; i < firstVisibleItem; i++) {
                        // Rows never seen as the first row count as 0. Example: heights 100 and
                        // 120 for rows 0 and 1, first visible row 2 with top -30 and padding 0
                        // give 220 + 30 = 250.
                        siz += (heights.get(i) != null ? (int) heights.get(i) : 0);
                    }
                    int currentScrollY = siz - firstView.getTop() + (view.getPaddingTop());
                    if (mIsVisible) {
                        // The delta is taken against the previous offset; with last 250 and
                        // current 240 the delta is -10, meaning the list moved back toward its
                        // top.
                        autoShowAndHideHeader(currentScrollY, currentScrollY - mLastScrollY);
                    }
                    // Updated even while the page is hidden, so the first delta after it becomes
                    // visible is not inflated by earlier scrolling.
                    mLastScrollY = currentScrollY;
                }
            }
        });

        frameLayoutWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilTools.gotoWifiSettings(mContext);
            }
        });

        refreshLayout.setOnRefreshListener(this);
        mRefreshListView.setAdapter(mAdapter);
        // First data load, run once the list, adapter and listeners are ready.
        onReload();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Controls whether scrolling in the list drives the host's top bar.
        mIsVisible = isVisibleToUser;
        // Re-evaluates the Wi-Fi tip whenever the page's visibility to the user changes.
        UtilTools.showTipViewByNet(mContext, frameLayoutWiFi);
    }

    /**
     * Caches the views of one category row: the left block with icon and name, plus six
     * subcategory text slots.
     */
    private class CategoryItemHolder {
        View leftView;
        ImageView leftImage;
        TextView leftName;
        TextView contentTx1;
        TextView contentTx2;
        TextView contentTx3;
        TextView contentTx4;
        TextView contentTx5;
        TextView contentTx6;
    }

    /**
     * Caches the single text view of a section title row.
     */
    private class CategoryTitleHolder {
        TextView headTx;
    }

    /**
     * Flattens the two-level category reply into one list in which title rows and category rows
     * alternate by section.
     */
    private class CategoryListAdapter extends BaseAdapter {

        private List<MobileCategoryInfo> mobileCategoryInfos;
        /**
         * Sentinel id that marks synthetic title rows; a real category with id -1 would be drawn
         * as a title.
         */
        public static final int TITLE_ID = -1;

        public void setCategoryInfo(List<MobileFirstCategoryInfo> lists) {
            // Empties the current rows first, so a null or empty input leaves getCount at 0.
            if (mobileCategoryInfos != null && mobileCategoryInfos.size() > 0) {
                mobileCategoryInfos.clear();
            }
            if (lists != null && !lists.isEmpty()) {

                noData.setVisibility(View.GONE);
                mobileCategoryInfos = new ArrayList<MobileCategoryInfo>();
                for (MobileFirstCategoryInfo firstC : lists) {
                    // Sections with no categories add no title row. Example: a software section
                    // with 3 categories and a game section with 2 give 7 rows: title, 3 rows,
                    // title, 2 rows.
                    if (!firstC.getMobileCategoryInfos().isEmpty()) {
                        MobileCategoryInfo titleCategory = new MobileCategoryInfo();
                        titleCategory.setCategoryId(TITLE_ID);
                        // Type 0 gets the software heading and type 1 the game heading; any other
                        // type leaves the title row's name unset.
                        if (firstC.getCategoryType() == 0) {
                            titleCategory.setCategoryName(getResources().getString(R.string.category_head_soft));
                        } else if (firstC.getCategoryType() == 1) {
                            titleCategory.setCategoryName(getResources().getString(R.string.catefory_head_game));
                        }
                        mobileCategoryInfos.add(titleCategory);
                        // The success path does not notify the list here; the reply listener calls
                        // notifyDataSetChanged after this method returns.
                        mobileCategoryInfos.addAll(firstC.getMobileCategoryInfos());
                    }
                }
            } else {
                noData.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return (mobileCategoryInfos == null ? 0 : mobileCategoryInfos.size());
        }

        @Override
        public Object getItem(int position) {
            return mobileCategoryInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the rows carry no id that is both stable and
            // unique across titles and categories.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a title row and type 1 a category row; getViewTypeCount returns 2 so the
            // ListView only recycles views of the matching kind.
            return mobileCategoryInfos.get(position).getCategoryId() == TITLE_ID ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MobileCategoryInfo cateforyInfo = (MobileCategoryInfo) getItem(position);
            int type = getItemViewType(position);// 0 为分类标题，1 为分类项
            // convertView, when present, is of the same type as this row, so the tag cast to the
            // matching holder class holds.
            if (type == 0) {
                CategoryTitleHolder holder = null;
                if (convertView == null) {
                    holder = new CategoryTitleHolder();
                    convertView = inflater.inflate(R.layout.item_category_head_new, parent, false);
                    holder.headTx = (TextView) convertView.findViewById(R.id.category_head_tx);
                    convertView.setTag(holder);
                } else {
                    holder = (CategoryTitleHolder) convertView.getTag();
                }
                holder.headTx.setText(cateforyInfo.getCategoryName());
            } else {
                final CategoryItemHolder holder;
                if (convertView == null) {
                    holder = new CategoryItemHolder();
                    convertView = inflater.inflate(R.layout.item_category_body, parent, false);
                    holder.leftView = convertView.findViewById(R.id.category_left_view);
                    holder.leftImage = (ImageView) convertView.findViewById(R.id.category_left_image);
                    holder.leftName = (TextView) convertView.findViewById(R.id.category_left_name);
                    holder.contentTx1 = (TextView) convertView.findViewById(R.id.category_content_tx1);
                    holder.contentTx2 = (TextView) convertView.findViewById(R.id.category_content_tx2);
                    holder.contentTx3 = (TextView) convertView.findViewById(R.id.category_content_tx3);
                    holder.contentTx4 = (TextView) convertView.findViewById(R.id.category_content_tx4);
                    holder.contentTx5 = (TextView) convertView.findViewById(R.id.category_content_tx5);
                    holder.contentTx6 = (TextView) convertView.findViewById(R.id.category_content_tx6);
                    convertView.setTag(holder);
                } else {
                    holder = (CategoryItemHolder) convertView.getTag();
                }
                // Starts the icon download into the recycled ImageView, so the previous row's icon
                // is replaced when the request completes.
                ImageDownloadHandler.getInstance(mContext).downloadAppIcon(
                        cateforyInfo.getCategoryPic(), holder.leftImage);
                holder.leftName.setText(cateforyInfo.getCategoryName());
                // The left block opens the detail screen with the row's own category id; the
                // subcategory slots pass the child's id instead, both with the same parent info
                // and position.
                holder.leftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                cateforyInfo.getCategoryId(), position);
                    }
                });
                // Each of the six slots shows child 0 to 5 if it exists; otherwise its text and
                // listener are cleared so a recycled row keeps no stale link.
                if (cateforyInfo.isHasChild()) {
                    final List<MobileCategoryInfo> childInfos = cateforyInfo.getChildCategoryInfo();
                    if (childInfos.size() > 0) {
                        final MobileCategoryInfo childInfo1 = childInfos.get(0);
                        holder.contentTx1.setText(childInfo1.getCategoryName());
                        holder.contentTx1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo1.getCategoryId(), position);
                            }
                        });
                    } else {
                        // Clearing both the text and the listener means an empty slot ignores
                        // taps.
                        holder.contentTx1.setText(null);
                        holder.contentTx1.setOnClickListener(null);
                    }
                    if (childInfos.size() > 1) {
                        final MobileCategoryInfo childInfo2 = childInfos.get(1);
                        holder.contentTx2.setText(childInfo2.getCategoryName());
                        holder.contentTx2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo2.getCategoryId(), position);
                            }
                        });
                    } else {
                        holder.contentTx2.setText(null);
                        holder.contentTx2.setOnClickListener(null);
                    }
                    if (childInfos.size() > 2) {
                        final MobileCategoryInfo childInfo3 = childInfos.get(2);
                        holder.contentTx3.setText(childInfo3.getCategoryName());
                        holder.contentTx3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo3.getCategoryId(), position);
                            }
                        });
                    } else {
                        holder.contentTx3.setText(null);
                        holder.contentTx3.setOnClickListener(null);
                    }
                    if (childInfos.size() > 3) {
                        final MobileCategoryInfo childInfo4 = childInfos.get(3);
                        holder.contentTx4.setText(childInfo4.getCategoryName());
                        holder.contentTx4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo4.getCategoryId(), position);
                            }
                        });
                    } else {
                        holder.contentTx4.setText(null);
                        holder.contentTx4.setOnClickListener(null);
                    }
                    if (childInfos.size() > 4) {
                        final MobileCategoryInfo childInfo5 = childInfos.get(4);
                        holder.contentTx5.setText(childInfo5.getCategoryName());
                        holder.contentTx5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo5.getCategoryId(), position);
                            }
                        });
                    } else {
                        holder.contentTx5.setText(null);
                        holder.contentTx5.setOnClickListener(null);
                    }
                    if (childInfos.size() > 5) {
                        final MobileCategoryInfo childInfo6 = childInfos.get(5);
                        holder.contentTx6.setText(childInfo6.getCategoryName());
                        holder.contentTx6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CategoryDetailActivity.newIntent(mContext, cateforyInfo,
                                        childInfo6.getCategoryId(), position);
                            }
                        });
                    } else {
                        holder.contentTx6.setText(null);
                        holder.contentTx6.setOnClickListener(null);
                    }
                } else {
                    // A category without children clears all six slots for the same recycling
                    // reason.
                    for (TextView tx : new TextView[]{holder.contentTx1, holder.contentTx2,
                            holder.contentTx3, holder.contentTx4, holder.contentTx5, holder.contentTx6}) {
                        tx.setText(null);
                        tx.setOnClickListener(null);
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reloadNet() {
        if (mLoadingMageger != null) {
            // A full reload runs only when a failure overlay is showing or the Wi-Fi prompt covers
            // an empty list; if rows are already shown, the prompts are simply hidden.
            if (mLoadingMageger.isFaildShowing() || (mLoadingMageger.isWifiSetShowing() && mAdapter.getCount() <= 0)) {
                onReload();
            } else {
                mLoadingMageger.hiddenWifiSet();
                frameLayoutWiFi.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted instead of run directly so the list refresh and Wi-Fi check happen after onResume
        // finishes.
        handler.post(refreshThread);
    }

    private Runnable refreshThread = new Runnable() {
        @Override
        public void run() {
            // Re-notifies the list only when the fragment is on screen, so rows redraw with
            // current data on return to the page.
            if (isVisible() && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Runs even when the fragment is not visible, keeping the Wi-Fi tip in step with the
            // current connection.
            UtilTools.showTipViewByNet(mContext, frameLayoutWiFi);
        }
    };


    @Override
    public void notHaveNet() {
        // Null checks cover calls that arrive before onCreateView has created the views.
        if (mLoadingMageger != null) {
            // Shows the Wi-Fi prompt both as the loading overlay and as the list header tip.
            mLoadingMageger.showWifiSet();
        }
        if (frameLayoutWiFi != null) {
            frameLayoutWiFi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reloadData(View view) {
        onReload();
    }

    @Override
    public void onReload() {
        // With no connection the request is skipped and only the Wi-Fi prompts appear; the Wi-Fi
        // tip is toggled only when the loading manager exists.
        if (UtilTools.isNetWorkAvailable(mContext)) {
            if (mLoadingMageger != null) {
                mLoadingMageger.showProgressBar();
                mLoadingMageger.hiddenWifiSet();
                frameLayoutWiFi.setVisibility(View.GONE);
            }
            noData.setVisibility(View.GONE);
            // Reuses the pull-to-refresh path to send the request, so the spinner and the data
            // reply share one listener.
            onRefresh();
        } else {
            if (mLoadingMageger != null) {
                mLoadingMageger.showWifiSet();
                frameLayoutWiFi.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Asynchronous; the result arrives in mMobileMoreListener, which also stops the
        // pull-to-refresh spinner.
        AppStoreServiceHandler.getInstance(HiAppStore.mApp).getMobileCategoryList(mMobileMoreListener);
    }

    private DataRetrieveListener mMobileMoreListener = new DataRetrieveListener() {
        @Override
        public void dataRetrieved(int randomID, Object response) {
            // A null activity means the fragment has been detached, so the reply is dropped
            // without touching any views.
            if (getActivity() != null) {
                MobileCategoryListReply mReplay = (MobileCategoryListReply) response;
                // Success requires a reply, no error data and at least one first-level section;
                // anything else takes the failure branch.
                if (mReplay != null && mReplay.getErrorData() == null && mReplay.getMobileFirstCategoryInfos().size() != 0) {
                    noData.setVisibility(View.GONE);
                    mAdapter.setCategoryInfo(mReplay.getMobileFirstCategoryInfos());
                    mLoadingMageger.hiddenLoading();
                    mLoadingMageger.hiddenWifiSet();
                    frameLayoutWiFi.setVisibility(View.GONE);
                } else {
                    mLoadingMageger.hiddenLoading();
                    // On failure any rows already shown stay visible, and the empty-state text
                    // appears only when the list has nothing.
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        noData.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                // Both branches stop the refresh spinner, redraw the list, jump to the first row
                // and show the host's top bar, matching the list at its top.
                refreshLayout.setRefreshing(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshListView.setSelection(0);
                showHeader();
            }
        }
    };


    // 自动隐藏和显示顶部标签栏
    int mscrollY;
    /**
     * Estimated scroll offset from the previous onScroll call, used to compute each delta.
     */
    int mLastScrollY;
    /**
     * Threshold that the accumulated scroll in one direction must exceed before a show or hide
     * request is sent.
     */
    int mMiniY;
    int mSensityY;
    /**
     * Row heights keyed by adapter position including the header, filled as rows become the first
     * visible row.
     */
    Map<Integer, Integer> heights = new HashMap<>();
    boolean show = true;

    private void autoShowAndHideHeader(int currentY, int deltaY) {
        // When the new delta points opposite to the accumulated scroll, accumulation restarts from
        // this delta. Example: accumulated 40 and delta -10 give -10, not 30.
        if (Math.signum(deltaY)
                * Math.signum(mscrollY) < 0) {// 从逆方向开始滑动了
            mscrollY = deltaY;
        } else {
            mscrollY += deltaY;
        }
        // 逆方向滑动距离超过阀值，则判定方向

        if (Math.abs(mscrollY) > mMiniY) {

            // Positive accumulation means scrolling down the list, which hides the bar; negative
            // means scrolling back up, which shows it.
            boolean t = !(mscrollY > 0); // 方向为正时隐藏，否则显示
            Log.d("headerlog", "Top.shouldShow=" + t);
            fragmentCategoryInterface.autoShowAndHideHeaderCategoryInterface(t);
            // Reset after each request, so the next request needs a fresh run of movement past the
            // threshold.
            mscrollY = 0;
        }
    }

    public void showHeader() {
        // Only sends the request if onAttach has already stored a host.
        if (fragmentCategoryInterface != null) {
            fragmentCategoryInterface.autoShowAndHideHeaderCategoryInterface(true);
        }
    }

    /**
     * 宿主Activity 需要实现以下 方法
     */
    public interface FragmentCategoryInterface {
        /**
         * 列表滚动时显示或隐藏顶部布局
         *
         * @param isShow true 显示，false 隐藏
         */
        void autoShowAndHideHeaderCategoryInterface(boolean isShow);

    }

}
