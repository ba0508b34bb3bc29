package com.zalmevik.hiphone.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.AppDetailGalleryAdapter;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.MyGallery;
import com.zalmevik.hitv.logging.HiLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, UtilTools.CPDListener {

    /**
     * Binds a MobileAppInfo to the detail section: screenshots, developer, introduction and update
     * texts, prize block and wrapped labels.
     */
    private class LayoutHandleDetail implements View.OnClickListener,
            AdapterView.OnItemClickListener {

        private AppDetailGalleryAdapter mAppDetailGalleryAdapter;
        private LayoutHandleDetailGift mLayoutHandleDetailGift;

        private String mIntroduceStr = "";
        private String mIntroduceSubStr = "";
        private String mUpdateStr = "";
        private String mUpdateSubStr = "";
        private String mHavePrizeStr = "";
        private String mHavePrizeSubStr = "";
        private String mHavePrizeName = "";
        private String versionState;
        private ViewTreeObserver.OnPreDrawListener mAppIntroduceOPDL;
        private ViewTreeObserver.OnPreDrawListener mUpdateExplainOPDL;
        private TextView mTvUpdateExplainContent;
        private MyGallery mGalleryScreenshots;
        private TextView mTvAppIntroduceContent;
        private int mDimenLabelTextSize;
        private int mDimenLabelSpacing;
        private int mDimenLabelSpacing2;
        private TextView tvUpDateVersion;
        private TextView mTvDeveloper;
        private TextView mTvAllProduct;
        private RelativeLayout jurisdictionRl;
        /*
        * 获取礼品活动信息
        * */
        private RelativeLayout mRelHavePrize;
        private TextView mTvHavePrizeExplainContent;
        private TextView mTvHavePrizeExplainAll;
        private TextView mTvHavePrizeDesc;
        private View appDetailSplitLine4;
        private LinearLayout mLlGiftContainer;
        private View mViewAppLableLineSpecial;
        private RelativeLayout mRlAppLabelContainer;

        public void setData(MobileAppInfo mobileAppInfo) {
            Log.e("dev","setData() == >>>");
            List<String> screenShots = mobileAppInfo.getScreenShots();
            HiLog.d("CEXX => screenShots : " + screenShots.size());
            // An empty screenshot list leaves the gallery's previous adapter and size untouched.
            if (screenShots.size() > 0) {
                handleGalleryLayout(screenShots, mobileAppInfo);
            }

            // String concatenation turns a null developer name into the text "null". The
            // all-products link below is hidden for null or empty names.
            mTvDeveloper.setText("" + mobileAppInfo.getDeveloperName());
            jurisdictionRl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mobileAppInfo.getDeveloperName())) {
                mTvAllProduct.setVisibility(View.GONE);
            } else {
                mTvAllProduct.setVisibility(View.VISIBLE);
            }

            // Visibility is reset to VISIBLE because the branches below only ever switch views to
            // GONE, and an earlier call may have hidden them.
            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
            mTvAppIntroduceContent.setText("");
            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
            mTvUpdateExplainContent.setText("");

            // Removing before adding keeps a repeated setData call from registering the same
            // pre-draw listener twice.
            mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(
                    mAppIntroduceOPDL);
            mTvAppIntroduceContent.getViewTreeObserver().addOnPreDrawListener(
                    mAppIntroduceOPDL);

            String versionName = mobileAppInfo.getVersionName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.format(new Date(mobileAppInfo.getLastUpdateTime()));

            String size = UtilTools.appSizeToString(mobileAppInfo
                    .getPackageSize());

            String content = getResources().getString(
                    R.string.app_detail_version_name)
                    + versionName
                    + getResources().getString(R.string.app_detail_size)
                    + size;
            versionState = content;
            mUpdateStr = UtilTools.stringCovert(mobileAppInfo
                    .getReleaseNotes());
            if (!TextUtils.isEmpty(mUpdateStr)) {
                mUpdateSubStr = mUpdateStr;
            }
            mIntroduceStr = UtilTools.stringCovert(mobileAppInfo.getDescription());
            mIntroduceSubStr = mIntroduceStr;
            // 版本情况
            if (TextUtils.isEmpty(versionState)||mobileAppInfo.isAppointmentApp()) {
                tvUpDateVersion.setVisibility(View.GONE);
            } else {
                tvUpDateVersion.setText("" + versionState);
            }
            // Status 2 and 3 swap the introduction and update texts
            if (mAppStatusManager.mAppStatusManager == 2
                    || mAppStatusManager.mAppStatusManager == 3) {
                mTvAppIntroduceContent.setText(mUpdateSubStr);
                mTvUpdateExplainContent.setText(mIntroduceSubStr);
                // The special label line is hidden as soon as either text block is empty.
                if (TextUtils.isEmpty(mUpdateSubStr)) {
                    mTvAppIntroduceContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(mIntroduceSubStr)) {
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
            } else {
                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                mTvUpdateExplainContent.setText(mUpdateSubStr);
                if (TextUtils.isEmpty(mIntroduceSubStr)) {
                    mTvAppIntroduceContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(mUpdateSubStr)) {
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                }
            }

            if(mobileAppInfo.getPrizeInfo() != null){

                if(!TextUtils.isEmpty(mobileAppInfo.getPrizeInfo().getPrizeDesc())&&!TextUtils.isEmpty(mobileAppInfo.getPrizeInfo().getPrizeName())){
                    mHavePrizeStr = UtilTools.stringCovert(mobileAppInfo.getPrizeInfo().getPrizeDesc());
                    mHavePrizeSubStr = mHavePrizeStr;
                    mHavePrizeName = UtilTools.stringCovert(mobileAppInfo.getPrizeInfo().getPrizeName());

                }

            }
            if(mobileAppInfo != null){
                // The prize block appears only with prize flag 1 and both a prize description and
                // a name. Every other case hides all of its views.
                if(mobileAppInfo.getPrizeFlag() == 1){
                    if(!TextUtils.isEmpty(mHavePrizeStr)&&!TextUtils.isEmpty(mHavePrizeName)){
                        mRelHavePrize.setVisibility(View.VISIBLE);
                        mTvHavePrizeDesc.setVisibility(View.VISIBLE);
                        appDetailSplitLine4.setVisibility(View.VISIBLE);
                        mTvHavePrizeExplainContent.setVisibility(View.VISIBLE);
                        mTvHavePrizeExplainContent.setText(mHavePrizeStr);
                        mTvHavePrizeDesc.setText(mHavePrizeName);
                        // Same remove-then-add pairing, so the update listener is attached at most
                        // once on the prize text.
                        mTvHavePrizeExplainContent.getViewTreeObserver().removeOnPreDrawListener(
                                mUpdateExplainOPDL);
                        mTvHavePrizeExplainContent.getViewTreeObserver().addOnPreDrawListener(
                                mUpdateExplainOPDL);

                    }else{
                        mRelHavePrize.setVisibility(View.GONE);
                        mTvHavePrizeDesc.setVisibility(View.GONE);
                        mTvHavePrizeExplainContent.setVisibility(View.GONE);
                        mTvHavePrizeExplainAll.setVisibility(View.GONE);
                        appDetailSplitLine4.setVisibility(View.GONE);

                    }
                }else{
                    mRelHavePrize.setVisibility(View.GONE);
                    mTvHavePrizeDesc.setVisibility(View.GONE);
                    mTvHavePrizeExplainContent.setVisibility(View.GONE);
                    mTvHavePrizeExplainAll.setVisibility(View.GONE);
                    appDetailSplitLine4.setVisibility(View.GONE);
                }
            }

            List<String> labelList = mobileAppInfo.getLabels();
            HiLog.d("CEXX => labelList : " + labelList.size());
            // An empty label list leaves any labels from an earlier call in place.
            if (labelList.size() > 0) {
                handleLabelLayout(labelList);
            }
        }

        /**
         * @param giftInfoList
         */
        public void handleGiftLayout(List<MobileGiftInfo> giftInfoList) {
            // The gift helper is built once and bound to mLlGiftContainer. Later calls only push
            // new data into it.
            if (mLayoutHandleDetailGift == null) {
                mLayoutHandleDetailGift = new LayoutHandleDetailGift(
                        AppDetailActivity.this, mLlGiftContainer);
            }
            mLayoutHandleDetailGift.setData(giftInfoList);
        }

        private void handleGalleryLayout(List<String> screenShots,
                                         MobileAppInfo mobileAppInfo) {
            // These stay -1 when the shot size or screen width is unknown. The adapter then
            // receives -1 and the gallery keeps its layout height.
            int width = -1;
            int height = -1;
            int shotWidth = mobileAppInfo.getScreenShotWidth();
            int shotHeight = mobileAppInfo.getScreenShotHeight();
            HiLog.d("CEXX ---> shotWidth : " + shotWidth);
            HiLog.d("CEXX ---> shotHeight : " + shotHeight);
            if (shotWidth > 0 && shotHeight > 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                HiLog.d("CEXX ---> screenWidth : " + screenWidth);
                HiLog.d("CEXX ---> screenHeight : " + screenHeight);
                float f = 0;
                // Screenshot size is scaled against a 1920 wide landscape or 1080 wide portrait
                // reference. For a 720 px portrait screen, f = 0.667, and a 540x960 shot becomes
                // 360x640.
                if (screenWidth > screenHeight) {
                    f = (float) screenWidth / 1920;
                } else {
                    f = (float) screenWidth / 1080;
                }
                // Guards against a zero screen width, which would give zero sized screenshots.
                if (f > 0) {
                    width = (int) (shotWidth * f);
                    height = (int) (shotHeight * f);
                    HiLog.d("CEXX ---> width : " + width);
                    HiLog.d("CEXX ---> height : " + height);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    mGalleryScreenshots.setLayoutParams(lp);
                }
            }
            mAppDetailGalleryAdapter = new AppDetailGalleryAdapter(
                    AppDetailActivity.this, screenShots, width, height);
            mGalleryScreenshots.setAdapter(mAppDetailGalleryAdapter);

        }

        /**
         * 动态生成标签
         */
        private void handleLabelLayout(List<String> labelList) {
            // Clears labels from an earlier call so repeated setData calls do not stack two sets.
            mRlAppLabelContainer.removeAllViews();
            final int padding = getResources().getDimensionPixelOffset(
                    R.dimen.app_detail_app_label_padding);
            final List<TextView> tvList = new ArrayList<TextView>();
            for (String string : labelList) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(AppDetailActivity.this);
                textView.setText(string);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(
                        R.color.hisense_vision_five));

                // INVISIBLE still takes part in layout, so each label gets measured without being
                // drawn stacked at the container's top-left before the runnable positions it.
                textView.setVisibility(View.INVISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mDimenLabelTextSize);
                textView.setPadding(padding, padding, padding, padding);
                textView.setOnClickListener(this);
                textView.setTag("tag_label");
                mRlAppLabelContainer.addView(textView, lp);
                tvList.add(textView);
            }

            // Once the labels are measured, wrap them into rows that fit the container
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    final int containerWidth = mRlAppLabelContainer.getWidth();
                    HiLog.d("CEXX ---> containerWidth : " + containerWidth);
                    int lineAccumulator = 0;
                    int lineGap = 0;
                    for (int i = 0, size = tvList.size(); i < size; i++) {
                        TextView textView = tvList.get(i);
                        int width = textView.getWidth();
                        int height = textView.getHeight();
                        // Rows are filled greedily. With spacing 10, container 300 and three
                        // labels 120 wide, the accumulator reads 130, then 260, then 390. The
                        // third label overflows (390 - 10 > 300), so it starts row 1 with the
                        // accumulator reset to 130.
                        lineAccumulator += mDimenLabelSpacing + width;
                        if (lineAccumulator - mDimenLabelSpacing > containerWidth) {
                            lineGap++;
                            lineAccumulator = width + mDimenLabelSpacing;
                        }
                        // The row offset uses this label's own height, so rows line up only while
                        // all labels share one height.
                        int marginTop = lineGap
                                * (mDimenLabelSpacing2 + height);
                        // The left margin is the row width used before this label. In the example
                        // above that gives 0, then 130 (120 + 10), then 0 on the new row.
                        int marginLeft = lineAccumulator - mDimenLabelSpacing
                                - width;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                width, height);
                        lp.setMargins(marginLeft, marginTop, 0, 0);
                        textView.setLayoutParams(lp);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }

    }

    private AppStatusManager mAppStatusManager;

    /**
     * Bound to the main looper, so the delayed label layout runs on the UI thread that owns the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

}
