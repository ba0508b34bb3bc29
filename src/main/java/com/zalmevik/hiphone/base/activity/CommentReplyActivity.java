/*
 * Shows the replies to one comment passed in through the intent and lets a logged-in user post a
 * new reply. onCreate asks the app store service for the first 15 replies with request id 0.
 * dataRetrieved puts the header comment at index 0 of the list it shares with the adapter and
 * appends each page. onScroll asks for the next page once the last row is visible, using the
 * current offset as both start and request id, while the isLoading flag stops a second page
 * request until dataRetrieved runs. A posted reply is sent to the service and also inserted
 * locally, and the header comment, with its raised reply count, is handed back to the caller as
 * the activity result.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.CommentReplyListAdapter;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hitv.logging.HiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, DataRetrieveListener,
        AbsListView.OnScrollListener {

    /**
     * Intent extra keys; the header comment key is read in onCreate and reused for the comment put
     * in the result intent.
     */
    public static final String KeyMobileAppInfo = "key_mobile_app_info";
    public static final String KeyHeaderCommentInfo = "key_header_comment_info";

    private MobileAppInfo mMobileAppInfo;

    private View mTopBackView;

    private View mBottomLayout;
    private View mBottomCommitView;
    private EditText mBottomInputEt;
    private TextView mTvCountPrompt;

    /**
     * Line spacing multiplier set on the input in onCreate; getLineHeight, which adjustHeight
     * steps by, includes it.
     */
    private final float LineSpacingMult = 1.1f;
    /**
     * Bottom bar height taken on the first adjustHeight call, with -1 meaning not yet taken;
     * shrinking never goes below it.
     */
    private int mBottomLayoutHeightRecord = -1;

    private ListView mListView;

    /**
     * True while a reply page request is pending; set when a request is made and cleared in
     * dataRetrieved on success or error, so onScroll will not ask twice.
     */
    private boolean isLoading = false;
    /**
     * Reply count reported by the first page, raised by one for each reply added locally; onScroll
     * keeps loading while the list has fewer rows than this plus the header.
     */
    private int mTotalNum = 0;
    /**
     * Rows shown by the adapter: the header comment at index 0, then replies in the order
     * received, with local replies inserted at index 1.
     */
    private List<MobileCommentInfo> mDataList = new ArrayList<MobileCommentInfo>();
    private CommentReplyListAdapter mCommentReplyListAdapter;

    private MobileCommentInfo mHeaderMobileCommentInfo;

    private ProgressBar mPromptPb;
    private TextView mPromptTv;

    private TextView tvTitle;
    private View titleLine;

    /**
     * Called after each accepted text change. Compares the height the text needs (line count times
     * line height) with the input's inner height and moves both the bottom bar and the input by
     * whole line heights. Example: with line height 40, three lines need 120, while a 100-high
     * input with 10 padding at each edge holds 80, so both grow by 40.
     */
    private void adjustHeight() {
        /*************************************************************
         *调整评论框的高度和输入框的高度
         * 调整后的高度是按照输入内容的多少动态变化
         *************************************************************/
        if (mBottomLayoutHeightRecord == -1) {
            mBottomLayoutHeightRecord = mBottomLayout.getHeight();
        }
        int lines = mBottomInputEt.getLineCount();
        int lineHeight = mBottomInputEt.getLineHeight();
        int etHeight = mBottomInputEt.getHeight();
        int etPaddingTop = mBottomInputEt.getPaddingTop();
        int etPaddingBottom = mBottomInputEt.getPaddingBottom();

        float dimen0 = lineHeight * lines;
        float dimen1 = etHeight - etPaddingTop - etPaddingBottom;
        if (dimen0 > dimen1) { // 增加
            int increment = lineHeight;
            // Rounds the shortfall up to whole lines: a shortfall of 50 with line height 40 gives
            // 80.
            while (increment < dimen0 - dimen1) {
                increment += lineHeight;
            }
            ViewGroup.LayoutParams bottomLayoutLp = mBottomLayout.getLayoutParams();
            bottomLayoutLp.height += increment;
            mBottomLayout.setLayoutParams(bottomLayoutLp);

            int bottomInputEtHeight = etHeight;
            mBottomInputEt.setHeight(bottomInputEtHeight + increment);
        } else if (dimen0 < dimen1 - lineHeight) { // 减小
            int increment = -lineHeight;
            while (increment > dimen0 - (dimen1 - lineHeight)) {
                increment -= lineHeight;
            }
            ViewGroup.LayoutParams bottomLayoutLp = mBottomLayout.getLayoutParams();
            // Clamps the shrink so the bar stops at the height it had on the first call; the input
            // shrinks by the same clamped amount.
            if (bottomLayoutLp.height + increment < mBottomLayoutHeightRecord) {
                increment = mBottomLayoutHeightRecord - bottomLayoutLp.height;
            }
            bottomLayoutLp.height += increment;
            mBottomLayout.setLayoutParams(bottomLayoutLp);

            int bottomInputEtHeight = etHeight;
            mBottomInputEt.setHeight(bottomInputEtHeight + increment);
        }
    }

    /**
     * Caps the input at 100 characters, keeps the counter text and its colour current, then
     * resizes the box.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The counter turns red at 100 characters, the limit, and grey below it.
                if (s.length() > 99) {
                    mTvCountPrompt.setTextColor(getResources().getColor(R.color.color_ff0000));
                } else {
                    mTvCountPrompt.setTextColor(getResources().getColor(R.color.color_a9a9a9));
                }
                // Over the limit, the last character is dropped whatever the cursor position.
                // setText calls this watcher again with one character fewer, so a paste reaching
                // 105 is trimmed 105, 104 and on to 100 through nested calls. Only the innermost
                // call updates the counter and height; the outer calls return here without doing
                // so.
                if (s.length() > 100) {
                    // The cursor is read before setText resets it, then clamped to 0..100 so
                    // setSelection stays inside the trimmed text.
                    int selection = mBottomInputEt.getSelectionStart();
                    mBottomInputEt.setText(s.subSequence(0, s.length() - 1));
                    if (selection < 0) {
                        selection = 0;
                    }
                    if (selection > 100) {
                        selection = 100;
                    }
                    mBottomInputEt.setSelection(selection);
                    return;
                } else {
                    mTvCountPrompt.setText(s.length() + "/100");
                }
            }
            adjustHeight();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_reply_activity);

        // A missing app info extra leaves mMobileAppInfo null, and it is passed to the adapter as
        // is.
        Serializable serializableMai = getIntent().getSerializableExtra(KeyMobileAppInfo);
        if (serializableMai != null) {
            mMobileAppInfo = (MobileAppInfo) serializableMai;
        }

        mTopBackView = findViewById(R.id.actionbar_left);
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);

        mBottomLayout = findViewById(R.id.comment_reply_bottom_rl);
        mBottomCommitView = findViewById(R.id.comment_reply_bottom_commit_btn);
        mBottomInputEt = (EditText) findViewById(R.id.comment_reply_bottom_comment_et);
        mTvCountPrompt = (TextView) findViewById(R.id.comment_reply_comment_count_prompt);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.comment_reply_top_title));

        mPromptPb = (ProgressBar) findViewById(R.id.comment_reply_loading_progressbar);
        mPromptTv = (TextView) findViewById(R.id.comment_reply_load_failed);

        mListView = (ListView) findViewById(R.id.comment_reply_comment_list);

        mBottomInputEt.addTextChangedListener(mTextWatcher);
        mBottomInputEt.setLineSpacing(0f, LineSpacingMult);

        mTopBackView.setOnClickListener(this);
        mBottomCommitView.setOnClickListener(this);

        mCommentReplyListAdapter = new CommentReplyListAdapter(this, mMobileAppInfo, mDataList);
        mListView.setAdapter(mCommentReplyListAdapter);

        // Replies load only when a header comment is given; its id selects the replies and its
        // user name fills the input hint.
        Serializable serializable = getIntent().getSerializableExtra(KeyHeaderCommentInfo);
        if (serializable != null) {
            mHeaderMobileCommentInfo = (MobileCommentInfo) serializable;

            mBottomInputEt.setHint(String.format(getResources().getString(R.string.comment_reply_hint),
                    mHeaderMobileCommentInfo.getUserName()));

            isLoading = true;
            mPromptPb.setVisibility(View.VISIBLE);
            mPromptTv.setVisibility(View.GONE);
            int start = 0;
            int expectedCount = 15;
            // The request id equals the offset, so 0 marks the first page, which dataRetrieved
            // uses to record the total and add the header row.
            int requestId = start;
            HiLog.d("CEXX => getMobileAppCommentsReply => start : " + start);
            HiLog.d("CEXX => getMobileAppCommentsReply => expectedCount : " + expectedCount);
            HiLog.d("CEXX => getMobileAppCommentsReply => requestId : " + requestId);
            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileAppCommentsReply(
                    mHeaderMobileCommentInfo.getCommentId(), start, expectedCount, requestId, this);
            // Scrolling to the end asks for the next page of the comment's replies.
            mListView.setOnScrollListener(this);
        } else {
            // Without a header comment nothing is loaded: the failure prompt shows, and the input
            // bar is hidden but keeps its space.
            mPromptPb.setVisibility(View.GONE);
            mPromptTv.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void reloadData(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key hands the header comment, with any reply count raised in onClick, to the caller
        // before the key goes on to the default handling; it is null when no header was passed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra(KeyHeaderCommentInfo, mHeaderMobileCommentInfo);
            this.setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The top back view sets the same result as the back key and closes through
        // AppExitManager.
        if (v.equals(mTopBackView)) {
            Intent intent = new Intent();
            intent.putExtra(KeyHeaderCommentInfo, mHeaderMobileCommentInfo);
            this.setResult(RESULT_OK, intent);
            AppExitManager.getInstance().finishActivity(this);
        } else if (v.equals(mBottomCommitView)) {
            // 0 = logged in
            if (HiAppBaseStore.mApp.getLoginStatus() != 0) {
                LoginUtils.getInstance().startLogin();
            } else {
                Editable editAble = mBottomInputEt.getText();
                if (editAble == null) {
                    return;
                }
                String commentStr = editAble.toString();
                // Empty text sends nothing and leaves the list unchanged.
                if (!TextUtils.isEmpty(commentStr)) {
                    // 2 = reply to a comment
                    AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).handleMobileComment(
                            2, commentStr, mHeaderMobileCommentInfo.getCommentId(), null);

                    // The service call gets no listener, so the reply is shown at once from local
                    // data: the user's picture, nick name, phone model, text and the current time
                    // in milliseconds.
                    MobileCommentInfo mci = new MobileCommentInfo();
                    mci.setUserPictureUrl(LoginUtils.getInstance().getCustomerPicUrl());
                    mci.setUserName(HiAppBaseStore.mApp.getNickName());
                    mci.setDevice(DeviceUtil.getPhoneModel());
                    mci.setComment(commentStr);
                    mci.setCommentTime(new Date().getTime());
                    // Index 1 puts the new reply right under the header comment, which
                    // dataRetrieved places at index 0. Before the first page has arrived the list
                    // is still empty, so the reply is left to come with that page.
                    if (!mDataList.isEmpty()) {
                        mDataList.add(1, mci);
                        mTotalNum++;
                    }
                    // The header's reply count rises even when the list is still empty, and this
                    // count is what the caller gets back.
                    mHeaderMobileCommentInfo.setReplyNum(mHeaderMobileCommentInfo.getReplyNum() + 1);
                    mCommentReplyListAdapter.notifyDataSetChanged();
                    // Clearing the input runs the watcher, which resets the counter to 0/100 and
                    // shrinks the box.
                    mBottomInputEt.setText("");
                }
            }
        }
    }

    @Override
    public void dataRetrieved(int requestId, Object obj) {
        // Runs for every reply page. The loading flag is cleared and the failure prompt shown
        // first, so after an error reply only that prompt remains.
        isLoading = false;
        mPromptPb.setVisibility(View.GONE);
        mPromptTv.setVisibility(View.VISIBLE);

        // Cast without a check: every request made here passes this activity as listener for reply
        // pages.
        MobileCommentInfoReply reply = (MobileCommentInfoReply) obj;
        if (reply.getErrorData() == null) {
            if (requestId == 0) {
                mTotalNum = reply.getTotalNum();
                HiLog.d("CEXX => dataRetrieved => mTotalNum : " + mTotalNum);
                // The header goes in before this page's replies so it stays at index 0.
                mDataList.add(mHeaderMobileCommentInfo);
                mCommentReplyListAdapter.notifyDataSetChanged();
            }
            List<MobileCommentInfo> mciList = reply.getMobileCommentInfo();
            if (mciList != null && mciList.size() > 0) {
                mDataList.addAll(mciList);
                mCommentReplyListAdapter.notifyDataSetChanged();
            }
            // Once any row exists, the prompts hide and the input bar shows; with the header row
            // this already holds after the first page, even one with no replies.
            if (mDataList.size() > 0) {
                mPromptPb.setVisibility(View.GONE);
                mPromptTv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with mTotalNum 20 and 16 rows (header plus 15 replies), 16 < 21, so when the
        // last row is visible the next request starts at 15 with request id 15. At 21 rows loading
        // stops.
        if (totalItemCount < mTotalNum + 1) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (!isLoading) {
                    isLoading = true;
                    // The offset counts the replies now in the list, locally added ones too; the
                    // header comment is no reply. Without rows the first page is asked again.
                    int start = Math.max(0, totalItemCount - 1);
                    int expectedCount = 15;
                    int requestId = start;
                    HiLog.d("CEXX => getMobileAppCommentsReply => start : " + start);
                    HiLog.d("CEXX => getMobileAppCommentsReply => expectedCount : " + expectedCount);
                    HiLog.d("CEXX => getMobileAppCommentsReply => requestId : " + requestId);
                    AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileAppCommentsReply(
                            mHeaderMobileCommentInfo.getCommentId(), start, expectedCount, requestId, this);
                }
            }
        }
    }

    private class EtAndStatusHandler implements ViewTreeObserver.OnGlobalLayoutListener {

        private EditText editText;
        private boolean isFullScreenFlag = false;
        private int etInitPosY = -1;
        private Handler handler = new Handler(Looper.getMainLooper());

        public EtAndStatusHandler(EditText editText) {

            this.editText = editText;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    etInitPosY = getEtPosY();
                    Log.d("CEXX", "CEXX-etInitPosY:" + etInitPosY);
                    EtAndStatusHandler.this.editText.getViewTreeObserver().addOnGlobalLayoutListener(
                            EtAndStatusHandler.this);
                }
            }, 100);
        }

        /**
         * 全屏参数
         *
         * @param bool
         */
        private void changeFullScreen(boolean bool) {
            Log.d("CEXX", "CEXX-changeFullScreen-fullScreen:" + bool);
            // 获取窗口
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (bool) { // 全屏
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            } else { // 非全屏
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
        }

        /**
         * 获取editText的y轴坐标
         *
         * @return editText在屏幕上的y坐标
         */
        private int getEtPosY() {
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            int posY = location[1];
            Log.d("CEXX", "CEXX-getEtPosY-posY:" + posY);
            return posY;
        }

        @Override
        public void onGlobalLayout() {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getEtPosY() < etInitPosY - 100) {
                        Log.d("CEXX", "CEXX-isFullScreenFlag-0:" + isFullScreenFlag);
                        if (!isFullScreenFlag) {
                            isFullScreenFlag = true;
                            changeFullScreen(true);
                        }
                    } else {
                        Log.d("CEXX", "CEXX-isFullScreenFlag-1:" + isFullScreenFlag);
                        if (isFullScreenFlag) {
                            isFullScreenFlag = false;
                            changeFullScreen(false);
                        }
                    }
                }
            }, 100);

        }
    }

}
