/*
 * Runs a chat-style feedback screen: the user types up to 100 characters in a bottom input box,
 * and on commit the text is added to the list as a user entry and sent to the app-store service,
 * whose answer adds a reply entry. mDataList is the list handed to FeedbackListAdapter, so each
 * append is followed by notifyDataSetChanged to redraw the ListView. A TextWatcher keeps the
 * length limit and the counter, then calls adjustHeight so the input box and its bottom layout
 * grow or shrink in whole-line steps. Committing needs a logged-in state; otherwise the login flow
 * starts instead.
 */
package com.zalmevik.hiphone.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.FeedbackListAdapter;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * One list entry; the text the user sends is stored as TypeLeft, and replies added by
	 * replyString are stored as TypeRight.
	 */
	public static class FeedbackBean{
		public Date date;
		public enum Type{
			TypeLeft,
			TypeRight,
			
		}
		
		public Type type;
		public String content;
	}
	
	// input line spacing multiplier.
	private final float LineSpacingMult = 1.1f;
	private View mTopBackView;
	private View mBottomLayout;
	private View mBottomCommitView;
	private TextView tvTitle;

	/**
	 * Height of the bottom layout taken on the first adjustHeight call, used as the floor when
	 * shrinking; -1 means not yet taken.
	 */
	private int mBottomLayoutHeightRecord = -1;
	
	private EditText mBottomInputEt;
	private TextView mTvCountPrompt;
	private ListView mListView;
	private FeedbackListAdapter mFeedbackListAdapter;
	/**
	 * The list given to the adapter in onCreate; entries are appended here and the adapter is then
	 * told to refresh.
	 */
	private List<FeedbackBean> mDataList = new ArrayList<FeedbackBean>();
	private ProgressBar mPromptPb;
	private TextView mPromptTv;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		
		mTopBackView = findViewById(R.id.actionbar_left);
		mBottomLayout = findViewById(R.id.feedback_bottom_rl);
		mBottomCommitView = findViewById(R.id.feedback_bottom_commit_btn);
		mBottomInputEt = (EditText) findViewById(R.id.feedback_bottom_comment_et);
		mTvCountPrompt = (TextView) findViewById(R.id.feedback_comment_count_prompt);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.feedback_top_title));
		mPromptPb = (ProgressBar) findViewById(R.id.feedback_loading_progressbar);
		mPromptTv = (TextView) findViewById(R.id.feedback_load_failed);
		mListView = (ListView) findViewById(R.id.feedback_comment_list);

		mBottomInputEt.addTextChangedListener(mTextWatcher);
		mBottomInputEt.setLineSpacing(0f, LineSpacingMult);
		mTopBackView.setOnClickListener(this);
		mBottomCommitView.setOnClickListener(this);
		
		mFeedbackListAdapter = new FeedbackListAdapter(this, mDataList);
		mListView.setAdapter(mFeedbackListAdapter);
	}

	/**
	 * Appends a reply entry built from a string resource, stamped with the current time.
	 */
	private void replyString (int resId){
		FeedbackBean bean = new FeedbackBean();
		bean.date = new Date();
		bean.content = getResources().getString(resId);
		bean.type = FeedbackBean.Type.TypeRight;
		
		mDataList.add(bean);
		mFeedbackListAdapter.notifyDataSetChanged();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			HiLog.d("CEXX => afterTextChanged");
			if(s != null){
				// The counter turns red from 100 characters on, so it is already red when the
				// limit is reached.
				if(s.length() > 99){
					mTvCountPrompt.setTextColor(getResources().getColor(R.color.color_ff0000));
				} else {
					mTvCountPrompt.setTextColor(getResources().getColor(R.color.color_a9a9a9));
				}
				// Drops the last character of the text, not the one just typed. setText runs this
				// watcher again, so with a long paste each nested call trims one more character
				// until 100 remain; the innermost call then updates the counter and the height.
				// The caret is clamped to 0..100 because the text is now shorter: 101 characters
				// with the caret at 101 gives 100 characters with the caret at 100.
				if(s.length() > 100){
					int index = mBottomInputEt.getSelectionStart();
					mBottomInputEt.setText(s.subSequence(0, s.length() - 1));
					index = index < 0 ? 0 : index;
					index = index > 100 ? 100 : index;
					mBottomInputEt.setSelection(index);
					return;
				}else{
					mTvCountPrompt.setText(s.length() + "/" + "100");
				}
			}
			
			adjustHeight();
		}
	};

	/**
	 * Resizes the input box and its bottom layout by whole line heights. It grows when the lines
	 * overflow the content area, and shrinks when more than one line of space is left over.
	 */
	private void adjustHeight(){
		if(mBottomLayoutHeightRecord == -1){
			mBottomLayoutHeightRecord = mBottomLayout.getHeight();
		}
		
		final int lines = mBottomInputEt.getLineCount();
		final int lineHeight = mBottomInputEt.getLineHeight();
		final int etHeight = mBottomInputEt.getHeight();
		final int etPaddingTop = mBottomInputEt.getPaddingTop();
		final int etPaddingBottom = mBottomInputEt.getPaddingBottom();
		
		// Grow case: the loop finds the smallest multiple of lineHeight that covers the overflow.
		// With lineHeight 40, height 100 and padding 10 and 10, the area is 80; 3 lines need 120,
		// the overflow is 40, so both views grow by 40 and the box becomes 140.
		if(lines * lineHeight > etHeight - etPaddingTop - etPaddingBottom){
			int increaseHeight = lineHeight;
			while (increaseHeight < (lines * lineHeight - (etHeight - etPaddingTop - etPaddingBottom))){
				increaseHeight += lineHeight;
			}
			ViewGroup.LayoutParams params = mBottomLayout.getLayoutParams();
			params.height = params.height + increaseHeight;
			mBottomLayout.setLayoutParams(params);
			mBottomInputEt.setHeight(etHeight + increaseHeight);
			
		}else if(lines * lineHeight < (etHeight - etPaddingTop - etPaddingBottom - lineHeight)){
			int decreaseHeight = -lineHeight;
			while (decreaseHeight >  (lines * lineHeight - (etHeight - etPaddingTop - etPaddingBottom - lineHeight))){
				decreaseHeight -= lineHeight;
			}
			ViewGroup.LayoutParams params = mBottomLayout.getLayoutParams();
			
			// Caps the shrink so the bottom layout never goes below the height taken on the first
			// call.
			if(params.height + decreaseHeight < mBottomLayoutHeightRecord){
				decreaseHeight =  mBottomLayoutHeightRecord - params.height;
			}
			
			params.height = params.height + decreaseHeight;
			mBottomLayout.setLayoutParams(params);
			mBottomInputEt.setHeight(etHeight + decreaseHeight);
		}
	}
	
	@Override
	public void reloadData(View view) {
	}

	@Override
	public void onClick(View view) {
		// The back view closes this activity through AppExitManager, not by calling finish
		// directly.
		if(view.equals(this.mTopBackView)){
			AppExitManager.getInstance().finishActivity(this);
		}else if(view.equals(this.mBottomCommitView)){
			if (HiAppBaseStore.mApp.getLoginStatus() != 0) {// 没有登录
				LoginUtils.getInstance().startLogin();
			} else {
				if(!TextUtils.isEmpty(mBottomInputEt.getText())){
					String feedbackStr = mBottomInputEt.getText().toString();
					// Clearing the box runs the TextWatcher, which resets the counter and shrinks
					// the box back down.
					mBottomInputEt.setText("");
					
					FeedbackBean bean = new FeedbackBean();
					bean.date = new Date();
					bean.content = feedbackStr;
					bean.type =  FeedbackBean.Type.TypeLeft;
					
					mDataList.add(bean); 
					mFeedbackListAdapter.notifyDataSetChanged();
					
					// The user's entry is already shown before the request is sent; the callback
					// only adds the reply entry.
					AppStoreServiceHandler.getInstance(getApplication()).feedBackMobileInfo(feedbackStr, new DataRetrieveListener() {
						@Override
						public void dataRetrieved(int requestId, Object data) {
							MobileCommonResultReply reply = (MobileCommonResultReply) data; 
							HiLog.d("CEXX => feedBackMobileInfo => reply.getErrorData : " + reply.getErrorData());
							HiLog.d("CEXX => feedBackMobileInfo => reply.getResultcode : " + reply.getResultcode());
							// Success means result code 0 with no error data. On failure the reply
							// text depends on the network state at the time the callback runs.
							if(reply.getResultcode() == 0 && reply.getErrorData() == null){
								replyString(R.string.feedback_auto_reply);
							}else{
								if(UtilTools.isNetWorkAvailable(FeedbackActivity.this)){
									replyString(R.string.feedback_reply_error);
								}else{
									replyString(R.string.feedback_reply_nonet);
								}
							}
						}
					});
				}
			}
		}
	}
	
	private class EtAndStatusHandler implements ViewTreeObserver.OnGlobalLayoutListener{
		
		private EditText editText;
		private boolean isFullScreenFlag = false;
		private int etInitPosY = -1;
		private Handler handler = new Handler(Looper.getMainLooper());
		
		public EtAndStatusHandler(EditText editText){
			this.editText = editText;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					etInitPosY = getEtPosY();
					Log.d("CEXX", "CEXX-etInitPosY:" + etInitPosY);
					EtAndStatusHandler.this.editText.getViewTreeObserver().addOnGlobalLayoutListener(EtAndStatusHandler.this);
				}
			}, 100);
		}
		
		private void changeFullScreen(boolean fullScreen){
			Log.d("CEXX", "CEXX-changeFullScreen-fullScreen:" + fullScreen);
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if(fullScreen){
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
				getWindow().setAttributes(attrs);
			}else{
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				getWindow().setAttributes(attrs);
			}
		}
		
		private int getEtPosY() {
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
			int posY = location[1];
			
			Log.d("CEXX", "CEXX-getEtPosY-posY:" + posY);
			
			return posY;
		}
		
		@Override
		public void onGlobalLayout() {
			// postpone the position check.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int offset = 100;
					if(getEtPosY() < etInitPosY - offset){
						Log.d("CEXX", "CEXX-isFullScreenFlag-0:" + isFullScreenFlag);
						if(!isFullScreenFlag){
							isFullScreenFlag = true;
							changeFullScreen(isFullScreenFlag);
						}
					}else{
						Log.d("CEXX", "CEXX-isFullScreenFlag-1:" + isFullScreenFlag);
						if(isFullScreenFlag){
							isFullScreenFlag = false;
							changeFullScreen(isFullScreenFlag);
						}
					}
				}
			}, 100);
		}
	}
}
