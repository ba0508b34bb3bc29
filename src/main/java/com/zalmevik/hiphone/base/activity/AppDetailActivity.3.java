package com.zalmevik.hiphone.base.activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppCommentListAdapter;
import com.zalmevik.hiphone.base.adapter.AppDetailGalleryAdapter;
import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.AppListItemAdapter;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.DetailRecommendListView;
import com.zalmevik.hiphone.base.view.MyGallery;
import com.zalmevik.hiphone.base.view.MyRatingBar2;
import com.zalmevik.hitv.logging.HiLog;
import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity
    extends BaseActivity
    implements
    View.OnClickListener,
    ViewPager.OnPageChangeListener,
    UtilTools.CPDListener {

    private int from = -1;

    private MobileAppInfo mMobileAppInfo;

    ////////////////////////////////////////////
    //begin of LayoutHandleComment
    ////////////////////////////////////////////
    private class LayoutHandleComment implements AbsListView.OnScrollListener {

        /**
         * Comments for the current app, in load order. The adapter reads this list directly, so
         * changes must be followed by a notify call.
         */
        private List<MobileCommentInfo> mDataList = new ArrayList<MobileCommentInfo>();
        private boolean isDisplayed = false;// 代表该 tab 是否正在显示可见
        private boolean isLoading = false;
        private boolean isLoadSuc = false;
        private boolean isLoadFai = false;
        /**
         * The total reported by the first page. It bounds paging in onScroll.
         */
        private int mCommentsTotalNum = 0;

        private LayoutInflater mLayoutInflater;

        private View mHeaderView;
        private TextView mHeaderLeftRating;
        private TextView mHeaderLeftPeopleCount;
        private MyRatingBar2 mHeaderLeftMrb;
        private ListView mListView;
        private AppCommentListAdapter mAppCommentListAdapter;

        private View mPromptProgressBar;
        private View mPromptTextView;

        public LayoutHandleComment() {
            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);

            mHeaderView = mLayoutInflater.inflate(R.layout.app_comment_list_header, null);
            mHeaderLeftRating = (TextView) mHeaderView.findViewById(R.id.app_comment_list_header_rating);
            mHeaderLeftPeopleCount = (TextView) mHeaderView.findViewById(R.id.app_comment_list_header_peopel_count);
            mHeaderLeftMrb = (MyRatingBar2) mHeaderView.findViewById(R.id.app_comment_list_header_my_ratingbar);

            mListView = (ListView) mLayoutInflater.inflate(R.layout.app_detail_activity_tab_layout_comment, null);
            // The prompt views belong to the activity layout rather than the inflated list, so
            // this constructor must run after that layout is set.
            mPromptProgressBar = AppDetailActivity.this.findViewById(R.id.app_detail_loading_progressbar_for_comment);
            mPromptTextView = AppDetailActivity.this.findViewById(R.id.app_detail_load_failed_for_comment);
            mAppCommentListAdapter = new AppCommentListAdapter(
                AppDetailActivity.this, mMobileAppInfo, mDataList);
            mListView.setAdapter(mAppCommentListAdapter);
            mListView.setOnScrollListener(this);
        }

        public View getView() {
            return mHeaderView;
        }

        /**
         * Returns the tab to the clean state, so the next displayed(true) starts a fresh
         * first-page load.
         */
        public void reset() {
            mHeaderLeftRating.setText("0.0");
            mHeaderLeftPeopleCount.setText(R.string.comment_reply_prompt_no_comment);
            mHeaderLeftMrb.setRating(0);
            mListView.removeHeaderView(mHeaderView);

            // Zeroing the total stops onScroll from paging until a new first page reports one.
            mCommentsTotalNum = 0;
            mDataList.clear();
            mAppCommentListAdapter.notifyDataSetInvalidated();

            isLoading = false;
            isLoadSuc = false;
            isLoadFai = false;
        }

        /**
         * Records visibility, shows the prompt that matches the current state, and starts the
         * first-page load if nothing has been tried yet.
         */
        public void displayed(boolean displayed) {
            isDisplayed = displayed;

            // On re-show, the prompts are rebuilt from the flags, since they were hidden when the
            // tab left view.
            if (displayed) {
                if (isLoading) {
                    mPromptProgressBar.setVisibility(View.VISIBLE);
                    mPromptTextView.setVisibility(View.GONE);
                }

                if (isLoadFai) {
                    mPromptProgressBar.setVisibility(View.GONE);
                    mPromptTextView.setVisibility(View.VISIBLE);
                }
                HiLog.d("CEXX => comments => isLoading : " + isLoading);
                HiLog.d("CEXX => comments => isLoadFai : " + isLoadFai);
                HiLog.d("CEXX => comments => isLoadSuc : " + isLoadSuc);

                // A load starts only from the clean state. After a failure, showing the tab again
                // does not retry; reset() must clear isLoadFai first.
                if (!isLoading && !isLoadSuc && !isLoadFai) {
                    mDataList.clear();

                    if (mMobileAppInfo != null) {

                        // isLoading is set before the request so that onScroll and later calls to
                        // displayed() do not start a second first-page load.
                        isLoading = true;
                        mPromptProgressBar.setVisibility(View.VISIBLE);
                        mPromptTextView.setVisibility(View.GONE);

                        // 第一页从 0 开始，requestId 为 0 表示第一页
                        int start = 0;
                        // Each request asks for 15 comments, the same page size onScroll uses.
                        int expectedCount = 15;
                        int requestId = start;

                        HiLog.d("CEXX => getMobileAppComments => start : " + start);
                        HiLog.d("CEXX => getMobileAppComments => expectedCount : " + expectedCount);
                        HiLog.d("CEXX => getMobileAppComments => requestId : " + requestId);

                        AppStoreServiceHandler.getInstance(
                            HiAppBaseStore.mApp).getMobileAppComments(
                            mMobileAppInfo.getId(), start, expectedCount,
                            mMobileAppInfo.getPackageName(), requestId, new DRListenerForCommentInfo());
                    }
                }
            } else {
                // Both tabs' prompts live in the activity, so a hidden tab must clear its own
                // prompts.
                mPromptProgressBar.setVisibility(View.GONE);
                mPromptTextView.setVisibility(View.GONE);
            }
        }

        private class DRListenerForCommentInfo implements DataRetrieveListener {

            // 记录发起请求时的应用 id，用于丢弃已切换应用后的旧回调
            private long mAppIdRecord = -1;

            /**
             * If no app is set, the recorded id stays -1.
             */
            public DRListenerForCommentInfo() {
                super();

                if (mMobileAppInfo != null) {
                    mAppIdRecord = mMobileAppInfo.getId();
                }
            }

            @Override
            public void dataRetrieved(int requestId, Object obj) {
                // Replies are matched to the app id recorded when the request was made. A reply
                // for an earlier app is dropped without touching the flags, so isLoading stays as
                // the current request left it.
                if (mMobileAppInfo != null && mMobileAppInfo.getId() != mAppIdRecord) {
                    HiLog.d("CEXX => DRListenerForCommentInfo => mMobileAppInfo.getId() : "
                        + mMobileAppInfo.getId());
                    HiLog.d("CEXX => DRListenerForCommentInfo => mAppIdRecord : "
                        + mAppIdRecord);
                    return;
                }

                HiLog.d("CEXX => DRListenerForCommentInfo => requestId : " + requestId);

                // The first page starts in the failed state and leaves it only when the reply
                // brings at least one comment. An error reply or an empty list therefore keeps
                // isLoadFai set, and the failure prompt shows whenever the tab is visible.
                if (requestId == 0/* 第一页的 id */) {
                    isLoading = false;
                    isLoadSuc = false;
                    isLoadFai = true;
                    mPromptProgressBar.setVisibility(View.GONE);
                    if (isDisplayed) {
                        mPromptTextView.setVisibility(View.VISIBLE);
                    }

                    if (mMobileAppInfo != null) {
                        MobileCommentInfoReply reply = (MobileCommentInfoReply) obj;
                        if (reply.getErrorData() == null) {
                            mCommentsTotalNum = reply.getTotalNum();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mCommentsTotalNum : "
                                + mCommentsTotalNum);
                            //获取评分范围
                            int[] is = new int[5];
                            // If the reply has fewer than five score entries, the copy stops at
                            // the first missing one and the rest stay 0.
                            try {
                                is[0] = reply.getScoreRange()[0];
                                is[1] = reply.getScoreRange()[1];
                                is[2] = reply.getScoreRange()[2];
                                is[3] = reply.getScoreRange()[3];
                                is[4] = reply.getScoreRange()[4];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //初始化header数据
                            mListView.addHeaderView(mHeaderView);
                            mHeaderLeftMrb.setRating(mMobileAppInfo.getGrade());
                            // The rating bar takes the raw grade, while the text shows half of it.
                            // For example, a grade of 7 shows "3.5".
                            mHeaderLeftRating.setText(String.valueOf(mMobileAppInfo.getGrade() / 2.0f));
                            if (mCommentsTotalNum > 0) {
                                mHeaderLeftPeopleCount.setText(
                                    String.format(
                                        AppDetailActivity.this
                                        .getResources()
                                        .getString(
                                            R.string.app_comment_list_header_rating_count),
                                        UtilTools.number2String(mCommentsTotalNum)));
                            }

                            //添加评论数据
                            List<MobileCommentInfo> mobileCommentInfoList = reply.getMobileCommentInfo();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mobileCommentInfoList : "
                                + (mobileCommentInfoList == null ? mobileCommentInfoList : mobileCommentInfoList.size()));
                            if (mobileCommentInfoList != null && mobileCommentInfoList.size() > 0) {
                                isLoadSuc = true;
                                isLoadFai = false;
                                mPromptTextView.setVisibility(View.GONE);

                                mDataList.addAll(mobileCommentInfoList);
                                mAppCommentListAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                } else {
                    // A paging reply only clears isLoading and shows no prompt on error. Scrolling
                    // to the end again issues the same request.
                    isLoading = false;
                    if (mMobileAppInfo != null) {
                        MobileCommentInfoReply reply = (MobileCommentInfoReply) obj;

                        if (reply.getErrorData() == null) {
                            List<MobileCommentInfo> mobileCommentInfoList = reply.getMobileCommentInfo();
                            HiLog.d("CEXX => DRListenerForCommentInfo => mobileCommentInfoList : "
                                + (mobileCommentInfoList == null ? mobileCommentInfoList : mobileCommentInfoList.size()));
                            if (mobileCommentInfoList != null && mobileCommentInfoList.size() > 0) {
                                mDataList.addAll(mobileCommentInfoList);
                                mAppCommentListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            // Paging needs the known total, which stays 0 until the first page arrives. It also
            // needs the last row to be in view and no request in flight. It stops once the list
            // holds as many items as the reported total.
            if (totalItemCount < mCommentsTotalNum
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && !isLoading) {

                isLoading = true;

                // The offset is the list's current item count, and the same value is the request
                // id. Any page after the first therefore carries a nonzero id and takes the paging
                // branch. For example, 30 items in the list gives start 30 and requestId 30.
                int start = totalItemCount;
                int expectedCount = 15;
                int requestId = start;

                HiLog.d("CEXX => getMobileAppComments => start : " + start);
                HiLog.d("CEXX => getMobileAppComments => expectedCount : " + expectedCount);
                HiLog.d("CEXX => getMobileAppComments => requestId : " + requestId);

                AppStoreServiceHandler.getInstance(
                    HiAppBaseStore.mApp).getMobileAppComments(
                    mMobileAppInfo.getId(), start, expectedCount,
                    // 这里的 requestId 用 start 来区分第一页和翻页新增的评论请求
                    mMobileAppInfo.getPackageName(), requestId, new DRListenerForCommentInfo());
            }
        }

    }

    ////////////////////////////////////////////
    //end of LayoutHandleComment
    ////////////////////////////////////////////

    private class LayoutHandleRecommend implements DataRetrieveListener {
        /**
         * This is both the size asked of the service and the most rows ever shown.
         */
        private final int MaxRecommendCount = 20;

        private long mAppIdRecord;
        private boolean isDisplayed = false;// 代表该 tab 是否正在显示可见
        private boolean isLoading = false;
        private boolean isLoadSuc = false;
        private boolean isLoadFai = false;

        private LayoutInflater mLayoutInflater;

        private DetailRecommendListView mDetailRecommendListView;
        private AppListItemAdapter mRecommendListAdapter;

        private View mPromptProgressBar;
        private View mPromptTextView;

        public LayoutHandleRecommend() {

            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);

            mDetailRecommendListView = (DetailRecommendListView) mLayoutInflater
                .inflate(R.layout.app_detail_activity_tab_layout_recommend, null);

            mPromptProgressBar = AppDetailActivity.this.findViewById(R.id.app_detail_loading_progressbar_for_recommend);
            mPromptTextView = AppDetailActivity.this.findViewById(R.id.app_detail_load_failed_for_recommend);
            mRecommendListAdapter = new AppListItemAdapter(
                AppDetailActivity.this, "21", new AppItemHolder.GetParentMsgListener() {
                    @Override
                    public String getParentMsg(MobileAppInfo info, int position){
                        // The parent message is the package name and row position joined by a
                        // comma.
                        return info.getPackageName() + "," + position;
                    }
                }, false);

            mDetailRecommendListView.setAdapter(
                mRecommendListAdapter);
        }

        /**
         * This refreshes only the rows whose package matches, through their holders. packageName
         * must not be null. Rows with no item view are skipped.
         */
        public void notifyListViewChange(String packageName){
            // 直接刷新当前显示的 item view，而不是 notifyDataSetChanged()
            int count = mRecommendListAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                MobileAppInfo mai = (MobileAppInfo) mRecommendListAdapter.getItem(i);
                if(mai != null && packageName.equals(mai.getPackageName())){
                    View childView = mDetailRecommendListView.getItemViewByIndex(i);
                    if (childView != null){
                        AppItemHolder holder = (AppItemHolder) childView.getTag();
                        holder.refresh();
                    }
                }
            }
        }

        public View getView(){
            return mDetailRecommendListView;
        }

        public void reset() {
            mRecommendListAdapter.clear(mDetailRecommendListView);
            mDetailRecommendListView.setAdapter(mRecommendListAdapter);
            // With no request recorded, replies from an earlier request no longer match the
            // current app id.
            mAppIdRecord = -1;
            isLoading = false;
            isLoadSuc = false;
            isLoadFai = false;
        }

        public void displayed(boolean displayed) {
            isDisplayed = displayed;

            if (displayed) {
                if (isLoading) {
                    mPromptProgressBar.setVisibility(View.VISIBLE);
                    mPromptTextView.setVisibility(View.GONE);
                }

                if (isLoadFai) {
                    mPromptProgressBar.setVisibility(View.GONE);
                    mPromptTextView.setVisibility(View.VISIBLE);
                }
                HiLog.d("CEXX => relative apps => isLoading : " + isLoading);
                HiLog.d("CEXX => relative apps => isLoadFai : " + isLoadFai);
                HiLog.d("CEXX => relative apps => isLoadSuc : " + isLoadSuc);

                // A load starts only from the clean state. A failed load is not retried on
                // re-display until reset() runs.
                if (!isLoading && !isLoadSuc && !isLoadFai) {
                    mRecommendListAdapter.clear(mDetailRecommendListView);
                    mDetailRecommendListView.setAdapter(mRecommendListAdapter);

                    //检查mMobileAppInfo是否null
                    if (mMobileAppInfo != null) {

                        isLoading = true;
                        mPromptProgressBar.setVisibility(View.VISIBLE);
                        mPromptTextView.setVisibility(View.GONE);

                        // The id is recorded before the request so that the reply can be checked
                        // against the app shown at that time.
                        mAppIdRecord = mMobileAppInfo.getId();

                        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                            .getMobileRelatedApps(
                            mMobileAppInfo.getPackageName(),
                            mMobileAppInfo.getId(), 0, MaxRecommendCount, this);
                    }
                }
            } else {
                mPromptProgressBar.setVisibility(View.GONE);
                mPromptTextView.setVisibility(View.GONE);
            }
        }

        /**
         * The failed state is set before the app id check. A reply of any kind therefore ends
         * loading, and only a non-empty reply for the current app clears the failure.
         */
        @Override
        public void dataRetrieved(int requestId, Object obj) {
            isLoading = false;
            isLoadSuc = false;
            isLoadFai = true;
            mPromptProgressBar.setVisibility(View.GONE);
            if (isDisplayed) {
                mPromptTextView.setVisibility(View.VISIBLE);
            }

            // 只处理当前应用的回调结果
            if (mMobileAppInfo != null && mMobileAppInfo.getId() == mAppIdRecord) {
                MobileAppListReply reply = (MobileAppListReply) obj;
                if (reply.getErrorData() == null) {

                    List<MobileAppInfo> mobileAppInfoList = reply.getMobileAppInfos();
                    if (mobileAppInfoList != null && mobileAppInfoList.size() > 0) {
                        isLoadSuc = true;
                        isLoadFai = false;
                        mPromptTextView.setVisibility(View.GONE);

                        UtilTools.stringCovertMobileInfoList(mobileAppInfoList);
                        // Longer replies are cut to the first MaxRecommendCount entries. For
                        // example, 25 returned apps gives 20 rows.
                        if (mobileAppInfoList.size() <= MaxRecommendCount) {
                            mRecommendListAdapter.setMobileAppInfos(mobileAppInfoList, reply.getServiceProvider());
                        } else {
                            mRecommendListAdapter.setMobileAppInfos(mobileAppInfoList.subList(
                                0, MaxRecommendCount), reply.getServiceProvider());
                        }
                        // The adapter is set again after new data, as reset() and displayed() also
                        // do after clearing.
                        mDetailRecommendListView.setAdapter(mRecommendListAdapter);
                        HiLog.d("CEXX => relative apps => mobileAppInfoList.size : " + mobileAppInfoList.size());
                    }
                }
            }
        }

    }

    private class LayoutHandleDetail
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener{

        private boolean isAppIntroduceContentSingleLine = true;
        private boolean isUpdateExplainContentSingleLine = true;

        private String mIntroduceStr = "";
        private String mIntroduceSubStr = "";
        private String mUpdateStr = "";
        private String mUpdateSubStr = "";
        private String mHavePrizeStr = "";
        private String mHavePrizeSubStr = "";
        private String mHavePrizeName = "";

        private MyGallery mGalleryScreenshots;

        private ScrollView mContainerDetail;

        private TextView mTvAppIntroduceContent;

        private TextView mTvUpdateExplainContent;

        private TextView mTvAppIntroduceAll;

        private RelativeLayout jurisdictionRl;//应用权限布局

        private TextView jurisdictionTv;//应用权限

        private RelativeLayout mRelHavePrize;
        private TextView mTvHavePrizeExplainContent;
        private TextView mTvHavePrizeDesc;
        private TextView mTvHavePrizeExplainAll;
        private View appDetailSplitLine4;

        private AppDetailGalleryAdapter mAppDetailGalleryAdapter;
        private LinearLayout mLlGiftContainer;
        private LayoutHandleDetailGift mLayoutHandleDetailGift;

        private RelativeLayout mRlAppLabelContainer;

        private TextView mTvAllProduct;

        private final int LIMIT_LINES;
        private final String TagLabel;

        private ViewTreeObserver.OnPreDrawListener mAppIntroduceOPDL;
        private ViewTreeObserver.OnPreDrawListener mUpdateExplainOPDL;

        private LayoutInflater mLayoutInflater;

        private int mDimenLabelTextSize;
        private int mDimenLabelHeight;
        private int mDimenLabelSpacing;
        private int mDimenLabelSpacing2;

        private TextView mTvDeveloper;

        private TextView tvUpDateVersion;
        private View mViewAppLableLineSpecial;
        private String versionState;
    }

}
