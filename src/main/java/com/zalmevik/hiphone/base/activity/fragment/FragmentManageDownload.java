/*
 * Shows the user's download tasks in a list split into an in-progress section and a finished
 * section, each led by a header row. refreshData takes the tasks from DownloadProcessUtil, sorts
 * each into a section by the status UtilTools.checkAppStatusDis reports, orders each section
 * newest first, and refills mDataList, the list the adapter reads. A DataSetObserver on the
 * adapter switches the empty prompt on each notify. Package and silent-install broadcasts either
 * rebuild the list or only redraw it. List scrolling drives a header show/hide callback on the
 * host activity, which must implement FragmentManageDownloadInterface.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.FragmentManageDownloadListAdapter;
import com.zalmevik.hiphone.base.adapter.FragmentManageDownloadListAdapter.ManageDownloadItemData;
import com.zalmevik.hiphone.base.util.Const.AppStatusDis;
import com.zalmevik.hiphone.base.util.DownloadProcessUtil;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManageDownload extends Fragment implements OnItemClickListener {

	/**
	 * Rows read by the adapter: mType 0 heads the in-progress section, 1 heads the finished
	 * section, 2 is a task row. The adapter gets this list in its constructor, so refreshData
	 * refills it in place and never assigns a new list.
	 */
	private List<ManageDownloadItemData> mDataList = Collections.synchronizedList(new ArrayList<ManageDownloadItemData>());
	private ListView mListView;
	private TextView mTvNoTaskPrompt;
	private FragmentManageDownloadListAdapter mFragmentManageDownloadListAdapter;
	/**
	 * Bound to the main looper so posted work runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private FragmentManageDownloadInterface fragmentManageDownloadInterface;

	boolean show = true;
	/**
	 * Last measured height of each row, keyed by list position, recorded whenever that row is the
	 * first one visible; summed to estimate the scroll offset.
	 */
	Map<Integer,Integer> heights = new HashMap<Integer, Integer>();
	int mLastScrollY;
	/**
	 * Set from setUserVisibleHint; the header callback is sent only while this is true.
	 */
	private boolean mIsVisible;
	/**
	 * Scroll distance added up in the current direction; set to 0 after each header callback.
	 */
	int mscrollY;
	int mSensityY;
	/**
	 * Distance the added-up scroll must exceed before the header is shown or hidden.
	 */
	int mMiniY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HiLog.d("CEXX ---> FragmentManageDownload ---> onCreate");
		mFragmentManageDownloadListAdapter = new FragmentManageDownloadListAdapter(getActivity(), mDataList);
		// Runs on every notifyDataSetChanged and uses the views from onCreateView. The list is
		// made visible only when at least one task row exists, so a list holding nothing but the
		// two header rows still shows the prompt.
		mFragmentManageDownloadListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				boolean haveTask = false;
				if (mDataList != null) {
					for (ManageDownloadItemData mdid :mDataList) {
						if (mdid.mType == 2) {
							haveTask = true;
							break;
						}
					}
				}
				if (haveTask) {
					mTvNoTaskPrompt.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mTvNoTaskPrompt.setVisibility(View.VISIBLE);
				}
			}
		});
		// Needs an attached activity. The receivers stay registered from here until onDestroy, so
		// they also fire while the fragment is hidden.
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HiLog.d("CEXX ---> FragmentManageDownload ---> onDestroy");
		if (mFragmentManageDownloadListAdapter != null) {
			mFragmentManageDownloadListAdapter.release();
		}
		unregisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		HiLog.d("CEXX ---> FragmentManageDownload ---> onResume");
		// Called both here and in onHiddenChanged, because a fragment that is shown again after
		// being hidden is not resumed.
		refreshData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		HiLog.d("CEXX ---> FragmentManageDownload ---> onHiddenChanged ---> hidden : " + hidden);
		if (!hidden) {
			refreshData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HiLog.d("CEXX ---> FragmentManageDownload ---> onCreateView");
		View view = inflater.inflate(R.layout.fragment_manage_download, container, false);
		mTvNoTaskPrompt = (TextView) view.findViewById(R.id.fragment_manage_download_no_task_prompt);
		mListView = (ListView) view.findViewById(R.id.fragment_manage_download_list);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// 取第一个可见的Item
				View firstView = view.getChildAt(0);
				if (null != firstView) {
					// ListView gives no absolute scroll offset, so it is estimated from the
					// heights of the rows above the first visible one. Rows never measured count
					// as 0. Example: rows 0 and 1 measured at 100 and 120, firstVisibleItem 2, top
					// -30, padding 0, gives 220 + 30 = 250.
					heights.put(firstVisibleItem, firstView.getHeight());
					int scrollY = 0;// 这是滚动的距离，在开始时候为0，当向上滚动的时候，其值为正，向下滚动时，其值为负，当向上滚动时，距离为实际滚动的距离
					for (int i = 0; i < firstVisibleItem; i++) {
						scrollY += heights.get(i) == null ? 0 : heights
								.get(i);
					}
					// getTop is negative when the first row is partly scrolled off, so subtracting
					// it adds the hidden part.
					scrollY = scrollY - firstView.getTop() + view.getPaddingTop();
					if (mIsVisible) {
						// A positive delta means the content moved up since the last scroll event.
						autoShowAndHideHeader(scrollY, scrollY - mLastScrollY);
					}
					// Updated even while invisible, so the first delta after becoming visible is
					// not one large jump.
					mLastScrollY = scrollY;
				}
			}
		});
		mListView.setAdapter(mFragmentManageDownloadListAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisible = isVisibleToUser;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement the interface, so
		// every host must.
		fragmentManageDownloadInterface = (FragmentManageDownloadInterface) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HiLog.d("CEXX ---> FragmentManageDownload ---> onActivityCreated");
		refreshData();
		// Posts a second notify that runs on a later main-loop pass, after the current one has
		// finished.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFragmentManageDownloadListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HiLog.d("CEXX ---> FragmentManageDownload ---> onItemClick ---> position : " + position);
		// Guards against a click position that is past the end of the list after a refresh.
		if (mDataList == null || mDataList.size() <= position) {
			return;
		}
		ManageDownloadItemData itemData = mDataList.get(position);
		if (itemData == null || itemData.mType != 2 || itemData.mDownloadTask == null) {
			return;
		}
		// Finds the finished-section header so both header rows can be left out of the index.
		int positionType1 = -1;
		for (ManageDownloadItemData mdid :mDataList) {
			if (mdid.mType == 1) {
				positionType1 = mDataList.indexOf(mdid);
				break;
			}
		}
		String parentMsg;
		// parentMsg is the zero-based index among task rows only. Example: rows [0, task, task, 1,
		// task]: position 1 gives 0, 2 gives 1, 4 is after the header at 3 and gives 2.
		if (positionType1 > -1 && position > positionType1) {
			parentMsg = String.valueOf(position - 2);
		} else {
			parentMsg = String.valueOf(position - 1);
		}

		DownloadTask task = itemData.mDownloadTask;
		// Stays 0 when the task has no subscriber id.
		int owner = 0;
		if (task.getSubscriberId() != null) {
			owner = task.getSubscriberId().intValue();
		}
        Log.d("CEXX", "CEXX ---> FragmentManageDownload ---> onItemClick ---> parentMsg : " + parentMsg);

		MobileAppInfo appInfo = new MobileAppInfo();
		appInfo.setId(task.getAppId());
		appInfo.setPackageName(task.getAppPackName());
		appInfo.setOwner(owner);
		UtilTools.newJumpInfoType(appInfo, parentMsg, getActivity(), "16", false);
	}

	public interface FragmentManageDownloadInterface {
		void autoShowAndHideHeaderFragmentManageDownloadInterfaceInterface(boolean show);
	}

	/**
	 * Lets the host force the header shown, for example after switching tabs.
	 */
	public void refreshTopShow(){
		if(fragmentManageDownloadInterface!=null){
			fragmentManageDownloadInterface.autoShowAndHideHeaderFragmentManageDownloadInterfaceInterface(true);
		}
	}

	/**
	 * A call that comes in while a refresh is running returns at once. The flag is cleared after
	 * the catch, so an exception does not leave it set.
	 */
	private boolean isRefreshing = false;
	public void refreshData() {
		if (!isRefreshing) {
			this.isRefreshing = true;
		} else {
			return;
		}
		try {
			HiLog.d("CEXX ---> FragmentManageDownload ---> refreshData");

			// When there are no tasks, the list is left empty.
			List<DownloadTask> allTaskList = DownloadProcessUtil.getDownlodTasks();
			// Cleared before the null check, so with no tasks the list stays empty, with no header
			// rows.
			mDataList.clear();
			if (allTaskList != null && allTaskList.size() > 0) {
				List<DownloadTask> processingTasks = new ArrayList<DownloadTask>();
				List<DownloadTask> recordTasks = new ArrayList<DownloadTask>();

				for (DownloadTask task : allTaskList) {
					String packagename = task.getAppPackName();
					int versionCode = -1;
					try {
						// The session id is read as the version code; a value that is not a number
						// leaves -1.
						versionCode = Integer.valueOf(task.getSessionId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					MobileAppInfo mobileAppInfo = new MobileAppInfo();
					mobileAppInfo.setPackageName(packagename);
					mobileAppInfo.setVersionCode(versionCode);
					mobileAppInfo.setVersionName(task.getAppVersion());
					mobileAppInfo.setTargetApkPatchVersion(task.getTargetApkPatchVersion());
					AppStatusDis appStatusDis = UtilTools.checkAppStatusDis(mobileAppInfo);
					// Continue, Pause, Retry and Waiting count as in progress; every other status
					// goes to the finished section.
					if (AppStatusDis.AppStatusDis_Continue.equals(appStatusDis)
							|| AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)
							|| AppStatusDis.AppStatusDis_Retry.equals(appStatusDis)
							|| AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)) {
                        processingTasks.add(task);
                    } else {
						recordTasks.add(task);
					}
				}
				HiLog.d("CEXX ---> FragmentManageDownload ---> refreshData ---> processingTasks.size : " + processingTasks.size());
				HiLog.d("CEXX ---> FragmentManageDownload ---> refreshData ---> recordTasks.size : " + recordTasks.size());

				if (processingTasks.size() >= 2) {
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					// Newest first: date2.compareTo(date1) is positive when rhs is newer. Example:
					// lhs created at 1000 and rhs at 2000 gives a positive result, so rhs sorts
					// first.
					Collections.sort(processingTasks, new Comparator<DownloadTask>() {
						@Override
						public int compare(DownloadTask lhs, DownloadTask rhs) {
							Date date1 = new Date(lhs.getCreateDate());
							Date date2 = new Date(rhs.getCreateDate());
							return date2.compareTo(date1);
						}
					});
				}
				if (recordTasks.size() >= 2) {
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					Collections.sort(recordTasks, new Comparator<DownloadTask>() {
						@Override
						public int compare(DownloadTask lhs, DownloadTask rhs) {
							Date date1 = new Date(lhs.getCreateDate());
							Date date2 = new Date(rhs.getCreateDate());
							return date2.compareTo(date1);
						}
					});
				}

				// Both header rows are added whenever any task exists, even if one section has no
				// tasks. Order: header 0, in-progress tasks, header 1, finished tasks.
				ManageDownloadItemData itemData = new ManageDownloadItemData();
				itemData.mType = 0;
				mDataList.add(itemData);
				if (processingTasks != null && processingTasks.size() > 0) {
					for (DownloadTask task : processingTasks) {
						ManageDownloadItemData itemData1 = new ManageDownloadItemData();
						itemData1.mType = 2;
						itemData1.mDownloadTask = task;
						mDataList.add(itemData1);
					}
				}
				itemData = new ManageDownloadItemData();
				itemData.mType = 1;
				mDataList.add(itemData);
				if (recordTasks != null && recordTasks.size() > 0) {
					for (DownloadTask task : recordTasks) {
						ManageDownloadItemData itemData1 = new ManageDownloadItemData();
						itemData1.mType = 2;
						itemData1.mDownloadTask = task;
						mDataList.add(itemData1);
					}
				}
			}
			// Notifies even when the list was left empty, so the observer shows the prompt.
			if (mFragmentManageDownloadListAdapter != null) {
				mFragmentManageDownloadListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRefreshing = false;
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Package broadcasts carry a package: data URI, so the filter matches them only with this
		// scheme.
		intentFilter.addDataScheme("package");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		getActivity().registerReceiver(mInstallOrUninstallReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		getActivity().registerReceiver(mScilentInstallReceiver, intentFilter1);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mInstallOrUninstallReceiver);
		getActivity().unregisterReceiver(mScilentInstallReceiver);
	}

	private BroadcastReceiver mInstallOrUninstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mInstallOrUninstallReceiver ---> action : " + action);
			// Installs and replacements only redraw the rows; mDataList is not rebuilt.
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (mFragmentManageDownloadListAdapter != null) {
					mFragmentManageDownloadListAdapter.notifyDataSetChanged();
				}
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				if (mFragmentManageDownloadListAdapter != null) {
					mFragmentManageDownloadListAdapter.notifyDataSetChanged();
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// EXTRA_REPLACING is true when the removal is part of an update that is followed
				// by ACTION_PACKAGE_REPLACED, so that case is skipped.
				boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
				if (!replacing) {
					if (mFragmentManageDownloadListAdapter != null) {
						mFragmentManageDownloadListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
			if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
				// A result of 1 rebuilds the list, 0 only redraws it, and any other value is
				// ignored.
				int installResult = intent.getExtras().getInt("installResult");
				if (installResult == 1) {
					if (mFragmentManageDownloadListAdapter != null) {
						refreshData();
					}
				} else if (installResult == 0) {
					if (mFragmentManageDownloadListAdapter != null) {
						mFragmentManageDownloadListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void autoShowAndHideHeader(int scrollY, int diffY) {
		// A negative product of the signs means the direction reversed, so adding up starts again
		// from this delta. Example: mscrollY 40 and diffY -5 give -5, while mscrollY 40 and diffY
		// 10 give 50.
		if (Math.signum(diffY) * Math.signum(mscrollY) < 0) {  //滑动方向发生改变
			mscrollY = diffY;
		} else {
			mscrollY = mscrollY + diffY;
		}
		if (Math.abs(mscrollY) > mMiniY) {
			// Content moving up (positive) hides the header and moving down shows it.
			boolean shouldShow = mscrollY > 0 ? false : true;
			Log.d("hxyyzx", "Top.shouldShow=" + shouldShow);
			fragmentManageDownloadInterface.autoShowAndHideHeaderFragmentManageDownloadInterfaceInterface(shouldShow);
			mscrollY = 0;  //隐藏或者展示之后，要保持mScrollY为0，为下次滑动做准备。
		}
	}
}
