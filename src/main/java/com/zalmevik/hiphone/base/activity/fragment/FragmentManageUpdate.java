/*
 * Shows the list of installed apps that have updates. The list is fetched on background threads,
 * and each result is applied on the main thread through loadDataHandler, whose
 * MSG_WITH_DATA_CHANGE and MSG_NO_NET messages switch between the loading, empty, error and list
 * states. Receivers registered in onCreate drop entries when a package is installed or removed,
 * and redraw when an update-all broadcast arrives. A third receiver is registered only while the
 * skipped-apps screen is open and reloads the list once when it fires. The update-all button
 * snapshots the list and queues or installs download tasks off the main thread, and scroll offsets
 * are turned into header show or hide calls on the host activity. The parent fragment must
 * implement OnUpdateNumberListener and the activity must implement FragmentManageUpdateInterface,
 * because both are cast without a check.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.SkipedAppActivity;
import com.zalmevik.hiphone.base.adapter.AppUpdateAdapter;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.listener.OnUpdateNumberListener;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.CommonDialog;
import com.zalmevik.hiphone.base.view.FixListView;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FragmentManageUpdate extends Fragment {

  private FixListView appLv;
  private AppUpdateAdapter adapter;
  private AppManageReceiver appManageReceiver;
  private UpdateManageReceiver updateManageReceiver;
  /**
   * Holds the entries the adapter displays. The adapter receives this same list instance, so the
   * list is only cleared and refilled, never reassigned, and every change is followed by
   * notifyDataSetChanged on the main thread.
   */
  private List<MobileAppInfoUpgrade> mUpdateList = new ArrayList<MobileAppInfoUpgrade>();
  private Button updateAllBtn;
  private TextView noDataTv;
  private OnUpdateNumberListener mUpdateNumberListener;

  /**
   * Sent to loadDataHandler when there is no connection; handleUIWithoutNet then shows the
   * load-failed state.
   */
  private static final int MSG_NO_NET = 1002;

  private RelativeLayout frameLayoutWiFi;
  private View contentViewWiFi;

  /**
   * True while an update-list load is in progress. While it is set, handleUIWithDataChange keeps
   * the empty text hidden, so an empty list is not reported before the load finishes.
   */
  private boolean isLoadingSkip = false;
  private ProgressBar loadingPb;
  private LinearLayout appsLinear;
  private TextView skipUpdateTv;
  private SkipReceiver receiver;

  /**
   * Follows the user-visible hint. onScroll only moves the header while this is true, so a
   * fragment paged off screen does not toggle the header.
   */
  private boolean isVisible;
  private boolean isFrist = true;
  /**
   * Makes loadDataHandler redraw the list, the update-all button and the update count from the
   * current mUpdateList.
   */
  public static final int MSG_WITH_DATA_CHANGE = 1001;

  public interface FragmentUpdateManageInterface {
    public void autoShowAndHideHeaderUpdateManageInterface(boolean main_topShow);
  }

  /**
   * 和fragment相关联的activity接口
   * 
   * @hide
   */
  public interface FragmentManageUpdateInterface {
    /**
     * 自动显示或隐藏头部标题
     * 
     * @param main_topShow true显示，false隐藏
     * @hide
     */
    public void autoShowAndHideHeaderFragmentManageUpdateInterface(boolean main_topShow);
  }

  /**
   * 通过在onAttach()方法中获取activity对象作为接口对象
   * 
   * @hide
   */
  private FragmentManageUpdateInterface fragmentManageUpdateInterface;

  boolean show = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cast without a check, so the fragment must be nested in a parent that implements
    // OnUpdateNumberListener; handleUIWithDataChange reports the update count through it.
    mUpdateNumberListener = (OnUpdateNumberListener) getParentFragment();

    updateManageReceiver = new UpdateManageReceiver();
    IntentFilter filterUpdate = new IntentFilter();
    // A broadcast with this action only triggers a redraw from the current list; it does not
    // reload anything from the network.
    filterUpdate.addAction("appupdate.button.all");
    getActivity().registerReceiver(updateManageReceiver, filterUpdate);

    // 动态注册广播
    appManageReceiver = new AppManageReceiver();
    IntentFilter filter = new IntentFilter();

    // Package broadcasts carry a package: data URI, and an IntentFilter with no data scheme does
    // not match intents that have data, so this line is needed for the receiver to fire.
    filter.addDataScheme("package");
    filter.addAction("android.intent.action.PACKAGE_ADDED");
    filter.addAction("android.intent.action.PACKAGE_REMOVED");
    getActivity().registerReceiver(appManageReceiver, filter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_manage_update, container, false);

    // Inflated without a parent so it can be added as the list header. The Wi-Fi banner inside
    // starts hidden and is shown only by the no-network paths.
    contentViewWiFi = inflater.inflate(R.layout.layout_wifi_set, null);
    frameLayoutWiFi = (RelativeLayout) contentViewWiFi.findViewById(R.id.wifi_set_view);
    frameLayoutWiFi.setVisibility(View.GONE);

    appLv = (FixListView) view.findViewById(R.id.lv_apps);
    appLv.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Estimates the scroll offset. The measured height of each row that has been first on
        // screen is stored in heights by position, and the heights of all rows above the first
        // visible one are summed, with rows never seen counting as 0. Example: rows 0 and 1 were
        // seen at 100 px each, and row 2 is now first with top -30 and padding 0, so scrollY is
        // 200 + 30 = 230.
        View firstView = view.getChildAt(0);
        if (firstView != null) {
          // 获取实际高度
          int height = firstView.getHeight();
          heights.put(firstVisibleItem, height);
          int scrollY = 0;
          for (int i = 0; i < firstVisibleItem; i++) {
            scrollY += heights.get(i) != null ? heights.get(i) : 0;
          }
          // getTop is negative when the first row is partly scrolled off, so subtracting it adds
          // the hidden part of that row.
          scrollY = scrollY - firstView.getTop() + view.getPaddingTop();
          if (isVisible) {
            // The second argument is the movement since the last callback; a positive value means
            // the content moved up.
            autoShowAndHideHeader(scrollY, scrollY - mLastScrollY);
          }
          // Updated even when the fragment is not visible, so the first delta after it becomes
          // visible is measured from the true position.
          mLastScrollY = scrollY;
        }
      }
    });

    frameLayoutWiFi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        UtilTools.gotoWifiSettings(getActivity());
      }
    });
    // The header takes list position 0, so the positions stored in heights include it.
    appLv.addHeaderView(contentViewWiFi);
    // The adapter gets the same main-thread handler and the shared list that this fragment uses.
    adapter = new AppUpdateAdapter(loadDataHandler,mUpdateList, getActivity());
    appLv.setAdapter(adapter);
    noDataTv = (TextView) view.findViewById(R.id.tv_no_update);
    skipUpdateTv = new TextView(getActivity());
    skipUpdateTv.setText(getString(R.string.manage_update_show_skipped_apps));
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    skipUpdateTv.setLayoutParams(params);
    skipUpdateTv.setPadding(20, 20, 20, 20);
    skipUpdateTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
    skipUpdateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimensionPixelOffset(R.dimen.manage_appupdate_appversion_txtsize));
    // SkipReceiver is registered only here, just before SkipedAppActivity is opened, and it
    // unregisters itself in onReceive after handling one broadcast.
    skipUpdateTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevik.receiver.skipupdate");
        getActivity().registerReceiver(receiver, filter);
        Intent intent = new Intent(getActivity(), SkipedAppActivity.class);
        startActivity(intent);
      }
    });
    updateAllBtn = (Button) view.findViewById(R.id.btn_update_all);
    updateAllBtn.setVisibility(View.GONE);
    updateAllBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If the number of running upgrade downloads already equals the number of listed updates,
        // a toast is shown instead of queuing again. The comparison is by count only, not by
        // package.
        if (HiCommonService.getInstance().getDownloadContext().getUpgradeDownloadingTasks().size()
            == mUpdateList.size()) {
          UtilTools.showMyToast(getActivity(),
              getActivity().getString(R.string.manage_already_update), false, 0);
        } else {
          // On Wi-Fi the update starts at once. Otherwise a confirm dialog asks first: only its
          // positive button calls clickUpdateAllButton, and cancel does nothing.
          if (UtilTools.isUseWifi(getActivity())) {
            clickUpdateAllButton();
          } else {
            CommonDialog dialog =
                new CommonDialog(getActivity(), getResources()
                    .getString(R.string.manage_update_all_dlg_title), getResources().getString(
                    R.string.manage_update_all_dlg_msg));
            dialog.setPositiveButton(getResources().getString(R.string.btn_confirm),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    clickUpdateAllButton();
                  }
                });
            dialog.setNegativeButton(getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                  }
                });
            dialog.show();
          }
        }
      }
    });
    
    noDataTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the empty or error text retries the load.
        getDataByNet(null);
      }
    });

    appsLinear = (LinearLayout) view.findViewById(R.id.ll_update_apps);
    loadingPb = (ProgressBar) view.findViewById(R.id.pb_loading);
    // Set before the first load so the empty text stays hidden until getDataByNet delivers its
    // result. With no network, MSG_NO_NET shows the error text whatever this flag is.
    isLoadingSkip = true;
    if (EnvironmentService.isNetworkConnected(getActivity())) {
      getDataByNet(null);
    } else {
      loadDataHandler.sendEmptyMessage(MSG_NO_NET);
    }
    return view;
  }

  /**
   * Shows the progress bar and fetches the update list on a new thread, then passes it to the main
   * thread. There mUpdateList is replaced, isLoadingSkip is cleared and MSG_WITH_DATA_CHANGE
   * redraws the screen.
   */
  public void getDataByNet(View v) {
    loadingPb.setVisibility(View.VISIBLE);
    appsLinear.setVisibility(View.GONE);
    noDataTv.setVisibility(View.GONE);
    
      new Thread() {
        public void run() {
          final List<MobileAppInfoUpgrade> tempUpdateList = UtilTools
                  .getUpdateList(getActivity(), 1, true, 3);
          // The list and the adapter are touched only on the main thread, so the worker posts its
          // result instead of editing mUpdateList itself.
          loadDataHandler.post(new Runnable() {
            public void run() {
              // Cleared first, so a null or empty result leaves an empty list, which
              // handleUIWithDataChange then shows as no updates.
              mUpdateList.clear();

              if (tempUpdateList != null && tempUpdateList.size() > 0) {
                mUpdateList.addAll(tempUpdateList);
              }
              adapter.notifyDataSetChanged();
              isLoadingSkip = false;
              loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
            }
          });

        }
      }.start();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // isVisible follows the hint and gates header movement in onScroll; the Wi-Fi tip is
    // re-evaluated on every hint change.
    if (this.getUserVisibleHint()) {
      isVisible = true;
    } else {
      isVisible = false;
    }
    UtilTools.showTipViewByNet(getActivity(), frameLayoutWiFi);
  }

    /**
     * Prevents a second run of clickUpdateAllButton while a worker thread is still queuing tasks.
     * It is set on the main thread and cleared as the last step of the worker thread.
     */
    private boolean isProcessing = false;
  /**
   * Builds one download task per listed app on a worker thread, reusing an existing task for the
   * same package and version when one exists. Tasks in state 6 are installed at once and kept out
   * of taskList. The rest are started according to the network and the saved flow type, and the
   * button is re-enabled on the main thread afterwards.
   */
  private void clickUpdateAllButton() {
      if (!isProcessing) {
          isProcessing = true;
          updateAllBtn.setEnabled(false);
          // The loop runs over a copy, so receivers or reloads that change mUpdateList on the main
          // thread cannot alter it mid-loop.
          final List<MobileAppInfoUpgrade> updateSnapshot = new ArrayList<MobileAppInfoUpgrade>(mUpdateList);
          new Thread() {
              public void run() {
                  List<DownloadTask> taskList = new ArrayList<>();
                  for (int i = 0; i < updateSnapshot.size(); i++) {
                      MobileAppInfo app = updateSnapshot.get(i).getMobileAppInfo();
                      // Looking the task up by package name and version code reuses the task an
                      // app already has instead of creating a second one.
                      DownloadTask downloadTask = HiCommonService.getInstance()
                              .getDownloadContext()
                              .getDownloadTaskByPackageNameAndVersionCode(
                                      app.getPackageName(),
                                      app.getVersionCode());
                      if (downloadTask == null) {
                          // Only newly created tasks and existing tasks whose state value is not 6
                          // go into taskList.
                          downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(
                                  app, 1, "14", i + "",
                                  HiAppBaseStore.PERMISSION, false, -1,
                                  false, false, "", -1L);
                          taskList.add(downloadTask);
                      } else if (downloadTask.getState().getStateValue() == 6) {
                          // 已下载完成，直接安装
                          downloadTask.setGenreInfo(String.valueOf(0));
                          // This branch writes the task's status through the download service and
                          // installs it without adding it to taskList, so the flow-type handling
                          // below never sees it.
                          HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
                          UtilTools.installClick(downloadTask);
                      } else {
                          taskList.add(downloadTask);
                      }
                  }
                  // Off Wi-Fi, the saved flow type decides how the tasks start. Type 0 posts a
                  // dialog, type 1 calls updateDownloadTaskSubscribeType(task, true) on each task,
                  // and type 2 starts each task through doDowbloadTaskNew with a callback that
                  // refreshes the list. Any other value starts nothing. On Wi-Fi every task starts
                  // directly with store type 0.
                  boolean isWifi = HiAppBaseStore.WIFI_STATUS;
                  if (!isWifi && taskList.size() > 0) {
                      int flowType = SettingUtils.getFlowType(getActivity());
                      if (flowType == 0) {
                          // 询问
                          loadDataHandler.post(new Runnable() {
                              public void run() {
                                  new OrderDownloadDialog(getActivity(),
                                          new OrderDownloadDialog.OnOrderClickListener() {
                                              @Override
                                              public void onClick(View v, boolean remember) {
                                                  // 点击订购
                                                  for (DownloadTask task : taskList) {
                                                      UtilTools.updateDownloadTaskSubscribeType(task, true);
                                                  }
                                                  adapter.notifyDataSetChanged();
                                              }
                                          }, new OrderDownloadDialog.OnOrderClickListener() {
                                              @Override
                                              public void onClick(View v, boolean remember) {
                                                  // 点击非订购
                                                  for (DownloadTask task : taskList) {
                                                      // Store type 0 is the same value the Wi-Fi path sets
                                                      // before starting a task.
                                                      task.setStoreType(0);
                                                      HiCommonService
                                                              .getInstance()
                                                              .getDownloadService()
                                                              .prepareDoDownloadTask(
                                                                      task,
                                                                      null);
                                                  }
                                                  adapter.notifyDataSetChanged();
                                              }
                                          }, taskList).show();
                              }
                          });
                      } else if (flowType == 2) {
                          // CPD
                          for (DownloadTask task : taskList) {
                              task.setStoreType(0);
                              // The refresh callback posts notifyDataSetChanged to the main
                              // handler, so the adapter is updated on the main thread whichever
                              // thread calls back.
                              UtilTools.doDowbloadTaskNew(
                                      task,
                                      new UtilTools.CPDListener() {
                                          @Override
                                          public void cpdDownloadRefresh(
                                                  int downloadTaskState) {
                                              loadDataHandler
                                                      .post(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              adapter.notifyDataSetChanged();
                                                          }
                                                      });
                                          }
                                      }, -1);
                          }
                      } else if (flowType == 1) {
                          // 订购
                          for (DownloadTask task : taskList) {
                              UtilTools
                                      .updateDownloadTaskSubscribeType(
                                              task, true);
                          }
                      }
                  } else {
                      for (DownloadTask task : taskList) {
                          task.setStoreType(0);
                          UtilTools
                                  .doDowbloadTaskNew(
                                          task,
                                          new UtilTools.CPDListener() {
                                              @Override
                                              public void cpdDownloadRefresh(
                                                      int downloadTaskState) {
                                              }
                                          }, -1);
                      }
                  }
                  // Posted rather than run here because views may only be touched on the main
                  // thread.
                  loadDataHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          adapter.notifyDataSetChanged();
                          updateAllBtn.setEnabled(true);
                      }
                  });
                  isProcessing = false;
              }
          }.start();

      }
  }

  /**
   * 删除应用，更新 的广播
   */
  class AppManageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // For package broadcasts, the scheme-specific part of the data URI is the package name.
      String packageName = intent.getData().getSchemeSpecificPart();
      // An added package means the app was installed or updated, so its entry leaves the list.
      if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
        removePackage(packageName);
      } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
        // A removal with EXTRA_REPLACING is the first half of an update. It is ignored here
        // because the PACKAGE_ADDED that follows removes the entry.
        boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (!isUpdate) {
          removePackage(packageName);
        }

      }

    }

    /**
     * Returns early when the list is empty or the name is empty. Otherwise it searches from the
     * end and removes the first entry whose package name matches. It then copies the list into
     * HiAppBaseStore.updateList, refreshes the adapter and the icon number, and redraws.
     */
    private void removePackage(final String packageName) {
      if (mUpdateList == null || mUpdateList.size() <= 0 || TextUtils.isEmpty(packageName)) {
        return;
      }
      // The list edit runs on the main thread, so it cannot interleave with the adapter or with a
      // load result being applied.
      loadDataHandler.post(new Runnable() {
        public void run() {
          try {
			  for (int i = mUpdateList.size() - 1; i >= 0; i--) {
				if (packageName.equals(mUpdateList.get(i).getMobileAppInfo().getPackageName())){
				  mUpdateList.remove(i);
				  break;
				}
			   }

          // HiAppBaseStore.updateList is kept equal to mUpdateList after each removal; reloadNet
          // reads this copy back.
          HiAppBaseStore.updateList.clear();
          HiAppBaseStore.updateList.addAll(mUpdateList);
      	  adapter.notifyDataSetChanged();
          UtilTools.changeIconNum();
      	  loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    }
  }

  /**
   * Redraws from the current list when the update-all broadcast arrives; no data is fetched.
   */
  class UpdateManageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("appupdate.button.all".equals(intent.getAction())) {
        loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
      }
    }
  }

  class SkipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // With the network up, this repeats the getDataByNet steps to reload the list. Without it,
      // only the Wi-Fi banner is shown.
      if (UtilTools.isNetWorkAvailable(getActivity())) {
        noDataTv.setVisibility(View.GONE);
        loadingPb.setVisibility(View.VISIBLE);
        isLoadingSkip = true;
        appsLinear.setVisibility(View.GONE);
        new Thread() {
          public void run() {
            final List<MobileAppInfoUpgrade> tempUpdateList =
                UtilTools.getUpdateList(getActivity(), 1, true, 3);
            loadDataHandler.post(new Runnable() {
              public void run() {
                mUpdateList.clear();

                if (tempUpdateList != null && tempUpdateList.size() > 0) {
                  mUpdateList.addAll(tempUpdateList);
                }
                adapter.notifyDataSetChanged();
                isLoadingSkip = false;
                loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
              }
            });

          }
        }.start();

      } else {
        notHaveNet();
      }
      // Unregistering here matches the single registration made by the footer click.
      getActivity().unregisterReceiver(receiver);
    }
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Created here, before the footer can be tapped, because the footer's click handler registers
    // this instance.
    receiver = new SkipReceiver();
  }

  
  
  @Override
  public void onResume() {
    super.onResume();
	// Re-evaluates the Wi-Fi tip each time the fragment resumes.
	UtilTools.showTipViewByNet(getActivity(), frameLayoutWiFi);
  }

/**
 * Reloads only when the view exists and the list is empty; with a non-empty list it just hides the
 * banner. It fetches from the network only when HiAppBaseStore.updateList is empty, then fills
 * mUpdateList from that shared list on the main thread.
 */
public void reloadNet() {
    if (frameLayoutWiFi != null) {
		frameLayoutWiFi.setVisibility(View.GONE);
	}
	if (loadingPb != null) {
      if (mUpdateList == null || mUpdateList.size() == 0) {
    	loadingPb.setVisibility(View.VISIBLE);
		appsLinear.setVisibility(View.GONE);
		noDataTv.setVisibility(View.GONE);
	
		isLoadingSkip = true;
		HiLog.e("========network "+EnvironmentService.isNetworkConnected(getActivity()));
	   if (EnvironmentService.isNetworkConnected(getActivity())) {
         new Thread() {
           public void run() {
        	   if (HiAppBaseStore.updateList== null || HiAppBaseStore.updateList.size() == 0) {
	                // The return value is not kept here; the main-thread step below reads
	                // HiAppBaseStore.updateList instead.
	                UtilTools.getUpdateList(getActivity(), 1, true, 3);
	          }
        	   loadDataHandler.post(new Runnable() {
		        	public void run() {
		                mUpdateList.clear();
		                if (HiAppBaseStore.updateList!= null&&HiAppBaseStore.updateList.size() > 0) {
		                  mUpdateList.addAll(HiAppBaseStore.updateList);
		                }
		                adapter.notifyDataSetChanged();
		                isLoadingSkip = false;
		                loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
		            }
        	    });
           }
         }.start();
	    } else {
		  loadDataHandler.sendEmptyMessage(MSG_NO_NET);
		}
	  }
	}
}

  /**
   * Used when the network is down. It only swaps the progress bar for the Wi-Fi banner and leaves
   * the list as it is.
   */
  public void notHaveNet(){
    if (frameLayoutWiFi != null) {
      loadingPb.setVisibility(View.GONE);
      frameLayoutWiFi.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Bound to the main looper so worker threads can post UI work to it. The list and view updates
   * posted from the worker threads and receivers in this class go through this handler.
   */
  private Handler loadDataHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(android.os.Message msg) {
      // Messages can arrive after the fragment is detached or while the activity is finishing;
      // they are dropped then so dead views are not touched.
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
	  // Hidden for every message; handleUIWithoutNet shows it again for MSG_NO_NET.
	  frameLayoutWiFi.setVisibility(View.GONE);
      switch (msg.what) {
        case MSG_WITH_DATA_CHANGE:
		handleUIWithDataChange();
          break;
        case MSG_NO_NET:
          handleUIWithoutNet();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Error state: hides the progress bar, the content and the update-all button, and shows the
   * load-failed text (tapping it retries) and the Wi-Fi banner.
   */
  private void handleUIWithoutNet() {
    noDataTv.setText(R.string.app_detail_data_load_failed);
    loadingPb.setVisibility(View.GONE);
    appsLinear.setVisibility(View.GONE);

    appLv.setVisibility(View.VISIBLE);
    noDataTv.setVisibility(View.VISIBLE);
    updateAllBtn.setVisibility(View.GONE);
    frameLayoutWiFi.setVisibility(View.VISIBLE);
  }

  private void handleUIWithDataChange() {
    loadingPb.setVisibility(View.GONE);
    appsLinear.setVisibility(View.VISIBLE);

    // The skipped-apps footer is added only when at least one app is skipped and the list has no
    // footer yet, so repeated redraws do not stack it. With no skipped apps it is removed.
    if (SettingUtils.getSkipedApps(getActivity(), new HashSet<String>()).size() > 0) {
      if (appLv.getFooterViewsCount() == 0) {
        appLv.addFooterView(skipUpdateTv, null, true);
      }
    } else {
      appLv.removeFooterView(skipUpdateTv);
    }

	skipUpdateTv.setText(getString(R.string.manage_update_show_skipped_apps));

    // The button label shows the sum from getUpdateAllSize, formatted by appSizeToString.
    long totalSize = getUpdateAllSize();

    updateAllBtn.setText(getString(R.string.manage_update_all,
        UtilTools.appSizeToString(totalSize)));
    // With entries, the list and the button are shown. With none, the empty text is shown unless a
    // load is still running. If some apps are skipped, the list also stays visible so its footer
    // can be reached.
    if (mUpdateList.size() > 0) {
       updateAllBtn.setVisibility(View.VISIBLE);
       appLv.setVisibility(View.VISIBLE);
       noDataTv.setVisibility(View.GONE);
     } else {
       updateAllBtn.setVisibility(View.GONE);
       if (SettingUtils.getSkipedApps(getActivity(), new HashSet<String>()).size() == 0) {
         noDataTv.setText(R.string.manage_noupdate_found);
         if (!isLoadingSkip) {
           noDataTv.setVisibility(View.VISIBLE);
         }
       } else {
         if (!isLoadingSkip) {
           noDataTv.setVisibility(View.VISIBLE);
         }
         appLv.setVisibility(View.VISIBLE);
       }
     }
	 adapter.notifyDataSetChanged();
	 // The parent fragment receives the count on every redraw, including 0.
	 mUpdateNumberListener.showNumber(mUpdateList.size());
  }

  /**
   * Sums download sizes over mUpdateList; entries without app info add 0. An entry adds its patch
   * size only when checkAppStatus returns 3, the patch size is above 0, the patch URL is non-empty
   * and parses, and no non-patch download task exists for that package and version. Otherwise it
   * adds the full package size. Example: an app of 40 MB with a 5 MB patch that meets all these
   * conditions adds 5 MB.
   */
  private long getUpdateAllSize() {
    long totalSize = 0;
    for (int i = 0; i < mUpdateList.size(); i++) {
      long pkgSize = 0;
      if (mUpdateList.get(i).getMobileAppInfo() != null) {
        if (UtilTools.checkAppStatus(mUpdateList.get(i).getMobileAppInfo().getPackageName(),
            mUpdateList.get(i).getMobileAppInfo().getVersionCode(),
            mUpdateList.get(i).getMobileAppInfo().getTargetApkPatchVersion()) == 3) {
          if (mUpdateList.get(i).getMobileAppInfo().getPatchFileSize() > 0
              && !TextUtils.isEmpty(mUpdateList.get(i).getMobileAppInfo().getPatchUrl())) {
            try {
              // Only parses the URL; a MalformedURLException falls back to the full package size.
              new URL(mUpdateList.get(i).getMobileAppInfo().getPatchUrl());
              DownloadTask tempDownloadTask =
                  HiCommonService.getInstance().getDownloadContext()
                      .getDownloadTaskByPackageNameAndVersionCode(
                          mUpdateList.get(i).getMobileAppInfo().getPackageName(),
                          mUpdateList.get(i).getMobileAppInfo().getVersionCode());
              // An existing task that is not a patch task counts the full package size. No task,
              // or a patch task, counts the patch size.
              if (tempDownloadTask != null && !tempDownloadTask.isPatchTask()) {
                pkgSize = mUpdateList.get(i).getMobileAppInfo().getPackageSize();
              } else {
                pkgSize = mUpdateList.get(i).getMobileAppInfo().getPatchFileSize();
              }

            } catch (MalformedURLException e) {
              pkgSize = mUpdateList.get(i).getMobileAppInfo().getPackageSize();
            }
          } else {
            pkgSize = mUpdateList.get(i).getMobileAppInfo().getPackageSize();
          }

        } else {
          pkgSize = mUpdateList.get(i).getMobileAppInfo().getPackageSize();
        }
      }
      totalSize = totalSize + pkgSize;
    }
    return totalSize;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
	/*如果本地已升级或卸载，更新itemview*/
    if (!hidden) {
      // When the fragment is shown again with the network up, entries whose checkAppStatus is 0
      // are removed. The loop runs from the end, so a removal does not shift indexes not yet
      // visited. The shared list, the icon number and the UI are then refreshed. Without network,
      // the Wi-Fi banner is shown.
      if (UtilTools.isNetWorkAvailable(getActivity())) {
        if (adapter != null && mUpdateList != null) {
          for (int i = mUpdateList.size() - 1; i >= 0; i--) {
            MobileAppInfo appInfo = mUpdateList.get(i).getMobileAppInfo();
            int status = UtilTools.checkAppStatus(appInfo.getPackageName(), appInfo.getVersionCode(),
                 appInfo.getTargetApkPatchVersion());
            if (status == 0) {
              mUpdateList.remove(i);
            }
          }
          HiAppBaseStore.updateList.clear();
          HiAppBaseStore.updateList.addAll(mUpdateList);
          adapter.notifyDataSetChanged();
          UtilTools.changeIconNum();
          loadDataHandler.sendEmptyMessage(MSG_WITH_DATA_CHANGE);
        }
      } else {
        notHaveNet();
      }
    }
    // The adapter is refreshed on every hidden change, whether the fragment is being shown or
    // hidden.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.e("", "=======manage update onDestroyView");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // the catch keeps onDestroy from failing.
      getActivity().unregisterReceiver(appManageReceiver);
      getActivity().unregisterReceiver(updateManageReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.e("", "=======manage update onDestroy");
  }

  @Override
  public void onAttach(Activity activity) {
    // The cast below throws ClassCastException if the activity does not implement
    // FragmentManageUpdateInterface. autoShowAndHideHeader and refreshTopShow call the header
    // through this reference.
    super.onAttach(activity);
    // 通过在onAttach()方法中获取activity对象作为接口对象
    fragmentManageUpdateInterface = ((FragmentManageUpdateInterface) activity);
  }

  // 隐藏和显示逻辑:
  // 1.设置显示隐藏的距离
  // 2.方向的判断
  int mLastScrollY;// ListView最后的滚动到的y坐标
  
  /**
   * Movement accumulated in the current scroll direction since the header was last toggled.
   */
  int mscrollY;

  /**
   * Threshold that the accumulated movement must exceed before the header is toggled. At its
   * default of 0, any nonzero accumulated movement passes.
   */
  int mMiniY;
  int mSensityY;

  /**
   * Adds deltaY to the total while the direction holds, and restarts the total from deltaY when
   * the direction reverses. Once the total exceeds mMiniY, the header is hidden for a positive
   * total and shown for a negative one, and the total resets. Example: with a total of 30 and
   * deltaY -10, the sign product is negative, so the total becomes -10 and the header is shown if
   * 10 exceeds mMiniY.
   */
  private void autoShowAndHideHeader(int currentY, int deltaY) {
    if (Math.signum(deltaY) * Math.signum(mscrollY) < 0) {
      // 回头了
      mscrollY = deltaY;
    } else {
      mscrollY = mscrollY + deltaY;
    }
    // 努力抑制行为中的幅度
    // currentY代表具体滑动距离坐标
    // deltaY为与前一次滑动距离的差距
    if (Math.abs(mscrollY) > mMiniY) {
      boolean shouldShow;
      if (mscrollY > 0) {
        shouldShow = false;
      } else {
        shouldShow = true;
      }
      Log.d("hxyyzx", "Top.shouldShow=" + shouldShow);

      fragmentManageUpdateInterface.autoShowAndHideHeaderFragmentManageUpdateInterface(shouldShow);
      // Reset so the next toggle needs fresh movement beyond the threshold.
      mscrollY = 0;
    }
  }

  // 刷新置顶
  public void refreshTopShow() {
    // Forces the header to show; the null check covers calls made before onAttach.
    if (fragmentManageUpdateInterface != null) {
      fragmentManageUpdateInterface.autoShowAndHideHeaderFragmentManageUpdateInterface(true);
    }
  }

  /**
   * Row heights keyed by list position. onScroll fills it and reads it back to sum the height
   * above the first visible row. An entry is overwritten when its row is measured again and is
   * never removed.
   */
  Map<Integer, Integer> heights = new HashMap<Integer, Integer>();

}
