/*
 * Presents the upgrade dialog and moves it through the prompt, download, failure and install
 * states. launch clears the gate flag and onCreate sets it again, so each launch admits one
 * creation and any other start finishes at once. The created activity stores itself in sInstance;
 * the static show and update methods act on its views through that field and do nothing while it
 * is null. onStart picks the prompt from Global's upgrade stage. Button clicks send messages to
 * SelfUpgradeService and report choices through Global.notify, and update flag 2 is the forced
 * case, which offers no ignore.
 */
package com.zalmevik.upgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.R;
import com.zalmevik.upgrade.SelfUpgradeService;
import com.zalmevik.upgrade.util.IgnoreList;
import com.zalmevik.upgrade.util.SUSLog;

public class SelfUpgradeActivity extends Activity {
    private static final String TAG = SelfUpgradeActivity.class.getSimpleName() + "Tag";

    /**
     * The live dialog, read by the static methods; null before creation, after a refused start and
     * after its onDestroy.
     */
    private static SelfUpgradeActivity sInstance;

    /**
     * Gate flag. It starts true, so starts not made through launch are refused; launch clears it
     * and onCreate sets it again.
     */
    private static boolean sDisableSelfUpgradeActivity = true;

    TextView mTitle;
    TextView mForceText;
    TextView mVersionName;
    TextView mApkSize;
    TextView mAppIntroduce;
    TextView mUpgradeStatus;
    TextView mDownloadPercentage;
    ProgressBar mProgressBar;

    Button mPositiveBtn;
    Button mNegativeBtn;

    Resources mRes;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context such as a service.
     */
    public static void launch(Context context) {
        SUSLog.d(TAG, "launch(Context context = " + context + ")");

        Intent intent = new Intent(context, SelfUpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Cleared before startActivity so that the onCreate it triggers passes the gate.
        sDisableSelfUpgradeActivity = false;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            SUSLog.d(TAG, "onCreate(Bundle savedInstanceState = " + savedInstanceState + ")");

            // Touches outside the window do not close it, so the buttons and the back key are the
            // only ways out.
            setFinishOnTouchOutside(false);

            // The check and the reset happen together under the class lock, so one launch lets
            // through a single onCreate.
            synchronized (SelfUpgradeActivity.class) {
                if (sDisableSelfUpgradeActivity) {
                    SUSLog.d(TAG, "refuse startActivity outside of SelfUpgradeActivity");
                    // A refused start sets neither sInstance nor any views, and closes at once.
                    finish();
                    return;
                } else {
                    sDisableSelfUpgradeActivity = true;
                }
            }

            // From here on, the static methods can reach this instance.
            sInstance = this;
            setContentView(R.layout.self_upgrade_layout3);
            mRes = getResources();

            mTitle = (TextView) findViewById(R.id.title);
            mVersionName = (TextView) findViewById(R.id.version_name);
            mApkSize = (TextView) findViewById(R.id.apk_size);
            mAppIntroduce = (TextView) findViewById(R.id.version_introduce);
            mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
            mDownloadPercentage = (TextView) findViewById(R.id.download_percentage);

            mForceText = (TextView) findViewById(R.id.force_text);

            mPositiveBtn = (Button) findViewById(R.id.positive_btn);
            mNegativeBtn = (Button) findViewById(R.id.negative_btn);

            mVersionName.setText(getString(R.string.version_name, Global.getTargetVerName()));

            // Divides by 1024*1024 = 1,048,576; for example, 3,145,728 gives 3 for the MB string.
            mApkSize.setText(getString(R.string.apk_size_mb, (Global.getApkSize() / (1024 * 1024))));

            String introduce = Global.getTargetVerDescribe();

            // With no description, the introduce view keeps its layout visibility; otherwise it is
            // shown with the text.
            if (TextUtils.isEmpty(introduce)) {
                SUSLog.d(TAG, "introduce is empty");
            } else {
                mAppIntroduce.setVisibility(View.VISIBLE);
                mAppIntroduce.setText(getString(R.string.version_introduce, introduce));
            }

            // Flag 2 is the forced case. The reminder text is shown, the negative button is
            // hidden, and the lone positive button is widened with dimension resources, the same
            // resizing that showDownloadApkFail and initInstallReminder use.
            if (2 == Global.getUpdateFlag()) {
                mForceText.setVisibility(View.VISIBLE);
                mForceText.setText(R.string.force_upgrade_reminder);
                mNegativeBtn.setVisibility(View.GONE);
                mPositiveBtn.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPositiveBtn.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
                mPositiveBtn.setLayoutParams(params);

            } else {
                // Other flags show the second reminder text and keep the negative button visible.
                mForceText.setVisibility(View.VISIBLE);
                mForceText.setText(R.string.force_upgrade_reminder_2);
                mNegativeBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while building the dialog closes it rather than leave it half set up.
            SUSLog.d(TAG, "onCreate exception");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStart() {

        try {
            super.onStart();
            SUSLog.d(TAG, "onStart()");

            // Runs on every start, so returning to the dialog rebuilds the prompt for the current
            // stage. Stage 3 builds the upgrade prompt, stage 11 the install prompt, and other
            // stages leave the views as they are.
            switch (Global.getUpgradeStage()) {
                case 3:
                    initUpgradeReminder();
                    break;

                case 11:
                    initInstallReminder();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onStart exception");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SUSLog.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SUSLog.d(TAG, "onPause()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        SUSLog.d(TAG, "onStop()");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SUSLog.d(TAG, "onRestart()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SUSLog.d(TAG, "outState = " + outState);
    }

    @Override
    protected void onDestroy() {
        try {
            SUSLog.d(TAG, "onDestroy()");

            //如果是强制升级并且用户取消了升级
            // Only the live dialog reports it: a refused start never showed.
            if (sInstance == this && 2 == Global.getUpdateFlag()) {
                if (11 == Global.getUpgradeStage()) {
                    //该场景下系统安装UI已经启动，即安装界面出现了，但是用户选择了取消安装或者安装失败
                    SUSLog.d(TAG, "user cancel after system install UI was started or install fail");
                    Global.notify(10);
                } else {
                    SUSLog.d(TAG, "user cancel before system install UI was started");
                    Global.notify(17);
                }
            }

            // Cleared only while it still points here, so destroying an older instance cannot wipe
            // a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onDestroy exception");
            e.printStackTrace();
        }
        // Runs outside the try, so it is reached even when the reporting above throws.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            SUSLog.d(TAG, "onBackPressed()");

            // With flag 1, back acts like the ignore button: it reports 17, records the ignore and
            // closes.
            if (1 == Global.getUpdateFlag()) {
                SUSLog.d(TAG, "User ignore");
                Global.notify(17);
                SUSLog.d(TAG, "record user's ignore times");
                IgnoreList.record(Global.getRuleId(), Global.getTargetVerCode());
                finish();
            } else {
                // Other flags take the default back handling, which finishes the activity; for
                // flag 2, onDestroy then reports the cancel.
                super.onBackPressed();
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onBackPressed exception");
            e.printStackTrace();
        }
    }

    /**
     * 升级的提醒：提供升级按钮，普通升级时另提供忽略按钮
     */
    private void initUpgradeReminder() {
        SUSLog.d(TAG, "initUpgradeReminder()");
        Global.getApkStoragePath();

        mTitle.setText(R.string.new_version_reminder);

        mPositiveBtn.setText(R.string.upgrade2);

        mPositiveBtn.setVisibility(View.VISIBLE);

        // Confirming reports 16 and sends message 4 to SelfUpgradeService, the same message the
        // retry button sends. Flag 1 then closes the dialog, while flag 2 keeps it open with the
        // button hidden so it can show the download.
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SUSLog.d(TAG, "User confirm download");
                    Global.notify(16);
                    SelfUpgradeService.sendEmptyMessage(4);
                    if (1 == Global.getUpdateFlag()) {
                        finish();
                    } else if (2 == Global.getUpdateFlag()) {
                        mPositiveBtn.setVisibility(Button.INVISIBLE);
                    }
                } catch (Exception e) {
                    SUSLog.d(TAG, "PositiveButton exception");
                    e.printStackTrace();
                }
            }
        });

        // The ignore button is wired only for flag 1; it records the rule id and the target
        // version code in IgnoreList before closing.
        if (1 == Global.getUpdateFlag()) {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(R.string.ignore);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SUSLog.d(TAG, "User ignore");
                        Global.notify(17);
                        SUSLog.d(TAG, "record user's ignore times");
                        IgnoreList.record(Global.getRuleId(), Global.getTargetVerCode());
                        finish();
                    } catch (Exception e) {
                        SUSLog.d(TAG, "NegativeButton exception");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The string is resolved through sInstance, hence the null check before delegating.
     */
    public static void showDownloadBegin(int titleId) {
        if (sInstance != null) {
            showDownloadBegin(sInstance.getString(titleId));
        }
    }

    /**
     * Switches the dialog to its download view: the progress bar and percentage are shown, and the
     * reminder text and both buttons are hidden.
     */
    public static void showDownloadBegin(String upgradeStatus) {
        SUSLog.d(TAG, "showDownloadBegin(String upgradeStatus = " + upgradeStatus + ")");
        if (sInstance != null) {
            sInstance.mProgressBar.setVisibility(View.VISIBLE);
            sInstance.mDownloadPercentage.setVisibility(View.VISIBLE);
            sInstance.mForceText.setVisibility(View.GONE);
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the notification, this updates on every call with no time throttle.
     */
    public static void updateDownloadProgress(int progress) {
        SUSLog.d(TAG, "updateDownloadProgress(int progress = " + progress + ")");
        if (sInstance != null) {
            sInstance.mProgressBar.setProgress(progress);
            sInstance.mDownloadPercentage.setText(sInstance.getString(R.string.current_progress, progress));
        }
    }

    public static void showDownloadSuccess() {
        SUSLog.d(TAG, "showDownloadSuccess()");
        if (sInstance != null) {
        }
    }

    public static void showDownloadApkFail() {
        SUSLog.d(TAG, "showDownloadApkFail()");
        // Turns the single positive button into a retry button, sized like the forced layout.
        if (sInstance != null) {
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sInstance.mPositiveBtn.getLayoutParams();
            params.width = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
            params.leftMargin = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
            sInstance.mPositiveBtn.setLayoutParams(params);
            sInstance.mPositiveBtn.setText(R.string.retry);
            // Retry sends message 4 again and hides the button until a later failure or stage
            // shows it.
            sInstance.mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SUSLog.d(TAG, "download retry");
                    SelfUpgradeService.sendEmptyMessage(4);
                    sInstance.mPositiveBtn.setVisibility(Button.INVISIBLE);
                }
            });
        }
    }

    /**
     * 安装的提醒：提供立即安装按钮
     */
    public static void initInstallReminder() {
        // Also called from onStart at stage 11. It acts only for flags 1 and 2 and changes nothing
        // otherwise.
        SUSLog.d(TAG, "initInstallReminder()");

        if (sInstance != null && (2 == Global.getUpdateFlag() ||
                1 == Global.getUpdateFlag())) {
            sInstance.mProgressBar.setVisibility(View.GONE);
            sInstance.mDownloadPercentage.setVisibility(View.GONE);
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sInstance.mPositiveBtn.getLayoutParams();
            params.width = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
            params.leftMargin = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
            sInstance.mPositiveBtn.setLayoutParams(params);
            sInstance.mPositiveBtn.setText(R.string.install_begin);
            // The install button sends message 11 to SelfUpgradeService and stays visible, so it
            // can be pressed again.
            sInstance.mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SUSLog.d(TAG, "user choose upgrade");
                        //安装
                        SelfUpgradeService.sendEmptyMessage(11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
