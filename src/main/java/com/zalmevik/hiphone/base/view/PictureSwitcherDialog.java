/*
 * Shows an app's screenshots full screen in a ViewPager, with a row of dots marking the current
 * page. getInstance keeps one static dialog and rebuilds it only when the activity or the app
 * changes; otherwise it just moves to the requested page. The pager adapter inflates page layouts,
 * recycles removed ones, and loads each URL through ImageDownloadHandler, showing a default image
 * while loading, on failure or on cancel. onPageSelected moves the selected dot as pages change,
 * and tapping any page dismisses the dialog.
 */
package com.zalmevik.hiphone.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 *
 */
public class PictureSwitcherDialog extends Dialog implements
        ViewPager.OnPageChangeListener {
    /**
     * One dialog is shared across calls. getInstance reuses it while the same activity and
     * MobileAppInfo are passed.
     */
    private static PictureSwitcherDialog sInstance = null;
    /**
     * These fields are set in the constructor and read by the adapter and the page listener.
     * mCurrentItem tracks which dot is currently marked as selected.
     */
    private Activity mActivity = null;
    private MobileAppInfo mMobileAppInfo;
    private List<String> mPictureUrlList;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    private int mCurrentItem;
    private LinearLayout mPointsContainer;
    /**
     * -1 means not yet computed. The picture size is filled in on the first fresh inflation in
     * instantiateItem.
     */
    private int mPointSpacing = -1;
    private int mPointWidth = -1;
    private int mPicWidth = -1;
    private int mPicHeight = -1;
    private float mScale = 1f; // 高 ／ 宽

    /**
     * The adapter keeps one RelativeLayout per visible page. Its first child is the ImageView that
     * the image is loaded into.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        private List<RelativeLayout> mRlRecycledList = new ArrayList<RelativeLayout>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof RelativeLayout) {
                final RelativeLayout rl = (RelativeLayout) object;
                ((ViewPager) container).removeView(rl);

                // Removed page layouts go into a pool. instantiateItem takes from it before
                // inflating a new one.
                mRlRecycledList.add(rl);
            }
        }

        @SuppressLint("InflateParams")
		@Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RelativeLayout rl = null;
            // The first pooled layout is reused. It already has its dismiss click listener from
            // when it was inflated.
            if (mRlRecycledList.size() > 0) {
                rl = mRlRecycledList.get(0);
                mRlRecycledList.remove(0);
            }

            if (rl == null) {
                // 设置图片宽和高
                if (mPicWidth == -1 || mPicHeight == -1) {
                    DisplayMetrics dm = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay()
                            .getMetrics(dm);
                    mPicWidth = dm.widthPixels;
                    mPicHeight = (int) (mPicWidth * mScale);
                    HiLog.d("CEXX ---> mPicWidth : " + mPicWidth);
                    HiLog.d("CEXX ---> mPicHeight : " + mPicHeight);
                }

                rl = (RelativeLayout) mInflater.inflate(
                        R.layout.picture_switcher_item, null);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureSwitcherDialog.this.dismiss();
                    }
                });
            }

            
            // The image child is reset to fill the page each time, whether the layout is new or
            // recycled.
            View view = rl.getChildAt(0);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
            
            final ImageView iconView = (ImageView) rl.getChildAt(0);
            // 根据方向调整缩放方式
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // 显示
            String iconUrl = mPictureUrlList.get(position);
            ImageDownloadHandler.getInstance(mActivity).downloadImage(iconUrl,
                    iconView,
                    ImageDownloadHandler.getInstance(mActivity).defaultDisplayOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconView.setImageResource(R.drawable.icon_topic_default);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconView.setImageResource(R.drawable.icon_topic_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            iconView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconView.setImageResource(R.drawable.icon_topic_default); 
                        }
                    });
            
            ((ViewPager) container).addView(rl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            return rl;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its layout view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mPictureUrlList.size();
        }
    };

    /**
     * The content view is set here, in the constructor, so findViewById works immediately. The
     * ratio is height divided by width: 480 by 320 gives 1.5. A zero width produces Infinity or
     * NaN from float division rather than an exception.
     */
    private PictureSwitcherDialog(Activity activity,
            MobileAppInfo mobileAppInfo, int currentItem, int picWidth,
            int picHeight) {
        super(activity, R.style.picture_switcher_dialog);
        setContentView(R.layout.picture_switcher);
        mActivity = activity;
        mMobileAppInfo = mobileAppInfo;
        mPictureUrlList = mMobileAppInfo.getScreenShots();
        mScale = (float) picHeight / (float) picWidth;
        mInflater = LayoutInflater.from(mActivity);
        mCurrentItem = currentItem;
        mPointSpacing = activity.getResources().getDimensionPixelOffset(
                R.dimen.demen_8);
        mPointWidth = activity.getResources().getDimensionPixelOffset(
                R.dimen.picture_switcher_points_width);
        // 生成索引圆点
        mPointsContainer = (LinearLayout) findViewById(R.id.picture_switcher_points_container);
        mPointsContainer.removeAllViews();
        // One dot is added per URL, and the dot at currentItem gets the selected drawable. Every
        // dot after the first gets a left margin of mPointSpacing. When there is no list, no dots
        // are added.
        if (mPictureUrlList != null) {
            int size = mPictureUrlList.size();
            for (int i = 0; i < size; ++i) {
                View viewPoint = new View(activity);
                if (i == currentItem) {
                    viewPoint.setBackgroundResource(R.drawable.point_selected);
                } else {
                    viewPoint.setBackgroundResource(R.drawable.point_normal);
                }
                LinearLayout.LayoutParams lpViewPoint = new LinearLayout.LayoutParams(
                        mPointWidth, mPointWidth);
                if (i > 0) {
                    lpViewPoint.setMargins(mPointSpacing, 0, 0, 0);
                }
                mPointsContainer.addView(viewPoint, lpViewPoint);
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.picture_switcher_vp);
        // The page listener is attached before the adapter and the initial page are set.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(currentItem);
    }

    public static PictureSwitcherDialog getInstance(Activity activity,
            MobileAppInfo mobileAppInfo, int currentItem, int picWidth,
            int picHeight) {
    	HiLog.d("CEXX ---> picWidth : " + picWidth);
        HiLog.d("CEXX ---> picHeight : " + picHeight);
        // A new dialog is built when there is none, the activity differs or the app differs;
        // mobileAppInfo must not be null. For the same app and activity, the size arguments are
        // ignored and only the page changes.
        if (sInstance == null || sInstance.mActivity != activity
                || !mobileAppInfo.equals(sInstance.mMobileAppInfo)) {
            // The old dialog's URL list is cleared only when the app differs, before a new dialog
            // replaces it in sInstance.
            if (sInstance != null && sInstance.mPictureUrlList != null
                    && !mobileAppInfo.equals(sInstance.mMobileAppInfo)) {
                sInstance.mPictureUrlList.clear();
            }
            sInstance = new PictureSwitcherDialog(activity, mobileAppInfo,
                    currentItem, picWidth, picHeight);
        } else {
            // On reuse, changing the page lets onPageSelected move the selected dot.
            sInstance.mViewPager.setCurrentItem(currentItem);
            if (sInstance.mPagerAdapter != null) {
                sInstance.mPagerAdapter.notifyDataSetChanged();
            }
        }
        return sInstance;
    }

    @Override
    public void show() {
        // The dialog is shown only while its activity exists and is not finishing. Otherwise show
        // does nothing.
        if (mActivity != null && (mActivity != null && !mActivity.isFinishing())) {
            super.show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // The dot at the old index is reset before the new one is marked. getChildAt returns null
        // for an index outside the row, hence the checks. For example, moving from page 0 to page
        // 2 clears dot 0 and marks dot 2.
        View pointView = mPointsContainer.getChildAt(mCurrentItem);
        if (pointView != null) {
            pointView.setBackgroundResource(R.drawable.point_normal);
        }

        mCurrentItem = position;

        pointView = mPointsContainer.getChildAt(mCurrentItem);
        if (pointView != null) {
            pointView.setBackgroundResource(R.drawable.point_selected);
        }
    }
}
