package com.zalmevik.hiphone.base.activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.MyGallery;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, UtilTools.CPDListener{

    private int from = -1;	
    private AppStatusManager mAppStatusManager;
    
    /**
     * Builds and owns the detail tab's scrollable view. It also trims long description texts to
     * LIMIT_LINES before they are first drawn.
     */
    private class LayoutHandleDetail implements View.OnClickListener, AdapterView.OnItemClickListener{
        /**
         * Both pre-draw listeners use this limit, and each getLineEnd index is derived from it, so
         * changing it changes every trim point.
         */
        private final int LIMIT_LINES = 3;
        private final String TagLabel = "tag_label";
        private MyGallery mGalleryScreenshots;
        private TextView mTvAppIntroduceContent;
        private TextView mTvUpdateExplainContent;
        private TextView mTvAppIntroduceAll;
        private TextView mTvHavePrizeExplainContent;
        private TextView mTvHavePrizeDesc;
        private TextView mTvHavePrizeExplainAll;
        
        private LayoutInflater mLayoutInflater;
        private ScrollView mContainerDetail;
        private String mIntroduceStr = "";
        private String mIntroduceSubStr = "";
        private String mUpdateStr = "";
        private String mUpdateSubStr = "";
        private String mHavePrizeStr = "";
        private String mHavePrizeSubStr = "";
        private RelativeLayout mRelHavePrize;
        private LinearLayout mLlGiftContainer;
        private RelativeLayout mRlAppLabelContainer;
        private View mViewAppLableLineSpecial;
        
        private TextView tvUpDateVersion;
        private int mDimenLabelTextSize;
        private int mDimenLabelHeight;
        private int mDimenLabelSpacing;
        private int mDimenLabelSpacing2;
        private View appDetailSplitLine4;
        private TextView mTvDeveloper;
        private RelativeLayout jurisdictionRl;
        private TextView jurisdictionTv;
        private TextView mTvAllProduct;
        public LayoutHandleDetail() {
            mLayoutInflater = LayoutInflater.from(AppDetailActivity.this);
            // Inflated with no parent. The root's layout params from XML are not applied until the
            // caller adds the view to a container.
            mContainerDetail=(ScrollView) mLayoutInflater.inflate(R.layout.app_detail_activity_tab_layout_detail,null);
            mGalleryScreenshots = (MyGallery) mContainerDetail.findViewById(R.id.app_detail_gallery);
            mTvAppIntroduceContent= (TextView) mContainerDetail.findViewById(R.id.app_detail_tv_app_introduce_des_tv_content);
            mTvUpdateExplainContent=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_update_explain_des_tv_content);
            
            mTvAppIntroduceAll= (TextView) mContainerDetail.findViewById(R.id.app_detail_tv_app_introduce_des_tv_all);
            mRelHavePrize = (RelativeLayout) mContainerDetail.findViewById(R.id.app_detail_rel_haveprize);
            mTvHavePrizeExplainContent=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_des_tv_content1);
            mTvHavePrizeDesc=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_explain);
            mTvHavePrizeExplainAll=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_haveprize_des_tv_all);
            appDetailSplitLine4=mContainerDetail.findViewById(R.id.app_detail_split_line_4);
            mLlGiftContainer=(LinearLayout) mContainerDetail.findViewById(R.id.app_detail_gift_container);
            mRlAppLabelContainer=(RelativeLayout) mContainerDetail.findViewById(R.id.app_detail_app_label_ll_container);
            mViewAppLableLineSpecial=mContainerDetail.findViewById(R.id.app_detail_split_line_300);
            tvUpDateVersion=(TextView) mContainerDetail.findViewById(R.id.app_detail_tv_update_explain_des_tv_content300);

            mGalleryScreenshots.setOnItemClickListener(this);
            // Gallery spacing comes from a dimension resource so it scales with screen density.
            mGalleryScreenshots.setSpacing(getResources().getDimensionPixelOffset(R.dimen.app_detail_gallery_spacing));
            mTvAppIntroduceAll.setOnClickListener(this);
            mTvHavePrizeExplainAll.setOnClickListener(this);

            mDimenLabelTextSize = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_textsize);
            mDimenLabelHeight = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_height);
            mDimenLabelSpacing = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_spacing);
            mDimenLabelSpacing2 = getResources().getDimensionPixelOffset(R.dimen.app_detail_app_label_spacing2);
            mTvDeveloper=(TextView) mContainerDetail.findViewById(R.id.app_detail_developer);
            jurisdictionRl = (RelativeLayout) mContainerDetail.findViewById(R.id.rl_jurisdiction);
            jurisdictionTv = (TextView) mContainerDetail.findViewById(R.id.tv_jurisdiction);
            mTvAllProduct=(TextView) mContainerDetail.findViewById(R.id.app_detail_developer_all);
            // The separator and the second text view start hidden. Only the introduce pre-draw
            // listener makes them visible, once line counts are known.
            mViewAppLableLineSpecial.setVisibility(View.GONE);
            mTvUpdateExplainContent.setVisibility(View.GONE);
            mTvDeveloper.setOnClickListener(this);
            mTvAllProduct.setOnClickListener(this);
            jurisdictionTv.setOnClickListener(this);
        }

        public ScrollView getView(){
            return mContainerDetail; 
        }
        
        // Trims the introduce and update texts so that together they fit in LIMIT_LINES lines;
        // in states 2 and 3 the update text is shown first.
        private ViewTreeObserver.OnPreDrawListener mAppIntroduceOPDL = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int introduceLines = mTvAppIntroduceContent.getLineCount();
                if (introduceLines > LIMIT_LINES) {
                    mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                    mTvUpdateExplainContent.setVisibility(View.GONE);
                    
                    // In states 2 and 3 the first view holds the update text, so the update string
                    // is trimmed against the first view's line breaks. The second view keeps
                    // whatever mIntroduceSubStr already holds.
                    if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                        if(!TextUtils.isEmpty(mUpdateStr)){
                            // getLineEnd(LIMIT_LINES-1) is the character offset just past the
                            // third visible line, measured on the first view's current layout. The
                            // layout exists by pre-draw time. With lines ending at offset 120,
                            // offsets up to 119 are kept and "..." is appended.
                            int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                            mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                        }
                        // Each setText here triggers a new layout. That is why the listener is
                        // removed below instead of staying attached.
                        mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                        mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                    }else {
                        if(!TextUtils.isEmpty(mIntroduceStr)){
                            int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                            mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                        }
                        mTvAppIntroduceContent.setText(mIntroduceSubStr);
                        mTvUpdateExplainContent.setText("" + mUpdateSubStr);
                    }
                    
                    // Dropping the listener right after setText stops the trimmed text from being
                    // measured and trimmed again on the next pre-draw pass.
                    mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    
                } else {
                    int totalLineCount = introduceLines + mTvUpdateExplainContent.getLineCount();
                    // introduceLines > 0 leaves out an empty first view. When the first view has
                    // no lines and the total exceeds LIMIT_LINES, none of these branches match.
                    // Texts and visibility then stay as they were, and the listener is still
                    // removed.
                    if (totalLineCount > LIMIT_LINES && introduceLines < LIMIT_LINES && introduceLines > 0) {
                        mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        
                        if(mAppStatusManager.mAppStatusManager != 2 && mAppStatusManager.mAppStatusManager != 3){
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                // The second view gets only the lines the first view left over.
                                // With introduceLines = 1, index 1 is the end of its second line,
                                // so both views together span three lines.
                                int end = mTvUpdateExplainContent.getLayout().getLineEnd(LIMIT_LINES-1-introduceLines);
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText(mUpdateSubStr + "");
                        }else{
                            // The roles are swapped here, so the introduce string is cut at the
                            // second view's line breaks, because that view displays it in states 2
                            // and 3.
                            if(!TextUtils.isEmpty(mIntroduceStr)){
                                int end = mTvUpdateExplainContent.getLayout().getLineEnd(LIMIT_LINES-1-introduceLines);
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText("" + mUpdateSubStr);
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }

                    } else if (totalLineCount > LIMIT_LINES && introduceLines == LIMIT_LINES) {
                        mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                        mTvUpdateExplainContent.setVisibility(View.GONE);
                        mTvAppIntroduceAll.setVisibility(View.VISIBLE);
                        
                        if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                            if(!TextUtils.isEmpty(mUpdateStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                                mUpdateSubStr = UtilTools.subTextString(mUpdateStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText( mUpdateSubStr + "");
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }else{
                            if(!TextUtils.isEmpty(mIntroduceStr)){
                                int end = mTvAppIntroduceContent.getLayout().getLineEnd(LIMIT_LINES-1);
                                mIntroduceSubStr = UtilTools.subTextString(mIntroduceStr, 0, end-1) + "...";
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr);
                            mTvUpdateExplainContent.setText(mUpdateSubStr + "");
                        }
                        
                    } else if (totalLineCount < LIMIT_LINES || totalLineCount == LIMIT_LINES) {
                        mTvAppIntroduceAll.setVisibility(View.GONE);
                        if(mAppStatusManager.mAppStatusManager == 2 || mAppStatusManager.mAppStatusManager == 3){
                            if (!TextUtils.isEmpty(mUpdateStr)
                                    && !TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            } else if (!TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                // In states 2 and 3 the first view shows the update text, so a
                                // non-empty update string keeps it visible even when the introduce
                                // string is empty.
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mUpdateStr) && !TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mUpdateStr) && TextUtils.isEmpty(mIntroduceStr)) {
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            }
                            mTvAppIntroduceContent.setText(""+ mUpdateSubStr );
                            mTvUpdateExplainContent.setText(mIntroduceSubStr + "");
                        }else{
                            if (!TextUtils.isEmpty(mIntroduceStr)
                                    && !TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.VISIBLE);
                            } else if (!TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.VISIBLE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mIntroduceStr) && !TextUtils.isEmpty(mUpdateStr)) {
                                // Outside states 2 and 3 the first view shows the introduce text,
                                // so it is hidden when that text is empty while the update text
                                // still shows.
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.VISIBLE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            } else if (TextUtils.isEmpty(mIntroduceStr) && TextUtils.isEmpty(mUpdateStr)) {
                                mTvAppIntroduceContent.setVisibility(View.GONE);
                                mTvUpdateExplainContent.setVisibility(View.GONE);
                                mViewAppLableLineSpecial.setVisibility(View.GONE);
                            }
                            mTvAppIntroduceContent.setText(mIntroduceSubStr );
                            mTvUpdateExplainContent.setText( ""+mUpdateSubStr);
                        }
                        
                    }
                    // Every path through this branch removes the listener, so it runs only once
                    // per registration.
                    mTvAppIntroduceContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw. Text set above is laid out and drawn
                // on a later pass.
                return true;
            }
        };
        
        private ViewTreeObserver.OnPreDrawListener mUpdateExplainOPDL = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // This listener stays registered until the prize text exceeds LIMIT_LINES. Until
                // then it runs on every pre-draw.
                int totalLineCount =mTvHavePrizeExplainContent.getLineCount();
                if (totalLineCount > LIMIT_LINES) {
                    mTvHavePrizeExplainAll.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mHavePrizeStr)){
                        // As above, the cut point is the end of the third line. With a third line
                        // ending at offset 90, offsets up to 89 are kept before "...".
                        int end = mTvHavePrizeExplainContent.getLayout().getLineEnd(LIMIT_LINES-1);
                        mHavePrizeSubStr = UtilTools.subTextString(mHavePrizeStr, 0, end-1) + "...";
                    }
                    mTvHavePrizeExplainContent.setText(mHavePrizeSubStr);
                    mTvHavePrizeExplainContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }else {
                    // The visibility check avoids calling setVisibility on every frame while the
                    // text fits. INVISIBLE keeps the link's space in the layout, where GONE would
                    // collapse it.
                    if(mTvHavePrizeExplainAll.getVisibility()!= View.INVISIBLE){
                        mTvHavePrizeExplainAll.setVisibility(View.INVISIBLE);
                    }
                } 
                return true;
            }
        };
        
        /**
         * Returns the scroll to the top and hides the separator. The separator reappears only when
         * the introduce pre-draw listener runs again.
         */
        public void reset() {
            Log.e("sun", "reset() == >>>");
            mContainerDetail.scrollTo(0, 0);
            if(mViewAppLableLineSpecial!=null){
                mViewAppLableLineSpecial.setVisibility(View.GONE);
            }
        }
        
        public void onClick(View v) {
        }
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
       
    }

}
