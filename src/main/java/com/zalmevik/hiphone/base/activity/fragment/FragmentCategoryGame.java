/*
 * Shows the game-category list: a pull-to-refresh list in which each row pairs a category tile
 * with up to three of that category's apps, fetched from the app store service. onCreateView
 * inflates the list and a Wi-Fi tip view, and onActivityCreated adds that tip as the list header,
 * wires the adapter and listeners, then calls onReload. onReload either shows the no-network state
 * or calls onRefresh, whose asynchronous reply fills the adapter and scrolls back to the top.
 * While the fragment is visible, scroll events are turned into an estimated offset that tells the
 * host activity to hide or show its header. The host activity must implement
 * FragmentCategoryGameInterface, because onAttach casts it.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileGameCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGameCategoryInfo;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the LoadingManager's reload listener and the pull layout's refresh listener, so a
 * retry tap leads to onReload and a pull gesture leads to onRefresh.
 */
public class FragmentCategoryGame extends FragmentCategoryBase implements LoadingManager.ReloadListener,
        PullRefreshLayout2.OnRefreshListener {

    private FragmentCategoryGameInterface fragmentCategoryGameInterface;
    private final static String TAG = "FragmentCategoryGame";
    /**
     * Passed as the parent type when the first app slot of a row is tapped; the second and third
     * slots pass the literal "4".
     */
    private String mParentType = "4";

    /**
     * Set by setUserVisibleHint; scroll events move the host header only while this is true.
     */
    private boolean mIsVisible;
    private CategoryListAdapter mAdapter;
    private LayoutInflater inflater;
    private Context mContext;
    private LoadMoreListView mRefreshListView;
    private View contentViewWiFi;
    private RelativeLayout frameLayoutWiFi;
    private LoadingManager mLoadingMageger;
    private PullRefreshLayout2 refreshLayout;
    int mSensityY;
    /**
     * Scroll distance accumulated in the current direction; it resets to 0 each time the header is
     * toggled.
     */
    int mscrollY;
    /**
     * Last seen height of each list position that has been the top visible row, keyed by list
     * position with the Wi-Fi header at 0; positions never seen at the top count as 0 in the
     * offset estimate.
     */
    private Map<Integer, Integer> heights = new HashMap<Integer, Integer>();

    /**
     * The accumulated scroll must exceed this distance before the header is toggled.
     */
    int mMiniY;
    /**
     * Offset from the previous onScroll call, used to turn each new offset into a delta.
     */
    int mLastScrollY;
    /**
     * Prefix of the string handed to newJumpInfoType, followed by the row position and slot index,
     * e.g. "11,1,3-0" for the first app in row 3.
     */
    private String parentMsgNoIndex = "11,1,";
    boolean show = true;

    public interface FragmentCategoryGameInterface {
        void autoShowAndHideHeaderCategoryGameInterface(boolean show);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // FragmentCategoryGameInterface.
        fragmentCategoryGameInterface = (FragmentCategoryGameInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is kept for getView, and the adapter is created here so it exists before
        // any view is built.
        inflater = getActivity().getLayoutInflater();
        mAdapter = new CategoryListAdapter();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        // Inflated without a parent because onActivityCreated adds it to the list as a header; it
        // stays hidden until the network state calls for it.
        contentViewWiFi = inflater.inflate(R.layout.layout_wifi_set, null);
        frameLayoutWiFi = (RelativeLayout) contentViewWiFi.findViewById(R.id.wifi_set_view);
        frameLayoutWiFi.setVisibility(View.GONE);
        // The loading manager switches the content view between progress, reload and Wi-Fi prompt
        // states, and calls back into onReload.
        mLoadingMageger = new LoadingManager(mContext, contentView);
        mLoadingMageger.setOnReloadListener(this);
        refreshLayout = (PullRefreshLayout2) contentView.findViewById(R.id.swipeRefreshLayout);
        mRefreshListView = (LoadMoreListView) contentView.findViewById(R.id.refresh_listview);

        mRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Tapping the empty-data view retries the whole load through reloadData.
        contentView.findViewById(R.id.tv_no_data).setOnClickListener(new View.OnClickListener() {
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

        // The header must be added before setAdapter on older Android releases; it takes list
        // position 0, so firstVisibleItem is one ahead of the adapter position.
        mRefreshListView.addHeaderView(contentViewWiFi);
        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child 0 is the top visible row; the list can report a scroll before any child is
                // laid out, hence the null return.
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                // Estimate the scroll offset from the recorded heights of the items above
                int scrollY = 0;
                // Each pass records the top row's height so later passes can sum the rows above
                // it.
                heights.put(firstVisibleItem, c.getHeight());
                for (int i = 0; i < firstVisibleItem; i++) {
                    scrollY += heights.get(i) != null ? heights.get(i) : 0;
                }
                // Example: heights 100 (header), 200 and 200, firstVisibleItem 2, child top -50,
                // padding 0 gives 100 + 200 + 50 = 350.
                scrollY = scrollY - c.getTop() + view.getPaddingTop();

                // mLastScrollY is still updated when hidden, so the first delta after becoming
                // visible is not inflated by scrolling done while hidden.
                if (mIsVisible) {
                    autoShowAndHideHeader(scrollY, scrollY - mLastScrollY);
                }
                mLastScrollY = scrollY;

            }
        });

        frameLayoutWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilTools.gotoWifiSettings(mContext);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // The adapter is attached before onReload starts the first fetch, so the reply has a list
        // to refresh.
        mRefreshListView.setAdapter(mAdapter);

        onReload();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
        } else {
            mIsVisible = false;
        }
        UtilTools.showTipViewByNet(mContext, frameLayoutWiFi);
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
            if (mLoadingMageger.isFaildShowing() || (mLoadingMageger.isWifiSetShowing() && mAdapter.getCount() <= 0)) {
                onReload();
            } else {
                mLoadingMageger.hiddenWifiSet();
                frameLayoutWiFi.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notHaveNet() {
        if (mLoadingMageger != null) {
            mLoadingMageger.showWifiSet();
        }
        if (frameLayoutWiFi != null) {
            frameLayoutWiFi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches one row's views in its tag so a recycled row skips the findViewById lookups.
     */
    private class CategoryGameHolder {
        View headView;
        TextView headText;
        View leftView;
        ImageView leftImage;
        TextView leftText;
        View app1View;
        ImageView app1Image;
        TextView app1Text;
        View app2View;
        ImageView app2Image;
        TextView app2Text;
        View app3View;
        ImageView app3Image;
        TextView app3Text;
    }

    private class CategoryListAdapter extends BaseAdapter {
        /**
         * Set by reference from the service reply; null until the first successful load.
         */
        private List<MobileGameCategoryInfo> mobileGameCategoryInfos;

        public void setCategoryInfo(List<MobileGameCategoryInfo> lists) {
            mobileGameCategoryInfos = lists;
        }

        @Override
        public int getCount() {
            // Returning 0 while the list is null means the ListView never calls getItem or getView
            // before data arrives.
            return mobileGameCategoryInfos == null ? 0 : mobileGameCategoryInfos.size();
        }

        @Override
        public Object getItem(final int position) {
            return mobileGameCategoryInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MobileGameCategoryInfo gameInfo = (MobileGameCategoryInfo) getItem(position);
            CategoryGameHolder holder = null;
            if (convertView == null) {
                holder = new CategoryGameHolder();
                convertView = inflater.inflate(R.layout.item_category_game_body, parent, false);
                holder.headView = convertView.findViewById(R.id.category_head_view);
                holder.headText = (TextView) convertView.findViewById(R.id.category_head_tx);
                holder.leftView = convertView.findViewById(R.id.category_left_view);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.category_left_image);
                holder.leftText = (TextView) convertView.findViewById(R.id.category_left_name);
                holder.app1View = convertView.findViewById(R.id.category_1_view);
                holder.app1Image = (ImageView) convertView.findViewById(R.id.category_1_image);
                holder.app1Text = (TextView) convertView.findViewById(R.id.category_1_name);
                holder.app2View = convertView.findViewById(R.id.category_2_view);
                holder.app2Image = (ImageView) convertView.findViewById(R.id.category_2_image);
                holder.app2Text = (TextView) convertView.findViewById(R.id.category_2_name);
                holder.app3View = convertView.findViewById(R.id.category_3_view);
                holder.app3Image = (ImageView) convertView.findViewById(R.id.category_3_image);
                holder.app3Text = (TextView) convertView.findViewById(R.id.category_3_name);
                convertView.setTag(holder);
            } else {
                holder = (CategoryGameHolder) convertView.getTag();
            }
            // The heading shows only on the first row; it is set to GONE explicitly because a
            // recycled view may come from row 0.
            if (position == 0) {
                holder.headView.setVisibility(View.VISIBLE);
                holder.headText.setText(getResources().getString(R.string.catefory_head_game));
            } else {
                holder.headView.setVisibility(View.GONE);
            }

            // The category tile opens the category detail screen, passing the category and its row
            // position.
            final MobileCategoryInfo leftInfo = gameInfo.getMobileCategoryInfo();
            holder.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryDetailActivity.newIntent(mContext, leftInfo, position);
                }
            });
            ImageDownloadHandler.getInstance(mContext).downloadAppIcon(leftInfo.getCategoryPic(), holder.leftImage);
            holder.leftText.setText(leftInfo.getCategoryName());

            // Each slot is filled only if the row has that many apps; missing slots have their
            // listener, icon and name cleared so a recycled row does not keep the previous row's
            // apps. Example: two apps fill slots 1 and 2 and clear slot 3.
            final List<MobileAppInfo> mobileInfos = gameInfo.getMobileAppInfos();
            int mobileInfosSize = mobileInfos.size();
            if (mobileInfosSize > 0) {
                final MobileAppInfo gameInfoFirst = mobileInfos.get(0);
                holder.app1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and slot are captured when the view is bound, so each click
                        // reports the row it was bound for, e.g. "11,1,5-0".
                        UtilTools.newJumpInfoType(gameInfoFirst, parentMsgNoIndex + position + "-0", mContext, mParentType,
                                false);
                    }
                });
                ImageDownloadHandler.getInstance(mContext).downloadAppIcon(gameInfoFirst.getIconUrl(), holder.app1Image);
                holder.app1Text.setText(gameInfoFirst.getName());
            } else {
                holder.app1View.setOnClickListener(null);
                holder.app1Image.setImageDrawable(null);
                holder.app1Text.setText(null);
            }
            if (mobileInfosSize > 1) {
                final MobileAppInfo gameInfoSecond = mobileInfos.get(1);
                holder.app2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UtilTools.newJumpInfoType(gameInfoSecond, parentMsgNoIndex + position + "-1", mContext, "4", false);
                    }
                });
                ImageDownloadHandler.getInstance(mContext).downloadAppIcon(gameInfoSecond.getIconUrl(), holder.app2Image);
                holder.app2Text.setText(gameInfoSecond.getName());
            } else {
                holder.app2View.setOnClickListener(null);
                holder.app2Image.setImageDrawable(null);
                holder.app2Text.setText(null);
            }
            if (mobileInfosSize > 2) {
                final MobileAppInfo gameInfoThrid = mobileInfos.get(2);
                holder.app3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UtilTools.newJumpInfoType(gameInfoThrid, parentMsgNoIndex + position + "-2", mContext, "4", false);
                    }
                });
                ImageDownloadHandler.getInstance(mContext).downloadAppIcon(gameInfoThrid.getIconUrl(), holder.app3Image);
                holder.app3Text.setText(gameInfoThrid.getName());
            } else {
                holder.app3View.setOnClickListener(null);
                holder.app3Image.setImageDrawable(null);
                holder.app3Text.setText(null);
            }

            return convertView;
        }

    }

    /**
     * With a network, shows progress and hides both Wi-Fi prompts before fetching; without one,
     * skips the fetch and shows the prompts.
     */
    @Override
    public void onReload() {

        if (UtilTools.isNetWorkAvailable(mContext)) {
            if (mLoadingMageger != null) {
                mLoadingMageger.showProgressBar();
                mLoadingMageger.hiddenWifiSet();
                frameLayoutWiFi.setVisibility(View.GONE);
            }
            onRefresh();

        } else {
            if (mLoadingMageger != null) {
                mLoadingMageger.showWifiSet();
                frameLayoutWiFi.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilTools.showTipViewByNet(mContext, frameLayoutWiFi);
    }

    @Override
    public void onRefresh() {

        // The request is asynchronous and its reply arrives in mMobileMoreListener; a pull gesture
        // takes this same path.
        AppStoreServiceHandler.getInstance(HiAppStore.mApp).getMobileGameCategoryList(mMobileMoreListener);
    }

    private DataRetrieveListener mMobileMoreListener = new DataRetrieveListener() {

        @Override
        public void dataRetrieved(int id, Object data) {
            // The reply can arrive after the fragment is detached, when its views must not be
            // touched.
            if (getActivity() == null) {
                return;
            }
            MobileGameCategoryListReply mReplay = (MobileGameCategoryListReply) data;
            // A null reply, an error, or a missing list counts as failure; the reload prompt
            // appears only if the loading screen is still up, so a failed pull-refresh keeps the
            // rows already shown.
            if (mReplay == null || (mReplay != null && mReplay.getErrorData() != null)
                    || mReplay.getMobileGameCategoryInfos() == null) {
                if (mLoadingMageger.isShowing()) {
                    mLoadingMageger.showReload();
                }
            } else {
                mAdapter.setCategoryInfo(mReplay.getMobileGameCategoryInfos());
                mLoadingMageger.hiddenLoading();
            }
            // These steps run on success and failure alike: stop the pull spinner, redraw, jump to
            // the top and, since the list is back at the top, show the host header.
            refreshLayout.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            mRefreshListView.setSelection(0);
            showHeader();
        }
    };

    /**
     * Asks the host activity to show its header; safe to call before onAttach because of the null
     * check.
     */
    public void showHeader() {
        if (fragmentCategoryGameInterface != null) {
            fragmentCategoryGameInterface.autoShowAndHideHeaderCategoryGameInterface(true);
        }
    }

    /**
     * A change of direction restarts the count at the new delta instead of subtracting from it.
     * Example: mscrollY 30 and deltaY -10 gives a negative sign product, so mscrollY becomes -10.
     */
    private void autoShowAndHideHeader(int scrollY, int deltaY) {
        if (Math.signum(deltaY) * Math.signum(mscrollY) < 0) {
            mscrollY = deltaY;
        } else {
            mscrollY += deltaY;
        }
        // Once the count passes the threshold, a positive total (offset growing, content moving
        // up) hides the header and a negative one shows it, and the count starts again.
        if (Math.abs(mscrollY) > mMiniY) {
            boolean show = true;
            if (mscrollY > 0) {
                show = false;
            } else {
                show = true;
            }
            Log.d("hxyyzx", "Top.shouldShow=" + show);
            fragmentCategoryGameInterface.autoShowAndHideHeaderCategoryGameInterface(show);
            mscrollY = 0;
        }
    }

    @Override
    public void reloadData(View v) {
        onReload();

    }
}
