/*
 * Shows a web page in a MyWebView, or, when the incoming address is not a web address, reads it as
 * JSON naming a package, hands off to launching that app or to an app jump, and closes. onCreate
 * sets up the title, back button and appointment controls, then initIntentData resolves the
 * address and startThreadLoad loads it. onNewIntent runs the same path for a new intent. initData
 * reads the optional MobileAppInfo extra and, for appointment apps, shows either a booking button
 * or a booked label. onActivityResult passes file-chooser results back to the upload callbacks
 * that MyWebView holds.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.MyWebView;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWebViewActivity extends BaseActivity {

    private final String TAG = "AppWebViewActivity";

    private MyWebView wv;

    /**
     * Result of UtilTools.checkAppStatusDis; only the Appointment and Appointmented values change
     * the views in initData.
     */
    private Const.AppStatusDis buttonStatus;

    private String url;

    /**
     * Built the first time the appointment button is tapped and reused on later taps; onNewIntent
     * resets it so a new intent's app gets its own task.
     */
    private DownloadTask currentTask;

    private String titleName;
    private TextView titleNameTV;
    private Button appointmentBt;
    private View mBtnBackRl;
    private MobileAppInfo mMobileInfo;
    private TextView tvAppointment;
    private boolean isAppointment;
    private long appointmentCount ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_webview_details);

        // The address and title read here are read again by initIntentData, which decides what is
        // loaded.
        Intent intent = getIntent();
        url = intent.getStringExtra("appurl");

        titleName = intent.getStringExtra("app_url_name");

        titleNameTV = (TextView) findViewById(R.id.tv_title);
        appointmentBt = (Button) findViewById(R.id.bt_appointment);
        tvAppointment = (TextView) findViewById(R.id.tv_appointment);


        titleNameTV.setText(this.titleName);
        /**
         * 点击标题导致webview页面刷新
         */
        titleNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv != null) {
                    wv.reload();
                }

            }
        });

        mBtnBackRl = (View  ) findViewById(R.id.actionbar_left);
        mBtnBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the WebView history first and closes the screen only when
                // there is no page to go back to, the same rule onBackPressed follows.
                if (wv != null && wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });
        mMobileInfo = (MobileAppInfo) intent.getSerializableExtra("mobileappinfo");
        // Runs before wv is looked up, because initData only touches the appointment views;
        // initIntentData calls it again with the same extra.
        initData(mMobileInfo);

        wv = (MyWebView) findViewById(R.id.wv);
        // Must come after the wv lookup, since initIntentData ends by loading the address into it.
        initIntentData();
        wv.requestFocus();
    }

    /**
     * Takes the address from the "appurl" extra, falling back to "url". A non-empty value without
     * an http, https or ftp prefix is parsed as JSON and the screen closes; anything else is
     * loaded.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("appurl");

        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        // An empty address passes this check but skips the JSON branch, so it goes on to
        // startThreadLoad unchanged.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp"))) {
            if (!TextUtils.isEmpty(url)) {
                JSONObject js = null;
                try {
                    js = new JSONObject(url);
                    String pkname = js.optString("packageName");
                    // A nonzero status from checkAppStatusMemory launches the package. Zero builds
                    // a MobileAppInfo holding only the package name and passes it to
                    // UtilTools.newJumpInfoType with "37".
                    int result = UtilTools.checkAppStatusMemory(pkname, 0);
                    if (result != 0) {
                        // A bare {packageName} has no startupType; type 4 starts that package's launcher.
                        StartAppUtil.startApp(AppWebViewActivity.this,
                                js.has("startupType") ? url : js.put("startupType", 4).toString());
                        AppWebViewActivity.this.finish();
                        return;
                    } else {
                        MobileAppInfo mInfo = new MobileAppInfo();
                        mInfo.setPackageName(pkname);
                        UtilTools.newJumpInfoType(mInfo, "", AppWebViewActivity.this, "37", false);
                        AppWebViewActivity.this.finish();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        // The title and app info are read again so that a new intent replaces what the previous
        // one set.
        this.titleName = intent.getStringExtra("app_url_name");
        this.titleNameTV.setText(this.titleName);
        mMobileInfo = (MobileAppInfo) intent.getSerializableExtra("mobileappinfo");
        initData(mMobileInfo);
        startThreadLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initIntentData reads getIntent(), so without setIntent the old extras would be loaded
        // again.
        setIntent(intent);
        currentTask = null;
        initIntentData();
    }


    @Override
    public void reloadData(View v) {
    }

    /**
     * A null info or a non-appointment app leaves the button and label as the layout defines them.
     */
    private void initData(MobileAppInfo mMobileInfo) {
        if(mMobileInfo != null){
            isAppointment = mMobileInfo.isAppointmentApp();
            appointmentCount = mMobileInfo.getAppointmentCount() ;



            if(isAppointment){
                buttonStatus = UtilTools.checkAppStatusDis(mMobileInfo);
                switch (buttonStatus) {
                    case AppStatusDis_Appointment:
                        appointmentBt.setVisibility(View.VISIBLE);
                        tvAppointment.setVisibility(View.GONE);
                        appointmentBt.setText(String.format(getResources()
                                        .getString(R.string.app_detail_download_appointment)
                                ,UtilTools.downloadCountToString(AppWebViewActivity.this, appointmentCount , true)));

                        break;
                    case AppStatusDis_Appointmented:
                        tvAppointment.setVisibility(View.VISIBLE);
                        appointmentBt.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // The tap switches to the booked label at once, before any download request is
                // made.
                appointmentBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvAppointment.setVisibility(View.VISIBLE);
                        appointmentBt.setVisibility(View.GONE);
                        // When building the task yields null, nothing is requested, but the booked
                        // label stays shown.
                        if(currentTask == null){
                            currentTask = UtilTools.getDownloadTaskByMobileAppInfo(
                                    mMobileInfo, 0
                                    , "", "", HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1L);
                        }
                        if(currentTask != null ){
                            final String appPackName = currentTask.getAppPackName();
                            UtilTools.doDowbloadTaskNew(currentTask, new UtilTools.CPDListener() {
                                @Override
                                public void cpdDownloadRefresh(int cpdType) {
                                    UpdateNotificationUtil.startAppointmentTime(AppWebViewActivity.this);
                                    DataReportManager.getInstance().reportForumOrAppointment(appPackName, null, 11);
                                }
                            } , -1);
                        }
                    }
                });
            }
        }


    }

    private void startThreadLoad() {
        Log.d(TAG, "load web url:" + url);
        wv.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 answers the single-Uri upload callback and 101 the Uri-array callback; both are
        // stored on MyWebView.
        if (requestCode == 100) {
            if (wv != null && wv.getmUploadMessagesBelow5() != null) {
                ValueCallback<Uri> mUploadMessagesBelow5 = wv.getmUploadMessagesBelow5();

                // A chooser that returns no data still answers the callback with null, then clears
                // it so it is not answered a second time.
                if (null == data) {
                    mUploadMessagesBelow5.onReceiveValue(null);
                    wv.setmUploadMessagesBelow5(null);
                    return;
                } else {
                    // This also yields null when the result code is not RESULT_OK.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    mUploadMessagesBelow5.onReceiveValue(result);
                    wv.setmUploadMessagesBelow5(null);
                }
            }
        } else if (requestCode == 101) {
            if (wv != null && wv.getmUploadMessagesAbove5() != null) {
                ValueCallback<Uri[]> mUploadMessagesAbove5 = wv.getmUploadMessagesAbove5();

                if (null == data) {
                    mUploadMessagesAbove5.onReceiveValue(null);
                    wv.setmUploadMessagesAbove5(null);
                    return;
                } else {
                    // Below Lollipop the array callback is cleared without being answered.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] result;
                        if (data != null && resultCode == RESULT_OK && data.getData() != null) {
                            result = new Uri[]{data.getData()};
                        } else {
                            result = null;
                        }
                        mUploadMessagesAbove5.onReceiveValue(result);
                    }
                    wv.setmUploadMessagesAbove5(null);
                }
            }

        }


    }

    @Override
    public void onBackPressed() {
        if (wv != null && wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
