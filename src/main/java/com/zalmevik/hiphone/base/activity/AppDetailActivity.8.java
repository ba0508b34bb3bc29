package com.zalmevik.hiphone.base.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.MyRatingBar;
import com.zalmevik.hiphone.base.view.NoScrollViewPager;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, UtilTools.CPDListener {

	private MyRatingBar mMrbStar;
	private TextView mTvDownloadCount;
	private InverseColorProgressBar mPbBottomDownload;
	private Button mBtnBottomCollection;
	private Button mBtnBottomComment;
	private Button mBtnTabRecommend;
	private Button mBtnTabDetail;
	private Button mBtnTabComment;
	private View mTabsContainer;
	private TextViewDelLine mTvnBottomDownloadOld;
	private TextView mTvnBottomDownloadNew;
	private FrameLayout mFlBottomDownload;
	
	private MobileAppInfo mMobileAppInfo;
	private NoScrollViewPager mViewPager;
	
	/**
	 * Set only by the appointment branches of the status refresh and never cleared there.
	 */
	private boolean isAppointment=false;
	private boolean isFromThird=false;
	private String mParentMsg;

	/**
	 * Updates the bottom download bar and tabs according to the current app status.
	 */
private class AppStatusManager {
		
		public DownloadTask mDownloadTask=null;
		public Const.AppStatusDis mAppStatusDis;
		
		private void refreshDownloadBtn() {
			
			// The status is recomputed only when app info is present. Otherwise the last computed
			// status is redrawn, and if none was ever computed no branch matches and the views
			// stay as they are.
			if (mMobileAppInfo!=null){
				mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
				HiLog.d("AppDetail ---> refreshDownloadBtn ---> mAppStatusDis : "+mAppStatusDis);
			}
			
			// Each state sets tab, patch-frame and bar visibility itself, because the branch
			// before it may have hidden any of them. Installing is the only state that disables
			// the bar, so taps are ignored while the install runs.
			if (Const.AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(false);
				mPbBottomDownload.setProgress(100);
				
			} else if (Const.AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
				
			} else if (Const.AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setVisibility(View.VISIBLE);

				// Pause and Continue take their progress from refreshProgress instead of a fixed
				// value.
				refreshProgress();
			} else if (Const.AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);

				// A subscribe task shows the appointment prompt instead of the normal status
				// label. The same rule holds for Retry, Download, Update and Patch update.
				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else{
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				refreshProgress();
			} else if (Const.AppStatusDis.AppStatusDis_Retry.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);

				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else{
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				// Progress is taken from the task only when one exists. Otherwise the bar keeps
				// whatever progress it already had.
				if (mDownloadTask!= null){
					mPbBottomDownload.setProgress((int)(mDownloadTask.getProgress()));
				}
			} else if (Const.AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else {
					if (mMobileAppInfo!=null){
						// A prize flag of 1 shows the prize label with no size. Any other value
						// appends the package size in parentheses to the status label.
						if (mMobileAppInfo.getPrizeFlag() == 1 ){
							mPbBottomDownload.setText("" + getResources().getString(R.string.app_detail_download_prize_download));
						}else {
							mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis)+"("+UtilTools.byte2String(mMobileAppInfo.getPackageSize())+")");
						}
					}else{
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
					}
				}
				mPbBottomDownload.setEnabled(true);
				// Download, Update and Patch update start from an empty bar. Install, Open and the
				// install and patch stages show a full one.
				mPbBottomDownload.setProgress(0);
			} else if (Const.AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if (mMobileAppInfo!=null){
					mPbBottomDownload.setText(getResources().getString(R.string.waiting));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress((int)(mDownloadTask.getProgress()));
			} else if (Const.AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
			} else if (Const.AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				
				if(UtilTools.isSubscribeTask(mDownloadTask)){
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				}else {
					
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this,mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(0);
			} else if (Const.AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
				mTabsContainer.setVisibility(View.VISIBLE);
				if (mMobileAppInfo != null) {
					mTvnBottomDownloadOld.setText(UtilTools
							.byte2String(mMobileAppInfo.getPackageSize()));
					mTvnBottomDownloadNew.setText(UtilTools
							.byte2String(mMobileAppInfo.getPatchFileSize()));
				}
				mFlBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setVisibility(View.GONE);

				if (UtilTools.isSubscribeTask(mDownloadTask)) {
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				} else {

					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(AppDetailActivity.this, mAppStatusDis));
				}
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(0);
			}else if (Const.AppStatusDis.AppStatusDis_Patching.equals(mAppStatusDis)){
				mTabsContainer.setVisibility(View.VISIBLE);
				mFlBottomDownload.setVisibility(View.GONE);
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setEnabled(true);
				mPbBottomDownload.setProgress(100);
				mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_patching));
			} else if (Const.AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusDis)) {
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
				isAppointment=true;
				mViewPager.setNoScroll(true);
				mBtnBottomCollection.setVisibility(View.GONE);
				mBtnBottomComment.setVisibility(View.GONE);
				mBtnTabComment.setVisibility(View.GONE);
				mTabsContainer.setVisibility(View.GONE);
				// Date(long) reads the publish date as epoch milliseconds, and the pattern renders
				// it as year-month-day in the device's default time zone.
				SimpleDateFormat simpleAppointmentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String updateTimeOnline =   simpleAppointmentDateFormat.format(new Date(mMobileAppInfo.getAppointmentPublishDate()));
				String textAppointment = updateTimeOnline + getString(R.string.app_online_appiontment);
				mTvDownloadCount.setText(textAppointment);
				
				
				mPbBottomDownload.setEnabled(true);
				
				
				mBtnTabRecommend.setVisibility(View.GONE);
				mBtnTabDetail.setVisibility(View.GONE);
				mMobileAppInfo.getAppointmentCount();
				mMrbStar.setVisibility(View.GONE);
				// This replaces the label set above, so the bar ends up showing the formatted
				// appointment count.
				mPbBottomDownload.setText(String.format(getResources().getString(R.string.app_detail_download_appointment), UtilTools.downloadCountToString(AppDetailActivity.this, mMobileAppInfo.getAppointmentCount(), true)));
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setProgress(0);
			}else if (Const.AppStatusDis.AppStatusDis_Appointmented.equals(mAppStatusDis)){
				mPbBottomDownload.setVisibility(View.VISIBLE);
				mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
				isAppointment=true;
				mViewPager.setNoScroll(true);
				mBtnBottomCollection.setVisibility(View.GONE);
				mBtnBottomComment.setVisibility(View.GONE);
				mBtnTabComment.setVisibility(View.GONE);
				mTabsContainer.setVisibility(View.GONE);
				SimpleDateFormat simpleAppointmentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String updateTimeOnline =   simpleAppointmentDateFormat.format(new Date(mMobileAppInfo.getAppointmentPublishDate()));
				String textAppointment = updateTimeOnline + getString(R.string.app_online_appiontment);
				mTvDownloadCount.setText(textAppointment);
				mMrbStar.setVisibility(View.GONE);
				mBtnTabRecommend.setVisibility(View.GONE);
				mBtnTabDetail.setVisibility(View.GONE);
				mPbBottomDownload.setProgress(0);
			}
		}
		public void checkIfShowToast(){
			// The toast appears only when this build is not the store, the page was opened from a
			// third party, and the parent message equals the package named here.
			if(!HiAppBaseStore.getApplication().isStore() && isFromThird && "com.zalmevik.hiphone.appstore".equals(mParentMsg)){
				UtilTools.showMyToast(AppDetailActivity.this, getString(R.string.app_detail_from_appstore), false, 0);
			}
		}
	};	
}
