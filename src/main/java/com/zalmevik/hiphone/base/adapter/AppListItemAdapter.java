/*
 * Backs a ListView of app-store entries, picking one of several row layouts from each entry's info
 * type: ordinary app rows, big-picture app rows, topic cards, rank-list images and two-image rows.
 * setMobileAppInfos and addMobileAppInfos fill mAppInfoList. When mFragmentType is 0, the first
 * three entries are left to a RankListViewHeadView header and rows start at the fourth entry.
 * setViewHeader builds a second header with up to five tag shortcuts and a looping banner
 * ViewPager, which a Handler/Runnable pair advances on a timer. Topic cards keep per-slot download
 * tasks and listeners so that download callbacks redraw one slot, and setSEEDestroy stops the
 * timer and detaches those listeners.
 */
package com.zalmevik.hiphone.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.TopicDetailActivity;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.RankListViewHeadView;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表适配器，支持应用、大图应用、专题、排行榜、双草垛等条目类型，
 * 以及轮播广告与标签的头布局。
 */
public class AppListItemAdapter extends BaseAdapter implements OnClickListener {

    private static final String TAG = AppListItemAdapter.class.getSimpleName();

    /**
     * Row view-type ids. getViewTypeCount reports 6, so every id returned by getItemViewType must
     * stay within 0..5; ListView keys its recycled views by these ids.
     */
    public static final int VIEW_TYPE_APP = 0;
    public static final int VIEW_TYPE_BIG_APP = 2;
    private static final int VIEW_TYPE_TOPIC = 1;
    private static final int VIEW_TYPE_RANKLIST = 3;
    private static final int VIEW_TYPE_URL = 4;
    private static final int VIEW_TYPE_TWO_GRASS = 5;
    /**
     * Copy of the tag-shortcut entries last given to setViewHeader. Whether it is empty decides if
     * the tag row is shown.
     */
    private List<MobileAppInfo> mTagsAppInfoList = new ArrayList<MobileAppInfo>();
    /**
     * Copy of the banner entries last given to setViewHeader; addDynamicView builds the ViewPager
     * pages from it.
     */
    private List<MobileAppInfo> mAdBannerList = new ArrayList<MobileAppInfo>();
    /**
     * Row data, created once in the constructor. It is only cleared or appended to, so callers'
     * lists are copied into it rather than kept.
     */
    private List<MobileAppInfo> mAppInfoList;
    private LayoutInflater mInflater;
    /**
     * Forwarded to row holders, the rank header, the topic detail screen and download-task
     * creation, and used as the parent type for row jumps.
     */
    private String mParentType;
    /**
     * Updated by every set/add call, but handed to AppItemHolder.initView only when a row view is
     * first inflated.
     */
    private String mServiceProvider;
    /**
     * When true, app and big-app rows receive sortNumber = shifted entry index + 1.
     */
    private boolean mIsshowSortNumber;
    /**
     * Passed to every UtilTools.newJumpInfoType call and to new AppItemHolder views.
     */
    private boolean mIsWash;
    private Activity mActivity;
    /**
     * Supplies the parentMsg for a row from its entry and shifted index; it is queried on every
     * bind and again at click time.
     */
    private AppItemHolder.GetParentMsgListener mParentMsgListener;
    // 自定义ViewPager广告
    private ViewPager mViewPager;
    // 自定义Banner头布局
    private View mHeadView = null;
    // 添加ImageView 到集合中
    private List<ImageView> mImageViewList = new ArrayList<ImageView>();
    /**
     * Dot indicator container in the banner header. Child i is the dot for ViewPager page i + 1,
     * because page 0 is a looping sentinel.
     */
    private LinearLayout mLinearLayout;

    /**
     * Time of the last banner page change, either automatic or user-settled. bannertime compares
     * against it to decide whether a full interval has passed.
     */
    private long mReleaseTime;
    MyAdapter myAdapter;
    /**
     * Must be set through setmLoadMoreListView before setMobileAppInfos runs with fragment type 0,
     * because setListViewHeadView adds the rank header to this field.
     */
    private LoadMoreListView mLoadMoreListView;
    /**
     * Created on the first setListViewHeadView call and reused afterwards, so it is added to the
     * list once.
     */
    public RankListViewHeadView headViewRank = null;
    /**
     * Banner interval in milliseconds, set by startAd; it is 0 until then.
     */
    private int mSystemTime;
    /**
     * Cleared when the auto-advance wraps back to page 1, so the next idle scroll state leaves
     * mReleaseTime alone once; MyPageChangeListener sets it true again.
     */
    private boolean isWheelTime = true;
    /**
     * Forwarded to RankListViewHeadView.setmListInfo.
     */
    private int mSortType = -1;
    /**
     * 0 hides the first three entries from the rows (see getCount and getView); any other value,
     * including the default -1, lists every entry.
     */
    private int mFragmentType = -1;
    /**
     * Every AppTopicHolder inflated by getView is recorded here so setSEEDestroy can detach its
     * download listeners; recycled views reuse their holder, so the list grows only with new
     * inflations.
     */
    private List<AppTopicHolder> mTopicHolders = new ArrayList<AppTopicHolder>();

    public int getFragmentType() {
        return mFragmentType;
    }

    public int getSortType() {
        return mSortType;
    }

    /**
     * Set this before supplying data, because getCount, getItemViewType, getView and
     * setMobileAppInfos all branch on it.
     */
    public void setFragmentType(int fragmentType) {
        this.mFragmentType = fragmentType;
    }

    public void setSortType(int sortType) {
        this.mSortType = sortType;
    }

    /**
     * Stores the collaborators and starts with an empty row list, so getCount is 0 until data
     * arrives. The inflater comes from HiAppBaseStore.mApp rather than from the passed activity.
     */
    public AppListItemAdapter(Activity context, String mParentType, AppItemHolder.GetParentMsgListener listener, boolean isWash) {
        super();
        mActivity = context;
        this.mParentType = mParentType;
        mIsWash = isWash;
        mParentMsgListener = listener;
        mAppInfoList = new ArrayList<MobileAppInfo>();
        mInflater = (LayoutInflater) HiAppBaseStore.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmLoadMoreListView(LoadMoreListView listView) {
        this.mLoadMoreListView = listView;
    }

    /**
     * Pushes the full row list to the rank header. The first call creates the header and adds it
     * to the mLoadMoreListView field; later calls only refresh its data, so it is never added
     * twice. The entries shown in rows start at index 3, so the header's list overlaps the hidden
     * top three.
     */
    private void setListViewHeadView(LoadMoreListView loadMoreListView,List<MobileAppInfo> wingsAppInfo, String parentType ) {
        if(headViewRank == null){
            headViewRank = new RankListViewHeadView(mActivity, null);
            headViewRank.setmListInfo(parentType, mSortType, wingsAppInfo,handler);
            // Setting a click listener makes the header view clickable, so taps on it are handled
            // there and do nothing.
            headViewRank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
            mLoadMoreListView.addHeaderView(headViewRank);
        }else{
            headViewRank.setmListInfo(parentType, mSortType, wingsAppInfo,handler);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tag-and-banner header from scratch on every call. In order, it copies the new
     * data, stops the timer, inflates a new header, binds up to five tags, builds the banner pages
     * and dots, installs a new pager adapter, swaps the header into the list, and restarts the
     * timer when there are pages.
     */
    public void setViewHeader(LoadMoreListView parent, List<MobileAppInfo> tagsAppInfosData, List<MobileAppInfo> adBannerListData) {
        if (mAdBannerList != null && mAdBannerList.size() > 0) {
            mAdBannerList.clear();
        }
        if (mTagsAppInfoList != null && mTagsAppInfoList.size() > 0) {
            mTagsAppInfoList.clear();
        }

        // Cancels any pending auto-advance before the page list is emptied, so the timer cannot
        // act on pages that are being replaced.
        try {
            handler.removeCallbacks(bannertime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mImageViewList != null && mImageViewList.size() > 0) {
            mImageViewList.clear();
        }
        if (adBannerListData != null && adBannerListData.size() > 0) {
            mAdBannerList.addAll(adBannerListData);
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 0) {
            mTagsAppInfoList.addAll(tagsAppInfosData);
        }

        // Removing the old banner header here and adding the new one at the end both depend on the
        // header count. The old one is removed only when more than one header is present, and the
        // new one is added only when exactly one is. Example: rank header plus old banner header
        // gives 2, so the old one is removed, the count falls to 1, and the new one is added. With
        // no headers at all, nothing is added.
        if (mHeadView != null && parent.getHeaderViewsCount() > 1) {
            Log.d("listdebug", "mHeadView!=null&&parent.getHeaderViewsCount()>0");
            parent.removeHeaderView(mHeadView);
        }
        Log.d("listdebug", "parent.getHeaderViewsCount0=" + parent.getHeaderViewsCount());
        mHeadView = null;
        // A fresh header view is inflated on every call, so the tag and banner views below are
        // always new and unbound.
        mHeadView = mInflater.inflate(R.layout.fragment_refresh_list_head, null);
        mLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_point);
        RelativeLayout bannerLayout = (RelativeLayout) mHeadView.findViewById(R.id.fl_banner_vp);
        RelativeLayout navigation_rl01 = (RelativeLayout) mHeadView.findViewById(R.id.navigation_rl01);
        RelativeLayout navigation_rl02 = (RelativeLayout) mHeadView.findViewById(R.id.navigation_rl02);
        RelativeLayout navigation_rl03 = (RelativeLayout) mHeadView.findViewById(R.id.navigation_rl03);
        RelativeLayout navigation_rl04 = (RelativeLayout) mHeadView.findViewById(R.id.navigation_rl04);
        RelativeLayout navigation_rl05 = (RelativeLayout) mHeadView.findViewById(R.id.navigation_rl05);
        LinearLayout tadsLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_tag_5);
        ImageView navigation_iv01 = (ImageView) mHeadView.findViewById(R.id.navigation_iv01);
        ImageView navigation_iv02 = (ImageView) mHeadView.findViewById(R.id.navigation_iv02);
        ImageView navigation_iv03 = (ImageView) mHeadView.findViewById(R.id.navigation_iv03);
        ImageView navigation_iv04 = (ImageView) mHeadView.findViewById(R.id.navigation_iv04);
        ImageView navigation_iv05 = (ImageView) mHeadView.findViewById(R.id.navigation_iv05);
        TextView navigation_tv01 = (TextView) mHeadView.findViewById(R.id.navigation_tv01);
        TextView navigation_tv02 = (TextView) mHeadView.findViewById(R.id.navigation_tv02);
        TextView navigation_tv03 = (TextView) mHeadView.findViewById(R.id.navigation_tv03);
        TextView navigation_tv04 = (TextView) mHeadView.findViewById(R.id.navigation_tv04);
        TextView navigation_tv05 = (TextView) mHeadView.findViewById(R.id.navigation_tv05);
        mViewPager = (ViewPager) mHeadView.findViewById(R.id.banner_vp);
        // Replaces the page list object. MyAdapter reads the field on each call, so any adapter
        // sees the new list.
        mImageViewList = new ArrayList<ImageView>();
        if (mTagsAppInfoList != null && mTagsAppInfoList.size() > 0) {
            tadsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            tadsLinearLayout.setVisibility(View.GONE);
        }
        // Tags bind to the five fixed slots by index. Entries past the fifth are ignored, and a
        // slot with no entry keeps its layout defaults and gets no click listener.
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 0) {
            setOnClickTag(navigation_rl01, tagsAppInfosData.get(0), 0);
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 1) {
            setOnClickTag(navigation_rl02, tagsAppInfosData.get(1), 1);
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 2) {
            setOnClickTag(navigation_rl03, tagsAppInfosData.get(2), 2);
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 3) {
            setOnClickTag(navigation_rl04, tagsAppInfosData.get(3), 3);
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 4) {
            setOnClickTag(navigation_rl05, tagsAppInfosData.get(4), 4);
        }
        if(mAdBannerList!=null&&mAdBannerList.size()>0){
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            bannerLayout.setVisibility(View.GONE);
        }
        // Fills mImageViewList with sentinel copies at both ends; for N banners with pictures that
        // is N + 2 pages, or none at all when there are no banners.
        addDynamicView();

        // 添加底部小圆点
        int mPointWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.picture_switcher_points_width);
        int mPointSpacing = mActivity.getResources().getDimensionPixelOffset(R.dimen.demen_8);
        // One dot per real page, which is the page count minus the two sentinels. Example: 3
        // banners give 5 pages and 3 dots. With no banners the size is 0 and the loop body never
        // runs.
        for (int i = 0; i < mImageViewList.size() - 2; i++) { // 初始化圆点视图

            View view = new View(mActivity);
            view.setBackgroundResource(R.drawable.point_background_new);
            LinearLayout.LayoutParams lpViewPoint = new LinearLayout.LayoutParams(mPointWidth, mPointWidth);
            // Only dots after the first get a left margin, so the spacing sits between dots.
            if (i != 0) lpViewPoint.setMargins(mPointSpacing, 0, 0, 0);
            // Dots start disabled. The Handler and MyPageChangeListener enable the dot of the
            // current page and disable the previous one.
            view.setEnabled(false);
            mLinearLayout.addView(view, lpViewPoint);
        }
        // 设置适配器
        if (mImageViewList != null && mImageViewList.size() > 0) {
            myAdapter = new MyAdapter();
            mViewPager.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            if (mImageViewList != null && mImageViewList.size() > 0) {
                // An offscreen limit of pages-1 keeps every page instantiated, so ViewPager does
                // not destroy and re-add the stored ImageViews as the user swipes.
                mViewPager.setOffscreenPageLimit(mImageViewList.size() - 1);
            }
            // 设置页面改变事件
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());

            if (bannertime != null) {
                handler.removeCallbacks(bannertime);
            }

            // Starts on page 1, the first real banner, because page 0 is the copy of the last
            // banner.
            if (currentItem != 1) {
                currentItem = 1;
            }
            mViewPager.setCurrentItem(currentItem);

        }
         // Icon and name are filled only when the tag has a recommend picture, while the click
         // listener above is bound whether or not it has one.
         if (tagsAppInfosData != null && tagsAppInfosData.size() > 0&&tagsAppInfosData.get(0).getRecommendPic()!= null) {
             ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTwoGrassIcon(tagsAppInfosData.get(0).getRecommendPic(), navigation_iv01);
             navigation_tv01.setText(tagsAppInfosData.get(0).getTagName());
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 1&&tagsAppInfosData.get(1).getRecommendPic()!= null) {
            ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTwoGrassIcon(tagsAppInfosData.get(1).getRecommendPic(), navigation_iv02);
            navigation_tv02.setText(tagsAppInfosData.get(1).getTagName());
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 2&&tagsAppInfosData.get(2).getRecommendPic()!= null) {
            ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTwoGrassIcon(tagsAppInfosData.get(2).getRecommendPic(), navigation_iv03);
            navigation_tv03.setText(tagsAppInfosData.get(2).getTagName());
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 3&&tagsAppInfosData.get(3).getRecommendPic()!= null) {
            ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTwoGrassIcon(tagsAppInfosData.get(3).getRecommendPic(), navigation_iv04);
            navigation_tv04.setText(tagsAppInfosData.get(3).getTagName());
        }
        if (tagsAppInfosData != null && tagsAppInfosData.size() > 4&&tagsAppInfosData.get(4).getRecommendPic()!= null) {
            ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTwoGrassIcon(tagsAppInfosData.get(4).getRecommendPic(), navigation_iv05);
            navigation_tv05.setText(tagsAppInfosData.get(4).getTagName());
        }
        if (mHeadView != null) {
            Log.d("listdebug", "mHeadView != null");
        } else {
            Log.d("listdebug", "mHeadView == null)");
        }
        Log.d("listdebug", "parent.getHeaderViewsCount111111=" + parent.getHeaderViewsCount());
        // The new header is attached only when exactly one header is already present; see the
        // removal check earlier in this method.
        if (mHeadView != null && parent.getHeaderViewsCount() == 1) {
            Log.d("listdebug", "mHeadView != null && parent.getHeaderViewsCount() == 0");
            parent.addHeaderView(mHeadView);
        }
        notifyDataSetChanged();

        Log.d("listdebug", "parent.getHeaderViewsCount1=" + parent.getHeaderViewsCount());
        // Schedules one bannertime run after the configured interval. The Handler then keeps
        // rescheduling it.
        if (mImageViewList.size() > 0) {
            startAd();
        }
    }

    /**
     * Replaces all rows with the given entries; null or empty input leaves the list empty. With
     * fragment type 0, the rank header is refreshed with the whole list before the rows are
     * notified, so mLoadMoreListView must already be set.
     */
    public void setMobileAppInfos(List<MobileAppInfo> mobileAppInfos, String serviceProvider) {
        mAppInfoList.clear();
        mServiceProvider = serviceProvider;
        if (mobileAppInfos != null && mobileAppInfos.size() > 0) {
            mAppInfoList.addAll(mobileAppInfos);
        }
        if(mFragmentType == 0){
            setListViewHeadView(mLoadMoreListView,mAppInfoList,mParentType);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of entries and notifies only when something was added. The rank
     * header is not refreshed here, so it keeps the entries from the last setMobileAppInfos.
     */
    public void addMobileAppInfos(List<MobileAppInfo> data, String serviceProvider) {
        mServiceProvider = serviceProvider;
        if (data != null && data.size() > 0) {
            mAppInfoList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect on rows bound after this call; it does not notify the list itself.
     */
    public void showSortNumber(boolean show) {
        mIsshowSortNumber = show;
    }

    /**
     * Empties the row data and refreshes the list. Headers, the banner timer and topic download
     * listeners are left as they are.
     */
    public void clear(ListView listView) {
        if (mAppInfoList != null) {
            mAppInfoList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Same effect as the ListView overload: rows are emptied and headers are kept.
     */
    public void clear(ScrollView listView) {
        if (mAppInfoList != null) {
            mAppInfoList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With fragment type 0 the first three entries are not rows. Example: 10 entries give 7
        // rows, and 3 or fewer entries give 0 rows. Other types show every entry.
        int size = 0;
        if(mFragmentType == 0){
            size = mAppInfoList.size()>3?mAppInfoList.size()-3:0;
        }else{
            size = mAppInfoList.size();
        }
        return size;
    }

    /**
     * Takes a raw index into mAppInfoList, not a row position; callers add the +3 offset
     * themselves. An out-of-range index prints the exception and returns null.
     */
    @Override
    public Object getItem(int position) {
        MobileAppInfo MobileAppInfo1 = null;
        try {
            MobileAppInfo1 = mAppInfoList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MobileAppInfo1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row position as the ListView sees it; with fragment type 0 row 0 is entry 3 (see getView).
        MobileAppInfo appInfo = (MobileAppInfo) getItem(mFragmentType == 0 ? position + 3 : position);
        int viewType = 0;
        // Maps the entry's info type to a view type. Example: 1 and 4 give the topic card, 2 the
        // big-picture app, 3 the rank image, 5 the two-image row, and any other value falls to 0,
        // the app row.
        switch (appInfo.getInfoType()) {
            case 1:
                viewType = VIEW_TYPE_TOPIC;
                break;
            case 2:
                viewType = VIEW_TYPE_BIG_APP;
                break;
            case 3:
                viewType = VIEW_TYPE_RANKLIST;
                break;
            case 4:
                viewType = VIEW_TYPE_TOPIC;
                break;
            case 5:
                viewType = VIEW_TYPE_TWO_GRASS;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest view-type id (5) for ListView recycling to work.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the unshifted row position, because getItemViewType applies the fragment-type-0
        // offset itself.
        int viewType = getItemViewType(position);
        new AppItemHolder(mActivity, handler);
        MobileAppInfo mMobileAppInfo;
        // fragment类型为0时前三项由头布局展示，列表从第四项开始
        if (mFragmentType == 0) {
            // After this shift, position is the absolute entry index, and the sort number,
            // parentMsg, click actions and topic slots all use it. Example: row 0 becomes entry 3,
            // so with sort numbers on it shows 4.
            position += 3;
            mMobileAppInfo = (MobileAppInfo) getItem(position);
        } else {
            mMobileAppInfo = (MobileAppInfo) getItem(position);
        }

        switch (viewType) {
            case VIEW_TYPE_APP:
                // The flag passed to refresh is true when the previous entry is also an app row.
                // getItemViewType expects a row position, so with type 0 the shifted index is
                // reduced by 4 (3 for the shift, 1 for the previous entry). Example: row 2 is
                // shifted to 5, getItemViewType(1) reads entry 4. Indices 0 and 1 keep the default
                // true.
                boolean isBetween = true;
                if (position > 1) {
                    isBetween = getItemViewType(mFragmentType == 0 ? position - 4 : position - 1) == VIEW_TYPE_APP ? true : false;
                }
                AppItemHolder appHolder;
                // Inflates only when no view is recycled. Because view types are declared, a
                // convertView handed back for this type already carries an AppItemHolder tag.
                if (convertView == null) {
                    appHolder = new AppItemHolder(mActivity, handler);
                    convertView = mInflater.inflate(R.layout.item_app_list_new, parent, false);
                    appHolder.initView(convertView, VIEW_TYPE_APP, mIsWash, mServiceProvider);
                    appHolder.initClick();
                    convertView.setTag(appHolder);
                } else {// 不是第一次刷新
                    appHolder = (AppItemHolder) convertView.getTag();
                }
                if (mIsshowSortNumber) {
                    appHolder.sortNumber = position + 1;
                }
                appHolder.parentType = mParentType;
                // Recomputed on every bind, since a recycled view may now show a different entry.
                appHolder.parentMsg = mParentMsgListener.getParentMsg(mMobileAppInfo, position);
                appHolder.refresh(mMobileAppInfo, isBetween, position);
                // Rebinds the row click each time so a recycled view does not open the entry it
                // showed before.
                setItemViewClickAction(convertView, mMobileAppInfo, position);
                break;
            case VIEW_TYPE_TOPIC:
                AppTopicHolder bigPicHolder;
                if (convertView == null) {
                    bigPicHolder = new AppTopicHolder(mActivity);
                    // Registers the holder for cleanup in setSEEDestroy before it can attach any
                    // download listener.
                    mTopicHolders.add(bigPicHolder);
                    convertView = mInflater.inflate(R.layout.item_recommend_topic, parent, false);
                    bigPicHolder.initView(convertView);
                    convertView.setTag(bigPicHolder);
                } else {
                    bigPicHolder = (AppTopicHolder) convertView.getTag();
                }
                bigPicHolder.refreshTopic(mMobileAppInfo, position);
                setItemViewClickAction(convertView, mMobileAppInfo, position);
                break;
            case VIEW_TYPE_BIG_APP:
                AppItemHolder bigAppHolder;
                if (convertView == null) {
                    bigAppHolder = new AppItemHolder(mActivity, handler);
                    convertView = mInflater.inflate(R.layout.item_app_list_big_pic, parent, false);
                    bigAppHolder.initView(convertView, VIEW_TYPE_BIG_APP, mIsWash, mServiceProvider);
                    bigAppHolder.initClick();
                    convertView.setTag(bigAppHolder);
                } else {
                    bigAppHolder = (AppItemHolder) convertView.getTag();
                }
                if (mIsshowSortNumber) {
                    bigAppHolder.sortNumber = position + 1;
                }
                bigAppHolder.parentType = mParentType;
                bigAppHolder.parentMsg = mParentMsgListener.getParentMsg(mMobileAppInfo, position);
                // Big-picture rows always pass false for the adjacency flag.
                bigAppHolder.refresh(mMobileAppInfo, false, position);
                setItemViewClickAction(convertView, mMobileAppInfo, position);
                break;
            case VIEW_TYPE_RANKLIST:
                AppRanklistHolder ranklistHolder;
                if (convertView == null) {
                    ranklistHolder = new AppRanklistHolder();
                    convertView = mInflater.inflate(R.layout.item_ranklist, parent, false);
                    ranklistHolder.pic = (ImageView) convertView.findViewById(R.id.linklist_pic);
                    convertView.setTag(ranklistHolder);
                } else {
                    ranklistHolder = (AppRanklistHolder) convertView.getTag();
                }
                // Rank-list rows show only the entry's icon URL image and open the entry when
                // tapped.
                ImageDownloadHandler.getInstance(mActivity).downloadTopicIcon(mMobileAppInfo.getIconUrl(), ranklistHolder.pic);
                setItemViewClickAction(convertView, mMobileAppInfo, position);
                break;
            case VIEW_TYPE_TWO_GRASS:
                TwoGrassHolder twograssHolderNew;
                if (convertView == null) {
                    twograssHolderNew = new TwoGrassHolder();
                    convertView = mInflater.inflate(R.layout.item_two_grass, parent, false);
                    twograssHolderNew.mImageView01 = (ImageView) convertView.findViewById(R.id.iv_01);
                    twograssHolderNew.mImageView02 = (ImageView) convertView.findViewById(R.id.iv_02);
                    convertView.setTag(twograssHolderNew);
                } else {
                    twograssHolderNew = (TwoGrassHolder) convertView.getTag();
                }
                // The first two wing entries feed the two images and their clicks; each half is
                // bound only when that wing exists.
                if (mMobileAppInfo != null && mMobileAppInfo.getWingsAppInfo() != null && mMobileAppInfo.getWingsAppInfo().size() > 0) {
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTopicIcon(mMobileAppInfo.getWingsAppInfo().get(0).getRecommendPic(), twograssHolderNew.mImageView01);
                }
                if (mMobileAppInfo != null && mMobileAppInfo.getWingsAppInfo() != null && mMobileAppInfo.getWingsAppInfo().size() > 1) {
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTopicIcon(mMobileAppInfo.getWingsAppInfo().get(1).getRecommendPic(), twograssHolderNew.mImageView02);
                }
                if (mMobileAppInfo != null && mMobileAppInfo.getWingsAppInfo() != null && mMobileAppInfo.getWingsAppInfo().size() > 0) {
                    setTwoGrassSecondClick(twograssHolderNew.mImageView01, mMobileAppInfo.getWingsAppInfo().get(0), position);
                }
                if (mMobileAppInfo != null && mMobileAppInfo.getWingsAppInfo() != null && mMobileAppInfo.getWingsAppInfo().size() > 1) {
                    setTwoGrassSecondClick(twograssHolderNew.mImageView02, mMobileAppInfo.getWingsAppInfo().get(1), position);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * A row tap resolves its parentMsg at click time from the captured entry and index, then hands
     * off to UtilTools.newJumpInfoType with the adapter's parent type and wash flag.
     */
    private void setItemViewClickAction(View convertView, final MobileAppInfo finalInfo, final int finalPosition) {
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilTools.newJumpInfoType(finalInfo,
                        mParentMsgListener.getParentMsg(finalInfo, finalPosition),
                        mActivity, mParentType, mIsWash);
            }
        });
    }

    /**
     * Views for a topic card in one of two modes. A displayType of 0 shows one picture card. Any
     * other value shows a list of up to four apps, each with a download button, progress bar, size
     * text and appointment label. The two lists below hold one download task and one listener per
     * app slot, and they stay the same length.
     */
    private class AppTopicHolder {

        LinearLayout llDisply1;
        LinearLayout llDisply2;
        LinearLayout llDisply3;
        LinearLayout llDisply4;
        LinearLayout llDetailDisply1;
        LinearLayout llDetailDisply2;
        LinearLayout llDetailDisply3;
        LinearLayout llDetailDisply4;
        LinearLayout llDisply;
        TextView tv1Disply;
        TextView tv2Disply;
        TextView tv3Disply;
        TextView tv4Disply;
        TextView tvnameDisply;
        TextView tvmoreDisply;
        Button bt1Disply;
        Button bt2Disply;
        Button bt3Disply;
        Button bt4Disply;
        ImageView iv1Disply;
        ImageView iv2Disply;
        ImageView iv3Disply;
        ImageView iv4Disply;
        TextView tvSize1Disply;
        TextView tvSize2Disply;
        TextView tvSize3Disply;
        TextView tvSize4Disply;

        TextView tv1AppointmentDisply;
        TextView tv2AppointmentDisply;
        TextView tv3AppointmentDisply;
        TextView tv4AppointmentDisply;

        ProgressBar mAppSeekBar1;
        ProgressBar mAppSeekBar2;
        ProgressBar mAppSeekBar3;
        ProgressBar mAppSeekBar4;


        FrameLayout flTopicPriture;
        TextView mTopicTitle;
        ImageView mTopicPic;
        TextView mTopicDesc;
        ImageView mTopicCorner;
        /**
         * Entry last bound by refreshTopic; refreshStatus reads its display list when a download
         * callback arrives.
         */
        MobileAppInfo info;
        Context mContext;
        /**
         * Slot-indexed download tasks. refreshTopic pads the list with nulls so that get(slot) is
         * valid before refresh reads it.
         */
        List<DownloadTask> currentTaskList = new ArrayList<DownloadTask>();
        /**
         * Slot-indexed listeners; refresh replaces an entry whenever it re-attaches to a task.
         */
        List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList = new ArrayList<TopicDownloadCallbackListener>();

        public AppTopicHolder(Context context) {
            mContext = context;
        }

        /**
         * Looks up every view of item_recommend_topic once, right after inflation; refreshTopic
         * relies on all of them.
         */
        public void initView(View convertView) {
            flTopicPriture = (FrameLayout) convertView.findViewById(R.id.item_app_list_view_topic_priture);
            llDisply = (LinearLayout) convertView.findViewById(R.id.ll_disply);
            tvnameDisply = (TextView) convertView.findViewById(R.id.tv_topic_name);
            tvmoreDisply = (TextView) convertView.findViewById(R.id.tv_topic_more);
            llDisply1 = (LinearLayout) convertView.findViewById(R.id.ll_list_disply_1);
            llDisply2 = (LinearLayout) convertView.findViewById(R.id.ll_list_disply_2);
            llDisply3 = (LinearLayout) convertView.findViewById(R.id.ll_list_disply_3);
            llDisply4 = (LinearLayout) convertView.findViewById(R.id.ll_list_disply_4);
            llDetailDisply1 = (LinearLayout) convertView.findViewById(R.id.ll_detail_disply_1);
            llDetailDisply2 = (LinearLayout) convertView.findViewById(R.id.ll_detail_disply_2);
            llDetailDisply3 = (LinearLayout) convertView.findViewById(R.id.ll_detail_disply_3);
            llDetailDisply4 = (LinearLayout) convertView.findViewById(R.id.ll_detail_disply_4);
            tv1Disply = (TextView) convertView.findViewById(R.id.list_disply_appname_1);
            tvSize1Disply = (TextView) convertView.findViewById(R.id.list_disply_size_1);
            bt1Disply = (Button) convertView.findViewById(R.id.list_disply_button_1);
            tv1AppointmentDisply = (TextView) convertView.findViewById(R.id.list_disply_textview_1);
            iv1Disply = (ImageView) convertView.findViewById(R.id.img_list_disply_1);
            tv2Disply = (TextView) convertView.findViewById(R.id.list_disply_appname_2);
            tvSize2Disply = (TextView) convertView.findViewById(R.id.list_disply_size_2);
            tv2AppointmentDisply = (TextView) convertView.findViewById(R.id.list_disply_textview_2);
            bt2Disply = (Button) convertView.findViewById(R.id.list_disply_button_2);
            iv2Disply = (ImageView) convertView.findViewById(R.id.img_list_disply_2);
            tv3Disply = (TextView) convertView.findViewById(R.id.list_disply_appname_3);
            tvSize3Disply = (TextView) convertView.findViewById(R.id.list_disply_size_3);
            tv3AppointmentDisply = (TextView) convertView.findViewById(R.id.list_disply_textview_3);
            bt3Disply = (Button) convertView.findViewById(R.id.list_disply_button_3);
            iv3Disply = (ImageView) convertView.findViewById(R.id.img_list_disply_3);
            tv4Disply = (TextView) convertView.findViewById(R.id.list_disply_appname_4);
            tvSize4Disply = (TextView) convertView.findViewById(R.id.list_disply_size_4);
            tv4AppointmentDisply = (TextView) convertView.findViewById(R.id.list_disply_textview_4);
            bt4Disply = (Button) convertView.findViewById(R.id.list_disply_button_4);
            iv4Disply = (ImageView) convertView.findViewById(R.id.img_list_disply_4);

            mTopicTitle = (TextView) convertView.findViewById(R.id.recommend_topic_title);
            mTopicPic = (ImageView) convertView.findViewById(R.id.recommend_topic_pic);
            mTopicDesc = (TextView) convertView.findViewById(R.id.recommend_topic_content);
            mTopicCorner = (ImageView) convertView.findViewById(R.id.corner_img_topic);
            mAppSeekBar1 = (ProgressBar) convertView.findViewById(R.id.app_detail_bottom_rl_progressbar1);
            mAppSeekBar2 = (ProgressBar) convertView.findViewById(R.id.app_detail_bottom_rl_progressbar2);
            mAppSeekBar3 = (ProgressBar) convertView.findViewById(R.id.app_detail_bottom_rl_progressbar3);
            mAppSeekBar4 = (ProgressBar) convertView.findViewById(R.id.app_detail_bottom_rl_progressbar4);
        }

        /**
         * Binds the card for one entry. Picture mode fills title, image, description and corner
         * badge. List mode fills up to four app slots, each of which needs its list entries padded
         * before refreshStatus runs.
         */
        public void refreshTopic(MobileAppInfo info, final int position) {
            this.info = info;
            if (info.getDisplayType() == 0) {
                flTopicPriture.setVisibility(View.VISIBLE);
                llDisply.setVisibility(View.GONE);
                mTopicDesc.setVisibility(View.VISIBLE);
                mTopicTitle.setText(info.getName());
                ImageDownloadHandler.getInstance(mContext).downloadTopicIcon(info.getRecommendPic(), mTopicPic);
                mTopicDesc.setText(UtilTools.stringCovert(info.getDescription()));
                // Corner types 0, 1, 2 and 3 map to no badge, new, hot and first; any other value
                // leaves the badge as it was.
                if (info.getCornerType() == 0) {
                    mTopicCorner.setImageDrawable(null);
                } else if (info.getCornerType() == 3) {
                    mTopicCorner.setImageResource(R.drawable.corner_first);
                } else if (info.getCornerType() == 2) {
                    mTopicCorner.setImageResource(R.drawable.corner_hot);
                } else if (info.getCornerType() == 1) {
                    mTopicCorner.setImageResource(R.drawable.corner_new);
                }
            } else {
                flTopicPriture.setVisibility(View.GONE);
                llDisply.setVisibility(View.VISIBLE);
                // An empty name clears the text so a recycled card does not keep the previous
                // topic's name.
                if (!TextUtils.isEmpty(info.getName())) {
                    tvnameDisply.setText(info.getName());
                } else {
                    tvnameDisply.setText("");
                }
                setMoreClick(tvmoreDisply, info, position);
                if (info.getDisplayAppList() != null && info.getDisplayAppList().size() > 0 && info.getDisplayAppList().get(0) != null) {
                    llDisply1.setVisibility(View.VISIBLE);
                    DownloadTask currentTask = null;
                    // Slot i is appended only while the lists have at most i entries, so they grow
                    // to the largest slot count this holder has shown and never shrink. Example: a
                    // first bind with 3 apps gives size 3, and a later bind with 4 apps appends a
                    // fourth null.
                    if (currentTaskList.size() == 0) {
                        currentTaskList.add(currentTask);
                    }
                    TopicDownloadCallbackListener topicDownloadCallbackListener = null;
                    if (hvDownloadCallbackListenerList.size() == 0) {
                        hvDownloadCallbackListenerList.add(topicDownloadCallbackListener);
                    }

                    setTopicGetailDisplayClick(llDetailDisply1, info.getDisplayAppList().get(0), position);
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(info.getDisplayAppList().get(0).getIconUrl(), iv1Disply);
                    Log.d("listdebug", "getDisplayAppList().get(0)");
                    // Must come after the padding above, because refresh calls get(0) on both
                    // lists.
                    refreshStatus(0);

                    if (!TextUtils.isEmpty(info.getDisplayAppList().get(0).getName())) {
                        tv1Disply.setVisibility(View.VISIBLE);
                        tv1Disply.setText(info.getDisplayAppList().get(0).getName());
                    } else {
                        tv1Disply.setVisibility(View.GONE);
                    }
                    // Rebinds the button with this slot's index and views, so a click acts on the
                    // app now shown in the slot.
                    setBtDisplayClick(this, bt1Disply, info.getDisplayAppList().get(0), 0, currentTaskList, hvDownloadCallbackListenerList, tv1AppointmentDisply, mAppSeekBar1, tvSize1Disply);
                } else {
                    // Without a first app, all four slots are hidden; INVISIBLE keeps their space
                    // in the layout.
                    llDisply1.setVisibility(View.INVISIBLE);
                    llDisply2.setVisibility(View.INVISIBLE);
                    llDisply3.setVisibility(View.INVISIBLE);
                    llDisply4.setVisibility(View.INVISIBLE);
                }
                // Slots 2 to 4 repeat the slot-1 steps. A missing app hides its own slot and every
                // later slot, so the visible slots form a prefix of the list.
                if (info.getDisplayAppList() != null && info.getDisplayAppList().size() > 1 && info.getDisplayAppList().get(1) != null) {
                    llDisply2.setVisibility(View.VISIBLE);
                    DownloadTask currentTask = null;
                    if (currentTaskList.size() <= 1) {
                        currentTaskList.add(currentTask);
                    }
                    TopicDownloadCallbackListener topicDownloadCallbackListener = null;
                    if (hvDownloadCallbackListenerList.size() <= 1) {
                        hvDownloadCallbackListenerList.add(topicDownloadCallbackListener);
                    }
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(info.getDisplayAppList().get(1).getIconUrl(), iv2Disply);
                    setTopicGetailDisplayClick(llDetailDisply2, info.getDisplayAppList().get(1), position);

                    Log.d("listdebug", "getDisplayAppList().get(1)");
                    refreshStatus(1);

                    if (!TextUtils.isEmpty(info.getDisplayAppList().get(1).getName())) {
                        tv2Disply.setVisibility(View.VISIBLE);
                        tv2Disply.setText(info.getDisplayAppList().get(1).getName());
                    } else {
                        tv2Disply.setVisibility(View.GONE);
                    }
                    setBtDisplayClick(this, bt2Disply, info.getDisplayAppList().get(1), 1, currentTaskList, hvDownloadCallbackListenerList, tv2AppointmentDisply, mAppSeekBar2, tvSize2Disply);
                } else {
                    llDisply2.setVisibility(View.INVISIBLE);
                    llDisply3.setVisibility(View.INVISIBLE);
                    llDisply4.setVisibility(View.INVISIBLE);
                }
                if (info.getDisplayAppList() != null && info.getDisplayAppList().size() > 2 && info.getDisplayAppList().get(2) != null) {
                    llDisply3.setVisibility(View.VISIBLE);
                    DownloadTask currentTask = null;
                    if (currentTaskList.size() <= 2) {
                        currentTaskList.add(currentTask);
                    }
                    TopicDownloadCallbackListener topicDownloadCallbackListener = null;
                    if (hvDownloadCallbackListenerList.size() <= 2) {
                        hvDownloadCallbackListenerList.add(topicDownloadCallbackListener);
                    }
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(info.getDisplayAppList().get(2).getIconUrl(), iv3Disply);
                    setTopicGetailDisplayClick(llDetailDisply3, info.getDisplayAppList().get(2), position);

                    Log.d("listdebug", "getDisplayAppList().get(2)");
                    refreshStatus(2);
                    if (!TextUtils.isEmpty(info.getDisplayAppList().get(2).getName())) {
                        tv3Disply.setVisibility(View.VISIBLE);
                        tv3Disply.setText(info.getDisplayAppList().get(2).getName());
                    } else {
                        tv3Disply.setVisibility(View.GONE);
                    }
                    setBtDisplayClick(this, bt3Disply, info.getDisplayAppList().get(2), 2, currentTaskList, hvDownloadCallbackListenerList, tv3AppointmentDisply, mAppSeekBar3, tvSize3Disply);
                } else {
                    llDisply3.setVisibility(View.INVISIBLE);
                    llDisply4.setVisibility(View.INVISIBLE);
                }
                if (info.getDisplayAppList() != null && info.getDisplayAppList().size() > 3 && info.getDisplayAppList().get(3) != null) {
                    llDisply4.setVisibility(View.VISIBLE);
                    DownloadTask currentTask = null;
                    if (currentTaskList.size() <= 3) {
                        currentTaskList.add(currentTask);
                    }
                    TopicDownloadCallbackListener topicDownloadCallbackListener = null;
                    if (hvDownloadCallbackListenerList.size() <= 3) {
                        hvDownloadCallbackListenerList.add(topicDownloadCallbackListener);
                    }
                    ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(info.getDisplayAppList().get(3).getIconUrl(), iv4Disply);
                    setTopicGetailDisplayClick(llDetailDisply4, info.getDisplayAppList().get(3), position);

                    Log.d("listdebug", "getDisplayAppList().get(3)");
                    refreshStatus(3);

                    if (!TextUtils.isEmpty(info.getDisplayAppList().get(3).getName())) {
                        tv4Disply.setVisibility(View.VISIBLE);
                        tv4Disply.setText(info.getDisplayAppList().get(3).getName());
                    } else {
                        tv4Disply.setVisibility(View.GONE);
                    }
                    setBtDisplayClick(this, bt4Disply, info.getDisplayAppList().get(3), 3, currentTaskList, hvDownloadCallbackListenerList,  tv4AppointmentDisply, mAppSeekBar4, tvSize4Disply);
                } else {
                    llDisply4.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Opens the topic detail screen with the entry id, the adapter's parent type and the
         * card's entry index as a string.
         */
        private void setMoreClick(TextView tvmoreDisply, final MobileAppInfo
                info, final int position) {
            tvmoreDisply.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TopicDetailActivity.newIntent(mContext, info.getId(), mParentType, position + "");
                }
            });
        }

        /**
         * Entry point for download callbacks. It reads the slot's task only for logging and posts
         * refreshStatus to the adapter's Handler, so the redraw runs on the thread whose Looper
         * created the adapter.
         */
        public synchronized void setUpdateStatus(boolean isProgress, final int position) {
            DownloadTask currentTask = currentTaskList.get(position);
            Log.d("listdebug", "setUpdateStatus.currentTask.getProgress=" + (currentTask != null ? String.valueOf(currentTask.getProgress()) : "null"));
            Log.d("listdebug", "setUpdateStatus.position=" + position);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshStatus(position);
                }
            });
        }

        /**
         * Ignores a slot at or beyond the current entry's app count, for example after the holder
         * was rebound to a topic with fewer apps; otherwise it redraws that slot through refresh
         * with its own views.
         */
        private void refreshStatus(int position) {
            if (position < info.getDisplayAppList().size()) {
                if (position == 0) {
                    Log.d("listdebug", "refreshStatus.position==0");
                    refresh(this, info.getDisplayAppList().get(0), bt1Disply, 0, currentTaskList, hvDownloadCallbackListenerList, tv1AppointmentDisply, mAppSeekBar1, tvSize1Disply);
                } else if (position == 1) {
                    Log.d("listdebug", "refreshStatus.position==1");
                    refresh(this, info.getDisplayAppList().get(1), bt2Disply, 1, currentTaskList, hvDownloadCallbackListenerList, tv2AppointmentDisply, mAppSeekBar2, tvSize2Disply);
                } else if (position == 2) {
                    Log.d("listdebug", "refreshStatus.position==2");
                    refresh(this, info.getDisplayAppList().get(2), bt3Disply, 2, currentTaskList, hvDownloadCallbackListenerList,  tv3AppointmentDisply, mAppSeekBar3, tvSize3Disply);
                } else if (position == 3) {
                    Log.d("listdebug", "refreshStatus.position==3");
                    refresh(this, info.getDisplayAppList().get(3), bt4Disply, 3, currentTaskList, hvDownloadCallbackListenerList, tv4AppointmentDisply, mAppSeekBar4, tvSize4Disply);
                }
            }
        }


    }

    private static class AppRanklistHolder {
        ImageView pic;
    }

    /**
     * Redraws one topic slot and re-wires its download listener. It first detaches the slot's old
     * listener from its old task, then looks up the active task by package name and version code
     * and attaches a new listener tagged with this holder and slot. Finally it sets the size text,
     * button label and colour, progress bar and appointment label from the status UtilTools
     * derives for the entry.
     */
    private void refresh(final AppTopicHolder AppTopicHolder, final MobileAppInfo
            mMobileInfo, final Button appDownloadBtn, final int position, List<DownloadTask> currentTaskList, final List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList, TextView tvAppointmented, ProgressBar mAppSeekBar, TextView tvSizeDisply) {
        Log.d("listdebug", "refresh.position=" + position);
        // A null entry disables the button and skips the listener and status work.
        if (mMobileInfo == null) {
            if (appDownloadBtn != null)
                appDownloadBtn.setEnabled(false);
        } else {
            DownloadTask currentTask = currentTaskList.get(position);
            TopicDownloadCallbackListener downloadListener = hvDownloadCallbackListenerList.get(position);
            // Clearing the user tag before removal means a callback already on its way finds no
            // holder and does nothing.
            if (currentTask != null && downloadListener != null) {
                Log.d("listdebug", "currentTask != null && downloadListener != null");
                downloadListener.setUserTag(null);
                currentTask.removeDownloadListener(downloadListener);
                downloadListener = null;
                currentTask = null;
                currentTaskList.set(position, currentTask);
                hvDownloadCallbackListenerList.set(position, downloadListener);
            }
            // Null when the download service has no task for this package and version, in which
            // case the slot's task and listener stay null.
            currentTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(mMobileInfo.getPackageName(), mMobileInfo.getVersionCode());
            if (currentTask != null) {
                Log.d("listdebug", "currentTask != null.TopicDownloadCallbackListener(this, position)" + position);
                TopicDownloadCallbackListener downloadListener2 = new TopicDownloadCallbackListener(AppTopicHolder, position);
                hvDownloadCallbackListenerList.set(position, downloadListener2);
                currentTask.addDownloadListener(downloadListener2);
                currentTaskList.set(position, currentTask);
            }
            // A patch update shows the patch size. Any other status shows the package size, or
            // hides the text when the size is 0 or less. Example: a size of 0 leaves an empty,
            // invisible size field.
            Const.AppStatusDis buttonStatus = UtilTools.checkAppStatusDis(mMobileInfo);
            if (buttonStatus == Const.AppStatusDis.AppStatusDis_Patch_Update) {
                tvSizeDisply.setVisibility(View.VISIBLE);
                tvSizeDisply.setText(UtilTools.byte2String(mMobileInfo.getPatchFileSize()));
            } else {
                if (mMobileInfo.getPackageSize() > 0) {
                    tvSizeDisply.setVisibility(View.VISIBLE);
                    tvSizeDisply.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                } else {
                    tvSizeDisply.setVisibility(View.INVISIBLE);
                    tvSizeDisply.setText("");
                }
            }

            // A download with prize flag 1 uses the prize label instead of the status label.
            if (Const.AppStatusDis.AppStatusDis_Download == buttonStatus && 1 == mMobileInfo.getPrizeFlag()) {
                appDownloadBtn.setText(R.string.app_detail_download_prize);
            } else {
                appDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mActivity, buttonStatus));
            }
            // Statuses with no download running reset the progress bar to 0.
            if (Const.AppStatusDis.AppStatusDis_Update == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Install == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Installing == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Patching == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Appointment == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Appointmented == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Open == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Download == buttonStatus
                    || Const.AppStatusDis.AppStatusDis_Patch_Update == buttonStatus) {
                mAppSeekBar.setProgress(0);
                mAppSeekBar.setVisibility(View.VISIBLE);
                appDownloadBtn.setTextColor(mActivity.getResources().getColor(R.color.hisense_vision_five));
            } else if (Const.AppStatusDis.AppStatusDis_Continue == buttonStatus) {
                mAppSeekBar.setVisibility(View.VISIBLE);
                if (currentTask != null)
                    mAppSeekBar.setProgress((int) currentTask.getProgress());
                appDownloadBtn.setTextColor(mActivity.getResources().getColor(R.color.hisense_vision_five));
                appDownloadBtn.setText(R.string.app_detail_download_continue);
            } else {
                // 下载中，显示下载进度
                Log.d("listdebug", "buttonStatus=" + UtilTools.getStringByAppStatusDis(mActivity, buttonStatus));
                // The remaining statuses show the task's progress as a truncated percentage (for
                // example, 42.7 becomes "42%"). With no task, the label set above is kept.
                mAppSeekBar.setVisibility(View.VISIBLE);
                if (currentTask != null) {
                    Log.d("listdebug", "currentTask != null.......");
                    Log.d("listdebug", "getProgress=" + currentTask.getProgress());
                    mAppSeekBar.setProgress((int) currentTask.getProgress());
                    appDownloadBtn.setTextColor(mActivity.getResources().getColor(R.color.hisense_vision_five));
                    appDownloadBtn.setText((int) currentTask.getProgress() + "%");
                }
            }


            if (Const.AppStatusDis.AppStatusDis_Appointmented == buttonStatus) {//已经预约
                appDownloadBtn.setVisibility(View.GONE);
                tvAppointmented.setVisibility(View.VISIBLE);
            } else {
                appDownloadBtn.setVisibility(View.VISIBLE);
                tvAppointmented.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Download listener for one topic slot. Every callback ends in refreshListItem; the progress
     * callback passes true and all others pass false.
     */
    public class TopicDownloadCallbackListener implements DownloadListener {
        private Object userTag;
        private int position;

        public TopicDownloadCallbackListener(Object userTag, int position) {
            this.userTag = userTag;
            this.position = position;
        }

        public void setUserTag(Object userTag) {
            this.userTag = userTag;
        }

        public Object getUserTag() {
            return userTag;
        }

        /**
         * Does nothing once the user tag has been cleared by refresh or setSEEDestroy; otherwise
         * it asks the tagged AppTopicHolder to redraw its slot.
         */
        private void refreshListItem(boolean isProgress) {
            Log.d("listdebug", "refreshListItem.isProgress...");
            if (userTag == null) {
                Log.d("listdebug", "userTag == null");
            } else if (userTag != null) {
                Log.d("listdebug", "userTag != null");
                if (userTag instanceof AppTopicHolder) {
                    AppTopicHolder rankListViewHeadView = (AppTopicHolder) userTag;
                    Log.d("listdebug", "rankListViewHeadView.setUpdateStatus.position=" + position);
                    rankListViewHeadView.setUpdateStatus(isProgress, position);
                }
            }
        }

        @Override
        public void reportDownloadCancel(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadFailed(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadFinish(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadPause(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadProgress(DownloadTask arg0) {
            Log.d("listdebug", "TopicDownloadCallbackListener.reportDownloadProgress");
            refreshListItem(true);
        }

        @Override
        public void reportDownloadResume(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadStart(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadInstallFinish(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadPatching(DownloadTask arg0) {
            refreshListItem(false);
        }

        @Override
        public void reportDownloadWaiting(DownloadTask arg0) {
            refreshListItem(false);
        }

    }

    /**
     * Tapping the first two-image half opens the wing entry with parentMsg "index,1" and parent
     * type "34".
     */
    public void setTwoGrassFristClick(ImageView mImageViewFrist, final MobileAppInfo
            info, final int position) {
        mImageViewFrist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String parentMsg = position + "," + 1;
                UtilTools.newJumpInfoType(info, parentMsg, mActivity, "34", mIsWash);
            }
        });
    }

    /**
     * Same as the first-half handler, but with parentMsg "index,2".
     */
    public void setTwoGrassSecondClick(ImageView mImageViewSecond, final MobileAppInfo
            info, final int position) {
        mImageViewSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String parentMsg = position + "," + 2;
                UtilTools.newJumpInfoType(info, parentMsg, mActivity, "34", mIsWash);
            }
        });
    }

    /**
     * Opens the entry with parentMsg "index,1" and parent type "34".
     */
    public void setTopicDisplayClick(TextView mTopicDisplay, final MobileAppInfo info, final int position) {
        mTopicDisplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String parentMsg = position + "," + 1;
                UtilTools.newJumpInfoType(info, parentMsg, mActivity, "34", mIsWash);
            }
        });
    }

    /**
     * Tapping a slot's detail area opens that app with parentMsg "index,1" and parent type "34",
     * where the index is the card's entry index, whichever slot was tapped.
     */
    public void setTopicGetailDisplayClick(LinearLayout mTopicGetailDisplay, final MobileAppInfo info, final int position) {
        mTopicGetailDisplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String parentMsg = position + "," + 1;
                UtilTools.newJumpInfoType(info, parentMsg, mActivity, "34", mIsWash);
            }
        });
    }

    /**
     * Replaces the button's click listener on each bind. The captured slot index, lists and views
     * are what setDownloadButton acts on.
     */
    public void setBtDisplayClick(final AppTopicHolder AppTopicHolder, final Button BtDisplayClick, final MobileAppInfo info, final int position, final List<DownloadTask> currentTaskList, final List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList, final TextView tvAppointmentDisply, final ProgressBar mSeekBar, final TextView tvSizeDisply) {
        BtDisplayClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDownloadButton(AppTopicHolder, position,  info, currentTaskList, hvDownloadCallbackListenerList, BtDisplayClick, tvAppointmentDisply, mSeekBar, tvSizeDisply);
            }
        });
    }

    /**
     * 下载按钮点击，根据应用当前状态执行下载、更新、继续、暂停、安装、打开或预约
     */
    private void setDownloadButton(final AppTopicHolder AppTopicHolder, final int position, final MobileAppInfo
            mobileAppInfo, final List<DownloadTask> currentTaskList, final List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList, final Button BtDisplayClick, final TextView tvAppointmentDisply, final ProgressBar mSeekBar, final TextView tvSizeDisply) {
        // A slot outside the task list leaves currentTask null after printing the exception.
        DownloadTask currentTask = null;
        try {
            currentTask = currentTaskList.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }

        Const.AppStatusDis buttonStatus = UtilTools.checkAppStatusDis(mobileAppInfo);
        switch (buttonStatus) {
            // Creates the task on first press and stores it in the slot, because clickDownload
            // reads the task back from the list. The second argument is 0 here and 1 in both
            // update cases.
            case AppStatusDis_Download:
                if (currentTask == null) {
                    currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 0, mParentType, String.valueOf(position), HiAppBaseStore.PERMISSION, false, 0, true, false, "", -1L);
                    currentTaskList.set(position, currentTask);
                }

                clickDownload(AppTopicHolder, position, mobileAppInfo, currentTaskList, hvDownloadCallbackListenerList, BtDisplayClick, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            case AppStatusDis_Update:
                if (currentTask == null) {
                    currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 1, mParentType, String.valueOf(position), HiAppBaseStore.PERMISSION, false, -1, true, false, "", -1L);
                    currentTaskList.set(position, currentTask);
                }
                clickDownload(AppTopicHolder, position, mobileAppInfo, currentTaskList, hvDownloadCallbackListenerList, BtDisplayClick, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            case AppStatusDis_Patch_Update:
                if (currentTask == null) {
                    currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 1, mParentType, String.valueOf(position), HiAppBaseStore.PERMISSION, false, -1, true, false, "", -1L);
                    currentTaskList.set(position, currentTask);
                }
                clickDownload(AppTopicHolder, position, mobileAppInfo, currentTaskList, hvDownloadCallbackListenerList, BtDisplayClick, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            // Both resumable and failed downloads restart through clickRetry.
            case AppStatusDis_Continue:
            case AppStatusDis_Retry:
                clickRetry(AppTopicHolder, position, mobileAppInfo, currentTaskList, hvDownloadCallbackListenerList, BtDisplayClick, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            // Both statuses pause the slot's task and then redraw the slot.
            case AppStatusDis_Waiting:
            case AppStatusDis_Pause:
                HiCommonService.getInstance().getDownloadService().pauseDownloadTask(currentTask);
                refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            case AppStatusDis_Install:
                Log.d("listdebug", "AppStatusDis_Install");
                UtilTools.installClick(currentTask);
                refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            case AppStatusDis_Open:
                UtilTools.runApk(mActivity, mobileAppInfo.getPackageName());
                refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                break;
            // Builds a task if the slot has none, using getParentMsg as the parent message. Once
            // the download utility reports back, it redraws the slot, starts the appointment timer
            // and reports the appointment with code 11.
            case AppStatusDis_Appointment:
                if (currentTask == null)
                    currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 0, mParentType, getParentMsg(position) + "", HiAppBaseStore.PERMISSION, false, 0, mIsWash, false, "", -1L);
                DownloadTask currentTaskAppointment = currentTask;
                if (null != currentTaskAppointment) {
                    final String appPackName = currentTaskAppointment.getAppPackName();
                    UtilTools.doDowbloadTaskNew(currentTaskAppointment, new UtilTools.CPDListener() {
                        @Override
                        public void cpdDownloadRefresh(int state) {
                            refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                            UpdateNotificationUtil.startAppointmentTime(mActivity);
                            DataReportManager.getInstance().reportForumOrAppointment(appPackName, null, 11);
                        }
                    }, -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a download for the task stored in the slot. Off Wi-Fi, an unsubscribed task follows
     * the flow-type setting: 0 shows a dialog whose first choice marks the task subscribed and
     * whose second starts it now, 2 starts it now, and 1 marks it subscribed. On Wi-Fi, or when
     * the task is already subscribed, the subscribe flag is cleared and the download starts.
     * Redraws are skipped when the callback state is -1.
     */
    private void clickDownload(final AppTopicHolder AppTopicHolder, final int position, final MobileAppInfo
            mobileAppInfo, final List<DownloadTask> currentTaskList, final List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList, final Button BtDisplayClick, final TextView tvAppointmentDisply, final ProgressBar mSeekBar, final TextView tvSizeDisply) {
        final DownloadTask currentTask = currentTaskList.get(position);
        // 判断当前是否已经是wifi，或者该任务是否已经选择过订阅，如果选择过直接进行下载,如果没有选择过则弹出下载窗
        if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(currentTask)) {
            // 根据不同的流量设置模式弹出相应的下载弹出窗
            if (SettingUtils.getFlowType(mActivity) == 0) {
                // 弹出订阅下载的窗口
                new OrderDownloadDialog(mActivity, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean remember) {
                        // 设置已经选择过订阅
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        // 更新当前布局状态为未开始下载
                        refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply,  mSeekBar, tvSizeDisply);
                    }
                }, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean remember) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int state) {
                                if (state != -1) {
                                    refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                                }
                            }
                        }, position);
                    }
                }, currentTask).show();

            } else if (SettingUtils.getFlowType(mActivity) == 2) {
                UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                    @Override
                    public void cpdDownloadRefresh(int state) {
                        if (state != -1) {
                            refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList,  tvAppointmentDisply, mSeekBar, tvSizeDisply);
                        }

                    }
                }, position);
            } else if (SettingUtils.getFlowType(mActivity) == 1) {
                // 设置已经选择过订阅
                UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                // 更新当前布局状态为未开始下载
                refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList,  tvAppointmentDisply, mSeekBar, tvSizeDisply);
            }
        } else {
            if (UtilTools.isSubscribeTask(currentTask)) {
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
            }
            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                @Override
                public void cpdDownloadRefresh(int state) {
                    if (state != -1) {
                        refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList,  tvAppointmentDisply, mSeekBar, tvSizeDisply);
                    }
                }
            }, position);
        }
    }

    /**
     * Follows the same branches as clickDownload for a resumed or retried task. The difference is
     * that choosing to subscribe in the dialog also cancels the task's notification, using its
     * task id cast to int.
     */
    private void clickRetry(final AppTopicHolder AppTopicHolder, final int position, final MobileAppInfo
            mobileAppInfo, final List<DownloadTask> currentTaskList, final List<TopicDownloadCallbackListener> hvDownloadCallbackListenerList, final Button BtDisplayClick, final TextView tvAppointmentDisply, final ProgressBar mSeekBar, final TextView tvSizeDisply) {
        final DownloadTask currentTask = currentTaskList.get(position);
        // 判断当前是否已经是wifi，或者该任务是否已经选择过订阅，如果选择过直接进行下载,如果没有选择过则弹出下载窗
        if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(currentTask)) {
            // 根据不同的流量设置模式弹出相应的下载弹出窗
            if (SettingUtils.getFlowType(mActivity) == 0) {
                new OrderDownloadDialog(mActivity, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean remember) {
                        // 设置已经选择过订阅
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        // 更新当前布局状态为未开始下载
                        refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                        if (currentTask != null) {
                            DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) currentTask.getTaskId());
                        }
                    }
                }, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean remember) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int state) {
                                if (state != -1) {
                                    refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList,  tvAppointmentDisply,  mSeekBar, tvSizeDisply);
                                }
                            }
                        }, position);
                    }
                }, currentTask).show();

            } else if (SettingUtils.getFlowType(mActivity) == 2) {
                UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                    @Override
                    public void cpdDownloadRefresh(int state) {
                        if (state != -1) {
                            refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                        }

                    }
                }, position);
            } else if (SettingUtils.getFlowType(mActivity) == 1) {
                // 设置已经选择过订阅
                UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                // 更新当前布局状态为未开始下载
                refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList,  tvAppointmentDisply, mSeekBar, tvSizeDisply);
            }
        } else {
            if (UtilTools.isSubscribeTask(currentTask)) {
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
            }
            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                @Override
                public void cpdDownloadRefresh(int state) {
                    if (state != -1) {
                        refresh(AppTopicHolder, mobileAppInfo, BtDisplayClick, position, currentTaskList, hvDownloadCallbackListenerList, tvAppointmentDisply, mSeekBar, tvSizeDisply);
                    }
                }
            }, position);
        }
    }

    /**
     * Gives position + 1 for either value of mIsWash; for example, index 2 gives 3.
     */
    private int getParentMsg(int position) {
        int parentMsg;
        if (mIsWash) {
            parentMsg = position + 1;
        } else {
            parentMsg = position + 1;
        }
        return parentMsg;
    }

    // 这句不能删除
    @Override
    public void onClick(View v) {

    }

    private class TwoGrassHolder {
        ImageView mImageView01;
        ImageView mImageView02;
    }

    // 轮播图点击事件
    private void setBannerOnClick(ImageView imageView, final MobileAppInfo mobileAppInfo, final int position) {
        // Banner taps open the entry with parent type "33" and its banner index as the message.
        // Sentinel pages pass the index of the banner they copy.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilTools.newJumpInfoType(mobileAppInfo, String.valueOf(position), mActivity, "33", mIsWash);
            }
        });
    }

    // 加载Viewpager广告，首尾各补一张用于循环滚动
    private void addDynamicView() {
        // Produces the page order [copy of last, banners..., copy of first], so swiping past
        // either end lands on a copy that onPageSelected redirects. Example: banners A, B and C
        // give [C, A, B, C, A], with real pages 1 to 3.
        if (mAdBannerList == null || mAdBannerList.size() == 0) {
            return;
        }
        ImageView imageViewFrist = new ImageView(mActivity);
        imageViewFrist.setBackgroundResource(R.drawable.image_default_background);
        imageViewFrist.setScaleType(ScaleType.FIT_XY);
        imageViewFrist.setImageResource(R.drawable.icon_topic_default);
        setBannerOnClick(imageViewFrist, mAdBannerList.get(mAdBannerList.size() - 1), mAdBannerList.size() - 1);
        ImageDownloadHandler.getInstance(mActivity).downloadTopicIcon(mAdBannerList.get(mAdBannerList.size() - 1).getRecommendPic(), imageViewFrist);
        mImageViewList.add(imageViewFrist);
        for (int i = 0; i < mAdBannerList.size(); i++) {
            String recommendPic = mAdBannerList.get(i).getRecommendPic();
            // A banner with no picture gets no page, yet the sentinels still copy the first and
            // last entries. The dot count follows the resulting page list.
            if (mAdBannerList != null && mAdBannerList.size() > 0 && mAdBannerList.get(i) != null && recommendPic != null) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setBackgroundResource(R.drawable.image_default_background);
                imageView.setScaleType(ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.icon_topic_default);
                setBannerOnClick(imageView, mAdBannerList.get(i), i);
                ImageDownloadHandler.getInstance(mActivity).downloadTopicIcon(recommendPic, imageView);
                mImageViewList.add(imageView);
            }
        }
        ImageView imageViewLast = new ImageView(mActivity);
        imageViewLast.setBackgroundResource(R.drawable.image_default_background);
        imageViewLast.setScaleType(ScaleType.FIT_XY);
        imageViewLast.setImageResource(R.drawable.icon_topic_default);
        setBannerOnClick(imageViewLast, mAdBannerList.get(0), 0);
        ImageDownloadHandler.getInstance(mActivity).downloadTopicIcon(mAdBannerList.get(0).getRecommendPic(), imageViewLast);
        mImageViewList.add(imageViewLast);
        // The adapter reads mImageViewList directly, so notifying it is enough to show the new
        // pages.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    // 按设置的轮播间隔启动定时轮播
    private void startAd() {
        mActivity.getSharedPreferences("phone_prefs", 0);
        // The setting is in seconds; for example, 5 becomes 5000 ms.
        mSystemTime = (SettingUtils.getBannerTime(mActivity)) * 1000;
        handler.postDelayed(bannertime, mSystemTime);
    }

    /**
     * The pages are the stored ImageViews themselves: instantiateItem adds the stored view,
     * destroyItem removes the same instance, and isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = mImageViewList.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViewList.get(position));
        }
    }

    /**
     * Index of the current banner page, shared by the Handler, the page listener and
     * setViewHeader. Real pages are 1 to size-2.
     */
    private int currentItem = 1;
    /**
     * Message 100 advances the banner by one page and schedules the next run. Message 101 means
     * the last change was too recent, so the next run is pushed back by a full interval.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Needs at least one real page plus the two sentinels.
                if (mImageViewList.size() > 2) {
                    try {
                        int count = mImageViewList.size() - 2;
                        // Cycles currentItem through 1..count. Example with count 3: 1 goes to 2,
                        // 2 to 3, and 3 back to 1.
                        currentItem = (currentItem % count) + 1;
                        mViewPager.setCurrentItem(currentItem);
                        // After wrapping to page 1, the listener's next idle state keeps the
                        // release time already set by this message.
                        if (currentItem == 1) {
                            isWheelTime = false;
                        }
                        try {
                            if (currentItem > 0) {
                                // The dot for page p is child p - 1. A missing child throws, and
                                // the exception is printed and ignored.
                                mLinearLayout.getChildAt(currentItem - 1).setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Records the auto change and schedules the next check a full interval later.
                    mReleaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(bannertime);
                    handler.postDelayed(bannertime, mSystemTime);
                }
            } else if (msg.what == 101 && mImageViewList.size() > 0) {
                handler.removeCallbacks(bannertime);
                handler.postDelayed(bannertime, mSystemTime);
            }
        }
    };
    /**
     * Runs only while the activity is not finishing. It advances when more than the interval minus
     * 500 ms has passed since the last change; otherwise it reschedules. Example with 5000 ms:
     * 4600 ms elapsed advances the banner, 3000 ms waits another 5000.
     */
    private Runnable bannertime = new Runnable() {

        @Override
        public void run() {

            if (mActivity != null && !mActivity.isFinishing()) {
                long systemTime = System.currentTimeMillis();
                if ((systemTime - mReleaseTime) > (mSystemTime - 500)) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(101);
                }
            }
        }
    };

    /**
     * Tag taps open the tag entry with parent type "35" and the tag's slot index as the message.
     */
    public void setOnClickTag(RelativeLayout navigation_rl, final MobileAppInfo tagsAppData, final int position) {
        //设置多Tag点击事件
        navigation_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilTools.newJumpInfoType(tagsAppData, String.valueOf(position), mActivity, "35", mIsWash);
            }
        });
    }

    /**
     * Stops the banner timer and its pending messages, then detaches every topic listener from its
     * task and clears its tag so late callbacks do nothing. The holder lists themselves are kept.
     */
    public void setSEEDestroy() {
        if (handler != null && bannertime != null) {
            handler.removeCallbacks(bannertime);
            handler.removeMessages(100);
            handler.removeMessages(101);
        }
        for (AppTopicHolder holder : mTopicHolders) {
            // Bounded by both lists, so a pair that differ in length cannot index past either one.
            for (int i = 0; i < holder.currentTaskList.size() && i < holder.hvDownloadCallbackListenerList.size(); i++) {
                DownloadTask task = holder.currentTaskList.get(i);
                TopicDownloadCallbackListener listener = holder.hvDownloadCallbackListenerList.get(i);
                if (listener != null) {
                    listener.setUserTag(null);
                    if (task != null) {
                        task.removeDownloadListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Cancels only the pending Runnable; a message already queued on the Handler is still handled.
     */
    public void setSEEonStop() {
        if (handler != null && bannertime != null) {
            handler.removeCallbacks(bannertime);
        }
    }

    /**
     * Restarts the countdown from now; onPageSelected also calls this, so any page change delays
     * the next auto-advance.
     */
    public void setSEEonResume() {
        if (handler != null && bannertime != null) {
            handler.removeCallbacks(bannertime);
            handler.postDelayed(bannertime, mSystemTime);
        }
    }

    /**
     * Keeps the looping illusion and the dots in step with the pager. oldItemDot is the previously
     * selected page, whose dot gets disabled; isScrollState tracks whether a finger drag is in
     * progress.
     */
    private class MyPageChangeListener implements OnPageChangeListener {
        private int oldItemDot = -1;
        private boolean isScrollState = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // arg0 == 0 ---> 静止
            // arg0 == 1 ---> 开始由手势滑动
            // arg0 == 2 ---> 手指松开后自动滑动到目标页
            if (arg0 == 1) {
                isScrollState = true;
            } else if (arg0 == 0) {
                // A settle after a user drag records the release time so the timer waits a full
                // interval. It then snaps to currentItem without animation, which finishes any
                // redirect away from a sentinel page.
                if (isWheelTime) {
                    mReleaseTime = System.currentTimeMillis();
                }
                isWheelTime = true;
                mViewPager.setCurrentItem(currentItem, false);
                isScrollState = false;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {//arg0为滑动到的页数
            // Sentinel pages are redirected without animation: page 0 goes to the last real page
            // (size-2) and the final page goes to page 1. Example with 5 pages: 0 becomes 3 and 4
            // becomes 1.
            if (mImageViewList != null && mImageViewList.size() > 2) {
                setSEEonResume();
                if (arg0 < 1) {// 首尾为补充的循环页，跳转到对应的真实页
                    arg0 = mImageViewList.size() - 2;
                    mViewPager.setCurrentItem(arg0, false);
                } else if (arg0 > (mImageViewList.size() - 2)) {
                    arg0 = 1;
                    mViewPager.setCurrentItem(arg0, false);
                }
            }
            // Updated even when the pager has fewer than three pages.
            currentItem = arg0;
            if (currentItem > 0) {
                //更改小圆点颜色前要让之前选择的点不可用
                try {
                    // Disables the previous dot, or the first dot when there was no previous one,
                    // then enables the current dot; a missing child throws, and the exception is
                    // printed and ignored.
                    if (oldItemDot >= 1) {
                        mLinearLayout.getChildAt(oldItemDot - 1).setEnabled(false);
                    } else {
                        mLinearLayout.getChildAt(0).setEnabled(false);
                    }
                    mLinearLayout.getChildAt(currentItem - 1).setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Remembered so the next selection can disable this dot.
            oldItemDot = currentItem;
        }
    }
}
