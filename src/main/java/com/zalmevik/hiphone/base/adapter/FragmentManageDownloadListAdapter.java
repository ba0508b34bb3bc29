/*
 * Backs a list of app download tasks with three row types held in one shared list: type 0 is a
 * header with a start-all or pause-all control, type 1 separates the active tasks from the
 * finished ones and offers a clear-all action, and type 2 shows one task. Each time getView binds
 * a task row, the adapter registers itself as that task's DownloadListener. Download callbacks are
 * posted to the main thread, where they find the matching row holder by its stored position and
 * update its texts, or move the task's item within mDataList and redraw. Button clicks in the rows
 * work out the task's display status and start, pause, install, open or delete it through
 * UtilTools and HiCommonService. Call release() when the list is discarded, so that the adapter is
 * removed as a listener from every task still in the list.
 */
package com.zalmevik.hiphone.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.util.UtilTools.CPDListener;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hiphone.base.view.ErrDialog.OnSureClickListener;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog.OnOrderClickListener;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the download management list and listener for every task it has shown. The order of
 * mDataList defines the sections: header first, then active tasks, then the type-1 separator, then
 * finished tasks.
 */
public class FragmentManageDownloadListAdapter extends BaseAdapter implements DownloadListener{
	private Activity mActivity;
	/**
	 * Shared with the caller and changed in place by clear-all, cancel callbacks and the finish
	 * and resume re-sorting. Type-2 items carry a DownloadTask; the status loops skip items whose
	 * task is null.
	 */
	private List<ManageDownloadItemData> mDataList;
	/**
	 * Holder of the most recently bound header row, kept so refreshStartAllBtn can relabel the
	 * header from callbacks. It stays null until a type-0 row has been bound.
	 */
	private ViewHolder0 mViewHolder0;
	/**
	 * Every ViewHolder2 ever inflated, added once at creation and never removed. Callbacks scan it
	 * to find the visible row for a task, because recycled holders are rebound to new positions in
	 * place.
	 */
	private List<ViewHolder2> mListViewHolder2;
	/**
	 * Bound to the main looper, so every callback body posted here touches views and mDataList on
	 * the UI thread, whichever thread reports the event.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Uses the caller's list as given, without copying it, so later changes on either side are
	 * seen by both.
	 */
	public FragmentManageDownloadListAdapter(Activity activity, List<ManageDownloadItemData> dataList) {
		super();
		this.mActivity = activity;
		this.mDataList = dataList;
		mListViewHolder2 = Collections.synchronizedList(new ArrayList<FragmentManageDownloadListAdapter.ViewHolder2>());
	}
	
	/**
	 * Unregisters the adapter from each task still in mDataList. Tasks already removed by
	 * clear-all or cancel were unregistered at removal time.
	 */
	public void release(){
		if(mDataList != null && mDataList.size() > 0){
			for(ManageDownloadItemData itemData : mDataList){
				DownloadTask task = itemData.mDownloadTask;
				if(task != null){
					task.removeDownloadListener(this);
				}
			}
		}
	}
	
    /**
     * Returns 0 when no list was supplied.
     */
    @Override
    public int getCount() {
        int count = 0;
        
        if(mDataList != null){
            count = mDataList.size();
        }
        
        return count;
    }

    /**
     * The item's mType is returned as the view type. Because getViewTypeCount returns 3, every
     * mType must be 0, 1 or 2.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).mType;
    }

    /**
     * One type each for the header, the separator and the task rows.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;

        int size = mDataList.size();
        if (position >= 0 && position < size) {
            item = mDataList.get(position);
        }

        return item;
    }

    /**
     * All rows report the same id, 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Picks the layout and holder by mType and reuses convertView's tagged holder when it is
     * recycled. The framework only hands back a convertView of the same view type, so the cast of
     * the tag matches.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	HiLog.d("CEXX ---> getView ---> position : " + position + " ---> type : " + getItemViewType(position));
        View contentView = convertView;
        
        int type = getItemViewType(position);
        // Header row: its text and start-all control show only when the row right after it is not
        // the separator, which means at least one active task exists. For example, [header,
        // separator, ...] hides both.
        if(type == 0){
            ViewHolder0 vh;
            if(contentView == null){
                contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_download_manage_item_0, null);
                vh = new ViewHolder0(contentView);
                contentView.setTag(vh);
            }else{
                vh = (ViewHolder0) contentView.getTag();
            }
            if(mDataList.size() > 1 && mDataList.get(1).mType != 1){
				vh.getTvDes().setVisibility(View.VISIBLE);
				vh.getTvStartAll().setVisibility(View.VISIBLE);
            }else{
				vh.getTvDes().setVisibility(View.GONE);
				vh.getTvStartAll().setVisibility(View.GONE);
            }
            // Saved before refreshStartAllBtn so the refresh labels this row's control.
            mViewHolder0 = vh;
            refreshStartAllBtn();
        }else if(type == 1){
            ViewHolder1 vh;
            if(contentView == null){
                contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_download_manage_item_1, null);
                vh = new ViewHolder1(contentView);
                contentView.setTag(vh);
            }else{
                vh = (ViewHolder1) contentView.getTag();
            }
            // A separator in the last position has no finished tasks after it, so its clear
            // control and description are hidden.
            if(position == mDataList.size() - 1){
				vh.getTvClear().setVisibility(View.GONE);
				vh.getTvDes().setVisibility(View.GONE);
            }else{
				vh.getTvClear().setVisibility(View.VISIBLE);
				vh.getTvDes().setVisibility(View.VISIBLE);
            }
        }else if(type == 2){
            // Task row: the holder keeps its position for click handling and callback lookup, and
            // the row is filled from the task's current state.
            ViewHolder2 vh;
            if(contentView == null){
                contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_download_manage_item_2, null);
                vh = new ViewHolder2(contentView);
                contentView.setTag(vh);
                // Only newly created holders are added, so each holder appears in mListViewHolder2
                // exactly once.
                mListViewHolder2.add(vh);
            }else{
                vh = (ViewHolder2) contentView.getTag();
            }
    		ManageDownloadItemData itemData = mDataList.get(position);
    		if(itemData != null && itemData.mDownloadTask != null){
    			// Rebinding a recycled holder overwrites its old position, so later callback
    			// lookups follow the row's new item.
    			vh.setPosition(position);
    			DownloadTask task = itemData.mDownloadTask;
    			// Registers on every bind, including rebinding of the same task.
    			task.addDownloadListener(this);
    			ImageDownloadHandler.getInstance(mActivity).downloadAppIcon(task.getAppIconUrl(), vh.getViewIcon());
    			vh.getTvName().setText(UtilTools.stringCovert(task.getAppName()));
    			//update buttons
				String packagename = task.getAppPackName();
				String versionName = task.getAppVersion();
				// The task's session id is parsed as the version code. If parsing throws, the code
				// stays -1 and the status is judged with that value.
				int versionCode = -1;
				try {
					versionCode = Integer.valueOf(task.getSessionId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This MobileAppInfo is built only to feed UtilTools.checkAppStatusDis, which
				// yields the status that picks the button text and the layout. The same
				// construction is repeated in refreshStartAllBtn and in each click handler.
				MobileAppInfo mobileAppInfo = new MobileAppInfo();
				mobileAppInfo.setPackageName(packagename);
				mobileAppInfo.setVersionCode(versionCode);
				mobileAppInfo.setVersionName(versionName);
				mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
				Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
				String asdStr = UtilTools.getStringByAppStatusDis(mActivity, appStatusDis);
				vh.getBtn0().setText(asdStr);
				//update download data
				if(Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
						|| Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)){
					// Continue, Pause, Retry and Waiting form the set of active statuses used
					// throughout this adapter. These rows show a progress bar and a
					// downloaded/total size pair.
					vh.getPorgressBar().setVisibility(View.VISIBLE);
					if(task != null){
						// Progress is truncated to int before it is set on the bar.
						vh.getPorgressBar().setProgress((int) task.getProgress());
					}
					String downloadStr = UtilTools.appSizeToString(task.getDownloadSize());
					String totalStr; 
					// For a patch task the total is the patch file size rather than the full app
					// size, so downloaded/total compares like with like.
					if(task.isPatchTask()){
						totalStr = UtilTools.appSizeToString(task.getPatchFileSize());
					}else{
						totalStr = UtilTools.appSizeToString(task.getAppSize());
					}
					vh.getTvDownloadSize().setText(downloadStr + "/" + totalStr);
					vh.getTvDownloadDate().setVisibility(View.GONE);
					vh.getTvDownloadSpeed().setVisibility(View.VISIBLE);
					// Continue and Retry rows show the pending string instead of a speed. Pause
					// and Waiting rows show the task's current speed.
					if(Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis)){
						vh.getTvDownloadSpeed().setText(mActivity.getResources().getString(R.string.fragment_manage_download_pending));
					}else{
						vh.getTvDownloadSpeed().setText(UtilTools.KB2Speed(task.getSpeed()));
					}
					vh.getTvAppointment().setVisibility(View.INVISIBLE);
					vh.getViewBottomDes().setVisibility(View.VISIBLE);
				}else{
					vh.getPorgressBar().setVisibility(View.GONE);
					String totalStr = UtilTools.appSizeToString(task.getAppSize());
					vh.getTvDownloadSize().setText(totalStr);
					// A failure while formatting or showing the end date is caught and printed, so
					// the rest of the row is still filled.
					try {
						vh.getTvDownloadDate().setVisibility(View.VISIBLE);
					    vh.getTvDownloadDate().setText(UtilTools.getDataStr(mActivity, task.getEndDate()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					vh.getTvDownloadSpeed().setVisibility(View.GONE);
					vh.getTvAppointment().setVisibility(View.INVISIBLE);
					vh.getViewBottomDes().setVisibility(View.VISIBLE);
				}
				// Runs after both branches and overrides them. A subscribed task in Continue or
				// Retry shows only the appointment label, hiding the size and speed block and the
				// progress bar.
				if((Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis))
						&& UtilTools.isSubscribeTask(itemData.mDownloadTask)){
					vh.getTvAppointment().setVisibility(View.VISIBLE);
					vh.getViewBottomDes().setVisibility(View.INVISIBLE);
					vh.getPorgressBar().setVisibility(View.GONE);
				}
    		}
        }
        return contentView;
    }
    
    /**
     * Counts the active tasks and how many of them have the Pause status. If any task has Pause,
     * the header reads "pause all"; otherwise it reads "start all". For example, tasks in
     * Continue, Pause and Waiting give countTotal 3 and countPause 1, so the label is "pause all".
     * countTotal is computed but not used to pick the label.
     */
    private void refreshStartAllBtn(){
		int countTotal = 0;
		int countPause = 0;
		for(ManageDownloadItemData itemData : mDataList){
			DownloadTask task = itemData.mDownloadTask;
			if(task != null){
				String packagename = task.getAppPackName();
				String versionName = task.getAppVersion();
				int versionCode = -1;
				try {
					versionCode = Integer.valueOf(task.getSessionId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				MobileAppInfo mobileAppInfo = new MobileAppInfo();
				mobileAppInfo.setPackageName(packagename);
				mobileAppInfo.setVersionCode(versionCode);
				mobileAppInfo.setVersionName(versionName);
				mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
				Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
				if(Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
						|| Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)){
					countTotal++;
					if(Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)){
						countPause++;
					}
				}
			}
		}
		// Nothing is relabelled when no header row has been bound yet.
		if(mViewHolder0 != null){
			if(countPause == 0){
				mViewHolder0.getTvStartAll().setText(R.string.fragment_manage_download_task_start_all);
			}else{
				mViewHolder0.getTvStartAll().setText(R.string.fragment_manage_download_task_pause_all);
			}
		}
    }
    
    /**
     * Holder for the header row. Its view lookups are lazy, and the click listener is attached the
     * first time getTvStartAll is called, which getView does on every bind.
     */
    private class ViewHolder0 implements View.OnClickListener{
    	private View mContentView;
        private TextView mTvDes;
        private TextView mTvStartAll;
        
        public ViewHolder0(View contentView){
        	this.mContentView = contentView;
        }
        
        public TextView getTvDes() {
            if(mTvDes == null){
                mTvDes = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item0_tv);
            }
            return mTvDes;
        }
        
        public TextView getTvStartAll() {
            if(mTvStartAll == null){
                mTvStartAll = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item0_tv_start_all);
                mTvStartAll.setOnClickListener(this);
            }
            return mTvStartAll;
        }

        /**
         * The current label decides the action: "start all" starts every active task, any other
         * label pauses them. The label is flipped first, and the control is disabled while the
         * loop runs.
         */
        @Override
        public void onClick(View v) {
            HiLog.d("CEXX ---> mTvClear");
            if(v.equals(mTvStartAll)){
        		mTvStartAll.setEnabled(false);
            	boolean startAll = false;
        		String startAllStr = mActivity.getResources().getString(R.string.fragment_manage_download_task_start_all);
        		// Compares against the resource string, so the decision depends on the label last
        		// written by this method or by refreshStartAllBtn.
        		if(startAllStr.equals(mTvStartAll.getText().toString())){
        			startAll = true;
        			mTvStartAll.setText(R.string.fragment_manage_download_task_pause_all);
        		}else{
        			startAll = false;
        			mTvStartAll.setText(R.string.fragment_manage_download_task_start_all);
        		}
        		// Only tasks in the active statuses are touched; finished tasks and rows without a
        		// task are skipped.
        		for(ManageDownloadItemData itemData : mDataList){
        			DownloadTask task = itemData.mDownloadTask;
        			if(task != null){
        				String packagename = task.getAppPackName();
        				String versionName = task.getAppVersion();
        				int versionCode = -1;
        				try {
        					versionCode = Integer.valueOf(task.getSessionId());
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				MobileAppInfo mobileAppInfo = new MobileAppInfo();
        				mobileAppInfo.setPackageName(packagename);
        				mobileAppInfo.setVersionCode(versionCode);
        				mobileAppInfo.setVersionName(versionName);
        				mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
        				Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
        				if(Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
        						|| Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)){
        					if(startAll){
        						// Each start passes a listener that redraws the whole list when
        						// UtilTools reports back, and -1 as the last argument.
        						UtilTools.doDowbloadTaskNew(task, new CPDListener() {
        							
        							@Override
        							public void cpdDownloadRefresh(int data) {
        								notifyDataSetChanged();
        							}
        						}, -1);
        					}else{
        						HiCommonService.getInstance().getDownloadService().pauseDownloadTask(task);
        					}
        				}
        			}
        		}
        		// Redraws right away so the rows reflect the requested start or pause before any
        		// callback arrives.
        		notifyDataSetChanged();
        		mTvStartAll.setEnabled(true);
            }
        }
    }
    
	/**
	 * Holder for the separator row. The constructor calls getTvClear so the clear control has its
	 * click listener from creation.
	 */
	private class ViewHolder1 implements View.OnClickListener {
		private View mContentView;
		private TextView mTvDes;
		private TextView mTvClear;

		public ViewHolder1(View contentView) {
			this.mContentView = contentView;
			getTvClear();
		}

		public TextView getTvDes() {
			if (mTvDes == null) {
				mTvDes = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item1_tv);
			}
			return mTvDes;
		}

		public TextView getTvClear() {
			if (mTvClear == null) {
				mTvClear = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item1_tv_clear);
				mTvClear.setOnClickListener(this);
			}
			return mTvClear;
		}

		/**
		 * Asks for confirmation in a centred, wrap-content dialog. Only after the user confirms
		 * are the finished tasks removed.
		 */
		@Override
		public void onClick(View v) {
			HiLog.d("CEXX ---> mTvClear");
			if (v.equals(mTvClear)) {
				String title = mActivity.getResources().getString(R.string.fragment_manage_uninstall_ensure_prompt);
				String message = String.format(mActivity.getResources().getString(R.string.prompt_task_record_clear_all));
				ErrDialog errDialog = new ErrDialog(mActivity, title, message);
				errDialog.show();

				Window window = errDialog.getWindow();
				// 设置显示位置
				window.setGravity(Gravity.CENTER);

				// 设置显示大小
				window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

				errDialog.setSureListener(new OnSureClickListener() {

					@Override
					public void sureClicked() {
						// Matching items are collected first and removed after the loop, so
						// mDataList is not changed while the for-each loop walks it.
						List<ManageDownloadItemData> willRemoveList = new ArrayList<FragmentManageDownloadListAdapter.ManageDownloadItemData>();
						for (ManageDownloadItemData itemData : mDataList) {
							DownloadTask task = itemData.mDownloadTask;
							if (task != null) {
								String packagename = task.getAppPackName();
								String versionName = task.getAppVersion();
								int versionCode = -1;
								try {
									versionCode = Integer.valueOf(task.getSessionId());
								} catch (Exception e) {
									e.printStackTrace();
								}
								MobileAppInfo mobileAppInfo = new MobileAppInfo();
								mobileAppInfo.setPackageName(packagename);
								mobileAppInfo.setVersionCode(versionCode);
								mobileAppInfo.setVersionName(versionName);
								mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
								Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
								// The negation of the active set: every task not in Continue,
								// Pause, Retry or Waiting is treated as finished and cleared.
								if (!Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis)
										&& !Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
										&& !Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis)
										&& !Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)) {
									willRemoveList.add(itemData);
                                    // Deletes the task in the download service and stops listening
                                    // to it, so no callback for it refers back to a removed item.
                                    HiCommonService.getInstance().getDownloadService().deleteDownloadTask(itemData.mDownloadTask);
                                    task.removeDownloadListener(FragmentManageDownloadListAdapter.this);
								}
							}
						}
						// The header and separator rows have no task, so they survive the removal.
						mDataList.removeAll(willRemoveList);

						notifyDataSetChanged();
					}
				});
			}
		}
	}
    
    /**
     * Holder for a task row. The constructor calls getIvDelete and getBtn0 so the two clickable
     * views get their listeners when the holder is created; the other views are looked up lazily
     * on first use.
     */
    private class ViewHolder2 implements View.OnClickListener{
    	private View mContentView;
    	private ImageView mViewIcon;
    	private TextView mTvName;
    	private TextView mTvAppointment;
    	private SeekBar mPorgressBar;
    	private TextView mTvDownloadSize;
    	private TextView mTvDownloadDate;
    	private TextView mTvDownloadSpeed;
    	private ImageView mIvDelete;
    	private Button mBtn0;
    	/**
    	 * Index into mDataList of the item this holder shows; -1 until getView binds a task to it.
    	 * Click handlers and download callbacks resolve the holder's item through this value.
    	 */
    	private int mPosition = -1;
    	private View mViewBottomDes;
    	
    	public ViewHolder2(View contentView){
    		this.mContentView = contentView;
    		getIvDelete();
    		getBtn0();
    	}
    	
    	public void setPosition(int position) {
    		HiLog.d("CEXX ---> position : " + position);
			this.mPosition = position;
		}
    	
    	public ImageView getViewIcon() {
            if(mViewIcon == null){
                mViewIcon = (ImageView) mContentView.findViewById(R.id.fragment_download_manage_item2_icon);
            }
            return mViewIcon;
        }
    	
    	public TextView getTvName() {
            if(mTvName == null){
                mTvName = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item2_name);
            }
            return mTvName;
        }
    	
    	public TextView getTvAppointment() {
            if(mTvAppointment == null){
                mTvAppointment = (TextView) mContentView.findViewById(R.id.fragment_download_manage_appointment_des);
            }
            return mTvAppointment;
        }
    	
    	public View getViewBottomDes() {
            if(mViewBottomDes == null){
                mViewBottomDes = mContentView.findViewById(R.id.fragment_download_manage_item2_middle_rl);
            }
            return mViewBottomDes;
        }
    	
    	/**
    	 * The SeekBar is disabled when first looked up, so it only shows progress and cannot be
    	 * dragged.
    	 */
    	public SeekBar getPorgressBar() {
            if(mPorgressBar == null){
                mPorgressBar = (SeekBar) mContentView.findViewById(R.id.fragment_download_manage_item2_progressbar);
                mPorgressBar.setEnabled(false);
            }
            return mPorgressBar;
        }
    	
    	public TextView getTvDownloadSize() {
            if(mTvDownloadSize == null){
                mTvDownloadSize = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item2_tv_download_size);
            }
            return mTvDownloadSize;
        }
    	
    	public TextView getTvDownloadDate() {
            if(mTvDownloadDate == null){
                mTvDownloadDate = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item2_tv_download_date);
            }
            return mTvDownloadDate;
        }
    	
    	public TextView getTvDownloadSpeed() {
            if(mTvDownloadSpeed == null){
                mTvDownloadSpeed = (TextView) mContentView.findViewById(R.id.fragment_download_manage_item2_tv_download_speed);
            }
            return mTvDownloadSpeed;
        }
    	
    	public Button getBtn0(){
    		if(mBtn0 == null){
    			mBtn0 = (Button) mContentView.findViewById(R.id.fragment_download_manage_item2_btn_0);
    			mBtn0.setOnClickListener(this);
    		}
    		return mBtn0;
    	}
    	
    	public ImageView getIvDelete(){
    		if(mIvDelete == null){
    			mIvDelete = (ImageView) mContentView.findViewById(R.id.fragment_download_manage_item2_iv_1);
    			mIvDelete.setOnClickListener(this);
    		}
    		return mIvDelete;
    	}
    	
		/**
		 * Handles the delete icon and the main action button. Both resolve the row's item through
		 * mPosition, which is checked against the current list size first.
		 */
		@Override
		public void onClick(View v) {
			if(v.equals(mIvDelete)){
				HiLog.d("CEXX ---> mTv1 ---> mPosition : " + mPosition);
				String title = mActivity.getResources().getString(R.string.fragment_manage_uninstall_ensure_prompt);
				String message = String.format(mActivity.getResources().getString(R.string.prompt_task_record_clear_one));
				// mPosition can be left over from before the list shrank, so an index past the end
				// does nothing.
				if(mPosition < mDataList.size()){
					final ManageDownloadItemData itemData = mDataList.get(mPosition);
                	if (itemData != null && itemData.mDownloadTask != null) {
    					String packagename = itemData.mDownloadTask.getAppPackName();
    					String versionName = itemData.mDownloadTask.getAppVersion();
    					int versionCode = -1;
    					try {
    						versionCode = Integer.valueOf(itemData.mDownloadTask.getSessionId());
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					MobileAppInfo mobileAppInfo = new MobileAppInfo();
    					mobileAppInfo.setPackageName(packagename);
    					mobileAppInfo.setVersionCode(versionCode);
    					mobileAppInfo.setVersionName(versionName);
    					mobileAppInfo.setTargetApkPatchVersion(itemData.mDownloadTask.getTargetApkPatchVersion());
    					Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
                		// An active task gets a different confirmation message from a finished
                		// one. The title is the same for both.
                		if (Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
    							|| Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis) || Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)) {
                			message = String.format(mActivity.getResources().getString(R.string.prompt_task_clear_one));
                		}
						ErrDialog errDialog = new ErrDialog(mActivity, title, message);
						errDialog.show();

						Window window = errDialog.getWindow();
						// 设置显示位置
						window.setGravity(Gravity.CENTER);

						// 设置显示大小
						window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

						// On confirmation the task is deleted through the download service and a
						// toast names the app. This handler leaves mDataList unchanged.
						errDialog.setSureListener(new OnSureClickListener() {

							@Override
							public void sureClicked() {
								if (itemData.mDownloadTask != null) {
                                    HiCommonService.getInstance().getDownloadService().deleteDownloadTask(itemData.mDownloadTask);
									UtilTools.showMyToast(mActivity, String.format(mActivity.getResources().getString(R.string.download_notification_download_delete_prompt), itemData.mDownloadTask.getAppName()), false, -1);
								}
							}
						});
					}
				}
			}else if(v.equals(mBtn0)){
				// The action depends on the task's current status. A task in the Installing status
				// ignores the click.
				HiLog.d("CEXX ---> mBtn0");
				if(mPosition < mDataList.size()){
					final ManageDownloadItemData itemData = mDataList.get(mPosition);
					final DownloadTask task = itemData.mDownloadTask;
					if(task != null){
						String packagename = task.getAppPackName();
						String versionName = task.getAppVersion();
						int versionCode = -1;
						try {
							versionCode = Integer.valueOf(task.getSessionId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						MobileAppInfo mobileAppInfo = new MobileAppInfo();
						mobileAppInfo.setPackageName(packagename);
						mobileAppInfo.setVersionCode(versionCode);
						mobileAppInfo.setVersionName(versionName);
						mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
						Const.AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
						if(!Const.AppStatusDis.AppStatusDis_Installing.equals(appStatusDis)){
							// Starts the install. When HiAppBaseStore.PERMISSION is 0, the button
							// switches to the installing text straight away.
							if(Const.AppStatusDis.AppStatusDis_Install.equals(appStatusDis)){
								UtilTools.installClick(task);
								if(HiAppBaseStore.PERMISSION == 0){
									mBtn0.setText(mActivity.getResources().getString(R.string.app_detail_download_installing));
								}
							}else if(Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)){
                                // The Pause status is acted on by pausing the task. A subscribed
                                // task is switched back to the appointment layout.
                                HiCommonService.getInstance().getDownloadService().pauseDownloadTask(task);
                                if(UtilTools.isSubscribeTask(itemData.mDownloadTask)){
                                	getTvAppointment().setVisibility(View.VISIBLE);
                					getViewBottomDes().setVisibility(View.INVISIBLE);
                					getPorgressBar().setVisibility(View.GONE);
                                }
							}else if(Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis)){
								// Used by the Continue, Retry, Download and Update branches: when
								// WIFI_STATUS is set or the task is already subscribed, the
								// download starts at once, and any subscription is cleared first
								// so the progress layout returns.
								if(HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(task)){
									if(UtilTools.isSubscribeTask(task)){
										UtilTools.updateDownloadTaskSubscribeType(task, false);
										getTvAppointment().setVisibility(View.INVISIBLE);
										getViewBottomDes().setVisibility(View.VISIBLE);
										getPorgressBar().setVisibility(View.VISIBLE);
									}
									UtilTools.doDowbloadTaskNew(task, new CPDListener() {
										@Override
										public void cpdDownloadRefresh(int data) {
											notifyDataSetChanged();
										}
									}, -1); 
								}else{
									// Without WIFI_STATUS and without a subscription, the flow
									// type setting decides: 0 asks through OrderDownloadDialog, 2
									// downloads at once, 1 marks the task as subscribed. Any other
									// value does nothing.
									if(SettingUtils.getFlowType(mActivity) == 0){
										new OrderDownloadDialog(mActivity, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												// The first dialog listener subscribes the task,
												// switches the row to the appointment layout and
												// cancels the task's notification, using its task id
												// cast to int.
												UtilTools.updateDownloadTaskSubscribeType(task, true);
												getTvAppointment().setVisibility(View.VISIBLE);
												getViewBottomDes().setVisibility(View.INVISIBLE);
												getPorgressBar().setVisibility(View.GONE);
												if(task != null){
													DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) task.getTaskId());
												}
											}
										}, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
                                                // In the Continue branch the second dialog listener
                                                // hands the task to prepareDoDownloadTask with a
                                                // null second argument, rather than calling
                                                // doDowbloadTaskNew as the Retry, Download and
                                                // Update branches do.
                                                HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(task, null);
											}
										}, task).show(); 
									}else if(SettingUtils.getFlowType(mActivity) == 2){
										UtilTools.doDowbloadTaskNew(task, new CPDListener() {
											@Override
											public void cpdDownloadRefresh(int data) {
												notifyDataSetChanged();
											}
										}, -1); 
									}else if(SettingUtils.getFlowType(mActivity) == 1){
										UtilTools.updateDownloadTaskSubscribeType(task, true);
										getTvAppointment().setVisibility(View.VISIBLE);
										getViewBottomDes().setVisibility(View.INVISIBLE);
										getPorgressBar().setVisibility(View.GONE);
									}
								}
								
							}else if(Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis)){
								// Retry follows the same rules as Continue, except that the second
								// dialog listener starts the download through doDowbloadTaskNew.
								if(HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(task)){
									if(UtilTools.isSubscribeTask(task)){
										UtilTools.updateDownloadTaskSubscribeType(task, false);
										getTvAppointment().setVisibility(View.INVISIBLE);
										getViewBottomDes().setVisibility(View.VISIBLE);
										getPorgressBar().setVisibility(View.VISIBLE);
									}
									UtilTools.doDowbloadTaskNew(task, new CPDListener() {
										@Override
										public void cpdDownloadRefresh(int data) {
											notifyDataSetChanged();
										}
									}, -1); 
								}else{
									if(SettingUtils.getFlowType(mActivity) == 0){
										new OrderDownloadDialog(mActivity, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.updateDownloadTaskSubscribeType(task, true);
												getTvAppointment().setVisibility(View.VISIBLE);
												getViewBottomDes().setVisibility(View.INVISIBLE);
												getPorgressBar().setVisibility(View.GONE);
												if(task != null){
													DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) task.getTaskId());
												}
											}
										}, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.doDowbloadTaskNew(task, new CPDListener() {
													@Override
													public void cpdDownloadRefresh(int data) {
														notifyDataSetChanged();
													}
												}, -1); 
											}
										}, task).show();
									}else if(SettingUtils.getFlowType(mActivity) == 2){
										UtilTools.doDowbloadTaskNew(task, new CPDListener() {
											@Override
											public void cpdDownloadRefresh(int data) {
												notifyDataSetChanged();
											}
										}, -1); 
									}else if(SettingUtils.getFlowType(mActivity) == 1){
										UtilTools.updateDownloadTaskSubscribeType(task, true);
										getTvAppointment().setVisibility(View.VISIBLE);
										getViewBottomDes().setVisibility(View.INVISIBLE);
										getPorgressBar().setVisibility(View.GONE);
									}
								}
							}else if(Const.AppStatusDis.AppStatusDis_Download.equals(appStatusDis)){
								// Download follows the same rules, but its subscribe listener does
								// not cancel any notification.
								if(HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(task)){
									if(UtilTools.isSubscribeTask(task)){
										UtilTools.updateDownloadTaskSubscribeType(task, false);
										getTvAppointment().setVisibility(View.INVISIBLE);
										getViewBottomDes().setVisibility(View.VISIBLE);
										getPorgressBar().setVisibility(View.VISIBLE);
									}
									UtilTools.doDowbloadTaskNew(task, new CPDListener() {
										@Override
										public void cpdDownloadRefresh(int data) {
											notifyDataSetChanged();
										}
									}, -1); 
								}else{
									if(SettingUtils.getFlowType(mActivity) == 0){
										new OrderDownloadDialog(mActivity, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.updateDownloadTaskSubscribeType(task, true);
												getTvAppointment().setVisibility(View.VISIBLE);
												getViewBottomDes().setVisibility(View.INVISIBLE);
												getPorgressBar().setVisibility(View.GONE);
											}
										}, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.doDowbloadTaskNew(task, new CPDListener() {
													@Override
													public void cpdDownloadRefresh(int data) {
														notifyDataSetChanged();
													}
												}, -1); 
											}
										}, task).show(); 
									}else if(SettingUtils.getFlowType(mActivity) == 2){
										UtilTools.doDowbloadTaskNew(task, new CPDListener() {
											@Override
											public void cpdDownloadRefresh(int data) {
												notifyDataSetChanged();
											}
										}, -1); 
									}else if(SettingUtils.getFlowType(mActivity) == 1){
										UtilTools.updateDownloadTaskSubscribeType(task, true);
										getTvAppointment().setVisibility(View.VISIBLE);
										getViewBottomDes().setVisibility(View.INVISIBLE);
										getPorgressBar().setVisibility(View.GONE);
									}
									
								}
							}else if(Const.AppStatusDis.AppStatusDis_Open.equals(appStatusDis)){
								// Opens the installed app by its package name.
								UtilTools.runApk(mActivity, task.getAppPackName());
							}else if(Const.AppStatusDis.AppStatusDis_Update.equals(appStatusDis)){
								// Update repeats the Download branch exactly.
								if(HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(task)){
									if(UtilTools.isSubscribeTask(task)){
										UtilTools.updateDownloadTaskSubscribeType(task, false);
										getTvAppointment().setVisibility(View.INVISIBLE);
										getViewBottomDes().setVisibility(View.VISIBLE);
										getPorgressBar().setVisibility(View.VISIBLE);
									}
									UtilTools.doDowbloadTaskNew(task, new CPDListener() {
										@Override
										public void cpdDownloadRefresh(int data) {
											notifyDataSetChanged();
										}
									}, -1); 
								}else{
									if(SettingUtils.getFlowType(mActivity) == 0){
										new OrderDownloadDialog(mActivity, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.updateDownloadTaskSubscribeType(task, true);
												getTvAppointment().setVisibility(View.VISIBLE);
												getViewBottomDes().setVisibility(View.INVISIBLE);
												getPorgressBar().setVisibility(View.GONE);
											}
										}, new OnOrderClickListener() {
											
											@Override
											public void onClick(View v, boolean isCheck) {
												UtilTools.doDowbloadTaskNew(task, new CPDListener() {
													@Override
													public void cpdDownloadRefresh(int data) {
														notifyDataSetChanged();
													}
												}, -1); 
											}
										}, task).show(); 
									}else if(SettingUtils.getFlowType(mActivity) == 2){
										UtilTools.doDowbloadTaskNew(task, new CPDListener() {
											@Override
											public void cpdDownloadRefresh(int data) {
												notifyDataSetChanged();
											}
										}, -1); 
									}else if(SettingUtils.getFlowType(mActivity) == 1){
										UtilTools.updateDownloadTaskSubscribeType(task, true);
										getTvAppointment().setVisibility(View.VISIBLE);
										getViewBottomDes().setVisibility(View.INVISIBLE);
										getPorgressBar().setVisibility(View.GONE);
									}
									
								}
							}
						}
					}
				}
			}
		}
    }
    
    /**
     * One list row: mType selects the row type (0 header, 1 separator, 2 task), and mDownloadTask
     * is set for task rows.
     */
    public static class ManageDownloadItemData{
        public int mType = 0;
        public DownloadTask mDownloadTask;
    }
    
    /**
     * Moves a finished task's item into the finished section, ordered by descending end date.
     * Example: [H, A, S, F1(end 300), F2(end 100)] with A finishing at 200 becomes [H, S, F1, A,
     * F2]. If the scan finds neither a later task row nor the separator, the item stays removed.
     */
    private void checkFinishTaskSort(DownloadTask task){
    	ManageDownloadItemData finishItemData = null;
    	// The break leaves the loop right after the removal, so the for-each iterator is not
    	// advanced over the changed list.
    	for(ManageDownloadItemData itemData : mDataList){
    		if(task.equals(itemData.mDownloadTask)){
    			mDataList.remove(itemData);
    			finishItemData = itemData;
    			break;
    		}
    	}
    	if(finishItemData != null){
	    	int size = mDataList.size();
	    	// The scan goes backwards from the end. It inserts after the first task row whose end
	    	// date is later, or right after the separator when it reaches the separator first.
	    	for(int i = size - 1; i >= 0; i--){
	    		ManageDownloadItemData itemData = mDataList.get(i);
	    		if(itemData.mType == 2){
	    			if(itemData.mDownloadTask.getEndDate() > finishItemData.mDownloadTask.getEndDate()){
	    				mDataList.add(i + 1, finishItemData);
	    				return;
	    			}
	    		}else if(itemData.mType == 1){
	    			mDataList.add(i + 1, finishItemData);
	    			return;
	    		}
	    	}
    	}
    }
    
    /**
     * Moves a resumed task from the finished section back among the active tasks. It places the
     * task before the first active task with an earlier create date, or just before the separator
     * if there is none. Example: [H, A(50), B(30), S, F(40)] becomes [H, A, F, B, S].
     */
    private void checkResumeTaskSort(DownloadTask task){
    	ManageDownloadItemData resumeItemData = null;
    	int resumePosition = -1;
    	// Ends up as the index of the last type-1 row in the list.
    	int type1Position = -1;
    	int size = mDataList.size();
    	for (int i=0; i<size; i++) {
    		ManageDownloadItemData itemData = mDataList.get(i); 
			if(task.equals(itemData.mDownloadTask)){
				resumeItemData = itemData;
				resumePosition = i;
    		}
			if(itemData.mType == 1){
				type1Position = i;
			}
		}
    	// Items already at or before the separator stay where they are, and so does a task that
    	// was not found (index -1).
    	if(resumePosition > type1Position){
    		mDataList.remove(resumeItemData);
    		int position = -1;
    		// Starts at 1 to skip the header. Because the removed item came after the separator,
    		// the indices below type1Position do not change after the removal.
    		for (int i=1; i<type1Position; i++) {
    			ManageDownloadItemData itemData = mDataList.get(i);
    			if(itemData.mDownloadTask.getCreateDate() < task.getCreateDate()){
    				position = i;
    				break;
    			}
			}
    		if(position == -1){
    			position = type1Position;
    		}
			mDataList.add(position, resumeItemData);
    	}
    }

	/**
	 * Marks the task's visible row as waiting and shows the pending string in place of its speed,
	 * then relabels the header.
	 */
	@Override
	public void reportDownloadWaiting(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadPause");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					// Each callback stops at the first holder whose position maps to this task,
					// and positions past the current list end are skipped. A task with no holder
					// bound to it changes no row.
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.waiting));
							vh.getTvDownloadSpeed().setText(mActivity.getResources().getString(R.string.fragment_manage_download_pending));
							break;
						}
					}
				}
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * Install completion is not reflected in this list.
	 */
	@Override
	public void reportDownloadInstallFinish(DownloadTask task) {
	}

	/**
	 * Removes the cancelled task's item and stops listening to it. The loop breaks right after
	 * remove, so the for-each iterator does not continue over the changed list.
	 */
	@Override
	public void reportDownloadCancel(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadCancel");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for(ManageDownloadItemData itemData : mDataList){
					if(task.equals(itemData.mDownloadTask)){
						if(itemData.mDownloadTask != null){
							itemData.mDownloadTask.removeDownloadListener(FragmentManageDownloadListAdapter.this);
						}
						mDataList.remove(itemData);
						notifyDataSetChanged();
						break;
					}
				}
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * Puts the retry text on the failed task's button and the pending string in the speed field.
	 */
	@Override
	public void reportDownloadFailed(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadFailed");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.app_detail_download_retry));
							vh.getTvDownloadSpeed().setText(mActivity.getResources().getString(R.string.fragment_manage_download_pending));
							break;
						}
					}
				}
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * Re-sorts the finished task into the finished section and redraws every row, which also moves
	 * the row between sections.
	 */
	@Override
	public void reportDownloadFinish(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadFinish");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				checkFinishTaskSort(task);
				notifyDataSetChanged();
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * Puts the continue text on the paused task's button and the pending string in the speed
	 * field.
	 */
	@Override
	public void reportDownloadPause(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadPause");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.app_detail_download_continue));
							vh.getTvDownloadSpeed().setText(mActivity.getResources().getString(R.string.fragment_manage_download_pending));
							break;
						}
					}
				}
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * The most frequent callback. It updates only the matching row's bar, speed, sizes and button,
	 * with no full redraw and no header refresh. The total uses the patch size for patch tasks, as
	 * in getView.
	 */
	@Override
	public void reportDownloadProgress(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadProgress ---> mListViewHolder2.size : " + mListViewHolder2.size());
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getPorgressBar().setProgress((int) task.getProgress());
							vh.getTvDownloadSpeed().setText(UtilTools.KB2Speed(task.getSpeed()));
							String downloadStr = UtilTools.appSizeToString(task.getDownloadSize());
							String totalStr;
							if(task.isPatchTask()){
								totalStr = UtilTools.appSizeToString(task.getPatchFileSize());
							}else{
								totalStr = UtilTools.appSizeToString(task.getAppSize());
							}
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.app_detail_download_pause));
							vh.getTvDownloadSize().setText(downloadStr + "/" + totalStr);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Updates the row in place first, then moves a task from the finished section back among the
	 * active ones and redraws.
	 */
	@Override
	public void reportDownloadResume(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadResume");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.app_detail_download_pause));
							vh.getTvDownloadSpeed().setText(UtilTools.KB2Speed(task.getSpeed()));
							break;
						}
					}
				}
				checkResumeTaskSort(task);
				notifyDataSetChanged();
				refreshStartAllBtn();
			}
		});
	}

	/**
	 * Only logs; the row changes when progress or resume callbacks arrive.
	 */
	@Override
	public void reportDownloadStart(final DownloadTask task) {
		HiLog.d("CEXX ---> reportDownloadStart");
	}

	/**
	 * Switches the matching row's button to the patching text and changes nothing else.
	 */
	@Override
	public void reportDownloadPatching(final DownloadTask task) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (ViewHolder2 vh : mListViewHolder2) {
					if(vh.mPosition < mDataList.size()){
						if(task != null && task.equals(mDataList.get(vh.mPosition).mDownloadTask)){
							vh.getBtn0().setText(mActivity.getResources().getString(R.string.app_detail_download_patching));
							break;
						}
					}
				}
			}
		});
	}

}
