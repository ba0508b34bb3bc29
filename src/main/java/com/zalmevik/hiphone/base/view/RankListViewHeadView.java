/*
 * Shows the top three apps of a ranked list as a header row: icon, name, size, progress bar and
 * action button for each slot. setmListInfo is the entry point. It fills the row, registers
 * clicks, then runs refresh for each slot that has data. refresh binds each slot to its download
 * task from the shared download context and redraws the slot. The slots' tasks and listeners are
 * held in two parallel per-slot lists. Download events reach the view through the per-slot
 * listener and are posted through the supplied Handler before any view is touched.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.Const.AppStatusDis;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.util.UtilTools.CPDListener;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

/**
 * Every per-slot structure (views, buttons, task and listener lists) uses index 0, 1 or 2,
 * matching the first three entries of mListInfo; indices above 2 are ignored by the view-updating
 * switches.
 */
public class RankListViewHeadView extends LinearLayout {

	private ImageView mTitleImageView;
	private ImageView mFirstAppImageView, mSecondAppImageView,
			mThirdAppImageView;
	private TextView mFirstAppName, mSecondAppName, mThirdAppName;// APP名字
	private TextView mFirstAppNameSize, mSecondAppNameSize, mThirdAppNameSize;// APP大小
	private SeekBar mFirstAppSeekBar, mSecondAppSeekBar, mThirdAppSeekBar;
	private Button mFirstAppDownloadButton, mSecondAppDownloadButton,
			mThirdAppDownloadButton;

	Context mContext;
	/**
	 * Set by setmListInfo; setUpdateStatus posts every download-event redraw through it, so it
	 * must be set before any listener can fire.
	 */
	private Handler handler;
	/**
	 * Parallel to hvDownloadCallbackListenerList: slot i holds the download task currently bound
	 * to app i, or null when none exists yet.
	 */
	private List<DownloadTask> currentTaskList = null;
	/**
	 * Slot i holds the listener registered on currentTaskList's slot i task; a pair is only
	 * detached when both entries are non-null.
	 */
	private List<HeadViewDownloadCallbackListener> hvDownloadCallbackListenerList = null;
	/**
	 * The three download buttons in slot order, so showStatus can toggle the selected state by
	 * index without a switch.
	 */
	private List<Button> buttonSelectedStutas = null;
	/**
	 * Passed on to detail-page jumps and to new download tasks so they carry the list this header
	 * belongs to.
	 */
	public String parentType;
	int sortNumber = -1;

	private List<MobileAppInfo> mListInfo = new ArrayList<MobileAppInfo>();

	/**
	 * Inflates the header layout into this view itself and caches every child view; all finds must
	 * succeed because later code never null-checks buttons or bars.
	 */
	public RankListViewHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_app_list_new_head, this);

		mTitleImageView = (ImageView) findViewById(R.id.img_list_headview_title);
		mFirstAppImageView = (ImageView) findViewById(R.id.img_list_headview_first_rank_app);
		mSecondAppImageView = (ImageView) findViewById(R.id.img_list_headview_second_rank_app);
		mThirdAppImageView = (ImageView) findViewById(R.id.img_list_headview_third_rank_app);

		mFirstAppName = (TextView) findViewById(R.id.list_headview_appname_1);
		mSecondAppName = (TextView) findViewById(R.id.list_headview_appname_2);
		mThirdAppName = (TextView) findViewById(R.id.list_headview_appname_3);

		mFirstAppNameSize = (TextView) findViewById(R.id.list_headview_appsize_1);
		mSecondAppNameSize = (TextView) findViewById(R.id.list_headview_appsize_2);
		mThirdAppNameSize = (TextView) findViewById(R.id.list_headview_appsize_3);

		mFirstAppSeekBar = (SeekBar) findViewById(R.id.list_headview_seekbar_1);
		// Disabled bars only display progress; the user cannot drag them.
		mFirstAppSeekBar.setEnabled(false);
		mSecondAppSeekBar = (SeekBar) findViewById(R.id.list_headview_seekbar_2);
		mSecondAppSeekBar.setEnabled(false);
		mThirdAppSeekBar = (SeekBar) findViewById(R.id.list_headview_seekbar_3);
		mThirdAppSeekBar.setEnabled(false);
		
		
		buttonSelectedStutas = new ArrayList<Button>();
		mFirstAppDownloadButton = (Button) findViewById(R.id.list_headview_button_1);
		buttonSelectedStutas.add(mFirstAppDownloadButton);
		mSecondAppDownloadButton = (Button) findViewById(R.id.list_headview_button_2);
		buttonSelectedStutas.add(mSecondAppDownloadButton);
		mThirdAppDownloadButton = (Button) findViewById(R.id.list_headview_button_3);
		buttonSelectedStutas.add(mThirdAppDownloadButton);

	}

	/**
	 * Call order matters here: data and clicks are set first, old listeners are detached, then
	 * fresh per-slot lists are built before refresh reads them by index.
	 */
	public void setmListInfo(String parentType, int mTitleImageViewType,
			List<MobileAppInfo> mListInfo, Handler handler) {
		this.mListInfo = mListInfo;
		this.handler = handler;
		this.parentType = parentType;
		setHeadViewData(mTitleImageViewType, mListInfo);
		setImageAppClick(parentType);

		// Detaches listeners left from the previous data set; clearing the user tag first makes
		// any late callback from the old task return early instead of redrawing a slot that now
		// shows another app.
		if (currentTaskList != null && hvDownloadCallbackListenerList != null) {
			for (int i = 0; i < currentTaskList.size() && i < hvDownloadCallbackListenerList.size(); i++) {
				DownloadTask oldTask = currentTaskList.get(i);
				HeadViewDownloadCallbackListener oldListener = hvDownloadCallbackListenerList.get(i);
				if (oldTask != null && oldListener != null) {
					oldListener.setUserTag(null);
					oldTask.removeDownloadListener(oldListener);
				}
			}
		}
		// Replaced on every call, so a null or empty list leaves both lists without slots and
		// refresh is never called.
		currentTaskList = new ArrayList<DownloadTask>();

		// Lists longer than three show only three slots; a list of exactly three falls to the next
		// branch, which builds the same three slots. For example, five apps give three null slots,
		// three refreshes and setButtonClick(3).
		if (mListInfo != null && mListInfo.size() > 3) {

			for (int i = 0; i < 3; i++) {
				DownloadTask currentTask = null;
				currentTaskList.add(currentTask);
			}

			hvDownloadCallbackListenerList = new ArrayList<HeadViewDownloadCallbackListener>();
			for (int i = 0; i < 3; i++) {
				HeadViewDownloadCallbackListener downloadListener = null;
				hvDownloadCallbackListenerList.add(downloadListener);
			}
			refresh(0);
			refresh(1);
			refresh(2);
			setButtonClick(3);
		}else if(mListInfo != null && mListInfo.size() > 0){
			for (int i = 0; i < mListInfo.size(); i++) {
				DownloadTask currentTask = null;
				currentTaskList.add(currentTask);
			}

			hvDownloadCallbackListenerList = new ArrayList<HeadViewDownloadCallbackListener>();
			for (int i = 0; i < mListInfo.size(); i++) {
				HeadViewDownloadCallbackListener downloadListener = null;
				hvDownloadCallbackListenerList.add(downloadListener);
			}
			
			for (int i = 0; i < mListInfo.size(); i++) {
				refresh(i);
			}
			setButtonClick(mListInfo.size());
		}

	}

	/**
	 * Picks the title banner by sortType; values outside 0 to 7 leave the current banner
	 * unchanged.
	 */
	public void setHeadViewData(int sortType, List<MobileAppInfo> mMobileInfo) {// 0
																				// 飙升榜
																				// 1
																				// 热搜榜
																				// 2
																				// 下载榜
																				// 3
																				// 新品榜
		switch (sortType) {
		case 0:
			mTitleImageView.setImageResource(R.drawable.list_headview_soar);
			break;
		case 1:
			mTitleImageView
					.setImageResource(R.drawable.list_headview_hot_search);
			break;
		case 2:
			mTitleImageView.setImageResource(R.drawable.list_headview_download);
			break;
		case 3:
			mTitleImageView.setImageResource(R.drawable.list_headview_newshow);
			break;
		case 4:
			mTitleImageView
					.setImageResource(R.drawable.list_headview_standalone_rank);
			break;
		case 5:
			mTitleImageView
					.setImageResource(R.drawable.list_headview_standalone_selected);
			break;
		case 6:
			mTitleImageView
					.setImageResource(R.drawable.list_headview_ol_rank);
			break;
		case 7:
			mTitleImageView
					.setImageResource(R.drawable.list_headview_ol_selected);
			break;
		}
		// Resets all three button styles on each call, because a reused header may hold state from
		// earlier data.
		if (mMobileInfo != null) {
			mFirstAppDownloadButton.setBackground(mContext.getResources()
					.getDrawable(R.drawable.button_list_menu_selector_new));
			mSecondAppDownloadButton.setBackground(mContext.getResources()
					.getDrawable(R.drawable.button_list_menu_selector_new));
			mThirdAppDownloadButton.setBackground(mContext.getResources()
					.getDrawable(R.drawable.button_list_menu_selector_new));

			mFirstAppDownloadButton.setTextColor(mContext.getResources()
					.getColor(R.color.hisense_vision_five));
			mSecondAppDownloadButton.setTextColor(mContext.getResources()
					.getColor(R.color.hisense_vision_five));
			mThirdAppDownloadButton.setTextColor(mContext.getResources()
					.getColor(R.color.hisense_vision_five));
			// Only icons and names are drawn here; size text and button labels are filled in by
			// refresh.
			if (mMobileInfo.size() >= 3) {
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(0).getIconUrl(),
								mFirstAppImageView);
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(1).getIconUrl(),
								mSecondAppImageView);
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(2).getIconUrl(),
								mThirdAppImageView);

				mFirstAppName.setText(mMobileInfo.get(0).getName());
				mSecondAppName.setText(mMobileInfo.get(1).getName());
				mThirdAppName.setText(mMobileInfo.get(2).getName());
			} else if (mMobileInfo.size() == 2) {
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(0).getIconUrl(),
								mFirstAppImageView);
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(1).getIconUrl(),
								mSecondAppImageView);
				mFirstAppName.setText(mMobileInfo.get(0).getName());
				mSecondAppName.setText(mMobileInfo.get(1).getName());

				// With two apps the third button is hidden; nothing in this method shows it again.
				mThirdAppDownloadButton.setVisibility(View.GONE);
			} else if (mMobileInfo.size() == 1) {
				ImageDownloadHandler.getInstance(HiAppBaseStore.context)
						.downloadAppIcon(mMobileInfo.get(0).getIconUrl(),
								mFirstAppImageView);
				mFirstAppName.setText(mMobileInfo.get(0).getName());
				mSecondAppDownloadButton.setVisibility(View.GONE);
				mThirdAppDownloadButton.setVisibility(View.GONE);
			}
		} else {
			// A null list hides all three buttons while keeping the title banner.
			mFirstAppDownloadButton.setVisibility(View.GONE);
			mSecondAppDownloadButton.setVisibility(View.GONE);
			mThirdAppDownloadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Existing image clicks are cleared first, so slots without an app lose handlers from earlier
	 * data.
	 */
	public void setImageAppClick(final String parentType) {
		mFirstAppImageView.setOnClickListener(null);
		mSecondAppImageView.setOnClickListener(null);
		mThirdAppImageView.setOnClickListener(null);
		if (mListInfo != null) {
			if (mListInfo.size() >= 3) {
				mFirstAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The handler reads the mListInfo field when clicked, not when registered,
						// so it follows later setmListInfo calls; the string is the slot index as
						// text.
						UtilTools.newJumpInfoType(mListInfo.get(0), "0",
								mContext, parentType,true);
					}
				});
				mSecondAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UtilTools.newJumpInfoType(mListInfo.get(1), "1",
								mContext, parentType,true);
					}
				});
				mThirdAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UtilTools.newJumpInfoType(mListInfo.get(2), "2",
								mContext, parentType,true);

					}
				});
			} else if (mListInfo.size() == 2) {
				mFirstAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UtilTools.newJumpInfoType(mListInfo.get(0), "0",
								mContext, parentType,true);
					}
				});
				mSecondAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UtilTools.newJumpInfoType(mListInfo.get(1), "1",
								mContext, parentType,true);
					}
				});
			} else if (mListInfo.size() == 1) {
				mFirstAppImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UtilTools.newJumpInfoType(mListInfo.get(0), "0",
								mContext, parentType,true);
					}
				});
			}
		}
	}

	/**
	 * Registers download-button handlers for the first min(i, 3) slots: i = 2 wires buttons 0 and
	 * 1, while i of 0 or less wires none.
	 */
	public void setButtonClick(int i) {
		if(i > 0){
			mFirstAppDownloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setDownloadButton(0);
				}
			});
			if(i != 1){
				mSecondAppDownloadButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setDownloadButton(1);
					}
				});
				if(i!= 2){
					mThirdAppDownloadButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							setDownloadButton(2);
						}
					});
				}
			}
		}
	}

	/**
	 * Acts on slot i according to the app's current status and the bound task; this assumes
	 * refresh has already filled the slot, since several branches use currentTask as is.
	 */
	private void setDownloadButton(int i) {
		DownloadTask currentTask = null;
		// An out-of-range index leaves currentTask null instead of throwing here; the lookup for
		// mobileAppInfo below works the same way.
		try {
			currentTask = currentTaskList.get(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobileAppInfo mobileAppInfo = null;
		try {
			mobileAppInfo = mListInfo.get(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status comes from the app info, not from the task; the switch has no default, so any
		// status not listed does nothing.
		AppStatusDis buttonStatus = UtilTools.checkAppStatusDis(mobileAppInfo);
		switch (buttonStatus) {
			// Creates a task only when no slot task exists, stores it so clickDownload reads the
			// same object, and then starts the download path.
			case AppStatusDis_Download:
				if (currentTask == null) {
					currentTask = UtilTools.getDownloadTaskByMobileAppInfo(
							mListInfo.get(i), 0,
							parentType, String.valueOf(i),
							HiAppBaseStore.PERMISSION, false, 0, true, false,
							"", -1L);
					currentTaskList.set(i, currentTask);
				}
				clickDownload(i);
				break;
			// Update and patch update build the task with the same arguments; they differ from the
			// plain download only in the second and seventh arguments.
			case AppStatusDis_Update:
				if (currentTask == null) {
					currentTask = UtilTools.getDownloadTaskByMobileAppInfo(
							mListInfo.get(i), 1,
							parentType, String.valueOf(i),
							HiAppBaseStore.PERMISSION, false, -1, true, false,
							"", -1L);
					currentTaskList.set(i, currentTask);
				}
				clickDownload(i);
				break;
			case AppStatusDis_Patch_Update:
				if (currentTask == null) {
					currentTask = UtilTools.getDownloadTaskByMobileAppInfo(
							mListInfo.get(i), 1,
							parentType, String.valueOf(i),
							HiAppBaseStore.PERMISSION, false, -1, true, false,
							"", -1L);
					currentTaskList.set(i, currentTask);
				}
				clickDownload(i);
				break;
			// Continue and Retry resume an existing task through the same network checks as a new
			// download.
			case AppStatusDis_Continue:
			case AppStatusDis_Retry:
				clickRetry(i);
				break;
			// In these states the button shows the progress percentage, and a click sends a pause
			// request for the slot task, then redraws the slot.
			case AppStatusDis_Waiting:
			case AppStatusDis_Pause:
				HiCommonService.getInstance().getDownloadService()
						.pauseDownloadTask(currentTask);
				refresh(i);
				break;
			// Hands the slot task to the installer, then redraws so the label follows the new
			// status.
			case AppStatusDis_Install:
				UtilTools.installClick(currentTask);
				
				refresh(i);
				break;
			// Launches the app by its package name; the redraw picks up any status change.
			case AppStatusDis_Open:
				UtilTools.runApk(mContext, mListInfo.get(i).getPackageName());
				refresh(i);
				break;
		}
	}

	/**
	 * Starts or defers the slot task's download depending on Wi-Fi and the flow setting; the task
	 * must already be stored in currentTaskList.
	 */
	private void clickDownload(final int i) {
		final DownloadTask currentTask = currentTaskList.get(i);
		// A task already marked as subscribed bypasses the setting: its subscribe flag is cleared
		// and the download starts at once.
		if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
			if(UtilTools.isSubscribeTask(currentTask)){
				UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
			}
			UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
	
						@Override
						public void cpdDownloadRefresh(int i) {
							// The callback redraws the slot it reports, except when it reports -1.
							if(i==-1){
								
							}else{
								refresh(i);
							}
						}
					},i);
		}else if (SettingUtils.getFlowType(mContext) == 0) {
			// Flow type 0 asks the user: the first listener marks the task as subscribed and
			// redraws, the second starts the download now.
			new OrderDownloadDialog(mContext,
	                                new OrderDownloadDialog.OnOrderClickListener() {  
	                                     @Override  
	                                     public void onClick(View v, boolean isCheck) {  
	                                       
	                                         // Only the subscribe type is changed here; no
	                                         // download is started.
	                                         UtilTools
													.updateDownloadTaskSubscribeType(
															currentTask, true);
	                                         refresh(i);
	                                     }
	                                 },  
					    			new OrderDownloadDialog.OnOrderClickListener() {  
	                                  @Override  
	                                  public void onClick(View v, boolean isCheck) {  
	                                     	UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
	
												@Override
												public void cpdDownloadRefresh(int i) {
													if(i==-1){
														
													}else{
														refresh(i);
													}
												}
											},i);
	                                  }
	                              },currentTask).show();  
			 
		}else if(SettingUtils.getFlowType(mContext) == 2){
			// Flow type 2 downloads at once even without Wi-Fi.
			UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
	
						@Override
						public void cpdDownloadRefresh(int i) {
							if(i==-1){
								
							}else{
								refresh(i);
							}
						}
					},i);
		}else if(SettingUtils.getFlowType(mContext) == 1){
			// Flow type 1 only marks the task as subscribed; other flow values do nothing at all.
			UtilTools.updateDownloadTaskSubscribeType(currentTask,true);
			refresh(i);
		}
	}

	/**
	 * Reloads slot i's icon when its URL is non-empty; out-of-range or null entries and indices
	 * above 2 are skipped.
	 */
	public void refreshPritrue(int i) {
		if (mListInfo != null && mListInfo.size() != 0
				&& mListInfo.size() > i && mListInfo.get(i) != null) {
			if (i == 0) {
				if (!TextUtils.isEmpty(mListInfo.get(0).getIconUrl())
						&& mFirstAppImageView != null) {
					ImageDownloadHandler
							.getInstance(HiAppBaseStore.context)
							.downloadAppIcon(mListInfo.get(0).getIconUrl(),
									mFirstAppImageView);
				}
			} else if (i == 1) {
				if (!TextUtils.isEmpty(mListInfo.get(1).getIconUrl())
						&& mSecondAppImageView != null) {
					ImageDownloadHandler
							.getInstance(HiAppBaseStore.context)
							.downloadAppIcon(mListInfo.get(1).getIconUrl(),
									mSecondAppImageView);
				}
			} else if (i == 2) {
				if (!TextUtils.isEmpty(mListInfo.get(2).getIconUrl())
						&& mThirdAppImageView != null) {
					ImageDownloadHandler
							.getInstance(HiAppBaseStore.context)
							.downloadAppIcon(mListInfo.get(2).getIconUrl(),
									mThirdAppImageView);
				}
			}
		}
	}

	/**
	 * Re-binds slot i to the download context's task for the app's package name and version code,
	 * then redraws its size text, button label and status.
	 */
	public void refresh(int i) {
		if (mListInfo != null && mListInfo.size() != 0
				&& mListInfo.size() > i && mListInfo.get(i) != null) {
			DownloadTask currentTask = currentTaskList.get(i);
			HeadViewDownloadCallbackListener downloadListener = hvDownloadCallbackListenerList
					.get(i);

			// The old pair is detached before the lookup, so a task never ends up with two
			// listeners from this view for the same slot.
			if (currentTask != null && downloadListener != null) {
				downloadListener.setUserTag(null);
				currentTask.removeDownloadListener(downloadListener);

				currentTask = null;
				downloadListener = null;
				currentTaskList.set(i, currentTask);
				hvDownloadCallbackListenerList.set(i, downloadListener);

			}

			// The lookup may return a different task object than before, for example after a
			// download is cancelled and started again, which is why the listener is re-registered
			// on each refresh.
			currentTask = HiCommonService
					.getInstance()
					.getDownloadContext()
					.getDownloadTaskByPackageNameAndVersionCode(
							mListInfo.get(i).getPackageName(),
							mListInfo.get(i).getVersionCode());

			// With no task, the slot keeps its null entries and setUpdateStatus will take the full
			// refresh path on progress events.
			if (currentTask != null) {
				downloadListener = new HeadViewDownloadCallbackListener(this, i);
				hvDownloadCallbackListenerList.set(i, downloadListener);
				currentTask.addDownloadListener(downloadListener);
				currentTaskList.set(i, currentTask);
			}
			AppStatusDis buttonStatus = UtilTools
					.checkAppStatusDis(mListInfo.get(i));
			switch (i) {
			case 0:
				// A patch update shows the patch file size; every other status shows the full
				// package size, both formatted by byte2String.
				if (buttonStatus == AppStatusDis.AppStatusDis_Patch_Update) {
					mFirstAppNameSize.setText(UtilTools.byte2String(mListInfo
							.get(i).getPatchFileSize()));
				} else {
					mFirstAppNameSize.setText(UtilTools.byte2String(mListInfo
							.get(i).getPackageSize()));
				}
				// A download-state app with a prize flag of 1 gets the prize label; every other
				// case uses the label for its status.
				if (AppStatusDis.AppStatusDis_Download == buttonStatus) {
					if (1 == mListInfo.get(0).getPrizeFlag()) {
						mFirstAppDownloadButton
								.setText(R.string.app_detail_download_prize);
					} else {
						mFirstAppDownloadButton.setText(UtilTools
								.getStringByAppStatusDis(mContext, buttonStatus));
					}
				} else {
					mFirstAppDownloadButton.setText(UtilTools
							.getStringByAppStatusDis(mContext, buttonStatus));
				}
				break;
			case 1:
				if (buttonStatus == AppStatusDis.AppStatusDis_Patch_Update) {
					mSecondAppNameSize.setText(UtilTools
							.byte2String(mListInfo.get(i).getPatchFileSize()));
				} else {
					mSecondAppNameSize.setText(UtilTools
							.byte2String(mListInfo.get(i).getPackageSize()));
				}
				if (AppStatusDis.AppStatusDis_Download == buttonStatus) {
					if (1 == mListInfo.get(1).getPrizeFlag()) {
						mSecondAppDownloadButton
								.setText(R.string.app_detail_download_prize);
					} else {
						mSecondAppDownloadButton.setText(UtilTools
								.getStringByAppStatusDis(mContext, buttonStatus));
					}
				} else {
					mSecondAppDownloadButton.setText(UtilTools
							.getStringByAppStatusDis(mContext, buttonStatus));
				}
				break;
			case 2:
				if (buttonStatus == AppStatusDis.AppStatusDis_Patch_Update) {
					mThirdAppNameSize.setText(UtilTools.byte2String(mListInfo
							.get(i).getPatchFileSize()));
				} else {
					mThirdAppNameSize.setText(UtilTools.byte2String(mListInfo
							.get(i).getPackageSize()));
				}
				if (AppStatusDis.AppStatusDis_Download == buttonStatus) {
					if (1 == mListInfo.get(2).getPrizeFlag()) {
						mThirdAppDownloadButton
								.setText(R.string.app_detail_download_prize);
					} else {
						mThirdAppDownloadButton.setText(UtilTools
								.getStringByAppStatusDis(mContext, buttonStatus));
					}
				} else {
					mThirdAppDownloadButton.setText(UtilTools
							.getStringByAppStatusDis(mContext, buttonStatus));
				}
				break;
			}
			// Runs after the slot task is stored, because showStatus reads it from
			// currentTaskList.
			showStatus(i);
		}
	}

	/**
	 * Same decision path as clickDownload for resuming a task, with one addition: deferring the
	 * task from the dialog also cancels its notification.
	 */
	private void clickRetry(final int i) {
		final DownloadTask currentTask = currentTaskList.get(i);
		if (HiAppBaseStore.WIFI_STATUS || UtilTools.isSubscribeTask(currentTask)) {
			if(UtilTools.isSubscribeTask(currentTask)){
				UtilTools.updateDownloadTaskSubscribeType(currentTask, false);
			}
			UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
						@Override
						public void cpdDownloadRefresh(int i) {
							if(i != -1)
								refresh(i);
						}
					}, i);
		}else if (SettingUtils.getFlowType(mContext) == 0) {
			// Flow type 0 shows the same two-choice dialog as for a new download.
			new OrderDownloadDialog(mContext,
					   new OrderDownloadDialog.OnOrderClickListener() {  
		                     @Override  
		                     public void onClick(View v, boolean isCheck) {  
		                    	 UtilTools
									.updateDownloadTaskSubscribeType(
											currentTask, true);
		                    	 refresh(i);
		                    	 // The notification id is the task id cast to int.
		                    	 if (currentTask != null){
		                    		 DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)currentTask.getTaskId());
		                    	 }
		                     }
		                 },  
						new OrderDownloadDialog.OnOrderClickListener() {  
		                 @Override  
		                 public void onClick(View v, boolean isCheck) {  
		                	UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
									@Override
									public void cpdDownloadRefresh(int i) {
										if(i != -1)
											refresh(i);
									}
								}, i);
		                 }
                     },currentTask).show();
		}else if(SettingUtils.getFlowType(mContext) == 2){
			// Flow type 2 resumes at once.
			UtilTools.doDowbloadTaskNew(currentTask, new CPDListener() {
						@Override
						public void cpdDownloadRefresh(int i) {
							if(i != -1)
								refresh(i);
						}
					}, i);
		}else if(SettingUtils.getFlowType(mContext) == 1){
			// Flow type 1 only marks the task as subscribed and redraws.
			UtilTools.updateDownloadTaskSubscribeType(currentTask, true);
			refresh(i);
		}
	}

	/**
	 * Sets slot i's size and progress visibility, button enabled and selected state from the app
	 * status. There is no bounds check, so callers must pass an index below mListInfo's size.
	 */
	private void showStatus(int i) {
		if (mListInfo != null && mListInfo.get(i) != null) {
			DownloadTask currentTask = currentTaskList.get(i);
			AppStatusDis buttonStatus = UtilTools
					.checkAppStatusDis(mListInfo.get(i));

			// A fresh lookup, separate from the slot task, is used for the subscribe checks so
			// they reflect the download context as it is now.
			DownloadTask task = HiCommonService.getInstance().getDownloadContext()
					.getDownloadTaskByPackageNameAndVersionCode(mListInfo.get(i).getPackageName(), mListInfo.get(i).getVersionCode());
			switch (buttonStatus) {
			// 点击任务前的状态：
			case AppStatusDis_Download:
				appStatusDis_Open_Download_Update(i,task);
				break;
			case AppStatusDis_Update:
				appStatusDis_Open_Download_Update(i,task);
				// falls through
			case AppStatusDis_Patch_Update:
				appStatusDis_Open_Download_Update(i,task);
				break;
			// A subscribed slot task shows the size text with an enabled button and no progress;
			// otherwise only the bar progress is updated.
			case AppStatusDis_Continue:// 断点续传 当前有任务

				buttonSelectedStutas.get(i).setSelected(false);
				
				// Checks the slot task; the check after it repeats the visibility change for the
				// freshly looked-up task.
				if (UtilTools.isSubscribeTask(currentTask)) {
					switch (i) {
					case 0:
						mFirstAppNameSize.setVisibility(View.VISIBLE);
						mFirstAppSeekBar.setVisibility(View.INVISIBLE);
						mFirstAppDownloadButton.setEnabled(true);
						break;
					case 1:
						mSecondAppNameSize.setVisibility(View.VISIBLE);
						mSecondAppSeekBar.setVisibility(View.INVISIBLE);
						mSecondAppDownloadButton.setEnabled(true);
						break;
					case 2:
						mThirdAppNameSize.setVisibility(View.VISIBLE);
						mThirdAppSeekBar.setVisibility(View.INVISIBLE);
						mThirdAppDownloadButton.setEnabled(true);
						break;
					}
				} else {
					appStatusDis_Pause_Retry_Continue(i,currentTask);
				}
				// Also covers a subscribed task that is not yet stored in the slot.
				if (UtilTools.isSubscribeTask(task)) {
					switch (i) {
					case 0:
						mFirstAppNameSize.setVisibility(View.VISIBLE);
						mFirstAppSeekBar.setVisibility(View.INVISIBLE);
						break;
					case 1:
						mSecondAppNameSize.setVisibility(View.VISIBLE);
						mSecondAppSeekBar.setVisibility(View.INVISIBLE);
						break;
					case 2:
						mThirdAppNameSize.setVisibility(View.VISIBLE);
						mThirdAppSeekBar.setVisibility(View.INVISIBLE);
						break;
					}
				}
				break;
			// The progress is stored in the bar even when the bar is then hidden for a subscribed
			// task.
			case AppStatusDis_Retry:
				buttonSelectedStutas.get(i).setSelected(false);
				int currentTaskProgressR = 0;
				if (currentTask != null) {
					currentTaskProgressR = (int) currentTask
							.getProgress();
				}
				
				appStatusDis_Pause_Retry_Continue(i,currentTask);
				
				if (UtilTools.isSubscribeTask(task)) {
					switch (i) {
					case 0:
						mFirstAppNameSize.setVisibility(View.VISIBLE);
						mFirstAppSeekBar.setVisibility(View.INVISIBLE);
						mFirstAppSeekBar.setProgress(currentTaskProgressR);
						mFirstAppDownloadButton.setEnabled(true);
						break;
					case 1:
						mSecondAppNameSize.setVisibility(View.VISIBLE);
						mSecondAppSeekBar.setVisibility(View.INVISIBLE);
						mSecondAppSeekBar.setProgress(currentTaskProgressR);
						mSecondAppDownloadButton.setEnabled(true);
						break;
					case 2:
						mThirdAppNameSize.setVisibility(View.VISIBLE);
						mThirdAppSeekBar.setVisibility(View.INVISIBLE);
						mThirdAppSeekBar.setProgress(currentTaskProgressR);
						mThirdAppDownloadButton.setEnabled(true);
						break;
					}
				}
				break;
			// A running or queued task marks its button selected and shows progress as an integer
			// percentage, for example 42 becomes "42%"; size and bar visibility are left as they
			// were.
			case AppStatusDis_Waiting:
			case AppStatusDis_Pause:
				buttonSelectedStutas.get(i).setSelected(true);
				int currentTaskProgress = 0;
				if (currentTask != null) {
					currentTaskProgress = (int) currentTask
							.getProgress();
				}
				switch (i){
				case 0:
					// This overwrites the status label that refresh set just before.
					mFirstAppDownloadButton.setText(currentTaskProgress+"%");
					break;
				case 1:
					mSecondAppDownloadButton.setText(currentTaskProgress+"%");
					break;
				case 2:
					mThirdAppDownloadButton.setText(currentTaskProgress+"%");
					break;
				}
				appStatusDis_Pause_Retry_Continue(i,currentTask);
				break;
			// Ready to install: size shown, bar hidden, button enabled, and the task's subscribe
			// flag cleared.
			case AppStatusDis_Install:
				buttonSelectedStutas.get(i).setSelected(false);
				switch (i) {
				case 0:
					mFirstAppNameSize.setVisibility(View.VISIBLE);
					mFirstAppSeekBar.setVisibility(View.INVISIBLE);
					mFirstAppDownloadButton.setEnabled(true);
					break;
				case 1:
					mSecondAppNameSize.setVisibility(View.VISIBLE);
					mSecondAppSeekBar.setVisibility(View.INVISIBLE);
					mSecondAppDownloadButton.setEnabled(true);
					break;
				case 2:
					mThirdAppNameSize.setVisibility(View.VISIBLE);
					mThirdAppSeekBar.setVisibility(View.INVISIBLE);
					mThirdAppDownloadButton.setEnabled(true);
					break;
				}
				UtilTools
				.updateDownloadTaskSubscribeType(currentTask, false);
				break;
			// Same layout as Install but with the button disabled, so a second install can't be
			// started while one runs.
			case AppStatusDis_Installing:
				buttonSelectedStutas.get(i).setSelected(false);
				switch (i) {
				case 0:
					mFirstAppNameSize.setVisibility(View.VISIBLE);
					mFirstAppSeekBar.setVisibility(View.INVISIBLE);
					mFirstAppDownloadButton.setEnabled(false);
					break;
				case 1:
					mSecondAppNameSize.setVisibility(View.VISIBLE);
					mSecondAppSeekBar.setVisibility(View.INVISIBLE);
					mSecondAppDownloadButton.setEnabled(false);
					break;
				case 2:
					mThirdAppNameSize.setVisibility(View.VISIBLE);
					mThirdAppSeekBar.setVisibility(View.INVISIBLE);
					mThirdAppDownloadButton.setEnabled(false);
					break;
				}
				UtilTools
				.updateDownloadTaskSubscribeType(currentTask, false);
				break;
			case AppStatusDis_Open:
				appStatusDis_Open_Download_Update(i,task);
				break;
			}
		}
	}

	/**
	 * Copies the task's progress into slot i's bar (0 when there is no task) and enables its
	 * button; visibility is left to the caller.
	 */
	private void appStatusDis_Pause_Retry_Continue(int i, DownloadTask currentTask) {
		int currentTaskProgress = 0;
		if (currentTask != null) {
			currentTaskProgress = (int) currentTask
					.getProgress();
		}
		switch (i) {
		case 0:
			mFirstAppSeekBar.setProgress(currentTaskProgress);
			mFirstAppDownloadButton.setEnabled(true);
			break;
		case 1:
			mSecondAppSeekBar.setProgress(currentTaskProgress);
			mSecondAppDownloadButton.setEnabled(true);
			break;
		case 2:
			mThirdAppSeekBar.setProgress(currentTaskProgress);
			mThirdAppDownloadButton.setEnabled(true);
			break;
		}
		
	}

	/**
	 * Resting layout shared by the open, download and update states: button not selected, size
	 * text visible, bar hidden, button enabled.
	 */
	private void appStatusDis_Open_Download_Update(int i, DownloadTask task) {
		buttonSelectedStutas.get(i).setSelected(false);
		switch (i) {
		case 0:
			mFirstAppNameSize.setVisibility(View.VISIBLE);
			mFirstAppSeekBar.setVisibility(View.INVISIBLE);
			mFirstAppDownloadButton.setEnabled(true);
			break;
		case 1:
			mSecondAppNameSize.setVisibility(View.VISIBLE);
			mSecondAppSeekBar.setVisibility(View.INVISIBLE);
			mSecondAppDownloadButton.setEnabled(true);
			break;
		case 2:
			mThirdAppNameSize.setVisibility(View.VISIBLE);
			mThirdAppSeekBar.setVisibility(View.INVISIBLE);
			mThirdAppDownloadButton.setEnabled(true);
			break;
		}
		// These changes repeat the visibility settings made just above, so a subscribed task looks
		// the same here.
		if (UtilTools.isSubscribeTask(task)) {
			switch (i) {
			case 0:
				mFirstAppNameSize.setVisibility(View.VISIBLE);
				mFirstAppSeekBar.setVisibility(View.INVISIBLE);
				break;
			case 1:
				mSecondAppNameSize.setVisibility(View.VISIBLE);
				mSecondAppSeekBar.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mThirdAppNameSize.setVisibility(View.VISIBLE);
				mThirdAppSeekBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * Called from download listeners, possibly off the UI thread. The task is read under the lock,
	 * and the view work is posted to the Handler supplied by setmListInfo.
	 */
	public synchronized void setUpdateStatus(final boolean isProgress, final int position) {
		// The bound equals the number of slots created, so any accepted position is also a valid
		// mListInfo index for refresh and showStatus.
		if (position >= currentTaskList.size()) {
			return;
		}
		// The task is captured before posting, so the runnable uses the slot's state at event time
		// even if refresh replaces it before run.
		final DownloadTask currentTask = currentTaskList.get(position);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Progress events only redraw status when a task is bound; with no task, a full
				// refresh is needed to bind one and attach a listener.
				if (isProgress) {
					if (currentTask == null) {
						refresh(position);
					} else {
						showStatus(position);
					}
				} else {
					// Every other event re-binds the slot, because start, finish, cancel or
					// install can change which task the download context returns.
					refresh(position);
				}
			}
		});
	}

	/**
	 * Forwards each download event for one slot to the header view held in userTag. Progress
	 * events take the light redraw path, and every other event requests a full refresh.
	 */
	public class HeadViewDownloadCallbackListener implements DownloadListener {

		public HeadViewDownloadCallbackListener(Object userTag, int position) {
			this.userTag = userTag;
			this.position = position;
		}
		/**
		 * Set to the owning header view when the listener is created; null marks the listener as
		 * detached.
		 */
		private Object userTag;
		private int position ;

		/**
		 * refresh and setmListInfo pass null here before removing the listener, so callbacks
		 * already in flight are dropped.
		 */
		public void setUserTag(Object userTag) {
			this.userTag = userTag;
		}

		public Object getUserTag() {
			return userTag;
		}
		
		/**
		 * Does nothing once detached or when the tag is not a header view; otherwise it reports
		 * this slot's position.
		 */
		private void refreshListItem(boolean isProgress){
			if (null == userTag || null == userTag) {
				return;
			}
			// The position is fixed when the listener is created; refresh makes a new listener for
			// each binding.
			if (userTag instanceof RankListViewHeadView) {
				RankListViewHeadView rankListViewHeadView = (RankListViewHeadView) userTag;
				rankListViewHeadView.setUpdateStatus(isProgress,position);
			}
		}

		/**
		 * Cancel, fail, finish, pause, resume, start, install, patch and wait events all ask for a
		 * full refresh of the slot.
		 */
		public void reportDownloadCancel(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadFailed(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadFinish(DownloadTask arg0) {
			refreshListItem(false);
		
		}

		public void reportDownloadPause(DownloadTask arg0) {
			refreshListItem(false);
		}

		/**
		 * Progress is the only event that asks for the light status redraw.
		 */
		public void reportDownloadProgress(DownloadTask downloadTask) {
		
			refreshListItem(true);
		}

		public void reportDownloadResume(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadStart(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadInstallFinish(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadPatching(DownloadTask arg0) {
			refreshListItem(false);
		}

		public void reportDownloadWaiting(DownloadTask arg0) {
			refreshListItem(false);
		}
	}
}
