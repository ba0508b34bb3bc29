package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.PictureSwitcherDialog;
import com.zalmevik.hitv.logging.HiLog;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, UtilTools.CPDListener{

    private MobileAppInfo mMobileAppInfo;
    private String mPackagename;    // 当前应用的包名
    private long mAppId;            // 应用的ID
    private String mPermission;     // 应用的权限

    private AppStatusManager mAppStatusManager;

    /**
     * Handles the detail page's clicks: tag labels, developer links, the permission entry,
     * expanding and collapsing the introduction/update and prize sections, and taps on screenshot
     * items.
     */
    private class LayoutHandleDetail implements View.OnClickListener, AdapterView.OnItemClickListener{

        /**
         * True means the introduction/update section is collapsed to about three lines in total;
         * each tap on the "all" view flips it.
         */
        private boolean isAppIntroduceContentSingleLine = true; 			//应用介绍单行flag
        private boolean isUpdateExplainContentSingleLine = true; 			//奖品说明单行flag

        private String mIntroduceStr = "";	      //介绍
        private String mIntroduceSubStr = "";	  //切分后的介绍

        private String mUpdateStr = "";         //更新
        private String mUpdateSubStr = "";      //切分后的更新

        private String mHavePrizeStr = "";      //奖品说明
        private String mHavePrizeSubStr = "";   //切分后的奖品说明

        private TextView mTvAppIntroduceContent;
        private TextView mTvUpdateExplainContent;
        private TextView mTvAppIntroduceAll;
        private TextView mTvHavePrizeExplainContent;
        private TextView mTvHavePrizeExplainAll;
        private View mViewAppLableLineSpecial;
        private TextView mTvDeveloper;
        private TextView jurisdictionTv;
        private TextView mTvAllProduct;

        /**
         * Chooses the action by which view was tapped; tag labels are matched by their "tag_label"
         * tag rather than by field, so any number of them share this path.
         */
        @Override
        public void onClick(View mView) {
            if ("tag_label".equals(mView.getTag())) {
                TextView mTvLabel = (TextView) mView;
                CharSequence cs = mTvLabel.getText();
                // A label with no text opens nothing.
                if (null != cs) {
                    String labelStr = cs.toString();
                    HiLog.d("CEXX ---> labelStr : " + labelStr);
                    CategoryDetailActivity.newIntent(AppDetailActivity.this, 2, labelStr);
                }
            } else if (mView.equals(mTvDeveloper) || mView.equals(mTvAllProduct)) {
                HiLog.d("CEXX ---> mTvDeveloper");
                // The developer name and the all-products view lead to the same list, opened with
                // type 3; tag labels use type 2 with the label text.
                CategoryDetailActivity.newIntent(AppDetailActivity.this, 3, mMobileAppInfo.getDeveloperName());
            } else if(mView.equals(jurisdictionTv)){            //权限
                // Hands this app's id, package name and permission string to the permission page
                // as extras.
                Intent intent = new Intent(AppDetailActivity.this,JurisdictionActivity.class);
                intent.putExtra("appId",mAppId);
                intent.putExtra("packageName",mPackagename);
                intent.putExtra("jurisdiction",mPermission);
                startActivity(intent);
            } else if (mView.equals(mTvAppIntroduceAll)) {
                Log.e("mAppStatusManager.mAppStatusDis", "mAppStatusManager.mAppStatusDis == >>> "+mAppStatusManager.mAppStatusDis);
                // Expanding puts the full strings into both views and hides the separator line
                // when the second view would be empty.
                if (isAppIntroduceContentSingleLine) {
                    isAppIntroduceContentSingleLine = false;
                    mTvAppIntroduceAll.setText(getResources().getString(R.string.app_detail_close));
                    // When the status value is 2 or 3 the two views swap roles: the introduction
                    // view shows the update text and the update view shows the introduction text.
                    // Every branch below keeps this swap.
                    if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                        mTvAppIntroduceContent.setText(mUpdateStr);
                        mTvUpdateExplainContent.setText(mIntroduceStr);
                        mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                        }
                    } else {
                        mTvAppIntroduceContent.setText(mIntroduceStr);
                        mTvUpdateExplainContent.setText(mUpdateStr);
                        if(!TextUtils.isEmpty(mUpdateStr)){
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        }else{
                            mTvUpdateExplainContent.setVisibility(View.GONE);
                            mViewAppLableLineSpecial.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Collapsing starts from the update view visible and the separator hidden; the
                    // branches below then adjust both.
                    mTvAppIntroduceAll.setText(getResources().getString(R.string.app_detail_all));
                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                    isAppIntroduceContentSingleLine = true;
                    // The texts shown at this point are the full ones set on expand, so these
                    // counts measure the full content, not the truncated one.
                    int introduceLine = mTvAppIntroduceContent.getLineCount(); 	//简介行数
                    // The introduction alone fills more than three lines, so the second view is
                    // hidden and only the first view's first three lines are kept.
                    if (introduceLine > 3) {
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.GONE);

                        if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(2); //简介第三行的end值
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end - 1) + "...";
                            }
                            mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                            mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                        } else {
                            if (!TextUtils.isEmpty(mIntroduceStr)) {
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(2); //简介第三行的end值
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end - 1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                        }

                    } else {
                        int updateLineNum = mTvUpdateExplainContent.getLineCount();
                        // The introduction takes 1 or 2 lines and the two views together exceed
                        // three, so the second view is cut to make up the rest. The bounds keep 2
                        // - introduceLine at 0 or 1.
                        if (introduceLine + updateLineNum > 3 && introduceLine < 3
                                && introduceLine > 0) {
                            mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                            mTvUpdateExplainContent.setVisibility(View.VISIBLE);

                            mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if (!TextUtils.isEmpty(mIntroduceStr)) {
                                    // With a one-line introduction this reads the end of the
                                    // second view's second line (index 1), giving 1 + 2 = 3 lines.
                                    // With two lines it reads index 0, giving 2 + 1 = 3.
                                    int end = mTvUpdateExplainContent.getLayout().getLineEnd(
                                            2 - introduceLine); // 补足三行所需的end值
                                    mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr,
                                            0, end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if(!TextUtils.isEmpty(mUpdateStr)){
                                    int end = mTvUpdateExplainContent.getLayout().getLineEnd(
                                            2 - introduceLine); // 补足三行所需的end值
                                    mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0,
                                            end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }

                        } else if (introduceLine + updateLineNum > 3
                                && introduceLine == 3) {
                            // The introduction takes exactly three lines, so the second view is
                            // hidden and the first view is cut after its third line.
                            mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                            mTvUpdateExplainContent.setVisibility(View.GONE);

                            mTvAppIntroduceAll.setVisibility(View.VISIBLE);

                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if(!TextUtils.isEmpty(mUpdateStr)){
                                    int end = mTvAppIntroduceContent.getLayout()
                                            .getLineEnd(2); // 简介第三行的end值
                                    mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0,
                                            end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if (!TextUtils.isEmpty(mIntroduceStr)) {
                                    int end = mTvAppIntroduceContent.getLayout()
                                            .getLineEnd(2); // 简介第三行的end值
                                    mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr,
                                            0, end - 1)
                                            + "...";
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }

                        } else if (introduceLine + updateLineNum <= 3
                                || introduceLine + updateLineNum == 3) {
                            // Both texts fit in three lines, so the "all" view is hidden. Each
                            // view, and the separator between them, shows only when its string is
                            // non-empty.
                            mTvAppIntroduceAll.setVisibility(View.GONE);
                            if (mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3) {
                                if(!TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }
                                mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                                mTvUpdateExplainContent.setText("" + mIntroduceSubStr);
                            } else {
                                if(!TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }else if(TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)){
                                    mTvAppIntroduceContent.setVisibility(View.GONE);
                                    mTvUpdateExplainContent.setVisibility(View.GONE);
                                    mViewAppLableLineSpecial.setVisibility(View.GONE);
                                }
                                mTvAppIntroduceContent.setText(mIntroduceSubStr);
                                mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                            }
                        }
                    }
                }
            } else if (mView.equals(mTvHavePrizeExplainAll)) {
                // True means the prize explanation shows its truncated text; a tap swaps to the
                // full text and the label to "close", and the next tap swaps back.
                if (isUpdateExplainContentSingleLine) {
                    isUpdateExplainContentSingleLine = false;
                    mTvHavePrizeExplainContent.setText(mHavePrizeStr);
                    mTvHavePrizeExplainAll.setText(getResources().getString(R.string.app_detail_close));
                } else {
                    isUpdateExplainContentSingleLine = true;
                    mTvHavePrizeExplainContent.setText(mHavePrizeSubStr);
                    mTvHavePrizeExplainAll.setText(getResources().getString(R.string.app_detail_all));
                }
            }
        }

        /**
         * Opens the picture switcher at the tapped screenshot, passing the tapped item's width and
         * height along with its position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HiLog.d("CEXX ---> position : " + position);
            PictureSwitcherDialog.getInstance(AppDetailActivity.this, mMobileAppInfo, position, view.getWidth(), view.getHeight()).show();
        }
    }

}
