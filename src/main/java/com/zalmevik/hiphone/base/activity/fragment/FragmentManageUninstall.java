/*
 * Lists the apps installed on the device as checkable rows so the user can remove one or many, and
 * keeps that list in step with package broadcasts. refreshData loads and sorts the apps on a
 * worker thread, then swaps them into the shared mDataList on the main thread. The adapter reports
 * check changes through mCheckCountListener, and silent uninstall failures come back through
 * mUnInstallListener. The bottom button either queues silent uninstall tasks after a confirm
 * dialog or opens the system delete screen for each app, depending on
 * HiAppBaseStore.UNINSTALLPERMISSION. Scrolling the list slides the count header and tells the
 * host activity through FragmentManageUninstallInterface.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.FragmentManageUninstallListAdapter;
import com.zalmevik.hiphone.base.adapter.FragmentManageUninstallListAdapter.CheckCountListener;
import com.zalmevik.hiphone.base.adapter.FragmentManageUninstallListAdapter.ManageUninstallItemData;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.ScilentInstallThreadPool;
import com.zalmevik.hiphone.base.util.ScilentUninstallThread;
import com.zalmevik.hiphone.base.util.ScilentUninstallThread.UnInstallListener;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hiphone.base.view.ErrDialog.OnSureClickListener;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own item and click listener; the host activity must implement
 * FragmentManageUninstallInterface because onAttach casts to it.
 */
public class FragmentManageUninstall  extends Fragment implements android.widget.AdapterView.OnItemClickListener,android.view.View.OnClickListener{

	private TextView mTvTotalUninstallCount;
	private TextView mTvNoAppPrompt;
	private RelativeLayout mBottomBarRl;
	
	private ListView mListView;
	private Button mCbAll;
	private Button mBtnUninstall;
	private FragmentManageUninstallListAdapter mFragmentManageUninstallListAdapter;
	
	/**
	 * Package names with a queued silent uninstall; the uninstall button stays disabled until a
	 * removed broadcast or a failure callback empties this list.
	 */
	private List<String> mUninstallingPackagename = new ArrayList<String>();
	/**
	 * The same list object is handed to the adapter in onCreate, so it is only cleared and
	 * refilled in place, never reassigned.
	 */
	private List<ManageUninstallItemData> mDataList = Collections.synchronizedList(new ArrayList<ManageUninstallItemData>());
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * mscrollY is the distance scrolled so far in the current direction; mLastScrollY is the
	 * previous absolute offset, used to get each step's delta.
	 */
	int mscrollY,mLastScrollY;
	/**
	 * Threshold the accumulated distance must exceed; nothing here assigns it, so it stays 0 and
	 * any nonzero net scroll triggers a toggle.
	 */
	int   mMiniY;
	/**
	 * Current header state, starting shown; lets autoShowAndHideHeader skip repeat animations.
	 */
	boolean   show   = true;
	/**
	 * Pixel distance the count header slides up when hidden, read from a dimension resource in
	 * onCreateView.
	 */
	int mSensityY;
	/**
	 * Last seen height of each row when it was first visible; positions never recorded count as 0
	 * in the offset sum.
	 */
	Map<Integer,Integer>  heights   =   new   HashMap<Integer,Integer>(); 
	/**
	 * Mirrors the user-visible hint; scroll-driven header changes fire only while this is true.
	 */
	private boolean isVisible;
	private FragmentManageUninstallInterface fragmentManageUninstallInterface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HiLog.d("CEXX ---> FragmentManageUninstall ---> onCreate");
		// The adapter is built before any view exists, with the shared list and both listeners;
		// onCreateView attaches it to the ListView.
		mFragmentManageUninstallListAdapter = new FragmentManageUninstallListAdapter(getActivity(),mDataList,mUnInstallListener,mCheckCountListener);
		// Registered on the activity here and unregistered in onDestroy, so the receiver outlives
		// any recreation of the view.
		registerReceiver();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement the interface.
		fragmentManageUninstallInterface = (FragmentManageUninstallInterface)activity ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		HiLog.d("CEXX ---> FragmentManageUninstall ---> onDestroy");
		if (mFragmentManageUninstallListAdapter != null) {
			mFragmentManageUninstallListAdapter.release();
		}
		unregisterReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HiLog.d("CEXX ---> FragmentManageUninstall ---> onCreateView");
		View view = inflater.inflate(R.layout.fragment_manage_uninstall, container,false);
		mTvTotalUninstallCount = (TextView)view.findViewById(R.id.fragment_manage_uninstall_app_count);
		mTvNoAppPrompt = (TextView)view.findViewById(R.id.fragment_manage_uninstall_no_app_prompt);
		mBottomBarRl = (RelativeLayout)view.findViewById(R.id.fragment_manage_uninstall_bottom_rl);
		mCbAll = (Button)view.findViewById(R.id.fragment_manage_uninstall_check_all);
		mBtnUninstall = (Button)view.findViewById(R.id.fragment_manage_uninstall_bottom_rl_btn);
		mListView = (ListView)view.findViewById(R.id.fragment_manage_uninstall_list);
		
		mSensityY = getResources().getDimensionPixelSize(R.dimen.demen_40);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					// Estimates the list's absolute scroll offset. Example: rows 0 to 2 recorded
					// at 100px, firstVisibleItem 3, first child top -30, padding 0: scrollY = 300
					// + 30 = 330, and with a previous 300 the delta passed on is 30.
					View firstView = view.getChildAt(0);
					if (firstView != null) {
						heights.put(firstVisibleItem,   firstView.getHeight()); 
						int   scrollY   =   0;    
						for  (int i = 0;   i < firstVisibleItem;   i++)   { 
							scrollY += heights.get(i) != null ? heights.get(i):0;
						} 
						
						scrollY =  scrollY   -   firstView.getTop() +    view.getPaddingTop(); 
						if(isVisible)
						autoShowAndHideHeader(scrollY,scrollY - mLastScrollY); 
						
						// Updated even while not visible, so the first delta after becoming
						// visible excludes scrolling done while hidden.
						mLastScrollY = scrollY; 
					} 
			}
		});
		mListView.setAdapter(mFragmentManageUninstallListAdapter);
		mListView.setOnItemClickListener(this);
		mCbAll.setOnClickListener(this);
		mBtnUninstall.setOnClickListener(this);
		// Shows 0 until the first load posts its result.
		mTvTotalUninstallCount.setText(String.format(getActivity().getResources().getString(R.string.fragment_manage_uninstall_app_total_count),0));
		// The posted step of refreshData touches the view fields, which are all assigned above by
		// this point.
		refreshData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HiLog.d("CEXX ---> FragmentManageUninstall ---> onActivityCreated");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
		}else{
			isVisible = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HiLog.d("CEXX ---> FragmentManageUninstall ---> onItemClick ---> position : " + position);
		ManageUninstallItemData muid = null;
		MobileAppInfoUpgrade maiu = null;
		if (mDataList != null && mDataList.size() > position) {
			muid = mDataList.get(position);
			maiu = muid.mMobileAppInfoUpgrade;
		}
		if ( muid != null && maiu.getMobileAppInfo()  != null) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// Gathers the checked rows; with none checked the click does nothing.
		if (v.equals(mBtnUninstall)) {
			final List<ManageUninstallItemData> muidList = new ArrayList<ManageUninstallItemData>();
			for (ManageUninstallItemData muid : mDataList) {
				if (muid.isChecked) {
					muidList.add(muid);
				}
			}
			if (muidList.size() == 0) {
				return;
			}
			// The first checked app's name and the total count are the format arguments of the
			// confirm message.
			String appNameStr = muidList.get(0).mMobileAppInfoUpgrade.getName();
			final int count = muidList.size();
			// A value of 0 takes the silent path behind a confirm dialog; any other value opens
			// the system uninstall screen for each app.
			if(HiAppBaseStore.UNINSTALLPERMISSION==0){
				String title = getActivity().getResources().getString(R.string.fragment_manage_uninstall_ensure_prompt);
				String message = String.format(getActivity().getResources().getString(R.string.fragment_manage_uninstall_ensure_multiple), appNameStr,count);
				ErrDialog errDialog = new ErrDialog(getActivity(),title,message);
				errDialog.show();
				Window window = errDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				errDialog.setSureListener(new OnSureClickListener(){
					public void sureClicked() {
							// For each app with a package name: record the name, queue a silent
							// task, mark the row uninstalling and disable the button with the
							// uninstalling label. Rows stay checked on this path.
							for (ManageUninstallItemData muid : muidList) {
							MobileAppInfoUpgrade maiu = muid.mMobileAppInfoUpgrade;
							final MobileAppInfo mai = maiu.getMobileAppInfo();
							if (mai != null && !TextUtils.isEmpty(mai.getPackageName())) {
								mUninstallingPackagename.add(mai.getPackageName());
								ScilentUninstallThread sclientUninstallThread = 
										new ScilentUninstallThread(mai.getPackageName(),mUnInstallListener);
								ScilentInstallThreadPool.addScilentInstallTask(sclientUninstallThread);
								muid.isUninstalling = true;
								mBtnUninstall.setEnabled(false);
								mBtnUninstall.setText(getActivity().getResources().getString(R.string.fragment_manage_uninstall_uninstalling));
							}
						}
					}
					});
			}else{	
				for (ManageUninstallItemData muid : muidList) {
						MobileAppInfoUpgrade maiu = muid.mMobileAppInfoUpgrade;
						final MobileAppInfo mai = maiu.getMobileAppInfo();
						if (mai != null && !TextUtils.isEmpty(mai.getPackageName())) {
							// ACTION_DELETE takes a "package:" URI; one system screen is started
							// per checked app, in a new task.
							Uri packageURI = Uri.parse("package:" + mai.getPackageName());
							Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(intent);
						}
						// Unchecked on this path whether or not an intent was started.
						muid.isChecked = false;
					}
			}
				mFragmentManageUninstallListAdapter.notifyDataSetChanged();	
		}else if (v.equals(mCbAll)) {
			// Sets every row to the opposite of the button's current selected state; this handler
			// does not change that state itself, the adapter's check callback does.
			for (ManageUninstallItemData muid : mDataList) {
				muid.isChecked = !mCbAll.isSelected();
			}
			mFragmentManageUninstallListAdapter.notifyDataSetChanged();	
		}
	}
	
	/**
	 * Brings the count header back to translationY 0 and asks the activity to show its header; the
	 * show field is left as it is.
	 */
	public void refreshTopShow() {
		Log.d("hxyyzx", "showPageManage==1.refreshTopShow");
		if (mTvTotalUninstallCount != null) {
			Log.d("hxyyzx", "showPageManage==1.mTvTotalUninstallCount");
			ViewCompat.animate(mTvTotalUninstallCount) 
			.translationY(0) 
			.setDuration(100) 
			.setInterpolator(new   DecelerateInterpolator()) 
			.withLayer() 
			.start(); 
		}
		if (fragmentManageUninstallInterface != null) {
			fragmentManageUninstallInterface.autoShowAndHideHeaderFragmentManageUninstallInterface(true);
		}
	}

	public void refreshData() {
		HiLog.d("CEXX ---> FragmentManageUninstall ---> refreshData");
		// A call while a load runs is deferred; one more load runs after the posted main-thread
		// runnable clears the flag.
		if (isRefreshing) {
			isRefreshPending = true;
			return;
		}
		isRefreshing = true;
		new Thread(){
			@Override
			public void run() {
				// Runs off the main thread; a null result leaves newList null, so the posted step
				// keeps the current rows but still updates visibility.
				List<MobileAppInfoUpgrade> dataList = UtilTools.getLocalAppList(HiAppBaseStore.mApp,0,false);
				final List<ManageUninstallItemData> newList = dataList != null ? new ArrayList<ManageUninstallItemData>() : null;
				if (dataList != null) {
					// The new rows are built on this worker thread. The shared list is replaced and
					// the adapter told afterwards, on the main thread through mHandler.
					for (MobileAppInfoUpgrade mau : dataList) {
						ManageUninstallItemData muid = new ManageUninstallItemData();
						muid.mMobileAppInfoUpgrade = mau;
						muid.isChecked = false;
						muid.isUninstalling = false;
						newList.add(muid);
					}
					if (newList.size()>=2) {
						System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
						// Newest install first
	                    Collections.sort(newList,new Comparator<ManageUninstallItemData>() {
	                    	@Override
							public int compare(ManageUninstallItemData lhs, ManageUninstallItemData rhs) {
	                    		// Descending by last install time: with lhs 1000 and rhs 2000,
	                    		// rhs.compareTo(lhs) is positive, so the 2000 entry sorts first.
	                    		Date lhsdata = new Date(lhs.mMobileAppInfoUpgrade.getLastInstallTime());
	                    		Date rhsdata = new Date(rhs.mMobileAppInfoUpgrade.getLastInstallTime());
								return rhsdata.compareTo(lhsdata);
							}
	                    	
	                    });
					}
				}
				try {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (newList != null) {
								// Refilled in place on the main thread, so the adapter keeps
								// reading the same list object.
								mDataList.clear();
								mDataList.addAll(newList);
							}
							if (mFragmentManageUninstallListAdapter != null) {
								mFragmentManageUninstallListAdapter.notifyDataSetChanged();
							}
							// An empty list hides the count, the bottom bar and the list, and
							// shows the no-app prompt instead.
							if (mDataList.size() == 0) {
								mTvNoAppPrompt.setVisibility(View.VISIBLE);
								mTvTotalUninstallCount.setVisibility(View.GONE);
								mBottomBarRl.setVisibility(View.GONE);
								mListView.setVisibility(View.GONE);
							}else {
								mTvNoAppPrompt.setVisibility(View.GONE);
								mTvTotalUninstallCount.setVisibility(View.VISIBLE);
								mBottomBarRl.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.VISIBLE);
								mTvTotalUninstallCount.setText(String.format(HiAppBaseStore.mApp.getResources().getString(R.string.fragment_manage_uninstall_app_total_count),mDataList.size()));
							}
							isRefreshing = false;
							if (isRefreshPending) {
								isRefreshPending = false;
								// One extra load covers any number of calls that arrived while the
								// previous load ran.
								refreshData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}.start();
	}
	
	
	private BroadcastReceiver mInstallOrUninstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			HiLog.d("CEXX ---> mInstallOrUninstallReceiver ---> action : " + action);
			// The data URI's scheme-specific part is the package name, e.g. "package:com.a" gives
			// "com.a".
			final String packageName = intent.getData().getSchemeSpecificPart();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// Posted to the main handler, so refreshData and its flags are touched only on the
				// main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshData();
					}
				});
			}else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				
			}else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A removal flagged EXTRA_REPLACING is part of an update, so the row is kept.
				boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
				if (!replace) {
					for (ManageUninstallItemData muid : mDataList) {
						MobileAppInfoUpgrade maiu = muid.mMobileAppInfoUpgrade;
						MobileAppInfo mai = maiu.getMobileAppInfo();
						if (mai != null && !TextUtils.isEmpty(packageName) && packageName.equals(mai.getPackageName())) {
							// Breaks right after removing, so the for-each does not advance over
							// the changed list.
							mDataList.remove(muid);
							mFragmentManageUninstallListAdapter.notifyDataSetChanged();
							mTvTotalUninstallCount.setText(String.format(HiAppBaseStore.mApp.getResources().getString(R.string.fragment_manage_uninstall_app_total_count),mDataList.size()));
							if (mDataList.size() == 0) {
								// Clears the select-all state once the list is empty.
								mCbAll.setSelected(false);
								mTvNoAppPrompt.setVisibility(View.VISIBLE);
								mTvTotalUninstallCount.setVisibility(View.GONE);
								mBottomBarRl.setVisibility(View.GONE);
								mListView.setVisibility(View.GONE);
							}
							break;
						}
					}
					// Drops the package from the pending set whether or not a row matched, and
					// restores the button's plain label once no silent uninstall remains.
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							mUninstallingPackagename.remove(packageName);
							if (mUninstallingPackagename.size() == 0) {
								mBtnUninstall.setEnabled(true);
								mBtnUninstall.setText(HiAppBaseStore.mApp.getResources().getString(R.string.manage_more_uninstall));
							}
						}
					});
				}
			}
		}
		
	};
	
	/**
	 * Every call to refreshData in this class comes from the main thread, as do the writes in its
	 * posted runnable.
	 */
	private boolean isRefreshing = false;
	private boolean isRefreshPending = false;

	/**
	 * A successful silent uninstall needs no action here; the PACKAGE_REMOVED broadcast removes
	 * the row.
	 */
	private UnInstallListener mUnInstallListener = new UnInstallListener() {
		
		@Override
		public void onUninstalled(String packageName) {
			
		}
		
		@Override
		public void onUninstallFailed(final String packageName) {
			// Posts to the main thread, clears the row's uninstalling mark, then posts again to
			// drop the package from the pending set and re-enable the button when it empties.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if (!TextUtils.isEmpty(packageName)) {
						for (ManageUninstallItemData muid : mDataList) {
							MobileAppInfoUpgrade maiu = muid.mMobileAppInfoUpgrade;
							final MobileAppInfo mai = maiu.getMobileAppInfo();
							if (mai != null && packageName.equals(mai.getPackageName())) {
								muid.isUninstalling = false;
								mFragmentManageUninstallListAdapter.notifyDataSetChanged();
								break;
							}
						}
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								mUninstallingPackagename.remove(packageName);
								if (mUninstallingPackagename.size() == 0) {
									mBtnUninstall.setEnabled(true);
									mBtnUninstall.setText(HiAppBaseStore.mApp.getResources().getString(R.string.manage_more_uninstall));
								}
							}
						});
					}
				}
			});
		}
	};

	 /**
	  * Mirrors the all-checked flag onto the select-all button and relabels the uninstall button
	  * from the checked count: with 3 checked and the button enabled, the label plus " (3)"; when
	  * disabled, the uninstalling text; with none checked, the plain label.
	  */
	 private CheckCountListener mCheckCountListener = new CheckCountListener() {
	        @Override
	        public void allItemChecked(boolean isAllChecked) {
	        	mCbAll.setSelected(isAllChecked);
	        	int count = 0;
	        	for (ManageUninstallItemData muid : mDataList) {
					if (muid.isChecked == true) {
						count++;
					}
				}
	        	if (count > 0) {
	        		if (mBtnUninstall.isEnabled()) {
	        			String str0 = HiAppBaseStore.mApp.getResources().getString(R.string.manage_more_uninstall);
	        			String str1 = " (" + count+")";
	        			mBtnUninstall.setText(str0+str1);
	        		}else {
	        			String str = HiAppBaseStore.mApp.getResources().getString(R.string.fragment_manage_uninstall_uninstalling);
	        			mBtnUninstall.setText(str);
        			}
				}else{
					mBtnUninstall.setText(HiAppBaseStore.mApp.getResources().getString(R.string.manage_more_uninstall));
				}
	        }
	    };
	    
	/**
	 * Package broadcasts carry "package:" data URIs, so the filter needs that data scheme to match
	 * them.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addDataScheme("package");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		getActivity().registerReceiver(mInstallOrUninstallReceiver, intentFilter );
	}
	
	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mInstallOrUninstallReceiver);
	}
	
	 // Accumulates scroll distance in one direction and toggles the header once it passes mMiniY
	 private void autoShowAndHideHeader(int scrollY, int mScrollY) {
		 // A negative sign product means the direction reversed, so the total restarts from this
		 // delta: mscrollY +20 with delta -5 gives -5. Same sign or zero adds. Past the threshold,
		 // positive (content moving up) hides the header and negative shows it, then the total
		 // resets to 0.
		 if(Math.signum(mScrollY)*Math.signum(mscrollY)<0){
	     	      mscrollY =   mScrollY; 
	     	     } 
	     	     else{ 
	     	      mscrollY =  mscrollY  +   mScrollY; 
	     	     }
			
			if(Math.abs(mscrollY) > mMiniY){ 
				boolean shouldShow= mscrollY > 0?false:true; 
				Log.d("hxyyzx","Top.shouldShow="+shouldShow);
				autoShowAndHideHeader(shouldShow); 
				fragmentManageUninstallInterface.autoShowAndHideHeaderFragmentManageUninstallInterface(shouldShow); 
				mscrollY = 0;
			}
	}
	    
	 /**
	  * Animates only when the requested state differs from show: hiding slides the header up by
	  * mSensityY, showing returns it to 0.
	  */
	 private void autoShowAndHideHeader(boolean shouldShow) {
		 Log.d("hxyyzx","autoShowAndHideHeader.shouldShow="+shouldShow); 
		if(shouldShow ==  show) 
			return; 
		show = shouldShow; 
		if( show){
			Log.d("hxyyzx","autoShowAndHideHeader.shouldShow=true"); 
			ViewCompat.animate(mTvTotalUninstallCount) 
			.translationY(0) 
			.setDuration(100) 
			.setInterpolator(new   DecelerateInterpolator()) 
			.withLayer() 
			.start(); 
		}else{ 
			Log.d("hxyyzx","autoShowAndHideHeader.shouldShow=false"); 
			ViewCompat.animate(mTvTotalUninstallCount) 
			.translationY(-mSensityY)
			.setDuration(100) 
			.setInterpolator(new   DecelerateInterpolator()) 
			.withLayer() 
			.start(); 
				
		} 
	}
	 
	 /**
	  * Lets the host activity show or hide its own header in step with this fragment's header.
	  */
	 public  interface FragmentManageUninstallInterface{
			public void autoShowAndHideHeaderFragmentManageUninstallInterface(boolean shouldShow); 
	 }

	
}
