package com.zalmevik.hiphone.base.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        UtilTools.CPDListener {
    /**
     * Stays -1 unless set elsewhere. It is passed on to the gift detail screen.
     */
    private int from = -1;
    private MobileAppInfo mMobileAppInfo;
    private boolean isWash;
    private AppStatusManager mAppStatusManager;
    private InverseColorProgressBar mPbBottomDownload;
    private String attachData;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private class LayoutHandleDetailGift {
        private Context context;
        private List<MobileGiftInfo> giftInfoList;
        private LinkedList<GiftItemHolder> giftItemHolderList = new LinkedList<GiftItemHolder>();
        private List<GiftItemHolder> giftItemHolderRecordList = new ArrayList<GiftItemHolder>();
        private GiftItemMoreHolder giftItemMoreHolderRecord;
        private boolean isOpen = false;
        private LinearLayout viewContainer;
        public boolean isHaveGiftGetSuccessful = false;

        /**
         * Number of gifts shown while the list is collapsed.
         */
        private final int DisCount = 2;

        public LayoutHandleDetailGift(Context pcontext, LinearLayout pviewcontainer) {
            context = pcontext;
            viewContainer = pviewcontainer;
        }

        /**
         * A new gift list always starts collapsed.
         */
        public void setData(List<MobileGiftInfo> pgiftInfoList) {
            isOpen = false;
            giftInfoList = pgiftInfoList;
            layoutItemView(isOpen);
        }

        public void refreshData(MobileGiftInfo pgiftInfo) {
            Log.d("CEXx", "CEXX => LayoutHandleDetailGift => refreshData");
            if (pgiftInfo == null) {
                return;
            }
            // Every holder ever created is searched, including ones not currently attached. Only
            // the first holder whose gift id matches is updated and rebound.
            for (GiftItemHolder ltem : giftItemHolderRecordList) {
                MobileGiftInfo mgi = ltem.giftInfo;
                if (mgi == null || mgi.getGiftId() != pgiftInfo.getGiftId()) {
                    continue;
                }
                // Status and code are copied into the holder's own gift object, so later clicks
                // read the new values.
                mgi.setGiftStatus(pgiftInfo.getGiftStatus());
                mgi.setGiftCode(pgiftInfo.getGiftCode());
                ltem.setData(mgi);
                return;
            }
        }

        private void layoutItemView(boolean pisOpen) {

            // Holders from earlier layouts are queued for reuse, so rebuilding the list inflates
            // new rows only when there are more gifts than ever shown before.
            giftItemHolderList.clear();
            giftItemHolderList.addAll(giftItemHolderRecordList);
            // Reused rows must be detached before they are added again, because Android rejects
            // adding a view that already has a parent.
            viewContainer.removeAllViews();

            if (giftInfoList == null || giftInfoList.size() == 0) {
                return;
            }

            int size = 0;
            // Every gift is shown when the list is expanded or has no more than DisCount entries;
            // otherwise only the first DisCount are shown.
            if (pisOpen || giftInfoList.size() <= DisCount) {
                size = giftInfoList.size();

                for (int i = 0; i < size; i++) {
                    MobileGiftInfo mobileGiftInfo = giftInfoList.get(i);
                    GiftItemHolder holder = giftItemHolderList.poll();

                    if (holder == null) {
                        holder = new GiftItemHolder(context);
                        // Newly created holders go into the record list so later layouts and
                        // refreshData can find them.
                        giftItemHolderRecordList.add(holder);
                    }
                    holder.setData(mobileGiftInfo);
                    viewContainer.addView(holder.contentView, -1, -2);
                }
            } else {

                for (int i = 0; i < DisCount; i++) {
                    MobileGiftInfo mobileGiftInfo = giftInfoList.get(i);
                    GiftItemHolder holder = giftItemHolderList.poll();

                    if (holder == null) {
                        holder = new GiftItemHolder(context);
                        giftItemHolderRecordList.add(holder);
                    }

                    holder.setData(mobileGiftInfo);
                    viewContainer.addView(holder.contentView, -1, -2);
                }
            }

            GiftItemMoreHolder moreHolder;

            if (giftItemMoreHolderRecord == null) {
                moreHolder = new GiftItemMoreHolder();
                giftItemMoreHolderRecord = moreHolder;
            } else {
                moreHolder = giftItemMoreHolderRecord;
            }

            // The count is the number of gifts beyond the first two; with 5 gifts the row offers 3
            // more. With two or fewer gifts it can be zero or negative, but then the row is hidden
            // below.
            moreHolder.setSizeMore(giftInfoList.size() - 2);
            // The more row is always added last. When it is hidden it stays INVISIBLE and keeps
            // its space, while its text is GONE.
            viewContainer.addView(moreHolder.contentView, -1, -2);

            if (!pisOpen && giftInfoList.size() > DisCount) {
                moreHolder.contentView.setVisibility(View.VISIBLE);
                moreHolder.tvMore.setVisibility(View.VISIBLE);
            } else {
                moreHolder.contentView.setVisibility(View.INVISIBLE);
                moreHolder.tvMore.setVisibility(View.GONE);
            }

        }

        private class GiftItemMoreHolder implements View.OnClickListener {
            View contentView;
            TextView tvMore;
            int sizeMore = 0;

            GiftItemMoreHolder() {
                contentView = LayoutInflater.from(context).inflate(R.layout.app_detail_activity_gift_item_more, null);
                tvMore = (TextView) contentView.findViewById(R.id.app_detail_gift_item_more);
                contentView.setOnClickListener(this);
            }

            public void setSizeMore(int psizeMore) {
                sizeMore = psizeMore;
                String tempStr = context.getResources().getString(R.string.app_detail_gift_item_more);
                String tempS = String.format(tempStr, psizeMore);
                tvMore.setText(tempS);
            }

            @Override
            public void onClick(View v) {
                if (v.equals(contentView)) {
                    // Expanding rebuilds the whole list with every gift shown. Only setData
                    // collapses it again.
                    layoutItemView(true);
                }
            }
        }

        private class GiftItemHolder implements View.OnClickListener {
            Context context;
            MobileGiftInfo giftInfo;

            View contentView;
            ImageView giftIcon;
            TextView tvGiftName;
            TextView tvGiftBrief;
            TextView tvGiftOperate;

            GiftItemHolder(Context pcontext) {
                context = pcontext;
                contentView = LayoutInflater.from(pcontext).inflate(R.layout.app_detail_activity_gift_item, null);
                giftIcon = (ImageView) contentView.findViewById(R.id.app_detail_gift_item_icon);
                tvGiftName = (TextView) contentView.findViewById(R.id.app_detail_gift_item_gift_name);
                tvGiftBrief = (TextView) contentView.findViewById(R.id.app_detail_gift_item_gift_brief);
                tvGiftOperate = (TextView) contentView.findViewById(R.id.app_detail_gift_item_btn_operate);

                contentView.setOnClickListener(this);
                tvGiftOperate.setOnClickListener(this);
            }

            public void setData(MobileGiftInfo pgiftInfo) {

                Log.d("CEXx", "CEXX => GiftItemHolder => refreshData");

                giftInfo = pgiftInfo;

                String giftIconUrl = pgiftInfo.getGiftIconUrl();

                if (!TextUtils.isEmpty(giftIconUrl)) {
                    ImageDownloadHandler.getInstance(AppDetailActivity.this).downloadGiftIcon(giftIconUrl, giftIcon);
                } else {
                    giftIcon.setImageResource(R.drawable.gift_icon);
                }

                tvGiftName.setText(pgiftInfo.getGiftName() == null ? "" : pgiftInfo.getGiftName());

                int giftMark = pgiftInfo.getGiftStatus();

                // Status 0 shows the brief with the operate button hidden, 1 shows the gift code
                // with a copy button, and any other value shows the brief with the "get no" label.
                if (giftMark == 0) {
                    tvGiftBrief.setText(pgiftInfo.getGiftBrief() == null ? "" : pgiftInfo.getGiftBrief());
                    tvGiftOperate.setVisibility(View.GONE);
                    // The label is still set while the button is hidden, so a reused holder never
                    // keeps the copy text.
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_get));
                } else if (giftMark == 1) {
                    String tempStr = getResources().getString(R.string.gift_code_gift_code);
                    String code = pgiftInfo.getGiftCode();
                    tempStr = String.format(tempStr, code);

                    tvGiftBrief.setText(tempStr == null ? "" : tempStr);
                    tvGiftOperate.setVisibility(View.VISIBLE);
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_copy));
                } else {
                    tvGiftBrief.setText(pgiftInfo.getGiftBrief() == null ? "" : pgiftInfo.getGiftBrief());
                    tvGiftOperate.setVisibility(View.VISIBLE);
                    tvGiftOperate.setText(context.getResources().getString(R.string.gift_detail_operate_get_no));
                }
            }

            @Override
            public void onClick(View v) {
                if (v.equals(contentView)) {
                    toGiftDetail();
                } else if (v.equals(tvGiftOperate)) {
                    int giftMark = giftInfo.getGiftStatus();

                    // A status of 0 opens the detail, 1 copies the code to the clipboard, and any
                    // other status does nothing.
                    if (giftMark == 0) {
                        toGiftDetail();
                    } else if (giftMark == 1) {
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
                        ClipData clipData = ClipData.newPlainText("gift_code", giftInfo.getGiftCode());

                        clipboard.setPrimaryClip(clipData);

                        UtilTools.showMyToast(context, getResources().getString(R.string.gift_status_copied), false,
                                -1);
                    }
                }
            }

            private void toGiftDetail() {
                // Without both the app and the gift there is nothing to pass on, so the detail
                // screen is not opened.
                if (mMobileAppInfo == null || giftInfo == null)
                    return;

                Intent mIntent = new Intent(context, GiftDetailActivity.class);
                mIntent.putExtra("key_mobile_app_info", mMobileAppInfo);
                mIntent.putExtra("key_mobile_gift_info", giftInfo);
                mIntent.putExtra("iswash", isWash);
                mIntent.putExtra("from", from);
                // Results come back with request code 2.
                AppDetailActivity.this.startActivityForResult(mIntent, 2);
            }
        }
    }

    private class AppStatusManager {

        public Const.AppStatusDis mAppStatusDis;
        public int mAppStatusManager;
        public DownloadTask mDownloadTask = null;

        public void refreshStatus() {
            HiLog.d("CEXX ---> refreshStatus");
            if (mMobileAppInfo != null) {
                mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
                if (mMobileAppInfo != null) {
                    mAppStatusManager = UtilTools.checkAppStatus(mMobileAppInfo.getPackageName(),
                            mMobileAppInfo.getVersionCode(), mMobileAppInfo.getTargetApkPatchVersion());

                } else {
                    mAppStatusManager = 0;
                }
                mDownloadTask = HiCommonService.getInstance().getDownloadContext()
                        .getDownloadTaskByPackageNameAndVersionCode(mMobileAppInfo.getPackageName(),
                                mMobileAppInfo.getVersionCode());
                // When no task exists yet for this package and version code, a new one is built.
                // The attach data is passed only while the status is Download, and an empty string
                // otherwise.
                if (mDownloadTask == null) {
                    String tempAttchData = "";
                    if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis))
                        tempAttchData = attachData;
                    mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 0, "19", "",
                            HiAppBaseStore.PERMISSION, false, -1, isWash, true, tempAttchData, -1L);
                }
                if (mDownloadTask != null)
                    mDownloadTask.addDownloadListener(mDownloadListener);
                HiLog.d("CEXX ---> refreshStatus ---> mDownloadTask : " + mDownloadTask);
                // mHandler is bound to the main looper, so the button is redrawn on the UI thread
                // whichever thread called this.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadBtn();
                    }
                });
            }

        }

        public void refreshProgress() {
            HiLog.d("CEXX ---> refreshProgress");
            // Without app info the status from the previous check is kept.
            if (mMobileAppInfo != null) {
                mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
                HiLog.d("CEXX ---> refreshDownloadBtn ---> mAppStatusDis : " + mAppStatusDis);
            }
            // A paused task shows the appointment prompt if it is a subscribe task, and its
            // percentage otherwise, for example 42 gives "42%".
            if (Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
                if (UtilTools.isSubscribeTask(mDownloadTask)) {
                    mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
                } else {
                    if (mDownloadTask != null) {
                        mPbBottomDownload.setText((int) mDownloadTask.getProgress() + "%");
                    }
                }
            }

            if (mDownloadTask != null)
                mPbBottomDownload.setProgress((int) mDownloadTask.getProgress());

        }
    }
}
