/*
 * Binds one row of an app list to a MobileAppInfo and its matching DownloadTask, and turns button
 * taps into download, update, pause, install, open or appointment actions. The order of calls
 * matters: initView looks up the child views and records the row type, wash flag and provider, and
 * initClick then attaches the listeners. After that, refresh(info, divider, position) or refresh()
 * fills the row. refresh looks up the task by package name and version code, registers a
 * DownloadCallbackListener on it, and derives buttonStatus with UtilTools.checkAppStatusDis.
 * showStatus then sets visibility, labels and progress for that status. Click handlers and
 * setUpdateStatus call refresh again, so the row follows task changes.
 */
package com.zalmevik.hiphone.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.listener.DownloadCallbackListener;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the views of one list row plus the state shared by the click handlers and showStatus: the
 * bound MobileAppInfo, the DownloadTask found for it, and the buttonStatus last derived from them.
 * The fields are package-private or public so the surrounding code can set things such as
 * parentType and parentMsg before a refresh.
 */
public class AppItemHolder {
    /**
     * mCommonContentView and the next field are swapped by showStatus. Idle states show the
     * content and leave the loading view INVISIBLE, while retry, continue, pause and waiting
     * switch to the loading view that holds the progress bar, size and speed.
     */
    View mCommonContentView;
    View mCommonLoadingView;
    ImageView mAppIcon;
    ImageView mCornerIcon;
    TextView mAppTitle;
    TextView mAppointmentedConut;
    TextView mTvAppointment;
    /**
     * Shown inside mDownloadSizeOld. For a patch update it keeps the full package size, which
     * refresh wrote, next to the patch size in mAppSizeCheck.
     */
    TextViewDelLine mAppSize;
    TextView mAppSizeBigPic;
    TextView mAppSizeCheck;
    View mDownloadLine;
    TextView mAppDownloadNumber;
    TextView mAppiontmentOnline;
    TextView mAppDesc;
    ImageView mRecommendPic;
    CheckBox mStoreCB;
    /**
     * Disabled in initView so it only mirrors task progress and cannot be dragged.
     */
    SeekBar mDownloadProgress;
    TextView mDownloadSize;
    TextView mDownloadSpeed;
    Button mAppDownloadBtn;
    TextView mAppointment;
    FrameLayout mDownloadSizeOld;
    View mAppointmentLine;
    TextView mOrder;
    /**
     * Optional bottom progress bar. When it is present, the pause and waiting states replace the
     * button label with a percentage.
     */
    private ProgressBar mPbBottomDownload;

    /**
     * The listener this holder attached to currentTask. refresh removes it from the old task
     * before looking up a new one, so a replaced task does not keep calling back into this row.
     */
    DownloadCallbackListener downloadListener;

    /**
     * Set by refresh through checkAppStatusDis, or forced to Pause by setUpdateStatus. Both the
     * click switch in initClick and showStatus branch on it, so the tap action always matches the
     * state last drawn.
     */
    Const.AppStatusDis buttonStatus;
    MobileAppInfo mMobileInfo;
    /**
     * May be null when no task exists yet. Click handlers for download, update, patch update and
     * appointment create one on demand, and refresh replaces it with whatever the download context
     * returns for the current package and version.
     */
    DownloadTask currentTask;
    Context mContext;
    /**
     * parentType and parentMsg are passed into task creation. parentType also decides the value of
     * from on click and whether the divider is hidden in refresh(info, divider, position).
     */
    public String parentType;
    public String parentMsg;
    View dividerLine;
    /**
     * The Handler that setUpdateStatus posts its redraw work to.
     */
    private Handler handler;
    /**
     * -1 means no rank prefix. Any other value is prepended to the title, so 3 with the name "Foo"
     * gives "3.Foo".
     */
    int sortNumber = -1;
    String serviceProvider;
    boolean isWash;

    /**
     * Callback shape for supplying a parent message string for a given item and its list position.
     */
    public interface GetParentMsgListener {
        String getParentMsg(MobileAppInfo info, int position);
    }


    /**
     * Row layout type recorded in initView. The value 2 sets the download button text colour as
     * soon as the views are bound.
     */
    private int mType = 1;
    /**
     * Source code passed to task creation. It starts at -1 and is reassigned on each click only
     * when one of the branches in initClick matches; otherwise, being a field, it keeps the value
     * an earlier click left.
     */
    private int from = -1;

    /**
     * The context supplies resources, strings and dialogs for this row. The handler is kept for
     * setUpdateStatus.
     */
    public AppItemHolder(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
    }

    /**
     * Must run before initClick and refresh, because they dereference the fields found here.
     * findViewById returns null for ids missing from the given layout, which is why later code
     * null-checks many of these views. It does not check mAppTitle, mAppIcon, mCornerIcon,
     * mAppDownloadNumber, mDownloadSpeed or the two common views, so any layout used with this
     * holder must contain those.
     */
    public void initView(View convertView, int type, boolean iswash, String serviceProvider) {
        mCommonContentView = (View) convertView
                .findViewById(R.id.item_app_list_view_content);
        mCommonLoadingView = (View) convertView
                .findViewById(R.id.item_app_list_view_loading);

        mDownloadSizeOld = (FrameLayout) convertView
                .findViewById(R.id.fl_app_list_size_tx_old);
        mAppIcon = (ImageView) convertView
                .findViewById(R.id.app_list_icon);
        mCornerIcon = (ImageView) convertView
                .findViewById(R.id.corner_img);
        mAppTitle = (TextView) convertView
                .findViewById(R.id.app_list_title);
        mTvAppointment = (TextView) convertView
                .findViewById(R.id.app_list_appointment_des);
        mAppSize = (TextViewDelLine) convertView
                .findViewById(R.id.app_list_size_tx);
        mAppointmentedConut = (TextView) convertView
                .findViewById(R.id.app_list_size_appointment);
        mAppSizeBigPic = (TextView) convertView
                .findViewById(R.id.app_list_size_tx_big_pic);
        mAppSizeCheck = (TextView) convertView
                .findViewById(R.id.app_list_size_tx_new);
        mDownloadLine = (View) convertView
                .findViewById(R.id.app_list_download_line);
        mAppointmentLine = (View) convertView
                .findViewById(R.id.app_list_appointment_line);
        mAppDownloadNumber = (TextView) convertView
                .findViewById(R.id.app_list_download_tx);

        mAppiontmentOnline = (TextView) convertView
                .findViewById(R.id.app_list_download_appiontment_online);
        mAppDesc = (TextView) convertView
                .findViewById(R.id.app_list_content_tx);
        mRecommendPic = (ImageView) convertView
                .findViewById(R.id.recommend_pic);
        mStoreCB = (CheckBox) convertView
                .findViewById(R.id.app_list_store);
        mDownloadProgress = (SeekBar) convertView
                .findViewById(R.id.app_list_seekbar);
        // The seek bar is display-only; progress is pushed into it from currentTask by showStatus.
        mDownloadProgress.setEnabled(false);
        mDownloadSize = (TextView) convertView
                .findViewById(R.id.app_list_download_size);
        mAppointment = (TextView) convertView.
                findViewById(R.id.app_list_textview_order);
        mDownloadSpeed = (TextView) convertView
                .findViewById(R.id.app_list_download_speed);
        mAppDownloadBtn = (Button) convertView
                .findViewById(R.id.app_list_button);
        mPbBottomDownload = (ProgressBar) convertView.findViewById(R.id.app_detail_bottom_rl_progressbar);
        mType = type;
        isWash = iswash;
        this.serviceProvider = serviceProvider;
        // Type 2 sets the button text colour up front. showStatus later sets the same colour
        // resource in most states as well.
        if (mType == 2) {
            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
        }
        // Optional; refresh(info, divider, position) checks it for null before toggling it.
        dividerLine = convertView.findViewById(R.id.type_dividerline);
    }

    /**
     * Starts currentTask or defers it, depending on network and settings. Without Wi-Fi, and when
     * the task is not already a subscribe task, the outcome depends on SettingUtils.getFlowType.
     * With 0, a dialog asks the user to defer or download now. With 2, the download starts at
     * once. With 1, the task is only marked as a subscribe task. Any other value does nothing.
     * With Wi-Fi, or for an already subscribed task, the flag is cleared and the download starts.
     * Each path ends in refresh, either directly or through the CPDListener callback.
     */
    private void clickDownload() {

        // A task that is already subscribed skips the prompt even on mobile data, so a second tap
        // on a deferred task starts it through the else branch below.
        if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(currentTask)) {

            // getFlowType is read again for each else-if, so the branches compare against the
            // setting as it stands at each check.
            if (SettingUtils.getFlowType(mContext) == 0) {

                // The first listener is the defer choice and the second is the download-now
                // choice. The dialog also receives currentTask itself.
                OrderDownloadDialog dialog = new OrderDownloadDialog(mContext,
                        new OrderDownloadDialog.OnOrderClickListener() {

                            @Override
                            public void onClick(View v, boolean isChecked) {

                                // Marks the task as subscribed instead of starting it. The refresh
                                // redraws the row, and showStatus shows mTvAppointment for
                                // subscribe tasks.
                                UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                                refresh();

                            }
                        }, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean isChecked) {

                        // Starts the download now. The CPDListener redraws the row when the
                        // download call reports back; the trailing -1 is passed the same way at
                        // every call site in this file.
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int status) {
                                refresh();

                            }
                        }, -1);

                    }
                }, currentTask);

                // The dialog is non-blocking; nothing further happens here until one of its
                // listeners fires.
                dialog.show();

            } else if (SettingUtils.getFlowType(mContext) == 2) {

                // Setting value 2 downloads on mobile data without asking.
                UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                    @Override
                    public void cpdDownloadRefresh(int status) {
                        refresh();

                    }
                }, -1);

            } else if (SettingUtils.getFlowType(mContext) == 1) {
                //无流量
                UtilTools.updateDownloadTaskSubscribeType(currentTask, true);

                // Setting value 1 never downloads on mobile data; the task is only queued as
                // subscribed and the row is redrawn.
                refresh();

            }
        } else {
            // Clears the subscribe flag before starting. Otherwise showStatus would still draw the
            // deferred label over a running download.
            if (UtilTools.isSubscribeTask(currentTask)) {
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
            }

            // Reached on Wi-Fi or for a task already marked as subscribed; either way the download
            // starts now.
            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                @Override
                public void cpdDownloadRefresh(int status) {
                    refresh();

                }
            }, -1);
        }
    }


    /**
     * Resumes currentTask for the Continue and Retry statuses, with the same network and setting
     * rules as clickDownload. The one difference is in the defer choice of the dialog, which also
     * cancels the download notification for the task. Unlike the download path, no task is created
     * here, so it relies on refresh having found one.
     */
    private void clickRetry() {
        if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(currentTask)) {

            if (SettingUtils.getFlowType(mContext) == 0) {

                // Same defer-or-download-now dialog as in clickDownload, built for the task being
                // resumed.
                OrderDownloadDialog dialog = new OrderDownloadDialog(mContext, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean isChecked) {

                        UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                        refresh();
                        if (currentTask != null) {
                            // The notification id is the task id cast to int, so a task id of 5
                            // cancels notification 5. The null check matters because a deferred
                            // task might not have been found by the last refresh.
                            DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) currentTask.getTaskId());
                        }
                    }
                }, new OrderDownloadDialog.OnOrderClickListener() {

                    @Override
                    public void onClick(View v, boolean isChecked) {

                        // Download-now choice; resumes the existing task and redraws when the call
                        // reports back.
                        UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                            @Override
                            public void cpdDownloadRefresh(int status) {
                                refresh();

                            }
                        }, -1);
                    }
                }, currentTask);

                dialog.show();

            } else if (SettingUtils.getFlowType(mContext) == 2) {

                // Setting value 2 resumes on mobile data without a prompt.
                UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                    @Override
                    public void cpdDownloadRefresh(int status) {
                        refresh();

                    }
                }, -1);

            } else if (SettingUtils.getFlowType(mContext) == 1) {
                // Setting value 1 only marks the task as deferred; unlike the dialog path, no
                // notification is cancelled here.
                UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
                refresh();
            }
        } else {

            // Clears a pending defer flag before resuming so showStatus stops showing the
            // subscribe label.
            if (UtilTools.isSubscribeTask(currentTask)) {
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
            }

            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                @Override
                public void cpdDownloadRefresh(int status) {
                    refresh();
                }
            }, -1);
        }
    }

    /**
     * Attaches the row's click listeners and must follow initView. The button action is chosen
     * from buttonStatus as last drawn, so a tap matches the label the user saw. The favourite
     * checkbox listener is added only when the layout has one.
     */
    public void initClick() {
        mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wash flag wins and gives from = 0. Otherwise, for the specific provider
                // string, parentType "6" gives 2 and "21" gives 1. Any other combination leaves
                // from unchanged.
                if (isWash) {
                    from = 0;
                } else if ("tencent".equals(serviceProvider)) {
                    if ("6".equals(parentType)) {
                        from = 2;
                    } else if ("21".equals(parentType)) {
                        from = 1;
                    }
                }
                // For Download the task is created with kind 0, and for both update statuses with
                // kind 1. Creation happens only when refresh found no task, so an existing task
                // for this package and version is reused.
                switch (buttonStatus) {
                    case AppStatusDis_Download:
                        if (currentTask == null) {
                            // Builds a new task from the bound app info, the parent context, the
                            // global permission value and the computed from.
                            currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 0, parentType, parentMsg,
                                    HiAppBaseStore.PERMISSION, false, from, isWash, false, "", -1);
                        }
                        clickDownload();
                        break;
                    case AppStatusDis_Update:
                        if (currentTask == null) {
                            currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 1, parentType, parentMsg,
                                    HiAppBaseStore.PERMISSION, false, from, isWash, false, "", -1);
                        }
                        clickDownload();
                        break;
                    case AppStatusDis_Patch_Update:
                        if (currentTask == null) {
                            currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 1, parentType, parentMsg,
                                    HiAppBaseStore.PERMISSION, false, from, isWash, false, "", -1);
                        }
                        clickDownload();
                        break;
                    // Continue and Retry reuse the task found by refresh; clickRetry handles the
                    // network prompt.
                    case AppStatusDis_Continue:
                        clickRetry();
                        break;
                    case AppStatusDis_Retry:
                        clickRetry();
                        break;
                    // In this holder the Pause status is the drawing used while a download runs
                    // (label "pause" or a percentage), so tapping it pauses the running task and
                    // then redraws.
                    case AppStatusDis_Pause:
                        HiCommonService.getInstance().getDownloadService().pauseDownloadTask(currentTask);
                        refresh();
                        break;
                    case AppStatusDis_Install:
                        // Hands the downloaded task to the installer helper, then redraws so the
                        // row can move to installing or open.
                        UtilTools.installClick(currentTask);
                        refresh();

                        break;
                    case AppStatusDis_Open:
                        // Launches the installed app by the package name from the bound info.
                        UtilTools.runApk(mContext, mMobileInfo.getPackageName());
                        refresh();

                        break;

                    // Booking an upcoming app creates a kind-0 task if none exists and hands it to
                    // the download helper.
                    case AppStatusDis_Appointment: {

                        if (currentTask == null) {
                            currentTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileInfo, 0, parentType, parentMsg,
                                    HiAppBaseStore.PERMISSION, false, from, isWash, false, "", -1);
                        }

                        // The swap to the booked look happens immediately, before the download
                        // call reports back, so the row changes as soon as it is tapped.
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setVisibility(View.GONE);
                        }
                        if (mAppointment != null) {
                            mAppointment.setVisibility(View.VISIBLE);
                        }

                        if (currentTask != null) {
                            // The package name is captured before the call because the callback
                            // runs refresh first, and refresh reassigns currentTask. Reading it
                            // afterwards could give a different task or null.
                            final String appPackName = currentTask.getAppPackName();
                            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {

                                @Override
                                public void cpdDownloadRefresh(int status) {

                                    refresh();
                                    // After the redraw, the callback starts appointment timing and
                                    // reports the booking for the captured package with the fixed
                                    // code 11.
                                    UpdateNotificationUtil.startAppointmentTime(mContext);
                                    DataReportManager.getInstance().reportForumOrAppointment(appPackName, null, 11);
                                }
                            }, -1);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        // The favourite checkbox is optional in the layout.
        if (mStoreCB != null) {
            mStoreCB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Updates the local model before the server call, sending 1 for checked and 2
                    // for unchecked along with the id, favourite id and package name. The reply is
                    // only logged; the local flag and checkbox keep the new state whatever the
                    // server returns.
                    mMobileInfo.setFavorited(mStoreCB.isChecked());
                    AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).favoriteMobileApps(mMobileInfo.getId(), mStoreCB.isChecked() ? 1 : 2,
                            mMobileInfo.getFavoriteId(), mMobileInfo.getPackageName(), new DataRetrieveListener() {

                        @Override
                        public void dataRetrieved(int actionId, Object retrivedData) {
                            // A null reply is ignored. Otherwise an error reply logs its code and
                            // name, and a success logs the raw data, both at error level.
                            if (retrivedData != null) {
                                AppStoreDataReply data = (AppStoreDataReply) retrivedData;
                                if (data.getErrorData() != null) {
                                    HiLog.e("favoriteMobileApps Error :::"
                                            + data.getErrorData().getErrorCode() + " ::: "
                                            + data.getErrorData().getErrorName());
                                } else {
                                    HiLog.e("favoriteMobileApps "
                                            + data.getOriginalData());
                                }
                            }
                        }

                    });
                }
            });
        }
    }

    /**
     * Binds a new item to this row, sets the divider, and then redraws everything through
     * refresh(). The showdivider step runs first, but the parentType and position check below runs
     * after it and decides the final visibility whenever dividerLine exists.
     */
    public void refresh(MobileAppInfo mobileAppInfo, boolean showdivider,
                        int position) {

        // Must be set before refresh(), which returns early and disables the button when it is
        // null.
        mMobileInfo = mobileAppInfo;
        if (dividerLine != null) {
            if (showdivider) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
        }

        // the first item of channel types "13" and "11" has no divider
        if (!"13".equals(parentType) && !"11".equals(parentType) || position != 0) {
            if (dividerLine != null) {
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
        refresh();

    }

    /**
     * Redraws the whole row from mMobileInfo and the download service. A null item disables the
     * button and stops. Otherwise the old listener is detached and the task is looked up again by
     * package name and version code, and a fresh listener is attached when one is found. Icons,
     * corner badge, title, sizes, count and description are then filled, buttonStatus is derived,
     * and showStatus draws the status-specific views.
     */
    public void refresh() {
        if (mMobileInfo == null) {
            if (mAppDownloadBtn != null) {
                mAppDownloadBtn.setEnabled(false);
            }
            return;
        }
        // Detaching first keeps this holder from staying registered on a task it no longer shows,
        // for example after a row is reused for another app.
        if (currentTask != null && downloadListener != null) {
            // The user tag on the outgoing listener is cleared before removal, and the reference
            // is dropped so that a null lookup result leaves no listener behind.
            downloadListener.setUserTag(null);
            currentTask.removeDownloadListener(downloadListener);
            downloadListener = null;
        }
        // The lookup uses both package name and version code, so the task found must match the
        // exact version in the bound info.
        currentTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(
                mMobileInfo.getPackageName(), mMobileInfo.getVersionCode());
        if (currentTask != null) {
            // The new listener is built around this holder so that task events can reach this row.
            downloadListener = new DownloadCallbackListener(this);
            currentTask.addDownloadListener(downloadListener);
        }
        // Rows with a recommend picture also load the topic image; the icon logic that follows is
        // the same in both branches.
        if (mRecommendPic != null) {
            ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadTopicIcon(mMobileInfo.getRecommendPic(), mRecommendPic);

            // The icon is reloaded in no-picture mode, when the URL is empty, or when the view's
            // tag differs from the URL. With URL "a", a tag of "a" and pictures enabled, the
            // reload is skipped, which keeps a recycled row from re-fetching the same icon.
            if (SettingUtils.isNoPictureMode(HiAppBaseStore.context, false) || TextUtils.isEmpty(mMobileInfo.getIconUrl()) ||
                    !mMobileInfo.getIconUrl().equals(mAppIcon.getTag())) {
                ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(mMobileInfo.getIconUrl(), mAppIcon);
                if (!SettingUtils.isNoPictureMode(HiAppBaseStore.context, false)) {
                    mAppIcon.setTag(mMobileInfo.getIconUrl());
                } else {
                    // In no-picture mode the tag is cleared, so the next refresh after pictures
                    // are turned back on sees a mismatch and loads the real icon.
                    mAppIcon.setTag(null);
                }
            }
        } else {
            if (SettingUtils.isNoPictureMode(HiAppBaseStore.context, false) || TextUtils.isEmpty(mMobileInfo.getIconUrl()) ||
                    !mMobileInfo.getIconUrl().equals(mAppIcon.getTag())) {
                ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(mMobileInfo.getIconUrl(), mAppIcon);
                if (!SettingUtils.isNoPictureMode(HiAppBaseStore.context, false)) {
                    mAppIcon.setTag(mMobileInfo.getIconUrl());
                } else {
                    mAppIcon.setTag(null);
                }
            }
        }
        // Corner type 0, or any value outside 1 to 4, clears the badge. 1 shows new, 2 hot, 3
        // first and 4 gift.
        if (mMobileInfo.getCornerType() == 0) {
            mCornerIcon.setImageDrawable(null);
        } else if (mMobileInfo.getCornerType() == 3) {
            mCornerIcon.setImageResource(R.drawable.corner_first);
        } else if (mMobileInfo.getCornerType() == 2) {
            mCornerIcon.setImageResource(R.drawable.corner_hot);
        } else if (mMobileInfo.getCornerType() == 1) {
            mCornerIcon.setImageResource(R.drawable.corner_new);
        } else if (mMobileInfo.getCornerType() == 4) {
            mCornerIcon.setImageResource(R.drawable.corner_gift);
        } else {
            mCornerIcon.setImageDrawable(null);
        }

        // With sortNumber 3 and the name "Foo", the title reads "3.Foo".
        if (sortNumber == -1) {
            mAppTitle.setText(mMobileInfo.getName());
        } else {
            mAppTitle.setText(sortNumber + "." + mMobileInfo.getName());
        }
        if (mStoreCB != null) {
            mStoreCB.setChecked(mMobileInfo.isFavorited());
        }
        if (mAppSize != null) {
            // This is the full package size. In the patch-update state it stays visible in the
            // old-size frame next to the patch size.
            mAppSize.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
        }
        if (mAppSizeBigPic != null) {
            mAppSizeBigPic.setText(UtilTools.byte2String(mMobileInfo
                    .getPackageSize()));
        }
        // The download count is written on every refresh. The appointment states overwrite this
        // same view with a publish date, so rebinding a row restores the count.
        mAppDownloadNumber.setText(UtilTools.number2String(mMobileInfo
                .getDownloadNumber()) + mContext.getString(R.string.app_detail_unit_download_count));

        if (mAppDesc != null) {
            // A recommend text made only of spaces counts as empty, so "   " falls back to the
            // plain description.
            if (mMobileInfo.getRecommendDesc() != null && !("".equals(mMobileInfo.getRecommendDesc().trim()))) {
                mAppDesc.setText(mMobileInfo.getRecommendDesc());
            } else {
                mAppDesc.setText(mMobileInfo.getDescription());
            }
        }
        // The status is derived fresh from the bound info on every full refresh; showStatus then
        // draws that state.
        buttonStatus = UtilTools.checkAppStatusDis(mMobileInfo);
        Log.d("hxyyzx", "buttonStatus=" + buttonStatus);
        showStatus();

    }

    /**
     * synchronized only guards queuing the Runnable; the work itself runs later on the handler's
     * thread. A progress update with a known task forces the Pause status, which is the
     * running-download look, and redraws only the status views without a new task lookup. Any
     * other update, or a progress update with no task yet, does a full refresh.
     */
    public synchronized void setUpdateStatus(final boolean isProgress) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (isProgress) {
                    if (currentTask == null) {
                        refresh();
                    } else {
                        // This overrides whatever checkAppStatusDis last returned, so while
                        // progress events arrive the button shows the running look and a tap
                        // pauses.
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
     * Draws the status-specific parts of the row for buttonStatus. A fresh task lookup, held in
     * task, is used for the subscribe-label checks, while progress, sizes and speed come from
     * currentTask. The cases repeat the same group of views with small differences, so changing
     * how one view looks usually means touching several cases. mAppSizeCheck shows the package
     * size, or the patch size for a patch update, and is blank when the size is 0 or less.
     */
    private void showStatus() {
        if (mMobileInfo == null)
            return;
        DownloadTask task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(
                mMobileInfo.getPackageName(), mMobileInfo.getVersionCode());
        switch (buttonStatus) {
            // Not yet downloaded: the content view is shown with the full package size and an
            // enabled download button whose label depends on the prize flag.
            case AppStatusDis_Download:

                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }
                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    // A size of 0 or less leaves the label empty rather than showing a zero size.
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }

                // All three info-type branches reach the same result: prize flag 1 gives the prize
                // label with the menu selector background, and any other flag gives the download
                // label with the uninstall selector background.
                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        if (1 == mMobileInfo.getPrizeFlag()) {
                            mAppDownloadBtn.setText(R.string.app_detail_download_prize);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        } else {
                            mAppDownloadBtn.setText(R.string.app_detail_download_download);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                } else if (mMobileInfo.getInfoType() == 0) {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setText(R.string.app_detail_download_prize);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setText(R.string.app_detail_download_download);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setText(R.string.app_detail_download_prize);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setText(R.string.app_detail_download_download);
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                // Resets selection and re-enables the button, which may have been left selected by
                // pause or waiting, or disabled by installing.
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setSelected(false);
                    mAppDownloadBtn.setEnabled(true);

                }
                // Switches back from the progress layout to the normal content.
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                // appointment bu da zhe zhao
                if (UtilTools.isSubscribeTask(task)) {
                    // A deferred task shows its subscribe label and keeps the content view in
                    // front; otherwise the label is hidden.
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                break;
            // An update is available; the layout matches Download but ends with the update label.
            case AppStatusDis_Update:
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }

                // For info type 2 only the text colour is set, so the background stays as an
                // earlier state left it. Other types pick the background by prize flag.
                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }
                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setSelected(false);
                    mAppDownloadBtn.setEnabled(true);
                }
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                // appointment bu da zhe zhao
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                // mAppDownloadBtn is used here without a null check, so layouts reaching this
                // state need the button.
                mAppDownloadBtn.setText(R.string.app_detail_download_update);
                break;
            // Patch update: the full size stays visible in the old-size frame while mAppSizeCheck
            // shows the patch size.
            case AppStatusDis_Patch_Update:
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                if (mDownloadSizeOld != null) {
                    // The frame holds mAppSize, which refresh filled with the full package size.
                    mDownloadSizeOld.setVisibility(View.VISIBLE);
                    if (mAppSize != null) {
                        mAppSize.setVisibility(View.VISIBLE);
                    }
                    if (mAppointmentedConut != null) {
                        mAppointmentedConut.setVisibility(View.GONE);
                    }
                    if (mAppointmentLine != null) {
                        mAppointmentLine.setVisibility(View.GONE);
                    }
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    // Uses the patch file size instead of the package size; 0 or less leaves the
                    // label blank.
                    if (mMobileInfo != null && mMobileInfo.getPatchFileSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPatchFileSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                mAppDownloadBtn.setSelected(false);
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                mAppDownloadBtn.setEnabled(true);

                // appointment bu da zhe zhao
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_update);
                break;
            // Continue: a paused download that can be resumed. Both progress bars take
            // currentTask's progress; a task that is not deferred also shows the loading view with
            // sizes and the paused text.
            case AppStatusDis_Continue:
                // 继续
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                    // Without a task the bottom bar keeps whatever progress it had before.
                    if (currentTask != null)
                        mPbBottomDownload.setProgress((int) currentTask.getProgress());
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                mAppDownloadBtn.setSelected(false);

                // This uses currentTask, while the later check uses task from the fresh lookup. A
                // deferred task keeps the normal content view.
                if (UtilTools.isSubscribeTask(currentTask)) {
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    mCommonContentView.setVisibility(View.INVISIBLE);
                    mCommonLoadingView.setVisibility(View.VISIBLE);
                    // For a patch task the total shown is the patch file size, and the text is
                    // updated only when that size is above 0; other tasks use the app size. The
                    // result is the two byte2String values joined by "/", downloaded first.
                    if (mDownloadSize != null && currentTask != null) {
                        mDownloadProgress.setProgress((int) currentTask
                                .getProgress());
                        if (currentTask != null && currentTask.isPatchTask()) {
                            if (currentTask.getPatchFileSize() > 0) {
                                mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                        + UtilTools.byte2String(currentTask.getPatchFileSize()));
                            }
                        } else {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getAppSize()));
                        }
                    }
                    // The speed line is replaced with the paused text because no transfer is
                    // running.
                    mDownloadSpeed.setText(R.string.download_paused);
                }

                mAppDownloadBtn.setEnabled(true);

                // The subscribe check on the freshly looked-up task can switch the content view
                // back on over the loading view set just above.
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_continue);

                break;

            // Retry: a failed download. The loading view is shown with the last progress and
            // sizes, and tapping resumes through clickRetry.
            case AppStatusDis_Retry:

                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                    if (currentTask != null)
                        mPbBottomDownload.setProgress((int) currentTask.getProgress());
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                mAppDownloadBtn.setSelected(false);
                // Unlike Continue, the loading view is shown here whether or not the task is
                // deferred; the subscribe check further down may switch it back.
                mCommonContentView.setVisibility(View.INVISIBLE);
                mCommonLoadingView.setVisibility(View.VISIBLE);
                if (currentTask != null)
                    mDownloadProgress.setProgress((int) currentTask.getProgress());
                if (mDownloadSize != null) {
                    // Same size rule as Continue: the patch total only when it is above 0,
                    // otherwise the downloaded and app sizes.
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                    } else {
                        mDownloadSize.setText(UtilTools.byte2String(currentTask
                                .getDownloadSize()) + "/"
                                + UtilTools.byte2String(currentTask.getAppSize()));
                    }
                }
                mDownloadSpeed.setText(R.string.download_paused);

                mAppDownloadBtn.setEnabled(true);

                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_retry);

                break;
            // The running-download look. The button is selected, the loading view is shown with
            // progress, sizes and live speed, and the label becomes a percentage when the bottom
            // bar exists.
            case AppStatusDis_Pause:
                // 暂停
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                    if (currentTask != null)
                        mPbBottomDownload.setProgress((int) currentTask.getProgress());
                }
                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }
                // The selected state is what distinguishes the running look from other states that
                // share the same background.
                mAppDownloadBtn.setSelected(true);

                // The views are swapped only when loading is INVISIBLE, as the idle states leave
                // it. Repeated progress updates then skip the visibility calls.
                if (mCommonLoadingView.getVisibility() == View.INVISIBLE) {
                    mCommonContentView.setVisibility(View.INVISIBLE);
                    mCommonLoadingView.setVisibility(View.VISIBLE);
                }
                if (currentTask != null)
                    mDownloadProgress.setProgress((int) currentTask.getProgress());
                if (mDownloadSize != null) {
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                    } else {
                        mDownloadSize.setText(UtilTools.byte2String(currentTask
                                .getDownloadSize()) + "/"
                                + UtilTools.byte2String(currentTask.getAppSize()));
                    }
                }
                // The speed value from the task is formatted by KB2Speed for the speed line.
                mDownloadSpeed.setText(UtilTools.KB2Speed(currentTask.getSpeed()));

                mAppDownloadBtn.setEnabled(true);
                if (mTvAppointment != null) {
                    mTvAppointment.setVisibility(View.GONE);
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_pause);
                // The percentage replaces the pause label. A progress of 42.7 is cast to 42 and
                // shown as "42%".
                if (currentTask != null && mPbBottomDownload != null) {
                    mAppDownloadBtn.setText(((int) currentTask.getProgress()) + "%");
                }

                break;
            // Install: the download is complete and the package is ready to install; the button is
            // enabled with the install label.
            case AppStatusDis_Install:
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }
                mAppDownloadBtn.setSelected(false);
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                mAppDownloadBtn.setEnabled(true);
                // Clears the subscribe flag on the finished task so it is no longer treated as
                // deferred.
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);

                if (mTvAppointment != null) {
                    mTvAppointment.setVisibility(View.GONE);
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_install);
                break;

            // Installing: drawn like Install but with the button disabled, so taps are ignored
            // until the next refresh changes the status.
            case AppStatusDis_Installing:
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }
                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                mAppDownloadBtn.setSelected(false);
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                // Disabled here; the Download, Update and Install states enable it again when the
                // status moves on.
                mAppDownloadBtn.setEnabled(false);
                UtilTools.updateDownloadTaskSubscribeType(currentTask, false);

                if (mTvAppointment != null) {
                    mTvAppointment.setVisibility(View.GONE);
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_installing);
                break;

            // Already installed: the button opens the app.
            case AppStatusDis_Open:
                // 打开
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppDownloadBtn != null) {
                    // These values are placeholders; the label is overwritten with the open text
                    // at the end of the case.
                    mAppDownloadBtn.setText(R.string.app_detail_download_download);
                    mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_uninstall_bottom_btn_selector));
                    mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                R.drawable.fragment_uninstall_bottom_btn_selector));
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                }

                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }
                mAppDownloadBtn.setSelected(false);
                mCommonContentView.setVisibility(View.VISIBLE);
                mCommonLoadingView.setVisibility(View.INVISIBLE);
                mAppDownloadBtn.setEnabled(true);
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }

                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                mAppDownloadBtn.setText(R.string.app_detail_download_open);

                break;

            // Patching: only visibility and the label are set. The enabled and selected state of
            // the button, and the content and loading views for non-deferred tasks, stay as an
            // earlier state left them.
            case AppStatusDis_Patching: {

                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }

                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setText(R.string.app_detail_download_patching);
                }
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
            }
            break;
            // Appointment: the app is not yet released and can be booked. Size views give way to
            // the booking count, and the download-count view shows the publish date.
            case AppStatusDis_Appointment:
                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.VISIBLE);
                    // mAppSize is hidden here without its own null check, so a layout with the
                    // old-size frame must also contain it.
                    mAppSize.setVisibility(View.GONE);
                }

                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.VISIBLE);
                    long mAppointmentCount = mMobileInfo.getAppointmentCount();

                    // A count of 0 hides both the count and its separator line instead of showing
                    // zero bookings.
                    if (mAppointmentCount > 0) {
                        if (mAppointmentLine != null) {
                            mAppointmentLine.setVisibility(View.VISIBLE);
                        }
                        mAppointmentedConut.setText(UtilTools.number2String(mMobileInfo
                                .getAppointmentCount()) + mContext.getString(R.string.app_online_appiontmented));
                    } else {
                        mAppointmentedConut.setVisibility(View.GONE);
                        if (mAppointmentLine != null) {
                            mAppointmentLine.setVisibility(View.GONE);
                        }
                    }
                }

                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.GONE);
                }

                if (mAppSize != null) {
                    mAppSize.setVisibility(View.GONE);
                }
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.GONE);
                }

                if (mAppDownloadNumber != null) {
                    // The publish date is read as milliseconds since the epoch and formatted in
                    // the device's default time zone, then followed by the online-appointment
                    // text. refresh writes the download count back the next time the row is bound.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String datatime = formatter.format(new Date(
                            mMobileInfo.getAppointmentPublishDate()));
                    mAppDownloadNumber.setText(datatime + mContext.getString(R.string.app_online_appiontment));
                }

                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                if (mCommonContentView != null) {
                    mCommonContentView.setVisibility(View.VISIBLE);
                }
                if (mCommonLoadingView != null) {
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                }

                // The button shows the booking label with the menu selector background.
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setText(R.string.order_download);
                    mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                    mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                }

                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }

                break;
            // Waiting: a download queued but not yet transferring. It is drawn like Pause, with a
            // selected button, the loading view, progress, sizes and speed, but with the waiting
            // label.
            case AppStatusDis_Waiting:
                // 等待
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.VISIBLE);
                }
                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.GONE);
                }
                if (mAppointmentLine != null) {
                    mAppointmentLine.setVisibility(View.GONE);
                }
                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                    if (currentTask != null)
                        mPbBottomDownload.setProgress((int) currentTask.getProgress());
                }

                if (mMobileInfo.getInfoType() == 2) {
                    if (mAppDownloadBtn != null) {
                        mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                } else {
                    if (1 == mMobileInfo.getPrizeFlag()) {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_list_menu_selector_new));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    } else {
                        if (mAppDownloadBtn != null) {
                            mAppDownloadBtn.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.fragment_uninstall_bottom_btn_selector));
                            mAppDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                        }
                    }
                }
                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.GONE);
                }

                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.VISIBLE);
                    if (mMobileInfo != null && mMobileInfo.getPackageSize() > 0) {
                        mAppSizeCheck.setText(UtilTools.byte2String(
                                mMobileInfo.getPackageSize()));
                    } else {
                        mAppSizeCheck.setText("");
                    }
                }

                // Selected as in Pause, so waiting and running rows look alike apart from the
                // label.
                mAppDownloadBtn.setSelected(true);
                if (mCommonLoadingView.getVisibility() == View.INVISIBLE) {
                    mCommonContentView.setVisibility(View.INVISIBLE);
                    mCommonLoadingView.setVisibility(View.VISIBLE);
                }
                if (currentTask != null)
                    mDownloadProgress.setProgress((int) currentTask.getProgress());
                if (mDownloadSize != null) {
                    if (currentTask != null && currentTask.isPatchTask()) {
                        if (currentTask.getPatchFileSize() > 0) {
                            mDownloadSize.setText(UtilTools.byte2String(currentTask.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(currentTask.getPatchFileSize()));
                        }
                    } else {
                        mDownloadSize.setText(UtilTools.byte2String(currentTask
                                .getDownloadSize()) + "/"
                                + UtilTools.byte2String(currentTask.getAppSize()));
                    }
                }
                mDownloadSpeed.setText(UtilTools.KB2Speed(currentTask.getSpeed()));

                mAppDownloadBtn.setEnabled(true);
                if (mTvAppointment != null) {
                    mTvAppointment.setVisibility(View.GONE);
                }
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.VISIBLE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.GONE);
                }
                // When the bottom bar exists and a task is known, the waiting label is replaced by
                // a percentage, for example "0%" before any bytes arrive.
                mAppDownloadBtn.setText(R.string.waiting);
                if (currentTask != null && mPbBottomDownload != null) {
                    mAppDownloadBtn.setText(((int) currentTask.getProgress()) + "%");
                }

                break;
            // Appointmented: the app is already booked. The download button is hidden and
            // mAppointment is shown in its place, matching the swap the Appointment click makes.
            case AppStatusDis_Appointmented:
                if (mDownloadSizeOld != null) {
                    mDownloadSizeOld.setVisibility(View.VISIBLE);
                    mAppSize.setVisibility(View.GONE);
                }

                if (mAppointmentedConut != null) {
                    mAppointmentedConut.setVisibility(View.VISIBLE);
                    long mAppointmentCount = mMobileInfo.getAppointmentCount();

                    if (mAppointmentCount > 0) {
                        if (mAppointmentLine != null) {
                            mAppointmentLine.setVisibility(View.VISIBLE);
                        }
                        mAppointmentedConut.setText(UtilTools.number2String(mMobileInfo
                                .getAppointmentCount()) + mContext.getString(R.string.app_online_appiontmented));
                    } else {
                        mAppointmentedConut.setVisibility(View.GONE);
                        if (mAppointmentLine != null) {
                            mAppointmentLine.setVisibility(View.GONE);
                        }
                    }
                }

                if (mPbBottomDownload != null) {
                    mPbBottomDownload.setProgress(0);
                    mPbBottomDownload.setVisibility(View.VISIBLE);
                }
                if (mAppSizeCheck != null) {
                    mAppSizeCheck.setVisibility(View.GONE);
                }

                if (mAppSize != null) {
                    mAppSize.setVisibility(View.GONE);
                }
                if (mDownloadLine != null) {
                    mDownloadLine.setVisibility(View.GONE);
                }
                if (mCommonContentView != null) {
                    mCommonContentView.setVisibility(View.VISIBLE);
                }
                if (mCommonLoadingView != null) {
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                }

                if (mAppDownloadNumber != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String datatime = formatter.format(new Date(
                            mMobileInfo.getAppointmentPublishDate()));
                    mAppDownloadNumber.setText(datatime + mContext.getString(R.string.app_online_appiontment));
                }
                // Hiding the button here also stops further booking taps, since only this button
                // has a click listener.
                if (mAppDownloadBtn != null) {
                    mAppDownloadBtn.setVisibility(View.GONE);
                }
                if (mAppointment != null) {
                    mAppointment.setVisibility(View.VISIBLE);
                }

                // For a deferred task the subscribe label is also restyled with the uninstall
                // selector background and the shared text colour.
                if (UtilTools.isSubscribeTask(task)) {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.VISIBLE);
                        mTvAppointment.setBackground(mContext.getResources().getDrawable(
                                R.drawable.fragment_uninstall_bottom_btn_selector));
                        mTvAppointment.setTextColor(mContext.getResources().getColor(R.color.hisense_vision_five));
                    }
                    mCommonContentView.setVisibility(View.VISIBLE);
                    mCommonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    if (mTvAppointment != null) {
                        mTvAppointment.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

}
