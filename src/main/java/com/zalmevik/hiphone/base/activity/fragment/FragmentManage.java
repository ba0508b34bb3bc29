/*
 * Hosts the app-management screen: a ViewPager of child pages under a row of buttons that mirror
 * the selected page. The constructor builds the page list, and that list decides which buttons
 * onCreateView shows. onActivityCreated attaches the adapter and wires the page-change and click
 * listeners, and showPageManage keeps the button selection and the matching child's refresh in
 * step. setTabIndex may be called before the views exist, so it posts the switch and flags
 * onCreateView to repeat it. Outside callers forward network state to the update page, ask the
 * download page to refresh, and pass the update count to showNumber.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.listener.OnUpdateNumberListener;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理-主页面（包括 更新、卸载、恢复、下载 子页面）
 */
public class FragmentManage extends BaseFragment implements OnUpdateNumberListener {
	/**
	 * These are button indices, not always page positions. The list order is update, uninstall,
	 * recovery, download, but uninstall and recovery are added only in store mode, and recovery
	 * also needs /system/preload. So the download page sits at position 1, 2 or 3, and
	 * onPageSelected maps positions back to these values.
	 */
	public static final int POSITION_INDEX_UPDATE = 0;
    public static final int POSITION_INDEX_UNINSTALL = 1;
    public static final int POSITION_INDEX_DOWNLOAD = 3;
    public static final int POSITION_INDEX_RECOVERY = 2;
    
    private FragmentManageAdapter adapter;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private ViewPager mainVp;
    private LinearLayout mRadioGroup ;
    private Button updateBtn, uninstallBtn,recoveryBtn, downloadBtn;
    private Fragment lastShowedFragment;
    private int currentBtnIndex;
    /**
     * Created on the thread that builds the fragment; used to defer tab switches until after the
     * current message.
     */
    private Handler loadDataHandler = new Handler();
    private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Set when setTabIndex runs before onCreateView has found the pager, so onCreateView posts the
	 * switch again.
	 */
	private boolean mNeedSetItem = false;
	/**
	 * Set only in the constructor; decides both whether the recovery page exists and whether its
	 * button is shown.
	 */
	private boolean mIsAppRecoveryShow = false;
    private FragmentManageUpdate updateFragment = new FragmentManageUpdate();
    private FragmentManageUninstall uninstallFragment = new FragmentManageUninstall();
    private FragmentManageDownload downloadFragemnt = new FragmentManageDownload();
    private FragmentManageAppRecovery appRecoveryFragemnt =  new FragmentManageAppRecovery();
    private boolean isVisible;
	/**
	 * Pixel distance the button row slides up in refreshTopHide; it is loaded in onActivityCreated
	 * and stays zero before that.
	 */
	int mSensityY;

	public void refreshTopHide() {
		Log.d("hxyyzx", "FragmentManage.refreshTopHide");
		// Slides the button row up by mSensityY over 100 ms; refreshTopShow animates it back to
		// offset zero.
		ViewCompat.animate(mRadioGroup).translationY(-mSensityY).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
	}

	public void refreshTopShow() {
		Log.d("hxyyzx", "FragmentManage.refreshTopPaddingShow");
		ViewCompat.animate(mRadioGroup).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
	}

	/**
	 * The adapter receives this same list, so list order is ViewPager position. Example: a store
	 * app without /system/preload gets update, uninstall and download at positions 0 to 2.
	 */
	public FragmentManage(){
        fragments.add(updateFragment);
        if(HiAppBaseStore.getApplication().isStore()){
            fragments.add(uninstallFragment);
			File oPreloadFile = new File("/system/preload");
			if (oPreloadFile != null && oPreloadFile.exists() && oPreloadFile.isDirectory()){
				mIsAppRecoveryShow = true;
				fragments.add(appRecoveryFragemnt);
			}
        }
        fragments.add(downloadFragemnt);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manage_main, container, false);
		mainVp = (ViewPager) view.findViewById(R.id.ll_manage_container);
		mRadioGroup = (LinearLayout) view.findViewById(R.id.manage_radiogroup);
		updateBtn = (Button) view.findViewById(R.id.btn_manage_update);
		uninstallBtn = (Button) view.findViewById(R.id.btn_manage_uninstall);
		recoveryBtn = (Button) view.findViewById(R.id.btn_manage_app_recovery);

		downloadBtn = (Button) view.findViewById(R.id.btn_manage_download);
		// Posted rather than run inline, so the requested tab is applied after the current message
		// instead of during view inflation.
		if (mNeedSetItem) {
			loadDataHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						showPageManage(currentBtnIndex);
						mainVp.setCurrentItem(currentBtnIndex, false);
						HiLog.d("onCreateView currentBtnIndex " + currentBtnIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Button visibility follows the same conditions as the constructor's list, so every
		// visible button has a page.
		if(HiAppBaseStore.getApplication().isStore()){
            uninstallBtn.setVisibility(View.VISIBLE);
			if (mIsAppRecoveryShow){
				recoveryBtn.setVisibility(View.VISIBLE);
			} else {
				recoveryBtn.setVisibility(View.GONE);
			}
        } else {
			uninstallBtn.setVisibility(View.GONE);
			recoveryBtn.setVisibility(View.GONE);
        }
		return view;
		
	}


	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSensityY = getResources().getDimensionPixelSize(R.dimen.demen_40);
		adapter = new FragmentManageAdapter(getChildFragmentManager(), fragments);
		mainVp.setAdapter(adapter);
		// A limit of 4 is more than the largest page count of four, so no page falls outside the
		// offscreen window.
		mainVp.setOffscreenPageLimit(4);
	    mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

			@Override
				public void onPageSelected(int index) {
					// Maps a page position to a button. Example: in store mode without recovery,
					// the download page is at position 2, so index 2 selects the download button.
					// Without store mode, download is position 1.
					switch (index) {
					case POSITION_INDEX_UPDATE:
						showPageManage(POSITION_INDEX_UPDATE);
						break;
					case POSITION_INDEX_UNINSTALL:
						if(HiAppBaseStore.getApplication().isStore()){
							showPageManage(POSITION_INDEX_UNINSTALL);
						}else {
						    showPageManage(POSITION_INDEX_DOWNLOAD);
						}
						break;
					case POSITION_INDEX_RECOVERY:
						if (HiAppBaseStore.getApplication().isStore()){
							if (mIsAppRecoveryShow){
								showPageManage(POSITION_INDEX_RECOVERY);
							} else {
								showPageManage(POSITION_INDEX_DOWNLOAD);
							}
						}
						break;
					case POSITION_INDEX_DOWNLOAD:
						showPageManage(POSITION_INDEX_DOWNLOAD);
						break;
					default:
						break;
					}
				}
		}); 

		updateBtn.setOnClickListener((new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPageManage(POSITION_INDEX_UPDATE);
				mainVp.setCurrentItem(POSITION_INDEX_UPDATE, false);
			}
		}));

		uninstallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPageManage(POSITION_INDEX_UNINSTALL);
				mainVp.setCurrentItem(POSITION_INDEX_UNINSTALL, false);
			}
		});

		recoveryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPageManage(POSITION_INDEX_RECOVERY);
				mainVp.setCurrentItem(POSITION_INDEX_RECOVERY, false);
			}
		});

		// Button indices are passed straight to setCurrentItem. With fewer than four pages,
		// ViewPager clamps index 3 to the last page, which is always the download page.
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPageManage(POSITION_INDEX_DOWNLOAD);
				mainVp.setCurrentItem(POSITION_INDEX_DOWNLOAD, false);
			}
		});
		// When this fragment is the one visible to the user, the pager starts on the first page.
		if (isVisible) {
			if (mainVp != null && adapter != null && adapter.getCount() > 0) {
				mainVp.setCurrentItem(0, false);
			}
		}

		// Makes update the default selection. A switch posted by setTabIndex or onCreateView runs
		// after the current message and can override it.
		showPageManage(POSITION_INDEX_UPDATE);

	}
	
	/**
	 * Only the download page is refreshed, and only while it is visible.
	 */
	public void refreshData() {
		if(null!=downloadFragemnt){
		    if (downloadFragemnt.isVisible()) {
				downloadFragemnt.refreshData();
			}
		}
	}
	
	/**
	 * The switch is posted, so it runs after the current message. Before the views exist,
	 * mNeedSetItem makes onCreateView post the switch again.
	 */
	public void setTabIndex(int index){
		this.currentBtnIndex = index;
		if (mainVp == null) mNeedSetItem = true;
		HiLog.d("uninstallBtn is created ");
		// currentBtnIndex is read when the runnable runs, not when it is posted. Two quick calls
		// therefore both switch to the later index.
		loadDataHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					HiLog.d(" currentBtnIndex:"+currentBtnIndex);
					showPageManage(currentBtnIndex);
					mainVp.setCurrentItem(currentBtnIndex, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	public void reloadNet() {
		// Network state goes only to the update page.
		if (null != updateFragment) {
			updateFragment.reloadNet();
		}
	}

	public void notHaveNet() {
		if (null != updateFragment) {
			updateFragment.notHaveNet();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setVisiable(boolean mIsVisibleToUser) {

	}
	
	/**
	 * Returns fragments from the shared list by position. getItem hands back the same instances
	 * each time, so the fields above keep pointing at the fragments being shown.
	 */
	public class FragmentManageAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		public FragmentManageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			
			return fragments.size();
		}

		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        return super.instantiateItem(container, position);
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	super.destroyItem(container, position, object);
	    }
	}

	@Override
	public void showNumber(int number) {
		// getResources needs the fragment to be attached, hence the isAdded check. Example: 5
		// pending updates formats manage_topbtn_update with 5, while 0 uses the no-update text.
		if (isAdded()) {
			if (number == 0) {
				updateBtn.setText(R.string.manage_topbtn_update_noupdate);
			} else {
				updateBtn.setText(getResources().getString(R.string.manage_topbtn_update, number));
			}
		}
	}
	 
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Recorded for onActivityCreated, which resets the pager to the first page when this
		// fragment is visible.
		if (getUserVisibleHint()) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	/**
	 * Marks exactly one button as selected and asks the matching child to show its top area; the
	 * download page also reloads its data. Any other value changes nothing. The buttons must
	 * already exist, which is why posted callers wrap this call in a try.
	 */
	public void showPageManage(int showPageManage) {

		if (showPageManage == POSITION_INDEX_UPDATE) {
			updateBtn.setSelected(true);
			uninstallBtn.setSelected(false);
			recoveryBtn.setSelected(false);
			downloadBtn.setSelected(false);
			updateFragment.refreshTopShow();
		} else if (showPageManage == POSITION_INDEX_UNINSTALL) {
			updateBtn.setSelected(false);
			uninstallBtn.setSelected(true);
			recoveryBtn.setSelected(false);
			downloadBtn.setSelected(false);
			uninstallFragment.refreshTopShow();
		} else if (showPageManage == POSITION_INDEX_RECOVERY) {
			updateBtn.setSelected(false);
			uninstallBtn.setSelected(false);
			recoveryBtn.setSelected(true);
			downloadBtn.setSelected(false);
			appRecoveryFragemnt.refreshTopShow();
		}else if (showPageManage == POSITION_INDEX_DOWNLOAD) {
			updateBtn.setSelected(false);
			uninstallBtn.setSelected(false);
			recoveryBtn.setSelected(false);
			downloadBtn.setSelected(true);
			downloadFragemnt.refreshData();
			downloadFragemnt.refreshTopShow();
		}
	}
	
}
