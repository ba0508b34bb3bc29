package com.zalmevik.hiphone.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.CommentReplyActivity;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.MyRatingBar3;
import com.zalmevik.hitv.logging.HiLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 应用详情页的评论列表: 每条评论可点赞, 点回复图标进入该评论的回复页(requestCode 1, 返回更新后的评论).
 */
public class AppCommentListAdapter extends BaseAdapter {

	private final String LIMIT_REGULAR_EXPRESSION_PHONE = "[1][3-8]\\d{9}";
	private Activity mActivity;
	private MobileAppInfo mMobileAppInfo;
	private List<MobileCommentInfo> mDataList;

	private SimpleDateFormat mSimpleDateFormat;

	public AppCommentListAdapter(Activity activity,
			MobileAppInfo mobileAppInfo, List<MobileCommentInfo> dataList) {
		mActivity = activity;
		mMobileAppInfo = mobileAppInfo;
		mDataList = dataList;

		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public void release() {
	}

	public int getCount() {
		int size = 0;
		if (mDataList != null)
			size = mDataList.size();
		return size;
	}

	public Object getItem(int position) {
		int size = mDataList.size();
		if (position >= 0 && position < size) {
			return mDataList.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(
					R.layout.app_comment_list_item, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.setPosition(position);

		MobileCommentInfo mobileCommentInfo = mDataList.get(position);

		// 头像
		ImageDownloadHandler.getInstance(mActivity).downloadUserCircleIcon(
				mobileCommentInfo.getUserPictureUrl(),
				viewHolder.getViewIcon());

		// 姓名
		String name = mobileCommentInfo.getUserName();
		char[] newName;
		if (!TextUtils.isEmpty(name)
				&& name.matches(LIMIT_REGULAR_EXPRESSION_PHONE)) {
			newName = name.toCharArray();
			if (newName.length > 6) {
				newName[3] = '*';
				newName[4] = '*';
				newName[5] = '*';
				newName[6] = '*';
			}
			name = new String(newName);
		}
		if (!TextUtils.isEmpty(name)) {
			viewHolder.getTvName().setVisibility(View.VISIBLE);
			viewHolder.getTvName().setText(name);
		} else {
			viewHolder.getTvName().setVisibility(View.GONE);
		}

		// 手机型号
		viewHolder.getTvDevice().setText(mobileCommentInfo.getDevice());

		// 评论内容
		viewHolder.getTvCommentContent().setText(
				mobileCommentInfo.getComment());

		// 版本信息
		if (mMobileAppInfo != null
				&& mMobileAppInfo.getVersionCode() > mobileCommentInfo
						.getVersionCode()) {
			String versionName = mActivity
					.getString(R.string.comment_list_item_old_version);
			String vN = String.format(versionName,
					mobileCommentInfo.getVersionName());
			viewHolder.getTvVersion().setText(vN);
		} else if (mMobileAppInfo != null
				&& mMobileAppInfo.getVersionCode() == mobileCommentInfo
						.getVersionCode()) {
			String versionName = mActivity.getResources().getString(
					R.string.comment_list_item_current_version);
			viewHolder.getTvVersion().setText(versionName);
		} else {
			String versionName = "(" + mobileCommentInfo.getVersionName()
					+ ")";
			viewHolder.getTvVersion().setText(versionName);
		}

		// 评论时间
		viewHolder.getTvTime().setText(
				mSimpleDateFormat.format(new Date(mobileCommentInfo
						.getCommentTime())));

		// 点赞数
		viewHolder.getTvPraiseCount().setText(
				UtilTools.number2String(mobileCommentInfo.getUpNum()));

		// 点赞图标
		if (mobileCommentInfo.isUp())
			viewHolder.getViewPraiseIcon().setBackgroundResource(
					R.drawable.icon_list_praise_ed);
		else
			viewHolder.getViewPraiseIcon().setBackgroundResource(
					R.drawable.icon_list_praise_no);

		// 回复数
		viewHolder.getTvMsgCount().setText(
				UtilTools.number2String(mobileCommentInfo.getReplyNum()));
		// 回复
		viewHolder.getViewMsgIcon().setEnabled(true);
		viewHolder.getViewMsgCircle().setVisibility(View.GONE);

		//用户对APP评的分数
		viewHolder.getMrb().setRating(mobileCommentInfo.getUserScore());

		return v;
	}

	private class ViewHolder implements View.OnClickListener {
		private View mContentView;

		private int mPosition = -1;

		private ImageView mViewIcon;
		private TextView mTvName;
		private TextView mTvDevice;
		private TextView mTvCommentContent;
		private TextView mTvVersion;
		private TextView mTvTime;
		private TextView mTvPraiseCount;
		private View mViewPraiseIcon;
		private TextView mTvMsgCount;
		private View mViewMsgIcon;
		private View mViewMsgCircle;
		private MyRatingBar3 mMrb;

		public ViewHolder(View v) {
			mContentView = v;
		}

		public void setPosition(int position) {
			HiLog.d("CEXX ---> position : " + position);
			mPosition = position;
		}

		public ImageView getViewIcon() {
			if (mViewIcon == null) {
				mViewIcon = (ImageView) mContentView
						.findViewById(R.id.app_comment_list_item_app_icon);
			}

			return mViewIcon;
		}

		public View getViewPraiseIcon() {
			if (mViewPraiseIcon == null) {
				mViewPraiseIcon = mContentView
						.findViewById(R.id.app_comment_list_item_praise_icon);
				mViewPraiseIcon.setOnClickListener(this);
			}

			return mViewPraiseIcon;
		}

		public View getViewMsgIcon() {
			if (mViewMsgIcon == null) {
				mViewMsgIcon = mContentView
						.findViewById(R.id.app_comment_list_item_msg_icon);
				mViewMsgIcon.setOnClickListener(this);
			}

			return mViewMsgIcon;
		}

		public View getViewMsgCircle() {
			if (mViewMsgCircle == null) {
				mViewMsgCircle = mContentView
						.findViewById(R.id.app_comment_list_item_msg_circle);
			}

			return mViewMsgCircle;
		}

		public TextView getTvName() {
			if (mTvName == null) {
				mTvName = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_name);
			}
			return mTvName;
		}

		public TextView getTvDevice() {
			if (mTvDevice == null) {
				mTvDevice = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_device);
			}
			return mTvDevice;
		}

		public TextView getTvCommentContent() {
			if (mTvCommentContent == null) {
				mTvCommentContent = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_comment_content);
			}
			return mTvCommentContent;
		}

		public TextView getTvVersion() {
			if (mTvVersion == null) {
				mTvVersion = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_version);
			}
			return mTvVersion;
		}

		public TextView getTvTime() {
			if (mTvTime == null) {
				mTvTime = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_time);
			}
			return mTvTime;
		}

		public TextView getTvPraiseCount() {
			if (mTvPraiseCount == null) {
				mTvPraiseCount = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_praise_count);
			}
			return mTvPraiseCount;
		}

		public TextView getTvMsgCount() {
			if (mTvMsgCount == null) {
				mTvMsgCount = (TextView) mContentView
						.findViewById(R.id.app_comment_list_item_msg_count);
			}
			return mTvMsgCount;
		}

		public MyRatingBar3 getMrb() {
			if (mMrb == null) {
				mMrb = (MyRatingBar3) mContentView.findViewById(R.id.app_comment_list_item_comment_rating);
			}
			return mMrb;
		}

		@Override
		public void onClick(View v) {
			if (v.equals(mViewPraiseIcon)) {
				if (HiAppBaseStore.mApp.getLoginStatus() == 0) {
					final MobileCommentInfo mobileCommentInfo = mDataList
							.get(mPosition);
					if (mobileCommentInfo.isUp()) {
						HiLog.d("CEXX => mViewPraiseIcon => 00");
						UtilTools.showMyToast(
								mActivity,
								mActivity
										.getString(R.string.app_comment_list_prompt_have_praised),false,0);
						return;
					} else {
						HiLog.d("CEXX => mViewPraiseIcon => 01");
						mViewPraiseIcon
								.setBackgroundResource(R.drawable.icon_list_praise_ed);
						mobileCommentInfo.setUp(true);
						mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() + 1);
						mTvPraiseCount.setText(String.valueOf(mobileCommentInfo.getUpNum()));
					}

					AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
							.handleMobileComment(
									1,"",mobileCommentInfo.getCommentId(),
									new DataRetrieveListener() {
										int positionRecord = mPosition;

										@Override
										public void dataRetrieved(int requestId,
												Object o) {
											if (((MobileCommonResultReply) o).getErrorData() != null) {
												mobileCommentInfo.setUp(false);
												mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() - 1);
												AppCommentListAdapter.this.notifyDataSetChanged();
												return;
											}
											if (positionRecord == mPosition) {
												MobileCommonResultReply reply = (MobileCommonResultReply) o;
												HiLog.d("CEXX => handleMobileComment => reply.getErrorData : "
														+ reply.getErrorData());
												if (reply.getErrorData() == null) {
													if (reply.isUp()) {
														mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() - 1);
														mTvPraiseCount.setText(String.valueOf(mobileCommentInfo.getUpNum()));
														UtilTools
																.showMyToast(
																		mActivity,
																		mActivity
																				.getString(R.string.app_comment_list_prompt_have_praised),false,0);
													}
												}
											}
										}
									});
				} else {
					LoginUtils.getInstance().startLogin();
				}
			} else if (v.equals(mViewMsgIcon)) {
				// 进入回复
				final MobileCommentInfo mobileCommentInfo = mDataList
						.get(mPosition);
				Intent intent = new Intent();
				intent.setClass(mActivity, CommentReplyActivity.class);
				intent.putExtra(CommentReplyActivity.KeyHeaderCommentInfo,
						mobileCommentInfo);
				intent.putExtra(CommentReplyActivity.KeyMobileAppInfo,
						mMobileAppInfo);
				// 返回时带回更新后的回复数和点赞数
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}
}
