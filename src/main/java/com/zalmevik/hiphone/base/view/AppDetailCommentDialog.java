/*
 * Bottom-anchored dialog where the user picks a rating and types a comment of at most 100
 * characters, then sends both to the store service. A text watcher caps the length, updates the
 * counter and grows or shrinks the input area one line at a time. Choosing a rating sets a
 * matching hint, and if the box is left empty, a hint other than the default is sent as the
 * comment. On submit the dialog sends a grade request and a comment request and dismisses at once.
 * The reply is reported by toast and, on success, through the callback listener.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.UtilTools;

import java.util.Date;

public class AppDetailCommentDialog extends Dialog implements View.OnClickListener, MyRatingBar4.RatingChangeListener {
	
	private final float LineSpacingMult = 1.1f;
	/**
	 * Input container height taken on the first adjustHeight call, where -1 means not yet taken;
	 * shrinking never goes below it.
	 */
	private int mEtContainerHeightRecord;

	private Context mContext;
	private View mContentContainer;
	private View mEtContainer;
	private Button mBtnCancel;
	private Button mBtnComment;
	private MyRatingBar4 mMyRatingBar4;
	private TextView mTvCountPrompt;
	private EditText mEtCommentInput;
	private TextWatcher mTextWatcher;
	private CommentDialogCallBackListener mCommentDialogCallBackListener;
	
	private MobileAppInfo mMobileAppInfo;
	
	public AppDetailCommentDialog(Context context, MobileAppInfo mai, CommentDialogCallBackListener cdcb) {
		super(context, R.style.app_detail_comment_dialog);
		mEtContainerHeightRecord = -1;
		mTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null) {
					// From 100 characters up the counter turns red, so it is already red at the
					// exact limit.
					if (s.length() > 99) {
						mTvCountPrompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
					} else {
						mTvCountPrompt.setTextColor(mContext.getResources().getColor(R.color.color_a9a9a9));
					}
					// Anything past 100 drops the final character of the whole text, wherever the
					// cursor is. setText calls this watcher again, so pasting up to 103 characters
					// recurses three times down to 100, and the innermost call updates the counter
					// and height; this pass returns early.
					if(s.length() > 100) {// 压制输入
						// Taken before setText, which resets the cursor, and clamped to 0..100
						// because the new text is at most 100 long.
						int selection = mEtCommentInput.getSelectionStart();
						mEtCommentInput.setText(s.subSequence(0, s.length()-1));
						if(selection < 0) {
							selection = 0;
						}
						if(selection > 100) {
							selection = 100;
						}
						mEtCommentInput.setSelection(selection);
						return;
					} else {
						// 更新统计值
						mTvCountPrompt.setText(s.length() + "/100");
					}
				}
				// Height is re-fitted after every accepted change, including the recursive call
				// that follows a trim.
				adjustHeight();
			}
		};
		
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_detail_comment_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and only
		// its content height.
		window.setLayout(-1, -2);
		mContext = context;
		mMobileAppInfo = mai;
		mCommentDialogCallBackListener = cdcb;
		
		mContentContainer = findViewById(R.id.app_comment_dialog_content_container);
		mEtContainer = findViewById(R.id.app_comment_dialog_comment_et_rl);
		mBtnCancel = (Button) findViewById(R.id.app_comment_dialog_comment_btn_cancel);
		mBtnComment = (Button) findViewById(R.id.app_comment_dialog_comment_btn_comment);
		mMyRatingBar4 = (MyRatingBar4) findViewById(R.id.app_comment_dialog_mrb);
		mTvCountPrompt = (TextView) findViewById(R.id.app_comment_dialog_comment_count_prompt);
		mEtCommentInput = (EditText) findViewById(R.id.app_comment_dialog_comment_et);
		
		// Attached only after the counter and input views are found, because the watcher
		// dereferences both.
		mEtCommentInput.addTextChangedListener(mTextWatcher);
		mEtCommentInput.setLineSpacing(0, LineSpacingMult);
		mMyRatingBar4.setRatingChangeListener(this);
		
		mBtnCancel.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
	}
	
	/**
	 * Compares the space the text needs (lines × line height) with the input's inner height
	 * (height minus vertical padding). It grows both containers and the input by the smallest
	 * whole number of lines that covers the shortfall. It shrinks only when more than one line is
	 * spare, and never below the recorded container height.
	 */
	private void adjustHeight() {
		if(mEtContainerHeightRecord == -1) {
			mEtContainerHeightRecord = mEtContainer.getHeight();
		}

		int lines = mEtCommentInput.getLineCount();
		int lineHeight = mEtCommentInput.getLineHeight();
		int etHeight = mEtCommentInput.getHeight();
		int etPaddingTop = mEtCommentInput.getPaddingTop();
		int etPaddingBottom = mEtCommentInput.getPaddingBottom();
		float dimen0 = lines * lineHeight;
		float dimen1 = etHeight - etPaddingTop - etPaddingBottom;

		// Example: line height 40, 4 lines need 160, inner height 130, shortfall 30, so the loop
		// stops at an increment of 40.
		if (dimen0 > dimen1) { // 需要增高
			int increment = lineHeight;
			while(increment < (dimen0 - dimen1)) {
				increment += lineHeight;
			}
			ViewGroup.LayoutParams contentContainerLp = mContentContainer.getLayoutParams();
			contentContainerLp.height += increment;
			mContentContainer.setLayoutParams(contentContainerLp);
			ViewGroup.LayoutParams etContainerLp = mEtContainer.getLayoutParams();
			etContainerLp.height += increment;
			mEtContainer.setLayoutParams(etContainerLp);
			// The input is set to the container's new layout height, which keeps the two in step
			// for the next comparison.
			mEtCommentInput.setHeight(etContainerLp.height);
		} else if (dimen0 < (dimen1 - lineHeight)) {
			int increment = -lineHeight;
			while(increment > (dimen0 - (dimen1-lineHeight))) {
				increment -= lineHeight;
			}
			
			ViewGroup.LayoutParams etContainerLp = mEtContainer.getLayoutParams();
			// If shrinking would pass the recorded height, the increment becomes exactly the
			// (non-positive) step back to it.
			if((etContainerLp.height + increment) < mEtContainerHeightRecord) {
				increment = mEtContainerHeightRecord - etContainerLp.height;
			}
			
			ViewGroup.LayoutParams contentContainerLp = mContentContainer.getLayoutParams();
			contentContainerLp.height += increment;
			mContentContainer.setLayoutParams(contentContainerLp);
			etContainerLp.height += increment;
			mEtContainer.setLayoutParams(etContainerLp);
			mEtCommentInput.setHeight(etContainerLp.height);
		}
	}
	
	
	/**
	 * 每次show的时候重置一下window的位置。
	 */
	@Override
	public void show() {
		 // super.show runs first so the window exists before gravity and size are applied.
		 super.show();
		 Window window = getWindow();
		 window.setGravity(Gravity.BOTTOM);
		 window.setLayout(-1, -2);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(mBtnComment)) {
			// Any login status other than 0 starts the login flow instead of submitting, and the
			// dialog stays open.
			if(HiAppBaseStore.mApp.getLoginStatus() != 0) {
				LoginUtils.getInstance().startLogin();
			} else {
				
				int rating = mMyRatingBar4.getCurrentRating();
				String commentStr = "";
				if(mEtCommentInput.getText() != null) {
					commentStr = mEtCommentInput.getText().toString();
				}
				// An empty box falls back to the hint only when it differs from the default hint,
				// which means a rating hint set by ratingChanged.
				if(TextUtils.isEmpty(commentStr)) {
					String hint = mEtCommentInput.getHint().toString();
					String defaultHint = mContext.getResources().getString(R.string.app_detail_comment_dialog_et_hint);
					if(!defaultHint.equals(hint)) {
						commentStr = hint;
					}
				}
				
				// Needs a positive rating and non-empty text. Rating 0 shows a toast; a rating
				// with no text and no rating hint does nothing.
				if(rating > 0 && !TextUtils.isEmpty(commentStr)) {
					// Built locally so the callback can display the comment at once with the
					// server's id added; final so the listener can capture it.
					final MobileCommentInfo mci = new MobileCommentInfo();
					mci.setUserPictureUrl(LoginUtils.getInstance().getCustomerPicUrl());
					mci.setUserName(HiAppBaseStore.mApp.getNickName());
					mci.setDevice(DeviceUtil.getPhoneModel());
					mci.setComment(commentStr);
					mci.setUserScore(rating);
					mci.setVersionName(mMobileAppInfo.getVersionName());
					mci.setVersionCode(mMobileAppInfo.getVersionCode());
					mci.setUp(false);
					mci.setUpNum(0);
					mci.setReplyNum(0);
					mci.setCommentTime(new Date().getTime());
					
					
					// The grade request gets a null listener, so its result is never observed.
					AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).gradeMobileApp(
							rating, 
							mMobileAppInfo.getPackageName(), 
							null);
					
					AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).commentMobileApp(
							rating, 
							commentStr, 
							mMobileAppInfo.getId(), 
							mMobileAppInfo.getPackageName(), 
							mMobileAppInfo.getVersionName(), 
							mMobileAppInfo.getVersionCode(), 
							mMobileAppInfo.getName(), 
							new DataRetrieveListener() {
								
								@Override
								public void dataRetrieved(int requestId, Object obj) {
									// A reply with no error data counts as success; otherwise
									// result code 1 means rejected content and every other code a
									// generic failure.
									MobileCommonResultReply reply = (MobileCommonResultReply) obj;
									if(reply.getErrorData() == null) {					
												if(mCommentDialogCallBackListener != null) {
													mci.setCommentId(reply.getCommentid());
													mCommentDialogCallBackListener.commentDialogCallBack(mci);
												}
												UtilTools.showMyToast(getContext(), getContext().getResources().getString(R.string.app_detail_comment_dialog_comment_suc), false, 0);
									} else if(reply.getResultcode() == 1) {
										UtilTools.showMyToast(getContext(), getContext().getResources().getString(R.string.comment_prompt_illegal_content), false, 0);
									} else {
										UtilTools.showMyToast(getContext(), getContext().getResources().getString(R.string.app_detail_comment_dialog_comment_fai), false, 0);
									}
								}
							});
					// Dismissed right after the requests go out, before any reply, so the reply's
					// toasts use getContext rather than the open dialog.
					dismiss();
				} else if(rating == 0){
					UtilTools.showMyToast(mContext, mContext.getResources().getString(R.string.app_detail_comment_dialog_prompt_no_rating), false, -1);
				}
			}
		} else if(v.equals(mBtnCancel)) {
			dismiss();
		}
	}
	
	/**
	 * Receives the locally built comment, with the server's comment id set, only after a
	 * successful reply.
	 */
	public interface CommentDialogCallBackListener {
		public void commentDialogCallBack(MobileCommentInfo mci);
	}

	@Override
	public void ratingChanged(int rating) {
		try {
			rating = rating/2;
			switch (rating) {
			case 1:
				mEtCommentInput.setHint(R.string.comment_prompt_star_1);
				break;
			case 2:
				mEtCommentInput.setHint(R.string.comment_prompt_star_2);
				break;
			case 3:
				mEtCommentInput.setHint(R.string.comment_prompt_star_3);
				break;
			case 4:
				mEtCommentInput.setHint(R.string.comment_prompt_star_4);
				break;
			case 5:
				mEtCommentInput.setHint(R.string.comment_prompt_star_5);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
