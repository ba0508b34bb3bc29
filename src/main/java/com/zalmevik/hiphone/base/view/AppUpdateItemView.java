/*
 * Binds one pending app update to a list row and keeps the row's button, size labels and progress
 * bar in step with that app's download task. initView stores the upgrade item, attaches a listener
 * to its download task, draws the static texts and wires the update button. Download callbacks are
 * funnelled through downloadHandler into initBtnStatus, which recomputes the status from
 * UtilTools.checkAppStatusDis and redraws the row. Pressing the button reads the status again and
 * starts, pauses, resumes, installs or opens the app. initView must run before any other public
 * method, because they all read the app field it sets.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

/**
 * A row view that is rebound as the list scrolls: each initView call swaps in new data and moves
 * the download listener to the new task. The expanded state is kept on the data item, not here.
 */
public class AppUpdateItemView extends LinearLayout {
    // 更新纪录最多展示多少行
    private static final int APP_DETAIL_INIT_LINES = 1;

    /**
     * Handler message asking for a full button and label redraw.
     */
    private static final int MSG_REFRESH_BTN = 1000;
    /**
     * Handler message carrying a DownloadTask in obj. It redraws the row and then copies that
     * task's progress, sizes and speed into the download area.
     */
    private static final int MSG_REFRESH_PROGRESS = 1001;

    public ImageView appIconIv;
    public TextView appNameTv;
    private TextView mTvAppointment;
    private TextView appVersionTv;
    private TextView appSizeTv;
    private TextViewDelLine appSizeTvSize;
    private TextView appSizeTvSizeCheck;
    private TextView appDetailIv_0;
    private TextView appDetailIv_1;
    public Button mBtnDetail;
    public Button mBtnIgnore;
    private Button updateButton;
    public ImageView showDetailIv;
    private SeekBar downloadSb;
    private TextView downloadSizeTv;
    private TextView downloadSpeedTv;
    private RelativeLayout downloadRl;
    public LinearLayout appDescriptionLl;
    private FrameLayout downloadSizeFlTv;
    public RelativeLayout rlShowDetailN;

    /**
     * The item currently bound by initView; null until the first initView call.
     */
    private MobileAppInfoUpgrade app;
    /**
     * Task whose listener this row holds. initDownloadTask replaces it on every bind, and the
     * click handler may create it when null.
     */
    private DownloadTask downloadTask;

    private Context mContext;
    /**
     * Listener registered on downloadTask. It is kept so that the next bind can remove it from the
     * old task before attaching a new one.
     */
    private DownloadListener downloadListener;
    private View convertView;
    /**
     * List index of the bound item, passed as text when a download task is built.
     */
    private int position;

    /**
     * Inflates the row layout into this view and caches every child it later changes. The progress
     * bar is disabled so it only shows progress and cannot be dragged.
     */
    public AppUpdateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_app_update, this);
        appIconIv = (ImageView) findViewById(R.id.iv_app_icon);
        appNameTv = (TextView) findViewById(R.id.tv_app_name);
        mTvAppointment = (TextView) findViewById(R.id.item_app_update_appointment_des);
        appVersionTv = (TextView) findViewById(R.id.tv_app_version);
        appSizeTv = (TextView) findViewById(R.id.tv_app_size);
        appSizeTvSize = (TextViewDelLine) findViewById(R.id.tv_app_size_old_size);
        appSizeTvSizeCheck = (TextView) findViewById(R.id.tv_app_size_new);
        appDetailIv_0 = (TextView) findViewById(R.id.tv_app_detail_0);
        appDetailIv_1 = (TextView) findViewById(R.id.tv_app_detail_1);
        mBtnDetail = (Button) findViewById(R.id.item_update_btn_detail);
        mBtnIgnore = (Button) findViewById(R.id.item_update_btn_ignore);
        updateButton = (Button) findViewById(R.id.btn_update);
        showDetailIv = (ImageView) findViewById(R.id.iv_show_detail);
        downloadSb = (SeekBar) findViewById(R.id.sb_download);
        downloadSb.setEnabled(false);
        downloadSizeTv = (TextView) findViewById(R.id.tv_download_size);
        downloadSpeedTv = (TextView) findViewById(R.id.tv_download_speed);
        downloadRl = (RelativeLayout) findViewById(R.id.rl_app_download);
        appDescriptionLl = (LinearLayout) findViewById(R.id.ll_app_description);
        downloadSizeFlTv = (FrameLayout) findViewById(R.id.fl_app_size_old_size);
        rlShowDetailN = (RelativeLayout) findViewById(R.id.rl_show_detail);
    }

    /**
     * Binds the row to one upgrade item. The fields must be set first: initDownloadTask reads
     * position when it builds a task, and initBtnStatus reads app.
     */
    public void initView(View convertView, final MobileAppInfoUpgrade app, final int position, Context context) {
        this.convertView = convertView;
        this.app = app;
        this.position = position;
        mContext = context;
        // Done before initBtnStatus so that the listener already follows the current item's task
        // when the first redraw runs.
        initDownloadTask(this.app.getMobileAppInfo());
        initBtnStatus();
        ImageDownloadHandler.getInstance(HiAppBaseStore.context).downloadAppIcon(app.getMobileAppInfo().getIconUrl(), appIconIv);
        appNameTv.setText(UtilTools.stringCovert(app.getName()));
        // Shows the installed and offered versions joined by a dash, for example "1.2.0-1.3.0".
        appVersionTv.setText(app.getLocalVersionName() + "-" + app.getMobileAppInfo().getVersionName());
        appSizeTvSize.setText(getResources().getString(R.string.manage_update_item_detail_size,
                UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
        // Both detail views get the same release notes; showDetails and hideDetails choose which
        // one is visible.
        String convertReleaseNotes = UtilTools.stringCovert(app.getMobileAppInfo().getReleaseNotes());
        appDetailIv_0.setText(convertReleaseNotes);
        appDetailIv_1.setText(convertReleaseNotes);
        // Every bind collapses the row and clears the item's expanded flag, so a recycled view
        // never keeps an old expanded layout.
        hideDetails();
        // A new listener is attached on each bind and replaces the previous one. It captures the
        // position passed to this call.
        updateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is computed again at click time, so the action matches the current
                // download state even if the label has not been redrawn yet.
                Const.AppStatusDis staus = UtilTools.checkAppStatusDis(AppUpdateItemView.this.app.getMobileAppInfo());
                switch (staus) {
                    case AppStatusDis_Update:
                    case AppStatusDis_Download:
                        // Builds a task if none is held, so the calls below always get a task
                        // object.
                        if (downloadTask == null) {
                            downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(
                                    AppUpdateItemView.this.app.getMobileAppInfo(), 1,
                                    "14", "" + position, HiAppBaseStore.PERMISSION, false, -1, false,
                                    false, "", -1);
                        }
                        // Downloads start at once when WIFI_STATUS is set or when the task is
                        // already marked as a subscribe task. Otherwise the flow-type setting
                        // decides what happens.
                        if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(downloadTask)) {
                            if (UtilTools.isSubscribeTask(downloadTask)) {
                                // The subscribe mark is cleared before the download starts, so a
                                // task that was only queued becomes an active download.
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, false);
                            }

                            // Each start hands over a callback that redraws the row when the
                            // download call reports back with a code.
                            UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                @Override
                                public void cpdDownloadRefresh(int code) {
                                    initBtnStatus();
                                }
                            }, -1);
                        } else {
                            // Flow type 0 asks the user through a dialog. Type 2 starts the
                            // download at once, type 1 only marks the task as subscribed. Any
                            // other value does nothing.
                            if (SettingUtils.getFlowType(getContext()) == 0) {
                                // The first listener handles the choice that marks the task as
                                // subscribed; the second one starts the download now. The task is
                                // passed to the dialog as well.
                                new OrderDownloadDialog(getContext(), new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                        initBtnStatus();
                                    }
                                }, new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {
                                            @Override
                                            public void cpdDownloadRefresh(int code) {
                                                initBtnStatus();
                                            }
                                        }, -1);
                                    }
                                }, downloadTask).show();
                            } else if (SettingUtils.getFlowType(getContext()) == 2) {
                                UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                    @Override
                                    public void cpdDownloadRefresh(int code) {
                                        initBtnStatus();
                                    }
                                }, -1);
                            } else if (SettingUtils.getFlowType(getContext()) == 1) {
                                // Only marks the task. The redraw then shows the appointment
                                // label, because initBtnStatus makes it visible for subscribe
                                // tasks.
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                initBtnStatus();
                            }
                        }
                        break;
                    // The patch update takes the same path as a full update. Whether a patch or a
                    // full package is fetched depends on the task built for this app.
                    case AppStatusDis_Patch_Update:
                        if (downloadTask == null) {
                            downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(
                                    AppUpdateItemView.this.app.getMobileAppInfo(), 1,
                                    "14", "" + position, HiAppBaseStore.PERMISSION, false, -1, false,
                                    false, "", -1);
                        }
                        if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(downloadTask)) {
                            if (UtilTools.isSubscribeTask(downloadTask)) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, false);
                            }

                            UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                @Override
                                public void cpdDownloadRefresh(int code) {
                                    initBtnStatus();
                                }
                            }, -1);
                        } else {
                            if (SettingUtils.getFlowType(getContext()) == 0) {
                                new OrderDownloadDialog(getContext(), new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                        initBtnStatus();
                                    }
                                }, new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {
                                            @Override
                                            public void cpdDownloadRefresh(int code) {
                                                initBtnStatus();
                                            }
                                        }, -1);
                                    }
                                }, downloadTask).show();
                            } else if (SettingUtils.getFlowType(getContext()) == 2) {
                                UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                    @Override
                                    public void cpdDownloadRefresh(int code) {
                                        initBtnStatus();
                                    }
                                }, -1);
                            } else if (SettingUtils.getFlowType(getContext()) == 1) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                initBtnStatus();
                            }
                        }
                        break;
                    // In the waiting state a click pauses the task and shows the waiting text in
                    // the speed label before redrawing.
                    case AppStatusDis_Waiting:
                            // 暂停
                            HiCommonService.getInstance().getDownloadService().pauseDownloadTask(downloadTask);
                            downloadSpeedTv.setText(R.string.waiting);
                            initBtnStatus();
                        break;
                    // A click while the status reads pause pauses the task and shows the paused
                    // text before redrawing.
                    case AppStatusDis_Pause:
                        HiCommonService.getInstance().getDownloadService().pauseDownloadTask(downloadTask);
                        downloadSpeedTv.setText(R.string.download_paused);
                        initBtnStatus();
                        break;
                    // Resuming uses the same network and flow-type rules as a first start. When
                    // the user picks subscribe in the dialog, the task's notification is also
                    // cancelled, using the task id cast to int as the notification id.
                    case AppStatusDis_Continue: // 继续
                        if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(downloadTask)) {
                            if (UtilTools.isSubscribeTask(downloadTask)) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, false);
                            }
                            UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                @Override
                                public void cpdDownloadRefresh(int code) {
                                    initBtnStatus();
                                }
                            }, -1);
                        } else {
                            if (SettingUtils.getFlowType(getContext()) == 0) {
                                new OrderDownloadDialog(getContext(), new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                        initBtnStatus();
                                        // Checked because notification removal reads the task id;
                                        // the subscribe mark and redraw above run even when the
                                        // task is null.
                                        if (null != downloadTask) {
                                            DownloadNotificationManager.getInstance(HiAppBaseStore.mApp)
                                                    .cancelNotification((int) downloadTask.getTaskId());
                                        }
                                    }
                                }, new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {
                                            @Override
                                            public void cpdDownloadRefresh(int code) {
                                                initBtnStatus();
                                            }
                                        }, -1);
                                    }
                                }, downloadTask).show();
                            } else if (SettingUtils.getFlowType(getContext()) == 2) {
                                UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                    @Override
                                    public void cpdDownloadRefresh(int code) {
                                        initBtnStatus();
                                    }
                                }, -1);
                            } else if (SettingUtils.getFlowType(getContext()) == 1) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                initBtnStatus();
                            }
                        }
                        break;
                    // Retry uses the same decision path as continue, including the notification
                    // cancel on subscribe.
                    case AppStatusDis_Retry: // 重试
                        if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(downloadTask)) {
                            if (UtilTools.isSubscribeTask(downloadTask)) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, false);
                            }
                            UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                @Override
                                public void cpdDownloadRefresh(int code) {
                                    initBtnStatus();
                                }
                            }, -1);
                        } else {
                            if (SettingUtils.getFlowType(getContext()) == 0) {
                                new OrderDownloadDialog(getContext(), new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                        initBtnStatus();
                                        if (null != downloadTask) {
                                            DownloadNotificationManager.getInstance(HiAppBaseStore.mApp)
                                                    .cancelNotification((int) downloadTask.getTaskId());
                                        }
                                    }
                                }, new OrderDownloadDialog.OnOrderClickListener() {

                                    @Override
                                    public void onClick(View view, boolean remindNextTime) {
                                        UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {
                                            @Override
                                            public void cpdDownloadRefresh(int code) {
                                                initBtnStatus();
                                            }
                                        }, -1);
                                        // This redraw runs right after the download is handed
                                        // over, without waiting for the callback, and the callback
                                        // redraws again later.
                                        initBtnStatus();
                                    }
                                }, downloadTask).show();
                            } else if (SettingUtils.getFlowType(getContext()) == 2) {
                                UtilTools.doDowbloadTaskNew(downloadTask, new UtilTools.CPDListener() {

                                    @Override
                                    public void cpdDownloadRefresh(int code) {
                                        initBtnStatus();
                                    }
                                }, -1);
                            } else if (SettingUtils.getFlowType(getContext()) == 1) {
                                UtilTools.updateDownloadTaskSubscribeType(downloadTask, true);
                                initBtnStatus();
                            }
                        }
                        // Runs after every retry branch, so the speed label shows paused until a
                        // download callback overwrites it.
                        downloadSpeedTv.setText(R.string.download_paused);
                        break;
                    // The install action gets the task; the row is redrawn at once only when
                    // HiAppBaseStore.PERMISSION is 0. Otherwise the row waits for the install
                    // callbacks.
                    case AppStatusDis_Install: // 安装
                        UtilTools.installClick(downloadTask);
                        if (HiAppBaseStore.PERMISSION == 0) {
                            initBtnStatus();
                        }

                        break;
                    // Launches the installed app by its package name.
                    case AppStatusDis_Open: // 打开
                        UtilTools.runApk(getContext(), app.getMobileAppInfo().getPackageName());
                        break;
                    case AppStatusDis_Installing:
                    default:
                        break;
                }
            }

        });
    }

    /**
     * 根据app状态串刷新button
     */
    private void initBtnStatus() {
        // Redraws the whole row from the current status. The task is looked up again by package
        // name and version code instead of using the downloadTask field; it may be null when no
        // task is registered.
        DownloadTask task = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode(app.getMobileAppInfo().getPackageName(),
                        app.getMobileAppInfo().getVersionCode());
        Const.AppStatusDis staus = UtilTools.checkAppStatusDis(app.getMobileAppInfo());
        Log.d("CEXX", "CEXX => initBtnStatus => staus : " + staus);

        // Re-enabled on every redraw, so the disable set in the installing case does not stay on
        // after the state moves on.
        updateButton.setEnabled(true);
        switch (staus) {
            // Not yet started: shows the full package size, hides the download area and resets
            // progress to 0. The appointment label appears only for a subscribe task.
            case AppStatusDis_Update:
            case AppStatusDis_Download:
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                // The old-size frame is shown only in the patch cases, next to the patch file
                // size.
                downloadSizeFlTv.setVisibility(View.GONE);
                updateButton.setText(R.string.btn_text_update);

                downloadSb.setProgress(0);
                appDescriptionLl.setVisibility(View.VISIBLE);
                if (UtilTools.isSubscribeTask(task)) {
                    mTvAppointment.setVisibility(View.VISIBLE);
                } else {
                    mTvAppointment.setVisibility(View.INVISIBLE);
                }
                showDescriptionLinear(true);
                break;
            // A patch is being applied: the button shows patching and the size label shows the
            // patch file size instead of the package size.
            case AppStatusDis_Patching: // 差分升级正在安装
                updateButton.setText(R.string.app_detail_download_patching);
                if (appSizeTvSizeCheck != null) {
                    appSizeTvSizeCheck.setText(UtilTools.appSizeToString(app.getMobileAppInfo().getPatchFileSize()));
                }

                downloadSizeFlTv.setVisibility(View.VISIBLE);
                appDescriptionLl.setVisibility(View.VISIBLE);
                if (UtilTools.isSubscribeTask(task)) {
                    mTvAppointment.setVisibility(View.VISIBLE);
                } else {
                    mTvAppointment.setVisibility(View.INVISIBLE);
                }
                showDescriptionLinear(true);
                break;
            // A patch is offered but not started. It shows the patch size with the old size frame,
            // while the button reads like a normal update.
            case AppStatusDis_Patch_Update:
                downloadSizeFlTv.setVisibility(View.VISIBLE);
                if (appSizeTvSizeCheck != null) {
                    appSizeTvSizeCheck.setText(UtilTools.appSizeToString(app.getMobileAppInfo().getPatchFileSize()));
                }

                updateButton.setText(R.string.btn_text_update);

                downloadSb.setProgress(0);
                appDescriptionLl.setVisibility(View.VISIBLE);
                if (UtilTools.isSubscribeTask(task)) {
                    mTvAppointment.setVisibility(View.VISIBLE);
                } else {
                    mTvAppointment.setVisibility(View.INVISIBLE);
                }
                showDescriptionLinear(true);
                break;
            // Waiting: the download area replaces the description, and sizes and speed come from
            // the current task when one exists.
            case AppStatusDis_Waiting:
                downloadSizeFlTv.setVisibility(View.GONE);
                updateButton.setText(R.string.waiting);
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                if (null != task) {
                    // Progress is cast to int for the bar; if the value has a fraction it is
                    // dropped, so 42.9 shows as 42.
                    downloadSb.setProgress((int) task.getProgress());
                    if (task.isPatchTask()) {
                        // A patch task with patch size 0 leaves the size text as it was, so no
                        // "x/0" pair is shown. Full tasks always show downloaded size over app
                        // size.
                        if (task.getPatchFileSize() > 0) {
                            downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(task.getPatchFileSize()));
                        }
                    } else {
                        downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                + UtilTools.byte2String(task.getAppSize()));
                    }
                    // The speed goes through KB2Speed, so the value is taken as kilobytes.
                    downloadSpeedTv.setText(UtilTools.KB2Speed(task.getSpeed()));
                }
                showDescriptionLinear(false);
                mTvAppointment.setVisibility(View.INVISIBLE);

                break;
            // Same layout as waiting, but the button shows the pause text.
            case AppStatusDis_Pause:
                downloadSizeFlTv.setVisibility(View.GONE);
                updateButton.setText(R.string.app_detail_download_pause);
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                if (null != task) {
                    downloadSb.setProgress((int) task.getProgress());
                    if (task.isPatchTask()) {
                        if (task.getPatchFileSize() > 0) {
                            downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(task.getPatchFileSize()));
                        }
                    } else {
                        downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                + UtilTools.byte2String(task.getAppSize()));
                    }
                    downloadSpeedTv.setText(UtilTools.KB2Speed(task.getSpeed()));
                }
                showDescriptionLinear(false);
                mTvAppointment.setVisibility(View.INVISIBLE);
                break;
            // Continue covers two cases: a subscribe task that has not started looks like a fresh
            // update, and a paused download shows its progress with the paused text.
            case AppStatusDis_Continue:
                downloadSizeFlTv.setVisibility(View.GONE);
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                // Progress is set to 0 twice in this branch, once before and once after the labels
                // change.
                if (UtilTools.isSubscribeTask(task)) {
                    downloadSb.setProgress(0);
                    appDescriptionLl.setVisibility(View.VISIBLE);
                    mTvAppointment.setVisibility(View.VISIBLE);

                    downloadSb.setProgress(0);

                    showDescriptionLinear(true);
                } else {
                    downloadSpeedTv.setText(R.string.download_paused);
                    if (null != task) {
                        downloadSb.setProgress((int) task.getProgress());
                        if (task.isPatchTask()) {
                            if (task.getPatchFileSize() > 0) {
                                downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                        + UtilTools.byte2String(task.getPatchFileSize()));
                            }
                        } else {
                            downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(task.getAppSize()));
                        }
                    }
                    mTvAppointment.setVisibility(View.INVISIBLE);
                    showDescriptionLinear(false);
                }
                updateButton.setText(R.string.app_detail_download_continue);
                break;
            // Retry shows the task's last progress and the paused text. hideDetails then collapses
            // the row, and the subscribe check decides whether the description or the download
            // area is visible.
            case AppStatusDis_Retry:
                downloadSizeFlTv.setVisibility(View.GONE);
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                updateButton.setText(R.string.app_detail_download_retry);
                downloadSpeedTv.setText(R.string.download_paused);
                if (null != task) {
                    downloadSb.setProgress((int) task.getProgress());
                    if (task.isPatchTask()) {
                        if (task.getPatchFileSize() > 0) {
                            downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(task.getPatchFileSize()));
                        }
                    } else {
                        downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                + UtilTools.byte2String(task.getAppSize()));
                    }
                }
                hideDetails();

                boolean bool = UtilTools.isSubscribeTask(task);
                Log.d("CEXX", "CEXX => initBtnStatus => UtilTools.isSubscribeTask(task) : " + bool);

                // A subscribe task in retry resets progress to 0 and shows the appointment label
                // with the description.
                if (bool) {
                    mTvAppointment.setVisibility(View.VISIBLE);
                    downloadSb.setProgress(0);
                    appDescriptionLl.setVisibility(View.VISIBLE);
                    showDescriptionLinear(true);
                } else {
                    mTvAppointment.setVisibility(View.INVISIBLE);
                    showDescriptionLinear(false);
                }

                break;
            // Installing disables the button so it cannot be pressed again during the install, and
            // it resets the task's store type to 0.
            case AppStatusDis_Installing:
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                downloadSizeFlTv.setVisibility(View.GONE);
                updateButton.setText(R.string.app_detail_download_installing);
                updateButton.setEnabled(false);
                showDescriptionLinear(true);
                task.setStoreType(0);
                mTvAppointment.setVisibility(View.INVISIBLE);
                break;

            // Ready to install: the button shows install, the description returns and the task's
            // store type is reset to 0.
            case AppStatusDis_Install:
                downloadSizeFlTv.setVisibility(View.GONE);
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                updateButton.setText(R.string.app_detail_download_install);
                showDescriptionLinear(true);
                task.setStoreType(0);
                mTvAppointment.setVisibility(View.INVISIBLE);
                break;

            // Already updated: the button opens the app and progress goes back to 0.
            case AppStatusDis_Open:
                appSizeTvSizeCheck.setText(getResources().getString(R.string.manage_update_item_detail_size,
                        UtilTools.appSizeToString(app.getMobileAppInfo().getPackageSize())));
                downloadSizeFlTv.setVisibility(View.GONE);
                updateButton.setText(R.string.app_detail_download_open);
                downloadSb.setProgress(0);
                appDescriptionLl.setVisibility(View.VISIBLE);
                showDescriptionLinear(true);
                mTvAppointment.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Toggles the detail area: a second call on an expanded item collapses it through hideDetails.
     * The state is read from and written to the data item, so it follows the item when rows are
     * rebound.
     */
    public void showDetails() {
        if (app.isExpanded()){
            hideDetails();
        } else {
            // While expanded the second notes view replaces the first. It stays hidden when the
            // notes are empty, so no blank block appears.
            appDetailIv_0.setVisibility(View.GONE);
            if (TextUtils.isEmpty(appDetailIv_1.getText())) {
                appDetailIv_1.setVisibility(View.GONE);
            } else {
                appDetailIv_1.setVisibility(View.VISIBLE);
            }
            // The detail and ignore buttons appear only while expanded.
            mBtnDetail.setVisibility(View.VISIBLE);
            mBtnIgnore.setVisibility(View.VISIBLE);
            showDetailIv.setImageResource(R.drawable.arrow_close);
            app.setExpanded(true);
        }
    }

    /**
     * Collapses the row and records that on the item. The first notes view stays visible only when
     * it has text, and the arrow switches to its open icon.
     */
    public void hideDetails() {
        app.setExpanded(false);
        if (TextUtils.isEmpty(appDetailIv_0.getText())) {
            appDetailIv_0.setVisibility(View.GONE);
        } else {
            appDetailIv_0.setVisibility(View.VISIBLE);
        }
        appDetailIv_1.setVisibility(View.GONE);
        mBtnDetail.setVisibility(View.GONE);
        mBtnIgnore.setVisibility(View.GONE);
        showDetailIv.setImageResource(R.drawable.arrow_open);
    }

    /**
     * Moves the row's listener to the task for the given app. The previous listener is removed
     * first; without that, a recycled row would keep getting callbacks from an earlier item's task
     * and would redraw with the wrong data.
     */
    private void initDownloadTask(MobileAppInfo app) {
        if (downloadTask != null && downloadListener!=null) {
            downloadTask.removeDownloadListener(downloadListener);
        }
        // An existing task is reused when one matches the package name and version code; otherwise
        // a new task object is built so a listener can still be attached.
        downloadTask = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode(app.getPackageName(), app.getVersionCode());
        if (downloadTask == null) {
            downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(app, 1, "14",
                    "" + position, HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1);
        }
        // Every callback except progress asks for a full redraw. The download callbacks go through
        // the handler, so the views are only changed on the handler's thread.
        downloadListener = new DownloadListener() {

            @Override
            public void reportDownloadWaiting(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadStart(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadResume(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadProgress(DownloadTask downloadTask) {
                // Any progress message still queued is dropped, so only the newest task snapshot
                // is drawn when updates arrive faster than the handler runs them.
                downloadHandler.removeMessages(MSG_REFRESH_PROGRESS);
                Message msg = new Message();
                msg.what = MSG_REFRESH_PROGRESS;
                msg.obj = downloadTask;
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void reportDownloadPatching(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }


            @Override
            public void reportDownloadPause(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadInstallFinish(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadFinish(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
            }

            @Override
            public void reportDownloadFailed(DownloadTask downloadTask) {
                // On failure the row redraws and sends an "appupdate.button.all" broadcast, but
                // only once initView has set a context.
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);
                if (mContext != null) {
                    Intent intent = new Intent("appupdate.button.all");
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void reportDownloadCancel(DownloadTask downloadTask) {
                refreshBtnStatusByHandler(MSG_REFRESH_BTN);

            }
        };
        // Registered last, after the task and the listener both exist.
        downloadTask.addDownloadListener(downloadListener);
    }

    /**
     * Removing before sending folds a burst of callbacks into one pending message of that type, so
     * several events in a row cause only one redraw.
     */
    private void refreshBtnStatusByHandler(int handlerMsg) {
        downloadHandler.removeMessages(handlerMsg);
        downloadHandler.sendEmptyMessage(handlerMsg);
    }

    /**
     * Created without an explicit Looper, so it runs messages on the thread that builds this view.
     * Both message types read the app field, so they must not arrive before initView has run.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UtilTools.checkAppStatusDis(app.getMobileAppInfo());
            switch (msg.what) {
                case MSG_REFRESH_BTN:
                    initBtnStatus();
                    break;
                case MSG_REFRESH_PROGRESS:
                    // The full redraw runs first and the task from the message is then written
                    // over its progress, size and speed fields, so the values from the callback
                    // win.
                    initBtnStatus();
                    DownloadTask task = (DownloadTask) msg.obj;
                    if (null != task) {
                        downloadSb.setProgress((int) task.getProgress());
                    }
                    // For patch tasks the size text changes only when the patch size is positive,
                    // the same rule initBtnStatus uses.
                    if(null != task && task.isPatchTask()){
                        if(task.getPatchFileSize() > 0){
                            downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                    + UtilTools.byte2String(task.getPatchFileSize()));
                        }
                    }else if (null != task) {
                        downloadSizeTv.setText(UtilTools.byte2String(task.getDownloadSize()) + "/"
                                + UtilTools.byte2String(task.getAppSize()));
                    }
                    if (null != task) {
                        downloadSpeedTv.setText(UtilTools.KB2Speed(task.getSpeed()));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Switches the lower part of the row between two layouts: the description with its expand
     * arrow, or the download progress area. Only one of the two is shown at a time.
     */
    private void showDescriptionLinear(boolean isShow) {
        if (isShow) {
            showDetailIv.setVisibility(VISIBLE);
            appDescriptionLl.setVisibility(VISIBLE);
            downloadRl.setVisibility(View.GONE);
        } else {
            // The arrow is made invisible rather than gone, so it keeps its space and the row
            // layout does not shift when the download area appears.
            showDetailIv.setVisibility(INVISIBLE);
            appDescriptionLl.setVisibility(GONE);
            downloadRl.setVisibility(VISIBLE);
        }
    }


}
