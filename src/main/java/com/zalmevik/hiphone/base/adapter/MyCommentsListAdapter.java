/*
 * Backs a list of the user's own comments, where each row pairs one comment (text, version label,
 * time, praise and reply counts, rating) with the app it was written for, plus a download button
 * that reflects that app's current install or download state. getView inflates or reuses a row,
 * binds the app half through the holder's refresh and the comment half directly, then stores the
 * row index in the holder so its click handlers can find their list entry. refresh looks up the
 * download task for the app's package and version, moves the holder's progress listener onto it,
 * computes a button status and passes it to showStatus, and handleDownloadBtnClick later acts on
 * that same stored status. Praise, reply and delete clicks change the shared list entries and call
 * the comment service, updating the row either at once or when the reply arrives.
 */
package com.zalmevik.hiphone.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.CommentReplyActivity;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.listener.DownloadCallbackListener;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.MyRatingBar3;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter over a list supplied by the caller and kept by reference, so the caller and this adapter
 * see the same entries, and the delete handler removes entries from that list in place.
 */
public class MyCommentsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept as an Activity rather than a plain Context because the reply click starts a screen with
     * startActivityForResult, which needs an Activity.
     */
    private Activity mContext;

    private List<MobileCommentAppInfo> mDataList;

    /**
     * One formatter shared by every row, giving minute precision in the default time zone;
     * SimpleDateFormat is not thread-safe, and it is only used from getView, which the list calls
     * on the UI thread.
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * The list must be non-null, because getCount and getView call it directly without any check.
     */
    public MyCommentsListAdapter(Activity context, List<MobileCommentAppInfo> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        // Any change to the list's size must be followed by notifyDataSetChanged, as the delete
        // handler does, or the list view and the adapter disagree on the row count.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a delete the ids shift and are not stable for any
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCommentsViewHolder viewHodler;
        if (convertView == null) {
            // Passing false for attachToRoot lets the parent's layout params apply while leaving
            // it to the list to add the row itself.
            convertView = mInflater.inflate(R.layout.my_commenst_list_item, parent, false);
            // The holder constructor already looks up the praise and reply icons and attaches
            // their click listeners; the other views are assigned below before initClick uses
            // them.
            viewHodler = new MyCommentsViewHolder(convertView);
            viewHodler.mViewAppLayout = (View) convertView.findViewById(R.id.my_comments_list_item_app_rl);
            viewHodler.mCommonContentView = (View) convertView.findViewById(R.id.item_app_list_view_content);
            viewHodler.mCommonLoadingView = (View) convertView.findViewById(R.id.item_app_list_view_loading);

            viewHodler.mDownloadSizeOld = (FrameLayout) convertView.findViewById(R.id.fl_app_list_size_tx_old);
            viewHodler.mAppIcon = (ImageView) convertView.findViewById(R.id.app_list_icon);
            viewHodler.mCornerIcon = (ImageView) convertView.findViewById(R.id.corner_img);
            viewHodler.mAppTitle = (TextView) convertView.findViewById(R.id.app_list_title);
            viewHodler.mTvAppointment = (TextView) convertView.findViewById(R.id.app_list_appointment_des);
            viewHodler.mAppSize = (TextViewDelLine) convertView.findViewById(R.id.app_list_size_tx);
            viewHodler.mAppSizeCheck = (TextView) convertView.findViewById(R.id.app_list_size_tx_new);
            viewHodler.mAppDownloadNumber = (TextView) convertView.findViewById(R.id.app_list_download_tx);
            viewHodler.mAppDesc = (TextView) convertView.findViewById(R.id.app_list_content_tx);
            viewHodler.mDownloadProgress = (SeekBar) convertView.findViewById(R.id.app_list_seekbar);
            // Disabled so the bar only shows download progress and cannot be dragged by the user.
            viewHodler.mDownloadProgress.setEnabled(false);
            viewHodler.mDownloadSize = (TextView) convertView.findViewById(R.id.app_list_download_size);
            viewHodler.mDownloadSpeed = (TextView) convertView.findViewById(R.id.app_list_download_speed);

            viewHodler.mViewDelete = (View) convertView.findViewById(R.id.my_comments_list_item_iv_delete);
            viewHodler.mAppDownloadBtn = (Button) convertView.findViewById(R.id.app_list_button);
            // Must come after mAppDownloadBtn, mViewDelete and mViewAppLayout are assigned, since
            // initClick sets listeners on exactly those three views.
            viewHodler.initClick();

            // Stores the holder on the row so a recycled row can get it back in the else branch
            // without looking up its views again.
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (MyCommentsViewHolder) convertView.getTag();
        }
        // Binds the app half first and then records the position, so that a recycled holder's
        // click handlers point at the entry now shown rather than the one it held before.
        viewHodler.refresh(mDataList.get(position).getMobileAppInfo());
        viewHodler.setPosition(position);

        // The comment info is used without a null check, while the app info is checked before use
        // in the version logic below.
        MobileCommentInfo mobileCommentInfo = mDataList.get(position).getMobileCommentInfo();
        MobileAppInfo mobileAppInfo = mDataList.get(position).getMobileAppInfo();
        viewHodler.getTvCommentContent().setText(mobileCommentInfo.getComment());
        // Picks the version label: with app version code 12 and comment code 10 the old-version
        // format is filled with the comment's version name; with 12 and 12 the current-version
        // string is shown; with no app info, or an app code below the comment's, the comment's
        // version name is shown in brackets.
        if (mobileAppInfo != null && mobileAppInfo.getVersionCode() > mobileCommentInfo.getVersionCode()) {
            String formatStr = mContext.getString(R.string.comment_list_item_old_version);
            String oldVersionStr = String.format(formatStr, mobileCommentInfo.getVersionName());
            viewHodler.getTvVersion().setText(oldVersionStr);
        } else if (mobileAppInfo != null && mobileAppInfo.getVersionCode() == mobileCommentInfo.getVersionCode()) {
            String currentVersionStr = mContext.getResources().getString(R.string.comment_list_item_current_version);
            viewHodler.getTvVersion().setText(currentVersionStr);
        } else {
            viewHodler.getTvVersion().setText("(" + mobileCommentInfo.getVersionName() + ")");
        }
        // The comment time is read as milliseconds since the epoch and rendered with the shared
        // minute-precision pattern.
        viewHodler.getTvTime().setText(mSimpleDateFormat.format(new Date(mobileCommentInfo.getCommentTime())));
        viewHodler.getTvPraiseCount().setText(UtilTools.number2String(mobileCommentInfo.getUpNum()));
        // Both branches set the drawable, so a recycled row never keeps the previous entry's
        // praised icon.
        if (mobileCommentInfo.isUp()) {
            viewHodler.getViewPraiseIcon().setBackgroundResource(R.drawable.icon_list_praise_ed);
        } else {
            viewHodler.getViewPraiseIcon().setBackgroundResource(R.drawable.icon_list_praise_no);
        }
        viewHodler.getTvMsgCount().setText(UtilTools.number2String(mobileCommentInfo.getReplyNum()));
        // The dot marking new replies is set on every bind for the same reason; the reply click
        // clears both the flag and the dot.
        if (mobileCommentInfo.isHasNewReply()) {
            viewHodler.getViewMsgCircle().setVisibility(View.VISIBLE);
        } else {
            viewHodler.getViewMsgCircle().setVisibility(View.GONE);
        }
        // Passes the user's score to the custom rating bar; any scaling or rounding is up to that
        // view.
        viewHodler.getMrb().setRating(mobileCommentInfo.getUserScore());

        return convertView;
    }

    /**
     * One holder per inflated row, which also serves as the click listener for all five clickable
     * views; onClick tells them apart by comparing the clicked view against the stored references.
     */
    public class MyCommentsViewHolder implements View.OnClickListener {
        private View mContentView;

        /**
         * Bound to the main looper, so a Runnable posted from setUpdateStatus always touches the
         * views on the UI thread, whatever thread called it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The app shown in this row; it is replaced by refresh(m) on every bind, and when null the
         * app half is left as it was and the button is disabled.
         */
        MobileAppInfo mMobileInfo;

        /**
         * The download task for this app's package and version, found again on each refresh, or
         * created by the download button when none exists yet.
         */
        DownloadTask currentTask;
        /**
         * The listener currently attached to currentTask; it is built with this holder, and
         * refresh detaches it before looking up a new task.
         */
        DownloadCallbackListener downloadListener;
        /**
         * Computed by refresh and read by showStatus and handleDownloadBtnClick; when mMobileInfo
         * is null it keeps its old value, but the button is disabled then, so the click path
         * cannot reach it.
         */
        Const.AppStatusDis buttonStatus;

        /**
         * showStatus switches between this view and mCommonLoadingView, making one VISIBLE and the
         * other INVISIBLE, so the space a row takes stays the same in both states.
         */
        View mCommonContentView;
        View mCommonLoadingView;
        /**
         * Shown only in the patch-update state, where mAppSizeCheck shows the patch size instead
         * of the full package size.
         */
        FrameLayout mDownloadSizeOld;
        // 应用图标
        ImageView mAppIcon;
        // 应用角标
        ImageView mCornerIcon;
        // 应用名称
        TextView mAppTitle;
        // 预约下载的描述
        TextView mTvAppointment;
        // 应用大小
        TextViewDelLine mAppSize;
        /**
         * Shows the full package size in most states and the patch file size in the patch-update
         * state.
         */
        TextView mAppSizeCheck;
        // 应用下载次数
        TextView mAppDownloadNumber;
        // 应用简介
        TextView mAppDesc;
        // 下载进度条
        SeekBar mDownloadProgress;
        // 下载进度
        TextView mDownloadSize;
        // 下载速度
        TextView mDownloadSpeed;
        // 应用下载按钮
        Button mAppDownloadBtn;

        /**
         * Starts the server-side delete of this comment; its listener is set in initClick.
         */
        View mViewDelete;
        /**
         * The app area of the row; a click on it opens the app's page through
         * UtilTools.newJumpInfoType.
         */
        View mViewAppLayout;

        /**
         * Stays -1 until getView calls setPosition, and is overwritten on every bind; all click
         * handlers index mDataList with it.
         */
        private int mPosition = -1;
        /**
         * The fields from here on are filled lazily by their getters, and each getter looks up its
         * view once and caches it for later binds.
         */
        private ImageView mViewIcon;
        private View mViewPraiseIcon;
        private View mViewMsgIcon;
        private View mViewMsgCircle;
        private TextView mTvName;
        private TextView mTvDevice;
        private TextView mTvCommentContent;
        private TextView mTvVersion;
        private TextView mTvTime;
        private TextView mTvPraiseCount;
        private TextView mTvMsgCount;
        private MyRatingBar3 mMrb;

        /**
         * Resolving the praise and reply icons here attaches their click listeners once per row,
         * because each getter sets the listener only on its first lookup.
         */
        public MyCommentsViewHolder(View contentView) {
            mContentView = contentView;
            getViewPraiseIcon();
            getViewMsgIcon();
        }

        /**
         * Attaches this holder to the three views that getView assigns directly; it must not run
         * before those fields are set.
         */
        private void initClick() {
            mAppDownloadBtn.setOnClickListener(this);
            mViewDelete.setOnClickListener(this);
            mViewAppLayout.setOnClickListener(this);
        }

        /**
         * Entry point from getView: stores the new app info, then rebuilds the app half of the row
         * from it.
         */
        public void refresh(MobileAppInfo m) {
            mMobileInfo = m;
            refresh();
        }

        /**
         * Also called with no argument after download actions and progress events, to re-read the
         * task state for the same app.
         */
        public void refresh() {
            if (mMobileInfo == null) {
                // With no app info, only the button is disabled and the rest of the app half keeps
                // whatever the recycled row showed; a disabled button also keeps
                // handleDownloadBtnClick from running on a null app.
                mAppDownloadBtn.setEnabled(false);
                return;
            }
            // The holder is reused across rows, so the old listener must come off the previous
            // task first; without this, that task's events would keep refreshing a row that now
            // shows another app.
            if (currentTask != null && downloadListener != null) {
                downloadListener.setUserTag(null);
                currentTask.removeDownloadListener(downloadListener);
                downloadListener = null;
            }
            // Looked up by package name and version code together, so a task for another version
            // of the same package is not matched and the row shows the download or update state
            // instead.
            currentTask = HiCommonService
                    .getInstance()
                    .getDownloadContext()
                    .getDownloadTaskByPackageNameAndVersionCode(mMobileInfo.getPackageName(), mMobileInfo.getVersionCode());

            // A fresh listener is attached only when a task exists; otherwise downloadListener
            // stays null and the next refresh skips the detach step.
            if (currentTask != null) {
                downloadListener = new DownloadCallbackListener(this);
                currentTask.addDownloadListener(downloadListener);
            }
            // app 图标
            if (SettingUtils.isNoPictureMode(HiAppBaseStore.context, false)
                    || TextUtils.isEmpty(mMobileInfo.getIconUrl())
                    || !mMobileInfo.getIconUrl().equals(mAppIcon.getTag())) {
                // Reloads when no-picture mode is on, when the URL is empty, or when the icon's
                // tag differs from the URL; the tag records the last URL loaded into this view, so
                // rebinding the same app skips a reload.
                ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(mMobileInfo.getIconUrl(), mAppIcon);
                // The tag is cleared in no-picture mode, so once that mode is turned off the tag
                // no longer matches and the real icon is loaded on the next bind.
                if (!SettingUtils.isNoPictureMode(HiAppBaseStore.context, false)) {
                    mAppIcon.setTag(mMobileInfo.getIconUrl());
                } else {
                    mAppIcon.setTag(null);
                }
            }
            // Corner values map as 0 to no badge, 3 to corner_first, 2 to corner_hot and 1 to
            // corner_new; any other value leaves the drawable already in the view untouched.
            if (mMobileInfo.getCornerType() == 0) {
                mCornerIcon.setImageDrawable(null);
            } else if (mMobileInfo.getCornerType() == 3) {
                mCornerIcon.setImageResource(R.drawable.corner_first);
            } else if (mMobileInfo.getCornerType() == 2) {
                mCornerIcon.setImageResource(R.drawable.corner_hot);
            } else if (mMobileInfo.getCornerType() == 1) {
                mCornerIcon.setImageResource(R.drawable.corner_new);
            }


            // app 名称
            mAppTitle.setText(UtilTools.stringCovert(mMobileInfo.getName()));
            // app size
            mAppSize.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
            // download number
            mAppDownloadNumber.setText(UtilTools.number2String(mMobileInfo.getDownloadNumber())
                        + mContext.getString(R.string.app_detail_unit_download_count));
            // A positive count fills the rating-count format, for example 1200 passed through
            // number2String; a count of zero or less shows the no-comment prompt instead.
            if (mMobileInfo.getCommentTimes() > 0) {
                mAppDesc.setText(String.format(mContext.getResources().getString(R.string.app_comment_list_header_rating_count),
                        UtilTools.number2String(mMobileInfo.getCommentTimes())));
            } else {
                mAppDesc.setText(R.string.comment_reply_prompt_no_comment);
            }
            // The status is derived from the app info by UtilTools and then drives both the look
            // of the button here and the action taken when it is clicked.
            buttonStatus = UtilTools.checkAppStatusDis(mMobileInfo);
            showStatus();
        }

        /**
         * Posts to the main thread; on a progress event with a task already known it only forces
         * the Pause display to redraw the progress and speed, while any other event, or a missing
         * task, does a full refresh that finds the task again. The lock guards only the post call,
         * not the Runnable's later run.
         */
        public synchronized void setUpdateStatus(final boolean isProgress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isProgress) {
                        if (currentTask == null) {
                            refresh();
                        } else {
                            buttonStatus = Const.AppStatusDis.AppStatusDis_Pause;
                            showStatus();
                        }
                    } else {
                        refresh();
                    }
                }
            });
        }

        /**
         * Draws the button, the size texts and the content or loading view for buttonStatus; it
         * reads mMobileInfo without a check, and refresh calls it only after its own null check.
         */
        private void showStatus() {
            // Fetched again here instead of reusing currentTask, and most cases use this task to
            // decide whether the appointment line is shown.
            DownloadTask task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(
                    mMobileInfo.getPackageName(), mMobileInfo.getVersionCode());
            switch (buttonStatus) {
                // Open state: full package size, the button labelled for the status, and the
                // content view shown.
                case AppStatusDis_Open:
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mAppDownloadBtn.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                    mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    // A subscribed task shows the appointment line and forces the content view
                    // visible; the same check ends most other cases.
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    break;
                // Download state: the button gets the prize label and a different background when
                // the prize flag is 1, and the plain download label otherwise.
                case AppStatusDis_Download:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(true);
					/* 奖品任务下载 */
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setText(R.string.app_detail_download_prize);
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setText(R.string.app_detail_download_download);
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    break;
                // Update state: laid out like Download, except that the label is always the update
                // string, with the prize flag choosing only the background.
                case AppStatusDis_Update:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(R.string.app_detail_download_update);
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    break;
                // Patch-update state: the only case that shows the old-size frame, and
                // mAppSizeCheck gets the patch file size instead of the package size.
                case AppStatusDis_Patch_Update:
                    mDownloadSizeOld.setVisibility(View.VISIBLE);
                    if (null != mAppSizeCheck && mMobileInfo != null && null != mAppSizeCheck) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPatchFileSize()));
                    }
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(R.string.app_detail_download_update);
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    // This status string replaces the update label set a few lines above, so it is
                    // the final text on the button in this case.
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    break;
                // Waiting and Pause share one layout: the loading view with progress,
                // downloaded/total size and live speed, while the button label comes from the
                // status.
                case AppStatusDis_Waiting:
                case AppStatusDis_Pause:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    // The swap happens only when the loading view is INVISIBLE, which avoids
                    // resetting visibility on every progress tick once the row is already in
                    // loading mode.
                    if (mCommonLoadingView.getVisibility() == View.INVISIBLE) {
                        mCommonContentView.setVisibility(View.INVISIBLE);
                        mCommonLoadingView.setVisibility(View.VISIBLE);
                    }
                    if (currentTask != null) {
                        // The task's progress is cast to int before being handed to the bar.
                        mDownloadProgress.setProgress((int) currentTask.getProgress());
                    }
                    // For a patch task the total shown is the patch size, and only when it is
                    // above zero, otherwise the previous text stays; for other tasks the total is
                    // the full app size.
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                    } else {
                        if (currentTask != null) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getAppSize()));
                        }
                    }
                    if (currentTask != null) {
                        // The task's speed is formatted by KB2Speed, which takes the speed as its
                        // input.
                        mDownloadSpeed.setText(UtilTools.KB2Speed(currentTask.getSpeed()));
                    }
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    // Always hidden here, without the subscribe check that the other cases use.
                    mTvAppointment.setVisibility(View.GONE);
                    break;
                // Retry state: the same progress and size display as Pause, but the speed line
                // shows the paused string instead of a live rate.
                case AppStatusDis_Retry:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.INVISIBLE);
                    mCommonLoadingView.setVisibility(View.VISIBLE);
                    if (currentTask != null) {
                        mDownloadProgress.setProgress((int) currentTask.getProgress());
                    }
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                    } else {
                        if (currentTask != null) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getAppSize()));
                        }
                    }
                    mDownloadSpeed.setText(R.string.download_paused);
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    break;
                // Continue state: a subscribed currentTask keeps the content view, and otherwise
                // the loading view shows progress, sizes and the paused string.
                case AppStatusDis_Continue:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    if (UtilTools.isSubscribeTask(currentTask)) {
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mCommonContentView.setVisibility(View.INVISIBLE);
                        mCommonLoadingView.setVisibility(View.VISIBLE);
                        mDownloadProgress.setProgress((int) currentTask.getProgress());
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                        } else {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getAppSize()));
                        }
                        mDownloadSpeed.setText(R.string.download_paused);
                    }
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    if (UtilTools.isSubscribeTask(task)) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mCommonContentView.setVisibility(View.VISIBLE);
                        mCommonLoadingView.setVisibility(View.INVISIBLE);
                    } else {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                    break;
                // Install state: besides the usual layout, it clears the subscription mark on
                // currentTask, so a finished download no longer counts as an appointment.
                case AppStatusDis_Install:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(true);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                    mTvAppointment.setVisibility(View.GONE);
                    break;
                // Installing state: the same as Install, except that the button is disabled so no
                // second action can start while installing.
                case AppStatusDis_Installing:
                    if (null != mAppSizeCheck && mMobileInfo != null) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    }
                    mDownloadSizeOld.setVisibility(View.GONE);
                    if (mMobileInfo.getPrizeFlag() == 1) {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.button_list_menu_selector_new));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    } else {
                        mAppDownloadBtn.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                    mAppDownloadBtn.setEnabled(false);
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                    mTvAppointment.setVisibility(View.GONE);
                    break;
                // Patching state: only the label changes, and the visibility of the size and
                // progress views stays as the previous status left it.
                case AppStatusDis_Patching:
                    mAppDownloadBtn.setText(UtilTools.getStringByAppStatusDis(mContext, buttonStatus));
                    break;
                default:
                    break;
            }
        }

        /**
         * Called by getView on every bind; the logged value is the adapter position.
         */
        public void setPosition(int position) {
            HiLog.d("CEXX ---> position : " + position);
            mPosition = position;
        }

        /**
         * Like the getters below, looks the view up only on the first call and then returns the
         * cached reference.
         */
        public ImageView getViewIcon() {
            if (mViewIcon == null) {
                mViewIcon = (ImageView) mContentView.findViewById(R.id.app_comment_list_item_app_icon);
            }
            return mViewIcon;
        }

        /**
         * The listener is attached only on the first lookup, which the constructor triggers, so
         * each row registers it once.
         */
        public View getViewPraiseIcon() {
            if (mViewPraiseIcon == null) {
                mViewPraiseIcon = (View) mContentView.findViewById(R.id.app_comment_list_item_praise_icon);
                mViewPraiseIcon.setOnClickListener(this);
            }
            return mViewPraiseIcon;
        }

        /**
         * Same pattern as the praise icon: the first lookup, run from the constructor, registers
         * this holder as the reply-icon listener.
         */
        public View getViewMsgIcon() {
            if (mViewMsgIcon == null) {
                mViewMsgIcon = (View) mContentView.findViewById(R.id.app_comment_list_item_msg_icon);
                mViewMsgIcon.setOnClickListener(this);
            }
            return mViewMsgIcon;
        }

        /**
         * Used by getView to show or hide the new-reply dot, and by the reply click to hide it.
         */
        public View getViewMsgCircle() {
            if (mViewMsgCircle == null) {
                mViewMsgCircle = (View) mContentView.findViewById(R.id.app_comment_list_item_msg_circle);
            }
            return mViewMsgCircle;
        }

        public TextView getTvName() {
            if (mTvName == null) {
                mTvName = (TextView) mContentView.findViewById(R.id.app_comment_list_item_name);
            }
            return mTvName;
        }

        public TextView getTvDevice() {
            if (mTvDevice == null) {
                mTvDevice = (TextView) mContentView.findViewById(R.id.app_comment_list_item_device);
            }
            return mTvDevice;
        }

        /**
         * getView calls this and the other comment getters on each bind, so after the first bind
         * the fields are set for the click handlers that use them directly.
         */
        public TextView getTvCommentContent() {
            if (mTvCommentContent == null) {
                mTvCommentContent = (TextView) mContentView.findViewById(R.id.app_comment_list_item_comment_content);
            }
            return mTvCommentContent;
        }

        public TextView getTvVersion() {
            if (mTvVersion == null) {
                mTvVersion = (TextView) mContentView.findViewById(R.id.app_comment_list_item_version);
            }
            return mTvVersion;
        }

        public TextView getTvTime() {
            if (mTvTime == null) {
                mTvTime = (TextView) mContentView.findViewById(R.id.app_comment_list_item_time);
            }
            return mTvTime;
        }

        public TextView getTvPraiseCount() {
            if (mTvPraiseCount == null) {
                mTvPraiseCount = (TextView) mContentView.findViewById(R.id.app_comment_list_item_praise_count);
            }
            return mTvPraiseCount;
        }

        public TextView getTvMsgCount() {
            if (mTvMsgCount == null) {
                mTvMsgCount = (TextView) mContentView.findViewById(R.id.app_comment_list_item_msg_count);
            }
            return mTvMsgCount;
        }

        public MyRatingBar3 getMrb() {
            if (mMrb == null) {
                mMrb = (MyRatingBar3) mContentView.findViewById(R.id.app_comment_list_item_comment_rating);
            }
            return mMrb;
        }

        /**
         * Tells the clickable views apart by identity; every branch except the download button
         * reads the entry at mPosition, so it relies on setPosition having run for this row.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(mViewPraiseIcon)) {
                // A login status of 0 lets the praise go ahead; any other value starts the login
                // flow instead and nothing else changes.
                if (HiAppBaseStore.mApp.getLoginStatus() == 0) {
                    final MobileCommentInfo mobileCommentInfo = mDataList.get(mPosition).getMobileCommentInfo();
                    // An entry already marked as praised only shows a toast, and no request is
                    // sent.
                    if (mobileCommentInfo.isUp()) {
                        HiLog.d("CEXX => mViewPraiseIcon => 00");
                        UtilTools.showMyToast(
                                mContext,
                                mContext.getString(R.string.app_comment_list_prompt_have_praised),
                                false, 0);
                    } else {
                        HiLog.d("CEXX => mViewPraiseIcon => 01");
                        // Updates first and confirms later: the icon, the flag and the count
                        // change at once, for example 4 becoming 5, before the server replies; the
                        // callback undoes this if needed.
                        mViewPraiseIcon
                                .setBackgroundResource(R.drawable.icon_list_praise_ed);
                        // 调整按钮状态
                        mobileCommentInfo.setUp(true);
                        // 调整赞数
                        mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() + 1);
                        // mTvPraiseCount is not null here, since getView called getTvPraiseCount
                        // when the row was bound.
                        mTvPraiseCount.setText(String.valueOf(mobileCommentInfo.getUpNum()));
                        // The request carries only the comment id; the anonymous listener keeps
                        // the holder position from the moment of the click so it can tell later
                        // whether this row still shows the same entry.
                        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).handleMobileComment(
                                1, "", mobileCommentInfo.getCommentId(),
                                new DataRetrieveListener() {
                                    // 只刷新当前的item列表项
                                    int positionRecord = mPosition;

                                    // Runs when the service replies; if the holder still shows the
                                    // position captured at click time, both the data and the views
                                    // are corrected, and otherwise only the captured entry's data
                                    // is fixed.
                                    public void dataRetrieved(int requestId, Object object) {

                                        if (positionRecord == mPosition) {
                                            MobileCommonResultReply reply = (MobileCommonResultReply) object;
                                            HiLog.d("CEXX => handleMobileComment => reply.getErrorData : " + reply.getErrorData());
                                            // With no error, a reply saying the comment was
                                            // already praised takes back the extra count, for
                                            // example 5 back to 4, and leaves the praised flag and
                                            // icon set.
                                            if (reply.getErrorData() == null) {
                                                if(reply.isUp()){
                                                    // 已赞过，恢复原有赞数量
                                                    mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() - 1);
                                                    mTvPraiseCount.setText(String.valueOf(mobileCommentInfo.getUpNum()));
                                                    UtilTools.showMyToast(
                                                            mContext,
                                                            mContext.getString(R.string.app_comment_list_prompt_have_praised),
                                                            false, 0);
                                                }
                                            } else {
                                                // 赞失败，恢复原有状态和赞数量
                                                mobileCommentInfo.setUp(false);
                                                // On error the click is fully undone: the flag is
                                                // cleared, the count drops by one and the icon
                                                // returns to unpraised.
                                                mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() - 1);
                                                mViewPraiseIcon.setBackgroundResource(R.drawable.icon_list_praise_no);
                                                mTvPraiseCount.setText(String.valueOf(mobileCommentInfo.getUpNum()));
                                            }
                                        } else if (((MobileCommonResultReply) object).getErrorData() != null) {
                                            // The row now shows another entry, so only the
                                            // captured entry's data is restored, and getView draws
                                            // it correctly when that entry is bound again.
                                            mobileCommentInfo.setUp(false);
                                            mobileCommentInfo.setUpNum(mobileCommentInfo.getUpNum() - 1);
                                        }
                                    }
                                });
                    }
                } else {
                    LoginUtils.getInstance().startLogin();
                }
            } else if (v.equals(mViewMsgIcon)) {
                // Opening the replies clears the new-reply flag in the data and hides the dot at
                // once, so a later rebind does not show it again.
                final MobileCommentInfo mobileCommentInfo = mDataList.get(mPosition).getMobileCommentInfo();
                mobileCommentInfo.setHasNewReply(false);
                getViewMsgCircle().setVisibility(View.GONE);
                Intent intent = new Intent(mContext, CommentReplyActivity.class);
                // The comment and its app go to the reply screen as extras under these keys, and
                // the screen is started with request code 1.
                intent.putExtra("key_header_comment_info", mobileCommentInfo);
                intent.putExtra("key_mobile_app_info", mDataList.get(mPosition).getMobileAppInfo());
                mContext.startActivityForResult(intent, 1);
            } else if (v.equals(mAppDownloadBtn)) {
                // Acts on buttonStatus as computed by the last refresh, not on a fresh lookup.
                handleDownloadBtnClick();
            } else if (v.equals(mViewDelete)) {
                // The entry object itself is captured, not the position, so the removal in the
                // callback hits the right entry even if the list shifted or the holder was rebound
                // meanwhile.
                final MobileCommentAppInfo mcai = mDataList.get(mPosition);
                final MobileCommentInfo mci = mcai.getMobileCommentInfo();
                // 删除已发表的评论
                AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).handleMobileComment(3, "",
                        mci.getCommentId(), new DataRetrieveListener() {

                            public void dataRetrieved(int requestId, Object object) {
                                MobileCommonResultReply reply = (MobileCommonResultReply) object;
                                // Only a reply without error data removes the entry and refreshes
                                // the list; a failure keeps the row and shows the failure toast.
                                if (reply.getErrorData() == null) {
                                    mDataList.remove(mcai);
                                    notifyDataSetChanged();
                                    UtilTools.showMyToast(mContext,
                                            mContext.getString(R.string.my_comments_prompt_delete_suc), false, 0);
                                } else {
                                    UtilTools.showMyToast(mContext,
                                            mContext.getString(R.string.my_comments_prompt_delete_fai), false, 0);
                                }
                            }
                        });
            } else if (v.equals(mViewAppLayout)) {
                // Rows without app info ignore the click; otherwise the position is passed as a
                // string together with the action code used throughout this adapter.
                MobileAppInfo mobileAppInfo = mDataList.get(mPosition).getMobileAppInfo();
                if (mobileAppInfo != null) {
                    UtilTools.newJumpInfoType(
                            mobileAppInfo,
                            String.valueOf(mPosition),
                            mContext,//activity
                            "25",//actioncode
                            false);
                }
            }
        }

        /**
         * Runs the action that matches the label showStatus drew; most actions end with refresh so
         * the button moves to its next state at once.
         */
        private void handleDownloadBtnClick() {
            switch (buttonStatus) {
                case AppStatusDis_Open:
                    // Launches the installed app by package name, then refreshes in case its
                    // status has changed.
                    UtilTools.runApk(mContext, mMobileInfo.getPackageName());
                    refresh();
                    break;
                case AppStatusDis_Download:
                    // A task is created only when none exists for this package and version; the
                    // Update and Patch-update cases call the same helper but pass 1 instead of 0
                    // as the second argument.
                    if (currentTask == null) {
                        currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 0, "25", "", HiAppBaseStore.PERMISSION, false, -1,
                                false, false, "", -1L);
                    }
                    // Starts at once on Wi-Fi or when the task was already subscribed, clearing
                    // the subscription first; otherwise flow type 0 asks through a dialog, 2
                    // starts anyway and 1 only marks the task as subscribed; any other flow type
                    // does nothing.
                    if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
                        if (UtilTools.isSubscribeTask(currentTask)) {
                            UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                        }
                        // The callback refreshes again when the download helper reports back,
                        // while the direct refresh after it shows the change right away.
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 0) {
                        // The dialog's first listener marks the task as subscribed, the second
                        // starts the download; both then refresh so the row shows the chosen
                        // state.
                        OrderDownloadDialog orderDownloadDialog = new OrderDownloadDialog(
                                mContext,
                                new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                                        refresh();
                                    }
                                },
                                new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                                            @Override
                                            public void cpdDownloadRefresh(int actionType) {
                                                refresh();
                                            }
                                        }, -1);
                                        refresh();
                                    }
                                }, currentTask);
                        orderDownloadDialog.show();
                    } else if (SettingUtils.getFlowType(mContext) == 2) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 1) {
                        // Marking the task as subscribed records it without starting a download,
                        // and the refresh then shows the appointment line.
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        refresh();
                    }

                    break;
                // Update follows the same decision order as Download, with the task built by
                // passing 1 as the second argument.
                case AppStatusDis_Update:
                    if (currentTask == null) {
                        currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 1, "25", "", HiAppBaseStore.PERMISSION, false, -1,
                                false, false, "", -1L);
                    }
                    if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
                        if (UtilTools.isSubscribeTask(currentTask)) {
                            UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                        }
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 0) {
                        OrderDownloadDialog orderDownloadDialog = new OrderDownloadDialog(
                                mContext,
                                new OrderDownloadDialog.OnOrderClickListener() {
                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                                        refresh();
                                    }
                                },
                                new OrderDownloadDialog.OnOrderClickListener() {
                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                                            @Override
                                            public void cpdDownloadRefresh(int actionType) {
                                                refresh();
                                            }
                                        }, -1);
                                        refresh();
                                    }
                                }, currentTask);
                        orderDownloadDialog.show();
                    } else if (SettingUtils.getFlowType(mContext) == 2) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 1) {
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        refresh();
                    }
                    break;
                // Patch update takes exactly the same path as a full update, including how the
                // task is created.
                case AppStatusDis_Patch_Update:
                    if (currentTask == null) {
                        currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 1,
                                "25", "", HiAppBaseStore.PERMISSION, false, -1,
                                false, false, "", -1L);
                    }
                    if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
                        if (UtilTools.isSubscribeTask(currentTask)) {
                            UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                        }
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                   } else if (SettingUtils.getFlowType(mContext) == 0) {
                        OrderDownloadDialog orderDownloadDialog = new OrderDownloadDialog(
                                mContext,
                                new OrderDownloadDialog.OnOrderClickListener() {
                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                                        refresh();
                                    }
                                },
                                new OrderDownloadDialog.OnOrderClickListener() {
                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                                            @Override
                                            public void cpdDownloadRefresh(int actionType) {
                                                refresh();
                                            }
                                        }, -1);
                                        refresh();
                                    }
                                }, currentTask);
                        orderDownloadDialog.show();
                    } else if (SettingUtils.getFlowType(mContext) == 2) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 1) {
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        refresh();
                    }
                    break;
                case AppStatusDis_Waiting:
                case AppStatusDis_Pause:
                    // While waiting or running, the button pauses the current task, and the
                    // refresh then draws the paused state.
                    HiCommonService.getInstance().getDownloadService().pauseDownloadTask(currentTask);
                    refresh();
                    break;
                case AppStatusDis_Retry:
                case AppStatusDis_Continue:
                    // Retry and Continue resume the existing task with the same Wi-Fi and
                    // flow-type rules as Download, but never create a task.
                    if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
                        if (UtilTools.isSubscribeTask(currentTask)) {
                            UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
                        }
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 0) {
                        OrderDownloadDialog orderDownloadDialog = new OrderDownloadDialog(
                                mContext,
                                new OrderDownloadDialog.OnOrderClickListener() {
                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                                        refresh();
                                        if (currentTask != null) {
                                            // Choosing to subscribe here also removes the
                                            // download's notification, found by its task id cast
                                            // to int.
                                            DownloadNotificationManager.getInstance(HiAppBaseStore.mApp)
                                                    .cancelNotification((int) currentTask.getTaskId());
                                        }
                                    }
                                },
                                new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View v, boolean ischeck) {
                                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                                            @Override
                                            public void cpdDownloadRefresh(int actionType) {
                                                refresh();
                                            }
                                        }, -1);
                                        refresh();
                                    }
                                }, currentTask);
                        orderDownloadDialog.show();
                    } else if (SettingUtils.getFlowType(mContext) == 2) {
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int actionType) {
                                refresh();
                            }
                        }, -1);
                        refresh();
                    } else if (SettingUtils.getFlowType(mContext) == 1) {
                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        refresh();
                    }
                    break;
                case AppStatusDis_Install:
                    // Hands the downloaded task to the install helper, then refreshes so the row
                    // moves toward the installing state.
                    UtilTools.installClick(currentTask);
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }
}
